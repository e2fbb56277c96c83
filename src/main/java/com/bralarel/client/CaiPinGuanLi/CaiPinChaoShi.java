/*
 * Edits the OverTime value of dish records at three levels, CaiPingDaiLei, CaiPingXiaoLei and
 * CaiPing, or one shared value kept in the QuanJuCanShu parameter DeFaultTime. Selecting a tree
 * node reloads the shared datas list of [name, OverTime] rows, which the table model reads and
 * edits in place. Save either stores the shared value, or deletes that parameter and writes all
 * rows back in one UPDATE for the selected level. When the shop ID is non-empty,
 * GlobalFunctions.isZongBu is false and the table needs upgrade reporting, the rows go over HTTP
 * first and the local UPDATE runs only if the reply Code is "1".
 */
package com.bralarel.client.CaiPinGuanLi;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class CaiPinChaoShi extends FunctionItemBase {

	private JButton btnCancel;
	private JButton btnSave;
	private JCheckBox cbxUseCom;
	private JTextField tfComOTTime;
	/**
	 * The selected node decides which table level datas holds, which column 0 header is shown and
	 * which save method runs.
	 */
	private JTree tree;
	private DefaultMutableTreeNode rootNode;
	private CommonTable table;
	private AbstractTableModel tableModel;
	/**
	 * Set only by reflash, from the DeFaultTime parameter.
	 */
	private Integer defaultOT;

	@Override
	protected Dimension getOwnerDialogSize() {
		return XDialog.MIN_SIZE;
	}

	/**
	 * The button bar must be built first, because createCenterPanel selects the root, and the
	 * resulting table load calls setComponentStatus, which uses btnSave, btnCancel and cbxUseCom.
	 */
	public void init() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(createCenterPanel(), BorderLayout.CENTER);
	}

	/**
	 * The query runs off the event thread in doInBackground, and the widgets are updated on the
	 * event thread in done.
	 */
	public void reflash() {
		new SwingWorker<Void, Void>() {
			Object intVal;

			@Override
			protected Void doInBackground() throws Exception {
				String sql = "\n";
				sql += "SELECT IntVal FROM QuanJuCanShu WHERE Name='DeFaultTime' \n";
				intVal = executeSqlRetObj(sql);
				return null;
			}

			protected void done() {
				// Unticking first means a missing parameter leaves the box clear; a real state
				// change also fires the item listener, which enables the buttons and sets the
				// field to 0.
				cbxUseCom.setSelected(false);
				if (intVal != null) {
					// The cast assumes the query returned an Integer.
					defaultOT = (Integer) intVal;
					cbxUseCom.setSelected(true);
					tfComOTTime.setText(String.valueOf(defaultOT));
					// Disabled here because ticking the box just fired the listener, which had
					// enabled them.
					btnCancel.setEnabled(false);
					btnSave.setEnabled(false);
				}
			}
		}.execute();
	}

	public String getQXKey() {
		return "caiPingGianLi";
	}

	// Doubles single quotes so a value can be placed inside a SQL string literal
	private static String escapeSql(Object value) {
		return value == null ? null : value.toString().replace("'", "''");
	}

	/**
	 * Called on every tree selection change and by Cancel. No selection or the root lists all top
	 * categories, a DepartNode lists its sub-categories by PID, and any other node is a
	 * MenuTypeNode whose dishes are listed.
	 */
	private void reflashTablePanel() {
		datas.clear();
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree
				.getLastSelectedPathComponent();
		String sql = "";
		if (selectedNode == null || selectedNode.isRoot()) {
			sql = "";
			sql += "select CaiPingDaiLeiName,OverTime from CaiPingDaiLei";
		} else if (selectedNode instanceof DepartNode) {
			DepartNode node = (DepartNode) selectedNode;
			sql = "";
			sql += "select cpxl.CaiPingXiaoLeiName,cpxl.OverTime ";
			sql += "from CaiPingXiaoLei as cpxl,CaiPingDaiLei as cpdl";
			sql += " where cpxl.DaiLei=cpdl.PID";
			sql += String.format(" and cpdl.CaiPingDaiLeiName='%s'", escapeSql(node.name));
			sql += " order by  cpxl.PID";
		} else {
			MenuTypeNode node = (MenuTypeNode) selectedNode;
			sql += "";
			sql += "select cp.CaiPingName,cp.OverTime from CaiPing as cp ";
			sql += "inner join CaiPingXiaoLei as cpxl on cp.XiaoLei=cpxl.PID ";
			sql += String.format("where cpxl.CaiPingXiaoLeiName='%s'", escapeSql(node.name));
			sql += " order by cpxl.PID";
		}
		// The field is replaced, not filled; TableModel reads the field on each call, so it sees
		// the new list.
		datas = executeSqlRetList(sql);
		// A structure change is needed because the column 0 header depends on the tree level; the
		// widths are set again after it.
		tableModel.fireTableStructureChanged();
		table.setColWidth(0, 250);
		table.setColWidth(1, 150);
		// A fresh load has no pending edits, so save and cancel are disabled.
		setComponentStatus(false);
	}

	private JPanel createBtnPanel() {
		btnSave = new JButton(new SaveAction());
		btnCancel = new JButton(new CancelAction());
		cbxUseCom = new JCheckBox(getMessage("CaiPinChaoShi.unionTimeOver"));
		// Any toggle enables save and cancel and swaps which controls are enabled; unticking also
		// resets the field to 0.
		cbxUseCom.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				setComponentStatus(true);
				if (!cbxUseCom.isSelected()) {
					tfComOTTime.setText(String.valueOf(0));
				}

			}
		});
		cbxUseCom.setFocusable(false);

		tfComOTTime = new JTextField();
		// Builds the text as it would look after the insert and accepts it only if it is all
		// digits. Inserting "a" at offset 1 into "12" gives "1a2", which is rejected. Only inserts
		// are checked, so deletions neither validate nor enable the buttons.
		tfComOTTime.setDocument(new PlainDocument() {
			public void insertString(int offset, String s, AttributeSet attrs)
					throws BadLocationException {

				// 前闭后开[)
				String str = getText(0, getLength());
				String strNew = str.substring(0, offset) + s + str.substring(offset, getLength());

				Pattern pt = java.util.regex.Pattern.compile("^\\d*$");
				Matcher m = pt.matcher(strNew);
				if (m.find()) {
					super.insertString(offset, s, attrs);
					// An accepted insert counts as an edit and enables save and cancel.
					setComponentStatus(true);
				}

			}
		});
		fixSize(tfComOTTime, new Dimension(50, 15));
		tfComOTTime.setHorizontalAlignment(JTextField.CENTER);
		JLabel lblMi = new JLabel(getMessage("CaiPinChaoShi.mi"));
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 3));
		pb.add(btnSave);
		pb.add(btnCancel);
		pb.add((JComponent) Box.createHorizontalStrut(50));
		pb.add(cbxUseCom);
		pb.add(tfComOTTime);
		pb.add(lblMi);
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createCenterPanel() {
		logger.trace("enter");
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createTreePanel(), BorderLayout.WEST);
		panel.add(createTablePanel(), BorderLayout.CENTER);
		// Selecting the root fires the tree listener, which does the first table load.
		tree.getSelectionModel().setSelectionPath(new TreePath(rootNode));
		return panel;
	}

	/**
	 * Built synchronously from the database. Each top category node loads its sub-categories when
	 * it is created, and dishes are never added to the tree.
	 */
	private JPanel createTreePanel() {
		rootNode = new DefaultMutableTreeNode(getMessage("CaiPinChaoShi.caiList"));
		String sql = "select CaiPingDaiLeiName from CaiPingDaiLei order by pid asc";
		List<String> departNames = executeSqlRetList(sql);
		for (String departName : departNames) {
			DepartNode departNode = new DepartNode(departName);
			departNode.reflash();
			rootNode.add(departNode);
		}
		tree = new JTree(rootNode);
		// Listens on the selection model, so setting a path from code reloads the table too.
		tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent e) {
				reflashTablePanel();
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(tree), BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEtchedBorder());
		fixSize(panel, new Dimension(200, 0));
		return panel;
	}

	private JScrollPane createTablePanel() {
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		return new JScrollPane(table);
	}

	/**
	 * The editing flag drives save and cancel. The checkbox decides the mode: ticked locks the
	 * tree and table and leaves only the shared field editable, unticked does the reverse.
	 */
	private void setComponentStatus(Boolean editing) {
		btnSave.setEnabled(editing);
		btnCancel.setEnabled(editing);
		if (cbxUseCom.isSelected()) {
			tree.setEnabled(false);
			table.setEnabled(false);
			tfComOTTime.setEnabled(true);
		} else {
			tree.setEnabled(true);
			table.setEnabled(true);
			tfComOTTime.setEnabled(false);
		}

	}

	/**
	 * Returns true only after the value is stored; false leaves the buttons enabled.
	 */
	private Boolean saveDefaultOTTime() {
		if (tfComOTTime.getText().equals("")) {
			JOptionPane.showMessageDialog(owner, getMessage("CaiPinChaoShi.inputTip"),
					getMessage("CaiPinChaoShi.tip"), JOptionPane.INFORMATION_MESSAGE);
			// Focus is requested later so that it lands on the field after the message dialog has
			// closed.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					tfComOTTime.requestFocusInWindow();
				}
			});
			return false;
		}
		Integer comOTTime;
		// The document only allows digits, so this fails only for numbers beyond int range, such
		// as 99999999999.
		try {
			comOTTime = Integer.valueOf(tfComOTTime.getText());
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(owner, getMessage("CaiPinChaoShi.inputTip"),
					getMessage("CaiPinChaoShi.tip"), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		getQjcsManager().setIntValue("DeFaultTime", comOTTime);

		return true;
	}
	
	/**
	 * 获取Update SQL Where条件
	 * @param tableName 表名
	 * @param datas 参数
	 * @return
	 */
	private String getUpgWhereStr(String tableName, List<Object[]> datas) {
		String subSql = "";
		for (Object[] v : datas) {
			if (subSql.equals("")) {
				subSql = String.format("SELECT '%s' [Name], %d [OverTime]\n", escapeSql(v[0]), v[1]);
			} else {
				subSql += String.format(" UNION ALL SELECT '%s' [Name], %d [OverTime]\n", escapeSql(v[0]), v[1]);
			}
		}

		if (subSql.equals("")) {
			return null;
		}

		String sql = "";
		sql += String.format("PID IN (\n");
		sql += "SELECT d.PID \n";
		sql += String.format("FROM %s d\n", tableName);
		sql += String.format("INNER JOIN (%s) t \n", subSql);
		sql += String.format("      ON d.%sName = t.[Name] )\n", tableName);
		return sql;
	}

	/**
	 * Acts only when GlobalFunctions.isZongBu and isNeedToUpg both hold and datas is not empty. It
	 * then passes the table, the table name plus "Upg" and the PID condition to insForUpgByWhere;
	 * otherwise it returns false.
	 */
	private Boolean insSqlForUpg(String tableName, List<Object[]> datas) {
		Boolean flg = false;
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		if (GlobalFunctions.isZongBu(shopID)) {
			String strWhere = getUpgWhereStr(tableName, datas);			
			if(strWhere != null){
				String className =tableName;
				if(GlobalFunctions.isNeedToUpg(className)){
					String classNameUpg = String.format("%sUpg", className);
					flg = GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);
				}
			}
		}
		return flg;
	}

	/**
	 * Uses the same name/OverTime derived table as getUpgWhereStr and updates every matching row
	 * in one statement by joining on <table>Name. An empty list gives null, which the save methods
	 * treat as nothing to save and report as success.
	 */
	private String generateUpdateSQL(String tableName, List<Object[]> datas) {
		String subSql = "";
		for (Object[] v : datas) {
			if (subSql.equals("")) {
				subSql = String.format("SELECT '%s' [Name], %d [OverTime]\n", escapeSql(v[0]), v[1]);
			} else {
				subSql += String.format(" UNION ALL SELECT '%s' [Name], %d [OverTime]\n", escapeSql(v[0]), v[1]);
			}
		}

		if (subSql.equals("")) {
			return null;
		}

		String sql = "";
		sql += String.format("UPDATE %s\n", tableName);
		sql += "SET OverTime = t.[OverTime]\n";
		sql += String.format("FROM %s target\n", tableName);
		sql += String.format("INNER JOIN (%s) t \n", subSql);
		sql += String.format("      ON target.%sName = t.[Name]\n", tableName);
		return sql;
	}
	
	/**
	 * Maps each row to {"sName": name, "iOverTime": value}. A JSONException is logged and gives
	 * null. The casts need String and Integer, and a ClassCastException is caught by the callers'
	 * catch block.
	 */
	private JSONArray getJsonByList(List<Object[]> datas){
		JSONArray arrs = null;
		try {
			arrs = new JSONArray();
			for (Object[] v : datas) {
				JSONObject json = new JSONObject();
				String strName = (String)v[0];
				Integer intOverTime = (Integer)v[1];
				json.put("sName", strName);
				json.put("iOverTime", intOverTime);
				arrs.put(json);
			}
		}catch(JSONException e){
			logger.error(StackTraceToString.getExceptionTrace(e));
			arrs = null;
		}
		
		return arrs;
	}

	/**
	 * Writes the top category rows. An empty shop ID updates locally. When isZongBu holds, it
	 * updates locally and then records upgrade rows if needed. Otherwise it updates locally unless
	 * upgrade reporting is needed, in which case the server must approve first.
	 */
	private Boolean saveDepart() {
		String sql = generateUpdateSQL("CaiPingDaiLei", datas);
		if (sql != null) {
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if (shopID == null || "".equals(shopID)) {
				executeUpdateSql(sql);
				return true;
			}
			if (GlobalFunctions.isZongBu(shopID)) {
				executeUpdateSql(sql);
				// 判断是否需要上报Upg
				if(GlobalFunctions.isNeedToUpg("CaiPingDaiLei")){
					insSqlForUpg("CaiPingDaiLei", datas);	
				}
				return true;
			}else{
				String className = "CaiPingDaiLei";
				if(!GlobalFunctions.isNeedToUpg(className)){
					executeUpdateSql(sql);
					return true;
				}else{					
					// Sends Cmd FDXGCPCS with the shop ID, the rows as Zlxgs and the table name;
					// nothing changes locally until the reply arrives.
					CardHttpClient client = new CardHttpClient();
					JSONObject json = new JSONObject();
					try {
						JSONArray jsonTb = getJsonByList(datas);
						if(jsonTb == null){	
							String strMsg = "操作出现异常！";
							JOptionPane.showMessageDialog(owner, strMsg);
							return false;
						}else{
							json.put("Cmd", "FDXGCPCS");
							json.put("ShopID", shopID);
							json.put("Zlxgs", jsonTb);
							json.put("TblName", className);
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							// A non-200 status returns false without a message and without a local
							// change.
							if (status.getStatusCode() != HttpStatus.SC_OK){	
								return false;
							}
							HttpEntity responseEntity = response.getEntity();
							if (responseEntity != null) {
								BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
								String responseBody = EntityUtils.toString(entity);					
								resposeJson = new JSONObject(responseBody);
								rpCode = resposeJson.getString("Code");
								if (resposeJson != null) {
									// Code "1" applies the UPDATE locally, and "0" shows the
									// server's Detail text. Any other code, or no response entity,
									// falls through to false.
									if ("1".equals(rpCode)) {
										executeUpdateSql(sql);
										return true;									
									} else if ("0".equals(rpCode)) {
										JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
										return false;
									}
								}
							}
							return false;
						}
					}catch(Exception e){
						logger.error(StackTraceToString.getExceptionTrace(e));
						String strMsg = "服务端连接失败，请检查网络连接！谢谢";
						JOptionPane.showMessageDialog(owner, strMsg);
						return false;
					}
				}
			}
		}

		// Reached only when datas is empty.
		return true;
	}

	/**
	 * Same flow as saveDepart, for the CaiPingXiaoLei rows shown when a top category is selected.
	 */
	private Boolean saveMenuType() {
		String sql = generateUpdateSQL("CaiPingXiaoLei", datas);
		if (sql != null) {
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if (shopID == null || "".equals(shopID)) {
				executeUpdateSql(sql);
				return true;
			}
			if (GlobalFunctions.isZongBu(shopID)) {
				executeUpdateSql(sql);
				// 判断是否需要上报Upg
				if(GlobalFunctions.isNeedToUpg("CaiPingXiaoLei")){
					insSqlForUpg("CaiPingXiaoLei", datas);	
				}
				return true;
			}else{
				String className = "CaiPingXiaoLei";
				if(!GlobalFunctions.isNeedToUpg(className)){
					executeUpdateSql(sql);
					return true;
				}else{					
					// The server call uses the same FDXGCPCS command, with TblName CaiPingXiaoLei.
					CardHttpClient client = new CardHttpClient();
					JSONObject json = new JSONObject();
					try {
						JSONArray jsonTb = getJsonByList(datas);
						if(jsonTb == null){	
							String strMsg = "操作出现异常！";
							JOptionPane.showMessageDialog(owner, strMsg);
							return false;
						}else{
							json.put("Cmd", "FDXGCPCS");
							json.put("ShopID", shopID);
							json.put("Zlxgs", jsonTb);
							json.put("TblName", className);
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							if (status.getStatusCode() != HttpStatus.SC_OK){	
								return false;
							}
							HttpEntity responseEntity = response.getEntity();
							if (responseEntity != null) {
								BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
								String responseBody = EntityUtils.toString(entity);					
								resposeJson = new JSONObject(responseBody);
								rpCode = resposeJson.getString("Code");
								// Only "1" writes locally; "0" shows Detail, and any other code
								// returns false.
								if (resposeJson != null) {
									if ("1".equals(rpCode)) {
										executeUpdateSql(sql);
										return true;									
									} else if ("0".equals(rpCode)) {
										JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
										return false;
									}
								}
							}
							return false;
						}
					}catch(Exception e){
						logger.error(StackTraceToString.getExceptionTrace(e));
						String strMsg = "服务端连接失败，请检查网络连接！谢谢";
						JOptionPane.showMessageDialog(owner, strMsg);
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Same flow as saveDepart, for the CaiPing rows shown when a sub-category is selected.
	 */
	private Boolean saveMenu() {
		String sql = generateUpdateSQL("CaiPing", datas);
		if (sql != null) {
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if (shopID == null || "".equals(shopID)) {
				executeUpdateSql(sql);
				return true;
			}
			if (GlobalFunctions.isZongBu(shopID)) {
				executeUpdateSql(sql);
				// 判断是否需要上报Upg
				if(GlobalFunctions.isNeedToUpg("CaiPing")){
					insSqlForUpg("CaiPing", datas);	
				}
				return true;
			}else{
				String className = "CaiPing";
				if(!GlobalFunctions.isNeedToUpg(className)){
					executeUpdateSql(sql);
					return true;
				}else{					
					// The server call uses the same FDXGCPCS command, with TblName CaiPing.
					CardHttpClient client = new CardHttpClient();
					JSONObject json = new JSONObject();
					try {
						JSONArray jsonTb = getJsonByList(datas);
						if(jsonTb == null){	
							String strMsg = "操作出现异常！";
							JOptionPane.showMessageDialog(owner, strMsg);
							return false;
						}else{
							json.put("Cmd", "FDXGCPCS");
							json.put("ShopID", shopID);
							json.put("Zlxgs", jsonTb);
							json.put("TblName", className);
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							if (status.getStatusCode() != HttpStatus.SC_OK){	
								return false;
							}
							HttpEntity responseEntity = response.getEntity();
							if (responseEntity != null) {
								BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
								String responseBody = EntityUtils.toString(entity);					
								resposeJson = new JSONObject(responseBody);
								rpCode = resposeJson.getString("Code");
								// Only "1" writes locally; "0" shows Detail, and any other code
								// returns false.
								if (resposeJson != null) {
									if ("1".equals(rpCode)) {
										executeUpdateSql(sql);
										return true;									
									} else if ("0".equals(rpCode)) {
										JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
										return false;
									}
								}
							}
							return false;
						}
					}catch(Exception e){
						logger.error(StackTraceToString.getExceptionTrace(e));
						String strMsg = "服务端连接失败，请检查网络连接！谢谢";
						JOptionPane.showMessageDialog(owner, strMsg);
						return false;
					}
				}
			}

		}

		return true;
	}

	private class SaveAction extends AbstractAction {
		SaveAction() {
			super(getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (cbxUseCom.isSelected()) {
				if (saveDefaultOTTime()) {
					setComponentStatus(false);
				}
				return;
			}
			// Deletes the shared parameter before writing the per-row values, and does so even if
			// the row save below then fails.
			executeUpdateSql("DELETE FROM QuanJuCanShu where name = 'DeFaultTime'");
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree
					.getLastSelectedPathComponent();
			Boolean flg = false;
			// Uses the same level rule as reflashTablePanel. The tree is disabled while rows are
			// being edited, so the selection still matches the rows in datas.
			if (selectedNode == null || selectedNode.isRoot()) {
				flg = saveDepart();
			} else if (selectedNode instanceof DepartNode) {
				flg = saveMenuType();
			} else {
				flg = saveMenu();
			}
			// On failure the buttons stay enabled so the save can be retried.
			if (flg) {
				setComponentStatus(false);
			}
		}
	}

	private class CancelAction extends AbstractAction {
		CancelAction() {
			super(getMessage("QuXiao"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			reflashTablePanel();
			reflash();
		}
	}

	/**
	 * A top category node. Its name is used in the SQL for its own sub-categories and for the
	 * table load.
	 */
	private class DepartNode extends DefaultMutableTreeNode {
		String name;

		DepartNode(String name) {
			super(name);
			this.name = name;
		}

		/**
		 * Adds its sub-category children without removing any existing ones, so it is called once,
		 * before the node joins the tree.
		 */
		public void reflash( )
		{
			String sql = "";
			sql += "";
			sql+="select cpxl.CaiPingXiaoLeiName ";
			sql+="from CaiPingXiaoLei as cpxl,CaiPingDaiLei as cpdl ";
			sql+="where cpxl.DaiLei=cpdl.PID";
			sql += String.format(" and cpdl.CaiPingDaiLeiName='%s'",escapeSql(name));
			sql += " order by cpxl.PID";
			List<String> menuTypeNames = executeSqlRetList(sql);
			for(String menuTypeName:menuTypeNames)
			{
				MenuTypeNode mtNode = new MenuTypeNode(menuTypeName);
				this.add(mtNode);
			}
		}
	}

	/**
	 * A leaf node whose name selects the dishes of that sub-category.
	 */
	private class MenuTypeNode extends DefaultMutableTreeNode {
		String name;

		MenuTypeNode(String name) {
			super(name);
			this.name = name;
		}
	}

	/**
	 * Reads the datas field on every call, so it follows the list that reflashTablePanel puts in
	 * place.
	 */
	private class TableModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public Class<?> getColumnClass(int col) {
			switch (col) {
			case 0:
				return String.class;
			case 1:
				// Integer as the column class makes the table's editor hand setValueAt an Integer.
				return Integer.class;
			default:
				return null;
			}
		}

		@Override
		public String getColumnName(int col) {
			switch (col) {
			case 0:
				// The first column header follows the selected tree level.
				DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree
						.getLastSelectedPathComponent();

				if (selectedNode == null || selectedNode.isRoot()) {
					return getMessage("CaiPinChaoShi.caiDalei");
				} else if (selectedNode instanceof DepartNode) {
					return getMessage("CaiPinChaoShi.caixiaolei");
				} else {
					return getMessage("CaiPinChaoShi.cai");
				}
			case 1:
				return getMessage("CaiPinChaoShi.timeOver");
			default:
				return null;
			}
		}

		@Override
		public int getRowCount() {
			return datas.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			Object[] v = datas.get(row);
			return v[col];
		}

		/**
		 * Only column 1 is editable. A negative value such as -3 shows a message, clears the cell
		 * to null, disables save and re-enables the tree. Any other value is stored, enables save
		 * and locks the tree so the selection cannot change while edits are pending.
		 */
		@Override
		public void setValueAt(Object value, int row, int col) {
			switch (col) {
			case 1:
				Object[] v = datas.get(row);
				if (value != null && ((Integer) value) < 0) {
					String strMsg = getMessage("JiFenLvNoZeroTips");
					JOptionPane.showMessageDialog(owner, strMsg);
					v[col] = null;
					setComponentStatus(false);
					tree.setEnabled(true);
				} else {
					v[col] = value;
					setComponentStatus(true);
					tree.setEnabled(false);
				}
			}
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return col == 1;
		}
	}

	/**
	 * Rows of [name, OverTime]. The list starts empty so the table model has rows to read before
	 * the first load.
	 */
	private List<Object[]> datas = new Vector<Object[]>();
}
