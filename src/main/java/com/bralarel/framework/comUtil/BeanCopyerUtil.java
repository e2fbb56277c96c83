/*
 * Copies a bean and its whole 1-N subtree from the tables named with one suffix to those named
 * with another, taking column lists from IWD metadata. copy starts copyInner at the root with no
 * parents. copyInner issues one INSERT ... SELECT per bean type, which copies every row of that
 * type under the root at once, then recurses into each child type with the chain of ancestor
 * names. Children reach their new parent through PIDTmp: the copied parent row keeps the source
 * PID there, and the child's parent column is filled from the matching target row. Column lists
 * are built once per base name and cached in the singleton.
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

public class BeanCopyerUtil 
{
	
	/**
	 * Column data for one bean type. namesInsert and namesSelect are parallel newline-separated
	 * lists, refColToObj maps each N-1 column to the bean it points at, and childNames lists the
	 * 1-N child types to copy next.
	 */
	private static class BeanInfo
	{
		String namesInsert = "";
		String namesSelect = "";
		String parentColName;
		Map<String,String> refColToObj = new HashMap<String,String>();
		List<String> childNames = new Vector<String>();
	}
	
	/**
	 * Finds the column of this bean that points at parentName. If none does, it falls back to the
	 * last N-1 column, which is null when the bean has none.
	 */
	private String parentColOf(BeanInfo info,String parentName)
	{
		for(Map.Entry<String,String> e : info.refColToObj.entrySet())
			if(parentName.equals(e.getValue()))
				return e.getKey();
		return info.parentColName;
	}
	
	private Map<String,BeanInfo> nameToBeanInfo = new HashMap<String,BeanInfo>();
	/**
	 * Synchronized, because the singleton's cache is shared by all callers. The entry is keyed and
	 * built by base name, without suffix, so both suffixed tables are copied with the base bean's
	 * columns. A cached entry is never rebuilt, so later metadata changes are not seen.
	 */
	private synchronized BeanInfo getBeanInfo(String beanName)
	{
		BeanInfo info = nameToBeanInfo.get(beanName);
		if(info == null)
		{
			info = new BeanInfo();
			nameToBeanInfo.put(beanName, info);
			Obj obj = IWD.getInstance().getObjByName(beanName);
			Vector<Attr> attrs = obj.getAllAttrs();
			for(int i = 0; i < attrs.size(); i ++)
			{
				Attr attr = attrs.get(i);
				switch(attr.getType())
				{
				case idAttr:
					proIdAttr(info,attr);
					break;
				case commomAttr:
				case logicIdAttr:
				case namingAttr:
					proCommonAttr(info,attr);
					break;
				case relatedObj:
					proRefAttr(info,attr);
					break;
				}
			}
		}
		return info;
	}
	
	private void proIdAttr(BeanInfo info,Attr attr)
	{
	}
	
	private void proCommonAttr(BeanInfo info,Attr attr)
	{
		String attrName = attr.getName();
		info.namesInsert = combinStr(info.namesInsert,attrName);
		// PIDTmp keeps the source row's PID so that copied children can find their new parent
		if("PIDTmp".equals(attrName))
			info.namesSelect = combinStr(info.namesSelect,String.format("c1.%s","PID"));
		else	
			info.namesSelect = combinStr(info.namesSelect,String.format("c1.%s",attrName));
	}
	
	private void proRefAttr(BeanInfo info,Attr attr)
	{
		switch (attr.getRelationType()) 
		{
		case BothWay1_N:
			proRef1_NAttr(info,attr);
			break;
		default:
			proRefN_1Attr(info,attr);
			break;
		}
	}
	
	private void proRef1_NAttr(BeanInfo info,Attr attr)
	{
		String childName = attr.getRelatedObjName();
		info.childNames.add(childName);
	}
	
	/**
	 * The reference to the parent is filled from c2Ex.Pid, the new PID of the copied parent; other
	 * references keep the source value. The last N-1 attribute is the fallback parent column.
	 */
	private void proRefN_1Attr(BeanInfo info,Attr attr)
	{
		info.parentColName = attr.getName();
		String attrName = attr.getName();
		info.refColToObj.put(attrName, attr.getRelatedObjName());
		info.namesInsert = combinStr(info.namesInsert,attrName);
		info.namesSelect = combinStr(info.namesSelect,String.format("c1.%s",attrName));
	}
	
	/**
	 * Appends one name to a list, so "a" then "b" gives "a\n        ,b\n". The trailing newline on
	 * each entry is what lets copyInner replace exactly one whole column entry.
	 */
	private String combinStr(String strs,String singleStr)
	{
		if("".equals(strs))
			return String.format("%s\n",singleStr);
		return String.format("%s        ,%s\n",strs,singleStr);
	}
	
	private BeanCopyerUtil(){};
	private static BeanCopyerUtil instance = null;
	private static Object lockOfInstance = new Object();
	/**
	 * All callers share one instance and its cache. The lock keeps two threads from each creating
	 * an instance.
	 */
	public static BeanCopyerUtil getInstance() {
		synchronized (lockOfInstance) 
		{
			if (instance == null) 
			{
				instance = new BeanCopyerUtil();
			}
			return instance;
		}
	}
	
	public Integer copy(String baseClassName,String fromSuffix, String tosuffix,Integer fromPid)
	{
		List<String> parentNames = new Vector<String>();
		return copyInner(baseClassName,fromSuffix,tosuffix,fromPid,parentNames);
	}
	
	/**
	 * fromPid is always the root's PID. parentNames lists ancestors from the direct parent up to
	 * the root, so each level selects its rows by joining up to the root. Returns null when either
	 * suffixed table is unknown to IWD, which also skips that type's children.
	 */
	private Integer copyInner(String baseClassName,String fromSuffix, String tosuffix,Integer fromPid,List<String> parentNames)
	{
		String fromClass = String.format("%s%s",baseClassName,fromSuffix);
		String toClass = String.format("%s%s",baseClassName,tosuffix);
		
		if(IWD.getInstance().getObjByName(fromClass) == null)
			return null;
		if(IWD.getInstance().getObjByName(toClass) == null)
			return null;
		
		BeanInfo info = getBeanInfo(baseClassName);

    	String sql = "";
    	sql += String.format("INSERT INTO %s%s\n",baseClassName,tosuffix);
    	sql += String.format("       (%s)\n",info.namesInsert);
    	String namesSelect = info.namesSelect;
    	if(parentNames.size() > 0)
    	{
    		// The match is on "c1.<col>\n" as a whole entry, so a column whose name merely starts
    		// with the parent column's name is left alone.
    		String parentCol = parentColOf(info,parentNames.get(0));
    		namesSelect = namesSelect.replace(String.format("c1.%s\n",parentCol),"c2Ex.Pid\n");
    	}
    	sql += String.format("SELECT %s",namesSelect);
    	
    	int curIdx = 1;
    	sql += String.format("FROM %s%s c%d\n",baseClassName,fromSuffix,curIdx);
    	BeanInfo curChildInfo = info;
    	// Example: copy("A","","Ex",10) with child B and grandchild C gives C the chain [B, A].
    	// Its SQL reads FROM C c1 JOIN B c2 ON c1.<col to B> = c2.PID, joins BEx c2Ex on PIDTmp,
    	// then JOIN A c3 ON c2.<col to A> = c3.PID WHERE c3.PID = 10.
    	for(int i = 0; i < parentNames.size(); i ++)
    	{
	    	String parentName = parentNames.get(i);
	    	sql += String.format("INNER JOIN %s%s c%d ON c%d.%s = c%d.PID\n",
	    			parentName,fromSuffix,curIdx + 1, curIdx,parentColOf(curChildInfo,parentName),curIdx + 1);	
	    	if(i == 0)
	    	{
	    		// c2Ex is the target-table copy of the direct parent. MAX(PID) picks the newest
	    		// copy when the same source row was copied earlier and still has PIDTmp set.
	    		sql += String.format("INNER JOIN %s%s c2Ex ON c2Ex.PIDTmp IS NOT NULL AND c2Ex.PIDTmp = c2.PID AND c2Ex.PID = (SELECT MAX(PID) FROM %s%s WHERE PIDTmp = c2.PID) \n",parentName,tosuffix,parentName,tosuffix);
	    	}
	    	curChildInfo = getBeanInfo(parentName);
	    	curIdx = curIdx + 1;
    	}
    	// With no parents this becomes WHERE c1.PID = fromPid, which copies the root row alone.
    	sql += String.format("WHERE c%d.PID = %d\n",curIdx,fromPid);
    	sql += "ORDER BY c1.PID\n";
    	
    	// The identity of the last inserted row; a statement that fails throws after its rollback,
    	// so no children are copied and the caller stops.
    	Integer newPID = excuteSql(sql);

    	// Each child type gets this type prepended to the ancestor chain, and the PID returned for
    	// a child level is not used.
    	for(String childName : info.childNames)
    	{
    		List<String> parentNamesInner = new Vector<String>();
    		parentNamesInner.add(baseClassName);
    		parentNamesInner.addAll(parentNames);
    		copyInner(childName,fromSuffix,tosuffix,fromPid,parentNamesInner);
    	}
    	
    	return newPID;
	}
	
	/**
	 * Runs one statement in its own session and transaction and returns the identity read right
	 * after it, or null when that read yields nothing. Any failure is logged together with the
	 * SQL, rolled back and rethrown as a RuntimeException.
	 */
	private Integer excuteSql(String sql)
	{
		Integer newPID = null;
		Session session = SpringContextAdapter.getInstance().getSessionFactory().openSession();
    	try
    	{
    		session.beginTransaction();
    	
    		session.createSQLQuery(sql).executeUpdate();
    		String sqlTmp = "SELECT @@IDENTITY AS ID";
    		BigDecimal identity = 
    	     	(BigDecimal) session.createSQLQuery(sqlTmp)
    	     		.setMaxResults(1)
    	                 .uniqueResult();
    		if(identity != null)
    			newPID = identity.intValue();
    		session.getTransaction().commit();
    		
        }
    	catch(Exception e)
    	{
    		logger.error(StackTraceToString.getExceptionTrace(e));
    		logger.error(sql);
    		session.getTransaction().rollback();
    		throw new RuntimeException(e);
    	}
    	finally
    	{
    		session.close();
    	}
    	return newPID;
	}
	

    /**
     * Loads the log4j settings from ./conf/log.properties, copies XiaoFeiDan row 10 from the
     * unsuffixed tables to the Ex tables, and logs the result at error level.
     */
    public static void main(String[] args)
    {
    	PropertyConfigurator.configure("./conf/log.properties");
    	BeanCopyerUtil bc = BeanCopyerUtil.getInstance();
    	logger.error(String.valueOf(bc.copy("XiaoFeiDan", "", "Ex",10)));
    }
    
    protected static Logger logger = LoggerFactory.getLogger(BeanCopyerUtil.class);

}
