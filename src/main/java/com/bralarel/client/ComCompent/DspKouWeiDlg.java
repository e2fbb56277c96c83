/*
 * A Swing screen for editing KouWeiLeiXing records in a grid, with one record per row, a Boolean
 * column, and up to ten KouWei names per row. Three Vectors hold the shared state: kwlxs holds the
 * rows, lxTokw holds each row's KouWei list at the same index, and kwlxsToRmv holds rows removed
 * since the last reload. reflash reloads both lists from storage and returns to view mode; Edit
 * unlocks the cells, Add and Remove change only the in-memory lists, and Save writes everything
 * back and then reloads. Save picks one of three write paths from the shop ID and the
 * GlobalFunctions checks.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.KouWei;
import com.bralarel.framework.beans.KouWeiLeiXing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * init builds the buttons and the table, and reflash uses the table and tableModel created there,
 * so init has to run before the first reflash.
 */
public class DspKouWeiDlg extends FunctionItemBase {

	/**
	 * setBtnStatus toggles these buttons together; btnEdit's enabled state also decides whether
	 * table cells can be edited.
	 */
	private JButton btnAdd, btnRmv, btnSave, btnEdit, btnCancel;
	private CommonTable table;
	private AbstractTableModel tableModel;

	public String getQXKey() {
		return "caiPingGianLi";
	}

	@Override
	protected Dimension getOwnerDialogSize() {
		return CommonFunc.getScreenMaxValidSize();
	}

	public void init() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(createTblPanel(), BorderLayout.CENTER);
	}

	/**
	 * Loads every KouWeiLeiXing, then that type's KouWei rows ordered by kouWeiID, appending them
	 * so that lxTokw index i belongs to kwlxs index i. It also clears pending removals, so a
	 * removal that was never saved is forgotten.
	 */
	public void reflash() {
		kwlxs = loadBeans("KouWeiLeiXing", null);
		// Both per-row lists are cleared before refilling; leftovers would shift the index pairing
		// between kwlxs and lxTokw.
		lxTokw.clear();
		kwlxsToRmv.clear();
		for (KouWeiLeiXing kwlx : kwlxs) {
			String whereSql = String.format(
					" where leiXing = %d order by kouWeiID", kwlx.getPID());
			List<KouWei> kws = loadBeans("KouWei", whereSql);
			lxTokw.add(kws);
		}
		setBtnStatus(false);
		tableModel.fireTableDataChanged();
		table.updateUI();
	}

	/**
	 * true gives edit mode (Add, Remove, Save and Cancel on, Edit off) and false the reverse;
	 * because isCellEditable reads btnEdit, this also switches cell editing.
	 */
	private void setBtnStatus(Boolean bEdit) {
		btnAdd.setEnabled(bEdit);
		btnRmv.setEnabled(bEdit);
		btnEdit.setEnabled(!bEdit);
		btnSave.setEnabled(bEdit);
		btnCancel.setEnabled(bEdit);
	}

	/**
	 * The buttons must be stored in the fields because setBtnStatus, isCellEditable and QuitAction
	 * read them later; the trailing glue keeps them packed to the left.
	 */
	private JPanel createBtnPanel() {
		logger.trace("enter");
		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 0, 5, 3));
		btnAdd = new JButton(new AddAction());
		btnAdd.setIcon(createImageIcon("16-16/add.png"));
		pb.add(btnAdd);
		btnRmv = new JButton(new RmvAction());
		btnRmv.setIcon(createImageIcon("16-16/delete.png"));
		pb.add(btnRmv);
		btnEdit = new JButton(new EditAction());
		btnEdit.setIcon(createImageIcon("16-16/document_edit.png"));
		pb.add(btnEdit);
		btnSave = new JButton(new SaveAction());
		btnSave.setIcon(createImageIcon("16-16/email.png"));
		pb.add(btnSave);
		btnCancel = new JButton(new CancelAction());
		pb.add(btnCancel);
		btnCancel.setIcon(createImageIcon("16-16/cancel.png"));
		pb.addHorizontalGlue();
		pb.doLayout(btnPanel);
		return btnPanel;
	}

	private JPanel createTblPanel() {
		logger.trace("enter");
		// Column names must exist before the model is built, since getColumnCount and
		// getColumnName read colNames.
		setColNames();
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableColumnModel cm = table.getColumnModel();
		// Every column is fixed at 80 px (min, max and preferred), and auto-resize is off, so the
		// 12 columns take 960 px and the scroll pane handles any overflow.
		for (int i = 0; i < cm.getColumnCount(); i++) {
			TableColumn col = cm.getColumn(i);
			int colWidth = 80;
			col.setWidth(80);
			col.setPreferredWidth(80);
			col.setMaxWidth(80);
			col.setMinWidth(80);
		}
		table.setRowSelectionAllowed(false);
		table.setTableForwarOrder();

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table));
		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
	}

	/**
	 * Twelve headers: column 0 is the type name, column 1 the Boolean flag, and columns 2 to 11
	 * are KouWei names, so column c shows KouWei index c - 2.
	 */
	private void setColNames() {
		colNames.add(getMessage("DspKouWeiDlg.kwlx"));
		colNames.add(getMessage("DspKouWeiDlg.zzdx"));
		colNames.add(getMessage("DspKouWeiDlg.kw1"));
		colNames.add(getMessage("DspKouWeiDlg.kw2"));
		colNames.add(getMessage("DspKouWeiDlg.kw3"));
		colNames.add(getMessage("DspKouWeiDlg.kw4"));
		colNames.add(getMessage("DspKouWeiDlg.kw5"));
		colNames.add(getMessage("DspKouWeiDlg.kw6"));
		colNames.add(getMessage("DspKouWeiDlg.kw7"));
		colNames.add(getMessage("DspKouWeiDlg.kw8"));
		colNames.add(getMessage("DspKouWeiDlg.kw9"));
		colNames.add(getMessage("DspKouWeiDlg.kw10"));
	}

	/**
	 * Checks rows in order and stops at the first name that is null or blank after trimming,
	 * reporting its 1-based position; for example, a blank third row reports "3". An empty list
	 * passes.
	 */
	private Boolean checkData() {
		logger.trace("enter");
		for (int i = 0; i < kwlxs.size(); i++) {
			KouWeiLeiXing kwlx = kwlxs.get(i);
			String name = kwlx.getKouWeiLeiXingName();
			if (name == null || name.trim().equals("")) {
				JOptionPane.showMessageDialog(
						owner,
						getMessageSource().getMessage("DspKouWeiDlg.kwlxNullTips",
								new String[] { String.valueOf(i + 1) }),
						getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * Validation runs first, so a new row cannot be added while an earlier row still has a blank
	 * name. The new type has no PID yet and gets ten placeholder KouWei with IDs "0" to "9", one
	 * for each name column.
	 */
	private class AddAction extends AbstractAction {
		AddAction() {
			super(getMessage("ADD"));
		}

		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			if (!checkData())
				return;
			KouWeiLeiXing kwlx = new KouWeiLeiXing();
			kwlxs.add(kwlx);
			List<KouWei> kws = new Vector<KouWei>();
			for (int i = 0; i < 10; i++) {
				KouWei kw = new KouWei();
				kw.setKouWeiID(String.valueOf(i));
				kw.setLeiXing(kwlx);
				kws.add(kw);
			}
			lxTokw.add(kws);
			tableModel.fireTableDataChanged();
		}
	}

	/**
	 * Changes only the in-memory lists; nothing is deleted from storage until Save, and Cancel
	 * brings the row back.
	 */
	private class RmvAction extends AbstractAction {
		RmvAction() {
			super(getMessage("RMV"));
		}

		public void actionPerformed(ActionEvent e) {
			int idx = table.getSelectedRow();
			if (idx == -1) {
				JOptionPane.showMessageDialog(owner,
						getMessage("DspYongCanShiDuanDlg.qingXianZe"),
						getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// Both lists lose the same index to keep them paired; the removed type moves to
			// kwlxsToRmv so Save can delete its stored record.
			lxTokw.remove(idx);
			kwlxsToRmv.add(kwlxs.remove(idx));
			tableModel.fireTableDataChanged();
		}
	}
	
	private class SaveAction extends AbstractAction {
		SaveAction() {
			super(getMessage("SAVE"));
		}

		public void actionPerformed(ActionEvent e) {
			// A blank type name aborts the whole save before anything is written.
			if (!checkData())
				return;
			
			// A null or empty shop ID skips to the final branch, which writes locally with no
			// upgrade records.
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
			if (shopID != null && !"".equals(shopID)) {
				// In this branch, stored types that were removed are deleted and each saved row
				// records an upgrade entry. Removed rows without a PID were never stored and are
				// skipped.
				if(GlobalFunctions.isZongBu(shopID)){
					for (KouWeiLeiXing kwlx : kwlxsToRmv) {
						if (kwlx.getPID() != null) {
							String className = "KouWeiLeiXing";
							if(GlobalFunctions.isNeedToUpg(className)){
								String classNameUpg = String.format("%sUpg", className);
								GlobalFunctions.insForUpgForDel(className, classNameUpg, kwlx.getPID());
							}
							deleteBean("KouWeiLeiXing", kwlx.getPID());
						}
					}
					for (int idxKwlx = 0; idxKwlx < kwlxs.size(); idxKwlx++) {
						KouWeiLeiXing kwlx = kwlxs.get(idxKwlx);
						// The id returned by saveOrUpdate is cast to Integer below to record the
						// upgrade entry for this type.
						Object id = saveOrUpdate(kwlx);
						
						String className = kwlx.getClass().getSimpleName();
						if(GlobalFunctions.isNeedToUpg(className)){
							String classNameUpg = String.format("%sUpg", className);
							Integer pid = (Integer)id;
							GlobalFunctions.insForUpg(className, classNameUpg, pid);
						}
						
						// The type's KouWei set is replaced wholesale: the deletion is recorded
						// for upgrade by where clause, all rows are deleted, then the non-blank
						// names are reinserted.
						String strWhere = String.format("leiXing = %d", kwlx.getPID());
						String className2 = "KouWei";
						
						if(GlobalFunctions.isNeedToUpg(className2)){
							String classNameUpg2 = String.format("%sUpg", className2);
							GlobalFunctions.insForUpgForDelByWhere(className2, classNameUpg2, strWhere);
						}
						
						String sql = String.format(
								"DELETE FROM KouWei WHERE leiXing = %d", kwlx.getPID());
						executeUpdateSql(sql);
						
						List<KouWei> kws = lxTokw.get(idxKwlx);
						if (kws != null) {
							// PID is cleared because the old rows were just deleted, and kouWeiID
							// becomes the list position. Blank names are skipped but still use up
							// a position, so names in kw1 and kw3 get IDs "0" and "2".
							for (int i = 0; i < kws.size(); i++) {
								KouWei kw = kws.get(i);
								kw.setPID(null);
								kw.setLeiXing(kwlx);
								kw.setKouWeiID(String.valueOf(i));
								if (isNull(kw.getKouWeiName()))
									continue;
								
								id = saveOrUpdate(kw);
								String className3 = kw.getClass().getSimpleName();
								if(GlobalFunctions.isNeedToUpg(className3)){
									String classNameUpg = String.format("%sUpg", className3);
									Integer pid = (Integer)id;
									GlobalFunctions.insForUpg(className3, classNameUpg, pid);
								}
							}
						}
					}
					// Reloading discards kwlxsToRmv and returns the screen to view mode.
					reflash();
				}else{
					// When KouWei needs upgrading, the change set is sent to the server, and local
					// storage changes only from the reply.
					String className = "KouWei";
					if(GlobalFunctions.isNeedToUpg(className)){
			    		try {
							// Only removed types that have a PID are sent; unsaved rows need no
							// server action.
							JSONArray arrKwlxsToRmv = new JSONArray();
							for (KouWeiLeiXing kwlx : kwlxsToRmv) {
								if (kwlx.getPID() != null) {
									arrKwlxsToRmv.put(kwlx.getPID());
								}
							}
							JSONArray arrKwlxF = new JSONArray();
							for (int idxKwlx = 0; idxKwlx < kwlxs.size(); idxKwlx++) {
								KouWeiLeiXing kwlx = kwlxs.get(idxKwlx);
								// arrs stays null only when the row has no KouWei list.
								JSONArray arrs = null; 
								List<KouWei> kws = lxTokw.get(idxKwlx);
								if (kws != null) {
									arrs = new JSONArray();
									for (int i = 0; i < kws.size(); i++) {
										KouWei kw = kws.get(i);
										// The beans are renumbered just as on the local paths,
										// although only the names go into the request.
										kw.setPID(null);
										kw.setLeiXing(kwlx);
										kw.setKouWeiID(String.valueOf(i));
										if (isNull(kw.getKouWeiName()))
											continue;
										arrs.put(kw.getKouWeiName());
									}
								}
								JSONObject jsonTb = new JSONObject();
								Integer kwlxPid = kwlx.getPID();
								JSONObject jsonSun = new JSONObject();
								
								jsonTb = GlobalFunctions.getJsonByBean(kwlx);
								jsonSun.put("Kwlxs", jsonTb);
								// org.json drops a key whose value is null, so a new type without
								// a PID is sent with no KwlxPid key.
								jsonSun.put("KwlxPid", kwlxPid);
								jsonSun.put("Kwmcs", arrs);
								arrKwlxF.put(jsonSun);
							}
							
							CardHttpClient client = new CardHttpClient();
							JSONObject json = new JSONObject();
							json.put("Cmd", "FDXGCPKW");
							json.put("ShopID", shopID);
							json.put("KwlxF", arrKwlxF);
							json.put("KwlxsToRmv", arrKwlxsToRmv);
							json.put("TblName", className);
							String entityBody = json.toString();
							
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							// On a non-200 status this returns before the reflash below, so the
							// edits and pending removals stay in memory and edit mode remains.
							if (status.getStatusCode() != HttpStatus.SC_OK) {
								return;
							}
				
							HttpEntity responseEntity = response.getEntity();
				
							if (responseEntity != null) {
								// The entity is buffered before EntityUtils.toString reads it as a
								// string.
								BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
				
								String responseBody = EntityUtils.toString(entity);
								resposeJson = new JSONObject(responseBody);
								// A missing Code key throws here, which lands in the catch and
								// shows the connection-failure message.
								rpCode = resposeJson.getString("Code");
								if (resposeJson != null) {
									// 请求成功
									if ("1".equals(rpCode)) {
										// The reply's Bills is applied locally: listed PIDs are
										// deleted, then each type is inserted when KwlxPid is null
										// or absent and updated otherwise. Its old KouWei rows are
										// deleted, and each Kwmcs element is read as a JSON object
										// and inserted.
										JSONObject bills = resposeJson.getJSONObject("Bills");
										
										JSONArray arrKwlxs = bills.getJSONArray("KwlxF");
										JSONArray arrKwlxsToRmvs = bills.getJSONArray("KwlxsToRmv");
										logger.error(arrKwlxs.toString());
										for (int i = 0; i < arrKwlxsToRmvs.length(); i++) {
											Integer kwlxPid = (Integer) arrKwlxsToRmvs.getInt(i);
											spring.deleteBean("KouWeiLeiXing", kwlxPid);
										}
										for (int idxKwlx = 0; idxKwlx < arrKwlxs.length(); idxKwlx++) {
											JSONObject jsonSun = arrKwlxs.getJSONObject(idxKwlx);
											JSONObject kwlx =  jsonSun.getJSONObject("Kwlxs");
											Integer kwlxPid = null;
											if(!jsonSun.isNull("KwlxPid")){
												kwlxPid = jsonSun.getInt("KwlxPid");
											}
											JSONArray arrKws = jsonSun.getJSONArray("Kwmcs");
											if (jsonSun.isNull("KwlxPid")) {
												GlobalFunctions.insSqlByBean("KouWeiLeiXing", kwlx);
											}else{
												GlobalFunctions.updSqlByBean("KouWeiLeiXing", kwlx);
											}
											
											if (kwlxPid != null) {
												String sql = String.format(
														"DELETE FROM KouWei WHERE leiXing = %d", kwlxPid);
												executeUpdateSql(sql);
											} 
											for (int i = 0; i < arrKws.length(); i++){
												JSONObject jsonKw = arrKws.getJSONObject(i);
												GlobalFunctions.insSqlByBean("KouWei", jsonKw);
											}
										}
									}else if("0".equals(rpCode)){
										// Code "0" shows the server's Detail text; any other code
										// changes nothing locally.
										JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
									}
								}
							}
			    		} catch (Exception e2){
			    			// Any exception in the request or the reply handling ends up here and
			    			// is reported as a connection failure; the reflash after it still
			    			// discards local edits.
			    			logger.error(StackTraceToString.getExceptionTrace(e2));
							String strMsg = getMessage("WebConnFailTips");
							JOptionPane.showMessageDialog(owner, strMsg);
			    		}
			    	
						// This is reached after success, code "0", other codes, a missing entity
						// or an exception, but not after a non-200 status.
						reflash();
						return;
					}
					
					
					// This path follows the same write steps as the head-office branch, but
					// records no upgrade entries.
					for (KouWeiLeiXing kwlx : kwlxsToRmv) {
						if (kwlx.getPID() != null) {
							deleteBean("KouWeiLeiXing", kwlx.getPID());
						}
					}
					for (int idxKwlx = 0; idxKwlx < kwlxs.size(); idxKwlx++) {
						KouWeiLeiXing kwlx = kwlxs.get(idxKwlx);
						saveOrUpdate(kwlx);
						String sql = String.format(
								"DELETE FROM KouWei WHERE leiXing = %d", kwlx.getPID());
						executeUpdateSql(sql);
						
						List<KouWei> kws = lxTokw.get(idxKwlx);
						if (kws != null) {
							for (int i = 0; i < kws.size(); i++) {
								KouWei kw = kws.get(i);
								kw.setPID(null);
								kw.setLeiXing(kwlx);
								kw.setKouWeiID(String.valueOf(i));
								if (isNull(kw.getKouWeiName()))
									continue;
								
								saveOrUpdate(kw);
							}
						}
					}
					
					reflash();
				}
			}else{
				// With no shop ID, writes are plain local writes with the same
				// delete-then-reinsert handling of KouWei rows.
				for (KouWeiLeiXing kwlx : kwlxsToRmv) {
					if (kwlx.getPID() != null) {
						deleteBean("KouWeiLeiXing", kwlx.getPID());
					}
				}
				for (int idxKwlx = 0; idxKwlx < kwlxs.size(); idxKwlx++) {
					KouWeiLeiXing kwlx = kwlxs.get(idxKwlx);
					saveOrUpdate(kwlx);
					String sql = String.format(
							"DELETE FROM KouWei WHERE leiXing = %d", kwlx.getPID());
					executeUpdateSql(sql);
					List<KouWei> kws = lxTokw.get(idxKwlx);
					if (kws != null) {	
						for (int i = 0; i < kws.size(); i++) {
							KouWei kw = kws.get(i);
							kw.setPID(null);
							kw.setLeiXing(kwlx);
							kw.setKouWeiID(String.valueOf(i));
							if (isNull(kw.getKouWeiName()))
								continue;
							
							saveOrUpdate(kw);
						}
					}
				}
				reflash();
			}
		}
	}

	private class EditAction extends AbstractAction {
		EditAction() {
			super(getMessage("EDIT"));
		}

		/**
		 * Only unlocks editing; no data is loaded or changed.
		 */
		public void actionPerformed(ActionEvent e) {
			setBtnStatus(true);
		}
	}

	private class CancelAction extends AbstractAction {
		CancelAction() {
			super(getMessage("Cancel"));
		}

		/**
		 * Reloading drops every unsaved change, including pending removals and rows that were
		 * added.
		 */
		public void actionPerformed(ActionEvent e) {
			reflash();
		}
	}

	/**
	 * In edit mode it asks before closing; choice 0 (YES) runs Save synchronously through doClick,
	 * while NO or closing the dialog (-1) skips the save. close runs in every case.
	 */
	private class QuitAction extends AbstractAction {
		QuitAction() {
			super(getMessage("Close"));
		}

		public void actionPerformed(ActionEvent e) {
			if (btnSave.isEnabled()) {
				Object[] options = { getMessage("YES"), getMessage("NO") };
				if (0 == JOptionPane.showOptionDialog(owner,
						getMessage("ShiFuoBaoCun"), getMessage("Warning"),
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE, null, options,
						options[JOptionPane.NO_OPTION])) {
					btnSave.doClick();
				}
			}
			close();
		}
	}

	/**
	 * The model keeps no cells of its own; every call reads or writes kwlxs and lxTokw, and the
	 * row count is kwlxs.size().
	 */
	class TableModel extends DefaultTableModel {
		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		@Override
		public String getColumnName(int col) {
			return colNames.get(col);
		}

		@Override
		public Class<?> getColumnClass(int col) {
			// Column 1 is declared Boolean so JTable renders and edits it as a checkbox.
			if (col == 1)
				return Boolean.class;
			return String.class;
		}

		@Override
		public int getRowCount() {
			return kwlxs.size();
		}

		/**
		 * Columns from 2 on map to KouWei index col - 2; an index past the list's end shows a
		 * blank cell. For example, column 5 reads index 3, which is null when the list holds three
		 * entries.
		 */
		@Override
		public Object getValueAt(int row, int col) {
			if (row >= kwlxs.size())
				return null;
			KouWeiLeiXing kwlx = kwlxs.get(row);
			if (col == 0) {
				return kwlx.getKouWeiLeiXingName();
			} else if (col == 1) {
				return kwlx.getZhiChiDuoXian();
			} else {
				List<KouWei> kws = lxTokw.get(row);
				if (kws == null)
					return null;
				int idx = col - 2;
				if (idx >= kws.size())
					return null;
				return kws.get(idx).getKouWeiName();
			}
		}

		/**
		 * Null values are ignored. Editing a name column past the list's end first appends
		 * placeholders numbered by position: with two entries, editing column 6 (index 4) adds
		 * entries 2, 3 and 4.
		 */
		@Override
		public void setValueAt(Object value, int row, int col) {
			logger.trace("enter");
			if (null == value)
				return;
			if (row >= kwlxs.size())
				return;
			KouWeiLeiXing kwlx = kwlxs.get(row);
			if (col == 0) {
				kwlx.setKouWeiLeiXingName((String) value);
			} else if (col == 1) {
				kwlx.setZhiChiDuoXian((Boolean) value);
			} else {
				List<KouWei> kws = lxTokw.get(row);
				if (kws == null)
					return;
				int idx = col - 2;
				if (idx >= kws.size()) {
					for (int iTmp = kws.size(); iTmp <= idx; iTmp++) {
						KouWei kw = new KouWei();
						kw.setLeiXing(kwlx);
						kw.setKouWeiID(String.valueOf(iTmp));
						kws.add(kw);
					}
				}
				kws.get(idx).setKouWeiName((String) value);
				fireTableCellUpdated(row, col);
			}
		}

		/**
		 * All cells share one rule: they are editable exactly while Edit is disabled, that is, in
		 * edit mode.
		 */
		@Override
		public boolean isCellEditable(int row, int col) {
			return !btnEdit.isEnabled();
		}
	}

	private List<String> colNames = new Vector<String>();

	/**
	 * Table rows in display order; this is also the order Save writes them.
	 */
	private List<KouWeiLeiXing> kwlxs = new Vector<KouWeiLeiXing>();
	/**
	 * Types removed since the last reload, waiting for Save to delete their stored records.
	 */
	private List<KouWeiLeiXing> kwlxsToRmv = new Vector<KouWeiLeiXing>();
	/**
	 * KouWei lists paired by index with kwlxs; every add or remove must touch both lists at the
	 * same index.
	 */
	private List<List<KouWei>> lxTokw = new Vector<List<KouWei>>();
}
