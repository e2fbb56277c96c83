/*
 * Edit dialog for ZhiFuFangShi beans that, after the base commit, copies the bean's new name onto
 * FuKuanQingKuangEx rows keyed by its ID.
 */
package com.bralarel.client.ZhiFuFangShi;

import com.bralarel.client.ComCompent.ModBeanBaseDlg;
import com.bralarel.framework.beans.ZhiFuFangShi;

import java.awt.Window;

@SuppressWarnings("serial")
public class ModZhiFuFangShiDlg extends ModBeanBaseDlg {
	public ModZhiFuFangShiDlg(){
		super();
	}
	public ModZhiFuFangShiDlg(Window wd){
		super(wd);
	}

	@Override
	protected void commit(){
		super.commit();
		ZhiFuFangShi zhiFuFangShi = (ZhiFuFangShi)dspDlg.getSelectedInstance();
		if(zhiFuFangShi==null)return;
		
		String sql = "";
		sql += String.format("UPDATE FuKuanQingKuangEx SET FuKuanQingKuangName = '%s'\n", escapeSql(zhiFuFangShi.getZhiFuFangShiName()));
		// Matched by ID rather than name, since the name is the value being changed.
		sql += String.format("WHERE FuKuanQingKuangID = '%s'", escapeSql(zhiFuFangShi.getZhiFuFangShiID()));
		executeUpdateSql(sql);
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(Object value){
		// For example, O'Brien becomes O''Brien; a null value stays null.
		return value == null ? null : value.toString().replace("'", "''");
	}
}
