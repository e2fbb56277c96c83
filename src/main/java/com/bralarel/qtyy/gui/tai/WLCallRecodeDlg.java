/*
 * A modal, undecorated popup with rounded corners lists table call messages from the last 30
 * minutes and lets staff switch between unhandled and handled views, settle a table's bill, mark
 * messages handled and close. reflashTbl runs the query in a SwingWorker and swaps the result into
 * the shared data list once it finishes. The table model, the cell renderer and every action read
 * that list by row index; each row holds the time, the display message, the table ID and the table
 * name. Closing through QuitAction or RemoveInfoAction writes Handled = 1 and refreshes the table
 * panel of DspTaiDlg.
 */
package com.bralarel.qtyy.gui.tai;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.MaiDanAction;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.book.BookDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class WLCallRecodeDlg extends PopDlgBase {
	public WLCallRecodeDlg() {
		super();
	}

	public WLCallRecodeDlg(Window window) {
		super(window);
	}

	@Override
	public void initComponents() {
		// The title takes one grid cell, the table seven and the button bar one, giving nine cells
		// stacked in one column.
		GridBagLayoutEx gx = new GridBagLayoutEx(9, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(crtNorthPanel(), 0, 0, 1, 1);
		gx.addComponent(crtCenterPanel(), 0, 1, 1, 7);
		gx.addComponent(crtSouthPanel(), 0, 8, 1, 1);

		TransparentPanel contentPanel = new TransparentPanel();
		gx.doLayout(contentPanel);

		setContentPane(PanelWraper.wraper(contentPanel));

		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		setUndecorated(true);
		setModal(true);
		// Integer arithmetic gives 60% of the screen width and 90% of its height plus 4 px; a
		// 1920x1080 screen yields 1152 x 976.
		setPreferredSize(new Dimension(scrSize.width * 6 / 10,
				scrSize.height * 9 / 10 + 4));
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
		// The shape is set after pack() so getWidth/getHeight already hold the final size; the
		// corner arcs are 20 px.
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0,
				getWidth(), getHeight(), 20, 20));
		AWTUtilities.setWindowOpaque(this, false);
	}

	/**
	 * Always returns to the unhandled view before reloading, whatever view was shown last.
	 */
	public void reflash() {
		showUnHandel = true;
		reflashTbl();
	}

	// Doubles single quotes so a value can be embedded in a SQL string literal
	private static String escapeSql(String value) {
		// A null value passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	private void reflashTbl() {
		// The flag is captured once so the query and done() use the view that was requested, even
		// if a button changes showUnHandel while the query runs.
		final Boolean showUnhandelTmp = showUnHandel;
		new SwingWorker<Void, Void>() {
			protected Void doInBackground() throws Exception {
				String sql = "";
				// MAX(CrtTime) gives the latest call per message/table group, and REPLACE shows
				// the table name in place of its ID. For example, Msg "T05 service" with TblID
				// "T05" and name "Lotus" is displayed as "Lotus service".
				sql += "SELECT MAX(wl.CrtTime) t\n";
				sql += "       ,REPLACE(wl.Msg, wl.TblID, zt.ZuoTaiName)\n";
				sql += "       ,wl.TblID\n";
				sql += "       ,zt.ZuoTaiName\n";
				sql += "FROM WL_CallRecode wl\n";
				sql += "INNER JOIN ZuoTai zt ON wl.TblID = zt.ZuoTaiID\n";
				sql += "WHERE DATEDIFF(MINUTE,wl.CrtTime,GETDATE()) <= 30\n";
				if (showUnhandelTmp)
					sql += "      AND wl.Handled = 0\n";
				else
					sql += "      AND wl.Handled = 1\n";
				sql += "GROUP BY wl.Msg, wl.TblID,zt.ZuoTaiName\n";

				try {
					// A failed query yields an empty list, so the table is cleared rather than
					// showing stale rows.
					dataTmp = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}

			protected void done() {
				// done() runs on the event thread, so the model only ever sees a fully loaded
				// list.
				data = dataTmp;
				tableModel.fireTableDataChanged();
				// The active view's button gets funcBtnBg and the other gets kongtaiBtnBg;
				// unhandleMsg is rebuilt only in the unhandled view.
				if (showUnhandelTmp) {
					btnShowHandel.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
					btnShowUnHandel.setBackgroundImage(DspTaiDlg.funcBtnBg);
					unhandleMsg.clear();
					for (Object[] v : data) {
						unhandleMsg.add((String) v[1]); // 有未处理过的消息
					}
				} else {
					btnShowUnHandel.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
					btnShowHandel.setBackgroundImage(DspTaiDlg.funcBtnBg);
				}
			}

			// Filled on the worker thread and read in done().
			List<Object[]> dataTmp;
		}.execute();
	}

	private JPanel crtNorthPanel() {
		JLabel labTitle = new JLabel(getStr("WLCallRecodeDlg.title"));
		labTitle.setFont(getFontInTextBox());
		labTitle.setForeground(Color.white);
		labTitle.setHorizontalAlignment(JLabel.CENTER);

		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(labTitle, BorderLayout.CENTER);
		return panel;
	}

	private JPanel crtCenterPanel() {
		// Only two column names are registered, so the model shows the time and the message while
		// the table ID and name stay hidden for the actions.
		colNames.add(getStr("WLCallRecodeDlg.hjsj"));
		colNames.add(getStr("WLCallRecodeDlg.hjxx"));
		tableModel = new TableModel();
		table = new CommonTable(tableModel) {
			// Rows whose message contains "埋单" turn red. The foreground is reset to null otherwise
			// because the renderer instance is reused across cells, and a red colour would carry
			// into later rows.
			public TableCellRenderer getCellRenderer(int row, int column) {
				TableCellRenderer render = super
						.getCellRenderer(row, column);
				if (render instanceof DefaultTableCellRenderer) {
					String msg = (String) data.get(row)[1];
					if (msg.contains("埋单")) {
						DefaultTableCellRenderer defRender = (DefaultTableCellRenderer) render;
						defRender.setForeground(Color.red);
					} else {
						((DefaultTableCellRenderer) render).setForeground(null);
					}
				}
				return render;
			}
		};
		table.setOpaque(false);
		table.getTableHeader().setFont(getFontInBtn());
		table.setRowHeight(40);

		JPanel panel = new TransparentPanel(new BorderLayout(5, 0));
		JScrollPane scrollP = new JScrollPane(table);
		scrollP.getViewport().setOpaque(false);
		scrollP.setBackground(Color.white);
		panel.add(scrollP, BorderLayout.CENTER);
		setComponentsFont(panel, getFontInBtn());
		return panel;
	}

	private JPanel crtSouthPanel() {
		btnShowUnHandel = new ButtonWrapper(new ShowUnhandelMsg());
		btnShowHandel = new ButtonWrapper(new ShowHandelMsg());
		btnRemoveInfo = new ButtonWrapper(new RemoveInfoAction(),
				BookDlg.comBtnBg);

		// The six slots are: unhandled view, handled view, a blank spacer, the bill button (or a
		// blank when the g_ZiZhuDianCaiHuJiaoMaiDanLiKeZhiXin setting is true), remove, and quit.
		// The blanks keep the later buttons in fixed positions.
		PanelCanBeTurnedForBtn p = new PanelCanBeTurnedForBtn(1, 6);
		p.addBtn(btnShowUnHandel);
		p.addBtn(btnShowHandel);
		p.addBtn(new ButtonWrapper());
		if (!QJCSInMemManager.getInstance().getBoolValue(
				QJCSManager.g_ZiZhuDianCaiHuJiaoMaiDanLiKeZhiXin, false)) {
			p.addBtn(new ButtonWrapper(new PrnBill(), BookDlg.funcBtnBg));
		} else {
			p.addBtn(new ButtonWrapper());
		}
		p.addBtn(btnRemoveInfo);
		p.addBtn(new ButtonWrapper(new QuitAction(), BookDlg.comBtnBg));

		p.reflash();
		setComponentsFont(p.getBtnPanel(), getFontInBtn());

		return p.getBtnPanel();
	}

	private class ShowUnhandelMsg extends AbstractAction {
		ShowUnhandelMsg() {
			super(getStr("WLCallRecodeDlg.wcl"));
		}

		/**
		 * The remove button is shown only here, because its update targets rows that are not yet
		 * handled.
		 */
		public void actionPerformed(ActionEvent e) {
			showUnHandel = true;
			btnRemoveInfo.setVisible(true);
			reflashTbl();
		}
	}

	private class ShowHandelMsg extends AbstractAction {
		ShowHandelMsg() {
			super(getStr("WLCallRecodeDlg.ycl"));
		}

		public void actionPerformed(ActionEvent e) {
			showUnHandel = false;
			btnRemoveInfo.setVisible(false);
			reflashTbl();
		}
	}

	private class QuitAction extends AbstractAction {
		QuitAction() {
			super(getStr("WLCallRecodeDlg.zdl"));
		}

		/**
		 * On close, messages containing "服务" are marked handled, or every listed message when the
		 * setting is true. The batch test uses the row index, not the count of matches, so each IN
		 * list holds at most 50 messages. With 120 matching rows, batches flush at i = 49 and i =
		 * 99, and the last 20 rows go through the call after the loop.
		 */
		public void actionPerformed(ActionEvent e) {
			Boolean zdmd = QJCSInMemManager.getInstance().getBoolValue(
					QJCSManager.g_ZiZhuDianCaiHuJiaoMaiDanLiKeZhiXin, false);
			String allMsg = "";
			for (int i = 0; i < data.size(); i++) {
				Object[] v = data.get(i);
				String msg = (String) v[1];
				String tblID = (String) v[2];
				String tblName = (String) v[3];
				// The stored Msg uses the table ID, so the displayed name is swapped back for the
				// ID before matching.
				msg = msg.replace(tblName, tblID); // 还原为按台号保存的消息原文
				if (msg.contains("服务") || zdmd) {
					if (allMsg.equals("")) {
						allMsg = String.format("'%s'", escapeSql(msg));
					} else {
						allMsg = String.format("%s,'%s'", allMsg, escapeSql(msg));
					}
					if (((i + 1) % 50) == 0) {
						rmvMsg(allMsg);
						allMsg = "";
					}
				}
			}

			// Sends the last partial batch; rmvMsg ignores an empty list.
			rmvMsg(allMsg);
			getDlgManager().getDspTaiDlg().reflashTaiPanel();
			setVisible(false);
			dispose();
		}

		private void rmvMsg(String msgs) {
			// Skipping the empty case avoids producing "IN ()", which is not valid SQL.
			if (msgs.equals("")) {
				return;
			}

			String sql = "";
			sql += "UPDATE WL_CallRecode\n";
			sql += "SET Handled = 1\n";
			sql += String.format("WHERE Msg IN (%s)\n", msgs);
			executeUpdateSql(sql);
		}
	}

	private class PrnBill extends AbstractAction {
		public PrnBill() {
			super(getStr("WLCallRecodeDlg.dd"));
		}

		public void actionPerformed(ActionEvent e) {
			// Works only in the unhandled view with a row selected; the selected row's table ID
			// finds its bill.
			if (!showUnHandel) {
				return;
			}

			int idx = table.getSelectedRow();
			if (idx == -1) {
				return;
			}

			Object[] v = data.get(idx);
			String tblID = (String) v[2];
			String sql = "";
			sql += "SELECT XiaoFeiDanID\n";
			sql += "       ,XiaoFeiDanName\n";
			sql += "       ,MaiDanZhuangTai\n";
			sql += "FROM XiaoFeiDan\n";
			sql += String.format("WHERE TaiHao = '%s'\n", escapeSql(tblID));
			Object[] billInfo = (Object[]) executeSqlRetObj(sql);
			if (billInfo == null) {
				return;
			}

			String billId = (String) billInfo[0];
			String billName = (String) billInfo[1];
			String status = (String) billInfo[2];
			// Any status other than "DMD" skips the bill action and just marks the table's calls
			// handled.
			if (!"DMD".equals(status)) {
				upgRecode(tblID);
				return;
			}

			// 执行埋单操作
			String ret = getActionManager().getAuthenticator().checkTYQX(
					getUser().getStaffID(), "maiDan");
			// The user needs the "maiDan" permission; otherwise a no-permission message is shown.
			if (Authenticator.SUCCESS != ret) {
				showMessageDialog("PopDlgBase.meiQuanXian");
				return;
			}
			// 存在尚未确认数量的菜品时不能埋单
			List<String> cais = null;
			// Dishes whose quantity is unconfirmed and whose SCZhuangTai is not 'YTC' block the
			// bill action, and the first such dish is named in the tip.
			sql = "SELECT xfcp.XiaFeiCaiPingName\n";
			sql += "FROM XiaoFeiCaiPing xfcp\n";
			sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sql += String.format("WHERE xfd.XiaoFeiDanID = '%s' \n", escapeSql(billId));
			sql += "      AND xfcp.SFQueRenShuLiang <> 1 AND xfcp.SCZhuangTai <> 'YTC' \n";
			cais = executeSqlRetList(sql);
			if (!cais.isEmpty()) {
				String tips = getMessageSource().getMessage(
						"DspDanDlg.qrsltips", new String[] { cais.get(0) });
				showMessageDialog(tips);
				return;
			}
			MaiDanAction maiDanAction = getActionManager().getMaiDanAction();
			maiDanAction.setXfdName(billName);
			ret = maiDanAction.execute();
			// A failed bill action is reported and the table's call records are left unhandled.
			if (ret != ActionBase.SUCCESS) {
				ret = String.format("操作失败！%s！", ret);
				showMessageDialog(ret);
				return;
			}

			// 将该台的呼叫记录标记为已处理
			upgRecode(tblID);
		}

		/**
		 * Marks every call for the table handled regardless of message, shows the success dialog,
		 * then reloads the current view.
		 */
		private void upgRecode(String tblId) {
			String sql = "";
			sql += "UPDATE WL_CallRecode\n";
			sql += "SET Handled = 1\n";
			sql += String.format("WHERE TblID = '%s'\n", escapeSql(tblId));
			executeUpdateSql(sql);

			showMessageDialog("打单成功");

			reflashTbl();
		}
	}

	private class RemoveInfoAction extends AbstractAction {
		public RemoveInfoAction() {
			super(getStr("WLCallRecodeDlg.reomve"));
		}

		/**
		 * Only the first selected row is used, even when several rows are selected; on success the
		 * dialog closes.
		 */
		public void actionPerformed(ActionEvent e) {
			int[] selRows = table.getSelectedRows();
			if (selRows == null || selRows.length == 0) {
				showMessageDialog(getMessageSource().getMessage(
						"WLCallRecodeDlg.reomveTips")); // 未选中任何消息
				return;
			}

			Object[] billInfo = data.get(selRows[0]);
			if (billInfo != null && selRows.length != 0) {
				rmvMsg(billInfo);
				getDlgManager().getDspTaiDlg().reflashTaiPanel();
				setVisible(false);
				dispose();
			} else {
				showMessageDialog(getMessageSource().getMessage(
						"WLCallRecodeDlg.reomveTips"));
			}
		}

		/**
		 * Matches on the same REPLACE expression the query displays, together with the table ID
		 * and name. There is no 30-minute window here, so older unhandled records with the same
		 * text are marked as well.
		 */
		private void rmvMsg(Object[] billInfo) {
			String msg = (String) billInfo[1];
			String tblID = (String) billInfo[2];
			String zuoTaiName = (String) billInfo[3];
			String sql = "UPDATE WL_CallRecode SET Handled = 1\n";
			sql += "FROM WL_CallRecode wl\n";
			sql += "INNER JOIN ZuoTai zt ON wl.TblID = zt.ZuoTaiID\n";
			sql += "WHERE Handled <> 1\n";
			sql += String.format("  AND REPLACE(wl.Msg, wl.TblID, zt.ZuoTaiName) = '%s'\n",
					escapeSql(msg));
			sql += String.format("  AND wl.TblID = '%s'\n", escapeSql(tblID));
			sql += String.format("  AND zt.ZuoTaiName = '%s'\n", escapeSql(zuoTaiName));
			executeUpdateSql(sql);
		}
	}

	/**
	 * Reads the data list directly, so it must be notified with fireTableDataChanged after data is
	 * replaced.
	 */
	private class TableModel extends AbstractTableModel {
		public int getColumnCount() {
			return colNames.size();
		}

		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		public String getColumnName(int column) {
			return colNames.get(column);
		}

		public int getRowCount() {
			return data.size();
		}

		public Object getValueAt(int row, int col) {
			return data.get(row)[col];
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

	/**
	 * True for the unhandled view (Handled = 0), false for the handled view.
	 */
	private Boolean showUnHandel = true;
	private CommonTable table;
	private TableModel tableModel;
	private List<String> colNames = new Vector<String>();
	/**
	 * Rows from the last query: time, display message, table ID, table name.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private List<String> unhandleMsg = new Vector<String>();
	private ButtonWrapper btnShowUnHandel;
	private ButtonWrapper btnShowHandel;
	private ButtonWrapper btnRemoveInfo;
}
