/*
 * Reopens a settled bill. The history row is first copied into the reverse-settlement tables and
 * then moved back to the live tables. Member card payments are refunded, the member's consumption
 * totals are rolled back, the bill is set back to awaiting payment, and the copy is renamed with a
 * sequence suffix. The copy's PID returned by billExToBillFJZ is kept so that it can be renamed
 * after the other updates.
 */
package com.bralarel.framework.actions.danCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.XiaoFeiDanEx;
import com.bralarel.framework.comUtil.BillOperator;

/**
 * 反结账：已结账的历史单先复制为反结账记录(XiaoFeiDanFJZ 等，单号为原单号加 _序号)，再转回当前单，状态改为待买单，
 * 退回会员卡扣款及结账计入的累计消费与消费次数，记录反结账人与时间。
 */
public class FanJieZhangAction extends ActionBase {
	public FanJieZhangAction() {
		setQXKey("fanJieZhang");
	}

	@Override
	public String executeInner() {
		if (xfd == null || executeSqlRetObj("SELECT PID FROM XiaoFeiDanEx WHERE PID = ?\n", xfd.getPID()) == null) {
			return getMessage("JieZhangAction.danBuCunZai");
		}
		BillOperator bo = new BillOperator();
		bo.setSessionFactory(getSessionFactory());
		Integer fjzPid = bo.billExToBillFJZ(xfd.getPID());
		bo.billExToBill(xfd.getPID());
		// After billExToBill the bill is looked up again in XiaoFeiDan, and its PID there is used
		// for every later update.
		Integer pid = (Integer) executeSqlRetObj("SELECT PID FROM XiaoFeiDan WHERE XiaoFeiDanID = ?\n", xfd.getXiaoFeiDanID());
		if (pid == null) {
			return getMessage("JieZhangAction.danBuCunZai");
		}
		String sql = "UPDATE Crm_member\n";
		// Each member card is credited the sum of its own HYK payments on this bill. For example,
		// HYK payments of 30 and 20 on one card add 50 to its balance.
		sql += "SET AccountBalance = AccountBalance + (SELECT SUM(item.ShiShouJinE) FROM FuKuanQingKuang item\n";
		sql += "                     WHERE item.XiaoFeiD = ? AND item.Type = 'HYK' AND item.HuiYuanKaID = Crm_member.[ID])\n";
		sql += "WHERE [ID] IN (SELECT HuiYuanKaID FROM FuKuanQingKuang WHERE XiaoFeiD = ? AND Type = 'HYK')\n";
		executeUpdateSql(sql, pid, pid);

		sql = "UPDATE Crm_member\n";
		sql += "SET SumOfConsume = ISNULL(SumOfConsume,0) - (SELECT YingShouJinE FROM XiaoFeiDan WHERE PID = ?)\n";
		sql += "    ,XiaoFeiCiShu = ISNULL(XiaoFeiCiShu,0) - 1\n";
		// LJZ bills are skipped, which matches the settle step: it adds these totals only when the
		// mode is not LJZ.
		sql += "WHERE [ID] = (SELECT MemberID FROM XiaoFeiDan WHERE PID = ? AND JieZhangFangShi <> 'LJZ')\n";
		executeUpdateSql(sql, pid, pid);

		String ren = getUser() == null ? "" : getUser().getStaffName();
		sql = "UPDATE XiaoFeiDan\n";
		sql += "SET MaiDanZhuangTai = 'DMD'\n";
		sql += "    ,FanJieZhangRen = ?\n";
		sql += "    ,FanJieZhangShiJian = GETDATE()\n";
		sql += "WHERE PID = ?\n";
		executeUpdateSql(sql, ren, pid);

		// the copy just made still holds the bill's own ID and is counted too: the first record is _01
		Integer n = (Integer) executeSqlRetObj("SELECT COUNT(1) FROM XiaoFeiDanFJZ WHERE LEFT(XiaoFeiDanID, 14) = ?\n", xfd.getXiaoFeiDanID());
		sql = "UPDATE XiaoFeiDanFJZ\n";
		sql += "SET XiaoFeiDanID = ?\n";
		sql += "    ,FanJieZhangRen = ?\n";
		sql += "    ,FanJieZhangShiJian = GETDATE()\n";
		sql += "WHERE PID = ?\n";
		executeUpdateSql(sql, String.format("%s_%02d", xfd.getXiaoFeiDanID(), n), ren, fjzPid);
		return SUCCESS;
	}

	public void setXfd(XiaoFeiDanEx xfd) {
		this.xfd = xfd;
	}

	private XiaoFeiDanEx xfd;
}
