/*
 * Price-adjustment screen fixed to the BU_MEM adjustment type.
 */
package com.bralarel.client.jinXiaoCun.tiaoJia;

public class BuMenTiaoJia extends GoodsTiaoJiaBase {
	protected TiaoJiaType getTiaoJiaType() {
		return TiaoJiaType.BU_MEM;
	}
}
