package com.bralarel.client.XiTongSheZhi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.junit.Assume;
import org.junit.Test;

/**
 * A business-data backup (BusinessDataBackup, all settled bills) restored by the business-data
 * restore (DataRestore's business task) after the bills are lost: both bills are back, each with its
 * payment, also after 企业信息 was saved with no shop code. The backup writes its columns with the bill query's alias and links the children through
 * @@IDENTITY.
 */
public class DataRestoreTest {
	@Test
	public void businessBackupOfTwoBillsRestoresBoth() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		Screens.closeMessages();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		// two bills settled two minutes ago (the backup leaves out the last minute's)
		for (String id : new String[] { "BK-001", "BK-002" }) {
			spring.executeUpdateSql("INSERT INTO XiaoFeiDanEx (XiaoFeiDanID, YingYeRiQi, KaiTaiShiJian, JieZhangShiJian, MaiDanZhuangTai, ShiShouJinE, Hide)"
					+ " VALUES (?, GETDATE(), GETDATE(), DATEADD(MINUTE, -2, GETDATE()), 'YJZ', 30, 0)", id);
			spring.executeUpdateSql("INSERT INTO FuKuanQingKuangEx (XiaoFeiD, FuKuanQingKuangName, ShiShouJinE)"
					+ " SELECT PID, '现金', 30 FROM XiaoFeiDanEx WHERE XiaoFeiDanID = ?", id);
		}
		// 企业信息 saved with no shop code: its shop fields are stored empty
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		QiYeXinXi company = new QiYeXinXi();
		Screens.button(company.getContentPanel(), company.getMessage("SAVE")).getAction().actionPerformed(null);
		Screens.waitFor(() -> "".equals(spring.executeSqlRetObj("SELECT StrVal FROM QuanJuCanShu WHERE Name = 'ShopID'")));
		File zip = new File(Files.createTempDirectory("backup").toFile(), "backup.zip");
		BusinessDataBackup backup = new BusinessDataBackup();
		JPanel panel = backup.getContentPanel();
		backup.reflash();
		Screens.find(panel, JRadioButton.class).get(1).setSelected(true);
		Screens.chooseFile(zip);
		Screens.find(panel, JButton.class).get(0).doClick();
		Screens.waitFor(() -> zip.length() > 0);
		spring.executeUpdateSql("DELETE FROM FuKuanQingKuangEx");
		spring.executeUpdateSql("DELETE FROM XiaoFeiDanEx");

		DataRestore restore = new DataRestore();
		restore.init();
		DataRestore.BusinessTask task = restore.new BusinessTask(zip);
		task.execute();
		task.get();
		FunctionItemBase.deleteFile(new File("tmp"));
		assertEquals(2, ((Number) spring.executeSqlRetObj("SELECT COUNT(1) FROM FuKuanQingKuangEx f INNER JOIN XiaoFeiDanEx b"
				+ " ON f.XiaoFeiD = b.PID WHERE b.XiaoFeiDanID IN ('BK-001', 'BK-002') AND f.FuKuanQingKuangName = '现金'")).intValue());
	}

	/** A bill's timed-billing record (RC_JiShijiJiaRecode, linked by the bill's ID) comes back from the backup as it was. */
	@Test
	public void businessBackupRestoresATimedBillingRecord() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		Screens.closeMessages();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		spring.executeUpdateSql("INSERT INTO XiaoFeiDanEx (XiaoFeiDanID, YingYeRiQi, KaiTaiShiJian, JieZhangShiJian, MaiDanZhuangTai, ShiShouJinE, Hide)"
				+ " VALUES ('BK-101', GETDATE(), GETDATE(), DATEADD(MINUTE, -2, GETDATE()), 'YJZ', 30, 0)");
		spring.executeUpdateSql("INSERT INTO RC_JiShijiJiaRecode (ID, Name, FenAmt, HourPrice, SumAmt, BillId, PreTable, IsYouXiao)"
				+ " VALUES ('J1', 'pool', 60, 20, 20, 'BK-101', 'T9', 1)");
		String sql = "SELECT ID, Name, FenAmt, CAST(HourPrice AS INT), CAST(SumAmt AS INT), PreTable, IsYouXiao FROM RC_JiShijiJiaRecode WHERE BillId = 'BK-101'";
		Object[] before = (Object[]) spring.executeSqlRetList(sql).get(0);
		File zip = new File(Files.createTempDirectory("backup").toFile(), "backup.zip");
		BusinessDataBackup backup = new BusinessDataBackup();
		JPanel panel = backup.getContentPanel();
		backup.reflash();
		Screens.find(panel, JRadioButton.class).get(1).setSelected(true);
		Screens.chooseFile(zip);
		Screens.find(panel, JButton.class).get(0).doClick();
		Screens.waitFor(() -> zip.length() > 0);
		spring.executeUpdateSql("DELETE FROM RC_JiShijiJiaRecode");

		DataRestore restore = new DataRestore();
		restore.init();
		DataRestore.BusinessTask task = restore.new BusinessTask(zip);
		task.execute();
		task.get();
		FunctionItemBase.deleteFile(new File("tmp"));
		assertArrayEquals(before, (Object[]) spring.executeSqlRetList(sql).get(0));
	}

	/** A base package that cannot be read restores nothing and clears nothing: the failure is kept for done(), which shows it instead of success and the exit. */
	@Test
	public void baseRestoreOfAPackageThatCannotBeReadFails() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		spring.executeUpdateSql("INSERT INTO Prn_PrnStyleMod DEFAULT VALUES");
		Object kept = spring.executeSqlRetObj("SELECT COUNT(1) FROM Prn_PrnStyleMod");
		DataRestore restore = new DataRestore();
		restore.init();
		DataRestore.BaseDateTask task = restore.new BaseDateTask(new File(Files.createTempDirectory("pkg").toFile(), "gone.pkg"));
		task.doInBackground(); // not done(): after a success it exits the program
		assertNotNull(task.failure);
		assertEquals(kept, spring.executeSqlRetObj("SELECT COUNT(1) FROM Prn_PrnStyleMod"));
	}
}
