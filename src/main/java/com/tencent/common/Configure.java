/*
 * Each value is read once at class load; blank or unset keys fall back to the default, and the
 * others are trimmed.
 */
package com.tencent.common;

import com.bralarel.framework.comUtil.QJCSInCfgFile;

/**
 * 微信支付的商户配置与接口地址。取自 globalPara.ini(WXPayServer、WXPayAppID、WXPayMchID、WXPayKey)，
 * 未配置服务器时用微信支付的正式地址。
 */
public class Configure {
	/**
	 * SERVER is declared before UNIFIEDORDER_API, which is built from it during the same
	 * initialization; changing SERVER later does not change that URL.
	 */
	public static String SERVER = getCfg("WXPayServer", "https://api.mch.weixin.qq.com");

	public static String APPID = getCfg("WXPayAppID", "");

	public static String MCHID = getCfg("WXPayMchID", "");

	/** 签名用的商户密钥 */
	public static String KEY = getCfg("WXPayKey", "");

	// 统一下单
	public static String UNIFIEDORDER_API = SERVER + "/pay/unifiedorder";

	private static String getCfg(String key, String defVal) {
		String val = QJCSInCfgFile.getInstance().getStrVal(key);
		return val == null || val.trim().isEmpty() ? defVal : val.trim();
	}
}
