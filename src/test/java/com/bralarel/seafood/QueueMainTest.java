package com.bralarel.seafood;

import static org.junit.Assert.assertEquals;

import com.bralarel.ProgramStart;
import com.bralarel.client.Screens;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.qtyy.gui.com.ConfirmNumFunctionDlg;
import com.bralarel.qtyy.gui.queue.QueueDlg;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The queue program starts (splash, its Spring context) to the standby screen; 0000 logs in and the
 * quantity confirmation screen (ConfirmNumFunctionDlg) shows; the seeded staff card swiped at the
 * standby screen (a keyboard-wedge reader types ;YG0000?) opens the queue screen (QueueDlg).
 */
public class QueueMainTest {
	@BeforeClass
	public static void start() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		ProgramStart.start("seafood", QueueMain.class);
	}

	@Test
	public void logsInToTheQuantityConfirmationScreen() throws Exception {
		ProgramStart.login(QueueMain.class);
		ProgramStart.shown(ConfirmNumFunctionDlg.class);
		assertEquals("0000", GlobalInfo.getInstance().getUser().getStaffID());
	}

	@Test
	public void staffCardSwipeOpensTheQueueScreen() throws Exception {
		Field f = QueueMain.class.getDeclaredField("contentPanel");
		f.setAccessible(true);
		Screens.waitFor(() -> {
			try {
				return !Screens.find((JComponent) f.get(null), JTextField.class).isEmpty();
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		});
		Document swipe = Screens.find((JComponent) f.get(null), JTextField.class).get(0).getDocument();
		for (char c : ";YG0000?".toCharArray())
			SwingUtilities.invokeAndWait(() -> {
				try {
					swipe.insertString(swipe.getLength(), String.valueOf(c), null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		ProgramStart.shown(QueueDlg.class);
		assertEquals("0000", GlobalInfo.getInstance().getUser().getStaffID());
	}
}
