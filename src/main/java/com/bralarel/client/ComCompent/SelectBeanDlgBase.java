/*
 * A modal Swing dialog that lists the instances of one metadata-described object type in a table
 * and lets the user pick rows, quick-filter them, add a new one, or narrow them through a tree of
 * parent beans. Callers inject the Obj, IWD, message source and session factory through setters
 * and then call init. init builds the button strip, the table and, when the type has many-to-one
 * relations, a tree beside it. The quick-seek field, the tree selection and init itself all pass a
 * filter string to refreshTable, which reloads the BeanDataModel. Commit hands the selected beans
 * to the registered SelectResultReceiver, and bean properties are read and written through SpEL
 * template expressions built from attribute names.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

@SuppressWarnings("serial")
public class SelectBeanDlgBase extends JDialog {

	/**
	 * Tree node whose depth indexes into the current relation path in relatedObjs. The root (level
	 * 0) has no instance, and a node at level n holds a bean of the type reached by the n-th
	 * attribute of the path.
	 */
	class BeanNode extends DefaultMutableTreeNode {
		/**
		 * Bean shown by this node; stays null for the root.
		 */
		Object instance;

		String getBeanName() {
			if(getLevel() == 0)
				return null;
			// A level-1 node reads path element 0; for example, path ["parent"] at level 1 yields
			// the related object name of attribute "parent".
			String attrName = relatedObjs.get(curRelatedObj).get(getLevel() - 1);
			return obj.getAttrByName(attrName).getRelatedObjName();
		}

		String getSubBeanName() {
			Vector<String> parentPath = relatedObjs.get(curRelatedObj);
			// At the deepest level of the path there is no further relation, so null marks the
			// node's type as the leaf type.
			if(parentPath.size() > getLevel()) {
				String attrName = parentPath.get(getLevel());
				return obj.getAttrByName(attrName).getRelatedObjName();
			} else {
				return null;
			}
		}

		Object getDspName() {
			logger.trace("enter");
			Vector<String> parentPath = relatedObjs.get(curRelatedObj);
			// The root label joins the display names of every path attribute, each followed by a
			// space.
			if(null == instance) {
				String rootNodeName = "";
				for(String parentBeanName : parentPath) {
					rootNodeName += obj.getAttrByName(parentBeanName).getDspName();
					rootNodeName += " ";
				}
				return rootNodeName;
			} else {
				// Non-root nodes call getDspName() on their bean through a SpEL template, so the
				// bean class must expose that method.
				Expression exp = parser.parseExpression(
						String.format("#{getDspName()}"),
						new TemplateParserContext());
				return exp.getValue(instance);
			}
		}

		/**
		 * Sets the label, then loads the children. The root loads all beans of the first related
		 * type through SpringContextAdapter with a null filter, and deeper nodes read them from
		 * their own bean through a get<Name>s() accessor. A node with no sub bean name returns
		 * early, which ends the recursion.
		 */
		void reflash() {
			logger.trace("enter");
			setUserObject(getDspName());
			List subInstances = null;
			if(getBeanName() == null) {
				subInstances = SpringContextAdapter.getInstance().loadBeans(getSubBeanName(), null);
			} else {
				if(getSubBeanName() == null) {
					return;
				}
				Expression exp = parser.parseExpression(
						String.format("#{get%ss()}", getSubBeanName()),
						new TemplateParserContext());
				subInstances = exp.getValue(instance, List.class);
			}

			for(Object subInstance : subInstances) {
				BeanNode subNode = new BeanNode();
				subNode.instance = subInstance;
				// The child is added before its own reflash so that getLevel reports its real
				// depth when it resolves bean names.
				add(subNode);
				subNode.reflash();
			}
		}

		/**
		 * Last attribute name of the current relation path; used as the property name in tree
		 * filters and in the parent setter of ActionForAdd.
		 */
		String getLeafBeanName() {
			Vector<String> parentPath = relatedObjs.get(curRelatedObj);
			return parentPath.lastElement();
		}

		/**
		 * Gathers the ids of beans at the deepest path level under this node. A node at that level
		 * reads its own id through the getter of its type's id attribute, and any other node
		 * recurses into its children. With a one-element path, the root therefore collects the id
		 * of every child.
		 */
		List<Integer> getLeafBeanIds() {
			logger.trace("enter");
			List<Integer> ids = new Vector<Integer>();
			if(getLevel() == relatedObjs.get(curRelatedObj).size()) {
				Expression exp = parser.parseExpression(
						String.format("#{get%s()}", iwd.getObjByName(getBeanName()).getIdAttr().getName()),
						new TemplateParserContext());
				ids.add(exp.getValue(instance, Integer.class));
			} else {
				for (int i = 0; i < this.getChildCount(); i++) {
					BeanNode childNode = (BeanNode)this.getChildAt(i);
					ids.addAll(childNode.getLeafBeanIds());
				}
			}
			return ids;
		}

	}
	
	/**
	 * obj, iwd and the message source must be set before this call, because the title, buttons and
	 * table read them. pack runs before any content is added, with the preferred size fixed at
	 * three quarters of the usable screen.
	 */
	public void init() {
		logger.trace("enter");
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(this.getMessage("SELECT") + this.obj.getDspName());
		Dimension screenSize = CommonFunc.getScreenMaxValidSize();
		this.setPreferredSize(new Dimension(screenSize.width / 4 * 3,
			screenSize.height / 4 * 3));
		this.setResizable(false);
		this.pack();
		this.setLocationRelativeTo(null);
		this.setModal(true);
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(this.createTopBtnPanel(), BorderLayout.NORTH);
		this.getContentPane().add(this.createCenterPanel(), BorderLayout.CENTER);
		// Loads the rows with an empty filter once every panel exists.
		reflash();
	}

	/**
	 * An empty filter leaves only the conditions refreshTable itself adds.
	 */
	public void reflash() {
		this.refreshTable("");
	}
	
	/**
	 * Takes ListSelectionModel constants; works only after init, since the table is created there.
	 */
	public void setSelectionMode(int selectionMode) {
		table.getSelectionModel().setSelectionMode(selectionMode);
	}
		
	public void setObj(Obj obj) {
		this.obj = obj;
	}

	public Obj getObj() {
		return obj;
	}
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public void setIwd(IWD iwd) {
		this.iwd = iwd;
	}

	public IWD getIwd() {
		return iwd;
	}

	public String getMessage(String key) {
		return getMessageSource().getMessage(key);
	}

	public void setMessageSource(SpringMessageSourceSupport messageSource) {
		this.messageSource = messageSource;
	}

	public SpringMessageSourceSupport getMessageSource() {
		return messageSource;
	}
	
	private JPanel createTopBtnPanel() {
		logger.trace("enter");
		JPanel topBtnPanel = new JPanel();
		topBtnPanel.setLayout(new BoxLayout(topBtnPanel, BoxLayout.LINE_AXIS));
		topBtnPanel.setBorder(BorderFactory.createEtchedBorder());
		// F7 commits, F1 adds and Escape quits; the keys work anywhere in the focused window.
		btnForCommit = createBtn(new ActionForCommit(), KeyEvent.VK_F7);
		topBtnPanel.add(btnForCommit);
		btnForAdd = createBtn(new ActionForAdd(), KeyEvent.VK_F1);
		topBtnPanel.add(btnForAdd);
		
		JPanel p = new JPanel();
		p.setLayout(new GridLayout(2, 1));
		final Dimension labelSize = new Dimension(300, 50);
		fixSize(p, labelSize);
		topBtnPanel.add(p);
		
		JLabel l = new JLabel(getMessage("QuickSeek"));
		l.setForeground(Color.blue);
		p.add(l);
		p.add(Box.createVerticalGlue());
		
		JTextField ft = new TextFieldEx();
		ft.getDocument().addDocumentListener(new DocumentListener() {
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
			
			// Every edit rebuilds the filter from the whole current text, so the table always
			// matches what the field shows.
			private void reflashTable(DocumentEvent e) {
				Document document = e.getDocument();
				String str = null;
				try {
					str = document.getText(0, document.getLength());
				} catch (BadLocationException e1) {
					e1.printStackTrace();
					return;
				}
				// quote the search text so it stays inside the string literals
				str = str.replace("'", "''");
				// Matches the text anywhere in the logic id attribute or the naming attribute. For
				// attributes code and name, typing ab gives "code like '%ab%' or name like
				// '%ab%'", with %% producing a literal %.
				String filtrateHql = String.format("%s like '%%%s%%' or %s like '%%%s%%'",
					obj.getLogicIdAttr().getName(), str, obj.getNamingAttr().getName(), str);
				// The "Goods" type also matches the text against HphoneticCode.
				if(obj.getName().equals("Goods")) {
					filtrateHql += String.format(" OR HphoneticCode like '%%%s%%' ", str);
				}
				refreshTable(filtrateHql);
			}
		});
		p.add(ft);
		topBtnPanel.add(Box.createGlue());
		topBtnPanel.add(createBtn(new ActionForQuit(), KeyEvent.VK_ESCAPE));
		return topBtnPanel;
	}

	private JButton createBtn(AbstractAction action, int key) {
		logger.trace("enter");
		JButton btn = new JButton(action);
		addHotKeyForBtn(btn, key);
		final Dimension btnSize = new Dimension(75, 50);
		fixSize(btn, btnSize);
		return btn;
	}

	private void fixSize(JComponent component, Dimension size) {
		component.setPreferredSize(size);
		component.setMaximumSize(size);
		component.setMinimumSize(size);
		component.setSize(size);
	}
	
	private JPanel createCenterPanel() {
		logger.trace("enter");
		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.setBorder(BorderFactory.createEtchedBorder());
		// The table panel is built before the parent panel because selecting the tree root inside
		// createParentPanel immediately refreshes tableModel and toggles btnForAdd.
		JPanel tablePanel = createTablePanel();
		JPanel parentPanel = createParentPanel();
		// With no related type the table fills the center; otherwise the tree sits left of the
		// table in a horizontal split pane.
		if (null == parentPanel) {
			centerPanel.add(createTablePanel());
		} else {
			JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
					parentPanel, tablePanel);
			splitPane.setContinuousLayout(true);
			centerPanel.add(splitPane);
		}
		return centerPanel;
	}
	
	private JPanel createParentPanel() {
		logger.trace("enter");
		// relatedObjs is filled here, so it is empty until createCenterPanel runs; a null return
		// means obj has no many-to-one relation.
		setRelateObj();
		if (curRelatedObj == -1)
			return null;
		JPanel parentPanel = new JPanel(new BorderLayout());
		// Width 200 is preferred; the height of 0 is left to the layout.
		parentPanel.setPreferredSize(new Dimension(200, 0));
		parentPanel.setBorder(BorderFactory.createEtchedBorder());
		reflashTreePanel();
		parentPanel.add(treePanel, BorderLayout.CENTER);
		JPanel comboBoxPanel = new JPanel(new BorderLayout());
		comboBoxPanel.setBorder(BorderFactory.createEtchedBorder());
		JComboBox comboBox = new JComboBox();
		// One entry per relation path, shown by the display name of the path's last attribute.
		for (Vector<String> v : relatedObjs)
			comboBox.addItem(obj.getAttrByName(v.lastElement()).getDspName());
		comboBoxPanel.add(comboBox, BorderLayout.CENTER);
		return parentPanel;
	}

	/**
	 * Rebuilds the whole tree from a new root each call and swaps it into treePanel, which keeps
	 * its identity, so the panel already placed in the split pane shows the new tree. Does nothing
	 * while no path is current.
	 */
	protected void reflashTreePanel() {
		logger.trace("enter");
		if (-1 == curRelatedObj)
			return;
		BeanNode rootNode = new BeanNode();
		rootNode.reflash();
		parentTree = new JTree(rootNode);
		parentTree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				BeanNode node = (BeanNode) parentTree.getLastSelectedPathComponent();
				if(node == null) {
					return;
				}
				String strTemp = "";
				// Ids are joined with ", "; for example, ids [3, 7] give "3, 7".
				List<Integer> ids = node.getLeafBeanIds();
				for (int i = 0; i < ids.size(); ++i) {
					Integer id = ids.get(i);
					if (0 == i)
						strTemp = String.format("%d", id);
					else
						strTemp = String.format("%s, %d", strTemp, id);
				}
				// With no ids, Integer.MIN_VALUE keeps the in-list non-empty so the filter stays
				// well-formed.
				if(strTemp.equals("")) {
					strTemp = String.valueOf(Integer.MIN_VALUE);
				}

				// For a path ending in "parent" and ids 3 and 7 this gives "parent in (3, 7)".
				String filtrateHql = String.format("%s in (%s)", node.getLeafBeanName(), strTemp);
				refreshTable(filtrateHql);

				// Adding is enabled only when the selected node is at the deepest level, so it
				// holds a concrete parent bean that a new row can be attached to.
				if(parentTree != null) {
					BeanNode nodeT = (BeanNode) (parentTree.getLastSelectedPathComponent());
					if(nodeT.getSubBeanName() == null) {
						btnForAdd.setEnabled(true);
					} else {
						btnForAdd.setEnabled(false);
					}
				}

			}
		});
		// Selecting the root right away fires the listener above, so the table is filtered to the
		// ids under every parent.
		parentTree.setSelectionPath(new TreePath(rootNode));
		treePanel.removeAll();
		treePanel.setLayout(new BorderLayout());
		treePanel.add(new JScrollPane(parentTree));
		treePanel.updateUI();
	}

	/**
	 * For "Goods", a non-empty filter is wrapped in parentheses and followed by two conditions
	 * that keep only rows whose YinCan and TingYong are null or 0; "a" becomes "(a)AND
	 * ISNULL(...". An empty filter gets just the two conditions.
	 */
	protected void refreshTable(String filtrateHql) {
		if(obj.getName().equals("Goods")) {
			if(filtrateHql != null && !filtrateHql.equals("")) {
				filtrateHql = "(" + filtrateHql + ")";
				filtrateHql += "AND ";
			}
			filtrateHql += "ISNULL([Goods].YinCan,0) = 0\n";
			filtrateHql += "AND ISNULL(TingYong,0) = 0\n";
		}
		tableModel.setFiltrateHql(filtrateHql);
		tableModel.reflash();
	}

	private JPanel createTablePanel() {
		logger.trace("enter");
		JPanel tablePanel = new JPanel(new BorderLayout());
		tableModel = new BeanDataModel();
		tableModel.setIwd(this.getIwd());
		tableModel.setMessageSource(this.getMessageSource());
		tableModel.setObj(this.getObj());
		tableModel.setOwner(this);
		tableModel.setShowOtherShopBean(this.showOtherShopBean);

		// Visible attributes become columns, except relation attributes of the both-way
		// one-to-many or many-to-many kind.
		Vector<Attr> attrs = this.obj.getAllAttrs();
		for (int i = 0; i < attrs.size(); ++i) {
			Attr attr = attrs.get(i);
			if (attr.getVisible() && !(attr.getType() == Attr.AttrType.relatedObj && 
					(attr.getRelationType() == Attr.RelationType.BothWayN_N || attr.getRelationType() == Attr.RelationType.BothWay1_N))) {
				tableModel.getAttrs().add(attr);
			}
		}
		table = new CommonTable(tableModel);
		
		// A double-click commits by clicking the commit button, deferred to a later turn of the
		// event thread.
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							btnForCommit.doClick();
						}
					});
				}
			}
		});
		table.setColumnSelectionAllowed(false);
		table.getTableHeader().setReorderingAllowed(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();

		// Column i is paired with attribute i of the model's list; its width is the header text
		// width plus intercell spacing plus the attribute's getDspLen().
		for (int columnindex = 0; columnindex < table.getColumnCount(); ++columnindex) {
			Attr attr = tableModel.getAttrs().get(columnindex);

			Component c = renderer.getTableCellRendererComponent(table, table.getColumnName(columnindex),
					false, false, 0, columnindex);
			Dimension dim = c.getPreferredSize();
			TableColumn tc = table.getColumn(table.getColumnName(columnindex));
			tc.setPreferredWidth(dim.width + table.getIntercellSpacing().width
					+ attr.getDspLen());
		}
		tablePanel.add(new JScrollPane(table));
		return tablePanel;
	}

	/**
	 * Each BothWayN_1 relation attribute becomes a one-element path, and the first path becomes
	 * current. It appends to relatedObjs without clearing it.
	 */
	protected void setRelateObj() {
		logger.trace("enter");

		for (Attr attr : obj.getRelatedObjAttr()) {
			if (attr.getRelationType() == Attr.RelationType.BothWayN_1) {
				Vector<String> v = new Vector<String>();
				v.add(attr.getName());
				relatedObjs.add(v);
			}
		}

		if (relatedObjs.size() != 0)
			curRelatedObj = 0;
	}

	/**
	 * The no-modifier keystroke maps to the button text as the action key, and the button's action
	 * is stored under that same text.
	 */
	private void addHotKeyForBtn(AbstractButton btn, int key) {
		logger.trace("enter");
		InputMap imap = btn.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap amap = btn.getActionMap();
		imap.put(KeyStroke.getKeyStroke(key, 0), btn.getText());
		amap.put(btn.getText(), btn.getAction());
	}

	/**
	 * Opens the type's add dialog, prefilled from the selection, the last row and the selected
	 * tree node.
	 */
	class ActionForAdd extends AbstractAction {

		public ActionForAdd() {
			super(getMessage("ADD"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					logger.trace("enter");
					AddBeanBaseDlg dlg = AddBeanBaseDlg.getDlgByBeanName(obj.getName(), SelectBeanDlgBase.this);
					dlg.setIwd(getIwd());
					dlg.setObj(obj);
					dlg.setMessageSource(getMessageSource());
					dlg.setSessionFactory(getSessionFactory());
					dlg.setSelDlg(SelectBeanDlgBase.this);
					dlg.init();
					Object initBean = null;
					// With rows selected, the first selected row is cloned; otherwise a bean with
					// default values is created.
					int[] selectRows = table.getSelectedRows();
					if(selectRows.length == 0) {
						initBean = dlg.createABeanInstanceWithDefault();						 
					} else {
						initBean = dlg.createABeanInstanceWithClone(tableModel.getBeanInstance(selectRows[0]));
					}
					// When the table has rows, the new bean's logic id comes from
					// dlg.createIncreaseValue applied to the last row's logic id. For logic id
					// attribute Code this evaluates
					// setCode(#dlg.createIncreaseValue(#lastObject.getCode())).
					if(tableModel.getRowCount() != 0) {
						StandardEvaluationContext ctx = new StandardEvaluationContext();
						ctx.setRootObject(initBean);
						ctx.setVariable("lastObject", tableModel.getBeanInstance(tableModel.getRowCount() - 1));
						ctx.setVariable("dlg", dlg);
						Expression exp = parser.parseExpression(
								String.format("#{set%s(#dlg.createIncreaseValue(#lastObject.get%s()))}", obj.getLogicIdAttr().getName(), obj.getLogicIdAttr().getName()),
								new TemplateParserContext());
						exp.getValue(ctx);
					}
					// Links the new bean to the selected node's bean when that node is at the
					// deepest level, and sets the relation to null otherwise; the setter name
					// comes from the last path attribute.
					if(parentTree != null && parentTree.getLastSelectedPathComponent() != null) {
						BeanNode node = (BeanNode) (parentTree.getLastSelectedPathComponent());
						StandardEvaluationContext ctx = new StandardEvaluationContext();
						ctx.setRootObject(initBean);
						if(node.getSubBeanName() == null) {
							ctx.setVariable("parentBeanInstance", node.instance);
						} else {
							ctx.setVariable("parentBeanInstance", null);
						}
						Expression exp = parser.parseExpression(
								String.format("#{set%s(#parentBeanInstance)}", node.getLeafBeanName()),
								new TemplateParserContext());
						exp.getValue(ctx);
					}
					
					dlg.getAttrPanel().setBean(initBean);
					dlg.getAttrPanel().requestFocus();
					dlg.setVisible(true);
				}
			});
		}

	}
	
	/**
	 * Hands the selected beans to the receiver and closes the dialog.
	 */
	class ActionForCommit extends AbstractAction {

		public ActionForCommit() {
			super(getMessage("Commit"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The Runnable runs after the setVisible(false) and dispose() below have returned, and
			// it still reads the table and its model then.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					logger.trace("enter");
					// Without a receiver, commit only closes the dialog.
					if(null != selectResultReceiver) {
						int[] selectedRows = table.getSelectedRows();
						List<Object> selectedBeans = new Vector<Object>();
						for(int i  = 0; i < selectedRows.length; ++i) {
							selectedBeans.add(tableModel.getBeanInstance(Integer.valueOf(selectedRows[i])));
						}
						selectResultReceiver.pushSelectResult(selectedBeans);
					}
				}
			});
			setVisible(false);
			dispose();
		}

	}
	
	class ActionForQuit extends AbstractAction {

		public ActionForQuit() {
			super(getMessage("QUIT"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}
	}
	
	/**
	 * Receives the beans of the selected rows in the order of the selected row indices; the list
	 * is empty when no row was selected.
	 */
	public interface SelectResultReceiver {
		void pushSelectResult(List<Object> seletedBeans);
	}

	public void setSelectResultReceiver(SelectResultReceiver selectResultReceiver) {
		this.selectResultReceiver = selectResultReceiver;
	}

	public SelectResultReceiver getSelectResultReceiver() {
		return selectResultReceiver;
	}
	
	/**
	 * Copied into the table model in createTablePanel, so it must be set before init.
	 */
	public void setShowOtherShopBean(boolean showOtherShopBean) {
		this.showOtherShopBean = showOtherShopBean;
	}

	public boolean isShowOtherShopBean() {
		return showOtherShopBean;
	}

	private boolean showOtherShopBean = false;
	private SelectResultReceiver selectResultReceiver;
	private JTree parentTree;
	private JPanel treePanel = new JPanel();
	/**
	 * Each element is a path of attribute names starting from obj; curRelatedObj indexes the
	 * current path and stays -1 when there is none.
	 */
	private Vector<Vector<String>> relatedObjs = new Vector<Vector<String>>();
	private Integer curRelatedObj = -1;
	private JButton btnForCommit;
	private JButton btnForAdd;
	private JTable table;
	private BeanDataModel tableModel;
	private Obj obj;
	private SessionFactory sessionFactory;
	private IWD iwd;
	private SpringMessageSourceSupport messageSource;
	/**
	 * One parser serves every SpEL expression; TemplateParserContext makes #{ } the expression
	 * delimiters.
	 */
	private ExpressionParser parser = new SpelExpressionParser();
	protected Logger logger = LoggerFactory.getLogger(getClass());

}
