package com.bralarel.client.XiTongSheZhi;

import static org.junit.Assert.assertTrue;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.client.webclient.DataUpdateMonitor;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.iwd.IWD;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class BaseDataBackupTest {

	/**
	 * The base-data backup of the settings (QuanJuCanShu) is a script that the restore runs: its
	 * DELETE spares the installation time that the trial counts from.
	 */
	@Test
	public void restoringSettingsKeepsTheInstallTime() throws Exception {
		BackOfficeDb.start();
		Screens.closeMessages();
		File file = File.createTempFile("base", ".sql");
		DataBackuper backuper = new DataBackuper();
		backuper.setIwd(IWD.getInstance());
		backuper.setMessageSource(SpringContextAdapter.getInstance().getMessageSource());
		backuper.setBackupPanel(new BaseDataBackup());
		backuper.exportToFile(Arrays.asList("QuanJuCanShu"), file.getPath());
		backuper.get();
		String script = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(script, script.contains("DELETE FROM [QuanJuCanShu] WHERE [Name] <> 'InstallTime';"));
	}

	/**
	 * A dish (CaiPing) chosen before its sub-category (CaiPingXiaoLei): the sub-category's DELETE
	 * lines, which also empty CaiPing, come before the dishes' rows, so a restore keeps them.
	 */
	@Test
	public void dataUpdateScriptKeepsADependentTableChosenBeforeItsParent() throws Exception {
		BackOfficeDb.start();
		Screens.closeMessages();
		File file = File.createTempFile("update", ".sql");
		DataUpdateMonitor monitor = new DataUpdateMonitor();
		monitor.setIwd(IWD.getInstance());
		monitor.setMessageSource(SpringContextAdapter.getInstance().getMessageSource());
		monitor.setBackupPanel(new BaseDataBackup());
		monitor.exportToFile(Arrays.asList("CaiPing", "CaiPingXiaoLei"), file.getPath());
		monitor.get();
		String script = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(script, script.indexOf("INSERT INTO [CaiPing] ") > script.lastIndexOf("DELETE FROM [CaiPing];"));
	}

	/**
	 * Tables and dishes ticked: the screen lists the table types' discounts (TblType_Discount)
	 * before the discount methods (ZheKouFangShi), whose DELETE lines also empty them; the
	 * discounts' rows come after those lines, so a restore keeps them.
	 */
	@Test
	public void backupKeepsTableTypeDiscountsListedBeforeTheirDiscount() throws Exception {
		BackOfficeDb.start();
		Screens.closeMessages();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		assertTrue(spring.executeUpdateSql("INSERT INTO TblType_Discount (ID, Name, TblType, DiscountType) SELECT '01', '四人台九折', t.PID, z.PID"
				+ " FROM ZuoTaiLeiXing t, ZheKouFangShi z WHERE t.ZuoTaiLeiXingID = '01' AND z.ID = '01'"));
		try {
			File file = File.createTempFile("base", ".sql");
			DataBackuper backuper = new DataBackuper();
			backuper.setIwd(IWD.getInstance());
			backuper.setMessageSource(spring.getMessageSource());
			backuper.setBackupPanel(new BaseDataBackup());
			backuper.exportToFile(Arrays.asList("TblType_Discount", "ZheKouFangShi"), file.getPath());
			backuper.get();
			String script = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			assertTrue(script, script.indexOf("INSERT INTO [TblType_Discount] ") > script.lastIndexOf("DELETE FROM [TblType_Discount];"));
		} finally {
			spring.executeUpdateSql("DELETE FROM TblType_Discount WHERE ID = '01'");
		}
	}
}
