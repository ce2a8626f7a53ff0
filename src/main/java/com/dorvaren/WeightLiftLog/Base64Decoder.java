package com.dorvaren.WeightLiftLog;

/**
 * Decodes Base64 text; malformed input raises WeightLiftException.
 */
final class Base64Decoder
{
	static byte[] decode(String s) throws WeightLiftException
	{
		try
		{
			return java.util.Base64.getDecoder().decode(s);
		}
		catch (IllegalArgumentException e)
		{
			throw new WeightLiftException(e.getMessage());
		}
	}
}
