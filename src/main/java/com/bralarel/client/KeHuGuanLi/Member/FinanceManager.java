/*
 * A member-finance screen that lists members with their card, type, credit line and balance, and
 * opens finance dialogs for the selected row. reflash() runs the member query on a SwingWorker and
 * swaps the result into the shared data list, which the table model reads directly. Table
 * selection drives resetBtnStatus(), which enables the buttons from the selected row's balance.
 * Every edit of the search field, including text set by a card read, starts a fresh reflash().
 * Each action reloads the list when it finishes.
 */
package com.bralarel.client.KeHuGuanLi.Member;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.beans.Crm_MemberRecode;
import com.bralarel.framework.beans.Crm_member;
import com.bralarel.framework.beans.HuiYuanCaZhuangTai;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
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

public class FinanceManager extends FunctionItemBase {
	@Override
	public String getQXKey() {
		return "huiYuanCaiWu";
	}

	/**
	 * The button bar must be built before the table panel: createBtnPanel() creates tfForSearch
	 * and the buttons, and the table's selection listener calls resetBtnStatus(), which uses those
	 * buttons.
	 */
	public void init() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(createTablePanel(), BorderLayout.CENTER);
	}

	/**
	 * Row index selected when reflash() started; after the reload it is reselected if it is still
	 * inside the new data.
	 */
	private int curRow;

	@Override
	public void reflash() {
		// The row is read on the calling thread before the worker starts, so it reflects the
		// selection the user saw.
		curRow = table.getSelectedRow();
		new SwingWorker<List<Object[]>, Void>() {
			@Override
			protected List<Object[]> doInBackground() throws Exception {
				// The seven selected columns fix the layout of every data row: 0 member ID, 1
				// name, 2 card ID, 3 type name, 4 credit line, 5 balance, 6 status. The getCur*
				// helpers read rows by these indexes.
				String sql = "";
				sql += "SELECT member.[ID] AS memberID ,\n";
				sql += "\t\tmember.[Name] AS memberName, \n";
				sql += "\t\tcard_.[ID] AS cardID,\n";
				sql += "\t\tmt.[Name] AS mtName,\n";
				sql += "\t\tmember.CreditLine,\n";
				sql += "\t\tmember.AccountBalance,\n";
				sql += "\t\tmember.Status \n";
				sql += "FROM Crm_member member\n";
				sql += "INNER JOIN Crm_member_type mt ON member.MemberType = mt.PID\n";
				// A LEFT JOIN gives one row per card, so a member with two cards appears twice and
				// a member without a card appears once with a null card ID.
				sql += "LEFT JOIN Crm_member_card card_ ON card_.Member = member.PID\n";
				String str = tfForSearch.getText();
				if (str != null && !str.trim().equals("")) {
					// quotes are doubled so the search text stays inside the SQL literal
					str = str.trim().replace("'", "''");

					// In String.format "%%" produces a literal percent sign, so the search text
					// "Li" yields WHERE member.[ID] LIKE '%Li%', a substring match.
					sql += String.format("WHERE member.[ID] LIKE '%%%s%%' \n", str);
					sql += String.format("OR member.[Name] LIKE '%%%s%%' \n", str);
					sql += String.format("OR member.SpellName LIKE '%%%s%%' \n", str);
					sql += String.format("OR card_.[ID] LIKE '%%%s%%' \n", str);
				}

				// Sorting by card ID first keeps the rows of one card together.
				sql += "ORDER BY card_.[ID],member.[ID],mt.[ID]  \n";
				return executeSqlRetList(sql);
			}

			@Override
			protected void done() {
				try {
					// done() runs on the event thread, so data is replaced only there. The table
					// model therefore never reads a list that the worker is still filling.
					data = get();
				} catch (Exception e) {
					// get() wraps worker failures in an ExecutionException; the cause carries the
					// real SQL error. On failure the old data and selection stay unchanged.
					Throwable cause = e.getCause() != null ? e.getCause() : e;
					logger.error("member finance query failed", cause);
					JOptionPane.showMessageDialog(owner, String.valueOf(cause.getMessage()));
					return;
				}
				tableModel.fireTableDataChanged();
				// The match compares column 0 with the member ID of the current selection, and
				// stops at the first matching row.
				if (getCurMemberID() != null) {
					for (int i = 0; i < data.size(); i++) {
						if (getCurMemberID().equals(data.get(i)[0])) {
							table.getSelectionModel().setSelectionInterval(i, i);
							break;
						}
					}
				} else if (!data.isEmpty()) {
					table.getSelectionModel().setSelectionInterval(0, 0);
				} else {
					resetBtnStatus();
				}

				// 选中一下之前所选的行
				if (curRow >= 0 && curRow < data.size()) {
					table.getSelectionModel().setSelectionInterval(curRow, curRow);
					table.scrollRectToVisible(table.getCellRect(curRow, 0, true));
				}
			}
		}.execute();
	}

	/**
	 * With no selection every finance button is disabled. A balance of zero or less disables only
	 * quXianBtn and hongChongBtn. For example, a balance of 0.00 leaves recharge, lanBu and
	 * qingZhang enabled.
	 */
	private void resetBtnStatus() {
		if (getCurMemberID() == null) {
			chongZhiBtn.setEnabled(false);
			quXianBtn.setEnabled(false);
			hongChongBtn.setEnabled(false);
			lanBuBtn.setEnabled(false);
			qingZhangBtn.setEnabled(false);
		} else if (getCurAccountBalance().doubleValue() <= 0.0) {
			qingZhangBtn.setEnabled(true);
			lanBuBtn.setEnabled(true);
			chongZhiBtn.setEnabled(true);
			quXianBtn.setEnabled(false);
			hongChongBtn.setEnabled(false);
		} else {
			chongZhiBtn.setEnabled(true);
			quXianBtn.setEnabled(true);
			hongChongBtn.setEnabled(true);
			lanBuBtn.setEnabled(true);
			qingZhangBtn.setEnabled(true);
		}
	}

	private JPanel createBtnPanel() {
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));

		JPanel panelForSearch = new JPanel();
		panelForSearch.setLayout(new BoxLayout(panelForSearch, BoxLayout.LINE_AXIS));

		tfForSearch = new TextFieldEx();
		// The custom document drops any single insert that IDCardManager marks as a prefix or
		// suffix character. Typed text and text set by setText() both pass through it.
		tfForSearch.setDocument(new PlainDocument() {
			@Override
			public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {

				String old = getText(0, getLength());
				String _new = old.substring(0, offset) + str + old.substring(offset, getLength());

				// 前缀
				if (IDCardManager.isPreFixChar(str)) {
					return;
				}

				// 后缀
				if (IDCardManager.isPostFixChar(str)) {
					return;
				}

				super.insertString(offset, str, a);
			}
		});

		// Each insert or removal triggers its own reflash(). A setText() that replaces existing
		// text fires a removal and then an insert, which starts two queries.
		tfForSearch.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				reflash();
			}

			public void insertUpdate(DocumentEvent e) {
				reflash();
			}

			public void changedUpdate(DocumentEvent e) {
				reflash();
			}
		});
		// The field is fixed to 150 pixels wide.
		fixSize(tfForSearch, new Dimension(150, 0));

		pb.add(tfForSearch);
		pb.doLayout(panelForSearch);

		chongZhiBtn = new JButton(new ChongZhiAction());
		chongZhiBtn.setIcon(createImageIcon("16-16/dollar.png"));

		quXianBtn = new JButton(new QuXianAction());
		quXianBtn.setIcon(createImageIcon("16-16/dollar.png"));

		hongChongBtn = new JButton(new HongChongAction());
		hongChongBtn.setIcon(createImageIcon("16-16/mb5u3_mb5ucom.png"));

		lanBuBtn = new JButton(new LanBuAction());
		lanBuBtn.setIcon(createImageIcon("16-16/Add2.png"));

		qingZhangBtn = new JButton(new QingZhangAction());
		qingZhangBtn.setIcon(createImageIcon("16-16/trash.png"));

		shuaKaBtn = new JButton(new ShuaKaAction());
		shuaKaBtn.setIcon(createImageIcon("16-16/Invoice.png"));

		pb.add(chongZhiBtn);
		pb.add(quXianBtn);
		pb.add(hongChongBtn);
		pb.add(lanBuBtn);
		pb.add(shuaKaBtn);
		pb.add(panelForSearch);

		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);

		return panel;
	}

	private JPanel createTablePanel() {
		Obj member = getIwd().getObjByName("Crm_member");
		Obj card = getIwd().getObjByName("Crm_member_card");

		// The header names come from the metadata display names. Their order must match SQL
		// columns 0 to 5. The status column 6 is not listed, so the model does not show it.
		colNames.add(member.getAttrByName("ID").getDspName());
		colNames.add(member.getAttrByName("Name").getDspName());
		colNames.add(card.getAttrByName("ID").getDspName());
		colNames.add(member.getAttrByName("MemberType").getDspName());
		colNames.add(member.getAttrByName("CreditLine").getDspName());
		colNames.add(member.getAttrByName("AccountBalance").getDspName());

		tableModel = new MemberFinanceInfoTableModel();
		table = new CommonTable(tableModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Column 4 holds the credit line and is hidden from view, but it stays in the model.
		table.hideCol(4);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Events fired while a drag selection is still changing are ignored, so buttons
				// are re-evaluated once per final selection.
				if (e.getValueIsAdjusting()) {
					return;
				}

				resetBtnStatus();
			}
		});

		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TableColumnModel cm = table.getColumnModel();
		cm.getColumn(0).setPreferredWidth(150);
		cm.getColumn(1).setPreferredWidth(100);
		cm.getColumn(2).setPreferredWidth(100);
		cm.getColumn(3).setPreferredWidth(150);
		cm.getColumn(4).setPreferredWidth(100);
		cm.getColumn(5).setPreferredWidth(100);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Only this getter checks for empty data. All the getters use the selected table row directly
	 * as an index into data, which assumes view rows and model rows line up.
	 */
	private String getCurMemberID() {
		if (data.isEmpty()) {
			return null;
		}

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

	private String getCurMemberType() {
		int rowIndex = table.getSelectedRow();
		if (rowIndex == -1) {
			return null;
		}

		return (String) data.get(rowIndex)[3];
	}

	private BigDecimal getCurAccountBalance() {
		int rowIndex = table.getSelectedRow();
		if (rowIndex == -1) {
			return null;
		}

		return (BigDecimal) data.get(rowIndex)[5];
	}

	/**
	 * Column 6 holds the status enum's constant name as text. HuiYuanCaZhuangTai.valueOf turns it
	 * back into the constant, which is then converted to display text with getIwd().
	 */
	private String getCurMemberStuts() {
		int rowIndex = table.getSelectedRow();
		if (rowIndex == -1) {
			return null;
		}

		HuiYuanCaZhuangTai zt = HuiYuanCaZhuangTai.valueOf((String) data.get(rowIndex)[6]);
		return HuiYuanCaZhuangTai.convertToString(zt, getIwd());
	}

	/**
	 * Writes one log record for the selected row: member ID, name and card ID, the given operation
	 * label, the logged-in staff name, and the current time.
	 */
	private void operationFinanceRecode(String operationType) {
		String userName = GlobalInfo.getInstance().getUser().getStaffName();
		long currDate = System.currentTimeMillis();
		Timestamp stamp = new Timestamp(currDate);
		Crm_MemberRecode recode = new Crm_MemberRecode();
		recode.setMemberID(getCurMemberID());
		recode.setMemberName(getCurMemberName());
		recode.setMemberCardID(getCurMemberCardID());
		recode.setOperateType(operationType);
		recode.setOperator(userName);
		recode.setOpreratTime(stamp);

		saveOrUpdate(recode);
	}

	/**
	 * The parameter is matched against Crm_member.ID, and the caller passes the selected member
	 * ID. Quotes are doubled for the SQL literal. A null value is formatted by String.format as
	 * the text null.
	 */
	private boolean operationQingZhangXiaoKa(String cardID) {
		String whereSql = String.format(" where ID = '%s'", cardID == null ? null : cardID.replace("'", "''"));
		Crm_member member = (Crm_member) loadBean("Crm_member", whereSql);

		if (member == null) {
			logger.error(String.format("there is not any member who's id is [%s]", cardID));
			return false;
		}

		// The balance is set to exactly zero, whatever its sign was before.
		member.setAccountBalance(BigDecimal.ZERO);

		// 如果不启用会员联锁，数据不需要上传
		Object id = saveOrUpdate(member);
		// An upload record is queued only when GlobalFunctions.isZongBu accepts the configured
		// shop ID and notHyLs ends up false. notHyLs is true if g_NotHuiYuanLianSuo is set or
		// isFdHyLs() returns false.
		Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		notHyLs = (notHyLs) || (!QJCSInMemManager.getInstance().isFdHyLs());
		if (GlobalFunctions.isZongBu(shopID) && !notHyLs) {
			String className = member.getClass().getSimpleName();
			if (GlobalFunctions.isNeedToUpg(className)) {
				// For Crm_member the upload class name becomes "Crm_memberUpg". The id returned by
				// saveOrUpdate is cast to Integer as the primary key.
				String classNameUpg = String.format("%sUpg", className);
				Integer pid = (Integer) id;
				GlobalFunctions.insForUpg(className, classNameUpg, pid);
			}
		}
		return true;
	}

	private boolean operationGuaZhangHuiKuan(String memberID, BigDecimal huiKuanJinE) {
		String whereSql = String.format(" where ID = '%s'", memberID == null ? null : memberID.replace("'", "''"));
		Crm_member member = (Crm_member) loadBean("Crm_member", whereSql);

		if (member == null) {
			logger.error(String.format("there is not any member who's id is [%s]", memberID));
			return false;
		}

		// Adds the amount to the stored balance. For example, a balance of 50.00 plus 20.00 is
		// saved as 70.00.
		member.setAccountBalance(member.getAccountBalance().add(huiKuanJinE));

		Object id = saveOrUpdate(member);
		// 如果不启用会员联锁，数据不需要上传
		Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		notHyLs = (notHyLs) || (!QJCSInMemManager.getInstance().isFdHyLs());
		if (GlobalFunctions.isZongBu(shopID) && !notHyLs) {
			String className = member.getClass().getSimpleName();
			if (GlobalFunctions.isNeedToUpg(className)) {
				String classNameUpg = String.format("%sUpg", className);
				Integer pid = (Integer) id;
				GlobalFunctions.insForUpg(className, classNameUpg, pid);
			}
		}
		return true;
	}

	/**
	 * Reads the shared data list on every call, so fireTableDataChanged() after data is replaced
	 * is enough to redraw. No cell can be edited.
	 */
	private class MemberFinanceInfoTableModel extends AbstractTableModel {
		public int getColumnCount() {
			return colNames.size();
		}

		public String getColumnName(int col) {
			return colNames.get(col);
		}

		public boolean isCellEditable(int rowIndex, int colIndex) {
			return false;
		}

		public int getRowCount() {
			return data.size();
		}

		public Object getValueAt(int rowIndex, int colIndex) {
			Object[] v = data.get(rowIndex);
			return v[colIndex];
		}
	}

	/**
	 * The four dialog actions differ only in the amount label and title keys passed to
	 * FinanceOperationDlg. Each passes the selected row's fields and then reloads the list.
	 */
	private class ChongZhiAction extends AbstractAction {

		public ChongZhiAction() {
			super(getMessage("MemberCardManager.chongzhi"));
		}

		public void actionPerformed(ActionEvent event) {
			FinanceOperationDlg dlg = new FinanceOperationDlg(getMessage("ChongZhiDlg.chongzhijine"),
					getCurMemberID(), getCurMemberName(), getCurMemberCardID(), getCurMemberType(), getCurMemberStuts(),
					getCurAccountBalance());

			dlg.setTitle(getMessage("MemberCardManager.chongzhi"));
			dlg.setMessageSource(getMessageSource());
			dlg.setSessionFactory(getSessionFactory());
			dlg.init();
			// reflash() is called only after setVisible returns, so the list reloads the balances
			// that the dialog may have changed.
			dlg.setVisible(true);

			reflash();
		}
	}

	private class QuXianAction extends AbstractAction {

		public QuXianAction() {
			super(getMessage("MemberCardManager.quXian"));
		}

		public void actionPerformed(ActionEvent event) {
			FinanceOperationDlg dlg = new FinanceOperationDlg(getMessage("HongChongDlg.quxianjine"), getCurMemberID(),
					getCurMemberName(), getCurMemberCardID(), getCurMemberType(), getCurMemberStuts(),
					getCurAccountBalance());

			dlg.setTitle(getMessage("MemberCardManager.quXian"));
			dlg.setMessageSource(getMessageSource());
			dlg.setSessionFactory(getSessionFactory());
			dlg.init();
			dlg.setVisible(true);

			reflash();
		}
	}

	private class HongChongAction extends AbstractAction {
		public HongChongAction() {
			super(getMessage("MemberCardManager.hongChong"));
		}

		public void actionPerformed(ActionEvent event) {
			FinanceOperationDlg dlg = new FinanceOperationDlg(getMessage("HongChongDlg.hongchongjine"),
					getCurMemberID(), getCurMemberName(), getCurMemberCardID(), getCurMemberType(), getCurMemberStuts(),
					getCurAccountBalance());

			dlg.setTitle(getMessage("MemberCardManager.hongChong"));
			dlg.setMessageSource(getMessageSource());
			dlg.setSessionFactory(getSessionFactory());
			dlg.init();
			dlg.setVisible(true);

			reflash();
		}
	}

	private class LanBuAction extends AbstractAction {

		public LanBuAction() {
			super(getMessage("MemberCardManager.lanBu"));
		}

		public void actionPerformed(ActionEvent event) {
			FinanceOperationDlg dlg = new FinanceOperationDlg(getMessage("HongChongDlg.lanbujine"), getCurMemberID(),
					getCurMemberName(), getCurMemberCardID(), getCurMemberType(), getCurMemberStuts(),
					getCurAccountBalance());

			dlg.setTitle(getMessage("MemberCardManager.lanBu"));
			dlg.setMessageSource(getMessageSource());
			dlg.setSessionFactory(getSessionFactory());
			dlg.init();
			dlg.setVisible(true);

			reflash();
		}
	}

	private class QingZhangAction extends AbstractAction {

		public QingZhangAction() {
			super(getMessage("FinanceManager.qingzhang"));
		}

		public void actionPerformed(ActionEvent event) {
			// The confirmation message inserts the selected member's name as its argument.
			int okOrNo = JOptionPane.showConfirmDialog(owner,
					getMessageSource().getMessage("FinanceManager.xiaokainfo", new String[] { getCurMemberName() }),
					getMessage("MemberCardManager.qzxk"), JOptionPane.YES_NO_OPTION);

			if (okOrNo == JOptionPane.YES_OPTION) {
				// The log record is saved before the balance is zeroed. The boolean result of
				// operationQingZhangXiaoKa is not checked. The list reloads whether the user
				// answers yes or no.
				operationFinanceRecode(getMessage("MemberCardManager.qzxk"));
				operationQingZhangXiaoKa(getCurMemberID());
			}

			reflash();
		}
	}

	private class ShuaKaAction extends AbstractAction {
		public ShuaKaAction() {
			super(getMessage("AddNewKaDlg.shuaiKa"));
		}

		public void actionPerformed(ActionEvent event) {
			IDCardManager cardManager = getIDCardManager();
			// Read_Sec returns a status string. Any result other than IDCardManager.SUCCESS is
			// shown to the user as-is, and the search text is left unchanged.
			String ret = cardManager.Read_Sec();
			if (ret != IDCardManager.SUCCESS) {
				JOptionPane.showMessageDialog(owner, ret);
				return;
			}

			// Setting the card ID as search text goes through the document listener, so the list
			// is filtered to rows whose member ID, name, spelling or card ID contains it.
			tfForSearch.setText(cardManager.getID());
		}
	}

	// members
	private Vector<String> colNames = new Vector<String>();
	/**
	 * Rows in the column layout of the reflash() query. The list is replaced as a whole in done()
	 * and read by the table model and the getCur* helpers.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private AbstractTableModel tableModel;
	private CommonTable table;
	private TextFieldEx tfForSearch;
	private JButton chongZhiBtn;
	private JButton quXianBtn;
	private JButton hongChongBtn;
	private JButton lanBuBtn;
	private JButton qingZhangBtn;
	private JButton shuaKaBtn;
}
