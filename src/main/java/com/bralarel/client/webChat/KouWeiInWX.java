/*
 * Shows each row of KouWeiLeiXing as a tri-state node under one tree root, selected when
 * UploadToWX is 1, and writes edits back. init() must run before reflash(), because reflash's
 * done() uses the tree, root, buttons and listener that init() creates. The query runs on a
 * SwingWorker thread, and the tree is rebuilt in done() on the event thread. Any node state change
 * enables Save and Cancel, and each reload disables them again. Save writes the flags in batches
 * of UPDATE statements and then reloads; Cancel only reloads, which discards unsaved changes.
 */
package com.bralarel.client.webChat;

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
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KouWeiInWX extends JPanel {
	public KouWeiInWX(ZuoFaKouWeiInWX parentDlg) {
		this.parentDlg = parentDlg;
	}

	public void init() {
		btnSaveMutUnitShow = new JButton(new SaveMultUnitShowSet());
		btnCancelMutUnitShow = new JButton(new CancelSet());

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 3, 3, 3));
		pb.add(btnSaveMutUnitShow);
		pb.add(btnCancelMutUnitShow);
		pb.addHorizontalGlue();

		JPanel pTmp = new JPanel();
		pb.doLayout(pTmp);

		///////////////////////////////////////////////////////////////
		///添加口味类型树
		///////////////////////////////////////////////////////////////
		treeRootNode = new TriStateTreeNode(parentDlg.getMessage("KouWeiInWX.kwlb"));
		foodTree = new JTree(treeRootNode);
		foodHandler = new TriStateTreeHandler(foodTree);
		foodTree.setShowsRootHandles(true);
		foodTree.setCellRenderer(new InnerTriStateTreeCellRenderer());
		// One listener is shared by every node, so toggling any node enables both buttons.
		triStateListener = new TriStateListener()
		{
			@Override
			public void stateChanged(TriStateEvent arg0)
			{
				setShowSeting(true);
			}
		};

		setLayout(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(parentDlg.getMessage("KouWeiInWX.title")));

		add(pTmp, BorderLayout.NORTH);
		add(new JScrollPane(foodTree), BorderLayout.CENTER);
	}

	public void reflash(){
		new SwingWorker<Void, Void>()
		{
			// If the query throws, done() reports it and leaves the tree as it was.
			private List<Object[]> data = new Vector<>();
			private Exception loadError;
			@Override
			protected Void doInBackground() throws Exception
			{
				try
				{
					String sql = "";
					sql += "SELECT PID\n";
					sql += "       ,KouWeiLeiXingName\n";
					sql += "       ,ISNULL(UploadToWX,0) UploadToWX\n";
					sql += "FROM KouWeiLeiXing\n";

					// data keeps its empty initial list unless the query returns.
					data = parentDlg.executeSqlRetList(sql);
				}
				catch (Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
					loadError = e;
				}

				return null;
			}

			@Override
			protected void done()
			{
				if (loadError != null)
				{
					JOptionPane.showMessageDialog(parentDlg.owner, loadError.toString(),
							parentDlg.getMessage("KouWeiInWX.title"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The root's children and foodTreeNodes are cleared and refilled together, because
				// Save reads the list rather than the tree.
				treeRootNode.removeAllChildren();
				foodTreeNodes.clear();

				for(Object[] v : data)
				{
					Byte uploadToWX = (Byte)v[2];

					FoodNode foodNode = new FoodNode(v);
					if(uploadToWX == 1)
						foodNode.setState(TriState.SELECTED);
					else
						foodNode.setState(TriState.UNSELECTED);
					foodNode.addTriStateListener(triStateListener);

					treeRootNode.add(foodNode);
					foodTreeNodes.add(foodNode);
				}

				// Redraws the tree after its children were replaced.
				foodTree.updateUI();
				// A freshly loaded tree matches the database, so there is nothing to save or
				// cancel yet.
				setShowSeting(false);
			}
		}.execute();
	}

	private void setShowSeting(boolean bool)
	{
		btnSaveMutUnitShow.setEnabled(bool);
		btnCancelMutUnitShow.setEnabled(bool);
	}

	/**
	 * Sets UploadToWX to 1 for PIDs in foodPids and to 0 for the other PIDs in allFoodPids. For
	 * example, with foodPids "1, 3" and allFoodPids "1, 2, 3", rows 1 and 3 get 1 and row 2 gets
	 * 0. An empty selection becomes "-1", which keeps the IN list valid and sets every listed row
	 * to 0.
	 */
	private void saveWithPids(String foodPids, String allFoodPids)
	{
		////如果没有取到任何ID，则返回
		if(FunctionItemBase.isNull(allFoodPids))
			return;

		if(FunctionItemBase.isNull(foodPids))
			foodPids = "-1";

		String sql = "";
		sql += "UPDATE KouWeiLeiXing SET UploadToWX = CASE WHEN \n";
		sql += String.format("PID IN (%s) THEN 1 ELSE 0 END\n", foodPids);
		sql += String.format("WHERE PID IN (%s)\n", allFoodPids);

		parentDlg.executeUpdateSql(sql);
	}

	private class FoodNode extends TriStateTreeNode
	{
		Integer pid;

		public FoodNode(Object[] foodInfo)
		{
			// Column 1 of the query row is the display name and column 0 is the PID.
			super((String)foodInfo[1]);

			this.pid = (Integer)foodInfo[0];
		}
	}

	private class SaveMultUnitShowSet extends AbstractAction
	{
		public SaveMultUnitShowSet()
		{
			super(parentDlg.getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			String autoShowfoodPids = "";
			String allFoodPids = "";

			int idx = 0;
			// idx counts only selected nodes. Each time it reaches 200, the PIDs gathered so far,
			// selected and unselected, are written and both lists restart, so every PID falls into
			// exactly one UPDATE.
			for(int i = 0; i < foodTreeNodes.size(); i ++)
			{
				FoodNode node = foodTreeNodes.get(i);
				Integer foodPid = node.pid;

				if(allFoodPids.equals(""))
					allFoodPids = foodPid.toString();
				else
					allFoodPids = String.format("%s, %d", allFoodPids, foodPid);

				// Any state other than UNSELECTED counts as selected.
				if(node.getState() != TriState.UNSELECTED)
				{
					if(autoShowfoodPids.equals(""))
						autoShowfoodPids = foodPid.toString();
					else
						autoShowfoodPids = String.format("%s, %d", autoShowfoodPids, foodPid);

					idx ++;
					if(idx % 200 == 0)
					{
						idx = 0;
						saveWithPids(autoShowfoodPids, allFoodPids);

						autoShowfoodPids = "";
						allFoodPids = "";
					}
				}
			}

			// Writes the remaining PIDs. If no PIDs remain, allFoodPids is empty and saveWithPids
			// returns without running SQL.
			saveWithPids(autoShowfoodPids, allFoodPids);

			reflash();
			JOptionPane.showMessageDialog(parentDlg.owner,parentDlg.getMessage("SetShowAttrDlg.saveOk"));
		}
	}

	private class CancelSet extends AbstractAction
	{
		public CancelSet()
		{
			super(parentDlg.getMessage("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			////重新加载默认数据，抛弃现在选择的结果
			reflash();
		}
	}

	///所有口味结点
	private List<FoodNode> foodTreeNodes = new Vector<>();

	///当前类组件列表
	private JTree foodTree;
	private TriStateTreeNode treeRootNode;
	private TriStateTreeHandler foodHandler;
	private JButton btnSaveMutUnitShow;
	private JButton btnCancelMutUnitShow;
	private TriStateListener triStateListener;

	private ZuoFaKouWeiInWX parentDlg;

	private Logger logger = LoggerFactory.getLogger(getClass());
}
