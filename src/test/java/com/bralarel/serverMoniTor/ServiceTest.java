package com.bralarel.serverMoniTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralarel.ProgramStart;
import com.bralarel.client.Screens;

import java.awt.GraphicsEnvironment;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;
import java.security.Permission;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The server monitor starts the suite's server that is off (`net start BralarelServer`: the stand-in
 * of stubs/bin, on the tests' PATH as on its start script's, starts stubs/outside-servers.sh), shows it
 * running, and its quit button stops it (`net stop`) before the program exits. Needs a system tray.
 */
public class ServiceTest {
	@Test
	public void startsTheStoppedServerAndItsQuitButtonStopsIt() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Assume.assumeTrue(ProgramStart.tray());
		assertFalse(suiteAnswers());
		boolean[] exited = new boolean[1];
		try {
			ProgramStart.start("serverMonitor", Main.class);
			Screens.waitFor(ServiceTest::suiteAnswers);
			assertTrue(suiteAnswers());
			assertEquals(Main.getMessage("running"), logo().getText());
			System.setSecurityManager(new SecurityManager() {
				@Override
				public void checkPermission(Permission perm) {
				}

				@Override
				public void checkExit(int status) {
					exited[0] = true;
					throw new SecurityException("the program exits here");
				}
			});
			Screens.answerYes();
			SwingUtilities.invokeLater(() -> Screens.click(Main.mainFrame.getContentPane(), "退出"));
			Screens.waitFor(() -> exited[0]);
			assertTrue(exited[0]);
			assertFalse(suiteAnswers());
		} finally {
			System.setSecurityManager(null);
			new ProcessBuilder("net", "stop", "BralarelServer").start().waitFor();
		}
	}

	/** A server that takes the connection and never answers counts as stopped, rather than holding the check (and the quit button) for good. */
	@Test(timeout = 30000)
	public void aServerThatDoesNotAnswerCountsAsStopped() throws Exception {
		try (ServerSocket mute = new ServerSocket(8888)) {
			Method running = Main.class.getDeclaredMethod("serverIsRunning");
			running.setAccessible(true);
			assertFalse((Boolean) running.invoke(null));
		}
	}

	/** The label of the server's state in the middle of the window. */
	private static JLabel logo() {
		return Screens.field(Main.getInatance(), "serverLogo");
	}

	private static boolean suiteAnswers() {
		try (InputStream in = new URL("http://localhost:8888/com.bralarel.server/test.jsp").openStream()) {
			return in.read() >= 0;
		} catch (Exception e) {
			return false;
		}
	}
}
