/*
 * Marks as consumed the WeChat cards tied to one bill. executeInner selects the unused card codes
 * for billId, and proOneCard posts each code to the consume endpoint. On a zero errcode,
 * proOneCard flags that row as used. billId must be set before execution.
 */
package com.bralarel.framework.actions.wxCard;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.msgUtil.msg.JSONObjectEx;
import com.bralarel.framework.msgUtil.sender.MsgSender;

import java.util.List;

public class WXConsumecardInfo extends ActionBase {

	private String billId;
	
	@Override
	public String executeInner() {
		
		String sql = "";
		sql += "SELECT XianJinJuanNo\n";
		sql += "FROM RC_XianJinJuanRule\n";
		sql += String.format("WHERE BillId = '%s'\n", escapeSql(this.billId));
		// ISNULL maps NULL to 0, so rows with a NULL WXCard are skipped, while a NULL WXCardUsed
		// counts as not yet used.
		sql += "      AND ISNULL(WXCard,0) = 1\n";
		sql += "      AND ISNULL(WXCardUsed,0) = 0\n";
		List<String> codes = executeSqlRetList(sql);
		// An empty result sends nothing, and the action returns SUCCESS whatever happens to
		// individual cards.
		for(String code : codes) {
			proOneCard(code);
		}
		
		return ActionBase.SUCCESS;
	}
	
	private void proOneCard(String code) {
		String token = getAccessToken(false);
		if ( isNullStr(token)){
			logger.error("获取访问接口失败，请检查微信参数配置");
		}
		try {
			JSONObjectEx msg = new JSONObjectEx();
			msg.put("code", code);
			String webAddr = String.format(url, token);
			MsgSender sender = new MsgSender();
			String ret = sender.sendMsgByUrl(webAddr, msg.toString(), 1000l);
			JSONObjectEx resMsg  = new JSONObjectEx(ret);
			// A response without errcode defaults to -1 and counts as a failure, so that row stays
			// unflagged and can be picked up by a later run.
			int errcode = resMsg.getInt("errcode", -1);
			if (errcode != 0) {
				logger.error(ret);
				return ;
			}
			
			String sql = "";
			sql += "UPDATE RC_XianJinJuanRule\n";
			sql += "SET WXCardUsed = 1\n";
			sql += String.format("WHERE XianJinJuanNo = '%s'\n", escapeSql(code));
			executeUpdateSql(sql);
		} catch(Exception e){
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}

	// Doubles single quotes so the value cannot end the SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public static final String url = "https://api.weixin.qq.com/card/code/consume?access_token=%s";
	
	public void setBillId(String billId) {
		this.billId = billId;
	}

	public String getBillId() {
		return billId;
	}
	
}
