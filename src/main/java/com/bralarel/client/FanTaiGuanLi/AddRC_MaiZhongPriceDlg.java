/*
 * Add dialog for minute-range price rules keyed by table type. Before handing the record to the
 * base class save, it reads the start minute, end minute and table type from the attribute panel
 * inputs. It then runs two COUNT queries against RC_MaiZhongPriceInZuoTaiLeiXing to refuse a range
 * that meets an existing one. Finally it refuses a start later than the end.
 */
package com.bralarel.client.FanTaiGuanLi;

import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.ZuoTaiLeiXing;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.awt.Window;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * 编辑夜间买中价格规则弹出窗
 */
public class AddRC_MaiZhongPriceDlg extends AddBeanBaseDlg {

	public AddRC_MaiZhongPriceDlg() {
	}

	public AddRC_MaiZhongPriceDlg(Window owner) {
		super(owner);
	}

	/**
	 * Before saving, rejects a minute range that overlaps an existing rule for the same table
	 * type. If any of the three inputs is null, the checks are skipped and the
	 * record is saved.
	 */
	@Override
	protected void commit() {
		// 起始分钟与结束分钟不能与之前的有冲突
		Integer ksFen = 0, jsFen = 0;
		Integer ztlx = null;

		// Inputs are matched by name. The casts expect Integer for the two minute fields and a
		// ZuoTaiLeiXing bean for the table type, and only that bean's PID reaches the SQL.
		List<ParaForInputBase> paraLst = this
				.getAttrPanel().getParasForInput();
		for (ParaForInputBase paraForInputBase : paraLst) {
			if ("BeginHourAmt".equals(paraForInputBase.getName())) {
				ksFen = (Integer) paraForInputBase.getValue();
			} else if ("EndHourAmt".equals(paraForInputBase.getName())) {
				jsFen = (Integer) paraForInputBase.getValue();
			} else if ("ZuoTaiType".equals(paraForInputBase.getName())) {
				ZuoTaiLeiXing objZtlx = (ZuoTaiLeiXing) paraForInputBase
						.getValue();
				ztlx = objZtlx.getPID();
			}
		}

		if (ksFen != null && jsFen != null && ztlx != null) {
			try {

				// The first query counts rules of the same type that contain the new start. For
				// example, stored 60–120 with a new start of 100 gives 60<=100 and 120>=100, so
				// the count is 1.
				String sql = "SELECT COUNT(*) sl \n";
				sql += "FROM RC_MaiZhongPriceInZuoTaiLeiXing \n";
				sql += String.format("WHERE BeginHourAmt<=%d \n", ksFen);
				sql += String.format("AND EndHourAmt >=%d \n", ksFen);
				sql += String.format("AND ZuoTaiType =%d \n", ztlx);

				Integer sl = (Integer) spring.executeSqlRetObj(sql);
				if (sl > 0) {
					JOptionPane.showMessageDialog(getContentPane(),
							getMessage("AddRC_MaiZhongPriceDlg.Tips"),
							getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}

				// The second query catches a stored range that the new one overlaps without
				// containing its start. For example, stored 60–120 against a new 30–70 gives
				// 60<=70 and 120>=30.
				sql = "SELECT COUNT(*) sl \n";
				sql += "FROM RC_MaiZhongPriceInZuoTaiLeiXing \n";
				sql += String.format("WHERE BeginHourAmt<=%d \n", jsFen);
				sql += String.format("AND EndHourAmt >=%d \n", ksFen);
				sql += String.format("AND ZuoTaiType =%d \n", ztlx);

				sl = (Integer) spring.executeSqlRetObj(sql);
				if (sl > 0) {
					JOptionPane.showMessageDialog(getContentPane(),
							getMessage("AddRC_MaiZhongPriceDlg.Tips"),
							getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}

				// This check runs only after both queries, so an overlapping range shows the
				// overlap message even when the start exceeds the end.
				if (ksFen > jsFen) {
					JOptionPane.showMessageDialog(getContentPane(),
							getMessage("AddRC_MaiZhongPriceDlg.StartFenDaYuStopFen"),
							getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			} catch (Exception e) {
				// A query or cast failure is only logged; control falls through to super.commit()
				// and the record is saved.
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}

		super.commit();
	}

}
