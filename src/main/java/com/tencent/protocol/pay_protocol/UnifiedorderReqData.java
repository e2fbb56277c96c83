/*
 * The constructor fills the fields from its arguments and Configure and then signs them. toMap
 * reads every declared field by reflection, so the field names double as the parameter names and
 * any field added to the class becomes a parameter.
 */
package com.tencent.protocol.pay_protocol;

import com.tencent.common.Configure;
import com.tencent.common.Util;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 统一下单请求(扫码支付 NATIVE)：字段名即微信支付接口的参数名，toMap 给出非空参数，sign 在构造时算好。
 */
public class UnifiedorderReqData {
	public UnifiedorderReqData(String body, String attach, String outTradeNo, int totalFee, String deviceInfo,
			String spBillCreateIP, String timeStart, String timeExpire, String goodsTag) {
		this.appid = Configure.APPID;
		this.mch_id = Configure.MCHID;
		// nonce_str is a random UUID without dashes, 32 hex characters.
		this.nonce_str = UUID.randomUUID().toString().replace("-", "");
		this.body = body;
		this.attach = attach;
		this.out_trade_no = outTradeNo;
		this.total_fee = totalFee;
		this.device_info = deviceInfo;
		this.spbill_create_ip = spBillCreateIP;
		this.time_start = timeStart;
		this.time_expire = timeExpire;
		this.goods_tag = goodsTag;
		// trade_type is already NATIVE from its initializer and goes into the signature; sign
		// itself is still null here, so it is not part of the map it signs.
		this.sign = Util.getSign(toMap(), Configure.KEY);
	}

	public Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Field field : getClass().getDeclaredFields()) {
			try {
				Object val = field.get(this);
				// Null and empty values are dropped; total_fee is boxed and always kept, even when
				// it is 0.
				if (val != null && !"".equals(val)) {
					map.put(field.getName(), val);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return map;
	}

	private String appid;
	private String mch_id;
	private String device_info;
	private String nonce_str;
	private String sign;
	private String body;
	private String attach;
	private String out_trade_no;
	private int total_fee;
	private String spbill_create_ip;
	private String time_start;
	private String time_expire;
	private String goods_tag;
	private String trade_type = "NATIVE";
}
