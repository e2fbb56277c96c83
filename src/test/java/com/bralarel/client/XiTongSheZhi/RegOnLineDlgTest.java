package com.bralarel.client.XiTongSheZhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.msgUtil.msg.ReqMsg;
import com.bralarel.framework.msgUtil.msg.ResMsg;
import com.bralarel.framework.msgUtil.sender.MsgSender;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

import standin.OutsideServers;

public class RegOnLineDlgTest {

	/**
	 * The registration screen's request goes to the key server that globalPara.ini names, and the
	 * key server refuses it: no registration code comes back, and its refusal reads as sent.
	 */
	@Test
	public void registrationRequestIsRefused() throws Exception {
		HttpServer keyServer = OutsideServers.start("key", 0);
		File root = Files.createTempDirectory("reg").toFile();
		FileWriter ini = new FileWriter(new File(root, "globalPara.ini"));
		ini.write(String.format("keyServerIp=127.0.0.1\nkeyServerPort=%d\n", keyServer.getAddress().getPort()));
		ini.close();
		QJCSInCfgFile.getInstance().setAppRootPath(root.getPath());
		try {
			// as RegOnLineDlg.reflashRegCode sends it
			ReqMsg reqMsg = MsgSender.genReqMsg("JIA_MI_GOU_ZHU_CE_XIN_XI");
			reqMsg.put("OutID", "A0001");
			reqMsg.put("InnerID", "12345678");
			ResMsg resMsg = new MsgSender(1000).sendMsg(RegOnLineDlg.keyServerIp, RegOnLineDlg.keyServerPort, reqMsg, 1000);
			assertEquals(String.valueOf(keyServer.getAddress().getPort()), RegOnLineDlg.keyServerPort);
			assertNotEquals(1, resMsg.getCode());
			assertEquals("JIA_MI_GOU_ZHU_CE_XIN_XI", resMsg.getString("Cmd"));
			assertEquals("注册服务器拒绝了请求", resMsg.getDetail());
		} finally {
			keyServer.stop(0);
			QJCSInCfgFile.setInstance(null);
		}
	}

	/** The registration screen's province list: the city tables come from the shipped /city_info.sql. */
	@Test
	public void cityInfoGivesTheProvinces() throws Exception {
		BackOfficeDb.start();
		RegOnLineDlg.insertCityInfo();
		assertEquals("北京市", SpringContextAdapter.getInstance().executeSqlRetObj("SELECT ProName FROM T_Province ORDER BY ProSort"));
	}
}
