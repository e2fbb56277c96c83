/*
 * Sends one SMS through an HTTP form gateway. sendMessage reads every setting from the
 * QJCSInMemManager singleton on each call, builds a URL-encoded form with enc, posts it through
 * HttpConnectionManager and judges the reply; the logger is the only state.
 */
package com.bralarel.framework.sms;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.msgUtil.HttpConnectionManager;
import com.bralarel.framework.msgUtil.HttpResponseInner;

import java.net.URLEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 短信网关(HX)：配置了 GW_HX_account 时，以表单(action=send、userid、account、password、mobile、content)
 * POST 到 g_GW_HX_url，签名 g_GW_HX_sign 加在内容前；应答的 returnstatus 为 Success 即发送成功。
 * 没有配置账号时返回 null，表示不由网关发送(改用短信猫)。
 */
public class GatewayClient {
	/**
	 * The result has three states: null when no account is set, false for a non-200 status, a
	 * reply without Success, or any exception, and true otherwise. Callers must test for null
	 * before unboxing.
	 */
	public Boolean sendMessage(String phone, String msg) {
		QJCSInMemManager paraMgr = QJCSInMemManager.getInstance();
		String account = paraMgr.getStrValue(QJCSManager.g_GW_HX_account, "");
		if (ActionBase.isNullStr(account)) {
			return null;
		}
		try {
			String sign = paraMgr.getStrValue(QJCSManager.g_GW_HX_sign, "");
			// With sign "Shop" and msg "hi" the content becomes "【Shop】hi"; an empty sign sends
			// msg unchanged.
			String content = ActionBase.isNullStr(sign) ? msg : String.format("【%s】%s", sign, msg);
			// Every value is encoded, so an '&' or '=' in the content or password cannot split the
			// form into extra fields.
			String form = String.format("action=send&userid=%s&account=%s&password=%s&mobile=%s&content=%s",
					enc(paraMgr.getStrValue(QJCSManager.g_GW_HX_userid, "")), enc(account),
					enc(paraMgr.getStrValue(QJCSManager.g_GW_HX_password, "")), enc(phone), enc(content));
			HttpResponseInner response = (HttpResponseInner) HttpConnectionManager.makeRequest(form,
					paraMgr.getStrValue(QJCSManager.g_GW_HX_url, ""), true, null, "application/x-www-form-urlencoded", "UTF-8");
			// The body is decoded as UTF-8 whatever charset the server declares.
			String reply = new String(response.getByteContent(), "UTF-8");
			// Both checks must pass: a 200 whose body lacks the exact Success tag still counts as
			// a failure. The tag is found by plain substring search, not by XML parsing.
			if (response.getStatusLine().getStatusCode() != 200 || !reply.contains("<returnstatus>Success</returnstatus>")) {
				logger.error(String.format("phone[%s],reply[%s]", phone, reply));
				return false;
			}
			return true;
		} catch (Exception e) {
			// Any exception from encoding, sending or reading the reply is logged and turned into
			// false; none reaches the caller.
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}

	/**
	 * Spaces become '+' as the form encoding expects. UTF-8 is always supported, so the declared
	 * exception only satisfies the signature.
	 */
	private static String enc(String val) throws Exception {
		return URLEncoder.encode(val, "UTF-8");
	}

	private Logger logger = LoggerFactory.getLogger(getClass());
}
