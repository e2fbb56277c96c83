/*
 * Add dialog for ZhiFuFangShi beans that, after the base commit stores the bean, stamps its ID
 * onto every FuKuanQingKuangEx row whose name matches.
 */
package com.bralarel.client.ZhiFuFangShi;

import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.framework.beans.ZhiFuFangShi;

import java.awt.Window;

@SuppressWarnings("serial")
public class AddZhiFuFangShiDlg extends AddBeanBaseDlg {
	public AddZhiFuFangShiDlg(){
		super();
	}
	public AddZhiFuFangShiDlg(Window wd){
		super(wd);
	}

	@Override
	protected void commit(){
		super.commit();
		// The bean is read back from the owning display dialog's selection; with nothing selected,
		// no extra update runs.
		ZhiFuFangShi zhiFuFangShi = (ZhiFuFangShi)dspDlg.getSelectedInstance();
		if(zhiFuFangShi==null)return;
		
		String sql = "";
		sql += String.format("UPDATE FuKuanQingKuangEx SET FuKuanQingKuangID = '%s'\n", escapeSql(zhiFuFangShi.getZhiFuFangShiID()));
		sql += String.format("WHERE FuKuanQingKuangName = '%s'", escapeSql(zhiFuFangShi.getZhiFuFangShiName()));
		executeUpdateSql(sql);
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(Object value){
		// For example, O'Brien becomes O''Brien; a null value stays null.
		return value == null ? null : value.toString().replace("'", "''");
	}
}
