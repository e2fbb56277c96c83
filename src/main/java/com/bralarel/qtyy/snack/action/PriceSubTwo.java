/*
 * Supplies 2.0 to PriceSubHalf, so LingTou drops by 2, e.g. 3 becomes 1.
 */
package com.bralarel.qtyy.snack.action;

import java.math.BigDecimal;

/**
 * PriceSubTwo
 */
public class PriceSubTwo extends PriceSubHalf
{
	/* (non-Javadoc)
	 * @see com.bralarel.qtyy.snack.action.PriceSubHalf#getModPrice()
	 */
	@Override
	protected java.math.BigDecimal getModPrice()
	{
		return BigDecimal.valueOf(2.0D);
	}
}
