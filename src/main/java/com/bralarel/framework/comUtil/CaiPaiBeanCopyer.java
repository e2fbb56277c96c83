/*
 * Copies a bean row and its detail rows between tables named by base class plus suffix. When the
 * suffixes differ, the work goes to BeanCopyerUtil. When they match, a reflection-built INSERT ...
 * SELECT clones the row, @@IDENTITY gives the new id, and each Set-typed field's detail rows are
 * copied recursively with their master reference set to that id. The named *Copy helpers delegate
 * to CaiPaiBeanCopyerUtil. rmvOldBean, true by default, makes copy and the Temp helpers delete the
 * source after copying.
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

public class CaiPaiBeanCopyer {

	public Integer copy(String baseClassName, String fromSuffix,
			String tosuffix, Integer fromPid) {
		// Matching suffixes start the recursive same-table copy with no column overrides.
		if (fromSuffix.equals(tosuffix)) {
			Map<String, Integer> retObjPid = new HashMap<String, Integer>();
			return copy(baseClassName, fromSuffix, tosuffix, fromPid, retObjPid);
		}else{
			Integer newPid = BeanCopyerUtil.getInstance().copy(baseClassName, fromSuffix, tosuffix, fromPid);
			if( this.getRmvOldBean() ){
				SpringContextAdapter.getInstance().deleteBean( String.format("%s%s",baseClassName, fromSuffix) , fromPid);
			}
			return newPid;
		}
	}

	/**
	 * retObjPid maps column names to literal ids that replace the source column in the SELECT,
	 * which is how copied detail rows point at the new master. Any exception is logged and null is
	 * returned.
	 */
	public Integer copy(String baseClassName, String fromSuffix,
			String tosuffix, Integer fromPid, Map<String, Integer> retObjPid) {
		try {
			Class fromClass = Class.forName(String.format(
					"com.bralarel.framework.beans.%s%s", baseClassName,
					fromSuffix));

			List<Field> comFields = new Vector<Field>();
			List<Field> subFields = new Vector<Field>();

			// pID is left out so the table generates a new key, and Set fields hold detail
			// collections rather than columns. Only fields declared on this class are read, not
			// inherited ones.
			for (Field f : fromClass.getDeclaredFields()) {
				if (f.getName().equals("pID")) {
					continue;
				}
				if (Set.class.isAssignableFrom(f.getType())) {
					subFields.add(f);
				} else {
					comFields.add(f);
				}
			}

			String namesInsert = "";
			String namesSelect = "";

			// For fields name and master with retObjPid {master=42}, the insert list becomes
			// "name, master" and the select list becomes "name, 42".
			for (Field f : comFields) {
				if (namesInsert.equals("")) {
					namesInsert = String.format("%s\n", f.getName());

					if (!retObjPid.containsKey(f.getName())) {
						namesSelect = String.format("%s\n", f.getName());
					} else {
						namesSelect = String
								.format("%d\n",
										retObjPid.get(f.getName()));
					}
				} else {
					namesInsert = String.format("%s        ,%s\n", namesInsert,
							f.getName());
					if (!retObjPid.containsKey(f.getName())) {
						namesSelect = String.format("%s        ,%s\n",
								namesSelect, f.getName());
					} else {
						namesSelect = String.format("%s        ,%d\n",
								namesSelect, retObjPid.get(f.getName()));
					}
				}
			}
			// 通过sql创建出新对象
			Integer newPID = null;
			Session session = getSessionFactory().openSession();
			try {
				session.beginTransaction();
				String sql = "";
				sql += String.format("INSERT INTO %s%s", baseClassName,
						tosuffix);
				sql += String.format("       (%s)\n", namesInsert);
				sql += String.format("SELECT %s\n", namesSelect);
				sql += String.format("FROM %s%s\n", baseClassName, fromSuffix);
				sql += String.format("WHERE PID = %d", fromPid);
				session.createSQLQuery(sql).executeUpdate();

				// This reads the identity from the insert just made on this session; the cast
				// requires the driver to return it as BigDecimal.
				sql = "SELECT @@IDENTITY AS ID";
				BigDecimal b = (BigDecimal) session.createSQLQuery(sql)
						.setMaxResults(1).uniqueResult();
				newPID = b.intValue();
				session.getTransaction().commit();
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				session.getTransaction().rollback();
				return null;
			} finally {
				session.close();
			}

			for (Field f : subFields) {
				// 获取从表的类
				Class subClass = null;
				// add-method name is the set field's name without its last character
				String methodName = String.format("add%s", IWD
						.setFirstCharToUpper(f.getName()));
				// For example, field "items" gives "addItems", then "addItem".
				methodName = methodName.substring(0, methodName.length() - 1);
				for (Method getMethod : fromClass.getMethods()) {
					if (!methodName.equals(getMethod.getName())) {
						continue;
					}
					// The class of the first matching add-method's last parameter is taken as the
					// detail class.
					for (Class pc : getMethod.getParameterTypes()) {
						subClass = pc;
					}
					break;
				}

				// 获取从表类中的Master参照属性
				String attrInSub = null;
				Map<String, Integer> subRetObjPid = new HashMap<String, Integer>();
				// Each detail field typed as the master class gets the new id; attrInSub keeps the
				// last match for the lookup below.
				for (Field subF : subClass.getDeclaredFields()) {
					if (fromClass.isAssignableFrom(subF.getType())) {
						subRetObjPid.put(subF.getName(), newPID);
						attrInSub = subF.getName();
					}
				}
				// 获取从表所有的PID
				String sql = String.format(
						"SELECT PID FROM %s WHERE %s = %d", subClass
								.getSimpleName(), attrInSub, fromPid);
				List<Integer> subPids = SpringContextAdapter
						.getInstance().executeSqlRetList(sql);
				// Each detail row is copied with the same override map. When rmvOldBean is true,
				// each detail row is deleted in its own recursive call, before its master.
				for (Integer subPid : subPids) {
					copy(
							subClass.getSimpleName().replace(fromSuffix, ""),
							fromSuffix, tosuffix, subPid, subRetObjPid);
				}
			}
			// The source row is deleted only after all its detail rows have been handled.
			if( rmvOldBean ){
				SpringContextAdapter.getInstance().deleteBean(fromClass.getSimpleName(), fromPid);
			}
			return newPID;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return null;
		}
	}
	
	public Integer cpDlCopy(String baseClassName, String fromSuffix, String tosuffix, Integer fromPid){
		return CaiPaiBeanCopyerUtil.getInstance().cpDlCopy(baseClassName, fromSuffix, tosuffix, fromPid);
	}
	
	public Integer cpXlCopy(String baseClassName, String fromSuffix, String tosuffix, Integer fromPid){
		return CaiPaiBeanCopyerUtil.getInstance().cpXlCopy(baseClassName, fromSuffix, tosuffix, fromPid);
	}
	
	public Integer cpMxCopy(String baseClassName, String fromSuffix, String tosuffix, Integer fromPid){
		return CaiPaiBeanCopyerUtil.getInstance().cpMxCopy(baseClassName, fromSuffix, tosuffix, fromPid);
	}
	
	public Integer zfLbCopy(String baseClassName, String fromSuffix, String tosuffix, Integer fromPid){
		return CaiPaiBeanCopyerUtil.getInstance().zfLbCopy(baseClassName, fromSuffix, tosuffix, fromPid);
	}	
	
	public Integer cpZfCopy(String baseClassName, String fromSuffix, String tosuffix, Integer fromPid){
		return CaiPaiBeanCopyerUtil.getInstance().cpZfCopy(baseClassName, fromSuffix, tosuffix, fromPid);
	}
	
	public Integer zfLbTempCopy(String baseClassName, String fromSuffix, String tosuffix, Integer fromPid){
		Integer newPid = CaiPaiBeanCopyerUtil.getInstance().zfLbTempCopy(baseClassName, fromSuffix, tosuffix, fromPid);
		if( this.getRmvOldBean() ){
			SpringContextAdapter.getInstance().deleteBean( String.format("%s%s",baseClassName, fromSuffix) , fromPid);
		}
		return newPid;
	}	
	
	public Integer cpZfTempCopy(String baseClassName, String fromSuffix, String tosuffix, Integer fromPid){
		Integer newPid = CaiPaiBeanCopyerUtil.getInstance().cpZfTempCopy(baseClassName, fromSuffix, tosuffix, fromPid);		
		if( this.getRmvOldBean() ){
			SpringContextAdapter.getInstance().deleteBean( String.format("%s%s",baseClassName, fromSuffix) , fromPid);
		}
		return newPid;
	}
	
	public Integer tqcpTempCopy(String baseClassName, String fromSuffix, String tosuffix, Integer fromPid){
		Integer newPid = CaiPaiBeanCopyerUtil.getInstance().tqcpTempCopy(baseClassName, fromSuffix, tosuffix, fromPid);		
		if( this.getRmvOldBean() ){
			SpringContextAdapter.getInstance().deleteBean( String.format("%s%s",baseClassName, fromSuffix) , fromPid);
		}
		return newPid;
	}
	
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}
	
	public void setRmvOldBean(Boolean rmvOldBean) {
		this.rmvOldBean = rmvOldBean;
	}

	public Boolean getRmvOldBean() {
		return rmvOldBean;
	}	
	
	/**
	 * When true, the source row is deleted after it is copied.
	 */
	private Boolean rmvOldBean = true;
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	private SessionFactory sessionFactory;
}
