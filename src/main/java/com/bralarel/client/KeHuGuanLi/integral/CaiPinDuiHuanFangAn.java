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

public class CaiPinDuiHuanFangAn extends FunctionItemBase {

	private class CancelAction extends AbstractAction {
		public CancelAction() {
			super(getMessage("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			reflashTablePanel();
		}
	}

	private class ReflashAction extends AbstractAction {
		public ReflashAction() {
			super(getMessage("Reflash"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			reflashTablePanel();
		}
	}

	// 新规一种TreeNode
	private class CaiLeiRootNode extends TriStateTreeNode {
		CaiLeiRootNode() {
			super(getMessage("CaiPinDuiHuanFangAn.caiLei"));
		}
	}

	// 新规一种TreeNode
	private class CaiPingDaLeiNode extends TriStateTreeNode {
		/**
		 * This PID is the key that subcategories reference through their DaiLei column.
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
		 * This PID is the key that dishes reference through their XiaoLei column.
		 */
		Integer xlPid;

		CaiPingXiaoLeiNode(String name, Integer pid) {
			super(name);
			this.xlPid = pid;
		}
	}

	// 新规一种TreeNode
	private class CaiPingMingXiNode extends TriStateTreeNode {
		Integer cpPid;

		CaiPingMingXiNode(String name, Integer pid) {
			super(name);
			this.cpPid = pid;
		}
	}

	@Override
	protected Dimension getOwnerDialogSize() {
		// The dialog is sized to the largest usable screen area.
		return CommonFunc.getScreenMaxValidSize();
	}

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
		// Only the tree is reloaded here; the table reload follows from the tree worker's done().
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
		// Save and Cancel start disabled because nothing has been edited yet.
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
		// Every edit, including clearing the field, reloads the table with the new filter.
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
		fixSize(tfIDOrName, new Dimension(150, 0));
		pb.add(tfIDOrName);
		//按最大兑换次数为0表示不能兑换
		JLabel lblTips = new JLabel(getMessage("CaiPinDuiHuanFangAn.MaxNumOfExcZero"));
		lblTips.setForeground(Color.red);
		pb.add(lblTips);
		pb.doLayout(panelForSearch);
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 3), 0, 0));
		pb.add(btnSave);
		pb.add(btnCancel);
		pb.add(btnClean);
		pb.add(btnReflash);
		pb.add(panelForSearch);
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
		tablePanel = new JPanel(new BorderLayout());
		return tablePanel;
	}

	/**
	 * 给定一个工具树，载入数据
	 */
	private void reflashTreePanel() {
		new SwingWorker<Void, Void>() {
			List<Object[]> dlInfo;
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
					dlInfo = executeSqlRetList(sql);
					sql = "SELECT CaiPingXiaoLeiName\n";
					sql += "       ,PID\n";
					sql += "       ,DaiLei\n";
					sql += "FROM CaiPingXiaoLei\n";
					sql += "ORDER BY CaiPingXiaoLeiID\n";
					List<Object[]> xlInfo = executeSqlRetList(sql);

					for (Object[] xl : xlInfo) {
						// xl[2] is the parent category's PID. Children are grouped under it in
						// query order, so each branch lists them by ID.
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
						Integer xlPid = (Integer) cp[2];
						List<Object[]> cpInfoInMap = xlPidToCpInfos.get(xlPid);
						if (cpInfoInMap == null) {
							cpInfoInMap = new Vector<Object[]>();
							xlPidToCpInfos.put(xlPid, cpInfoInMap);
						}
						cpInfoInMap.add(cp);
					}
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				// The tree is rebuilt here on the event thread, never in doInBackground.
				caiLeiTreeRootNode.removeAllChildren();
				for (Object[] dl : dlInfo) {
					String dlName = (String) dl[0];
					Integer dlPid = (Integer) dl[1];
					CaiPingDaLeiNode dlNode = new CaiPingDaLeiNode(dlName, dlPid);
					//根节点下面增加孩子节点：大类
					caiLeiTreeRootNode.add(dlNode);
					// A category with no subcategories stays as a leaf.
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
				DefaultTreeModel treeModel = (DefaultTreeModel) caiLeiTree.getModel();
				//折叠所有大类节点
				Enumeration<DefaultMutableTreeNode> daLeiNodes = caiLeiTreeRootNode.children();
				while (daLeiNodes.hasMoreElements()) {
					DefaultMutableTreeNode daLeiNode = daLeiNodes.nextElement();
					caiLeiTree.collapsePath(new TreePath(treeModel.getPathToRoot(daLeiNode)));
				}
				// The selection listener fires only when the selection changes. If the root was
				// already selected, the explicit reload below keeps the table in step.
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
		Object lastSelectedPathComponent = (DefaultMutableTreeNode) caiLeiTree.getLastSelectedPathComponent();
		// With nothing selected, the table falls back to the root view.
		if (lastSelectedPathComponent == null) {
			lastSelectedPathComponent = caiLeiTreeRootNode;
		}
		// The table content depends on the node type. The root lists major categories, and each
		// lower level lists the children of the selected node.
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
		new SwingWorker<Void, Void>() {
			List<Object[]> memberTypeNamesTmp;
			List<Object[]> dataTmp;

			@Override
			protected Void doInBackground() throws Exception {
				//1载入会员类型
				String sql = "SELECT Name,PID FROM Crm_member_type ORDER BY ID ASC";
				memberTypeNamesTmp = executeSqlRetList(sql);
				sql = "";
				sql += "SELECT dh.CaiPingDaiLeiID\n";
				sql += "	,dh.CaiPingDaiLeiName\n";
				for (Object[] v : memberTypeNamesTmp) {
					String mtName = (String) v[0];
					// Names go into string literals with quotes doubled, and into bracketed
					// identifiers with ']' doubled. For example, a'b becomes 'a''b' and a]b
					// becomes [a]]b].
					String mtLiteral = toSqlLiteral(mtName);
					// The inner query gives 1 per 'CY' row and 0 otherwise, summed per member
					// type. Only a sum of exactly 1 maps to 'CY'. NULL (no exchange row for that
					// type) or 0 gives 'BCY'.
					sql += String.format("	,CASE WHEN dh.%s = 1 THEN 'CY' \n", toSqlIdentifier("_" + mtName + "_CanYi"));
					// The alias is built the same way as the inner alias, so the outer
					// [_name_CanYi] identifier resolves to it.
					sql += String.format("	ELSE 'BCY' END AS '_%s_CanYi'\n", mtLiteral);
					sql += String.format("	,dh.%s\n", toSqlIdentifier("_" + mtName + "_Integral"));
					sql += String.format("	,dh.%s\n", toSqlIdentifier("_" + mtName + "_MaxNumOfExc"));
				}
				// Each row holds the ID, the name, three values per member type, then PID last. So
				// a row is one cell wider than colNames.
				sql += "	,dh.PID\n";
				sql += "	FROM (\n";
				sql += "SELECT dl.CaiPingDaiLeiID\n";
				sql += "	,dl.CaiPingDaiLeiName\n";
				for (Object[] v : memberTypeNamesTmp) {
					String mtName = toSqlLiteral((String) v[0]);
					// This is a pivot: each member type becomes three summed columns. The LEFT
					// JOINs keep a category with no exchange rows, and its values come out NULL.
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN (CASE WHEN em.CanYi='CY' THEN 1 ELSE 0 END) \n", mtName);
					sql += String.format("			ELSE NULL END) AS '_%s_CanYi'\n", mtName);
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.Integral \n", mtName);
					sql += String.format("			ELSE NULL END) AS '_%s_Integral'\n", mtName);
					sql += String.format("	,SUM(CASE WHEN mt.[Name] = '%s' THEN em.MaxNumOfExc \n", mtName);
					sql += String.format("			ELSE NULL END) AS '_%s_MaxNumOfExc'\n", mtName);
				}
				sql += "	,dl.PID\n";
				sql += "	FROM CaiPingDaiLei dl\n";
				sql += "	LEFT JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID\n";
				sql += "	LEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType\n";
				//界面搜索条 即简单查询输入的菜品大类ID或名字
				String caiIDOrName = tfIDOrName.getText();
				if (!"".equals(caiIDOrName)) {
					// 单引号转义，防止拼接进SQL时被注入
					String escaped = caiIDOrName.replace("'", "''");
					// The ID is matched as a prefix and the name as a substring. The WHERE must
					// come before GROUP BY so raw rows are filtered before the pivot.
					sql += String.format("WHERE dl.CaiPingDaiLeiID LIKE '%s%%' OR dl.CaiPingDaiLeiName LIKE '%%%s%%'", escaped, escaped);
				}
				sql += "	GROUP BY dl.CaiPingDaiLeiID, dl.CaiPingDaiLeiName, dl.PID\n";
				sql += "	) AS dh \n";
				sql += "	ORDER BY dh.CaiPingDaiLeiID ASC\n";
				dataTmp = executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				// Both lists are swapped together on the event thread so the column groups and the
				// rows describe the same member types.
				memberTypeNames = memberTypeNamesTmp;
				data = dataTmp;
				colNames.clear();
				//0      大类ID       col名字  提示语言     菜品大类
				colNames.add(getMessage("CaiPinDuiHuanFangAn.DaLeiID"));
				colNames.add(getMessage("CaiPinDuiHuanFangAn.caiPingDaLei"));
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

					//第一列的单元格设为灰色背景
					@Override
					public TableCellRenderer getCellRenderer(int row, int column) {
						TableCellRenderer superRenderer = super.getCellRenderer(row, column);
						if (column > 0) {
							return superRenderer;
						}
						DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
						renderer.setBackground(new Color(192, 192, 192));
						return renderer;
					}

					@Override
					public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
						super.changeSelection(rowIndex, columnIndex, toggle, extend);
						// 此处的Cell 为被编辑状态
						editCellAt(rowIndex, columnIndex, null);
					}
				};
				// Auto-resize is off so the preferred widths below are kept, and a wide
				// member-type layout scrolls horizontally.
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				TableColumnModel cm = table.getColumnModel();
				//0列 大类ID 75个pixel
				cm.getColumn(0).setPreferredWidth(75);
				//1列 菜品大类名称 150个pixel
				cm.getColumn(1).setPreferredWidth(150);
				//剩下的列分别是 可否兑换|...1..兑换积分|...1..最多兑换数|..2..可否兑换..|..2..兑换积分..|..2..最多兑换数..| 3-3-3 | 4-4-4| 5-5-5 |....|  75个pixel
				for (int i = 2; i < colNames.size(); i++) {
					cm.getColumn(i).setPreferredWidth(75);
				}
				//电子表格的属性里的选择行 变为不能选择行
				table.setRowSelectionAllowed(false);
				table.setTableForwarOrder();
				//获取标题
				GroupableTableHeader header = (GroupableTableHeader) table.getTableHeader();
				for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
					Object[] v = memberTypeNames.get(idxMT);
					String mtName = (String) v[0];
					//用标题来构建 一个 列组合
					ColumnGroup g_name = new ColumnGroup(mtName);
					// Member type idxMT owns columns 2+3*idxMT to 4+3*idxMT. For example, index 1
					// owns columns 5, 6 and 7, and with two types colNames has 8 entries.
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

	private static String toSqlLiteral(String value) {
		return value == null ? "" : value.replace("'", "''");
	}

	private static String toSqlIdentifier(String name) {
		return "[" + name.replace("]", "]]") + "]";
	}

	private List<String> colNames = new Vector<>();
	private List<Object[]> data = new Vector<>();
	private List<Object[]> memberTypeNames = new Vector<>();
	private JButton btnSave;
	private JButton btnCancel;
	private JButton btnClean;
	private JButton btnReflash;
	private TextFieldEx tfIDOrName;
	private JPanel treePanel;
	private JTree caiLeiTree;
	private CaiLeiRootNode caiLeiTreeRootNode;
	private CommonTable table;
	private TableModel tableModel;
	private JPanel tablePanel;
}
