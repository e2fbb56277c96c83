/*
 * Builds a full-screen, undecorated modal dialog that sorts many function buttons into groups: a
 * strip of group selector buttons on top, a shared 8 by 10 grid showing the buttons of the chosen
 * group, and a bottom strip holding the quit button. initComponents creates the grid panel first,
 * then fills the six group lists and their selectors, and finally clicks cpFunBtn so the cpBtns
 * group is shown when the dialog opens; reflash repeats that click. Each selector action resets
 * the other selectors and passes its own list to showBtns, which refills the shared grid. Most
 * function actions fetch a dialog from getDlgManager, sometimes after permission checks that stop
 * on a null user, then refresh and show it. The business-day actions read and write the
 * Prn_YingYeRiQi table directly.
 */
package com.bralarel.qtyy.gui.tai;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.taiCaoZuo.QingJiAction;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.book.BookDlg;
import com.bralarel.qtyy.gui.book.DingJinGuanLiDlg;
import com.bralarel.qtyy.gui.book.PhoneRecodeDlg;
import com.bralarel.qtyy.gui.book.WXBillMgrDlg;
import com.bralarel.qtyy.gui.book.WXTSBillMgrDlg;
import com.bralarel.qtyy.gui.cai.CaiPingChaTaiDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ConfirmNumFunctionDlg;
import com.bralarel.qtyy.gui.com.DayBaoBiaoDlg;
import com.bralarel.qtyy.gui.com.DeptYYBaoBiaoDlg;
import com.bralarel.qtyy.gui.com.HourBaoBiaoDlg;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.ReportDlg;
import com.bralarel.qtyy.gui.com.RiJieDlg;
import com.bralarel.qtyy.gui.com.TiChengDlg;
import com.bralarel.qtyy.gui.dan.GuaZhangHuiKuanDlg;
import com.bralarel.qtyy.gui.guQing.GuQingDlg;
import com.bralarel.qtyy.gui.jiuBa.CunJiuDlg;
import com.bralarel.qtyy.gui.jiuBa.CunJiuMingXiDlg;
import com.bralarel.qtyy.gui.jiuBa.QuJiuDlg;
import com.bralarel.qtyy.gui.member.ChongZhiDlg;
import com.bralarel.qtyy.gui.member.HuiYuanDengJiDlg;
import com.bralarel.qtyy.gui.member.KaWuGuanLiDlg;
import com.bralarel.qtyy.gui.member.MakeCardDlg;
import com.bralarel.qtyy.gui.member.MemberBirthdayDlg;
import com.bralarel.qtyy.gui.member.MemberManageDlg;
import com.bralarel.qtyy.gui.member.TuiKaDlg;
import com.bralarel.qtyy.gui.member.WeiXinGuanLianDlg;
import com.bralarel.qtyy.gui.queue.QueueDlg;
import com.bralarel.qtyy.gui.shouYin.BillSumDlg;
import com.bralarel.qtyy.gui.shouYin.DspFanJieZhangDlg;
import com.bralarel.qtyy.gui.shouYin.RePrnBillDlg;
import com.bralarel.qtyy.prnMonitor.PrnMonitorDlg;
import com.bralarel.qtyy.snack.SnackModelDlg;
import com.bralarel.qtyy.snack.comm.LabelPrnDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FunctionDlg extends PopDlgBase {
	/**
	 * Selector strip for the six groups; its buttons are added in createFuncGrpBtnPanel, and only
	 * two of them appear in HOTEL_EASY mode.
	 */
	private PanelCanBeTurnedForBtn funcGrpBtnPanel;
	/**
	 * Selector buttons, one per group list; the action of each calls setBackgroundImage on the
	 * others, so all six must exist before any selector is clicked.
	 */
	private ButtonWrapper syFunBtn;
	private ButtonWrapper hyFunBtn;
	private ButtonWrapper cpFunBtn;
	private ButtonWrapper sbFunBtn;
	private ButtonWrapper ydFunBtn;
	private ButtonWrapper cunJiuFunBtn;
	/**
	 * Quit button in the bottom strip, also fired by the Escape key.
	 */
	private ButtonWrapper quitBtn;
	/**
	 * First button of the syBtns group, also fired by F1 or numpad 1.
	 */
	private ButtonWrapper zdmxBtn;
	/**
	 * Only one of jsyyBtn and fhyyBtn is assigned, chosen by isJsyy when the syBtns group is
	 * built; the other stays null, which is why the business-day actions check for null before
	 * relabelling.
	 */
	private ButtonWrapper jsyyBtn;
	private ButtonWrapper fhyyBtn;
	/**
	 * Shared 8 by 10 grid that showBtns empties and refills on every group switch.
	 */
	private JImagePane funcBtnPanel;

	public FunctionDlg() {
		super();
	}

	/**
	 * The constructor.
	 * 
	 * @param owner
	 */
	public FunctionDlg(Window owner) {
		super(owner);
	}

	/**
	 * The two create calls must run in this order: createFuncGrpBtnPanel ends by clicking
	 * cpFunBtn, whose action calls showBtns on funcBtnPanel, so that panel must already exist or
	 * the click would fail with a NullPointerException.
	 */
	public synchronized void initComponents() {
		createFuncBtnPanel();
		createFuncGrpBtnPanel();
		// By the arguments given, the layout has ten rows in one column: the selector strip takes
		// row 0, the function grid rows 1 to 8, and the bottom strip row 9.
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 5, 0));
		gx.addComponent(funcGrpBtnPanel.getBtnPanel(), 0, 0, 1, 1);
		// The grid is wrapped in a bordered panel before it is placed; the border constants come
		// from the base class.
		gx.addComponent(PanelWraper.getBordPanel(funcBtnPanel, BORDER_TOP, null, BORDER_BUTTOM, null), 0, 1, 1, 8);
		gx.addComponent(createButtomBtnPanel(), 0, 9, 1, 1);

		JPanel panelTop = new JPanel();
		panelTop.setBackground(BACKGROUP_COLOR);
		gx.doLayout(panelTop);

		// The laid-out content goes in the centre and the status bar along the bottom of a
		// JImagePane that becomes the content pane.
		JPanel panelMain = new JImagePane();
		panelMain.setLayout(new BorderLayout());
		panelMain.add(panelTop, BorderLayout.CENTER);
		panelMain.add(createStatusPanel(), BorderLayout.SOUTH);
		setContentPane(panelMain);

		// 窗口外观设置
		((JPanel) getContentPane()).setBorder(null);
		setUndecorated(true);
		setModal(true);
		// Undecorated, modal and sized to the whole screen, the dialog covers the display until
		// quitBtn disposes it.
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);
		pack();
		// The listener is attached to the dialog itself, so it only reacts while the dialog holds
		// keyboard focus.
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_ESCAPE:
					// doClick runs the button's action exactly as a mouse click would, so the same
					// code closes the dialog.
					quitBtn.doClick();
					break;
				case KeyEvent.VK_NUMPAD1:
				case KeyEvent.VK_F1:
					// Goes through CDDAction, so the permission check still applies to the
					// shortcut.
					zdmxBtn.doClick();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Switches the grid back to the cpBtns group by clicking its selector, the same group shown
	 * when the dialog first opens.
	 */
	public void reflash() {
		cpFunBtn.doClick();
	}

	/**
	 * 创建功能按钮面板
	 * 
	 * @return 返回 功能按钮面板
	 */
	private JPanel createFuncGrpBtnPanel() {
		// One row of ten slots; reflash is called once before any button is added and again after
		// the last one.
		funcGrpBtnPanel = new PanelCanBeTurnedForBtn(1, 10);
		funcGrpBtnPanel.reflash();

		// 收银功能
		createSYBtns();
		// 会员功能
		createHYBtns();
		// 菜品功能
		createCPBtns();
		// 设备功能
		createSBBtns();
		// 预定管理
		createYuDingBtns();
		// 存酒系统
		createCunJiuBtns();

		// cpFunBtn is added first, so it sits in the leftmost slot; in HOTEL_EASY mode only
		// cpFunBtn and syFunBtn are added, but the other four selectors are still created because
		// every selector action touches all six.
		funcGrpBtnPanel.addBtn(cpFunBtn);
		funcGrpBtnPanel.addBtn(syFunBtn);
		if (appModel != AppModel.HOTEL_EASY) {
			funcGrpBtnPanel.addBtn(hyFunBtn);
			funcGrpBtnPanel.addBtn(sbFunBtn);
			funcGrpBtnPanel.addBtn(ydFunBtn);
			funcGrpBtnPanel.addBtn(cunJiuFunBtn);
		}
		funcGrpBtnPanel.reflash();
		// The font is applied after the final reflash so it reaches the buttons now inside the
		// strip.
		setComponentsFont(funcGrpBtnPanel.getBtnPanel(), getFontInBtn());
		// 默认显示菜品功能
		cpFunBtn.doClick();
		return funcGrpBtnPanel.getBtnPanel();
	}

	/**
	 * 创建功能按钮面板
	 * 
	 * @return 返回 功能按钮面板
	 */
	private JPanel createFuncBtnPanel() {
		funcBtnPanel = new JImagePane();
		// Same 8 by 10 shape that showBtns rebuilds later, with 5-pixel gaps here and 4-pixel gaps
		// after each group switch.
		funcBtnPanel.setLayout(new GridLayout(8, 10, 5, 5));
		funcBtnPanel.setBackgroundImage("default.png", "Centre");
		funcBtnPanel.setBackground(MAIN_COLOR);
		return funcBtnPanel;
	}

	/**
	 * Builds the bottom strip: nine empty ButtonWrapper fillers take the first nine of its ten
	 * slots, so quitBtn lands in the last slot at the right edge.
	 */
	private JPanel createButtomBtnPanel() {
		PanelCanBeTurnedForBtn btnPanel = new PanelCanBeTurnedForBtn(1, 10);
		btnPanel.reflash();
		quitBtn = new ButtonWrapper(new QuitAction(), tuichuBtnBg);
		quitBtn.setFont(getFontInBtn());
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(quitBtn);
		btnPanel.reflash();
		setComponentsFont(btnPanel.getBtnPanel(), getFontInBtn());
		return btnPanel.getBtnPanel();
	}

	/**
	 * 创建状态栏
	 * 
	 * @return 状态栏
	 */
	private JPanel createStatusPanel() {
		// The label is kept in taiXingXi and handed to the inherited statusInfoBar, which is
		// returned as the status panel.
		taiXingXi = new JLabel();

		statusInfoBar.addDspLbls(new JLabel[] { taiXingXi });
		return statusInfoBar;
	}

	/**
	 * Fills syBtns by position: the grid shows ten buttons per row, so empty ButtonWrapper fillers
	 * push later buttons onto set rows. Five real buttons take indexes 0 to 4 and fifteen fillers
	 * take 5 to 19, so the report buttons start at index 20, the first cell of the third row.
	 */
	private void createSYBtns() {
		zdmxBtn = new ButtonWrapper(new CDDAction(),tuichuBtnBg);
		syFunBtn = new ButtonWrapper(new SYFuncAction(),tuichuBtnBg);
		syBtns.add(zdmxBtn);
		syBtns.add(new ButtonWrapper(new BillSum(),tuichuBtnBg));
		syBtns.add(new ButtonWrapper(new RePrintJiaoBan(),tuichuBtnBg));
		syBtns.add(new ButtonWrapper(new DspFanJieZhang(),tuichuBtnBg));
		// isJsyy queries the database once here; its answer decides which of fhyyBtn or jsyyBtn
		// exists for this dialog's lifetime.
		if (isJsyy()) {
			fhyyBtn = new ButtonWrapper(new fanHuiYingYe(),tuichuBtnBg);
			syBtns.add(fhyyBtn);
		} else {
			syBtns.add(jsyyBtn = new ButtonWrapper(new JieShuYingYe(),tuichuBtnBg));
		}
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper(new DeptYingYeAction(),tuichuBtnBg));
		syBtns.add(new ButtonWrapper(new MRXSBBAction(),tuichuBtnBg));
		// This optional button shifts everything after it by one. With the flag on, FSXSBBAction
		// sits at index 23 and, after seventeen fillers, GZHKAction at 41 (fifth row, second
		// cell); with it off, they sit at 22 and 40 (fifth row, first cell).
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CYSGRJ, false)) {
			syBtns.add(new ButtonWrapper(new RiJieAction(),tuichuBtnBg));
		}
		syBtns.add(new ButtonWrapper(new FSXSBBAction(),tuichuBtnBg));
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper());
		syBtns.add(new ButtonWrapper(new GZHKAction(),tuichuBtnBg));
		syBtns.add(new ButtonWrapper(new CheckGZZDAction(),tuichuBtnBg));
	}

	/**
	 * The hyBtns group has fourteen buttons and no fillers, so they fill the first row and the
	 * first four cells of the second.
	 */
	private void createHYBtns() {
		// 会员功能按钮
		hyFunBtn = new ButtonWrapper(new HYFuncAction(),tuichuBtnBg);
		hyBtns.add(new ButtonWrapper(new HYDJAction(),tuichuBtnBg));
		hyBtns.add(new ButtonWrapper(new HYCZAction(),tuichuBtnBg));
		hyBtns.add(new ButtonWrapper(new HYFCZAction(),tuichuBtnBg));
		hyBtns.add(new ButtonWrapper(new HYQXAction(),tuichuBtnBg));
		hyBtns.add(new ButtonWrapper(new HYTuiKa(),tuichuBtnBg));
		hyBtns.add(new ButtonWrapper(new HYKGLAction(),tuichuBtnBg));
		hyBtns.add(new ButtonWrapper(new FaKaMingXiAction(),tuichuBtnBg));
		hyBtns.add(new ButtonWrapper(new TuiKaMingXiAction(),tuichuBtnBg));
		hyBtns.add(new ButtonWrapper(new HuiYuanXiaoFeiMingXi(),tuichuBtnBg));
		hyBtns.add(new ButtonWrapper(new MemberBirthday(),tuichuBtnBg));
		hyBtns.add(new ButtonWrapper(new LiPingDuiHuanAction(),tuichuBtnBg));
		hyBtns.add(new ButtonWrapper(new KeShiKaZhiKaAction(),tuichuBtnBg));
		hyBtns.add(new ButtonWrapper(new TouchICCardAction(),tuichuBtnBg));
		hyBtns.add(new ButtonWrapper(new WeiXinGuanLian(),tuichuBtnBg));
	}

	/**
	 * Fills cpBtns and pads with empty fillers up to index 10, so ActionCpct always opens the
	 * second row. In HOTEL_EASY mode two real buttons get eight fillers; otherwise four real
	 * buttons get six.
	 */
	private void createCPBtns() {
		cpFunBtn = new ButtonWrapper(new CPFuncAction(),tuichuBtnBg);
		cpBtns.add(new ButtonWrapper(new ActionGqgl(),tuichuBtnBg));
		if (appModel != AppModel.HOTEL_EASY) {
			cpBtns.add(new ButtonWrapper(new CaiNumConfirm(),tuichuBtnBg));
			cpBtns.add(new ButtonWrapper(new ActionDybq(),tuichuBtnBg));
		}
		cpBtns.add(new ButtonWrapper(new KuaiCan(),tuichuBtnBg));
		// The loop starts at the current size, so it adds nothing if the list already holds ten or
		// more entries.
		for (int i = cpBtns.size(); i < 10; i++) {
			cpBtns.add(new ButtonWrapper());
		}
		cpBtns.add(new ButtonWrapper(new ActionCpct(),tuichuBtnBg));
	}

	private void createSBBtns() {
		sbFunBtn = new ButtonWrapper(new SBFuncAction(),tuichuBtnBg);
		sbBtns.add(new ButtonWrapper(new DYJKAction(),tuichuBtnBg));
		sbBtns.add(new ButtonWrapper(new OpenCashBoxAction(),tuichuBtnBg));
		sbBtns.add(new ButtonWrapper(new XunLingReg(),tuichuBtnBg));
	}

	private void createCunJiuBtns() {
		cunJiuFunBtn = new ButtonWrapper(new CunJiuFuncAction(),tuichuBtnBg);
		cjBtns.add(new ButtonWrapper(new ShowCunJiuDlg(),tuichuBtnBg));
		cjBtns.add(new ButtonWrapper(new ShowQuJiuDlg(),tuichuBtnBg));
		cjBtns.add(new ButtonWrapper(new ShowCunJiuMingXiDlg(),tuichuBtnBg));
	}

	private void createYuDingBtns() {
		ydFunBtn = new ButtonWrapper(new YDFuncAction(),tuichuBtnBg);
		ydBtns.add(new ButtonWrapper(new ActionYuDingGuanLi(),tuichuBtnBg));
		ydBtns.add(new ButtonWrapper(new WXWaiMai(),tuichuBtnBg));
		ydBtns.add(new ButtonWrapper(new WXTanShi(),tuichuBtnBg));
		ydBtns.add(new ButtonWrapper(new ActionDingJinGuanLi(),tuichuBtnBg));
	}

	/**
	 * Rebuilds the grid from the given list: list entry idx goes into cell idx, read row by row,
	 * and cells past the end of the list get Box.createGlue so the layout keeps all 80 cells.
	 * Entries beyond index 79 would not be shown.
	 */
	private void showBtns(List<ButtonWrapper> btns) {
		// removeAll detaches the previous group's buttons, so a button can be added again when its
		// group is chosen later.
		funcBtnPanel.removeAll();
		funcBtnPanel.setLayout(new GridLayout(8, 10, 4, 4));
		for (int idx = 0; idx < 80; ++idx) {
			if (idx >= btns.size()) {
				funcBtnPanel.add(Box.createGlue());
			} else {
				funcBtnPanel.add(btns.get(idx));

			}
		}
		// updateUI makes the swapped components show; the font is applied after that so the newly
		// added buttons get it too.
		funcBtnPanel.updateUI();
		setComponentsFont(funcBtnPanel, getFontInBtn());
	}

	/**
	 * Returns true when the current business date already has a Prn_YingYeRiQi row with a non-null
	 * EndTime. The count is cast to Integer and compared with zero, so any count of one or more
	 * gives true.
	 */
	private Boolean isJsyy() {
		Date yyrq = getYingYeRiQi();
		// Digits are not pattern letters in SimpleDateFormat, so "00:00:00" is copied literally
		// and the text always names midnight of the business date, matching the form used by the
		// other queries on this table.
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		String sql = "SELECT COUNT(1) FROM Prn_YingYeRiQi \n";
		sql += "WHERE EndTime IS NOT NULL \n";
		sql += String.format("AND YingYeRiQi='%s' \n", sdfDate.format(yyrq));
		Integer ksl = (Integer) executeSqlRetObj(sql);
		if (ksl > 0)
			return true;
		else
			return false;
	}

	// 显示所有功能
	private class AllFuncAction extends AbstractAction {
		public AllFuncAction() {
			super(getStr("FunctionDlg.allFunc"));
		}

		public void actionPerformed(ActionEvent event) {
			sbFunBtn.setBackgroundImage(tuichuBtnBg);
			syFunBtn.setBackgroundImage(tuichuBtnBg);
			hyFunBtn.setBackgroundImage(tuichuBtnBg);
			cpFunBtn.setBackgroundImage(tuichuBtnBg);
			List<ButtonWrapper> btns = new Vector<ButtonWrapper>();
			btns.addAll(syBtns);
			btns.addAll(hyBtns);
			btns.addAll(cpBtns);
			btns.addAll(sbBtns);
			showBtns(btns);
		}
	}

	/**
	 * 显示收银功能
	 */
	private class SYFuncAction extends AbstractAction {
		public SYFuncAction() {
			super(getStr("FunctionDlg.syFunc"));
		}

		/**
		 * Its own selector takes the isSelected("OPTION_SCOPE") call in place of the reset given
		 * to the other five; every selector action follows this same pattern with its own list.
		 */
		public void actionPerformed(ActionEvent event) {
			sbFunBtn.setBackgroundImage(tuichuBtnBg);
			syFunBtn.isSelected("OPTION_SCOPE");
			hyFunBtn.setBackgroundImage(tuichuBtnBg);
			cpFunBtn.setBackgroundImage(tuichuBtnBg);
			ydFunBtn.setBackgroundImage(tuichuBtnBg);
			cunJiuFunBtn.setBackgroundImage(tuichuBtnBg);
			showBtns(syBtns);
		}
	}

	private class HYFuncAction extends AbstractAction {
		public HYFuncAction() {
			super(getStr("FunctionDlg.hyFunc"));
		}

		public void actionPerformed(ActionEvent event) {
			sbFunBtn.setBackgroundImage(tuichuBtnBg);
			syFunBtn.setBackgroundImage(tuichuBtnBg);
			hyFunBtn.isSelected("OPTION_SCOPE");
			cpFunBtn.setBackgroundImage(tuichuBtnBg);
			ydFunBtn.setBackgroundImage(tuichuBtnBg);
			cunJiuFunBtn.setBackgroundImage(tuichuBtnBg);
			showBtns(hyBtns);
		}
	}

	private class CPFuncAction extends AbstractAction {
		public CPFuncAction() {
			super(getStr("FunctionDlg.cpFunc"));
		}

		public void actionPerformed(ActionEvent event) {
			syFunBtn.setBackgroundImage(tuichuBtnBg);
			hyFunBtn.setBackgroundImage(tuichuBtnBg);
			sbFunBtn.setBackgroundImage(tuichuBtnBg);
			ydFunBtn.setBackgroundImage(tuichuBtnBg);
			cpFunBtn.isSelected("OPTION_SCOPE");
			cunJiuFunBtn.setBackgroundImage(tuichuBtnBg);
			showBtns(cpBtns);
		}
	}

	private class SBFuncAction extends AbstractAction {
		public SBFuncAction() {
			super(getStr("FunctionDlg.sheBeiFunc"));
		}

		public void actionPerformed(ActionEvent event) {
			syFunBtn.setBackgroundImage(tuichuBtnBg);
			hyFunBtn.setBackgroundImage(tuichuBtnBg);
			cpFunBtn.setBackgroundImage(tuichuBtnBg);
			ydFunBtn.setBackgroundImage(tuichuBtnBg);
			sbFunBtn.isSelected("OPTION_SCOPE");
			cunJiuFunBtn.setBackgroundImage(tuichuBtnBg);
			showBtns(sbBtns);
		}
	}

	private class CunJiuFuncAction extends AbstractAction {
		public CunJiuFuncAction() {
			super("<html><body>存酒<br>系统</body></html>");
		}

		public void actionPerformed(ActionEvent event) {
			syFunBtn.setBackgroundImage(tuichuBtnBg);
			hyFunBtn.setBackgroundImage(tuichuBtnBg);
			cpFunBtn.setBackgroundImage(tuichuBtnBg);
			ydFunBtn.setBackgroundImage(tuichuBtnBg);
			sbFunBtn.setBackgroundImage(tuichuBtnBg);
			cunJiuFunBtn.isSelected("OPTION_SCOPE");
			showBtns(cjBtns);
		}
	}

	private class YDFuncAction extends AbstractAction {
		public YDFuncAction() {
			super(getStr("FunctionDlg.yuDingFunc"));
		}

		public void actionPerformed(ActionEvent event) {
			syFunBtn.setBackgroundImage(tuichuBtnBg);
			hyFunBtn.setBackgroundImage(tuichuBtnBg);
			cpFunBtn.setBackgroundImage(tuichuBtnBg);
			sbFunBtn.setBackgroundImage(tuichuBtnBg);
			ydFunBtn.isSelected("OPTION_SCOPE");
			cunJiuFunBtn.setBackgroundImage(tuichuBtnBg);
			showBtns(ydBtns);
		}
	}

	/**
	 * 关闭窗口
	 */
	private class QuitAction extends AbstractAction {
		public QuitAction() {
			super(getStr("DspTaiDlg.tuiChu"));
		}

		/**
		 * Hides the dialog before disposing of it, so the modal show call that opened it returns
		 * to its caller.
		 */
		public void actionPerformed(ActionEvent event) {
			setVisible(false);
			dispose();
		}
	}

	// ********** 会员功能 ****************
	// 微信关联
	private class WeiXinGuanLian extends AbstractAction {
		WeiXinGuanLian() {
			super(getStr("FunctionDlg.wxgl"));
		}

		/**
		 * This and most actions below share one pattern: take the dialog from getDlgManager, call
		 * reflash so it reloads its data, then show it.
		 */
		public void actionPerformed(ActionEvent event) {
			WeiXinGuanLianDlg dlg = getDlgManager().getWeiXinGuanLianDlg();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	// 会员登记
	private class HYDJAction extends AbstractAction {
		HYDJAction() {
			super(getStr("FunctionDlg.hydj"));
		}

		public void actionPerformed(ActionEvent event) {
			HuiYuanDengJiDlg dlg = getDlgManager().getHuiYuanDengJiDlg();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	// 科室卡制卡、会员卡制卡
	private class KeShiKaZhiKaAction extends AbstractAction {
		KeShiKaZhiKaAction() {
			super(getStr("FunctionDlg.kskzk"));
		}

		/**
		 * KeShiKaZhiKaAction, XunLingReg and TouchICCardAction all use MakeCardDlg; each sets its
		 * own title and commit action before reflash, so none depends on what an earlier caller
		 * left on the dialog.
		 */
		public void actionPerformed(ActionEvent event) {
			MakeCardDlg dlg = getDlgManager().getMakeCardDlg();
			dlg.setTitle(getStr("MakeCardDlg.title"));
			dlg.setCommitAction(dlg.new VisualCardMake());
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	// 呼叫器注册
	private class XunLingReg extends AbstractAction {
		XunLingReg() {
			super(getStr("FunctionDlg.hjqzc"));
		}

		public void actionPerformed(ActionEvent event) {
			MakeCardDlg dlg = getDlgManager().getMakeCardDlg();
			dlg.setTitle(getStr("MakeCardDlg.title2"));
			dlg.setCommitAction(dlg.new RegCaller());
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	// 触碰IC卡
	private class TouchICCardAction extends AbstractAction {
		TouchICCardAction() {
			super(getStr("FunctionDlg.ICCardMake"));
		}

		public void actionPerformed(ActionEvent event) {
			MakeCardDlg dlg = getDlgManager().getMakeCardDlg();
			dlg.setTitle(getStr("MakeCardDlg.title1"));
			dlg.setCommitAction(dlg.new TouchICCardMake());
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	// 会员充值
	private class HYCZAction extends AbstractAction {
		HYCZAction() {
			super(getStr("FunctionDlg.hycz"));
		}

		/**
		 * A null authUser from getTYQXAuthUser ends the action without opening anything;
		 * HYFCZAction makes the same check and opens the same dialog with setCheXiao(true) instead
		 * of false.
		 */
		public void actionPerformed(ActionEvent event) {
			// 检查权限
			XiTongYongHu authUser = getTYQXAuthUser("huiYuanCaiWu", "FunctionDlg.gzhkAthenticator");
			if (authUser == null) {
				return;
			}
			ChongZhiDlg dlg = getDlgManager().getChongZhiDlg();
			// setCheXiao is set before reflash, so the dialog reloads in the mode chosen here.
			dlg.setCheXiao(false);
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	// 会员反充值
	private class HYFCZAction extends AbstractAction {
		HYFCZAction() {
			super(getStr("FunctionDlg.hyfcz"));
		}

		public void actionPerformed(ActionEvent event) {
			// 检查权限
			XiTongYongHu authUser = getTYQXAuthUser("huiYuanCaiWu", "FunctionDlg.gzhkAthenticator");
			if (authUser == null) {
				return;
			}
			ChongZhiDlg dlg = getDlgManager().getChongZhiDlg();
			dlg.setCheXiao(true);
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	// ********** 收银功能 ****************
	// 重打交班单
	private class RePrintJiaoBan extends AbstractAction {
		RePrintJiaoBan() {
			super(getStr("FunctionDlg.cdjbd"));
		}

		public void actionPerformed(ActionEvent event) {
			// 检查权限
			XiTongYongHu authUser = getTYQXAuthUser("bnckqtyylbb", "FunctionDlg.yyfxAthenticator", true);
			if (authUser == null) {
				return;
			}
			RePrnJiaoBanDlg dlg = getDlgManager().getRePrnJiaoBanDlg();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	// 打印机监控
	private class DYJKAction extends AbstractAction {
		DYJKAction() {
			super(getStr("FunctionDlg.daYinListener"));
		}

		public void actionPerformed(ActionEvent event) {
			PrnMonitorDlg dlg = getDlgManager().getPrnMonitorDlg();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	// 提成
	private class YWTCAction extends AbstractAction {
		YWTCAction() {
			super(getStr("FunctionDlg.yueWuTiCheng"));
		}

		public void actionPerformed(ActionEvent event) {
			XiTongYongHu authUser = getTYQXAuthUser("yingYeSheZhi", "FunctionDlg.ywtcAthenticator");
			if (authUser == null) {
				return;
			}
			TiChengDlg dlg = getDlgManager().getTiChengDlg();
			dlg.setVisible(true);
		}
	}

	/**
	 * 每日销售报表
	 */
	private class MRXSBBAction extends AbstractAction {
		MRXSBBAction() {
			super(getStr("FunctionDlg.dayXiaoShou"));
		}

		/**
		 * Needs two permission checks in a row, and both must return a user before the report
		 * opens; RiJieAction, FSXSBBAction, DeptYingYeAction and BillSum use the same pair.
		 */
		public void actionPerformed(ActionEvent event) {
			XiTongYongHu authUser = getTYQXAuthUser("yingYeFenXi", "FunctionDlg.yyfxAthenticator");
			if (authUser == null) {
				return;
			}
			authUser = getTYQXAuthUser("bnckqtyylbb", "FunctionDlg.yyfxAthenticator", true);
			if (authUser == null) {
				return;
			}
			DayBaoBiaoDlg dlg = getDlgManager().getDayBaoBiaoDlg();
			dlg.setVisible(true);
		}
	}

	/**
	 * 日结
	 */
	private class RiJieAction extends AbstractAction {
		RiJieAction() {
			super(getStr("FunctionDlg.riJie"));
		}

		public void actionPerformed(ActionEvent event) {
			XiTongYongHu authUser = getTYQXAuthUser("yingYeFenXi", "FunctionDlg.yyfxAthenticator");
			if (authUser == null) {
				return;
			}
			authUser = getTYQXAuthUser("bnckqtyylbb", "FunctionDlg.yyfxAthenticator", true);
			if (authUser == null) {
				return;
			}
			RiJieDlg dlg = getDlgManager().getRiJieDlg();
			dlg.setVisible(true);
		}
	}

	/**
	 * 分时销售报表
	 */
	private class FSXSBBAction extends AbstractAction {
		FSXSBBAction() {
			super(getStr("FunctionDlg.hourXiaoShou"));
		}

		public void actionPerformed(ActionEvent event) {
			XiTongYongHu authUser = getTYQXAuthUser("yingYeFenXi", "FunctionDlg.yyfxAthenticator");
			if (authUser == null) {
				return;
			}
			authUser = getTYQXAuthUser("bnckqtyylbb", "FunctionDlg.yyfxAthenticator", true);
			if (authUser == null) {
				return;
			}
			HourBaoBiaoDlg dlg = getDlgManager().getHourBaoBiaoDlg();
			dlg.setVisible(true);
		}
	}

	/**
	 * 部门销售报表
	 */
	private class DeptYingYeAction extends AbstractAction {
		DeptYingYeAction() {
			super(getStr("FunctionDlg.deptYingYe"));
		}

		public void actionPerformed(ActionEvent event) {
			XiTongYongHu authUser = getTYQXAuthUser("yingYeFenXi", "FunctionDlg.yyfxAthenticator");
			if (authUser == null) {
				return;
			}
			authUser = getTYQXAuthUser("bnckqtyylbb", "FunctionDlg.yyfxAthenticator", true);
			if (authUser == null) {
				return;
			}
			DeptYYBaoBiaoDlg dlg = getDlgManager().getDeptYYBaoBiaoDlg();
			dlg.setVisible(true);
		}
	}

	// 查看最终账单
	private class CDDAction extends AbstractAction {
		CDDAction() {
			super(getStr("FunctionDlg.cdzd"));
		}

		/**
		 * CDDAction is also the target of the F1 and numpad 1 shortcuts, so the shortcuts run this
		 * permission check too.
		 */
		public void actionPerformed(ActionEvent event) {
			XiTongYongHu authUser = getTYQXAuthUser("ckyjzzd", "FunctionDlg.ckzdAthenticator");
			if (authUser == null) {
				return;
			}
			RePrnBillDlg dlg = getDlgManager().getRePrnBillDlg();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	private class DspFanJieZhang extends AbstractAction {
		DspFanJieZhang() {
			super(getStr("FunctionDlg.ckfjz"));
		}

		public void actionPerformed(ActionEvent event) {
			XiTongYongHu authUser = getTYQXAuthUser("ckyjzzd", "FunctionDlg.ckzdAthenticator");
			if (authUser == null)
				return;
			DspFanJieZhangDlg dlg = getDlgManager().getDspFanJieZhangDlg();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	// 结束营业
	private class JieShuYingYe extends AbstractAction {
		JieShuYingYe() {
			super(getStr("FunctionDlg.jsyy"));
		}

		/**
		 * Cycles the business date through three states with each click. No row for the date:
		 * insert one with EndTime set to now and report success. Row with EndTime null: set
		 * EndTime to now. Row with EndTime set: clear it to NULL and report the reopening. The
		 * button label flips to match after each step.
		 */
		public void actionPerformed(ActionEvent event) {
			Date yyrq = getYingYeRiQi();
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd 00:00:00");

			String sql = "SELECT COUNT(1) FROM Prn_YingYeRiQi \n";
			sql += String.format("WHERE YingYeRiQi='%s' \n", sdfDate.format(yyrq));
			Integer sl = (Integer) executeSqlRetObj(sql);
			// A count of zero means this business date has never been closed, so a new row is
			// inserted with the date and the current time from GETDATE().
			if (sl == 0) {
				sql = "INSERT INTO Prn_YingYeRiQi (YingYeRiQi,EndTime) \n";
				sql += String.format("VALUES ('%s',GETDATE()) \n", sdfDate.format(yyrq));
				executeUpdateSql(sql);
				showMessageDialog(getStr("FunctionDlg.jsyycg"));
				if (jsyyBtn != null) {
					jsyyBtn.setText(getStr("FunctionDlg.fhyy"));
				}
			} else {
				sql = "SELECT COUNT(1) FROM Prn_YingYeRiQi \n";
				sql += "WHERE EndTime IS NOT NULL \n";
				sql += String.format("AND YingYeRiQi='%s' \n", sdfDate.format(yyrq));
				Integer ksl = (Integer) executeSqlRetObj(sql);
				// The row exists but EndTime is still NULL, so it is closed by setting EndTime,
				// the same end result as the insert branch.
				if (ksl == 0) {
					sql = "UPDATE Prn_YingYeRiQi \n";
					sql += "SET EndTime = GETDATE() \n";
					sql += String.format("WHERE YingYeRiQi='%s' \n", sdfDate.format(yyrq));
					executeUpdateSql(sql);
					showMessageDialog(getStr("FunctionDlg.jsyycg"));
					if (jsyyBtn != null) {
						jsyyBtn.setText(getStr("FunctionDlg.fhyy"));
					}
				} else {
					// The date is already closed, so EndTime goes back to NULL and the label
					// returns to the closing text; isJsyy, which counts rows with non-null
					// EndTime, would then give false.
					sql = "UPDATE Prn_YingYeRiQi \n";
					sql += "SET EndTime = NULL \n";
					sql += String.format("WHERE YingYeRiQi='%s' \n", sdfDate.format(yyrq));
					executeUpdateSql(sql);
					showMessageDialog(getStr("FunctionDlg.fhyycg"));
					if (jsyyBtn != null) {
						jsyyBtn.setText(getStr("FunctionDlg.jsyy"));
					}
				}
			}

		}
	}

	// 返回营业
	private class fanHuiYingYe extends AbstractAction {
		fanHuiYingYe() {
			super(getStr("FunctionDlg.fhyy"));
		}

		/**
		 * Same three-way logic as JieShuYingYe but relabels fhyyBtn, which is the button that
		 * exists when isJsyy was true as the dialog was built.
		 */
		public void actionPerformed(ActionEvent event) {
			Date yyrq = getYingYeRiQi();
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd 00:00:00");

			String sql = "SELECT COUNT(1) FROM Prn_YingYeRiQi \n";
			sql += String.format("WHERE YingYeRiQi='%s' \n", sdfDate.format(yyrq));
			Integer sl = (Integer) executeSqlRetObj(sql);
			if (sl == 0) {
				sql = "INSERT INTO Prn_YingYeRiQi (YingYeRiQi,EndTime) \n";
				sql += String.format("VALUES ('%s',GETDATE()) \n", sdfDate.format(yyrq));
				executeUpdateSql(sql);
				showMessageDialog(getStr("FunctionDlg.jsyycg"));
				if (fhyyBtn != null) {
					fhyyBtn.setText(getStr("FunctionDlg.fhyy"));
				}
			} else {
				sql = "SELECT COUNT(1) FROM Prn_YingYeRiQi \n";
				sql += "WHERE EndTime IS NOT NULL \n";
				sql += String.format("AND YingYeRiQi='%s' \n", sdfDate.format(yyrq));
				Integer ksl = (Integer) executeSqlRetObj(sql);
				if (ksl == 0) {
					sql = "UPDATE Prn_YingYeRiQi \n";
					sql += "SET EndTime = GETDATE() \n";
					sql += String.format("WHERE YingYeRiQi='%s' \n", sdfDate.format(yyrq));
					executeUpdateSql(sql);
					showMessageDialog(getStr("FunctionDlg.jsyycg"));
					if (fhyyBtn != null) {
						fhyyBtn.setText(getStr("FunctionDlg.fhyy"));
					}
				} else {
					sql = "UPDATE Prn_YingYeRiQi \n";
					sql += "SET EndTime = NULL \n";
					sql += String.format("WHERE YingYeRiQi='%s' \n", sdfDate.format(yyrq));
					executeUpdateSql(sql);
					showMessageDialog(getStr("FunctionDlg.fhyycg"));
					if (fhyyBtn != null) {
						fhyyBtn.setText(getStr("FunctionDlg.jsyy"));
					}
				}
			}

		}
	}

	/*
	 * 账单汇总(收银员合计)
	 */
	public class BillSum extends AbstractAction {
		BillSum() {
			super(getStr("FunctionDlg.zdhz"));
		}

		public void actionPerformed(ActionEvent event) {
			// 检查权限
			XiTongYongHu authUser = getTYQXAuthUser("ckyjzzd", "FunctionDlg.ckzdAthenticator");
			if (authUser == null)
				return;
			authUser = getTYQXAuthUser("bnckqtyylbb", "FunctionDlg.yyfxAthenticator", true);
			if (authUser == null)
				return;

			BillSumDlg dlg = getDlgManager().getBillSumDlg();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	public class KuaiCan extends AbstractAction {
		KuaiCan() {
			super(getStr("FunctionDlg.scgl"));
		}

		/**
		 * setShowingTips is switched on around the SnackModelDlg and off again only after
		 * setVisible(true) returns, so while the flag is on it applies only to the time that
		 * dialog is being shown.
		 */
		public void actionPerformed(ActionEvent event) {
			PhoneRecodeDlg dlgPhoneRecode = getDlgManager().getPhoneRecodeDlg();
			dlgPhoneRecode.setShowingTips(true);

			SnackModelDlg dlg = getDlgManager().getSnackModelDlg();
			dlg.reflash();
			dlg.setVisible(true);

			dlgPhoneRecode.setShowingTips(false);
		}
	}

	private class ActionCpct extends AbstractAction {
		ActionCpct() {
			super(getStr("DspTaiDlg.caipingchatai"));
		}

		public void actionPerformed(ActionEvent e) {
			CaiPingChaTaiDlg dlg = getDlgManager().getCaiPingChaTaiDlg();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	private class ActionGqgl extends AbstractAction {
		ActionGqgl() {
			super(getStr("DspTaiDlg.gqgl"));
		}

		public void actionPerformed(ActionEvent e) {
			// 检查权限
			XiTongYongHu authUser = getTYQXAuthUser("guQingGuanLi", "FunctionDlg.gqglAthenticator");
			if (authUser == null) {
				return;
			}
			GuQingDlg dlg = getDlgManager().getGuQingDlg();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	private class ActionDybq extends AbstractAction {
		ActionDybq() {
			super(getStr("DspTaiDlg.dybq"));
		}

		public void actionPerformed(ActionEvent e) {
			LabelPrnDlg dlg = getDlgManager().getLabelPrnDlg();
			dlg.reflash(false);
			dlg.setVisible(true);
		}
	}

	public class CaiNumConfirm extends AbstractAction {
		CaiNumConfirm() {
			super(getStr("FunctionDlg.slqr"));
		}

		public void actionPerformed(ActionEvent e) {
			ConfirmNumFunctionDlg dlg = getDlgManager().getConfirmNumFunctionDlg();

			// setShowCais(false) is set before reflashTaiQuPanel, so the panel is rebuilt with
			// that setting.
			dlg.setShowCais(false);
			dlg.reflashTaiQuPanel();
			dlg.setVisible(true);
		}
	}

	// 清机
	private class QingJi extends AbstractAction {
		QingJi() {
			super(getStr("FunctionDlg.qingJi"));
		}

		/**
		 * The confirm prompt comes before the permission check, so a cancelled prompt never asks
		 * for authorization; any result from execute other than ActionBase.SUCCESS is shown to the
		 * user as it is.
		 */
		public void actionPerformed(ActionEvent event) {
			// 输入提示
			if (JOptionPane.OK_OPTION != showConfirmDialog(getStr("FunctionDlg.qingJiTips"))) {
				return;
			}
			// 检查权限
			XiTongYongHu authUser = getTYQXAuthUser("qingJi", "FunctionDlg.QingJiAthenticator");
			if (authUser == null) {
				return;
			}
			QingJiAction action = getActionManager().getQingJiAction();
			String ret = action.execute();
			if (ActionBase.SUCCESS != ret) {
				showMessageDialog(ret);
				return;
			}
			// On success the business date from the action is formatted as yyyy-MM-dd and passed
			// as the single argument of the message.
			Date yyri = action.getYingYeRiQi();
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
			String tips = getMessageSource().getMessage("FunctionDlg.qingJiSucc",
					new String[] { sdfDate.format(yyri) });
			showMessageDialog(tips);
		}
	}

	// 会员退卡
	private class HYTuiKa extends AbstractAction {
		HYTuiKa() {
			super(getStr("FunctionDlg.hytk"));
		}

		public void actionPerformed(ActionEvent e) {
			TuiKaDlg dlg = getDlgManager().getTuiKaDlg();
			dlg.reflash();
			dlg.setVisible(true);
		}

	}

	// 会员权限
	private class HYQXAction extends AbstractAction {
		HYQXAction() {
			super(getStr("FunctionDlg.hyqx"));
		}

		public void actionPerformed(ActionEvent event) {
			// 检查权限
			XiTongYongHu authUser = getTYQXAuthUser("huiYuanCaiWu", "FunctionDlg.gzhkAthenticator");
			if (authUser == null) {
				return;
			}

			MemberManageDlg dlg = getDlgManager().getMemberManageDlg();
			// The operation type is passed as a localized string from getStr, so the dialog is
			// told the mode by that text.
			dlg.setMemberOperationType(getStr("MemberOperationType.quXian"));
			dlg.setVisible(true);
		}
	}

	// 科室卡挂失
	private class HYKGLAction extends AbstractAction {
		HYKGLAction() {
			super(getStr("FunctionDlg.kwgl"));
		}

		public void actionPerformed(ActionEvent event) {
			// 检查权限
			XiTongYongHu authUser = getTYQXAuthUser("huiYuanKa", "FunctionDlg.kykglAthenticator");
			if (authUser == null) {
				return;
			}

			KaWuGuanLiDlg dlg = getDlgManager().getKaWuGuanLiDlg();
			// Opens the shared dialog in its FOR_GUASHI display mode; the mode is passed with
			// reflash rather than set on its own.
			dlg.reflash(KaWuGuanLiDlg.DspModel.FOR_GUASHI);
			dlg.setVisible(true);
		}
	}

	// 发卡记录
	private class FaKaMingXiAction extends AbstractAction {
		FaKaMingXiAction() {
			super(getStr("FunctionDlg.fkmx"));
		}

		public void actionPerformed(ActionEvent event) {
			// A new ReportDlg is built on every click, owned by this dialog's owner, and its bill
			// type must be set before afterPropertiesSet.
			ReportDlg dlg = new ReportDlg(getOwner());
			dlg.setBillType(PrintBillType.MemberFaKaMingXi);
			// If afterPropertiesSet or showing the dialog throws, the exception is logged and
			// shown to the user in a message. The refund-record action works the same
			// way.
			try {
				dlg.afterPropertiesSet();
				dlg.setVisible(true);
			} catch (Exception e) {
				logger.error(e.toString(), e);
				showMessageDialog(e.toString());
			}
		}
	}

	// 退卡记录
	private class TuiKaMingXiAction extends AbstractAction {
		TuiKaMingXiAction() {
			super(getStr("FunctionDlg.tkmx"));
		}

		public void actionPerformed(ActionEvent event) {
			ReportDlg dlg = new ReportDlg(getOwner());
			dlg.setBillType(PrintBillType.MemberTuiKaMingXi);
			try {
				dlg.afterPropertiesSet();
				dlg.setVisible(true);
			} catch (Exception e) {
				logger.error(e.toString(), e);
				showMessageDialog(e.toString());
			}
		}
	}

	/**
	 * 挂账汇款账单
	 */
	private class GZHKAction extends AbstractAction {
		GZHKAction() {
			super(getStr("FunctionDlg.gzhk"));
		}

		public void actionPerformed(ActionEvent event) {
			GuaZhangHuiKuanDlg gzhkDlg = getDlgManager().getGuaZhangHuiKuanDlg();
			gzhkDlg.reflash();
			gzhkDlg.setVisible(true);
		}
	}

	private class CheckGZZDAction extends AbstractAction {
		CheckGZZDAction() {
			super(getStr("FunctionDlg.hkdmx"));
		}

		public void actionPerformed(ActionEvent e) {
			ReturnBillDlg checkgzzdDlg = getDlgManager().getrepReturnBillDlg();
			checkgzzdDlg.reflash();
			checkgzzdDlg.setVisible(true);
		}
	}

	private class LiPingDuiHuanAction extends AbstractAction {
		LiPingDuiHuanAction() {
			super(getStr("FunctionDlg.gift"));
		}

		public void actionPerformed(ActionEvent event) {
			// 检查权限
			XiTongYongHu authUser = getTYQXAuthUser("liPingGuanLi", "FunctionDlg.lpdhAthenticator");
			if (authUser == null) {
				return;
			}

			MemberGiftDlg dlg = getDlgManager().getMemberGiftDlg();
			dlg.setVisible(true);

		}
	}

	private class HuiYuanXiaoFeiMingXi extends AbstractAction {
		HuiYuanXiaoFeiMingXi() {
			super(getStr("FunctionDlg.xiaoFeiMingXi"));
		}

		public void actionPerformed(ActionEvent event) {
			HuiYuanXiaoFeiMingXiDlg dlg = getDlgManager().getHuiYuanXiaoFeiMingXiDlg();
			dlg.setVisible(true);
		}
	}

	private class MemberBirthday extends AbstractAction {
		MemberBirthday() {
			super(getStr("FunctionDlg.MemberBirthday"));
		}

		public void actionPerformed(ActionEvent event) {
			MemberBirthdayDlg dlg = getDlgManager().getMemberBirthdayDlg();
			dlg.setVisible(true);
		}
	}

	private class OpenCashBoxAction extends AbstractAction {
		public OpenCashBoxAction() {
			super(getStr("DspDanDlg.openCashbox"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// 检查权限
			XiTongYongHu authUser = getTYQXAuthUser("kaiQianXian", "DspDanDlg.czsq.openCashBoxTips");
			if (authUser == null) {
				return;
			}
			// Opens the cash box after the kaiQianXian permission check; the open call receives
			// null.
			getCashBoxManager().open(null);
		}
	}

	private class ShowQueueDlg extends AbstractAction {
		public ShowQueueDlg() {
			super(getStr("FunctionDlg.queueDlg"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			QueueDlg dlg = getDlgManager().getQueueDlg();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	public class ActionYuDingGuanLi extends AbstractAction {
		public ActionYuDingGuanLi() {
			super(getStr("FunctionDlg.yuDingFunc"));
		}

		public void actionPerformed(ActionEvent event) {
			BookDlg dlg = getDlgManager().getBookDlg();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	public class WXWaiMai extends AbstractAction {
		public WXWaiMai() {
			super(getStr("FunctionDlg.weiXinWaiMai"));
		}

		public void actionPerformed(ActionEvent event) {
			WXBillMgrDlg dlg = getDlgManager().getWXBillMgrDlg();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	public class WXTanShi extends AbstractAction {
		public WXTanShi() {
			super(getStr("FunctionDlg.weiXinTangShi"));
		}

		public void actionPerformed(ActionEvent event) {
			WXTSBillMgrDlg dlg = getDlgManager().getWXTSBillMgrDlg();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	/**
	 * 定金管理
	 */
	private class ActionDingJinGuanLi extends AbstractAction {
		public ActionDingJinGuanLi() {
			super(getStr("FunctionDlg.DingJinGuanLiFunc"));
		}

		public void actionPerformed(ActionEvent event) {
			DingJinGuanLiDlg dlg = getDlgManager().getDingJinGuanLiDlg();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	private class ShowCunJiuDlg extends AbstractAction {
		public ShowCunJiuDlg() {
			// The labels for this group are fixed Chinese strings rather than getStr keys; the
			// HTML form with a br tag splits the button text over two lines.
			super("存酒");
		}

		public void actionPerformed(ActionEvent event) {
			CunJiuDlg dlg = getDlgManager().getCunJiuDlg();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	private class ShowQuJiuDlg extends AbstractAction {
		public ShowQuJiuDlg() {
			super("取酒");
		}

		public void actionPerformed(ActionEvent event) {
			QuJiuDlg dlg = getDlgManager().getQuJiuDlg();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	private class ShowCunJiuMingXiDlg extends AbstractAction {
		public ShowCunJiuMingXiDlg() {
			super("<html><body>存酒<br>明细</body></html>");
		}

		public void actionPerformed(ActionEvent event) {
			CunJiuMingXiDlg dlg = getDlgManager().getCunJiuMingXiDlg();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	/** 收银功能按钮 */
	private List<ButtonWrapper> syBtns = new Vector<ButtonWrapper>();
	/** 会员功能按钮 */
	private List<ButtonWrapper> hyBtns = new Vector<ButtonWrapper>();
	/** 菜品功能按钮 */
	private List<ButtonWrapper> cpBtns = new Vector<ButtonWrapper>();
	/** 设备功能按钮 */
	private List<ButtonWrapper> sbBtns = new Vector<ButtonWrapper>();
	/** 预定功能按钮 */
	private List<ButtonWrapper> ydBtns = new Vector<ButtonWrapper>();
	/** 存酒功能按钮 */
	private List<ButtonWrapper> cjBtns = new Vector<ButtonWrapper>();
	/** 客台信息栏 */
	private JLabel taiXingXi;
	/** 退出按钮背景 */
	private static final String tuichuBtnBg = getImgPath("button_backgroup/", "2r.png");
}
