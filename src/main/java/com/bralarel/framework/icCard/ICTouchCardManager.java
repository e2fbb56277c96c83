/*
 * Reads and writes a member card number on a 4442 contact card through the native Mwic_32 library,
 * loaded with JNA, and can issue a new number when the card's number is not yet in the database.
 * Every card session goes through beginCardOperation, then reads or writes 6 bytes at offset 21,
 * beeps, calls auto_pull and closes with ic_exit. Numbers move as 12 hex characters: strToHex
 * packs pairs of characters into bytes and hexToStr expands bytes back. setTouchICCard must be
 * called first, because beginCardOperation takes the port and baud from it, and readCardID leaves
 * its result in the cardID field.
 */
package com.bralarel.framework.icCard;

import com.bralarel.framework.beans.ComPort;
import com.bralarel.framework.beans.Crm_member_card;
import com.bralarel.framework.beans.Prn_TouchICCard;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.sun.jna.Library;
import com.sun.jna.Native;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ICTouchCardManager {
	/**
	 * JNA binding to the native functions, each returning an int status; callers here read it
	 * differently: ic_init succeeds when positive, cmp_dvsc and the 4442 read/write when 0,
	 * csc_4442 when non-negative, and get_status fails when negative.
	 */
	public interface IMwic_32 extends Library {
		IMwic_32 INSTANCE = Native.loadLibrary("Mwic_32", IMwic_32.class);

		int ic_init(int port, long baud);

		int auto_init(int icdev, int mode);

		int srd_ver(int icdev, int len, byte[] data);

		int srd_snr(int icdev, int len, byte[] data);

		int val_read(int icdev, byte[] data);

		int val_set(int icdev, long value);

		int val_inc(int icdev, long value);

		int val_dec(int icdev, long value);

		int dv_beep(int icdev, int time);

		int cmp_dvsc(int icdev, int sector, byte[] key);

		int srd_dvsc(int icdev, int sector, byte[] key);

		int lib_ver(byte[] version);

		int get_status(int icdev, byte[] state);

		int ic_exit(int icdev);

		/// <summary>
		/// -- 设置设备密码模式（临时） 该临时密码模式用于修改设备密码,更新外部密码KB1,KB2,KB3
		/// W,S2（3,4,5）. 设备成功上电后, 对设备密码进行修改, 设备从下电后到下次上电前一直有效.
		/// </summary>
		/// <param name="icdev"></param>
		/// <param name="sector">模式: 0-读写设备密码（出厂密码是：ffffff） 1-初始化模式, 允许更新外部密码S2,S3,S4（3,4,5）. 其中，
		/// S1（2）外部密码为只增模式   0k  1k</param>
		/// <returns></returns>
		int setsc_md(int icdev, int sector);

		int srd_eeprom(int icdev, int addr, int len, byte[] data);

		int swr_eeprom(int icdev, int addr, int len, byte[] data);

		int turn_off(int icdev);

		int turn_on(int icdev);

		/// <summary>
		/// ---- 自动推卡/收卡  并给出卡上电信号
		/// 如果无 卡，则自动推卡，等待推卡给出节卡位信号;
		/// 如果有 卡，则自动收卡，卡收到位后，关闭电机，给出上电信号。
		/// </summary>
		/// <param name="icdev"></param>
		/// <returns></returns>
		int auto_pull(int icdev);

		/// <summary>
		/// --- (主动, 被动) 测试卡是否存在
		/// </summary>
		/// <param name="icdev"></param>
		/// <returns>返回＝0，IC卡是同步卡; 返回＝1，IC卡是异步卡; 返回＝2，IC卡是4442卡
		/// 返回＜0 错误</returns>
		int chk_4442(int icdev);

		/// <summary>
		/// ---- 读 4442 卡数据
		/// </summary>
		/// <param name="icdev"></param>
		/// <param name="addr">地址  0-255</param>
		/// <param name="len">锁数  （字节）</param>
		/// <param name="data"></param>
		/// <returns></returns>
		int srd_4442(int icdev, int addr, int len, byte[] data);

		/// <summary>
		/// ---- 写 4442 卡数据
		/// </summary>
		/// <param name="icdev"></param>
		/// <param name="addr">地址    0-255</param>
		/// <param name="len">锁数  （字节）</param>
		/// <param name="data"></param>
		/// <returns></returns>
		int swr_4442(int icdev, int addr, int len, byte[] data);

		/// <summary>
		/// ---- 4442卡密码校验， 提供Pa的总数
		/// </summary>
		/// <param name="icdev"></param>
		/// <param name="cnt">用户的某次+无用的错误次数</param>
		/// <param name="pa">密码字符{6个}    000FFE</param>
		/// <returns></returns>
		int csc_4442(int icdev, int cnt, byte[] pa);

		/// <summary>
		/// ---- 读4442卡的安全存储器
		/// </summary>
		/// <param name="icdev"></param>
		/// <param name="addr">地址   3  4</param>
		/// <param name="data"></param>
		/// <returns></returns>
		int rsc_4442(int icdev, int addr, byte[] data);

		/// <summary>
		/// ---- 用密码check方式, 修改4442卡的安全存储器
		/// </summary>
		/// <param name="icdev"></param>
		/// <param name="data">数据 {包括了 超次 总数 和 密码值}    FFFFFF FFFFFF</param>
		/// <returns></returns>
		int rsct_4442(int icdev, byte[] data);

		int prd_4442(int icdev, int len, byte[] data);

		int pwr_4442(int icdev, int addr, int len, byte[] data);

		/// <summary>
		/// --- (主动,被动) 测试卡是否存在
		/// </summary>
		/// <param name="icdev"></param>
		/// <returns>0 有卡,没关系</returns>
		int chk_card(int icdev);

	}

	/**
	 * A missing baud rate is defaulted to 115200 on the passed object itself, and that same object
	 * is kept for later sessions.
	 */
	public void setTouchICCard(Prn_TouchICCard card) {
		if (card.getBridRate() == null) {
			card.setBridRate(115200);
		}
		touchICCard = card;
	}

	/**
	 * A read failure message is returned as is; a known card number, or an unknown one with
	 * autoMake off, returns SUCCESS with cardID holding what was read; otherwise a new number is
	 * written and saved.
	 */
	public String readCardID() {
		String ret = readCardIDInner();
		if (!ret.equals(SUCCESS)) {
			return ret;
		}

		{
			// 检查读到的卡号是否已经存在，如果存在，读卡成功
			if (isExistCardID(cardID)) {
				return ret;
			}

			if (!autoMake) {
				return ret;
			}
		}
		// 继续自动制卡
		String sql = "SELECT MAX(ID) FROM Crm_member_card WHERE LEN(ID) = 12";
		// Only 12-character IDs count, so shorter numbers padded on the card do not affect the
		// maximum; an empty table yields null and starts from twelve zeros.
		String maxID = (String) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
		if (maxID == null) {
			maxID = "000000000000";
		}
		String newID = CommonFunc.createIncStr(maxID);

		// createIncStr is called again until isExistCardID reports an unused value.
		while (isExistCardID(newID)) {
			newID = CommonFunc.createIncStr(newID);
		}

		// 写卡，保存新卡信息
		ret = writeCardID(newID);
		if (!SUCCESS.equals(ret)) {
			return ret;
		}
		// The database row is created only after the card write succeeded, so a failed write
		// leaves no record.
		makeCard(newID);

		setCardID(newID);
		return SUCCESS;
	}

	/**
	 * The record carries only the ID and the current time before saveOrUpdate; being static, it
	 * needs no reader.
	 */
	public static Crm_member_card makeCard(String cardID) {
		Crm_member_card card = new Crm_member_card();
		card.setID(cardID);
		card.setMakeDate(new Date());

		SpringContextAdapter.getInstance().saveOrUpdate(card);

		return card;
	}

	/**
	 * icdev is a one-element array so beginCardOperation can hand back the device handle; the
	 * finally block reaches ic_exit on every path, exceptions included.
	 */
	private String readCardIDInner() {
		int[] icdev = new int[1];
		try {
			// 连接设备、验证密码、检查插卡
			String result = beginCardOperation(icdev, false);
			if (!SUCCESS.equals(result)) {
				IMwic_32.INSTANCE.ic_exit(icdev[0]);
				return result;
			}

			// Offset and length must match writeCardID, which writes the same 6-byte region.
			int offset = 21;
			int len = 6;
			StringBuilder strBu = new StringBuilder();
			result = readData(icdev[0], offset, len, strBu);
			if (!SUCCESS.equals(result)) {
				IMwic_32.INSTANCE.ic_exit(icdev[0]);
				return result;
			}

			// Each card byte becomes two uppercase hex digits, so the 6 bytes give 12 characters.
			// The trailing 'F' padding is then removed, which undoes appendF: "12345FFFFFFF"
			// becomes "12345".
			setCardID(strBu.toString().trim().replaceAll("F+$", ""));

			// Beep and auto_pull run only after a successful read.
			IMwic_32.INSTANCE.dv_beep(icdev[0], 10);
			IMwic_32.INSTANCE.auto_pull(icdev[0]);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return "读卡异常！";
		} finally {
			IMwic_32.INSTANCE.ic_exit(icdev[0]);
		}
		return SUCCESS;
	}

	/**
	 * 将卡号写入卡中，不足12位时补F
	 * 
	 * @param cardId
	 */
	public String writeCardID(String cardId) {
		// Padding to 12 characters makes strToHex produce the 6 bytes written, e.g. "12345"
		// becomes "12345FFFFFFF", then bytes 12 34 5F FF FF FF.
		cardId = appendF(cardId);

		int[] icdev = new int[1];
		try {
			// Writes pass true so the card password is checked as well as the device password.
			String result = beginCardOperation(icdev, true);
			if (!SUCCESS.equals(result)) {
				IMwic_32.INSTANCE.ic_exit(icdev[0]);
				return result;
			}

			int offset = 21;
			int len = 6;
			result = writeData(icdev[0], offset, len, cardId);
			if (!SUCCESS.equals(result)) {
				IMwic_32.INSTANCE.ic_exit(icdev[0]);
				return result;
			}

			IMwic_32.INSTANCE.dv_beep(icdev[0], 10);
			IMwic_32.INSTANCE.auto_pull(icdev[0]);

		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return "写卡异常！";
		} finally {
			IMwic_32.INSTANCE.ic_exit(icdev[0]);
		}
		return SUCCESS;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}

	public String getCardID() {
		return cardID;
	}

	public static boolean isExistCardID(String cardID) {
		String sql = "";
		sql += "SELECT COUNT(1)\n";
		sql += "FROM Crm_member_card\n";
		// Single quotes are doubled so the ID can sit inside the SQL string literal.
		sql += String.format("WHERE ID = '%s'\n", cardID == null ? null : cardID.replace("'", "''"));
		Integer count = (Integer) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * @param icdev
	 *            返回值：设备号，可用API函数ic_exit(icdev) 关闭
	 * @param port
	 *            对于串口, 1-24 表示com1到com24)
	 * @param baud
	 *            波率： 为（115200， 57600， 38400， 19200， 9600） 若输入0，自动搜索上述波率。
	 * @return
	 */
	private String connectDev(int[] icdev, int port, long baud) {
		if (icdev == null || icdev.length == 0)
			throw new IllegalArgumentException();

		// The configured COM number is 1-based while ic_init takes port - 1, so COM3 becomes 2; a
		// handle of 0 or less counts as failure.
		icdev[0] = IMwic_32.INSTANCE.ic_init(port - 1, baud);
		if (icdev[0] <= 0) {
			return String.format("连接端口【COM%s】失败，请检查有关设备！谢谢", port);
		}
		return SUCCESS;
	}

	/**
	 * @param icdev
	 *            ---- 设备密码校验
	 * @param pwdStr
	 *            密码字符{6个} 000FFE
	 * @return SUCCESS表示验证通过
	 */
	private static String verifyDevice(int icdev, String pwdStr) {
		byte[] databuff = strToHex(pwdStr);
		// A return of 0 from cmp_dvsc means the device password matched.
		int result = IMwic_32.INSTANCE.cmp_dvsc(icdev, 3, databuff);
		if (result == 0) {
			return SUCCESS;
		}
		return "设备密码校验失败！";
	}

	/**
	 * @param icdev
	 *            ---- 4442卡密码校验， 提供Pa的总数
	 * @param pwdStr
	 *            密码字符{6个} 000FFE
	 * @return SUCCESS表示验证通过
	 */
	private static String verifyCard(int icdev, String pwdStr) {
		byte[] databuff = strToHex(pwdStr);
		// Any non-negative result from csc_4442 is taken as a pass.
		int result = IMwic_32.INSTANCE.csc_4442(icdev, 3, databuff);
		if (result >= 0) {
			return SUCCESS;
		}
		return "IC卡密码校验失败！";
	}

	private String checkCardInsertStatus(int icdev) {
		byte[] status = new byte[1];
		int st = IMwic_32.INSTANCE.get_status(icdev, status);
		if (st < 0) {
			return "获取设备状态失败！";
		}
		// A status byte of 0 means no card is inserted; a negative get_status return is a device
		// error.
		if (status[0] == 0) {
			return "读写器未插卡！";
		}
		return SUCCESS;
	}

	/**
	 * 
	 * @param icdev
	 * @param wrOperation
	 *            true:写操作；false读操作
	 * @return
	 */
	private String beginCardOperation(int[] icdev, boolean wrOperation) {
		// Steps run in order: connect, device password, card password for writes only, card
		// presence, beep. Each failure returns its message and leaves closing the handle to the
		// caller.
		int comIdx = getComIdx(touchICCard.getPort());
		String result = connectDev(icdev, comIdx, touchICCard.getBridRate());
		if (!SUCCESS.equals(result)) {
			return result;
		}

		result = verifyDevice(icdev[0], DEV_PWD);
		if (!SUCCESS.equals(result)) {
			return result;
		}

		if (wrOperation) {
			result = verifyCard(icdev[0], CARD_PWD);
			if (!SUCCESS.equals(result)) {
				return result;
			}
		}

		// 检查是否有插卡
		result = checkCardInsertStatus(icdev[0]);
		if (!SUCCESS.equals(result)) {
			return result;
		}
		IMwic_32.INSTANCE.dv_beep(icdev[0], 10);

		return result;
	}

	/**
	 * Null is rejected; strings of 12 or more characters come back unchanged.
	 */
	private static String appendF(String inputID) {
		if (inputID == null)
			throw new IllegalArgumentException();
		while (inputID.length() < 12) {
			inputID += "F";
		}
		return inputID;
	}

	/**
	 * @param icdev
	 * @param offset
	 *            读取的偏移量
	 * @param len
	 *            读取的字节数量
	 * @param strBu
	 *            读取内容
	 * @return
	 */
	private String readData(int icdev, int offset, int len, StringBuilder strBu) {
		// Hex text is appended, not assigned, so callers pass an empty builder to get only this
		// read.
		if (strBu == null)
			throw new IllegalArgumentException();

		byte[] data = new byte[len];
		int st = IMwic_32.INSTANCE.srd_4442(icdev, offset, len, data);
		if (st != 0) {
			return "读取数据错误！";
		}

		// 读取的字节按十六进制转成字符串
		String dataStr = hexToStr(data);

		strBu.append(dataStr);
		return SUCCESS;
	}

	/**
	 * @param icdev
	 * @param offset
	 *            写入的偏移量
	 * @param len
	 *            写入的字节数量
	 * @param strData
	 *            写入内容
	 * @return
	 */
	private String writeData(int icdev, int offset, int len, String strData) {
		if (strData == null)
			throw new IllegalArgumentException();
		// The byte array length follows the string length, while len tells swr_4442 how many bytes
		// to write.
		byte[] data = strToHex(strData);// 写进去的十六进制
		int st = IMwic_32.INSTANCE.swr_4442(icdev, offset, len, data);
		if (st != 0) {
			return "写数据失败！";
		}

		return SUCCESS;
	}

	/**
	 * 判断是否为十六进制数据
	 * 
	 * @param str
	 * @return
	 */
	private boolean isHexStr(String str) {
		// Null or empty input is not hex; otherwise each character must be 0-9, a-f or A-F.
		if (str == null || str.length() == 0)
			return false;
		char[] skey = str.toCharArray();
		for (int i = 0; i < skey.length; i++) {
			if ((skey[i] < '0' || skey[i] > '9') && (skey[i] < 'a' || skey[i] > 'f') && (skey[i] < 'A' || skey[i] > 'F')) {
				return false;
			}
		}
		return true;
	}

	private int getComIdx(ComPort port) {
		// Expects text like "COM3" and yields 3; any other form throws NumberFormatException.
		return Integer.valueOf(port.toString().replace("COM", ""));
	}

	public void setAutoMake(Boolean autoMake) {
		this.autoMake = autoMake;
	}

	public Boolean getAutoMake() {
		return autoMake;
	}

	/**
	 * Digits give 0-9 and letters give 10 upward without regard to case ('a' and 'A' give 10, 'f'
	 * gives 15); other characters give 0.
	 */
	private static byte charToByte(char c) {
		if (c >= '0' && c <= '9')
			return (byte) (c - '0');
		if (c >= 'a' && c <= 'z')
			return (byte) (c - 'a' + 10);
		if (c >= 'A' && c <= 'Z')
			return (byte) (c - 'A' + 10);
		return 0;
	}

	/**
	 * Even positions give the high nibble and odd positions the low one; with an odd length the
	 * last character fills a high nibble with 0 below, so "ABC" gives 0xAB, 0xC0.
	 */
	private static byte[] strToHex(String str) {
		int len = str.length() / 2;
		if (str.length() % 2 != 0)
			len++;
		byte[] ret = new byte[len];
		byte curByte = 0x00;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if ((i + 1) % 2 == 0) {
				curByte += ICTouchCardManager.charToByte(c);
				ret[i / 2] = curByte;
				curByte = 0x00;
			} else {
				curByte = (byte) (0x10 * ICTouchCardManager.charToByte(c));
			}
		}
		if (str.length() % 2 != 0) {
			ret[ret.length - 1] = curByte;
		}
		return ret;
	}

	/**
	 * %02X prints a negative byte as its unsigned value, so (byte)0xFF gives "FF" and every byte
	 * yields exactly two digits.
	 */
	private static String hexToStr(byte[] hex) {
		String ret = "";
		for (int i = 0; i < hex.length; i++) {
			ret += String.format("%02X", hex[i]);
		}
		return ret;
	}

	public static void main(String[] args) {
		// Prints "FF".
		System.out.println(String.format("%02X", 255));
	}

	private Prn_TouchICCard touchICCard;
	private String cardID;
	/**
	 * Stays false unless setAutoMake enables it, so readCardID only reads by default.
	 */
	private Boolean autoMake = false;

	/**
	 * Results are SUCCESS or a message text, and callers in this class compare them with equals.
	 */
	public static String SUCCESS = "SUCCESS";
	protected static Logger logger = LoggerFactory.getLogger("ffffff");

	/**
	 * Both passwords go through strToHex before they reach the native checks.
	 */
	private static final String DEV_PWD = "ffffff";
	private static final String CARD_PWD = "ffffff";

}
