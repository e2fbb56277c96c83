/*
 * A Swing window that shows the shop and remote SQL Server settings read through DbUtil, keeps a
 * rolling log of at most 200 messages, and hides to a system tray icon. The constructor builds the
 * north, center and south panels and then the tray icon. run() must be called next: it loads the
 * settings through reflash() and starts a BillHandler on its own thread, handing it this frame.
 * Editing is gated by UserPwdDlg: the setting fields become editable only after that dialog
 * reports success. Confirming saves through DbUtil, reloads the fields and passes null to
 * bh.setConn.
 */
package com.bralarel.billUploader.gui;

import com.bralarel.billUploader.DBUtil.DbUtil;
import com.bralarel.billUploader.billUtil.BillHandler;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

public class MainFrame extends JFrame
{
	/**
	 * crtNorthPanel assigns every text field and button, and crtCenterPanel assigns the log list.
	 * pushMsg, reflash and the button listener all depend on those fields, so they work only after
	 * this constructor has run.
	 */
	public MainFrame()
	{
		setLayout(new BorderLayout());
		add(crtNorthPanel(), BorderLayout.NORTH);
		add(crtCenterPanel(), BorderLayout.CENTER);
		add(crtSouthPanel(), BorderLayout.SOUTH);
		setTitle("数据同步器");
		setUndecorated(false);

		setPreferredSize(new Dimension(600, 500));
		pack();
		// pack applies the 600x500 preferred size, and a null argument centers the frame on the
		// screen.
		setLocationRelativeTo(null);
		// The tray is set up last, once the title that crtTray passes as the tray icon's tooltip
		// has been set.
		crtTray();
	}

	// 功能：启动
	public void run()
	{
		// 刷新数据
		reflash();

		String msg = String.format("%s 启动数据同步器！", sdfTime.format(new Date()));
		pushMsg(msg);

		// 启动上传器主线程
		bh = new BillHandler(this);
		// bh is assigned here and nowhere else. The confirm handler calls bh.setConn, so run()
		// must have been called before an edit is confirmed.
		new Thread(bh).start();
	}

	// 功能：刷新数据
	private void reflash()
	{
		// Reads all seven settings off the event thread, then copies them into the fields in
		// done(), which Swing runs on the event thread. If a DbUtil getter throws, the exception
		// is logged and every value after it stays null, so done() sets those fields from null.
		new SwingWorker<Void, Void>()
		{
			String		shopId;
			String		shopName;
			String		remoteIp;
			String		remotePort;
			String		remoteDB;
			String		remoteServerUser;
			String		remoteServerPwd;

			@Override
			protected Void doInBackground() throws Exception
			{
				try
				{
					shopId = DbUtil.getLocalShopID();
					shopName = DbUtil.getLocalShopName();

					remoteIp = DbUtil.getRemoteServerIP();
					remotePort = DbUtil.getRemoteServerPort();
					remoteDB = DbUtil.getRemoteServerDB();
					remoteServerUser = DbUtil.getRemoteServerUser();
					remoteServerPwd = DbUtil.getRemoteServerPWD();
				}
				catch (Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
				}

				return null;
			}

			@Override
			protected void done()
			{
				tfShopID.setText(shopId);
				tfShopName.setText(shopName);

				tfServerIp.setText(remoteIp);
				tfServerPort.setText(remotePort);
				tfServerDb.setText(remoteDB);
				tfUserName.setText(remoteServerUser);
				pfUserPwd.setText(remoteServerPwd);
			}
		}.execute();
	}

	private void crtTray()
	{
		SystemTray tray = SystemTray.getSystemTray();
		// The relative path is resolved against the process working directory, not the classpath.
		ImageIcon icon = new ImageIcon("../resources/Icon/billUploaderTray.png");
		TrayIcon trayIcon = new TrayIcon(icon.getImage(), getTitle(), null);
		trayIcon.setImageAutoSize(true);// 自动调整图标大小

		trayIcon.addMouseListener(new MouseAdp());
		try
		{
			// An AWTException from adding the icon is only logged. The window listener below is
			// still added in that case.
			tray.add(trayIcon);
		}
		catch (AWTException ex)
		{
			logger.error(StackTraceToString.getExceptionTrace(ex));
		}

		// 监听窗口状态
		addWindowListener(new WindowAdp());
	}

	/**
	 * With true, all seven setting fields become editable and test, confirm and cancel are
	 * enabled, while edit is disabled. With false it is the reverse, so edit is the only active
	 * button outside edit mode.
	 */
	private void intoEditModel(boolean b)
	{
		tfShopID.setEditable(b);
		tfShopName.setEditable(b);
		tfServerIp.setEditable(b);
		tfServerPort.setEditable(b);
		tfServerDb.setEditable(b);
		tfUserName.setEditable(b);
		pfUserPwd.setEditable(b);

		btnEdit.setEnabled(!b);
		btnTestConn.setEnabled(b);
		btnOk.setEnabled(b);
		btnNo.setEnabled(b);
	}

	// 功能：创建北面板
	private JPanel crtNorthPanel()
	{
		Font font = new Font("宋体", Font.PLAIN, 18);

		// 档口编号编辑框
		JLabel labShopID = new JLabel("档口编号：", SwingConstants.RIGHT);
		labShopID.setFont(font);
		tfShopID = new JTextField();
		tfShopID.setFont(font);

		// 档口名称编辑框
		JLabel labShopName = new JLabel("档口名称：", SwingConstants.RIGHT);
		labShopName.setFont(font);
		tfShopName = new JTextField();
		tfShopName.setFont(font);

		// 服务器IP
		JLabel labServerIp = new JLabel("服务器IP：", SwingConstants.RIGHT);
		labServerIp.setFont(font);
		tfServerIp = new JTextField();
		tfServerIp.setFont(font);

		// 服务器端口
		JLabel labServerPort = new JLabel("服务端口：", SwingConstants.RIGHT);
		labServerPort.setFont(font);
		tfServerPort = new JTextField();
		tfServerPort.setFont(font);

		// 服务器数据库名称
		JLabel labServerDb = new JLabel("数据库名：", SwingConstants.RIGHT);
		labServerDb.setFont(font);
		tfServerDb = new JTextField();
		tfServerDb.setFont(font);

		// 用户名
		JLabel labUserName = new JLabel("用户名称：", SwingConstants.RIGHT);
		labUserName.setFont(font);
		tfUserName = new JTextField();
		tfUserName.setFont(font);

		// 用户密码
		JLabel labUserPwd = new JLabel("用户密码：", SwingConstants.RIGHT);
		labUserPwd.setFont(font);
		pfUserPwd = new JPasswordField();
		pfUserPwd.setFont(font);

		// buttons
		btnEdit = new JButton("编辑");
		// All four buttons share one listener, which tells them apart by the event source.
		btnEdit.addActionListener(editBtnListe);
		btnTestConn = new JButton("测试");
		btnTestConn.addActionListener(editBtnListe);

		btnOk = new JButton("确定");
		btnOk.addActionListener(editBtnListe);
		btnNo = new JButton("取消");
		btnNo.addActionListener(editBtnListe);

		// Only the shop ID and shop name fields are pinned to 140x30. The other fields are left to
		// the layout.
		Dimension dimension = new Dimension(140, 30);
		fixSize(tfShopID, dimension);
		fixSize(tfShopName, dimension);

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 10, 0, 0));

		pb.add(labShopID);
		pb.add(tfShopID);
		pb.add(labShopName);
		pb.add(tfShopName);
		pb.addHorizontalGlue();
		pb.add(btnEdit);
		pb.addBlankLn();

		pb.add(labServerIp);
		pb.add(tfServerIp);
		pb.add(labServerPort);
		pb.add(tfServerPort);
		pb.addHorizontalGlue();
		pb.add(btnTestConn);
		pb.addBlankLn();

		pb.add(labServerDb);
		pb.add(tfServerDb);
		// The database row has a single label/field pair. The two addBlank calls stand where the
		// other rows place their second label and field.
		pb.addBlank();
		pb.addBlank();
		pb.addHorizontalGlue();
		pb.add(btnOk);
		pb.addBlankLn();

		pb.add(labUserName);
		pb.add(tfUserName);
		pb.add(labUserPwd);
		pb.add(pfUserPwd);
		pb.addHorizontalGlue();
		pb.add(btnNo);
		pb.addBlankLn();

		JPanel panel = new JPanel();
		pb.doLayout(panel);
		// Called after every field and button exists, so the panel starts read-only with only edit
		// enabled.
		intoEditModel(false);
		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
	}

	ActionListener	editBtnListe	= new ActionListener()
									{
										public void actionPerformed(ActionEvent e)
										{
											if (e.getSource() == btnEdit)
											{
												UserPwdDlg dlg = new UserPwdDlg(MainFrame.this);
												dlg.setVisible(true);
												// The dialog is modal, so setVisible blocks until it
												// closes. success stays false on cancel, which
												// leaves the fields read-only.
												if (!dlg.success) return;

												intoEditModel(true);
											}

											if (e.getSource() == btnTestConn)
											{
												// Tests the values currently typed, not the saved
												// ones, so new settings can be checked before
												// confirming. The attempt runs on the event thread,
												// so the window waits until it finishes.
												if (dbConnTest())
													JOptionPane.showMessageDialog(rootPane, "连接成功");
												else
													JOptionPane.showMessageDialog(rootPane, "连接失败");
											}

											if (e.getSource() == btnOk)
											{

												// Only the shop and server address fields are
												// required, and text that is only whitespace counts
												// as empty. The user name and password may be blank.
												if (isValueNull(tfShopID) || isValueNull(tfShopName) || isValueNull(tfServerIp) || isValueNull(tfServerPort) || isValueNull(tfServerDb))
												{
													JOptionPane.showMessageDialog(MainFrame.this, "输入值不能为空");
													return;
												}

												// Order matters: save first, leave edit mode, then
												// reload, so the fields show what DbUtil returns
												// after the save. bh.setConn is then given null.
												saveSeting();

												intoEditModel(false);

												reflash();

												bh.setConn(null);
											}

											if (e.getSource() == btnNo)
											{
												// Cancel discards unsaved edits by reloading the
												// stored values into the fields.
												intoEditModel(false);
												reflash();
											}
										}

										private boolean dbConnTest()
										{
											String url = String.format("jdbc:sqlserver://%s:%s;databaseName=%s;", tfServerIp
													.getText(), tfServerPort.getText(), tfServerDb.getText());

											Connection conn = null;
											try
											{
												conn = DriverManager.getConnection(url, tfUserName.getText(), pfUserPwd
														.getText());

												// The finally block still runs after this return,
												// closing the connection just opened. Any exception,
												// such as no suitable driver or a login failure, is
												// logged and falls through to false.
												return true;
											}
											catch (Exception e)
											{
												logger.error(StackTraceToString.getExceptionTrace(e));
											}
											finally
											{
												if (conn != null)
												{
													try
													{
														conn.close();
													}
													catch (SQLException e)
													{
														logger.error(StackTraceToString.getExceptionTrace(e));
													}
												}
											}

											return false;
										}

										private boolean isValueNull(JTextComponent txtComp)
										{
											String value = txtComp.getText();
											if (value == null || value.trim().equals("")) return true;

											return false;
										}

										private void saveSeting()
										{
											// 档口编号
											DbUtil.setParaValue(DbUtil.g_localShopID, tfShopID.getText());
											DbUtil.setParaValue(DbUtil.g_localShopName, tfShopName.getText());

											// 服务器IP
											DbUtil.setParaValue(DbUtil.g_remoteServerIP, tfServerIp.getText());
											// 端口
											DbUtil.setParaValue(DbUtil.g_remoteServerPort, tfServerPort.getText());
											// 数据库
											DbUtil.setParaValue(DbUtil.g_remoteServerDB, tfServerDb.getText());
											// 用户名称
											DbUtil.setParaValue(DbUtil.g_remoteServerUser, tfUserName.getText());
											// 用户密码
											DbUtil.setParaValue(DbUtil.g_remoteServerPWD, pfUserPwd.getText());
										}
									};

	/**
	 * Null until run() is called.
	 */
	private BillHandler																bh;

	private JTextField																tfShopID;
	private JTextField																tfServerIp;
	private JTextField																tfServerDb;
	private JTextField																tfUserName;
	private JPasswordField															pfUserPwd;
	private JButton																	btnEdit;
	private JButton																	btnOk;
	private JButton																	btnNo;
	private JButton																	btnTestConn;
	private JTextField																tfShopName;
	private JTextField																tfServerPort;

	// 功能：创建中央面板
	private JPanel crtCenterPanel()
	{
		logListModel = new DefaultListModel();
		logList = new JList(logListModel);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(logList), BorderLayout.CENTER);

		return panel;
	}

	// 功能：创建南面板
	private JPanel crtSouthPanel()
	{
		// Each action becomes a 90x40 button labelled by the action's name, added in list order:
		// clear log, then hide.
		List<AbstractAction> acs = new Vector<AbstractAction>();
		acs.add(new CleanLog());
		acs.add(new Hide());

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(10, 3, 10, 3));

		pb.addHorizontalGlue();
		for (AbstractAction ac : acs)
		{
			JButton btn = new JButton(ac);
			btn.setPreferredSize(new Dimension(90, 40));
			pb.add(btn);
		}

		JPanel panel = new JPanel();
		pb.doLayout(panel);
		panel.setBorder(BorderFactory.createEtchedBorder());

		return panel;
	}

	private void showEx()
	{
		// Resets the NORMAL state before showing, because windowIconified hides the frame while it
		// is still minimized.
		setExtendedState(JFrame.NORMAL);
		setVisible(true);
	}

	private void hideEx()
	{
		// dispose releases the native window resources. A later setVisible(true) in showEx
		// displays the frame again, with its fields and log model as they were.
		setVisible(false);
		dispose();
	}

	/**
	 * Sets the preferred, minimum, maximum and current size to one value, so layouts that honour
	 * these hints keep the component at exactly that size. UserPwdDlg also uses it.
	 */
	public static void fixSize(JComponent component, Dimension size)
	{
		component.setPreferredSize(size);
		component.setMaximumSize(size);
		component.setMinimumSize(size);
		component.setSize(size);
	}

	/**
	 * Can be called from any thread: the message is logged at once, and the list update is queued
	 * onto the event thread. Once the list holds 200 entries, the oldest is removed before each
	 * append, so the count stays at 200. The new last row is then selected and scrolled into view.
	 */
	public void pushMsg(String msg)
	{
		logger.error(msg);
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (logListModel.size() >= 200) logListModel.remove(0);

				logListModel.addElement(msg);

				int curRow = logListModel.size() - 1;
				logList.getSelectionModel().setSelectionInterval(curRow, curRow);

				Rectangle rect = logList.getCellBounds(curRow, curRow);
				logList.scrollRectToVisible(rect);

				logList.updateUI();
			}
		});
	}

	private class CleanLog extends AbstractAction
	{
		public CleanLog()
		{
			super("清空日志");
		}

		public void actionPerformed(ActionEvent e)
		{
			// After a clear, the 200-entry cap in pushMsg counts again from an empty list.
			logListModel.clear();
			logList.updateUI();
		}
	}

	private class Hide extends AbstractAction
	{
		public Hide()
		{
			super("隐藏");
		}

		public void actionPerformed(ActionEvent e)
		{
			hideEx();
		}
	}

	private class WindowAdp extends WindowAdapter
	{
		/**
		 * Minimizing hides the frame. A double click on the tray icon shows it again.
		 */
		public void windowIconified(WindowEvent e)
		{
			hideEx();
		}
	}

	private class MouseAdp extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			// Single clicks are ignored. A click count of two or more toggles between hidden and
			// shown.
			if (e.getClickCount() <= 1) return;

			if (isVisible())
				hideEx();
			else
				showEx();
		}
	}

	/**
	 * Used only in run(), to timestamp the start message.
	 */
	private SimpleDateFormat				sdfTime		= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private JList							logList;
	private DefaultListModel				logListModel;

	private Logger							logger		= Logger.getLogger(getClass());
}
