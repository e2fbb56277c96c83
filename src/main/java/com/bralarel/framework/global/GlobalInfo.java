/*
 * Keeps one shared instance, created on first request, that stores the current user object so any
 * code can set it and read it back later.
 */
package com.bralarel.framework.global;

import com.bralarel.framework.beans.XiTongYongHu;

public class GlobalInfo {

	private static GlobalInfo instance;
	public static GlobalInfo getInstance() {
		if (null == instance) {
			instance = new GlobalInfo();
		}
		return instance;
	}
	
	
	public synchronized void setUser(XiTongYongHu u) {
		this.user = u;
	}
	public synchronized XiTongYongHu getUser() {
		return this.user;
	}
	private XiTongYongHu user;

}
