/*
 * Edits and saves the extra sale units of one goods item (getCaiPing), each with its own ratio,
 * price, cost and commission values. refresh loads the item's CPDanWeiJiaGeExt records into the
 * shared dwjgs list, which backs the table model, the selection-driven detail pane and every save
 * path. Edits change only the in-memory beans until save runs. save validates the rows and then
 * writes in one of three ways, chosen by the configured shop ID: a plain local write, a local
 * write that also records upgrade rows, or, for a branch with upgrade tracking, a request to a
 * server followed by local writes only when the server accepts.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.Main;
import com.bralarel.framework.beans.CPDanWeiJiaGeExt;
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
 * Combines the base tab content (table plus buttons) with a unit detail pane, and listens to the
 * auto-show-multi-unit checkbox.
 */
class DanWeiJiaGeExtPanel extends TabPaneContentExtBase implements ChangeListener {
	private JCheckBox mutilUnitCheck;
	private CaiPingExtDanWeiWuPingPanel dwwp;
	private DWJGTableModel tableModel;
	/**
	 * Row i of the table is element i of this list, so table rows, selection indices and save
	 * order all use the same index; refresh replaces the whole list.
	 */
	private List<CPDanWeiJiaGeExt> dwjgs = new Vector<CPDanWeiJiaGeExt>();
	/**
	 * Result of the last branch save; saveFenDianDanWeiJiaGe clears it first and sets it true
	 * after local writes, and save returns it for branch shops.
	 */
	private boolean fenDianSaved;
	/**
	 * Column order here must match the case numbers in DWJGTableModel and the column indices used
	 * in init.
	 */
	List<String> colNames = new Vector<String>();

	DanWeiJiaGeExtPanel() {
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

	/**
	 * The pane built by super.crtBtnPane() is discarded; a new pane lays out the inherited buttons
	 * followed by the checkbox and trailing glue.
	 */
	protected JPanel crtBtnPane() {
		super.crtBtnPane();
		mutilUnitCheck = new JCheckBox(spring.getMessageSource().getMessage(
				"ModCaiPingDlg.btddw"));
		// A button's ChangeListener also fires on model changes such as rollover and press, and on
		// setSelected in refresh, so stateChanged can run more than once per click.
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
		// The flag is written to the goods item and persisted at once, independent of the Save
		// button.
		getCaiPing().setAutoShowMulUnit(mutilUnitCheck.isSelected());
		SpringContextAdapter.getInstance().saveOrUpdate(getCaiPing());
	}

	/**
	 * The table pane gets weighty 0.5 and the detail pane 1.0, so extra height is split one third
	 * to the table and two thirds to the detail pane.
	 */
	public JComponent init() {
		JComponent comp = super.init();
		tableModel = new DWJGTableModel();
		table.setModel(tableModel);
		// Widths are set for ratio (1), price (2), cost (4), the boolean column (5) and column 8.
		table.setColWidth(1, 60);
		table.setColWidth(2, 60);
		table.setColWidth(4, 70);
		table.setColWidth(5, 80);
		table.setColWidth(8, 70);

		dwwp = new CaiPingExtDanWeiWuPingPanel();
		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.5, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
		JPanel pane = new JPanel(new GridBagLayout());
		pane.add(comp, constraints);
		constraints = (GridBagConstraints) constraints.clone();
		constraints.gridy = 1;
		constraints.weighty = 1.0;
		pane.add(dwwp.init(), constraints);
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						// Skipping adjusting events makes the detail pane reload once after a drag
						// selection ends, not on every intermediate row.
						if (e.getValueIsAdjusting()) {
							return;
						}
						refreshDanWeiWuPingPane();
					}

				});
		return pane;
	}

	/**
	 * The detail pane follows the first selected row; with no selection it is given null.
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
		// Loads the records whose caiP column equals the current goods item's PID.
		String whereSql = String.format(" where caiP = %d", getCaiPing()
				.getPID());
		dwjgs = SpringContextAdapter.getInstance().loadBeans("CPDanWeiJiaGeExt",
				whereSql);
		for (CPDanWeiJiaGeExt dwjg : dwjgs) {
			// A null or zero KGBiLv is shown as 1 in memory; the database keeps the old value
			// until the next save writes the bean.
			if (dwjg.getKGBiLv() == null
					|| dwjg.getKGBiLv().compareTo(BigDecimal.ZERO) == 0) {
				dwjg.setKGBiLv(BigDecimal.ONE);
			}
		}
		mutilUnitCheck.setSelected(getCaiPing().getAutoShowMulUnit());
		tableModel.fireTableDataChanged();
		refreshDanWeiWuPingPane();
	}

	/**
	 * A new row has no PID, so save inserts it; its ratio starts at 1 and it takes KGBiLv and both
	 * commissions from the goods item, while the price is left to the user or to
	 * setEmptyItemByBiLv.
	 */
	protected void attache() {
		CPDanWeiJiaGeExt dwjg = new CPDanWeiJiaGeExt();
		dwjg.setCaiP(getCaiPing());
		dwjg.setBiLv(BigDecimal.ONE);
		dwjg.setKGBiLv(getCaiPing().getKGBiLv());
		dwjg.setXiaoShouTiCheng(getCaiPing().getXiaoShouTiCheng());
		dwjg.setBuMenTiCheng(getCaiPing().getBuMenTiCheng());
		dwjgs.add(dwjg);
		tableModel.fireTableDataChanged();
	}

	/**
	 * Removes only the first selected row, and only from memory; the database row is deleted at
	 * save because its PID is then missing from the kept list.
	 */
	protected void dettache() {
		int[] rows = table.getSelectedRows();
		if (rows.length == 0) {
			JOptionPane.showMessageDialog(Main.mainFrame,
					getMessage("ModCaiPingDlg.qingXianZe"),
					getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
			return;
		} 
		if(-1 == rows[0]){
			return;
		}
		dwjgs.remove(rows[0]);
	}

	@Override
	protected boolean save() {
		List<Integer> existDWJG = new ArrayList<Integer>();
		List<String> dwName = new ArrayList<String>();
		// The goods' default unit counts as a taken unit name
		dwName.add(getCaiPing().getMoRenDanWei());
		for (int i = 0; i < dwjgs.size(); i++) {
			CPDanWeiJiaGeExt dwjg = dwjgs.get(i);
			if (invalid(i + 1, dwjg)) {
				return false;
			}
			String name = dwjg.getDanWeiMing();
			if (dwName.contains(name)) {
				JOptionPane.showMessageDialog(Main.mainFrame,
						spring.getMessageSource().getMessage("ModCaiPingDlg.rename",
					new String[]{name}), getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			} else {
				dwName.add(name);
			}
			if (dwjg.getPID() != null) {
				existDWJG.add(dwjg.getPID());
			}
		}
		// Any PID in the database but not kept is deleted. With pids [5, 6, 7] and existDWJG [5,
		// 7], only 6 is removed.
		String sql = String.format("SELECT PID FROM CPDanWeiJiaGeExt where CaiP = %d",getCaiPing().getPID());
		List<Integer> pids = SpringContextAdapter.getInstance().executeSqlRetList(sql);
		// Empty shop ID means a standalone shop; otherwise isZongBu decides between head office
		// and branch.
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		if(shopID == null || "".equals(shopID)){
			saveDanDianDanWeiJiaGe(pids,existDWJG);
		}else{
			if(GlobalFunctions.isZongBu(shopID)){
				saveZongDianDanWeiJiaGe(pids,existDWJG);
			}else {
				saveFenDianDanWeiJiaGe(pids,existDWJG);
				// Only the branch path can report failure; the other two paths return true once
				// validation has passed.
				return fenDianSaved;
			}
		}

		return true;
	}

	/**
	 * Deletes first, then inserts or updates each row, copying the current price into oldJiaGe
	 * before each write.
	 */
	private void saveDanDianDanWeiJiaGe(List<Integer> pids,List<Integer> existDWJG) {
		for(Integer pid : pids){
			if(existDWJG.contains(pid)){
				continue;
			}
			SpringContextAdapter.getInstance().deleteBean("CPDanWeiJiaGeExt",pid);
		}
		for(CPDanWeiJiaGeExt dwjg : dwjgs){
			dwjg.setOldJiaGe(dwjg.getJiaGe());
			SpringContextAdapter.getInstance().saveOrUpdate(dwjg);
		}
		JOptionPane.showMessageDialog(Main.mainFrame,
				getMessage("SaveOk"),
				getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Same as the standalone path, but when the class needs upgrade tracking, each deletion is
	 * recorded before the bean is removed and each save is recorded using the PID returned by
	 * saveOrUpdate.
	 */
	private void saveZongDianDanWeiJiaGe(List<Integer> pids,List<Integer> existDWJG) {
		for (Integer pid : pids){
			if(existDWJG.contains(pid)){
				continue;
			}
			String className = "CPDanWeiJiaGeExt";
			if(GlobalFunctions.isNeedToUpg(className)){
				String classNameUpg = String.format("%sUpg",className);
				GlobalFunctions.insForUpgForDel(className,classNameUpg,pid);
			}
			SpringContextAdapter.getInstance().deleteBean("CPDanWeiJiaGeExt",pid);
		}
		for(CPDanWeiJiaGeExt dwjg : dwjgs){
			dwjg.setOldJiaGe(dwjg.getJiaGe());
			Integer pid = SpringContextAdapter.getInstance().saveOrUpdate(dwjg);
			String className = "CPDanWeiJiaGeExt";
			if(GlobalFunctions.isNeedToUpg(className)){
				String classNameUpg = String.format("%sUpg",className);
				GlobalFunctions.insForUpg(className,classNameUpg,pid);
			}
		}
		JOptionPane.showMessageDialog(Main.mainFrame,
				getMessage("SaveOk"),
				getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
	}

	private void saveFenDianDanWeiJiaGe(List<Integer> pids,List<Integer> existDWJG) {
		fenDianSaved = false;
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		String className = "CPDanWeiJiaGeExt";
		if (GlobalFunctions.isNeedToUpg(className)) {
			// Builds a row list for the deleted PIDs. For PIDs 6 and 9 it becomes "SELECT 6\n
			// UNION ALL \n SELECT 9\n"; the same text is sent as DelCPPids and later placed in the
			// local DELETE's IN (...).
			String strDel = "";
			for (Integer pid : pids) {
				if (existDWJG.contains(pid)) {
					continue;
				}
				if (strDel.equals("")) {
					strDel = String.format("SELECT %d\n", pid);
				} else {
					strDel = String.format("%s UNION ALL \n SELECT %d\n", strDel, pid);
				}
			}
			// Every current row is sent, including new rows without a PID, and oldJiaGe is set
			// first so the server receives it.
			JSONArray jsonDwjg = new JSONArray();
			for (CPDanWeiJiaGeExt dwjg : dwjgs) {
				dwjg.setOldJiaGe(dwjg.getJiaGe());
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
				json.put("Cmd", "FDXGCPDWJGZX");
				json.put("ShopID", shopID);
				json.put("DelCPPids", gDelCPPids);
				json.put("AddCPPids", jsonDwjg);
				json.put("TblName", className);

				String entityBody = json.toString();
				String rpCode = "";
				JSONObject resposeJson = null;
				HttpResponse response = client.makeRequest(entityBody);
				StatusLine status = response.getStatusLine();
				// Local deletes and saves run only after the server answers Code "1"; Code "0"
				// shows the server's Detail and changes nothing locally; a non-200 status says
				// the server could not be reached.
				if (status.getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity responseEntity = response.getEntity();

					if (responseEntity != null) {
						BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
						String responseBody = EntityUtils.toString(entity);
						resposeJson = new JSONObject(responseBody);
						rpCode = resposeJson.getString("Code");
						// Code "1" deletes and saves locally and sets fenDianSaved; any other code
						// returns with fenDianSaved still false and nothing written locally.
						if (resposeJson != null) {
							if ("1".equals(rpCode)) {
								if (gDelCPPids != null && !"".equals(gDelCPPids)) {
									String sql = String.format("DELETE FROM CPDanWeiJiaGeExt WHERE PID IN (%s)", gDelCPPids);
									spring.executeUpdateSql(sql);
								}

								for (CPDanWeiJiaGeExt dwjg : dwjgs) {
									dwjg.setOldJiaGe(dwjg.getJiaGe());
									SpringContextAdapter.getInstance().saveOrUpdate(dwjg);
								}
								fenDianSaved = true;
								JOptionPane.showMessageDialog(Main.mainFrame,
										getMessage("SaveOk"),
										getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
							} else if ("0".equals(rpCode)) {
								JOptionPane.showMessageDialog(Main.mainFrame, resposeJson.getString("Detail"));
								return;

							}
                            return;
                        }
                    }
                } else {
					JOptionPane.showMessageDialog(Main.mainFrame, getMessage("WebConnFailTips"));
				}
			} catch (Exception e) {
				Logger log = LoggerFactory.getLogger(getClass());
				log.error(StackTraceToString.getExceptionTrace(e));
				String strMsg = getMessage("WebConnFailTips");
				JOptionPane.showMessageDialog(Main.mainFrame, strMsg);
				return;
            }
		} else {
			// Without upgrade tracking a branch writes locally as the standalone path does and
			// always reports success.
			for (Integer pid : pids) {
				if (existDWJG.contains(pid)) {
					continue;
				}
				SpringContextAdapter.getInstance().deleteBean("CPDanWeiJiaGeExt", pid);
			}
			for (CPDanWeiJiaGeExt dwjg : dwjgs) {
				dwjg.setOldJiaGe(dwjg.getJiaGe());
				SpringContextAdapter.getInstance().saveOrUpdate(dwjg);
			}
			fenDianSaved = true;
			JOptionPane.showMessageDialog(Main.mainFrame,
					getMessage("SaveOk"),
					getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);

		}
	}

	/**
	 * Rejects a row with an empty unit name or with a null or negative price; a price of zero
	 * passes. The parameter i is the 1-based row number shown in the message.
	 */
	private boolean invalid(int i, CPDanWeiJiaGeExt dwjg) {
		String dwm = dwjg.getDanWeiMing();
		if (dwm == null || dwm.equals("")) {
			JOptionPane.showMessageDialog(Main.mainFrame,
					spring.getMessageSource().getMessage("ModCaiPingDlg.qtxdwm",
							new String[] { String.valueOf(i) }),
					getMessage("Error"), JOptionPane.ERROR_MESSAGE);
			return true;
		}
		BigDecimal jg = dwjg.getJiaGe();
		if (jg == null || jg.compareTo(BigDecimal.ZERO) == -1) {
			JOptionPane.showMessageDialog(Main.mainFrame,
					spring.getMessageSource().getMessage("ModCaiPingDlg.qtxjg",
							new String[] { String.valueOf(i) }),
					getMessage("Error"), JOptionPane.ERROR_MESSAGE);
			return true;
		}
		return false;
	}

	/**
	 * Rows and columns come from dwjgs and colNames rather than DefaultTableModel's own data
	 * vector.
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

		/**
		 * Column 5 is Boolean, so it gets a checkbox editor; columns 0, 6 and 7 are text and the
		 * rest are BigDecimal.
		 */
		@Override
		public Class<?> getColumnClass(int col) {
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
			CPDanWeiJiaGeExt dwjg = dwjgs.get(row);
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
			}
			return null;
		}

		public void setValueAt(Object value, int row, int column) {
			CPDanWeiJiaGeExt dwjg = dwjgs.get(row);
			switch (column) {
			case 0:
				dwjg.setDanWeiMing((String) value);
				break;
			// A cleared ratio becomes 1; zero or negative values are dropped without firing, so
			// entering 0 keeps the old ratio.
			case 1:
				if (value == null) {
					value = BigDecimal.ONE;
				}
				if (BigDecimal.ZERO.compareTo((BigDecimal) value) >= 0) {
					return;
				}
				dwjg.setBiLv((BigDecimal) value);
				// Fills derived values only when the row has no price yet.
				setEmptyItemByBiLv(dwjg);
				break;
			case 2:
				dwjg.setJiaGe((BigDecimal) value);
				break;
			case 3:
				dwjg.setXiaoShouTiCheng((BigDecimal) value);
				break;
			case 4:
				dwjg.setChengBenJiaGe((BigDecimal) value);
				break;
			case 5:
				dwjg.setNoBilling((Boolean) value);
				break;
			case 6:
				dwjg.setDanWeiMing2((String) value);
				break;
			case 7:
				dwjg.setDanWeiMing3((String) value);
				break;
			case 8:
				dwjg.setKGBiLv((BigDecimal) value);
				break;
			case 9:
				dwjg.setBuMenTiCheng((BigDecimal) value);
				break;
			}
			fireTableDataChanged();
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return !editBtn.isEnabled();
		}

		/**
		 * When the price is null or zero, it becomes the goods price times the ratio, and cost,
		 * KGBiLv and both commissions are scaled the same way where the goods item has them. For
		 * example, goods price 10 with ratio 6 gives 60. A row that already has a price is left
		 * unchanged.
		 */
		private void setEmptyItemByBiLv(CPDanWeiJiaGeExt dwjg) {
			if(dwjg.getJiaGe() == null || dwjg.getJiaGe().compareTo(BigDecimal.ZERO) == 0){
				dwjg.setJiaGe(getCaiPing().getJiaGe().multiply(dwjg.getBiLv()));
				if(getCaiPing().getChengBengJia() != null){
					dwjg.setChengBenJiaGe(getCaiPing().getChengBengJia().multiply(dwjg.getBiLv()));					
				}
				if(getCaiPing().getKGBiLv() != null){
					dwjg.setKGBiLv(getCaiPing().getKGBiLv().multiply(dwjg.getBiLv()));
				}
				if(getCaiPing().getXiaoShouTiCheng() != null){
					dwjg.setXiaoShouTiCheng(getCaiPing().getXiaoShouTiCheng().multiply(dwjg.getBiLv()));
				}
				if(getCaiPing().getBuMenTiCheng() != null){
					dwjg.setBuMenTiCheng(getCaiPing().getBuMenTiCheng().multiply(dwjg.getBiLv()));
				}				
			}
		}
	}
}
