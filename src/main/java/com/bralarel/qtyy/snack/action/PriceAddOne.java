/*
 * Supplies -1.0 to PriceSubHalf, whose update subtracts it, so LingTou rises by 1.
 */
package com.bralarel.qtyy.snack.action;

import java.math.BigDecimal;

/**
 * PriceAddOne
 */
public class PriceAddOne extends PriceSubHalf
{
	/* (non-Javadoc)
	 * @see com.bralarel.qtyy.snack.action.PriceSubHalf#getModPrice()
	 */
	@Override
	protected java.math.BigDecimal getModPrice()
	{
		return BigDecimal.valueOf(-1.0D);
	}
}
