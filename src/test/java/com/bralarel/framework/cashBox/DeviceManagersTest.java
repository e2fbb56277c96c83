/*
 * Inserts a cash box on LPT1 and a customer display on COM3 for the workstation whose MAC is
 * BRALAREL-POS. CashBoxManager and ClientScreenManager then load them through QJCSManager in
 * afterPropertiesSet, and each test checks the bytes its port received. Writing can finish after
 * the call returns, so waitFor polls the port.
 */
package com.bralarel.framework.cashBox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bralarel.framework.beans.ClientSrceenType;
import com.bralarel.framework.beans.ComPort;
import com.bralarel.framework.beans.Prn_ClientScreen;
import com.bralarel.framework.clientScreen.ClientScreenManager;
import com.bralarel.framework.clientScreen.Prn_ClientScreenEx;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.qtyy.PosTestContext;

import java.math.BigDecimal;

import javax.comm.CommPortIdentifier;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cash box and the customer display of this workstation, as their managers load them at start,
 * write their bytes to the port stand-in.
 */
public class DeviceManagersTest {
	private static QJCSManager qjcsManager;

	@BeforeClass
	public static void start() throws Exception {
		// the start script's COMPUTERNAME names this workstation
		qjcsManager = (QJCSManager) PosTestContext.start().getBean("QJCSManager");
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		spring.executeUpdateSql("INSERT INTO Prn_Cashbox(ID, Port, WorkStation)"
				+ " SELECT '1', 'LPT1', PID FROM Prn_WorkStation WHERE UPPER(MAC) = 'BRALAREL-POS'");
		spring.executeUpdateSql("INSERT INTO Prn_ClientScreen(ID, Type, Port, WorkStation)"
				+ " SELECT '1', 'DIY_POS_PD_VFD220', 'COM3', PID FROM Prn_WorkStation WHERE UPPER(MAC) = 'BRALAREL-POS'");
	}

	/**
	 * Polls every 100 ms, at most 50 times (about 5 seconds), until at least len bytes have
	 * reached the port. It then returns whatever was written, even if short, so the assertion
	 * shows the actual bytes.
	 */
	private static byte[] waitFor(String port, int len) throws Exception {
		for (int i = 0; i < 50 && CommPortIdentifier.written(port).length < len; i++)
			Thread.sleep(100);
		return CommPortIdentifier.written(port);
	}

	@Test
	public void cashBoxOpensThroughItsParallelPort() throws Exception {
		CashBoxManager manager = new CashBoxManager();
		manager.setQjcsManager(qjcsManager);
		manager.afterPropertiesSet();
		manager.open("");
		assertArrayEquals(new byte[] { 0x1b, 0x70, 0x0, 0x10, (byte) 0xff }, waitFor("LPT1", 5));
	}

	@Test
	public void customerDisplayInitialisesAndShowsTheWelcome() throws Exception {
		ClientScreenManager manager = new ClientScreenManager();
		manager.setQjcsManager(qjcsManager);
		manager.afterPropertiesSet();
		// ISO-8859-1 maps each byte to one char; the 3 control characters plus "Welcome!" make up
		// the 11 bytes waited for.
		assertEquals("\u001b@\fWelcome!", new String(waitFor("COM3", 11), "ISO-8859-1"));
	}

	@Test
	public void customerDisplayShowsTheChangeDue() throws Exception {
		// The display is built directly rather than loaded from the database row, so this test
		// uses COM4 and does not depend on either manager.
		Prn_ClientScreen screen = new Prn_ClientScreen();
		screen.setType(ClientSrceenType.DIY_POS_PD_VFD220);
		screen.setPort(ComPort.COM4);
		// a bill of 44 paid with 50: 6 back
		new Prn_ClientScreenEx(screen).change("", new BigDecimal("44"), new BigDecimal("50"), new BigDecimal("6"));
		// Three control characters plus "Table:Table:6.00" give 19 bytes, and the change of 6 is
		// shown with two decimals.
		assertEquals("\u001b@\fTable:Table:6.00", new String(waitFor("COM4", 19), "ISO-8859-1"));
	}
}
