/*
 * Starts the back office in-process the same way the real launcher does, then logs in and checks
 * the main panel. The private `Main.showInitPanel` is called by reflection on the event thread.
 * After that, the client's Spring context is built from its XML file with the test database's
 * session factory swapped in. The steps must run in this order: the splash has to exist before
 * `refresh` creates the bean that ends it, and the login panel is only looked up once it has
 * appeared.
 */
package com.bralarel.client;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.guiFramework.PanelManager;
import com.bralarel.qtyy.PosTestContext;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.FileSystemResource;

/**
 * The back office's start as Main.main makes it: the splash, then its own Spring context (its
 * Main bean, ClientMain, ends the splash) on the shared test database; the login panel shows, and
 * 0000/0000 there opens the main panel with its ten modules, each with its button.
 */
public class ClientMainTest {
	@Test
	public void startLoginShowsTheTenModules() throws Exception {
		// Swing frames cannot be created without a display, so the test is skipped rather than
		// failed on a headless machine.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// The session factory comes from the shared test context, so the client uses the test
		// database instead of the one its XML describes.
		Object sessionFactory = PosTestContext.start().getBean("HibernateSessionFactory");
		Method showInitPanel = Main.class.getDeclaredMethod("showInitPanel");
		showInitPanel.setAccessible(true);
		// Using `invokeAndWait` guarantees the splash is already shown before the context below is
		// refreshed.
		SwingUtilities.invokeAndWait(() -> {
			try {
				showInitPanel.invoke(null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		GenericApplicationContext ctx = new GenericApplicationContext();
		new XmlBeanDefinitionReader(ctx).loadBeanDefinitions(new FileSystemResource("app/OMCClient/conf/applicationContext.xml"));
		// The XML definition is replaced by the live test object under the same name, so every
		// bean that refers to `HibernateSessionFactory` gets that object. This only works because
		// it happens before `refresh`.
		ctx.removeBeanDefinition("HibernateSessionFactory");
		ctx.getBeanFactory().registerSingleton("HibernateSessionFactory", sessionFactory);
		ctx.refresh();

		// The login panel is shown asynchronously after the refresh, so the test waits for it
		// before searching the frame.
		Screens.waitFor(() -> !Screens.find(Main.mainFrame.getContentPane(), LoginPanel.class).isEmpty());
		LoginPanel login = Screens.find(Main.mainFrame.getContentPane(), LoginPanel.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			Screens.find(login, JTextField.class).get(0).setText("0000");
			Screens.find(login, JPasswordField.class).get(0).setText("0000");
			Screens.find(login, JButton.class).get(0).doClick();
		});
		// No wait is needed here: the click above has already been handled on the event thread
		// before `invokeAndWait` returns.
		PanelManager main = Screens.find(Main.mainFrame.getContentPane(), PanelManager.class).get(0);
		assertEquals(10, main.getSubPanels().size());
		assertEquals(10, Screens.find(main, JToggleButton.class).size());
		assertEquals("0000", com.bralarel.framework.global.GlobalInfo.getInstance().getUser().getStaffID());
	}
}
