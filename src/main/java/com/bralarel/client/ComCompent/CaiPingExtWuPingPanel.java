/*
 * Edits the CaiPYiWuPExt rows linked to the current getCaiPing() record in a table, with an
 * OptionExtListPane of Goods docked on the east as the picker. refresh loads the rows into
 * wuPings, the single list that the inner table model reads and writes. attache and dettache add
 * or drop rows in that list, and a double-click in the picker fills the selected table row.
 * Nothing is stored until save, which deletes each stored row for the current PID and writes the
 * in-memory rows back. init must run before refresh or any click, because it creates the table
 * model, the picker and the two combo-box editors.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.Main;
import com.bralarel.client.ParaForInput.ParaForInputOtherObj;
import com.bralarel.framework.beans.CaiPYiWuPExt;
import com.bralarel.framework.beans.Goods;
import com.bralarel.framework.beans.RenShiBuMen;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

// 使用分页处理的所有用料
class CaiPingExtWuPingPanel extends TabPaneContentExtBase
{
	public CaiPingExtWuPingPanel()
	{
		super();
	}
	
	/**
	 * Keeps the IWD and message source that init uses to build the two attribute inputs; the
	 * no-argument constructor leaves iwd null, so init would fail on it.
	 */
	public CaiPingExtWuPingPanel(IWD iwd, SpringMessageSourceSupport msgSource)
	{
		super();
		this.iwd = iwd;
		this.messageSource = msgSource;
	}
	
    // 初始化本面板
	@Override
    public JComponent init()
    {
        JComponent comp = super.init();
        optionListPane = new OptionExtListPane();
        comp.add(optionListPane.init(), BorderLayout.EAST);
        
        // 构建表格
        tableModel = new WuPingTableModel();
        
		Obj o = iwd.getObjByName("CaiPYiWuPExt");
        paraKJBM = new ParaForInputOtherObj(o.getAttrByName("AutoSubBuMen"));
        paraKJBM.setIwd(iwd);
        paraKJBM.setMessageSource(messageSource);
        paraKJBM.setShowOtherShopBean(true);
        paraKJBM.init();   
        // The cast expects the input's component to be a JComboBox; a null component just leaves
        // that column without a combo editor.
        JComboBox cbxBm = (JComboBox)paraKJBM.getComponent();
        
        paraKJCK = new ParaForInputOtherObj(o.getAttrByName("AutoSubWarehouse"));
        paraKJCK.setIwd(iwd);
        paraKJCK.setMessageSource(messageSource);
        paraKJCK.setShowOtherShopBean(true);
        paraKJCK.init();   
        JComboBox cbxCk = (JComboBox)paraKJCK.getComponent();
        
        table.setModel(tableModel);
        
        // Editors are attached by column index, so 4 and 5 must stay aligned with the department
        // and warehouse entries in initCol and getValueAt.
        if (cbxBm != null)
        	table.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(cbxBm));
        
        if (cbxCk != null)
        	table.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(cbxCk));
        
        setOptionListListener();
        
        optionListPane.refresh();
        
        return comp;
    }
    
    // 设定选择后的结果
	protected void setSelectedResult(Goods goods, int index)
	{
    	// Overwrites the row at index in place: it links the row to getCaiPing(), sets the goods
    	// and its base unit, and resets the quantity to 1, so a quantity typed earlier on that row
    	// is lost.
    	CaiPYiWuPExt wuPing = wuPings.get(index);
    	wuPing.setCaiP(getCaiPing());
    	wuPing.setWuP(goods);
    	wuPing.setDanWei(goods.getJiBenDanWei());
    	wuPing.setShuLiang(BigDecimal.ONE);
	}
    
    // 检查对象是否已经被选择
    protected boolean isSelected(Goods goods)
	{
		// Linear scan by goods PID; rows with no goods yet (fresh rows from attache) are skipped.
		// Example: rows holding goods PIDs 7 and 9 make a pick of PID 9 return true.
		for (CaiPYiWuPExt cpwp : wuPings)
		{
			Goods wp = cpwp.getWuP();
			if( wp != null)
			{
				if (goods.getPID().equals(wp.getPID()))
					return true;
			}
		}
		
		return false;
	}
	
	private void setOptionListListener()
	{
		// A goods already present in any row brings up the ModCaiPingDlg.exist message with its
		// name and leaves the table unchanged.
		optionListPane.setListMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				Goods goods = getSelectedWuPing(e);
				if (goods == null)
					return;
				
				if (isSelected(goods))
				{
					JOptionPane.showMessageDialog(
							Main.mainFrame,
							spring.getMessageSource().getMessage("ModCaiPingDlg.exist", new String[] { goods.getGoodsName() }));				
					return;
				}
				
				// With several rows selected only the first receives the goods; getSelectedWuPing
				// has already returned null when nothing is selected, so index 0 exists here.
				int row = table.getSelectedRows()[0];
				setSelectedResult(goods, row);
				
				tableModel.fireTableDataChanged();
			}
			
			private Goods getSelectedWuPing(MouseEvent e)
			{
		        // Acts only on a double-click (count 2 or more) while editBtn is disabled and at
		        // least one table row is selected; any other click yields null.
		        if ((e.getClickCount() >= 2) && (!editBtn.isEnabled()))
		        {
		            int[] selectedRows = table.getSelectedRows();
		            if (selectedRows.length == 0)
		                return null;

		            Goods goods = optionListPane.getSelectedObj();

		            return goods;
		        }
		        else
		        {
		            return null;
		        }
			}
		});
	}
	
	/**
	 * 填充表格
	 */
	@Override
    public void refresh()
    {
		// Replaces wuPings wholesale with the stored rows whose caiP equals the current PID,
		// discarding unsaved edits.
		String whereSql = String.format(" where caiP = %d", getCaiPing().getPID()); 
        wuPings = SpringContextAdapter.getInstance().loadBeans("CaiPYiWuPExt", whereSql);
		tableModel.fireTableDataChanged();
    }
	
	/**
	 * 添加一行
	 */
	@Override
	protected void attache()
	{
		// The new row has quantity 1 but no goods and no caiP; save skips it until a goods pick
		// sets caiP.
		CaiPYiWuPExt wuPing = new CaiPYiWuPExt();
		wuPing.setShuLiang(BigDecimal.ONE);
		wuPings.add(wuPing);
		tableModel.fireTableDataChanged();
	}
	
	/**
	 * 删除选中行, 可以删除多行
	 */
	@Override
	protected void dettache()
	{
		int[] rows = table.getSelectedRows();
		if (rows.length == 0)
		{
			JOptionPane.showMessageDialog(
					Main.mainFrame,
					getMessage("PleaseSelectObjectToRemove"),
					getMessage("Tips"),
					JOptionPane.INFORMATION_MESSAGE);
			
			return;
		}
		
		// Builds a new list instead of removing in place, so the selected indices keep pointing at
		// original positions. Example: rows 0 to 3 with rows 1 and 3 selected keep the old rows 0
		// and 2.
		List<CaiPYiWuPExt> listTemp = wuPings;
		wuPings = new Vector<CaiPYiWuPExt>();
		
		// 将不是删除对象的放进新的List
		for (int iInTemp = 0; iInTemp < listTemp.size(); iInTemp++)
		{
			Boolean bToRmv = false;
			for (int i = 0; i < rows.length; i++)
			{
				if ( rows[i] == iInTemp)
				{
					bToRmv = true;
					break;
				}
			}
			if ( !bToRmv)
				wuPings.add(listTemp.get(iInTemp));
		}
	}
	
    // 实现保存表格数据到数据库
	@Override
    protected boolean save()
    {
		// 删除旧的
		String sql = String.format("SELECT PID from CaiPYiWuPExt where caiP = %d", getCaiPing().getPID());
		// Each stored PID for the current record is deleted first, so the list fully replaces what
		// was stored and rows dropped by dettache vanish from storage here.
		List<Integer> pids = SpringContextAdapter.getInstance().executeSqlRetList(sql);
		for (Integer pid : pids)
		{
			SpringContextAdapter.getInstance().deleteBean("CaiPYiWuPExt", pid);
		}
		
		// 保存新的
        for ( CaiPYiWuPExt wuPing : wuPings)
        {
		    if ( wuPing.getCaiP() == null)
		    	continue;
			
        	// The PID is cleared because the record it referred to was just deleted.
        	wuPing.setPID(null);
        	SpringContextAdapter.getInstance().saveOrUpdate(wuPing);
        }
        
        return true;
    }
    
    /**
     * Table row i is wuPings.get(i); refresh and dettache swap in a new list object rather than
     * changing this one.
     */
    private List<CaiPYiWuPExt> wuPings = new Vector<CaiPYiWuPExt>();
    private ParaForInputOtherObj paraKJBM;
    private ParaForInputOtherObj paraKJCK;
    
    // 表格数据模型
    private AbstractTableModel tableModel;
    
    private class WuPingTableModel extends DefaultTableModelExt
    {
        public WuPingTableModel()
        {
            super();
        }

        @Override
		protected void initCol(Map<String, Class<?>> col)
		{
			col.put(getMessage("ModCaiPingDlg.wuPingID"), String.class);
			col.put(getMessage("ModCaiPingDlg.wuPingName"), String.class);
			col.put(getMessage("ModCaiPingDlg.danWei"), String.class);
			col.put(getMessage("ModCaiPingDlg.shuLiang"), BigDecimal.class);
			col.put(getMessage("ModCaiPingDlg.zdkjbm"), String.class);
			col.put(getMessage("ModCaiPingDlg.zdkjck"), String.class);
			col.put(getMessage("ModCaiPingDlg.kjbm"), Boolean.class);
		}
        
        public Object getValueAt(int row, int column)
        {
        	CaiPYiWuPExt wuPing = wuPings.get(row);
        	Goods goods = wuPing.getWuP();
        	RenShiBuMen bm = wuPing.getAutoSubBuMen();
        	Warehouse ck = wuPing.getAutoSubWarehouse();
        	
            switch (column)
            {
            case 0:
                return goods == null ? null : goods.getGoodsID();
            case 1:
            	return goods == null ? null : goods.getGoodsName();
            case 2:
                return wuPing.getDanWei();
            case 3:
                return wuPing.getShuLiang();
            case 4:
            	return bm == null ? null : bm.getDepartmentName();
            case 5:
            	return ck == null ? null : ck.getWarehouseName();
            case 6:
            	return wuPing.getSubBuMen();
            }

            return null;
        }
        
        public void setValueAt(Object value, int row, int column)
        {
        	// Null edits are dropped, and only columns 3 to 6 are written here; 0 to 2 change only
        	// through a goods pick. For columns 4 and 5 the passed value is ignored and the chosen
        	// object is read from paraKJBM or paraKJCK, whose combo box edits that column.
        	if ( value == null)
        		return;
        	
        	if ( column == 3)
			{
        		CaiPYiWuPExt wuPing = wuPings.get(row);
        		wuPing.setShuLiang((BigDecimal)value);
			}
        	if ( column == 4)
			{
        		CaiPYiWuPExt wuPing = wuPings.get(row);
        		wuPing.setAutoSubBuMen((RenShiBuMen)paraKJBM.getValue());
			}
        	if ( column == 5)
			{
        		CaiPYiWuPExt wuPing = wuPings.get(row);
        		wuPing.setAutoSubWarehouse((Warehouse)paraKJCK.getValue());
			}
        	if ( column == 6)
			{
        		CaiPYiWuPExt wuPing = wuPings.get(row);
        		wuPing.setSubBuMen((Boolean)value);
			}
        }

        @Override
        public int getRowCount()
        {
            return wuPings.size();
        }
    }
    
    private SpringMessageSourceSupport messageSource;
    private IWD iwd;
    
    protected OptionExtListPane optionListPane;
}
