/*
 * Picks the warehouse kind of stocktaking for the shared GoodsPanDianBase screen.
 */
package com.bralarel.client.jinXiaoCun.KCGL.panDian;

public class CangKuPanDian extends GoodsPanDianBase{

	@Override
	protected PanDianType getInitType() {
		return PanDianType.CAN_KU;
	}
	

}
