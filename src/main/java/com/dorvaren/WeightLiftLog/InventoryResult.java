package com.dorvaren.WeightLiftLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned purchases and the product details, each keyed by sku.
 */
final class InventoryResult
{
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
}
