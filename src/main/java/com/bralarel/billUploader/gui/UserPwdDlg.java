/*
 * A modal login dialog that guards settings editing. The caller shows it, which blocks until it
 * closes, and then reads the public success flag. OK succeeds either when the password equals
 * Authenticator.genPwd of the name, or when a XiTongYongHu record matches both values and its
 * staff ID passes checkTYQX for "yongHuGuanLi". The window's close button does nothing, so the
 * only ways out are a successful OK or Cancel.
 */
package com.bralarel.billUploader.gui;

import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

@SuppressWarnings("serial")
class UserPwdDlg extends JDialog
{
	public UserPwdDlg()
	{
		init();
	}

	public UserPwdDlg(Window owner)
	{
		super(owner);
		init();
	}

	private void init()
	{
		setContentPane(createContentPane());
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		// Setting modal before the caller's setVisible(true) makes that call block until one of
		// the actions disposes the dialog.
		setModal(true);
		setTitle("编辑修改权限验证");
		setPreferredSize(new Dimension(200, 130));
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Set to true only on the two successful OK paths, just before the dialog closes.
	 */
	public boolean success = false;

	private JPanel createContentPane()
	{
		JLabel labName = new JLabel("用户：", SwingConstants.RIGHT);
		labName.setFont(font);
		tfName = new JTextField();
		tfName.setFont(font);

		JLabel labPwd = new JLabel("密码：", SwingConstants.RIGHT);
		labPwd.setFont(font);
		tfPwd = new JPasswordField();
		tfPwd.setFont(font);

		JButton ok = new JButton(new OkAction());
		JButton cancel = new JButton(new CancelAction());

		JPanel btnPane = new JPanel(new GridLayout(1, 2, 50, 0));
		btnPane.add(ok);
		btnPane.add(cancel);

		MainFrame.fixSize(ok, new Dimension(50, 30));

		JPanel userNamePane = new JPanel(new BorderLayout(2, 0));
		userNamePane.add(labName, BorderLayout.WEST);
		userNamePane.add(tfName, BorderLayout.CENTER);

		JPanel userPwdPane = new JPanel(new BorderLayout(2, 0));
		userPwdPane.add(labPwd, BorderLayout.WEST);
		userPwdPane.add(tfPwd, BorderLayout.CENTER);

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 10, 0, 0));
		pb.add(userNamePane);
		pb.addBlankLn();

		pb.add(userPwdPane);
		pb.addBlankLn();
		
		pb.add(btnPane);
		pb.addBlankLn();

		JPanel p = new JPanel();
		pb.doLayout(p);
		
		return p;
	}

	private class OkAction extends AbstractAction
	{
		OkAction()
		{
			super("确定");
		}

		public void actionPerformed(ActionEvent e)
		{
			// Cleared first, so a failed attempt never leaves an earlier true in place.
			success = false;
			// Only exactly empty values are rejected here; a name made of spaces goes on to the
			// checks below.
			if (tfName.getText() == null || tfName.getText().equals("") ||
					tfPwd.getText() == null || tfPwd.getText().equals(""))
			{
				JOptionPane.showMessageDialog(getOwner(), "用户名或密码不能为空");
				tfName.requestFocus();
				return;
			}
			
			// 判断是否超级用户
			if(Authenticator.genPwd(tfName.getText()).equals(tfPwd.getText()))
			{
				// A password equal to the value genPwd derives from the name skips both the record
				// lookup and the permission check.
				success = true;
				setVisible(false);
				dispose();
				return;
			}

			// On this failure and the permission failure, both fields are cleared and focus
			// returns to the name, keeping the dialog open for another try.
			XiTongYongHu user = findUser();
			if (user == null)
			{
				JOptionPane.showMessageDialog(getOwner(), "用户名或密码不正确");
				tfName.setText("");
				tfPwd.setText("");
				tfName.requestFocus();
				return;
			}

			if (!checkEditAuth(user.getStaffID()))
			{
				JOptionPane.showMessageDialog(getOwner(), "该用户无此权限");
				tfName.setText("");
				tfPwd.setText("");
				tfName.requestFocus();
				return;
			}

			success = true;
			setVisible(false);
			dispose();
		}

		private XiTongYongHu findUser()
		{
			// Looks up a XiTongYongHu whose staffID and MiMa both equal the typed text; null means
			// there was no match.
			return (XiTongYongHu) SpringContextAdapter.getInstance().loadBean("XiTongYongHu", "WHERE staffID = ? AND MiMa = ?",
					tfName.getText(), tfPwd.getText());
		}

		private boolean checkEditAuth(String userID)
		{
			Authenticator auth = (Authenticator) SpringContextAdapter.getInstance().getBean("Authenticator");

			// Only the exact SUCCESS code from checkTYQX grants access; any other result refuses.
			if (Authenticator.SUCCESS == auth.checkTYQX(userID, "yongHuGuanLi")) { return true; }

			return false;
		}
	}

	private class CancelAction extends AbstractAction
	{
		CancelAction()
		{
			super("取消");
		}

		public void actionPerformed(ActionEvent e)
		{
			success = false;
			setVisible(false);
			dispose();
		}
	}

	Font		font	= new Font("宋体", Font.PLAIN, 18);
	private JTextField tfName;
	private JTextField tfPwd;
}
