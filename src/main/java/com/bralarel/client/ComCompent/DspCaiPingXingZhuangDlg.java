/*
 * Maintains rows of the CaiPingXingZhuang table, each holding a name and a ChuPingBuMen
 * department, scoped by a category tree. The tree has a root node for rows whose DaiLei, XiaoLei
 * and Cai are all null, one node per CaiPingDaiLei, and under each of those one node per
 * CaiPingXiaoLei of that DaiLei. Selecting a node outside edit mode calls reflash, whose
 * node-specific SwingWorker queries the matching rows off the event thread and, on completion,
 * replaces the shared values list that TableModel reads. In edit mode, name and department edits
 * are written to the database at once by PID, while added and removed rows only change values.
 * Save checks the names, deletes every row in the node's scope and re-inserts the whole list,
 * subject to the shop checks, then reloads.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.CaiPingDaiLei;
import com.bralarel.framework.beans.CaiPingXiaoLei;
import com.bralarel.framework.beans.Prn_Department;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

public class DspCaiPingXingZhuangDlg extends FunctionItemBase{
	private JButton btnAdd;
	private JButton btnRmv;
	private JButton btnSave;
	private JButton btnEdit;
	private JButton btnCancel;
	private JPanel tablePanel;
	private JTree tree;
	
	@Override
	protected Dimension getOwnerDialogSize() {
		return XDialog.MIN_SIZE;
	}

	@Override
	public String getQXKey() {
		return "caiPingGianLi";
	}

	/**
	 * Lays out a grid: the button bar spans both columns of row 0, the fixed-width tree sits at
	 * column 0 of row 1, and the table panel takes the remaining width and height because it alone
	 * has horizontal weight on that row.
	 */
	public void init() {
		logger.trace("enter");
		
		contentPanel.setLayout(new GridBagLayout());
		contentPanel.add(createBtnPanel(), new GridBagConstraints(
				0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		contentPanel.add(createTreePanel(), new GridBagConstraints(
				0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		contentPanel.add(createTablePanel(), new GridBagConstraints(
				1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Reloads the table for the selected node, or for the root when nothing is selected, and
	 * leaves edit mode. The reload is asynchronous, so values and the table change only when the
	 * node's worker finishes.
	 */
	@Override
	public void reflash() {
		logger.trace("enter");	
		CommonNode node = (CommonNode) tree.getLastSelectedPathComponent();
		if(node == null){
			node = (CommonNode) tree.getModel().getRoot();
		}
		node.reflashTablePanel();
		setStatusToEdit(false);
	}
	
	private JPanel createBtnPanel(){
		logger.trace("enter");
		
		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 0, 5, 3));
		btnAdd = new JButton(new AddAction());
		btnAdd.setIcon(createImageIcon("16-16/add.png"));
		pb.add(btnAdd);
		btnRmv = new JButton(new RmvAction());
		btnRmv.setIcon(createImageIcon("16-16/delete.png"));
		pb.add(btnRmv);
		btnEdit = new JButton(new EditAction());
		btnEdit.setIcon(createImageIcon("16-16/document_edit.png"));
		pb.add(btnEdit);
		btnSave = new JButton(new SaveAction());
		btnSave.setIcon(createImageIcon("16-16/email.png"));
		pb.add(btnSave);
		btnCancel = new JButton(new CancelAction());
		pb.add(btnCancel);
		btnCancel.setIcon(createImageIcon("16-16/cancel.png"));
		pb.addHorizontalGlue();
		pb.doLayout(btnPanel);
		
		return btnPanel;
	}

	/**
	 * Builds the whole tree once, from the root's getSubNodes, which loads each DaiLei ordered by
	 * id and each DaiLei's XiaoLei rows. Later reloads refresh only the table, not the tree.
	 */
	private JPanel createTreePanel(){
		logger.trace("enter");
		
		CommonNode rootNode = new CommonNode();	
		rootNode.getSubNodes();
		tree = new JTree(rootNode);
		tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// The Edit button is disabled only in edit mode, so this skips reloading while
				// unsaved changes are in values.
				if(!btnEdit.isEnabled()){
					return;
				}
				reflash();
			}
		});
		
		JPanel treePanel = new JPanel(new BorderLayout());
		treePanel.add(new JScrollPane(tree), BorderLayout.CENTER);		
		treePanel.setBorder(BorderFactory.createEtchedBorder());
		// Fixes the tree panel at 200 pixels wide; the zero height is left for the grid layout to
		// stretch.
		fixSize(treePanel, new Dimension(200, 0));
		
		return treePanel;
	}
	
	private JPanel createTablePanel(){
		
		//TableModel
		colNames.add(getMessage("DspCaiPingXingZhuangDlg.xingZhuangMing"));
		// The model reports its column count and names from colNames, so both names are added
		// before the table is built; otherwise the column setup below, which reaches columns 0 and
		// 1, would find no columns.
		colNames.add(getMessage("DspCaiPingXingZhuangDlg.cpbm"));
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		
		//ColSize
		int whith = 200;
		// Caps the name column at 200 pixels so the department column takes any extra width.
		table.getColumnModel().getColumn(0).setMaxWidth(whith);
		table.getColumnModel().getColumn(0).setMaxWidth(whith);
		table.getColumnModel().getColumn(0).setWidth(whith);
		table.getColumnModel().getColumn(0).setPreferredWidth(whith);
		
		//ColCellEditor
		ParaForInputBase paraChuPinBuMen = createParaForInput(IWD.getInstance().getObjByName("CaiPingXingZhuang").getAttrByName("ChuPingBuMen"));
		// The department column is edited through a combo box built from the ChuPingBuMen
		// attribute of CaiPingXingZhuang. Its chosen value reaches setValueAtCpbm, which looks the
		// department up by that name.
		DefaultCellEditor cellEditor = new DefaultCellEditor((JComboBox)paraChuPinBuMen.getComponent());
		table.getColumnModel().getColumn(1).setCellEditor(cellEditor);
		
		//TablePanel
		tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);

		return tablePanel;
	}
	
	/**
	 * Outside edit mode only Edit is enabled and the tree is usable; in edit mode the reverse
	 * holds. isCellEditable and the tree listener both key off btnEdit's state.
	 */
	private void setStatusToEdit(Boolean bEdit){
		logger.trace("enter");
		btnAdd.setEnabled(bEdit);
 	    btnRmv.setEnabled(bEdit);
 	    btnSave.setEnabled(bEdit);
 	    btnEdit.setEnabled(!bEdit);
 	    btnCancel.setEnabled(bEdit);
 	   tree.setEnabled(!bEdit);
	}
	
	private class AddAction extends AbstractAction{
		AddAction(){
			super(getMessage("ADD"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			CommonNode node = (CommonNode) tree.getLastSelectedPathComponent();
			if(node == null){
				node = (CommonNode) tree.getModel().getRoot();
			}
			// The seven slots follow the row layout read back from the database: name, department
			// name, PID, DaiLei, XiaoLei, Cai, department PID.
			Object[] xz = {null, null, null, null, null, null, null};
			// Pre-fills the selected node's category so the new row falls inside the same scope
			// that Save deletes and re-inserts. A root row keeps every category null, which
			// matches the root's filter.
			if(node instanceof DaLeiNode){
				xz[3] = ((DaLeiNode)node).dl.getPID();
			}else if(node instanceof XiaoLeiNode){
				xz[4] = ((XiaoLeiNode)node).xl.getPID();
			}
			values.add(xz);
			tableModel.fireTableDataChanged();
		}
	}
	
	/**
	 * Removes rows only from values; the database changes only when Save deletes the scope and
	 * re-inserts what is left.
	 */
	private class RmvAction extends AbstractAction{
		RmvAction(){
			super(getMessage("RMV"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			
			int[] rows = table.getSelectedRows();
			if(rows.length == 0){
				JOptionPane.showMessageDialog(owner, getMessage("PleaseSelectObjectToRemove"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			// Rebuilds values without the selected indices. For example, with four rows and rows 1
			// and 3 selected, rows 0 and 2 are kept in their order.
			List<Object[]> listTemp = values;
			values = new Vector<Object[]>();
			for(int iInTemp = 0; iInTemp < listTemp.size(); iInTemp++){
				Boolean bToRmv = false;
				for(int i=0; i<rows.length; i++){
					if(rows[i] == iInTemp){
						bToRmv = true;
						break;
					}
				}
				if(bToRmv){
					continue;
				}
				values.add(listTemp.get(iInTemp));
			}
			
			tableModel.fireTableDataChanged();
		}
	}

	private class SaveAction extends AbstractAction{
		SaveAction(){
			super(getMessage("SAVE"));
		}
		
		/**
		 * Rejects an empty or null name, or a repeated one, and reports 1-based row numbers. For
		 * example, with names A, B, A, row 3 is reported as a duplicate of row 1 because zfNames
		 * maps A to index 0.
		 */
		private Boolean checkData(){
			Map<String, Integer> zfNames = new HashMap<String, Integer>();
			for(int i=0; i<values.size(); i++){
				Object[] xz = values.get(i);
				String name = (String) xz[0];
				if(name == null || name.equals("")){
					JOptionPane.showMessageDialog(owner, getMessageSource()
							.getMessage("DspCaiPingXingZhuangDlg.mingBuNengKong", new String[]{String.valueOf(i+1)}), 
							getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				if(zfNames.containsKey(name)){
					JOptionPane.showMessageDialog(owner, getMessageSource()
							.getMessage("DspCaiPingXingZhuangDlg.mingChongFu", new String[]{String.valueOf(i+1), name, String.valueOf(zfNames.get(name)+1)}), 
							getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				zfNames.put(name, i);
			}
			return  true;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			if (checkData() == false){
				return;
			}
			
			// The scope is chosen from the selected node. The delete filter matches the reload
			// filter of that node, so the rows removed are exactly the ones that were shown before
			// editing.
			CommonNode node = (CommonNode) tree.getLastSelectedPathComponent();
			if(node == null){
				node = (CommonNode) tree.getModel().getRoot();
			}
			
			String whereSql = "";
			if(node instanceof DaLeiNode){
				whereSql=  String.format("DaiLei = %d", ((DaLeiNode)node).dl.getPID());
			}else if(node instanceof XiaoLeiNode){
				whereSql= String.format("XiaoLei = %d", ((XiaoLeiNode)node).xl.getPID());
			}else{
				whereSql= String.format("DaiLei is null and XiaoLei is null and Cai is null");
			}
			// With no shop ID set, the rows are replaced directly with no headquarters or branch
			// check.
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if(shopID == null || "".equals(shopID)){
				String sql = String.format("DELETE FROM CaiPingXingZhuang %s", String.format("WHERE %s \n", whereSql));
				executeUpdateSql(sql);
				for(Object[] xz : values){
					saveObj(xz);
				}
				reflash();
				setStatusToEdit(false);
			}else{
				if(GlobalFunctions.isZongBu(shopID)){
					String className = "CaiPingXingZhuang";
					String classNameUpg = String.format("%sUpg", className);
					
					// At headquarters, when this table takes part in upgrades, the deletion is
					// first recorded in CaiPingXingZhuangUpg for the same filter, before the rows
					// are deleted.
					if(GlobalFunctions.isNeedToUpg(className))
					{
						//同步删除升级表记录
						GlobalFunctions.insForUpgForDelByWhere(className, classNameUpg, whereSql);
					}
					//删除数据表记录
					String sql = String.format("DELETE FROM CaiPingXingZhuang %s", String.format("WHERE %s \n", whereSql));
					executeUpdateSql(sql);
					for(Object[] xz : values){
						saveObj(xz);
					}
					reflash();
					setStatusToEdit(false);
				}else{
					// On a branch shop, when this table takes part in upgrades, nothing is saved
					// and no message is shown, so the panel stays in edit mode.
					String className = "CaiPingXingZhuang";
					// branch shops may only edit tables that are not synchronized from headquarters
					if(!GlobalFunctions.isNeedToUpg(className)){
						String sql = String.format("DELETE FROM CaiPingXingZhuang %s", String.format("WHERE %s \n", whereSql));
						executeUpdateSql(sql);
						for(Object[] xz : values){
							saveObj(xz);
						}
						reflash();
						setStatusToEdit(false);
					}
				}
			}			
		}
	}
	
	/**
	 * Inserts one row through INSERT ... SELECT with literal values. The department comes from the
	 * PID in slot 6, not from the name shown in slot 1, and a null slot becomes SQL NULL.
	 */
	private void saveObj(Object[] v){
		String name = (String) v[0];
		Integer cpbmPid = (Integer) v[6];
		Integer dlPid = (Integer) v[3];
		Integer xlPid = (Integer) v[4];
		Integer cpPid = (Integer) v[5];
		
		String sql = "";
		sql += "INSERT INTO CaiPingXingZhuang\n";
		sql += "            (CaiPingXingZhuangName\n";
		sql += "            ,ChuPingBuMen\n";
		sql += "            ,DaiLei\n";
		sql += "            ,XiaoLei\n";
		sql += "            ,Cai)\n";
		// A null name becomes the text "null" through String.valueOf. Single quotes are doubled so
		// that a name such as O'Neil stays inside the SQL string literal.
		sql += String.format("SELECT      '%s'\n", String.valueOf(name).replace("'", "''"));
		if(cpbmPid == null){
			sql+= "            ,NULL\n";
		}else{
			sql+= String.format("            ,%d\n", cpbmPid);
		}
		if(dlPid == null){
			sql+= "            ,NULL\n";
		}else{
			sql+= String.format("            ,%d\n", dlPid);
		}
		if(xlPid == null){
			sql+= "            ,NULL\n";
		}else{
			sql+= String.format("            ,%d\n", xlPid);
		}
		if(cpPid == null){
			sql+= "            ,NULL\n";
		}else{
			sql+= String.format("            ,%d\n", cpPid);
		}
		executeUpdateSql(sql);
	}
	
	private class EditAction extends AbstractAction{
		EditAction(){
			super(getMessage("EDIT"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// After a failed load, values is empty; reloading here instead of entering edit mode
			// keeps a Save from deleting the scope and leaving it empty.
			if(loadFailed){
				reflash();
				return;
			}
			setStatusToEdit(true);
		}	
	}
	
	private class CancelAction extends AbstractAction{
		CancelAction(){
			super(getMessage("Cancel"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			reflash();
			setStatusToEdit(false);
		}	
	}

	private class QuitAction extends AbstractAction{
		QuitAction(){
			super(getMessage("Close"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			close();
		}	
	}
	
	/**
	 * The root node: it loads the DaiLei children and shows rows with no category. DaLeiNode and
	 * XiaoLeiNode override both methods with their own scope, so reflash and Save act on whichever
	 * node type is selected.
	 */
	private class CommonNode extends DefaultMutableTreeNode{
		public void getSubNodes(){
			logger.trace("enter");
			setUserObject(getMessage("DspCaiPingXingZhuangDlg.tongYong"));
			
			String whereSql = " order by caiPingDaiLeiID";
			List<CaiPingDaiLei> dls = loadBeans("CaiPingDaiLei", whereSql);
			for(CaiPingDaiLei dl : dls){
				DaLeiNode dlNode = new DaLeiNode(dl);
				dlNode.getSubNodes();
				add(dlNode);
			}
		}
		/**
		 * The query runs in doInBackground off the event thread. done() then runs on the event
		 * thread, so values, loadFailed and the table are only updated there.
		 */
		public void reflashTablePanel(){
			new SwingWorker<Void, Void>(){
				List<Object[]> valuesTmp;
				@Override
				protected Void doInBackground() throws Exception {
					try {
						String sql = "";
						sql += "SELECT bw.CaiPingXingZhuangName\n";
						sql += "       ,bm.Name\n";
						sql += "       ,bw.PID\n";
						sql += "       ,bw.DaiLei\n";
						sql += "       ,bw.XiaoLei\n";
						sql += "       ,bw.Cai\n";
						sql += "       ,bm.PID bmPid\n";
						sql += "FROM CaiPingXingZhuang bw\n";
						sql += "LEFT JOIN Prn_Department bm ON bw.ChuPingBuMen = bm.PID\n";
						sql += " where bw.daiLei is null and bw.xiaoLei is null and bw.cai is null";
						
						valuesTmp = executeSqlRetList(sql);
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
						valuesTmp = null;
					}
					
					return null;
				}

				@Override
				protected void done() {
					// A failed query yields an empty list and sets loadFailed, which EditAction
					// checks before allowing edits.
					loadFailed = valuesTmp == null;
					values = loadFailed ? new Vector<Object[]>() : valuesTmp;
					tablePanel.setBorder(BorderFactory.createTitledBorder( getMessage("DspCaiPingXingZhuangDlg.tongYong") ));
					tableModel.fireTableDataChanged();
				}
			}.execute();
		}
	}
	
	private class DaLeiNode extends CommonNode{
		CaiPingDaiLei dl;
		
		DaLeiNode(CaiPingDaiLei dl){
			this.dl = dl;
		}
		
		@Override
		public void getSubNodes(){
			setUserObject(dl.getDspName());
			
			// Each DaiLei node loads its XiaoLei rows filtered by its own PID and ordered by id;
			// XiaoLei nodes add no children.
			String whereSql = String.format(" where daiLei = %d order by caiPingXiaoLeiID ", dl.getPID());
			List<CaiPingXiaoLei> xls = loadBeans("CaiPingXiaoLei", whereSql);
			for(CaiPingXiaoLei dl : xls){
				XiaoLeiNode xlNode = new XiaoLeiNode(dl);
				xlNode.getSubNodes();
				add(xlNode);
			}
		}
		@Override
		public void reflashTablePanel(){
			new SwingWorker<Void, Void>(){
				List<Object[]> valuesTmp;
				@Override
				protected Void doInBackground() throws Exception {
					try {
						String sql = "";
						sql += "SELECT bw.CaiPingXingZhuangName\n";
						sql += "       ,bm.Name\n";
						sql += "       ,bw.PID\n";
						sql += "       ,bw.DaiLei\n";
						sql += "       ,bw.XiaoLei\n";
						sql += "       ,bw.Cai\n";
						sql += "       ,bm.PID bmPid\n";
						sql += "FROM CaiPingXingZhuang bw\n";
						sql += "LEFT JOIN Prn_Department bm ON bw.ChuPingBuMen = bm.PID\n";
						sql += String.format(" where bw.daiLei = %d", dl.getPID());
						
						// Shows every row with this DaiLei, including rows that also carry a
						// XiaoLei. Save deletes the same set under this node.
						valuesTmp = executeSqlRetList(sql);
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
						valuesTmp = null;
					}
					
					return null;
				}

				@Override
				protected void done() {
					loadFailed = valuesTmp == null;
					values = loadFailed ? new Vector<Object[]>() : valuesTmp;
					tablePanel.setBorder(BorderFactory.createTitledBorder( getMessageSource().getMessage("DspCaiPingXingZhuangDlg.daLei", new String[]{dl.getCaiPingDaiLeiName()}) ));
					tableModel.fireTableDataChanged();
				}
			}.execute();
		}
	}
	
	/**
	 * Leaf node whose table and Save filter rows by XiaoLei alone.
	 */
	private class XiaoLeiNode extends CommonNode{
		CaiPingXiaoLei xl;
		
		XiaoLeiNode(CaiPingXiaoLei xl){
			this.xl = xl;
		}
		
		@Override
		public void getSubNodes(){
			setUserObject(xl.getDspName());
		}
		@Override
		public void reflashTablePanel(){
			new SwingWorker<Void, Void>(){
				List<Object[]> valuesTmp;
				@Override
				protected Void doInBackground() throws Exception {
					try {
						String sql = "";
						sql += "SELECT bw.CaiPingXingZhuangName\n";
						sql += "       ,bm.Name\n";
						sql += "       ,bw.PID\n";
						sql += "       ,bw.DaiLei\n";
						sql += "       ,bw.XiaoLei\n";
						sql += "       ,bw.Cai\n";
						sql += "       ,bm.PID bmPid\n";
						sql += "FROM CaiPingXingZhuang bw\n";
						sql += "LEFT JOIN Prn_Department bm ON bw.ChuPingBuMen = bm.PID\n";
						sql += String.format("where bw.xiaoLei = %d", xl.getPID());
						
						valuesTmp = executeSqlRetList(sql);
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
						valuesTmp = null;
					}
					
					return null;
				}

				@Override
				protected void done() {
					loadFailed = valuesTmp == null;
					values = loadFailed ? new Vector<Object[]>() : valuesTmp;
					tablePanel.setBorder(BorderFactory.createTitledBorder( getMessageSource().getMessage("DspCaiPingXingZhuangDlg.xiaoLei", new String[]{xl.getCaiPingXiaoLeiName()}) ));
					tableModel.fireTableDataChanged();
				}
			}.execute();
		}
	}
	
	/**
	 * Column titles filled once in createTablePanel and read by TableModel.
	 */
	private List<String> colNames = new Vector<String>();
	/**
	 * Current rows shared by TableModel, the actions and the workers. The slot layout follows the
	 * SELECT columns: name, department name, PID, DaiLei, XiaoLei, Cai, department PID.
	 */
	private List<Object[]> values = new Vector<Object[]>();
	/**
	 * Set by each worker's done() when its query fails; EditAction reads it to decide whether edit
	 * mode may start.
	 */
	private boolean loadFailed = false;
	private JTable table;
	private DefaultTableModel tableModel;
	
	/**
	 * Serves cells straight from values and colNames rather than the storage of DefaultTableModel,
	 * so replacing values followed by fireTableDataChanged is enough to show new rows.
	 */
	private class TableModel extends DefaultTableModel{

		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		@Override
		public String getColumnName(int column) {
			return colNames.get(column);
		}

		@Override
		public Class<?> getColumnClass(int col) {
			return String.class;
		}
		
		@Override
		public int getRowCount() {
			return values.size();
		}

		/**
		 * Column 0 reads the name slot and column 1 the department name slot of the row array.
		 */
		@Override
		public Object getValueAt(int row, int column) {
			return values.get(row)[column];
		}

		/**
		 * Only the name and department columns are written; any other column index is ignored
		 * apart from the update event.
		 */
		@Override
        public void setValueAt(Object value, int row, int column) {
			switch (column) {
			case 0:
				setValueAtName(value, row, column);
				break;
			case 1:
				setValueAtCpbm(value, row, column);
				break;
			default:
				break;
			}
			fireTableCellUpdated(row, column);
        }
		
		/**
		 * Updates the stored name by the row's PID (slot 2) at once, then mirrors it into the row
		 * array.
		 */
		public void setValueAtName(Object value, int row, int column){
			Object[] v = values.get(row);
			Integer pid = (Integer)v[2];
			
			String sql = "";
			sql += "UPDATE CaiPingXingZhuang\n";
			sql += String.format("SET CaiPingXingZhuangName = '%s'\n", String.valueOf(value).replace("'", "''"));
			sql += String.format("WHERE PID = %d\n", pid);
			executeUpdateSql(sql);
			
			v[column] = value;
			
			fireTableCellUpdated(row, column);
		}
		
		/**
		 * Looks up a department by its exact name and stops without change when none is found.
		 * Otherwise it stores the PID in the database, the name in slot 1 for display and the PID
		 * in slot 6 so a later Save re-inserts the same department.
		 */
		public void setValueAtCpbm(Object value, int row, int column){
			Prn_Department bm = (Prn_Department) loadBean("Prn_Department", String.format("WHERE Name = '%s'", String.valueOf(value).replace("'", "''")));
			if(bm == null){
				return;
			}
			Object[] v = values.get(row);
			Integer pid = (Integer)v[2];
			
			String sql = "";
			sql += "UPDATE CaiPingXingZhuang\n";
			sql += String.format("SET ChuPingBuMen = %d\n", bm.getPID());
			sql += String.format("WHERE PID = %d\n", pid);
			executeUpdateSql(sql);
			
			v[column] = bm.getName();
			v[6] = bm.getPID();
			
			fireTableCellUpdated(row, column);
		}
		
		/**
		 * Every cell is editable only in edit mode, that is, while the Edit button is disabled.
		 */
		@Override
		public boolean isCellEditable(int row, int column) {
			return !btnEdit.isEnabled();
		}
	}
	
}
