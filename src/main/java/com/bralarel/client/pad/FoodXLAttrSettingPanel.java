/*
 * Lets the user check or uncheck minor categories (CaiPingXiaoLei rows) listed under their major
 * categories, and writes those states to one flag column of CaiPingXiaoLei per SubPanel. reflash
 * starts a FoodTreeRefresh SwingWorker for each SubPanel in subPanels. The worker queries off the
 * event thread, and in done() rebuilds the tree and the XLNode list it shares with its SubPanel,
 * disables Save and Cancel, and shows any load error. Save batches checked and unchecked PIDs into
 * UPDATE statements, then reloads the tree.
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

public class FoodXLAttrSettingPanel extends JPanel {
	public FoodXLAttrSettingPanel(FunctionItemBase parentDlg) {
		this.parentDlg = parentDlg;
	}

	private FunctionItemBase parentDlg = null;
	protected List<SubPanel> subPanels = new Vector<>();

	protected Logger   logger = LoggerFactory.getLogger(getClass());

	public void init(){

	}

	/**
	 * Each SubPanel in subPanels gets its own background reload; none is awaited.
	 */
	public void reflash(){
		for(SubPanel subPanel : subPanels)
			subPanel.refreshRightTreePane();
	}

	public String getMessage(String key){
		return parentDlg.getMessage(key);
	}

	/**
	 * One column's editor: Save and Cancel buttons above a tri-state tree of major-category nodes
	 * with XLNode leaves.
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
		 * SwingWorker instances run once, so each reload creates one; the listener enables Save
		 * and Cancel when any leaf's check state changes.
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
		 * Handed to each worker, whose done() clears and refills this same object, so Save reads
		 * the leaves currently shown.
		 */
		private List<XLNode> foodTreeNodes = new Vector<>();

		private JButton btnSaveMutUnitShow;
		private JButton btnCancelMutUnitShow;

		/**
		 * Leaf for one minor category; foodInfo is {name, PID, flag}, and pid selects the
		 * CaiPingXiaoLei row that Save writes.
		 */
		private class XLNode extends TriStateTreeNode {
			Integer pid;

			public XLNode(Object[] foodInfo) {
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
				// Example: PID 3 checked and PID 4 unchecked give SET col = CASE WHEN PID IN (3)
				// THEN 1 ELSE 0 END WHERE PID IN (3, 4).
				String autoShowfoodPids = "";
				String allFoodPids = "";
				int idx = 0;

				for (int i = 0; i < foodTreeNodes.size(); i++) {
					XLNode node = foodTreeNodes.get(i);
					Integer foodPid = node.pid;

					if (allFoodPids.equals("")) {
						allFoodPids = foodPid.toString();
					} else {
						allFoodPids = String.format("%s, %d", allFoodPids, foodPid);
					}

					// Any state but UNSELECTED counts as on. Unchecked leaves skip idx, so a batch
					// is flushed after every 200 checked leaves, along with the unchecked PIDs
					// seen since the last flush.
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
					if (idx % 200 == 0) {
						idx = 0;
						saveWithPids(autoShowfoodPids, allFoodPids);
						autoShowfoodPids = "";
						allFoodPids = "";
					}
				}
				saveWithPids(autoShowfoodPids, allFoodPids);

				// Reloading shows the saved flags and disables the buttons again.
				refreshRightTreePane();

				JOptionPane.showMessageDialog(parentDlg.owner,
						getMessage("SetShowAttrDlg.saveOk")
						);
			}

			private void saveWithPids(String foodPids, String allFoodPids){
				if(FunctionItemBase.isNull(allFoodPids))
					return;					
				// Without a checked PID, -1 keeps the first IN list valid, so rows in the WHERE
				// list whose PID is not -1 are set to 0.
				if (FunctionItemBase.isNull(foodPids)) {
					foodPids = "-1";
				}
				String sql = "";
				sql += String.format("UPDATE CaiPingXiaoLei SET %s = CASE WHEN \n", filedName);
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
				// Throws away unsaved check changes by reloading from the database.
				refreshRightTreePane();						
			}
		}

		/**
		 * doInBackground fills data and loadError off the event thread, and done() builds nodes on
		 * it. All setters must be called before execute.
		 */
		private class FoodTreeRefresh extends SwingWorker<Void, Void> {
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT dl.CaiPingDaiLeiName\n";
					sql += "       ,xl.CaiPingXiaoLeiName\n";
					sql += "       ,xl.PID\n";
					sql += String.format("       ,xl.%s\n", filedName);
					sql += "FROM CaiPingXiaoLei xl\n";
					sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
					// LinkedHashMap keeps this order, so each major category appears at its first
					// minor category.
					sql += "ORDER BY xl.CaiPingXiaoLeiID ASC\n";

					List<Object[]> lstTmp = parentDlg.executeSqlRetList(sql);   
					for (Object[] v : lstTmp) {
						String dlName = (String) v[0];
						String xlName = (String) v[1];
						Integer xlPid = (Integer)v[2];
						// The flag must arrive as a Byte; any other type throws into the catch
						// below.
						Byte autoShowMulUnit = (Byte) v[3];

						List<Object[]> xlInfo = data.get(dlName);
						if (xlInfo == null) {
							xlInfo = new Vector<>();
							data.put(dlName, xlInfo);
						}
						
						xlInfo.add(new Object[] { xlName,xlPid, autoShowMulUnit });
					}
				}
				catch (Exception e) {
					// Errors are logged and kept; done() still rebuilds from what was read and then
					// tells the user that loading failed.
					logger.error(StackTraceToString.getExceptionTrace(e));
					loadError = e;
				}
				return null;
			}

			@Override
			protected void done() {
				treeRootNode.removeAllChildren();
				foodNodes.clear();

				for (String dlName : data.keySet()) {
					TriStateTreeNode dlNode = new TriStateTreeNode(dlName);
					treeRootNode.add(dlNode);

					List<Object[]> xlInfo = data.get(dlName);
					for (Object[] xl : xlInfo) {
						XLNode xlNode = new XLNode(xl);
						dlNode.add(xlNode);
						Byte auto = (Byte) xl[2];
						// Only a flag of exactly 1 checks the leaf. States are set before the
						// listener is attached, so loading does not enable the buttons.
						if (isByAuto && auto != null && auto == (byte) 1) {
							xlNode.setState(TriState.SELECTED);
						} 
						else if (isByAuto) {
							xlNode.setState(TriState.UNSELECTED);
						}

						if (triStateListener != null) {
							xlNode.addTriStateListener(triStateListener);
						}

						foodNodes.add(xlNode);
					}
				}

				// The nodes were changed directly, so updateUI is what makes the tree redraw.
				tree.updateUI();
				setShowSeting(false);				
				if (loadError != null) {
					JOptionPane.showMessageDialog(parentDlg.owner, loadError.toString(),
							null, JOptionPane.ERROR_MESSAGE);
				}
			}

			public void setFoodNodes(List<XLNode> foodNodes) {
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
			/**
			 * Set only in doInBackground's catch; if it is non-null, done() reports the failure
			 * after rebuilding.
			 */
			private Exception loadError;
			private TriStateListener triStateListener;
			private List<XLNode> foodNodes;
			private JTree tree;
			private TriStateTreeNode treeRootNode;
			private TriStateTreeHandler handler;

			/**
			 * Major-category name maps to rows of {minor name, PID, flag}, in query order.
			 */
			private Map<String, List<Object[]>> data = new LinkedHashMap<>();
		}
	}
}
