/*
 * Queries member consumption bills in a chosen date range, filtered by cashier and by member card
 * ID or member name, and lists them in an upper table; the selected bill's payment lines appear in
 * a lower table. init builds the filter bar and both tables, but no query runs until the refresh
 * button is pressed. A background SwingWorker builds the SQL from the filter inputs and replaces
 * data, then on the Event Dispatch Thread it refreshes the table and selects the first row. That
 * selection fires the table's selection listener, which starts a second worker to load dataFuKuan
 * for the selected bill; only the most recently started payment worker may publish its result.
 * isShowRealBill decides whether bills are matched and shown by their real ID or by their shown
 * ID, and whether hidden bills are left out.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Obj;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/**
 * 会员消费 查询
 *
 */
public class HuiYuanXiaoFeiChaXun extends FunctionItemBase {

	/**
	 * Builds the filter bar, bill table and payment table; both tables start empty.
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

	// Doubles single quotes so the value can be placed inside an SQL string literal
	private static String escapeSql(Object value) {
		// A null value stays null, and String.format then writes the text null into the query.
		if (value == null) {
			return null;
		}
		// For example O'Brien becomes O''Brien.
		return value.toString().replace("'", "''");
	}

	private void reflashTopTablePanel() {
		// The query runs off the Event Dispatch Thread; done() runs back on it, where the table
		// may be touched.
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {

				Object memberName;
				// With no card ID entered, the name gets % wildcards for a contains match, so Li
				// becomes %Li%; with a card ID the name is used as typed, so the OR below matches
				// mainly by card.
				if (paraMemberCardId.getValue() == null || "".equals(paraMemberCardId.getValue())) {
					memberName = String.format("%%%s%%", paraMemberName.getValue());
				} else {
					memberName = paraMemberName.getValue();
				}

				String sql = "";
				// The fourth selected column is the real bill ID or the shown ID;
				// getCurXiaoFeiDanID reads it at index 3 and reflashFuKuan matches it in the same
				// mode, so the two modes must stay in step.
				sql += "SELECT member.ID AS memberID, member.Name, _card.ID AS cardID, \n";
				if (isShowRealBill())
					sql += "	   dan.XiaoFeiDanID, \n";
				else
					sql += "	   ISNULL(dan.falseID, dan.XiaoFeiDanID) AS showID, \n";

				sql += "	   dan.JieZhangShiJian,\n";
				sql += "	   dan.YingShouJinE,\n";
				sql += "       dan.ShouYinRen, \n";
				sql += "       integral.OperateAmount \n";
				sql += "FROM XiaoFeiDanEx dan \n";
				// LEFT JOIN keeps bills that have no points record, with OperateAmount null; a
				// bill with several points records gives several rows.
				sql += "LEFT JOIN Crm_IntegralRecode integral \n";
				sql += "ON dan.XiaoFeiDanID = integral.BillID \n";
				sql += "INNER JOIN Crm_member member \n";
				sql += "ON dan.MemberID = member.ID \n";
				// LEFT JOIN keeps members without a card; their cardID is null, so they can only
				// pass the filter through the name match.
				sql += "LEFT JOIN Crm_member_card _card \n";
				sql += "ON  member.PID = _card.Member \n";
				// Both dates are whole days: from the start of the first to the end of the last.
				sql += String.format("Where dan.MemberID IS NOT NULL AND dan.JieZhangShiJian >= '%s' AND dan.JieZhangShiJian < DATEADD(day, 1, '%s') ",
						escapeSql(paraKaiShiShiJian.getValue()), escapeSql(paraJieShuShiJian.getValue()));
				// The cashier value is always wrapped in %, so an empty cashier value matches any
				// non-null cashier; a row passes if its card ID equals the entered one or its name
				// matches the pattern, and an empty name value gives %%, which matches any
				// non-null name.
				sql += String.format("AND (dan.ShouYinRen LIKE '%%%s%%' AND (_card.ID = '%s' or member.Name LIKE '%s'))",
						escapeSql(paraShouYinRen.getValue()), escapeSql(paraMemberCardId.getValue()), escapeSql(memberName));

				// Hidden bills are left out only when shown IDs are in use.
				if (!isShowRealBill())
					sql += " AND ISNULL(dan.Hide, 0) = 0\n";

				sql += "ORDER BY dan.XiaoFeiDanID, dan.YingShouJinE, dan.JieZhangShiJian";

				// Replaces the whole list; the table sees it only after done() fires the change
				// event.
				data = executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				// get() rethrows any failure from doInBackground, wrapped in an
				// ExecutionException, and its message is shown to the user.
				try {
					get();
				} catch (Exception exception) {
					logger.error(StackTraceToString.getExceptionTrace(exception));
					JOptionPane.showMessageDialog(owner, exception.getMessage());
				}
				// Runs after a failure too; data then still holds the previous result.
				tableModel.fireTableDataChanged();
				// Selecting the first row fires the selection listener, which loads the payments
				// of the first bill.
				if (!data.isEmpty()) {
					table.getSelectionModel().setSelectionInterval(0, 0);
				}
			}
		};

		worker.execute();
	}

	/**
	 * Loads the payment lines of one bill by its real or shown ID, matching the mode used for the
	 * upper table.
	 */
	private void reflashFuKuan(final String xiaoFeiDanID) {
		SwingWorker<List<Object[]>, Void> worker = new SwingWorker<List<Object[]>, Void>() {
			@Override
			protected List<Object[]> doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT member.ID AS memberID, member.Name, _card.ID AS cardID, \n";
				sql += "	   fuKuan.FuKuanQingKuangName, \n";
				sql += "	   fuKuan.ShiShouJinE\n";
				sql += "FROM XiaoFeiDanEx dan \n";
				// INNER JOINs here drop the bill when it has no payment lines or its member has no
				// card, leaving the lower table empty.
				sql += "INNER JOIN FuKuanQingKuang fuKuan \n";
				sql += "ON dan.PID = fuKuan.XiaoFeiD \n";
				sql += "INNER JOIN Crm_member member \n";
				sql += "ON dan.MemberID = member.ID \n";
				sql += "INNER JOIN Crm_member_card _card \n";
				sql += "ON  member.PID = _card.Member \n";
				sql += String.format(isShowRealBill() ? "WHERE dan.XiaoFeiDanID = '%s'"
						: "WHERE ISNULL(dan.falseID, dan.XiaoFeiDanID) = '%s'", escapeSql(xiaoFeiDanID));

				if (!isShowRealBill())
					sql += "AND ISNULL(dan.Hide, 0) = 0\n";

				return executeSqlRetList(sql);
			}

			@Override
			protected void done() {
				// Selection can change faster than queries finish, so an older worker that
				// finishes late is ignored and only the newest result is shown.
				if (this != fuKuanWorker)
					return;
				try {
					// A failure is only logged, and dataFuKuan keeps its previous rows.
					dataFuKuan = get();
				} catch (Exception exception) {
					logger.error(StackTraceToString.getExceptionTrace(exception));
				}
				if (tableModelFuKuan == null)
					return;
				tableModelFuKuan.fireTableDataChanged();
			}
		};

		// Stored before execute, so the done() check of this worker sees itself as the newest.
		fuKuanWorker = worker;
		worker.execute();
	}

	/**
	 * Creates the date, cashier, member name and card ID inputs, the period combo that fills the
	 * dates, and the card-read and refresh buttons.
	 */
	private JPanel createFiltePanel() {
		logger.trace("enter");

		Attr attrKaiShiShiJian = new Attr();
		attrKaiShiShiJian.setDspName(getMessage("CaiLeiHuiZong.kaiShiRiQi"));
		attrKaiShiShiJian.setType(Attr.AttrType.commomAttr);
		attrKaiShiShiJian.setDataType(Attr.DataType.DATE);
		paraKaiShiShiJian = this.createParaForInput(attrKaiShiShiJian);

		Attr attrJieShuShiJian = new Attr();
		attrJieShuShiJian.setDspName(getMessage("CaiLeiHuiZong.jieShuRiQi"));
		attrJieShuShiJian.setType(Attr.AttrType.commomAttr);
		attrJieShuShiJian.setDataType(Attr.DataType.DATE);
		paraJieShuShiJian = this.createParaForInput(attrJieShuShiJian);

		JLabel labShiJianDuan = new JLabel(getMessage("CaiLeiHuiZong.xuanZeShiJianDuan"));
		labShiJianDuan.setHorizontalAlignment(JLabel.RIGHT);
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
				// Each change fires a DESELECTED event for the old item and a SELECTED one for the
				// new item; only the latter does work.
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				Object item = cbShiJianDuan.getSelectedItem();
				Calendar now = Calendar.getInstance();
				try {
					if (item == getMessage("CaiLeiHuiZong.jinTian")) {
						// Calendar months start at 0, hence the +1; today runs from 00:00:00 to
						// 23:59:59, and the fields are locked.
						paraKaiShiShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 00:00:00", now.get(Calendar.YEAR), now
								.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))));
						paraJieShuShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 23:59:59", now.get(Calendar.YEAR), now
								.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))));
						paraKaiShiShiJian.setEnabled(false);
						paraJieShuShiJian.setEnabled(false);
					} else if (item == getMessage("CaiLeiHuiZong.benZhou")) {
						// Calendar numbers DAY_OF_WEEK from Sunday as 1 to Saturday as 7, so
						// subtracting DAY_OF_WEEK - 1 days reaches Sunday; a Wednesday (4) goes
						// back 3 days, crossing into the previous month if needed.
						now.add(Calendar.DAY_OF_WEEK, -1 * now.get(Calendar.DAY_OF_WEEK) + 1);
						paraKaiShiShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 00:00:00", now.get(Calendar.YEAR), now
								.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))));
						// From Sunday (1) this adds 6 days, ending the range on Saturday.
						now.add(Calendar.DAY_OF_WEEK, 7 - now.get(Calendar.DAY_OF_WEEK));
						paraJieShuShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 23:59:59", now.get(Calendar.YEAR), now
								.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))));
						paraKaiShiShiJian.setEnabled(false);
						paraJieShuShiJian.setEnabled(false);
					} else if (item == getMessage("CaiLeiHuiZong.benYue")) {
						// Uses the month's actual first and last day, so a 30-day month spans day
						// 1 to day 30.
						paraKaiShiShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 00:00:00", now.get(Calendar.YEAR), now
								.get(Calendar.MONTH) + 1, now.getActualMinimum(Calendar.DAY_OF_MONTH))));
						paraJieShuShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 23:59:59", now.get(Calendar.YEAR), now
								.get(Calendar.MONTH) + 1, now.getActualMaximum(Calendar.DAY_OF_MONTH))));
						paraKaiShiShiJian.setEnabled(false);
						paraJieShuShiJian.setEnabled(false);
					} else if (item == getMessage("CaiLeiHuiZong.qita")) {
						// Only unlocks the fields; they keep the dates of the last chosen period.
						paraKaiShiShiJian.setEnabled(true);
						paraJieShuShiJian.setEnabled(true);
					}
				} catch (Exception exception) {
					logger.error(StackTraceToString.getExceptionTrace(exception));
				}
			}
		});
		// The week branch runs first and the month branch then overwrites its values, so the
		// screen opens on the current month with the date fields locked.
		cbShiJianDuan.setSelectedIndex(1);
		cbShiJianDuan.setSelectedIndex(2);
		
		Attr attrparaShouYinRen = new Attr();
		attrparaShouYinRen.setDspName(getMessage("HuiYuanXiaoFeiChaXun.syr"));
		attrparaShouYinRen.setType(Attr.AttrType.commomAttr);
		attrparaShouYinRen.setDataType(Attr.DataType.STRING);
		paraShouYinRen = this.createParaForInput(attrparaShouYinRen);
		
		Attr attrMemberName = new Attr();
		attrMemberName.setDspName(getMessage("HuiYuanXiaoFeiChaXun.hymc"));
		attrMemberName.setType(Attr.AttrType.commomAttr);
		attrMemberName.setDataType(Attr.DataType.STRING);
		paraMemberName = this.createParaForInput(attrMemberName);
		
		Attr attrMemberCardId = new Attr();
		attrMemberCardId.setDspName(getMessage("HuiYuanXiaoFeiChaXun.hykh"));
		attrMemberCardId.setType(Attr.AttrType.commomAttr);
		attrMemberCardId.setDataType(Attr.DataType.ID);
		paraMemberCardId = this.createParaForInput(attrMemberCardId);

		// Reading a card only fills the card ID field; the query still needs the refresh button.
		btnShaKa = new JButton(new ShaKaAction());
		btnShaKa.setIcon(createImageIcon("16-16/Invoice.png"));
		btnShaXin = new JButton(new ShaXinAction());
		btnShaXin.setIcon(createImageIcon("16-16/refresh.png"));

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
	 * colNames feeds getColumnCount, giving the table 8 columns whose order must match the SELECT
	 * in reflashTopTablePanel; the header text itself comes from getColumnName.
	 */
	private JPanel createCenterTablePanel(){
		Obj member = getIwd().getObjByName("Crm_member");
		Obj card = getIwd().getObjByName("Crm_member_card");
		Obj danObj = getIwd().getObjByName("XiaoFeiDanEx");
		Obj integralObj = getIwd().getObjByName("Crm_IntegralRecode");
		
		colNames.add(member.getAttrByName("ID").getDspName());
		colNames.add(member.getAttrByName("Name").getDspName());
		colNames.add(card.getAttrByName("ID").getDspName());
		colNames.add(danObj.getAttrByName("XiaoFeiDanID").getDspName());
		colNames.add(danObj.getAttrByName("JieZhangShiJian").getDspName());
		colNames.add(danObj.getAttrByName("YingShouJinE").getDspName());
		colNames.add(danObj.getAttrByName("ShouYinRen").getDspName());
		colNames.add(integralObj.getAttrByName("OperateAmount").getDspName());
		tableModel = new XiaoFeiTableModel();
		table = new CommonTable(tableModel);
		// With auto-resize off, the preferred widths below are kept and the table scrolls
		// horizontally.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Ignores events while the selection is still being dragged, so each settled
				// change starts one payment load.
				if (e.getValueIsAdjusting())
					return;
				reflashFuKuan(getCurXiaoFeiDanID());
			}
		});
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TableColumnModel cm = table.getColumnModel();
		// Indices 0 to 7 must exist, so these widths depend on the 8 entries added to colNames
		// above.
		cm.getColumn(0).setPreferredWidth(80);
		cm.getColumn(1).setPreferredWidth(80);
		cm.getColumn(2).setPreferredWidth(100);
		cm.getColumn(3).setPreferredWidth(100);
		cm.getColumn(4).setPreferredWidth(150);
		cm.getColumn(5).setPreferredWidth(80);
		cm.getColumn(6).setPreferredWidth(80);
		cm.getColumn(7).setPreferredWidth(100);
		
		JPanel panel = new JPanel(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(table);
		panel.add(scrollPane, BorderLayout.CENTER);
		
		scrollPane.addMouseWheelListener(new MouseWheelListener() {

			@Override
			public void mouseWheelMoved(MouseWheelEvent event) {

				// With no row selected this is -1, so the wheel turned down selects row 0 and
				// turned up does nothing; at the last row, turning down does nothing.
				int curRow = table.getSelectedRow();

				// wheel turned down moves the selection to the next row, up to the previous one
				if (event.getWheelRotation() > 0) {
					curRow = curRow + 1;
					if (curRow < 0 || curRow >= data.size()) {
						return;
					}
					table.getSelectionModel().setSelectionInterval(curRow, curRow);
					table.scrollRectToVisible(table.getCellRect(curRow, 0, true));
				} else {
					curRow = curRow - 1;
					if (curRow < 0 || curRow >= data.size()) {
						return;
					}
					table.getSelectionModel().setSelectionInterval(curRow, curRow);
					table.scrollRectToVisible(table.getCellRect(curRow, 0, true));
				}
			}
		});
		
		return panel;
	}
	
	/**
	 * Builds the payment table with five columns in the order of the SELECT in reflashFuKuan, in a
	 * panel held at 150 pixels high.
	 */
	private JPanel createSouthTablePanel() {
		Obj member = getIwd().getObjByName("Crm_member");
		Obj card = getIwd().getObjByName("Crm_member_card");
		Obj fuKuanObj = getIwd().getObjByName("FuKuanQingKuang");

		colNamesFuKuan.add(member.getAttrByName("ID").getDspName());
		colNamesFuKuan.add(member.getAttrByName("Name").getDspName());
		colNamesFuKuan.add(card.getAttrByName("ID").getDspName());
		colNamesFuKuan.add(fuKuanObj.getAttrByName("FuKuanQingKuangName").getDspName());
		colNamesFuKuan.add(fuKuanObj.getAttrByName("ZhiFuJinE").getDspName());

		tableModelFuKuan = new FuKuanTableModel();
		tableFuKuan = new CommonTable(tableModelFuKuan);
		tableFuKuan.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		TableColumnModel cm = tableFuKuan.getColumnModel();
		cm.getColumn(0).setPreferredWidth(80);
		cm.getColumn(1).setPreferredWidth(80);
		cm.getColumn(2).setPreferredWidth(100);
		cm.getColumn(3).setPreferredWidth(80);
		cm.getColumn(4).setPreferredWidth(80);

		JPanel panel = new JPanel(new BorderLayout());
		fixSize(panel, new Dimension(0, 150));
		panel.add(new JScrollPane(tableFuKuan), BorderLayout.CENTER);

		return panel;
	}
	
	/**
	 * Returns null when no row is selected, otherwise column 0 of the selected row, the member ID;
	 * the cast requires that column to come back as a String.
	 */
	private String getCurMemberID() {
		int rowIndex = table.getSelectedRow();
		if (rowIndex == -1) {
			return null;
		}
		return (String) data.get(rowIndex)[0];
	}

	private String getCurMemberName() {
		int rowIndex = table.getSelectedRow();
		if (rowIndex == -1) {
			return null;
		}
		return (String) data.get(rowIndex)[1];
	}

	private String getCurMemberCardID() {
		int rowIndex = table.getSelectedRow();
		if (rowIndex == -1) {
			return null;
		}
		return (String) data.get(rowIndex)[2];
	}
	
	/**
	 * Returns column 3 of the selected row, which holds the real or the shown bill ID depending on
	 * isShowRealBill, or null when nothing is selected.
	 */
	private String getCurXiaoFeiDanID() {
		int rowIndex = table.getSelectedRow();
		if (rowIndex == -1) {
			return null;
		}
		return (String) data.get(rowIndex)[3];
	}
	
	/**
	 * Reads the shared data list directly; rows are query rows in SELECT order.
	 */
	private class XiaoFeiTableModel extends AbstractTableModel{

		@Override
		public int getColumnCount() {
			return colNames.size();
		}
		
		@Override
		public String getColumnName(int col) {
			
			switch (col) {
			case 0:
				return getMessage("HuiYuanXiaoFeiChaXun.memberID");
			case 1:
				return getMessage("HuiYuanXiaoFeiChaXun.memberName");
			case 2:
				return getMessage("HuiYuanXiaoFeiChaXun.memberCardID");
			case 3:
				return getMessage("HuiYuanXiaoFeiChaXun.xiaoFeiDanHao");
			case 4:
				return getMessage("HuiYuanXiaoFeiChaXun.xiaoFeiShiJian");
			case 5:
				return getMessage("HuiYuanXiaoFeiChaXun.xiaoFeiJinE");
			case 6:
				return getMessage("HuiYuanXiaoFeiChaXun.shouYinRen");
			case 7:
				return getMessage("HuiYuanXiaoFeiChaXun.jiFenEDu");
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
			return data.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int colIndex) {
			Object[] v = data.get(rowIndex);
			Object value = v[colIndex];
			// Column 4 is the checkout time, shown in the yyyy-MM-dd HH:mm:ss pattern.
			if (colIndex == 4) {
				return sdfTime.format(value);
			}
			return value;
		}
	}
	
	/**
	 * Reads dataFuKuan directly; each row holds the five values selected in reflashFuKuan.
	 */
	private class FuKuanTableModel extends AbstractTableModel{

		@Override
		public int getColumnCount() {
			return colNamesFuKuan.size();
		}
		
		@Override
        public String getColumnName(int col) {
			
			switch (col) {
            case 0:
                return getMessage("HuiYuanXiaoFeiChaXun.memberID");
            case 1:
                return getMessage("HuiYuanXiaoFeiChaXun.memberName");
            case 2:
            	return getMessage("HuiYuanXiaoFeiChaXun.memberCardID");
            case 3:
            	return getMessage("HuiYuanXiaoFeiChaXun.fuKuanFangShi");
            case 4:
            	return getMessage("HuiYuanXiaoFeiChaXun.fuKuanJinE");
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
			return v[colIndex];
		}
		
	}

	private class ShaKaAction extends AbstractAction {
		ShaKaAction() {
			super(getMessage("AddNewKaDlg.shuaiKa"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IDCardManager idCardManager = getIDCardManager();
			// Read_Sec returns a status message; anything other than SUCCESS is shown to the user
			// and leaves the card ID field as it was.
			String message = idCardManager.Read_Sec();
			if (!message.equals(IDCardManager.SUCCESS)) {
				JOptionPane.showMessageDialog(owner, message);
				return;
			}
			paraMemberCardId.setValue(idCardManager.getID());
		}
	}

	private class ShaXinAction extends AbstractAction {
		ShaXinAction() {
			super(getMessage("Reflash"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Starts the bill query with the current filter values.
			reflashTopTablePanel();
		}
	}
	
	/**
	 * Shared by the period combo, which parses the strings it builds, and the bill table model,
	 * which formats checkout times; the pattern must match both.
	 */
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private JComboBox cbShiJianDuan;
	private ParaForInputBase paraKaiShiShiJian;
	private ParaForInputBase paraJieShuShiJian;
	private ParaForInputBase paraShouYinRen;
	private ParaForInputBase paraMemberName;
	private ParaForInputBase paraMemberCardId;
	private JButton btnShaKa;
	private JButton btnShaXin;
	
	private AbstractTableModel tableModel;
	private CommonTable table;
	private Vector<String> colNames = new Vector<String>();
	/**
	 * Rows of the bill query, replaced by each refresh and read by the table model and the row
	 * getters.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	
	private AbstractTableModel tableModelFuKuan;
	private CommonTable tableFuKuan;
	private Vector<String> colNamesFuKuan = new Vector<String>();
	private List<Object[]> dataFuKuan = new Vector<Object[]>();
	/**
	 * The most recently started payment worker; done() compares against it to drop stale results.
	 */
	private SwingWorker<List<Object[]>, Void> fuKuanWorker;
	
}
