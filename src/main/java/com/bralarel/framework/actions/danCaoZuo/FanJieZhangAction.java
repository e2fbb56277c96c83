package com.bralarel.framework.actions.danCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.XiaoFeiDanEx;
import com.bralarel.framework.comUtil.BillOperator;

/**
 * 反结账：把已结账的历史单转回当前单，状态改为待买单，退回会员卡扣款，记录反结账人与时间。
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
		bo.billExToBill(xfd.getPID());
		Integer pid = (Integer) executeSqlRetObj("SELECT PID FROM XiaoFeiDan WHERE XiaoFeiDanID = ?\n", xfd.getXiaoFeiDanID());
		if (pid == null) {
			return getMessage("JieZhangAction.danBuCunZai");
		}
		String sql = "UPDATE Crm_member\n";
		sql += "SET AccountBalance = AccountBalance + (SELECT SUM(item.ShiShouJinE) FROM FuKuanQingKuang item\n";
		sql += "                     WHERE item.XiaoFeiD = ? AND item.Type = 'HYK' AND item.HuiYuanKaID = Crm_member.[ID])\n";
		sql += "WHERE [ID] IN (SELECT HuiYuanKaID FROM FuKuanQingKuang WHERE XiaoFeiD = ? AND Type = 'HYK')\n";
		executeUpdateSql(sql, pid, pid);

		sql = "UPDATE XiaoFeiDan\n";
		sql += "SET MaiDanZhuangTai = 'DMD'\n";
		sql += "    ,FanJieZhangRen = ?\n";
		sql += "    ,FanJieZhangShiJian = GETDATE()\n";
		sql += "WHERE PID = ?\n";
		executeUpdateSql(sql, getUser() == null ? "" : getUser().getStaffName(), pid);
		return SUCCESS;
	}

	public void setXfd(XiaoFeiDanEx xfd) {
		this.xfd = xfd;
	}

	private XiaoFeiDanEx xfd;
}
