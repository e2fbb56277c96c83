/*
 * Builds a modal, undecorated form of four fields with OK and cancel buttons; on OK it hands the
 * four texts to modPwd, which checks them in order and either updates XiTongYongHu.MiMa or returns
 * a message key. initComponents creates the fields that reflash and the OK action use, so it has
 * to run before either of them.
 */
package com.bralarel.qtyy.main;

import com.bralarel.framework.beans.Staff;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * 修改密码: a staff member gives his ID, his password and the new one twice. Administrators
 * have no stored password and cannot change it here.
 */
public class ModPwdDlg extends PopDlgBase {

	public ModPwdDlg() {
		super();
	}

	public ModPwdDlg(Window owner) {
		super(owner);
	}

	/**
	 * Lays the four rows out one per line with PanelBuilder and puts the two buttons side by side
	 * in an 80-pixel-high strip below. It then packs the dialog at 500 by 400, centred on the
	 * screen because setLocationRelativeTo gets null.
	 */
	public synchronized void initComponents() {
		tfUser = new JTextField();
		tfOld = new JPasswordField();
		tfNew = new JPasswordField();
		tfConfirm = new JPasswordField();

		JPanel fields = new TransparentPanel();
		PanelBuilder pb = new PanelBuilder();
		pb.addLn(createRow("ModPwdDlg.user", tfUser));
		pb.addLn(createRow("ModPwdDlg.oldPwd", tfOld));
		pb.addLn(createRow("ModPwdDlg.newPwd", tfNew));
		pb.addLn(createRow("ModPwdDlg.confirmPwd", tfConfirm));
		pb.doLayout(fields);

		JPanel btnPanel = new TransparentPanel(new GridLayout(1, 2, gapInBorder, gapInBorder));
		ButtonWrapper btnOK = new ButtonWrapper(new AbstractAction(getStr("AuthorizeDlg.qd")) {
			public void actionPerformed(ActionEvent e) {
				String ret = modPwd(tfUser.getText(), new String(tfOld.getPassword()),
						new String(tfNew.getPassword()), new String(tfConfirm.getPassword()));
				// A non-null result is a message key: it is shown and the dialog stays open with
				// what was typed.
				if (ret != null) {
					showMessageDialog(getStr(ret));
					return;
				}
				showMessageDialog(getStr("ModPwdDlg.success"));
				setVisible(false);
			}
		}, okBtnBg);
		ButtonWrapper btnNO = new ButtonWrapper(new AbstractAction(getStr("AuthorizeDlg.qx")) {
			public void actionPerformed(ActionEvent e) {
				// Cancel only hides the dialog; the fields keep their text until reflash is
				// called.
				setVisible(false);
			}
		}, noBtnBg);
		btnOK.setFont(getFontInBtn());
		btnNO.setFont(getFontInBtn());
		fixSize(btnPanel, new Dimension(0, 80));
		btnPanel.add(btnOK);
		btnPanel.add(btnNO);

		TransparentPanel content = new TransparentPanel(new BorderLayout(gapInBorder, gapInBorder));
		content.add(fields, BorderLayout.CENTER);
		content.add(btnPanel, BorderLayout.SOUTH);
		content.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder, gapInBorder, gapInBorder));
		setContentPane(PanelWraper.wraper(content));
		setUndecorated(true);
		setModal(true);
		setPreferredSize(new Dimension(500, 400));
		pack();
		setLocationRelativeTo(null);
	}

	private JPanel createRow(String key, JTextField tf) {
		JLabel lbl = new JLabel(getStr(key));
		lbl.setFont(getFontInTextBox());
		lbl.setForeground(Color.darkGray);
		fixSize(lbl, new Dimension(150, comHigth));
		tf.setFont(getFontInTextBox());
		JPanel row = new TransparentPanel(new BorderLayout());
		row.add(lbl, BorderLayout.WEST);
		row.add(tf, BorderLayout.CENTER);
		// Each row is a 150-pixel label on the left with the field filling the rest, wrapped over
		// the field background image.
		return new ComponentWrapper(row, getImgPath("input_backgroup/", "field_Bg4.png"));
	}

	public void reflash() {
		tfUser.setText("");
		tfOld.setText("");
		tfNew.setText("");
		tfConfirm.setText("");
	}

	/**
	 * Sets newPwd as the password of staff userID when oldPwd is his password and confirmPwd
	 * repeats newPwd. Null when done, else the message key of what is wrong.
	 */
	String modPwd(String userID, String oldPwd, String newPwd, String confirmPwd) {
		// The checks run in this order, so a missing user ID is reported before anything is read
		// from the database.
		if (isNull(userID)) return "AuthorizeDlg.inputUserName";
		XiTongYongHu user = (XiTongYongHu) loadBean(XiTongYongHu.class.getSimpleName(), "where staffID = ?", userID);
		// No row gives null, which also fails instanceof, so an unknown ID and a user who is not a
		// Staff both get ModPwdDlg.noStaff.
		if (!(user instanceof Staff)) return "ModPwdDlg.noStaff";
		// A stored null password counts as empty, so such a staff member confirms with an empty
		// old-password field.
		String curPwd = user.getMiMa() == null ? "" : user.getMiMa();
		if (!curPwd.equals(oldPwd)) return "AuthorizeDlg.invalidatePwd";
		// The new password is compared only with its repeat; an empty new password that matches is
		// accepted.
		if (!newPwd.equals(confirmPwd)) return "ModPwdDlg.pwdNotSame";
		String sql = "UPDATE XiTongYongHu SET MiMa = ? WHERE StaffID = ?";
		// Writes by StaffID, the ID the row was looked up by; a false result from executeUpdateSql
		// becomes ModPwdDlg.fail.
		return executeUpdateSql(sql, newPwd, userID) ? null : "ModPwdDlg.fail";
	}

	private JTextField tfUser;
	private JPasswordField tfOld;
	private JPasswordField tfNew;
	private JPasswordField tfConfirm;
}
