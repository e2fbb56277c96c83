/*
 * Lets a user assign an output department to each big class, small class or item, per seating
 * area, and stores these links as TaiQuCaiPin rows whose WorkStation is NULL; the second tab hands
 * the per-station links to FoodAndStationPanel. A background worker builds the category tree on
 * the left, and selecting its root then triggers the first table load. Each tree selection or tab
 * change raises tableLoadSeq and starts one of three loader workers. Each worker fills the shared
 * colNames and data lists only if it is still the latest load. save() reads those lists back, maps
 * names to PIDs, deletes the links in the selected scope and reinserts them in one statement, then
 * reloads. When GlobalFunctions.isZongBu is true for the shop ID, removed and new link PIDs are
 * also passed to the GlobalFunctions sync calls.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.DaYinGuanLi.FoodAndStationPanel;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.QuanXianGuanLi.QuanXianGuanLi;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class DspTaiQuCaiPinDlg extends FunctionItemBase {

	@Override
	public String getQXKey() {
		return "daYingGianLi";
	}

	// 按钮
	private JButton btnSave;
	/**
	 * Save, Edit and Cancel are switched on and off together by setStatusToEdit; Refresh is only
	 * placed on the panel under the condition in createBtnPanel.
	 */
	private JButton btnEdit;
	private JButton btnCancel;
	private JButton btnRefresh;

	/**
	 * Starts empty; reflashTreePanel replaces its contents with a fresh scroll pane and tree each
	 * time it runs.
	 */
	private JPanel treePanel;

	// 树
	private JTree tree;

	// 表格
	private CommonTable table;
	/**
	 * Keeps no data of its own; it reads the colNames and data fields, which the loader workers
	 * replace.
	 */
	private TableModel tableModel;
	
	/**
	 * Builds the layout only; the tree and table stay empty until reflash() is called.
	 */
	public void init() {
		contentPanel.setLayout(new BorderLayout());

		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(createTreePanel(), BorderLayout.WEST);
		
		tabPanel = new JTabbedPane();
		contentPanel.add(tabPanel, BorderLayout.CENTER);
		// Tab index 0 holds the area table; reflashTablePanel and save treat index 1 as the
		// station panel, so the tab order must not change.
		tabPanel.addTab(String.format(QuanXianGuanLi.tabFormat, getMessage("DspTaiQuCaiPinDlg.anTaiQuSheZhi")), createTablePanel());
		stationPanel = new FoodAndStationPanel(this);
		tabPanel.addTab(String.format(QuanXianGuanLi.tabFormat, getMessage("DspTaiQuCaiPinDlg.anJiSuanJiSheZhi")), stationPanel);
		// Any tab switch reloads whichever tab is now shown, which also discards unsaved edits in
		// the other tab's table.
		tabPanel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				reflashTablePanel();
			}
		});
	}

	// 保存、编辑、取消按钮
	private JPanel createBtnPanel() {
		PanelBuilder pb = new PanelBuilder();
		// The weighty of 1 with BOTH fill lets the buttons stretch to the panel height; the insets
		// leave 5 px above and below and 3 px to the right.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 0, 5, 3), 0, 0));

		btnSave = new JButton(new SaveAction());
		btnSave.setIcon(createImageIcon("16-16/email.png"));

		btnEdit = new JButton(new EditAction());
		btnEdit.setIcon(createImageIcon("16-16/document_edit.png"));

		btnCancel = new JButton(new CancelAction());
		btnCancel.setIcon(createImageIcon("16-16/cancel.png"));
		
		btnRefresh = new JButton(new RefreshAction());
		btnRefresh.setIcon(createImageIcon("16-16/refresh.png"));

		pb.add(btnSave);
		pb.add(btnEdit);
		pb.add(btnCancel);

		// The refresh button is shown only when the staff ID is exactly "8888" and the flag read
		// through QJCSInMemManager is true, defaulting to false.
		if(getUser().getStaffID().equals("8888")
				&& QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_GJDQSZLSXFCPCXGSLRBM, false)) {
			pb.add(btnRefresh);
		}
		
		// The glue pushes the buttons to the left edge.
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createTreePanel() {
		treePanel = new JPanel();
		treePanel.setBorder(BorderFactory.createEtchedBorder());
		fixSize(treePanel, new Dimension(200, 0));
		return treePanel;
	}

	// 创建台区菜品表格
	private JPanel createTablePanel() {
		tableModel = new TableModel();

		// The renderer returned by the super call may be a single instance shared by all cells, so
		// its background is set on every call; without the else branch, white cells could stay
		// gray after column 0 was drawn.
		table = new CommonTable(tableModel) {

			public TableCellRenderer getCellRenderer(int row, int column) {
				DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) super
						.getCellRenderer(row, column);
				if (column == 0) {
					renderer.setBackground(Color.LIGHT_GRAY);
				} else {
					renderer.setBackground(Color.white);
				}
				return renderer;
			}

		};

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
	}

	/**
	 * Only the tree is reloaded here; the table follows because reflashTreePanel selects the root
	 * node when it finishes.
	 */
	public void reflash() {
		reflashTreePanel();
	}

	// 刷新左边的树状面板
	private void reflashTreePanel() {
		// The SQL runs in doInBackground, off the event thread, and the Swing tree is built in
		// done(), which runs on the event thread.
		new SwingWorker<Void, Void>() {

			List<String> daLeiNames;
			Map<String, List<String>> xiaoLeiNames = new HashMap<String, List<String>>();

			@Override
			protected Void doInBackground() throws Exception {

				try {
					String sql = null;
					sql = "\nSELECT CaiPingDaiLeiName ";
					sql += "\nFROM CaiPingDaiLei ";
					sql += "\nORDER BY CaiPingDaiLeiID ASC\n";
					// Big class names in CaiPingDaiLeiID order; this order becomes the order of
					// tree nodes.
					daLeiNames = executeSqlRetList(sql);

					// 品项子类名称
					sql = "SELECT CaiPingDaiLeiName\n";
					sql += "       ,CaiPingXiaoLeiName ";
					sql += "\nFROM CaiPingXiaoLei xl\n";
					sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
					sql += "ORDER BY CaiPingXiaoLeiID ASC\n";

					List<Object[]> xiaoLeiRows = executeSqlRetList(sql);
					// Groups small class names under their big class name, keeping query order
					// inside each group; two big classes with the same name would share one list.
					for (Object[] v : xiaoLeiRows) {
						String dlName = (String) v[0];
						String xlName = (String) v[1];

						List<String> l = xiaoLeiNames.get(dlName);
						if (l == null) {
							l = new Vector<String>();
							xiaoLeiNames.put(dlName, l);
						}
						l.add(xlName);
					}
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));

					// On any failure both collections are reset to empty, so done() still builds a
					// tree that holds only the root.
					daLeiNames = new Vector<String>();
					xiaoLeiNames = new HashMap<String, List<String>>();
				}

				return null;
			}

			protected void done() {
				// 显示大类
				CommonNode root = new CommonNode(getMessage("DspTaiQuCaiPinDlg.chuPinTaiQuSheZhi"));
				for (String dlName : daLeiNames) {
					DaLeiNode dlNode = new DaLeiNode(dlName);
					root.add(dlNode);

					// A big class with no small classes stays a leaf under the root.
					List<String> xls = xiaoLeiNames.get(dlName);
					if (xls == null) {
						continue;
					}
					for (String xlName : xls) {
						XiaoLeiNode xlNode = new XiaoLeiNode(xlName);
						dlNode.add(xlNode);
					}
				}

				// A new JTree is made on every refresh, so the selection listener is attached to
				// the new tree and the old one is dropped with the panel contents.
				tree = new JTree(root);
				tree.getSelectionModel().addTreeSelectionListener(
						new TreeSelectionListener() {

							public void valueChanged(TreeSelectionEvent e) {
								reflashTablePanel();
							}
						});
				// Selecting the root fires the listener, which runs reflashTablePanel and so loads
				// the big-class table.
				tree.setSelectionPath(new TreePath(root));
				treePanel.removeAll();
				treePanel.setLayout(new BorderLayout());
				treePanel.add(new JScrollPane(tree), BorderLayout.CENTER);
				// Makes the panel redraw with the replacement scroll pane.
				treePanel.updateUI();
			}
		}.execute();
	}

	// 刷新右边的table
	private void reflashTablePanel() {
		// Raised even when the station tab is shown, so a pending load for the first tab can no
		// longer publish its result.
		tableLoadSeq++;
		if (tabPanel.getSelectedIndex() == 1) {
			stationPanel.reflashTablePanel();
			return;
		}
		// With nothing selected the value is null, none of the instanceof tests match, and the
		// table is left as it was.
		Object selNode = tree.getLastSelectedPathComponent();
		if (selNode instanceof CommonNode) {
			reflashTblByRoot();
		} else if (selNode instanceof DaLeiNode) {
			reflashTblByDlNode((DaLeiNode) selNode);
		} else if (selNode instanceof XiaoLeiNode) {
			reflashTblByXlNode((XiaoLeiNode) selNode);
		}
	}

	// True when the worker is the latest table load and finished without error; a failure is
	// logged and shown.
	private boolean isLatestLoad(SwingWorker<Void, Void> worker, int seq) {
		if (seq != tableLoadSeq) {
			return false;
		}
		try {
			worker.get();
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			JOptionPane.showMessageDialog(owner, e.getMessage());
			return false;
		}
		return true;
	}

	// 刷新右边的table( 当选中根 节点时 )
	private void reflashTblByRoot() {
		new SwingWorker<Void, Void>() {
			// Captured when the worker is built on the event thread, so it equals the counter
			// value just raised by reflashTablePanel.
			int seq = tableLoadSeq;
			List<String> colNamesTmp = new Vector<String>();
			List<Object[]> dataTmp = new Vector<Object[]>();

			@Override
			protected Void doInBackground() throws Exception {
				String sql = null;
				// 台区名
				sql = "SELECT ZuoTaiQuYuName ";
				sql += "\nFROM ZuoTaiQuYu\n";
				sql += "ORDER BY ZuoTaiQuYuID\n";
				List<String> taiQuName = executeSqlRetList(sql);

				// Column layout: 0 is the category name, 1 is the department used when no area is
				// set, and from 2 on one column per area in ZuoTaiQuYuID order; save() depends on
				// this layout.
				colNamesTmp.add(getMessage("DspTaiQuCaiPinDlg.cpdl"));
				colNamesTmp.add(getMessage("DspTaiQuCaiPinDlg.bmcpbm"));
				colNamesTmp.addAll(taiQuName);

				sql = "SELECT dl.CaiPingDaiLeiName dlName\n";
				sql += "       ,tq.ZuoTaiQuYuName tqName ";
				sql += "\n       ,cpbm.[Name] cpName\n";
				sql += "FROM CaiPingDaiLei dl\n";
				// The LEFT JOINs keep every big class even without a link, giving NULL area and
				// department; the WorkStation IS NULL test leaves out station links, which belong
				// to the other tab.
				sql += "LEFT JOIN TaiQuCaiPin tqcp ON tqcp.CaiPingDaiL = dl.PID AND tqcp.WorkStation IS NULL\n";
				sql += "LEFT JOIN ZuoTaiQuYu tq ON tqcp.ZuoTaiQuY = tq.PID\n";
				sql += "LEFT JOIN Prn_Department cpbm ON tqcp.ChuPingBM = cpbm.PID\n";
				sql += "ORDER BY dl.CaiPingDaiLeiID ASC\n";

				List<Object[]> tqAndCp = executeSqlRetList(sql);
				List<String> dls = new Vector<String>();
				Map<String, String> map = new LinkedHashMap<String, String>();
				// Each result row becomes one map entry keyed by category and area name; for big
				// class "A" with no area the key is "dlAndTq_A_null", because %s formats null as
				// "null".
				for (Object[] v : tqAndCp) {
					String dlName = (String) v[0];
					String tqName = (String) v[1];
					String cpbmName = (String) v[2];

					// contains() keeps each category once, in the order first seen, which follows
					// the ORDER BY.
					if (!dls.contains(dlName)) {
						dls.add(dlName);
					}
						
					String dlAndTq = String.format("dlAndTq_%s_%s", dlName,	tqName);
					// If a key repeats, the later row's department replaces the earlier one.
					map.put(dlAndTq, cpbmName);
				}

				for (String dl : dls) {
					List<String> l = new Vector<String>();
					l.add(dl);
					
					// The second column reads the link that has no area, which is the "_null" key
					// built above.
					String dlAndTq = String.format("dlAndTq_%s_null", dl);
					l.add(map.get(dlAndTq));
					
					// Starts at 2 so each value lines up with its area column; with colNames
					// [name, default, "Hall"] and map {"dlAndTq_A_null"="Bar",
					// "dlAndTq_A_Hall"="Kitchen"}, the row is ["A", "Bar", "Kitchen"], and any
					// missing key gives a null cell.
					for (int i = 2; i < colNamesTmp.size(); i++) {
						String tq = colNamesTmp.get(i);
						dlAndTq = String.format("dlAndTq_%s_%s", dl, tq);
						l.add(map.get(dlAndTq));
					}
					dataTmp.add(l.toArray());
				}

				return null;
			}

			@Override
			protected void done() {
				if (!isLatestLoad(this, seq)) {
					return;
				}
				// The fields are swapped only here, on the event thread, so the model never reads
				// half-built lists.
				colNames = colNamesTmp;
				data = dataTmp;

				tableModel.fireTableStructureChanged();
			}

		}.execute();

	}

	// 刷新右边的table( 当选中大类节点时 )
	private void reflashTblByDlNode(final DaLeiNode dlNode) {
		new SwingWorker<Void, Void>() {
			int seq = tableLoadSeq;
			List<String> colNamesTmp = new Vector<String>();
			List<Object[]> dataTmp = new Vector<Object[]>();

			@Override
			protected Void doInBackground() throws Exception {

				String sql = null;
				// 台区名
				sql = "SELECT ZuoTaiQuYuName ";
				sql += "\nFROM ZuoTaiQuYu\n";
				sql += "ORDER BY ZuoTaiQuYuID\n";
				List<String> taiQuName = executeSqlRetList(sql);

				// Same layout as the root table, but the first column lists small classes.
				colNamesTmp.add(getMessage("DspTaiQuCaiPinDlg.cpxl"));
				colNamesTmp.add(getMessage("DspTaiQuCaiPinDlg.bmcpbm"));
				colNamesTmp.addAll(taiQuName);

				// Rows here are small classes of the selected big class; the variables below named
				// dlName and dls hold small class names.
				sql = "SELECT xl.CaiPingXiaoLeiName xlName\n";
				sql += "       ,tq.ZuoTaiQuYuName tqName ";
				sql += "\n       ,cpbm.[Name] cpName\n";
				sql += "FROM CaiPingXiaoLei xl\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				sql += "LEFT JOIN TaiQuCaiPin tqcp ON tqcp.CaiPingXiaoL = xl.PID AND tqcp.WorkStation IS NULL\n";
				sql += "LEFT JOIN ZuoTaiQuYu tq ON tqcp.ZuoTaiQuY = tq.PID\n";
				sql += "LEFT JOIN Prn_Department cpbm ON tqcp.ChuPingBM = cpbm.PID\n";
				// escapeSql doubles single quotes so a name containing one stays inside the string
				// literal.
				sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s'\n", escapeSql(dlNode.name));
				sql += "ORDER BY xl.CaiPingXiaoLeiID ASC\n";
				
				List<Object[]> tqAndCp = executeSqlRetList(sql);
				List<String> dls = new Vector<String>();
				Map<String, String> map = new LinkedHashMap<String, String>();
				for (Object[] v : tqAndCp) {
					String dlName = (String) v[0];
					String tqName = (String) v[1];
					String cpbmName = (String) v[2];

					if (!dls.contains(dlName)) {
						dls.add(dlName);
					}
					
					String dlAndTq = String.format("dlAndTq_%s_%s", dlName,	tqName);
					map.put(dlAndTq, cpbmName);
				}

				for (String dl : dls) {
					List<String> l = new Vector<String>();
					l.add(dl);
					
					String dlAndTq = String.format("dlAndTq_%s_null", dl);
					l.add(map.get(dlAndTq));
					
					for (int i = 2; i < colNamesTmp.size(); i++) {
						String tq = colNamesTmp.get(i);
						dlAndTq = String.format("dlAndTq_%s_%s", dl, tq);
						l.add(map.get(dlAndTq));
					}
					dataTmp.add(l.toArray());
				}

				return null;
			}

			@Override
			protected void done() {
				if (!isLatestLoad(this, seq)) {
					return;
				}
				colNames = colNamesTmp;
				data = dataTmp;
				tableModel.fireTableStructureChanged();
			}
		}.execute();
	}
	
	// 刷新右边的table( 当选中小类节点时 )
	private void reflashTblByXlNode(final XiaoLeiNode xlNode) {
		new SwingWorker<Void, Void>() {
			int seq = tableLoadSeq;
			List<String> colNamesTmp = new Vector<String>();
			List<Object[]> dataTmp = new Vector<Object[]>();

			@Override
			protected Void doInBackground() throws Exception {

				String sql = null;
				// 台区名
				sql = "SELECT ZuoTaiQuYuName ";
				sql += "\nFROM ZuoTaiQuYu\n";
				sql += "ORDER BY ZuoTaiQuYuID\n";
				List<String> taiQuName = executeSqlRetList(sql);

				// Same layout again, with the first column listing the items of the selected small
				// class.
				colNamesTmp.add(getMessage("DspTaiQuCaiPinDlg.cp"));
				colNamesTmp.add(getMessage("DspTaiQuCaiPinDlg.bmcpbm"));
				colNamesTmp.addAll(taiQuName);

				// Rows are items linked through CaiPingXiaoLei; the reused dlName and dls
				// variables hold item names here.
				sql = "SELECT cp.CaiPingName cpName\n";
				sql += "       ,tq.ZuoTaiQuYuName tqName ";
				sql += "\n       ,cpbm.[Name] cpbmName\n";
				sql += "FROM CaiPing cp\n";
				sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
				sql += "LEFT JOIN TaiQuCaiPin tqcp ON tqcp.CaiP = cp.PID AND tqcp.WorkStation IS NULL\n";
				sql += "LEFT JOIN ZuoTaiQuYu tq ON tqcp.ZuoTaiQuY = tq.PID\n";
				sql += "LEFT JOIN Prn_Department cpbm ON tqcp.ChuPingBM = cpbm.PID\n";
				sql += String.format("WHERE xl.CaiPingXiaoLeiName = '%s'\n", escapeSql(xlNode.name));
				sql += "ORDER BY cp.CaiPingID ASC\n";
				List<Object[]> tqAndCp = executeSqlRetList(sql);
				
				List<String> dls = new Vector<String>();
				Map<String, String> map = new LinkedHashMap<String, String>();
				for (Object[] v : tqAndCp) {
					String dlName = (String) v[0];
					String tqName = (String) v[1];
					String cpbmName = (String) v[2];

					if (!dls.contains(dlName)) {
						dls.add(dlName);
					}
					
					String dlAndTq = String.format("dlAndTq_%s_%s", dlName,	tqName);
					map.put(dlAndTq, cpbmName);
				}

				for (String dl : dls) {
					List<String> l = new Vector<String>();
					l.add(dl);
					
					String dlAndTq = String.format("dlAndTq_%s_null", dl);
					l.add(map.get(dlAndTq));
					
					for (int i = 2; i < colNamesTmp.size(); i++) {
						String tq = colNamesTmp.get(i);
						dlAndTq = String.format("dlAndTq_%s_%s", dl, tq);
						l.add(map.get(dlAndTq));
					}
					dataTmp.add(l.toArray());
				}

				return null;
			}

			@Override
			protected void done() {
				if (!isLatestLoad(this, seq)) {
					return;
				}
				colNames = colNamesTmp;
				data = dataTmp;
				tableModel.fireTableStructureChanged();
			}
		}.execute();
	}
	
	// 保存
	private void save() {
		// Sends the save to the same target that reflashTablePanel uses for the current tab and
		// tree selection, so the lists being saved match the node they were loaded for.
		if (tabPanel.getSelectedIndex() == 1) {
			stationPanel.save();
			return;
		}
		Object selNode = tree.getLastSelectedPathComponent();
		if (selNode instanceof CommonNode) {
			saveByRoot();
		} else if (selNode instanceof DaLeiNode) {
			saveByDlNode((DaLeiNode) selNode);
		} else if (selNode instanceof XiaoLeiNode) {
			saveByXlNode((XiaoLeiNode) selNode);
		}
	}
	
	// 保存( 当选中根 节点时 )
	private void saveByRoot() {
		// Replaces every area link on big classes with the grid contents: it maps names to PIDs,
		// deletes the old rows and then inserts one row per non-empty cell.
		List<Object[]> nameAndPids = null;
		String sql = null;
		
		// 品项大类
		sql = "SELECT PID,CaiPingDaiLeiName FROM CaiPingDaiLei";
		nameAndPids = executeSqlRetList(sql);
		Map<String, Integer> dlMap = new HashMap<String, Integer>();
		for (Object[] v : nameAndPids) {
			Integer pid = (Integer) v[0];
			String name = (String) v[1];
			dlMap.put(name, pid);
		}
		
		// 台区
		sql = "SELECT PID,ZuoTaiQuYuName FROM ZuoTaiQuYu";
		nameAndPids = executeSqlRetList(sql);
		Map<String, Integer> tqMap = new HashMap<String, Integer>();
		for (Object[] v : nameAndPids) {
			Integer pid = (Integer) v[0];
			String name = (String) v[1];
			tqMap.put(name, pid);
		}
		
		// 部门 
		sql = "SELECT PID,[Name] FROM Prn_Department";
		nameAndPids = executeSqlRetList(sql);
		Map<String, Integer> bmMap = new HashMap<String, Integer>();
		for (Object[] v : nameAndPids) {
			Integer pid = (Integer) v[0];
			String name = (String) v[1];
			bmMap.put(name, pid);
		}
		
		// 店铺ID
		String shopID = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopID, "");
		
		// 如果是总部，获取需要文件同步的pid
		if(GlobalFunctions.isZongBu(shopID)) {
			// Runs before the DELETE because these PIDs no longer exist afterwards; each one is
			// passed to insForUpgForDel when isNeedToUpg("TaiQuCaiPin") is true.
			sql = "SELECT tq.PID\n"
				+ "FROM TaiQuCaiPin tq\n"
				+ " WHERE CaiPingDaiL IS NOT NULL AND WorkStation IS NULL";
			List<Integer> data = executeSqlRetList(sql);
			for(Integer pid : data) {
				String className = "TaiQuCaiPin";
				if(GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
				}
			}
		}
		
		// 删除
		sql = "DELETE FROM TaiQuCaiPin WHERE CaiPingDaiL IS NOT NULL AND WorkStation IS NULL";
		// Only links on big classes with no work station are removed, so station links set in the
		// other tab stay.
		executeUpdateSql(sql);

		
		// 重新插入
		sql= "";
		// Here data is the table's row field; the List<Integer> named data inside the if block
		// above is a separate local whose scope has ended.
		for(Object[] v : data) {
			String dlName = (String) v[0];
			Integer dlPid = dlMap.get(dlName);
			
			for(int i = 1;i < v.length;i++) {
				String bmName = (String) v[i];
				// Empty cells add no row, so clearing a cell and saving removes that link.
				if(bmName == null || bmName.equals("")) {
					continue;
				}
				Integer bmPid = bmMap.get(bmName);
				
				String tqName = colNames.get(i);
				Integer tqPid = tqMap.get(tqName);
				// Column 1 is the no-area department, so its link is stored with a NULL area.
				if(i == 1) {
					tqPid = null;
				}
				
				if(sql.equals("")) {
					// A null PID, for an area or department name not found in its map, is
					// formatted by %d as the text null, giving SQL NULL; for example, dlPid 3, no
					// area and bmPid 5 gives "SELECT 3,null,5".
					sql = String.format("SELECT %d,%d,%d\n", dlPid,tqPid,bmPid);
				}else {
					sql = String.format("%sUNION ALL SELECT %d,%d,%d\n", sql,dlPid,tqPid,bmPid);
				}
			}
		}
		// If every cell is empty, nothing is inserted and the earlier DELETE alone clears the
		// scope.
		if(!sql.equals("")) {
			sql = String.format("INSERT INTO TaiQuCaiPin (CaiPingDaiL, ZuoTaiQuY, ChuPingBM)\n%s", sql);
			executeUpdateSql(sql);
			
			// 如果是总部，获取需要文件同步的pid
			if(GlobalFunctions.isZongBu(shopID)) {
				sql = "SELECT tq.PID\n"
					+ "FROM TaiQuCaiPin tq\n"
					+ " WHERE CaiPingDaiL IS NOT NULL";
				List<Integer> data = executeSqlRetList(sql);
				for(Integer pid : data) {
					String className = "TaiQuCaiPin";
					if(GlobalFunctions.isNeedToUpg(className)) {
						String classNameUpg = String.format("%sUpg", className);
						GlobalFunctions.insForUpg(className, classNameUpg, pid);
					}
				}
			}
		}
		
		// The reload ends in fireTableStructureChanged, which switches the screen back out of edit
		// mode.
		reflashTablePanel();
	}
	
	// 保存( 当选中大类节点时 )
	private void saveByDlNode(DaLeiNode dlNode) {
		List<Object[]> nameAndPids = null;
		String sql = null;
		
		// 品项小类
		sql = "SELECT xl.PID,xl.CaiPingXiaoLeiName\n";
		sql += "FROM CaiPingXiaoLei xl\n";
		sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
		sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s'\n", escapeSql(dlNode.name));
		nameAndPids = executeSqlRetList(sql);
		
		Map<String, Integer> dlMap = new HashMap<String, Integer>();
		for (Object[] v : nameAndPids) {
			Integer pid = (Integer) v[0];
			String name = (String) v[1];
			dlMap.put(name, pid);
		}
		
		// 台区
		sql = "SELECT PID,ZuoTaiQuYuName FROM ZuoTaiQuYu";
		nameAndPids = executeSqlRetList(sql);
		Map<String, Integer> tqMap = new HashMap<String, Integer>();
		for (Object[] v : nameAndPids) {
			Integer pid = (Integer) v[0];
			String name = (String) v[1];
			tqMap.put(name, pid);
		}
		
		// 部门 
		sql = "SELECT PID,[Name] FROM Prn_Department";
		nameAndPids = executeSqlRetList(sql);
		Map<String, Integer> bmMap = new HashMap<String, Integer>();
		for (Object[] v : nameAndPids) {
			Integer pid = (Integer) v[0];
			String name = (String) v[1];
			bmMap.put(name, pid);
		}
		
		// 店铺ID
		String shopID = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopID, "");
		
		// 如果是总部，获取需要文件同步的pid
		if(GlobalFunctions.isZongBu(shopID)) {
			// Collects the PIDs of this big class's small-class area links before they are
			// deleted, for insForUpgForDel.
			sql = "SELECT tqcp.PID\n"
				+ "FROM TaiQuCaiPin tqcp\n"
				+ "INNER JOIN CaiPingXiaoLei xl ON tqcp.CaiPingXiaoL = xl.PID\n"
				+ "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID AND tqcp.WorkStation IS NULL\n";
			sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s'\n", escapeSql(dlNode.name));	
			List<Integer> data = executeSqlRetList(sql);
			for(Integer pid : data) {
				String className = "TaiQuCaiPin";
				if(GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
				}
			}
		}
		
		// 删除
		sql = "DELETE TaiQuCaiPin\n"
			+ "FROM TaiQuCaiPin tqcp\n"
			+ "INNER JOIN CaiPingXiaoLei xl ON tqcp.CaiPingXiaoL = xl.PID\n"
			+ "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
		sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s' AND tqcp.WorkStation IS NULL\n",
				escapeSql(dlNode.name));
		executeUpdateSql(sql);
		
		// 重新插入
		sql= "";
		for(Object[] v : data) {
			String dlName = (String) v[0];
			Integer dlPid = dlMap.get(dlName);
			
			for(int i = 1;i < v.length;i++) {
				String bmName = (String) v[i];
				if(bmName == null || bmName.equals("")) {
					continue;
				}
				Integer bmPid = bmMap.get(bmName);
				
				// Unlike saveByRoot, no NULL is forced here for column 1; the area PID comes from
				// looking up the column header in tqMap.
				String tqName = colNames.get(i);
				Integer tqPid = tqMap.get(tqName);
				
				if(sql.equals("")) {
					sql = String.format("SELECT %d,%d,%d\n", dlPid,tqPid,bmPid);
				}else {
					sql = String.format("%sUNION ALL SELECT %d,%d,%d\n", sql,dlPid,tqPid,bmPid);
				}
			}
		}
		if(!sql.equals("")) {
			// The PIDs go into CaiPingXiaoL, so the new rows link small classes.
			sql = String.format("INSERT INTO TaiQuCaiPin (CaiPingXiaoL, ZuoTaiQuY, ChuPingBM)\n%s", sql);
			executeUpdateSql(sql);
			
			// 如果是总部，获取需要文件同步的pid
			if(GlobalFunctions.isZongBu(shopID)) {
				sql = "SELECT tqcp.PID\n"
					+ "FROM TaiQuCaiPin tqcp\n"
					+ "INNER JOIN CaiPingXiaoLei xl ON tqcp.CaiPingXiaoL = xl.PID\n"
					+ "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s'\n", escapeSql(dlNode.name));	
				List<Integer> data = executeSqlRetList(sql);
				for(Integer pid : data) {
					String className = "TaiQuCaiPin";
					if(GlobalFunctions.isNeedToUpg(className)) {
						String classNameUpg = String.format("%sUpg", className);
						GlobalFunctions.insForUpg(className, classNameUpg, pid);
					}
				}
			}
		}
		
		reflashTablePanel();
	}
	
	// 保存( 当选中小类节点时 )
	private void saveByXlNode(XiaoLeiNode xlNode) {
		List<Object[]> nameAndPids = null;
		String sql = null;
		
		// 品项
		sql = "SELECT cp.PID, cp.CaiPingName\n";
		sql += "FROM CaiPing cp\n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
		sql += String.format("WHERE xl.CaiPingXiaoLeiName = '%s'\n", escapeSql(xlNode.name));
		nameAndPids = executeSqlRetList(sql);
		
		Map<String, Integer> dlMap = new HashMap<String, Integer>();
		for (Object[] v : nameAndPids) {
			Integer pid = (Integer) v[0];
			String name = (String) v[1];
			dlMap.put(name, pid);
		}
		
		// 台区
		sql = "SELECT PID,ZuoTaiQuYuName FROM ZuoTaiQuYu";
		nameAndPids = executeSqlRetList(sql);
		Map<String, Integer> tqMap = new HashMap<String, Integer>();
		for (Object[] v : nameAndPids) {
			Integer pid = (Integer) v[0];
			String name = (String) v[1];
			tqMap.put(name, pid);
		}
		
		// 部门 
		sql = "SELECT PID,[Name] FROM Prn_Department";
		nameAndPids = executeSqlRetList(sql);
		Map<String, Integer> bmMap = new HashMap<String, Integer>();
		for (Object[] v : nameAndPids) {
			Integer pid = (Integer) v[0];
			String name = (String) v[1];
			bmMap.put(name, pid);
		}
		
		// 店铺ID
		String shopID = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopID, "");
		
		// 如果是总部，获取需要文件同步的pid
		if(GlobalFunctions.isZongBu(shopID)) {
			sql = "SELECT tqcp.PID\n"
				+ "FROM TaiQuCaiPin tqcp\n"
				+ "INNER JOIN CaiPing cp ON tqcp.CaiP = cp.PID\n"
				+ "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID AND tqcp.WorkStation IS NULL\n";
			sql += String.format("WHERE xl.CaiPingXiaoLeiName = '%s'\n", escapeSql(xlNode.name));	
			List<Integer> data = executeSqlRetList(sql);
			for(Integer pid : data) {
				String className = "TaiQuCaiPin";
				if(GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
				}
			}
		}
		
		// 删除
		sql = "DELETE TaiQuCaiPin\n"
			+ "FROM TaiQuCaiPin tqcp\n"
			+ "INNER JOIN CaiPing cp ON tqcp.CaiP = cp.PID\n"
			+ "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
		sql += String.format("WHERE xl.CaiPingXiaoLeiName = '%s' AND tqcp.WorkStation IS NULL\n",
				escapeSql(xlNode.name));
		executeUpdateSql(sql);
		
		// 重新插入
		sql= "";
		for(Object[] v : data) {
			String dlName = (String) v[0];
			Integer dlPid = dlMap.get(dlName);
			
			for(int i = 1;i < v.length;i++) {
				String bmName = (String) v[i];
				if(bmName == null || bmName.equals("")) {
					continue;
				}
				Integer bmPid = bmMap.get(bmName);
				
				String tqName = colNames.get(i);
				Integer tqPid = tqMap.get(tqName);
				
				if(sql.equals("")) {
					sql = String.format("SELECT %d,%d,%d\n", dlPid,tqPid,bmPid);
				}else {
					sql = String.format("%sUNION ALL SELECT %d,%d,%d\n", sql,dlPid,tqPid,bmPid);
				}
			}
		}
		if(!sql.equals("")) {
			// The PIDs go into CaiP, so the new rows link single items.
			sql = String.format("INSERT INTO TaiQuCaiPin (CaiP, ZuoTaiQuY, ChuPingBM)\n%s", sql);
			executeUpdateSql(sql);
			// 如果是总部，获取需要文件同步的pid
			if(GlobalFunctions.isZongBu(shopID)) {
				sql = "SELECT tqcp.PID\n"
					+ "FROM TaiQuCaiPin tqcp\n"
					+ "INNER JOIN CaiPing cp ON tqcp.CaiP = cp.PID\n"
					+ "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
					sql += String.format("WHERE xl.CaiPingXiaoLeiName = '%s'\n", escapeSql(xlNode.name));	
					List<Integer> data = executeSqlRetList(sql);
					for(Integer pid : data) {
						String className = "TaiQuCaiPin";
						if(GlobalFunctions.isNeedToUpg(className)) {
							String classNameUpg = String.format("%sUpg", className);
							GlobalFunctions.insForUpg(className, classNameUpg, pid);
						}
					}
			}
		}
		
		reflashTablePanel();
	}

	// 转义SQL字符串常量中的单引号
	private static String escapeSql(String value) {
		// Null passes through unchanged; for example "O'Brien" becomes "O''Brien".
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Marks the tree root; its type alone makes reflashTablePanel and save choose the big-class
	 * variant.
	 */
	public static class CommonNode extends DefaultMutableTreeNode {
		public CommonNode(String txt) {
			super(txt);
		}
	}

	/**
	 * The name field is what the small-class loader and saveByDlNode use to filter by big class.
	 */
	public static class DaLeiNode extends DefaultMutableTreeNode {
		public String name;

		DaLeiNode(String name) {
			super(name);
			this.name = name;
		}
	}

	/**
	 * The name field is what the item loader and saveByXlNode use to filter by small class.
	 */
	public static class XiaoLeiNode extends DefaultMutableTreeNode {
		public String name;

		public XiaoLeiNode(String name) {
			super(name);
			this.name = name;
		}
	}

	private class SaveAction extends AbstractAction {
		SaveAction() {
			super(getMessage("SAVE"));
		}

		public void actionPerformed(ActionEvent e) {
			save();
		}
	}

	/**
	 * Only unlocks editing; no data is read or written.
	 */
	private class EditAction extends AbstractAction {
		EditAction() {
			super(getMessage("EDIT"));
		}

		public void actionPerformed(ActionEvent e) {
			setStatusToEdit(true);
		}
	}

	/**
	 * Edits live only in the data rows until saved, so reloading discards them and leaves edit
	 * mode.
	 */
	private class CancelAction extends AbstractAction {
		CancelAction() {
			super(getMessage("Cancel"));
		}

		public void actionPerformed(ActionEvent e) {
			reflashTablePanel();
		}
	}
	
	// RefreshHisData
	private class RefreshAction extends AbstractAction {
		RefreshAction() {
			super(getMessage("RefreshHisData"));
		}

		public void actionPerformed(ActionEvent e) {
			Object[] options = {getMessage("YES"), getMessage("NO")};
	        int n = JOptionPane.showOptionDialog(owner,
	        		getMessage("ConfirmToRefresh"),
	        		getMessage("Tips"),
	                JOptionPane.YES_NO_CANCEL_OPTION,
	                JOptionPane.QUESTION_MESSAGE,
	                null,
	                options,
	                options[0]);
	
	        // showOptionDialog returns 0 for the first option, YES; NO, or closing the dialog
	        // (-1), skips the update.
	        if(0 != n) {
	        	return;
	        }
			refreshHisData();
		}
	}
	
	// 刷新历史数据的出品部门字段
	private void refreshHisData() {
		// Rewrites the department fields of past order lines from the current links; lines are
		// matched by item, small class and big class name, and the order's TaiQuHao is matched to
		// ZuoTaiQuYuID.
		String sql = "";
		sql += "UPDATE t SET t.BuMen = t.newLRBM,\n";
		sql += "             t.ChuPingBuMen = t.newCPBM\n";
		sql += "FROM \n";
		sql += "(\n";
		sql += "SELECT xfcp.XiaFeiCaiPingName\n";
		// One partition per order line and area; in SQL Server NULLs sort last under DESC, so rn =
		// 1 goes to a link set on the item itself, then on the small class, then on the big class,
		// with station and then area links ahead of default ones at the same level.
		sql += "       ,ROW_NUMBER() OVER(PARTITION BY xfcp.XiaFeiCaiPingName,xfd.TaiQuHao,xfd.TaiMing,xfcp.PID\n";
		sql += "                          ORDER BY tqcp.CaiP DESC\n";
		sql += "                                   ,tqcp.CaiPingXiaoL DESC\n";
		sql += "                                   ,tqcp.CaiPingDaiL DESC\n";
		sql += "                                   ,tqcp.WorkStation DESC\n";
		sql += "                                   ,tqcp.ZuoTaiQuY DESC) rn\n";
		sql += "       ,xfcp.BuMen\n";
		sql += "       ,xfcp.ChuPingBuMen\n";
		sql += "       ,cpbm.[Name] newCPBM--ChuPingBuMen\n";
		sql += "       ,bm.DepartmentName newLRBM\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfd.PID = xfcp.XiaoFeiD\n";
		sql += "INNER JOIN  CaiPing cp ON xfcp.XiaFeiCaiPingName = cp.CaiPingName\n";
		sql += "INNER JOIN CaiPingXiaoLei cpxl ON xfcp.XiaoLei = cpxl.CaiPingXiaoLeiName\n";
		sql += "INNER JOIN CaiPingDaiLei cpdl ON xfcp.DaLei = cpdl.CaiPingDaiLeiName\n";
		sql += "LEFT JOIN ZuoTaiQuYu tq ON tq.ZuoTaiQuYuID = xfd.TaiQuHao\n";
		sql += "LEFT JOIN TaiQuCaiPin tqcp\n";
		// A link matches by category and by area, by the order's station ID compared as text, or
		// as a default link that has neither area nor station.
		sql += "     ON (tqcp.CaiP = cp.PID OR tqcp.CaiPingXiaoL = cpxl.PID OR tqcp.CaiPingDaiL = cpdl.PID\n";
		sql += "     )\n";
		sql += "        AND (tqcp.ZuoTaiQuY = tq.PID\n";
		sql += "             OR CONVERT(varchar(120),tqcp.WorkStation) = CONVERT(varchar(120),xfd.StationID)\n";
		sql += "             OR (tqcp.ZuoTaiQuY IS NULL AND tqcp.WorkStation IS NULL))\n";
		sql += "LEFT JOIN Prn_Department cpbm ON tqcp.ChuPingBM = cpbm.PID\n";
		sql += "LEFT JOIN Department bm ON cpbm.RenShiBuMen = bm.PID\n";
		sql += ") t\n";
		sql += "WHERE t.rn = 1    \n";
		
		// The returned flag picks which result message is shown.
		boolean reFlag = executeUpdateSql(sql);
		if(!reFlag) {
			JOptionPane.showMessageDialog(owner, getMessage("DspTaiQuCaiPinDlg.refreshHistoricalDataFalse"));
			return;
		}
		JOptionPane.showMessageDialog(owner, getMessage("DspTaiQuCaiPinDlg.refreshHistoricalData"));
	}
	
	
	private class QuitAction extends AbstractAction {
		QuitAction() {
			super(getMessage("Close"));
		}

		public void actionPerformed(ActionEvent e) {
			close();
		}
	}

	/**
	 * Backed directly by the colNames and data fields, so replacing those fields and firing a
	 * structure change is how a new load is shown.
	 */
	private class TableModel extends AbstractTableModel {
		public int getColumnCount() {
			return colNames.size();
		}

		public Class<?> getColumnClass(int column) {
			return String.class;
		}

		public String getColumnName(int column) {
			return colNames.get(column);
		}

		public int getRowCount() {
			return data.size();
		}

		public Object getValueAt(int row, int col) {
			return data.get(row)[col];
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Writes straight into the row array that save() later reads.
			data.get(rowIndex)[columnIndex] = aValue;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Column 0 holds the category or item name and is never edited.
			return columnIndex != 0;
		}

		/**
		 * Runs after every load; besides the base notification it hides area columns, reattaches
		 * the editor to the rebuilt columns and resets edit mode.
		 */
		public void fireTableStructureChanged() {
			super.fireTableStructureChanged();

			// 如果不是餐饮版，则隐藏台区信息
			AppModel appMode = QJCSInMemManager.getInstance().getAppModel();
			// In SNACK mode only the name and no-area columns stay visible; every column from
			// index 2 on is hidden.
			if (appMode == AppModel.SNACK) {
				for (int i = 0; i < getColumnCount(); i++) {
					if (i > 1) {
						table.hideCol(i);
					}
				}
			}

			table.setRowSelectionAllowed(false);

			// One combo editor is built on first use from the ChuPingBM attribute's input
			// component and shared by all editable columns; the cast assumes that component is a
			// JComboBox.
			if (cellEditor == null) {
				ParaForInputBase paraChuPinBuMen = createParaForInput(obj
						.getAttrByName("ChuPingBM"));
				cellEditor = new DefaultCellEditor(
						(JComboBox) paraChuPinBuMen.getComponent());
			}
			for (int i = 1; i < colNames.size(); i++) {
				table.getColumnModel().getColumn(i).setCellEditor(cellEditor);
			}

			setStatusToEdit(false);
		}
	}

	/**
	 * Replaced only in the loaders' done() methods, on the event thread; save() reads them, and
	 * the table model reads and edits them.
	 */
	private List<String> colNames = new Vector<String>();
	private List<Object[]> data = new Vector<Object[]>();

	/**
	 * Null until the first structure change builds it.
	 */
	private DefaultCellEditor cellEditor;

	// Raised on each table reload; a worker started for an older request drops its result.
	private int tableLoadSeq;

	private JTabbedPane tabPanel;
	private FoodAndStationPanel stationPanel;
	
	/**
	 * In edit mode the tree and tabs are locked because save() picks its target from the current
	 * tab and selection; changing either would save the grid into the wrong scope.
	 */
	public void setStatusToEdit(Boolean bEdit) {
		btnSave.setEnabled(bEdit);
		btnEdit.setEnabled(!bEdit);
		btnCancel.setEnabled(bEdit);

		tree.setEnabled(!bEdit);
		table.setEnabled(bEdit);
		
		tabPanel.setEnabled(!bEdit);
		stationPanel.setStatusToEdit(bEdit);
	}
	
	/**
	 * The tree is also replaced by every reflashTreePanel run, so a tree set here lasts only until
	 * the next refresh.
	 */
	public void setTree(JTree tree) {
		this.tree = tree;
	}

	public JTree getTree() {
		return tree;
	}
}
