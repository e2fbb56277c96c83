/*
 * Builds the parameter panel and the SQL for a stock report that lists goods with price, quantity
 * and amount for one warehouse or one department. The user can narrow the list by category (大类),
 * by subcategory (小类) or by a fragment of the goods name, and can hide rows with zero quantity.
 * createInnerPara creates the controls, and layoutPara lays them out, ties the chain-store combo
 * to reloading the warehouse and department lists, and registers the web parameters.
 * getSqlForDataSource, initTitleInfo and getReportSaveName all read the same radio choice, so the
 * warehouse/department selection decides the source table, the subtitle and the file name
 * together. Picking a category reloads the subcategories, and picking a subcategory clears the
 * name field.
 */
package com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ShiShiWuPingOld extends DynamicReportBase {

	/**
	 * Both radio buttons share one ButtonGroup, so only one can be selected at a time; the
	 * selected one decides which combo is enabled and which stock table the query reads.
	 */
	private JRadioButton rbtnCangKu;
	private JComboBox cbCangKu;
	private JRadioButton rbtnBuMen;
	private JComboBox cbBuMen;
	private JComboBox cbDaLei;
	private JComboBox cbXiaoLei;
	private JTextField tfWp;
	/**
	 * When checked, rows whose quantity is 0 are left out of the query result; it starts checked.
	 */
	private JCheckBox cbxBxsslwl;

	@Override
	public String getQXKey() {
		return "kuCunFenXi";
	}

	/**
	 * 加载数据
	 */
	@Override
	public void reflash() {
		// 大类
		String sql = "SELECT [NAME] FROM [GoodsSuperType] WHERE ISNULL(YinCan,0) = 0 ORDER BY [ID] ASC ";
		// Subcategories are not queried here; they are filled by DaLeiItemListener once a category
		// is selected.
		List<String> dlNames = executeSqlRetList(sql);
		// The current selections are read before the combos are reset and are passed along with
		// the new items.
		Object curDl = cbDaLei.getSelectedItem();
		Object curXl = cbXiaoLei.getSelectedItem();
		resetCombox(cbXiaoLei, new Vector<String>(), true, curXl);
		resetCombox(cbDaLei, dlNames, true, curDl);
		super.reflash();
	}

	/**
	 * 加载仓库和部門
	 */
	private void reflashBmAndCk() {
		// Both lists take only rows with a PID, add the shop filter from sqlHelper without a table
		// alias, and are ordered by ID.
		String sql = "";

		// 加载仓库
		sql += "SELECT WarehouseName \n";
		sql += "FROM Warehouse \n";
		sql += "WHERE PID IS NOT NULL \n";
		sql += sqlHelper.addShopFillterSql("");
		sql += "ORDER BY WarehouseID ASC\n";

		List<String> cangKuNames = executeSqlRetList(sql);
		
		// 加载部門
		sql = "SELECT DepartmentName \n";
		sql += "FROM Department \n";
		sql += "WHERE PID IS NOT NULL \n";
		sql += sqlHelper.addShopFillterSql("");
		sql += "ORDER BY DepartmentID ASC\n";
		List<String> bmName = executeSqlRetList(sql);
		
		// 重置
		Object curBm = cbBuMen.getSelectedItem();
		Object curCk = cbCangKu.getSelectedItem();
		resetCombox(cbBuMen,bmName, false, curBm);
		resetCombox(cbCangKu,cangKuNames, false, curCk);
	}

	@Override
	protected Boolean checkOnlyOneShop() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase#createInnerPara()
	 */
	@Override
	protected void createInnerPara() {
		// Both radio buttons get their own SelCkOrBmAction, so a click on either one updates which
		// combo is enabled.
		rbtnCangKu = new JRadioButton(new SelCkOrBmAction());
		rbtnCangKu.setText(getMessage("ShiShiWuPing.CangKu"));
		rbtnCangKu.setHorizontalAlignment(SwingConstants.RIGHT);
		cbCangKu = new JComboBox();
		fixSize(cbCangKu, ParaForInputBase.fixSizeForComponent);
		rbtnBuMen = new JRadioButton(new SelCkOrBmAction());
		rbtnBuMen.setText(getMessage("ShiShiWuPing.BuMen"));
		rbtnBuMen.setHorizontalAlignment(SwingConstants.RIGHT);
		cbBuMen = new JComboBox();
		fixSize(cbBuMen, ParaForInputBase.fixSizeForComponent);
		cbxBxsslwl = new JCheckBox(getMessage("ShiShiWuPing.bxsslwl"));
		cbxBxsslwl.setSelected(true);
		ButtonGroup bg = new ButtonGroup();
		bg.add(rbtnCangKu);
		bg.add(rbtnBuMen);
		// Warehouse mode is the default. setSelected fires no ActionEvent, so layoutPara calls
		// reflashCkOrBm to set the enabled state at start.
		rbtnCangKu.setSelected(true);
		cbDaLei = new JComboBox();
		fixSize(cbDaLei, ParaForInputBase.fixSizeForComponent);
		// Selecting a category reloads the subcategory combo, and selecting a subcategory clears
		// the goods-name field.
		cbDaLei.addItemListener(new DaLeiItemListener());
		cbXiaoLei = new JComboBox();
		fixSize(cbXiaoLei, ParaForInputBase.fixSizeForComponent);
		cbXiaoLei.addItemListener(new XiaoLeiItemListener());
		tfWp = new JTextField();
		fixSize(tfWp, ParaForInputBase.fixSizeForComponent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase#layoutPara(javax
	 * .swing.JPanel)
	 */
	@Override
	protected void layoutPara(JPanel panel) {
		JLabel labQiJian = new JLabel(getMessage("WuPingHuiZong.kjqj"));
		labQiJian.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labQiJian, ParaForInputBase.fixSizeForLable);
		JLabel labDL = new JLabel(getMessage("KuCunChaXun.ycldl"));
		labDL.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labDL, ParaForInputBase.fixSizeForLable);
		JLabel labXL = new JLabel(getMessage("KuCunChaXun.yclxl"));
		labXL.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labXL, ParaForInputBase.fixSizeForLable);
		JLabel labWP = new JLabel(getMessage("ShiShiWuPing.wpmc"));
		labWP.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labWP, ParaForInputBase.fixSizeForLable);

		// The first row holds the shop, the warehouse/department choice and the refresh button;
		// addBlankLn starts the second row with the category filters, the name field and the
		// checkbox.
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labChainStore);
		pb.add(cbChainStore);
		// 仓库、部门
		pb.add(rbtnCangKu);
		pb.add(cbCangKu);
		pb.add(rbtnBuMen);
		pb.add(cbBuMen);
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.add(labDL);
		pb.add(cbDaLei);
		pb.add(labXL);
		pb.add(cbXiaoLei);
		pb.add(labWP);
		pb.add(tfWp);
		pb.add(cbxBxsslwl);
		pb.doLayout(panel);
		// 刷新仓库或者部門
		reflashCkOrBm();

		/**
		 * 部門/仓库都与门店 关联起来
		 */
		ItemListener newListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only the newly selected shop matters; the DESELECTED event for the old shop is
				// skipped, so the lists load once per change.
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				reflashBmAndCk();
			}
		};
		// 先注册新监听器，再恢复原有监听器
		ItemListener[] oldListeners = cbChainStore.getItemListeners();
		for (ItemListener l : oldListeners) {
			cbChainStore.removeItemListener(l);
		}
		cbChainStore.addItemListener(newListener);
		for (ItemListener l : oldListeners) {
			cbChainStore.addItemListener(l);
		}
		// 加载
		reflashBmAndCk();

		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		// 仓库、部门
		parasForWeb.add(new ParaForWeb(rbtnCangKu, cbCangKu, true));
		parasForWeb.add(new ParaForWeb(rbtnBuMen, cbBuMen, false));
		parasForWeb.add(new ParaForWeb(labDL, cbDaLei, true));
		parasForWeb.add(new ParaForWeb(labXL, cbXiaoLei, false));
		parasForWeb.add(new ParaForWeb(labWP, tfWp));
		parasForWeb.add(new ParaForWeb(btnShaXin));

		jiLians.clear();
		// The cascading category combos are registered by field name, each with an empty value.
		jiLians.put("cbDaLei", "");
		jiLians.put("cbXiaoLei", "");

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase#initTitleInfo()
	 */
	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		// Title at size 14, then a size-9 subtitle built from the selected warehouse or department
		// name and the current time as message arguments.
		titleInfo.add(new Object[] { getMessage("ShiShiWuPing.title"), 14 });
		String tips = sdfTime.format(new Date());
		if (rbtnCangKu.isSelected()) {
			tips = getMessageSource().getMessage("ShiShiWuPing.cxsj_ck", new String[] { (String) cbCangKu.getSelectedItem(), tips });
		} else {
			tips = getMessageSource().getMessage("ShiShiWuPing.cxsj_bm", new String[] { (String) cbBuMen.getSelectedItem(), tips });
		}
		titleInfo.add(new Object[] { tips, 9 });
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase#initParaInfo()
	 */
	@Override
	protected void initParaInfo() {
		paraInfos.clear();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase#getReportSaveName
	 * ()
	 */
	@Override
	protected String getReportSaveName() {
		// Produces the title, an underscore and the selected warehouse or department name; a null
		// selection is appended as the text null.
		if (rbtnCangKu.isSelected()) {
			return getMessage("ShiShiWuPing.title") + "_" + cbCangKu.getSelectedItem();
		}
		return getMessage("ShiShiWuPing.title") + "_" + cbBuMen.getSelectedItem();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase#initColInfo(java
	 * .lang.Boolean)
	 */
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// Eight columns take one width each and the goods name takes two, which uses nine widths;
		// the amount column takes the rest. For example, 1005 gives width 100 and an amount column
		// of 1005 - 900 = 105.
		int width = A4_PAR_COL_WIDTH / 10;
		colsTmp.clear();
		colsTmp.add(new ColInfo("bianMa", getMessage("KuCunChaXun.bianMa"), width, String.class));
		colsTmp.add(new ColInfo("pinMing", getMessage("KuCunChaXun.pinMing"), width * 2, String.class));
		colsTmp.add(new ColInfo("xiaoLei", getMessage("KuCunChaXun.xiaoLei"), width, String.class));
		colsTmp.add(new ColInfo("daLei", getMessage("KuCunChaXun.daLei"), width, String.class));
		colsTmp.add(new ColInfo("guige", getMessage("KuCunChaXun.guiGe"), width, String.class));
		colsTmp.add(new ColInfo("dw", getMessage("CangKuPanDian.dw"), width, String.class));
		colsTmp.add(new ColInfo("dj", getMessage("InitSysBase.dj"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("sl", getMessage("InitSysBase.sl"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("je", getMessage("InitSysBase.je"), A4_PAR_COL_WIDTH - width * 9, BigDecimal.class));
		return colsTmp;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase#getSqlForDataSource()
	 */
	@Override
	protected String getSqlForDataSource() {
		String sql = "\n";
		sql += "SELECT g.GoodsID\n";
		sql += "       ,g.GoodsName\n";
		sql += "       ,gt.GoodsTypeName\n";
		sql += "       ,gst.[Name] gstName\n";
		sql += "       ,g.Sdandard\n";
		sql += "       ,g.JiBenDanWei\n";
		sql += "       ,kcqk.JiaGe\n";
		sql += "       ,kcqk.ShuLiang\n";
		// The amount is computed in SQL as price times quantity, not in Java.
		sql += "       ,kcqk.JiaGe * kcqk.ShuLiang je\n";
		// The radio choice selects the source table: warehouse stock or department stock.
		if (rbtnCangKu.isSelected()) {
			sql += "FROM ShangPingKuCunQingKuang kcqk\n";
		} else {
			sql += "FROM ShangPingBuMenQingKuang kcqk\n";
		}
		sql += "INNER JOIN Goods g ON kcqk.ShangPing = g.PID\n";
		sql += "INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID\n";
		sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID\n";
		if (rbtnCangKu.isSelected()) {
			sql += "INNER JOIN Warehouse ck ON kcqk.CangKu = ck.PID\n";
			// Matches the selected name exactly, with single quotes doubled, and then adds the
			// shop filter on the ck alias.
			sql += String.format("WHERE ck.WarehouseName = '%s'\n", escapeSqlLiteral(cbCangKu.getSelectedItem()));
			sql += sqlHelper.addShopFillterSql("ck");
		} else {
			sql += "INNER JOIN Department bm ON kcqk.BuMen = bm.PID\n";
			sql += String.format("WHERE bm.DepartmentName = '%s'\n", escapeSqlLiteral(cbBuMen.getSelectedItem()));
			sql += sqlHelper.addShopFillterSql("bm");
		}
		// 用户输入中的单引号需转义
		String wpmc = tfWp.getText().replace("'", "''");
		String xlmc = (String) cbXiaoLei.getSelectedItem();
		String dlmc = (String) cbDaLei.getSelectedItem();
		// 物品名称优先，其次小类，最后大类
		if (!wpmc.equals("")) {
			sql += String.format("      AND g.GoodsName LIKE '%%%s%%' \n", wpmc);
		} else if (xlmc != null && !xlmc.equals("")) {
			sql += String.format("      AND gt.GoodsTypeName = '%s' \n", escapeSqlLiteral(xlmc));
		} else if (dlmc != null && !dlmc.equals("")) {
			sql += String.format("      AND gst.[Name] = '%s' \n", escapeSqlLiteral(dlmc));
		}
		if (cbxBxsslwl.isSelected()) {
			sql += "      AND kcqk.ShuLiang <> 0 \n";
		}
		// Goods, subcategories and categories marked as hidden (YinCan) are excluded.
		sql += "AND ISNULL(g.YinCan,0) = 0";
		sql += "AND ISNULL(gt.YinCan,0) = 0";
		sql += "AND ISNULL(gst.YinCan,0) = 0";
		sql += "ORDER BY g.GoodsID ASC\n";
		return sql;
	}

	/**
	 * 刷新仓库或者部門
	 */
	private void reflashCkOrBm() {
		// Enables only the combo that belongs to the selected radio button.
		cbCangKu.setEnabled(rbtnCangKu.isSelected());
		cbBuMen.setEnabled(rbtnBuMen.isSelected());
	}

	/**
	 * 将值中的单引号转义，用于SQL字符串常量
	 */
	private static String escapeSqlLiteral(Object value) {
		// Doubles each single quote so the value can sit inside a SQL string literal, e.g. a'b
		// becomes a''b.
		return value == null ? null : value.toString().replace("'", "''");
	}

	private class DaLeiItemListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			// When a category is deselected the subcategory list is cleared; a following SELECTED
			// event refills it.
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				cbXiaoLei.removeAllItems();
				return;
			}
			String sql = "";
			sql += "\nSELECT GoodsTypeName\n";
			sql += "FROM GoodsType xl\n";
			sql += "INNER JOIN GoodsSuperType dl ON xl.DaLei = dl.PID\n";
			// Loads the non-hidden subcategories of the newly selected category by its name, in
			// GoodsTypeID order.
			sql += String.format("WHERE dl.[NAME] = '%s'\n", escapeSqlLiteral(e.getItem()));
			sql += "AND ISNULL(xl.YinCan,0) = 0";
			sql += "AND ISNULL(dl.YinCan,0) = 0";
			sql += "ORDER BY GoodsTypeID ASC\n";
			List<String> xlNames = executeSqlRetList(sql);
			Object curXl = cbXiaoLei.getSelectedItem();
			cbXiaoLei.removeAllItems();
			// The leading null entry allows the choice of no subcategory.
			cbXiaoLei.addItem(null);
			for (String xl : xlNames) {
				cbXiaoLei.addItem(xl);
			}
			// The previous subcategory is selected again only if it belongs to the new category.
			if (xlNames.contains(curXl)) {
				cbXiaoLei.setSelectedItem(curXl);
			}

		}
	}

	private class XiaoLeiItemListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				return;
			}
			// Clears the name field because a non-empty name takes priority in getSqlForDataSource
			// and would override the chosen subcategory.
			tfWp.setText("");
		}
	}

	/**
	 * Shared by both radio buttons; each click only updates which combo is enabled.
	 */
	private class SelCkOrBmAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			reflashCkOrBm();
		}
	}
}
