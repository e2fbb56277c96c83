/*
 * Maps the native Platemwrf32 library through JNA, with each interface method bound by name to the
 * native function of the same name. Callers open the port with rf_init and pass the returned
 * device id to the other calls.
 */
package landenix.CardReader.RF_EYE_U010;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * 调用动态库 Platemwrf32.dll
 *
 */
public interface PlateMWRF32 extends Library{
	
	/**
	 * Loaded once, when the interface initialises.
	 */
	PlateMWRF32 INSTANCE = Native.loadLibrary("Platemwrf32", PlateMWRF32.class);
	
	/*
	 * 函数：通信初始化
	 */
	int rf_init(short port, int baud);
	
	/*
	 * 函数：读卡器蜂鸣
	 */
	short rf_beep(int icdev, short msec);
	
	/*
	 * 函数：寻卡，卡序列号写入snr
	 */
	int rf_card(int icdev, short mode, byte[] snr);
	
	/*
	 * 函数：装载扇区密码（HEX码）
	 */
	short rf_loadkey_hex(int icdev, short mode, short sector, byte[] confbuffer);
	
	/*
	 * 函数：扇区密码验证
	 */
	short rf_authentication(int icdev, short mode, short sector);
	
	/*
	 * 函数：读取块数据
	 */
	short rf_read_hex(int icdev, short adr, byte[] data);
	
	/*
	 * 函数：写16进制数据
	 */
	short rf_write_hex(int icdev, short adr, byte[] blockbuff);

	/*
	 * 函数：命令卡进入休眠状态
	 */
	short rf_halt(int icdev);

	/*
	 * 函数：断开通讯端口
	 */
	short rf_exit(int icdev);
}
