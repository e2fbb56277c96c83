package landenix.CardReader.RF_EYE_U010;

/**
 * 动态库调用的 JAVA函数原型定义。
 * 以下字段由动态库按名称回填。
 *
 */
public class MWRFJavaAPI
{
	/**
	 * The native library writes results back into these public fields by name, so names and types
	 * must stay as declared. Each field holds only the result of the latest matching call on this
	 * instance.
	 */
	public int TagType;
	/**
	 * Filled by rf_anticoll.
	 */
	public long _Snr;
	/**
	 * Filled by rf_select.
	 */
	public short _Size;
	/**
	 * Filled by rf_read.
	 */
	public char[] _Data;
	/**
	 * Filled by rf_read_hex.
	 */
	public char[] _HexData;
	/**
	 * Filled by rf_readval.
	 */
	public long _Value;
	/**
	 * Filled by rf_readval_ml.
	 */
	public int _MlValue;
	/**
	 * Filled by rf_get_status.
	 */
	public String _Status;
	public long _NValue;
	public long _NSnr;
	/**
	 * Shared by rf_encrypt and rf_decrypt, so it holds whichever of them ran last.
	 */
	public char[] ptrDest;
	/**
	 * Filled by rf_srd_eeprom.
	 */
	public char[] rec_buffer;
	public char receive_data;
	/**
	 * Filled by rf_gettime.
	 */
	public char[] _time;
	/**
	 * Filled by lib_ver.
	 */
	public String str_ver;

	static {
		//加载读卡器动态库
		System.loadLibrary("MWRFJAVAAPI");
	}
	
	/*
	 *	函数：初始化通讯端口
	 *	说明：在读卡器使用之前，必须要用此函数来设定使用何种端口，以及所用波特率
			short port：端口号
			int baud：波特率
			返回：设备标识符，负数为错误代码
	 */
	public native int rf_init(short port,int baud);
	
	/*
	 *	函数：断开通讯端口
	 *	说明：每次操作完成后，必须要用该函数结束
			int icdev:  设备标识符，调用rf_init时的返回值
			返回：0为成功，负数为错误代码
	 */
	public native short rf_exit(int icdev);
	
	/*
	 *	函数：改变端口通讯速度
	 *	说明：在通讯建立后，改变端口的通讯速度
			int icdev:  设备标识符，rf_init时的返回值
	 		返回：0为成功，负数为错误代码
	 */
	public native short rf_config(int icdev, short port,short baud);
	
	/*
	 *	 函数：命令寻卡
			int icdev:  设备标识符，rf_init 时的返回值
			short Mode:  寻卡模式
			返回:  0为成功，负数为错误代码
	 */
	public native short rf_request(int icdev, short Mode);
	
	/*
	 *	函数：获取卡类型
	 *	说明：命令寻卡后获取卡类型
	 */
	public int getTagType() {
		// Meaningful only after rf_request. Before that it holds the default 0.
		return TagType;
	}
	
	/*
	 *	函数：命令防卡冲突（单卡）
	 *	说明：返回所选卡的序列号
			int icdev:  设备标识符，调用rf_init 时的返回值
			返回：0为成功，负数为错误代码
	 */
	public native short rf_anticoll(int icdev, short bcnt);
	
	/*
	 *	函数：获取序列号
	 *	说明：命令防卡冲突后获取卡序列号
	 *	返回：卡序列号
	 */
	public long getSnr() {
		// The getters never call the device; they only read what the last native call stored.
		return _Snr;
	}
	
	/*
	 *	 函数：命令锁定卡片
	 *	说明：锁定所选卡，只有所选定的卡才能进行下一步的操作。
			int icdev:  设备标识符，调用rf_init 时的返回值
			long snr:  被选定卡的序列号
	 */
	public native short rf_select(int icdev, long snr);
	
	/*
	 *	函数：获取卡容量
	 *	说明：命令锁定卡后获取卡容量
	 *	返回：卡容量
	 */
	public short getSize() {
		return _Size;
	}
	
	/*
	 *	函数：命令密码验证
	 *	说明：验证选定的扇区的密码,必须完成验证之后才能对卡内容进行访问
			int icdev： 设备标识符，调用rf_init 时的返回值
			short Mode:  密码认证模式A类密码还是B类密码
			short Sector: 要验证密码的扇区
			返回：0为成功，负数为错误代码
	 */
	public native short rf_authentication(int icdev, short Mode, short Sector);

	/*
	 *	 函数：命令卡进入休眠状态
			int icdev: 设备标识符，调用rf_init 时的返回值
			返回：0为成功，负数为错误代码
	 */
	public native short rf_halt(int icdev);

	/*
	 *	函数：从M1卡中读取一块内容
			int icdev： 设备标识符，调用rf_init 时的返回值
			short adr:  为经过密码认证的扇区内块位置
			返回：0为成功，负数为错误代码
	 */
	public native short rf_read(int icdev, short adr);
	
	/*
	 *	函数：返回rf_read读取的数据
	 */
	public char[] getData() {
		// Returns the field array itself, not a copy.
		return _Data;
	}
	
	/*
	 *	 函数：用HEX码从M1卡中读取一块内容
			int icdev： 设备标识符，调用rf_init 时的返回值
			short adr:  为经过密码认证的扇区内块位置
			返回：0为成功，负数为错误代码
	 */
	public native short rf_read_hex(int icdev, short adr);

	/*
	 *	 函数：返回rf_read_hex读取的16进制数据
	 */
	public char[] getHexData() {
		return _HexData;
	}
	
	/*
	 *	 函数：向M1卡中写入数据
			int icdev： 设备标识符，调用rf_init 时的返回值
			short adr: 为经过密码认证的扇区内块位置
			char[] data：  数据内容
			返回：0为成功，负数为错误代码
	 */
	public native short rf_write(int icdev, short adr, char[] data);
	
	/*
	 *	 函数：向M1卡中写入HEX码数据
			int icdev： 设备标识符，调用rf_init 时的返回值
			short adr:  为经过密码认证的扇区内块位置
			char[] data：数据内容（HEX码）
			返回：0为成功，负数为错误代码
	 */
	public native short rf_write_hex(int icdev, short adr, char[] data);

	/*
	 *	函数：装载密码
			int icdev： 设备标识符，调用rf_init 时的返回值
			short mode:  密码认证模式A类密码还是B类密码
			short secnr：扇区号
			char[] _Key：  密码
			返回：0为成功，负数为错误代码
	 */
	public native short rf_load_key(int icdev, short mode,short secnr,char[] _Key);

	/*
	 *	 函数：装载密码（HEX码）
			int icdev： 设备标识符，调用rf_init 时的返回值
			short mode:  密码认证模式A类密码还是B类密码
			short secnr： 扇区号
			char[] _Key： 密码（12位HEX码）
			返回：0为成功，负数为错误代码
	 */
	public native short rf_load_key_hex(int icdev, short mode,short secnr,char[] _Key);

	/*
	 *	函数：给卡加值
	 *	说明：对M1卡的一个块进行加值操作，必须已经经过密码验证
			返回：0为成功，负数为错误代码
	 */
	public native short rf_increment(int icdev, short adr,long value);

	/*
	 *  函数：给卡减值
	 *  说明：对M1卡的一个块进行减值操作
			返回：0为成功，负数为错误代码
	 */
	public native short rf_decrement(int icdev, short adr,long value);

	/**
	 * Like every native method here, this links by JNI name, with underscores escaped as _1. For
	 * example, rf_init binds to Java_mwcard_CardReader_RF_1EYE_1U010_MWRFJavaAPI_rf_1init.
	 * Renaming a method, the class or the package makes the first call fail with
	 * UnsatisfiedLinkError.
	 */
	public native short rf_decrement_ml(int icdev, int scn);
	
	public native short rf_restore(int icdev, short addr);
	
	public native short rf_transfer(int icdev, short addr);
	
	/*
	 *	函数：寻卡
	 */
	public native short rf_card(int icdev, short mode);
	
	public native short rf_initval(int icdev, short addr, long value);
	
	public native short rf_initval_ml(int icdev, int scn);
	
	/*
	 *	函数：读取M1卡中的值
			返回：0为成功，负数为错误代码
	 */
	public native short rf_readval(int icdev,short adr);

	/*
	 *	函数：返回rf_readval读取的值
	 */
	public long getValue() {
		return _Value;
	}
	
	/*
	 *	函数：读取钱包内的金额
	 */
	public native short rf_readval_ml(int icdev);
	
	public int getMlValue() {
		return _MlValue;
	}
	
	public native short rf_changeb3(int icdev, short addr, char[] oldpw,
			short access0, short access1, short access2, short access3,
			short access4, char[] newpw);
	
	/*
	 *	函数：rf_get_status
	 *	说明：读取状态信息
	 */
	public native short rf_get_status(int icdev);
	
	/*
	 *	函数：返回状态信息
	 */
	public String getStatus() {
		return _Status;
	}
	
	/*
	 *	函数：rf_clr_control_bit
	 *	说明：清除控制位
	 */
	public native short rf_clr_control_bit(int icdev, short cbit);
	
	/*
	 *	函数：rf_set_control_bit
	 *	说明：设置控制位
	 */
	public native short rf_set_control_bit(int icdev, short cbit);
	
	public native short rf_reset(int icdev, int msec);
	
	public native short rf_HL_decrement(int icdev, short mode, short adr,
			long snr, long value);
	
	public long getNValue() {
		return _NValue;
	}
	
	public long getNSnr() {
		return _NSnr;
	}
			
	/*
	 *	函数：rf_HL_increment
			adr：块号
			snr：序列号
			value：值
	 */
	public native short rf_HL_increment(int icdev, short mode, short adr,
			long snr, long value);
	
	/*
	 *	函数：rf_HL_write
			adr：块号
			snr：序列号
			data：数据
	 */
	public native short rf_HL_write(int icdev, short mode, short adr,
			long snr, char[] data);
	
	/*
	 *	函数：rf_HL_writehex
			adr：块号
			snr：序列号
			data：十六进制数据
	 */
	public native short rf_HL_writehex(int icdev, short mode, short adr,
			long snr, char[] data);
	
	/*
	 *	函数：rf_HL_read
			adr：块号
			snr：序列号
	 */
	public native short rf_HL_read(int icdev, short mode, short adr, long snr);
	
	/*
	 *	函数：rf_HL_readhex
			adr：块号
			snr：序列号
	 */
	public native short rf_HL_readhex(int icdev, short mode, short adr,
			long snr);
	
	/*
	 *	函数：rf_HL_initval
			adr：块号
			value：值
	 */
	public native short rf_HL_initval(int icdev, short mode, short adr,
			long value);
	
	/*
	 *	函数：rf_beep
	 *	说明：读卡器蜂鸣
	 */
	public native short rf_beep(int icdev, short msec);
	
	/*
	 *	函数：rf_disp8
	 *	说明：在指定行显示字符
	 */
	public native short rf_disp8(int icdev, short line, char[] data);
	
	public native short rf_disp(int icdev, short cmdmode, short airmode);
	
	/*
	 *	函数：rf_encrypt
	 *	说明：加密数据，结果由getPtrDest返回
	 */
	public native short rf_encrypt(char[] density, char[] ptrdest, int level);
	
	public char[] getPtrDest() {
		return ptrDest;
	}
	
	/*
	 *	函数：rf_decrypt
	 *	说明：解密数据，结果由getPtrDest返回
	 */
	public native short rf_decrypt(char[] density, char[] ptrdest, int level);
	
	public native short rf_HL_authentication(int icdev, short mode, long adr,
			short snr, short key_no);
	
	/*
	 *	函数：rf_srd_eeprom
	 *	说明：读取读卡器EEPROM数据，结果由getRec_buffer返回
	 */
	public native short rf_srd_eeprom(int icdev, short adr, short adr2);

	public char[] getRec_buffer() {
		return rec_buffer;
	}
	
	/*
	 *	函数：rf_swr_eeprom
	 *	说明：写读卡器EEPROM数据
	 */
	public native short rf_swr_eeprom(int icdev, short adr,short adr2,char[] data);

	public native short rf_srd_snr(int icdev, short mode);

	public native short rf_check_write(int icdev, long snr, short adr,short adr2,char[] data);

	public native short rf_check_writehex(int icdev, long snr, short adr,short adr2,char[] data);

	public native short rf_authentication_2(int icdev, short adr,short adr2,short adr3);
	
	public native short rf_decrement_transfer(int icdev, short addr, long value);
	
	/*
	 *	函数：rf_setport
	 *	说明：设置通信端口
	 */
	public native short rf_setport(int icdev, short port);
	
	/*
	 *	函数：rf_getport
	 *	说明：读取当前端口
	 */
	public native short rf_getport(int icdev);
	
	public char getReceive_data() {
		return receive_data;
	}
	
	/*
	 *	函数：rf_gettime
	 *	说明：读取读卡器时间，结果由getTime返回
	 */
	public native short rf_gettime(int icdev);
	
	public char[] getTime() {
		return _time;
	}
	
	/*
	 *	函数：rf_gettimehex
	 *	说明：以HEX码读取读卡器时间
	 */
	public native short rf_gettimehex(int icdev);
	
	/*
	 *	函数：rf_settime
	 *	说明：设置读卡器时间
	 */
	public native short rf_settime(int icdev, char[] time2write);
	
	/*
	 *	函数：rf_settimehex
	 *	说明：以HEX码设置读卡器时间
	 */
	public native short rf_settimehex(int icdev, char[] time2write);
	
	public native short rf_setbright(int icdev, short bits_color);
	
	public native short rf_ctl_mode(int icdev, short mode);
	
	public native short rf_disp_mode(int icdev, short mode);
	
	/*
	 *	函数：lib_ver
	 *	说明：读取动态库版本，结果由getStr_ver返回
	 */
	public native short lib_ver();
	
	public String getStr_ver() {
		return str_ver;
	}
	
	public native short rf_comm_check(int icdev, short mode);
	
	public native short set_host_check(short mode);
	
	public native short set_host_485(short mode);
	
	public native short rf_set_485(int icdev, short bits_color);

}
