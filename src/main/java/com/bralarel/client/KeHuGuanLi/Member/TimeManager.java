/*
 * Shows members in a searchable table and lets the operator open one of two dialogs for the
 * selected member. Typing in the search box, or reading a card into it, calls reflash. reflash
 * runs a SQL query on a SwingWorker and, back on the event thread, swaps in the new row list and
 * restores a selection, and the selection listener then sets which buttons are enabled. The row
 * list data is shared by the table model and by each getCur… getter, which index it by the table's
 * selected row. init must run before any reload, since reflash reads the table and search field
 * that init builds.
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

public class TimeManager extends FunctionItemBase
{
	@Override
	public String getQXKey()
	{
		return "huiYuanCaiWu";
	}

	public void init()
	{
		contentPanel.setLayout(new BorderLayout());
		// The button panel is built before the table because the table's selection listener calls
		// resetBtnStatus, which reads both buttons.
		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(createTablePanel(), BorderLayout.CENTER);

	}

	@Override
	public void reflash()
	{
		curRow = table.getSelectedRow(); // 注意这行代码必须放在new SwingWorker的前面，否则无法获取table的真实选中行
		// Each reload takes a new number, and done() compares it with reloadSeq so that a slower
		// earlier query cannot overwrite a newer one. Example: typing 'ab' starts reloads 1 and 2;
		// if reload 1 finishes last, 1 != 2 and its rows are dropped.
		final int seq = ++reloadSeq;

		new SwingWorker<List<Object[]>, Void>()
		{
			@Override
			protected List<Object[]> doInBackground() throws Exception
			{
				// The query returns seven columns in a fixed order, which the model and the
				// getters read by position: 0 member ID, 1 name, 2 card ID, 3 type name, 4
				// CreditLine, 5 UsableTime, 6 Status. The LEFT JOIN keeps members with no card
				// (card ID null) and gives one row per card to members with several.
				String sql = "";
				sql += "SELECT member.[ID] AS memberID ,\n";
				sql += "\t\tmember.[Name] AS memberName, \n";
				sql += "\t\tcard_.[ID] AS cardID,\n";
				sql += "\t\tmt.[Name] AS mtName,\n";
				sql += "\t\tmember.CreditLine,\n";
				sql += "\t\tmember.UsableTime,\n";
				sql += "\t\tmember.Status \n";
				sql += "FROM Crm_member member\n";
				sql += "INNER JOIN Crm_member_type mt ON member.MemberType = mt.PID\n";
				sql += "LEFT JOIN Crm_member_card card_ ON card_.Member = member.PID\n";

				String str = tfForSearch.getText();
				if (str != null && !str.trim().equals(""))
				{
					// Single quotes are doubled before the text goes into the LIKE patterns. For
					// example, O'Li becomes '%O''Li%', which is matched against member ID, name,
					// SpellName and card ID.
					str = str.trim().replace("'", "''");
					sql += String.format("WHERE member.[ID] LIKE '%%%s%%' \n", str);
					sql += String.format("OR member.[Name] LIKE '%%%s%%' \n", str);
					sql += String.format("OR member.SpellName LIKE '%%%s%%' \n", str);
					sql += String.format("OR card_.[ID] LIKE '%%%s%%' \n", str);
				}

				sql += "ORDER BY card_.[ID],member.[ID],mt.[ID]  \n";

				return executeSqlRetList(sql);
			}

			@Override
			protected void done()
			{
				if (seq != reloadSeq)
					return;

				List<Object[]> result;
				try
				{
					// get() wraps any failure from doInBackground, so the dialog shows the
					// underlying cause when there is one.
					result = get();
				}
				catch (Exception e)
				{
					logger.error(String.format("failed to load member list [%s]", e));
					JOptionPane.showMessageDialog(owner, String.valueOf(e.getCause() != null ? e.getCause() : e));
					return;
				}

				// This is read before data is replaced, while the selected row index still refers
				// to the old list, so it yields the member that was selected before the reload.
				String memberID = getCurMemberID();
				data = result;

				// After the model reports the new rows, selection goes to the row with the same
				// member ID, or else to the first row. When there are no rows, the buttons are
				// reset directly.
				tableModel.fireTableDataChanged();

				if (memberID != null)
				{
					for (int i = 0; i < data.size(); ++i)
					{
						Object objs[] = data.get(i);
						if (memberID.equals(objs[0]))
						{
							table.getSelectionModel().setSelectionInterval(i, i);
							break;
						}
					}
				}
				else if (!data.isEmpty())
				{
					table.getSelectionModel().setSelectionInterval(0, 0);
				}
				else
				{
					resetBtnStatus();
				}

				// When the row index saved at the start of reflash is still inside the new list,
				// it overrides the ID match above and is scrolled into view. For example, with row
				// 3 saved and 10 rows loaded, row 3 is selected.
				if (curRow >= 0 && curRow < data.size())
				{
					table.getSelectionModel().setSelectionInterval(curRow, curRow);
					table.scrollRectToVisible(table.getCellRect(curRow, 0, true));
				}

			}
		}.execute();

	}

	/**
	 * Enables buttons from the selected row. With no member, both are disabled; a column-5 value
	 * of zero or less leaves only lanBu enabled; a positive value enables both. shuaKaBtn is not
	 * touched here.
	 */
	private void resetBtnStatus()
	{
		if (getCurMemberID() == null)
		{
			hongChongBtn.setEnabled(false);
			lanBuBtn.setEnabled(false);
		}
		else
		{
			if (getCurAccountBalance().doubleValue() <= 0) // 当前选中会员的账户余额小于等于零，只能补操作
			{
				lanBuBtn.setEnabled(true);
				hongChongBtn.setEnabled(false);
			}
			else
			{
				hongChongBtn.setEnabled(true);
				lanBuBtn.setEnabled(true);
			}
		}
	}

	private JPanel createBtnPanel()
	{
		PanelBuilder pb = new PanelBuilder();
		// Each component added goes into a grid cell that fills its height, with a 3-pixel gap on
		// the left.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
				0, 3, 0, 0), 0, 0));

		// 准备搜索文本框
		JPanel panelForSearch = new JPanel();
		panelForSearch.setLayout(new BoxLayout(panelForSearch, BoxLayout.LINE_AXIS));

		tfForSearch = new TextFieldEx();
		// Because these characters are dropped inside the document rather than in a listener, they
		// never become text and so never trigger a reload.
		tfForSearch.setDocument(new PlainDocument()
		{
			public void insertString(int offset, String s, AttributeSet attrs) throws BadLocationException
			{
				// 忽略读卡器发送的前缀和后缀字符
				if (IDCardManager.isPreFixChar(s))
					return;

				if (IDCardManager.isPostFixChar(s))
					return;

				super.insertString(offset, s, attrs);
			}
		});

		// Every edit starts a reload. setText can report a removal and then an insertion, giving
		// two reloads, of which the sequence check in reflash applies only the last.
		tfForSearch.getDocument().addDocumentListener(new DocumentListener()
		{
			public void removeUpdate(DocumentEvent e)
			{
				reflash();
			}

			public void insertUpdate(DocumentEvent e)
			{
				reflash();
			}

			public void changedUpdate(DocumentEvent e)
			{
				reflash();
			}
		});

		fixSize(tfForSearch, new Dimension(150, 0));
		pb.add(tfForSearch);
		pb.doLayout(panelForSearch);

		hongChongBtn = new JButton(new HongChongAction());
		hongChongBtn.setIcon(createImageIcon("16-16/mb5u3_mb5ucom.png"));

		lanBuBtn = new JButton(new LanBuAction());
		lanBuBtn.setIcon(createImageIcon("16-16/Add2.png"));

		shuaKaBtn = new JButton(new ShuaKaAction());
		shuaKaBtn.setIcon(createImageIcon("16-16/Invoice.png"));

		// Order on the panel is hongChong, lanBu, shuaKa, then the search box, with glue pushing
		// them all to the left.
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

	private JPanel createTablePanel()
	{
		Obj member = getIwd().getObjByName("Crm_member");
		Obj card = getIwd().getObjByName("Crm_member_card");

		// Headers are the display names of the Crm_member and Crm_member_card attributes, in the
		// same order as query columns 0 to 5.
		colNames.add(member.getAttrByName("ID").getDspName());
		colNames.add(member.getAttrByName("Name").getDspName());
		colNames.add(card.getAttrByName("ID").getDspName());
		colNames.add(member.getAttrByName("MemberType").getDspName());
		colNames.add(member.getAttrByName("CreditLine").getDspName());
		colNames.add(member.getAttrByName("UsableTime").getDspName());

		tableModel = new MemberFinanceInfoTableModel();

		table = new CommonTable(tableModel);
		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		table.hideCol(4); // 隐藏信用额度列

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Only the settled selection resets the buttons, not each intermediate step of a
				// drag.
				if (e.getValueIsAdjusting())
					return;

				resetBtnStatus();
			}

		});

		// Single selection matches the getters, which each read exactly one row.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		TableColumnModel cm = table.getColumnModel();
		cm.getColumn(0).setPreferredWidth(150);
		cm.getColumn(1).setPreferredWidth(100); // 姓名
		cm.getColumn(2).setPreferredWidth(100);
		cm.getColumn(3).setPreferredWidth(150);
		cm.getColumn(4).setPreferredWidth(100);
		cm.getColumn(5).setPreferredWidth(100);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);

		return panel;
	}

	private String getCurMemberID()
	{
		// Returns null when nothing is loaded or selected; otherwise returns column 0 of the
		// selected row.
		if (data.isEmpty())
			return null;

		int rowIndex = table.getSelectedRow();
		if (rowIndex == -1)
			return null;

		Object objs[] = data.get(rowIndex);
		return (String) objs[0];
	}

	private String getCurMemberName()
	{
		int rowIndex = table.getSelectedRow();
		if (rowIndex == -1)
			return null;

		Object objs[] = data.get(rowIndex);
		return (String) objs[1];
	}

	private String getCurMemberCardID()
	{
		int rowIndex = table.getSelectedRow();
		if (rowIndex == -1)
			return null;

		Object objs[] = data.get(rowIndex);
		return (String) objs[2];
	}

	private String getCurMemberType()
	{
		int rowIndex = table.getSelectedRow();
		if (rowIndex == -1)
			return null;

		Object objs[] = data.get(rowIndex);
		return (String) objs[3];
	}

	/**
	 * Reads column 5, the UsableTime value from the query, as the balance that resetBtnStatus
	 * checks and the dialogs receive.
	 */
	private BigDecimal getCurAccountBalance()
	{
		int rowIndex = table.getSelectedRow();
		if (rowIndex == -1)
			return null;

		Object objs[] = data.get(rowIndex);
		return (BigDecimal) objs[5];
	}

	private String getCurMemberStuts()
	{
		int rowIndex = table.getSelectedRow();
		if (rowIndex == -1)
			return null;

		// Column 6 holds the raw Status value, which is parsed into HuiYuanCaZhuangTai and turned
		// into display text for the dialogs.
		HuiYuanCaZhuangTai zt = HuiYuanCaZhuangTai.valueOf((String) data.get(rowIndex)[6]);

		return HuiYuanCaZhuangTai.convertToString(zt, getIwd());
	}

	/**
	 * Builds a log record for the selected member with the logged-in staff name and the current
	 * time, then saves it. The operation type is stored as passed.
	 */
	private void operationFinanceRecode(String operationType)
	{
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
	 * Looks up the Crm_member whose ID equals the given string, sets its balance to zero and saves
	 * it. Returns false only when no member matches.
	 */
	private boolean operationQingZhangXiaoKa(String cardID)
	{
		String whereSql = String.format(" where ID = '%s'", cardID);
		Crm_member member = (Crm_member) loadBean("Crm_member", whereSql);
		if (member == null)
		{
			logger.error(String.format("there is not any member who's id is [%s]", cardID));
			return false;
		}

		member.setAccountBalance(BigDecimal.ZERO);
		Object id = saveOrUpdate(member);

		Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");

		// The member is queued for upgrade only at head office (isZongBu) and with member chaining
		// on. notHyLs ends false only when the g_NotHuiYuanLianSuo flag is false and isFdHyLs is
		// true.
		notHyLs = notHyLs ? true : (!QJCSInMemManager.getInstance().isFdHyLs()) ;

		if (GlobalFunctions.isZongBu(shopID) && !notHyLs)
		{
			String className = member.getClass().getSimpleName();
			if (GlobalFunctions.isNeedToUpg(className))
			{
				// The upgrade class name is the simple class name plus Upg, so Crm_member gives
				// Crm_memberUpg. The id returned by saveOrUpdate is cast to Integer.
				String classNameUpg = String.format("%sUpg", className);
				Integer pid = (Integer) id;
				GlobalFunctions.insForUpg(className, classNameUpg, pid);
			}
		}
		
		return true;
	}

	private boolean operationGuaZhangHuiKuan(String memberID, BigDecimal huiKuanJinE)
	{
		String whereSql = String.format(" where ID = '%s'", memberID);
		Crm_member member = (Crm_member) loadBean("Crm_member", whereSql);
		if (member == null)
		{
			logger.error(String.format("there is not any member who's id is [%s]", memberID));
			return false;
		}

		// Adds the amount to the stored balance; for example, 50 plus 30 saves 80. The upgrade
		// step below follows the same rules as in operationQingZhangXiaoKa.
		member.setAccountBalance(member.getAccountBalance().add(huiKuanJinE));
		Object id = saveOrUpdate(member);

		Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");

		notHyLs = notHyLs ? true : (!QJCSInMemManager.getInstance().isFdHyLs()) ;
		
		if (GlobalFunctions.isZongBu(shopID) && !notHyLs)
		{
			String className = member.getClass().getSimpleName();
			if (GlobalFunctions.isNeedToUpg(className))
			{
				String classNameUpg = String.format("%sUpg", className);
				Integer pid = (Integer) id;
				GlobalFunctions.insForUpg(className, classNameUpg, pid);
			}
		}

		return true;
	}

	private int curRow; // 用于记住用户操作前的选中行，使得当数据重新加载后定位到该行。
	private AbstractTableModel tableModel;
	private int reloadSeq; // 最近一次重新加载的序号，仅在事件线程中访问
	/**
	 * Read-only view over data. colNames gives six columns, so the seventh value, Status, stays in
	 * each row but is not displayed.
	 */
	private class MemberFinanceInfoTableModel extends AbstractTableModel
	{
		@Override
		public int getColumnCount()
		{
			return colNames.size();
		}

		@Override
		public String getColumnName(int col)
		{
			return colNames.get(col);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int colIndex)
		{
			return false;
		}

		@Override
		public int getRowCount()
		{
			return data.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int colIndex)
		{
			Object[] v = data.get(rowIndex);
			return v[colIndex];
		}
	}

	private class HongChongAction extends AbstractAction
	{
		public HongChongAction()
		{
			super(getMessage("MemberCardManager.hongChong"));
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			// The dialog receives the selected row's values as read at click time. reflash runs
			// once setVisible returns, reloading the list to show any change.
			TimeOperationDlg dlg = new TimeOperationDlg(getMessage("HongChongDlg.hongchongjine"), getCurMemberID(), getCurMemberName(),
					getCurMemberCardID(), getCurMemberType(), getCurMemberStuts(), getCurAccountBalance());
			dlg.setTitle(getMessage("MemberCardManager.hongChong"));
			dlg.setMessageSource(getMessageSource());
			dlg.setSessionFactory(getSessionFactory());

			dlg.init();
			dlg.setVisible(true);

			reflash();
		}
	}

	private class LanBuAction extends AbstractAction
	{
		public LanBuAction()
		{
			super(getMessage("MemberCardManager.lanBu"));
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			// Same flow as HongChongAction, with the lanBu label and title.
			TimeOperationDlg dlg = new TimeOperationDlg(getMessage("HongChongDlg.lanbujine"), getCurMemberID(), getCurMemberName(),
					getCurMemberCardID(), getCurMemberType(), getCurMemberStuts(), getCurAccountBalance());
			dlg.setTitle(getMessage("MemberCardManager.lanBu"));
			dlg.setMessageSource(getMessageSource());
			dlg.setSessionFactory(getSessionFactory());

			dlg.init();
			dlg.setVisible(true);

			reflash();
		}
	}

	private class ShuaKaAction extends AbstractAction
	{
		public ShuaKaAction()
		{
			super(getMessage("AddNewKaDlg.shuaiKa"));
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			IDCardManager cardManager = getIDCardManager();

			// Any result other than SUCCESS is shown as the message. On success, the card ID goes
			// into the search field, whose listener then reloads the list filtered by that ID.
			String ret = cardManager.Read_Sec();
			if (ret != IDCardManager.SUCCESS)
			{
				JOptionPane.showMessageDialog(owner, ret);
				return;
			}

			tfForSearch.setText(cardManager.getID());
		}
	}

	/**
	 * Filled in createTablePanel and read by the table model for the column count and names.
	 */
	private Vector<String> colNames = new Vector<String>();
	/**
	 * Starts empty so the model and getters work before the first load. reflash replaces the whole
	 * list rather than editing it.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private TextFieldEx tfForSearch;
	private JButton hongChongBtn;
	private JButton lanBuBtn;
	private JButton shuaKaBtn;
	private CommonTable table;
}
