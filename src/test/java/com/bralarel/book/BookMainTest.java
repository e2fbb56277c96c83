package com.bralarel.book;

import static org.junit.Assert.assertEquals;

import com.bralarel.ProgramStart;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.qtyy.gui.book.BookDlg;

import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Test;

/** The booking window starts (splash, its Spring context) to the standby screen; 0000 logs in and the booking screen shows. */
public class BookMainTest {
	@Test
	public void startsAndLogsInToTheBookingScreen() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		ProgramStart.start("book", BookMain.class);
		ProgramStart.login(BookMain.class);
		ProgramStart.shown(BookDlg.class);
		assertEquals("0000", GlobalInfo.getInstance().getUser().getStaffID());
	}
}
