/*
 * Supplies -2.0 to PriceSubHalf, whose update subtracts it, so LingTou rises by 2.
 */
package com.bralarel.qtyy.snack.action;

import java.math.BigDecimal;

/**
 * PriceAddTwo
 */
public class PriceAddTwo extends PriceSubHalf
{
	/* (non-Javadoc)
	 * @see com.bralarel.qtyy.snack.action.PriceSubHalf#getModPrice()
	 */
	@Override
	protected java.math.BigDecimal getModPrice()
	{
		return BigDecimal.valueOf(-2.0D);
	}
}
