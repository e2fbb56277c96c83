/*
 * A console harness that drives a contactless card reader through fixed sequences of card
 * operations, plus helpers that walk table-relation metadata. Each card routine opens the reader,
 * selects one card and prints its serial. It then, sector by sector, loads a 12-hex-char key,
 * authenticates, and reads, writes or re-keys 16-byte blocks addressed as sector * 4 + offset,
 * logging every result to stderr. The reader is halted and closed in a finally block on every path
 * after a successful open. The padding helpers turn short text into fixed-width block contents.
 * The metadata helpers recurse through one-to-many links to order delete statements and table
 * names.
 */
package com.bralarel.client.KeHuGuanLi.memberCard;

import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.util.List;
import java.util.Vector;

import landenix.CardReader.RF_EYE_U010.MWRFJavaAPI;

/**
 * Holds only static members; all state is the four sector-number fields and the shared metadata
 * instance declared at the end of the class.
 */
public class testICcard {

	/**
	 * Only writeExtCardInfoOne runs; every other card or metadata routine in the class is reached
	 * only if it is called from here instead.
	 */
	public static void main(String[] args) {
		writeExtCardInfoOne();
	}

	/**
	 * Works on strings only and never touches the reader; it prints how a 12-char key string
	 * splits into two 6-char halves and how those characters look as bytes, binary and hex.
	 */
	private static void testTwo(){
		String ICCardKey = "abcdefghijkl";
		// The two substrings need a string of at least 12 chars, or substring throws
		// StringIndexOutOfBoundsException; with the sample, the halves are "abcdef" and "ghijkl".
		String ICCardKeyA = ICCardKey.substring(0, 6);
		String ICCardKeyB = ICCardKey.substring(6, 12);
		System.err.println("ICCardKeyA:" + ICCardKeyA);
		System.err.println("ICCardKeyB:" + ICCardKeyB);

		// getBytes uses the platform default charset; for ASCII text each char is one byte, so
		// casting each byte back to char prints the original letters one per line.
		byte[] bKeyA = ICCardKeyA.getBytes();
		for (byte b : bKeyA) {
			System.err.println((char) b);
		}

		System.err.println("======>bKeyB<======");
		byte[] bKeyB = ICCardKeyB.getBytes();
		String ICCardHexKeyB = "";
		for (byte b : bKeyB) {
			// Each byte is turned into decimal text and parsed back as a long so it can be printed
			// in binary and hex; for 'g' the byte is 103, binary 1100111, hex 67.
			String byteStr = Byte.toString(b);
			System.err.println(byteStr);
			String converted = Long.toBinaryString(Long.parseLong(byteStr));
			System.err.println(converted);
			// Hex digits are appended with no zero padding, so a byte below 16 adds a single
			// digit; a negative byte from a non-ASCII char would add 16 digits of a negative long.
			converted = Long.toHexString(Long.parseLong(byteStr));
			System.err.println(converted);
			ICCardHexKeyB = ICCardHexKeyB + converted;
		}
		// For "ghijkl" the concatenated result is 6768696a6b6c, twelve hex digits for six bytes.
		System.err.println(ICCardHexKeyB);

		// The same 6-char conversion is then run through StrKeyToHexKey, first for the key's first
		// half and then for samples of upper case, lower case and punctuation, printing each
		// result.
		String ICCardHexKeyA = GlobalFunctions.StrKeyToHexKey(ICCardKeyA);
		System.err.println(ICCardHexKeyA);
		ICCardHexKeyA = GlobalFunctions.StrKeyToHexKey("!@#$%^");
		System.err.println(ICCardHexKeyA);
		ICCardHexKeyA = GlobalFunctions.StrKeyToHexKey("ABCDEF");
		System.err.println(ICCardHexKeyA);
		ICCardHexKeyA = GlobalFunctions.StrKeyToHexKey("UVWXYZ");
		System.err.println(ICCardHexKeyA);
		ICCardHexKeyA = GlobalFunctions.StrKeyToHexKey("abcdef");
		System.err.println(ICCardHexKeyA);
		ICCardHexKeyA = GlobalFunctions.StrKeyToHexKey("uvwxyz");
		System.err.println(ICCardHexKeyA);
		ICCardHexKeyA = GlobalFunctions.StrKeyToHexKey("+-*/,.");
		System.err.println(ICCardHexKeyA);
		ICCardHexKeyA = GlobalFunctions.StrKeyToHexKey("=[]{}|");
		System.err.println(ICCardHexKeyA);
		ICCardHexKeyA = GlobalFunctions.StrKeyToHexKey("&*()_+");
		System.err.println(ICCardHexKeyA);
		// The Java escapes make this exactly six characters: semicolon, single quote, backslash,
		// colon, double quote and bar.
		ICCardHexKeyA = GlobalFunctions.StrKeyToHexKey(";'\\:\"|");
		System.err.println(ICCardHexKeyA);
		ICCardHexKeyA = GlobalFunctions.StrKeyToHexKey("<>?,./");
		System.err.println(ICCardHexKeyA);
		ICCardHexKeyA = GlobalFunctions.StrKeyToHexKey("```~~~");
		System.err.println(ICCardHexKeyA);

		ICCardKeyA.toCharArray();
		ICCardKeyB.toCharArray();
	}


	/**
	 * Writes a full set of text fields into sectors 1 to 4 and reads each block back. In sector 1,
	 * blocks 4 to 6 get a member number, an 8-char password plus its length, and a member type. In
	 * sector 2, blocks 8 to 10 get a status, a stored-value amount and points. In sector 3, blocks
	 * 12 to 14 get expiry and issue dates and an offline amount. In sector 4, blocks 16 to 18 get
	 * an offline date, time and branch. Before that it authenticates USED_SECTION_ID with the
	 * converted key and reads that sector's first block and trailer in hex.
	 */
	private static void testOne(){
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		short shortRet;

		// Port 0 at 115200 baud; a negative result means no handle, so the method returns before
		// the try and neither halt nor exit is called on a handle that was never opened.
		int icdev = theMWRFJavaAPI.rf_init((short) 0,115200);
		if (icdev < 0) {
			System.err.println("rf_init Error");
			return;
		}
		// Every return inside this block, including each failed step below, still runs the finally
		// clause, so the card is halted and the reader closed on all paths.
		try {
			// A nonzero result means no card was selected; the reader beeps before the method
			// returns through the finally clause.
			shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1);
			if (shortRet != 0) {
				theMWRFJavaAPI.rf_beep(icdev, (short) 30);
				System.err.println("rf_card Error");
				return;
			} else {
				// The serial is only taken after a successful selection, since it comes from the
				// card just selected.
				long _Snr = theMWRFJavaAPI.getSnr();
				System.err.println(String.valueOf(_Snr));

				short blockID = IDCardManager.USED_SECTION_ID;

				System.err.println(String.valueOf(blockID));
				// The key buffer holds 12 hex chars (6 bytes); getChars copies exactly 12, so a
				// converted key shorter than 12 chars would throw StringIndexOutOfBoundsException
				// here.
				char[] INIT_KEY_A = new char[12];
				String ICCardHexKeyA = GlobalFunctions.StrKeyToHexKey("123456");
				new String(ICCardHexKeyA).getChars(0, 12, INIT_KEY_A,
						0);
				// The key is loaded for this sector and then authenticated with the same mode and
				// sector; reads and writes on the sector's blocks are only attempted after both
				// return 0.
				int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				int iRet;
				String str = genInnerID();
				// The first block of a sector is sector * 4; if the sector number were 2, this
				// read would hit block 8 and the trailer read below block 11.
				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4));
				if (iRet != 0) {
					System.err.println("rf_read_hex fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println( String.valueOf( dataFromCard));
				}

				// Offset 3 is the sector's trailer; it is read with the hex variant because it
				// holds key and access bytes rather than text.
				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("读取密码rf_read_hex fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println( "读取密码:"+String.valueOf( dataFromCard));
				}


				// Switching to sector 1 repeats the key load and authentication, because the card
				// authorises one sector at a time and the earlier authentication does not cover
				// this one.
				System.err.println(String.valueOf(blockIdOne));
				INIT_KEY_A = new char[12];
				// Sectors 1 to 4 are opened with the all-F key rather than the converted key used
				// for USED_SECTION_ID.
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockIdOne,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdOne);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				str = "80000001";
				// genChar16Str pads to exactly 16 chars with '#', so "80000001" becomes
				// "80000001########", one full block for rf_write.
				str = genChar16Str(str);
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write(icdev, (short) (blockIdOne * 4), str
						.toCharArray())) {
					System.err.println("写入会员卡号rf_write fail");
					return;
				}


				// Each write is followed by a read of the same block, so the console shows what
				// the card actually holds after the write.
				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdOne * 4));
				if (iRet != 0) {
					System.err.println("读取会员卡号rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println(String.valueOf(dataFromCard));
				}

				str = "12345678";
				// The password's length is stored next to it; an 8-char password gives "8", padded
				// by genChar8Str to "8#######".
				Integer pwdLen = str.length();
				String pwdStr = String.format("%d", pwdLen);
				pwdStr = genChar8Str(pwdStr);
				// The password is padded to 8 chars and the length field appended, so the block is
				// exactly 16 chars: 8 password chars followed by "8#######".
				str = genChar8Str(str) + pwdStr;
				System.err.println(str);

				if (0 != theMWRFJavaAPI.rf_write(icdev, (short) (blockIdOne * 4 + 1), str
						.toCharArray())) {
					System.err.println("写入会员密码rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdOne * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取会员密码rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println(String.valueOf(dataFromCard));
				}


				// A one-char value fills the rest of the block with '#': "0" becomes "0" plus
				// fifteen '#'.
				str = "0";
				str = genChar16Str(str);
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write(icdev, (short) (blockIdOne * 4 + 2), str
						.toCharArray())) {
					System.err.println("写入会员类型rf_write fail");
					return;
				}


				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdOne * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取会员类型rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println(String.valueOf(dataFromCard));
				}


				// Sector 2 again needs its own key load and authentication before its blocks 8 to
				// 10 can be written.
				System.err.println(String.valueOf(blockIdTwo));
				INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockIdTwo,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdTwo);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				str = "ZC";
				// "ZC" becomes "ZC" followed by fourteen '#', giving the 16 chars rf_write takes.
				str = genChar16Str(str);
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write(icdev, (short) (blockIdTwo * 4), str
						.toCharArray())) {
					System.err.println("写入状态rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdTwo * 4));
				if (iRet != 0) {
					System.err.println("读取状态rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println(String.valueOf(dataFromCard));
				}


				str = "192168.56";
				// The 9-char amount text keeps its digits and point and gets seven '#' of padding.
				str = genChar16Str(str);
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write(icdev, (short) (blockIdTwo * 4 + 1), str
						.toCharArray())) {
					System.err.println("写入剩余储值金额rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdTwo * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取剩余储值金额rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println(String.valueOf(dataFromCard));
				}

				str = "3252";
				str = genChar16Str(str);
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write(icdev, (short) (blockIdTwo * 4 + 2), str
						.toCharArray())) {
					System.err.println("写入积分rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdTwo * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取积分rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println(String.valueOf(dataFromCard));
				}


				// Sector 3 needs its own key load and authentication before its blocks 12 to 14
				// can be written.
				System.err.println(String.valueOf(blockIdThree));
				INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0,
						blockIdThree, INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdThree);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				str = "2015-12-31";
				// A 10-char date string gets six '#' to reach 16 chars; the card stores it as
				// text, not as a parsed date.
				str = genChar16Str(str);
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write(icdev, (short) (blockIdThree * 4), str
						.toCharArray())) {
					System.err.println("写入有效期rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdThree * 4));
				if (iRet != 0) {
					System.err.println("读取有效期rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println(String.valueOf(dataFromCard));
				}



				str = "2013-12-31";
				str = genChar16Str(str);
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write(icdev, (short) (blockIdThree * 4 + 1), str
						.toCharArray())) {
					System.err.println("写入发卡日期rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdThree * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取发卡日期rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println(String.valueOf(dataFromCard));
				}


				str = "325.68";
				str = genChar16Str(str);
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write(icdev, (short) (blockIdThree * 4 + 2), str
						.toCharArray())) {
					System.err.println("写入上次断网使用储值金额rf_write fail");
					return;
				}


				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdThree * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值金额rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println(String.valueOf(dataFromCard));
				}



				// Sector 4 needs its own key load and authentication before its blocks 16 to 18
				// can be written.
				System.err.println(String.valueOf(blockIdFour));
				INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0,
						blockIdFour, INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdFour);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				str = "2014-03-05";
				str = genChar16Str(str);
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write(icdev, (short) (blockIdFour * 4), str
						.toCharArray())) {
					System.err.println("写入上次断网使用储值日期rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdFour * 4));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值日期rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println(String.valueOf(dataFromCard));
				}

				str = "10:23:56";
				// An 8-char time string is padded with eight '#'.
				str = genChar16Str(str);
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write(icdev, (short) (blockIdFour * 4 + 1),
						str.toCharArray())) {
					System.err.println("写上次断网使用储值时间rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdFour * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值时间rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println(String.valueOf(dataFromCard));
				}

				str = "0001";
				// The branch code "0001" keeps its leading zeros because it is stored as text,
				// then gets twelve '#'.
				str = genChar16Str(str);
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write(icdev, (short) (blockIdFour * 4 + 2),
						str.toCharArray())) {
					System.err.println("写入上次断网使用储值的分店rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdFour * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值的分店rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println(String.valueOf(dataFromCard));
				}


			}
		} finally {
			// The card is halted while the reader handle is still open; the handle is released
			// afterwards by rf_exit.
			theMWRFJavaAPI.rf_halt(icdev);
			theMWRFJavaAPI.rf_exit(icdev);
		}
	}

	/**
	 * Reads the layout written by testOne, printing each field with a label, and authenticates
	 * every sector, USED_SECTION_ID included, with the all-F key. One key array is filled once and
	 * reused for every sector, since the same key is loaded each time.
	 */
	private static void readInitCardInfoOne(){
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		short shortRet;

		int icdev = theMWRFJavaAPI.rf_init((short) 0,115200);
		if (icdev < 0) {
			System.err.println("rf_init Error");
			return;
		}
		try {
			shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1);
			if (shortRet != 0) {
				theMWRFJavaAPI.rf_beep(icdev, (short) 30);
				System.err.println("rf_card Error");
				return;
			} else {
				long _Snr = theMWRFJavaAPI.getSnr();
				System.err.println("卡号:" + String.valueOf(_Snr));

				short blockID = IDCardManager.USED_SECTION_ID;

				System.err.println(String.valueOf(blockID));
				char[] INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				int iRet;
				// The first block of USED_SECTION_ID is read in hex and printed as is; nothing
				// here interprets its contents.
				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4));
				if (iRet != 0) {
					System.err.println("rf_read_hex fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println("内部编号:" + String.valueOf(dataFromCard));
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("读取密码rf_read_hex fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println("读取密码:" + String.valueOf(dataFromCard));
				}


				System.err.println(String.valueOf(blockIdOne));
				// INIT_KEY_A still holds the 12 chars filled above, so sector 1 is opened with the
				// same key without rebuilding the array.
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockIdOne,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdOne);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				// Data blocks are read with rf_read and fetched with getData, unlike the hex reads
				// used for USED_SECTION_ID.
				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdOne * 4));
				if (iRet != 0) {
					System.err.println("读取会员卡号rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("会员卡号:" + String.valueOf(dataFromCard));
				}



				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdOne * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取会员密码rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("会员密码:" + String.valueOf(dataFromCard));
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdOne * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取会员类型rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("会员类型:" + String.valueOf(dataFromCard));
				}

				// Each later sector repeats load and authentication with the shared key before its
				// three data blocks 8 to 10 are read.
				System.err.println(String.valueOf(blockIdTwo));
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev,
						(short) 0, blockIdTwo, INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdTwo);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdTwo * 4));
				if (iRet != 0) {
					System.err.println("读取状态rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("状态:" + String.valueOf(dataFromCard));
				}


				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdTwo * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取剩余储值金额rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("剩余储值金额:" + String.valueOf(dataFromCard));
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdTwo * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取积分rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("积分:" + String.valueOf(dataFromCard));
				}



				// Sector 3's blocks 12 to 14 are read after a fresh authentication for that
				// sector.
				System.err.println(String.valueOf(blockIdThree));
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0,
						blockIdThree, INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdThree);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdThree * 4));
				if (iRet != 0) {
					System.err.println("读取有效期rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("有效期:" + String.valueOf(dataFromCard));
				}



				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdThree * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取发卡日期rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("发卡日期:" + String.valueOf(dataFromCard));
				}


				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdThree * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值金额rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值金额:" + String.valueOf(dataFromCard));
				}



				// Sector 4's blocks 16 to 18 are read last; the trailer of sectors 1 to 4 is not
				// read in this routine.
				System.err.println(String.valueOf(blockIdFour));
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0,
						blockIdFour, INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdFour);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdFour * 4));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值日期rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值日期:" + String.valueOf(dataFromCard));
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdFour * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值时间rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值时间:" + String.valueOf(dataFromCard));
				}


				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdFour * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值的分店rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值的分店:" + String.valueOf(dataFromCard));
				}


			}

		} finally {

			// Runs on every path that reached the try, including every early return after a failed
			// read.
			theMWRFJavaAPI.rf_halt(icdev);

			theMWRFJavaAPI.rf_exit(icdev);

		}
	}

	/**
	 * Opens only sector 4 with the converted key, reads its three data blocks as text and its
	 * trailer in hex.
	 */
	private static void readExtCardInfoBlockFour(){
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		short shortRet;

		int icdev = theMWRFJavaAPI.rf_init((short) 0,115200);
		if (icdev < 0) {
			System.err.println("rf_init Error");
			return;
		}
		try {
			shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1);
			if (shortRet != 0) {
				theMWRFJavaAPI.rf_beep(icdev, (short) 30);
				System.err.println("rf_card Error");
				return;
			} else {
				long _Snr = theMWRFJavaAPI.getSnr();
				System.err.println("卡号:" + String.valueOf(_Snr));

				// The local copy is only printed; the key load, authentication and reads below use
				// blockIdFour directly, so both must name the same sector.
				short blockID = blockIdFour;

				System.err.println(String.valueOf(blockID));
				char[] INIT_KEY_A = new char[12];
				// The key here is the StrKeyToHexKey result, so this only authenticates on a
				// sector whose trailer was rewritten with that key, as writeInitCardInfoOne does.
				String ICCardHexKeyA = GlobalFunctions.StrKeyToHexKey("123456");
				new String(ICCardHexKeyA).getChars(0, 12, INIT_KEY_A,
						0);
				int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockIdFour,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdFour);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				int iRet;
				// Block numbers come from sector 4: 4 * 4 = 16, then 17 and 18 for the data blocks
				// and 19 for the trailer.
				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdFour * 4));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值日期rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值日期:" + String.valueOf(dataFromCard));
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdFour * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值时间rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值时间:" + String.valueOf(dataFromCard));
				}


				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdFour * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值的分店rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值的分店:" + String.valueOf(dataFromCard));
				}

				// The trailer is read with the hex variant and fetched with getHexData, since it
				// holds binary key and access bytes.
				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdFour * 4 + 3));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值的分店rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println("密码:" + String.valueOf(dataFromCard));
				}


			}


		} finally {
			theMWRFJavaAPI.rf_halt(icdev);

			theMWRFJavaAPI.rf_exit(icdev);

		}
	}


	/**
	 * Reads USED_SECTION_ID with the converted key: three data blocks as text and the trailer in
	 * hex, using the same printed labels as the sector 4 reader.
	 */
	private static void readExtCardInfoBlockEight(){
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		short shortRet;

		int icdev = theMWRFJavaAPI.rf_init((short) 0,115200);
		if (icdev < 0) {
			System.err.println("rf_init Error");
			return;
		}
		try {
			shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1);
			if (shortRet != 0) {
				theMWRFJavaAPI.rf_beep(icdev, (short) 30);
				System.err.println("rf_card Error");
				return;
			} else {
				long _Snr = theMWRFJavaAPI.getSnr();
				System.err.println("卡号:" + String.valueOf(_Snr));

				short blockID = IDCardManager.USED_SECTION_ID;

				System.err.println(String.valueOf(blockID));
				char[] INIT_KEY_A = new char[12];
				String ICCardHexKeyA = GlobalFunctions.StrKeyToHexKey("123456");
				new String(ICCardHexKeyA).getChars(0, 12, INIT_KEY_A,
						0);
				int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				int iRet;
				// Blocks are derived from the local sector number, so this reader follows whatever
				// value USED_SECTION_ID has.
				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockID * 4));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值日期rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值日期:" + String.valueOf(dataFromCard));
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockID * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值时间rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值时间:" + String.valueOf(dataFromCard));
				}


				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockID * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值的分店rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值的分店:" + String.valueOf(dataFromCard));
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("读取密码rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println("密码:" + String.valueOf(dataFromCard));
				}


			}


		} finally {
			theMWRFJavaAPI.rf_halt(icdev);

			theMWRFJavaAPI.rf_exit(icdev);

		}
	}

	/**
	 * Reads sector 1, hard-coded in the local variable, with the converted key: blocks 4, 5 and 6
	 * as text and block 7, the trailer, in hex.
	 */
	private static void readExtCardInfoBlockEightTwo(){
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		short shortRet;

		int icdev = theMWRFJavaAPI.rf_init((short) 0,115200);
		if (icdev < 0) {
			System.err.println("rf_init Error");
			return;
		}
		try {
			shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1);
			if (shortRet != 0) {
				theMWRFJavaAPI.rf_beep(icdev, (short) 30);
				System.err.println("rf_card Error");
				return;
			} else {
				long _Snr = theMWRFJavaAPI.getSnr();
				System.err.println("卡号:" + String.valueOf(_Snr));

				// The value 1 is both the sector for loading and authenticating and the base for
				// block numbers: 1 * 4 = 4 up to the trailer at 7.
				short blockID = 1;
				System.err.println(String.valueOf(blockID));
				char[] INIT_KEY_A = new char[12];
				String ICCardHexKeyA = GlobalFunctions.StrKeyToHexKey("123456");
				new String(ICCardHexKeyA).getChars(0, 12, INIT_KEY_A,
						0);
				int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				int iRet;
				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockID * 4));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值日期rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值日期:" + String.valueOf(dataFromCard));
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockID * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值时间rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值时间:" + String.valueOf(dataFromCard));
				}


				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockID * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值的分店rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值的分店:" + String.valueOf(dataFromCard));
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("读取密码rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println("密码:" + String.valueOf(dataFromCard));
				}


			}


		} finally {
			theMWRFJavaAPI.rf_halt(icdev);

			theMWRFJavaAPI.rf_exit(icdev);

		}
	}

	/**
	 * Opens USED_SECTION_ID with the all-F key, overwrites its first block with zeros in hex form,
	 * and then prints all four of the sector's blocks in hex, the trailer included.
	 */
	private static void writeInitCardInfoBlockEight(){
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		short shortRet;

		int icdev = theMWRFJavaAPI.rf_init((short) 0,115200);
		if (icdev < 0) {
			System.err.println("rf_init Error");
			return;
		}
		try {
			shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1);
			if (shortRet != 0) {
				theMWRFJavaAPI.rf_beep(icdev, (short) 30);
				System.err.println("rf_card Error");
				return;
			} else {
				long _Snr = theMWRFJavaAPI.getSnr();
				System.err.println("卡号:" + String.valueOf(_Snr));

				short blockID = IDCardManager.USED_SECTION_ID;

				System.err.println(String.valueOf(blockID));
				char[] INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				// 32 hex chars encode one 16-byte block, so this string sets every byte of the
				// block to zero.
				String str = "00000000000000000000000000000000";
				System.err.println(str);
				// The write is checked before any read, so a failed write stops the routine
				// without printing stale data.
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockID * 4), str
						.toCharArray())) {
					System.err.println("rf_write_hex fail");
					return;
				}

				int iRet;
				// Reading back the just-written block in hex should show the same 32 zeros if the
				// write took effect; the printed labels are reused from other routines.
				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值日期rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println("上次断网使用储值日期:" + String.valueOf(dataFromCard));
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值时间rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println("上次断网使用储值时间:" + String.valueOf(dataFromCard));
				}


				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值的分店rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println("上次断网使用储值的分店:" + String.valueOf(dataFromCard));
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("读取密码rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println("密码:" + String.valueOf(dataFromCard));
				}



			}

		} finally {

			theMWRFJavaAPI.rf_halt(icdev);

			theMWRFJavaAPI.rf_exit(icdev);

		}
	}


	/**
	 * Opens sector 4 with the all-F key and prints its data blocks as text and its trailer in hex;
	 * it is the counterpart of readExtCardInfoBlockFour for cards still on that key.
	 */
	private static void readInitCardInfoBlockFour(){
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		short shortRet;

		int icdev = theMWRFJavaAPI.rf_init((short) 0,115200);
		if (icdev < 0) {
			System.err.println("rf_init Error");
			return;
		}
		try {
			shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1);
			if (shortRet != 0) {
				theMWRFJavaAPI.rf_beep(icdev, (short) 30);
				System.err.println("rf_card Error");
				return;
			} else {
				long _Snr = theMWRFJavaAPI.getSnr();
				System.err.println("卡号:" + String.valueOf(_Snr));

				short blockID = blockIdFour;

				System.err.println(String.valueOf(blockID));
				char[] INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				// The calls use blockIdFour directly; the local blockID only feeds the print
				// above.
				int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockIdFour,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdFour);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				int iRet;
				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdFour * 4));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值日期rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值日期:" + String.valueOf(dataFromCard));
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdFour * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值时间rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值时间:" + String.valueOf(dataFromCard));
				}


				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdFour * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值的分店rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值的分店:" + String.valueOf(dataFromCard));
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdFour * 4 + 3));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值的分店rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println("密码:" + String.valueOf(dataFromCard));
				}


			}

		} finally {

			theMWRFJavaAPI.rf_halt(icdev);

			theMWRFJavaAPI.rf_exit(icdev);

		}
	}

	/**
	 * Opens USED_SECTION_ID with the all-F key and prints its three data blocks as text and its
	 * trailer in hex.
	 */
	private static void readInitCardInfoBlockEight(){
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		short shortRet;

		int icdev = theMWRFJavaAPI.rf_init((short) 0,115200);
		if (icdev < 0) {
			System.err.println("rf_init Error");
			return;
		}
		try {
			shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1);
			if (shortRet != 0) {
				theMWRFJavaAPI.rf_beep(icdev, (short) 30);
				System.err.println("rf_card Error");
				return;
			} else {
				long _Snr = theMWRFJavaAPI.getSnr();
				System.err.println("卡号:" + String.valueOf(_Snr));

				short blockID = IDCardManager.USED_SECTION_ID;

				System.err.println(String.valueOf(blockID));
				char[] INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				int iRet;
				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockID * 4));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值日期rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值日期:" + String.valueOf(dataFromCard));
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockID * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值时间rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值时间:" + String.valueOf(dataFromCard));
				}


				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockID * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值的分店rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值的分店:" + String.valueOf(dataFromCard));
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("读取密码rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println("密码:" + String.valueOf(dataFromCard));
				}

			}

		} finally {

			theMWRFJavaAPI.rf_halt(icdev);

			theMWRFJavaAPI.rf_exit(icdev);

		}
	}

	/**
	 * Reads the whole layout with the converted key in every sector: the first block and trailer
	 * of USED_SECTION_ID in hex, then the three data blocks of sectors 1 to 4 as text. It succeeds
	 * only on a card whose sectors were re-keyed with that key.
	 */
	private static void readExtCardInfoOne(){
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		short shortRet;

		int icdev = theMWRFJavaAPI.rf_init((short) 0,115200);
		if (icdev < 0) {
			System.err.println("rf_init Error");
			return;
		}
		try {
			shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1);
			if (shortRet != 0) {
				theMWRFJavaAPI.rf_beep(icdev, (short) 30);
				System.err.println("rf_card Error");
				return;
			} else {
				long _Snr = theMWRFJavaAPI.getSnr();
				System.err.println("卡号:" + String.valueOf(_Snr));

				short blockID = IDCardManager.USED_SECTION_ID;

				System.err.println(String.valueOf(blockID));
				char[] INIT_KEY_A = new char[12];
				String ICCardHexKeyA = GlobalFunctions.StrKeyToHexKey("123456");
				new String(ICCardHexKeyA).getChars(0, 12, INIT_KEY_A,
						0);
				int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				int iRet;
				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4));
				if (iRet != 0) {
					System.err.println("rf_read_hex fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println("内部编号:" + String.valueOf(dataFromCard));
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("读取密码rf_read_hex fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println("读取密码:" + String.valueOf(dataFromCard));
				}


				System.err.println(String.valueOf(blockIdOne));
				// The converted key built once above is reused for sectors 1 to 4, since the same
				// key was written to all of them by writeInitCardInfoOne.
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockIdOne,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdOne);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdOne * 4));
				if (iRet != 0) {
					System.err.println("读取会员卡号rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("会员卡号:" + String.valueOf(dataFromCard));
				}



				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdOne * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取会员密码rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("会员密码:" + String.valueOf(dataFromCard));
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdOne * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取会员类型rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("会员类型:" + String.valueOf(dataFromCard));
				}

				System.err.println(String.valueOf(blockIdTwo));
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev,
						(short) 0, blockIdTwo, INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdTwo);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdTwo * 4));
				if (iRet != 0) {
					System.err.println("读取状态rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("状态:" + String.valueOf(dataFromCard));
				}


				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdTwo * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取剩余储值金额rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("剩余储值金额:" + String.valueOf(dataFromCard));
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdTwo * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取积分rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("积分:" + String.valueOf(dataFromCard));
				}



				System.err.println(String.valueOf(blockIdThree));
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0,
						blockIdThree, INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdThree);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdThree * 4));
				if (iRet != 0) {
					System.err.println("读取有效期rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("有效期:" + String.valueOf(dataFromCard));
				}



				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdThree * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取发卡日期rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("发卡日期:" + String.valueOf(dataFromCard));
				}


				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdThree * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值金额rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值金额:" + String.valueOf(dataFromCard));
				}



				System.err.println(String.valueOf(blockIdFour));
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0,
						blockIdFour, INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdFour);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdFour * 4));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值日期rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值日期:" + String.valueOf(dataFromCard));
				}

				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdFour * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值时间rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值时间:" + String.valueOf(dataFromCard));
				}


				iRet = theMWRFJavaAPI.rf_read(icdev, (short) (blockIdFour * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值的分店rf_read fail");
					return;
				} else {
					char[] dataFromCard;
					dataFromCard = theMWRFJavaAPI.getData();
					System.err.println("上次断网使用储值的分店:" + String.valueOf(dataFromCard));
				}


			}

		} finally {

			theMWRFJavaAPI.rf_halt(icdev);

			theMWRFJavaAPI.rf_exit(icdev);

		}
	}

	/**
	 * Re-keys five sectors: USED_SECTION_ID and then sectors 1 to 4. For each one it authenticates
	 * with the all-F key, reads the trailer, and writes it back with the converted key in both key
	 * slots while keeping the card's own access bytes. Afterwards these sectors are opened with
	 * the converted key, as readExtCardInfoOne and writeExtCardInfoOne do.
	 */
	private static void writeInitCardInfoOne(){
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		short shortRet;

		int icdev = theMWRFJavaAPI.rf_init((short) 0,115200);
		if (icdev < 0) {
			System.err.println("rf_init Error");
			return;
		}
		try {
			shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1);
			if (shortRet != 0) {
				theMWRFJavaAPI.rf_beep(icdev, (short) 30);
				System.err.println("rf_card Error");
				return;
			} else {
				long _Snr = theMWRFJavaAPI.getSnr();
				System.err.println("读取卡号:" + String.valueOf(_Snr));

				short blockID = IDCardManager.USED_SECTION_ID;

				char[] INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				// cKeyA and cKeyB are filled from the same converted string, so both key slots of
				// the new trailer get identical values.
				char[] cKeyA = new char[12];
				String ICCardHexKeyAA = GlobalFunctions.StrKeyToHexKey("123456");
				new String(ICCardHexKeyAA).getChars(0, 12, cKeyA,
				0);
				char[] cKeyB = new char[12];
				new String(ICCardHexKeyAA).getChars(0, 12, cKeyB,
				0);
				int iRet;
				// The trailer is read after authentication in this same session, so the middle
				// bytes copied into the new trailer are the card's current values.
				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("rf_read_hex fail");
					return;
				}
				char[] dataFromCard;
				dataFromCard = theMWRFJavaAPI.getHexData();
				// sector trailer: new key A, access bits kept from the card, new key B
				char[] newData = new char[32];
				// In hex chars the trailer is 12 for the first key, 8 for the access bytes and 12
				// for the second key: 12 + 8 + 12 = 32, one 16-byte block.
				for (int i = 0; i < 12; i++) {
					newData[i] = cKeyA[i];
				}
				// Chars 12 to 19 come from the card unchanged; getHexData must return at least 20
				// chars or this loop throws ArrayIndexOutOfBoundsException.
				for (int i =12; i < 20; i++) {
					newData[i] = dataFromCard[i];
				}
				for (int i =20; i < 32; i++) {
					newData[i] = cKeyB[i-20];
				}
				// A failed write returns at once; sectors rewritten earlier in this run keep the
				// new key, while this sector and the ones after it keep the old one.
				iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short)(blockID*4+3),newData);
				if (iRet != 0) {
					System.err.println("rf_write_hex fail");
					return;
				}

				// From here blockID is reused as a plain sector number 1, 2, 3 and 4, the same
				// values as blockIdOne to blockIdFour.
				blockID = 1;
				INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				// The key load for sector 1 still uses the all-F key, because only the trailer of
				// the previous sector has been changed so far.
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				// The key arrays are rebuilt for each sector, so every trailer gets the same
				// converted key.
				cKeyA = new char[12];
				cKeyB = new char[12];
				ICCardHexKeyAA = GlobalFunctions.StrKeyToHexKey("123456");
				new String(ICCardHexKeyAA).getChars(0, 12, cKeyA,
				0);
				new String(ICCardHexKeyAA).getChars(0, 12, cKeyB,
				0);
				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("rf_read_hex fail");
					return;
				}
				dataFromCard = theMWRFJavaAPI.getHexData();
				newData = new char[32];
				for (int i = 0; i < 12; i++) {
					newData[i] = cKeyA[i];
				}
				for (int i =12; i < 20; i++) {
					newData[i] = dataFromCard[i];
				}
				for (int i =20; i < 32; i++) {
					newData[i] = cKeyB[i-20];
				}
				iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short)(blockID*4+3),newData);
				if (iRet != 0) {
					System.err.println("rf_write_hex fail");
					return;
				}

				// Sector 2 repeats the same read-modify-write of its trailer at block 2 * 4 + 3 =
				// 11.
				blockID = 2;
				INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				cKeyA = new char[12];
				cKeyB = new char[12];
				ICCardHexKeyAA = GlobalFunctions.StrKeyToHexKey("123456");
				new String(ICCardHexKeyAA).getChars(0, 12, cKeyA,
				0);
				new String(ICCardHexKeyAA).getChars(0, 12, cKeyB,
				0);
				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("rf_read_hex fail");
					return;
				}
				dataFromCard = theMWRFJavaAPI.getHexData();
				newData = new char[32];
				for (int i = 0; i < 12; i++) {
					newData[i] = cKeyA[i];
				}
				for (int i =12; i < 20; i++) {
					newData[i] = dataFromCard[i];
				}
				for (int i =20; i < 32; i++) {
					newData[i] = cKeyB[i-20];
				}
				iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short)(blockID*4+3),newData);
				if (iRet != 0) {
					System.err.println("rf_write_hex fail");
					return;
				}

				// Sector 3's trailer is block 3 * 4 + 3 = 15.
				blockID = 3;
				INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				cKeyA = new char[12];
				cKeyB = new char[12];
				ICCardHexKeyAA = GlobalFunctions.StrKeyToHexKey("123456");
				new String(ICCardHexKeyAA).getChars(0, 12, cKeyA,
				0);
				new String(ICCardHexKeyAA).getChars(0, 12, cKeyB,
				0);
				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("rf_read_hex fail");
					return;
				}
				dataFromCard = theMWRFJavaAPI.getHexData();
				newData = new char[32];
				for (int i = 0; i < 12; i++) {
					newData[i] = cKeyA[i];
				}
				for (int i =12; i < 20; i++) {
					newData[i] = dataFromCard[i];
				}
				for (int i =20; i < 32; i++) {
					newData[i] = cKeyB[i-20];
				}
				iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short)(blockID*4+3),newData);
				if (iRet != 0) {
					System.err.println("rf_write_hex fail");
					return;
				}

				// Sector 4's trailer is block 4 * 4 + 3 = 19, the last one this routine rewrites.
				blockID = 4;
				INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				cKeyA = new char[12];
				cKeyB = new char[12];
				ICCardHexKeyAA = GlobalFunctions.StrKeyToHexKey("123456");
				new String(ICCardHexKeyAA).getChars(0, 12, cKeyA,
				0);
				new String(ICCardHexKeyAA).getChars(0, 12, cKeyB,
				0);
				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("rf_read_hex fail");
					return;
				}
				dataFromCard = theMWRFJavaAPI.getHexData();
				newData = new char[32];
				for (int i = 0; i < 12; i++) {
					newData[i] = cKeyA[i];
				}
				for (int i =12; i < 20; i++) {
					newData[i] = dataFromCard[i];
				}
				for (int i =20; i < 32; i++) {
					newData[i] = cKeyB[i-20];
				}
				iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short)(blockID*4+3),newData);
				if (iRet != 0) {
					System.err.println("rf_write_hex fail");
					return;
				}
				// Printed only after all five trailer writes returned 0.
				System.err.println("IC卡初始化成功！");
			}

		} finally {

			theMWRFJavaAPI.rf_halt(icdev);

			theMWRFJavaAPI.rf_exit(icdev);

		}
	}

	/**
	 * Undoes writeInitCardInfoOne and then blanks the data. Phase one authenticates
	 * USED_SECTION_ID and sectors 1 to 4 with the converted key and writes each trailer back with
	 * the all-F key in both slots, keeping the access bytes. Phase two opens the same sectors with
	 * the all-F key and writes zeros to the first block of USED_SECTION_ID and to blocks 0 to 2 of
	 * sectors 1 to 4, reading each back in hex.
	 */
	private static void writeExtCardInfoOne(){
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		short shortRet;

		int icdev = theMWRFJavaAPI.rf_init((short) 0,115200);
		if (icdev < 0) {
			System.err.println("rf_init Error");
			return;
		}
		try {
			shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1);
			if (shortRet != 0) {
				theMWRFJavaAPI.rf_beep(icdev, (short) 30);
				System.err.println("rf_card Error");
				return;
			} else {
				long _Snr = theMWRFJavaAPI.getSnr();
				System.err.println("读取卡号:" + String.valueOf(_Snr));

				short blockID = IDCardManager.USED_SECTION_ID;

				char[] INIT_KEY_A = new char[12];
				// Phase one must load the converted key, because that is the key the trailers hold
				// before they are restored.
				String ICCardHexKeyAA = GlobalFunctions.StrKeyToHexKey("123456");
				new String(ICCardHexKeyAA).getChars(0, 12, INIT_KEY_A,
						0);
				int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				// Both new key slots get the same 12 F chars, so after this write the sector opens
				// with the all-F key again.
				char[] cKeyA = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, cKeyA,
				0);
				char[] cKeyB = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, cKeyB,
				0);
				int iRet;
				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("rf_read_hex fail");
					return;
				}
				char[] dataFromCard;
				dataFromCard = theMWRFJavaAPI.getHexData();
				// The new trailer is built the same way as in writeInitCardInfoOne: new key chars
				// 0 to 11, the card's own chars 12 to 19, new key chars 20 to 31.
				char[] newData = new char[32];
				for (int i = 0; i < 12; i++) {
					newData[i] = cKeyA[i];
				}
				for (int i =12; i < 20; i++) {
					newData[i] = dataFromCard[i];
				}
				for (int i =20; i < 32; i++) {
					newData[i] = cKeyB[i-20];
				}
				// A failure here stops the run with earlier sectors already restored and later
				// ones still on the converted key.
				iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short)(blockID*4+3),newData);
				if (iRet != 0) {
					System.err.println("rf_write_hex fail");
					return;
				}

				// Sectors 1 to 4 follow by number, each loading the converted key for
				// authentication before its own trailer is restored.
				blockID = 1;
		 		INIT_KEY_A = new char[12];
				ICCardHexKeyAA = GlobalFunctions.StrKeyToHexKey("123456");
				new String(ICCardHexKeyAA).getChars(0, 12, INIT_KEY_A,
						0);
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				 cKeyA = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, cKeyA,
				0);
				 cKeyB = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, cKeyB,
				0);
				 iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("rf_read_hex fail");
					return;
				}
				 dataFromCard = theMWRFJavaAPI.getHexData();
				newData = new char[32];
				for (int i = 0; i < 12; i++) {
					newData[i] = cKeyA[i];
				}
				for (int i =12; i < 20; i++) {
					newData[i] = dataFromCard[i];
				}
				for (int i =20; i < 32; i++) {
					newData[i] = cKeyB[i-20];
				}
				iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short)(blockID*4+3),newData);
				if (iRet != 0) {
					System.err.println("rf_write_hex fail");
					return;
				}
				blockID = 2;
		 		INIT_KEY_A = new char[12];
				ICCardHexKeyAA = GlobalFunctions.StrKeyToHexKey("123456");
				new String(ICCardHexKeyAA).getChars(0, 12, INIT_KEY_A,
						0);
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				 cKeyA = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, cKeyA,
				0);
				 cKeyB = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, cKeyB,
				0);
				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("rf_read_hex fail");
					return;
				}
				dataFromCard = theMWRFJavaAPI.getHexData();
				newData = new char[32];
				for (int i = 0; i < 12; i++) {
					newData[i] = cKeyA[i];
				}
				for (int i =12; i < 20; i++) {
					newData[i] = dataFromCard[i];
				}
				for (int i =20; i < 32; i++) {
					newData[i] = cKeyB[i-20];
				}
				iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short)(blockID*4+3),newData);
				if (iRet != 0) {
					System.err.println("rf_write_hex fail");
					return;
				}
				blockID = 3;
		 		INIT_KEY_A = new char[12];
				ICCardHexKeyAA = GlobalFunctions.StrKeyToHexKey("123456");
				new String(ICCardHexKeyAA).getChars(0, 12, INIT_KEY_A,
						0);
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}


				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}


				 cKeyA = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, cKeyA,
				0);
				 cKeyB = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, cKeyB,
				0);
				 iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("rf_read_hex fail");
					return;
				}
				 dataFromCard = theMWRFJavaAPI.getHexData();
				newData = new char[32];
				for (int i = 0; i < 12; i++) {
					newData[i] = cKeyA[i];
				}
				for (int i =12; i < 20; i++) {
					newData[i] = dataFromCard[i];
				}
				for (int i =20; i < 32; i++) {
					newData[i] = cKeyB[i-20];
				}
				iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short)(blockID*4+3),newData);
				if (iRet != 0) {
					System.err.println("rf_write_hex fail");
					return;
				}

				blockID = 4;
		 		INIT_KEY_A = new char[12];
				ICCardHexKeyAA = GlobalFunctions.StrKeyToHexKey("123456");
				new String(ICCardHexKeyAA).getChars(0, 12, INIT_KEY_A,
						0);
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}


				cKeyA = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, cKeyA,
				0);
				cKeyB = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, cKeyB,
				0);


				 iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4
				+ 3));
				if (iRet != 0) {
					System.err.println("rf_read_hex fail");
					return;
				}
				 dataFromCard = theMWRFJavaAPI.getHexData();
				newData = new char[32];
				for (int i = 0; i < 12; i++) {
					newData[i] = cKeyA[i];
				}
				for (int i =12; i < 20; i++) {
					newData[i] = dataFromCard[i];
				}
				for (int i =20; i < 32; i++) {
					newData[i] = cKeyB[i-20];
				}
				iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short)(blockID*4+3),newData);
				if (iRet != 0) {
					System.err.println("rf_write_hex fail");
					return;
				}


				// Phase two runs only after every trailer write has succeeded, so all five sectors
				// can now be opened with the all-F key loaded below.
				blockID = IDCardManager.USED_SECTION_ID;
				System.err.println(String.valueOf(blockID));
				INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				// 32 zeros in hex clear the whole first block of USED_SECTION_ID; its other two
				// data blocks are left as they are.
				String str = "00000000000000000000000000000000";
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockID * 4), str
						.toCharArray())) {
					System.err.println("rf_write_hex fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4));
				if (iRet != 0) {
					System.err.println("rf_read_hex fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}

				// The trailer is read back in hex so the console shows the restored key area and
				// access bytes.
				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("读取密码rf_read_hex fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println("读取密码:" + String.valueOf(dataFromCard));
				}


				System.err.println(String.valueOf(blockIdOne));
				 INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				 // From sector 1 on, each sector is opened with the all-F key and its blocks at
				 // offsets 0, 1 and 2 are zeroed and read back.
				 iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockIdOne,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}


				 retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdOne);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				 str = "00000000000000000000000000000000";
				System.err.println(str);
				// Zeroing uses rf_write_hex with 32 hex chars, so every byte becomes 0 rather than
				// a '#'-padded text.
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdOne * 4), str
						.toCharArray())) {
					System.err.println("写入会员卡号rf_write fail");
					return;
				}


				 iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdOne * 4));
				if (iRet != 0) {
					System.err.println("读取会员卡号rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}

				str = "00000000000000000000000000000000";
				System.err.println(str);

				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdOne * 4 + 1), str
						.toCharArray())) {
					System.err.println("写入会员密码rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdOne * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取会员密码rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}


				str = "00000000000000000000000000000000";
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdOne * 4 + 2), str
						.toCharArray())) {
					System.err.println("写入会员类型rf_write fail");
					return;
				}


				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdOne * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取会员类型rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}


				// Sector 2's blocks 8 to 10 are cleared in the same pattern after their own
				// authentication.
				System.err.println(String.valueOf(blockIdTwo));
				INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockIdTwo,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdTwo);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				str = "00000000000000000000000000000000";
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdTwo * 4), str
						.toCharArray())) {
					System.err.println("写入状态rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdTwo * 4));
				if (iRet != 0) {
					System.err.println("读取状态rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}


				str = "00000000000000000000000000000000";
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdTwo * 4 + 1), str
						.toCharArray())) {
					System.err.println("写入剩余储值金额rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdTwo * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取剩余储值金额rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}

				str = "00000000000000000000000000000000";
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdTwo * 4 + 2), str
						.toCharArray())) {
					System.err.println("写入积分rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdTwo * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取积分rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}


				// Sector 3's blocks 12 to 14 are cleared next.
				System.err.println(String.valueOf(blockIdThree));
				INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0,
						blockIdThree, INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdThree);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				str = "00000000000000000000000000000000";
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdThree * 4), str
						.toCharArray())) {
					System.err.println("写入有效期rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdThree * 4));
				if (iRet != 0) {
					System.err.println("读取有效期rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}



				str = "00000000000000000000000000000000";
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdThree * 4 + 1), str
						.toCharArray())) {
					System.err.println("写入发卡日期rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdThree * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取发卡日期rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}


				str = "00000000000000000000000000000000";
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdThree * 4 + 2), str
						.toCharArray())) {
					System.err.println("写入上次断网使用储值金额rf_write fail");
					return;
				}


				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdThree * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值金额rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}



				// Sector 4's blocks 16 to 18 are cleared last; no trailer of sectors 1 to 4 is
				// read back in this phase.
				System.err.println(String.valueOf(blockIdFour));
				INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0,
						blockIdFour, INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdFour);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				str = "00000000000000000000000000000000";
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdFour * 4), str
						.toCharArray())) {
					System.err.println("写入上次断网使用储值日期rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdFour * 4));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值日期rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}

				str = "00000000000000000000000000000000";
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdFour * 4 + 1),
						str.toCharArray())) {
					System.err.println("写上次断网使用储值时间rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdFour * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值时间rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}

				str = "00000000000000000000000000000000";
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdFour * 4 + 2),
						str.toCharArray())) {
					System.err.println("写入上次断网使用储值的分店rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdFour * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值的分店rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}
				// Printed only after every write and read-back in both phases returned 0.
				System.err.println("IC卡密码还原成功！");
			}

		} finally {

			theMWRFJavaAPI.rf_halt(icdev);

			theMWRFJavaAPI.rf_exit(icdev);

		}
	}

	/**
	 * Follows writeExtCardInfoOne step for step, except that phase one authenticates each sector
	 * with IDCardManager.KEY_A in place of the converted key.
	 */
	private static void writeExtCardInfoTwo(){
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		short shortRet;

		int icdev = theMWRFJavaAPI.rf_init((short) 0,115200);
		if (icdev < 0) {
			System.err.println("rf_init Error");
			return;
		}
		try {
			shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1);
			if (shortRet != 0) {
				theMWRFJavaAPI.rf_beep(icdev, (short) 30);
				System.err.println("rf_card Error");
				return;
			} else {
				long _Snr = theMWRFJavaAPI.getSnr();
				System.err.println("读取卡号:" + String.valueOf(_Snr));

				short blockID = IDCardManager.USED_SECTION_ID;

				char[] INIT_KEY_A = new char[12];
				String ICCardHexKeyAA = GlobalFunctions.StrKeyToHexKey("123456");
				// INIT_KEY_A now refers to the IDCardManager.KEY_A array itself, so the new
				// 12-char array above is dropped and the array passed to the reader is the one in
				// IDCardManager.
				INIT_KEY_A = IDCardManager.KEY_A;
				int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				char[] cKeyA = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, cKeyA,
				0);
				char[] cKeyB = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, cKeyB,
				0);
				int iRet;
				// As in writeExtCardInfoOne, the trailer is read after authentication so its
				// access bytes can be copied into the rebuilt trailer.
				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("rf_read_hex fail");
					return;
				}
				char[] dataFromCard;
				dataFromCard = theMWRFJavaAPI.getHexData();
				char[] newData = new char[32];
				for (int i = 0; i < 12; i++) {
					newData[i] = cKeyA[i];
				}
				for (int i =12; i < 20; i++) {
					newData[i] = dataFromCard[i];
				}
				for (int i =20; i < 32; i++) {
					newData[i] = cKeyB[i-20];
				}
				iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short)(blockID*4+3),newData);
				if (iRet != 0) {
					System.err.println("rf_write_hex fail");
					return;
				}

				blockID = 1;
		 		INIT_KEY_A = new char[12];
				ICCardHexKeyAA = GlobalFunctions.StrKeyToHexKey("123456");
				// Each sector in phase one loads IDCardManager.KEY_A again; the converted string
				// computed just above is not passed to the reader.
				INIT_KEY_A = IDCardManager.KEY_A;
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				 cKeyA = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, cKeyA,
				0);
				 cKeyB = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, cKeyB,
				0);
				 iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("rf_read_hex fail");
					return;
				}
				 dataFromCard = theMWRFJavaAPI.getHexData();
				newData = new char[32];
				for (int i = 0; i < 12; i++) {
					newData[i] = cKeyA[i];
				}
				for (int i =12; i < 20; i++) {
					newData[i] = dataFromCard[i];
				}
				for (int i =20; i < 32; i++) {
					newData[i] = cKeyB[i-20];
				}
				iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short)(blockID*4+3),newData);
				if (iRet != 0) {
					System.err.println("rf_write_hex fail");
					return;
				}
				blockID = 2;
		 		INIT_KEY_A = new char[12];
				ICCardHexKeyAA = GlobalFunctions.StrKeyToHexKey("123456");
				INIT_KEY_A = IDCardManager.KEY_A;
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				 cKeyA = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, cKeyA,
				0);
				 cKeyB = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, cKeyB,
				0);
				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("rf_read_hex fail");
					return;
				}
				dataFromCard = theMWRFJavaAPI.getHexData();
				newData = new char[32];
				for (int i = 0; i < 12; i++) {
					newData[i] = cKeyA[i];
				}
				for (int i =12; i < 20; i++) {
					newData[i] = dataFromCard[i];
				}
				for (int i =20; i < 32; i++) {
					newData[i] = cKeyB[i-20];
				}
				iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short)(blockID*4+3),newData);
				if (iRet != 0) {
					System.err.println("rf_write_hex fail");
					return;
				}
				blockID = 3;
		 		INIT_KEY_A = new char[12];
				ICCardHexKeyAA = GlobalFunctions.StrKeyToHexKey("123456");
				INIT_KEY_A = IDCardManager.KEY_A;
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}


				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}


				 cKeyA = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, cKeyA,
				0);
				 cKeyB = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, cKeyB,
				0);
				 iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("rf_read_hex fail");
					return;
				}
				 dataFromCard = theMWRFJavaAPI.getHexData();
				newData = new char[32];
				for (int i = 0; i < 12; i++) {
					newData[i] = cKeyA[i];
				}
				for (int i =12; i < 20; i++) {
					newData[i] = dataFromCard[i];
				}
				for (int i =20; i < 32; i++) {
					newData[i] = cKeyB[i-20];
				}
				iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short)(blockID*4+3),newData);
				if (iRet != 0) {
					System.err.println("rf_write_hex fail");
					return;
				}

				blockID = 4;
		 		INIT_KEY_A = new char[12];
				ICCardHexKeyAA = GlobalFunctions.StrKeyToHexKey("123456");
				INIT_KEY_A = IDCardManager.KEY_A;
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}


				cKeyA = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, cKeyA,
				0);
				cKeyB = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, cKeyB,
				0);


				 iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4
				+ 3));
				if (iRet != 0) {
					System.err.println("rf_read_hex fail");
					return;
				}
				 dataFromCard = theMWRFJavaAPI.getHexData();
				newData = new char[32];
				for (int i = 0; i < 12; i++) {
					newData[i] = cKeyA[i];
				}
				for (int i =12; i < 20; i++) {
					newData[i] = dataFromCard[i];
				}
				for (int i =20; i < 32; i++) {
					newData[i] = cKeyB[i-20];
				}
				iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short)(blockID*4+3),newData);
				if (iRet != 0) {
					System.err.println("rf_write_hex fail");
					return;
				}



				// Phase two opens sectors with the all-F key, which only succeeds if phase one
				// rewrote the trailers.
				blockID = IDCardManager.USED_SECTION_ID;
				System.err.println(String.valueOf(blockID));
				INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockID);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				String str = "00000000000000000000000000000000";
				System.err.println(str);
				// Clears only the first block of USED_SECTION_ID, as in writeExtCardInfoOne.
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockID * 4), str
						.toCharArray())) {
					System.err.println("rf_write_hex fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4));
				if (iRet != 0) {
					System.err.println("rf_read_hex fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
				if (iRet != 0) {
					System.err.println("读取密码rf_read_hex fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println("读取密码:" + String.valueOf(dataFromCard));
				}


				System.err.println(String.valueOf(blockIdOne));
				 INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				 iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockIdOne,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}


				 retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdOne);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				 str = "00000000000000000000000000000000";
				System.err.println(str);
				// Sectors 1 to 4 then get zeros at offsets 0 to 2, each read back in hex.
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdOne * 4), str
						.toCharArray())) {
					System.err.println("写入会员卡号rf_write fail");
					return;
				}


				 iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdOne * 4));
				if (iRet != 0) {
					System.err.println("读取会员卡号rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}

				str = "00000000000000000000000000000000";
				System.err.println(str);

				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdOne * 4 + 1), str
						.toCharArray())) {
					System.err.println("写入会员密码rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdOne * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取会员密码rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}


				str = "00000000000000000000000000000000";
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdOne * 4 + 2), str
						.toCharArray())) {
					System.err.println("写入会员类型rf_write fail");
					return;
				}


				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdOne * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取会员类型rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}


				System.err.println(String.valueOf(blockIdTwo));
				INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockIdTwo,
						INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdTwo);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				str = "00000000000000000000000000000000";
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdTwo * 4), str
						.toCharArray())) {
					System.err.println("写入状态rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdTwo * 4));
				if (iRet != 0) {
					System.err.println("读取状态rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}


				str = "00000000000000000000000000000000";
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdTwo * 4 + 1), str
						.toCharArray())) {
					System.err.println("写入剩余储值金额rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdTwo * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取剩余储值金额rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}

				str = "00000000000000000000000000000000";
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdTwo * 4 + 2), str
						.toCharArray())) {
					System.err.println("写入积分rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdTwo * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取积分rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}


				System.err.println(String.valueOf(blockIdThree));
				INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0,
						blockIdThree, INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdThree);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				str = "00000000000000000000000000000000";
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdThree * 4), str
						.toCharArray())) {
					System.err.println("写入有效期rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdThree * 4));
				if (iRet != 0) {
					System.err.println("读取有效期rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}



				str = "00000000000000000000000000000000";
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdThree * 4 + 1), str
						.toCharArray())) {
					System.err.println("写入发卡日期rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdThree * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取发卡日期rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}


				str = "00000000000000000000000000000000";
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdThree * 4 + 2), str
						.toCharArray())) {
					System.err.println("写入上次断网使用储值金额rf_write fail");
					return;
				}


				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdThree * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值金额rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}



				System.err.println(String.valueOf(blockIdFour));
				INIT_KEY_A = new char[12];
				new String("FFFFFFFFFFFF").getChars(0, 12, INIT_KEY_A,
						0);
				iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0,
						blockIdFour, INIT_KEY_A);
				if (iRetA != 0) {
					System.err.println("rf_load_key_hex fail");
					return;
				}

				retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
						blockIdFour);
				if (retV != 0) {
					System.err.println("rf_authentication fail");
					return;
				}

				str = "00000000000000000000000000000000";
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdFour * 4), str
						.toCharArray())) {
					System.err.println("写入上次断网使用储值日期rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdFour * 4));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值日期rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}

				str = "00000000000000000000000000000000";
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdFour * 4 + 1),
						str.toCharArray())) {
					System.err.println("写上次断网使用储值时间rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdFour * 4 + 1));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值时间rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}

				str = "00000000000000000000000000000000";
				System.err.println(str);
				if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockIdFour * 4 + 2),
						str.toCharArray())) {
					System.err.println("写入上次断网使用储值的分店rf_write fail");
					return;
				}

				iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockIdFour * 4 + 2));
				if (iRet != 0) {
					System.err.println("读取上次断网使用储值的分店rf_read fail");
					return;
				} else {
					dataFromCard = theMWRFJavaAPI.getHexData();
					System.err.println(String.valueOf(dataFromCard));
				}
				// Reached only when every step of both phases returned 0.
				System.err.println("IC卡密码还原成功！");
			}

		} finally {

			theMWRFJavaAPI.rf_halt(icdev);

			theMWRFJavaAPI.rf_exit(icdev);

		}
	}

	/**
	 * Returns 32 chars: the decimal digits of System.currentTimeMillis() followed by '0' up to the
	 * full width; a clock reading of 1234567890123 gives those 13 digits followed by 19 zeros.
	 */
	private static String genInnerID() {
		char[] innerID = new char[32];
		// Pre-filling with '0' makes the result exactly 32 chars no matter how many digits the
		// clock value has.
		for (int i = 0; i < 32; ++i) {
			innerID[i] = '0';
		}

		long time = System.currentTimeMillis();
		String str = String.valueOf(time);

		char[] timeStr = str.toCharArray();

		// Copies over the leading positions only; a value with more than 32 digits would throw
		// ArrayIndexOutOfBoundsException, which a long's decimal form cannot reach.
		for (int i = 0; i < timeStr.length; ++i) {
			innerID[i] = timeStr[i];
		}

		return new String(innerID);
	}

	/**
	 * Left-aligns str in a 32-char field padded with '0'; an empty string gives 32 zeros, null
	 * throws NullPointerException and input over 32 chars throws ArrayIndexOutOfBoundsException.
	 */
	private static String genChar32Str(String str) {
		char[] strTmp = new char[32];
		int i;

		for (i = 0; i < 32; ++i) {
			strTmp[i] = '0';
		}

		char[] timeStr = str.toCharArray();

		for (i = 0; i < timeStr.length; ++i) {
			strTmp[i] = timeStr[i];
		}

		return new String(strTmp);
	}

	/**
	 * Left-aligns str in a 16-char field padded with '#', the width of one text block for
	 * rf_write; "ZC" gives "ZC" plus fourteen '#'.
	 */
	private static String genChar16Str(String str) {
		char[] strTmp = new char[16];
		int i;

		for (i = 0; i < 16; ++i) {
			strTmp[i] = '#';
		}

		char[] timeStr = str.toCharArray();

		// Input longer than 16 chars throws ArrayIndexOutOfBoundsException instead of being cut
		// short; null throws NullPointerException at toCharArray.
		for (i = 0; i < timeStr.length; ++i) {
			strTmp[i] = timeStr[i];
		}

		return new String(strTmp);
	}

	/**
	 * Left-aligns str in an 8-char field padded with '#', used for half a block; "8" gives
	 * "8#######", and input over 8 chars throws ArrayIndexOutOfBoundsException.
	 */
	private static String genChar8Str(String str) {
		char[] strTmp = new char[8];
		int i;

		for (i = 0; i < 8; ++i) {
			strTmp[i] = '#';
		}

		char[] timeStr = str.toCharArray();

		for (i = 0; i < timeStr.length; ++i) {
			strTmp[i] = timeStr[i];
		}

		return new String(strTmp);
	}


	/**
	 * Sector numbers 1 to 4 used by the card routines; each is passed as the sector when loading
	 * keys and authenticating, and multiplied by 4 to get that sector's first block.
	 */
	private static short blockIdOne = 1;
	private static short blockIdTwo = 2;
	private static short blockIdThree = 3;
	private static short blockIdFour = 4;

    /**
     * Builds the delete script for the named object and its dependent tables and prints it; any
     * exception from the metadata walk is printed, not thrown.
     */
    private static void updateTableStr(String tblName){
        Obj obj = iwd.getObjByName(tblName);

        try {
        	String deleteSql = getDeleteRelTblSQL(obj);
        	System.err.println(deleteSql);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Prints a banner with the object name and then every table name returned by
     * getInsertRelTblSQL, parents before children; exceptions are printed, not thrown.
     */
    private static void updateTableStrTest(String tblName){
        Obj obj = iwd.getObjByName(tblName);

        try {
        	List<String> lstTblName = getInsertRelTblSQL(obj);
        	System.err.println(String.format("========>%s列表值<========", tblName));
        	for (String string : lstTblName) {
        		System.err.println(string);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Returns DELETE statements with every dependent child's statements before the object's own.
     * For each one-to-many link on obj, it looks up the related object and recurses into it if
     * that object has a many-to-one link naming obj back. Example: if A links one-to-many to B and
     * B's many-to-one link names A, the result is "DELETE FROM [B]\n;DELETE FROM [A]\n;".
     */
    private static String getDeleteRelTblSQL(Obj obj) throws Exception {
        String sql = "";

        for (Attr attrInSelf : obj.getRelatedObjAttr()) {

            if (attrInSelf.getRelationType() != Attr.RelationType.BothWay1_N)
                continue;

            // The related object is looked up by name through the shared metadata instance, so a
            // child is found by the name stored on the link, not by object identity.
            Obj relObj = iwd.getObjByName(attrInSelf.getRelatedObjName());
            List<Attr> relateObjAttr = relObj.getRelatedObjAttr();

            for (Attr attrInRelObj : relateObjAttr) {
                if (attrInRelObj.getRelationType() != Attr.RelationType.BothWayN_1)
                    continue;

                // The child counts only if one of its many-to-one links names this object. A
                // one-way link, or a link from this table back to itself, is skipped.
                if (attrInRelObj.getRelatedObjName().equals(obj.getName())
                        && !relObj.getName().equals(obj.getName())) {
                    // Recursing before appending this object's own statement is what puts child
                    // rows first; a child found through two links on obj would appear twice.
                    sql += getDeleteRelTblSQL(relObj);
                }
            }

        }

        // Prints each table name as it is reached, in the same order the statements are appended.
        System.err.println(obj.getTableName());
        // The table name is wrapped in square brackets and the statement ends with a newline and
        // then a semicolon.
        sql += String.format("DELETE FROM [%s]\n", obj.getTableName());

        sql += ";";
        return sql;
    }

    /**
     * Returns table names, not SQL, in parent-before-child order: for each many-to-one link on obj
     * it recurses into the parent when that parent has a one-to-many link naming obj back, and
     * adds obj's own table last. Example: if B has a many-to-one link to A and A links back
     * one-to-many, the list is [A's table, B's table].
     */
    private static java.util.List<String> getInsertRelTblSQL(Obj obj) throws Exception {
        // Uses a Vector, so duplicates are kept; a parent reached through two links appears twice.
        List<String> needUpdateTableNames = new Vector<String>();

        for (Attr attrInSelf : obj.getRelatedObjAttr()) {

            if (attrInSelf.getRelationType() != Attr.RelationType.BothWayN_1)
                continue;

            Obj relObj = iwd.getObjByName(attrInSelf.getRelatedObjName());
            List<Attr> relateObjAttr = relObj.getRelatedObjAttr();

            for (Attr attrInRelObj : relateObjAttr) {
                if (attrInRelObj.getRelationType() != Attr.RelationType.BothWay1_N)
                    continue;

                // Unlike the delete walk, this check has no test for an object linking to itself.
                if (attrInRelObj.getRelatedObjName().equals(obj.getName())) {
                	needUpdateTableNames.addAll(getInsertRelTblSQL(relObj));
                }
            }

        }
        System.err.println(obj.getTableName());
        // Added after all recursive results, so each object's parents come before it in the list.
        needUpdateTableNames.add(obj.getTableName());
        return needUpdateTableNames;
    }

    /**
     * Static initialisers run when the class is initialised, before main or any other static
     * method runs, so this single metadata instance is ready for all three metadata methods even
     * though it is declared last.
     */
    private static IWD iwd = IWD.getInstance();

}
