/*
 * Startup hook that, only on a server-monitor installation with a known workstation, reads that
 * workstation's modem port and baud from Prn_SmsCat, then builds and starts an SmsSender and an
 * SmsMsgAutoMaker. Both are created and initialised here directly, not by the container.
 */
package com.bralarel.framework.sms;

import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.io.File;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public class SmsSenderManager implements InitializingBean {
	private SessionFactory sessionFactory;
	private QJCSManager qjcsManager;

	public void afterPropertiesSet() throws Exception {
		try{
			// The working directory must end with one of the two monitor folder names or setup
			// stops; an exception during this check is only logged and setup continues.
			String directory = new File("").getAbsolutePath();
			if(!(directory.endsWith("serverMonitor")||directory.endsWith("com.bralarel.serverMoniTor")))
				return;
		}catch ( Exception e){
		    logger.error(StackTraceToString.getExceptionTrace(e));
		}
		
		Prn_WorkStation ws = getQjcsManager().getWorkstation();
		if(ws == null)
			return;
		
		String sql = "";
		sql += "SELECT Port,BridRate\n";
		sql += "FROM Prn_SmsCat\n";		
		sql += String.format("WHERE WorkStation = %d\n",ws.getPID());
		Object[] info = (Object[])SpringContextAdapter.getInstance().executeSqlRetObj(sql);
		
		String portName = null;
		Integer buad = null;
		
		if(info!=null){
			portName = (String)info[0];
			buad = (Integer)info[1];
		}
		else if(!ws.getAsClient()){
			return;
		}

	    SmsSender msgSender = new SmsSender();
	    msgSender.setSessionFactory(getSessionFactory());
	    msgSender.setQjcsManager(qjcsManager);
	    msgSender.setBaud(buad);
	    msgSender.setPortName(portName);
	    // Called by hand after the setters because this sender is not a container bean; it starts
	    // the polling thread asynchronously.
	    msgSender.afterPropertiesSet();
	    
	    SmsMsgAutoMaker autoMaker = new SmsMsgAutoMaker();
	    autoMaker.afterPropertiesSet();
	}
	
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}
	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}
	public void setQjcsManager(QJCSManager qjcsManager) {
		this.qjcsManager = qjcsManager;
	}
	public QJCSManager getQjcsManager() {
		return qjcsManager;
	}

	protected static Logger logger = LoggerFactory
			.getLogger(SmsSenderManager.class);
}
