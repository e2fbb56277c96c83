/*
 * A dialog that edits an RC_MaiZhongPriceInZuoTaiLeiXing record and checks it before the base
 * class commits it. It rejects an hour range that overlaps another record of the same ZuoTaiType,
 * or whose begin is after its end. On such a conflict it shows an error and returns without
 * committing.
 */
package com.bralarel.client.FanTaiGuanLi;

import com.bralarel.client.ComCompent.ModBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.RC_MaiZhongPriceInZuoTaiLeiXing;
import com.bralarel.framework.beans.ZuoTaiLeiXing;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.awt.Window;
import java.util.List;

import javax.swing.JOptionPane;

public class ModRC_MaiZhongPriceDlg extends ModBeanBaseDlg
{

	public ModRC_MaiZhongPriceDlg()
	{
		super();
	}

	public ModRC_MaiZhongPriceDlg(Window owner)
	{
		super(owner);
	}

	@Override
	protected void commit()
	{
		// 检查开始分时与结束分时是否有冲突
		Integer ksFen = 0, jsFen = 0;
		Integer ztlx = null;
		List<ParaForInputBase> paraLst = getAttrPanel().getParasForInput();
		for (ParaForInputBase paraForInputBase : paraLst)
		{
			if ("BeginHourAmt".equals(paraForInputBase.getName()))
			{
				ksFen = (Integer) paraForInputBase.getValue();
				continue;
			}

			if ("EndHourAmt".equals(paraForInputBase.getName()))
			{
				jsFen = (Integer) paraForInputBase.getValue();
				continue;
			}
			if ("ZuoTaiType".equals(paraForInputBase.getName()))
			{
				ZuoTaiLeiXing objZtlx = (ZuoTaiLeiXing) paraForInputBase.getValue();
				ztlx = objZtlx.getPID();
				continue;
			}
		}

		// 判断
		if (ksFen != null && jsFen != null && ztlx != null)
		{
			try
			{
				RC_MaiZhongPriceInZuoTaiLeiXing curBean = (RC_MaiZhongPriceInZuoTaiLeiXing) (getAttrPanel()
						.getBean());
				Integer pid = curBean.getPID();
				// The first query counts other records of the same type (PID excludes this record,
				// so it cannot clash with itself) whose range contains the new begin; for example,
				// an existing range of 10 to 20 and a new begin of 15 gives 1, and the edit is
				// rejected.
				String sql = "SELECT COUNT(*) sl \n";
				sql += "FROM RC_MaiZhongPriceInZuoTaiLeiXing \n";
				sql += String.format("WHERE BeginHourAmt<=%d \n", ksFen);
				sql += String.format("AND EndHourAmt >=%d \n", ksFen);
				sql += String.format("AND ZuoTaiType =%d \n", ztlx);
				sql += String.format("AND PID <>%d \n", pid);
				Integer sl = (Integer) spring.executeSqlRetObj(sql);
				if (sl > 0)
				{
					JOptionPane.showMessageDialog(getContentPane(),
							getMessage("AddRC_MaiZhongPriceDlg.Tips"),
							getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}

				// The second query counts any other range that overlaps the new one; for example,
				// an existing range of 10 to 20 and a new range of 5 to 12 match, since 10 <= 12
				// and 20 >= 5.
				sql = "SELECT COUNT(*) sl \n";
				sql += "FROM RC_MaiZhongPriceInZuoTaiLeiXing \n";
				sql += String.format("WHERE BeginHourAmt<=%d \n", jsFen);
				sql += String.format("AND EndHourAmt >=%d \n", ksFen);
				sql += String.format("AND ZuoTaiType =%d \n", ztlx);
				sql += String.format("AND PID <>%d \n", pid);
				sl = (Integer) spring.executeSqlRetObj(sql);
				if (sl > 0)
				{
					JOptionPane.showMessageDialog(getContentPane(),
							getMessage("AddRC_MaiZhongPriceDlg.Tips"),
							getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}

				// A begin greater than the end is only caught after both overlap queries.
				if (ksFen > jsFen)
				{
					JOptionPane.showMessageDialog(getContentPane(),
							getMessage("AddRC_MaiZhongPriceDlg.StartFenDaYuStopFen"),
							getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}

			}
			catch (Exception e)
			{
				// An exception is only logged, and execution continues to super.commit().
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}

		super.commit();
	}
}
