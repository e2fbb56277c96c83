/*
 * Shows print jobs from the database in a sortable table and lets the operator filter, move
 * through and act on them. Every change of filter, mode or job state ends in reflashCenTabPane,
 * which builds a query on a worker thread and swaps the result into data on the event thread. The
 * static PrnMonitorDlg.currOption picks between the printed history (Prn_PrintJobEx) and the
 * pending list (Prn_PrintJob), and both the query and TableModel read it. Reprint and cancel find
 * the job's PID in hidden column 8 of the selected row and then rewrite the job tables.
 */
package com.bralarel.qtyy.prnMonitor;

import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.comUtil.BeanCopyer;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobPanel extends TransparentPanel {

	public JobPanel(PrnMonitorDlg prnMonitorDlg)
	{
		this.prnMonitorDlg = prnMonitorDlg;
		init();
	}

	public void reflash() {
		reflashCenTabPane();
	}

	public Action getUpAction() {
		return new ActionForword();
	}

	public Action getDownAction() {
		return new ActionNext();
	}

	public Action getPrintedAction() {
		return new SetPrintedAction();
	}

	public Action getPrintAction() {
		return new SetPrintAction();
	}

	public Action getReprintAction() {
		return new Reprint();
	}

	public Action getCancelPrintAction() {
		return new CancelPrint();
	}

	/**
	 * The query's column order fixes the indexes used elsewhere: 0 XfdID, 1 XfdName, 2 xfcpName, 3
	 * BuMen, 4 Type, 5 CreateTime, 6 OldXfdName or PrintTime, 7 queueName, 8 PID. Only 8 headers
	 * exist, so PID is fetched but never shown.
	 */
	private void reflashCenTabPane() {
		new SwingWorker<Void, Void>() {
			private List<Object[]> newData;

			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT TOP 3000 job.XfdID\n ";
				sql += "        ,job.XfdName\n ";
				sql += "        ,job.xfcpName\n ";
				sql += "        ,job.BuMen\n ";
				sql += "        ,job.Type\n ";
				// CONVERT style 20 yields "yyyy-mm-dd hh:mi:ss" text, which Reprint parses back
				// and getValueAt trims.
				sql += "        ,CONVERT(varchar(100), job.CreateTime, 20) CreateTime\n ";
				if (PrnMonitorDlg.currOption == PrnMonitorDlg.Option.GU_ZHANG)
					sql += "        ,job.OldXfdName\n ";
				else
					sql += "        ,CONVERT(varchar(100), job.PrintTime, 20) PrintTime\n ";
				sql += "        ,queue.Name queueName\n ";
				sql += "        ,job.PID\n ";
				if (PrnMonitorDlg.currOption == PrnMonitorDlg.Option.ZHENG_CHANG)
					sql += "FROM Prn_PrintJobEx job\n ";
				else
					sql += "FROM Prn_PrintJob job\n ";
				sql += "INNER JOIN Prn_PrinterQueue queue ON queue.ID = job.PrnQueueName\n ";
				// Printed mode lists every archived job that has a PID. Any other mode lists jobs
				// that are not yet printed and are already initialised.
				if (PrnMonitorDlg.currOption == PrnMonitorDlg.Option.ZHENG_CHANG)
					sql += "WHERE job.PID IS NOT NULL\n";
				else {
					sql += "WHERE job.Printed = 0\n";
					sql += "      AND job.Inited = 1\n";
				}
				// quotes are doubled so the filter text stays a SQL literal
				if (!PopDlgBase.isNull(tfTai.getText()))
					sql += String.format("       AND job.XfdName = '%s'\n ", tfTai.getText().replace("'", "''"));
				if (!PopDlgBase.isNull(tfPrnQueue.getText()))
					sql += String.format("       AND queue.Name = '%s'\n ", tfPrnQueue.getText().replace("'", "''"));
				// The time range is applied only when a start is set. Both bounds are inclusive
				// because DATEDIFF must be at least zero on each side.
				if (beginTime != null) {
					SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					sql += String.format("       AND DATEDIFF(SECOND,'%s',job.CreateTime) >= 0\n ", sdfTime.format(beginTime));
					sql += String.format("       AND DATEDIFF(SECOND,job.CreateTime,'%s') >= 0\n ", sdfTime.format(endTime));
				}
				sql += "     AND job.XfcpName IS NOT NULL\n";
				sql += "     AND job.IsCpbml = 1\n";
				// Printed jobs show newest first, and pending jobs show oldest first.
				if (PrnMonitorDlg.currOption == PrnMonitorDlg.Option.ZHENG_CHANG)
					sql += "ORDER BY job.CreateTime DESC\n";
				else
					sql += "ORDER BY job.CreateTime ASC\n";
				newData = prnMonitorDlg.executeSqlRetList(sql);
				return null;
			}

			// If the query failed, the error is logged and the table keeps its old rows. The
			// assignment to data happens only here, on the event thread, so the model never sees a
			// half-built list.
			protected void done() {
				try {
					get();
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					return;
				}
				data = newData;
				// A structure change, rather than a data change, makes the table ask for column
				// names again, so header 6 follows the current mode.
				tableModel.fireTableStructureChanged();
				table.setOpaque(false);
				CommonFunc.fitTableColumns(table);

				// After each reload the first row is selected and scrolled into view, as long as
				// there is one.
				int idx = 0;
				if (!data.isEmpty()) {
					table.getSelectionModel().setSelectionInterval(idx, idx);
					table.scrollRectToVisible(table.getCellRect(idx, idx, true));
				}
			}
		}.execute();
	}

	/**
	 * Preferred, max and min widths are set before the current width, so the final setWidth is
	 * applied within the new limits.
	 */
	public void setColWidth(JTable table, int col, int min, int max, int preferred, int width)
	{
		table.getColumnModel().getColumn(col).setPreferredWidth(preferred);
		table.getColumnModel().getColumn(col).setMaxWidth(max);
		table.getColumnModel().getColumn(col).setMinWidth(min);
		table.getColumnModel().getColumn(col).setWidth(width);
	}

	private void init()
	{
		// The grid has 9 rows. The filter bar takes one and the table takes the other eight.
		GridBagLayoutEx gx = new GridBagLayoutEx(9, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(crtNorthPanel(), 0, 0, 1, 1);
		gx.addComponent(crtCenterPanel(), 0, 1, 1, 8);
		gx.doLayout(this);
	}

	private JPanel crtNorthPanel()
	{
		ButtonWrapper btnTime = new ButtonWrapper(new SetTimeAction(), DspTaiDlg.funcBtnBg);
		btnTime.setFont(prnMonitorDlg.getFontInBtn());
		tfTime = new JTextField();

		ButtonWrapper btnTai = new ButtonWrapper(new SetTaiAction(), DspTaiDlg.funcBtnBg);
		btnTai.setFont(prnMonitorDlg.getFontInBtn());
		tfTai = new JTextField();

		ButtonWrapper btnSetPrnQueue = new ButtonWrapper(new SetPrnQueueAction(), DspTaiDlg.funcBtnBg);
		btnSetPrnQueue.setFont(prnMonitorDlg.getFontInBtn());
		tfPrnQueue = new JTextField();

		// The 10 grid columns split as time button 0, time text 1 to 4, tai button 5, tai text 6,
		// queue button 7 and queue text 8 to 9.
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 5, 0, 0));
		gx.addComponent(btnTime, 0, 0, 1, 1);
		gx.addComponent(wapTf(tfTime), 1, 0, 4, 1);

		gx.addComponent(btnTai, 5, 0, 1, 1);
		gx.addComponent(wapTf(tfTai), 6, 0, 1, 1);

		gx.addComponent(btnSetPrnQueue, 7, 0, 1, 1);
		gx.addComponent(wapTf(tfPrnQueue), 8, 0, 2, 1);

		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	/**
	 * The 8 headers match query columns 0 to 7. getColumnName may replace header 6 depending on
	 * the mode.
	 */
	private JPanel crtCenterPanel()
	{
		colNames.add(getStr("JobPanel.billID"));
		colNames.add(getStr("JobPanel.taiID"));
		colNames.add(getStr("JobPanel.caiPing"));
		colNames.add(getStr("JobPanel.cpbm"));
		colNames.add(getStr("JobPanel.title"));
		colNames.add(getStr("JobPanel.createTime"));
		colNames.add(getStr("JobPanel.printTime"));
		colNames.add(getStr("JobPanel.printQueue"));

		// The same 50 pixel height is used for the header and for each row.
		int rowHight = 50;
		Font font = new Font(CommonFunc.getComFontName(), Font.PLAIN, 13);
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setFont(prnMonitorDlg.getFontInBtn());
		table.getTableHeader().setPreferredSize(new Dimension(0, rowHight));
		table.setRowHeight(rowHight);
		table.setFont(font);
		// table Sort
		table.setRowSorter(new TableRowSorter<TableModel>(tableModel));

		JScrollPane jsPane = new JScrollPane(table);
		jsPane.getViewport().setOpaque(false);
		jsPane.setBackground(Color.WHITE);
		jsPane.getViewport().setBackground(Color.white);
		JImagePane contentPane = new JImagePane();
		contentPane.setLayout(new BorderLayout());
		contentPane.setBackgroundImage("default.png", "Centre");
		contentPane.add(jsPane, BorderLayout.CENTER);
		return PanelWraper.getBordPanel(contentPane, PopDlgBase.BORDER_TOP, null, PopDlgBase.BORDER_BUTTOM, null);
	}

	private String getStr(String key)
	{
		return prnMonitorDlg.getStr(key);
	}

	private JPanel wapTf(JTextField tf)
	{
		JPanel ret = new ComponentWrapper(tf, AuthorizeDlg.inputFieldBg);
		tf.setFont(prnMonitorDlg.getFontInTextBox());
		tf.setHorizontalAlignment(JTextField.CENTER);
		return ret;
	}

	private class SetPrintedAction extends AbstractAction {
		public SetPrintedAction() {
			super(getStr("JobPanel.billPrinted"));
		}

		public void actionPerformed(ActionEvent e) {
			// Setting the shared static mode before refreshOption and the reload means both the
			// dialog and the new query see printed mode.
			PrnMonitorDlg.currOption = PrnMonitorDlg.Option.ZHENG_CHANG;
			prnMonitorDlg.refreshOption();

			reflashCenTabPane();
		}
	}

	private class SetPrintAction extends AbstractAction {
		public SetPrintAction() {
			super(getStr("JobPanel.billPrint"));
		}

		public void actionPerformed(ActionEvent e) {
			// Switches to the pending-jobs mode, which also changes column 6 to OldXfdName under a
			// different header.
			PrnMonitorDlg.currOption = PrnMonitorDlg.Option.GU_ZHANG;
			prnMonitorDlg.refreshOption();

			reflashCenTabPane();
		}
	}

	private class SetTimeAction extends AbstractAction {
		public SetTimeAction() {
			super(getStr("JobPanel.time"));
		}

		public void actionPerformed(ActionEvent e) {
			// The start and end times are read once setVisible(true) returns and replace the old
			// range even if nothing was picked. A null start clears the time filter and empties
			// the label.
			TimeOptionDlg dlg = prnMonitorDlg.getDlgManager().getTimeOptionDlg();
			dlg.reflash(beginTime, endTime);
			dlg.setVisible(true);

			beginTime = dlg.getBeginTime();
			endTime = dlg.getEndTime();
			if (beginTime == null)
				tfTime.setText("");
			else {
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
				// Example: a range of 9:00 to 17:30 on 3 May shows as "05-03 09:00～05-03 17:30".
				tfTime.setText(sdf.format(beginTime) + "～" + sdf.format(endTime));
			}

			reflashCenTabPane();
		}
	}

	private class SetTaiAction extends AbstractAction {
		public SetTaiAction() {
			super(getStr("JobPanel.tai"));
		}

		public void actionPerformed(ActionEvent e) {
			TaiOptionDlg dlg = prnMonitorDlg.getDlgManager().getTaiOptionDlg();
			dlg.reflash();
			dlg.setVisible(true);
			// When the dialog reports no change, the filter text and the table are left as they
			// are.
			if (!dlg.isDataChanged())
				return;

			tfTai.setText(dlg.getCurTaiName());
			reflashCenTabPane();
		}
	}

	private class SetPrnQueueAction extends AbstractAction {
		public SetPrnQueueAction() {
			super(getStr("JobPanel.prnQueue"));
		}

		public void actionPerformed(ActionEvent e) {
			PrnQueOptionDlg dlg = prnMonitorDlg.getDlgManager().getPrnQueOptionDlg();
			dlg.reflash();
			dlg.setVisible(true);
			// As with the tai filter, the chosen queue name is copied into the text field only on
			// a change, and the query then reads it from there.
			if (!dlg.isDataChanged())
				return;

			tfPrnQueue.setText(dlg.getCurQueName());
			reflashCenTabPane();
		}
	}

	private class Reprint extends AbstractAction {
		public Reprint() {
			super(prnMonitorDlg.getStr("JobPanel.reprint"));
		}

		@SuppressWarnings("unused")
		@Override
		public void actionPerformed(ActionEvent e) {
			int idx = table.getSelectedRow();
			if (idx == -1) {
				prnMonitorDlg.showMessageDialog(prnMonitorDlg.getStr("JobPanel.selJob"));
				return;
			}
			// Selection indexes are view indexes under the row sorter, so they must be converted
			// before indexing data.
			idx = table.convertRowIndexToModel(idx);
			Integer jobPid = (Integer) data.get(idx)[8];
			
			
			{// limit time
				// The time comes from the raw row, which still has the year, not from the trimmed
				// text the table shows.
				String strTime = (String) data.get(idx)[5];
				SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date time = sdfTime.parse(strTime);
					// The limit is 4 * 3600 * 1000 = 14,400,000 ms. A job created exactly four
					// hours ago is already refused. A time that cannot be parsed is only logged,
					// and the reprint goes on.
					if (System.currentTimeMillis() - time.getTime() >= 4 * 3600 * 1000) {
						prnMonitorDlg.showMessageDialog(prnMonitorDlg.getStr("JobPanel.only4Hour"));
						return;
					}
				} catch (ParseException e1) {
					logger.error(StackTraceToString.getExceptionTrace(e1));
				}
			}

			String xfcpName = (String) data.get(idx)[2];
			int option = prnMonitorDlg.showConfirmDialog(prnMonitorDlg.getMessageSource().getMessage("JobPanel.repintTips", new String[]{xfcpName}));
			// Any answer other than OK aborts.
			if (JOptionPane.OK_OPTION != option)
				return;

			BeanCopyer bc = new BeanCopyer();
			bc.setSessionFactory(prnMonitorDlg.getSessionFactory());
			// copy returns a PID, and the reset below targets that returned PID rather than the
			// selected row's own PID.
			jobPid = bc.copy("Prn_PrintJob", "Ex", "", jobPid);

			String sql = "";
			// The reset clears Printed and Inited. The pending list requires Inited = 1, so the
			// job shows up there only once Inited is set back to 1.
			sql += "UPDATE Prn_PrintJob\n";
			sql += "SET Printed = 0\n";
			sql += "    ,Inited = 0\n";
			sql += "    ,[Name] = ''\n";
			sql += "    ,PrintTime = NULL\n";
			sql += "    ,CurPrinterPID = NULL\n";
			sql += String.format("WHERE PID = %d\n", jobPid);
			prnMonitorDlg.executeUpdateSql(sql);

			reflashCenTabPane();
		}
	}

	private class CancelPrint extends AbstractAction {
		public CancelPrint() {
			super(prnMonitorDlg.getStr("JobPanel.cancelPrint"));
		}

		@SuppressWarnings("unused")
		@Override
		public void actionPerformed(ActionEvent e) {
			int idx = table.getSelectedRow();
			if (idx == -1) {
				prnMonitorDlg.showMessageDialog(prnMonitorDlg.getStr("JobPanel.selJob"));
				return;
			}
			idx = table.convertRowIndexToModel(idx);
			String xfcpName = (String) data.get(idx)[2];
			int option = prnMonitorDlg.showConfirmDialog(prnMonitorDlg.getMessageSource().getMessage("JobPanel.cancelTips", new String[]{xfcpName}));
			if (JOptionPane.OK_OPTION != option)
				return;
			// The PID is read only after the user confirms. Cancelling the dialog changes nothing.
			Integer jobPid = (Integer) data.get(idx)[8];
			{
				// Marking the job printed removes it from the pending query (Printed = 0).
				String sql = "";
				sql += "UPDATE Prn_PrintJob\n";
				sql += "SET Printed = 1\n";
				sql += String.format("WHERE PID = %d\n", jobPid);
				prnMonitorDlg.executeUpdateSql(sql);
			}
			{
				// The copy runs after the UPDATE, so the row it reads is already marked printed.
				// The PID it returns is not used here.
				BeanCopyer bc = new BeanCopyer();
				bc.setSessionFactory(prnMonitorDlg.getSessionFactory());
				bc.copy("Prn_PrintJob", "", "Ex", jobPid);
			}
			reflashCenTabPane();
		}
	}

	private class ActionForword extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			// Moves the selection up one row. getSelectedRow is -1 when nothing is selected, so -2
			// fails the bounds check and the action does nothing. The same happens on the first
			// row.
			int curRow = table.getSelectedRow();
			if (--curRow < 0 || curRow >= data.size())
				return;
			table.getSelectionModel().setSelectionInterval(curRow, curRow);
			table.scrollRectToVisible(table.getCellRect(curRow, 0, true));
		}
	}

	private class ActionNext extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			// Moves the selection down one row. With no selection, -1 becomes 0, so the first row
			// is selected. On the last row the index reaches data.size() and nothing happens.
			int curRow = table.getSelectedRow();
			if (++curRow < 0 || curRow >= data.size())
				return;
			table.getSelectionModel().setSelectionInterval(curRow, curRow);
			table.scrollRectToVisible(table.getCellRect(curRow, 0, true));
		}
	}

	/**
	 * A read-only view over data. It has no PID column, and every value is reported as a String
	 * for rendering and sorting.
	 */
	private class TableModel extends AbstractTableModel {

		@Override
		public int getColumnCount()
		{
			return colNames.size();
		}

		@Override
		public Class<?> getColumnClass(int col)
		{
			return String.class;
		}

		@Override
		public String getColumnName(int col)
		{
			// In pending mode, column 6 holds OldXfdName, so it gets its own header.
			if (col == 6 && PrnMonitorDlg.currOption == PrnMonitorDlg.Option.GU_ZHANG)
				return getStr("JobPanel.staffTime");
			return colNames.get(col);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int colIndex)
		{
			return false;
		}

		@Override
		public int getRowCount()
		{
			return data.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int colIndex)
		{
			Object[] vObjects = data.get(rowIndex);
			Object value = vObjects[colIndex];
			// Null values are returned as they are, before any substring or enum conversion.
			if (value == null)
				return null;
			if (colIndex == 0) {
				String str = (String) value;
				// Drops the first five characters of the bill ID.
				str = str.substring(5);
				return str;
			} else if (colIndex == 5 || (colIndex == 6 && PrnMonitorDlg.currOption == PrnMonitorDlg.Option.ZHENG_CHANG)) {
				String str = (String) value;
				// Removing "yyyy-" turns "2024-05-03 09:00:00" into "05-03 09:00:00". Column 6 is
				// trimmed only in printed mode, where it holds PrintTime.
				str = str.substring(5);
				return str;
			} else if (colIndex == 4) {
				// The stored Type name is turned into a PrintBillType with valueOf, and then into
				// display text through IWD. A name that matches no constant makes valueOf throw an
				// IllegalArgumentException.
				value = PrintBillType.valueOf((String) value);
				IWD iwd = IWD.getInstance();
				value = PrintBillType.convertToString((PrintBillType) value, iwd);
			}

			return value;
		}

	}

	private JTextField tfTime;
	private JTextField tfTai;
	private JTextField tfPrnQueue;
	/**
	 * The time range chosen in the time dialog. A null beginTime means no time filter.
	 */
	private Date beginTime;
	private Date endTime;
	private CommonTable table;
	private TableModel tableModel;
	/**
	 * Rows as returned by the query, with 9 values each. The list is replaced as a whole by each
	 * reload and never changed in place.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private Vector<String> colNames = new Vector<String>();
	private PrnMonitorDlg prnMonitorDlg;
	protected Logger logger = LoggerFactory.getLogger(this.getClass());

}
