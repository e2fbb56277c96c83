/*
 * Copies a bean and its 1-N subtree between suffixed tables in the same way as BeanCopyerUtil, but
 * rebuilds column lists on every call. It sets every N-1 reference to NULL except the one pointing
 * at the direct parent. copy runs copyInner from the root, which skips the MN_CaiAndSubCai type,
 * and then copies those link rows into MN_CaiAndSubCaiExt, matching both ends through the PIDTmp
 * of the copied CaiPing rows. Every target table written is recorded in allTbls. upgPidToNull
 * clears PIDTmp in those tables and has to come after copy, because the parent joins and the link
 * copy both read it.
 */
package com.bralarel.framework.comUtil;

import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.hibernate.classic.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeanCopyerUtilEx 
{
	
	/**
	 * Has no reference map, because the parent column is chosen while the info is built. An info
	 * is therefore only valid for the parent name it was built with.
	 */
	private static class BeanInfo
	{
		String namesInsert = "";
		String namesSelect = "";
		String parentColName;
		List<String> childNames = new Vector<String>();
	}
	
	/**
	 * Not cached, because the select list depends on parentName, so the same bean yields different
	 * SQL under different parents. A root built with "" selects NULL for every N-1 column and
	 * leaves parentColName null.
	 */
	private BeanInfo getBeanInfo(String beanName,String parentName)
	{
		BeanInfo info = new BeanInfo();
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
				proRefAttr(info,attr,parentName);
				break;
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
	
	private void proRefAttr(BeanInfo info,Attr attr,String parentName)
	{
		switch (attr.getRelationType()) 
		{
		case BothWay1_N:
			proRef1_NAttr(info,attr,parentName);
			break;
		default:
			proRefN_1Attr(info,attr,parentName);
			break;
		}
	}
	
	private void proRef1_NAttr(BeanInfo info,Attr attr,String parentName)
	{
		String childName = attr.getRelatedObjName();
		info.childNames.add(childName);
	}
	
	/**
	 * parentColName is set only for the N-1 reference to parentName.
	 */
	private void proRefN_1Attr(BeanInfo info,Attr attr,String parentName)
	{
		if(attr.getRelatedObjName().equals(parentName))
			info.parentColName = attr.getName();
		String attrName = attr.getName();
		info.namesInsert = combinStr(info.namesInsert,attrName);
		// Only the reference to the direct parent is remapped; other references are cleared
		if(attr.getRelatedObjName().equals(parentName))
			info.namesSelect = combinStr(info.namesSelect,"c2Ex.Pid");
		else
			info.namesSelect = combinStr(info.namesSelect,"NULL");
	}
	
	/**
	 * Appends one entry, so "a" then "b" gives "a\n        ,b\n".
	 */
	private String combinStr(String strs,String singleStr)
	{
		if("".equals(strs))
			return String.format("%s\n",singleStr);
		return String.format("%s        ,%s\n",strs,singleStr);
	}

	
	/**
	 * The link rows are copied only after the whole tree, because they need the copied CaiPing
	 * rows to exist with PIDTmp still set. fromPid is used there as the CaiPingDaiLei PID.
	 */
	public Integer copy(String baseClassName,String fromSuffix, String tosuffix,Integer fromPid)
	{
		List<String> parentNames = new Vector<String>();
		Integer pid = copyInner(baseClassName,fromSuffix,tosuffix,fromPid,parentNames);
		copyMN_CaiAndSubCaiExt(fromPid,fromSuffix,tosuffix);
		return pid;
	}
	
	private Integer copyInner(String baseClassName,String fromSuffix, String tosuffix,Integer fromPid,List<String> parentNames)
	{
		// Returning before the recursion also skips any child types of MN_CaiAndSubCai. Its rows
		// are handled by copyMN_CaiAndSubCaiExt instead.
		if(baseClassName.equals("MN_CaiAndSubCai"))
			return null;
		
		String fromClass = String.format("%s%s",baseClassName,fromSuffix);
		String toClass = String.format("%s%s",baseClassName,tosuffix);
		
		if(IWD.getInstance().getObjByName(fromClass) == null)
			return null;
		if(IWD.getInstance().getObjByName(toClass) == null)
			return null;
		
		// A table is recorded only once both of its tables exist, so upgPidToNull clears exactly
		// the target tables this instance wrote into, across all its copy calls. The set is never
		// emptied.
		allTbls.add(toClass);
		
		String curParentName = "";
		if(!parentNames.isEmpty())
		{
			curParentName = parentNames.get(0);
		}
		
		BeanInfo info = getBeanInfo(baseClassName,curParentName);

    	String sql = "";
    	sql += String.format("INSERT INTO %s%s\n",baseClassName,tosuffix);
    	sql += String.format("       (%s)\n",info.namesInsert);
    	sql += String.format("SELECT %s",info.namesSelect);
    	
    	int curIdx = 1;
    	sql += String.format("FROM %s%s c%d\n",baseClassName,fromSuffix,curIdx);
    	BeanInfo curChildInfo = info;
    	// Only parentColName of these infos is read, for the next join, so each is built with the
    	// name of its own parent.
    	for(int i = 0; i < parentNames.size(); i ++)
    	{
	    	String parentName = parentNames.get(i);
	    	sql += String.format("INNER JOIN %s%s c%d ON c%d.%s = c%d.PID\n",
	    			parentName,fromSuffix,curIdx + 1, curIdx,curChildInfo.parentColName,curIdx + 1);	
	    	if(i == 0)
	    	{
	    		// This join has no MAX(PID) filter, so every target row whose PIDTmp equals the
	    		// source parent matches. If that parent was copied twice without upgPidToNull in
	    		// between, each child is inserted once per match.
	    		sql += String.format("INNER JOIN %s%s c2Ex ON c2Ex.PIDTmp IS NOT NULL AND c2Ex.PIDTmp = c2.PID \n",parentName,tosuffix);
	    	}
	    	curChildInfo = getBeanInfo(parentName,i + 1 < parentNames.size() ? parentNames.get(i + 1) : "");
	    	curIdx = curIdx + 1;
    	}
    	// fromPid is the root's PID at every level. For example, a grandchild with the chain [B,
    	// A] ends with WHERE c3.PID = fromPid, where c3 is table A.
    	sql += String.format("WHERE c%d.PID = %d\n",curIdx,fromPid);
    	sql += "ORDER BY c1.PID\n";
    	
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
	 * dlPid is a CaiPingDaiLei PID, while fromClass and toClass are table suffixes. Each link row
	 * whose main item belongs to a XiaoLei of that DaiLei is inserted into MN_CaiAndSubCaiExt, a
	 * fixed name not built from toClass. Both item columns are replaced by the PIDs of their
	 * copies, found through PIDTmp. Because the joins are inner, a link row is dropped when either
	 * item has no copy.
	 */
	private void copyMN_CaiAndSubCaiExt(Integer dlPid,String fromClass, String toClass)
	{
		String sql = "";
    	sql += "INSERT INTO MN_CaiAndSubCaiExt\n";
    	sql += "       (MainCai\n";
    	sql += "       ,SubCai\n";
    	sql += "       ,Unit\n";
    	sql += "       ,Price\n";
    	sql += "       ,Amount\n";
    	sql += "       ,MaxAmount)\n";
    	sql += "SELECT mcx.PID\n";
    	sql += "       ,scx.PID\n";
    	sql += "       ,mc_sc.Unit\n";
    	sql += "       ,mc_sc.Price\n";
    	sql += "       ,mc_sc.Amount\n";
    	sql += "       ,mc_sc.MaxAmount\n";
    	sql += String.format("FROM MN_CaiAndSubCai%s mc_sc\n",fromClass);
    	sql += String.format("INNER JOIN CaiPing%s mc ON mc_sc.MainCai = mc.PID\n",fromClass);
    	sql += String.format("INNER JOIN CaiPing%s sc ON mc_sc.SubCai = sc.PID\n",fromClass);
    	sql += String.format("INNER JOIN CaiPing%s mcx ON mcx.PIDTmp = mc.PID \n",toClass);
    	sql += String.format("INNER JOIN CaiPing%s scx ON scx.PIDTmp = sc.PID \n",toClass);
    	sql += String.format("INNER JOIN CaiPingXiaoLei%s xl ON mc.XiaoLei = xl.PID\n",fromClass);
    	sql += String.format("INNER JOIN CaiPingDaiLei%s dl ON xl.DaiLei = dl.PID\n",fromClass);
    	sql += String.format("WHERE dl.PID = %d\n",dlPid);
    	SpringContextAdapter.getInstance().executeUpdateSql(sql);
	}
	
	/**
	 * Each statement commits in its own transaction, so a failure rolls back only that statement.
	 * Earlier levels stay committed, and the rethrown exception stops the remaining copies.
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
	

    protected static Logger logger = LoggerFactory.getLogger(BeanCopyerUtilEx.class);

    /**
     * Sets PIDTmp to NULL on every row of each recorded target table, one transaction per table. A
     * failure is rethrown and leaves the remaining tables unchanged.
     */
    public void upgPidToNull()
    {
    	for(String tblName : allTbls)
    	{
    		String sql = "";
        	sql += String.format("UPDATE %s\n",tblName);
        	sql += "SET PIDTmp = NULL\n";
        	excuteSql(sql);
    	}
    }
    
    /**
     * Holds the target table names written by copyInner, accumulated across all copy calls on this
     * instance.
     */
    private Set<String> allTbls = new HashSet<String>();
}
