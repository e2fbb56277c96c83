/*
 * Talks to a plate reader over a serial port and turns its reply into a map from each plate's UID
 * to a number read from that plate's record. openPort opens the port once, using the configured
 * port name and baud rate, and keeps the port and its streams as instance state for later calls.
 * getPlateUID2FuZhuID flushes stale input and sends a fixed command through sendCmd. readDataInner
 * then collects a frame of a 3-byte header, 20 bytes per plate and one trailing byte. The caller
 * checks that frame's length against the count in header byte 1 before parsing each 20-token
 * record.
 */
package com.bralarel.framework.ElectronicPlate;

import com.bralarel.framework.beans.Prn_ElectronicPlate;
import com.bralarel.framework.comUtil.CHexConver;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance keeps its own port and streams once opened; the port is closed only when openPort
 * fails partway.
 */
public class ElectronicPlateEx {

	public ElectronicPlateEx(Prn_ElectronicPlate electronicPlate) {
		this.electronicPlate = electronicPlate;
	}

	/**
	 * Returns null when the port cannot be opened and an empty map when the reply is empty, too
	 * short or its length disagrees with its own count; otherwise it returns one entry per
	 * distinct UID.
	 */
	public Map<String, String> getPlateUID2FuZhuID() {

		if (openPort() == false)
			return null;

		try {
			// 清空缓存区,单片机通信,返回数据整体发送,只需要判断位数即可
			int len = in.available();
			if (len != 0) {
				byte[] bs = new byte[in.available()];
				in.read(bs);
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}

		byte[] para = CHexConver.hexStr2Bytes("05 02 02 F0 F1 1C");

		byte[] bData = sendCmd(para);
		if (bData == null || bData.length == 0) {
			return new HashMap<>();
		}

		// The reply is turned into space-separated hex tokens, one per byte, so token counts below
		// equal byte counts.
		String ret = CHexConver.byte2HexStr(bData, bData.length);
		logger.info(String.format("返回数据HexStr[%s]", ret));
		String[] retHexStr = ret.split(" ");

		// Four tokens or fewer cannot hold the 3 header tokens, the final token and any record.
		if (retHexStr.length <= 4) {
			return new HashMap<>();
		}
		// 菜品数量
		String hexStr = retHexStr[1];
		logger.info(String.format("菜品数量hexStr[%s]", hexStr));
		int foodCount = Integer.parseInt(hexStr, 16);
		logger.info(String.format("菜品数量[%s]", foodCount));
		// 返回内容总长度 3 + 菜品数量*20(每个菜品20位) + 1
		if (retHexStr.length != 3 + foodCount * 20 + 1) {
			return new HashMap<>();
		}

		String endStr = "03";
		endStr = String.format("02 %s AA", hexStr);

		// 去除头与尾
		retHexStr = Arrays.copyOfRange(retHexStr, 3, retHexStr.length - 1);

		logger.info(String.format("标签信息HexStr[%s]", CHexConver.byte2HexStr(bData, bData.length)));

		Map<String, String> plateUID2FuZhuID = new HashMap<>(foodCount);
		int index = 0;
		// Each 20-token record holds the UID in tokens 0 to 7; tokens 12 to 15 are copied, and
		// only the first of them is used.
		for (int i = 0; i < retHexStr.length; i += 20) {
			String[] byteUID = Arrays.copyOfRange(retHexStr, i + 0, i + 8);
			// Arrays.toString gives "[CD, 45, C1, ...]"; removing ", " and then the brackets
			// yields "CD45C118500104E0" for the first record in the test data.
			String hexUID = Arrays.toString(byteUID).replace(", ", "");
			hexUID = hexUID.substring(1, hexUID.length() - 1);

			logger.info(String.format("hexUID:%s", hexUID));
			String[] bank1 = Arrays.copyOfRange(retHexStr, i + 12, i + 16);
			// The first token is parsed as hex and stored as decimal text, e.g. "11" becomes "17";
			// a repeated UID overwrites the earlier entry.
			String plateType = String.format("%d", Integer.parseInt(bank1[0], 16));
			plateUID2FuZhuID.put(hexUID, plateType);
			index++;
		}

		return plateUID2FuZhuID;
	}

	/**
	 * 测试数据
	 */
	static int countTest = 0;
	/**
	 * Builds a canned reply chosen by countTest: 3, 6, 9 and values above 15 replace it with fixed
	 * frames, any other value keeps the unbroken hex string, and the call then waits one second
	 * before returning the bytes.
	 */
	private static byte[] getTestData() {
		String testData = "";

		testData += "02 02 AA";

		testData += "CD 45 C1 18 50 01 04 E0 00 00 00 00 11 11 11 11 22 22 22 22";

		testData += "89 A8 FF 4C 50 01 04 E0 33 33 33 33 44 44 44 44 55 55 55 55";

		testData += "03";

		testData = "0205AA08A49E52500104E0ECA20597047B5533015E012C57C5612B500104E000000000057B5530012C00005F9E8629500104E0A2553F3B057B5540012C02BC503D612B500104E0947F4F27077B553802BC000080DF602B500104E0F6640EFD047B5538012C000003";

		if (countTest == 3) {
			testData = "";
			testData += "02 01 AA";

			testData += "89 A8 FF 4C 50 01 04 E0 33 33 33 33 44 44 44 44 55 55 55 55";

			testData += "03";
		}
		if (countTest == 6) {
			testData = "";
			testData += "02 02 AA";

			testData += "CD 45 C1 18 50 01 04 E0 00 00 00 00 11 11 11 11 22 22 22 22";

			testData += "89 A8 FF 4C 50 01 04 E0 33 33 33 33 44 44 44 44 55 55 55 55";

			testData += "03";
		}
		if (countTest == 9) {
			testData = "";
			testData += "02 04 AA";

			testData += "CD 45 C1 18 50 01 04 E0 00 00 00 00 11 11 11 11 22 22 22 22";

			testData += "89 A8 FF 4C 50 01 04 E0 33 33 33 33 44 44 44 44 55 55 55 55";

			testData += "CD 45 C1 18 50 01 04 E1 00 00 00 00 11 11 11 11 22 22 22 22";

			testData += "89 A8 FF 4C 50 01 04 E1 33 33 33 33 45 44 44 44 55 55 55 55";
			testData += "03";
		}

		if (countTest > 15) {
			testData = "";
			testData += "02 01 AA";

			testData += "CD 45 C1 18 50 01 04 E0 00 00 00 00 11 11 11 11 22 22 22 22";

			testData += "03";
		}

		byte[] bData = CHexConver.hexStr2Bytes(testData);

		try {
			Thread.currentThread().sleep(1000); // 模拟串口返回数据时间
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return bData;
	}

	/**
	 * Returns null when the write fails, an empty array when no complete frame arrives, and
	 * otherwise the whole frame from readDataInner.
	 */
	private byte[] sendCmd(byte[] cmd) {
		byte[] bs = null;
		try {
			out.write(cmd);
			Thread.sleep(100);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return null;
		}
		 // The 1400 ms limit counts from after the 100 ms pause that follows the write.
		 bs = readDataInner(1400L);
		return bs;
	}

	/**
	 * Returns true at once when a port is already held, without checking it again; otherwise it
	 * opens the named port with a 3000 ms open timeout at the plate's baud rate, 8 data bits, 1
	 * stop bit and no parity.
	 */
	public Boolean openPort() {
		if (port != null)
			return true;
		try {
			// 获得给定类型的端口以及唯一端口
			String portName = electronicPlate.getPort().toString();
			CommPortIdentifier portID = CommPortIdentifier.getPortIdentifier(portName);
			// 判断端口是串口还是并口，如果是并口就退出这个方法，并口类型是不能直接使用的
			if (portID.getPortType() != CommPortIdentifier.PORT_SERIAL) {
				logger.error(String.format("[%s] is not serial port", portName));
				return false;
			}
			// 给端口指定名称，并设置一个超时 ms
			port = (SerialPort) portID.open(portName, 3000);

			Integer dataBits = SerialPort.DATABITS_8;
			Integer stopBits = SerialPort.STOPBITS_1;
			port.setSerialPortParams(electronicPlate.getBridRate(), dataBits, stopBits, SerialPort.PARITY_NONE);

			// 获得端口的输出流、输入流
			in = port.getInputStream();
			out = port.getOutputStream();
			return true;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			// Resetting port to null makes the next call try to open again rather than returning
			// true on the early check.
			if (port != null) {
				port.close();
				port = null;
			}
		}
		return false;
	}

	/**
	 * Polls every 10 ms and returns whatever bytes are available at the first non-empty poll, or
	 * an empty array once overTime has passed or a read fails.
	 */
	private byte[] readData(Long overTime) {
		try {

			Long time = System.currentTimeMillis();
			while (true) {
				int len = in.available();
				if (len != 0) {
					byte[] bs = new byte[in.available()];
					in.read(bs);
					return bs;
				}
				Thread.sleep(10);
				Long dif = System.currentTimeMillis() - time;
				if (dif >= overTime) {
					break;
				}
			}
			logger.info(String.format("can not read data from [%s] port ", electronicPlate.getPort().toString()));
			return new byte[0];
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return new byte[0];

	}

	/**
	 * First waits for 3 header bytes and reads the plate count from byte 1, then waits until
	 * exactly count*20+1 bytes remain; any other remaining count keeps polling until the timeout
	 * returns an empty array.
	 */
	private byte[] readDataInner(Long overTime) {
		try {
			Long time = System.currentTimeMillis();
			byte[] baseBeginHex = null;
			int foodCount = 0;
			while (true) {
				// 超时
				Long dif = System.currentTimeMillis() - time;
				// The timeout is checked at the top of each pass, so the wait can exceed overTime
				// by about one 10 ms sleep.
				if (dif >= overTime) {
					logger.error(String.format("timeout can not read data from [%s] port ", electronicPlate.getPort().toString()));
					return new byte[0];
				}

				int len = in.available();

				// The header is consumed only once; e.g. header 02 02 AA gives a count of 2, so
				// the loop then waits for 41 more bytes.
				if (baseBeginHex == null && len >= 3) {
					baseBeginHex = new byte[3];
					in.read(baseBeginHex, 0, 3);

					String ret = CHexConver.byte2HexStr(baseBeginHex, baseBeginHex.length);
					logger.info(String.format("readDataInner返回数据HexStr[%s]", ret));
					String[] retHexStr = ret.split(" ");

					// 菜品数量
					String hexStr = retHexStr[1];
					logger.info(String.format("readDataInner菜品数量hexStr[%s]", hexStr));
					foodCount = Integer.parseInt(hexStr, 16);
					logger.info(String.format("readDataInner菜品数量[%s]", foodCount));
				} else if (baseBeginHex != null && in.available() == (foodCount * 20 + 1)) {
					break;
				} else {
					Thread.sleep(10);
				}
			}
			logger.info(String.format("数据完整,长度[%s],准确长度[%s]", in.available(), foodCount * 20 + 1));
			byte[] bs = new byte[foodCount * 20 + 1];
			in.read(bs);
			// Joins header and body into one frame, 3 + 2*20 + 1 = 44 bytes for two plates, which
			// is the length the caller checks.
			byte[] allData = new byte[3 + foodCount * 20 + 1];
			for (int i = 0; i < allData.length; i++) {
				if(i < baseBeginHex.length){
					allData[i] = baseBeginHex[i];
				} else {
					allData[i] = bs[i-baseBeginHex.length];
				}
			}
			return allData;

		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return new byte[0];
		}

	}

	private Logger logger = LoggerFactory.getLogger(getClass());

	private SerialPort port;
	private InputStream in;
	private OutputStream out;

	/**
	 * Supplies the port name and baud rate that openPort uses.
	 */
	@SuppressWarnings("unused")
	private Prn_ElectronicPlate electronicPlate;
}
