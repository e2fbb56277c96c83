/*
 * Picks the department kind of stocktaking for the shared GoodsPanDianBase screen.
 */
package com.bralarel.client.jinXiaoCun.KCGL.panDian;

public class BuMenPanDian extends GoodsPanDianBase{
	protected PanDianType getInitType(){
		return PanDianType.BU_MEM;
	}

}
