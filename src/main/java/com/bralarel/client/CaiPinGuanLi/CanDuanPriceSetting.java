/*
 * Edits per-meal-period prices for dishes: a category tree on the left filters a grid of dishes,
 * one row per dish and unit, with one editable price column per meal period, and a button bar
 * saves, clears, reloads or exports that grid. The table query pivots the price rows of
 * MN_CaiPinAndCanDuan into those columns. Save and Clear rewrite the price rows for every dish in
 * the grid, either directly in the local database or, for a non-head-office shop whose table needs
 * syncing, only after the server has accepted the change. The shared lists data, colNames and
 * canDuanNames are replaced by each table reload and read by the Save and Clear workers. Building
 * the tree must come before any table reload, because the table query reads the tree's selection.
 */
package com.bralarel.client.CaiPinGuanLi;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.ActionForExport;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A function page built on FunctionItemBase: init lays out the panels, and the framework's reflash
 * call starts the first load.
 */
public class CanDuanPriceSetting extends FunctionItemBase {
	
	@Override
	public String getQXKey(){
		return "caiPingGianLi";
	}
	
	/**
	 * Only builds empty containers; the tree and the table are filled later by the workers started
	 * from reflash.
	 */
	public void init(){
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createTreePanel(),BorderLayout.WEST);
		panel.add(createTablePanel(),BorderLayout.CENTER);
		
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(),BorderLayout.NORTH);
		contentPanel.add(panel,BorderLayout.CENTER);
	}
	
	/**
	 * Rebuilds the tree, whose worker then reloads the table, so both views are refreshed in that
	 * order.
	 */
	@Override
	public void reflash(){
		reflashTreePanel();
	}
	
	/**
	 * Reloads only the grid with the current filter; the tree is left as it is.
	 */
	private class ReflashAction extends AbstractAction {
		public ReflashAction() {
			super(getMessage("Reflash"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			reflashTablePanel();
		}
	}
	
	/**
	 * Deletes every meal-period price row of every dish shown in the grid, for all of its units,
	 * after the user confirms.
	 */
	private class ClearAction extends AbstractAction {
		public ClearAction() {
			super(getMessage("Clear"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			
			int ret = JOptionPane.showConfirmDialog(owner,
					getMessage("DspCaiPingDlg.rmvTips"), getMessage("Warning"),
					JOptionPane.YES_NO_OPTION);
			if (ret != JOptionPane.YES_OPTION) {
				return;
			}
			
			// Save and Cancel are disabled at once; the table reload in done resets all buttons
			// through setBtnStatus(false).
			btnSave.setEnabled(false);
			btnCancel.setEnabled(false);
			new SwingWorker<Void,Void>(){
				@Override
				protected Void doInBackground() throws Exception {
					// With no meal periods loaded nothing is deleted, but done still reloads the
					// table.
					if (canDuanNames.isEmpty()) {
						return null;
					}
					// A dish appears once per unit, so IDs are deduplicated: rows A01, A01, B02
					// give the list 'A01','B02'.
					String cpIDs = "";
					Set<String> idSet =new HashSet<>();
					for (Object[] v : data) {
						String cpID =(String)v[0];
						if (idSet.contains(cpID)) {
							continue;
						}
						idSet.add(cpID);
						if(cpIDs.equals("")){
							cpIDs = String.format("'%s'", cpID);
						} else {
							cpIDs = String.format("%s,'%s'", cpIDs, cpID);
						}
					}
					String sql = "";
					if (!cpIDs.equals("")) {
						String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
						// With no shop ID configured, the rows are deleted straight from the local
						// database.
						if (shopID==null || "".equals(shopID)) {
							sql = "DELETE MN_CaiPinAndCanDuan\n";
							sql += "FROM MN_CaiPinAndCanDuan mp\n";
							sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
							sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
							executeUpdateSql(sql);
						}else {
							// When isZongBu is true for this shop, the rows about to go are first
							// recorded in the MN_CaiPinAndCanDuanUpg table when syncing is needed,
							// and then deleted locally.
							if(GlobalFunctions.isZongBu(shopID)){
								String strWhere = String.format("PID IN (");
								strWhere += "SELECT mp.PID \n";
								strWhere += "FROM MN_CaiPinAndCanDuan mp\n";
								strWhere += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
								strWhere += String.format("WHERE cp.CaiPingID IN (%s) ) \n", cpIDs);
								String className = "MN_CaiPinAndCanDuan";
								// This must run before the DELETE: its WHERE clause selects the
								// PIDs of the rows the DELETE then removes.
								if (GlobalFunctions.isNeedToUpg(className)) {
									String classNameUpg = String.format("%sUpg", className);
									GlobalFunctions.insForUpgForDelByWhere(className,classNameUpg,strWhere);
								}
								sql = "DELETE MN_CaiPinAndCanDuan\n";
								sql += "FROM MN_CaiPinAndCanDuan mp\n";
								sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
								sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
								executeUpdateSql(sql);
							}else{
								// For any other shop that needs syncing, the server must delete
								// first; the local rows are removed only when it replies with Code
								// "1".
								String className = "MN_CaiPinAndCanDuan";
								if (GlobalFunctions.isNeedToUpg(className)) {
									JSONArray arrs = new JSONArray();
									// Unlike cpIDs, this array gets one entry per grid row, so a
									// dish with two units is sent twice.
									for (Object[] v : data) {
										String cpID =(String)v[0];
										arrs.put(cpID);
									}
									
									CardHttpClient client = new CardHttpClient();
									JSONObject json = new JSONObject();
									
									try {
										json.put("Cmd", "FDQQSCCPCDDJBYCPIDS");
										json.put("ShopID", shopID);
										json.put("CPids", arrs);
										json.put("TblName", className);
										
										String entityBody = json.toString();
										String rpCode = "";
										JSONObject resposeJson = null;
										String responseBody;
										
										
										HttpResponse response = client.makeRequest(entityBody);
										StatusLine status = response.getStatusLine();
										// A non-200 status only shows the connection message and
										// leaves the local rows untouched.
										if (status.getStatusCode() == HttpStatus.SC_OK) {
										    HttpEntity responseEntity = response.getEntity();
										    if (responseEntity != null) {
										        BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
										        responseBody = EntityUtils.toString(entity);
										        resposeJson = new JSONObject(responseBody);
										        rpCode = resposeJson.getString("Code");
										        if(resposeJson != null){
										        	// the server deleted the rows, so remove them locally too
										        	if("1".equals(rpCode)){
										        		
										        		sql = "DELETE MN_CaiPinAndCanDuan\n";
														sql += "FROM MN_CaiPinAndCanDuan mp\n";
														sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
														sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
														executeUpdateSql(sql);
														
														return null;
										        	}else if("0".equals(rpCode)){
										        		// Code "0" means the server refused; its Detail text
										        		// is shown and nothing is deleted locally.
										        		JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
										        		return null;
										        	}else{
										        		return null;
										        	}
										        }else{
									        		return null;
									        	}
										    }
										} else {
											JOptionPane.showMessageDialog(owner, "服务端连接失败，请检查网络连接！谢谢");
										}
									} catch (Exception e) {
										logger.error(StackTraceToString.getExceptionTrace(e));
										String strMsg = "服务端连接失败，请检查网络连接！谢谢";
										JOptionPane.showMessageDialog(owner, strMsg);
									}
									
								} else {
									sql = "DELETE MN_CaiPinAndCanDuan\n";
									sql += "FROM MN_CaiPinAndCanDuan mp\n";
									sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
									sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
									executeUpdateSql(sql);
								}
							}
						}
					}
					
					return null;
				}
				@Override
				protected void done() {
					reflashTablePanel();
				}
			}.execute();
		}
	}
	
	/**
	 * Drops unsaved edits by reloading the grid, since edits live only in the in-memory data rows.
	 */
	private class CancelAction extends AbstractAction {
		public CancelAction() {
			super(getMessage("Cancel"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			reflashTablePanel();
		}
	}
	
	/**
	 * Replaces all meal-period prices of the dishes in the grid with the non-empty price cells: it
	 * deletes every existing row for those dishes, then inserts one row per dish, unit and meal
	 * period that has a price.
	 */
	private class SaveAction extends AbstractAction {
		public SaveAction() {
			super(getMessage("SAVE"));
		}
		
		@Override
		public void actionPerformed(ActionEvent arg0) {
			btnSave.setEnabled(false);
			btnCancel.setEnabled(false);
			new SwingWorker<Void,Void>(){
				@Override
				protected Void doInBackground() throws Exception {
					// No meal periods means no price columns, so nothing is written.
					if (canDuanNames.isEmpty()) {
						return null;
					}

					
					String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
					if (shopID==null || "".equals(shopID)) {
						String cpIDs = "";
						Set<String> idSet =new HashSet<>();
						for (Object[] v : data) {
							String cpID =(String)v[0];
							if (idSet.contains(cpID)) {
								continue;
							}
							idSet.add(cpID);
							if(cpIDs.equals("")){
								cpIDs = String.format("'%s'", cpID);
							} else {
								cpIDs = String.format("%s,'%s'", cpIDs, cpID);
							}
						}
						String sql = "";
						if (!cpIDs.equals("")) {
							sql = "DELETE MN_CaiPinAndCanDuan\n";
							sql += "FROM MN_CaiPinAndCanDuan mp\n";
							sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
							sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
							executeUpdateSql(sql);
						}
						
						// Builds one INSERT … SELECT chain, for example "SELECT 7, 2, 'bowl',
						// 12.50 UNION ALL SELECT 7, 3, 'bowl', 15.00", so all prices go in with
						// one statement.
						String strTmp = "";
						for (int row = 0; row < data.size(); row++) {
							Object[] v = data.get(row);
							// A row holds ID, name, unit and base price at 0–3, then one price per
							// meal period, then the dish PID; with 3 meal periods the prices sit
							// at 4–6 and the PID at 7.
							Integer caiPid = (Integer) (v[3+canDuanNames.size()+1]);
							// double single quotes so the unit stays inside the SQL literal
							String unit = String.valueOf(v[2]).replace("'", "''");
							for (int idxCanDuan = 0; idxCanDuan < canDuanNames.size(); idxCanDuan++) {
								// Meal-period order matches the column order, because both come
								// from the same canDuanNames list.
								Integer canDuanPid = (Integer) (canDuanNames.get(idxCanDuan)[1]);
								BigDecimal price =(BigDecimal) v[4+idxCanDuan];
								// Empty cells are skipped, so clearing a cell removes that price
								// once the old rows are deleted.
								if(price != null){
									if(strTmp.equals("")){
										strTmp = String.format("SELECT %d, %d, '%s', %s\n",caiPid, canDuanPid, unit,price.toString());
									}else{
										strTmp = String.format("%s UNION ALL \n SELECT %d, %d, '%s', %s\n",strTmp, caiPid, canDuanPid,unit,price.toString());
									}
								}
							}
						}
						if(!strTmp.equals("")){
							sql = "INSERT INTO MN_CaiPinAndCanDuan\n";
							sql += String.format("(Cai,CanDuan,Unit,Price)  \n %s",strTmp);
							executeUpdateSql(sql);
						}
						
					} else {
						String cpIDs = "";
						Set<String> idSet =new HashSet<>();
						for (Object[] v : data) {
							String cpID =(String)v[0];
							if (idSet.contains(cpID)) {
								continue;
							}
							idSet.add(cpID);
							if(cpIDs.equals("")){
								cpIDs = String.format("'%s'", cpID);
							} else {
								cpIDs = String.format("%s,'%s'", cpIDs, cpID);
							}
						}
						String sql = "";
						// Head office writes locally and records the change in the Upg table,
						// first as deletions and then as inserts.
						if(GlobalFunctions.isZongBu(shopID)){
							
							if (!cpIDs.equals("")) {
								String strWhere = String.format("PID IN (");
								strWhere += "SELECT mp.PID \n";
								strWhere += "FROM MN_CaiPinAndCanDuan mp\n";
								strWhere += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
								strWhere += String.format("WHERE cp.CaiPingID IN (%s) ) \n", cpIDs);
								String className = "MN_CaiPinAndCanDuan";
								if (GlobalFunctions.isNeedToUpg(className)) {
									String classNameUpg = String.format("%sUpg", className);
									GlobalFunctions.insForUpgForDelByWhere(className,classNameUpg,strWhere);
								}
								
								sql = "DELETE MN_CaiPinAndCanDuan\n";
								sql += "FROM MN_CaiPinAndCanDuan mp\n";
								sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
								sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
								executeUpdateSql(sql);
							}
							
							String strTmp = "";
							for (int row = 0; row < data.size(); row++) {
								Object[] v = data.get(row);
								Integer caiPid = (Integer) (v[3+canDuanNames.size()+1]);
								String unit = String.valueOf(v[2]).replace("'", "''");
								for (int idxCanDuan = 0; idxCanDuan < canDuanNames.size(); idxCanDuan++) {
									Integer canDuanPid = (Integer) (canDuanNames.get(idxCanDuan)[1]);
									BigDecimal price =(BigDecimal) v[4+idxCanDuan];
									if(price != null){
										if(strTmp.equals("")){
											strTmp = String.format("SELECT %d, %d, '%s', %s\n",caiPid, canDuanPid, unit,price.toString());
										}else{
											strTmp = String.format("%s UNION ALL \n SELECT %d, %d, '%s', %s\n",strTmp, caiPid, canDuanPid,unit,price.toString());
										}
										
									}
								}
							}
							// Nothing is recorded as inserted when no price cell is filled, since
							// strTmp stays empty.
							if(!strTmp.equals("")){
								sql = "INSERT INTO MN_CaiPinAndCanDuan\n";
								sql += String.format("(Cai,CanDuan,Unit,Price)  \n %s",strTmp);
								executeUpdateSql(sql);
								
								if (!cpIDs.equals("")) {
									String strWhere = String.format("PID IN (");
									strWhere += "SELECT mp.PID \n";
									strWhere += "FROM MN_CaiPinAndCanDuan mp\n";
									strWhere += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
									strWhere += String.format("WHERE cp.CaiPingID IN (%s) ) \n", cpIDs);
									String className = "MN_CaiPinAndCanDuan";
									// Runs after the INSERT, so the subquery now finds the PIDs of
									// the new rows and records them for syncing.
									if (GlobalFunctions.isNeedToUpg(className)) {
										String classNameUpg = String.format("%sUpg", className);
										GlobalFunctions.insForUpgByWhere(className,classNameUpg,strWhere);
									}
								}
							}
						}else{
							// A shop that needs syncing sends the whole price set to the server
							// and then copies the server's rows back, so local PIDs match the
							// server's.
							String className = "MN_CaiPinAndCanDuan";
							if (GlobalFunctions.isNeedToUpg(className)) {
								if (!cpIDs.equals("")) {
									
									// Each build step nulls its array on failure, and the request
									// below is abandoned with an error message if either array is
									// null.
									JSONArray arrCpids = null;
									try {
										arrCpids = new JSONArray();
										for (Object[] v : data) {
											String cpID =(String)v[0];
											arrCpids.put(cpID);
										}
									} catch (Exception ep) {
										logger.error(StackTraceToString.getExceptionTrace(ep));
										arrCpids = null;
									}
									
									JSONArray arrDts = null;
									try {
										arrDts = new JSONArray();
										for (int row = 0; row < data.size(); row++) {
											Object[] v = data.get(row);
											Integer caiPid = (Integer) (v[3+canDuanNames.size()+1]);
											// The raw unit goes into JSON; quote doubling is only
											// needed where it is put into a SQL literal.
											String unit = (String) v[2];
											for (int idxCanDuan = 0; idxCanDuan < canDuanNames.size(); idxCanDuan++) {
												Integer canDuanPid = (Integer) (canDuanNames.get(idxCanDuan)[1]);
												BigDecimal price =(BigDecimal) v[4+idxCanDuan];
												if(price != null){
													JSONObject json = new JSONObject();
													json.put("CPPID", caiPid);
													json.put("MTPID", canDuanPid);
													json.put("UNIT", unit);
													json.put("PRICE", price);
													arrDts.put(json);
												}
											}
										}
									} catch (Exception ex) {
										logger.error(StackTraceToString.getExceptionTrace(ex));
										arrDts = null;
									}
									
									CardHttpClient client = new CardHttpClient();
									JSONObject json = new JSONObject();
									
									try {
										JSONArray jsonTb = arrDts;
										JSONArray jsonCp = arrCpids;
										if (jsonTb == null) {
											String strMsg = "操作出现异常！";
											JOptionPane.showMessageDialog(owner, strMsg);
											return null;
										}
										if (jsonCp == null) {
											String strMsg = "操作出现异常！";
											JOptionPane.showMessageDialog(owner, strMsg);
											return null;
										}
										
										// Tbs carries the price rows (dish PID, meal-period PID,
										// unit, price) and Cps the dish IDs whose old rows the
										// server should replace.
										json.put("Cmd", "FDTJCPCDDJ");
										json.put("ShopID", shopID);
										json.put("Tbs", jsonTb);
										json.put("Cps", jsonCp);
										json.put("TblName", className);
										
										String entityBody = json.toString();
										String rpCode = "";
										JSONObject resposeJson = null;
										String responseBody;
										
										HttpResponse response = client.makeRequest(entityBody);
										
										StatusLine status = response.getStatusLine();
										if (status.getStatusCode() == HttpStatus.SC_OK) {
											HttpEntity responseEntity = response.getEntity();
											if (responseEntity != null) {
												BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
												responseBody = EntityUtils.toString(entity);
												resposeJson = new JSONObject(responseBody);
												
												rpCode = resposeJson.getString("Code");
												if(resposeJson != null){
													// replace the local rows with the ones the server returned, keeping their PIDs
													if("1".equals(rpCode)){
														sql = "DELETE MN_CaiPinAndCanDuan\n";
														sql += "FROM MN_CaiPinAndCanDuan mp\n";
														sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
														sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
														executeUpdateSql(sql);
														
														String strTmp = "";
														
														// The server's reply lists the stored rows under
														// Bills.CpACds, each with its own PID.
														JSONObject bills = resposeJson.getJSONObject("Bills");
														JSONArray arrs = bills.getJSONArray("CpACds");
														for (int i = 0; i < arrs.length(); i++) {
															JSONObject CpACds = arrs.getJSONObject(i) ;
															
															Integer pid = CpACds.getInt("PID");
															Integer caiPid = CpACds.getInt("CPPID");
															Integer mtPid = CpACds.getInt("MTPID");
															String strUnit = CpACds.getString("UNIT").replace("'", "''");
															// Because of %f below, a price read as a double is
															// written with six decimals, e.g. 12.5 becomes
															// 12.500000.
															Double price = CpACds.getDouble("PRICE");
															
															// IDENTITY_INSERT is switched on around each insert
															// so the server's PID can be written into the
															// identity column.
															strTmp += "SET IDENTITY_INSERT [MN_CaiPinAndCanDuan] ON \n";
															strTmp += "INSERT INTO MN_CaiPinAndCanDuan\n";
															strTmp += "(PID,Cai,CanDuan,Unit,Price)  \n";
															strTmp += String.format("VALUES(%d,%d,%d,'%s',%f)  \n", pid,caiPid,mtPid,strUnit,price);
															strTmp += "SET IDENTITY_INSERT [MN_CaiPinAndCanDuan] OFF; \n";
															
															// Statements are flushed in batches: at i=0 the
															// first row runs alone, at i=50 rows 1–50 run
															// together, and the remainder is sent after the
															// loop.
															if(i%50==0){
																executeUpdateSql(strTmp);
																strTmp = "";
															}
														}
														if(!strTmp.equals("")){
															executeUpdateSql(strTmp);
														}
														return null;
													}else if("0".equals(rpCode)){
														JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
														return null;
													}else{
														return null;
													}
												}else{
													return null;
												}
											}
										} else {
											JOptionPane.showMessageDialog(owner, "服务端连接失败，请检查网络连接！谢谢");
										}
									} catch (Exception e) {
										logger.error(StackTraceToString.getExceptionTrace(e));
										String strMsg = "服务端连接失败，请检查网络连接！谢谢";
										JOptionPane.showMessageDialog(owner, strMsg);
									}
								} 
							} else {
								// Without syncing, a non-head-office shop rewrites the rows
								// locally, the same way as the no-shop case.
								sql = "";
								if (!cpIDs.equals("")) {
									sql = "DELETE MN_CaiPinAndCanDuan\n";
									sql += "FROM MN_CaiPinAndCanDuan mp\n";
									sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
									sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
									executeUpdateSql(sql);
								}
								
								String strTmp = "";
								for (int row = 0; row < data.size(); row++) {
									Object[] v = data.get(row);
									Integer caiPid = (Integer) (v[3+canDuanNames.size()+1]);
									String unit = String.valueOf(v[2]).replace("'", "''");
									for (int idxCanDuan = 0; idxCanDuan < canDuanNames.size(); idxCanDuan++) {
										Integer canDuanPid = (Integer) (canDuanNames.get(idxCanDuan)[1]);
										BigDecimal price =(BigDecimal) v[4+idxCanDuan];
										if(price != null){
											if(strTmp.equals("")){
												strTmp = String.format("SELECT %d, %d, '%s', %s\n",caiPid, canDuanPid, unit,price.toString());
											}else{
												strTmp = String.format("%s UNION ALL \n SELECT %d, %d, '%s', %s\n",strTmp, caiPid, canDuanPid,unit,price.toString());
											}
										}
									}
								}
								if(!strTmp.equals("")){
									sql = "INSERT INTO MN_CaiPinAndCanDuan\n";
									sql += String.format("(Cai,CanDuan,Unit,Price)  \n %s",strTmp);
									executeUpdateSql(sql);
								}
							}
						}
					}
					
					return null;
				}
				@Override
				protected void done() {
					reflashTablePanel();
				}
			}.execute();
		}
	}

	/**
	 * Its ActionForExport is rebound to the newest table model on every table reload.
	 */
	private JButton btnForExport;
	
	/**
	 * Quick-search text; while it is non-empty it takes precedence over the tree selection in the
	 * table query.
	 */
	private TextFieldEx tfIDOrName;
	

	/**
	 * Save and Cancel start disabled and are enabled only once a cell is edited, through
	 * setValueAt calling setBtnStatus(true).
	 */
	private JPanel createBtnPanel() {
		btnSave = new JButton(new SaveAction());
		btnSave.setIcon(createImageIcon("16-16/email.png"));
		btnSave.setEnabled(false);
		btnCancel = new JButton(new CancelAction());
		btnCancel.setIcon(createImageIcon("16-16/cancel.png"));
		btnCancel.setEnabled(false);
		btnReflash = new JButton(new ReflashAction());
		btnReflash.setIcon(createImageIcon("16-16/refresh.png"));

		btnClean = new JButton(new ClearAction());
		btnClean.setIcon(createImageIcon("16-16/delete2.png"));
		// tableModel has no value until the first table reload, which then passes the real model
		// to this action.
		btnForExport = createBtn(new ActionForExport(owner,tableModel,getTitle()), 117);
		btnForExport.setIcon(createImageIcon("16-16/email.png"));
		btnForExport.setText(getMessage("Export"));

		PanelBuilder pb = new PanelBuilder();
		// These constraints lay out the search label and text field inside panelForSearch; they
		// are replaced below before the buttons are added.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		
		JPanel panelForSearch = new JPanel();
		panelForSearch.setLayout(new BoxLayout(panelForSearch,BoxLayout.LINE_AXIS));
		JLabel l = new JLabel(getMessage("QuickSeek")) ;
		l.setForeground(Color.blue);
		pb.add(l);
		tfIDOrName = new TextFieldEx();
		// Every insert or removal reloads the grid, so filtering follows each keystroke.
		tfIDOrName.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				reflashTablePanel();
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				reflashTablePanel();
			}
			@Override
			public void changedUpdate(DocumentEvent e) {
				reflashTablePanel();
			}
		});
		fixSize(tfIDOrName, new Dimension(150,0));
		pb.add(tfIDOrName);
		pb.doLayout(panelForSearch);
		
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 3), 0, 0));
		pb.add(btnSave);
		pb.add(btnCancel);
		pb.add(btnClean);
		pb.add(btnReflash);
		pb.add(btnForExport);
		pb.add(panelForSearch);
		
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		
		return panel;
	}
	
	private JPanel treePanel;
	
	/**
	 * The tree is added later by reflashTreePanel; only the fixed 150-pixel width is set here.
	 */
	private JPanel createTreePanel(){
		treePanel = new JPanel();
		fixSize(treePanel, new Dimension(150, 0));
		return treePanel;
	}
	
	/**
	 * Category node for a CaiPingDaiLei row; its pid limits the grid to dishes under it.
	 */
	private class FoodSuperTypeNode extends DefaultMutableTreeNode{
		Integer pid;
		String id;
		String name;
		
		public FoodSuperTypeNode(Integer pid, String id, String name) {
			super(String.format("%s %s", id, name));
			this.pid = pid;
			this.id = id;
			this.name = name;
		}
	}
	
	/**
	 * Sub-category node for a CaiPingXiaoLei row; its pid limits the grid to that sub-category.
	 */
	private class FoodtypeNode extends DefaultMutableTreeNode{
		Integer pid;
		String id;
		String name;
		
		public FoodtypeNode(Integer pid, String id, String name) {
			super(String.format("%s %s", id, name));
			this.pid = pid;
			this.id = id;
			this.name = name;
		}
	}

	/**
	 * Created anew by each tree reload; setBtnStatus and the table query use whichever instance is
	 * current.
	 */
	private JTree tree;
	private void reflashTreePanel(){
		new SwingWorker<Void,Void>(){
			
			List<Object[]> typeInfo;
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT dl.PID AS dlPid,\n";
				sql += "\t\tdl.CaiPingDaiLeiID AS dlID,\n";
				sql += "\t\tdl.CaiPingDaiLeiName AS dlName,\n";
				sql += "\t\txl.PID AS xlPID,\n";
				sql += "\t\txl.CaiPingXiaoLeiID AS xlID,\n";
				sql += "\t\txl.CaiPingXiaoLeiName AS xlName\n";
				sql += "FROM CaiPingXiaoLei xl\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				sql += "ORDER BY dl.CaiPingDaiLeiID ASC ,xl.CaiPingXiaoLeiID ASC\n";
				
				// The query is sorted by category and then sub-category ID, which sets the order
				// of nodes under the root.
				typeInfo = executeSqlRetList(sql);
				return null;
			}
			
			@Override
			protected void done() {
				// On failure the worker reports it and the old tree, if any, stays in place.
				if (showWorkerFailure(this)) {
					return;
				}
				DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(getMessage("MemberPriceSetting.cplb"));
				Map<Integer,FoodSuperTypeNode> superTypesNodes = new HashMap<>();
				
				// Each result row is one sub-category; the map makes sure each category node is
				// created only once, on its first row.
				for (Object[] v : typeInfo) {
					Integer dlPid = (Integer) v[0];
					String dlId = (String) v[1];
					String dlName = (String) v[2];
					Integer xlPid = (Integer) v[3];
					String xlId = (String) v[4];
					String xlName = (String) v[5];
					
					FoodSuperTypeNode superTypeNode = superTypesNodes.get(dlPid);
					if (superTypeNode == null) {
						superTypeNode = new FoodSuperTypeNode(dlPid, dlId, dlName);
						rootNode.add(superTypeNode);
						superTypesNodes.put(dlPid, superTypeNode);
					}
					superTypeNode.add(new FoodtypeNode(xlPid, xlId, xlName));
				}
				
				tree = new JTree(rootNode);
				treePanel.removeAll();
				treePanel.setLayout(new BorderLayout());
				treePanel.add(new JScrollPane(tree),BorderLayout.CENTER);
				treePanel.updateUI();
				
				// A right-click selects the node under the pointer, or the first row (the root)
				// when it lands on empty space.
				tree.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						if ((e.getModifiers()&InputEvent.BUTTON3_MASK) != 0) {
							TreePath path = tree.getPathForLocation(e.getX(), e.getY());
							if (path==null) {
								tree.setSelectionInterval(0, 0);
							}else {
								tree.setSelectionPath(path);
							}
						}
					}
				});
				
				// Clearing the search text already triggers a reload through its document
				// listener, so the direct reload is used only when the text was already empty, to
				// avoid loading twice.
				tree.addTreeSelectionListener(new TreeSelectionListener() {
					@Override
					public void valueChanged(TreeSelectionEvent e) {
						if (!tfIDOrName.getText().equals("")) {
							tfIDOrName.setText("");
						}else {
							reflashTablePanel();
						}
					}
				});
				
				// The first table load waits for the tree, because the table query reads the
				// tree's selection.
				reflashTablePanel();
			}
		}.execute();
	}
	

	private JPanel tablePanel;

	private JPanel createTablePanel(){
		tablePanel = new JPanel(new BorderLayout());
		return tablePanel;
	}
	private CommonTable table;
	private TableModel tableModel;
	/**
	 * A view over data and colNames: the trailing dish-PID element of each row is not a column,
	 * since the column count is colNames.size().
	 */
	private class TableModel extends AbstractTableModel{
		@Override
		public int getColumnCount() {
			return colNames.size();
		}
		
		@Override
		public Class<?> getColumnClass(int col) {
			// Column 3, the base price, is typed as BigDecimal, while 0–2 are text.
			if (col>2) {
				return BigDecimal.class;
			}
			return String.class;
		}
		
		@Override
		public String getColumnName(int col) {
			return colNames.get(col);
		}

		@Override
		public int getRowCount() {
			return data.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			return data.get(row)[col];
		}
		
		@Override
		public boolean isCellEditable(int row, int col) {
			// Only meal-period price columns (index 4 and up) are editable.
			return col>3;
		}
		
		@Override
		public void setValueAt(Object value, int row, int col) {
			// Writes straight into the shared row array read by SaveAction and puts the page into
			// editing mode.
			data.get(row)[col] = value;
			setBtnStatus(true);
		}
	}
	/**
	 * Column headers: four fixed ones followed by one per meal period.
	 */
	private List<String> colNames = new Vector<>();
	/**
	 * One Object[] per dish and unit as returned by the table query; replaced whole by each
	 * reload.
	 */
	private List<Object[]> data = new Vector<>();
	/**
	 * Meal periods as (name, PID) pairs in KuaiChiShiJian order; this order fixes both the price
	 * columns and how Save maps them back to PIDs.
	 */
	private List<Object[]> canDuanNames = new Vector<>();
	
	/**
	 * Reads the meal periods first, because they decide how many pivot columns the dish query has.
	 */
	private void reflashTablePanel() {
		new SwingWorker<Void,Void>(){
			List<Object[]> dataTmp;
			List<Object[]> canDuanNamesTmp; 
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT YongCanShiDuanName\n";
				sql += "       ,PID\n";
				sql += "FROM YongCanShiDuan\n";
				sql += "ORDER BY KuaiChiShiJian ASC\n";	
				canDuanNamesTmp = executeSqlRetList(sql);
				
				sql = "SELECT \tcp.CaiPingID, \n";
				sql += "\tcp.CaiPingName, \n";
				sql += "\tcp.DanWeiMing, \n";
				sql += "\tcp.JiaGe \n";
				// For each meal period, MAX(CASE …) pivots its price row into a column; a
				// dish/unit with no price there gets NULL.
				for (Object[] v : canDuanNamesTmp) {
					String canDuanName = (String) v[0];
					sql += String.format("\t,MAX(CASE WHEN mt.[YongCanShiDuanName] = '%s' THEN mp.Price \n", canDuanName);
					sql += String.format("\t\t\tELSE NULL END) AS '_%s'\n", canDuanName);
				}
				sql += ",cp.PID\n";
				// The inner UNION ALL gives a row for each extra unit in CPDanWeiJiaGe plus one
				// for the dish's default unit with its JiaGe.
				sql += "FROM ( \n";
				sql += "      SELECT cp.CaiPingID, cp.CaiPingName, cpdwjg.DanWeiMing, cpdwjg.JiaGe, cp.PingYing, cp.PID, cp.XiaoLei\n ";
				sql += "      FROM CaiPing cp\n ";
				sql += "      INNER JOIN  CPDanWeiJiaGe cpdwjg ON cpdwjg.CaiP = cp.PID\n ";
				sql += " UNION ALL\n ";
				sql += "      SELECT  cp.CaiPingID, cp.CaiPingName, cp.MoRenDanWei, cp.JiaGe, cp.PingYing, cp.PID, cp.XiaoLei\n ";
				sql += "      FROM CaiPing cp\n ";
				sql += " ) AS cp\n ";
				sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei\n";
				// Prices are matched on unit as well as dish, so each unit row shows only its own
				// prices.
				sql += "LEFT JOIN MN_CaiPinAndCanDuan mp ON mp.Cai = cp.PID AND mp.Unit = cp.DanWeiMing\n";
				sql += "LEFT JOIN YongCanShiDuan mt ON mt.PID = mp.CanDuan\n";
				
				String caiIDOrName = tfIDOrName.getText();
				// Search text "12" gives CaiPingID LIKE '12%' OR PingYing LIKE '%12%'; the doubled
				// %% in the format string becomes a single %.
				if (!"".equals(caiIDOrName)) {
					// double single quotes so the search text stays inside the SQL literal
					String escaped = caiIDOrName.replace("'", "''");
					sql += String.format("WHERE cp.CaiPingID LIKE '%s%%' OR cp.PingYing LIKE '%%%s%%'", escaped,escaped);
				}else {
					// With no search text, the selected tree node limits the rows; the root or no
					// selection adds no WHERE clause, so all dishes are shown.
					Object node = tree.getLastSelectedPathComponent();
					if (node instanceof FoodSuperTypeNode) {
						FoodSuperTypeNode stNode = (FoodSuperTypeNode) node;
						sql += String.format("WHERE dl.PID = %d", stNode.pid);
					}else if (node instanceof FoodtypeNode) {
						FoodtypeNode tNode = (FoodtypeNode) node;
						sql += String.format("WHERE xl.PID = %d", tNode.pid);
					}
				}
				sql += "GROUP BY cp.CaiPingID, cp.CaiPingName, cp.DanWeiMing, cp.PID, cp.JiaGe \n";
				sql += "ORDER BY cp.CaiPingID ASC \n";
				
				dataTmp = executeSqlRetList(sql);
				return null;
			}
			
			@Override
			protected void done() {
				// A failed query is shown and the table kept as it was.
				if (showWorkerFailure(this)) {
					return;
				}
				// The lists are swapped only after the query succeeds, so the workers and the
				// model never see a partial load.
				canDuanNames = canDuanNamesTmp;
				data = dataTmp;
				colNames.clear();
				colNames.add(getMessage("MemberPriceSetting.bm"));
				colNames.add(getMessage("MemberPriceSetting.mc"));
				colNames.add(getMessage("MemberPriceSetting.dw"));
				colNames.add(getMessage("MemberPriceSetting.jbsj"));
				for (Object[] v : canDuanNames) {
					String canDuanName = (String) v[0];
					colNames.add(canDuanName);
				}

				// A new model and table are built every time, because the number of columns
				// changes with the meal periods.
				tableModel = new TableModel();
				ActionForExport export = (ActionForExport)btnForExport.getAction();
				export.setExportFileName(getTitle());
				export.setTableModel(tableModel);
				export.setOwner(owner);
				
				table = new CommonTable(tableModel){
					@Override
					public TableCellRenderer getCellRenderer(int row, int column) {
						TableCellRenderer superRenderer = super.getCellRenderer(row, column);
						// Editable price columns keep the default renderer; the read-only columns
						// 0–3 get a grey background.
						if (column > 3) {
							return superRenderer;
						}
						DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
						renderer.setBackground(new Color(192, 192, 192));
						return renderer;
					}
					
					// Selecting a cell starts editing at once, so typing goes straight into the
					// price.
					@Override
					public void changeSelection(int rowIndex, int columnIndex,
							boolean toggle, boolean extend) {
						super.changeSelection(rowIndex, columnIndex, toggle, extend);
						editCellAt(rowIndex, columnIndex, null);
					}
				};
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				TableColumnModel cm = table.getColumnModel();
				cm.getColumn(0).setPreferredWidth(75);
				cm.getColumn(1).setPreferredWidth(150);
				cm.getColumn(2).setPreferredWidth(75);
				cm.getColumn(3).setPreferredWidth(75);
				// Price columns start at index 4 and run to the last meal-period column.
				for (int i = 4; i <colNames.size(); i++) {
					cm.getColumn(i).setPreferredWidth(100);
				}
				
				table.setRowSelectionAllowed(false);
				table.setTableForwarOrder();
				
				tablePanel.removeAll();
				tablePanel.setLayout(new BorderLayout());
				tablePanel.add(new JScrollPane(table),BorderLayout.CENTER);
				tablePanel.updateUI();
				
				// A fresh load has no pending edits, so reloading controls are re-enabled and Save
				// and Cancel are disabled.
				setBtnStatus(false);
			}
		}.execute();
	}
	
	private JButton btnSave;
	private JButton btnCancel;
	private JButton btnClean;
	private JButton btnReflash;
	
	/**
	 * While edits are pending, every control that would reload the grid (search, tree, Clear,
	 * Reload) is disabled, since a reload replaces data and would drop the edits; only Save or
	 * Cancel can leave this state.
	 */
	private void setBtnStatus(Boolean edting){
		btnSave.setEnabled(edting);
		btnCancel.setEnabled(edting);
		btnClean.setEnabled(!edting);
		btnReflash.setEnabled(!edting);
		tfIDOrName.setEnabled(!edting);
		tree.setEnabled(!edting);
	}
}
