/*
 * Shows the cash vouchers attached to one bill in a modal, rounded dialog and lets the user attach
 * or detach them. refalsh loads the bill's links from BillAndJuan, joined to the voucher rule and
 * type tables, on a SwingWorker and swaps the result into data for the table model. Attaching
 * opens one of two voucher dialogs, chosen by a global parameter, and hands them this dialog;
 * AddXJJ writes the link and marks the voucher used. Detaching deletes the link and reverses the
 * voucher's state, and quitting disposes the dialog and refreshes the bill display. setBillId and
 * setDspDanDlg must be called before use.
 */
package com.bralarel.qtyy.gui.danEx;

import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.dan.DspDanDlg;
import com.bralarel.qtyy.gui.dan.ShuRuXianJinJuanDlg;
import com.bralarel.qtyy.gui.dan.XuanZeXianJinJuanTypeDlg;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class AddXianJinJianDlg extends PopDlgBase {

	public AddXianJinJianDlg() {
	}

	public AddXianJinJianDlg(Window owner) {
		super(owner);
	}

	@Override
	public void initComponents() {
		// The content is padded by gapInBorder and wrapped by PanelWraper to become the content
		// pane.
		TransparentPanel contentP = new TransparentPanel(new BorderLayout());
		contentP.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder,
				gapInBorder, gapInBorder));
		contentP.add(crtNorthPanel(), BorderLayout.NORTH);
		contentP.add(crtCenterPanel(), BorderLayout.CENTER);

		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(contentP, BorderLayout.CENTER);
		setContentPane(PanelWraper.wraper(contentP));

		setModal(true);
		setPreferredSize(new Dimension(900, 450));
		setUndecorated(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		// pack must run first, because the window shape is built from the packed width and height,
		// with 20-pixel corner arcs.
		pack();
		setLocationRelativeTo(null);
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0,
				getWidth(), getHeight(), 20, 20));
		// A non-opaque window lets the transparent panels show through the rounded shape.
		AWTUtilities.setWindowOpaque(this, false);
	}

	public void refalsh() {
		// The query runs off the event thread. done runs on the event thread, so data and the
		// table model change only there.
		new SwingWorker<Void, Void>() {

			// Starts empty, so a failed query is logged and the table is cleared rather than
			// keeping its old rows.
			List<Object[]> dataTmp = new Vector<Object[]>();

			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					// Columns come back as type name, voucher number and face value, matching the
					// three headers in crtTblPanel. RmvCard reads the number at index 1.
					sql += "SELECT xjjt.Name\n";
					sql += "       ,xjj.XianJinJuanNo\n";
					sql += "       ,xjjt.MianZhi\n";
					sql += "FROM BillAndJuan juan\n";
					sql += "INNER JOIN RC_XianJinJuanRule xjj ON juan.JuanId = xjj.XianJinJuanNo\n";
					sql += "INNER JOIN RC_XianJinJuanType xjjt ON xjj.XianJinJuanType = xjjt.PID\n";
					sql += String.format("WHERE juan.BillId = '%s'\n",
							escapeSqlLiteral(billId));

					dataTmp = executeSqlRetList(sql);

				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				data = dataTmp;
				tblModel.fireTableDataChanged();
			}

		}.execute();
	}

	private JPanel crtNorthPanel() {
		JLabel tipsLabel = new JLabel();
		tipsLabel.setFont(getFontInTextBox());
		tipsLabel.setOpaque(false);
		tipsLabel.setForeground(Color.white);
		tipsLabel.setHorizontalAlignment(JLabel.CENTER);
		tipsLabel.setText(getStr("AddXianJinJianDlg.Title"));
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(tipsLabel, BorderLayout.CENTER);

		return panel;
	}

	private JPanel crtCenterPanel() {
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(crtTblPanel(), BorderLayout.CENTER);
		panel.add(crtBtnPanel(), BorderLayout.EAST);
		return panel;
	}

	private JPanel crtTblPanel() {
		// Column count and names come from this list, so the headers must follow the query's
		// column order.
		colNames.add(getStr("AddXianJinJianDlg.YHJ"));
		colNames.add(getStr("AddXianJinJianDlg.BH"));
		colNames.add(getStr("AddXianJinJianDlg.JE"));
		tblModel = new TblModel();
		table = new CommonTable(tblModel);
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

	private JPanel crtBtnPanel() {
		ButtonWrapper btnAdd = new ButtonWrapper(new AddCard(), DspTaiDlg.funcBtnBg);
		ButtonWrapper rmvAdd = new ButtonWrapper(new RmvCard(), DspTaiDlg.funcBtnBg);
		ButtonWrapper btnQuit = new ButtonWrapper(new Quit(), DspTaiDlg.kongtaiBtnBg);

		// Four grid rows, with buttons in rows 1 to 3 and row 0 left empty at the top.
		GridBagLayoutEx gx = new GridBagLayoutEx(4, 1, new Insets(5, 5, 5, 5));
		gx.addComponent(btnAdd, 0, 1, 1, 1);
		gx.addComponent(rmvAdd, 0, 2, 1, 1);
		gx.addComponent(btnQuit, 0, 3, 1, 1);

		JPanel panel = new TransparentPanel();
		// Fixes the button column at a width of 120.
		fixSize(panel, new Dimension(120, 0));
		gx.doLayout(panel);
		setComponentsFont(panel, getFontInBtn());

		return panel;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public String getBillId() {
		return billId;
	}

	/**
	 * Reads straight from the data and colNames fields, so replacing data and firing
	 * fireTableDataChanged is enough to redraw.
	 */
	private class TblModel extends AbstractTableModel {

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

		public Object getValueAt(int rowIndex, int columnIndex) {
			return data.get(rowIndex)[columnIndex];
		}

	}

	private class AddCard extends AbstractAction {

		public AddCard() {
			super(getStr("AddXianJinJianDlg.Add"));
		}

		public void actionPerformed(ActionEvent e) {
			// The global parameter picks the dialog: true opens voucher type selection, false
			// opens direct number entry. Both get the bill ID, this dialog and null panels, and
			// reload before being shown.
			if (QJCSInMemManager.getInstance()
					.getBoolValue(QJCSManager.g_IsXianJinJuanNoId, false)) {
				XuanZeXianJinJuanTypeDlg dlg = getDlgManager()
						.getXuanZeXianJinJuanTypeDlg();
				dlg.setXfdID(billId);
				dlg.setAddXianJinJianDlg(AddXianJinJianDlg.this);
				dlg.setlSJZPanel(null);
				dlg.setlJBJZPanel(null);
				dlg.reflash();
				dlg.setVisible(true);
			} else {
				ShuRuXianJinJuanDlg dlg = getDlgManager().getShuRuXianJinJuanDlg();
				dlg.setXfdID(billId);
				dlg.setAddXianJinJianDlg(AddXianJinJianDlg.this);
				dlg.setlSJZPanel(null);
				dlg.setlJBJZPanel(null);
				dlg.reflash();
				dlg.setVisible(true);
			}
		}

	}

	private class RmvCard extends AbstractAction {

		public RmvCard() {
			super(getStr("AddXianJinJianDlg.Rmv"));
		}

		public void actionPerformed(ActionEvent e) {
			// With nothing selected this is -1 and the action does nothing.
			int idx = table.getSelectedRow();
			if (idx == -1) {
				return;
			}

			String xjjNo = (String) data.get(idx)[1];
			String tips = String.format(getStr("AddXianJinJianDlg.RmvTips"),
					xjjNo);
			// Any answer other than OK cancels the removal.
			if (JOptionPane.OK_OPTION != showConfirmDialog(tips)) {
				return;
			}

			// 删除附属表中数据
			String sql = "";
			// The link is deleted by voucher number alone, so every bill's link to this voucher is
			// removed.
			sql += "DELETE FROM BillAndJuan\n";
			sql += String.format("WHERE JuanId = '%s'\n", escapeSqlLiteral(xjjNo));
			executeUpdateSql(sql);

			// 优惠劵状态修改
			sql = "UPDATE RC_XianJinJuanRule\n";
			sql += "SET IsUsed = 0\n";
			sql += "    ,UsedAmt = ISNULL(UsedAmt,0) - 1\n";
			sql += String.format(", BillId = '%s'\n", "");
			sql += String.format("WHERE XianJinJuanNo = '%s'\n",
					escapeSqlLiteral(xjjNo));
			executeUpdateSql(sql);

			// Reloads so the table drops the removed row.
			refalsh();
		}

	}

	private class Quit extends AbstractAction {

		public Quit() {
			super(getStr("Tuichu.description"));
		}

		public void actionPerformed(ActionEvent e) {
			// Hides and disposes the dialog, then asks the bill dialog to reload this bill, so
			// dspDanDlg must have been set.
			setVisible(false);
			dispose();

			dspDanDlg.reflash(billId, false);
		}

	}

	/**
	 * 添加现金劵
	 * 
	 * @param mianZhi
	 *            面值
	 * @param xjjNo
	 *            现金卷no
	 */
	public void AddXJJ(BigDecimal mianZhi, String xjjNo) {
		// Inserts the bill-voucher link, then marks the voucher used, adds one to its use count
		// (null counts as 0) and records the bill on it.
		String sql = "";
		sql += "INSERT INTO BillAndJuan(BillId,JuanId) \n";
		sql += String.format("SELECT '%s','%s'\n", escapeSqlLiteral(billId),
				escapeSqlLiteral(xjjNo));
		executeUpdateSql(sql);

		// 优惠劵状态修改
		sql = "UPDATE RC_XianJinJuanRule\n";
		sql += "SET IsUsed = 1\n";
		sql += "    ,UsedAmt = ISNULL(UsedAmt,0) + 1\n";
		sql += String.format(", BillId = '%s'\n", escapeSqlLiteral(billId));
		sql += String.format("WHERE XianJinJuanNo = '%s'\n",
				escapeSqlLiteral(xjjNo));
		executeUpdateSql(sql);

		// Reloads so the new voucher appears in the table.
		refalsh();
	}

	/**
	 * Doubles single quotes so bill IDs and voucher numbers stay inside their quoted SQL literals;
	 * null returns null.
	 */
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public void setDspDanDlg(DspDanDlg dspDanDlg) {
		this.dspDanDlg = dspDanDlg;
	}

	public DspDanDlg getDspDanDlg() {
		return dspDanDlg;
	}

	private List<String> colNames = new Vector<String>();
	/**
	 * refalsh replaces this list whole. Each row is an Object[] in the query's column order.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private TblModel tblModel;
	private CommonTable table;
	private DspDanDlg dspDanDlg;
	private String billId;
}
