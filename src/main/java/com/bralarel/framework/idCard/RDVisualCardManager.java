/*
 * Drives a serial-attached visual card device through a native library bound with JNA. It reads a
 * card ID, writes one either to a magnetic track or to an RFID sector, and prints text onto the
 * card. Each device operation opens its own port handle from the configured Prn_VisualCard, resets
 * the device, runs a fixed command sequence, and closes the handle again. Native return codes are
 * turned into messages by getErrofInfo, and operations report the first failing step as a returned
 * string instead of SUCCESS. setVisualCard must be called before reads and writes, while print can
 * load the device itself; a successful read leaves its result in cardID for getCardID.
 */
package com.bralarel.framework.idCard;

import com.bralarel.framework.beans.ComPort;
import com.bralarel.framework.beans.KSK_CI_DAO;
import com.bralarel.framework.beans.Prn_VisualCard;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.comUtil.WorkStationManager;
import com.sun.jna.Library;
import com.sun.jna.Native;

import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @func 可视卡打印、读写卡管理类。
 */
public class RDVisualCardManager {
	public  static final byte bStopBits=2;
	/**
	 * Timeout argument for most native calls; magnetic track writes pass six times this value
	 * (18000), and the print and RFID sector calls pass their own literals 15 and 10.
	 */
	public  final static int overTime=3000;
	/**
	 * Passed as the OperateCMode argument of both the RFID sector read and write, so
	 * readCardIDMFIC and writeCardIdIC address the same sector.
	 */
	public  final static char m_BlockSector = 8;//第8扇区
	
	protected static Logger logger = LoggerFactory.getLogger(RDVisualCardManager.class);
	
	/**
	 * Device settings shared by every operation; null until setVisualCard or print fills it, and
	 * the read and write methods dereference it without a check.
	 */
	private Prn_VisualCard visualCard;
	/**
	 * ID from the most recent successful read; a read that fails before parsing leaves the
	 * previous value in place.
	 */
	private String cardID;
	/**
	 * @func 设置当前使用的可视卡设备对象。
	 * @param visualCard Prn_VisualCard实体对象。
	 *        1.波特率、磁道在没有设置时使用默认值。
	 *        2.默认波特率为9600，默认磁道为第一磁道。
	 */
	public void setVisualCard(Prn_VisualCard visualCard) {
		// The defaults are written into the caller's own object, so that same instance afterwards
		// shows 9600 and CI_DAO1 as well.
		if(visualCard.getBridRate() == null) {
			visualCard.setBridRate(9600);
		}
		if(visualCard.getCiDao() == null) {
			visualCard.setCiDao(KSK_CI_DAO.CI_DAO1);
		}
		
		this.visualCard = visualCard;
	}
	
	/**
	 * @func 根据前置设定的可视卡设备，读取卡ID。可能出现异常。
	 * @notice 请捕获异常！！！
	 */
	public String readCardID() {
		// The in-memory global switch, false when absent, selects the RFID sector path; otherwise
		// the card number is read with RfidCardRequestAndReadNum2.
		if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KeShiKaWeiXinPianKa, false)) {
			return readCardIDMFIC();
		}		
		String errInfo;
		// Starts at -1 so that if CommOpen throws, the finally block still hands CommClose a
		// defined value.
		int m_hCom= -1;
		try {
			m_hCom = Clibrary.INSTANTCE.CommOpen(getComIdx(visualCard.getPort()),getBridRate());
			// A zero handle means the port did not open; returning here still passes through
			// finally, so CommClose(0) runs.
			if (m_hCom==0){
				return String.format("打开【%s】失败", visualCard.getPort().toString());
			}
			// Reset and then CardInOver precede every card access; each code goes through
			// getErrofInfo, and the first failing step's message is what the caller gets.
			int iRet = Clibrary.INSTANTCE.Reset(m_hCom,overTime);
			errInfo = getErrofInfo(iRet);
			if(errInfo != SUCCESS) {
				return errInfo;
			}
			iRet = Clibrary.INSTANTCE.CardInOver(m_hCom, overTime);
			//检查命令是否执行成功
			errInfo = getErrofInfo(iRet);			
			if(errInfo != SUCCESS) {
				return errInfo;
			}
			
			// Zero-filled so that bytes the device leaves untouched are NULs, which String.trim
			// strips along with spaces, leaving only the returned number.
			byte[] Res = genBytes(256);
			iRet = Clibrary.INSTANTCE.RfidCardRequestAndReadNum2(m_hCom,Res,overTime);
			errInfo = getErrofInfo(iRet);
			if(errInfo != SUCCESS) {
				return errInfo;
			}
			
			setCardID(new String(Res).trim());
			
			// Its return code is not checked; the ID has already been stored by then.
			Clibrary.INSTANTCE.Dischange(m_hCom, 1, overTime);
		}catch(Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return "操作过程硬件异常，请重新操作！";
		}finally {
			Clibrary.INSTANTCE.CommClose(m_hCom);
		}
		
		return SUCCESS;
	}
	/**
	 * Runs the same Reset, CardInOver and RfidCardRequestAndReadNum2 sequence as the switch-off
	 * branch of readCardID, but without consulting the switch; main calls this one.
	 */
	public String readCardIDIC() {
		String errInfo;
		int m_hCom= -1;
		try {
			m_hCom = Clibrary.INSTANTCE.CommOpen(getComIdx(visualCard.getPort()),getBridRate());
			if (m_hCom==0){
				return String.format("打开【%s】失败", visualCard.getPort().toString());
			}
			int iRet = Clibrary.INSTANTCE.Reset(m_hCom,overTime);
			//检查命令是否执行成功
			errInfo = getErrofInfo(iRet);			
			if(errInfo != SUCCESS) {
				return errInfo;
			}			
			iRet = Clibrary.INSTANTCE.CardInOver(m_hCom, overTime);			
			//检查命令是否执行成功
			errInfo = getErrofInfo(iRet);			
			if(errInfo != SUCCESS) {
				return errInfo;
			}
			byte[] Res = genBytes(256);
			iRet = Clibrary.INSTANTCE.RfidCardRequestAndReadNum2(m_hCom,Res,overTime);
			errInfo = getErrofInfo(iRet);
			if(errInfo != SUCCESS) {
				return errInfo;
			}
			
			setCardID(new String(Res).trim());
			
			Clibrary.INSTANTCE.Dischange(m_hCom, 1, overTime);
		}catch(Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return "操作过程硬件异常，请重新操作！";
		}finally {
			Clibrary.INSTANTCE.CommClose(m_hCom);
		}
		
		return SUCCESS;
	}
	/**
	 * Reads the account that writeCardIdIC stores in sector m_BlockSector using the key from
	 * getPwd, and falls back to the card's own number through readSNR when that sector comes back
	 * blank.
	 */
	public String readCardIDMFIC() {
		int m_hCom= -1;
		try {
			m_hCom = Clibrary.INSTANTCE.CommOpen(getComIdx(visualCard.getPort()),getBridRate());
			if (m_hCom==0){
				return String.format("打开【%s】失败", visualCard.getPort().toString());
			}
			int iRet = Clibrary.INSTANTCE.Reset(m_hCom,overTime);
			//检查命令是否执行成功
			String errInfo = getErrofInfo(iRet);			
			if(errInfo != SUCCESS) {
				return errInfo;
			}			
			iRet = Clibrary.INSTANTCE.CardInOver(m_hCom,overTime);
			//检查命令是否执行成功
			errInfo = getErrofInfo(iRet);			
			if(errInfo != SUCCESS) {
				return errInfo;
			}			
			byte[] cMode = new byte[18];
	        cMode[0] = 0x30;//ASC:0
	        cMode[1] = 0x30;//ASC:0
	        cMode[2] = 0x30;//ASC:0
	        cMode[3] = 0x31;//ASC:1
	        cMode[4] = 0x30;//ASC:0
	        cMode[5] = 0x38;//ASC:8
	        //密码全部为F
	        for(int i = 6;i <= 17;i++) {
		        cMode[i] = 0x46;//ASC:F
	        }
	        //SNR：读出的帐号
	        byte[] cSNRString = new byte[16];
	        //虽然读不到帐号，但是重试3次后就算了
	        for(int i = 0;i < 3; i++) {
	        	iRet = Clibrary.INSTANTCE.RfidCardRequestAndReadDataSector(m_hCom,m_BlockSector,(char)0,getPwd(),cSNRString,10);
	        	errInfo = getErrofInfo(iRet);			
				String strTmp =new String(cSNRString).trim();
	        	if(!strTmp.equals("")) {
	        		break;
	        	}
	        }
			if(errInfo != SUCCESS) {
				return errInfo;
			}			
			//没有读到帐号就直接读卡号
			if(new String(cSNRString).trim().equals("")) {
				errInfo = readSNR(m_hCom);
				if(errInfo != SUCCESS) {
					return errInfo;
				}
			}else {
				// Each of the 16 bytes becomes two uppercase hex digits (32 characters), and then
				// the trailing F padding is removed. For example, 12 34 FF FF ... gives
				// "1234FFFF..." and then "1234".
				String idStr = hexToStr(cSNRString);
				// An account whose own last characters are F loses them too, and lowercase letters
				// come back uppercase: "12aF" is written as bytes 12 AF FF ... and reads back as
				// "12A".
				idStr = idStr.trim().replaceAll("F+$", "");
				setCardID(idStr);				
			}		
			Clibrary.INSTANTCE.Dischange(m_hCom, 1, overTime);
		}catch(Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return "操作过程硬件异常，请重新操作！";
		}finally {
			Clibrary.INSTANTCE.CommClose(m_hCom);
		}
		return SUCCESS;
	}
	/**
	 * @func 根据给定的卡ID写到可视卡设备上。
	 * @param cardId 待写的卡ID。
	 * @notice 请捕获异常！！！
	 */
	public String writeCardId(String cardId) {
		// With the switch on, the ID goes to the RFID sector instead of a magnetic track.
		if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KeShiKaWeiXinPianKa, false)) {
			return writeCardIdIC(cardId);
		}
		// The port is opened before the try, so a zero handle returns without reaching the finally
		// block's CommClose.
		int m_hCom = Clibrary.INSTANTCE.CommOpen(getComIdx(visualCard.getPort()),getBridRate());
  		if (m_hCom==0){
  			return String.format("打开【%s】失败", visualCard.getPort().toString());
  		}
		String errInfo;
		try {
			int iRet = Clibrary.INSTANTCE.Reset(m_hCom, overTime);
			
			//检查命令是否执行成功
			errInfo = getErrofInfo(iRet);			
			if(errInfo != SUCCESS) {
				return errInfo;
			}
			//构造要写入的数据，末尾必须有0( '\0' ) 符号
			byte[] dataTmp = cardId.getBytes();
			byte[] data = new byte[dataTmp.length + 1];
			for (int i = 0; i < dataTmp.length; i++) {
				data[i] = dataTmp[i];
			}
			data[dataTmp.length] = 0;
			//写入数据
			switch(visualCard.getCiDao()) {
			case CI_DAO1:
				iRet = Clibrary.INSTANTCE.RJISFirstTrackDataSetting(m_hCom, data, dataTmp.length,6*overTime);
				break;
			case CI_DAO2:
				iRet = Clibrary.INSTANTCE.RJISSecondTrackDataSetting(m_hCom, data, dataTmp.length,6*overTime);
				break;
			default:
				iRet = Clibrary.INSTANTCE.RJISThirdTrackDataSetting(m_hCom, data, dataTmp.length,6*overTime);
				break;
			}
			
			//检查命令是否执行成功
			errInfo = getErrofInfo(iRet);			
			if(errInfo != SUCCESS) {
				return errInfo;
			}
			//将发送缓存数据写到磁卡
			switch(visualCard.getCiDao()) {
			case CI_DAO1:
				iRet = Clibrary.INSTANTCE.MagneticStripeWrite(m_hCom,1,6*overTime);//第一宕
				break;
			case CI_DAO2:
				iRet = Clibrary.INSTANTCE.MagneticStripeWrite(m_hCom,2,6*overTime);//第二宕
				break;
			default:
				iRet = Clibrary.INSTANTCE.MagneticStripeWrite(m_hCom,4,6*overTime);//第三宕
				break;
			}
			
			//检查命令是否执行成功
			errInfo = getErrofInfo(iRet);			
			if(errInfo != SUCCESS) {
				return errInfo;
			}
			Clibrary.INSTANTCE.Dischange(m_hCom, 1, overTime);
		}catch(Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return "操作过程硬件异常，请重新操作！";
		}finally {
			Clibrary.INSTANTCE.CommClose(m_hCom);
		}
	    return SUCCESS;
	}
	/**
	 * Stores the ID as packed hex digits in sector m_BlockSector, in the layout that
	 * readCardIDMFIC decodes.
	 */
	public String writeCardIdIC(String cardId) {
		int m_hCom= -1;
		try {
			m_hCom = Clibrary.INSTANTCE.CommOpen(getComIdx(visualCard.getPort()),getBridRate());
			if (m_hCom==0){
				return String.format("打开【%s】失败", visualCard.getPort().toString());
			}
			int iRet = Clibrary.INSTANTCE.Reset(m_hCom,overTime);
			//检查命令是否执行成功
			String errInfo = getErrofInfo(iRet);			
			if(errInfo != SUCCESS) {
				return errInfo;
			}			
			iRet = Clibrary.INSTANTCE.CardInOver(m_hCom, overTime);
			//检查命令是否执行成功
			errInfo = getErrofInfo(iRet);			
			if(errInfo != SUCCESS) {
				return errInfo;
			}
			// The first 16 bytes carry the account. The remaining 240 stay zero.
			byte[] data = genBytes(256);
			//写入帐号：用F补足到32位，两位一个字节，readCardIDMFIC 读回
			byte[] idHex = strToHex(appendF(cardId));
			// Padding makes every ID of up to 32 characters exactly 16 bytes; a 33-character ID
			// gives 17 bytes and is refused here before anything is written.
			if (idHex.length > 16) {
				return "卡号长度超过32位";
			}
			System.arraycopy(idHex, 0, data, 0, idHex.length);
			// Same sector, mode 0 and key as the read in readCardIDMFIC; the whole 256-byte buffer
			// is handed over.
			iRet = Clibrary.INSTANTCE.RfidCardRequestAndWriteData(m_hCom, m_BlockSector, (char)0,getPwd(),data,10);
			errInfo = getErrofInfo(iRet);			
			if(errInfo != SUCCESS) {
				return errInfo;
			}
			
			Clibrary.INSTANTCE.Dischange(m_hCom, 1, overTime);
		}catch(Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return "操作过程硬件异常，请重新操作！";
		}finally {
			Clibrary.INSTANTCE.CommClose(m_hCom);
		}
		return SUCCESS;
	}
	/**
	 * Twelve ASCII 'F' bytes, built fresh on each call, serve as the sector key for both the read
	 * and the write, so changing it here changes both sides together.
	 */
	private byte[] getPwd() {
		byte[] key = genBytes(12);
        //密码全部为F
        for(int i = 0;i < key.length;i++) {
	        key[i] = 0x46;//ASC:F
        }
        return key;
	}
	/**
	 * Works on a handle the caller has already opened and reset, and leaves closing it to that
	 * caller.
	 */
	private String readSNR(int m_hCom) {
		int iRet = Clibrary.INSTANTCE.CardInOver(m_hCom, overTime);
		String errInfo = getErrofInfo(iRet);			
		if(errInfo != SUCCESS) {
			return errInfo;
		}			
		// Space-filled rather than zero-filled; either way the unwritten tail disappears in trim.
		byte[] Res = new byte[256];
		for(int i = 0;i < Res.length;i++) {
			Res[i] = 0x20;//空格
		}
		iRet = Clibrary.INSTANTCE.RfidCardRequestAndReadNum2(m_hCom,Res,overTime);
		errInfo = getErrofInfo(iRet);
		if(errInfo != SUCCESS) {
			return errInfo;
		}		
		String snrStr = new String(Res).trim();
		setCardID(snrStr);
		return SUCCESS;
	}
	/**
	 * The five listed codes give port-specific messages; any other code of 0x9000 or more gives
	 * the generic hardware message, and anything lower, including 0 and negatives, counts as
	 * success. Success returns the SUCCESS object itself, because callers compare against it with
	 * != rather than equals.
	 */
	private String getErrofInfo(int errCode) {
		//检查命令是否成功执行
		switch(errCode) {
		case 0x00009080 :
			return String.format("打开【%s】失败，错误原因：串口错误", visualCard.getPort().toString());
		case 0x00009081 :
			return String.format("打开【%s】失败，错误原因：超时", visualCard.getPort().toString());
		case 0x00009082 :
			return String.format("打开【%s】失败，错误原因：校验错误", visualCard.getPort().toString());
		case 0x00009083 :
			return String.format("打开【%s】失败，错误原因：无效指令", visualCard.getPort().toString());
		case 0x00009084 :
			return String.format("打开【%s】失败，错误原因：无效的返回数据", visualCard.getPort().toString());
		default :
			if(errCode >= 0x00009000) {
				return "操作过程硬件异常，请重新操作！";
			}else {
				return SUCCESS;
			}
		}
	}
	/**
	 * @func 按照设定的可视卡设备打印字符串。可能出现异常。
	 * @param str 待打印的原始单据字符串。
	 * @notice 请捕获异常！！！
	 */
	public String print(String str) {
		//首先尝试初始化可视卡设备
		if(visualCard == null) {
			// With no device set, the one configured for the local workstation is looked up by its
			// PID; if none exists, print returns SUCCESS without printing anything.
			WorkStationManager wsm = new WorkStationManager();
			Prn_WorkStation ws = wsm.getLocalWorkStation();
			String sql = String.format("WHERE WorkStation = %d", ws.getPID());
			SpringContextAdapter spring = SpringContextAdapter.getInstance();
			Prn_VisualCard vc = (Prn_VisualCard) spring.loadBean("Prn_VisualCard", sql);
			if(vc == null) {
				return SUCCESS;
			}else {
				setVisualCard(vc);
			}				
		}		
		
		int m_hCom= -1;
		try {
			m_hCom = Clibrary.INSTANTCE.CommOpen(getComIdx(visualCard.getPort()), getBridRate());
			if (m_hCom==0){
				return String.format("打开【%s】失败", visualCard.getPort().toString());
			}
			
			int iRet = Clibrary.INSTANTCE.Reset(m_hCom,overTime);
			//检查命令是否成功执行
			String errInfo = getErrofInfo(iRet);			
			if(errInfo != SUCCESS) {
				return errInfo;
			}
			
			// Both print buffers are emptied before new text is staged; their return codes are not
			// checked.
			Clibrary.INSTANTCE.PrintTextBufferClear(m_hCom,overTime);
			Clibrary.INSTANTCE.PrintBufferClear(m_hCom,overTime);
			
			//构造要打印的字符数据，末尾必须有0( '\0' ) 符号
			byte[] dataTmp = str.getBytes();
			byte[] data = new byte[dataTmp.length + 1];
			for (int i = 0; i < dataTmp.length; i++) {
				data[i] = dataTmp[i];
			}
			data[dataTmp.length] = 0;
			
			//打印字符
			iRet = Clibrary.INSTANTCE.PrintCharacterDataSetting(m_hCom, 0, 0, 0, data, data.length, 15);
			errInfo = getErrofInfo(iRet);
			if(errInfo != SUCCESS) {
				return errInfo;
			}
			
			//执行打印
			iRet = Clibrary.INSTANTCE.ErasePrintDischarge(m_hCom, 1, 1, 1, 15);
			errInfo = getErrofInfo(iRet);
			if(errInfo != SUCCESS) {
				return errInfo;
			}
		} catch (Throwable e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return "操作过程硬件异常，请重新操作！";
		}finally {
			Clibrary.INSTANTCE.CommClose(m_hCom);
		}
	    
		return SUCCESS;
	}
	
	
	private int getComIdx(ComPort port) {
		// Strips "COM" and parses the rest, so COM3 gives 3 and COM100 gives 100; a name that
		// leaves no integer throws NumberFormatException.
		return Integer.valueOf(port.toString().replace("COM", ""));
	}
	/**
	 * @func 判断当前可视卡设备的串口是否为COM100，设备为COM100时，波特率必须为0，
	 *       否则读写数据不正确。
	 */
	private int getBridRate() {
		if(visualCard.getPort() == ComPort.COM100) {
			return 0;
		}else {
			return visualCard.getBridRate();
		}
	}
	private byte[] genBytes(int len) {
		byte[] bytes = new byte[len];
		for(int i = 0;i < bytes.length;i++) {
			bytes[i] = 0x00;
		}
		return bytes;
	}
	/**
	 * Not final; the methods return this exact instance on success and test identity against it,
	 * so it must not be reassigned.
	 */
	public static String SUCCESS = "SUCCESS";	
	/**
	 * Manual check on COM100, track 2 and rate 0: configures log4j from ./conf/log.properties,
	 * runs readCardIDIC, and logs both the returned message and the stored ID.
	 */
	public static void main(String[] args) {
		PropertyConfigurator.configure("./conf/log.properties");
		Prn_VisualCard card = new Prn_VisualCard();
		card.setPort(ComPort.COM100);
		card.setCiDao(KSK_CI_DAO.CI_DAO2);
		card.setBridRate(0);
		RDVisualCardManager vm = new RDVisualCardManager();
		vm.setVisualCard(card);
		logger.error(vm.readCardIDIC());
		logger.error(vm.getCardID());
	}
	/**
	 * Digits map to 0-9 and letters to 10 upward regardless of case, so 'a' and 'A' both give 10;
	 * any other character gives 0.
	 */
	private static byte charToByte(char c) {
		if (c >= '0' && c <= '9') {
			return  (byte)(c - '0');
		}else if (c >= 'a' && c <= 'z') {
			return  (byte)(c - 'a' + 0x0a);
		}else if (c >= 'A' && c <= 'Z') {
			return  (byte)(c - 'A' + 0x0a);
		}
		return 0;
	}
	/**
	 * Packs two characters per byte with the first in the high nibble, so "12AB" gives {0x12,
	 * 0xAB}; an odd length puts the last character into the high nibble of an extra byte, so "123"
	 * gives {0x12, 0x30}.
	 */
	private static byte[] strToHex(String str) {
		int len = str.length() / 2;
		if((str.length() % 2) != 0) {
			len++;
		}		
		byte[] ret = new byte[len];
		byte curByte = 0x00;
		char c;
		for(int i = 0;i < str.length();i++) {
			c = str.charAt(i);
			if(((i + 1) % 2) == 0) {
				//第二个字符为低4位，与高4位合并
				curByte += charToByte(c);
				ret[i/2] = curByte;
				curByte = 0x00;
			}else {
				//第一个字符为高4位
				curByte = (byte)(charToByte(c) * 0x10);
			}
		}
		if((str.length() % 2) != 0) {
			ret[ret.length-1] = curByte;
		}
		return ret;
	}
	/**
	 * Formats each byte, negatives included, as two uppercase digits, so 0xFF gives "FF" and the
	 * result is twice the input length.
	 */
	private static String hexToStr(byte[] hex) {
		String ret = "";
		for(int i = 0;i < hex.length;i++) {
			ret += String.format("%02X", hex[i]);
		}
		return ret;
	}
	//用F把卡号补足到32位
	private static String appendF(String inputID) {
		if(inputID==null) {
			throw new IllegalArgumentException();
		}
		while(inputID.length()<32) {
			inputID+="F";
		}
		return inputID;
	}
	/**
	 * Prefixes "0x" to the unpadded hex of each value, so {1, 255} gives "0x1ff".
	 */
	private static String cvtHex(int[] data) {
		String str = "0x";
		for(int i = 0;i < data.length;i++) {
			str += cvtHex(data[i]);
		}
		return str;
	}
	private static String cvtHex(int i) {		
		return Integer.toHexString(i);
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}

	public String getCardID() {
		return cardID;
	}

	//串口号、请求方式
	public interface Clibrary extends Library{

    /**
     * JNA binds each method below by name to an export of the native library; the library loads
     * once when the interface is first used, and every device call in this class goes through this
     * instance.
     */
    Clibrary INSTANTCE=Native.loadLibrary("RCPV11_VCDLL",Clibrary.class); 

	/**
	* 打开串口
	*
	* @param Comport 串口号
	* @param mBaudrate 波特率
	* @return 句柄
	*/
	int CommOpen( int Comport, int mBaudrate);
	/**
	* 关闭串口
	*
	* @param Comport 句柄
	* @return 是否执行成功
	*/
	int CommClose(int Comport);
    
	 char BccXor (byte[] data, int length);  //校验和 
	 
	/**
	* 发送指令、读取应答
	*
	* @param Comport 串口号或者USB句柄
	* @param sendCmd 指令
	* @param sendLength 发送数据的长度
	* @param recvData 返回数据
	* @param recvLength 返回数据的长度
	* @return 是否执行成功
	*/		
 	int SendCommand(int Comport,  byte[] sendCmd, int sendLength, byte[] recvData, int recvLength);
 	
 	//以下为读写数据
	//磁道数据读取用 读取此空间的数据获得磁道数据
	int FirstTrackRead(int Comport, byte[] ret, int OverTimeLength);    //第一吢的數據
	int SecondTrackRead(int Comport, byte[] ret, int OverTimeLength);		//第二吢的數據
	int ThirdTrackRead(int Comport, byte[] ret, int OverTimeLength);		//第三吢的數據
	
	//无卡方式读取磁道数据
	int FirstTrackReadNoCard(int Comport, byte[] ret, int OverTimeLength);    //第一吢的數據
	int SecondTrackReadNoCard(int Comport, byte[] ret, int OverTimeLength);		//第二吢的數據
	int ThirdTrackReadNoCard(int Comport, byte[] ret, int OverTimeLength);		//第三吢的數據
	
	//从磁道缓冲区读取磁卡数据
	int FirstTrackBufferRead(int Comport, byte[] ret, int OverTimeLength);			//第一吢的數據
	int SecondTrackBufferRead(int Comport, byte[] ret, int OverTimeLength);		//第二吢的數據
	int ThirdTrackBufferRead(int Comport, byte[] ret, int OverTimeLength);      //第三吢的數據
	
	//写
	/*
	* 将数据放到发送缓存
	* 第一吢写数据
	* 参数：buf 要写入的磁道数据
	*/
	int RJISFirstTrackDataSetting(int Comport,byte[] buf, int nlen, int OverTimeLength);

	//  第二吢写数据
	int RJISSecondTrackDataSetting(int Comport,byte[] buf, int nlen, int OverTimeLength);

	//  第三吢写数据
	int RJISThirdTrackDataSetting(int Comport,byte[] buf, int nlen, int OverTimeLength);

	//  第一吢写方法1
	int JISFirstTrackDataSetting(int Comport,byte[] buf, int nlen, int OverTimeLength);

	//  第二吢写
	int JISSecondTrackDataSetting(int Comport,byte[] buf, int nlen, int OverTimeLength);

	//  第三吢写
	int JISThirdTrackDataSetting(int Comport,byte[] buf, int nlen, int OverTimeLength);

	//  第一吢写方法3
	int ISOFirstTrackDataSetting(int Comport,byte[] buf, int nlen, int OverTimeLength);

	//  第二吢写方法3
	int ISOSecondTrackDataSetting(int Comport,byte[] buf, int nlen, int OverTimeLength);

	//  第三吢写方法3
	int ISOThirdTrackDataSetting(int Comport,byte[] buf, int nlen, int OverTimeLength);

	//   将发送缓存数据写到磁卡
	/**
	* 向读写器写数据（写第几吢）
	* 0:写全部 1:第一吢 2:第二吢 4:第三吢
	*/
	int MagneticStripeWrite(int Comport,int nlen, int OverTimeLength);

	/**
	* 无卡方式向读写器写数据（写第几吢）
	* 0:写全部 1:第一吢 2:第二吢 4:第三吢
	*/
	int MagneticStripeWriteNoCard(int Comport,int nlen,  int OverTimeLength);
	 
	 int PrintTextBufferClear(int Comport, int OverTimeLength);
	 int PrintBufferClear(int Comport, int OverTimeLength);
	 /**
	 * 设置点阵打印
	 */
	 int PrintCharacterDataSetting(int Comport, int probit, int prohigh, int prodiret, byte[] procharacter, int chalen, int OverTimeLength);
	 int PrintSingleImageDataSetting(int Comport, int nprodiret, int sysimg, byte[] picture, int piclen, int OverTimeLength);
	 int PrintImageDataSetting(int Comport, int probit, int prohigh, int prodiret, byte[] picture, int piclen, int OverTimeLength);
	 int ErasePrintDischarge(int Comport, int a, int b, int c, int OverTimeLength);
	 int PrintDischarge(int Comport, int a, int OverTimeLength);
	 int EraseDischarge(int Comport, int a, int OverTimeLength);
	 /**
	  * Called with 1 at the end of every successful read and write, after the result is already in
	  * hand.
	  */
	 int Dischange(int Comport, int a, int OverTimeLength);
	 int CardInOver(int Comport, int OverTimeLength);
	 int CardInFront(int Comport, int OverTimeLength);
	 int CancalCardIn(int Comport, int OverTimeLength);
	 int CancalCardOut(int Comport, int OverTimeLength);
	 int RequestStatus(int Comport, byte[] Sta, int OverTimeLength);
	 int RequestRomVer(int Comport, byte[] RomVer, int OverTimeLength);
	 int LEDBuzzerControl(int Comport, byte[] LedandSound, int OverTimeLength);
	 int RequestTransportCount(int Comport, byte[] Tranportcount, int OverTimeLength);
	 int RequestPrintCount(int Comport, byte[] CardCount, int OverTimeLength);
	 int Clearing(int Comport, int OverTimeLength);
	 int Reset(int Comport, int OverTimeLength);
	 
	 int CommunicationSetting(int Comport, char  baudrate, char  stopbit, int OverTimeLength);
	 int VariousSetting(int Comport, char  setting, char  passwordChoice, int OverTimeLength);
	 
	 int RequestSerialNumber(int Comport, byte[] Serno, int OverTimeLength);
	 int SettingSerialNumber(int Comport, byte[] Serno, int OverTimeLength);
	 int RequestFlashID(int Comport, byte[] Flash, int OverTimeLength);
	 int PrintImageDataSetting_byfile(int Comport, int a, int b, byte[] c, int OverTimeLength);
	 
	 int RfidCardRequestAndReadNum(int Comport, byte[] cardcode, int OverTimeLength);
	 /**
	  * Fills cardcode with the card number as text; the read paths take the ID from it by
	  * trimming.
	  */
	 int RfidCardRequestAndReadNum2(int Comport, byte[] cardcode, int OverTimeLength);
	 int RfidCardRequestAndReadData(int Comport, char OperateCMode, char OperateMode, byte[] cardbuf, byte[] Seconddatapro, int OverTimeLength);
	 /**
	  * Called with sector 8, mode 0, the getPwd key and a 16-byte buffer that receives the sector
	  * contents.
	  */
	 int RfidCardRequestAndReadDataSector(int Comport, char OperateCMode, char OperateMode, byte[] cardbuf, byte[] Seconddatapro, int OverTimeLength);
	 /**
	  * Called with the same sector, mode and key as the sector read, and the 256-byte buffer to
	  * store.
	  */
	 int RfidCardRequestAndWriteData(int Comport, char OperateCMode, char OperateMode, byte[] cardbuf, byte[] Seconddatapro, int OverTimeLength);
	 int RfidCardRequestAndWritePassword(int Comport, char OperateCMode, char OperateMode, byte[] cardbuf, char newOperateMode, byte[] newcardbuf, int OverTimeLength);
	 int RfidCardSendImageData(int Comport, int dataLen, byte[] imageData, int OverTimeLength);
	 int RfidCardSendTextData(int Comport, int dataLen, byte[] textData, int OverTimeLength);
	 int RfidCardClearbuff(int Comport, int OverTimeLength);
	 int ClearPrintCount(int Comport, byte[] msg, int OverTimeLength);
	 int HZK24_Download_One(int Comport, char A, char Address1, byte[] buff, int buffLen);
	 int HZK24_Read_One(int Comport, char A, char Address1, char Address2, int OverTimeLength);
	 int SetPrinterSetting(int Comport, int IsSetStyle, int IsSetIsUsePrinterCount, int OverTimeLength);
	 int RequestPrinterSetting(int Comport, int isSetStyle, byte[] isUsePrinterCount, int OverTimeLength);
	 int ClearFlashID(int Comport, int OverTimeLength);
	 /**
     * 主电机初始化
     */
    int MainMotorInit(int CommHandle, int Overtime);

}

}
