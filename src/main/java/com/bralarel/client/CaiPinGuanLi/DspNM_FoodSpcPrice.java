/*
 * Edits the per-food special prices that belong to the NM_FoodSpcPrice record selected in the
 * inherited bean table, storing each price as a row of NM_FoodSpcPriceItem. reflash starts a chain
 * of SwingWorkers: rebulidFoodTable loads meal periods, table types and member types and builds
 * the columns and grouped header, then reflashFoodTypePanel builds the category tree, and that
 * ends by calling reflashFoodPanel, which queries the food rows. Column names, the three type
 * lists, foodData and the editable-column indexes are shared fields, and they are replaced only in
 * done() on the event thread. Each edit of a special-price cell is written to the database at once
 * by a delete followed by an insert.
 */
package com.bralarel.client.CaiPinGuanLi;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.KeHuGuanLi.GroupHeaderTable.ColumnGroup;
import com.bralarel.client.KeHuGuanLi.GroupHeaderTable.GroupableTableHeader;
import com.bralarel.client.KeHuGuanLi.GroupHeaderTable.GroupableTableHeaderUI;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.beans.NM_FoodSpcPrice;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;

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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class DspNM_FoodSpcPrice extends DspBeanBaseDlg
{
	/**
	 * Quick-search text; every document change reloads the food rows.
	 */
	private TextFieldEx					tfIDOrName;
	private CommonTable					foodTable;
	/**
	 * Created anew by each rebuild, because the column count depends on how many meal periods,
	 * table types and member types exist.
	 */
	private FoodTableModel				foodTableModel;

	@Override
	protected Dimension getOwnerDialogSize()
	{
		return CommonFunc.getScreenMaxValidSize();
	}

	@Override
	protected JPanel createTablePanel()
	{
		// The inherited record table is fixed at 150 pixels high across the top, with the category
		// tree on the left and the food grid filling the rest.
		JPanel panel = super.createTablePanel();
		fixSize(panel, new Dimension(0, 150));

		JPanel gPanel = new JPanel(new BorderLayout());
		gPanel.add(panel, BorderLayout.NORTH);
		gPanel.add(crtFoodTypePanel(), BorderLayout.WEST);
		gPanel.add(crtFoodPanel(), BorderLayout.CENTER);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Skips the intermediate events of a mouse drag so that one selection change runs
				// only one query.
				if (e.getValueIsAdjusting()) return;
				// A different selected record means different special prices, so the rows are
				// queried again.
				reflashFoodPanel();
			}
		});

		return gPanel;
	}

	@Override
	public void reflash()
	{
		// The rebuild runs after the base refresh, and in turn it rebuilds the tree and reloads
		// the food rows.
		super.reflash();
		rebulidFoodTable();
	}

	@Override
	public String getQXKey()
	{
		return "caiPingGianLi";
	}

	private void reflashFoodTypePanel()
	{
		new SwingWorker<Void, Void>()
		{
			List<Object[]> typeInfo;

			@Override
			protected Void doInBackground() throws Exception
			{
				String sql = "";
				sql += "SELECT dl.PID AS dlPid,\n";
				sql += "\t\tdl.CaiPingDaiLeiID AS dlID,\n";
				sql += "\t\tdl.CaiPingDaiLeiName AS dlName,\n";
				sql += "\t\txl.PID AS xlPID,\n";
				sql += "\t\txl.CaiPingXiaoLeiID AS xlID,\n";
				sql += "\t\txl.CaiPingXiaoLeiName AS xlName\n";
				sql += "FROM CaiPingXiaoLei xl\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				sql += "ORDER BY dl.CaiPingDaiLeiID ASC ,xl.CaiPingXiaoLeiID ASC\n";

				// Each row holds the super-type PID, ID and name followed by the sub-type PID, ID
				// and name; done() casts them in that order.
				typeInfo = executeSqlRetList(sql);

				return null;
			}

			@Override
			protected void done()
			{
				DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(getMessage("MemberPriceSetting.cplb"));
				// Keyed by super-type PID, so each super type gets one node however many sub types
				// it has. Because the query sorts by super-type ID, each node's sub types arrive
				// together and in order.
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

				// A new tree replaces the old one on every load, so the listeners below are
				// attached to the new tree only.
				foodTypeTree = new JTree(rootNode);
				foodTreePanel.removeAll();
				foodTreePanel.setLayout(new BorderLayout());
				foodTreePanel.add(new JScrollPane(foodTypeTree), BorderLayout.CENTER);
				// Forces the panel to repaint and lay out again with the new scroll pane.
				foodTreePanel.updateUI();

				foodTypeTree.addMouseListener(new MouseAdapter()
				{
					@Override
					public void mouseReleased(MouseEvent e)
					{
						// Right-click selects the node under the pointer. A click on empty space
						// selects row 0, the root, which drops the category filter.
						if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
						{
							TreePath path = foodTypeTree.getPathForLocation(e.getX(), e.getY());
							if (path == null)
							{
								foodTypeTree.setSelectionInterval(0, 0);
							} else
							{
								foodTypeTree.setSelectionPath(path);
							}
						}
					}
				});

				foodTypeTree.addTreeSelectionListener(new TreeSelectionListener()
				{
					@Override
					public void valueChanged(TreeSelectionEvent e)
					{
						// Clearing the search text fires the document listener, which calls
						// reflashFoodPanel. Refreshing here as well would query twice.
						if (!tfIDOrName.getText().equals(""))
						{
							tfIDOrName.setText("");
						} else
						{
							reflashFoodPanel();
						}
					}
				});

				// Loads the rows once the tree exists, since reflashFoodPanel reads the tree's
				// selection.
				reflashFoodPanel();
			}

		}.execute();
	}

	/**
	 * Header texts: three text columns, then the special-price block, then an equal original-price
	 * block.
	 */
	private List<String> foodColNames = new Vector<String>();
	/**
	 * One Object[] per food and unit, in the column order of the query in reflashFoodPanel, plus
	 * one hidden trailing element, the food PID.
	 */
	private List<Object[]> foodData = new Vector<Object[]>();
	/**
	 * Rows of [PID, name] for meal periods, in serving-time order; their positions fix the
	 * matching special-price column positions.
	 */
	private List<Object[]> canDuans = new Vector<Object[]>();
	private List<Object[]> memberTyps = new Vector<Object[]>();
	private List<Object[]> tblTypes = new Vector<Object[]>();
	/**
	 * Model index of the flat special-price column, which has no meal period, table type or member
	 * type. It is always 3.
	 */
	private Integer tjcjIdx;
	/**
	 * Model indexes of the editable special-price columns per meal period, per table type and per
	 * member type. isCellEditable and setValueAt use them to route edits.
	 */
	private Set<Integer> tjcdIdx = new HashSet<Integer>();
	private Set<Integer> tjztIdx = new HashSet<Integer>();
	private Set<Integer> tjhyIdx = new HashSet<Integer>();

	private void rebulidFoodTable()
	{
		new SwingWorker<Void, Void>()
		{
			// Results are gathered in temporaries and moved to the fields only in done(), so the
			// event thread never sees a half-built list.
			private List<String> colNamesTmp = new Vector<String>();
			private List<Object[]> canDuansTmp = new Vector<Object[]>();
			private List<Object[]> memberTypsTmp = new Vector<Object[]>();
			private List<Object[]> tblTypesTmp = new Vector<Object[]>();

			@Override
			protected Void doInBackground() throws Exception
			{
				try
				{
					String sql = "";
					sql += "SELECT PID\n";
					sql += "       ,YongCanShiDuanName\n";
					sql += "FROM YongCanShiDuan\n";
					sql += "ORDER BY KuaiChiShiJian ASC\n";
					canDuansTmp = executeSqlRetList(sql);

					// 房台類型定義
					sql = "SELECT PID\n";
					sql += "       ,ZuoTaiLeiXingName\n";
					sql += "FROM ZuoTaiLeiXing\n";
					sql += "ORDER BY ZuoTaiLeiXingID ASC\n";
					tblTypesTmp = executeSqlRetList(sql);

					// 顧客類型
					sql = "SELECT PID\n";
					sql += "       ,Name\n";
					sql += "FROM Crm_member_type\n";
					sql += "ORDER BY ID ASC\n";
					memberTypsTmp = executeSqlRetList(sql);

					colNamesTmp.add(getMessage("CaiPinXiaoShouMingXi.caiHao"));
					colNamesTmp.add(getMessage("CaiPinXiaoShouMingXi.caiMing"));
					colNamesTmp.add(getMessage("CaiPinXiaoShouMingXi.danWei"));
					colNamesTmp.add(getMessage("DspNM_FoodSpcPrice.changjia"));
					// The names are added twice in the same order, once for the special-price
					// block and once for the original-price block. Example: with 2 meal periods, 1
					// table type and 3 member types there are 3 + 2 × (1 + 2 + 1 + 3) = 17
					// columns.
					for (Object[] v : canDuansTmp)
					{
						String name = (String) v[1];
						colNamesTmp.add(name);
					}
					for (Object[] v : tblTypesTmp)
					{
						String name = (String) v[1];
						colNamesTmp.add(name);
					}
					for (Object[] v : memberTypsTmp)
					{
						String name = (String) v[1];
						colNamesTmp.add(name);
					}
					colNamesTmp.add(getMessage("DspNM_FoodSpcPrice.changjia"));
					for (Object[] v : canDuansTmp)
					{
						String name = (String) v[1];
						colNamesTmp.add(name);
					}
					for (Object[] v : tblTypesTmp)
					{
						String name = (String) v[1];
						colNamesTmp.add(name);
					}
					for (Object[] v : memberTypsTmp)
					{
						String name = (String) v[1];
						colNamesTmp.add(name);
					}
				} catch (Exception e)
				{
					// On failure the error is only logged, and done() still installs whatever the
					// temporaries hold.
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done()
			{
				foodColNames = colNamesTmp;
				canDuans = canDuansTmp;
				memberTyps = memberTypsTmp;
				tblTypes = tblTypesTmp;
				// The index sets are cleared here and refilled by the grouping code below, so
				// indexes from an earlier layout do not remain.
				tjcdIdx.clear();
				tjztIdx.clear();
				tjhyIdx.clear();

				foodTableModel = new FoodTableModel();
				foodTable = new CommonTable(foodTableModel)
				{
					@Override
					protected JTableHeader createDefaultTableHeader()
					{
						return new GroupableTableHeader(columnModel);
					}

					@Override
					public TableCellRenderer getCellRenderer(int row, int column)
					{
						// The default renderer instance is shared by many cells, so its background
						// has to be set on every call. Non-editable cells get light gray and
						// editable ones get white.
						TableCellRenderer superRenderer = super.getCellRenderer(row, column);
						if (superRenderer instanceof DefaultTableCellRenderer)
						{
							DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
							if (!foodTableModel.isCellEditable(row, column))
							{
								renderer.setBackground(Color.LIGHT_GRAY);
							} else
							{
								renderer.setBackground(Color.white);
							}
							return renderer;
						}
						return superRenderer;
					}

				};

				foodTable.setRowSelectionAllowed(false);
				foodTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

				TableColumnModel cm = foodTable.getColumnModel();
				// pos tracks the model index of the last grouped column. It starts at the last
				// text column, 2, so the first increment lands on the flat special-price column,
				// 3.
				int pos = 2;
				GroupableTableHeader header = (GroupableTableHeader) foodTable.getTableHeader();

				ColumnGroup g_teJia = new ColumnGroup(getMessage("DspNM_FoodSpcPrice.tejia"));
				header.addColumnGroup(g_teJia);

				ColumnGroup g_yanJia = new ColumnGroup(getMessage("DspNM_FoodSpcPrice.yuanjia"));
				header.addColumnGroup(g_yanJia);

				pos++;
				g_teJia.add(cm.getColumn(pos));
				tjcjIdx = pos;

				// A subgroup is created only when its type list is non-empty. An empty subgroup
				// would show a header with no columns under it.
				if (!canDuansTmp.isEmpty())
				{
					ColumnGroup g_name = new ColumnGroup(getMessage("DspNM_FoodSpcPrice.canduanjia"));
					for (int i = 0; i < canDuansTmp.size(); i++)
					{
						// Continuing the example of 2 meal periods, 1 table type and 3 member
						// types: meal periods take 4–5, the table type takes 6 and member types
						// take 7–9. Those are the editable indexes.
						pos++;
						tjcdIdx.add(pos);
						g_name.add(cm.getColumn(pos));
					}
					g_teJia.add(g_name);
				}
				if (!tblTypesTmp.isEmpty())
				{
					ColumnGroup g_name = new ColumnGroup(getMessage("DspNM_FoodSpcPrice.fangtaijia"));
					for (int i = 0; i < tblTypesTmp.size(); i++)
					{
						pos++;
						tjztIdx.add(pos);
						g_name.add(cm.getColumn(pos));
					}
					g_teJia.add(g_name);
				}

				if (!memberTypsTmp.isEmpty())
				{
					ColumnGroup g_name = new ColumnGroup(getMessage("DspNM_FoodSpcPrice.huiyuanjia"));
					for (int i = 0; i < memberTypsTmp.size(); i++)
					{
						pos++;
						tjhyIdx.add(pos);
						g_name.add(cm.getColumn(pos));
					}
					g_teJia.add(g_name);
				}

				// The original-price block repeats the same layout (10, then 11–12, 13 and 14–16
				// in the example), but its indexes are not recorded, so those cells stay
				// read-only.
				pos++;
				g_yanJia.add(cm.getColumn(pos));
				if (!canDuansTmp.isEmpty())
				{
					ColumnGroup g_name = new ColumnGroup(getMessage("DspNM_FoodSpcPrice.canduanjia"));
					for (int i = 0; i < canDuansTmp.size(); i++)
					{
						pos++;
						g_name.add(cm.getColumn(pos));
					}
					g_yanJia.add(g_name);
				}

				if (!tblTypesTmp.isEmpty())
				{
					ColumnGroup g_name = new ColumnGroup(getMessage("DspNM_FoodSpcPrice.fangtaijia"));
					for (int i = 0; i < tblTypesTmp.size(); i++)
					{
						pos++;
						g_name.add(cm.getColumn(pos));
					}
					g_yanJia.add(g_name);
				}

				if (!memberTypsTmp.isEmpty())
				{
					ColumnGroup g_name = new ColumnGroup(getMessage("DspNM_FoodSpcPrice.huiyuanjia"));
					for (int i = 0; i < memberTypsTmp.size(); i++)
					{
						pos++;
						g_name.add(cm.getColumn(pos));
					}
					g_yanJia.add(g_name);
				}

				// Food code gets 60 pixels and name 150; every price column, and also the unit
				// column, gets 50. Auto-resize is off, so these widths hold and the grid scrolls
				// sideways.
				for (int i = 0; i < cm.getColumnCount(); i++)
				{
					if (i == 0)
					{
						cm.getColumn(i).setPreferredWidth(60);
					} else if (i == 1)
					{
						cm.getColumn(i).setPreferredWidth(150);
					} else
					{
						cm.getColumn(i).setPreferredWidth(50);
					}
				}

				// 设置表头UI
				foodTable.getTableHeader().setUI(new GroupableTableHeaderUI());

				// 表格添加到面板
				foodTablePanel.setLayout(new BorderLayout());
				foodTablePanel.removeAll();
				foodTablePanel.add(new JScrollPane(foodTable), BorderLayout.CENTER);

				foodTablePanel.updateUI();

				// The tree is built only after the columns exist, and its completion triggers the
				// first row query.
				reflashFoodTypePanel();
			}

		}.execute();
	}

	private void reflashFoodPanel()
	{
		// Snapshots the type lists on the event thread, so the query's columns stay fixed even if
		// a rebuild replaces the fields while the worker runs.
		List<Object[]> canDuansTmp = new Vector<Object[]>();
		canDuansTmp.addAll(canDuans);
		List<Object[]> memberTypsTmp = new Vector<Object[]>();
		memberTypsTmp.addAll(memberTyps);
		List<Object[]> tblTypesTmp = new Vector<Object[]>();
		tblTypesTmp.addAll(tblTypes);

		String strTmp = "";
		// A selected super type filters on dl.PID and a sub type filters on xl.PID. The root, or
		// no selection, adds no filter.
		Object node = foodTypeTree.getLastSelectedPathComponent();
		if (node instanceof FoodSuperTypeNode)
		{
			final FoodSuperTypeNode stNode = (FoodSuperTypeNode) node;
			strTmp = String.format("     AND dl.PID = %d\n", stNode.pid);
		} else if (node instanceof FoodtypeNode)
		{
			final FoodtypeNode tNode = (FoodtypeNode) node;
			strTmp = String.format("     AND xl.PID = %d\n", tNode.pid);
		}
		final String foodType = strTmp;

		NM_FoodSpcPrice foodSpcPrice = (NM_FoodSpcPrice) getSelectedInstance();
		// With no selected record the special-price join filters on Type -1.
		Integer foodSpcPricePid = -1;
		if (foodSpcPrice != null)
		{
			foodSpcPricePid = foodSpcPrice.getPID();
		}
		// This condition goes into the LEFT JOIN's ON clause rather than WHERE. That way foods
		// without special prices in this record still appear, with null special-price cells.
		final String spcPriceSql = String.format("     AND tj.Type = %d\n", foodSpcPricePid);
		final String foodName = tfIDOrName.getText();

		new SwingWorker<Void, Void>()
		{
			List<Object[]> dataTmp;

			@Override
			protected Void doInBackground() throws Exception
			{
				try
				{
					String sql = "";
					sql += "SELECT cp.CaiPingID\n";
					sql += "       ,cp.CaiPingName\n";
					sql += "       ,cp.Unit \n";

					sql += "       --\u7279\u4ef7\n";
					// MAX over CASE pivots the item rows of one food and unit into one column per
					// type. ELSE NULL keeps a cell empty when no special price exists, so empty
					// and zero stay distinct.
					sql += "       ,MAX(CASE WHEN tj.CanDuan IS NULL AND tj.MemberType IS NULL AND tj.RoomType IS NULL THEN tj.Price ELSE NULL END) tjcj\n";
					for (Object[] v : canDuansTmp)
					{
						Integer pid = (Integer) v[0];
						sql += String.format("       ,MAX(CASE WHEN tj.CanDuan = %d THEN tj.Price ELSE NULL END) tjcd%d\n", pid, pid);
					}
					for (Object[] v : tblTypesTmp)
					{
						Integer pid = (Integer) v[0];
						sql += String.format("       ,MAX(CASE WHEN tj.RoomType = %d THEN tj.Price ELSE NULL END) tjft%d\n", pid, pid);
					}
					for (Object[] v : memberTypsTmp)
					{
						Integer pid = (Integer) v[0];
						sql += String.format("       ,MAX(CASE WHEN tj.MemberType = %d THEN tj.Price ELSE NULL END) tjhy%d\n", pid, pid);
					}

					sql += "       --\u539f\u4ef7\n";
					sql += "       ,cp.JiaGe\n";
					for (Object[] v : canDuansTmp)
					{
						Integer pid = (Integer) v[0];
						// The original-price columns use ELSE 0 instead, so a missing per-type
						// price shows as 0. ISNULL prefers OldPrice over Price.
						sql += String.format("       ,MAX(CASE WHEN cdjg.CanDuan = %d THEN ISNULL(cdjg.OldPrice,cdjg.Price) ELSE 0 END) cd%d\n", pid, pid);
					}
					for (Object[] v : tblTypesTmp)
					{
						Integer pid = (Integer) v[0];
						sql += String.format("       ,MAX(CASE WHEN ftjg.TableType = %d THEN ISNULL(ftjg.OldPrice,ftjg.Price) ELSE 0 END) ft%d\n", pid, pid);
					}
					for (Object[] v : memberTypsTmp)
					{
						Integer pid = (Integer) v[0];
						sql += String.format("       ,MAX(CASE WHEN hyjg.MemberType = %d THEN ISNULL(hyjg.OldPrice,hyjg.Price) ELSE 0 END) hy%d\n", pid, pid);
					}

					// The food PID is selected last, which makes it the last element of each row.
					// setValueAt reads it from there, and it is never shown because the column
					// count comes from foodColNames.
					sql += "       ,cp.PID\n";
					// The union gives one row for the default unit of each food plus one row per
					// extra unit in CPDanWeiJiaGe. All price joins match on unit, so each unit is
					// priced separately.
					sql += "FROM (SELECT PID\n";
					sql += "             ,CaiPingID\n";
					sql += "             ,CaiPingName\n";
					sql += "             ,MoRenDanWei Unit\n";
					sql += "             ,ISNULL(OldJiaGe, JiaGe) JiaGe\n";
					sql += "             ,XiaoLei\n";
					sql += "             ,NULL dwjgPid\n";
					sql += "             ,PingYing\n";
					sql += "      FROM CaiPing \n";
					sql += "      UNION \n";
					sql += "      SELECT cp.PID\n";
					sql += "             ,cp.CaiPingID\n";
					sql += "             ,cp.CaiPingName\n";
					sql += "             ,cpdwjg.DanWeiMing Unit\n";
					sql += "             ,ISNULL(cpdwjg.OldJiaGe, cpdwjg.JiaGe) JiaGe\n";
					sql += "             ,cp.XiaoLei\n";
					sql += "             ,cpdwjg.PID dwjgPid\n";
					sql += "             ,cp.PingYing\n";
					sql += "      FROM CaiPing cp\n";
					sql += "      INNER JOIN  CPDanWeiJiaGe cpdwjg ON cpdwjg.CaiP = cp.PID) cp\n";
					sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
					sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
					sql += "LEFT JOIN MN_CaiPinAndCanDuan cdjg ON cdjg.Cai = cp.PID AND cdjg.Unit = cp.Unit\n";
					sql += "LEFT JOIN MN_CaiPinAndMember hyjg ON hyjg.Cai = cp.PID AND hyjg.Unit = cp.Unit\n";
					sql += "LEFT JOIN MN_CaiPinAndTableType ftjg ON ftjg.Cai = cp.PID AND ftjg.Unit = cp.Unit\n";
					sql += String.format("LEFT JOIN NM_FoodSpcPriceItem tj ON tj.Cai = cp.PID AND tj.Unit = cp.Unit %s\n", spcPriceSql);
					sql += "WHERE cp.CaiPingID IS NOT NULL\n";
					sql += foodType;
					if (!FunctionItemBase.isNull(foodName))
					{
						// escape single quotes in the search text
						String escapedName = foodName.replace("'", "''");
						// In format, %% yields a literal %, so the text is matched anywhere in the
						// name or in PingYing. Example: "ab" becomes LIKE '%ab%'.
						sql += String.format("      AND (cp.CaiPingName LIKE '%%%s%%' OR cp.PingYing LIKE '%%%s%%')\n", escapedName, escapedName);
					}
					sql += "GROUP BY cp.CaiPingID\n";
					sql += "         ,cp.CaiPingName\n";
					sql += "         ,cp.Unit\n";
					sql += "         ,cp.JiaGe \n";
					sql += "         ,cp.PID\n";
					sql += "         ,cp.PingYing\n";
					sql += "ORDER BY cp.CaiPingID ASC\n";
					dataTmp = executeSqlRetList(sql);
				} catch (Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
					// An empty result on failure keeps the table usable, so done() does not
					// install a null list.
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}

			@Override
			protected void done()
			{
				foodData = dataTmp;
				// A data change keeps the column structure, and the model was already built for
				// the current columns.
				foodTableModel.fireTableDataChanged();
			}

		}.execute();
	}

	private static String escapeSqlLiteral(String value)
	{
		// Doubles single quotes, so O'X becomes O''X inside a quoted literal. Null is returned
		// unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	private JTree foodTypeTree;
	private JPanel foodTreePanel;

	private JPanel crtFoodTypePanel()
	{
		foodTreePanel = new JPanel();
		// Fixed at 150 pixels wide. It stays empty until reflashFoodTypePanel puts the tree in it.
		fixSize(foodTreePanel, new Dimension(150, 0));

		return foodTreePanel;
	}

	/**
	 * Builds the strip above the grid: the clear button, the blue search label and the search
	 * field, with glue pushing them to the left.
	 */
	private JPanel createFoodBtnPanel()
	{
		JButton btnClean = new JButton(new ClearAction());
		btnClean.setIcon(createImageIcon("16-16/delete2.png"));

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		JPanel panelForSearch = new JPanel();
		panelForSearch.setLayout(new BoxLayout(panelForSearch, BoxLayout.LINE_AXIS));

		JLabel l = new JLabel(getMessage("QuickSeek"));
		l.setForeground(Color.blue);
		pb.add(l);
		tfIDOrName = new TextFieldEx();
		// Every edit of the search text reloads the food rows, reflashFoodPanel applying the text
		// and the category chosen in the tree.
		tfIDOrName.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void removeUpdate(DocumentEvent e)
			{
				reflashFoodPanel();
			}

			@Override
			public void insertUpdate(DocumentEvent e)
			{
				reflashFoodPanel();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
				reflashFoodPanel();

			}
		});
		fixSize(tfIDOrName, new Dimension(150, 0));
		pb.add(tfIDOrName);
		pb.doLayout(panelForSearch);

		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 3), 0, 0));
		pb.add(btnClean);
		pb.add(panelForSearch);

		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);

		return panel;
	}

	private JPanel foodTablePanel;

	private JPanel crtFoodPanel()
	{
		// An empty holder. rebulidFoodTable fills it with the grid's scroll pane each time the
		// columns change.
		foodTablePanel = new JPanel();

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createFoodBtnPanel(), BorderLayout.NORTH);
		panel.add(foodTablePanel, BorderLayout.CENTER);

		return panel;
	}

	private class FoodTableModel extends AbstractTableModel
	{

		@Override
		public int getColumnCount()
		{
			return foodColNames.size();
		}

		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			// The first three columns are text. Every price column is BigDecimal, which is the
			// type that the setValueAt helpers cast edited values to.
			if (columnIndex < 3) return String.class;
			return BigDecimal.class;
		}

		@Override
		public String getColumnName(int column)
		{
			return foodColNames.get(column);
		}

		@Override
		public int getRowCount()
		{
			return foodData.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			// The hidden trailing food PID is never reached, because columnIndex stays below
			// foodColNames.size().
			return foodData.get(rowIndex)[columnIndex];
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			NM_FoodSpcPrice foodSpcPrice = (NM_FoodSpcPrice) getSelectedInstance();
			// Without a selected record there is no Type to store, so the edit is dropped and the
			// cached row is left unchanged.
			if (foodSpcPrice == null) return;

			// tjcjIdx is an Integer and is unboxed for this comparison. Only the four
			// special-price groups are routed; other columns are not editable.
			if (tjcjIdx == columnIndex)
			{
				setValueAtCJ(aValue, rowIndex, columnIndex, foodSpcPrice.getPID());
			} else if (tjcdIdx.contains(columnIndex))
			{
				setValueAtCD(aValue, rowIndex, columnIndex, foodSpcPrice.getPID());
			} else if (tjztIdx.contains(columnIndex))
			{
				setValueAtZT(aValue, rowIndex, columnIndex, foodSpcPrice.getPID());
			} else if (tjhyIdx.contains(columnIndex))
			{
				setValueAtHY(aValue, rowIndex, columnIndex, foodSpcPrice.getPID());
			}

			// Repaints just the edited cell; the helpers have already stored the value in
			// foodData.
			fireTableCellUpdated(rowIndex, columnIndex);
		}

		/**
		 * Stores the flat special price. Any existing item for this food, record and unit with no
		 * meal period, member type or room type is deleted, and a row is inserted only when the
		 * new price is non-null. Clearing a cell therefore removes the price.
		 */
		public void setValueAtCJ(Object aValue, int rowIndex, int columnIndex, int pid)
		{
			Object[] v = foodData.get(rowIndex);
			// The cached row is updated first so the grid shows the new value without another
			// query.
			v[columnIndex] = aValue;
			// Element 2 is the unit. It is part of the item key, because each unit of a food is
			// priced separately.
			String unit = escapeSqlLiteral((String) v[2]);

			Integer foodPid = (Integer) v[v.length - 1];

			// 删除
			String sql = "";
			sql += "DELETE FROM NM_FoodSpcPriceItem\n";
			sql += String.format("WHERE Cai = %d\n", foodPid);
			sql += String.format("      AND Type = %d\n", pid);
			sql += String.format("      AND Unit = '%s'\n", unit);
			sql += "      AND CanDuan IS NULL\n";
			sql += "      AND MemberType IS NULL\n";
			sql += "      AND RoomType IS NULL\n";
			executeUpdateSql(sql);

			BigDecimal price = (BigDecimal) aValue;
			if (price != null)
			{
				// 添加
				sql = "INSERT INTO NM_FoodSpcPriceItem(Cai,Type,Unit,Price)\n";
				sql += String.format("VALUES (%d\n", foodPid);
				sql += String.format("        ,%d\n", pid);
				sql += String.format("        ,'%s'\n", unit);
				// BigDecimal.toString gives the plain numeric literal for the SQL, for example
				// 12.50.
				sql += String.format("        ,%s)\n", price.toString());
				executeUpdateSql(sql);
			}
		}

		public void setValueAtZT(Object aValue, int rowIndex, int columnIndex, int pid)
		{
			Object[] v = foodData.get(rowIndex);
			v[columnIndex] = aValue;
			String unit = escapeSqlLiteral((String) v[2]);
			Integer foodPid = (Integer) v[v.length - 1];

			// Converts the column to a position in tblTypes by skipping the flat column and the
			// meal-period columns. Example: with tjcjIdx 3 and 2 meal periods, column 6 gives 6 −
			// 3 − 2 − 1 = 0, the first table type.
			Object[] typeInfo = tblTypes.get(columnIndex - tjcjIdx - canDuans.size() - 1);
			Integer typePid = (Integer) typeInfo[0];

			// 删除
			String sql = "";
			sql += "DELETE FROM NM_FoodSpcPriceItem\n";
			sql += String.format("WHERE Cai = %d\n", foodPid);
			sql += String.format("      AND Type = %d\n", pid);
			sql += String.format("      AND Unit = '%s'\n", unit);
			sql += "      AND CanDuan IS NULL\n";
			sql += "      AND MemberType IS NULL\n";
			sql += String.format("      AND RoomType = %d\n", typePid);
			executeUpdateSql(sql);

			BigDecimal price = (BigDecimal) aValue;
			if (price != null)
			{
				// 添加
				sql = "INSERT INTO NM_FoodSpcPriceItem(Cai,Type,Unit,Price,RoomType)\n";
				sql += String.format("VALUES (%d\n", foodPid);
				sql += String.format("        ,%d\n", pid);
				sql += String.format("        ,'%s'\n", unit);
				sql += String.format("        ,%s\n", price.toString());
				sql += String.format("        ,%d)\n", typePid);

				executeUpdateSql(sql);
			}
		}

		public void setValueAtHY(Object aValue, int rowIndex, int columnIndex, int pid)
		{
			Object[] v = foodData.get(rowIndex);
			v[columnIndex] = aValue;
			String unit = escapeSqlLiteral((String) v[2]);
			Integer foodPid = (Integer) v[v.length - 1];

			// Skips the flat, meal-period and table-type columns. Example: with 2 meal periods and
			// 1 table type, column 7 gives 7 − 3 − 2 − 1 − 1 = 0, the first member type.
			Object[] typeInfo = memberTyps.get(columnIndex - tjcjIdx - canDuans.size() - tblTypes.size() - 1);
			Integer typePid = (Integer) typeInfo[0];

			// 删除
			String sql = "";
			sql += "DELETE FROM NM_FoodSpcPriceItem\n";
			sql += String.format("WHERE Cai = %d\n", foodPid);
			sql += String.format("      AND Type = %d\n", pid);
			sql += String.format("      AND Unit = '%s'\n", unit);
			sql += "      AND CanDuan IS NULL\n";
			sql += String.format("      AND MemberType = %d\n", typePid);
			sql += "      AND RoomType IS NULL\n";
			executeUpdateSql(sql);

			BigDecimal price = (BigDecimal) aValue;
			if (price != null)
			{
				// 添加
				sql = "INSERT INTO NM_FoodSpcPriceItem(Cai,Type,Unit,Price,MemberType)\n";
				sql += String.format("VALUES (%d\n", foodPid);
				sql += String.format("        ,%d\n", pid);
				sql += String.format("        ,'%s'\n", unit);
				sql += String.format("        ,%s\n", price.toString());
				sql += String.format("        ,%d)\n", typePid);

				executeUpdateSql(sql);
			}
		}

		public void setValueAtCD(Object aValue, int rowIndex, int columnIndex, int pid)
		{
			Object[] v = foodData.get(rowIndex);
			v[columnIndex] = aValue;
			String unit = escapeSqlLiteral((String) v[2]);
			Integer foodPid = (Integer) v[v.length - 1];

			// Meal-period columns follow the flat column directly, so column 4 maps to canDuans
			// index 0.
			Object[] typeInfo = canDuans.get(columnIndex - tjcjIdx - 1);
			Integer typePid = (Integer) typeInfo[0];

			// 删除
			String sql = "";
			sql += "DELETE FROM NM_FoodSpcPriceItem\n";
			sql += String.format("WHERE Cai = %d\n", foodPid);
			sql += String.format("      AND Type = %d\n", pid);
			sql += String.format("      AND Unit = '%s'\n", unit);
			// The key pins exactly one of CanDuan, MemberType and RoomType and leaves the others
			// null. That matches how the pivot in reflashFoodPanel reads each kind.
			sql += String.format("      AND CanDuan = %d\n", typePid);
			sql += "      AND MemberType IS NULL\n";
			sql += "      AND RoomType IS NULL\n";
			executeUpdateSql(sql);

			BigDecimal price = (BigDecimal) aValue;
			if (price != null)
			{
				// 添加
				sql = "INSERT INTO NM_FoodSpcPriceItem(Cai,Type,Unit,Price,CanDuan)\n";
				sql += String.format("VALUES (%d\n", foodPid);
				sql += String.format("        ,%d\n", pid);
				sql += String.format("        ,'%s'\n", unit);
				sql += String.format("        ,%s\n", price.toString());
				sql += String.format("        ,%d)\n", typePid);

				executeUpdateSql(sql);
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// Only the special-price columns recorded during the rebuild are editable. The text
			// columns and the whole original-price block are not.
			return (columnIndex == tjcjIdx) || (tjcdIdx.contains(columnIndex)) || (tjztIdx.contains(columnIndex)) || (tjhyIdx.contains(columnIndex));
		}

	}

	/**
	 * A tree node for a food super type, labelled "ID name". Its pid becomes the dl.PID filter in
	 * reflashFoodPanel.
	 */
	private class FoodSuperTypeNode extends DefaultMutableTreeNode
	{
		Integer pid;
		String id;
		String name;

		public FoodSuperTypeNode(Integer pid, String id, String name)
		{
			super(String.format("%s %s", id, name));
			this.pid = pid;
			this.id = id;
			this.name = name;
		}

	}

	/**
	 * A tree node for a food sub type, labelled "ID name". Its pid becomes the xl.PID filter.
	 */
	private class FoodtypeNode extends DefaultMutableTreeNode
	{
		Integer pid;
		String id;
		String name;

		public FoodtypeNode(Integer pid, String id, String name)
		{
			super(String.format("%s %s", id, name));
			this.pid = pid;
			this.id = id;
			this.name = name;
		}

	}

	/**
	 * Deletes every special-price item of the selected record after a confirmation.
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
			NM_FoodSpcPrice foodSpcPrice = (NM_FoodSpcPrice) getSelectedInstance();
			if (foodSpcPrice == null) return;

			Object[] options = { getMessage("YES"), getMessage("NO") };
			// options[0] is YES, so index 0 confirms. NO, or closing the dialog, returns another
			// value and aborts.
			if (0 != JOptionPane.showOptionDialog(owner, getMessage("ChuZhiDuiHuanFangAn.rmvTips"), getMessage("Warning"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
					options, options[0]))
				return;

			String sql = "";
			sql += "DELETE FROM NM_FoodSpcPriceItem\n";
			sql += String.format("WHERE Type = %d\n", foodSpcPrice.getPID());
			executeUpdateSql(sql);

			// A full rebuild reloads the columns, the tree and the rows, so the cleared prices
			// show as empty cells.
			rebulidFoodTable();
		}
	}
}
