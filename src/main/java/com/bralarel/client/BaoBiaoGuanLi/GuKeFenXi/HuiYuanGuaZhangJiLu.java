/*
 * Builds a report of payments booked to members' accounts, shown in two tables. The filter panel
 * collects a date range, cashier, member name and card number. The refresh button runs a grouped
 * SQL query in a SwingWorker, which fills the upper table with one total per member and card.
 * Selecting an upper row starts a second worker that loads that member's individual bills into the
 * lower table. Both workers replace the shared lists data and dataFuKuan off the event thread and
 * notify the table models only from done().
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.ref.ImageManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class HuiYuanGuaZhangJiLu extends FunctionItemBase {
	/**
	 * Sizes the owner dialog to the largest usable screen area that CommonFunc reports.
	 */
	@Override
	protected Dimension getOwnerDialogSize() {
		return CommonFunc.getScreenMaxValidSize();
	}

	/**
	 * Looks the icon up under functionItemBtnBg/ and, when getImgIcon returns null, falls back to
	 * temp.png in the same folder.
	 */
	@Override
	public ImageIcon getIcon() {
		ImageIcon icon = ImageManager.getImgIcon(String.format("%s%s",
				"functionItemBtnBg/", getIconName()));
		if (icon == null) {
			icon = ImageManager.getImgIcon(String.format("%s%s",
					"functionItemBtnBg/", "temp.png"));
		}
		return icon;
	}

	@Override
	public String getIconName() {
		return "report_look.png";
	}

	/**
	 * No query runs here, so both tables stay empty until the refresh button is pressed; the
	 * filter panel's combo box listener already fills the date fields while the panel is being
	 * built.
	 */
	public void init() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createFiltePanel(), BorderLayout.NORTH);
		contentPanel.add(createCenterTablePanel(), BorderLayout.CENTER);
		contentPanel.add(createSouthTablePanel(), BorderLayout.SOUTH);
	}

	@Override
	public void reflash() {

	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 * 
	 * @param value 输入值
	 * @return 转义后的字符串，输入为null时返回null
	 */
	private static String escapeSql(Object value) {
		if (value == null) {
			return null;
		}
		return value.toString().replace("'", "''");
	}

	/**
	 * 刷新顶部的表格
	 */
	private void reflashTopTable() {
		SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				// With no card number the name becomes a contains-pattern, e.g. Li becomes %Li%;
				// with a card number the name is used as typed, so only an exact name match can
				// add rows besides the card.
				Object memberName;
				if (paraMemberCardId.getValue() == null
						|| "".equals(paraMemberCardId.getValue())) {
					memberName = String.format("%%%s%%",
							paraMemberName.getValue());
				} else {
					memberName = paraMemberName.getValue();
				}
				String sql = "";
				sql += "SELECT member.ID AS memberID, member.Name, _card.ID AS cardID, \n";
				sql += "	   _card.Owner, \n";
				sql += "	   SUM(fuKuan.ShiShouJinE) AS guZhangSum \n";
				sql += "FROM XiaoFeiDanEx dan \n";
				sql += "INNER JOIN  FuKuanQingKuang fuKuan \n";
				sql += "ON dan.PID = fuKuan.XiaoFeiD \n";
				sql += "INNER JOIN Crm_member member \n";
				sql += "ON fuKuan.GuaZhangID = member.ID \n";
				sql += "LEFT JOIN Crm_member_card _card \n";
				sql += "ON  member.PID = _card.Member \n";
				// Only payment rows whose type name equals the localized
				// HuiYuanGuaZhangJiLu.guZhang message and that carry a member ID are summed, so
				// that message text must match what FuKuanQingKuangName stores.
				sql += String.format("WHERE fuKuan.FuKuanQingKuangName = '%s' \n",
						getMessage("HuiYuanGuaZhangJiLu.guZhang"));
				sql += "AND fuKuan.GuaZhangID IS NOT NULL \n";
				// The end value is moved one day forward and used as an exclusive bound, while the
				// start value is inclusive; both values are inserted in their string form.
				sql += String.format(
						"AND dan.JieZhangShiJian >= '%s' AND dan.JieZhangShiJian < DATEADD(day, 1, '%s') ",
						paraKaiShiShiJian.getValue(),
						paraJieShuShiJian.getValue());
				// The cashier is matched as a contains-pattern and ANDed with the card-or-name
				// test; an empty cashier gives %%, which matches any non-null cashier.
				sql += String
						.format("AND (dan.ShouYinRen LIKE '%%%s%%' AND (_card.ID = '%s' or member.Name LIKE '%s'))\n",
								escapeSql(paraShouYinRen.getValue()),
								escapeSql(paraMemberCardId.getValue()),
								escapeSql(memberName));

				// When isShowRealBill() is false, bills whose Hide flag is set are left out;
				// ISNULL treats a missing flag as not hidden.
				if (!isShowRealBill()) {
					sql += " AND ISNULL(dan.Hide, 0) = 0\n";
				}

				// Grouping by member and card yields one row per member/card pair, and each row
				// sums all of that member's matching payments; rows come out in ascending order of
				// total.
				sql += "GROUP BY member.ID, member.Name, _card.ID, _card.Owner \n";
				sql += "ORDER BY guZhangSum, member.ID";

				// Assigned on the worker thread; the model reads it only after done() fires the
				// change.
				data = executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				// get() rethrows any exception from doInBackground; on failure the error is logged
				// and shown, and the table is not notified.
				try {
					get();
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					JOptionPane.showMessageDialog(owner, e.getMessage());
					return;
				}
				tableModel.fireTableDataChanged();
				// Selecting the first row fires the selection listener, which loads that member's
				// bills into the lower table.
				if (!data.isEmpty()) {
					table.getSelectionModel().setSelectionInterval(0, 0);
				}
			}
		};
		sw.execute();
	}

	/**
	 * 刷新挂账会员的消费单
	 */
	private void reflashGuaZhangXiaoFei(final String guaZhangMemberID) {
		SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				// With real bills shown, the raw bill ID is selected; otherwise FalseID replaces
				// it where present, e.g. a null FalseID with XiaoFeiDanID X still shows X.
				if (isShowRealBill()) {
					sql += "SELECT dan.XiaoFeiDanID, \n";
				} else {
					sql += "SELECT ISNULL(dan.FalseID, dan.XiaoFeiDanID) AS showID, \n";
				}

				sql += "	   dan.JieZhangShiJian, \n";
				sql += "	   fuKuan.ShiShouJinE, \n";
				sql += "	   dan.ShouYinRen \n";
				sql += "FROM XiaoFeiDanEx dan \n";
				sql += "INNER JOIN FuKuanQingKuang fuKuan \n";
				sql += "ON dan.PID = fuKuan.XiaoFeiD \n";
				sql += "INNER JOIN Crm_member mermber \n";
				sql += "ON mermber.ID = fuKuan.GuaZhangID \n";
				sql += String.format("WHERE fuKuan.FuKuanQingKuangName = '%s' \n",
						getMessage("HuiYuanGuaZhangJiLu.guZhang"));
				// Restricts the bills to the member selected in the upper table; the ID is
				// quote-escaped before it is embedded.
				sql += String.format("AND mermber.ID = '%s'", escapeSql(guaZhangMemberID));

				if(!isShowRealBill()){
					sql += " AND ISNULL(dan.Hide, 0) = 0";
				}

				// Result columns follow the colNamesFuKuan order (bill ID, checkout time, amount,
				// cashier), and FuKuanTableModel formats column 1 as a date.
				dataFuKuan = executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				try {
					get();
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					JOptionPane.showMessageDialog(owner, e.getMessage());
					return;
				}
				tableModelFuKuan.fireTableDataChanged();
			}
		};
		sw.execute();
	}

	/**
	 * 创建过滤面板
	 * 
	 * @return 过滤面板
	 */
	private JPanel createFiltePanel() {
		logger.trace("enter");

		// Both date inputs are created before the combo box because its listener writes to them as
		// soon as an item is selected.
		Attr attrKaiShiShiJian = new Attr();
		attrKaiShiShiJian.setDspName(getMessage("CaiLeiHuiZong.kaiShiRiQi"));
		attrKaiShiShiJian.setType(Attr.AttrType.commomAttr);
		attrKaiShiShiJian.setDataType(Attr.DataType.DATE);
		paraKaiShiShiJian = createParaForInput(attrKaiShiShiJian);

		Attr attrJieShuShiJian = new Attr();
		attrJieShuShiJian.setDspName(getMessage("CaiLeiHuiZong.jieShuRiQi"));
		attrJieShuShiJian.setType(Attr.AttrType.commomAttr);
		attrJieShuShiJian.setDataType(Attr.DataType.DATE);
		paraJieShuShiJian = createParaForInput(attrJieShuShiJian);

		JLabel labShiJianDuan = new JLabel(
				getMessage("CaiLeiHuiZong.xuanZeShiJianDuan"));
		labShiJianDuan.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labShiJianDuan, ParaForInputBase.fixSizeForLable);

		cbShiJianDuan = new JComboBox();
		fixSize(cbShiJianDuan, ParaForInputBase.fixSizeForComponent);

		cbShiJianDuan.addItem(getMessage("CaiLeiHuiZong.jinTian"));
		cbShiJianDuan.addItem(getMessage("CaiLeiHuiZong.benZhou"));
		cbShiJianDuan.addItem(getMessage("CaiLeiHuiZong.benYue"));
		cbShiJianDuan.addItem(getMessage("CaiLeiHuiZong.qita"));

		cbShiJianDuan.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Each change fires DESELECTED for the old item and SELECTED for the new one; only
				// the SELECTED event is handled.
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}

				Object item = cbShiJianDuan.getSelectedItem();

				Calendar now = Calendar.getInstance();

				try {
					// Today covers 00:00:00 to 23:59:59 of the current date, built as text and
					// parsed back with sdfTime; Calendar.MONTH is zero-based, hence the +1.
					if (item == getMessage("CaiLeiHuiZong.jinTian")) {
						paraKaiShiShiJian
								.setValue(sdfTime.parse(String.format(
										"%04d-%02d-%02d 00:00:00",
										now.get(Calendar.YEAR),
										now.get(Calendar.MONTH) + 1,
										now.get(Calendar.DAY_OF_MONTH))));
						paraJieShuShiJian
								.setValue(sdfTime.parse(String.format(
										"%04d-%02d-%02d 23:59:59",
										now.get(Calendar.YEAR),
										now.get(Calendar.MONTH) + 1,
										now.get(Calendar.DAY_OF_MONTH))));
						paraKaiShiShiJian.setEnabled(false);
						paraJieShuShiJian.setEnabled(false);
					} else if (item == getMessage("CaiLeiHuiZong.benZhou")) {
						// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); on a Wednesday (4),
						// adding -4+1 = -3 moves back to Sunday.
						now.add(Calendar.DAY_OF_WEEK,
								-1 * now.get(Calendar.DAY_OF_WEEK) + 1);
						paraKaiShiShiJian
								.setValue(sdfTime.parse(String.format(
										"%04d-%02d-%02d 00:00:00",
										now.get(Calendar.YEAR),
										now.get(Calendar.MONTH) + 1,
										now.get(Calendar.DAY_OF_MONTH))));
						// Starting from Sunday (1), adding 7-1 = 6 days reaches Saturday, so the
						// week spans Sunday through Saturday.
						now.add(Calendar.DAY_OF_WEEK,
								7 - now.get(Calendar.DAY_OF_WEEK));
						paraJieShuShiJian
								.setValue(sdfTime.parse(String.format(
										"%04d-%02d-%02d 23:59:59",
										now.get(Calendar.YEAR),
										now.get(Calendar.MONTH) + 1,
										now.get(Calendar.DAY_OF_MONTH))));
						paraKaiShiShiJian.setEnabled(false);
						paraJieShuShiJian.setEnabled(false);
					} else if (item == getMessage("CaiLeiHuiZong.benYue")) {
						// The month runs from day getActualMinimum (1) to getActualMaximum of the
						// current month, e.g. 30 for April or 29 for a leap-year February.
						paraKaiShiShiJian
								.setValue(sdfTime.parse(String.format(
										"%04d-%02d-%02d 00:00:00",
										now.get(Calendar.YEAR),
										now.get(Calendar.MONTH) + 1,
										now.getActualMinimum(Calendar.DAY_OF_MONTH))));
						paraJieShuShiJian
								.setValue(sdfTime.parse(String.format(
										"%04d-%02d-%02d 23:59:59",
										now.get(Calendar.YEAR),
										now.get(Calendar.MONTH) + 1,
										now.getActualMaximum(Calendar.DAY_OF_MONTH))));
						// The preset ranges lock the date inputs; only the last item unlocks them
						// for manual entry, and it keeps their current values.
						paraKaiShiShiJian.setEnabled(false);
						paraJieShuShiJian.setEnabled(false);
					} else if (item == getMessage("CaiLeiHuiZong.qita")) {
						paraKaiShiShiJian.setEnabled(true);
						paraJieShuShiJian.setEnabled(true);
					}
				} catch (Exception e1) {
					logger.error(StackTraceToString.getExceptionTrace(e1));
				}
			}
		});
		// Selecting index 1 and then 2 runs the listener twice; the final state is this month's
		// range with the date inputs disabled.
		cbShiJianDuan.setSelectedIndex(1);
		cbShiJianDuan.setSelectedIndex(2);

		Attr attrparaShouYinRen = new Attr();
		attrparaShouYinRen.setDspName(getMessage("HuiYuanXiaoFeiChaXun.syr"));
		attrparaShouYinRen.setType(Attr.AttrType.commomAttr);
		attrparaShouYinRen.setDataType(Attr.DataType.STRING);
		paraShouYinRen = createParaForInput(attrparaShouYinRen);

		Attr attrMemberName = new Attr();
		attrMemberName.setDspName(getMessage("HuiYuanXiaoFeiChaXun.hymc"));
		attrMemberName.setType(Attr.AttrType.commomAttr);
		attrMemberName.setDataType(Attr.DataType.STRING);
		paraMemberName = createParaForInput(attrMemberName);

		Attr attrMemberCardId = new Attr();
		attrMemberCardId.setDspName(getMessage("HuiYuanXiaoFeiChaXun.hykh"));
		attrMemberCardId.setType(Attr.AttrType.commomAttr);
		// The card field uses the ID data type; the swipe button fills it from the card reader.
		attrMemberCardId.setDataType(Attr.DataType.ID);
		paraMemberCardId = createParaForInput(attrMemberCardId);

		btnShaKa = new JButton(new ShaKaAction());
		btnShaKa.setIcon(createImageIcon("16-16/Invoice.png"));
		btnShaXin = new JButton(new ShaXinAction());
		btnShaXin.setIcon(createImageIcon("16-16/refresh.png"));

		// Components are added in display order: the period, date and cashier inputs come before
		// addBlankLn, and the member inputs and both buttons after it.
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));

		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);

		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.add(paraShouYinRen.getLabel());
		pb.add(paraShouYinRen.getComponent());

		pb.addHorizontalGlue();

		pb.addBlankLn();

		pb.add(paraMemberName.getLabel());
		pb.add(paraMemberName.getComponent());
		pb.add(paraMemberCardId.getLabel());
		pb.add(paraMemberCardId.getComponent());
		pb.add(btnShaKa);

		pb.addBlank();
		pb.addBlank();

		pb.add(btnShaXin);

		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		pb.doLayout(panel);

		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
	}

	/**
	 * 创建中间的合计表格面板
	 * 
	 * @return 合计表格面板
	 */
	private JPanel createCenterTablePanel() {
		Obj member = getIwd().getObjByName("Crm_member");
		Obj card = getIwd().getObjByName("Crm_member_card");
		Obj fuKuanObj = getIwd().getObjByName("FuKuanQingKuang");

		// colNames must be filled before the model is built, because getColumnCount returns its
		// size (five); the header text comes from getColumnName's message keys, not from these
		// display names.
		colNames.add(member.getAttrByName("ID").getDspName());
		colNames.add(member.getAttrByName("Name").getDspName());
		colNames.add(card.getAttrByName("ID").getDspName());
		colNames.add(card.getAttrByName("Owner").getDspName());
		colNames.add(fuKuanObj.getAttrByName("ZhiFuJinE").getDspName());

		tableModel = new XiaoFeiTableModel();
		table = new CommonTable(tableModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);

		// Intermediate adjusting events are ignored, so each completed selection starts one bills
		// query.
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						if (e.getValueIsAdjusting()) {
							return;
						}
						reflashGuaZhangXiaoFei(getCurMemberID());
					}
				});

		TableColumnModel cm = table.getColumnModel();
		// Column 4, the total, keeps its default width.
		cm.getColumn(0).setPreferredWidth(80);
		cm.getColumn(1).setPreferredWidth(80);
		cm.getColumn(2).setPreferredWidth(100);
		cm.getColumn(3).setPreferredWidth(100);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);

		return panel;
	}

	/**
	 * 创建下方的挂账消费单
	 * 
	 * @return 挂账消费单
	 */
	private JPanel createSouthTablePanel() {
		Obj fuKuanObj = getIwd().getObjByName("FuKuanQingKuang");
		Obj danObj = getIwd().getObjByName("XiaoFeiDanEx");

		// These four entries set the lower model's column count and must be in place before
		// tableFuKuan is created.
		colNamesFuKuan.add(danObj.getAttrByName("XiaoFeiDanID").getDspName());
		colNamesFuKuan.add(danObj.getAttrByName("JieZhangShiJian").getDspName());
		colNamesFuKuan.add(fuKuanObj.getAttrByName("ZhiFuJinE").getDspName());
		colNamesFuKuan.add(danObj.getAttrByName("ShouYinRen").getDspName());

		tableModelFuKuan = new FuKuanTableModel();
		tableFuKuan = new CommonTable(tableModelFuKuan);
		tableFuKuan.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		TableColumnModel cm = tableFuKuan.getColumnModel();
		cm.getColumn(0).setPreferredWidth(150);
		cm.getColumn(1).setPreferredWidth(150);
		cm.getColumn(2).setPreferredWidth(100);
		cm.getColumn(3).setPreferredWidth(100);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(tableFuKuan), BorderLayout.CENTER);

		// Asks fixSize for a 300-pixel height; in the SOUTH slot of the BorderLayout, the width
		// stretches to the container.
		fixSize(panel, new Dimension(0, 300));

		return panel;
	}

	/**
	 * 获取当前选中航中的会员ID
	 * 
	 * @return 会员ID
	 */
	private String getCurMemberID() {
		// The selected row index maps straight into data, whose rows hold [0] member ID, [1] name,
		// [2] card ID, [3] owner and [4] total; the method returns null when nothing is selected.
		int rowIndex = table.getSelectedRow();
		if (rowIndex == -1) {
			return null;
		}

		return (String) data.get(rowIndex)[0];
	}

	/**
	 * 获取会员姓名
	 * 
	 * @return 会员姓名
	 */
	private String getCurMemberName() {
		// Same lookup as getCurMemberID, returning column 1 of the selected row.
		int rowIndex = table.getSelectedRow();
		if (rowIndex == -1) {
			return null;
		}

		return (String) data.get(rowIndex)[1];
	}

	/**
	 * 获取会员卡卡号
	 * 
	 * @return 会员卡卡号
	 */
	private String getCurMemberCardID() {
		// Same lookup as getCurMemberID, returning column 2 of the selected row.
		int rowIndex = table.getSelectedRow();
		if (rowIndex == -1) {
			return null;
		}

		return (String) data.get(rowIndex)[2];
	}

	/**
	 * 获取消费单号
	 * 
	 * @return 消费单号
	 */
	private String getCurXiaoFeiDanID() {
		// Same lookup as getCurMemberID, returning column 3 of the selected row, or null when
		// nothing is selected.
		int rowIndex = table.getSelectedRow();
		if (rowIndex == -1) {
			return null;
		}

		return (String) data.get(rowIndex)[3];
	}

	/**
	 * 上部分的会员合计表格的表格模型
	 */
	private class XiaoFeiTableModel extends AbstractTableModel {

		/**
		 * The column count follows colNames, so createCenterTablePanel must fill that list before
		 * the table is created.
		 */
		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		@Override
		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return getMessage("HuiYuanGuaZhangJiLu.memberID");
			case 1:
				return getMessage("HuiYuanGuaZhangJiLu.memberName");
			case 2:
				return getMessage("HuiYuanGuaZhangJiLu.memberCardID");
			case 3:
				return getMessage("HuiYuanGuaZhangJiLu.cardOwner");
			case 4:
				return getMessage("HuiYuanGuaZhangJiLu.guaZhangZongE");
			default:
				return null;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int colIndex) {
			return false;
		}

		/**
		 * Reads the shared data list, which starts empty, so no rows show until the first refresh
		 * completes.
		 */
		@Override
		public int getRowCount() {
			return data.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int colIndex) {
			Object[] v = data.get(rowIndex);
			return v[colIndex];
		}
	}

	/**
	 * 下部分的消费单表格的表格模型
	 */
	private class FuKuanTableModel extends AbstractTableModel {

		/**
		 * The column count follows colNamesFuKuan, which createSouthTablePanel fills with four
		 * names.
		 */
		@Override
		public int getColumnCount() {
			return colNamesFuKuan.size();
		}

		@Override
		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return getMessage("HuiYuanGuaZhangJiLu.xiaoFeiDanHao");
			case 1:
				return getMessage("HuiYuanGuaZhangJiLu.xiaoFeiShiJian");
			case 2:
				return getMessage("HuiYuanGuaZhangJiLu.guZhangJinE");
			case 3:
				return getMessage("HuiYuanGuaZhangJiLu.shouYinRen");
			default:
				return null;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int colIndex) {
			return false;
		}

		@Override
		public int getRowCount() {
			return dataFuKuan.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int colIndex) {
			Object[] v = dataFuKuan.get(rowIndex);
			Object value = v[colIndex];
			// Column 1 holds the checkout time and is shown through sdfTime as yyyy-MM-dd
			// HH:mm:ss; the other columns pass through unchanged.
			if (colIndex == 1) {
				return sdfTime.format(value);
			}
			return value;
		}
	}

	/**
	 * 刷卡Action
	 */
	private class ShaKaAction extends AbstractAction {
		/**
		 * 构造函数，设置动作名称
		 */
		ShaKaAction() {
			super(getMessage("AddNewKaDlg.shuaiKa"));
		}

		/**
		 * Action处理函数
		 * 
		 * @param e
		 *            事件对象
		 */
		public void actionPerformed(ActionEvent e) {
			IDCardManager idCardManager = getIDCardManager();
			String message = idCardManager.Read_Sec();
			// Read_Sec returns a status string; anything other than SUCCESS is shown to the user,
			// and the card field is left unchanged.
			if (!message.equals(IDCardManager.SUCCESS)) {
				JOptionPane.showMessageDialog(owner, message);
				return;
			}
			// Only the card field is filled; the report reloads only when the refresh button is
			// pressed.
			paraMemberCardId.setValue(idCardManager.getID());
		}
	}

	/**
	 * 刷新Action
	 */
	private class ShaXinAction extends AbstractAction {
		/**
		 * 构造函数，设置动作名称
		 */
		ShaXinAction() {
			super(getMessage("Reflash"));
		}

		/**
		 * Action处理函数
		 * 
		 * @param e
		 *            事件对象
		 */
		public void actionPerformed(ActionEvent e) {
			// Reloads the upper table from the current filter values; the lower table follows
			// through the first-row selection.
			reflashTopTable();
		}
	}

	/**
	 * Only its size is used, as the upper model's column count.
	 */
	private Vector<String> colNames = new Vector<String>();
	/**
	 * Rows of the upper table, replaced as a whole by each refresh.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private AbstractTableModel tableModel;
	private CommonTable table;
	private AbstractTableModel tableModelFuKuan;
	private CommonTable tableFuKuan;
	private Vector<String> colNamesFuKuan = new Vector<String>();
	/**
	 * Rows of the lower table, replaced on each member selection.
	 */
	private List<Object[]> dataFuKuan = new Vector<Object[]>();
	/**
	 * 选择时间段下拉框
	 */
	private JComboBox cbShiJianDuan;
	/**
	 * 开始时间控件
	 */
	private ParaForInputBase paraKaiShiShiJian;
	/**
	 * 结束时间控件
	 */
	private ParaForInputBase paraJieShuShiJian;
	/**
	 * 收银人
	 */
	private ParaForInputBase paraShouYinRen;
	/**
	 * 会员姓名
	 */
	private ParaForInputBase paraMemberName;
	/**
	 * 会员卡号
	 */
	private ParaForInputBase paraMemberCardId;
	/**
	 * 刷卡按钮
	 */
	private JButton btnShaKa;
	/**
	 * 刷新按钮
	 */
	private JButton btnShaXin;
	/**
	 * 时间格式器
	 */
	private SimpleDateFormat sdfTime = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
}
