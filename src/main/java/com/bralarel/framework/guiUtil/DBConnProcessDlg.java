/*
 * Shows an undecorated progress dialog while a background thread tries to connect to the database.
 * setVisible(true) starts that worker and then blocks the calling thread, animating the bar, until
 * the worker sets the shared flag. The worker retries once per second up to a limit read from the
 * config file. If the connection never succeeds, it shows a message and ends the process.
 */
package com.bralarel.framework.guiUtil;

import com.bralarel.framework.comUtil.DBConfManager;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.PublicDefault;
import com.bralarel.framework.ref.ImageManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class DBConnProcessDlg extends JDialog {

	public DBConnProcessDlg() {
		String tips = "正在连接数据库，请您稍候...";
		// The waiting message is converted to traditional characters only when the global language
		// setting asks for it.
		if (PublicDefault.language == IWD.LanguageType.TraditionalChinese) {
			tips = IWD.SimToTra(tips);
		}
		JLabel label = new JLabel(tips);
		label.setFont(new java.awt.Font(CommonFunc.getComFontName(), Font.BOLD,
				30));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setBorder(BorderFactory.createEmptyBorder(30, 0, 30, 0));

		progressBar = new GyrJProgressBar("processor/passImg.png",
				"processor/unpassImg.png");

		final JLabel lblClose = new JLabel("");
		lblClose.setToolTipText("关闭程序");
		lblClose.setIcon(ImageManager.getImgIcon("Icon/48-48/Close.png"));
		lblClose.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				lblClose.setIcon(ImageManager
						.getImgIcon("Icon/48-48/cross.png"));
			}

			public void mouseExited(MouseEvent e) {
				lblClose.setIcon(ImageManager
						.getImgIcon("Icon/48-48/Close.png"));
			}

			@Override
			public void mouseClicked(MouseEvent arg0) {
				// Window closing is disabled below, so this confirmation is the only way to leave
				// while waiting, and it stops the whole JVM.
				int result = JOptionPane.showConfirmDialog(
						DBConnProcessDlg.this, "您确定要关闭程序吗？",
						"退出程序", JOptionPane.OK_CANCEL_OPTION);
				if (result == JOptionPane.OK_OPTION) {
					System.exit(0);
				}
			}

		});

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(label, BorderLayout.CENTER);
		getContentPane().add(lblClose, BorderLayout.EAST);
		getContentPane().add(progressBar, BorderLayout.SOUTH);
		getContentPane().setPreferredSize(new Dimension(500, 90));
		progressBar.setPreferredSize(new Dimension(500, 30));

		// The dialog has no title bar, and close requests are ignored, so the user cannot dismiss
		// it while the worker is still running.
		this.setUndecorated(true);
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * The caller is held inside setVisible until the worker reports a successful connection. A
	 * failure ends the process instead, so dispose runs only after success.
	 */
	public static void checkDBConn() {
		DBConnProcessDlg dlg = new DBConnProcessDlg();
		dlg.setVisible(true);
		dlg.dispose();
		dlg = null;
	}

	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		// Hiding only delegates to the superclass, which lets the worker call setVisible(false)
		// without starting another connection attempt.
		if (!b) {
			return;
		}
		run();
		// animate the progress bar until the connection thread reports back
		while (!getHibernateInited()) {
			// The value steps by 5 and wraps when it reaches 100, so the bar shows 5, 10, ..., 95,
			// 0, 5, and so on, one step every 100 ms.
			barVal += 5;
			if (barVal == 100) {
				barVal = 0;
			}
			// Updates to the bar are posted to the Swing event thread, because this loop runs on
			// the caller's thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressBar.setValue(barVal);
				}
			});
			try {
				java.lang.Thread.sleep(100);
			} catch (InterruptedException ex) {
				logger.error(StackTraceToString.getExceptionTrace(ex));
			}
		}
	}

	/**
	 * Guarded by a dedicated lock because the worker thread writes the flag while the showing
	 * thread polls it.
	 */
	public void setHibernateInited(Boolean hibernateInited) {
		synchronized (lockOfHibernateInited) {
			this.hibernateInited = hibernateInited;
		}
	}

	public Boolean getHibernateInited() {
		synchronized (lockOfHibernateInited) {
			return hibernateInited;
		}
	}

	private void run() {
		new Thread(new Runnable() {

			public void run() {

				DBConfManager ins = DBConfManager.getInstance();

				String ret = ins.ConnectToDatabase();

				// If the config value is missing, blank or not a number, this very large default
				// means the worker keeps retrying almost indefinitely.
				int timeout = 999999999;
				String key = QJCSManager.g_DBConnectionTimeout;
				String strVal = QJCSInCfgFile.getInstance().getStrVal(key);
				if (null != strVal && !"".equals(strVal.trim())) {
					try {
						timeout = Integer.valueOf(strVal.trim());
					} catch (NumberFormatException ex) {
						logger.error(StackTraceToString.getExceptionTrace(ex));
					}
				}

				// retry once per second until connected or the retry limit is reached
				int count = 0;
				// The post-increment allows exactly timeout retries after the first attempt. For
				// example, with timeout 3, count passes 0, 1 and 2, giving four connection
				// attempts in total.
				while (!DBConfManager.SUCCESS.equals(ret)
						&& (count++) < timeout) {
					logger.error(String.format("can not connect to database,[%s]", ret));
					try {
						java.lang.Thread.sleep(1000);
					} catch (InterruptedException ex) {
						logger.error(StackTraceToString.getExceptionTrace(ex));
					}
					ret = ins.ConnectToDatabase();
				}

				// The flag is set before hiding. On failure it stays false, so the polling loop
				// never ends on its own, and the System.exit below is what ends it.
				setHibernateInited(DBConfManager.SUCCESS.equals(ret));
				setVisible(false);

				if (!DBConfManager.SUCCESS.equals(ret)) {
					JOptionPane.showMessageDialog(DBConnProcessDlg.this,
							"连接数据库失败，请您检查数据库运行状态，谢谢！");
					System.exit(0);
				}
			}
		}).start();

	}

	private Boolean hibernateInited = false;
	private Object lockOfHibernateInited = new Object();

	private JProgressBar progressBar;
	private int barVal = 0;

	private static Logger logger = Logger.getLogger(DBConnProcessDlg.class);

}
