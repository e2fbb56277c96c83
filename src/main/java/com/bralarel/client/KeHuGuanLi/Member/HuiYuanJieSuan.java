/*
 * Shows payment-application masters in a read-only table and settles pending deduction rows into
 * them. The table reloads off the event thread through reflash, which runs on every search edit,
 * checkbox toggle, refresh click and settle click. The settle action walks each deduction row with
 * an empty FksqID and does one of three things: adds its amount to an open master for the same
 * receiver and payer, inserts a new master, or, in the per-branch mode, first nets the amount
 * against an open master that runs the other way. The shared data list and the colNames vector
 * feed the inner table model, whose column positions follow the SELECT column order. init must run
 * before reflash, because reflash reads the table, search field and checkbox that init creates.
 */
package com.bralarel.client.KeHuGuanLi.Member;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.iwd.Obj;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Function panel whose Swing components are all built in init and stored in the fields declared at
 * the end of the class.
 */
public class HuiYuanJieSuan extends FunctionItemBase {

	/**
	 * Row selected when the last reload started; done() selects it again only if the new data
	 * still has that many rows.
	 */
	private int curRow;

	public HuiYuanJieSuan() {
	}

	/**
	 * Builds the toolbar and the table, creating every component that reflash and the table model
	 * touch, so it has to run before any reload.
	 */
	public void init() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(createTablePanel(), BorderLayout.CENTER);
	}

	/**
	 * Reads the selection and the search text on the calling thread, runs the query in a
	 * SwingWorker, and swaps the result into data in done().
	 */
	public void reflash() {
		curRow = table.getSelectedRow();
		final String search = tfForSearch.getText();

		// 数据读取
		new SwingWorker<Void, Void>() {
			private List<Object[]> rows;

			@Override
			protected Void doInBackground() throws Exception {
				// Selects nine columns in the order the table model shows them. The two
				// organisation names come from left joins, so a master with no matching
				// organisation still appears with a null name. Style 120 turns both times into
				// text.
				String sql = "";
				sql += "SELECT sqm.ID" + " \n";
				sql += "\t" + ", skf.Name ShouKuanFang" + " \n";
				sql += "\t" + ", fkf.Name FuKuanFang" + " \n";
				sql += "\t" + ", CONVERT(varchar(20),sqm.StartTime,120) StartTime" + " \n";
				sql += "\t" + ", CONVERT(varchar(20),sqm.StopTime,120) StopTime" + " \n";
				sql += "\t" + ", sqm.JieSuanSumAmt" + " \n";
				sql += "\t" + ", sqm.SettleFlag" + " \n";
				sql += "\t" + ", sqm.TuiKuanSumAmt" + " \n";
				sql += "\t" + ", sqm.WeiJieSuanAmt" + " \n";
				sql += "FROM RC_CardFuKuanShenQingMaster sqm" + " \n";
				sql += "LEFT JOIN RC_ZuZhiJiGou skf ON skf.ID=sqm.ShouKuanFang" + " \n";
				sql += "LEFT JOIN RC_ZuZhiJiGou fkf ON fkf.ID=sqm.FuKuanFang" + " \n";
				// Only masters with ApplyPayFlag 0 are listed. Unless the checkbox is ticked,
				// masters with SettleFlag 1 are hidden as well.
				sql += "WHERE sqm.ApplyPayFlag=0" + " \n";
				if (!cbxSettle.isSelected())
					sql += "AND sqm.SettleFlag=0" + " \n";
				if (!search.isEmpty())
					sql += "AND sqm.ID LIKE ?" + " \n";

				// With search text, the value is passed for the ? with % on both sides, so typing
				// 12 matches any ID that contains 12. Empty text adds neither the clause nor the
				// argument.
				rows = search.isEmpty() ? executeSqlRetList(sql) : executeSqlRetList(sql, "%" + search + "%");
				return null;
			}

			@Override
			protected void done() {
				// done() runs on the event thread, where the rows loaded in the background replace
				// data. The model is fired first because the data change clears the selection.
				if (rows != null)
					data = rows;
				tableModel.fireTableDataChanged();
				// curRow + 1 > size means the old row is gone. For example, row 5 with only 3 rows
				// returned leaves nothing selected, and -1 means nothing was selected before.
				if (curRow < 0 || curRow + 1 > data.size())
					return;

				table.getSelectionModel().setSelectionInterval(curRow, curRow);
				table.scrollRectToVisible(table.getCellRect(curRow, 0, true));
			}
		}.execute();
	}

	private JPanel createBtnPanel() {
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));

		// JPanel panelForSearch
		JPanel panelForSearch = new JPanel();
		panelForSearch.setLayout(new BoxLayout(panelForSearch, BoxLayout.LINE_AXIS));
		tfForSearch = new TextFieldEx();
		// Drops any inserted text that IDCardManager reports as a prefix or postfix character and
		// inserts everything else as usual. Dropped text changes nothing, so it fires no document
		// event and triggers no reload.
		tfForSearch.setDocument(new PlainDocument() {
			@Override
			public void insertString(int offset, String s, AttributeSet a) throws BadLocationException {
				if (IDCardManager.isPreFixChar(s))
					return;

				if (IDCardManager.isPostFixChar(s))
					return;

				super.insertString(offset, s, a);
			}
		});
		// Every insert or removal runs the query again, so the table follows the search text as it
		// is typed.
		tfForSearch.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				reflash();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				reflash();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				reflash();
			}
		});
		fixSize(tfForSearch, new Dimension(150, 0));
		pb.add(tfForSearch);
		pb.doLayout(panelForSearch);

		// jiesuanBtn
		jieSuanBtn = new JButton(new JieSuanAction());
		jieSuanBtn.setIcon(createImageIcon("16-16/dollar.png"));

		// shuaXinBtn
		shuaXinBtn = new JButton(new ShuaXinAction());
		shuaXinBtn.setIcon(createImageIcon("16-16/refresh.png"));

		// JCheckBox
		cbxSettle = new JCheckBox(getMessage("HuiYuanJieSuan.sfxsyjjqdj"));
		// Toggling whether settled masters are shown reloads the table at once.
		cbxSettle.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				reflash();
			}
		});
		cbxSettle.setFocusable(false);

		pb.add(jieSuanBtn);
		pb.add(panelForSearch);
		pb.add(shuaXinBtn);
		pb.add(cbxSettle);
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createTablePanel() {
		// Header texts are the display names of the RC_CardFuKuanShenQingMaster attributes. These
		// nine adds must keep the order of the SELECT in reflash, because getValueAt uses the
		// column index directly as the array index.
		Obj cardFKSQM = getIwd().getObjByName("RC_CardFuKuanShenQingMaster");
		colNames.add(cardFKSQM.getAttrByName("ID").getDspName());
		colNames.add(cardFKSQM.getAttrByName("ShouKuanFang").getDspName());
		colNames.add(cardFKSQM.getAttrByName("FuKuanFang").getDspName());
		colNames.add(cardFKSQM.getAttrByName("StartTime").getDspName());
		colNames.add(cardFKSQM.getAttrByName("StopTime").getDspName());
		colNames.add(cardFKSQM.getAttrByName("JieSuanSumAmt").getDspName());
		colNames.add(cardFKSQM.getAttrByName("SettleFlag").getDspName());
		colNames.add(cardFKSQM.getAttrByName("TuiKuanSumAmt").getDspName());
		colNames.add(cardFKSQM.getAttrByName("WeiJieSuanAmt").getDspName());

		tableModel = new HuiYuanJieSuanInfoTableModel();
		table = new CommonTable(tableModel);
		// With auto-resize off, columns keep the preferred widths set below, and the scroll pane
		// scrolls sideways when they are wider than the view.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;
			}
		});
		// Single selection matches curRow, which stores one row index only.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Widths are set by position, so they follow the column order above.
		TableColumnModel cm = table.getColumnModel();
		cm.getColumn(0).setPreferredWidth(100);
		cm.getColumn(1).setPreferredWidth(120);
		cm.getColumn(2).setPreferredWidth(120);
		cm.getColumn(3).setPreferredWidth(120);
		cm.getColumn(4).setPreferredWidth(120);
		cm.getColumn(5).setPreferredWidth(80);
		cm.getColumn(6).setPreferredWidth(100);
		cm.getColumn(7).setPreferredWidth(80);
		cm.getColumn(8).setPreferredWidth(80);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);

		return panel;
	}

	/**
	 * Read-only view over data and colNames that holds no rows of its own, so a reload only has to
	 * replace data and fire a change.
	 */
	private class HuiYuanJieSuanInfoTableModel extends AbstractTableModel {
		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		@Override
		public String getColumnName(int col) {
			return colNames.get(col);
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
		public Class<?> getColumnClass(int columnIndex) {
			// SettleFlag
			if (columnIndex == 6)
				return Boolean.class;

			return super.getColumnClass(columnIndex);
		}

		@Override
		public Object getValueAt(int rowIndex, int colIndex) {
			Object[] v = data.get(rowIndex);

			// SettleFlag
			if (colIndex == 6) {
				// The cell value must be a non-null Byte: 1 becomes true and any other value
				// false.
				return (byte) v[colIndex] == 1;
			}

			return v[colIndex];
		}
	};

	private class ShuaXinAction extends AbstractAction {
		public ShuaXinAction() {
			super(getMessage("HuiYuanJieSuan.shuaxin"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			reflash();
		};
	}

	private class JieSuanAction extends AbstractAction {
		public JieSuanAction() {
			super(getMessage("HuiYuanJieSuan.jiesuan"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {

			// g_ChongZhiBuShangJiao, false by default, picks the mode. True nets amounts between
			// branches through fenDianShouQian_JS; false books every row against the configured
			// shop through zongBuShouQian_JS. The settlement statements run synchronously in this
			// event handler, and only the reload that follows runs in the background.
			Boolean chongZhiBuShangJiao = SpringContextAdapter.getInstance().getQjcsManager()
					.getBoolValue(QJCSManager.g_ChongZhiBuShangJiao, false);
			if (chongZhiBuShangJiao) {
				fenDianShouQian_JS();
			} else {
				zongBuShouQian_JS();
			}

			// refresh
			reflash();
		}
	}

	/**
	 * The payer for every row is the single shop id from the in-memory settings, and the receiver
	 * is the row's ZzjgID. Each row either tops up the open master for that pair or gets a new
	 * master. Its FksqID is then set to that master's ID, so later runs skip it.
	 */
	private void zongBuShouQian_JS() {

		String sql = "SELECT PID" + " \n";
		sql += "\t" + ", ID" + " \n";
		sql += "\t" + ", CardID" + " \n";
		sql += "\t" + ", CzjlID" + " \n";
		sql += "\t" + ", FksqID" + " \n";
		sql += "\t" + ", Name" + " \n";
		sql += "\t" + ", OperatorID" + " \n";
		sql += "\t" + ", OperatorTime" + " \n";
		sql += "\t" + ", ShiKouGivingAmount" + " \n";
		sql += "\t" + ", ShiKouSaveAmount" + " \n";
		sql += "\t" + ", ShiKouSumAmt" + " \n";
		sql += "\t" + ", XfjlID" + " \n";
		sql += "\t" + ", XiaoFeiSumAmt" + " \n";
		sql += "\t" + ", ZzjgID" + " \n";
		sql += "FROM RC_CardXiaoFeiJieSuanShiShiKouQu" + " \n";
		// ISNULL(FksqID,'') = '' picks rows whose FksqID is null or empty, meaning rows not yet
		// linked to any master.
		sql += "WHERE ISNULL(FksqID,'') = ''" + " \n";
		List<Object[]> xfkqs = executeSqlRetList(sql);
		for (Object[] xfkq : xfkqs) {
			// Indexes follow the SELECT list: 0 PID, 7 OperatorTime, 10 ShiKouSumAmt, 13 ZzjgID.
			Integer xPid = (Integer) xfkq[0];
			BigDecimal xShiKouSumAmt = (BigDecimal) xfkq[10];
			String xZzjgID = (String) xfkq[13];
			// 操作时间
			Date tmVal = (Date) xfkq[7];
			String xOperatorTime = "";
			if (tmVal != null) {
				xOperatorTime = sdfTime.format(tmVal);
			}

			String czShopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");

			// isExtSQM returns the PID of an open master for this receiver and payer, 0 when there
			// is none, and -1 after a query error. Only a positive value takes the top-up branch;
			// 0 and -1 both insert.
			Integer extPid = isExtSQM(xZzjgID, czShopId);
			if (extPid > 0) {
				//直接加钱
				String billID = getKqmFksqID(extPid);

				sql = "UPDATE RC_CardFuKuanShenQingMaster SET" + " \n";
				// %f prints the BigDecimal with six decimals, so 12.5 becomes 12.500000. The total
				// and the outstanding amount both grow by it.
				sql += String.format("\tJieSuanSumAmt=ISNULL(JieSuanSumAmt,0)+%f \n", xShiKouSumAmt);
				sql += String.format("\t, WeiJieSuanAmt=ISNULL(WeiJieSuanAmt,0)+%f \n", xShiKouSumAmt);
				sql += String.format("WHERE PID=%d \n", extPid);
				sql += String.format("AND FuKuanFang='%s' \n", sqlStr(czShopId));
				sql += String.format("AND ShouKuanFang='%s' \n", sqlStr(xZzjgID));
				executeUpdateSql(sql);
				// 按操作时间扩展起止时间
				if (xOperatorTime.length() > 0) {
					sql = "UPDATE RC_CardFuKuanShenQingMaster SET \n";
					sql += String.format("\tStartTime='%s' \n", xOperatorTime);
					sql += String.format("WHERE PID=%d \n", extPid);
					sql += String.format("AND FuKuanFang='%s' \n", sqlStr(czShopId));
					sql += String.format("AND ShouKuanFang='%s' \n", sqlStr(xZzjgID));
					sql += String.format("AND (StartTime>'%s' \n", xOperatorTime);
					sql += String.format("OR StartTime IS NULL) \n");
					executeUpdateSql(sql);

					sql = "UPDATE RC_CardFuKuanShenQingMaster SET \n";
					sql += String.format("\tStopTime='%s' \n", xOperatorTime);
					sql += String.format("WHERE PID=%d \n", extPid);
					sql += String.format("AND FuKuanFang='%s' \n", sqlStr(czShopId));
					sql += String.format("AND ShouKuanFang='%s' \n", sqlStr(xZzjgID));
					sql += String.format("AND (StopTime<'%s' \n", xOperatorTime);
					sql += String.format("OR StopTime IS NULL) \n");
					executeUpdateSql(sql);
				}

				// Linking the row to the master's ID is what stops it from being picked up again
				// on the next run.
				sql = "UPDATE RC_CardXiaoFeiJieSuanShiShiKouQu SET" + "\n";
				sql += String.format("       FksqID='%s'" + "\n", sqlStr(billID));
				sql += String.format("WHERE [PID] = %d" + "\n", xPid);
				executeUpdateSql(sql);
			} else {
				//直接存一笔记录吧
				String[] id = byDBtableAutoLineId("RC_CardFuKuanShenQingMaster", 1);
				String billID = id[0];
				// The INSERT … SELECT of literals writes one unapplied, unsettled master with
				// nothing refunded, total and outstanding both equal to the row amount, Name and
				// XiaoFeiSumAmt null, and both times set to the operation time when there is one.
				sql = "INSERT INTO RC_CardFuKuanShenQingMaster" + " \n";
				sql += "\t(ID \n";
				sql += "\t, ApplyPayFlag \n";
				sql += "\t, FuKuanFang \n";
				sql += "\t, JieSuanSumAmt \n";
				sql += "\t, Name \n";
				sql += "\t, SettleFlag \n";
				sql += "\t, ShouKuanFang \n";
				sql += "\t, StartTime \n";
				sql += "\t, StopTime \n";
				sql += "\t, TuiKuanSumAmt \n";
				sql += "\t, WeiJieSuanAmt \n";
				sql += "\t, XiaoFeiSumAmt) \n";
				sql += String.format("SELECT '%s' \n", sqlStr(billID));
				sql += String.format("\t, 0 \n");
				sql += String.format("\t, '%s' \n", sqlStr(czShopId));
				sql += String.format("\t, %f \n", xShiKouSumAmt);
				sql += String.format("\t, null \n");
				sql += String.format("\t, 0 \n");
				sql += String.format("\t, '%s' \n", sqlStr(xZzjgID));
				// 起止时间取操作时间
				if (xOperatorTime.length() > 0) {
					sql += String.format("\t, '%s' \n", xOperatorTime);
					sql += String.format("\t, '%s' \n", xOperatorTime);
				} else {
					sql += String.format("\t, null \n");
					sql += String.format("\t, null \n");
				}
				sql += String.format("\t, 0.00 \n");
				sql += String.format("\t, %f \n", xShiKouSumAmt);
				sql += String.format("\t, null \n");
				executeUpdateSql(sql);

				sql = "UPDATE RC_CardXiaoFeiJieSuanShiShiKouQu SET" + "\n";
				sql += String.format("       FksqID='%s'" + "\n", sqlStr(billID));
				sql += String.format("WHERE [PID] = %d" + "\n", xPid);
				executeUpdateSql(sql);
			}
		}
	}

	/**
	 * Here the payer is the shop of the recharge record the row came from, so amounts can run
	 * between branches in both directions. They are netted first against an open master that runs
	 * the opposite way.
	 */
	private void fenDianShouQian_JS() {
		String sql = "SELECT PID" + " \n";
		sql += "\t" + ", ID" + " \n";
		sql += "\t" + ", CardID" + " \n";
		sql += "\t" + ", CzjlID" + " \n";
		sql += "\t" + ", FksqID" + " \n";
		sql += "\t" + ", Name" + " \n";
		sql += "\t" + ", OperatorID" + " \n";
		sql += "\t" + ", OperatorTime" + " \n";
		sql += "\t" + ", ShiKouGivingAmount" + " \n";
		sql += "\t" + ", ShiKouSaveAmount" + " \n";
		sql += "\t" + ", ShiKouSumAmt" + " \n";
		sql += "\t" + ", XfjlID" + " \n";
		sql += "\t" + ", XiaoFeiSumAmt" + " \n";
		sql += "\t" + ", ZzjgID" + " \n";
		sql += "FROM RC_CardXiaoFeiJieSuanShiShiKouQu" + " \n";
		sql += "WHERE ISNULL(FksqID,'') = ''" + " \n";
		// Ordering by ZzjgID keeps rows for the same receiver together. Each iteration queries
		// again, so a master inserted for one row is found and topped up by the next row of the
		// same pair.
		sql += "ORDER BY ZzjgID" + " \n";
		List<Object[]> xfkqs = executeSqlRetList(sql);
		for (Object[] xfkq : xfkqs) {
			Integer xPid = (Integer) xfkq[0];
			String xCzjlID = (String) xfkq[3];
			BigDecimal xShiKouSumAmt = (BigDecimal) xfkq[10];
			String xZzjgID = (String) xfkq[13];
			// 操作时间
			Date tmVal = (Date) xfkq[7];
			String xOperatorTime = "";
			if (tmVal != null) {
				xOperatorTime = sdfTime.format(tmVal);
			}

			String czShopId = getCZshopId(xCzjlID);

			// hbPid is an open master where this row's payer is the receiver, meaning money
			// already owed the other way. extPid is an open master in this row's own direction.
			Integer hbPid = isExtHeBing(xZzjgID, czShopId);
			Integer extPid = isExtSQM(xZzjgID, czShopId);
			if (hbPid > 0) {
				// A null outstanding amount is read as 0.
				sql = "SELECT ISNULL(WeiJieSuanAmt,0) WeiJieSuanAmt" + " \n";
				sql += "	FROM RC_CardFuKuanShenQingMaster" + " \n";
				sql += String.format("	WHERE PID=%d" + " \n", hbPid);
				BigDecimal wjje = (BigDecimal) executeSqlRetObj(sql);
				// With 50 outstanding on the reverse master: a row of 20 lowers it to 30; a row of
				// 50 zeroes and settles it; a row of 80 clears the 50, settles the master and
				// books the remaining 30 in this row's own direction.
				if (wjje.compareTo(xShiKouSumAmt) > 0) {
					daYuHeBing(hbPid, xShiKouSumAmt, xPid, xOperatorTime);
				} else if (wjje.compareTo(xShiKouSumAmt) == 0) {
					dengYuHeBing(hbPid, xShiKouSumAmt, xPid, xOperatorTime);
				} else {
					BigDecimal sxje = xShiKouSumAmt.subtract(wjje);
					xiaoYuHeBing(hbPid, wjje, sxje, xPid, extPid, xZzjgID, czShopId, xOperatorTime);
				}
			} else {
				// With no reverse master, insToSQM tops up extPid when it is positive and
				// otherwise inserts a new master.
				insToSQM(extPid, xShiKouSumAmt, xPid, xZzjgID, czShopId, xOperatorTime);
			}
		}

		// 收款方与付款方相同的单据直接结清
		sql = "UPDATE RC_CardFuKuanShenQingMaster SET \n";
		// This runs after the loop and covers every master whose two parties are equal, not only
		// those touched now, zeroing both amounts.
		sql += "\tJieSuanSumAmt=0 \n";
		sql += "\t, WeiJieSuanAmt=0 \n";
		sql += "\t, SettleFlag=1 \n";
		sql += "WHERE ShouKuanFang=FuKuanFang \n";
		this.executeUpdateSql(sql);
	}

	/**
	 * Same query as isExtSQM with the roles swapped: the given receiver is matched against
	 * FuKuanFang and the given payer against ShouKuanFang. It returns the PID, 0 when there is
	 * none, and -1 after logging an error.
	 */
	private Integer isExtHeBing(String shouKuanFang, String fuKuanFang) {
		try {
			String sql = "SELECT PID" + " \n";
			sql += "FROM RC_CardFuKuanShenQingMaster" + " \n";
			sql += "WHERE ApplyPayFlag=0" + " \n";
			sql += "AND SettleFlag=0" + " \n";
			sql += String.format("AND ShouKuanFang='%s' \n", sqlStr(fuKuanFang));
			sql += String.format("AND FuKuanFang='%s' \n", sqlStr(shouKuanFang));
			Integer pid = (Integer) executeSqlRetObj(sql);
			if (pid != null)
				return pid;

			return 0;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return -1;
		}
	}

	/**
	 * An open master has ApplyPayFlag 0 and SettleFlag 0. This returns its PID, 0 when the query
	 * yields null, and -1 after logging any exception.
	 */
	private Integer isExtSQM(String shouKuanFang, String fuKuanFang) {
		try {
			String sql = "SELECT PID" + " \n";
			sql += "FROM RC_CardFuKuanShenQingMaster" + " \n";
			sql += "WHERE ApplyPayFlag=0" + " \n";
			sql += "AND SettleFlag=0" + " \n";
			sql += String.format("AND ShouKuanFang='%s' \n", sqlStr(shouKuanFang));
			sql += String.format("AND FuKuanFang='%s' \n", sqlStr(fuKuanFang));
			Integer pid = (Integer) executeSqlRetObj(sql);
			if (pid != null)
				return pid;

			return 0;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return -1;
		}
	}

	/**
	 * Returns the ZzjgID of the recharge record with this ID, or an empty string when the lookup
	 * throws.
	 */
	private String getCZshopId(String id) {
		try {
			String sql = "SELECT ZzjgID" + " \n";
			sql += "FROM RC_CardChongZhiJiLu" + " \n";
			sql += String.format("WHERE ID='%s' \n", sqlStr(id));
			return (String) executeSqlRetObj(sql);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return "";
		}
	}

	/**
	 * Maps a master's PID to its ID text, which is the value FksqID stores, or an empty string on
	 * error.
	 */
	private String getKqmFksqID(Integer id) {
		try {
			String sql = "SELECT ID" + " \n";
			sql += "FROM RC_CardFuKuanShenQingMaster" + " \n";
			sql += String.format("WHERE PID=%d \n", id);
			return (String) executeSqlRetObj(sql);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return "";
		}
	}

	/**
	 * Doubles single quotes so the value fits inside a quoted SQL literal, so O'K becomes O''K;
	 * null is returned unchanged.
	 */
	private static String sqlStr(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	// 按日期生成单号：yyyyMMdd_序号
	public String[] byDBtableAutoLineId(String tableName, int num) {
		// Returns num consecutive IDs made of today's date and a four-digit counter, starting one
		// past the highest counter already used today.
		String[] id = new String[num];

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String curDate = sdf.format(new Date());

		String sql = "";
		sql += "SELECT ID" + "\n";
		sql += String.format("FROM %s \n", tableName);
		// %% writes a literal %, so the filter is LIKE '%date%'. Sorting the text descending puts
		// the highest counter first because counters are padded to four digits.
		sql += String.format("WHERE ID LIKE '%%%s%%'" + "\n", curDate);
		sql += "ORDER BY ID DESC" + "\n";
		String maxId = (String) executeSqlRetObj(sql);

		// Stays 1 when there is no ID for today or the latest one does not match the pattern.
		Integer idx = 1;
		if (maxId != null) {
			// The greedy \w+ backtracks to the last underscore followed by digits, so an ID ending
			// in _0042 yields 0042 and the next counter is 43. A counter past 9999 wraps back to
			// 1.
			Pattern pt = Pattern.compile("\\w+_(\\d+)");
			Matcher m = pt.matcher(maxId);
			if (m.find()) {
				idx = Integer.valueOf(m.group(1)) + 1;
				idx = idx >= 10000 ? 1 : idx;
			}
		}

		for (int i = 0; i < num; i++) {
			// Each ID takes the next counter, zero-padded, so 43 gives _0043.
			id[i] = String.format("%s_%04d", curDate, idx++);
		}

		return id;
	}

	/**
	 * Case where the reverse master owes more than this row. It subtracts the row amount from the
	 * total and the outstanding amount, keeps the master open, widens its time range and links the
	 * row to it through FksqID.
	 */
	private void daYuHeBing(Integer pid, BigDecimal jsje, Integer xPid, String xOperatorTime) {
		String billID = getKqmFksqID(pid);

		String sql = "";
		// 多了
		sql = "UPDATE RC_CardFuKuanShenQingMaster SET" + " \n";
		sql += String.format("\tJieSuanSumAmt=ISNULL(JieSuanSumAmt,0)-%f \n", jsje);
		sql += String.format("\t, WeiJieSuanAmt=ISNULL(WeiJieSuanAmt,0)-%f \n", jsje);
		sql += String.format("WHERE PID=%d \n", pid);
		executeUpdateSql(sql);

		// 操作时间的处理
		if (xOperatorTime.length() > 0) {
			sql = "UPDATE RC_CardFuKuanShenQingMaster SET \n";
			sql += String.format("\tStartTime='%s' \n", xOperatorTime);
			sql += String.format("WHERE PID=%d \n", pid);
			sql += String.format("AND (StartTime>'%s' \n", xOperatorTime);
			sql += String.format("OR StartTime IS NULL) \n");
			executeUpdateSql(sql);

			sql = "UPDATE RC_CardFuKuanShenQingMaster SET \n";
			sql += String.format("\tStopTime='%s' \n", xOperatorTime);
			sql += String.format("WHERE PID=%d \n", pid);
			sql += String.format("AND (StopTime<'%s' \n", xOperatorTime);
			sql += String.format("OR StopTime IS NULL) \n");
			executeUpdateSql(sql);
		}

		sql = "UPDATE RC_CardXiaoFeiJieSuanShiShiKouQu SET" + "\n";
		sql += String.format("       FksqID='%s'" + "\n", sqlStr(billID));
		sql += String.format("WHERE [PID] = %d" + "\n", xPid);
		executeUpdateSql(sql);
	}

	/**
	 * Same steps as the larger case, but the outstanding amount reaches zero, so SettleFlag is set
	 * to 1.
	 */
	private void dengYuHeBing(Integer pid, BigDecimal jsje, Integer xPid, String xOperatorTime) {
		String billID = getKqmFksqID(pid);

		String sql = "";
		// 等于的情况
		sql = "UPDATE RC_CardFuKuanShenQingMaster SET" + " \n";
		sql += String.format("\tJieSuanSumAmt=ISNULL(JieSuanSumAmt,0)-%f \n", jsje);
		sql += String.format("\t, WeiJieSuanAmt=ISNULL(WeiJieSuanAmt,0)-%f \n", jsje);
		sql += "\t, SettleFlag=1 \n";
		sql += String.format("WHERE PID=%d \n", pid);
		executeUpdateSql(sql);

		// 操作时间的处理
		if (xOperatorTime.length() > 0) {
			sql = "UPDATE RC_CardFuKuanShenQingMaster SET \n";
			sql += String.format("\tStartTime='%s' \n", xOperatorTime);
			sql += String.format("WHERE PID=%d \n", pid);
			sql += String.format("AND (StartTime>'%s' \n", xOperatorTime);
			sql += String.format("OR StartTime IS NULL) \n");
			executeUpdateSql(sql);

			sql = "UPDATE RC_CardFuKuanShenQingMaster SET \n";
			sql += String.format("\tStopTime='%s' \n", xOperatorTime);
			sql += String.format("WHERE PID=%d \n", pid);
			sql += String.format("AND (StopTime<'%s' \n", xOperatorTime);
			sql += String.format("OR StopTime IS NULL) \n");
			executeUpdateSql(sql);
		}

		sql = "UPDATE RC_CardXiaoFeiJieSuanShiShiKouQu SET" + "\n";
		sql += String.format("       FksqID='%s'" + "\n", sqlStr(billID));
		sql += String.format("WHERE [PID] = %d" + "\n", xPid);
		executeUpdateSql(sql);
	}

	/**
	 * Called with jsje holding the reverse master's outstanding amount and wjje holding the
	 * remainder. It subtracts jsje, settles the reverse master and writes that master's ID into
	 * the row's Name column. It then passes the remainder to insToSQM, which sets the row's FksqID
	 * to a master in this row's direction.
	 */
	private void xiaoYuHeBing(Integer pid, BigDecimal jsje, BigDecimal wjje, Integer xPid, Integer extPid, String shouKuanFang, String fuKuanFang, String xOperatorTime) {
		// 清掉所有的
		String sql = "";
		sql = "UPDATE RC_CardFuKuanShenQingMaster SET" + " \n";
		sql += String.format("\tJieSuanSumAmt=ISNULL(JieSuanSumAmt,0)-%f \n", jsje);
		sql += String.format("\t, WeiJieSuanAmt=ISNULL(WeiJieSuanAmt,0)-%f \n", jsje);
		sql += "\t, SettleFlag=1 \n";
		sql += String.format("WHERE PID=%d \n", pid);
		executeUpdateSql(sql);

		// 操作时间的处理
		if (xOperatorTime.length() > 0) {
			sql = "UPDATE RC_CardFuKuanShenQingMaster SET \n";
			sql += String.format("\tStartTime='%s' \n", xOperatorTime);
			sql += String.format("WHERE PID=%d \n", pid);
			sql += String.format("AND (StartTime>'%s' \n", xOperatorTime);
			sql += String.format("OR StartTime IS NULL) \n");
			executeUpdateSql(sql);

			sql = "UPDATE RC_CardFuKuanShenQingMaster SET \n";
			sql += String.format("\tStopTime='%s' \n", xOperatorTime);
			sql += String.format("WHERE PID=%d \n", pid);
			sql += String.format("AND (StopTime<'%s' \n", xOperatorTime);
			sql += String.format("OR StopTime IS NULL) \n");
			executeUpdateSql(sql);
		}
		String billID = getKqmFksqID(pid);
		sql = "UPDATE RC_CardXiaoFeiJieSuanShiShiKouQu SET" + "\n";
		sql += String.format("       [Name]='%s'" + "\n", sqlStr(billID));
		sql += String.format("WHERE [PID] = %d" + "\n", xPid);
		executeUpdateSql(sql);

		// UpdateOrAddOne
		insToSQM(extPid, wjje, xPid, shouKuanFang, fuKuanFang, xOperatorTime);
	}

	/**
	 * Books an amount from payer to receiver. It adds to the master at extPid when that is
	 * positive and otherwise inserts a new master under a fresh ID; either way it links row xPid
	 * through FksqID. The top-up here matches on PID alone.
	 */
	private void insToSQM(Integer extPid, BigDecimal xShiKouSumAmt, Integer xPid, String shouKuanFang, String fuKuanFang, String xOperatorTime) {
		String sql;
		if (extPid > 0) {
			//直接加钱
			String bellID = getKqmFksqID(extPid);

			sql = "UPDATE RC_CardFuKuanShenQingMaster SET" + " \n";
			sql += String.format("\tJieSuanSumAmt=ISNULL(JieSuanSumAmt,0)+%f \n", xShiKouSumAmt);
			sql += String.format("\t, WeiJieSuanAmt=ISNULL(WeiJieSuanAmt,0)+%f \n", xShiKouSumAmt);
			sql += String.format("WHERE PID=%d \n", extPid);
			executeUpdateSql(sql);

			// 操作时间的处理
			if (xOperatorTime.length() > 0) {
				sql = "UPDATE RC_CardFuKuanShenQingMaster SET \n";
				sql += String.format("\tStartTime='%s' \n", xOperatorTime);
				sql += String.format("WHERE PID=%d \n", extPid);
				sql += String.format("AND (StartTime>'%s' \n", xOperatorTime);
				sql += String.format("OR StartTime IS NULL) \n");
				executeUpdateSql(sql);

				sql = "UPDATE RC_CardFuKuanShenQingMaster SET \n";
				sql += String.format("\tStopTime='%s' \n", xOperatorTime);
				sql += String.format("WHERE PID=%d \n", extPid);
				sql += String.format("AND (StopTime<'%s' \n", xOperatorTime);
				sql += String.format("OR StopTime IS NULL) \n");
				executeUpdateSql(sql);
			}

			sql = "UPDATE RC_CardXiaoFeiJieSuanShiShiKouQu SET" + "\n";
			sql += String.format("       FksqID='%s'" + "\n", sqlStr(bellID));
			sql += String.format("WHERE [PID] = %d" + "\n", xPid);
			executeUpdateSql(sql);
		} else {
			//直接存一笔记录吧
			String[] id = byDBtableAutoLineId("RC_CardFuKuanShenQingMaster", 1);
			String billID = id[0];
			sql = "INSERT INTO RC_CardFuKuanShenQingMaster" + " \n";
			sql += "\t(ID \n";
			sql += "\t, ApplyPayFlag \n";
			sql += "\t, FuKuanFang \n";
			sql += "\t, JieSuanSumAmt \n";
			sql += "\t, Name \n";
			sql += "\t, SettleFlag \n";
			sql += "\t, ShouKuanFang \n";
			sql += "\t, StartTime \n";
			sql += "\t, StopTime \n";
			sql += "\t, TuiKuanSumAmt \n";
			sql += "\t, WeiJieSuanAmt \n";
			sql += "\t, XiaoFeiSumAmt) \n";
			sql += String.format("SELECT '%s' \n", sqlStr(billID));
			sql += String.format("\t, 0 \n");
			sql += String.format("\t, '%s' \n", sqlStr(fuKuanFang));
			sql += String.format("\t, %f \n", xShiKouSumAmt);
			sql += String.format("\t, null \n");
			sql += String.format("\t, 0 \n");
			sql += String.format("\t, '%s' \n", sqlStr(shouKuanFang));
			if (xOperatorTime.length() > 0) {
				sql += String.format("\t, '%s' \n", xOperatorTime);
				sql += String.format("\t, '%s' \n", xOperatorTime);
			} else {
				sql += String.format("\t, null \n");
				sql += String.format("\t, null \n");
			}
			sql += String.format("\t, 0.00 \n");
			sql += String.format("\t, %f \n", xShiKouSumAmt);
			sql += String.format("\t, null \n");
			executeUpdateSql(sql);

			sql = "UPDATE RC_CardXiaoFeiJieSuanShiShiKouQu SET" + "\n";
			sql += String.format("       FksqID='%s'" + "\n", sqlStr(billID));
			sql += String.format("WHERE [PID] = %d" + "\n", xPid);
			executeUpdateSql(sql);
		}
	}

	// 表格列名
	private Vector<String> colNames = new Vector<String>();
	/**
	 * One Object[] per row in SELECT column order. It is replaced in done() on the event thread
	 * and read by the table model.
	 */
	private List<Object[]> data = new Vector<Object[]>();

	private CommonTable table;

	private TextFieldEx tfForSearch;
	private JButton jieSuanBtn;
	private JButton shuaXinBtn;
	private JCheckBox cbxSettle;

	/**
	 * Kept so reflash can fire a data change after replacing data.
	 */
	private AbstractTableModel tableModel;
}
