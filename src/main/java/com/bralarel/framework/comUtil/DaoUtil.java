/*
 * Maps bean objects to database tables through native SQL on Hibernate sessions, using table and
 * attribute metadata looked up by simple class name in the IWD registry. Most operations come in
 * two forms: one that takes a caller's Session, and one that wraps it in a TransactionExecuter.
 * The executer opens a session, begins a transaction, commits and closes it; on any exception it
 * logs and returns a default chosen from the result type. saveOrUpdate checks the row's PID to
 * choose between INSERT and UPDATE. loadBeans fills new beans through SpEL setters in attribute
 * order, and deleteBean follows one-to-many relations to delete child rows before their parents. A
 * monitor thread can poll the database and exit the program after repeated failures.
 */
package com.bralarel.framework.comUtil;

import com.bralarel.framework.beans.Prn_PrintJobEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Attr.AttrType;
import com.bralarel.framework.iwd.Attr.DataType;
import com.bralarel.framework.iwd.Attr.RelationType;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.sql.Blob;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.PropertyConfigurator;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.hibernate.classic.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * 封装Dao相关操作
 */
public class DaoUtil {

	/**
	 * Shared by every instance method and by the DBMonitor inner thread; TransactionExecuter keeps
	 * its own logger.
	 */
	private static Logger logger = LoggerFactory.getLogger(DaoUtil.class);


	/**
	 * 单例对象
	 */
	private static DaoUtil instance = new DaoUtil();


	/**
	 * Returns the one instance created when the class loads; the constructor is private, so
	 * callers never build another.
	 */
	public static DaoUtil getInstance() {
		return instance;
	}


	/**
	 * 私有实例化方法
	 */
	private DaoUtil() {
	}


	/**
	 * 返回SessionFactory
	 */
	public SessionFactory getSessionFactory() {
		// The same factory TransactionExecuter opens its sessions from, so both forms of each
		// operation reach the same database.
		return SpringContextAdapter.getInstance().getSessionFactory();
	}


	/**
	 * 传输Update或者insert sql语句
	 * 
	 * @param sql : 需要更新的sql语句
	 * @return 更新是否成功
	 */
	public Boolean executeUpdateSql(String sql) {

		// The type argument is Boolean, so if the statement throws, getDefaultValue makes this
		// return Boolean.FALSE instead of throwing.
		return new TransactionExecuter<Boolean>() {
			protected Boolean executeQuery(Session session) {
				return executeUpdateSql(sql, session, null);
			}
		}.executeTransaction();
	}


	/**
	 * 传输Update或者insert sql语句
	 * 
	 * @param sql : 需要更新的sql语句
	 * @param session : 执行语句的session
	 * @return 更新是否成功
	 */
	public Boolean executeUpdateSql(String sql, Session session, Map<Integer, Object> paras) {

		try {
			// createQuery binds each map entry as a positional parameter; a null map binds
			// nothing.
			SQLQuery query = createQuery(sql, session, paras);

			query.executeUpdate();

		} catch (HibernateException e) {

			// The stack trace and the SQL text are logged before rethrowing, so the enclosing
			// TransactionExecuter skips its commit and returns its default.
			logger.error(StackTraceToString.getExceptionTrace(e));

			logger.error(sql);

			throw e;
		}
		// Failure shows up only as the rethrown exception, so this form never returns false
		// itself.
		return true;
	}


	/**
	 * 执行sql语句返回结果构成的list
	 * 
	 * @param sql : 需要执行的sql语句
	 * @return sql语句执行结果组成的List
	 */
	public List executeSqlRetList(String sql) {

		// With List as the type argument, a failed query gives an empty Vector, not null.
		return new TransactionExecuter<List>() {
			protected List executeQuery(Session session) {
				return executeSqlRetList(sql, session, null);
			}
		}.executeTransaction();
	}


	/**
	 * The list comes straight from Hibernate: multi-column selects give Object[] rows,
	 * single-column selects give the bare values.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public List executeSqlRetList(String sql, Session session, Map<Integer, Object> paras) {

		List ret;
		try {
			SQLQuery query = createQuery(sql, session, paras);

			ret = query.list();

		} catch (HibernateException e) {

			logger.error(StackTraceToString.getExceptionTrace(e));

			logger.error(sql);

			throw e;
		}

		return ret;
	}


	/**
	 * 执行sql语句返回结果构成的单个Object
	 * 
	 * @param sql : 需要执行的sql语句
	 * @return sql语句执行结果组成的Object
	 */
	public Object executeSqlRetObj(String sql) {

		// Object as the type argument makes the failure default Integer 0, not null.
		return new TransactionExecuter<Object>() {
			protected Object executeQuery(Session session) {
				return executeSqlRetObj(sql, session, null);
			}
		}.executeTransaction();

	}


	/**
	 * 执行sql语句返回结果构成的单个Object
	 * 
	 * @param sql : 需要执行的sql语句
	 * @return sql语句执行结果组成的Object
	 */
	public Object executeSqlRetObj(String sql, Session session, Map<Integer, Object> paras) {

		Object ret;
		try {
			SQLQuery query = createQuery(sql.toString(), session, paras);

			// setMaxResults(1) keeps uniqueResult from throwing when several rows match; no rows
			// gives null.
			ret = query.setMaxResults(1).uniqueResult();
		} catch (HibernateException e) {

			logger.error(StackTraceToString.getExceptionTrace(e));

			logger.error(sql.toString());

			throw e;
		}

		return ret;
	}


	/**
	 * 保存或更新对象
	 * 
	 * @param bean : 待保存或更新的对象
	 */
	public Integer saveOrUpdate(Object bean) {

		// Integer is none of the types getDefaultValue knows, so a failed save returns null.
		return new TransactionExecuter<Integer>() {

			@Override
			protected Integer executeQuery(Session session) {
				return saveOrUpdate(bean, session);
			}
		}.executeTransaction();
	}


	/**
	 * 保存或更新对象
	 * 
	 * @param bean : 待保存或更新的对象
	 */
	public Integer saveOrUpdate(Object bean, Session session) {

		// 获取bean类的Obj对象，得到相应的数据表等信息
		String className = bean.getClass().getSimpleName();
		// Metadata is looked up by the bean's simple class name, so a bean class must share its
		// name with an IWD object.
		Obj obj = IWD.getInstance().getObjByName(className);
		if (obj == null) {
			logger.error(String.format("there is not any bean class named [%s]", className));
			// An unknown class is logged and nothing is written; the caller gets null instead of a
			// PID.
			return null;
		}

		// 判定bean对象在数据库中是否存在
		Boolean objExist = false;

		// bean具有PID属性
		Integer pid = (Integer) getAttrVal(obj.getIdAttr(), bean);
		// A null PID means the bean was never stored, so the existence query is skipped and an
		// INSERT follows.
		if (pid != null) { // pid为null的对象，肯定不在数据库中存在

			String sql = "";

			// select count(1)
			sql = sql + "SELECT COUNT(1)\n";
			// from table
			sql = sql + String.format("FROM %s\n", obj.getTableName());
			// where pid = ?
			sql = sql + String.format("WHERE PID = %d\n", pid);

			// The cast expects the driver to return COUNT(1) as an Integer.
			Integer num = (Integer) executeSqlRetObj(sql, session, null);

			// Any matching row, even if more than one, sends the bean to updateBean with the same
			// PID.
			if (num > 0) {
				objExist = true;
			}

		}

		// bean对象根据PID信息判定是否在数据库中存在，存在则进行更新操作，否则执行插入操作
		if (!objExist) {
			// The insert path writes the newly generated PID back into the bean.
			return saveBean(bean, obj, session);
		} else {
			// The update path keeps the bean's existing PID.
			return updateBean(bean, obj, pid, session);
		}

	}


	/**
	 * 保存bean对象
	 * 
	 * @param bean : 待保存的bean对象
	 * @return 保存之后的bean的pid信息
	 */
	private Integer saveBean(Object bean, Obj obj, Session session) {

		// Column names and "?" placeholders are built in parallel, so the nth placeholder lines up
		// with the nth entry in vals.
		String fieldNames = "";
		String valReplace = "";

		List<Object> vals = new Vector<Object>();
		for (Attr attr : obj.getAllAttrs()) {

			// 主键属性及双向一对多关联属性跳过
			if (attr.getType() == AttrType.idAttr
					|| (attr.getType() == AttrType.relatedObj && attr.getRelationType() == RelationType.BothWay1_N)) {
				// The id column is left to the database to generate, and one-to-many collections
				// have no column of their own, so neither is written.
				continue;
			}

			if (fieldNames.equals("")) {
				fieldNames = String.format("            [%s]\n", attr.getName());
				valReplace = "?";
			} else {
				fieldNames = String.format("%s            ,[%s]\n", fieldNames, attr.getName());
				valReplace = String.format("%s ,?", valReplace);
			}

			vals.add(getAttrVal(attr, bean));
		}
		// When an object shares its table with others, a Type column stores the object name;
		// loadBeansInner reads that value back to pick the concrete class.
		if (!obj.getTableName().equals(obj.getName())) {
			fieldNames = String.format("%s            ,[Type]\n", fieldNames);
			valReplace = String.format("%s ,?", valReplace);
			vals.add(obj.getName());
		}

		// Read right after the INSERT on the same session, so @@IDENTITY gives the identity value
		// that insert created.
		StringBuilder sqlGetPid = new StringBuilder("SELECT @@IDENTITY AS ID");
		StringBuilder insertSql = new StringBuilder();

		insertSql.append(String.format("INSERT INTO %s(%s)\n", obj.getTableName(), fieldNames));
		insertSql.append(String.format("VALUES (%s)", valReplace));

		Integer pid = null;
		Map<Integer, Object> paras = new HashMap<Integer, Object>();
		// Keys are 0-based to match the placeholders: three columns give "? ,? ,?" with keys 0, 1
		// and 2.
		for (int i = 0; i < vals.size(); i++) {
			paras.put(i, vals.get(i));
		}
		executeUpdateSql(insertSql.toString(), session, paras);
		// The identity comes back as a BigDecimal; it is turned into an Integer through its string
		// form, for example 42 becomes 42.
		BigDecimal identity = (BigDecimal) executeSqlRetObj(sqlGetPid.toString(), session, null);
		pid = Integer.valueOf(identity.toString());

		// Writes the new key into the bean, so a later saveOrUpdate of the same bean takes the
		// update path.
		GlobalFunctions.setBeanPID(bean, pid);

		return pid;
	}


	/**
	 * 更新bean对象
	 * 
	 * @param bean : 待更新的bean对象
	 * @return 更新之后bean的pid信息
	 */
	private Integer updateBean(Object bean, Obj obj, Integer pid, Session session) {

		// Builds "SET [A] = ?" for the first column and "    ,[B] = ?" for each later one,
		// skipping the same attributes as saveBean.
		String fieldNames = "";

		List<Object> vals = new Vector<Object>();
		for (Attr attr : obj.getAllAttrs()) {

			// 主键属性及双向一对多关联属性跳过
			if (attr.getType() == AttrType.idAttr
					|| (attr.getType() == AttrType.relatedObj && attr.getRelationType() == RelationType.BothWay1_N)) {
				continue;
			}

			if (fieldNames.equals("")) {
				fieldNames = String.format("SET [%s] = ?\n", attr.getName());
			} else {
				fieldNames = String.format("%s    ,[%s] = ?\n", fieldNames, attr.getName());
			}

			vals.add(getAttrVal(attr, bean));
		}

		StringBuilder sql = new StringBuilder();

		// UPDATE TABLE
		sql.append(String.format("UPDATE %s\n", obj.getTableName()));

		// SET FIELDNAMES
		sql.append(fieldNames);

		// WHERE
		sql.append(String.format("WHERE PID = %d\n", pid));

		// Keys 0..n-1 follow the order of the SET placeholders.
		HashMap<Integer, Object> paras = new HashMap<Integer, Object>();
		for (int i = 0; i < vals.size(); i++) {
			paras.put(i, vals.get(i));
		}
		executeUpdateSql(sql.toString(), session, paras);

		// Returns the PID it was given; the number of rows actually updated is not checked.
		return pid;
	}


	/**
	 * Related-object attributes come back null because cvtVal skips loading them when loadRelObj
	 * is false.
	 */
	public List loadBeansNotLoadRelObj(String className, String whereSql, Integer maxResults, Session session) {

		return loadBeansInner(className, whereSql, maxResults, false, session);
	}


	public List loadBeansNotLoadRelObj(String className, String whereSql, Session session) {

		return loadBeansInner(className, whereSql, null, false, session);
	}


	public Object loadBeanNotLoadRelObj(String className, String whereSql, Session session) {

		return loadBeanInner(className, whereSql, false, session);
	}


	/**
	 * 获取符合条件的bean对象
	 * 
	 * @param className : 类名
	 * @param whereSql : where条件语句
	 * @param maxResults : 需要返回的记录数
	 * @return 符合条件的记录对应的bean对象
	 */
	public List loadBeans(String className, String whereSql, Integer maxResults, Session session) {

		// loadRelObj is true, so each related object is loaded by its own query while the rows are
		// built.
		return loadBeansInner(className, whereSql, maxResults, true, session);
	}


	/**
	 * 获取符合条件的bean对象
	 * 
	 * @param className : 类名
	 * @param whereSql : where条件语句
	 * @return 符合条件的记录对应的bean对象
	 */
	public List loadBeans(String className, String whereSql) {

		// If the load fails, the result is an empty Vector instead of an exception.
		return new TransactionExecuter<List>() {
			protected List executeQuery(Session session) {
				return loadBeans(className, whereSql, session);
			}
		}.executeTransaction();
	}


	/**
	 * 获取符合条件的bean对象
	 * 
	 * @param className : 类名
	 * @param whereSql : where条件语句
	 * @return 符合条件的记录对应的bean对象
	 */
	public List loadBeans(String className, String whereSql, Session session) {

		return loadBeansInner(className, whereSql, null, true, session);

	}


	/**
	 * 加载符合条件的单个bean对象
	 * 
	 * @param className : bean对象的类名
	 * @param whereSql : where条件sql语句
	 * @return 符合条件的记录
	 */
	public Object loadBean(String className, String whereSql, Session session) {

		// Reads at most one row through loadBeanInner and returns null when nothing matches.
		return loadBeanInner(className, whereSql, true, session);
	}


	/**
	 * 重新加载bean对象
	 * 
	 * @param bean : 待重新加载的bean对象
	 * @return 重新加载之后的bean对象
	 */
	public Object reloadBean(Object bean, Session session) {

		StandardEvaluationContext evalCtx = new StandardEvaluationContext();
		evalCtx.setRootObject(bean);

		ExpressionParser parser = new SpelExpressionParser();
		// "PID" is a SpEL property reference, so it reads the bean's PID property through its
		// getter.
		Expression evalExp = parser.parseExpression("PID");

		Integer pid = (Integer) evalExp.getValue(evalCtx);

		// Builds a new bean from the current row; the bean passed in is left unchanged, and the
		// result is null if the row is gone.
		bean = DaoUtil.getInstance().loadBean(bean.getClass().getSimpleName(), String.format("WHERE PID = %d", pid),
				session);

		return bean;
	}


	/**
	 * 获取符合条件的bean对象
	 * 
	 * @param className : 类名
	 * @param whereSql : sql语句的where子句
	 * @param maxResults : 获取的最大记录数目
	 * @param loadRelObj : 是否加载关联的对象
	 * @return 符合条件的记录对应的bean对象
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private List loadBeansInner(String className, String whereSql, Integer maxResults, Boolean loadRelObj,
			Session session) {

		// 根据类名获取Obj对象
		Obj obj = IWD.getInstance().getObjByName(className);
		// 根据Obj对象获取字段
		String fields = "";
		// This column order must match the setter loop below, since row values are matched to
		// attributes by position.
		for (Attr attr : obj.getAllAttrs()) {
			if (attr.getType() == AttrType.relatedObj && attr.getRelationType() == RelationType.BothWay1_N) {
				continue;
			}

			if (fields.equals("")) {
				fields = String.format("[%s]\n", attr.getName());
			} else {
				fields = String.format("%s        ,[%s]\n", fields, attr.getName());
			}
		}
		// Type is appended last, so for abstract objects v[v.length - 1] holds the concrete class
		// name.
		if (obj.getIsAbstract()) {
			fields = String.format("%s        ,[Type]\n", fields);
		}

		// 查询语句拼接
		String sql = "";
		// TOP n limits the row count; loadBeanInner passes 1.
		if (maxResults != null) {
			// select top 5 field ... from tbl_Obj
			sql = sql + String.format("SELECT TOP %d %s", maxResults, fields);
		} else {
			// select field from tbl_Obj
			sql = sql + String.format("SELECT %s", fields);
		}

		sql = sql + String.format("FROM %s\n", obj.getTableName());
		if (whereSql != null) {
			// whereSql goes straight after the FROM line, so callers write the WHERE keyword
			// themselves, as in "WHERE PID = 5".
			sql = sql + whereSql;
		}

		// 获取符合条件的记录集
		List<Object[]> data;
		// Each row is read as an Object[] with one entry per selected column.
		data = executeSqlRetList(sql, session, null);

		// 将记录集转换为相应的bean对象的list
		List lstRet = new Vector();
		// 缓存相关联的对象，避免相同pid的对象在数据库中多次查找
		Map<String, Object> relObjs = new HashMap<String, Object>();
		for (Object[] v : data) {

			// 加载的bean对象
			Object bean = null;
			try {
				// 获取类对象
				String classRealName = String.format("com.bralarel.framework.beans.%s", className);
				if (obj.getIsAbstract()) {
					// For abstract objects the stored Type value names the class to build, so a
					// row typed "Sub" becomes com.bralarel.framework.beans.Sub.
					classRealName = String.format("com.bralarel.framework.beans.%s", v[v.length - 1]);
				}
				Class beanClass = Class.forName(classRealName);
				// 实例化bean对象
				bean = beanClass.newInstance();
			} catch (Exception e) {
				// 实例化对象失败，则结束bean对象的加载
				logger.error(StackTraceToString.getExceptionTrace(e));

				// If a class cannot be built, the beans made so far are returned and the remaining
				// rows are dropped.
				return lstRet;
			}
			// The bean is added before its fields are set; it is the same object the setters below
			// fill in.
			lstRet.add(bean);

			// 设置对象的值
			StandardEvaluationContext ctx = new StandardEvaluationContext();
			ctx.setRootObject(bean);
			ExpressionParser parser = new SpelExpressionParser();
			// Starts at -1 and rises only for attributes that were selected, so it always points
			// at that attribute's column in v.
			int attrIdx = -1;
			for (Attr attr : obj.getAllAttrs()) {

				// 双向一对多关联属性跳过
				if (attr.getType() == AttrType.relatedObj && attr.getRelationType() == RelationType.BothWay1_N) {
					continue;
				}

				attrIdx++;

				// 类型转换，得到java对象
				Object val = cvtVal(attr, v[attrIdx], loadRelObj, relObjs, session);
				// 查询集中的字段对应bean对象的set方法，并调用给字段赋值
				ctx.setVariable("arrtValue", val);
				// With TemplateParserContext, "#{setName(#arrtValue)}" calls setName on the bean
				// with the converted value when the attribute is named Name.
				Expression exp = parser.parseExpression(String.format("#{set%s(#arrtValue)}", attr.getName()),
						new TemplateParserContext());
				exp.getValue(ctx);
			}
		}
		return lstRet;
	}


	/**
	 * 获取符合条件的bean对象
	 * 
	 * @param className : 类名
	 * @param whereSql : where条件语句
	 * @param loadRelObj : 是否加载关联的对象
	 * @return 符合条件的记录对应的bean对象
	 */
	private List loadBeansInner(String className, String whereSql, Boolean loadRelObj, Session session) {
		// Same as the full form with no row limit.
		return loadBeansInner(className, whereSql, null, loadRelObj, session);
	}


	/**
	 * 加载符合条件的单个bean对象
	 * 
	 * @param className : bean对象的类名
	 * @param whereSql : where条件sql语句
	 * @return 符合条件的记录
	 */
	private Object loadBeanInner(String className, String whereSql, Boolean loadRelObj, Session session) {
		// A limit of 1 keeps this to one row; an empty result becomes null.
		List lst = loadBeansInner(className, whereSql, 1, loadRelObj, session);
		if (lst.isEmpty()) {
			return null;
		}

		return lst.get(0);
	}


	/**
	 * 删除bean对象
	 * 
	 * @param o : 待删除的对象
	 */
	public Boolean deleteBean(Object o) {

		// A failed delete gives Boolean.FALSE through getDefaultValue.
		return new TransactionExecuter<Boolean>() {
			protected Boolean executeQuery(Session session) {
				return deleteBean(o, session);
			}
		}.executeTransaction();
	}


	/**
	 * 删除bean对象
	 * 
	 * @param o : 待删除的对象
	 */
	public Boolean deleteBean(Object o, Session session) {
		// 获取bean的PID信息
		StandardEvaluationContext ctx = new StandardEvaluationContext();
		ctx.setRootObject(o);

		ExpressionParser parser = new SpelExpressionParser();
		// Calls getPID() on the bean, whatever its class.
		Expression exp = parser.parseExpression("#{getPID()}", new TemplateParserContext());
		Integer pid;
		pid = (Integer) exp.getValue(ctx);

		if (pid == null) {
			// A bean without a PID has no row, so nothing is deleted and the result is still true.
			return true;
		} else {
			return deleteBean(o.getClass().getSimpleName(), pid, session);
		}

	}


	/**
	 * 删除bean对象
	 * 
	 * @param className : 待删除对象的类名
	 * @param pid : 待删除对象的pid
	 */
	public Boolean deleteBean(String className, Integer pid, Session session) {

		List<String[]> classNames = new Vector<String[]>();
		// The chain starts with the root class; its join column is null because the root is
		// filtered by PID directly.
		classNames.add(new String[] {className, null});

		return deleteBean(classNames, pid, true, session);
	}


	/**
	 * 删除bean的孩子对象
	 * 
	 * @param className : 对象的className
	 * @param pid : 对象的pid
	 */
	public Boolean deleteBeansChild(String className, Integer pid, Session session) {
		List<String[]> classNames = new Vector<String[]>();
		classNames.add(new String[] {className, null});

		// delSel false removes the rows of all one-to-many children but keeps the object's own
		// row.
		return deleteBean(classNames, pid, false, session);
	}


	/**
	 * 删除对象
	 * 
	 * @param classNames : 通过classNames链式构建删除语句所需要的几个索引条件
	 * @param pid : 对象的pid
	 * @param delSel : 删除对象本身的标志，true表示删除对象本身，false表示只删除对象的孩子对象，不删除对象本身
	 */
	private Boolean deleteBean(List<String[]> classNames, Integer pid, Boolean delSel, Session sessioin) {

		IWD iwd = IWD.getInstance();

		// 获取当前classNames中的最后一对儿className，colName
		String[] V = classNames.get(classNames.size() - 1);
		String className = V[0];

		// iwd中根据className索引相关信息
		Obj obj = IWD.getInstance().getObjByName(className);

		// 获取对象所有相关联的集合属性
		for (Attr attr : obj.getRelatedObjAttr()) {
			// Only two-way one-to-many relations cascade; other relations are left alone.
			if (attr.getRelationType() != RelationType.BothWay1_N) {
				continue;
			}

			String relClassName = attr.getRelatedObjName();
			String relColName = attr.getRelateColName();

			List<String[]> subClassNames = new Vector<String[]>();
			// Each child gets its own copy of the chain, so sibling relations don't add to each
			// other's path.
			subClassNames.addAll(classNames);
			subClassNames.add(new String[] {relClassName, relColName});

			// Recursing first removes grandchildren before children and children before this row;
			// the children's results are ignored.
			deleteBean(subClassNames, pid, true, sessioin);
		}

		// 如果本身不删除对象，返回
		if (!delSel) {
			return true;
		}

		// For chain [[A,null],[B,AID]] and pid 5 the result is "DELETE tblB FROM tblA t_0 INNER
		// JOIN tblB t_1 ON t_0.PID = t_1.AID WHERE t_0.PID = 5".
		String sql = "\n";
		// DELETE
		sql = sql + String.format("DELETE %s \n", iwd.getObjByName(classNames.get(classNames.size() - 1)[0])
				.getTableName());
		for (int i = 0; i < classNames.size(); i++) {

			V = classNames.get(i);
			className = V[0];
			String colName = V[1];
			if (i == 0) {
				// FROM t_0
				sql = sql + String.format("FROM %s t_%d \n", iwd.getObjByName(className).getTableName(), i);
			} else {
				// INNER JOIN TBL_B t_1 ON t_0.PID = t_1.COL_B
				sql = sql
						+ String.format(
								"INNER JOIN %s t_%d ON t_%d.PID = t_%d.%s \n",
								iwd.getObjByName(className).getTableName(), i, i - 1, i, colName);
			}
		}
		// WHERE t_0.pid = ?
		sql = sql + String.format("WHERE t_0.PID = %d \n", pid);

		// The final DELETE runs on the caller's session with no parameters, since the PID is
		// already in the text.
		return executeUpdateSql(sql, sessioin, null);
	}


	/**
	 * 获取对象指定属性的值
	 * 
	 * @param attr: 待获取字段对应的属性
	 * @param bean : 对象
	 * 
	 * @return 对象指定属性的值，该值可直接插入数据库
	 */
	@SuppressWarnings("unchecked")
	private Object getAttrVal(Attr attr, Object bean) {

		// 设置方法，并传递参数
		String methodName = String.format("#{get%s()}", IWD.setFirstCharToUpper(attr.getName()));

		// 设置解析器的根对象
		StandardEvaluationContext ctx = new StandardEvaluationContext();
		// The getter name is the attribute name with its first letter made upper case, so "name"
		// calls getName().
		ctx.setRootObject(bean);

		ExpressionParser parser = new SpelExpressionParser();
		Expression exp = parser.parseExpression(methodName, new TemplateParserContext());

		Object val = exp.getValue(ctx);

		// A null TEXT value is stored as an empty string; any other null, including a missing
		// related object, stays null.
		if (val == null) {
			// 如果值为null，文本类型返回空字符串，其他类型返回null
			if (attr.getDataType() == DataType.TEXT) {
				return "";
			} else {
				return null;
			}
		}

		// 如果字段为关联字段
		if (attr.getType() == AttrType.relatedObj) {
			// 获取该字段关联到的对象
			Obj obj = IWD.getInstance().getObjByName(attr.getRelatedObjName());
			// For a relation, the related bean's id getter is read, so the column stores that
			// object's PID rather than the bean.
			return getAttrVal(obj.getIdAttr(), val);
		}

		// 根据字段类型返回与数据库字段兼容的值
		switch (attr.getDataType()) {
			case BLOB:
				// Blob contents are copied into a byte array so they can be bound as a plain
				// parameter.
				return blobToBytes((Blob) val);
			case INPUT_ENUM:
			case STRING:
			case INT:
			case DATE:
			case TIME:
			case TEXT:
			case IP:
			case PWD:
			case DOUBLE:
			case ID:
				// These types are passed to the driver as they are.
				return val;
			case BOOLEAN:
				Boolean b = (Boolean) val;
				if (b != null && b == true) {
					// Booleans are stored as byte 1 or 0; cvtVal reads 1 back as true.
					return (byte) 1;
				} else {
					return (byte) 0;
				}

			case ENUM:
				// Enums are stored as their String.valueOf text; cvtVal maps that text back with
				// the enum's valueOf.
				return String.valueOf(val);
		}

		// Data types without a case are passed through unchanged.
		return val;
	}


	/**
	 * 将blob转换为byte数组
	 * 
	 * @param blob
	 *            要被转换的blob
	 * @return byte数组
	 */
	private byte[] blobToBytes(Blob blob) {

		BufferedInputStream is = null;

		try {
			is = new BufferedInputStream(blob.getBinaryStream());
			// The buffer size comes from the blob length cast to int.
			byte[] bytes = new byte[(int) blob.length()];
			int len = bytes.length;
			int offset = 0;
			int read = 0;

			// read may return fewer bytes than asked for, so the loop goes on until the buffer is
			// full or the stream ends with -1; for 10 bytes, reads of 6 and then 4 fill it.
			while (offset < len && (read = is.read(bytes, offset, len - offset)) >= 0) {
				offset += read;
			}

			return bytes;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			// A read failure is logged, and null is then bound for the column.
			return null;
		} finally {
			// The stream is closed whether or not the copy worked; a failure to close is only
			// logged.
			try {
				if (is != null) {
					is.close();
				}
				is = null;
			} catch (IOException e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}
	}


	/**
	 * 类型转换，将sql对应类型的记录集字段值转换为java对象的类型
	 * 
	 * @param attr : 待转换字段
	 * @param val : 待转换字段的数据库类型的值
	 * @param loadRelObj : 是否加载关联对象
	 * @param relObjs : 缓存相关联对象，避免重复查询相同的值
	 * 
	 * @return 转换为java类型的对象
	 */
	@SuppressWarnings("unchecked")
	private Object cvtVal(Attr attr, Object val, Boolean loadRelObj, Map<String, Object> relObjs, Session session) {
		// A null column stays null, for relations as well as plain values.
		if (val == null) {
			return null;
		}

		// 如果字段为关联字段，则加载关联字段，否则，不加载
		if (attr.getType() == AttrType.relatedObj) {
			// A relation is left null when related objects are not being loaded.
			if (!loadRelObj) {
				return null;
			}
			// The key joins the related class and the foreign key, for example "Dept_7".
			String key = String.format("%s_%d", attr.getRelatedObjName(), val);
			if (relObjs.containsKey(key)) {
				return relObjs.get(key);
			}
			// The nested load passes on loadRelObj, so relations of related objects load too, each
			// nested call with its own cache.
			val = loadBeanInner(attr.getRelatedObjName(), String.format("WHERE PID = %d\n", val), loadRelObj, session);
			// A missing related row is also cached, as null, so containsKey stops it from being
			// queried again.
			relObjs.put(key, val);

			return val;
		}

		// 根据字段数据类型进行类型转换
		switch (attr.getDataType()) {

		// 日期、时间、字符串、文本等，直接返回
			case DATE:
			case TIME:
			case STRING:
			case INT:
			case INPUT_ENUM:
			case TEXT:
			case PWD:
			case IP:
			case DOUBLE:
			case ID:
				return val;
			case BLOB:
				// Hibernate wraps the raw bytes back into a Blob for the bean's setter.
				return Hibernate.createBlob((byte[]) val);
			case BOOLEAN:
				Byte b = (Byte) val;
				// The cast expects a Byte; only the value 1 gives true.
				return b != null && b.intValue() == 1;
			case ENUM: // 枚举量
				// A data scope such as "Enum(Color)" captures "Color", which is looked up as
				// com.bralarel.framework.beans.Color.
				Pattern pt = Pattern.compile("Enum\\((\\w+)\\)");
				Matcher m = pt.matcher(attr.getDataScope());
				if (m.find()) {
					String enumName = m.group(1);
					StandardEvaluationContext ctx = new StandardEvaluationContext();
					try {
						ctx.setRootObject(Class.forName("com.bralarel.framework.beans." + enumName));
					} catch (ClassNotFoundException e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
						return null;
					}
					ctx.setVariable("val", val);

					ExpressionParser parser = new SpelExpressionParser();

					// The root is the enum's Class, so SpEL calls its static valueOf with the
					// column text.
					Expression exp = parser.parseExpression(String.format("#{valueOf(#val)}"),
							new TemplateParserContext());
					try {
						val = exp.getValue(ctx);
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
						// Text that names no constant is logged and comes back as null.
						val = null;
					}

					return val;
				}
				// If the data scope has no Enum(...) pattern, the value is null.
				return null;
		}

		// 其他情况不支持，直接返回null
		return null;
	}


	public void startDBMonistor(Component parentComponent) {
	}

	/**
	 * 数据库监控线程类
	 */
	private class DBMonitor extends Thread {

		/**
		 * Owner of the error dialog shown when the database can't be reached.
		 */
		private Component parentComponent;


		public DBMonitor(Component parentComponent) {
			this.parentComponent = parentComponent;
		}


		/**
		 * Checks every 2 seconds; three failed checks in a row, about 6 seconds, lead to the
		 * dialog, and any success starts the count over.
		 */
		public void run() {
			while (true) {
				try {

					Thread.sleep(2000);

					// 数据库连接正常，继续监听数据库连接状态
					if (dbIsNormal()) {
						continue;
					}

					Thread.sleep(2000);

					if (dbIsNormal()) {
						continue;
					}

					Thread.sleep(2000);
					if (dbIsNormal()) {
						continue;
					}
					// 连续三次检测失败，提示用户并退出程序
					SwingUtilities.invokeAndWait(new Runnable() {

						public void run() {

							JOptionPane.showMessageDialog(parentComponent, "连接数据库失败，请您检查数据库运行状态，谢谢！");
							System.exit(0);
						}
					});

				} catch (Exception e) {
					// Errors, including an interrupted sleep, are logged and the polling goes on.
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
		}


		/**
		 * 数据库监控线程监控数据库连接是否正常
		 * 
		 * @return 数据库连接是否正常
		 */
		private Boolean dbIsNormal() {
			try {
				String sql = "SELECT GETDATE()";

				// The check runs in its own transaction; if the query fails, the executer returns
				// Integer 0, the cast to Date throws, and the catch below gives false.
				Date d = (Date) executeSqlRetObj(sql);

				return d != null;
			} catch (Exception e) {

				logger.error(StackTraceToString.getExceptionTrace(e));

				return false;
			}
		}
	}

	/**
	 * Subclasses supply executeQuery; each executeTransaction call uses a new session that is
	 * closed before it returns.
	 */
	public abstract static class TransactionExecuter<T> {

		/**
		 * 执行事务
		 * 
		 * @return 数据库操作的执行结果，执行失败时返回默认值
		 */
		public T executeTransaction() {

			// A new session is opened for each call and closed in finally, so the Session passed
			// to executeQuery must not be used after it returns.
			Session session = SpringContextAdapter.getInstance().getSessionFactory().openSession();
			T executeResult = null;
			try {
				session.beginTransaction();
				executeResult = executeQuery(session);
				// The commit runs only if executeQuery returned normally.
				session.getTransaction().commit();
			} catch (Exception e) {

				logger.error(StackTraceToString.getExceptionTrace(e));

				// No exception reaches the caller; the finally block still closes the session
				// before the default is returned.
				return getDefaultValue();
			} finally {
				session.close();
			}

			return executeResult;
		}


		private T getDefaultValue() {
			Class resultType = null;
			// For an anonymous subclass such as new TransactionExecuter<Boolean>() {...}, the
			// generic superclass carries Boolean as its type argument.
			Type genType = this.getClass().getGenericSuperclass();
			// An overridden getResultType comes first, since a type variable argument such as T
			// can't be resolved at runtime.
			if (getResultType() != null) {
				resultType = getResultType();
			} else if (!(genType instanceof ParameterizedType)) {
				resultType = Object.class;
			} else {
				Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
				// The type argument read from the subclass is printed to standard error.
				System.err.println(params[0]);
				if (!(params[0] instanceof Class)) {
					resultType = Object.class;
				} else {
					resultType = (Class) params[0];
				}

			}

			if (resultType == Object.class) {
				// Object is the type the static execute uses for updates, so a failed update
				// reports a count of 0.
				return (T) Integer.valueOf(0);
			}

			else if (resultType == Boolean.class) {
				return (T) Boolean.FALSE;
			}

			else if (resultType == List.class) {
				return (T) (new Vector());
			}

			// Any other result type, such as Integer, defaults to null.
			return null;
		}


		/**
		 * 需要执行的数据库操作
		 * 
		 * @param session
		 *            : 数据库连接session
		 */
		protected abstract T executeQuery(Session session);

		/**
		 * 结果类型，返回null时由泛型参数推断
		 */
		protected Class getResultType() {
			// Returning null makes getDefaultValue use the subclass's type argument instead.
			return null;
		}

		private static Logger logger = LoggerFactory.getLogger(TransactionExecuter.class);
	}

	/**
	 * Keys are positional indexes handed to setParameter, so they must match the order of the "?"
	 * placeholders.
	 */
	public static SQLQuery createQuery(String sql, Session session, Map<Integer, Object> paras) {

		SQLQuery query = session.createSQLQuery(sql);
		if (paras != null) {
			for (Integer index : paras.keySet()) {
				query.setParameter(index, paras.get(index));
			}
		}

		return query;
	}

	public static <T> T execute(final Class<T> resultType, final String sql, final Map<Integer, Object> paras) {

		// getResultType is overridden because the superclass argument here is the type variable T,
		// which getDefaultValue cannot read.
		return new TransactionExecuter<T>() {

			protected T executeQuery(Session session) {
				return execute(resultType, sql, paras, session);
			}

			@Override
			protected Class getResultType() {
				return resultType;
			}
		}.executeTransaction();
	}

	@SuppressWarnings("unchecked")
	public static <T> T execute(Class<T> resultType, String sql, Map<Integer, Object> paras, Session session) {

		SQLQuery query = createQuery(sql, session, paras);
		// resultType chooses the mode: Object returns the update count as an Integer, for example
		// 3 rows gives 3.
		if (resultType == Object.class) {
			return (T) Integer.valueOf(query.executeUpdate());
		}

		else if (resultType == Boolean.class) {
			// Boolean is true when at least one row changed.
			return (T) Boolean.valueOf(query.executeUpdate() > 0);
		}

		else if (resultType == List.class) {
			return (T) query.list();
		}

		// Any other type reads the first column of the first row; for example, String.class with a
		// single-name SELECT gives that name, or null if no row matches.
		return (T) query.setMaxResults(1).uniqueResult();
	}

	/*
	 * 测试代码
	 */
	public static void main(String[] args) {
		try {
			// Setup failures are ignored, so the loads below run against whatever configuration
			// exists.
			init();
		} catch (Exception e) {

		}

		// Loads the print job beans with their related objects in a transaction of its own.
		List<Prn_PrintJobEx> jobs = DaoUtil.getInstance().loadBeans("Prn_PrintJobEx", "WHERE PID IN (267698)");

		String sql = "";
		sql = sql + "WHERE PID IN (SELECT JOB.PID\n";
		sql = sql + "FROM Prn_PrintJobEx JOB\n";
		sql = sql + "LEFT JOIN XiaoFeiDanEx xfd ON xfd.XiaoFeiDanID = JOB.XfdID\n";
		sql = sql
				+ "LEFT JOIN XiaoFeiCaiPingEx xfcp ON xfcp.XiaoFeiD = xfd.PID AND JOB.XfcpName LIKE xfcp.XiaFeiCaiPingName+'%'\n";
		sql = sql + "WHERE xfcp.XiaFeiCaiPingName IS NULL\n";
		sql = sql + "--AND XfdID = 'XD-160723-0411'\n";
		sql = sql + ")\n";

		for (Prn_PrintJobEx job : jobs) {

			System.err.println("************************************");

			// The job's paras Blob is deserialized into a map, and the "{@BillItemPID}" entry is
			// printed with the job fields.
			Map<String, Object> paras = (Map<String, Object>) HibernateFactorySupport.BlobToObject(job.getParas());
			Object pids = paras.get("{@BillItemPID}");

			System.err.println(String.format("jobPID[%s], XfdID[%s] -- > XfcpName[%s], XfcpPID[%s]", job.getPID(),
					job.getXfdID(), job.getXfcpName(), pids));

		}

		// Ends the JVM even if other threads are still running.
		System.exit(0);
	}

	private static FileSystemXmlApplicationContext init() {
		// The default time zone is set first, so every date formatted afterwards uses it.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		System.err.println(SimpleDateFormat.getInstance().format(new Date()));
		// log4j reads its settings from a file relative to the working directory, so the program
		// must start from the folder that holds conf.
		PropertyConfigurator.configure("./conf/log.properties");

		logger.error("Initialize log system success");
		// 初始化hibernate上下文环境
		HibernateFactorySupport.init();
		// The Spring context is built after Hibernate is set up, and its reference is returned to
		// the caller.
		@SuppressWarnings("resource")
		FileSystemXmlApplicationContext ctx = new FileSystemXmlApplicationContext("conf/frameworkContext.xml");

		return ctx;
	}
}
