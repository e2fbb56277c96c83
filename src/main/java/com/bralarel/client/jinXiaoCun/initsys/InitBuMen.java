/*
 * Picks the BU_MEM variant of the InitSysBase initialization screen.
 */
package com.bralarel.client.jinXiaoCun.initsys;

public class InitBuMen extends InitSysBase {
	protected InitType getInitType() {
		return InitType.BU_MEM;
	}
}
