/*
 * Maintains the CaiPYiWuP rows tied to getCaiPing() through an editable table and an
 * OptionListPane goods picker docked on the east. All edits go into the in-memory list wuPings,
 * which the inner table model reads by row index. A double-click in the picker assigns a goods to
 * the first selected table row, and attache or dettache grow or shrink the list. save deletes the
 * stored rows for the current PID and writes the list back. For the LIAN_SUO_ZB shop type, columns
 * 4 to 6 are hidden, yet their values are still held in the beans and saved with them.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.Main;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.ParaForInput.ParaForInputOtherObj;
import com.bralarel.framework.beans.CaiPYiWuP;
import com.bralarel.framework.beans.Goods;
import com.bralarel.framework.beans.RenShiBuMen;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.comUtil.QJCSInMemManager;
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

// 所有用料
class CaiPingWuPingPanel extends TabPaneContentBase
{
	public CaiPingWuPingPanel()
	{
		super();
	}
	
	/**
	 * Stores the IWD and message source that init needs for the attribute inputs; without them
	 * init cannot look up the CaiPYiWuP object.
	 */
	public CaiPingWuPingPanel(IWD iwd, SpringMessageSourceSupport msgSource)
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
        optionListPane = new OptionListPane();
        comp.add(optionListPane.init(), BorderLayout.EAST);
        
        // 构建表格
        tableModel = new WuPingTableModel();
        
		// The AutoSubBuMen and AutoSubWarehouse attributes back the two inputs, which get their
		// IWD and message source before init is called on them.
		Obj o = iwd.getObjByName("CaiPYiWuP");
        paraKJBM = new ParaForInputOtherObj(o.getAttrByName("AutoSubBuMen"));
        paraKJBM.setIwd(iwd);
        paraKJBM.setMessageSource(messageSource);
        paraKJBM.init();   
        // A null component is tolerated and only means that column gets no combo editor below.
        JComboBox cbxBm = (JComboBox)paraKJBM.getComponent();
        
        paraKJCK = new ParaForInputOtherObj(o.getAttrByName("AutoSubWarehouse"));
        paraKJCK.setIwd(iwd);
        paraKJCK.setMessageSource(messageSource);
        paraKJCK.init();   
        JComboBox cbxCk = (JComboBox)paraKJCK.getComponent();
        
        table.setModel(tableModel);
        
        // Editors bind by column index, matching the department and warehouse entries at positions
        // 4 and 5 of initCol.
        if (cbxBm != null)
        	table.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(cbxBm));
        
        if (cbxCk != null)
        	table.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(cbxCk));
        
        // Hiding happens after the editors are attached, so the same indices are used for both.
        if ( QJCSInMemManager.getInstance().getShopType() == QJCSInMemManager.ShopType.LIAN_SUO_ZB)
        {	// 总部则隐藏与供货相关的字段
        	table.hideCol(4);
        	table.hideCol(5);
        	table.hideCol(6);
        }
        
        setOptionListListener();
        
        optionListPane.refresh();
        
        return comp;
    }
    
    // 设定选择后的结果
	protected void setSelectedResult(Goods goods, int index)
	{
    	// Fills the chosen row with the link to getCaiPing(), the goods, its base unit and a
    	// quantity reset to 1; index must be a valid position in wuPings.
    	CaiPYiWuP wuPing = wuPings.get(index);
    	wuPing.setCaiP(getCaiPing());
    	wuPing.setWuP(goods);
    	wuPing.setDanWei(goods.getJiBenDanWei());
    	wuPing.setShuLiang(BigDecimal.ONE);
	}
    
    // 检查对象是否已经被选择
    protected boolean isSelected(Goods goods)
	{
		// Compares goods PIDs only; rows whose goods is still null, such as ones just added by
		// attache, never match.
		for (CaiPYiWuP cpwp : wuPings)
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
		// A double-click on a goods already used in some row shows ModCaiPingDlg.exist with the
		// goods name and stops; otherwise the first selected table row is filled and the table
		// redrawn.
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
				
				int row = table.getSelectedRows()[0];
				setSelectedResult(goods, row);
				
				tableModel.fireTableDataChanged();
			}
			
			private Goods getSelectedWuPing(MouseEvent e)
			{
		        // Returns null unless the click count is at least 2, editBtn is disabled and a
		        // table row is selected, so single clicks and clicks with no target row do
		        // nothing.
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
		// Loads the stored rows whose caiP equals the current PID into a new list, dropping any
		// unsaved changes, then redraws.
		String whereSql = String.format(" where caiP = %d", getCaiPing().getPID()); 
        wuPings = SpringContextAdapter.getInstance().loadBeans("CaiPYiWuP", whereSql);
		tableModel.fireTableDataChanged();
    }
	
	/**
	 * 添加一行
	 */
	@Override
	protected void attache()
	{
		// Quantity starts at 1; goods and caiP stay null until a pick, and save ignores rows whose
		// caiP is null.
		CaiPYiWuP wuPing = new CaiPYiWuP();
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
		
		// Copies every row whose index is not among the selected ones into a fresh list. Example:
		// five rows with rows 0 and 4 selected keep the old rows 1, 2 and 3.
		List<CaiPYiWuP> listTemp = wuPings;
		wuPings = new Vector<CaiPYiWuP>();
		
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
		String sql = String.format("SELECT PID from CaiPYiWuP where caiP = %d", getCaiPing().getPID());
		// Stored rows for this record are deleted by PID before writing, so the list becomes the
		// complete new set.
		List<Integer> pids = SpringContextAdapter.getInstance().executeSqlRetList(sql);
		for (Integer pid : pids)
		{
			SpringContextAdapter.getInstance().deleteBean("CaiPYiWuP", pid);
		}
		
		// 保存新的
        for ( CaiPYiWuP wuPing : wuPings)
        {
		    // Rows with no goods picked yet have no caiP and are not written.
		    if ( wuPing.getCaiP() == null)
		    	continue;
			
        	// Clearing the PID detaches the row from the record deleted just above.
        	wuPing.setPID(null);
        	SpringContextAdapter.getInstance().saveOrUpdate(wuPing);
        }
        
        return true;
    }
    
    /**
     * Shared by the panel methods and WuPingTableModel; row i of the table always maps to
     * wuPings.get(i).
     */
    private List<CaiPYiWuP> wuPings = new Vector<CaiPYiWuP>();
    private ParaForInputBase paraKJBM;
    private ParaForInputBase paraKJCK;
    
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
        
        /**
         * Goods, department and warehouse columns show null when that link is unset; column 6
         * shows getSubBuMen as is.
         */
        public Object getValueAt(int row, int column)
        {
        	CaiPYiWuP wuPing = wuPings.get(row);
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
        	// Null edits are ignored. Columns 4 and 5 take the object selected in paraKJBM or
        	// paraKJCK instead of the passed value, so the row stores a department or warehouse
        	// object, not its displayed name.
        	if ( value == null)
        		return;
        	
        	if ( column == 3)
			{
        		CaiPYiWuP wuPing = wuPings.get(row);
        		wuPing.setShuLiang((BigDecimal)value);
			}
        	if ( column == 4)
			{
        		CaiPYiWuP wuPing = wuPings.get(row);
        		wuPing.setAutoSubBuMen((RenShiBuMen)paraKJBM.getValue());
			}
        	if ( column == 5)
			{
        		CaiPYiWuP wuPing = wuPings.get(row);
        		wuPing.setAutoSubWarehouse((Warehouse)paraKJCK.getValue());
			}
        	if ( column == 6)
			{
        		CaiPYiWuP wuPing = wuPings.get(row);
        		wuPing.setSubBuMen((Boolean)value);
			}
        }

        @Override
        public int getRowCount()
        {
            // The row count follows wuPings, so swapping the list in refresh or dettache changes
            // what the table shows.
            return wuPings.size();
        }
    }
    
    private SpringMessageSourceSupport messageSource;
    private IWD iwd;
    
    protected OptionListPane optionListPane;
}
