/*
 * Shows a full-screen modal list of one dish's unserved order lines for the current business day,
 * and lets staff raise or drop the serving priority of a line. setFoodName must be called before
 * reflash. reflash puts the name in the title and loads rows on a SwingWorker, then swaps them
 * into the shared data list that the inner table model reads. The priority buttons update the
 * selected row's PID and reload. The whole-bill button hands the selected bill number to the
 * full-bill dialog, and quitting closes this dialog and reloads the snack dialog taken from the
 * dialog manager.
 */
package com.bralarel.qtyy.huaCai;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

/**
 * 催菜对话框。
 */
public class HuaiCaiFenDanCuiCaiDlg extends PopDlgBase {

	public HuaiCaiFenDanCuiCaiDlg() {
	}

	public HuaiCaiFenDanCuiCaiDlg(Window owner) {
		super(owner);
	}

	public void initComponents() {
		JPanel panelMain = new JImagePane();
		panelMain.setBackground(Color.BLACK);
		panelMain.setLayout(new BorderLayout());
		this.setContentPane(panelMain);
		{
			// Title, table and buttons stack vertically; the table spans eight of the ten grid
			// rows given here.
			GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 0, 0));
			gx.addComponent(this.crtNorthPanel(), 0, 0, 1, 1);
			gx.addComponent(this.crtCenterPanel(), 0, 1, 1, 8);
			gx.addComponent(this.crtSouthPanel(), 0, 9, 1, 1);
			gx.doLayout(panelMain);
		}
		this.setUndecorated(true);
		this.setModal(true);
		// Preferred size is the whole screen, so pack() sizes the borderless dialog to cover it.
		this.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		this.setResizable(false);
		this.pack();
	}

	/**
	 * 刷新画面。
	 */
	public void reflash() {
		this.labTitle.setText(this.foodName);
		// The query runs off the event thread; done() then applies the rows on the event thread,
		// so the table model is never read mid-load.
		new SwingWorker<Void, Void>() {
			List<Object[]> dataTmp;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					String date = sdfDate.format(getYingYeRiQi());

					String sql = "";
					// Column order here is the row array layout: 0 last four chars of the bill ID,
					// 1 bill name or table number, 2 PID, 3 order time as hh:mm:ss, 4 status text;
					// colNames and the actions index by it.
					sql += "SELECT RIGHT(xfd.XiaoFeiDanID,4) XiaoFeiDanID\n";
					// Bills whose QTModel is null or JLMS show the bill name, others the table
					// number.
					sql += "       ,CASE WHEN ISNULL(xfd.QTModel,'JLMS') = 'JLMS' THEN xfd.XiaoFeiDanName\n";
					sql += "             ELSE xfd.TaiHao END XiaoFeiDanName\n";
					sql += "       ,xfcp.PID\n";
					sql += "       ,CONVERT(varchar(100), xfcp.DianCaiShiJian, 24) DianCaiShiJian\n";
					sql += "       ,CASE WHEN xfcp.SCZhuangTai = 'YCC' THEN '优先' ELSE '' END SCZhuangTai\n";
					sql += "FROM XiaoFeiCaiPingEx xfcp\n";
					sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
					sql += String.format("WHERE DATEDIFF(DAY,xfd.YingYeRiQi,'%s') = 0\n", date);
					// 单引号转义，防止SQL注入
					sql += String.format("      AND xfcp.XiaFeiCaiPingName = '%s'",
							String.valueOf(foodName).replace("'", "''"));
					// Keeps only lines still owed, with nulls counted as 0: ordered 3 and served 1
					// stays, ordered 3 and served 3 drops out.
					sql += "      AND ISNULL(xfcp.XiaoFeiShuLiang, 0) > ISNULL(xfcp.YiShangCaiShuLiang, 0)\n";
					// Prioritised (YCC) lines come first, among them the most recently
					// prioritised, then the oldest orders first.
					sql += "ORDER BY CASE WHEN ISNULL(xfcp.SCZhuangTai,'YSD') = 'YCC' THEN 0 ELSE 1 END ASC\n";
					sql += "         ,xfcp.ShangCaiShiJian DESC\n";
					sql += "         ,xfcp.DianCaiShiJian ASC\n";
					dataTmp = executeSqlRetList(sql);
				} catch (Exception e) {
					// On failure the table is emptied rather than left showing stale rows.
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<>();
				}
				return null;
			}

			@Override
			protected void done() {
				// The reference is replaced instead of the old list being filled in place.
				data = this.dataTmp;
				tableModel.fireTableDataChanged();
			}
		}.execute();
	}

	private JPanel crtNorthPanel() {
		this.labTitle = new JLabel();
		this.labTitle.setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, 45));
		this.labTitle.setForeground(Color.white);
		this.labTitle.setHorizontalAlignment(JLabel.CENTER);
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(this.labTitle, BorderLayout.CENTER);
		return panel;
	}

	private JPanel crtCenterPanel() {
		// These five names must match the five SELECT columns in order, since getValueAt uses the
		// column index directly into each row array.
		colNames.add("单号");
		colNames.add("台号");
		colNames.add("流水号");
		colNames.add("点菜时间");
		colNames.add("状态");
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.setOpaque(false);
		table.getTableHeader().setFont(getFontInTextBox());
		table.setFont(getFontInTextBox());
		table.setRowHeight(40);
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		return panel;
	}

	private JPanel crtSouthPanel() {
		ButtonWrapper btnYouXian = new ButtonWrapper(new YouXian(), DspTaiDlg.funcBtnBg);
		ButtonWrapper btnQuXiaoYouXian = new ButtonWrapper(new QuXiaoYouXian(), DspTaiDlg.kongtaiBtnBg);
		ButtonWrapper btnQuit = new ButtonWrapper(new Quit(), DspTaiDlg.funcBtnBg);
		ButtonWrapper btnQuanDan = new ButtonWrapper(new QuanDanYouXian(), DspTaiDlg.kongtaiBtnBg);
		// Buttons sit in columns 3, 5, 7 and 9 of a ten-column row, leaving gaps between them.
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 0));
		gx.addComponent(btnQuanDan, 3, 0, 1, 1);
		gx.addComponent(btnYouXian, 5, 0, 1, 1);
		gx.addComponent(btnQuXiaoYouXian, 7, 0, 1, 1);
		gx.addComponent(btnQuit, 9, 0, 1, 1);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		setComponentsFont(panel, getFontInTextBox());
		return panel;
	}

	/**
	 * 设置菜品名。
	 *
	 * @param foodName 设置菜品名。
	 */
	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	/**
	 * 获取菜品名。
	 *
	 * @return 菜品名。
	 */
	public String getFoodName() {
		return foodName;
	}

	/**
	 * 优先。
	 */
	private class YouXian extends AbstractAction {

		public YouXian() {
			super("优先");
		}

		public void actionPerformed(ActionEvent e) {
			// The selected view row is used as an index into data; nothing happens when no row is
			// selected.
			int idx = table.getSelectedRow();
			if (idx == -1) {
				return;
			}
			// Column 2 holds PID. Stamping ShangCaiShiJian with the current time puts this line at
			// the top of the YCC group on reload.
			int pid = (int) data.get(idx)[2];
			String sql = "";
			sql += "UPDATE XiaoFeiCaiPingEx\n";
			sql += "SET SCZhuangTai = 'YCC'\n";
			sql += "    ,ShangCaiShiJian = GETDATE()\n";
			sql += String.format("WHERE PID = %d\n", pid);
			executeUpdateSql(sql);
			reflash();
		}
	}

	/**
	 * 取消优先。
	 */
	private class QuXiaoYouXian extends AbstractAction {

		public QuXiaoYouXian() {
			super("取消");
		}

		public void actionPerformed(ActionEvent e) {
			int idx = table.getSelectedRow();
			if (idx == -1) {
				return;
			}
			int pid = (int) data.get(idx)[2];
			String sql = "";
			sql += "UPDATE XiaoFeiCaiPingEx\n";
			// ShangCaiShiJian is kept, so among non-priority lines this one still sorts by its
			// last priority time.
			sql += "SET SCZhuangTai = 'YSD'\n";
			sql += String.format("WHERE PID = %d\n", pid);
			executeUpdateSql(sql);
			reflash();
		}
	}

	/**
	 * 退出。
	 */
	private class Quit extends AbstractAction {

		public Quit() {
			super("退出");
		}

		public void actionPerformed(ActionEvent e) {
			// Hides and releases this dialog, then reloads the snack dialog so its list reflects
			// any priority changes.
			setVisible(false);
			dispose();
			getDlgManager().getSnackHuaCaiFeiDanDlg().reflash();
		}
	}

	/**
	 * 全单优先。
	 */
	private class QuanDanYouXian extends AbstractAction {

		public QuanDanYouXian() {
			super("全单优先");
		}

		public void actionPerformed(ActionEvent e) {
			int idx = table.getSelectedRow();
			if (idx == -1) {
				return;
			}
			// Column 0 holds only the last four characters of XiaoFeiDanID; setBillId on the
			// full-bill dialog rebuilds the full ID from them and the business date.
			String billId = (String) data.get(idx)[0];

			HuaiCaiFenDanQuanDanCuiCaiDlg dlg = getDlgManager().getHuaiCaiFenDanQuanDanCuiCaiDlg();
			dlg.setBillId(billId);
			// Loading is asynchronous, so the dialog may appear before its title and rows arrive.
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	/**
	 * 表格模型。
	 */
	private class TableModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		public String getColumnName(int column) {
			return colNames.get(column);
		}

		@Override
		public int getRowCount() {
			// Reads whatever list data currently references, so it follows the swap done in
			// reflash.
			return data.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return data.get(rowIndex)[columnIndex];
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

	/** 栏目名称 */
	private List<String> colNames = new Vector<>();
	/** 表格数据 */
	private List<Object[]> data = new Vector<>();
	/** 表格对象 */
	private CommonTable table;
	/** 表格模型 */
	private TableModel tableModel;
	/** 菜品名称 */
	private String foodName;
	/** 标题 */
	private JLabel labTitle;
}
