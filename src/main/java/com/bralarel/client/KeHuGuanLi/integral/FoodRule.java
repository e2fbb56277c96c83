/*
 * Edits which dishes have the CangYuJiFeng flag through a tri-state checkbox tree of category,
 * subcategory and dish. reflash runs three queries on a SwingWorker background thread: category
 * names, subcategory names grouped by category, and dishes grouped by subcategory. On the event
 * thread it then swaps these into types and foods, rebuilds the tree and sets each dish node from
 * its flag. Any state change enables Save and Cancel. Save writes the flag for every dish and
 * Cancel only reloads; both end in reflash, which disables the buttons again.
 */
package com.bralarel.client.KeHuGuanLi.integral;

import ca.ansir.swing.tristate.TriState;
import ca.ansir.swing.tristate.TriStateEvent;
import ca.ansir.swing.tristate.TriStateListener;
import ca.ansir.swing.tristate.TriStateTreeHandler;
import ca.ansir.swing.tristate.TriStateTreeNode;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.InnerTriStateTreeCellRenderer;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingWorker;

public class FoodRule extends FunctionItemBase implements TriStateListener{

	@Override
	protected Dimension getOwnerDialogSize() {
		return XDialog.MIN_SIZE;
	}
	
	@Override
	public String getQXKey() {
		return "huiYuanJiFen";
	}

	/**
	 * Builds the buttons and an empty panelForTree; the tree inside it is created only by reflash.
	 */
	public void init() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(createTreePanel(), BorderLayout.CENTER);
	}

	/**
	 * Any check change at any level marks the tree as edited by enabling Save and Cancel.
	 */
	@Override
	public void stateChanged(TriStateEvent e) {
		setComponentStatus(true);
	}

	@Override
	public void reflash() {
		new SwingWorker<Void, Void>(){

			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				
				sql += "SELECT CaiPingDaiLeiName\n";
				sql += "FROM CaiPingDaiLei\n";
				sql += "ORDER BY CaiPingDaiLeiID\n";
				// The categories come back in CaiPingDaiLeiID order, and that becomes the order of
				// the top-level nodes.
				superTypesTmp = executeSqlRetList(sql);
				
				sql = "";
				sql += "SELECT xl.CaiPingXiaoLeiName, dl.CaiPingDaiLeiName\n";
				sql += "FROM CaiPingXiaoLei xl\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				sql += "ORDER BY dl.CaiPingDaiLeiID,xl.CaiPingXiaoLeiID\n";
				List<Object[]> lTmp = executeSqlRetList(sql);
				// Groups subcategory names under their category name; the ORDER BY keeps each list
				// in subcategory ID order.
				for(Object[] v : lTmp) {
					String typeName = (String) v[0];
					String superTypeName = (String) v[1];
					List<String> l = typesTmp.get(superTypeName);
					if(l == null) {
						l = new Vector<String>();
						typesTmp.put(superTypeName, l);
					}
					l.add(typeName);
				}
				
				sql = "";
				sql += "SELECT cp.CaiPingName\n";
				sql += "       ,cp.CangYuJiFeng\n";
				sql += "       ,xl.CaiPingXiaoLeiName\n";
				sql += "       ,cp.CaiPingID\n";
				sql += "FROM CaiPing cp\n";
				sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
				sql += "ORDER BY xl.CaiPingXiaoLeiID,cp.CaiPingID\n";
				
				lTmp = executeSqlRetList(sql);
				for(Object[] v : lTmp) {
					String cpName = (String) v[0];
					// The cast needs the query to return CangYuJiFeng as a Byte; a value of
					// another type throws here and fails the whole load.
					Byte cyjf = (Byte) v[1];
					String type = (String) v[2];
					String cpID = (String) v[3];
					List<Object[]> l = foodsTmp.get(type);
					if(l == null) {
						l = new Vector<Object[]>();
						foodsTmp.put(type, l);
					}
					l.add(new Object[]{cpName, cyjf, cpID});
				}
				return null;
			}

			@Override
			protected void done() {
				try {
					get();
				} catch (Exception ex) {
					logger.error("reflash failed", ex);
					return;
				}
				// The temporary collections are swapped in only after get() succeeds, so a failed
				// load keeps the old data, tree and button state. Each reflash creates its own
				// worker with fresh collections.
				types = typesTmp;
				foods = foodsTmp;
				// Cleared before the nodes are built, because each FoodNode adds itself to this
				// map in its constructor.
				foodNodes.clear();
				treeRootNode = new TriStateTreeNode(getMessage("QuanXianGuanLi.cplb"));
				// Category nodes read types and subcategory nodes read foods, so both must be
				// assigned above before loadChildNodes runs.
				for(String name : superTypesTmp) {
					FoodSuperTypeNode node = new FoodSuperTypeNode(name);
					node.loadChildNodes();
					treeRootNode.add(node);
				}
				tree = new JTree(treeRootNode);
				handler = new TriStateTreeHandler(tree);
				tree.setShowsRootHandles(true);
				addTriStateListeners(treeRootNode);
				tree.setCellRenderer(new InnerTriStateTreeCellRenderer());
				for(String foodName : foodNodes.keySet()) {
					FoodNode foodNode = foodNodes.get(foodName);
					Byte cyjf = (Byte) foodNode.info[1];
					// A null or zero flag shows the dish unchecked; any other value, for example
					// 1, shows it checked.
					if(cyjf == null || cyjf == 0) {
						foodNode.setState(TriState.UNSELECTED);
					}
					else {
						foodNode.setState(TriState.SELECTED);
					}
				}
				
				panelForTree.removeAll();
				panelForTree.setLayout(new BorderLayout());
				panelForTree.add(new JScrollPane(tree), BorderLayout.CENTER);
				panelForTree.updateUI();
				
				// Runs after the setState loop, so the buttons end disabled even if those calls
				// reached stateChanged through the listeners just attached.
				setComponentStatus(false);
			}
			
			List<String> superTypesTmp = new Vector<String>();
			Map<String, List<String>> typesTmp = new HashMap<String, List<String>>();
			Map<String, List<Object[]>> foodsTmp = new HashMap<String, List<Object[]>>();
			
		}.execute();
	}
	
	private JPanel createBtnPanel() {
		logger.trace("enter");
		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 0,5,3));
		
		btnSave = new JButton(new SaveAction());
		btnSave.setEnabled(false);
		btnSave.setIcon(createImageIcon("16-16/email.png"));
		pb.add(btnSave);
		
		btnCancel = new JButton(new CancleAction());
		btnCancel.setEnabled(false);
		btnCancel.setIcon(createImageIcon("16-16/cancel.png"));
		pb.add(btnCancel);
		
		pb.addHorizontalGlue();
		pb.doLayout(btnPanel);
		return btnPanel;
	}
	
	private JPanel createTreePanel() {
		panelForTree = new JPanel();
		panelForTree.setBorder(BorderFactory.createTitledBorder(getMessage("FoodRule.xzcp")));
		return panelForTree;
	}
	
	/**
	 * true while the tree holds unsaved edits, false right after a load.
	 */
	private void setComponentStatus(Boolean editing) {
		btnSave.setEnabled(editing);
		btnCancel.setEnabled(editing);
	}

	/**
	 * Walks the subtree depth first, registering this panel as listener on every node at every
	 * level.
	 */
	private void addTriStateListeners(TriStateTreeNode node) {
		logger.trace("enter:"+node);
		node.addTriStateListener(this);
		int count =  node.getChildCount();
		for(int i = 0; i < count; i++) {
			TriStateTreeNode child = (TriStateTreeNode) node.getChildAt(i);
			addTriStateListeners(child);
		}
	}
	
	private class SaveAction extends AbstractAction {
		
		public SaveAction() {
			super(getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Only SELECTED counts as selected; any other state sends the dish name to the
			// unselected list, so every dish gets one of the two updates.
			List<String> selectedNames = new Vector<String>();
			List<String> unselectedNames = new Vector<String>();
			for(FoodNode node : foodNodes.values()) {
				if(node.getState() == TriState.SELECTED)	selectedNames.add((String) node.info[0]);
				else	unselectedNames.add((String) node.info[0]);
			}
			
			// names are written into the IN list in batches, with single quotes escaped
			String sql = "UPDATE CaiPing SET CangYuJiFeng = 1 WHERE CaiPingName IN (%s)";
			String names = "";
			for(int i = 0; i < selectedNames.size(); i++) {
				// Before the 100th name (i = 99) the 99 names collected so far are flushed; after
				// that a flush happens every 100 names, and the remainder is sent after the loop.
				// For example, 250 names give batches of 99, 100 and 51, and an empty list sends
				// nothing.
				if((i+1)%100 == 0) {
					executeUpdateSql(String.format(sql, names));
					names = "";
				}
				
				// Example: a name A'B is written into the list as 'A''B'.
				String name = String.valueOf(selectedNames.get(i)).replace("'", "''");
				if(names.equals(""))	names = String.format("'%s'", name);
				else	names = String.format("%s, '%s'", names, name);
			}
			if(!names.equals(""))	executeUpdateSql(String.format(sql, names));
			
			sql = "UPDATE CaiPing SET CangYuJiFeng = 0 WHERE CaiPingName IN (%s)";
			names = "";
			for(int i = 0; i < unselectedNames.size(); i++) {
				if((i+1)%100 == 0) {
					executeUpdateSql(String.format(sql, names));
					names = "";
				}
				
				String name = String.valueOf(unselectedNames.get(i)).replace("'", "''");
				if(names.equals(""))	names = String.format("'%s'", name);
				else	names = String.format("%s, '%s'", names, name);
			}
			if(!names.equals(""))	executeUpdateSql(String.format(sql, names));
			
			// Reloading rebuilds the tree from the database and disables the buttons again.
			reflash();
		}
	}
	
	private class CancleAction extends AbstractAction {
		
		public CancleAction() {
			super(getMessage("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Discards the edits by reloading the stored flags.
			reflash();
		}
		
	}
	
	/**
	 * Top-level category node; loadChildNodes adds one FoodTypeNode per subcategory listed in
	 * types, and adds none when the category has no entry.
	 */
	private class FoodSuperTypeNode extends TriStateTreeNode {
		
		String name;
		
		public FoodSuperTypeNode(String name) {
			super(name);
			this.name = name;
		}
		
		public void loadChildNodes() {
			logger.trace("enter");
			List<String> l = types.get(name);
			if(l == null)	return;
			for(String s : l) {
				FoodTypeNode node = new FoodTypeNode(s);
				node.loadChildNodes();
				add(node);
			}
		}
		
	}
	
	private class FoodTypeNode extends TriStateTreeNode {
		
		String name;

		public FoodTypeNode(String name) {
			super(name);
			this.name = name;
		}
		
		public void loadChildNodes() {
			logger.trace("enter");
			// Adds one FoodNode per dish row grouped under this subcategory, and nothing when
			// there is no entry.
			List<Object[]> l = foods.get(name);
			if(l == null)	return;
			for(Object[] v : l) {
				FoodNode node = new FoodNode(v);
				add(node);
			}
		}
		
	}
	
	private class FoodNode extends TriStateTreeNode {
		Object[] info;
		
		/**
		 * info holds the dish name, its CangYuJiFeng flag and its dish ID, in that order.
		 */
		public FoodNode(Object[] info) {
			super((String) info[0]);
			this.info = info;
			// Keyed by dish ID; a repeated ID replaces the earlier entry in the map, though both
			// nodes stay in the tree.
			foodNodes.put((String) info[2], this);
		}
		
	}
	
	private class QuitAction extends AbstractAction {

		public QuitAction() {
			super(getMessage("QUIT"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Closes this function item.
			close();
		}
		
	}
	
	/**
	 * types maps each category name to its subcategory names, and foods maps each subcategory name
	 * to dish rows; reflash replaces both whole.
	 */
	private Map<String, List<String>> types = new HashMap<String, List<String>>();
	private Map<String, List<Object[]>> foods = new HashMap<String, List<Object[]>>();
	/**
	 * Maps each dish ID to its tree node and is rebuilt on each reflash; Save reads every node
	 * from it.
	 */
	private Map<String, FoodNode> foodNodes = new HashMap<String, FoodNode>();

	private JButton btnSave;	//保存
	private JButton btnCancel;	//取消
	private JTree tree;
	private TriStateTreeNode treeRootNode;
	private TriStateTreeHandler handler;
	private JPanel panelForTree;
	
}
