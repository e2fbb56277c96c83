/*
 * Tests the kitchen serving screen against seeded data. The first test opens table 101, orders two
 * of dish 0102, sends the order and reads back the new dish row's PID. It then drives HuaCaiDlg:
 * it lists the row as not served, feeds it a scan, and checks the database and both lists. The
 * second test checks that the serving dialog does nothing when OK is pressed with an empty
 * quantity. `listed` reads dish PIDs off the screen's buttons, and `click` presses buttons by
 * their text.
 */
package com.bralarel.qtyy.huaCai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.Screens;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.ActionManager;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiAction;
import com.bralarel.framework.actions.danCaoZuo.SongDanAction;
import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.qtyy.PosTestContext;
import com.bralarel.qtyy.gui.com.ButtonWrapper;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Assume;
import org.junit.Test;

/**
 * The kitchen screen HuaCaiDlg (under a display): a dish sent from table 101 (the seeded rice, made
 * in the seeded kitchen, which this workstation serves) is listed as not served; scanned at the
 * screen it counts as served in full and moves to the served list.
 */
public class HuaCaiDlgTest {

	@Test
	public void scannedDishIsMarkedServed() throws Exception {
		// Assume makes JUnit skip, not fail, the test when there is no display to build the
		// dialogs on.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		// The cross join inserts one row per matching workstation and department pair, so it
		// inserts exactly one row when each ID matches one row.
		assertTrue(spring.executeUpdateSql("INSERT INTO Prn_WsAndDet (WorkStation, Department) SELECT w.PID, d.PID"
				+ " FROM Prn_WorkStation w, Prn_Department d WHERE w.ID = '1' AND d.ID = '01'"));
		ActionManager am = spring.getActionManager();
		KaiTaiAction kt = am.getKaiTaiAction();
		kt.setTaiHao("101");
		assertSame(ActionBase.SUCCESS, kt.execute());
		DianCaiAction dc = am.getDianCaiAction();
		// Later actions locate the bill by the number KaiTaiAction generated.
		dc.setXfdId(kt.getXiaoFeiDanHao());
		dc.setCaiPingID("0102");
		dc.setDianCaiShuLiang(new BigDecimal("2"));
		assertSame(ActionBase.SUCCESS, dc.execute());
		SongDanAction sd = am.getSongDanAction();
		sd.setXfdID(kt.getXiaoFeiDanHao());
		assertSame(ActionBase.SUCCESS, sd.execute());
		// This is the PID that the screen's buttons carry and that the scan types.
		Integer pid = (Integer) spring.executeSqlRetObj(String.format("SELECT xfcp.PID FROM XiaoFeiCaiPing xfcp INNER JOIN XiaoFeiDan xfd"
				+ " ON xfcp.XiaoFeiD = xfd.PID WHERE xfd.XiaoFeiDanID = '%s'", kt.getXiaoFeiDanHao()));

		HuaCaiDlg dlg = new HuaCaiDlg();
		dlg.initComponents();
		click(dlg, dlg.getStr("HuaCaiDlg.dspWeiShangFood"));
		CaiPane pane = dlg.getCaiPane();
		// The assertion that follows still fails the test if the wait ends without the dish
		// listed.
		Screens.waitFor(() -> listed(pane).contains(pid));
		assertTrue(listed(pane).contains(pid));

		// the scanner types the dish's number into the screen's hidden field and ends with Enter
		JTextField scan = Screens.find(pane, JTextField.class).get(0);
		scan.setText(String.valueOf(pid));
		// The listeners are called directly on this thread instead of through the event queue, so
		// the Enter handling has started before the next wait.
		for (KeyListener l : scan.getKeyListeners())
			l.keyPressed(new KeyEvent(scan, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		Screens.waitFor(() -> !listed(pane).contains(pid));
		assertFalse(listed(pane).contains(pid));
		// compareTo ignores scale, so a stored 2.00 still equals 2.
		assertEquals(0, new BigDecimal("2").compareTo((BigDecimal) spring.executeSqlRetObj(
				String.format("SELECT YiShangCaiShuLiang FROM XiaoFeiCaiPing WHERE PID = %d", pid))));
		click(dlg, dlg.getStr("HuaCaiDlg.dspYiShangFood"));
		Screens.waitFor(() -> listed(pane).contains(pid));
		assertTrue(listed(pane).contains(pid));
	}

	/** The serving dialog with its quantity field emptied: OK is ignored, without an error. */
	@Test
	public void emptyServingQuantityIsIgnored() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		CaiToTaiDlg dlg = new CaiToTaiDlg();
		dlg.initComponents();
		// With the quantity field empty, pressing OK must leave the dialog's data-changed flag
		// unset.
		dlg.numField.setText("");
		for (JButton b : Screens.find(dlg, JButton.class))
			if (dlg.getStr("QueDing").equals(b.getText()))
				b.doClick();
		assertFalse(dlg.isDataChanged());
	}

	/** The dishes (XiaoFeiCaiPing.PID) whose buttons the kitchen screen shows. */
	private static Set<Integer> listed(CaiPane pane) {
		// The set collapses buttons that share a PID.
		Set<Integer> pids = new HashSet<Integer>();
		for (int i = 0; i < pane.getCaiPinPane().getBtnNum(); i++) {
			ButtonWrapper btn = pane.getCaiPinPane().getBtnAt(i);
			// The cast assumes every button's action is a ShangCaiAction; any other action throws
			// ClassCastException.
			pids.add(((CaiPane.ShangCaiAction) ((JButton) btn.getComponet()).getAction()).xfcpPID);
		}
		return pids;
	}

	private static void click(HuaCaiDlg dlg, String text) {
		// Every button whose text matches is clicked, and none is clicked if nothing matches.
		for (JButton b : Screens.find(dlg, JButton.class))
			if (text.equals(b.getText()))
				b.doClick();
	}
}
