/*
 * Spring bean that, once its properties are set, decides whether the process runs as a server or
 * as a client workstation. Only on a client does it load the current workstation's plate-reader
 * record and create an ElectronicPlateEx, which getPlateUID2FuZhuID then delegates to. Two static
 * flags read a setting from the config file first and fall back to the in-memory parameter store.
 */
package com.bralarel.framework.ElectronicPlate;

import com.bralarel.framework.beans.Prn_ElectronicPlate;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.io.File;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.ClassPathResource;

public class ElectronicPlateManager implements InitializingBean {

	private Prn_ElectronicPlate plate;
	private ElectronicPlateEx electronicPlateEx;
	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Returns null when no reader was created in afterPropertiesSet, whether because of server
	 * mode, a missing workstation or a missing plate record.
	 */
	public Map<String, String> getPlateUID2FuZhuID() {

		if (electronicPlateEx == null)
			return null;
		return electronicPlateEx.getPlateUID2FuZhuID();
	}

	@Override
	public void afterPropertiesSet() throws Exception {

		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		Boolean serverMode = true;
		// Server mode starts true and survives this block only if log.properties on the classpath
		// resolves to a file-system file; getFile throws otherwise.
		try {
			ClassPathResource cr = new ClassPathResource("log.properties");

			cr.getFile().getAbsolutePath();
		} catch (Exception e) {
			serverMode = false;
		}
		try {
			// 如果是serverMonitor里运行,则也是服务端
			String directory = new File("").getAbsolutePath();
			// A working directory ending in serverMonitor forces server mode even when the
			// resource check failed.
			if (directory.endsWith("serverMonitor")) {
				serverMode = true;
			}

		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		if (serverMode) {
			return;
		}
		Prn_WorkStation ws = spring.getQjcsManager().getWorkstation();
		if (ws == null) {
			logger.error("this workstation has not been config,please config it first");
			return;
		}

		// Loads the plate record whose WorkStation column equals this workstation's PID.
		String whereSql = String.format("WHERE WorkStation = %d", ws.getPID());
		this.plate = (Prn_ElectronicPlate) spring.loadBean("Prn_ElectronicPlate", whereSql);
		if (this.plate == null)
			return;
		electronicPlateEx = new ElectronicPlateEx(plate);
	}

	/**
	 * @param plate
	 *            the plate to set
	 */
	public void setPlate(Prn_ElectronicPlate plate) {
		this.plate = plate;
	}

	/**
	 * @return the plate
	 */
	public Prn_ElectronicPlate getPlate() {
		return plate;
	}

	public static boolean isShowPlateFuPing() {
		return getParaFlag(QJCSManager.g_PlateFuPing);
	}

	public static boolean isUsePlatemwrf32() {
		return getParaFlag(QJCSManager.g_USE_Platemwrf32);
	}

	/**
	 * A value in the config file wins, and Boolean.valueOf makes any text other than "true"
	 * (ignoring case) false; a missing value or an exception falls back to the in-memory flag,
	 * defaulting to false.
	 */
	private static boolean getParaFlag(String paraKey) {
		String strVal = QJCSInCfgFile.getInstance().getStrVal(paraKey);
		Boolean flag = null;
		try {
			if (strVal == null) {
				flag = QJCSInMemManager.getInstance().getBoolValue(paraKey, false);
			} else {
				flag = Boolean.valueOf(strVal);
			}
		} catch (Exception e) {
			flag = QJCSInMemManager.getInstance().getBoolValue(paraKey, false);
		}
		return flag;
	}
}
