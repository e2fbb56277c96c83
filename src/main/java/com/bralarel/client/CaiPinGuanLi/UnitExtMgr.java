/*
 * A Swing screen that maintains unit types and their unit items in the database and applies them
 * to dishes. The left column holds a type table above an item table. Selecting a type loads its
 * items in a background worker, and that worker then reloads the first of three checkbox dish
 * trees shown side by side. The first tree rebuilds the unit-price rows of the checked dishes from
 * the selected type's items. The other two trees write the AutoShowMulUnit and showNumUnit flags.
 * FoodTreeRefresh fills every tree. Table edits run SQL and then patch the row arrays in typeData
 * and itemData, which the table models read directly.
 */
package com.bralarel.client.CaiPinGuanLi;

import ca.ansir.swing.tristate.TriState;
import ca.ansir.swing.tristate.TriStateEvent;
import ca.ansir.swing.tristate.TriStateListener;
import ca.ansir.swing.tristate.TriStateTreeHandler;
import ca.ansir.swing.tristate.TriStateTreeNode;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.InnerTriStateTreeCellRenderer;
import com.bralarel.framework.beans.Bi_UnitItem;
import com.bralarel.framework.beans.Bi_UnitType;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Acts as the TriStateListener for the unit-price tree only; refreshLeftTreePane registers this
 * instance on each of that tree's dish nodes.
 */
public class UnitExtMgr extends FunctionItemBase implements TriStateListener
{
	@Override
	protected Dimension getOwnerDialogSize()
	{
		// The owning dialog takes the largest usable screen size reported by CommonFunc.
		return CommonFunc.getScreenMaxValidSize();
	}
	
	//返回权限子项的key
	@Override
	public String getQXKey()
	{
		return "caiPingGianLi";
	}
	
	// 菜品勾选状态改变时进入编辑状态
	@Override
	public void stateChanged(TriStateEvent e)
	{
		// Any check change in the unit-price tree locks the type and item controls until SaveUnit
		// or CancelUnit reloads the tree, whose done() calls setComponentStatus(false).
		setComponentStatus(true);
	}
	
	@Override
	public void init()
	{
		// The left column stacks the type panel above the item panel in two equal rows, and
		// fixSize is given a width of 450 for it.
		JPanel pTmp = new JPanel(new GridLayout(2, 1));
		pTmp.add(crtUnitTypePanel());
		pTmp.add(crtUnitItemPanel());
		fixSize(pTmp, new Dimension(450, 0));

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(crtCenterPanel(), BorderLayout.CENTER);
		contentPanel.add(pTmp, BorderLayout.WEST);
	}

	@Override
	public void reflash()
	{
		// The unit-price tree is not reloaded directly here: the type reload selects a row, the
		// selection listener calls reflashItemPanel, and that worker's done() calls
		// refreshLeftTreePane.
		reflashTypePanel(null);
		refreshRightTreePane();
		refreshTopRightTreePane();
	}

	private JPanel crtCenterPanel()
	{
		// GridLayout ignores the column count when the row count is nonzero, so the three panels
		// added below sit in three equal columns of one row.
		JPanel panel = new JPanel(new GridLayout(1, 2, 0, 0));
		panel.setBorder(BorderFactory.createEtchedBorder());
		
		panel.add(crtFoodPanel());
		panel.add(crtFoodMutUnitCheckPanel());
		panel.add(crtShuliangPanel());

		return panel;
	}
	
	// 标记菜品的自动展开属性
	private class SaveMultUnitShowSet extends AbstractAction
	{
		public SaveMultUnitShowSet()
		{
			super(getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Builds two comma-separated PID lists: one of every node in the batch and one of only
			// the checked nodes. A flush happens after every 200 checked nodes, and both lists are
			// reset, so each UPDATE covers exactly the nodes seen since the previous flush.
			// Example: 1000 nodes with only 10 checked never flush mid-loop, and the last call
			// carries all 1000 PIDs.
			String autoShowfoodPids = "";
			String allFoodPids = "";
			int idx = 0;
			for (int i = 0; i < foodTreeNodes.size(); i += 1)
			{
				FoodNode node = foodTreeNodes.get(i);
				Integer foodPid = node.pid;
				
				// 拼出所有foodPid的总串
				if (allFoodPids.equals(""))
				{
					allFoodPids = foodPid.toString();
				}
				else
				{
					allFoodPids = String.format("%s, %d", allFoodPids, foodPid);
				}
				
				// Unchecked dishes stay in the all-PID list, so the CASE below sets their flag to
				// 0 rather than leaving it unchanged.
				if (node.getState() == TriState.UNSELECTED)
				{
					continue;
				}
				
				// 拼出需要自动展开的菜品串
				if (autoShowfoodPids.equals(""))
				{
					autoShowfoodPids = foodPid.toString();
				}
				else
				{
					autoShowfoodPids = String.format("%s, %d", autoShowfoodPids, foodPid);
				}
				
				idx += 1;
				// 200分批，更新一把
				if (idx % 200 == 0)
				{
					idx = 0;
					saveWithPids(autoShowfoodPids, allFoodPids);
					autoShowfoodPids = "";
					allFoodPids = "";
				}
			}
			// Writes the remainder after the last 200-boundary, or everything when fewer than 200
			// were checked.
			saveWithPids(autoShowfoodPids, allFoodPids);

			// Reloading from the database resets this tree's save and cancel buttons to disabled
			// through FoodTreeRefresh.done.
			refreshRightTreePane();
			
			JOptionPane.showMessageDialog(owner, getMessage("SetShowAttrDlg.saveOk"));
		}
		
		private void saveWithPids(String foodPids, String allFoodPids)
		{
			// When isNull holds for the all-PID list there is nothing to update. When it holds for
			// the checked list, -1 becomes the only CASE entry, so every listed dish gets 0 unless
			// a dish has PID -1.
			if (isNull(allFoodPids))
			{
				return;
			}
			
			if (isNull(foodPids))
			{
				foodPids = "-1";
			}

            String sql = "";
            // Example: checked "3, 7" and all "3, 5, 7" give PID IN (3, 7) THEN 1 ELSE 0 over
            // WHERE PID IN (3, 5, 7), so dishes 3 and 7 get 1 and dish 5 gets 0.
            sql += "UPDATE CaiPingExt SET AutoShowMulUnit = CASE WHEN \n";
            sql += String.format("PID IN (%s) THEN 1 ELSE 0 END\n", foodPids);
            sql += String.format("WHERE PID IN (%s)\n", allFoodPids);
            
            executeUpdateSql(sql);
		}
	}
	
	//	标记菜品的数量单位显示属性
		private class SaveNumberShowSet extends AbstractAction
		{
			public SaveNumberShowSet()
			{
				super(getMessage("SAVE"));
			}

			@Override
			public void actionPerformed(ActionEvent e)
			{
				String autoShowfoodPids = "";
				String allFoodPids = "";
				int idx = 0;
				// Same batching as the auto-expand save, but it reads the quantity-unit tree's
				// nodes and writes showNumUnit.
				for (int i = 0; i < TreefoodNodes.size(); i += 1)
				{
					FoodNode node = TreefoodNodes.get(i);
					Integer foodPid = node.pid;
					
					// 拼出所有foodPid的总串
					if (allFoodPids.equals(""))
					{
						allFoodPids = foodPid.toString();
					}
					else
					{
						allFoodPids = String.format("%s, %d", allFoodPids, foodPid);
					}
					
					if (node.getState() == TriState.UNSELECTED)
					{
						continue;
					}
					
					// 拼出需要显示数量单位的菜品串
					if (autoShowfoodPids.equals(""))
					{
						autoShowfoodPids = foodPid.toString();
					}
					else
					{
						autoShowfoodPids = String.format("%s, %d", autoShowfoodPids, foodPid);
					}
					
					idx += 1;
					// 200分批，更新一把
					if (idx % 200 == 0)
					{
						idx = 0;
						saveWithPids(autoShowfoodPids, allFoodPids);
						autoShowfoodPids = "";
						allFoodPids = "";
					}
				}
				saveWithPids(autoShowfoodPids, allFoodPids);

				refreshTopRightTreePane();
				
				JOptionPane.showMessageDialog(owner, getMessage("SetShowAttrDlg.saveOk"));
			}
			
			private void saveWithPids(String foodPids, String allFoodPids)
			{
		
				// Same guards and CASE update as the auto-expand save, targeting the showNumUnit
				// column.
				if (isNull(allFoodPids))
				{
					return;
				}
				
				if (isNull(foodPids))
				{
					foodPids = "-1";
				}

	            String sql = "";
	            sql += "UPDATE CaiPingExt SET showNumUnit = CASE WHEN \n";
	            sql += String.format("PID IN (%s) THEN 1 ELSE 0 END\n", foodPids);
	            sql += String.format("WHERE PID IN (%s)\n", allFoodPids);
	            
	            executeUpdateSql(sql);
			}
		}
	
	private class CancelSet extends AbstractAction
	{
		public CancelSet()
		{
			super(getMessage("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Discards unsaved checks by rereading AutoShowMulUnit from the database; the reload
			// also disables this tree's save and cancel buttons again.
			refreshRightTreePane();
		}
	}
	private class CancelBotton extends AbstractAction
	{
		public CancelBotton()
		{
			super(getMessage("Cancel"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Rereads showNumUnit for the quantity-unit tree. No listener is attached there and
			// its done() changes no buttons, so that tree's Save and Cancel stay enabled.
			refreshTopRightTreePane();
		}
	}
	private void setShowSeting(boolean enable)
	{
		// Turned on by a check change in the auto-expand tree and off by FoodTreeRefresh.done
		// after that tree reloads.
		btnSaveMutUnitShow.setEnabled(enable);
		btnCancelMutUnitShow.setEnabled(enable);
	}
	private JPanel crtFoodMutUnitCheckPanel() {
		// The buttons must exist before any refresh of this tree completes, because
		// FoodTreeRefresh.done calls setShowSeting on them.
		btnSaveMutUnitShow = new JButton(new SaveMultUnitShowSet());
		btnCancelMutUnitShow = new JButton(new CancelSet());
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 3, 3, 3));
		
		pb.add(btnSaveMutUnitShow);
		pb.add(btnCancelMutUnitShow);
		pb.add(new JLabel(getMessage("UnitMgr.setNotShow")));
		pb.addHorizontalGlue();
		JPanel pTmp = new JPanel();
		pb.doLayout(pTmp);

		// 树形菜单
		foodTreeRootNode = new TriStateTreeNode(getMessage("CaiPinChaoShi.caiList"));
		// Starts with only the root node; FoodTreeRefresh adds the category and dish nodes later.
		foodTree = new JTree(foodTreeRootNode);
		foodHandler = new TriStateTreeHandler(foodTree);
		foodTree.setShowsRootHandles(true);
		foodTree.setCellRenderer(new InnerTriStateTreeCellRenderer());

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.add(pTmp, BorderLayout.NORTH);
		panel.add(new JScrollPane(foodTree), BorderLayout.CENTER);
		return panel;
	}
	
	private void refreshLeftTreePane()
	{
		// isByAuto false keeps the states nodes are constructed with instead of reading the flag
		// column. Passing this as listener means any check change switches the screen into editing
		// mode.
		FoodTreeRefresh foodTreeRefresh = new FoodTreeRefresh();
		foodTreeRefresh.setFoodNodes(foodNodes);
		foodTreeRefresh.setHandler(handler);
		foodTreeRefresh.setTree(tree);
		foodTreeRefresh.setTreeRootNode(treeRootNode);
		foodTreeRefresh.setTriStateListener(this);
		
		foodTreeRefresh.setByAuto(false);
		
		foodTreeRefresh.execute();
	}
	
	private void refreshRightTreePane()
	{
		// isByAuto true sets each node's check state from AutoShowMulUnit. The anonymous listener
		// only enables this tree's save and cancel buttons, leaving the type and item controls
		// usable.
		FoodTreeRefresh foodTreeRefresh = new FoodTreeRefresh();
		foodTreeRefresh.setFoodNodes(foodTreeNodes);
		foodTreeRefresh.setHandler(foodHandler);
		foodTreeRefresh.setTree(foodTree);
		foodTreeRefresh.setTreeRootNode(foodTreeRootNode);
		foodTreeRefresh.setByAuto(true);
		
		foodTreeRefresh.setTriStateListener(new TriStateListener()
		{
			public void stateChanged(TriStateEvent event)
			{
				setShowSeting(true);
			}
			
		});
	
		foodTreeRefresh.execute();
	}
	private void refreshTopRightTreePane()
	{
		FoodTreeRefresh foodTreeRefresh = new FoodTreeRefresh();
		foodTreeRefresh.setFoodNodes(TreefoodNodes);
		foodTreeRefresh.setHandler(treefoodHandler);
		// Passing foodrootTree is what makes FoodTreeRefresh select showNumUnit instead of
		// AutoShowMulUnit as the flag column.
		foodTreeRefresh.setTree(foodrootTree);
		foodTreeRefresh.setTreeRootNode(TreefoodRootNode);
		foodTreeRefresh.setByAuto(true);
	
		foodTreeRefresh.execute();
	}

	// 调整分类表的显示，如果给定了typePid就设置选择好指定行
	private void reflashTypePanel(final Integer typePid)
	{
		new SwingWorker<Void, Void>()
		{
			List<Object[]> dataTmp;

			@Override
			protected Void doInBackground() throws Exception
			{
				// Runs off the event thread. On failure the error is logged and an empty list is
				// used, so done() still updates the table and selection.
				try
				{
					String sql = "SELECT [Name],PID FROM Bi_UnitType";
					dataTmp = executeSqlRetList(sql);
				}
				catch (Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}

				return null;
			}

			@Override
			protected void done()
			{
				// The new list is swapped in on the event thread before the model fires, so the
				// table never reads a list that is still loading.
				typeData = dataTmp;
				typeTblModel.fireTableDataChanged();

				int idx = -1;
				if (typePid != null)
				{
					for (int i = 0; i < typeData.size(); i++)
					{
						Object[] v = typeData.get(i);
						// Column 1 of each row is the type PID from the query above.
						Integer pid = (Integer) v[1];
						if (pid.intValue() == typePid.intValue())
						{
							idx = i;
							break;
						}
					}
				}
				
				// Example: if typePid matches the row at index 3, row 3 is selected; with no match
				// the first row is selected. Either selection fires the listener that reloads the
				// items.
				if (idx != -1)
				{
					typeTable.getSelectionModel().setSelectionInterval(idx, idx);
				}
				else if (!typeData.isEmpty())
				{
					typeTable.getSelectionModel().setSelectionInterval(0, 0);
				}
				else
				{
					// 如果都是空的话，那么就主动去刷新一下
					reflashItemPanel();
				}
			}
		}.execute();
	}
	
	// 刷新单位明细表格数据
	private void reflashItemPanel()
	{
		// The selected row is read on the event thread before the worker starts, because Swing
		// components should not be touched from doInBackground.
		Integer selectedTypePid = null;
		final int typeIdx = typeTable.getSelectedRow();
		if (typeIdx != -1)
		{
			selectedTypePid = (Integer) typeData.get(typeIdx)[1];
		}
		final Integer typePid = selectedTypePid;
		
		new SwingWorker<Void, Void>()
		{
			// 单位明细列表
			List<Object[]> dataTmp;

			@Override
			protected Void doInBackground() throws Exception
			{
				// 如果没有选择类型，数据置空
				if (typePid == null)
				{
					dataTmp = new Vector<Object[]>();
					return null;
				}

				try
				{
					String sql = "";
					// The column order must match ItemTblModel's indexes: 0 name, 1 ratio, 2
					// NoBilling, 3 KG ratio, 4 Name2, 5 Name3, 6 PID, 7 ID. ISNULL turns a missing
					// NoBilling into 0 and a missing KgBiLv into 1.0.
					sql += "SELECT item.[Name] \n";
					sql += "       ,item.BiLv\n";
					sql += "       ,ISNULL(item.NoBilling,0) NoBilling\n";
					sql += "       ,ISNULL(item.KgBiLv,1.0) KgBiLv\n";
					sql += "       ,item.Name2\n";
					sql += "       ,item.Name3\n";
					sql += "       ,item.PID\n";
					sql += "       ,item.[ID]\n";
					sql += "FROM Bi_UnitItem item\n";
					sql += String.format("WHERE item.UnitType = %d\n", typePid);
					// Ordering by ID is what UpAction and DownAction change when they swap two
					// items' IDs.
					sql += "ORDER BY item.[ID] ASC\n";

					dataTmp = executeSqlRetList(sql);
				}
				catch (Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}

				return null;
			}

			@Override
			protected void done()
			{
				itemData = dataTmp;
				itemTblModel.fireTableDataChanged();
				
				// Reloading the unit-price tree after every item reload ends in
				// setComponentStatus(false), so a type change also discards pending dish checks.
				refreshLeftTreePane();
			}
		}.execute();
	}
	
	private JPanel crtUnitTypePanel()
	{
		btnAddType = new JButton(new AddType());
		btnModType = new JButton(new ModType());
		btnRmvType = new JButton(new RmvType());
		JPanel btnPanel = new JPanel(new GridLayout(1, 3));
		btnPanel.add(btnAddType);
		btnPanel.add(btnModType);
		btnPanel.add(btnRmvType);
		
		typeTblModel = new TypeTblModel();
		typeTable = new CommonTable(typeTblModel);
		typeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Ignores intermediate events while a selection is still changing, so a drag
				// reloads items once when it settles.
				if (e.getValueIsAdjusting())
				{
					return;
				}

				reflashItemPanel();
			}
		});
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("UnitMgr.dwlxlb")));
		panel.add(btnPanel, BorderLayout.NORTH);
		panel.add(new JScrollPane(typeTable), BorderLayout.CENTER);
		return panel;
	}
	
	private JPanel crtUnitItemPanel()
	{
		btnAddItem = new JButton(new AddItem());
		btnModItem = new JButton(new ModItem());
		btnRmvItem = new JButton(new RmvItem());
		
		JPanel btnPanel = new JPanel(new GridLayout(1, 3));
		btnPanel.add(btnAddItem);
		btnPanel.add(btnModItem);
		btnPanel.add(btnRmvItem);
		
		itemTblModel = new ItemTblModel();
		itemTable = new CommonTable(itemTblModel);
		// Column 2 is the NoBilling checkbox column.
		itemTable.setColWidth(2, 80);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("UnitMgr.dwlb")));
		panel.add(btnPanel, BorderLayout.NORTH);
		panel.add(new JScrollPane(itemTable), BorderLayout.CENTER);
		// The up and down buttons sit to the right of the item table and reorder its selected row.
		panel.add(createOrderPanel(), BorderLayout.EAST);
		return panel;
	}

	private JPanel crtFoodPanel()
	{
		// These two buttons start enabled and are set by setComponentStatus after each reload of
		// this tree.
		btnSaveUnit = new JButton(new SaveUnit());
		btnCancelUnit = new JButton(new CancelUnit());
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 3, 3, 3));
		
		pb.add(btnSaveUnit);
		pb.add(btnCancelUnit);
		pb.addHorizontalGlue();

		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(btnPanel);

		// 树形菜单
		treeRootNode = new TriStateTreeNode(getMessage("CaiPinChaoShi.caiList"));
		tree = new JTree(treeRootNode);
		handler = new TriStateTreeHandler(tree);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new InnerTriStateTreeCellRenderer());

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.add(btnPanel, BorderLayout.NORTH);
		panel.add(new JScrollPane(tree), BorderLayout.CENTER);

		return panel;
	}
	
	private JPanel crtShuliangPanel()
	{
		// The save and cancel buttons for the showNumUnit tree.
		btnSaveButton = new JButton(new SaveNumberShowSet());
		btnCancelButton = new JButton(new CancelBotton());
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 3, 3, 3));
		
		pb.add(btnSaveButton);
		pb.add(btnCancelButton);
		pb.addHorizontalGlue();
		JPanel slPanel = new JPanel();
		slPanel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(slPanel);
		
		// 树形菜单
		TreefoodRootNode = new TriStateTreeNode(getMessage("CaiPinChaoShi.caiList"));
		foodrootTree = new JTree(TreefoodRootNode);
		treefoodHandler = new TriStateTreeHandler(foodrootTree);
		foodrootTree.setShowsRootHandles(true);
		foodrootTree.setCellRenderer(new InnerTriStateTreeCellRenderer());

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.add(slPanel, BorderLayout.NORTH);
		panel.add(new JScrollPane(foodrootTree), BorderLayout.CENTER);

		return panel;
	}
	
	private Integer getCurTypePid()
	{
		// Returns the PID in column 1 of the selected type row, or null when no row is selected.
		int idx = typeTable.getSelectedRow();
		if (idx == -1)
		{
			return null;
		}
		else
		{
			return (Integer) typeData.get(idx)[1];
		}
	}
	
	private void setComponentStatus(Boolean editing)
	{
		// While editing is true, only Save and Cancel of the unit-price tree are usable. The type
		// and item controls are disabled so the type that SaveUnit reads from the current
		// selection cannot change while dish checks are pending.
		btnSaveUnit.setEnabled(editing);
		btnCancelUnit.setEnabled(editing);

		btnAddType.setEnabled(!editing);
		btnModType.setEnabled(!editing);
		btnRmvType.setEnabled(!editing);

		btnAddItem.setEnabled(!editing);
		btnModItem.setEnabled(!editing);
		btnRmvItem.setEnabled(!editing);
		
		btnUp.setEnabled(!editing);
		btnDown.setEnabled(!editing);
		
		typeTable.setEnabled(!editing);
		itemTable.setEnabled(!editing);
	}

	private JPanel createOrderPanel()
	{
		btnUp = new JButton(new UpAction());
		btnUp.setIcon(createImageIcon("common/up.gif"));

		btnDown = new JButton(new DownAction());
		btnDown.setIcon(createImageIcon("common/down.gif"));

		List<AbstractButton> btns = new Vector<AbstractButton>();
		btns.add(btnUp);
		btns.add(btnDown);

		JPanel orderPanel = new JPanel();
		orderPanel.setLayout(new BoxLayout(orderPanel, BoxLayout.PAGE_AXIS));

		// Vertical glue above and below keeps the two buttons centered vertically, and a 10-pixel
		// strut precedes each 32 by 32 button.
		orderPanel.add(Box.createVerticalGlue());

		for (AbstractButton btn : btns)
		{
			orderPanel.add(Box.createVerticalStrut(10));
			orderPanel.add(btn);
			fixSize(btn, new Dimension(32, 32));
		}

		orderPanel.add(Box.createVerticalGlue());
		orderPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

		JPanel wrapPane = new JPanel(new BorderLayout());
		wrapPane.add(orderPanel, BorderLayout.CENTER);
		wrapPane.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, new Color(127, 157, 185)));

		return wrapPane;
	}
	
	// 菜品树形数据的重置
	private class FoodTreeRefresh extends SwingWorker<Void, Void>
	{
		// 刷新的时候，
		// 是否根据菜品的AutoShowMulUnit决定tri的初始状态
		private boolean isByAuto = false;
		
		/**
		 * All five setters must be called before execute(), because done() dereferences the root
		 * node, node list and tree. A SwingWorker runs only once, so each refresh creates a new
		 * instance.
		 */
		public void setByAuto(boolean isByAuto)
		{
			this.isByAuto = isByAuto;
		}
		
		private TriStateListener triStateListener;
		
		public void setTriStateListener(TriStateListener triStateListener)
		{
			this.triStateListener = triStateListener;
		}
		
		private List<FoodNode> foodNodes;
		
		public void setFoodNodes(List<FoodNode> foodNodes)
		{
			this.foodNodes = foodNodes;
		}
		
		private JTree tree;
		
		public void setTree(JTree tree)
		{
			this.tree = tree;
		}
		
		private TriStateTreeNode treeRootNode;
		
		public void setTreeRootNode(TriStateTreeNode treeRootNode)
		{
			this.treeRootNode = treeRootNode;
		}
		
		private TriStateTreeHandler handler;

		public void setHandler(TriStateTreeHandler handler)
		{
			this.handler = handler;
		}
		
		/**
		 * Maps category name to subcategory name to rows of [dish name, PID, flag]. LinkedHashMap
		 * keeps first-seen order, so groups appear in the CaiPingID order of their first dish.
		 * Categories with equal names merge into one node because they are keyed by name.
		 */
		Map<String, Map<String, List<Object[]>>> data = new LinkedHashMap<String, Map<String, List<Object[]>>>();

		@Override
		protected Void doInBackground() throws Exception
		{
			try
			{
				String sql = "";
				sql += "SELECT dl.CaiPingDaiLeiName\n";
				sql += "       ,xl.CaiPingXiaoLeiName\n";
				sql += "       ,cp.CaiPingName\n";
				sql += "       ,cp.PID\n";
				// The quantity-unit tree reads showNumUnit; both other trees read AutoShowMulUnit.
				sql += tree == foodrootTree ? "       ,cp.showNumUnit\n" : "       ,cp.AutoShowMulUnit\n";
				sql += "FROM CaiPingExt cp\n";
				sql += "INNER JOIN CaiPingXiaoLeiExt xl ON cp.XiaoLei = xl.PID\n";
				sql += "INNER JOIN CaiPingDaiLeiExt dl ON xl.DaiLei = dl.PID\n";
				sql += "ORDER BY cp.CaiPingID ASC\n";

				List<Object[]> lstTmp = executeSqlRetList(sql);
				for (Object[] v : lstTmp)
				{
					String dlName = (String) v[0];
					String xlName = (String) v[1];
					String cpName = (String) v[2];
					Integer cpPid = (Integer) v[3];
					// The flag column is expected to come back as a Byte; a null value passes
					// through and later counts as unchecked.
					Byte autoShowMulUnit = (Byte) v[4];
					
					Map<String, List<Object[]>> xlInfo = data.get(dlName);
					if (xlInfo == null)
					{
						xlInfo = new LinkedHashMap<String, List<Object[]>>();
						data.put(dlName, xlInfo);
					}

					List<Object[]> cpInfo = xlInfo.get(xlName);
					if (cpInfo == null)
					{
						cpInfo = new Vector<Object[]>();
						xlInfo.put(xlName, cpInfo);
					}

					cpInfo.add(new Object[] { cpName, cpPid, autoShowMulUnit });
				}
			}
			catch (Exception e)
			{
				logger.error(StackTraceToString.getExceptionTrace(e));
			}

			return null;
		}

		@Override
		protected void done()
		{
			// Clearing the shared node list together with the tree keeps the list matching the
			// displayed leaves, which the save actions iterate.
			treeRootNode.removeAllChildren();
			foodNodes.clear();

			for (String dlName : data.keySet())
			{
				TriStateTreeNode dlNode = new TriStateTreeNode(dlName);
				treeRootNode.add(dlNode);

				Map<String, List<Object[]>> xlInfo = data.get(dlName);
				for (String xlName : xlInfo.keySet())
				{
					TriStateTreeNode xlNode = new TriStateTreeNode(xlName);
					dlNode.add(xlNode);

					List<Object[]> cpInfo = xlInfo.get(xlName);
					for (Object[] v : cpInfo)
					{
						FoodNode foodNode = new FoodNode(v);
						
						Byte auto = (Byte)v[2];
						// Only trees loaded with isByAuto get their check state from
						// AutoShowMulUnit, or from showNumUnit for the quantity-unit tree:
						// 1 means checked, and null or any other value means
						// unchecked. Otherwise the nodes keep the state they were constructed
						// with.
						if (isByAuto && auto != null && auto == 1)
						{
							foodNode.setState(TriState.SELECTED);
						}
						else if (isByAuto)
						{
							foodNode.setState(TriState.UNSELECTED);
						}
						
						// The listener is attached after setState, so the state applied here is
						// set before the listener is registered.
						if (triStateListener != null)
						{
							foodNode.addTriStateListener(triStateListener);
						}
						
						xlNode.add(foodNode);
						foodNodes.add(foodNode);
					}
				}
			}

			// Refreshes the tree's display after its nodes were replaced.
			tree.updateUI();
			// Only the unit-price tree leaves editing mode and only the auto-expand tree disables
			// its buttons; the quantity-unit tree changes no buttons.
			if (!isByAuto)
			{
				setComponentStatus(false);
			}
			else if (tree == foodTree)
			{
				setShowSeting(false);
			}
		}
	}
	
	private class AddType extends AbstractAction
	{
		public AddType()
		{
			super(getMessage("ADD"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{	
			String dlName = JOptionPane.showInputDialog(owner, getMessage("UnitMgr.srlxlm"));
			
			// Cancelling the dialog returns null, and blank input is also rejected.
			if (dlName == null || dlName.trim().equals(""))
			{
				return;
			}
			
			// 字符串null, 不会是null
			dlName = dlName.trim();
			// Duplicate check compares the trimmed name with each existing type name using
			// case-sensitive equals.
			for (Object[] v : typeData)
			{
				if (v[0].equals(dlName))
				{
					JOptionPane.showMessageDialog(owner, getMessageSource().getMessage("UnitMgr.zflmChongFu", new String[]{dlName}), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			
	        Bi_UnitType unitType = new Bi_UnitType();
	        unitType.setName(dlName);

	        saveOrUpdate(unitType);
	        
			// The new row uses the PID read back from the bean after saveOrUpdate. Selecting the
			// new last row fires the listener that loads its items.
			typeData.add(new Object[]{unitType.getName(), unitType.getPID()});
			typeTblModel.fireTableDataChanged();
			typeTable.getSelectionModel().setSelectionInterval(typeData.size() - 1, typeData.size() - 1);
		}
	}
	
	private class ModType extends AbstractAction
	{
		public ModType()
		{
			super(getMessage("MOD"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{	
			int idx = typeTable.getSelectedRow();
			if (-1 == idx)
			{
				JOptionPane.showMessageDialog(owner, getMessage("PleaseSelectObjectToModify"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			// The dialog opens prefilled with the current name.
			String caiLeiMing = JOptionPane.showInputDialog(owner, getMessage("UnitMgr.srlxlm"), typeData.get(idx)[0]);
			if (caiLeiMing == null || caiLeiMing.trim().equals(""))
			{
				return;
			}

			// 字符串null, 不会是null
			caiLeiMing = caiLeiMing.trim();
			for (Object[] v : typeData)
			{
				// The row being renamed is skipped by reference, so saving the unchanged name is
				// not reported as a duplicate.
				if (v != typeData.get(idx) && v[0].equals(caiLeiMing))
				{
					JOptionPane.showMessageDialog(owner, getMessageSource().getMessage("UnitMgr.zflmChongFu", new String[]{caiLeiMing}), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			// 修改分类名称
			String sql = "UPDATE Bi_UnitType\n";
			// Single quotes are doubled for the SQL literal: O'Brien becomes 'O''Brien'.
			sql += String.format("SET Name = '%s'\n", caiLeiMing.replace("'", "''"));
			sql += String.format("WHERE PID = %d\n", typeData.get(idx)[1]);
			executeUpdateSql(sql);
	        
	        // 更新数据模型
	        typeData.get(idx)[0] = caiLeiMing;
			typeTblModel.fireTableDataChanged();
			typeTable.getSelectionModel().setSelectionInterval(idx, idx);
		}
	}
	
	private class RmvType extends AbstractAction
	{
		public RmvType()
		{
			super(getMessage("RMV"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			int idx = typeTable.getSelectedRow();
			if (-1 == idx)
			{
				JOptionPane.showMessageDialog(owner, getMessage("PleaseSelectObjectToRemove"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			Object[] options = {getMessage("YES"), getMessage("NO")};
			if (JOptionPane.YES_OPTION != JOptionPane.showOptionDialog(
					owner
					,getMessageSource().getMessage("DspCaiLeiDlg.rmvzflm", new String[]{(String)typeData.get(idx)[0]})
					,getMessage("Warning")
					,JOptionPane.YES_NO_CANCEL_OPTION
					,JOptionPane.WARNING_MESSAGE
					,null
					,options
					,options[0]))
			{
				return;
			}
			
			// 移除分类
			spring.deleteBean("Bi_UnitType", (Integer) typeData.get(idx)[1]);
			
			// 移除数据
			typeData.remove(idx);
			typeTblModel.fireTableDataChanged();
			// Example: removing row 2 of 5 selects the row that moved into index 2. Removing the
			// last of 5 selects the new last row, index 3.
			if (idx < typeData.size())
			{
				typeTable.getSelectionModel().setSelectionInterval(idx, idx);
			}
			else if (!typeData.isEmpty())
			{
				typeTable.getSelectionModel().setSelectionInterval(typeData.size() - 1, typeData.size() - 1);
			}
			else
			{
				// With no types left no selection event fires, so the items are reloaded here and
				// come back empty.
				reflashItemPanel();
			}
		}
	}
	
	private class AddItem extends AbstractAction
	{
		public AddItem()
		{
			super(getMessage("ADD"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{	
			// Items can only be added under a selected type.
			Integer typePid = getCurTypePid();
			if (typePid == null)
			{
				return;
			}
			
			String dlName = JOptionPane.showInputDialog(owner, getMessage("UnitMgr.srlxlmItem"));
			
			if (dlName == null || dlName.trim().equals(""))
			{
				return;
			}
			
			// 字符串null, 不会是null
			dlName = dlName.trim();
			for (Object[] v : itemData)
			{
				if (v[0].equals(dlName))
				{
					JOptionPane.showMessageDialog(owner, getMessageSource().getMessage("UnitMgr.zflmItemChongFu", new String[]{dlName}), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			
	        Bi_UnitType unitType = new Bi_UnitType();
	        unitType.setPID(typePid);

	        Bi_UnitItem item = new Bi_UnitItem();
	        item.setUnitType(unitType);
	        item.setName(dlName);
	        // New items start with ratio 1, billing enabled and KG ratio 1.
	        item.setBilv(BigDecimal.ONE);
	        item.setNoBilling(false);
	        item.setKGBilv(BigDecimal.ONE);

	        saveOrUpdate(item);
	        
	        // 第一次保存后，用PID作为排序ID
	        item.setID(item.getPID().toString());
	        saveOrUpdate(item);
	        
	        // NoBilling is stored as a byte in the row so that ItemTblModel.getValueAt can cast it
	        // to Byte, as it does for rows from the query.
	        byte noBill = (byte)(item.getNoBilling() ? 1 : 0);
	        itemData.add(new Object[]{item.getName(), item.getBilv(), noBill, item.getKGBilv(), item.getName2(), item.getName3(), item.getPID(), item.getID()});
			itemTblModel.fireTableDataChanged();
			itemTable.getSelectionModel().setSelectionInterval(itemData.size() - 1, itemData.size() - 1);
		}
	}
	
	private class ModItem extends AbstractAction
	{
		public ModItem()
		{
			super(getMessage("MOD"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{	
			int idx = itemTable.getSelectedRow();
			if (-1 == idx)
			{
				JOptionPane.showMessageDialog(owner, getMessage("PleaseSelectObjectToModify"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			String caiLeiMing = JOptionPane.showInputDialog(owner, getMessage("UnitMgr.srlxlmItem"), itemData.get(idx)[0]);
			if (caiLeiMing == null || caiLeiMing.trim().equals(""))
			{
				return;
			}

			// 字符串null, 不会是null
			caiLeiMing = caiLeiMing.trim();
			for (Object[] v : itemData)
			{
				// As in ModType, the edited row is skipped by reference when checking for
				// duplicates.
				if (v != itemData.get(idx) && v[0].equals(caiLeiMing))
				{
					JOptionPane.showMessageDialog(owner, getMessageSource().getMessage("UnitMgr.zflmItemChongFu", new String[]{caiLeiMing}), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			// 修改单位名称
			String sql = "UPDATE Bi_UnitItem\n";
			sql += String.format("SET Name = '%s'\n", caiLeiMing.replace("'", "''"));
			// Column 6 of an item row holds its PID.
			sql += String.format("WHERE PID = %d\n", itemData.get(idx)[6]);
			executeUpdateSql(sql);
	        
	        // 更新数据模型
	        itemData.get(idx)[0] = caiLeiMing;
			itemTblModel.fireTableDataChanged();
			itemTable.getSelectionModel().setSelectionInterval(idx, idx);
		}
	}
	
	private class RmvItem extends AbstractAction
	{
		public RmvItem()
		{
			super(getMessage("RMV"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			int idx = itemTable.getSelectedRow();
			if (-1 == idx)
			{
				JOptionPane.showMessageDialog(owner, getMessage("PleaseSelectObjectToRemove"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			Object[] options = {getMessage("YES"), getMessage("NO")};
			if (JOptionPane.YES_OPTION != JOptionPane.showOptionDialog(
					owner
					,getMessageSource().getMessage("DspCaiLeiDlg.rmvzflm", new String[]{(String)itemData.get(idx)[0]})
					,getMessage("Warning")
					,JOptionPane.YES_NO_CANCEL_OPTION
					,JOptionPane.WARNING_MESSAGE
					,null
					,options
					,options[0]))
			{
				return;
			}
			
			// 移除单位明细
			spring.deleteBean("Bi_UnitItem", (Integer) itemData.get(idx)[6]);
			
			// 移除数据
			itemData.remove(idx);
			itemTblModel.fireTableDataChanged();
			// Selecting the same index puts the cursor on the row that moved up into the removed
			// row's place.
			if (idx < itemData.size())
			{
				itemTable.getSelectionModel().setSelectionInterval(idx, idx);
			}
			else if (!typeData.isEmpty())
			{
				itemTable.getSelectionModel().setSelectionInterval(itemData.size() - 1, itemData.size() - 1);
			}
		}
	}
	
	// data数据使用：
	// [0.dlName, 1.pid]
	private class TypeTblModel extends AbstractTableModel
	{
		@Override
		public int getColumnCount()
		{
			return 1;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			return String.class;
		}

		@Override
		public String getColumnName(int column)
		{
			return getMessage("UnitMgr.lxmc");
		}

		@Override
		public int getRowCount()
		{
			return typeData.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			// Only column 0, the name, is read, since the model reports one column.
			return typeData.get(rowIndex)[columnIndex];
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return false;
		}
	}
	
	// data数据使用：
	// [0.Name, 1.BiLv, 2.NoBilling, 3.KgBilv 4.Name2, 5.Name3, 6.PID, 7.id]
	private class ItemTblModel extends AbstractTableModel
	{
		@Override
		public int getColumnCount()
		{
			// Columns 6 (PID) and 7 (ID) stay in the row arrays but are not shown.
			return 6;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			switch (columnIndex)
			{
			case 0:
				return String.class;
			case 4:
				return String.class;
			case 5:
				return String.class;
			case 1:
				return BigDecimal.class;
			case 3:
				return BigDecimal.class;
			// Column 2, NoBilling, falls to the default and reports Boolean, which makes the table
			// render and edit it as a checkbox.
			default:
				return Boolean.class;
			}
		}

		@Override
		public String getColumnName(int column)
		{
			switch (column)
			{
			case 0:
				return getMessage("UnitMgr.dwmc");
			case 1:
				return getMessage("UnitMgr.biLv");
			case 2:
				return getMessage("UnitMgr.bcyjf");
			case 4:
				return getMessage("ModCaiPingDlg.Lan2");
			case 5:
				return getMessage("ModCaiPingDlg.Lan3");
			case 3:
				return getMessage("ModCaiPingDlg.KGBiLv");
			}
			return null;
		}

		@Override
		public int getRowCount()
		{
			return itemData.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object val = itemData.get(rowIndex)[columnIndex];
			if (columnIndex == 2)
			{
				// Example: byte 1 shows as true; 0 or null shows as false.
				Byte b = (Byte) val;
				val = (b != null && b == 1);
			}
	
			return val;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// The name is changed through ModItem instead, which checks for duplicates.
			return columnIndex != 0;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			if (aValue == null)
			{
				return;
			}

			// Each edited column maps to its database column below. The row array is patched only
			// after upgData returns true, and the table is then told that this one cell changed.
			Object[] v = itemData.get(rowIndex);;
			Integer pid = (Integer) v[6];
			String whereSql = String.format("WHERE PID = %d", pid);
			Bi_UnitItem item = (Bi_UnitItem) spring.loadBean("Bi_UnitItem", whereSql);
			if (columnIndex == 1)
			{
				BigDecimal b = (BigDecimal) aValue;
				item.setBilv(b);

				if (upgData("BiLv", b, pid, item))
				{
					v[columnIndex] = aValue;
				}
			}
			else if (columnIndex == 2)
			{
				Boolean b = (Boolean) aValue;
				// The checkbox value is written as 1 or 0 and kept as a byte in the row. Example:
				// ticking the box gives SET [NoBilling] = 1.
				byte value = (byte)(b ? 1 : 0);

				item.setNoBilling(b);

				if (upgData("NoBilling", value, pid, item))
				{
					v[columnIndex] = value;
				}
			}
			else if (columnIndex == 3)
			{
				BigDecimal kgBiLv = (BigDecimal) aValue;
				item.setKGBilv(kgBiLv);

				if (upgData("KGBilv", aValue, pid, item))
				{
					v[columnIndex] = aValue;
				}
			}
			else if (columnIndex == 4)
			{
				String name2 = (String) aValue;
				item.setName2(name2);

				// String values are wrapped in quotes with embedded quotes doubled, since upgData
				// inserts the value text as it is.
				if (upgData("Name2", "'" + name2.replace("'", "''") + "'", pid, item))
				{
					v[columnIndex] = aValue;
				}
			}
			else if (columnIndex == 5)
			{
				String name3 = (String) aValue;
				item.setName3(name3);

				if (upgData("Name3", "'" + name3.replace("'", "''") + "'", pid, item))
				{
					v[columnIndex] = aValue;
				}
			}

			itemTblModel.fireTableCellUpdated(rowIndex, columnIndex);
			itemTable.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
		}

		private boolean upgData(String fieldName, Object aValue, Integer pid, Bi_UnitItem item)
		{
			String sql = "";
			sql += "UPDATE Bi_UnitItem\n";
			// The value is inserted with %s, so a BigDecimal 2.5 gives SET [BiLv] = 2.5 and
			// callers must pass already-quoted text for strings.
			sql += String.format("SET [%s] = %s\n", fieldName, aValue);
			sql += String.format("WHERE PID = %d", pid);
			executeUpdateSql(sql);
			return true;
		}
	}
	
	private class FoodNode extends TriStateTreeNode
	{
		/**
		 * The dish PID, used by the save actions to turn checked nodes into IN lists.
		 */
		Integer pid;
		
		public FoodNode(Object[] foodInfo)
		{
			// foodInfo is a [name, PID, flag] row built by FoodTreeRefresh.doInBackground.
			super((String)foodInfo[0]);
			pid = (Integer)foodInfo[1];
		}
	}
	
	private class SaveUnit extends AbstractAction
	{
		public SaveUnit()
		{
			super(getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{	
			// Requires a selected type and a yes in the confirmation dialog before any rows are
			// replaced.
			Integer typePid = getCurTypePid();
			if (typePid == null)
			{
				return;
			}

			int ret = JOptionPane.showConfirmDialog(owner, getMessage("UnitMgr.tips")
					, getMessage("Error"), JOptionPane.YES_NO_OPTION);
			
			if (ret != JOptionPane.YES_OPTION)
			{
				return;
			}

			String foodPids = "";
			int idx = 0;
			for (int i = 0; i < foodNodes.size(); i += 1)
			{
				FoodNode node = foodNodes.get(i);
				if (node.getState() == TriState.UNSELECTED)
				{
					continue;
				}
				
				Integer foodPid = node.pid;
				idx += 1;
				
				// foodPids is not reset after a mid-loop flush, so each batch call carries every
				// checked dish so far. Example: 450 checked dishes give calls with 200, 400 and
				// 450 PIDs. Because saveWithPids deletes before inserting, a repeated dish has its
				// rows rebuilt, not duplicated.
				if (foodPids.equals(""))
				{
					foodPids = foodPid.toString();
				}
				else
				{
					foodPids = String.format("%s, %d", foodPids, foodPid);
				}
				
				// 200分批，更新一把
				if (idx % 200 == 0)
				{
					idx = 0;
					saveWithPids(typePid, foodPids);
				}
			}
			saveWithPids(typePid, foodPids);

			// The reload clears pending checks and, through its done(), leaves editing mode.
			refreshLeftTreePane();
			
			JOptionPane.showMessageDialog(owner, getMessage("SetShowAttrDlg.saveOk"));
		}

		// 用所选单位类型的明细重建指定菜品的单位价格
		private void saveWithPids(Integer typePid, String foodPids)
		{
			// No checked dishes means no rows are deleted or inserted.
			if (foodPids.equals(""))
			{
				return;
			}
	
			String sql = "";
			// All existing unit-price rows of the listed dishes are removed first, so afterwards
			// each dish holds only the selected type's units.
			sql += "DELETE FROM CPDanWeiJiaGeExt\n";
			sql += String.format("WHERE CaiP IN (%s)", foodPids);
			executeUpdateSql(sql);
			
			sql = "INSERT INTO CPDanWeiJiaGeExt( DanWeiMing\n";
			sql += "       ,BiLv\n";
			sql += "       ,JiaGe\n";
			sql += "       ,ChengBenJiaGe\n";
			sql += "       ,XiaoShouTiCheng\n";
			sql += "       ,NoBilling\n";
			sql += "       ,Def\n";
			sql += "       ,DanWeiMing2\n";
			sql += "       ,DanWeiMing3\n";
			sql += "       ,CaiP)\n";
			sql += "SELECT item.Name\n";
			sql += "       ,item.Bilv\n";
			
			// Price, cost and commission are the dish's base values times the item ratio. Example:
			// ratio 2 and dish price 15 give 30.
			sql += "       ,item.Bilv * cp.JiaGe jg\n";
			sql += "       ,item.Bilv * cp.ChengBengJia cbj\n";
			sql += "       ,item.Bilv * cp.XiaoShouTiCheng xstc\n";
			
			sql += "       ,item.noBilling\n";
			sql += "       ,0 def\n";
			sql += "       ,item.Name2\n";
			sql += "       ,item.Name3\n";
			sql += "       ,cp.PID\n";
			sql += "FROM Bi_UnitItem item\n";
			// The ON clause joins every listed dish to every item of the type. Example: 3 items
			// and 4 dishes insert 12 rows, each with Def 0.
			sql += String.format("INNER JOIN CaiPingExt cp ON cp.PID in (%s)\n", foodPids);
			sql += String.format("WHERE item.UnitType = %d\n", typePid);
			sql += "ORDER BY item.[ID]\n";			
			executeUpdateSql(sql);
		}

	}
	
	private class CancelUnit extends AbstractAction
	{
		public CancelUnit()
		{
			super(getMessage("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Rebuilding the tree from the database discards the pending checks, and done()
			// re-enables the type and item controls.
			refreshLeftTreePane();
		}
	}
	
	// moveUp
	private class UpAction extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Only the first selected row moves; row 0 cannot move up.
			int[] rowIndexs = itemTable.getSelectedRows();
			int currSelIndex = rowIndexs.length > 0 ? rowIndexs[0] : -1;
			if (currSelIndex <= 0 || currSelIndex >= itemData.size())
			{
				return;
			}

			String currId = (String)itemData.get(currSelIndex)[7];
			String preId = (String)itemData.get(currSelIndex - 1)[7];
			// The database IDs are swapped first, and the in-memory rows change only when
			// executeUpdateSql reports success.
			if (updateAdjustId(currId, preId))
			{
				adjustItemRowIndex(currSelIndex, currSelIndex - 1);
			}
		}
	}
	
	private class DownAction extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			int[] rowIndexs = itemTable.getSelectedRows();
			int currSelIndex = rowIndexs.length > 0 ? rowIndexs[0] : -1;
			// The last row cannot move down. preId here holds the ID of the row below.
			if (currSelIndex < 0 || currSelIndex >= itemData.size() - 1)
			{
				return;
			}

			String currId = (String)itemData.get(currSelIndex)[7];
			String preId = (String)itemData.get(currSelIndex + 1)[7];
			if (updateAdjustId(currId, preId))
			{
				adjustItemRowIndex(currSelIndex, currSelIndex + 1);
			}
		}
	}
	
	// 数据调整后
	// itemTable中数据的行索引调整
	private void adjustItemRowIndex(int srcRowIdx, int targRowIdx)
	{
		// Swapping the ID values and then moving the source row to the target index is a plain
		// swap for adjacent rows. Example: A with ID "5" at row 2 and B with ID "3" at row 1
		// become A with "3" at row 1 and B with "5" at row 2.
		Object[] srcObj = itemData.get(srcRowIdx);
		Object[] targObj = itemData.get(targRowIdx);
		
		String srcId = (String)srcObj[7];
		String targId = (String)targObj[7];
		
		srcObj[7] = targId;
		targObj[7] = srcId;

		itemData.remove(srcRowIdx);
		itemData.add(targRowIdx, srcObj);
		itemTblModel.fireTableDataChanged();

		// Keeps the moved row selected so repeated clicks keep moving the same item.
		scrollToSelRow(targRowIdx);
	}

	// 交换id
	// 成功-true， 失败-false
	private boolean updateAdjustId(String originalId, String positionId)
	{
		boolean flg = false;
		String sql = "UPDATE Bi_UnitItem \n";
		// One UPDATE swaps both values: the row holding originalId gets positionId and the other
		// gets originalId. Example: IDs '5' and '3' become '3' and '5'. Every row sharing either
		// ID value is affected.
		sql += String.format("SET [ID] = CASE WHEN [ID] = '%s' THEN '%s' ELSE '%s' END\n"
				, originalId, positionId, originalId);
		sql += String.format("WHERE [ID] IN( '%s', '%s' )", originalId, positionId);
		flg = executeUpdateSql(sql);
		return flg;
	}
	
	// 定位到指定行
	private void scrollToSelRow(int selRow)
	{
		itemTable.getSelectionModel().setSelectionInterval(selRow, selRow);
		// Scrolls the enclosing scroll pane so the moved row stays visible.
		Rectangle rect = itemTable.getCellRect(selRow, 0, true);
		itemTable.scrollRectToVisible(rect);
	}

	// 单位类型数据
	private List<Object[]> typeData = new Vector<Object[]>();
	/**
	 * typeData rows are [name, PID]. reflashTypePanel replaces the list, and the type actions edit
	 * it in place.
	 */
	private CommonTable typeTable;
	private TypeTblModel typeTblModel;

	// 分类按钮面板
	private JButton btnAddType;
	private JButton btnModType;
	private JButton btnRmvType;
	
	// 规格明细数据
	private List<Object[]> itemData = new Vector<Object[]>();
	private CommonTable itemTable;
	private ItemTblModel itemTblModel;

	// 规格按钮面板
	private JButton btnAddItem;
	private JButton btnModItem;
	private JButton btnRmvItem;
	
	// 排序按钮
	private JButton btnUp; 
	private JButton btnDown;

	// 保存配置
	private JButton btnCancelUnit; 
	private JButton btnSaveUnit;
	
	// 菜品树形数据
	private JTree tree;
	private TriStateTreeNode treeRootNode;
	private TriStateTreeHandler handler;
	/**
	 * Holds the unit-price tree's dish leaves in display order; FoodTreeRefresh.done refills it,
	 * and SaveUnit reads the check states from it.
	 */
	private List<FoodNode> foodNodes = new Vector<FoodNode>();
	
	// 标记菜品的自动展开属性
	private JTree foodTree;
	private TriStateTreeNode foodTreeRootNode;
	private TriStateTreeHandler foodHandler;
	/**
	 * Dish leaves of the auto-expand tree, read by SaveMultUnitShowSet.
	 */
	private List<FoodNode> foodTreeNodes = new Vector<FoodNode>();
	
	private JButton btnSaveMutUnitShow;
	private JButton btnCancelMutUnitShow;
	
	// 显示数量菜品树形数据
	private JTree foodrootTree;
	private TriStateTreeNode TreefoodRootNode;
	private TriStateTreeHandler treefoodHandler;
	/**
	 * Dish leaves of the quantity-unit tree, read by SaveNumberShowSet.
	 */
	private List<FoodNode> TreefoodNodes = new Vector<FoodNode>();
	private JButton btnSaveButton;
	private JButton btnCancelButton;
	
}
