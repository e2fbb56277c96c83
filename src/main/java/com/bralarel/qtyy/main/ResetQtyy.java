/*
 * Shows a full-screen, undecorated frame with a background image and a progress bar while a named
 * client process is stopped and then started again, and exits the program once that is done. main
 * sets the log time zone and configuration and the look and feel, then on the event thread picks
 * the process name from the configured workstation type, builds the frame and calls run. run shows
 * the frame and starts two SwingWorkers. One retries stopSys until it succeeds, then retries
 * startSys until it succeeds, and then sets restartDone. The other cycles the bar until it sees
 * that flag and then calls System.exit. The flag is the only state the two background threads
 * share, and it is read and written under lockOfRestartDone.
 */
package com.bralarel.qtyy.main;

import com.bralarel.framework.beans.WSType;
import com.bralarel.framework.comUtil.ProcessMonitor;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.GyrJProgressBar;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResetQtyy extends JFrame {
	
	private JImagePane contentPanel;
	private JProgressBar progressBar;
	
	/**
	 * Written by the restart worker and polled by the progress worker on each tick. If an
	 * exception ends the restart worker, it stays false and the bar keeps cycling.
	 */
	private Boolean restartDone = false;
	private Object lockOfRestartDone = new Object();
	
	/**
	 * Replaced by the constructor argument before it is used.
	 */
	private String clientName = "qtyy";
	
	private static Logger logger = LoggerFactory.getLogger(ResetQtyy.class);
	
	/**
	 * Read only when the constructor runs, so it must be changed before a frame is built.
	 */
	public static String screenImg = "standy.png";
	
	public ResetQtyy(String clientName) {
		this.clientName = clientName;
		
		contentPanel = new JImagePane();
		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBackgroundImage(screenImg, "Centre");
		contentPanel.setBackground(PopDlgBase.MAIN_COLOR);

		progressBar = new GyrJProgressBar();
		// The bar is two fifths of the screen width and 40 px high, for example 768 px on a 1920
		// px wide screen.
		PopDlgBase.fixSize(progressBar, new Dimension(
				Toolkit.getDefaultToolkit().getScreenSize().width * 2 / 5, 40));
		progressBar.setForeground(Color.gray);
		progressBar.setValue(0);
		PanelBuilder pb = new PanelBuilder();
		pb.addHorizontalGlue();
		pb.addVerticalGlue();
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.addBlank();
		pb.addLn(progressBar);
		pb.addHorizontalGlue();
		pb.addVerticalGlue();
		JPanel p = new TransparentPanel();
		pb.doLayout(p);
		GridBagLayoutEx gx = new GridBagLayoutEx(20, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(p, 0, 12, 1, 1);
		gx.doLayout(contentPanel);
		
		setContentPane(contentPanel);
		setUndecorated(true);
		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Screen-sized preferred size lets pack() make the undecorated frame cover the whole
		// screen.
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		pack();
	}
	
	public void run() {
		setVisible(true);
		restartQtyy();
		showProgressBar();
	}
	
	private void restartQtyy() {
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				try {
					while (true) {
						// Each attempt stops the process and waits 2 s before checking, with a
						// further 10 ms between attempts. There is no attempt limit.
						if (!stopSys()) {
							logger.error(String.format("stoping %s", clientName));
							Thread.sleep(10);
						} else {
							break;
						}
					}
					logger.error("stopSys succ");
	
					while (true) {
						if (!startSys()) {
							logger.error(String.format("starting %s", clientName));
							Thread.sleep(10);
						} else {
							break;
						}
					}
					logger.error("startSys succ");
					
					// Reached only after both the stop loop and the start loop have succeeded.
					setRestartDone(true);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}
		};
		worker.execute();
	}
	
	private void showProgressBar() {
		SwingWorker<Void, Integer> worker = new SwingWorker<Void, Integer>() {
			@Override
			protected Void doInBackground() throws Exception {
				for (int i = 0;; i++) {
					// Resetting here keeps the published values in 0..99, so the bar fills and
					// restarts instead of showing real progress.
					if (i == 100) {
						i = 0;
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
					publish(new Integer[] { i });
					// The flag is checked after publishing, so the bar moves once more before the
					// worker finishes.
					if (getRestartDone()) {
						break;
					}
				}
				return null;
			}

			protected void process(List<Integer> chunks) {
				// publish calls can be coalesced into one batch, so only the newest value is
				// applied.
				int latestProgress = chunks.get(chunks.size() - 1);
				progressBar.setValue(latestProgress);
			}

			protected void done() {
				// Runs on the event thread after doInBackground returns and ends the JVM, which
				// closes the frame.
				System.exit(0);
			}

		};
		worker.execute();
	}
	
	/**
	 * Returns true when, 2 s after the stop request, the process is no longer reported as running.
	 */
	private Boolean stopSys() {
		ProcessMonitor.stopProcess(clientName);
		sleepEx(2000);
		return !(ProcessMonitor.isRunning(clientName));
	}
	
	private Boolean startSys() {
		ProcessMonitor.startProcess(clientName);
		sleepEx(2000);
		return ProcessMonitor.isRunning(clientName);
	}
	
	private void sleepEx(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			// An interrupt only shortens the wait, and the caller still checks the process state.
			e.printStackTrace();
		}
	}
	
	private static void initLogSystem() {
		// Set before the log configuration is loaded, so times formatted after this use the GMT+8
		// offset.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		PropertyConfigurator.configure("./conf/log.properties");
		logger.error("Initialize log system success");
	}
	
	private static void setLookAndFeel() {
		// Affects only frames and dialogs created after this call, which is why it runs before the
		// frame is built.
		JFrame.setDefaultLookAndFeelDecorated(true);
		JDialog.setDefaultLookAndFeelDecorated(true);
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		logger.error("Set the style of Graphical User Interface success");
	}
	
	private void setRestartDone(Boolean restartDone) {
		synchronized (lockOfRestartDone) {
			this.restartDone = restartDone;
		}
	}

	private Boolean getRestartDone() {
		synchronized (lockOfRestartDone) {
			return this.restartDone;
		}
	}
	
	public static void main(String[] args) {
		initLogSystem();
		setLookAndFeel();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				String clientName = "";
				WSType wsType = QJCSInCfgFile.getInstance().getWsType();
				// A JLLD workstation restarts "lmld", and every other type restarts "qtyy".
				if (wsType == WSType.JLLD) {
					clientName = "lmld";
				} else {
					clientName = "qtyy";
				}
				ResetQtyy f = new ResetQtyy(clientName);
				f.run();
			}
		});
	}
	
}
