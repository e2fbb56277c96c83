package com.bralarel.framework.actions.taiCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.DanYinDanLeiXing;
import com.bralarel.framework.beans.XiaoFeiDan;
import com.bralarel.framework.beans.ZuoTai;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.util.List;
import java.util.Vector;

import org.hibernate.classic.Session;

/**
 * 转台：把当前消费单移到另一张桌台(单名为 danName，默认台名)，needPrn 时给出品部门打转台通知单。
 */
public class HuanTaiAction extends ActionBase {
	public HuanTaiAction() {
		setQXKey("zhuanTai");
	}

	@Override
	public String executeInner() {
		if (curXfd == null || tai == null) {
			return getMessage("HuanTaiAction.wuTai");
		}
		final String name = isNullStr(danName) ? tai.getZuoTaiName() : danName;
		final String xfdID = curXfd.getXiaoFeiDanID();
		String ret = executeLocked("Bi_Lock3", new LockedWork() {
			public String run(Session session) throws Exception {
				String sql = "SELECT COUNT(1) FROM XiaoFeiDan\n";
				sql += String.format("WHERE TaiHao = '%s' AND XiaoFeiDanName = '%s' AND XiaoFeiDanID <> '%s'\n",
						sqlText(tai.getZuoTaiID()), sqlText(name), sqlText(xfdID));
				if (((Number) session.createSQLQuery(sql).uniqueResult()).intValue() > 0) {
					return getMessage("KaiTaiAction.taiYiKai");
				}
				sql = "UPDATE XiaoFeiDan\n";
				sql += "SET PreTable = TaiMing\n";
				sql += String.format("    ,TaiHao = '%s'\n", sqlText(tai.getZuoTaiID()));
				sql += String.format("    ,TaiMing = '%s'\n", sqlText(tai.getZuoTaiName()));
				sql += String.format("    ,XiaoFeiDanName = '%s'\n", sqlText(name));
				sql += "    ,TaiQuHao = (SELECT tq.ZuoTaiQuYuID FROM ZuoTaiQuYu tq INNER JOIN ZuoTai zt ON zt.TaiQu = tq.PID\n";
				sql += String.format("                 WHERE zt.ZuoTaiID = '%s')\n", sqlText(tai.getZuoTaiID()));
				sql += "    ,TaiQuMing = (SELECT tq.ZuoTaiQuYuName FROM ZuoTaiQuYu tq INNER JOIN ZuoTai zt ON zt.TaiQu = tq.PID\n";
				sql += String.format("                 WHERE zt.ZuoTaiID = '%s')\n", sqlText(tai.getZuoTaiID()));
				sql += String.format("WHERE XiaoFeiDanID = '%s'\n", sqlText(xfdID));
				int n = session.createSQLQuery(sql).executeUpdate();
				return n == 1 ? SUCCESS : getMessage("HuanTaiAction.danBuCunZai");
			}
		});
		if (ret != SUCCESS) {
			return ret;
		}
		SpringContextAdapter.getInstance().executeUpdateSql("INSERT INTO NM_ZhuangTaiJiLu (BillId, Name, Operator, CreateTime, OrgTbl, DisTbl) VALUES (?, '', ?, GETDATE(), ?, ?)",
				xfdID, getUser() == null ? "" : getUser().getStaffName(), curXfd.getTaiMing(), tai.getZuoTaiName());
		if (needPrn) {
			String sql = "SELECT xfcp.PID FROM XiaoFeiCaiPing xfcp INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sql += String.format("WHERE xfd.XiaoFeiDanID = '%s' AND xfcp.SCZhuangTai <> 'DSD'\n", sqlText(xfdID));
			List<Integer> pids = new Vector<Integer>(executeSqlRetList(sql));
			createCPBMLDaYinRenWu(DanYinDanLeiXing.ZTTZD, xfdID, pids);
		}
		return SUCCESS;
	}

	public void setCurXfd(XiaoFeiDan curXfd) {
		this.curXfd = curXfd;
	}

	public void setTai(ZuoTai tai) {
		this.tai = tai;
	}

	public void setDanName(String danName) {
		this.danName = danName;
	}

	public void setNeedPrn(boolean needPrn) {
		this.needPrn = needPrn;
	}

	private XiaoFeiDan curXfd;
	private ZuoTai tai;
	private String danName;
	private boolean needPrn = true;
}
