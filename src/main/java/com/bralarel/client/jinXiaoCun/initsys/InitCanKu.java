/*
 * Picks the CAN_KU variant of the InitSysBase initialization screen.
 */
package com.bralarel.client.jinXiaoCun.initsys;

public class InitCanKu extends InitSysBase {
	protected InitType getInitType() {
		return InitType.CAN_KU;
	}
}
