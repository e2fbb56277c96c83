package com.bralarel.qtyy.gui.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.Screens;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.qtyy.PosTestContext;
import com.bralarel.qtyy.gui.DlgManager;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Booking screens (under a display): a booking of a table (BookBillDlg) is seated on it
 * (YuDingRuXiDlg), which opens the table's bill for the booked guests; the deposit screen (DingJinGuanLiDlg) issues a deposit
 * receipt and queues its slip; the caller list (PhoneRecodeDlg) shows a call the phone box recorded,
 * with the caller's name; the booking's detail screen (BookBillDetailDlg) previews it; a WeChat take-out order (WXBillMgrDlg) becomes the shop's sent bill,
 * and stays pending, with the reason shown, when its bill cannot be opened or its dishes ordered;
 * the booking list (BookDlg) narrowed by a keyword prints a slip (OrderBillManagement) of the bookings it shows, not of all the day's.
 */
public class BookingTest {

	@BeforeClass
	public static void setUp() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.startAsAdmin();
		spring = SpringContextAdapter.getInstance();
		Screens.closeMessages();
	}

	/** The screen's own field of that name (the screens keep their fields private). */
	private static JTextField field(Object screen, String name) throws Exception {
		Class<?> c = screen.getClass();
		while (!Arrays.stream(c.getDeclaredFields()).anyMatch(f -> f.getName().equals(name)))
			c = c.getSuperclass();
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return (JTextField) f.get(screen);
	}

	private static void click(Container root, String text) {
		for (JButton b : Screens.find(root, JButton.class))
			if (text.equals(b.getText()))
				b.doClick();
	}

	@Test
	public void bookingDetailPreviewShowsTheBooking() throws Exception {
		assertTrue(spring.executeUpdateSql("INSERT INTO XiaoFeiDanOrder (XiaoFeiDanID, MemberName, TaiMing, RenShu) VALUES ('BK1', 'Zhao', '102', 6)"));
		BookBillDetailDlg dlg = new BookBillDetailDlg();
		dlg.initComponents();
		dlg.reflash("BK1");
		String[] preview = new String[1];
		Screens.waitFor(() -> {
			preview[0] = Screens.find(dlg.getContentPane(), JLabel.class).stream().map(JLabel::getText).collect(Collectors.joining("\n"));
			return preview[0].contains("Zhao");
		});
		assertTrue(preview[0], preview[0].contains("客人: Zhao") && preview[0].contains("台号: 102  人数: 6"));
		dlg.dispose();
	}

	@Test
	public void bookedTableIsSeated() throws Exception {
		// a booking of table 101 for 4, half an hour from now (the booking screen's default time)
		BookBillDlg book = new BookBillDlg();
		book.initComponents();
		book.setBillID(null);
		book.reflash(0);
		String billID = book.getBillID();
		SwingUtilities.invokeAndWait(() -> {
			try {
				field(book, "tfClientName").setText("Sun");
				field(book, "tfClientPhone").setText("13500000005");
				field(book, "tfTblName").setText("101 ");
				field(book, "tfRenShu").setText("4");
				field(book, "tfStaffName").setText("管理员");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			click(book, book.getStr("BookDlg.save"));
		});
		assertEquals("DMD", spring.executeSqlRetObj("SELECT MaiDanZhuangTai FROM XiaoFeiDanOrder WHERE XiaoFeiDanID = ? AND MemberName = 'Sun'", billID));
		// the guests come: the seating screen offers the booked table, the cashier picks it and seats them
		YuDingRuXiDlg seat = new YuDingRuXiDlg() {
			@Override
			public int showConfirmDialog(Object message) {
				return 0;
			}
		};
		// built on the event thread, as the program opens it (initComponents holds the dialog while it lays out)
		SwingUtilities.invokeAndWait(() -> {
			seat.initComponents();
			seat.setBillID(billID);
		});
		Screens.waitFor(() -> Screens.find(seat, JButton.class).stream().anyMatch(b -> "101".equals(b.getText())));
		SwingUtilities.invokeAndWait(() -> click(seat, "101"));
		SwingUtilities.invokeLater(() -> click(seat, seat.getStr("YuDingRuXiDlg.ydrx")));
		Screens.waitFor(() -> "YJZ".equals(spring.executeSqlRetObj("SELECT MaiDanZhuangTai FROM XiaoFeiDanOrder WHERE XiaoFeiDanID = ?", billID)));
		Object[] bill = (Object[]) spring.executeSqlRetObj("SELECT TaiHao, RenShu, MaiDanZhuangTai FROM XiaoFeiDan WHERE OrderBillID = ?", billID);
		assertEquals("101", bill[0]);
		assertEquals(4, ((Number) bill[1]).intValue());
		assertEquals("DMD", bill[2]);
		for (Window w : Window.getWindows())
			SwingUtilities.invokeLater(w::dispose);
	}

	@Test
	public void newBookingDoesNotTakeTheNumberOfAnotherWorkstationsOpenBooking() throws Exception {
		// another workstation's booking screen is open on the next number, not saved yet
		BookBillDlg other = new BookBillDlg();
		other.setBillID(null);
		assertTrue(spring.executeUpdateSql("UPDATE XiaoFeiDanOrder SET XiaoFeiDanName = 'WS_OTHER' WHERE XiaoFeiDanID = ?", other.getBillID()));
		BookBillDlg book = new BookBillDlg();
		book.setBillID(null);
		assertTrue(book.getBillID(), !other.getBillID().equals(book.getBillID()));
	}

	@Test
	public void weChatTakeOutOrderIsSent() throws Exception {
		// a take-out order of two rice as the WeChat platform's sync stores it
		spring.executeUpdateSql("INSERT INTO XiaoFeiDanWX (XiaoFeiDanID, MemberName, SongCanPhone, SongCanAddr, BookTime, KaiTaiShiJian, MaiDanZhuangTai)"
				+ " VALUES ('WX25', 'Li', '13400000006', '2 Side St', GETDATE(), GETDATE(), 'DMD')");
		spring.executeUpdateSql("INSERT INTO XiaoFeiCaiPingWX (XiaoFeiD, XiaFeiCaiPingID, XiaFeiCaiPingName, DanWei, DianCaiShuLiang, JiaGe)"
				+ " SELECT PID, '0102', '米饭', '碗', 2, 2 FROM XiaoFeiDanWX WHERE XiaoFeiDanID = 'WX25'");
		// the WeChat take-out screen lists it; 送餐 makes the shop's bill, sends it and marks the order done
		WXBillMgrDlg dlg = new WXBillMgrDlg();
		dlg.initComponents();
		dlg.reflash();
		JTable orders = Screens.find(dlg, JTable.class).get(0);
		Screens.waitFor(() -> "Li".equals(orders.getValueAt(0, 1)));
		assertEquals(0, orders.getSelectedRow());
		SwingUtilities.invokeAndWait(() -> click(dlg, "送餐"));
		assertEquals("YJZ", spring.executeSqlRetObj("SELECT MaiDanZhuangTai FROM XiaoFeiDanWX WHERE XiaoFeiDanID = 'WX25'"));
		Object[] bill = (Object[]) spring.executeSqlRetObj("SELECT xfd.DingCanRen, xfd.SongCanAddr, xfcp.DianCaiShuLiang, xfcp.SCZhuangTai FROM XiaoFeiDan xfd"
				+ " INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaoFeiD = xfd.PID WHERE xfd.SongCanPhone = '13400000006'");
		assertEquals("Li", bill[0]);
		assertEquals("2 Side St", bill[1]);
		assertEquals(0, new BigDecimal("2").compareTo((BigDecimal) bill[2]));
		assertEquals("YSD", bill[3]);
		dlg.dispose();
	}

	/**
	 * 送餐 on a new WeChat take-out order of two of the dish, found by its name, as in weChatTakeOutOrderIsSent; the messages the screen shows.
	 * Booked a second back, so that an order of that case, booked now, comes first in the list.
	 */
	private static List<String> sendWeChatOrder(String id, String name, String dish) throws Exception {
		spring.executeUpdateSql("INSERT INTO XiaoFeiDanWX (XiaoFeiDanID, MemberName, SongCanPhone, SongCanAddr, BookTime, KaiTaiShiJian, MaiDanZhuangTai)"
				+ " VALUES (?, ?, '13400000008', '4 Side St', DATEADD(SECOND, -1, GETDATE()), GETDATE(), 'DMD')", id, name);
		spring.executeUpdateSql("INSERT INTO XiaoFeiCaiPingWX (XiaoFeiD, XiaFeiCaiPingID, XiaFeiCaiPingName, DanWei, DianCaiShuLiang, JiaGe)"
				+ " SELECT PID, ?, '米饭', '碗', 2, 2 FROM XiaoFeiDanWX WHERE XiaoFeiDanID = ?", dish, id);
		List<String> shown = new Vector<>();
		WXBillMgrDlg dlg = new WXBillMgrDlg() {
			@Override
			public void showMessageDialog(String message) {
				shown.add(message);
			}
		};
		dlg.initComponents();
		field(dlg, "tfGjz").setText(name);
		dlg.reflash();
		JTable orders = Screens.find(dlg, JTable.class).get(0);
		Screens.waitFor(() -> name.equals(orders.getValueAt(0, 1)));
		SwingUtilities.invokeAndWait(() -> click(dlg, "送餐"));
		dlg.dispose();
		return shown;
	}

	@Test
	public void weChatTakeOutOrderWhoseBillCannotBeOpenedIsNotSent() throws Exception {
		// opening a bill is a listed right, which this cashier is not granted
		spring.executeUpdateSql("INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('kaiTai', '开台', 5)");
		try {
			assertEquals(Arrays.asList(Screens.text("QuanXianBuZu")), sendWeChatOrder("WX31", "Wu", "0102"));
		} finally {
			spring.executeUpdateSql("DELETE FROM QuanXianZiYuan WHERE [Name] = 'kaiTai'");
		}
		assertEquals("DMD", spring.executeSqlRetObj("SELECT MaiDanZhuangTai FROM XiaoFeiDanWX WHERE XiaoFeiDanID = 'WX31'"));
	}

	@Test
	public void weChatTakeOutOrderOfADishNotOnTheMenuIsNotSent() throws Exception {
		assertEquals("[菜品 0199 不存在！]", sendWeChatOrder("WX32", "Qian", "0199").toString());
		assertEquals("DMD", spring.executeSqlRetObj("SELECT MaiDanZhuangTai FROM XiaoFeiDanWX WHERE XiaoFeiDanID = 'WX32'"));
	}

	@Test
	public void bookingListKeepsItsBillsWhileTheEventThreadIsBusy() throws Exception {
		BookDlg list = new BookDlg();
		list.initComponents();
		java.lang.reflect.Field data = BookDlg.class.getDeclaredField("data");
		data.setAccessible(true);
		// the event thread paints the list (or an action reads a row) while a reload runs: the list it reads stays the same
		CountDownLatch busy = new CountDownLatch(1), free = new CountDownLatch(1);
		Object[] shown = new Object[1];
		SwingUtilities.invokeLater(() -> {
			try {
				shown[0] = data.get(list);
				busy.countDown();
				free.await();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		busy.await();
		list.reflashTablePanelNotShow(null);
		Thread.sleep(2000);
		Object during = data.get(list);
		free.countDown();
		assertSame(shown[0], during);
		list.dispose();
	}

	@Test
	public void bookingPickedByTableIsTheOneModifiedAndDetailed() throws Exception {
		// today's pending bookings: Wu's of table 102 early this morning, Zheng's of table 101 now
		spring.executeUpdateSql("UPDATE XiaoFeiDanOrder SET MaiDanZhuangTai = 'YDYYMD' WHERE MaiDanZhuangTai = 'DMD'");
		Calendar early = Calendar.getInstance();
		early.set(Calendar.HOUR_OF_DAY, 0);
		early.set(Calendar.MINUTE, 0);
		early.set(Calendar.SECOND, 0);
		String booking = "INSERT INTO XiaoFeiDanOrder (XiaoFeiDanID, MemberName, TaiMing, RenShu, KaiTaiShiJian, JieZhangShiJian, MaiDanZhuangTai)"
				+ " VALUES (?, ?, ?, 4, ?, DATEADD(HOUR, 1, GETDATE()), 'DMD')";
		assertTrue(spring.executeUpdateSql(booking, "BK5", "Wu", "102 ", new Timestamp(early.getTimeInMillis())));
		assertTrue(spring.executeUpdateSql(booking, "BK6", "Zheng", "101 ", new Timestamp(System.currentTimeMillis())));
		BookDlg list = new BookDlg() {
			@Override
			public int showConfirmDialog(Object message) {
				return 0;
			}
		};
		list.initComponents();
		SwingUtilities.invokeAndWait(list::reflash);
		Screens.settle();
		// by table: the cashier picks Zheng's booking on 101 and modifies it
		SwingUtilities.invokeAndWait(() -> click(list, "按台查看"));
		Screens.settle();
		SwingUtilities.invokeAndWait(() -> click(list, "101"));
		SwingUtilities.invokeLater(() -> click(list, list.getStr("BookDlg.Mod")));
		BookBillDlg bill = ((DlgManager) spring.getBean("DlgManager")).getBookBillDlg();
		Screens.waitFor(bill::isVisible);
		String billID = bill.getBillID();
		SwingUtilities.invokeAndWait(() -> bill.setVisible(false));
		// and asks for its detail
		SwingUtilities.invokeLater(() -> click(list, list.getStr("BookDlg.Detail")));
		BookBillDetailDlg detail = ((DlgManager) spring.getBean("DlgManager")).getBookBillDetailDlg();
		Screens.waitFor(detail::isVisible);
		String[] preview = new String[1];
		Screens.waitFor(() -> {
			preview[0] = Screens.find(detail.getContentPane(), JLabel.class).stream().map(JLabel::getText).collect(Collectors.joining("\n"));
			return preview[0].contains("客人: ");
		});
		SwingUtilities.invokeAndWait(() -> detail.setVisible(false));
		spring.executeUpdateSql("UPDATE XiaoFeiDanOrder SET MaiDanZhuangTai = 'YDYYMD' WHERE XiaoFeiDanID IN ('BK5', 'BK6')");
		assertEquals("BK6", billID);
		assertTrue(preview[0], preview[0].contains("客人: Zheng"));
		list.dispose();
	}

	/** A late period from 22:00, which runs past midnight to the all-day period's start (the caller deletes it); gives yesterday 22:30. */
	private static Timestamp latePeriodYesterday() {
		assertTrue(spring.executeUpdateSql("INSERT INTO YongCanShiDuan (YongCanShiDuanID, YongCanShiDuanName, KuaiChiShiJian) VALUES ('02', '夜宵', '1900-01-01 22:00:00')"));
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		day.set(Calendar.HOUR_OF_DAY, 22);
		day.set(Calendar.MINUTE, 30);
		return new Timestamp(day.getTimeInMillis());
	}

	@Test
	public void weChatOrderInAPeriodPastMidnightIsListed() throws Exception {
		// an order of yesterday 22:30, in the late period
		Timestamp at = latePeriodYesterday();
		assertTrue(spring.executeUpdateSql("INSERT INTO XiaoFeiDanWX (XiaoFeiDanID, MemberName, SongCanPhone, SongCanAddr, BookTime, KaiTaiShiJian, MaiDanZhuangTai)"
				+ " VALUES ('WX26', 'Zhou', '13400000007', '3 Side St', ?, ?, 'DMD')", at, at));
		// the WeChat take-out screen set to yesterday's late period lists it
		WXBillMgrDlg dlg = new WXBillMgrDlg();
		dlg.initComponents();
		dlg.setDayType(WXBillMgrDlg.DayType.YESTERDAY, at, at);
		dlg.setCanDuanName("夜宵");
		dlg.reflash();
		Screens.settle();
		spring.executeUpdateSql("DELETE FROM YongCanShiDuan WHERE YongCanShiDuanID = '02'");
		JTable orders = Screens.find(dlg, JTable.class).get(0);
		assertEquals("Zhou", orders.getValueAt(0, 1));
		dlg.dispose();
	}

	@Test
	public void bookingInAPeriodPastMidnightIsListed() throws Exception {
		// a booking of yesterday 22:30, in the late period, kept till tomorrow
		Timestamp at = latePeriodYesterday();
		assertTrue(spring.executeUpdateSql("INSERT INTO XiaoFeiDanOrder (XiaoFeiDanID, MemberName, TaiMing, RenShu, KaiTaiShiJian, JieZhangShiJian, MaiDanZhuangTai)"
				+ " VALUES ('BK4', 'Zhou', '102 ', 4, ?, DATEADD(DAY, 1, GETDATE()), 'DMD')", at));
		// a booking list set to yesterday's late period lists it
		BookDlg list = new BookDlg();
		list.initComponents();
		list.setDayType(BookDlg.DayType.YESTERDAY, at, at);
		list.setCanDuanName("夜宵");
		SwingUtilities.invokeAndWait(list::reflash);
		Screens.settle();
		spring.executeUpdateSql("DELETE FROM YongCanShiDuan WHERE YongCanShiDuanID = '02'");
		assertEquals("Zhou", Screens.find(list, JTable.class).get(0).getValueAt(0, 1));
		list.dispose();
	}

	@Test
	public void weChatTableOrderInAPeriodPastMidnightIsListed() throws Exception {
		// a WeChat table order of yesterday 22:30, in the late period
		Timestamp at = latePeriodYesterday();
		assertTrue(spring.executeUpdateSql("INSERT INTO XiaoFeiDanWX (XiaoFeiDanID, TaiMing, MemberName, KaiTaiShiJian, BeiZhu, QTModel) VALUES ('WX27', '101', 'Zhou', ?, '下单成功', 'JLMS')", at));
		// the WeChat table-order screen set to yesterday's late period lists it
		WXTSBillMgrDlg dlg = new WXTSBillMgrDlg();
		dlg.initComponents();
		dlg.setDayType(BookDlg.DayType.YESTERDAY, at, at);
		dlg.setCanDuanName("夜宵");
		dlg.reflash();
		Screens.settle();
		spring.executeUpdateSql("DELETE FROM YongCanShiDuan WHERE YongCanShiDuanID = '02'");
		assertEquals("Zhou", Screens.find(dlg, JTable.class).get(0).getValueAt(0, 2));
		dlg.dispose();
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
		String slips = "SELECT COUNT(1) FROM Prn_PrintJob WHERE Type = 'DingJinDan'";
		Screens.waitFor(() -> ((Number) spring.executeSqlRetObj(slips)).intValue() == 1);
		assertEquals(1, ((Number) spring.executeSqlRetObj(slips)).intValue());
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

	@Test
	public void bookingListPrintsTheBookingsItShows() throws Exception {
		// two bookings of now, kept ten minutes (clear of the booking of 101 that bookedTableIsSeated makes half an hour on)
		String booking = "INSERT INTO XiaoFeiDanOrder (XiaoFeiDanID, MemberName, TaiMing, RenShu, KaiTaiShiJian, JieZhangShiJian, MaiDanZhuangTai)"
				+ " VALUES (?, ?, ?, 4, GETDATE(), DATEADD(MINUTE, 10, GETDATE()), 'DMD')";
		assertTrue(spring.executeUpdateSql(booking, "BK2", "Zhang", "101 "));
		assertTrue(spring.executeUpdateSql(booking, "BK3", "Li", "102 "));
		// the booking list, as the program keeps it, shows both; the keyword Zhang leaves his booking only
		BookDlg list = ((DlgManager) spring.getBean("DlgManager")).getBookDlg();
		SwingUtilities.invokeAndWait(list::reflash);
		JTable bookings = Screens.find(list, JTable.class).get(0);
		Screens.waitFor(() -> bookings.getValueAt(1, 1) != null);
		SwingUtilities.invokeAndWait(() -> {
			try {
				field(list, "tfGjz").setText("Zhang");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		Screens.waitFor(() -> "Zhang".equals(bookings.getValueAt(0, 1)) && bookings.getValueAt(1, 1) == null);
		assertEquals("Zhang", bookings.getValueAt(0, 1));
		assertEquals(null, bookings.getValueAt(1, 1));
		// 打印: the slip lists the booking shown, not the other
		PosTestContext.print(); // the slips of the other tests
		SwingUtilities.invokeAndWait(() -> click(list, list.getStr("BookBillDetailDlg.prn")));
		String slip = PosTestContext.print();
		assertTrue(slip, slip.contains("预订管理单") && slip.contains("Zhang") && !slip.contains("Li"));
	}

	private static SpringContextAdapter spring;
}
