/*
 * Decides once at startup whether this process may talk to a weighing scale and, if so, creates
 * the serial reader for the scale assigned to the current workstation. Spring calls
 * afterPropertiesSet after the bean's properties are set; getWeight depends on what that call left
 * in the reader field and returns zero when no reader was made.
 */
package com.bralarel.framework.ElectronicWeigher;

import com.bralarel.framework.beans.Prn_ElectronicWeigher;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.io.File;
import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.ClassPathResource;

public class ElectronicWeigherManager implements InitializingBean {
	/**
	 * Stays null in server mode, when the workstation is not configured, or when no scale row
	 * matches that workstation.
	 */
	private Prn_ElectronicWeigherEx electronicWeigherEx;

	public BigDecimal getWeight() {
		if (electronicWeigherEx == null)
			return BigDecimal.ZERO;
		return electronicWeigherEx.getWeight();
	}

	public void afterPropertiesSet() throws Exception {
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		Boolean serverMode = true;
		try {
			ClassPathResource cr = new ClassPathResource("log.properties");
			// getFile throws when the resource is missing or not on the plain file system, for
			// example inside a jar, and that turns server mode off; the resolved path is
			// discarded.
			cr.getFile().getAbsolutePath();
		} catch (Exception e) {
			serverMode = false;
		}
		// 在 serverMonitor 目录下运行时同样视为服务器模式
		try {
			String directory = new File("").getAbsolutePath();
			// A working directory such as ".../serverMonitor" forces server mode even when the
			// classpath check above failed.
			if (directory.endsWith("serverMonitor")) {
				serverMode = true;
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}

		// 服务器模式，不连接电子秤
		if (serverMode)
			return;

		// 通过工作站找到电子秤
		Prn_WorkStation ws = spring.getQjcsManager().getWorkstation();
		if (ws == null) {
			logger.error("this workstation has not been config,please config it first");
			return;
		}

		// The workstation's PID selects the scale row; a PID of 7 gives "WHERE WorkStation = 7".
		String whereSql = String.format("WHERE WorkStation = %d", ws.getPID());
		Prn_ElectronicWeigher ew = (Prn_ElectronicWeigher) spring.loadBean("Prn_ElectronicWeigher", whereSql);
		if (ew != null) {
			electronicWeigherEx = new Prn_ElectronicWeigherEx(ew);
		}
	}

	private Logger logger = LoggerFactory.getLogger(getClass());
}
