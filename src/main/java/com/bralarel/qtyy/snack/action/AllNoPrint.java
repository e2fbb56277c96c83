/*
 * A NoPrint action whose only change is setting the inherited isAllModel flag to true in its
 * constructor.
 */
package com.bralarel.qtyy.snack.action;

public class AllNoPrint extends NoPrint {
	public AllNoPrint(){
		isAllModel = true;
	}
}
