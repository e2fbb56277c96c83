/*
 * Shows four check-box trees of dishes grouped by major and minor category, each tied to one flag
 * column of the CaiPing table, and writes the checked states back to that column. init builds the
 * four SubPanel instances in a 2x2 grid, and reflash starts a background reload in each. A reload
 * runs a FoodTreeRefresh SwingWorker that queries off the event thread, then rebuilds the tree and
 * the SubPanel's shared leaf list on the event thread and disables Save and Cancel until a check
 * box changes. Save walks that same leaf list, so it writes the states of the tree last built.
 */
package com.bralarel.client.pad;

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
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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

/**
 * Message lookups and SQL calls all go through parentDlg, and SubPanel constructors already call
 * getMessage, so this argument must be non-null before init runs.
 */
public class FoodAttrSettingPanel extends JPanel {
	public FoodAttrSettingPanel(FunctionItemBase parentDlg) {
		this.parentDlg = parentDlg;
	}
	private FunctionItemBase parentDlg = null;
	protected List<SubPanel> subPanels = new Vector<>();

	protected Logger   logger = LoggerFactory.getLogger(getClass());

	public void init(){
		// The first argument is the CaiPing column a subpanel reads and writes; the second is the
		// message key for its title.
		subPanels.add(new SubPanel("TuiJian", "TuiJianSheZhi.dztj"));
		subPanels.add(new SubPanel("TeJia", "TuiJianSheZhi.tjcp"));
		subPanels.add(new SubPanel("XiaoShouGuanJun", "TuiJianSheZhi.xsgj"));
		subPanels.add(new SubPanel("XingPing", "TuiJianSheZhi.xpss"));

		this.setLayout(new GridLayout(2,2));
		for(int i = 0;i <subPanels.size();i++)
			this.add(subPanels.get(i));
	}
	
	/**
	 * Starts an independent background reload in each subpanel; nothing here waits for them to
	 * finish.
	 */
	public void reflash(){
		for(SubPanel subPanel : subPanels)
			subPanel.refreshRightTreePane();
	}
	
	public String getMessage(String key){
		return parentDlg.getMessage(key);
	}
	
	/**
	 * One column's editor: Save and Cancel buttons above a scrollable tri-state tree whose leaves
	 * are FoodNode objects.
	 */
	protected class SubPanel extends JPanel{
		private String filedName;
		private JTree foodTree;
		private TriStateTreeNode foodTreeRootNode;
		private TriStateTreeHandler foodHandler;
		
		public SubPanel(String filedName, String panelName) {
			this.filedName = filedName;
			this.setBorder(BorderFactory.createEtchedBorder());
			
			btnSaveMutUnitShow = new JButton(new SaveMultUnitShowSet());
			btnCancelMutUnitShow = new JButton(new CancelSet());
			
			PanelBuilder pb = new PanelBuilder();
			pb.setInsets(new Insets(3, 3, 3, 3));
			pb.add(btnSaveMutUnitShow);
			pb.add(btnCancelMutUnitShow);
			pb.addHorizontalGlue();
			JPanel pTmp = new JPanel();
			pb.doLayout(pTmp);				

			foodTreeRootNode = new TriStateTreeNode(getMessage("CaiPinChaoShi.caiList"));
			foodTree = new JTree(foodTreeRootNode);
			foodHandler = new TriStateTreeHandler(foodTree);
			foodTree.setShowsRootHandles(true);
			foodTree.setCellRenderer(new InnerTriStateTreeCellRenderer());

			this.setLayout(new BorderLayout());
			this.setBorder(BorderFactory.createTitledBorder(getMessage(panelName)));
			this.add(pTmp, BorderLayout.NORTH);
			this.add(new JScrollPane(foodTree), BorderLayout.CENTER);
		}
		
		/**
		 * A SwingWorker runs only once, so every reload builds a new one. The listener passed here
		 * is attached to each new leaf and enables Save and Cancel on any check-box change.
		 */
		private void refreshRightTreePane(){
			FoodTreeRefresh foodTreeRefresh = new FoodTreeRefresh();
			foodTreeRefresh.setFoodNodes(foodTreeNodes);
			foodTreeRefresh.setHandler(foodHandler);
			foodTreeRefresh.setTree(foodTree);
			foodTreeRefresh.setTreeRootNode(foodTreeRootNode);
			foodTreeRefresh.setByAuto(true);
			foodTreeRefresh.setTriStateListener(new TriStateListener() {							
				@Override
				public void stateChanged(TriStateEvent arg0) {
					setShowSeting(true);							
				}
			});
			foodTreeRefresh.execute();
		}
		
		private void setShowSeting(boolean bool){
			btnSaveMutUnitShow.setEnabled(bool);
			btnCancelMutUnitShow.setEnabled(bool);
		}

		/**
		 * The same list object is handed to each worker, whose done() clears and refills it, so
		 * Save always reads the leaves currently shown.
		 */
		private List<FoodNode> foodTreeNodes = new Vector<>();

		private JButton btnSaveMutUnitShow;
		private JButton btnCancelMutUnitShow;

		/**
		 * Leaf holding the CaiPing PID; foodInfo is the {name, pid, flag} array built in
		 * doInBackground.
		 */
		private class FoodNode extends TriStateTreeNode {
			Integer pid;

			public FoodNode(Object[] foodInfo) {
				super((String) foodInfo[0]);
				pid = (Integer) foodInfo[1];
			}
		}
		
		private class SaveMultUnitShowSet extends AbstractAction{
			public SaveMultUnitShowSet() {
				super(getMessage("SAVE"));
			}
			@Override
			public void actionPerformed(ActionEvent e) {
				// Example with PIDs 5 checked, 7 unchecked and 9 checked: allFoodPids becomes "5,
				// 7, 9" and autoShowfoodPids "5, 9", giving one UPDATE that sets the column to 1
				// for 5 and 9 and to 0 for 7.
				String autoShowfoodPids = "";
				String allFoodPids = "";
				int idx = 0;

				for (int i = 0; i < foodTreeNodes.size(); i++) {
					FoodNode node = foodTreeNodes.get(i);
					Integer foodPid = node.pid;

					if (allFoodPids.equals("")) {
						allFoodPids = foodPid.toString();
					} else {
						allFoodPids = String.format("%s, %d", allFoodPids, foodPid);
					}

					// Any state other than UNSELECTED counts as on. Unchecked leaves skip the
					// counter, so idx counts only checked leaves.
					if (node.getState() != TriState.UNSELECTED) {
						if (autoShowfoodPids.equals("")) {
							autoShowfoodPids = foodPid.toString();
						} else {
							autoShowfoodPids = String.format("%s, %d", autoShowfoodPids, foodPid);
						}
					} 
					else {
						continue;
					}
					idx++;
					// After every 200 checked leaves, the PIDs gathered so far, including
					// unchecked ones seen since the last flush, are written and reset; this bounds
					// the length of each IN list.
					if (idx % 200 == 0) {
						idx = 0;
						saveWithPids(autoShowfoodPids, allFoodPids);
						autoShowfoodPids = "";
						allFoodPids = "";
					}
				}
				saveWithPids(autoShowfoodPids, allFoodPids);
				
				// Reloading shows the saved flags and disables Save and Cancel again.
				refreshRightTreePane();
				
				JOptionPane.showMessageDialog(parentDlg.owner,
						getMessage("SetShowAttrDlg.saveOk")
						);
			}
			private void saveWithPids(String foodPids, String allFoodPids){
				if(FunctionItemBase.isNull(allFoodPids))
					return;					
				// With no checked PID in the batch, -1 fills the first IN list so the statement
				// stays valid, and rows in the WHERE list whose PID is not -1 get 0.
				if (FunctionItemBase.isNull(foodPids)) {
					foodPids = "-1";
				}
				String sql = "";
				sql += String.format("UPDATE CaiPing SET %s = CASE WHEN \n", filedName);
				sql += String.format("PID IN (%s) THEN 1 ELSE 0 END\n", foodPids);
				sql += String.format("WHERE PID IN (%s)\n", allFoodPids);
				parentDlg.executeUpdateSql(sql);
			}
		}
		
		private class CancelSet extends AbstractAction{
			public CancelSet() {
				super(getMessage("Cancel"));
			}
			@Override
			public void actionPerformed(ActionEvent e) {						
				// Discards unsaved check changes by reloading the flags from the database.
				refreshRightTreePane();						
			}
		}

		/**
		 * doInBackground fills data on a worker thread, and done() turns it into tree nodes on the
		 * event thread. All setters must be called before execute.
		 */
		private class FoodTreeRefresh extends SwingWorker<Void, Void> {

			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT dl.CaiPingDaiLeiName\n";
					sql += "       ,xl.CaiPingXiaoLeiName\n";
					sql += "       ,cp.CaiPingName\n";
					sql += "       ,cp.PID\n";
					sql += String.format("       ,cp.%s\n", filedName);
					sql += "FROM CaiPing cp\n";
					sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
					sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
					// Rows come in CaiPingID order, and LinkedHashMap keeps insertion order, so
					// each category appears where its first dish does.
					sql += "ORDER BY cp.CaiPingID ASC\n";

					List<Object[]> lstTmp = parentDlg.executeSqlRetList(sql);   
					for (Object[] v : lstTmp) {
						String dlName = (String) v[0];
						String xlName = (String) v[1];
						String cpName = (String) v[2];
						Integer cpPid = (Integer) v[3];
						// The flag must arrive as a Byte. Any other type throws
						// ClassCastException, which the catch logs, leaving data with the rows
						// read so far.
						Byte autoShowMulUnit = (Byte) v[4];

						Map<String, List<Object[]>> xlInfo = data.get(dlName);
						if (xlInfo == null) {
							xlInfo = new LinkedHashMap<>();
							data.put(dlName, xlInfo);
						}
						List<Object[]> cpInfo = xlInfo.get(xlName);
						if (cpInfo == null) {
							cpInfo = new Vector<>();
							xlInfo.put(xlName, cpInfo);
						}
						cpInfo.add(new Object[] { cpName, cpPid, autoShowMulUnit });
					}
				}
				catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				// Also runs after a failed query; the tree is then rebuilt from whatever rows data
				// holds, possibly none.
				treeRootNode.removeAllChildren();
				foodNodes.clear();

				for (String dlName : data.keySet()) {
					TriStateTreeNode dlNode = new TriStateTreeNode(dlName);
					treeRootNode.add(dlNode);

					Map<String, List<Object[]>> xlInfo = data.get(dlName);
					for (String xlName : xlInfo.keySet()) {
						TriStateTreeNode xlNode = new TriStateTreeNode(xlName);
						dlNode.add(xlNode);

						List<Object[]> cpInfo = xlInfo.get(xlName);
						for (Object[] v : cpInfo) {
							FoodNode foodNode = new FoodNode(v);
							Byte auto = (Byte) v[2];

							// Only a flag of exactly 1 checks the leaf. The state is set before
							// the listener is attached, so loading does not enable the buttons.
							if (isByAuto && auto != null && auto == (byte) 1) {
								foodNode.setState(TriState.SELECTED);
							} 
							else if (isByAuto) {
								foodNode.setState(TriState.UNSELECTED);
							}

							if (triStateListener != null) {
								foodNode.addTriStateListener(triStateListener);
							}

							xlNode.add(foodNode);
							foodNodes.add(foodNode);
						}
					}
				}

				// The nodes were changed directly, so updateUI is what makes the tree redraw them.
				tree.updateUI();
				setShowSeting(false);				
			}

			public void setFoodNodes(List<FoodNode> foodNodes) {
				this.foodNodes = foodNodes;
			}

			public void setTree(JTree tree) {
				this.tree = tree;
			}

			public void setTreeRootNode(TriStateTreeNode treeRootNode) {
				this.treeRootNode = treeRootNode;
			}

			public void setHandler(TriStateTreeHandler handler) {
				this.handler = handler;
			}

			public void setTriStateListener(TriStateListener triStateListener) {
				this.triStateListener = triStateListener;
			}

			public void setByAuto(boolean isByAuto) {
				this.isByAuto = isByAuto;
			}

			private boolean isByAuto = false;
			private TriStateListener triStateListener;
			private List<FoodNode> foodNodes;
			private JTree tree;
			private TriStateTreeNode treeRootNode;
			private TriStateTreeHandler handler;
			
			/**
			 * Major-category name maps to minor-category name, which maps to rows of {dish name,
			 * PID, flag}.
			 */
			Map<String, Map<String, List<Object[]>>> data = new LinkedHashMap<>();
		}
	}
}
