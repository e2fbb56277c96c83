/*
 * Shows a small rounded, always-on-top window at the top-right corner of the screen that reports
 * how many WL_CallRecode records are unhandled and how many are handled. On construction it
 * deletes records at least a day old and starts a thread that, every second, queries the Handled
 * column and posts the icon and label updates to the event thread. It skips this while the mouse
 * is over the window or the detail dialog is showing. Hovering moves the window fully onscreen
 * with the detail pane, and after 2 s, if the mouse is still there, opens a DspCallMsgDlg below
 * it. Leaving swaps back to the compact icon at the half-hidden spot. mouseOnWin is shared between
 * the event thread and the polling thread.
 */
package com.bralarel.qtyy.main;

import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.RoundRectangle2D;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 操作员在任何界面都可见的小窗口,用来提示已经产生的未受理预约状态
 * 
 */
public class SuspensionWin extends JWindow implements MouseListener, Runnable {
	/**
	 * @param win 父窗口
	 * 
	 */
	public SuspensionWin(Window win) {
		// The parent window is also used as the owner of the detail dialog, through getOwner().
		super(win);
		init();
	}

	public SuspensionWin() {
		init();
	}

	private void init() {
		setDlgProps();
		initComponent();
		addMouseListener(this);
		// Runs once per construction, on the constructing thread, before polling starts.
		deleteWL_CallRecode();
		new Thread(this).start();// 定时刷新是否有预约信息提示。
		setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	private void initComponent() {
		lblIconHide = new JLabel();
		lblIconHide.setIcon(ImageManager.getImgIcon(no_hide));

		lblIconDsp = new JLabel(ImageManager.getImgIcon(no_dsp));
		lblIconDsp.setHorizontalTextPosition(SwingConstants.CENTER);
		lblIconDsp.setVerticalTextPosition(SwingConstants.CENTER);
		lblIconDsp.setForeground(Color.white);

		lblMsgDsp = new JLabel();

		hideContentPane = crtHideContentPane(lblIconHide);
		dspContentPane = crtDspContentPane(lblIconDsp, lblMsgDsp);

		contentPane = new TransparentPanel(new BorderLayout());
		contentPane.add(hideContentPane, BorderLayout.CENTER);
		setContentPane(contentPane);
	}

	private void switchContent(JComponent comp) {
		contentPane.removeAll();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(comp, BorderLayout.CENTER);
		// Swapping children needs a relayout and repaint, which updateUI triggers on the
		// container.
		contentPane.updateUI();
	}

	private JImagePane crtHideContentPane(JLabel lblIconHide) {
		JImagePane paneImg = new JImagePane();
		paneImg.setImageDisplayMode("Centre");
		paneImg.setOpaque(false);
		paneImg.setLayout(new BorderLayout());
		paneImg.add(lblIconHide, BorderLayout.CENTER);
		return paneImg;
	}

	private JImagePane crtDspContentPane(JLabel lblIconDsp, JLabel lblMsgDsp) {
		JImagePane paneImg = new JImagePane(dsp_bg);
		paneImg.setImageDisplayMode("Centre");
		paneImg.setLayout(new BorderLayout(20, 0));
		paneImg.add(lblIconDsp, BorderLayout.WEST);
		paneImg.add(lblMsgDsp, BorderLayout.CENTER);
		return paneImg;
	}

	private void setDlgProps() {
		// Clips the window to a 95x42 rounded rectangle with 20 px corner arcs. Together with
		// non-opaque settings, only the image pane is visible.
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, winSize.width, winSize.height, 20, 20));
		AWTUtilities.setWindowOpaque(this, false);
		setAlwaysOnTop(true);
		((JPanel) getContentPane()).setBorder(null);
		((JPanel) getContentPane()).setOpaque(false);
		setPreferredSize(winSize);
		pack();
		setLocationRelativeTo(null);
		setLocationByPlatform(true);
		// setLocation comes last, so the window starts at hideLocation, not at the centred or
		// platform position.
		setLocation(SuspensionWin.hideLocation);
		// Excluded from modality, so the window still gets mouse events while a modal dialog is
		// open.
		setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
	}
	
	private  void deleteWL_CallRecode() {
		// SQL Server DATEDIFF(DAY, ...) counts calendar day boundaries crossed, so a record from
		// 23:59 yesterday is deleted at 00:01 today.
		String sql = "DELETE FROM WL_CallRecode WHERE DATEDIFF(DAY, CrtTime, GETDATE())>=1";
		SpringContextAdapter.getInstance().executeUpdateSql(sql);
	}

	private boolean isMsgDlgDisping() {
		if (msgDlg != null && msgDlg.isShowing()) {
			return true;
		}
		return false;
	}

	private void dspDlgSchedule(final int scheduleTime) {
		Timer dspTimer = new Timer(scheduleTime, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Rechecked when the one-shot timer fires, so a hover shorter than the delay opens
				// no dialog.
				if (mouseOnWin && (!isMsgDlgDisping())) {
					dspCallMsg();
				}
			}
		});
		dspTimer.setRepeats(false);
		dspTimer.start();
	}

	private void closeDlgSchedule(final int scheduleTime) {
		Timer closeTimer = new Timer(scheduleTime, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (isMsgDlgDisping() && !mouseOnWin) {
				}
			}
		});
		closeTimer.setRepeats(false);
		closeTimer.start();
	}

	private Timer closeDlgTimer = new Timer(2000, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
		}
	});

	private JLabel lblIconHide;
	private JLabel lblIconDsp;
	private JLabel lblMsgDsp;
	private TransparentPanel contentPane;
	private JPanel hideContentPane;
	private JPanel dspContentPane;
	private DspCallMsgDlg msgDlg;

	private void dspCallMsg() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The dialog is built once and reused. Each showing refreshes its content and
				// moves it again.
				if (msgDlg == null) {
					msgDlg = new DspCallMsgDlg(getOwner());
					msgDlg.initComponents();
					msgDlg.setSuspensionWin(SuspensionWin.this);
					msgDlg.addMouseListener(new MouseAdapter() {
						@Override
						public void mouseExited(MouseEvent e) {
							log.error("msgDlg mouseExited");
							closeDlgSchedule(2000);
						}

						@Override
						public void mouseEntered(MouseEvent arg0) {
							log.error("msgDlg mouseEntered");
						}
					});
				}
				msgDlg.refresh();
				msgDlg.setLocation(getDspLocale());
				msgDlg.setVisible(true);
			}

			private Point getDspLocale() {
				// Aligns the dialog's right edge with the window's right edge, just below the
				// window. With a 1920 px screen and a 300 px dialog, the position is x = 1825 -
				// 300 + 95 = 1620 and y = 0 + 42 = 42.
				return new Point(displayLocation.x - msgDlg.getWidth() + SuspensionWin.this.getWidth(), displayLocation.y + SuspensionWin.this.getHeight());
			}
		});
	}

	private void refreshTipMsg() {
		final int[] handleInfo = gethandleInfo();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Index 0 holds the unhandled count and index 1 the handled count. The query runs
				// on the polling thread before this.
				setLblIcon(handleInfo[0] > 0);
				// Two lines, with the unhandled count above the handled count.
				String strTxt = String.format("<html><body>%s<br>%s</body></html>", handleInfo[0], handleInfo[1]);
				lblMsgDsp.setText(strTxt);
				int all = handleInfo[0] + handleInfo[1];
				// Guards the division below when the table is empty.
				if (all == 0) {
					lblIconDsp.setText("0%");
				} else {
					// Integer division truncates. With 1 unhandled and 2 handled, this gives 100 /
					// 3 = 33%.
					lblIconDsp.setText(String.format("%s%%", handleInfo[0] * 100 / all));
				}
			}
		});
	}

	private void setLblIcon(boolean have) {
		// Both the compact and the expanded icons switch together, so they always agree on whether
		// anything is unhandled.
		if (have) {
			lblIconHide.setIcon(ImageManager.getImgIcon(have_hide));
			lblIconDsp.setIcon(ImageManager.getImgIcon(have_dsp));
		} else {
			lblIconHide.setIcon(ImageManager.getImgIcon(no_hide));
			lblIconDsp.setIcon(ImageManager.getImgIcon(no_dsp));
		}
	}

	private int[] gethandleInfo() {
		List<Byte> msgList = findMsgList();
		int unhandle = 0;
		int handled = 0;
		for (Byte b : msgList) {
			// The query maps NULL to 0, so a NULL Handled counts as unhandled and any nonzero
			// value counts as handled.
			if (b.intValue() == 0) {
				unhandle++;
			} else {
				handled++;
			}
		}
		return new int[] { unhandle, handled };
	}

	private List<Byte> findMsgList() {
		// Reads every row with no filter, so the counts cover whatever the daily delete has left.
		String sql = "SELECT ISNULL(Handled, 0) AS Handled FROM WL_CallRecode\n";
		return SpringContextAdapter.getInstance().executeSqlRetList(sql);
	}

	public void displayWin() {
		switchContent(dspContentPane);
		// The window is hidden while it moves so it reappears directly at the new position.
		setVisible(false);
		setLocation(displayLocation);
		setVisible(true);
	}

	public void hideWin() {
		switchContent(hideContentPane);
		setVisible(false);
		setLocation(hideLocation);
		setVisible(true);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent arg0) {
		// While the dialog is showing, a click neither raises the window nor does anything else.
		if (isMsgDlgDisping()) {
			return;
		}
		toFront();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent arg0) {
		mouseOnWin = true;
		displayWin();
		dspDlgSchedule(2000);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent arg0) {
		mouseOnWin = false;
		hideWin();
		closeDlgSchedule(2000);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent arg0) {
		if (isMsgDlgDisping()) {
			return;
		}
		// A press opens the dialog at once, without the hover delay.
		dspCallMsg();
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		while (true) {
			try {
				// Sleeping first means the first refresh comes about 1 s after construction.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				log.error(StackTraceToString.getExceptionTrace(e));
			}
			// Skipping keeps the counts steady while the user is looking at the window or the
			// dialog.
			if (isMsgDlgDisping() || mouseOnWin) {
				continue;
			}
			// The query runs on this thread, so a failed poll is logged and polling goes on.
			try {
				refreshTipMsg();
			} catch (RuntimeException e) {
				log.error(StackTraceToString.getExceptionTrace(e));
			}
		}
	}

	/**
	 * Written by the mouse handlers on the event thread and read by the polling thread, so
	 * volatile makes each write visible to the poller.
	 */
	private volatile boolean mouseOnWin = false;

	private static final String no_hide = "no_hide.png";
	private static final String have_hide = "have_hide.png";
	private static final String no_dsp = "no_dsp.png";
	private static final String have_dsp = "have_dsp.png";
	private static final String dsp_bg = "dsp_bg.png";

	/**
	 * Read once at class load, so the positions below do not follow later changes in screen
	 * resolution.
	 */
	public static final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	public static final Dimension winSize = new Dimension(95, 42);
	/**
	 * The y value is -21, so the upper half of the window sits above the screen edge. On a 1920 px
	 * wide screen, x is 1825.
	 */
	public static final Point hideLocation = new Point(screenSize.width - winSize.width, -winSize.height / 2);
	public static final Point displayLocation = new Point(screenSize.width - winSize.width, 0);

	private Logger log = LoggerFactory.getLogger(getClass());

}
