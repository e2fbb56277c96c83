package com.bralarel.qtyy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.qtyy.PosTestContext;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Login through the idle screen's own code (Main.commit, the path of the card swipe and the
 * fingerprint): the seeded staff 0000 gets in with his password and not with another one. The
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

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		commit("0000", "1234");
		Thread.sleep(3000);
		assertNull(GlobalInfo.getInstance().getUser());
	}

	private static void commit(String user, String pwd) throws Exception {
		Method commit = Main.class.getDeclaredMethod("commit", String.class, String.class);
		commit.setAccessible(true);
		commit.invoke(new Main(), user, pwd);
	}
}
