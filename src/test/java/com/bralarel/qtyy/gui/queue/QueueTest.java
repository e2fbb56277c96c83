/*
 * Two display-only tests check queue screens against the seeded test context, each first starting
 * the context and making staff 0000 the current user. The first adds a table type with two tables,
 * opens a bill on one, and reads that type's button counts from the table-selection dialog by
 * reflection. The second moves the business date while the queue dialog is open and waits until
 * each day's waiting guest is marked Called.
 */
package com.bralarel.qtyy.gui.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.Screens;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.qtyy.PosTestContext;
import com.bralarel.qtyy.gui.com.ButtonWrapper;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;

/**
 * The queue's table view (TblPanel, as SelTblDlg shows it): a table type that takes queued guests
 * shows a button with its free and all tables, while an open bill holds one of them.
 */
public class QueueTest {
	@Test
	public void tableTypeShowsItsFreeAndAllTables() throws Exception {
		// Without a display the test is skipped rather than failed, since the dialogs need a
		// screen.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		// The second insert cross-joins a two-row union with area '01' and type 'Q', so type 'Q'
		// gets exactly the tables Q1 and Q2.
		for (String sql : new String[] {
				"INSERT INTO ZuoTaiLeiXing (ZuoTaiLeiXingID, ZuoTaiLeiXingName, FuWuFeiLv, ZuiDiXiaoFei, AllowePeople) VALUES ('Q', '排队台', 0, 0, 4)",
				"INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu, LeiXing) SELECT z.ID, z.ID, q.PID, t.PID FROM ZuoTaiQuYu q, ZuoTaiLeiXing t,"
						+ " (SELECT 'Q1' ID UNION SELECT 'Q2') z WHERE q.ZuoTaiQuYuID = '01' AND t.ZuoTaiLeiXingID = 'Q'" })
			assertTrue(sql, spring.executeUpdateSql(sql));
		KaiTaiAction kaiTai = spring.getActionManager().getKaiTaiAction();
		kaiTai.setTaiHao("Q1");
		kaiTai.setRenShu(2);
		// Opening Q1 for 2 guests leaves one of the type's two tables idle, which the counts
		// checked below depend on.
		assertSame(ActionBase.SUCCESS, kaiTai.execute());

		SelTblDlg dlg = new SelTblDlg();
		dlg.initComponents();
		List<Object[]> types = new ArrayList<Object[]>();
		// the view lays its type buttons out in a worker: wait until the queue's type is among them
		Screens.waitFor(() -> typeButtons(dlg, types).stream().anyMatch(t -> "排队台".equals(t[0])));
		Object[] queue = null;
		for (Object[] t : types) if ("排队台".equals(t[0])) queue = t;
		// The counts are the button's busyNum and allNum fields; with Q1 open and Q2 idle they
		// read 1 and 2.
		assertEquals(1, queue[1]);
		assertEquals(2, queue[2]);
		dlg.dispose();
	}

	@Test
	public void callingGoesOnWithTheNextBusinessDay() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		QJCSManager qjcs = spring.getQjcsManager();
		// The business date starts on the day that C001's YingYeRiQi carries.
		qjcs.setDateValue(QJCSManager.g_DateOfBusiness, Timestamp.valueOf("2026-03-02 00:00:00"));
		QueueDlg dlg = new QueueDlg();
		dlg.initComponents();
		String insert = "INSERT INTO Bi_QueueBill ([ID], TblName, Status, YingYeRiQi, BeginTime) VALUES (?, '101', 'DD', ?, CURRENT_TIMESTAMP)";
		String called = "SELECT COUNT(1) FROM Bi_QueueBill WHERE [ID] = ? AND Called = 1";
		// a waiting guest of the day is called; the day ends, and a guest of the next day waits
		spring.executeUpdateSql(insert, "C001", Timestamp.valueOf("2026-03-02 00:00:00"));
		Screens.waitFor(() -> ((Number) spring.executeSqlRetObj(called, "C001")).intValue() == 1);
		// The date moves only after C001 is called, so C002, dated the next day, shows that
		// calling carries on after the day changes.
		qjcs.setDateValue(QJCSManager.g_DateOfBusiness, Timestamp.valueOf("2026-03-03 00:00:00"));
		spring.executeUpdateSql(insert, "C002", Timestamp.valueOf("2026-03-03 00:00:00"));
		Screens.waitFor(() -> ((Number) spring.executeSqlRetObj(called, "C002")).intValue() == 1);
		assertEquals(1, ((Number) spring.executeSqlRetObj(called, "C002")).intValue());
		dlg.dispose();
	}

	/** name, free and all tables of each table type button */
	private static List<Object[]> typeButtons(SelTblDlg dlg, List<Object[]> found) {
		// The list is emptied on every poll, so repeated scans never pile up duplicate entries;
		// the caller's list holds only the latest scan.
		found.clear();
		try {
			for (ButtonWrapper b : Screens.find(dlg.getContentPane(), ButtonWrapper.class)) {
				// Buttons match on the simple class name TblTypeBtn; other ButtonWrapper buttons
				// are skipped.
				if (!b.getClass().getSimpleName().equals("TblTypeBtn")) continue;
				Object[] v = new Object[3];
				String[] names = { "name", "busyNum", "allNum" };
				for (int i = 0; i < 3; i++) {
					// getDeclaredField sees only fields declared on that exact class, and a
					// missing one ends as the RuntimeException below.
					Field f = b.getClass().getDeclaredField(names[i]);
					f.setAccessible(true);
					v[i] = f.get(b);
				}
				found.add(v);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return found;
	}
}
