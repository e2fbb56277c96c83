/*
 * Edits a CanYi flag, an Integral amount and a MaxNumOfExc count for each Crm_member_type row,
 * stored in RC_CaiPinExchangeMode for four linked levels: CaiPingDaiLei, CaiPingXiaoLei, CaiPing
 * and CPDanWeiJiaGe rows. A tree built from the first three tables chooses the level. Each
 * selection runs a SwingWorker whose pivoted query refills colNames, data and memberTypeNames, and
 * lower levels show the parent's value wherever their own is null or zero. The TableModel edits
 * data in place and switches the toolbar into editing mode. Save and Clear dispatch on the
 * selected node type and write through local SQL, headquarters SQL with Upg records, or a JSON
 * request to a server.
 */
package com.bralarel.client.KeHuGuanLi.integral;

import ca.ansir.swing.tristate.TriStateTreeNode;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.KeHuGuanLi.GroupHeaderTable.ColumnGroup;
import com.bralarel.client.KeHuGuanLi.GroupHeaderTable.GroupableTableHeader;
import com.bralarel.client.KeHuGuanLi.GroupHeaderTable.GroupableTableHeaderUI;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JOptionPane;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import java.math.BigDecimal;
import org.json.JSONArray;
import javax.swing.table.AbstractTableModel;

/**
 * 菜品积分兑换模式
 */
@SuppressWarnings("serial")
public class CaiPinDuiHuanFangAn extends FunctionItemBase {

	/**
	 * Reloads the table from the database, which replaces the data list and so drops every unsaved
	 * cell edit. reflashTablePanel also puts the buttons back into the non-editing state, so Save
	 * and Cancel become disabled again.
	 */
	private class CancelAction extends AbstractAction {
		public CancelAction() {
			super(getMessage("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			reflashTablePanel();
		}
	}

	/**
	 * Does the same reload as Cancel. It differs only in when it can be pressed: setBtnStatus
	 * enables it while no edit is pending and disables it once a cell has been changed.
	 */
	private class ReflashAction extends AbstractAction {
		public ReflashAction() {
			super(getMessage("Reflash"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			reflashTablePanel();
		}
	}

	// <editor-fold defaultstate="collapsed" desc="Code For TreeNode">
	// 新规一种TreeNode
	private class CaiLeiRootNode extends TriStateTreeNode {
		/**
		 * The tree root. reflashTablePanel and the Save and Clear actions treat a null selection
		 * as this node, so with nothing selected the top-level table is shown and saved.
		 */
		CaiLeiRootNode() {
			super(getMessage("CaiPinDuiHuanFangAn.caiLei"));
		}
	}

	// 新规一种TreeNode
	private class CaiPingDaLeiNode extends TriStateTreeNode {
		/**
		 * PID of the CaiPingDaiLei row that this node stands for. reflashTablePanel passes it to
		 * reflasTablePanelByXL as the filter, and SaveAction passes it to saveTblDataByXl.
		 */
		Integer dlPid;

		CaiPingDaLeiNode(String name, Integer pid) {
			super(name);
			this.dlPid = pid;
		}
	}

	// 新规一种TreeNode
	private class CaiPingXiaoLeiNode extends TriStateTreeNode {
		/**
		 * PID of the CaiPingXiaoLei row. It filters the CaiPing query in reflasTablePanelByCP and
		 * is passed to saveTblDataByCp.
		 */
		Integer xlPid;

		CaiPingXiaoLeiNode(String name, Integer pid) {
			super(name);
			this.xlPid = pid;
		}
	}

	// 新规一种TreeNode
	private class CaiPingMingXiNode extends TriStateTreeNode {
		/**
		 * PID of the CaiPing row. It filters the CPDanWeiJiaGe query in reflasTablePanelByDdw and
		 * is passed to saveTblDataByDdw.
		 */
		Integer cpPid;

		CaiPingMingXiNode(String name, Integer pid) {
			super(name);
			this.cpPid = pid;
		}
	}
	// </editor-fold>

	@Override
	protected Dimension getOwnerDialogSize() {
		// Sizes the owner dialog to the largest usable screen area that CommonFunc reports,
		// because the table grows by three columns for every member type.
		return CommonFunc.getScreenMaxValidSize();
	}

	/**
	 * Builds the layout only. The tree and table stay empty until reflash() runs, and
	 * createBtnPanel must run before any reload because reflashTablePanel calls setBtnStatus,
	 * which uses the buttons and the search field that it creates.
	 */
	public void init() {
		//工作区域分布 BorderLayout 布局
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createTreePanel(), BorderLayout.WEST);
		panel.add(createTablePanel(), BorderLayout.CENTER);
		//操作工具栏
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(panel, BorderLayout.CENTER);
	}

	@Override
	public void reflash() {
		// Only the tree is reloaded here. The table follows from the tree worker's done(), which
		// selects the root and calls reflashTablePanel once the new nodes are in place.
		reflashTreePanel();
	}

	/**
	 * 
	 * @return 按钮区域
	 */
	private JPanel createBtnPanel() {
		//相关的Button   保存   取消   清空    载入
		btnSave = new JButton(new SaveAction());
		btnSave.setIcon(createImageIcon("16-16/email.png"));
		// Save and Cancel start disabled. They are enabled only through setBtnStatus(true), which
		// TableModel.setValueAt calls after a cell edit.
		btnSave.setEnabled(false);
		btnCancel = new JButton(new CancelAction());
		btnCancel.setIcon(createImageIcon("16-16/cancel.png"));
		btnCancel.setEnabled(false);
		btnReflash = new JButton(new ReflashAction());
		btnReflash.setIcon(createImageIcon("16-16/refresh.png"));
		btnClean = new JButton(new ClearAction());
		btnClean.setIcon(createImageIcon("16-16/delete2.png"));
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		JPanel panelForSearch = new JPanel();
		panelForSearch.setLayout(new BoxLayout(panelForSearch, BoxLayout.LINE_AXIS));
		JLabel l = new JLabel(getMessage("QuickSeek"));
		l.setForeground(Color.blue);
		pb.add(l);
		tfIDOrName = new TextFieldEx();
		// Every character typed or deleted starts a fresh table query for the selected level. The
		// filter text is read inside each worker, so the newest text is used when that worker
		// runs.
		tfIDOrName.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent arg0) {
				reflashTablePanel();
			}

			public void insertUpdate(DocumentEvent arg0) {
				reflashTablePanel();
			}

			public void changedUpdate(DocumentEvent arg0) {
				reflashTablePanel();
			}
		});
		// The search field and the tree panel are both given the same 150 pixel dimension through
		// fixSize.
		fixSize(tfIDOrName, new Dimension(150, 0));
		pb.add(tfIDOrName);
		//按最大兑换次数为0表示不能兑换
		JLabel lblTips = new JLabel(getMessage("CaiPinDuiHuanFangAn.MaxNumOfExcZero"));
		lblTips.setForeground(Color.red);
		pb.add(lblTips);
		// The first doLayout places the label, the search field and the red tip into
		// panelForSearch. The constraints are then replaced with new insets before the toolbar row
		// is built, and that row holds the buttons followed by panelForSearch.
		pb.doLayout(panelForSearch);
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 3), 0, 0));
		pb.add(btnSave);
		pb.add(btnCancel);
		pb.add(btnClean);
		pb.add(btnReflash);
		pb.add(panelForSearch);
		// The horizontal glue takes up the spare width, so the buttons and the search group stay
		// packed at the left of the etched toolbar.
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * 创建一个树形
	 * @return treePanel
	 */
	private JPanel createTreePanel() {
		// The root must exist before the JTree is built on it. reflashTreePanel later clears and
		// refills this same node instead of creating a new one.
		caiLeiTreeRootNode = new CaiLeiRootNode();
		//工具树 以 caiLeiTreeRootNode 为根
		caiLeiTree = new JTree(caiLeiTreeRootNode);
		//从工具树进行查询 反复调用reflashTablePanel
		caiLeiTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent arg0) {
				reflashTablePanel();
			}
		});
		treePanel = new JPanel();
		fixSize(treePanel, new Dimension(150, 0));
		// The panel is new, so removeAll has nothing to remove here. The same removeAll,
		// setLayout, add and updateUI sequence is what the table reloads use to swap content into
		// tablePanel.
		treePanel.removeAll();
		treePanel.setLayout(new BorderLayout());
		treePanel.add(new JScrollPane(caiLeiTree), BorderLayout.CENTER);
		treePanel.updateUI();
		return treePanel;
	}

	/**
	 * 显示一个空的表格
	 */
	private JPanel createTablePanel() {
		// Only an empty BorderLayout holder is created. Each reflasTablePanelBy* worker builds a
		// new table and scroll pane inside it.
		tablePanel = new JPanel(new BorderLayout());
		return tablePanel;
	}

	/**
	 * 给定一个工具树，载入数据
	 */
	private void reflashTreePanel() {
		// The three queries run on a worker thread. All tree changes happen in done(), which Swing
		// runs on the event dispatch thread, so the JTree is never touched from the background.
		new SwingWorker<Void, Void>() {
			// Starts as an empty list, so if the first query throws, done() leaves the root with
			// no children and does not hit a null.
			List<Object[]> dlInfo = new Vector<Object[]>();
			// Maps each parent PID to its children's rows, so done() can attach children with one
			// map lookup per parent instead of scanning the whole child list for each parent.
			Map<Integer, List<Object[]>> dlPidToXlInfos = new HashMap<Integer, List<Object[]>>();
			Map<Integer, List<Object[]>> xlPidToCpInfos = new HashMap<Integer, List<Object[]>>();

			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT CaiPingDaiLeiName\n";
					sql += "       ,PID\n";
					sql += "FROM CaiPingDaiLei\n";
					sql += "ORDER BY CaiPingDaiLeiID\n";
					// Each query sorts by its ID column. The insertion order of the rows, and of
					// the Vectors stored in the maps, is therefore the display order of the tree
					// nodes.
					dlInfo = executeSqlRetList(sql);
					sql = "SELECT CaiPingXiaoLeiName\n";
					sql += "       ,PID\n";
					sql += "       ,DaiLei\n";
					sql += "FROM CaiPingXiaoLei\n";
					sql += "ORDER BY CaiPingXiaoLeiID\n";
					List<Object[]> xlInfo = executeSqlRetList(sql);

					for (Object[] xl : xlInfo) {
						// xl[2] is the CaiPingXiaoLei.DaiLei column, the parent PID. Example: rows
						// (A,11,5), (B,12,5) and (C,13,6) give the map {5:[A,B], 6:[C]}.
						Integer dlPid = (Integer) xl[2];
						List<Object[]> xlInfoInMap = dlPidToXlInfos.get(dlPid);
						if (xlInfoInMap == null) {
							xlInfoInMap = new Vector<Object[]>();
							dlPidToXlInfos.put(dlPid, xlInfoInMap);
						}
						xlInfoInMap.add(xl);
					}
					sql = "SELECT CaiPingName\n";
					sql += "       ,PID\n";
					sql += "       ,XiaoLei\n";
					sql += "FROM CaiPing\n";
					sql += "ORDER BY CaiPingID\n";
					List<Object[]> cpInfo = executeSqlRetList(sql);
					for (Object[] cp : cpInfo) {
						// cp[2] is CaiPing.XiaoLei. Dishes are grouped the same way under the PID
						// of their CaiPingXiaoLei row.
						Integer xlPid = (Integer) cp[2];
						List<Object[]> cpInfoInMap = xlPidToCpInfos.get(xlPid);
						if (cpInfoInMap == null) {
							cpInfoInMap = new Vector<Object[]>();
							xlPidToCpInfos.put(xlPid, cpInfoInMap);
						}
						cpInfoInMap.add(cp);
					}
				} catch (Exception e) {
					// The failure is only logged. doInBackground still returns normally, so done()
					// builds whatever lists were filled before the exception.
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				// The old children are dropped so that a refresh does not duplicate nodes. The
				// root object is kept, and with it the tree model's root.
				caiLeiTreeRootNode.removeAllChildren();
				for (Object[] dl : dlInfo) {
					String dlName = (String) dl[0];
					Integer dlPid = (Integer) dl[1];
					CaiPingDaLeiNode dlNode = new CaiPingDaLeiNode(dlName, dlPid);
					//根节点下面增加孩子节点：大类
					caiLeiTreeRootNode.add(dlNode);
					// A CaiPingDaiLei row with no CaiPingXiaoLei rows still gets its node. The
					// continue only skips the child loop, which would otherwise iterate over null.
					List<Object[]> xlInfo = dlPidToXlInfos.get(dlPid);
					if (xlInfo == null) {
						continue;
					}
					for (Object[] xl : xlInfo) {
						String xlName = (String) xl[0];
						Integer xlPid = (Integer) xl[1];
						CaiPingXiaoLeiNode xlNode = new CaiPingXiaoLeiNode(xlName, xlPid);
						dlNode.add(xlNode);
						List<Object[]> cpInfo = xlPidToCpInfos.get(xlPid);
						if (cpInfo == null) {
							continue;
						}
						for (Object[] cp : cpInfo) {
							String cpName = (String) cp[0];
							Integer cpPid = (Integer) cp[1];
							CaiPingMingXiNode cpNode = new CaiPingMingXiNode(cpName, cpPid);
							xlNode.add(cpNode);
						}
					}
				}
				// reload() is needed because the nodes were changed directly rather than through
				// the model's insert methods, so the JTree has not been told about the new
				// structure yet.
				DefaultTreeModel treeModel = (DefaultTreeModel) caiLeiTree.getModel();
				treeModel.reload();
				//折叠所有大类节点
				Enumeration<DefaultMutableTreeNode> daLeiNodes = (Enumeration) caiLeiTreeRootNode.children();
				// Every first-level node is collapsed after the reload, so the tree shows only the
				// root's direct children until the user expands them.
				while (daLeiNodes.hasMoreElements()) {
					DefaultMutableTreeNode daLeiNode = daLeiNodes.nextElement();
					caiLeiTree.collapsePath(new TreePath(treeModel.getPathToRoot(daLeiNode)));
				}
				// Selecting the root fires the selection listener if the selection changes, and
				// that listener reloads the table too. The explicit call after it makes sure the
				// table is rebuilt even when the root was already selected.
				caiLeiTree.setSelectionPath(new TreePath(treeModel.getPathToRoot(caiLeiTreeRootNode)));
				reflashTablePanel();
			}
		}.execute();
	}

	/**
	 * 按选中的树节点重新载入表格
	 */
	private void reflashTablePanel() {
		//设置按钮的状态 保存     取消 
		setBtnStatus(false);
		// The last selected node decides which level's query runs. This also covers the start-up
		// case where nothing is selected yet.
		Object lastSelectedPathComponent = (DefaultMutableTreeNode) caiLeiTree.getLastSelectedPathComponent();
		// A null selection, which can happen after the model is reloaded, falls back to the root,
		// so the top-level table is shown.
		if (lastSelectedPathComponent == null) {
			lastSelectedPathComponent = caiLeiTreeRootNode;
		}
		// Each node level loads the next level down: the root lists CaiPingDaiLei rows, a
		// CaiPingDaiLei node lists its CaiPingXiaoLei rows, and so on. A node of any other type
		// leaves the old table in place, although the buttons have already been reset.
		if (lastSelectedPathComponent instanceof CaiLeiRootNode) {
			reflasTablePanelByDL();
		} else if (lastSelectedPathComponent instanceof CaiPingDaLeiNode) {
			Integer dlPid = ((CaiPingDaLeiNode) lastSelectedPathComponent).dlPid;
			reflasTablePanelByXL(dlPid);
		} else if (lastSelectedPathComponent instanceof CaiPingXiaoLeiNode) {
			Integer xlPid = ((CaiPingXiaoLeiNode) lastSelectedPathComponent).xlPid;
			reflasTablePanelByCP(xlPid);
		} else if (lastSelectedPathComponent instanceof CaiPingMingXiNode) {
			Integer cpPid = ((CaiPingMingXiNode) lastSelectedPathComponent).cpPid;
			reflasTablePanelByDdw(cpPid);
		}
	}

	/**
	 * 通过大类载入数据
	 * col
	 *       0          1            2            3                4            5        6             7                      8               9                    10
	 *  大类第一行 大类ID|菜品大类名称|...1..可否兑换|...1..兑换积分|...1..最多兑换数|..2..可否兑换..|..2..兑换积分..|..2..最多兑换数..| 3-3-3 | 4-4-4| 5-5-5 |....|
	 */
	private void reflasTablePanelByDL() {
		// Loads the member types, then one row per CaiPingDaiLei with a flag, Integral,
		// MaxNumOfExc triple for each member type. No exception is caught here, so a failure
		// leaves done() to run against null temporaries.
		new SwingWorker<Void, Void>() {
			List<Object[]> memberTypeNamesTmp;
			List<Object[]> dataTmp;

			@Override
			protected Void doInBackground() throws Exception {
				//1载入会员类型
				String sql = "SELECT Name,PID FROM Crm_member_type ORDER BY ID ASC";
				// The ID order of the member types fixes the order of the column triples. Both
				// memberTypeNames and every data row follow it, and the save code relies on that.
				memberTypeNamesTmp = executeSqlRetList(sql);
				sql = "";
				sql += "SELECT dh.CaiPingDaiLeiID\n";
				sql += "	,dh.CaiPingDaiLeiName\n";
				// The outer SELECT turns each pivoted numeric flag back into text. For a member
				// type named VIP this emits CASE WHEN dh.[_VIP_CanYi] = 1 THEN 'CY' ELSE 'BCY'
				// END, then dh.[_VIP_Integral] and dh.[_VIP_MaxNumOfExc].
				for (Object[] v : memberTypeNamesTmp) {
					String mtName = (String) v[0];
					String mtLiteral = toSqlLiteral(mtName);
					// Member type names become part of column identifiers, so toSqlIdentifier
					// brackets them and doubles any ]. The alias is a quoted string literal
					// instead, so toSqlLiteral doubles any quote in it.
					sql += String.format("	,CASE WHEN dh.%s = 1 THEN 'CY' \n", toSqlIdentifier("_" + mtName + "_CanYi"));
					sql += String.format("	ELSE 'BCY' END AS '_%s_CanYi'\n", mtLiteral);
					sql += String.format("	,dh.%s\n", toSqlIdentifier("_" + mtName + "_Integral"));
					sql += String.format("	,dh.%s\n", toSqlIdentifier("_" + mtName + "_MaxNumOfExc"));
				}
				sql += "	,dh.PID\n";
				sql += "	FROM (\n";
				sql += "SELECT dl.CaiPingDaiLeiID\n";
				sql += "	,dl.CaiPingDaiLeiName\n";
				for (Object[] v : memberTypeNamesTmp) {
					String mtName = toSqlLiteral((String) v[0]);
					// Pivots the RC_CaiPinExchangeMode rows into columns. Each SUM only sees
					// values from rows of the matching member type; others contribute NULL. With
					// one setting row per category and member type, the sum is just that row's
					// value, and it is NULL when there is none.
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN (CASE WHEN em.CanYi='CY' THEN 1 ELSE 0 END) \n", mtName);
					sql += String.format("			ELSE NULL END) AS '_%s_CanYi'\n", mtName);
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.Integral \n", mtName);
					sql += String.format("			ELSE NULL END) AS '_%s_Integral'\n", mtName);
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.MaxNumOfExc \n", mtName);
					sql += String.format("			ELSE NULL END) AS '_%s_MaxNumOfExc'\n", mtName);
				}
				sql += "	,dl.PID\n";
				sql += "	FROM CaiPingDaiLei dl\n";
				// LEFT JOINs keep every CaiPingDaiLei row even with no settings at all. Such a row
				// gets NULL Integral and MaxNumOfExc and the flag 'BCY'.
				sql += "	LEFT JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID\n";
				sql += "	LEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType\n";
				//界面搜索条 即简单查询输入的菜品大类ID或名字
				String caiIDOrName = tfIDOrName.getText();
				// An empty search box adds no WHERE clause, so every CaiPingDaiLei row is listed.
				if (!"".equals(caiIDOrName)) {
					// 单引号转义，防止拼接进SQL时被注入
					String escaped = caiIDOrName.replace("'", "''");
					// The ID is matched as a prefix and the name as a substring. Typing 1'0
					// becomes the literal 1''0, giving LIKE '1''0%' and LIKE '%1''0%'.
					sql += String.format("WHERE dl.CaiPingDaiLeiID LIKE '%s%%' OR dl.CaiPingDaiLeiName LIKE '%%%s%%'", escaped, escaped);
				}
				// The GROUP BY follows the optional WHERE, so the filter applies before the
				// per-category sums are taken.
				sql += "	GROUP BY dl.CaiPingDaiLeiID, dl.CaiPingDaiLeiName, dl.PID\n";
				sql += "	) AS dh \n";
				sql += "	ORDER BY dh.CaiPingDaiLeiID ASC\n";
				// Each Object[] in the result is one row, in the order 0 ID, 1 name, then three
				// values per member type, and last the PID. With two member types the PID is at
				// index 8, which is 1 + 2*3 + 1.
				dataTmp = executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				// The temporaries are copied into the shared fields here on the event dispatch
				// thread. The TableModel and the save workers read these fields, never the
				// temporaries.
				memberTypeNames = memberTypeNamesTmp;
				data = dataTmp;
				// colNames is cleared and rebuilt rather than replaced, since the TableModel reads
				// its size and entries on every call.
				colNames.clear();
				//0      大类ID       col名字  提示语言     菜品大类
				colNames.add(getMessage("CaiPinDuiHuanFangAn.DaLeiID"));
				colNames.add(getMessage("CaiPinDuiHuanFangAn.caiPingDaLei"));
				// Three headers are added per member type, so the column count is 2 + 3n. The
				// member type's name itself appears only in the group header built below.
				for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
					colNames.add(getMessage("CaiPinDuiHuanFangAn.cydh"));
					colNames.add(getMessage("CaiPinDuiHuanFangAn.sxjf"));
					colNames.add(getMessage("CaiPinDuiHuanFangAn.zddhs"));
				}
				// A fresh model and a fresh table are built on every reload, because the column
				// count changes with the number of member types and the header groups must be
				// rebuilt.
				tableModel = new TableModel();
				// The subclass returns a GroupableTableHeader from createDefaultTableHeader, so
				// the header can be cast to that type further down and given column groups.
				table = new CommonTable(tableModel) {
					protected JTableHeader createDefaultTableHeader() {
						return new GroupableTableHeader(columnModel);
					}

					//第一列的单元格设为灰色背景
					@Override
					public TableCellRenderer getCellRenderer(int row, int column) {
						TableCellRenderer superRenderer = super.getCellRenderer(row, column);
						// Only column 0 is painted grey. Other columns get the standard renderer
						// unchanged.
						if (column > 0) {
							return superRenderer;
						}
						DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
						renderer.setBackground(new Color(192, 192, 192));
						return renderer;
					}

					@Override
					public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
						// Moving the selection to a cell also starts editing it, so one click is
						// enough to change a checkbox or a number.
						super.changeSelection(rowIndex, columnIndex, toggle, extend);
						// 此处的Cell 为被编辑状态
						editCellAt(rowIndex, columnIndex, null);
					}
				};
				// With auto-resize off, the preferred widths set below are kept and a horizontal
				// scroll bar appears when the columns exceed the panel width.
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				TableColumnModel cm = table.getColumnModel();
				//0列 大类ID 75个pixel
				cm.getColumn(0).setPreferredWidth(75);
				//1列 菜品大类名称 150个pixel
				cm.getColumn(1).setPreferredWidth(150);
				//剩下的列分别是 可否兑换|...1..兑换积分|...1..最多兑换数|..2..可否兑换..|..2..兑换积分..|..2..最多兑换数..| 3-3-3 | 4-4-4| 5-5-5 |....|  75个pixel
				for (int i = 2; i < colNames.size(); i++) {
					// Every triple column is 75 pixels wide. Example: three member types give 11
					// columns, so indexes 2 to 10 are set here.
					cm.getColumn(i).setPreferredWidth(75);
				}
				//电子表格的属性里的选择行 变为不能选择行
				table.setRowSelectionAllowed(false);
				table.setTableForwarOrder();
				//获取标题
				GroupableTableHeader header = (GroupableTableHeader) table.getTableHeader();
				// Groups each member type's three columns under a header with its name. The i-th
				// type covers columns 2+3i to 4+3i, so the second type covers columns 5, 6 and 7.
				for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
					Object[] v = memberTypeNames.get(idxMT);
					String mtName = (String) v[0];
					//用标题来构建 一个 列组合
					ColumnGroup g_name = new ColumnGroup(mtName);
					g_name.add(cm.getColumn(2 + idxMT * 3));
					g_name.add(cm.getColumn(3 + idxMT * 3));
					g_name.add(cm.getColumn(4 + idxMT * 3));
					//把这个 列组合 加入到 GroupTableHeader里面.
					header.addColumnGroup(g_name);
				}
				//将   table组合 单元标题  赋值给  Table 表格
				table.getTableHeader().setUI(new GroupableTableHeaderUI());
				//清空 tablePanel
				tablePanel.removeAll();
				//把 tablePanel（已有的）布置成为 BorderLayout 格式。
				tablePanel.setLayout(new BorderLayout());
				//将Table 类型 变成  ScrollPanel       再丢给     tablePanel
				tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
				//刷新tablePanel
				tablePanel.updateUI();
			}
		}.execute();
	}

	/**
	 * Makes a value usable inside single quotes in SQL: null becomes an empty string, and each '
	 * becomes ''. Example: O'Neil becomes O''Neil.
	 */
	private static String toSqlLiteral(String value) {
		return value == null ? "" : value.replace("'", "''");
	}

	/**
	 * Wraps a name in square brackets and doubles any closing bracket inside it. Example:
	 * _a]b_CanYi becomes [_a]]b_CanYi].
	 */
	private static String toSqlIdentifier(String name) {
		return "[" + name.replace("]", "]]") + "]";
	}

	/**
	 * 列名字
	 */
	private List<String> colNames = new Vector<>();
	/*
	 * 行内容信息
	 * 列表意义
	 * 0 单位名称
	 * 1 菜品名称
	 * 2 会员类型_1（可以兑换/不可以兑换）
	 * 3 会员类型_1 积分
	 * 4 会员类型_1 最多兑换数
	 * 5 会员类型_2（可以兑换/不可以兑换）
	 * 6 会员类型_2 积分
	 * 7 会员类型_2 最多兑换数
	 * 。。。
	 * 
	 * */
	/**
	 * 编辑数据,每行为(ID,Name,*[CanYi,Integral,MaxNumOfExc]*,...)
	 */
	private List<Object[]> data = new Vector<>();
	/**
	 * 卡类型(Name,PID)
	 */
	private List<Object[]> memberTypeNames = new Vector<>();
	/**
	 * The four toolbar buttons are created in createBtnPanel. setBtnStatus keeps Save and Cancel
	 * in the opposite state to Clean and Reflash.
	 */
	private JButton btnSave;
	private JButton btnCancel;
	private JButton btnClean;
	private JButton btnReflash;
	/**
	 * 菜品查找输入框
	 */
	private TextFieldEx tfIDOrName;
	/**
	 * Holds the scroll pane around the tree. It is fixed to 150 pixels wide by createTreePanel.
	 */
	private JPanel treePanel;
	/**
	 * The tree is disabled while an edit is pending, so the selection that a save reads in
	 * SaveAction is still the one that produced the table.
	 */
	private JTree caiLeiTree;
	/**
	 * The same root object lives for the whole screen. reflashTreePanel only replaces its
	 * children.
	 */
	private CaiLeiRootNode caiLeiTreeRootNode;
	/**
	 * 表格
	 */
	private CommonTable table;
	/**
	 * 表格的JModel
	 */
	private TableModel tableModel;
	/**
	 * 表格所在的面板
	 */
	private JPanel tablePanel;

	/**
	 * Lists the CaiPingXiaoLei rows under one CaiPingDaiLei PID. Each value falls back to that
	 * parent's value, and the parent's values are also returned as separate Pre columns for the
	 * save code.
	 */
	private void reflasTablePanelByXL(Integer dlPid) {
		new SwingWorker<Void, Void>() {

			List<Object[]> dataTmp;
			List<Object[]> memberTypeNamesTmp;

			@Override
			protected Void doInBackground()
					throws Exception {
				// Any SQL failure is logged and leaves dataTmp, and possibly memberTypeNamesTmp,
				// null. done() then runs inside its own try block.
				try {

					//获取会员类型List
					{
						// The member-type list is read again on every load, so a member type added
						// elsewhere appears after the next refresh.
						String sql = "SELECT Name,PID FROM Crm_member_type ORDER BY ID ASC";
						memberTypeNamesTmp = executeSqlRetList(sql);
					}

					//获取数据
					{
						String sql = "";
						String sqlPre = "";

						sql += "SELECT dh.CaiPingXiaoLeiID\n";
						sql += "\t,dh.CaiPingXiaoLeiName\n";
						for (Object[] v : memberTypeNamesTmp) {
							String mtName = (String) v[0];
							// The same name needs two escapes: doubled quotes where it sits inside
							// a string alias, and doubled closing brackets where it sits inside a
							// bracketed column name.
							String mtLiteral = mtName.replace("'", "''");
							String mtColumn = mtName.replace("]", "]]");
							// The own flag wins when it is set: 1 shows 'CY' and 2 shows 'BCY'. A
							// 0 or NULL shows the parent's already resolved flag from dlInfo.
							sql += String.format("\t,CASE WHEN dh.[_%s_CanYi] = 1 THEN 'CY' \n", mtColumn);
							sql += String.format("\tWHEN dh.[_%s_CanYi] = 2 THEN 'BCY' \n", mtColumn);
							sql += String.format("\tELSE dlInfo.[_%s_CanYi] END AS '_%s_CanYi'\n", mtColumn, mtLiteral);

							// Example: the parent has Integral 100. An own value of 0 or NULL
							// shows 100, and an own value of 40 shows 40. MaxNumOfExc below
							// follows the same rule.
							sql += String.format("\t,CASE WHEN dh.[_%s_Integral] = 0 \n", mtColumn);
							sql += String.format("\tTHEN dlInfo.[_%s_Integral] \n", mtColumn);
							sql += String.format("\tELSE ISNULL(dh.[_%s_Integral],dlInfo.[_%s_Integral]) \n", mtColumn, mtColumn);
							sql += String.format("\tEND AS '_%s_Integral'\n", mtLiteral);

							// MaxNumOfExc is resolved the same way: 0 or NULL takes dlInfo's
							// value, any other value is shown as it is.
							sql += String.format("\t,CASE WHEN dh.[_%s_MaxNumOfExc] = 0 \n", mtColumn);
							sql += String.format("\tTHEN dlInfo.[_%s_MaxNumOfExc] \n", mtColumn);
							sql += String.format("\tELSE ISNULL(dh.[_%s_MaxNumOfExc],dlInfo.[_%s_MaxNumOfExc]) \n", mtColumn, mtColumn);
							sql += String.format("\tEND AS '_%s_MaxNumOfExc'\n", mtLiteral);

							// The parent's values are collected in sqlPre and appended after PID.
							// This lets the save code compare an edited value with the value that
							// would be inherited anyway.
							sqlPre += String.format("\t,dlInfo.[_%s_CanYi] AS 'Pre_%s_CanYi'\n", mtColumn, mtLiteral);
							sqlPre += String.format("\t,dlInfo.[_%s_Integral] AS 'Pre_%s_Integral'\n", mtColumn, mtLiteral);
							sqlPre += String.format("\t,dlInfo.[_%s_MaxNumOfExc] AS 'Pre_%s_MaxNumOfExc'\n", mtColumn, mtLiteral);
						}
						sql += "\t,dh.PID\n";
						// The Pre columns come after PID. With two member types a row is 0 ID, 1
						// name, 2-7 the triples, 8 PID, and 9-14 the Pre triples; the index
						// formulas in saveTblDataByXl assume exactly this layout.
						sql += sqlPre;

						sql += "\tFROM (\n";
						sql += "SELECT xl.CaiPingXiaoLeiID\n";
						sql += "\t,xl.CaiPingXiaoLeiName\n";
						for (Object[] v : memberTypeNamesTmp) {
							String mtName = (String) v[0];
							String mtLiteral = mtName.replace("'", "''");
							// Here the flag is encoded as 1 for 'CY', 2 for 'BCY' and 0 for any
							// other stored text. The outer CASE can then tell a stored 'BCY' apart
							// from having no row at all.
							sql += String.format("\t,SUM(CASE WHEN mt.[Name] = '%s' THEN (CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END) \n", mtLiteral);
							sql += String.format("\t\t\tELSE NULL END) AS '_%s_CanYi'\n", mtLiteral);

							sql += String.format("\t,SUM(CASE WHEN mt.[Name] = '%s' THEN em.Integral \n", mtLiteral);
							sql += String.format("\t\t\tELSE NULL END) AS '_%s_Integral'\n", mtLiteral);

							sql += String.format("\t,SUM(CASE WHEN mt.[Name] = '%s' THEN em.MaxNumOfExc \n", mtLiteral);
							sql += String.format("\t\t\tELSE NULL END) AS '_%s_MaxNumOfExc'\n", mtLiteral);
						}
						sql += "\t,xl.PID, xl.DaiLei\n";
						sql += "\tFROM CaiPingXiaoLei xl\n";
						// The settings are joined on the XiaoLei column, so only rules stored
						// directly for the CaiPingXiaoLei row count at this level.
						sql += "\tLEFT JOIN RC_CaiPinExchangeMode em ON em.XiaoLei = xl.PID\n";
						sql += "\tLEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType\n";
						// The CaiPingDaiLei join exists only to apply the dlPid filter on the next
						// line.
						sql += "\tLEFT JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei\n";
						// dlPid is formatted as a decimal integer, so only digits reach the SQL
						// text.
						sql += String.format("            WHERE dl.PID = %d\n", dlPid);
						sql += "\tGROUP BY xl.CaiPingXiaoLeiID, xl.CaiPingXiaoLeiName, xl.PID, xl.DaiLei\n";
						sql += "\t) AS dh \n";

						// The INNER JOIN subquery rebuilds the top-level values for the same
						// dlPid. It is the same pivot used by reflasTablePanelByDL, and it is what
						// dlInfo refers to.
						sql += "\tINNER JOIN ( \n";
						sql += "SELECT dh.CaiPingDaiLeiID\n";
						sql += "\t,dh.CaiPingDaiLeiName\n";
						for (Object[] v : memberTypeNamesTmp) {
							String mtName = (String) v[0];
							String mtLiteral = mtName.replace("'", "''");
							String mtColumn = mtName.replace("]", "]]");
							sql += String.format("\t,CASE WHEN dh.[_%s_CanYi] = 1 THEN 'CY' \n", mtColumn);
							sql += String.format("\tWHEN dh.[_%s_CanYi] = 2 THEN 'BCY' \n", mtColumn);
							// At the top level there is nothing further to inherit from, so a
							// missing or unrecognised flag becomes 'BCY'.
							sql += String.format("\tELSE 'BCY' END AS '_%s_CanYi'\n", mtLiteral);

							sql += String.format("\t,dh.[_%s_Integral]\n", mtColumn);
							sql += String.format("\t,dh.[_%s_MaxNumOfExc]\n", mtColumn);
						}
						sql += "\t,dh.PID\n";
						sql += "\tFROM (\n";
						sql += "SELECT dl.CaiPingDaiLeiID\n";
						sql += "\t,dl.CaiPingDaiLeiName\n";
						for (Object[] v : memberTypeNamesTmp) {
							String mtName = (String) v[0];
							String mtLiteral = mtName.replace("'", "''");
							sql += String.format("\t,SUM(CASE WHEN mt.[Name] = '%s' THEN (CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END) \n", mtLiteral);
							sql += String.format("\t\t\tELSE NULL END) AS '_%s_CanYi'\n", mtLiteral);

							sql += String.format("\t,SUM(CASE WHEN mt.[Name] = '%s' THEN em.Integral \n", mtLiteral);
							sql += String.format("\t\t\tELSE NULL END) AS '_%s_Integral'\n", mtLiteral);

							sql += String.format("\t,SUM(CASE WHEN mt.[Name] = '%s' THEN em.MaxNumOfExc \n", mtLiteral);
							sql += String.format("\t\t\tELSE NULL END) AS '_%s_MaxNumOfExc'\n", mtLiteral);
						}
						sql += "\t,dl.PID\n";
						sql += "\tFROM CaiPingDaiLei dl\n";
						sql += "\tLEFT JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID\n";
						sql += "\tLEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType\n";
						sql += String.format("            WHERE dl.PID = %d\n", dlPid);
						sql += "\tGROUP BY dl.CaiPingDaiLeiID, dl.CaiPingDaiLeiName, dl.PID\n";
						sql += "\t) AS dh \n";
						// Each CaiPingXiaoLei row is matched to its parent through the DaiLei
						// column kept in the inner GROUP BY. A row whose parent does not match is
						// dropped by the INNER JOIN.
						sql += "\t) dlInfo ON dlInfo.PID = dh.DaiLei \n";
						// The filter is applied to the outer query, so it matches the
						// CaiPingXiaoLei ID as a prefix or the name as a substring.
						final String caiIDOrName = tfIDOrName.getText();
						if (!"".equals(caiIDOrName)) {
							// 转义单引号, 防止SQL注入
							String escaped = caiIDOrName.replace("'", "''");
							// The same quote doubling as in the top-level view, applied to the
							// second-level ID and name columns.
							sql += String.format("WHERE dh.CaiPingXiaoLeiID LIKE '%s%%' OR dh.CaiPingXiaoLeiName LIKE '%%%s%%'", escaped, escaped);
						}

						sql += "\tORDER BY dh.CaiPingXiaoLeiID ASC\n";
						dataTmp = executeSqlRetList(sql);
					}
				} catch (Exception e) {
					// The worker returns normally even after a failure, so done() always runs.
					logger.error(StackTraceToString.getExceptionTrace(e));
				}

				return null;
			}

			@Override
			protected void done() {
				// The try block catches failures such as a null member-type list left by a failed
				// query. The old table then stays on screen and only a log entry is written.
				try {
					memberTypeNames = memberTypeNamesTmp;
					//get data
					data = dataTmp;
					//generator table column name
					colNames.clear();
					// Only the first two headers differ from the top-level view. The triples and
					// their column groups are built the same way.
					colNames.add(getMessage("CaiPinDuiHuanFangAn.XiaoLeiID"));
					colNames.add(getMessage("CaiPinDuiHuanFangAn.caiPingXiaoLei"));
					for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
						colNames.add(getMessage("CaiPinDuiHuanFangAn.cydh"));
						colNames.add(getMessage("CaiPinDuiHuanFangAn.sxjf"));
						colNames.add(getMessage("CaiPinDuiHuanFangAn.zddhs"));
					}

					tableModel = new TableModel();
					table = new CommonTable(tableModel) {
						@Override
						protected JTableHeader createDefaultTableHeader() {
							return new GroupableTableHeader(columnModel);
						}

						@Override
						public TableCellRenderer getCellRenderer(int row, int column) {
							TableCellRenderer superRenderer = super.getCellRenderer(row, column);
							//非第一列则返回标准TableCellRenderer
							if (column > 0) {
								// Returning the shared renderer unchanged means it keeps whatever
								// background was set on it before.
								return superRenderer;
							}

							//若是第一列则设置Background
							DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
							renderer.setBackground(new Color(192, 192, 192));
							return renderer;
						}

						@Override
						public void changeSelection(int rowIndex, int columnIndex,
								boolean toggle, boolean extend) {
							super.changeSelection(rowIndex, columnIndex, toggle, extend);
							editCellAt(rowIndex, columnIndex, null);
						}
					};
					// The table is configured the same way as in the top-level view: fixed widths,
					// cell selection rather than row selection, and one column group per member
					// type.
					table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					TableColumnModel cm = table.getColumnModel();
					cm.getColumn(0).setPreferredWidth(75);
					cm.getColumn(1).setPreferredWidth(150);
					for (int i = 2; i < colNames.size(); i++) {
						cm.getColumn(i).setPreferredWidth(75);
					}

					table.setRowSelectionAllowed(false);
					table.setTableForwarOrder();

					GroupableTableHeader header = ((GroupableTableHeader) table.getTableHeader());
					for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
						Object[] v = memberTypeNames.get(idxMT);
						String mtName = (String) v[0];
						ColumnGroup g_name = new ColumnGroup(mtName);
						// Column indexes follow the same rule as the data layout: member type i
						// owns columns 2+3i, 3+3i and 4+3i.
						g_name.add(cm.getColumn(2 + idxMT * 3));
						g_name.add(cm.getColumn(3 + idxMT * 3));
						g_name.add(cm.getColumn(4 + idxMT * 3));
						header.addColumnGroup(g_name);
					}

					table.getTableHeader().setUI(new GroupableTableHeaderUI());

					// The previous scroll pane and table are removed, and the new ones are added
					// into the same tablePanel.
					tablePanel.removeAll();
					tablePanel.setLayout(new BorderLayout());
					tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);

					tablePanel.updateUI();
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
		}.execute();
	}

	/**
	 * Doubles closing brackets so a name can sit inside [ ]. null stays null, and %s then prints
	 * it as the text null.
	 */
	private static String sqlIdentifierPart(String s) {
		return s == null ? null : s.replace("]", "]]");
	}

	/**
	 * Doubles single quotes for use inside a string literal. null stays null.
	 */
	private static String sqlLiteral(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * 重新更新界面
	 *
	 * @param xlPid
	 *            小类的pid
	 */
	private void reflasTablePanelByCP(Integer xlPid) {
		// Lists the CaiPing rows of one CaiPingXiaoLei. Each value falls back to the resolved
		// CaiPingXiaoLei value, which itself falls back to the CaiPingDaiLei value, so three
		// nested pivots are built.
		new SwingWorker<Void, Void>() {
			// 供线程修改以传递数据或状态
			List<Object[]> dataTmp;
			List<Object[]> memberTypeNamesTmp;

			@SuppressWarnings("unchecked")
			@Override
			protected Void doInBackground() throws Exception {

				String sql = "";
				sql = "SELECT Name,PID FROM Crm_member_type ORDER BY ID ASC";
				// Unlike the other loaders, the member types are read through the explicit outer
				// instance. It is the same method that the unqualified calls reach.
				memberTypeNamesTmp = CaiPinDuiHuanFangAn.this.executeSqlRetList(sql);

				sql = "";
				String sqlPre = "";
				sql += "SELECT dha.CaiPingID\n";
				sql += "	,dha.CaiPingName\n";
				for (Object[] v : memberTypeNamesTmp) {
					// In this loader the aliases are bracketed identifiers rather than quoted
					// literals, so the identifier-escaped name serves for both the column
					// reference and its alias.
					String mtName = sqlIdentifierPart((String) v[0]);
					sql += String.format("	,CASE WHEN dha.[_%s_CanYi] = 1 THEN 'CY' \n", mtName);
					sql += String.format("	WHEN dha.[_%s_CanYi] = 2 THEN 'BCY' \n", mtName);
					// The dish's own flag wins when it is set. Otherwise xlInfo supplies the flag
					// already resolved at the CaiPingXiaoLei level.
					sql += String.format("	ELSE xlInfo.[_%s_CanYi] END AS [_%s_CanYi]\n", mtName, mtName);
					sql += String.format("	,CASE WHEN dha.[_%s_Integral] = 0 \n", mtName);
					sql += String.format("	THEN xlInfo.[_%s_Integral] \n", mtName);
					// Example: the CaiPingDaiLei value is 100 and the CaiPingXiaoLei value is 0,
					// so xlInfo shows 100. A dish with NULL then also shows 100, and a dish with
					// 30 shows 30.
					sql += String.format("	ELSE ISNULL(dha.[_%s_Integral],xlInfo.[_%s_Integral]) \n", mtName, mtName);
					sql += String.format("	END AS [_%s_Integral]\n", mtName);
					sql += String.format("	,CASE WHEN dha.[_%s_MaxNumOfExc] = 0 \n", mtName);
					sql += String.format("	THEN xlInfo.[_%s_MaxNumOfExc] \n", mtName);
					sql += String.format("	ELSE ISNULL(dha.[_%s_MaxNumOfExc],xlInfo.[_%s_MaxNumOfExc]) \n", mtName, mtName);
					sql += String.format("	END AS [_%s_MaxNumOfExc]\n", mtName);
					// The Pre columns hold the resolved CaiPingXiaoLei values. A dish value that
					// only equals these is treated by saveTblDataByCp as unchanged.
					sqlPre += String.format("	,xlInfo.[_%s_CanYi] AS [Pre_%s_CanYi]\n", mtName, mtName);
					sqlPre += String.format("	,xlInfo.[_%s_Integral] AS [Pre_%s_Integral]\n", mtName, mtName);
					sqlPre += String.format("	,xlInfo.[_%s_MaxNumOfExc] AS [Pre_%s_MaxNumOfExc]\n", mtName, mtName);

				}
				sql += "	,dha.PID\n";
				sql += sqlPre;
				sql += "	FROM (\n";
				sql += "SELECT cp.CaiPingID\n";
				sql += "	,cp.CaiPingName\n";
				// PingYing is kept in the inner select only so that the search filter can match
				// it. It is not in the outer column list, so the row layout is the same as at the
				// other levels.
				sql += "	,cp.PingYing\n";
				for (Object[] v : memberTypeNamesTmp) {
					String mtName = (String) v[0];
					String mtLit = sqlLiteral(mtName);
					String mtId = sqlIdentifierPart(mtName);
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN (CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END) \n",
							mtLit);
					sql += String.format("			ELSE NULL END) AS [_%s_CanYi]\n", mtId);
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.Integral \n", mtLit);
					sql += String.format("			ELSE NULL END) AS [_%s_Integral]\n", mtId);
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.MaxNumOfExc \n", mtLit);
					sql += String.format("			ELSE NULL END) AS [_%s_MaxNumOfExc]\n", mtId);
				}
				sql += "	,cp.PID, cp.XiaoLei\n";
				sql += "	FROM CaiPing cp\n";
				// Settings are joined by the CaiP column, which ties a rule directly to a CaiPing
				// row.
				sql += "	LEFT JOIN RC_CaiPinExchangeMode em ON em.CaiP = cp.PID\n";
				sql += "	LEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType\n";
				sql += "	LEFT JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n";
				// The CaiPingXiaoLei join keeps only the dishes whose XiaoLei equals the selected
				// PID.
				sql += String.format("            WHERE xl.PID = %d\n", xlPid);
				sql += "	GROUP BY cp.CaiPingID, cp.CaiPingName, cp.PingYing, cp.PID, cp.XiaoLei\n";
				sql += "	) AS dha \n";
				// The middle subquery resolves the selected CaiPingXiaoLei row's own values
				// against its parent. It has exactly the shape of the main query in
				// reflasTablePanelByXL.
				sql += "	INNER JOIN ( \n";
				sql += "SELECT dhb.CaiPingXiaoLeiID\n";
				sql += "	,dhb.CaiPingXiaoLeiName\n";
				for (Object[] v : memberTypeNamesTmp) {
					String mtName = sqlIdentifierPart((String) v[0]);
					sql += String.format("	,CASE WHEN dhb.[_%s_CanYi] = 1 THEN 'CY' \n", mtName);
					sql += String.format("	WHEN dhb.[_%s_CanYi] = 2 THEN 'BCY' \n", mtName);
					// The CaiPingXiaoLei level falls back to dlInfo, the top-level values, in the
					// same way the dish level falls back to xlInfo.
					sql += String.format("	ELSE dlInfo.[_%s_CanYi] END AS [_%s_CanYi]\n", mtName, mtName);
					sql += String.format("	,CASE WHEN dhb.[_%s_Integral] = 0 \n", mtName);
					sql += String.format("	THEN dlInfo.[_%s_Integral] \n", mtName);
					sql += String.format("	ELSE ISNULL(dhb.[_%s_Integral],dlInfo.[_%s_Integral]) \n", mtName, mtName);
					sql += String.format("	END AS [_%s_Integral]\n", mtName);
					sql += String.format("	,CASE WHEN dhb.[_%s_MaxNumOfExc] = 0 \n", mtName);
					sql += String.format("	THEN dlInfo.[_%s_MaxNumOfExc] \n", mtName);
					sql += String.format("	ELSE ISNULL(dhb.[_%s_MaxNumOfExc],dlInfo.[_%s_MaxNumOfExc]) \n", mtName, mtName);
					sql += String.format("	END AS [_%s_MaxNumOfExc]\n", mtName);
				}
				sql += "	,dhb.PID\n";
				sql += "	FROM (\n";
				sql += "SELECT xl.CaiPingXiaoLeiID\n";
				sql += "	,xl.CaiPingXiaoLeiName\n";
				for (Object[] v : memberTypeNamesTmp) {
					String mtName = (String) v[0];
					String mtLit = sqlLiteral(mtName);
					String mtId = sqlIdentifierPart(mtName);
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN (CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END) \n",
							mtLit);
					sql += String.format("			ELSE NULL END) AS [_%s_CanYi]\n", mtId);
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.Integral \n", mtLit);
					sql += String.format("			ELSE NULL END) AS [_%s_Integral]\n", mtId);
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.MaxNumOfExc \n", mtLit);
					sql += String.format("			ELSE NULL END) AS [_%s_MaxNumOfExc]\n", mtId);
				}
				sql += "	,xl.PID, xl.DaiLei\n";
				sql += "	FROM CaiPingXiaoLei xl\n";
				sql += "	LEFT JOIN RC_CaiPinExchangeMode em ON em.XiaoLei = xl.PID\n";
				sql += "	LEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType\n";
				sql += "	LEFT JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei\n";
				// This filter limits the middle subquery to the one CaiPingXiaoLei row selected in
				// the tree.
				sql += String.format("            WHERE xl.PID = %d\n", xlPid);
				sql += "	GROUP BY xl.CaiPingXiaoLeiID, xl.CaiPingXiaoLeiName, xl.PID, xl.DaiLei\n";
				sql += "	) AS dhb \n";
				sql += "	INNER JOIN ( \n";
				sql += "SELECT dh.CaiPingDaiLeiID\n";
				sql += "	,dh.CaiPingDaiLeiName\n";
				for (Object[] v : memberTypeNamesTmp) {
					String mtName = sqlIdentifierPart((String) v[0]);
					sql += String.format("	,CASE WHEN dh.[_%s_CanYi] = 1 THEN 'CY' \n", mtName);
					sql += String.format("	WHEN dh.[_%s_CanYi] = 2 THEN 'BCY' \n", mtName);
					// The innermost level has no parent, so a missing flag becomes 'BCY', as in
					// the top-level view.
					sql += String.format("	ELSE 'BCY' END AS [_%s_CanYi]\n", mtName);
					sql += String.format("	,dh.[_%s_Integral]\n", mtName);
					sql += String.format("	,dh.[_%s_MaxNumOfExc]\n", mtName);
				}
				sql += "	,dh.PID\n";
				sql += "	FROM (\n";
				sql += "SELECT dl.CaiPingDaiLeiID\n";
				sql += "	,dl.CaiPingDaiLeiName\n";
				for (Object[] v : memberTypeNamesTmp) {
					String mtName = (String) v[0];
					String mtLit = sqlLiteral(mtName);
					String mtId = sqlIdentifierPart(mtName);
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN (CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END) \n",
							mtLit);
					sql += String.format("			ELSE NULL END) AS [_%s_CanYi]\n", mtId);
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.Integral \n", mtLit);
					sql += String.format("			ELSE NULL END) AS [_%s_Integral]\n", mtId);
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.MaxNumOfExc \n", mtLit);
					sql += String.format("			ELSE NULL END) AS [_%s_MaxNumOfExc]\n", mtId);
				}
				sql += "	,dl.PID\n";
				sql += "	FROM CaiPingDaiLei dl\n";
				sql += "	LEFT JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID\n";
				sql += "	LEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType\n";
				// The CaiPingDaiLei rows are reached through CaiPingXiaoLei, and the filter below
				// keeps only the parent of the selected PID.
				sql += "	LEFT JOIN CaiPingXiaoLei xl ON xl.DaiLei = dl.PID\n";
				// The same xlPid filter is applied at all three nesting levels, so each subquery
				// yields at most the rows belonging to the selected branch.
				sql += String.format("            WHERE xl.PID = %d\n", xlPid);
				sql += "	GROUP BY dl.CaiPingDaiLeiID, dl.CaiPingDaiLeiName, dl.PID\n";
				sql += "	) AS dh \n";
				// Links the CaiPingXiaoLei subquery to its resolved parent values through DaiLei.
				sql += "	) dlInfo ON dlInfo.PID = dhb.DaiLei \n";
				// Links each dish to the resolved values of its CaiPingXiaoLei row through the
				// XiaoLei column kept in the dish GROUP BY.
				sql += "	) xlInfo ON xlInfo.PID = dha.XiaoLei \n";

				// The filter text is read on the worker thread, at the time the worker runs.
				String caiIDOrName = CaiPinDuiHuanFangAn.this.tfIDOrName.getText();
				if (!"".equals(caiIDOrName)) {
					// 转义单引号,防止SQL注入
					String escaped = caiIDOrName == null ? null : caiIDOrName.replace("'", "''");
					// The dish ID is matched as a prefix, and both the name and PingYing as
					// substrings. The three conditions are joined with OR.
					sql += String.format("WHERE dha.CaiPingID LIKE '%s%%' OR dha.CaiPingName LIKE '%%%s%%'",
							escaped, escaped);
					sql += String.format("	OR dha.PingYing LIKE '%%%s%%'", escaped);
				}

				// The result is sorted by dish ID, so rows keep a stable order between reloads.
				sql += "	ORDER BY dha.CaiPingID ASC\n";
				dataTmp = executeSqlRetList(sql);

				return null;
			}

			@Override
			protected void done() {

				// The temporaries are published on the event dispatch thread before the new model
				// is built, because the model reads the fields directly.
				memberTypeNames = memberTypeNamesTmp;
				data = dataTmp;

				// 创建table
				// 1.1 设置列名
				colNames.clear();
				colNames.add(getMessage("CaiPinDuiHuanFangAn.caiPingID"));//菜品ID
				colNames.add(getMessage("CaiPinDuiHuanFangAn.caiPing"));//菜品
				for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
					colNames.add(getMessage("CaiPinDuiHuanFangAn.cydh"));//CY兑换
					colNames.add(getMessage("CaiPinDuiHuanFangAn.sxjf"));//所需积分
					colNames.add(getMessage("CaiPinDuiHuanFangAn.zddhs"));//最大兑换数
				}

				// table model
				tableModel = new TableModel();
				// 创建table
				table = new CommonTable(tableModel) {
					@Override
					protected JTableHeader createDefaultTableHeader() {
						return new GroupableTableHeader(columnModel);
					}

					@Override
					public TableCellRenderer getCellRenderer(int row, int column) {
						TableCellRenderer superRenderer = super.getCellRenderer(row, column);
						// JTable shares one default renderer per column class, and columns 0 and 1
						// are both String. Without this reset, the grey set for column 0 would
						// stay on the renderer and also paint column 1.
						if (column > 0) {
							if (superRenderer instanceof DefaultTableCellRenderer) {
								((DefaultTableCellRenderer) superRenderer).setBackground(null);
							}
							return superRenderer;
						}

						// Column 0 is always a String column, so the renderer is the default one,
						// which is a DefaultTableCellRenderer and can be cast safely for the
						// background change.
						DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
						renderer.setBackground(new Color(0xC0, 0xC0, 0xC0));

						return renderer;
					}

					@Override
					public void changeSelection(int rowIndex, int columnIndex,
												boolean toggle, boolean extend) {
						super.changeSelection(rowIndex, columnIndex, toggle, extend);
						editCellAt(rowIndex, columnIndex, null);
					}

				};
				// The widths are the same as in the other views: 75 pixels for column 0, 150 for
				// the name column, and 75 for every triple column.
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				TableColumnModel cm = table.getColumnModel();
				cm.getColumn(0).setPreferredWidth(75);
				cm.getColumn(1).setPreferredWidth(150);
				for (int i = 2; i < colNames.size(); i++) {
					cm.getColumn(i).setPreferredWidth(75);
				}
				// 设置不可选中
				table.setRowSelectionAllowed(false);
				table.setTableForwarOrder();

				// 自动分组
				GroupableTableHeader header = (GroupableTableHeader) table.getTableHeader();
				// 每个卡类型
				for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
					// Each group is titled with the member type name taken from memberTypeNames,
					// in the same order as the triples in data.
					Object[] v = memberTypeNames.get(idxMT);
					String mtName = (String) v[0];
					ColumnGroup g_name = new ColumnGroup(mtName);
					g_name.add(cm.getColumn(2 + idxMT * 3));
					g_name.add(cm.getColumn(3 + idxMT * 3));
					g_name.add(cm.getColumn(4 + idxMT * 3));
					header.addColumnGroup(g_name);
				}
				// The group-aware UI must be set after the groups are added, because it paints the
				// grouped header from the GroupableTableHeader.
				table.getTableHeader().setUI(new GroupableTableHeaderUI());

				// 添加到tablepanel
				tablePanel.removeAll();
				// As in the other loaders, the new table replaces the previous one inside the
				// shared tablePanel.
				tablePanel.setLayout(new BorderLayout());
				tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
				tablePanel.updateUI();

			}
		}.execute();
	}
	/**
	 * Lists the CPDanWeiJiaGe rows of one CaiPing. Values resolve in the order unit, dish,
	 * CaiPingXiaoLei, CaiPingDaiLei, and the Pre columns hold the dish's resolved values. This
	 * view has no search filter.
	 */
	private void reflasTablePanelByDdw(Integer cpPid) {
		new SwingWorker<Void, Void>() {
			List<Object[]> dataTmp;
			List<Object[]> memberTypeNamesTmp;
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql = "SELECT Name,PID FROM Crm_member_type ORDER BY ID ASC";
				memberTypeNamesTmp = executeSqlRetList(sql);
				String sqlPre = "";
				// All per-member-type fragments for the five query levels are built in a single
				// loop. They are then spliced into the query in nesting order below.
				String sqlCpStr = "", sqlCpStrA = ""
						, sqlPreStrA = ""
						, sqlCpStrB = ""
						, sqlXlStr = "", sqlXlStrA = ""
						, sqlXlStrB = ""
						, sqlDlStr = "";
				// The outer select starts with DanWeiMing in column 0, so a row here is 0 unit
				// name, 1 dish name, the triples, the CPDanWeiJiaGe PID, and then the Pre triples.
				sql = "SELECT dhe.DanWeiMing \n";
				sql += "	,dhe.CaiPingName \n";
				for (Object[] v : memberTypeNamesTmp) {
					String mtName = sqlLiteral((String)v[0]);
					String mtId = sqlIdentifierPart((String)v[0]);
					sql += String.format("	,CASE WHEN dhe.[_%s_CanYi] = 1 THEN 'CY'  \n", mtId); 
					sql += String.format("	WHEN dhe.[_%s_CanYi] = 2 THEN 'BCY'  \n", mtId); 
					// A unit's own flag wins when it is set. Otherwise cpInfo supplies the dish's
					// flag, which has already been resolved through its own parents.
					sql += String.format("	ELSE cpInfo.[_%s_CanYi] END AS '_%s_CanYi' \n", mtId, mtName);
					sql += String.format("	,CASE WHEN dhe.[_%s_Integral] = 0  \n", mtId); 
					sql += String.format("	THEN cpInfo.[_%s_Integral]  \n", mtId); 
					sql += String.format("	ELSE ISNULL(dhe.[_%s_Integral],cpInfo.[_%s_Integral])  \n", mtId,mtId); 
					sql += String.format("	END AS '_%s_Integral' \n", mtName);
					sql += String.format("	,CASE WHEN dhe.[_%s_MaxNumOfExc] = 0  \n", mtId); 
					sql += String.format("	THEN cpInfo.[_%s_MaxNumOfExc]  \n", mtId); 
					sql += String.format("	ELSE ISNULL(dhe.[_%s_MaxNumOfExc],cpInfo.[_%s_MaxNumOfExc])  \n", mtId,mtId); 
					sql += String.format("	END AS '_%s_MaxNumOfExc' \n", mtName);
					// The Pre columns hold the dish-level values that saveTblDataByDdw compares
					// each unit's edit against.
					sqlPre += String.format("	,cpInfo.[_%s_CanYi] AS 'Pre_%s_CanYi' \n", mtId, mtName);
					sqlPre += String.format("	,cpInfo.[_%s_Integral] AS 'Pre_%s_Integral' \n", mtId, mtName);
					sqlPre += String.format("	,cpInfo.[_%s_MaxNumOfExc] AS 'Pre_%s_MaxNumOfExc' \n", mtId, mtName);
					// The unit-level pivot. It sums only the settings rows whose CaiPDanWei column
					// points at the unit.
					sqlCpStr += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN (CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)  \n", mtName);
					sqlCpStr += String.format("			ELSE NULL END) AS '_%s_CanYi' \n", mtName);
					sqlCpStr += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.Integral  \n", mtName);
					sqlCpStr += String.format("			ELSE NULL END) AS '_%s_Integral' \n", mtName);
					sqlCpStr += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.MaxNumOfExc  \n", mtName);
					sqlCpStr += String.format("			ELSE NULL END) AS '_%s_MaxNumOfExc' \n", mtName);
					
					// Resolves the dish against its CaiPingXiaoLei row, matching the outer select
					// of reflasTablePanelByCP.
					sqlCpStrA += String.format("	,CASE WHEN dha.[_%s_CanYi] = 1 THEN 'CY'  \n", mtId); 
					sqlCpStrA += String.format("	WHEN dha.[_%s_CanYi] = 2 THEN 'BCY'  \n", mtId); 
					sqlCpStrA += String.format("	ELSE xlInfo.[_%s_CanYi] END AS '_%s_CanYi' \n", mtId, mtName);
					sqlCpStrA += String.format("	,CASE WHEN dha.[_%s_Integral] = 0  \n", mtId); 
					sqlCpStrA += String.format("	THEN xlInfo.[_%s_Integral]  \n", mtId); 
					sqlCpStrA += String.format("	ELSE ISNULL(dha.[_%s_Integral],xlInfo.[_%s_Integral])  \n", mtId,mtId); 
					sqlCpStrA += String.format("	END AS '_%s_Integral' \n", mtName);
					sqlCpStrA += String.format("	,CASE WHEN dha.[_%s_MaxNumOfExc] = 0  \n", mtId); 
					sqlCpStrA += String.format("	THEN xlInfo.[_%s_MaxNumOfExc]  \n", mtId); 
					sqlCpStrA += String.format("	ELSE ISNULL(dha.[_%s_MaxNumOfExc],xlInfo.[_%s_MaxNumOfExc])  \n", mtId,mtId); 
					sqlCpStrA += String.format("	END AS '_%s_MaxNumOfExc' \n", mtName);
					// These Pre values of the dish level are selected inside cpInfo but are not
					// read by the outer query.
					sqlPreStrA += String.format("	,xlInfo.[_%s_CanYi] AS 'Pre_%s_CanYi' \n", mtId, mtName);
					sqlPreStrA += String.format("	,xlInfo.[_%s_Integral] AS 'Pre_%s_Integral' \n", mtId, mtName);
					sqlPreStrA += String.format("	,xlInfo.[_%s_MaxNumOfExc] AS 'Pre_%s_MaxNumOfExc' \n", mtId, mtName);
					
					sqlCpStrB += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN (CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)  \n", mtName);
					sqlCpStrB += String.format("			ELSE NULL END) AS '_%s_CanYi' \n", mtName);
					sqlCpStrB += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.Integral  \n", mtName);
					sqlCpStrB += String.format("			ELSE NULL END) AS '_%s_Integral' \n", mtName);
					sqlCpStrB += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.MaxNumOfExc  \n", mtName);
					sqlCpStrB += String.format("			ELSE NULL END) AS '_%s_MaxNumOfExc' \n", mtName);

					// Resolves the CaiPingXiaoLei values against the CaiPingDaiLei values held in
					// dlInfo.
					sqlXlStr += String.format("	,CASE WHEN dhb.[_%s_CanYi] = 1 THEN 'CY'  \n", mtId); 
					sqlXlStr += String.format("	WHEN dhb.[_%s_CanYi] = 2 THEN 'BCY'  \n", mtId); 
					sqlXlStr += String.format("	ELSE dlInfo.[_%s_CanYi] END AS '_%s_CanYi' \n", mtId, mtName);
					sqlXlStr += String.format("	,CASE WHEN dhb.[_%s_Integral] = 0  \n", mtId); 
					sqlXlStr += String.format("	THEN dlInfo.[_%s_Integral]  \n", mtId); 
					sqlXlStr += String.format("	ELSE ISNULL(dhb.[_%s_Integral],dlInfo.[_%s_Integral])  \n", mtId,mtId); 
					sqlXlStr += String.format("	END AS '_%s_Integral' \n", mtName);
					sqlXlStr += String.format("	,CASE WHEN dhb.[_%s_MaxNumOfExc] = 0  \n", mtId); 
					sqlXlStr += String.format("	THEN dlInfo.[_%s_MaxNumOfExc]  \n", mtId); 
					sqlXlStr += String.format("	ELSE ISNULL(dhb.[_%s_MaxNumOfExc],dlInfo.[_%s_MaxNumOfExc])  \n", mtId,mtId); 
					sqlXlStr += String.format("	END AS '_%s_MaxNumOfExc' \n", mtName);
					
					sqlXlStrA += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN (CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)  \n", mtName);
					sqlXlStrA += String.format("			ELSE NULL END) AS '_%s_CanYi' \n", mtName);
					sqlXlStrA += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.Integral  \n", mtName);
					sqlXlStrA += String.format("			ELSE NULL END) AS '_%s_Integral' \n", mtName);
					sqlXlStrA += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.MaxNumOfExc  \n", mtName);
					sqlXlStrA += String.format("			ELSE NULL END) AS '_%s_MaxNumOfExc' \n", mtName);
					
					// At the top level a missing or unrecognised flag becomes 'BCY'.
					sqlXlStrB += String.format("	,CASE WHEN dh.[_%s_CanYi] = 1 THEN 'CY'  \n", mtId); 
					sqlXlStrB += String.format("	WHEN dh.[_%s_CanYi] = 2 THEN 'BCY'  \n", mtId); 
					sqlXlStrB += String.format("	ELSE 'BCY' END AS '_%s_CanYi' \n", mtName);
					sqlXlStrB += String.format("	,dh.[_%s_Integral] \n", mtId);
					sqlXlStrB += String.format("	,dh.[_%s_MaxNumOfExc] \n", mtId);
					// The top-level pivot. It sums the settings rows whose DaLei column points at
					// the CaiPingDaiLei row.
					sqlDlStr += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN (CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)  \n", mtName);
					sqlDlStr += String.format("			ELSE NULL END) AS '_%s_CanYi' \n", mtName);
					sqlDlStr += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.Integral  \n", mtName);
					sqlDlStr += String.format("			ELSE NULL END) AS '_%s_Integral' \n", mtName);
					sqlDlStr += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.MaxNumOfExc  \n", mtName);
					sqlDlStr += String.format("			ELSE NULL END) AS '_%s_MaxNumOfExc' \n", mtName);
				}
				// PID here is the CPDanWeiJiaGe PID. The save and clear code read it at index 1 +
				// 3n + 1 to address the unit's rules.
				sql += "	,dhe.PID \n";
				sql += sqlPre;
				sql += "	FROM ( \n";
				sql += "SELECT cp.CaiPingID \n";//0.CaiPingID 
				sql += "	,cp.CaiPingName \n";//1.CaiPingName 
				sql += "	,ddw.DanWeiMing \n";
				sql += sqlCpStr;
				sql += "	,ddw.PID, ddw.CaiP \n";
				// The units come from CPDanWeiJiaGe. The dish join below only supplies the names
				// and the filter.
				sql += "	FROM CPDanWeiJiaGe ddw \n";
				// Rules are joined on CaiPDanWei, so only rules stored directly for the unit count
				// at this level.
				sql += "	LEFT JOIN RC_CaiPinExchangeMode em ON em.CaiPDanWei = ddw.PID \n";
				sql += "	LEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType \n";
				sql += "	LEFT JOIN CaiPing cp ON cp.PID = ddw.CaiP \n";
				// cpPid is an Integer formatted with %s, so the query text contains its decimal
				// digits.
				sql += String.format("            WHERE cp.PID = %s \n",cpPid);
				sql += "	GROUP BY cp.CaiPingID, cp.CaiPingName, ddw.DanWeiMing, ddw.PID, ddw.CaiP \n";
				sql += "	 \n";
				sql += "    ) AS dhe  \n";
				
				sql += "	INNER JOIN ( 	 \n";
				sql += "SELECT dha.CaiPingID \n";//0.CaiPingID 
				sql += "	,dha.CaiPingName \n";//1.CaiPingName 
				sql += sqlCpStrA;
				sql += "	,dha.PID \n";
				sql += sqlPreStrA;
				sql += "	FROM ( \n";
				sql += "SELECT cp.CaiPingID \n";//0.CaiPingID 
				sql += "	,cp.CaiPingName \n";//1.CaiPingName 
				sql += "	,cp.PingYing \n";//2.PingYing
				sql += sqlCpStrB;
				sql += "	,cp.PID, cp.XiaoLei \n";
				sql += "	FROM CaiPing cp \n";
				sql += "	LEFT JOIN RC_CaiPinExchangeMode em ON em.CaiP = cp.PID \n";
				sql += "	LEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType \n";
				// INNER JOINs at the upper levels restrict each subquery to the chain of parents
				// of the one dish.
				sql += "	INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei \n";
				sql += String.format("            WHERE cp.PID = %s \n",cpPid);
				sql += "	GROUP BY cp.CaiPingID, cp.CaiPingName, cp.PingYing, cp.PID, cp.XiaoLei \n";
				sql += "	) AS dha  \n";
				
				sql += "	INNER JOIN (  \n";
				sql += "SELECT dhb.CaiPingXiaoLeiID \n";//0.CaiPingXiaoLeiID 
				sql += "	,dhb.CaiPingXiaoLeiName \n";//1.CaiPingXiaoLeiName 
				sql += sqlXlStr;
				sql += "	,dhb.PID \n";
				sql += "	FROM ( \n";
				sql += "SELECT xl.CaiPingXiaoLeiID \n";//0.CaiPingXiaoLeiID 
				sql += "	,xl.CaiPingXiaoLeiName \n";//1.CaiPingXiaoLeiName 
				sql += sqlXlStrA;
				sql += "	,xl.PID, xl.DaiLei \n";
				sql += "	FROM CaiPingXiaoLei xl \n";
				sql += "	LEFT JOIN RC_CaiPinExchangeMode em ON em.XiaoLei = xl.PID \n";
				sql += "	LEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType \n";
				sql += "	INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei \n";
				// The dish join finds the single CaiPingXiaoLei row that owns the selected
				// CaiPing.
				sql += "	INNER JOIN CaiPing cp ON cp.XiaoLei = xl.PID \n";
				sql += String.format("            WHERE cp.PID = %s \n",cpPid);
				sql += "	GROUP BY xl.CaiPingXiaoLeiID, xl.CaiPingXiaoLeiName, xl.PID, xl.DaiLei \n";
				sql += "	) AS dhb  \n";
				
				sql += "	INNER JOIN (  \n";
				sql += "SELECT dh.CaiPingDaiLeiID \n";//0.CaiPingDaiLeiID 
				sql += "	,dh.CaiPingDaiLeiName \n";//1.CaiPingDaiLeiName 
				sql += sqlXlStrB;
				sql += "	,dh.PID \n";
				sql += "	FROM ( \n";
				sql += "SELECT dl.CaiPingDaiLeiID \n";//0.CaiPingDaiLeiID 
				sql += "	,dl.CaiPingDaiLeiName \n";//1.CaiPingDaiLeiName 
				sql += sqlDlStr;
				sql += "	,dl.PID \n";
				sql += "	FROM CaiPingDaiLei dl \n";
				sql += "	LEFT JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID \n";
				sql += "	LEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType \n";
				// The top level is reached through two INNER JOINs, which narrow it to the parent
				// of the parent of the dish.
				sql += "	INNER JOIN CaiPingXiaoLei xl ON xl.DaiLei = dl.PID \n";
				sql += "	INNER JOIN CaiPing cp ON cp.XiaoLei = xl.PID \n";
				sql += String.format("            WHERE cp.PID = %s \n",cpPid);
				sql += "	GROUP BY dl.CaiPingDaiLeiID, dl.CaiPingDaiLeiName, dl.PID \n";
				sql += "	) AS dh  \n";
				// The nested joins run inside out: dlInfo feeds the CaiPingXiaoLei level, that
				// feeds xlInfo, and xlInfo feeds cpInfo.
				sql += "	) dlInfo ON dlInfo.PID = dhb.DaiLei  \n";
				sql += "	) xlInfo ON xlInfo.PID = dha.XiaoLei  \n";
				// Each unit row is matched to its dish's resolved values through the CaiP column
				// kept in the unit GROUP BY.
				sql += "	) cpInfo ON cpInfo.PID = dhe.CaiP \n";
				// The result is ordered by the unit's PID, since units have no ID column of their
				// own here.
				sql += "	ORDER BY dhe.PID ASC \n";
				dataTmp = executeSqlRetList(sql);
				return null;
			}
			// done() does not catch exceptions, so a failed query surfaces here as an exception
			// when the null lists are used.
			protected void done() {
				memberTypeNames = memberTypeNamesTmp;
				data = dataTmp;
				colNames.clear();
				// The first header names the unit column and the second names the dish column.
				colNames.add(getMessage("CaiPinDuiHuanFangAn.danWei"));
				colNames.add(getMessage("CaiPinDuiHuanFangAn.caiPing"));
				for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
					colNames.add(getMessage("CaiPinDuiHuanFangAn.cydh"));
					colNames.add(getMessage("CaiPinDuiHuanFangAn.sxjf"));
					colNames.add(getMessage("CaiPinDuiHuanFangAn.zddhs"));
				}
				tableModel = new TableModel();				
				table = new CommonTable(tableModel) {
					protected JTableHeader createDefaultTableHeader() {
						return new GroupableTableHeader(columnModel);
					}
					public TableCellRenderer getCellRenderer(int row, int column) {
				    	TableCellRenderer superRenderer = super.getCellRenderer(row,column);
				    	// Any column other than 0 keeps the shared renderer as it is.
				    	if (column > 0) return superRenderer;
				    	DefaultTableCellRenderer renderer = (DefaultTableCellRenderer)superRenderer;
				    	renderer.setBackground(new Color(192,192,192));
				    	return renderer;
				    }
					public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
				        super.changeSelection(rowIndex, columnIndex, toggle, extend);
				        editCellAt(rowIndex, columnIndex, null);
				    }
				};
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				TableColumnModel cm = table.getColumnModel();
				cm.getColumn(0).setPreferredWidth(75);
				cm.getColumn(1).setPreferredWidth(150);
				for (int i = 2; i < colNames.size(); i++) {
					cm.getColumn(i).setPreferredWidth(75);
				}				
				table.setRowSelectionAllowed(false);
				table.setTableForwarOrder();
				
				GroupableTableHeader header = (GroupableTableHeader)table.getTableHeader();
				for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
					Object[] v = memberTypeNames.get(idxMT);
					String mtName = (String)v[0];
					ColumnGroup g_name = new ColumnGroup(mtName);
					g_name.add(cm.getColumn(2 + idxMT * 3));
					g_name.add(cm.getColumn(3 + idxMT * 3));
					g_name.add(cm.getColumn(4 + idxMT * 3));
					header.addColumnGroup(g_name);
				}
				table.getTableHeader().setUI(new GroupableTableHeaderUI());
				
				// As in the other loaders, the previous table is swapped out of tablePanel for the
				// new one.
				tablePanel.removeAll();
				tablePanel.setLayout(new BorderLayout());
				tablePanel.add(new JScrollPane(table),BorderLayout.CENTER);
				tablePanel.updateUI();
			}
		}.execute();
	}

	// <editor-fold defaultstate="collapsed" desc="Code For btn behaver">
	private void setBtnStatus(Boolean edting) {
		// With true, this is editing mode: Save and Cancel are on, while Clean, Reflash, the
		// search field and the tree are off. That keeps data tied to the node and the filter that
		// loaded it until the edit is saved or cancelled.
		btnSave.setEnabled(edting);
		btnCancel.setEnabled(edting);
		btnClean.setEnabled(!edting);
		btnReflash.setEnabled(!edting);
		// Locking the search field matters because any text change reloads the table and would
		// discard the edits.
		tfIDOrName.setEnabled(!edting);
		// Locking the tree keeps the selected node fixed, and the save reads that node to decide
		// which table and key column to write.
		caiLeiTree.setEnabled(!edting);
	}

	/**
	 * Dispatches a save on the node whose table is shown. The root saves CaiPingDaiLei rows, and
	 * each lower node saves the children it lists, keyed by that node's PID.
	 */
	private class SaveAction extends AbstractAction {
		public SaveAction() {
			super(getMessage("SAVE"));
		}

		public void actionPerformed(java.awt.event.ActionEvent arg0) {
			// Save and Cancel are switched off at once, so a second click cannot start a second
			// worker. The other controls stay locked until the worker's done() reloads the table.
			btnSave.setEnabled(false);
			btnCancel.setEnabled(false);
			// The same selection fallback as in reflashTablePanel, so the save writes the level
			// that is being shown.
			DefaultMutableTreeNode path = (DefaultMutableTreeNode) caiLeiTree.getLastSelectedPathComponent();
			Object selectNode = path;
			if (path == null) {
				selectNode = caiLeiTreeRootNode;
			}
			// Node types are tested from the root downward. A node that matches none of them
			// starts no save, and the buttons stay disabled.
			if (selectNode instanceof CaiLeiRootNode) {
				saveTblDataByDl();
			} else if (selectNode instanceof CaiPingDaLeiNode) {
				Integer dlPid = ((CaiPingDaLeiNode) selectNode).dlPid;
				saveTblDataByXl(dlPid);
			} else if (selectNode instanceof CaiPingXiaoLeiNode) {
				Integer xlPid = ((CaiPingXiaoLeiNode) selectNode).xlPid;
				saveTblDataByCp(xlPid);
			} else if (selectNode instanceof CaiPingMingXiNode) {
				Integer cpPid = ((CaiPingMingXiNode) selectNode).cpPid;
				saveTblDataByDdw(cpPid);
			}
		}
	}

	/**
	 * Deletes the stored rules for every row currently listed, after the user confirms, then
	 * reloads. Because the listed rows respect the search filter, only the matching rows are
	 * cleared.
	 */
	private class ClearAction extends AbstractAction {
		public ClearAction() {
			super(getMessage("Clear"));
		}

		public void actionPerformed(java.awt.event.ActionEvent e) {
			// The dialog is modal and runs on the event dispatch thread before any worker starts.
			int ret = JOptionPane.showConfirmDialog(owner, getMessage("DspCaiPingDlg.rmvTips"),
					getMessage("Warning"), JOptionPane.YES_NO_OPTION);
			// Only YES_OPTION continues. No, or closing the dialog (-1), aborts with the
			// buttons unchanged.
			if (ret != JOptionPane.YES_OPTION) {
				// Returning here leaves the Save and Cancel buttons in the state they were in.
				return;
			}
			// Clean is only enabled outside editing mode, so Save and Cancel are normally already
			// off at this point. The calls make sure of it.
			btnSave.setEnabled(false);
			btnCancel.setEnabled(false);
			// The deletes and any server request run off the event dispatch thread. done() then
			// reloads the view to show the cleared values.
			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					// With no member types the table has no triple columns, so nothing is cleared.
					// done() still reloads.
					if (memberTypeNames.isEmpty()) {
						return null;
					}
					// The selected node is read on the worker thread, and it decides which level's
					// clear method runs.
					DefaultMutableTreeNode path = (DefaultMutableTreeNode) caiLeiTree.getLastSelectedPathComponent();
					Object selectNode = path;
					if (path == null) {
						selectNode = caiLeiTreeRootNode;
					}
					if (selectNode instanceof CaiLeiRootNode) {
						clearTblDataByDl();
					} else if (selectNode instanceof CaiPingDaLeiNode) {
						clearTblDataByXl();
					} else if (selectNode instanceof CaiPingXiaoLeiNode) {
						clearTblDataByCp();
					} else if (selectNode instanceof CaiPingMingXiNode) {
						clearTblDataByDdw();
					}
					return null;
				}

				@Override
				protected void done() {
					// The reload runs whether or not the clear succeeded, so the table always
					// shows what is in the database afterwards.
					reflashTablePanel();
				}
			}.execute();
		}
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Code For About Database Behaver">
	private void clearTblDataByDl() {
		// Builds a quoted, comma-separated list of the CaiPingDaiLei IDs from column 0 of data,
		// then deletes their rules through one of the local, headquarters or server paths.
		String cpIDs = "";
		Set<String> idSet = new HashSet<String>();
		for (Object[] v : this.data) {
			// Column 0 holds the CaiPingDaiLei ID in the top-level view. The set skips duplicates,
			// so each ID appears once in the IN list.
			String cpID = (String) v[0];
			if (idSet.contains(cpID)) {
				continue;
			}
			idSet.add(cpID);
			// single quotes doubled for the SQL literal
			String safeID = cpID == null ? null : cpID.replace("'", "''");
			// Example: IDs 01, 02 and 01 become '01','02'. The duplicate 01 was skipped, and any
			// quote inside an ID was doubled above.
			if (cpIDs.equals("")) {
				cpIDs = String.format("'%s'", safeID);
			} else {
				// Each new ID is appended with a leading comma.
				cpIDs = String.format("%s,'%s'", cpIDs, safeID);
			}
		}
		String sql = "";
		CardHttpClient client = null;
		JSONObject json = null;
		String rpCode = "";
		JSONObject resposeJson;
		if (!cpIDs.equals("")) {
			// Local-only mode holds when the QJCSManager.g_NotHuiYuanLianSuo parameter is true or
			// isFdHyLs() returns false.
			Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			// From here on, notHyLs is true for either reason, and the test below also keeps the
			// work local when no shop ID is configured.
			notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
			// Local path: a single DELETE joined through CaiPingDaiLei removes every rule whose
			// DaLei points at a listed ID. No upgrade records are written.
			if (shopID == null || "".equals(shopID) || notHyLs == true) {
				sql = "DELETE RC_CaiPinExchangeMode\n";
				sql += "FROM RC_CaiPinExchangeMode em\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
				sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
				executeUpdateSql(sql);
			} else {
				// Headquarters path: the PIDs of the rows about to be deleted are first passed to
				// GlobalFunctions.insForUpgForDel, and only then are the rows deleted.
				if (GlobalFunctions.isZongBu(shopID)) {
					// The PIDs must be selected before the DELETE, since afterwards the rows no
					// longer exist to be found.
					sql = "SELECT em.PID\n";
					sql += "FROM RC_CaiPinExchangeMode em\n";
					sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
					sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
					// This local list named data shadows the data field only inside the block.
					List<Integer> data = executeSqlRetList(sql);
					for (Integer pid : data) {
						String className = "RC_CaiPinExchangeMode";
						// Nothing is recorded when isNeedToUpg returns false for the table, but
						// the DELETE after the loop still runs.
						if (GlobalFunctions.isNeedToUpg(className)) {
							String classNameUpg = String.format("%sUpg", className);
							GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
						}
					}
					sql = "DELETE RC_CaiPinExchangeMode\n";
					sql += "FROM RC_CaiPinExchangeMode em\n";
					sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
					sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
					executeUpdateSql(sql);
				} else {
					String className = "RC_CaiPinExchangeMode";
					// Other shops with isNeedToUpg true ask the server first and delete locally
					// only when it replies Code "1". Otherwise the DELETE runs at once.
					if (GlobalFunctions.isNeedToUpg(className)) {
						client = new CardHttpClient();
						json = new JSONObject();
						try {
							// The command string tells the server which operation to perform. The
							// ID list is sent as the same quoted, comma-separated text used in the
							// local IN clause.
							json.put("Cmd", "FDQCDLJFDHFA");
							json.put("ShopID", shopID);
							// The key is DLPids for this level, and the clear methods of the other
							// levels reuse the same key.
							json.put("DLPids", cpIDs);
							json.put("TblName", className);
							String entityBody = json.toString();
							// makeRequest blocks the worker thread until the server answers or
							// throws. Any exception lands in the catch below.
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							// A status other than 200 ends the method silently, with no local
							// change and no message.
							if (status.getStatusCode() == HttpStatus.SC_OK) {
								HttpEntity responseEntity = response.getEntity();
								if (responseEntity != null) {
									BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
									String responseBody = EntityUtils.toString(entity);
									// The response body is parsed as a JSON object.
									// getString("Code") throws if the key is missing, which also
									// ends in the catch below.
									resposeJson = new JSONObject(responseBody);
									rpCode = resposeJson.getString("Code");
									if (resposeJson != null) {
										// Code "1" confirms the change on the server side, and
										// only then are the local rows deleted.
										if ("1".equals(rpCode)) {
											sql = "DELETE RC_CaiPinExchangeMode\n";
											sql += "FROM RC_CaiPinExchangeMode em\n";
											sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
											sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
											executeUpdateSql(sql);
										} else if ("0".equals(rpCode)) {
											// Code "0" shows the server's Detail text, and the
											// local rules are kept. Any other code leaves
											// everything unchanged without a message.
											JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
										}
									}
								}
							}
						} catch (Exception e) {
							// Network and parse failures are logged, and the user sees the
							// WebConnFailTips message. The local rows are kept.
							logger.error(StackTraceToString.getExceptionTrace(e));
							String strMsg = "";
							strMsg = getMessage("WebConnFailTips");
							JOptionPane.showMessageDialog(owner, strMsg);
						}
					} else {
						// No upgrade sync for this table, so the branch deletes locally without
						// any server call.
						sql = "DELETE RC_CaiPinExchangeMode\n";
						sql += "FROM RC_CaiPinExchangeMode em\n";
						sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
						sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
						executeUpdateSql(sql);
					}
				}
			}
		}
	}

	/**
	 * Same structure as clearTblDataByDl, but the IDs in column 0 are CaiPingXiaoLei IDs and the
	 * rules are matched through the XiaoLei column.
	 */
	private void clearTblDataByXl() {
		String cpIDs = "";
		Set<String> idSet = new HashSet<String>();
		for (Object[] v : this.data) {
			String cpID = (String) v[0];
			if (idSet.contains(cpID)) {
				continue;
			}
			idSet.add(cpID);
			// single quotes doubled for the SQL literal
			String safeID = cpID == null ? null : cpID.replace("'", "''");
			if (cpIDs.equals("")) {
				cpIDs = String.format("'%s'", safeID);
			} else {
				cpIDs = String.format("%s,'%s'", cpIDs, safeID);
			}
		}
		String sql = "";
		CardHttpClient client = null;
		JSONObject json = null;
		String rpCode = "";
		JSONObject resposeJson;
		if (!cpIDs.equals("")) {
			Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
			if (shopID == null || "".equals(shopID) || notHyLs == true) {
				sql = "DELETE RC_CaiPinExchangeMode\n";
				sql += "FROM RC_CaiPinExchangeMode em\n";
				// The join goes through CaiPingXiaoLei.Pid, so every rule of a listed ID is
				// removed, including rules for CaiPingXiaoLei rows not currently shown.
				sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
				sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
				executeUpdateSql(sql);
			} else {
				if (GlobalFunctions.isZongBu(shopID)) {
					sql = "SELECT em.PID\n";
					sql += "FROM RC_CaiPinExchangeMode em\n";
					sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
					sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
					List<Integer> data = executeSqlRetList(sql);
					for (Integer pid : data) {
						String className = "RC_CaiPinExchangeMode";
						if (GlobalFunctions.isNeedToUpg(className)) {
							String classNameUpg = String.format("%sUpg", className);
							GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
						}
					}
					sql = "DELETE RC_CaiPinExchangeMode\n";
					sql += "FROM RC_CaiPinExchangeMode em\n";
					sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
					sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
					executeUpdateSql(sql);
				} else {
					String className = "RC_CaiPinExchangeMode";
					if (GlobalFunctions.isNeedToUpg(className)) {
						client = new CardHttpClient();
						json = new JSONObject();
						try {
							// Only the command differs from the top-level clear. The list is still
							// sent under the DLPids key.
							json.put("Cmd", "FDQCXLJFDHFA");
							json.put("ShopID", shopID);
							json.put("DLPids", cpIDs);
							json.put("TblName", className);
							String entityBody = json.toString();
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
											sql = "DELETE RC_CaiPinExchangeMode\n";
											sql += "FROM RC_CaiPinExchangeMode em\n";
											sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
											sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
											executeUpdateSql(sql);
										} else if ("0".equals(rpCode)) {
											JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
										}
									}
								}
							}
						} catch (Exception e) {
							logger.error(StackTraceToString.getExceptionTrace(e));
							String strMsg = "";
							strMsg = getMessage("WebConnFailTips");
							JOptionPane.showMessageDialog(owner, strMsg);
						}
					} else {
						sql = "DELETE RC_CaiPinExchangeMode\n";
						sql += "FROM RC_CaiPinExchangeMode em\n";
						sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
						sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
						executeUpdateSql(sql);
					}
				}
			}
		}
	}
	// </editor-fold>

  private void clearTblDataByCp() {
    // Clears the dish-level rules: column 0 holds CaiPing IDs, and their rules are matched through
    // the CaiP column.
    String cpIDs = "";
    Set<String> idSet = new HashSet<String>();
    for (Object[] v : data) {
      String cpID = (String) v[0];
      if (idSet.contains(cpID)) {
        continue;
      }
      idSet.add(cpID);
      // 单引号需转义，以免破坏SQL
      String quotedID = cpID == null ? null : cpID.replace("'", "''");
      // Example: dish IDs 7 and 9 become '7','9', so the SQL compares CaiPingID against quoted
      // text values.
      if (cpIDs.equals("")) {
        cpIDs = String.format("'%s'", quotedID);
      } else {
        cpIDs = String.format("%s,'%s'", cpIDs, quotedID);
      }
    }

    String sql = "";
    if (!cpIDs.equals("")) {
      Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(
          QJCSManager.g_NotHuiYuanLianSuo, false);
      String shopID =
          QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
      // 如果发动会员联锁时不是会员联锁店，则在本地删除数据
      notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
      if (shopID == null || "".equals(shopID) || notHyLs) {

        sql = "DELETE RC_CaiPinExchangeMode\n";
        sql += "FROM RC_CaiPinExchangeMode mp\n";
        // The join through CaiPing.Pid deletes every rule that references a listed dish ID.
        sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.CaiP\n";
        sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
        executeUpdateSql(sql);
      } else {
        // 如果是总部
        if (GlobalFunctions.isZongBu(shopID)) {
          sql = "SELECT mp.PID\n";
          sql += "FROM RC_CaiPinExchangeMode mp\n";
          sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.CaiP\n";
          sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);

          // The shadowing list named data holds the PIDs of the rows about to be deleted, and it
          // is visible only in this block.
          List<Integer> data = executeSqlRetList(sql);
          for (Integer pid : data) {
            String className = "RC_CaiPinExchangeMode";
            if (GlobalFunctions.isNeedToUpg(className)) {
              // UPG中插入删除数据
              String classNameUpg = String.format("%sUpg", className);
              GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
            }
          }
          // 删除菜品兑换方案数据
          sql = "DELETE RC_CaiPinExchangeMode\n";
          sql += "FROM RC_CaiPinExchangeMode mp\n";
          sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.CaiP\n";
          sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
          executeUpdateSql(sql);
        } else {
          String className = "RC_CaiPinExchangeMode";
          if (GlobalFunctions.isNeedToUpg(className)) {
            // 发送请求，删除服务器上相应会员联锁的数据
            CardHttpClient client = new CardHttpClient();
            JSONObject json = new JSONObject();
            try {
              // Same request shape as the other clears, with the dish-level command.
              json.put("Cmd", "FDQCCPJFDHFA");
              json.put("ShopID", shopID);
              json.put("DLPids", cpIDs);
              json.put("TblName", className);

              String entityBody = json.toString();

              String rpCode = "";
              JSONObject resposeJson = null;
              // 发送请求，并等待server返回响应值
              HttpResponse response = client.makeRequest(entityBody);
              StatusLine status = response.getStatusLine();
              if (status.getStatusCode() == HttpStatus.SC_OK) {
                // Server返回的响应内容
                HttpEntity responseEntity = response.getEntity();
                if (responseEntity != null) {
                  BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
                  String responseBody = EntityUtils.toString(entity);
                  resposeJson = new JSONObject(responseBody);
                  // 解析JSON内容，判断Server返回的业务处理结果，即Code值
                  rpCode = resposeJson.getString("Code");// 返回代码
                  if (resposeJson != null) {
                    if ("1".equals(rpCode)) {
                      // 删除菜品兑换方案数据
                      sql = "DELETE RC_CaiPinExchangeMode\n";
                      sql += "FROM RC_CaiPinExchangeMode mp\n";
                      sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.CaiP\n";
                      sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
                      executeUpdateSql(sql);
                    } else if ("0".equals(rpCode)) {
                      JOptionPane.showMessageDialog(owner,
                          resposeJson.getString("Detail"));
                    }
                  }

                }
              }
            } catch (Exception e) {
              logger.error(StackTraceToString.getExceptionTrace(e));
              String strMsg = getMessage("WebConnFailTips");
              JOptionPane.showMessageDialog(owner, strMsg);
            }
          } else {
            sql = "DELETE RC_CaiPinExchangeMode\n";
            sql += "FROM RC_CaiPinExchangeMode mp\n";
            sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.CaiP\n";
            sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
            executeUpdateSql(sql);
          }
        }
      }
    }

  }

  /**
   * Clears the unit-level rules. The IDs are the CPDanWeiJiaGe PIDs read from each row, not a
   * column-0 text ID.
   */
  private void clearTblDataByDdw() {
    String ddwIDs = "";
    Set<String> idSet = new HashSet<String>();
    for (Object[] v : data) {
      // The PID sits after the triples. With two member types it is v[1 + 6 + 1], which is v[8].
      Integer ddwPid = (Integer) v[1 + memberTypeNames.size() * 3 + 1];
      String strDdw = String.format("%s", ddwPid);
      if (idSet.contains(strDdw)) {
        continue;
      }
      idSet.add(strDdw);
      if (ddwIDs.equals("")) {
        ddwIDs = String.format("%s", strDdw);
      } else {
        // The PIDs are numbers, so the list stays unquoted. Example: 31,32.
        ddwIDs = String.format("%s,%s", ddwIDs, strDdw);
      }
    }

    String sql = "";
    if (!ddwIDs.equals("")) {
      Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(
          QJCSManager.g_NotHuiYuanLianSuo, false);
      String shopID =
          QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
      // 如果发动会员联锁时不是会员联锁店，则在本地删除数据
      notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
      if (shopID == null || "".equals(shopID) || notHyLs) {
        sql = "DELETE RC_CaiPinExchangeMode\n";
        // No join is needed, because CaiPDanWei holds the unit PID directly.
        sql += "FROM RC_CaiPinExchangeMode\n";
        sql += String.format("WHERE CaiPDanWei IN (%s)", ddwIDs);
        executeUpdateSql(sql);
      } else {
        if (GlobalFunctions.isZongBu(shopID)) {
          // The join with CPDanWeiJiaGe keeps only rules whose unit still exists. Those PIDs are
          // recorded before the delete.
          sql = "SELECT mp.PID\n";
          sql += "FROM RC_CaiPinExchangeMode mp\n";
          sql += "INNER JOIN CPDanWeiJiaGe dw ON dw.Pid = mp.CaiPDanWei\n";
          sql += String.format("WHERE mp.CaiPDanWei IN (%s)", ddwIDs);

          List<Integer> data = executeSqlRetList(sql);
          for (Integer pid : data) {
            String className = "RC_CaiPinExchangeMode";
            if (GlobalFunctions.isNeedToUpg(className)) {
              // UPG中插入删除数据
              String classNameUpg = String.format("%sUpg", className);
              GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
            }
          }
          sql = "DELETE RC_CaiPinExchangeMode\n";
          sql += "FROM RC_CaiPinExchangeMode\n";
          sql += String.format("WHERE CaiPDanWei IN (%s)", ddwIDs);
          executeUpdateSql(sql);
        } else {
          String className = "RC_CaiPinExchangeMode";
          if (GlobalFunctions.isNeedToUpg(className)) {
            // 发送请求，删除服务器上相应会员联锁的数据
            CardHttpClient client = new CardHttpClient();
            JSONObject json = new JSONObject();
            try {
              // The unit PIDs go to the server as the plain comma list, under the same DLPids key.
              json.put("Cmd", "FDQCDDWJFDHFA");
              json.put("ShopID", shopID);
              json.put("DLPids", ddwIDs);
              json.put("TblName", className);

              String entityBody = json.toString();

              String rpCode = "";
              JSONObject resposeJson = null;
              // 发送请求，并等待server返回响应值
              HttpResponse response = client.makeRequest(entityBody);
              StatusLine status = response.getStatusLine();
              if (status.getStatusCode() == HttpStatus.SC_OK) {
                // Server返回的响应内容
                HttpEntity responseEntity = response.getEntity();
                if (responseEntity != null) {
                  BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
                  String responseBody = EntityUtils.toString(entity);
                  resposeJson = new JSONObject(responseBody);
                  // 解析JSON内容，判断Server返回的业务处理结果，即Code值
                  rpCode = resposeJson.getString("Code");// 返回代码
                  if (resposeJson != null) {
                    if ("1".equals(rpCode)) {
                      sql = "DELETE RC_CaiPinExchangeMode\n";
                      sql += "FROM RC_CaiPinExchangeMode\n";
                      sql += String.format("WHERE CaiPDanWei IN (%s)", ddwIDs);
                      executeUpdateSql(sql);
                    } else if ("0".equals(rpCode)) {
                      JOptionPane.showMessageDialog(owner,
                          resposeJson.getString("Detail"));
                    }
                  }

                }
              }
            } catch (Exception e) {
              logger.error(StackTraceToString.getExceptionTrace(e));
              String strMsg = getMessage("WebConnFailTips");
              JOptionPane.showMessageDialog(owner, strMsg);
            }
          } else {
            sql = "DELETE RC_CaiPinExchangeMode\n";
            sql += "FROM RC_CaiPinExchangeMode\n";
            sql += String.format("WHERE CaiPDanWei IN (%s)", ddwIDs);
            executeUpdateSql(sql);
          }
        }
      }
    }

  }

	/**
	 * Doubles single quotes for a string literal and returns null for null. %s then prints that as
	 * the text null, so the literal becomes 'null'.
	 */
	private static String quoteSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	// Saves the exchange settings per product category: headquarters writes rows and records upgrades,
	// chain branches that sync upgrades go through the server, all others write the rows directly
	private void saveTblDataByDl() {
		// Runs on a worker thread. It reads data and memberTypeNames as they stand, and done()
		// reloads the table afterwards.
		final SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				// With no member types there are no triple columns to save. done() still reloads.
				if(memberTypeNames.isEmpty())
					return null;

				Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
				// Local path: delete every rule of the listed IDs, then reinsert the rows that
				// have a nonzero Integral.
				if(shopID == null || "".equals(shopID) || notHyLs) {
					String cpIDs = "";
					Set<String> idSet = new HashSet<String>();
					for(Object[] v : data) {
						// The ID is quoted before it goes into the duplicate set, so two IDs that
						// differ only before escaping cannot collide after it.
						String cpID = quoteSqlLiteral((String)v[0]);
						if(idSet.contains(cpID))
							continue;

						idSet.add(cpID);
						if(cpIDs.equals(""))
							cpIDs = String.format("'%s'", cpID);
						else
							cpIDs = String.format("%s,'%s'", cpIDs, cpID);
					}

					String sql = "";
					// If the table is empty, the list stays empty and nothing is deleted. The
					// insert loop below then does nothing as well.
					if(!cpIDs.equals("")) {
						sql = "DELETE RC_CaiPinExchangeMode\n";
						sql += "FROM RC_CaiPinExchangeMode em\n";
						sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
						sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
						executeUpdateSql(sql);
					}
					String strTmp = "";
					// Every listed row is rewritten. At this level there are no Pre columns, so
					// there is no inherited value to compare with.
					for(int row=0; row<data.size(); row++) {
						Object[] v = data.get(row);
						// The CaiPingDaiLei PID is read after the triples. With three member types
						// it is at index 1 + 9 + 1, which is 11.
						Integer dlPid = (Integer)v[1+memberTypeNames.size()*3+1];
						for(int idxMT=0; idxMT<memberTypeNames.size(); idxMT++) {
							// The member type's PID, index 1 of each (Name, PID) entry, fills the
							// MemberType column.
							Integer mtPid = (Integer)memberTypeNames.get(idxMT)[1];
							// Cells in this column are set only to 'CY' or 'BCY' by setValueAt, or
							// loaded as such by the query.
							String CanYi = quoteSqlLiteral((String)v[2+idxMT*3]);
							BigDecimal Integral = (BigDecimal)v[3+idxMT*3];
							Integer MaxNumOfExc = (Integer)v[4+idxMT*3];
							// A null or zero Integral means no rule is written. Since all of the
							// ID's rules were deleted first, clearing Integral to 0 removes the
							// stored rule.
							if(Integral != null && Integral.compareTo(BigDecimal.ZERO) != 0) {
								// Example: PID 7, member type 3, Integral 12.5, MaxNumOfExc null
								// and CanYi 'CY' give SELECT 7, 3, 12.500000, null, 'CY'. The null
								// prints as text and becomes SQL NULL.
								if(strTmp.equals(""))
									strTmp = String.format("SELECT %d, %d, %f, %d, '%s'\n", dlPid, mtPid, Integral, MaxNumOfExc, CanYi);
								else
									strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %f, %d, '%s'\n", strTmp, dlPid, mtPid, Integral, MaxNumOfExc, CanYi);
							}
						}
						// A batch is written after row 0 and after every 50th row. With 120 rows
						// the INSERTs hold rows 0, 1-50, 51-100, and finally 101-119 below.
						if(row%50 == 0 && !strTmp.equals("")) {
							sql = "INSERT INTO RC_CaiPinExchangeMode\n";
							sql += String.format("(DaLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
							executeUpdateSql(sql);
							strTmp = "";
						}
					}
					// Whatever remains since the last multiple of 50 is written here.
					if(!strTmp.equals("")) {
						sql = "INSERT INTO RC_CaiPinExchangeMode\n";
						sql += String.format("(DaLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
						executeUpdateSql(sql);
					}
				} else if(GlobalFunctions.isZongBu(shopID)) {
					// Headquarters path: record the old PIDs for deletion, delete, then insert in
					// batches and record the current PIDs after each batch.
					String cpIDs = "";
					Set<String> idSet = new HashSet<String>();
					for(Object[] v : data) {
						String cpID = quoteSqlLiteral((String)v[0]);
						if(idSet.contains(cpID))
							continue;

						idSet.add(cpID);
						if(cpIDs.equals(""))
							cpIDs = String.format("'%s'", cpID);
						else
							cpIDs = String.format("%s,'%s'", cpIDs, cpID);
					}

					String sql = "";
					if(!cpIDs.equals("")) {
						sql = "SELECT em.PID\n";
						sql += "FROM RC_CaiPinExchangeMode em\n";
						sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
						sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
						// This shadows the data field only inside the if block. The row loop below
						// reads the table's data field again.
						List<Integer> data = executeSqlRetList(sql);
						for(Integer pid : data) {
							String className = "RC_CaiPinExchangeMode";
							if(GlobalFunctions.isNeedToUpg(className)) {
								String classNameUpg = String.format("%sUpg", className);
								GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
							}
						}
						// The DELETE runs only after each old PID has been passed to
						// insForUpgForDel.
						sql = "DELETE RC_CaiPinExchangeMode\n";
						sql += "FROM RC_CaiPinExchangeMode em\n";
						sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
						sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
						executeUpdateSql(sql);
					}
					// The rows are built with the same rule as the local path: skip any triple
					// whose Integral is null or zero.
					String strTmp = "";
					for(int row=0; row<data.size(); row++) {
						Object[] v = data.get(row);
						Integer dlPid = (Integer)v[1+memberTypeNames.size()*3+1];
						for(int idxMT=0; idxMT<memberTypeNames.size(); idxMT++) {
							Integer mtPid = (Integer)memberTypeNames.get(idxMT)[1];
							String CanYi = quoteSqlLiteral((String)v[2+idxMT*3]);
							BigDecimal Integral = (BigDecimal)v[3+idxMT*3];
							Integer MaxNumOfExc = (Integer)v[4+idxMT*3];
							if(Integral != null && Integral.compareTo(BigDecimal.ZERO) != 0) {
								if(strTmp.equals(""))
									strTmp = String.format("SELECT %d, %d, %f, %d, '%s'\n", dlPid, mtPid, Integral, MaxNumOfExc, CanYi);
								else
									strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %f, %d, '%s'\n", strTmp, dlPid, mtPid, Integral, MaxNumOfExc, CanYi);
							}
						}
						// The batch size and the flush points are the same as in the local path.
						if(row%50 == 0 && !strTmp.equals("")) {
							sql = "INSERT INTO RC_CaiPinExchangeMode\n";
							sql += String.format("(DaLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
							executeUpdateSql(sql);
							// The SELECT covers every rule under the listed IDs. Rows from earlier
							// batches are therefore passed to insForUpg again with each later
							// batch.
							sql = "SELECT em.PID\n";
							sql += "FROM RC_CaiPinExchangeMode em\n";
							sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
							sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
							List<Integer> data = executeSqlRetList(sql);
							for(Integer pid : data) {
								String className = "RC_CaiPinExchangeMode";
								if(GlobalFunctions.isNeedToUpg(className)) {
									String classNameUpg = String.format("%sUpg", className);
									// Unlike the delete step, this records each current row
									// through insForUpg.
									GlobalFunctions.insForUpg(className, classNameUpg, pid);
								}
							}
							strTmp = "";
						}
					}
					// The remaining rows are inserted, then every rule under the listed IDs is
					// recorded again.
					if(!strTmp.equals("")) {
						sql = "INSERT INTO RC_CaiPinExchangeMode\n";
						sql += String.format("(DaLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
						executeUpdateSql(sql);
						sql = "SELECT em.PID\n";
						sql += "FROM RC_CaiPinExchangeMode em\n";
						sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
						sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
						List<Integer> data = executeSqlRetList(sql);
						for(Integer pid : data) {
							String className = "RC_CaiPinExchangeMode";
							if(GlobalFunctions.isNeedToUpg(className)) {
								String classNameUpg = String.format("%sUpg", className);
								GlobalFunctions.insForUpg(className, classNameUpg, pid);
							}
						}
					}
				} else {
					// Other shops: if the table needs upgrade sync, the whole change goes to the
					// server in one request; otherwise it is written locally like the local path.
					final String className = "RC_CaiPinExchangeMode";
					if(GlobalFunctions.isNeedToUpg(className)) {
						String cpIDs = "";
						Set<String> idSet = new HashSet<String>();
						for(Object[] v : data) {
							String cpID = quoteSqlLiteral((String)v[0]);
							if(idSet.contains(cpID))
								continue;

							idSet.add(cpID);
							if(cpIDs.equals(""))
								cpIDs = String.format("'%s'", cpID);
							else
								cpIDs = String.format("%s,'%s'", cpIDs, cpID);
						}
						// The delete list is sent to the server in the same quoted form used in
						// the IN clause.
						String gDelDLPids = "";
						if(!cpIDs.equals("")) {
							gDelDLPids = cpIDs;
						}
						// No batching here: all rows are collected into one UNION ALL text and
						// sent in a single request.
						String strTmp = "";
						for(int row=0; row<data.size(); row++) {
							Object[] v = data.get(row);
							Integer dlPid = (Integer)v[1+memberTypeNames.size()*3+1];
							for(int idxMT=0; idxMT<memberTypeNames.size(); idxMT++) {
								Integer mtPid = (Integer)memberTypeNames.get(idxMT)[1];
								String CanYi = quoteSqlLiteral((String)v[2+idxMT*3]);
								BigDecimal Integral = (BigDecimal)v[3+idxMT*3];
								Integer MaxNumOfExc = (Integer)v[4+idxMT*3];
								if(Integral != null && Integral.compareTo(BigDecimal.ZERO) != 0) {
									if(strTmp.equals(""))
										strTmp = String.format("SELECT %d, %d, %f, %d, '%s'\n", dlPid, mtPid, Integral, MaxNumOfExc, CanYi);
									else
										strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %f, %d, '%s'\n", strTmp, dlPid, mtPid, Integral, MaxNumOfExc, CanYi);
								}
							}
						}
						// The added rows travel as SQL text, a chain of SELECTs joined by UNION
						// ALL, not as JSON objects.
						String gAddDLPids = "";
						if(!strTmp.equals("")) {
							gAddDLPids = strTmp;
						}
						// A new client is created for each save, and its request runs on this
						// worker thread.
						CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						try {
							// The top-level save command, sent with the shop ID, the delete list,
							// the add text and the table name.
							json.put("Cmd", "FDXGDLJFDHFA");
							json.put("ShopID", shopID);
							json.put("DelDLPids", gDelDLPids);
							json.put("AddDLPids", gAddDLPids);
							json.put("TblName", className);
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
									// The Code field decides the outcome: "1" means apply the
									// change locally, and "0" means show the server's Detail text.
									rpCode = resposeJson.getString("Code");
									if(resposeJson != null) {
										if("1".equals(rpCode)) {
											// The local rows are deleted only after the server has
											// accepted the change, so a refusal leaves the old
											// rules in place.
											if(!cpIDs.equals("")) {
												String sql = "DELETE RC_CaiPinExchangeMode\n";
												sql += "FROM RC_CaiPinExchangeMode em\n";
												sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
												sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
												executeUpdateSql(sql);
											}
											if(!strTmp.equals("")) {
												// The new rules come back from the server under
												// Bills.Zlxgs. Each one is written locally through
												// insSqlByBean, rather than by running the SELECT
												// text.
												JSONObject bills = resposeJson.getJSONObject("Bills");
												JSONArray arrCpdh = bills.getJSONArray("Zlxgs");
												for(int i=0; i<arrCpdh.length(); i++) {
													JSONObject jsonCpdh = arrCpdh.getJSONObject(i);
													GlobalFunctions.insSqlByBean(className, jsonCpdh);
												}
											}
										} else if("0".equals(rpCode)){
											// A refused save shows the Detail text and leaves the
											// local rules as they were.
											JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
										}
									}
								}
							}
						} catch (Exception e) {
							// A failed request is logged and the WebConnFailTips message is shown.
							// No local rows are deleted.
							logger.error(StackTraceToString.getExceptionTrace(e));
							String strMsg = getMessage("WebConnFailTips");
							JOptionPane.showMessageDialog(owner, strMsg);
						}
					} else {
						// This branch writes locally, exactly as the first path does, because the
						// table needs no upgrade sync here.
						String cpIDs = "";
						Set<String> idSet = new HashSet<String>();
						for(Object[] v : data) {
							String cpID = quoteSqlLiteral((String)v[0]);
							if(idSet.contains(cpID))
								continue;

							idSet.add(cpID);
							if(cpIDs.equals(""))
								cpIDs = String.format("'%s'", cpID);
							else
								cpIDs = String.format("%s,'%s'", cpIDs, cpID);
						}
						String sql = "";
						if(!cpIDs.equals("")) {
							sql = "DELETE RC_CaiPinExchangeMode\n";
							sql += "FROM RC_CaiPinExchangeMode em\n";
							sql += "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
							sql += String.format("WHERE dl.CaiPingDaiLeiID IN (%s)", cpIDs);
							executeUpdateSql(sql);
						}
						String strTmp = "";
						for(int row=0; row<data.size(); row++) {
							Object[] v = data.get(row);
							Integer dlPid = (Integer)v[1+memberTypeNames.size()*3+1];
							for(int idxMT=0; idxMT<memberTypeNames.size(); idxMT++) {
								Integer mtPid = (Integer)memberTypeNames.get(idxMT)[1];
								String CanYi = quoteSqlLiteral((String)v[2+idxMT*3]);
								BigDecimal Integral = (BigDecimal)v[3+idxMT*3];
								Integer MaxNumOfExc = (Integer)v[4+idxMT*3];
								if(Integral != null && Integral.compareTo(BigDecimal.ZERO) != 0) {
									if(strTmp.equals(""))
										strTmp = String.format("SELECT %d, %d, %f, %d, '%s'\n", dlPid, mtPid, Integral, MaxNumOfExc, CanYi);
									else
										strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %f, %d, '%s'\n", strTmp, dlPid, mtPid, Integral, MaxNumOfExc, CanYi);
								}
							}
							if(row%50 == 0 && !strTmp.equals("")) {
								sql = "INSERT INTO RC_CaiPinExchangeMode\n";
								sql += String.format("(DaLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
								executeUpdateSql(sql);
								strTmp = "";
							}
						}
						if(!strTmp.equals("")) {
							sql = "INSERT INTO RC_CaiPinExchangeMode\n";
							sql += String.format("(DaLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
							executeUpdateSql(sql);
						}
					}
				}
				return null;
			}

			@Override
			protected void done() {
				// Reloading also calls setBtnStatus(false), which ends editing mode and unlocks
				// the tree and the search field.
				reflashTablePanel();
			}
		};

		// The worker is started only after it is fully set up. Its done() reloads the table on the
		// event dispatch thread.
		worker.execute();
	}

	/**
	 * String.valueOf turns null into the text null, so a null ID becomes the literal 'null' rather
	 * than a null string.
	 */
	private static String quoteSqlText(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/*
	 * Saves the exchange rules of the listed small categories in the background,
	 * then reloads the table.
	 */
	private void saveTblDataByXl(final Integer dlPid) {
		// A rule is inserted only when its values differ from the inherited Pre values. A row left
		// equal to its parent has no rule of its own after saving, and keeps inheriting.
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>(){
			@Override
			protected Void doInBackground() throws Exception {
				// With no member types the loop has no columns to read, so the worker returns at
				// once.
				if (memberTypeNames.isEmpty()) {
					return null;
				}
				Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
				if (shopID == null || "".equals(shopID) || notHyLs) {
					String cpIDs = "";
					Set<String> idSet = new HashSet<String>();
					for (Object[] v : data) {
						// Column 0 holds the CaiPingXiaoLei ID, and the delete matches the rules
						// through the XiaoLei column.
						String cpID = (String) v[0];
						if (idSet.contains(cpID)) {
							continue;
						}
						idSet.add(cpID);
						if (cpIDs.equals("")) {
							// The ID goes through quoteSqlText, so a null ID becomes 'null' in the
							// list.
							cpIDs = String.format("'%s'", quoteSqlText(cpID));
						}
						else {
							cpIDs = String.format("%s,'%s'", cpIDs, quoteSqlText(cpID));
						}
					}
					String sql = "";
					
					// All rules of the listed CaiPingXiaoLei IDs are removed before the reinsert,
					// so an unchanged row ends up with no own rule.
					if (!cpIDs.equals("")) {
						sql = "DELETE RC_CaiPinExchangeMode\n";
						sql += "FROM RC_CaiPinExchangeMode em\n";
						sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
						sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
						executeUpdateSql(sql);
					}
					
					String strTmp = "";
					// The row loop reads the cells as edited in the table, including values that
					// only show an inherited value.
					for (int row=0; row<data.size(); row++) {
						Object[] v = data.get(row);
						// The PID is read after the triples. With two member types it is v[8].
						Integer xlPid = (Integer)v[(1+memberTypeNames.size()*3)+1];
						for (int idxMT=0; idxMT<memberTypeNames.size(); idxMT++) {
							Integer mtPid = (Integer)memberTypeNames.get(idxMT)[1];
							String CanYi = (String)v[2+idxMT*3];
							BigDecimal Integral = (BigDecimal)v[3+idxMT*3];
							Integer MaxNumOfExc = (Integer)v[4+idxMT*3];
							// 用来判断要不要上传的数据
							String CanYiPre = (String)v[(1+memberTypeNames.size()*3+1)+1+idxMT*3];
							BigDecimal IntegralPre = (BigDecimal)v[(1+memberTypeNames.size()*3+1)+2+idxMT*3];
							Integer MaxNumOfExcPre = (Integer)v[(1+memberTypeNames.size()*3+1)+3+idxMT*3];
							BigDecimal IntegralTmp = Integral;
							BigDecimal IntegralPreTmp = IntegralPre;
							// Nulls become zero only for the comparison. The original values,
							// possibly null, are what get written.
							if (IntegralTmp == null) {
								IntegralTmp = BigDecimal.ZERO;
							}
							if (IntegralPreTmp == null) {
								IntegralPreTmp = BigDecimal.ZERO;
							}
							Integer MaxNumOfExcTmp = MaxNumOfExc;
							Integer MaxNumOfExcPreTmp = MaxNumOfExcPre;
							// A null count compares as 0, so null against 0 counts as unchanged.
							if (MaxNumOfExcTmp == null) {
								MaxNumOfExcTmp = 0;
							}
							if (MaxNumOfExcPreTmp == null) {
								MaxNumOfExcPreTmp = 0;
							}
							// 判断这条数据要不要上传过去，要不要往服务端保存
							if (IntegralTmp != null && IntegralTmp.compareTo(BigDecimal.ZERO) != 0
									&& (!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp)!= 0
											|| MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp)!= 0)) {
								// Example: the parent gives CY, 100, 2. An untouched row shows CY,
								// 100, 2, matches exactly, and is skipped. Changing only
								// MaxNumOfExc to 3 inserts CY, 100, 3, with the unchanged values
								// copied into the rule.
								if (strTmp.equals("")) {
									strTmp = String.format("SELECT %d, %d, %s, %s, '%s'\n", xlPid, mtPid,
											Integral, MaxNumOfExc, quoteSqlText(CanYi));
								}
								else {
									strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %s, %s, '%s'\n",
											strTmp, xlPid, mtPid, Integral, MaxNumOfExc, quoteSqlText(CanYi));
								}
							}
						}
						// The flush points are row 0 and then every 50th row. The remainder is
						// written after the loop.
						if (row % 50 == 0) {
							if (!strTmp.equals("")) {
								sql = "INSERT INTO RC_CaiPinExchangeMode\n";
								sql += String.format("(XiaoLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
								executeUpdateSql(sql);
								strTmp = "";
							}
						}
					}
					// The remaining rows since the last flush are inserted here.
					if (!strTmp.equals("")) {
						sql = "INSERT INTO RC_CaiPinExchangeMode\n";
						sql += String.format("(XiaoLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
						executeUpdateSql(sql);
					}
				}
				else {
					// Headquarters path: the old PIDs are recorded, the rules deleted, the rows
					// inserted in batches, and the current PIDs recorded after each batch.
					if (GlobalFunctions.isZongBu(shopID)) {
						String cpIDs = "";
						Set<String> idSet = new HashSet<String>();
						for (Object[] v : data) {
							String cpID = (String) v[0];
							if (idSet.contains(cpID)) {
								continue;
							}
							idSet.add(cpID);
							if (cpIDs.equals("")) {
								cpIDs = String.format("'%s'", quoteSqlText(cpID));
							}
							else {
								cpIDs = String.format("%s,'%s'", cpIDs, quoteSqlText(cpID));
							}
						}
						String sql = "";
						
						if (!cpIDs.equals("")) {
							sql = "SELECT em.PID\n";
							sql += "FROM RC_CaiPinExchangeMode em\n";
							sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
							sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
							// This list shadows the field only within the block. The rows are read
							// from the table's data list again below.
							List<Integer> data = executeSqlRetList(sql);
							for (Integer pid : data) {
								final String className = "RC_CaiPinExchangeMode";
								if (GlobalFunctions.isNeedToUpg(className)) {
									final String classNameUpg = String.format("%sUpg", className);
									GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);	
								}
							}
							
							// The delete follows the recording of every old PID.
							sql = "DELETE RC_CaiPinExchangeMode\n";
							sql += "FROM RC_CaiPinExchangeMode em\n";
							sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
							sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
							executeUpdateSql(sql);
						}
						
						String strTmp = "";
						for (int row=0; row<data.size(); row++) {
							Object[] v = data.get(row);
							// The rows are built with the same PID and Pre column indexes as in
							// the local path.
							Integer xlPid = (Integer)v[(1+memberTypeNames.size()*3)+1];
							for (int idxMT=0; idxMT<memberTypeNames.size(); idxMT++) {
								Integer mtPid = (Integer)memberTypeNames.get(idxMT)[1];
								String CanYi = (String)v[2+idxMT*3];
								BigDecimal Integral = (BigDecimal)v[3+idxMT*3];
								Integer MaxNumOfExc = (Integer)v[4+idxMT*3];
								// 用来判断要不要上传的数据
								String CanYiPre = (String)v[(1+memberTypeNames.size()*3+1)+1+idxMT*3];
								BigDecimal IntegralPre = (BigDecimal)v[(1+memberTypeNames.size()*3+1)+2+idxMT*3];
								Integer MaxNumOfExcPre = (Integer)v[(1+memberTypeNames.size()*3+1)+3+idxMT*3];
								BigDecimal IntegralTmp = Integral;
								BigDecimal IntegralPreTmp = IntegralPre;
								if (IntegralTmp == null) {
									IntegralTmp = BigDecimal.ZERO;
								}
								if (IntegralPreTmp == null) {
									IntegralPreTmp = BigDecimal.ZERO;
								}
								Integer MaxNumOfExcTmp = MaxNumOfExc;
								Integer MaxNumOfExcPreTmp = MaxNumOfExcPre;
								if (MaxNumOfExcTmp == null) {
									MaxNumOfExcTmp = 0;
								}
								if (MaxNumOfExcPreTmp == null) {
									MaxNumOfExcPreTmp = 0;
								}
								// 判断这条数据要不要上传过去，要不要往服务端保存
								if (IntegralTmp != null && IntegralTmp.compareTo(BigDecimal.ZERO) != 0
										&& (!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp)!= 0
												|| MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp)!= 0)) {
									// Here Integral is printed with %f, for example 12.500000,
									// while the local path prints it with %s, for example 12.5.
									// MaxNumOfExc uses %s, so null prints as the text null.
									if (strTmp.equals("")) {
										strTmp = String.format("SELECT %d, %d, %f, %s, '%s'\n", xlPid, mtPid,
												Integral, MaxNumOfExc, quoteSqlText(CanYi));
									}
									else {
										strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %f, %s, '%s'\n",
												strTmp, xlPid, mtPid, Integral, MaxNumOfExc, quoteSqlText(CanYi));
									}
								}
							}
							if (row % 50 == 0) {
								if (!strTmp.equals("")) {
									sql = "INSERT INTO RC_CaiPinExchangeMode\n";
									sql += String.format("(XiaoLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
									executeUpdateSql(sql);
									
									// Every rule under the listed IDs is selected and recorded
									// again after each batch, not only the newly inserted ones.
									sql = "SELECT em.PID\n";
									sql += "FROM RC_CaiPinExchangeMode em\n";
									sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
									sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
									List<Integer> data = executeSqlRetList(sql);
									for (Integer pid : data) {
										final String className = "RC_CaiPinExchangeMode";
										if (GlobalFunctions.isNeedToUpg(className)) {
											final String classNameUpg = String.format("%sUpg", className);
											// Each current PID is passed to insForUpg, while the
											// deleted ones went to insForUpgForDel above.
											GlobalFunctions.insForUpg(className, classNameUpg, pid);	
										}
									}
									
									strTmp = "";
								}
							}
						}
						if (!strTmp.equals("")) {
							sql = "INSERT INTO RC_CaiPinExchangeMode\n";
							sql += String.format("(XiaoLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
							executeUpdateSql(sql);
							
							sql = "SELECT em.PID\n";
							sql += "FROM RC_CaiPinExchangeMode em\n";
							sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
							sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
							List<Integer> data = executeSqlRetList(sql);
							for (Integer pid : data) {
								final String className = "RC_CaiPinExchangeMode";
								if (GlobalFunctions.isNeedToUpg(className)) {
									final String classNameUpg = String.format("%sUpg", className);
									GlobalFunctions.insForUpg(className, classNameUpg, pid);	
								}
							}
						}
					}
					else {
						// Other shops with upgrade sync send the delete list and the add text to
						// the server in one request. Local rows change only when the reply is Code
						// "1".
						final String className = "RC_CaiPinExchangeMode";
						if (GlobalFunctions.isNeedToUpg(className)) {
							String cpIDs = "";
							Set<String> idSet = new HashSet<String>();
							for (Object[] v : data) {
								String cpID = (String) v[0];
								if (idSet.contains(cpID)) {
									continue;
								}
								idSet.add(cpID);
								if (cpIDs.equals("")) {
									cpIDs = String.format("'%s'", quoteSqlText(cpID));
								}
								else {
									cpIDs = String.format("%s,'%s'", cpIDs, quoteSqlText(cpID));
								}
							}
							// The whole quoted ID list is sent as the delete set. An empty table
							// sends an empty string.
							final String gDelXLPids =
									(cpIDs.equals("")? "" : cpIDs);
							
							String strTmp = "";
							for (int row=0; row<data.size(); row++) {
								Object[] v = data.get(row);
								Integer xlPid = (Integer)v[(1+memberTypeNames.size()*3)+1];
								for (int idxMT=0; idxMT<memberTypeNames.size(); idxMT++) {
									Integer mtPid = (Integer)memberTypeNames.get(idxMT)[1];
									String CanYi = (String)v[2+idxMT*3];
									BigDecimal Integral = (BigDecimal)v[3+idxMT*3];
									Integer MaxNumOfExc = (Integer)v[4+idxMT*3];
									// 用来判断要不要上传的数据
									String CanYiPre = (String)v[(1+memberTypeNames.size()*3+1)+1+idxMT*3];
									BigDecimal IntegralPre = (BigDecimal)v[(1+memberTypeNames.size()*3+1)+2+idxMT*3];
									Integer MaxNumOfExcPre = (Integer)v[(1+memberTypeNames.size()*3+1)+3+idxMT*3];
									BigDecimal IntegralTmp = Integral;
									BigDecimal IntegralPreTmp = IntegralPre;
									if (IntegralTmp == null) {
										IntegralTmp = BigDecimal.ZERO;
									}
									if (IntegralPreTmp == null) {
										IntegralPreTmp = BigDecimal.ZERO;
									}
									Integer MaxNumOfExcTmp = MaxNumOfExc;
									Integer MaxNumOfExcPreTmp = MaxNumOfExcPre;
									if (MaxNumOfExcTmp == null) {
										MaxNumOfExcTmp = 0;
									}
									if (MaxNumOfExcPreTmp == null) {
										MaxNumOfExcPreTmp = 0;
									}
									// 判断这条数据要不要上传过去，要不要往服务端保存
									if (IntegralTmp != null && IntegralTmp.compareTo(BigDecimal.ZERO) != 0
											&& (!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp)!= 0
													|| MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp)!= 0)) {
										if (strTmp.equals("")) {
											strTmp = String.format("SELECT %d, %d, %f, %s, '%s'\n", xlPid, mtPid,
													Integral, MaxNumOfExc, quoteSqlText(CanYi));
										}
										else {
											strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %f, %s, '%s'\n",
													strTmp, xlPid, mtPid, Integral, MaxNumOfExc, quoteSqlText(CanYi));
										}
									}
								}
							}
							// The changed rows are sent as UNION ALL SELECT text. If nothing
							// changed, an empty string is sent.
							final String gAddXLPids =
									(strTmp.equals("")? "" : strTmp);
							
							CardHttpClient client = new CardHttpClient();
							JSONObject json = new JSONObject();
							try {
								// The second-level save command, sent with the DelXLPids and
								// AddXLPids keys.
								json.put("Cmd", "FDXGXLJFDHFA");
								json.put("ShopID", shopID);
								json.put("DelXLPids", gDelXLPids);
								json.put("AddXLPids", gAddXLPids);
								json.put("TblName", className);
								String entityBody = json.toString();
								
								String responseBody;
								JSONObject resposeJson = null;
								String rpCode = "";
								
								HttpResponse response;
								StatusLine status;
								
								// makeRequest blocks this worker thread until the server replies.
								response = client.makeRequest(entityBody);
								status = response.getStatusLine();
								if (status.getStatusCode() == HttpStatus.SC_OK) {
									HttpEntity responseEntity = response.getEntity();
									if (responseEntity != null) {
										// Return a wrapped entity that can be read several times.
										BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
										// The body is read as a string after BufferedHttpEntity
										// has wrapped it, then parsed as JSON.
										responseBody = EntityUtils.toString(entity);
										resposeJson = new JSONObject(responseBody);
										rpCode = resposeJson.getString("Code");
										
										if (resposeJson != null) {
											// The local delete runs after confirmation, and then
											// the rules the server returned in Bills.Zlxgs are
											// inserted locally.
											if ("1".equals(rpCode)) {
												if (!cpIDs.equals("")) {
													String sql = "DELETE RC_CaiPinExchangeMode\n";
													sql += "FROM RC_CaiPinExchangeMode em\n";
													sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
													sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
													executeUpdateSql(sql);
												}
												// The returned rules are read only when rows were
												// sent for insert. With an empty add set, Bills is
												// not read at all.
												if (!strTmp.equals("")) {
													JSONObject bills = resposeJson.getJSONObject("Bills");
													
													// 品项兑换规则
													final String strCpdh = "Zlxgs";
													final JSONArray arrCpdh = bills.getJSONArray(strCpdh);
													for (int i=0; i<arrCpdh.length(); i++) {
														JSONObject jsonCpdh = arrCpdh.getJSONObject(i);
														GlobalFunctions.insSqlByBean(className, jsonCpdh);
													}
												}
												// The worker returns at once on every outcome of
												// this branch. The reload comes from done().
												return null;
											}
											else {
												if ("0".equals(rpCode)) {
													JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
												}
												// A refusal shows Detail for Code "0". Any other
												// code just returns.
												return null;
											}
										}
										else {
											return null;
										}
									}
								}
							}
							catch (Exception e) {
								logger.error(StackTraceToString.getExceptionTrace(e));
								String strMsg = getMessage("WebConnFailTips");
								JOptionPane.showMessageDialog(owner, strMsg);
								// A network or parse failure is logged and reported, and the local
								// rules are left in place.
								return null;
							}
						}
						else {
							// Without upgrade sync the branch saves locally, with the same
							// delete-then-insert steps as the first path.
							String cpIDs = "";
							Set<String> idSet = new HashSet<String>();
							for (Object[] v : data) {
								String cpID = (String) v[0];
								if (idSet.contains(cpID)) {
									continue;
								}
								idSet.add(cpID);
								if (cpIDs.equals("")) {
									cpIDs = String.format("'%s'", quoteSqlText(cpID));
								}
								else {
									cpIDs = String.format("%s,'%s'", cpIDs, quoteSqlText(cpID));
								}
							}
							String sql = "";
							if (!cpIDs.equals("")) {
								sql = "DELETE RC_CaiPinExchangeMode\n";
								sql += "FROM RC_CaiPinExchangeMode em\n";
								sql += "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
								sql += String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)", cpIDs);
								executeUpdateSql(sql);
							}
							
							String strTmp = "";
							for (int row=0; row<data.size(); row++) {
								Object[] v = data.get(row);
								Integer xlPid = (Integer)v[(1+memberTypeNames.size()*3)+1];
								for (int idxMT=0; idxMT<memberTypeNames.size(); idxMT++) {
									Integer mtPid = (Integer)memberTypeNames.get(idxMT)[1];
									String CanYi = (String)v[2+idxMT*3];
									BigDecimal Integral = (BigDecimal)v[3+idxMT*3];
									Integer MaxNumOfExc = (Integer)v[4+idxMT*3];
									// 用来判断要不要上传的数据
									String CanYiPre = (String)v[(1+memberTypeNames.size()*3+1)+1+idxMT*3];
									BigDecimal IntegralPre = (BigDecimal)v[(1+memberTypeNames.size()*3+1)+2+idxMT*3];
									Integer MaxNumOfExcPre = (Integer)v[(1+memberTypeNames.size()*3+1)+3+idxMT*3];
									BigDecimal IntegralTmp = Integral;
									BigDecimal IntegralPreTmp = IntegralPre;
									if (IntegralTmp == null) {
										IntegralTmp = BigDecimal.ZERO;
									}
									if (IntegralPreTmp == null) {
										IntegralPreTmp = BigDecimal.ZERO;
									}
									Integer MaxNumOfExcTmp = MaxNumOfExc;
									Integer MaxNumOfExcPreTmp = MaxNumOfExcPre;
									if (MaxNumOfExcTmp == null) {
										MaxNumOfExcTmp = 0;
									}
									if (MaxNumOfExcPreTmp == null) {
										MaxNumOfExcPreTmp = 0;
									}
									// 判断这条数据要不要上传过去，要不要往服务端保存
									if (IntegralTmp != null && IntegralTmp.compareTo(BigDecimal.ZERO) != 0
											&& (!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp)!= 0
													|| MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp)!= 0)) {
										if (strTmp.equals("")) {
											strTmp = String.format("SELECT %d, %d, %f, %d, '%s'\n", xlPid, mtPid,
													Integral, MaxNumOfExc, quoteSqlText(CanYi));
										}
										else {
											strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %f, %d, '%s'\n",
													strTmp, xlPid, mtPid, Integral, MaxNumOfExc, quoteSqlText(CanYi));
										}
									}
								}
								// Batches are flushed at row 0 and at every 50th row, and the rest
								// after the loop.
								if (row % 50 == 0) {
									if (!strTmp.equals("")) {
										sql = "INSERT INTO RC_CaiPinExchangeMode\n";
										sql += String.format("(XiaoLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
										executeUpdateSql(sql);
										strTmp = "";
									}
								}
							}
							if (!strTmp.equals("")) {
								sql = "INSERT INTO RC_CaiPinExchangeMode\n";
								sql += String.format("(XiaoLei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
								executeUpdateSql(sql);
							}
						}
					}
				}
				return null;
			}

			@Override
			protected void done() {
				// The reload shows the saved state and takes the screen out of editing mode.
				reflashTablePanel();
			}
		};
		worker.execute();
	}


	/**
	 * The paths match saveTblDataByXl with CaiPing IDs and the CaiP column. Here the chain-mode
	 * test is written the other way round, so the local-only path comes last.
	 */
	private void saveTblDataByCp(final Integer xlPid) {
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				if(memberTypeNames.isEmpty()) {
					return null;
				}
				Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
				// True means chain mode: a shop ID is set and neither local-only condition holds.
				// Otherwise the code skips to the local path after this block.
				if(shopID != null && !"".equals(shopID) && !notHyLs) {
					if(GlobalFunctions.isZongBu(shopID)) {
						String cpIDs = "";
						Set<String> idSet = new HashSet<>();;
						for (Object[] v: data) {
							String cpID = (String)v[0];								
							if(idSet.contains(cpID)) continue;
							idSet.add(cpID);
							if(cpIDs.equals("")) {
								// String.valueOf makes a null ID into the text null before the
								// quotes are doubled.
								cpIDs = String.format("'%s'", String.valueOf(cpID).replace("'", "''"));
							}
							else {
								cpIDs = String.format("%s,'%s'", cpIDs, String.valueOf(cpID).replace("'", "''"));
							}
						}
						String sql = "";
						if(!cpIDs.equals("")) {
							sql = "SELECT em.PID\n";
							sql += "FROM RC_CaiPinExchangeMode em\n";
							sql += "INNER JOIN CaiPing cp ON cp.Pid = em.CaiP\n";
							sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
							// This list shadows the data field only inside the block, and holds
							// the PIDs to record before the delete.
							List<Integer> data = executeSqlRetList(sql);	
						    for (Integer pid : data) {
						        String className = "RC_CaiPinExchangeMode";
								if(GlobalFunctions.isNeedToUpg(className)) {
									String classNameUpg = String.format("%sUpg", className);
						    		GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
						    	}
				            }								
							
							sql = "DELETE RC_CaiPinExchangeMode\n";
							sql += "FROM RC_CaiPinExchangeMode em\n";
							sql += "INNER JOIN CaiPing cp ON cp.Pid = em.CaiP\n";
							sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
							executeUpdateSql(sql);
						}
						String strTmp = "";
						for (int row = 0; row < data.size(); row++) {
							Object[] v = data.get(row);
							// The dish PID is read after the triples. With one member type it is
							// at index 1 + 3 + 1, which is 5.
							Integer caiPid = ((Integer)v[1 + memberTypeNames.size() * 3 + 1]);
							for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
								Integer mtPid = ((Integer)memberTypeNames.get(idxMT)[1]);
								String CanYi = (String)v[2 + idxMT * 3];
								BigDecimal Integral = (BigDecimal)v[3 + idxMT * 3];
								Integer MaxNumOfExc = (Integer)v[4 + idxMT * 3];
							  
								// The Pre triple for member type i starts right after the dish
								// PID, at offset 1 + 3i from PID.
								String CanYiPre = (String)v[1 + memberTypeNames.size() * 3 + 1 + 1 + idxMT * 3];
								BigDecimal IntegralPre = (BigDecimal)v[1 + memberTypeNames.size() * 3 + 1 + 2 + idxMT * 3];
								Integer MaxNumOfExcPre = (Integer)v[1 + memberTypeNames.size() * 3 + 1 + 3 + idxMT * 3];
								BigDecimal IntegralTmp = Integral;
								BigDecimal IntegralPreTmp = IntegralPre;
								if(IntegralTmp == null){
									IntegralTmp = BigDecimal.ZERO;
								}
								if(IntegralPreTmp == null) {
									IntegralPreTmp = BigDecimal.ZERO;
								}
								Integer MaxNumOfExcTmp = MaxNumOfExc;
								Integer MaxNumOfExcPreTmp = MaxNumOfExcPre;
								if(MaxNumOfExcTmp == null){
									MaxNumOfExcTmp = 0;
								}
								if(MaxNumOfExcPreTmp == null) {
									MaxNumOfExcPreTmp = 0;
								}
								// A rule is kept only when Integral is nonzero and at least one of
								// CanYi, Integral or MaxNumOfExc differs from the resolved
								// CaiPingXiaoLei value.
								if(IntegralTmp != null && IntegralTmp.compareTo( BigDecimal.ZERO) != 0 && (!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp) != 0 || MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp) != 0 )) {
									if(strTmp.equals("")) {
										// Example: dish PID 40, member type 2, Integral 12.5,
										// MaxNumOfExc 1 and flag BCY give SELECT 40, 2, 12.500000,
										// 1, 'BCY'.
										strTmp = String.format("SELECT %d, %d, %f, %s, '%s'\n", caiPid, mtPid, Integral, MaxNumOfExc,CanYi.replace("'", "''"));
									}
									else {
										strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %f, %s, '%s'\n", strTmp, caiPid, mtPid, Integral, MaxNumOfExc,CanYi.replace("'", "''"));
									}
								}
							}
							// The batch flush points are the same as at the other levels.
							if(row % 50 == 0 && !strTmp.equals("")) {
								sql = "INSERT INTO RC_CaiPinExchangeMode\n";
								sql += String.format("(CaiP, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
								executeUpdateSql(sql);
								
								// All current rules under the listed dish IDs are recorded after
								// each batch.
								sql = "SELECT em.PID\n";
								sql += "FROM RC_CaiPinExchangeMode em\n";
								sql += "INNER JOIN CaiPing cp ON cp.Pid = em.CaiP\n";
								sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
								List<Integer> data = executeSqlRetList(sql);	
							    for (Integer pid : data) {
							        String className = "RC_CaiPinExchangeMode";
									if(GlobalFunctions.isNeedToUpg(className)) {
										String classNameUpg = String.format("%sUpg", className);
							    		GlobalFunctions.insForUpg(className, classNameUpg, pid);
							    	}
					            }								
								
								strTmp = "";
							}
						}
						
						if(!strTmp.equals("")) {
							sql = "INSERT INTO RC_CaiPinExchangeMode\n";
							sql += String.format("(CaiP, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
							executeUpdateSql(sql);
							sql = "SELECT em.PID\n";
							sql += "FROM RC_CaiPinExchangeMode em\n";
							sql += "INNER JOIN CaiPing cp ON cp.Pid = em.CaiP\n";
							sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
							List<Integer> data = executeSqlRetList(sql);	
						    for (Integer pid : data) {
						        String className = "RC_CaiPinExchangeMode";
								if(GlobalFunctions.isNeedToUpg(className)) {
									String classNameUpg = String.format("%sUpg", className);
						    		GlobalFunctions.insForUpg(className, classNameUpg, pid);
						    	}
				            }	
						}
					}
					else {
						// Branch shops with upgrade sync send one request that carries the delete
						// list and all the changed rows.
						String className = "RC_CaiPinExchangeMode";
						if(GlobalFunctions.isNeedToUpg(className)) {
							String cpIDs = "";
							Set<String> idSet = new HashSet<>();;
							for (Object[] v: data) {
								String cpID = (String)v[0];								
								if(idSet.contains(cpID)) continue;
								idSet.add(cpID);
								if(cpIDs.equals("")) {
									cpIDs = String.format("'%s'", String.valueOf(cpID).replace("'", "''"));
								}
								else {
									cpIDs = String.format("%s,'%s'", cpIDs, String.valueOf(cpID).replace("'", "''"));
								}
							}
							// Uses the same quoted dish ID list that the local DELETE would use.
							String gDelCPPids = ""; // 删除的菜品ID
							if(!cpIDs.equals("")) {
								gDelCPPids = cpIDs;
							}
							String strTmp = "";
							for (int row = 0; row < data.size(); row++) {
								Object[] v = data.get(row);
								Integer caiPid = ((Integer)v[1 + memberTypeNames.size() * 3 + 1]);
								for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
									Integer mtPid = ((Integer)memberTypeNames.get(idxMT)[1]);
									String CanYi = (String)v[2 + idxMT * 3];
									BigDecimal Integral = (BigDecimal)v[3 + idxMT * 3];
									Integer MaxNumOfExc = (Integer)v[4 + idxMT * 3];
								  
									String CanYiPre = (String)v[1 + memberTypeNames.size() * 3 + 1 + 1 + idxMT * 3];
									BigDecimal IntegralPre = (BigDecimal)v[1 + memberTypeNames.size() * 3 + 1 + 2 + idxMT * 3];
									Integer MaxNumOfExcPre = (Integer)v[1 + memberTypeNames.size() * 3 + 1 + 3 + idxMT * 3];
									BigDecimal IntegralTmp = Integral;
									BigDecimal IntegralPreTmp = IntegralPre;
									if(IntegralTmp == null){
										IntegralTmp = BigDecimal.ZERO;
									}
									if(IntegralPreTmp == null) {
										IntegralPreTmp = BigDecimal.ZERO;
									}
									Integer MaxNumOfExcTmp = MaxNumOfExc;
									Integer MaxNumOfExcPreTmp = MaxNumOfExcPre;
									if(MaxNumOfExcTmp == null){
										MaxNumOfExcTmp = 0;
									}
									if(MaxNumOfExcPreTmp == null) {
										MaxNumOfExcPreTmp = 0;
									}
									if(IntegralTmp != null && IntegralTmp.compareTo( BigDecimal.ZERO) != 0 && (!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp) != 0 || MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp) != 0 )) {
										if(strTmp.equals("")) {
											strTmp = String.format("SELECT %d, %d, %f, %s, '%s'\n", caiPid, mtPid, Integral, MaxNumOfExc,CanYi.replace("'", "''"));
										}
										else {
											strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %f, %s, '%s'\n", strTmp, caiPid, mtPid, Integral, MaxNumOfExc,CanYi.replace("'", "''"));
										}
									}
								}
							}
							// The text is empty when no row differs from its inherited values, in
							// which case the reply's Bills is not read.
							String gAddCPPids = ""; // 新增记录的查询语句
							if(!strTmp.equals("")) {
								gAddCPPids = strTmp;
							}
							CardHttpClient client = new CardHttpClient();
							JSONObject json = new JSONObject();
							try {        			
		        				// The dish-level save command, sent with the DelCPPids and
		        				// AddCPPids keys.
		        				json.put("Cmd", "FDXGCPJFDHFA");
		        				json.put("ShopID", shopID); // 门店编号
		        				json.put("DelCPPids", gDelCPPids); // 删除的菜品ID
		        				json.put("AddCPPids", gAddCPPids); // 新增记录的查询语句
		        				json.put("TblName", className); // 表名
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
		                   				// If the Code key is missing, getString throws and the
		                   				// failure message is shown.
		                   				rpCode = resposeJson.getString("Code");
		                   				if (null != resposeJson) {
		                   					if ("1".equals(rpCode)) {
		                   						// The local rules are deleted only after the
		                   						// server's Code "1".
		                   						if(!cpIDs.equals("")) {
		                   							String sql = "DELETE RC_CaiPinExchangeMode\n";
		                   							sql += "FROM RC_CaiPinExchangeMode em\n";
		                   							sql += "INNER JOIN CaiPing cp ON cp.Pid = em.CaiP\n";
		                   							sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
		                   							executeUpdateSql(sql);
		                   						}
		                   						// The rules the server returns are inserted through
		                   						// insSqlByBean, one JSON object at a time.
		                   						if(!strTmp.equals("")) {
			                   						JSONObject bills = resposeJson.getJSONObject("Bills");
						                    		JSONArray arrCpdh = bills.getJSONArray("Zlxgs");
						                            for (int i = 0; i < arrCpdh.length(); i++) {
						                            	JSONObject jsonCpdh = arrCpdh.getJSONObject(i);
						                            	GlobalFunctions.insSqlByBean("RC_CaiPinExchangeMode", jsonCpdh);
						                            }
		                   						}
		                   					}
		                   					else if("0".equals(rpCode)) {
		                   						// Code "0" shows the server's Detail, and the local
		                   						// data is not changed.
		                   						JOptionPane.showMessageDialog(owner
		                   								,resposeJson.getString("Detail"));
		                   					}
		                   				}
		                   			}
		            			}		        			
							}
							catch (Exception e) {
	        					// A failed request is logged and the user is told. No local change
	        					// is made.
	        					logger.error(StackTraceToString.getExceptionTrace(e));
	        					String strMsg = getMessage("WebConnFailTips");
	        					JOptionPane.showMessageDialog(owner, strMsg);
			    			}
						}
						else {
							// 删除原有数据
							String cpIDs = "";
							// A branch without upgrade sync writes locally: delete the listed
							// dishes' rules, then insert the changed rows.
							Set<String> idSet = new HashSet<>();;
							for (Object[] v: data) {
								String cpID = (String)v[0];								
								if(idSet.contains(cpID)) continue;
								idSet.add(cpID);
								if(cpIDs.equals("")) {
									cpIDs = String.format("'%s'", String.valueOf(cpID).replace("'", "''"));
								}
								else {
									cpIDs = String.format("%s,'%s'", cpIDs, String.valueOf(cpID).replace("'", "''"));
								}
							}
							String sql = "";
							if(!cpIDs.equals("")) {
								sql = "DELETE RC_CaiPinExchangeMode\n";
								sql += "FROM RC_CaiPinExchangeMode em\n";
								sql += "INNER JOIN CaiPing cp ON cp.Pid = em.CaiP\n";
								sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
								executeUpdateSql(sql);
							}
							String strTmp = "";
							for (int row = 0; row < data.size(); row++) {
								Object[] v = data.get(row);
								Integer caiPid = ((Integer)v[1 + memberTypeNames.size() * 3 + 1]);
								for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
									Integer mtPid = ((Integer)memberTypeNames.get(idxMT)[1]);
									String CanYi = (String)v[2 + idxMT * 3];
									BigDecimal Integral = (BigDecimal)v[3 + idxMT * 3];
									Integer MaxNumOfExc = (Integer)v[4 + idxMT * 3];
								  
									String CanYiPre = (String)v[1 + memberTypeNames.size() * 3 + 1 + 1 + idxMT * 3];
									BigDecimal IntegralPre = (BigDecimal)v[1 + memberTypeNames.size() * 3 + 1 + 2 + idxMT * 3];
									Integer MaxNumOfExcPre = (Integer)v[1 + memberTypeNames.size() * 3 + 1 + 3 + idxMT * 3];
									BigDecimal IntegralTmp = Integral;
									BigDecimal IntegralPreTmp = IntegralPre;
									if(IntegralTmp == null){
										IntegralTmp = BigDecimal.ZERO;
									}
									if(IntegralPreTmp == null) {
										IntegralPreTmp = BigDecimal.ZERO;
									}
									Integer MaxNumOfExcTmp = MaxNumOfExc;
									Integer MaxNumOfExcPreTmp = MaxNumOfExcPre;
									if(MaxNumOfExcTmp == null){
										MaxNumOfExcTmp = 0;
									}
									if(MaxNumOfExcPreTmp == null) {
										MaxNumOfExcPreTmp = 0;
									}
									if(IntegralTmp != null && IntegralTmp.compareTo( BigDecimal.ZERO) != 0 && (!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp) != 0 || MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp) != 0 )) {
										if(strTmp.equals("")) {
											// Integral is printed with %s on this path, so 12.5
											// stays 12.5 in the SQL text.
											strTmp = String.format("SELECT %d, %d, %s, %s, '%s'\n", caiPid, mtPid, Integral, MaxNumOfExc,CanYi.replace("'", "''"));
										}
										else {
											strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %s, %s, '%s'\n", strTmp, caiPid, mtPid, Integral, MaxNumOfExc,CanYi.replace("'", "''"));
										}
									}
								}
								if(row % 50 == 0 && !strTmp.equals("")) {
									sql = "INSERT INTO RC_CaiPinExchangeMode\n";
									sql += String.format("(CaiP, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
									executeUpdateSql(sql);
									
									strTmp = "";
								}
							}
							
							if(!strTmp.equals("")) {
								sql = "INSERT INTO RC_CaiPinExchangeMode\n";
								sql += String.format("(CaiP, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
								executeUpdateSql(sql);
							}
						}
					}
					// The return stops the chain-mode branch here, so the local code below runs
					// only for local-only mode.
					return null;
				}
				// Local-only mode: the same delete-then-insert as above, without any upgrade
				// records and without a server call.
				String cpIDs = "";
				Set<String> idSet = new HashSet<>();;
				for (Object[] v: data) {
					String cpID = (String)v[0];								
					if(idSet.contains(cpID)) continue;
					idSet.add(cpID);
					if(cpIDs.equals("")) {
						cpIDs = String.format("'%s'", String.valueOf(cpID).replace("'", "''"));
					}
					else {
						cpIDs = String.format("%s,'%s'", cpIDs, String.valueOf(cpID).replace("'", "''"));
					}
				}
				String sql = "";
				// The delete removes every rule of the listed dish IDs before the changed rows are
				// inserted again.
				if(!cpIDs.equals("")) {
					sql = "DELETE RC_CaiPinExchangeMode\n";
					sql += "FROM RC_CaiPinExchangeMode em\n";
					sql += "INNER JOIN CaiPing cp ON cp.Pid = em.CaiP\n";
					sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
					executeUpdateSql(sql);
				}
				String strTmp = "";
				// Each row's triples are compared with its Pre triple before being added to the
				// batch.
				for (int row = 0; row < data.size(); row++) {
					Object[] v = data.get(row);
					Integer caiPid = ((Integer)v[1 + memberTypeNames.size() * 3 + 1]);
					for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
						Integer mtPid = ((Integer)memberTypeNames.get(idxMT)[1]);
						String CanYi = (String)v[2 + idxMT * 3];
						BigDecimal Integral = (BigDecimal)v[3 + idxMT * 3];
						Integer MaxNumOfExc = (Integer)v[4 + idxMT * 3];
					  
						String CanYiPre = (String)v[1 + memberTypeNames.size() * 3 + 1 + 1 + idxMT * 3];
						BigDecimal IntegralPre = (BigDecimal)v[1 + memberTypeNames.size() * 3 + 1 + 2 + idxMT * 3];
						Integer MaxNumOfExcPre = (Integer)v[1 + memberTypeNames.size() * 3 + 1 + 3 + idxMT * 3];
						BigDecimal IntegralTmp = Integral;
						BigDecimal IntegralPreTmp = IntegralPre;
						if(IntegralTmp == null){
							IntegralTmp = BigDecimal.ZERO;
						}
						if(IntegralPreTmp == null) {
							IntegralPreTmp = BigDecimal.ZERO;
						}
						Integer MaxNumOfExcTmp = MaxNumOfExc;
						Integer MaxNumOfExcPreTmp = MaxNumOfExcPre;
						if(MaxNumOfExcTmp == null){
							MaxNumOfExcTmp = 0;
						}
						if(MaxNumOfExcPreTmp == null) {
							MaxNumOfExcPreTmp = 0;
						}
						// Null values were turned into zero above, so a pair of null and 0
						// compares as equal and is skipped.
						if(IntegralTmp != null && IntegralTmp.compareTo( BigDecimal.ZERO) != 0 && (!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp) != 0 || MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp) != 0 )) {
							if(strTmp.equals("")) {
								// A null MaxNumOfExc prints as the text null and is stored as SQL
								// NULL.
								strTmp = String.format("SELECT %d, %d, %s, %s, '%s'\n", caiPid, mtPid, Integral, MaxNumOfExc,CanYi.replace("'", "''"));
							}
							else {
								strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %s, %s, '%s'\n", strTmp, caiPid, mtPid, Integral, MaxNumOfExc,CanYi.replace("'", "''"));
							}
						}
					}
					if(row % 50 == 0 && !strTmp.equals("")) {
						sql = "INSERT INTO RC_CaiPinExchangeMode\n";
						sql += String.format("(CaiP, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
						executeUpdateSql(sql);
						
						strTmp = "";
					}
				}
				// The rows left over after the last multiple of 50 are written here.
				if(!strTmp.equals("")) {
					sql = "INSERT INTO RC_CaiPinExchangeMode\n";
					sql += String.format("(CaiP, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
					executeUpdateSql(sql);
				}
				return null;
			}
			
			@Override
			protected void done() {
				// The reload both shows the stored rules and ends editing mode.
				reflashTablePanel();
			}
		}.execute();
	}
	
	/**
	 * Saves the unit-level rules. The key is the CPDanWeiJiaGe PID taken from each row, and the
	 * comparison is against the dish's resolved values.
	 */
	private void saveTblDataByDdw(final Integer cpPid){
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void> (){

			@Override
			protected Void doInBackground() throws Exception {
				
				// With no member types there is nothing to save, and done() still reloads.
				if(memberTypeNames.isEmpty()) return null;
				
				Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				notHyLs = notHyLs || (!QJCSInMemManager.getInstance().isFdHyLs());
		        // Chain mode here means a shop ID is set and neither local-only condition holds.
		        // The else branch at the end handles local-only mode.
		        if(shopID != null && !"".equals(shopID) && !notHyLs)
		        {
		        	if(GlobalFunctions.isZongBu(shopID))
		        	{
			        	//产品的对应单位可能有多个, 这里应该采用不同单位不能重复的逻辑, 判断前面的单位是否出现相同的单位
			        	String dwIDs = "";
			        	Set<String> idSet = new HashSet<String>();
			            for (Object[] v : data) 
			            {
			            	// The unit PID sits after the triples, at index 1 + 3n + 1 of each
			            	// row.
			            	Integer ddwPid = (Integer) v[1 + memberTypeNames.size()*3 + 1];
			            	String strDdw = String.format("%s", ddwPid);
			            	if(idSet.contains(strDdw)) continue;
			            	idSet.add(strDdw);
			            	// Unit PIDs are numbers, so the list stays unquoted, for example
			            	// 31,32.
			            	if(dwIDs.equals("")) dwIDs = String.format("%s", strDdw);
			            	else
			            		dwIDs = String.format("%s,%s", dwIDs, strDdw);
			            }
			        	
			            String sql = "";
			            if(!dwIDs.equals("")){
			            	//先把这些单位下数据的Pid记录到Upg表中, 再删除这些单位下所有的兑换信息
				            sql = "SELECT PID\n";
				            // The rule PIDs are read straight from CaiPDanWei, without any join.
				            sql += "FROM RC_CaiPinExchangeMode\n";
				            sql += String.format("WHERE CaiPDanWei IN (%s)", dwIDs);
				            // Shadows the data field inside this block only. The row loop below
				            // reads the field again.
				            List<Integer> data = executeSqlRetList(sql);
				            for(Integer pid : data)
				            {
				            	//记录数据
				            	String className = "RC_CaiPinExchangeMode";
				            	if(GlobalFunctions.isNeedToUpg(className))
				            	{
				            		String classNameUpg = String.format("%sUpg", className);
				            		GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
				            	}
				            }
			            	sql = "DELETE RC_CaiPinExchangeMode\n";
				            sql += "FROM RC_CaiPinExchangeMode\n";
				            sql += String.format("WHERE CaiPDanWei IN (%s)", dwIDs);
				            executeUpdateSql(sql);
			            }
			            
			            // The changed rows are gathered for every member type of every listed
			            // unit.
			            String strTmp = "";
			            //添加对应单位和产品名称下， 各个会员的可兑换信息
			            for(int row= 0; row<data.size(); row++)
			            {
			            	Object[] v = data.get(row);
			            	Integer ddwPid = (Integer) v[1 + memberTypeNames.size()*3 + 1];
			                for(int idxMT=0; idxMT<memberTypeNames.size(); idxMT++){
			                    Integer mtPid = (Integer) memberTypeNames.get(idxMT)[1];
			                    String CanYi = (String) v[2 + idxMT*3];
			                    BigDecimal Integral = (BigDecimal) v[3 + idxMT*3];
			                    Integer MaxNumOfExc = (Integer) v[4 + idxMT*3];
			                    
			                    // The Pre triple for member type i starts at PID index + 1 + 3i.
			                    // With two types and i = 0, that is 9, 10 and 11.
			                    String CanYiPre = (String) v[1 + memberTypeNames.size()*3 + 1 + 1 + idxMT*3];
			                    BigDecimal IntegralPre = (BigDecimal) v[1 + memberTypeNames.size()*3 + 1 + 2 + idxMT*3];
			                    Integer MaxNumOfExcPre = (Integer) v[1 + memberTypeNames.size()*3 + 1 + 3 + idxMT*3];
			                    
			                    //如果怕为空, 后面的比较逻辑中出错, 这里可以用一个临时的变量来设置为0
			                    BigDecimal IntegralTmp, IntegralPreTmp;
			                    IntegralTmp = Integral;
			                    IntegralPreTmp = IntegralPre;
			                    // Nulls are replaced by zero only for the comparisons that follow.
			                    // The original values are the ones written.
			                    if(IntegralTmp == null) IntegralTmp = BigDecimal.ZERO;
			                    if(IntegralPreTmp == null) IntegralPreTmp = BigDecimal.ZERO;
			                    
			                    Integer MaxNumOfExcTmp, MaxNumOfExcPreTmp;
			                    MaxNumOfExcTmp = MaxNumOfExc;
			                    MaxNumOfExcPreTmp = MaxNumOfExcPre;
			                    if(MaxNumOfExcTmp == null) MaxNumOfExcTmp = 0;
			                    if(MaxNumOfExcPreTmp == null) MaxNumOfExcPreTmp = 0;
			                    
			                    //如果积分增加量为0， 没必要插入了， 直接跳过
			                    if(IntegralTmp == null || IntegralTmp.compareTo(BigDecimal.ZERO)==0) continue;
			                    
			                    //这里判断一下, 需要判断CanYi, Integral, MaxNumOfExc具体那一个变了, 所以用pre和这几个后的值分别对应, 如果一样就不需要插入
			                    if(!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp)!=0 || MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp)!=0)
			                    {
				                    // Example: unit 31, member type 2, Integral 50, MaxNumOfExc
				                    // null and flag CY give SELECT 31, 2, 50, null, 'CY'.
				                    if(strTmp.equals("")) strTmp = String.format("SELECT %d, %d, %s, %s, '%s'\n", ddwPid, mtPid, Integral, MaxNumOfExc, CanYi.replace("'", "''"));
				                    else
				                    	strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %s, %s, '%s'\n", strTmp, ddwPid, mtPid, Integral, MaxNumOfExc, CanYi.replace("'", "''"));
			                    }
			                }
			                
			                // Flushed after row 0 and after every 50th row. Any remainder is
			                // written after the loop.
			                if(row%50==0 && !strTmp.equals(""))
			                {
			                	sql = "INSERT INTO RC_CaiPinExchangeMode\n";
				            	sql += String.format("(CaiPDanWei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
				            	executeUpdateSql(sql);
				            	
				            	//插入需要执行类的插入
				            	sql = "SELECT PID\n";
					            // Selects every rule of the listed units, so rules inserted by
					            // earlier batches are recorded again with each later one.
					            sql += "FROM RC_CaiPinExchangeMode\n";
					            sql += String.format("WHERE CaiPDanWei IN (%s)", dwIDs);
					            // This shadows the data field within the if block only.
					            List<Integer> data = executeSqlRetList(sql);
					            for(Integer pid : data)
					            {
					            	//记录数据
					            	String className = "RC_CaiPinExchangeMode";
					            	if(GlobalFunctions.isNeedToUpg(className))
					            	{
					            		String classNameUpg = String.format("%sUpg", className);
					            		GlobalFunctions.insForUpg(className, classNameUpg, pid);
					            	}
					            }
					            //插入后置空
				            	strTmp = "";
			                }
			            }
			            
			            // The last partial batch is inserted and recorded here.
			            if(!strTmp.equals(""))
			            {
			            	sql = "INSERT INTO RC_CaiPinExchangeMode\n";
			            	sql += String.format("(CaiPDanWei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
			            	executeUpdateSql(sql);
			            	
			            	//插入需要执行类的插入
			            	sql = "SELECT PID\n";
				            sql += "FROM RC_CaiPinExchangeMode\n";
				            sql += String.format("WHERE CaiPDanWei IN (%s)", dwIDs);
				            List<Integer> data = executeSqlRetList(sql);
				            for(Integer pid : data)
				            {
				            	//记录数据
				            	String className = "RC_CaiPinExchangeMode";
				            	if(GlobalFunctions.isNeedToUpg(className))
				            	{
				            		String classNameUpg = String.format("%sUpg", className);
				            		GlobalFunctions.insForUpg(className, classNameUpg, pid);
				            	}
				            }
			            }
		        	}
		        	else
		        	{
			        	//远程联锁只需要记录这些需要删除的单位和这些插入的数据, 然后一起发送命令保存
			        	String className = "RC_CaiPinExchangeMode";
			        	// Branch shops with upgrade sync send the unit list and the changed rows
			        	// to the server in one request.
			        	if(GlobalFunctions.isNeedToUpg(className))
			        	{
			        		//记录对应单位的不同
			            	String dwIDs = "";
				        	// The same unquoted unit PID list as in the headquarters path.
				        	Set<String> idSet = new HashSet<String>();
				            for (Object[] v : data) 
				            {
				            	Integer ddwPid = (Integer) v[1 + memberTypeNames.size()*3 + 1];
				            	String strDdw = String.format("%s", ddwPid);
				            	if(idSet.contains(strDdw)) continue;
				            	idSet.add(strDdw);
				            	if(dwIDs.equals("")) dwIDs = String.format("%s", strDdw);
				            	else
				            		dwIDs = String.format("%s,%s", dwIDs, strDdw);
				            }
				            
				            // An empty list is sent as an empty string.
				            String gDelDDWPids = "";
				            if(!dwIDs.equals("")) gDelDDWPids = dwIDs;
				            
			            	//记录插入的数据
			            	String gAddDDWPids = "";
			            	// The rows are collected across the whole table without batching,
			            	// since they travel in one request.
			            	String strTmp = "";
				            //添加对应单位和产品名称下， 各个会员的可兑换信息
				            for(int row= 0; row<data.size(); row++)
				            {
				            	Object[] v = data.get(row);
				            	Integer ddwPid = (Integer) v[1 + memberTypeNames.size()*3 + 1];
				                for(int idxMT=0; idxMT<memberTypeNames.size(); idxMT++){
				                    Integer mtPid = (Integer) memberTypeNames.get(idxMT)[1];
				                    String CanYi = (String) v[2 + idxMT*3];
				                    BigDecimal Integral = (BigDecimal) v[3 + idxMT*3];
				                    Integer MaxNumOfExc = (Integer) v[4 + idxMT*3];
				                    
				                    //以前的数据
				                    String CanYiPre = (String) v[1 + memberTypeNames.size()*3 + 1 + 1 + idxMT*3];
				                    BigDecimal IntegralPre = (BigDecimal) v[1 + memberTypeNames.size()*3 + 1 + 2 + idxMT*3];
				                    Integer MaxNumOfExcPre = (Integer) v[1 + memberTypeNames.size()*3 + 1 + 3 + idxMT*3];
				                    
				                    //如果怕为空, 后面的比较逻辑中出错, 这里可以用一个临时的变量来设置为0
				                    BigDecimal IntegralTmp, IntegralPreTmp;
				                    IntegralTmp = Integral;
				                    IntegralPreTmp = IntegralPre;
				                    if(IntegralTmp == null) IntegralTmp = BigDecimal.ZERO;
				                    if(IntegralPreTmp == null) IntegralPreTmp = BigDecimal.ZERO;
				                    
				                    Integer MaxNumOfExcTmp, MaxNumOfExcPreTmp;
				                    MaxNumOfExcTmp = MaxNumOfExc;
				                    MaxNumOfExcPreTmp = MaxNumOfExcPre;
				                    if(MaxNumOfExcTmp == null) MaxNumOfExcTmp = 0;
				                    if(MaxNumOfExcPreTmp == null) MaxNumOfExcPreTmp = 0;
				                    
				                    //如果积分增加量为0， 没必要插入了， 直接跳过
				                    if(IntegralTmp == null || IntegralTmp.compareTo(BigDecimal.ZERO)==0) continue;
				                    
				                    //这里判断一下, 需要判断CanYi, Integral, MaxNumOfExc具体那一个变了, 所以用pre和这几个后的值分别对应, 如果一样就不需要插入
				                    if(!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp)!=0 || MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp)!=0)
				                    {
					                    // The row text uses %s for both Integral and MaxNumOfExc,
					                    // so a null count becomes the word null in the SQL.
					                    if(strTmp.equals("")) strTmp = String.format("SELECT %d, %d, %s, %s, '%s'\n", ddwPid, mtPid, Integral, MaxNumOfExc, CanYi.replace("'", "''"));
					                    else
					                    	strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %s, %s, '%s'\n", strTmp, ddwPid, mtPid, Integral, MaxNumOfExc, CanYi.replace("'", "''"));
				                    }
				                }
				            }
				            
				            // If nothing changed, the add text stays empty.
				            if(!strTmp.equals(""))
				            {
				            	gAddDDWPids = strTmp;
				            }
							
							//把要删除的单位和要插入的数据发命令给中心
							CardHttpClient client = new CardHttpClient();
							// The command, shop ID, unit list, add text and table name are packed
							// into one JSON body.
							JSONObject json = new JSONObject();
							try {
								//请求的类型 
				                json.put("Cmd", "FDXGDDWJFDHFA");
				                // The unit-level keys are DelDDWPids and AddDDWPids.
				                json.put("ShopID", shopID);
				                json.put("DelDDWPids", gDelDDWPids);
				                json.put("AddDDWPids", gAddDDWPids);
				                json.put("TblName", className);
								
								String entityBody = json.toString();	

					            String rpCode = "";
					            JSONObject resposeJson = null;
					            // The request blocks this worker until the server replies.
					            HttpResponse response = client.makeRequest(entityBody);
					            StatusLine status = response.getStatusLine();
					            //消息返回正常的状态码
					            if (status.getStatusCode() == HttpStatus.SC_OK) 
					            {
					  	            HttpEntity responseEntity = response.getEntity();
					  	            if (responseEntity != null)
					  	            {
					  	            	// 将HttpEntity转换为字符串
					                    BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
					                    String responseBody = EntityUtils.toString(entity);
					                    // The reply is parsed as a JSON object and its Code
					                    // decides what happens locally.
					                    resposeJson = new JSONObject(responseBody);
					                    rpCode = resposeJson.getString("Code");
					                    if(resposeJson != null)
					                    {
											// Code "1": the listed units' rules are deleted, then
											// the server's rules are inserted.
											if ("1".equals(rpCode)) {
												//删除单位, 需要执行成功才删除
												if(!dwIDs.equals("")){
									            // Rules are matched directly on CaiPDanWei with the
									            // unquoted PID list.
									            String sql = "DELETE RC_CaiPinExchangeMode\n";
									            sql += "FROM RC_CaiPinExchangeMode\n";
									            sql += String.format("WHERE CaiPDanWei IN (%s)", dwIDs);
									            executeUpdateSql(sql);
									            }
												// The returned rules are read from Bills.Zlxgs only
												// when changed rows were sent.
												if(!strTmp.equals(""))
												{
													JSONObject bills = resposeJson.getJSONObject("Bills");
								                	JSONArray arrCpdh = bills.getJSONArray("Zlxgs");
								                	for(int i=0; i<arrCpdh.length(); i++){
								                		JSONObject jsonCpdh = arrCpdh.getJSONObject(i);
								                		GlobalFunctions.insSqlByBean(className, jsonCpdh);
								                	}
												}
											}
											else if ("0".equals(rpCode)) {
												// Code "0" shows the server's Detail text, and the
												// local rules stay as they were.
												JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
											}
						                    
										}
					  	            }
					            }
							} 
							//统一在后面保存这么写是因为要执行到结果后才能得到是否需要删除数据
							catch (Exception e) {
								// A failed request is logged and reported to the user. Nothing
								// changes locally.
								logger.error(StackTraceToString.getExceptionTrace(e));
								String strMsg = getMessage("WebConnFailTips");
								JOptionPane.showMessageDialog(owner, strMsg);
							}
						    // This return ends the upgrade-sync branch. The local
						    // delete-and-insert below runs only when isNeedToUpg is false.
						    return null;
			        	}
			        	
			        	//不需要远程联锁时, 直接在本地删除再插入
			        	String dwIDs = "";
			        	// Without upgrade sync a branch shop writes locally, using the same steps
			        	// as local-only mode.
			        	Set<String> idSet = new HashSet<String>();
			            for (Object[] v : data) 
			            {
			            	Integer ddwPid = (Integer) v[1 + memberTypeNames.size()*3 + 1];
			            	String strDdw = String.format("%s", ddwPid);
			            	if(idSet.contains(strDdw)) continue;
			            	idSet.add(strDdw);
			            	if(dwIDs.equals("")) dwIDs = String.format("%s", strDdw);
			            	else
			            		dwIDs = String.format("%s,%s", dwIDs, strDdw);
			            }
			        	
			            String sql = "";
			            if(!dwIDs.equals("")){
				            // The listed units' rules are removed before the changed rows are
				            // inserted.
				            sql = "DELETE RC_CaiPinExchangeMode\n";
				            sql += "FROM RC_CaiPinExchangeMode\n";
				            sql += String.format("WHERE CaiPDanWei IN (%s)", dwIDs);
				            executeUpdateSql(sql);
			            }
			            
			            String strTmp = "";
			            //添加对应单位和产品名称下， 各个会员的可兑换信息
			            for(int row= 0; row<data.size(); row++)
			            {
			            	Object[] v = data.get(row);
			            	// The unit PID comes from the same index used when building the delete
			            	// list.
			            	Integer ddwPid = (Integer) v[1 + memberTypeNames.size()*3 + 1];
			                for(int idxMT=0; idxMT<memberTypeNames.size(); idxMT++){
			                    Integer mtPid = (Integer) memberTypeNames.get(idxMT)[1];
			                    String CanYi = (String) v[2 + idxMT*3];
			                    BigDecimal Integral = (BigDecimal) v[3 + idxMT*3];
			                    Integer MaxNumOfExc = (Integer) v[4 + idxMT*3];

			                    //以前的数据
			                    String CanYiPre = (String) v[1 + memberTypeNames.size()*3 + 1 + 1 + idxMT*3];
			                    BigDecimal IntegralPre = (BigDecimal) v[1 + memberTypeNames.size()*3 + 1 + 2 + idxMT*3];
			                    Integer MaxNumOfExcPre = (Integer) v[1 + memberTypeNames.size()*3 + 1 + 3 + idxMT*3];
			                    
			                    //如果怕为空, 后面的比较逻辑中出错, 这里可以用一个临时的变量来设置为0
			                    BigDecimal IntegralTmp, IntegralPreTmp;
			                    IntegralTmp = Integral;
			                    IntegralPreTmp = IntegralPre;
			                    if(IntegralTmp == null) IntegralTmp = BigDecimal.ZERO;
			                    if(IntegralPreTmp == null) IntegralPreTmp = BigDecimal.ZERO;
			                    
			                    Integer MaxNumOfExcTmp, MaxNumOfExcPreTmp;
			                    MaxNumOfExcTmp = MaxNumOfExc;
			                    MaxNumOfExcPreTmp = MaxNumOfExcPre;
			                    if(MaxNumOfExcTmp == null) MaxNumOfExcTmp = 0;
			                    if(MaxNumOfExcPreTmp == null) MaxNumOfExcPreTmp = 0;
			                    
			                    //如果积分增加量为0， 没必要插入了， 直接跳过
			                    if(IntegralTmp == null || IntegralTmp.compareTo(BigDecimal.ZERO)==0) continue;
			                    
			                    //这里判断一下, 需要判断CanYi, Integral, MaxNumOfExc具体那一个变了, 所以用pre和这几个后的值分别对应, 如果一样就不需要插入
			                    if(!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp)!=0 || MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp)!=0)
			                    {
				                    // The same row text as in the other unit-level paths, printed
				                    // with %s.
				                    if(strTmp.equals("")) strTmp = String.format("SELECT %d, %d, %s, %s, '%s'\n", ddwPid, mtPid, Integral, MaxNumOfExc, CanYi.replace("'", "''"));
				                    else
				                    	strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %s, %s, '%s'\n", strTmp, ddwPid, mtPid, Integral, MaxNumOfExc, CanYi.replace("'", "''"));
			                    }
			                }
			                
			                // Batches are flushed at row 0 and at every 50th row.
			                if(row%50==0 && !strTmp.equals(""))
			                {
			                	sql = "INSERT INTO RC_CaiPinExchangeMode\n";
				            	sql += String.format("(CaiPDanWei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
				            	executeUpdateSql(sql);
				            	
			                	//插入后置空
			                	strTmp = "";
			                }
			            }
			            
			            // The remaining changed rows are inserted here.
			            if(!strTmp.equals(""))
			            {
			            	sql = "INSERT INTO RC_CaiPinExchangeMode\n";
			            	sql += String.format("(CaiPDanWei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
			            	executeUpdateSql(sql);
			            }
		        	}
		        } 
		        else
		        {
		        	//不是会员联锁
					//产品的对应单位可能有多个, 这里应该采用不同单位不能重复的逻辑, 判断前面的单位是否出现相同的单位
		        	String dwIDs = "";
		        	// Local-only mode: the unit PIDs are collected once each, in table order.
		        	Set<String> idSet = new HashSet<String>();
		            for (Object[] v : data) 
		            {
		            	Integer ddwPid = (Integer) v[1 + memberTypeNames.size()*3 + 1];
		            	String strDdw = String.format("%s", ddwPid);
		            	if(idSet.contains(strDdw)) continue;
		            	idSet.add(strDdw);
		            	if(dwIDs.equals("")) dwIDs = String.format("%s", strDdw);
		            	else
		            		dwIDs = String.format("%s,%s", dwIDs, strDdw);
		            }
		        	
		            String sql = "";
		            if(!dwIDs.equals("")){
			            // All rules of the listed units are deleted before the changed rows are
			            // inserted again.
			            sql = "DELETE RC_CaiPinExchangeMode\n";
			            sql += "FROM RC_CaiPinExchangeMode\n";
			            sql += String.format("WHERE CaiPDanWei IN (%s)", dwIDs);
			            executeUpdateSql(sql);
		            }
		            
		            String strTmp = "";
		            //添加对应单位和产品名称下， 各个会员的可兑换信息
		            for(int row= 0; row<data.size(); row++)
		            {
		            	Object[] v = data.get(row);
		            	// Each row's unit PID is the key for its INSERT.
		            	Integer ddwPid = (Integer) v[1 + memberTypeNames.size()*3 + 1];
		                for(int idxMT=0; idxMT<memberTypeNames.size(); idxMT++){
		                    Integer mtPid = (Integer) memberTypeNames.get(idxMT)[1];
		                    String CanYi = (String) v[2 + idxMT*3];
		                    BigDecimal Integral = (BigDecimal) v[3 + idxMT*3];
		                    Integer MaxNumOfExc = (Integer) v[4 + idxMT*3];

		                    //以前的数据
		                    String CanYiPre = (String) v[1 + memberTypeNames.size()*3 + 1 + 1 + idxMT*3];
		                    BigDecimal IntegralPre = (BigDecimal) v[1 + memberTypeNames.size()*3 + 1 + 2 + idxMT*3];
		                    Integer MaxNumOfExcPre = (Integer) v[1 + memberTypeNames.size()*3 + 1 + 3 + idxMT*3];
		                    
		                    //如果怕为空, 后面的比较逻辑中出错, 这里可以用一个临时的变量来设置为0
		                    BigDecimal IntegralTmp, IntegralPreTmp;
		                    IntegralTmp = Integral;
		                    IntegralPreTmp = IntegralPre;
		                    if(IntegralTmp == null) IntegralTmp = BigDecimal.ZERO;
		                    if(IntegralPreTmp == null) IntegralPreTmp = BigDecimal.ZERO;
		                    
		                    Integer MaxNumOfExcTmp, MaxNumOfExcPreTmp;
		                    MaxNumOfExcTmp = MaxNumOfExc;
		                    MaxNumOfExcPreTmp = MaxNumOfExcPre;
		                    if(MaxNumOfExcTmp == null) MaxNumOfExcTmp = 0;
		                    if(MaxNumOfExcPreTmp == null) MaxNumOfExcPreTmp = 0;
		                    
		                    //如果积分增加量为0， 没必要插入了， 直接跳过
		                    if(IntegralTmp == null || IntegralTmp.compareTo(BigDecimal.ZERO)==0) continue;
		                    
		                    //这里判断一下, 需要判断CanYi, Integral, MaxNumOfExc具体那一个变了, 所以用pre和这几个后的值分别对应, 如果一样就不需要插入
		                    if(!CanYi.equals(CanYiPre) || IntegralTmp.compareTo(IntegralPreTmp)!=0 || MaxNumOfExcTmp.compareTo(MaxNumOfExcPreTmp)!=0)
		                    {
			                    // Only triples with a nonzero Integral that differ from the dish
			                    // values are added.
			                    if(strTmp.equals("")) strTmp = String.format("SELECT %d, %d, %s, %s, '%s'\n", ddwPid, mtPid, Integral, MaxNumOfExc, CanYi.replace("'", "''"));
			                    else
			                    	strTmp = String.format("%s UNION ALL \n SELECT %d, %d, %s, %s, '%s'\n", strTmp, ddwPid, mtPid, Integral, MaxNumOfExc, CanYi.replace("'", "''"));
		                    }
		                }
		                
		                // The same batch points as elsewhere: row 0, then every 50th row.
		                if(row%50==0 && !strTmp.equals(""))
		                {
		                	sql = "INSERT INTO RC_CaiPinExchangeMode\n";
			            	sql += String.format("(CaiPDanWei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
			            	executeUpdateSql(sql);
			            	
		                	//插入后置空
		                	strTmp = "";
		                }
		            }
		            
		            // The rows left after the last batch are written here.
		            if(!strTmp.equals(""))
		            {
		            	sql = "INSERT INTO RC_CaiPinExchangeMode\n";
		            	sql += String.format("(CaiPDanWei, MemberType, Integral, MaxNumOfExc, CanYi)  \n %s", strTmp);
		            	executeUpdateSql(sql);
		            }
		        }
				
				// The worker always returns null, and the outcome shows up only in the reloaded
				// table.
				return null;
			}
			
			//更新完以后刷新
            @Override
            protected void done()
            {
            	//重新刷新界面
            	reflashTablePanel();
            }
		};
		// The worker starts here, and its done() reloads the table on the event dispatch thread.
		worker.execute();
	}

    /**
     * Reads and writes the shared data rows directly, and its column count comes from colNames.
     * Each reload creates a new instance, but all of them read the same fields.
     */
    private class TableModel extends AbstractTableModel {

        @Override
        public int getColumnCount() {
            // The count is 2 + 3 × the number of member types, matching the headers and the column
            // groups.
            return colNames.size();
        }

        @Override
        public Class<?> getColumnClass(int col) {
            // from column 2 on, columns repeat in groups of three: flag, amount, count
            int yushu = col == 0 ? 0 : (col - 2) % 3;
            // Column 0 and column 1 are text. From column 2 on, (col - 2) % 3 gives 0 for the
            // Boolean flag, 1 for the BigDecimal Integral and 2 for the Integer count, so column 6
            // maps to BigDecimal.
            if (col == 0)
                return String.class;
            if (col == 1)
                return String.class;
            if (col == 2)
                return  Boolean.class;
            if (col == 3)
                return BigDecimal.class;
            if (col == 4)
                return Integer.class;
            // The class chosen here makes JTable pick a checkbox for the flag and number editors
            // for the other two cells.
            switch (yushu) {
                case 0:
                    return Boolean.class;
                case 1:
                    return BigDecimal.class;
                case 2:
                    return Integer.class;
                default:
                    return BigDecimal.class;
            }
        }

        @Override
        public String getColumnName(int col) {
            // The header text comes straight from colNames, which the reload fills before this
            // model is created.
            return colNames.get(col);
        }

        @Override
        public int getRowCount() {
            // The row count follows the data list, which each reload replaces.
            return data.size();
        }

        @Override
        public Object getValueAt(int row, int col) {
            // The row array is used as stored, with no copy.
            Object[] v = data.get(row);
            // For column 8, (8 - 2) % 3 = 0, so it is a flag column and is returned as a Boolean.
            int yushu = col == 0 ? 0 : (col - 2) % 3;
            if (col == 0)
                return v[col];
            if (col == 1)
                return v[col];
            // The stored text flag is turned into a Boolean: 'CY' is true, and 'BCY' or null is
            // false.
            if (col == 2)
                return "CY".equals(v[col]);
            if (col == 3)
                return v[col];
            if (col == 4)
                return v[col];
            // Integral and count cells are returned unchanged, which matches the classes given by
            // getColumnClass.
            switch (yushu) {
                case 0:
                    return "CY".equals(v[col]);
                case 1:
                    return v[col];
                case 2:
                    return v[col];
                default:
                    return v[col];
            }
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // The ID and name columns are read-only. Every triple cell can be edited.
            return col > 1;
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            // The array is changed in place, so the save workers see every edit without a separate
            // copy.
            Object[] v = data.get(row);
            // The same column mapping as in getValueAt, so a value is written back into the slot
            // it was read from.
            int yushu = col == 0 ? 0 : (col - 2) % 3;
            if (col == 0)
                data.get(row)[col] = value;
           else if (col == 1)
                data.get(row)[col] = value;
            else if (col == 2)
            {
                // The checkbox editor supplies a Boolean, which is stored back as 'CY' or 'BCY',
                // the text the save code writes into CanYi.
                if((Boolean) value) {

                    v[col] = "CY";
                }else{

                    v[col] = "BCY";
                }
            }
            else if (col == 3)
                data.get(row)[col] = value;
            else if (col == 4)
                data.get(row)[col] = value;
            else
            switch (yushu) {
                // A flag column in any later triple is converted the same way as column 2.
                case 0:
                    if((Boolean) value) {
                        v[col] = "CY";
                    }else{
                        v[col] = "BCY";
                    }
                    break;
                // Case 1 has no break, so it runs on into case 2 and the default. Each of them
                // stores the same value, so the cell ends up holding value.
                case 1:
                    // Integral and count edits are stored as the object the editor returns.
                    data.get(row)[col] = value;
                case 2:
                    data.get(row)[col] = value;
                default:
                    data.get(row)[col] = value;
            }
            // Any edit switches the screen into editing mode. That enables Save and Cancel and
            // locks the tree, the search field, Clean and Reflash until the edit is saved or
            // cancelled.
            setBtnStatus(true);
        }
    }
}
