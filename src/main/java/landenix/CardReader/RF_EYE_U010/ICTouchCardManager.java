/*
 * Reads one contactless card through the native reader library. It opens the reader port, takes
 * the card serial, loads the sector key, authenticates and reads the sector's first block, then
 * beeps. A finally block then halts the card and closes the port. The static initialiser fills the
 * key arrays when the class loads, before the read can use them, and the block data is kept in
 * innerIDInCard.
 */
package landenix.CardReader.RF_EYE_U010;

import com.bralarel.framework.comUtil.CHexConver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ICTouchCardManager {
	private String ID;
	public static short USED_SECTION_ID = 8;

	public static void main(String[] args){
		ICTouchCardManager d = new ICTouchCardManager();
		d.readByPlateMWRF();
		
	}
	
	private String readByPlateMWRF(){
		PlateMWRF32 theMWRFJavaAPI = PlateMWRF32.INSTANCE;
		
		//初始化端口
		int icdev = theMWRFJavaAPI.rf_init((short)50, 115200);
		
		try{
		    byte[] data = new byte[4];
			int iRet = theMWRFJavaAPI.rf_card(icdev, (short)0, data);
			ID = hexToStr(data);
			
			//卡号的每个十六进制字符转为十进制数字后拼接
			String str = "";
			// Each hex digit of the serial becomes its decimal value, e.g. "1A2B" gives 1, 10, 2,
			// 11 and so "110211".
			for (int i=0;i<ID.length();i++){
			  int digit = Character.digit(ID.charAt(i), 16);
			  str += digit;
			};
			System.err.println(str);
			System.err.println(CHexConver.byte2HexStr(data, data.length));
			
			//装载KeyA并验证扇区
			iRet = theMWRFJavaAPI.rf_loadkey_hex(icdev, (short)0, USED_SECTION_ID, new String(KEY_A).getBytes());
			if( iRet != 0 ){
				System.err.println("rf_load_key_hex fail");
			}
			
			short retV = theMWRFJavaAPI.rf_authentication(icdev, (short)0, USED_SECTION_ID);
			if( retV != 0 ){
				System.err.println("rf_authentication fail");
			}

			//读取扇区首块数据
			byte[] _Data = new byte[4];
			// Sector 8 times 4 blocks per sector gives block 32, the first block of the sector.
			iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short)(USED_SECTION_ID*4), _Data);
			if( iRet != 0 ){
				System.err.println("rf_read_hex fail");
			}
			
			innerIDInCard = hexToStr(_Data);
			System.err.println(innerIDInCard);
			theMWRFJavaAPI.rf_beep(icdev, (short)10);
			return "SUCCESS";
		}finally{
			//结束取消
			theMWRFJavaAPI.rf_halt(icdev);
			theMWRFJavaAPI.rf_exit(icdev);
		}
	}
	
	
	private static String hexToStr(byte[] hex){
		  String ret = "";
		  for(int i = 0; i < hex.length; ++ i)
		   ret += String.format("%02X", hex[ i ]);
		  
		  return ret;
	}
	 
	public static char[] KEY_A = new char[12];
	public static char[] KEY_B = new char[12];
	
	private String innerIDInCard;
	
	static {
		String hexstrDataKeyA = "KEY_A_HEX_12";
		hexstrDataKeyA.getChars(0, hexstrDataKeyA.length(), KEY_A, 0);
		
		String hexstrDataKeyB = "KEY_B_HEX_12";
		hexstrDataKeyB.getChars(0, hexstrDataKeyB.length(), KEY_B, 0);
	}
	
	protected static Logger logger = LoggerFactory.getLogger("ffffff");
	
	private static final String DEV_PWD = "ffffff";//初始密码
	private static final String CARD_PWD = "ffffff"; 
}
