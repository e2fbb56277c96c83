/*
 * Full-screen, undecorated, non-modal display for a second screen, with a scrolling red message on
 * top and a centre that, depending on g_DspCallingPlayAd, either cycles advertisement images or
 * shows one waiting-queue column per table type. initComponents builds the layout, packs, moves
 * the window to the second screen, starts the ad thread when enabled and always starts a refresh
 * loop every three seconds. push replaces the top message and refreshes the queue columns at once.
 */
package com.bralarel.qtyy.gui.queue;

import com.bralarel.framework.beans.PhotoType;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.MovingMessagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class DspCalling extends PopDlgBase {
	public DspCalling() {

	}

	public DspCalling(Window owner) {
		super(owner);
	}

	synchronized public void initComponents() {
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 0, 0));
		// The top message takes 2 of 10 rows and the centre the other 8.
		gx.addComponent(createTopPanel(), 0, 0, 1, 2);
		gx.addComponent(createCenterPanel(), 0, 2, 1, 8);

		JImagePane panelMain = new JImagePane();
		panelMain.setBackgroundImage("default.png", "Centre");
		panelMain.setBorder(null);
		gx.doLayout(panelMain);

		setContentPane(panelMain);
		setUndecorated(true);
		setModal(false);
		// Sized to the primary screen.
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);
		pack();
		showForSecScr();

		// createCenterPanel reads the same flag to decide whether adImgPane is created, so playAd
		// runs only when that pane exists.
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_DspCallingPlayAd, false)) {
			playAd();
		}

		// With ads on, subPanels stays empty and each refresh does nothing.
		Thread thread = new Thread(new TimerForReflash());
		thread.start();
	}

	private JPanel createTopPanel() {
		// Defaults to 100 points if not configured.
		int fontSize = QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_DspCallingTopFontSize, 100);
		msgPane = new MovingMessagePanel();
		msgPane.setFont(new Font(CommonFunc.getComFontName(), Font.PLAIN, fontSize));
		msgPane.setForeground(Color.RED);
		return msgPane;
	}

	private JComponent createCenterPanel() {
		JComponent panel = null;
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_DspCallingPlayAd, false)) {
			// 如果是播放广告的话
			panel = crtAdImgPane();
		} else {
			panel = crtWaitCallInfoPane();
		}
		panel.setBorder(BorderFactory.createMatteBorder(5, 0, 0, 0, bordercolor));
		return panel;
	}

	private JPanel crtAdImgPane() {
		adImgPane = new JImagePane();
		adImgPane.setBackground(MAIN_COLOR);
		adImgPane.setBackgroundImage("menu.jpg", "CENTRE_CHOP");
		adImgPane.setBorder(BorderFactory.createLineBorder(Color.white));
		return adImgPane;
	}

	/** 用来播放广告图片的adImgPane */
	private JImagePane adImgPane;

	/**
	 * 播放广告
	 */
	private void playAd() {
		// Seconds each image stays up; defaults to 2.
		final Integer stopTime = getQjcsManager().getIntValue("adStopTime", 2);
		Runnable runable = new Runnable() {
			public void run() {
				// The image count is read once, so images added later are not picked up.
				int adCount = ImageManager.findPhotoNum(PhotoType.GG);
				for (int i = 0; i < adCount; i++) {

					try {
						// The sleep comes before each swap, so menu.jpg stays for the first
						// interval.
						Thread.sleep(1000 * stopTime);
					} catch (InterruptedException e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}

					// While the pane is not showing, no image is loaded but the index still
					// advances.
					if (adImgPane.isShowing()) {
						Image imgIcon = ImageManager.findPhoto(PhotoType.GG, String.valueOf(i));
						adImgPane.setBackgroundImage(imgIcon);
					}
					// Setting i to -1 lets the loop's i++ restart at 0, so with 3 images the order
					// is 0, 1, 2, 0, and so on forever; with 0 images the loop body never runs and
					// the thread ends.
					if (i == adCount - 1) {
						i = -1;
					}
				}
			}
		};

		Thread thread = new Thread(runable);
		thread.start();
	}

	private JPanel crtWaitCallInfoPane() {
		JPanel panel = new TransparentPanel(new BorderLayout());
		List<String> tblTypeNames = null;

		String sql = "";
		sql += "SELECT ZuoTaiLeiXingName\n";
		sql += "FROM ZuoTaiLeiXing\n";
		sql += "WHERE AllowePeople IS NOT NULL AND AllowePeople <> 0\n";
		sql += "ORDER BY ZuoTaiLeiXingID ASC\n";

		tblTypeNames = executeSqlRetList(sql);

		// Unlike BillPanel, there is no six-column cap, so letters continue past 'F'.
		GridBagLayoutEx gx = new GridBagLayoutEx(1, tblTypeNames.size(), new Insets(0, 5, 0, 0));
		String tblTypeName = null;
		for (int i = 0; i < tblTypeNames.size(); i++) {
			tblTypeName = tblTypeNames.get(i);
			SubPanel subPanel = new SubPanel();
			subPanel.setQueueDlg(this);
			subPanel.setTblTypeName(tblTypeName);
			subPanel.setTblTypeIDx(String.valueOf((char) ('A' + i)));
			subPanel.setForShow(true);
			subPanel.init();

			if (i != tblTypeNames.size() - 1)
				subPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 5, PopDlgBase.bordercolor));

			gx.addComponent(subPanel, i, 0, 1, 1);
			subPanels.add(subPanel);
		}
		gx.doLayout(panel);
		return panel;
	}

	class SubPanel extends TblTypePanel {
		/** 等候面板里排队信息字体的大小 */
		int fontSize = QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_DspCallingCenterFontSize,
				PopDlgBase.fontInBtn.getSize());
		final Font font = new Font(CommonFunc.getComFontName(), Font.PLAIN, fontSize);

		@Override
		public void reflash() {
			// After the base worker finishes, the configured display font is reapplied to every
			// component of this column.
			RefreshWorker worker = new RefreshWorker() {
				@Override
				protected void done() {
					// The base done() runs first, so its updates are in place before the font is
					// set.
					super.done();
					PopDlgBase.setComponentsFont(SubPanel.this, font);
				}
			};
			worker.execute();
		}

	}

	private class TimerForReflash implements Runnable {
		public void run() {
			while (true) {
				try {
					reflash();
					Thread.sleep(1000 * 3);
				} catch (Exception e) {
					logger.error(
						StackTraceToString.getExceptionTrace(e));
				}
			}
		}

	}

	/**
	 * 在辅屏上显示窗口.<br>
	 */
	private void showForSecScr() {
		new Thread(new Runnable() {
			public void run() {
				try {
					GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
					GraphicsDevice[] gs = ge.getScreenDevices();
					// Only with exactly two screens; otherwise the window stays where pack and the
					// platform placed it.
					if (gs.length == 2) {
						// The window put on the second screen is the one the dialog manager
						// returns.
						DspCalling foodDlg = getDlgManager().getDspCalling();
						gs[1].setFullScreenWindow(foodDlg);
					}
				} catch (Exception e) {
					logger.error(
							StackTraceToString.getExceptionTrace(e));
				}
			}
		}).start();
	}

	public void reflash() {
		for (TblTypePanel subPanel : subPanels)
			subPanel.reflash();
	}

	/**
	 * Refreshes right away instead of waiting for the next three-second tick.
	 */
	public void push(String msg) {
		msgPane.setMessage(msg);
		reflash();
	}

	/** 用来展示排队信息消息的面板 */
	MovingMessagePanel msgPane;
	/**
	 * Filled only when the queue view is built, not in ad mode.
	 */
	private List<TblTypePanel> subPanels = new Vector<TblTypePanel>();
}
