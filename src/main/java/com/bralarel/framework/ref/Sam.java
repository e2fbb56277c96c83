package com.bralarel.framework.ref;

import com.bralarel.framework.beans.AppModel;

/**
 * 加密狗 (USB dongle) 的读写.
 *
 * STAND-IN: the dongle is a device and is not rebuilt here. This stand-in finds no dongle:
 * readPollCode()/readPollCodeForce() give null, writePollCode() fails, and a registration code
 * (the dongle's own encoded form, which only the device reads) is never accepted. No key is made;
 * the trial limit (ActionBase.SQLHash) stays in force.
 */
public class Sam {
	/** 连锁版, 由狗中的注册信息决定; 没有狗时为单店 */
	public static Boolean isLianSuo = false;
	/** 软件版本 (外壳), 没有狗时为酒楼版 */
	public static AppModel appModel = AppModel.HOTEL;

	private static RefO pollCode;
	private static boolean pollCodeRead = false;

	/** 狗中的注册信息, 读一次后保留; 没有狗时为 null */
	public static synchronized RefO readPollCode() {
		if (!pollCodeRead) {
			pollCode = readDongle();
			pollCodeRead = true;
		}
		return pollCode;
	}

	/** 重新读狗 */
	public static synchronized RefO readPollCodeForce() {
		reset();
		return readPollCode();
	}

	/** 丢弃已读的信息, 下次 readPollCode 重新读狗 */
	public static synchronized void reset() {
		pollCode = null;
		pollCodeRead = false;
	}

	/** 解出注册码中的注册信息; 不能解出时为 null */
	public static RefO convertFromString(String code) {
		// the code is encoded for the dongle; without the device it cannot be decoded
		return null;
	}

	/** 把注册码写入狗 */
	public static synchronized boolean writePollCode(String code) {
		// no dongle to write to
		return false;
	}

	private static RefO readDongle() {
		// no dongle attached
		return null;
	}
}
