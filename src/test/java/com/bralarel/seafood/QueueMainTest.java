package com.bralarel.seafood;

import static org.junit.Assert.assertEquals;

import com.bralarel.ProgramStart;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.qtyy.gui.com.ConfirmNumFunctionDlg;

import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Test;

/** The queue program starts (splash, its Spring context) to the standby screen; 0000 logs in and the queue's table screen shows. */
public class QueueMainTest {
	@Test
	public void startsAndLogsInToTheQueueScreen() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		ProgramStart.start("seafood", QueueMain.class);
		ProgramStart.login(QueueMain.class);
		ProgramStart.shown(ConfirmNumFunctionDlg.class);
		assertEquals("0000", GlobalInfo.getInstance().getUser().getStaffID());
	}
}
