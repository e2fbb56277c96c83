/*
 * Shows two linked tables: on the left, the categories read from ZuoFaLeiBie; on the right, the
 * CaiPingZuoFa rows whose LeiBie matches the selected category's PID. Choosing a category starts a
 * background load of the right table, and both tables are filled by SwingWorker tasks that query
 * off the event thread and swap the new rows in within done(). Each add, rename, flag change or
 * delete uses the configured shop ID to pick one of three paths. With no shop ID it writes
 * locally; when GlobalFunctions.isZongBu accepts the ID it writes locally and may record an Upg
 * entry; otherwise it may first post a JSON request through CardHttpClient and write locally only
 * when the reply carries Code "1".
 */
package com.bralarel.client.CaiPinGuanLi.zuoFa;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.ZuoFaLeiBie;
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
import java.awt.GridLayout;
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

public class TongYongZuoFaPanel extends JPanel {
	
	/**
	 * Category rows in the query's column order: PID, NAME, ID, BuKeDuoXuan, ShowInYaoQiu. reflash
	 * replaces the whole list, the actions edit, append or remove rows in place, and
	 * TyzflbTableModel reads it by index.
	 */
	private List<Object[]> tyzfTypes = new Vector<Object[]>();
	private CommonTable tyzflbTable;
	private TyzflbTableModel tyzflbTM;
	private CommonTable table;
	private TableModel tableModel;
	/**
	 * Header texts for the method table, filled by crtZuoFaPanel. Their count sets TableModel's
	 * column count, so they must follow the same order and mode switch as the SELECT in
	 * reflashZuoFaPanel.
	 */
	private List<String> colNames = new Vector<String>();
	/**
	 * Method rows in SELECT order, with CaiPingZuoFa.PID as the extra last element. colNames has
	 * one entry fewer, so the PID is kept for lookups but never shown as a column.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	
	/**
	 * Owning dialog; it supplies the owner window, messages, the session factory, appModel and SQL
	 * execution for every action here.
	 */
	private DspCaiPingZuoFa dspCaiPingZuoFa;
	
	public TongYongZuoFaPanel(DspCaiPingZuoFa dspCaiPingZuoFa) {
		this.dspCaiPingZuoFa = dspCaiPingZuoFa;
		init();
	}
	
	/**
	 * The category panel gets weightx 0.0 and a fixed width in crtTypePanel, while the method
	 * panel gets weightx 1.0. Extra horizontal space therefore goes only to the method table.
	 */
	private void init() {  
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						0, 3, 0, 0), 0, 0));
		pb.add(crtTypePanel());
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						0, 3, 0, 0), 0, 0));
		pb.add(crtZuoFaPanel());
		pb.doLayout(this);
	}
	
	/**
	 * Delegates to SpringContextAdapter. The non-local branch paths call it with "WHERE PID=n" to
	 * fetch the current ZuoFaLeiBie bean before sending it to the server.
	 */
	protected Object loadBean(String className, String whereSql) {
		return SpringContextAdapter.getInstance().loadBean(className, whereSql);
	}
	
	/**
	 * Reloads all categories in the background. Once done, it selects the first row, which fires
	 * the selection listener and loads that category's methods. With no categories it clears the
	 * method table instead.
	 */
	public void reflash() {
		new SwingWorker<Void, Void>() {

			List<Object[]> dataTmp;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					// 查询出所有分类
					String sql = "";
					sql += "SELECT [PID]\n";
					sql += "       ,[NAME]\n";
					sql += "       ,[ID] \n";
					sql += "       ,[BuKeDuoXuan] \n";
					sql += "       ,ISNULL(ShowInYaoQiu,0) ShowInYaoQiu\n";
					sql += "FROM ZuoFaLeiBie \n";
					// CONVERT sorts the IDs as numbers, so '10' comes before '9' in this
					// descending order, where a text sort would put '9' first. Any ID that cannot
					// convert makes the query throw, and the catch below then leaves the list
					// empty.
					sql += "ORDER BY CONVERT(INT, [ID]) DESC\n";
					dataTmp = dspCaiPingZuoFa.executeSqlRetList(sql);
				} catch (Exception e) {
					// On failure the list becomes empty rather than null, so done() can still swap
					// it in and call isEmpty().
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}

			@Override
			protected void done() {
				// done() runs on the event thread, so the shared list is replaced and the model
				// notified there, never from the background thread.
				tyzfTypes = dataTmp;
				tyzflbTM.fireTableDataChanged();

				if (tyzfTypes.isEmpty()) {
					reflashZuoFaPanel(null, null);
				} else {
					// Selecting row 0 is what starts the method load; the listener in crtTypePanel
					// reacts to this change.
					tyzflbTable.getSelectionModel().setSelectionInterval(0, 0);
				}
			}

		}.execute();
	}

	/**
	 * Reloads the methods of the selected category and reselects the method with PID zfPID, or
	 * selects nothing when zfPID is null. With no category selected, the method table is
	 * cleared.
	 */
	public void reflashZuoFaPanel(Integer zfPID) {
		int idx = tyzflbTable.getSelectedRow();
		// Column 0 of a category row is its PID, which becomes the LeiBie filter of the method
		// query.
		reflashZuoFaPanel(idx == -1 ? null : (Integer) tyzfTypes.get(idx)[0], zfPID);
	}
	
	/**
	 * Loads the methods whose LeiBie equals tyzfTypePid. If seletcPid is given, it then selects
	 * and scrolls to the row with that PID. A null category skips the query, so the method table
	 * ends up empty.
	 */
	private void reflashZuoFaPanel(Integer tyzfTypePid, Integer seletcPid) {
		new SwingWorker<Void, Void>() {

			// Starts as an empty list so that the early return for a null category still hands
			// done() an empty list.
			List<Object[]> dataTmp = new Vector<Object[]>();

			@Override
			protected Void doInBackground() throws Exception {
				if (tyzfTypePid == null) {
					return null;
				}
				try {
					// 查询该分类下的所有做法
					String sql = "";
					sql += "SELECT CaiPingZuoFaName\n";
					sql += ",JiaGe\n";
					sql += ",ChengBenJiaGe\n";
					sql += ",ShiFuoChenYuShuLiang\n";
					sql += ",MulSelfAmount\n";
					sql += ",CanYiDaZhe\n";
					sql += ",ShouQiFuWuWei\n";
					// These two department columns are added or left out under the same appModel
					// test that crtZuoFaPanel uses for its headers. The two lists must stay in
					// step, or the cells shift under the wrong headers.
					if (dspCaiPingZuoFa.appModel != AppModel.HOTEL_EASY) {
						sql += ",Department.DepartmentName\n";
						sql += ",cpbm.Name cpbmName\n";
					}
					sql += ",Unit\n";
					sql += ",CaiPingZuoFaName2\n";
					sql += ",CaiPingZuoFaName3\n";
					// PID must stay the last selected column, because done() and the action
					// classes read it as row[length - 1].
					sql += ",CaiPingZuoFa.PID\n";
					sql += "FROM CaiPingZuoFa\n";
					sql += "LEFT JOIN Department ON CaiPingZuoFa.BuMen = Department.PID\n";
					sql += "LEFT JOIN Prn_Department cpbm ON CaiPingZuoFa.ChuPingBuMen = cpbm.PID\n";
					// %d formats the Integer PID as a plain number. Only rows of this one category
					// are returned.
					sql += String.format("WHERE LeiBie = %d", tyzfTypePid);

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
				
				if (seletcPid != null) {
					for (int i = 0; i < data.size(); i++) {
						Object[] zfObj = data.get(i);
						// The last element of each row is CaiPingZuoFa.PID, matching the SELECT
						// order above.
						Integer pidInTable = (Integer) zfObj[zfObj.length - 1];
						
						// Stops at the first match. If no row matches, the table is refreshed with
						// nothing selected.
						if (seletcPid.compareTo(pidInTable) == 0) {
							table.getSelectionModel().setSelectionInterval(i, i);
							Rectangle rect = table.getCellRect(i, 0, true);
							table.scrollRectToVisible(rect);
							return;
						}
					}
				}
			}

		}.execute();
	}

	private JPanel crtTypePanel() {
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new GridLayout(1, 3, 3, 3));
		btnPanel.add(new JButton(new AddTYZFTypeAction()));
		btnPanel.add(new JButton(new RmvTYZFTypeAction()));
		btnPanel.add(new JButton(new ModTYZFTypeAction()));

		tyzflbTM = new TyzflbTableModel();
		tyzflbTable = new CommonTable(tyzflbTM);
		// Each committed change of category selection reloads the method table for the newly
		// selected row.
		tyzflbTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					@Override
					public void valueChanged(ListSelectionEvent e) {
						// Ignores intermediate events during a mouse drag, so only the final
						// selection triggers a query.
						if (e.getValueIsAdjusting()) {
							return;
						}
						int idx = tyzflbTable.getSelectedRow();
						// When the selection is cleared (-1), the method table keeps its current
						// rows.
						if (idx != -1) {
							reflashZuoFaPanel((Integer) tyzfTypes.get(idx)[0],
									null);
						}
					}
				});

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(btnPanel, BorderLayout.NORTH);
		panel.add(new JScrollPane(tyzflbTable), BorderLayout.CENTER);
		panel.setBorder(BorderFactory
				.createTitledBorder(getMessage("DspCaiPingZuoFa.TYZFL")));

		// Pins the category panel to a width of 300, so that only the method panel grows or
		// shrinks with the window.
		PopDlgBase.fixSize(panel, new Dimension(300, 0));
		return panel;
	}

	private JPanel crtZuoFaPanel() {
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						0, 3, 0, 0), 0, 0));

		pb.add(new JButton(new AddZuoFaAction()));
		JButton btnMod = new JButton(new ModZuoFaAction());
		pb.add(btnMod);
		pb.add(new JButton(new RmvZuoFaAction()));
		pb.add(new JButton(new ImportAction()));
		pb.addHorizontalGlue();
		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(btnPanel);

		// The column headers come from the IWD display names of the CaiPingZuoFa attributes, not
		// from fixed strings.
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
		// A left double-click on a method row behaves as if the modify button had been pressed. It
		// opens the edit dialog for the first selected row.
		table.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e) {
				if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0
						&& e.getClickCount() > 1) {
					btnMod.doClick();
				}
			}
		});
		// Only the first ten columns get widths. Both modes have at least ten columns (ten in
		// HOTEL_EASY, twelve otherwise), so these indexes exist in either case.
		TableColumnModel cm = table.getColumnModel();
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
	 * Asks for a new category name, checks it, and saves it through the path chosen by the shop
	 * ID. Afterwards it adds the row to the list and selects it, or, on the branch path, reloads
	 * the list from the database.
	 */
	private class AddTYZFTypeAction extends AbstractAction {

		public AddTYZFTypeAction() {
			super(getMessage("ADD"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			String caiLeiMing = JOptionPane.showInputDialog(
					dspCaiPingZuoFa.owner,
					getMessage("DspCaiPingZuoFa.srzflm"));

			// Cancel (null) and an empty entry both end the action without a message.
			if (caiLeiMing == null || caiLeiMing.equals("")) {
				return;
			} else if (caiLeiMing.contains("/") || caiLeiMing.contains("\\")
					|| caiLeiMing.contains("[") || caiLeiMing.contains("]")) {
				JOptionPane.showMessageDialog(
						dspCaiPingZuoFa.getContentPanel(),
						dspCaiPingZuoFa.getMessageSource().getMessage(
								"ModXiaoLei.SRMCBNBH",
								new String[] { "/ \\ [ ]" }),
						getMessage("Tips"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The duplicate check uses only the cached category names (element 1) and is an exact,
			// case-sensitive String.equals.
			for (Object[] v : tyzfTypes) {
				if (v[1].equals(caiLeiMing)) {
					JOptionPane.showMessageDialog(
							dspCaiPingZuoFa.owner,
							dspCaiPingZuoFa.getMessageSource().getMessage(
									"DspCaiLeiDlg.zflmChongFu",
									new String[] { caiLeiMing }),
							getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			ZuoFaLeiBie zflb = new ZuoFaLeiBie();
			zflb.setName(caiLeiMing);
			// The new bean is flagged IsBenDi, like the UPDATE statements elsewhere that set
			// IsBenDi = 1.
			zflb.setIsBenDi(true);
			
			// Empty shop ID selects the plain local save. A configured ID selects either the
			// isZongBu path or the branch path below.
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if (shopID == null || "".equals(shopID)) {
				//本地处理
				spring.saveOrUpdate(zflb);
			} else {
				//总部的处理
				if (GlobalFunctions.isZongBu(shopID)) {
					Object id = spring.saveOrUpdate(zflb);
					String className = zflb.getClass().getSimpleName();
					// After the local save, an Upg entry keyed by the returned id is recorded when
					// isNeedToUpg accepts ZuoFaLeiBie. Without it only the local row changes.
					if (GlobalFunctions.isNeedToUpg(className)) {
						String classNameUpg = String.format("%sUpg", className);
						GlobalFunctions.insForUpg(className, classNameUpg, (Integer) id);
					}
				} else {
					//分点的处理：先提交到总部，成功后再保存到本地
					String className = zflb.getClass().getSimpleName();
					// When the class needs no upgrade sync, the branch saves locally like the
					// other paths and falls through to add the row.
					if (GlobalFunctions.isNeedToUpg(className)) {
						CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						try {
							JSONObject jsonTb = new JSONObject();
							jsonTb = GlobalFunctions.getJsonByBean(zflb);
							
							json.put("Cmd", "FDQQTJZL");
							json.put("ShopID", shopID);
							json.put("Zlxgs", jsonTb);
							json.put("TblName", className);
							
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;

							// The whole bean travels as JSON under Zlxgs, together with the
							// command, the shop ID and the table name.
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							// A non-200 status says the server failed and returns at once, without a local save.
							if (status.getStatusCode() != HttpStatus.SC_OK) {
								JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, "服务端连接失败，请检查网络连接！谢谢");
								return;
							}
							
							HttpEntity responseEntity = response.getEntity();
							if (responseEntity != null) {
								BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
								String responseBody = EntityUtils.toString(entity);
								resposeJson = new JSONObject(responseBody);
								// Only Code "1" writes anything locally, and it stores the record
								// the server returns under Bills.Zlxgs, not the local bean. Code
								// "0" shows the server's Detail text; any other code does nothing.
								rpCode = resposeJson.getString("Code");
								if (resposeJson != null) {
									if ("1".equals(rpCode)) {
										JSONObject bills = resposeJson.getJSONObject("Bills");
										JSONObject arrZlxgs = bills.getJSONObject("Zlxgs");
										//把信息保存到本地
										GlobalFunctions.insSqlByBean(className, arrZlxgs);
										// reflash rebuilds the list from the database, so the
										// server-assigned values show up and row 0 gets selected.
										reflash();
									} else if ("0".equals(rpCode)) {
										JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner,
												resposeJson.getString("Detail"));
									}
								}
							}
						} catch (Exception e) {
							logger.error(StackTraceToString.getExceptionTrace(e));
							
							String strMsg = "服务端连接失败，请检查网络连接！谢谢";
			                JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, strMsg);
						}
						// The branch path always returns here, whether the request succeeded or
						// not, so the local append below runs only for the local and isZongBu
						// saves.
						return;
					} else {
						spring.saveOrUpdate(zflb);
					}
				}
			}
			// The new row follows the tyzfTypes layout and takes its PID and ID from the bean
			// after saving. Both flags start at 0, which the table shows as unchecked.
			tyzfTypes.add(new Object[] { zflb.getPID(), zflb.getName(),
					zflb.getID(), (byte) 0, (byte) 0 });
			
			tyzflbTM.fireTableDataChanged();
			// Selects the appended last row. The selection listener then loads its methods, which
			// are empty for a new category.
			tyzflbTable.getSelectionModel().setSelectionInterval(
					tyzfTypes.size() - 1, tyzfTypes.size() - 1);
		}
	}

	/**
	 * Deletes the selected category after a confirmation. It then moves the selection to a
	 * neighbouring category, or clears the method table when no category is left.
	 */
	private class RmvTYZFTypeAction extends AbstractAction {

		public RmvTYZFTypeAction() {
			super(getMessage("RMV"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			int idx = tyzflbTable.getSelectedRow();
			if (-1 == idx) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner,
						getMessage("PleaseSelectObjectToRemove"),
						getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			} else {
				Object[] options = { getMessage("YES"), getMessage("NO") };
				// The result is the index of the chosen option: 0 is YES. NO gives 1, and closing
				// the dialog gives -1, so anything but 0 cancels.
				int frn = JOptionPane.showOptionDialog(dspCaiPingZuoFa.owner,
						dspCaiPingZuoFa.getMessageSource().getMessage(
								"DspCaiLeiDlg.rmvzflm",
								new String[] { (String) tyzfTypes.get(idx)[1] }),
						getMessage("Warning"), JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE, null, options,
						options[0]);
				if (0 != frn) {
					return;
				}
				
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				if (shopID == null || "".equals(shopID)) {
					spring.deleteBean("ZuoFaLeiBie",
							(Integer) tyzfTypes.get(idx)[0]);
				} else {
					//总部的处理
					if (GlobalFunctions.isZongBu(shopID)) {
						String className = "ZuoFaLeiBie";
						// On the isZongBu path the deletion is recorded for upgrade before the
						// local row is removed.
						if (GlobalFunctions.isNeedToUpg(className)) {
							String classNameUpg = String.format("%sUpg", className);
							Integer pid = (Integer) tyzfTypes.get(idx)[0];
							GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
						}
						spring.deleteBean("ZuoFaLeiBie",
								(Integer) tyzfTypes.get(idx)[0]);
					} else {
						//分点的处理：先提交到总部，总部成功后再删除本地
						String className = "ZuoFaLeiBie";
						if (GlobalFunctions.isNeedToUpg(className)) {
							// The current bean is loaded from the database by PID and sent whole,
							// and it is deleted locally only when the server answers Code "1".
							String whereSql = String.format("WHERE PID=%d", (Integer) tyzfTypes.get(idx)[0]);
							ZuoFaLeiBie bean = (ZuoFaLeiBie) loadBean(className, whereSql);
							CardHttpClient client = new CardHttpClient();
							JSONObject json = new JSONObject();
							try {
								JSONObject jsonTb = new JSONObject();
								jsonTb = GlobalFunctions.getJsonByBean(bean);
								
								json.put("Cmd", "FDQQSCZL");
								json.put("ShopID", shopID);
								json.put("Zlxgs", jsonTb);
								json.put("TblName", className);
								
								String entityBody = json.toString();
								String rpCode = "";
								JSONObject resposeJson = null;

								HttpResponse response = client.makeRequest(entityBody);
								StatusLine status = response.getStatusLine();
								if (status.getStatusCode() != HttpStatus.SC_OK) {
									JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, "服务端连接失败，请检查网络连接！谢谢");
									return;
								}
								
								HttpEntity responseEntity = response.getEntity();
								if (responseEntity != null) {
									BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
									String responseBody = EntityUtils.toString(entity);
									resposeJson = new JSONObject(responseBody);
									rpCode = resposeJson.getString("Code");
									if (resposeJson != null) {
										if ("1".equals(rpCode)) {
											SpringContextAdapter.getInstance().deleteBean(bean);
										} else if ("0".equals(rpCode)) {
											JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner,
													resposeJson.getString("Detail"));
										}
									}
								}
								// Any code other than "1", including a missing response entity
								// that leaves rpCode empty, ends the action before the cached row
								// is removed.
								if (!"1".equals(rpCode)) {
									return;
								}
							} catch (Exception e) {
								logger.error(StackTraceToString.getExceptionTrace(e));
								
								String strMsg = "服务端连接失败，请检查网络连接！谢谢";
				                JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, strMsg);
								return;
							}
						} else {
							spring.deleteBean("ZuoFaLeiBie",
									(Integer) tyzfTypes.get(idx)[0]);
						}
					}
				}
				// Removing the cached row shifts the following rows up by one, so idx now points
				// at the former next row.
				tyzfTypes.remove(idx);
				tyzflbTM.fireTableDataChanged();

				Integer pidToShow = null;
				// Example: with rows 0..2 and row 2 removed, size becomes 2. idx 2 is not below 2,
				// so the first row (idx 0) is selected. With row 1 removed, the former row 2 now
				// sits at idx 1 and is selected.
				if (idx < tyzfTypes.size()) {
					pidToShow = (Integer) tyzfTypes.get(idx)[0];
				} else if (!tyzfTypes.isEmpty()) {
					idx = 0;
					pidToShow = (Integer) tyzfTypes.get(idx)[0];
				} else {
					idx = -1;
				}

				if (idx != -1) {
					tyzflbTable.getSelectionModel().setSelectionInterval(idx,
							idx);
				} else {
					// With no category left, no selection event will arrive, so the method rows
					// are cleared here directly.
					getData().clear();
					tableModel.fireTableDataChanged();
				}
			}
		}
	}

	/**
	 * Renames the selected category after the same empty-input and duplicate checks as the add
	 * action. It then updates the cached row in place and reselects it.
	 */
	private class ModTYZFTypeAction extends AbstractAction {

		public ModTYZFTypeAction() {
			super(getMessage("MOD"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			int idx = tyzflbTable.getSelectedRow();
			if (-1 == idx) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner,
						getMessage("PleaseSelectObjectToModify"),
						getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			} else {
				// The input box starts with the current name, read from element 1 of the selected
				// row.
				String caiLeiMing = JOptionPane.showInputDialog(
						dspCaiPingZuoFa.owner,
						getMessage("DspCaiPingZuoFa.srzflm"),
						tyzfTypes.get(idx)[1]);

				if (caiLeiMing == null || caiLeiMing.equals("")) {
					return;
				}

				for (Object[] v : tyzfTypes) {
					if (v[1].equals(caiLeiMing)) {
						JOptionPane.showMessageDialog(
								dspCaiPingZuoFa.owner,
								dspCaiPingZuoFa.getMessageSource().getMessage(
										"DspCaiLeiDlg.zflmChongFu",
										new String[] { caiLeiMing }),
								getMessage("Error"), JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				
				// The UPDATE finds the row by its old name, not by PID, and doubles single quotes
				// in both names. This relies on the duplicate check keeping cached names distinct.
				String sql = "UPDATE ZuoFaLeiBie\n";
				sql += String.format("SET Name = '%s'\n", caiLeiMing.replace("'", "''"));
				sql += "  , IsBenDi = 1\n";
				sql += String.format("WHERE Name = '%s'\n", String.valueOf(tyzfTypes.get(idx)[1]).replace("'", "''"));
				
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				if (shopID == null || "".equals(shopID)) {
					executeUpdateSql(sql);
				} else {
					//总部的处理
					if (GlobalFunctions.isZongBu(shopID)) {
						executeUpdateSql(sql);
						
						String className = "ZuoFaLeiBie";
						if (GlobalFunctions.isNeedToUpg(className)) {
							String classNameUpg = String.format("%sUpg", className);
							Integer pid = (Integer) tyzfTypes.get(idx)[0];
							GlobalFunctions.insForUpg(className, classNameUpg, pid);
						}
					} else {
						//分点的处理：先提交到总部，总部成功后再更新本地
						String className = "ZuoFaLeiBie";
						if (GlobalFunctions.isNeedToUpg(className)) {
							String whereSql = String.format("WHERE PID=%d", (Integer) tyzfTypes.get(idx)[0]);
							// On the branch path the bean is loaded by PID, given the new name and
							// sent. The prepared UPDATE runs locally only after Code "1".
							ZuoFaLeiBie curBean = (ZuoFaLeiBie) loadBean(className, whereSql);
							curBean.setName(caiLeiMing);
							CardHttpClient client = new CardHttpClient();
							JSONObject json = new JSONObject();
							try {
								JSONObject jsonTb = new JSONObject();
								jsonTb = GlobalFunctions.getJsonByBean(curBean);
								
								json.put("Cmd", "FDQQXGZL");
								json.put("ShopID", shopID);
								json.put("Zlxgs", jsonTb);
								json.put("TblName", className);
								
								String entityBody = json.toString();
								String rpCode = "";
								JSONObject resposeJson = null;

								HttpResponse response = client.makeRequest(entityBody);
								StatusLine status = response.getStatusLine();
								if (status.getStatusCode() != HttpStatus.SC_OK) {
									JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, "服务端连接失败，请检查网络连接！谢谢");
									return;
								}
								
								HttpEntity responseEntity = response.getEntity();
								if (responseEntity != null) {
									BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
									String responseBody = EntityUtils.toString(entity);
									resposeJson = new JSONObject(responseBody);
									rpCode = resposeJson.getString("Code");
									if (resposeJson != null) {
										if ("1".equals(rpCode)) {
											executeUpdateSql(sql);
										} else if ("0".equals(rpCode)) {
											JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner,
													resposeJson.getString("Detail"));
										}
									}
								}
								// If the server gives no "1", the action returns before the cached
								// name and the table change.
								if (!"1".equals(rpCode)) {
									return;
								}
							} catch (Exception e) {
								logger.error(StackTraceToString.getExceptionTrace(e));
								
								String strMsg = "服务端连接失败，请检查网络连接！谢谢";
				                JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, strMsg);
								return;
							}
						} else {
							executeUpdateSql(sql);
						}
					}
				}
				
				// Only the name element of the cached row is replaced; PID, ID and both flags stay
				// as they are.
				tyzfTypes.get(idx)[1] = caiLeiMing;

				tyzflbTM.fireTableDataChanged();
				tyzflbTable.getSelectionModel().setSelectionInterval(idx, idx);
			}
		}
	}

	/**
	 * Opens the add dialog for the selected category, passing this panel and the category PID so
	 * that the dialog is linked to this category.
	 */
	private class AddZuoFaAction extends AbstractAction {

		public AddZuoFaAction() {
			super(getMessage("ADD"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			int idxTyzfType = tyzflbTable.getSelectedRow();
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
			// ZfType.TY sets the dialog to this panel's kind of method; the modify action passes
			// the same flag.
			dlg.setFoodTypeFlag(DspCaiPingZuoFa.ZfType.TY);
			dlg.setTongYongZuoFaPanel(TongYongZuoFaPanel.this);
			dlg.setObj(IWD.getInstance().getObjByName("CaiPingZuoFa"));
			
			if (idxTyzfType != -1 ) {
				dlg.setTyzfTypePid((Integer)tyzfTypes.get(idxTyzfType)[0]);
			}
			dlg.init();
			dlg.setVisible(true);
		}
	}

	/**
	 * Opens the edit dialog for the first selected method. The row's last element (its PID) tells
	 * the dialog which record to load.
	 */
	private class ModZuoFaAction extends AbstractAction {

		public ModZuoFaAction() {
			super(getMessage("MOD"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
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
			dlg.setFoodTypeFlag(DspCaiPingZuoFa.ZfType.TY);
			dlg.setTongYongZuoFaPanel(TongYongZuoFaPanel.this);
			dlg.init();
			// With several rows selected, only the first one is edited.
			Object[] currObj = getData().get(selectedRows[0]);
			dlg.reflash((Integer) currObj[currObj.length - 1]);
			dlg.setVisible(true);
		}
	}

	/**
	 * Deletes every selected method after a confirmation, then reloads the method table of the
	 * current category.
	 */
	private class RmvZuoFaAction extends AbstractAction {

		public RmvZuoFaAction() {
			super(getMessage("RMV"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			int[] selectedRows = getTable().getSelectedRows();
			if (selectedRows.length == 0) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner,
						getMessage("PleaseSelectObjectToRemove"),
						getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			Object[] options = { getMessage("YES"), getMessage("NO") };
			// The default button here is options[1] (NO), so pressing Enter without choosing keeps
			// the rows.
			int frn = JOptionPane.showOptionDialog(dspCaiPingZuoFa.owner,
					getMessage("ConfirmToDelete"), getMessage("Warning"),
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
					null, options, options[1]);
			if (0 != frn) {
				return;
			}

			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if (shopID == null || "".equals(shopID)) {
		        //正常处理
				for (int i = 0; i < selectedRows.length; i++) {
					Object[] currObj = getData().get(selectedRows[i]);
					Integer pid = (Integer) currObj[currObj.length - 1];
					spring.deleteBean("CaiPingZuoFa", pid);
				}
			} else {
				//总部的处理
				if (GlobalFunctions.isZongBu(shopID)) {
					for (int i = 0; i < selectedRows.length; i++) {
						Object[] currObj = getData().get(selectedRows[i]);
						Integer pid = (Integer) currObj[currObj.length - 1];
						
						String className = "CaiPingZuoFa";
						if (GlobalFunctions.isNeedToUpg(className)) {
							String classNameUpg = String.format("%sUpg", className);
							GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
						}
						spring.deleteBean("CaiPingZuoFa", pid);
					}
				} else {
					//分点的处理：先提交到总部，总部成功后再删除本地
					String className = "CaiPingZuoFa";
					if (GlobalFunctions.isNeedToUpg(className)) {
						// On the branch path all selected PIDs go to the server in one request as
						// a JSON array under Pids. The local rows are deleted only if the whole
						// batch returns Code "1".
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
							json.put("TblName", className);
							
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;

							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							if (status.getStatusCode() != HttpStatus.SC_OK) {
								// Messages on this path use the panel's parent as owner instead of
								// dspCaiPingZuoFa.owner.
								JOptionPane.showMessageDialog(TongYongZuoFaPanel.this.getParent(), "服务端连接失败，请检查网络连接！谢谢");
								return;
							}
							
							HttpEntity responseEntity = response.getEntity();
							if (responseEntity != null) {
								BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
								String responseBody = EntityUtils.toString(entity);
								resposeJson = new JSONObject(responseBody);
								rpCode = resposeJson.getString("Code");
								if (resposeJson != null) {
									if ("1".equals(rpCode)) {
										for (int i = 0; i < selectedRows.length; i++) {
											Object[] currObj = getData().get(selectedRows[i]);
											Integer pid = (Integer) currObj[currObj.length - 1];
											spring.deleteBean("CaiPingZuoFa", pid);
										}
									} else if ("0".equals(rpCode)) {
										JOptionPane.showMessageDialog(TongYongZuoFaPanel.this.getParent(),
												resposeJson.getString("Detail"));
									}
								}
							}
						} catch (Exception e) {
							logger.error(StackTraceToString.getExceptionTrace(e));
							
							String strMsg = "服务端连接失败，请检查网络连接！谢谢";
			                JOptionPane.showMessageDialog(TongYongZuoFaPanel.this.getParent(), strMsg);
						}
					} else {
						for (int i = 0; i < selectedRows.length; i++) {
							Object[] currObj = getData().get(selectedRows[i]);
							Integer pid = (Integer) currObj[currObj.length - 1];
							spring.deleteBean("CaiPingZuoFa", pid);
						}
					}
				}
			}
			// Reached on most paths, including a failed server call, so the table reloads the
			// current category with nothing selected. Only a non-200 status returns before this
			// reload.
			reflashZuoFaPanel(null);
		}
	}
	
	/**
	 * Opens the import dialog. The dialog is created and set up on first use and kept in this
	 * action for later clicks.
	 */
	private class ImportAction extends AbstractAction {

		private ImportZuoFaDlg importZuoFaDlg;

		public ImportAction() {
			super(getMessage("DspCaiPingZuoFa.import"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Creation and init() run only once; later clicks reuse the same dialog instance.
			if (importZuoFaDlg == null) {
				importZuoFaDlg = new ImportZuoFaDlg(dspCaiPingZuoFa.owner);
				importZuoFaDlg.setMessageSource(dspCaiPingZuoFa
						.getMessageSource());
				importZuoFaDlg.setSessionFactory(dspCaiPingZuoFa
						.getSessionFactory());
				importZuoFaDlg.setIwd(dspCaiPingZuoFa.getIwd());
				importZuoFaDlg.setDspCaiPingZuoFa(dspCaiPingZuoFa);
				importZuoFaDlg.init();
			}
			// On each opening, the food type flag (-1), the parent name (null) and the list
			// (filtered by "") are reset, so no earlier choice carries over.
			importZuoFaDlg.setFoodTypeFlag(-1);
			importZuoFaDlg.setParentName(null);
			importZuoFaDlg.reflash("");
			importZuoFaDlg.setVisible(true);
		}
	}

	/**
	 * All UPDATE statements in this panel run through the owning dialog's executeUpdateSql.
	 */
	private void executeUpdateSql(String sql) {
		dspCaiPingZuoFa.executeUpdateSql(sql);
	}

	/**
	 * Presents tyzfTypes as three columns: the name, then two check boxes for BuKeDuoXuan and
	 * ShowInYaoQiu. A change to either check box is written straight to the database.
	 */
	private class TyzflbTableModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return 3; 
		}

		@Override
		public Class<?> getColumnClass(int col) {
			switch (col) {
			case 0:
				return String.class;
			default:
				return Boolean.class;
			}
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return getMessage("DspCaiPingZuoFa.mingCheng");
			case 1:
				return getMessage("DspCaiPingZuoFa.BuKeDuoXuan");
			default:
				return getMessage("DspCaiPingZuoFa.ShowInYaoQiu");
			}
		}

		@Override
		public int getRowCount() {
			return tyzfTypes.size();
		}
		
		/**
		 * A null value shows as unchecked, and only a byte of exactly 1 shows as checked.
		 * ShowInYaoQiu is already null-safe through ISNULL in the query, but BuKeDuoXuan is not.
		 */
		private Boolean cvtByteToBoolean(Byte value) {
			if (value == null) {
				return false;
			} else {
				return value == 1;
			}
		}

		@Override
		public Object getValueAt(int row, int col) {
			// View columns map to row elements 3 and 4 for the flags. Column 0 reads element col +
			// 1 = 1, the name, so PID and ID are never shown.
			if (col == 1) {
				return cvtByteToBoolean((Byte)tyzfTypes.get(row)[3]);
			} else if (col == 2) {
				return cvtByteToBoolean((Byte)tyzfTypes.get(row)[4]);
			} else {
				return tyzfTypes.get(row)[col + 1];
			}
		}
		
		/**
		 * Builds one UPDATE for the changed flag, first stores the new byte in the cached row, and
		 * then writes it through the path chosen by the shop ID. The edited row stays selected
		 * afterwards.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (aValue == null) {
				return;
			}
			if (columnIndex == 0 && !(aValue instanceof String)) {
				return;
			}
			
			Integer pid = (Integer) tyzfTypes.get(rowIndex)[0];
			// The clone copies the array, so the in-place edits below leave oldRow unchanged and
			// it can be put back if the server refuses.
			Object[] oldRow = tyzfTypes.get(rowIndex).clone();
			
			String sql = "";
			sql += "UPDATE ZuoFaLeiBie\n";
			if (columnIndex == 0) {
				String id = (String) aValue;
				sql += String.format("SET [ID] = '%s'\n", id.replace("'", "''"));
				sql += "  , [IsBenDi] = 1\n";
				tyzfTypes.get(rowIndex)[1] = String.valueOf(id);
			} else if (columnIndex == 1) {
				// Converts the check box Boolean into the 0/1 byte that both the SQL and the
				// cached row use, since cvtByteToBoolean expects a Byte in that element.
				byte buKeDuoXuan = (byte) (aValue != null && ((Boolean)aValue) ? 1 : 0);
				sql += String.format("SET [BuKeDuoXuan] = %d\n", buKeDuoXuan);
				sql += "  , [IsBenDi] = 1\n";
				tyzfTypes.get(rowIndex)[3] = buKeDuoXuan;
			} else if (columnIndex == 2) {
				byte buKeDuoXuan = (byte) (aValue != null && ((Boolean)aValue) ? 1 : 0);
				sql += String.format("SET [ShowInYaoQiu] = %d\n", buKeDuoXuan);
				sql += "  , [IsBenDi] = 1\n";
				tyzfTypes.get(rowIndex)[4] = buKeDuoXuan;
			} else {
				return;
			}
			// The WHERE clause uses the row's PID, so exactly that category's row is updated.
			sql += String.format("WHERE PID = %d\n", pid);
			
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if (shopID == null || "".equals(shopID)) {
				executeUpdateSql(sql);
			} else {
				//总部的处理
				if (GlobalFunctions.isZongBu(shopID)) {
					executeUpdateSql(sql);
					
					String className = "ZuoFaLeiBie";
					if (GlobalFunctions.isNeedToUpg(className)) {
						String classNameUpg = String.format("%sUpg", className);

						GlobalFunctions.insForUpg(className, classNameUpg, pid);
					}
				} else {
					//分点的处理：先提交到总部，总部成功后再更新本地
					String className = "ZuoFaLeiBie";
					if (GlobalFunctions.isNeedToUpg(className)) {
						String whereSql = String.format("WHERE PID=%d", pid);
						ZuoFaLeiBie curBean = (ZuoFaLeiBie) loadBean(className, whereSql);
						if (columnIndex == 1) {
							curBean.setBuKeDuoXuan((Boolean) aValue);
						} else if (columnIndex == 2) {
							curBean.setShowInYaoQiu((Boolean) aValue);
						}
						// The edited row is set aside and the old copy put back, so the table
						// keeps showing the previous value unless the server confirms the change.
						Object[] newRow = tyzfTypes.get(rowIndex);
						tyzfTypes.set(rowIndex, oldRow);
						CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						try {
							JSONObject jsonTb = new JSONObject();
							jsonTb = GlobalFunctions.getJsonByBean(curBean);
							
							json.put("Cmd", "FDQQXGZL");
							json.put("ShopID", shopID);
							json.put("Zlxgs", jsonTb);
							json.put("TblName", className);
							
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;

							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							if (status.getStatusCode() != HttpStatus.SC_OK) {
								JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, "服务端连接失败，请检查网络连接！谢谢");
								return;
							}
							
							HttpEntity responseEntity = response.getEntity();
							if (responseEntity != null) {
								BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
								String responseBody = EntityUtils.toString(entity);
								resposeJson = new JSONObject(responseBody);
								rpCode = resposeJson.getString("Code");
								if (resposeJson != null) {
									if ("1".equals(rpCode)) {
										executeUpdateSql(sql);
										// Only after Code "1" do the local UPDATE run and the
										// edited row return to the cache.
										tyzfTypes.set(rowIndex, newRow);
									} else if ("0".equals(rpCode)) {
										JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner,
												resposeJson.getString("Detail"));
									}
								}
							}
						} catch (Exception e) {
							logger.error(StackTraceToString.getExceptionTrace(e));
							
							String strMsg = "服务端连接失败，请检查网络连接！谢谢";
			                JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, strMsg);
						}
					} else {
						executeUpdateSql(sql);
					}
				}
			}
			// Reselects the edited row, because updating the table can change the selection.
			tyzflbTable.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the two check box columns can be edited; the name is changed through the rename
			// action instead.
			return columnIndex != 0;
		}
	}

	/**
	 * Read-only view of data. The column count comes from colNames, which leaves out each row's
	 * trailing PID.
	 */
	private class TableModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		@Override
		public Class<?> getColumnClass(int col) {
			// Columns 3 to 6 hold byte flags that getValueAt turns into Booleans. Declaring them
			// Boolean lets the table draw check boxes for them.
			if (col == 3 || col == 4 || col == 5|| col == 6) {
				return Boolean.class;
			} else {
				return super.getColumnClass(col);
			}
		}

		@Override
		public String getColumnName(int column) {
			return colNames.get(column);
		}

		@Override
		public int getRowCount() {
			return getData().size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			Object value = getData().get(row)[col];
			// Any Byte cell is shown as a Boolean, where 1 becomes true and any other value, for
			// example 0, becomes false. Other values pass through unchanged.
			if (value instanceof Byte) {
				return ((Byte)value).byteValue() == 1;
			} else {
				return value;
			}
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

	private String getMessage(String key) {
		return dspCaiPingZuoFa.getMessage(key);
	}
	
	public CommonTable getTable() {
		return table;
	}

	/**
	 * Returns the live list, not a copy. reflashZuoFaPanel replaces the field, so a caller holding
	 * an older reference keeps the old rows.
	 */
	public List<Object[]> getData() {
		return data;
	}
	
	/**
	 * Field initializers run before the constructor body, so logger and spring are already set
	 * when the constructor calls init() and when the actions run, even though they are declared
	 * last.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());
	protected SpringContextAdapter spring = SpringContextAdapter.getInstance();
}
