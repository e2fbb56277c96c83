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
		if (xfd == null || executeSqlRetObj(String.format("SELECT PID FROM XiaoFeiDanEx WHERE PID = %d\n", xfd.getPID())) == null) {
			return getMessage("JieZhangAction.danBuCunZai");
		}
		BillOperator bo = new BillOperator();
		bo.setSessionFactory(getSessionFactory());
		bo.billExToBill(xfd.getPID());
		Integer pid = (Integer) executeSqlRetObj(String.format(
				"SELECT PID FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'\n", sqlText(xfd.getXiaoFeiDanID())));
		if (pid == null) {
			return getMessage("JieZhangAction.danBuCunZai");
		}
		String sql = "UPDATE Crm_member\n";
		sql += "SET AccountBalance = AccountBalance + (SELECT SUM(item.ShiShouJinE) FROM FuKuanQingKuang item\n";
		sql += String.format("                     WHERE item.XiaoFeiD = %d AND item.Type = 'HYK' AND item.HuiYuanKaID = Crm_member.[ID])\n", pid);
		sql += String.format("WHERE [ID] IN (SELECT HuiYuanKaID FROM FuKuanQingKuang WHERE XiaoFeiD = %d AND Type = 'HYK')\n", pid);
		executeUpdateSql(sql);

		sql = "UPDATE XiaoFeiDan\n";
		sql += "SET MaiDanZhuangTai = 'DMD'\n";
		sql += String.format("    ,FanJieZhangRen = '%s'\n", sqlText(getUser() == null ? "" : getUser().getStaffName()));
		sql += "    ,FanJieZhangShiJian = GETDATE()\n";
		sql += String.format("WHERE PID = %d\n", pid);
		executeUpdateSql(sql);
		return SUCCESS;
	}

	public void setXfd(XiaoFeiDanEx xfd) {
		this.xfd = xfd;
	}

	private XiaoFeiDanEx xfd;
}
