package com.bralarel.client.DaYinGuanLi;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.client.ComCompent.DspTaiQuCaiPinDlg;
import com.bralarel.client.DaYinGuanLi.Prn_Department.DspPrn_DepartmentDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.global.GlobalInfo;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The printing module's setup screens, each taken from the module's own button: the links they
 * make between workstations, departments, queues, printers, dish categories and table areas land
 * in the database.
 */
public class DaYinGuanLiSetupTest {
	private static DaYinGuanLi module;
	private final SpringContextAdapter spring = SpringContextAdapter.getInstance();

	@Before
	public void start() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		if (module == null) {
			module = new DaYinGuanLi();
			SwingUtilities.invokeAndWait(module::init);
		}
	}

	/** Workstation screen: a kitchen department moved to the workstation's list is linked to it. */
	@Test
	public void workstationGetsADepartment() throws Exception {
		FunctionItemBase screen = Screens.open(module, DspPrn_WorkStationDlg.class);
		pickRowThenMove(screen, "usableCPBMList", "ToCPBMLeft");
		assertEquals(1, count("SELECT COUNT(*) FROM Prn_WsAndDet wd INNER JOIN Prn_Department d ON wd.Department = d.PID WHERE d.ID = '01'"));
	}

	/** Printer queue screen: the label printer is added as the till queue's standby printer. */
	@Test
	public void queueGetsAStandbyPrinter() throws Exception {
		FunctionItemBase screen = Screens.open(module, DspPrn_PrinterQueueDlg.class);
		pickRowThenMove(screen, "optionalList", "StandbyToLeftBtn");
		assertEquals(1, count("SELECT COUNT(*) FROM Prn_PrinterAndQueue pq INNER JOIN Prn_PrinterQueue q ON pq.StandbyQueue = q.PID"
				+ " INNER JOIN Prn_Printer p ON pq.Printer = p.PID WHERE q.ID = '11' AND p.ID = '12'"));
	}

	/** Printer screen: the driver printer's paper width is saved. */
	@Test
	public void printerPaperWidthIsSaved() throws Exception {
		FunctionItemBase screen = Screens.open(module, DspPrn_PrinterDlg.class);
		JTable table = Screens.find(Screens.panel(screen), JTable.class).get(0);
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		SwingUtilities.invokeAndWait(() -> {
			((ParaForInputBase) Screens.field(screen, "paraWidthMargin")).setValue(new BigDecimal("58"));
			((JButton) Screens.field(screen, "btnSave")).doClick();
		});
		Screens.waitFor(() -> count("SELECT COUNT(*) FROM Prn_Printer WHERE ID = '11' AND PaperWidth = 58") == 1);
		assertEquals(1, count("SELECT COUNT(*) FROM Prn_Printer WHERE ID = '11' AND PaperWidth = 58"));
	}

	/** Print department screen: the kitchen department gets a second queue. */
	@Test
	public void printDepartmentGetsAQueue() throws Exception {
		FunctionItemBase screen = Screens.open(module, DspPrn_DepartmentDlg.class);
		pickRowThenMove(screen, "optionalList", "ToLeftAction");
		assertEquals(2, count("SELECT COUNT(*) FROM Prn_QueueAndOthers qo INNER JOIN Prn_Department d ON qo.Department = d.PID WHERE d.ID = '01'"));
	}

	/** Floor ticket screen: the workstation gets a second queue. */
	@Test
	public void floorTicketsGetAQueue() throws Exception {
		FunctionItemBase screen = Screens.open(module, DspLmDan.class);
		pickRowThenMove(screen, "optionalList", "ToLeftAction");
		Screens.waitFor(() -> count("SELECT COUNT(*) FROM Prn_QueueAndOthers WHERE WorkStation IS NOT NULL") == 2);
		assertEquals(2, count("SELECT COUNT(*) FROM Prn_QueueAndOthers WHERE WorkStation IS NOT NULL"));
	}

	/** WeChat ticket screen: it makes the takeaway table area, whose tickets then go to a queue. */
	@Test
	public void wechatTicketsGoToAQueue() throws Exception {
		FunctionItemBase screen = Screens.open(module, DspWXLDan.class);
		String area = spring.getMessageSource().getMessage("FangTaiGuanLi.wmt");
		JTable table = Screens.find(Screens.panel(screen), JTable.class).get(0);
		Screens.waitFor(() -> table.getRowCount() > 0);
		int row = -1;
		for (int i = 0; i < table.getRowCount(); i++) {
			if (area.equals(table.getValueAt(i, 1))) row = i;
		}
		int selected = row;
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(selected, selected));
		move(screen, "optionalList", "ToLeftAction");
		String sql = "SELECT COUNT(*) FROM Prn_QueueAndOthers qo INNER JOIN ZuoTaiQuYu a ON qo.TblArea = a.PID WHERE a.ZuoTaiQuYuName = ?";
		Screens.waitFor(() -> count(sql, area) == 1);
		assertEquals(1, count(sql, area));
	}

	/** Department set screen: a set added by name, holding every department and a queue, is saved. */
	@Test
	public void departmentSetIsSavedWithItsDepartmentsAndQueue() throws Exception {
		FunctionItemBase screen = Screens.open(module, DspPrn_DepartmentSetDlg.class);
		Container panel = Screens.panel(screen);
		Screens.input = "set A";
		Screens.answerYes();
		SwingUtilities.invokeAndWait(() -> Screens.actionButton(panel, "AddAction").doClick());
		JList<?> optionalQueues = Screens.field(screen, "optionalQueueList");
		javax.swing.DefaultListModel<?> departments = Screens.field(screen, "cpbmSeleteModel");
		JList<?> sets = Screens.field(screen, "hcjList");
		BooleanSupplier shown = () -> "set A".equals(sets.getSelectedValue()) && optionalQueues.getModel().getSize() > 0 && departments.size() > 0;
		// the added set's lists load in a chain of background steps, each emptying its list first
		Screens.waitFor(shown);
		Screens.settle();
		Screens.waitFor(shown);
		SwingUtilities.invokeAndWait(() -> {
			Screens.actionButton(panel, "DepartmentAllToLeftBtn").doClick();
			optionalQueues.setSelectedIndex(0);
			Screens.actionButton(panel, "QueueToLeftBtn").doClick();
		});
		SwingUtilities.invokeAndWait(() -> Screens.actionButton(panel, "SaveAction").doClick());
		String sql = "SELECT COUNT(*) FROM Prn_DepartmentAndSet ds INNER JOIN Prn_DepartmentSet s ON ds.HuaCaiJ = s.PID WHERE s.Name = 'set A'";
		String queueSql = "SELECT COUNT(*) FROM Prn_QueueAndOthers qo INNER JOIN Prn_DepartmentSet s ON qo.DepartmentSet = s.PID WHERE s.Name = 'set A'";
		// the save's worker writes the departments, then the queue
		Screens.waitFor(() -> count(sql) > 0 && count(queueSql) > 0);
		assertEquals(1, count(sql));
		assertEquals(1, count(queueSql));
	}

	/** Department set screen: a department moved into a new set and out again before saving is not saved. */
	@Test
	public void departmentMovedBackBeforeSavingIsNotSaved() throws Exception {
		FunctionItemBase screen = Screens.open(module, DspPrn_DepartmentSetDlg.class);
		Container panel = Screens.panel(screen);
		Screens.input = "set B";
		Screens.answerYes();
		SwingUtilities.invokeAndWait(() -> Screens.actionButton(panel, "AddAction").doClick());
		JList<?> queues = Screens.field(screen, "optionalQueueList");
		JList<?> departments = Screens.field(screen, "cpbmSeleteList");
		JList<?> sets = Screens.field(screen, "hcjList");
		BooleanSupplier shown = () -> "set B".equals(sets.getSelectedValue()) && queues.getModel().getSize() > 0 && departments.getModel().getSize() > 0;
		Screens.waitFor(shown);
		Screens.settle();
		Screens.waitFor(shown);
		move(screen, "optionalQueueList", "QueueToLeftBtn");
		move(screen, "cpbmSeleteList", "DepartmentToLeftBtn");
		move(screen, "cpbmList", "DepartmentToRightBtn");
		SwingUtilities.invokeAndWait(() -> Screens.actionButton(panel, "SaveAction").doClick());
		// the save's worker writes the departments, then the queue
		Screens.waitFor(() -> count("SELECT COUNT(*) FROM Prn_QueueAndOthers qo INNER JOIN Prn_DepartmentSet s ON qo.DepartmentSet = s.PID WHERE s.Name = 'set B'") > 0);
		Screens.settle();
		int saved = count("SELECT COUNT(*) FROM Prn_DepartmentAndSet ds INNER JOIN Prn_DepartmentSet s ON ds.HuaCaiJ = s.PID WHERE s.Name = 'set B'");
		// the screen reselects its first set on a reload, so a second set would upset the other tests
		for (String t : new String[] { "Prn_QueueAndOthers WHERE DepartmentSet", "Prn_DepartmentAndSet WHERE HuaCaiJ", "Prn_DepartmentSet WHERE PID" })
			spring.executeUpdateSql("DELETE FROM " + t + " IN (SELECT PID FROM Prn_DepartmentSet WHERE Name = 'set B')");
		assertEquals(0, saved);
	}

	/** Dish-to-department screen: the category's department for a table area is saved. */
	@Test
	public void dishCategoryGoesToTheKitchenInATableArea() throws Exception {
		FunctionItemBase screen = Screens.open(module, DspTaiQuCaiPinDlg.class);
		Container panel = Screens.panel(screen);
		JTable table = Screens.field(screen, "table");
		Screens.waitFor(() -> table.getRowCount() > 0 && table.getColumnCount() > 2);
		SwingUtilities.invokeAndWait(() -> {
			Screens.actionButton(panel, "EditAction").doClick();
			table.getModel().setValueAt("厨房", 0, 2);
			Screens.actionButton(panel, "SaveAction").doClick();
		});
		assertEquals(1, count("SELECT COUNT(*) FROM TaiQuCaiPin t INNER JOIN Prn_Department d ON t.ChuPingBM = d.PID"
				+ " WHERE t.ZuoTaiQuY IS NOT NULL AND t.CaiPingDaiL IS NOT NULL AND d.ID = '01'"));
	}

	/** Picks the screen table's first row, then moves the first of the list's entries with the action's button. */
	private static void pickRowThenMove(FunctionItemBase screen, String list, String action) throws Exception {
		JTable table = Screens.find(Screens.panel(screen), JTable.class).get(0);
		Screens.waitFor(() -> table.getRowCount() > 0);
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		move(screen, list, action);
	}

	private static void move(FunctionItemBase screen, String list, String action) throws Exception {
		JList<?> from = Screens.field(screen, list);
		Screens.waitFor(() -> from.getModel().getSize() > 0);
		SwingUtilities.invokeAndWait(() -> {
			from.setSelectedIndex(0);
			Screens.actionButton(Screens.panel(screen), action).doClick();
		});
	}

	private int count(String sql, Object... params) {
		return ((Number) spring.executeSqlRetObj(sql, params)).intValue();
	}
}
