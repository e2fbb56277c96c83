/*
 * needCST reads the switch from the in-memory parameters and is off when it is unset. The two
 * query methods read a bill's member-card payments from the open or the checked-out tables. The
 * update and upload methods only log a warning and report failure, upgFromCST as a localized
 * message and upgToCST_JE as null.
 */
package com.bralarel.qtyy.wexin.cst;

import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 城市通(CST)会员系统对接，开关为参数 ChengShiTongDuiJie。结账/反结账后把会员卡消费金额与积分上传，
 * 查会员前先从城市通更新会员。城市通服务器在本系统之外，这里没有它的接口：上传与更新都回答失败(不伪造结果)。
 */
public class CST_DuiJie {

	private static final Logger logger = LoggerFactory.getLogger(CST_DuiJie.class);

	public static boolean needCST() {
		return QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_ChengShiTongDuiJie, false);
	}

	/**
	 * 从城市通更新会员；城市通不可达时返回提示。
	 */
	public static String upgFromCST() {
		logger.warn("CST server is not available; members were not updated from it");
		return SpringContextAdapter.getInstance().getMessageSource().getMessage("CST_DuiJie.wuFuWu");
	}

	/** 未结账单(反结账后回到 XiaoFeiDan)的会员卡消费：[会员卡金额, 会员卡号, 会员名, 积分]；无会员卡付款为 null。 */
	public static Object[] GJXXDCXHYXX(String xfdID) {
		return getHuiYuanXiaoFei("XiaoFeiDan", "FuKuanQingKuang", xfdID);
	}

	/** 已结账单(XiaoFeiDanEx)的会员卡消费，同 GJXXDCXHYXX。 */
	public static Object[] GJXXDCXHYXXEx(String xfdID) {
		return getHuiYuanXiaoFei("XiaoFeiDanEx", "FuKuanQingKuangEx", xfdID);
	}

	private static Object[] getHuiYuanXiaoFei(String danTbl, String fkTbl, String xfdID) {
		// Only payments with a non-empty card ID are summed; MAX picks one card ID, member name
		// and points value, so a bill paid with two cards reports the greater card ID.
		String sql = "SELECT SUM(fk.ZhiFuJinE), MAX(fk.HuiYuanKaID), MAX(xfd.MemberName), MAX(ISNULL(xfd.JiFenE,0))\n";
		// The table names come only from the two callers above.
		sql += String.format("FROM %s xfd\n", danTbl);
		sql += String.format("INNER JOIN %s fk ON fk.XiaoFeiD = xfd.PID\n", fkTbl);
		sql += "WHERE xfd.XiaoFeiDanID = ? AND ISNULL(fk.HuiYuanKaID,'') <> ''\n";
		Object[] v = (Object[]) SpringContextAdapter.getInstance().executeSqlRetObj(sql, xfdID);
		// A bill with no card payment makes SUM null, so the result is null rather than a zero
		// amount.
		if (v == null || v[0] == null)
			return null;
		// Missing points become zero.
		return new Object[] { v[0], v[1], v[2], v[3] == null ? BigDecimal.ZERO : v[3] };
	}

	/**
	 * 上传会员消费金额；返回是否再上传积分，失败为 null。
	 */
	public static Boolean upgToCST_JE(BigDecimal jinE, Object[] huiYuan) {
		logger.warn("CST server is not available; amount {} of card {} was not uploaded", jinE, huiYuan == null ? null : huiYuan[1]);
		return null;
	}

	/**
	 * 上传会员积分。
	 */
	public static void upgToCST_JF(Integer xfdPID, String huiYuanKaID, Boolean shangChuan, String jiFen) {
		logger.warn("CST server is not available; points {} of card {} (bill {}) were not uploaded", jiFen, huiYuanKaID, xfdPID);
	}
}
