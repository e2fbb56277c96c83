/*
 * Moves an open bill to another table. Inside executeLocked under the Bi_Lock3 key, which
 * KaiTaiAction also uses, it first checks that no other bill on the target table carries the
 * chosen name, then rewrites the bill's table, area and previous-table columns in one update.
 * After a successful move it logs the old and new table names in NM_ZhuangTaiJiLu. When needPrn is
 * set, it also queues a transfer notice for the bill's dishes. Callers must set curXfd and tai
 * before running.
 */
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
		// Without a source bill or a target table there is nothing to move, so the action stops
		// before touching the database.
		if (curXfd == null || tai == null) {
			return getMessage("HuanTaiAction.wuTai");
		}
		// An empty danName gives the bill the target table's own name; for example, moving to
		// table A3 with no danName names the bill A3.
		final String name = isNullStr(danName) ? tai.getZuoTaiName() : danName;
		final String xfdID = curXfd.getXiaoFeiDanID();
		String ret = executeLocked("Bi_Lock3", new LockedWork() {
			public String run(Session session) throws Exception {
				String sql = "SELECT COUNT(1) FROM XiaoFeiDan\n";
				sql += "WHERE TaiHao = ? AND XiaoFeiDanName = ? AND XiaoFeiDanID <> ?\n";
				// Leaving out the bill's own ID means it never blocks itself. Any other bill with
				// the same table and name refuses the move with the table-already-open message.
				if (((Number) session.createSQLQuery(sql).setString(0, tai.getZuoTaiID()).setString(1, name).setString(2, xfdID)
						.uniqueResult()).intValue() > 0) {
					return getMessage("KaiTaiAction.taiYiKai");
				}
				sql = "UPDATE XiaoFeiDan\n";
				// PreTable takes TaiMing as it was before this update, so it records the table the
				// bill is leaving.
				sql += "SET PreTable = TaiMing\n";
				sql += "    ,TaiHao = ?\n";
				sql += "    ,TaiMing = ?\n";
				sql += "    ,XiaoFeiDanName = ?\n";
				// Area ID and name come from the target table's area by subquery; a table whose
				// area has no match sets both to NULL.
				sql += "    ,TaiQuHao = (SELECT tq.ZuoTaiQuYuID FROM ZuoTaiQuYu tq INNER JOIN ZuoTai zt ON zt.TaiQu = tq.PID\n";
				sql += "                 WHERE zt.ZuoTaiID = ?)\n";
				sql += "    ,TaiQuMing = (SELECT tq.ZuoTaiQuYuName FROM ZuoTaiQuYu tq INNER JOIN ZuoTai zt ON zt.TaiQu = tq.PID\n";
				sql += "                 WHERE zt.ZuoTaiID = ?)\n";
				sql += "WHERE XiaoFeiDanID = ?\n";
				int n = session.createSQLQuery(sql).setString(0, tai.getZuoTaiID()).setString(1, tai.getZuoTaiName()).setString(2, name)
						.setString(3, tai.getZuoTaiID()).setString(4, tai.getZuoTaiID()).setString(5, xfdID).executeUpdate();
				// Zero rows updated means the bill ID was not found, which is reported instead of
				// success.
				return n == 1 ? SUCCESS : getMessage("HuanTaiAction.danBuCunZai");
			}
		});
		// Any result other than SUCCESS returns here, so a refused move writes no log row and
		// prints nothing.
		if (ret != SUCCESS) {
			return ret;
		}
		// The update above changes only the database row, not curXfd, so curXfd.getTaiMing() still
		// gives the old table for OrgTbl. A missing user logs an empty operator name.
		SpringContextAdapter.getInstance().executeUpdateSql("INSERT INTO NM_ZhuangTaiJiLu (BillId, Name, Operator, CreateTime, OrgTbl, DisTbl) VALUES (?, '', ?, GETDATE(), ?, ?)",
				xfdID, getUser() == null ? "" : getUser().getStaffName(), curXfd.getTaiMing(), tai.getZuoTaiName());
		if (needPrn) {
			// Dish rows with SCZhuangTai DSD are left out; the PIDs of all other rows of the bill
			// go into the notice.
			String sql = "SELECT xfcp.PID FROM XiaoFeiCaiPing xfcp INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sql += "WHERE xfd.XiaoFeiDanID = ? AND xfcp.SCZhuangTai <> 'DSD'\n";
			List<Integer> pids = new Vector<Integer>(executeSqlRetList(sql, xfdID));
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
	/**
	 * Printing is on unless setNeedPrn(false) is called.
	 */
	private boolean needPrn = true;
}
