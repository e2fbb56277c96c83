/*
 * Shows a modal dialog with a category / subcategory / food checkbox tree, and deletes the checked
 * food records (CaiPing rows) together with the rows that refer to them. A refresh runs
 * FoodLeftTreeRefresh, which queries the foods off the event thread, groups them by category names
 * and rebuilds the tree in done(). That rebuild also refills the shared foodLeftTreeNodes list,
 * which the commit action later scans. Commit puts the checked CaiPingID values into quoted
 * batches of 200 and checks every batch against three consumption tables before any delete starts.
 * It deletes only when the stored shop ID is empty or accepted by GlobalFunctions.isZongBu, then
 * reloads the tree, hides the dialog and disposes it.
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

/**
 * Each tree load registers this dialog as the TriStateListener of every food node it creates, and
 * stateChanged ignores those events.
 */
public class BatchDeleteFood extends PopDlgBase implements TriStateListener {
	
	public BatchDeleteFood() {
		
	}
	
	public BatchDeleteFood(Window owner) {
		super(owner);
				
	}

	@Override
	public void stateChanged(TriStateEvent event) {
		
	}
	
	/**
	 * Builds the layout once, and the tree stays empty until reflash loads it. The preferred size
	 * is set before pack(), so pack() sizes the dialog to 300x500, and setLocationRelativeTo(null)
	 * centres it on the screen.
	 */
	@Override
	public void init() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(crtBtnPanel(), BorderLayout.NORTH);
		getContentPane().add(crtFoodPanel(), BorderLayout.CENTER);
		setTitle(getMessage("BatchDeleteFood.TitleName"));
		setModal(true);
		setResizable(false);
		setPreferredSize(new Dimension(300, 500));
		pack();
		setLocationRelativeTo(null);
	}
	
	@Override
	public void reflash() {
		refreshLeftTreePane();
	}
	
	private JPanel crtBtnPanel() {
		// A GridLayout with no arguments puts both buttons in one row of equal-width cells. In the
		// NORTH slot only the 50-pixel height counts, so the 0 width has no effect.
		JPanel btnPanel = new JPanel(new GridLayout());
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		btnPanel.setPreferredSize(new Dimension(0, 50));
		
		JButton btnForCommit = new JButton(new ActionForCommit());
		// The button text comes from the action's name, so the hotkey suffix is added after the
		// action is attached; a name X becomes X(F1).
		btnForCommit.setText(String.format("%s(F1)", btnForCommit.getText()));
		btnPanel.add(btnForCommit);
		addHotKeyForBtn(btnForCommit, KeyEvent.VK_F1);
		
		JButton btnForCancel = new JButton(new ActionForCancel());
		btnForCancel.setText(String.format("%s(ESC)", btnForCancel.getText()));
		btnPanel.add(btnForCancel);
		addHotKeyForBtn(btnForCancel, KeyEvent.VK_ESCAPE);
		
		return btnPanel;
	}
	
	private JPanel crtFoodPanel() {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 3, 3, 3));
		pb.add(new JLabel(getMessage("BatchDeleteFood.setCaiShow")));
		pb.addHorizontalGlue();
		JPanel pTmp = new JPanel();
		pb.doLayout(pTmp);
		// The root, tree and handler are kept in fields because every refresh reuses them. The
		// worker replaces the root's children, not the root itself.
		foodLeftTreeRootNode = new TriStateTreeNode(getMessage("CaiPinChaoShi.caiList"));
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
	
	private void refreshLeftTreePane() {		
		// All targets must be handed to the worker before execute(). done() clears and refills
		// foodLeftTreeNodes through this reference, so the dialog and the worker share one list.
		FoodLeftTreeRefresh foodTreeRefresh = new FoodLeftTreeRefresh();
		foodTreeRefresh.setFoodNodes(foodLeftTreeNodes);
		foodTreeRefresh.setHandler(foodLeftHandler);
		foodTreeRefresh.setTree(foodLeftTree);
		foodTreeRefresh.setTreeRootNode(foodLeftTreeRootNode);
		foodTreeRefresh.setTriStateListener(this);
		foodTreeRefresh.setByAuto(false);
		foodTreeRefresh.execute();		
	}
	
	private class ActionForCommit extends AbstractAction {
		public ActionForCommit() {
			super(getMessage("QueDing"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Nothing is checked or deleted unless the user answers OK; closing the prompt returns
			// a value other than OK_OPTION and counts as cancel.
			int ret = JOptionPane.showConfirmDialog(getOwner(), getMessage("BatchDeleteFood.tips"), getMessage("Tips"),
					JOptionPane.OK_CANCEL_OPTION);
			if (ret != JOptionPane.OK_OPTION) {
				return;
			}				
			String sql = "";
			String foodPids = "";
			List<String> checkedPids = new Vector<String>();
			int idx = 0;
			// Scans the flat list built by the last tree load, and any node state other than
			// UNSELECTED counts as chosen. The IN list is built from the CaiPingID text values,
			// not from the integer PID.
			for (int i = 0; i < foodLeftTreeNodes.size(); ++i) {
				FoodNode node = foodLeftTreeNodes.get(i);
				if (node.getState() != TriState.UNSELECTED) {
					Integer foodPid = node.pid;
					String cpId = node.cpId;
					//转义单引号，避免拼接SQL出错
					String safeCpId = cpId == null ? null : cpId.replace("'", "''");
					// The first ID starts the list and later ones are appended after a comma. For
					// example, 001 then A'B give '001', 'A''B'.
					if (foodPids.equals("")) {
						foodPids = String.format("'%s'", safeCpId);
					}
					else {
						foodPids = String.format("%s, '%s'", foodPids, safeCpId);
					}
					++idx;
					// Every 200th ID closes a batch: the batch is checked at once and, if no
					// reference is found, parked in checkedPids while the buffer restarts. With
					// 450 IDs this parks two batches and leaves 50 in foodPids.
					if (idx % 200 == 0) {
						if (checkFood(foodPids)) {
							JOptionPane.showMessageDialog(getOwner(), getMessage("BatchDeleteFood.tipsOne"));
							// Returning here deletes nothing from any batch, since deletion starts
							// only after every batch has passed checkFood.
							return;
						}
						checkedPids.add(foodPids);
						foodPids = "";
					}
				}
				
			}			
			// When nothing is chosen, the action returns quietly, without a refresh and without
			// closing the dialog.
			if (idx == 0) {
				return;
			}
			// The remainder is empty when the count is a multiple of 200, such as exactly 400 IDs,
			// so its check is skipped; saveWithPids also returns at once for an empty list.
			if (!foodPids.equals("") && checkFood(foodPids)) {
				JOptionPane.showMessageDialog(getOwner(), getMessage("BatchDeleteFood.tipsOne"));
				return;
			}
			// Deletion starts only after every check has passed, and the batches are deleted in
			// the order they were built, the remainder last.
			for (String pids : checkedPids) {
				saveWithPids(pids);
			}
			saveWithPids(foodPids);			
			
			// Reloads the tree in the background; the dialog is hidden and disposed without
			// waiting for that load to finish.
			refreshLeftTreePane();

			JOptionPane.showMessageDialog(getOwner(), getMessage("SetShowAttrDlg.saveOk"));
			setVisible(false);
			dispose();
		}
		
		/**
		 * Reads the shop ID from the in-memory parameter store, with an empty default. An empty ID
		 * leads straight to delFoodInfo. A non-empty ID deletes only when isZongBu accepts it, and
		 * in every other case no row is deleted.
		 */
		private void saveWithPids(String foodPids) {
			if (foodPids.equals("")) {
				return;
			}
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if (shopID == null || "".equals(shopID)) {
				delFoodInfo(foodPids);
			}
			else {
				if (GlobalFunctions.isZongBu(shopID)) {
					//总部删除菜品，需要时先记录升级数据
					String strWhere = String.format("CaiPingID IN (%s)", foodPids);
					String className = "CaiPing";
					if (GlobalFunctions.isNeedToUpg(className)) {
						// The upgrade table name is the class name plus Upg, here CaiPingUpg, and
						// strWhere selects the batch by CaiPingID.
						String classNameUpg = String.format("%sUpg", className);
						GlobalFunctions.insForUpgForDelByWhere(className, classNameUpg, strWhere);
					}
					delFoodInfo(foodPids);
				}
				else {
					//分店不删除菜品
					String className = "CaiPing";
					if (GlobalFunctions.isNeedToUpg(className)){
						
					}
				}
			}
		}
		
		/**
		 * Returns true when any ID in the list appears as XiaFeiCaiPingID in XiaoFeiCaiPingEx,
		 * XiaoFeiCaiPingFJZ or XiaoFeiCaiPingOrder. It queries the tables in that order and stops
		 * at the first non-zero count. Each query yields a single COUNT value, and the result is
		 * cast to Integer.
		 */
		private Boolean checkFood(String foodIds) {
			String sql = "SELECT COUNT(1) sl FROM XiaoFeiCaiPingEx \n";
			sql += String.format("WHERE XiaFeiCaiPingID IN (%s) \n", foodIds);
			Integer sl = (Integer)BatchDeleteFood.this.executeSqlRetObj(sql);
			if(sl > 0) {
				return true;
			}
			
			sql = "SELECT COUNT(1) sl FROM XiaoFeiCaiPingFJZ \n";
			sql += String.format("WHERE XiaFeiCaiPingID IN (%s) \n", foodIds);
			sl = (Integer)BatchDeleteFood.this.executeSqlRetObj(sql);
			if(sl > 0) {
				return true;
			}
			
			sql = "SELECT COUNT(1) sl FROM XiaoFeiCaiPingOrder \n";
			sql += String.format("WHERE XiaFeiCaiPingID IN (%s) \n", foodIds);
			sl = (Integer)BatchDeleteFood.this.executeSqlRetObj(sql);
			if(sl > 0) {
				return true;
			}
			
			return false;
		}
		
		/**
		 * Deletes each row in the dependent tables whose food column holds the PID of a CaiPing
		 * row in the batch, mapping CaiPingID to PID through a subquery, and deletes the CaiPing
		 * rows last. That order matters: every subquery finds the PIDs through CaiPing, so once
		 * those rows are gone the later statements would match nothing.
		 */
		private void delFoodInfo(String foodIds) {
			String sql = "DELETE FROM RC_CaiPinExchangeMode \n";
			sql += "WHERE CaiP IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			// The referring column is named differently per table (CaiP, QuanX, Cai, SubCai,
			// MainCai, Food), but in every statement it is compared with CaiPing PIDs.
			sql = "DELETE FROM User_ZengSongQuanXian \n";
			sql += "WHERE QuanX IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM User_DanGeDaZheQuanXian \n";
			sql += "WHERE QuanX IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM UserType_TuiCaiQuanXian \n";
			sql += "WHERE QuanX IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM UserType_DanGeDaZheQuanXian \n";
			sql += "WHERE QuanX IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM UserType_ZengSongQuanXian \n";
			sql += "WHERE QuanX IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM UserType_DianCaiQuanXian \n";
			sql += "WHERE QuanX IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM User_DianCaiQuanXian \n";
			sql += "WHERE QuanX IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM User_TuiCaiQuanXian \n";
			sql += "WHERE QuanX IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);			
			
			sql = "DELETE FROM NM_GuQingFoodInCanDuan \n";
			sql += "WHERE Cai IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM MN_CaiGuQingSheZhi \n";
			sql += "WHERE Cai IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM TeShuCaiShiCaiPing \n";
			sql += "WHERE CaiP IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM RC_CaiPinShowMode \n";
			sql += "WHERE CaiP IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);			
			
			sql = "DELETE FROM MN_CaiPinAndMember \n";
			sql += "WHERE Cai IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM RC_CpYcsdjgInJiaGeZu \n";
			sql += "WHERE CaiP IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM CaiPingXingZhuang \n";
			sql += "WHERE Cai IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM RC_CaiPinShowModeItem \n";
			sql += "WHERE CaiP IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM CaiPYiWuP \n";
			sql += "WHERE CaiP IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM MN_CaiPinAndWeek \n";
			sql += "WHERE Cai IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM WC_Food \n";
			sql += "WHERE CaiP IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM WL_Food \n";
			sql += "WHERE CaiP IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			// MN_CaiAndSubCai is cleared twice, once on SubCai and once on MainCai, so a batch
			// food's links are removed on whichever side it appears.
			sql = "DELETE FROM MN_CaiAndSubCai \n";
			sql += "WHERE SubCai IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM MN_CaiAndSubCai \n";
			sql += "WHERE MainCai IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM CPDanWeiJiaGe \n";
			sql += "WHERE CaiP IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM NM_FoodSpcPriceItem \n";
			sql += "WHERE Cai IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM RC_CpJgInJiaGeZu \n";
			sql += "WHERE CaiP IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM TaiQuCaiPin \n";
			sql += "WHERE CaiP IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM ZiDongDianCai \n";
			sql += "WHERE Cai IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM RC_CpFtlxjgInJiaGeZu \n";
			sql += "WHERE CaiP IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM MN_CaiPinAndTableType \n";
			sql += "WHERE Cai IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM CPCaiPing \n";
			sql += "WHERE CaiP IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM RC_CpInJiFenFangShi \n";
			sql += "WHERE CaiP IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM CaiPingZuoFa \n";
			sql += "WHERE CaiP IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM RC_CpJbjgInJiaGeZu \n";
			sql += "WHERE CaiP IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM RC_CpHylxjgInJiaGeZu \n";
			sql += "WHERE CaiP IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM MN_CaiPinAndCanDuan \n";
			sql += "WHERE Cai IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM Bi_FoodAndWS \n";
			sql += "WHERE Food IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM RC_CpDwjgInJiaGeZu \n";
			sql += "WHERE CaiP IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM RC_CpInYouHuiFangshi \n";
			sql += "WHERE CaiP IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
			
			sql = "DELETE FROM CpInZheKouFanShi \n";
			sql += "WHERE CaiP IN ( \n";
			sql += "SELECT PID FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s))", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
						
			// Only here are rows filtered directly by CaiPingID, and this must stay the last
			// statement because every statement above looks up CaiPing.
			sql = "DELETE FROM CaiPing \n";
			sql += String.format("WHERE CaiPingID IN (%s)", foodIds);
			BatchDeleteFood.this.executeUpdateSql(sql);
		}
	}
	
	/**
	 * Also bound to Escape in crtBtnPanel; it closes the dialog without touching the database.
	 */
	private class ActionForCancel extends AbstractAction {
		public ActionForCancel() {
			super(getMessage("QuXiao"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();

		}
	}
	
	/**
	 * Leaf node holding a food's display name, PID and CaiPingID. The array must follow the {name,
	 * PID, CaiPingID} order that doInBackground builds, or the casts throw ClassCastException.
	 */
	private class FoodNode extends TriStateTreeNode {
		Integer pid;
		String cpId;
		public FoodNode(Object[] foodInfo) {
			super((String)foodInfo[0]);
			this.pid = (Integer)foodInfo[1];
			this.cpId = (String)foodInfo[2];
		}
	}
	
	private class CaiLeiRootNode extends TriStateTreeNode {
		CaiLeiRootNode() {
			super(getMessage("FoodJiFenRule.caiLei"));
		}
	}
	
	private class CaiPingDaLeiNode extends TriStateTreeNode {
		Integer dlPid;
		
		CaiPingDaLeiNode(String name, Integer pid) {
			super(name);
			this.dlPid = pid;
		}
	}
	
	private class CaiPingXiaoLeiNode extends TriStateTreeNode {
		Integer xlPid;
		
		CaiPingXiaoLeiNode(String name, Integer pid) {
			super(name);
			this.xlPid = pid;
		}
	}
	
	/**
	 * Flat list of the food leaves in the current tree, in top-down tree order. The worker clears
	 * and refills it, and the commit action reads each node's state from it.
	 */
	private List<FoodNode> foodLeftTreeNodes = new Vector<FoodNode>();
	private JTree foodLeftTree;
	private JTree caiLeiTree;
	private TriStateTreeNode foodLeftTreeRootNode;
	private TriStateTreeHandler foodLeftHandler;
	private CaiLeiRootNode caiLeiTreeRootNode;
	
	/**
	 * Loads in two phases. doInBackground only queries rows and groups them into data, off the
	 * event thread, and done rebuilds the Swing tree on the event thread. All setters must be
	 * called before execute().
	 */
	private class FoodLeftTreeRefresh extends SwingWorker<Void, Void> {
		
		@Override
		protected Void doInBackground() throws Exception {
			try {	
					String sql = "";
					// The inner joins leave out any food whose subcategory row, or that
					// subcategory's category row, is missing. Ordering by CaiPingID fixes the
					// order at every level of the tree.
					sql += "SELECT dl.CaiPingDaiLeiName\n";
					sql += "       ,xl.CaiPingXiaoLeiName\n";
					sql += "       ,cp.CaiPingName\n";
					sql += "       ,cp.PID\n";
					sql += "       ,cp.CaiPingID\n";
					sql += "FROM CaiPing cp\n";
					sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
					sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
					sql += "ORDER BY cp.CaiPingID ASC\n";
						
					List<Object[]> lstTmp = executeSqlRetList(sql);
					for (Object[] v : lstTmp) {
						String dlName = (String)v[0];
						String xlName = (String)v[1];
						String cpName = (String)v[2];
						Integer cpPid = (Integer)v[3];
						String cpId = (String)v[4];
						
						// Groups rows by name, first by category and then by subcategory, and
						// LinkedHashMap keeps first-seen order. Foods 001 (category A), 002 (B)
						// and 003 (A) give A holding 001 and 003, then B holding 002; categories
						// that share a name share one group.
						Map<String, List<Object[]>> xlInfo = data.get(dlName);
						if (xlInfo == null) {
							xlInfo = new LinkedHashMap<String, List<Object[]>>();
							data.put(dlName, xlInfo);
						}
						
						List<Object[]> cpInfo = xlInfo.get(xlName);
						if (cpInfo == null) {
							cpInfo = new Vector<Object[]>();
							xlInfo.put(xlName, cpInfo);
						}
						
						cpInfo.add(new Object[]{ cpName, cpPid, cpId});
					}
				
			} catch (Exception e) {
				// On failure the error is logged, and done reports it and leaves the tree as it is.
				logger.error(StackTraceToString.getExceptionTrace(e));
				loadError = e;
			}
			return null;
		}
		
		/**
		 * Written in doInBackground and read in done, which SwingWorker runs after doInBackground
		 * has returned.
		 */
		private Exception loadError;
		
		@Override
		protected void done() {		
			// foodNodes is not cleared on this path either, so the commit action still sees the
			// nodes of the previous load.
			if (loadError != null) {
				JOptionPane.showMessageDialog(BatchDeleteFood.this, loadError.toString());
				return;
			}
			// Rebuilds in place, reusing the same root object and the same list object that the
			// dialog's fields point to.
			treeRootNode.removeAllChildren();
			foodNodes.clear();
			for(String dlName : data.keySet()) {
				TriStateTreeNode dlNode = new TriStateTreeNode(dlName);
				treeRootNode.add(dlNode);
				
				Map<String, List<Object[]>> xlInfo = data.get(dlName);
				for(String xlName : xlInfo.keySet()) {
					TriStateTreeNode xlNode = new TriStateTreeNode(xlName);
					dlNode.add(xlNode);
					
					List<Object[]> cpInfo = xlInfo.get(xlName);					
					for(Object[] v : cpInfo) {
						// Each leaf is added both to its subcategory node and to the flat list, so
						// the list follows the tree's top-down order.
						FoodNode foodNode = new FoodNode(v);
						if(triStateListener != null) {
							foodNode.addTriStateListener(triStateListener);
						}						
						xlNode.add(foodNode);
						foodNodes.add(foodNode);						
					}
				}
			}
			// The children were changed on the nodes themselves rather than through the tree
			// model, and updateUI makes the JTree re-read and redraw them.
			tree.updateUI();
		}
		
		public void setFoodNodes(List<FoodNode> foodNodes){
			this.foodNodes = foodNodes;
		}
		
		public void setTree(JTree tree) {
			this.tree = tree;
		}
		
		public void setTreeRootNode(TriStateTreeNode treeRootNode){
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
		 * Maps category name to subcategory name to rows of {name, PID, CaiPingID}. It is filled
		 * only by doInBackground and read only by done.
		 */
		Map<String, Map<String, List<Object[]>>> data = new LinkedHashMap<String, Map<String, List<Object[]>>>();
	}

}
