/*
 * Edits CaiPingZuoFa rows in three panes: a list of CaiPingDaiLei names, a table of the
 * CaiPingXiaoLei rows under the selected name with four flag checkboxes, and a table of the
 * CaiPingZuoFa rows for the selected XiaoLei. Loading cascades through selection listeners.
 * reflash fills the name list and selects its first entry. That loads the XiaoLei rows in a
 * SwingWorker and selects their first row, which in turn loads the ZuoFa rows. Queries run in
 * doInBackground while models and selections change only in done, and a sequence counter drops
 * ZuoFa results that a newer load has overtaken. Flag edits and deletions take one of three paths
 * chosen by the configured shop ID: a plain local write, a local write plus an isZongBu upgrade
 * record, or a JSON request whose reply must carry Code "1" before the local write.
 */
package com.bralarel.client.CaiPinGuanLi.zuoFa;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.CaiPingXiaoLei;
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
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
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

/**
 * Nothing is loaded at construction; the owner must call reflash before the panes show any rows.
 */
public class XiaoLeiZuoFaPanel extends JPanel {

	/**
	 * The owner is stored before init because init reads its appModel to choose the ZuoFa columns
	 * and calls it for every message lookup.
	 */
	public XiaoLeiZuoFaPanel(final DspCaiPingZuoFa dspCaiPingZuoFa) {
		this.dspCaiPingZuoFa = dspCaiPingZuoFa;
		init();
	}

	/**
	 * The first two panels are added with weightx 0, so they keep the widths set by fixSize; the
	 * ZuoFa panel is added with weightx 1.0, so it takes the spare width.
	 */
	private void init() {
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						0, 3, 0, 0), 0, 0));
		pb.add(crtDLPanel());
		pb.add(crtXLPanel());
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						0, 3, 0, 0), 0, 0));
		pb.add(crtZuoFaPanel());
		pb.doLayout(this);
	}

	/**
	 * Used by the shop-side flag edit to fetch the current CaiPingXiaoLei record so its JSON form
	 * can be sent to the server.
	 */
	protected Object loadBean(String className, String whereSql) {
		return SpringContextAdapter.getInstance().loadBean(className, whereSql);
	}

	/**
	 * Query results land in dlInfo on the worker thread and are copied into dlModel in done; a
	 * failed query is logged and treated as an empty list.
	 */
	public void reflash() {
		new SwingWorker<Void, Void>() {
			List<String> dlInfo;

			@Override
			protected Void doInBackground() throws Exception {
				// Names are ordered by ShowOrder descending and then by CaiPingDaiLeiID ascending,
				// so entries with equal ShowOrder keep their ID order.
				String sql = "";
				sql += "SELECT CaiPingDaiLeiName\n";
				sql += "FROM CaiPingDaiLei\n";
				sql += "ORDER BY ShowOrder DESC\n";
				sql += "         ,CaiPingDaiLeiID ASC\n";
				try {
					dlInfo = dspCaiPingZuoFa.executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dlInfo = new Vector<String>();
				}
				return null;
			}

			@Override
			protected void done() {
				dlModel.removeAllElements();
				for (String dlName : dlInfo) {
					dlModel.addElement(dlName);
				}
				dlList.updateUI();
				// Selecting index 0 fires the list listener, which loads the XiaoLei rows for that
				// name; with no names nothing would fire, so both tables are emptied here
				// directly.
				if (!dlModel.isEmpty()) {
					dlList.getSelectionModel().setSelectionInterval(0, 0);
				} else {
					xlData = new Vector<Object[]>();
					xlTableModel.fireTableDataChanged();
					reflashZuoFaPanel(null, null);
				}
			}
		}.execute();
	}

	/**
	 * The XiaoLei rows are looked up by the selected name, so this returns at once when no name is
	 * selected.
	 */
	private void reflashXiaoLeiPanel() {
		String dlName = (String) dlList.getSelectedValue();
		if (dlName == null) {
			return;
		}
		new SwingWorker<Void, Void>() {
			List<Object[]> dataTmp;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					// Each row is [PID, CaiPingXiaoLeiName, NoShowZuoFa, BuJiChengTYZF,
					// BuJiChengDLZF, BuKeDuoXuan]; XLTableModel shows indices 1 to 5 as its
					// columns 0 to 4 and keeps the PID hidden.
					sql += "SELECT xl.[PID]\n";
					sql += "       ,xl.[CaiPingXiaoLeiName]\n";
					// NoShowZuoFa and BuJiChengTYZF report 1 whenever the parent CaiPingDaiLei has
					// that flag set, otherwise the XiaoLei's own value with NULL read as 0; for
					// example, DaiLei 1 and XiaoLei 0 gives 1. The other two flags come from the
					// XiaoLei alone and may be NULL.
					sql += "       ,CAST(CASE WHEN ISNULL(dl.[NoShowZuoFa],0) = 1 THEN 1 ELSE ISNULL(xl.[NoShowZuoFa],0) END AS tinyint) NoShowZuoFa\n";
					sql += "       ,CAST(CASE WHEN ISNULL(dl.[BuJiChengTYZF],0) = 1 THEN 1 ELSE ISNULL(xl.[BuJiChengTYZF],0) END AS tinyint) BuJiChengTYZF\n";
					sql += "       ,xl.[BuJiChengDLZF]\n";
					sql += "       ,xl.[BuKeDuoXuan]\n";
					sql += "FROM CaiPingXiaoLei xl\n";
					sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
					// Single quotes in the name are doubled, so ab'c becomes ab''c and stays one
					// SQL string literal.
					sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s'\n",
							dlName.replace("'", "''"));
					sql += "ORDER BY xl.[CaiPingXiaoLeiID] ASC";
					dataTmp = dspCaiPingZuoFa.executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}

			@Override
			protected void done() {
				xlData = dataTmp;
				xlTableModel.fireTableDataChanged();
				if (xlData.isEmpty()) {
					reflashZuoFaPanel(null, null);
				} else {
					// Clearing first makes the next select a real change, so the table listener
					// fires and loads the ZuoFa rows even when row 0 was selected before; the
					// clear itself reaches the listener as row -1 and is ignored there.
					xlTable.getSelectionModel().clearSelection();
					xlTable.getSelectionModel().setSelectionInterval(0, 0);
				}
			}
		}.execute();
	}

	/**
	 * With no small category row selected, the dish table is cleared. A non-null zfPID reselects
	 * that dish and scrolls to it after the reload.
	 */
	public void reflashZuoFaPanel(final Integer zfPID) {
		// The PID is index 0 of the xlData row at the selected table row.
		int idx = xlTable.getSelectedRow();
		reflashZuoFaPanel(idx == -1 ? null : (Integer) xlData.get(idx)[0], zfPID);
	}

	private void reflashZuoFaPanel(final Integer tyzfTypePid,
			final Integer seletcPid) {
		// Each call takes a new sequence number, and done applies its rows only if no later call
		// has raised zfLoadSeq. Example: loads 5 and 6 start, 5 finishes last, and its done sees 5
		// != 6 and returns, so the older rows never replace the newer ones.
		final int seq = ++zfLoadSeq;
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				// With no XiaoLei PID the worker keeps its initial empty dataTmp, so done clears
				// the ZuoFa table.
				if (tyzfTypePid == null) {
					return null;
				}
				try {
					String sql = "";
					sql += "SELECT CaiPingZuoFaName\n";
					sql += "       ,JiaGe\n";
					sql += "       ,ChengBenJiaGe\n";
					sql += "       ,ShiFuoChenYuShuLiang\n";
					sql += "       ,MulSelfAmount\n";
					sql += "       ,CanYiDaZhe\n";
					sql += "       ,ShouQiFuWuWei\n";
					// The Department and Prn_Department names are selected only outside
					// HOTEL_EASY; this must match the colNames built in crtZuoFaPanel, because
					// TableModel reads each row by column position.
					if (dspCaiPingZuoFa.appModel != AppModel.HOTEL_EASY) {
						sql += "       ,Department.DepartmentName\n";
						sql += "       ,cpbm.Name cpbmName\n";
					}
					sql += "       ,Unit\n";
					sql += "       ,CaiPingZuoFaName2\n";
					sql += "       ,CaiPingZuoFaName3\n";
					// PID is selected last. The table shows only colNames.size() columns, so PID
					// stays hidden, and every action reads it as the row's last element.
					sql += "       ,CaiPingZuoFa.PID\n";
					sql += "FROM CaiPingZuoFa\n";
					sql += "LEFT JOIN Department ON CaiPingZuoFa.BuMen = Department.PID\n";
					sql += "LEFT JOIN Prn_Department cpbm ON CaiPingZuoFa.ChuPingBuMen = cpbm.PID\n";
					// tyzfTypePid is an Integer formatted with %d, so the WHERE clause holds a
					// plain number.
					sql += String.format("WHERE CaiLei = %d", tyzfTypePid);
					dataTmp = dspCaiPingZuoFa.executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}

			@Override
			protected void done() {
				if (seq != zfLoadSeq) {
					return;
				}
				data = dataTmp;
				tableModel.fireTableDataChanged();
				// After the rows are replaced, the first row whose last element equals seletcPid
				// is selected and scrolled into view; if that PID is absent, nothing is selected.
				if (seletcPid != null) {
					for (int i = 0; i < data.size(); i++) {
						Object[] zfObj = data.get(i);
						Integer pidInTable = (Integer) zfObj[zfObj.length - 1];
						if (seletcPid.compareTo(pidInTable) == 0) {
							table.getSelectionModel().setSelectionInterval(i,
									i);
							Rectangle rect = table.getCellRect(i, 0, true);
							table.scrollRectToVisible(rect);
							break;
						}
					}
				}
			}

			// Set when the worker object is created, before execute, so done has a list even when
			// doInBackground returns early.
			List<Object[]> dataTmp = new Vector<Object[]>();
		}.execute();
	}

	/**
	 * @return 大类列表
	 */
	private JPanel crtDLPanel() {
		dlModel = new DefaultListModel();
		dlList = new JList(dlModel);
		dlList.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						// Adjusting events are skipped, so one click or drag starts a single
						// XiaoLei load after the selection settles.
						if (e.getValueIsAdjusting()) {
							return;
						}
						reflashXiaoLeiPanel();
					}
				});
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("ShowOrderSetting.daLei")));
		panel.add(new JScrollPane(dlList), BorderLayout.CENTER);
		PopDlgBase.fixSize(panel, new Dimension(100, 0));
		return panel;
	}

	/**
	 * @return 小类与作法
	 */
	private JPanel crtXLPanel() {
		xlTableModel = new XLTableModel();
		xlTable = new CommonTable(xlTableModel);
		xlTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						if (e.getValueIsAdjusting()) {
							return;
						}
						int idx = xlTable.getSelectedRow();
						// Row -1 arrives when the selection is cleared, for example by
						// reflashXiaoLeiPanel or a data reload, and starts no load.
						if (idx != -1) {
							reflashZuoFaPanel(
									(Integer) xlData.get(idx)[0], null);
						}
					}

				});
		xlTable.setColWidth(0, 100);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(xlTable), BorderLayout.CENTER);
		panel.setBorder(BorderFactory
				.createTitledBorder(getMessage("DspCaiPingZuoFa.DaLei")));
		PopDlgBase.fixSize(panel, new Dimension(400, 0));
		return panel;
	}

	/**
	 * colNames is filled here in the same order as the SELECT list in reflashZuoFaPanel, using
	 * display names from the CaiPingZuoFa object in IWD; a second call would append the names
	 * again.
	 */
	private JPanel crtZuoFaPanel() {
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						0, 3, 0, 0), 0, 0));
		pb.add(new JButton(new AddZuoFaAction()));
		final JButton btnMod = new JButton(new ModZuoFaAction());
		pb.add(btnMod);
		pb.add(new JButton(new RmvZuoFaAction()));
		pb.add(new JButton(new ImportAction()));
		pb.addHorizontalGlue();
		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(btnPanel);
		Obj obj = IWD.getInstance().getObjByName("CaiPingZuoFa");
		colNames.add(obj.getAttrByName("CaiPingZuoFaName").getDspName());// 作法名称
		colNames.add(obj.getAttrByName("JiaGe").getDspName());// 价格
		colNames.add(obj.getAttrByName("ChengBenJiaGe").getDspName());// 成本价格
		colNames.add(obj.getAttrByName("ShiFuoChenYuShuLiang").getDspName());// 是否称量
																				// 数量
		colNames.add(obj.getAttrByName("MulSelfAmount").getDspName());// 使用倍数值
		colNames.add(obj.getAttrByName("CanYiDaZhe").getDspName());// 是否参与 打折
		colNames.add(obj.getAttrByName("ShouQiFuWuWei").getDspName());// 是否收取 服务位
		// This leaves 10 columns in HOTEL_EASY mode and 12 otherwise; the width settings below
		// address indices 0 to 9, which exist in both modes.
		if (dspCaiPingZuoFa.appModel != AppModel.HOTEL_EASY) {
			colNames.add(obj.getAttrByName("BuMen").getDspName());// 使用部门
			colNames.add(obj.getAttrByName("ChuPingBuMen").getDspName());// 出品部门
		}
		colNames.add(obj.getAttrByName("Unit").getDspName());// 单位
		colNames.add(obj.getAttrByName("CaiPingZuoFaName2").getDspName());// 名称2
		colNames.add(obj.getAttrByName("CaiPingZuoFaName3").getDspName());// 名称3
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// A left-button double click clicks the MOD button, so the edit goes through
				// ModZuoFaAction and its selection check.
				if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
					if (e.getClickCount() > 1) {
						btnMod.doClick();
					}
				}
			}
		});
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
	 * Needs a selected XiaoLei row, whose PID is passed to the dialog for the new ZuoFa; with no
	 * row selected it shows a tip and opens nothing.
	 */
	private class AddZuoFaAction extends AbstractAction {
		public AddZuoFaAction() {
			super(getMessage("ADD"));
		}

		public void actionPerformed(ActionEvent event) {
			int idxTyzfType = xlTable.getSelectedRow();
			if (idxTyzfType == -1) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner,
						getMessage("DspCaiLeiDlg.xzlb"),
						getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			AddCaiPingZuoFa dlg = new AddCaiPingZuoFa(dspCaiPingZuoFa.owner);
			dlg.setMessageSource(dspCaiPingZuoFa.getMessageSource());
			dlg.setSessionFactory(dspCaiPingZuoFa.getSessionFactory());
			dlg.setIwd(IWD.getInstance());
			dlg.setDspDspCaiPingZuoFaDlg(dspCaiPingZuoFa);
			dlg.setFoodTypeFlag(DspCaiPingZuoFa.ZfType.XL);
			dlg.setXiaoLeiZuoFaPanel(XiaoLeiZuoFaPanel.this);
			dlg.setObj(IWD.getInstance().getObjByName("CaiPingZuoFa"));
			if (idxTyzfType != -1) {
				dlg.setXlPid((Integer) xlData
						.get(idxTyzfType)[0]);
			}
			dlg.init();
			dlg.setVisible(true);// 显示增加作法操作框
		}
	}

	/**
	 * Only the first selected row is edited, even when several are selected; the dialog's reflash
	 * gets that row's PID, taken as the last element of its data row.
	 */
	private class ModZuoFaAction extends AbstractAction {
		public ModZuoFaAction() {
			super(getMessage("MOD"));
		}

		public void actionPerformed(ActionEvent event) {
			int[] selectedRows = getTable().getSelectedRows();
			if (selectedRows.length == 0) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner,
						getMessage("PleaseSelectObjectToModify"), // 请选择修改对象
						getMessage("Tips"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			ModCaiPingZuoFa dlg = new ModCaiPingZuoFa(dspCaiPingZuoFa.owner);
			dlg.setIwd(IWD.getInstance());
			dlg.setObj(IWD.getInstance().getObjByName("CaiPingZuoFa"));
			dlg.setMessageSource(dspCaiPingZuoFa.getMessageSource());
			dlg.setiDCardManager(dspCaiPingZuoFa.getIDCardManager());
			dlg.setSessionFactory(dspCaiPingZuoFa.getSessionFactory());
			dlg.setDspDspCaiPingZuoFaDlg(dspCaiPingZuoFa);
			dlg.setFoodTypeFlag(DspCaiPingZuoFa.ZfType.XL);
			dlg.setXiaoLeiZuoFaPanel(XiaoLeiZuoFaPanel.this);
			dlg.init();
			Object[] currObj = getData().get(selectedRows[0]);// 作法
			dlg.reflash((Integer) currObj[currObj.length - 1]);
			dlg.setVisible(true);
		}
	}

	private class RmvZuoFaAction extends AbstractAction {
		public RmvZuoFaAction() {
			super(getMessage("RMV"));
		}

		public void actionPerformed(ActionEvent event) {
			int[] selectedRows = getTable().getSelectedRows();
			if (selectedRows.length == 0) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner,
						getMessage("PleaseSelectObjectToRemove"),
						getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			Object[] options = { getMessage("YES"), // 是
					getMessage("NO") // 否
			};
			// The custom options replace the standard buttons, so showOptionDialog returns the
			// index of the one chosen; index 0 (YES) equals YES_OPTION, while NO or closing the
			// dialog cancels.
			if (JOptionPane.YES_OPTION != JOptionPane.showOptionDialog(
					dspCaiPingZuoFa.owner, getMessage("ConfirmToDelete"), // 确认删除?
					getMessage("Warning"), // 警告
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE, null, options, options[0]))
				return;
			
			// With an empty or missing shop ID, each selected row is deleted locally with no
			// further bookkeeping.
			String shopID = QJCSInMemManager.getInstance().getStrValue(
					QJCSManager.g_ShopID, "");
			if (shopID == null || "".equals(shopID)) {
				for (int i = 0; i < selectedRows.length; i++) {
					Object[] currObj = getData().get(
							selectedRows[i]);
					Integer pid = (Integer) currObj[currObj.length - 1];
					spring.deleteBean("CaiPingZuoFa", pid);
				}
			} else {
				// When isZongBu accepts the shop ID and isNeedToUpg holds for CaiPingZuoFa, each
				// deletion is first recorded through insForUpgForDel under the name
				// CaiPingZuoFaUpg and then made locally.
				if (GlobalFunctions.isZongBu(shopID)) {
					for (int i = 0; i < selectedRows.length; i++) {
						Object[] currObj = getData().get(
								selectedRows[i]);
						Integer pid = (Integer) currObj[currObj.length - 1];
						String className = "CaiPingZuoFa";
						if (GlobalFunctions.isNeedToUpg(className)) {
							String classNameUpg = String.format("%sUpg", className);
							GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
						}
						spring.deleteBean("CaiPingZuoFa", pid);
					}
				} else {
					// Other shops that need upgrade tracking ask the server first. All selected
					// PIDs go in one request, and rows are deleted locally only when the reply's
					// Code is "1"; Code "0" shows the server's Detail and deletes nothing.
					String className = "CaiPingZuoFa";
					if (GlobalFunctions.isNeedToUpg(className)) {
						JSONArray arrs = new JSONArray();
						for (int i = 0; i < selectedRows.length; i++) {
							Object[] currObj = getData().get(
									selectedRows[i]);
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
							HttpResponse response = client
									.makeRequest(entityBody);

							StatusLine status = response.getStatusLine();
							// A non-200 status ends the action with no local delete and says the
							// server failed.
							if (status.getStatusCode() != HttpStatus.SC_OK) {
								JOptionPane.showMessageDialog(XiaoLeiZuoFaPanel.this.getParent(), "服务端连接失败，请检查网络连接！谢谢");
								return;
							}
							// 处理返回值
							HttpEntity responseEntity = response.getEntity();
							if (responseEntity != null) {
								// 使用HttpClient默认的BufferedHttpEntity进行封装，这样就允许重复获取输入流来获取返回的实体了
								BufferedHttpEntity entity = new BufferedHttpEntity(
										responseEntity);
								String responseBody = EntityUtils
										.toString(entity);
								resposeJson = new JSONObject(responseBody);
								// getString throws when the reply has no Code, which lands in the
								// catch below and shows the connection-failure message.
								rpCode = resposeJson.getString("Code");
								if (resposeJson != null) {
									if ("1".equals(rpCode)) {
										for (int i = 0; i < selectedRows.length; i++) {
											Object[] currObj = getData()
													.get(selectedRows[i]);
											Integer pid = (Integer) currObj[currObj.length - 1];
											spring.deleteBean("CaiPingZuoFa",
													pid);
										}
									} else if ("0".equals(rpCode)) {
										JOptionPane.showMessageDialog(
												XiaoLeiZuoFaPanel.this
														.getParent(),
												resposeJson.getString("Detail"));
									}
								}
							}
						} catch (Exception e) {
							logger.error(StackTraceToString.getExceptionTrace(e));
							String strMsg = "服务端连接失败，请检查网络连接！谢谢";
							JOptionPane.showMessageDialog(XiaoLeiZuoFaPanel.this
									.getParent(), strMsg);
						}
					} else {
						// Without upgrade tracking, these shops delete locally like the no-shop-ID
						// case.
						for (int i = 0; i < selectedRows.length; i++) {
							Object[] currObj = getData().get(
									selectedRows[i]);
							Integer pid = (Integer) currObj[currObj.length - 1];
							spring.deleteBean("CaiPingZuoFa", pid);
						}
					}
				}
			}
			// Reloads the ZuoFa rows of the selected XiaoLei; the non-200 path returns earlier and
			// skips this reload.
			reflashZuoFaPanel(null);
		}
	}

	/**
	 * Column 0 shows the name and columns 1 to 4 show the flags as checkboxes, each read from
	 * xlData at one index higher.
	 */
	private class XLTableModel extends AbstractTableModel {
		@Override
		public int getColumnCount() {
			return 5;
		}

		@Override
		public Class<?> getColumnClass(int col) {
			if (col == 0) {
				return String.class;
			} else {
				return Boolean.class;
			}
		}

		@Override
		public String getColumnName(int col) {
			if (col == 0) {
				return getMessage("DspCaiPingZuoFa.DaLei");
			} else if (col == 1) {
				return getMessage("DspCaiPingZuoFa.CaiLeiBZDSXZF");
			} else if (col == 2) {
				return getMessage("DspCaiPingZuoFa.baoHanTY");
			} else if (col == 3) {
				return getMessage("DspCaiPingZuoFa.baoHanDL");
			} else if (col == 4) {
				return getMessage("DspCaiPingZuoFa.BuKeDuoXuan");
			}
			return null;
		}

		@Override
		public int getRowCount() {
			return xlData.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			Object value = xlData.get(row)[col + 1];
			if (col == 0) {
				return value;
			} else {
				// Flags arrive as Byte; NULL shows as unchecked and only 1 shows as checked.
				Byte b = (Byte) value;
				if (b == null) {
					return false;
				}
				return b.byteValue() == 1;
			}
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			Integer ftPid = (Integer) xlData.get(rowIndex)[0];
			String sql = "";
			// For columns 1 and 2 the parent CaiPingDaiLei is read again. If it has that flag set,
			// the load query already forces the checkbox on, so the click changes nothing, neither
			// in xlData nor in the database.
			if (columnIndex == 1) {
				sql += "SELECT CAST(ISNULL(dl.[NoShowZuoFa],0) AS tinyint)\n";
				sql += "FROM CaiPingXiaoLei xl\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				sql += String.format("WHERE xl.PID = %d\n", ftPid);
				Byte b = (Byte) SpringContextAdapter.getInstance()
						.executeSqlRetObj(sql);
				if (b != null && b.byteValue() == 1) {
					return;
				}
			} else if (columnIndex == 2) {
				sql += "SELECT CAST(ISNULL(dl.[BuJiChengTYZF],0) AS tinyint)\n";
				sql += "FROM CaiPingXiaoLei xl\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				sql += String.format("WHERE xl.PID = %d\n", ftPid);
				Byte b = (Byte) SpringContextAdapter.getInstance()
						.executeSqlRetObj(sql);
				if (b != null && b.byteValue() == 1) {
					return;
				}
			}
			// prevVal keeps the shown value so the shop-side server path can restore it; oldVal is
			// reused to hold the flipped value that every path writes.
			Byte prevVal = (Byte) xlData.get(rowIndex)[columnIndex + 1];
			Byte oldVal = prevVal;
			if (oldVal == null || oldVal.byteValue() == 0) {
				oldVal = 1;
			} else {
				oldVal = 0;
			}
			// The new value goes into xlData at once and stays there on every local path; only the
			// server path restores prevVal until the server agrees.
			xlData.get(rowIndex)[columnIndex + 1] = oldVal;
			sql = "UPDATE CaiPingXiaoLei\n";
			if (columnIndex == 1) {
				sql += String.format("SET NoShowZuoFa = %d\n", oldVal);
			} else if (columnIndex == 2) {
				sql += String.format("SET BuJiChengTYZF = %d\n", oldVal);
			} else if (columnIndex == 3) {
				sql += String.format("SET BuJiChengDLZF = %d\n", oldVal);
			} else {
				sql += String.format("SET BuKeDuoXuan = %d\n", oldVal);
			}
			sql += String.format("WHERE PID = %d \n", ftPid);
			
			String shopID = QJCSInMemManager.getInstance().getStrValue(
					QJCSManager.g_ShopID, "");
			// This is the same three-way split as deletion: no shop ID writes locally, and an
			// isZongBu shop writes locally and then records the PID through insForUpg under
			// CaiPingXiaoLeiUpg. Another shop that needs upgrade tracking asks the server first.
			if (shopID == null || "".equals(shopID)) {
				executeUpdateSql(sql);
			} else {
				if (GlobalFunctions.isZongBu(shopID)) {
					executeUpdateSql(sql);
					String className = "CaiPingXiaoLei";
					if (GlobalFunctions.isNeedToUpg(className)) {
						String classNameUpg = String.format("%sUpg", className);
						Integer pid = ftPid;
						GlobalFunctions.insForUpg(className, classNameUpg, pid);
					}
				} else {
					String className = "CaiPingXiaoLei";
					if (GlobalFunctions.isNeedToUpg(className)) {
						String whereSql = String.format("WHERE PID=%d", ftPid);
						// The loaded bean receives the new flag as a boolean, so getJsonByBean
						// sends the whole record with the change applied.
						CaiPingXiaoLei curBean = (CaiPingXiaoLei) loadBean(className, whereSql);
						if (columnIndex == 1) {
							curBean.setNoShowZuoFa(oldVal.byteValue() == 1);
						} else if (columnIndex == 2) {
							curBean.setBuJiChengTYZF(oldVal.byteValue() == 1);
						} else if (columnIndex == 3) {
							curBean.setBuJiChengDLZF(oldVal.byteValue() == 1);
						} else {
							curBean.setBuKeDuoXuan(oldVal.byteValue() == 1);
						}
						// Restored here, so a failed or refused request leaves the checkbox as it
						// was.
						xlData.get(rowIndex)[columnIndex + 1] = prevVal;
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
							logger.error(entityBody);
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client
									.makeRequest(entityBody);

							StatusLine status = response.getStatusLine();
							if (status.getStatusCode() != HttpStatus.SC_OK) {
								JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, "服务端连接失败，请检查网络连接！谢谢");
								return;
							}
							// 处理返回值
							HttpEntity responseEntity = response.getEntity();
							if (responseEntity != null) {
								// 使用HttpClient默认的BufferedHttpEntity进行封装，这样就允许重复获取输入流来获取返回的实体了
								BufferedHttpEntity entity = new BufferedHttpEntity(
										responseEntity);
								String responseBody = EntityUtils
										.toString(entity);
								resposeJson = new JSONObject(responseBody);
								rpCode = resposeJson.getString("Code");
								if (resposeJson != null) {
									// Only Code "1" runs the UPDATE locally and stores the new
									// value; Code "0" shows the server's Detail, and any other
									// code changes nothing.
									if ("1".equals(rpCode)) {
										executeUpdateSql(sql);
										xlData.get(rowIndex)[columnIndex + 1] = oldVal;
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
							JOptionPane
									.showMessageDialog(dspCaiPingZuoFa.owner, strMsg);
						}
					} else {
						executeUpdateSql(sql);
					}
				}
			}
			
			// Repaints the cell from xlData, which now holds either the new or the restored value;
			// the non-200 return skips this even though xlData already holds prevVal.
			fireTableCellUpdated(rowIndex, columnIndex);
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex != 0;
		}
	}

	/**
	 * All local UPDATEs in this panel go through the owner's executeUpdateSql.
	 */
	private void executeUpdateSql(String sql) {
		dspCaiPingZuoFa.executeUpdateSql(sql);
	}

	/**
	 * Columns follow colNames, so each data row's trailing PID lies past the last column. Columns
	 * 3 to 6 are declared Boolean and render as checkboxes, while getValueAt turns any Byte into
	 * true only for 1.
	 */
	private class TableModel extends AbstractTableModel {
		public int getColumnCount() {
			return colNames.size();
		}

		@Override
		public Class<?> getColumnClass(int col) {
			if (col == 3 || col == 4 || col == 5 || col == 6) {
				return Boolean.class;
			}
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
			if (value instanceof Byte) {
				return ((Byte) value).byteValue() == 1;
			}
			return value;
		}

		/**
		 * Rows are read-only here; edits go through the MOD button or a double click.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

	private String getMessage(String key) {
		return dspCaiPingZuoFa.getMessage(key);
	}

	/**
	 * Used by the MOD and RMV actions to read the selected rows.
	 */
	public CommonTable getTable() {
		return table;
	}

	/**
	 * data is replaced by a new list on every load, so a held reference shows the rows only until
	 * the next reload.
	 */
	public List<Object[]> getData() {
		return data;
	}

	/**
	 * Needs a selected name in the CaiPingDaiLei list and returns silently without one. The dialog
	 * is built and initialised on first use and then reused; each opening resets its flag, parent
	 * name and list before showing it.
	 */
	private class ImportAction extends AbstractAction {
		public ImportAction() {
			super(getMessage("DspCaiPingZuoFa.import"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			int idx = dlList.getSelectedIndex();
			if (idx == -1) {
				return;
			}
			String dlName = (String) dlModel.get(idx);
			if (importZuoFaDlg == null) {
				importZuoFaDlg = new ImportZuoFaDlg(dspCaiPingZuoFa.owner);
				importZuoFaDlg.setMessageSource(dspCaiPingZuoFa
						.getMessageSource());
				importZuoFaDlg.setSessionFactory(dspCaiPingZuoFa
						.getSessionFactory());
				importZuoFaDlg.setIwd(dspCaiPingZuoFa.getIwd());
				importZuoFaDlg.setDspCaiPingZuoFa(dspCaiPingZuoFa);
				importZuoFaDlg.init();// 初始化
			}
			importZuoFaDlg.setFoodTypeFlag(1);
			importZuoFaDlg.setParentName(dlName);
			importZuoFaDlg.reflash("");
			importZuoFaDlg.setVisible(true);// 显示
		}

		/**
		 * Created on the first click and kept for the life of this action.
		 */
		private ImportZuoFaDlg importZuoFaDlg;
	}

	/**
	 * XiaoLei rows in the layout described at the query in reflashXiaoLeiPanel; replaced on each
	 * load and changed in place by flag edits.
	 */
	private List<Object[]> xlData = new Vector<Object[]>();
	private CommonTable xlTable;
	private XLTableModel xlTableModel;
	private CommonTable table;
	private TableModel tableModel;
	private List<String> colNames = new Vector<String>();
	/**
	 * ZuoFa rows with the PID as each row's last element; replaced only in done of an up-to-date
	 * load.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	/**
	 * Raised by each ZuoFa load and compared in its done to detect a newer load.
	 */
	private int zfLoadSeq = 0;
	private JList dlList;
	private DefaultListModel dlModel;
	private DspCaiPingZuoFa dspCaiPingZuoFa;
	protected Logger logger = LoggerFactory.getLogger(getClass());// 日志
	/**
	 * Used for the local CaiPingZuoFa deletions by PID.
	 */
	protected SpringContextAdapter spring = SpringContextAdapter.getInstance();// 数据库操作
}
