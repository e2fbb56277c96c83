/*
 * Keeps entity rows in step between a local SQL Server database and the sites listed in
 * RC_ZuZhiJiGou, building T-SQL by hand from the attribute lists IWD registers for each entity.
 * execCRUD checks isZongBu and isNeedToUpg, then persists the bean, copies it into its Upg table
 * once per target site (the insForUpg family, or Publish for a batch), or forwards the operation
 * through execCommand. Subscribe applies received column and value arrays as local SQL and
 * acknowledges the applied PIDs through gengXinQueRen. Shared state is the synchronized date
 * formatters, the isZongBu answers cached in QJCSInMemManager, and the SpringContextAdapter
 * singleton.
 */
package com.bralarel.framework.liansuo.global;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.client.webclient.SQLBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.msgUtil.CardHttpClient;
import com.bralarel.framework.msgUtil.msg.JSONObjectEx;
import com.bralarel.framework.ref.Sam;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * 全局函数类
 */
public class GlobalFunctions
{
	/**
	 * Named with a fixed string, so every nested class logs under this one name. Most catch blocks
	 * in this class log the full trace through StackTraceToString and then return a failure value
	 * instead of rethrowing; execCommand is the exception and rethrows as FailException.
	 */
	public static Logger logger = LoggerFactory.getLogger("GlobalFunctions");
	/**
	 * Date-only pattern, built through syncFormat so one static instance can be shared by
	 * concurrent callers.
	 */
	public static SimpleDateFormat sdfDate = syncFormat("yyyy-MM-dd");
	/**
	 * Full timestamp pattern with zero-padded 24-hour fields. Every Date and Timestamp this class
	 * writes into SQL text or JSON goes through it, including DATE attributes, so those values
	 * also carry a time part.
	 */
	public static SimpleDateFormat sdfTime = syncFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Returns an anonymous SimpleDateFormat subclass whose two core methods are synchronized on
	 * the instance. SimpleDateFormat keeps its Calendar as mutable instance state, so
	 * unsynchronized concurrent calls on one shared object could mix fields. DateFormat's
	 * convenience format(Date) and parse(String) route through these two overrides, so they are
	 * serialized as well.
	 */
	private static SimpleDateFormat syncFormat(String pattern) {
		return new SimpleDateFormat(pattern) {
			@Override
			public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
				return super.format(date, toAppendTo, pos);
			}

			@Override
			public synchronized Date parse(String text, ParsePosition pos) {
				return super.parse(text, pos);
			}
		};
	}

    /**
     * Thin pass-through to the SpringContextAdapter singleton. Callers here cast the result to
     * Integer or String, so the query must return a single value of that type or the cast throws
     * inside the caller's try block.
     */
    public static Object executeSqlRetObj(String sql)
    {
        return SpringContextAdapter.getInstance().executeSqlRetObj(sql);
    }

    /**
     * Runs an INSERT, UPDATE, DELETE or T-SQL batch. Of the callers here, insSqlByBeanByCol and
     * insSqlByBean act on the returned Boolean; the other builders discard it, so their own true
     * result means only that no exception was raised while building and running the statement.
     */
    public static Boolean executeUpdateSql(String sql)
    {
        return SpringContextAdapter.getInstance().executeUpdateSql(sql);
    }

    /**
     * Returns a raw List whose element type the callers choose from the shape of their SELECT.
     * Single-column queries are cast to Integer or String elements, and the two-column query in
     * uploadBean to Object[] rows.
     */
    public static List executeSqlRetList(String sql)
    {
        return SpringContextAdapter.getInstance().executeSqlRetList(sql);
    }

	/**
	 * 根据传入的表名及主键值及分店ID,判断分店中此条记录是否已经有历史数据
	 * @param className 表名
	 * @param pid 主键值
	 * @param shopId 分店ID
	 * @return -1 异常 ,0 无已存在记录, 1 有已存在记录
	 */
	public static Integer isExtUpg(String className, Integer pid, String shopId) {
		// Maps the given Upg class name to its parent's name when the registered object has one,
		// then counts Upg rows for a source PID and site. For pid 5 and site S1 the query is
		// SELECT count(PID) sl FROM FooUpg WHERE [PidUpg] = 5 AND [ZzjgIDUpg] = 'S1'. The class
		// name must be registered in IWD; any exception, such as a missing registration or a count
		// that is not an Integer, is logged and gives -1.
		try {
			// 判断传入的表名是否存在父类,如果存在,用父类的表名代替子类的表名
			Obj obj = IWD.getInstance().getObjByName(className);
			String parentName = obj.getParentName();
			if (parentName != null && !"".equals(parentName))
				className = parentName;
			// 拼报sql
			String sql = String.format("SELECT count(PID) sl FROM %s\n", className);
			sql += String.format("WHERE [PidUpg] = %d\n", pid);
			sql += String.format("AND [ZzjgIDUpg] = '%s'\n", shopId);

			// A count above zero is reported as 1 however many copies exist, so several pending
			// entries for one site are not told apart from one.
			Integer sl = (Integer) executeSqlRetObj(sql);
			// sl 不为0 表示存在
			if (sl > 0)
				return 1;
			else
				return 0;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return -1;
		}
	}


	/**
	 * 在总部根据实体sql语句拼报并执行原生的sql插入的方法
	 * @param className 表名
	 * @param pid 要插入的记录ID
	 * @param shopId 分店ID
	 * @return 插入是否成功 true,false
	 */
	public static Boolean insSqlByBeanByPidForDel(String className, String classNameUpg, Integer pid, String shopId) {
		// 通过注册的Bean获取对应的属性列表
		Obj obj = IWD.getInstance().getObjByName(className);
		// Copies one source row into the Upg table for one site with IsUpdateUpg '2', using INSERT
		// … SELECT so the values come from the base row as it stands now. The registered-object
		// lookups run before the try, so an unknown class name throws to the caller rather than
		// returning false.
		Vector<Attr> attrs = obj.getAllAttrs();
		String parentName = obj.getParentName();
		String tableName = className;
		String tableNameUpg = classNameUpg;
		// Subclass rows live in the parent's table, so the source and the Upg target both switch
		// to the parent's names: with parent Bar the source is Bar and the target BarUpg, whatever
		// classNameUpg was.
		if (parentName != null && !"".equals(parentName)) {
			tableName = parentName;
			tableNameUpg = String.format("%sUpg", tableName);
		}

		try {
			String sqlTmp = "";
			String sqlIns = "";
			// The column list and the SELECT list are built side by side in attribute order and
			// must stay paired one to one. Each branch opens its builder with SELECT or INSERT
			// INTO … ( on the first emitted column and adds a comma on later ones, so a skipped
			// first attribute still yields valid SQL.
			for (Attr attr : attrs) {

				// The source key is written to PidUpg; the Upg row's own PID column is not in the
				// list and is left to the table, which is why receivers read PidUpg to find the
				// original record.
				if ("PID".equals(attr.getName())) {
					if ("".equals(sqlTmp))
						sqlTmp += String.format("SELECT PID");
					else
						sqlTmp += String.format(", PID");

					if ("".equals(sqlIns)) {
						sqlIns += String.format("INSERT INTO %s \n", tableNameUpg);
						sqlIns += String.format("(PidUpg \n");
					} else
						sqlIns += String.format(",PidUpg \n");
				} else {
					// Only BothWayN_1 relations contribute a column here, copied under the
					// attribute name; every other relation kind is left out of the copy.
					if (attr.getType() == Attr.AttrType.relatedObj) {
						if (attr.getRelationType() == Attr.RelationType.BothWayN_1) {
							if ("".equals(sqlTmp))
								sqlTmp += String.format("SELECT %s", attr.getName());
							else
								sqlTmp += String.format(", %s", attr.getName());

							if ("".equals(sqlIns)) {
								sqlIns += String.format("INSERT INTO %s \n", tableNameUpg);
								sqlIns += String.format("(%s \n", attr.getName());
							} else
								sqlIns += String.format(",%s \n", attr.getName());
						}
					} else {
						if ("".equals(sqlTmp))
							sqlTmp += String.format("SELECT %s", attr.getName());
						else
							sqlTmp += String.format(", %s", attr.getName());

						if ("".equals(sqlIns)) {
							sqlIns += String.format("INSERT INTO %s \n", tableNameUpg);
							sqlIns += String.format("(%s \n", attr.getName());
						} else
							sqlIns += String.format(",%s \n", attr.getName());
					}
				}
			}
			// 当前表名存在父类的情况
			if (parentName != null && !"".equals(parentName)) {
				// With a parent, a [Type] column is added before the bookkeeping columns and
				// filled with classNameUpg, so the Upg row records which subclass it came from.
				if (sqlIns.length() > 0 && sqlTmp.length() > 0) {
					sqlIns += "\t, [Type] \n";
					sqlIns += "\t, IsUpdateUpg \n";
					sqlIns += "\t, UpdateTimeUpg \n";
					sqlIns += "\t, ZzjgIDUpg) \n";
					// 拼接select sql语句
					sqlIns += String.format(" %s \n", sqlTmp);
					sqlIns += String.format("\t, '%s' 'Type' \n", classNameUpg);
					// '2' is the IsUpdateUpg value that Subscribe.subscribeUpg applies as a
					// delete; the otherwise identical insSqlByBeanByPid writes '1'.
					sqlIns += "\t, '2' 'IsUpdateUpg' \n";
					sqlIns += "\t, GETDATE() 'UpdateTimeUpg' \n";
					sqlIns += String.format("\t, '%s' 'ZzjgIDUpg' \n", shopId);
					sqlIns += String.format("FROM %s \n", tableName);
					sqlIns += String.format("WHERE PID=%d \n", pid);

					// 执行更新sql
					executeUpdateSql(sqlIns);
				}
			}
			// 当前表名不存在父类的情况
			else {
				// Worked example: attributes PID, Name and N:1 Shop, pid 5, site S1 give INSERT
				// INTO FooUpg (PidUpg, Name, Shop, IsUpdateUpg, UpdateTimeUpg, ZzjgIDUpg) SELECT
				// PID, Name, Shop, '2', GETDATE(), 'S1' FROM Foo WHERE PID=5. If PID 5 no longer
				// exists the SELECT yields no rows and nothing is inserted.
				if (sqlIns.length() > 0 && sqlTmp.length() > 0) {
					sqlIns += "\t, IsUpdateUpg \n";
					sqlIns += "\t, UpdateTimeUpg \n";
					sqlIns += "\t, ZzjgIDUpg) \n";
					// 拼接select sql语句
					sqlIns += String.format(" %s \n", sqlTmp);
					sqlIns += "\t, '2' 'IsUpdateUpg' \n";
					sqlIns += "\t, GETDATE() 'UpdateTimeUpg' \n";
					sqlIns += String.format("\t, '%s' 'ZzjgIDUpg' \n", shopId);
					sqlIns += String.format("FROM %s \n", tableName);
					sqlIns += String.format("WHERE PID=%d \n", pid);
					// 执行更新sql
					executeUpdateSql(sqlIns);
				}
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}

		// An attribute list that produced no columns builds nothing and still returns true.
		return true;
	}

	/**
	 * 在总部根据实体sql语句拼报并执行原生的sql删除重新插入的方法
	 * @param className 表名
	 * @param pid 要插入的记录ID
	 * @param shopId 分店ID
	 * @return 插入是否成功 true,false
	 */
	public static Boolean delAndInsSqlByBeanByPidForDel(String className, String classNameUpg, Integer pid, String shopId) {
		// Replaces a site's pending entry for one record: removes every Upg row with this PidUpg
		// and ZzjgIDUpg, then re-copies from the base row with IsUpdateUpg '2'. Deleting first
		// leaves one fresh entry per record and site instead of piling up copies. The delete's own
		// result is not checked; the return value is that of insSqlByBeanByPidForDel.
		try {
			String tableName = className;
			String tableNameUpg = classNameUpg;
			Obj obj = IWD.getInstance().getObjByName(className);
			String parentName = obj.getParentName();
			if (parentName != null && !"".equals(parentName)) {
				tableName = parentName;
				tableNameUpg = String.format("%sUpg", tableName);
			}
			// 拼报sql
			String sql = String.format("DELETE FROM %s \n", tableNameUpg);
			sql += String.format("WHERE [PidUpg] = %d\n", pid);
			sql += String.format("AND [ZzjgIDUpg] = '%s'\n", shopId);
			// 执行删除操作
			executeUpdateSql(sql);
			// 执行插入操作
			return insSqlByBeanByPidForDel(className, classNameUpg, pid, shopId);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}


	/**
	 * 插入当实体对象类型为ID的子对象表
	 * @param relateObjName 子对象名称
	 * @param relateColName 关联列名称
	 * @param pid 要插入的记录ID
	 *
     */
	public static void insForSunUpgForDel(String relateObjName, String relateColName, Integer pid)
	{
        // Finds the child rows of a one-to-many relation, those whose relateColName equals the
        // parent pid, and queues each child through insForUpgForDel. That method descends into the
        // child's own one-to-many relations before queuing the child, so the whole subtree is
        // queued depth-first. relateObjName serves as both table name and registered class name,
        // and the child's Upg name is formed by appending Upg.
        String sql = String.format("SELECT PID FROM %s\n", relateObjName);
        sql += String.format("    WHERE %s = %d \n", relateColName, pid);

        // The query selects only the PID column, and the loop assumes each element comes back as
        // an Integer. For parent 7 related through OrderID, SELECT PID FROM OrderLine WHERE
        // OrderID = 7 returning 21 and 22 queues both lines before the parent.
        List<Integer> data = executeSqlRetList(sql);

		for (Integer Spid : data) {

			insForUpgForDel(relateObjName,relateObjName + "Upg",Spid);
		}
	}


	/**
	 * 将实体对象所对应的Upg表插入各分店
	 * @param className 表名
	 * @param classNameUpg Upg表名
	 * @param pid 要插入的记录ID
	 * @return 插入是否成功 true,false
	 */
	public static Boolean insForUpgForDel(String className, String classNameUpg, Integer pid)
	{
		// Queues the deletion of one record, and first of its one-to-many children, to every site
		// other than those marked ZBJG. Per site, isExtUpg chooses a plain insert when no entry
		// exists and delete-then-insert otherwise; a -1 from isExtUpg also takes the replace path.
		// Failures inside the per-site helpers are caught there and do not stop the loop, so true
		// means only that the registration and the site list were read.
		try {
			Obj relateObj = IWD.getInstance(false).getObjByName(className);
			for (Attr attr : relateObj.getAllAttrs()) {
				if (attr.getType() == Attr.AttrType.relatedObj && attr.getRelationType() == Attr.RelationType.BothWay1_N) {
					// Passes this record's pid as the foreign-key value to match in the child
					// table; the child's own PIDs come from that query.
					insForSunUpgForDel(attr.getRelatedObjName(),attr.getRelateColName(),pid);
				}
			}
			// 查询sql语句
			String sql = "";
			// Every RC_ZuZhiJiGou row except those whose XingZhi is ZBJG gets its own copy, and
			// its ID is what ends up in ZzjgIDUpg.
			sql += "SELECT [ID] FROM RC_ZuZhiJiGou WHERE XingZhi != 'ZBJG' \n";
			// 执行查询获取数据后,将数据添加到更新消息列表中
			List<String> data = executeSqlRetList(sql);
			// 判断分店是否存在
			for (String id : data) {
				Integer lxFlg = isExtUpg(classNameUpg, pid, id);
				// 如果为0表示分店不存在需要插入
				if (lxFlg == 0) {
					// 执行插入方法
					insSqlByBeanByPidForDel(className, classNameUpg, pid, id);
				}
				// 如果分店存在
				else {
					// 删除之前历史数据,重新插入
					delAndInsSqlByBeanByPidForDel(className, classNameUpg, pid, id);
				}
			}
			return true;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}

	/**
	 * 在总部根据实体拼报并执行原生的sql插入的方法
	 * @param className 表名
	 * @param pid 要插入的记录ID
	 * @param shopId 分店ID
	 * @return 插入是否成功 true,false
	 */
	public static Boolean insSqlByBeanByPid(String className, String classNameUpg, Integer pid, String shopId) {
		// 通过注册的Bean获取对应的属性列表
		Vector<Attr> attrs = IWD.getInstance().getObjByName(className).getAllAttrs();
		// Same INSERT … SELECT construction as insSqlByBeanByPidForDel but tags the Upg row with
		// IsUpdateUpg '1', which Subscribe applies as an insert or update rather than a delete.
		// The registered object is looked up twice, both before the try, so an unknown class name
		// throws to the caller.
		String parentName = IWD.getInstance().getObjByName(className).getParentName();
		String tableName = className;
		String tableNameUpg = classNameUpg;
		if(parentName != null && !"".equals(parentName))
		{
			tableName = parentName;
			tableNameUpg = String.format("%sUpg",tableName );
		}


		try {
			String sqlTmp = "";
			String sqlIns = "";
			for (Attr attr : attrs) {

				if ("PID".equals(attr.getName())) {
					if ("".equals(sqlTmp))
						sqlTmp += String.format("SELECT PID");
					else
						sqlTmp += String.format(", PID");

					if ("".equals(sqlIns)) {
						sqlIns += String.format("INSERT INTO %s \n", tableNameUpg);
						sqlIns += String.format("(PidUpg \n");
					} else
						sqlIns += String.format(",PidUpg \n");
				} else {
					if (attr.getType() == Attr.AttrType.relatedObj) {
						if (attr.getRelationType() == Attr.RelationType.BothWayN_1) {
							if ("".equals(sqlTmp))
								sqlTmp += String.format("SELECT %s", attr.getName());
							else
								sqlTmp += String.format(", %s", attr.getName());

							if ("".equals(sqlIns)) {
								sqlIns += String.format("INSERT INTO %s \n", tableNameUpg);
								sqlIns += String.format("(%s \n", attr.getName());
							} else
								sqlIns += String.format(",%s \n", attr.getName());
						}
					} else {
						if ("".equals(sqlTmp))
							sqlTmp += String.format("SELECT %s", attr.getName());
						else
							sqlTmp += String.format(", %s", attr.getName());

						if ("".equals(sqlIns)) {
							sqlIns += String.format("INSERT INTO %s \n", tableNameUpg);
							sqlIns += String.format("(%s \n", attr.getName());
						} else
							sqlIns += String.format(",%s \n", attr.getName());
					}
				}
			}
			// 当前表名存在父类的情况
			if(parentName != null && !"".equals(parentName))
			{
				if (sqlIns.length() > 0 && sqlTmp.length() > 0) {
					sqlIns += "\t, [Type] \n";
					sqlIns += "\t, IsUpdateUpg \n";
					sqlIns += "\t, UpdateTimeUpg \n";
					sqlIns += "\t, ZzjgIDUpg) \n";
					// 拼接select sql语句
					sqlIns += String.format(" %s \n",sqlTmp);
					sqlIns += String.format("\t, '%s' 'Type' \n",classNameUpg);
					// '1' marks a non-delete entry; the receiver updates when the PidUpg already
					// exists locally and inserts when it does not.
					sqlIns += "\t, '1' 'IsUpdateUpg' \n";
					sqlIns += "\t, GETDATE() 'UpdateTimeUpg' \n";
					sqlIns += String.format("\t, '%s' 'ZzjgIDUpg' \n",shopId);
					sqlIns += String.format("FROM %s \n",tableName);
					sqlIns += String.format("WHERE PID=%d \n",pid);

					// 执行更新sql
					executeUpdateSql(sqlIns);
				}
			}
			// 当前表名不存在父类的情况
			else {
				if (sqlIns.length() > 0 && sqlTmp.length() > 0) {
					sqlIns += "\t, IsUpdateUpg \n";
					sqlIns += "\t, UpdateTimeUpg \n";
					sqlIns += "\t, ZzjgIDUpg) \n";
					// 拼接select sql语句
					sqlIns += String.format(" %s \n",sqlTmp);
					sqlIns += "\t, '1' 'IsUpdateUpg' \n";
					sqlIns += "\t, GETDATE() 'UpdateTimeUpg' \n";
					sqlIns += String.format("\t, '%s' 'ZzjgIDUpg' \n",shopId);
					sqlIns += String.format("FROM %s \n",tableName);
					sqlIns += String.format("WHERE PID=%d \n",pid);
					// 执行更新sql
					executeUpdateSql(sqlIns);
				}
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}

		return true;
	}

	/**
	 * 通过注册对象树向各分店发布当前更新信息
     */
	public static class Publish{
		/**
		 * Publishes many records in one T-SQL batch: removes existing Upg rows for the given PIDs
		 * across all sites, then inserts one row per record per target site by pairing the base
		 * table with RC_ZuZhiJiGou. Column and value lists come from SQLBuilder.buildeFielsSQL
		 * with the logic-id column renamed to PidUpg, and IsUpdateUpg comes from crud.getFlag().
		 * The statement runs once whatever the number of sites, and executeUpdateSql's Boolean is
		 * returned as-is.
		 */
		public static boolean publishUpg(CRUD crud, String className, Integer[] pid) {
			// Arrays.toString on {3, 8} gives "[3, 8]"; dropping the first and last character
			// leaves "3, 8" for both IN lists.
			String inStr = Arrays.toString(pid);
			inStr = inStr.substring(1, inStr.length() - 1);
			Obj obj = IWD.getInstance().getObjByName(className);
			// 通过注册的Bean获取对应的属性列表
			Vector<Attr> attrs = obj.getAllAttrs();
			String parentName = obj.getParentName();
			String tableName = className;
			// Upg tables take the parent's name for subclasses, so every subclass of one parent
			// shares one Upg table and is told apart by the Type column added below.
			String tableNameUpg = String.format("%sUpg", className);
			if (!isNull(parentName)) {
				tableName = parentName;
				tableNameUpg = String.format("%sUpg", parentName);
			}
			StringBuilder sqlDelOldUpg = new StringBuilder();
			sqlDelOldUpg.append(String.format("DELETE FROM %s\n", tableNameUpg));
			sqlDelOldUpg.append(String.format("WHERE PidUpg IN(%s)\n", inStr));

			StringBuilder sql = new StringBuilder();
			sql.append(String.format("INSERT INTO %s\n", tableNameUpg));
			sql.append("(\n");
			String insertSql = SQLBuilder.buildeFielsSQL(attrs, null);
			// String.replace swaps every occurrence of the logic-id attribute name in the
			// generated column list for PidUpg, so the source key lands in PidUpg just as in the
			// per-site helpers.
			insertSql = insertSql.replace(obj.getLogicIdAttr().getName(), "PidUpg");
			insertSql += "\t, IsUpdateUpg \n";
			insertSql += "\t, UpdateTimeUpg \n";
			insertSql += "\t, ZzjgIDUpg \n";
			// Type is added only for subclasses and, unlike the per-site helpers, receives
			// className rather than its Upg name; the value list appends it at the same position.
			if (!isNull(parentName)) {
				insertSql += "\t, [Type] \n";
			}
			sql.append(insertSql);
			sql.append(")\n");
			sql.append("SELECT\n");
			String valuesSql = SQLBuilder.buildeFielsSQL(attrs, "UPG");
			// INSERT and UPDATE give 1 and DELETE gives 2, matching the '1' and '2' written by the
			// per-site helpers.
			valuesSql += String.format("\t, %d IsUpdateUpg\n", crud.getFlag());
			valuesSql += "\t, GETDATE() UpdateTimeUpg \n";
			// JG.[ID] fills ZzjgIDUpg. The FROM clause lists both tables with no join condition,
			// so each selected record pairs with each qualifying site: two PIDs and three sites
			// yield six rows.
			valuesSql += "\t, JG.[ID] JG_ID\n";
			if (!isNull(parentName)) {
				valuesSql += String.format("\t, '%s' \n", className);
			}
			sql.append(valuesSql);
			sql.append(String.format("FROM %s UPG\n", tableName));
			sql.append("   , RC_ZuZhiJiGou JG\n");
			// 不包含本店
			sql.append("WHERE XingZhi != 'ZBJG'\n");
			sql.append(String.format("  AND UPG.PID IN(%s)\n", inStr));

			// Two inserts at index 0 give the final order BEGIN, DELETE, INSERT, END, so the old
			// entries are gone before the new ones arrive within the same batch.
			sql.insert(0, sqlDelOldUpg);
			sql.insert(0, "BEGIN\n");
			sql.append("END\n");
        	// 执行更新sql
			return SpringContextAdapter.getInstance().executeUpdateSql(sql.toString());
		}
	}
	/**
	 * 通过注册的CMD命令向分店订阅总部发布的消息
	 */
	public static class Subscribe{

		/**
		 * 分店订阅总部消息
		 */
		public boolean subscribeUpg(JSONObject resposeJson, List<String[]> syncList) throws JSONException {

			// Applies a response of published rows to the local database and acknowledges them. A
			// Code of "0" means nothing is applied and false is returned. Each syncList entry
			// holds four strings: the key of its count in Bills.Nums, the key of its data array in
			// Bills, the registered class name, and a subclass name or the literal "NULL". These
			// are instance methods, so callers need a Subscribe object.
			String rpCode = resposeJson.getString("Code");

			if ("0".equals(rpCode)) {
				return false;
			}

			JSONObject bills = resposeJson.getJSONObject("Bills");

			JSONObject nums = bills.getJSONObject("Nums");

			for(String[] v:syncList)
			{
				String lNumKey = v[0];
				String lKey = v[1];
				String lClassName = v[2];
				String lType = v[3];
				// 从返回的消息结果中获取记录数
				Integer lNums = (Integer) nums.get(lNumKey);
				// 获取Type结果
				String className = lClassName;
				// A subclass name replaces the class name so rows are matched against the subclass
				// registration and written to its parent's table by the overload below.
				if (!"NULL".equals(lType)) {
					className = lType;
				}
				// Entries with a count of zero or less are skipped without touching Bills, so
				// their data key need not be present.
				if (lNums <= 0)
					continue;
                // 获取json中对应的数据数组
				JSONArray beans = bills.getJSONArray(lKey);
				// 将数据写入本地,获取处理成功的主键
				Integer[] sucPID = subscribeUpg( className, beans);

				if(sucPID ==null|| sucPID.length ==0)
					continue;
				// One acknowledgement per applied PID, each with IsUpdateUpg "0"; the class name
				// sent back is the Upg name of the descriptor's class, not of the subclass.
				JSONArray arrs = new JSONArray();
				for(Integer pid:sucPID){
					// 返回发布主键
					JSONObject lJson = new JSONObject();
					lJson.put("PID", pid);
					lJson.put("IsUpdateUpg", "0");
					arrs.put(lJson);
				}

				String lClassNameUpg = String.format("%sUpg", lClassName);
				// 将json数组返回总部,提示确认
				gengXinQueRen("LSXXTBQR", "QueRens", lType, lClassNameUpg, arrs);
			}
			// 操作成功，返回ture
			return true;

		}

		/**
		 * Applies one data array whose element 0 lists column names and whose later elements are
		 * rows with values at the same positions. Returns the PID column values of successfully
		 * applied rows in order. Each row is matched on PidUpg against local PIDs: IsUpdateUpg 2
		 * deletes, an existing record is updated, and a missing one is inserted. An empty array,
		 * or one holding only the header, gives an empty result.
		 */
		public Integer[] subscribeUpg(String className, JSONArray beans) throws JSONException {

			Obj obj = IWD.getInstance().getObjByName(className);
			obj.getAllAttrs();
			String parentName = obj.getParentName();
			String tableName = className;
			String tableNameUpg = className;

			if (!isNull(parentName)) {
				tableName = parentName;
				tableNameUpg = String.format("%sUpg", parentName);
			}

			List<Integer> succPID = new ArrayList<Integer>();

			JSONArray lColNames = new JSONArray();

			for (int i = 0; i < beans.length(); i++) {
				// 第一条为属性列表信息
				if (i == 0) {
					lColNames = beans.getJSONArray(i);
				}
				// 剩余的为数据
				else {
					// 获取第i条数据
					JSONArray lValues = beans.getJSONArray(i);

					// 遍历新增
					Map<String, Integer> colInfo = getColInfo(lColNames);
					// 获取总部主键id(ID为名称)
					int idx = colInfo.get("PidUpg");
					if (idx != -1) {
						Integer pidUpg = lValues.getInt(idx);
						// 判断当前信息是否已经存在
						Integer lxFlg = isExtRec(className, pidUpg);

						Integer isUpdateUpg = lValues.getInt(colInfo.get("IsUpdateUpg"));
						// 如果IsUpdateUpg为2则执行删除操作
						if (isUpdateUpg == 2) {
							// 执行删除
							Boolean delFlg = delSqlByBeanByCol(className, lColNames, lValues, pidUpg);
							if (delFlg) {
								// 返回发布主键
								int idxPid = colInfo.get("PID");
								Integer pid = lValues.getInt(idxPid);
								// 返回发布主键
								JSONObject lJson = new JSONObject();
								lJson.put("PID", pid);
								lJson.put("IsUpdateUpg", "0");
								succPID.add(pid);
							}
						}
						// 本地已存在,执行更新操作
						else if (lxFlg != 0 && !"Crm_MemberFinanceRecode".equals(className)) {
							if (lxFlg == 1) {
								// 执行更新
								Boolean updFlg = updSqlByBeanByCol(className, lColNames, lValues, pidUpg);
								if (updFlg) {
									// 返回发布主键
									int idxPid = colInfo.get("PID");
									Integer pid = lValues.getInt(idxPid);
									JSONObject lJson = new JSONObject();
									lJson.put("PID", pid);
									lJson.put("IsUpdateUpg", "0");
									succPID.add(pid);
								}
							}
						}
						// 本地不存在,执行插入操作
						else {
							// 判断当前表名是否属于父子类型表名
							String aType = "NULL";
							if (!isNull(parentName)) {
								aType = className;
							}
							// 执行插入操作
							Boolean insFlg = insSqlByBeanByCol(tableName, lColNames, lValues, pidUpg, aType);
							if (insFlg) {
								int idxPid = colInfo.get("PID");
								Integer pid = lValues.getInt(idxPid);
								// 返回发布主键
								JSONObject lJson = new JSONObject();
								lJson.put("PID", pid);
								lJson.put("IsUpdateUpg", "0");
								succPID.add(pid);
							}
						}
					}
				}
			}
			// toArray with a zero-length array returns a new array sized to the list, e.g. three
			// successes give an Integer[3].
			Integer[] allPID = new Integer[0];
			allPID = succPID.toArray(allPID);
			return allPID;
		}

		/**
		 * 根据json数据创建实体类并将数据插入数据库
		 *
		 * @param aCmd
		 * @param aType
		 * @param className
		 * @param json
		 * @return
         */
		protected Boolean insByJson(String aCmd, String aKey, String aType, String className, JSONArray json) {
			// Variant of the row-applying loop that collects acknowledgements as JSON and sends
			// them itself through gengXinQueRen under the given command and key. Inserts target
			// aType when it is not "NULL", otherwise className. An isExtRec result of -1 returns
			// false at once, so acknowledgements for rows applied earlier in the same call are not
			// sent; any exception is logged and also gives false.
			try {
				JSONArray arrs = new JSONArray();
				JSONArray lColNames = new JSONArray();

				for (int i = 0; i < json.length(); i++) {
					// 第一条为属性列表信息
					if (i == 0) {
						lColNames = json.getJSONArray(i);
					}
					// 剩余的为数据
					else {
						// 获取第i条数据
						JSONArray lValues = json.getJSONArray(i);

						// 遍历新增
						Map<String, Integer> colInfo = getColInfo(lColNames);
						// 获取总部主键id(ID为名称)
						int idx = colInfo.get("PidUpg");
						if (idx != -1) {
							Integer pidUpg = lValues.getInt(idx);
							// 判断当前信息是否已经存在
							Integer lxFlg = isExtRec(className, pidUpg);

							Integer isUpdateUpg = lValues.getInt(colInfo.get("IsUpdateUpg"));
							// 如果IsUpdateUpg为2则执行删除操作
							if (isUpdateUpg == 2) {
								// 执行删除
								Boolean delFlg = delSqlByBeanByCol(className, lColNames, lValues, pidUpg);
								if (delFlg) {
									// 返回发布主键
									int idxPid = colInfo.get("PID");
									Integer pid = lValues.getInt(idxPid);
									// 返回发布主键
									JSONObject lJson = new JSONObject();
									lJson.put("PID", pid);
									lJson.put("IsUpdateUpg", "0");
									arrs.put(lJson);
								}
							}
							// 本地已存在,执行更新操作
							else if (lxFlg != 0 && !"Crm_MemberFinanceRecode".equals(className)) {
								if (lxFlg == 1) {
									// 执行更新
									Boolean updFlg = updSqlByBeanByCol(className, lColNames, lValues, pidUpg);
									if (updFlg) {
										// 返回发布主键
										int idxPid = colInfo.get("PID");
										Integer pid = lValues.getInt(idxPid);
										JSONObject lJson = new JSONObject();
										lJson.put("PID", pid);
										lJson.put("IsUpdateUpg", "0");
										arrs.put(lJson);
									}
								} else {
									// 返回错误
									return false;
								}
							}
							// 本地不存在,执行插入操作
							else {
								// 判断当前表名是否属于父子类型表名
								String tableName = className;
								if (!"NULL".equals(aType)) {
									tableName = aType;
								}
								// 执行插入操作
								Boolean insFlg = insSqlByBeanByCol(tableName, lColNames, lValues, pidUpg, aType);
								if (insFlg) {
									int idxPid = colInfo.get("PID");
									Integer pid = lValues.getInt(idxPid);
									// 返回发布主键
									JSONObject lJson = new JSONObject();
									lJson.put("PID", pid);
									lJson.put("IsUpdateUpg", "0");
									arrs.put(lJson);
								}
							}
						}
					}
				}

				// 将pid列表数据返回
				String lClassNameUpg = String.format("%sUpg", className);
				// Acknowledgements go out only after the whole array has been processed, and
				// gengXinQueRen sends nothing when no row succeeded.
				gengXinQueRen(aCmd, aKey, aType, lClassNameUpg, arrs);
				// 操作成功，返回ture
				return true;
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				return false;
			}
		}

		/**
		 * Maps each column name to its index, e.g. ["PID","PidUpg","Name"] gives {PID=0, PidUpg=1,
		 * Name=2}. A repeated name keeps its last index, and an entry that getString rejects is
		 * logged and left out, so later lookups of that name return null.
		 */
		protected Map<String, Integer> getColInfo(JSONArray arrColNames) {
			Map<String, Integer> map = new HashMap<String, Integer>();
			for (int i = 0; i < arrColNames.length(); i++) {
				try {
					map.put(arrColNames.getString(i), i);
				} catch (JSONException e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
			return map;
		}

		/**
		 * Builds one INSERT … SELECT of literal values into className from a JSONObject keyed by
		 * attribute name, skipping PIDTmp but keeping PID, which is why the statement is wrapped
		 * in SET IDENTITY_INSERT ON and OFF inside BEGIN … END. Every registered attribute except
		 * non-N:1 relations must be present in the JSON, otherwise getString throws and false is
		 * returned.
		 */
		protected Boolean insSqlByJsonAndBean(String className, JSONObject json) {
			// 通过注册的Bean获取对应的属性列表
			Vector<Attr> attrs = IWD.getInstance().getObjByName(className).getAllAttrs();

			try {
				String sqlTmp = "";
				String sqlIns = "";
				for (Attr attr : attrs) {

					// 判断当前属性名称是否为PIDTmp,如果是则跳过,不处理当前属性数据
					if ("PIDTmp".equals(attr.getName()))
						continue;

					String strValue = "";
					if (attr.getType() == Attr.AttrType.relatedObj) {
						if (attr.getRelationType() == Attr.RelationType.BothWayN_1) {
							// 当属性为关联对象时,获取json中此属性name的值
							strValue = json.getString(attr.getName());
							// sqlNum trims and checks that the key is numeric, throwing
							// NumberFormatException for text such as 12a, which ends the method
							// with false. An empty string stays empty and is written as null
							// below.
							strValue = sqlNum(strValue);
							if ("".equals(sqlTmp)) {
								if ("".equals(strValue))
									sqlTmp += String.format("SELECT null");
								else
									sqlTmp += String.format("SELECT %s", strValue);
							} else {
								if ("".equals(strValue))
									sqlTmp += String.format(", null");
								else
									sqlTmp += String.format(", %s", strValue);
							}

							if ("".equals(sqlIns)) {
								sqlIns += String.format("INSERT INTO %s \n", className);
								sqlIns += String.format("(%s \n", attr.getName());
							} else
								sqlIns += String.format(",%s \n", attr.getName());
						}
					} else {
						// 当不为关联属性时
						strValue = json.getString(attr.getName());
						// Numeric types are validated and trimmed; other types have each single
						// quote doubled, so O'Brien is written as 'O''Brien'.
						strValue = sqlValue(attr, strValue);
						// 如果属性所对应的值为空,
						if ("".equals(strValue)) {
							// 查看当前属性类型
							if (attr.getDataType() == Attr.DataType.DOUBLE) {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null) {
									if ("".equals(sqlTmp))
										sqlTmp += String.format("SELECT null");
									else
										sqlTmp += String.format(", null");
								} else {
									// %f on a BigDecimal prints six decimal places, so a default
									// of 1.5 is written as 1.500000.
									BigDecimal strDefVal = (BigDecimal) attr.getDefaultValue();
									if ("".equals(sqlTmp))
										sqlTmp += String.format("SELECT %f", strDefVal);
									else
										sqlTmp += String.format(", %f", strDefVal);
								}
							} else if (attr.getDataType() == Attr.DataType.INT) {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null) {
									if ("".equals(sqlTmp))
										sqlTmp += String.format("SELECT null");
									else
										sqlTmp += String.format(", null");
								} else {
									Integer strDefVal = (Integer) attr.getDefaultValue();
									if ("".equals(sqlTmp))
										sqlTmp += String.format("SELECT %d", strDefVal);
									else
										sqlTmp += String.format(", %d", strDefVal);
								}
							} else if (attr.getDataType() == Attr.DataType.STRING) {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null) {
									if ("".equals(sqlTmp))
										sqlTmp += String.format("SELECT null", json.getString(attr.getName()));
									else
										sqlTmp += String.format(", null", json.getString(attr.getName()));
								} else {
									String strDefVal = (String) attr.getDefaultValue();
									if ("".equals(sqlTmp))
										sqlTmp += String.format("SELECT '%s'", strDefVal);
									else
										sqlTmp += String.format(", '%s'", strDefVal);
								}
							} else if (attr.getDataType() == Attr.DataType.TEXT) {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null) {
									if ("".equals(sqlTmp))
										sqlTmp += String.format("SELECT null", json.getString(attr.getName()));
									else
										sqlTmp += String.format(", null", json.getString(attr.getName()));
								} else {
									String strDefVal = (String) attr.getDefaultValue();
									if ("".equals(sqlTmp))
										sqlTmp += String.format("SELECT '%s'", strDefVal);
									else
										sqlTmp += String.format(", '%s'", strDefVal);
								}
							} else if (attr.getDataType() == Attr.DataType.DATE) {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null) {
									if ("".equals(sqlTmp))
										sqlTmp += String.format("SELECT null");
									else
										sqlTmp += String.format(", null");
								} else {
									Date tmVal = (Date) attr.getDefaultValue();
									// DATE and TIME defaults both use the full timestamp pattern,
									// so a DATE column receives a time part as well.
									String strDefVal = sdfTime.format(tmVal);
									if ("".equals(sqlTmp))
										sqlTmp += String.format("SELECT '%s'", strDefVal);
									else
										sqlTmp += String.format(", '%s'", strDefVal);
								}
							} else if (attr.getDataType() == Attr.DataType.TIME) {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null) {
									if ("".equals(sqlTmp))
										sqlTmp += String.format("SELECT null");
									else
										sqlTmp += String.format(", null");
								} else {
									Date tmVal = (Date) attr.getDefaultValue();
									String strDefVal = sdfTime.format(tmVal);
									if ("".equals(sqlTmp))
										sqlTmp += String.format("SELECT '%s'", strDefVal);
									else
										sqlTmp += String.format(", '%s'", strDefVal);
								}
							} else if (attr.getDataType() == Attr.DataType.BOOLEAN) {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null) {
									if ("".equals(sqlTmp))
										sqlTmp += String.format("SELECT null");
									else
										sqlTmp += String.format(", null");
								} else {
									// The default must be exactly the string "true" to become 1;
									// anything else, including TRUE or 1, is written as 0.
									String strDefVal = (String) attr.getDefaultValue();
									if ("true".equals(strDefVal))
										strDefVal = "1";
									else
										strDefVal = "0";

									if ("".equals(sqlTmp))
										sqlTmp += String.format("SELECT %s", strDefVal);
									else
										sqlTmp += String.format(", %s", strDefVal);
								}
							} else {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null) {
									if ("".equals(sqlTmp))
										sqlTmp += String.format("SELECT null");
									else
										sqlTmp += String.format(", null");
								} else {
									String strDefVal = (String) attr.getDefaultValue();
									if ("".equals(sqlTmp))
										sqlTmp += String.format("SELECT '%s'", strDefVal);
									else
										sqlTmp += String.format(", '%s'", strDefVal);
								}
							}
						} else {
							if (attr.getDataType() == Attr.DataType.DOUBLE) {
								if ("".equals(sqlTmp))
									sqlTmp += String.format("SELECT %s", strValue);
								else
									sqlTmp += String.format(", %s", strValue);
							} else if (attr.getDataType() == Attr.DataType.INT) {
								if ("".equals(sqlTmp))
									sqlTmp += String.format("SELECT %s", strValue);
								else
									sqlTmp += String.format(", %s", strValue);
							} else if (attr.getDataType() == Attr.DataType.STRING) {
								if ("".equals(sqlTmp))
									sqlTmp += String.format("SELECT '%s'", strValue);
								else
									sqlTmp += String.format(", '%s'", strValue);
							} else if (attr.getDataType() == Attr.DataType.TEXT) {
								if ("".equals(sqlTmp))
									sqlTmp += String.format("SELECT '%s'", strValue);
								else
									sqlTmp += String.format(", '%s'", strValue);
							} else if (attr.getDataType() == Attr.DataType.DATE) {
								if ("".equals(sqlTmp))
									sqlTmp += String.format("SELECT '%s'", strValue);
								else
									sqlTmp += String.format(", '%s'", strValue);
							} else if (attr.getDataType() == Attr.DataType.TIME) {
								if ("".equals(sqlTmp))
									sqlTmp += String.format("SELECT '%s'", strValue);
								else
									sqlTmp += String.format(", '%s'", strValue);
							} else if (attr.getDataType() == Attr.DataType.BOOLEAN) {
								// The same exact-match rule applies to received values: "1" or
								// "TRUE" is stored as 0.
								if ("true".equals(strValue))
									strValue = "1";
								else
									strValue = "0";

								if ("".equals(sqlTmp))
									sqlTmp += String.format("SELECT %s", strValue);
								else
									sqlTmp += String.format(", %s", strValue);
							} else {
								if ("".equals(sqlTmp))
									sqlTmp += String.format("SELECT '%s'", strValue);
								else
									sqlTmp += String.format(", '%s'", strValue);
							}
						}

						if ("".equals(sqlIns)) {
							sqlIns += String.format("INSERT INTO %s \n", className);
							sqlIns += String.format("(%s \n", attr.getName());
						} else
							sqlIns += String.format(",%s \n", attr.getName());
					}
				}

				if (sqlIns.length() > 0 && sqlTmp.length() > 0) {
					sqlIns += ") \n";
					// 拼接select sql语句
					sqlIns += String.format(" %s \n", sqlTmp);

					// IDENTITY_INSERT lets the explicit PID in the column list be stored, and it
					// is switched off again after the insert within the same batch.
					sqlIns = String.format("SET IDENTITY_INSERT [%s] ON \n %s", className, sqlIns);
					sqlIns = String.format(" %s SET IDENTITY_INSERT [%s] OFF \n", sqlIns, className);
					sqlIns = String.format("BEGIN \n %s", sqlIns);
					sqlIns = String.format(" %s END \n", sqlIns);
					// 执行更新sql
					executeUpdateSql(sqlIns);
				}
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				return false;
			}

			return true;
		}

		/**
		 * Builds UPDATE className SET col = value, … WHERE [PID] = pidUpg from a JSONObject,
		 * skipping PIDTmp and PID so the key itself is never rewritten. Value handling mirrors
		 * insSqlByJsonAndBean: N:1 keys go through sqlNum, other values through sqlValue, and
		 * empty values take the attribute default or null. sqlTmp holds only the current
		 * attribute's value and is overwritten each pass.
		 */
		protected Boolean updSqlByJsonAndBean(String className, JSONObject json, Integer pidUpg) {
			// 通过注册的Bean获取对应的属性列表
			Vector<Attr> attrs = IWD.getInstance().getObjByName(className).getAllAttrs();

			try {

				String sqlTmp = "";
				String sqlUpd = "";
				for (Attr attr : attrs) {
					// 判断当前属性名称是否为PIDTmp或PID,如果是则跳过,不处理当前属性数据
					if ("PIDTmp".equals(attr.getName()) || "PID".equals(attr.getName()))
						continue;

					String strValue = "";
					if (attr.getType() == Attr.AttrType.relatedObj) {
						if (attr.getRelationType() == Attr.RelationType.BothWayN_1) {
							// 当属性为关联对象时,获取json中此属性name的值
							strValue = json.getString(attr.getName());
							strValue = sqlNum(strValue);
							// 值为空时赋null
							if ("".equals(strValue))
								sqlTmp = String.format(" null");
							else
								sqlTmp = String.format(" %s", strValue);

							if ("".equals(sqlUpd)) {
								sqlUpd += String.format("UPDATE %s SET \n", className);
								sqlUpd += String.format(" %s=", attr.getName());
								sqlUpd += String.format(" %s \n", sqlTmp);
							} else {
								sqlUpd += String.format(",%s=", attr.getName());
								sqlUpd += String.format(" %s \n", sqlTmp);
							}
						}
					} else {
						// 当不为关联属性时
						strValue = json.getString(attr.getName());
						strValue = sqlValue(attr, strValue);
						// 如果属性所对应的值为空,
						if ("".equals(strValue)) {
							// 查看当前属性类型
							if (attr.getDataType() == Attr.DataType.DOUBLE) {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null)
									sqlTmp = String.format(" null");
								else {
									BigDecimal strDefVal = (BigDecimal) attr.getDefaultValue();
									sqlTmp = String.format(" %f", strDefVal);
								}
							} else if (attr.getDataType() == Attr.DataType.INT) {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null)
									sqlTmp = String.format(" null");
								else {
									Integer strDefVal = (Integer) attr.getDefaultValue();
									sqlTmp = String.format(" %d", strDefVal);
								}
							} else if (attr.getDataType() == Attr.DataType.STRING) {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null)
									sqlTmp = String.format(" null");
								else {
									String strDefVal = (String) attr.getDefaultValue();
									sqlTmp = String.format(" '%s'", strDefVal);
								}
							} else if (attr.getDataType() == Attr.DataType.TEXT) {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null)
									sqlTmp = String.format(" null");
								else {
									String strDefVal = (String) attr.getDefaultValue();
									sqlTmp = String.format(" '%s'", strDefVal);
								}
							} else if (attr.getDataType() == Attr.DataType.DATE) {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null)
									sqlTmp = String.format(" null");
								else {
									Date tmVal = (Date) attr.getDefaultValue();
									String strDefVal = sdfTime.format(tmVal);
									sqlTmp = String.format(" '%s'", strDefVal);
								}
							} else if (attr.getDataType() == Attr.DataType.TIME) {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null)
									sqlTmp = String.format(" null");
								else {
									Date tmVal = (Date) attr.getDefaultValue();
									String strDefVal = sdfTime.format(tmVal);
									sqlTmp = String.format(" '%s'", strDefVal);
								}
							} else if (attr.getDataType() == Attr.DataType.BOOLEAN) {
								if (attr.getDefaultValue() == null)
									sqlTmp = String.format(" null");
								else {
									String strDefVal = (String) attr.getDefaultValue();
									if ("true".equals(strDefVal))
										strDefVal = "1";
									else
										strDefVal = "0";
									sqlTmp = String.format(" %s", strDefVal);
								}
							} else {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null) {
									sqlTmp = String.format(" null");
								} else {
									String strDefVal = (String) attr.getDefaultValue();
									sqlTmp = String.format(" '%s'", strDefVal);
								}
							}
						} else {
							if (attr.getDataType() == Attr.DataType.DOUBLE) {
								sqlTmp = String.format(" %s", strValue);
							} else if (attr.getDataType() == Attr.DataType.INT) {
								sqlTmp = String.format(" %s", strValue);
							} else if (attr.getDataType() == Attr.DataType.STRING) {
								sqlTmp = String.format(" '%s'", strValue);
							} else if (attr.getDataType() == Attr.DataType.TEXT) {
								sqlTmp = String.format(" '%s'", strValue);
							} else if (attr.getDataType() == Attr.DataType.DATE) {
								sqlTmp = String.format(" '%s'", strValue);
							} else if (attr.getDataType() == Attr.DataType.TIME) {
								sqlTmp = String.format(" '%s'", strValue);
							} else if (attr.getDataType() == Attr.DataType.BOOLEAN) {
								if ("true".equals(strValue))
									strValue = "1";
								else
									strValue = "0";
								sqlTmp = String.format(" %s", strValue);
							} else
								sqlTmp = String.format(" '%s'", strValue);
						}

						if ("".equals(sqlUpd)) {
							sqlUpd += String.format("UPDATE %s SET \n", className);
							sqlUpd += String.format(" %s=", attr.getName());
							sqlUpd += String.format(" %s \n", sqlTmp);
						} else {
							sqlUpd += String.format(",%s=", attr.getName());
							sqlUpd += String.format(" %s \n", sqlTmp);
						}

					}
				}

				if (sqlUpd.length() > 0) {

					// Worked example: attributes Name and Qty with values A and 3 and pidUpg 9
					// give UPDATE Foo SET Name='A', Qty=3 WHERE [PID] = 9, apart from extra
					// spaces.
					sqlUpd += String.format("WHERE [PID] = %d\n", pidUpg);
					// 执行更新sql
					executeUpdateSql(sqlUpd);
				}
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				return false;
			}

			return true;
		}

		/**
		 * Inserts one received row, reading each attribute's value from arrValues at the index its
		 * name has in arrColNames and writing pidUpg as the local PID, so the local record keeps
		 * the source key. For Crm_MemberFinanceRecode the PID column and the IDENTITY_INSERT
		 * wrapper are both omitted and the table assigns the key. A header lacking a registered
		 * column makes the index lookup fail and gives false.
		 */
		protected Boolean insSqlByBeanByCol(String className, JSONArray arrColNames, JSONArray arrValues, Integer pidUpg, String aType) {
			// 通过注册的Bean获取对应的属性列表
			Vector<Attr> attrs = IWD.getInstance().getObjByName(className).getAllAttrs();
			String parentName = IWD.getInstance().getObjByName(className).getParentName();
			String tableName = className;

			// 当存在父类时
			if (parentName != null && !"".equals(parentName)) {
				tableName = parentName;
			}

			try {
				String sqlTmp = "";
				String sqlIns = "";
				for (Attr attr : attrs) {

					String strValue = "";
					// 跳过PIDTmp属性,以及Crm_MemberFinanceRecode的PID属性
					if ("PIDTmp".equals(attr.getName())
							|| "PID".equals(attr.getName()) && "Crm_MemberFinanceRecode".equals(className))
						continue;

					if ("PID".equals(attr.getName())) {
						if ("".equals(sqlTmp)) {
							// pidUpg, not the PID value in the row, becomes the local key, which
							// is what isExtRec later looks up.
							sqlTmp += String.format("SELECT %d", pidUpg);
						} else {
							sqlTmp += String.format(", %d", pidUpg);
						}

						if ("".equals(sqlIns)) {
							sqlIns += String.format("INSERT INTO %s \n", tableName);
							sqlIns += String.format("(%s \n", attr.getName());
						} else
							sqlIns += String.format(",%s \n", attr.getName());
					} else {
						if (attr.getType() == Attr.AttrType.relatedObj) {
							if (attr.getRelationType() == Attr.RelationType.BothWayN_1) {
								// 当属性为关联对象时,获取此属性name所对应的值
								Map<String, Integer> colInfo = getColInfo(arrColNames);
								int idx = colInfo.get(attr.getName());
								strValue = arrValues.getString(idx);
								strValue = sqlNum(strValue);
								if ("".equals(sqlTmp)) {
									if ("".equals(strValue))
										sqlTmp += String.format("SELECT null");
									else
										sqlTmp += String.format("SELECT %s", strValue);
								} else {
									if ("".equals(strValue))
										sqlTmp += String.format(", null");
									else
										sqlTmp += String.format(", %s", strValue);
								}

								if ("".equals(sqlIns)) {
									sqlIns += String.format("INSERT INTO %s \n", className);
									sqlIns += String.format("(%s \n", attr.getName());
								} else
									sqlIns += String.format(",%s \n", attr.getName());
							}
						} else {
							// 当不为关联属性时
							Map<String, Integer> colInfo = getColInfo(arrColNames);
							int idx = colInfo.get(attr.getName());
							strValue = arrValues.getString(idx);
							strValue = sqlValue(attr, strValue);
							// 如果属性所对应的值为空,
							if ("".equals(strValue)) {
								// 查看当前属性类型
								if (attr.getDataType() == Attr.DataType.DOUBLE) {
									// 查看当前属性是否包含默认值
									if (attr.getDefaultValue() == null) {
										if ("".equals(sqlTmp))
											sqlTmp = sqlTmp + String.format("SELECT null");
										else
											sqlTmp = sqlTmp + String.format(", null");
									} else {
										BigDecimal strDefVal = (BigDecimal) attr.getDefaultValue();
										if ("".equals(sqlTmp))
											sqlTmp = sqlTmp + String.format("SELECT %f", strDefVal);
										else
											sqlTmp = sqlTmp + String.format(", %f", strDefVal);
									}
								} else if (attr.getDataType() == Attr.DataType.INT) {
									// 查看当前属性是否包含默认值
									if (attr.getDefaultValue() == null) {
										if ("".equals(sqlTmp))
											sqlTmp = sqlTmp + String.format("SELECT null");
										else
											sqlTmp = sqlTmp + String.format(", null");
									} else {
										Integer strDefVal = (Integer) attr.getDefaultValue();
										if ("".equals(sqlTmp))
											sqlTmp = sqlTmp + String.format("SELECT %d", strDefVal);
										else
											sqlTmp = sqlTmp + String.format(", %d", strDefVal);
									}
								} else if (attr.getDataType() == Attr.DataType.ENUM) {
									// 查看当前属性是否包含默认值
									if (attr.getDefaultValue() == null) {
										if ("".equals(sqlTmp))
											sqlTmp = sqlTmp + String.format("SELECT null");
										else
											sqlTmp = sqlTmp + String.format(", null");
									} else {
										String strDefVal = (String) attr.getDefaultValue();
										// An ENUM default that is an empty string is written as
										// null rather than as ''.
										if ("".equals(strDefVal)) {
											if ("".equals(sqlTmp))
												sqlTmp = sqlTmp + String.format("SELECT null");
											else
												sqlTmp = sqlTmp + String.format(", null");
										} else {
											if ("".equals(sqlTmp))
												sqlTmp = sqlTmp + String.format("SELECT '%s'", strDefVal);
											else
												sqlTmp = sqlTmp + String.format(", '%s'", strDefVal);
										}
									}
								} else if (attr.getDataType() == Attr.DataType.STRING) {
									// 查看当前属性是否包含默认值
									if (attr.getDefaultValue() == null) {
										if ("".equals(sqlTmp))
											sqlTmp = sqlTmp + String.format("SELECT null");
										else
											sqlTmp = sqlTmp + String.format(", null");
									} else {
										String strDefVal = (String) attr.getDefaultValue();
										if ("".equals(sqlTmp))
											sqlTmp = sqlTmp + String.format("SELECT '%s'", strDefVal);
										else
											sqlTmp = sqlTmp + String.format(", '%s'", strDefVal);
									}
								} else if (attr.getDataType() == Attr.DataType.TEXT) {
									// 查看当前属性是否包含默认值
									if (attr.getDefaultValue() == null) {
										if ("".equals(sqlTmp))
											sqlTmp = sqlTmp + String.format("SELECT null");
										else
											sqlTmp = sqlTmp + String.format(", null");
									} else {
										String strDefVal = (String) attr.getDefaultValue();
										if ("".equals(sqlTmp))
											sqlTmp = sqlTmp + String.format("SELECT '%s'", strDefVal);
										else
											sqlTmp = sqlTmp + String.format(", '%s'", strDefVal);
									}
								} else if (attr.getDataType() == Attr.DataType.DATE) {
									// 查看当前属性是否包含默认值
									if (attr.getDefaultValue() == null) {
										if ("".equals(sqlTmp))
											sqlTmp = sqlTmp + String.format("SELECT null");
										else
											sqlTmp = sqlTmp + String.format(", null");
									} else {
										Date tmVal = (Date) attr.getDefaultValue();
										String strDefVal = sdfTime.format(tmVal);
										if ("".equals(sqlTmp))
											sqlTmp = sqlTmp + String.format("SELECT '%s'", strDefVal);
										else
											sqlTmp = sqlTmp + String.format(", '%s'", strDefVal);
									}
								} else if (attr.getDataType() == Attr.DataType.TIME) {
									// 查看当前属性是否包含默认值
									if (attr.getDefaultValue() == null) {
										if ("".equals(sqlTmp))
											sqlTmp = sqlTmp + String.format("SELECT null");
										else
											sqlTmp = sqlTmp + String.format(", null");
									} else {
										Date tmVal = (Date) attr.getDefaultValue();
										String strDefVal = sdfTime.format(tmVal);
										if ("".equals(sqlTmp))
											sqlTmp = sqlTmp + String.format("SELECT '%s'", strDefVal);
										else
											sqlTmp = sqlTmp + String.format(", '%s'", strDefVal);
									}
								} else if (attr.getDataType() == Attr.DataType.BOOLEAN) {
									if (attr.getDefaultValue() == null) {
										if ("".equals(sqlTmp))
											sqlTmp = sqlTmp + String.format("SELECT null");
										else
											sqlTmp = sqlTmp + String.format(", null");
									} else {
										String strDefVal = (String) attr.getDefaultValue();
										if ("true".equals(strDefVal))
											strDefVal = "1";
										else
											strDefVal = "0";
										if ("".equals(sqlTmp))
											sqlTmp = sqlTmp + String.format("SELECT %s", strDefVal);
										else
											sqlTmp = sqlTmp + String.format(", %s", strDefVal);
									}
								} else {
									// 查看当前属性是否包含默认值
									if (attr.getDefaultValue() == null) {
										if ("".equals(sqlTmp))
											sqlTmp = sqlTmp + String.format("SELECT null");
										else
											sqlTmp = sqlTmp + String.format(", null");
									} else {
										String strDefVal = (String) attr.getDefaultValue();
										if ("".equals(sqlTmp))
											sqlTmp = sqlTmp + String.format("SELECT '%s'", strDefVal);
										else
											sqlTmp = sqlTmp + String.format(", '%s'", strDefVal);
									}
								}
							} else {
								if (attr.getDataType() == Attr.DataType.DOUBLE) {
									if ("".equals(sqlTmp)) {
										sqlTmp = sqlTmp + String.format("SELECT %s", strValue);
									} else {
										sqlTmp = sqlTmp + String.format(", %s", strValue);
									}
								} else if (attr.getDataType() == Attr.DataType.INT) {
									if ("".equals(sqlTmp))
										sqlTmp = sqlTmp + String.format("SELECT %s", strValue);
									else
										sqlTmp = sqlTmp + String.format(", %s", strValue);
								} else if (attr.getDataType() == Attr.DataType.STRING) {
									if ("".equals(sqlTmp))
										sqlTmp = sqlTmp + String.format("SELECT '%s'", strValue);
									else
										sqlTmp = sqlTmp + String.format(", '%s'", strValue);
								} else if (attr.getDataType() == Attr.DataType.ENUM) {
									if ("".equals(sqlTmp))
										sqlTmp = sqlTmp + String.format("SELECT '%s'", strValue);
									else
										sqlTmp = sqlTmp + String.format(", '%s'", strValue);
								} else if (attr.getDataType() == Attr.DataType.TEXT) {
									if ("".equals(sqlTmp))
										sqlTmp = sqlTmp + String.format("SELECT '%s'", strValue);
									else
										sqlTmp = sqlTmp + String.format(", '%s'", strValue);
								} else if (attr.getDataType() == Attr.DataType.DATE) {
									if ("".equals(sqlTmp))
										sqlTmp = sqlTmp + String.format("SELECT '%s'", strValue);
									else
										sqlTmp = sqlTmp + String.format(", '%s'", strValue);
								} else if (attr.getDataType() == Attr.DataType.TIME) {
									if ("".equals(sqlTmp))
										sqlTmp = sqlTmp + String.format("SELECT '%s'", strValue);
									else
										sqlTmp = sqlTmp + String.format(", '%s'", strValue);
								} else if (attr.getDataType() == Attr.DataType.BOOLEAN) {
									if ("true".equals(strValue))
										strValue = "1";
									else
										strValue = "0";

									if ("".equals(sqlTmp))
										sqlTmp = sqlTmp + String.format("SELECT %s", strValue);
									else
										sqlTmp = sqlTmp + String.format(", %s", strValue);
								} else {
									if ("".equals(sqlTmp))
										sqlTmp = sqlTmp + String.format("SELECT '%s'", strValue);
									else
										sqlTmp = sqlTmp + String.format(", '%s'", strValue);
								}
							}
							if ("".equals(sqlIns)) {
								sqlIns = sqlIns + String.format("INSERT INTO %s \n", tableName);
								sqlIns = sqlIns + String.format("(%s \n", attr.getName());
							} else
								sqlIns = sqlIns + String.format(",%s \n", attr.getName());
						}
					}
				}

				if (sqlIns.length() > 0 && sqlTmp.length() > 0) {
					// "NULL" means no subclass; any other value adds a [Type] column whose
					// quote-escaped value is appended last to the SELECT, matching its position in
					// the column list.
					if (!"NULL".equals(aType)) {
						sqlIns += "\t, [Type] \n";
						sqlTmp += String.format(", '%s'", sqlStr(aType));
					}
					sqlIns += ") \n";
					// 拼接select sql语句
					sqlIns += String.format(" %s \n", sqlTmp);
					if (!"Crm_MemberFinanceRecode".equals(className)) {
						sqlIns = String.format("SET IDENTITY_INSERT [%s] ON \n %s", tableName, sqlIns);
						sqlIns = String.format(" %s SET IDENTITY_INSERT [%s] OFF \n", sqlIns, tableName);
						sqlIns = String.format("BEGIN \n %s", sqlIns);
						sqlIns = String.format(" %s END \n", sqlIns);
					}
					// 执行更新sql
					if (!executeUpdateSql(sqlIns))
						return false;
				}
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				return false;
			}

			return true;
		}

		/**
		 * Builds UPDATE className SET … WHERE [PID] = pidUpg from the column and value arrays,
		 * skipping PIDTmp and PID. Values are located by name through getColInfo and formatted as
		 * in insSqlByBeanByCol; a registered attribute missing from the header makes the lookup
		 * fail and returns false. The result of executeUpdateSql is not consulted, so true means
		 * only that the statement was built and run without an exception.
		 */
		protected Boolean updSqlByBeanByCol(String className, JSONArray arrColNames, JSONArray arrValues, Integer pidUpg) {
			// 通过注册的Bean获取对应的属性列表
			Vector<Attr> attrs = IWD.getInstance().getObjByName(className).getAllAttrs();

			try {

				String sqlTmp = "";
				String sqlUpd = "";
				for (Attr attr : attrs) {
					// 判断当前属性名称是否为PIDTmp或PID,如果是则跳过,不处理当前属性数据
					if ("PIDTmp".equals(attr.getName()) || "PID".equals(attr.getName()))
						continue;

					String strValue = "";
					if (attr.getType() == Attr.AttrType.relatedObj) {
						if (attr.getRelationType() == Attr.RelationType.BothWayN_1) {
							// 当属性为关联对象时,获取此属性name所对应的值
							Map<String, Integer> colInfo = getColInfo(arrColNames);
							int idx = colInfo.get(attr.getName());
							strValue = arrValues.getString(idx);
							strValue = sqlNum(strValue);
							// 值为空时赋null
							if ("".equals(strValue))
								sqlTmp = String.format("null");
							else
								sqlTmp = String.format("%s", strValue);

							if ("".equals(sqlUpd)) {
								sqlUpd += String.format("UPDATE %s SET \n", className);
								sqlUpd += String.format(" %s=", attr.getName());
								sqlUpd += String.format("%s \n", sqlTmp);
							} else {
								sqlUpd += String.format(" ,%s=", attr.getName());
								sqlUpd += String.format("%s \n", sqlTmp);
							}
						}
					} else {
						// 当不为关联属性时
						Map<String, Integer> colInfo = getColInfo(arrColNames);
						int idx = colInfo.get(attr.getName());
						strValue = arrValues.getString(idx);
						strValue = sqlValue(attr, strValue);

						// 如果属性所对应的值为空,
						if ("".equals(strValue)) {
							// 查看当前属性类型
							if (attr.getDataType() == Attr.DataType.DOUBLE) {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null)
									sqlTmp = String.format("null");
								else {
									BigDecimal strDefVal = (BigDecimal) attr.getDefaultValue();
									sqlTmp = String.format("%f", strDefVal);
								}
							} else if (attr.getDataType() == Attr.DataType.INT) {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null)
									sqlTmp = String.format("null");
								else {
									Integer strDefVal = (Integer) attr.getDefaultValue();
									sqlTmp = String.format("%d", strDefVal);
								}
							} else if (attr.getDataType() == Attr.DataType.ENUM) {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null)
									sqlTmp = String.format("null");
								else {
									String strDefVal = (String) attr.getDefaultValue();
									if ("".equals(strDefVal))
										sqlTmp = String.format("null");
									else
										sqlTmp = String.format("'%s'", strDefVal);
								}
							} else if (attr.getDataType() == Attr.DataType.STRING) {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null) {
									sqlTmp = String.format("null");
								} else {
									String strDefVal = (String) attr.getDefaultValue();
									sqlTmp = String.format("'%s'", strDefVal);
								}
							} else if (attr.getDataType() == Attr.DataType.TEXT) {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null) {
									sqlTmp = String.format("null");
								} else {
									String strDefVal = (String) attr.getDefaultValue();
									sqlTmp = String.format("'%s'", strDefVal);
								}
							} else if (attr.getDataType() == Attr.DataType.DATE) {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null) {
									sqlTmp = String.format("null");
								} else {
									Date tmVal = (Date) attr.getDefaultValue();
									String strDefVal = sdfTime.format(tmVal);
									sqlTmp = String.format("'%s'", strDefVal);
								}
							} else if (attr.getDataType() == Attr.DataType.TIME) {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null) {
									sqlTmp = String.format("null");
								} else {
									Date tmVal = (Date) attr.getDefaultValue();
									String strDefVal = sdfTime.format(tmVal);
									sqlTmp = String.format("'%s'", strDefVal);
								}
							} else if (attr.getDataType() == Attr.DataType.BOOLEAN) {
								if (attr.getDefaultValue() == null) {
									sqlTmp = String.format("null");
								} else {
									String strDefVal = (String) attr.getDefaultValue();
									if ("true".equals(strDefVal))
										strDefVal = "1";
									else
										strDefVal = "0";
									// Boolean defaults are written quoted as '1' or '0' here,
									// while received boolean values below are written unquoted.
									sqlTmp = String.format("'%s'", strDefVal);
								}
							} else {
								// 查看当前属性是否包含默认值
								if (attr.getDefaultValue() == null) {
									sqlTmp = String.format("null");
								} else {
									String strDefVal = (String) attr.getDefaultValue();
									sqlTmp = String.format("'%s'", strDefVal);
								}
							}
						} else {
							if (attr.getDataType() == Attr.DataType.DOUBLE) {
								sqlTmp = String.format("%s", strValue);
							} else if (attr.getDataType() == Attr.DataType.INT) {
								sqlTmp = String.format("%s", strValue);
							} else if (attr.getDataType() == Attr.DataType.ENUM) {
								sqlTmp = String.format("'%s'", strValue);
							} else if (attr.getDataType() == Attr.DataType.STRING) {
								sqlTmp = String.format("'%s'", strValue);
							} else if (attr.getDataType() == Attr.DataType.TEXT) {
								sqlTmp = String.format("'%s'", strValue);
							} else if (attr.getDataType() == Attr.DataType.DATE) {
								sqlTmp = String.format("'%s'", strValue);
							} else if (attr.getDataType() == Attr.DataType.TIME) {
								sqlTmp = String.format("'%s'", strValue);
							} else if (attr.getDataType() == Attr.DataType.BOOLEAN) {
								if ("true".equals(strValue))
									strValue = "1";
								else
									strValue = "0";
								sqlTmp = String.format("%s", strValue);
							} else {
								sqlTmp = String.format("'%s'", strValue);
							}
						}

						if ("".equals(sqlUpd)) {
							sqlUpd += String.format("UPDATE %s SET \n", className);
							sqlUpd += String.format(" %s=", attr.getName());
							sqlUpd += String.format("%s \n", sqlTmp);
						} else {
							sqlUpd += String.format(" ,%s=", attr.getName());
							sqlUpd += String.format("%s \n", sqlTmp);
						}
					}
				}
				// 判断语句是否为空
				if (sqlUpd.length() > 0 && sqlTmp.length() > 0) {
					sqlUpd += String.format("WHERE [PID] = %d\n", pidUpg);
					// 执行更新sql
					executeUpdateSql(sqlUpd);
				}
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				return false;
			}
			return true;
		}

		/**
		 * Deletes the local record whose PID equals pidUpg through delSqlByPid; the column and
		 * value arrays are not read.
		 */
		protected Boolean delSqlByBeanByCol(String className, JSONArray arrColNames, JSONArray arrValues, Integer pidUpg) {
			// 通过注册的Bean获取对应的属性列表
			Obj obj = IWD.getInstance().getObjByName(className);
			Attr logicAttr = obj.getLogicIdAttr();// 标识id
			if (!logicAttr.getCanBeNull() && !logicAttr.getCanBeMod() && !logicAttr.getCanBeRepeat()) {
			}
			// 执行主表数据的删除操作 父表
			return delSqlByPid(className, pidUpg);
		}

		/**
		 * Deletes by raw SQL with the numeric key quoted as text, e.g. pidUpg 9 gives DELETE FROM
		 * Foo WHERE PID='9'. Failures are logged and give false; the Boolean from executeUpdateSql
		 * is not consulted.
		 */
		protected Boolean delSqlByBean(String className, Integer pidUpg) {
			try {
				String sqlDel = "";
				sqlDel += String.format("DELETE FROM %s \n", className);
				sqlDel += String.format("WHERE PID='%s' \n", pidUpg);
				executeUpdateSql(sqlDel);
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				return false;
			}

			return true;
		}

		/**
		 * Delegates to SpringContextAdapter.deleteBean by class name and key, unlike delSqlByBean
		 * which issues SQL directly.
		 */
		protected Boolean delSqlByPid(String className, Integer pidUpg) {
			return SpringContextAdapter.getInstance().deleteBean(className, pidUpg);
		}

		/**
		 * Counts local rows with this PID in className's table: 1 when at least one exists, 0 when
		 * none, -1 when the query or the Integer cast throws. The two Subscribe loops treat -1
		 * differently: subscribeUpg skips the row, insByJson stops and returns false.
		 */
		protected Integer isExtRec(String className, Integer pid) {
			try {
				// 拼接sql语句
				String sql = "";
				sql += String.format("SELECT count(PID) sl FROM %s \n", className);
				sql += String.format("WHERE [PID] = %d \n", pid);

				Integer sl = (Integer) GlobalFunctions.executeSqlRetObj(sql);
				// sl 不为0 表示存在
				if (sl > 0)
					return 1;
				else
					return 0;
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				return -1;
			}

		}

		/**
		 * 向服务端返回更新确认信息
		 *
		 * @param aCmd
		 * @param aType
		 * @param arrs
		 */
		protected void gengXinQueRen(String aCmd, String aKey, String aType, String aClassName, JSONArray arrs) {

			// 返回确认信息-服务器端确认提示信息
			try {
				// Sends acknowledgements as a JSON body with Cmd, the array under aKey, Types and
				// ClassNames, through a new CardHttpClient; nothing is sent for an empty array.
				// The response is not inspected and any exception is only logged, so the caller
				// cannot tell whether the acknowledgement arrived.
				if (arrs.length() > 0) {
					CardHttpClient client = new CardHttpClient();
					JSONObject json = new JSONObject();
					json.put("Cmd", aCmd);
					json.put(aKey, arrs);
					json.put("Types", aType);
					json.put("ClassNames", aClassName);

					String entityBody = json.toString();
					client.makeRequest(entityBody);
				}
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}
	}
	/**
	 * 根据传入的表名及主键值及分店ID去删除业务表的数据并重新插入UPG更新表中
	 *
	 * @param className 表名
	 * @param pid 主键id
	 * @param shopId 分店ID
	 * @return 操作是否成功 true,false
	 */
	public static Boolean delAndInsSqlByBeanByPid(String className, String classNameUpg, Integer pid, String shopId) {
		// Replaces a site's pending Upg entry for one record: deletes rows with this PidUpg and
		// ZzjgIDUpg, then re-copies the base row with IsUpdateUpg '1' through insSqlByBeanByPid.
		// The table names switch to the parent's for subclasses, matching what the insert computes
		// for itself.
		try {
			String tableName = className;
			String tableNameUpg = classNameUpg;
			Obj obj = IWD.getInstance().getObjByName(className);
			String parentName = obj.getParentName();
			if (parentName != null && !"".equals(parentName)) {
				tableName = parentName;
				tableNameUpg = String.format("%sUpg", tableName);
			}
			// 拼报sql
			String sql = String.format("DELETE FROM %s \n", tableNameUpg);
			sql += String.format("WHERE [PidUpg] = %d\n", pid);
			sql += String.format("AND [ZzjgIDUpg] = '%s'\n", shopId);
			// 执行删除操作
			executeUpdateSql(sql);
			// 执行插入操作UPG表中
			return insSqlByBeanByPid(className, classNameUpg, pid, shopId);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}


	/**
	 * 将新增加的实体对象插入各分店Upg表中
	 *
	 * @param className 表名
	 * @param classNameUpg Upg表名
	 * @param pid 要插入的记录ID
	 */
	public static Boolean insForUpg(String className, String classNameUpg, Integer pid) {
		// Queues one inserted or updated record to every site not marked ZBJG, using a plain
		// insert when isExtUpg finds no pending entry for that site and delete-then-insert
		// otherwise, the -1 case included. For N sites this issues one site query, N counts and
		// between N and 2N writes. Per-site failures are caught inside the helpers, so true means
		// only that the site list was read.
		try {
			// 查询sql语句
			String sql = "";
			sql += "SELECT [ID] FROM RC_ZuZhiJiGou WHERE XingZhi != 'ZBJG' \n";
			// 执行查询获取数据后,将数据添加到更新消息列表中
			List<String> data = executeSqlRetList(sql);
			// 判断分店是否存在
			for (String id : data) {
				Integer lxFlg = isExtUpg(classNameUpg, pid, id);
				// 如果为0表示分店不存在需要插入
				if (lxFlg == 0) {
					// 执行插入方法
					insSqlByBeanByPid(className, classNameUpg, pid, id);
				}
				// 如果分店存在
				else {
					// 删除之前历史数据,重新插入
					delAndInsSqlByBeanByPid(className, classNameUpg, pid, id);
				}
			}
			return true;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}

	/**
	 * 将实体对象所对应的Upg表插入各分店
	 *
	 * @param className 表名
	 * @param classNameUpg Upg表名
	 * @param pid 要插入的记录ID
	 * @return 插入是否成功 true,false
	 */
	public static Boolean insForUpgBatch(String className, String classNameUpg, Integer pid) {
		// Performs the same steps as insForUpg, one site and one record at a time;
		// Publish.publishUpg is the form that covers several records in one statement.
		try {
			// 查询sql语句
			String sql = "";
			sql += "SELECT [ID] FROM RC_ZuZhiJiGou WHERE XingZhi != 'ZBJG' \n";
			// 执行查询获取数据后,将数据添加到更新消息列表中
			List<String> data = executeSqlRetList(sql);
			// 判断分店是否存在
			for (String id : data) {
				Integer lxFlg = isExtUpg(classNameUpg, pid, id);
				// 如果为0表示分店不存在需要插入
				if (lxFlg == 0) {
					// 执行插入方法
					insSqlByBeanByPid(className, classNameUpg, pid, id);
				}
				// 如果分店存在
				else {
					// 删除之前历史数据,重新插入
					delAndInsSqlByBeanByPid(className, classNameUpg, pid, id);
				}
			}
			return true;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}


	/**
	 * 获取本地分店ID
	 *
	 * @return 分店ID
	 */
	public static String localShopID() {
		// Reads the local shop ID from the in-memory parameter store with an empty default;
		// execCRUD treats a blank value as not configured and persists locally.
		return QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
	}

	/**
	 * 获取本地分店名称
	 *
	 * @return 分店名称
	 */
	public static String localShopName() {
		// Same store and default as localShopID; uploadBean stamps this value into the ShopName
		// column.
		return QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
	}

	/**
	 * 判断本地是否总部
	 *
	 * @return 是否总部 true,false
	 */
	public static Boolean localIsZongBu() {
		// Resolves the local ID and passes it to isZongBu, sharing that method's cache.
		return isZongBu(localShopID());
	}

	/**
	 * 根据分店ID判断该分店是否总部
	 *
	 * @param shopId 分店ID
	 * @return 是否总部 true,false
	 */
	public static Boolean isZongBu(String shopId) {
		// Answers whether the RC_ZuZhiJiGou row with this ID has XingZhi equal to ZBJG, caching
		// the Boolean under isZongBu_ plus the ID, e.g. isZongBu_S01, so the database is read only
		// on the first call per ID. An ID with no row yields null, which compares unequal, so
		// false is cached. A query failure returns false without caching, so the next call
		// retries; this class never refreshes a cached answer.
		String key = String.format("isZongBu_%s", shopId);
		// 本地缓存,以免每次都去数据库中查询
		Object val = QJCSInMemManager.getInstance().getPara(key);
		if (val != null) {
			return (Boolean) val;
		} else {
			try {
				String sql = "";
				sql += "SELECT XingZhi \n";
				sql += "FROM RC_ZuZhiJiGou \n";
				sql += String.format("WHERE ID='%s' \n", shopId);

				String xingZhi = (String) executeSqlRetObj(sql);
				val = "ZBJG".equals(xingZhi);
				QJCSInMemManager.getInstance().setPara(key, val);
				return (Boolean) val;
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				return false;
			}
		}
	}

	/**
	 * 判断upg库中的是否已经存在相似的数据或重复的数据（本店与本店数据相同）
	 *
	 * @param className 表名
	 * @param strWhere where语句
	 * @param shopId 分店ID
	 * @return Integer [-1 异常 ,0:无已存在记录,1:有已存在记录]
	 */
	public static Integer isExtUpgByWhere(String className, String strWhere, String shopId) {
		// Counts Upg rows for one site whose PidUpg is among the PIDs matched by strWhere. After
		// the parent substitution the same table name serves both the outer count and the inner
		// PID list, and strWhere is inserted as raw SQL that must be a valid condition on that
		// table. For strWhere Code='A' and site S1: SELECT count(PID) sl FROM FooUpg WHERE
		// [PidUpg] IN (SELECT PID FROM FooUpg WHERE Code='A') AND [ZzjgIDUpg] = 'S1'. Returns 1, 0
		// or -1 as isExtUpg does.
		try {
			Obj obj = IWD.getInstance().getObjByName(className);
			String parentName = obj.getParentName();
			if (parentName != null && !"".equals(parentName))
				className = parentName;

			// 通过相似比较，判断是否存在相似的数据或重复数据（本店与本店数据相同）
			String sql = String.format("SELECT count(PID) sl FROM %s\n", className);
			sql += String.format("WHERE [PidUpg] IN (\n");

			sql += String.format("SELECT PID FROM %s \n", className);
			sql += String.format(" WHERE %s) \n", strWhere);
			sql += String.format("AND [ZzjgIDUpg] = '%s'\n", shopId);

			Integer sl = (Integer) executeSqlRetObj(sql);
			// sl 不为0 表示存在
			if (sl > 0)
				return 1;
			else
				return 0;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return -1;
		}
	}


	/**
	 * 在总部根据实体sql语句拼报并执行原生的sql插入的方法
	 * @param className 表名
	 * @param strWhere where语句
	 * @param shopId 分店ID
	 * @return 插入是否成功 true,false
	 */
	public static Boolean insSqlByBeanByPidForDelByWhere(String className, String classNameUpg, String strWhere, String shopId) {
		// 通过注册的Bean获取对应的属性列表
		Obj obj = IWD.getInstance().getObjByName(className);
		// Same as insSqlByBeanByPidForDel except that strWhere chooses the source rows, so one
		// call can queue several records for a site, each tagged IsUpdateUpg '2'. Here strWhere is
		// evaluated against the base table, and the lookups before the try let an unknown class
		// name throw to the caller.
		Vector<Attr> attrs = obj.getAllAttrs();
		String parentName = obj.getParentName();
		String tableName = className;
		String tableNameUpg = classNameUpg;
		if (parentName != null && !"".equals(parentName)) {
			tableName = parentName;
			tableNameUpg = String.format("%sUpg", tableName);
		}

		try {
			String sqlTmp = "";
			String sqlIns = "";
			for (Attr attr : attrs) {

				if ("PID".equals(attr.getName())) {
					if ("".equals(sqlTmp))
						sqlTmp += String.format("SELECT PID");
					else
						sqlTmp += String.format(", PID");

					if ("".equals(sqlIns)) {
						sqlIns += String.format("INSERT INTO %s \n", tableNameUpg);
						sqlIns += String.format("(PidUpg \n");
					} else
						sqlIns += String.format(",PidUpg \n");
				} else {
					if (attr.getType() == Attr.AttrType.relatedObj) {
						if (attr.getRelationType() == Attr.RelationType.BothWayN_1) {
							if ("".equals(sqlTmp))
								sqlTmp += String.format("SELECT %s", attr.getName());
							else
								sqlTmp += String.format(", %s", attr.getName());

							if ("".equals(sqlIns)) {
								sqlIns += String.format("INSERT INTO %s \n", tableNameUpg);
								sqlIns += String.format("(%s \n", attr.getName());
							} else
								sqlIns += String.format(",%s \n", attr.getName());
						}
					} else {
						if ("".equals(sqlTmp))
							sqlTmp += String.format("SELECT %s", attr.getName());
						else
							sqlTmp += String.format(", %s", attr.getName());

						if ("".equals(sqlIns)) {
							sqlIns += String.format("INSERT INTO %s \n", tableNameUpg);
							sqlIns += String.format("(%s \n", attr.getName());
						} else
							sqlIns += String.format(",%s \n", attr.getName());
					}
				}
			}
			// 当前表名存在父类的情况
			if (parentName != null && !"".equals(parentName)) {
				if (sqlIns.length() > 0 && sqlTmp.length() > 0) {
					sqlIns += "\t, [Type] \n";
					sqlIns += "\t, IsUpdateUpg \n";
					sqlIns += "\t, UpdateTimeUpg \n";
					sqlIns += "\t, ZzjgIDUpg) \n";
					// 拼接select sql语句
					sqlIns += String.format(" %s \n", sqlTmp);
					sqlIns += String.format("\t, '%s' 'Type' \n", classNameUpg);
					sqlIns += "\t, '2' 'IsUpdateUpg' \n";
					sqlIns += "\t, GETDATE() 'UpdateTimeUpg' \n";
					sqlIns += String.format("\t, '%s' 'ZzjgIDUpg' \n", shopId);
					sqlIns += String.format("FROM %s \n", tableName);
					// Every base row matching strWhere is copied, so a broad condition queues that
					// many entries for this site in one statement.
					sqlIns += String.format("WHERE %s \n", strWhere);

					// 执行更新sql
					executeUpdateSql(sqlIns);
				}
			}
			// 当前表名不存在父类的情况
			else {
				if (sqlIns.length() > 0 && sqlTmp.length() > 0) {
					sqlIns += "\t, IsUpdateUpg \n";
					sqlIns += "\t, UpdateTimeUpg \n";
					sqlIns += "\t, ZzjgIDUpg) \n";
					// 拼接select sql语句
					sqlIns += String.format(" %s \n", sqlTmp);
					sqlIns += "\t, '2' 'IsUpdateUpg' \n";
					sqlIns += "\t, GETDATE() 'UpdateTimeUpg' \n";
					sqlIns += String.format("\t, '%s' 'ZzjgIDUpg' \n", shopId);
					sqlIns += String.format("FROM %s \n", tableName);
					sqlIns += String.format("WHERE %s \n", strWhere);
					// 执行更新sql
					executeUpdateSql(sqlIns);
				}
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}

		return true;
	}

	/**
	 * 在总部根据实体sql语句拼报并执行原生的sql删除重新插入的方法
	 * @param className 表名
	 * @param strWhere where语句
	 * @param shopId 分店ID
	 * @return 插入是否成功 true,false
	 */
	public static Boolean delAndInsSqlByBeanByPidForDelByWhere(String className, String classNameUpg, String strWhere, String shopId) {
		// Deletes the site's pending Upg rows matching strWhere, then re-copies from the base
		// table with IsUpdateUpg '2'. strWhere is applied to the Upg table in the DELETE and to
		// the base table in the INSERT, so it may use only columns present in both. It is spliced
		// in without parentheses, so a condition containing OR needs its own parentheses for the
		// ZzjgIDUpg test to apply to all of it.
		try {
			String tableName = className;
			String tableNameUpg = classNameUpg;
			Obj obj = IWD.getInstance().getObjByName(className);
			String parentName = obj.getParentName();
			if (parentName != null && !"".equals(parentName)) {
				tableName = parentName;
				tableNameUpg = String.format("%sUpg", tableName);
			}
			// 拼报sql
			String sql = String.format("DELETE FROM %s \n", tableNameUpg);
			sql += String.format("WHERE %s\n", strWhere);
			sql += String.format("AND [ZzjgIDUpg] = '%s'\n", shopId);
			// 执行删除操作
			executeUpdateSql(sql);
			// 执行插入操作
			return insSqlByBeanByPidForDelByWhere(className, classNameUpg, strWhere, shopId);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}


	/**
	 * 将实体对象所对应的Upg表插入各分店
	 * @param className 表名
	 * @param classNameUpg Upg表名
	 * @param strWhere where语句
	 * @return 插入是否成功 true,false
	 */
	public static Boolean insForUpgForDelByWhere(String className, String classNameUpg, String strWhere) {
		// Per-site loop for condition-based deletions: each site not marked ZBJG gets a plain
		// insert when isExtUpgByWhere finds nothing and delete-then-insert otherwise, the -1 case
		// included. true means only that the site list was read.
		try {
			// 查询sql语句
			String sql = "";
			sql += "SELECT [ID] FROM RC_ZuZhiJiGou WHERE XingZhi != 'ZBJG' \n";
			// 执行查询获取数据后,将数据添加到更新消息列表中
			List<String> data = executeSqlRetList(sql);
			// 判断分店是否存在
			for (String id : data) {
				Integer lxFlg = isExtUpgByWhere(classNameUpg, strWhere, id);
				// 如果为0表示分店不存在需要插入
				if (lxFlg == 0) {
					// 执行插入方法
					insSqlByBeanByPidForDelByWhere(className, classNameUpg, strWhere, id);
				}
				// 如果分店存在
				else {
					// 删除之前历史数据,重新插入
					delAndInsSqlByBeanByPidForDelByWhere(className, classNameUpg, strWhere, id);
				}
			}
			return true;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}

	/**
	 * 在总部根据实体sql语句拼报并执行原生的sql插入的方法
	 * @param className 表名
	 * @param strWhere where语句
	 * @param shopId 分店ID
	 * @return 插入是否成功 true,false
	 */
	public static Boolean insSqlByBeanByWhere(String className, String classNameUpg, String strWhere, String shopId) {
		// 通过注册的Bean获取对应的属性列表
		Vector<Attr> attrs = IWD.getInstance().getObjByName(className).getAllAttrs();
		// Condition-based counterpart of insSqlByBeanByPid: copies every base row matching
		// strWhere into the site's Upg table with IsUpdateUpg '1'. The registered object is looked
		// up twice before the try, so an unknown class name throws to the caller.
		String parentName = IWD.getInstance().getObjByName(className).getParentName();
		String tableName = className;
		String tableNameUpg = classNameUpg;
		if (parentName != null && !"".equals(parentName)) {
			tableName = parentName;
			tableNameUpg = String.format("%sUpg", tableName);
		}

		try {
			String sqlTmp = "";
			String sqlIns = "";
			for (Attr attr : attrs) {

				if ("PID".equals(attr.getName())) {
					if ("".equals(sqlTmp))
						sqlTmp += String.format("SELECT PID");
					else
						sqlTmp += String.format(", PID");

					if ("".equals(sqlIns)) {
						sqlIns += String.format("INSERT INTO %s \n", tableNameUpg);
						sqlIns += String.format("(PidUpg \n");
					} else
						sqlIns += String.format(",PidUpg \n");
				} else {
					if (attr.getType() == Attr.AttrType.relatedObj) {
						if (attr.getRelationType() == Attr.RelationType.BothWayN_1) {
							if ("".equals(sqlTmp))
								sqlTmp += String.format("SELECT %s", attr.getName());
							else
								sqlTmp += String.format(", %s", attr.getName());

							if ("".equals(sqlIns)) {
								sqlIns += String.format("INSERT INTO %s \n", tableNameUpg);
								sqlIns += String.format("(%s \n", attr.getName());
							} else
								sqlIns += String.format(",%s \n", attr.getName());
						}
					} else {
						if ("".equals(sqlTmp))
							sqlTmp += String.format("SELECT %s", attr.getName());
						else
							sqlTmp += String.format(", %s", attr.getName());

						if ("".equals(sqlIns)) {
							sqlIns += String.format("INSERT INTO %s \n", tableNameUpg);
							sqlIns += String.format("(%s \n", attr.getName());
						} else
							sqlIns += String.format(",%s \n", attr.getName());
					}
				}
			}
			// 当前表名存在父类的情况
			if (parentName != null && !"".equals(parentName)) {
				if (sqlIns.length() > 0 && sqlTmp.length() > 0) {
					sqlIns += "\t, [Type] \n";
					sqlIns += "\t, IsUpdateUpg \n";
					sqlIns += "\t, UpdateTimeUpg \n";
					sqlIns += "\t, ZzjgIDUpg) \n";
					// 拼接select sql语句
					sqlIns += String.format(" %s \n", sqlTmp);
					sqlIns += String.format("\t, '%s' 'Type' \n", classNameUpg);
					sqlIns += "\t, '1' 'IsUpdateUpg' \n";
					sqlIns += "\t, GETDATE() 'UpdateTimeUpg' \n";
					sqlIns += String.format("\t, '%s' 'ZzjgIDUpg' \n", shopId);
					sqlIns += String.format("FROM %s \n", tableName);
					sqlIns += String.format("WHERE %s \n", strWhere);

					// 执行更新sql
					executeUpdateSql(sqlIns);
				}
			}
			// 当前表名不存在父类的情况
			else {
				if (sqlIns.length() > 0 && sqlTmp.length() > 0) {
					sqlIns += "\t, IsUpdateUpg \n";
					sqlIns += "\t, UpdateTimeUpg \n";
					sqlIns += "\t, ZzjgIDUpg) \n";
					// 拼接select sql语句
					sqlIns += String.format(" %s \n", sqlTmp);
					sqlIns += "\t, '1' 'IsUpdateUpg' \n";
					sqlIns += "\t, GETDATE() 'UpdateTimeUpg' \n";
					sqlIns += String.format("\t, '%s' 'ZzjgIDUpg' \n", shopId);
					sqlIns += String.format("FROM %s \n", tableName);
					sqlIns += String.format("WHERE %s \n", strWhere);
					// 执行更新sql
					executeUpdateSql(sqlIns);
				}
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}

		return true;
	}

	/**
	 * 在总部根据实体sql语句拼报并执行原生的sql删除重新插入的方法
	 *
	 * @param className 表名
	 * @param strWhere where语句
	 * @param shopId 分店ID
	 * @return 插入是否成功 true,false
	 */
	public static Boolean delAndInsSqlByBeanByWhere(String className, String classNameUpg, String strWhere, String shopId) {
		// Deletes the site's pending Upg rows matching strWhere, then re-copies matching base rows
		// with IsUpdateUpg '1'. strWhere has the same constraints as in
		// delAndInsSqlByBeanByPidForDelByWhere: valid on both tables, and parenthesised by the
		// caller if it contains OR.
		try {
			String tableName = className;
			String tableNameUpg = classNameUpg;
			Obj obj = IWD.getInstance().getObjByName(className);
			String parentName = obj.getParentName();
			if (parentName != null && !"".equals(parentName)) {
				tableName = parentName;
				tableNameUpg = String.format("%sUpg", tableName);
			}
			// 拼报sql
			String sql = String.format("DELETE FROM %s \n", tableNameUpg);
			sql += String.format("WHERE %s\n", strWhere);
			sql += String.format("AND [ZzjgIDUpg] = '%s'\n", shopId);
			// 执行删除操作
			executeUpdateSql(sql);
			// 执行插入操作
			return insSqlByBeanByWhere(className, classNameUpg, strWhere, shopId);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}


	/**
	 * 将新增加的实体对象插入各分店Upg表中
	 *
	 * @param className 表名
	 * @param classNameUpg Upg表名
	 * @param strWhere where语句
	 */
	public static Boolean insForUpgByWhere(String className, String classNameUpg, String strWhere) {
		// Delegates to the four-argument overload with an empty excludeShopId.
		return insForUpgByWhere(className, classNameUpg, strWhere, "");
	}
	/**
	 * Queues records matched by strWhere to every site not marked ZBJG, skipping the site whose ID
	 * equals excludeShopId. Per site, isExtUpgByWhere chooses between a plain insert and
	 * delete-then-insert, with -1 taking the replace path; true means only that the site list was
	 * read.
	 */
	public static Boolean insForUpgByWhere(String className, String classNameUpg, String strWhere, String excludeShopId) {
		try {
			// 查询sql语句
			String sql = "";
			sql += "SELECT [ID] FROM RC_ZuZhiJiGou WHERE XingZhi != 'ZBJG' \n";
			// 执行查询获取数据后,将数据添加到更新消息列表中
			List<String> data = executeSqlRetList(sql);
			// 判断分店是否存在
			for (String id : data) {
				// 如果为排除的分店，则跳过
				if (id.equals(excludeShopId))
					continue;

				Integer lxFlg = isExtUpgByWhere(classNameUpg, strWhere, id);
				// 如果为0表示分店不存在需要插入
				if (lxFlg == 0) {
					// 执行插入方法
					insSqlByBeanByWhere(className, classNameUpg, strWhere, id);
				}
				// 如果分店存在
				else {
					// 删除之前历史数据,重新插入
					delAndInsSqlByBeanByWhere(className, classNameUpg, strWhere, id);
				}
			}
			return true;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}

	/**
	 * Reads getPID() from any object through a SpEL template and formats it with %d, so a PID of
	 * 42 gives "42" and a null PID gives "null". A missing getPID method or a non-integral return
	 * type throws inside the try, is logged, and leaves the empty string.
	 */
	public static String getPidByBean(Object obj) {
		String pid = "";
		try {
			StandardEvaluationContext ctx = new StandardEvaluationContext(); // 创建Spel上下文环境
			ctx.setRootObject(obj); // 给Spel的上下文对象设置因子
			ExpressionParser parser = new SpelExpressionParser();
			String expression = "#{getPID()}";
			Expression exp = parser.parseExpression(expression, new TemplateParserContext());
			pid = String.format("%d", exp.getValue(ctx));
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return pid;
	}

	/**
	 * Serializes a bean to JSON keyed by attribute name, calling each getter through SpEL and
	 * using the attributes registered under the bean's simple class name. N:1 relations become the
	 * related bean's PID string, empty when unset; other relation kinds are left out. DOUBLE uses
	 * %f (2.5 becomes 2.500000), INT %d, DATE and TIME the full timestamp pattern. Any failure
	 * stops the loop and returns what was filled so far.
	 */
	public static JSONObjectEx getJsonByBean(Object obj) {
		JSONObjectEx json = new JSONObjectEx();
		String className = obj.getClass().getSimpleName();

		Vector<Attr> attrs = IWD.getInstance().getObjByName(className).getAllAttrs();

		try {
            for (Attr attr : attrs) {
                StandardEvaluationContext ctx = new StandardEvaluationContext(); // 创建Spel上下文环境
                ctx.setRootObject(obj); // 给Spel的上下文对象设置因子
                ExpressionParser parser = new SpelExpressionParser();
                String expression = String.format("#{get%s()}", attr.getName());
                Expression exp = parser.parseExpression(expression, new TemplateParserContext());

                String strValue = "";
                if (attr.getType() == Attr.AttrType.relatedObj) {
                    if (attr.getRelationType() == Attr.RelationType.BothWayN_1) {
                        // Parses the same expression again; the value read is the same getter as
                        // exp above.
                        exp = parser.parseExpression(expression, new TemplateParserContext());
                        Object parent = exp.getValue(ctx);
                        if (parent != null) {
                            strValue = getPidByBean(parent);
                        }
                        json.put(attr.getName(),strValue);
                    }
                }
                else {
                    Object son = exp.getValue(ctx);
                    // A null getter result is passed to put as null; for non-null values the
                    // getter is evaluated a second time when formatting below.
                    if (son == null)
                        strValue = null;
                    else if (attr.getDataType() == Attr.DataType.DOUBLE) {
                        strValue = String.format("%f", exp.getValue(ctx));
                    } else if (attr.getDataType() == Attr.DataType.INT) {
                        strValue = String.format("%d", exp.getValue(ctx));
                    } else if (attr.getDataType() == Attr.DataType.STRING) {
                        strValue = String.format("%s", exp.getValue(ctx));
                    } else if (attr.getDataType() == Attr.DataType.TEXT) {
                        strValue = String.format("%s", exp.getValue(ctx));
                    } else if (attr.getDataType() == Attr.DataType.DATE) {
                        Date tmVal = (Date) exp.getValue(ctx);
                        strValue = sdfTime.format(tmVal);
                    } else if (attr.getDataType() == Attr.DataType.TIME) {
                        // TIME attributes are cast to Timestamp, so their getters must return that
                        // type; DATE accepts any Date.
                        Timestamp tmVal = (Timestamp) exp.getValue(ctx);
                        strValue = sdfTime.format(tmVal);
                    } else {
                        strValue = String.format("%s", exp.getValue(ctx));
                    }
                    json.put(attr.getName(),strValue);
                }
            }


        } catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}

		return json;
	}

	/**
     * 根据传入的实体和json的数据将数据插入数据库
     *
     * @param className
     * @param json
     * @return
     */
    public static String insSqlByBean(String className, JSONObject json) {
        // Defaults includePid to true, so the received PID is kept and the insert runs under
        // IDENTITY_INSERT.
        return insSqlByBean(className, json, true);
    }
    /**
     * Inserts one record from a JSONObject keyed by attribute name and returns ActionBase.SUCCESS
     * or a failure message. With includePid false the PID attribute is skipped and the table
     * assigns the key; otherwise the statement is wrapped in SET IDENTITY_INSERT ON and OFF. For a
     * subclass the statement is rewritten to target the parent's table with the subclass name in
     * Type. Blank values fall back to defaults by data type, and DATE and TIME to the current
     * time.
     */
    public static String insSqlByBean(String className, JSONObject json, Boolean includePid) {
        // 通过注册的Bean获取对应的属性列表
	    Obj obj = IWD.getInstance().getObjByName(className);
        Vector<Attr> attrs = obj.getAllAttrs();

		try {
            String sqlTmp = "";
            String sqlIns = "";
            for (Attr attr : attrs) {

                if ("PID".equals(attr.getName()) && !includePid)
                    continue;

                String strValue = "";
                if (attr.getType() == Attr.AttrType.relatedObj) {
                    if (attr.getRelationType() == Attr.RelationType.BothWayN_1) {
                        // 当属性为关联对象时,获取json中此属性name的值
                        strValue = json.getString(attr.getName());
                        strValue = sqlNum(strValue);
                        if ("".equals(sqlTmp)) {
                            if ("".equals(strValue))
                                sqlTmp += String.format("SELECT null");
                            else
                                sqlTmp += String.format("SELECT %s", strValue);
                        } else {
                            if ("".equals(strValue))
                                sqlTmp += String.format(", null");
                            else
                                sqlTmp += String.format(", %s", strValue);
                        }

                        if ("".equals(sqlIns)) {
                            sqlIns += String.format("INSERT INTO %s \n", className);
                            sqlIns += String.format("(%s \n", attr.getName());
                        } else
                            sqlIns += String.format(",%s \n", attr.getName());
                    }
                } else {
                    // 当不为关联属性时
                    if(json.isNull(attr.getName()))
                        strValue = "";
                    else
                        strValue = json.getString(attr.getName());
                    strValue = sqlValue(attr, strValue);
                    // 如果属性所对应的值为空,
                    if ("".equals(strValue)) {
                        // 查看当前属性类型
                        String strDefVal = attr.getDefaultValue() == null ? null : attr.getDefaultValue().toString();
                        if (attr.getDataType() == Attr.DataType.DOUBLE) {
                            // 查看当前属性是否包含默认值
                            if ("".equals(strDefVal)) {
                                if ("".equals(sqlTmp))
                                    sqlTmp += String.format("SELECT null");
                                else
                                    sqlTmp += String.format(", null");
                            } else {
                                if ("".equals(sqlTmp))
                                    sqlTmp += String.format("SELECT %s", strDefVal);
                                else
                                    sqlTmp += String.format(", %s", strDefVal);
                            }
                        } else if (attr.getDataType() == Attr.DataType.INT) {
                            // 查看当前属性是否包含默认值
                            if ("".equals(strDefVal)) {
                                if ("".equals(sqlTmp))
                                    sqlTmp += String.format("SELECT null");
                                else
                                    sqlTmp += String.format(", null");
                            } else {
                                if ("".equals(sqlTmp))
                                    sqlTmp += String.format("SELECT %s", strDefVal);
                                else
                                    sqlTmp += String.format(", %s", strDefVal);
                            }
                        } else if (attr.getDataType() == Attr.DataType.ENUM) {
                            // 查看当前属性是否包含默认值
                            if (strDefVal == null || "".equals(strDefVal)) {
                                if ("".equals(sqlTmp))
                                    sqlTmp += String.format("SELECT null");
                                else
                                    sqlTmp += String.format(", null");
                            } else {
                                if ("".equals(sqlTmp))
                                    sqlTmp += String.format("SELECT '%s'", strDefVal);
                                else
                                    sqlTmp += String.format(", '%s'", strDefVal);
                            }
                        } else if (attr.getDataType() == Attr.DataType.STRING) {
                            // 查看当前属性是否包含默认值
                            if (strDefVal == null || "".equals(strDefVal)) {
                                if ("".equals(sqlTmp))
                                    sqlTmp += String.format("SELECT null");
                                else
                                    sqlTmp += String.format(", null");
                            } else {
                                if ("".equals(sqlTmp))
                                    sqlTmp += String.format("SELECT '%s'", strDefVal);
                                else
                                    sqlTmp += String.format(", '%s'", strDefVal);
                            }
                        } else if (attr.getDataType() == Attr.DataType.TEXT) {
                            // 查看当前属性是否包含默认值
                            if (strDefVal == null || "".equals(strDefVal)) {
                                if ("".equals(sqlTmp))
                                    sqlTmp += String.format("SELECT null");
                                else
                                    sqlTmp += String.format(", null");
                            } else {
                                if ("".equals(sqlTmp))
                                    sqlTmp += String.format("SELECT '%s'", strDefVal);
                                else
                                    sqlTmp += String.format(", '%s'", strDefVal);
                            }
                        } else if (attr.getDataType() == Attr.DataType.DATE) {
                            // 日期为空时取当前时间
                            Calendar now = Calendar.getInstance();
                            strDefVal = sdfTime.format(now.getTime());
                            if ("".equals(strDefVal)) {
                                if ("".equals(sqlTmp))
                                    sqlTmp += String.format("SELECT null");
                                else
                                    sqlTmp += String.format(", null");
                            } else {
                                if ("".equals(sqlTmp))
                                    sqlTmp += String.format("SELECT '%s'", strDefVal);
                                else
                                    sqlTmp += String.format(", '%s'", strDefVal);
                            }
                        } else if (attr.getDataType() == Attr.DataType.TIME) {
                            // 时间为空时取当前时间
                            Calendar now = Calendar.getInstance();
                            strDefVal = sdfTime.format(now.getTime());
                            if ("".equals(strDefVal)) {
                                if ("".equals(sqlTmp))
                                    sqlTmp += String.format("SELECT null");
                                else
                                    sqlTmp += String.format(", null");
                            } else {
                                if ("".equals(sqlTmp))
                                    sqlTmp += String.format("SELECT '%s'", strDefVal);
                                else
                                    sqlTmp += String.format(", '%s'", strDefVal);
                            }
                        } else if (attr.getDataType() == Attr.DataType.BOOLEAN) {
                            // 查看当前属性是否包含默认值
                            if ("".equals(strDefVal)) {
                                if ("".equals(sqlTmp))
                                    sqlTmp += String.format("SELECT null");
                                else
                                    sqlTmp += String.format(", null");
                            } else {
                                if ("true".equals(strDefVal))
                                    strDefVal = "1";
                                else
                                    strDefVal = "0";
                                if ("".equals(sqlTmp))
                                    sqlTmp += String.format("SELECT '%s'", strDefVal);
                                else
                                    sqlTmp += String.format(", '%s'", strDefVal);
                            }
                        } else {
                            // 查看当前属性是否包含默认值
                            if ("".equals(strDefVal)) {
                                if ("".equals(sqlTmp))
                                    sqlTmp += String.format("SELECT null");
                                else
                                    sqlTmp += String.format(", null");
                            } else {
                                if ("".equals(sqlTmp))
                                    sqlTmp += String.format("SELECT '%s'", strDefVal);
                                else
                                    sqlTmp += String.format(", '%s'", strDefVal);
                            }
                        }
                    } else {
                        if (attr.getDataType() == Attr.DataType.DOUBLE) {
                            if ("".equals(sqlTmp))
                                sqlTmp += String.format("SELECT %s", strValue);
                            else
                                sqlTmp += String.format(", %s", strValue);
                        } else if (attr.getDataType() == Attr.DataType.INT) {
                            if ("".equals(sqlTmp))
                                sqlTmp += String.format("SELECT %s", strValue);
                            else
                                sqlTmp += String.format(", %s", strValue);
                        } else if (attr.getDataType() == Attr.DataType.ENUM) {
                            if ("".equals(sqlTmp))
                                sqlTmp += String.format("SELECT '%s'", strValue);
                            else
                                sqlTmp += String.format(", '%s'", strValue);
                        } else if (attr.getDataType() == Attr.DataType.STRING) {
                            if ("".equals(sqlTmp))
                                sqlTmp += String.format("SELECT '%s'", strValue);
                            else
                                sqlTmp += String.format(", '%s'", strValue);
                        } else if (attr.getDataType() == Attr.DataType.TEXT) {
                            if ("".equals(sqlTmp))
                                sqlTmp += String.format("SELECT '%s'", strValue);
                            else
                                sqlTmp += String.format(", '%s'", strValue);
                        } else if (attr.getDataType() == Attr.DataType.DATE) {
                            if ("".equals(sqlTmp))
                                sqlTmp += String.format("SELECT '%s'", strValue);
                            else
                                sqlTmp += String.format(", '%s'", strValue);
                        } else if (attr.getDataType() == Attr.DataType.TIME) {
                            if ("".equals(sqlTmp))
                                sqlTmp += String.format("SELECT '%s'", strValue);
                            else
                                sqlTmp += String.format(", '%s'", strValue);
                        } else if (attr.getDataType() == Attr.DataType.BOOLEAN) {
                            // Received booleans are written quoted here, as '1' or '0', and only
                            // the exact string "true" gives '1'.
                            if ("true".equals(strValue))
                                strValue = "1";
                            else
                                strValue = "0";

                            if ("".equals(sqlTmp))
                                sqlTmp += String.format("SELECT '%s'", strValue);
                            else
                                sqlTmp += String.format(", '%s'", strValue);
                        } else {
                            if ("".equals(sqlTmp))
                                sqlTmp += String.format("SELECT '%s'", strValue);
                            else
                                sqlTmp += String.format(", '%s'", strValue);
                        }
                    }

                    if ("".equals(sqlIns)) {
                        sqlIns += String.format("INSERT INTO %s \n", className);
                        sqlIns += String.format("(%s \n", attr.getName());
                    } else
                        sqlIns += String.format(",%s \n", attr.getName());
                }
            }

            // An empty column or value list means no attribute produced SQL, and a message is
            // returned instead of running an empty statement.
            if(ActionBase.isNullStr(sqlIns) || ActionBase.isNullStr(sqlTmp)) {
                return "添加数据失败，数据内容为空";
            }

            sqlIns += ") \n";
            // 拼接select sql语句
            sqlIns += String.format(" %s \n", sqlTmp);

            // getParentName is dereferenced with equals, so the registration must give a non-null
            // parent name. For subclass Foo of Bar, INSERT INTO Foo (Name …) SELECT 'A' becomes
            // INSERT INTO Bar ( Type, Name …) SELECT 'Foo', 'A'.
            String parentTableName = obj.getParentName();
			if(!parentTableName.equals(""))
			{
				//替换表名为父类表名
				CharSequence oldChar = String.format("INSERT INTO %s \n(",className);
				CharSequence newChar = String.format("INSERT INTO %s \n( Type\n,",parentTableName);
				sqlIns = sqlIns.replace(oldChar,newChar);
				//添加Type字段
				oldChar = "SELECT";
				newChar = String.format("SELECT '%s', ",className);
				// replaceFirst reads its replacement as a pattern replacement, so
				// Matcher.quoteReplacement keeps any $ or \ in the class name literal.
				sqlIns = sqlIns.replaceFirst(oldChar.toString(), Matcher.quoteReplacement(newChar.toString()));
			}

            boolean flag = false;
			// Without PID no explicit key is written and IDENTITY_INSERT is unnecessary; with PID
			// the wrapper names the parent table for subclasses because that is where the row is
			// inserted.
			if (!includePid){
				flag = executeUpdateSql(sqlIns);
			}
			else {
				if(!parentTableName.equals(""))
					className = parentTableName;
				sqlIns = String.format("SET IDENTITY_INSERT [%s] ON \n %s", className, sqlIns);
				sqlIns = String.format(" %s SET IDENTITY_INSERT [%s] OFF \n", sqlIns, className);
				sqlIns = String.format("BEGIN \n %s", sqlIns);
				sqlIns = String.format(" %s END \n", sqlIns);

				flag = executeUpdateSql(sqlIns);
			}

			// Unlike most builders here, a false from executeUpdateSql is turned into a failure
			// message for the caller.
			if(!flag)
				return "添加数据失败，执行sql过程异常";

			return ActionBase.SUCCESS;

		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));

			return "添加数据失败，解析JSON数据异常";
		}
	}


	/**
	 * 根据json数据更新数据库中对应的实体记录
     *
     * @param className
     * @param json
     */
    public static void updSqlByBean(String className, JSONObject json) {
        // 通过注册的Bean获取对应的属性列表
        Vector<Attr> attrs = IWD.getInstance().getObjByName(className).getAllAttrs();
        // Updates the record whose PID is read from the JSON, setting every registered attribute
        // present in it. Unlike the insert, a non-related attribute whose JSON value is null is
        // skipped and keeps its stored value, while N:1 relations are always set. Failures,
        // including a missing PID key, are only logged; the method reports nothing to its caller.
        try {

            String sqlTmp = "";
            String sqlUpd = "";
            Integer pid = null;
            for (Attr attr : attrs) {
                // 判断当前属性名称是否为PID,如果是则记录主键值并跳过
                if ("PID".equals(attr.getName())) {
                    // PID is used only in the WHERE clause, never in SET, so the record's key
                    // cannot change through this method.
                    pid = json.getInt(attr.getName());
                    continue;
                }

                String strValue = "";
                if (attr.getType() == Attr.AttrType.relatedObj) {
                    if (attr.getRelationType() == Attr.RelationType.BothWayN_1) {
                        // 当属性为关联对象时,获取json中此属性name的值
                        strValue = json.getString(attr.getName());
                        strValue = sqlNum(strValue);
                        // 值为空时赋null
                        if ("".equals(strValue))
                            sqlTmp = String.format("null");
                        else
                            sqlTmp = String.format("%s", strValue);

                        if ("".equals(sqlUpd)) {
                            sqlUpd += String.format("UPDATE %s SET \n", className);
                            sqlUpd += String.format(" %s=", attr.getName());
                            sqlUpd += String.format("%s \n", sqlTmp);
                        } else {
                            sqlUpd += String.format(" ,%s=", attr.getName());
                            sqlUpd += String.format("%s \n", sqlTmp);
                        }
                    }
                } else {
                    // 当不为关联属性时
                    if(json.isNull(attr.getName()))
                        continue;
                    else
                        strValue = json.getString(attr.getName());
                    strValue = sqlValue(attr, strValue);
                    // 如果属性所对应的值为空,
                    if ("".equals(strValue)) {
                        // 查看当前属性类型
                        if (attr.getDataType() == Attr.DataType.DOUBLE) {
                            // 查看当前属性是否包含默认值
                            if (attr.getDefaultValue() == null)
                                sqlTmp = String.format("null");
                            else {
                                BigDecimal strDefVal = (BigDecimal) attr.getDefaultValue();
                                sqlTmp = String.format("%f", strDefVal);
                            }
                        } else if (attr.getDataType() == Attr.DataType.INT) {
                            // 查看当前属性是否包含默认值
                            if (attr.getDefaultValue() == null)
                                sqlTmp = String.format("null");
                            else {
                                Integer strDefVal = (Integer) attr.getDefaultValue();
                                sqlTmp = String.format("%d", strDefVal);
                            }
                        } else if (attr.getDataType() == Attr.DataType.ENUM) {
                            // 查看当前属性是否包含默认值
                            if (attr.getDefaultValue() == null)
                                sqlTmp = String.format("null");
                            else {
                                String strDefVal = (String) attr.getDefaultValue();
                                if ("".equals(strDefVal))
                                    sqlTmp = String.format("null");
                                else
                                    sqlTmp = String.format("'%s'", strDefVal);
                            }
                        } else if (attr.getDataType() == Attr.DataType.STRING) {
                            // 查看当前属性是否包含默认值
                            if (attr.getDefaultValue() == null) {
                                sqlTmp = String.format("null");
                            } else {
                                String strDefVal = (String) attr.getDefaultValue();
                                sqlTmp = String.format("'%s'", strDefVal);
                            }
                        } else if (attr.getDataType() == Attr.DataType.TEXT) {
                            // 查看当前属性是否包含默认值
                            if (attr.getDefaultValue() == null) {
                                sqlTmp = String.format("null");
                            } else {
                                String strDefVal = (String) attr.getDefaultValue();
                                sqlTmp = String.format("'%s'", strDefVal);
                            }
                        } else if (attr.getDataType() == Attr.DataType.DATE) {
                            // 查看当前属性是否包含默认值
                            if (attr.getDefaultValue() == null) {
                                sqlTmp = String.format("null");
                            } else {
                                Date tmVal = (Date) attr.getDefaultValue();
                                String strDefVal = sdfTime.format(tmVal);
                                sqlTmp = String.format("'%s'", strDefVal);
                            }
                        } else if (attr.getDataType() == Attr.DataType.TIME) {
                            // 查看当前属性是否包含默认值
                            if (attr.getDefaultValue() == null) {
                                sqlTmp = String.format("null");
                            } else {
                                Date tmVal = (Date) attr.getDefaultValue();
                                String strDefVal = sdfTime.format(tmVal);
                                sqlTmp = String.format("'%s'", strDefVal);
                            }
                        } else if (attr.getDataType() == Attr.DataType.BOOLEAN) {
                            if (attr.getDefaultValue() == null) {
                                sqlTmp = String.format("null");
                            } else {
                                String strDefVal = (String) attr.getDefaultValue();
                                if ("true".equals(strDefVal))
                                    strDefVal = "1";
                                else
                                    strDefVal = "0";
                                sqlTmp = String.format("'%s'", strDefVal);
                            }
                        } else {
                            // 查看当前属性是否包含默认值
                            if (attr.getDefaultValue() == null) {
                                sqlTmp = String.format("null");
                            } else {
                                String strDefVal = (String) attr.getDefaultValue();
                                sqlTmp = String.format("'%s'", strDefVal);
                            }
                        }
                    } else {
                        if (attr.getDataType() == Attr.DataType.DOUBLE) {
                            sqlTmp = String.format("%s", strValue);
                        } else if (attr.getDataType() == Attr.DataType.INT) {
                            sqlTmp = String.format("%s", strValue);
                        } else if (attr.getDataType() == Attr.DataType.ENUM) {
                            sqlTmp = String.format("'%s'", strValue);
                        } else if (attr.getDataType() == Attr.DataType.STRING) {
                            sqlTmp = String.format("'%s'", strValue);
                        } else if (attr.getDataType() == Attr.DataType.TEXT) {
                            sqlTmp = String.format("'%s'", strValue);
                        } else if (attr.getDataType() == Attr.DataType.DATE) {
                            sqlTmp = String.format("'%s'", strValue);
                        } else if (attr.getDataType() == Attr.DataType.TIME) {
                            sqlTmp = String.format("'%s'", strValue);
                        } else if (attr.getDataType() == Attr.DataType.BOOLEAN) {
                            if ("true".equals(strValue))
                                strValue = "1";
                            else
                                strValue = "0";
                            sqlTmp = String.format("%s", strValue);
                        } else
                            sqlTmp = String.format("'%s'", strValue);
                    }

                    if ("".equals(sqlUpd)) {
                        sqlUpd += String.format("UPDATE %s SET \n", className);
                        sqlUpd += String.format(" %s=", attr.getName());
                        sqlUpd += String.format("%s \n", sqlTmp);
                    } else {
                        sqlUpd += String.format(" ,%s=", attr.getName());
                        sqlUpd += String.format("%s \n", sqlTmp);
                    }
                }
            }
            // 判断语句是否为空
            if (sqlUpd.length() > 0 && sqlTmp.length() > 0) {
                // The WHERE clause uses the PID captured during the loop, e.g. WHERE [PID] = 12.
                sqlUpd += String.format("WHERE [PID] = %d\n", pid);
                // 执行更新sql
                executeUpdateSql(sqlUpd);
            }
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }
    }

	/**
	 * 将字符串转换成16进制
	 *
	 * @param str 字符串
	 * @return 16进制字符串
	 */
	public static String StrKeyToHexKey(String str) {
		// Encodes the string's bytes in the platform default charset and appends each byte's hex
		// digits with no padding or separators: "AB" gives "4142", while a byte of 10 gives "a".
		// Bytes are signed, so -61 goes through Long.toHexString as a 64-bit value and yields
		// ffffffffffffffc3. Widths vary per byte, so different inputs can collide: bytes 1,1 and
		// the single byte 17 both give "11".
		byte[] bKey = str.getBytes();
		String strKey = "";
		for (byte b : bKey) {
			String l = Byte.toString(b);
			String ll = Long.toHexString(Long.parseLong(l));
			strKey = strKey + ll;
		}
		return strKey;
	}

	/**
	 * 生产ID值字符串
	 *
	 * @param str 字符串
	 * @return ID值字符串
	 */
	public static String genChar32Str(String str) {
		// Returns exactly 32 characters: the input first, then '0' padding, e.g. "abc" gives abc
		// followed by 29 zeros. Null or empty input gives 32 zeros; input longer than 32
		// characters overruns the array and throws ArrayIndexOutOfBoundsException.
		char[] strTmp = new char[32];
		for (int i = 0; i < 32; i++)
			strTmp[i] = '0';

		if (str != null && str.length() > 0) {
			char[] timeStr = str.toCharArray();
			for (int i = 0; i < timeStr.length; i++) {
				strTmp[i] = timeStr[i];
			}
		}
		return new String(strTmp);
	}

	/**
	 * Same layout as genChar32Str with width 16 and '#' padding, e.g. "12" gives 12 followed by 14
	 * '#'; input longer than 16 characters throws.
	 */
	public static String genChar16Str(String str) {
		char[] strTmp = new char[16];
		for (int i = 0; i < 16; i++)
			strTmp[i] = '#';

		if (str != null && str.length() > 0) {
			char[] timeStr = str.toCharArray();
			for (int i = 0; i < timeStr.length; i++) {
				strTmp[i] = timeStr[i];
			}
		}
		return new String(strTmp);
	}

	/**
	 * Width 8 with '#' padding, e.g. "12" gives 12######; input longer than 8 characters throws.
	 */
	public static String genChar8Str(String str) {
		char[] strTmp = new char[8];
		for (int i = 0; i < 8; i++)
			strTmp[i] = '#';

		if (str != null && str.length() > 0) {
			char[] timeStr = str.toCharArray();
			for (int i = 0; i < timeStr.length; i++) {
				strTmp[i] = timeStr[i];
			}
		}
		return new String(strTmp);
	}

    /**
     * 判断当前实体是否需要同步到分店的upg表
     *
     * @param className 实体名称
     * @return 是否
     */
    public static Boolean isNeedToUpg(String className) {
        // 判断是否父子实体
        Obj obj = IWD.getInstance().getObjByName(className);
        // 如果是子类获取父类的名称
        if (obj != null && !obj.getParentName().equals(""))
            className = obj.getParentName();

        // Decides whether changes to an entity must be copied to the sites, using the parent's
        // name for subclasses and the given name for unregistered classes. Four global switches
        // can each exclude a group named by GlobalAttributes; any switch that is on and whose
        // group contains the class returns false at once. g_CangKuBuTongBu and g_NotCangKuPeiSong
        // both consult the same needToUpgClassOfCangKu group.
        if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_QuanXianBuTongBu, false)) {
            if (GlobalAttributes.needToUpgClassOfQuanXian(className))
                return false;
        }
        if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CangKuBuTongBu, false)) {
            if (GlobalAttributes.needToUpgClassOfCangKu(className))
                return false;
        }
        if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotCangKuPeiSong, false)) {
            if (GlobalAttributes.needToUpgClassOfCangKu(className))
                return false;
        }
        if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false)) {
            if (GlobalAttributes.needToUpgClassOfHuiYuan(className))
                return false;
        }

        // 菜品是否不自动同步
        Boolean cpBzdtb = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPinBuZiDongTongBu, false);
        // With g_CaiPinBuZiDongTongBu on, the answer comes from needToUpgClassMsgc instead of
        // needToUpgClass; the exclusions above are applied first either way.
        if (cpBzdtb) {
            return GlobalAttributes.needToUpgClassMsgc(className);
        } else {
            return GlobalAttributes.needToUpgClass(className);
        }
    }


	/**
	 * 判断字符串是空或为null
	 */
	public static boolean isNull(String str)
	{
		// Whitespace counts as empty: "  " gives true, " a " gives false.
		if(str == null || "".equals(str.trim()))
			return true;
		else
			return false;
	}

	/**
	 * 校验数值型字段值,返回拼入sql的数值文本
	 */
	private static String sqlNum(String value) {
		// Returns null, blank text and the word null (any case) unchanged so callers can treat
		// them as missing; a numeric caller then writes the word null unquoted, which SQL reads as
		// NULL. Otherwise returns the trimmed text once BigDecimal accepts it: " 12.50 " gives
		// "12.50", "1e3" passes as is, "12a" throws NumberFormatException to the caller.
		if (value == null || "".equals(value.trim()) || "null".equalsIgnoreCase(value.trim()))
			return value;
		String num = value.trim();
		// Built only to validate the text; the parsed value is discarded and the trimmed text is
		// what goes into the SQL.
		new BigDecimal(num);
		return num;
	}

	/**
	 * 转义字符串字段值中的单引号
	 */
	private static String sqlStr(String value) {
		// Doubles each single quote so the value can sit between quotes in T-SQL, e.g. It's
		// becomes It''s.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 按属性数据类型处理拼入sql的字段值
	 */
	private static String sqlValue(Attr attr, String value) {
		// DOUBLE and INT values are checked as numbers; every other type, including dates, enums
		// and booleans, is quote-escaped as text.
		if (attr.getDataType() == Attr.DataType.DOUBLE || attr.getDataType() == Attr.DataType.INT)
			return sqlNum(value);
		return sqlStr(value);
	}

    /**
     * 执行CRUD操作命令
     *
     * @param crud
     * @param bean
     * @return
     */
    public static String execCRUD(CRUD crud, Object bean) {
        // Uses the command name stored on the enum constant, e.g. FDQQTJZL for INSERT.
        String cmdName = crud.CMD;
        return execCRUD(crud, cmdName, bean);
    }
    /**
     * Routes one create, update or delete. When Sam.isLianSuo is false or no shop ID is
     * configured, the bean is simply persisted. Where isZongBu holds, the bean is persisted and
     * then published if isNeedToUpg; a synced DELETE skips the first step because publishBean
     * deletes only after queuing. Elsewhere synced classes go through requestZongBuOper and the
     * rest are stored locally, Upload being set first for classes in
     * CLASS_ZONG_BU_UNABLE_OPERATION.
     */
    public static String execCRUD(CRUD crud, String cmdName, Object bean) {
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		String className = bean.getClass().getSimpleName();

		// 如果为连锁 且 分店信息获取成功
		if (Sam.isLianSuo && !isNull(shopID)) {
			String ret = ActionBase.SUCCESS;

			// 判断当前是否为总部
			if (isZongBu(shopID)) {
				// 总部直接将bean保存到数据库中,需同步的删除由发布过程在写入upg表后执行
				if (crud != CRUD.DELETE || !isNeedToUpg(className))
					ret = persistentBean(crud,bean);
				// SUCCESS is compared by reference, which works because persistentBean returns the
				// ActionBase.SUCCESS constant itself. A synced INSERT or UPDATE therefore goes
				// through saveOrUpdate twice, once in persistentBean and once in publishBean.
				if (ret == ActionBase.SUCCESS && isNeedToUpg(className)) {
					// 实体更新upg表中
					ret = publishBean(crud,bean);
				}
			} else {
				// 需要同步的实体由总部执行操作
				if (isNeedToUpg(className)) {
					// 通过CMD命令请求总部执行操作
					ret = requestZongBuOper(crud, cmdName, bean);
				} else {
					// 标记该实体需要上传
					if (GlobalAttributes.CLASS_ZONG_BU_UNABLE_OPERATION(className)) {
						String attrName = "Upload";
						// Upload true is what uploadBean later selects; it is cleared to 0 once
						// the other side confirms the row.
						setBeanAttrValue(bean, attrName, true);
					}
					ret = persistentBean(crud,bean);
				}
			}

			return ret;
		} else {
			return persistentBean(crud,bean);
		}
	}

	/**
	 * 本方法更新Bean对象信息
	 *
	 * @param crud
	 * @param bean
	 * @return 操作结果信息
	 */
	private static String persistentBean(CRUD crud, Object bean) {
		// Writes the bean through SpringContextAdapter. INSERT and UPDATE both use saveOrUpdate
		// and copy the returned key back with setBeanPID, so a new bean knows its PID afterwards;
		// DELETE uses deleteBean. Returns ActionBase.SUCCESS or a short failure message.
		String ret = ActionBase.SUCCESS;

		// 根据命令插入/更新/删除数据库
		switch (crud) {
			case INSERT:
			case UPDATE:
				// 保存或更新对象数据
				Integer pid = SpringContextAdapter.getInstance().saveOrUpdate(bean);
				if (pid == null) {
					ret = "更新失败";
					return ret;
				} else {
					// 设置实体里的PID
					setBeanPID(bean, pid);
				}
				break;
			case DELETE:
				// 删除对象数据
				Boolean isSuccess = SpringContextAdapter.getInstance().deleteBean(bean);
				if (!isSuccess) {
					ret = "删除失败";
				}
				break;
			default:
				break;
		}

		return ret;
	}

	/**
	 * 总部向分店发布实体更新信息
	 *
	 * @param crud
	 * @param bean
	 * @return 操作结果信息
	 */
	private static String publishBean(CRUD crud, Object bean) {
		// 获取主键id
		Integer pid = getBeanPID(bean);
		// 获取className
		String className = bean.getClass().getSimpleName();
		// 更新表名拼接 Upg
		String classNameUpg = String.format("%sUpg", className);
		// Saves or deletes the bean and queues the change to every site. For INSERT and UPDATE the
		// bean is saved first so insForUpg's INSERT … SELECT can read the row by its PID. For
		// DELETE the order is reversed: insForUpgForDel copies the row and its one-to-many
		// children into the Upg tables while they still exist, and only then is the base row
		// removed; deleting first would leave nothing to copy.
		boolean flag = false;
		// 根据不同的操作方式更新Upg表中数据
		switch (crud) {
			case INSERT:
			case UPDATE:
                // 保存或更新对象数据
                pid = SpringContextAdapter.getInstance().saveOrUpdate(bean);
                if (pid != null) {
                    // 更新到各分店Upg表中
                    flag = insForUpg(className, classNameUpg, pid);
                }
				break;
			case DELETE:
				// 删除分店数据
				flag = insForUpgForDel(className, classNameUpg, pid);
				if (flag) {
					// 删除自己数据库的数据
					flag = SpringContextAdapter.getInstance().deleteBean(bean);
				}
				break;
			default:
				break;
		}

		// 操作是否成功
		if (!flag) {
			return "向各分店发布更新过程失败，请重新操作！谢谢";
		} else {
			return ActionBase.SUCCESS;
		}
	}



	/**
	 * 利用SpEL表达式语言设置实体属性
	 *
	 * @param bean
	 * @param attrName
	 * @param attrValue
	 */
    public static void setBeanAttrValue(Object bean, String attrName, Object attrValue) {
        // Calls the setter named set plus attrName with the value bound as the SpEL variable
        // arrtValue, e.g. "Upload" builds #{setUpload(#arrtValue)}. A missing setter or an
        // argument SpEL cannot apply makes getValue throw to the caller.
        StandardEvaluationContext ctx = new StandardEvaluationContext(); // 创建Spel上下文环境
        ctx.setRootObject(bean); // 给Spel的上下文对象设置因子
        ExpressionParser parser = new SpelExpressionParser();

        ctx.setVariable("arrtValue", attrValue);
        String spEL = String.format("#{set%s(#arrtValue)}", attrName);
        Expression exp = parser.parseExpression(spEL, new TemplateParserContext());
        exp.getValue(ctx);
    }

	/**
	 * Calls the getter named get plus attrName on the bean and converts the result to t through
	 * SpEL's type conversion; a null result stays null.
	 */
	public static <T> T getBeanAttrValue(Object bean, String attrName, Class<T> t) {
		ExpressionParser parser = new SpelExpressionParser();
		String spEL = String.format("#{get%s()}", attrName);
		Expression exp = parser.parseExpression(spEL, new TemplateParserContext());
		return exp.getValue(bean,t);
	}

	/**
	 * 设置实体PID
	 *
	 * @param bean
	 * @param pid
	 */
	public static void setBeanPID(Object bean, Integer pid) {
		// Used after saveOrUpdate so the in-memory bean carries the key the database assigned.
		setBeanAttrValue(bean, "PID", pid);
	}

	/**
	 * 获取实体PID
	 *
	 * @param bean
	 * @return
	 */
	public static Integer getBeanPID(Object bean) {
		// Returns null for a bean whose PID is unset; a bean without getPID makes SpEL throw.
		return getBeanAttrValue(bean, "PID", Integer.class);
	}

	/**
	 * 判断beanName是否为抽象类
	 *
	 * @param beanName
	 * @return
	 */
	public static boolean isAbstractBean(String beanName) {
		// Reads the abstract flag from the IWD registration; an unregistered name is not handled
		// here.
		Obj obj = IWD.getInstance().getObjByName(beanName);
		return obj.getIsAbstract();
	}

	/**
	 * 通过Bean名称获取表名称
	 */
	public static String getTableName(String beanName) {
		// The registered table name can differ from the bean name, which is why uploadBean builds
		// its SQL from this value.
		Obj obj = IWD.getInstance().getObjByName(beanName);
		return obj.getTableName();
	}

	/**
	 * Loads the stored bean with a WHERE clause on PID and serializes it through
	 * getJsonByBean(Object), so the JSON reflects what is in the database rather than an in-memory
	 * copy.
	 */
	private static JSONObject getJsonByBean(String beanName, Integer beanPID) {
		Object bean = spring.loadBean(beanName, String.format("WHERE PID = %d", beanPID));
		return getJsonByBean(bean);
	}

	/**
	 * Static fields initialize in declaration order, but this one is read only inside methods, so
	 * it is set before any of them can run.
	 */
	private static SpringContextAdapter spring = SpringContextAdapter.getInstance();

	/**
	 * Uploads every row of the entity's table whose Upload is 1 or null, in PID order, one request
	 * per row, and returns SUCCESS or the failure messages joined together. The casts require the
	 * driver to return PID as Integer and the flag as Byte; the flag is passed on as text, so 1
	 * becomes "1". Rows confirmed by the other side get Upload 0 and drop out of the next run.
	 */
	public static String uploadBean(String beanName) {
		String sql = "";
		sql += "SELECT PID \n";
		sql += "\t, ISNULL(Upload,1) Upload \n";
		sql += String.format("FROM %s \n", getTableName(beanName));
		sql += "WHERE ISNULL(Upload,1)=1 \n";
		sql += "ORDER BY PID \n";

		List<Object[]> data = executeSqlRetList(sql);
		String failInfo = "";
		for (Object[] v : data) {
			Integer pid = (Integer) v[0];
			String Upload;
			Byte lUpload = (Byte) v[1];
			if (lUpload == null)
			{
				Upload = "0";
			}
			else {
				Upload = lUpload.toString();
			}
			String ret = uploadBean(beanName, pid, Upload);
			// Reference comparison; the private uploadBean returns the SUCCESS constant itself on
			// success and a different string otherwise.
			if (ret != ActionBase.SUCCESS) {
				failInfo = failInfo + ret;
			}
		}

		if (failInfo.equals("")) {
			return ActionBase.SUCCESS;
		} else {
			return failInfo;
		}
	}

	/**
	 * Stamps the local shop ID and name onto the row, then sends the row's JSON with its PID and
	 * flag to the BeanUploadAction command. The stamp is written before the request and stays if
	 * the request fails. When the reply's updateSign has IsUpdate "0", Upload is cleared for the
	 * PID the reply names, e.g. {"PID":12,"IsUpdate":"0"} yields UPDATE … SET Upload=0 WHERE [PID]
	 * = 12.
	 */
	private static String uploadBean(String beanName, Integer beanPID, String isUpdate) {
		// 更新实体的分店信息
		String shopId = localShopID();
		String shopName = localShopName();
		String sql = String.format("UPDATE %s SET \n", getTableName(beanName));
		sql += String.format("       ShopID='%s'\n", shopId);
		sql += String.format("      ,ShopName='%s'\n", shopName);
		// %s on an Integer prints the plain number, so this matches the %d used elsewhere.
		sql += String.format("WHERE PID = %s\n", beanPID);
		executeUpdateSql(sql);

		try {
			JSONObject beanJSON = getJsonByBean(beanName, beanPID);
			JSONObject updateSign = new JSONObject();
			updateSign.put("PID", beanPID);
			updateSign.put("IsUpdate", isUpdate);

			// Request shape: {beanName, beanUpdate: {updateSign: {PID, IsUpdate}, beanJSON}};
			// execCommand then adds Cmd and ShopID at the top level.
			JSONObject requestParament = new JSONObject();
			JSONObject beanUpdate = new JSONObject();
			beanUpdate.put("updateSign", updateSign);
			beanUpdate.put("beanJSON", beanJSON);
			requestParament.put("beanName", beanName);
			requestParament.put("beanUpdate", beanUpdate);

			String cmdName = "BeanUploadAction";
			JSONObject resposeJson = execCommand(cmdName, requestParament);

			updateSign = resposeJson.getJSONObject("updateSign");
			// The PID comes from the reply, not from the request, so the Upload update targets
			// whichever row the other side reports.
			beanPID = updateSign.getInt("PID");
			isUpdate = updateSign.getString("IsUpdate");
			// 仅当返回的IsUpdate为0时更新Upload
			if ("0".equals(isUpdate)) {
				sql = String.format("UPDATE %s SET \n", getTableName(beanName));
				sql += String.format("       Upload=%s\n", isUpdate);
				sql += String.format("WHERE [PID] = %d\n", beanPID);
				executeUpdateSql(sql);
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			// A FailException or a reply without updateSign ends here, and its message becomes
			// this row's contribution to the failure text.
			return e.getMessage();
		}

		return ActionBase.SUCCESS;
	}

	/**
	 * CRUD命令类型,主要区分是否需要通知总部由总部进行相关数据库操作
	 */
	public enum CRUD {
		/**
		 * 新增
		 */
		INSERT(1, "FDQQTJZL"),
		/**
		 * 修改
		 */
		UPDATE(1, "FDQQXGZL"),
		/**
		 * 删除
		 */
		DELETE(2, "FDQQSCZL");

		/**
		 * 更新表中字段Flag值
		 */
		private final Integer flag;

		/**
		 * 分店请求总部操作命令的名称
		 */
		public final String CMD;

        // 分店请求总部操作命令
        private static final String CMD_FDQQTJZL = "FDQQTJZL";
        private static final String CMD_FDQQXGZL = "FDQQXGZL";
        private static final String CMD_FDQQSCZL = "FDQQSCZL";

        /**
         * flag feeds IsUpdateUpg through getFlag in Publish.publishUpg: 1 for INSERT and UPDATE, 2
         * for DELETE, the value Subscribe applies as a delete. CMD is the command name execCRUD
         * forwards by default.
         */
        CRUD(Integer flag, String CMD) {
            this.flag = flag;
            this.CMD = CMD;
        }

		/**
		 * Boxed value read by Publish.publishUpg and formatted with %d into the SELECT list.
		 */
		public Integer getFlag() {
			return flag;
		}
	}

	/**
	 * 分店向总部请求执行某操作
	 */
	private static String requestZongBuOper(CRUD crud, String cmdName, Object bean){
        // Forwards one operation by sending the bean's JSON under Zlxgs and its class name under
        // TblName, then mirrors the outcome locally. For INSERT the reply's Bills.Zlxgs record is
        // inserted with its PID kept, the bean takes that PID, and execution continues into the
        // UPDATE case, so the bean is also saved through saveOrUpdate. DELETE deletes the local
        // bean. Request errors return execCommand's message; reply parsing errors return a fixed
        // message.
        String className = bean.getClass().getSimpleName();
        // 注册对象
        IWD.getInstance().getObjByName(className);
        // 实例json对象
        JSONObject json = new JSONObject();
        JSONObject jsonTb = new JSONObject();
        // 赋值数据
        jsonTb = GlobalFunctions.getJsonByBean(bean);
        JSONObject resposeJson = null;
        try {
            json.put("Zlxgs", jsonTb);
            json.put("TblName", className);
        } catch (JSONException e1) {
            logger.error(StackTraceToString.getExceptionTrace(e1));
            return "请求参数错误";
        }

        // 执行cmd命令
        try {
            resposeJson = execCommand(cmdName, json);
        } catch (FailException e1) {
            logger.error(StackTraceToString.getExceptionTrace(e1));
            return e1.getMessage();
        }

        try {
			Integer pid = 0;
            switch (crud) {
                case INSERT:
                    JSONObject bills = resposeJson.getJSONObject("Bills");
                    JSONObject arrZlxgs = bills.getJSONObject("Zlxgs");
                    logger.info(arrZlxgs.toString());
                    // insSqlByBean with its default keeps the PID from the reply and inserts under
                    // IDENTITY_INSERT, so the local row shares the key assigned on the other side.
                    String ret = insSqlByBean(className, arrZlxgs);
                    if (ret != ActionBase.SUCCESS)
                        return ret;
					else
					{
						// The record's PID becomes the bean's key, so the following saveOrUpdate
						// addresses the row just inserted.
						pid = (Integer) arrZlxgs.get("PID");
						setBeanPID(bean,pid);
					}

				case UPDATE:
					pid = SpringContextAdapter.getInstance().saveOrUpdate(bean);
					// A PID of -1 is treated as failure here as well as null, whereas
					// persistentBean checks only for null.
					if (pid == null || pid == -1) {
						return "更新数据失败，执行sql操作过程异常";
					}
					break;
				case DELETE:
					Boolean isSuccess = SpringContextAdapter.getInstance().deleteBean(bean);
					if (!isSuccess) {
						return "删除数据失败，执行sql操作过程异常";
					}
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return "解析返回数据失败！";
        }
        return ActionBase.SUCCESS;
    }

	/**
	 * Checked exception whose message is ready to show a user; execCommand raises it for every
	 * failure, and requestZongBuOper returns its message as the operation result.
	 */
	public static class FailException extends Exception
	{
		public FailException(String str)
		{
			super(str);
		}
	}

	/**
	 * 发送执行命令
	 *
	 * @param cmdName
	 * @param requestParament
	 * @return
	 */
	public static JSONObject execCommand(String cmdName, JSONObject requestParament) throws FailException {
		// Sends a command as a JSON body and returns the parsed reply. Cmd and ShopID are put into
		// the caller's object, so that object is changed by the call. Every failure surfaces as
		// FailException: a bad request object, a non-200 status with the client's description, an
		// empty body, a reply whose Code is "0" carrying its Detail text, or any other exception,
		// which becomes a generic network message.
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		CardHttpClient client = new CardHttpClient();
		try {
			requestParament.put("Cmd", cmdName);
			requestParament.put("ShopID", shopID);
		} catch (JSONException e1) {
			logger.error(StackTraceToString.getExceptionTrace(e1));
			throw new FailException("请求参数错误");
		}
		String entityBody = requestParament.toString();
		JSONObject resposeJson = null;
		HttpResponse response = null;
		try {
			response = client.makeRequest(entityBody);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() != HttpStatus.SC_OK) {
				// 获取响应状态描述
				String fail = client.getStatusDescription(status.getStatusCode());
				throw new FailException(String.format("请求操作失败【%s】", fail));
			}

			HttpEntity responseEntity = response.getEntity();
			if (responseEntity == null) {
				String fail = "服务返回结果为空";
				throw new FailException(String.format("请求操作失败【%s】", fail));
			}

			// BufferedHttpEntity reads the whole body into memory, so EntityUtils.toString can
			// consume it however the original stream behaves.
			BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
			String responseBody = EntityUtils.toString(entity);
			resposeJson = new JSONObject(responseBody);

			String rpCode = resposeJson.getString("Code");

			if ("0".equals(rpCode)) {
				throw new FailException(resposeJson.getString("Detail"));
			}
		} catch (FailException e) {
			throw e;
		} catch (Exception e1) {
			logger.error(StackTraceToString.getExceptionTrace(e1));
			String strMsg = "获取服务端数据失败，请检查网络连接！谢谢！";
			throw new FailException(strMsg);
		}

		return resposeJson;
	}


	/**
	 * 检查实体是否被其他对象引用
	 * @param bean 要检查的实体对象
	 * @return 未被引用返回SUCCESS,否则返回提示信息
	 */
	public static String checkRelateObj(Object bean) {
		// Checks whether deleting the bean would leave rows pointing at it. For each related
		// attribute that is neither BothWayN_1 nor flagged by getIsDelWithParent, it counts
		// related rows whose relation column equals this PID, and at the first non-zero count
		// returns a message with the bean's naming-attribute value and the related entity's
		// display name. SUCCESS is returned when no such rows exist.
		Obj objClass = IWD.getInstance().getObjByName(bean.getClass().getSimpleName());
		ExpressionParser parser = new SpelExpressionParser();
		Expression exp = parser.parseExpression("#{getPID()}", new TemplateParserContext());
		Integer pid = exp.getValue(bean, Integer.class);

		// 查询当前实体是否存在关联对象
		for (Attr attr : objClass.getRelatedObjAttr()) {
			// BothWayN_1 attributes are links held on this bean itself, and attributes flagged
			// getIsDelWithParent are skipped too; neither is counted.
			if (attr.getRelationType() == Attr.RelationType.BothWayN_1 
					|| attr.getIsDelWithParent()) 
						continue;
			// E.g. relation column OrderID in table T_Line and PID 7 give SELECT COUNT(1) FROM
			// [T_Line] WHERE [OrderID] = 7.
			String sql = String.format("SELECT COUNT(1) FROM [%s] WHERE [%s] = %d",
					IWD.getInstance().getObjByName(attr.getRelatedObjName()).getTableName(), attr.getRelateColName(), pid);
			Integer relateObjNum = (Integer) GlobalFunctions.executeSqlRetObj(sql);
			if (relateObjNum == 0)
				continue;

			// The naming attribute's getter supplies the readable value placed in the message; it
			// is read only once a referencing row has been found.
			exp = parser.parseExpression("#{get" + objClass.getNamingAttr().getName() + "()}", new TemplateParserContext());
			String valueOfNamingAttr = exp.getValue(bean, String.class);

			String ret = "【%s】被【%s】引用，如果您确定要删除，请您先删除相关的【%s】，谢谢";
			String tabName = IWD.getInstance().getObjByName(attr.getRelatedObjName()).getDspName();
			ret = String.format(ret, valueOfNamingAttr, tabName, tabName);
			return ret;
		}

		return ActionBase.SUCCESS;

	}

}
