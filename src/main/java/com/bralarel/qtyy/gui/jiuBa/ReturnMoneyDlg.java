/*
 * Shows, in a full-screen modal dialog, one staff member's order batches that are still in
 * settlement state 'DMD', and settles one or all of them. reflash(staff) starts a background query
 * that rebuilds one button per batch, totals the amounts in the header, then reloads the item
 * table for the selected batch. Clicking a batch button stores its pid in curPiCiPid and reruns
 * the whole refresh, so the highlight and the table follow the selection. Pay and PayAll both
 * settle through proBill, and the workers rely on billPanel, the labels and tableModel, which
 * initComponents creates.
 */
package com.bralarel.qtyy.gui.jiuBa;

import com.bralarel.framework.actions.danCaoZuo.JieZhangJiuBaAction;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

public class ReturnMoneyDlg extends PopDlgBase {
	public ReturnMoneyDlg() {
	}

	public ReturnMoneyDlg(Window owner) {
		super(owner);
	}

	@Override
	public void initComponents() {
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 5, 0));
		gx.addComponent(this.createNorthPanel(), 0, 0, 1, 2);
		gx.addComponent(this.createCenterPanel(), 0, 2, 1, 7);
		gx.addComponent(this.createSouthPanel(), 0, 9, 1, 1);
		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);
		JPanel panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(panelTop, BorderLayout.CENTER);
		panelMain.add(super.statusInfoBar, BorderLayout.SOUTH);
		this.setContentPane(panelMain);

		// setUndecorated must come before pack, because pack makes the dialog displayable and an
		// undecorated change is then rejected; the preferred size set to the screen size is what
		// pack applies.
		this.setUndecorated(true);
		this.setModal(true);
		Toolkit kit = Toolkit.getDefaultToolkit();
		this.setPreferredSize(kit.getScreenSize());
		this.setResizable(false);
		this.pack();
	}

	/**
	 * Clearing the selection makes the table worker load nothing, so the table is emptied and no
	 * batch button is highlighted.
	 */
	public void reflash(XiTongYongHu staff) {
		this.curStaff = staff;
		this.curPiCiPid = null;
		this.reflashBillPanel();
	}

	private void reflashBillPanel() {
		// The query runs off the event thread in doInBackground; done runs on the event thread
		// after it, so only done touches the Swing components.
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				getActionManager().getBingTaiAction().checkDianCaiPiCi();
				try {
					String sql = "";
					sql += "SELECT piCi.YingShouJinE\n";
					sql += "       ,xfd.XiaoFeiDanName\n";
					sql += "       ,piCi.OrgPID\n";
					sql += "FROM Bi_DianCaiPiCi piCi\n";
					sql += "INNER JOIN XiaoFeiDan xfd ON piCI.XiaoFeiD = xfd.PID\n";
					// escape single quotes so the name stays a string literal
					String staffName = curStaff.getStaffName();
					if (staffName != null) staffName = staffName.replace("'", "''");
					sql += String.format("WHERE DianCaiRen = '%s'\n", staffName);
					sql += "      AND piCi.MaiDanZhuangTai = 'DMD'\n";
					// Each row is read by position in done: amount as BigDecimal, bill name, then
					// the batch pid as Integer, matching the column order of the SELECT.
					this.billInfo = executeSqlRetList(sql);
				}
				catch (Exception e) {
					// On failure billInfo keeps its empty initial list, so done clears the buttons
					// and shows a zero total.
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				billPanel.removeAllBtn();
				BigDecimal sum = BigDecimal.ZERO;
				// Each batch becomes one button and adds to the staff total; for example amounts
				// 20.00 and 35.50 give a header total of 55.50 in currency format.
				for (Object[] v : billInfo) {
					BigDecimal jinE = (BigDecimal) v[0];
					String billName = (String) v[1];
					Integer piCiPid = (Integer) v[2];
					String txt = getMessageSource().getMessage("ReturnMoneyDlg.taiTips",
							new String[] { billName, cnf.format(jinE) });
					ButtonWrapper btn = new ButtonWrapper(new Bill(piCiPid));
					btn.setFont(getFontInBtn());
					btn.setText(txt);
					// With curPiCiPid null no pid matches, so every button gets the normal
					// background.
					if (piCiPid.equals(curPiCiPid)) {
						btn.setBackgroundImage("fool_status/cuicai.png");
					}
					else {
						btn.setBackgroundImage("fool_status/zhengchang.png");
					}
					billPanel.addBtn(btn);
					sum = sum.add(jinE);
				}
				billPanel.reflash(billPanel.getBtnIdx());
				// Started from done, so the item query uses the selection as it stands after the
				// bill list is rebuilt.
				reflashTablePanel();
				labStaff.setText(getMessageSource().getMessage("ReturnMoneyDlg.staffName", new String[] { curStaff.getStaffName() }));
				labMoney.setText(getMessageSource().getMessage("ReturnMoneyDlg.allMoney", new String[] { cnf.format(sum) }));
			}

			// Field of the anonymous worker: written in doInBackground, read in done.
			List<Object[]> billInfo = new Vector<Object[]>();
		}.execute();
	}

	private void reflashTablePanel() {
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				// No selected batch leaves dataTmp empty, which done then installs to clear the
				// table.
				if (curPiCiPid == null) return null;
				try {
					String sql = "";
					sql += "SELECT xfcp.XiaFeiCaiPingName\n";
					// Quantity shown is ordered minus returned, formatted by the database function
					// and followed by the unit.
					sql += "       ,DBO.FMT_NUM(xfcp.DianCaiShuLiang - TuiCaiShuLiang) + xfcp.DanWei sl\n";
					// Line amount is food and processing charges plus both service fees, minus
					// both discounts.
					sql += "       ,(xfcp.ShiPinFei + xfcp.JiaGongFei \n";
					sql += "        + xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei\n";
					sql += "        - xfcp.ShiPinZheKuoE - xfcp.JiaGongZheKuoE) jinE\n";
					// A null gift flag counts as 0, so such rows are charged.
					sql += "       ,ISNULL(xfcp.ZengSong,0) zs\n";
					sql += "FROM XiaoFeiCaiPing xfcp\n";
					sql += String.format("WHERE xfcp.DianCaiPiCi = %d\n", curPiCiPid);
					sql += "ORDER BY xfcp.DianCaiShiJian ASC\n";
					this.dataTmp = executeSqlRetList(sql);
					BigDecimal sum = BigDecimal.ZERO;
					for (Object[] v : dataTmp) {
						BigDecimal jinE = (BigDecimal) v[2];
						Byte zs = (Byte) v[3];
						// Charged rows add to the total and have their amount replaced by
						// formatted text; gift rows show the gift label instead. For example a
						// 30.00 charged row and a 12.00 gift row give a total of 30.00.
						if (zs == 0) {
							sum = sum.add(jinE);
							v[2] = cnf.format(jinE);
						}
						else {
							v[2] = getStr("DspDanDlg.zengSong");
						}
					}
					// The total row goes last, with an empty quantity cell, so it renders below
					// all items.
					dataTmp.add(new Object[] { getStr("ReturnMoneyDlg.heJi"), "", cnf.format(sum) });
				}
				catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					// On failure the table is emptied rather than showing a partial list.
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}

			@Override
			protected void done() {
				// The list is swapped in on the event thread and only then announced, so the model
				// never reads a list still being built.
				data = dataTmp;
				tableModel.fireTableDataChanged();
			}

			List<Object[]> dataTmp = new Vector<Object[]>();
		}.execute();
	}

	private JPanel createNorthPanel() {
		JLabel labTitle = new JLabel(getStr("ReturnMoneyDlg.title"));
		labTitle.setHorizontalAlignment(SwingConstants.CENTER);
		labTitle.setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, 45));
		// Placeholder text, replaced with the staff name and total when the bill refresh finishes.
		labStaff = new JLabel("1111");
		labStaff.setHorizontalAlignment(SwingConstants.CENTER);
		labStaff.setFont(getFontInTextBox());
		labMoney = new JLabel("1111");
		labMoney.setHorizontalAlignment(SwingConstants.CENTER);
		labMoney.setFont(getFontInTextBox());

		GridBagLayoutEx gx = new GridBagLayoutEx(2, 2, new Insets(0, 0, 3, 0));
		gx.addComponent(labTitle, 0, 0, 2, 1);
		gx.addComponent(labStaff, 0, 1, 1, 1);
		gx.addComponent(labMoney, 1, 1, 1, 1);
		TransparentPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		super.setComponentsForeground(panel, Color.white);
		return panel;
	}

	private JPanel createCenterPanel() {
		billPanel = new PanelCanBeTurnedForBtn(6, 4);// 单据面板
		billPanel.reflash();

		this.colNames = new Vector<String>();
		colNames.add(getStr("ReturnMoneyDlg.cai"));
		colNames.add(getStr("ReturnMoneyDlg.shuLiang"));
		colNames.add(getStr("ReturnMoneyDlg.jinE"));
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		// Fixes widths of the quantity and amount columns; the dish name column takes the rest.
		table.setColWidth(1, 60);
		table.setColWidth(2, 120);

		GridBagLayoutEx gx = new GridBagLayoutEx(1, 5, new Insets(0, 0, 0, 5));
		gx.addComponent(billPanel.getBtnPanel(), 0, 0, 4, 3);
		gx.addComponent(new JScrollPane(table), 3, 0, 2, 1);
		JImagePane panel = new JImagePane();
		gx.doLayout(panel);
		panel.setBackgroundImage("default.png", "Centre");
		return PanelWraper.getBordPanel(panel, BORDER_TOP, null, BORDER_BUTTOM, null);
	}

	private JPanel createSouthPanel() {
		ButtonWrapper upBtn = new ButtonWrapper(billPanel.getUpAction(), "navigation/up1.png");
		ButtonWrapper downBtn = new ButtonWrapper(billPanel.getDownAction(), "navigation/down1.png");
		final ButtonWrapper btnPay = new ButtonWrapper(new Pay(), DspTaiDlg.funcBtnBg);
		final ButtonWrapper btnPayAll = new ButtonWrapper(new PayAll(), DspTaiDlg.funcBtnBg);
		final ButtonWrapper btnTuiChu = new ButtonWrapper(new Quit(), DspTaiDlg.kongtaiBtnBg);

		PanelCanBeTurnedForBtn panel = new PanelCanBeTurnedForBtn(1, 10);
		panel.addBtn(upBtn);
		panel.addBtn(downBtn);
		// Empty buttons fill the middle slots of the ten-slot row, leaving paging on the left and
		// the three actions on the right.
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(btnPay);
		panel.addBtn(btnPayAll);
		panel.addBtn(btnTuiChu);
		panel.reflash();

		super.setComponentsFont(panel.getBtnPanel(), this.getFontInBtn());
		return panel.getBtnPanel();
	}

	/** 还款 */
	private class Pay extends AbstractAction {
		public Pay() {
			super(getStr("ReturnMoneyDlg.pay"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Paying one batch needs a batch chosen by clicking its button first.
			if (curPiCiPid == null) {
				showMessageDialog(getStr("ReturnMoneyDlg.xzBill"));
				return;
			}
			int iRet = showConfirmDialog(getStr("ReturnMoneyDlg.huiKuanTips"));
			if (iRet != JOptionPane.OK_OPTION) return;
			// proBill runs on the event thread, so the success message appears only after the
			// settlement action returns; reflash then reloads the list from the database.
			proBill(curPiCiPid);
			showMessageDialog(getStr("ReturnMoneyDlg.huiKuanSucc"));
			reflash(curStaff);
		}
	}

	/** 还款 */
	private class PayAll extends AbstractAction {
		public PayAll() {
			super(getStr("ReturnMoneyDlg.payAll"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// No batch buttons means nothing is owed, so the staff name is shown in the notice and
			// nothing runs.
			if (billPanel.getBtnNum() == 0) {
				String tips = getMessageSource().getMessage("ReturnMoneyDlg.needNotHuiKuan", new String[] { curStaff.getStaffName() });
				showMessageDialog(tips);
				return;
			}
			int iRet = showConfirmDialog(getStr("ReturnMoneyDlg.huiKuanTips"));
			if (iRet != JOptionPane.OK_OPTION) return;
			// Each button's action is a Bill carrying its batch pid; every pid is settled in
			// order, then the dialog closes instead of reloading.
			for (int i = 0; i < billPanel.getBtnNum(); i++) {
				ButtonWrapper btn = billPanel.getBtnAt(i);
				Bill ac = (Bill) btn.getAction();
				Integer billPid = ac.pid;
				proBill(billPid);
			}
			showMessageDialog(getStr("ReturnMoneyDlg.huiKuanSucc"));
			setVisible(false);
		}
	}

	/**
	 * One shared settlement action is reused: its pid and the KSJZ settlement method are set
	 * immediately before each execute, so calls must not interleave.
	 */
	private void proBill(Integer billPid) {
		JieZhangJiuBaAction jzAc = getActionManager().getJieZhangJiuBaAction();
		jzAc.setPiCiPid(billPid);
		jzAc.setJzfs(JieZhangFangShi.KSJZ);
		jzAc.execute();
	}

	/** 退出 */
	private class Quit extends AbstractAction {
		public Quit() {
			super(getStr("DianCaiDlg.fanHui"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}
	}

	private class Bill extends AbstractAction {
		/**
		 * Batch pid this button selects; PayAll reads it directly.
		 */
		Integer pid;

		public Bill(Integer pid) {
			this.pid = pid;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Rerunning the full bill query, not just restyling, is what moves the highlight and
			// reloads the table.
			curPiCiPid = pid;
			reflashBillPanel();
		}
	}

	/**
	 * Reads the data field, which the table worker replaces as a whole; every column reports
	 * String because the amount column holds formatted text or a label.
	 */
	private class TableModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public String getColumnName(int column) {
			return colNames.get(column);
		}

		@Override
		public int getRowCount() {
			return data.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return data.get(rowIndex)[columnIndex];
		}
	}

	private CommonTable table;
	private TableModel tableModel;
	/**
	 * Starts empty so the table can render before the first load.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private List<String> colNames;
	private PanelCanBeTurnedForBtn billPanel;
	private XiTongYongHu curStaff;
	private Integer curPiCiPid;
	/**
	 * Currency format of the default locale, used for both the batch buttons and the table
	 * amounts.
	 */
	private NumberFormat cnf = NumberFormat.getCurrencyInstance();
	private JLabel labStaff, labMoney;
}
