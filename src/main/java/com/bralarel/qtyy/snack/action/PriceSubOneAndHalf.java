/*
 * Supplies 1.5 to PriceSubHalf, so LingTou drops by 1.5, e.g. 3 becomes 1.5.
 */
package com.bralarel.qtyy.snack.action;

import java.math.BigDecimal;

/**
 * PriceSubOneAndHalf
 */
public class PriceSubOneAndHalf extends PriceSubHalf
{
	/* (non-Javadoc)
	 * @see com.bralarel.qtyy.snack.action.PriceSubHalf#getModPrice()
	 */
	@Override
	protected java.math.BigDecimal getModPrice()
	{
		return BigDecimal.valueOf(1.5D);
	}
}
