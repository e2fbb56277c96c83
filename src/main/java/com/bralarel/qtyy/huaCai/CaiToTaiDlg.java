/*
 * Records dishes as served. proceOper reads the quantity from numField and passes it, with the
 * dish and the chosen cook, to shangCai. shangCai adds to the served count of the dish and its
 * set-meal sub-dishes in one statement, then marks the fully served rows in a second. isEx chooses
 * the table: XiaoFeiCaiPing here, XiaoFeiCaiPingEx in subclasses that return true.
 */
package com.bralarel.qtyy.huaCai;

import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.awt.Window;
import java.math.BigDecimal;

/**
 * 上菜(划菜)：选厨师、输入上菜数量后记入已上菜数量。界面同 SnackCaiToTaiDlg，正餐没有叫号取餐，确定即上菜。
 */
public class CaiToTaiDlg extends SnackCaiToTaiDlg {

	public CaiToTaiDlg() {
	}

	public CaiToTaiDlg(Window owner) {
		super(owner);
	}

	/** 本窗口上菜的是否是已结账单(XiaoFeiCaiPingEx)。 */
	protected boolean isEx() {
		return false;
	}

	@Override
	public void proceOper() {
		BigDecimal sl;
		try {
			// A blank or non-numeric quantity makes the click record nothing.
			sl = new BigDecimal(numField.getText().trim());
		} catch (Exception e) {
			return;
		}
		shangCai(isEx(), getXfcpPID(), curCookName, sl);
	}

	public void setXfcpID(String xfcpID) {
		this.xfcpID = xfcpID;
	}

	/**
	 * 未结账单的菜上 shangCaiShuLiang 份，chuShi 为空时不记厨师。
	 */
	public static void shangCai(Integer xfcpPID, String chuShi, BigDecimal shangCaiShuLiang) {
		shangCai(false, xfcpPID, chuShi, shangCaiShuLiang);
	}

	/**
	 * 菜品上 shangCaiShuLiang 份(套餐子菜按比例)，上齐后状态为已上菜(YSC)；ex 时为已结账单(XiaoFeiCaiPingEx)。
	 */
	public static void shangCai(boolean ex, Integer xfcpPID, String chuShi, BigDecimal shangCaiShuLiang) {
		String tbl = ex ? "XiaoFeiCaiPingEx" : "XiaoFeiCaiPing";
		String sql = String.format("UPDATE %s\n", tbl);
		// The main row adds the quantity itself. Each sub-dish adds its own ordered count times
		// the quantity, divided by the main dish's ordered count. For example, main ordered 2, sub
		// ordered 4, serving 1 gives the sub 4*1/2 = 2.
		sql += "SET YiShangCaiShuLiang = ISNULL(YiShangCaiShuLiang,0) + CASE WHEN PID = ? THEN ?\n";
		sql += String.format("        ELSE DianCaiShuLiang * ? / (SELECT m.DianCaiShuLiang FROM %s m WHERE m.PID = ?) END\n", tbl);
		sql += "    ,ShangCaiShiJian = GETDATE()\n";
		// The cook column is set only when chuShi is non-null, and the two parameter arrays follow
		// each statement's placeholder order.
		if (chuShi != null)
			sql += "    ,ChuShi = ?\n";
		sql += "WHERE PID = ? OR MainCai = ?\n";
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		BigDecimal sl = shangCaiShuLiang;
		spring.executeUpdateSql(sql, chuShi == null ? new Object[] { xfcpPID, sl, sl, xfcpPID, xfcpPID, xfcpPID }
				: new Object[] { xfcpPID, sl, sl, xfcpPID, chuShi, xfcpPID, xfcpPID });
		sql = String.format("UPDATE %s SET SCZhuangTai = 'YSC'\n", tbl);
		// Only rows in YSD, YCC or JQ become YSC, and only once served ≥ ordered − returned. For
		// example, ordered 3, returned 1, served 2 qualifies.
		sql += "WHERE (PID = ? OR MainCai = ?) AND SCZhuangTai IN ('YSD','YCC','JQ')\n";
		sql += "      AND YiShangCaiShuLiang >= DianCaiShuLiang - ISNULL(TuiCaiShuLiang,0)\n";
		spring.executeUpdateSql(sql, xfcpPID, xfcpPID);
	}

	private String xfcpID;
}
