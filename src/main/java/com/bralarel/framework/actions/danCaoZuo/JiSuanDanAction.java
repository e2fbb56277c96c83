/*
 * Recomputes a bill. The snack pricing rules do the main calculation, and then any minimum-spend
 * shortfall is added to the amount due. execute serialises runs through a static lock shared by
 * all instances; unless a setting turns it off, it also takes the Bi_Lock table lock after the
 * auth check. Callers such as JieZhangAction call executeInner directly and skip both.
 */
package com.bralarel.framework.actions.danCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.snack.SnackJiSuanDanAction;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.math.BigDecimal;

import org.hibernate.classic.Session;

/**
 * 计算消费单：菜品价格、做法费、折扣、服务费、取整与找零按快餐的同一套规则(SnackJiSuanDanAction)计算，
 * 再加上桌台类型的最低消费差额(未取消最低消费时)。
 */
public class JiSuanDanAction extends ActionBase {
	private String xfdID;

	@Override
	public String execute() {
		// 参数"计算单不锁 Bi_Lock"开启时只在本机串行，不锁表
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_JiSuanDanActionNotBi_Lock, false)) {
			synchronized (lock) {
				return super.execute();
			}
		}
		// Auth is checked before any lock is taken, and anything other than SUCCESS is returned as
		// is.
		String ret = executeAuth();
		if (ret != SUCCESS) {
			return ret;
		}
		synchronized (lock) {
			return executeLocked("Bi_Lock", new LockedWork() {
				public String run(Session session) {
					return executeInner();
				}
			});
		}
	}

	@Override
	public String executeInner() {
		Object[] bill = (Object[]) executeSqlRetObj(
				"SELECT PID, MaiDanZhuangTai FROM XiaoFeiDan WHERE XiaoFeiDanID = ?\n", String.valueOf(xfdID));
		if (bill == null) {
			return getMessage("JiSuanDanAction.danBuCunZai");
		}
		SnackJiSuanDanAction js = getActionManager().getSnackJiSuanDanAction();
		js.setUser(getUser());
		js.setXfdID(xfdID);
		String ret = js.executeInner();
		if (ret != SUCCESS) {
			return ret;
		}
		// This runs after the snack calculation, so the shortfall is based on the freshly computed
		// fees and discount.
		upgZuiDiXiaoFeiCha((Integer) bill[0]);
		return SUCCESS;
	}

	/**
	 * 最低消费差额：参与最低消费的消费额(应收减去不参与部分)不足最低消费时，差额计入应收。
	 */
	private void upgZuiDiXiaoFeiCha(Integer xfdPID) {
		String sql = "SELECT ISNULL(xfd.ZuiDiXiaoFei,0)\n";
		sql += "       ,ISNULL(xfd.ShiPingFei,0) + ISNULL(xfd.FuWuFei,0) - ISNULL(xfd.ZheKouE,0)\n";
		sql += "        - ISNULL((SELECT SUM(ShiPinFei + JiaGongFei + ShiPinFuWuFei + JiaGongFuWuFei - ShiPinZheKuoE - JiaGongZheKuoE)\n";
		sql += "                  FROM XiaoFeiCaiPing WHERE XiaoFeiD = xfd.PID AND ZengSong <> 1 AND CanYiZuiDiXiaoFei = 0),0)\n";
		sql += "FROM XiaoFeiDan xfd\n";
		sql += "WHERE xfd.PID = ?\n";
		Object[] v = (Object[]) executeSqlRetObj(sql, xfdPID);
		if (v == null) {
			return;
		}
		BigDecimal zdxf = (BigDecimal) v[0];
		BigDecimal cyje = (BigDecimal) v[1];
		// Example: the minimum is 300, and food 200 plus service 20 minus discount 10 gives 210.
		// Items that do not count toward the minimum total 30, so 180 counts and the shortfall is
		// 120, which is added to YingShouJinE and taken from ZhaoHuiJinE.
		BigDecimal cha = zdxf.subtract(cyje);
		// A zero minimum, or no shortfall, leaves the bill unchanged.
		if (zdxf.signum() <= 0 || cha.signum() <= 0) {
			return;
		}
		sql = "UPDATE XiaoFeiDan\n";
		sql += "SET ZuiDiXiaoFeiCha = ?\n";
		sql += "    ,YingShouJinE = YingShouJinE + ?\n";
		sql += "    ,ZhaoHuiJinE = ZhaoHuiJinE - ?\n";
		sql += "WHERE PID = ?\n";
		executeUpdateSql(sql, cha, cha, cha, xfdPID);
	}

	/**
	 * 第二份半价：参加"第X份半价"活动(NM_DiXBeiBanJiaAndFood)的菜品，每两份中一份半价，单价按平均折算。
	 */
	public static void proDiXBeiBanJia(Integer xfdPID) {
		String sql = "UPDATE XiaoFeiCaiPing\n";
		// Example: 5 portions at 10 give (5 - 2*0.5)/5 = 0.8 of the price, so 8 each and 40 in
		// total (three full and two half); 2 portions give 7.5 each. Rows with a manual price
		// change or fewer than 2 portions are skipped.
		sql += "SET JiaGe = xfcp.JiaGe * (xfcp.XiaoFeiShuLiang - FLOOR(xfcp.XiaoFeiShuLiang / 2) * 0.5) / xfcp.XiaoFeiShuLiang\n";
		sql += "    ,YiChuLiBanJia = 1\n";
		sql += "FROM XiaoFeiCaiPing xfcp\n";
		sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
		sql += "WHERE xfcp.XiaoFeiD = ?\n";
		sql += "      AND xfcp.XiaoFeiShuLiang >= 2\n";
		sql += "      AND ISNULL(xfcp.ShouGongGaiJia,0) = 0\n";
		sql += "      AND EXISTS (SELECT 1 FROM NM_DiXBeiBanJiaAndFood bf WHERE bf.Food = cp.PID)\n";
		SpringContextAdapter.getInstance().executeUpdateSql(sql, xfdPID);
	}

	public void setXfdID(String xfdID) {
		this.xfdID = xfdID;
	}

	public String getXfdID() {
		return xfdID;
	}

	private static final Object lock = new Object();
}
