/*
 * Reads and writes a card ID, and prints text on a card, through a serial-port card device that a
 * native library (PCBDll, bound with JNA) drives. The ID can sit on a magnetic track, in a chip
 * data block or in the chip serial number. When the brand is RD_GI or RD_GII, each operation
 * except the two track methods is handed to a new RDVisualCardManager. Otherwise each method opens
 * the port, calls ReSet, does its steps, ejects the card with DischargeCard on success and closes
 * the port in a finally block. Results come back as the SUCCESS string or a message, and a read ID
 * is kept in cardID for getCardID. setVisualCard must be called before any operation except print,
 * which can load its own configuration.
 */
package com.bralarel.framework.idCard;

import com.bralarel.framework.beans.ComPort;
import com.bralarel.framework.beans.KSK_CI_DAO;
import com.bralarel.framework.beans.KSK_TYPE;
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

public class VisualCardManager {
	protected static Logger logger = LoggerFactory.getLogger(VisualCardManager.class);
	/**
	 * Device configuration: port, baud rate, track selection and brand. Every hardware path reads
	 * it, so it must be set before use.
	 */
	private Prn_VisualCard visualCard;
	
	/**
	 * Fills defaults into the caller's own object, not a copy: 9600 baud and CI_DAO1 when those
	 * are null. A null argument throws NullPointerException.
	 */
	public void setVisualCard(Prn_VisualCard visualCard) {
		if (visualCard.getBridRate() == null) visualCard.setBridRate(9600);
		if (visualCard.getCiDao() == null) visualCard.setCiDao(KSK_CI_DAO.CI_DAO1);
		this.visualCard = visualCard;
	}
	
	/**
	 * When the brand is not RD_GI or RD_GII, the global boolean parameter g_KeShiKaWeiXinPianKa
	 * (false if unset) chooses the chip-block read over the magnetic-track read. A successful read
	 * leaves the ID in getCardID.
	 */
	public String readCardID() {
		if (isRongDa()) {
			RDVisualCardManager rdPrn = genRdPriter();
			
			String ret = rdPrn.readCardID();
			// The delegate is created for this call only, so its ID must be copied here or it is
			// lost.
			setCardID(rdPrn.getCardID());
			return ret;
		} else {
			if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KeShiKaWeiXinPianKa, false)) {
				return readCardIDMFIC();
			} else {
				return readTrackCardID();
			}
		}
	}

	/**
	 * Uses the same brand and global-parameter choice as readCardID. No card ID is recorded on
	 * write.
	 */
	public String writeCardId(String cardId) {
		if (isRongDa()) {
			return genRdPriter().writeCardId(cardId);
		} else {
			if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KeShiKaWeiXinPianKa, false)) {
				return writeCardIdMFIC(cardId);
			} else {
				return writeTrackCardId(cardId);
			}
		}
	}

	/**
	 * Reads the chip serial number as the card ID. Here OpenCom sits inside the try, so the
	 * finally block calls CloseCom even when opening fails.
	 */
	public String readCardIDIC() {
		if (isRongDa()) {
			RDVisualCardManager rdPrn = genRdPriter();
			
			String ret = rdPrn.readCardIDIC();
			setCardID(rdPrn.getCardID());
			return ret;
		} else {
		    int[] status = new int[2];
		    byte[] Res = new byte[256];
		   	try {
			    int iRet; 
			    iRet = Clibrary.INSTANTCE.OpenCom(getComIdx(visualCard.getPort()), 8, 2, 0, visualCard.getBridRate());
			    // Any non-zero OpenCom result counts as failure and is reported with the port
			    // name, without going through getErrofInfo.
			    if (iRet != 0)
			    {
			    	return String.format("打开【%s】失败", visualCard.getPort().toString());
			    }
			    // Each step's code is mapped by getErrofInfo, and the first failure is returned.
			    // DischargeCard is reached only when every step succeeds, so a failed card is not
			    // ejected here.
			    iRet = Clibrary.INSTANTCE.ReSet(status, 3000);
			   	String errInfo = getErrofInfo(iRet);
			    if(errInfo != VisualCardManager.SUCCESS)
			    {
			    	return errInfo;
			    }
		    
			    
			    iRet = Clibrary.INSTANTCE.CardRearSide(status, 3000);
			    errInfo = getErrofInfo(iRet);
			    if(errInfo != VisualCardManager.SUCCESS)
			    {
			    	return errInfo;
			    }
		    
			    // These four mode bytes are passed unchanged to MF_ReadSNR. readSNR passes the
			    // same bytes.
			    byte[] cMode = new byte[4];
	        	cMode[0] = 0x32;
	        	cMode[1] = 0x36;
	        	cMode[2] = 0x30;
	        	cMode[3] = 0x30;
	        	
	        	iRet = Clibrary.INSTANTCE.MF_ReadSNR(cMode, Res, status, 2000);
	        	errInfo = getErrofInfo(iRet);
			    if(errInfo != VisualCardManager.SUCCESS)
			    {
			    	return errInfo;
			    }
			    // Res starts as all zero bytes. String.trim drops characters up to U+0020, so the
			    // unfilled zero tail is removed.
			    setCardID(new String(Res).trim());
			    Clibrary.INSTANTCE.DischargeCard(1, status, 3000);
		   	}catch (Exception e) {
		   		logger.error(StackTraceToString.getExceptionTrace(e));
		   		return "操作过程硬件异常，请重新操作！";
		   	}finally { 
			   	Clibrary.INSTANTCE.CloseCom(getComIdx(visualCard.getPort()));
		   	}
		    return VisualCardManager.SUCCESS;
		}
	}

	/**
	 * Reads the chip data block up to three times and stops at the first non-blank result. If the
	 * block is still blank, the serial number becomes the ID through readSNR. Otherwise the block
	 * is turned to hex and its F padding is stripped.
	 */
	public String readCardIDMFIC() {
		if (isRongDa()) {
			RDVisualCardManager rdPrn = genRdPriter();
			
			String ret = rdPrn.readCardIDMFIC();
			setCardID(rdPrn.getCardID());
			return ret;
		} else {
		    int[] status = new int[2];
		    int iRet; 
		    iRet = Clibrary.INSTANTCE.OpenCom(getComIdx(visualCard.getPort()), 8, 2, 0, visualCard.getBridRate());
		    if (iRet != 0)
		    {
		    	return String.format("打开【%s】失败", visualCard.getPort().toString());
		    }
		   	try {
			    iRet = Clibrary.INSTANTCE.ReSet(status, 3000);
			   	String errInfo = getErrofInfo(iRet);
			    if(errInfo != VisualCardManager.SUCCESS)
			    {
			    	return errInfo;
			    }
		    
			    
			    iRet = Clibrary.INSTANTCE.CardRearSide(status, 3000);
			    errInfo = getErrofInfo(iRet);
			    if(errInfo != VisualCardManager.SUCCESS)
			    {
			    	return errInfo;
			    }
		    
			    // These 18 leading bytes match the first 18 bytes that both write methods pass to
			    // MF_Write, so reads and writes address the same data.
			    byte[] cMode = new byte[18];
	        	cMode[0] = 0x30;
	        	cMode[1] = 0x30;
	        	cMode[2] = 0x30;
	        	cMode[3] = 0x31;
	        	cMode[4] = 0x30;
	        	cMode[5] = 0x38;
	        	for (int i = 6; i <= 17; i++) {
	    			cMode[i] = 0x46;
	    		}
	        	byte[] cSNRString = new byte[16];
	        	// cSNRString is reused across tries. A result counts as blank when every byte is
	        	// at most 0x20, for example all zeros.
	        	for (int i = 0; i < 3; i++) {
		        	iRet = Clibrary.INSTANTCE.MF_Read(cMode, cSNRString, status, 2000);
		        	errInfo = getErrofInfo(iRet);
				    String strTmp = new String(cSNRString).trim();
		        	if(!strTmp.equals("")) break;
	        	}
	        	// Only the last attempt's code is checked. An earlier failure followed by a
	        	// non-blank read, or by a final success, is not reported.
	        	if(errInfo != VisualCardManager.SUCCESS)
			    {
			    	return errInfo;
			    }
			    // readSNR runs on the port that is already open and shares this status array. It
			    // does not open, close or eject itself.
			    if (new String(cSNRString).trim().equals("")) {
			    	errInfo = readSNR(status);
			    	if (errInfo != VisualCardManager.SUCCESS) {
				    	return errInfo;
			    	}
			    } else {
			    	String idStr = hexToStr(cSNRString);
			    	// hexToStr gives two uppercase hex digits per byte, so the 16-byte block
			    	// becomes 32 characters. The trailing "F" padding written by writeCardIdMFIC
			    	// is then removed.
			    	idStr = idStr.trim().replaceAll("F+$", "");
			    	// For example, a block of 0x12 0x34 followed by fourteen 0xFF bytes becomes
			    	// "1234" and 28 "F", and is stored as "1234".
			    	setCardID(idStr);
			    }
			    Clibrary.INSTANTCE.DischargeCard(1, status, 3000);
		   	}catch (Exception e) {
		   		logger.error(StackTraceToString.getExceptionTrace(e));
		   		return "操作过程硬件异常，请重新操作！";
		   	}finally { 
			   	Clibrary.INSTANTCE.CloseCom(getComIdx(visualCard.getPort()));
		   	}
		    return VisualCardManager.SUCCESS;
		}
	}
	
	/**
	 * Writes the ID into the chip data block using the same padding and hex packing as
	 * writeCardIdMFIC. Unlike there, a null ID raises inside the try, after the port is open, and
	 * yields the generic message.
	 */
	public String writeCardIdIC(String cardId) {
		if (isRongDa()) {
			return genRdPriter().writeCardIdIC(cardId);
		} else {
		    int[] status = new int[2];
		    int iRet; 
		    iRet = Clibrary.INSTANTCE.OpenCom(getComIdx(visualCard.getPort()), 8, 2, 0, visualCard.getBridRate());
		    if (iRet != 0)
		    {
		    	return String.format("打开【%s】失败", visualCard.getPort().toString());
		    }
		   	try {
			    iRet = Clibrary.INSTANTCE.ReSet(status, 3000);
			   	String errInfo = getErrofInfo(iRet);
			    if(errInfo != VisualCardManager.SUCCESS)
			    {
			    	return errInfo;
			    }
		    
			    
			    iRet = Clibrary.INSTANTCE.CardRearSide(status, 3000);
			    errInfo = getErrofInfo(iRet);
			    if(errInfo != VisualCardManager.SUCCESS)
			    {
			    	return errInfo;
			    }
		    
			    byte[] cString = new byte[256];
			    for (int i = 0; i < cString.length; i++) {
			    	cString[i] = (byte)0x00;
			    }
				
				byte[] ucTemp = new byte[256];
				for (int i = 0; i < ucTemp.length; i++) {
					ucTemp[i] = (byte)0x00;
				}
				
				cString[0] = 0x30;
				cString[1] = 0x30;
				cString[2] = 0x30;
				cString[3] = 0x31;
				cString[4] = 0x30;
				cString[5] = 0x38;
				for (int i = 6; i <= 17; i++) {
					cString[i] = 0x46;
				}
				// The ID is written as writeCardIdMFIC writes it: padded with "F" to 32 characters,
				// two to a byte, which readCardIDMFIC reads back.
				byte[] idHex = strToHex(appendF(cardId));
				// A 33-character ID is left unpadded by appendF, and strToHex gives 17 bytes, so
				// it is rejected. The port is still closed by finally.
				if (idHex.length > 16) {
					return "卡号长度超过32位";
				}
				// For ID "12345" the padded string packs to 0x12 0x34 0x5F and then thirteen 0xFF
				// bytes, filling 16 bytes. The rest of the 256-byte buffer stays zero.
				System.arraycopy(idHex, 0, ucTemp, 0, idHex.length);
				// MF_Write 写卡接口函数
				iRet = Clibrary.INSTANTCE.MF_Write(cString, ucTemp, 32, status, 50000);
	        	errInfo = getErrofInfo(iRet);
			    if(errInfo != VisualCardManager.SUCCESS)
			    {
			    	return errInfo;
			    }
			    Clibrary.INSTANTCE.DischargeCard(1, status, 3000);
		   	}catch (Exception e) {
		   		logger.error(StackTraceToString.getExceptionTrace(e));
		   		return "操作过程硬件异常，请重新操作！";
		   	}finally { 
			   	Clibrary.INSTANTCE.CloseCom(getComIdx(visualCard.getPort()));
		   	}
		    return VisualCardManager.SUCCESS;
		}
	}

	/**
	 * For RD_GI and RD_GII brands this delegates to the delegate's writeCardIdIC.
	 */
	public String writeCardIdMFIC(String cardId) {
		if (isRongDa()) {
			return genRdPriter().writeCardIdIC(cardId);
		} else {
			// Pads to 32 characters with "F" so that strToHex yields 16 bytes, exactly filling
			// ucTemp. A null ID throws here, before the port is opened. An ID longer than 32
			// characters is rejected before the copy below.
			cardId = appendF(cardId);
			
		    int[] status = new int[2];
		    int iRet; 
		    iRet = Clibrary.INSTANTCE.OpenCom(getComIdx(visualCard.getPort()), 8, 2, 0, visualCard.getBridRate());
		    if (iRet != 0)
		    {
		    	return String.format("打开【%s】失败", visualCard.getPort().toString());
		    }
		   	try {
			    iRet = Clibrary.INSTANTCE.ReSet(status, 3000);
			   	String errInfo = getErrofInfo(iRet);
			    if(errInfo != VisualCardManager.SUCCESS)
			    {
			    	return errInfo;
			    }
		    
			    
			    iRet = Clibrary.INSTANTCE.CardRearSide(status, 3000);
			    errInfo = getErrofInfo(iRet);
			    if(errInfo != VisualCardManager.SUCCESS)
			    {
			    	return errInfo;
			    }
		    
			    byte[] cString = new byte[20];
			    for (int i = 0; i < cString.length; i++) {
			    	cString[i] = (byte)0x00;
			    }
				
				byte[] ucTemp = new byte[16];
				for (int i = 0; i < ucTemp.length; i++) {
					ucTemp[i] = (byte)0x46;
				}
				
				cString[0] = 0x30;
				cString[1] = 0x30;
				cString[2] = 0x30;
				cString[3] = 0x31;
				cString[4] = 0x30;
				cString[5] = 0x38;
				for (int i = 6; i <= 17; i++) {
					cString[i] = 0x46;
				}
				
				byte[] idHex = strToHex(cardId);
				// The padded ID packs to exactly 16 bytes when it has at most 32 characters, so
				// the loop below overwrites the whole 0x46 prefill.
				if (idHex.length > ucTemp.length) {
					return "卡号长度超过32位";
				}
				for (int i = 0; i < idHex.length; i++) {
					ucTemp[i] = idHex[i];
				}
				
				// MF_Write 写卡接口函数
				iRet = Clibrary.INSTANTCE.MF_Write(cString, ucTemp, 32, status, 5000);
				errInfo = getErrofInfo(iRet);
			    if(errInfo != VisualCardManager.SUCCESS)
			    {
			    	return errInfo;
			    }
			    Clibrary.INSTANTCE.DischargeCard(1, status, 3000);
		   	}catch (Exception e) {
		   		logger.error(StackTraceToString.getExceptionTrace(e));
		   		return "操作过程硬件异常，请重新操作！";
		   	}finally { 
			   	Clibrary.INSTANTCE.CloseCom(getComIdx(visualCard.getPort()));
		   	}
		    return VisualCardManager.SUCCESS;
		}
	}

	/**
	 * Reads the ID from one magnetic track. There is no brand check, and the port is opened with 8
	 * as the third OpenCom argument, where the chip methods pass 2.
	 */
	public String readTrackCardID() {
	    int[] status = new int[2];
	    byte[] Res = new byte[256];
	    int iRet; 
	    iRet = Clibrary.INSTANTCE.OpenCom(getComIdx(visualCard.getPort()), 8, 8, 0, visualCard.getBridRate());
	    if (iRet != 0)
	    {
	    	return String.format("打开【%s】失败", visualCard.getPort().toString());
	    }
	   	try {    	
		    iRet = Clibrary.INSTANTCE.ReSet(status, 3000);
		   	String errInfo = getErrofInfo(iRet);
		    if(errInfo != VisualCardManager.SUCCESS)
		    {
		    	return errInfo;
		    }

		    // Prefilling with spaces lets trim cut the string at the end of the data the device
		    // fills in.
		    for (int i = 0; i < Res.length; i++) {
		    	Res[i] = 0x20;
		    }
		    
		    // CI_DAO1 passes 0x21, CI_DAO2 passes 0x22, and any other value passes 0x23. A null
		    // track selection makes the switch throw NullPointerException, which the catch turns
		    // into the generic message.
		    switch (visualCard.getCiDao()) {
		    case CI_DAO1:
		        iRet = Clibrary.INSTANTCE.Read((byte)0x21, Res, status, 6000);
		    	break;
		    case CI_DAO2:
		        iRet = Clibrary.INSTANTCE.Read((byte)0x22, Res, status, 6000);
		    	break;
		    default:
		        iRet = Clibrary.INSTANTCE.Read((byte)0x23, Res, status, 6000);
		    	break;
		    }
		    errInfo = getErrofInfo(iRet);
		    if(errInfo != VisualCardManager.SUCCESS)
		    {
		    	return errInfo;
		    }
		    setCardID(new String(Res).trim());
		    Clibrary.INSTANTCE.DischargeCard(1, status, 3000);
	   	}catch (Exception e) {
	   		logger.error(StackTraceToString.getExceptionTrace(e));
	   		return "操作过程硬件异常，请重新操作！";
	   	}finally { 
		   	Clibrary.INSTANTCE.CloseCom(getComIdx(visualCard.getPort()));
	   	}
	    return VisualCardManager.SUCCESS;
	}
	
	/**
	 * Writes the ID to one magnetic track in two steps: SettingTrackBuf loads the data, and then
	 * WriteTrack commits it. The track index is 1, 2 or 4 for CI_DAO1, CI_DAO2 or any other value.
	 */
	public String writeTrackCardId(String cardId) {
	    int[] status = new int[2];
	    int iRet; 
	    iRet = Clibrary.INSTANTCE.OpenCom(getComIdx(visualCard.getPort()), 8, 8, 0, visualCard.getBridRate());
	    if (iRet != 0)
	    {
	    	return String.format("打开【%s】失败", visualCard.getPort().toString());
	    }
	   	try {    	
		    iRet = Clibrary.INSTANTCE.ReSet(status, 3000);
		   	String errInfo = getErrofInfo(iRet);
		    if(errInfo != VisualCardManager.SUCCESS)
		    {
		    	return errInfo;
		    }

		    // The data gets a trailing zero byte, but the length passed excludes it. For example,
		    // "AB12" gives a 5-byte buffer with length 4. A null ID throws here, inside the try.
		    byte[] dataTmp = cardId.getBytes();
		    byte[] data = new byte[dataTmp.length + 1];
		    for (int i = 0; i < dataTmp.length; i++) {
		    	data[i] = dataTmp[i];
		    }
		    data[dataTmp.length] = 0x00;
		    
		    switch (visualCard.getCiDao()) {
		    case CI_DAO1:
		        iRet = Clibrary.INSTANTCE.SettingTrackBuf((byte)0x38, data, dataTmp.length, status, 6000);
		    	break;
		    case CI_DAO2:
		        iRet = Clibrary.INSTANTCE.SettingTrackBuf((byte)0x39, data, dataTmp.length, status, 6000);
		    	break;
		    default:
		        iRet = Clibrary.INSTANTCE.SettingTrackBuf((byte)0x3A, data, dataTmp.length, status, 6000);
		    	break;
		    }
		    errInfo = getErrofInfo(iRet);
		    if(errInfo != VisualCardManager.SUCCESS)
		    {
		    	return errInfo;
		    }

		    switch (visualCard.getCiDao()) {
		    case CI_DAO1:
		        iRet = Clibrary.INSTANTCE.WriteTrack((byte)0x31, 1, status, 6000);
		    	break;
		    case CI_DAO2:
		        iRet = Clibrary.INSTANTCE.WriteTrack((byte)0x31, 2, status, 6000);
		    	break;
		    default:
		        iRet = Clibrary.INSTANTCE.WriteTrack((byte)0x31, 4, status, 6000);
		    	break;
		    }
		    errInfo = getErrofInfo(iRet);
		    if(errInfo != VisualCardManager.SUCCESS)
		    {
		    	return errInfo;
		    }
		    Clibrary.INSTANTCE.DischargeCard(1, status, 3000);
	   	}catch (Exception e) {
	   		logger.error(StackTraceToString.getExceptionTrace(e));
	   		return "操作过程硬件异常，请重新操作！";
	   	}finally { 
		   	Clibrary.INSTANTCE.CloseCom(getComIdx(visualCard.getPort()));
	   	}
	    return VisualCardManager.SUCCESS;
	}
	
	/**
	 * Holds the last ID read by this instance. A failed read leaves it as it was, so getCardID can
	 * still return an earlier ID.
	 */
	private String cardID;
	
	public void setCardID(String cardID) {
		this.cardID = cardID;
	}

	public String getCardID() {
		return cardID;
	}
	
	/**
	 * When no configuration has been set, it loads the Prn_VisualCard bound to the local
	 * workstation's PID. If none exists, it returns SUCCESS without printing, so callers cannot
	 * tell that nothing was printed. Printing then runs ReSet, ClrPrtExpBuf, SettingPrintChar and
	 * ErasePrintDischarge310, stopping at the first failure.
	 */
	public String print(String str) {
		if (visualCard == null) {
			WorkStationManager wsm = new WorkStationManager();
			Prn_WorkStation ws = wsm.getLocalWorkStation();
			String sql = String.format("WHERE WorkStation = %d", ws.getPID());
			SpringContextAdapter spring = SpringContextAdapter.getInstance();
			Prn_VisualCard vc = (Prn_VisualCard)spring.loadBean("Prn_VisualCard", sql);
			if (vc == null) return VisualCardManager.SUCCESS;
			// Going through setVisualCard also applies the baud and track defaults to the loaded
			// configuration.
			setVisualCard(vc);
		}
		if (isRongDa()) {
			return genRdPriter().print(str);
		} else {
		    int[] status = new int[2];
		    try {
			    int iRet; 
			    iRet = Clibrary.INSTANTCE.OpenCom(getComIdx(visualCard.getPort()), 8, 2, 0, visualCard.getBridRate());
			    if (iRet != 0)
			    {
			    	return String.format("打开【%s】失败", visualCard.getPort().toString());
			    }
			    
			    iRet = Clibrary.INSTANTCE.ReSet(status, 3000);
			    // getErrofInfo maps the ReSet code, and each print step below stops printing when
			    // it fails.
			    String errInfo = getErrofInfo(iRet);
			    if(errInfo != VisualCardManager.SUCCESS)
			    {
			    	return errInfo;
			    }
			    iRet = Clibrary.INSTANTCE.ClrPrtExpBuf(status, 3000);
			    errInfo = getErrofInfo(iRet);
			    if(errInfo != VisualCardManager.SUCCESS)
			    {
			    	return errInfo;
			    }
	
			    // A null str throws here and yields the generic message. The text is passed with a
			    // trailing zero byte and no length argument.
			    byte[] dataTmp = str.getBytes();
			    byte[] data = new byte[dataTmp.length + 1];
			    for (int i = 0; i < dataTmp.length; i++) {
			    	data[i] = dataTmp[i];
			    }
			    data[dataTmp.length] = 0x00;
			    iRet = Clibrary.INSTANTCE.SettingPrintChar(0, 0, 0x17, data, status, 20000);
			    errInfo = getErrofInfo(iRet);
			    if(errInfo != VisualCardManager.SUCCESS)
			    {
			    	return errInfo;
			    }
			    
			    iRet = Clibrary.INSTANTCE.ErasePrintDischarge310(1, 1, 1, status, 20000);
			    errInfo = getErrofInfo(iRet);
			    if(errInfo != VisualCardManager.SUCCESS)
			    {
			    	return errInfo;
			    }
	
			    Clibrary.INSTANTCE.DischargeCard(1, status, 3000);
		    }catch (Exception e) {
		    	logger.error(StackTraceToString.getExceptionTrace(e));
		    	return "操作过程硬件异常，请重新操作！";
		    }finally {
		    	Clibrary.INSTANTCE.CloseCom(getComIdx(visualCard.getPort()));
		    }

		    
			return VisualCardManager.SUCCESS;
		}
	}

	/**
	 * True only for RD_GI and RD_GII. A null brand counts as false, but a null visualCard throws.
	 */
	private Boolean isRongDa() {
		KSK_TYPE brand = this.visualCard.getBrand();
		if (brand == null) return false;
		return brand == KSK_TYPE.RD_GI ? true : brand == KSK_TYPE.RD_GII;
	}
	
	/**
	 * A new delegate is made for each call and shares this same configuration object. Its state
	 * does not outlive the call.
	 */
	private RDVisualCardManager genRdPriter() {
		RDVisualCardManager vcm = new RDVisualCardManager();
		vcm.setVisualCard(visualCard);
		return vcm;
	}
	
	/**
	 * Helper for readCardIDMFIC once the port is open and ReSet is done. It re-runs CardRearSide,
	 * reads the serial number into a space-filled buffer and stores the trimmed text as the card
	 * ID. It never ejects the card.
	 */
	private String readSNR(int[] status) {
	    int iRet;
	    
	    iRet = Clibrary.INSTANTCE.CardRearSide(status, 3000);
	    String errInfo = getErrofInfo(iRet);
	    if(errInfo != VisualCardManager.SUCCESS)
	    {
	    	return errInfo;
	    }
	    
	    byte[] Res = new byte[256];
	    
	    for (int i = 0; i < Res.length; i++) {
	    	Res[i] = 0x20;
	    }
	    
	    byte[] cModeSnr = new byte[4];
	    cModeSnr[0] = 0x32;
	    cModeSnr[1] = 0x36;
	    cModeSnr[2] = 0x30;
	    cModeSnr[3] = 0x30;
	    
	    // MF_ReadSNR：读取卡等接口函数
	    iRet = Clibrary.INSTANTCE.MF_ReadSNR(cModeSnr, Res, status, 2000);
	    errInfo = getErrofInfo(iRet);
	    if(errInfo != VisualCardManager.SUCCESS)
	    {
	    	return errInfo;
	    }
	    
	    String snrStr = new String(Res).trim();
	    setCardID(snrStr);
	    return VisualCardManager.SUCCESS;
	}
	
	/**
	 * Codes 0x9080 to 0x9084 map to messages that name the port. Any other code below 0x9000,
	 * including 0 and negative values, returns the SUCCESS reference itself, and all remaining
	 * codes get the generic message. For example, 0x9081 yields the timeout message and 0x9085 the
	 * generic one. Callers compare the result with != against SUCCESS, so success must be returned
	 * as this very field.
	 */
	private String getErrofInfo(int errCode) {
		switch (errCode)
	    {
	    case 0x9080:
	    	return String.format("打开【%s】失败，错误原因：串口错误", visualCard.getPort().toString());
	    case 0x9081:
	    	return String.format("打开【%s】失败，错误原因：超时", visualCard.getPort().toString());
	    case 0x9082:
	    	return String.format("打开【%s】失败，错误原因：校验错误", visualCard.getPort().toString());
	    case 0x9083:
	    	return String.format("打开【%s】失败，错误原因：无效指令", visualCard.getPort().toString());
	    case 0x9084:
	    	return String.format("打开【%s】失败，错误原因：无效的返回数据", visualCard.getPort().toString());
	    }
		if (errCode < 0x9000) return VisualCardManager.SUCCESS;
	    return "操作过程硬件异常，请重新操作！";
	}

	/**
	 * Strips "COM" from the port name and parses the rest, so COM3 gives 3. A name that leaves no
	 * integer throws NumberFormatException.
	 */
	private int getComIdx(ComPort port) {
		return Integer.valueOf(port.toString().replace("COM", ""));
	}
	
	/**
	 * Success marker that every operation returns. Callers compare against it by reference.
	 */
	public static String SUCCESS = "SUCCESS";
	
	/**
	 * Joins "0x" with each value's unpadded hex, so {1, 255} gives "0x1ff".
	 */
	private static String cvtHex(int[] data)
	{
	    String str = "0x";
	    for(int i=0; i<data.length; i++)
	    {
	        str += cvtHex(data[i]);
	    }
	    return str;
	}
	
	private static String cvtHex(int i)
	{
	    return Integer.toHexString(i);
	}
	
	/**
	 * JNA binding to the native library. INSTANTCE is loaded once, when the interface is first
	 * initialised. Every function returns an int code, which this class passes to getErrofInfo
	 * except for OpenCom, where it checks for non-zero, and for DischargeCard and CloseCom, whose
	 * results it ignores.
	 */
	public interface Clibrary extends Library {
		Clibrary INSTANTCE = Native.loadLibrary("PCBDll", Clibrary.class);

		int SendCommand(byte[] cData, int iLength, int bForDebug, byte[] os_result);

		// Communication base functions
		int OpenCom(int IPort, int IBits, int IStop, int IParity, long iRate);

		int CloseCom(int ICom);

		// Card base functions
		int ReSet(int[] Istatus, int bForDebug);

		int Read(byte C_DaoNo, byte[] data, int[] Istatus, int bForDebug);

		int SettingTrackBuf(byte C_STrack, byte[] S_Data, int I_StrLen, int[] Istatus, int bForDebug);

		int WriteTrack(byte C_WTrack, int I_Track, int[] Istatus, int bForDebug);

		int ClrPrtExpBuf(int[] Istatus, int bForDebug);

		int ClrBuf(int[] Istatus, int bForDebug);

		int SettingPrintChar(int Length, int Height, int imgLen, byte[] data, int[] Istatus, int bForDebug);

		int SettingInterImage(int x, int y, int width, int height, int[] icsts, int bForDebug);

		int SettingExternalImage(int x, int y, byte[] cImgName, int iImgName, int[] icsts, int bForDebug);

		int SettingExternalImageExpand(int x, int y, int width, int height, byte[] cImgName, int[] icsts,
				int bForDebug);

		int SettingTwoByteExtnChar(int x, int y, byte[] cData, int iLen, int[] icsts, int bForDebug);

		int SettingSingleByteExtnChar(int x, int y, byte[] cData, int iLen, int[] icsts, int bForDebug);

		int ErasePrintDischarge310(int Aisles, int Side, int Huan, int[] icsts, int bForDebug);

		int ErasePrintDischarge310(int beautydebug, int[] icsts, int bForDebug);

		int PrintDischarge(int beautydebug, int[] icsts, int bForDebug);

		int EraseDischarge(int beautydebug, int[] icsts, int bForDebug);

		int SettingBarData(byte[] Bar, int iBar, byte[] data, int iData, int[] Istatus, int bForDebug);

		int DischargeCard(int IPosition, int[] Istatus, int bForDebug);
		
		int CardFrontSide(int[] icsts, int bForDebug);

		int CardRearSide(int[] icsts, int bForDebug);

		int CancelInsertion(int[] icsts, int bForDebug);

		int CancelRemoval(int[] icsts, int bForDebug);

		int RequestStatus(byte[] data, int[] Istatus, int bForDebug);
		
		// Card additional functions
		int RequestROMStatus(byte[] data, int[] Istatus, int bForDebug);

		int LEDBuzzerControl(byte[] data, int[] Istatus, int bForDebug);
		
		int RequestTransportCount(byte[] data, int[] Istatus, int bForDebug);
		
		int RequestPrintCount(byte[] data, int[] Istatus, int bForDebug);
		
		int ClrBtnEnableOrDisable(int IClBt, int[] Istatus, int bForDebug);

		int Cleaning(int[] Istatus, int bForDebug);

		int CommunicationSetting(byte C_Debug, byte C_Data, int[] Istatus, int bForDebug);
		
		int VariousSetting(byte C_Debug, byte C_Data, int[] Istatus, int bForDebug);
	
		int PImg();
		
		/*******************Basic control function KEYCARD*******************/
		
		int MF_ReadSNRSTR(
				byte[] cMode,
				byte[] key,
				int[] Istatus,
				int bForDebug
			);
		
		int MF_InitValSTR(
			byte[] cOPWD,
			byte[] cSNR,
			int[] Istatus,
			int bForDebug
		);
		
		int MF_WriteSTR(
			byte[] cSNR,
			byte[] cData,
			int iBlock,
			int[] Istatus,
			int bForDebug
		);
		
		int MF_ReadSTR(
			byte[] cSNR,
			byte[] cData,
			int[] Istatus,
			int bForDebug
		);
		
		int MF_CMDSend(
			byte[] cMode,
			int IBlockNo,
			byte[] cmd,
			int[] Istatus,
			int bForDebug
		);
		
		int MF_ReadSNR(
			byte[] cMode,
			byte[] key,
			int[] Istatus,
			int bForDebug
		);
		
		int MF_InitVal(
			byte[] cOPWD,
			byte[] cSNR,
			int[] Istatus,
			int bForDebug
		);
		
		int MF_Write(
			byte[] cMode,
			byte[] cSNR,
			int iBlock,
			int[] Istatus,
			int bForDebug
		);
		
		int MF_Read(
			byte[] cMode,
			byte[] cSNR,
			int[] Istatus,
			int bForDebug
		);
		
		int MF_ChgPWD(
			byte[] cOPWD,
			byte[] cNPWD,
			byte[] cMsg,
			int[] Istatus,
			int bForDebug
		);
	}

	public static final byte bStopBits = 2;
	
	/**
	 * Digits map to 0 to 9 and letters of either case to 10 to 35, so 'f' gives 15 and 'G' gives
	 * 16. Any other character gives 0.
	 */
	private static byte charToByte(char c) {
		if (c >= '0' && c <= '9')	return (byte)(c - '0');
		if (c >= 'a' && c <= 'z')	return (byte)(c - 'a' + 10);
		if (c >= 'A' && c <= 'Z')	return (byte)(c - 'A' + 10);
		return 0x0;
	}

	/**
	 * Packs two characters per byte, with the first as the high nibble. An odd final character
	 * becomes the high nibble of the last byte, so "1A5" gives 0x1A 0x50. Byte arithmetic wraps,
	 * so 'G' in a high position, 16 times 16, becomes 0.
	 */
	private static byte[] strToHex(String str) {
		int len = str.length() / 2;
		if (str.length() % 2 != 0) len++;
		byte[] ret = new byte[len];
		
		byte curByte = 0x0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if ((i+1) % 2 == 0) {
				curByte += charToByte(c);
				ret[i/2] = curByte;
				curByte = 0x0;
			} else {
				curByte = (byte)(charToByte(c) * 16);
			}
		}
		if (str.length() % 2 != 0) {
			ret[ret.length - 1] = curByte; 
		}
		return ret;
	}
	
	/**
	 * Writes two uppercase hex digits per byte, including negative bytes, so {0x1A, (byte)0xFF}
	 * gives "1AFF".
	 */
	private static String hexToStr(byte[] hex) {
		String ret = "";
		for (int i = 0; i < hex.length ; i++) {
			ret += String.format("%02X", hex[i]);
		}
		return ret;
	}
	
	/**
	 * Pads with "F" up to 32 characters and leaves longer strings unchanged, so "123" becomes
	 * "123" followed by 29 "F". A null input throws IllegalArgumentException.
	 */
	private static String appendF(String inputID) {
		if(inputID == null) {
			throw new IllegalArgumentException();
		}
		
		while(inputID.length() < 32) {
			inputID += "F";
		}
		return inputID;
	}
	
	/**
	 * Manual check that configures log4j from a relative path and reads the chip serial number
	 * three times on COM3 with track CI_DAO2. The brand is left unset, so the non-delegating path
	 * runs at the default 9600 baud. Each result and ID is logged at error level.
	 */
	public static void main(String[] args) {
	    
		PropertyConfigurator.configure("./conf/log.properties");
		
	    Prn_VisualCard card = new Prn_VisualCard();
	    card.setPort(ComPort.COM3);
	    card.setCiDao(KSK_CI_DAO.CI_DAO2);

	    VisualCardManager vm = new VisualCardManager();
	    vm.setVisualCard(card);
	    
	    logger.error(vm.readCardIDIC());
	    logger.error(vm.getCardID());
	    
	    logger.error(vm.readCardIDIC());
	    logger.error(vm.getCardID());

	    logger.error(vm.readCardIDIC());
	    logger.error(vm.getCardID());
		
	}
	
	
}
