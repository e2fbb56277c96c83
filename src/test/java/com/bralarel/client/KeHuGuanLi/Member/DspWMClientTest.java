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

import javax.swing.JButton;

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
		spring.executeUpdateSql("INSERT INTO Crm_Client (ID, Name) VALUES (?, ?)", "W-OLD2", "older");
		File xls = Files.createTempFile("clients", ".xls").toFile();
		WritableWorkbook book = Workbook.createWorkbook(xls);
		WritableSheet sheet = book.createSheet("template", 0);
		String[] row = { "W-001", "王五", "WW", "女", "13800000000" };
		for (int c = 0; c < row.length; c++) {
			sheet.addCell(new Label(c, 0, "h" + c));
			sheet.addCell(new Label(c, 1, row[c]));
		}
		book.write();
		book.close();

		DspWMClient dsp = new DspWMClient();
		dsp.setObj(IWD.getInstance().getObjByName("Crm_Client"));
		Screens.chooseFile(xls);
		Screens.answerYes();
		for (JButton b : Screens.find(dsp.getContentPanel(), JButton.class)) {
			if (b.getAction() != null && b.getAction().getClass().getSimpleName().equals("ImportClient")) b.doClick();
		}
		Object[] client = (Object[]) spring.executeSqlRetObj("SELECT PID, Name, Gender, Phone FROM Crm_Client");
		assertEquals("1 王五 Female 13800000000", String.format("%s %s %s %s", client));
		assertEquals(1, spring.executeSqlRetObj("SELECT COUNT(1) FROM Crm_Client"));
	}
}
