/*
 * Duplicates one XiaoFeiCaiPing row, with every column except the key, and returns the new row's
 * PID. executeInner runs copy under the Bi_Lock lock and stores the result for getNewCpPid. Other
 * actions in this package call the static copy directly while they already hold that lock.
 */
package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.framework.actions.ActionBase;

import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.classic.Session;
import org.hibernate.jdbc.Work;

/**
 * 复制菜品：把消费菜品 oldCpPid 复制为同一单上的一条新记录(除 PID 外各列相同)，getNewCpPid 返回新记录的 PID。
 * 调用方随后修改两条记录的数量(拆菜、部分赠送)。
 */
public class CopyCaiAction extends ActionBase {
	@Override
	public String executeInner() {
		return executeLocked("Bi_Lock", new LockedWork() {
			public String run(Session session) throws Exception {
				newCpPid = copy(session, oldCpPid);
				return SUCCESS;
			}
		});
	}

	/** 复制一条消费菜品，返回新 PID；调用方须已锁 Bi_Lock */
	static Integer copy(Session session, Integer pid) {
		final List<String> cols = new ArrayList<String>();
		session.doWork(new Work() {
			public void execute(Connection conn) throws SQLException {
				Statement st = conn.createStatement();
				try {
					// WHERE 1 = 0 returns no rows, only the column metadata, so the column list
					// follows the live table.
					ResultSetMetaData md = st.executeQuery("SELECT * FROM XiaoFeiCaiPing WHERE 1 = 0").getMetaData();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						// Auto-increment and PID columns are skipped so the database assigns the
						// new key.
						if (!md.isAutoIncrement(i) && !"PID".equalsIgnoreCase(md.getColumnName(i))) {
							cols.add(String.format("[%s]", md.getColumnName(i)));
						}
					}
				} finally {
					st.close();
				}
			}
		});
		// List.toString gives "[[A], [B]]"; dropping the outer brackets leaves "[A], [B]" for both
		// the INSERT and SELECT lists.
		String colList = cols.toString().substring(1, cols.toString().length() - 1);
		session.createSQLQuery(String.format("INSERT INTO XiaoFeiCaiPing (%s)\nSELECT %s FROM XiaoFeiCaiPing WHERE PID = ?\n",
				colList, colList)).setInteger(0, pid).executeUpdate();
		// The new row is taken to be the one with the largest PID in the table; this relies on the
		// caller holding Bi_Lock.
		return (Integer) session.createSQLQuery("SELECT MAX(PID) FROM XiaoFeiCaiPing\n").uniqueResult();
	}

	public void setOldCpPid(Integer oldCpPid) {
		this.oldCpPid = oldCpPid;
	}

	public Integer getNewCpPid() {
		return newCpPid;
	}

	private Integer oldCpPid;
	private Integer newCpPid;
}
