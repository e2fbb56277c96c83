/*
 * Merges one bill into another. Inside the Bi_Lock work, the source's items and payments are
 * repointed to the target, the guest counts are added together and the source row is deleted.
 * Afterwards the merge is logged, the target is recomputed and a merge notice is printed for items
 * already sent.
 */
package com.bralarel.framework.actions.taiCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.JiSuanDanAction;
import com.bralarel.framework.beans.DanYinDanLeiXing;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.util.List;
import java.util.Vector;

import org.hibernate.classic.Session;

/**
 * 并台：把消费单 xfdIDFrom 的菜品、付款并入 xfdIDTo，删除原单，重算目标单，给出品部门打并台通知单。
 */
public class BingTaiAction extends ActionBase {
	public BingTaiAction() {
		setQXKey("bingTai");
	}

	@Override
	public String executeInner() {
		// Both IDs must be given and must differ, so merging a bill into itself is refused.
		if (isNullStr(xfdIDFrom) || isNullStr(xfdIDTo) || xfdIDFrom.equals(xfdIDTo)) {
			return getMessage("BingTaiAction.wuDan");
		}
		// The source table name is read before the lock because the source row is deleted inside
		// it.
		String orgTbl = (String) SpringContextAdapter.getInstance().executeSqlRetObj("SELECT TaiMing FROM XiaoFeiDan WHERE XiaoFeiDanID = ?", xfdIDFrom);
		String ret = executeLocked("Bi_Lock", new LockedWork() {
			public String run(Session session) throws Exception {
				String sql = "SELECT PID FROM XiaoFeiDan WHERE XiaoFeiDanID = ?\n";
				Integer from = (Integer) session.createSQLQuery(sql).setString(0, xfdIDFrom).uniqueResult();
				Integer to = (Integer) session.createSQLQuery(sql).setString(0, xfdIDTo).uniqueResult();
				if (from == null || to == null) {
					return getMessage("BingTaiAction.wuDan");
				}
				session.createSQLQuery("UPDATE XiaoFeiCaiPing SET XiaoFeiD = ? WHERE XiaoFeiD = ?\n").setInteger(0, to).setInteger(1, from).executeUpdate();
				session.createSQLQuery("UPDATE FuKuanQingKuang SET XiaoFeiD = ? WHERE XiaoFeiD = ?\n").setInteger(0, to).setInteger(1, from).executeUpdate();
				// Example: a target with 4 guests and a source with 2 gives a target of 6; a NULL
				// count is treated as 0.
				session.createSQLQuery("UPDATE XiaoFeiDan SET RenShu = ISNULL(RenShu,0) + (SELECT ISNULL(RenShu,0) FROM XiaoFeiDan WHERE PID = ?) WHERE PID = ?\n")
						.setInteger(0, from).setInteger(1, to).executeUpdate();
				session.createSQLQuery("DELETE FROM XiaoFeiDan WHERE PID = ?\n").setInteger(0, from).executeUpdate();
				return SUCCESS;
			}
		});
		if (ret != SUCCESS) {
			return ret;
		}
		// Logs the target ID, operator, source table, target table and source ID. The insert reads
		// the target row, so nothing is logged if that row is missing.
		SpringContextAdapter.getInstance().executeUpdateSql("INSERT INTO NM_BingTaiJiLu (BillId, Operator, CreateTime, OrgTbl, DisTbl, DisBillId)"
				+ " SELECT XiaoFeiDanID, ?, GETDATE(), ?, TaiMing, ? FROM XiaoFeiDan WHERE XiaoFeiDanID = ?",
				getUser() == null ? "" : getUser().getStaffName(), orgTbl, xfdIDFrom, xfdIDTo);
		JiSuanDanAction js = getActionManager().getJiSuanDanAction(xfdIDTo);
		js.setXfdID(xfdIDTo);
		js.execute();

		String sql = "SELECT xfcp.PID FROM XiaoFeiCaiPing xfcp INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += "WHERE xfd.XiaoFeiDanID = ? AND xfcp.SCZhuangTai <> 'DSD'\n";
		// Items still in DSD are left out here; SongDanAction prints them when the bill is sent.
		List<Integer> pids = new Vector<Integer>(executeSqlRetList(sql, xfdIDTo));
		createCPBMLDaYinRenWu(DanYinDanLeiXing.BTTZD, xfdIDTo, pids);
		return SUCCESS;
	}

	/**
	 * 酒吧点菜批次检查：删除没有菜品的未结账批次。
	 */
	public void checkDianCaiPiCi() {
		// Removes every unsettled batch that no bill item points to, while settled batches are
		// kept even when empty.
		String sql = "DELETE FROM Bi_DianCaiPiCi\n";
		sql += "WHERE ISNULL(MaiDanZhuangTai,'') <> 'YJZ'\n";
		sql += "  AND NOT EXISTS (SELECT 1 FROM XiaoFeiCaiPing xfcp WHERE xfcp.DianCaiPiCi = Bi_DianCaiPiCi.OrgPid)\n";
		executeUpdateSql(sql);
	}

	public void setXfdIDFrom(String xfdIDFrom) {
		this.xfdIDFrom = xfdIDFrom;
	}

	public void setXfdIDTo(String xfdIDTo) {
		this.xfdIDTo = xfdIDTo;
	}

	private String xfdIDFrom;
	private String xfdIDTo;
}
