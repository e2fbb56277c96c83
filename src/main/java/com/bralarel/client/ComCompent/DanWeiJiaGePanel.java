/*
 * Edits the CPDanWeiJiaGe rows that belong to the current getCaiPing() record in a table, with a
 * CaiPingDanWeiWuPingPanel below it that shows the first selected row. refresh() loads rows from
 * the database into the shared dwjgs list, and DWJGTableModel reads and writes that list directly
 * by row index. attache and dettache change the list in memory only. save() validates every row,
 * then writes by one of three paths chosen from the g_ShopID setting: a direct delete-and-save,
 * the same with GlobalFunctions upgrade records, or a JSON request through CardHttpClient whose
 * answer decides whether the local rows change.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.Main;
import com.bralarel.framework.beans.CPDanWeiJiaGe;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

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

/**
 * Acts as the ChangeListener for its own checkbox, so toggling it writes the flag to the current
 * record at once, outside the save() flow.
 */
class DanWeiJiaGePanel extends TabPaneContentBase implements ChangeListener{

	private JCheckBox mutilUnitCheck;
	private CaiPingDanWeiWuPingPanel dwwp;
	private DWJGTableModel tableModel;
	/**
	 * Backing list for the table model. refresh() replaces it with a newly loaded list, and row
	 * indexes from the table selection are used as indexes into it without conversion.
	 */
	private List<CPDanWeiJiaGe> dwjgs = new Vector<CPDanWeiJiaGe>();
	/**
	 * Result of the last saveFenDianDanWeiJiaGe call, which save() returns. That method resets it
	 * to false first, so any path that does not finish the save reports failure.
	 */
	private boolean fenDianSaved;
	/**
	 * Column headers in column order. DWJGTableModel takes its column count and names from this
	 * list, so its ten entries must match the cases in getValueAt, setValueAt and getColumnClass.
	 */
	List<String> colNames = new Vector<>();
	DanWeiJiaGePanel() {
		colNames.add(getMessage("ModCaiPingDlg.danWeiMing"));
		colNames.add(getMessage("ModCaiPingDlg.biLv"));
		colNames.add(getMessage("ModCaiPingDlg.stjg"));
		colNames.add(getMessage("ModCaiPingDlg.xstc"));
		colNames.add(getMessage("ModCaiPingDlg.cbj"));
		colNames.add(getMessage("ModCaiPingDlg.bcyjf"));
		colNames.add(getMessage("ModCaiPingDlg.Lan2"));
		colNames.add(getMessage("ModCaiPingDlg.Lan3"));
		colNames.add(getMessage("ModCaiPingDlg.KGBiLv"));
		colNames.add(getMessage("ModCaiPingDlg.bmtc"));
	}
	
	@Override
	protected JPanel crtBtnPane() {
		// The panel returned here is ignored; this method builds its own layout from the inherited
		// button fields.
		super.crtBtnPane();

		mutilUnitCheck = new JCheckBox(spring.getMessageSource().getMessage("ModCaiPingDlg.btddw"));
		// Registered before refresh() calls setSelected, so a refresh that changes the checkbox
		// state also runs stateChanged and saves the record.
		mutilUnitCheck.addChangeListener(this);

		JPanel btnPane = new JPanel();
		btnPane.setBorder(BorderFactory.createEtchedBorder());

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));

		pb.add(addBtn);
		pb.add(removeBtn);
		pb.add(saveBtn);
		pb.add(editBtn);
		pb.add(cancelBtn);
		pb.add(mutilUnitCheck);
		pb.addHorizontalGlue();
		pb.doLayout(btnPane);
		return btnPane;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Copies the checkbox state into the current record and persists it immediately, whether
		// or not the table's rows are saved.
		getCaiPing().setAutoShowMulUnit(mutilUnitCheck.isSelected());
		SpringContextAdapter.getInstance().saveOrUpdate(getCaiPing());
	}

	@Override
	public JComponent init() {
		final JComponent comp = super.init();
		
		tableModel = new DWJGTableModel();

		table.setModel(tableModel);
		table.setColWidth(1, 60);
		table.setColWidth(2, 60);
		table.setColWidth(4, 70);
		table.setColWidth(5, 80);
		table.setColWidth(8, 70);
		
		dwwp = new CaiPingDanWeiWuPingPanel();

		// The base component takes the upper cell with weighty 0.5, and the detail pane below gets
		// weighty 1. Spare height therefore splits about one third to two thirds.
		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 1, 0.5, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
		JPanel pane = new JPanel(new GridBagLayout());
		pane.add(comp, constraints);

		constraints = (GridBagConstraints) constraints.clone();
		constraints.gridy = 1;
		constraints.weighty = 1;
		pane.add(dwwp.init(), constraints);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skips intermediate events while a selection is still being dragged; only the
				// settled selection refreshes the detail pane.
				if (e.getValueIsAdjusting()) {
					return;
				}

				refreshDanWeiWuPingPane();
			}

		});
		return pane;
	}

	/**
	 * Passes the first selected row to dwwp, or null when nothing is selected. With rows 2 and 4
	 * selected, the object at dwjgs index 2 is shown.
	 */
	private void refreshDanWeiWuPingPane() {
		int[] rows = table.getSelectedRows();
		if (rows.length == 0) {
			dwwp.setDanWeiJiaGe(null);
		} else {
			dwwp.setDanWeiJiaGe(dwjgs.get(rows[0]));
		}

		dwwp.refresh();
	}

	@Override
	public void refresh() {
		// Loads every stored row whose caiP equals the current record's PID and replaces the list
		// object that the table model reads.
		String whereSql = String.format(" where caiP = %d", getCaiPing().getPID());
		dwjgs = SpringContextAdapter.getInstance().loadBeans("CPDanWeiJiaGe", whereSql);
		
		for (CPDanWeiJiaGe dwjg : dwjgs) {
			// A null or zero getKGBiLv is shown as 1. The change is made in memory only and
			// reaches the database only if the row is later saved.
			if (dwjg.getKGBiLv() == null || dwjg.getKGBiLv().compareTo(BigDecimal.ZERO) == 0) {
				dwjg.setKGBiLv(BigDecimal.ONE);
			}
		}
		
		mutilUnitCheck.setSelected(getCaiPing().getAutoShowMulUnit());

		// Fired after dwjgs is replaced so the table rereads its row count. The detail refresh
		// follows so dwwp does not keep an object from the old list.
		tableModel.fireTableDataChanged();

		refreshDanWeiWuPingPane();
	}

	@Override
	protected void attache() {
		// A new row starts with getBiLv 1 and copies getKGBiLv and both TiCheng values from the
		// current record. It exists only in memory until save().
		CPDanWeiJiaGe dwjg = new CPDanWeiJiaGe();
		dwjg.setCaiP(getCaiPing());
		dwjg.setBiLv(BigDecimal.ONE);
		dwjg.setKGBiLv(getCaiPing().getKGBiLv());
		dwjg.setXiaoShouTiCheng(getCaiPing().getXiaoShouTiCheng());
		dwjg.setBuMenTiCheng(getCaiPing().getBuMenTiCheng());
		dwjgs.add(dwjg);
		tableModel.fireTableDataChanged();
	}

	@Override
	protected void dettache() {
	
		int[] rows = table.getSelectedRows();
		if (rows.length == 0) {
			JOptionPane.showMessageDialog(Main.mainFrame, getMessage("ModCaiPingDlg.qingXianZe"), getMessage("Tips"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		if (-1 == rows[0]) {
			return;
		}

		// Removes only the first selected row, and only from memory. On save its stored row is
		// deleted because its PID is no longer in existDWJG.
		dwjgs.remove(rows[0]);
	}

	@Override
	protected boolean save() {
		// Collects the PIDs of rows still in the list; stored PIDs missing from it are the rows
		// removed since the last load.
		List<Integer> existDWJG = new ArrayList<>();
		List<String> dwName = new ArrayList<>(); //验证单位名称是否重复
		// Seeded with getMoRenDanWei so that no row may reuse that name either. Null or empty
		// names never reach the check because invalid rejects them first.
		dwName.add(getCaiPing().getMoRenDanWei());
		for (int i = 0; i < dwjgs.size(); i++) {
			CPDanWeiJiaGe dwjg = dwjgs.get(i);
			// Rows are numbered from 1 in messages. Checking stops at the first bad row, so
			// nothing is written if any row fails.
			if (invalid(i + 1, dwjg)) {
				return false;
			}
			
			String name = dwjg.getDanWeiMing();
			// Names are compared with equals. For rows named A, B, A, the third row fails and the
			// message names A.
			if (dwName.contains(name)) {
				JOptionPane.showMessageDialog(Main.mainFrame,
						spring.getMessageSource().getMessage("ModCaiPingDlg.rename",  new String[] { name }), getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			dwName.add(name);
			if (dwjg.getPID() != null) {
				existDWJG.add(dwjg.getPID());
			}
		}

		// Stored PIDs are read before the branch, and each branch deletes those that are absent
		// from existDWJG.
		String sql = String.format("SELECT PID FROM CPDanWeiJiaGe where CaiP = %d", getCaiPing().getPID());
		List<Integer> pids = SpringContextAdapter.getInstance().executeSqlRetList(sql);
		
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		// An empty shop ID takes the direct path; otherwise isZongBu chooses between the
		// upgrade-record path and the server path. Only the server path can report failure through
		// the return value.
		if (shopID == null || "".equals(shopID)) {
			saveDanDianDanWeiJiaGe(pids, existDWJG);
		} else if (GlobalFunctions.isZongBu(shopID)) {
			saveZongDianDanWeiJiaGe(pids, existDWJG);
		} else {
			saveFenDianDanWeiJiaGe(pids, existDWJG);
			return fenDianSaved;
		}
		return true;
	}
	
	/**
	 * Deletes the stored rows the user removed, then saves every listed row after copying its
	 * getJiaGe into getOldJiaGe.
	 */
	private void saveDanDianDanWeiJiaGe(List<Integer> pids, List<Integer> existDWJG) {
		for (Integer pid : pids) {
			if (existDWJG.contains(pid)) {
				continue;
			}
			SpringContextAdapter.getInstance().deleteBean("CPDanWeiJiaGe", pid);
		}
		
		for (CPDanWeiJiaGe dwjg : dwjgs) {
			dwjg.setOldJiaGe(dwjg.getJiaGe());
			SpringContextAdapter.getInstance().saveOrUpdate(dwjg);
		}
		
		JOptionPane.showMessageDialog(Main.mainFrame, getMessage("SaveOk"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Same as the direct path, but when isNeedToUpg is true each delete and each save is also
	 * passed to GlobalFunctions with the class names CPDanWeiJiaGe and CPDanWeiJiaGeUpg.
	 */
	private void saveZongDianDanWeiJiaGe(List<Integer> pids, List<Integer> existDWJG) {
		for (Integer pid : pids) {
			if (existDWJG.contains(pid)) {
				continue;
			}
			String className = "CPDanWeiJiaGe";
			if (GlobalFunctions.isNeedToUpg(className)) {
				String classNameUpg = String.format("%sUpg", className);
				// Called before deleteBean, while the stored row still exists.
				GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
			}
			SpringContextAdapter.getInstance().deleteBean("CPDanWeiJiaGe", pid);
		}
		
		for (CPDanWeiJiaGe dwjg : dwjgs) {
			dwjg.setOldJiaGe(dwjg.getJiaGe());
			// The PID returned by saveOrUpdate is used, so rows inserted just now are recorded as
			// well.
			Integer pid = SpringContextAdapter.getInstance().saveOrUpdate(dwjg);
			String className = "CPDanWeiJiaGe";
			if (GlobalFunctions.isNeedToUpg(className)) {
				String classNameUpg = String.format("%sUpg", className);
				GlobalFunctions.insForUpg(className, classNameUpg, pid);
			}
		}
		
		JOptionPane.showMessageDialog(Main.mainFrame, getMessage("SaveOk"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * When isNeedToUpg is false it acts like the direct path and always sets fenDianSaved.
	 * Otherwise local rows change only after the server accepts the request.
	 */
	private void saveFenDianDanWeiJiaGe(List<Integer> pids, List<Integer> existDWJG) {
		fenDianSaved = false;
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		String className = "CPDanWeiJiaGe";
		if (GlobalFunctions.isNeedToUpg(className)) {
			String strDel = "";
			for (Integer pid : pids) {
				if (existDWJG.contains(pid)) {
					continue;
				}
				
				// Builds the removed PIDs as SQL row text. For removed PIDs 7 and 9 the result is
				// "SELECT 7\n UNION ALL \n SELECT 9\n", and it stays empty when nothing was
				// removed.
				if (strDel.equals("")) {
					strDel = String.format("SELECT %d\n", pid);
				} else {
					strDel = String.format("%s UNION ALL \n SELECT %d\n", strDel, pid);
				}
			}
			
			JSONArray jsonDwjg = new JSONArray();
			for (CPDanWeiJiaGe dwjg : this.dwjgs) {
				// getOldJiaGe is set before serializing, so the JSON sent holds the same value
				// that the local save later stores.
				dwjg.setOldJiaGe(dwjg.getJiaGe());
				// This local JSONObject named dwjgs shadows the field, which is why the loops
				// refer to the list as this.dwjgs.
				JSONObject dwjgs = GlobalFunctions.getJsonByBean(dwjg);
				jsonDwjg.put(dwjgs);
			}
			
			String gDelCPPids = "";
			if (!strDel.equals("")) {
				gDelCPPids = strDel;
			}
			
			CardHttpClient client = new CardHttpClient();
			JSONObject json = new JSONObject();
			try {
				// DelCPPids carries the removed-PID SQL text, which is empty when there is none,
				// and AddCPPids carries every current row as JSON.
				json.put("Cmd", "FDXGCPDWJGZX");
				json.put("ShopID", shopID);
				json.put("DelCPPids", gDelCPPids);
				json.put("AddCPPids", jsonDwjg);
				json.put("TblName", className);
				String entityBody = json.toString();
				HttpResponse response = null;
				HttpEntity responseEntity = null;
				String rpCode = "";
				JSONObject resposeJson = null;
				response = client.makeRequest(entityBody);
				StatusLine status = response.getStatusLine();
				if (status.getStatusCode() == HttpStatus.SC_OK) { 
					responseEntity = response.getEntity();
					if (responseEntity != null) {
						// Buffers the entity so the whole body is read into a string before it is
						// parsed.
						BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
						String responseBody = EntityUtils.toString(entity);
						resposeJson = new JSONObject(responseBody);
						// getString throws if Code is missing; the catch below then shows a
						// connection failure and fenDianSaved stays false.
						rpCode = resposeJson.getString("Code");
						if (resposeJson == null) return;
						// Local rows are deleted and saved only after the server answers Code "1".
						// Code "0" shows the server's Detail. Any other code changes nothing and shows
						// no message; a non-200 status says the server could not be reached. Either
						// way save() returns false.
						if ("1".equals(rpCode)) {
							if (gDelCPPids != null && !"".equals(gDelCPPids)) {
								// The UNION ALL text becomes a subquery, for example PID IN
								// (SELECT 7 UNION ALL SELECT 9).
								String sql = String.format("DELETE FROM CPDanWeiJiaGe WHERE PID IN (%s)", gDelCPPids);
								spring.executeUpdateSql(sql);
							}
							for (CPDanWeiJiaGe dwjg : this.dwjgs) {
								dwjg.setOldJiaGe(dwjg.getJiaGe());
								SpringContextAdapter.getInstance().saveOrUpdate(dwjg);
							}
							fenDianSaved = true;
							JOptionPane.showMessageDialog(Main.mainFrame, getMessage("SaveOk"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
						} else if ("0".equals(rpCode)) {
							JOptionPane.showMessageDialog(Main.mainFrame, resposeJson.getString("Detail"));
							return;
						}
					}
				} else {
					JOptionPane.showMessageDialog(Main.mainFrame, getMessage("WebConnFailTips"));
				}
			} catch(Exception e) {
				// Any exception, including a JSON parse error on the body, is logged and shown as
				// a connection failure, and nothing local is written.
				Logger log = LoggerFactory.getLogger(getClass());
				log.error(StackTraceToString.getExceptionTrace(e));
				String strMsg = getMessage("WebConnFailTips");
				JOptionPane.showMessageDialog(Main.mainFrame, strMsg);
			}
		} else {
			for (Integer pid : pids) {
				if (existDWJG.contains(pid)) {
					continue;
				}
				SpringContextAdapter.getInstance().deleteBean("CPDanWeiJiaGe", pid);
			}
			
			for (CPDanWeiJiaGe dwjg : this.dwjgs) {
				dwjg.setOldJiaGe(dwjg.getJiaGe());
				SpringContextAdapter.getInstance().saveOrUpdate(dwjg);
			}
			
			fenDianSaved = true;
			JOptionPane.showMessageDialog(Main.mainFrame, getMessage("SaveOk"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
		}
	}
	/**
	 * Shows an error for the first failing check and returns true. A row fails on a null or empty
	 * getDanWeiMing, or on a getJiaGe that is null or below zero; a price of 0 passes. i is the
	 * 1-based row number put into the message.
	 */
	private boolean invalid(int i, CPDanWeiJiaGe dwjg) {
		String dwm = dwjg.getDanWeiMing();
		if (dwm == null || dwm.equals("")) {
			JOptionPane.showMessageDialog(Main.mainFrame,
					spring.getMessageSource().getMessage("ModCaiPingDlg.qtxdwm",  new String[] { String.valueOf(i) }), getMessage("Error"),
					JOptionPane.ERROR_MESSAGE);
			return true;
		}

		BigDecimal jg = dwjg.getJiaGe();
		if (jg == null || jg.compareTo(BigDecimal.ZERO) == -1) {
			JOptionPane.showMessageDialog(Main.mainFrame,
					spring.getMessageSource().getMessage("ModCaiPingDlg.qtxjg",  new String[] { String.valueOf(i) }), getMessage("Error"),
					JOptionPane.ERROR_MESSAGE);
			return true;
		}

		return false;
	}

	/**
	 * Reads and writes dwjgs directly instead of DefaultTableModel's own data, so row and column
	 * counts come from dwjgs and colNames.
	 */
	private class DWJGTableModel extends DefaultTableModel {
		

		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		@Override
		public String getColumnName(int column) {
			return colNames.get(column);
		}

		@Override
		public Class<?> getColumnClass(int col) {
			// Columns 0, 6 and 7 hold text and column 5 holds a Boolean; all other columns (1 to
			// 4, 8 and 9) hold BigDecimal.
			switch (col) {
			case 0:
			case 6:
			case 7:
				return String.class;

			case 5:
				return Boolean.class;

			default:
				return BigDecimal.class;
			}
		}

		@Override
		public int getRowCount() {
			return dwjgs.size();
		}

		@Override
		public Object getValueAt(int row, int column) {
			CPDanWeiJiaGe dwjg = dwjgs.get(row);
			switch (column) {
			case 0:
				return dwjg.getDanWeiMing();

			case 1:
				return dwjg.getBiLv();

			case 2:
				return dwjg.getJiaGe();
				
			case 3:
				return dwjg.getXiaoShouTiCheng();
				
			case 4:
				return dwjg.getChengBenJiaGe();

			case 5:
				return dwjg.getNoBilling();

			case 6:
				return dwjg.getDanWeiMing2();

			case 7:
				return dwjg.getDanWeiMing3();

			case 8:
				return dwjg.getKGBiLv();
				
			case 9:
				return dwjg.getBuMenTiCheng();

			default:
				return null;
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			CPDanWeiJiaGe dwjg = dwjgs.get(row);
			switch (column) {
			case 0:
				dwjg.setDanWeiMing((String) value);				
				break;

			case 1:
				// A cleared ratio becomes 1. A ratio of zero or below is ignored without any
				// message, and the method returns before firing a change.
				if (value == null) {
					value = BigDecimal.ONE;
				}
				if (BigDecimal.ZERO.compareTo((BigDecimal)value) != -1) return; //倍率须大于零
				dwjg.setBiLv((BigDecimal) value);
				// Fills the derived values only when the row's getJiaGe is null or zero.
				setEmptyItemByBiLv(dwjg);
				break;

			case 2:
				dwjg.setJiaGe((BigDecimal) value);
				break;
				
			case 3:
				dwjg.setXiaoShouTiCheng((BigDecimal)value);
				break;
				
			case 4:
				dwjg.setChengBenJiaGe((BigDecimal) value);
				break;

			case 5:
				dwjg.setNoBilling((Boolean) value);
				break;

			case 6:
				dwjg.setDanWeiMing2((String)value);
				break;

			case 7:
				dwjg.setDanWeiMing3((String)value);
				break;
			
			case 8:
				dwjg.setKGBiLv((BigDecimal)value);
				break;
				
			case 9:
				dwjg.setBuMenTiCheng((BigDecimal)value);
				break;

			default:
				break;
			}

			fireTableDataChanged();
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Cells can be edited exactly while editBtn is disabled.
			return !editBtn.isEnabled();
		}
		
		/**
		 * With a record getJiaGe of 10 and a ratio of 2, the price becomes 20. Cost, getKGBiLv and
		 * both TiCheng values are likewise the record's value times the ratio, and each is skipped
		 * when the record's value is null. Once the price is nonzero, later ratio edits do not
		 * rescale these values.
		 */
		private void setEmptyItemByBiLv(CPDanWeiJiaGe dwjg) {
			if (dwjg.getJiaGe() == null || dwjg.getJiaGe().compareTo(BigDecimal.ZERO) == 0) {
				dwjg.setJiaGe(getCaiPing().getJiaGe().multiply(dwjg.getBiLv()));
				if (getCaiPing().getChengBengJia() != null) {
					dwjg.setChengBenJiaGe(getCaiPing().getChengBengJia().multiply(dwjg.getBiLv()));
				}
				
				if (getCaiPing().getKGBiLv() != null) {
					dwjg.setKGBiLv(getCaiPing().getKGBiLv().multiply(dwjg.getBiLv()));
				}
				
				if (getCaiPing().getXiaoShouTiCheng() != null) {
					dwjg.setXiaoShouTiCheng(getCaiPing().getXiaoShouTiCheng().multiply(dwjg.getBiLv()));
				}
				
				if (getCaiPing().getBuMenTiCheng() != null) {
					dwjg.setBuMenTiCheng(getCaiPing().getBuMenTiCheng().multiply(dwjg.getBiLv()));
				}
				
			}
		}
	}
}
