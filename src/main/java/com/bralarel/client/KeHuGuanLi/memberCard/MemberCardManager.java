/*
 * Shows member cards joined with their members in a table and lets the user search, filter, read a
 * card and change a card's status. A search text (reflash) or a filter condition (pushGuoLvXians)
 * becomes a WHERE clause for reflash(String), which loads rows in the background into the shared
 * data list that CardInfoModel serves to the table. Selecting a row runs resetBtnStatus, which
 * enables the status actions that fit the row's status code. Each status action asks for
 * confirmation, saves a Crm_MemberRecode, hands the new code to modiStuts, and reloads. reflashSeq
 * makes sure only the newest load updates the table.
 */
package com.bralarel.client.KeHuGuanLi.memberCard;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ComCompent.ShuJuGuoLvDlg;
import com.bralarel.client.Main;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.beans.Crm_MemberRecode;
import com.bralarel.framework.beans.HuiYuanCaZhuangTai;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.Timestamp;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 功能描述: 会员卡管理
 * </p>
 * 
 */
@SuppressWarnings("serial")
public class MemberCardManager extends FunctionItemBase implements ShuJuGuoLvDlg.OwnerDlg {
	
	
	@Override
	public String getQXKey(){
		return "huiYuanKa";
	}
	
	/**
	 * The button panel is built first because it creates tfForSearch and the buttons; the table's
	 * selection listener calls resetBtnStatus, which needs those buttons to exist.
	 */
	public void init() {
		contentPanel.setLayout(new BorderLayout());

		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(createTablePanel(), BorderLayout.CENTER);
	}

	@Override
	public void reflash() {
		// An empty or blank search gives an empty condition, so every card is listed.
		String sql = "";
		String str = tfForSearch.getText();
		if (str != null && !str.trim().equals("")) {
			// Single quotes are doubled so the text stays inside the SQL string literal; typing ab
			// produces conditions such as card_.[ID] LIKE '%ab%', matched against card ID, member
			// Name and SpellName, joined by OR.
			str = str.trim().replace("'", "''");
			sql += String.format("WHERE card_.[ID] LIKE '%%%s%%' \n", str);
			sql += String.format("OR member.[Name] LIKE '%%%s%%' \n", str);
			sql += String.format("OR member.SpellName LIKE '%%%s%%' \n", str);
			sql += String.format("OR card_.[ID] LIKE '%%%s%%' \n", str);
		}

		reflash(sql);
	}

	/**
	 * Runs the SELECT on a SwingWorker thread and applies the rows on the event thread in done();
	 * where is inserted between FROM and ORDER BY, so it must be empty or begin with WHERE.
	 */
	public void reflash(String where) {
		curRow=table.getSelectedRow();
		// Each call takes a new sequence number on the event thread; typing fires many loads, and
		// only the one with the latest number may touch the table.
		final int seq = ++reflashSeq;
		new SwingWorker<Void, Void>() {
			private List<Object[]> result;

			// The selected columns fill the row arrays in this order: card ID, member name, owner,
			// status code, begin date, validity end, comment, member ID, card password; the
			// getters and CardInfoModel depend on those positions.
			protected Void doInBackground() throws Exception {
				String sql = "";

				sql += "SELECT card_.ID as cardId, member.Name, card_.Owner, card_.Status, card_.BeginDate,card_.PeriodOfValidity,card_.Comment,member.ID as memberID, card_.Pwd as cardPwd \n";
				sql += "FROM Crm_member_card card_ INNER JOIN Crm_member member ON card_.Member=member.PID \n";

				sql += where;

				sql += "ORDER BY member.[Name], card_.[ID]\n";

				result = executeSqlRetList(sql);

				return null;
			}

			protected void done() {
				// A newer load has started since this one, so its result is dropped rather than
				// overwriting fresher rows.
				if (seq != reflashSeq) {
					return;
				}
				// When the query gave no list, the previous rows are kept, but listeners are still
				// notified.
				if (result != null) {
					data = result;
				}
				tableModel.fireTableDataChanged();
				// With no card selected, the first row is selected if any rows exist; with no
				// rows, the buttons are reset directly, because no selection event will fire.
				if(getCurMemberCardID() != null){
					for (int i = 0; i < data.size(); i++) {
						if(getCurMemberCardID().equals(data.get(i)[0]))
							break;
						
						table.getSelectionModel().setSelectionInterval(i, i);
						
					}
				}else if(!data.isEmpty()){
					table.getSelectionModel().setSelectionInterval(0, 0);
				}else {
					resetBtnStatus();
				}
				
				// The row index saved before the load wins over the choices above whenever it
				// still lies inside the new data, and it is scrolled into view.
				if(curRow>=0&&curRow<data.size()){//如果选中的行存在，还是选中同一行
					table.getSelectionModel().setSelectionInterval(curRow, curRow);
					table.scrollRectToVisible(table.getCellRect(curRow, 0, true));
					return;
				}
			}
		}.execute();
	}

	private JPanel createBtnPanel() {

		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 3, 0, 0), 0, 0));

		// *********创建搜索条
		JPanel panelForSearch = new JPanel();
		panelForSearch.setLayout(new BoxLayout(panelForSearch,
				BoxLayout.LINE_AXIS));
		tfForSearch = new TextFieldEx();
		// Returning without calling super leaves the document unchanged, so no DocumentEvent fires
		// and the reader's framing characters trigger no reload.
		tfForSearch.setDocument(new PlainDocument(){
			@Override
			public void insertString(int offset, String s, AttributeSet a)
					throws BadLocationException {
				String str = getText(0, getLength());
				String strNew = str.substring(0, offset) + s
						+ str.substring(offset, getLength());

				// 读卡器输入的前缀、后缀字符不写入搜索框
				if (IDCardManager.isPreFixChar(s))
					return;
				if (IDCardManager.isPostFixChar(s))
					return;

				super.insertString(offset, s, a);

			}
			
		});

		// Every insert or removal starts a new reflash, so the list follows the search text as it
		// is typed.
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

		fixSize(tfForSearch, new Dimension(150, 0));
		pb.add(tfForSearch);
		
		pb.doLayout(panelForSearch);
		
		xiuGaiCardInfoBtn = new JButton(new XiuGaiKaInfoAction());
		xiuGaiCardInfoBtn.setIcon(createImageIcon("16-16/key.png"));
		guaShiBtn = new JButton(new GuaShiAction());
		guaShiBtn.setIcon(createImageIcon("16-16/lock.png"));
		jieGuaBtn = new JButton(new JieGuaAction());
		jieGuaBtn.setIcon(createImageIcon("16-16/unlock.png"));
		dongJieBtn = new JButton(new DongJieAction());
		dongJieBtn.setIcon(createImageIcon("16-16/close.png"));
		jieDongBtn = new JButton(new JieDongAction());
		jieDongBtn.setIcon(createImageIcon("16-16/cancel.png"));
		shuaKaBtn = new JButton(new ShuaKaAction());
		shuaKaBtn.setIcon(createImageIcon("16-16/Invoice.png"));
		// The filter button opens ShuJuGuoLvDlg through ActionForDsp.
		JButton btnForDsp = createBtn(new ActionForDsp(), 115);
		btnForDsp.setIcon(createImageIcon("16-16/zoom.png"));
		// *********布局
		pb.add(xiuGaiCardInfoBtn);
		pb.add(guaShiBtn);
		pb.add(jieGuaBtn);
		pb.add(dongJieBtn);
		pb.add(jieDongBtn);
		pb.add(shuaKaBtn);

		pb.add(panelForSearch);
		pb.add(btnForDsp);
		pb.addHorizontalGlue();

		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());

		pb.doLayout(panel);

		return panel;
	}
	/** 动态过滤条件 */
	protected class ActionForDsp extends AbstractAction {

		/**
		 * Created on first use and reused afterwards, so the filter fields are collected only
		 * once.
		 */
		private ShuJuGuoLvDlg dlg;

		public ActionForDsp() {
			super(getMessage("DspBeanBaseDlg.dspBtn.title"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// obj is looked up lazily the first time the filter is opened.
			if(obj==null)
				obj = IWD.getInstance().getObjByName("Crm_member_card");
			logger.trace("enter");

			if (dlg == null) {
				dlg = new ShuJuGuoLvDlg(owner);

				dlg.setIwd(getIwd());

				dlg.setObj(obj);

				dlg.setSessionFactory(getSessionFactory());
				dlg.setMessageSource(getMessageSource());
				dlg.setiDCardManager(getIDCardManager());

				dlg.setOwnerDlg(MemberCardManager.this);

				// Related-object attributes are offered only when they are controllers with a
				// BothWayN_1 relation; all other attributes only when visible.
				for (Attr attr : obj.getAllAttrs()) {
					if (attr.getType() == Attr.AttrType.relatedObj) {
						// 除了一对多无意义
						if (!attr.getIsController()
								|| attr.getRelationType() != Attr.RelationType.BothWayN_1)
							continue;
					} else if (!attr.getVisible()) {
						continue;
					}

					// 备份
					attr = attr.createNewCopy();
					// The copy is renamed to the alias form, e.g. Status becomes [card_].[Status],
					// so conditions built from it match the card_ alias in the query of
					// reflash(String); the original attribute stays unchanged.
					attr.setName(String.format("[card_].[%s]", attr.getName()));

					dlg.getGuoLvZiDuans().add(attr);// 设置过滤字段
				}

				dlg.init();
			}

			dlg.setVisible(true);
		}
	}
	
	

	private JPanel createTablePanel() {
		Obj o = getIwd().getObjByName("Crm_member_card");

		// Seven headers taken from Crm_member_card display names, in the same order as the first
		// seven query columns.
		colNames.add(o.getAttrByName("ID").getDspName());
		colNames.add(o.getAttrByName("Member").getDspName());
		colNames.add(o.getAttrByName("Owner").getDspName());
		colNames.add(o.getAttrByName("Status").getDspName());
		colNames.add(o.getAttrByName("BeginDate").getDspName());
		colNames.add(o.getAttrByName("PeriodOfValidity").getDspName());
		colNames.add(o.getAttrByName("Comment").getDspName());

		tableModel = new CardInfoModel();
		table = new CommonTable(tableModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Only the final event of a selection change resets the buttons, so dragging a selection
		// does not recalculate them at each step.
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (e.getValueIsAdjusting())
							return;

						resetBtnStatus();
					}
				});

		// 设置列的属性
		TableColumnModel cm = table.getColumnModel();

		cm.getColumn(0).setPreferredWidth(150);
		cm.getColumn(1).setPreferredWidth(100);
		cm.getColumn(2).setPreferredWidth(100);
		cm.getColumn(3).setPreferredWidth(150);
		cm.getColumn(4).setPreferredWidth(100);
		cm.getColumn(5).setPreferredWidth(100);
		cm.getColumn(6).setPreferredWidth(150);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);

		return panel;
	}

	private class CardInfoModel extends AbstractTableModel {
		@Override
		public int getColumnCount() {
		
			// Uses the header count (seven), so member ID and password in columns 7 and 8 are
			// loaded but never shown.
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
		public Object getValueAt(int rowIndex, int colIndex) {
			// Null cells return null before any conversion, so the status and date formatting
			// never receive null.
			Object[] v = data.get(rowIndex);
			Object value = v[colIndex];
			if (value == null)
				return null;
			if (colIndex == 3) {
				
				// Column 3 holds a raw status code; it is turned into display text here, while
				// data keeps the code for resetBtnStatus.
				HuiYuanCaZhuangTai zt = HuiYuanCaZhuangTai.valueOf((String) value);
				return HuiYuanCaZhuangTai.convertToString(zt, getIwd());
			}
			if (colIndex == 4 || colIndex == 5) {// 开始日期和有效截至日期
				value = sdfDate.format(value);
			}

			return value;
		}
	}

	/**
	 * Like the getters below, reads one column of the selected row and returns null when nothing
	 * is selected or the index lies beyond data.
	 */
	private String getCurMemberCardID() {
		int rowIndex = table.getSelectedRow();
		if (rowIndex >= 0 && rowIndex < data.size()) {
			return (String) data.get(rowIndex)[0];
		}
		return null;
	}
	
	private String getCurMemberName() {
		int rowIndex = table.getSelectedRow();
		if (rowIndex >= 0 && rowIndex < data.size()) {
			return (String) data.get(rowIndex)[1];
		}
		return null;
	}
	
	private String getCurCardOwner() {
		int rowIndex = table.getSelectedRow();
		if (rowIndex >= 0 && rowIndex < data.size()) {
			return (String) data.get(rowIndex)[2];
		}
		return null;
	}
	
	/**
	 * Unlike data column 3, returns the display text of the status rather than its code.
	 */
	private String getCurCardStuts() {
		int rowIndex = table.getSelectedRow();
		if (rowIndex >= 0 && rowIndex < data.size()) {
			HuiYuanCaZhuangTai zt = HuiYuanCaZhuangTai.valueOf((String) data.get(rowIndex)[3]);
			return HuiYuanCaZhuangTai.convertToString(zt, getIwd());
		}
		return null;
	}
	
	private Object getGiveCardDate() {
		int rowIndex = table.getSelectedRow();
		if (rowIndex >= 0 && rowIndex < data.size()) {
			return data.get(rowIndex)[4];
		}
		return null;
	}
	
	private Object getCardEndDate() {
		int rowIndex = table.getSelectedRow();
		if (rowIndex >= 0 && rowIndex < data.size()) {
			return data.get(rowIndex)[5];
		}
		return null;
	}
	
	private String getCardComment() {
		int rowIndex = table.getSelectedRow();
		if (rowIndex >= 0 && rowIndex < data.size()) {
			return (String) data.get(rowIndex)[6];
		}
		return null;
	}
	
	private String getCurMemberID() {
		int rowIndex = table.getSelectedRow();
		if (rowIndex >= 0 && rowIndex < data.size()) {
			return (String) data.get(rowIndex)[7];
		}
		return null;
	}
	
	private String getCardPwd() {
		int rowIndex = table.getSelectedRow();
		if (rowIndex >= 0 && rowIndex < data.size()) {
			return (String) data.get(rowIndex)[8];
		}
		return null;
	}
	
	/**
	 * Enables the status buttons from the selected row's status code; shuaKaBtn is never changed
	 * here, so reading a card stays available.
	 */
	private void resetBtnStatus() {
		String zt = "";
		int rowIndex = table.getSelectedRow();
		if(data.isEmpty()){
			guaShiBtn.setEnabled(false);
			jieGuaBtn.setEnabled(false);
			dongJieBtn.setEnabled(false);
			jieDongBtn.setEnabled(false);
			xiuGaiCardInfoBtn.setEnabled(false);
			return;
		}
		if (rowIndex != -1 && rowIndex < data.size()) {
			zt = (String) data.get(rowIndex)[3];//获取所选行的第四列
		}
		if (getCurMemberCardID() == null) {
			guaShiBtn.setEnabled(false);
			jieGuaBtn.setEnabled(false);
			dongJieBtn.setEnabled(false);
			jieDongBtn.setEnabled(false);
			xiuGaiCardInfoBtn.setEnabled(false);
			
		} else {
			// "ZC" allows guaShiBtn and dongJieBtn; "DS" allows only jieGuaBtn; "DJ" allows only
			// jieDongBtn; xiuGaiCardInfoBtn is enabled for any selected card.
			if ("ZC".equals(zt)) {
				guaShiBtn.setEnabled(true);
				jieGuaBtn.setEnabled(false);
				dongJieBtn.setEnabled(true);
				jieDongBtn.setEnabled(false);
				xiuGaiCardInfoBtn.setEnabled(true);
			} else if ("DS".equals(zt)) {
				guaShiBtn.setEnabled(false);
				jieGuaBtn.setEnabled(true);
				dongJieBtn.setEnabled(false);
				jieDongBtn.setEnabled(false);
				xiuGaiCardInfoBtn.setEnabled(true);
			} else if ("DJ".equals(zt)) {
				guaShiBtn.setEnabled(false);
				jieGuaBtn.setEnabled(false);
				dongJieBtn.setEnabled(false);
				jieDongBtn.setEnabled(true);
				xiuGaiCardInfoBtn.setEnabled(true);
			} else {
				guaShiBtn.setEnabled(false);
				jieGuaBtn.setEnabled(false);
				dongJieBtn.setEnabled(false);
				jieDongBtn.setEnabled(false);
				xiuGaiCardInfoBtn.setEnabled(true);
			}
		}

	}
	
	


	/**
	 * Confirms, records the operation, then sets the selected card's status to "DS".
	 */
	private class GuaShiAction extends AbstractAction {

		public GuaShiAction() {
			super(getMessage("MemberCardManager.gs"));

		}

		public void actionPerformed(ActionEvent arg0) {
			// The card ID and member name fill the placeholders of the confirmation message.
			int okOrNo = JOptionPane
					.showConfirmDialog(
							owner,
							getMessageSource()
									.getMessage(
											"MemberCardManager.guashitipinfo",
											new String[] {
													getCurMemberCardID(), getCurMemberName() }),
							getMessage("MemberCardManager.guashititle"),
							JOptionPane.YES_NO_OPTION);
			if (okOrNo == JOptionPane.YES_OPTION) {
				operationToMemberRecode(getMessage("MemberCardManager.gs"));
				modiStuts(getCurMemberCardID(), "DS");
				

			}
			// Runs whatever the answer; modiStuts finishes in the background and reloads again in
			// its own done(), so this reload may still show the old status.
			reflash();
		}
	}

	/**
	 * Sets status "ZC", the code whose button state resetBtnStatus pairs with guaShiBtn and
	 * dongJieBtn.
	 */
	private class JieGuaAction extends AbstractAction {

		public JieGuaAction() {
			super(getMessage("MemberCardManager.jg"));
			
		}

		public void actionPerformed(ActionEvent arg0) {
			int okOrNo = JOptionPane
					.showConfirmDialog(
							owner,
							getMessageSource()
									.getMessage(
											"MemberCardManager.jieguatipinfo",
											new String[] {
													getCurMemberCardID(), getCurMemberName() }),
							getMessage("MemberCardManager.jieguatitle"),
							JOptionPane.YES_NO_OPTION);
			if (okOrNo == JOptionPane.YES_OPTION) {
				operationToMemberRecode(getMessage("MemberCardManager.jg"));
				modiStuts(getCurMemberCardID(), "ZC");
			}
			reflash();
		}
	}

	/**
	 * Sets status "DJ", after which only jieDongBtn is enabled.
	 */
	private class DongJieAction extends AbstractAction {

		public DongJieAction() {
			super(getMessage("MemberCardManager.dj"));
			
		}

		public void actionPerformed(ActionEvent arg0) {
			int okOrNo = JOptionPane
					.showConfirmDialog(
							owner,
							getMessageSource()
									.getMessage(
											"MemberCardManager.dongjietipinfo",
											new String[] {
													getCurMemberCardID(), getCurMemberName() }),
							getMessage("MemberCardManager.dongjie"),
							JOptionPane.YES_NO_OPTION);
			if (okOrNo == JOptionPane.YES_OPTION) {
				operationToMemberRecode(getMessage("MemberCardManager.dj"));
				modiStuts(getCurMemberCardID(), "DJ");
			}
			reflash();
		}
	}

	/**
	 * Also returns the card to "ZC", like JieGuaAction.
	 */
	private class JieDongAction extends AbstractAction {

		public JieDongAction() {
			super(getMessage("MemberCardManager.jd"));
				
		}

		public void actionPerformed(ActionEvent arg0) {
			int okOrNo = JOptionPane
					.showConfirmDialog(
							owner,
							getMessageSource()
									.getMessage(
											"MemberCardManager.jiedongtipinfo",
											new String[] {
													getCurMemberCardID(), getCurMemberName() }),
							getMessage("MemberCardManager.jiedong"),
							JOptionPane.YES_NO_OPTION);
			if (okOrNo == JOptionPane.YES_OPTION) {
				operationToMemberRecode(getMessage("MemberCardManager.jd"));
				modiStuts(getCurMemberCardID(), "ZC");
			}
			reflash();
		}
	}

	/**
	 * Sets status "CX", a code resetBtnStatus handles through its default branch.
	 */
	private class XiaoKaAction extends AbstractAction {

		public XiaoKaAction() {
			super(getMessage("MemberCardManager.qzxk"));
				
		}

		public void actionPerformed(ActionEvent arg0) {
			int okOrNo = JOptionPane
					.showConfirmDialog(
							owner,
							getMessageSource()
									.getMessage(
											"MemberCardManager.xiaoka",
											new String[] {
													getCurMemberCardID(), getCurMemberName() }),
							getMessage("MemberCardManager.xiaokainfo"),
							JOptionPane.YES_NO_OPTION);
			if (okOrNo == JOptionPane.YES_OPTION) {
				operationToMemberRecode(getMessage("MemberCardManager.qzxk"));
				modiStuts(getCurMemberCardID(), "CX");
			}
			reflash();
		}
	}
	
	/**
	 * Passes every field of the selected row to ModiCardInfoDlg, including password and raw date
	 * objects.
	 */
	private class XiuGaiKaInfoAction extends AbstractAction {

		public XiuGaiKaInfoAction() {
			super(getMessage("MemberCardManager.xgmm"));
				
		}

		public void actionPerformed(ActionEvent arg0) {
			ModiCardInfoDlg dlg = new ModiCardInfoDlg(owner, getCurMemberCardID(),
					getCurMemberID(), getCurMemberName(), getCurCardOwner(),
					getCurCardStuts(), getGiveCardDate(), getCardEndDate(),
					getCardComment(),getCardPwd());
			dlg.setMessageSource(getMessageSource());
			dlg.setSessionFactory(getSessionFactory());
			dlg.setTitle(getMessage("MemberCardManager.xgmm"));
			dlg.init();
			dlg.setVisible(true);
			// Reloads once setVisible returns, so changes made in the dialog can appear in the
			// table.
			reflash();
		}
	}
	
	/**
	 * Reads a card and puts its ID into the search field, which starts a reload filtered by that
	 * ID.
	 */
	private class ShuaKaAction extends AbstractAction {

		public ShuaKaAction() {
			super(getMessage("AddNewKaDlg.shuaiKa"));
		}

		public void actionPerformed(ActionEvent arg0) {
			IDCardManager cardManager = getIDCardManager();
			String ret = cardManager.Read_Sec();

			// On failure Read_Sec's return text is shown as the message.
			if (ret != IDCardManager.SUCCESS) {
				JOptionPane.showMessageDialog(owner, ret);
				return;
			}
			tfForSearch.setText(cardManager.getID());					
		}
	}
	
	
	/**
	 * Builds an ID of today's yyyyMMdd text, an underscore and a four-digit counter, one above the
	 * highest ID in tableName containing today's date. It also reads a card via Read_Sec and logs
	 * the card ID on success; this does not affect the result.
	 */
	private String byDBtableAutoLineId(String tableName) {

		IDCardManager cardManager = getIDCardManager();
    	String ret =cardManager.Read_Sec();
    	
    	if(IDCardManager.SUCCESS.equals(ret)) {
    		logger.error(cardManager.getID());
    	}
    	
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String curDate = sdf.format(new Date());

		String maxId = null;
		String sql = "";
		sql += "SELECT ID\n";
		sql += String.format("FROM %s", tableName);
		// IDs are matched by containing today's date text anywhere, and sorted descending so the
		// largest comes first.
		sql += String.format(" WHERE ID LIKE '%%%s%%'\n",curDate);
		sql += "ORDER BY ID DESC\n";
		
		maxId = (String) executeSqlRetObj(sql);

		Integer idx = 1;
		if(maxId != null) {
			// The group takes the digits after the last underscore that precedes digits: an ID
			// ending in _0042 gives 43, so the result ends in _0043; _9999 gives 10000, which
			// wraps to 1.
			Pattern pt = Pattern.compile("\\w+_(\\d+)");
			Matcher m = pt.matcher(maxId);
			if(m.find()) {
				idx = Integer.valueOf(m.group(1));
				idx++;
				
				// 超过最大值后从1开始
				idx = idx>=10000 ? 1 : idx;
			}
		}
		

		// With no matching ID, or one the pattern does not match, the counter stays 1 and the
		// result ends in _0001.
		return String.format("%s_%04d", curDate,idx);
	}
	
	/**
	 * Saves one Crm_MemberRecode for the selected card with the logged-in staff name and the
	 * current time; it is saved before modiStuts starts, so it exists whatever the status update's
	 * outcome.
	 */
	private void operationToMemberRecode(String operationType){
		String userName = GlobalInfo.getInstance().getUser().getStaffName();
		long currDate = System.currentTimeMillis();
		Timestamp stamp = new Timestamp(currDate);
		Crm_MemberRecode recode = new Crm_MemberRecode();
		recode.setID(byDBtableAutoLineId("Crm_MemberRecode"));
		recode.setMemberID(getCurMemberID());
		recode.setMemberName(getCurMemberName());
		recode.setMemberCardID(getCurMemberCardID());
		recode.setOperateType(operationType);
		recode.setOperator(userName);
		recode.setOpreratTime(stamp);
		saveOrUpdate(recode);
		
	}
	
	/**
	 * Writes the new status for card id in the background, by one of three routes chosen from
	 * global settings, then reloads and reports messages on the event thread.
	 */
	private void modiStuts(final String id, final String stute) {

		new SwingWorker<Void, Void>() {
			private String rpCode = "";
			private JSONObject resposeJson = null;
			private String errMsg = null;
			protected Void doInBackground() throws Exception {
				// A null id or status skips every write, and done() still reloads.
				if(id != null && id != "" && stute != null && stute != "") {
					final String idLiteral = id.replace("'", "''");
					final String stuteLiteral = stute.replace("'", "''");
					Boolean  notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo,false);
					String shopID = QJCSInMemManager.getInstance().getStrValue( QJCSManager.g_ShopID, "" );
					notHyLs = notHyLs || ! QJCSInMemManager.getInstance().isFdHyLs();// 控制关闭了会员联锁
					// With no shop ID, or with the member chain switched off by either setting,
					// only the local table is updated.
					if (shopID == null || "".equals(shopID) || notHyLs){
						String sql = "";
						sql += "UPDATE Crm_member_card  \n";
						sql += String.format("SET Status='%s'", stuteLiteral);
						sql += String.format("WHERE ID='%s'", idLiteral);
						executeUpdateSql(sql);
					}else if (GlobalFunctions.isZongBu(shopID)){//总部直接写入本地数据并登记升级
							
						// When the shop ID is the head office's, the local row is updated, then
						// copied into Crm_member_cardUpg when isNeedToUpg asks for it.
						String sql = "";
						sql += "UPDATE Crm_member_card  \n";
						sql += String.format("SET Status='%s'", stuteLiteral);
						sql += String.format("WHERE ID='%s'", idLiteral);
					 
						executeUpdateSql(sql);
							String className = "Crm_member_card";
							// The Upg table name is the class name plus "Upg", and the copy is
							// selected by the same ID condition as the update.
							if(GlobalFunctions.isNeedToUpg(className)){
								//写入分店升级
								String classNameUpg = String.format("%sUpg",className);
								String strWhere = String.format("ID='%s'",idLiteral);
								GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);
							}
					}else {
					
						// Otherwise the change is sent to the card server; the JSON carries the
						// raw id and status, while SQL uses the quote-doubled literals.
						CardHttpClient client = new CardHttpClient();  
						JSONObject json = new JSONObject();
						
						try {
							// Sends command XGHYKZT with the shop, card and new status code.
							json.put("Cmd", "XGHYKZT");
							json.put("ShopID", shopID);
							json.put("CardID", id);
							json.put("CardStatus",stute);
							
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// 必须将json对象转换成String形式
						String entityBody = json.toString();
						
						try {
							// Only an HTTP 200 reply with a body is parsed; any other reply leaves
							// rpCode empty and resposeJson null, so done() shows nothing.
							HttpResponse response = client.makeRequest(entityBody);
							
							StatusLine status = response.getStatusLine();
							if(status.getStatusCode() ==  HttpStatus.SC_OK ){
								// 得到返回的结果
								HttpEntity responseEntity = response.getEntity(); 
								// 将response的数据转换成JSONObject对象		 
								
								if(responseEntity != null ) {		
									BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
									String responseBody = EntityUtils.toString(entity);
									resposeJson = new JSONObject(responseBody);
									rpCode = resposeJson.getString("Code");
									// The local row changes only when the server answers Code "1".
									if("1".equals(rpCode)){
										
										String sql = "";
										sql += "UPDATE Crm_member_card  \n";
										sql += String.format("SET Status='%s'", stuteLiteral);
										sql += String.format("WHERE ID='%s'", idLiteral);
									 
										executeUpdateSql(sql);
									}
								}
								
							}

						} catch (Exception e) {
							// Any failure in sending or parsing is kept in errMsg and shown by
							// done().
							e.printStackTrace();
							errMsg = e.toString();
						}
					}
				}
				
				return null;
			}

			// Reloads after the background write so the table shows the stored status.
			protected void done() {
				reflash();
				if(errMsg != null){
					JOptionPane.showMessageDialog(Main.mainFrame, errMsg);
				}
				// Detail from the server is shown only for codes "1" and "0"; other codes show no
				// message.
				if(resposeJson != null){
					if("1".equals(rpCode)){
						try {
							JOptionPane.showMessageDialog(Main.mainFrame, resposeJson.getString("Detail"));
						} catch (Exception e) {
							logger.error(StackTraceToString.getExceptionTrace(e));
						}
					}else if("0".equals(rpCode)){
						try{
							JOptionPane.showMessageDialog(Main.mainFrame, resposeJson.getString("Detail"));
						
						} catch (Exception e) {
							logger.error(StackTraceToString.getExceptionTrace(e));
						}
					}
				}
			}
		}.execute();

	}

	@Override
	public void pushGuoLvXians(String guoLvHQL) {
		// Wraps the condition from ShuJuGuoLvDlg in WHERE and reloads with it in place of the
		// search-text conditions.
		String where = String.format("WHERE %s", guoLvHQL);
		this.reflash(where);
	}
	private Vector<String> colNames = new Vector<String>();
	/**
	 * Rows of the current result, one array per card in the SELECT column order; replaced
	 * wholesale in done(), never edited in place.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private AbstractTableModel tableModel;
	private CommonTable table;
	/**
	 * Row selected before the last reload, restored when still in range; it is static, so one
	 * value is shared by all instances of this class.
	 */
	private static int curRow;
	/**
	 * Only read and written on the event thread, in reflash and done().
	 */
	private int reflashSeq;
	/**
	 * Enabled and disabled by resetBtnStatus according to the selected row's status.
	 */
	JButton guaShiBtn;
	JButton jieGuaBtn;
	JButton dongJieBtn;
	JButton jieDongBtn;
	JButton xiuGaiCardInfoBtn;
	JButton shuaKaBtn;
	
	private String curMemberName;
	
	private String curMemberStuts;
	
	private TextFieldEx tfForSearch;
	
	private String newPwdValue;
	
	private String comfirmPwdValue;
	
	
}
