/*
 * Shows the records of one object type (obj) in a table, with buttons for add, remove, modify,
 * refresh and export, a quick-search field, and an optional tree of parent records on the left
 * that narrows the table. init builds the button row and then the center panel. createParentPanel
 * calls setParentBeans, which stores one controlling N:1 relation path in relatedObjs and sets
 * curRelatedObj to 0; only then is the tree used. Tree selection, quick-search text and the filter
 * dialog each turn into a WHERE fragment that is passed to tableModel.setFiltrateHql before
 * tableModel.reflash reloads rows. Add and modify dialogs are found by class name or by
 * subclass-set classes, and receive this list through setDspDlg or setChildDspDlg.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.beans.Crm_member;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.iwd.Attr;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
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
 * Implements ShuJuGuoLvDlg.OwnerDlg so that ActionForDsp can pass this list to the filter dialog's
 * setOwnerDlg.
 */
public class DspBeanBaseDlg extends FunctionItemBase implements ShuJuGuoLvDlg.OwnerDlg {

	/**
	 * Set from outside through setSelectBeanDlg; ActionForQuit refreshes it on the event thread
	 * after closing, but only when it is non-null.
	 */
	protected SelectBeanDlgBase selectBeanDlg;
	
	/**
	 * 初始化GUI界面.
	 */
	public void init(){
		// Both panels are built here, so init must run before reflash or any action that uses
		// table or tableModel. The button row sits north and the table area fills the rest.
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(),  BorderLayout.NORTH);		
		contentPanel.add(createCenterPanel(), BorderLayout.CENTER);
	}
	
	/**
	 * Maps the object name to a permission key from the static table, so "Goods" gives
	 * "cangKuGuanLi". Names missing from the table give an empty string. Unlike getIconName, this
	 * reads obj without a null check.
	 */
	@Override
	public String getQXKey()
	{
		// 若已赋权限值,则取之
		if(quanXianKeys.containsKey(obj.getName()))
			return quanXianKeys.get(obj.getName());
		return "";
	}
	
	/**
	 * The icon is the object name plus ".png", for example "Goods.png". The base class decides
	 * only when obj is null.
	 */
	@Override
	public String getIconName(){
		if(obj != null)
			return String.format("%s.png", obj.getName());
		
		return super.getIconName();
	}
	
	/**
	 * Rebuilds the parent tree, or only the table when no parent relation exists, and then
	 * repaints the content panel.
	 */
	@Override
	public void reflash(){
		reflashTreePanel();
		contentPanel.updateUI();
	}
	
	/**
	 * Rebuilds the tree and then selects the node whose record has the same class and PID as
	 * parentInstance. This needs a parent relation, because without one reflashTreePanel returns
	 * before it creates rootNode.
	 */
	public void refalseParentTree(Object parentInstance){
		reflashTreePanel();
		rootNode.setSelectNode(parentInstance);
	}
	
	// 只刷新列表, 不重建父对象树
	public void reflashTablePanel(){
		// Reloads rows with whatever filter was last given to tableModel; the filter itself is not
		// changed.
		tableModel.reflash();
	}
	
	/**
	 * Gets the bean's PID through SpEL and scans the model rows, where element 0 of each row is
	 * compared as the PID. The first equal row is selected and scrolled into view. A null PID, or
	 * no matching row, leaves the selection as it was.
	 */
	public void setSelectedBean(Object bean){
		StandardEvaluationContext ctx = new StandardEvaluationContext();
		ctx.setRootObject(bean);
		// With TemplateParserContext a template holding a single #{...} expression evaluates to
		// that expression's raw value, so the result is the Integer returned by getPID rather than
		// a string.
		Expression exp = parser.parseExpression("#{getPID()}", new TemplateParserContext()); 
		Integer pid = (Integer) exp.getValue(ctx); 
		if (pid == null)
			return;
		for (int i = 0; i < tableModel.getRowCount(); ++i) {
			// 两者PID相同即为同一对象
			Integer pidInTable;
			pidInTable = (Integer)tableModel.getData().get(i)[0];
            // The loop breaks at the first match, so at most one row is selected even in
            // multi-select lists.
            if (pid.compareTo(pidInTable) == 0) {
                table.getSelectionModel().setSelectionInterval(i, i);
                Rectangle rect = table.getCellRect(i, 0, true);
                table.scrollRectToVisible(rect);
                break;
            }
        }
	}
	
	/**
	 * When set, ActionForAdd builds this class through its public constructor taking a Window and
	 * casts the result to AddBeanBaseDlg. When null, the dialog is looked up by object name.
	 */
	public void setAddClass(Class<?> addClass){
		this.addClass = addClass;
	}
	
	public Class<?> getAddClass(){
		return addClass;
	}

	/**
	 * When set, ActionForMod builds this class through its public constructor taking a Window and
	 * casts the result to ModBeanBaseDlg. When null, the dialog is looked up by object name.
	 */
	public void setModClass(Class<?> modClass){
		this.modClass = modClass;
	}
	
	public Class<?> getModClass(){
		return modClass;
	}
	
	
	/**
	 * 创建按钮面板
	 */
	protected JPanel createBtnPanel(){
		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		
		// Each action is paired with a function key, from F1 for add through F6 for export.
		btnForAdd = createBtn(new ActionForAdd(), KeyEvent.VK_F1);
		btnForAdd.setIcon(createImageIcon("16-16/add.png"));
		btnForRmv = createBtn(new ActionForRmv(), KeyEvent.VK_F2);
		btnForRmv.setIcon(createImageIcon("16-16/delete.png"));
		btnForMod = createBtn(new ActionForMod(), KeyEvent.VK_F3);
		btnForMod.setIcon(createImageIcon("16-16/document_edit.png"));
		btnForDsp = createBtn(new ActionForDsp(), KeyEvent.VK_F4);
		btnForDsp.setIcon(createImageIcon("16-16/zoom.png"));
		btnForReflash = createBtn(new ActionForReflash(), KeyEvent.VK_F5);
		btnForReflash.setIcon(createImageIcon("16-16/refresh.png"));
		btnForExport = createBtn(new ActionForExport(), KeyEvent.VK_F6);
		btnForExport.setIcon(createImageIcon("16-16/email.png"));

		TextFieldEx tfChaXunShuRu = new TextFieldEx();
		// setIdCardInput replaces the field's document. It must run before createSearchPane, which
		// attaches the document listener; reversing the order would leave the listener on a
		// discarded document.
		setIdCardInput(tfChaXunShuRu);
		
		panelForSearch = createSearchPane(tfChaXunShuRu);
		
		PanelBuilder pb = new PanelBuilder();
		// Every component gets its own grid cell with vertical fill, a 3-pixel right gap and 5
		// pixels above and below. The trailing horizontal glue pushes the components to the left.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
																new Insets(5, 0, 5, 3), 0, 0));
		
		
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
	
	protected JPanel createSearchPane(JTextField ft){
		JPanel panelForSearch = new JPanel();
		
	    
		panelForSearch.setLayout(new BoxLayout(panelForSearch, BoxLayout.LINE_AXIS));	    
		
		JLabel l = new JLabel(getMessage("QuickSeek"));
		l.setForeground(Color.blue);
		
		// The search field is fixed at 150 pixels wide.
		fixSize(ft, new Dimension(150,0));
		// 输入内容变化时即时过滤列表
		ft.getDocument().addDocumentListener(new DocumentListener(){
			@Override
			public void removeUpdate(DocumentEvent e) {
				reflashTable(e);			
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				reflashTable(e);
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				reflashTable(e);
			}
		});
		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
																new Insets(0, 3, 0, 0), 0, 0));
		
		pb.add(l);
		pb.add(ft);
		
		pb.doLayout(panelForSearch);
		
		return panelForSearch;
	}
	
	/**
	 * 创建中央面板(父对象依赖面板 + 列表面板)
	 */
	protected JPanel createCenterPanel(){
		// The table panel is built before the parent panel. The parent panel only wraps treePanel,
		// which stays empty until reflashTreePanel fills it.
		JPanel centerPanel = new JPanel(new BorderLayout());
		
		JPanel tablePanel = createTablePanel();
		JPanel parentPanel = createParentPanel();

		// With no parent relation the table fills the area alone. Otherwise the tree goes on the
		// left of a split pane, and continuous layout redraws both sides while the divider is
		// dragged.
		if(null == parentPanel){
			centerPanel.add(tablePanel);
		}else{
			JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, parentPanel, tablePanel); 
			splitPane.setContinuousLayout(true);
			centerPanel.add(splitPane);				
		}
		return centerPanel;
	}
	
	/**
	 * 创建父对象依赖面板(若没有父对象,则返回null)
	 */
	protected JPanel createParentPanel(){
		// setParentBeans decides curRelatedObj; -1 means there is no parent relation, so no tree
		// panel or tree menu is made.
		setParentBeans();
		if(curRelatedObj == -1)
			return null;
		
		//快捷菜单初始化
		popMenuInTree = new JPopupMenu();
		popMenuInTree.add(new JMenuItem(new ActionForAddNode()));
		popMenuInTree.add(new JMenuItem(new ActionForRmvNode()));
		popMenuInTree.add(new JMenuItem(new ActionForModNode()));
		
		 
		JPanel parentPanel = new JPanel(new BorderLayout());
		// Preferred width is 150 pixels; a height of 0 leaves the height to the split pane.
		parentPanel.setPreferredSize(new Dimension(150,0));
		
		parentPanel.add(treePanel, BorderLayout.CENTER);
		return parentPanel;
	}

	/**
	 * 创建列表面板(只有简单的基本信息)
	 */
	protected JPanel createTablePanel(){
		logger.trace("enter");
		
		//快捷菜单初始化
		popMenuInTbl = new JPopupMenu();
		popMenuInTbl.add(new JMenuItem(new ActionForAddBean()));
		popMenuInTbl.add(new JMenuItem(new ActionForRmvBean()));
		popMenuInTbl.add(new JMenuItem(new ActionForModBean()));
		
		JPanel tablePanel = new JPanel(new BorderLayout());
		
		// The model receives its metadata and owner before setShowAttrsInTable fills its attribute
		// list. That list decides the columns that the width loop below walks.
		tableModel = new BeanDataModel();
		// 初始化表格数据模板
		tableModel.setIwd(getIwd());
		tableModel.setMessageSource(getMessageSource());
		

		tableModel.setObj(obj);
		tableModel.setOwner(this);
		setShowAttrsInTable();
		
		
		table = new CommonTable();
		table.setModel(tableModel);
		// 双击修改, 右击弹出快捷菜单
		table.addMouseListener(new MouseAdapter(){
			@Override
			public void	mouseReleased(MouseEvent e){
				if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0
					&& e.getClickCount() > 1) {
					// doClick is deferred so that the release event finishes before the modify
					// dialog opens.
					javax.swing.SwingUtilities.invokeLater(new Runnable() {
					     public void run() {
					    	 btnForMod.doClick();
					     }
					});
				}				
				else if((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0){
					int row = table.rowAtPoint(e.getPoint());
					if(row != -1)
						table.setRowSelectionInterval(row, row);
					
					popMenuInTbl.show(table, e.getX(),e.getY());
				}
			}		
		});
		
		// 注册快捷键
		table.addKeyListener(new KeyAdapter(){
			@Override
			public void keyReleased(KeyEvent e) {
				 // The Delete key goes through the remove button, so the same confirmation prompt
				 // appears.
				 if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					 btnForRmv.doClick();
				 }
			}
		});
		
		
		// Single selection is the default. The three names below get multi-interval selection, and
		// rmvBean deletes every selected row.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// 改为多选模式
		if(getObj().getName().equals("ZuoTai")
				|| getObj().getName().equals("Bi_Holidays")
				|| getObj().getName().equals("WC_Msg"))
			table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
 
		// Auto-resize is off so columns keep the widths set below, and the scroll pane scrolls
		// sideways when they overflow.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
        TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
        
 		// Column i is assumed to match attribute i of the model. Width is header text width plus
 		// intercell spacing plus the attribute's display length; for example, a 40-pixel header, 1
 		// pixel of spacing and a display length of 60 give 101. getColumn looks the column up by
 		// its header name.
 		for (int columnindex = 0; columnindex < table.getColumnCount(); columnindex++)
 		{
 			Attr attr = tableModel.getAttrs().get(columnindex);
 			 
 			Component c = renderer.getTableCellRendererComponent(table, table.getColumnName(columnindex), false, false, 0, columnindex);
 			Dimension dim = c.getPreferredSize();
 			TableColumn tc =table.getColumn(table.getColumnName(columnindex));
 			tc.setPreferredWidth(dim.width + table.getIntercellSpacing().width + attr.getDspLen());
 		}
		
		JScrollPane jsp = new JScrollPane(table);
		jsp.addMouseListener(new MouseAdapter(){
			@Override
			public void	mouseReleased(MouseEvent e){
				// A right click on the empty area below the rows shows the table menu without
				// changing the selection.
				if((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0){
					popMenuInTbl.show(table, e.getX(),e.getY());
				}
			}		
		});
		tablePanel.add(jsp);	
		return tablePanel;		
	}
	
	/**
	 * Returns "" when there is no tree or no selected node. Otherwise it collects the PIDs of
	 * leaf-level records under the selected node and builds "<leaf attribute> in (ids)".
	 */
	protected String getByTreeNodeRefSql(){
		if(parentTree == null){
			return "";
		}
		
		BeanNode node = (BeanNode) parentTree.getLastSelectedPathComponent();	
		if(node == null )
			return "";
		
		String strTemp = "";
		List<Integer> ids = node.getLeafBeanIds();
		// Joins ids with ", ". For example, ids 3 and 7 under leaf attribute ZuoTaiQuYu give
		// "ZuoTaiQuYu in (3, 7)".
		for(int i=0; i<ids.size(); i++){
			Integer id = ids.get(i);
			if(0 == i)
				strTemp = String.format("%d",id);
			else
				strTemp = String.format("%s, %d", strTemp,id);
		}
		// An empty id list becomes Integer.MIN_VALUE, so the IN list is never empty and selects
		// only rows holding that value.
		if(strTemp.equals(""))
			strTemp = String.valueOf(Integer.MIN_VALUE);

		String filtrateHql = String.format("%s in (%s)", node.getLeafBeanName(), strTemp);
		
		return filtrateHql;
	}
	
	/**
	 * 刷新父对象依赖面板.
	 */
	protected void reflashTreePanel(){
		// Without a parent relation only the table is reloaded. Otherwise the whole tree is
		// rebuilt from the database, so the old selection is gone while the table keeps its
		// previous filter.
		if(-1 == curRelatedObj){
			reflashTablePanel();
			return;
		}
		
		rootNode = new BeanNode();
		rootNode.reflash();
		
		// A fresh JTree is made on every rebuild, so its listeners are attached anew each time.
		parentTree = new JTree(rootNode);

		
		parentTree.addMouseListener(new MouseAdapter(){
			@Override
			public void	mouseReleased(MouseEvent e){
				if((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0){
					TreePath path = parentTree.getPathForLocation(e.getX(), e.getY());
					// A right click on empty space selects row 0, the root, so the tree menu
					// actions always have a node.
					if(path == null){
						parentTree.setSelectionInterval(0,0);
					}else{
						parentTree.setSelectionPath(path);
					}
					
					popMenuInTree.show(parentTree, e.getX(),e.getY());
				}
			}	
		});
		
		
		parentTree.addTreeSelectionListener(new TreeSelectionListener(){
			@Override
			public void valueChanged(TreeSelectionEvent e){
				// 将过滤条件变为查询语句
				String filtrateHql = getByTreeNodeRefSql();
				tableModel.setFiltrateHql(filtrateHql);
				
				tableModel.reflash();
			}
		});
		
		
		// Collapses every first-level node, so the rebuilt tree shows only the root and its direct
		// children.
		Enumeration<DefaultMutableTreeNode> firstLevelNodes = (Enumeration) rootNode.children();
		while(firstLevelNodes.hasMoreElements()){
			DefaultMutableTreeNode firstLevelNode = firstLevelNodes.nextElement();
			parentTree.collapsePath(new TreePath(((DefaultTreeModel)parentTree.getModel()).getPathToRoot(firstLevelNode)));
		}
		
		// treePanel is the same panel held by the parent panel, so swapping its content updates
		// the visible tree without rebuilding the split pane.
		treePanel.removeAll();
		treePanel.setLayout(new BorderLayout());
		treePanel.add(new JScrollPane(parentTree));
		treePanel.updateUI();

		reflashTablePanel();
	}
	
	/**
	 * 设置列表面板中显示的属性域.
	 */
	protected void setShowAttrsInTable(){
		// Keeps visible attributes in getAllAttrs order. Related-object attributes are dropped
		// when they are BothWayN_N or BothWay1_N, while plain attributes and other relation types
		// stay.
		tableModel.getAttrs().clear();
		List<Attr> attrs = obj.getAllAttrs();
		for(int i=0; i<attrs.size(); i++){
			Attr attr = attrs.get(i);
			if(attr.getVisible() && 
			   (attr.getType()!=Attr.AttrType.relatedObj ||
				(attr.getRelationType()!=Attr.RelationType.BothWayN_N && 
				 attr.getRelationType()!=Attr.RelationType.BothWay1_N))){
				tableModel.getAttrs().add(attr);
			}
		}
		
	}
	
	/**
	 * 设置父对象.
	 */
	protected void setParentBeans(){ 
		// 取第一个可见且为控制者的N:1关联作为父对象
		for(Attr attr:obj.getRelatedObjAttr()){
			// Takes only the first visible, controlling N:1 relation, so each call adds at most
			// one path of length one. curRelatedObj 0 then points at that path.
			if(attr.getRelationType() == Attr.RelationType.BothWayN_1
				&& attr.getVisible()
				&& attr.getIsController())
			{
				Vector<Attr> v = new Vector<Attr>();
				v.add(attr);
				relatedObjs.add(v);
				break;
			}
		}
		if(relatedObjs.size() != 0){
			curRelatedObj = 0;
		}
	}
	

	/**
	 * 获取当前选择的对象实例.
	 * 
	 * @return 当前选择的对象实例.
	 */
	public Object getSelectedInstance(){
		// With several rows selected, getSelectedRow gives the lowest selected index; with none
		// selected the result is null.
		int idx = table.getSelectedRow();
		if(idx == -1)
			return null;
		return tableModel.getBeanInstance(idx);
	}

	
	/**
	 * The root is at level 0 and stands for the relation path. A node at level k of 1 or more
	 * holds a record of the object named by path element k-1, and leaf-level nodes sit at a level
	 * equal to the path size.
	 */
	class BeanNode extends DefaultMutableTreeNode{
		/**
		 * Returns null for the root; otherwise it names the object of this node's record.
		 */
		String getBeanName(){
			if(getLevel() == 0)
				return null;
			return relatedObjs.get(curRelatedObj).get(getLevel()-1).getRelatedObjName();
		}
		
		/**
		 * Names the object of this node's children and returns null at the leaf level. With a path
		 * of one attribute, the root gives that attribute's related object and level-1 nodes give
		 * null.
		 */
		String getSubBeanName(){
			Vector<Attr> parentPath = relatedObjs.get(curRelatedObj);
			if(parentPath.size() > getLevel()){
				return parentPath.get(getLevel()).getRelatedObjName();
			}
			return null;
		}
		
		/**
		 * The root, which has a null pid, shows the display names of all path attributes, each
		 * followed by a space. Other nodes show "(lid)name", for example "(001)Hall".
		 */
		Object getDspName(){
			Vector<Attr> parentPath = relatedObjs.get(curRelatedObj);
			if(null == pid){
				String rootNodeName = "";
				for(Attr parentBeanName : parentPath)
				{
					rootNodeName += parentBeanName.getDspName()+" ";
				}
				return rootNodeName;
			}else{
				return String.format("(%s)%s",lid,name);				
			}
		}
		
		/**
		 * Searches depth-first from this node for the record matching nodeInstance by class and
		 * PID. The root's attr is null, so its own comparison is skipped and only its children are
		 * searched.
		 */
		void setSelectNode(Object nodeInstance){
			
			StandardEvaluationContext ctx = new StandardEvaluationContext();
			ctx.setRootObject(nodeInstance);
			Expression exp = parser.parseExpression("#{getPID()}", new TemplateParserContext());
			// 此后为将数据匹配起来
			Integer selNodePid = (Integer) exp.getValue(ctx);
			if(attr != null && nodeInstance.getClass().equals(getBeanClass(attr.getRelatedObjName()))
			&& selNodePid.equals(pid))
			{
				TreePath path = new TreePath(((DefaultTreeModel)parentTree.getModel()).getPathToRoot(this));
				parentTree.setSelectionPath(path);	
				return;
			}
			// 若找不到则在它的孩子里面查找
			for(int i=0; i<getChildCount(); i++){
				BeanNode chlidNode = (BeanNode) getChildAt(i);
				chlidNode.setSelectNode(nodeInstance);
			}
		}
		
		/**
		 * The display text is set first so that leaf nodes, which return early, still get a label.
		 * One query is run per non-leaf node and the method recurses into each child, so the whole
		 * tree is loaded eagerly.
		 */
		void reflash(){
			setUserObject(getDspName());
			List<Object[]> subInstances = null;
			if(getBeanName()==null){
				Obj subObj = getIwd().getObjByName(getSubBeanName());
				String subTableName = subObj.getName();
				// An object that declares a parent name is read from the parent's table instead of
				// its own.
				if(subObj.getParentName()!=null && !subObj.getParentName().equals("")){
					subTableName = subObj.getParentName();
				}
				// Reads PID, the naming column and the logic-ID column of the first-level object,
				// sorted by logic ID. The brackets quote the identifiers.
				String sql = String.format("SELECT [PID],[%s],[%s] FROM [%s] ORDER BY [%s] ASC",
						subObj.getNamingAttr().getName(),
						subObj.getLogicIdAttr().getName(),
						subTableName,
						subObj.getLogicIdAttr().getName());
				subInstances = executeSqlRetList(sql);
			} else {
				if(getSubBeanName() == null){
					return;
				}
				
				Obj subObj = getIwd().getObjByName(attr.getMOCName());
				String sql = "";
				// Reads the rows of the object named by attr.getMOCName() whose attr column equals
				// this node's PID. This branch runs only for paths longer than one attribute,
				// because with a single attribute getSubBeanName is null below the root.
				sql += String.format("SELECT [PID],[%s],[%s]\n", 	subObj.getNamingAttr().getName(),
															subObj.getLogicIdAttr().getName());
				sql += String.format("FROM [%s]\n", subObj.getTableName());
				sql += String.format("WHERE [%s] = %d\n", attr.getName(), pid);
				sql += String.format("ORDER BY [%s] ASC\n", subObj.getLogicIdAttr().getName());	
				
				subInstances = executeSqlRetList(sql);
			}
			for(Object[] v : subInstances){
				BeanNode subNode = new BeanNode();
				subNode.pid = (Integer) v[0] ;
				subNode.name = (String) v[1];
				subNode.lid  = (String) v[2];
				// Each child takes the path attribute at this node's level, so children of the
				// root get path element 0.
				subNode.attr = relatedObjs.get(curRelatedObj).get(getLevel());
				this.add(subNode);
				subNode.reflash();				
			}				
		}		
		
		
		/**
		 * Names the last path attribute, which is the column on the listed object pointing to
		 * leaf-level records. The result is the same for every node.
		 */
		String getLeafBeanName(){
			Vector<Attr> parentPath = relatedObjs.get(curRelatedObj);
			return parentPath.lastElement().getName();
		}
		
		/**
		 * A leaf-level node returns its own PID; higher nodes gather their children's lists in
		 * order. A root with children 3 and 7 at the leaf level returns [3, 7].
		 */
		List<Integer> getLeafBeanIds(){
			List<Integer> ids = new Vector<Integer>();
			if(getLevel() == relatedObjs.get(curRelatedObj).size()){
				ids.add(pid);
			}else{				
				for(int i=0; i<getChildCount(); i++){
					BeanNode childNode = (BeanNode) getChildAt(i);
					ids.addAll(childNode.getLeafBeanIds());
				}
			}
			return ids;
		}
		
		Object getInstance(){
			// Loads the node's record by PID through SpringContextAdapter, using the object named
			// by this node's attr.
			String whereSql = String.format(" WHERE PID = %d", pid);
			return SpringContextAdapter.getInstance().loadBean(attr.getRelatedObjName(),whereSql);
		}		
		
		/**
		 * The path attribute for this node's level; it is null for the root.
		 */
		Attr attr;			// 父节点(对象)
		Integer pid;		// 对象PID
		String lid;			// 逻辑ID 
		String name;
	}

	/**
	 * Example: "Goods" resolves to com.bralarel.client.ComCompent.DspGoodsDlg. Any failure to
	 * load or instantiate that class falls back to this base class.
	 */
	public static FunctionItemBase getDlgByBeanName(String beanName){
		String prefix = "com.bralarel.client.ComCompent.Dsp";
		FunctionItemBase panel;
		try {
			panel = (FunctionItemBase)Class.forName(String.format("%s%sDlg",
													prefix,beanName)).newInstance();
		} catch (Exception e) {
			panel = new DspBeanBaseDlg();
		} 
		return panel;
	}
	
	Class<?> getBeanClass(String beanName){
		try {
			// Example: "Goods" resolves to com.bralarel.framework.beans.Goods. A missing class is
			// logged and null is returned.
			return Class.forName(String.format("com.bralarel.framework.beans.%s",beanName));
					
		} catch (ClassNotFoundException e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return null;
		}		
	}
	
	public void setSelectBeanDlg(SelectBeanDlgBase selectBeanDlg) {
		this.selectBeanDlg = selectBeanDlg;
	}
	
	public SelectBeanDlgBase getSelectBeanDlg() { return this.selectBeanDlg; }
	
	/**
	 * ANDs the tree clause with the given filter, wrapping each part in parentheses so that the
	 * ORs in quick-search text stay grouped. For example, "ZuoTaiQuYu in (3)" and "Name like
	 * '%a%'" give "(ZuoTaiQuYu in (3)) AND (Name like '%a%')". If isNull reports only one part as
	 * empty, the other part is used alone; if both are empty, the filter is set to "".
	 */
	@Override
	public void pushGuoLvXians(String guoLvHQL){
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
	
	
	protected void reflashTable(DocumentEvent e)
	{
		// Reads the whole current text rather than only the change, so every edit filters on the
		// full content. If the text cannot be read, the error is logged and the table is not
		// reloaded.
		Document document = e.getDocument();
		String str;
		try {
			str = document.getText(0, document.getLength());
		} catch (BadLocationException e1) {
			logger.error(StackTraceToString.getExceptionTrace(e1));
			return;
		}

		String filtrateHql = getChaXunGuoLvHql(str);		
		pushGuoLvXians(filtrateHql);
	}
	
	/**
	 * Builds ORed LIKE tests on the logic-ID and naming columns, qualified by table name, and "%%"
	 * in the format yields a literal %. For logic-ID column Code, naming column Name and input ab,
	 * this gives "Goods.Code like '%ab%' or Goods.Name like '%ab%'", and for Goods "or
	 * HphoneticCode like '%ab%'" is appended. Empty input gives "%%", which matches every non-null
	 * value.
	 */
	protected String getChaXunGuoLvHql(String str){
		// 转义单引号, 防止输入内容改变查询语句
		if(str != null)
			str = str.replace("'", "''");
		String filtrateHql = String.format("%s.%s like '%%%s%%' or %s.%s like '%%%s%%'"
			, obj.getTableName() // 表名 
			, obj.getLogicIdAttr().getName(), str // 逻辑ID
			, obj.getTableName() // 表名
			, obj.getNamingAttr().getName(), str // 名称
			);
		if(obj.getName().equals("Goods")){
			filtrateHql = String.format("%s or HphoneticCode like '%%%s%%'", filtrateHql, str);
		}else if(obj.getName().equals("CaiPing")){
			filtrateHql = String.format("%s or PingYing like '%%%s%%' or FuZhuID like '%%%s%%'", filtrateHql, str, str);			
		}else if(obj.getName().equals("Crm_member")){
			// These extra member columns are not qualified by table name.
			String likeFiled[] = {"SpellName", "OutID", "Phone1", "Phone2", "YeWuYuan"};
			for(String filedName:likeFiled){
				filtrateHql += String.format(" or %s like '%%%s%%'", filedName, str);
			}
			
			// Also matches members that own a card whose ID equals the input exactly, not by LIKE.
			filtrateHql += "      OR [Crm_member].PID IN (SELECT Member\n";
			filtrateHql += "                              FROM Crm_member_card\n";
			filtrateHql += String.format("                              WHERE ID = '%s')\n", str);
		}
		

		return filtrateHql;
	}
	
	
	   /**
     * Returns a filter for files using the specified extensions.
     * Extensions should be specified without the . prefix.
     *
     * @param  description file type description (e.g. "JPEG images")
     * @param  extensions array of extension names (e.g. ["jpg", "jpeg"])
     */
    public static FileFilter createFileFilter(String description, String... extensions) {
        // For example, ("Images", "png", "gif") gives the description "Images (.png, .gif)".
        description = createFileNameFilterDescriptionFromExtensions(description, extensions);
        return new FileNameExtensionFilter(description, extensions);
    }

    /**
     * For a given set of extensions, creates a description (e.g.
     * "Images (.png, .gif, .jpeg)"), prefixed with the given description if any.
     *
     * @param  description file type description (e.g. "JPEG images")
     * @param  extensions array of extension names (e.g. jpg, jpeg)
     */
    private static String createFileNameFilterDescriptionFromExtensions(String description, String[] extensions) {
        // At least one extension is required, since extensions[0] is read unconditionally. A null
        // description yields only the bracketed list, such as "(.png, .gif)".
        String fullDescription = (description == null) ? "(" :
        				description + " (";
        // create the description from the extension list
        fullDescription += "." + extensions[0];
        //append the extensions
        for (int i = 1; i < extensions.length; i++) {
        fullDescription += ", .";
            fullDescription += extensions[i];
        }
        fullDescription += ")";
        return fullDescription;            
    }
	
    
    
    protected void setIdCardInput(JTextField field){
		// Each inserted string is checked as a whole. When IDCardManager reports it as a prefix or
		// suffix character it is dropped; anything else is inserted normally.
		field.setDocument(new PlainDocument(){
			@Override
			public void insertString(int offs,String str,AttributeSet a) throws BadLocationException{
					// 过滤掉刷卡器输入的前缀/后缀字符
					if(IDCardManager.isPreFixChar(str) || IDCardManager.isPostFixChar(str)){
						
					}else{
						super.insertString(offs, str, a);
					}
			}		
		});        	
    }
    
	protected boolean isAgreeRemove(int[] selectedRows) {
		// An empty selection shows a hint and refuses. Otherwise only option index 0, YES, allows
		// removal; choosing NO or closing the dialog, which returns -1, refuses.
		if(selectedRows.length == 0){
			JOptionPane.showMessageDialog(owner, getMessage("PleaseSelectObjectToRemove"), 
														getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);	
			return false;
		}
		Object[] options = {getMessage("YES"), getMessage("NO")};
		// 询问是否要删除该对象，若按了否则退出
		if(0 != JOptionPane.showOptionDialog(owner, getMessage("ConfirmToDelete"), 
				getMessage("Warning"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, 
				null, options, options[0])){
			return false;
		}
		return true;
		
	}
	
    protected void rmvBean() {
		int[] selectedRows = table.getSelectedRows();
		
		if(!isAgreeRemove(selectedRows))
			return;

		// The index to reselect is taken before any row is deleted, while the row positions still
		// match the table.
		int nextSelIdx = getNextSelIndex(table);

		// All beans are read by row index before the model reloads, so those indexes stay valid
		// during the loop. Deleting stops at the first failed delete, leaving the later selected
		// rows in place.
		for(int i=0; i<selectedRows.length; i++){
			Object beanToDel = tableModel.getBeanInstance(selectedRows[i]);
			if(!deleteBean(beanToDel,obj)){
				break;
			}
		}
    	
    	// 刷新界面信息显示
		tableModel.reflash();
		
		scrollToSelRow(table, nextSelIdx);
    }

	/**
	 * 刷新列表
	 */
	protected class ActionForReflash extends AbstractAction {
		public ActionForReflash(){
			super(getMessage("DspBeanBaseDlg.reflashBtn.title"));
		}
		/**
		 * Resets the filter to the tree clause alone, dropping any quick-search or filter-dialog
		 * condition, and then reloads.
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) {					
			String filtrateHql = getByTreeNodeRefSql();
			tableModel.setFiltrateHql(filtrateHql);
			tableModel.reflash();
		}
	}	
	
	
	/**
	 * 添加
	 */
	protected class ActionForAdd extends AbstractAction {
		public ActionForAdd(){
			super(getMessage("DspBeanBaseDlg.addBtn.title"));			
		}
		
		public void actionPerformed(ActionEvent e) {			
			AddBeanBaseDlg dlg = null;
			Constructor demoConstructor = null;
			if(getAddClass() != null){  // 由子类设置
				try {
					demoConstructor = getAddClass().getConstructor(new Class[]{Window.class});
					dlg = (AddBeanBaseDlg)demoConstructor.newInstance(new Object[]{owner});
				} catch (Exception  ex) {	
					logger.error(StackTraceToString.getExceptionTrace(ex));
				} 
				
			}else
				dlg =
					AddBeanBaseDlg.getDlgByBeanName(obj.getName(),owner);

			
			
			// The dialog receives its context and owner and must be initialized before it can
			// create a bean instance.
			dlg.setIwd(getIwd());
			dlg.setObj(obj);

			dlg.setiDCardManager(getIDCardManager());

			dlg.setMessageSource(getMessageSource());
			dlg.setSessionFactory(getSessionFactory());						
			dlg.setDspDlg(DspBeanBaseDlg.this);
			
			// 初始化内容面板, 即界面
			dlg.init();	
			
			// 生成一个初始化的bean, 用于初始化GUI面板
			Object initBean = null;
			int[] selectRows = table.getSelectedRows();
			// With no selection, a default bean is used; otherwise the bean is cloned from the
			// first selected row.
			if(selectRows.length == 0)
				initBean = dlg.createABeanInstanceWithDefault();
			else
				initBean = dlg.createABeanInstanceWithClone(tableModel.getBeanInstance(selectRows[0]));
			// When the table has rows, the new logic ID is computed by the dialog's
			// createIncreaseValue from the last row in the current, possibly filtered, order.
			if(tableModel.getRowCount() != 0){
				StandardEvaluationContext ctx = new StandardEvaluationContext();
				ctx.setRootObject(initBean);
				ctx.setVariable("lastObject", tableModel.getBeanInstance(tableModel.getRowCount()-1));
				ctx.setVariable("dlg", dlg);
				// For a logic-ID attribute named ID this becomes
				// "#{setID(#dlg.createIncreaseValue(#lastObject.getID()))}".
				Expression exp = parser.parseExpression(String.format("#{set%s(#dlg.createIncreaseValue(#lastObject.get%s()))}",
											obj.getLogicIdAttr().getName()
										,	obj.getLogicIdAttr().getName())
										, new TemplateParserContext());
				
				exp.getValue(ctx);
				
				if (initBean instanceof Crm_member) {
					Crm_member mb = (Crm_member)initBean;
					// Members also get their ID from CommonFunc.nextIdGenMember, replacing any
					// value cloned or defaulted above.
					mb.setID(CommonFunc.nextIdGenMember());
				}
			}
		 
				if(parentTree != null){
					// Index 0 is the path in use, because setParentBeans only ever sets
					// curRelatedObj to 0.
					Vector<Attr> lst = relatedObjs.get(0);
					// 必须先在树中选中最底层的父对象
					BeanNode node = (BeanNode) parentTree.getLastSelectedPathComponent();
					// A leaf-level node must be selected. Otherwise a message names the parent
					// object, and no dialog is shown.
					if (node == null || node.getLevel() != lst.size()) {
						String parentName = lst.get(lst.size() - 1).getRelatedObjName();
						Obj obj = getIwd().getObjByName(parentName);
						String tips = getMessage("DspBeanBaseDlg.zxdl",new String[]{obj.getDspName()});
						JOptionPane.showMessageDialog(owner, tips);
						return;
					} else {
						String whereSql = String.format(" WHERE PID = %d", node.pid);
						Object nodeInstance = SpringContextAdapter.getInstance().loadBean(node.attr.getRelatedObjName(),whereSql);
						StandardEvaluationContext ctx = new StandardEvaluationContext();
						ctx.setRootObject(initBean);
	
						// getSubBeanName is null at the leaf level, which the check above already
						// ensures. The loaded parent record is stored through the setter named by
						// the leaf attribute.
						if(node!=null && node.getSubBeanName()==null){
							ctx.setVariable("parentBeanInstance", nodeInstance);
							Expression exp = parser.parseExpression(String.format("#{set%s(#parentBeanInstance)}",
																node.getLeafBeanName()), new TemplateParserContext());
							exp.getValue(ctx);
						}
					}
				}
			dlg.setBeanInstane(initBean);
			dlg.requestFocus();
			dlg.setVisible(true);
		}
	}	
	
	
	/**
	 * 删除
	 */
	protected class ActionForRmv extends AbstractAction {
		public ActionForRmv(){
			super(getMessage("DspBeanBaseDlg.rmvBtn.title"));			
		}
		
		public void actionPerformed(ActionEvent e) {
			rmvBean();
		}
	}		
	
	/**
	 * 修改
	 */
	protected class ActionForMod extends AbstractAction {
		public ActionForMod(){
			super(getMessage("DspBeanBaseDlg.modBtn.title"));			
		}
		
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			// Only the first selected row is opened for modification.
			int[] selectedRows = table.getSelectedRows();
			
			if(selectedRows.length == 0){
				JOptionPane.showMessageDialog(owner, getMessage("PleaseSelectObjectToModify"), 
													 getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);	
				return;
			}
			
			ModBeanBaseDlg dlg = null;
			Constructor<?> demoConstructor = null;
			// Builds the dialog the same way as add: the subclass-set class through its Window
			// constructor, or otherwise a lookup by object name.
			if(getModClass() != null){  // 由子类设置
				try {
					demoConstructor = getModClass().getConstructor(new Class<?>[]{Window.class});
					dlg = (ModBeanBaseDlg)demoConstructor.newInstance(new Object[]{owner});
				} catch (Exception  ex) {	
					logger.error(StackTraceToString.getExceptionTrace(ex));
				} 
				
			}else
				dlg =
					ModBeanBaseDlg.getDlgByBeanName(obj.getName(),owner);

			
			dlg.setIwd(getIwd());
			dlg.setObj(obj);			
			dlg.setMessageSource(getMessageSource());			
			dlg.setiDCardManager(getIDCardManager());

			dlg.setSessionFactory(getSessionFactory());			
			dlg.setDspDlg(DspBeanBaseDlg.this);
			dlg.init();	
			dlg.setBeanInstane(tableModel.getBeanInstance(selectedRows[0]));
			dlg.setVisible(true);			
		}
	}		
	
	/**
	 * 显示
	 */
	protected class ActionForDsp extends AbstractAction {
		public ActionForDsp(){
			super(getMessage("DspBeanBaseDlg.dspBtn.title"));			
		}
		
		public void actionPerformed(ActionEvent e) {		
			logger.trace("enter");
			// The filter dialog is created once and then reused, so its field list is built only
			// on the first use.
			if(dlg == null){
				dlg = new ShuJuGuoLvDlg(owner);
				dlg.setIwd(getIwd());
				dlg.setObj(obj);
				dlg.setSessionFactory(getSessionFactory());
			
				dlg.setMessageSource(getMessageSource());
				dlg.setiDCardManager(getIDCardManager());
				dlg.setOwnerDlg(DspBeanBaseDlg.this);
				
				for(Attr attr : obj.getAllAttrs()){
					// Related-object attributes are offered only when they are controlling N:1
					// relations; other attributes are offered only when visible.
					if(attr.getType() == Attr.AttrType.relatedObj){
						if(!attr.getIsController()
							|| attr.getRelationType() != Attr.RelationType.BothWayN_1)
							continue;
					}else{
						if(!attr.getVisible())
							continue;
					}
					
					// Works on a copy, so renaming it to "[Table].[Attr]" qualifies the column in
					// the dialog's clause without changing obj's own attribute.
					attr = attr.createNewCopy();
					attr.setName(String.format("[%s].[%s]",obj.getTableName(), attr.getName()));
					dlg.getGuoLvZiDuans().add(attr);
				}				
				
				dlg.init();
			}
			dlg.setVisible(true);
		}
	}
	
	/**
	 * 导出信息
	 */
	protected class ActionForExport extends AbstractAction {
		/**
		 * A single exporter is kept per action and reused for each export.
		 */
		private com.bralarel.client.util.ActionForExport export = new com.bralarel.client.util.ActionForExport();
		public ActionForExport(){
			super(getMessage("DspBeanBaseDlg.exportBtn.title"));			
		}
		
		public void actionPerformed(ActionEvent e) {			
			// 设置导出文件名
			export.setExportFileName(obj.getDspName());
			export.setTableModel(tableModel);
			export.setOwner(owner);
			export.actionPerformed(e);
		}
	}	
	
	/**
	 * 退出
	 */
	protected class ActionForQuit extends AbstractAction {
		public ActionForQuit(){
			super(getMessage("DspBeanBaseDlg.quitBtn.title"));			
		}
		public void actionPerformed(java.awt.event.ActionEvent e) {
			// Closes this list right away; the refresh of the selecting dialog is queued to run
			// afterwards on the event thread.
			SwingUtilities.invokeLater(new Runnable() {
			     public void run() {
			    	 if(selectBeanDlg != null){
			    		 selectBeanDlg.reflash();
			    	 }
			     }
			});
			close();
		}
	}
	
	/**
	 * 添加树节点 
	 *
	 */
	protected class ActionForAddNode extends AbstractAction {
		public ActionForAddNode(){
			super(getMessage("ADD"));
		}
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			BeanNode node = (BeanNode) parentTree.getLastSelectedPathComponent();
			if (node == null) 
				return;
			// 若选择的最低层,则为列表添加对象
			if(node.getLevel() == relatedObjs.get(curRelatedObj).size()){
				btnForAdd.doClick();
			}else{ // 若为上层,则应为树节点添加子节点
				// 判断子节点对象类.
				Attr attr = relatedObjs.get(curRelatedObj).get(node.getLevel());
				String addObjName = attr.getRelatedObjName();
				Obj addObj = getIwd().getObjByName(addObjName);

				AddBeanBaseDlg dlg = null;
				dlg = AddBeanBaseDlg.getDlgByBeanName(addObjName, owner);				
				dlg.setIwd(getIwd());
				dlg.setObj(addObj);
				dlg.setiDCardManager(getIDCardManager());

				dlg.setMessageSource(getMessageSource());
				dlg.setSessionFactory(getSessionFactory());						
				dlg.setChildDspDlg(DspBeanBaseDlg.this);
				
				// 初始化内容面板, 即界面
				dlg.init();	
				
				// 生成一个初始化的bean, 用于初始化GUI面板
				Object initBean = null;
				initBean = dlg.createABeanInstanceWithDefault();
				if(node.getChildCount() != 0){
					BeanNode chlidNode = (BeanNode) node.getLastChild();
					StandardEvaluationContext ctx = new StandardEvaluationContext();
					ctx.setRootObject(initBean);
					ctx.setVariable("lastObject", chlidNode.getInstance());
					ctx.setVariable("dlg", dlg);
					Expression exp = parser.parseExpression(String.format("#{set%s(#dlg.createIncreaseValue(#lastObject.get%s()))}",
												addObj.getLogicIdAttr().getName()
											,	addObj.getLogicIdAttr().getName())
											, new TemplateParserContext());
					
					exp.getValue(ctx);
				}
				
				// Below the root, the new record is linked to the selected node's record through
				// the setter named by the path attribute one level up. Records added at the root
				// get no parent.
				if(node.getLevel() != 0){
					StandardEvaluationContext ctx = new StandardEvaluationContext();
					ctx.setRootObject(initBean);
					ctx.setVariable("parentBeanInstance", node.getInstance());
					Expression exp = parser.parseExpression(String.format("#{set%s(#parentBeanInstance)}",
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
	 * 删除树节点 
	 *
	 */	
	protected class ActionForRmvNode extends AbstractAction {
		public ActionForRmvNode(){
			super(getMessage("RMV"));
		}
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			BeanNode node = (BeanNode) parentTree.getLastSelectedPathComponent();	
			// The root cannot be removed.
			if(node == null || node.isRoot()) 
				return;
			else{
				Object[] options = {getMessage("YES"), getMessage("NO")};
				// The default option here is NO, options[1], unlike the table removal. The result
				// of the delete is ignored and the tree is rebuilt regardless.
				if(0 != JOptionPane.showOptionDialog(owner,
						getMessage("ConfirmToDelete"),
						getMessage("Warning"),
						JOptionPane.YES_NO_CANCEL_OPTION, 
						JOptionPane.WARNING_MESSAGE, 
						null, options ,options[1])){
					return;
				}
				deleteBean(node.getInstance(),getIwd().getObjByName(node.attr.getRelatedObjName()));
				reflashTreePanel();
		    }
		}
	}
	
	/**
	 * 修改树节点
	 *
	 */		
	protected class ActionForModNode extends AbstractAction {
		public ActionForModNode(){
			super(getMessage("MOD"));
		}
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			BeanNode node = (BeanNode) parentTree.getLastSelectedPathComponent();	
			if(node == null || node.isRoot()) 
				return;
			else{
				// Edits the node's own record, using the modify dialog for that record's object.
				Obj modObj = getIwd().getObjByName(node.attr.getRelatedObjName());
				ModBeanBaseDlg dlg = ModBeanBaseDlg.getDlgByBeanName(modObj.getName(),
																  owner);				
				dlg.setIwd(getIwd());
				dlg.setObj(modObj);
				dlg.setMessageSource(getMessageSource());
				dlg.setiDCardManager(getIDCardManager());

				dlg.setSessionFactory(getSessionFactory());
				dlg.setChildDspDlg(DspBeanBaseDlg.this);
				dlg.init();	
				dlg.setBeanInstane(node.getInstance());
				dlg.setVisible(true);
			}
		}
	}
	
	/**
	 * 添加列表对象
	 *
	 */		
	protected class ActionForAddBean extends AbstractAction {
		public ActionForAddBean(){
			super(getMessage("ADD"));
		}
		public void actionPerformed(ActionEvent e) {
			// The popup items go through the buttons so that they share the same checks and
			// dialogs.
			btnForAdd.doClick();
		}
	}
	
	/**
	 * 删除列表对象
	 *
	 */		
	protected class ActionForRmvBean extends AbstractAction {
		public ActionForRmvBean(){
			super(getMessage("RMV"));
		}
		public void actionPerformed(ActionEvent e) {
			btnForRmv.doClick();
		}
	}	
	
	/**
	 * 修改列表对象
	 *
	 */		
	protected class ActionForModBean extends AbstractAction {
		public ActionForModBean(){
			super(getMessage("MOD"));
		}
		public void actionPerformed(ActionEvent e) {
			btnForMod.doClick();	
		}
	}		
	
	
	// 父依赖项
	protected Vector<Vector<Attr>> relatedObjs = new Vector<Vector<Attr>>();
	// 当前父依赖项秩
	protected Integer curRelatedObj = -1;
	// 支持多对象操作的列表
	protected CommonTable table;
	// 列表数据模型
	protected BeanDataModel tableModel;
	// 树的根节点(父)
	protected BeanNode rootNode;
	// 父对象树
	protected JTree parentTree;	
	// 为关系树准备的panel
	private JPanel treePanel = new JPanel();
	// 按钮:添加\删除\修改
	protected JButton btnForAdd;
	protected JButton btnForRmv;
	protected JButton btnForMod;
	protected JButton btnForDsp;
	protected JButton btnForReflash;
	protected JButton btnForExport;
	// 数据搜索
	protected JPanel panelForSearch;
	// 添加类
	private Class<?> addClass;
	private Class<?> modClass;
	// 快捷菜单
	private JPopupMenu popMenuInTree;
	private JPopupMenu popMenuInTbl;
	
	/**
	 * Filter dialog, created on first use by ActionForDsp.
	 */
	private ShuJuGuoLvDlg dlg;  

	/**
	 * Static, so every instance shares one map from object name to permission key.
	 */
	private static Map<String, String> quanXianKeys = new HashMap<String, String>();

	static 
	{
		//支付管理
		quanXianKeys.put("ZhiFuFangShiLB", "zhiFuGuanLi");
		quanXianKeys.put("ZhiFuFangShi", "zhiFuGuanLi");
		quanXianKeys.put("Crm_CreditAccountType", "zhiFuGuanLi");
		quanXianKeys.put("Crm_CreditAccount", "zhiFuGuanLi");
		
		//挂账管理
		quanXianKeys.put("GuaZhangLeiXing", "guaZhangGuanLi");
		quanXianKeys.put("GuaZhangZhangHu", "guaZhangGuanLi");
		
		//房台管理
		quanXianKeys.put("ZuoTaiLeiXing", "fangTaiGuanLi");
		quanXianKeys.put("ZuoTaiQuYu", "fangTaiGuanLi");
		quanXianKeys.put("ZuoTai", "fangTaiGuanLi");
		
		
		//菜品管理
		quanXianKeys.put("CaiPingDaiLei", "caiPingGianLi");
		quanXianKeys.put("CaiPingXiaoLei", "caiPingGianLi");
		quanXianKeys.put("CaiPing", "caiPingGianLi");
		quanXianKeys.put("TuiCaiYanYing", "caiPingGianLi");
		quanXianKeys.put("KouWei", "caiPingGianLi");
		quanXianKeys.put("ZuoFaLeiBie", "caiPingGianLi");
		quanXianKeys.put("CaiPingZuoFa", "caiPingGianLi");
		quanXianKeys.put("CaiPingXingZhuang", "caiPingGianLi");
		quanXianKeys.put("YongCanShiDuan", "caiPingGianLi");
		quanXianKeys.put("CaiLei", "caiPingGianLi");
		quanXianKeys.put("CaiDan", "caiPingGianLi");
		quanXianKeys.put("CanPai", "caiPingGianLi");
		quanXianKeys.put("TaiQuCanPai", "caiPingGianLi");
		quanXianKeys.put("TeShuCaiShi", "caiPingGianLi");
		quanXianKeys.put("ZheKouFangShi", "caiPingGianLi");
		quanXianKeys.put("WL_FoodSuperType", "caiPingGianLi");
		quanXianKeys.put("WL_FoodType", "caiPingGianLi");
		quanXianKeys.put("WL_FoodPage", "caiPingGianLi");
		quanXianKeys.put("WL_Food", "caiPingGianLi");
		
		
		//仓库管理
		quanXianKeys.put("Warehouse", "cangKuGuanLi");
		quanXianKeys.put("SupplierType", "cangKuGuanLi");
		quanXianKeys.put("Supplier", "cangKuGuanLi");
		quanXianKeys.put("CustomerType", "cangKuGuanLi");
		quanXianKeys.put("Customer", "cangKuGuanLi");
		
		quanXianKeys.put("RenShiBuMen", "cangKuGuanLi");
		quanXianKeys.put("Staff", "cangKuGuanLi");
		
		quanXianKeys.put("GoodsSuperType", "cangKuGuanLi");
		quanXianKeys.put("GoodsType", "cangKuGuanLi");
		quanXianKeys.put("Goods", "cangKuGuanLi");
		
		quanXianKeys.put("St_AccountPeriod", "cangKuGuanLi");
		// 打印管理
		quanXianKeys.put("Prn_WorkStation", "daYingGianLi");
		// Putting a key that already exists replaces its value, so RenShiBuMen ends up mapped to
		// "daYingGianLi".
		quanXianKeys.put("RenShiBuMen", "daYingGianLi");
		quanXianKeys.put("Prn_Department", "daYingGianLi");
		//点菜宝管理
		quanXianKeys.put("BaseStation", "dianCaiBaoGuanLiQuanXian");
		quanXianKeys.put("Terminal", "dianCaiBaoGuanLiQuanXian");
		quanXianKeys.put("Prn_Cashbox", "dianCaiBaoGuanLiQuanXian");
		quanXianKeys.put("Prn_PhoneBox", "dianCaiBaoGuanLiQuanXian");
		quanXianKeys.put("Prn_ClientScreen", "dianCaiBaoGuanLiQuanXian");
		quanXianKeys.put("Prn_SmsCat", "dianCaiBaoGuanLiQuanXian");
		
		// 会员管理
		quanXianKeys.put("Crm_member_type", "huiYuanZiLiao");
		quanXianKeys.put("Crm_member", "huiYuanZiLiao");
		
		// 短信模块
		quanXianKeys.put("Crm_MsgTemplateType", "duanXinMK");
		quanXianKeys.put("Crm_MsgTemplate", "duanXinMK");
		
		// 礼品管理
		quanXianKeys.put("Crm_GiftType", "liPingGuanLi");
		quanXianKeys.put("Crm_Gift", "liPingGuanLi");
		quanXianKeys.put("Crm_GiftExchangeMode", "liPingGuanLi");
		
		// 会员财务
		quanXianKeys.put("Crm_SaveRule", "huiYuanCaiWu");
		
	}
}
