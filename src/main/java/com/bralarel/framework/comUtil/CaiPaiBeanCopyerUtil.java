/*
 * Copies database rows between tables that share a class name but differ by suffix, using INSERT
 * ... SELECT statements whose column lists come from the attribute metadata that IWD returns for
 * the class. The column lists for each class are built lazily and cached in three maps. The three
 * builders differ only in how they handle many-to-one reference columns: one maps them to a joined
 * c2Ex.PID, one copies the source value unchanged, and one picks c2Ex to c5Ex by column name. copy
 * follows one-to-many children recursively. Every statement runs through excuteSql in its own
 * Hibernate session and transaction, and the value it returns is the identity read back after the
 * insert.
 */
package com.bralarel.framework.comUtil;

import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.PropertyConfigurator;
import org.hibernate.classic.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A single instance is shared through getInstance, so the three column-list caches live as long as
 * that instance and are shared by every caller.
 */
public class CaiPaiBeanCopyerUtil {

	protected static Logger logger = LoggerFactory.getLogger(CaiPaiBeanCopyerUtil.class);

	/**
	 * Column lists for one class. namesInsert and namesSelect are always extended together, so the
	 * entry at each position in the select list feeds the column at the same position in the
	 * insert list.
	 */
	private static class BeanInfo {
		/**
		 * Starts empty so that combinStr writes the first entry without a leading comma.
		 */
		String namesInsert = "";// 要插入的列名

		String namesSelect = "";// 要查询的列名

		/**
		 * Set by every many-to-one attribute, so if a class has several, the last one in attribute
		 * order wins. copyInner uses it to join a row to its parent.
		 */
		String parentColName;// 与父节点关联的列名

		/**
		 * Filled from one-to-many attributes in attribute order. copyInner recurses over these
		 * names, and the Temp and Cpzf builders fill it without ever reading it.
		 */
		List<String> childNames = new Vector<String>();// 子节点的类名
	}

	private Map<String, BeanInfo> nameToBeanInfo = new HashMap<String, BeanInfo>();

	/**
	 * Column lists are built once per class name and cached. getBeanTempInfo keeps its own
	 * cache, so the two never share lists for a name.
	 */
	private synchronized BeanInfo getBeanInfo(String beanName) {
		BeanInfo info = nameToBeanInfo.get(beanName);
		if (info == null) {
			info = new BeanInfo();
			// The entry is cached before it is filled. The method is synchronized, so no other
			// caller sees it half built. If the lookup or the loop throws, the partly filled entry
			// stays cached and later calls return it as it is.
			nameToBeanInfo.put(beanName, info);

			// Attributes are handled in getAllAttrs order, and that order fixes the column order
			// of both lists.
			Obj obj = IWD.getInstance().getObjByName(beanName);
			Vector<Attr> attrs = obj.getAllAttrs();
			for (int i = 0; i < attrs.size(); i++) {
				Attr attr = attrs.get(i);
				// Attribute types not listed here are skipped. idAttr goes to proIdAttr, which
				// adds nothing, so the key column is never copied and the new row's key is the
				// value excuteSql reads back.
				switch (attr.getType()) {
				case idAttr: {
					proIdAttr(info, attr);
				}
					break;
				case logicIdAttr:
				case namingAttr:
				case commomAttr: {
					proCommonAttr(info, attr);
				}
					break;
				case relatedObj: {
					proRefAttr(info, attr);
				}
					break;
				}
			}
		}
		return info;
	}

	private void proIdAttr(BeanInfo info, Attr attr) {
	}

	/**
	 * Example: the attributes Name and PIDTmp give the insert list "Name\n        ,PIDTmp\n" and
	 * the select list "c1.Name\n        ,c1.PID\n". The source PID is stored in the target's
	 * PIDTmp, and copyInner later joins on PIDTmp to find the new parent row.
	 */
	private void proCommonAttr(BeanInfo info, Attr attr) {
		String attrName = attr.getName();
		info.namesInsert = combinStr(info.namesInsert, attrName);
		if ("PIDTmp".equals(attrName)) {
			info.namesSelect = combinStr(info.namesSelect, String.format("c1.%s", "PID"));
		} else {
			info.namesSelect = combinStr(info.namesSelect, String.format("c1.%s", attrName));
		}
	}

	private void proRefAttr(BeanInfo info, Attr attr) {
		// Only BothWay1_N counts as a child list. Every other relation type is treated as a
		// reference to a parent row.
		switch (attr.getRelationType()) {
		case BothWay1_N: {
			proRef1_NAttr(info, attr);
		}
			break;
		default: {
			// 在物上有一个列保存父亲的title
			proRefN_1Attr(info, attr);
		}
			break;
		}
	}

	private void proRef1_NAttr(BeanInfo info, Attr attr) {
		String childName = attr.getRelatedObjName();
		info.childNames.add(childName);
	}

	/**
	 * The value written is c2Ex.PID, the key of a row joined under the alias c2Ex. That alias is
	 * defined by the first parent join in copyInner and by the fixed joins in cpXlCopy and
	 * cpMxCopy.
	 */
	private void proRefN_1Attr(BeanInfo info, Attr attr) {
		// 需要将关联列名加入到namesInsert中，但不会将关联列名加入到select中
		info.parentColName = attr.getName();

		String attrName = attr.getName();
		info.namesInsert = combinStr(info.namesInsert, attrName);

		info.namesSelect = combinStr(info.namesSelect, "c2Ex.PID");
	}

	/**
	 * Each entry ends with a newline, and every entry after the first is prefixed by spaces and a
	 * comma. Example: combinStr("a\n", "b") gives "a\n        ,b\n".
	 */
	private String combinStr(String strs, String singleStr) {
		if ("".equals(strs)) {
			return String.format("%s\n", singleStr);
		} else {
			return String.format("%s        ,%s\n", strs, singleStr);
		}
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private CaiPaiBeanCopyerUtil() {
	}

	private static CaiPaiBeanCopyerUtil instance = null;
	private static Object lockOfInstance = new Object();

	/**
	 * Creates the instance lazily. The lock is taken on every call, so concurrent first calls
	 * still create only one instance.
	 */
	public static CaiPaiBeanCopyerUtil getInstance() {
		synchronized (lockOfInstance) {
			if (instance == null) {
				instance = new CaiPaiBeanCopyerUtil();
			}
			return instance;
		}
	}

	/**
	 * 将类名为baseClassName的实例从表baseClassName+fromSuffix的pid实例复制到表baseClassName+tosuffix 包含所有子节点
	 * 
	 * @param baseClassName
	 *            本身的实例类名
	 * @param fromSuffix
	 *            源表后缀
	 * @param tosuffix
	 *            目标表后缀
	 * @param fromPid
	 *            源表实例id
	 * @return 新插入记录的PID
	 */
	public Integer copy(String baseClassName, String fromSuffix, String tosuffix, Integer fromPid) {
		// An empty parent chain means the root row is selected directly by its own PID.
		List<String> parentNames = new Vector<String>();
		return copyInner(baseClassName, fromSuffix, tosuffix, fromPid, parentNames);
	}

	/**
	 * parentNames holds the ancestors, nearest first. Each ancestor adds an alias (c2, c3, and so
	 * on), joined through the parentColName of the level below it. The WHERE clause then filters
	 * the outermost alias by fromPid, so one statement copies every row at this depth under the
	 * root. Example: for root A with child B, B's statement is FROM B c1 INNER JOIN A c2 ON
	 * c1.<B's parent column> = c2.PID, plus a join to AEx c2Ex, WHERE c2.PID = fromPid.
	 */
	private Integer copyInner(String baseClassName, String fromSuffix, String tosuffix,
			Integer fromPid, List<String> parentNames) {
		BeanInfo info = getBeanInfo(baseClassName);

		String sql = "";
		// INSERT INTO <tablename1> (......)
		sql += String.format("INSERT INTO %s%s\n", baseClassName, tosuffix);
		sql += String.format("       (%s)\n", info.namesInsert);
		// SELECT c.*
		sql += String.format("SELECT %s", info.namesSelect);
		// FROM <tablename0Ex> c1
		int curIdx = 1;
		sql += String.format("FROM %s%s c%d\n", baseClassName, fromSuffix, curIdx);
		// INNER JOIN <tablename0Ex> p1 ON p1.PID = c1.p
		BeanInfo curChildInfo = info;
		for (int i = 0; i < parentNames.size(); i++) {
			String parentName = parentNames.get(i);
			sql += String.format("INNER JOIN %s%s c%d ON c%d.%s = c%d.PID\n", parentName,
					fromSuffix, curIdx + 1, curIdx, curChildInfo.parentColName, curIdx + 1);
			// Only the nearest parent is joined to the target table. Its newest copy there, the
			// one with the highest PID among the rows whose PIDTmp equals the source parent's PID,
			// supplies the c2Ex.PID that fills the child's reference column.
			if (i == 0) {
				// 第一个父节点需要关联目标表，通过PIDTmp取得新的PID
				sql += String
						.format("INNER JOIN %s%s c%dEx ON c%dEx.PIDTmp IS NOT NULL AND c%dEx.PIDTmp = c%d.PID AND c%dEx.PID = (SELECT MAX(PID) FROM %s%s WHERE PIDTmp = c%d.PID) \n",
								parentName, tosuffix, 2, 2, 2, 2, 2, parentName, tosuffix, 2);

			}

			// The next join has to use the parent's own reference column, which is why the lookup
			// moves one level up the chain.
			curChildInfo = getBeanInfo(parentName);
			curIdx++;
		}
		// WHERE c.id = xxx
		sql += String.format("WHERE c%d.PID = %d\n", curIdx, fromPid);
		// ORDER BY c1.PID
		sql += "ORDER BY c1.PID\n";

		// The parent's statement runs before the recursion below, so the children's join on PIDTmp
		// finds the parent rows that were just inserted. Only the root's identity is returned, and
		// the values returned for children are discarded.
		Integer newPID = excuteSql(sql);

		// 以下处理子节点的递归调用
		for (String childName : info.childNames) {
			// Children named CaiPingZuoFa are never copied by this recursion, whatever their
			// parent is.
			if ("CaiPingZuoFa".equals(childName)) {
				continue;
			}
			// A fresh list per child keeps siblings from sharing a chain. The current class goes
			// first, so the chain stays ordered nearest parent first, which matches the join order
			// above.
			List<String> parentNamesInner = new Vector<String>();
			parentNamesInner.add(baseClassName);

			parentNamesInner.addAll(parentNames);

			// fromPid is passed on unchanged because the WHERE clause always filters on the root's
			// PID, never on the child's.
			copyInner(childName, fromSuffix, tosuffix, fromPid, parentNamesInner);
		}

		return newPID;
	}

	private Integer excuteSql(String sql) {
		Integer newPID = null;
		
		Session session = SpringContextAdapter.getInstance().getSessionFactory().openSession();
		try {
			session.beginTransaction();
			session.createSQLQuery(sql).executeUpdate();
			String sqlTmp = "SELECT @@IDENTITY AS ID";
			// The identity arrives as a BigDecimal and is narrowed to an int. A null result leaves
			// newPID null.
			BigDecimal identity = (BigDecimal) session.createSQLQuery(sqlTmp).setMaxResults(1)
					.uniqueResult();
			if (identity != null) {
				newPID = identity.intValue();
			}
			session.getTransaction().commit();
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			logger.error(sql);
			// Any failure is logged together with the full SQL, rolled back and rethrown
			// unchecked. The finally block closes the session on both paths.
			session.getTransaction().rollback();
			throw new RuntimeException(e);
		} finally {
			session.close();
		}

		return newPID;
	}

	/**
	 * 将类名为baseClassName的实例从表baseClassName+fromSuffix的pid实例复制到表baseClassName+tosuffix
	 * 只包含本身的属性，不包含关联的属性值
	 * 
	 * @param baseClassName
	 *            本身的实例类名
	 * @param fromSuffix
	 *            源表后缀
	 * @param tosuffix
	 *            目标表后缀
	 * @param fromPid
	 *            源表实例id
	 * @return 新插入记录的PID
	 */
	public Integer cpDlCopy(String baseClassName, String fromSuffix, String tosuffix, Integer fromPid) {
		// Copies the single row fromPid with no joins and no recursion into children, using the
		// same cached lists as copy.
		BeanInfo info = getBeanInfo(baseClassName);

		String sql = "";
		// INSERT INTO <tablename1> (......)
		sql += String.format("INSERT INTO %s%s\n", baseClassName, tosuffix);
		sql += String.format("       (%s)\n", info.namesInsert);
		// SELECT c.*
		sql += String.format("SELECT %s", info.namesSelect);
		// FROM <tablename0Ex> c1
		int curIdx = 1;
		sql += String.format("FROM %s%s c%d\n", baseClassName, fromSuffix, curIdx);
		// WHERE c.id = xxx
		sql += String.format("WHERE c%d.PID = %d\n", curIdx, fromPid);
		// ORDER BY c1.PID
		sql += "ORDER BY c1.PID\n";

		return excuteSql(sql);
	}

	/**
	 * 将类名为baseClassName的实例从表baseClassName+fromSuffix的pid实例复制到表baseClassName+tosuffix
	 * 
	 * @param baseClassName
	 *            本身的实例类名
	 * @param fromSuffix
	 *            源表后缀
	 * @param tosuffix
	 *            目标表后缀
	 * @param fromPid
	 *            源表实例id
	 * @return 新插入记录的PID
	 */
	public Integer cpXlCopy(String baseClassName, String fromSuffix, String tosuffix, Integer fromPid) {
		// Copies one row and resolves its reference through fixed tables. These inner joins mean
		// that if the source row has no match through DaiLei and CaiPingDaiLeiID, no row is
		// inserted.
		BeanInfo info = getBeanInfo(baseClassName);

		String sql = "";
		// INSERT INTO <tablename1> (......)
		sql += String.format("INSERT INTO %s%s\n", baseClassName, tosuffix);
		sql += String.format("       (%s)\n", info.namesInsert);
		// SELECT c.*
		sql += String.format("SELECT %s", info.namesSelect);
		// FROM <tablename0Ex> c1
		int curIdx = 1;
		sql += String.format("FROM %s%s c%d\n", baseClassName, fromSuffix, curIdx);
		// INNER JOIN <tablename0Ex> p1 ON p1.PID = c1.p
		sql += "INNER JOIN CaiPingDaiLeiTemp c2 ON c1.DaiLei=c2.PID\n";
		sql += "INNER JOIN CaiPingDaiLei c2Ex ON c2.CaiPingDaiLeiID=c2Ex.CaiPingDaiLeiID\n";
		// WHERE c.id = xxx
		sql += String.format("WHERE c%d.PID = %d\n", curIdx, fromPid);
		// ORDER BY c1.PID
		sql += "ORDER BY c1.PID\n";

		return excuteSql(sql);
	}

	/**
	 * 将类名为baseClassName的实例从表baseClassName+fromSuffix的pid实例复制到表baseClassName+tosuffix
	 * 
	 * @param baseClassName
	 *            本身的实例类名
	 * @param fromSuffix
	 *            源表后缀
	 * @param tosuffix
	 *            目标表后缀
	 * @param fromPid
	 *            源表实例id
	 * @return 新插入记录的PID
	 */
	public Integer cpMxCopy(String baseClassName, String fromSuffix, String tosuffix, Integer fromPid) {
		// Same shape as cpXlCopy, but the reference resolves through XiaoLei and CaiPingXiaoLeiID.
		BeanInfo info = getBeanInfo(baseClassName);

		String sql = "";
		// INSERT INTO <tablename1> (......)
		sql += String.format("INSERT INTO %s%s\n", baseClassName, tosuffix);
		sql += String.format("       (%s)\n", info.namesInsert);
		// SELECT c.*
		sql += String.format("SELECT %s", info.namesSelect);
		// FROM <tablename0Ex> c1
		int curIdx = 1;
		sql += String.format("FROM %s%s c%d\n", baseClassName, fromSuffix, curIdx);
		// INNER JOIN <tablename0Ex> p1 ON p1.PID = c1.p
		sql += "INNER JOIN CaiPingXiaoLeiTemp c2 ON c1.XiaoLei=c2.PID\n";
		sql += "INNER JOIN CaiPingXiaoLei c2Ex ON c2.CaiPingXiaoLeiID=c2Ex.CaiPingXiaoLeiID\n";
		// WHERE c.id = xxx
		sql += String.format("WHERE c%d.PID = %d\n", curIdx, fromPid);
		// ORDER BY c1.PID
		sql += "ORDER BY c1.PID\n";

		return excuteSql(sql);
	}

	/**
	 * 将类名为baseClassName的实例从表baseClassName+fromSuffix的pid实例复制到表baseClassName+tosuffix
	 * 只包含本身的属性，不包含关联的属性值
	 * 
	 * @param baseClassName
	 *            本身的实例类名
	 * @param fromSuffix
	 *            源表后缀
	 * @param tosuffix
	 *            目标表后缀
	 * @param fromPid
	 *            源表实例id
	 * @return 新插入记录的PID
	 */
	public Integer zfLbCopy(String baseClassName, String fromSuffix, String tosuffix, Integer fromPid) {
		// Builds the same statement as cpDlCopy.
		BeanInfo info = getBeanInfo(baseClassName);

		String sql = "";
		// INSERT INTO <tablename1> (......)
		sql += String.format("INSERT INTO %s%s\n", baseClassName, tosuffix);
		sql += String.format("       (%s)\n", info.namesInsert);
		// SELECT c.*
		sql += String.format("SELECT %s", info.namesSelect);
		// FROM <tablename0Ex> c1
		int curIdx = 1;
		sql += String.format("FROM %s%s c%d\n", baseClassName, fromSuffix, curIdx);
		// WHERE c.id = xxx
		sql += String.format("WHERE c%d.PID = %d\n", curIdx, fromPid);
		// ORDER BY c1.PID
		sql += "ORDER BY c1.PID\n";

		return excuteSql(sql);
	}

	/**
	 * 将类名为baseClassName的实例从表baseClassName+fromSuffix的pid实例复制到表baseClassName+tosuffix
	 * 包含本身的属性，包含关联的属性值
	 * 
	 * @param baseClassName
	 *            本身的实例类名
	 * @param fromSuffix
	 *            源表后缀
	 * @param tosuffix
	 *            目标表后缀
	 * @param fromPid
	 *            源表实例id
	 * @return 新插入记录的PID
	 */
	public Integer cpZfCopy(String baseClassName, String fromSuffix, String tosuffix, Integer fromPid) {
		
		// Uses the Cpzf lists, whose reference columns read c2Ex.PID through c5Ex.PID, matching
		// the four join pairs below.
		BeanInfo info = getCpzfBeanInfo(baseClassName);

		String sql = "";
		// INSERT INTO <tablename1> (......)
		sql += String.format("INSERT INTO %s%s\n", baseClassName, tosuffix);
		sql += String.format("       (%s)\n", info.namesInsert);
		// SELECT c.*
		sql += String.format("SELECT %s", info.namesSelect);
		// FROM <tablename0Ex> c1
		int curIdx = 1;
		sql += String.format("FROM %s%s c%d\n", baseClassName, fromSuffix, curIdx);
		// Each pair maps a reference through the temp table's PIDTmp, then by name to the main
		// table. These are LEFT JOINs, so the row is copied even without a match, and the
		// unmatched reference column is written as null.
		sql += "LEFT JOIN ZuoFaLeiBieTemp c2 ON c1.LeiBie=c2.PIDTmp \n";
		sql += "LEFT JOIN ZuoFaLeiBie c2Ex ON c2.Name=c2Ex.Name \n";
		sql += "LEFT JOIN CaiPingDaiLeiTemp  c3 ON c1.CaiDaLei=c3.PIDTmp \n";
		sql += "LEFT JOIN CaiPingDaiLei c3Ex ON c3.CaiPingDaiLeiName=c3Ex.CaiPingDaiLeiName \n";
		sql += "LEFT JOIN CaiPingXiaoLeiTemp c4 ON c1.CaiLei=c4.PIDTmp \n";
		sql += "LEFT JOIN CaiPingXiaoLei c4Ex ON c4.CaiPingXiaoLeiName=c4Ex.CaiPingXiaoLeiName \n";
		sql += "LEFT JOIN CaiPingTemp c5 ON c1.CaiP=c5.PIDTmp \n";
		sql += "LEFT JOIN CaiPing c5Ex ON c5.CaiPingName=c5Ex.CaiPingName \n";
		// WHERE c.id = xxx
		sql += String.format("WHERE c%d.PID = %d\n", curIdx, fromPid);
		// ORDER BY c1.PID
		sql += "ORDER BY c1.PID\n";

		return excuteSql(sql);
	}

	/**
	 * 将类名为baseClassName的实例从表baseClassName+fromSuffix的pid实例复制到表baseClassName+tosuffix
	 * 只包含本身的属性，不包含关联的属性值中的多方
	 * 
	 * @param baseClassName
	 *            本身的实例类名
	 * @param fromSuffix
	 *            源表后缀
	 * @param tosuffix
	 *            目标表后缀
	 * @param fromPid
	 *            源表实例id
	 * @return 新插入记录的PID
	 */
	public Integer zfLbTempCopy(String baseClassName, String fromSuffix, String tosuffix, Integer fromPid) {
		// Uses the Temp lists, so reference columns keep their source values. No joins are added.
		BeanInfo info = getBeanTempInfo(baseClassName);

		String sql = "";
		// INSERT INTO <tablename1> (......)
		sql += String.format("INSERT INTO %s%s\n", baseClassName, tosuffix);
		sql += String.format("       (%s)\n", info.namesInsert);
		// SELECT c.*
		sql += String.format("SELECT %s", info.namesSelect);
		// FROM <tablename0Ex> c1
		int curIdx = 1;
		sql += String.format("FROM %s%s c%d\n", baseClassName, fromSuffix, curIdx);
		// WHERE c.id = xxx
		sql += String.format("WHERE c%d.PID = %d\n", curIdx, fromPid);
		// ORDER BY c1.PID
		sql += "ORDER BY c1.PID\n";

		return excuteSql(sql);
	}

	/**
	 * Cache for getBeanTempInfo, kept apart from the other two caches because each holds different
	 * select lists for the same class.
	 */
	private Map<String, BeanInfo> nameToTempBeanInfo = new HashMap<String, BeanInfo>();

	/**
	 * Builds the lists the same way as getBeanInfo, except that relation attributes go through
	 * proTempRefAttr.
	 */
	private synchronized BeanInfo getBeanTempInfo(String beanName) {
		BeanInfo info = nameToTempBeanInfo.get(beanName);
		if (info == null) {
			info = new BeanInfo();
			nameToTempBeanInfo.put(beanName, info);

			Obj obj = IWD.getInstance().getObjByName(beanName);
			Vector<Attr> attrs = obj.getAllAttrs();
			for (int i = 0; i < attrs.size(); i++) {
				Attr attr = attrs.get(i);
				switch (attr.getType()) {
				case idAttr: {
					proIdAttr(info, attr);
				}
					break;
				case logicIdAttr:
				case namingAttr:
				case commomAttr: {
					proCommonAttr(info, attr);
				}
					break;
				case relatedObj: {
					proTempRefAttr(info, attr);
				}
					break;
				}
			}
		}
		return info;
	}

	private void proTempRefAttr(BeanInfo info, Attr attr) {
		switch (attr.getRelationType()) {
		case BothWay1_N: {
			proTempRef1_NAttr(info, attr);
		}
			break;
		default: {
			proTempRefN_1Attr(info, attr);
		}
			break;
		}
	}

	private void proTempRef1_NAttr(BeanInfo info, Attr attr) {
		String childName = attr.getRelatedObjName();
		info.childNames.add(childName);
	}

	/**
	 * Selecting c1.<column> copies the reference value unchanged, so the target row points at the
	 * same key as the source row.
	 */
	private void proTempRefN_1Attr(BeanInfo info, Attr attr) {
		// 关联列按原值复制
		info.parentColName = attr.getName();

		String attrName = attr.getName();
		info.namesInsert = combinStr(info.namesInsert, attrName);

		info.namesSelect = combinStr(info.namesSelect, String.format("c1.%s", attrName));
	}

	/**
	 * 将类名为baseClassName的实例从表baseClassName+fromSuffix的pid实例复制到表baseClassName+tosuffix
	 * 只包含本身的属性，关联列按原值复制
	 * 
	 * @param baseClassName
	 *            本身的实例类名
	 * @param fromSuffix
	 *            源表后缀
	 * @param tosuffix
	 *            目标表后缀
	 * @param fromPid
	 *            源表实例id
	 * @return 新插入记录的PID
	 */
	public Integer cpZfTempCopy(String baseClassName, String fromSuffix, String tosuffix,
			Integer fromPid) {
		// Builds the same statement as zfLbTempCopy.
		BeanInfo info = getBeanTempInfo(baseClassName);

		String sql = "";
		// INSERT INTO <tablename1> (......)
		sql += String.format("INSERT INTO %s%s\n", baseClassName, tosuffix);
		sql += String.format("       (%s)\n", info.namesInsert);
		// SELECT c.*
		sql += String.format("SELECT %s", info.namesSelect);
		// FROM <tablename0Ex> c1
		int curIdx = 1;
		sql += String.format("FROM %s%s c%d\n", baseClassName, fromSuffix, curIdx);
		// WHERE c.id = xxx
		sql += String.format("WHERE c%d.PID = %d\n", curIdx, fromPid);
		// ORDER BY c1.PID
		sql += "ORDER BY c1.PID\n";

		return excuteSql(sql);
	}

	/**
	 * Cache for getCpzfBeanInfo, which serves only cpZfCopy.
	 */
	private Map<String, BeanInfo> nameToCpzfBeanInfo = new HashMap<String, BeanInfo>();

	private synchronized BeanInfo getCpzfBeanInfo(String beanName) {
		BeanInfo info = nameToCpzfBeanInfo.get(beanName);
		if (info == null) {
			info = new BeanInfo();
			nameToCpzfBeanInfo.put(beanName, info);

			Obj obj = IWD.getInstance().getObjByName(beanName);
			Vector<Attr> attrs = obj.getAllAttrs();
			for (int i = 0; i < attrs.size(); i++) {
				Attr attr = attrs.get(i);
				switch (attr.getType()) {
				case idAttr: {
					proIdAttr(info, attr);
				}
					break;
				case logicIdAttr:
				case namingAttr:
				case commomAttr: {
					proCommonAttr(info, attr);
				}
					break;
				case relatedObj: {
					proCpzfRefAttr(info, attr);
				}
					break;
				}
			}
		}
		return info;
	}

	private void proCpzfRefAttr(BeanInfo info, Attr attr) {
		switch (attr.getRelationType()) {
		case BothWay1_N: {
			proCpzfRef1_NAttr(info, attr);
		}
			break;
		default: {
			proCpzfRefN_1Attr(info, attr);
		}
			break;
		}
	}

	private void proCpzfRef1_NAttr(BeanInfo info, Attr attr) {
		String childName = attr.getRelatedObjName();
		info.childNames.add(childName);
	}

	/**
	 * Only these four column names are recognized, each mapped to the alias that cpZfCopy joins
	 * for it. Any other many-to-one column is left out of both lists, so the statement gives it no
	 * value.
	 */
	private void proCpzfRefN_1Attr(BeanInfo info, Attr attr) {
		// 需要将关联列名加入到namesInsert中，但不会将关联列名加入到select中
		info.parentColName = attr.getName();

		String attrName = attr.getName();
		if ("LeiBie".equals(attrName)) {
			info.namesInsert = combinStr(info.namesInsert, attrName);

			info.namesSelect = combinStr(info.namesSelect, "c2Ex.PID");
		} else if ("CaiDaLei".equals(attrName)) {
			info.namesInsert = combinStr(info.namesInsert, attrName);

			info.namesSelect = combinStr(info.namesSelect, "c3Ex.PID");
		} else if ("CaiLei".equals(attrName)) {
			info.namesInsert = combinStr(info.namesInsert, attrName);

			info.namesSelect = combinStr(info.namesSelect, "c4Ex.PID");
		} else if ("CaiP".equals(attrName)) {
			info.namesInsert = combinStr(info.namesInsert, attrName);

			info.namesSelect = combinStr(info.namesSelect, "c5Ex.PID");
		}
	}

	/**
	 * 将类名为baseClassName的实例从表baseClassName+fromSuffix的pid实例复制到表baseClassName+tosuffix
	 * 只包含本身的属性，不包含关联的属性值中的多方
	 * 
	 * @param baseClassName
	 *            本身的实例类名
	 * @param fromSuffix
	 *            源表后缀
	 * @param tosuffix
	 *            目标表后缀
	 * @param fromPid
	 *            源表实例id
	 * @return 新插入记录的PID
	 */
	public Integer tqcpTempCopy(String baseClassName, String fromSuffix, String tosuffix,
			Integer fromPid) {
		// Builds the same statement as zfLbTempCopy and cpZfTempCopy.
		BeanInfo info = getBeanTempInfo(baseClassName);

		String sql = "";
		// INSERT INTO <tablename1> (......)
		sql += String.format("INSERT INTO %s%s\n", baseClassName, tosuffix);
		sql += String.format("       (%s)\n", info.namesInsert);
		// SELECT c.*
		sql += String.format("SELECT %s", info.namesSelect);
		// FROM <tablename0Ex> c1
		int curIdx = 1;
		sql += String.format("FROM %s%s c%d\n", baseClassName, fromSuffix, curIdx);
		// WHERE c.id = xxx
		sql += String.format("WHERE c%d.PID = %d\n", curIdx, fromPid);
		// ORDER BY c1.PID
		sql += "ORDER BY c1.PID\n";

		return excuteSql(sql);
	}

	/**
	 * Loads log4j settings from a path relative to the working directory. It then copies
	 * XiaoFeiDan row 10 from the unsuffixed tables into the Ex tables and logs the new PID at
	 * error level. If no identity comes back, toString throws.
	 */
	public static void main(String[] args) {
		PropertyConfigurator.configure("./conf/log.properties");
		CaiPaiBeanCopyerUtil bc = CaiPaiBeanCopyerUtil.getInstance();
		logger.error(bc.copy("XiaoFeiDan", "", "Ex", 10).toString());
	}
}
