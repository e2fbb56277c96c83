/*
 * Modal dialog that moves chosen CaiPing rows under one CaiPingXiaoLei row picked by the user. The
 * left pane shows a three-level checkbox tree of group name, subgroup name and item, and the right
 * pane shows groups and their subgroups from the category tables. reflash loads both panes on
 * SwingWorkers: FoodLeftTreeRefresh refills foodLeftTreeNodes, the flat item list that the commit
 * action later reads, and the anonymous right-pane worker rebuilds the tree under
 * caiLeiTreeRootNode. On commit, each ticked item whose CaiPingID does not already begin with the
 * target subgroup's ID gets a new ID and subgroup, and three other tables are rewritten from its
 * old ID. The new IDs go to saveWithPids in batches of 200. The trees and handlers are created in
 * init and read by reflash and the workers, so init has to run before reflash.
 */
package com.bralarel.client.CaiPinGuanLi;

import ca.ansir.swing.tristate.TriState;
import ca.ansir.swing.tristate.TriStateEvent;
import ca.ansir.swing.tristate.TriStateListener;
import ca.ansir.swing.tristate.TriStateTreeHandler;
import ca.ansir.swing.tristate.TriStateTreeNode;

import com.bralarel.client.guiFramework.InnerTriStateTreeCellRenderer;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Implements TriStateListener so the dialog can be attached to every item node built by the left
 * refresh; stateChanged has an empty body, so ticks are read only at commit time from each node's
 * state.
 */
public class BatchUpdateFoodXl extends PopDlgBase implements TriStateListener
{
	public BatchUpdateFoodXl()
	{
	}

	public BatchUpdateFoodXl(Window owner)
	{
		super(owner);
	}

	public void stateChanged(TriStateEvent arg0)
	{
	}

	@Override
	public void init()
	{
		// A no-argument GridLayout puts its components in one row of equal-width cells and ignores
		// the BorderLayout constraints passed to add, so the two panes sit side by side at half
		// the width each.
		JPanel treePanel = new JPanel(new GridLayout());

		treePanel.add(crtFoodPanel(), BorderLayout.CENTER);
		treePanel.add(crtFoodXlPanel(), BorderLayout.EAST);

		getContentPane().setLayout(new BorderLayout());

		getContentPane().add(crtBtnPanel(), BorderLayout.NORTH);
		getContentPane().add(treePanel, BorderLayout.CENTER);

		setTitle(getMessage("BatchUpdateFoodXl.TitleName"));
		setModal(true);
		setResizable(false);
		// The preferred size is set before pack, so pack sizes the dialog to 400 by 500, and
		// setResizable(false) keeps it at that size.
		setPreferredSize(new Dimension(400, 500));
		pack();
		setLocationRelativeTo(null);
	}

	@Override
	public void reflash()
	{
		refreshLeftTreePane();
		refreshRightTreePane();
	}

	private JPanel crtBtnPanel()
	{
		// One row of equal-width cells holds the two buttons; the preferred width of 0 does not
		// matter because the NORTH slot of BorderLayout stretches the panel to the dialog's width
		// and keeps only its height of 50.
		JPanel btnPanel = new JPanel(new GridLayout());

		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		btnPanel.setPreferredSize(new Dimension(0, 50));

		/* 确定按钮 */
		JButton btnForCommit = new JButton(new ActionForCommit());
		// The label comes from the action's name and the key name is appended, so a name "X" is
		// shown as "X(F1)".
		btnForCommit.setText(String.format("%s(F1)", btnForCommit.getText()));
		btnPanel.add(btnForCommit);
		addHotKeyForBtn(btnForCommit, KeyEvent.VK_F1);

		/* 取消按钮 */
		JButton btnForCancel = new JButton(new ActionForCancel());
		btnForCancel.setText(String.format("%s(ESC)", btnForCancel.getText()));
		btnPanel.add(btnForCancel);
		addHotKeyForBtn(btnForCancel, KeyEvent.VK_ESCAPE);

		return btnPanel;
	}

	private JPanel crtFoodPanel()
	{
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 3, 3, 3));

		pb.add(new JLabel(getMessage("BatchUpdateFoodXl.setCaiShow")));

		/* PanelBuilder，会自动填充空闲位置 */
		pb.addHorizontalGlue();

		JPanel pTmp = new JPanel();
		pb.doLayout(pTmp);

		/* 当前菜品树: tree */
		foodLeftTreeRootNode = new TriStateTreeNode(getMessage("CaiPinChaoShi.caiList"));
		// The root node object stays the same for the dialog's whole life; FoodLeftTreeRefresh
		// replaces only its children on each refresh.
		foodLeftTree = new JTree(foodLeftTreeRootNode);
		foodLeftHandler = new TriStateTreeHandler(foodLeftTree);
		foodLeftTree.setShowsRootHandles(true);
		foodLeftTree.setCellRenderer(new InnerTriStateTreeCellRenderer());

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());

		panel.add(pTmp, BorderLayout.NORTH);
		panel.add(new JScrollPane(foodLeftTree), BorderLayout.CENTER);

		return panel;
	}

	private JPanel crtFoodXlPanel()
	{
		/* 菜类树相关 */
		caiLeiTreeRootNode = new CaiLeiRootNode();
		// caiLeiTreeRootNode is the root that refreshRightTreePane rebuilds, and its type is what
		// the commit action tests to reject a root selection.
		caiLeiTree = new JTree(caiLeiTreeRootNode);
		// The listener does nothing; the commit action reads the current selection directly
		// through getLastSelectedPathComponent.
		caiLeiTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener()
		{
			@Override
			public void valueChanged(TreeSelectionEvent e)
			{
			}
		});

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 3, 3, 3));

		pb.add(new JLabel(getMessage("BatchUpdateFoodXl.setXlShow")));

		/* PanelBuilder，会自动填充空闲位置 */
		pb.addHorizontalGlue();

		JPanel pTmp = new JPanel();
		pb.doLayout(pTmp);

		/* 当前菜品树: tree */
		foodRightTreeRootNode = new TriStateTreeNode(getMessage("CaiPinChaoShi.caiList"));
		foodRightTree = new JTree(foodRightTreeRootNode);
		foodRightHandler = new TriStateTreeHandler(foodRightTree);
		foodRightTree.setShowsRootHandles(true);
		foodRightTree.setCellRenderer(new InnerTriStateTreeCellRenderer());

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());

		panel.add(pTmp, BorderLayout.NORTH);
		// Only caiLeiTree is put into this pane's scroll pane, so the group and subgroup tree is
		// what the right side shows.
		panel.add(new JScrollPane(caiLeiTree), BorderLayout.CENTER);

		return panel;
	}

	private void refreshLeftTreePane()
	{
		// A new worker is built on every refresh because a SwingWorker can be executed only once;
		// it receives the same foodLeftTreeNodes list the commit action iterates, and its done
		// method clears and refills that list.
		FoodLeftTreeRefresh foodTreeRefresh = new FoodLeftTreeRefresh();
		foodTreeRefresh.setFoodNodes(foodLeftTreeNodes);
		foodTreeRefresh.setHandler(foodLeftHandler);
		foodTreeRefresh.setTree(foodLeftTree);
		foodTreeRefresh.setTreeRootNode(foodLeftTreeRootNode);
		foodTreeRefresh.setTriStateListener(this);
		foodTreeRefresh.setByAuto(false);
		foodTreeRefresh.execute();
	}

	private void refreshRightTreePane()
	{
		// The two queries run in doInBackground off the event thread, and the tree is rebuilt in
		// done, which runs on the event thread after the background work ends.
		new SwingWorker<Void, Void>()
		{
			@Override
			protected Void doInBackground() throws Exception
			{
				try
				{
					String sql = "";
					sql += "SELECT CaiPingDaiLeiName\n";
					sql += "       ,PID\n";
					sql += "FROM CaiPingDaiLei\n";
					sql += "ORDER BY CaiPingDaiLeiID\n";

					// Each row is [name, PID], ordered by CaiPingDaiLeiID, which fixes the order
					// of group nodes in the tree.
					dlInfo = executeSqlRetList(sql);

					sql = "SELECT CaiPingXiaoLeiName\n";
					sql += "       ,PID\n";
					sql += "       ,DaiLei\n";
					sql += "FROM CaiPingXiaoLei\n";
					sql += "ORDER BY CaiPingXiaoLeiID\n";

					List<Object[]> xlInfo = executeSqlRetList(sql);

					// Subgroup rows [name, PID, DaiLei] are grouped by their DaiLei value, keeping
					// query order within each group; rows (A,5,1), (B,6,2), (C,7,1) give 1 -> [A,
					// C] and 2 -> [B].
					for (Object[] xl : xlInfo)
					{
						Integer dlPid = (Integer) xl[2];
						List<Object[]> xlInfoInMap = dlPidToXlInfos.get(dlPid);

						if (xlInfoInMap == null)
						{
							xlInfoInMap = new Vector<Object[]>();
							dlPidToXlInfos.put(dlPid, xlInfoInMap);
						}

						xlInfoInMap.add(xl);
					}
				} catch (Exception e)
				{
					// The error is only logged; done still runs and builds the tree from whatever
					// rows were read before the failure, which may leave the root without
					// children.
					logger.error(StackTraceToString.getExceptionTrace(e));
				}

				return null;
			}

			@Override
			protected void done()
			{
				// Clearing first keeps repeated refreshes from stacking duplicate group nodes
				// under the root.
				caiLeiTreeRootNode.removeAllChildren();

				for (Object[] dl : dlInfo)
				{
					String dlName = (String) dl[0];
					Integer dlPid = (Integer) dl[1];

					CaiPingDaLeiNode dlNode = new CaiPingDaLeiNode(dlName, dlPid);
					caiLeiTreeRootNode.add(dlNode);

					List<Object[]> xlInfo = dlPidToXlInfos.get(dlPid);

					// A group with no subgroups still gets a node, but as a leaf; the commit
					// action rejects a group selection, so such a node cannot become the target.
					if (xlInfo == null)
						continue;

					for (Object[] xl : xlInfo)
					{
						String xlName = (String) xl[0];
						Integer xlPid = (Integer) xl[1];

						CaiPingXiaoLeiNode xlNode = new CaiPingXiaoLeiNode(xlName, xlPid);
						dlNode.add(xlNode);
					}
				}

				// The JTree(TreeNode) constructor creates a DefaultTreeModel, so this cast holds;
				// reload is needed because nodes were added straight to the root without model
				// events, and the view would not see them otherwise.
				DefaultTreeModel treeModel = (DefaultTreeModel) caiLeiTree.getModel();
				treeModel.reload();
				// children() does not return an Enumeration of DefaultMutableTreeNode, hence the
				// raw cast; every child added above is a CaiPingDaLeiNode, so each element fits.
				Enumeration<DefaultMutableTreeNode> daLeiNodes = (Enumeration) caiLeiTreeRootNode.children();

				while (daLeiNodes.hasMoreElements())
				{
					DefaultMutableTreeNode daLeiNode = daLeiNodes.nextElement();
					// Every group is collapsed so the pane opens showing only the top level.
					caiLeiTree.collapsePath(new TreePath(treeModel.getPathToRoot(daLeiNode)));
				}

				// Selecting the root means a commit without picking a subgroup reaches the root
				// check and shows the NoIsExt message.
				caiLeiTree.setSelectionPath(new TreePath(treeModel.getPathToRoot(caiLeiTreeRootNode)));
			}

			// Both collections are written only in doInBackground and read in done, which
			// SwingWorker runs after doInBackground has returned.
			List<Object[]> dlInfo = new Vector<Object[]>();
			Map<Integer, List<Object[]>> dlPidToXlInfos = new HashMap<Integer, List<Object[]>>();
		}.execute();
	}

	/**
	 * Setters must be called before execute: doInBackground groups item rows as group name ->
	 * subgroup name -> list of [name, PID, CaiPingID], and done turns that into TriStateTreeNode
	 * levels under the given root while refilling the given flat list.
	 */
	private class FoodLeftTreeRefresh extends SwingWorker<Void, Void>
	{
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
				sql += "       ,cp.CaiPingID\n";
				sql += "FROM CaiPing cp\n";
				sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				// Rows come in CaiPingID order and the maps are LinkedHashMaps, so groups and
				// subgroups appear in the order of their first item; because the keys are names,
				// rows from two groups with the same name share one node.
				sql += "ORDER BY cp.CaiPingID ASC\n";

				List<Object[]> lstTmp = executeSqlRetList(sql);

				for (Object[] v : lstTmp)
				{
					String dlName = (String) v[0];
					String xlName = (String) v[1];
					String cpName = (String) v[2];
					Integer cpPid = (Integer) v[3];
					String cpId = (String) v[4];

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

					// The array layout [name, PID, CaiPingID] is the one FoodNode's constructor
					// reads by index.
					cpInfo.add(new Object[] { cpName, cpPid, cpId });
				}
			} catch (Exception e)
			{
				logger.error(StackTraceToString.getExceptionTrace(e));
				// The exception is kept so done can show it and skip the rebuild.
				loadError = e;
			}

			return null;
		}

		private Exception loadError;

		@Override
		protected void done()
		{
			// On a load error the old tree and the old node list stay as they were, so a following
			// commit still acts on the earlier nodes.
			if (loadError != null)
			{
				JOptionPane.showMessageDialog(BatchUpdateFoodXl.this, loadError.toString());
				return;
			}

			treeRootNode.removeAllChildren();
			// foodNodes is the same list object as the dialog's foodLeftTreeNodes, so clearing it
			// here empties what the commit action reads until the loop below refills it in tree
			// order.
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

						// A listener is optional; with none set, nodes are built without one.
						if (triStateListener != null)
							foodNode.addTriStateListener(triStateListener);

						xlNode.add(foodNode);
						foodNodes.add(foodNode);
					}
				}
			}

			// The root's children were replaced without model events, so the tree is made to
			// redraw from the rebuilt nodes.
			tree.updateUI();

			if (!isByAuto)
			{
			}
		}

		public void setFoodNodes(List<FoodNode> foodNodes)
		{
			this.foodNodes = foodNodes;
		}

		public void setTree(JTree tree)
		{
			this.tree = tree;
		}

		public void setTreeRootNode(TriStateTreeNode treeRootNode)
		{
			this.treeRootNode = treeRootNode;
		}

		public void setHandler(TriStateTreeHandler handler)
		{
			this.handler = handler;
		}

		public void setTriStateListener(TriStateListener triStateListener)
		{
			this.triStateListener = triStateListener;
		}

		public void setByAuto(boolean isByAuto)
		{
			this.isByAuto = isByAuto;
		}

		private boolean isByAuto = false;
		private TriStateListener triStateListener;
		private List<FoodNode> foodNodes;
		private JTree tree;
		private TriStateTreeNode treeRootNode;
		private TriStateTreeHandler handler;
		/**
		 * Filled in doInBackground and read in done; it starts empty, so a failed query leaves
		 * only the root under the tree.
		 */
		Map<String, Map<String, List<Object[]>>> data = new LinkedHashMap<String, Map<String, List<Object[]>>>();
	}

	/**
	 * Runs the same join as FoodLeftTreeRefresh but reads AutoShowMulUnit as the fifth column, and
	 * its done builds only group and subgroup nodes: no item nodes are created and the given node
	 * list is left empty.
	 */
	private class FoodRightTreeRefresh extends SwingWorker<Void, Void>
	{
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
				sql += "       ,cp.AutoShowMulUnit\n";
				sql += "FROM CaiPing cp\n";
				sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				sql += "ORDER BY cp.CaiPingID ASC\n";

				List<Object[]> lstTmp = executeSqlRetList(sql);

				for (Object[] v : lstTmp)
				{
					String dlName = (String) v[0];
					String xlName = (String) v[1];
					String cpName = (String) v[2];
					Integer cpPid = (Integer) v[3];
					// The column value must come back as a Byte; any other type raises
					// ClassCastException, which the catch below only logs.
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
			} catch (Exception e)
			{
				logger.error(StackTraceToString.getExceptionTrace(e));
			}

			return null;
		}

		@Override
		protected void done()
		{
			// There is no error check here, so done rebuilds from whatever data was read even
			// after a failed query.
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
				}
			}

			tree.updateUI();

			if (!isByAuto)
			{
			}
		}

		public void setFoodNodes(List<FoodNode> foodNodes)
		{
			this.foodNodes = foodNodes;
		}

		public void setTree(JTree tree)
		{
			this.tree = tree;
		}

		public void setTreeRootNode(TriStateTreeNode treeRootNode)
		{
			this.treeRootNode = treeRootNode;
		}

		public void setHandler(TriStateTreeHandler handler)
		{
			this.handler = handler;
		}

		public void setTriStateListener(TriStateListener triStateListener)
		{
			this.triStateListener = triStateListener;
		}

		public void setByAuto(boolean isByAuto)
		{
			this.isByAuto = isByAuto;
		}

		private boolean isByAuto = false;
		private TriStateListener triStateListener;
		private List<FoodNode> foodNodes;
		private JTree tree;
		private TriStateTreeNode treeRootNode;
		private TriStateTreeHandler handler;
		Map<String, Map<String, List<Object[]>>> data = new LinkedHashMap<String, Map<String, List<Object[]>>>();
	}

	/**
	 * A distinct subclass lets the commit action recognize the root with instanceof.
	 */
	private class CaiLeiRootNode extends TriStateTreeNode
	{
		CaiLeiRootNode()
		{
			super(getMessage("FoodJiFenRule.caiLei"));
		}
	}

	/**
	 * Carries the group's PID; the commit action rejects these nodes as a target.
	 */
	private class CaiPingDaLeiNode extends TriStateTreeNode
	{
		Integer dlPid;

		CaiPingDaLeiNode(String name, Integer pid)
		{
			super(name);
			dlPid = pid;
		}
	}

	/**
	 * Carries the subgroup's PID, which the commit action takes as the target subgroup.
	 */
	private class CaiPingXiaoLeiNode extends TriStateTreeNode
	{
		Integer xlPid;

		CaiPingXiaoLeiNode(String name, Integer pid)
		{
			super(name);
			xlPid = pid;
		}
	}

	/**
	 * Built from the [name, PID, CaiPingID] array; the commit action uses pid to find the CaiPing
	 * row and cpId for the prefix test and to find rows in the other three tables.
	 */
	private class FoodNode extends TriStateTreeNode
	{
		Integer pid;
		String cpId;

		public FoodNode(Object[] foodInfo)
		{
			super((String) foodInfo[0]);
			pid = (Integer) foodInfo[1];
			cpId = (String) foodInfo[2];
		}
	}

	private class ActionForCommit extends AbstractAction
	{
		public ActionForCommit()
		{
			super(getMessage("QueDing"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			Integer xlPid = null;

			// With no selection the result is null and is treated as the root, so nothing is done
			// without a subgroup being picked.
			Object lastSelectedPathComponent = (DefaultMutableTreeNode) caiLeiTree.getLastSelectedPathComponent();

			if (lastSelectedPathComponent == null)
				lastSelectedPathComponent = caiLeiTreeRootNode;

			if (lastSelectedPathComponent instanceof CaiLeiRootNode)
			{
				JOptionPane.showMessageDialog(getOwner(), getMessage("BatchUpdateFoodXl.NoIsExt"));
				return;
			}

			if (lastSelectedPathComponent instanceof CaiPingDaLeiNode)
			{
				JOptionPane.showMessageDialog(getOwner(), getMessage("BatchUpdateFoodXl.NoIsExt"));
				return;
			}

			// Only a subgroup node yields a target PID; any other node type leaves xlPid null and
			// is stopped by the next check.
			if (lastSelectedPathComponent instanceof CaiPingXiaoLeiNode)
			{
				xlPid = ((CaiPingXiaoLeiNode) lastSelectedPathComponent).xlPid;
			}

			if (xlPid == null)
			{
				JOptionPane.showMessageDialog(getOwner(), getMessage("BatchUpdateFoodXl.NoIsExt"));
				return;
			}

			// Any answer other than OK, including closing the dialog, ends the action before
			// anything is written.
			int ret = JOptionPane.showConfirmDialog(getOwner(), getMessage("BatchUpdateFoodXl.tips"),
					getMessage("Tips"), JOptionPane.OK_CANCEL_OPTION);

			if (ret != JOptionPane.OK_OPTION)
				return;

			/* 取得选中的小类名称和ID */
			String sql = "";
			sql = "SELECT xl.PID xlPID \n";
			sql += "      ,xl.CaiPingXiaoLeiID \n";
			sql += "      ,xl.CaiPingXiaoLeiName \n";
			sql += "      ,dl.PID dlPID \n";
			sql += "      ,dl.CaiPingDaiLeiID \n";
			sql += "      ,dl.CaiPingDaiLeiName \n";
			sql += "FROM CaiPingXiaoLei xl \n";
			sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei=dl.PID \n";
			sql += String.format("WHERE xl.PID=%d \n", xlPid);

			// A null result means no row matched the PID, and the action ends without a message.
			Object[] lstTmp = (Object[]) executeSqlRetObj(sql);

			if (lstTmp == null)
				return;

			Integer xlPID = (Integer) lstTmp[0];
			String xlId = (String) lstTmp[1];
			// Both names are put inside quoted SQL literals below, so their single quotes are
			// doubled first.
			String xlmc = escapeSqlStr((String) lstTmp[2]);
			String dlmc = escapeSqlStr((String) lstTmp[5]);
			String foodPids = "";
			int idx = 0;

			// Items with any state other than UNSELECTED are moved; the list holds the nodes from
			// the last completed left refresh.
			for (int i = 0; i < foodLeftTreeNodes.size(); i++)
			{
				FoodNode node = foodLeftTreeNodes.get(i);

				if (node.getState() == TriState.UNSELECTED)
					continue;

				Integer foodPid = node.pid;
				String cpId = node.cpId;

				// An item whose ID already starts with the subgroup's ID is skipped and not sent
				// to saveWithPids; with xlId "A1", an item "A105" is left alone while "B203" gets
				// a new ID.
				if (!cpId.startsWith(xlId))
				{
					// The new ID is computed per item after the previous item's UPDATE, so the MAX
					// query counts items already moved in this run and each item gets the next
					// free ID.
					String newCpId = escapeSqlStr(getNewCpId(xlPID, xlId));
					String oldCpId = escapeSqlStr(cpId);

					if (foodPids.equals(""))
						foodPids = String.format("'%s'", newCpId);
					else
						foodPids = String.format("%s, '%s'", foodPids, newCpId);

					sql = "UPDATE CaiPing SET \n";
					sql += String.format("CaiPingID='%s' \n", newCpId);
					sql += String.format(",XiaoLei=%d \n", xlPID);
					sql += String.format("WHERE PID=%d \n", foodPid);

					executeUpdateSql(sql);

					// The three tables are matched on the old ID and given the new ID with the
					// target group and subgroup names.
					sql = "UPDATE XiaoFeiCaiPingEx SET \n";
					sql += String.format("DaLei='%s' \n", dlmc);
					sql += String.format(",XiaoLei='%s' \n", xlmc);
					sql += String.format(",XiaFeiCaiPingID='%s' \n", newCpId);
					sql += String.format("WHERE XiaFeiCaiPingID='%s' \n", oldCpId);
					executeUpdateSql(sql);

					sql = "UPDATE XiaoFeiCaiPingFJZ SET \n";
					sql += String.format("DaLei='%s' \n", dlmc);
					sql += String.format(",XiaoLei='%s' \n", xlmc);
					sql += String.format(",XiaFeiCaiPingID='%s' \n", newCpId);
					sql += String.format("WHERE XiaFeiCaiPingID='%s' \n", oldCpId);
					executeUpdateSql(sql);

					sql = "UPDATE XiaoFeiCaiPingOrder SET \n";
					sql += String.format("DaLei='%s' \n", dlmc);
					sql += String.format(",XiaoLei='%s' \n", xlmc);
					sql += String.format(",XiaFeiCaiPingID='%s' \n", newCpId);
					sql += String.format("WHERE XiaFeiCaiPingID='%s' \n", oldCpId);
					executeUpdateSql(sql);

					// Every 200 moved items the gathered IDs are flushed; 450 moved items flush at
					// 200 and 400, and the last 50 go out after the loop.
					idx++;

					if (idx % 200 == 0)
					{
						idx = 0;
						saveWithPids(xlPid, foodPids);
						foodPids = "";
					}
				}
			}

			// Sends the remaining IDs; saveWithPids returns at once when the string is empty.
			saveWithPids(xlPid, foodPids);
			// Reloads the left tree so the items appear under their new subgroup; the new nodes
			// start without the earlier ticks.
			refreshLeftTreePane();
			JOptionPane.showMessageDialog(getOwner(), getMessage("SetShowAttrDlg.saveOk"));
		}

		/* 单引号转义，用于拼接SQL字符串 */
		private String escapeSqlStr(String value)
		{
			// A null value is passed through; "O'X" becomes "O''X".
			return value == null ? null : value.replace("'", "''");
		}

		/* 新菜品编号: 小类编号 + 两位序号(0-9, A-Z)，在当前最大编号上递增 */
		private String getNewCpId(Integer xlPid, String xlId)
		{
			// The suffix is read from fixed positions 2 and 3 of the current largest ID, so that
			// ID must have at least four characters; max "AB37" gives xlId + "38", "AB3Z" gives
			// xlId + "41", and no rows give xlId + "01".
			String sql = "SELECT MAX(CaiPingID) FROM CaiPing \n";
			sql += String.format("WHERE XiaoLei=%d \n", xlPid);
			String maxCpId = (String) executeSqlRetObj(sql);

			if (maxCpId == null || "".equals(maxCpId))
			{
				maxCpId = String.format("%s01", xlId);
			} else
			{
				String strOne = maxCpId.substring(2, 3);
				String strTwo = maxCpId.substring(3, 4);
				if ("Z".equals(strTwo))
				{
					Integer j = 0;
					String id = null;
					for (int i = 0; i < idList.length; i++)
					{
						if (idList[i].equals(strOne))
						{
							j = i + 1;
							id = idList[j];
							maxCpId = String.format("%s%s%s", xlId, id, "1");
							break;
						}
					}
				} else
				{
					Integer j = 0;
					String id = null;
					for (int i = 0; i < idList.length; i++)
					{
						if (idList[i].equals(strTwo))
						{
							j = i + 1;
							id = idList[j];
							maxCpId = String.format("%s%s%s", xlId, strOne, id);
							break;
						}
					}
				}
			}
			return maxCpId;
		}

		/**
		 * The array order is the order of a suffix character's successor: 9 is followed by A, and
		 * A by B.
		 */
		private String[] idList = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F",
				"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

		/**
		 * foodPids is a comma-separated list of quoted new IDs such as "'A101', 'A102'"; the call
		 * does nothing when that list is empty or no shop ID is configured.
		 */
		private void saveWithPids(Integer xlPid, String foodPids)
		{
			if (foodPids.equals(""))
				return;

			// Reads the shop ID from the in-memory parameter store, with an empty default.
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");

			if (shopID == null || "".equals(shopID))
				return;

			/* 总部，则以where条件更新到差异表 */
			if (GlobalFunctions.isZongBu(shopID))
			{
				// The IN list is made of the new IDs, so it picks out the rows just moved, for
				// example "CaiPingID IN ('A101', 'A102')".
				String strWhere = String.format("CaiPingID IN (%s)", foodPids);

				String className = "CaiPing";

				if (GlobalFunctions.isNeedToUpg(className))
				{
					// The target table name is the class name with "Upg" appended, giving
					// "CaiPingUpg".
					String classNameUpg = String.format("%sUpg", className);

					GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);
				}
			}
			else
			{
				String className = "CaiPing";

				if (GlobalFunctions.isNeedToUpg(className))
				{
				}
			}
		}
	}

	private class ActionForCancel extends AbstractAction
	{
		public ActionForCancel()
		{
			super(getMessage("QuXiao"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Closes the dialog without writing anything; dispose releases its window resources.
			setVisible(false);
			dispose();
		}
	}

	/* 当前菜品树: tree */
	private List<FoodNode> foodLeftTreeNodes = new Vector<FoodNode>();
	/**
	 * The left tree, its root and handler are created in crtFoodPanel and handed to each
	 * FoodLeftTreeRefresh.
	 */
	private JTree foodLeftTree;
	private TriStateTreeNode foodLeftTreeRootNode;
	private TriStateTreeHandler foodLeftHandler;
	
	/* 当前菜品树: tree */
	private JTree foodRightTree;
	private TriStateTreeNode foodRightTreeRootNode;
	private TriStateTreeHandler foodRightHandler;
	/**
	 * Created empty here and not filled by any code in this class.
	 */
	private List<FoodNode> foodRightTreeNodes = new Vector<FoodNode>();

	/**
	 * Its selection decides the target subgroup for the commit action.
	 */
	private JTree caiLeiTree;
	private CaiLeiRootNode caiLeiTreeRootNode;
}
