/*
 * Moves "XiaoFeiDan" records between tables that differ by suffix ("" to "Ex", "Ex" to "", "Ex" to
 * "FJZ", "" to "Upg"). Each call builds a fresh BeanCopyer with the session factory held here and
 * returns the new record's id.
 */
package com.bralarel.framework.comUtil;

import org.hibernate.SessionFactory;

public class BillOperator {
	/**
	 * setSessionFactory must be called first, because each copier gets the factory that is set at
	 * call time.
	 */
	public Integer billToBillEx( Integer billPID ){
		BeanCopyer bc = new BeanCopyer();
		bc.setSessionFactory(getSessionFactory());
		return bc.copy("XiaoFeiDan", "", "Ex", billPID);
	}
	
	public Integer billExToBill(Integer billExPID){
		BeanCopyer bc = new BeanCopyer();
		bc.setSessionFactory(getSessionFactory());
		return bc.copy("XiaoFeiDan", "Ex", "", billExPID);
	}
	
	/** 反结账记录：历史单连同其菜品、付款等复制到 FJZ 表，历史单保留 */
	public Integer billExToBillFJZ(Integer billExPID){
		BeanCopyer bc = new BeanCopyer();
		bc.setSessionFactory(getSessionFactory());
		bc.setRmvOldBean(false);
		return bc.copy("XiaoFeiDan", "Ex", "FJZ", billExPID);
	}
	
	public Integer billToBillUpg( Integer billPID ){
		BeanCopyer bc = new BeanCopyer();
		bc.setSessionFactory(getSessionFactory());
		return bc.copy("XiaoFeiDan", "", "Upg", billPID);
	}
	
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}
	
	private SessionFactory sessionFactory;

}
