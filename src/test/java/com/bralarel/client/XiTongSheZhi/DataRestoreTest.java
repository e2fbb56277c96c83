package com.bralarel.client.XiTongSheZhi;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Assume;
import org.junit.Test;

/**
 * The business-data restore (DataRestore's business task) of a backup in BusinessDataBackup's form
 * (columns written with the bill query's alias, children linked through @@IDENTITY): the bill and
 * its payment are back, the payment under the new bill.
 */
public class DataRestoreTest {
	@Test
	public void restoreABackedUpBillWithItsPayment() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		Screens.closeMessages();
		String block = "BEGIN\n"
				+ "    INSERT INTO XiaoFeiDanEx (xfd.[PIDTmp],xfd.[XiaoFeiDanID],xfd.[YingYeRiQi],xfd.[ShiShouJinE])\n"
				+ "    VALUES ( null, 'BK-001', '2026-12-01 00:00:00.0', 30)\n\n"
				+ "    DECLARE @XiaoFeiDanEx_7 INT\n    SELECT @XiaoFeiDanEx_7 = @@IDENTITY\n\n"
				+ "    INSERT INTO FuKuanQingKuangEx ([XiaoFeiD],[FuKuanQingKuangName],[ShiShouJinE])\n"
				+ "    VALUES ( @XiaoFeiDanEx_7, '现金', 30)\n\n"
				+ "    DECLARE @FuKuanQingKuangEx_9 INT\n    SELECT @FuKuanQingKuangEx_9 = @@IDENTITY\n\n"
				+ "END;\n";
		File zip = Files.createTempFile("backup", ".zip").toFile();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("1.sql"));
		out.write(block.getBytes(StandardCharsets.UTF_8));
		out.close();

		DataRestore restore = new DataRestore();
		restore.init();
		DataRestore.BusinessTask task = restore.new BusinessTask(zip);
		task.execute();
		task.get();
		FunctionItemBase.deleteFile(new File("tmp"));
		assertEquals("现金", SpringContextAdapter.getInstance().executeSqlRetObj("SELECT f.FuKuanQingKuangName"
				+ " FROM FuKuanQingKuangEx f INNER JOIN XiaoFeiDanEx b ON f.XiaoFeiD = b.PID WHERE b.XiaoFeiDanID = 'BK-001'"));
	}
}
