/*
 * Shows a Swing management page with three parts: a bean table for the configured Obj at the top,
 * an optional tree of parent rows beside it, and below them a two-level type tree next to an
 * editable price grid. Edits in the grid write rows of NM_FoodSpcPriceItemExt for the plan
 * selected in the top table. The top table is a BeanDataModel filtered by a condition string that
 * pushGuoLvXians builds from the parent tree selection and the quick-search or filter-dialog text.
 * Add, remove and modify go through dialogs that receive this page back as their owner. The lower
 * half runs as a chain of SwingWorkers, in order: rebulidFoodTable loads the column dimensions and
 * builds the grid, reflashFoodTypePanel builds the type tree, and reflashFoodPanel queries the
 * price rows. Each worker runs its SQL off the event thread and assigns the shared lists and
 * column index sets only in done(), where the table models later read them.
 */
package com.bralarel.client.CaiPinGuanLi;

import com.bralarel.client.ComCompent.BeanDataModel;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.ComCompent.SelectBeanDlgBase;
import com.bralarel.client.ComCompent.ShuJuGuoLvDlg;
import com.bralarel.client.KeHuGuanLi.GroupHeaderTable.ColumnGroup;
import com.bralarel.client.KeHuGuanLi.GroupHeaderTable.GroupableTableHeader;
import com.bralarel.client.KeHuGuanLi.GroupHeaderTable.GroupableTableHeaderUI;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.beans.NM_FoodSpcPrice;
import com.bralarel.framework.beans.NM_FoodSpcPriceExt;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Attr.AttrType;
import com.bralarel.framework.iwd.Attr.RelationType;
import com.bralarel.framework.iwd.Obj;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.springframework.expression.Expression;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * Implements ShuJuGuoLvDlg.OwnerDlg so the filter dialog that ActionForDsp opens can hand its
 * condition back through pushGuoLvXians, which combines it with the parent tree filter.
 */
public class DspNM_FoodSpcPriceEx extends FunctionItemBase implements ShuJuGuoLvDlg.OwnerDlg {

	/**
	 * Optional selection dialog; when set, ActionForQuit reloads it on the event queue as this
	 * page closes.
	 */
	protected SelectBeanDlgBase selectBeanDlg;
	
	/**
	 * Builds the layout only; no data is queried here. reflash must run afterwards to fill the
	 * parent tree, the top table and the price grid.
	 */
	public void init() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(createCenterPanel(), BorderLayout.CENTER);
	}

	@Override
	public String getQXKey() {
		return "caiPingGianLi";
	}
	
	@Override
	public  String getIconName() {
		if(obj != null) return String.format("%s.png", obj.getName());
		
		return super.getIconName();
	}

	@Override
	public void reflash() {
		reflashTreePanel();
		contentPanel.updateUI();
		
		rebulidFoodTable();
	}
	
	/**
	 * Rebuilds the tree and then searches it depth-first for the node whose bean class and PID
	 * match parentInstance. rootNode is only created when setParentBeans found a parent attribute,
	 * so this needs that tree to exist.
	 */
	public void refalseParentTree(Object parentInstance)
	{
		reflashTreePanel();
		rootNode.setSelectNode(parentInstance);
	}
	
	public void reflashTablePanel() {
		
		tableModel.reflash();
	}
	
	/**
	 * Reads the bean's PID with the SpEL template "#{getPID()}" and selects the first top-table
	 * row whose column 0 holds the same Integer, then scrolls it into view. Example: pid 7 with
	 * column 0 values 3, 7, 9 selects row 1. A null PID or no match leaves the selection
	 * unchanged.
	 */
	public void setSelectedBean(Object bean) {
		
		StandardEvaluationContext ctx = new StandardEvaluationContext();
		ctx.setRootObject(bean);
		Expression exp = parser.parseExpression("#{getPID()}", new TemplateParserContext());
	    Integer pid = (Integer)exp.getValue(ctx);
	    if(pid == null)
	    	return;
	    
	    for(int i=0;i<tableModel.getRowCount();i++){
	    	Integer pidInTable = (Integer)tableModel.getData().get(i)[0];
	    	if(pid.compareTo(pidInTable) == 0 ){
	    		table.getSelectionModel().setSelectionInterval(i, i);
	    		
	    		Rectangle rect = table.getCellRect(i, 0, true);
	    		table.scrollRectToVisible(rect);
	    		break;
	    	}
	    }
	    	
	}
	
	/**
	 * Each inner vector is a chain of relation attributes from the first tree level down to the
	 * level whose PIDs filter the top table; setParentBeans adds at most one chain, of length one.
	 */
	protected Vector<Vector<Attr>> relatedObjs = new Vector<Vector<Attr>>();
	/**
	 * Index of the chain in relatedObjs that the tree uses; -1 means no parent attribute
	 * qualified, so no tree or split pane is built.
	 */
	protected Integer curRelatedObj = -1;
	
	protected CommonTable table;
	protected BeanDataModel tableModel;
	
	protected BeanNode rootNode;
	protected JTree parentTree;
	/**
	 * Created once and kept in the split pane; reflashTreePanel swaps only its contents, so the
	 * layout never needs the panel replaced.
	 */
	private JPanel treePanel = new JPanel();;
	
	protected JButton btnForAdd;
	protected JButton btnForRmv;
	protected JButton btnForMod;
	protected JButton btnForDsp;
	protected JButton btnForReflash;
	protected JButton btnForExport;
	protected JPanel panelForSearch;
	
	/**
	 * When set, the class must have a public constructor taking a Window and must yield an
	 * AddNM_FoodSpcPriceExDlg; otherwise ActionForAdd looks the dialog up by the Obj name.
	 */
	private Class<?> addClass;
	/**
	 * Same rule as addClass, applied by ActionForMod to ModNM_FoodSpcPriceExDlg.
	 */
	private Class<?> modClass;
	
	private JPopupMenu popMenuInTree;
	private JPopupMenu popMenuInTbl;
	
	/**
	 * Filter dialog created lazily on the first ActionForDsp and reused afterwards, so its field
	 * list is fixed at that first use.
	 */
	private ShuJuGuoLvDlg dlg;
	
	public void setAddClass(Class<?> addClass) {
		this.addClass = addClass;
	}
	
	public Class<?> getAddClass() {
		return this.addClass;
	}
	
	public void setModClass(Class<?> modClass) {
		this.modClass = modClass;
	}
	
	public Class<?> getModClass() {
		return this.modClass;
	}
	
	/**
	 * Each action is bound to a function key from F1 to F6 through createBtn. The layout places
	 * the add, remove, modify, refresh and export buttons, then the quick-search panel, then glue
	 * that pushes them to the left.
	 */
	protected JPanel createBtnPanel(){
		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		
		btnForAdd  	     = createBtn(new ActionForAdd(),  KeyEvent.VK_F1);
		btnForAdd.setIcon(createImageIcon("16-16/add.png"));
		
		btnForRmv        = createBtn(new ActionForRmv(),KeyEvent.VK_F2);
		btnForRmv.setIcon(createImageIcon("16-16/delete.png"));
		
		btnForMod        = createBtn(new ActionForMod(),KeyEvent.VK_F3);
		btnForMod.setIcon(createImageIcon("16-16/document_edit.png"));
		
		btnForDsp        = createBtn(new ActionForDsp(),KeyEvent.VK_F4);
		btnForDsp.setIcon(createImageIcon("16-16/zoom.png"));
		
		btnForReflash    = createBtn(new ActionForReflash(),KeyEvent.VK_F5);
		btnForReflash.setIcon(createImageIcon("16-16/refresh.png"));
		
		btnForExport 	 = createBtn(new ActionForExport(),KeyEvent.VK_F6);
		btnForExport.setIcon(createImageIcon("16-16/email.png"));
		
		
		TextFieldEx tfChaXunShuRu = new TextFieldEx();
		// The ID-card document has to be installed before createSearchPane attaches its listener,
		// because setDocument replaces the document and a listener added earlier would stay on the
		// discarded one.
		setIdCardInput(tfChaXunShuRu);
		panelForSearch = createSearchPane(tfChaXunShuRu);
		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(5,0,5,3), 0,0));
		pb.add(btnForAdd);
		pb.add(btnForRmv);
		pb.add(btnForMod);
		pb.add(btnForReflash);
		pb.add(btnForExport);
		pb.add(panelForSearch);
		pb.addHorizontalGlue();
		pb.doLayout(btnPanel);
		return btnPanel;
	}
	
	/**
	 * Every insert, removal or attribute change in the field rebuilds the filter from the full
	 * text and reruns the top-table query, so the table follows each keystroke.
	 */
	protected JPanel createSearchPane(JTextField ft)
	{
		JPanel panelForSearch = new JPanel();
		panelForSearch.setLayout(new BoxLayout(panelForSearch, BoxLayout.LINE_AXIS));
		{
		    JLabel l = new JLabel(getMessage("QuickSeek"));
		    l.setForeground(Color.blue);
		    {
		    	fixSize(ft, new Dimension(150, 0));
		    	ft.getDocument().addDocumentListener(new DocumentListener() {
					@Override
					public void removeUpdate(DocumentEvent e) {reflashTable(e);
					}
					@Override
					public void insertUpdate(DocumentEvent e) {	reflashTable(e);
					}
					@Override
					public void changedUpdate(DocumentEvent e) {	reflashTable(e);
					}
				});
		    }
		    PanelBuilder pb = new PanelBuilder();
			pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1.0, 
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
					new Insets(0,3,0,0), 0,0));
			pb.add(l);
			pb.add(ft);
			pb.doLayout(panelForSearch);
		}
		return panelForSearch;
	}
	
	/**
	 * Without a parent panel the table panel fills the centre alone; otherwise the two sit in a
	 * continuously laid-out horizontal split, with the tree on the left.
	 */
	protected JPanel createCenterPanel(){
		JPanel centerPanel = new JPanel(new BorderLayout());
		
		JPanel tablePanel = createTablePanel();
		
		JPanel parentPanel = createParentPanel();
		if(null == parentPanel){
			centerPanel.add(tablePanel);
		}else{
			JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, parentPanel,tablePanel);
			splitPane.setContinuousLayout(true);
			centerPanel.add(splitPane);
		}
		return centerPanel;
	}
	
	/**
	 * setParentBeans runs here, so the tree-or-no-tree decision is made once while the layout is
	 * built. The panel only wraps treePanel; the JTree itself is created later by
	 * reflashTreePanel.
	 */
	protected JPanel createParentPanel() {
		
		setParentBeans();
		if(curRelatedObj.intValue() == -1)
			return null;
		
		popMenuInTree = new JPopupMenu();
		
		popMenuInTree.add(new JMenuItem(new ActionForAddNode()));
		popMenuInTree.add(new JMenuItem(new ActionForRmvNode()));
		popMenuInTree.add(new JMenuItem(new ActionForModNode()));
		
		
		JPanel parentPanel = new JPanel(new BorderLayout());
		parentPanel.setPreferredSize(new Dimension(150, 0));
		parentPanel.add(treePanel,BorderLayout.CENTER);
		return parentPanel;
	}
	
	/**
	 * Returns a composite rather than just the bean table. The bean table is at NORTH with a
	 * height of 150, the type tree panel is at WEST and the price grid panel is in the centre. The
	 * model needs the Obj and owner before setShowAttrsInTable fills its attribute list, and the
	 * column sizing below relies on that list.
	 */
	protected JPanel createTablePanel() {
		
		logger.trace("enter");
		
		popMenuInTbl = new JPopupMenu();
		popMenuInTbl.add(new JMenuItem(new ActionForAddBean()));
		popMenuInTbl.add(new JMenuItem(new ActionForRmvBean()));
		popMenuInTbl.add(new JMenuItem(new ActionForModBean()));
		
		JPanel tablePanel = new JPanel(new BorderLayout());
		
		tableModel = new BeanDataModel();
		tableModel.setIwd(getIwd());
		tableModel.setMessageSource(getMessageSource());
		tableModel.setObj(obj);
		tableModel.setOwner(this);
		setShowAttrsInTable();
		
		table = new CommonTable();
		table.setModel(tableModel);
		table.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseReleased(java.awt.event.MouseEvent e) {
				// A left double-click opens the modify dialog by clicking the button later on the
				// event queue, after this release event finishes. This branch is tested first, so
				// a double-click does not also reload the type tree.
				if((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && e.getClickCount() > 1){
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							btnForMod.doClick();
						}
					});
				}else if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0){
					// A right-click first moves the selection to the row under the pointer, so the
					// popup's remove and modify act on that row; on empty space the selection is
					// kept.
					int row = table.rowAtPoint(e.getPoint());
					if(row != -1){
						table.setRowSelectionInterval(row, row);
					}
					popMenuInTbl.show(table, e.getX(), e.getY());
					
				}else if((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0){
					// A single left release reloads the type tree and, through it, the price grid
					// for the plan now selected.
					reflashFoodTypePanelTop();
				}
			};
		});
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// The Delete key goes through the remove button, so it asks for the same
				// confirmation as the toolbar.
				if(e.getKeyCode() == KeyEvent.VK_DELETE){
					btnForRmv.doClick();
				}
			}
		});
		
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);;
		// Only these three Obj names allow selecting several rows; removal then deletes every
		// selected row.
		if(getObj().getName().equals("ZuoTai")||getObj().getName().equals("Bi_Holidays")||getObj().getName().equals("WC_Msg"))
			table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
        // Width is the header's preferred width plus the intercell spacing plus the attribute's
        // display length. Example: header 40, spacing 1 and getDspLen 60 give 101. This assumes
        // column i shows tableModel.getAttrs().get(i).
        for (int columnindex=0; columnindex<table.getColumnCount();columnindex++){
        	Attr attr = tableModel.getAttrs().get(columnindex);
        	Component c = renderer.getTableCellRendererComponent(table,table.getColumnName(columnindex),false, false, 0, columnindex);  
            Dimension dim = c.getPreferredSize(); 
            TableColumn tc = table.getColumn(table.getColumnName(columnindex));  
            tc.setPreferredWidth(dim.width + table.getIntercellSpacing().width + attr.getDspLen());
        }
		JScrollPane jsp = new JScrollPane(table);
		// A right-click on the scroll pane outside the rows still opens the table popup, at the
		// same x and y coordinates.
		jsp.addMouseListener(new MouseAdapter(){
			
			@Override
			public void mouseReleased(java.awt.event.MouseEvent e) {
				if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0){
					popMenuInTbl.show(table, e.getX(), e.getY());
				}
			};
		});
		
		tablePanel.add(jsp);
		
		JPanel superPanel = tablePanel;
		// Gives the bean table area a height of 150 so the price grid below gets the remaining
		// space.
		fixSize(superPanel, new Dimension(0, 150));
		{
			JPanel panel = new JPanel(new BorderLayout());
			
			panel.add(superPanel, BorderLayout.NORTH);
			panel.add(crtFoodTypePanel(), BorderLayout.WEST);
			panel.add(crtFoodPanel(), BorderLayout.CENTER);
			
			return panel;
		}
	}
	
	/**
	 * Builds "<leaf attribute> in (<ids>)" from the selected node's leaf PIDs, or returns "" when
	 * there is no tree or no selection. Example: ids 3, 5 and 8 give "X in (3, 5, 8)". With no
	 * ids, Integer.MIN_VALUE is used so the in-list is never syntactically empty.
	 */
	protected String getByTreeNodeRefSql() {
		if(parentTree == null)
			return "";
		BeanNode node = (BeanNode) parentTree.getLastSelectedPathComponent();
		if(node == null) return "";
		
		String strTemp = "";
		List<Integer> ids = node.getLeafBeanIds();
		for(int i=0;i<ids.size();i++){
			Integer id = ids.get(i);
			if(0 == i)
				strTemp = String.format("%d", id);
			else
				strTemp = String.format("%s, %d", strTemp, id);
		}
		if(strTemp.equals("")) strTemp = String.valueOf(Integer.MIN_VALUE);
		return String.format("%s in (%s)", node.getLeafBeanName(), strTemp);
	}
	
	/**
	 * Without a parent chain only the table is reloaded. Otherwise the whole tree is rebuilt from
	 * the database on a new JTree, with fresh listeners, and swapped into treePanel. The table
	 * then reloads with the filter it already had, because the new tree starts with no selection.
	 */
	protected void reflashTreePanel() {
		
		if(-1 == curRelatedObj.intValue()){
			reflashTablePanel();
			return ;
		}

		rootNode = new BeanNode();
		rootNode.reflash();

		parentTree =  new JTree(rootNode);
		parentTree.addMouseListener(new MouseAdapter(){
			public void mouseReleased(java.awt.event.MouseEvent e) {
				if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0){
					TreePath path = parentTree.getPathForLocation(e.getX(),e.getY());
					if(path == null)
						parentTree.setSelectionInterval(0, 0);
					else
						parentTree.setSelectionPath(path);
					popMenuInTree.show(parentTree,e.getX(),e.getY());
				}
			};
		});
		parentTree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				tableModel.setFiltrateHql(getByTreeNodeRefSql());
				tableModel.reflash();
				
				reflashFoodTypePanel();
			}
		});
		
        //根结点的第一级子结点集合
        Enumeration<DefaultMutableTreeNode> firstLevelNodes = (Enumeration) rootNode.children();
        //遍历根结点的第一级子结点
        while (firstLevelNodes.hasMoreElements())
        {
            DefaultMutableTreeNode firstLevelNode = firstLevelNodes.nextElement();
            parentTree.collapsePath(new TreePath(((DefaultTreeModel)parentTree.getModel()).getPathToRoot(firstLevelNode)));
        }
        
		// Contents are replaced inside the same treePanel, and updateUI makes the new tree appear
		// without rebuilding the split pane.
		treePanel.removeAll();
		treePanel.setLayout(new BorderLayout());
		treePanel.add(new JScrollPane(parentTree));
		treePanel.updateUI();
		
		reflashTablePanel();
		
	}
	
	/**
	 * Shows visible attributes in getAllAttrs order and leaves out related-object attributes with
	 * BothWayN_N or BothWay1_N relations, since those point to many rows rather than one cell
	 * value.
	 */
	protected void setShowAttrsInTable() {
		
		tableModel.getAttrs().clear();
		
		List<Attr> attrs = obj.getAllAttrs();
		for(int i=0;i<attrs.size();i++){
			Attr attr = attrs.get(i);
			
			if(attr.getVisible() == false) continue;
			if(attr.getType() == AttrType.relatedObj && (attr.getRelationType() == RelationType.BothWayN_N 
					|| attr.getRelationType() == RelationType.BothWay1_N) )
				continue;
			
			tableModel.getAttrs().add(attr);
		}
	}
	
	/**
	 * Takes only the first related attribute that is BothWayN_1, visible and a controller, so the
	 * chain has length one and the tree is a root plus one level. It appends without clearing,
	 * which relies on being called once, from createParentPanel.
	 */
	protected void setParentBeans(){
		
		for(Attr attr:obj.getRelatedObjAttr()){
			if(attr.getRelationType() == RelationType.BothWayN_1 && attr.getVisible() && attr.getIsController()){
				Vector<Attr> v= new Vector<Attr>();
				v.add(attr);
				relatedObjs.add(v);
				break;
			}
		}
		
		if(relatedObjs.size() != 0)
			curRelatedObj = 0;
	}
	
	/**
	 * Returns the bean for the lead selected row, or null when nothing is selected. The price grid
	 * and its actions use this as the current plan.
	 */
	public Object getSelectedInstance() {
		int idx = table.getSelectedRow();
		if(idx == -1)
			return null;
		
		return tableModel.getBeanInstance(idx);
	}
	
	/**
	 * Tree node for one row of a related object. The root has a null pid and attr. A node at level
	 * k holds a row of the object named by attribute k-1 of the current chain, and its attr is
	 * that attribute.
	 */
	class BeanNode extends DefaultMutableTreeNode {
		
		Attr attr;
		Integer pid;
		String lid;
		String name;
		
		/**
		 * Names the object this node's row belongs to; null at the root, which holds no row.
		 */
		String getBeanName() {
			if(getLevel() == 0)
				return null;
			return relatedObjs.get(curRelatedObj).get(getLevel()-1).getRelatedObjName();
		}

		/**
		 * Names the object of this node's children; null at the leaf level, where the level equals
		 * the chain length.
		 */
		String getSubBeanName(){

			Vector<Attr> parentPath = relatedObjs.get(curRelatedObj);
			if(parentPath.size() > getLevel())
				return parentPath.get(getLevel()).getRelatedObjName();
					
			return null;
		}
		
		/**
		 * The root is labelled with every chain attribute's display name, each followed by a
		 * space; other nodes show "(lid)name". Example: lid "01" and name "A" give "(01)A".
		 */
		Object getDspName(){
			
			Vector<Attr> parentPath = relatedObjs.get(curRelatedObj);
			if(null == pid){
				String rootNodeName = "";
				for (Attr parentBeanName: parentPath) {
					rootNodeName += parentBeanName.getDspName()+" ";
				}
				
				return rootNodeName;
			}else
				return String.format("(%s)%s", lid, name);
		}
		
		/**
		 * Depth-first search that selects every node whose bean class and PID equal those of
		 * nodeInstance. A match stops the descent below that node, but the parent's loop goes on,
		 * so with several matches the last one visited ends up selected.
		 */
		void setSelectNode(Object nodeInstance){
			
			StandardEvaluationContext ctx = new StandardEvaluationContext();
			ctx.setRootObject(nodeInstance);
			Expression exp = parser.parseExpression("#{getPID()}", new TemplateParserContext());
			Integer selNodePid = (Integer)exp.getValue(ctx);
			
			// The root has a null attr and never matches. getBeanClass returns null for an unknown
			// name, which never equals a real class, so such nodes are skipped as well.
			if(attr != null && nodeInstance.getClass().equals(getBeanClass(attr.getRelatedObjName())) && selNodePid.equals(pid)){
				TreePath path = new TreePath(((DefaultTreeModel)parentTree.getModel()).getPathToRoot(this));
				parentTree.setSelectionPath(path);
				return;
			}
			
			for(int i=0;i<getChildCount();i++){
				BeanNode chlidNode = (BeanNode)getChildAt(i);
				chlidNode.setSelectNode(nodeInstance);
			}
		}
		
		/**
		 * Sets the label and then loads the children, recursing into each. At the root the
		 * first-level object's table is read, or its parent table when getParentName is non-empty.
		 * Lower levels read rows whose attr column equals this node's pid. A leaf-level node
		 * returns before querying.
		 */
		void reflash(){
			setUserObject(getDspName());
			
			List<Object[]> subInstances = null;
			if(getBeanName() == null){
				Obj subObj = getIwd().getObjByName(getSubBeanName());
				String subTableName = subObj.getName();
				if(subObj.getParentName() != null && !subObj.getParentName().equals("")) subTableName = subObj.getParentName();
				
				// Rows come back as [PID, naming value, logic id] ordered by logic id, so siblings
				// are sorted. ActionForAddNode relies on that order to take the last child as the
				// highest id.
				String sql = String.format("SELECT [PID],[%s],[%s] FROM [%s] ORDER BY [%s] ASC",
						subObj.getNamingAttr().getName(),
						subObj.getLogicIdAttr().getName(),
						subTableName,
						subObj.getLogicIdAttr().getName());
				subInstances = executeSqlRetList(sql);
			}else{
				if(getSubBeanName() == null) return;
				
				Obj subObj = getIwd().getObjByName(attr.getMOCName());
				
				String sql = "";
				sql += String.format("SELECT [PID],[%s],[%s]\n",
						subObj.getNamingAttr().getName(),
						subObj.getLogicIdAttr().getName());
				sql += String.format("FROM [%s]\n", subObj.getTableName());
				// Only rows whose reference column points at this node's pid become its children.
				sql += String.format("WHERE [%s] = %d\n", attr.getName(), pid);
				sql += String.format("ORDER BY [%s] ASC\n", subObj.getLogicIdAttr().getName());
				subInstances = executeSqlRetList(sql);
			}
			
			for (Object[] v: subInstances) {
				BeanNode subNode = new BeanNode();
				subNode.pid = (Integer)v[0];
				subNode.name = (String)v[1];
				subNode.lid = (String)v[2];
				// A child at level k+1 gets chain attribute k, which is the one getBeanName and
				// getInstance read back for it.
				subNode.attr = relatedObjs.get(curRelatedObj).get(getLevel());
				add(subNode);
				
				subNode.reflash();
			}
		}
		
		/**
		 * The leaf attribute's own name is the column in the top table's bean that references the
		 * leaf object; getByTreeNodeRefSql uses it as the left side of the in-list.
		 */
		String getLeafBeanName() {
			Vector<Attr> parentPath = relatedObjs.get(curRelatedObj);
			return parentPath.lastElement().getName();
		}
		
		/**
		 * A leaf returns its own pid; any other node collects the pids of all leaves below it.
		 * Example: with a chain of length one, selecting the root gives every first-level pid.
		 */
		List<Integer> getLeafBeanIds() {
			List<Integer> ids = new Vector<Integer>();
			
			if(getLevel() == relatedObjs.get(curRelatedObj.intValue()).size())
				ids.add(pid);
			else
				for(int i=0;i<getChildCount();i++){
					BeanNode childNode = (BeanNode)getChildAt(i);
					ids.addAll(childNode.getLeafBeanIds());
				}
				
			return ids;
		}
		
		/**
		 * Loads the full bean through the Spring adapter by PID. It needs a non-root node, because
		 * the root has no attr or pid.
		 */
		Object getInstance(){
			
			String whereSql = String.format(" WHERE PID = %d", pid);
			return SpringContextAdapter.getInstance().loadBean(attr.getRelatedObjName(), whereSql);
		}
	}
	
	public static FunctionItemBase getDlgByBeanName(String beanName){
		
		String prefix = "com.bralarel.client.ComCompent.Dsp";
		
		try {
			// Example: beanName "X" loads com.bralarel.client.ComCompent.DspXDlg. Any failure,
			// including a missing class or a failed cast, falls back to DspBeanBaseDlg.
			return (FunctionItemBase)Class.forName(String.format("%s%sDlg", prefix, beanName)).newInstance();
		} catch (Exception e) {	
			return new DspBeanBaseDlg();
		}
	}
	
	/**
	 * Resolves a simple name inside com.bralarel.framework.beans. An unknown name is logged and
	 * yields null.
	 */
	Class<?> getBeanClass(String beanName){
		
		try {
			return Class.forName(String.format("com.bralarel.framework.beans.%s", beanName));
		} catch (ClassNotFoundException e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return null;
	}

	public void setSelectBeanDlg(SelectBeanDlgBase selectBeanDlg) {
		this.selectBeanDlg = selectBeanDlg;
	}
	
	public SelectBeanDlgBase getSelectBeanDlg() {
		return selectBeanDlg;
	}
	
	@Override
	public void pushGuoLvXians(String guoLvHQL) {
		String byTreeNodeRefSql = getByTreeNodeRefSql();
		String whereSql = "";
		if(!isNull(byTreeNodeRefSql) && !isNull(guoLvHQL)){
			whereSql = String.format("(%s) AND (%s)", byTreeNodeRefSql, guoLvHQL);
		}else if(!isNull(byTreeNodeRefSql)){
			whereSql = byTreeNodeRefSql;
		}else if(!isNull(guoLvHQL)){
			whereSql = guoLvHQL;
		}
		tableModel.setFiltrateHql(whereSql);
		reflashTablePanel();
	}
	
	/**
	 * Reads the whole document text rather than just the change. If reading fails, the error is
	 * logged and the current filter stays as it is.
	 */
	protected void reflashTable(DocumentEvent e)
	{
		Document document=e.getDocument();
		String str;
		try {
			str = document.getText(0, document.getLength());
		} catch (BadLocationException e1) {
			logger.error(StackTraceToString.getExceptionTrace(e1));
			return;
		}
		//拼HQL条件数据
		str = getChaXunGuoLvHql(str);
		
		pushGuoLvXians(str);
	}
	
	/**
	 * Matches the text anywhere in the logic id or the naming column of the Obj's table, with
	 * extra columns for three specific Obj names. Example: table T, id column ID, name column Name
	 * and text "ab" give "T.ID like '%ab%' or T.Name like '%ab%'". Empty text gives '%%' on each
	 * column.
	 */
	protected String getChaXunGuoLvHql(String str){
		
		//转义单引号，避免输入内容破坏查询语句
		if(str != null) str = str.replace("'", "''");
		String filtrateHql = String.format("%s.%s like '%%%s%%' or %s.%s like '%%%s%%'", obj.getTableName(),obj.getLogicIdAttr().getName(),str, obj.getTableName(),obj.getNamingAttr().getName(),str);
		if(obj.getName().equals("Goods")){
			filtrateHql = String.format("%s or HphoneticCode like '%%%s%%'", filtrateHql,str);
		}else if(obj.getName().equals("CaiPing")){
			filtrateHql = String.format("%s or PingYing like '%%%s%%' or FuZhuID like '%%%s%%'", filtrateHql,str,str);
		}else if(obj.getName().equals("Crm_member")){
			filtrateHql = String.format("%s or SpellName like '%%%s%%' or OutID like '%%%s%%'", filtrateHql,str,str);
		}
		
		return filtrateHql;
	}
	
	/**
	 * Wraps the extensions in a FileNameExtensionFilter whose description lists them.
	 */
	public static FileFilter createFileFilter(String description, String... extensions) {
		description = createFileNameFilterDescriptionFromExtensions(description, extensions);
        return new FileNameExtensionFilter(description, extensions);
    }
	
	/**
	 * Example: "Excel" with "xls" and "xlsx" gives "Excel (.xls, .xlsx)", and a null description
	 * gives "(.xls, .xlsx)". At least one extension is required, because extensions[0] is read
	 * unconditionally.
	 */
	private static String createFileNameFilterDescriptionFromExtensions(String description, String[] extensions) {
		String fullDescription = (description == null) ? "(" : (description + " (");
	    // build the description from the extension list
	    fullDescription += ("." + extensions[0]);
	    for (int i = 1; i < extensions.length; i++) {
	    	fullDescription += ", .";
	    	fullDescription += extensions[i];
	    }
	    fullDescription += ")";
		return fullDescription;
	}
	
	/**
	 * Replaces the field's document, so any listener already on the old document is lost and
	 * listeners have to be added afterwards.
	 */
	protected void setIdCardInput(JTextField field){
		
		field.setDocument(new PlainDocument(){
			@Override
			public void insertString(int offs, String str, AttributeSet a)
					throws BadLocationException {
				//丢弃读卡器的前缀和后缀字符
				if(IDCardManager.isPreFixChar(str) || IDCardManager.isPostFixChar(str))
					return ;
				
				super.insertString(offs, str, a);
			}
		});
	}
	
	/**
	 * On a leaf-level node this behaves like the toolbar add. On a higher node it opens an add
	 * dialog for a child row, seeds its logic id from the last existing child and links it to the
	 * selected parent row.
	 */
	protected class ActionForAddNode extends AbstractAction {
		
		public ActionForAddNode() {
			super(getMessage("ADD"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			
			logger.trace("enter");
			
			BeanNode node = (BeanNode) parentTree.getLastSelectedPathComponent();
			if(node == null) return ;
			
			if(node.getLevel() == relatedObjs.get(curRelatedObj.intValue()).size()){
				btnForAdd.doClick();
			}else{
				Attr attr = relatedObjs.get(curRelatedObj).get(node.getLevel());
				String addObjName = attr.getRelatedObjName();
				Obj addObj = getIwd().getObjByName(addObjName);
				
				// All setters run before init, and the default bean is only created after init;
				// the same order is kept in every dialog setup in this class.
				AddNM_FoodSpcPriceExDlg dlg = AddNM_FoodSpcPriceExDlg.getDlgByBeanName(addObjName, owner);
				dlg.setIwd(getIwd());
				dlg.setObj(addObj);
				dlg.setiDCardManager(getIDCardManager());
				dlg.setMessageSource(getMessageSource());
				dlg.setSessionFactory(getSessionFactory());
				dlg.setChildDspDlg(DspNM_FoodSpcPriceEx.this);
				dlg.init();
				
				Object initBean = dlg.createABeanInstanceWithDefault();
				// Example: a logic id attribute named Code builds
				// "#{setCode(#dlg.createIncreaseValue(#lastObject.getCode()))}", so the new id is
				// derived from the last child's id. Children are sorted by logic id, so the last
				// child holds the highest one.
				if(node.getChildCount() != 0){
					BeanNode chlidNode = (BeanNode)node.getLastChild();
					
					StandardEvaluationContext ctx = new StandardEvaluationContext();
					ctx.setRootObject(initBean);
					ctx.setVariable("lastObject", chlidNode.getInstance());
					ctx.setVariable("dlg", dlg);
					Expression exp = parser.parseExpression(
							String.format("#{set%s(#dlg.createIncreaseValue(#lastObject.get%s()))}",
									addObj.getLogicIdAttr().getName(),
									addObj.getLogicIdAttr().getName()), new TemplateParserContext());
				    exp.getValue(ctx);
				}
				
				// The root has no parent row. Below it, the new child's reference attribute, chain
				// attribute level-1, is set to the selected node's loaded bean.
				if(node.getLevel() != 0){
					StandardEvaluationContext ctx = new StandardEvaluationContext();
					ctx.setRootObject(initBean);
					
					ctx.setVariable("parentBeanInstance", node.getInstance());
					Expression exp = parser.parseExpression(
							String.format("#{set%s(#parentBeanInstance)}",
									relatedObjs.get(curRelatedObj).get(node.getLevel()-1).getName()), new TemplateParserContext());
					exp.getValue(ctx);
				}
				
				dlg.setBeanInstane(initBean);
				dlg.requestFocus();
				dlg.setVisible(true);
			}
			
		}
	}
	
	/**
	 * Deletes the selected node's row after confirmation, with "No" as the default button. The
	 * root cannot be deleted. Closing the dialog returns -1, which is treated as a refusal. The
	 * tree is rebuilt afterwards whatever deleteBean reports.
	 */
	protected class ActionForRmvNode extends AbstractAction {
		
		public ActionForRmvNode() {
			super(getMessage("RMV"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			
			logger.trace("enter");
			
			BeanNode node = (BeanNode) parentTree.getLastSelectedPathComponent();
			if(node == null || node.isRoot()) return ;
			
			Object[] options = {getMessage("YES"),getMessage("NO")};
			int rtnValue = JOptionPane.showOptionDialog(owner, getMessage("ConfirmToDelete"), 
					getMessage("Warning"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
			if(0 != rtnValue) return;
			
			deleteBean(node.getInstance(),getIwd().getObjByName(node.attr.getRelatedObjName()));
			
			reflashTreePanel();
		}
	}
	
	/**
	 * Opens the modify dialog for the object behind the node's attr, loaded fresh by PID, so the
	 * dialog edits current database values rather than the tree's cached label fields.
	 */
	protected class ActionForModNode extends AbstractAction {
		
		public ActionForModNode() {
			super(getMessage("MOD"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			
			logger.trace("enter");
			
			BeanNode node = (BeanNode) parentTree.getLastSelectedPathComponent();
			if(node == null || node.isRoot()) return ;
			
			Obj modObj = getIwd().getObjByName(node.attr.getRelatedObjName());
			
			ModNM_FoodSpcPriceExDlg dlg = ModNM_FoodSpcPriceExDlg.getDlgByBeanName(modObj.getName(), owner);
			dlg.setIwd(getIwd());
			dlg.setObj(modObj);
			dlg.setMessageSource(getMessageSource());
			dlg.setiDCardManager(getIDCardManager());
			dlg.setSessionFactory(getSessionFactory());
			dlg.setChildDspDlg(DspNM_FoodSpcPriceEx.this);
			dlg.init();
			
			dlg.setBeanInstane(node.getInstance());
			dlg.setVisible(true);
		}
	}
	
	/**
	 * Recomputes the filter from the tree selection alone, which drops any quick-search or
	 * filter-dialog condition before the reload.
	 */
	protected class ActionForReflash extends AbstractAction{

		public ActionForReflash(){
			super(getMessage("DspBeanBaseDlg.reflashBtn.title"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			
			tableModel.setFiltrateHql(getByTreeNodeRefSql());
			tableModel.reflash();
		}
		
	}
	
	/**
	 * Builds an add dialog from addClass or by Obj name. The new bean starts as a clone of the
	 * first selected row or as defaults, takes the next logic id after the table's last row, and
	 * with a tree is linked to the selected leaf row.
	 */
	protected class ActionForAdd extends AbstractAction{

		public ActionForAdd(){
			super(getMessage("DspBeanBaseDlg.addBtn.title"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			AddNM_FoodSpcPriceExDlg dlg = null;
			Constructor<?> demoConstructor = null;
			if(getAddClass() != null){
				try {
					demoConstructor = getAddClass().getConstructor(new Class[]{Window.class});
					// A failed reflective construction is only logged, so dlg stays null when the
					// setters below run.
					dlg = (AddNM_FoodSpcPriceExDlg)demoConstructor.newInstance(owner);
				} catch (Exception ex) {
					logger.error(StackTraceToString.getExceptionTrace(ex));
				}
			}else{
				dlg = AddNM_FoodSpcPriceExDlg.getDlgByBeanName(obj.getName(),owner);
			}
			dlg.setIwd(getIwd());
			dlg.setObj(obj);
			dlg.setiDCardManager(getIDCardManager());
			dlg.setMessageSource(getMessageSource());
			dlg.setSessionFactory(getSessionFactory());
			dlg.setDspDlg(DspNM_FoodSpcPriceEx.this);
			dlg.init();
			
			Object initBean = null;
			int[] selectRows = table.getSelectedRows();
			if(selectRows.length == 0){
				initBean = dlg.createABeanInstanceWithDefault();
			}else{
				initBean = dlg.createABeanInstanceWithClone(tableModel.getBeanInstance(selectRows[0]));
			}
			
			// The last row in the current table order is used as the base for the increment, so
			// the seeded id follows whatever sort and filter the table shows.
			if(tableModel.getRowCount() != 0){
				StandardEvaluationContext ctx = new StandardEvaluationContext();
				ctx.setRootObject(initBean);
				ctx.setVariable("lastObject", tableModel.getBeanInstance(tableModel.getRowCount()-1));
				ctx.setVariable("dlg", dlg);
				Expression exp = parser.parseExpression(
						String.format("#{set%s(#dlg.createIncreaseValue(#lastObject.get%s()))}",
								obj.getLogicIdAttr().getName(),obj.getLogicIdAttr().getName()), new TemplateParserContext());
			    exp.getValue(ctx);
			}
			
			if(parentTree != null){
				
				Vector<Attr> lst = relatedObjs.get(0);
				
				BeanNode node = (BeanNode) parentTree.getLastSelectedPathComponent();
				// A new row needs a leaf-level parent. With no selection or a higher node, a tip
				// naming the leaf object is shown and the dialog, already initialised, is never
				// displayed.
				if(node == null || node.getLevel() != lst.size()){
					String parentName = lst.get(lst.size()-1).getRelatedObjName();
					Obj obj = getIwd().getObjByName(parentName);
					
					String tips = getMessage("DspBeanBaseDlg.zxdl", new String[]{obj.getDspName()});
					JOptionPane.showMessageDialog(owner, tips);
					
					return;
				}
				
				String whereSql = String.format(" WHERE PID = %d", node.pid);
				Object nodeInstance = SpringContextAdapter.getInstance().loadBean(node.attr.getRelatedObjName(), whereSql);
				
				StandardEvaluationContext ctx = new StandardEvaluationContext();
				ctx.setRootObject(initBean);
				
				// A leaf node always has a null sub-bean name, so the leaf bean is assigned
				// through the setter named after the leaf attribute.
				if(node != null && node.getSubBeanName() == null){
					ctx.setVariable("parentBeanInstance", nodeInstance);
					Expression exp = parser.parseExpression(
							String.format("#{set%s(#parentBeanInstance)}",
									node.getLeafBeanName()), new TemplateParserContext());
				    exp.getValue(ctx);
				}
				
			}
			
			dlg.setBeanInstane(initBean);
			dlg.requestFocus();
			dlg.setVisible(true);
		}
	}
	
	/**
	 * Unlike node removal, "Yes" is the default button here; any answer other than index 0,
	 * including closing the dialog, cancels.
	 */
	protected boolean isAgreeRemove(int[] selectedRows)
	{
		if(selectedRows.length == 0){
			JOptionPane.showMessageDialog(owner, getMessage("PleaseSelectObjectToRemove"), 
					getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		
		Object[] options = {getMessage("YES"),getMessage("NO")};
		int rtnValue = JOptionPane.showOptionDialog(owner, getMessage("ConfirmToDelete"), 
				getMessage("Warning"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
		if(0 != rtnValue) return false;
		
		return true;
	}
	
	/**
	 * The next selection index is taken before deleting, while the old rows are still present.
	 * Beans are read by the original row indexes before the reload, and the loop stops at the
	 * first failed delete, so later rows stay.
	 */
	protected void rmvBean(){
		int[] selectedRows = table.getSelectedRows();
		if(!isAgreeRemove(selectedRows)) return ;
		int nextSelIdx = getNextSelIndex(table);
		
		for(int i=0;i<selectedRows.length;i++){
			Object beanToDel = tableModel.getBeanInstance(selectedRows[i]);
			if(!deleteBean(beanToDel, obj))
				break;
		}
		
		tableModel.reflash();
		
		scrollToSelRow(table, nextSelIdx);
	}
	
	/**
	 * Shared by the toolbar button, the Delete key and the table popup.
	 */
	protected class ActionForRmv extends AbstractAction{
		
		public ActionForRmv(){
			super(getMessage("DspBeanBaseDlg.rmvBtn.title"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			rmvBean();
		}
		
	}
	
	/**
	 * Needs at least one selected row and edits only the first one. The dialog comes from modClass
	 * when set, or else by Obj name, and is set up in the same order as the add dialog.
	 */
	protected class ActionForMod extends AbstractAction{
		
		public ActionForMod(){
			super(getMessage("DspBeanBaseDlg.modBtn.title"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			
			logger.trace("enter");
			
			int[] selectedRows = table.getSelectedRows();
			if(selectedRows.length == 0){
				JOptionPane.showMessageDialog(owner, getMessage("PleaseSelectObjectToModify"), 
						getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			ModNM_FoodSpcPriceExDlg dlg = null;
			Constructor<?> demoConstructor = null;
			if(getModClass() != null){
				try {
					demoConstructor = getModClass().getConstructor(new Class[]{Window.class});
					dlg = (ModNM_FoodSpcPriceExDlg)demoConstructor.newInstance(owner);
				} catch (Exception ex) {
					logger.error(StackTraceToString.getExceptionTrace(ex));
				}
			}else{
				dlg = ModNM_FoodSpcPriceExDlg.getDlgByBeanName(obj.getName(),owner);
			}
			dlg.setIwd(getIwd());
			dlg.setObj(obj);
			dlg.setMessageSource(getMessageSource());
			dlg.setiDCardManager(getIDCardManager());
			dlg.setSessionFactory(getSessionFactory());
			dlg.setDspDlg(DspNM_FoodSpcPriceEx.this);
			dlg.init();
			
			dlg.setBeanInstane(tableModel.getBeanInstance(selectedRows[0]));
			dlg.setVisible(true);
		}
		
	}
	
	protected class ActionForDsp extends AbstractAction{
		public ActionForDsp(){
			super(getMessage("DspBeanBaseDlg.dspBtn.title"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			if(dlg == null){
				dlg = new ShuJuGuoLvDlg(owner);
				dlg.setIwd(getIwd());
				dlg.setObj(obj);
				dlg.setSessionFactory(getSessionFactory());
				dlg.setMessageSource(getMessageSource());
				dlg.setiDCardManager(getIDCardManager());
				dlg.setOwnerDlg((ShuJuGuoLvDlg.OwnerDlg)DspNM_FoodSpcPriceEx.this);
				// A related-object attribute is offered for filtering only when it is a BothWayN_1
				// controller; any other attribute only when it is visible.
				for (Attr attr: obj.getAllAttrs()) {
					if(attr.getType() == AttrType.relatedObj ?
							(!attr.getIsController() || attr.getRelationType() != RelationType.BothWayN_1):!attr.getVisible()) continue;
					dlg.getGuoLvZiDuans().add(attr);
				}
				dlg.init();
			}
			dlg.setVisible(true);
		}
	}
	
	/**
	 * The export helper is created once per action and gets the current table model and the Obj's
	 * display name as the file name on each run, so it exports whatever the top table shows.
	 */
	protected class ActionForExport extends AbstractAction {
		private com.bralarel.client.util.ActionForExport export = new com.bralarel.client.util.ActionForExport();
		public ActionForExport(){
			super(getMessage("DspBeanBaseDlg.exportBtn.title"));
        }
		
		@Override
		public void actionPerformed(ActionEvent e) {
			export.setExportFileName(obj.getDspName());
			export.setTableModel(tableModel);
			export.setOwner(owner);
			export.actionPerformed(e);
		}
	}
	
	/**
	 * The selection dialog reload is queued on the event thread, so it runs after close() returns.
	 */
	protected class ActionForQuit extends AbstractAction {

		public ActionForQuit(){
			super(getMessage("DspBeanBaseDlg.quitBtn.title"));
		}
				
		@Override
		public void actionPerformed(ActionEvent e) {
			
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if(selectBeanDlg != null) selectBeanDlg.reflash();	
				}
			});
			
			close();
		}
	}
	
	/**
	 * The popup actions click the toolbar buttons, so popup, keys and buttons all go through the
	 * same code.
	 */
	protected class ActionForAddBean extends AbstractAction{

		public ActionForAddBean(){
			super(getMessage("ADD"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			btnForAdd.doClick();
		}
	}
	
	protected class ActionForRmvBean extends AbstractAction{

		public ActionForRmvBean(){
			super(getMessage("RMV"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			btnForRmv.doClick();
		}
	}
	
	protected class ActionForModBean extends AbstractAction{

		public ActionForModBean(){
			super(getMessage("MOD"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			btnForMod.doClick();
		}
	}
	
	/**
	 * Maps an Obj name to a permission key. A later put replaces an earlier one, so RenShiBuMen
	 * ends up mapped to daYingGianLi.
	 */
	private static Map<String, String> quanXianKeys = new HashMap<String, String>();
	
	static {
		quanXianKeys.put("ZhiFuFangShiLB",		"zhiFuGuanLi");
		quanXianKeys.put("ZhiFuFangShi",		"zhiFuGuanLi");
		quanXianKeys.put("Crm_CreditAccountType",		"zhiFuGuanLi");
		quanXianKeys.put("Crm_CreditAccount",	"zhiFuGuanLi");
		
		quanXianKeys.put("GuaZhangLeiXing",		"guaZhangGuanLi");
		quanXianKeys.put("GuaZhangZhangHu",		"guaZhangGuanLi");
		
		quanXianKeys.put("ZuoTaiLeiXing",		"fangTaiGuanLi");
		quanXianKeys.put("ZuoTaiQuYu",			"fangTaiGuanLi");
		quanXianKeys.put("ZuoTai",				"fangTaiGuanLi");
		
		quanXianKeys.put("CaiPingDaiLei",		"caiPingGianLi");
		quanXianKeys.put("CaiPingXiaoLei",		"caiPingGianLi");
		quanXianKeys.put("CaiPing",				"caiPingGianLi");
		quanXianKeys.put("TuiCaiYanYing",		"caiPingGianLi");
		quanXianKeys.put("KouWei",				"caiPingGianLi");
		quanXianKeys.put("ZuoFaLeiBie",         "caiPingGianLi");
		quanXianKeys.put("CaiPingZuoFa",        "caiPingGianLi");
		quanXianKeys.put("CaiPingXingZhuang",   "caiPingGianLi");
		quanXianKeys.put("YongCanShiDuan",      "caiPingGianLi");
		quanXianKeys.put("CaiLei",              "caiPingGianLi");
		quanXianKeys.put("CaiDan",              "caiPingGianLi");
		quanXianKeys.put("CanPai",              "caiPingGianLi");
		quanXianKeys.put("TaiQuCanPai",         "caiPingGianLi");
		quanXianKeys.put("TeShuCaiShi",         "caiPingGianLi");
		quanXianKeys.put("ZheKouFangShi",       "caiPingGianLi");
		quanXianKeys.put("WL_FoodSuperType", "caiPingGianLi");
		quanXianKeys.put("WL_FoodType", "caiPingGianLi");
		quanXianKeys.put("WL_FoodPage", "caiPingGianLi");
		quanXianKeys.put("WL_Food", "caiPingGianLi");
		
		quanXianKeys.put("Warehouse",			"cangKuGuanLi");
		quanXianKeys.put("SupplierType",		"cangKuGuanLi");
		quanXianKeys.put("Supplier",			"cangKuGuanLi");
		quanXianKeys.put("CustomerType",		"cangKuGuanLi");
		quanXianKeys.put("Customer",			"cangKuGuanLi");
		quanXianKeys.put("RenShiBuMen",			"cangKuGuanLi");
		quanXianKeys.put("Staff",				"cangKuGuanLi");
		quanXianKeys.put("GoodsSuperType",		"cangKuGuanLi");
		quanXianKeys.put("GoodsType",			"cangKuGuanLi");
		quanXianKeys.put("Goods",				"cangKuGuanLi");
		quanXianKeys.put("St_AccountPeriod",	"cangKuGuanLi");
		
		quanXianKeys.put("Prn_WorkStation",		"daYingGianLi");
		quanXianKeys.put("RenShiBuMen",			"daYingGianLi");
		quanXianKeys.put("Prn_Department",		"daYingGianLi");
		
		quanXianKeys.put("BaseStation",			"dianCaiBaoGuanLiQuanXian");
		quanXianKeys.put("Terminal",			"dianCaiBaoGuanLiQuanXian");
		quanXianKeys.put("Prn_Cashbox",			"dianCaiBaoGuanLiQuanXian");
		quanXianKeys.put("Prn_PhoneBox",		"dianCaiBaoGuanLiQuanXian");
		quanXianKeys.put("Prn_ClientScreen",	"dianCaiBaoGuanLiQuanXian");
		quanXianKeys.put("Prn_SmsCat",			"dianCaiBaoGuanLiQuanXian");
		
		quanXianKeys.put("Crm_member_type", "huiYuanZiLiao");
		quanXianKeys.put("Crm_member", "huiYuanZiLiao");
		
		quanXianKeys.put("Crm_MsgTemplateType", "duanXinMK");
		quanXianKeys.put("Crm_MsgTemplate", "duanXinMK");
		
		quanXianKeys.put("Crm_GiftType", "liPingGuanLi");
		quanXianKeys.put("Crm_Gift", "liPingGuanLi");
		quanXianKeys.put("Crm_GiftExchangeMode", "liPingGuanLi");
		
		quanXianKeys.put("Crm_SaveRule", "huiYuanCaiWu");
	}
	
	@Override
	protected Dimension getOwnerDialogSize() {
		// Asks for the largest usable screen size for the owning dialog.
		return CommonFunc.getScreenMaxValidSize();
	}
	//我方这里要建立一棵树
	private void reflashFoodTypePanel(){
		new SwingWorker<Void, Void>(){
			List<Object[]> typeInfo;
			@Override
			protected Void doInBackground() throws Exception {
				String byTreeNodeRefSql = getByTreeNodeRefSql();
				String whereSql = "";
				if(!isNull(byTreeNodeRefSql))
					whereSql = byTreeNodeRefSql;
				String sql = "";
				sql += "SELECT dl.PID AS dlPid,\n"; 
				sql += "\t\tdl.CaiPingDaiLeiID AS dlID,\n";
				sql += "\t\tdl.CaiPingDaiLeiName AS dlName,\n";
				sql += "\t\txl.PID AS xlPID,\n";
				sql += "\t\txl.CaiPingXiaoLeiID AS xlID,\n";
				sql += "\t\txl.CaiPingXiaoLeiName AS xlName\n";
				sql += "FROM CaiPingXiaoLeiExt xl\n";
				sql += "INNER JOIN CaiPingDaiLeiExt dl ON xl.DaiLei = dl.PID\n";
				if(!whereSql.equals("")){
					sql += String.format("WHERE dl.%s\n", whereSql);
				}
				sql += "ORDER BY dl.CaiPingDaiLeiID ASC ,xl.CaiPingXiaoLeiID ASC\n";
				typeInfo = executeSqlRetList(sql);
				return null;
			}
			
			@Override
			protected void done() {
				DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(getMessage("MemberPriceSetting.cplb"));
				// Every second-level row repeats its first-level columns, so the map keyed by
				// first-level PID makes sure each first-level node is created once. Because rows
				// are sorted by first-level id, nodes appear in id order.
				Map<Integer, FoodSuperTypeNode> superTypesNodes = new HashMap<Integer, FoodSuperTypeNode>();//存储第一级的结点
				
				for (Object[] v: typeInfo) {
					Integer dlPid = (Integer)v[0];
					String dlId = (String)v[1];
					String dlName = (String)v[2];
					
					Integer xlPid = (Integer)v[3];
					String xlId = (String)v[4];
					String xlName = (String)v[5];
					
					FoodSuperTypeNode superTypeNode = superTypesNodes.get(dlPid);
					if(superTypeNode == null){
						superTypeNode = new FoodSuperTypeNode(dlPid, dlId, dlName);
						rootNode.add(superTypeNode);
						superTypesNodes.put(dlPid, superTypeNode);
					}
					superTypeNode.add(new FoodtypeNode(xlPid, xlId, xlName));
				}
				
				// A new JTree replaces the old one each time, so listeners are attached again here
				// and the old tree's listeners go away with it.
				foodTypeTree = new JTree(rootNode);
				
				foodTreePanel.removeAll();
				foodTreePanel.setLayout(new BorderLayout());
				foodTreePanel.add(new JScrollPane(foodTypeTree), BorderLayout.CENTER);
				foodTreePanel.updateUI();
				
				foodTypeTree.addMouseListener(new MouseAdapter() {
			        public void mouseReleased(java.awt.event.MouseEvent e) {
			            // A right-click only moves the selection; on empty space it selects row 0,
			            // the root. Either way the selection listener reloads the grid.
			            if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			                TreePath path = foodTypeTree.getPathForLocation(e.getX(), e.getY());
			                if(path == null)
				            	foodTypeTree.setSelectionInterval(0,0);
				            else
				                foodTypeTree.setSelectionPath(path);
			            } 
			        };
			    });
				foodTypeTree.addTreeSelectionListener(new TreeSelectionListener() {
					@Override
					public void valueChanged(TreeSelectionEvent e) {
						// Clearing the search text would fire the document listener and rebuild
						// this tree, so the listener skips that change and the food grid is
						// reloaded here.
						if(!tfIDOrName.getText().equals("")){
							clearFoodSearch();
						}
						reflashFoodPanel();
					}
				});
				
				// The new tree has no selection, so this first reload applies no type filter.
				reflashFoodPanel();
			}
		}.execute();
	}
	
	
	/**
	 * Same as reflashFoodTypePanel, but it queries nothing while no top-table row is selected.
	 * typeInfo starts as an empty list, so done() then builds a tree holding only the root and
	 * still reloads the grid.
	 */
	private void reflashFoodTypePanelTop(){
		new SwingWorker<Void, Void>(){
			List<Object[]> typeInfo = new Vector<Object[]>();
			@Override
			protected Void doInBackground() throws Exception {
				if(table.getSelectedRow() == -1) return null;
				
				String byTreeNodeRefSql = getByTreeNodeRefSql();
				String whereSql = "";
				if(!isNull(byTreeNodeRefSql))
					whereSql = byTreeNodeRefSql;
				String sql = "";
				sql += "SELECT dl.PID AS dlPid,\n"; 
				sql += "\t\tdl.CaiPingDaiLeiID AS dlID,\n";
				sql += "\t\tdl.CaiPingDaiLeiName AS dlName,\n";
				sql += "\t\txl.PID AS xlPID,\n";
				sql += "\t\txl.CaiPingXiaoLeiID AS xlID,\n";
				sql += "\t\txl.CaiPingXiaoLeiName AS xlName\n";
				sql += "FROM CaiPingXiaoLeiExt xl\n";
				sql += "INNER JOIN CaiPingDaiLeiExt dl ON xl.DaiLei = dl.PID\n";
				if(!whereSql.equals("")){
					sql += String.format("WHERE dl.%s\n", whereSql);
				}
				sql += "ORDER BY dl.CaiPingDaiLeiID ASC ,xl.CaiPingXiaoLeiID ASC\n";
				typeInfo = executeSqlRetList(sql);
				return null;
			}
			
			@Override
			protected void done() {
				DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(getMessage("MemberPriceSetting.cplb"));
				Map<Integer, FoodSuperTypeNode> superTypesNodes = new HashMap<Integer, FoodSuperTypeNode>();//存储第一级的结点
				
				for (Object[] v: typeInfo) {
					Integer dlPid = (Integer)v[0];
					String dlId = (String)v[1];
					String dlName = (String)v[2];
					
					Integer xlPid = (Integer)v[3];
					String xlId = (String)v[4];
					String xlName = (String)v[5];
					
					FoodSuperTypeNode superTypeNode = superTypesNodes.get(dlPid);
					if(superTypeNode == null){
						superTypeNode = new FoodSuperTypeNode(dlPid, dlId, dlName);
						rootNode.add(superTypeNode);
						superTypesNodes.put(dlPid, superTypeNode);
					}
					superTypeNode.add(new FoodtypeNode(xlPid, xlId, xlName));
				}
				
				foodTypeTree = new JTree(rootNode);
				
				foodTreePanel.removeAll();
				foodTreePanel.setLayout(new BorderLayout());
				foodTreePanel.add(new JScrollPane(foodTypeTree), BorderLayout.CENTER);
				foodTreePanel.updateUI();
				
				foodTypeTree.addMouseListener(new MouseAdapter() {
			        public void mouseReleased(java.awt.event.MouseEvent e) {
			            if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			                TreePath path = foodTypeTree.getPathForLocation(e.getX(), e.getY());
			                if(path == null)
				            	foodTypeTree.setSelectionInterval(0,0);
				            else
				                foodTypeTree.setSelectionPath(path);
			            } 
			        };
			    });
				foodTypeTree.addTreeSelectionListener(new TreeSelectionListener() {
					@Override
					public void valueChanged(TreeSelectionEvent e) {
						// Same rule as the other type tree.
						if(!tfIDOrName.getText().equals("")){
							clearFoodSearch();
						}
						reflashFoodPanel();
					}
				});
				
				reflashFoodPanel();
			}
		}.execute();
	}
	
	
	
	/**
	 * Loads the three dimension lists and the column names in the background. On the event thread
	 * it publishes them, builds the grouped-header grid and records which columns are editable,
	 * then continues the chain with the type tree. A failure in the queries is logged, and
	 * whatever lists were filled are still published.
	 */
	private void rebulidFoodTable() {
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				try {
					//餐段
					String sql = "";
					sql += "SELECT PID\n";
					sql += "       ,YongCanShiDuanName\n";
					sql += "FROM YongCanShiDuan\n";
					sql += "ORDER BY KuaiChiShiJian ASC\n";
					canDuansTmp = executeSqlRetList(sql);
					//桌台类型
					sql  = "SELECT PID\n";
					sql += "       ,ZuoTaiLeiXingName\n";
					sql += "FROM ZuoTaiLeiXing\n";
					sql += "ORDER BY ZuoTaiLeiXingID ASC\n";
					tblTypesTmp = executeSqlRetList(sql);
					//会员类型
					sql  = "SELECT PID\n";
					sql += "       ,Name\n";
					sql += "FROM Crm_member_type\n";
					sql += "ORDER BY ID ASC\n";
					memberTypsTmp = executeSqlRetList(sql);
					//列名
					colNamesTmp.add(getMessage("CaiPinXiaoShouMingXi.caiHao"));
					colNamesTmp.add(getMessage("CaiPinXiaoShouMingXi.caiMing"));
					colNamesTmp.add(getMessage("CaiPinXiaoShouMingXi.danWei"));
					colNamesTmp.add(getMessage("DspNM_FoodSpcPrice.changjia"));
					for (Object[] v: canDuansTmp) {
						String name = (String)v[1];
						colNamesTmp.add(name);						
					}
					for (Object[] v: tblTypesTmp) {
						String name = (String)v[1];
						colNamesTmp.add(name);						
					}
					for (Object[] v: memberTypsTmp) {
						String name = (String)v[1];
						colNamesTmp.add(name);						
					}
					colNamesTmp.add(getMessage("DspNM_FoodSpcPrice.changjia"));
					for (Object[] v: canDuansTmp) {
						String name = (String)v[1];
						colNamesTmp.add(name);						
					}
					for (Object[] v: tblTypesTmp) {
						String name = (String)v[1];
						colNamesTmp.add(name);						
					}
					for (Object[] v: memberTypsTmp) {
						String name = (String)v[1];
						colNamesTmp.add(name);						
					}
					
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}
			@Override
			protected void done() {
				// The worker's own lists are only assigned to the shared fields here, on the event
				// thread, so the table models never see half-filled lists.
				foodColNames = colNamesTmp;
				canDuans = canDuansTmp;
				memberTyps = memberTypsTmp;
				tblTypes = tblTypesTmp;
				foodTableModel = new FoodTableModel();
				foodTable = new CommonTable(foodTableModel) {
			        @Override
			        protected JTableHeader createDefaultTableHeader() {
			            return new GroupableTableHeader(columnModel);
			        }
			        @Override
		            public TableCellRenderer getCellRenderer(int row, int column) {
		            	// The default renderer is shared between cells, so the background is set
		            	// on every call; setting it only for one case would leak that colour into
		            	// later cells.
		            	TableCellRenderer superRenderer = super.getCellRenderer(row, column);
		            	if(!(superRenderer instanceof DefaultTableCellRenderer))
		            		return superRenderer;
		            	DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
		            	//设置不可编辑的单元格的背景色
		            	if(!foodTableModel.isCellEditable(row, column)){
		            		renderer.setBackground(Color.LIGHT_GRAY);
		            	}
		            	else{
		            		renderer.setBackground(Color.white);
		            	}
		            	return renderer;
		            }
			    };
			    foodTable.setRowSelectionAllowed(false);
			    foodTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			    TableColumnModel cm = foodTable.getColumnModel();
			    // Column indexes are counted from pos = 2, so the first block's price column lands
			    // at 3. Example with 2, 1 and 2 dimension rows: tjcjIdx is 3, tjcdIdx is {4, 5},
			    // tjztIdx is {6}, tjhyIdx is {7, 8}, and the second block runs from 9 to 14.
			    int pos = 2;
			    GroupableTableHeader header = (GroupableTableHeader)foodTable.getTableHeader();
			    ColumnGroup g_teJia = new ColumnGroup(getMessage("DspNM_FoodSpcPrice.tejia"));
			    header.addColumnGroup(g_teJia);
			    ColumnGroup g_yanJia = new ColumnGroup(getMessage("DspNM_FoodSpcPrice.yuanjia"));
			    header.addColumnGroup(g_yanJia);
			    pos++;
			    g_teJia.add(cm.getColumn(pos));
			    tjcjIdx = pos;
			    // The index sets are cleared before refilling, so a rebuild with fewer dimension
			    // rows leaves no stale editable columns.
			    tjcdIdx.clear();
			    tjztIdx.clear();
			    tjhyIdx.clear();
				if(!canDuans.isEmpty()){
					ColumnGroup g_name = new ColumnGroup(getMessage("DspNM_FoodSpcPrice.canduanjia"));
					for (int i=0; i<canDuans.size(); i++) {
						pos++;
						tjcdIdx.add(pos);
						g_name.add(cm.getColumn(pos));						
					}
					g_teJia.add(g_name);
				}
				if(!tblTypes.isEmpty()){
					ColumnGroup g_name = new ColumnGroup(getMessage("DspNM_FoodSpcPrice.fangtaijia"));
					for (int i=0; i<tblTypes.size(); i++) {
						pos++;
						tjztIdx.add(pos);
						g_name.add(cm.getColumn(pos));						
					}
					g_teJia.add(g_name);
				}
				if(!memberTyps.isEmpty()){
					ColumnGroup g_name = new ColumnGroup(getMessage("DspNM_FoodSpcPrice.huiyuanjia"));
					for (int i=0; i<memberTyps.size(); i++) {
						pos++;
						tjhyIdx.add(pos);
						g_name.add(cm.getColumn(pos));						
					}
					g_teJia.add(g_name);
				}
				// The second block gets column groups but no index sets, so its columns stay
				// read-only and appear light gray.
				pos++;
			    g_yanJia.add(cm.getColumn(pos));
			    if(!canDuans.isEmpty()){
					ColumnGroup g_name = new ColumnGroup(getMessage("DspNM_FoodSpcPrice.canduanjia"));
					for (int i=0; i<canDuans.size(); i++) {
						pos++;						
						g_name.add(cm.getColumn(pos));	
					}
					g_yanJia.add(g_name);
				}
				if(!tblTypes.isEmpty()){
					ColumnGroup g_name = new ColumnGroup(getMessage("DspNM_FoodSpcPrice.fangtaijia"));
					for (int i=0; i<tblTypes.size(); i++) {
						pos++;						
						g_name.add(cm.getColumn(pos));	
					}
					g_yanJia.add(g_name);
				}
				if(!memberTyps.isEmpty()){
					ColumnGroup g_name = new ColumnGroup(getMessage("DspNM_FoodSpcPrice.huiyuanjia"));
					for (int i=0; i<memberTyps.size(); i++) {
						pos++;						
						g_name.add(cm.getColumn(pos));	
					}
					g_yanJia.add(g_name);
				}
				//column#0和column#1增大
			    for (int i = 0; i < cm.getColumnCount(); i++) {
			    	if(i == 0)
			    		cm.getColumn(i).setPreferredWidth(60);
			    	else if(i == 1)
			    		cm.getColumn(i).setPreferredWidth(150);
					else
						cm.getColumn(i).setPreferredWidth(50);
				}
			    // The grouped header UI is needed for the ColumnGroup hierarchy to be drawn as
			    // stacked header rows.
			    foodTable.getTableHeader().setUI(new GroupableTableHeaderUI());
			    
				foodTablePanel.setLayout(new BorderLayout());
				foodTablePanel.removeAll();
				foodTablePanel.add(new JScrollPane(foodTable), BorderLayout.CENTER);
				foodTablePanel.updateUI();
				
				reflashFoodTypePanel();
			}
			
			private List<String> colNamesTmp = new Vector<String>();
			private List<Object[]> canDuansTmp = new Vector<Object[]>();
			private List<Object[]> memberTypsTmp = new Vector<Object[]>();
			private List<Object[]> tblTypesTmp = new Vector<Object[]>();
		}.execute();
	}
	
	/**
	 * Takes copies of the dimension lists and the tree, plan and search inputs on the event
	 * thread, then runs a pivot query in the background. Each row holds the fixed columns, the
	 * first-block prices, the second-block prices and finally the row's PID. foodTypeTree must
	 * exist, so this runs after a type tree worker's done().
	 */
	private void reflashFoodPanel(){
		//快速拷贝当前的值
		List<Object[]> canDuansTmp = new Vector<Object[]>();
		canDuansTmp.addAll(canDuans);
		List<Object[]> memberTypsTmp = new Vector<Object[]>();
		memberTypsTmp.addAll(memberTyps);
		List<Object[]> tblTypesTmp = new Vector<Object[]>();
		tblTypesTmp.addAll(tblTypes);
		
		//获取菜品类别
		String strTmp = "";
		Object node = foodTypeTree.getLastSelectedPathComponent();
		// A first-level node filters by its PID, a second-level node by its own PID; the root or
		// no selection adds no type condition.
		if(node instanceof FoodSuperTypeNode){
			FoodSuperTypeNode stNode = (FoodSuperTypeNode)node;
			strTmp = String.format("     AND dl.PID = %d\n", stNode.pid);
		}else if(node instanceof FoodtypeNode){
			FoodtypeNode tNode = (FoodtypeNode)node;
			strTmp = String.format("     AND xl.PID = %d\n", tNode.pid);
		}
		final String foodType = strTmp;
		
		//获取特价方案
        NM_FoodSpcPriceExt foodSpcPrice = (NM_FoodSpcPriceExt)getSelectedInstance();
        Integer foodSpcPricePid = -1;
        if(null != foodSpcPrice)	foodSpcPricePid = foodSpcPrice.getPID();
        // The plan condition goes into the LEFT JOIN rather than WHERE, so rows without an item
        // for the plan still appear with empty prices. With no plan selected, -1 is used.
        final String spcPriceSql = String.format("     AND tj.Type = %d\n", foodSpcPricePid);
		
		//获取搜索内容
		final String foodName = tfIDOrName.getText();
		new SwingWorker<Void, Void>(){
			List<Object[]> dataTmp;
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT cp.CaiPingID\n";
					sql += "       ,cp.CaiPingName\n";
					sql += "       ,cp.Unit \n";
					sql += "       --特价\n";
					// MAX(CASE …) pivots the item rows into one column per dimension. Example: a
					// single item row with CanDuan 4 and Price 10 gives tjcd4 = 10, while the
					// other first-block columns are NULL. An absent price in the first block stays
					// NULL, but in the second block it becomes 0.
					sql += "       ,MAX(CASE WHEN tj.CanDuan IS NULL AND tj.MemberType IS NULL AND tj.RoomType IS NULL THEN tj.Price ELSE NULL END) tjcj\n";
					for (Object[] v: canDuansTmp) {
						Integer pid = (Integer)v[0];
						sql += String.format("       ,MAX(CASE WHEN tj.CanDuan = %d THEN tj.Price ELSE NULL END) tjcd%d\n", pid, pid);						
					}
					for (Object[] v: tblTypesTmp) {
						Integer pid = (Integer)v[0];
						sql += String.format("       ,MAX(CASE WHEN tj.RoomType = %d THEN tj.Price ELSE NULL END) tjft%d\n", pid, pid);						
					}
					for (Object[] v: memberTypsTmp) {
						Integer pid = (Integer)v[0];
						sql += String.format("       ,MAX(CASE WHEN tj.MemberType = %d THEN tj.Price ELSE NULL END) tjhy%d\n", pid, pid);						
					}
					sql += "       --原价\n";
					sql += "       ,cp.JiaGe\n";
					for (Object[] v: canDuansTmp) {
						Integer pid = (Integer)v[0];
						sql += String.format("       ,MAX(CASE WHEN cdjg.CanDuan = %d THEN ISNULL(cdjg.OldPrice,cdjg.Price) ELSE 0 END) cd%d\n", pid, pid);						
					}
					for (Object[] v: tblTypesTmp) {
						Integer pid = (Integer)v[0];
						sql += String.format("       ,MAX(CASE WHEN ftjg.TableType = %d THEN ISNULL(ftjg.OldPrice,ftjg.Price) ELSE 0 END) ft%d\n", pid, pid);						
					}
					for (Object[] v: memberTypsTmp) {
						Integer pid = (Integer)v[0];
						sql += String.format("       ,MAX(CASE WHEN hyjg.MemberType = %d THEN ISNULL(hyjg.OldPrice,hyjg.Price) ELSE 0 END) hy%d\n", pid, pid);						
					}
					sql += "       ,cp.PID\n";
					// The union adds one row per extra entry in CPDanWeiJiaGeExt next to the
					// default unit, so the same CaiPingID can appear once for each unit. Grouping
					// by unit keeps these rows apart.
					sql += "FROM (SELECT PID\n";
					sql += "             ,CaiPingID\n";
					sql += "             ,CaiPingName\n";
					sql += "             ,MoRenDanWei Unit\n";
					sql += "             ,ISNULL(OldJiaGe, JiaGe) JiaGe\n";
					sql += "             ,XiaoLei\n";
					sql += "             ,NULL dwjgPid\n";
					sql += "             ,PingYing\n";
					sql += "      FROM CaiPingExt \n";
					sql += "      UNION \n";
					sql += "      SELECT cp.PID\n";
					sql += "             ,cp.CaiPingID\n";
					sql += "             ,cp.CaiPingName\n";
					sql += "             ,cpdwjg.DanWeiMing Unit\n";
					sql += "             ,ISNULL(cpdwjg.OldJiaGe, cpdwjg.JiaGe) JiaGe\n";
					sql += "             ,cp.XiaoLei\n";
					sql += "             ,cpdwjg.PID dwjgPid\n";
					sql += "             ,cp.PingYing\n";
					sql += "      FROM CaiPingExt cp\n";
					sql += "      INNER JOIN  CPDanWeiJiaGeExt cpdwjg ON cpdwjg.CaiP = cp.PID) cp\n";
					sql += "INNER JOIN CaiPingXiaoLeiExt xl ON cp.XiaoLei = xl.PID\n";
					sql += "INNER JOIN CaiPingDaiLeiExt dl ON xl.DaiLei = dl.PID\n";
					sql += "LEFT JOIN MN_CaiPinAndCanDuan cdjg ON cdjg.Cai = cp.PID AND cdjg.Unit = cp.Unit\n";
					sql += "LEFT JOIN MN_CaiPinAndMember hyjg ON hyjg.Cai = cp.PID AND hyjg.Unit = cp.Unit\n";
					sql += "LEFT JOIN MN_CaiPinAndTableType ftjg ON ftjg.Cai = cp.PID AND ftjg.Unit = cp.Unit\n";
					sql += String.format("LEFT JOIN NM_FoodSpcPriceItemExt tj ON tj.Cai = cp.PID AND tj.Unit = cp.Unit %s\n", spcPriceSql); 
					sql += "WHERE cp.CaiPingID IS NOT NULL\n";
					sql += foodType;
					if(!isNull(foodName)){
						//转义单引号，避免输入内容破坏查询语句
						String escapedName = foodName.replace("'", "''");
						sql += String.format("      AND (cp.CaiPingName LIKE '%%%s%%' OR cp.PingYing LIKE '%%%s%%')\n", escapedName, escapedName);
					}
					sql += "GROUP BY cp.CaiPingID\n";
					sql += "         ,cp.CaiPingName\n";
					sql += "         ,cp.Unit\n";
					sql += "         ,cp.JiaGe \n";
					sql += "         ,cp.PID\n";
					sql += "         ,cp.PingYing\n";
					sql += "ORDER BY cp.CaiPingID ASC\n";
					dataTmp = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					// On failure the grid shows an empty list instead of the previous data.
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}
			
			@Override
			protected void done() {
				// Only the data changes here, not the columns, so fireTableDataChanged keeps the
				// grouped header built by rebulidFoodTable.
				foodData = dataTmp;
				foodTableModel.fireTableDataChanged();
			}
		}.execute();
	}
	
	/**
	 * Loads plan rows into cPaiData, filtered by CaiPai when a first-level node of cPaiTypeTree is
	 * selected. The model is notified only when the result is non-null.
	 */
	private void reflashCpaiPanel(){
		String strTmp = "";
		Object node = cPaiTypeTree.getLastSelectedPathComponent();
		if(node instanceof FoodSuperTypeNode){
			FoodSuperTypeNode stNode = (FoodSuperTypeNode)node;
			strTmp = String.format("     AND CaiPai = %d\n", stNode.pid);
		}
		final String foodType = strTmp;
		new SwingWorker<Void, Void>(){
			List<Object[]> dataTmp;
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT ID\n";
					sql += "       ,[Name]\n";
					sql += "       ,StartDate \n";
					sql += "       ,EndDate\n";
					sql += "       ,[Enable]\n";
					sql += "       ,Monday\n";
					sql += "       ,Tuesday\n";
					sql += "       ,Wednesday\n";
					sql += "       ,Thursday\n";
					sql += "       ,Friday\n";
					sql += "       ,Saturday\n";
					sql += "       ,Sunday\n";
					sql += "       ,Priority\n";
					sql += "       ,PID\n";
					sql += "FROM NM_FoodSpcPriceExt\n";
					sql += "WHERE ID IS NOT NULL\n";
					sql += foodType;
					sql += "ORDER BY ID ASC\n";
					dataTmp = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}
			
			@Override
			protected void done() {
				cPaiData = dataTmp;
				if(cPaiData != null){
					cPaiTableModel.fireTableDataChanged();
				}
			}
		}.execute();
	}
	
	/** Empties the search text without the document listener's rebuild of the food grid. */
	private void clearFoodSearch(){
		// setText("") on a non-empty field fires removeUpdate synchronously, so the flag is up
		// while the listener runs. The finally block lowers it again even if setText throws.
		clearingFoodSearch = true;
		try {
			tfIDOrName.setText("");
		} finally {
			clearingFoodSearch = false;
		}
	}
	
	/**
	 * Created by createFoodBtnPanel; each call of that method replaces this field with a new text
	 * field.
	 */
	private TextFieldEx tfIDOrName;
	/**
	 * Raised only inside clearFoodSearch; the search listener ignores document changes while it is
	 * set.
	 */
	private boolean clearingFoodSearch;
	private JTree foodTypeTree;
	private JTree cPaiTypeTree;
	private CommonTable foodTable;
	private FoodTableModel foodTableModel;
	private CPaiTableModel cPaiTableModel;
	private JPanel foodTreePanel;
	private JPanel cPaiTreePanel;
	private JPanel foodTablePanel;
	private JPanel cPaiTablePanel;
	
	private List<String> foodColNames = new Vector<String>();
	/**
	 * Rows from reflashFoodPanel: one element per grid column plus the row's PID last, which the
	 * grid never shows but the edit methods read.
	 */
	private List<Object[]> foodData = new Vector<Object[]>();
	private List<String> cPaiColNames = new Vector<String>();
	private List<Object[]> cPaiData = new Vector<Object[]>();
	
	/**
	 * Rows of [PID, name] for each dimension, published by rebulidFoodTable. The edit methods map
	 * a column back to its dimension PID by position in these lists.
	 */
	private List<Object[]> canDuans = new Vector<Object[]>();
	private List<Object[]> memberTyps = new Vector<Object[]>();
	private List<Object[]> tblTypes = new Vector<Object[]>();
	
	/**
	 * Column of the first-block base price, set in rebulidFoodTable's done(); setValueAt and
	 * isCellEditable compare against it.
	 */
	private Integer tjcjIdx;
	private Set<Integer> tjcdIdx = new HashSet<Integer>();
	private Set<Integer> tjztIdx = new HashSet<Integer>();
	private Set<Integer> tjhyIdx = new HashSet<Integer>();
	
	/**
	 * Creates an empty 150-wide placeholder; the type tree workers later fill it with a scroll
	 * pane holding the tree.
	 */
	private JPanel crtFoodTypePanel(){
		
		foodTreePanel = new JPanel();
		fixSize(foodTreePanel, new Dimension(150, 0));
		
		return foodTreePanel;
	}

	private JPanel crtCpaiTypePanel(){
		
		cPaiTreePanel = new JPanel();
		fixSize(cPaiTreePanel, new Dimension(150, 0));
		
		return cPaiTreePanel;
	}
	
	/**
	 * Lays out the search label and field in one panel, then places the clear button, that panel
	 * and the publish button in an etched toolbar. The same PanelBuilder is used for both layouts,
	 * with the insets changed in between.
	 */
	private JPanel createFoodBtnPanel(){
		JButton btnClean = new JButton(new ClearAction());
		btnClean.setIcon(createImageIcon("16-16/delete2.png"));
		JButton btnFaBu = new JButton(new FaBuAction());
		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(0,3,0,0), 0,0));
		JPanel panelForSearch = new JPanel();
		panelForSearch.setLayout(new BoxLayout(panelForSearch, BoxLayout.LINE_AXIS));
		JLabel l = new JLabel(getMessage("QuickSeek"));
		l.setForeground(Color.blue);
		pb.add(l);
		tfIDOrName = new TextFieldEx();
		tfIDOrName.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent arg0) {
				// Other than the clearing done by the type tree, every change to the search text
				// rebuilds the whole grid, columns included.
				if(clearingFoodSearch) return;
				rebulidFoodTable();
			}
			@Override
			public void insertUpdate(DocumentEvent arg0) {
				if(clearingFoodSearch) return;
				rebulidFoodTable();
			}
			@Override
			public void changedUpdate(DocumentEvent arg0) {
				if(clearingFoodSearch) return;
				rebulidFoodTable();
			}
		});
		fixSize(tfIDOrName, new Dimension(150, 0));
		pb.add(tfIDOrName);
		pb.doLayout(panelForSearch);
		
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(5,0,5,3), 0,0));
		pb.add(btnClean);
		pb.add(panelForSearch);
		pb.add(btnFaBu);
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		
		return panel;
	}
	
	private JPanel crtFoodPanel(){
		
		foodTablePanel = new JPanel();
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createFoodBtnPanel(), BorderLayout.NORTH);
		panel.add(foodTablePanel, BorderLayout.CENTER);
		
		return panel;
	}
	
	private JPanel crtCPaiPanel(){
		
		cPaiTablePanel = new JPanel();
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createFoodBtnPanel(), BorderLayout.NORTH);
		panel.add(cPaiTablePanel, BorderLayout.CENTER);
		
		return panel;
	}
	
	/**
	 * After confirmation, deletes every item row of the selected plan and then rebuilds the grid
	 * completely. With no plan selected, nothing happens.
	 */
	private class ClearAction extends AbstractAction{
		public ClearAction() {
			super(getMessage("Clear"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			NM_FoodSpcPrice foodSpcPrice = (NM_FoodSpcPrice)getSelectedInstance();
			if(foodSpcPrice == null)
				return ;
			
			Object[] options = {getMessage("YES"),getMessage("NO")};
			int rtnValue = JOptionPane.showOptionDialog(owner, getMessage("ChuZhiDuiHuanFangAn.rmvTips"), 
					getMessage("Warning"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
			if(0 != rtnValue) return;
			
			String sql = "";
			sql += "DELETE FROM NM_FoodSpcPriceItemExt\n";
			sql += String.format("WHERE Type = %d\n",foodSpcPrice.getPID());
			executeUpdateSql(sql);
			
			rebulidFoodTable();
		}
		
	}
	
	/**
	 * Needs a selected plan and opens the publish dialog for its PID. The shop set is created on
	 * first use and passed again on every later opening.
	 */
	private class FaBuAction extends AbstractAction {
		public FaBuAction() {
			super(getMessage("FaBu"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int[] selectedRows = table.getSelectedRows();//选中的特价方案
			if(selectedRows.length==0){
				JOptionPane.showMessageDialog(owner, getMessage("PleaseSelectPriceToFaBu"),getMessage("Tips"),JOptionPane.INFORMATION_MESSAGE);
				return ;
			}
			NM_FoodSpcPriceExt d = (NM_FoodSpcPriceExt)tableModel.getBeanInstance(table.getSelectedRow());

			if(selShopId==null){
				selShopId=new HashSet<String>();
			}
			
			CaiPaiPriceFaBu dlg = new CaiPaiPriceFaBu(owner);
			dlg.setTitle(getMessage("ReportShopNameSetting.title"));
			dlg.setSpcPriceBase(DspNM_FoodSpcPriceEx.this);
			dlg.setSpcPricePid(d.getPID());
			dlg.setSelShopId(selShopId);
			dlg.init();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}
	
	/**
	 * Node of the type tree labelled "id name"; reflashFoodPanel uses its pid for the type
	 * condition.
	 */
	private class FoodSuperTypeNode extends DefaultMutableTreeNode{
		Integer pid;
		String id;
		String name;
		public FoodSuperTypeNode(Integer pid,String id,String name){
			super(String.format("%s %s", id, name));
			this.pid = pid;
			this.id = id;
			this.name = name;
		}
	}
	
	private class FoodtypeNode extends DefaultMutableTreeNode{
		Integer pid;
		String id;
		String name;
		public FoodtypeNode(Integer pid, String id, String name){
			super(String.format("%s %s", id, name));
			this.pid = pid;
			this.id = id;
			this.name = name;
		}
	}
	/**
	 * Reads the shared foodColNames and foodData fields on every call, so publishing new lists and
	 * firing a change is all it takes to refresh the grid.
	 */
	private class FoodTableModel extends AbstractTableModel{
		
		@Override
		public int getColumnCount() {
			return foodColNames.size();
		}
		
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// The first three columns are text and all others BigDecimal, so the default numeric
			// editor hands setValueAt a BigDecimal, or null for an emptied cell.
			if(columnIndex < 3)
				return String.class;
			return BigDecimal.class;
		}
		
		@Override
		public String getColumnName(int column) {
			return foodColNames.get(column);
		}
		
		@Override
		public int getRowCount() {
			return foodData.size();
		}
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return foodData.get(rowIndex)[columnIndex];
		}
		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			NM_FoodSpcPriceExt foodSpcPrice = (NM_FoodSpcPriceExt)getSelectedInstance();
			if(foodSpcPrice == null)	return ;
			if(tjcjIdx.intValue() == columnIndex){//特价-常价
				setValueAtCJ(aValue, rowIndex, columnIndex, foodSpcPrice.getPID());
			}else if(tjcdIdx.contains(columnIndex)){//特价-餐段
				setValueAtCD(aValue, rowIndex, columnIndex, foodSpcPrice.getPID());
			}else if(tjztIdx.contains(columnIndex)){//特价-桌台
				setValueAtZT(aValue, rowIndex, columnIndex, foodSpcPrice.getPID());
			}else if(tjhyIdx.contains(columnIndex)){//特价-会员
				setValueAtHY(aValue, rowIndex, columnIndex, foodSpcPrice.getPID());
			}
			
			fireTableCellUpdated(rowIndex, columnIndex);
		}
		
		/**
		 * Updates the cached row and then replaces the item row that has every dimension NULL for
		 * this item, plan and unit. Delete-then-insert keeps at most one such row, and a null
		 * value only deletes it.
		 */
		public void setValueAtCJ(Object aValue, int rowIndex, int columnIndex,int pid){
			//获取对应行的数据
			Object[] v = foodData.get(rowIndex);
			v[columnIndex] = aValue;
			String unit = escapeSqlText((String)v[2]);
			// The row's last element is the PID that reflashFoodPanel appended after the visible
			// columns.
			Integer foodPid = (Integer)v[v.length-1];
			
			//改变值，删除原来的
			String sql = "";
			sql += "DELETE FROM NM_FoodSpcPriceItemExt\n";
			sql += String.format("WHERE Cai = %d\n",foodPid);
			sql += String.format("      AND Type = %d\n",pid);
			sql += String.format("      AND Unit = '%s'\n",unit);
			sql += "      AND CanDuan IS NULL\n";
			sql += "      AND MemberType IS NULL\n";
			sql += "      AND RoomType IS NULL\n";
			executeUpdateSql(sql);
			
			BigDecimal price = (BigDecimal)aValue;
			if(price!=null){
				sql  = "INSERT INTO NM_FoodSpcPriceItemExt(Cai,Type,Unit,Price)\n";
				sql += String.format("VALUES (%d\n", foodPid);
				sql += String.format("        ,%d\n", pid);
				sql += String.format("        ,'%s'\n", unit);
				sql += String.format("        ,%s)\n", price.toString());
				executeUpdateSql(sql);
			}
		}
		public void setValueAtZT(Object aValue, int rowIndex, int columnIndex,int pid){
			//获取对应行的数据
			Object[] v = foodData.get(rowIndex);
			v[columnIndex] = aValue;
			String unit = escapeSqlText((String)v[2]);
			Integer foodPid = (Integer)v[v.length-1];
			//获取桌台类型的pid
			Object[] typeInfo = tblTypes.get(columnIndex-tjcjIdx.intValue()-canDuans.size()-1);
			Integer typePid = (Integer)typeInfo[0];
			
			//改变值，删除原来的
			String sql = "";
			sql += "DELETE FROM NM_FoodSpcPriceItemExt\n";
			sql += String.format("WHERE Cai = %d\n",foodPid);
			sql += String.format("      AND Type = %d\n",pid);
			sql += String.format("      AND Unit = '%s'\n",unit);
			sql += "      AND CanDuan IS NULL\n";
			sql += "      AND MemberType IS NULL\n";
			sql += String.format("      AND RoomType = %d\n", typePid);
			executeUpdateSql(sql);
			
			BigDecimal price = (BigDecimal)aValue;
			if(price!=null){
				sql  = "INSERT INTO NM_FoodSpcPriceItemExt(Cai,Type,Unit,Price,RoomType)\n";
				sql += String.format("VALUES (%d\n", foodPid);
				sql += String.format("        ,%d\n", pid);
				sql += String.format("        ,'%s'\n", unit);
				sql += String.format("        ,%s\n", price.toString());
				sql += String.format("        ,%d)\n", typePid);
				executeUpdateSql(sql);
			}
		}
		public void setValueAtHY(Object aValue, int rowIndex, int columnIndex,int pid){
			//获取对应行的数据
			Object[] v = foodData.get(rowIndex);
			v[columnIndex] = aValue;
			String unit = escapeSqlText((String)v[2]);
			Integer foodPid = (Integer)v[v.length-1];
			//获取会员类型的pid
			Object[] typeInfo = memberTyps.get(columnIndex-tjcjIdx.intValue()-canDuans.size()-tblTypes.size()-1);
			Integer typePid = (Integer)typeInfo[0];
			
			//改变值，删除原来的
			String sql = "";
			sql += "DELETE FROM NM_FoodSpcPriceItemExt\n";
			sql += String.format("WHERE Cai = %d\n",foodPid);
			sql += String.format("      AND Type = %d\n",pid);
			sql += String.format("      AND Unit = '%s'\n",unit);
			sql += "      AND CanDuan IS NULL\n";
			sql += String.format("      AND MemberType = %d\n", typePid);
			sql += "      AND RoomType IS NULL\n";
			executeUpdateSql(sql);
			
			BigDecimal price = (BigDecimal)aValue;
			if(price!=null){
				sql  = "INSERT INTO NM_FoodSpcPriceItemExt(Cai,Type,Unit,Price,MemberType)\n";
				sql += String.format("VALUES (%d\n", foodPid);
				sql += String.format("        ,%d\n", pid);
				sql += String.format("        ,'%s'\n", unit);
				sql += String.format("        ,%s\n", price.toString());
				sql += String.format("        ,%d)\n", typePid);
				executeUpdateSql(sql);
			}
		}
		public void setValueAtCD(Object aValue, int rowIndex, int columnIndex,int pid){
			//获取对应行的数据
			Object[] v = foodData.get(rowIndex);
			v[columnIndex] = aValue;
			String unit = escapeSqlText((String)v[2]);
			Integer foodPid = (Integer)v[v.length-1];
			//获取餐段的pid
			Object[] typeInfo = canDuans.get(columnIndex-tjcjIdx.intValue()-1);
			Integer typePid = (Integer)typeInfo[0];
			
			//改变值，删除原来的
			String sql = "";
			sql += "DELETE FROM NM_FoodSpcPriceItemExt\n";
			sql += String.format("WHERE Cai = %d\n",foodPid);
			sql += String.format("      AND Type = %d\n",pid);
			sql += String.format("      AND Unit = '%s'\n",unit);
			sql += String.format("      AND CanDuan = %d\n", typePid);
			sql += "      AND MemberType IS NULL\n";
			sql += "      AND RoomType IS NULL\n";
			executeUpdateSql(sql);
			
			BigDecimal price = (BigDecimal)aValue;
			if(price!=null){
				sql  = "INSERT INTO NM_FoodSpcPriceItemExt(Cai,Type,Unit,Price,CanDuan)\n";
				sql += String.format("VALUES (%d\n", foodPid);
				sql += String.format("        ,%d\n", pid);
				sql += String.format("        ,'%s'\n", unit);
				sql += String.format("        ,%s\n", price.toString());
				sql += String.format("        ,%d)\n", typePid);
				executeUpdateSql(sql);
			}
		}
		
		//转义单引号，避免内容破坏语句
		private String escapeSqlText(String text){
			return text == null ? null : text.replace("'", "''");
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return (tjcjIdx.intValue() == columnIndex ||
					tjcdIdx.contains(columnIndex) ||
					tjztIdx.contains(columnIndex) ||
					tjhyIdx.contains(columnIndex));
		}
		
	}
	
	/**
	 * Read-only view over cPaiColNames and cPaiData, which reflashCpaiPanel replaces before firing
	 * a data change.
	 */
	private class CPaiTableModel extends AbstractTableModel{

		@Override
		public int getColumnCount() {
			return cPaiColNames.size();
		}
		
		@Override
		public String getColumnName(int column) {
			return cPaiColNames.get(column);
		}
		
		@Override
		public int getRowCount() {
			return cPaiData.size();
		}
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return cPaiData.get(rowIndex)[columnIndex];
		}
		
	}

	/**
	 * Shop ids shared with the publish dialog, created on first use.
	 */
	protected Set<String > selShopId;

	
}
