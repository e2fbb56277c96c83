/*
 * Builds a status bar in the POS test context, waits until its timeLbl label shows text, and
 * checks that this text parses with the bundle's DspTaiDlg.dateFormat pattern to within two
 * minutes of now.
 */
package com.bralarel.qtyy.util;

import static org.junit.Assert.assertTrue;

import com.bralarel.client.Screens;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.qtyy.PosTestContext;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;

import org.junit.Test;

/** The POS status bar's clock: its monitor writes the time in the bundle's DspTaiDlg.dateFormat pattern. */
public class StatusInfoBarTest {

	@Test
	public void clockShowsTheTime() throws Exception {
		PosTestContext.start();
		final JLabel time = Screens.field(new StatusInfoBar(), "timeLbl");
		Screens.waitFor(() -> !time.getText().isEmpty());
		String pattern = SpringContextAdapter.getInstance().getMessageSource().getMessage("DspTaiDlg.dateFormat");
		Date shown = new SimpleDateFormat(pattern).parse(time.getText());
		// Now goes through the same format and parse as the label, so fields the pattern leaves
		// out drop from both before the 120000 ms comparison.
		String now = new SimpleDateFormat(pattern).format(new Date());
		assertTrue(time.getText() + " / " + now, Math.abs(new SimpleDateFormat(pattern).parse(now).getTime() - shown.getTime()) < 120000);
	}
}
