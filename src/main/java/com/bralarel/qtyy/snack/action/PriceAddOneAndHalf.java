/*
 * Supplies -1.5 to PriceSubHalf, whose update subtracts it, so LingTou rises by 1.5.
 */
package com.bralarel.qtyy.snack.action;

import java.math.BigDecimal;

/**
 * PriceAddOneAndHalf
 */
public class PriceAddOneAndHalf extends PriceSubHalf
{
	/* (non-Javadoc)
	 * @see com.bralarel.qtyy.snack.action.PriceSubHalf#getModPrice()
	 */
	@Override
	protected java.math.BigDecimal getModPrice()
	{
		return BigDecimal.valueOf(-1.5D);
	}
}
