/*
 * Looks up one card code on the card get endpoint and stores its card_id. The code set through
 * setCode is posted with a fresh access token, and any failure returns a message string instead of
 * SUCCESS.
 */
package com.bralarel.framework.actions.wxCard;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.msgUtil.msg.JSONObjectEx;
import com.bralarel.framework.msgUtil.sender.MsgSender;

public class WXGetcardInfo extends ActionBase {

	private String card_id;
	private String code;
	
	@Override
	public String executeInner() {
		String token = getAccessToken(false);
		if ( isNullStr(token)){
			return "获取访问接口失败，请检查微信参数配置";
		}
		
		try {
			JSONObjectEx msg = new JSONObjectEx();
			msg.put("code", code);
			MsgSender sender = new MsgSender();
			String ret = sender.sendMsgByUrl(String.format(url, token), msg.toString(), 1000l);
			JSONObjectEx resMsg  = new JSONObjectEx(ret);
			int errcode = resMsg.getInt("errcode", -1);
			if ( errcode != 0) {
				logger.error(ret);
				// A non-zero or missing errcode returns the service's errmsg, or the fallback
				// message when errmsg is absent.
				return resMsg.getString("errmsg", "网络连接失败，请检查网络连接");
			}
			
			// The card object is read as a string and parsed a second time; card_id keeps its
			// previous value on any earlier return.
			String cardJsonStr = resMsg.getString("card", "");
			JSONObjectEx cardJson = new JSONObjectEx(cardJsonStr);
			card_id = cardJson.getString("card_id", "");
		} catch (Exception ex) {
			logger.error(StackTraceToString.getExceptionTrace(ex));
			return "网络连接失败，请检查网络连接";
		}
		return ActionBase.SUCCESS;
	}

	public static final String url = "https://api.weixin.qq.com/card/code/get?access_token=%s";
	
	public String getCard_id() {
		return card_id;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return code;
	}

}
