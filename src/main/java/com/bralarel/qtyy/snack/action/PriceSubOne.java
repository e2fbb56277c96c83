/*
 * Supplies 1 to PriceSubHalf, so LingTou drops by 1, e.g. 3 becomes 2.
 */
package com.bralarel.qtyy.snack.action;

import java.math.BigDecimal;

/**
 * PriceSubOne
 */
public class PriceSubOne extends PriceSubHalf
{
	/* (non-Javadoc)
	 * @see com.bralarel.qtyy.snack.action.PriceSubHalf#getModPrice()
	 */
	@Override
	protected java.math.BigDecimal getModPrice()
	{
		return BigDecimal.ONE;
	}
}
