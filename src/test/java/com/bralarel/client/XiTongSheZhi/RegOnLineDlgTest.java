package com.bralarel.client.XiTongSheZhi;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.client.ParaForInput.ParaForInputID;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import standin.OutsideServers;

public class RegOnLineDlgTest {

	/**
	 * The registration screen (opened from RuanJianZhuCe) asks the key server that globalPara.ini
	 * names for a key's registration code (获取注册码); the key server refuses, and the screen shows
	 * its refusal as sent.
	 */
	@Test
	public void registrationCodeRequestShowsTheRefusal() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		HttpServer keyServer = OutsideServers.start("key", 0);
		File root = Files.createTempDirectory("reg").toFile();
		FileWriter ini = new FileWriter(new File(root, "globalPara.ini"));
		ini.write(String.format("keyServerIp=127.0.0.1\nkeyServerPort=%d\n", keyServer.getAddress().getPort()));
		ini.close();
		QJCSInCfgFile.getInstance().setAppRootPath(root.getPath());
		try {
			RuanJianZhuCe rjzc = new RuanJianZhuCe();
			rjzc.getContentPanel();
			RegOnLineDlg[] dlg = new RegOnLineDlg[1];
			SwingUtilities.invokeAndWait(() -> dlg[0] = new RegOnLineDlg(null, rjzc));
			Field wkbh = RegOnLineDlg.class.getDeclaredField("paraWkbh");
			wkbh.setAccessible(true);
			((ParaForInputID) wkbh.get(dlg[0])).setValue("A0001");
			for (JButton b : Screens.find(dlg[0].getContentPane(), JButton.class))
				if (b.getAction() != null && b.getAction().getClass().getSimpleName().equals("GetRegCode")) SwingUtilities.invokeLater(b::doClick);
			String[] shown = new String[1];
			Screens.waitFor(() -> {
				for (Window w : Window.getWindows()) {
					List<JOptionPane> p = w instanceof JDialog && w.isShowing() ? Screens.find((JDialog) w, JOptionPane.class) : null;
					if (p != null && !p.isEmpty()) {
						shown[0] = String.valueOf(p.get(0).getMessage());
						w.dispose();
					}
				}
				return shown[0] != null;
			});
			assertEquals("注册服务器拒绝了请求", shown[0]);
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
