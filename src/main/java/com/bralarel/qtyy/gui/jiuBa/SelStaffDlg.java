/*
 * Full-screen modal picker for staff whose Type is 'Staff' and whose Orderable flag is 1. reflash
 * clears the choice and loads the staff in a background worker, building one paged button per
 * person; clicking one stores it as curStaff and reloads so its button takes the highlighted
 * background. Commit closes only when someone is chosen and Cancel clears the choice before
 * closing, so once the modal dialog returns getStaff gives the chosen staff or null.
 */
package com.bralarel.qtyy.gui.jiuBa;

import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class SelStaffDlg extends PopDlgBase {

	public SelStaffDlg() {
	}

	public SelStaffDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 5, 0));
		gx.addComponent(this.createNorthPanel(), 0, 0, 1, 1);
		gx.addComponent(this.createCenterPanel(), 0, 1, 1, 8);
		gx.addComponent(this.createSouthPanel(), 0, 9 , 1, 1);
		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);
		JPanel panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(panelTop, BorderLayout.CENTER);
		panelMain.add(super.statusInfoBar, BorderLayout.SOUTH);
		this.setContentPane(panelMain);
		
		this.setUndecorated(true);
		this.setModal(true);
		Toolkit kit = Toolkit.getDefaultToolkit();
		this.setPreferredSize(kit.getScreenSize());
		this.setResizable(false);
		this.pack();
	}

	/**
	 * Clears any earlier choice so the list starts with nothing highlighted.
	 */
	public void reflash() {
		this.curStaff = null;
		this.reflashInner();
	}
	/**
	 * Null if the dialog was cancelled or nothing has been chosen.
	 */
	public XiTongYongHu getStaff() {
		return this.curStaff;
	}
	
	private void reflashInner() {
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					// Only the filter and ordering are given; loadBeans gets the bean class name
					// alongside it. A null Orderable counts as 0 and is excluded, and staff are
					// listed by StaffID.
					sql += "WHERE Type = 'Staff'\n";
					sql += "      AND ISNULL(Orderable,0) = 1\n";
					sql += "ORDER BY StaffID ASC\n";
					this.staffs = loadBeans(XiTongYongHu.class.getSimpleName(), sql);
				}
				catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					// A failed load yields an empty list, so done clears the buttons instead of
					// reading a null list.
					staffs = new Vector<XiTongYongHu>();
				}
				return null;
			}

			@Override
			protected void done() {
				staffPanel.removeAllBtn();
				for (XiTongYongHu staff : staffs) {
					ButtonWrapper btn = new ButtonWrapper(new StaffBtn(staff));
					btn.setFont(getFontInBtn());
					// After reflash curStaff is null, so every button gets the plain background
					// until one is clicked.
					if (staff.equals(curStaff)) {
						btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
					}
					else {
						btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
					}
					staffPanel.addBtn(btn);
				}
				staffPanel.reflash(staffPanel.getBtnIdx());
			}
			List<XiTongYongHu> staffs;
		}.execute();
	}
	
	private JPanel createNorthPanel() {
		JLabel lab = new JLabel("员工选择");
		lab.setFont(getFontInTextBox());
		lab.setHorizontalAlignment(SwingConstants.CENTER);
		lab.setForeground(Color.white);
		TransparentPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(lab, BorderLayout.CENTER);
		return panel;
	}

	private JPanel createCenterPanel() {
		staffPanel = new PanelCanBeTurnedForBtn(8, 10);
		staffPanel.reflash();

		JImagePane imgPanel = new JImagePane();
		imgPanel.setLayout(new BorderLayout());
		imgPanel.add(staffPanel.getBtnPanel());
		imgPanel.setBackground(MAIN_COLOR);

		return PanelWraper.getBordPanel(imgPanel, BORDER_TOP, null,
				BORDER_BUTTOM, null);
	}

	private JPanel createSouthPanel() {
		PanelCanBeTurnedForBtn panel = new PanelCanBeTurnedForBtn(1, 10);
		// Paging buttons for the staff grid, not for this button row.
		panel.addBtn(new ButtonWrapper(staffPanel.getUpAction(), UP_FORWORD));
		panel.addBtn(new ButtonWrapper(staffPanel.getDownAction(), DOWN_FORWORD));
		// Empty buttons pad the ten-slot row so Commit and Cancel sit at the right end.
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper(new Commit(), DspTaiDlg.funcBtnBg));
		panel.addBtn(new ButtonWrapper(new Cancel(), DspTaiDlg.kongtaiBtnBg));
		panel.reflash();
		
		super.setComponentsFont(panel.getBtnPanel(), this.getFontInBtn());
		return panel.getBtnPanel();
	}
	
	/** 确定员工 */
	private class Commit extends AbstractAction {
		public Commit() {
			// The HTML line break stacks the two characters vertically on the narrow button.
			super("<html><body>确<br>定</body></html>");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Closing without a choice is refused, so Commit never leaves getStaff returning null.
			if (curStaff == null) {
				showMessageDialog("请您选择员工，谢谢！");
				return;
			}
			setVisible(false);
			dispose();
		}
	}

	/** 退出 */
	private class Cancel extends AbstractAction {
		public Cancel() {
			super("<html><body>退<br>出</body></html>");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Clearing first makes getStaff report null to the caller after a cancel, even if
			// someone was clicked.
			curStaff = null;
			setVisible(false);
			dispose();
		}
	}

	private class StaffBtn extends AbstractAction {
		XiTongYongHu staff;

		public StaffBtn(XiTongYongHu staff) {
			super(staff.getStaffName());
			this.staff = staff;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The whole list is reloaded from the database so the highlight moves to the clicked
			// button.
			curStaff = staff;
			reflashInner();
		}
	}

	private XiTongYongHu curStaff = null;
	private PanelCanBeTurnedForBtn staffPanel;
}
