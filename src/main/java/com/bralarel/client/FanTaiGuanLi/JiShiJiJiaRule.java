/*
 * Provides a Swing screen for maintaining named price types, each with a default price and a grid
 * of per-weekday prices for every time slot. Selecting a name in the left list fills the name and
 * price inputs, then loads the grid in the background. In the query, slot and day cells with no
 * stored rule show the default price. Editing an input or a grid cell switches the screen into a
 * modified state until Save or Cancel. Save stores the price, deletes that type's rule rows and
 * inserts only the rows that differ from the default. The bean list and the list model are kept
 * index-aligned so a list index also picks the bean.
 */
package com.bralarel.client.FanTaiGuanLi;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.RC_JiShiJiJiaType;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.List;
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
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class JiShiJiJiaRule extends FunctionItemBase {

	/**
	 * Buttons are built first because the list's selection listener and the refresh paths call
	 * setStatusToMod, which needs them; the properties panel also creates the inputs and the table
	 * that those listeners fill.
	 */
	public void init() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), "North");
		
		JPanel centerPanel = new JPanel(new BorderLayout());
		contentPanel.add(centerPanel, "Center");
		
		centerPanel.add(createJiShiListPanel(), "West");
		centerPanel.add(createShuXinPanel(), "Center");
	}

	/**
	 * Reloads all types from the database; the loader then selects the first entry, if any.
	 */
	public void reflash() {
		reflashJiShiListPanel();
	}
	
	private JPanel createBtnPanel() {
		JPanel panel = new JPanel();
			PanelBuilder pb = new PanelBuilder();
			pb.setInsets(new Insets(5, 0, 5, 3));
		panel.setLayout(new FlowLayout());
			addBtn = new JButton(new ActionForAddBtn());
			delBtn = new JButton(new ActionForDelBtn()); 
			editBtn = new JButton(new ActionForEditBtn());
			cancelBtn = new JButton(new ActionForCancelBtn());
			saveBtn = new JButton(new ActionForSaveBtn());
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
	
	private JPanel createJiShiListPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		// Keeps the list column 150 pixels wide.
		fixSize(panel, new Dimension(150, 0));
			jiShiJiJiaListModel = new DefaultListModel<String>();
			jiShiJiJiaList = new JList<String>(jiShiJiJiaListModel);
			jiShiJiJiaList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Acts only once the selection has settled, so a drag across the list does not
					// start a reload for each row passed.
					if (!e.getValueIsAdjusting()) {
						// The inputs are filled before the grid is requested because the grid
						// query reads the default price from paraPrice at the moment it starts.
						reflshPuTongPanel();
						reflashRuleTablePanel();
						setStatusToMod(false);
					}
				}
			});
		panel.add(new JScrollPane(jiShiJiJiaList));
		return panel;
	}
	
	private JPanel createShuXinPanel() {
		shuXinpanel = new JPanel(new BorderLayout());
		JTabbedPane tabPanel = new JTabbedPane();
		shuXinpanel.setLayout(new BorderLayout());
		shuXinpanel.add(tabPanel, "Center");
			// Tab titles are wrapped in the centred HTML template held in xianXiangKaGeShi.
			tabPanel.addTab(String.format(xianXiangKaGeShi, getMessage("JiShiJiJiaRule.changGui")), createChangGuiPanel());
			tabPanel.addTab(String.format(xianXiangKaGeShi, getMessage("JiShiJiJiaRule.fangWei")), createFanWeiPanel());
		return shuXinpanel;	
	}

	private JPanel createChangGuiPanel() {
		// Must run first: it creates paraName and paraPrice, which the layout below places.
		createParas();
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10,10,10,10), 0, 0));
		pb.add(paraName.getContentPanel());
			// The name can only be changed through the Edit dialog, never typed here.
			paraName.setEnabled(false);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.add(paraPrice.getContentPanel());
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

	private void createParas() {
		// Both inputs are built from the attribute metadata of the RC_JiShiJiJiaType object.
		Obj jsjjObj = IWD.getInstance().getObjByName("RC_JiShiJiJiaType");
		paraName = createParaForInput(jsjjObj.getAttrByName("Name"));
		paraPrice = createParaForInput(jsjjObj.getAttrByName("Price"));
		paras.add(paraName);
		paras.add(paraPrice);
		
		// Any change in an input marks the screen modified; these listeners also fire when code
		// calls setValue, which is why the fill paths reset the state afterwards.
		for(ParaForInputBase para: paras) {
			JComponent component = para.getComponent();
			if(component instanceof JTextField) {
				JTextField textField = (JTextField) component;
				textField.getDocument().addDocumentListener(new DocumentListener() {
					@Override
					public void removeUpdate(DocumentEvent event) {
						setStatusToMod(true);
					}	
					@Override
					public void insertUpdate(DocumentEvent event) {
						setStatusToMod(true);
					}
					@Override
					public void changedUpdate(DocumentEvent event) {
						setStatusToMod(true);
					}
				});
			}
			else if(component instanceof JComboBox<?>) {
				JComboBox<?> comboBox = (JComboBox<?>) component;
				comboBox.addItemListener(new ItemListener(){
					@Override
					public void itemStateChanged(ItemEvent e) {
						// A combo change fires a DESELECTED and a SELECTED event, so reacting to
						// SELECTED alone marks the change once.
						if(e.getStateChange() == ItemEvent.SELECTED) {
							setStatusToMod(true);
						}
					}
				});
			}
			else if(component instanceof JCheckBox) {
				JCheckBox checkBox = (JCheckBox) component;
				checkBox.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						setStatusToMod(true);
					}
				});
			}
		}
	}

	private JPanel createFanWeiPanel() {
		jiShiJiJiaTableModel = new JiShiTableModel();
		jiShiJiJiaTable = new CommonTable(jiShiJiJiaTableModel) {
			public TableCellRenderer getCellRenderer(int row, int column) {
				TableCellRenderer superRenderer = super.getCellRenderer(row, column);
				
				// Only column 0, the time-slot names, gets a grey background; the cast assumes the
				// table's renderer there is a DefaultTableCellRenderer.
				if(column > 0) {
					return superRenderer;
				}
				
				DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
				renderer.setBackground(new Color(192, 192, 192));
				return renderer;	
			}
			
			public void changeSelection(final int rowIndex, final int columnIndex,
	                final boolean toggle, final boolean extend) {
				super.changeSelection(rowIndex, columnIndex, toggle, extend);
				// Starting the editor on every selection lets a single click or arrow key go
				// straight into editing a price.
				editCellAt(rowIndex, columnIndex, null);
			}
		};
		
		// Row selection is off so only the focused cell is highlighted.
		jiShiJiJiaTable.setRowSelectionAllowed(false);
		jiShiJiJiaTable.setTableForwarOrder();
	
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(jiShiJiJiaTable), "Center");
		return panel;
	}

	private void reflashJiShiListPanel()
	{
		// Loading runs off the event thread; done() runs back on it and is the only place the list
		// contents are replaced.
		new SwingWorker<Void, Void>() {
			List<RC_JiShiJiJiaType> jiShiJiJiasTmp;
			
	    	@Override
			protected Void doInBackground() {
				try {
					String whereSql = " order by PID";
					jiShiJiJiasTmp = (List<RC_JiShiJiJiaType>)(List<?>) loadBeans("RC_JiShiJiJiaType", whereSql);
				}
				catch(Exception e) {
					// On failure the error is logged and an empty list is used, so done() still
					// clears the list instead of keeping stale names.
					logger.error(StackTraceToString.getExceptionTrace(e));
					jiShiJiJiasTmp = new Vector<RC_JiShiJiJiaType>();
				}
		
				return null;
			}

			protected void done() {
				jiShiJiJias = jiShiJiJiasTmp;
				jiShiJiJiaListModel.removeAllElements();
				// The model is rebuilt in the same order as jiShiJiJias, keeping index i in both
				// pointing to the same type.
				for(RC_JiShiJiJiaType jiShi: jiShiJiJias) {
					jiShiJiJiaListModel.addElement(jiShi.getName());
				}
				
				if(!jiShiJiJiaListModel.isEmpty()) {
					jiShiJiJiaList.setSelectedIndex(0);
				}
				jiShiJiJiaList.updateUI();
				// Called explicitly because an empty list fires no selection event, and the inputs
				// and grid must still be cleared.
				reflshPuTongPanel();
				reflashRuleTablePanel();
				setStatusToMod(false);
			}
		}.execute();
	}
	
	private void reflshPuTongPanel() {
		try {
			int jiShiIdx = jiShiJiJiaList.getSelectedIndex();		
			// With nothing selected, the inputs are emptied and the grid is left to
			// reflashRuleTablePanel.
			if(-1 == jiShiIdx) {
				for(ParaForInputBase para: paras) {
					para.cleanData();
				}
				return;
			}
			RC_JiShiJiJiaType jiShiJiJia = jiShiJiJias.get(jiShiIdx);
			paraName.setValue(jiShiJiJiaListModel.get(jiShiIdx));
			paraPrice.setValue(jiShiJiJia.getPrice());
			
			setParaStatus();
			// Setting the values above fired the input listeners and marked the screen modified;
			// this resets it.
			setStatusToMod(false); 
		}
		finally {
			puTongPanel.updateUI();
		}
	}
	
	private void setParaStatus() {
		int jiShiIdx = jiShiJiJiaList.getSelectedIndex();
		// The name input stays disabled; the price is editable only while a type is selected.
		Boolean xianZhong = !(jiShiIdx == -1);
		paraName.setEnabled(false);
		paraPrice.setEnabled(xianZhong);
	}

	/**
	 * true means unsaved edits: Save and Cancel on, Add, Delete, Edit and the list off, so the
	 * selection cannot move away from pending changes; false is the reverse.
	 */
	private void setStatusToMod(Boolean bForMod) {
		addBtn.setEnabled(!bForMod);
		delBtn.setEnabled(!bForMod);
		editBtn.setEnabled(!bForMod);
		saveBtn.setEnabled(bForMod);
		cancelBtn.setEnabled(bForMod);
		jiShiJiJiaList.setEnabled(!bForMod);
	}
	
	/**
	 * Each grid row holds the slot name at 0, Monday to Sunday prices at 1 to 7, the slot PID at 8
	 * and, at 9, the default price captured when the grid was loaded, not the price input's
	 * current value.
	 */
	private void saveTblDataByRule(Integer jsPid) {
		// With no grid rows this returns before the delete, so existing rules for the type stay.
		if(dataInTbl.isEmpty()) {
			return;
		}
		String subSql = "";		
		for(Object[] v : dataInTbl) {
		    BigDecimal monPrice = (BigDecimal)v[1];
		    BigDecimal tuePrice = (BigDecimal)v[2];
		    BigDecimal wedPrice = (BigDecimal)v[3];
		    BigDecimal thuPrice = (BigDecimal)v[4];
		    BigDecimal friPrice = (BigDecimal)v[5];
		    BigDecimal satPrice = (BigDecimal)v[6];
		    BigDecimal sunPrice = (BigDecimal)v[7];
		    Integer sdPid = (Integer)v[8];
		    BigDecimal pricePre = (BigDecimal)v[9];
		    
		    // 与默认价格相同的不用保存到数据库里。
		    if(pricePre.compareTo(monPrice) == 0 && pricePre.compareTo(tuePrice) == 0
		    		&& pricePre.compareTo(wedPrice) == 0 && pricePre.compareTo(thuPrice) == 0
		    		&& pricePre.compareTo(friPrice) == 0  && pricePre.compareTo(satPrice) == 0
		    		&& pricePre.compareTo(sunPrice) == 0) {
		    	continue;
		    }
		    
		    // Rows are chained as SELECT ... UNION SELECT ... so a single INSERT adds them all;
		    // each row carries its own slot PID, so no rows coincide.
		    if(!subSql.equals("")) {
			    subSql += "UNION ";
		    }
		    subSql += String.format("SELECT %s, %s, %s, %s, %s, %s, %s, %d, %d\n",
		    		monPrice, tuePrice, wedPrice, thuPrice, friPrice, satPrice, sunPrice, jsPid, sdPid);
		}
				
		String sql = ""; 
		sql = "DELETE FROM RC_JiShiJiJiaRule\n";
		sql += String.format("WHERE JiShiJiJiaType = %d \n", jsPid);
		// The delete always runs, so slots that have returned to the default lose their old rule
		// rows.
		executeUpdateSql(sql);
		
		// Every row matched the default: the delete alone leaves the type with no rules.
		if(subSql.equals("")) {
			return;
		}
		
		sql = "INSERT INTO RC_JiShiJiJiaRule(MonPrice, TuePrice, WedPrice, ThuPrice\n";
		sql += "  , FriPrice, SatPrice, SunPrice, JiShiJiJiaType, ShiDuan)\n";
		sql += subSql;
		executeUpdateSql(sql);
	}
	
	class ActionForAddBtn extends AbstractAction{
		ActionForAddBtn(){
			super(getMessage("ADD"));
		}
		
		public void actionPerformed(ActionEvent e) {   
			String jiShiMing = JOptionPane.showInputDialog(owner, getMessage("JiShiJiJiaRule.inputJiShiMing"));
			// A cancelled dialog returns null and an empty name is refused; neither changes
			// anything.
			if(jiShiMing == null || jiShiMing.equals("")){
				return;
			}
			
			// Names must be unique; the check is exact and case-sensitive.
			for(RC_JiShiJiJiaType jiShiJiJia: jiShiJiJias) {
				if(jiShiJiJia.getName().equals(jiShiMing)) {
					JOptionPane.showMessageDialog(owner,
							getMessageSource().getMessage("JiShiJiJiaRule.ChongFu", new String[]{jiShiMing}), getMessage("Error"), JOptionPane.ERROR_MESSAGE); 
					return;
				}
			}
			
			RC_JiShiJiJiaType jiShiJiJia = new RC_JiShiJiJiaType();
			jiShiJiJia.setName(jiShiMing);
			// A new type starts with a price of zero and is stored before it is added to the
			// screen.
			jiShiJiJia.setPrice(BigDecimal.ZERO);
			saveOrUpdate(jiShiJiJia);
			
			jiShiJiJias.add(jiShiJiJia);
			jiShiJiJiaListModel.addElement(jiShiJiJia.getName());
			// Selecting the new last entry fires the list listener, which loads its inputs and an
			// all-zero grid.
			jiShiJiJiaList.setSelectedIndex(jiShiJiJiaListModel.size()-1);
		}
	}
	
	class ActionForDelBtn extends AbstractAction{
		ActionForDelBtn(){
			super(getMessage("RMV"));
		}
		
		public void actionPerformed(ActionEvent e) {   
			int idx = jiShiJiJiaList.getSelectedIndex();
			if(idx < 0) {
				JOptionPane.showMessageDialog(owner, 
						getMessage("PleaseSelectObjectToRemove"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE); 
				return;
			}
			
			RC_JiShiJiJiaType jiShiJiJia = jiShiJiJias.get(idx);
			
			if(JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(owner, 
					getMessageSource().getMessage("JiShiJiJiaRule.ActionForDelBtn", new String[]{jiShiJiJia.getName()}), getMessage("Tips"), JOptionPane.YES_NO_OPTION)) {
				// If the delete fails, the list and model are left unchanged.
				if(!deleteBean(jiShiJiJia, getIwd().getObjByName("RC_JiShiJiJiaType"))) {
					return;
				}
	
				jiShiJiJias.remove(idx);
				jiShiJiJiaListModel.remove(idx);
	        	// The entry after the removed one moves into idx; if the last was removed, the
	        	// first is selected; e.g. three items, delete index 2, size becomes 2, so index 0
	        	// is chosen.
	        	if (idx < jiShiJiJiaListModel.size()){
	        		jiShiJiJiaList.setSelectedIndex(idx);
	        	}else{
	        		if(!jiShiJiJiaListModel.isEmpty()) {
	        			jiShiJiJiaList.setSelectedIndex(0);
	        		}
	        		else {
	        			// An emptied list fires no selection event, so a full reload clears the
	        			// inputs and the grid.
	        			reflash();
	        		}
	       		}
			}
		}
	}
	
	class ActionForEditBtn extends AbstractAction{
		ActionForEditBtn(){
			super(getMessage("EDIT"));
		}
		
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			int idx = jiShiJiJiaList.getSelectedIndex();
			if(idx < 0) {
				JOptionPane.showMessageDialog(owner, 
						getMessage("PleaseSelectObjectToModify"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE); 
				return;
			}
			
			RC_JiShiJiJiaType jiShiJiJia = jiShiJiJias.get(idx);
			String jiShiMing = JOptionPane.showInputDialog(getMessage("JiShiJiJiaRule.inputJiShiMing"), jiShiJiJia.getName());
			if(jiShiMing == null || jiShiMing.equals("")){
				return;
			}
			
			for(RC_JiShiJiJiaType jiShiJiJiaTemp: jiShiJiJias) {
				// The comparison skips the edited bean by identity, so keeping the same name is
				// allowed.
				if(jiShiJiJiaTemp != jiShiJiJia && jiShiJiJiaTemp.getName().equals(jiShiMing)) {
					JOptionPane.showMessageDialog(owner,
							getMessageSource().getMessage("JiShiJiJiaRule.ChongFu", new String[]{jiShiMing}), getMessage("Error"), JOptionPane.ERROR_MESSAGE); 
					return;
				}
			}
			
			// The model entry is replaced at the same index so it stays aligned with jiShiJiJias;
			// reselecting it refreshes the inputs.
			jiShiJiJiaListModel.remove(idx);
			jiShiJiJiaListModel.add(idx, jiShiMing);
			jiShiJiJiaList.setSelectedIndex(idx);
			
	        jiShiJiJia.setName(jiShiMing);
	        saveOrUpdate(jiShiJiJia);
		}
	}
	
	class ActionForSaveBtn extends AbstractAction{
		ActionForSaveBtn(){
			super(getMessage("SAVE"));
		}

		public void actionPerformed(ActionEvent e) {
			int jiShiIdx = jiShiJiJiaList.getSelectedIndex();
			if(jiShiIdx != -1) {
				RC_JiShiJiJiaType jiShiJiJia = jiShiJiJias.get(jiShiIdx);
				// The price input is expected to return a BigDecimal; the bean is saved before its
				// PID is used for the rule rows.
				jiShiJiJia.setPrice((BigDecimal)paraPrice.getValue());
				saveOrUpdate(jiShiJiJia);
				
				saveTblDataByRule(jiShiJiJia.getPID());
				// Reloads the grid so column 9 holds the newly saved default for the next
				// comparison.
				reflashRuleTablePanel();
			}
			setStatusToMod(false);
		}
	}
	
	private BigDecimal getDefGuDingPrice() {
		BigDecimal priceTmp = (BigDecimal)paraPrice.getValue();
		// An empty price input counts as zero, so the SQL below always gets a number.
		if(priceTmp == null) {
			priceTmp = BigDecimal.ZERO;
		}
		return priceTmp;
	}
	
	private void reflasTablePanelByRule(Integer jsPid) {
		// Read on the calling thread before the worker starts, as it touches a Swing input.
		BigDecimal defGuDingPrice = getDefGuDingPrice();
		
		new SwingWorker<Void, Void>() {
			List<Object[]> dataTmp;
			
	    	@Override
			protected Void doInBackground() {
				// MS-SQL
				try {
					String sql = "";
					// Every time slot yields a row; the LEFT JOIN keeps slots with no rule for
					// this type, and ISNULL fills their missing days with the default, so columns
					// 8 and 9 match the row layout saveTblDataByRule expects.
					sql += "SELECT sd.[Name]\n";
					sql += String.format("       ,ISNULL(rl.MonPrice,%s) mon\n", defGuDingPrice.toString());
					sql += String.format("       ,ISNULL(rl.TuePrice,%s) tue\n", defGuDingPrice.toString());
					sql += String.format("       ,ISNULL(rl.WedPrice,%s) wed\n", defGuDingPrice.toString());
					sql += String.format("       ,ISNULL(rl.ThuPrice,%s) thu\n", defGuDingPrice.toString());
					sql += String.format("       ,ISNULL(rl.FriPrice,%s) fri\n", defGuDingPrice.toString());
					sql += String.format("       ,ISNULL(rl.SatPrice,%s) sat\n", defGuDingPrice.toString());
					sql += String.format("       ,ISNULL(rl.SunPrice,%s) sun\n", defGuDingPrice.toString());
					sql += "       ,sd.PID prePid\n";
					sql += String.format("       ,%s preJg\n", defGuDingPrice.toString());
					sql += "FROM RC_JiShiJiJiaShiDuan sd\n";
					sql += "LEFT JOIN RC_JiShiJiJiaRule rl ON rl.ShiDuan = sd.PID\n";
					sql += String.format("    AND rl.JiShiJiJiaType = %d\n", jsPid);
					sql += "ORDER BY sd.ID ASC\n";
					
					dataTmp = executeSqlRetList(sql);
				}
				catch(Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}
		
				return null;
			}

			protected void done() {
				// Headers are rebuilt each time; only these eight are shown, so the slot PID and
				// default in columns 8 and 9 stay hidden.
				colNames.clear();
				colNames.add(getMessage("JiShiJiJiaRule.shiDuan"));
				colNames.add(getMessage("JiShiJiJiaRule.mon"));
				colNames.add(getMessage("JiShiJiJiaRule.tue"));
				colNames.add(getMessage("JiShiJiJiaRule.wed"));
				colNames.add(getMessage("JiShiJiJiaRule.thu"));
				colNames.add(getMessage("JiShiJiJiaRule.fri"));
				colNames.add(getMessage("JiShiJiJiaRule.sat"));
				colNames.add(getMessage("JiShiJiJiaRule.sun"));
				
				
				dataInTbl = dataTmp;
				// A structure change makes the table recreate its columns from getColumnCount
				// instead of only repainting rows.
				jiShiJiJiaTableModel.fireTableStructureChanged();
			}
			
		}.execute();
	}
	
	private void reflashRuleTablePanel() {
		int jiShiIdx = jiShiJiJiaList.getSelectedIndex();
		if(-1 == jiShiIdx) {
			// Clears the list currently held by dataInTbl in place, then repaints an empty grid.
			dataInTbl.clear();
			jiShiJiJiaTableModel.fireTableDataChanged();
			return;
		}
		
		RC_JiShiJiJiaType jiShiJiJia = jiShiJiJias.get(jiShiIdx);
		reflasTablePanelByRule(jiShiJiJia.getPID());
	}
	
	class ActionForCancelBtn extends AbstractAction{
		ActionForCancelBtn(){
			super(getMessage("Cancel"));
		}

		public void actionPerformed(ActionEvent e) {
			// Discards edits by refilling from stored values; the bean's price changes only on
			// Save, so the inputs show the last saved price.
			reflshPuTongPanel();
			reflashRuleTablePanel();
			setStatusToMod(false);
		}
	}
	
	class ActionForQuitBtn extends AbstractAction{
		ActionForQuitBtn(){
			super(getMessage("Close"));
		}
		
		public void actionPerformed(ActionEvent e) { 
			// An enabled Save button is the sign of unsaved edits.
			if(saveBtn.isEnabled()) {
				Object[] options = {getMessage("YES"), getMessage("NO")};
			    // Only choosing the first option, YES, runs the save action synchronously; NO or
			    // closing the dialog closes without saving.
			    if(0 == JOptionPane.showOptionDialog(owner,
			    		getMessage("ShiFuoBaoCun"), getMessage("Warning"),
			    		JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
			    		options, options[1])) {
					saveBtn.doClick();
			    }
			}
			close();
		}
	}
	
	// TableModel
	private class JiShiTableModel extends DefaultTableModel {
		@Override
		public int getColumnCount() {  
			// The column count comes from colNames, so the grid shows no columns until the first
			// load has filled it.
			return colNames.size(); 
		}
		
		@SuppressWarnings("rawtypes")
		@Override
		public Class getColumnClass(int col){
			// Declaring the price columns as BigDecimal makes JTable use its numeric renderer and
			// editor, which return BigDecimal values to setValueAt.
			switch(col) {
			case 0:
				return String.class;
			case 1:
				return BigDecimal.class;
			case 2:
				return BigDecimal.class;
			case 3:
				return BigDecimal.class;
			case 4:
				return BigDecimal.class;
			case 5:
				return BigDecimal.class;
			case 6:
				return BigDecimal.class;
			case 7:
				return BigDecimal.class;
			default:
				return null;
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
			return v[column]; 
		}
		
		@Override
		public void setValueAt(Object aValue, int row, int column) {
			// A null value leaves the row unchanged and does not mark the screen modified.
			if(aValue == null) {
				return;
			}
			// Any accepted cell edit switches to the modified state so Save and Cancel become
			// available.
			setStatusToMod(true);
			
			Object[] v = dataInTbl.get(row);
			// Column 0 never arrives here because isCellEditable refuses it; changes go straight
			// into the row array that saveTblDataByRule reads.
			switch(column) {
			case 1:
				v[1] = (BigDecimal)aValue;
				break;
			case 2:
				v[2] = (BigDecimal)aValue;
				break;
			case 3:
				v[3] = (BigDecimal)aValue;
				break;
			case 4:
				v[4] = (BigDecimal)aValue;
				break;
			case 5:
				v[5] = (BigDecimal)aValue;
				break;
			case 6:
				v[6] = (BigDecimal)aValue;
				break;
			case 7:
				v[7] = (BigDecimal)aValue;
				break;
			}
			
			fireTableDataChanged();
		}
		
		@Override
		public boolean isCellEditable(int row, int column) {
			if(column == 0) return false;
			
			return true;
		}
	}
	
	/**
	 * Holds paraName then paraPrice, the inputs that get change listeners and are cleared when
	 * nothing is selected.
	 */
	private List<ParaForInputBase> paras = new Vector<ParaForInputBase>();
	private ParaForInputBase paraName;
	private ParaForInputBase paraPrice;
	
	private JPanel shuXinpanel;
	private JPanel puTongPanel;
	
	private JButton addBtn;
	private JButton delBtn;
	private JButton editBtn;
	private JButton cancelBtn;
	private JButton saveBtn;
	
	private JList jiShiJiJiaList;
	private DefaultListModel jiShiJiJiaListModel;
	
	/**
	 * Index-aligned with jiShiJiJiaListModel: every add, remove and rename updates both at the
	 * same index.
	 */
	private List<RC_JiShiJiJiaType> jiShiJiJias = new Vector<RC_JiShiJiJiaType>();
	
	private CommonTable jiShiJiJiaTable;
	private DefaultTableModel jiShiJiJiaTableModel;

	private List<String> colNames = new Vector<String>();
	/**
	 * Rows of the grid as returned by the slot query; replaced wholesale by each load and edited
	 * in place by the table model.
	 */
	private List<Object[]> dataInTbl = new Vector<Object[]>();
	
	/**
	 * Centres a tab title inside a 200-pixel-wide HTML paragraph.
	 */
	protected String xianXiangKaGeShi = "<html><body align=\"center\"><p width='200'>%s</p></body></html>";
}
