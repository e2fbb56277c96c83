package com.bralarel;

import com.bralarel.client.Screens;
import com.bralarel.qtyy.PosTestContext;
import com.bralarel.qtyy.gui.AuthorizeDlg;

import java.awt.Dimension;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.FileSystemResource;

/**
 * For the tests of a program's start, as its main() makes it: its splash (Main's showInitPanel),
 * then its own Spring context (app/PROGRAM/conf/applicationContext.xml) with its Main bean, on the
 * shared test database of PosTestContext; and the login of the POS-like programs: a click on the
 * standby screen opens the login dialog, where 0000/0000 is entered.
 */
public class ProgramStart {
	public static GenericApplicationContext start(String program, Class<?> main) throws Exception {
		Object sessionFactory = PosTestContext.start().getBean("HibernateSessionFactory");
		Method showInitPanel = main.getDeclaredMethod("showInitPanel");
		showInitPanel.setAccessible(true);
		showInitPanel.invoke(null);
		GenericApplicationContext ctx = new GenericApplicationContext();
		new XmlBeanDefinitionReader(ctx).loadBeanDefinitions(new FileSystemResource("app/" + program + "/conf/applicationContext.xml"));
		ctx.removeBeanDefinition("HibernateSessionFactory");
		ctx.getBeanFactory().registerSingleton("HibernateSessionFactory", sessionFactory);
		ctx.refresh();
		return ctx;
	}

	/** Clicks the middle of the standby screen (Main's contentPanel) once it listens, and logs in as 0000. */
	public static void login(Class<?> main) throws Exception {
		Field f = main.getDeclaredField("contentPanel");
		f.setAccessible(true);
		Screens.waitFor(() -> {
			try {
				return ((JComponent) f.get(null)).getMouseListeners().length > 0;
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		});
		JComponent standby = (JComponent) f.get(null);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		SwingUtilities.invokeLater(() -> standby.dispatchEvent(new MouseEvent(standby, MouseEvent.MOUSE_RELEASED,
				System.currentTimeMillis(), 0, 0, 0, screen.width / 2, screen.height / 2, 1, false, MouseEvent.BUTTON1)));
		AuthorizeDlg[] dlg = new AuthorizeDlg[1];
		Screens.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof AuthorizeDlg && Screens.ready(w)) dlg[0] = (AuthorizeDlg) w;
			return dlg[0] != null;
		});
		for (String name : new String[] { "tfYhzh", "tfYhmm" }) {
			Field tf = AuthorizeDlg.class.getDeclaredField(name);
			tf.setAccessible(true);
			((JTextField) tf.get(dlg[0])).setText("0000");
		}
		for (JButton b : Screens.find(dlg[0].getContentPane(), JButton.class))
			if (b.getAction() != null && b.getAction().getClass().getSimpleName().equals("ActionQd")) SwingUtilities.invokeLater(b::doClick);
	}

	/** A system tray for the programs that need one: under Xvfb Debian's trayer, where installed (ended with the JVM); true when Java finds a tray. */
	public static boolean tray() throws Exception {
		for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
			if (new File(dir, "trayer").canExecute()) {
				Process trayer = new ProcessBuilder("trayer").start();
				Runtime.getRuntime().addShutdownHook(new Thread(trayer::destroy));
				break;
			}
		}
		for (int i = 0; i < 50 && !SystemTray.isSupported(); i++) Thread.sleep(100);
		return SystemTray.isSupported();
	}

	/** Waits for the first window of the type to show. */
	public static <T extends Window> T shown(Class<T> type) throws Exception {
		Object[] found = new Object[1];
		Screens.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && Screens.ready(w)) found[0] = w;
			return found[0] != null;
		});
		if (found[0] == null) throw new AssertionError(type.getSimpleName() + " not shown");
		return type.cast(found[0]);
	}
}
