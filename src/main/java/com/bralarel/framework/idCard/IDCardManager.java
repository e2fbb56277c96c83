/*
 * Abstract base that reads a member card number from whichever reader is configured and keeps it
 * in ID, and also checks the prefix and suffix characters of ID-card input. Read_Sec tries sources
 * in a fixed order: the one-card reader when its global switch is on, the RF card manager for card
 * type "RFICM1", a visual card or touch IC reader set for the local workstation, and finally an
 * MWRF reader through PlateMWRF32 or MWRFJavaAPI. Subclasses supply the message source used for
 * reader failure texts. Prefix and suffix are loaded from QuanJuCanShu once under a shared lock
 * and then reused.
 */
package com.bralarel.framework.idCard;

import com.bralarel.framework.ElectronicPlate.ElectronicPlateManager;
import com.bralarel.framework.beans.Prn_TouchICCard;
import com.bralarel.framework.beans.Prn_VisualCard;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.comUtil.WorkStationManager;
import com.bralarel.client.liansuo.icCard.ICRFCardManager;
import com.bralarel.framework.icCard.ICTouchCardManager;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import landenix.CardReader.RF_EYE_U010.MWRFJavaAPI;
import landenix.CardReader.RF_EYE_U010.PlateMWRF32;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class IDCardManager {

	/**
	 * Fills the static alias map, so isPreFixChar and isPostFixChar only see the aliases once an
	 * instance exists; repeated construction puts the same pairs again.
	 */
	public IDCardManager() {
		zhToEn.put("；", ";");
		zhToEn.put("+", ";");
		zhToEn.put("？", "?");
		zhToEn.put("-", "?");

		logger = LoggerFactory.getLogger(getClass());
	}

	/**
	 * 读取传感器返回的数据来获取卡号 如果成功，ID字段设置为卡号，返回SUCCESS，失败返回失败信息
	 */
	public synchronized String Read_Sec() {
		// In the one-card path an exception is logged and null is returned rather than a message.
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie, false)) {
			try {
				return Read_SecYiKaYi();
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				return null;
			}
		}

		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		String hykType = spring.getQjcsManager().getStrValue(QJCSManager.g_MemberCardType);
		if ("RFICM1".equals(hykType)) {
			ICRFCardManager icm = new ICRFCardManager();
			String ret = icm.readCardID(true);
			if (ret != ICRFCardManager.SUCCESS) {
				return ret;
			}
			setID(icm.getCardID());
			return SUCCESS;
		}
		WorkStationManager wsm = new WorkStationManager();
		Prn_WorkStation ws = wsm.getLocalWorkStation();
		// One filter on the local workstation's PID serves both the visual card and the touch
		// reader lookups.
		String sql = String.format("WHERE WorkStation = %d", ws.getPID());
		Prn_VisualCard vc = (Prn_VisualCard) spring.loadBean("Prn_VisualCard", sql);
		if (vc != null) {
			VisualCardManager vcm = new VisualCardManager();
			vcm.setVisualCard(vc);
			String ret = vcm.readCardID();
			if (ret != VisualCardManager.SUCCESS) {
				return ret;
			}
			setID(vcm.getCardID());
			return SUCCESS;
		}
		Prn_TouchICCard icCardReaderS = (Prn_TouchICCard) spring.loadBean("Prn_TouchICCard", sql);
		if (icCardReaderS != null) {
			ICTouchCardManager vcm = new ICTouchCardManager();
			// Auto-make is on here, so an unknown card gets a new number written and saved.
			vcm.setAutoMake(true);
			vcm.setTouchICCard(icCardReaderS);
			String ret = vcm.readCardID();
			if (ret != VisualCardManager.SUCCESS) {
				return ret;
			}
			setID(vcm.getCardID());
			return SUCCESS;
		} else {
			String ret = null;
			
			if (ElectronicPlateManager.isUsePlatemwrf32()) {
				ret = this.readByPlateMWRF();
			} else {
				ret = this.readByMWRF();
			}
			if (ret != SUCCESS) {
				return ret;
			}
			return SUCCESS;
		}
	}

	private String readByMWRF() {
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		int icdev = theMWRFJavaAPI.rf_init((short) 0, 115200);
		if (icdev < 0) {
			return this.getMessageSource().getMessage("IDCardManager.lidkq");
		}
		try {
			short shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1);
			if (shortRet != 0) {
				return this.getMessageSource().getMessage("IDCardManager.fangKa");
			}
			long _Snr = theMWRFJavaAPI.getSnr();
			ID = String.valueOf(_Snr);

			// The serial is left-padded with zeros to the configured length, e.g. 12345 with
			// length 8 gives "00012345"; the default of -1 skips padding.
			Integer cardNum = QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_MemberCardNum, -1);
			for (int i = 0; i < cardNum && ID.length() < cardNum; i++) {
				ID = String.format("0%s", ID);
			}
			theMWRFJavaAPI.rf_beep(icdev, (short) 10);
		} finally {
			// Halt and exit sit in finally so the reader is released even when no card is found.
			theMWRFJavaAPI.rf_halt(icdev);
			theMWRFJavaAPI.rf_exit(icdev);
		}
		return SUCCESS;
	}

	private String readByPlateMWRF() {
		PlateMWRF32 theMWRFJavaAPI = PlateMWRF32.INSTANCE;
		int icdev = theMWRFJavaAPI.rf_init((short) 50, 115200);
		if (icdev < 0) {
			return this.getMessageSource().getMessage("IDCardManager.lidkq");
		}
		try {
			byte data[] = new byte[4];
			int shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1, data);
			if (shortRet != 0) {
				return this.getMessageSource().getMessage("IDCardManager.fangKa");
			}
			// The 4-byte serial becomes 8 hex characters without padding.
			ID = hexToStr(data);
			theMWRFJavaAPI.rf_beep(icdev, (short) 10);
		} finally {
			theMWRFJavaAPI.rf_halt(icdev);
			theMWRFJavaAPI.rf_exit(icdev);
		}
		return SUCCESS;
	}


	private static String hexToStr(byte[] hex) {
		String ret = "";
		for (int i = 0; i < hex.length; i++) {
			ret += String.format("%02X", hex[i]);
		}
		return ret;
	}

	private String Read_SecYiKaYi() {
		YiKaTongReader reader = new YiKaTongReader();
		String ret = reader.read();
		if (ret != YiKaTongReader.SUCCESS) {
			return ret;
		}
		BigDecimal val = reader.getVal();
		// Null or zero is rejected; otherwise intValue drops any fraction, so 123.9 gives "123".
		if (val != null && val.compareTo(BigDecimal.ZERO) != 0) {
			Integer intVal = val.intValue();
			setID(intVal.toString());
			return SUCCESS;
		} else {
			return "非法卡片";
		}
	}

	public abstract SessionFactory getSessionFactory();

	public abstract SpringMessageSourceSupport getMessageSource();

	public void setID(String iD) {
		ID = iD;
	}

	public String getID() {
		return ID;
	}

	/**
	 * Opens the reader on port 0 only to beep, and returns silently if opening fails.
	 */
	public void beep(int time) {
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		int icdev = theMWRFJavaAPI.rf_init((short) 0, 115200);
		if (icdev < 0) {
			return;
		}
		try {
			theMWRFJavaAPI.rf_beep(icdev, (short) time);
		} finally {
			theMWRFJavaAPI.rf_exit(icdev);
		}
	}

	// 全角字符及替代字符到前后缀字符的映射
	private static Map<String, String> zhToEn = new HashMap<>();

	/**
	 * 返回从数据库中获取的身份证前缀字符串
	 * 
	 * @return
	 */
	public static String getPrefixChar() {
		synchronized (lockForFixChar) {
			// Looked up once, with ";" used when no row exists; later calls reuse the cached
			// value.
			if (prefixChar == null) {
				String sql = "";
				sql += "SELECT StrVal\n";
				sql += "FROM QuanJuCanShu\n";
				sql += String.format("WHERE [Name] = '%s'\n", QJCSManager.g_IDCardPrefixChar);
				prefixChar = (String) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
				if (prefixChar == null) {
					prefixChar = ";";
				}
			}
			return prefixChar;
		}
	}

	/**
	 * 返回从数据库中取的身份证后缀字符串 如果没有从数据库获取得到，就使用默认的后缀“?”
	 * 
	 * @return
	 */
	public static String getPostfixChar() {
		synchronized (lockForFixChar) {
			if (postfixChar == null) {
				String sql = "";
				sql += "SELECT StrVal\n";
				sql += "FROM QuanJuCanShu\n";
				sql += String.format("WHERE [Name] = '%s'\n", QJCSManager.g_IDCardPostfixChar);
				postfixChar = (String) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
				if (postfixChar == null) {
					postfixChar = "?";
				}
			}

			return postfixChar;
		}
	}

	/**
	 * 判断是否为事先规定好的前缀字符串
	 * 
	 * @param s
	 * @return
	 */
	public static boolean isPreFixChar(String s) {
		// An alias is swapped for its target first, so "＋" and "；" both match a ";" prefix.
		if (zhToEn.containsKey(s)) {
			s = zhToEn.get(s);
		}
		return s.equals(getPrefixChar());
	}

	/**
	 * 判断是否为后缀字符串
	 * 
	 * @param s
	 * @return
	 */
	public static boolean isPostFixChar(String s) {
		if (zhToEn.containsKey(s)) {
			s = zhToEn.get(s);
		}

		return s.equals(getPostfixChar());
	}

	/**
	 * 缓存身份证前后缀
	 */
	private static String prefixChar;
	private static String postfixChar;
	private static Object lockForFixChar = new Object();

	public static String SUCCESS = "SUCCESS";
	// 扇区
	public static short USED_SECTION_ID = 8;

	public static char[] KEY_A = new char[12];
	public static char[] KEY_B = new char[12];
	static {
		"XXXXXXXXXXXX".getChars(0, 12, KEY_A, 0);
		"XXXXXXXXXXXX".getChars(0, 12, KEY_B, 0);
	}

	private String ID;
	private Logger logger;
}
