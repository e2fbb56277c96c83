/*
 * Exercises the member screen's import, upload and card-issue actions end to end on the test
 * database, skipping each test without a display. Tests set the current user through GlobalInfo
 * and seed members and cards with SQL. They then press the screen's buttons, found by action class
 * name. The Screens helpers that pick a file, answer a question or work a dialog are started
 * before each click, because the actions open modal windows that block until answered.
 */
package com.bralarel.client.KeHuGuanLi.Member;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.iwd.IWD;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The member screen's XLS import (offered to staff 8888), answered yes: the members present are
 * replaced by the file's, numbered from 1 again.
 */
public class DspMemberTest {
	@Test
	public void importReplacesTheMembersAndNumbersThemFromOne() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		XiTongYongHu staff = (XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'");
		// Only the in-memory copy gets ID 8888, since nothing saves it; making it the current user
		// is what offers the import.
		staff.setStaffID("8888");
		GlobalInfo.getInstance().setUser(staff);
		// The type name 'silver' is the third cell of the imported row, so the import can find
		// this type by name.
		spring.executeUpdateSql("INSERT INTO Crm_member_type (ID, Name, InitAmount) VALUES ('HY', 'silver', 50)");
		// The old member already holds ID 0000000001. Finding Li Si under that ID and a count of 1
		// therefore shows that the old member was removed and numbering restarted.
		spring.executeUpdateSql("INSERT INTO Crm_member (ID, Name) VALUES ('0000000001', 'old')");
		DspMember dsp = new DspMember();
		dsp.setObj(IWD.getInstance().getObjByName("Crm_member"));
		// importRow writes headers h0..h4 in row 0 and these values in row 1. It starts the file
		// picker and the yes-answerer, then clicks the ImportMember button.
		Screens.importRow(dsp.getContentPanel(), "ImportMember", "C900", "Li Si", "silver", "F", "30");
		assertEquals("Li Si", spring.executeSqlRetObj("SELECT Name FROM Crm_member WHERE ID = '0000000001'"));
		assertEquals(1, spring.executeSqlRetObj("SELECT COUNT(1) FROM Crm_member"));
	}

	/** Uploading the members to a headquarters that cannot be reached: each row keeps the failure its upload got, set on the event thread that paints the table. */
	@Test
	public void uploadedRowsKeepTheirStatus() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		spring.executeUpdateSql("INSERT INTO Crm_member (ID, Name, Status, AccountBalance, AvailableIntegral, MemberType) SELECT 'MU', 'Up', 'ZC', 0, 0, PID FROM Crm_member_type WHERE ID = '01'");
		spring.executeUpdateSql("INSERT INTO Crm_member_card (ID, Status, Member) SELECT 'CU', 'ZC', PID FROM Crm_member WHERE ID = 'MU'");
		int closed;
		// The port is bound and closed at once, so nothing listens on it and the upload's
		// connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// The URL points at that closed port; the finally block removes it so later tests do not
		// inherit it.
		QJCSInMemManager.getInstance().setPara("CardHttpClient_SerURL", "http://127.0.0.1:" + closed + "/com.bralarel.server/liansuo/LianSuoJSONMsgTransmitor");
		try {
			DspMember dsp = new DspMember();
			dsp.setObj(IWD.getInstance().getObjByName("Crm_member"));
			UploadMemberToServer dlg = new UploadMemberToServer(dsp);
			JTable table = Screens.find(dlg.getContentPane(), JTable.class).get(0);
			dlg.refalsh();
			Screens.waitFor(() -> table.getRowCount() > 0);
			List<String> offThread = new CopyOnWriteArrayList<String>();
			// Records the thread name of any model change fired off the event thread. A
			// CopyOnWriteArrayList lets worker threads add while the test thread reads.
			table.getModel().addTableModelListener(e -> {
				if (!SwingUtilities.isEventDispatchThread()) offThread.add(Thread.currentThread().getName());
			});
			// Started before the click, because the question is modal and would block the click
			// otherwise.
			Screens.answerYes(); // the question before the upload
			Screens.click(dlg.getContentPane(), "UploadMemberToServer.shangc");
			// Waits until the dialog's uploading flag drops, then for any remaining workers to
			// finish.
			Screens.waitFor(() -> !dlg.getUploading());
			Screens.settle();
			// Column 7 of row 0 holds the row's status; it must be the framework's
			// connection-failure text.
			assertEquals(spring.getFrameWorkMessageSource().getMessage("WebConnFailTips"), table.getValueAt(0, 7));
			assertEquals(Collections.emptyList(), offThread);
		} finally {
			QJCSInMemManager.getInstance().rmvPara("CardHttpClient_SerURL");
		}
	}

	/** A chosen file that is no workbook is refused, and the members present stay. */
	@Test
	public void aFileThatCannotBeReadLeavesTheMembers() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		XiTongYongHu staff = (XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'");
		staff.setStaffID("8888");
		GlobalInfo.getInstance().setUser(staff);
		spring.executeUpdateSql("INSERT INTO Crm_member (ID, Name) VALUES ('0000000099', 'kept')");
		// The file has the .xls suffix but holds plain text, so the workbook read fails.
		File notXls = Files.createTempFile("import", ".xls").toFile();
		Files.write(notXls.toPath(), "not a workbook".getBytes());
		DspMember dsp = new DspMember();
		dsp.setObj(IWD.getInstance().getObjByName("Crm_member"));
		Screens.chooseFile(notXls);
		// answerAll keeps answering for the rest of the run, so it covers both the question and
		// the error message after it.
		Screens.answerAll(); // yes to the question, OK to the error
		Screens.actionButton(dsp.getContentPanel(), "ImportMember").doClick();
		assertEquals("kept", spring.executeSqlRetObj("SELECT Name FROM Crm_member WHERE ID = '0000000099'"));
		// Removes the seeded member so it does not stay in the shared database.
		spring.executeUpdateSql("DELETE FROM Crm_member WHERE ID = '0000000099'");
	}

	/** 发卡 for a member who has a card: cancelled, it writes no issue record; a second card issued, the record names that card. */
	@Test
	public void issueRecordNamesTheCardIssued() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		spring.executeUpdateSql("INSERT INTO Crm_member (ID, Name, Status, AccountBalance, AvailableIntegral, MemberType) SELECT 'MK', 'Issue', 'ZC', 0, 0, PID FROM Crm_member_type WHERE ID = '01'");
		spring.executeUpdateSql("INSERT INTO Crm_member_card (ID, Status, Member) SELECT 'CK', 'ZC', PID FROM Crm_member WHERE ID = 'MK'");
		DspMember dsp = new DspMember();
		dsp.setObj(IWD.getInstance().getObjByName("Crm_member"));
		JPanel panel = dsp.getContentPanel();
		dsp.reflashTablePanel();
		// The card-issue action works on the selected member, so the list is loaded and MK
		// selected first.
		dsp.setSelectedBean(spring.loadBean("Crm_member", "WHERE ID = 'MK'"));
		// Registered before the click, since KaiKaAction opens a modal AddMemberCard. onDialog
		// polls up to 300 times every 100 ms, presses cancel on the event thread, then disposes
		// the dialog.
		Screens.onDialog(AddMemberCard.class, d -> Screens.actionButton(d.getContentPane(), "ActionForCancle").doClick());
		Screens.actionButton(panel, "KaiKaAction").doClick();
		assertEquals(0, spring.executeSqlRetObj("SELECT COUNT(1) FROM Crm_MemberRecode WHERE MemberID = 'MK'"));
		Screens.onDialog(AddMemberCard.class, d -> {
			// paraID is the dialog's own field, reached by reflection, holding the number of the
			// card to issue.
			Screens.<ParaForInputBase>field(d, "paraID").setValue("CK2");
			Screens.actionButton(d.getContentPane(), "ActionForCommit").doClick();
		});
		Screens.actionButton(panel, "KaiKaAction").doClick();
		assertEquals("CK2", spring.executeSqlRetObj("SELECT MemberCardID FROM Crm_MemberRecode WHERE MemberID = 'MK'"));
	}
}
