/*
 * Moves all or part of one ordered dish from its bill to a target bill. executeInner first reads
 * the dish's quantities and checks the amount to move, then re-reads and writes under the Bi_Lock
 * lock, then optionally queues a transfer slip for the moved rows, and finally recalculates both
 * bills. The setters must be called before executeInner; zhuanTaiShuLiang and needPrn may stay
 * null.
 */
package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.JiSuanDanAction;
import com.bralarel.framework.beans.DanYinDanLeiXing;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.beans.XiaoFeiDan;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.classic.Session;

/**
 * 菜品转台：把菜品 cp 的 zhuanTaiShuLiang 份转到消费单 muDeXfd。全部转走时整条记录(连同套餐子菜)转过去，
 * 部分转时复制一条记录到目的单并减少原记录的数量。needPrn 时已送单的菜给出品部门打菜品转台通知单(CPZTTZD)；
 * 两张单都重算。
 */
public class CaiPinZhuanTaiAction extends ActionBase {
	public CaiPinZhuanTaiAction() {
		setQXKey("zhuanTai");
	}

	@Override
	public String executeInner() {
		// Reads the source bill ID, its table name, the ordered quantity, the returned quantity
		// (null read as 0) and the SCZhuangTai status, all as of this first unlocked read.
		String sql = "SELECT xfd.XiaoFeiDanID, xfd.TaiMing, xfcp.DianCaiShuLiang, ISNULL(xfcp.TuiCaiShuLiang,0), xfcp.SCZhuangTai\n";
		sql += "FROM XiaoFeiCaiPing xfcp\nINNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += "WHERE xfcp.PID = ?\n";
		final Object[] v = (Object[]) executeSqlRetObj(sql, cp.getPID());
		// A missing dish row and a missing target bill give the same message.
		if (v == null || muDeXfd == null) {
			return getMessage("CaiPinZhuanTaiAction.wuCai");
		}
		final BigDecimal dcsl = (BigDecimal) v[2];
		// Only the ordered minus returned quantity can move: ordered 5, returned 2 gives 3; a null
		// amount moves all 3, while 0 or 4 is rejected.
		final BigDecimal keZhuan = dcsl.subtract((BigDecimal) v[3]);
		final BigDecimal sl = zhuanTaiShuLiang == null ? keZhuan : zhuanTaiShuLiang;
		if (sl.signum() <= 0 || sl.compareTo(keZhuan) > 0) {
			return getMessage("CaiPinZhuanTaiAction.shuLiangCuoWu");
		}
		final List<Integer> moved = new ArrayList<Integer>();
		String ret = executeLocked("Bi_Lock", new LockedWork() {
			public String run(Session session) throws Exception {
				Object[] cur = (Object[]) session.createSQLQuery("SELECT DianCaiShuLiang, ISNULL(TuiCaiShuLiang,0) FROM XiaoFeiCaiPing WHERE PID = ?\n")
						.setInteger(0, cp.getPID()).uniqueResult();
				// Quantities are read again under the lock; if either differs from the first read,
				// the check above may be stale, so the move is refused.
				if (cur == null || dcsl.compareTo((BigDecimal) cur[0]) != 0 || ((BigDecimal) v[3]).compareTo((BigDecimal) cur[1]) != 0) {
					return getMessage("CaiPinZhuanTaiAction.shuLiangCuoWu");
				}
				String set = "SET XiaoFeiD = ?, ZhuanTaiShuLiang = ?, PreCaiPingInZhuoTai = ?, CaiPingInZhuoTai = ?\n";
				// A full move re-points this row and every row whose MainCai is this PID (set-meal
				// children) to the target bill, recording the source and target table names.
				if (sl.compareTo(keZhuan) == 0) {
					session.createSQLQuery(String.format("UPDATE XiaoFeiCaiPing\n%sWHERE PID = ? OR MainCai = ?\n", set))
							.setInteger(0, muDeXfd.getPID()).setBigDecimal(1, sl).setString(2, (String) v[1])
							.setString(3, muDeXfd.getTaiMing()).setInteger(4, cp.getPID()).setInteger(5, cp.getPID()).executeUpdate();
					// PIDs are collected after the update so the slip lists the parent and its
					// children.
					moved.addAll(session.createSQLQuery("SELECT PID FROM XiaoFeiCaiPing WHERE PID = ? OR MainCai = ?\n")
							.setInteger(0, cp.getPID()).setInteger(1, cp.getPID()).list());
				} else {
					// A partial move copies only this row, gives the copy quantity sl with its
					// return counts zeroed, and lowers the original by sl: ordered 5, returned 2,
					// move 1 leaves the original at 4 with 2 still servable.
					Integer newPid = CopyCaiAction.copy(session, cp.getPID());
					session.createSQLQuery(String.format("UPDATE XiaoFeiCaiPing\n%s    ,DianCaiShuLiang = ?, TuiCaiShuLiang = 0, BenCiTuiCaiSL = 0\nWHERE PID = ?\n",
							set)).setInteger(0, muDeXfd.getPID()).setBigDecimal(1, sl).setString(2, (String) v[1])
							.setString(3, muDeXfd.getTaiMing()).setBigDecimal(4, sl).setInteger(5, newPid).executeUpdate();
					session.createSQLQuery("UPDATE XiaoFeiCaiPing SET DianCaiShuLiang = ? WHERE PID = ?\n")
							.setBigDecimal(0, dcsl.subtract(sl)).setInteger(1, cp.getPID()).executeUpdate();
					moved.add(newPid);
				}
				return SUCCESS;
			}
		});
		// On a lock-body failure no slip is printed and neither bill is recalculated.
		if (ret != SUCCESS) {
			return ret;
		}
		// A null needPrn counts as print; dishes whose first-read status was DSD get no slip. The
		// slip is filed under the target bill.
		if (!Boolean.FALSE.equals(needPrn) && !"DSD".equals(v[4])) {
			createCPBMLDaYinRenWu(DanYinDanLeiXing.CPZTTZD, muDeXfd.getXiaoFeiDanID(), moved);
		}
		// Recalculates the source bill, then the target bill, and stops at the first result that
		// is not SUCCESS.
		for (String billID : new String[] { (String) v[0], muDeXfd.getXiaoFeiDanID() }) {
			JiSuanDanAction js = getActionManager().getJiSuanDanAction(billID);
			js.setUser(getUser());
			js.setXfdID(billID);
			ret = js.executeInner();
			if (ret != SUCCESS) {
				return ret;
			}
		}
		return SUCCESS;
	}

	public void setCp(XiaoFeiCaiPing cp) {
		this.cp = cp;
	}

	public void setMuDeXfd(XiaoFeiDan muDeXfd) {
		this.muDeXfd = muDeXfd;
	}

	public void setZhuanTaiShuLiang(BigDecimal zhuanTaiShuLiang) {
		this.zhuanTaiShuLiang = zhuanTaiShuLiang;
	}

	public void setNeedPrn(Boolean needPrn) {
		this.needPrn = needPrn;
	}

	private XiaoFeiCaiPing cp;
	private XiaoFeiDan muDeXfd;
	private BigDecimal zhuanTaiShuLiang;
	private Boolean needPrn;
}
