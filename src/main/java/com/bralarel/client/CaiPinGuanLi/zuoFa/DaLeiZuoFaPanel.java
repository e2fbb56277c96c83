/*
 * Shows two linked tables for editing cooking methods grouped by dish category: a category table
 * with three editable flag columns, and a read-only table of the methods of the selected category.
 * reflash loads the categories in a SwingWorker and selects the first row, and that selection
 * event loads the matching methods through the private reflashZuoFaPanel. The add, modify, remove
 * and import buttons open dialogs or delete rows, then reload the method table. Flag edits and
 * deletes take one of three paths by the configured shop ID: local only, local plus an upgrade
 * record, or a server request whose "Code" reply decides whether the local write happens.
 */
package com.bralarel.client.CaiPinGuanLi.zuoFa;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.CaiPingDaiLei;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DaLeiZuoFaPanel extends JPanel {

	/**
	 * The owner object must be stored before init runs, because building the method table reads
	 * its appModel and message lookup.
	 */
	public DaLeiZuoFaPanel(DspCaiPingZuoFa dspCaiPingZuoFa) {
		this.dspCaiPingZuoFa = dspCaiPingZuoFa;
		init();
	}

	private void init() {
		PanelBuilder pb = new PanelBuilder();
		// The category panel gets weightx 0 and the method panel weightx 1.0, so extra width goes
		// to the method table.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 3, 0, 0), 0, 0));
		pb.add(crtTypePanel());
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 3, 0, 0), 0, 0));
		pb.add(crtZuoFaPanel());
		pb.doLayout(this);
	}

	/**
	 * Delegates to the Spring adapter with a WHERE clause; setValueAt uses it to fetch the
	 * category bean it sends to the server.
	 */
	protected Object loadBean(String className, String whereSql) {
		return SpringContextAdapter.getInstance().loadBean(className, whereSql);
	}

	public void reflash() {
		// The query runs off the event thread; done() runs on it, so dlData is replaced and the
		// table notified only on the Swing thread.
		new SwingWorker<Void, Void>() {
			List<Object[]> dataTmp;

			@Override
			protected Void doInBackground() throws Exception {
				try {

					// Each result row has the layout [PID, name, NoShowZuoFa, BuJiChengTYZF,
					// BuKeDuoXuan]; DLTableModel reads column c from index c+1.
					String sql = "";
					sql += "SELECT [PID]\n";
					sql += "       ,[CaiPingDaiLeiName]\n";
					sql += "       ,[NoShowZuoFa]\n";
					sql += "       ,[BuJiChengTYZF]\n";
					sql += "       ,[BuKeDuoXuan]\n";
					sql += "FROM CaiPingDaiLei\n";
					sql += "ORDER BY [CaiPingDaiLeiID] ASC";

					dataTmp = dspCaiPingZuoFa.executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					// A failed query is logged and shown as an empty category list rather than
					// leaving the old rows.
					dataTmp = new Vector<Object[]>();
				}

				return null;
			}

			@Override
			protected void done() {
				dlData = dataTmp;
				dlTableModel.fireTableDataChanged();

				// With no categories, the method table is cleared explicitly. Otherwise selecting
				// row 0 fires the selection listener, which loads that category's methods.
				if (dlData.isEmpty()) {
					reflashZuoFaPanel(null, null);
				} else {
					dlTable.getSelectionModel().setSelectionInterval(0, 0);
				}
			}
		}.execute();
	}

	/**
	 * 刷新作法面板
	 */
	public void reflashZuoFaPanel(Integer zfPID) {
		// With no category row selected, the method table is cleared.
		int idx = dlTable.getSelectedRow();
		// Element 0 of a category row is its PID; zfPID is the method to reselect once the reload
		// finishes.
		reflashZuoFaPanel(idx == -1 ? null : (Integer) dlData.get(idx)[0], zfPID);
	}

	/**
	 * @param tyzfTypePid
	 */
	private void reflashZuoFaPanel(Integer tyzfTypePid, final Integer seletcPid) {

		new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {

				// A null category skips the query, so done() installs the initial empty dataTmp
				// and the method table is emptied.
				if (tyzfTypePid == null)
					return null;

				try {

					String sql = "";
					sql += "SELECT CaiPingZuoFaName\n";
					sql += "       ,JiaGe\n";
					sql += "       ,ChengBenJiaGe\n";
					sql += "       ,ShiFuoChenYuShuLiang\n";
					sql += "       ,MulSelfAmount\n";
					sql += "       ,CanYiDaZhe\n";
					sql += "       ,ShouQiFuWuWei\n";
					// The department and print-department columns are added only outside
					// HOTEL_EASY, matching the headers built in crtZuoFaPanel. The joins stay in
					// the SQL either way.
					if (dspCaiPingZuoFa.appModel != AppModel.HOTEL_EASY) {
						sql += "       ,Department.DepartmentName\n";
						sql += "       ,cpbm.Name cpbmName\n";
					}
					sql += "       ,Unit\n";
					sql += "       ,CaiPingZuoFaName2\n";
					sql += "       ,CaiPingZuoFaName3\n";
					// The method PID is always the last column. Rows have 11 values in HOTEL_EASY
					// and 13 otherwise, so callers read it as row[length - 1].
					sql += "       ,CaiPingZuoFa.PID\n";
					sql += "FROM CaiPingZuoFa\n";
					sql += "LEFT JOIN Department ON CaiPingZuoFa.BuMen = Department.PID\n";
					sql += "LEFT JOIN Prn_Department cpbm ON CaiPingZuoFa.ChuPingBuMen = cpbm.PID\n";
					sql += String.format("WHERE CaiDaLei = %d", tyzfTypePid);
					

					dataTmp = dspCaiPingZuoFa.executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}

				return null;
			}

			@Override
			protected void done() {
				data = dataTmp;
				tableModel.fireTableDataChanged();

				// Only when a PID is given is a row reselected and scrolled into view; otherwise
				// the reloaded table has no selection.
				if (seletcPid != null) {
					for (int i = 0; i < data.size(); i++) {
						Object[] zfObj = data.get(i);

						Integer pidInTable = (Integer) zfObj[zfObj.length - 1];
						if (seletcPid.compareTo(pidInTable) == 0) {
							table.getSelectionModel().setSelectionInterval(i,
									i);

							// 滚动到指定行
							Rectangle rect = table.getCellRect(i, 0, true);
							table.scrollRectToVisible(rect);
							break;
						}
					}
				}
			}

			// Starts as an empty list so that the null-category and failure paths both hand done()
			// an empty result.
			List<Object[]> dataTmp = new Vector<Object[]>();
		}.execute();
	}

	/**
	 * 创建菜品大类面板
	 * 
	 * @return
	 */
	private JPanel crtTypePanel() {
		dlTableModel = new DLTableModel();
		dlTable = new CommonTable(dlTableModel);

		// Adjusting events are skipped so that a drag selection loads the methods once. A cleared
		// selection (-1) leaves the method table as it was.
		dlTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					@Override
					public void valueChanged(ListSelectionEvent e) {
						if (e.getValueIsAdjusting())
							return;

						int idx = dlTable.getSelectedRow();
						if (idx != -1) {
							reflashZuoFaPanel((Integer) dlData.get(idx)[0],
									null);
						}
					}
				});

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(dlTable), BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("DspCaiPingZuoFa.DaLei")));
		// Fixes the category panel at a width of 400 so the method panel takes the rest.
		PopDlgBase.fixSize(panel, new Dimension(400, 0));
		return panel;
	}

	/**
	 * @return
	 */
	private JPanel crtZuoFaPanel() {
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 3, 0, 0), 0, 0));
		// Buttons are laid out in the order add, modify, remove, import; btnMod is kept so the
		// double-click handler can reuse it.
		pb.add(new JButton(new AddZuoFaAction()));
		JButton btnMod = new JButton(new ModZuoFaAction());
		pb.add(btnMod);
		pb.add(new JButton(new RmvZuoFaAction()));
		pb.add(new JButton(new ImportAction()));

		pb.addHorizontalGlue();

		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(btnPanel);

		// colNames is filled before TableModel is created, because the model takes its column
		// count and headers from this list. The method PID gets no header, so it is never
		// displayed.
		Obj obj = IWD.getInstance().getObjByName("CaiPingZuoFa");
		colNames.add(obj.getAttrByName("CaiPingZuoFaName").getDspName());
		colNames.add(obj.getAttrByName("JiaGe").getDspName());
		colNames.add(obj.getAttrByName("ChengBenJiaGe").getDspName());
		colNames.add(obj.getAttrByName("ShiFuoChenYuShuLiang").getDspName());
		colNames.add(obj.getAttrByName("MulSelfAmount").getDspName());
		colNames.add(obj.getAttrByName("CanYiDaZhe").getDspName());
		colNames.add(obj.getAttrByName("ShouQiFuWuWei").getDspName());
		if (dspCaiPingZuoFa.appModel != AppModel.HOTEL_EASY) {
			colNames.add(obj.getAttrByName("BuMen").getDspName());
			colNames.add(obj.getAttrByName("ChuPingBuMen").getDspName());
		}
		colNames.add(obj.getAttrByName("Unit").getDspName());
		colNames.add(obj.getAttrByName("CaiPingZuoFaName2").getDspName());
		colNames.add(obj.getAttrByName("CaiPingZuoFaName3").getDspName());
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e) {
				// A left-button double-click goes through btnMod.doClick, so it runs the same
				// selection check and dialog as the modify button.
				if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 && e.getClickCount() > 1)
					btnMod.doClick();
			}
			
		});
		
		TableColumnModel cm = table.getColumnModel();
		// Widths are set for columns 0 to 9, all of which exist in both modes: 7 + 3 = 10 columns
		// in HOTEL_EASY, and 7 + 2 + 3 = 12 otherwise, where columns 10 and 11 keep their default
		// width.
		cm.getColumn(0).setPreferredWidth(150);
		cm.getColumn(1).setPreferredWidth(80);
		cm.getColumn(2).setPreferredWidth(80);
		cm.getColumn(3).setPreferredWidth(140);
		cm.getColumn(4).setPreferredWidth(140);
		cm.getColumn(5).setPreferredWidth(100);
		cm.getColumn(6).setPreferredWidth(100);
		cm.getColumn(7).setPreferredWidth(120);
		cm.getColumn(8).setPreferredWidth(120);
		cm.getColumn(9).setPreferredWidth(120);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(obj.getDspName()));
		panel.add(btnPanel, BorderLayout.NORTH);
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * @param sql
	 */
	private void executeUpdateSql(String sql) {
		dspCaiPingZuoFa.executeUpdateSql(sql);
	}

	/**
	 * @param key
	 * @return
	 */
	private String getMessage(String key) {
		return dspCaiPingZuoFa.getMessage(key);
	}

	/**
	 * @return
	 */
	public CommonTable getTable() {
		return table;
	}

	/**
	 * Returns the live method list that backs the table, not a copy; the actions index it by
	 * selected row.
	 */
	public List<Object[]> getData() {
		return data;
	}

	private class AddZuoFaAction extends AbstractAction {

		public AddZuoFaAction() {
			super(getMessage("ADD"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Adding a method requires a selected category, whose PID is passed to the dialog as
			// the parent.
			int idxTyzfType = dlTable.getSelectedRow();

			if (idxTyzfType == -1) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner,
						getMessage("DspCaiLeiDlg.xzlb"), getMessage("Tips"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			AddCaiPingZuoFa dlg = new AddCaiPingZuoFa(dspCaiPingZuoFa.owner);
			dlg.setMessageSource(dspCaiPingZuoFa.getMessageSource());
			dlg.setSessionFactory(dspCaiPingZuoFa.getSessionFactory());
			dlg.setIwd(IWD.getInstance());
			dlg.setDspDspCaiPingZuoFaDlg(dspCaiPingZuoFa);
			// ZfType.DL and this panel are passed to the dialog so it knows the method belongs to
			// a category.
			dlg.setFoodTypeFlag(DspCaiPingZuoFa.ZfType.DL);
			dlg.setDaLeiZuoFaPanel(DaLeiZuoFaPanel.this);
			dlg.setObj(IWD.getInstance().getObjByName("CaiPingZuoFa"));
			if (idxTyzfType != -1)
				dlg.setDlPid((Integer) dlData.get(idxTyzfType)[0]);
			dlg.init();
			dlg.setVisible(true);

		}
	}

	private class ModZuoFaAction extends AbstractAction {

		public ModZuoFaAction() {
			super(getMessage("MOD"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {

			// Only the first selected row is edited, even when several are selected.
			int[] selectedRows = getTable().getSelectedRows();

			if (selectedRows.length == 0) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner,
						getMessage("PleaseSelectObjectToModify"),
						getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			ModCaiPingZuoFa dlg = new ModCaiPingZuoFa(dspCaiPingZuoFa.owner);
			dlg.setIwd(IWD.getInstance());
			dlg.setObj(IWD.getInstance().getObjByName("CaiPingZuoFa"));
			dlg.setMessageSource(dspCaiPingZuoFa.getMessageSource());
			dlg.setiDCardManager(dspCaiPingZuoFa.getIDCardManager());
			dlg.setSessionFactory(dspCaiPingZuoFa.getSessionFactory());
			dlg.setDspDspCaiPingZuoFaDlg(dspCaiPingZuoFa);
			dlg.setFoodTypeFlag(DspCaiPingZuoFa.ZfType.DL);
			dlg.setDaLeiZuoFaPanel(DaLeiZuoFaPanel.this);
			dlg.init();

			Object[] currObj = getData().get(selectedRows[0]);
			// The dialog loads the method by the PID taken from the last element of the row.
			dlg.reflash((Integer) currObj[currObj.length - 1]);
			dlg.setVisible(true);
		}
	}

	private class RmvZuoFaAction extends AbstractAction {

		public RmvZuoFaAction() {
			super(getMessage("RMV"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {

			int[] selectedRows = getTable().getSelectedRows();

			if (selectedRows.length == 0) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner,
						getMessage("PleaseSelectObjectToRemove"),
						getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// Only option 0 (YES) continues; NO or closing the dialog returns without deleting.
			Object[] options = { getMessage("YES"), getMessage("NO") };
			if (0 != JOptionPane.showOptionDialog(dspCaiPingZuoFa.owner,
					getMessage("ConfirmToDelete"), getMessage("Warning"),
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
					null, options, options[0]))
				return;

			// An empty shop ID deletes locally. A head-office ID also writes an upgrade record for
			// each PID. Any other ID asks the server first whenever isNeedToUpg holds.
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if (shopID == null || "".equals(shopID))
			{

				for (int i = 0; i < selectedRows.length; i++) {

					Object[] currObj = getData().get(selectedRows[i]);
					Integer pid = (Integer) currObj[currObj.length - 1];
					spring.deleteBean("CaiPingZuoFa", pid);
				}
			}
			else if (GlobalFunctions.isZongBu(shopID))
			{
				for (int i = 0; i < selectedRows.length; i++) {

					Object[] currObj = getData().get(selectedRows[i]);
					Integer pid = (Integer) currObj[currObj.length - 1];
					String className = "CaiPingZuoFa";
					if (GlobalFunctions.isNeedToUpg(className)) {
						// The upgrade table name is the class name plus "Upg", e.g.
						// "CaiPingZuoFaUpg"; the record is written before deleteBean, while the
						// row still exists.
						String classNameUpg = String.format("%sUpg", className);
						GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
					}

					spring.deleteBean("CaiPingZuoFa", pid);
				}
			
			}else
			{
				String className = "CaiPingZuoFa";
				if (GlobalFunctions.isNeedToUpg(className)) {
					// Every selected PID goes into one request with the command FDQQSCBYPIDS, so
					// the server accepts or rejects the whole batch.
					JSONArray arrs = new JSONArray();
					for (int i = 0; i < selectedRows.length; i++) {
						Object[] currObj = getData().get(selectedRows[i]);
						Integer pid = (Integer) currObj[currObj.length - 1];							
						arrs.put(pid);
					}							
					CardHttpClient client = new CardHttpClient();
					JSONObject json = new JSONObject();
					try {
						json.put("Cmd", "FDQQSCBYPIDS");
						json.put("ShopID", shopID);
						json.put("Pids", arrs);
						json.put("TblName",className);
						String entityBody = json.toString();
						String rpCode = "";
						JSONObject resposeJson = null;

						HttpResponse response = client.makeRequest(entityBody);
						StatusLine status = response.getStatusLine();
						// A non-200 reply says the server failed and returns before the refresh at
						// the end, so nothing is deleted and the table is not reloaded.
						if (status.getStatusCode() != HttpStatus.SC_OK) {
							JOptionPane.showMessageDialog(DaLeiZuoFaPanel.this.getParent(), "服务端连接失败，请检查网络连接！谢谢");
							return;
						}

						HttpEntity responseEntity = response.getEntity();

						if (responseEntity != null) {
							BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
							String responseBody = EntityUtils.toString(entity);
							resposeJson = new JSONObject(responseBody);
							// getString throws when "Code" is missing, which lands in the catch
							// block and shows the connection message without deleting anything.
							rpCode = resposeJson.getString("Code");

							if (resposeJson != null) {
								// Rows are deleted locally only when the server replies "1"; on
								// "0" its "Detail" text is shown and nothing is deleted.
								if ("1".equals(rpCode)) {
									for(int i=0;i<selectedRows.length;i++)
									{
										Object[] currObj = getData().get(selectedRows[i]);
										Integer pid = (Integer) currObj[currObj.length - 1];
										spring.deleteBean("CaiPingZuoFa", pid);
									}
									

									
								} else if ("0".equals(rpCode)) {
									JOptionPane.showMessageDialog(
											DaLeiZuoFaPanel.this.getParent(),
											resposeJson.getString("Detail"));
								}
							}
						}
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
						String strMsg = "服务端连接失败，请检查网络连接！谢谢";
						JOptionPane.showMessageDialog(
								DaLeiZuoFaPanel.this.getParent(), strMsg);
					}
				
				}else
				{
					// Branch shops whose table needs no upgrade sync delete locally, as the
					// no-shop path does.
					for (int i = 0; i < selectedRows.length; i++) {
						Object[] currObj = getData().get(selectedRows[i]);
						Integer pid = (Integer) currObj[currObj.length - 1];
						spring.deleteBean("CaiPingZuoFa", pid);
					}		
				}
			
			}

			// Reloads the methods of the still-selected category without reselecting a row.
			reflashZuoFaPanel(null);
		}
	}

	/** 大类表格模型 */
	private class DLTableModel extends AbstractTableModel {
		public int getColumnCount() {
			return 4;
		}

		public Class<?> getColumnClass(int col) {
			if (col == 0)
				return String.class;
			// Columns 1 to 3 are Boolean so the table draws them as check boxes that can be
			// toggled.
			return Boolean.class;
		}

		public String getColumnName(int col) {
			if (col == 0)
				return getMessage("DspCaiPingZuoFa.DaLei");
			else if (col == 1)
				return getMessage("DspCaiPingZuoFa.CaiLeiBZDSXZF");
			else if(col == 2) return getMessage("DspCaiPingZuoFa.baoHanTY");
			else if(col == 3) return getMessage("DspCaiPingZuoFa.BuKeDuoXuan");
			return null;
		}

		public int getRowCount() {
			return dlData.size();
		}

		public Object getValueAt(int row, int col) {
			// col + 1 skips the PID at index 0. A null flag shows as false, and only the byte 1
			// shows as true.
			Object value = dlData.get(row)[col + 1];
			if (col != 0) {
				Byte b = (Byte) value;
				if (b == null)
					return false;
				return b == 1;
			}
			return value;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// aValue is ignored and the stored flag is toggled: null or 0 becomes 1, anything else
			// becomes 0. The cached row changes before any SQL runs and is restored if the server
			// does not accept the change.
			Integer ftPid = (Integer) dlData.get(rowIndex)[0];
			Byte oldVal = (Byte) dlData.get(rowIndex)[columnIndex + 1];
			Byte prevVal = oldVal;
			if (oldVal == null || oldVal == 0)
				oldVal = (byte) 1;
			else
				oldVal = (byte) 0;
			// For example, a stored null or 0 becomes 1, and a stored 1 becomes 0. The value
			// written here is the one used in the SQL and the bean below.
			dlData.get(rowIndex)[columnIndex + 1] = oldVal;

			String sql = "";
			sql += "UPDATE CaiPingDaiLei\n";
			// Table columns 1, 2 and 3 map to NoShowZuoFa, BuJiChengTYZF and BuKeDuoXuan
			// respectively.
			if (columnIndex == 1)
				sql += String.format("SET NoShowZuoFa = %d\n", oldVal);
			else if(columnIndex == 2)
				sql += String.format("SET BuJiChengTYZF = %d\n", oldVal);
			else if(columnIndex == 3)
				sql += String.format("SET BuKeDuoXuan = %d\n", oldVal);
			else return;

			sql += String.format("WHERE PID = %d \n", ftPid);
			
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if (shopID == null || "".equals(shopID))
			{
				executeUpdateSql(sql);
			}
			else if (GlobalFunctions.isZongBu(shopID))
			{
				executeUpdateSql(sql);
				String className = "CaiPingDaiLei";
				if (GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = ftPid;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				}
				
			}
			else{
				String className = "CaiPingDaiLei";
				if (GlobalFunctions.isNeedToUpg(className)) {
					// The bean is reloaded from the database and given the toggled value, so the
					// server receives the whole category record under "Zlxgs" with the command
					// FDQQXGZL.
					String whereSql = String.format("WHERE PID=%d", ftPid);
					CaiPingDaiLei curBean = (CaiPingDaiLei) loadBean(className,whereSql);
					if(columnIndex == 1)
						curBean.setNoShowZuoFa(oldVal == 1);
					else if(columnIndex == 2)
						curBean.setBuJiChengTYZF(oldVal == 1);
					else
						curBean.setBuKeDuoXuan(oldVal == 1);
					
					CardHttpClient client = new CardHttpClient();
					JSONObject json = new JSONObject();
					// Stays false on a "0" reply, a missing entity or an exception, and any of
					// these restores the previous cached value below.
					boolean updated = false;
					try {
						JSONObject jsonTb = new JSONObject();
						jsonTb = GlobalFunctions.getJsonByBean(curBean);
						json.put("Cmd", "FDQQXGZL");
						json.put("ShopID", shopID);
						json.put("Zlxgs", jsonTb);
						json.put("TblName",className);
						String entityBody = json.toString();
						String rpCode = "";
						JSONObject resposeJson = null;

						HttpResponse response = client.makeRequest(entityBody);
						StatusLine status = response.getStatusLine();
						// A non-200 reply says the server failed and returns here, which skips both
						// the local write and fireTableCellUpdated.
						if (status.getStatusCode() != HttpStatus.SC_OK) {
							JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, "服务端连接失败，请检查网络连接！谢谢");
							dlData.get(rowIndex)[columnIndex + 1] = prevVal;
							return;
						}

						HttpEntity responseEntity = response.getEntity();

						if (responseEntity != null) {
							BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
							String responseBody = EntityUtils.toString(entity);
							resposeJson = new JSONObject(responseBody);
							rpCode = resposeJson.getString("Code");

							if (resposeJson != null) {
								// The local UPDATE runs only after the server replies "1", so
								// local data never moves ahead of a rejected change.
								if ("1".equals(rpCode)) {
									executeUpdateSql(sql);
									updated = true;

									
								} else if ("0".equals(rpCode)) {
									JOptionPane.showMessageDialog(
											dspCaiPingZuoFa.owner,
											resposeJson.getString("Detail"));
								}
							}
						}
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
						String strMsg = "服务端连接失败，请检查网络连接！谢谢";
						JOptionPane.showMessageDialog(
								dspCaiPingZuoFa.owner, strMsg);
					}
					// The local cache goes back to prevVal whenever the server did not accept the
					// change, so the check box reverts.
					if (!updated)
						dlData.get(rowIndex)[columnIndex + 1] = prevVal;
					
					
				}else
				{
					// Branch shops whose table needs no upgrade sync update locally only.
					executeUpdateSql(sql);
				}
			}

			// Fired after success and after a revert, so the cell always redraws from the current
			// cached value.
			fireTableCellUpdated(rowIndex, columnIndex);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the three flag columns are editable; the category name is not.
			return columnIndex != 0;
		}
	}

	/** 作法表格模型 */
	private class TableModel extends AbstractTableModel {
		public int getColumnCount() {
			// The count comes from colNames, so the trailing PID in each data row is never exposed
			// as a column.
			return colNames.size();
		}

		public Class<?> getColumnClass(int col) {
			// Columns 3 to 6 hold ShiFuoChenYuShuLiang, MulSelfAmount, CanYiDaZhe and
			// ShouQiFuWuWei, shown as read-only check boxes.
			if (col == 3 || col == 4 || col == 5 || col == 6)
				return Boolean.class;

			return super.getColumnClass(col);
		}

		public String getColumnName(int column) {
			return colNames.get(column);
		}

		public int getRowCount() {
			return getData().size();
		}

		public Object getValueAt(int row, int col) {
			Object value = getData().get(row)[col];

			// Any Byte value becomes a Boolean that is true only for 1; a null value is returned
			// as null.
			if (value instanceof Byte) {
				return ((Byte) value).byteValue() == 1;
			}

			return value;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

	private class ImportAction extends AbstractAction {
		/**
		 * The dialog is built once, on the first click, and reused after that.
		 */
		private ImportZuoFaDlg importZuoFaDlg;

		public ImportAction() {
			super(getMessage("DspCaiPingZuoFa.import")); // 导入
		}

		public void actionPerformed(ActionEvent arg0) {
			if (null == importZuoFaDlg) {
				importZuoFaDlg = new ImportZuoFaDlg(dspCaiPingZuoFa.owner);
				importZuoFaDlg.setMessageSource(dspCaiPingZuoFa
						.getMessageSource());
				importZuoFaDlg.setSessionFactory(dspCaiPingZuoFa
						.getSessionFactory());
				importZuoFaDlg.setIwd(dspCaiPingZuoFa.getIwd());
				importZuoFaDlg.setDspCaiPingZuoFa(dspCaiPingZuoFa);
				importZuoFaDlg.init();
			}
			// Each opening resets the flag to 0, clears the parent name and reloads with an empty
			// filter, so no state from the last use carries over.
			importZuoFaDlg.setFoodTypeFlag(0);
			importZuoFaDlg.setParentName(null);
			importZuoFaDlg.reflash("");
			importZuoFaDlg.setVisible(true);
		}
	}

	/**
	 * Replaced as a whole in reflash's done(); setValueAt edits its rows in place to cache toggled
	 * flags.
	 */
	private List<Object[]> dlData = new Vector<Object[]>(); // 大类数据
	private CommonTable dlTable;// 大类表
	private DLTableModel dlTableModel;

	private CommonTable table;
	private TableModel tableModel;
	private List<String> colNames = new Vector<String>();
	/**
	 * Rows of the method table, replaced as a whole after each reload; the last element of each
	 * row is the method PID.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private DspCaiPingZuoFa dspCaiPingZuoFa;
	protected Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Used by the remove action to delete CaiPingZuoFa beans by PID.
	 */
	protected SpringContextAdapter spring = SpringContextAdapter.getInstance();
}
