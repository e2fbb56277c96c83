/*
 * Drives a contactless reader to read and update a member card: its serial number, the internal ID
 * kept in sector 8, and the amount and points kept in sector 2. Every card method follows the same
 * steps. It opens the reader, selects a card, and loads key A built from the first six characters
 * of the 12-character global card key. It then authenticates the sector, reads or writes, and
 * halts the card and closes the reader in a finally block. Results go into instance fields that
 * callers read through the getters after a call returns SUCCESS, so a read call must come before
 * its matching getter. Most failures come back as a localized message string rather than an
 * exception.
 */
package com.bralarel.client.liansuo.icCard;

import com.bralarel.framework.beans.Crm_member_card;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.math.BigDecimal;
import java.util.Date;

import landenix.CardReader.RF_EYE_U010.MWRFJavaAPI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * M1射频会员卡的读写：读取卡号与内部ID、读取和写入卡内金额与积分。
 */
public class ICRFCardManager {
	
	/**
	 * Callers compare a method's return value with this marker; any other returned string is a
	 * localized error message.
	 */
	public static String SUCCESS = "SUCCESS";
	
	/**
	 * Sector that holds the card's internal ID; at four blocks per sector its first block is
	 * number 32.
	 */
	public static short USED_SECTION_ID = 8;
	
	/*
	 * 读取卡序列号和卡内的内部ID，并与数据库中登记的内部ID核对；未登记的卡会被新登记
	 */
	public String readCardID(Boolean beepFlg)
	{
		// Fills cardID and innerIDInCard, then checks that pair against the database. beepFlg is
		// unboxed, so passing null throws NullPointerException.
		short blockID = USED_SECTION_ID;
		
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		
		int icdev=theMWRFJavaAPI.rf_init((short)0,115200);
		// A negative handle means the reader could not be opened; nothing needs closing then, so
		// this return sits outside the try.
		if(icdev<0)
			return getMessageSource().getMessage("IDCardManager.lidkq");
		
		try{
			//找卡
			short shortRet = theMWRFJavaAPI.rf_card(icdev, (short)1);
			if (shortRet!=0)
				return getMessageSource().getMessage("IDCardManager.fangKa");
			//读卡序列号
			long _Snr=theMWRFJavaAPI.getSnr();
			// Decimal text of the serial number; it is also the card's row key in Crm_member_card.
			cardID = String.valueOf(_Snr);
			
			//常规加密
			char[] KEY_A = new char[12];
			//引用需要密码加密的钥匙
			String ICCardKey = spring.getQjcsManager().getStrValue(QJCSManager.g_ICCardKey);
			if(ICCardKey==null)
				return getMessageSource().getMessage("ICRFCardManager.cardKeyNull");
			// Only the first six characters are used below, but the whole configured key must
			// still be exactly 12 long.
			if(ICCardKey.length()!=12)
				return getMessageSource().getMessage("ICRFCardManager.cardKeyTwelve");
			String ICCardKeyA = ICCardKey.substring(0, 6); 
			String ICCardHexKeyA = CommonFunc.StrKeyToHexKey(ICCardKeyA);
			// Copies exactly 12 characters into the key buffer, so the converted key must have at
			// least 12 characters or getChars throws StringIndexOutOfBoundsException.
			new String(ICCardHexKeyA).getChars(0, 12, KEY_A, 0);
			// Loads key A (mode 0) for this sector into the reader; the authentication call that
			// follows depends on it.
			int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short)0, blockID, KEY_A);
			if(iRetA != 0)
			{
				logger.info("rf_load_key_hex fail");
				return getMessageSource().getMessage("IDCardManager.ffkp");
			}
			short retV = theMWRFJavaAPI.rf_authentication(icdev, (short)0, blockID);
			if (retV != 0)
			{
				logger.info("rf_authentication fail");
				return getMessageSource().getMessage("IDCardManager.ffkp");
			}
			//这里用读卡操作区第一位里数据
			int iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short)(blockID * 4) );
			if(iRet != 0)
			{
				logger.info("rf_read_hex fail");
				return getMessageSource().getMessage("IDCardManager.ffkp");
			}
			
			innerIDInCard = new String(theMWRFJavaAPI.getHexData());
			
			if(beepFlg)
				theMWRFJavaAPI.rf_beep(icdev, (short)10);
			
		} finally {
			// Runs on every return inside the try, error returns included, so the card is halted
			// and the reader released each time.
			theMWRFJavaAPI.rf_halt(icdev);
			theMWRFJavaAPI.rf_exit(icdev);
		}
		
		// The database check runs only after the reader has been closed.
		String sql;
		sql = "SELECT InnerID\n";
		sql += "FROM Crm_member_card\n";
		sql += String.format("WHERE ID = '%s'\n", this.cardID);
		String innerIDInDB = (String)spring.executeSqlRetObj(sql);
		// An unknown serial is registered on its first read with today's begin date and the
		// internal ID just read. A known serial must match its stored internal ID or the card is
		// rejected.
		if(innerIDInDB == null)
		{
			Crm_member_card card = new Crm_member_card();
			card.setBeginDate(new Date());
			card.setID(this.cardID);
			card.setInnerID(this.innerIDInCard);
			spring.saveOrUpdate(card);
		}
		else if(!this.innerIDInCard.equals(innerIDInDB))
			return getMessageSource().getMessage("IDCardManager.ffkp");
		
		return SUCCESS;
	}

	/**
	 * Serial number; each read method overwrites it as soon as a card is found, even if a later
	 * step fails.
	 */
	private String cardID;
	
	/**
	 * Set only by readCardID and compared there with the stored value.
	 */
	private String innerIDInCard;

	
	public static short blockIdOne = 1;
	/**
	 * Sector for amount and points: blockID * 4 + 1 gives block 9 (amount) and blockID * 4 + 2
	 * gives block 10 (points).
	 */
	public static short blockIdTwo = 2;
	public static short blockIdThree = 3;
	public static short blockIdFour = 4;
	
	/**
	 * Amount from the last successful readCardJinEr; a failed read leaves the previous value in
	 * place.
	 */
	private BigDecimal lJinEr;
	
	/**
	 * Points from the last successful readCardJiFen; a failed read leaves the previous value in
	 * place.
	 */
	private BigDecimal lJiFen;
	
	
	public String readCardJinEr(Boolean beepFlg)
	{
		// Same open, select and authenticate steps as readCardID, but against sector 2, reading
		// block 9 as plain characters instead of hex.
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		
		int icdev=theMWRFJavaAPI.rf_init((short)0,115200);
		if(icdev<0)
			return getMessageSource().getMessage("IDCardManager.lidkq");
		
		try{
			//找卡
			short shortRet = theMWRFJavaAPI.rf_card(icdev, (short)1);
			if (shortRet!=0)
				return getMessageSource().getMessage("IDCardManager.fangKa");
			//读卡序列号
			long _Snr=theMWRFJavaAPI.getSnr();
			cardID = String.valueOf(_Snr);
			
			//常规加密
			char[] KEY_A = new char[12];
			//引用需要密码加密的钥匙
			String ICCardKey = spring.getQjcsManager().getStrValue(QJCSManager.g_ICCardKey);
			if(ICCardKey==null)
				return getMessageSource().getMessage("ICRFCardManager.cardKeyNull");
			if(ICCardKey.length()!=12)
				return getMessageSource().getMessage("ICRFCardManager.cardKeyTwelve");
			String ICCardKeyA = ICCardKey.substring(0, 6); 
			String ICCardHexKeyA = CommonFunc.StrKeyToHexKey(ICCardKeyA);
			new String(ICCardHexKeyA).getChars(0, 12, KEY_A, 0);
			short blockID = blockIdTwo;
			int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short)0, blockID, KEY_A);
			if(iRetA != 0)
			{
				logger.error("rf_load_key_hex fail");
				return getMessageSource().getMessage("IDCardManager.ffkp");
			}
			short retV = theMWRFJavaAPI.rf_authentication(icdev, (short)0, blockID);
			if (retV != 0)
			{
				logger.error("rf_authentication fail");
				return getMessageSource().getMessage("IDCardManager.ffkp");
			}
			//这里用读卡操作区第二位里数据
			int iRet = theMWRFJavaAPI.rf_read(icdev, (short)(blockID * 4 + 1));
			if(iRet != 0)
			{
				logger.error("rf_read_hex fail");
				return getMessageSource().getMessage("IDCardManager.ffkp");
			}
			
			String strJinEr = new String(theMWRFJavaAPI.getData());
			// Every '#' is removed before parsing, so "12.50####" yields 12.5. An empty or
			// non-numeric remainder throws, and that is reported as the ffkp message.
			strJinEr = strJinEr.replace("#", "");
			try
			{
				// Parsing goes through double, so the BigDecimal holds the double's shortest
				// decimal form rather than the exact text.
				lJinEr = BigDecimal.valueOf(Double.valueOf(strJinEr));
			}
			catch(Exception e)
			{
				logger.error(StackTraceToString.getExceptionTrace(e));
				return getMessageSource().getMessage("IDCardManager.ffkp");
			}
			
			if(beepFlg)
				theMWRFJavaAPI.rf_beep(icdev, (short)10);
			
		} finally {
			theMWRFJavaAPI.rf_halt(icdev);
			theMWRFJavaAPI.rf_exit(icdev);
		}
		
		return SUCCESS;
	}

	public String readCardJiFen(Boolean beepFlg)
	{
		// Works like readCardJinEr except that it reads block 10 (third block of sector 2) into
		// lJiFen.
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		
		int icdev=theMWRFJavaAPI.rf_init((short)0,115200);
		if(icdev<0)
			return getMessageSource().getMessage("IDCardManager.lidkq");
		
		try{
			//找卡
			short shortRet = theMWRFJavaAPI.rf_card(icdev, (short)1);
			if (shortRet!=0)
				return getMessageSource().getMessage("IDCardManager.fangKa");
			//读卡序列号
			long _Snr=theMWRFJavaAPI.getSnr();
			cardID = String.valueOf(_Snr);
			
			//常规加密
			char[] KEY_A = new char[12];
			//引用需要密码加密的钥匙
			String ICCardKey = spring.getQjcsManager().getStrValue(QJCSManager.g_ICCardKey);
			if(ICCardKey==null)
				return getMessageSource().getMessage("ICRFCardManager.cardKeyNull");
			if(ICCardKey.length()!=12)
				return getMessageSource().getMessage("ICRFCardManager.cardKeyTwelve");
			String ICCardKeyA = ICCardKey.substring(0, 6); 
			String ICCardHexKeyA = CommonFunc.StrKeyToHexKey(ICCardKeyA);
			new String(ICCardHexKeyA).getChars(0, 12, KEY_A, 0);
			short blockID = blockIdTwo;
			int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short)0, blockID, KEY_A);
			if(iRetA != 0)
			{
				logger.info("rf_load_key_hex fail");
				return getMessageSource().getMessage("IDCardManager.ffkp");
			}
			short retV = theMWRFJavaAPI.rf_authentication(icdev, (short)0, blockID);
			if (retV != 0)
			{
				logger.info("rf_authentication fail");
				return getMessageSource().getMessage("IDCardManager.ffkp");
			}
			//这里用读卡操作区第三位里数据
			int iRet = theMWRFJavaAPI.rf_read(icdev, (short)(blockID * 4 + 2));
			if(iRet != 0)
			{
				logger.info("rf_read_hex fail");
				return getMessageSource().getMessage("IDCardManager.ffkp");
			}
			
			
			String strJiFen = new String(theMWRFJavaAPI.getData());
			strJiFen = strJiFen.replace("#", "");
			try
			{
				lJiFen = BigDecimal.valueOf(Double.valueOf(strJiFen));
				
			}
			catch(Exception e)
			{
				logger.info(StackTraceToString.getExceptionTrace(e));
				
				return getMessageSource().getMessage("IDCardManager.ffkp");
			}
			if(beepFlg)
				theMWRFJavaAPI.rf_beep(icdev, (short)10);
			
		} finally {
			theMWRFJavaAPI.rf_halt(icdev);
			theMWRFJavaAPI.rf_exit(icdev);
		}
		
		return SUCCESS;
	}
	
	/*
	 * 会员卡充值写卡操作
	 */
	public String chongZhiWriteM1Card(String jingEr)
	{
		// Recharge writes the given amount as-is without reading the old balance, and leaves the
		// points block untouched.
		return writeM1Card(jingEr, "0", false, false, false, true, false);
	}
	
	/*
	 * 会员卡结账写卡操作
	 */
	public String jieZhangWriteM1Card(String jingEr, String jiFen)
	{
		// Checkout subtracts the amount from the card balance and adds the points; for example, a
		// balance of 100.00 minus 35.5 is written back as 64.50.
		return writeM1Card(jingEr, jiFen, true, false, true, true, true);
	}
	
	/*
	 * 会员卡反结账写卡操作
	 */
	public String fanJieZhangWriteM1Card(String jingEr, String jiFen)
	{
		// Reversal undoes a checkout: it adds the amount back and subtracts the points.
		return writeM1Card(jingEr, jiFen, true, true, false, true, true);
	}
	
	
	/*
	 * 在第二区写入金额（第二块）和积分（第三块）。
	 * initFlg为真时先读出卡内原值，按jeAddFlg/jfAddFlg加上或减去传入的值后再写入；
	 * jeWFlg/jfWFlg决定是否写金额/积分。
	 */
	public String writeM1Card(String jingEr, String jiFen, Boolean initFlg, Boolean jeAddFlg, Boolean jfAddFlg,
			Boolean jeWFlg, Boolean jfWFlg)
	{
		// The amount is written before the points, so if the points step fails the new amount is
		// already on the card.
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		//初始化端口
		int icdev=theMWRFJavaAPI.rf_init((short)0,115200);
		if(icdev<0)
			return getMessageSource().getMessage("ICRFCardManager.ljdkq");
		
		try
		{
			//找卡
			short shortRet=theMWRFJavaAPI.rf_card(icdev,(short)1);
			if (shortRet!=0)
			{
				// A 30-unit beep, against the 10-unit beep on success, marks that no card was
				// found.
				theMWRFJavaAPI.rf_beep(icdev, (short)30);
				return getMessageSource().getMessage("IDCardManager.fangKa");
			}
			short blockID = blockIdTwo;
			//初始化加密
			char[] INIT_KEY_A = new char[12];
			//从全局参数中读取写卡密码
			String ICCardKey = spring.getQjcsManager().getStrValue(QJCSManager.g_ICCardKey);
			if(ICCardKey==null)
				return getMessageSource().getMessage("ICRFCardManager.cardKeyNull");
			if(ICCardKey.length()!=12)
				return getMessageSource().getMessage("ICRFCardManager.cardKeyTwelve");
			String ICCardKeyA = ICCardKey.substring(0, 6); 
			String ICCardHexKeyA = CommonFunc.StrKeyToHexKey(ICCardKeyA);
			new String(ICCardHexKeyA).getChars(0, 12, INIT_KEY_A, 0);
			//读卡操作开始            
			int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short)0, blockID, INIT_KEY_A);
			if(iRetA != 0)
			{
				logger.info("rf_load_key_hex fail");
				return getMessageSource().getMessage("IDCardManager.ffkp");
			}
			short retV = theMWRFJavaAPI.rf_authentication(icdev, (short)0, blockID);
			if (retV != 0)
			{
				logger.info("rf_authentication fail");
				return getMessageSource().getMessage("IDCardManager.ffkp");
			}
			if(jeWFlg)
			{
				if(initFlg)
				{
					int iRet = theMWRFJavaAPI.rf_read(icdev, (short)(blockID * 4 + 1));
					if(iRet != 0)
					{
						return getMessageSource().getMessage("IDCardManager.ffkp");
					}
					char[] dataFromCard = theMWRFJavaAPI.getData();
					String extJingEr = String.valueOf(dataFromCard);
					extJingEr = extJingEr.replace("#", "");
					try
					{
						// A NumberFormatException from either value is caught here and reported as
						// the ffkp message.
						jingEr = yunSuan(extJingEr, jingEr, jeAddFlg);
					}
					catch(NumberFormatException e)
					{
						logger.error(StackTraceToString.getExceptionTrace(e));
						return getMessageSource().getMessage("IDCardManager.ffkp");
					}
				}
				
				String str = jingEr;
				str = CommonFunc.genChar16Str(str);
				//写入第二区的第二个操作面板中
				if(0 != theMWRFJavaAPI.rf_write(icdev, (short)(blockID * 4 + 1), str.toCharArray()))
					return getMessageSource().getMessage("IDCardManager.ffkp");
			}
			if(jfWFlg)
			{
				if(initFlg)
				{
					int iRet = theMWRFJavaAPI.rf_read(icdev, (short)(blockID * 4 + 2));
					if(iRet != 0)
					{
						return getMessageSource().getMessage("IDCardManager.ffkp");
					}
					char[] dataFromCard = theMWRFJavaAPI.getData();
					String extjiFen = String.valueOf(dataFromCard);
					extjiFen = extjiFen.replace("#", "");
					// Unlike the amount branch, a parse failure here is not caught: the
					// NumberFormatException propagates to the caller after finally has closed the
					// reader.
					jiFen = yunSuan(extjiFen, jiFen, jfAddFlg);
				}
				
				
				String str = jiFen;
				str = CommonFunc.genChar16Str(str);
				//写入第二区的第三个操作面板中
				if(0 != theMWRFJavaAPI.rf_write(icdev, (short)(blockID * 4 + 2), str.toCharArray()))
					return getMessageSource().getMessage("IDCardManager.ffkp");
			}
			// A single beep follows once all requested writes succeed, whatever the flags.
			theMWRFJavaAPI.rf_beep(icdev, (short)10);
			
			return SUCCESS;
			
		} finally {
			theMWRFJavaAPI.rf_halt(icdev);
			theMWRFJavaAPI.rf_exit(icdev);
		}
	}
	
	public String yunSuan(String extJingEr, String jingEr, Boolean addFlg)
	{
		// Parses both strings as doubles, adds or subtracts them, and formats the result with two
		// decimals. For example, "20" minus "35" gives "-15.00", because no lower bound is
		// applied. Non-numeric input throws NumberFormatException to the caller.
		if(addFlg)
		{
			
			jingEr = String.format("%.2f", Double.valueOf(extJingEr) + Double.valueOf(jingEr));
		}
		else
		{
			
			double jin = Double.valueOf(extJingEr) - Double.valueOf(jingEr);
			jingEr = String.format("%.2f", jin);
		}
		
		return jingEr;
	}
	
	
	public SpringMessageSourceSupport getMessageSource() {
		// Localized messages come from the framework message source held by the Spring adapter.
		return spring.getFrameWorkMessageSource();
	}

	
	/**
	 * Shared adapter that supplies the global parameters, SQL execution and persistence used
	 * above.
	 */
	protected SpringContextAdapter spring = SpringContextAdapter.getInstance();

	private Logger logger = LoggerFactory.getLogger(getClass());

	public String getCardID() {
		return cardID;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}
	
	public BigDecimal getlJinEr() {
		return lJinEr;
	}

	public void setlJinEr(BigDecimal lJinEr) {
		this.lJinEr = lJinEr;
	}

	public BigDecimal getlJiFen() {
		return lJiFen;
	}

	public void setlJiFen(BigDecimal lJiFen) {
		this.lJiFen = lJiFen;
	}

}
