package com.bralarel.framework.msgUtil.msg;

import org.json.JSONException;

/**
 * A server's answer: a JSON object whose "Code" is 1 on success and 0 on failure, with "Detail"
 * holding the reason, plus whatever data the command returns. An answer made locally for a failed
 * call carries code 0.
 */
public class ResMsg extends JSONObjectEx {
	public ResMsg() {
		super();
	}

	public ResMsg(String content) throws JSONException {
		super(content);
	}

	/**
	 * The code, read from a number or a numeric string; 0 when the answer has none.
	 */
	public int getCode() {
		return getInt(CODE, 0);
	}

	public void setCode(int code) {
		put(CODE, code);
	}

	public String getDetail() {
		return getString(DETAIL, "");
	}

	public void setDetail(String detail) {
		put(DETAIL, detail);
	}

	private static final String CODE = "Code";
	private static final String DETAIL = "Detail";
}
