package com.bralarel.qtyy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.client.Screens;
import com.bralarel.qtyy.PosTestContext;
import com.bralarel.qtyy.gui.AuthorizeDlg;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Login through the idle screen's own code (Main.commit, the path of the card swipe and the
 * fingerprint): the seeded staff 0000 gets in with his password; the login dialog refuses another. The
 * screens it opens need a display (run under Xvfb).
 */
public class MainLoginTest {

	@Before
	public void setUp() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		GlobalInfo.getInstance().setUser(null);
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows()) w.dispose();
			}
		});
	}

	@Test
	public void rightPasswordLogsIn() throws Exception {
		commit("0000", "0000");
		for (int i = 0; i < 100 && GlobalInfo.getInstance().getUser() == null; i++) Thread.sleep(100);
		assertEquals("0000", GlobalInfo.getInstance().getUser().getStaffID());
	}

	/** At the idle screen a click opens the login dialog; 0000 with a wrong password is told so and stays out. */
	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Method showLoginDlg = Main.class.getDeclaredMethod("showLoginDlg");
		showLoginDlg.setAccessible(true);
		Main main = new Main();
		SwingUtilities.invokeLater(() -> {
			try { showLoginDlg.invoke(main); } catch (Exception e) { throw new RuntimeException(e); }
		});
		AuthorizeDlg dlg = main.getDlgManager().getAuthorizeDlg();
		Screens.waitFor(dlg::isShowing);
		for (String[] f : new String[][] { { "tfYhzh", "0000" }, { "tfYhmm", "1234" } }) {
			Field tf = AuthorizeDlg.class.getDeclaredField(f[0]);
			tf.setAccessible(true);
			((JTextField) tf.get(dlg)).setText(f[1]);
		}
		for (JButton b : Screens.find(dlg.getContentPane(), JButton.class))
			if (b.getAction() != null && b.getAction().getClass().getSimpleName().equals("ActionQd")) SwingUtilities.invokeLater(b::doClick);
		List<JOptionPane> shown = new ArrayList<JOptionPane>();
		Screens.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && Screens.ready(w) && w.getOwner() == dlg) shown.addAll(Screens.find((JDialog) w, JOptionPane.class));
			return !shown.isEmpty();
		});
		assertEquals(dlg.getStr("AuthorizeDlg.invalidatePwd"), shown.get(0).getMessage());
		assertNull(GlobalInfo.getInstance().getUser());
	}

	private static void commit(String user, String pwd) throws Exception {
		Method commit = Main.class.getDeclaredMethod("commit", String.class, String.class);
		commit.setAccessible(true);
		commit.invoke(new Main(), user, pwd);
	}
}
