/*
 * Builds T-SQL text that copies a stored row, and recursively its 1-to-n child rows, into another
 * database, driven by IWD metadata (Obj and Attr). generatSql reads the row with a SELECT over its
 * non-key columns and turns each value into a SQL literal through getValuesSql and
 * getResultSetRowSql. It emits an INSERT … SELECT, declares @<table>_<PID>, assigns it from
 * @@IDENTITY, then appends the SQL for each child row with that variable in place of the link
 * column. getDeleteBillSql builds the matching deletes for one bill, removing dependent rows
 * before the bill itself. All output is plain text that the caller runs as one batch.
 */
package com.bralarel.billUploader.billUtil;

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
 * 用于根据iwd生成SQL语句
 */
public class SqlGenerator {

	/**
	 * 递归生成绑定用sql语句
	 * 
	 * @param tbName
	 *            数据库表名
	 * @param selfPID
	 *            对应表的PID
	 * @param relationMaiTbFieldName
	 *            如果有关联字段的值，该值为其名称
	 * @param mainTbName
	 *            如果有对应的主表,主表名字
	 * @param relationMaiTbPID
	 *            如果有对应的主表，其PID
	 * @return 生成的sql，找不到表或数据时为""
	 */
	public String generatSql(String tbName, Integer selfPID, String relationMaiTbFieldName, String mainTbName,
			Integer relationMaiTbPID) {

		// 存放DECLARE 语句及对应的INSERT语句
		Map<String, String> varDeclareMapValues = new LinkedHashMap<String, String>();

		// An empty string is returned for an unknown table, a table with no attributes or no
		// matching row, so callers that concatenate results add nothing in those cases.
		String resultSql = "";

		// 找到对应obj，如果为null 返回""
		Obj obj = IWD.getInstance().getObjByName(tbName);
		if (obj == null) {
			return resultSql;
		}

		// 找到表的所有字段，为空返回""
		List<Attr> attrs = obj.getAllAttrs();
		if (attrs.isEmpty()) {
			return resultSql;
		}

		// mainTbName和relationMaiTbPID不为空时，生成主表PID变量名 @主表名_PID
		String varMainTbPID = null;
		// Set only on recursive calls; top-level callers pass null for all three relation
		// arguments.
		if (mainTbName != null && relationMaiTbPID != null) {
			varMainTbPID = String.format("@%s_%d", mainTbName, relationMaiTbPID);
		}

		// 保存本表的所有关联关系中为1-n的关系，以后用于检查所有下级关联的表
		Map<String, String> relationMaping = new HashMap<String, String>();
		// 生成`字段1`, `字段2`
		String selectSub = null;
		// The same column order serves both the SELECT and the INSERT column list, which keeps
		// each value aligned with its column.
		for (Attr attr : attrs) {
			// 如果是主键或者是PIDTmp（一般不插入到数据库）则continue
			if (attr.getType() == Attr.AttrType.idAttr || "PIDTmp".equals(attr.getName())) {
				continue;
			}
			// 保存本对象所有关联关系中为1-n的对象，以后用于检查所有下级关联的表
			if (attr.getType() == Attr.AttrType.relatedObj && attr.getRelationType() == Attr.RelationType.BothWay1_N) {
				// A 1-n relation is not a column of this row; it is kept as child table → link
				// column for the recursive pass below.
				String tableName = attr.getRelatedObjName();
				String colName = attr.getRelateColName();
				relationMaping.put(tableName, colName);
				continue;
			}

			String fieldName = attr.getName();

			if (fieldName.equals(relationMaiTbFieldName)) {
				// With link column XiaoFeiD, parent XiaoFeiDanEx and parent PID 42, the select
				// list gets '@XiaoFeiDanEx_42', so each returned row carries that text, and
				// getResultSetRowSql writes it unquoted as the parent's new-identity variable.
				fieldName = String.format("'%s'", varMainTbPID);
			}

			if (selectSub == null) {
				selectSub = fieldName;
			} else {
				selectSub += String.format(", %s", fieldName);
			}
		}

		String selectSql = String.format("    SELECT %s FROM %s WHERE PID = %d\n", selectSub, tbName, selfPID);

		// Every row with this PID becomes one branch of the value SELECT.
		List<Object[]> resultSet = SpringContextAdapter.getInstance().executeSqlRetList(selectSql);
		if (resultSet == null || resultSet.isEmpty()) {
			return resultSql;
		}

		/**
		 * 生成SQL形式如下： SELECT 值1, 值2 UNION ALL SELECT 值1, 值2
		 */
		String valuseSql = getValuesSql(resultSet, varMainTbPID);

		// INSERT 的字段列表中把'@主表名_PID'常量换回关联字段名
		String intoSub = selectSub;
		if (varMainTbPID != null) {
			String constantStr = String.format("'%s'", varMainTbPID);
			// This puts the real link column name back, since the INSERT list needs a column and
			// not the constant.
			intoSub = selectSub.replace(constantStr, relationMaiTbFieldName);
		}

		String insertSqlDML = String.format("    INSERT INTO %s\n    ( %s )\n    %s\n", tbName, intoSub, valuseSql);

		// 生成本表新PID变量的声明 @表名_PID
		String newPidVarName = String.format("@%s_%d", tbName, selfPID);
		// For CaiShiFaEx PID 7 this is @CaiShiFaEx_7, so each copied row gets its own name; the
		// DECLARE and the @@IDENTITY assignment come right after the INSERT and before any child
		// INSERT that reads it.
		String varDeclareSql = String.format("    DECLARE %s INT\n", newPidVarName);

		// 把新插入记录的PID赋给变量
		String fuzhiSql = String.format("    SELECT %s = @@IDENTITY\n", newPidVarName);

		// DECLARE SQL和INSERT SQL放在一起
		resultSql = insertSqlDML + varDeclareSql + fuzhiSql;
		varDeclareMapValues.put(varDeclareSql, insertSqlDML + fuzhiSql);

		/**
		 * 处理下级关联关系
		 */
		for (String relationTbName : relationMaping.keySet()) {
			// 找到下级关联表的PID
			String sql = String.format("    SELECT PID FROM %s WHERE %s = %d\n", relationTbName,
					relationMaping.get(relationTbName), selfPID);

			// Child rows are found by their link column holding this row's source PID.
			List<Integer> pidsList = SpringContextAdapter.getInstance().executeSqlRetList(sql);
			// 没有下级记录则跳过
			if (pidsList == null || pidsList.isEmpty()) {
				continue;
			}

			// Child SQL is appended after this row's, so the parent variable is already declared
			// and set when the child INSERT uses it; recursion goes as deep as the relation tree.
			for (Integer pid : pidsList) {
				// 继续处理下级每条记录关联的数据
				resultSql += generatSql(relationTbName, pid, relationMaping.get(relationTbName), tbName, selfPID);
			}
		}

		return resultSql;
	}

	/**
	 * 取得删除上传单据sql
	 * @param billID
	 * @param shopID
	 * @param shopName
	 * @return 消除单据sql
	 */
	public String getDeleteBillSql(Object billID, Object shopID, Object shopName) {
		// Escaping happens once here, so the shared WHERE text and the final delete both use
		// quote-doubled values, and null becomes the text null.
		billID = escapeSqlString(billID);
		shopID = escapeSqlString(shopID);
		shopName = escapeSqlString(shopName);
		String where = "";
		where += String.format("    WHERE xfd.XiaoFeiDanID = '%s'\n", billID);
		where += String.format("          AND xfd.ShopID = '%s'\n", shopID);
		where += String.format("          AND xfd.ShopName = '%s'\n", shopName);
		
		String sql = "";
		// Rows under CaiShiFaEx go first, then CaiShiFaEx, dishes, payments, batches and tables,
		// and the bill row last, because each join must still find the XiaoFeiDanEx row that
		// scopes it.
		sql += "    -- 删除部位\n";
		sql += "    DELETE BuWeiInShiFaEx\n";
		sql += "    FROM BuWeiInShiFaEx bw\n";
		sql += "    INNER JOIN CaiShiFaEx csf ON bw.ShiFa = csf.PID\n";
		sql += "    INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
		sql += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += where;
		sql += "    -- 删除做法\n";
		sql += "    DELETE ZuoFaInShiFaEx\n";
		sql += "    FROM ZuoFaInShiFaEx bw\n";
		sql += "    INNER JOIN CaiShiFaEx csf ON bw.ShiFa = csf.PID\n";
		sql += "    INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
		sql += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += where;
		sql += "    -- 刪除口味\n";
		sql += "    DELETE KuoWeiInShiFaEx\n";
		sql += "    FROM KuoWeiInShiFaEx bw\n";
		sql += "    INNER JOIN CaiShiFaEx csf ON bw.ShiFa = csf.PID\n";
		sql += "    INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
		sql += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += where;
		sql += "    -- 删除要求\n";
		sql += "    DELETE YaoQiuInShiFaEx\n";
		sql += "    FROM YaoQiuInShiFaEx bw\n";
		sql += "    INNER JOIN CaiShiFaEx csf ON bw.ShiFa = csf.PID\n";
		sql += "    INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
		sql += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += where;
		sql += "    -- 删掉食法\n";
		sql += "    DELETE CaiShiFaEx\n";
		sql += "    FROM CaiShiFaEx csf\n";
		sql += "    INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
		sql += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += where;
		sql += "    -- 删除菜品\n";
		sql += "    DELETE XiaoFeiCaiPingEx\n";
		sql += "    FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += where;
		sql += "    -- 删除付款明细\n";
		sql += "    DELETE FuKuanQingKuangEx\n";
		sql += "    FROM FuKuanQingKuangEx xfcp\n";
		sql += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += where;
		sql += "    -- 删除点菜批次\n";
		sql += "    DELETE Bi_DianCaiPiCiEx\n";
		sql += "    FROM Bi_DianCaiPiCiEx xfcp\n";
		sql += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += where;
		sql += "    -- 删除消费单相关的房台\n";
		sql += "    DELETE Bi_TblInBillEx\n";
		sql += "    FROM Bi_TblInBillEx tbl\n";
		sql += "    INNER JOIN XiaoFeiDanEx xfd ON tbl.XiaoFeiD = xfd.PID\n";
		sql += where;
		sql += "    -- 删除消费单\n";
		sql += "    DELETE FROM XiaoFeiDanEx\n";
		sql += String.format("    WHERE XiaoFeiDanID = '%s'\n", billID);
		sql += String.format("          AND ShopID = '%s'\n", shopID);
		sql += String.format("          AND ShopName = '%s'\n", shopName);
		return sql;
	}

	/**
	 * INSERT INTO TABLE (COL_NAME_1, ...) 值来自resultSet resultSet SQL select后的查询结果
	 * 
	 * @param resultSet
	 * @param unPro
	 *            不需要处理的值
	 * @return 值部分的SELECT sql
	 */
	private String getValuesSql(List<Object[]> resultSet, String unPro) {
		String valuesSql = "";

		// 生成VALUES sql
		for (Object[] v : resultSet) {
			// The first row opens with SELECT and later rows are joined with UNION ALL, so two
			// rows give "SELECT 1, 'a'\n UNION ALL \n SELECT 2, 'b'\n".
			if (valuesSql.equals("")) {
				valuesSql = String.format("SELECT %s\n", getResultSetRowSql(v, unPro));
			} else {
				valuesSql = String.format("%s UNION ALL \n SELECT %s\n", valuesSql, getResultSetRowSql(v, unPro));
			}
		}

		return valuesSql;
	}

	/**
	 * 返回一行的SQL，unPro不进行处理
	 * 
	 * @param resultSetRow
	 * @param unPro
	 * @return 一行的值，以逗号分隔；行为空时返回null
	 */
	private String getResultSetRowSql(Object[] resultSetRow, String unPro) {
		// Returns null for a missing or empty row.
		if (resultSetRow == null || resultSetRow.length == 0) {
			return null;
		}

		String valueSub = null;
		for (Object v : resultSetRow) {
			// A string equal to unPro is the parent PID variable name and is written bare, so SQL
			// reads it as the variable rather than as text.
			if (v != null && v instanceof String && v.equals(unPro)) {
				// unPro 不处理
				if (valueSub == null) {
					valueSub = (String) v;
				} else {
					valueSub += String.format(", %s", v);
				}
			} else {
				// 这里使用.replace是处理包含“'”
				if (v == null) {
					// null becomes NULL and Boolean becomes 1 or 0; String, Date and Enum are
					// quoted with inner quotes doubled, and anything else such as a number goes in
					// as its String.valueOf text.
					v = "NULL";
				} else if (v instanceof Boolean) {
					Boolean b = (Boolean) v;
					v = b ? "1" : "0";
				} else if (v instanceof String || v instanceof Date || v instanceof Enum) {
					v = String.format("'%s'", String.valueOf(v).replace("'", "''"));
				} else {
					v = String.valueOf(v).replace("'", "''");
				}

				if (valueSub == null) {
					valueSub = (String) v;
				} else {
					valueSub += String.format(", %s", v);
				}
			}
		}

		return valueSub;
	}
	
	/**
	 * 单引号转义后用于拼入SQL字符串常量
	 */
	private static String escapeSqlString(Object v) {
		// Same quote doubling as in BillHandler; null becomes the text null.
		return String.valueOf(v).replace("'", "''");
	}
	
	//------------------------------------------
	protected Logger logger = LoggerFactory.getLogger(getClass());

}
