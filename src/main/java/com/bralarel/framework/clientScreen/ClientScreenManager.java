/*
 * Fans out customer-display commands to every client screen configured for the current
 * workstation. At Spring initialisation, afterPropertiesSet decides whether the process runs in
 * server mode. If it does not, it loads this workstation's Prn_ClientScreen records, wraps each in
 * a Prn_ClientScreenEx and greets it. Each public display method then loops over that shared list
 * and forwards the same call, so every one of them does nothing while the list is empty.
 */
package com.bralarel.framework.clientScreen;

import com.bralarel.framework.beans.Prn_ClientScreen;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.ClassPathResource;

public class ClientScreenManager implements InitializingBean
{	
	public void showWelcome()
	{
		for (Prn_ClientScreenEx clientScreenEx : clientScreenExs)
		{
			clientScreenEx.showWelcome("Welcome!", "");
		}
	}	
	
	public void showBill(String tblName, BigDecimal total)
	{
		for (Prn_ClientScreenEx clientScreenEx : clientScreenExs)
		{
			clientScreenEx.showBill(tblName, total);
		}
	}
	
	public void orderMenu(BigDecimal price1, BigDecimal price2)
	{
		for (Prn_ClientScreenEx clientScreenEx : clientScreenExs)
		{
			clientScreenEx.orderMenu(price1, price2);
		}
	}
	
	public void checkOut(String tableName, BigDecimal total, BigDecimal paid, BigDecimal change)
	{
		for (Prn_ClientScreenEx clientScreenEx : clientScreenExs)
		{
			clientScreenEx.checkOut(tableName, total, paid, change);
		}		
	}
	
	public void change(String tableName, BigDecimal total, BigDecimal paid, BigDecimal change)
	{
		for (Prn_ClientScreenEx clientScreenEx : clientScreenExs)
		{
			clientScreenEx.change(tableName, total, paid, change);
		}
	}
	
	
	public void clear()
	{
		for (Prn_ClientScreenEx clientScreenEx : clientScreenExs)
		{
			clientScreenEx.clear();
		}
	}
	
	public void openCashDrawer()
	{
		for (Prn_ClientScreenEx clientScreenEx : clientScreenExs)
		{
			clientScreenEx.openCashDrawer();
		}
	}
	
	
	public void setSessionFactory(SessionFactory sessionFactory){this.sessionFactory = sessionFactory;}
	public SessionFactory getSessionFactory(){return sessionFactory;}
	
	public void setQjcsManager(QJCSManager qjcsManager){this.qjcsManager = qjcsManager;}
	public QJCSManager getQjcsManager(){return qjcsManager;}
	
	public void afterPropertiesSet() throws Exception
	{
		// Server mode starts true and is switched off when log.properties cannot be resolved as a
		// file on the classpath, for example when it is absent or sits inside a jar. The
		// working-directory check below can switch it back on.
		Boolean serverMode = true;
		
		try
		{
			ClassPathResource cr = new ClassPathResource("log.properties");
			cr.getFile().getAbsolutePath();			
		}
		catch(Exception e)
		{
			serverMode = false;
		}
		
		try
		{
			// An empty path resolves against the working directory, so a process started from a
			// folder ending in serverMonitor is always treated as server mode.
			String directory = new File("").getAbsolutePath();
			if(directory.endsWith("serverMonitor"))
			{
				serverMode = true;
			}
		}
		catch(Exception e)
		{
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		
		
		// In server mode no screens are loaded and clientScreenExs stays empty, so every broadcast
		// method above does nothing.
		if(serverMode)
		{
			return;
		}
		
		Prn_WorkStation ws = getQjcsManager().getWorkstation();	
		if(ws == null)
		{
			logger.error("this workstation has not been config,please config it first");
			return;
		}
		
		
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		// Selects only the screens whose WorkStation column equals this workstation's PID; for
		// example, PID 7 gives WHERE WorkStation = 7.
		String whereSql = String.format("WHERE WorkStation = %d",ws.getPID());
		List<Object> clientScreens = spring.loadBeans("Prn_ClientScreen", whereSql);
		for(Object o : clientScreens)
		{
			Prn_ClientScreen clientScreen = (Prn_ClientScreen)o;
			Prn_ClientScreenEx clientScreenEx = new Prn_ClientScreenEx(clientScreen);
			// Greeting here makes the screen's first write, which starts its background writer
			// thread.
			clientScreenEx.showWelcome("Welcome!", "");
			clientScreenExs.add(clientScreenEx);
		}
	}

	/**
	 * Filled only in afterPropertiesSet and read by the broadcast methods.
	 */
	private List<Prn_ClientScreenEx> clientScreenExs = new Vector<Prn_ClientScreenEx>();
	private SessionFactory sessionFactory;
	private QJCSManager qjcsManager;
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	

	
}
