/*
 * Reads and writes a contactless card through the MWRFJavaAPI reader: a type character and an
 * amount in one card sector, and optionally an owner name in a second, configured sector. read()
 * and setVal() first run init(), which loads the two 12-character keys and prepares any sector
 * that does not yet accept KEY_A. Preparing means authenticating with the all-F key, rewriting the
 * sector trailer with KEY_A and KEY_B, then writing a zero amount or the owner name. Each step
 * opens the reader, selects the card, authenticates and closes the reader in finally, so steps run
 * as separate sessions one after another. Methods return SUCCESS or a message string, and keep the
 * card number, type, amount and owner in instance fields.
 */
package com.bralarel.framework.idCard;

import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.msgUtil.msg.ReqMsg;
import com.bralarel.framework.msgUtil.msg.ResMsg;
import com.bralarel.framework.msgUtil.sender.MsgSender;

import java.math.BigDecimal;

import landenix.CardReader.RF_EYE_U010.MWRFJavaAPI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 一卡通操作类
 * 
 */
public class YiKaTongReader {

	/**
	 * Null until getIsQianBaWan() first runs its database query; after that the answer is cached
	 * for all instances and guarded by lockOfIsQBW.
	 */
	private static Boolean isQianBaWan; // 是否是钱吧玩
	private static Object lockOfIsQBW = new Object();
	// 返回信息
	public static String SUCCESS = "SUCCESS";
	/**
	 * Returned in place of SUCCESS when the card holds type "9", or when initialization finds the
	 * card number already registered in VipUserInfo.
	 */
	public static String QBWOldCard = "请您先初始化卡片金额，谢谢！";

	// 卡号
	private String id;
	// 类型和金额
	private BigDecimal val;
	/**
	 * Single character taken from the first position of the amount block, such as "0" or "9".
	 */
	private String type;
	/**
	 * Set by setOwner() before writing, or filled by readForName() with the text before the "9999"
	 * marker.
	 */
	private String owner;

	// 密码
	private static char[] KEY_A;
	/**
	 * Both keys are static and shared by all instances, loaded lazily under lockOfKey and never
	 * reloaded once set; each holds 12 hex characters.
	 */
	private static char[] KEY_B;
	private static Object lockOfKey = new Object();

	/**
	 * Only its first character is used, as the type written when no type is given.
	 */
	public static String initType = "0"; // 初始化类型值

	// 日志
	private static Logger logger = LoggerFactory.getLogger(YiKaTongReader.class);
	private SpringContextAdapter spring = SpringContextAdapter.getInstance();

	public YiKaTongReader() {
	}

	//--------------------------------------------------------------------------
	/**
	 * 读卡
	 * 可能已经初始化，也可能没有初始化。
	 * 先读金额，再读用户名
	 */
	public String read() {
		// readForData() runs init() first, so reading an unprepared card also writes keys and a
		// zero amount to it.
		String ret = readForData();
		if (!ret.equals(SUCCESS))
			return ret;
		
		
		// Runs only after the amount read succeeds, in a new reader session.
		return readForName();
	}

	/**
	 * 读卡内的类型和金额
	 * 可能已经初始化，也可能没有初始化，因此先初始化
	 */
	private String readForData() {
		// Until init() succeeds, the keys may still be null and the sectors may not accept KEY_A.
		String ret = init(); // 初始化
		if (ret != SUCCESS)
			return ret;

		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		int icdev = theMWRFJavaAPI.rf_init((short) 0, 115200); // 初始化串口
		short blockID;

		if (icdev < 0) {
			logger.error("rf_init fail");
			return getStr("IDCardManager.lidkq");
		}

		try {
			short shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1); // 寻卡
			if (shortRet != 0) {
				logger.error("rf_init fail");
				return getStr("IDCardManager.fangKa");
			}

			long snr = theMWRFJavaAPI.getSnr(); // 获取snr码
			this.id = String.valueOf(snr);
			// The amount sector number from configuration, default 10; its first block is sector*4
			// (sector 10 gives block 40) and its trailer is sector*4+3.
			blockID = getUSED_SECTION_ID(); // 取金额扇区号

			// 密码
			int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0x00, blockID, KEY_A);
			if (iRetA != 0) {
				logger.info("rf_load_key_hex fail");
				return getStr("IDCardManager.ffkp");
			}
			short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0x00, blockID);
			if (retV != 0) {
				logger.info("rf_authentication fail");
				return getStr("IDCardManager.ffkp");
			}

			// 读取金额
			int iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4));
			if (iRet != 0) {
				logger.info("rf_read_hex fail");
				return getStr("IDCardManager.ffkp");
			}

			// 取数据
			String strVal = new String(theMWRFJavaAPI.getHexData());
			// Splits the hex text into the type character and the amount divided by 100.
			Object[] v = cvtToV(strVal);
			this.type = (String) v[0];
			this.val = (BigDecimal) v[1];

			// 查看是否是钱吧玩老卡
			if (getIsQianBaWan() && this.type.equals("9"))
				return QBWOldCard;

			// Beeps only on this success path; early returns and exceptions skip it.
			theMWRFJavaAPI.rf_beep(icdev, (short) 10); // 蜂鸣器响一声，提醒操作成功
		} catch (Exception e) {
			return StackTraceToString.getExceptionTrace(e);
		} finally {
			// Runs on every return, including early error returns, so the reader is always halted
			// and released.
			theMWRFJavaAPI.rf_halt(icdev);
			theMWRFJavaAPI.rf_exit(icdev);
		}

		return SUCCESS;
	}

	private String readForName() {
		short blockID;
		
		// -1 is the configured default meaning no owner sector, so there is nothing to read.
		if(getUSED_SECTION_ID_Owner() == -1)
			return SUCCESS;
		
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		int icdev = theMWRFJavaAPI.rf_init((short) 0, 115200); // 初始化串口

		if (icdev < 0) {
			logger.error("rf_init fail");
			return getStr("IDCardManager.lidkq");
		}

		try {
			short shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1); // 寻卡
			if (shortRet != 0) {
				logger.error("rf_init fail");
				return getStr("IDCardManager.fangKa");
			}

			long snr = theMWRFJavaAPI.getSnr(); // 获取snr码  serial number register，序列号寄存器
			this.id = String.valueOf(snr);
			blockID = getUSED_SECTION_ID_Owner(); // 取用户名扇区号

			// 密码
			int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0x00, blockID, KEY_A);
			if (iRetA != 0) {
				logger.info("rf_load_key_hex fail");
				return getStr("IDCardManager.ffkp");
			}
			short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0x00, blockID);
			if (retV != 0) {
				logger.info("rf_authentication fail");
				return getStr("IDCardManager.ffkp");
			}

			// 读取用户名
			int iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4));
			if (iRet != 0) {
				logger.info("rf_read_hex fail");
				return getStr("IDCardManager.ffkp");
			}
			
			String hexData = new String(theMWRFJavaAPI.getHexData());
			
			// Empty string when the block holds no "9999" marker.
			this.owner = cvtToOwnerV(hexData);
		} catch (Exception e) {
			return StackTraceToString.getExceptionTrace(e);
		} finally {
			theMWRFJavaAPI.rf_halt(icdev);
			theMWRFJavaAPI.rf_exit(icdev);
		}

		return SUCCESS;
	}
	
	/**
	 * 初始化，读取卡的键
	 */
	private String init() {
		// Both keys must be obtainable before any card sector can be prepared or authenticated.
		if (getKeyA() == null || getKeyB() == null)
			return getStr("IDCardManager.qnxcshdkqmm");

		String ret = this.initForData();
		if (!SUCCESS.equals(ret))
			return ret;

		return this.initForOwner();
	}

	/**
	 * 初始化，读取卡的键
	 */
	private String initForData() {
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		int icdev = theMWRFJavaAPI.rf_init((short) 0, 115200); // 初始化串口
		short blockID;
		short shortRet;

		if (icdev < 0) {
			return getStr("IDCardManager.lidkq");
		}

		try {
			blockID = getUSED_SECTION_ID();
			shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1); // 寻卡
			if (shortRet != 0) {
				logger.error("rf_init fail");
				return getStr("IDCardManager.fangKa");
			}

			// 试连接验证confirm
			int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0x00, blockID, KEY_A); // 写密码
			// If KEY_A already authenticates, the sector counts as prepared and nothing is
			// written.
			if (iRetA == 0) {
				iRetA = theMWRFJavaAPI.rf_authentication(icdev, (short) 0x00, blockID); // 验证密码
				if (iRetA == 0)
					return SUCCESS;
			}

			// 写初始密码
			shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1); // 寻卡
			if (shortRet != 0) {
				logger.error("rf_init fail");
				return getStr("IDCardManager.fangKa");
			}

			// Fallback key of twelve 'F' characters, tried when KEY_A is refused.
			char[] INIT_KEY_A = new char[12];
			String sA = "FFFFFFFFFFFF";
			sA.getChars(0, 12, INIT_KEY_A, 0);

			iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0x00, blockID, INIT_KEY_A);
			if (iRetA != 0) {
				logger.info("rf_load_key_hex fail");
				return getStr("IDCardManager.ffkp");
			}

			short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0x00, blockID);
			if (retV != 0) {
				logger.info("rf_authentication fail");
				return getStr("IDCardManager.ffkp");
			}

			// Reads the sector trailer, the last block of the sector.
			int iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
			if (iRet != 0) {
				logger.info("rf_read_hex fail");
				return getStr("IDCardManager.ffkp");
			}

			char[] dataFromCard = theMWRFJavaAPI.getHexData();
			// New trailer as 32 hex characters: 0–11 KEY_A, 12–19 copied unchanged from the
			// current trailer, 20–31 KEY_B.
			char[] newData = new char[32];
			for (int i = 0; i < 12; i++)
				newData[i] = KEY_A[i];
			for (int i = 12; i < 20; i++)
				newData[i] = dataFromCard[i];
			for (int i = 20; i < 32; i++)
				newData[i] = KEY_B[i - 20];

			// 写执行密码
			iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockID * 4 + 3), newData);
			if (iRet != 0) {
				logger.info("rf_write_hex fail");
				return getStr("IDCardManager.ffkp");
			}

			// 验证密码
			iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0x00, blockID, KEY_A);
			if (iRetA != 0) {
				logger.info("rf_load_key_hex fail");
				return getStr("IDCardManager.ffkp");
			}
			retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0x00, blockID);
			if (retV != 0) {
				logger.info("rf_authentication fail");
				return getStr("IDCardManager.ffkp");
			}

			// 初始化写值
			String str = null;
			// Chooses type "9" for a card registered in VipUserInfo, else initType; for type "0"
			// the block becomes 32 '0' characters.
			if (isQBWOldCard(theMWRFJavaAPI.getSnr()))
				str = cvtToStr(BigDecimal.ZERO, "9");
			else
				str = cvtToStr(BigDecimal.ZERO, initType);

			// Writes the zero amount into the sector's first block.
			if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockID * 4), str.toCharArray())) {
				logger.info("rf_write_hex fail");
				return getStr("IDCardManager.ffkp");
			}

			// 查看是否是钱吧玩老卡
			if (isQBWOldCard(theMWRFJavaAPI.getSnr()))
				return QBWOldCard;

			return SUCCESS;
		} finally {
			theMWRFJavaAPI.rf_halt(icdev);
			theMWRFJavaAPI.rf_exit(icdev);
		}
	}
	
	private String initForOwner() {
		if(getUSED_SECTION_ID_Owner() == -1)
			return SUCCESS;
		
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		int icdev = theMWRFJavaAPI.rf_init((short) 0, 115200); // 初始化串口
		short blockID;
		short shortRet;

		if (icdev < 0) {
			return getStr("IDCardManager.lidkq");
		}

		try {
			blockID = getUSED_SECTION_ID_Owner(); // 取用户名扇区号
			shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1); // 寻卡
			if (shortRet != 0) {
				logger.error("rf_init fail");
				return getStr("IDCardManager.fangKa");
			}

			// 试连接验证confirm
			int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0x00, blockID, KEY_A); // 写密码
			if (iRetA == 0) {
				iRetA = theMWRFJavaAPI.rf_authentication(icdev, (short) 0x00, blockID); // 验证密码
				if (iRetA == 0)
					return SUCCESS;
			}

			// 写初始密码
			shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1); // 寻卡
			if (shortRet != 0) {
				logger.error("rf_init fail");
				return getStr("IDCardManager.fangKa");
			}

			char[] INIT_KEY_A = new char[12];
			String sA = "FFFFFFFFFFFF";
			sA.getChars(0, 12, INIT_KEY_A, 0);

			iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0x00, blockID, INIT_KEY_A);
			if (iRetA != 0) {
				logger.info("rf_load_key_hex fail");
				return getStr("IDCardManager.ffkp");
			}

			short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0x00, blockID);
			if (retV != 0) {
				logger.info("rf_authentication fail");
				return getStr("IDCardManager.ffkp");
			}

			int iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
			if (iRet != 0) {
				logger.info("rf_read_hex fail");
				return getStr("IDCardManager.ffkp");
			}

			char[] dataFromCard = theMWRFJavaAPI.getHexData();
			char[] newData = new char[32];
			for (int i = 0; i < 12; i++)
				newData[i] = KEY_A[i];
			for (int i = 12; i < 20; i++)
				newData[i] = dataFromCard[i];
			for (int i = 20; i < 32; i++)
				newData[i] = KEY_B[i - 20];

			// 写执行密码
			iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockID * 4 + 3), newData);
			if (iRet != 0) {
				logger.info("rf_write_hex fail");
				return getStr("IDCardManager.ffkp");
			}

			// 验证密码
			iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0x00, blockID, KEY_A);
			if (iRetA != 0) {
				logger.info("rf_load_key_hex fail");
				return getStr("IDCardManager.ffkp");
			}
			retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0x00, blockID);
			if (retV != 0) {
				logger.info("rf_authentication fail");
				return getStr("IDCardManager.ffkp");
			}

			// With no owner set, the newly keyed owner sector keeps its existing data.
			if(owner == null || owner.equals(""))
				return SUCCESS;
			
			// 初始化写值
			String str = cvtOwnerToStr(this.owner);

			if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockID * 4), str.toCharArray())) {
				logger.info("rf_write_hex fail");
				return getStr("IDCardManager.ffkp");
			}

			return SUCCESS;
		} finally {
			theMWRFJavaAPI.rf_halt(icdev);
			theMWRFJavaAPI.rf_exit(icdev);
		}
	}

	/**
	 * 判断是否是钱吧玩的老卡
	 */
	private Boolean isQBWOldCard(long sn) {
		if (!getIsQianBaWan())
			return false;

		// Counts VipUserInfo rows whose Vip_Snr equals the card number in uppercase hex; card
		// number 255 is matched as 'FF'.
		String sql = "";
		sql = "SELECT COUNT(1)\n";
		sql += "FROM VipUserInfo\n";
		sql += String.format("WHERE Vip_Snr = N'%X'\n", sn);
		Integer inited = (Integer) spring.executeSqlRetObj(sql);
		return (inited != 0);
	}

	/**
	 * 类型和金额，换成字符串值，以写到卡内
	 * type为空的，给出默认值
	 */
	private String cvtToStr(BigDecimal val, String type) {
		// 处理金额，*100，取整（四舍五入）
		val = val.multiply(BigDecimal.valueOf(100));

		// Example: val 12.345, type "1": ×100 gives 1234.500, rounded half-up to 1235, giving "1"
		// followed by 27 '0' and then "1235".
		char[] innerID = new char[32];
		
		//设置类型值
		if (type != null && !type.equals(""))
			innerID[0] = type.charAt(0);
		else
			innerID[0] = initType.charAt(0);

		// 默认值为0
		for (int i = 1; i < 32; i++)
			innerID[i] = '0';

		// 最后，在最尾部将数字值填入
		char[] timeStr = val.setScale(0, BigDecimal.ROUND_HALF_UP).toString().toCharArray();
		// Right-aligns the digits so they end at the last character.
		for (int i = 0; i < timeStr.length; i++)
			innerID[32 - timeStr.length + i] = timeStr[i];

		return new String(innerID);
	}

	/**
	 * 从读取的串值中，分解出类型和金额
	 */
	private Object[] cvtToV(String val) {
		// Text shorter than 2 characters yields initType and zero instead of failing.
		if (val == null || val.length() < 2) {
			logger.error(String.format("val[%s] is not correct", val));
			return new Object[] { initType, BigDecimal.ZERO };
		}

		String type = val.substring(0, 1);
		// Example: "1" followed by 27 '0' and "1235" parses to 1235.0, then ÷100 gives 12.35; this
		// division by 100 always ends, so it never throws.
		BigDecimal bVal = BigDecimal.valueOf(Double.valueOf(val.substring(1)));
		// 处理钱，初始化*100，这里需要还原为原钱数
		bVal = bVal.divide(BigDecimal.valueOf(100));

		return new Object[] { type, bVal };
	}
	
	/**
	 * Lays out the name followed by "9999" from position 0, padded with '0' to 32 characters;
	 * owner "AB" gives "AB9999" followed by 26 '0'.
	 */
	private String cvtOwnerToStr(String val){
		char[] innerID = new char[32];
		
		//设置类型值
		if (this.type != null && !this.type.equals(""))
			innerID[0] = this.type.charAt(0);
		else
			innerID[0] = initType.charAt(0);

		// 默认值为0
		for (int i = 1; i < 32; i++)
			innerID[i] = '0';

		// 从头部填入用户名，以9999作为结束标记
		val = val + "9999";
		char[] timeStr = val.toCharArray();
		for (int i = 0; i < timeStr.length; i++)
			innerID[i] = timeStr[i];

		return new String(innerID);
	}
	
	private String cvtToOwnerV(String val){
		// Example: "AB9999000…" gives "AB"; a name containing "9999" would be cut at that point.
		int idx = val.indexOf("9999");
		if(idx == -1)
			return "";
		
		val = val.substring(0, idx);
		return val;
	}

	/**
	 * 修改卡内的值，类型和金额
	 */
	public String setVal(BigDecimal val, String type) {
		// Writes without the VipUserInfo registration check.
		return this.setVal(val, type, false);
	}

	/**
	 * 修改卡内的值，类型和金额 如果参与钱吧玩卡片的初始化，需要先判断卡片是否已登记
	 */
	public String setVal(BigDecimal val, String type, Boolean forQBWInit) {
		String ret = init(); // 初始化
		if (ret != SUCCESS)
			return ret;

		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		int icdev = theMWRFJavaAPI.rf_init((short) 0, 115200); // 初始化串口
		if (icdev < 0) {
			logger.error("rf_init fail");
			return getStr("IDCardManager.lidkq");
		}
		try {
			short shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1); // 寻卡
			if (shortRet != 0) {
				logger.error("rf_init fail");
				return getStr("IDCardManager.fangKa");
			}

			long snr = theMWRFJavaAPI.getSnr(); // 获取snr码
			this.id = String.valueOf(snr);

			short blockID = getUSED_SECTION_ID();

			// Authenticates with IDCardManager.KEY_A rather than this class's cached KEY_A.
			int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0x00, blockID, IDCardManager.KEY_A);
			if (iRetA != 0) {
				logger.error("rf_init fail");
				return getStr("IDCardManager.fangKa");
			}

			short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0x00, blockID);
			if (retV != 0) {
				logger.error("rf_init fail");
				return getStr("IDCardManager.fangKa");
			}

			// 钱吧玩初始化时，卡片必须已在VipUserInfo中登记
			if (forQBWInit) {
				// When forQBWInit is set, an unregistered card is refused before anything is
				// written, and a registered card always gets type "0".
				String sql = "";
				sql = "SELECT COUNT(1)\n";
				sql += "FROM VipUserInfo\n";
				sql += String.format("WHERE Vip_Snr = N'%X'\n", theMWRFJavaAPI.getSnr());
				Integer inited = (Integer) spring.executeSqlRetObj(sql);
				if (inited == 0)
					return "非法卡片";
				type = "0";
			}
			// The amount is stored ×100 and rounded half-up, so at most two decimals survive.
			String str = cvtToStr(val, type);

			if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockID * 4), str.toCharArray())) {
				logger.error("rf_init fail");
				return getStr("IDCardManager.fangKa");
			}
		} catch (Exception e) {
			String error = StackTraceToString.getExceptionTrace(e);
			logger.error(error);
			return error;
		} finally {
			theMWRFJavaAPI.rf_halt(icdev);
			theMWRFJavaAPI.rf_exit(icdev);
		}
		
		//修改用户名
		return this.setValForOwner();
	}
	
	/**
	 * 修改卡内用户名
	 */
	private String setValForOwner(){
		// Skipped when no owner sector is configured or no owner was set, so setVal() alone never
		// clears a stored name.
		if(this.getUSED_SECTION_ID_Owner() == -1)
			return SUCCESS;
		
		//未更改用户名，则不需要修改卡内值
		if(this.owner == null || this.owner.equals(""))
			return SUCCESS;
			
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		int icdev = theMWRFJavaAPI.rf_init((short) 0, 115200); // 初始化串口
		if (icdev < 0) {
			logger.error("rf_init fail");
			return getStr("IDCardManager.lidkq");
		}
		try {
			short shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1); // 寻卡
			if (shortRet != 0) {
				logger.error("rf_init fail");
				return getStr("IDCardManager.fangKa");
			}

			long snr = theMWRFJavaAPI.getSnr(); // 获取snr码
			this.id = String.valueOf(snr);

			short blockID = getUSED_SECTION_ID_Owner();

			int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0x00, blockID, IDCardManager.KEY_A);
			if (iRetA != 0) {
				logger.error("rf_init fail");
				return getStr("IDCardManager.fangKa");
			}

			short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0x00, blockID);
			if (retV != 0) {
				logger.error("rf_init fail");
				return getStr("IDCardManager.fangKa");
			}
			
			// Uses the type already held in this instance as the padding base for the name block.
			String str = cvtOwnerToStr(this.owner);
			if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockID * 4), str.toCharArray())) {
				logger.error("rf_write_hex");
				return getStr("IDCardManager.fangKa");
			}
		} catch (Exception e) {
			String error = StackTraceToString.getExceptionTrace(e);
			logger.error(error);
			return error;
		} finally {
			theMWRFJavaAPI.rf_halt(icdev);
			theMWRFJavaAPI.rf_exit(icdev);
		}
		
		return SUCCESS;
	}

	public BigDecimal getVal() {
		return val;
	}

	/**
	 * Looks up the user-facing message for the given key through the framework message source.
	 */
	private String getStr(String key) {
		return spring.getFrameWorkMessageSource().getMessage(key);
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	private char[] getKeyA() {
		synchronized (lockOfKey) {
			if (KEY_A != null)
				return KEY_A;

			// Checks configuration first; otherwise it asks the server for "pwdA" and stores the
			// result back in configuration. The string must have at least 12 characters, or
			// getChars throws.
			String keyStr = spring.getQjcsManager().getStrValue(QJCSManager.g_YKT_KEY_A);
			if (keyStr == null || keyStr.equals("")) {
				keyStr = this.getKeyFromServer("pwdA");
				spring.getQjcsManager().setStrValue(QJCSManager.g_YKT_KEY_A, keyStr);
			}
			if (keyStr == null || keyStr.equals(""))
				return null;

			KEY_A = new char[12];
			keyStr.getChars(0, 12, KEY_A, 0);

			return KEY_A;
		}
	}

	private char[] getKeyB() {
		synchronized (lockOfKey) {
			if (KEY_B != null)
				return KEY_B;

			// Same lookup order as getKeyA(), using the "pwdB" field.
			String keyStr = spring.getQjcsManager().getStrValue(QJCSManager.g_YKT_KEY_B);
			if (keyStr == null || keyStr.equals("")) {
				keyStr = this.getKeyFromServer("pwdB");
				spring.getQjcsManager().setStrValue(QJCSManager.g_YKT_KEY_B, keyStr);
			}
			if (keyStr == null || keyStr.equals(""))
				return null;

			KEY_B = new char[12];
			keyStr.getChars(0, 12, KEY_B, 0);

			return KEY_B;
		}
	}

	/**
	 * A response code of 0 is treated as failure: the detail is logged and null is returned, which
	 * makes init() report a key error.
	 */
	private String getKeyFromServer(String key) {
		ReqMsg reqMsg = MsgSender.genReqMsg("CHA_XUN_YI_KA_TONG_PWD");
		MsgSender sender = new MsgSender();
		ResMsg resMsg = sender.sendMsg(reqMsg);

		if (resMsg.getCode() == 0) {
			logger.error(resMsg.getDetail());
			return null;
		}

		return resMsg.getString(key);
	}

	/**
	 * True only when the VipUserInfo user table exists, meaning the count is exactly 1; the first
	 * answer is kept until the JVM ends.
	 */
	public static Boolean getIsQianBaWan() {
		synchronized (lockOfIsQBW) {
			if (YiKaTongReader.isQianBaWan == null) {
				String sql = "";
				sql += "select COUNT(1) \n";
				sql += "from dbo.sysobjects \n";
				sql += "where id = object_id(N'[dbo].[VipUserInfo]') \n"; // 存在该表的数据库，就是钱吧玩
				sql += "      and OBJECTPROPERTY(id, N'IsUserTable') = 1\n";
				Integer count = (Integer) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
				YiKaTongReader.isQianBaWan = count == 1;
			}
			return YiKaTongReader.isQianBaWan;
		}
	}

	private short getUSED_SECTION_ID() {
		// Read on every call from in-memory configuration, default sector 10.
		Integer intVal = QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_ICStorageArea, 10);
		return intVal.shortValue() ;
	}
	
	private short getUSED_SECTION_ID_Owner() {
		// Default -1 disables every owner-sector step.
		Integer intVal = QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_ICStorageAreaForName, -1);
		return intVal.shortValue();
	}

	/**
	 * Must be called before setVal() or read() for a new name to be written, including when init()
	 * prepares the owner sector.
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	public String getOwner(){
		return this.owner;
	}
}
