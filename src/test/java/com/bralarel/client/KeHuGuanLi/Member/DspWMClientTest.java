/*
 * Checks the takeaway client screen's XLS import against the test database, skipping without a
 * display. Each test sets user 8888, then writes or builds a workbook, picks it in the screen's
 * file chooser, answers yes and reads the stored clients back.
 */
package com.bralarel.client.KeHuGuanLi.Member;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.iwd.IWD;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Assume;
import org.junit.Test;

/**
 * The takeaway clients' XLS import (offered to staff 8888), answered yes: the clients present are
 * replaced by the file's, numbered from 1 again (DBCC CHECKIDENT RESEED).
 */
public class DspWMClientTest {
	@Test
	public void importReplacesTheClientsAndNumbersThemFromOne() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		XiTongYongHu staff = (XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'");
		staff.setStaffID("8888");
		GlobalInfo.getInstance().setUser(staff);
		spring.executeUpdateSql("INSERT INTO Crm_Client (ID, Name) VALUES (?, ?)", "W-OLD", "old");
		// Two existing clients; the count of 1 after import shows that both were removed.
		spring.executeUpdateSql("INSERT INTO Crm_Client (ID, Name) VALUES (?, ?)", "W-OLD2", "older");
		DspWMClient dsp = new DspWMClient();
		dsp.setObj(IWD.getInstance().getObjByName("Crm_Client"));
		Screens.importRow(dsp.getContentPanel(), "ImportClient", "W-001", "王五", "WW", "女", "13800000000");
		Object[] client = (Object[]) spring.executeSqlRetObj("SELECT PID, Name, Gender, Phone FROM Crm_Client");
		// The Object[] fills the four %s slots in turn. The expected text needs PID 1, so
		// numbering restarted, and 女 stored as Female.
		assertEquals("1 王五 Female 13800000000", String.format("%s %s %s %s", client));
		assertEquals(1, spring.executeSqlRetObj("SELECT COUNT(1) FROM Crm_Client"));
	}

	/** A file whose path has capitals (Clients.xls) is read as chosen, not under a lower-cased path that does not exist. */
	@Test
	public void aFileWithCapitalsInItsNameIsImported() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		XiTongYongHu staff = (XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'");
		staff.setStaffID("8888");
		GlobalInfo.getInstance().setUser(staff);
		// A fresh temp directory named Import, holding Clients.xls, so any lower-cased path to it
		// does not exist.
		File xls = new File(Files.createTempDirectory("Import").toFile(), "Clients.xls");
		WritableWorkbook book = Workbook.createWorkbook(xls);
		WritableSheet sheet = book.createSheet("template", 0);
		// Data goes in row 1, with row 0 left as the header row, matching the layout importRow
		// uses.
		sheet.addCell(new Label(0, 1, "W002"));
		sheet.addCell(new Label(1, 1, "赵六"));
		book.write();
		book.close();
		DspWMClient dsp = new DspWMClient();
		dsp.setObj(IWD.getInstance().getObjByName("Crm_Client"));
		Screens.chooseFile(xls);
		// Started before the click, because the import's question is modal.
		Screens.answerYes();
		Screens.actionButton(dsp.getContentPanel(), "ImportClient").doClick();
		assertEquals("赵六", spring.executeSqlRetObj("SELECT Name FROM Crm_Client WHERE ID = 'W002'"));
	}
}
