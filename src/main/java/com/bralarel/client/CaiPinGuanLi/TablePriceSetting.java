/*
 * Shows a grid of CaiPing prices per unit, with one editable price column for each ZuoTaiLeiXing
 * row, and writes the edited prices to MN_CaiPinAndTableType. The grid is filtered either by a
 * tree of CaiPingDaiLei and CaiPingXiaoLei or by a quick-search field. reflash builds the tree in
 * a SwingWorker, and its done step calls reflashTablePanel. Every filter change, cancel, refresh,
 * save and clear also ends in that table reload. The rows live in the shared data, colNames and
 * tableTypeNames fields: only reflashTablePanel.done replaces them, while the table model and the
 * save and clear workers read them. Save and clear replace the stored rows for every CaiPingID in
 * the grid, either in the local database directly or, for a non-ZongBu shop that needs upgrade
 * records, after a server request.
 */
package com.bralarel.client.CaiPinGuanLi;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.ActionForExport;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;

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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class TablePriceSetting extends FunctionItemBase
{

	@Override
	public String getQXKey()
	{
		return "caiPingGianLi";
	}

	/**
	 * Only builds the empty holders for the button bar, tree and table. No data is loaded until
	 * reflash runs.
	 */
	public void init()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createTreePanel(), BorderLayout.WEST);
		panel.add(createTablePanel(), BorderLayout.CENTER);

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(panel, BorderLayout.CENTER);
	}

	@Override
	public void reflash()
	{
		// The tree load finishes by reloading the table, so this one call refreshes both panels.
		reflashTreePanel();
	}

	/**
	 * Its ActionForExport is pointed at the new table model, title and owner each time
	 * reflashTablePanel.done builds a grid.
	 */
	private JButton btnForExport;

	private JPanel createBtnPanel()
	{
		btnSave = new JButton(new SaveAction());
		btnSave.setIcon(createImageIcon("16-16/email.png"));
		btnSave.setEnabled(false);
		btnCancel = new JButton(new CancelAction());
		btnCancel.setIcon(createImageIcon("16-16/cancel.png"));
		btnCancel.setEnabled(false);

		btnReflash = new JButton(new ReflashAction());
		btnReflash.setIcon(createImageIcon("16-16/refresh.png"));

		btnClean = new JButton(new ClearAction());
		btnClean.setIcon(createImageIcon("16-16/delete2.png"));

		// No load has run yet, so tableModel is still null here. reflashTablePanel.done later
		// hands the real model to this action.
		btnForExport = createBtn(new ActionForExport(owner, tableModel, getTitle()), 117);
		btnForExport.setIcon(createImageIcon("16-16/email.png"));
		btnForExport.setText(this.getMessage("Export"));

		PanelBuilder pb = new PanelBuilder();

		// 添加快速找添加品标签
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		// Holds the quick-search label and text field in one row, so the pair is laid out as a
		// single item in the button bar.
		JPanel panelForSearch = new JPanel();
		panelForSearch.setLayout(new BoxLayout(panelForSearch, BoxLayout.LINE_AXIS));
		JLabel l = new JLabel(getMessage("QuickSeek"));
		l.setForeground(Color.blue);

		pb.add(l);
		tfIDOrName = new TextFieldEx();
		// Any change to the search text, clearing it included, starts one table reload. Each
		// keystroke therefore runs the full query in a new SwingWorker.
		tfIDOrName.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void removeUpdate(DocumentEvent event)
			{
				reflashTablePanel();
			}

			@Override
			public void insertUpdate(DocumentEvent event)
			{
				reflashTablePanel();
			}

			@Override
			public void changedUpdate(DocumentEvent event)
			{
				reflashTablePanel();
			}
		});
		fixSize(tfIDOrName, new Dimension(150, 0));
		pb.add(tfIDOrName);

		pb.doLayout(panelForSearch);

		// These constraints apply to the buttons and the search panel added below. The horizontal
		// glue pushes them all to the left.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 3), 0, 0));
		pb.add(btnSave);
		pb.add(btnCancel);
		pb.add(btnClean);
		pb.add(btnReflash);
		pb.add(btnForExport);
		pb.add(panelForSearch);
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createTreePanel()
	{
		treePanel = new JPanel();
		// The tree column keeps a fixed width of 150. The table panel takes all remaining space in
		// the centre.
		fixSize(treePanel, new Dimension(150, 0));
		return treePanel;
	}

	private JPanel createTablePanel()
	{
		tablePanel = new JPanel(new BorderLayout());
		return tablePanel;
	}

	/**
	 * Rebuilds the category tree from the database off the event thread, then triggers a table
	 * reload so the grid matches the new tree.
	 */
	private void reflashTreePanel()
	{
		SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>()
		{
			List<Object[]> typeInfo;

			@Override
			protected Void doInBackground() throws Exception
			{
				String sql = "";
				// The inner join means only CaiPingDaiLei rows with at least one CaiPingXiaoLei
				// appear. Sorting by CaiPingDaiLeiID first keeps each category's rows together,
				// with its children in ID order.
				sql += "SELECT dl.PID AS dlPid,\n";
				sql += "\t\tdl.CaiPingDaiLeiID AS dlID,\n";
				sql += "\t\tdl.CaiPingDaiLeiName AS dlName,\n";
				sql += "\t\txl.PID AS xlPID,\n";
				sql += "\t\txl.CaiPingXiaoLeiID AS xlID,\n";
				sql += "\t\txl.CaiPingXiaoLeiName AS xlName\n";
				sql += "FROM CaiPingXiaoLei xl\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				sql += "ORDER BY dl.CaiPingDaiLeiID ASC ,xl.CaiPingXiaoLeiID ASC\n";
				// Each row holds dl PID, ID and name at 0 to 2 and xl PID, ID and name at 3 to 5.
				// done reads them by these indexes.
				typeInfo = executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done()
			{
				// A failed query is shown, and the previous tree stays in place.
				if (showWorkerFailure(this))
				{
					return;
				}
				DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(getMessage("MemberPriceSetting.cplb"));
				// Keyed by dl PID so each CaiPingDaiLei node is created once. For example, rows
				// (1,a), (1,b), (2,c) give node 1 with children a and b, and node 2 with child c.
				Map<Integer, FoodSuperTypeNode> superTypesNodes = new HashMap<Integer, FoodSuperTypeNode>();
				for (Object[] v : typeInfo)
				{
					Integer dlPid = (Integer) v[0];
					String dlId = (String) v[1];
					String dlName = (String) v[2];
					Integer xlPid = (Integer) v[3];
					String xlId = (String) v[4];
					String xlName = (String) v[5];

					FoodSuperTypeNode superTypeNode = superTypesNodes.get(dlPid);
					if (superTypeNode == null)
					{
						superTypeNode = new FoodSuperTypeNode(dlPid, dlId, dlName);
						rootNode.add(superTypeNode);
						superTypesNodes.put(dlPid, superTypeNode);
					}
					superTypeNode.add(new FoodtypeNode(xlPid, xlId, xlName));
				}
				// A new JTree is made on every load, so the listeners below attach to it fresh and
				// any earlier selection is gone.
				tree = new JTree(rootNode);

				treePanel.removeAll();
				treePanel.setLayout(new BorderLayout());
				treePanel.add(new JScrollPane(tree), BorderLayout.CENTER);
				treePanel.updateUI();

				tree.addMouseListener(new MouseAdapter()
				{
					@Override
					public void mouseReleased(MouseEvent e)
					{
						// 右键点的时候选择该结点
						if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
						{
							TreePath path = tree.getPathForLocation(e.getX(), e.getY());
							if (path == null)
							{
								// A right click on empty space selects row 0, the root node. This
								// removes the category filter.
								tree.setSelectionInterval(0, 0);
							}
							else
							{
								tree.setSelectionPath(path);
							}
						}
					}
				});
				tree.addTreeSelectionListener(new TreeSelectionListener()
				{
					public void valueChanged(TreeSelectionEvent e)
					{
						// If search text is present, clearing it fires the document listener,
						// which does the reload. Reloading here as well would run the query twice.
						if (tfIDOrName.getText().equals(""))
						{
							reflashTablePanel();
						}
						else
						{
							tfIDOrName.setText("");
						}
					}
				});

				// The new tree has no selection, so unless the search field holds text, this loads
				// every CaiPing row.
				reflashTablePanel();
			}
		};

		sw.execute();
	}

	private JTree tree;
	private JPanel treePanel;
	private TextFieldEx tfIDOrName;

	/**
	 * Loads the price grid off the event thread. The query's column set depends on the
	 * ZuoTaiLeiXing rows, which are read first in the same worker.
	 */
	private void reflashTablePanel()
	{
		SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>()
		{
			List<Object[]> tableTypeNamesTmp;
			List<Object[]> dataTmp;

			@Override
			protected Void doInBackground() throws Exception
			{
				String sql = "";
				// This row order fixes the order of the price columns. v[1], the ZuoTaiLeiXing
				// PID, is what save writes as TableType for the column at index 4 plus the row's
				// position.
				sql = "SELECT ZuoTaiLeiXingName,PID FROM ZuoTaiLeiXing ORDER BY ZuoTaiLeiXingID ASC";
				tableTypeNamesTmp = executeSqlRetList(sql);

				sql = "SELECT \tcp.CaiPingID, \n";
				sql += "\tcp.CaiPingName, \n";
				sql += "\tcp.DanWeiMing, \n";
				sql += "\tcp.JiaGe \n";
				// Adds one pivot column per ZuoTaiLeiXing, with the name escaped because it sits
				// in a quoted literal. With two types the columns are 0 CaiPingID, 1 CaiPingName,
				// 2 DanWeiMing, 3 JiaGe, 4 and 5 prices, and 6 PID (3 + 2 + 1). Save reads the PID
				// at that index.
				for (Object[] v : tableTypeNamesTmp)
				{
					String tableTypeName = escapeSqlString((String) v[0]);
					sql += String.format("\t,MAX(CASE WHEN mt.[ZuoTaiLeiXingName] = '%s' THEN mp.Price \n", tableTypeName);
					sql += String.format("\t\t\tELSE NULL END) AS '_%s'\n", tableTypeName);
				}
				sql += ",cp.PID\n";
				// The derived table gives one row per CPDanWeiJiaGe unit plus one row for the
				// default unit MoRenDanWei with cp.JiaGe. A CaiPing with two extra units therefore
				// shows as three grid rows.
				sql += "FROM ( \n";
				sql += "      SELECT cp.CaiPingID, cp.CaiPingName, cpdwjg.DanWeiMing, cpdwjg.JiaGe, cp.PingYing, cp.PID, cp.XiaoLei\n ";
				sql += "      FROM CaiPing cp\n ";
				sql += "      INNER JOIN  CPDanWeiJiaGe cpdwjg ON cpdwjg.CaiP = cp.PID\n ";
				sql += " UNION ALL\n ";
				sql += "      SELECT  cp.CaiPingID, cp.CaiPingName, cp.MoRenDanWei, cp.JiaGe, cp.PingYing, cp.PID, cp.XiaoLei\n ";
				sql += "      FROM CaiPing cp\n ";
				sql += " ) AS cp\n ";
				sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei\n";
				// Prices join on both the CaiPing PID and the unit, so each grid row only picks up
				// prices stored for its own unit.
				sql += "LEFT JOIN MN_CaiPinAndTableType mp ON mp.Cai = cp.PID AND mp.Unit = cp.DanWeiMing\n";
				sql += "LEFT JOIN ZuoTaiLeiXing mt ON mt.PID = TableType\n";
				String caiIDOrName = tfIDOrName.getText();
				// Search text takes priority over the tree selection. For example, text 12 gives
				// CaiPingID LIKE '12%' OR PingYing LIKE '%12%'; in String.format, %% writes a
				// literal percent sign.
				if (!"".equals(caiIDOrName))
				{
					// 转义单引号，防止拼接 SQL 出错
					String escaped = caiIDOrName.replace("'", "''");
					sql += String.format("WHERE cp.CaiPingID LIKE '%s%%' OR cp.PingYing LIKE '%%%s%%'", escaped, escaped);
				}
				else
				{
					// A CaiPingDaiLei node filters by dl.PID and a CaiPingXiaoLei node by xl.PID.
					// The root or no selection adds no WHERE, so all rows load. This branch reads
					// tree, so it relies on reflashTreePanel having built it.
					Object node = tree.getLastSelectedPathComponent();
					if (node instanceof FoodSuperTypeNode)
					{
						FoodSuperTypeNode stNode = (FoodSuperTypeNode) node;
						sql += String.format("WHERE dl.PID = %d", stNode.pid);
					}
					else if (node instanceof FoodtypeNode)
					{
						FoodtypeNode tNode = (FoodtypeNode) node;
						sql += String.format("WHERE xl.PID = %d", tNode.pid);
					}
				}
				// GROUP BY folds the joined price rows back to one row per CaiPing and unit. MAX
				// keeps the one matching price for each column, and cells with no stored price
				// stay null.
				sql += "GROUP BY cp.CaiPingID, cp.CaiPingName, cp.DanWeiMing, cp.PID, cp.JiaGe \n";
				sql += "ORDER BY cp.CaiPingID ASC \n";
				dataTmp = executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done()
			{
				// A failed query is shown and the table kept as it was.
				if (showWorkerFailure(this))
				{
					return;
				}
				// Both fields are assigned only here and only on success, so data and
				// tableTypeNames always come from the same load.
				tableTypeNames = tableTypeNamesTmp;
				data = dataTmp;

				// Columns
				colNames.clear();
				colNames.add(getMessage("MemberPriceSetting.bm"));
				colNames.add(getMessage("MemberPriceSetting.mc"));
				colNames.add(getMessage("MemberPriceSetting.dw"));
				colNames.add(getMessage("MemberPriceSetting.jbsj"));
				for (Object[] v : tableTypeNames)
				{
					String mtName = (String) v[0];
					colNames.add(mtName);

				}
				// A new model is built per load. The export action is re-pointed so it exports
				// what the grid now shows.
				tableModel = new TableModel();
				ActionForExport export = (ActionForExport) btnForExport.getAction();
				export.setExportFileName(TablePriceSetting.this.getTitle());
				export.setTableModel(tableModel);
				export.setOwner(owner);
				table = new CommonTable(tableModel)
				{
					/** 前四列（不可编辑列）灰色背景 */
					@Override
					public TableCellRenderer getCellRenderer(int row, int column)
					{
						TableCellRenderer superRenderer = super.getCellRenderer(row, column);
						// Columns 0 to 3 are exactly the ones isCellEditable rejects, so only the
						// read-only cells get the grey background.
						if (column > 3)
						{
							return superRenderer;
						}
						DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
						renderer.setBackground(new Color(192, 192, 192));
						return renderer;
					}

					public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend)
					{
						// Starting an edit on each selection lets the user type straight into a
						// price cell. In the first four columns, isCellEditable is false, so no
						// editor opens.
						super.changeSelection(rowIndex, columnIndex, toggle, extend);

						editCellAt(rowIndex, columnIndex, null);
					};
				};
				// With auto-resize off, the preferred widths below hold, and many type columns
				// scroll sideways instead of being squeezed.
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

				// Column Size
				TableColumnModel cm = table.getColumnModel();
				cm.getColumn(0).setPreferredWidth(75);
				cm.getColumn(1).setPreferredWidth(150);
				cm.getColumn(2).setPreferredWidth(75);
				cm.getColumn(3).setPreferredWidth(75);

				// Gives each price column, one per ZuoTaiLeiXing, a width of 100.
				for (int i = 4; i < colNames.size(); i++)
				{
					cm.getColumn(i).setPreferredWidth(100);
				}
				// Layout
				table.setRowSelectionAllowed(false);

				table.setTableForwarOrder();

				tablePanel.removeAll();
				tablePanel.setLayout(new BorderLayout());
				tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
				tablePanel.updateUI();

				// A fresh load holds no edits, so the buttons go back to browse mode. This is what
				// ends edit mode after save, cancel or refresh.
				setBtnStatus(false);
			}
		};
		sw.execute();
	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal; for example, O'K
	 * becomes O''K. Null stays null.
	 */
	private static String escapeSqlString(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * While edits are pending, clear, refresh, search and tree are disabled, because each would
	 * reload the grid and drop the edits. Save and cancel are enabled only in that state.
	 */
	private void setBtnStatus(Boolean edting)
	{
		btnSave.setEnabled(edting);
		btnCancel.setEnabled(edting);

		btnClean.setEnabled(!edting);
		btnReflash.setEnabled(!edting);
		tfIDOrName.setEnabled(!edting);
		tree.setEnabled(!edting);
	}

	private JPanel tablePanel;
	private CommonTable table;
	private TableModel tableModel;

	/**
	 * Tree node for one CaiPingDaiLei. The label joins the ID and name with a space, and pid is
	 * the value the table query filters on.
	 */
	private class FoodSuperTypeNode extends DefaultMutableTreeNode
	{
		Integer pid;

		public FoodSuperTypeNode(Integer pid, String id, String name)
		{
			super(String.format("%s %s", id, name));
			this.pid = pid;
		}
	}

	/**
	 * Tree node for one CaiPingXiaoLei. Its pid becomes the xl.PID condition when the node is
	 * selected.
	 */
	private class FoodtypeNode extends DefaultMutableTreeNode
	{
		Integer pid;

		public FoodtypeNode(Integer pid, String id, String name)
		{
			super(String.format("%s %s", id, name));
			this.pid = pid;
		}
	}

	/**
	 * Reads the shared colNames and data fields live, so it matches whatever the last successful
	 * load put there.
	 */
	private class TableModel extends AbstractTableModel
	{
		@Override
		public int getColumnCount()
		{
			return colNames.size();
		}

		@Override
		public Class<?> getColumnClass(int col)
		{
			// Columns 3 and up report BigDecimal, so JTable's default Number editor turns typed
			// text into BigDecimal. Save casts the price cells to that type.
			if (col > 2)
			{
				return BigDecimal.class;
			}
			return String.class;
		}

		@Override
		public String getColumnName(int col)
		{
			return colNames.get(col);
		}

		@Override
		public int getRowCount()
		{
			return data.size();
		}

		@Override
		public Object getValueAt(int row, int col)
		{
			return data.get(row)[col];
		}

		@Override
		public boolean isCellEditable(int row, int col)
		{
			// Only the price columns, index 4 onward, accept edits.
			return col > 3;
		}

		@Override
		public void setValueAt(Object value, int row, int col)
		{
			// Writes straight into the row array in data, which save reads. Any edit, even
			// retyping the same value, switches to edit mode.
			data.get(row)[col] = value;

			setBtnStatus(true);
		}
	}

	/**
	 * Header text per column: four fixed entries, then one per ZuoTaiLeiXing name.
	 */
	private List<String> colNames = new Vector<String>();
	/**
	 * One Object[] per grid row, in the query's column layout, with the hidden PID last.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	/**
	 * Rows of ZuoTaiLeiXing name at index 0 and PID at index 1, in price-column order.
	 */
	private List<Object[]> tableTypeNames = new Vector<Object[]>();;

	private class SaveAction extends AbstractAction
	{
		public SaveAction()
		{
			super(getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Both are switched off before the worker starts so a second click cannot start
			// another save. The reload in done sets the buttons back.
			btnSave.setEnabled(false);
			btnCancel.setEnabled(false);
			SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>()
			{
				@Override
				protected Void doInBackground() throws Exception
				{
					// With no ZuoTaiLeiXing there are no price columns, so nothing is written.
					if (tableTypeNames.isEmpty())
					{
						return null;
					}
					// An empty shopID saves straight to the local database. Otherwise isZongBu
					// chooses between recording upgrade rows locally and, when isNeedToUpg holds,
					// sending prices to the server.
					String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
					if ((shopID != null) && (!"".equals(shopID)))
					{
						if (GlobalFunctions.isZongBu(shopID))
						{
							// Builds a quoted, comma-separated list of distinct CaiPingID values.
							// A CaiPing appears once per unit row, so rows A, A, B give 'A','B'.
							String cpIDs = "";
							Set<String> idSet = new HashSet<String>();
							for (Object[] v : data)
							{
								String cpID = (String) v[0];
								if (idSet.contains(cpID))
								{
									continue;
								}
								idSet.add(cpID);
								if (cpIDs.equals(""))
								{
									cpIDs = String.format("'%s'", escapeSqlString(cpID));
								}
								else
								{
									cpIDs = String.format("%s,'%s'", cpIDs, escapeSqlString(cpID));
								}
							}
							String sql = "";
							if (!cpIDs.equals(""))
							{
								// PIDs are read before the delete because the rows are gone
								// afterwards. Each one is recorded with insForUpgForDel when
								// isNeedToUpg allows it. The local list named data here holds PIDs
								// and hides the field.
								sql = "SELECT mp.PID\n";
								sql += "FROM MN_CaiPinAndTableType mp\n";
								sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
								sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
								List<Integer> data = executeSqlRetList(sql);
								for (Integer pid : data)
								{
									String className = "MN_CaiPinAndTableType";
									if (GlobalFunctions.isNeedToUpg(className))
									{
										String classNameUpg = String.format("%sUpg", className);
										GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
									}
								}

								// The grid holds every unit and every ZuoTaiLeiXing for these IDs,
								// so deleting and then inserting the non-null cells replaces their
								// prices. A cleared cell leaves no row.
								sql = "DELETE MN_CaiPinAndTableType\n";
								sql += "FROM MN_CaiPinAndTableType mp\n";
								sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
								sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
								executeUpdateSql(sql);
							}

							String strTmp = "";

							// Builds one SELECT per non-null price cell, joined by UNION ALL, so a
							// single INSERT writes them all. For example, PID 7, type PID 3, unit
							// kg and price 12.50 give SELECT 7, 3, 'kg', 12.50.
							for (int row = 0; row < data.size(); row++)
							{
								Object[] v = data.get(row);
								Integer caiPid = (Integer) v[3 + tableTypeNames.size() + 1];
								String unit = (String) v[2];
								for (int idxMT = 0; idxMT < tableTypeNames.size(); ++idxMT)
								{
									Integer mtPid = (Integer) tableTypeNames.get(idxMT)[1];

									BigDecimal price = (BigDecimal) v[4 + idxMT];
									if (price != null)
									{
										if (strTmp.equals(""))
										{
											strTmp = String.format("SELECT %d, %d, '%s', %s\n", caiPid, mtPid, escapeSqlString(unit), price.toString());
										}
										else
										{
											strTmp = String.format("%s UNION ALL \n SELECT %d, %d, '%s', %s\n", strTmp, caiPid, mtPid, escapeSqlString(unit),
													price.toString());
										}
									}
								}
							}

							if (!strTmp.equals(""))
							{
								sql = "INSERT INTO MN_CaiPinAndTableType\n";
								sql += String.format("(Cai,TableType,Unit,Price)  \n %s", strTmp);
								// A false result throws, and done reports it as a failed save. The
								// delete above has already run by then.
								if (!executeUpdateSql(sql)) throw new RuntimeException(getMessage("BaoCunShiBai"));

								// New PIDs only exist after the insert, so they are read back here
								// and recorded with insForUpg.
								sql = "SELECT mp.PID\n";
								sql += "FROM MN_CaiPinAndTableType mp\n";
								sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
								sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
								List<Integer> data = executeSqlRetList(sql);
								for (Integer pid : data)
								{
									String className = "MN_CaiPinAndTableType";
									if (GlobalFunctions.isNeedToUpg(className))
									{
										String classNameUpg = String.format("%sUpg", className);
										GlobalFunctions.insForUpg(className, classNameUpg, pid);
									}
								}
							}
						}
						else
						{
							String className = "MN_CaiPinAndTableType";
							if (GlobalFunctions.isNeedToUpg(className))
							{
								String cpIDs = "";
								Set<String> idSet = new HashSet<String>();
								for (Object[] v : data)
								{
									String cpID = (String) v[0];
									if (idSet.contains(cpID))
									{
										continue;
									}
									idSet.add(cpID);
									if (cpIDs.equals(""))
									{
										cpIDs = String.format("'%s'", escapeSqlString(cpID));
									}
									else
									{
										cpIDs = String.format("%s,'%s'", cpIDs, escapeSqlString(cpID));
									}
								}
								String sql = "";
								if (!cpIDs.equals(""))
								{
									// Gets one entry per grid row, so a CaiPingID repeats once for
									// each of its units.
									JSONArray arrCpids = null;
									try
									{
										arrCpids = new JSONArray();
										for (Object[] v : data)
										{
											String cpID = (String) v[0];
											arrCpids.put(cpID);
										}
									}
									catch (Exception ep)
									{
										logger.error(StackTraceToString.getExceptionTrace(ep));
										arrCpids = null;
									}
									JSONArray arrDts = null;
									try
									{
										// Holds the same non-null cells as the SQL branches, as
										// objects with CPPID, MTPID, UNIT and PRICE.
										arrDts = new JSONArray();
										for (int row = 0; row < data.size(); row++)
										{
											Object[] v = data.get(row);
											Integer caiPid = (Integer) v[3 + tableTypeNames.size() + 1];
											String unit = (String) v[2];
											for (int idxMT = 0; idxMT < tableTypeNames.size(); ++idxMT)
											{
												Integer mtPid = (Integer) tableTypeNames.get(idxMT)[1];
												BigDecimal price = (BigDecimal) v[4 + idxMT];
												if (price != null)
												{
													JSONObject json = new JSONObject();
													json.put("CPPID", caiPid);
													json.put("MTPID", mtPid);
													json.put("UNIT", unit);
													json.put("PRICE", price);
													arrDts.put(json);
												}
											}
										}
									}
									catch (Exception ex)
									{
										logger.error(StackTraceToString.getExceptionTrace(ex));
										arrDts = null;
									}
									CardHttpClient client = new CardHttpClient();
									JSONObject json = new JSONObject();
									try
									{
										JSONArray jsonTb = arrDts;
										JSONArray jsonCp = arrCpids;

										
										// If building either array failed, a message is shown and
										// the save ends with the local rows untouched.
										if (jsonTb == null)
										{
											String strMsg = "操作出现异常！";
											JOptionPane.showMessageDialog(owner, strMsg);
											return null;
										}
										if (jsonCp == null)
										{
											String strMsg = "操作出现异常！";
											JOptionPane.showMessageDialog(owner, strMsg);
											return null;
										}
										// The request carries the shop, the price rows, the
										// CaiPing IDs and the target table name. The server's
										// reply decides whether local rows change.
										json.put("Cmd", "FDTJCPFTDJ");
										json.put("ShopID", shopID);
										json.put("Tbs", jsonTb);
										json.put("Cps", jsonCp);
										json.put("TblName", className);

										String entityBody = json.toString();
										String rpCode = "";
										JSONObject resposeJson = null;
										HttpResponse response = client.makeRequest(entityBody);
										StatusLine status = response.getStatusLine();
										// A non-200 status says the server failed; an empty body ends
										// the save without a message. Local rows stay as they were.
										if (status.getStatusCode() != HttpStatus.SC_OK)
										{
											JOptionPane.showMessageDialog(owner, "服务端连接失败，请检查网络连接！谢谢");
											return null;
										}
										org.apache.http.HttpEntity responseEntity = response.getEntity();
										if (responseEntity == null)
											return null;
										BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
										String responseBody = EntityUtils.toString(entity);
										resposeJson = new JSONObject(responseBody);
										rpCode = resposeJson.getString("Code");
										if (resposeJson == null)
											return null;
										
										// Code 1 means the server stored the prices. Local rows
										// for the IDs are deleted and rebuilt from the CpACds
										// list, each with its server PID through IDENTITY_INSERT,
										// so local and server PIDs match.
										if("1".equals(rpCode))
										{								
											sql = "DELETE MN_CaiPinAndTableType\n";
											sql += "FROM MN_CaiPinAndTableType mp\n";
											sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
											sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
											executeUpdateSql(sql);
											
											String strTmp = "";											
											JSONObject bills = resposeJson.getJSONObject("Bills");
											JSONArray arrs = bills.getJSONArray("CpACds");
											for (int i = 0; i < arrs.length(); i++)
											{
												JSONObject CpACds = arrs.getJSONObject(i);
												Integer pid  = CpACds.getInt("PID");
												Integer caiPid = CpACds.getInt("CPPID");
												Integer mtPid = CpACds.getInt("MTPID");
												String strUnit = CpACds.getString("UNIT");
												Double price = CpACds.getDouble("PRICE");		
												strTmp = strTmp + "SET IDENTITY_INSERT [MN_CaiPinAndTableType] ON \n";
												strTmp = strTmp + "INSERT INTO MN_CaiPinAndTableType\n";
												strTmp = strTmp + "(PID,Cai,TableType,Unit,Price)  \n";
												// %f writes the price with six decimals; for
												// example, 12.5 becomes 12.500000.
												strTmp = strTmp + String.format("VALUES(%d,%d,%d,'%s',%f)  \n", pid,caiPid,mtPid,escapeSqlString(strUnit),price);
												strTmp = strTmp + "SET IDENTITY_INSERT [MN_CaiPinAndTableType] OFF; \n";
												// Statements run when i is a multiple of 50: i = 0
												// runs alone, rows 1 to 50 run at i = 50, and so on.
												// Whatever is left runs after the loop.
												if(i%50==0)
												{
													executeUpdateSql(strTmp);
													strTmp="";
												}
												
											}
											
											if (!strTmp.equals(""))
											{
												executeUpdateSql(strTmp);
											}	
											
										}
										else if("0".equals(rpCode))
										{											
											// Code 0 shows the server's Detail text. Any other
											// code leaves local rows unchanged.
											JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
										}
									}
									catch (Exception e)
									{
										// Errors are caught here, so done sees a normal finish.
										// The user gets only this message, not the save-failure
										// report.
										logger.error(StackTraceToString.getExceptionTrace(e));
										String strMsg = "服务端连接失败，请检查网络连接！谢谢";
										JOptionPane.showMessageDialog(owner, strMsg);
									}									
								}

							}
							else
							{
								// A non-ZongBu shop without upgrade records writes locally, the
								// same way the empty-shopID branch does.
								String cpIDs = "";
								Set<String> idSet = new HashSet<String>();
								for (Object[] v : data)
								{
									String cpID = (String) v[0];
									if (idSet.contains(cpID))
									{
										continue;
									}
									idSet.add(cpID);
									if (cpIDs.equals(""))
									{
										cpIDs = String.format("'%s'", escapeSqlString(cpID));
									}
									else
									{
										cpIDs = String.format("%s,'%s'", cpIDs, escapeSqlString(cpID));
									}
								}
								String sql = "";
								if (!cpIDs.equals(""))
								{
									sql = "DELETE MN_CaiPinAndTableType\n";
									sql += "FROM MN_CaiPinAndTableType mp\n";
									sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
									sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
									executeUpdateSql(sql);
								}
								String strTmp = "";

								for (int row = 0; row < data.size(); row++)
								{
									Object[] v = data.get(row);
									Integer caiPid = (Integer) v[3 + tableTypeNames.size() + 1];
									String unit = (String) v[2];
									for (int idxMT = 0; idxMT < tableTypeNames.size(); ++idxMT)
									{
										Integer mtPid = (Integer) tableTypeNames.get(idxMT)[1];

										BigDecimal price = (BigDecimal) v[4 + idxMT];
										if (price != null)
										{
											if (strTmp.equals(""))
											{
												strTmp = String.format("SELECT %d, %d, '%s', %s\n", caiPid, mtPid, escapeSqlString(unit), price.toString());
											}
											else
											{
												strTmp = String.format("%s UNION ALL \n SELECT %d, %d, '%s', %s\n", strTmp, caiPid, mtPid, escapeSqlString(unit),
														price.toString());
											}
										}
									}
								}

								if (!strTmp.equals(""))
								{
									sql = "INSERT INTO MN_CaiPinAndTableType\n";
									sql += String.format("(Cai,TableType,Unit,Price)  \n %s", strTmp);
									if (!executeUpdateSql(sql)) throw new RuntimeException(getMessage("BaoCunShiBai"));
								}
							}
						}
					}
					else
					{
						// With no shopID, the prices go straight to the local table by delete then
						// insert.
						String cpIDs = "";
						Set<String> idSet = new HashSet<String>();
						for (Object[] v : data)
						{
							String cpID = (String) v[0];
							if (idSet.contains(cpID))
							{
								continue;
							}
							idSet.add(cpID);
							if (cpIDs.equals(""))
							{
								cpIDs = String.format("'%s'", escapeSqlString(cpID));
							}
							else
							{
								cpIDs = String.format("%s,'%s'", cpIDs, escapeSqlString(cpID));
							}
						}
						String sql = "";
						if (!cpIDs.equals(""))
						{
							sql = "DELETE MN_CaiPinAndTableType\n";
							sql += "FROM MN_CaiPinAndTableType mp\n";
							sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
							sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
							executeUpdateSql(sql);
						}

						String strTmp = "";

						for (int row = 0; row < data.size(); row++)
						{
							Object[] v = data.get(row);
							Integer caiPid = (Integer) v[3 + tableTypeNames.size() + 1];
							String unit = (String) v[2];
							for (int idxMT = 0; idxMT < tableTypeNames.size(); ++idxMT)
							{
								Integer mtPid = (Integer) tableTypeNames.get(idxMT)[1];

								BigDecimal price = (BigDecimal) v[4 + idxMT];
								if (price != null)
								{
									if (strTmp.equals(""))
									{
										strTmp = String.format("SELECT %d, %d, '%s', %s\n", caiPid, mtPid, escapeSqlString(unit), price.toString());
									}
									else
									{
										strTmp = String.format("%s UNION ALL \n SELECT %d, %d, '%s', %s\n", strTmp, caiPid, mtPid, escapeSqlString(unit),
												price.toString());
									}
								}
							}
						}

						if (!strTmp.equals(""))
						{
							sql = "INSERT INTO MN_CaiPinAndTableType\n";
							sql += String.format("(Cai,TableType,Unit,Price)  \n %s", strTmp);
							if (!executeUpdateSql(sql)) throw new RuntimeException(getMessage("BaoCunShiBai"));
						}
					}

					return null;
				}

				@Override
				protected void done()
				{
					// The table is reloaded whether the save succeeded or not. This shows the
					// stored state and resets the buttons. A failed write says the save failed.
					showWorkerFailure(this, getMessage("BaoCunShiBai"));
					reflashTablePanel();
				}
			};
			sw.execute();
		}
	}

	/**
	 * Edits live only in data, so reloading from the database discards them.
	 */
	private class CancelAction extends AbstractAction
	{
		public CancelAction()
		{
			super(getMessage("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			reflashTablePanel();
		}
	}

	/**
	 * Reloads the table only. The tree keeps its nodes and selection.
	 */
	private class ReflashAction extends AbstractAction
	{
		public ReflashAction()
		{
			super(getMessage("Reflash"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			reflashTablePanel();
		}
	}

	/**
	 * Removes every stored price for all CaiPing IDs currently in the grid, so the active filter
	 * sets how much is cleared.
	 */
	private class ClearAction extends AbstractAction
	{
		public ClearAction()
		{
			super(getMessage("Clear"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			int ret = JOptionPane.showConfirmDialog(owner, getMessage("DspCaiPingDlg.rmvTips"), getMessage("Warning"),
					JOptionPane.YES_NO_OPTION);

			if (ret != JOptionPane.YES_OPTION)
			{
				return;
			}

			// Switched off for the same reason as in save. The reload in done restores the
			// buttons.
			btnSave.setEnabled(false);
			btnCancel.setEnabled(false);
			SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>()
			{
				@Override
				protected Void doInBackground() throws Exception
				{
					// Without any ZuoTaiLeiXing the clear does nothing, matching save.
					if (tableTypeNames.isEmpty())
					{
						return null;
					}

					String cpIDs = "";
					Set<String> idSet = new HashSet<String>();
					for (Object[] v : data)
					{
						String cpID = (String) v[0];
						if (idSet.contains(cpID))
						{
							continue;
						}
						idSet.add(cpID);
						if (cpIDs.equals(""))
						{
							cpIDs = String.format("'%s'", escapeSqlString(cpID));
						}
						else
						{
							cpIDs = String.format("%s,'%s'", cpIDs, escapeSqlString(cpID));
						}
					}
					String sql = "";
					if (!cpIDs.equals(""))
					{
						// Uses the same branches as save. An empty shopID and non-upgrade shops
						// delete locally; ZongBu records each PID before the delete; an upgrade
						// shop deletes locally only after the server answers code 1.
						String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
						if ((shopID != null) && (!"".equals(shopID)))
						{
							if (GlobalFunctions.isZongBu(shopID))
							{
								sql = "SELECT mp.PID\n";
								sql += "FROM MN_CaiPinAndTableType mp\n";
								sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
								sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
								List<Integer> data = executeSqlRetList(sql);
								for (Integer pid : data)
								{
									String className = "MN_CaiPinAndTableType";
									if (GlobalFunctions.isNeedToUpg(className))
									{
										String classNameUpg = String.format("%sUpg", className);
										GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
									}
								}
								sql = "DELETE MN_CaiPinAndTableType\n";
								sql += "FROM MN_CaiPinAndTableType mp\n";
								sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
								sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
								executeUpdateSql(sql);
							}
							else
							{
								String className = "MN_CaiPinAndTableType";
								if (GlobalFunctions.isNeedToUpg(className))
								{
									// Sends every grid row's CaiPingID, repeats included.
									JSONArray arrs = new JSONArray();
									for (Object[] v : data)
									{
										String cpID = (String) v[0];
										arrs.put(cpID);
									}
									CardHttpClient client = new CardHttpClient();
									JSONObject json = new JSONObject();
									try
									{
										json.put("Cmd", "FDQQSCCPFTDJBYCPIDS");
										json.put("ShopID", shopID);
										json.put("CPids", arrs);
										json.put("TblName", className);

										String entityBody = json.toString();
										String rpCode = "";
										JSONObject resposeJson = null;
										HttpResponse response = client.makeRequest(entityBody);
										StatusLine status = response.getStatusLine();
										if (status.getStatusCode() != HttpStatus.SC_OK)
										{
											JOptionPane.showMessageDialog(owner, "服务端连接失败，请检查网络连接！谢谢");
											return null;
										}
										org.apache.http.HttpEntity responseEntity = response.getEntity();
										if (responseEntity == null)
											return null;
										BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
										String responseBody = EntityUtils.toString(entity);
										resposeJson = new JSONObject(responseBody);
										rpCode = resposeJson.getString("Code");
										if (resposeJson == null)
											return null;

										if ("1".equals(rpCode))
										{
											sql = "DELETE MN_CaiPinAndTableType\n";
											sql += "FROM MN_CaiPinAndTableType mp\n";
											sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
											sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
											executeUpdateSql(sql);
										}
										else if ("0".equals(rpCode))
										{
											JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
										}
									}
									catch (Exception e)
									{
										logger.error(StackTraceToString.getExceptionTrace(e));
										String strMsg = "服务端连接失败，请检查网络连接！谢谢";
										JOptionPane.showMessageDialog(owner, strMsg);
									}
								}
								else
								{
									sql = "DELETE MN_CaiPinAndTableType\n";
									sql += "FROM MN_CaiPinAndTableType mp\n";
									sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
									sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
									executeUpdateSql(sql);
								}
							}
						}
						else
						{
							sql = "DELETE MN_CaiPinAndTableType\n";
							sql += "FROM MN_CaiPinAndTableType mp\n";
							sql += "INNER JOIN CaiPing cp ON cp.Pid = mp.Cai\n";
							sql += String.format("WHERE cp.CaiPingID IN (%s)", cpIDs);
							executeUpdateSql(sql);
						}
					}
					return null;
				}

				@Override
				protected void done()
				{
					// Reloads so the grid shows the emptied price cells.
					reflashTablePanel();
				}
			};
			sw.execute();
		}
	}

	private JButton btnSave;
	private JButton btnCancel;
	private JButton btnClean;
	private JButton btnReflash;
}
