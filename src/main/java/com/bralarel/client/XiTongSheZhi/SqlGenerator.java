/*
 * Builds T-SQL script text. generatSql copies one row of a table as an INSERT ... SELECT, and
 * then, depth first, every row of its one-to-many child tables. Each copied row's new key is
 * captured from @@IDENTITY into a variable named @table_pid, and child inserts use that variable
 * in place of their parent key column. Table layouts come from the IWD metadata, and current
 * values are read through SpringContextAdapter. getDeleteBillSql builds a script that deletes one
 * bill and its dependent rows, passing every string argument through escapeSqlLiteral.
 */
package com.bralarel.client.XiTongSheZhi;

import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * sql生成器
 *
 */
public class SqlGenerator {

	public void genBackupSql(String tableName, String whereSub) {
	}

	/**
	 * 生成一个表的sql值
	 * @param tbName
	 * @param selfPID
	 * @param mainTbName 主表的名字
	 * @param relationMaiTbPID 关联的主表的pid
	 * @return
	 * 生成的sql不包括主表的插入
	 */
	public String generatSql(String tbName, Integer selfPID, String relationMaiTbFieldName, String mainTbName,
			Integer relationMaiTbPID) {
		Map<String, String> varDeclareMapValues = new LinkedHashMap<String, String>();
		String resultSql = "";
		Obj obj = IWD.getInstance().getObjByName(tbName);
		// An unknown table, a table without attributes or a missing row gives an empty string, so
		// a parent that concatenates child scripts adds nothing for it.
		if (obj == null) {
			return resultSql;
		}

		List<Attr> attrs = obj.getAllAttrs();
		if (attrs.isEmpty()) {
			return resultSql;
		}

		// 关联的主表的pid声明
		String varMainTbPID = null;
		if (mainTbName != null && relationMaiTbPID != null) {
			// This name matches the variable that the parent's own call declared: a parent table
			// Dan with PID 12 gives @Dan_12.
			varMainTbPID = String.format("@%s_%d", mainTbName, relationMaiTbPID);
		}

		Map<String, String> relationMaping = new HashMap<String, String>();
		String selectSub = null;
		for (Attr attr : attrs) {
			// The id column is left out, so the inserted copy gets a new key that is then read
			// back through @@IDENTITY.
			if (attr.getType() == Attr.AttrType.idAttr) {
				continue;
			}

			// A two-way 1:N relation is not a column of this row. It maps a child table to the
			// child's column that points back here, and it is used after the insert to copy the
			// children.
			if (attr.getType() == Attr.AttrType.relatedObj && attr.getRelationType() == Attr.RelationType.BothWay1_N) {
				String tableName = attr.getRelatedObjName();
				String colName = attr.getRelateColName();
				relationMaping.put(tableName, colName);
				continue;
			}

			String fieldName = attr.getName();

			// The column pointing to the parent is selected as the string literal '@Dan_12', so
			// each fetched row carries the variable name in place of the old parent key.
			if (fieldName.equals(relationMaiTbFieldName)) {
				fieldName = String.format("'%s'", varMainTbPID);
			}

			if (selectSub == null) {
				selectSub = fieldName;
			} else {
				selectSub = selectSub + String.format(", %s", fieldName);
			}
		}

		// 获取self的数据
		String selectSql = String.format("    SELECT %s FROM %s WHERE PID = %d\n", selectSub, tbName, selfPID);
		List<Object[]> resultSet = SpringContextAdapter.getInstance().executeSqlRetList(selectSql);
		if (resultSet == null || resultSet.isEmpty()) {
			return resultSql;
		}

		String valuseSql = getValuesSql(resultSet, varMainTbPID);

		// 将{var_maintablename_pid}改回relationMaiTbFieldName
		String intoSub = selectSub;
		if (varMainTbPID != null) {
			String constantStr = String.format("'%s'", varMainTbPID);
			// The INSERT column list needs the real column, so '@Dan_12' is turned back into Dan,
			// giving ( Name, Dan ).
			intoSub = selectSub.replace(constantStr, relationMaiTbFieldName);
		}

		String insertSqlDML = String.format("    INSERT INTO %s\n    ( %s )\n    %s\n", tbName, intoSub, valuseSql);

		// 新插入的数据产生的pid定义
		String newPidVarName = String.format("@%s_%d", tbName, selfPID);
		// The new key is declared and set only after its INSERT, and the children are appended
		// after these lines, so any child statement using @tb_pid comes after its DECLARE.
		String varDeclareSql = String.format("    DECLARE %s INT\n", newPidVarName);
		String fuzhiSql = String.format("    SELECT %s = @@IDENTITY\n", newPidVarName);

		resultSql = insertSqlDML+varDeclareSql+fuzhiSql;
		varDeclareMapValues.put(varDeclareSql, insertSqlDML + fuzhiSql);

		for (String relationTbName : relationMaping.keySet()) {
			// Each child row whose back-pointing column equals selfPID is copied by a recursive
			// call with this table and selfPID as its parent, so the child's key column becomes
			// @thisTable_selfPID.
			String sql = String.format("    SELECT PID FROM %s WHERE %s = %d\n", relationTbName, relationMaping.get(relationTbName), selfPID);
			List<Integer> pidsList = SpringContextAdapter.getInstance().executeSqlRetList(sql);
			if (pidsList == null || pidsList.isEmpty()) {
				continue;
			}

			for (Integer pid : pidsList) {
				resultSql = resultSql + generatSql(relationTbName, pid, relationMaping.get(relationTbName), tbName, selfPID);
			}
		}

		return resultSql;
	}

	public String getDeleteBillSql(String billID, String shopID, String shopName){
		String where = "";
		where += String.format("    WHERE xfd.XiaoFeiDanID = '%s'\n", escapeSqlLiteral(billID));

		// Only the bill id is always in the filter; shop id and shop name are added only when they
		// are non-blank, and whitespace-only values count as absent.
		if (shopID != null && !shopID.trim().equals("")) {
			where += String.format("          AND xfd.ShopID = '%s'\n", escapeSqlLiteral(shopID));
		}

		if (shopName != null && !shopName.trim().equals("")) {
			where += String.format("          AND xfd.ShopName = '%s'\n", escapeSqlLiteral(shopName));
		}

		// Deletes run from the deepest tables up. The four detail tables join through CaiShiFaEx,
		// so they are deleted before it, and every block joins through XiaoFeiDanEx to apply the
		// filter, so the bill row itself goes last.
		String sql = "";
		// 删除部位
		sql += "    -- \u5220\u9664\u90e8\u4f4d\n";
		sql += "    DELETE BuWeiInShiFaEx\n";
		sql += "    FROM BuWeiInShiFaEx bw\n";
		sql += "    INNER JOIN CaiShiFaEx csf ON bw.ShiFa = csf.PID\n";
		sql += "    INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
		sql += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += where;

		// 删除做法
		sql += "    -- \u5220\u9664\u505a\u6cd5\n";
		sql += "    DELETE ZuoFaInShiFaEx\n";
		sql += "    FROM ZuoFaInShiFaEx bw\n";
		sql += "    INNER JOIN CaiShiFaEx csf ON bw.ShiFa = csf.PID\n";
		sql += "    INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
		sql += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += where;

		// 删除口味
		sql += "    -- \u522a\u9664\u53e3\u5473\n";
		sql += "    DELETE KuoWeiInShiFaEx\n";
		sql += "    FROM KuoWeiInShiFaEx bw\n";
		sql += "    INNER JOIN CaiShiFaEx csf ON bw.ShiFa = csf.PID\n";
		sql += "    INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
		sql += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += where;

		// 删除要求
		sql += "    -- \u5220\u9664\u8981\u6c42\n";
		sql += "    DELETE YaoQiuInShiFaEx\n";
		sql += "    FROM YaoQiuInShiFaEx bw\n";
		sql += "    INNER JOIN CaiShiFaEx csf ON bw.ShiFa = csf.PID\n";
		sql += "    INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
		sql += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += where;

		// 删掉食法
		sql += "    -- \u5220\u6389\u98df\u6cd5\n";
		sql += "    DELETE CaiShiFaEx\n";
		sql += "    FROM CaiShiFaEx csf\n";
		sql += "    INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
		sql += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += where;

		// 删除菜品
		sql += "    -- \u5220\u9664\u83dc\u54c1\n";
		sql += "    DELETE XiaoFeiCaiPingEx\n";
		sql += "    FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += where;

		// 删除付款明细
		sql += "    -- \u5220\u9664\u4ed8\u6b3e\u660e\u7ec6\n";
		sql += "    DELETE FuKuanQingKuangEx\n";
		sql += "    FROM FuKuanQingKuangEx xfcp\n";
		sql += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += where;

		// 删除点菜批次
		sql += "    -- \u5220\u9664\u70b9\u83dc\u6279\u6b21\n";
		sql += "    DELETE Bi_DianCaiPiCiEx\n";
		sql += "    FROM Bi_DianCaiPiCiEx xfcp\n";
		sql += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += where;

		// 删除消费单相关的房台
		sql += "    -- \u5220\u9664\u6d88\u8d39\u5355\u76f8\u5173\u7684\u623f\u53f0\n";
		sql += "    DELETE Bi_TblInBillEx\n";
		sql += "    FROM Bi_TblInBillEx tbl\n";
		sql += "    INNER JOIN XiaoFeiDanEx xfd ON tbl.XiaoFeiD = xfd.PID\n";
		sql += where;

		// 删除消费单
		sql += "    -- \u5220\u9664\u6d88\u8d39\u5355\n";
		sql += "    DELETE FROM XiaoFeiDanEx\n";
		// This last statement uses no alias, so the filter is rebuilt on bare column names instead
		// of reusing where.
		sql += String.format("    WHERE XiaoFeiDanID = '%s'\n", escapeSqlLiteral(billID));

		if (shopID != null && !shopID.trim().equals("")) {
			sql += String.format("          AND ShopID = '%s'\n", escapeSqlLiteral(shopID));
		}

		if (shopName != null && !shopName.trim().equals("")) {
			sql += String.format("          AND ShopName = '%s'\n", escapeSqlLiteral(shopName));
		}
		return sql;
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSqlLiteral(String value) {
		// Doubling single quotes keeps a value such as O'Neil inside its literal as 'O''Neil';
		// null stays null, which String.format then writes as null.
		return value == null ? null : value.replace("'", "''");
	}

	private String getValuesSql(List<Object[]> resultSet, String unPro) {
		String valuesSql = "";
		// Rows are joined with UNION ALL, so two rows give "SELECT r1\n UNION ALL \n SELECT r2\n"
		// and one INSERT ... SELECT copies them both; an empty list gives an empty string.
		for (Object[] v : resultSet) {
			if (valuesSql.equals("")) {
				valuesSql = String.format("SELECT %s\n", getResultSetRowSql(v, unPro));
				continue;
			}

			valuesSql = String.format("%s UNION ALL \n SELECT %s\n", valuesSql, getResultSetRowSql(v, unPro));
		}
		return valuesSql;
	}

	private String getResultSetRowSql(Object[] resultSetRow, String unPro) {
		// A null or empty row gives null, which the caller's String.format writes as null.
		if (resultSetRow == null || resultSetRow.length == 0) {
			return null;
		}

		String valueSub = null;
		for (Object v : resultSetRow) {
			// A String equal to unPro, the parent variable name, skips this branch and is written
			// bare; every other value is written as a SQL literal.
			if (v == null || !(v instanceof String) || !v.equals(unPro)) {

				if (v == null) {
					v = "NULL";
				} else if (v instanceof Boolean) {
					Boolean b = (Boolean)v;
					v = b ? "1" :"0";
				} else if (v instanceof String ||
					v instanceof Date||
					v instanceof Enum) {
					// Strings, dates and enums are quoted, with inner quotes doubled; a Date is
					// written in its toString form.
					v = String.format("'%s'", String.valueOf(v).replace("'", "''"));
				} else {
					v = String.valueOf(v).replace("'", "''");
				}

				if (valueSub == null) {
					valueSub = (String) v;
				} else {
					valueSub = valueSub + String.format(", %s", v);
				}

				continue;
			}

			if (valueSub == null) {
				valueSub = (String) v;
			} else {
				valueSub = valueSub + String.format(", %s", v);
			}
		}

		// Example: with unPro @Dan_12, the row {"O'K", 5, true, null, "@Dan_12"} becomes 'O''K',
		// 5, 1, NULL, @Dan_12.
		return valueSub;
	}

	/**
	 * getClass() names the logger after the runtime class, so a subclass logs under its own name.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());
}
