/*
 * Shows a full-screen modal queue board whose centre holds either the queue-bill panel or the
 * table panel, with a bottom button bar rebuilt to match. The view is chosen by the dspType field:
 * the three bottom buttons set it and then call reflash, which runs reflashBill or reflashTbl.
 * reflash relies on the panels and buttons that initComponents creates, so it only works after
 * initComponents has run. initComponents also starts a CallWorker thread that polls the database
 * every 500 ms. On each pass it takes the earliest waiting bill that has a table but has not been
 * called on the current business date. It pushes a tip to the DspCalling display, plays the voice
 * files for that bill, and saves the bill back as called.
 */
package com.bralarel.qtyy.gui.queue;

import com.bralarel.framework.beans.Bi_QueueBill;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.AudioFilePlayer;
import java.applet.Applet;

import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 *  此对话框主要用于显示排队功能<br>
 *  主要功能：<br>
 *  1、显示排队单据或桌台信息<br>
 *  2、循环叫号并播报语音<br>
 */

public class QueueDlg extends PopDlgBase {
	/**
	 * 显示排队单据或者桌台详细信息
	 */
	public static enum DspType {
		/**
		 * Default mode, because the dspType field starts as DSP_BILL.
		 */
		DSP_BILL,
		DSP_TBL,
	}

	/**
	 * ctr
	 */
	public QueueDlg() {
		super();
	}

	/**
	 * ctr
	 * @param owner
	 */
	public QueueDlg(Window owner) {
		super(owner);
	}

	/**
	 * 初始化
	 */
	public synchronized void initComponents() {
		// The title, the content area and the button bar are placed at grid rows 0, 1 and 9, with
		// the content spanning 8 of the 10 rows.
		GridBagLayoutEx gx = new GridBagLayoutEx(10,1,new Insets(0,0,0,0));
		gx.addComponent(createNorthPanel(), 0, 0, 1, 1);
		gx.addComponent(createCenterPanel(), 0, 1, 1, 8);
		gx.addComponent(createSouthPanel(), 0, 9, 1, 1);

		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);

		JImagePane panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(panelTop, BorderLayout.CENTER);
		// statusInfoBar is inherited from PopDlgBase and sits below all the queue content.
		panelMain.add(statusInfoBar, BorderLayout.SOUTH);
		setContentPane(panelMain);

		setUndecorated(true);			//无窗口标题
		setModal(true);					//本窗口为模式窗口
		// Setting the screen size as the preferred size, together with the undecorated window and
		// the pack call, makes the dialog cover the whole screen.
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		setPreferredSize(size);

		setResizable(false);			//本窗口不可改变大小
		// pack must come after setPreferredSize so that the screen-sized preference is applied.
		pack();

		//使用消息系统
		DspCalling dspDlg = getDlgManager().getDspCalling();
		// Pushes an empty tip so the calling display starts with no bill shown.
		dspDlg.push("");

		//启动线程播报提示信息
		new CallWorker().start();
	}

	/**
	 * 刷新控件
	 * <li>如果当前显示模式为单据，将调用{@code reflashBill()}方法<br>
	 * 	   否则调用方法：{@code reflashTbl()}
	 * <li>此方法一般不被外界调用
	 */
	public void reflash() {
		// Any mode other than DSP_BILL falls through to the table layout.
		switch (dspType) {
		case DSP_BILL:
			reflashBill();
			break;
		default:
			reflashTbl();
			break;
		}
	}

	/**
	 * 显示桌台时的下方按钮( 上、 下、 普通、 繁忙、 看号、 看台、 退出 )
	 */
	private void reflashTbl() {
		// The table view swaps the two view buttons' states compared with reflashBill.
		dspBillBtn.setBackgroundImage(lookTaiBtnBg);
		dspTblBtn.isSelected("OPTION_SCOPE");

		tblPanel.reflash();
		// Both the centre and bottom panels are emptied and refilled on every refresh, and
		// updateUI makes Swing repaint the new children.
		centerPanel.removeAll();
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(tblPanel, BorderLayout.CENTER);
		centerPanel.updateUI();

		//重新构造按钮面板
		southPanel.removeAll();
		// Ten slots are used: the table panel's up and down buttons, a blank, the normal and busy
		// buttons, two blanks, then the same three shared buttons in slots 8 to 10 as in the bill
		// layout, so those three never move.
		southPanel.setLayout(new GridLayout(1, 10, 5, 5));
		southPanel.add(tblPanel.getUpBtn());
		southPanel.add(tblPanel.getDownBtn());
		southPanel.add(new ButtonWrapper());
		southPanel.add(tblPanel.getBtnNormal());
		southPanel.add(tblPanel.getBtnBusy());
		southPanel.add(new ButtonWrapper());
		southPanel.add(new ButtonWrapper());
		southPanel.add(dspBillBtn);
		southPanel.add(dspTblBtn);
		southPanel.add(quitBtn);
		southPanel.updateUI();
	}

	/**
	 * 显示单据时的下方按钮( 看号、 看台、 退出 )
	 */
	private void reflashBill() {
		dspBillBtn.isSelected("OPTION_SCOPE");
		dspTblBtn.setBackgroundImage(lookTaiBtnBg);

		// The bill panel reloads its own data before it is put back into the centre.
		billPanel.reflash();
		centerPanel.removeAll();
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(billPanel, BorderLayout.CENTER);
		centerPanel.updateUI();

		//重新构造按钮面板
		southPanel.removeAll();
		southPanel.setLayout(new GridLayout(1, 10, 5, 5));
		// Seven empty placeholder buttons fill slots 1 to 7, so the three real buttons land in the
		// last three columns.
		southPanel.add(new ButtonWrapper());
		southPanel.add(new ButtonWrapper());
		southPanel.add(new ButtonWrapper());
		southPanel.add(new ButtonWrapper());
		southPanel.add(new ButtonWrapper());
		southPanel.add(new ButtonWrapper());
		southPanel.add(new ButtonWrapper());
		southPanel.add(dspBillBtn);
		southPanel.add(dspTblBtn);
		southPanel.add(quitBtn);
		southPanel.updateUI();
	}

	/**
	 * 构造上面板
	 * @return
	 */
	private JPanel createNorthPanel() {
		// If no company name is configured in memory, the name from the config file is used;
		// either value fills the title message.
		String companyName = getQjcsManager().getStrValue(QJCSManager.g_CompanyName);
		if (companyName == null) {
			companyName = QJCSInCfgFile.getInstance().getStrVal("COMPANY");//使用缺省公司名
		}
		JLabel title = new JLabel(getMessageSource().getMessage("QueueDlg.title", new String[]{companyName}));
		title.setFont(new Font(CommonFunc.getComFontName(), Font.PLAIN, 60));
		title.setHorizontalAlignment(SwingConstants.CENTER);
		title.setForeground(new Color(255, 255, 128));

		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(title, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * 构造中间面板
	 * <li>包括单据面板和桌台面板
	 * @return
	 */
	private JPanel createCenterPanel() {
		// Both content panels are built only once here and then swapped in and out of centerPanel
		// by reflash, so each keeps its state between switches.
		billPanel = new BillPanel();
		billPanel.setQueueDlg(this);
		billPanel.init();

		tblPanel = new TblPanel();
		tblPanel.setQueueDlg(this);
		tblPanel.init();

		centerPanel = new JImagePane();
		centerPanel.setBackgroundImage("default.png", "Centre");
		centerPanel.setBackground(MAIN_COLOR);

		return PanelWraper.getBordPanel(centerPanel, BORDER_TOP, null, BORDER_BUTTOM, null);
	}

	/**
	 * 构造下面板
	 * <li>创建退出、看号、看台按钮
	 * @return
	 */
	private JPanel createSouthPanel() {
		//退出按钮
		quitBtn = new ButtonWrapper(new QuitAction());
		// All three buttons are created once and shared by both layouts; southPanel stays empty
		// until reflash fills it.
		quitBtn.setBackgroundImage(lookTaiBtnBg);
		quitBtn.setFont(getFontInBtn());

		//显示单据------------------------------------------------------------------------------------
		dspBillBtn = new ButtonWrapper(new DspBillAction());
		dspBillBtn.setBackgroundImage(lookTaiBtnBg);
		dspBillBtn.setFont(getFontInBtn());

		//显示桌台------------------------------------------------------------------------------------
		dspTblBtn = new ButtonWrapper(new DspTblAction());
		dspTblBtn.setBackgroundImage(lookTaiBtnBg);
		dspTblBtn.setFont(getFontInBtn());

		southPanel = new TransparentPanel();
		return southPanel;
	}

	/**
	 * 显示排队单据动作
	 */
	private class DspBillAction extends AbstractAction {
		public DspBillAction() {
			super(getStr("QueueDlg.kanHao"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// The mode is set before reflash because reflash reads dspType to pick the layout.
			dspType = DspType.DSP_BILL;
			reflash();
		}
	}

	/**
	 * 显示桌台动作
	 */
	private class DspTblAction extends AbstractAction {
		public DspTblAction() {
			super(getStr("QueueDlg.kanTai"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			dspType = DspType.DSP_TBL;
			reflash();
		}
	}

	/**
	 * 退出按钮动作
	 */
	private class QuitAction extends AbstractAction {
		public QuitAction() {
			super(getStr("DspTaiDlg.tuiChu"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Hides and releases the dialog; the CallWorker loop itself has no exit condition.
			QueueDlg.this.setVisible(false);
			QueueDlg.this.dispose();
		}
	}

	//====================排队叫号播报的逻辑===========START==========
	/**
	 * 叫号、播报逻辑线程
	 */
	private class CallWorker extends Thread {
		/**
		 * 启动线程-循环处理叫号队列
		 */
		public void run() {
			// Each pass handles at most one bill, so a backlog is called one bill per pass in
			// BeginTime order.
			while (true) {
				String sql = "";
				sql += "WHERE [Status] = 'DD'\n";       //等待状态
				sql += "      AND TblName IS NOT NULL \n";  //已指定桌台
				// A Called value of null counts as not called.
				sql += "      AND ISNULL(Called,0) = 0\n"; //未叫号
				// The business date is read again on every pass, so once it moves on, the bills of
				// the new business day are called.
				sql += String.format("      AND DATEDIFF(DAY,YingYeRiQi,'%s') = 0\n", getYyrq());
				sql += "ORDER BY BeginTime\n";
				// Because of ORDER BY BeginTime, the bill returned is the earliest waiting one
				// that matches.
				Bi_QueueBill bill = (Bi_QueueBill)loadBean("Bi_QueueBill", sql);
				if (bill != null) {
					// 屏幕显示
					showBill(bill);

					// 标识为已叫号
					bill.setCalled(true);
					// A null count becomes 1, otherwise it is incremented; for example, a stored 2
					// becomes 3.
					Integer count = bill.getCalledCount();
					if (count == null) {
						bill.setCalledCount(1);
					} else {
						bill.setCalledCount(count + 1);
					}
					bill.setCallTime(new Date());   //记录呼叫时间, 如果是重复呼叫，记录本次呼叫时间
					// Saving Called as true stops this bill from matching the query on the next
					// pass.
					saveOrUpdate(bill);
				}
				sleepEx(500);
			}
		}

		/**
		 * 显示叫号提示、播报语音
		 * @param bill
		 */
		private void showBill(final Bi_QueueBill bill) {

			// This runs on the worker thread, so the display update is posted to the Swing event
			// thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					String tips = String.format(QueueDlg.this.getStr("QueueDlg.callTipsEx"), bill.getID(), bill.getTblName());
					DspCalling dspDlg = getDlgManager().getDspCalling();
					dspDlg.push(tips);
				}
			});

			// The bill is spoken on the worker thread, followed by a fixed 1000 ms pause before
			// polling continues.
			callingAudio(bill);     // 使用拼接方式对音频进行播放

			sleepEx(1000);
		}

		/**
		 * 依次播放声音文件
		 * @param wavFiles
		 */
		private void playWav(List<String> wavFiles) {

			double msecondPlayByte = 88.13933333333334;   //每毫秒播放的字节数

			for (String wav : wavFiles) {
				String fileName = String.format("%s/%s.wav", "../resources/Voice/New", wav);
				File file = new File(fileName);
				if (file.exists() && file.isFile()) {
					long playTime = Math.round(file.length() / msecondPlayByte) - 200;// 调整200ms
					AudioClip clip;
					try {
						clip = Applet.newAudioClip(file.toURI().toURL());
						clip.play();
						//线程休眠
						if (fileName.endsWith("before.wav")) {
							Thread.sleep(4 * 1000L);    // before.wav 停留4s
						} else {
							Thread.sleep(playTime);
						}
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
				}
			}
		}

		/**
		 * 取营业日期，每次调用时重新读取
		 * @return
		 */
		private String getYyrq() {
			Date d = getActionManager().getKaiTaiAction().getYingYeRiQi();
			// sdfDate is inherited and sets the date text that goes into the DATEDIFF filter.
			return sdfDate.format(d);
		}

		/**
		 * 加上异常捕捉的sleep函数， 简化编程
		 * @param time
		 */
		private void sleepEx(long time) {
			try {
				sleep(time);
			} catch (Exception ex) {

			}
		}
		//----------------------------------------拼接音频时的播报函数---------------------------------------------------------------
		private AudioFilePlayer player = new AudioFilePlayer();

		/**
		 * Builds the voice playlist from a '|'-separated template. The entry 排队号.wav is replaced
		 * by one file per character of the bill ID. The entry 台号.wav is replaced by one file per
		 * character of the table name. For example, ID "10" and table "A3" give
		 * bell.wav|darling.wav|1.wav|0.wav|before.wav|A.wav|3.wav|after.wav.
		 */
		private void callingAudio(Bi_QueueBill bill){
			//获取语音播报配置参数
			String defaultHashTableAudio = "bell.wav|darling.wav|排队号.wav|before.wav|台号.wav|after.wav";
			// Both templates can be overridden through configuration; the literal strings are used
			// only when no value is configured.
			String hashTableAudio = getQjcsManager().getStrValue(QJCSManager.g_DspCallingAudioHashTable, defaultHashTableAudio);
			String defaultNoTableAudio = "bell.wav|darling.wav|排队号.wav|before.wav|Table.wav|Eat.wav";
			String noTableAudio = getQjcsManager().getStrValue(QJCSManager.g_DspCallingAudioNoTable, defaultNoTableAudio);

			// 排队号， 拆分要播报的各个字符， 如： 10号就是： 1， 0， 即播放这两段声音
			String paiDuHao = "";
			// Entries are joined with '|' only after the first one, so an ID of "7" gives just
			// "7.wav".
			for (int i = 0; i < bill.getID().length(); i++) {
				char c = bill.getID().charAt(i);
				if (!isNull(paiDuHao)) {
					paiDuHao += "|";
				}
				paiDuHao += String.format("%s.wav", String.valueOf(c));
			}

			//台号
			String taiHaoAudioFileNames = "";
			if(!isNull(bill.getTblName())){
				for (int i = 0; i < bill.getTblName().length(); i++) {
					char character = bill.getTblName().charAt(i);
					if (!isNull(taiHaoAudioFileNames)) {
						taiHaoAudioFileNames += "|";
					}
					taiHaoAudioFileNames += String.format("%s.wav",String.valueOf(character));
				}
			}

			// When the table name yields no files, the template without a table is used, and it
			// has no table placeholder.
			String playAudioNames = noTableAudio;//没有台号播放语音配置
			if (!isNull(taiHaoAudioFileNames)) {
				playAudioNames = hashTableAudio.replaceAll("台号.wav",taiHaoAudioFileNames);
			}
			//排队号
			String[] playAudio = playAudioNames.replaceAll("排队号.wav", paiDuHao).split("\\|");//| 需转义
			if (playAudio == null) {
				return ;
			}
			logger.info(Arrays.toString(playAudio));
			for (String name : playAudio) {
				// Names are trimmed so that spaces around '|' in a configured template still
				// resolve to file names.
				String  fileName = String.format("%s/%s", "../resources/Voice/New", name.trim());
				File file = new File(fileName);
				// Files missing from the voice folder are skipped silently, so the other parts of
				// the announcement still play.
				if (file.exists() && file.isFile()) {
					player.play(file.getAbsolutePath());
				}
			}
		}
	}
	//=====================排队叫号播报的逻辑============END===========

	/**
	 * 显示类型,设定当前显示的内容
	 */
	private DspType dspType = DspType.DSP_BILL;

	/**
	 * 中间面板,根据显示类型放置单据面板或桌台面板
	 */
	private JImagePane centerPanel;

	/**
	 * 底面板,根据显示类型变化
	 */
	private JPanel southPanel;

	/**
	 * 显示单据的主面板
	 */
	private BillPanel billPanel;

	/**
	 * 显示桌台信息的主面板
	 */
	private TblPanel  tblPanel;

	/**
	 * 显示单据按钮
	 */
	private ButtonWrapper dspBillBtn;

	/**
	 * 显示桌台按钮
	 */
	private ButtonWrapper dspTblBtn;

	/**
	 * 退出按钮
	 */
	private ButtonWrapper quitBtn;

	/**
	 * 看台按钮的背景图
	 */
	private static final String lookTaiBtnBg = getImgPath("button_backgroup/", "3r.png");
}
