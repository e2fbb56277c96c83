package com.bralarel.client.XiTongSheZhi;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.client.ParaForInput.ParaForInputID;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.OutsideServers;

public class RegOnLineDlgTest {
	private static HttpServer keyServer;

	/** The key server's stand-in, named in globalPara.ini before RegOnLineDlg reads it (once, as its class loads). */
	@BeforeClass
	public static void keyServer() throws Exception {
		BackOfficeDb.start();
		keyServer = OutsideServers.start("key", 0);
		File root = Files.createTempDirectory("reg").toFile();
		FileWriter ini = new FileWriter(new File(root, "globalPara.ini"));
		ini.write(String.format("keyServerIp=127.0.0.1\nkeyServerPort=%d\n", keyServer.getAddress().getPort()));
		ini.close();
		QJCSInCfgFile.getInstance().setAppRootPath(root.getPath());
	}

	@AfterClass
	public static void stopKeyServer() {
		keyServer.stop(0);
		QJCSInCfgFile.setInstance(null);
	}

	/**
	 * The registration screen (opened from RuanJianZhuCe) asks the key server that globalPara.ini
	 * names for a key's registration code (获取注册码); the key server refuses, and the screen shows
	 * its refusal as sent.
	 */
	@Test
	public void registrationCodeRequestShowsTheRefusal() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		RegOnLineDlg dlg = regOnLineDlg();
		Field wkbh = RegOnLineDlg.class.getDeclaredField("paraWkbh");
		wkbh.setAccessible(true);
		((ParaForInputID) wkbh.get(dlg)).setValue("A0001");
		for (JButton b : Screens.find(dlg.getContentPane(), JButton.class))
			if (b.getAction() != null && b.getAction().getClass().getSimpleName().equals("GetRegCode")) SwingUtilities.invokeLater(b::doClick);
		String[] shown = new String[1];
		Screens.waitFor(() -> {
			for (Window w : Window.getWindows()) {
				List<JOptionPane> p = w instanceof JDialog && Screens.ready(w) ? Screens.find((JDialog) w, JOptionPane.class) : null;
				if (p != null && !p.isEmpty()) {
					shown[0] = String.valueOf(p.get(0).getMessage());
					w.dispose();
				}
			}
			return shown[0] != null;
		});
		assertEquals("注册服务器拒绝了请求", shown[0]);
	}

	/** The registration screen as RuanJianZhuCe opens it. */
	private static RegOnLineDlg regOnLineDlg() throws Exception {
		RuanJianZhuCe rjzc = new RuanJianZhuCe();
		rjzc.getContentPanel();
		RegOnLineDlg[] dlg = new RegOnLineDlg[1];
		SwingUtilities.invokeAndWait(() -> dlg[0] = new RegOnLineDlg(null, rjzc));
		return dlg[0];
	}

	/** The registration screen lists the shipped provinces (/city_info.sql) and, for a chosen one, its cities. */
	@Test
	public void registrationScreenListsAProvincesCities() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		RegOnLineDlg dlg = regOnLineDlg();
		JComboBox province = Screens.field(dlg, "cbxProvince");
		JComboBox city = Screens.field(dlg, "cbxCity");
		assertEquals("广东省", province.getItemAt(3));
		SwingUtilities.invokeAndWait(() -> province.setSelectedItem("广东省"));
		assertEquals(3, city.getItemCount());
		assertEquals("广州市", city.getItemAt(1));
		assertEquals("深圳市", city.getItemAt(2));
	}
}
