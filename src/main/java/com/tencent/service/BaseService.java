/*
 * Builds a flat XML body from a request object's map and posts it to the API address given at
 * construction, reading the reply bytes back as UTF-8 text.
 */
package com.tencent.service;

import com.bralarel.framework.msgUtil.HttpConnectionManager;
import com.bralarel.framework.msgUtil.HttpResponseInner;
import com.tencent.protocol.pay_protocol.UnifiedorderReqData;

import java.util.Map;

/**
 * 向一个微信支付接口地址 POST 请求数据的 XML(<xml><参数名>值</参数名>...</xml>，UTF-8)，返回应答的原文。
 */
public class BaseService {
	public BaseService(String api) throws IllegalAccessException, InstantiationException, ClassNotFoundException {
		this.apiURL = api;
	}

	protected String sendPost(Object xmlObj) throws Exception {
		// The object must be an UnifiedorderReqData. The iteration order of its map sets the order
		// of the XML elements.
		Map<String, Object> paras = ((UnifiedorderReqData) xmlObj).toMap();
		StringBuilder xml = new StringBuilder("<xml>");
		for (Map.Entry<String, Object> e : paras.entrySet()) {
			// Each value goes inside CDATA, so it is written as is, without escaping.
			xml.append(String.format("<%s><![CDATA[%s]]></%s>", e.getKey(), e.getValue(), e.getKey()));
		}
		xml.append("</xml>");
		HttpResponseInner response = (HttpResponseInner) HttpConnectionManager.makeRequest(xml.toString(), apiURL, true,
				null, "text/xml; charset=UTF-8", "UTF-8");
		return new String(response.getByteContent(), "UTF-8");
	}

	private String apiURL;
}
