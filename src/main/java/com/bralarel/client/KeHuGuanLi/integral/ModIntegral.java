/*
 * Shows a searchable table of members with their card, member type and points, and lets an
 * authorised user subtract or add points for the selected member. Typing in the search box, or a
 * card read that fills it, reloads the table on a SwingWorker. Each point change loads the member
 * bean, changes its totals and saves it by one of three paths chosen from global settings: a
 * direct save, a save plus an upgrade-table insert, or a JSON request to a remote service that
 * must answer Code "1" before saving. After that the action usually writes a change record and
 * reloads. The row list `data`, `curMemberID` and `reflashSeq` are shared between the actions and
 * the background reload.
 */
package com.bralarel.client.KeHuGuanLi.integral;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.Crm_IntegralRecode;
import com.bralarel.framework.beans.Crm_member;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;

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
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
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
import org.json.JSONObject;

/**
 * 会员积分
 */
public class ModIntegral extends FunctionItemBase {

	private CommonTable table;
	private TableModel tableModel;
	public ModIntegral() {
	}

	@Override
	public String getQXKey() {
		// Permission key handed to the base class for this function item.
		return "huiYuanJiFen";
	}

	public void init() {
		contentPanel.setLayout(new BorderLayout());
		// createBtnPanel creates tfForSearch, which reflash reads, so it runs before the table
		// panel.
		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(createTablePanel(), BorderLayout.CENTER);
	}

	@Override
	public void reflash() {
		// Remembers the selected view row before the reload so done() can select it again.
		curRow = table.getSelectedRow();
		// Every call takes a new number, and done() drops results from any worker that is no
		// longer the latest. With fast typing, only the final query reaches the table.
		final int seq = ++reflashSeq;
		new SwingWorker<Void, Void>(){
			// Written by doInBackground off the event thread and read in done() on the event
			// thread.
			private List<Object[]> result;

			@Override
			protected Void doInBackground() throws Exception {
				// The column order here defines the row indices used everywhere: 0 member ID, 1
				// name, 2 card ID, 3 type name, 4 available points, 5 point sum.
				String sql= "";
				sql += "SELECT member.[ID] AS memberID ,\n";
				sql += "\t\tmember.[Name] AS memberName, \n";
				sql += "\t\tcard_.[ID] AS cardID,\n";
				sql += "\t\tmt.[Name] AS mtName,\n";
				sql += "\t\tmember.AvailableIntegral,\n";
				sql += "\t\tmember.SumOfIntegral \n";
				sql += "FROM Crm_member member\n";
				sql += "INNER JOIN Crm_member_type mt ON member.MemberType = mt.PID\n";
				// LEFT JOIN keeps members without a card (card ID null); a member with several
				// cards produces one row per card.
				sql += "LEFT JOIN Crm_member_card card_ ON card_.Member = member.PID\n";
				String str = tfForSearch.getText();
				// A blank or whitespace-only search adds no WHERE clause, so all members are
				// listed.
				if(str == null || str.trim().equals(""))
				{
				}
				else
				{
					// Quotes are doubled before being put inside the literal, and %% in the format
					// becomes a literal %, so "ab" yields LIKE '%ab%' on each of the four columns.
					str= escapeSql(str.trim());
					sql += String.format("WHERE member.[ID] LIKE '%%%s%%' \n", str);
					sql += String.format("OR member.[Name] LIKE '%%%s%%' \n", str);
					sql += String.format("OR member.SpellName LIKE '%%%s%%' \n", str);
					sql += String.format("OR card_.[ID] LIKE '%%%s%%' \n", str);
				}
				sql += "ORDER BY card_.[ID],member.[ID],mt.[ID]  \n";
				result = executeSqlRetList(sql);
				return null;
			}
			
			@Override
			protected void done() {
				if (seq != reflashSeq) {
					return;
				}
				// A null result keeps the previous rows but still fires the change event.
				if (result != null) {
					data = result;
				}
				tableModel.fireTableDataChanged();
				// curMemberID is set by the subtract/add actions and cleared by ReflashAction; the
				// first row whose column 0 equals it is selected.
				if (curMemberID != null) {
					
					for(int i=0; i<data.size(); i++)
					{
						if(curMemberID.equals(data.get(i)[0]))
						{
							table.getSelectionModel().setSelectionInterval(i, i);
							break;
						}
					}
				} else {
					if(!data.isEmpty())
					{
						table.getSelectionModel().setSelectionInterval(0, 0);
					}
				}
				// Applied after the selection above, so whenever the saved row index is still in
				// range it wins. For example, curRow 3 with 10 rows selects row 3 and scrolls it
				// into view.
				if(curRow >=0 && curRow < data.size() )
				{
					table.getSelectionModel().setSelectionInterval(curRow, curRow);
					table.scrollRectToVisible(table.getCellRect(curRow, 0, true));
				}
			}
			
		}.execute();
	}


	private JPanel createBtnPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());

		// Each button takes its label from its Action's constructor.
		reflashBtn = new JButton(new ReflashAction());
		reflashBtn.setIcon(createImageIcon("16-16/refresh.png"));

		decBtn = new JButton(new DecAction());
		decBtn.setIcon(createImageIcon("16-16/mb5u3_mb5ucom.png"));

		incBtn = new JButton(new IncAction());
		incBtn.setIcon(createImageIcon("16-16/Add2.png"));

		swapCardBtn = new JButton(new SwapCardAction());
		swapCardBtn.setIcon(createImageIcon("16-16/Invoice.png"));

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		JPanel panelForSearch = new JPanel();
		panelForSearch.setLayout(new BoxLayout(panelForSearch, BoxLayout.LINE_AXIS));
		tfForSearch = new TextFieldEx();
		// Must run before addDocumentListener, because setDocument swaps in a new document; a
		// listener added earlier would stay on the discarded one.
		setIdCardInput(tfForSearch);
		// Every insert or remove triggers a reload. setText from ReflashAction or SwapCardAction
		// fires these events too, possibly twice (remove then insert), and reflashSeq keeps only
		// the last result.
		tfForSearch.getDocument().addDocumentListener(new DocumentListener(){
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
		// Fixes the search field width at 150 pixels.
		fixSize(tfForSearch,	new Dimension(150,0));
		pb.add(tfForSearch);
		pb.doLayout(panelForSearch);
		// New constraints for the buttons and search panel: 5-pixel top/bottom and 3-pixel right
		// insets.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 0, 5, 3), 0, 0));

		pb.add(reflashBtn);
		pb.add(decBtn);
		pb.add(incBtn);
		pb.add(swapCardBtn);
		pb.add(panelForSearch);
		// Glue takes the spare width so the controls stay at the left.
		pb.addHorizontalGlue();
		pb.doLayout(panel);
		return panel;
	}

	private void setIdCardInput(JTextField field) {
		field.setDocument(new PlainDocument() {
			@Override
			public void insertString(int offset, String s, AttributeSet attrs) throws BadLocationException {
				getText(0, getLength());
				// 刷卡器的前缀和后缀字符不写入输入框
				if (!IDCardManager.isPreFixChar(s) && !IDCardManager.isPostFixChar(s)) {
					// Strings that are card-reader framing characters are dropped without any
					// insert, so they fire no document event and cause no reload.
					super.insertString(offset, s, attrs);
				}
			}
		});
	}


	private JPanel createTablePanel() {
		// Header texts come from the attribute display names in the metadata; their order must
		// match the SQL select columns.
		Obj member = getIwd().getObjByName("Crm_member");
		Obj card = getIwd().getObjByName("Crm_member_card");
		colNames.add(member.getAttrByName("ID").getDspName());
		colNames.add(member.getAttrByName("Name").getDspName());
		colNames.add(card.getAttrByName("ID").getDspName());
		colNames.add(member.getAttrByName("MemberType").getDspName());
		colNames.add(member.getAttrByName("AvailableIntegral").getDspName());
		colNames.add(member.getAttrByName("SumOfIntegral").getDspName());

		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableColumnModel cm = table.getColumnModel();
		cm.getColumn(0).setPreferredWidth(150);
		cm.getColumn(1).setPreferredWidth(100);
		cm.getColumn(2).setPreferredWidth(100);
		cm.getColumn(3).setPreferredWidth(150);
		cm.getColumn(4).setPreferredWidth(100);
		cm.getColumn(5).setPreferredWidth(100);
		// The point-sum column stays in each row but is not shown.
		table.hideCol(5);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Uses the selected view row directly as the index into data; returns null when nothing is
	 * selected. The three getters below follow the same pattern for columns 1, 2 and 4.
	 */
	private String getCurMemberID() {
		int idx = table.getSelectedRow();
		if (idx == -1) {
			return null;
		}
		return (String) data.get(idx)[0];
	}
	private String getCurMemberName() {
		int idx = table.getSelectedRow();
		if (idx == -1) {
			return null;
		}
		return (String) data.get(idx)[1];
	}
	private String getCurMemberCardId() {
		int idx = table.getSelectedRow();
		if (idx == -1) {
			return null;
		}
		return (String) data.get(idx)[2];
	}
	/**
	 * Returns null with no selection and ZERO for a null column value; otherwise converts via
	 * String and Double, e.g. 12.5 becomes "12.5", then 12.5 as BigDecimal.
	 */
	private BigDecimal getAvailableIntegral() {
		int idx = table.getSelectedRow();
		if (idx == -1) {
			return null;
		}
		if(data.get(idx)[4] == null)
		{
			return BigDecimal.ZERO;
		}
		return BigDecimal.valueOf(Double.valueOf(String.valueOf(data.get(idx)[4])));
	}	

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside a SQL literal, e.g. O'Brien becomes
		// O''Brien; null passes through.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Subtracts the amount from available points only; the point sum is unchanged. Returns false
	 * when no member matches or the remote reply is not HTTP 200, and true in every other case,
	 * including after an exception, which the caller treats as done.
	 */
	private boolean operationHongChong(String id,BigDecimal hongChongEr) {
		
		String whereSql = String.format(" where ID = '%s'", escapeSql(id));
		Crm_member member = (Crm_member) loadBean("Crm_member", whereSql);
		if (member == null) {
			logger.error(String.format("there is not any member who's id is [%s]", id));
			return false;
		}
			member.setAvailableIntegral(member.getAvailableIntegral().subtract(hongChongEr));
		
		Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		// 如果启用会员联锁
		notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
		 
		if(shopID !=null && !"".equals(shopID) && !notHyLs )
		{
			// For isZongBu shops: save locally, and when the member class needs upgrade rows, pass
			// the class name, the name plus "Upg" and the id returned by saveOrUpdate cast to
			// Integer.
			if(GlobalFunctions.isZongBu(shopID))
			{
				// 总部配置直接进行数据操作,同时判断当前的操作表是否为升级表
				Object oid = saveOrUpdate(member);
				String className = member.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer)oid;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				}
			}
			else
			{

				// Other shops with upgrade tables send the changed bean to the remote service
				// instead of saving first. The local save happens only when the reply Code is "1";
				// "0" shows the reply's Detail; any other code does nothing but still returns
				// true.
				String className = member.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className)) {
					CardHttpClient client = new CardHttpClient();
					JSONObject json = new JSONObject();
					try {
						JSONObject jsonTb = new JSONObject();
						jsonTb = GlobalFunctions.getJsonByBean(member);
						json.put("Cmd", "FDQQXGJF");
						json.put("ShopID", shopID);
						json.put("Zlxgs", jsonTb);
						json.put("TblName", className);
						// The operation type sent is the same message text used as the button
						// label.
						json.put("OperationType", getMessage("ModIntegral.hc"));
						json.put("CaoZuoEr", hongChongEr);
						// Member ID, name and card come from the current table selection, not from
						// the loaded bean.
						json.put("MemberID", getCurMemberID());
						json.put("MemberName", getCurMemberName());
						json.put("MemberCardId", getCurMemberCardId());
						
						//获取当前的操作用户
						String userName = GlobalInfo.getInstance().getUser().getStaffName();
						json.put("UserName", userName);
						String entityBody = json.toString();
						String rpCode = "";
						JSONObject resposeJson = null;
						HttpResponse response = client.makeRequest(entityBody);
						StatusLine status = response.getStatusLine();
						// A non-200 status returns false, so the caller writes no change record.
						if (status.getStatusCode() == HttpStatus.SC_OK) {
							HttpEntity responseEntity = response.getEntity();
							if (responseEntity != null) {
								// The entity is buffered, then read as a string and parsed as
								// JSON.
								BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
								String responseBody = EntityUtils.toString(entity);
								resposeJson = new JSONObject(responseBody);
								rpCode = resposeJson.getString("Code");
								if (resposeJson != null) {
									if ("1".equals(rpCode)) {
										saveOrUpdate(member);
									} else if ("0".equals(rpCode)) {

										// 返回更新提示信息
										JOptionPane.showMessageDialog(this.owner, resposeJson.getString("Detail"));
									}

								}
							}
						}
						else
						{
							return false;
						}
						return true;
					} catch (Exception exxx) {
						// Any failure in building, sending or parsing is logged and shown to the
						// user, and the method still returns true.
						logger.error(StackTraceToString.getExceptionTrace(exxx));
						String strMsg = getMessage("WebConnFailTips");
						JOptionPane.showMessageDialog(owner, strMsg);
						return true;
					}
					
				} else {
					saveOrUpdate(member);
				}
			}
		}
		else
		{
			saveOrUpdate(member);
		}		 
		 
		return true;
	}
	
	
	
	/**
	 * Adds the amount to both available points and the point sum, e.g. available 40 and sum 100
	 * with amount 10 become 50 and 110. Saving then follows the same three paths and return values
	 * as operationHongChong, using the "ModIntegral.lb" label.
	 */
	private boolean operationLanBu(String id,BigDecimal lanBuEr) {
		
		String whereSql = String.format(" where ID = '%s'", escapeSql(id));
		Crm_member member = (Crm_member) loadBean("Crm_member", whereSql);
		if (member == null) {
			logger.error(String.format("there is not any member who's id is [%s]", id));
			return false;
		}
		member.setAvailableIntegral(member.getAvailableIntegral().add(lanBuEr));
		member.setSumOfIntegral(member.getSumOfIntegral().add(lanBuEr));
		
		Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		// 如果启用会员联锁
		notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
		 
		if(shopID !=null && !"".equals(shopID) && !notHyLs )
		{
			if(GlobalFunctions.isZongBu(shopID))
			{
				// 总部配置直接进行数据操作,同时判断当前的操作表是否为升级表
				Object oid = saveOrUpdate(member);
				String className = member.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer)oid;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				}
			}
			else
			{

				String className = member.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className)) {
					CardHttpClient client = new CardHttpClient();
					JSONObject json = new JSONObject();
					try {
						JSONObject jsonTb = new JSONObject();
						jsonTb = GlobalFunctions.getJsonByBean(member);
						json.put("Cmd", "FDQQXGJF");
						json.put("ShopID", shopID);
						json.put("Zlxgs", jsonTb);
						json.put("TblName", className);
						json.put("OperationType", getMessage("ModIntegral.lb"));
						json.put("CaoZuoEr", lanBuEr);
						json.put("MemberID", getCurMemberID());
						json.put("MemberName", getCurMemberName());
						json.put("MemberCardId", getCurMemberCardId());
						
						//获取当前的操作用户
						String userName = GlobalInfo.getInstance().getUser().getStaffName();
						json.put("UserName", userName);
						String entityBody = json.toString();
						String rpCode = "";
						JSONObject resposeJson = null;
						HttpResponse response = client.makeRequest(entityBody);
						StatusLine status = response.getStatusLine();
						if (status.getStatusCode() == HttpStatus.SC_OK) {
							HttpEntity responseEntity = response.getEntity();
							if (responseEntity != null) {
								BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
								String responseBody = EntityUtils.toString(entity);
								resposeJson = new JSONObject(responseBody);
								rpCode = resposeJson.getString("Code");
								if (resposeJson != null) {
									if ("1".equals(rpCode)) {
										saveOrUpdate(member);
									} else if ("0".equals(rpCode)) {

										// 返回更新提示信息
										JOptionPane.showMessageDialog(this.owner, resposeJson.getString("Detail"));
									}

								}
							}
						}
						else
						{
							return false;
						}
						return true;
					} catch (Exception exxx) {
						logger.error(StackTraceToString.getExceptionTrace(exxx));
						String strMsg = getMessage("WebConnFailTips");
						JOptionPane.showMessageDialog(owner, strMsg);
						return true;
					}
					
				} else {
					saveOrUpdate(member);
				}
			}
		}
		else
		{
			saveOrUpdate(member);
		}		 
		 
		
		return true;
	}
	
	/**
	 * Builds a change record from the currently selected row, the logged-in staff name and the
	 * client clock, then saves it. Must run while the operated member is still selected.
	 */
	private void operationIntegralRecode(String operationType, BigDecimal operateAmount) {
		String userName = GlobalInfo.getInstance().getUser().getStaffName();
		long currDate = System.currentTimeMillis();
		Timestamp stamp = new Timestamp(currDate);
		Crm_IntegralRecode recode = new Crm_IntegralRecode();
		recode.setMemberID(getCurMemberID());
		recode.setMemberName(getCurMemberName());
		recode.setMemberCardID(getCurMemberCardId());
		recode.setOperatType(operationType);
		recode.setOperateAmount(operateAmount);
		recode.setOperator(userName);
		recode.setOperatTime(stamp);
		saveOrUpdate(recode);		
	}

	@SuppressWarnings("serial")
	private class ReflashAction extends AbstractAction {
		public ReflashAction() {
			super(getMessage("Reflash"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Clearing the member ID makes done() fall back to selecting the first row. Clearing
			// the text also fires document events that reload, before the explicit reflash.
			curMemberID = null;
			tfForSearch.setText("");
			reflash();
		}
	}//reflashBtn

	/**
	 * Checks the current staff ID against the named permission resource; on any result other than
	 * SUCCESS it shows a message and returns false.
	 */
	public boolean checkAuthenticat(String strQuanXianZiYuanName) {
		String userID = GlobalInfo.getInstance().getUser().getStaffID();
		Authenticator auth = (Authenticator) spring.getBean("Authenticator");
		if (auth.checkTYQX(userID, strQuanXianZiYuanName) != Authenticator.SUCCESS) {
			JOptionPane.showMessageDialog(owner, getMessage("MemberCardManager.Authenticat"));
			return false;
		}
		return true;
	}
	@SuppressWarnings("serial")
	private class DecAction extends AbstractAction {
		public DecAction() {
			super(getMessage("ModIntegral.hc"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			if (!checkAuthenticat("HuiYuanJiFenHongChong")) {
				return;
			}
			
			// Remembered so the reload selects this member again; nothing happens without a
			// selected row.
			curMemberID = getCurMemberID();
			if (curMemberID == null) {
				return;
			}
			
			
			String hongChongEStr = JOptionPane.showInputDialog(owner, getMessage("ModIntegral.srhce"));
			// Cancel returns null and an empty entry returns "", both leaving without a reload.
			if (hongChongEStr == null|| hongChongEStr.equals("")) {
				return;
			}
			BigDecimal hongChongE = BigDecimal.ZERO;
			
			try {
				// Parsing goes through Double, so "1e2" is accepted as 100; any non-numeric text
				// shows the error dialog.
				hongChongE = BigDecimal.valueOf(Double.valueOf(hongChongEStr));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(owner, getMessage("ModIntegral.errorInput"));
				return ;
			}
			// The amount must be above zero and not above available points; with 50 available, 50
			// passes while 0 and 50.01 are rejected. getAvailableIntegral is non-null here because
			// a row is selected.
			if(hongChongE.compareTo(BigDecimal.ZERO) == 1 &&
					hongChongE.compareTo(getAvailableIntegral()) != 1)
			{
				if (operationHongChong(curMemberID, hongChongE)) {
					// Same setting test as in operationHongChong. A change record is written in
					// every branch except a non-isZongBu shop whose member class needs upgrade
					// rows.
					Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
					String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
					// 如果启用会员联锁
					notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
					 
					if(shopID !=null && !"".equals(shopID) && !notHyLs )
					{
						if(GlobalFunctions.isZongBu(shopID))
						{
							operationIntegralRecode(getMessage("ModIntegral.hc"), hongChongE);
						}
						else
						{
							// 将积分变动数据插入到积分变动记录表中存
							if(!GlobalFunctions.isNeedToUpg("Crm_member"))
							{
								operationIntegralRecode(getMessage("ModIntegral.hc"), hongChongE);
							}
						}
					}
					else
					{
						operationIntegralRecode(getMessage("ModIntegral.hc"), hongChongE);
					}
				}
			}
			else
			{
				JOptionPane.showMessageDialog(owner, getMessage("ModIntegral.errorInput"));
				return ;
			}
			// Reloads after the operation whether it returned true or false; the rejected-amount
			// branch returns before this.
			reflash();
		}
	}//decBtn
	@SuppressWarnings("serial")
	private class IncAction extends AbstractAction {
		public IncAction() {
			super(getMessage("ModIntegral.lb"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			if (!checkAuthenticat("HuiYuanJiFenLanBu")) {
				return;
			}
			
			curMemberID = getCurMemberID();
			if (curMemberID == null) {
				return;
			}

			
			String lanBuEStr = JOptionPane.showInputDialog(owner, getMessage("ModIntegral.srlbe"));
			if (lanBuEStr == null|| lanBuEStr.equals("")) {
				return;
			}
			BigDecimal lanBuE = BigDecimal.ZERO;
			
			try {
				lanBuE = BigDecimal.valueOf(Double.valueOf(lanBuEStr));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(owner, getMessage("ModIntegral.errorInput"));
				return ;
			}
			// Only a lower bound applies to additions; any positive amount is accepted.
			if(lanBuE.compareTo(BigDecimal.ZERO) == 1 )
			{
				if (operationLanBu(curMemberID, lanBuE)) {
					Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
					String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
					// 如果启用会员联锁
					notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
					 
					if(shopID !=null && !"".equals(shopID) && !notHyLs )
					{
						if(GlobalFunctions.isZongBu(shopID))
						{
							// 将积分变动数据插入到积分变动记录表中存
							operationIntegralRecode(getMessage("ModIntegral.lb"), lanBuE);
						}
						else
						{
							// 将积分变动数据插入到积分变动记录表中存
							if(!GlobalFunctions.isNeedToUpg("Crm_member"))
							{
								operationIntegralRecode(getMessage("ModIntegral.lb"), lanBuE);
							}
						}
					}
					else
					{
						// 将积分变动数据插入到积分变动记录表中存
						operationIntegralRecode(getMessage("ModIntegral.lb"), lanBuE);
					}
				}
			}
			else
			{
				JOptionPane.showMessageDialog(owner, getMessage("ModIntegral.errorInput"));
				return ;
			}
			reflash();
		}
	}//incBtn
	
	private class SwapCardAction extends AbstractAction 
	{

		public SwapCardAction() 
		{
			super(getMessage("ModIntegral.sk"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IDCardManager cardManager = getIDCardManager();
			// Unless the read returns IDCardManager.SUCCESS, the returned string is shown as the
			// message.
			String ret = cardManager.Read_Sec();
			if (ret != IDCardManager.SUCCESS) {
				JOptionPane.showMessageDialog(owner, ret);
				return;
			}
			// Putting the card ID into the search box fires the document listener, which reloads
			// the table filtered by that ID.
			tfForSearch.setText(cardManager.getID());
		}

	}//swapCardBtn
	@SuppressWarnings("serial")
	private class TableModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Defers to the default, so every column is rendered as Object.
			return super.getColumnClass(columnIndex);
		}

		@Override
		public String getColumnName(int column) {
			return colNames.get(column);
		}

		@Override
		public int getRowCount() {
			// Row count follows the shared data list, which done() replaces on the event thread
			// before firing the change.
			return data.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			Object[] v = data.get(row);
			return v[col];
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

	}
	
	/**
	 * Filled once in createTablePanel; the model reads its size for the column count.
	 */
	private List<String> colNames = new Vector<>();
	/**
	 * Replaced as a whole by each reload, never changed in place here; each row is an Object[] in
	 * the SQL column order.
	 */
	private List<Object[]> data = new Vector<>();
	/**
	 * Static, so one saved row index is shared by every instance of this class.
	 */
	private static int curRow = 0;
	

	private JButton		reflashBtn;
	private JButton 	decBtn;
	private JButton 	incBtn;
	private JButton 	swapCardBtn;

	/**
	 * ID of the member to reselect after the next reload; null means select the first row.
	 */
	private String 		curMemberID;
	/**
	 * Latest reload number; only the worker holding this value may update the table.
	 */
	private int 		reflashSeq;
	private TextFieldEx	tfForSearch;
}
