/*
 * Each call builds a new UnifiedorderService and returns its response text; exceptions from it
 * propagate to the caller.
 */
package com.tencent;

import com.tencent.protocol.pay_protocol.UnifiedorderReqData;
import com.tencent.service.UnifiedorderService;

/**
 * 微信支付的入口：各接口的请求经此发出。
 */
public class WXPay {
	/**
	 * 统一下单，返回微信支付应答的 XML 原文
	 */
	public static String requestUnifiedorderService(UnifiedorderReqData unifiedorderReqData) throws Exception {
		return new UnifiedorderService().request(unifiedorderReqData);
	}
}
