/*
 * Lets the user browse, filter and edit contracts (St_Contract) and their item rows
 * (St_ContractItem), grouped by supplier. reflash loads the suppliers into a tree grouped by
 * supplier type. Picking a node filters the contract list, which also applies the date range and
 * the hide-disabled box. Each finished load chains into loading the selected contract's form, then
 * its item rows, then the control states; every step runs its query in a SwingWorker and updates
 * Swing only in done(). The rows in billData and itemData use fixed array positions that the SQL
 * column order, the table models and the selection code must keep in step. The status field
 * switches between browsing and editing: Add and Modify start editing, while Save (which writes
 * the contract and replaces all its items) and Cancel both reload the list, which returns to
 * browsing.
 */
package com.bralarel.client.jinXiaoCun.DDGL;

import com.bralarel.client.BaoBiaoGuanLi.DateTimeChooser;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ComCompent.SelectBeanDlgBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.Goods;
import com.bralarel.framework.beans.St_Contract;
import com.bralarel.framework.beans.Supplier;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.ref.ImageManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Acts as the SelectResultReceiver of the goods picker opened by AddItem, so the chosen goods come
 * back through pushSelectResult. The fields at the end hold the tables' row data and the
 * browse/edit status shared by the worker callbacks and the actions.
 */
public class ContractMgr extends FunctionItemBase implements SelectBeanDlgBase.SelectResultReceiver
{

	/**
	 * Returns the permission key for opening this function; editing and saving are gated
	 * separately by checkAuth with its own key.
	 */
	@Override
	public String getQXKey()
	{
		return "cangKuGuanLi";
	}

	/**
	 * Sizes the hosting dialog to the largest usable screen area.
	 */
	@Override
	protected Dimension getOwnerDialogSize()
	{
		return CommonFunc.getScreenMaxValidSize();
	}

	/**
	 * Appends each picked goods as an item row with null begin and end dates, so the row shows,
	 * and is saved with, the contract's own dates until edited. A goods whose ID already has a row
	 * in itemIdToIdx is skipped, so picking the same goods twice adds it once.
	 */
	@Override
	public void pushSelectResult(List<Object> selectedBeans)
	{
		for(Object o : selectedBeans)
		{
			Goods goods = (Goods)o;
			if(itemIdToIdx.containsKey(goods.getGoodsID()))
				continue;
			// Positions must match the ItemTableModel columns and the item query: ID, name, begin,
			// end, unit, price.
			Object[] v = {goods.getGoodsID(), goods.getGoodsName(), null, null
				, goods.getJiBenDanWei(), goods.getJiBenJiaGe()};
			itemData.add(v);
			// The new row is last, so its index is size minus one; this keeps itemIdToIdx in step
			// with itemData.
			itemIdToIdx.put(goods.getGoodsID(), itemData.size()-1);
			itemTableModel.fireTableDataChanged();
		}
	}

	/**
	 * Builds the layout only; data arrive later through reflash, which needs the panels and tables
	 * created here.
	 */
	public void init()
	{
		contentPanel.setLayout(new BorderLayout());	
		contentPanel.add(crtWestPanel(), BorderLayout.WEST);
		contentPanel.add(crtCenterPanel(), BorderLayout.CENTER);
	}

	/**
	 * Reloading starts at the supplier tree, whose completion resets the filters and chains into
	 * the contract list, form and items.
	 */
	@Override
	public void reflash()
	{
		reflashGYSPanel();
	}


	/**
	 * Rebuilds the supplier tree from scratch: the query runs off the event thread, and done()
	 * replaces both the tree and its selection listener.
	 */
	private void reflashGYSPanel()
	{
		new SwingWorker<Void, Void>()
		{
			@Override
			protected Void doInBackground() throws Exception
			{
				try
				{
					String sql = "";
					// The group key is the type's ID in parentheses followed by its name; the
					// INNER JOIN leaves out suppliers with no matching type.
					sql += "SELECT '(' + bill.SupplierTypeID + ')' + bill.SupplierTypeName gysTypeName\n";
					sql += "       ,item.SupplierName\n";
					sql += "       ,item.PID itemPid\n";
					sql += "       ,bill.PID billPid\n";
					sql += "       ,item.SupplierID\n";
					sql += "FROM Supplier item\n";
					sql += "INNER JOIN SupplierType bill ON item.GongYinShuangLeiBei = bill.PID\n";
					sql += "ORDER BY item.SupplierID ASC\n";
					List<Object[]> dataTmp = executeSqlRetList(sql);

					// Groups rows by type key. The LinkedHashMap keeps first-seen order, so types
					// appear in the order of their lowest SupplierID: if S001 is type B and S002
					// is type A, B comes first. Each type's PID is taken from the first row of its
					// group.
					for(Object[] v : dataTmp)
					{
						String typeName = (String)v[0];
						List<Object[]> gyss = gysData.get(typeName);
						if(gyss == null)
						{
							gyss = new Vector<Object[]>();
							gysData.put(typeName, gyss);
							gysTypeNameToPid.put(typeName, (Integer)v[3]);
						}
						gyss.add(v);
					}
				}
				catch(Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			// Runs on the event thread, so Swing components are touched only here.
			@Override
			protected void done()
			{		
				//刷新tree
				DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(getMessage("ContractMgr.gyslb"));
				for(String gysType : gysData.keySet())
				{
					GysTypeNode typeNode = new GysTypeNode(gysType, gysTypeNameToPid.get(gysType));
					rootNode.add(typeNode);

					List<Object[]> gyss = gysData.get(gysType);
					for(Object[] v : gyss)
					{
						String gysName = (String)v[1];
						Integer gysPid = (Integer)v[2];
						String gysid = (String)v[4];
						GysNode gysNode = new GysNode(gysid, gysName, gysPid);
						typeNode.add(gysNode);
					}
				}
				// A new JTree replaces the old one on every refresh, so the selection listener is
				// attached to this new instance below.
				gysTree = new JTree(rootNode);		

				gysPanel.removeAll();
				gysPanel.setLayout(new BorderLayout());
				gysPanel.add(gysTree, BorderLayout.CENTER);
				gysPanel.updateUI();
				gysTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener()
						{
							@Override
							public void valueChanged(TreeSelectionEvent e)
							{
								Object o = gysTree.getLastSelectedPathComponent();
								if(o instanceof GysNode)
								{
									GysNode node = (GysNode)o;
									curGysPid = node.pid;
									curGysTypePid = null;
								}
								else if(o instanceof GysTypeNode)
								{
									GysTypeNode node = (GysTypeNode)o;
									curGysPid = null;
									curGysTypePid = node.pid;
								}
								else
								{
									curGysPid = null;
									curGysTypePid = null;
								}
								reflashBillPanel(null);
							}
						});

				//不按供应商过滤，显示全部合同
				curGysPid = null;
				curGysTypePid = null;
				reflashBillPanel(null);
			}

			// These are fields of this worker, not of the class, so each refresh groups into fresh
			// maps that doInBackground fills and done() reads.
			Map<String, List<Object[]>> gysData = new LinkedHashMap<String, List<Object[]>>();
			Map<String, Integer> gysTypeNameToPid = new LinkedHashMap<String, Integer>();
		}.execute();
	}

	/**
	 * Loads the contract list for the current filters. When billPid is given, that contract is
	 * reselected afterwards; otherwise the first row is selected.
	 */
	private void reflashBillPanel(final Integer billPid)
	{
		// Filter values are copied on the event thread before the worker starts, so doInBackground
		// never reads Swing components.
		final Integer gysPid = curGysPid;
		final Integer gysTypePid = curGysTypePid;
		final Boolean notShowErr = cbxNotShowErr.isSelected();
		final String strBegin = sdfDate.format(paraKaiShiShiJian.getValue());
		final String strEnd = sdfDate.format(paraJieShuShiJian.getValue());
		new SwingWorker<Void, Void>()
		{
			@Override
			protected Void doInBackground() throws Exception
			{
				try
				{
					String sql = "";
					sql += "SELECT s.SupplierName\n";
					sql += "       ,c.[ID]\n";
					sql += "       ,CONVERT(varchar(100), c.BeginDate, 23) qsrq\n";
					sql += "       ,CONVERT(varchar(100), c.EndDate, 23) jsrq\n";
					sql += "       ,c.Disable\n";
					sql += "       ,c.PID\n";
					sql += "FROM St_Contract c\n";
					sql += "INNER JOIN Supplier s ON c.GongYinShuang = s.PID\n";
					sql += "INNER JOIN SupplierType st ON s.GongYinShuangLeiBei = st.PID\n";
					// Keeps only contracts lying wholly inside the chosen range, compared by
					// calendar day: BeginDate on or after the start day and EndDate on or before
					// the end day.
					sql += String.format("WHERE DATEDIFF(DAY, '%s', c.BeginDate) >= 0\n", strBegin);
					sql += String.format("      AND DATEDIFF(DAY,c.EndDate,'%s') >= 0\n", strEnd);
					if(notShowErr)
						sql += "      AND c.Disable = 0\n";
					// A supplier filter takes precedence over a type filter; with neither, the
					// contracts of all suppliers are listed.
					if(gysPid != null)
						sql += String.format("      AND s.PID = %d\n", gysPid);
					else if(gysTypePid != null)
						sql += String.format("      AND st.PID = %d\n", gysTypePid);
					// The column order fixes the billData row layout: supplier name, ID, begin,
					// end, Disable flag, PID.
					sql += "ORDER BY c.[ID] DESC\n";
					dataTmp = executeSqlRetList(sql);
				}
				catch(Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done()
			{
				billData = dataTmp;
				billTableModel.fireTableDataChanged();

				// Reaching done() returns the screen to browsing, which is how Save and Cancel
				// leave edit mode.
				status = Status.NORMAL;

				if(billPid != null)
				{
					// Searches by PID (position 5), so a just-saved contract stays selected even
					// if its row position changed.
					for(int i = 0;i < billData.size();i++)
					{
						Object[] v = billData.get(i);
						Integer pid = (Integer)v[5];
						if(billPid.intValue() == pid.intValue())
						{
							billTable.setRowSelectionInterval(i, i);
							billTable.scrollRectToVisible(billTable.getCellRect(i, 0, true));
							break;
						}
					}
				}
				else
					billTable.getSelectionModel().setSelectionInterval(0, 0);
				// Chains into loading the selected contract's form, which in turn loads its item
				// rows and applies the status to the controls.
				reflashBillAttrPanel();
			}

			List<Object[]> dataTmp;
		}.execute();
	}

	/**
	 * Loads the selected contract bean and fills the form, clearing it when nothing is selected;
	 * the item rows are reloaded either way.
	 */
	private void reflashBillAttrPanel()
	{
		final Integer billPid = getCurBillPid();
		new SwingWorker<Void, Void>()
		{
			@Override
			protected Void doInBackground() throws Exception
			{
				try
				{
					// Returning early leaves contract null, which done() treats as no selection.
					if(billPid == null)
						return null;
					String whereSql = String.format("WHERE PID = %d\n", billPid);
					contract = (St_Contract)loadBean("St_Contract", whereSql);
				}
				catch(Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done()
			{

				if(contract != null)
				{
					paraID.setValue(contract.getID());
					paraGongYinShuang.setValue(contract.getGongYinShuang());
					paraBeginDate.setValue(contract.getBeginDate());
					paraEndDate.setValue(contract.getEndDate());
					paraDisable.setValue(contract.getDisable());
				}
				else
				{
					paraID.setValue(null);
					paraGongYinShuang.setValue(null);
					paraBeginDate.setValue(null);
					paraEndDate.setValue(null);
					paraDisable.setValue(null);
				}
				reflashBillItemPanel();
			}
			private St_Contract contract;
		}.execute();
	}

	/**
	 * Returns the PID of the selected contract row. Returns null when nothing is selected or when
	 * the selection points past the current billData, which a reload can replace.
	 */
	private Integer getCurBillPid()
	{
		Integer billPidTmp = null;
		int idx = billTable.getSelectedRow();
		if(idx != -1 && idx < billData.size())
			billPidTmp = (Integer)billData.get(idx)[5];
		return billPidTmp;
	}

	/**
	 * Loads the item rows of the selected contract, rebuilds the ID index, then applies the status
	 * to the controls.
	 */
	private void reflashBillItemPanel()
	{
		final Integer billPid = getCurBillPid();
		new SwingWorker<Void, Void>()
		{
			@Override
			protected Void doInBackground() throws Exception
			{
				try
				{
					// With no contract selected, itemDateTmp stays its initial empty list, so the
					// table is emptied.
					if(billPid == null)
						return null;
					String sql = "";
					// The column order fixes the itemData row layout. Dates come back as
					// yyyy-mm-dd text, and null dates stay null so those items keep following the
					// contract.
					sql += "SELECT item.[ID]\n";
					sql += "       ,item.[Name]\n";
					sql += "       ,CONVERT(varchar(100), item.BeginDate, 23) beginD\n";
					sql += "       ,CONVERT(varchar(100), item.EndDate, 23) endD\n";
					sql += "       ,item.DanWei\n";
					sql += "       ,item.JiaGe\n";
					sql += "FROM St_ContractItem item\n";
					sql += "INNER JOIN St_Contract bill ON item.Contract = bill.PID\n";
					sql += String.format("WHERE bill.PID = %d\n", billPid);
					itemDateTmp = executeSqlRetList(sql);
				}
				catch(Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done()
			{
				itemData = itemDateTmp;
				// The index is rebuilt from scratch so each item ID maps to its row in the new
				// list.
				itemIdToIdx.clear();
				for(int i = 0;i < itemData.size();i++)
				{
					String id = (String)itemData.get(i)[0];
					itemIdToIdx.put(id, i);
				}
				itemTableModel.fireTableDataChanged();
				// Runs last in the reload chain, so the control states follow the status set in
				// reflashBillPanel.
				setComponetStatus();
			}
			List<Object[]> itemDateTmp = new Vector<Object[]>();
		}.execute();
	}

	/**
	 * A left column of fixed width 450 holding the supplier panel and the contract list panel.
	 */
	private JPanel crtWestPanel()
	{
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		fixSize(panel, new Dimension(450, 0));
		GridBagLayoutEx gx = new GridBagLayoutEx(5, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(crtSupplier(), 0, 0, 0, 2);
		gx.addComponent(crtBillPanel(), 0, 2, 0, 3);
		gx.doLayout(panel);
		return panel;
	}

	private JTree gysTree;
	private JPanel gysPanel;
	/**
	 * Returns an empty panel, which reflashGYSPanel's done() later fills with the tree.
	 */
	private JPanel crtSupplier()
	{
		gysPanel = new JPanel();
		gysPanel.setBorder(BorderFactory.createEtchedBorder());
		return gysPanel;
	}
	/**
	 * The current supplier and supplier-type filters; the tree listener sets at most one of them
	 * non-null.
	 */
	private Integer curGysPid;
	private Integer curGysTypePid;

	/**
	 * Only five column names are registered, so the table shows billData positions 0 to 4 and the
	 * PID at position 5 stays hidden.
	 */
	private JPanel crtBillPanel()
	{
		billColNames.add(getMessage("ContractMgr.col.gys"));
		billColNames.add(getMessage("ContractMgr.col.htbh"));
		billColNames.add(getMessage("ContractMgr.col.qsrq"));
		billColNames.add(getMessage("ContractMgr.col.jsrq"));
		billColNames.add(getMessage("ContractMgr.col.zf"));
		billTableModel = new BillTableModel();
		billTable = new CommonTable(billTableModel);
		billTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Waits for the selection to settle, then reloads the form and items of the new row.
		billTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
				{
					@Override
					public void valueChanged(ListSelectionEvent e)
					{
						if(e.getValueIsAdjusting())
							return;
						reflashBillAttrPanel();
					}
				});
		int colWidth = 80;
		billTable.setColWidth(1, colWidth);
		billTable.setColWidth(2, colWidth);
		billTable.setColWidth(3, colWidth);
		billTable.setColWidth(4, 40);

		// Must run before the toolbar is built, because it creates the refresh button and the
		// date-range controls used below.
		createComPara();
		cbxNotShowErr = new JCheckBox(getMessage("ContractMgr.notShowErr"));
		// Checked by default, so disabled contracts stay hidden unless the user clears the box;
		// toggling it reloads the list.
		cbxNotShowErr.setSelected(true);
		cbxNotShowErr.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						reflashBillPanel(null);
					}
				});

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(cbxNotShowErr);
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.addLn(paraJieShuShiJian.getComponent());

		JPanel northPanel = new JPanel();
		pb.doLayout(northPanel);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(northPanel, BorderLayout.NORTH);
		panel.add(new JScrollPane(billTable), BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
	}

	/**
	 * The right side: action buttons on top, then the contract form and its item table.
	 */
	private JPanel crtCenterPanel()
	{
		JPanel pTmp = new JPanel(new BorderLayout());
		pTmp.add(crtBillAttrPanel(), BorderLayout.NORTH);
		pTmp.add(crtItemPanel(), BorderLayout.CENTER);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(crtBtnPanel(), BorderLayout.NORTH);
		panel.add(pTmp, BorderLayout.CENTER);
		return panel;
	}

	private JButton btnAdd;
	private JButton btnMod;
	private JButton btnRmv;
	private JButton btnSave;
	private JButton btnCancel;
	/**
	 * Each button is driven by its action class, which supplies the label and the handler.
	 */
	private JPanel crtBtnPanel()
	{
		btnAdd = new JButton(new AddBill());
		btnMod = new JButton(new ModBill());
		btnRmv = new JButton(new RmvBill());
		btnSave = new JButton(new SaveBill());
		btnCancel = new JButton(new CancelBill());

		Dimension size = new Dimension(100, 30);
		fixSize(btnAdd, size);
		fixSize(btnMod, size);
		fixSize(btnRmv, size);
		fixSize(btnSave, size);
		fixSize(btnCancel, size);

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 3, 3, 3));
		pb.add(btnAdd);
		pb.add(btnMod);
		pb.add(btnRmv);
		pb.add(btnSave);
		pb.add(btnCancel);
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		pb.doLayout(panel);
		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
	}
	private ParaForInputBase paraID;
	private ParaForInputBase paraGongYinShuang;
	private ParaForInputBase paraBeginDate;
	private ParaForInputBase paraEndDate;
	private ParaForInputBase paraDisable;
	/**
	 * Builds the contract form from the St_Contract attribute definitions, so each input takes its
	 * label and editor from its attribute.
	 */
	private JPanel crtBillAttrPanel()
	{
		JLabel title = new JLabel(getMessage("ContractMgr.title"));
		title.setFont(new Font(CommonFunc.getComFontName(), Font.PLAIN, 30));
		title.setHorizontalAlignment(JLabel.CENTER);
		title.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

		Obj obj = IWD.getInstance().getObjByName("St_Contract");			
		paraID = createParaForInput(obj.getAttrByName("ID"));
		paraGongYinShuang = createParaForInput(obj.getAttrByName("GongYinShuang"));
		paraBeginDate = createParaForInput(obj.getAttrByName("BeginDate"));
		paraEndDate = createParaForInput(obj.getAttrByName("EndDate"));
		paraDisable = createParaForInput(obj.getAttrByName("Disable"));

		// Editing either date repaints the item table, because item cells with null dates show the
		// form's current dates.
		DocumentListener docListener = new DocumentListener()
		{
			@Override
			public void removeUpdate(DocumentEvent e)
			{
				itemTableModel.fireTableDataChanged();
			}

			@Override
			public void insertUpdate(DocumentEvent e)
			{
				itemTableModel.fireTableDataChanged();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
				itemTableModel.fireTableDataChanged();
			}
		};
		// These casts assume the date inputs are JTextFields.
		JTextField tf = (JTextField)paraBeginDate.getComponent();
		tf.getDocument().addDocumentListener(docListener);
		tf = (JTextField)paraEndDate.getComponent();
		tf.getDocument().addDocumentListener(docListener);

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		pb.addHorizontalGlue();
		pb.add(paraID.getContentPanel());
		pb.add(paraGongYinShuang.getContentPanel());
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.addBlank();
		pb.add(paraBeginDate.getContentPanel());
		pb.addLn(paraEndDate.getContentPanel());
		pb.addBlank();
		pb.add(paraDisable.getContentPanel());

		JPanel pTmp = new JPanel();
		pb.doLayout(pTmp);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.add(title, BorderLayout.NORTH);
		panel.add(pTmp, BorderLayout.CENTER);
		return panel;
	}

	private JButton btnAddItem;
	private JButton btnRmvItem;
	private JButton btnCleanItem;
	/**
	 * Builds the item table, whose date columns edit through a text field taken from a
	 * St_ContractItem BeginDate input.
	 */
	private JPanel crtItemPanel()
	{
		obj = IWD.getInstance().getObjByName("St_ContractItem");	
		ParaForInputBase pTmp = createParaForInput(obj.getAttrByName("BeginDate"));
		final JTextField tf = (JTextField)pTmp.getComponent();

		itemColNames.add(obj.getAttrByName("ID").getDspName());
		itemColNames.add(obj.getAttrByName("Name").getDspName());
		itemColNames.add(obj.getAttrByName("BeginDate").getDspName());		
		itemColNames.add(obj.getAttrByName("EndDate").getDspName());
		itemColNames.add(obj.getAttrByName("DanWei").getDspName());
		itemColNames.add(obj.getAttrByName("JiaGe").getDspName());		
		itemTableModel = new ItemTableModel();
		itemTable = new CommonTable(itemTableModel)
		{
			@Override
			public TableCellRenderer getCellRenderer(int row, int column)
			{
				TableCellRenderer superRender = super.getCellRenderer(row, column);
				if(!(superRender instanceof DefaultTableCellRenderer))
					return superRender;
				DefaultTableCellRenderer defRender = (DefaultTableCellRenderer)superRender;
				if(isCellEditable(row, column))
					defRender.setBackground(Color.WHITE);
				else
					defRender.setBackground(Color.LIGHT_GRAY);
				return defRender;
			}

			@Override
			public TableCellEditor getCellEditor(int row, int column)   
			{  
				// Columns 2 and 3 are the begin and end dates; every call wraps the same text
				// field, so only one date cell can edit at a time.
				if(column == 2 || column == 3)
				{
					return new DefaultCellEditor(tf);
				}
				else
				{
					return super.getCellEditor(row, column);
				}
			}  

			@Override
			public void changeSelection(int rowIndex, int columnIndex,
					boolean toggle, boolean extend)
			{
				super.changeSelection(rowIndex, columnIndex, toggle, extend);
				editCellAt(rowIndex, columnIndex, null);
			}
		};
		itemTable.setColWidth(0, 80);
		itemTable.setColWidth(2, 80);
		itemTable.setColWidth(3, 80);
		itemTable.setColWidth(4, 60);
		itemTable.setColWidth(5, 100);
		itemTable.setTableForwarOrder();

		// Add opens the goods picker, Remove drops the selected rows, and Clean empties the list
		// after confirmation.
		btnAddItem = new JButton(new AddItem());
		btnRmvItem = new JButton(new RmvItem());
		btnCleanItem = new JButton(new CleanItem());
		Dimension size = new Dimension(100, 30);
		fixSize(btnAddItem, size);
		fixSize(btnRmvItem, size);
		fixSize(btnCleanItem, size);

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 3, 3, 3));
		pb.addHorizontalGlue();
		pb.add(btnAddItem);
		pb.add(btnRmvItem);
		pb.add(btnCleanItem);

		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(btnPanel);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.add(new JScrollPane(itemTable), BorderLayout.CENTER);
		panel.add(btnPanel, BorderLayout.SOUTH);
		return panel;
	}

	protected JLabel labShiJianDuan;
	protected JComboBox cbShiJianDuan;
	protected ParaForInputBase paraKaiShiShiJian;
	protected ParaForInputBase paraJieShuShiJian;
	/**
	 * Takes the period label, the preset combo and the start/end inputs from one DateTimeChooser;
	 * reflashBillPanel reads the start and end values.
	 */
	protected void initShiJiaComp()
	{
		DateTimeChooser dateTime = new DateTimeChooser();
		labShiJianDuan = dateTime.getLabShiJianDuan();
		cbShiJianDuan = dateTime.getCbShiJianDuan();
		paraKaiShiShiJian = dateTime.getParaKaiShiShiJian();
		paraJieShuShiJian = dateTime.getParaJieShuShiJian();
	}

	/**
	 * NORMAL is browsing. FOR_ADD and FOR_MOD mean editing a new or an existing contract, and
	 * SaveBill uses them to choose between insert and update.
	 */
	private enum Status {NORMAL, FOR_ADD, FOR_MOD};
	protected JButton btnShaXin;
	private JCheckBox cbxNotShowErr;
	/**
	 * Creates the refresh button and the date controls; initShiJiaComp must run before a preset is
	 * selected on its combo.
	 */
	private void createComPara()
	{
		btnShaXin = new JButton(new ReflashBill());
		fixSize(btnShaXin, new Dimension(50, 30));
		btnShaXin.setIcon(ImageManager.getImgIcon("Icon/16-16/refresh.png"));
		PopDlgBase.fixSize(btnShaXin, ParaForInputBase.fixSizeForLable);
		initShiJiaComp();
		cbShiJianDuan.setSelectedIndex(2);
	}
	/**
	 * Applies the status to the controls. Browsing enables navigation and Add/Modify/Remove and
	 * locks the form and items. Both edit states lock navigation and enable the form, the item
	 * buttons and Save/Cancel. The ID input stays disabled in every state. gysTree only exists
	 * after the first tree load, so this must not run before it.
	 */
	private void setComponetStatus()
	{				
		switch (status)
		{
			case NORMAL:
			{
				gysTree.setEnabled(true);

				cbShiJianDuan.setEnabled(true);
				cbxNotShowErr.setEnabled(true);
				btnShaXin.setEnabled(true);

				btnAdd.setEnabled(true);
				btnMod.setEnabled(true);
				btnRmv.setEnabled(true);
				btnSave.setEnabled(false);
				btnCancel.setEnabled(false);			

				paraID.setEnabled(false);
				paraGongYinShuang.setEnabled(false);
				paraBeginDate.setEnabled(false);
				paraEndDate.setEnabled(false);	
				paraDisable.setEnabled(false);	

				btnAddItem.setEnabled(false);
				btnRmvItem.setEnabled(false);
				btnCleanItem.setEnabled(false);
				itemTable.setEnabled(false);

				break;
			}
			case FOR_ADD:
			{
				gysTree.setEnabled(false);

				cbShiJianDuan.setEnabled(false);
				cbxNotShowErr.setEnabled(false);
				btnShaXin.setEnabled(false);

				btnAdd.setEnabled(false);
				btnMod.setEnabled(false);
				btnRmv.setEnabled(false);
				btnSave.setEnabled(true);
				btnCancel.setEnabled(true);			

				paraID.setEnabled(false);
				paraGongYinShuang.setEnabled(true);
				paraBeginDate.setEnabled(true);
				paraEndDate.setEnabled(true);	
				paraDisable.setEnabled(true);	

				btnAddItem.setEnabled(true);
				btnRmvItem.setEnabled(true);
				btnCleanItem.setEnabled(true);
				itemTable.setEnabled(true);
				break;
			}
			case FOR_MOD:
			{
				gysTree.setEnabled(false);

				cbShiJianDuan.setEnabled(false);
				cbxNotShowErr.setEnabled(false);
				btnShaXin.setEnabled(false);

				btnAdd.setEnabled(false);
				btnMod.setEnabled(false);
				btnRmv.setEnabled(false);
				btnSave.setEnabled(true);
				btnCancel.setEnabled(true);			

				paraID.setEnabled(false);
				paraGongYinShuang.setEnabled(true);
				paraBeginDate.setEnabled(true);
				paraEndDate.setEnabled(true);	
				paraDisable.setEnabled(true);	

				btnAddItem.setEnabled(true);
				btnRmvItem.setEnabled(true);
				btnCleanItem.setEnabled(true);
				itemTable.setEnabled(true);
				break;
			}
		}
	}

	/**
	 * Checks the required form values in order and stops at the first empty one, showing its
	 * display name and focusing it. The ID is not checked, because saving creates or keeps it.
	 */
	private Boolean checkBillAttr()
	{
		List<ParaForInputBase> paras = new Vector<ParaForInputBase>();
		paras.add(paraGongYinShuang);
		paras.add(paraBeginDate);
		paras.add(paraEndDate);
		paras.add(paraDisable);
		for(ParaForInputBase para : paras)
		{
			if(para.getValue() != null)
				continue;
			String tips = getMessage("ModCaiPingDlg.notNullPara"
					, new String[]{para.getAttr().getDspName()});
			JOptionPane.showMessageDialog(owner, tips);
			para.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Inserts a new contract with a generated ID and Disable false, whatever the form's checkbox
	 * holds. It then writes the items and reloads the list, which returns to browsing.
	 */
	private void saveForAdd()
	{
		if(!checkBillAttr())
			return;
		St_Contract contract = new St_Contract();
		contract.setID(genBillID());
		contract.setGongYinShuang((Supplier)paraGongYinShuang.getValue());
		contract.setBeginDate((Date)paraBeginDate.getValue());
		contract.setEndDate((Date)paraEndDate.getValue());
		contract.setDisable(false);
		saveOrUpdate(contract);

		// Passes the PID read from the bean after saveOrUpdate; saveItem uses it as the contract
		// key of every item row.
		saveItem(contract.getPID());

		reflashBillPanel(null);
	}

	//转义SQL字符串字面量中的单引号
	private static String escapeSql(Object v)
	{
		// String.valueOf turns any value into text, and each single quote is then doubled as SQL
		// string literals require, e.g. a'b becomes a''b.
		return String.valueOf(v).replace("'", "''");
	}

	/**
	 * Replaces all item rows of a contract: deletes them, inserts itemData in batches, then nulls
	 * item dates equal to the contract's. With an empty itemData only the delete has an effect.
	 */
	private void saveItem(Integer billPid)
	{
		String delSql = "";
		delSql += "DELETE FROM St_ContractItem\n";
		delSql += String.format("WHERE Contract = %d\n", billPid);
		executeUpdateSql(delSql);

		String insertSql = "";
		insertSql += "INSERT INTO St_ContractItem(Contract\n";
		insertSql += "       ,[ID]\n";
		insertSql += "       ,[Name]\n";
		insertSql += "       ,BeginDate\n";
		insertSql += "       ,EndDate\n";
		insertSql += "       ,DanWei\n";
		insertSql += "       ,JiaGe)\n";
		String selSql = "";
		// Each row becomes one SELECT of literal values, joined with UNION into a single INSERT
		// ... SELECT; UNION also drops rows that are identical in every column.
		for(int i = 0;i < itemData.size();i++)
		{
			if(!selSql.equals(""))
				selSql += "UNION ";
			Object[] v = itemData.get(i);
			selSql += String.format("SELECT %d\n", billPid);
			selSql += String.format("       ,'%s'\n", escapeSql(v[0]));
			selSql += String.format("       ,'%s'\n", escapeSql(v[1]));
			if(v[2] == null)
				selSql += "       ,null\n";
			else
				selSql += String.format("       ,'%s'\n", escapeSql(v[2]));
			if(v[3] == null)
				selSql += "       ,null\n";
			else
				selSql += String.format("       ,'%s'\n", escapeSql(v[3]));
			selSql += String.format("       ,'%s'\n", escapeSql(v[4]));
			// The price is written unquoted, as a number literal via toString.
			selSql += String.format("       ,%s\n", v[5].toString());

			//每500行执行一次插入
			if((i+1) % 500 == 0)
			{
				String sql = String.format("%s\n%s", insertSql, selSql);
				executeUpdateSql(sql);
				selSql = "";
			}
		}
		if(!selSql.equals(""))
		{
			String sql = String.format("%s\n%s", insertSql, selSql);
			executeUpdateSql(sql);
		}

		//将与合同开始日期、结束日期相同的明细日期设为null
		String sql = "";
		sql += "UPDATE St_ContractItem\n";
		// Item dates equal to the contract's own dates are stored as NULL, so those items follow
		// the contract when its dates are later changed. Loading keeps them null, and the table
		// shows the form's dates for null cells.
		sql += "SET BeginDate = CASE WHEN DATEDIFF(DAY,item.BeginDate,bill.BeginDate) = 0 THEN NULL ELSE item.BeginDate END\n";
		// A NULL item date makes DATEDIFF NULL, so the CASE takes ELSE and the value stays NULL;
		// comparing by DAY ignores any time part.
		sql += "    ,EndDate = CASE WHEN DATEDIFF(DAY,item.EndDate,bill.EndDate) = 0 THEN NULL ELSE item.EndDate END\n";
		sql += "FROM St_ContractItem item\n";
		sql += "INNER JOIN St_Contract bill ON item.Contract = bill.PID\n";
		sql += String.format("WHERE bill.PID = %d\n", billPid);
		executeUpdateSql(sql);
	}

	/**
	 * Updates the selected contract; with no selection it only reloads the form. Otherwise the
	 * stored bean is loaded and its supplier, dates and Disable flag are overwritten from the
	 * form, while its ID is kept. The items are then replaced and the list reloads with this
	 * contract reselected.
	 */
	private void saveForUpg()
	{
		Integer billPid = getCurBillPid();
		if(billPid == null)
		{
			reflashBillAttrPanel();
			return;
		}
		if(!checkBillAttr())
			return;

		String sql = String.format("WHERE PID = %d\n", billPid);
		St_Contract contract = (St_Contract)loadBean("St_Contract", sql);
		contract.setGongYinShuang((Supplier)paraGongYinShuang.getValue());
		contract.setBeginDate((Date)paraBeginDate.getValue());
		contract.setEndDate((Date)paraEndDate.getValue());
		contract.setDisable((Boolean)paraDisable.getValue());
		saveOrUpdate(contract);

		saveItem(contract.getPID());

		reflashBillPanel(contract.getPID());
	}

	/**
	 * 生成合同编号
	 */
	private String genBillID()
	{
		// IDs have the form date part, a dash, then a four-digit sequence.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		String strYyrq = sdf.format(new Date());
		try
		{
			String sql = "";
			sql += "SELECT [ID]\n";
			sql += "FROM St_Contract\n";
			// Matches any ID containing today's date part, ordered descending so the highest text
			// comes first; the doubled percent signs in the format produce SQL % wildcards.
			sql += String.format("WHERE [ID] LIKE '%%%s%%'\n", strYyrq);
			sql += "ORDER BY [ID] DESC";
			String maxXfdID = (String)executeSqlRetObj(sql);

			Integer idx = 1;
			if(maxXfdID != null)
			{
				// Takes the digits after the first dash as the last sequence: a highest ID ending
				// in -0007 gives 8, formatted back as -0008. With no match, numbering starts at 1;
				// a sequence past 9999 prints with five digits.
				Pattern pt = Pattern.compile("\\d+-(\\d+)");
				Matcher m = pt.matcher(maxXfdID);
				if(m.find())
				{
					String strIdx = m.group(1);
					idx = Integer.valueOf(strIdx) + 1;
				}
			}
			return String.format("%s-%04d", strYyrq, idx);
		}
		catch (Exception e)
		{
			// On failure the error is logged and null is returned.
			logger.error(StackTraceToString.getExceptionTrace(e));
			return null;
		}
	}

	/**
	 * Shows billData rows read-only; column 4 is the Disable flag.
	 */
	private class BillTableModel extends AbstractTableModel
	{
		@Override
		public int getColumnCount()
		{
			return billColNames.size();
		}

		@SuppressWarnings({ "rawtypes" })
		@Override
		public Class getColumnClass(int columnIndex)
		{
			if(columnIndex == 4)
				return Boolean.class;
			else
				return String.class;
		}

		@Override
		public String getColumnName(int column)
		{
			return billColNames.get(column);
		}

		@Override
		public int getRowCount()
		{
			return billData.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object v = billData.get(rowIndex)[columnIndex];
			// Disable arrives as a Byte; only 1 counts as true and null counts as false, so the
			// Boolean column class can render a checkbox.
			if(columnIndex == 4)
			{
				Byte b = (Byte)v;
				return b != null && b.byteValue() == 1;
			}
			else
			{
				return v;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return false;
		}
	}

	/**
	 * Edits itemData in place; only the dates and the price are editable, while ID and name come
	 * from the goods.
	 */
	private class ItemTableModel extends AbstractTableModel
	{
		@Override
		public int getColumnCount()
		{
			return itemColNames.size();
		}

		@SuppressWarnings({ "rawtypes" })
		@Override
		public Class getColumnClass(int columnIndex)
		{
			if(columnIndex == 5)
				return BigDecimal.class;
			else
				return String.class;
		}

		@Override
		public String getColumnName(int column)
		{
			return itemColNames.get(column);
		}

		@Override
		public int getRowCount()
		{
			return itemData.size();
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object v = itemData.get(rowIndex)[columnIndex];
			// A null date means the item follows the contract, so the form's date is shown
			// formatted; the stored value stays null until the cell is edited.
			if(columnIndex == 2 && v == null)
				return sdfDate.format(paraBeginDate.getValue());
			else if(columnIndex == 3 && v == null)
				return sdfDate.format(paraEndDate.getValue());
			else
				return v;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return columnIndex == 5 || columnIndex == 2 || columnIndex == 3;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			// A null edit is ignored, so a cell cannot be set back to null here; an edited date is
			// stored as the editor's text.
			if(aValue == null)
				return;
			itemData.get(rowIndex)[columnIndex] = aValue;
			itemTableModel.fireTableCellUpdated(rowIndex, columnIndex);
		}
	}

	private class ReflashBill extends AbstractAction
	{
		public ReflashBill()
		{
			super(getMessage("Reflash"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			reflashBillPanel(null);
		}
	}

	/**
	 * Prepares the form for a new contract: blank ID, the selected supplier when a supplier node
	 * is selected, the current month as the range, not disabled, and no items.
	 */
	private class AddBill extends AbstractAction
	{
		public AddBill()
		{
			super(getMessage("ADD"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			if(!checkAuth())
				return;
			paraID.setValue("");			

			Object o = gysTree.getLastSelectedPathComponent();
			if(o instanceof GysNode)
			{
				GysNode node = (GysNode)o;
				Supplier supplier = new Supplier();
				supplier.setPID(node.pid);
				supplier.setSupplierName(node.name);
				paraGongYinShuang.setValue(supplier);
			}
			else
				paraGongYinShuang.setValue(null);

			// Day one of this month, plus one month minus one day, gives the month's last day,
			// e.g. day 1 to day 30 in a 30-day month; the time of day is kept from now.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DAY_OF_MONTH, 1);
			paraBeginDate.setValue(cal.getTime());
			cal.add(Calendar.MONTH, 1);
			cal.add(Calendar.DAY_OF_MONTH, -1);
			paraEndDate.setValue(cal.getTime());
			paraDisable.setValue(false);

			itemData.clear();
			itemIdToIdx.clear();
			itemTableModel.fireTableDataChanged();

			status = Status.FOR_ADD;
			setComponetStatus();
		}
	}

	/**
	 * Enters edit mode on the loaded contract; without a selected row nothing happens.
	 */
	private class ModBill extends AbstractAction
	{
		public ModBill()
		{
			super(getMessage("MOD"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			if(!checkAuth())
				return;
			if(getCurBillPid() == null)
				return;
			status = Status.FOR_MOD;
			setComponetStatus();
		}
	}

	/**
	 * Deletes the selected contract after a confirmation naming its ID, then reloads the list.
	 */
	private class RmvBill extends AbstractAction
	{
		public RmvBill()
		{
			super(getMessage("RMV"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			if(!checkAuth())
				return;
			Integer billPid = null;
			String billId = null;
			int idx = billTable.getSelectedRow();
			if(idx != -1 && idx < billData.size())
			{
				billPid = (Integer)billData.get(idx)[5];
				billId = (String)billData.get(idx)[1];
			}
			if(billPid == null)
				return;

			String tips = getMessage("ContractMgr.rmvTips"
					, new String[]{billId});
			Object[] options = {getMessage("YES"), getMessage("NO")};
			// Only the first option (YES) proceeds; NO or closing the dialog returns.
			if(0 != JOptionPane.showOptionDialog(owner, tips
					, getMessage("Warning")
					, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE
					, null, options, options[0]))
			{
				return;
			}

			deleteBean("St_Contract", billPid);		
			reflashBillPanel(null);
		}
	}
	
	/**
	 * Returns true only when the current staff member passes the CaiGaoHeTong permission check;
	 * otherwise it shows a no-permission message.
	 */
	private boolean checkAuth()
	{		
		if(getAuthenticator().checkTYQX(getUser().getStaffID(), 
				"CaiGaoHeTong") != Authenticator.SUCCESS)
		{ 	//无权限
			JOptionPane.showMessageDialog(owner,getMessage("PopDlgBase.meiQuanXian")); 
			return false;
		}else {
			return true;//true是代表有权限
		}
	}
	private class SaveBill extends AbstractAction
	{
		public SaveBill()
		{
			super(getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			if(!checkAuth())
				return;
			// In NORMAL status neither case matches, so Save does nothing.
			switch (status)
			{
				case FOR_ADD:
				{
					saveForAdd();
					break;
				}
				case FOR_MOD:
				{
					saveForUpg();
					break;
				}
			}
		}
	}

	/**
	 * Discards edits by reloading the list, which sets the status back to NORMAL and reloads the
	 * form and items from storage.
	 */
	private class CancelBill extends AbstractAction
	{
		public CancelBill()
		{
			super(getMessage("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			reflashBillPanel(null);
		}
	}

	/**
	 * Opens the goods picker with multiple selection; the picks come back through pushSelectResult
	 * on this screen.
	 */
	private class AddItem extends AbstractAction
	{
		public AddItem()
		{
			super(getMessage("ADD"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			SelectBeanDlgBase dlg = new SelectBeanDlgBase();
			dlg.setIwd(getIwd());
			dlg.setObj(getIwd().getObjByName("Goods"));
			dlg.setMessageSource(getMessageSource());
			dlg.setSessionFactory(getSessionFactory());
			dlg.setSelectResultReceiver(ContractMgr.this);
			dlg.init();
			dlg.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			dlg.setVisible(true);
		}
	}

	/**
	 * Rebuilds itemData without the selected rows and reindexes itemIdToIdx to the new positions:
	 * with four rows and rows 1 and 2 selected, old rows 0 and 3 become rows 0 and 1.
	 */
	private class RmvItem extends AbstractAction
	{
		public RmvItem()
		{
			super(getMessage("RMV"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			int[] idxs = itemTable.getSelectedRows();
			if(idxs.length == 0)
				return;

			Set<Integer> selIdx = new HashSet<Integer>();
			for(int i = 0;i < idxs.length;i++)
				selIdx.add(idxs[i]);

			List<Object[]> itemDateTmp = new Vector<Object[]>();
			itemIdToIdx.clear();
			for(int i = 0;i < itemData.size();i++)
			{
				if(!selIdx.contains(i))
				{
					Object[] v = itemData.get(i);
					itemDateTmp.add(v);
					itemIdToIdx.put((String)v[0], itemDateTmp.size()-1);
				}
			}
			itemData = itemDateTmp;
			itemTableModel.fireTableDataChanged();
		}
	}

	/**
	 * Empties the item list after confirmation; storage changes only when Save is pressed.
	 */
	private class CleanItem extends AbstractAction
	{
		public CleanItem()
		{
			super(getMessage("QingKong"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			Object[] options = {getMessage("YES"), getMessage("NO")};
			if(0 != JOptionPane.showOptionDialog(owner
					, getMessage("ContractMgr.qingKong")
					, getMessage("Warning")
					, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE
					, null, options, options[0]))
			{
				return;
			}

			itemData.clear();
			itemIdToIdx.clear();
			itemTableModel.fireTableDataChanged();
		}
	}

	/**
	 * A tree node for one supplier, labeled (id)name; it keeps the PID for filtering and the name
	 * for AddBill's preset supplier.
	 */
	private class GysNode extends DefaultMutableTreeNode
	{
		private Integer pid;
		private String name;
		public GysNode(String id, String name, Integer pid)
		{
			super(String.format("(%s)%s", id, name));
			this.pid = pid;
			this.name = name;
		}
	}

	/**
	 * A tree node for one supplier type, keeping its PID for the type filter.
	 */
	private class GysTypeNode extends DefaultMutableTreeNode
	{
		private Integer pid;
		public GysTypeNode(String name, Integer pid)
		{
			super(name);
			this.pid = pid;
		}
	}

	private List<String> billColNames = new Vector<String>();
	/**
	 * Rows of the contract list (supplier name, ID, begin, end, Disable byte, PID), replaced on
	 * each list reload.
	 */
	private List<Object[]> billData = new Vector<Object[]>();
	private BillTableModel billTableModel;
	private CommonTable billTable;

	private List<String> itemColNames = new Vector<String>();
	/**
	 * Rows of the item table: ID, name, begin, end (null to follow the contract), unit, price.
	 */
	private List<Object[]> itemData = new Vector<Object[]>();
	/**
	 * Maps each item ID to its row index in itemData. Every change to the rows rebuilds, extends
	 * or clears it, and pushSelectResult uses it to skip duplicates.
	 */
	private Map<String, Integer> itemIdToIdx = new HashMap<String, Integer>();

	private ItemTableModel itemTableModel;
	private CommonTable itemTable;
	/**
	 * The browse/edit state read by setComponetStatus and SaveBill. The Add and Modify actions set
	 * it to editing, and it returns to NORMAL when the list reloads.
	 */
	private Status status = Status.NORMAL;
}
