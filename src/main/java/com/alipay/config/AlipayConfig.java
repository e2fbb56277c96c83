/*
 * Supplies the payment account settings by looking each key up through getParaByKey, and exposes
 * fixed signing type, log path and charset values.
 */
package com.alipay.config;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* *
 *类名：AlipayConfig
 *功能：基础配置类
 *详细：读取帐户有关信息（从参数中获取并缓存）
 */

public class AlipayConfig {
	
	// 合作身份者ID
	public static String getPartner(){
		return getParaByKey(QJCSManager.g_alipay_pid);
	}
	
	// 商户的密钥
	public  static String getKey(){
		return getParaByKey(QJCSManager.g_alipay_key);
	}
	// 代销商ID
	public static String getAgentID()
	{
		return getParaByKey(QJCSManager.g_alipay_agent_id);
	}

	//签名方式
	public static String sign_type = "MD5";

	// 调试用，创建TXT日志文件夹路径
	public static String log_path = "D:\\";

	// 字符编码格式
	public static String input_charset = "utf-8";

	// 先取内存缓存,为空时从参数读取并缓存
	public static String getParaByKey(String key){
		// Reads the in-memory parameter cache first and returns at once when it holds a non-empty
		// value by ActionBase.isNullStr's test.
		String para = (String)QJCSInMemManager.getInstance().getPara(key);
		if(!ActionBase.isNullStr(para))
			return para;
		// On a cache miss, the value is read with an empty-string default, trimmed and written
		// back to the cache, so later calls take the first branch.
		para = QJCSInMemManager.getInstance().getStrValue(key, "");
		para = para.trim();
		QJCSInMemManager.getInstance().setPara(key, para);
		return para;
	}
	private static Logger logger = LoggerFactory.getLogger(AlipayConfig.class);    
}
