/*
 * Sends an order confirmation to the remote API. The info and hint fields form a JSON body, while
 * id, state and bzid go to Api/do_confirm through BSTMsgSender as signed query parameters.
 */
package com.bralarel.framework.msgUtil.sender;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.msgUtil.msg.JSONObjectEx;
import com.bralarel.framework.msgUtil.msg.JSONUtilEx;

import org.json.JSONObject;

public class DingDanQueRenAction extends ActionBase {
	public String execute(){
		JSONObjectEx msg = new JSONObjectEx();
		msg.put("info", info);
		msg.put("hint", hint);
		BSTMsgSender sender = new BSTMsgSender();
		sender.setUrl(BSTMsgSender.getUrl("Api/do_confirm"));
		sender.addPara("id", id);
		sender.addPara("state", state);
		sender.addPara("bzid", bzid);
		JSONObject resMsg = sender.sendMsg(msg.toString());
		// A missing status reads as 0 and a sender-side error reads as -1. Any status other than 1
		// returns the reply's info text, possibly empty, as the action result instead of SUCCESS.
		int status = JSONUtilEx.getInt(resMsg, "status", 0);
		if(status != 1){
			String errInfo = JSONUtilEx.getString(resMsg, "info", "");
			logger.error(errInfo);
			return errInfo;
		}
		
		return SUCCESS;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getBzid() {
		return bzid;
	}

	public void setBzid(String bzid) {
		this.bzid = bzid;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	private String id = "";
	private String state = "";
	private String bzid = "";
	private String info = "";
	private String hint = "";
}
