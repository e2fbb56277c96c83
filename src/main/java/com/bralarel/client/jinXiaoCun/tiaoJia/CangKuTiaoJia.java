/*
 * Price-adjustment screen fixed to the CAN_KU adjustment type.
 */
package com.bralarel.client.jinXiaoCun.tiaoJia;

/**
 * 库存调价
 *
 */
public class CangKuTiaoJia extends GoodsTiaoJiaBase {
	protected TiaoJiaType getTiaoJiaType() {
		return TiaoJiaType.CAN_KU;
	}
}
