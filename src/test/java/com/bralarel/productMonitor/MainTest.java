package com.bralarel.productMonitor;

import static org.junit.Assert.assertEquals;

import com.bralarel.ProgramStart;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.qtyy.gui.msgc.skzc.ShouKaZhongXinDlg;

import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Test;

/** The card-sale centre starts (splash, its Spring context) to the standby screen; 0000 logs in and the card-sale screen shows. */
public class MainTest {
	@Test
	public void startsAndLogsInToTheCardSaleScreen() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		ProgramStart.start("productMonitor", Main.class);
		ProgramStart.login(Main.class);
		ProgramStart.shown(ShouKaZhongXinDlg.class);
		assertEquals("0000", GlobalInfo.getInstance().getUser().getStaffID());
	}
}
