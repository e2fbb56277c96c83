/*
 * Copies one stored bean row and its child rows, and returns the PID of the new row. When the
 * source and target suffixes differ, the four-argument copy hands the whole job to BeanCopyerUtil
 * and then may delete the source root. When the suffixes match, the five-argument copy reads the
 * bean class by reflection and builds an INSERT ... SELECT from its non-Set fields. It then reads
 * the new identity and copies each Set field's child rows, with their parent column pointed at
 * that identity. The session factory must be set before a same-suffix copy, and rmvOldBean (true
 * by default) decides whether source rows are deleted afterwards.
 */
package com.bralarel.framework.comUtil;

import com.bralarel.framework.iwd.IWD;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.hibernate.SessionFactory;
import org.hibernate.classic.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeanCopyer 
{
	/**
	 * Returns the new PID, or null when a same-suffix copy fails. On the different-suffix path the
	 * source root is deleted only after BeanCopyerUtil returns, so an exception thrown there
	 * leaves the source in place.
	 */
	public Integer copy(String baseClassName,String fromSuffix, String tosuffix,Integer fromPid)
	{
		if(fromSuffix.equals(tosuffix))
		{
			Map<String,Integer> retObjPid = new HashMap<String,Integer>();
			return copy(baseClassName,fromSuffix,tosuffix,fromPid,retObjPid);
		}
		Integer newPid = BeanCopyerUtil.getInstance().copy(baseClassName,fromSuffix,tosuffix,fromPid);
		if(this.getRmvOldBean())
		{
			SpringContextAdapter.getInstance().deleteBean(String.format("%s%s",baseClassName,fromSuffix),fromPid);
		}
		return newPid;
	}
	
	
	/**
	 * retObjPid maps a column name to a fixed PID that replaces that column's source value, which
	 * is how a copied child is attached to its new parent. Any exception is logged and the method
	 * returns null.
	 */
	public Integer copy(String baseClassName,String fromSuffix, String tosuffix,Integer fromPid,Map<String,Integer> retObjPid)
	{
		try
		{
			// Bean classes are looked up by full name in com.bralarel.framework.beans, so base
			// name plus suffix must name an existing class, or the outer catch returns null.
			Class fromClass = Class.forName(String.format("com.bralarel.framework.beans.%s%s",baseClassName,fromSuffix));
			List<Field> comFields = new Vector<Field>();
			List<Field> subFields = new Vector<Field>();
			// Only declared fields are read, so inherited fields are neither copied nor treated as
			// children. pID is left out of the column lists and is not copied.
			for(Field f : fromClass.getDeclaredFields())
			{
				if(f.getName().equals("pID"))
					continue;
				if(Set.class.isAssignableFrom(f.getType()))
					subFields.add(f);
				else
					comFields.add(f);
			}
			String namesInsert = "";
			String namesSelect = "";
			// Columns found in retObjPid are filled with the new parent's PID instead of the source column
			for(Field f : comFields)
			{
				// Each entry ends with a newline and later entries start with a comma, so fields a
				// and b give "a\n        ,b\n" in both lists, kept in the same order.
				if(namesInsert.equals(""))
				{
					namesInsert = String.format("%s\n",f.getName());
					if(!retObjPid.containsKey(f.getName()))
						namesSelect = String.format("%s\n",f.getName());
					else
					{
						namesSelect = String.format("%d\n",retObjPid.get(f.getName()));
					}
				}
				else
				{
					namesInsert = String.format("%s        ,%s\n",namesInsert,f.getName());
					if(!retObjPid.containsKey(f.getName()))
						namesSelect = String.format("%s        ,%s\n",namesSelect,f.getName());
					else
					{
						namesSelect = String.format("%s        ,%d\n",namesSelect,retObjPid.get(f.getName()));
					}
				}
			}
			
			Integer newPID = null;
	    	// A fresh session and transaction cover only the insert and the identity read, so this
	    	// row is committed before any child is copied.
	    	Session session = this.getSessionFactory().openSession();
	    	try
	    	{
		    	session.beginTransaction();
		    	String sql = "";
		    	sql += String.format("INSERT INTO %s%s",baseClassName,tosuffix);
		    	sql += String.format("       (%s)\n",namesInsert);
		    	sql += String.format("SELECT %s\n",namesSelect);
		    	sql += String.format("FROM %s%s\n",baseClassName,fromSuffix);
		    	sql += String.format("WHERE PID = %d",fromPid);
		    	
		    	session.createSQLQuery(sql).executeUpdate();
		        // @@IDENTITY is read in the same session right after the insert, giving the PID of
		        // the row just inserted.
		        sql = "SELECT @@IDENTITY AS ID";
		        BigDecimal identity = (BigDecimal) session.createSQLQuery(sql)
		                                         .setMaxResults(1)
		                                         .uniqueResult();
		        newPID = identity.intValue();
		        session.getTransaction().commit();
		    }
	    	catch(Exception e)
	    	{
	    		logger.error(StackTraceToString.getExceptionTrace(e));
	    		session.getTransaction().rollback();
	    		// When the insert fails nothing is committed, no children are copied, and the
	    		// source is not deleted.
	    		return null;
	    	}
	    	finally
	    	{
	    		session.close();
	    	}
	    	
	    	for(Field f : subFields)
			{
	    		Class subClass = null;
	    		// The element type of a Set field is taken from its "addXxx" method (field name without trailing 's')
	    		String methodName = String.format("add%s",IWD.setFirstCharToUpper(f.getName()));
	    		methodName = methodName.substring(0,methodName.length()-1);
	    		// The first public method whose name matches decides the child type: its last
	    		// parameter type becomes subClass.
	    		for (Method getMethod : fromClass.getMethods()) 
				{
					if(!methodName.equals(getMethod.getName()))
						continue;
					for (Class pc : getMethod.getParameterTypes()) 
					{   
						subClass = pc;
					}
					break;
				}
	    		
	    		String attrInSub = null;
	    		Map<String,Integer> subRetObjPid = new HashMap<String,Integer>();
	    		// Every field of the child class whose type is the parent class or a subtype of it
	    		// is mapped to the new PID. The last such field found is the one used to select
	    		// the child rows.
	    		for(Field subF : subClass.getDeclaredFields())
	    		{
	    			if(fromClass.isAssignableFrom(subF.getType()))
	    			{
	    				subRetObjPid.put(subF.getName(), newPID);
	    				attrInSub = subF.getName();
	    			}
	    		}
	    		// Child rows are selected by the source parent's PID. For example, fromPid 10
	    		// gives SELECT PID FROM <child> WHERE <field> = 10.
	    		String sql = String.format("SELECT PID FROM %s WHERE %s = %d",
	    							subClass.getSimpleName(),attrInSub,fromPid);
	    		
	    		List<Integer> subPids = SpringContextAdapter.getInstance().executeSqlRetList(sql);
	    		for(Integer subPid : subPids)
	    		{
	    			// The child's base name is its simple class name with the suffix removed, so
	    			// the recursive call rebuilds the same class name.
	    			copy(subClass.getSimpleName().replace(fromSuffix,""),
	    					fromSuffix,
	    					tosuffix,
	    					subPid,
	    					subRetObjPid);
	    		}
			}
	    	
	    	// Each recursion level deletes its own source row after its children are copied, so
	    	// with rmvOldBean true every copied source row is removed.
	    	if(rmvOldBean)
	    	{
	    		SpringContextAdapter.getInstance().deleteBean(fromClass.getSimpleName(),fromPid);
	    	}
	    	return newPID;
		}
		catch(Exception e)
		{
			logger.error(StackTraceToString.getExceptionTrace(e));
			return null;
		}
	}

	/**
	 * Needed only by the same-suffix path. BeanCopyerUtil takes its session factory from
	 * SpringContextAdapter.
	 */
	public void setSessionFactory(SessionFactory sessionFactory) 
	{
		this.sessionFactory = sessionFactory;
	}

	public SessionFactory getSessionFactory() 
	{
		return sessionFactory;
	}
	
	
	public void setRmvOldBean(Boolean rmvOldBean)
	{
		this.rmvOldBean = rmvOldBean;
	}
	
	public Boolean getRmvOldBean()
	{
		return rmvOldBean;
	}

	/**
	 * Defaults to true, so both copy paths delete the source unless this is set to false.
	 */
	private Boolean rmvOldBean = true;
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	private SessionFactory sessionFactory ;
}
