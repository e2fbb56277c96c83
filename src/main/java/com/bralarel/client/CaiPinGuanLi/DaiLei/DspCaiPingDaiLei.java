/*
 * Display dialog for CaiPingDaiLei beans that uses AddCaiPingDaLei and ModCaiPingDaLei for adding
 * and editing, and can load the RenShiBuMen whose DepartmentName equals a bean's name.
 */
package com.bralarel.client.CaiPinGuanLi.DaiLei;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.framework.beans.CaiPingDaiLei;
import com.bralarel.framework.beans.RenShiBuMen;

public class DspCaiPingDaiLei extends DspBeanBaseDlg
{
	public DspCaiPingDaiLei()
	{
		setAddClass(AddCaiPingDaLei.class);
		setModClass(ModCaiPingDaLei.class);
	}
	
	@Override
	public String getQXKey()
	{
		return "caiPingGianLi";
	}

	/**
	 * 根据部门名称，查询部门在人事部门里的映射
	 */
	private RenShiBuMen getLrbm(CaiPingDaiLei dl)
	{
		String sql = String.format("WHERE DepartmentName = '%s'", escapeSql(dl.getCaiPingDaiLeiName()));
		return (RenShiBuMen)loadBean("RenShiBuMen", sql);
	}

	// doubles single quotes for use inside an SQL string literal
	private static String escapeSql(String value)
	{
		// For example a'b becomes a''b; null stays null, which String.format then writes as null.
		return value == null ? null : value.replace("'", "''");
	}
}
