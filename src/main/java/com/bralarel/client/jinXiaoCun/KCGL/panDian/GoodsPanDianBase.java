/*
 * The scope combo drives the screen: each selection reloads the table from the unfinished
 * stocktake of that warehouse or department, found through getCurBillPID. items holds the raw
 * query rows and is shared by the table model, savePanDian and reflashTbl. Table edits change only
 * the in-memory counted quantity until save writes every row back. Begin, save and finish each run
 * their statements one by one through executeUpdateSql. getInitType picks the scope, which
 * switches every table name, column and filter below.
 */
package com.bralarel.client.jinXiaoCun.KCGL.panDian;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.jinXiaoCun.ymcl.QiJianManager;
import com.bralarel.framework.beans.St_AccountPeriod;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.table.AbstractTableModel;

/**
 * 物品盘点 (stocktaking) of one warehouse or one department, the twin of InitSysBase (opening
 * stock). 开始盘点 writes an unfinished PanDianDan whose BeiPanWuPing items copy the current stock
 * (book and counted figures alike); while it is open, St_BillBase refuses other bills of that
 * warehouse or department. The counted quantities are entered and saved; 完成盘点 turns the
 * differences into a YKD (盈亏单) with the stocktake's ID, posts it through StBillHandler and marks
 * the stocktake finished. The second tab browses the stocktakes (PandianSerachPane).
 */
public abstract class GoodsPanDianBase extends FunctionItemBase {

	/**
	 * CAN_KU selects the Warehouse-based tables and columns, BU_MEM the Department-based ones.
	 */
	protected static enum PanDianType {CAN_KU, BU_MEM};

	protected abstract PanDianType getInitType();

	@Override
	public String getQXKey() {
		// Each scope has its own permission key.
		return getInitType() == PanDianType.CAN_KU ? "cangKuPanDian" : "buMenPanDian";
	}

	@Override
	public void init() {
		JLabel lScope = new JLabel(getMessage(getInitType() == PanDianType.CAN_KU ? "InitSysBase.ckmc" : "InitSysBase.bmmc"));
		cbScope = new JComboBox();
		// Only SELECTED events reload the table; the deselect half of each change is ignored.
		cbScope.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					reflashTbl();
				}
			}
		});
		PanelBuilder pb = new PanelBuilder();
		pb.add(lScope);
		pb.add(cbScope);
		pb.add(new JButton(new BeginAction()));
		pb.add(new JButton(new SaveAction()));
		pb.add(new JButton(new FinishAction()));
		pb.addHorizontalGlue();
		JPanel north = new JPanel();
		pb.doLayout(north);

		tableModel = new TableModel();
		JPanel luru = new JPanel(new BorderLayout());
		luru.add(north, BorderLayout.NORTH);
		luru.add(new JScrollPane(new CommonTable(tableModel)), BorderLayout.CENTER);

		searchPane = new PandianSerachPane();
		searchPane.setBillBase(this);
		searchPane.init();

		tabPanel = new JTabbedPane();
		tabPanel.add(getMessage("GoodsPanDianBase.luru"), luru);
		tabPanel.add(getMessage("GoodsPanDianBase.liulan"), searchPane);
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(tabPanel, BorderLayout.CENTER);
	}

	/** Reloads the warehouses (departments) of this shop, keeping the selection, and the open stocktake. */
	@Override
	public void reflash() {
		String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		String sql = getInitType() == PanDianType.CAN_KU ? "SELECT WarehouseName FROM Warehouse\n" : "SELECT DepartmentName FROM Department\n";
		// Scopes whose ShopID is null or empty belong to no shop and are listed for every shop,
		// next to the current shop's own.
		sql += "WHERE ISNULL(ShopID,'') = '' OR ShopID = ?\n";
		sql += getInitType() == PanDianType.CAN_KU ? "ORDER BY WarehouseID ASC\n" : "ORDER BY DepartmentID ASC\n";
		List<String> scopes = executeSqlRetList(sql, shopId);
		// The selected name is kept before the list is rebuilt. If it is gone, the first name
		// added stays selected, because setSelectedItem on a non-editable combo ignores names not
		// in the list.
		Object cur = cbScope.getSelectedItem();
		cbScope.removeAllItems();
		for (String s : scopes) {
			cbScope.addItem(s);
		}
		if (cur != null) {
			cbScope.setSelectedItem(cur);
		}
		// Reloads explicitly, since restoring the same name may fire no selection event.
		reflashTbl();
	}

	/** PID of the unfinished stocktake of the selected warehouse (department), or null. */
	protected Integer getCurBillPID() {
		String sql = "SELECT bill.PID\nFROM PanDianDan bill\n";
		sql += getScopeJoin();
		// Only ordinary stocktakes count: finished ones and those flagged QiChuPanDian or
		// YueMoPanDian are excluded.
		sql += "WHERE ISNULL(bill.Finished, 0) = 0 AND ISNULL(bill.QiChuPanDian, 0) = 0 AND ISNULL(bill.YueMoPanDian, 0) = 0\n";
		sql += getScopeFilter();
		// The scope name fills the filter's parameter. The cast expects the PID as an Integer, or
		// null when no row matches.
		return (Integer) executeSqlRetObj(sql, String.valueOf(cbScope.getSelectedItem()));
	}

	protected void reflashTbl() {
		items.clear();
		// An empty combo has no selection, which leaves the table empty.
		Integer billPID = cbScope.getSelectedItem() == null ? null : getCurBillPID();
		if (billPID != null) {
			// The column order fixes the items layout: 0 PID, 4 book quantity, 5 counted quantity,
			// 6 price.
			String sql = "SELECT PID, BeiPanWuPingID, BeiPanWuPingName, DanWei, KuCunShuLiang, ShiPanShuLiang, PanDianDanJia\n";
			sql += "FROM BeiPanWuPing\n";
			sql += "WHERE PanDianD = ?\nORDER BY BeiPanWuPingID ASC\n";
			items.addAll(executeSqlRetList(sql, billPID));
		}
		tableModel.fireTableDataChanged();
	}

	/**
	 * 开始盘点: one unfinished stocktake per warehouse (department), in the current accounting
	 * period. Returns the message that stops it, or null when it was written.
	 */
	protected String beginPanDian() {
		if (getCurBillPID() != null) {
			// A scope may have only one unfinished stocktake; a second begin returns this message
			// instead.
			return getMessageSource().getMessage("CangKuYeWuDan.ZZPD", new String[] {(String) cbScope.getSelectedItem()});
		}
		QiJianManager jianManager = new QiJianManager();
		jianManager.setMessageSource(getMessageSource());
		jianManager.setSessionFactory(getSessionFactory());
		String tips = jianManager.checkTimeVai(new Date());
		// This is a reference comparison, so checkTimeVai must return the SUCCESS constant itself
		// for the check to pass.
		if (tips != QiJianManager.SUCCESS) {
			return tips;
		}
		St_AccountPeriod curPeriod = jianManager.getCurPeriod();
		if (curPeriod == null) {
			return getMessage("InitSysBase.szkjqj");
		}
		String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		String user = getUser().getStaffName();
		String scope = String.valueOf(cbScope.getSelectedItem());
		String scopeCol = getInitType() == PanDianType.CAN_KU ? "CangKu" : "BuMen";
		String sql = "INSERT INTO PanDianDan (KaiShiShiJian, PanDianDanID, " + scopeCol
				+ ", JinBanRen, ZhiDanRen, Finished, AccountPeriod, YueMoPanDian, QiChuPanDian, ShopID)\n";
		// Parameters fill in order: new ID, JinBanRen, ZhiDanRen, period PID and ShopID here, then
		// the scope name and the shop in the WHERE.
		sql += "SELECT GETDATE(), ?, PID, ?, ?, 0, ?, 0, 0, ?\n";
		sql += getInitType() == PanDianType.CAN_KU ? "FROM Warehouse\n" : "FROM Department\n";
		sql += String.format("WHERE %s = ?\n", getInitType() == PanDianType.CAN_KU ? "WarehouseName" : "DepartmentName");
		sql += "AND (ISNULL(ShopID,'') = '' OR ShopID = ?)\n";
		// This is an insert from a select on Warehouse or Department, so nothing is written if the
		// name matches no row of this shop.
		executeUpdateSql(sql, createID(), user, user, curPeriod.getPID(), shopId, scope, shopId);

		// 账面数量: the stock of the warehouse (department); the counted quantity starts equal
		sql = "INSERT INTO BeiPanWuPing (PanDianD, DaLeiID, DaLeiName, XiaoLeiID, XiaoLeiName, BeiPanWuPingID, BeiPanWuPingName,\n";
		sql += "       GuiGe, DanWei, PanDianDanJia, KuCunDanJia, ShiPanShuLiang, ShiPanJinE, KuCunShuLiang, KuCunJinE, YinKuiShuLiang, YinKuiJinE)\n";
		sql += "SELECT ?, gst.[ID], gst.[Name], gt.GoodsTypeID, gt.GoodsTypeName, g.GoodsID, g.GoodsName,\n";
		// Counting and book prices both take item.JiaGe, and the counted figures equal the book
		// figures, so each difference starts at 0.
		sql += "       g.Sdandard, g.JiBenDanWei, item.JiaGe, item.JiaGe, item.ShuLiang, item.JiaGe * item.ShuLiang,\n";
		sql += "       item.ShuLiang, item.JiaGe * item.ShuLiang, 0, 0\n";
		sql += getInitType() == PanDianType.CAN_KU ? "FROM ShangPingKuCunQingKuang item\nINNER JOIN Warehouse ck ON item.CangKu = ck.PID\n"
				: "FROM ShangPingBuMenQingKuang item\nINNER JOIN Department bm ON item.BuMen = bm.PID\n";
		sql += "INNER JOIN Goods g ON item.ShangPing = g.PID\n";
		sql += "LEFT JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID\n";
		sql += "LEFT JOIN GoodsSuperType gst ON gt.DaLei = gst.PID\n";
		// WHERE 1 = 1 gives the filter's leading AND something to attach to.
		sql += "WHERE 1 = 1\n" + getScopeFilter();
		// The PID of the stocktake just inserted is found by querying again, because the insert
		// returns no key.
		executeUpdateSql(sql, getCurBillPID(), scope);
		reflashTbl();
		return null;
	}

	/** 保存: the counted quantities of the table, with their amounts and differences to the book. */
	protected void savePanDian() {
		// Every row is written back, whether edited or not.
		for (Object[] item : items) {
			String sql = "UPDATE BeiPanWuPing\n";
			sql += "SET ShiPanShuLiang = ?\n";
			sql += "    ,ShiPanJinE = ISNULL(PanDianDanJia, 0) * ?\n";
			sql += "    ,YinKuiShuLiang = ? - ISNULL(KuCunShuLiang, 0)\n";
			sql += "    ,YinKuiJinE = ISNULL(PanDianDanJia, 0) * (? - ISNULL(KuCunShuLiang, 0))\n";
			sql += "WHERE PID = ?\n";
			// item[5] fills all four placeholders. For example, book 10, counted 8 and price 3
			// give ShiPanJinE 24, YinKuiShuLiang -2 and YinKuiJinE -6.
			executeUpdateSql(sql, item[5], item[5], item[5], item[5], (Integer) item[0]);
		}
	}

	/**
	 * 完成盘点: the differences become a YKD with the stocktake's ID (a gain adds, a loss takes
	 * away), posted to the stock; the stocktake is then finished. Returns the YKD's PID.
	 */
	protected Integer finishPanDian() {
		// Saving first makes the YKD lines use the quantities now in the table.
		savePanDian();
		Integer billPID = getCurBillPID();
		// With no open stocktake there is nothing to post, and null is returned.
		if (billPID == null) {
			return null;
		}
		String pddID = (String) executeSqlRetObj("SELECT PanDianDanID FROM PanDianDan WHERE PID = ?", billPID);
		boolean ck = getInitType() == PanDianType.CAN_KU;
		String sql = "INSERT INTO CangKuYeWuDan (AutoCreate, BmInOutFlag, CkInOutFlag, BuMen, CangKu, CangKuYeWuDanID,\n";
		sql += "       CangKuYeWuDanLeiXing, JinBanRen, GuoZhuangRen, GuoZhuanShiJian, KuaiPiaoShiJian, RefFlag, ZhiDanRen, ShenHe, Upload, ShouHuoFang, ShopID)\n";
		sql += "SELECT 0, ?, ?, bill.BuMen, bill.CangKu, bill.PanDianDanID, 'YKD', bill.JinBanRen, bill.JinBanRen,\n";
		sql += "       GETDATE(), GETDATE(), 'ZC', bill.ZhiDanRen, 1, 0, ?, bill.ShopID\n";
		sql += "FROM PanDianDan bill WHERE bill.PID = ?\n";
		// A warehouse stocktake sets CkInOutFlag 1 and BmInOutFlag 0, a department one the
		// reverse. ShouHuoFang gets the scope name.
		executeUpdateSql(sql, ck ? 0 : 1, ck ? 1 : 0, String.valueOf(cbScope.getSelectedItem()), billPID);
		// The YKD is found by its CangKuYeWuDanID, which is the stocktake's own ID; this is the
		// only link between the two.
		Integer ykdPID = (Integer) executeSqlRetObj(
				"SELECT PID FROM CangKuYeWuDan WHERE CangKuYeWuDanLeiXing = 'YKD' AND CangKuYeWuDanID = ?", String.valueOf(pddID));

		sql = "INSERT INTO ShangPingBianDongDan (CangKuYeWuDan, BeiZhu, DaLeiID, DaLeiName, XiaoLeiID, XiaoLeiName, DanJia, DanWei,\n";
		sql += "       GuiGe, ID, JiBenDanJia, JiBenDanWei, JiBenShuLiang, JinE, KuCunShuLiang, Name, NewPrice, OldPrice,\n";
		sql += "       ShangPingHao, ShangPingMing, ShiPanShuLiang, ShuLiangHe)\n";
		sql += "SELECT ?, '', DaLeiID, DaLeiName, XiaoLeiID, XiaoLeiName, PanDianDanJia, DanWei,\n";
		sql += "       GuiGe, BeiPanWuPingID, PanDianDanJia, DanWei, YinKuiShuLiang, YinKuiJinE, KuCunShuLiang, BeiPanWuPingName, 0, 0,\n";
		sql += "       BeiPanWuPingID, BeiPanWuPingName, ShiPanShuLiang, YinKuiShuLiang\n";
		// Only items with a non-zero difference become lines of the YKD.
		sql += "FROM BeiPanWuPing WHERE PanDianD = ? AND ISNULL(YinKuiShuLiang, 0) <> 0\n";
		executeUpdateSql(sql, ykdPID, billPID);

		// The YKD is posted before the stocktake is marked finished, so a failure in handle leaves
		// the stocktake open.
		getBillHandler().handle(ykdPID);
		executeUpdateSql("UPDATE PanDianDan SET Finished = 1, WanChengShiJian = GETDATE() WHERE PID = ?", billPID);
		reflashTbl();
		return ykdPID;
	}

	/** 编号规则: PD-YYMMDD-NNNN, NNNN counting up within the day. */
	private String createID() {
		String strDate = new SimpleDateFormat("yyMMdd").format(new Date());
		String maxID = (String) executeSqlRetObj("SELECT MAX(PanDianDanID) FROM PanDianDan WHERE PanDianDanID LIKE ?",
				"PD-" + strDate + "-%");
		// The sequence comes from the day's highest ID. PD-yyMMdd-0007 gives 8, and 9999 % 9999 +
		// 1 wraps back to 1. With no ID for the day, it starts at 1.
		int idx = maxID == null ? 1 : Integer.valueOf(maxID.substring(maxID.lastIndexOf('-') + 1)) % 9999 + 1;
		return String.format("PD-%s-%04d", strDate, idx);
	}

	private String getScopeJoin() {
		// The ck and bm aliases here are the ones getScopeFilter names, so the two must always be
		// used together.
		return getInitType() == PanDianType.CAN_KU ? "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n"
				: "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
	}

	private String getScopeFilter() {
		return getInitType() == PanDianType.CAN_KU ? "AND ck.WarehouseName = ?\n" : "AND bm.DepartmentName = ?\n";
	}

	public JComboBox getCbScope() {
		return cbScope;
	}

	public JTabbedPane getTabPanel() {
		return tabPanel;
	}

	private class BeginAction extends AbstractAction {
		BeginAction() {
			super(getMessage("GoodsPanDianBase.kspd"));
		}

		public void actionPerformed(ActionEvent e) {
			String tips = beginPanDian();
			// null means the stocktake was written, so nothing is shown.
			if (tips != null) {
				JOptionPane.showMessageDialog(owner, tips);
			}
		}
	}

	private class SaveAction extends AbstractAction {
		SaveAction() {
			super(getMessage("InitSysBase.save"));
		}

		public void actionPerformed(ActionEvent e) {
			savePanDian();
			// Reloads from the database so the table shows the stored values.
			reflashTbl();
		}
	}

	private class FinishAction extends AbstractAction {
		FinishAction() {
			super(getMessage("GoodsPanDianBase.wcpd"));
		}

		public void actionPerformed(ActionEvent e) {
			String tips = getMessageSource().getMessage("InitSysBase.shenTips", new String[] {(String) cbScope.getSelectedItem()});
			// Finishing posts stock changes, so it runs only after the user confirms for the named
			// scope.
			if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(owner, tips, getMessage("Tips"), JOptionPane.YES_NO_OPTION)) {
				finishPanDian();
				searchPane.reflash();
			}
		}
	}

	/** 物品编号, 名称, 单位, 账面数量, 实盘数量 (editable), 盈亏数量 */
	private class TableModel extends AbstractTableModel {
		private final String[] cols = {"InitSysBase.wpbh", "InitSysBase.wpmc", "InitSysBase.dw", "CangKuPanDian.zmsl",
				"CangKuPanDian.spsl", "CangKuPanDian.yksl"};

		public int getColumnCount() {
			return cols.length;
		}

		public String getColumnName(int col) {
			return getMessage(cols[col]);
		}

		public int getRowCount() {
			return items.size();
		}

		public Object getValueAt(int row, int col) {
			Object[] item = items.get(row);
			if (col == 5) {
				// The difference is computed live as counted minus book, with a null book taken as
				// 0: 8 - 10 gives -2. A null counted quantity shows empty.
				return item[5] == null ? null : ((BigDecimal) item[5]).subtract(item[4] == null ? BigDecimal.ZERO : (BigDecimal) item[4]);
			}
			// Columns 0 to 4 map to items 1 to 5, skipping the PID.
			return item[col + 1];
		}

		public boolean isCellEditable(int row, int col) {
			// Only the counted-quantity column can be edited.
			return col == 4;
		}

		public void setValueAt(Object value, int row, int col) {
			try {
				// Input is trimmed and parsed, so " 12 " becomes 12. Text that is not a number
				// leaves the old value and fires no update.
				items.get(row)[5] = new BigDecimal(String.valueOf(value).trim());
			} catch (NumberFormatException e) {
				return;
			}
			fireTableRowsUpdated(row, row);
		}
	}

	private JComboBox cbScope;
	private JTabbedPane tabPanel;
	private PandianSerachPane searchPane;
	private TableModel tableModel;
	/** PID, 物品编号, 名称, 单位, 账面数量, 实盘数量, 单价 */
	private final List<Object[]> items = new Vector<Object[]>();
}
