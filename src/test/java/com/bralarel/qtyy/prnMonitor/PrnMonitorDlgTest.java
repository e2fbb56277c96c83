package com.bralarel.qtyy.prnMonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.Screens;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.qtyy.PosTestContext;
import com.bralarel.qtyy.gui.com.ButtonWrapper;

import java.awt.GraphicsEnvironment;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The print monitor (under a display): its printed list (JobPanel.billPrinted) shows the kitchen slips
 * that the print server moved to Prn_PrintJobEx, with their table, dish and queue.
 */
public class PrnMonitorDlgTest {
	@Test
	public void printedListShowsAPrintedKitchenSlip() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		// a kitchen slip of table 101 printed from the kitchen queue, as the print server leaves it
		SpringContextAdapter.getInstance().executeUpdateSql("INSERT INTO Prn_PrintJobEx (Type, CreateTime, PrintTime, Printed, Inited, IsCpbml,"
				+ " XfdID, XfdName, XfcpName, PrnQueueName) VALUES ('OrderMenu', GETDATE(), GETDATE(), 1, 1, 1, 'B9001', '101', '宫保鸡丁', '12')");

		PrnMonitorDlg dlg = new PrnMonitorDlg();
		dlg.initComponents();
		SwingUtilities.invokeAndWait(() -> {
			dlg.reflash();
			Screens.click(dlg.getContentPane(), dlg.getStr("JobPanel.billPrinted"));
		});
		JTable table = Screens.find(dlg.getContentPane(), JTable.class).get(0);
		Screens.waitFor(() -> table.getRowCount() > 0);
		assertEquals(1, table.getRowCount());
		assertEquals("101", table.getValueAt(0, 1));
		assertEquals("宫保鸡丁", table.getValueAt(0, 2));
		assertEquals("厨房打印队列", table.getValueAt(0, 7));
		dlg.dispose();
	}

	@Test
	public void cancelPrintInASortedListCancelsTheSelectedSlip() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		// two pending kitchen slips of table T60, the older one first in the list
		for (String[] slip : new String[][] { { "DATEADD(SECOND, -5, GETDATE())", "凉拌黄瓜" }, { "GETDATE()", "酸辣土豆丝" } })
			SpringContextAdapter.getInstance().executeUpdateSql(String.format("INSERT INTO Prn_PrintJob (Type, CreateTime, Printed, Inited, IsCpbml,"
					+ " XfdID, XfdName, XfcpName, PrnQueueName) VALUES ('OrderMenu', %s, 0, 1, 1, 'B9002', 'T60', '%s', '12')", slip[0], slip[1]));
		PrnMonitorDlg dlg = new PrnMonitorDlg() {
			@Override
			public int showConfirmDialog(Object message) {
				return 0;
			}
		};
		dlg.initComponents();
		SwingUtilities.invokeAndWait(() -> {
			Screens.<JTextField>field(Screens.field(dlg, "jobPanel"), "tfTai").setText("T60");
			dlg.reflash();
		});
		JTable table = Screens.find(dlg.getContentPane(), JTable.class).get(0);
		Screens.waitFor(() -> table.getRowCount() == 2);
		// sorted by creation time, newest first, the newer slip is on top; the cashier cancels it
		SwingUtilities.invokeAndWait(() -> {
			table.getRowSorter().toggleSortOrder(5);
			table.getRowSorter().toggleSortOrder(5);
			table.setRowSelectionInterval(0, 0);
			Screens.click(dlg.getContentPane(), dlg.getStr("JobPanel.cancelPrint"));
		});
		Screens.waitFor(() -> table.getRowCount() == 1);
		assertEquals("凉拌黄瓜", table.getValueAt(0, 2));
		dlg.dispose();
	}

	@Test
	public void pageDownInTheForwardDialogShowsTheNextPageOfQueues() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		// 30 more queues: with the seed's kitchen and label queues 32 targets for the cashier queue, 30 a page
		for (int i = 1; i <= 30; i++)
			SpringContextAdapter.getInstance().executeUpdateSql(String.format("INSERT INTO Prn_PrinterQueue (ID, Name, PrnLabel, TranByMan)"
					+ " VALUES ('F%02d', '转移队列%02d', 0, 0)", i, i));
		JobForwardDlg dlg = new JobForwardDlg();
		try {
			dlg.initComponents();
			dlg.reflash("11");
			Screens.waitFor(() -> Screens.find(dlg.getContentPane(), ButtonWrapper.class).size() > 30);
			SwingUtilities.invokeAndWait(() -> {
				for (ButtonWrapper b : Screens.find(dlg.getContentPane(), ButtonWrapper.class))
					if ("navigation/down1.png".equals(b.getBgPath())) b.doClick();
			});
			assertTrue(Screens.find(dlg.getContentPane(), ButtonWrapper.class).stream().anyMatch(b -> "转移队列30".equals(b.getText())));
		} finally {
			dlg.dispose();
			SpringContextAdapter.getInstance().executeUpdateSql("DELETE FROM Prn_PrinterQueue WHERE ID LIKE 'F%'");
		}
	}
}
