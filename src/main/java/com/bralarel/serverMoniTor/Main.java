/*
 * Runs a desktop monitor that starts a Windows service with "net start", shows the service state
 * and a table of logged-in devices, and stops the service on exit or at a daily restart hour. main
 * sets up logging, the database, the look and feel and the window, then loads the Spring context.
 * A background worker waits until afterPropertiesSet has registered an instance, then launches the
 * process monitor, starts the service until an HTTP probe answers, and starts the restart timer.
 * The window, table data and buttons are static fields shared by the main thread, worker threads
 * and the Swing event thread, and all Swing changes go through invokeLater or SwingWorker
 * callbacks.
 */
package com.bralarel.serverMoniTor;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.WLDevType;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.DBConnProcessDlg;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.serverMoniTor.ProcessMonitor.ProcessMonitor;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * 综合服务器监控程序主框架
 * 
 */

public class Main implements InitializingBean {
	public static void main(String[] args) {
		// 初始化日志系统
		initLogSystem();
		// 初始化数据库连接池等产生的提示框
		DBConnProcessDlg dlg = new DBConnProcessDlg();
		dlg.setVisible(true);
		dlg.setVisible(false);
		dlg.dispose();
		dlg = null;
		//初始化数据库连接
		HibernateFactorySupport.init();
		// 设定图形用户界面的外观
		setLookAndFeel();
		showInitPanel();
		// The worker started in showInitPanel polls until setInatance runs, and that happens only
		// in afterPropertiesSet, so the buttons stay disabled until this context creates a Main
		// bean.
		new FileSystemXmlApplicationContext(ApplicationContextXmlPath);
	}
	
	@Override
	public void afterPropertiesSet() throws Exception {
		// Registering the instance releases the worker in showInitPanel, which polls getInatance
		// every 100 ms.
		setInatance(this);
		final Thread t = new Thread() {
			@Override
			public void run() {
				// The loop never ends and the thread is not a daemon, so it keeps the JVM alive
				// until System.exit; an interrupt is only logged and the next refresh still runs a
				// minute later.
				while (true) {
					reflashTable();
	                try {
						Thread.sleep(60000);
					} catch (InterruptedException e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
				}
			}
		};
		t.start();
	}

	public static void setInatance(Main inatance) {
		// The lock makes the write visible to the worker thread that polls getInatance.
		synchronized (lockOfInstance) {
			Main.inatance = inatance;
		}
	}
	
	public static Main getInatance() {
		synchronized (lockOfInstance) {
			return Main.inatance;
		}
	}
	
	public static void fixSize(JComponent component, Dimension size) {
		// All four sizes are set so that layout managers can neither grow nor shrink the
		// component.
		component.setPreferredSize(size);
		component.setMaximumSize(size);
		component.setMinimumSize(size);
		component.setSize(size);
	}

	private static void showInitPanel() {
		//创建主界面
		createMainFrame();
		//后台启动tomcat
		new SwingWorker<Void, Integer>() {

			@Override
			protected Void doInBackground() throws Exception {
				// Blocks this background thread, not the event thread, until the Spring context
				// has produced the instance.
				while (getInatance() == null)
					Thread.sleep(100);
				// process runs later on the event thread, so the window is switched to RUNNING and
				// hidden to the tray before the service is even probed.
				publish(1);
				
				// 启动tomcat进程监控
				ProcessMonitor.startProcess("LmnProcessMonitor");
				SpringContextAdapter spring = SpringContextAdapter.getInstance();
				Prn_WorkStation ws = spring.getQjcsManager().getWorkstation();
				// With the disable flag set, no service is started, but the restart timer below is
				// still started.
				if(!ws.getDisableTomcat()) {
					//启动服务
					while (true) {
						// Repeats net start every 100 ms until the probe reads a non-empty line
						// from test.jsp; there is no limit on attempts.
						if (!serverIsRunning()) {
							startService();
							Thread.sleep(100);
						} else {
							break;
						}
					}
				}
				new RestartTimer().start();
				return null;
			}

			@Override
			protected void process(List<Integer> chunks) {
				reflash(ServerStatus.RUNNING);
				hideEx();
			}
		}.execute();
	}
	
	private static ImageIcon createImageIcon(String filename) {
		// A relative path, so it resolves against the working directory.
		String path = "resources/" + filename;
		return new ImageIcon(path, "");
	}
	
	private static void createMainFrame() {
		serverLogo = new JLabel();
		serverLogo.setHorizontalAlignment(SwingConstants.CENTER);
		serverLogo.setHorizontalTextPosition(SwingConstants.CENTER);
		serverLogo.setVerticalTextPosition(SwingConstants.BOTTOM);
		serverLogo.setIcon(createImageIcon("enable_server.png"));
		serverLogo.setText("正在连接数据库...");
		
		mainFrame = new JFrame();
		mainFrame.getContentPane().setLayout(new BorderLayout());
		mainFrame.setIconImage(ImageManager.getImage("Icon/server.png"));
		mainFrame.getContentPane().add(crtDevPanel(), BorderLayout.WEST);
		mainFrame.getContentPane().add(serverLogo, BorderLayout.CENTER);
		mainFrame.getContentPane().add(createBtnPanel(), BorderLayout.EAST);
		mainFrame.setTitle("餐饮软件综合服务器");
		mainFrame.getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
		mainFrame.setResizable(false);
		mainFrame.setPreferredSize(new Dimension(950, 300));
		mainFrame.pack();
		mainFrame.setLocationRelativeTo(null);
		// reflash queues its update with invokeLater, so the label text set just above is replaced
		// once the event queue runs.
		reflash(ServerStatus.STARTING);
		// The tray icon is installed before the frame is shown so that minimizing can already hide
		// the window to it.
		crtTray();
		mainFrame.setVisible(true);
	}
	
	private static JPanel crtDevPanel() {
		//创建表格控件
		colNames.add("序号");
		colNames.add("设备类型");
		colNames.add("设备号");
		colNames.add("登录时间");
		colNames.add("IP");
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		// Column 2 keeps the default width.
		table.setColWidth(0, 50);
		table.setColWidth(1, 80);
		table.setColWidth(3, 150);
		table.setColWidth(4, 100);
		
		JButton btnRef = new JButton(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				reflashTable();
			}
		});
		btnRef.setText("  刷新  ");
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		pb.add(btnRef);
		pb.addHorizontalGlue();
		JPanel panelBtn = new JPanel();
		panelBtn.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panelBtn);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder("在线设备"));
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		panel.add(panelBtn, BorderLayout.SOUTH);
		panel.setPreferredSize(new Dimension(600, 0));
		return panel;
	}

	private static void reflashTable() {
		// The query runs off the event thread and the new list is swapped in on the event thread
		// in done, so the table model is only read and changed there. If the query throws, dataTmp
		// stays null and the table keeps its old rows.
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT 0\n";
					sql += "       ,Type\n";
					sql += "       ,ID\n";
					sql += "       ,CONVERT(varchar(100), CreateTime, 20) CreateTime\n";
					sql += "       ,Ip\n";
					sql += "FROM WL_DevRecode\n";
					sql += "ORDER BY Type ASC\n";
					sql += "         ,Ip ASC\n";
					dataTmp = SpringContextAdapter.getInstance().executeSqlRetList(sql);
					String curType = "";
					int idx = 0;
					// Rows arrive sorted by Type, so each type is one run; the first column is
					// replaced by the position within that run, for example types X, X, Y get 1,
					// 2, 1.
					for (Object[] row : dataTmp) {
						String type = (String) row[1];
						if (type.equals(curType)) {
							idx++;
						} else {
							curType = type;
							idx = 1;
						}
						row[0] = idx;
						// The raw type string must match a WLDevType constant name, because
						// valueOf throws for any other value.
						row[1] = WLDevType.convertToString(WLDevType.valueOf(type), IWD.getInstance());
					}
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}
			@Override
			protected void done() {
				if (dataTmp != null) {
					data = dataTmp;
					tableModel.fireTableDataChanged();
				}
			}
			private List<Object[]> dataTmp;
		}.execute();
	}
	
	public enum ServerStatus {
		STARTING, RUNNING, STOPING, STOPED
	}

	/**
	 * Reads the shared static colNames and data lists; getColumnClass reports String even for the
	 * Integer sequence column.
	 */
	private static class TableModel extends AbstractTableModel {
		public int getColumnCount() {
			return colNames.size();
		}

		@SuppressWarnings("unchecked")
		public Class getColumnClass(int columnIndex) {
			return String.class;
		}

		public String getColumnName(int column) {
			return colNames.get(column);
		}

		public int getRowCount() {
			return data.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			return data.get(rowIndex)[columnIndex];
		}
	}
	
	private static List<String> colNames = new Vector<String>();
	/**
	 * Starts empty so that getRowCount works before the first refresh finishes.
	 */
	private static List<Object[]> data = new Vector<Object[]>();
	private static TableModel tableModel;
	private static CommonTable table;
	private static JLabel serverLogo;
	private static JButton hideBtn;
	private static JButton quitBtn;
	private static SpringMessageSourceSupport messageSource;
	public static JFrame mainFrame;

	private static void crtTray() {
		SystemTray tray=SystemTray.getSystemTray();
		ImageIcon icon = new ImageIcon("resources/tray.png");
		TrayIcon trayIcon = new TrayIcon(icon.getImage(),mainFrame.getTitle(),null);
		trayIcon.setImageAutoSize(true);
		trayIcon.addMouseListener(new MouseAdp());
		//启动托盘图标
		try {
			tray.add(trayIcon);
		} catch(AWTException ex) { 
			logger.error(StackTraceToString.getExceptionTrace(ex));
		}
		//窗口事件
		mainFrame.addWindowListener(new WindowAdp());
	}
	
	private static class MouseAdp extends MouseAdapter {
		/**
		 * A click on the tray icon toggles the window between hidden and shown.
		 */
		@Override
		public void mouseClicked(MouseEvent e) {
			if (mainFrame.isVisible()) {
				hideEx();
			} else {
				showEx();
			}
		}
	}

	private static class WindowAdp extends WindowAdapter {
		/**
		 * Minimizing hides the window to the tray instead of leaving it iconified.
		 */
		@Override
		public void windowIconified(WindowEvent e) {
			hideEx();
		}
	}
	
	private static void showEx() {
		// The state is reset to NORMAL because a window hidden by minimizing would otherwise come
		// back still iconified.
		mainFrame.setExtendedState(JFrame.NORMAL);
		mainFrame.setVisible(true);
	}
	
	private static void hideEx() {
		mainFrame.setVisible(false);
		// dispose frees the native window resources; the next setVisible(true) in showEx creates
		// them again.
		mainFrame.dispose();
	}

	private static class Hide extends AbstractAction {
		public Hide() {
			super("隐藏");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			hideEx();
		}
	}

	private static class Quit extends AbstractAction {
		public Quit() {
			super("退出");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Object[] options = {"是", "否" };
			// Returns 0 only for "是"; "否" gives 1 and closing the dialog gives -1, and both return
			// without quitting.
			int option = JOptionPane.showOptionDialog(mainFrame, "您确定要退出综合服务器吗？",
					"提示", JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE, null, options, options[0]);
			if(0 != option)
				return;
			
			// 停止tomcat进程监控
			ProcessMonitor.stopProcess("LmnProcessMonitor");
			//停止服务
			SpringContextAdapter spring = SpringContextAdapter.getInstance();
			Prn_WorkStation ws = spring.getQjcsManager().getWorkstation();
			// With the disable flag set, the program exits without touching the service.
			if(!ws.getDisableTomcat()) {
				stopService();
				// Retries net stop every 100 ms until the probe stops answering.
				while (true) {
					if (serverIsRunning()) {
						try {
							Thread.sleep(100);
							stopService();
						} catch (Exception ex) {
							logger.error(StackTraceToString.getExceptionTrace(ex));
						}
					} else {
						break;
					}
				}
			}
			System.exit(0);
		}
	}

	private static JPanel createBtnPanel() {
		hideBtn = new JButton(new Hide());
		// Both buttons stay disabled until reflash(RUNNING) enables them.
		hideBtn.setEnabled(false);
		hideBtn.setFocusable(false);
		hideBtn.setIcon(createImageIcon("start.png"));

		quitBtn = new JButton(new Quit());
		quitBtn.setEnabled(false);
		quitBtn.setFocusable(false);
		quitBtn.setIcon(createImageIcon("stop.png"));

		List<JButton> btns = new Vector<JButton>();
		btns.add(hideBtn);
		btns.add(quitBtn);

		PanelBuilder pb = new PanelBuilder();
		// Weight x 1 with fill BOTH and 10-pixel insets makes each button span the panel width.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(10, 10, 10, 10), 0, 0));

		for (JButton btn : btns) {
			btn.setHorizontalTextPosition(SwingConstants.RIGHT);
			btn.setVerticalTextPosition(SwingConstants.CENTER);
			btn.setHorizontalAlignment(SwingConstants.LEFT);
			pb.addLn(btn);
		}
		JPanel btnPanel = new JPanel();
		pb.doLayout(btnPanel);
		return btnPanel;
	}

	/**
	 * Returns true only if test.jsp on the service port returns at least one non-empty line; a
	 * refused connection, a 100 ms connect timeout, a 5 s read timeout or any other exception
	 * gives false.
	 */
	private static boolean serverIsRunning() {
		boolean isRunning = false;
		BufferedReader in = null;
		try {
			String strUrl = String.format("http://localhost:%s/com.bralarel.server/test.jsp",
					ActionBase.getServicePort());
			URL url = new URL(strUrl);
			URLConnection con = url.openConnection();
			con.setConnectTimeout(100);
			con.setReadTimeout(5000);
			in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.length() > 0) {
					isRunning = true;
					break;
				}
			}
		} catch (Exception e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return isRunning;
	}

	/**
	 * Reads net start's output until it closes so that the child process ends before the caller
	 * probes again; the status is set to RUNNING whatever the command did, and the status is
	 * logged at error level.
	 */
	private static void startService() {
		logger.error("starting service...");
		try {
			java.lang.Process child = java.lang.Runtime.getRuntime().exec(
					String.format("net start %s", ActionBase.getServiceName()));
			java.io.BufferedReader read = new java.io.BufferedReader(
					new java.io.InputStreamReader(child.getInputStream()));
			String line = null;
			while ((line = read.readLine()) != null) {
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		reflash(ServerStatus.RUNNING);
	}
	
	private static void reflash(final ServerStatus serverStatus) {
		// Swing changes are queued on the event thread, so this can be called from the worker and
		// timer threads. Hide is enabled in RUNNING and STOPED, and Quit only in RUNNING.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				switch (serverStatus) {
				case STARTING:
					hideBtn.setEnabled(false);
					quitBtn.setEnabled(false);
					serverLogo.setIcon(createImageIcon("enable_server.png"));
					serverLogo.setText(getMessage("starting"));
					break;
				case RUNNING:
					hideBtn.setEnabled(true);
					quitBtn.setEnabled(true);
					serverLogo.setIcon(createImageIcon("enable_server.png"));
					serverLogo.setText(getMessage("running"));
					break;
				case STOPING:
					hideBtn.setEnabled(false);
					quitBtn.setEnabled(false);
					serverLogo.setIcon(createImageIcon("disable_server.png"));
					serverLogo.setText(getMessage("stoping"));
					break;
				case STOPED:
					hideBtn.setEnabled(true);
					quitBtn.setEnabled(false);
					serverLogo.setIcon(createImageIcon("disable_server.png"));
					serverLogo.setText(getMessage("stoped"));
					break;
				default:break;
				}

			}
		});
	}
	
	private static void initLogSystem() {
		//设置时区 
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		PropertyConfigurator.configure("./conf/log.properties");
		Logger logger = Logger.getLogger(Main.class);
		logger.error("Initialize log system success");
	}
	
	/**
	 * Mirrors startService: it drains net stop's output and then sets STOPED whatever the command
	 * did.
	 */
	private static void stopService() {
		logger.error("stoping service...");
		try {
			java.lang.Process child = java.lang.Runtime.getRuntime().exec(
					String.format("net stop %s", ActionBase.getServiceName()));
			java.io.BufferedReader read = new java.io.BufferedReader(
					new java.io.InputStreamReader(child.getInputStream()));
			String line = null;
			while ((line = read.readLine()) != null) {
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		reflash(ServerStatus.STOPED);
	}
	
	public static String getMessage(String key) {
		// The message source is created on first use; calls come through reflash on the event
		// thread.
		if(messageSource == null) {
			messageSource = new SpringMessageSourceSupport();
			messageSource.setBasename("StringResource");
		}
		
		return messageSource.getMessage(key);
	}

	/**
	 * 定时重启tomcat
	 *
	 */
	private static class RestartTimer extends Thread {
		@Override
		public void run() {
			// Checks every five minutes, so the restart can start anywhere in the hour after 3:00.
			while (true) {
				sleepEx(300000);
				if (needRestart()) {
					restart();
				}
			}
		}

		private Boolean needRestart() {
			// The in-memory flag, default false, turns the daily restart off.
			if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NeedNotRestratServer, false)) {
				return false;
			}
			Calendar cal = Calendar.getInstance(); 
			int hour = cal.get(Calendar.HOUR_OF_DAY); 
			// Uses the default time zone, set to GMT+8 in initLogSystem.
			if (hour != 3) {
				return false;
			}
			String sql = "";
			sql += "SELECT DATEDIFF(DAY,DateVal,GETDATE())\n";
			sql += "FROM QuanJuCanShu\n";
			sql += String.format("WHERE [Name] = '%s'\n", QJCSManager.g_ServerResartDate);
			// A difference of 0 means a restart was already recorded today. A missing row gives
			// null and a restart, and a last restart one day ago gives 1 and also a restart.
			Integer dayDiff = (Integer)spring.executeSqlRetObj(sql);
			if (dayDiff != null && dayDiff == 0) {
				return false;
			}
			return true;
		}

		private void restart() {
			logger.error("suicide");
			stopTomcat();
			// The date is written before exit, so a new instance running during hour 3 of the same
			// day sees a difference of 0 and does not restart again.
			updateRestartDate();
			//退出程序
			System.exit(0);
		}

		private void stopTomcat() {
			stopService();
			while (true) {
				if (serverIsRunning()) {
					sleepEx(100);
					stopService();
				} else {
					break;
				}
				
			}
		}

		private void updateRestartDate() {
			String sql = "";
			sql += "SELECT COUNT(1)\n";
			sql += "FROM QuanJuCanShu\n"; 
			sql += String.format("WHERE [Name] = '%s'\n", QJCSManager.g_ServerResartDate);
			// Inserts the row when none exists and otherwise updates it, so there is one dated row
			// for the restart name.
			Integer count = (Integer)spring.executeSqlRetObj(sql);
			if(count == 0) {
				sql = "INSERT INTO QuanJuCanShu([Name],DateVal)\n";
				sql += String.format("VALUES('%s', GETDATE());\n", QJCSManager.g_ServerResartDate);
				spring.executeUpdateSql(sql);
			} else {
				sql = "UPDATE QuanJuCanShu\n";
				sql += "SET DateVal = GETDATE()\n";
				sql += String.format("WHERE [Name] = '%s'\n", QJCSManager.g_ServerResartDate);
				spring.executeUpdateSql(sql);
			}
			
		}

		private void sleepEx(long millis) {
			try {
				Thread.sleep(millis);
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}
		
		/**
		 * Taken once when the timer is constructed, after the worker has already used
		 * SpringContextAdapter.
		 */
		private SpringContextAdapter spring = SpringContextAdapter.getInstance();
	}

	private static Main inatance = null;
	private static Object lockOfInstance = new Object();
	private static Logger logger = Logger.getLogger(Main.class);

	private static void setLookAndFeel() {
		// 输入法使用on-the-spot风格
		System.setProperty("java.awt.im.style", "on-the-spot");
		Logger logger = Logger.getLogger(Main.class);
		JFrame.setDefaultLookAndFeelDecorated(true);
		JDialog.setDefaultLookAndFeelDecorated(true);
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			logger.error(e);
		}
		logger.error("Set the style of Graphical User Interface success");
	}
	/**
	 * A relative path, resolved against the working directory when main loads the context.
	 */
	private static String ApplicationContextXmlPath = "conf/applicationContext.xml";
}
