/*
 * Extends the date-range picker with a combo that chooses which time column a report filters on,
 * and rewrites SQL text to use the chosen column. The label-to-column map given to
 * setOrgShiJianFileName fills the combo and records the column name the caller's SQL originally
 * contains. replaceByShiJian then swaps that name for the selected column's.
 */
package com.bralarel.client.BaoBiaoGuanLi;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;

/**
 * 进销存用的时间段选择框，多加一个时间字段选择框（审核时间/开票时间），
 * 可按所选字段替换SQL中原来的时间字段名。
 */
public class JXCDateTimeChooser  extends  DateTimeChooser {
	public JXCDateTimeChooser(){
		super();
		cbShiJian = new JComboBox<String>();
		PopDlgBase.fixSize(cbShiJian, ParaForInputBase.fixSizeForLable);
		// Runs after super() has built the inherited components and after this class's field
		// initializers, so the new combo can be filled here.
		setOrgShiJianFileName("GuoZhuanShiJian");
	}
	
	private JComboBox cbShiJian;
	public JComboBox getCBShiJian() {
		return cbShiJian;
	}
	
	
	private String orgShiJianFileName = "GuoZhuanShiJian";
	
    public void setOrgShiJianFileName(String orgShiJianFileName) {
    	LinkedHashMap<String, String> cbShiJianItemFileName = new LinkedHashMap<String, String>();    	
    	// Labels carry two leading spaces; the values are the column names substituted into SQL.
    	cbShiJianItemFileName.put("  "+this.getMessage("InitSysBase.dateShengHe"), "GuoZhuanShiJian");
    	cbShiJianItemFileName.put("  "+this.getMessage("InitSysBase.dateKaiPiao"), "KuaiPiaoShiJian");

    	setOrgShiJianFileName(cbShiJianItemFileName,  orgShiJianFileName);
	}
	private LinkedHashMap<String, String> cbShiJianItemFileName = new LinkedHashMap<String, String>();
	public void setOrgShiJianFileName(LinkedHashMap<String, String> cbShiJianItemFileName, String orgShiJianFileName) {
		this.orgShiJianFileName = orgShiJianFileName;
		this.cbShiJianItemFileName = cbShiJianItemFileName;
    	cbShiJian.removeAllItems();
		int index = 0;
		int selIdx = 0;
		for(String shiJianItem:cbShiJianItemFileName.keySet())
		{
	    	cbShiJian.addItem(shiJianItem);   	            	    	
	    	String fileName = cbShiJianItemFileName.get(shiJianItem);
	    	// If no value matches the original column name, the first entry stays selected.
	    	if(fileName.equals(orgShiJianFileName))
	    		selIdx = index;
	    	index ++;
		}
	    cbShiJian.setSelectedIndex(selIdx);
	}
	public String replaceByShiJian(String sql){
		String replace  = cbShiJianItemFileName.get(cbShiJian.getSelectedItem());
		// The comparison ignores case, so the SQL is left unchanged when the selected column is
		// the original one.
		if(orgShiJianFileName.equalsIgnoreCase(replace))
			return sql;
		// The original name is used as a case-insensitive pattern and matched anywhere, so every
		// substring occurrence is replaced, e.g. "guozhuanshijian >= ?" becomes "KuaiPiaoShiJian
		// >= ?".
		String wordReg = "(?i)"+orgShiJianFileName;
        Matcher matcher = Pattern.compile(wordReg).matcher(sql);
        
        if(matcher.find())
        {
        	sql =   matcher.replaceAll(replace);
        }
		return sql;
	}

}
