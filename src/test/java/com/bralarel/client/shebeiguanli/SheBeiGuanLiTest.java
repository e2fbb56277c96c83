/*
 * Opens the device module and finds, among its buttons, the one whose popup action belongs to the
 * Prn_Cashbox object. It adds a cash box through that screen's add dialog. The new row is then
 * read back joined to its workstation, which checks the port it was stored with.
 */
package com.bralarel.client.shebeiguanli;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.guiFramework.ModuleBase;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;

import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The device module: its cash-box button opens the generic bean screen of Prn_Cashbox, whose add
 * dialog stores a cash box of the workstation.
 */
public class SheBeiGuanLiTest {
	@Test
	public void cashBoxIsAddedToTheWorkstation() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		Screens.answerAll();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		SheBeiGuanLi module = new SheBeiGuanLi();
		SwingUtilities.invokeAndWait(module::init);
		DspBeanBaseDlg screen = null;
		for (JButton b : Screens.find(module, JButton.class)) {
			// Every button is expected to carry a ModuleBase.ActionPopDlg action, since the cast
			// throws otherwise. If several buttons match, the last one wins.
			ModuleBase.ActionPopDlg ac = (ModuleBase.ActionPopDlg) b.getAction();
			if (ac.getFuncItem().getObj() != null && "Prn_Cashbox".equals(ac.getFuncItem().getObj().getName())) screen = (DspBeanBaseDlg) ac.getFuncItem();
		}
		// Copied into a variable that is never reassigned, so the lambdas below can capture it.
		DspBeanBaseDlg cashBoxes = screen;
		// Called on the event thread only so the screen builds its panel; the returned value is
		// not used.
		SwingUtilities.invokeAndWait(cashBoxes::getContentPanel);
		JTree workstations = Screens.field(cashBoxes, "parentTree");
		// When the screen has a parentTree, its last visible row is selected as the workstation.
		// Without a tree, the add goes ahead with nothing selected.
		if (workstations != null) SwingUtilities.invokeAndWait(() -> workstations.setSelectionRow(workstations.getRowCount() - 1));
		// Registered before ActionForAdd is clicked. It fills ID, Name and Port, then commits the
		// dialog.
		Screens.onDialog(AddBeanBaseDlg.class, dlg -> {
			dlg.getAttrPanel().getParaByName("ID").setValue("01");
			dlg.getAttrPanel().getParaByName("Name").setValue("till box");
			dlg.getAttrPanel().getParaByName("Port").setValue(com.bralarel.framework.beans.PortType.LPT1);
			Screens.actionButton(dlg.getContentPane(), "ActionForCommit").doClick();
		});
		SwingUtilities.invokeAndWait(() -> Screens.actionButton(Screens.panel(cashBoxes), "ActionForAdd").doClick());
		// Because of the inner join, the query finds the box only if it was stored with an
		// existing workstation.
		assertEquals("LPT1", spring.executeSqlRetObj("SELECT c.Port FROM Prn_Cashbox c INNER JOIN Prn_WorkStation w ON c.WorkStation = w.PID WHERE c.Name = 'till box'"));
	}
}
