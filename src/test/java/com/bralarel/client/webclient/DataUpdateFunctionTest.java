package com.bralarel.client.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import standin.OutsideServers;

/**
 * The chain data update (DataUpdateFunction, a branch shop's screen behind the chain licence check,
 * opened directly): the company data asked of headquarters (its stand-in sends an empty SQLite
 * database) updates and the screen tells of success; the received file stays in the working folder,
 * and the shop keeps its own data.
 */
public class DataUpdateFunctionTest {
	@Test
	public void updateFromHeadquartersCompletes() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		HttpServer hq = OutsideServers.start("suite", 0);
		SpringContextAdapter.getInstance().executeUpdateSql("UPDATE QuanJuCanShu SET StrVal = ? WHERE Name = 'ServerPort'",
				String.valueOf(hq.getAddress().getPort()));
		Object dishes = SpringContextAdapter.getInstance().executeSqlRetObj("SELECT COUNT(1) FROM CaiPing");
		try {
			DataUpdateFunction screen = new DataUpdateFunction();
			JPanel panel = screen.getContentPanel();
			Screens.find(panel, JCheckBox.class).get(0).setSelected(true);
			Screens.answerYes(); // the question before the update
			SwingUtilities.invokeLater(() -> Screens.click(panel, screen.getMessage("QueDing")));
			String[] shown = new String[1];
			for (int i = 0; i < 3 && shown[0] == null; i++) Screens.waitFor(() -> {
				for (Window w : Window.getWindows()) {
					List<JOptionPane> p = w instanceof JDialog && Screens.ready(w) ? Screens.find((JDialog) w, JOptionPane.class) : null;
					if (p != null && !p.isEmpty() && p.get(0).getOptionType() != JOptionPane.YES_NO_OPTION) {
						shown[0] = String.valueOf(p.get(0).getMessage());
						w.dispose();
					}
				}
				return shown[0] != null;
			});
			assertEquals(screen.getMessage("UpdateWorker.WebSyncSuccessTips"), shown[0]);
			assertEquals(0, new File("lemontree.db").length());
			assertTrue(new File("lemontree.db").exists());
			assertEquals(dishes, SpringContextAdapter.getInstance().executeSqlRetObj("SELECT COUNT(1) FROM CaiPing"));
		} finally {
			hq.stop(0);
			new File("lemontree.db").delete();
		}
	}
}
