package com.dorvaren.WeightLiftLog;

/**
 * An owned in-app item.
 */
final class Purchase
{
	final String sku;

	Purchase(String sku)
	{
		this.sku = sku;
	}
}
