package com.bralarel.framework.msgUtil;

import static org.junit.Assert.assertEquals;

import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.msgUtil.msg.ReqMsg;
import com.bralarel.framework.msgUtil.msg.ResMsg;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import standin.OutsideServers;

public class CardHttpClientTest {

	/**
	 * A branch's chain message goes to headquarters as GBK JSON with the shop ID added, and the
	 * answer comes back as a ResMsg (headquarters here: the stand-in of stubs/outside-servers.sh).
	 */
	@Test
	public void chainMessageRoundTrip() throws Exception {
		HttpServer hq = OutsideServers.start("suite", 0);
		try {
			QJCSInMemManager mem = QJCSInMemManager.getInstance();
			mem.setPara(QJCSManager.g_ShopID, "FD01");
			// the URL CardHttpClient builds from ServerIp/ServerPort and keeps under this name
			mem.setPara("CardHttpClient_SerURL", String.format(
					"http://127.0.0.1:%d/com.bralarel.server/liansuo/LianSuoJSONMsgTransmitor", hq.getAddress().getPort()));
			ReqMsg req = new ReqMsg();
			req.put("Cmd", "FDMCXG");
			req.put("MingCheng", "旗舰店");
			ResMsg res = new CardHttpClient().sendMsg(req);
			assertEquals(1, res.getCode());
			assertEquals("FDMCXG", res.getString("Cmd"));
			assertEquals("FD01", res.getString("ShopID"));
			assertEquals("旗舰店", res.getString("MingCheng"));
		} finally {
			hq.stop(0);
			QJCSInMemManager.getInstance().rmvPara("CardHttpClient_SerURL");
		}
	}
}
