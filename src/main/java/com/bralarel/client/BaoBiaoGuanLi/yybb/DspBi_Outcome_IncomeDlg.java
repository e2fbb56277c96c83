/*
 * Shows income and expense (Outcome_Income) records in a DspBeanBaseDlg table, adding a type combo
 * ahead of the inherited search box. When the user picks a type, the listener stores it in curType
 * and re-runs the search through pushGuoLvXians. That override then prefixes every filter with a
 * Flag condition for the chosen type. init spreads the dialog width evenly across the table
 * columns.
 */
package com.bralarel.client.BaoBiaoGuanLi.yybb;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.Outcome_Income;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.ref.ImageManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DspBi_Outcome_IncomeDlg extends DspBeanBaseDlg
{
	/**
	 * The chosen income/expense type. Null means no type filter, which is what the blank combo
	 * entry sets.
	 */
	private Outcome_Income curType = null;
	
	
	public DspBi_Outcome_IncomeDlg()
	{
		// The ID attribute is hidden on the object held by the IWD singleton. Because this happens
		// in the constructor, the setting is already in place when init runs.
		Obj o = IWD.getInstance().getObjByName("Bi_Outcome_Income");
		o.getAttrByName("ID").setVisible(false);
	}

	@Override
	public Dimension getOwnerDialogSize()
	{
		return super.getOwnerDialogSize();
	}
	
	@Override
	public ImageIcon getIcon()
	{
		return ImageManager.getImgIcon("Icon/16-16/document_edit.png");
	}
	
	@Override 
	public void init()
	{
		super.init();
		
		int colCount = table.getColumnCount();
		// Integer division gives every column the same width. For example, an 800-pixel dialog
		// with 4 columns gives each column 200 pixels.
		int width = getOwnerDialogSize().width / colCount;

		for (int i = 0; i < colCount; i++)
		{
			table.setColWidth(i, width);
		}
	}

	@Override
	public void pushGuoLvXians(String guoLvHQL)
	{
		// With no type chosen, the filter passes through unchanged.
		if(curType == null)
		{
			super.pushGuoLvXians(guoLvHQL);
			return ;
		}
		
		// An empty filter gets only the Flag condition, so no dangling AND is produced.
		if("".equals(guoLvHQL))
		{
			String hql = String.format("Flag = '%s'", curType);
			super.pushGuoLvXians(hql);
		}
		else
		{
			// flag即收支类型
			String hql = String.format("Flag = '%s' AND (%s)", curType, guoLvHQL);
			// The user filter is wrapped in parentheses so an OR inside it cannot escape the Flag
			// condition. For example, a OR b becomes Flag = 'x' AND (a OR b).
			super.pushGuoLvXians(hql);
		}
	}
	
	@Override
	protected JPanel createSearchPane(final JTextField ft)
	{
		JPanel paneChaXun = super.createSearchPane(ft);
		
		//类型
        JLabel lType = new JLabel(obj.getAttrByName("Flag").getDspName() + "：");
		lType.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(lType, ParaForInputBase.fixSizeForLable);
	    final JComboBox cbxType = new JComboBox();
	    // The empty first entry is the "all types" choice. The listener maps it back to a null
	    // curType.
	    cbxType.addItem("");
	    cbxType.addItem(Outcome_Income.convertToString(Outcome_Income.IN, getIwd()));
	    cbxType.addItem(Outcome_Income.convertToString(Outcome_Income.OUT, getIwd()));
	    cbxType.addItemListener(new ItemListener()
	    {
            public void itemStateChanged(ItemEvent e)
            {
            	// Swing fires DESELECTED for the old item and SELECTED for the new one, so
            	// returning early on anything else keeps the search from running twice per change.
            	if(e.getStateChange() != ItemEvent.SELECTED)
            	{
            		return ;
            	}
            	
            	Object selObj = ((JComboBox)e.getSource()).getSelectedItem();
            	
            	if(selObj.equals(""))
            	{
            		curType = null;
            	}
            	else
            	{
            		curType = Outcome_Income.convertFromString((String)selObj, getIwd());
            	}
            	
            	// The search is rebuilt from the text box's current contents, so changing the type
            	// keeps whatever the user typed.
            	pushGuoLvXians(getChaXunGuoLvHql(ft.getText()));
            }
	    });
	    fixSize(cbxType, ParaForInputBase.fixSizeForComponent);
	    
		PanelBuilder pb = new PanelBuilder();	
		Insets insets = new Insets(0, 3, 0, 0);
		
		pb.setGridBagConstraints(new GridBagConstraints(
				0, 0, 1, 1, 0, 1, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				insets, 0, 0));
		
		JPanel panelForSearch = new JPanel();
		panelForSearch.setLayout(new BoxLayout(panelForSearch, BoxLayout.LINE_AXIS));
		
		pb.add(lType);
		pb.add(cbxType);
		// The inherited search panel is placed after the type controls, so the combo appears to
		// the left of the text box.
		pb.add(paneChaXun);
		pb.doLayout(panelForSearch);
		return panelForSearch;
	}
}
