/*
 * Shows a tree of CaiPingDaiLei rows with their CaiPingXiaoLei children beside an editable grid of
 * CaiPing dishes, and writes the grid back to MN_CaiGuQingSheZhi. Each YongCanShiDuan row adds an
 * amount column to the grid and, except for the last such row, a flag column. reflash loads the
 * tree on a SwingWorker, and that worker's done step then loads the grid; later tree selections
 * and each change to the quick-search text reload only the grid. Grid rows live in the shared data
 * list, which the table model edits in place and which SaveAction and ClearAction read. A
 * generation counter lets only the newest grid load apply its result.
 */
package com.bralarel.client.CaiPinGuanLi;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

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

public class SaleSetting extends FunctionItemBase {

	private TextFieldEx tfIDOrName;
	private JPanel treePanel;
	private JTree tree;
	private CommonTable table;
	private TableModel tableModel;
	private JPanel tablePanel;

	/**
	 * Builds only the frame; the tree and table panels stay empty, and tree stays null, until
	 * reflash fills them.
	 */
	public void init() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createTreePanel(), BorderLayout.WEST);
		panel.add(createTablePanel(), BorderLayout.CENTER);

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(panel, BorderLayout.CENTER);
	}

	@Override
	public void reflash() {
		// Loading the tree also loads the grid, because the tree worker's done step ends by
		// calling reflashTablePanel.
		reflashTreePanel();
	}

	private JPanel createBtnPanel() {
		// Save and Cancel start disabled; setBtnStatus(true) enables them after the first cell
		// edit.
		btnSave = new JButton(new SaveAction());
		btnSave.setIcon(createImageIcon("16-16/email.png"));
		btnSave.setEnabled(false);

		btnCancel = new JButton(new CancelAction());
		btnCancel.setIcon(createImageIcon("16-16/cancel.png"));
		btnCancel.setEnabled(false);

		btnClean = new JButton(new ClearAction());
		btnClean.setIcon(createImageIcon("16-16/delete2.png"));

		btnReflash = new JButton(new ReflashAction());
		btnReflash.setIcon(createImageIcon("16-16/refresh.png"));

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 3, 0, 0), 0, 0));
		JPanel panelForSearch = new JPanel();
		panelForSearch.setLayout(new BoxLayout(panelForSearch,
				BoxLayout.LINE_AXIS));
		// The label and search field are first laid into their own box panel, which then goes into
		// the toolbar as one item.
		JLabel l = new JLabel(this.getMessage("QuickSeek"));
		l.setForeground(Color.blue);
		pb.add(l);
		tfIDOrName = new TextFieldEx();
		// Every insert, removal or attribute change of the search text starts a new grid load; the
		// generation counter makes older loads still running drop their results.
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
		fixSize(tfIDOrName, new Dimension(150, 0));
		pb.add(tfIDOrName);
		pb.doLayout(panelForSearch);

		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 0, 5, 3), 0, 0));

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

	private JPanel createTreePanel() {
		treePanel = new JPanel();
		fixSize(treePanel, new Dimension(150, 0));
		return treePanel;
	}

	private JPanel createTablePanel() {
		tablePanel = new JPanel(new BorderLayout());
		return tablePanel;
	}

	/**
	 * Queries every CaiPingXiaoLei row joined to its CaiPingDaiLei off the UI thread, then
	 * rebuilds the whole tree on the UI thread. Because of the INNER JOIN, a CaiPingDaiLei with no
	 * CaiPingXiaoLei gets no node.
	 */
	private void reflashTreePanel() {
		new SwingWorker<Void, Void>() {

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
				// Sorting by the CaiPingDaiLei ID first keeps rows of one parent together and puts
				// the children under each parent in ID order.
				sql += "ORDER BY dl.CaiPingDaiLeiID ASC ,xl.CaiPingXiaoLeiID ASC\n";

				typeInfo = executeSqlRetList(sql);
				return null;
			}

			protected void done() {
				// On a failed query the old tree stays in place.
				if (showWorkerFailure(this)) {
					return;
				}
				DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(
						getMessage("MemberPriceSetting.cplb"));

				// Maps CaiPingDaiLei PID to its node, so each parent is created once even though
				// it appears on one row per child.
				Map<Integer, FoodSuperTypeNode> superTypesNodes = new HashMap<Integer, FoodSuperTypeNode>();

				FoodSuperTypeNode superTypeNode;
				for (Object[] v : typeInfo) {
					Integer dlPid = (Integer) v[0];
					String dlId = (String) v[1];
					String dlName = (String) v[2];
					Integer xlPid = (Integer) v[3];
					String xlId = (String) v[4];
					String xlName = (String) v[5];
					superTypeNode = superTypesNodes.get(dlPid);
					if (superTypeNode == null) {
						superTypeNode = new FoodSuperTypeNode(dlPid, dlId,
								dlName);
						rootNode.add(superTypeNode);
						superTypesNodes.put(dlPid, superTypeNode);
					}
					superTypeNode.add(new FoodtypeNode(xlPid, xlId, xlName));
				}
				// A new JTree replaces the old one each time, so the listeners are attached again
				// below and any previous selection is lost.
				tree = new JTree(rootNode);
				treePanel.removeAll();
				treePanel.setLayout(new BorderLayout());
				treePanel.add(new JScrollPane(tree), BorderLayout.CENTER);
				treePanel.updateUI();
				tree.addMouseListener(new MouseAdapter() {
					// 右键选中
					public void mouseReleased(MouseEvent e) {
						// On a right-button release, the node under the pointer is selected. When
						// the click hits no node, the first row (the root) is selected instead.
						// Either way the selection listener below reloads the grid.
						if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
							TreePath path = tree.getPathForLocation(e.getX(),
									e.getY());
							if (path == null) {
								tree.setSelectionInterval(0, 0);
							} else {
								tree.setSelectionPath(path);
							}
						}
					}
				});
				tree.addTreeSelectionListener(new TreeSelectionListener() {
					@Override
					public void valueChanged(TreeSelectionEvent e) {
						// If search text is present, clearing it fires the document listener,
						// which reloads the grid. Calling reflashTablePanel here as well would
						// start a second load, so only the else branch calls it directly.
						if (!tfIDOrName.getText().equals("")) {
							tfIDOrName.setText("");
						} else {
							reflashTablePanel();
						}
						return;
					}

				});
				// With nothing selected and an empty search field, this first load adds no WHERE
				// filter and lists every dish.
				reflashTablePanel();
			}

		}.execute();
	}

	/**
	 * Runs two queries off the UI thread: the YongCanShiDuan rows in KuaiChiShiJian order, then a
	 * pivot of CaiPing with one SUM(CASE …) column per YongCanShiDuan row. With n such rows, each
	 * result row holds CaiPingID, CaiPingName and MoRenDanWei at 0 to 2, then amount at 3+2i and
	 * flag at 4+2i for row i. The last row has no flag, and the CaiPing PID comes last. For n = 3,
	 * amounts are at 3, 5, 7, flags at 4 and 6, and PID at 8.
	 */
	private void reflashTablePanel() {
		// Each call takes the next number. For example, typing two letters starts loads 1 and 2,
		// and if load 1 finishes late its done step discards the result.
		final int generation = ++tableGeneration;
		new SwingWorker<Void, Void>() {

			List<Object[]> dataTmp;
			List<Object[]> canDuanNamesTmp;

			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT YongCanShiDuanName, PID \n";
				sql += "FROM  YongCanShiDuan \n";
				sql += "ORDER BY KuaiChiShiJian \n";
				canDuanNamesTmp = executeSqlRetList(sql);

				sql = "SELECT \tcp.CaiPingID \n";
				sql += "\t\t,cp.CaiPingName \n";
				sql += "\t\t,cp.MoRenDanWei \n";
				for (int i = 0; i < canDuanNamesTmp.size(); i++) {
					Object[] v = canDuanNamesTmp.get(i);
					String cdName = (String) v[0];
					// Each name is used twice: as a quoted literal in the CASE test, with quotes
					// doubled, and inside [ ] as a column alias, with ] doubled.
					String cdLiteral = escapeLiteral(cdName);
					String cdAlias = escapeIdentifier(cdName);
					sql += String.format(
							", SUM( CASE WHEN cd.YongCanShiDuanName = '%s' THEN cpcd.Acount \n",
							cdLiteral);
					sql += String.format(" ELSE NULL END ) AS [_%s] \n", cdAlias);
					// Only rows that have a following one get an Accumulatable column.
					if (i != canDuanNamesTmp.size() - 1) {
						sql += String
								.format(", SUM( CASE WHEN cd.YongCanShiDuanName = '%s' THEN cpcd.Accumulatable \n",
										cdLiteral);
						sql += String.format(" ELSE NULL END ) AS [addTo%s] \n",
								cdAlias);
					}
				}
				sql += ",cp.PID\n";
				sql += "FROM CaiPing cp \n";
				sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei\n";
				// The LEFT JOINs keep dishes that have no stored settings; their SUMs come back
				// NULL and show as empty amounts and unticked flags.
				sql += "LEFT JOIN MN_CaiGuQingSheZhi cpcd ON cpcd.Cai = cp.PID \n";
				sql += "LEFT JOIN YongCanShiDuan cd ON cd.PID = cpcd.CanDuan \n";

				// Search text takes priority over the tree: it matches CaiPingID by prefix or
				// PingYing anywhere. Without text, a selected top node filters by CaiPingDaiLei
				// and a child node by CaiPingXiaoLei; the root or no selection adds no filter.
				String caiIDOrName = tfIDOrName.getText();
				if (!"".equals(caiIDOrName)) {
					// quotes in the search text are doubled so they stay inside the literal
					String escaped = escapeLiteral(caiIDOrName);
					sql += String
							.format("WHERE cp.CaiPingID LIKE '%s%%' OR cp.PingYing LIKE '%%%s%%'",
									escaped, escaped);
				} else {
					Object node = tree.getLastSelectedPathComponent();
					if (node instanceof FoodSuperTypeNode) {
						FoodSuperTypeNode stNode = (FoodSuperTypeNode) node;
						sql += String.format("WHERE dl.PID = %d", stNode.pid);
					} else if (node instanceof FoodtypeNode) {
						FoodtypeNode tNode = (FoodtypeNode) node;
						sql += String.format("WHERE xl.PID = %d", tNode.pid);
					}
				}

				// Grouping on these columns folds the joined MN_CaiGuQingSheZhi rows into one row
				// per dish.
				sql += "GROUP BY cp.CaiPingID \n";
				sql += "\t\t,cp.CaiPingName \n";
				sql += "\t\t,cp.MoRenDanWei \n";
				sql += "\t\t,cp.PID\n";
				sql += "ORDER BY cp.CaiPingID ASC \n";

				dataTmp = executeSqlRetList(sql);

				return null;
			}

			protected void done() {
				// A newer load has started since this one, so this result is dropped.
				if (generation != tableGeneration) {
					return;
				}
				// A failed query is shown and the table kept as it was.
				if (showWorkerFailure(this)) {
					return;
				}
				// The shared lists are swapped only here, on the UI thread and after both checks,
				// so the model and the save and clear actions see a single load.
				canDuanNames = canDuanNamesTmp;
				data = dataTmp;
				// Headers follow the data layout except for the trailing PID, so each data row
				// holds one value more than the grid shows. With rows A, B, C the headers are
				// code, name, unit, A, addTo text, B, addTo text, C.
				colNames.clear();
				colNames.add(getMessage("SaleSetting.bianMa"));
				colNames.add(getMessage("SaleSetting.name"));
				colNames.add(getMessage("SaleSetting.unit"));
				for (int i = 0; i < canDuanNames.size(); i++) {
					Object[] v = canDuanNames.get(i);
					String cdName = (String) v[0];
					colNames.add(cdName);
					if (i != canDuanNames.size() - 1) {
						Object[] tempV = canDuanNames.get(i + 1);
						String nextCdName = (String) v[0];
						colNames.add(getMessage("SaleSetting.addTo"));
					}
				}
				tableModel = new TableModel();
				table = new CommonTable(tableModel) {
					public TableCellRenderer getCellRenderer(int row, int column) {
						TableCellRenderer renderer = super.getCellRenderer(row,
								column);
						// Columns 0 to 2 cannot be edited and get a grey background.
						if (column > 2) {
							return renderer;
						} else {
							DefaultTableCellRenderer dtcr = ((DefaultTableCellRenderer) renderer);
							dtcr.setBackground(new Color(0xc0, 0xc0, 0xc0));
						}
						return renderer;
					}

					public void changeSelection(final int rowIndex,
							final int columnIndex, final boolean toggle,
							final boolean extend) {
						super.changeSelection(rowIndex, columnIndex, toggle,
								extend);
						// Selecting a cell starts editing it at once; for columns 0 to 2,
						// isCellEditable is false, so no editor opens.
						editCellAt(rowIndex, columnIndex, null);
					}
				};
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				TableColumnModel cm = table.getColumnModel();
				cm.getColumn(0).setPreferredWidth(50);
				cm.getColumn(1).setPreferredWidth(150);
				cm.getColumn(2).setPreferredWidth(40);
				// From column 3 on, odd indexes hold amounts and even indexes hold flags, matching
				// getColumnClass.
				for (int i = 3; i < colNames.size(); i++) {
					if (i % 2 != 0) {
						cm.getColumn(i).setPreferredWidth(70);
					} else {
						cm.getColumn(i).setPreferredWidth(40);
					}
				}
				table.setRowSelectionAllowed(false);
				table.setTableForwarOrder();
				tablePanel.removeAll();
				tablePanel.setLayout(new BorderLayout());
				tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
				tablePanel.updateUI();
				// A fresh load holds no unsaved edits, so Save and Cancel turn off and the tree,
				// search field and Reflash turn on.
				setBtnStatus(false);
			}

		}.execute();
	}

	/**
	 * Doubles single quotes so a value stays inside a '…' SQL literal, e.g. a'b becomes a''b; null
	 * is returned as null.
	 */
	private static String escapeLiteral(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * Doubles ] so a name stays inside a [ ] identifier, e.g. x]y becomes x]]y.
	 */
	private static String escapeIdentifier(String s) {
		return s == null ? null : s.replace("]", "]]");
	}

	/**
	 * Called with true after any edit and with false after each load. While editing, the reload
	 * triggers are disabled, so unsaved values in data cannot be replaced.
	 */
	private void setBtnStatus(Boolean edting) {
		btnSave.setEnabled(edting);
		btnCancel.setEnabled(edting);
		btnReflash.setEnabled(!edting);
		tfIDOrName.setEnabled(!edting);
		tree.setEnabled(!edting);
	}

	/**
	 * Deletes the stored MN_CaiGuQingSheZhi rows of every dish in data, matched by CaiPingID, and
	 * returns the delete's result. With no rows loaded it deletes nothing and returns false.
	 * Repeated IDs are skipped, so A1, B2, A1 gives 'A1','B2'.
	 */
	private boolean deleteAll() {
		String cpIDs = "";
		Set<String> idSet = new HashSet<String>();
		for (Object[] v : data) {
			String cpID = (String) v[0];
			if (idSet.contains(cpID)) {
				continue;
			}
			idSet.add(cpID);

			if (cpIDs.equals("")) {
				cpIDs = String.format("'%s'", escapeLiteral(cpID));
			} else {
				cpIDs = String.format("%s,'%s'", cpIDs, escapeLiteral(cpID));
			}
		}
		String sql = "";
		if (!cpIDs.equals("")) {
			String shopID = QJCSInMemManager.getInstance().getStrValue(
					QJCSManager.g_ShopID, "");
			// When GlobalFunctions.isZongBu holds for the shop ID and isNeedToUpg is true, the
			// rows matched by the PID subquery are passed to insForUpgForDelByWhere before the
			// delete, since afterwards the subquery would match nothing.
			if (GlobalFunctions.isZongBu(shopID)) {
				String strWhere = String.format("PID IN (");
				strWhere += "SELECT cpcd.PID \n";
				strWhere += "FROM MN_CaiGuQingSheZhi cpcd\n";
				strWhere += "INNER JOIN CaiPing cp ON cp.Pid = cpcd.Cai\n";
				strWhere += String
						.format("WHERE cp.CaiPingID IN (%s) ) \n", cpIDs);
				String className = "MN_CaiGuQingSheZhi";
				if (GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					GlobalFunctions.insForUpgForDelByWhere(className,
							classNameUpg, strWhere);
				}
			}
			// This DELETE … FROM … JOIN removes only MN_CaiGuQingSheZhi rows, found through their
			// CaiPing.
			sql = "DELETE MN_CaiGuQingSheZhi  \n";
			sql += "FROM MN_CaiGuQingSheZhi cpcd\n";
			sql += "INNER JOIN CaiPing cp ON cp.Pid = cpcd.Cai\n";
			sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);

			return executeUpdateSql(sql);
		} else {
			return false;
		}
	}

	/**
	 * After a yes/no prompt, removes the stored settings of the dishes currently in the grid,
	 * which depend on the active filter, not of every dish.
	 */
	private class ClearAction extends AbstractAction {
		public ClearAction() {
			super(SaleSetting.this.getMessage("Clear"));
		}

		public void actionPerformed(ActionEvent e) {
			int ret = JOptionPane.showConfirmDialog(owner,
					getMessage("DspCaiPingDlg.rmvTips"),
					getMessage("Warning"), JOptionPane.YES_NO_OPTION);
			if (ret != JOptionPane.YES_OPTION) {
				return;
			}

			btnSave.setEnabled(false);
			btnCancel.setEnabled(false);
			new SwingWorker<Void, Void>() {

				@Override
				protected Void doInBackground() throws Exception {
					deleteAll();
					return null;
				}

				// Reloads whether or not the delete worked, so the grid shows what is stored.
				protected void done() {
					reflashTablePanel();
				}

			}.execute();
		}
	}

	/**
	 * Saves by replacing. deleteAll removes the stored rows of every loaded dish, then one INSERT
	 * … SELECT … UNION ALL adds a row for each dish and period with a non-empty amount. If
	 * deleteAll returns false or there are no YongCanShiDuan rows, nothing is inserted.
	 */
	private class SaveAction extends AbstractAction {
		public SaveAction() {
			super(SaleSetting.this.getMessage("SAVE"));
		}

		public void actionPerformed(ActionEvent e) {
			btnSave.setEnabled(false);
			btnCancel.setEnabled(false);
			new SwingWorker<Void, Void>() {

				@Override
				protected Void doInBackground() throws Exception {
					if (deleteAll() && !canDuanNames.isEmpty()) {
						String sql = "";
						String strTmp = "";
						String foodPids = "";
						for (int row = 0; row < data.size(); row++) {
							Object[] v = data.get(row);
							// The CaiPing PID is the extra last value that the grid does not show.
							Integer caiPid = (Integer) v[v.length - 1];
							// step walks the column pairs: row i reads its amount at 3+2i and its
							// flag at 4+2i, e.g. i = 1 reads columns 5 and 6.
							int step = 0;
							for (int i = 0; i < canDuanNames.size(); i++) {
								Integer cdPid = (Integer) canDuanNames.get(i)[1];
								BigDecimal amount = (BigDecimal) v[3 + step];
								// The last row has no flag column, so it is stored with 0.
								Integer addToNext = 0;
								if (i != canDuanNames.size() - 1) {
									addToNext = (Integer) v[4 + step];
								}
								step += 2;

								// Empty amounts are not inserted, so clearing a cell removes that
								// setting.
								if (caiPid != null && cdPid != null
										&& amount != null) {
									if (strTmp.equals("")) {
										// toBigInteger drops the fraction, so 12.7 is stored as
										// 12.
										strTmp = String
												.format("SELECT %d, %d, %d, %d \n",
														caiPid, cdPid,
														amount.toBigInteger(),
														addToNext);
									} else {
										strTmp = String
												.format("%s UNION ALL \n SELECT %d, %d, %d, %d \n",
														strTmp, caiPid, cdPid,
														amount.toBigInteger(),
														addToNext);
									}
									// A dish with several periods appears here several times,
									// which IN accepts.
									if (foodPids.equals("")) {
										foodPids = caiPid.toString();
									} else {
										foodPids = String.format("%s, %d",
												foodPids, caiPid);
									}
								}
							}
						}
						if (!strTmp.equals("")) {
							sql = "INSERT INTO MN_CaiGuQingSheZhi \n";
							sql += String
									.format("(Cai,CanDuan,Acount,Accumulatable)  \n %s",
											strTmp);
							// A failed insert throws so that done reports it; by then deleteAll
							// has already removed the old rows.
							if (!executeUpdateSql(sql)) throw new RuntimeException(getMessage("BaoCunShiBai"));
							String shopID = QJCSInMemManager.getInstance()
									.getStrValue(QJCSManager.g_ShopID, "");
							// When isZongBu holds, the newly inserted rows, matched by their Cai
							// values, are passed to insForUpgByWhere.
							if (GlobalFunctions.isZongBu(shopID)
									&& !foodPids.equals("")) {
								String strWhere = String.format(
										"Cai IN (%s)", foodPids);
								String className = "MN_CaiGuQingSheZhi";
								if (GlobalFunctions.isNeedToUpg(className)) {
									String classNameUpg = String.format(
											"%sUpg", className);
									GlobalFunctions.insForUpgByWhere(
											className, classNameUpg, strWhere);
								}
							}
						}
					}

					return null;
				}

				protected void done() {
					// A failed write says the save failed; the table then shows the stored state.
					showWorkerFailure(this, getMessage("BaoCunShiBai"));
					reflashTablePanel();
				}

			}.execute();
		}
	}

	/**
	 * Edits live only in data, so reloading from the database discards them.
	 */
	private class CancelAction extends AbstractAction {
		public CancelAction() {
			super(SaleSetting.this.getMessage("Cancel"));
		}

		public void actionPerformed(ActionEvent e) {
			reflashTablePanel();
		}
	}

	private class ReflashAction extends AbstractAction {
		public ReflashAction() {
			super(SaleSetting.this.getMessage("Reflash"));
		}

		public void actionPerformed(ActionEvent e) {
			reflashTablePanel();
		}
	}

	/**
	 * Top tree node for one CaiPingDaiLei row. Its label is "ID name", and pid drives the grid
	 * filter.
	 */
	private class FoodSuperTypeNode extends DefaultMutableTreeNode {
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
	 * Child tree node for one CaiPingXiaoLei row; the grid filters on its pid.
	 */
	private class FoodtypeNode extends DefaultMutableTreeNode {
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
	 * Views the shared data rows through colNames. Flag cells are stored as Integer 0/1 but shown
	 * and edited as Boolean check boxes.
	 */
	private class TableModel extends AbstractTableModel {

		public int getColumnCount() {
			return colNames.size();
		}

		/**
		 * Returning BigDecimal and Boolean makes JTable use its number and check box renderers and
		 * editors for amount and flag columns.
		 */
		public Class<?> getColumnClass(int col) {
			if (col <= 2) {
				return String.class;
			} else if (col > 2) {
				if (col % 2 != 0) {
					return BigDecimal.class;
				} else {
					return Boolean.class;
				}
			}
			return Boolean.class;
		}

		public String getColumnName(int col) {
			return colNames.get(col);
		}

		@Override
		public int getRowCount() {
			return data.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			Object[] v = data.get(row);
			Object val = v[col];
			// For flag cells, null (no stored row) reads as false, a Boolean is returned as is,
			// and an Integer reads as true unless it is 0.
			if (col > 2 && col % 2 == 0) {
				if (val == null) {
					return false;
				} else if (val.getClass().equals(Boolean.class)) {
					return val;
				} else {
					if ((Integer) val == 0) {
						return Boolean.FALSE;
					} else {
						return Boolean.TRUE;
					}
				}
			}

			return val;
		}

		public boolean isCellEditable(int row, int col) {
			if (col > 2) {
				return true;
			}
			return false;
		}

		public void setValueAt(Object value, int row, int col) {
			// Flag edits become Integer 1 or 0 again, since SaveAction casts flag cells to
			// Integer; other columns are stored as given.
			if (col > 2 && col % 2 == 0) {
				if (value != null && (Boolean) value) {
					value = 1;
				} else {
					value = 0;
				}
			}
			Object[] v = data.get(row);
			v[col] = value;
			setBtnStatus(true);
		}
	}

	/**
	 * Header texts, rebuilt on each grid load.
	 */
	private List<String> colNames = new Vector<String>();
	/**
	 * Rows of the last grid load, in the layout described at reflashTablePanel.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	/**
	 * YongCanShiDuan rows of the last load, each holding name then PID, in KuaiChiShiJian order.
	 */
	private List<Object[]> canDuanNames = new Vector<Object[]>();
	/**
	 * Counts grid loads started; only a load whose number still matches may apply its result.
	 */
	private int tableGeneration;

	private JButton btnSave;
	private JButton btnCancel;
	private JButton btnClean;
	private JButton btnReflash;
}
