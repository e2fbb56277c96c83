/*
 * Starts the booking program as its main() does, logs in as 0000 and waits for the booking dialog.
 * It adds a booking through BookBillDlg, filling that dialog's private text fields by reflection.
 * It then checks the saved XiaoFeiDanOrder row, joined to Crm_Client by phone. Last, it switches
 * to the by-table view and waits until the table buttons show.
 */
package com.bralarel.book;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.ProgramStart;
import com.bralarel.client.Screens;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.qtyy.gui.book.BookBillDlg;
import com.bralarel.qtyy.gui.book.BookDlg;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The booking window starts (splash, its Spring context) to the standby screen; 0000 logs in and the
 * booking screen shows. A booking added there for table 101 is saved with its client's name and phone,
 * and the screen's by-table view lists the area and its bookable tables.
 */
public class BookMainTest {
	@Test
	public void startsAndLogsInToTheBookingScreen() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		ProgramStart.start("book", BookMain.class);
		ProgramStart.login(BookMain.class);
		BookDlg dlg = ProgramStart.shown(BookDlg.class);
		assertEquals("0000", GlobalInfo.getInstance().getUser().getStaffID());

		// invokeLater, because the add click opens BookBillDlg, which shown then waits for.
		SwingUtilities.invokeLater(() -> Screens.click(dlg.getContentPane(), "BookDlg.Add"));
		BookBillDlg add = ProgramStart.shown(BookBillDlg.class);
		SwingUtilities.invokeAndWait(() -> {
			field(add, "tfClientName").setText("Zhang San");
			field(add, "tfClientPhone").setText("13800001111");
			field(add, "tfTblName").setText("101");
			Screens.click(add.getContentPane(), "BookDlg.save");
		});
		// The phone is stored in HuiYuanCaHao and MaiDanZhuangTai = 'DMD' picks the booking. The
		// LEFT JOIN yields the client's name as the fourth value only if a Crm_Client row with
		// that phone was saved too.
		Object[] saved = (Object[]) SpringContextAdapter.getInstance().executeSqlRetObj(
				"SELECT o.MemberName, o.HuiYuanCaHao, o.TaiMing, c.Name FROM XiaoFeiDanOrder o LEFT JOIN Crm_Client c ON c.Phone = o.HuiYuanCaHao WHERE o.MaiDanZhuangTai = 'DMD'");
		assertArrayEquals(new Object[] { "Zhang San", "13800001111", "101", "Zhang San" }, saved);

		SwingUtilities.invokeAndWait(() -> Screens.click(dlg.getContentPane(), "按台查看"));
		List<String> shown = new ArrayList<String>();
		// The list is cleared on each try, so it holds only the buttons showing at that moment;
		// the wait ends once 102 is among them.
		Screens.waitFor(() -> {
			shown.clear();
			for (JButton b : Screens.find(dlg.getContentPane(), JButton.class)) if (b.isShowing()) shown.add(b.getText());
			return shown.contains("102");
		});
		assertTrue(shown.toString(), shown.contains("大厅") && shown.contains("101") && shown.contains("102"));
	}

	/**
	 * Reflection errors are wrapped in RuntimeException so the helper can be called inside the
	 * invokeAndWait lambda.
	 */
	private static JTextField field(BookBillDlg dlg, String name) {
		try {
			Field f = BookBillDlg.class.getDeclaredField(name);
			f.setAccessible(true);
			return (JTextField) f.get(dlg);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
