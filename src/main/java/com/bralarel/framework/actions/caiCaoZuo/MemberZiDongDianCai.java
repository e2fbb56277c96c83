/*
 * Orders the automatic dishes configured for a member's MemberType onto a bill, leaving out dishes
 * the bill already has. One query joins Crm_MemberZiDongDianCai to CaiPing and to the member, and
 * drops any CaiPingID already present in the bill's XiaoFeiCaiPing rows. Each remaining row that
 * DianCaiAction.isInShiDuan accepts is ordered through a DianCaiAction taken from the action
 * manager. Failures are only logged, and the caller gets nothing back.
 */
package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.math.BigDecimal;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 会员自动点菜：按会员类型的自动点菜(Crm_MemberZiDongDianCai)给消费单点时段内的菜，单上已有的菜不再点。
 */
public class MemberZiDongDianCai {
	private Logger logger = LoggerFactory.getLogger(getClass());

	public void dianCai(String xfdID, String memberId) {
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		String sql = "SELECT cp.CaiPingID, zddc.DanWei, zddc.ShuLiang, zddc.ZiDongDianCaiID, zddc.ZiDongDianCaiName\n";
		sql += "FROM Crm_MemberZiDongDianCai zddc\n";
		sql += "INNER JOIN CaiPing cp ON zddc.Cai = cp.PID\n";
		sql += "INNER JOIN Crm_member member ON member.MemberType = zddc.MemberType\n";
		sql += "WHERE member.ID = ?\n";
		sql += "      AND cp.CaiPingID NOT IN (SELECT xfcp.XiaFeiCaiPingID\n";
		sql += "                               FROM XiaoFeiCaiPing xfcp\n";
		sql += "                               INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += "                               WHERE xfd.XiaoFeiDanID = ?)\n";
		// memberId binds the outer placeholder and xfdID the subquery's placeholder.
		// String.valueOf turns a null into the text "null".
		List<Object[]> data = spring.executeSqlRetList(sql, String.valueOf(memberId), String.valueOf(xfdID));
		for (Object[] v : data) {
			if (!DianCaiAction.isInShiDuan((String) v[3], (String) v[4])) {
				continue;
			}
			DianCaiAction dc = spring.getActionManager().getDianCaiAction();
			dc.setXfdId(xfdID);
			dc.setCaiPingID((String) v[0]);
			dc.setDanWei((String) v[1]);
			// A null configured quantity orders one unit.
			dc.setDianCaiShuLiang(v[2] == null ? BigDecimal.ONE : (BigDecimal) v[2]);
			String ret = dc.execute();
			if (ret != DianCaiAction.SUCCESS) {
				// The loop goes on to the next dish, so one failed order does not stop the rest.
				logger.error(String.format("member auto order [%s] on [%s]: %s", v[0], xfdID, ret));
			}
		}
	}
}
