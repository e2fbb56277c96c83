package com.bralarel.framework.msgUtil.msg;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class MsgRoundTripTest {

	/** A request goes out as JSON text; the answer text comes back as a ResMsg. */
	@Test
	public void requestAndAnswerRoundTrip() {
		ReqMsg req = new ReqMsg();
		req.put("Cmd", "HYCX");
		req.put("Lan", 1);
		req.put("Bills", new JSONObject().put("Ids", new JSONArray().put("A01")));
		JSONObject sent = new JSONObject(req.toString());
		assertEquals("HYCX", sent.getString("Cmd"));
		assertEquals("A01", sent.getJSONObject("Bills").getJSONArray("Ids").getString(0));

		ResMsg res = new ResMsg("{\"Code\":1,\"Detail\":\"ok\",\"Bills\":{\"Nums\":{\"N\":2}},\"ShopID\":\"S1\"}");
		assertEquals(1, res.getCode());
		assertEquals("ok", res.getDetail());
		assertEquals(2, res.getJSONObject("Bills").getJSONObject("Nums").getInt("N"));
		assertEquals("S1", res.getString("ShopID", ""));
	}

	/** Local failure answers carry code 0; a code sent as text still reads; no code means failure. */
	@Test
	public void codeRules() {
		ResMsg err = new ResMsg();
		err.setCode(0);
		err.setDetail("连接服务端失败");
		ResMsg back = new ResMsg(err.toString());
		assertEquals(0, back.getCode());
		assertEquals("连接服务端失败", back.getDetail());
		assertEquals(1, new ResMsg("{\"Code\":\"1\"}").getCode());
		assertEquals(0, new ResMsg("{}").getCode());
		assertEquals("", new ResMsg("{}").getDetail());
	}
}
