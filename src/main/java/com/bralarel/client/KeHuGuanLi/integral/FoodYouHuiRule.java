/*
 * A Swing function panel that maintains named discount rules (RC_JiFenFangShi beans with a JiFenLv
 * rate) and the per-category overrides stored in RC_CpInYouHuiFangshi. A list on the left holds
 * the rules. One tab edits the selected rule's name and rate. The other tab pairs a tri-state tree
 * (root, big classes, small classes) with a table. Selecting a rule or a tree node reloads the
 * table through a SwingWorker: the root shows big classes, a big class shows its small classes,
 * and a small class shows its dishes, each row falling back to the parent level's value. Edits
 * switch the buttons into edit mode through setStatusToMod. Save writes the rate and then rewrites
 * the override rows of the level on screen.
 */
package com.bralarel.client.KeHuGuanLi.integral;

import ca.ansir.swing.tristate.TriStateTreeNode;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.RC_JiFenFangShi;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * 菜品优惠规则
 */
public class FoodYouHuiRule extends FunctionItemBase{

	/**
	 * The order matters: the buttons come first, then the list, then the property tabs, which
	 * create paraName, paraYouHui, caiLeiTree and the table model; the list listener and
	 * setStatusToMod use all of these later.
	 */
	public void init() {
		// 布局
		contentPanel.setLayout(new BorderLayout());
		// 按钮
		contentPanel.add(createBtnPanel(),BorderLayout.NORTH);
		JPanel centerPanel = new JPanel(new BorderLayout());
		contentPanel.add(centerPanel,BorderLayout.CENTER);
		// 优惠按钮面板
		centerPanel.add(createYouHuiListPanel(),BorderLayout.WEST);
		// 属性面板
		centerPanel.add(createShuXinPanel(),BorderLayout.CENTER);
	}
	
	/**
	 * Reloads only the rule list; its asynchronous done step then refreshes the input panel and
	 * the category tree, and the tree refresh in turn reloads the table.
	 */
	@Override
	public void reflash(){
		// 优惠按钮列表
		reflashYouHuiListPanel();
	}
	
	/**
	 * 按钮
	 * @return
	 */
	private JPanel createBtnPanel(){
		JPanel panel = new JPanel();
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 0, 5, 3));
		panel.setLayout(new FlowLayout());
		addBtn = new JButton(new ActionForAddBtn());
		delBtn = new JButton(new ActionForDelBtn());
		editBtn = new JButton(new ActionForEditBtn());
		cancelBtn = new JButton(new ActionForCancelBtn());
		saveBtn = new JButton(new ActionForSaveBtn());
		
		// Save is added before Cancel, so the buttons appear in that order, not in the order the
		// fields were created.
		pb.add(addBtn);
		pb.add(delBtn);
		pb.add(editBtn);
		pb.add(saveBtn);
		pb.add(cancelBtn);
		pb.addHorizontalGlue();
		
		addBtn.setIcon(createImageIcon("16-16/add.png"));
		delBtn.setIcon(createImageIcon("16-16/delete.png"));
		editBtn.setIcon(createImageIcon("16-16/document_edit.png"));
		saveBtn.setIcon(createImageIcon("16-16/email.png"));
		cancelBtn.setIcon(createImageIcon("16-16/cancel.png"));
		pb.doLayout(panel);
		return panel;
	}
	
	/**
	 * setStatusToMod always toggles these together: add, delete and edit are on outside edit mode,
	 * and save and cancel are on only inside it.
	 */
	private JButton addBtn;
	private JButton delBtn;
	private JButton editBtn;
	private JButton cancelBtn;
	private JButton saveBtn;
	
	private JPanel createYouHuiListPanel(){
		logger.trace("enter");
		JPanel panel = new JPanel(new BorderLayout());
		// The list column is fixed at 150 pixels wide; only its height follows the layout.
		fixSize(panel,new Dimension(150,0));
		youHuiListModel = new DefaultListModel();
		youHuiList = new JList(youHuiListModel);
		youHuiList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate adjusting events are skipped, so one user selection reloads the
				// inputs and the tree once.
				if (!e.getValueIsAdjusting()) {
					reflshPuTongPanel();
                    reflashCaiLeiTreePanel();
                }
			}
		});
		panel.add(new JScrollPane(youHuiList));
		return panel;
	}
	/**
	 * youHuiListModel holds the names and youHuis holds the beans at the same indexes; every
	 * action maps the list's selected index straight into youHuis, so the two must always be
	 * changed together.
	 */
	private DefaultListModel youHuiListModel;
	private JList youHuiList;
	private List<RC_JiFenFangShi> youHuis = new Vector<RC_JiFenFangShi>();
	private JPanel createShuXinPanel(){
		logger.trace("enter");
		shuXinpanel = new JPanel(new BorderLayout());
		JTabbedPane tabPanel = new JTabbedPane();
		shuXinpanel.setLayout(new BorderLayout());
		shuXinpanel.add(tabPanel, BorderLayout.CENTER);
		// Each tab title is wrapped in the xianXiangCaGeShi HTML template, giving a centered
		// paragraph 200 wide.
		tabPanel.addTab(String.format(this.xianXiangCaGeShi,getMessage("FoodYouHuiRule.changGui")), createChangGuiPanel());
		tabPanel.addTab(String.format(this.xianXiangCaGeShi,getMessage("FoodYouHuiRule.fangWei")), createFanWeiPanel());
		
		return shuXinpanel;
	}
	private JPanel shuXinpanel;
	
	/**
	 * 优惠列表
	 */
	private void reflashYouHuiListPanel(){
		new SwingWorker<Void, Void>(){
			List<RC_JiFenFangShi> youHuisTmp;
			@Override
			protected Void doInBackground() throws Exception {
				try{
					String whereSql = " order by PID";
					youHuisTmp = loadBeans("RC_JiFenFangShi", whereSql);
				}
				catch(Exception e){
					logger.error(StackTraceToString.getExceptionTrace(e));
					youHuisTmp = new Vector<RC_JiFenFangShi>();
				}
				return null;
			}
			
			@Override
			protected void done() {
				// done() runs on the event thread and rebuilds the model in the same order as
				// youHuis, which keeps the index mapping intact.
				youHuis = youHuisTmp;
				youHuiListModel.removeAllElements();
				for(RC_JiFenFangShi youHui:youHuis){
					youHuiListModel.addElement(youHui.getName());
				}
				
				// With an empty list nothing is selected, and the explicit refresh below then
				// clears the inputs and rebuilds the tree with no rule selected.
				if(!youHuiListModel.isEmpty()){
					youHuiList.setSelectedIndex(0);
				}
				youHuiList.updateUI();
				reflshPuTongPanel();
                reflashCaiLeiTreePanel();
			}
		}.execute();
	}
	
	/**
	 * Fills the name and rate inputs from the selected rule; with no selection it calls cleanData
	 * on every input and returns.
	 */
	private void reflshPuTongPanel(){
		try{
			int youHuiIdx = youHuiList.getSelectedIndex();
			if(-1 == youHuiIdx){
				for(ParaForInputBase para:paras){
					para.cleanData();
				}
				return;
			}
			RC_JiFenFangShi youHui = youHuis.get(youHuiIdx);
			paraName.setValue(youHuiListModel.get(youHuiIdx));
			paraYouHui.setValue(youHui.getJiFenLv());
			setParaStatus();
			// Setting the values fires the inputs' change listeners, which put the panel into edit
			// mode, so edit mode is reset here after the load.
			setStatusToMod(false);
		}finally{
			// Placed in finally so the panel repaints on the early no-selection return as well.
			puTongPanel.updateUI();
		}
	}

	private void setParaStatus() {
		logger.trace("enter");
		int youHuiIdx = youHuiList.getSelectedIndex();
		// The name is never editable here (renaming goes through the edit button), and the rate is
		// editable only while a rule is selected.
		Boolean xianZhong = youHuiIdx!=-1;
		paraName.setEnabled(false);
		paraYouHui.setEnabled(xianZhong);
	}
	
	/**
	 * 更改显示状态为修改状态或者非修改状态
	 * @param bForMod 是否为修改状态
	 */
	private void setStatusToMod(Boolean bForMod){
		// In edit mode the list and the tree are locked, because Save reads the selected rule and
		// the selected tree node to decide what to write.
		addBtn.setEnabled(!bForMod);
		delBtn.setEnabled(!bForMod);
		editBtn.setEnabled(!bForMod);
		saveBtn.setEnabled(bForMod);
		cancelBtn.setEnabled(bForMod);
		youHuiList.setEnabled(!bForMod);	//列表不可选择
		caiLeiTree.setEnabled(!bForMod);	//目录树不可选择
	}
	/**
	 * Holds the two inputs in creation order; it is used for bulk clearing and for wiring the
	 * change listeners.
	 */
	private List<ParaForInputBase> paras = new Vector<ParaForInputBase>();
	
	private void reflashCaiLeiTreePanel(){
		new SwingWorker<Void, Void>(){
			List<Object[]> dlInfo;
			@Override
			protected Void doInBackground() throws Exception {
				try{
					String sql = "";
					// 大菜类
					sql += "SELECT CaiPingDaiLeiName\n";
					sql += "       ,PID\n";
					sql += "FROM CaiPingDaiLei\n";
					sql += "ORDER BY CaiPingDaiLeiID\n";
					dlInfo = executeSqlRetList(sql);

					// 小类
					sql = "SELECT CaiPingXiaoLeiName\n";
					sql += "       ,PID\n";
					sql += "       ,DaiLei\n";
					sql += "FROM CaiPingXiaoLei\n";
					sql += "ORDER BY CaiPingXiaoLeiID\n";
					List<Object[]> xlInfo = executeSqlRetList(sql);
					for(Object[] xl:xlInfo){
						// Column 2 is the DaiLei parent key and is expected to come back as an
						// Integer so that it matches the map keys read from dl[1].
						Integer dlPid = (Integer)xl[2];
						List<Object[]> xlInfoInMap = dlPidToXlInfos.get(dlPid);
						if(xlInfoInMap==null){
							xlInfoInMap = new Vector<Object[]>();
							dlPidToXlInfos.put(dlPid, xlInfoInMap);
						}
						xlInfoInMap.add(xl);
					}
				}catch(Exception e){
					logger.error(StackTraceToString.getExceptionTrace(e));
					// On failure dlInfo is emptied; any partly filled map goes unused because
					// done() only walks dlInfo.
					dlInfo = new Vector<Object[]>();
				}
				return null;
			}
			
			@Override
			protected void done() {
				// 添加节点
				caiLeiTreeRootNode.removeAllChildren();
				// A big class with no small classes is still added, as a leaf, because the
				// continue comes after the add.
				for(Object[] dl:dlInfo){
					String dlName = (String) dl[0];
					Integer dlPid = (Integer) dl[1];
					CaiPingDaLeiNode dlNode = new CaiPingDaLeiNode(dlName,dlPid);
					caiLeiTreeRootNode.add(dlNode);
					List<Object[]> xlInfo = dlPidToXlInfos.get(dlPid);
					if(xlInfo==null){
						continue;
					}
					for(Object[] xl:xlInfo){
						String xlName = (String)xl[0];
						Integer xlPid = (Integer)xl[1];
						CaiPingXiaoLeiNode xlNode = new CaiPingXiaoLeiNode(xlName,xlPid);
						dlNode.add(xlNode);
					}
				}
			
				
				// 收缩节点
				DefaultTreeModel treeModel = (DefaultTreeModel) caiLeiTree.getModel();
				// reload() tells the tree its structure has changed; each big class is then
				// collapsed and the root selected, so the table shows the big-class level.
				treeModel.reload();
				Enumeration<DefaultMutableTreeNode> daLeiNodes = (Enumeration) caiLeiTreeRootNode.children();
				while(daLeiNodes.hasMoreElements()){
					DefaultMutableTreeNode daLeiNode = daLeiNodes.nextElement();
					caiLeiTree.collapsePath(new TreePath(treeModel.getPathToRoot(daLeiNode)));
				}
				caiLeiTree.setSelectionPath(new TreePath(treeModel.getPathToRoot(caiLeiTreeRootNode)));
				reflashYouHuiTablePanel();
				// The rebuild reloads the table from the database, so any pending table edits are
				// gone and edit mode is cleared.
				setStatusToMod(false);
			}
			// A field of the anonymous worker, so every refresh starts with a new, empty grouping
			// map.
			Map<Integer,List<Object[]>> dlPidToXlInfos = new HashMap<Integer,List<Object[]>>();
		}.execute();
	}
	
	/**
	 * 创建常规优惠面板
	 * @return
	 */
	private JPanel createChangGuiPanel(){
		logger.trace("enter");
		// Must run first, because paraName and paraYouHui are used straight after it.
		createParas();
		PanelBuilder pb = new PanelBuilder();
		// The grid-bag cells fill both ways with 10-pixel insets on every side.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(10, 10, 10, 10), 0, 0));
		pb.add(paraName.getContentPanel());
		paraName.setEnabled(false);
		pb.addHorizontalGlue();
		
		pb.addBlankLn();
		pb.add(paraYouHui.getContentPanel());
		
		// The name and rate rows collected so far are laid into this bordered panel, which is then
		// added to the builder for the outer layout.
		puTongPanel = new JPanel();
		puTongPanel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(puTongPanel);
		pb.add(puTongPanel);
		pb.addHorizontalGlue();
		
		pb.addBlankLn();
		pb.addVerticalGlue();
		
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}
	
	private ParaForInputBase paraName;
	private ParaForInputBase paraYouHui;
	private JPanel puTongPanel;
	private void createParas(){
		// The inputs are built from the Name and JiFenLv attribute metadata of the RC_JiFenFangShi
		// object registered in IWD.
		Obj jffsObj = IWD.getInstance().getObjByName("RC_JiFenFangShi");
		paraName = createParaForInput(jffsObj.getAttrByName("Name"));
		paraYouHui = createParaForInput(jffsObj.getAttrByName("JiFenLv"));
		paras.add(paraName);
		paras.add(paraYouHui);
		// Each input, whatever its component type, gets a listener that enters edit mode on any
		// change, including changes made by setValue in code.
		for(ParaForInputBase para:paras){
			JComponent component = para.getComponent();
			if(component instanceof JTextField){
				((JTextField)component).getDocument().addDocumentListener(new DocumentListener() {
					
					@Override
					public void removeUpdate(DocumentEvent arg0) {
						setStatusToMod(true);
					}
					
					@Override
					public void insertUpdate(DocumentEvent arg0) {
						setStatusToMod(true);
					}
					
					@Override
					public void changedUpdate(DocumentEvent arg0) {
						setStatusToMod(true);
					}
				});
			}
			else if(component instanceof JComboBox){
				((JComboBox)component).addItemListener(new ItemListener() {
					
					@Override
					public void itemStateChanged(ItemEvent e) {
						// Only SELECTED counts, because a combo change also fires a DESELECTED
						// event for the old item.
						if(e.getStateChange()==ItemEvent.SELECTED)
							setStatusToMod(true);
					}
				});
			}
			else if(component instanceof JCheckBox){
				((JCheckBox)component).addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent arg0) {
						setStatusToMod(true);
					}
				});
			}
		}
	}

	/**
	 * 创建范围取值面板，选择菜品种类，对菜品指定取值
	 * @return
	 */
	private JPanel createFanWeiPanel() {
		logger.trace("enter");
		caiLeiTreeRootNode = new CaiLeiRootNode();
		caiLeiTree = new JTree(caiLeiTreeRootNode);
		// Every change in the tree selection reloads the table for the chosen level.
		caiLeiTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
		
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				reflashYouHuiTablePanel();
			}
		});

		youHuiTableModel = new YouHuiTableModel();
		youHuiTable = new CommonTable(youHuiTableModel){
			 public void changeSelection(int rowIndex, int columnIndex,
	                    boolean toggle, boolean extend) {
				 super.changeSelection(rowIndex, columnIndex, toggle, extend);
				 // Starts editing the clicked cell at once, so a single click toggles the checkbox
				 // or opens the rate editor; editCellAt still obeys isCellEditable.
				 editCellAt(rowIndex, columnIndex, null);
			 }
		};
		// Selection works per cell; whole rows are never highlighted.
		youHuiTable.setRowSelectionAllowed(false);
		youHuiTable.setTableForwarOrder();
		JScrollPane jsp;
		jsp = new JScrollPane(caiLeiTree);
		jsp.setBorder(BorderFactory.createEtchedBorder());
		fixSize(jsp, new Dimension(200, 0));

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(jsp, BorderLayout.WEST);
		panel.add(new JScrollPane(youHuiTable), BorderLayout.CENTER);
		return panel;
	}

	
	/**
	 * The root's label comes from the message source; its type is what tells the table code to
	 * show the big-class level.
	 */
	private class CaiLeiRootNode extends TriStateTreeNode {
		CaiLeiRootNode(){
			super(getMessage("FoodYouHuiRule.caiLei"));
		}
	}

	private class CaiPingDaLeiNode extends TriStateTreeNode {
		/**
		 * PID of the big class; it is used as the dlPid filter when loading or saving that class's
		 * small classes.
		 */
		Integer dlPid;
		CaiPingDaLeiNode(String name, Integer pid) {
			super(name);
			dlPid = pid;
		}
	}

	private class CaiPingXiaoLeiNode extends TriStateTreeNode {
		/**
		 * PID of the small class; it is used as the xlPid filter for that class's dishes.
		 */
		Integer xlPid;
		CaiPingXiaoLeiNode(String name, Integer pid) {
			super(name);
			xlPid = pid;
		}
	}
	private JTree caiLeiTree;
	private CaiLeiRootNode caiLeiTreeRootNode;
	
	class ActionForAddBtn extends AbstractAction{

		ActionForAddBtn() {
			super(getMessage("ADD"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			// A cancelled dialog (null) or an empty name does nothing; a name that matches an
			// existing rule exactly shows an error and adds nothing.
			String youHuiMing = JOptionPane.showInputDialog(owner,getMessage("FoodYouHuiRule.inputYouHuiMing"));
			if (youHuiMing!=null && !youHuiMing.equals("")){
				for(RC_JiFenFangShi youHui:youHuis){
					if(youHui.getName().equals(youHuiMing)){
						JOptionPane.showMessageDialog(owner, getMessageSource().getMessage("FoodYouHuiRule.ChongFu", new String[]{youHuiMing}), 
								getMessage("Error"), JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				RC_JiFenFangShi youHui = new RC_JiFenFangShi();
				youHui.setName(youHuiMing);
				// A new rule starts with rate 1; it is saved, appended at the end of both lists
				// and selected, and the selection listener then refreshes the inputs and the tree.
				youHui.setJiFenLv(BigDecimal.ONE);
				saveOrUpdate(youHui);
				youHuis.add(youHui);
				youHuiListModel.addElement(youHui.getName());
				youHuiList.setSelectedIndex(youHuiListModel.size()-1);
			}
		}
	}
	
	class ActionForDelBtn extends AbstractAction{

		ActionForDelBtn() {
			super(getMessage("RMV"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			int idx = youHuiList.getSelectedIndex();
			if(idx<0){
				JOptionPane.showMessageDialog(owner, 
						getMessage("PleaseSelectObjectToRemove"), 
						getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			RC_JiFenFangShi youHui = youHuis.get(idx);
			// The list is only changed when deleteBean reports success.
			if(JOptionPane.YES_OPTION==JOptionPane.showConfirmDialog(owner, 
					getMessageSource().getMessage("FoodYouHuiRule.ActionForDelBtn", new String[]{youHui.getName()}), 
							getMessage("Tips"), JOptionPane.YES_NO_OPTION)){
				// After removal the same index now holds the next rule. Example: with 3 rules,
				// deleting index 2 leaves size 2, so index 0 is selected; deleting the only rule
				// triggers a full reload, which clears the inputs.
				if(deleteBean(youHui,getIwd().getObjByName("RC_JiFenFangShi"))){
					youHuis.remove(idx);
					youHuiListModel.remove(idx);
					if(idx<youHuiListModel.size()){
						youHuiList.setSelectedIndex(idx);
					}
					else if(!youHuiListModel.isEmpty()){
						youHuiList.setSelectedIndex(0);
					}else{
						reflash();
					}
				}
			}
		}
	}
	
	class ActionForEditBtn extends AbstractAction{

		ActionForEditBtn() {
			super(getMessage("EDIT"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			int idx = youHuiList.getSelectedIndex();
			if(idx<0){
				JOptionPane.showMessageDialog(owner, 
						getMessage("PleaseSelectObjectToModify"), 
						getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			RC_JiFenFangShi youHui = youHuis.get(idx);
			 // The current name is the default in the dialog; the duplicate check skips this bean
			 // by identity, so keeping the same name is accepted.
			 String youHuiMing = JOptionPane.showInputDialog(getMessage("FoodYouHuiRule.inputYouHuiMing"),youHui.getName());
			 if (youHuiMing!=null && !youHuiMing.equals("")){
				for(RC_JiFenFangShi youHuiTemp:youHuis){
					if(youHuiTemp!=youHui && youHuiTemp.getName().equals(youHuiMing)){
						JOptionPane.showMessageDialog(owner, getMessageSource().getMessage("FoodYouHuiRule.ChongFu", new String[]{youHuiMing}), 
								getMessage("Error"), JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				// The element at idx is replaced in place and then reselected, because removing it
				// dropped the selection.
				youHuiListModel.remove(idx);
				youHuiListModel.add(idx, youHuiMing);
				youHuiList.setSelectedIndex(idx);
				youHui.setName(youHuiMing);
				saveOrUpdate(youHui);
			 }
		}
		
	}
	class ActionForSaveBtn extends AbstractAction{

		ActionForSaveBtn() {
			super(getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int youHuiIdx = youHuiList.getSelectedIndex();
			// With no rule selected nothing is written, but edit mode is still left below.
			if(youHuiIdx==-1){
				
			}else{
				RC_JiFenFangShi youHui = youHuis.get(youHuiIdx);
				// Only the rate is taken from the inputs; the name changes through the edit
				// button.
				youHui.setJiFenLv((BigDecimal) paraYouHui.getValue());
				saveOrUpdate(youHui);
				Object lastSelectedPathComponent = (DefaultMutableTreeNode) caiLeiTree.getLastSelectedPathComponent();
				if(lastSelectedPathComponent==null)	//null值引发错误
					lastSelectedPathComponent = caiLeiTreeRootNode;
				// The level shown in the table decides what is rewritten: the root means big-class
				// rows, a big class means its small classes, and a small class means its dishes,
				// the same mapping reflashYouHuiTablePanel uses for loading.
				if(lastSelectedPathComponent instanceof CaiLeiRootNode){
					saveTblDataByDl(youHui.getPID());
				}else if(lastSelectedPathComponent instanceof CaiPingDaLeiNode){
					Integer dlPid = ((CaiPingDaLeiNode)lastSelectedPathComponent).dlPid;
					saveTblDataByXl(youHui.getPID(), dlPid);
				}else if(lastSelectedPathComponent instanceof CaiPingXiaoLeiNode){
					Integer xlPid = ((CaiPingXiaoLeiNode)lastSelectedPathComponent).xlPid;
					saveTblDataByCp(youHui.getPID(), xlPid);
				}else{}
				// The reload brings the inherited pre columns in line with what was just saved.
				reflashYouHuiTablePanel();
			}
			setStatusToMod(false);
		}
		
	}
	/**
	 * First deletes every big-class override of this rule, then inserts one row for each table row
	 * whose flag or rate differs from its inherited pre values (v[6], v[7]); if none differs,
	 * every big class falls back to the default.
	 */
	private void saveTblDataByDl(Integer yhPid){
		String sql = "";
		sql += "DELETE FROM RC_CpInYouHuiFangshi\n";
		sql += String.format("WHERE YouHuiType = %d AND DaLei IS NOT NULL\n",yhPid);
		executeUpdateSql(sql);
		
		String subSql = "";
		for(final Object[] v:dataInTbl){
			String flag = (String)v[1];
			BigDecimal jfl = (BigDecimal)v[2];
			Integer dlPid = (Integer)v[4];
			String flagPre = (String)v[6];
			BigDecimal jflPre = (BigDecimal)v[7];
			// compareTo ignores scale, so 1.0 and 1.00 count as equal and write nothing.
			if(!flagPre.equals(flag)||jflPre.compareTo(jfl)!=0){
				if(!subSql.equals("")){
					subSql += "UNION ";
				}
				// The changed rows become one INSERT of SELECT literals joined by UNION. Example:
				// two changed rows give "SELECT 'CY', 2, 5, 1" UNION "SELECT 'BCY', 0, 7, 1".
				subSql += String.format("SELECT '%s', %s, %d, %d\n",flag,jfl.toString(),dlPid,yhPid);
			}
		}
		if(subSql.equals(""))
			return;
		sql = "INSERT INTO RC_CpInYouHuiFangshi(CanYi, GouMaiShu, DaLei, YouHuiType)\n";
		sql += subSql;
		executeUpdateSql(sql);
	}
	/**
	 * Deletes this rule's dish-level overrides for dishes in small class xlPid, then inserts the
	 * rows that differ from their inherited values, keyed by the dish PID in v[3].
	 */
	private void saveTblDataByCp(Integer yhPid,Integer xlPid){
		String sql = "";
		sql += "DELETE RC_CpInYouHuiFangshi\n";
		sql += "FROM RC_CpInYouHuiFangshi jffs\n";
		sql += "INNER JOIN CaiPing cp ON jffs.CaiP = cp.PID\n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
		sql += String.format("WHERE xl.PID = %d\n",xlPid);
		sql += String.format("      AND jffs.YouHuiType = %d\n",yhPid);
		executeUpdateSql(sql);
		
		String subSql = "";
		for(final Object[] v:dataInTbl){
			String flag = (String)v[1];
			BigDecimal jfl = (BigDecimal)v[2];
			Integer cpPid = (Integer)v[3];
			String flagPre = (String)v[6];
			BigDecimal jflPre = (BigDecimal)v[7];
			if(!flagPre.equals(flag)||jflPre.compareTo(jfl)!=0){
				if(!subSql.equals("")){
					subSql += "UNION ";
				}
				subSql += String.format("SELECT '%s', %s, %d, %d\n",flag,jfl.toString(),cpPid,yhPid);
			}
		}
		if(subSql.equals(""))
			return;
		sql = "INSERT INTO RC_CpInYouHuiFangshi(CanYi, GouMaiShu, CaiP, YouHuiType)\n";
		sql += subSql;
		executeUpdateSql(sql);
	}
	/**
	 * Deletes this rule's small-class overrides under big class dlPid, then inserts the rows that
	 * differ from their inherited values, keyed by the small-class PID in v[5].
	 */
	private void saveTblDataByXl(Integer yhPid,Integer dlPid){
		String sql = "";
		sql += "DELETE RC_CpInYouHuiFangshi\n";
		sql += "FROM RC_CpInYouHuiFangshi jffs\n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON jffs.XiaoLei = xl.PID\n";
		sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
		sql += String.format("WHERE dl.PID = %d\n",dlPid);
		sql += String.format("      AND jffs.YouHuiType = %d\n",yhPid);
		executeUpdateSql(sql);
		
		String subSql = "";
		for(final Object[] v:dataInTbl){
			String flag = (String)v[1];
			BigDecimal jfl = (BigDecimal)v[2];
			Integer xlPid = (Integer)v[5];
			String flagPre = (String)v[6];
			BigDecimal jflPre = (BigDecimal)v[7];
			if(!flagPre.equals(flag)||jflPre.compareTo(jfl)!=0){
				if(!subSql.equals("")){
					subSql += "UNION ";
				}
				subSql += String.format("SELECT '%s', %s, %d, %d\n",flag,jfl.toString(),xlPid,yhPid);
			}
		}
		if(subSql.equals(""))
			return;
		sql = "INSERT INTO RC_CpInYouHuiFangshi(CanYi, GouMaiShu, XiaoLei, YouHuiType)\n";
		sql += subSql;
		executeUpdateSql(sql);
	}
	
	class ActionForCancelBtn extends AbstractAction{

		ActionForCancelBtn() {
			super(getMessage("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Throws away the edits by reloading: the bean's rate changes only on Save, so the
			// inputs get back the saved value, and the table is queried again.
			reflshPuTongPanel();
			reflashYouHuiTablePanel();
			setStatusToMod(false);
		}
		
	}
	
	class ActionForQuitBtn extends AbstractAction{

		ActionForQuitBtn() {
			super(getMessage("Close"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			// saveBtn is enabled only in edit mode, so the save prompt appears only when edits are
			// pending.
			if(saveBtn.isEnabled()){	//列表区域也处于可编辑状态
				Object[] options = {getMessage("YES"),getMessage("NO")};
				// Only option 0 (YES) saves, through doClick, which runs the Save action; NO is
				// preselected, and any other answer closes without saving.
				if(0==JOptionPane.showOptionDialog(owner, getMessage("ShiFuoBaoCun"), 
						getMessage("Warning"), 
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
						null, options, options[1])){
					saveBtn.doClick();
				}
			}
			close();
		}
		
	}
	private CommonTable youHuiTable;
	private DefaultTableModel youHuiTableModel;	
	
	private List<String> colNames = new Vector<String>();
	/**
	 * Each row is [name, flag, rate, CaiP, DaLei, XiaoLei, inherited flag, inherited rate]; the
	 * reload methods replace the whole list, and the table model reads it directly.
	 */
	private List<Object[]> dataInTbl = new Vector<Object[]>();
	protected String xianXiangCaGeShi = "<html><body align=\"center\"><p width='200'>%s</p></body></html>";
	
	private BigDecimal getDefYouHui(){
		// Takes the rate from the input as it stands, which may be unsaved, not from the bean; an
		// empty input counts as zero.
		BigDecimal yhTmp = (BigDecimal) paraYouHui.getValue();
		if(yhTmp==null)
			yhTmp = BigDecimal.ZERO;
		return yhTmp;
	}
	private void reflasYouHuiTablePanelByDL(Integer yhPid){
		// Read on the event thread before the worker starts, then put into the SQL as the
		// top-level default.
		final BigDecimal defYouHui = getDefYouHui(); 
		new SwingWorker<Void, Void>(){
			List<Object[]> dataTmp;
			@Override
			protected Void doInBackground() throws Exception {
				try{
					String sql = "";
					// One row per big class, left-joined to this rule's big-class overrides; a
					// class with no override shows 'CY' and the default rate, and its pre columns
					// always hold those same defaults.
					sql += "SELECT dl.CaiPingDaiLeiName\n";
					sql += "       ,ISNULL(jffs.CanYi,'CY') canYi\n";
					sql += String.format("       ,ISNULL(jffs.GouMaiShu,%s) jfl\n",defYouHui.toString());
					sql += "       ,jffs.CaiP\n";
					sql += "       ,dl.PID DaLei\n";
					sql += "       ,jffs.XiaoLei\n";	// null
					sql += "       ,'CY' preCanYi\n";
					sql += String.format("       ,%s prejfl\n",defYouHui.toString());
					sql += "FROM CaiPingDaiLei dl\n";
					
					sql += "LEFT JOIN RC_CpInYouHuiFangshi jffs ON jffs.DaLei = dl.PID\n";
					sql += String.format("                                   AND jffs.YouHuiType = %d\n",yhPid);
					sql += "ORDER BY dl.CaiPingDaiLeiID ASC\n";
					dataTmp = executeSqlRetList(sql);
				}
				catch(Exception e){
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}
			
			@Override
			protected void done() {
				// The table gets four columns even though the rows have eight values; column 3 has
				// no data behind it.
				colNames.clear();
				colNames.add(getMessage("FoodYouHuiRule.caiPingDaLei"));
				colNames.add(getMessage("FoodYouHuiRule.canYi"));
				colNames.add(getMessage("FoodYouHuiRule.gouMaiShu"));
				colNames.add(getMessage("FoodYouHuiRule.zengSongShu"));
				dataInTbl = dataTmp;
				// A structure change is fired because the column names and count may differ from
				// the level shown before.
				youHuiTableModel.fireTableStructureChanged();
			}
		}.execute();
	}
	
	private void reflasYouHuiTablePanelByXL(Integer yhPid,Integer dlPid){
		final BigDecimal defYouHui = getDefYouHui(); 
		new SwingWorker<Void, Void>(){
			List<Object[]> dataTmp;
			@Override
			protected Void doInBackground() throws Exception {
				try{
					String sql = "";
					// Lists only the small classes of big class dlPid, through the inner join with
					// the one-row dlInfo subquery. Example: default 1 and the big class overridden
					// to 'CY', 2 means a small class with no override shows 'CY', 2 with pre
					// values 'CY', 2, so saving it unchanged inserts nothing.
					sql += "SELECT xl.CaiPingXiaoLeiName\n";
					sql += "       ,ISNULL(jffs.CanYi,dlInfo.CanYi) canYi\n";
					sql += "       ,ISNULL(jffs.GouMaiShu,dlInfo.jfl) jfl\n";
					sql += "       ,jffs.CaiP\n";
					sql += "       ,jffs.DaLei\n";
					sql += "       ,xl.PID XiaoLei\n";
					sql += "       ,dlInfo.CanYi preCanYi\n";
					sql += "       ,dlInfo.jfl preJfl\n";
					sql += "FROM CaiPingXiaoLei xl\n";
					sql += "LEFT JOIN RC_CpInYouHuiFangshi jffs ON jffs.XiaoLei = xl.PID\n";
					sql += String.format("                                   AND jffs.YouHuiType = %d\n",yhPid);
					sql += "INNER JOIN (SELECT dl.CaiPingDaiLeiName\n";
					sql += "                  ,ISNULL(jffs.CanYi,'CY') canYi\n";
					sql += String.format("                  ,ISNULL(jffs.GouMaiShu,%s) jfl\n",defYouHui.toString());
					sql += "                  ,jffs.CaiP\n";
					sql += "                  ,dl.PID DaLei\n";
					sql += "                  ,jffs.XiaoLei\n";
					sql += "           FROM CaiPingDaiLei dl\n";
					sql += "           LEFT JOIN RC_CpInYouHuiFangshi jffs ON jffs.DaLei = dl.PID\n";
					sql += String.format("                                              AND jffs.YouHuiType = %d\n",yhPid);
					sql += String.format("            WHERE dl.PID = %d) dlInfo ON dlInfo.DaLei = xl.DaiLei\n",dlPid);
					sql += "ORDER BY xl.CaiPingXiaoLeiID ASC\n";
					
					dataTmp = executeSqlRetList(sql);
				}
				catch(Exception e){
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}
			
			@Override
			protected void done() {
				colNames.clear();
				colNames.add(getMessage("FoodYouHuiRule.caiPingXiaoLei"));
				colNames.add(getMessage("FoodYouHuiRule.canYi"));
				colNames.add(getMessage("FoodYouHuiRule.gouMaiShu"));
				colNames.add(getMessage("FoodYouHuiRule.zengSongShu"));
				dataInTbl = dataTmp;
				youHuiTableModel.fireTableStructureChanged();
			}
		}.execute();
	}
	
	private void reflasYouHuiTablePanelByCP(Integer yhPid,Integer xlPid){
		final BigDecimal defYouHui = getDefYouHui(); 
		new SwingWorker<Void, Void>(){
			List<Object[]> dataTmp;
			@Override
			protected Void doInBackground() throws Exception {
				try{
					String sql = "";
					// Falls back over three levels: dish override, then the small class's
					// effective value, then the big class's effective value, then 'CY' with the
					// default; only dishes of small class xlPid are listed.
					sql += "SELECT cp.CaiPingName\n";
					sql += "       ,ISNULL(jffs.CanYi,xlInfo.CanYi) canYi\n";
					sql += "       ,ISNULL(jffs.GouMaiShu,xlInfo.jfl) jfl\n";
					sql += "       ,cp.PID CaiP\n";
					sql += "       ,jffs.DaLei\n";
					sql += "       ,jffs.XiaoLei\n";
					sql += "       ,xlInfo.CanYi preCanYi\n";
					sql += "       ,xlInfo.jfl preJfl\n";
					sql += "FROM CaiPing cp\n";
					sql += "LEFT JOIN RC_CpInYouHuiFangshi jffs ON jffs.CaiP = cp.PID\n";
					sql += String.format("                                   AND jffs.YouHuiType = %d\n",yhPid);
					sql += "INNER JOIN (SELECT xl.CaiPingXiaoLeiName\n";
					sql += "                   ,ISNULL(jffs.CanYi,dlInfo.CanYi) canYi\n";
					sql += "                   ,ISNULL(jffs.GouMaiShu,dlInfo.jfl) jfl\n";
					sql += "                   ,jffs.CaiP\n";
					sql += "                   ,jffs.DaLei\n";
					sql += "                   ,xl.PID XiaoLei\n";
					sql += "            FROM CaiPingXiaoLei xl\n";
					sql += "            LEFT JOIN RC_CpInYouHuiFangshi jffs ON jffs.XiaoLei = xl.PID\n";
					sql += String.format("                                   AND jffs.YouHuiType = %d\n",yhPid);
					sql += "            INNER JOIN (SELECT dl.CaiPingDaiLeiName\n";
					sql += "                              ,ISNULL(jffs.CanYi,'CY') canYi\n";
					sql += String.format("                              ,ISNULL(jffs.GouMaiShu,%s) jfl\n",defYouHui.toString());
					sql += "                              ,jffs.CaiP\n";
					sql += "                              ,dl.PID DaLei\n";
					sql += "                              ,jffs.XiaoLei\n";
					sql += "                       FROM CaiPingDaiLei dl\n";
					sql += String.format("                       LEFT JOIN RC_CpInYouHuiFangshi jffs ON jffs.DaLei = dl.PID AND jffs.YouHuiType = %d ) dlInfo ON dlInfo.DaLei = xl.DaiLei\n",yhPid);
					sql += String.format("                  WHERE xl.PID = %d) xlInfo ON xlInfo.XiaoLei = cp.XiaoLei\n",xlPid);
					sql += "ORDER BY cp.CaiPingID ASC\n";
					dataTmp = executeSqlRetList(sql);
				}
				catch(Exception e){
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}
			
			@Override
			protected void done() {
				colNames.clear();
				colNames.add(getMessage("FoodYouHuiRule.caiPing"));
				colNames.add(getMessage("FoodYouHuiRule.canYi"));
				colNames.add(getMessage("FoodYouHuiRule.gouMaiShu"));
				colNames.add(getMessage("FoodYouHuiRule.zengSongShu"));
				dataInTbl = dataTmp;
				youHuiTableModel.fireTableStructureChanged();
			}
		}.execute();
	}
	
	private void reflashYouHuiTablePanel(){
		int youHuiIdx = youHuiList.getSelectedIndex();
		// With no rule selected the table is only notified; dataInTbl and colNames keep their
		// contents.
		if(-1 == youHuiIdx){
			youHuiTableModel.fireTableStructureChanged();
			return;
		}
		RC_JiFenFangShi youHui = youHuis.get(youHuiIdx);
		// A null selection, as when nothing in the tree is selected, is handled as the root, which
		// shows the big-class level.
		Object lastSelectedPathComponent = (DefaultMutableTreeNode) caiLeiTree.getLastSelectedPathComponent();
		if(lastSelectedPathComponent==null)	//null值引发错误
			lastSelectedPathComponent = caiLeiTreeRootNode;
		if(lastSelectedPathComponent instanceof CaiLeiRootNode){
			reflasYouHuiTablePanelByDL(youHui.getPID());
		}else if(lastSelectedPathComponent instanceof CaiPingDaLeiNode){
			Integer dlPid = ((CaiPingDaLeiNode)lastSelectedPathComponent).dlPid;
			reflasYouHuiTablePanelByXL(youHui.getPID(), dlPid);
		}else if(lastSelectedPathComponent instanceof CaiPingXiaoLeiNode){
			Integer xlPid = ((CaiPingXiaoLeiNode)lastSelectedPathComponent).xlPid;
			reflasYouHuiTablePanelByCP(youHui.getPID(), xlPid);
		}else{}
	}
	/**
	 * Reads the colNames and dataInTbl fields instead of DefaultTableModel's own storage, so the
	 * table refreshes only when those fields are replaced and an event is fired.
	 */
	private class YouHuiTableModel extends DefaultTableModel {

		@Override
		public int getColumnCount() {

			return colNames.size();
		}

		@Override
		public Class<?> getColumnClass(int col) {

			// Column 1 as Boolean gives a checkbox and column 2 as BigDecimal a numeric editor;
			// other columns use the default object handling.
			switch (col) {
			case 0:
				return String.class;
			case 1:
				return Boolean.class;
			case 2:
				return BigDecimal.class;
			default:
				return Object.class;
			}

		}
		
		@Override
		public String getColumnName(int col) {
			return colNames.get(col);
		}

		@Override
		public int getRowCount() {
			return dataInTbl.size();
		}

		@Override
		public Object getValueAt(int row, int column) {
			Object[] v = dataInTbl.get(row);
			// The flag is shown as checked only when it equals "CY"; column 3 and above always
			// return null.
			if(column==1)
				return "CY".equals(v[1]);
			else if(column>=3)
				return null;
			else
				return v[column];
		}

		@Override
		public void setValueAt(Object aValue, int row, int column) {

			// Null values are dropped without entering edit mode.
			if (aValue == null)
				return;
			// Any accepted edit enters edit mode, which locks the list and the tree until Save or
			// Cancel.
			setStatusToMod(true);
			Object[] v = dataInTbl.get(row);
			switch (column) {
			case 1:
				// Checking sets "CY" and resets the rate to the current default input; unchecking
				// sets "BCY" with rate 0. Example: default 1.5, uncheck gives BCY, 0, and checking
				// again gives CY, 1.5 even if the row showed an inherited 2 before.
				if ((Boolean) aValue) {
					v[1] = "CY";
					v[2] = getDefYouHui();
				}
				else {
					v[1] = "BCY";
					v[2] = BigDecimal.ZERO;
				}
				break;
			case 2:
				v[2] = (BigDecimal)aValue;
				break;
			default:
				break;
			}
			// Notifies the table that all rows changed, so it repaints them all.
			fireTableDataChanged();
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// The name column is read-only and the flag is always editable; the other columns can
			// be edited only while the row's flag is "CY".
			if(column==0)	//名称列
				return false;
			if(column==1)
				return true;
			
			Object[] v = dataInTbl.get(row);
			return "CY".equals(v[1]);
		}
	}
	
}
