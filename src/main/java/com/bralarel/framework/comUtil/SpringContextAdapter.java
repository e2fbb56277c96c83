/*
 * Serves as a singleton bridge to the Spring application context and as a small native-SQL object
 * mapper built on Hibernate sessions. Every SQL helper opens its own session and transaction,
 * commits, and on any exception logs the trace and the SQL, rolls back and returns a fallback
 * (false, 0, an empty Vector or null) instead of throwing. The mapper reads table, column and
 * relation layout from IWD metadata (Obj and Attr), builds INSERT, UPDATE, SELECT and DELETE text
 * with bracketed column names, and moves values between rows and beans by calling getters and
 * setters through SpEL. setApplicationContext must have run on the instance in use before any bean
 * lookup or database call.
 */
package com.bralarel.framework.comUtil;

import com.bralarel.framework.actions.ActionManager;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Blob;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.hibernate.classic.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public class SpringContextAdapter implements ApplicationContextAware{
	/**
	 * Returns the eagerly created static instance, so the result is never null; it shares ctx only
	 * with whatever Spring has set on this same object.
	 */
	public static SpringContextAdapter getInstance(){
		return instance;
	}
	private SpringContextAdapter(){}
	
	/**
	 * Null until setApplicationContext runs; every lookup below dereferences it without a check.
	 */
	private ApplicationContext ctx;
	@Override
	public void setApplicationContext(ApplicationContext ctx)
			throws BeansException {
		this.ctx = ctx;
	}
	
	/**
	 * Each lookup below fetches a bean by a fixed name and casts it, so a bean of another type
	 * raises ClassCastException.
	 */
	public Object getBean(String beanName){
		return ctx.getBean(beanName);
	}
	public SessionFactory getSessionFactory(){
		return (SessionFactory)ctx.getBean("HibernateSessionFactory");
	}
	public SpringMessageSourceSupport getMessageSource(){
		return (SpringMessageSourceSupport)ctx.getBean("messageSource");
	}
	
	public SpringMessageSourceSupport getFrameWorkMessageSource(){
		return (SpringMessageSourceSupport)ctx.getBean("framework_messageSource");
	}
	
	public ActionManager getActionManager(){
		return (ActionManager)ctx.getBean("ActionManager");
	}
	
	public Date getYingYeRiQi(){
		return getActionManager().getKaiTaiAction().getYingYeRiQi();
	}
	
	/**
	 * With only a SQL string this overload is picked over the varargs one; it owns the session and
	 * closes it even if the helper throws.
	 */
	public Boolean executeUpdateSql(String sql){
		Session session = getSessionFactory().openSession();
		try {
			return executeUpdateSql(sql, session);		
		} finally {
			session.close();
		}
	}
	
	public List executeSqlRetList(String sql){
		Session session = getSessionFactory().openSession();
		try {
			return executeSqlRetList(sql, session);		
		} finally {
			session.close();
		}
	}	
	
	public Object executeSqlRetObj(String sql){
		Session session = getSessionFactory().openSession();
		try {
			return executeSqlRetObj(sql, session);		
		} finally {
			session.close();
		}
	}		
	
	/**
	 * Parameters bind positionally to the ? marks in order; returns false when anything fails.
	 */
	public Boolean executeUpdateSql(String sql, Object... params){
		return runSql(sql, params, false, q -> { q.executeUpdate(); return true; });
	}
	
	/**
	 * Returns the affected row count, or 0 when the statement fails.
	 */
	public int executeUpdateSqlEffect(String sql, Object... params){
		return runSql(sql, params, 0, q -> q.executeUpdate());
	}
	
	/**
	 * The explicit type argument fixes T as List for both the Vector fallback and the q.list()
	 * result.
	 */
	public List executeSqlRetList(String sql, Object... params){
		return this.<List>runSql(sql, params, new Vector<Object>(), q -> q.list());
	}
	
	/**
	 * setMaxResults(1) makes uniqueResult return the first row rather than fail on several; null
	 * means either no row or a failure, and callers cannot tell which.
	 */
	public Object executeSqlRetObj(String sql, Object... params){
		return runSql(sql, params, null, q -> q.setMaxResults(1).uniqueResult());
	}
	
	/** Runs sql with its parameters in a transaction of its own; on a fault it logs, rolls back and gives onError. */
	private <T> T runSql(String sql, Object[] params, T onError, java.util.function.Function<SQLQuery, T> work){
		Session session = getSessionFactory().openSession();
		try {
			session.beginTransaction();
			// Parameters are bound before work runs so the query executes with all values set.
			T ret = work.apply(bind(session.createSQLQuery(sql), params));
			session.getTransaction().commit();
			return ret;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			logger.error(sql);
			session.getTransaction().rollback();
			return onError;
		} finally {
			session.close();
		}
	}
	
	/**
	 * Indexes start at 0; for params {5, "x"} the first marker gets 5 and the second "x"; an empty
	 * array binds nothing.
	 */
	private static SQLQuery bind(SQLQuery query, Object[] params){
		for (int i = 0; i < params.length; i++)
			query.setParameter(i, params[i]);
		return query;
	}
	
	/**
	 * Divides by zero on purpose so the logged trace shows the caller's current stack.
	 */
	public void printStact(){
		try {
			int i = 1/0;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}
	
	/**
	 * Pauses for time milliseconds and swallows any exception, interruption included, so callers
	 * need no try block.
	 */
	public static void sleepEx(long time){
		try {Thread.sleep(time);} catch (Exception e) {}
	}
	
	/**
	 * The caller owns and closes the session; an exception from beginTransaction is not caught
	 * here and reaches the caller.
	 */
	private Boolean executeUpdateSql(String sql, Session session){
		session.beginTransaction();
		try {
			session.createSQLQuery(sql).executeUpdate();		
			session.getTransaction().commit();
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			logger.error(sql);
			session.getTransaction().rollback();
			return false;
		}
		return true;
	}
	
	/**
	 * count stays 0 when executeUpdate throws, so failure reads as zero rows.
	 */
	public int executeUpdateSqlEffect(String sql){
		Session session = getSessionFactory().openSession();
		try {
			int count = 0;
			session.beginTransaction();			
			try {
				count = session.createSQLQuery(sql).executeUpdate();		
				session.getTransaction().commit();
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				logger.error(sql);
				session.getTransaction().rollback();
				return count;
			}
			return count;
		} finally {
			session.close();
		}	
	}
	
	private List executeSqlRetList(String sql, Session session){
		session.beginTransaction();
		try {
			List ret = session.createSQLQuery(sql).list();
			session.getTransaction().commit();
			return ret;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			logger.error(sql);
			session.getTransaction().rollback();
			return new Vector<Object>();
		}
	}
	private Object executeSqlRetObj(String sql, Session session){
		session.beginTransaction();
		try {
			Object ret = session.createSQLQuery(sql).setMaxResults(1).uniqueResult();
			session.getTransaction().commit();
			return ret;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			logger.error(sql);
			session.getTransaction().rollback();
			return null;
		}
	}	
	/**
	 * Inserts when the bean has no PID or no row with that PID exists, otherwise updates; e.g. PID
	 * 42 with COUNT 1 updates row 42, while COUNT 0 inserts and the bean receives a new identity,
	 * not 42. Returns the PID, or null when the class is unknown or a query fails.
	 */
	public Integer saveOrUpdate(Object bean){
		String className = bean.getClass().getSimpleName();
		Obj obj = IWD.getInstance().getObjByName(className);
		if(obj == null){
			logger.error(String.format("there is not any bean class named [%s]", className));
			return null;
		}
		Boolean objExist = false;
		Integer pid = (Integer)getAttrVal(obj.getIdAttr(), bean);
		if(pid != null){
			String sql = "";
			sql += "SELECT COUNT(1)\n";
			sql += String.format("FROM %s\n", obj.getTableName());
			sql += String.format("WHERE PID = %d\n", pid);	
			Integer num = (Integer)executeSqlRetObj(sql);
			// A null count means the existence query itself failed, so nothing is written.
			if(num == null)
				return null;
			if(num > 0)
				objExist = true;
		}
		
		if(!objExist)
			return saveBean(bean, obj);
		else
			return updateBean(bean, obj, pid);		
	} 

	/**
	 * Values are collected in the same order as the ? marks; for attributes PID (id), Name and Age
	 * the SQL lists [Name], [Age] with "? ,?". Id and one-to-many attributes are skipped because
	 * the database assigns the id and the many side lives in another table.
	 */
	private Integer saveBean(Object bean, Obj obj){
		String fieldNames = "";
		String valReplace = "";
		List<Object> vals = new Vector<Object>();
		for (Attr attr: obj.getAllAttrs()) {
			if(attr.getType() == Attr.AttrType.idAttr)
				continue;
			if(attr.getType() == Attr.AttrType.relatedObj 
					&& attr.getRelationType() == Attr.RelationType.BothWay1_N)
				continue;
			
			if(fieldNames.equals("")){
				fieldNames    = String.format("            [%s]\n", attr.getName());
				valReplace  = "?";
			}
			else{
				fieldNames = String.format("%s            ,[%s]\n", fieldNames, attr.getName());
				valReplace = String.format("%s ,?", valReplace);
			}
			vals.add(getAttrVal(attr, bean));
		}  
		// A table name differing from the object name marks a shared table, so the object name is
		// stored in [Type]; loadBeansInner reads that last column to pick the concrete class.
		if(!obj.getTableName().equals(obj.getName())){
			fieldNames = String.format("%s            ,[Type]\n", fieldNames);
			valReplace = String.format("%s ,?", valReplace);
			vals.add(obj.getName());
		}
		// identity value generated by the insert in this session
		String sqlGetPid = "SELECT @@IDENTITY AS ID";
		String insertSql = "";
		insertSql += String.format("INSERT INTO %s(%s)\n", obj.getTableName(), fieldNames);
		insertSql += String.format("VALUES (%s)", valReplace);
		Integer pid = null;
		Session session = getSessionFactory().openSession();
		try {
			session.beginTransaction();
			SQLQuery query = session.createSQLQuery(insertSql);
			for (int i = 0; i < vals.size(); i++)
				query.setParameter(i, vals.get(i));
			query.executeUpdate();
			// Read in the same session and transaction right after the insert, before commit and
			// close; the value arrives as BigDecimal and is narrowed through its string form.
			BigDecimal identity = (BigDecimal)session.createSQLQuery(sqlGetPid).uniqueResult();
			pid = Integer.valueOf(identity.toString());
			session.getTransaction().commit();
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			session.getTransaction().rollback();
			return null;
		} finally {
			session.close();
		}		
		// Only reached after a successful commit; setPID is invoked through SpEL so the caller's
		// bean carries its new key.
		StandardEvaluationContext ctx = new StandardEvaluationContext();
		ctx.setRootObject(bean);
		ExpressionParser parser = new SpelExpressionParser();
		ctx.setVariable("arrtValue", pid);	
		Expression exp = parser.parseExpression("#{setPID(#arrtValue)}", new TemplateParserContext());
		exp.getValue(ctx);
		
		return pid;		
	}
	
	/**
	 * Builds "SET [A] = ? ,[B] = ?" from the same attribute filter as saveBean, with pid formatted
	 * into the WHERE clause; returns pid, or null on failure.
	 */
	private Integer updateBean(Object bean, Obj obj, Integer pid){
		String fieldNames = "";
		List<Object> vals = new Vector<Object>();
		for (Attr attr: obj.getAllAttrs()) {
			if(attr.getType() == Attr.AttrType.idAttr)
				continue;
			if(attr.getType() == Attr.AttrType.relatedObj 
					&& attr.getRelationType() == Attr.RelationType.BothWay1_N)
				continue;
			
			if(fieldNames.equals(""))
				fieldNames    = String.format("SET [%s] = ?\n", attr.getName());
			else
				fieldNames = String.format("%s    ,[%s] = ?\n", fieldNames, attr.getName());			
			vals.add(getAttrVal(attr, bean));
		} 
		String sql = "";
		sql += String.format("UPDATE %s\n", obj.getTableName());
		sql += fieldNames;
		sql += String.format("WHERE PID = %d\n", pid);
		
		Session session = getSessionFactory().openSession();
		try {
			session.beginTransaction();
			SQLQuery query = session.createSQLQuery(sql);
			for (int i = 0; i < vals.size(); i++)
				query.setParameter(i, vals.get(i));
			query.executeUpdate();
			session.getTransaction().commit();
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			session.getTransaction().rollback();
			return null;
		} finally {
			session.close();
		}	
		
		return pid;
	}	
	
	/**
	 * The NotLoadRelObj variants leave related-object attributes null instead of loading them.
	 */
	public List loadBeansNotLoadRelObj(String className, String whereSql, Integer maxResults){
		return loadBeansInner(className, whereSql, maxResults, false);
	}
	
	public List loadBeansNotLoadRelObj(String className, String whereSql){
		return loadBeansInner(className, whereSql, null, false);
	}
	
	public Object loadBeanNotLoadRelObj(String className, String whereSql){
		return loadBeanInner(className, whereSql, false);
	}
	
	public List loadBeans(String className, String whereSql, Integer maxResults){
		return loadBeansInner(className, whereSql, maxResults, true);
	}
	public List loadBeans(String className, String whereSql){
		return loadBeansInner(className, whereSql, null, true);
	}
	
	/**
	 * includeAttrName limits both the selected columns and the setters called; null or empty means
	 * all attributes.
	 */
	public List loadBeans(String className, String whereSql, List<String> includeAttrName){
		return loadBeansInner(className, whereSql, null, true, includeAttrName);
	}	
	
	public Object loadBean(String className, String whereSql){
		return loadBeanInner(className, whereSql, true);
	}

	public Object loadBean(String className, String whereSql, List<String> includeAttrName){
		return loadBeanInner(className, whereSql, true, includeAttrName);
	}	
	
	// values after the where clause; one Integer or List value goes as new Object[] {v} (the overloads above take it otherwise)
	public List loadBeans(String className, String whereSql, Object... params){
		return loadBeansInner(className, whereSql, null, true, null, params);
	}
	
	/**
	 * The null here is the includeAttrName argument, so every column is read.
	 */
	public Object loadBean(String className, String whereSql, Object... params){
		return loadBean(className, whereSql, null, params);
	}
	
	/**
	 * Asks for at most one row through TOP 1 and returns null when none match.
	 */
	public Object loadBean(String className, String whereSql, List<String> includeAttrName, Object... params){
		List lst = loadBeansInner(className, whereSql, 1, true, includeAttrName, params);
		return lst.isEmpty() ? null : lst.get(0);
	}
	
    /**
     * Reads the bean's PID through SpEL and returns a freshly loaded instance with related
     * objects; the passed bean itself is left unchanged.
     */
    public Object reloadBean( Object bean )
    {
        StandardEvaluationContext evalCtx = new StandardEvaluationContext();
        evalCtx.setRootObject( bean );

        ExpressionParser parser = new SpelExpressionParser();
        Expression evalExp = parser.parseExpression( "PID" );

        Integer pid = (Integer)evalExp.getValue( evalCtx );

        bean = SpringContextAdapter.getInstance().loadBean( bean.getClass().getSimpleName(),
                        String.format( "WHERE PID = %d", pid ) );

        return bean;
    }	
	
	private List loadBeansInner(String className, String whereSql, Integer maxResults, Boolean loadRelObj){
		return loadBeansInner( className, whereSql, maxResults, loadRelObj, null );
	}
	
	/**
	 * Both attribute loops apply the same skips in the same order, so attrIdx lines up with column
	 * positions. E.g. attributes PID, Name, Owner (related) and Items (one-to-many) select
	 * [PID],[Name],[Owner]; row {7,"A",3} calls setPID(7), setName("A") and setOwner with the
	 * object whose PID is 3.
	 */
	private List loadBeansInner(String className, String whereSql, Integer maxResults, Boolean loadRelObj, List<String> includeAttrName, Object... params){
		Obj obj = IWD.getInstance().getObjByName(className);
		String fields = "";
		for (Attr attr: obj.getAllAttrs()) {
			if(attr.getType() == Attr.AttrType.relatedObj 
					&& attr.getRelationType() == Attr.RelationType.BothWay1_N)
				continue;

			if( includeAttrName != null && !includeAttrName.isEmpty() 
					&& !includeAttrName.contains( attr.getName() ) )
				continue;

			if(fields.equals(""))
				fields    = String.format("[%s]\n" , attr.getName());
			else
				fields = String.format("%s        ,[%s]\n", fields, attr.getName());			
		}
		// The [Type] column goes last so the row's final value names the concrete class of an
		// abstract object.
		if(obj.getIsAbstract())
			fields = String.format("%s        ,[Type]\n", fields);		
		String sql = "";
		if(maxResults != null)
			sql += String.format("SELECT TOP %d %s", maxResults, fields);
		else
			sql += String.format("SELECT %s", fields);		
		sql += String.format("FROM %s\n", obj.getTableName());		
		// whereSql is appended verbatim, so it must carry its own WHERE keyword and any params
		// must match its ? marks.
		if(whereSql != null)
			sql += whereSql;
		List<Object> data= executeSqlRetList(sql, params);
		
		List lstRet = new Vector();
		// Caches related objects by name and id for this call, so rows pointing to the same
		// related row share one instance.
		Map<String, Object> relObjs = new HashMap<String, Object>();
		for (Object row: data) {
			// A single-column select yields plain values rather than arrays, so each is wrapped to
			// index uniformly.
			Object[] v = row instanceof Object[] ? (Object[])row : new Object[] {row};
			Object bean = null;
			try {
				// Bean classes must live in com.bralarel.framework.beans under the metadata name
				// or, for abstract objects, the stored Type value.
				String classRealName = String.format("com.bralarel.framework.beans.%s", className);
				if(obj.getIsAbstract())
					classRealName = String.format("com.bralarel.framework.beans.%s", v[v.length-1]);
				Class beanClass  = Class.forName(classRealName);
				bean =  beanClass.newInstance();
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				// A class that cannot be created stops the load and returns only the beans built
				// so far.
				return lstRet;
			}
			lstRet.add(bean);
			StandardEvaluationContext ctx = new StandardEvaluationContext();
			ctx.setRootObject(bean);
			ExpressionParser parser = new SpelExpressionParser();			
			int attrIdx = -1;
			for (Attr attr: obj.getAllAttrs()) {
				if(attr.getType() == Attr.AttrType.relatedObj 
						&& attr.getRelationType() == Attr.RelationType.BothWay1_N)
					continue;
				
				if( includeAttrName != null && !includeAttrName.isEmpty() 
						&& !includeAttrName.contains( attr.getName() ) )
					continue;

				attrIdx++;
				Object val = cvtVal(attr, v[attrIdx], loadRelObj, relObjs);				
				ctx.setVariable("arrtValue", val);	
				// The setter name is "set" plus the attribute name unchanged, unlike getAttrVal,
				// which capitalizes the first letter.
				Expression exp = parser.parseExpression(String.format("#{set%s(#arrtValue)}", attr.getName()), new TemplateParserContext());
				exp.getValue(ctx);
			}			
		}
		return lstRet;	
	}

	private List loadBeansInner(String className, String whereSql,  Boolean loadRelObj){
		return loadBeansInner(className, whereSql, null, loadRelObj);
	}	
	
	private Object loadBeanInner(String className, String whereSql, Boolean loadRelObj, List<String> includeAttrName){
		List lst = loadBeansInner(className, whereSql, 1, loadRelObj, includeAttrName);
		if(lst.isEmpty())
			return null;
		else
			return lst.get(0);
	}
	
	private Object loadBeanInner(String className, String whereSql, Boolean loadRelObj){
		List lst = loadBeansInner(className, whereSql, 1, loadRelObj);
		if(lst.isEmpty())
			return null;
		else
			return lst.get(0);
	}	
	
	/**
	 * A bean without a PID was never stored, so there is nothing to delete and the result is true.
	 */
	public Boolean deleteBean(Object o){		
		StandardEvaluationContext ctx = new StandardEvaluationContext();
		ctx.setRootObject(o);
		ExpressionParser parser = new SpelExpressionParser();
		Expression exp = parser.parseExpression("#{getPID()}", new TemplateParserContext());
		Integer pid = (Integer)exp.getValue(ctx);		
		if(pid == null)
			return true;			
		return deleteBean(o.getClass().getSimpleName(), pid);	
	}	
	
	public Boolean deleteBean(String className, Integer pid){
		List<String[]> classNames = new Vector<String[]>();
		classNames.add(new String[] {className, null});
		return deleteBean(classNames, pid, true);
	}

	/**
	 * Deletes only the rows that depend on the given row through one-to-many relations and keeps
	 * the row itself.
	 */
	public Boolean deleteBeansChild(String className, Integer pid){
		List<String[]> classNames = new Vector<String[]>();
		classNames.add(new String[] {className, null});
		return deleteBean(classNames, pid, false);
	}	
	
	/**
	 * classNames is a path of {class, column linking to the previous step}; each one-to-many
	 * relation extends the path and recurses first, so the deepest dependents go before their
	 * parents. Only this level's own DELETE decides the result.
	 */
	private Boolean deleteBean(List<String[]> classNames, Integer pid, Boolean delSel){
		IWD iwd = IWD.getInstance();		
		String[] v = classNames.get(classNames.size() -1);
		String className = v[0]; 
		
		Obj obj = IWD.getInstance().getObjByName(className);
		for(Attr attr : obj.getRelatedObjAttr()){
			if(attr.getRelationType()!= Attr.RelationType.BothWay1_N)
				continue;
			
			String relClassName = attr.getRelatedObjName();
			String relColName = attr.getRelateColName();
			List<String[]> subClassNames = new Vector<String[]>();
			subClassNames.addAll(classNames);
			subClassNames.add(new String[] {relClassName, relColName});
			deleteBean(subClassNames, pid, true);
		}
		
		if(!delSel)
			return true;
		
		String sql = "\n";
		// Deletes from the last table in the path joined back to the root; for path
		// [{Order,null},{Line,OrderID}] and pid 5 the joins give "INNER JOIN LineTable t_1 ON
		// t_0.PID = t_1.OrderID" and "WHERE t_0.PID = 5".
		sql += String.format("DELETE %s \n", iwd.getObjByName(classNames.get(classNames.size()-1)[0]).getTableName());		
		for (int i = 0; i < classNames.size(); i++) {
			v = classNames.get(i);
			className = v[0]; 
			String colName = v[1];
			if(i == 0)
				sql += String.format("FROM %s t_%d \n", iwd.getObjByName(className).getTableName(), i);
			else
				sql += String.format("INNER JOIN %s t_%d ON t_%d.PID = t_%d.%s \n", 
						iwd.getObjByName(className).getTableName(),
						i,
						i-1,
						i,						
						colName);
		}
		sql += String.format("WHERE t_0.PID = %d \n", pid);
		// Retries up to ten times, 100 ms apart, and reports false only when every attempt fails.
		for (int i = 0; i < 10; i++) {
			if(this.executeUpdateSql(sql))
				return true;
			sleepEx(100);
		}
		return false;
	}

	
	public QJCSManager getQjcsManager () {
		return (QJCSManager) ctx.getBean("QJCSManager");
	}
	
	/**
	 * Converts a bean property into a column value and is the inverse of cvtVal: a null TEXT
	 * becomes "", a related object becomes its own id through a recursive call on that object's id
	 * attribute, a BLOB becomes bytes, a Boolean becomes byte 1 or 0, and an enum becomes its
	 * string form.
	 */
	private Object getAttrVal(Attr attr,  Object bean){
		String methodName = String.format("#{get%s()}", IWD.setFirstCharToUpper(attr.getName()));
		StandardEvaluationContext ctx = new StandardEvaluationContext();
		ctx.setRootObject(bean);
		ExpressionParser parser = new SpelExpressionParser();
		Expression exp = parser.parseExpression(methodName, new TemplateParserContext());
		Object val =  exp.getValue(ctx);
		
		if(val == null){
			if(attr.getDataType() == Attr.DataType.TEXT)
				return "";
			else
				return null;
		}		
		if(attr.getType() == Attr.AttrType.relatedObj){
			Obj obj = IWD.getInstance().getObjByName(attr.getRelatedObjName());
			return getAttrVal(obj.getIdAttr(), val);
		}
		
		switch (attr.getDataType()) {
		case BLOB:
			return blobToBytes((Blob)val);
		case BOOLEAN:
			Boolean b = (Boolean)val;
			if(b != null && b)
				return (byte)1;
			else
				return (byte)0;
		case DATE:
			break;
		case DOUBLE:
			break;
		case ENUM:
			return String.valueOf(val);
		case ID:
			break;
		case INPUT_ENUM:
			break;
		case INT:
			break;
		case IP:
			break;
		case PWD:
			break;
		case STRING:
			break;
		case TEXT:
			break;
		case TIME:
			break;
		default:
			break;
		}
		return val;
	}
	
	/**
	 * Sizes the array from the blob length cast to int and reads until the array is full or the
	 * stream ends.
	 */
	private byte[] blobToBytes(Blob blob) { 
	       BufferedInputStream is = null; 
	       try { 
	           is = new BufferedInputStream(blob.getBinaryStream()); 
	           byte[] bytes = new byte[(int)blob.length()]; 
	           int len = bytes.length; 
	           int offset = 0; 
	           int read = 0; 
	           
	           while (offset < len && (read=is.read(bytes, offset, len-offset)) >= 0) { 
	               offset += read; 
	           } 
	           return bytes; 
	       } catch (Exception e) { 
	           logger.error(StackTraceToString.getExceptionTrace(e));
	           return null; 
	       } finally { 
	           try { 
	               if (is != null) 
	                   is.close(); 
	               is = null; 
	           } catch (IOException e) { 
	        	   // A return in finally replaces the result, so a failed close yields null even
	        	   // after a full read.
	        	   logger.error(StackTraceToString.getExceptionTrace(e));
	        	   return null;
	           } 
	       } 
	   } 	
	
	/**
	 * Turns a raw column value into a property value and is the inverse of getAttrVal; data types
	 * not listed in the switch yield null.
	 */
	private Object cvtVal(Attr attr,  Object val
			            , Boolean loadRelObj //=true, 加载相关对象，=false,不加载相关对象 
			            , Map<String, Object>  relObjs){
		if(val == null)
			return null;
		
		if(attr.getType() == Attr.AttrType.relatedObj){
			if(!loadRelObj)
				return null;
			// The key joins the related object name and id, e.g. "Customer_3", so a repeated
			// reference reuses the loaded object.
			String key = String.format("%s_%d", attr.getRelatedObjName(), val);
			if(relObjs.containsKey(key))
				return relObjs.get(key);
			else{
				// Loads the related row with the same flag, so its own relations load recursively,
				// each nested load with its own cache.
				val = loadBeanInner(attr.getRelatedObjName(), String.format("WHERE PID = %d\n", val), loadRelObj);
				relObjs.put(key, val);
				return val;
			}
		}
		
		switch (attr.getDataType()) {
		case BLOB:
			return Hibernate.createBlob((byte[])val);
		case BOOLEAN:
			Byte b = (Byte)val;
			return (b!=null && b==1);
		case DATE:
			break;
		case DOUBLE:
			break;
		case ENUM:
			// dataScope must contain Enum(Name); e.g. "Enum(Color)" with value "RED" calls the
			// static valueOf of com.bralarel.framework.beans.Color through SpEL with the class as
			// root.
			Pattern pt = Pattern.compile("Enum\\((\\w+)\\)");
			Matcher m = pt.matcher(attr.getDataScope());
			if(m.find()){
				String enumName = m.group(1);
				StandardEvaluationContext ctx = new StandardEvaluationContext();
				try {
					ctx.setRootObject(Class.forName("com.bralarel.framework.beans."+enumName));
				} catch (ClassNotFoundException e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					return null;
				}
				ctx.setVariable("val", val);
				ExpressionParser parser = new SpelExpressionParser();				
				Expression exp = parser.parseExpression(String.format("#{valueOf(#val)}"), new TemplateParserContext());
				try {
					val = exp.getValue(ctx);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					val = null;
				}
				
				return val;
			}
			else
				return null;
		case ID:
			break;
		case INPUT_ENUM:
			break;
		case INT:
			break;
		case IP:
			break;
		case PWD:
			break;
		case STRING:
			break;
		case TEXT:
			break;
		case TIME:
			break;
		default:
			return null;
		}
		return val;
	}	
	
	
  	/**
  	 * Checks the database every two seconds; only three failed checks in a row, about six seconds,
  	 * show a dialog and end the process.
  	 */
  	private class DBMonitor extends Thread{ 
		private Component parentComponent;
		public DBMonitor(Component parentComponent){
			this.parentComponent = parentComponent;
		}
		

		public void run() {
			while(true){
				try {
					Thread.sleep(2000);
					if(dbIsNormal())
						continue;
					
					Thread.sleep(2000);
					if(dbIsNormal())
						continue;
					
					Thread.sleep(2000);
					if(dbIsNormal())
						continue;
					
					// invokeAndWait runs the dialog and System.exit on the Swing thread and blocks
					// this monitor until then.
					SwingUtilities.invokeAndWait(new Runnable(){
						@Override
						public void run() {
							JOptionPane.showMessageDialog(DBMonitor.this.parentComponent,  "连接数据库失败，请您检查数据库运行状态，谢谢！");
							System.exit(0);
						}
					});
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
		}
		
		/**
		 * executeSqlRetObj already turns failures into null, so a null date counts as an
		 * unreachable database.
		 */
		private Boolean dbIsNormal(){	
			try {
				String sql = "SELECT GETDATE()";
				Date d = (Date)executeSqlRetObj(sql);
		  		return d != null;
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				return false;
			}
		}
	}
  	
	public void startDBMonistor(Component parentComponent){
	}
		

	/**
	 * These formatters are shared by the instance and SimpleDateFormat is not thread-safe, so
	 * concurrent use needs external care.
	 */
	protected SimpleDateFormat sdfDate= new SimpleDateFormat("yyyy-MM-dd");
	protected SimpleDateFormat sdfTime= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
	protected Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Created once when the class initializes; getInstance always returns this object.
	 */
	private static SpringContextAdapter instance = new SpringContextAdapter();
	
	
	/**
	 * Replaces each character above code 128 with the lowercase first letter of its first pinyin
	 * reading, e.g. "张a" gives "za"; other characters are kept and characters with no reading are
	 * dropped.
	 */
	public static String converterToFirstSpell(String chines){
		String pinyinName = ""; 
		char[] nameChar = chines.toCharArray();
		HanyuPinyinOutputFormat  defaultFormat = new  HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);   
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);   
		for (int  i = 0; i < nameChar.length; i++) {   
			if  (nameChar[i]  >  128) {   
		          
				try   {   
					// A character without a pinyin reading makes this lookup throw, and the empty
					// catch drops that character.
					char firstLetter = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat)[0].charAt(0);	
					pinyinName += firstLetter;
				}   
				catch  (Exception e) {   
				}   
			}   
			else  {   
				pinyinName +=  nameChar[i];	            
			}   
		}  
		return pinyinName;
	}

}
