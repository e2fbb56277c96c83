/*
 * Lets the user tick, for each entry of the YongCanShiDuan list, a set of dishes stored in
 * NM_GuQingFoodInCanDuan. reflash loads the list entries in the background and then rebuilds a
 * three-level tree (CaiPingDaiLei, CaiPingXiaoLei, CaiPing) from three queries. Selecting an entry
 * loads its stored dish PIDs and ticks the matching dish nodes. Any tick change enters an editing
 * mode that locks the list until Save rewrites the entry's rows or Cancel reloads them. A sequence
 * counter discards loads that finish after a newer one has started.
 */
package com.bralarel.client.CaiPinGuanLi;

import ca.ansir.swing.tristate.TriState;
import ca.ansir.swing.tristate.TriStateEvent;
import ca.ansir.swing.tristate.TriStateListener;
import ca.ansir.swing.tristate.TriStateTreeHandler;
import ca.ansir.swing.tristate.TriStateTreeNode;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.InnerTriStateTreeCellRenderer;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Registered as TriStateListener on every tree node, so each tick change reaches stateChanged.
 */
public class CanDuanGuQing extends FunctionItemBase implements TriStateListener
{
	/**
	 * The crt methods assign the fields (cdList, caiTree, btnSave, the root node) that every other
	 * method uses, so init must run before reflash.
	 */
	public void init()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(crtBtnPanel(), BorderLayout.NORTH);
		panel.add(crtCaiPanel(), BorderLayout.CENTER);
		
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(crtCanDuanPanel(), BorderLayout.WEST);
		contentPanel.add(panel, BorderLayout.CENTER);
	}

	@Override
	public void reflash()
	{
		// Queries the list entries off the event thread, then in done() publishes them and starts
		// the tree rebuild.
		new SwingWorker<Void, Void>()
		{
			List<Object[]> cdDataTmp;

			@Override
			protected Void doInBackground() throws Exception
			{
				try
				{
					String sql = "";
					sql += "SELECT PID\n";
					sql += "       ,YongCanShiDuanName\n";
					sql += "FROM YongCanShiDuan\n";
					// 注意需要排序
					sql += "ORDER BY KuaiChiShiJian ASC\n";

					cdDataTmp = executeSqlRetList(sql);
				}
				catch (Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
					// On failure an empty list is published, so the list is cleared and the tree
					// rebuild still runs.
					cdDataTmp = new Vector<>();
				}

				return null;
			}

			@Override
			protected void done()
			{
				// cdData stays index-aligned with cdModel; reflashFoodPanel and SaveAction map a
				// selected index to the PID in column 0, while column 1 is what the list shows.
				cdData = cdDataTmp;

				// 更新餐段列表
				cdModel.removeAllElements();
				for (Object[] v : cdData)
				{
					cdModel.addElement(v[1]);
				}

				// Started here, after cdData is assigned, because the rebuild's done() checks
				// cdData.isEmpty().
				rebulidFoodPanel();
			}
		}.execute();
	}

	private void rebulidFoodPanel()
	{
		new SwingWorker<Void, Void>()
		{
			List<Object[]> dlInfo;
			// Child rows are grouped by parent PID from column 2 (DaiLei for minor categories,
			// XiaoLei for dishes); each list keeps query order, so the ORDER BY clauses decide
			// child order in the tree.
			Map<Integer, List<Object[]>> dlPidToXlInfo = new HashMap<>();
			Map<Integer, List<Object[]>> xlPidToCpInfo = new HashMap<>();

			@Override
			protected Void doInBackground() throws Exception
			{
				try
				{
					// 获得菜品大类信息
					dlInfo = this.getDlInfo();
					// 获得菜品小类信息
					List<Object[]> xlInfo = this.getXlInfo();
					for (Object[] xl : xlInfo)
					{
						Integer dlPid = (Integer) xl[2];
						List<Object[]> xlInfoTmp = dlPidToXlInfo.get(dlPid);
						if (xlInfoTmp == null)
						{
							xlInfoTmp = new Vector<>();
							dlPidToXlInfo.put(dlPid, xlInfoTmp);
						}

						xlInfoTmp.add(xl);
					}

					// 获得菜品信息
					List<Object[]> cpInfo = this.getCpInfo();
					for (Object[] cp : cpInfo)
					{
						Integer xlPid = (Integer) cp[2];
						List<Object[]> cpInfoTmp = xlPidToCpInfo.get(xlPid);
						if (cpInfoTmp == null)
						{
							cpInfoTmp = new Vector<>();
							xlPidToCpInfo.put(xlPid, cpInfoTmp);
						}

						cpInfoTmp.add(cp);
					}
				}
				catch (Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
					// If any of the three queries fails, dlInfo becomes empty and the tree is left
					// with no category nodes, whatever the maps already hold.
					dlInfo = new Vector<>();
				}

				return null;
			}

			private List<Object[]> getDlInfo()
			{
				String sql = "";
				sql += "SELECT PID\n";
				sql += "       ,CaiPingDaiLeiName\n";
				sql += "FROM CaiPingDaiLei\n";
				// 注意需要排序
				sql += "ORDER BY CaiPingDaiLeiID ASC\n";

				return executeSqlRetList(sql);
			}

			private List<Object[]> getXlInfo()
			{
				String sql = "";
				sql += "SELECT PID\n";
				sql += "       ,CaiPingXiaoLeiName\n";
				sql += "       ,DaiLei\n";
				sql += "FROM CaiPingXiaoLei\n";
				// 注意需要排序
				sql += "ORDER BY CaiPingXiaoLeiID ASC\n";

				return executeSqlRetList(sql);
			}

			private List<Object[]> getCpInfo()
			{
				String sql = "";
				sql += "SELECT PID\n";
				sql += "       ,CaiPingName\n";
				sql += "       ,XiaoLei\n";
				sql += "FROM CaiPing\n";
				// 注意需要排序
				sql += "ORDER BY CaiPingID ASC\n";

				return executeSqlRetList(sql);
			}

			@Override
			protected void done()
			{
				// 清除已有信息
				tyqxTreeRootNode.removeAllChildren();

				// Categories without minor categories, and minor categories without dishes, still
				// appear as leaves; rows whose parent PID matches no loaded parent never appear.
				for (Object[] dl : dlInfo)
				{
					Integer dlPid = (Integer) dl[0];
					String dlName = (String) dl[1];

					FoodSuperTypeNode dlNode = new FoodSuperTypeNode(dlPid, dlName);
					tyqxTreeRootNode.add(dlNode);

					// 该大类下没有小类
					List<Object[]> xlInfo = dlPidToXlInfo.get(dlPid);
					if (xlInfo == null)
					{
						continue;
					}

					for (Object[] xl : xlInfo)
					{
						Integer xlPid = (Integer) xl[0];
						String xlName = (String) xl[1];

						FoodTypeNode xlNode = new FoodTypeNode(xlPid, xlName);
						dlNode.add(xlNode);

						// 该小类下没有菜品
						List<Object[]> cpInfo = xlPidToCpInfo.get(xlPid);
						if (cpInfo == null)
						{
							continue;
						}

						for (Object[] cp : cpInfo)
						{
							Integer cpPid = (Integer) cp[0];
							String cpName = (String) cp[1];

							FoodNode cpNode = new FoodNode(cpPid, cpName);
							xlNode.add(cpNode);
						}
					}
				}

				// Attached only after the whole tree is built, walking down from the root to every
				// node.
				addTriStateListeners(tyqxTreeRootNode);

				// Selecting the first entry fires the list selection listener, which loads that
				// entry's ticks; with no entries reflashFoodPanel is called directly and returns
				// at once because nothing is selected.
				if (!cdData.isEmpty())
				{
					cdList.setSelectedIndex(0);
				}
				// 如果餐段信息是空,直接刷新菜品面板
				else
				{
					reflashFoodPanel();
				}

				cdList.updateUI();
			}
		}.execute();
	}

	/**
	 * 刷新右边沽清菜品版面
	 */
	private void reflashFoodPanel()
	{
		// With no selection the tree states and buttons are left as they are.
		int idx = cdList.getSelectedIndex();
		if (idx == -1)
		{
			return;
		}

		Object[] cdInfo = cdData.get(idx);
		Integer cdPid = (Integer) cdInfo[0];
		// Each load takes a new number; done() applies its result only if no later load has
		// started. Example: select A (seq 5), then B (seq 6); if A's query finishes last, its
		// done() sees 5 != 6 and drops it.
		final int seq = ++foodPanelLoadSeq;
		new SwingWorker<Void, Void>()
		{
			Set<Integer> gqcpPid = new HashSet<>();
			boolean failed;

			@Override
			protected Void doInBackground() throws Exception
			{
				try
				{
					String sql = "";
					sql += "SELECT Cai\n";
					sql += "FROM NM_GuQingFoodInCanDuan\n";
					sql += String.format("WHERE CanDuan = %d\n", cdPid);
					List<Integer> data = executeSqlRetList(sql);
					gqcpPid.addAll(data);
				}
				catch (Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
					failed = true;
				}

				return null;
			}

			@Override
			protected void done()
			{
				if (seq != foodPanelLoadSeq)
				{
					return;
				}
				// A failed load disables the tree and blocks Save, so ticks left from the previous
				// entry cannot be saved against this one.
				foodLoadFailed = failed;
				caiTree.setEnabled(!failed);
				if (failed)
				{
					setCompoentStatus(false);
					return;
				}

				// 根据沽清信息设置菜品选中状态
				for (int iDl = 0; iDl < tyqxTreeRootNode.getChildCount(); iDl++)
				{
					FoodSuperTypeNode dlNode = (FoodSuperTypeNode) tyqxTreeRootNode.getChildAt(iDl);
					for (int iXl = 0; iXl < dlNode.getChildCount(); iXl++)
					{
						FoodTypeNode xlNode = (FoodTypeNode) dlNode.getChildAt(iXl);
						for (int iCp = 0; iCp < xlNode.getChildCount(); iCp++)
						{
							FoodNode cpNode = (FoodNode) xlNode.getChildAt(iCp);
							// Every dish is set explicitly, so ticks from the previously shown
							// entry never carry over.
							if (gqcpPid.contains(cpNode.pid))
							{
								cpNode.setState(TriState.SELECTED);
							}
							else
							{
								cpNode.setState(TriState.UNSELECTED);
							}
						}
					}
				}

				caiTree.updateUI();
				// Runs after all states are set, so the buttons end disabled and the list enabled
				// whatever notifications the loop produced.
				setCompoentStatus(false);
			}
		}.execute();
	}

	@Override
	public void stateChanged(TriStateEvent event)
	{
		// Any tick change enables Save and Cancel and disables the list, so the user cannot switch
		// entries with unsaved changes.
		setCompoentStatus(true);
	}

	private JScrollPane crtCanDuanPanel()
	{
		cdModel = new DefaultListModel<>();
		cdList = new JList<>(cdModel);

		JScrollPane scrPanel = new JScrollPane(cdList);
		scrPanel.setBorder(BorderFactory.createTitledBorder(getMessage("SaleSetting.canDuan")));
		cdList.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				// Ignored while editing, when the list is disabled.
				if (!cdList.isEnabled())
				{
					return;
				}

				// 触发listener
				cdList.setSelectedIndex(cdList.getSelectedIndex());
			}
		});

		cdList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Skips intermediate events so one selection causes one load.
				if (e.getValueIsAdjusting())
				{
					return;
				}

				reflashFoodPanel();
			}
		});

		fixSize(scrPanel, new Dimension(200, 0));
		return scrPanel;
	}

	protected void addTriStateListeners(TriStateTreeNode node)
	{
		node.addTriStateListener(this);
		int count = node.getChildCount();
		for (int i = 0; i < count; i++)
		{
			TriStateTreeNode child = (TriStateTreeNode) node.getChildAt(i);
			addTriStateListeners(child);
		}
	}

	private void setCompoentStatus(Boolean editing)
	{
		btnSave.setEnabled(editing);
		btnCancel.setEnabled(editing);

		cdList.setEnabled(!editing);
	}

	private JPanel crtCaiPanel()
	{
		// The root is created once; rebuilds only clear and refill its children, so caiTree keeps
		// the same root.
		tyqxTreeRootNode = new TriStateTreeNode(getMessage("CaiPinChaoShi.caiList"));
		caiTree = new JTree(tyqxTreeRootNode);
		handler = new TriStateTreeHandler(caiTree);

		caiTree.setShowsRootHandles(true);
		caiTree.setCellRenderer(new InnerTriStateTreeCellRenderer());

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(caiTree), BorderLayout.CENTER);

		return panel;
	}

	private JPanel crtBtnPanel()
	{
		btnSave = new JButton(new SaveAction());
		btnSave.setIcon(createImageIcon("16-16/email.png"));
		// Both buttons stay disabled until the first tick change.
		btnSave.setEnabled(false);
		btnCancel = new JButton(new CancelAction());
		btnCancel.setIcon(createImageIcon("16-16/cancel.png"));
		btnCancel.setEnabled(false);

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		pb.add(btnSave);
		pb.add(btnCancel);
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);

		return panel;
	}

	private class SaveAction extends AbstractAction
	{
		public SaveAction()
		{
			super(getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			int idx = cdList.getSelectedIndex();
			// Save does nothing without a selection or after the last load failed.
			if (idx == -1 || foodLoadFailed)
			{
				return;
			}

			Object[] cdInfo = cdData.get(idx);
			Integer cdPid = (Integer) cdInfo[0];

			// Only dish leaves are collected, and only those in the SELECTED state; category node
			// states are never stored.
			List<Integer> gqcpPids = new Vector<>();
			for (int iDl = 0; iDl < tyqxTreeRootNode.getChildCount(); iDl++)
			{
				FoodSuperTypeNode dlNode = (FoodSuperTypeNode) tyqxTreeRootNode.getChildAt(iDl);
				for (int iXl = 0; iXl < dlNode.getChildCount(); iXl++)
				{
					FoodTypeNode xlNode = (FoodTypeNode) dlNode.getChildAt(iXl);
					for (int iCp = 0; iCp < xlNode.getChildCount(); iCp++)
					{
						FoodNode cpNode = (FoodNode) xlNode.getChildAt(iCp);
						if (cpNode.getState() == TriState.SELECTED)
						{
							gqcpPids.add(cpNode.pid);
						}
					}
				}
			}

			// 删除当前餐段已有沽清信息
			String sql = "";
			// The entry's rows are deleted first and the ticked set inserted after, so the table
			// ends up holding exactly the ticked dishes.
			sql += "DELETE FROM NM_GuQingFoodInCanDuan\n";
			sql += String.format("WHERE CanDuan = %d\n", cdPid);
			executeUpdateSql(sql);

			// 按照500笔信息单位插入
			String subSql = "";
			// Rows are chained as SELECT ... UNION SELECT ... and flushed every 500. Example: 1201
			// dishes flush at i = 499 and 999 (500 rows each), and the final 201 go in at the call
			// after the loop.
			for (int i = 0; i < gqcpPids.size(); i++)
			{
				if (subSql.equals(""))
				{
					subSql += String.format("SELECT %d, %d\n", cdPid, gqcpPids.get(i));
				}
				else
				{
					subSql += String.format("UNION SELECT %d, %d\n", cdPid, gqcpPids.get(i));
				}

				if ((i + 1) % 500 == 0)
				{
					this.insertInfo(subSql);
					subSql = "";
				}
			}
			// Flushes the remainder; with zero dishes or an exact multiple of 500, subSql is empty
			// here.
			this.insertInfo(subSql);

			// Reloading from the table resets the ticks and leaves editing mode.
			reflashFoodPanel();
		}

		private void insertInfo(String subSql)
		{
			// Returns without running an INSERT that has no SELECT part.
			if (isNull(subSql))
			{
				return;
			}

			String sql = "INSERT INTO NM_GuQingFoodInCanDuan(CanDuan,Cai)\n";
			sql += subSql;
			executeUpdateSql(sql);
		}
	}

	private class CancelAction extends AbstractAction
	{
		public CancelAction()
		{
			super(getMessage("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Discards edits by reloading the selected entry's stored rows, which also resets the
			// buttons and list.
			reflashFoodPanel();
		}
	}

	/**
	 * The three node classes differ only in type; the loops cast by tree depth, and pid carries
	 * the row's PID used for matching and saving.
	 */
	private class FoodSuperTypeNode extends TriStateTreeNode
	{
		Integer pid;
		String name;

		public FoodSuperTypeNode(Integer pid, String name)
		{
			super(name);
			this.pid = pid;
			this.name = name;
		}
	}

	private class FoodTypeNode extends TriStateTreeNode
	{
		Integer pid;
		String name;

		public FoodTypeNode(Integer pid, String name)
		{
			super(name);
			this.pid = pid;
			this.name = name;
		}
	}

	private class FoodNode extends TriStateTreeNode
	{
		Integer pid;
		String name;

		public FoodNode(Integer pid, String name)
		{
			super(name);
			this.pid = pid;
			this.name = name;
		}
	}

	private JList cdList;
	private DefaultListModel cdModel;
	private JButton btnSave;
	private JButton btnCancel;

	/**
	 * Rows of (PID, name) from YongCanShiDuan, replaced as a whole by each reflash.
	 */
	private List<Object[]> cdData = new Vector<>();

	/**
	 * Only read and written on the event thread, from reflashFoodPanel and its done().
	 */
	private int foodPanelLoadSeq;
	/**
	 * Set by each applied load; read by Save.
	 */
	private boolean foodLoadFailed;

	private JTree caiTree;
	private TriStateTreeNode tyqxTreeRootNode;
	private TriStateTreeHandler handler;
}
