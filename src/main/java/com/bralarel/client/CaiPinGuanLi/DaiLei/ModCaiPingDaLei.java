/*
 * Edit dialog for CaiPingDaiLei beans that, on commit, also renames Department rows whose
 * DepartmentName equals the bean's previous name, always ending with the base commit.
 */
package com.bralarel.client.CaiPinGuanLi.DaiLei;

import com.bralarel.client.ComCompent.ModBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputString;
import com.bralarel.framework.beans.CaiPingDaiLei;
import com.bralarel.framework.iwd.Attr;

import java.awt.Window;

public class ModCaiPingDaLei extends ModBeanBaseDlg
{
	public ModCaiPingDaLei() {} 
	public ModCaiPingDaLei(Window owner) 
	{ 
		super(owner); 
	}
	
	@Override
	public void init()
	{
		super.init();
		
		// Stops at the first CaiPingDaiLeiName attribute; its input supplies the new name in
		// commit.
		for(int i=0; i<getAttrPanel().selfAttrs.size(); ++i)
		{
			Attr attr = getAttrPanel().selfAttrs.get(i);
			if(attr.getName().equals("CaiPingDaiLeiName"))
			{
				paraName = (ParaForInputString)getAttrPanel().parasForInput.get(i);
				break;
			}
		}
	}
	
	@Override
	protected void commit()
	{
		try
		{
			CaiPingDaiLei dl = (CaiPingDaiLei)getAttrPanel().getBean();
			// Read before updateBean runs so the WHERE clause uses the name the bean held when the
			// dialog loaded.
			String curName = dl.getCaiPingDaiLeiName();
			// Returning here still reaches super.commit() through the finally block.
			if(!getAttrPanel().updateBean())
				return;
			
			String sql = "";
			sql += "UPDATE Department\n";
			sql += String.format("SET DepartmentName = '%s'\n", escapeSql(paraName.getValue()));
			sql += String.format("WHERE DepartmentName = '%s'\n", escapeSql(curName));
			spring.executeUpdateSql(sql);
		}
		finally
		{
			// Runs whether the rename ran, was skipped or threw.
			super.commit();
		}
	}

	// doubles single quotes for use inside an SQL string literal
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	private ParaForInputString paraName = null;
}
