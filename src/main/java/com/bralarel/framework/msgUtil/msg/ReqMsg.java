package com.bralarel.framework.msgUtil.msg;

/**
 * A request to the suite's server or to chain headquarters: a JSON object with the command
 * ("Cmd") and its parameters, sent as its toString text.
 */
public class ReqMsg extends JSONObjectEx {
	public ReqMsg() {
		super();
	}
}
