/*
 * Shows every dish of one bill full screen and modal, and sets or clears priority for the whole
 * bill at once. setBillId must come before reflash, because it turns the short bill number into
 * the full XiaoFeiDanID. reflash uses that ID to load the title and rows on a SwingWorker before
 * swapping them into the data list read by the table model. Both priority buttons update every
 * line of the bill, then go through quit(), which closes this dialog and reloads the per-dish
 * dialog from the dialog manager so it shows the new status.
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
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

/**
 * 催菜对话框，全单优先。
 */
public class HuaiCaiFenDanQuanDanCuiCaiDlg extends PopDlgBase {

	public HuaiCaiFenDanQuanDanCuiCaiDlg() {
	}

	public HuaiCaiFenDanQuanDanCuiCaiDlg(Window owner) {
		super(owner);
	}

	public void initComponents() {
		JPanel panelMain = new JImagePane();
		panelMain.setBackground(Color.BLACK);
		panelMain.setLayout(new BorderLayout());
		this.setContentPane(panelMain);
		{
			GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 0, 0));
			gx.addComponent(this.crtNorthPanel(), 0, 0, 1, 1);
			gx.addComponent(this.crtCenterPanel(), 0, 1, 1, 8);
			gx.addComponent(this.crtSouthPanel(), 0, 9, 1, 1);
			gx.doLayout(panelMain);
		}
		this.setUndecorated(true);
		this.setModal(true);
		this.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		this.setResizable(false);
		this.pack();
	}

	/**
	 * 刷新画面。
	 */
	public void reflash() {
		// Both queries run in the background; the title and rows are applied together in done() on
		// the event thread.
		new SwingWorker<Void, Void>() {
			List<Object[]> dataTmp;
			String xfdName;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					// Bills whose QTModel is null or JLMS are titled by bill name, others by table
					// number.
					sql += "SELECT CASE WHEN ISNULL(xfd.QTModel,'JLMS') = 'JLMS' THEN xfd.XiaoFeiDanName\n";
					sql += "       ELSE xfd.TaiHao END XiaoFeiDanName\n";
					sql += "FROM XiaoFeiDanEx xfd\n";
					// Single quotes are doubled so the ID stays one SQL string literal.
					sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n",
							String.valueOf(billId).replace("'", "''"));
					// If a query throws, xfdName can stay null and the title label then shows no
					// text.
					xfdName = (String) executeSqlRetObj(sql);

					// Row layout: 0 dish name, 1 quantity text joined with its unit, 2 order time
					// as hh:mm:ss, 3 status text, matching the four colNames. There is no
					// served-quantity filter here, so already served dishes are listed too.
					sql = "SELECT xfcp.XiaFeiCaiPingName\n";
					sql += "       ,dbo.FMT_NUM(xfcp.XiaoFeiShuLiang) + xfcp.DanWei sl\n";
					sql += "       ,CONVERT(varchar(100), xfcp.DianCaiShiJian, 24) DianCaiShiJian\n";
					sql += "       ,CASE WHEN xfcp.SCZhuangTai = 'YCC' THEN '优先' ELSE '' END SCZhuangTai\n";
					sql += "FROM XiaoFeiCaiPingEx xfcp\n";
					sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
					sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n",
							String.valueOf(billId).replace("'", "''"));
					// Same ordering as the per-dish list: prioritised lines first, the latest
					// prioritised first, then the oldest orders.
					sql += "ORDER BY CASE WHEN ISNULL(xfcp.SCZhuangTai,'YSD') = 'YCC' THEN 0 ELSE 1 END ASC\n";
					sql += "         ,xfcp.ShangCaiShiJian DESC\n";
					sql += "         ,xfcp.DianCaiShiJian ASC\n";
					dataTmp = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<>();
				}
				return null;
			}

			@Override
			protected void done() {
				labTitle.setText(xfdName);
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
		colNames.add("菜品");
		colNames.add("数量");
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
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 0));
		gx.addComponent(btnYouXian, 5, 0, 1, 1);
		gx.addComponent(btnQuXiaoYouXian, 7, 0, 1, 1);
		gx.addComponent(btnQuit, 9, 0, 1, 1);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		setComponentsFont(panel, getFontInTextBox());
		return panel;
	}

	/**
	 * 设置单号。
	 *
	 * @param billId the billId to set
	 */
	public void setBillId(String billId) {
		// Example: short number 0012 becomes XD-followed by the business date as yyMMdd, then
		// -0012, the form matched against XiaoFeiDanID in every query here.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		String date = sdf.format(this.getYingYeRiQi());
		billId = String.format("XD-%s-%s", date, billId);
		this.billId = billId;
	}

	/**
	 * 获取单号。
	 *
	 * @return the billId
	 */
	public String getBillId() {
		return billId;
	}

	/**
	 * 优先。
	 */
	private class YouXian extends AbstractAction {

		public YouXian() {
			super("优先");
		}

		public void actionPerformed(ActionEvent e) {
			String sql = "";
			sql += "UPDATE XiaoFeiCaiPingEx\n";
			sql += "SET SCZhuangTai = 'YCC'\n";
			// Every line of the bill gets the same priority time stamp.
			sql += "    ,ShangCaiShiJian = GETDATE()\n";
			sql += "FROM XiaoFeiCaiPingEx xfcp\n";
			sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			// The UPDATE … FROM join limits the change to lines of this bill.
			sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", String.valueOf(billId).replace("'", "''"));
			executeUpdateSql(sql);
			// Closing here also reloads the per-dish list, so the new priorities show there at
			// once.
			quit();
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
			String sql = "";
			sql += "UPDATE XiaoFeiCaiPingEx\n";
			sql += "SET SCZhuangTai = 'YSD'\n";
			// Clears priority for every line of the bill and leaves ShangCaiShiJian unchanged.
			sql += "FROM XiaoFeiCaiPingEx xfcp\n";
			sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", String.valueOf(billId).replace("'", "''"));
			executeUpdateSql(sql);
			quit();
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
			quit();
		}
	}

	private void quit() {
		setVisible(false);
		dispose();
		// Reloads the per-dish dialog so its rows reflect statuses changed here.
		getDlgManager().getHuaiCaiFenDanCuiCaiDlg().reflash();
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
	/** 单号 */
	private String billId;
	/** 标题 */
	private JLabel labTitle;
}
