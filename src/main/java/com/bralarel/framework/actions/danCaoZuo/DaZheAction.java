/*
 * Applies a whole-bill discount: once the bill and the user's discount permission are checked, the
 * chosen method and rate are stored on the bill and flagged as a manual discount, and the bill is
 * then recomputed through JiSuanDanAction.
 */
package com.bralarel.framework.actions.danCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.XiTongYongHu;

import java.math.BigDecimal;

/**
 * 整单打折：按折扣方式(ZheKouFangShi 名称)和折扣率打折，需打折权限；打折后重算消费单。
 */
public class DaZheAction extends ActionBase {
	@Override
	public String executeInner() {
		Integer pid = (Integer) executeSqlRetObj(
				"SELECT PID FROM XiaoFeiDan WHERE XiaoFeiDanID = ?\n", String.valueOf(xfdID));
		if (pid == null) {
			return getMessage("JiSuanDanAction.danBuCunZai");
		}
		XiTongYongHu usr = getUser();
		// Any result other than Authenticator.SUCCESS, such as a permission refusal message, is
		// returned unchanged and the bill is left untouched.
		String ret = getAuthenticator().checkDZQX(usr.getStaffID(), usr.getStaffName(), daZheFangShi, zheKouLv, xfdID);
		if (!Authenticator.SUCCESS.equals(ret)) {
			return ret;
		}
		String sql = "UPDATE XiaoFeiDan\n";
		sql += "SET DaZheFangShi = ?\n";
		// A null rate is written as SQL NULL with no placeholder, so the parameter array below
		// must leave zheKouLv out in that case.
		sql += String.format("    ,ZheKouLv = %s\n", zheKouLv == null ? "NULL" : "?");
		sql += "    ,DaZheRen = ?\n";
		sql += "    ,IsShouDongZheKou = 1\n";
		sql += "WHERE PID = ?\n";
		String fs = daZheFangShi == null ? "" : daZheFangShi;
		executeUpdateSql(sql, zheKouLv == null ? new Object[] { fs, usr.getStaffName(), pid } : new Object[] { fs, zheKouLv, usr.getStaffName(), pid });

		JiSuanDanAction js = getActionManager().getJiSuanDanAction(xfdID);
		js.setUser(usr);
		js.setXfdID(xfdID);
		return js.execute();
	}

	public void setXfdID(String xfdID) {
		this.xfdID = xfdID;
	}

	public void setDaZheFangShi(String daZheFangShi) {
		this.daZheFangShi = daZheFangShi;
	}

	public void setZheKouLv(BigDecimal zheKouLv) {
		this.zheKouLv = zheKouLv;
	}

	private String xfdID;
	private String daZheFangShi;
	private BigDecimal zheKouLv;
}
