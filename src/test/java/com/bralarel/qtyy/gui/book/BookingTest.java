package com.bralarel.qtyy.gui.book;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.Screens;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.qtyy.PosTestContext;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Booking screens (under a display): the deposit screen (DingJinGuanLiDlg) issues a deposit
 * receipt and queues its slip; the caller list (PhoneRecodeDlg) shows a call the phone box recorded,
 * with the caller's name.
 */
public class BookingTest {

	@BeforeClass
	public static void setUp() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		Screens.closeMessages();
	}

	/** The screen's own field of that name (the screens keep their fields private). */
	private static JTextField field(Object screen, String name) throws Exception {
		java.lang.reflect.Field f = screen.getClass().getSuperclass().getDeclaredField(name);
		f.setAccessible(true);
		return (JTextField) f.get(screen);
	}

	private static void click(Container root, String text) {
		for (JButton b : Screens.find(root, JButton.class))
			if (text.equals(b.getText()))
				b.doClick();
	}

	@Test
	public void depositReceiptIsIssued() throws Exception {
		// a new receipt number: the cashier confirms it is entered and issued
		DingJinGuanLiDlg dlg = new DingJinGuanLiDlg() {
			@Override
			public int showConfirmDialog(Object message) {
				return 0;
			}
		};
		dlg.initComponents();
		dlg.reflash();
		SwingUtilities.invokeAndWait(() -> {
			try {
				field(dlg, "djdbhField").setText("8001");
				field(dlg, "khxmField").setText("Zhao");
				field(dlg, "lxdhField").setText("13700000003");
				field(dlg, "djjeField").setText("100");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			click(dlg, dlg.getStr("DingJinGuanLiDlg.xdkd"));
		});
		Object[] dj = (Object[]) spring.executeSqlRetObj("SELECT Amount, ShiYongQingKuang, CustomName, CaoZuoRen FROM YuFuDingJin WHERE YuFuDingJinID = '8001'");
		assertEquals(0, new BigDecimal("100").compareTo((BigDecimal) dj[0]));
		assertEquals("YiFaChu", dj[1]);
		assertEquals("Zhao", dj[2]);
		assertEquals("管理员", dj[3]);
		Screens.waitFor(() -> ((Number) spring.executeSqlRetObj("SELECT COUNT(1) FROM Prn_PrintJob WHERE Type = 'DingJinDan'")).intValue() == 1);
		dlg.dispose();
	}

	@Test
	public void callerListShowsTheCallWithTheCallersName() throws Exception {
		// the phone box (Prn_PhoneBoxEx) records a call of a known take-out client
		spring.executeUpdateSql("INSERT INTO Crm_Client (ID, Name, Phone) VALUES ('C25', 'Qian', '13600000004')");
		spring.executeUpdateSql("INSERT INTO Bi_PhoneRecode (Line, Phone, [Name], LingTimeNew) VALUES ('1', '13600000004', 'Qian', GETDATE())");
		PhoneRecodeDlg dlg = new PhoneRecodeDlg();
		dlg.initComponents();
		dlg.reflash();
		JTable calls = Screens.find(dlg, JTable.class).get(0);
		Screens.waitFor(() -> calls.getRowCount() == 1);
		boolean phone = false, name = false;
		for (int c = 0; c < calls.getColumnCount(); c++) {
			phone |= "13600000004".equals(calls.getValueAt(0, c));
			name |= "Qian".equals(calls.getValueAt(0, c));
		}
		assertEquals(true, phone && name);
		dlg.dispose();
	}

	private static SpringContextAdapter spring;
}
