package com.bralarel.serverMoniTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.ProgramStart;
import com.bralarel.client.Screens;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.qtyy.PosTestContext;

import java.awt.GraphicsEnvironment;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standin.OutsideServers;

/**
 * The server monitor starts (its Spring context) into the system tray once the suite's server
 * answers (its stand-in on the port the code fixes, 8888); a click on the tray icon shows its
 * window with the devices that reported in. It needs a system tray: under Xvfb the test starts
 * Debian's trayer, and is skipped where there is none.
 */
public class MainTest {
	@Test
	public void startsIntoTheTrayAndListsTheDevices() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		HttpServer suite = null;
		try {
			suite = OutsideServers.start("suite", 8888);
		} catch (IOException taken) {
			// a suite stand-in runs already
		}
		try {
			Assume.assumeTrue(ProgramStart.tray());
			PosTestContext.start();
			SpringContextAdapter.getInstance().executeUpdateSql("INSERT INTO WL_DevRecode (Type, ID, CreateTime, Ip) VALUES (?, ?, GETDATE(), ?)",
					"AndroidPad", "PAD-07", "127.0.0.7");
			ProgramStart.start("serverMonitor", Main.class);
			Screens.waitFor(() -> SystemTray.getSystemTray().getTrayIcons().length == 1 && !Main.mainFrame.isVisible());
			TrayIcon icon = SystemTray.getSystemTray().getTrayIcons()[0];
			SwingUtilities.invokeAndWait(() -> icon.getMouseListeners()[0].mouseClicked(
					new MouseEvent(Main.mainFrame, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
			assertTrue(Main.mainFrame.isShowing());
			JTable devices = Screens.find(Main.mainFrame.getContentPane(), JTable.class).get(0);
			Screens.waitFor(() -> devices.getRowCount() > 0);
			assertEquals("PAD-07 127.0.0.7", devices.getValueAt(0, 2) + " " + devices.getValueAt(0, 4));
			// the suite stand-in stays up until the monitor found it running (its restart timer starts then), else its `net start` would start another
			Screens.waitFor(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getSimpleName().equals("RestartTimer")));
		} finally {
			if (suite != null) suite.stop(0);
		}
	}
}
