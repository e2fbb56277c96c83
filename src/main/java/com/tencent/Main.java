/*
 * Configures log4j from ./conf/log.properties, builds one unified-order request from fixed sample
 * values, sends it through WXPay.requestUnifiedorderService and prints the reply.
 */
package com.tencent;

import com.tencent.common.Util;
import com.tencent.protocol.pay_protocol.UnifiedorderReqData;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.PropertyConfigurator;

/**
 * 统一下单接口测试
 * 
 */
public class Main {
	
    public static void main(String[] args) throws Exception {
        PropertyConfigurator.configure("./conf/log.properties");
        try {
		    String body = "201507020001";//不为空
		    String attach = "201507020001";//不为空
		    String outTradeNo = "201507020004";//不为空，与订单一一对应
		    int totalFee = 1;//不为0的数字
		    String deviceInfo = "192.168.1.112";//不为空，手机的IP
		    String spBillCreateIP = "192.168.1.112";//不为空，商户系统后台机器IP
		    SimpleDateFormat sdfTime = new SimpleDateFormat("yyyyMMddHHmmss");	
		    Calendar c = Calendar.getInstance();

            // Start and expiry use the 14-digit yyyyMMddHHmmss form. Adding two hours to the same
            // Calendar keeps the expiry later than the start.
            String timeStart = sdfTime.format(c.getTime());
            c.add(Calendar.HOUR, 2);
            String timeExpire = sdfTime.format(c.getTime());//必须大于开始时间
		    String goodsTag = "";
		    UnifiedorderReqData scanPayReqData = new UnifiedorderReqData(body, attach, outTradeNo, totalFee, deviceInfo, spBillCreateIP, timeStart, timeExpire, goodsTag);//生成微信支付订单
		    String ret = WXPay.requestUnifiedorderService(scanPayReqData);
		    System.out.println(ret);
		    
        } catch (Exception e) {
        	// Any failure is reported by logging its message through Util.log, and main then ends
        	// normally.
        	Util.log(e.getMessage());

        }

    }

}
