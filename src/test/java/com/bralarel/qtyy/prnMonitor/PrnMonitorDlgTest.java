package com.bralarel.qtyy.prnMonitor;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.Screens;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.qtyy.PosTestContext;

import java.awt.GraphicsEnvironment;

import javax.swing.JTable;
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
}
