/*
 * Builds a second screen on top of SnackSecondScreenlDlg: a left side with a prompt button above a
 * 4x4 grid of dish buttons, and a right side with a clock, item count, total amount and card
 * balance. refresh takes the row list, fills the grid through setFoodData, counts the rows with a
 * non-negative id and picks the prompt from that count. reflashQrCode and closeQRPane swap the
 * grid for the inherited QR panel and back again. A background thread started in initComponents
 * updates the clock once a second on the event thread. Static helpers find the dialog held by the
 * DlgManager bean and change its prompt or balance on the event thread.
 */
package com.bralarel.qtyy.snack.seconds;

import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.DlgManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.dan.QRCodeShowDlg;
import com.bralarel.qtyy.snack.SnackModelDlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SnackSecondScreenlDlgEx extends SnackSecondScreenlDlg {
	/**
	 * Holds the 16 dish buttons that setFoodData rebuilds; closeQRPane puts it back into
	 * caiContentPane.
	 */
	private TransparentPanel caiBtnPane;
	private ButtonWrapper btnNumber;
	private ButtonWrapper btnAmount;
	private ButtonWrapper btnAccount;
	private ButtonWrapper btnTips;
	/**
	 * Center slot that shows either caiBtnPane or the inherited qrCodePanel, never both, because
	 * each swap calls removeAll first.
	 */
	private TransparentPanel caiContentPane;
	private ButtonWrapper btnNav;
	public SnackSecondScreenlDlgEx() {
		super();
	}

	public SnackSecondScreenlDlgEx(Window owner) {
		super(owner);
	}

	@Override
	public void initComponents() {
		// Calls the parent's setup first, then replaces the content pane with the layout built
		// below.
		super.initComponents();
		JPanel leftPane = new TransparentPanel();
		JPanel rigthPane = new TransparentPanel();
		JImagePane contentPane = new JImagePane();
		contentPane.setBackground(new Color(11,12,14));
		//btnNav
		AbstractAction action = null;
		// These buttons get a null action, so they act as image-backed display fields that are
		// only updated through setText.
		this.btnNav = new ButtonWrapper(action, "/plate/nav.gif");

		
		this.btnNumber = new ButtonWrapper(action, "/plate/number.gif");
		this.btnNumber.setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, 95));
		this.btnNumber.setForeground(new Color(146,73,0));

		
		this.btnAmount = new ButtonWrapper(action, "/plate/amount.gif");

		this.btnAmount.setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, 90));
		this.btnAmount.setForeground(new Color(146,73,0));

		
		this.btnAccount = new ButtonWrapper(action, "/plate/account.gif");
		this.btnAccount.setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, 80));
		this.btnAccount.setForeground(Color.white);
		this.btnAccount.setBorder(BorderFactory.createEmptyBorder(32 ,0, 0 ,0));

		// The left pane spans 6 of the 10 units given to this layout and the right pane starts at
		// 6 and spans the remaining 4.
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 0));
		gx.addComponent(leftPane, 0, 0, 6, 1);
		gx.addComponent(rigthPane, 6, 0, 4, 1);
		gx.doLayout(contentPane);
		
		//======================left pane
		this.btnTips = new ButtonWrapper();
		this.btnTips.setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, 65));
		this.btnTips.setForeground(Color.white);
		JPanel paneCai = new TransparentPanel();
		paneCai.setBorder(BorderFactory.createLineBorder(Color.red));
		this.caiBtnPane = new TransparentPanel(new GridLayout(4,4,10,10));
		this.caiContentPane = new TransparentPanel(new BorderLayout());
		this.caiContentPane.add(this.caiBtnPane , BorderLayout.CENTER);
		JPanel btnTipsWrap = new TransparentPanel();
		gx = new GridBagLayoutEx(1, 48, new Insets(0, 0, 0, 0));
		gx.addComponent(this.btnTips, 8, 0, 32, 1);
		gx.doLayout(btnTipsWrap);
		
		//======================right pane
		this.timeLbl.setHorizontalAlignment(SwingConstants.CENTER);
		// The later setFont and setBorder calls replace the earlier ones, so the label ends up
		// with the 30-point bold font and a 20-pixel right border only.
		timeLbl.setFont(PopDlgBase.fontInTextBox);
		timeLbl.setForeground(new Color(220, 141, 49));
		timeLbl.setBorder(BorderFactory.createEmptyBorder(10 ,0, 0 ,0));
		timeLbl.setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, 30));
		timeLbl.setBorder(BorderFactory.createEmptyBorder(0,0,0,20));

		JPanel leftPaneWrap = new TransparentPanel();
		gx = new GridBagLayoutEx(63, 1, new Insets(0,0,0,0));
		gx.addComponent(btnTipsWrap, 0, 4, 1, 8);
		gx.addComponent(this.caiContentPane, 0, 15, 1, 45);
		gx.doLayout(leftPaneWrap);
		
		gx = new GridBagLayoutEx(1, 48, new Insets(0,0,0,0));
		gx.addComponent(leftPaneWrap, 2, 0, 47, 1);
		gx.doLayout(leftPane);


		gx = new GridBagLayoutEx(63, 1, new Insets(0,0,0,0));
		// The right column is split 10/20/20/10 over its 63 units: clock, item count, amount and
		// card balance from top to bottom.
		gx.addComponent(timeLbl, 0, 0, 1, 10);
		gx.addComponent(btnNumber, 0, 10, 1, 20);
		gx.addComponent(btnAmount, 0, 30, 1, 20);
		gx.addComponent(btnAccount, 0, 50, 1, 10);
		gx.doLayout(rigthPane);
		
		setContentPane(contentPane);
		// refresh the date/time label once a second while the system is running
		Thread t = new Thread(new Runnable() {
			public void run() {
				// The loop sleeps before each update, so the label stays empty for about the first
				// second, and the thread ends once sysIsRunning turns false.
				while(QJCSInMemManager.getInstance().sysIsRunning()) {
					try {
						Thread.sleep(1000);
					}catch(Exception e){
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
					// The time is captured on this thread and formatted later on the event thread,
					// so the label shows the moment of capture even if the queued task runs late.
					final long now = System.currentTimeMillis();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							String day = PopDlgBase.sdfDate.format(now);
							String hour = sdfHourTime.format(now);//09:09:09
							
							timeLbl.setText(String.format("<html><center>%s<br>%s</center></html>", day, hour));
						}
					});
				}
			}
		});
		t.start();
	}

	/**
	 * Shared by every instance and used from the clock task on the event thread.
	 */
	public static SimpleDateFormat sdfHourTime = new SimpleDateFormat("HH:mm:ss");
	/*	 *tips_shuaka = "请刷卡"
			 *tips_scane = "请扫描"
				 *tips_fangtepan = "请放托盘"
					 *tips_chaoshi = "超时退出"
						 */
	public static final String tips_shuaka = "tips_shuaka";
	public static final String tips_scane = "tips_scane";
	public static final String tips_fangtepan = "tips_fangtepan";
	public static final String tips_chaoshi = "tips_chaoshi";
	public static final String tips_CheckOutSuccess = "tips_CheckOutSuccess";
	/**
	 * Dish button that paints its own name and price on top of the normal button drawing; it is
	 * used only for filled grid slots.
	 */
	public class BtnWithTips extends ButtonWrapper {
		private String cpName;
		private BigDecimal jiaGe;
		private Integer pid;

		public BtnWithTips(String cpName, BigDecimal jiaGe, Integer pid) {
			super();
			this.cpName = cpName;
			this.jiaGe = jiaGe;
			this.pid = pid;
		}

		@Override
		public void paint(Graphics g) {
			super.paint(g);
			int x1 = 0;
			int y1 = 0;
			int x2 = 0;
			int y2 = 0;
			int hightMc = 0;
			Graphics2D g2d = (Graphics2D) g.create();
			FontRenderContext context = g2d.getFontRenderContext();
			x1 = 0;
			y1 = 20;
			x2 = this.getWidth();
			// The currency format follows the JVM's default locale.
			String strJiaGe = NumberFormat.getCurrencyInstance().format(this.jiaGe);
			// A negative id marks a row that is shown with a fixed label in place of its formatted
			// price.
			if (this.pid.intValue() < 0) {
				strJiaGe = "已结算";
			}
			Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 20);
			g2d.setFont(font);
			hightMc = Double.valueOf(font.getStringBounds(strJiaGe, context).getHeight())
					.intValue();

			y2 = this.getHeight() - 25;

			g2d.setColor(new Color(165, 74, 1));
			font = new Font(CommonFunc.getComFontName(), Font.BOLD, 30);
			g2d.setFont(font);
			hightMc = Double.valueOf(font.getStringBounds(this.cpName, context).getHeight())
					.intValue();
			// The name may take up to twice the button width before scaleStr shortens it, and it
			// is drawn in the band from y=20 down to 25 pixels above the bottom edge.
			int drawWidth = (x2 - x1) * 2;

			PopDlgBase.drawStr(SnackSecondScreenlDlgEx.scaleStr(cpName, g2d, drawWidth),
					g2d, x1, y1, x2, y2, font, 15);
			x1 = 0;

			// The price goes in the bottom 25-pixel strip, in a smaller black font.
			y1 = this.getHeight() - 25;

			x2 = this.getWidth();

			y2 = this.getHeight();
			font = new Font(CommonFunc.getComFontName(), Font.BOLD, 20);
			g2d.setFont(font);
			g2d.setColor(Color.black);
			PopDlgBase.drawStr(strJiaGe, g2d, x1, y1, x2, y2, font);
			// g2d is a copy made by g.create(), so disposing it leaves the caller's Graphics
			// usable.
			g2d.dispose();
		}

	}

	/**
	 * Shortens str until its width in g2d's current font fits drawWidth by recursing. Each round
	 * drops the last four characters and adds "...". For example, "ABCDEFGH" becomes "ABCD...",
	 * then "ABC...", so after the first round one real character goes per step.
	 */
	public static String scaleStr(String str, Graphics2D g2d, int drawWidth) {
		FontRenderContext context = g2d.getFontRenderContext();
		Rectangle2D r = g2d.getFont().getStringBounds(str, context);

		if (drawWidth >= r.getWidth()) {
			return str;
		} else {
			str = str.substring(0, str.length() - 4);
			str = str + "...";
			return scaleStr(str, g2d, drawWidth);
		}

	}

	@Override
	public void setFoodData(java.util.List<Object[]> foodData) {
		// A null list keeps the previous rows and buttons unchanged.
		if (foodData == null) {
			return;
		}
		this.foodData = foodData;
		this.caiBtnPane.removeAll();
		// Always builds exactly 16 slots for the 4x4 grid. Rows past the 16th are not shown, and
		// missing rows become empty buttons with the plain background.
		for (int i = 0; i < 16; i++) {
			ButtonWrapper btn = null;
			if (i < foodData.size()) {
				Object[] v = foodData.get(i);
				// Each row carries the name at index 0, the amount at index 2 and the id at index
				// 3. The first "+" is removed from the name, so "+Rice" becomes "Rice".
				String name = (String) v[0];
				name = name.replaceFirst("\\+", "");
				BigDecimal jinE = (BigDecimal) v[2];
				Integer pid = (Integer) v[3];
				btn = new BtnWithTips(name, jinE, pid);
				btn.setBackgroundImage("/plate/btn_p.gif", "Scaled");
			} else {
				btn = new ButtonWrapper();
				btn.setBackgroundImage("/plate/btn.gif", "Scaled");
			}
			btn.setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, 65));
			btn.setForeground(new Color(165, 74, 1));
			// The red color set last is the one that stays on the button and on its inner
			// component.
			btn.setForeground(Color.red);
			btn.getComponet().setForeground(Color.red);
			this.caiBtnPane.add(btn);
		}
	}

	@Override
	public List<Object[]> getFoodData() {
		return foodData;
	}

	/**
	 * Created on first use and reused by later calls.
	 */
	private QRCodeShowDlg dlg;

	public void showQRCodeDlg(SnackModelDlg snackModelDlg, String billId) {
		if (dlg == null) {
			dlg = new QRCodeShowDlg(this);
			try {
				// A failure here is only logged, and the dialog is still shown below.
				dlg.afterPropertiesSet();
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}

		}
		dlg.setSnackModelDlg(snackModelDlg);
		// The snack dialog is set before reflash so the reused dialog works with the current
		// caller and bill.
		dlg.reflash(billId);
		dlg.setVisible(true);

	}

	@Override
	public void reflashQrCode(String billName, String sum, String rqCode) {
		super.reflashQrCode(billName, sum, rqCode);
		// The grid is removed and the QR panel takes the center; closeQRPane reverses this.
		this.caiContentPane.removeAll();
		this.caiContentPane.add(this.qrCodePanel, BorderLayout.CENTER);
		this.caiContentPane.invalidate();
		this.caiContentPane.updateUI();
		this.setTips(tips_scane);
	}

	public void closeQRPane() {
		this.caiContentPane.removeAll();
		this.caiContentPane.add(this.caiBtnPane, BorderLayout.CENTER);
		this.caiContentPane.invalidate();
		this.caiContentPane.updateUI();
	}

	/**
	 * Maps each tips_* key to its fixed text and background image. Any other string is shown as
	 * given with the same image used for the tray prompt, and the text is reset to white in every
	 * case.
	 */
	public void setTips(String tips) {
		/**
		 *tips_shuaka = "请刷卡"
			 *tips_scane = "请扫描"
				 *tips_fangtepan = "请放托盘"
					 *tips_chaoshi = "超时退出"
	
		 */
		if (tips_shuaka.equals(tips)) {
			this.btnTips.setText("请刷卡");
			this.btnTips.setBackgroundImage("/plate/tips_shuaka.gif",
					"Scaled");
		} else if (tips_fangtepan.equals(tips)) {
			this.btnTips.setText("请放托盘");
			this.btnTips.setBackgroundImage("/plate/tips_fangtepan.gif",
					"Scaled");
		} else if (tips_chaoshi.equals(tips)) {
			this.btnTips.setText("超时退出");
			this.btnTips.setBackgroundImage("/plate/tips_fangtepan.gif",
					"Scaled");
		} else if (tips_scane.equals(tips)) {
			this.btnTips.setText("请扫描");
			this.btnTips.setBackgroundImage("/plate/tips_shuaka.gif",
					"Scaled");

		} else if (tips_CheckOutSuccess.equals(tips)) {
			this.btnTips.setText("付款成功");
			this.btnTips.setBackgroundImage("/plate/tips_fangtepan.gif",
					"Scaled");

		} else {
			this.btnTips.setText(tips);
			this.btnTips.setBackgroundImage("/plate/tips_fangtepan.gif",
					"Scaled");
		}
		this.btnTips.setForeground(Color.white);
	}

	public void setCardAccount(BigDecimal b) {
		if (b == null) {
			this.btnAccount.setText("");
		} else {
			// Rounds half-even to two places, so 12.345 becomes 12.34 and 12.355 becomes 12.36,
			// before subZeroAndDot formats it.
			String str = b.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
			str = CommonFunc.subZeroAndDot(str);
			this.btnAccount.setText(str);
		}

	}

	@Override
	public void refresh(java.util.List<Object[]> foodData, String billID, 
			Integer foodPID, String currPaiHao, String xiaoji,String zhekou,String heji) {
		this.setFoodData(foodData);
		double hejiValue = 0;
		try {
			// A total such as "￥25.50" parses to 25.5. A null or unparsable total is caught and
			// logged and leaves the value at 0, which blanks the amount below.
			hejiValue = Double.valueOf(heji.replaceFirst("￥", "").trim());
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		int countFood = 0;
		// Counts over this.foodData, so all rows are counted, including those past the 16 grid
		// slots, and a null argument counts the rows kept from the previous call.
		for (Object[] v : this.foodData) {
			Integer pid = (Integer) v[3];
			if (pid.intValue() >= 0) {
				countFood++;
			}
		}
		// With at least one counted row the prompt asks for the card; with none it asks for the
		// tray.
		if (countFood > 0) {
			this.btnNumber.setText(String.valueOf(countFood));
			this.setTips(tips_shuaka);
		} else {
			this.btnNumber.setText("");
			this.setTips(tips_fangtepan);
		}
		if (hejiValue > 0) {
			this.btnAmount.setText(heji.replaceFirst("￥", "").trim());
		} else {
			this.btnAmount.setText("");
		}
		// Every refresh returns the center to the dish grid, even if a QR code was showing.
		this.closeQRPane();
	}

	public static void setSecondScreenlDlgExTipsEDT(final String tips) {
		// Runs at once on the event thread; from any other thread the change is queued, so it
		// happens after this method returns.
		if (SwingUtilities.isEventDispatchThread()) {
			setSecondScreenlDlgExTips(tips);
			return;
		} else {
			try {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setSecondScreenlDlgExTips(tips);
					}
				});
			} catch (Exception e) {
				LoggerFactory.getLogger(SnackSecondScreenlDlgEx.class).error(StackTraceToString.getExceptionTrace(e));
			}
		}
	}

	private static void setSecondScreenlDlgExTips(String tips) {
		// Nothing happens when DlgManager reports no dialog of this class or holds a parent-class
		// dialog instead.
		DlgManager dlgManager = (DlgManager) SpringContextAdapter.getInstance().getBean("DlgManager");
		if (!dlgManager.isExistDlg(SnackSecondScreenlDlgEx.class)) {
			return;
		}
		if (dlgManager.isExistDlg(SnackSecondScreenlDlgEx.class)
				&& dlgManager.getSnackSecondScreenlDlg() instanceof SnackSecondScreenlDlgEx) {
			SnackSecondScreenlDlgEx dlg = (SnackSecondScreenlDlgEx) dlgManager
					.getSnackSecondScreenlDlg();
			dlg.setTips(tips);
		}
	}

	public static void setSecondScreenlDlgExMemberAccountEDT(final BigDecimal accountBalance) {
		// Passes a zero pause, so the balance is shown or queued without any wait.
		setSecondScreenlDlgExMemberAccountEDT(accountBalance, 0);
	}

	public static void setSecondScreenlDlgExMemberAccountEDT(final BigDecimal accountBalance,
			final long afterSleep) {
		// On the event dispatch thread the pause blocks it, so no other UI events are handled for
		// afterSleep milliseconds. From another thread the calling thread pauses, while the event
		// thread shows the balance.
		if (SwingUtilities.isEventDispatchThread()) {
			setSecondScreenlDlgExMemberAccount(accountBalance);
			if (afterSleep <= 0) {
				return;
			}
			try {
				Thread.currentThread().sleep(afterSleep);
			} catch (InterruptedException e) {
				LoggerFactory.getLogger(SnackSecondScreenlDlgEx.class).error(StackTraceToString.getExceptionTrace(e));
			}

			return;
		} else {
			try {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setSecondScreenlDlgExMemberAccount(accountBalance);
					}
				});
				// The sleep starts right after queueing and does not wait for the balance update
				// to run.
				if (afterSleep <= 0) {
					return;
				}
				try {
					Thread.currentThread().sleep(afterSleep);
				} catch (InterruptedException e) {
					LoggerFactory.getLogger(SnackSecondScreenlDlgEx.class).error(StackTraceToString.getExceptionTrace(e));
				}
			} catch (Exception e) {
				LoggerFactory.getLogger(SnackSecondScreenlDlgEx.class).error(StackTraceToString.getExceptionTrace(e));
			}
		}
	}

	private static void setSecondScreenlDlgExMemberAccount(BigDecimal accountBalance) {

		DlgManager dlgManager = (DlgManager) SpringContextAdapter.getInstance().getBean("DlgManager");
		if (!dlgManager.isExistDlg(SnackSecondScreenlDlgEx.class)) {
			return;
		}

		// Only a dialog of this subclass has the balance field, so other dialogs are skipped.
		SnackSecondScreenlDlg dlg = dlgManager.getSnackSecondScreenlDlg();
		if (dlg instanceof SnackSecondScreenlDlgEx) {
			SnackSecondScreenlDlgEx dlgEx = (SnackSecondScreenlDlgEx) dlg;
			dlgEx.setCardAccount(accountBalance);
		}
	}

	private JLabel timeLbl = new JLabel();
	/**
	 * Starts empty; setFoodData replaces it with the caller's list rather than copying the rows.
	 */
	private java.util.List<Object[]> foodData = new ArrayList<Object[]>();
	private Logger logger = LoggerFactory.getLogger(this.getClass());
}
