/*
 * Runs one POS terminal transaction inside a modal, undecorated dialog and returns the window
 * number that the terminal and server report back. beginBusiness stores the command, bill and
 * window number, starts a looping progress bar and shows the dialog, which blocks the caller. When
 * the window opens, a worker thread fills the shared cmd fields, sends the command and offers a
 * retry after each failure. After sucStopTime it hides the dialog, which lets setVisible return.
 * procPosZhiFu runs a JS command and then a TH command on fresh dialogs when SQL shows a positive
 * card amount for the bill.
 */
package com.bralarel.qtyy.gui.shouYin;

import com.bralarel.framework.beans.ZFFSType;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GyrJProgressBar;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.sun.awt.AWTUtilities;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Title: PosOperationWaitDlg
 * </p>
 * <p>
 * Description: pos交易等待窗体
 * </p>
 * <p>
 * 使用方法：
 * 1、static块 --进行最初的pos设备启动
 * 2、用beginBusiness(...)来启动一次交易
 * </p>
 * 
 */
public class PosOperationWaitDlg extends JDialog {

	//构造函数
	public PosOperationWaitDlg(PopDlgBase parentDlg) {
		super(parentDlg);
		// This must be assigned before crtContentPane runs, because that method reads the label
		// font and the default tip text from the parent.
		this.parentDlg = parentDlg;

		//组装内容面板
		setContentPane(PanelWraper.wraperTip(crtContentPane()));

		//对话框属性
		setUndecorated(true);
		// Because the dialog is modal, setVisible(true) in beginBusiness blocks until some code
		// hides the dialog.
		setModal(true);
		// pack runs before setDlgProps so that getWidth and getHeight already give the final size
		// for the window shape.
		pack();
		setDlgProps();
	}

	//设置对话框属性
	private void setDlgProps() {
		//圆角矩形
		Shape rrectShape = new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 20, 20);
		BasicStroke bStroke = new BasicStroke(1.0f);
		bStroke.createStrokedShape(rrectShape);
		// Clips the window to a rounded rectangle with 20-pixel corner arcs, and turns off opacity
		// so the transparent panel shows through.
		AWTUtilities.setWindowShape(this, rrectShape);
		AWTUtilities.setWindowOpaque(this, false);

		setLocationRelativeTo(null);

		setResizable(false);
	}

	//内容面板上显示的字符串
	private String tipsMsg = null;

	//生成内容面板
	private TransparentPanel crtContentPane() {
		progressBar = new GyrJProgressBar();
		// The bar is two fifths of the screen width and 40 pixels high. For example, a
		// 1920-pixel-wide screen gives a 768-pixel bar.
		PopDlgBase.fixSize(progressBar, new Dimension(Toolkit.getDefaultToolkit().getScreenSize().width * 2 / 5, 40));
		progressBar.setForeground(Color.gray);
		progressBar.setValue(0);

		tipsLbl = new JLabel(getTipsMsg(), ImageManager.getImgIcon("Icon/48-48/Invoice.png"), JLabel.LEFT);
		tipsLbl.setForeground(Color.WHITE);
		tipsLbl.setFont(parentDlg.getFontInTips());

		TransparentPanel pane = new TransparentPanel(new BorderLayout());

		pane.add(progressBar, BorderLayout.NORTH);
		pane.add(tipsLbl, BorderLayout.CENTER);

		JLabel closeLbl = new JLabel(ImageManager.getImgIcon("Icon/48-48/Close.png"));
		closeLbl.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				Calendar curTime = Calendar.getInstance();
				curTime.add(Calendar.SECOND, -timeOut);
				// Cancelling is refused until timeOut seconds have passed since beginTime. For
				// example, if the command started at 10:00:00 and the click comes at 10:00:20, now
				// minus 30 s is 09:59:50, which is before beginTime, so the click is rejected.
				if (curTime.before(beginTime)) {
					//在超时之前，不能取消
					parentDlg.showMessageDialog(parentDlg.getStr("JieZhangPanel.cancel"));
					return;
				}

				int retCode = parentDlg.showConfirmDialog(parentDlg.getStr("JieZhangPanel.cancelPay"));
				if (retCode == JOptionPane.OK_OPTION) {
					// Hiding the dialog releases the modal wait in beginBusiness. retCanKouHao
					// then still holds null unless a success was already recorded.
					setVisible(false);
					dispose();
				}
			}

		});
		pane.add(closeLbl, BorderLayout.EAST);

		return pane;
	}

	//启动交易
	public String beginBusiness(XGD_DLL.BusinessType cmd, String xfdID, String canKouID, BigDecimal posPay) {
		this.cmd = cmd;
		this.xfdID = xfdID;
		this.inCanKouHao = canKouID;

		beginProgress();
		// The POS thread starts once the dialog shows: it reads the terminal's answer only while
		// the dialog shows, and an answer before that was taken for a close.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				intoPosOper(posPay);                //进入pos交易线程
			}
		});

		setVisible(true);
		dispose();
		// The value is null unless the worker recorded a success.
		return this.retCanKouHao;
	}

	private String inCanKouHao = "";        //输入的餐口号
	private String retCanKouHao = null;        //POS及服务器返回的餐口号(不是全号，最多6位)
	private String xfdID;

	//命令执行的超时时间(秒)，超时之前不能取消
	private int timeOut = 30;
	private Calendar beginTime = Calendar.getInstance();
	private XGD_DLL.BusinessType cmd = XGD_DLL.BusinessType.XF;

	//发送指令，并返回
	//参数：POS机刷卡的金额
	private XGD_DLL.BusinessType.Response sendCmd(BigDecimal posPay) {
		// Resetting beginTime here starts the cancel lock at the moment the command is sent, so
		// every retry starts the lock again.
		beginTime = Calendar.getInstance();
		// The amount, staff, bill, window and workstation are written into the cmd object itself
		// before send() reads them.
		cmd.jinE = posPay;
		cmd.shouYingRuanID = parentDlg.getUser().getStaffID();//the current staff
		cmd.jiaoYuID = xfdID;//当前正在处理的消费单
		cmd.canKouID = inCanKouHao;//输入的餐口号
		cmd.yingTaiID = parentDlg.getQjcsManager().getWorkstation().getID();//the current ying tai
		return cmd.send();
	}

	//进行交易
	//参数：交易金额
	private Thread posOperThread = null;

	private void intoPosOper(final BigDecimal posPay) {
		posOperThread = new Thread() {
			//发起交易
			private XGD_DLL.BusinessType.Response beginBusiness() {
				// Cleared on each attempt so that only a successful reply leaves a value behind.
				retCanKouHao = null;
				XGD_DLL.BusinessType.Response response = sendCmd(posPay);
				// If the close label hid the dialog while the command was running, the reply is
				// ignored and retCanKouHao stays null.
				if (!isShowing()) {
					//在进行交易的过程中，对话框被关闭了
					return response;
				}

				if (response == XGD_DLL.BusinessType.Response.SUCCESS) {
					//成功 -- 得到餐口号（后六位）
					if (response.xiTongCanKouHao.length() > 6) {
						// Only the last six characters are kept. For example, "ABCD123456" (length
						// 10) becomes substring(4), which is "123456".
						retCanKouHao = response.xiTongCanKouHao.substring(response.xiTongCanKouHao.length() - 6);
					} else {
						retCanKouHao = response.xiTongCanKouHao;
					}
				} else {
					//失败 -- 特殊处理了 串口通讯失败 的情况
					String tips = response.cuoWuXiaoXi == null ? null : response.cuoWuXiaoXi.trim();
					// A null or blank error text is reported as a manual cancel.
					if (tips == null || tips.equals("")) {
						tips = "交易人为取消";
					} else if (tips.equals("串口通讯失败")) {
						final String cPosGetStatus = "请确认pos处于[等待交易指令]状态";
						tips += "(" + cPosGetStatus + ")";
					}
					//失败处理,by user
					if (parentDlg.showConfirmDialog(parentDlg.getMessageSource().getMessage("JieZhangPanel.posFail", new String[]{tips})) == JOptionPane.OK_OPTION) {
						// On OK the command is sent again through recursion, so each retry adds a
						// stack frame. The response of the last attempt is the one returned.
						response = beginBusiness();//递归
					}
				}
				return response;
			}

			public void run() {
				beginBusiness();
				try {
					// The thread waits sucStopTime milliseconds (0 by default, 6000 in
					// procPosZhiFu) after success and failure alike, then hides the dialog.
					sleep(sucStopTime);
				} catch (InterruptedException e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				setVisible(false);
			}
		};
		posOperThread.start();
	}

	private JLabel tipsLbl;
	private GyrJProgressBar progressBar;
	private PopDlgBase parentDlg;
	private long sucStopTime = 0;

	//进度条，使用了SwingWorker
	private void beginProgress() {
		new SwingWorker<Void, Integer>() {
			@Override
			protected Void doInBackground() throws Exception {
				// The counter goes back to 0 after reaching 100, so the bar keeps sweeping, one
				// step per 100 ms and about 10 s per sweep, until isShowing turns false.
				for (int progressIndex = 0; progressIndex <= 100; progressIndex++) {
					publish(progressIndex);//所发出的数据，将被process获取
					Thread.sleep(100);
					if (progressIndex >= 100) {
						progressIndex = 0;
					}
					if (!isShowing()) {
						return null;
					}
				}
				return null;
			}

			//接收publish()发过来的数据
			@Override
			protected void process(List<Integer> chunks) {
				// Several published values can arrive in one batch, and only the newest one is
				// shown.
				progressBar.setValue(chunks.get(chunks.size() - 1));
			}

			@Override
			protected void done() {
				publish(100);
			}

		}.execute();
	}

	public void setTipsMsg(String tipsMsg) {
		this.tipsMsg = tipsMsg;
	}

	public String getTipsMsg() {
		if (tipsMsg == null) {
			// The default text is loaded on first use, so parentDlg must already be set.
			tipsMsg = parentDlg.getStr("JieZhangPanel.posPay");
		}
		return tipsMsg;
	}

	//成功后，停留的时间（毫秒）
	public void setSucStopTime(long sucStopTime) {
		this.sucStopTime = sucStopTime;
	}

	public long getSucStopTime() {
		return sucStopTime;
	}

	//SQL字符串字面量中的单引号转义
	private static String escapeSql(String value) {
		// Doubles each single quote, so O'Neil becomes O''Neil. A null value passes through as
		// null.
		return value == null ? null : value.replace("'", "''");
	}

	public static boolean shiFouYiJiaoBan(String jiaoBanDanHao) {
		String sql =
				String.format("SELECT ISNULL(Alive, 0) FROM JiaoBanXinXi WHERE JiaoBanHao = '%s'", escapeSql(jiaoBanDanHao));
		// ISNULL maps a missing Alive value to 0, and status 0 makes the method return true.
		byte status = (byte) SpringContextAdapter.getInstance().executeSqlRetObj(sql);

		if (status == 0) {
			return true;
		}

		return false;
	}

	/*
	处理pos结账(结账、退货)
	*/
	public boolean procPosZhiFu(String xfdID) {
		BigDecimal posPay = findZhiFuJinE(xfdID, ZFFSType.XGDYKT);
		// compareTo == 1 means strictly positive. A null or zero card amount skips the POS
		// entirely and counts as success.
		if (posPay != null && posPay.compareTo(BigDecimal.ZERO) == (1)) {
			//刷卡金额不为空
			String tuiHuoCanKouHao = findPosCanKouHao(xfdID);

			//用来传送消息
			PosOperationWaitDlg dlg = new PosOperationWaitDlg(parentDlg);

			//开始结帐
			dlg.setSucStopTime(6000);//交易成功后，等待的时间（毫秒）
			// The JS command runs first. A null result stops the process before TH is sent.
			String retCanKouHao = dlg.beginBusiness(XGD_DLL.BusinessType.JS, xfdID, tuiHuoCanKouHao, posPay);
			if (retCanKouHao == null) {
				return false;//取消pos操作
			}

			//开始退货
			dlg = new PosOperationWaitDlg(parentDlg);
			// This second dialog keeps the default sucStopTime of 0, so it hides as soon as the
			// command finishes.
			retCanKouHao = dlg.beginBusiness(XGD_DLL.BusinessType.TH, xfdID, tuiHuoCanKouHao, posPay);
			if (retCanKouHao == null) {
				return false;//取消pos操作
			}

			return true;

		} else {
			//刷卡金额为空
			return true;
		}
	}

	//获取刷卡金额
	public static BigDecimal findZhiFuJinE(String xfdID, ZFFSType type) {
		String sql = "";
		sql += ("SELECT SUM(item.HSJinE)\n");
		sql += ("FROM FuKuanQingKuangEx item\n");
		sql += ("INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n");
		sql += (String.format("WHERE bill.XiaoFeiDanID = '%s'\n", escapeSql(xfdID)));
		sql += (String.format("  AND item.Type = '%s'\n", type.toString()));
		// SUM produces one total across all matching payment rows.
		return (BigDecimal) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
	}

	//获得pos的餐口号
	private String findPosCanKouHao(String xfdID) {
		String sql = "";
		sql += ("SELECT item.HuiYuanKaID\n");
		sql += ("FROM FuKuanQingKuangEx item\n");
		sql += ("INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n");
		sql += (String.format("WHERE bill.XiaoFeiDanID = '%s'\n", escapeSql(xfdID)));
		// The payment type here is fixed to XGDYKT, the same type procPosZhiFu uses for the
		// amount.
		sql += ("  AND item.Type = 'XGDYKT'\n");
		return (String) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
	}

	private Logger logger = LoggerFactory.getLogger(getClass());

	//发送QD指令，进行最初的pos设备启动
	static {
		// Runs once when the class loads, before any dialog is built or any transaction is sent.
		XGD_DLL.BusinessType.QD.send();
	}

}
