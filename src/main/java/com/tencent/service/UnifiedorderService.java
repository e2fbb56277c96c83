/*
 * Binds BaseService to Configure.UNIFIEDORDER_API; request hands the order data object to sendPost
 * and returns the API's XML reply string.
 */
package com.tencent.service;

import com.tencent.common.Configure;
import com.tencent.protocol.pay_protocol.UnifiedorderReqData;

public class UnifiedorderService extends BaseService {
	
	public UnifiedorderService() throws IllegalAccessException, InstantiationException, ClassNotFoundException{
		super(Configure.UNIFIEDORDER_API);
	}
	/**
	 * 请求统一下单服务
	 * @param  scanPayReqData 这个数据对象里面包含了API要求提交的各种数据字段
	 * @return API返回的XML数据字符串
	 */
	public String request(UnifiedorderReqData scanPayReqData) throws Exception{
		return sendPost(scanPayReqData);
	}
	
}
