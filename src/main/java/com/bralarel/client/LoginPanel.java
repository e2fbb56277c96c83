/*
 * Builds the login form and checks a staff ID and password against the Staff record loaded through
 * SpringContextAdapter. Enter in the ID field moves focus to the password field. Enter in the
 * password field or the button runs login. On success the user goes into GlobalInfo and Main shows
 * its main panel. On failure an error is shown, the password is cleared and focus returns to the
 * ID. reflash resets the form.
 */
package com.bralarel.client;

import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.client.util.TransparentPanel;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * 登录面板: 以员工编号和密码(明文, 与前台相同)登录, 成功后记下当前用户并显示主面板
 */
public class LoginPanel extends TransparentPanel {
	private final Main main;
	private final JTextField tfStaffID = new JTextField();
	private final JPasswordField tfPwd = new JPasswordField();

	public LoginPanel(Main main) {
		this.main = main;
		AbstractAction loginAction = new AbstractAction(getMessage("LoginPanel.login")) {
			public void actionPerformed(ActionEvent e) {
				// The password char array becomes a String here so findUser can compare it with
				// equals.
				if (!login(tfStaffID.getText(), new String(tfPwd.getPassword()))) {
					JOptionPane.showMessageDialog(LoginPanel.this, getMessage("LoginPanel.error"));
					tfPwd.setText("");
					tfStaffID.requestFocus();
				}
			}
		};
		JButton btnLogin = new JButton(loginAction);
		// Enter in the password field runs the same action as the button.
		tfPwd.addActionListener(loginAction);
		tfStaffID.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				tfPwd.requestFocus();
			}
		});

		Dimension size = new Dimension(150, 25);
		PopDlgBase.fixSize(tfStaffID, size);
		PopDlgBase.fixSize(tfPwd, size);
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		pb.add(new JLabel(getMessage("LoginPanel.staffID"), SwingConstants.RIGHT));
		pb.addLn(tfStaffID);
		pb.add(new JLabel(getMessage("LoginPanel.pwd"), SwingConstants.RIGHT));
		pb.addLn(tfPwd);
		pb.addBlank();
		pb.addLn(btnLogin);
		pb.addVerticalGlue();
		pb.doLayout(this);
	}

	/* 清空输入, 焦点到员工编号 */
	public void reflash() {
		tfStaffID.setText("");
		tfPwd.setText("");
		tfStaffID.requestFocus();
	}

	/**
	 * 员工编号和密码相符时记下当前用户并显示主面板, 返回true; 否则返回false
	 */
	public boolean login(String staffID, String pwd) {
		XiTongYongHu user = findUser(staffID, pwd);
		if (user == null) {
			return false;
		}
		// The user is stored before showMainPanel is called.
		GlobalInfo.getInstance().setUser(user);
		main.showMainPanel();
		return true;
	}

	/* 编号对应的员工, 密码不符或为空时为null */
	XiTongYongHu findUser(String staffID, String pwd) {
		// An empty ID or password is rejected before any lookup.
		if (staffID == null || staffID.equals("") || pwd == null || pwd.equals("")) {
			return null;
		}
		XiTongYongHu user = (XiTongYongHu) SpringContextAdapter.getInstance().loadBean("Staff", "where staffID = ?", staffID);
		if (user == null) {
			return null;
		}
		// The comparison is exact and case-sensitive against the stored text. When the stored
		// password is null, any non-empty input is accepted.
		if (user.getMiMa() != null && !user.getMiMa().equals(pwd)) {
			return null;
		}
		return user;
	}

	private String getMessage(String key) {
		return SpringContextAdapter.getInstance().getMessageSource().getMessage(key);
	}
}
