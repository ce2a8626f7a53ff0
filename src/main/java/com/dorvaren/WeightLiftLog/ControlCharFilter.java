/*
 * Blocks any edit whose inserted text contains an ISO control character by returning an empty
 * replacement. Returning null keeps the edit as typed.
 */
package com.dorvaren.WeightLiftLog;

import android.text.InputFilter;
import android.text.Spanned;

final class ControlCharFilter implements InputFilter
{
	final ActLiftNameReg owner;

	ControlCharFilter(ActLiftNameReg o)
	{
		owner = o;
	}
	
   @Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		for (int i = start; i < end; i++)
		{
			if (Character.isISOControl(source.charAt(i))) 
				return "";
		}
		return null;
	}
}
