package com.bralarel.productMonitor;

import static org.junit.Assert.assertEquals;

import com.bralarel.ProgramStart;
import com.bralarel.client.Screens;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.qtyy.gui.msgc.skzc.ShouKaZhongXinDlg;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/** The card-sale centre starts (splash, its Spring context) to the standby screen; 0000 logs in and the card-sale screen shows, as it does for a staff card swiped there. */
public class MainTest {
	@Test
	public void startsAndLogsInToTheCardSaleScreen() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		ProgramStart.start("productMonitor", Main.class);
		ProgramStart.login(Main.class);
		ProgramStart.shown(ShouKaZhongXinDlg.class);
		assertEquals("0000", GlobalInfo.getInstance().getUser().getStaffID());
	}

	/** The card reader types "+card-" into the standby screen: the staff card YG0000 swiped after an unknown card logs in. */
	@Test
	public void staffCardSwipeAfterAnUnknownCardLogsIn() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Field f = Main.class.getDeclaredField("contentPanel");
		f.setAccessible(true);
		if (f.get(null) == null)
			ProgramStart.start("productMonitor", Main.class);
		Screens.waitFor(() -> {
			try {
				return !Screens.find((JComponent) f.get(null), JTextField.class).isEmpty();
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		});
		for (Window w : Window.getWindows())
			if (w instanceof ShouKaZhongXinDlg) SwingUtilities.invokeAndWait(() -> w.setVisible(false));
		JTextField swipe = Screens.find((JComponent) f.get(null), JTextField.class).get(0);
		for (char c : "+X1-+YG0000-".toCharArray())
			SwingUtilities.invokeAndWait(() -> swipe.replaceSelection(String.valueOf(c)));
		ProgramStart.shown(ShouKaZhongXinDlg.class);
	}
}
