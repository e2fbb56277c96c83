/*
 * Drives a full-screen quick-service ordering dialog. The operator taps categories and foods,
 * types or scans codes into a hidden field, and changes quantities, while two background threads
 * poll an electronic plate reader and a membership card reader. Every order path writes
 * XiaoFeiCaiPing rows against the bill held in currBillID, and XiaoFeiPaneContentBuilder then
 * rebuilds the item list, the second-screen rows and the totals from the database. The selected
 * item, the bill number and secondScrCaiInfoList are read and written by the event thread, by
 * SwingWorkers and by the polling threads, so their accessors are synchronized. initComponents
 * must run first: it builds the panes and buttons, loads button actions, opens the second screen,
 * checks bills left open from earlier days, and starts polling and the phone listener.
 */
package com.bralarel.qtyy.snack;

import com.bralarel.framework.ElectronicPlate.ElectronicPlateManager;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiAction;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiActionEx;
import com.bralarel.framework.actions.caiCaoZuo.XiuGaiShuLiangAction;
import com.bralarel.framework.actions.danCaoZuo.JiSuanDanAction;
import com.bralarel.framework.actions.snack.SnackJiSuanDanAction;
import com.bralarel.framework.actions.snack.SnackJieZhangAction;
import com.bralarel.framework.actions.snack.SnackKaiTaiAction;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.CaiZhuangTai;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.Snack_Btn_Position;
import com.bralarel.framework.beans.WSMode;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.beans.XiaoFeiDanZT;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.PublicDefault;
import com.bralarel.framework.phoneBox.Prn_PhoneBoxEx;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.cai.DianCaiDlg;
import com.bralarel.qtyy.gui.cai.DianTaoCanDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.SetUnitDlg;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.dan.DspDanDlg;
import com.bralarel.qtyy.gui.dan.MemberDiscountDlg;
import com.bralarel.qtyy.gui.dan.QRCodeShowDlg;
import com.bralarel.qtyy.gui.dan.TuiCaiDlg;
import com.bralarel.qtyy.gui.guQing.ShuLiangGuQingServer;
import com.bralarel.qtyy.gui.jiuBa.DspDanJiuBaDlg;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.huaCai.SnackCalledDsp;
import com.bralarel.qtyy.main.Main;
import com.bralarel.qtyy.snack.action.EmptyAction;
import com.bralarel.qtyy.snack.action.MoreFunction;
import com.bralarel.qtyy.snack.action.PeiCai;
import com.bralarel.qtyy.snack.action.Qudan;
import com.bralarel.qtyy.snack.action.Quxiao;
import com.bralarel.qtyy.snack.caishifa.SnackZuoFaPane;
import com.bralarel.qtyy.snack.seconds.SnackSecondScreenlDlg;
import com.bralarel.qtyy.snack.seconds.SnackSecondScreenlDlgEx;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.BevelBorder;

/**
 * Implements the phone-box listener so that handlePhone receives incoming call data once
 * initComponents has registered this dialog. The many nested classes reach the dialog's bill state
 * through the enclosing instance rather than holding their own copies.
 */
@SuppressWarnings({ "unused", "serial" })
public class SnackModelDlg extends PopDlgBase implements Prn_PhoneBoxEx.PhoneListner {
	
	// Key listener on the dialog window itself. Its F1 and Escape branches take no action. The
	// shortcut keys used while ordering are handled on the hidden scan field instead, because that
	// field holds the keyboard focus.
	private class DlgUIKeyListener extends KeyAdapter {
		@Override
		public void keyPressed(KeyEvent e) {
			switch(e.getKeyCode()){
			case KeyEvent.VK_F1:
				break;
			case KeyEvent.VK_ESCAPE:
				break;
			}
		}
	}
	
	/**主菜按钮所在界面Panel*/
	private PanelCanBeTurnedForBtn zhengDianCaiPane;
	// 当前单号
	private String currBillID = null;
	//最近点的菜品的PID
	// 记录在zuoFaPane中的最后的菜品
	private Integer currFoodPID = null;//当前选中的已点菜品的pid
	// Maps a design-action name to the button that carries it. It is filled in the done() step of
	// refreshBtnPropetys, so it stays empty until that worker finishes, and shortcut keys pressed
	// before then find no button and do nothing.
	private Map<String, ButtonWrapper> acNameToBtn = new HashMap<String, ButtonWrapper>();
	// Static map shared by every instance. Each constructor puts the same six key-to-action pairs,
	// so building the dialog again only overwrites identical entries. The scan field's key handler
	// reads this map to turn arrow, Home, End and page keys into button clicks.
	private static Map<Integer, String> vkToAcNames = new HashMap<Integer, String>();
	
	// Text field that keeps focus for barcode scanners and keyboard shortcuts. switchPane gives
	// focus back to it whenever the right-hand pane changes.
	private JTextField tfCaiPid;

	// Both constructors register the same keyboard shortcuts. No components exist yet at this
	// point; they are built later in initComponents.
	public SnackModelDlg() {
		super();
		vkToAcNames.put(KeyEvent.VK_PAGE_UP, "Chupin");
		vkToAcNames.put(KeyEvent.VK_PAGE_DOWN, "Zhifa");
		vkToAcNames.put(KeyEvent.VK_HOME, "Shuliang");
		vkToAcNames.put(KeyEvent.VK_END, "Maidan");
		vkToAcNames.put(KeyEvent.VK_RIGHT, "PaiHao");
		vkToAcNames.put(KeyEvent.VK_LEFT, "MaDiandan");
	}
	public SnackModelDlg(Window owner) {
		super(owner);
		vkToAcNames.put(KeyEvent.VK_PAGE_UP, "Chupin");
		vkToAcNames.put(KeyEvent.VK_PAGE_DOWN, "Zhifa");
		vkToAcNames.put(KeyEvent.VK_HOME, "Shuliang");
		vkToAcNames.put(KeyEvent.VK_END, "Maidan");
		vkToAcNames.put(KeyEvent.VK_RIGHT, "PaiHao");
		vkToAcNames.put(KeyEvent.VK_LEFT, "MaDiandan");
	}

	// Called by the phone box when a call arrives. The call is ignored while this dialog is hidden
	// or when no data is passed. Otherwise the client's name and address are looked up by number
	// and a tip is shown on the Swing event thread. An unknown caller is marked in red and given a
	// stranger label.
	public void handlePhone(String[] phoneInfo) {
		if (!isVisible())
			return;
		if (phoneInfo == null)
			return;
		
		// Assumes the array holds at least two entries, with the phone number at index 1.
		String phone = phoneInfo[1];
		String name = "";
		String addr = "";
		
		String sql = "";
		sql += "SELECT Name\n";
		sql += "       ,ISNULL(Address,'') Address\n";
		sql += "FROM Crm_Client\n";
		// Single quotes are doubled so the number stays inside the SQL literal. String.valueOf
		// turns a null number into the text null.
		sql += String.format("WHERE Phone = '%s'\n", String.valueOf(phone).replace("'", "''"));
		
		// Returns the first matching row as an array, or null when no client has this number; in
		// that case name and address stay empty.
		Object[] v = (Object[]) executeSqlRetObj(sql);
		if (v != null) {
			name = (String) v[0];
			addr = (String) v[1];
		}
		
		//陌生来电显示为红色
		String color = "white";
		// A null or empty name, including a client row whose Name column is null, counts as an
		// unknown caller.
		if (isNull(name)) {
			color = "red";
			name = getStr("PhoneRecodeDlg.MoshengRen");
		}
		
		// The message template takes the number, the colour, the name and the address in that
		// order.
		String mess = getMessageSource().getMessage("BookDlg.comePhoneTipsEx", new String[]{phone, color, name, addr});
		try {
			// The dialog is queued onto the Swing event thread instead of being shown directly
			// from the caller's thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					showMessageDialogInner(Main.getFrame(), mess);
				}
			});
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}

	// Builds the whole screen on a 20-column grid. The left pane (bill number, ordered items,
	// totals, quantity buttons) takes 7 columns and the right pane (categories, foods, function
	// buttons) takes 13. It then loads button configuration asynchronously, becomes an undecorated
	// modal window the size of the screen, opens the second screen, queues the stale-bill check,
	// and starts plate and card polling and the phone listener.
	@Override
	public void initComponents() {

		GridBagLayoutEx gx = new GridBagLayoutEx(1,20, new Insets(0, 0, 0, 0));
		
		gx.addComponent(createLeftPane(), 0, 0, 7, 1);
		gx.addComponent(createRightPane(), 7, 0, 13, 1);
		
		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);
		
		//扫描枪输入的焦点框
		tfCaiPid = new JTextField();
		// Width 0 and height 1 keep the scan field almost invisible while it can still receive
		// keyboard focus and scanner input.
		PopDlgBase.fixSize(tfCaiPid, new Dimension(0, 1));
		addSaoMiaoListener(tfCaiPid);

		JPanel panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(tfCaiPid,BorderLayout.NORTH);
		panelMain.add(panelTop, BorderLayout.CENTER);
		panelMain.add(statusInfoBar, BorderLayout.SOUTH);
		setContentPane(panelMain);
		
		// Must follow the pane construction above, because it walks allBtns, which generatorBtns
		// fills while those panes are built.
		refreshBtnPropetys();
		
		setUndecorated(true);//no titlebar of the dlg
		setModal(true);
		// The preferred size is the primary screen size; together with setUndecorated and pack
		// this makes the dialog fill the screen.
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());//full screen
		setResizable(false);//not resizable
		pack();
		
		//设置是否显示图片
		boolean showFoodImg = getQjcsManager().getBoolValue(QJCSManager.g_IsShowFoodImg, false);
		// Read once here. CaiPaneContentBuilder checks this flag each time it fills the food pane,
		// to choose between image buttons on a 3x4 grid and text buttons on a 6x6 grid.
		setShowFoodImg(showFoodImg);
		
		addKeyListener(new DlgUIKeyListener());
		
		// The second screen is set up after pack so that this dialog already has its size when the
		// second monitor is taken over. The calls after it depend only on the components built
		// above.
		showForSecScr();
		
		//默认调用结帐功能
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Runs later on the event thread, after initComponents has returned, so the
				// confirm dialog about bills from earlier days appears over the finished screen.
				jieZhang();
			}
		});
		
		//读取电子牌
		startPlateScane();
		
		//注册来电监听
		getPhoneBoxManager().regListner(this);
	}
	
	// Turns the hidden scan field into the keyboard entry point. Enter submits the scanned code.
	// Keypad plus, minus and Delete or decimal click the quantity buttons. Up and Down move the
	// selection in the ordered-item list. Any other key goes through vkToAcNames to a configured
	// button.
	private void addSaoMiaoListener(JTextField tfCaiPid) {
		tfCaiPid.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e) {
				
				int code = e.getKeyCode();
				// Scanners end each code with Enter. The field is cleared afterwards whether or
				// not the code matched a food.
				if (code == KeyEvent.VK_ENTER){
					
					String fuZhuID = tfCaiPid.getText();
					if (!isNull(fuZhuID))
						saoMiaoCai(fuZhuID);
					tfCaiPid.setText("");
					return;
				}
				
				//当+/-/del按键按下时不触发“其它”快播事件
				if (code == KeyEvent.VK_ADD){
					// doClick runs the same action as the on-screen button, including all of that
					// action's checks and messages.
					addBtn.doClick();
					return;
				}
				if (code == KeyEvent.VK_SUBTRACT){
					substractBtn.doClick();
					return;
				}
				if (code == KeyEvent.VK_DELETE || code == KeyEvent.VK_DECIMAL) {
					removeBtn.doClick();
					return;
				}
				if (code == KeyEvent.VK_UP) {
					preXfcp();
					return;
				}
				if (code == KeyEvent.VK_DOWN) {
					nextXfcp();
					return;
				}
				
				// Keys without an entry in the shortcut map, or whose action has no configured
				// button yet, are ignored.
				String acName = vkToAcNames.get(e.getKeyCode());
				if (isNull(acName))
					return;
				ButtonWrapper btn = acNameToBtn.get(acName);
				if (btn==null)
					return;
				btn.doClick();
			}

			// A 13-character code is treated as an electronic-scale barcode unless the option
			// g_SMDCSTMZBBHSLXX is on. Any other code is matched against the alias or FuZhuID of
			// foods that are not hidden, and the match is ordered through ActionCaiPing exactly
			// like a tap on that food's button.
			private void saoMiaoCai(String fuZhuID) {
				
				//如果扫描的是电子天秤条码，则开启以下开关
				if (fuZhuID.length() == 13 && !QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_SMDCSTMZBBHSLXX, false)){
					dianZiChengDianCai(fuZhuID);
					return;
				}
				
				//按别名或辅助编号查找菜品
				String safeID = fuZhuID.replace("'", "''");
				// The single-quote doubling above keeps the scanned text inside the quoted
				// literals.
				String sql = "";
				sql += "SELECT cp.PID\n";
				sql += "       ,cp.CaiPingID\n";
				sql += "       ,cp.CaiPingName\n";
				sql += "       ,cp.JiaGe\n";
				sql += "       ,cp.ShiJia\n";
				sql += "       ,cp.GuQing\n";
				sql += "       ,cp.MoRenDanWei\n";
				sql += "       ,ISNULL(cp.AmountFromEW,0) AmountFromEW\n";
				sql += "FROM CaiPing cp\n";
				sql += String.format("WHERE (cp.BieMing = '%s' \n", safeID);
				sql += String.format("       OR cp.FuZhuID = '%s'\n", safeID);
				sql += String.format("       OR cp.FuZhuID = '%s')\n", safeID);
				sql += "       AND cp.yinCan <> 1\n";
				
				// Only the first matching row is used; a code that matches nothing is dropped
				// without a message.
				Object[] caiObj = (Object[]) executeSqlRetObj(sql);
				if (caiObj==null || caiObj.length==0)
					return;
				
				Integer cpPID = (Integer) caiObj[0];
				String cpID = (String) caiObj[1];
				String cpName = (String) caiObj[2];
				BigDecimal jiaGe = (BigDecimal) caiObj[3];
				Byte shiJia = (Byte) caiObj[4];
				// Index 7 is the ISNULL'd AmountFromEW column, so it is 0 rather than null when
				// unset. A value of 1 makes dianFood read the quantity from the electronic scale.
				Byte amountFromEW = (Byte) caiObj[7];
				
				//点菜
				ActionCaiPing action = new ActionCaiPing(cpPID, cpID, cpName, jiaGe, shiJia, null, false, amountFromEW==1);
				// Passing null as the event is accepted because ActionCaiPing.actionPerformed does
				// not read it.
				action.actionPerformed(null);
				
			}

			// Moves the selection up one ordered item. It finds the selected button's index, stops
			// at the top, turns the pane to the page that starts at a multiple of the row count,
			// and clicks the button so ZhengDianCaiAction updates currFoodPID. Example with 5
			// rows: index 7 becomes 6, and the page starts at 6 - 6 % 5 = 5.
			private void preXfcp() {
				int curIdx = getCurBtnIndex();
				
				// With nothing selected getCurBtnIndex yields 0, so the decrement reaches -1 and
				// the method returns without changing anything.
				if (--curIdx < 0) return;
				if (curIdx >= zhengDianCaiPane.getBtnNum()) return;
				
				int btnIndex = curIdx;
				btnIndex -= btnIndex % zhengDianCaiPane.getRowNum();
				
				zhengDianCaiPane.reflash(btnIndex);
				zhengDianCaiPane.getBtnAt(curIdx).doClick();
			}

			// Moves the selection down one item, using the same page arithmetic as preXfcp; the
			// last item is the limit.
			private void nextXfcp() {
				int curIdx = getCurBtnIndex();
				
				curIdx++;
				if (curIdx >= zhengDianCaiPane.getBtnNum()) return;
				
				int btnIndex = curIdx;
				btnIndex -= btnIndex % zhengDianCaiPane.getRowNum();
				
				zhengDianCaiPane.reflash(btnIndex);
				zhengDianCaiPane.getBtnAt(curIdx).doClick();
			}

			// Splits a 13-character scale barcode. Characters at positions 2 to 6 are the food
			// code, positions 7 to 11 a five-digit number, and the last character is not read. For
			// example, 2000123012507 gives code 00123 and number 01250, read as 012.50.
			private void dianZiChengDianCai(String txt) {
				
				String fuZhuId = txt.substring(2, 7);
				String slTxt = txt.substring(7, 12);
				
				//五位数值，前三位为整数部分，后两位为小数部分
				slTxt = slTxt.substring(0, 3) + "." + slTxt.substring(3, 5);
				
				// The digits are parsed as a double; non-digit characters throw, the error is
				// logged and the scan is dropped.
				BigDecimal sl = null;
				try {
					sl = BigDecimal.valueOf(Double.valueOf(slTxt));
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					return;
				}
				
				String safeId = fuZhuId.replace("'", "''");
				String sql = "";
				sql += "SELECT cp.CaiPingID\n";
				sql += "       ,cp.JiaGe\n";
				sql += "FROM CaiPing cp\n";
				sql += String.format("WHERE (cp.BieMing = '%s' \n", safeId);
				sql += String.format("       OR cp.FuZhuID = '%s'\n", safeId);
				sql += String.format("       OR cp.CaiPingID = '%s') \n", safeId);
				sql += "       AND cp.yinCan <> 1\n";
				
				Object[] cp = (Object[]) executeSqlRetObj(sql);
				// A food code that matches nothing is dropped silently; with several matches only
				// the first row is used.
				if (cp==null) return;
				
				String cpID = (String) cp[0];
				// When the number is an amount it is divided by the unit price and rounded half-up
				// to three places. For example, 12.50 at a price of 25.00 gives a quantity of
				// 0.500.
				BigDecimal cpJiaGe = (BigDecimal) cp[1];
				
				//条码数值为金额时，按单价换算为数量
				if (!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_DianCaiOfDianChengZiTiaoMaWidthShuLiang, false))
					sl = sl.divide(cpJiaGe, 3, BigDecimal.ROUND_HALF_UP);
				
				// Opens a new bill first if none is current; a failure has already been shown to
				// the operator by genBillIfBillIsNull.
				if (!genBillIfBillIsNull())
					return;
				
				// DianCaiActionEx takes a list of foods for one bill; here it carries a single
				// food with the quantity computed from the barcode.
				DianCaiActionEx dcAction = getActionManager().getDianCaiActionEx();
				dcAction.setXfdId(currBillID);
				
				DianCaiActionEx.FoodInfo foodInfo = new DianCaiActionEx.FoodInfo();
				dcAction.addFood(foodInfo);
				
				foodInfo.caiPingID = cpID;
				foodInfo.dianCaiShuLiang = sl;
				
				// Success is tested by reference against ActionBase.SUCCESS, so the action must
				// return that very constant; any other string, even with equal text, is shown as
				// an error.
				String ret = dcAction.execute();
				if (ret != ActionBase.SUCCESS){
					showMessageDialog(ret);
					return;
				}
				
				// The first new item becomes the selection, which reflashBillPanel then
				// highlights.
				currFoodPID = dcAction.getNewCaiPids().get(0);
				
				reflashBillPanel();
			}
		});
		
	}

	// Initializes the plate reader. When no plate device is configured (getPlate() returns null),
	// neither polling thread starts, so automatic member-card checkout also runs only where a
	// plate reader is present.
	private void startPlateScane() {
		ElectronicPlateManager manager = new ElectronicPlateManager();
		try {
			// An initialization error is only logged; the null-plate check below then decides
			// whether polling starts.
			manager.afterPropertiesSet();
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		if (manager.getPlate()==null){
			return;
		}
		new PlateTimerTask(manager).start();
		new ScaneICCardTimerTask().start();
	}

	// Written by the plate thread. It is true only when plates were on the reader and every one of
	// them was already accounted for, either as an item on the current bill or as a recently paid
	// item. The card thread reads it before trying a member checkout.
	private boolean isReadCardAble = false;//判断可否读取会员卡
	// Synchronized because the plate thread writes this flag and the card thread reads it.
	private synchronized boolean isReadCarAble(){
		return isReadCardAble;
	}
	private synchronized void setReadCarAble(boolean bool){
		this.isReadCardAble = bool;
	}
	// Cleared while a card checkout is running so that the plate thread does not change the bill
	// during payment; the checkout restores it in a finally block.
	private boolean isReadPlateAble = true;//控制是否读取电子牌
	// Stays null unless showForSecScr placed the customer second screen on another monitor;
	// refreshSecondScreen does nothing while it is null.
	private SnackSecondScreenlDlg secondScreendlg; // 第二屏
	// Created in createLeftBottomPane. The scan field's keypad handling clicks the add, subtract
	// and remove buttons.
	private ButtonWrapper addBtn;
	private ButtonWrapper substractBtn;
	private ButtonWrapper removeBtn;
	private ButtonWrapper upBtn;
	private ButtonWrapper downBtn;
	
	// Synchronized for the same reason as the card flag: the card thread writes it and the plate
	// thread reads it.
	private synchronized boolean isReadPlateAble(){
		return isReadPlateAble;
	}
	private synchronized void setReadPlateAble(boolean bool){
		this.isReadPlateAble = bool;
	}

	// Mirrors the enabled state set by setAllOperBtnsAbleInner. Both polling threads skip their
	// work while it is false.
	private boolean allOperBtnsAble = true;

	// Doubles single quotes so the value can sit inside a quoted SQL literal; null stays null, and
	// String.format then prints it as null.
	private static String sqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

    // Background loop that, while the system is running, tries about every 1.5 s to read a
    // membership card and settle the current bill from that member's balance. It reads only when
    // operator buttons are enabled, the plate thread has allowed card reading, a bill is current
    // and this dialog is the active window. Otherwise it waits an extra 10 ms and loops.
    private class ScaneICCardTimerTask extends Thread {

		public ScaneICCardTimerTask() {
		}

		private final long stdSleepTime = 1500;
        public void run(){

        	long sleepTime = stdSleepTime ;

        	// The loop ends only when sysIsRunning turns false. Any exception inside one round is
        	// logged and the next round starts.
        	while(QJCSInMemManager.getInstance().sysIsRunning()){
	        	try {
					sleep(sleepTime);
					long beging = System.currentTimeMillis();
		        	if (allOperBtnsAble && isReadCarAble() && !isNull(getCurrBillID()) && isActive()) {
		        	 	String  ret = scaneICCard();
		        	 	logger.info(String.format("轮询读卡结果：%s", ret));
		        	} else {
		        		logger.info(String.format("进入结账不再扫描读卡设备：!allOperBtnsAble: %s, !isReadCarAble(): %s, isNull(getCurrBillID()): %s, !isActive(): %s"
		        								  ,!allOperBtnsAble
		        								  ,!isReadCarAble()
		        								  ,isNull(getCurrBillID())
		        								  ,!isActive()));
		        		sleep(10);
		        		continue;
		        	}
		        	// Keeps a steady 1500 ms period by subtracting the time a read took from the
		        	// next sleep. A 400 ms read gives 1100 ms of sleep, a read of 1500 ms or more
		        	// leaves 1 ms, and a read under 1 ms uses 10 ms.
		        	long useTime = System.currentTimeMillis() - beging;
		        	if (useTime >= stdSleepTime) {
		        		sleepTime = 1;
		        	} else {
		        		sleepTime = stdSleepTime - useTime;
		        		if (useTime < 1) {
							sleepTime = 10;
						}
		        	}
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
        	}
        }

        /**
         * Returns a status text that the loop logs. It needs the bill to have at least one item.
         * It then reads the card, looks up the member, shows the balance on the customer screen
         * and runs Checkout. On success it clears the bill, the selection and the number label,
         * shows the result, enables buttons and reloads.
         */
        private String scaneICCard() {
			String sql = "";
			sql += "SELECT xfd.PID\n";
			sql += "FROM XiaoFeiDan xfd\n";
			sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaoFeiD = xfd.PID\n";
			// The inner join with XiaoFeiCaiPing makes a bill with no items return no row, so an
			// empty bill is never paid by card.
			sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'", sqlLiteral(getCurrBillID()));

			Integer pid = (Integer)spring.executeSqlRetObj(sql);
			if (pid == null) {
				return "当前单未点菜";
			}

			IDCardManager idCardManager = getIDCardManager();

			String message = idCardManager.Read_Sec();
			// Compared with equals, so any message other than IDCardManager.SUCCESS, such as no
			// card being present, becomes the returned status.
			if (!message.equals(IDCardManager.SUCCESS)) {
				return message;
			}

			String cardID = idCardManager.getID();

			// The member array is read by index. Going by the variable names in upgMemberInfo: 0
			// card ID, 1 name, 3 points, 4 balance, 5 member status, 6 card status, 7 expiry date,
			// 8 member ID, 9 discount name, 10 discount rate, 11 password.
			Object[] memberInfo = MemberDiscountDlg.getMemberInfo(cardID);

			if (memberInfo == null) {
				SnackSecondScreenlDlgEx.setSecondScreenlDlgExTipsEDT("非法会员");
				return String.format("当前卡【%s】不属于系统中任何会员", cardID);
			}
			SnackSecondScreenlDlgEx.setSecondScreenlDlgExMemberAccountEDT((BigDecimal)memberInfo[4]);
			// Plate polling is paused for the whole checkout. The finally block restores it even
			// when checkout throws or returns a failure.
			setReadPlateAble(false);
			try {
			Checkout checkOut = new Checkout();
			checkOut.billId = getCurrBillID();
			checkOut.billPID  = pid;
			checkOut.memberInfo = memberInfo;
			String ret = checkOut.checkout();
			// After success this dialog has no current bill, so the next plate or scan opens a new
			// one.
			if (ret == ActionBase.SUCCESS) {
				setCurrBillID(null);
				setCurrFoodPID(null);
				setCurrPaiHao(null);
				SnackSecondScreenlDlgEx.setSecondScreenlDlgExTipsEDT("tips_CheckOutSuccess");
				// The balance is shown with a 2000L argument and then reset to null.
				SnackSecondScreenlDlgEx.setSecondScreenlDlgExMemberAccountEDT((BigDecimal)memberInfo[4], 2000L);
				SnackSecondScreenlDlgEx.setSecondScreenlDlgExMemberAccountEDT(null);
				setAllOperBtnsAble(true);
				// reflash() reloads with a null bill ID, so the loader picks up any other unpaid
				// bill opened at this workstation, or none.
				reflash();
			}
			return ret;
			} finally {
				setReadPlateAble(true);
			}
		}

		/**
		 * Settles one bill from a member card in three steps and stops at the first result that is
		 * not SUCCESS. It attaches the member and discount to the bill, recomputes totals and
		 * replaces the payments with a single member-card payment, then runs the snack checkout
		 * action with CGJZ.
		 */
		public class Checkout {

        	String billId;

        	Integer billPID;

        	Object[] memberInfo;

        	public String checkout() {

        		// upgMemberInfo runs before addPay, so the recalculation inside addPay happens
        		// after the member's discount rate has been stored on the bill.
        		String ret = upgMemberInfo(billPID);
        		if (ret != ActionBase.SUCCESS) {
					return ret;
				}

        		ret = addPay(billPID);

				if (ret != ActionBase.SUCCESS) {
					return ret;
				}

        		SnackJieZhangAction jzAction = getActionManager().getSnackJieZhangAction();
        		jzAction.setXfdID(billId);
        		jzAction.setJzfs(JieZhangFangShi.CGJZ);
        		ret = jzAction.execute();

				if (ret != ActionBase.SUCCESS) {
					return ret;
				}
				return ActionBase.SUCCESS;
        	}

			private String addPay(Integer billPID) {

				// Recalculates the bill, checks that the card balance covers YingShouJinE, finds
				// the member-card payment method (Type HYK), deletes the bill's existing payments,
				// inserts one row for that method, fills in its amounts and member fields, and
				// sets ShiShouJinE to the sum of HSJinE.
				JiSuanDanAction jiSuanDanAction = getActionManager().getJiSuanDanAction(billId);
        		jiSuanDanAction.setXfdID(billId);
        		String ret = jiSuanDanAction.execute();

        		if (ret != ActionBase.SUCCESS) {
        			logger.error(ret);
        			// A failed recalculation returns null; checkout passes that null up as its
        			// result, and scaneICCard logs it.
        			return null;
        		}

        		//判断余额是否足够
        		BigDecimal accountBalance = (BigDecimal)memberInfo[4];

        		String sql = "";
        		sql += "SELECT ISNULL(YingShouJinE,0) YingShouJinE\n";
        		sql += "FROM XiaoFeiDan\n";
        		sql += String.format("WHERE PID = %d\n", billPID);
        		BigDecimal ysje = (BigDecimal)executeSqlRetObj(sql);

        		// Only a balance strictly below the amount due stops the payment; an equal balance
        		// is enough. For example, a balance of 30.00 against 35.50 due stops with the
        		// top-up message.
        		if (accountBalance.compareTo(ysje) == -1) {
					logger.error("余额不足，请充值！");
					SnackSecondScreenlDlgEx.setSecondScreenlDlgExTipsEDT("余额不足");
					return "余额不足，请充值！";
				}

        		//添加支付
        		//从系统字典中查询会员卡的支付方式
        		sql = "SELECT ZhiFuFangShiName\n";
        		sql += "FROM ZhiFuFangShi\n";
        		sql += "WHERE Type = 'HYK'\n";
        		// Takes the first payment method of type HYK; when none is configured, the
        		// checkout stops with a message asking staff to add one.
        		String curZffs = (String)executeSqlRetObj(sql);

        		if (isNull(curZffs)) {
					return "请您联系工作人员，先添加会员卡的支付方式，谢谢！";
				}

        		//修改支付
        		//删除该单已有的支付
        		sql = "DELETE FROM FuKuanQingKuang\n";
        		sql += String.format("WHERE XiaoFeiD = %d\n", billPID);
        		// After this delete the member card becomes the only payment recorded for the
        		// bill.
        		executeUpdateSql(sql);

        		//添加必须的支付
        		sql = "INSERT INTO FuKuanQingKuang(\n"
        				+"        FuKuanQingKuangID\n"
        				+"        ,FuKuanQingKuangName\n"
        				+"        ,XiaoFeiD\n"
        				+"        ,HuiLv\n"
        				+"        ,ZhiFuJinE\n"
        				+"        ,HSJinE\n"
        				+"        ,ZhaoHuiJinE\n"
        				+"        ,ShiShouJinE\n"
        				+"        ,GuaZhangID\n"
        				+"        ,GuaZhangName\n"
        				+"        ,QianDanRen\n"
        				+"        ,HuiYuanKaID\n"
        				+"        ,HuiYuanName\n"
        				+"        ,Exchangable\n"
        				+"        ,Type)\n";
        		// The insert copies the method's ID, name, rate and flags from ZhiFuFangShi with
        		// zero amounts and empty member fields; the NOT IN guard skips it when a payment
        		// with that name already exists for the bill.
        		sql += "SELECT  ZhiFuFangShiID\n";
        		sql += "       ,ZhiFuFangShiName\n";
        		sql += String.format("       ,%d\n", billPID);
        		sql += "       ,HuiLv\n";
        		sql += "       ,0\n";
        		sql += "       ,0\n";
        		sql += "       ,0\n";
        		sql += "       ,0\n";
        		sql += "       ,''\n";
        		sql += "       ,''\n";
        		sql += "       ,''\n";
        		sql += "       ,''\n";
        		sql += "       ,''\n";
        		sql += "       ,AlloweFare\n";
        		sql += "       ,Type\n";
        		sql += "FROM ZhiFuFangShi\n";
        		sql += String.format("WHERE ZhiFuFangShiName = '%s'\n", sqlLiteral(curZffs));
        		sql += "      AND ZhiFuFangShiName NOT IN (SELECT FuKuanQingKuangName\n";
        		sql += "                                   FROM FuKuanQingKuang \n";
        		sql += String.format("                                   WHERE XiaoFeiD = %d )\n", billPID);
        		executeUpdateSql(sql);

        		//更新必须的支付的金额
        		String memberId = (String)memberInfo[8];
        		String memberName = (String)memberInfo[1];

        		sql = "UPDATE FuKuanQingKuang\n";
        		// ZhiFuJinE holds the amount due and HSJinE holds that amount times the method's
        		// HuiLv. For example, 35.50 with HuiLv 1 gives 35.50 in both.
        		sql += String.format("SET ZhiFuJinE = %s\n", CommonFunc.formate(ysje));
        		sql += String.format("    ,HSJinE = %s * HuiLv\n",CommonFunc.formate(ysje));
        		sql += String.format("    ,GuaZhangID = '%s'\n", "");
        		sql += String.format("    ,GuaZhangName = '%s'\n", "");
        		sql += String.format("    ,QianDanRen = '%s'\n", "");
        		sql += String.format("    ,HuiYuanKaID = '%s'\n", sqlLiteral(memberId));
        		sql += String.format("    ,HuiYuanName = '%s'\n", sqlLiteral(memberName));
        		sql += String.format("WHERE FuKuanQingKuangName = '%s'\n", sqlLiteral(curZffs));
        		sql += String.format("      AND XiaoFeiD = %d\n", billPID);
        		executeUpdateSql(sql);

        		//更新消费单实收金额
        		sql = "UPDATE XiaoFeiDan\n";
        		// ShiShouJinE becomes the sum of HSJinE over the bill's payments, which at this
        		// point is the single member-card row.
        		sql += "SET ShiShouJinE = (SELECT SUM(HSJinE)\n";
        		sql += "                   FROM FuKuanQingKuang\n";
        		sql += String.format("                   WHERE XiaoFeiD = %d)\n", billPID);
        		sql += String.format("WHERE PID = %d\n", billPID);
        		executeUpdateSql(sql);

				return ActionBase.SUCCESS;
			}

			/**
			 * Refuses an expired card, or a member or card whose status is not ZC, with the
			 * overTime message. Otherwise it writes member ID, name, card number, discount name,
			 * points, balance and discount rate onto the bill.
			 */
			private String upgMemberInfo(Integer pid) {

        		String cardId = (String)memberInfo[0];
				String memberId = (String)memberInfo[8];
        		String memberName = (String)memberInfo[1];
        		BigDecimal sumOfIntegral = (BigDecimal)memberInfo[3];
        		BigDecimal accountBalance = (BigDecimal)memberInfo[4];
        		String memberStatus = (String)memberInfo[5];
        		String cardStatus = (String)memberInfo[6];
        		Date periodOfValidity = (Date)memberInfo[7];//有效期
        		String discountName = (String)memberInfo[9];
        		// A member without a discount gets an empty discount name and a rate of 1, meaning
        		// no reduction.
        		if (discountName == null) {
					discountName = "";
				}
        		BigDecimal discountRate = (BigDecimal)memberInfo[10];

        		if (discountRate == null) {
					discountRate = BigDecimal.ONE;
				}
        		String pwd = (String)memberInfo[11];
        		// Any one of the three checks failing refuses the card; all three must pass.
        		if (periodOfValidity.before(new Date()) || !"ZC".equals(memberStatus) || !"ZC".equals(cardStatus)) {
					return getStr("MemberDisCountDlg.overTime");
				}

        		String sql = "";
        		sql +="UPDATE XiaoFeiDan\n";
        		sql += String.format("SET MemberID = '%s',\n", sqlLiteral(memberId));
        		sql += String.format("\tMemberName = '%s',\n", sqlLiteral(memberName));
        		sql += String.format("\tHuiYuanCaHao = '%s',\n", sqlLiteral(cardId));
        		sql += String.format("\tDaZheFangShi = '%s',\n", sqlLiteral(discountName));
        		sql += String.format("\tHuiYuanIntegral = %s,\n", sumOfIntegral.doubleValue());
        		sql += String.format("\tHuiYuanBalance = %s,\n", accountBalance.doubleValue());

        		// With no discount name DaZheRen is cleared. Otherwise the bill is flagged as
        		// manually discounted under the fixed label for automatic member discount.
        		if (isNull(discountName)) {
					sql += "\tDaZheRen = '',\n";
				} else {
					sql += "\tIsShouDongZheKou = 1,\n";
					sql += String.format("\tDaZheRen = '%s',\n", "会员自动打折");
				}

        		// The rate is rounded half-even to two places; for example 0.885 becomes 0.88.
        		sql += String.format("\tZheKouLv = %s\n", discountRate.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
        		sql += String.format("WHERE PID = %d\n", pid);
        		executeUpdateSql(sql);
        		return ActionBase.SUCCESS;
        	}
        }
    }

    // Polls the plate reader with the same 1500 ms timing rule as the card thread, but only while
    // operator buttons are enabled and no card checkout is running. Each round brings the current
    // bill into line with the plates lying on the reader.
    private class PlateTimerTask extends Thread {

		private final long stdSleepTime = 1500;
		private ElectronicPlateManager manager = null;

		public PlateTimerTask(ElectronicPlateManager manager) {
			super();
			this.manager = manager;
		}

		public void run() {
        	long sleepTime = stdSleepTime ;
        	while (QJCSInMemManager.getInstance().sysIsRunning()) {
        		try {
					sleep(sleepTime);
					long beging = System.currentTimeMillis();
					// While polling is paused it waits 10 ms beyond the normal sleep and skips the
					// timing update.
					if (allOperBtnsAble && isReadPlateAble()) {
						runInner();
					} else {
						sleep(10);
		        		continue;
	        		}
		        	long useTime = System.currentTimeMillis() - beging;
		        	if (useTime >= stdSleepTime) {
		        		sleepTime = 1;
		        	} else {
		        		sleepTime = stdSleepTime - useTime;
		        		if (useTime < 1) {
							sleepTime = 10;
						}
		        	}
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
        	}
        }

        /**
         * Start time of the current round, kept so that the deferred screen refresh on the event
         * thread can log the total time.
         */
        long beginFirst = 0;

		/**
		 * Reads plate UID to FuZhuID pairs: null means no reader, an empty map means no plates.
		 * saoMiaoPlateDianCai removes matched UIDs from the map as it goes, so a map that was
		 * non-empty before and is empty afterwards means every plate was already known, and card
		 * reading is then allowed.
		 */
		private void runInner() {
    		logger.info( "****开始获取餐盘中数据****");
    		long begin = System.currentTimeMillis();
    		beginFirst = begin;
    		Map<String, String> fuZhuIDs = manager.getPlateUID2FuZhuID();
    		if (fuZhuIDs == null) {
				logger.info("餐盘为设置，或无法打开com");
				return;
			}
    		if (fuZhuIDs.isEmpty()) {
				logger.info("获取餐盘中数据为空");
			}
    		logger.info(String.format("获取餐盘中数据耗时[%s]毫秒,餐盘个数[%s]", System.currentTimeMillis() - begin, fuZhuIDs.size()));

    		for (String key : fuZhuIDs.keySet()) {
    			logger.info(String.format("餐盘UID[%s],餐盘中菜辅助编号[%s]", key, fuZhuIDs.get(key)));
			}
    		long begin1 = System.currentTimeMillis();
    		boolean isHashCaiInPlate = fuZhuIDs != null && !fuZhuIDs.isEmpty();
			boolean bool = saoMiaoPlateDianCai(fuZhuIDs);
			if (isHashCaiInPlate && fuZhuIDs.isEmpty()) {
				setReadCarAble(true);
			} else {
				setReadCarAble(false);
			}
			if (bool) {
				// The last button is selected because new plate items are appended at the end of
				// the list.
				refrehZhengDianCaiPaneInner(zhengDianCaiPane.getBtnNum() - 1);
			}
    		logger.info(String.format("扫描点菜操作耗时[%s]毫秒", System.currentTimeMillis() - begin1));
    		logger.info(String.format("****本次操作耗时[%s]毫秒****", System.currentTimeMillis() - begin));
		}

		/**
		 * Orders every new plate food on the current bill with one DianCaiActionEx call, opening a
		 * bill first when none exists. It returns the new XiaoFeiCaiPing PIDs, which
		 * updatePlateUID pairs with the map's keys by position, or null when ordering fails.
		 */
		private List<Integer> dianCaiInner(LinkedHashMap<String, FoodInfoExt> uid2FoodInfos) {

    		DianCaiActionEx dcAction = getActionManager().getDianCaiActionEx();
    		dcAction.setXfdId(currBillID);
			for (String uid : uid2FoodInfos.keySet()) {
			   DianCaiActionEx.FoodInfo foodInfo = uid2FoodInfos.get(uid);
			   dcAction.addFood(foodInfo);
			}

			if (getCurrBillID() == null) {
				setCurrBillID(generatNewBill());
				setCurrPaiHao(null);
			}

			// Set again because a new bill may just have been opened above.
			dcAction.setXfdId(getCurrBillID());
			String ret = dcAction.execute();
        	if (ret != ActionBase.SUCCESS) {
				logger.error(String.format("点菜失败[%s]", ret));
				return null;
			}
        	List<Integer> newPID = dcAction.getNewCaiPids();
			if (newPID.isEmpty()) {
				return newPID;
			}
			return newPID;
		}

		/**
		 * Carries the food name along so updatePlateUID can build the display row without another
		 * query.
		 */
		public class FoodInfoExt extends DianCaiActionEx.FoodInfo{
			public String caiPingName;
		}

		/**
		 * Builds one UPDATE whose CASE stamps each new item with its plate UID, pairing the i-th
		 * map entry with the i-th new PID; newPID must therefore hold at least as many entries as
		 * the map. It also queues buttons for the new items on the event thread.
		 */
		private void updatePlateUID(LinkedHashMap<String, FoodInfoExt> uid2FoodInfos, List<Integer> newPID) {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE XiaoFeiCaiPing\n");
			sql.append("SET PlateUID = CASE \n");
			int index = 0;
			final Object[][] newCai = new Object[uid2FoodInfos.size()][];
			for (String uid : uid2FoodInfos.keySet()) {
				Integer pid = newPID.get(index);
				sql.append(String.format("WHEN PID = %d\n", pid));
				sql.append(String.format("THEN '%s'\n", sqlLiteral(uid)));
				FoodInfoExt food = uid2FoodInfos.get(uid);
				// The 13-slot row follows the layout that crtCaiBtn reads; slots with no plate
				// data stay null or zero.
				Object[] v = new Object[13];
				v[0] = food.caiPingName;//菜品名
				v[1] = food.dianCaiShuLiang;
				v[2] = food.danWei;
				v[3] = food.jiaGe;
				Integer mainCai = null;
				v[4] = mainCai;
				byte zengSong = 0;
				v[5] = zengSong;
				v[6] = pid;
				Integer PeiCaiMainCai = null;
				v[7] = PeiCaiMainCai;
				Integer XiShu = null;
				v[8] = XiShu;
				// Slot 9 stays null; crtCaiBtn turns a null fee into zero itself.
				BigDecimal jiaGongFei = null;
				v[9] = jiaGongFei;
				if (jiaGongFei == null) {
					jiaGongFei = BigDecimal.ZERO;
				}
				byte jiFenDuiHuan = 0;
				v[10] = jiFenDuiHuan;
				String tcrName = "";
				v[11] = tcrName;
				byte yuFu = 0;
				v[12] = yuFu;
				newCai[index] = v;
				logger.info(String.format("点菜-->UID:%s, PID:%d, name:%s ", uid, pid, food.caiPingName));
				index ++;
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					for (Object[] v : newCai) {
						zhengDianCaiPane.addBtn(crtCaiBtn(v, null));
					}
				}
			});


			// ELSE keeps the existing UID of any row the CASE does not name.
			sql.append(" ELSE PlateUID END\n");
			// The IN list is the PIDs printed by Arrays.toString with the brackets cut off, so
			// [12, 15] becomes 12, 15.
			String inStr = Arrays.toString(newPID.toArray());
			inStr = inStr.substring(1, inStr.length() - 1);
			sql.append(String.format("WHERE PID IN (%s)", inStr));
			executeUpdateSql(sql.toString());
		}
        
        //true 有变动；false 没有操作
        private boolean saoMiaoPlateDianCai(Map<String, String> plateUID2FuZhuID)
        {
            // Compares the plates with the bill's plate items. Items whose plate is gone are
            // queued for deletion, and UIDs already on the bill are removed from the map. Plates
            // from recently paid bills are handled next, and whatever remains is new food to
            // order. Returns true when anything was deleted, ordered or changed on screen. An
            // empty reader map queues every plate item of the bill for deletion.
            if (plateUID2FuZhuID == null)
            {
                return false;
            }
            //获取所有已经通过餐盘点的菜品
            long begin = System.currentTimeMillis();
            // Holds only items of the current bill with a non-empty PlateUID, and is empty when no
            // bill is current.
            Map<Integer, String> foodsPID2PlateUID = getFoodsPID2PlateUID();//pid==uid
            logger.info(String.format("获取已经通过餐盘点的菜耗时[%s]毫秒", System.currentTimeMillis() - begin));
            StringBuilder inFuZhuID = new StringBuilder();
            List<Integer> plateRemovePID = new ArrayList<Integer>(foodsPID2PlateUID.size());
            for (Integer pid : foodsPID2PlateUID.keySet())
            {
                if (plateUID2FuZhuID.isEmpty())
                {
                    plateRemovePID.add(pid);
                    logger.info(String.format("已移除的PID[%s], uid[%s]", pid, foodsPID2PlateUID.get(pid)));
                }
                else
                {
                    String uid = foodsPID2PlateUID.get(pid);
                    String fuZhuID = plateUID2FuZhuID.get(uid);
                    if (fuZhuID != null)
                    {
                        logger.info(String.format("已经点过PID[%s], uid[%s]", pid, foodsPID2PlateUID.get(pid)));
                        plateUID2FuZhuID.remove(uid);
                    }
                    else
                    {
                        plateRemovePID.add(pid);
                        logger.info(String.format("已移除的PID[%s], uid[%s]", pid, foodsPID2PlateUID.get(pid)));
                    }
                }
            }
            
            begin = System.currentTimeMillis();
            // Runs after known UIDs have been removed, so it only sees plates that are not on the
            // current bill.
            boolean isProcess = proceYiFuKuangCai(plateUID2FuZhuID);
            logger.info(String.format("处理已付款菜耗时%s[%s]毫秒", isProcess, System.currentTimeMillis() - begin));
            
            if (plateUID2FuZhuID.isEmpty())
            {
                // deleteXfcpsInner is on the left of the ||, so it always runs even when isProcess
                // is already true.
                return deleteXfcpsInner(plateRemovePID) || isProcess;
            }
            
            //new fuZhuID get foodInfos
            LinkedHashMap<String, FoodInfoExt> uid2FoodInfos = getPlateUID2FoodInfo(plateUID2FuZhuID, inFuZhuID);
            // Null when none of the remaining codes matches a food that is not hidden; such plates
            // are then ignored.
            if (uid2FoodInfos == null)
            {
                return deleteXfcpsInner(plateRemovePID) || isProcess;
            }
            else
            {
                //点菜
                begin = System.currentTimeMillis();
                // Old items are deleted before new ones are ordered, so a plate swapped for
                // another in one round ends up holding only the new food.
                boolean bool = deleteXfcpsInner(plateRemovePID);
                List<Integer> newPID = dianCaiInner(uid2FoodInfos);
                logger.info(String.format("点菜耗时[%s]", System.currentTimeMillis() - begin));
                if (newPID != null && !newPID.isEmpty())
                {
                    // size() - 1 picks the last new item, given one PID per food.
                    currFoodPID = newPID.get(uid2FoodInfos.size() - 1);
                    updatePlateUID(uid2FoodInfos, newPID);
                }
                
                if (bool || (newPID != null && !newPID.isEmpty()))
                {
                    return true;
                }
            }
            
            return isProcess;
        }
        
        //true 有变动；false 没有操作
        private boolean proceYiFuKuangCai(Map<String, String> plateUID2FuZhuID)
        {
            // With no unexplained plates left, every paid item button is cleared from the list.
            if (plateUID2FuZhuID == null || plateUID2FuZhuID.isEmpty())
            {
                //移除所有当前客户端展示的已付款的菜品。
                return removeBtnFromPane(false);
            }
            
            // Builds a quoted, comma-separated list of the remaining UIDs for the IN clause below.
            StringBuilder inUID = new StringBuilder();
            for (String uid : plateUID2FuZhuID.keySet())
            {
                if (inUID.length() != 0)
                {
                    inUID.append(", ");
                }
                inUID.append(quoteSqlLiteral(uid));
            }
            String sql = "";
            sql += "SELECT xfcp.XiaFeiCaiPingName \n ";
            sql += "       ,xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang ShuLiang\n ";
            sql += "       ,xfcp.DanWei\n ";
            sql += "       ,xfcp.JiaGe\n ";
            sql += "       ,xfcp.MainCai\n ";
            sql += "       ,xfcp.ZengSong\n ";
            sql += "       ,-1 * xfcp.PID PID\n ";//已付款菜品用负PID标记
            sql += "       ,xfcp.PeiCaiMainCai\n ";
            sql += "       ,ISNULL(xfcp.XiShu,1) xiShu\n ";
            sql += "       ,SUM(ISNULL(CASE WHEN zfsf.YaoChengYuShuLiang = 1\n ";
            sql += "                             THEN zfsf.JiaGe * xfcp.DanWeiBiLv * xfcp.DianCaiShuLiang\n ";
            sql += "                        WHEN ISNULL(zfsf.SelfAmount,0) > 0 THEN zfsf.JiaGe * zfsf.SelfAmount * xfcp.XiShu\n ";
            sql += "                        ELSE zfsf.JiaGe * xfcp.XiShu END,0)) fjjg\n ";
            sql += "       ,xfcp.JiFenDuiHuan\n ";//兑换积分
            sql += "       ,xfcp.TiChengRen\n ";
            sql += "       ,xfcp.YuFu\n ";
            sql += "       ,xfcp.PlateUID\n ";
            sql += "FROM XiaoFeiCaiPingEx xfcp\n ";
            sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n ";
            sql += "LEFT JOIN CaiShiFaEx csf ON csf.Cai = xfcp.PID\n ";//用PID不用CaiPingID
            sql += "LEFT JOIN ZuoFaInShiFaEx zfsf ON zfsf.ShiFa = csf.PID\n ";
            // Reads items of the extended XiaoFeiCaiPingEx and XiaoFeiDanEx tables that carry a
            // plate UID.
            sql += "WHERE ISNULL(xfcp.PlateUID, '') <> ''\n";
            // DATEDIFF in minutes counts minute boundaries crossed, so "under 5" means a checkout
            // time at most four boundaries back.
            sql += "  AND DATEDIFF(MINUTE, xfd.JieZhangShiJian, GETDATE()) < 5\n";
            sql += "  AND xfd.PID IN ( \n";
            // Limits the search to the three newest bills, by PID, of this workstation that still
            // have one of the present plates; all plate items of those bills are returned.
            sql += "                  SELECT TOP 3 xfd.PID\n ";
            sql += "                  FROM XiaoFeiCaiPingEx xfcp\n ";
            sql += "                  INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n ";
            sql += "                  WHERE ISNULL(xfcp.PlateUID, '') <> ''\n";
            sql += "                    AND DATEDIFF(MINUTE, xfd.JieZhangShiJian, GETDATE()) < 5\n";
            String kaiTaiStationID = getQjcsManager().getWorkstation().getID();
            sql += String.format("                   AND KaiTaiStationID = '%s'\n", kaiTaiStationID);
            sql += String.format("                   AND xfcp.PlateUID IN (%s)\n", inUID);
            sql += "                  ORDER BY xfd.PID DESC )\n";
            sql += "GROUP BY xfcp.XiaFeiCaiPingName \n ";
            sql += "       ,xfcp.DianCaiShuLiang\n ";
            sql += "       ,xfcp.TuiCaiShuLiang\n ";
            sql += "       ,xfcp.DanWei\n ";
            sql += "       ,xfcp.JiaGe\n ";
            sql += "       ,xfcp.MainCai\n ";
            sql += "       ,xfcp.ZengSong\n ";
            sql += "       ,xfcp.PID\n ";
            sql += "       ,xfcp.PeiCaiMainCai\n ";
            sql += "       ,xfcp.XiShu\n ";
            sql += "       ,xfcp.JiFenDuiHuan\n ";
            sql += "       ,xfcp.TiChengRen\n ";
            sql += "       ,xfcp.YuFu\n ";
            sql += "       ,xfcp.PlateUID\n ";
            logger.info(sql);
            
            List<Object[]> fuKuangCai = executeSqlRetList(sql);
            //如果查询结果为空，表示没有付款的，移除所有已付款的菜品
            if (fuKuangCai.isEmpty())
            {
                boolean hasRemove = removeBtnFromPane(false);
                logger.info("hasRemove--->" + hasRemove);
                return hasRemove;
            }
            List<Object[]> newCai = new ArrayList<Object[]>(fuKuangCai.size());
            List<Integer> plateRemovePID = new ArrayList<Integer>(fuKuangCai.size());
            boolean isHash = false;
            // A row whose plate is gone is queued for button removal. A row whose plate is present
            // claims that UID and gets a button unless one with the same negative PID is already
            // shown.
            for (Object[] cai : fuKuangCai)
            {
                String uid = (String)cai[13];
                Integer pid = (Integer)cai[6];
                if (!plateUID2FuZhuID.containsKey(uid))
                {
                    plateRemovePID.add(pid);
                }
                else
                {
                    plateUID2FuZhuID.remove(uid);
                    isHash = false;
                    for (int i = 0; i < zhengDianCaiPane.getBtnNum(); i++)
                    {
                        // Every button in this list is created by crtCaiBtn, so the cast to
                        // FoodInofDescrptionBtn holds.
                        FoodInofDescrptionBtn btn = (FoodInofDescrptionBtn)zhengDianCaiPane.getBtnAt(i);
                        if (pid.compareTo(btn.pid) == 0)
                        {
                            isHash = true;
                            break;
                        }
                    }
                    
                    if (!isHash)
                    {
                        newCai.add(cai);
                    }
                }
            }
            
            // Button changes go to the event thread, while the return value is decided right away
            // from the two lists.
            SwingUtilities.invokeLater(new Runnable() {
                
                @Override
                public void run()
                {
                    for (Object[] v : newCai)
                    {
                        ButtonWrapper btn = crtCaiBtn(v, null);
                        zhengDianCaiPane.addBtn(btn);
                    }
                    removeBtnFromPane(plateRemovePID);
                }
            });
            
            if (newCai.isEmpty() && plateRemovePID.isEmpty())
            {
                return false;
            }

            return true;
        };
        
        private String quoteSqlLiteral(String value)
        {
            // Wraps the value in quotes and doubles inner quotes; null becomes the literal 'null'.
            return "'" + String.valueOf(value).replace("'", "''") + "'";
        }
        
        /**
         * Maps PID to plate UID for items of the current bill; the list can come back empty.
         */
        private Map<Integer, String> getFoodsPID2PlateUID()
        {
            Map<Integer, String> foodsPID2PlateUID = new HashMap<Integer, String>();
            if (isNull(getCurrBillID()))
            {
                return foodsPID2PlateUID;
            }
            
            String sql = "SELECT xfcp.PID \n ";
            sql += "       ,xfcp.PlateUID\n ";
            sql += "FROM XiaoFeiCaiPing xfcp\n ";
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n ";
            sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n ", getCurrBillID());
            sql += "AND ISNULL(xfcp.PlateUID, '') <> ''\n ";
            
            List<Object[]> ret = executeSqlRetList(sql);
            for (Object[] v : ret)
            {
                foodsPID2PlateUID.put((Integer)v[0], (String)v[1]);
                logger.info(String.format("已经点的PID[%s], uid[%s]", (Integer)v[0], (String)v[1]));
            }
            
            return foodsPID2PlateUID;
        }

        /**
         * Deletes the database rows now, on the polling thread, and removes the buttons later on
         * the event thread. Returns whether there was anything to delete.
         */
        private boolean deleteXfcpsInner(List<Integer> plateRemovePID)
        {
            if (!plateRemovePID.isEmpty())
            {
                long begin = System.currentTimeMillis();
                deleteXfcps(plateRemovePID);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run()
                    {
                        removeBtnFromPane(plateRemovePID);
                    }
                });
                logger.info(String.format("删除盘中已经移除的菜品耗时[%s]", System.currentTimeMillis() - begin));
                return true;
            }
            
            return false;
        }
        
        /**
         * On the event thread it marks button btnIndex as selected and all others as plain, turns
         * to that button's page and refreshes the second screen. Meanwhile it starts a bill
         * recalculation and totals reload from the calling thread.
         */
        private void refrehZhengDianCaiPaneInner(final int btnIndex)
        {
            final long begin1 = System.currentTimeMillis();
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    for (int i = 0; i < zhengDianCaiPane.getBtnNum(); i++)
                    {
                        ButtonWrapper btn = zhengDianCaiPane.getBtnAt(i);
                        if (i != btnIndex)
                        {
                            btn.setBackgroundImage(DianCaiDlg.ydcBtnBg);
                        }
                        else
                        {
                            // A paid item, with a negative pid, is never made the current item and
                            // keeps the plain image.
                            Integer selPID = ((ZhengDianCaiAction)btn.getAction()).pid;
                            if (selPID != null && selPID < 0)//已付款的菜品不作为当前选中
                            {
                                setCurrFoodPID(null);
                                btn.setBackgroundImage(DianCaiDlg.ydcBtnBg);
                            }
                            else
                            {
                                setCurrFoodPID(selPID);
                                btn.setBackgroundImage(DianCaiDlg.curr_selected_caiBtnBg);
                            }
                        }
                    }
                    
                    // With an empty list btnIndex is -1, no button matches, and the page start is
                    // -1 - (-1 % rows) = 0, because Java's remainder keeps the sign of the
                    // dividend.
                    int curIndex = btnIndex - btnIndex % zhengDianCaiPane.getRowNum();
                    zhengDianCaiPane.reflash(curIndex);
                    
                    logger.info(String.format("****刷新耗时[%s]毫秒****", System.currentTimeMillis() - begin1));
                    logger.info(String.format("****本次操作总耗时[%s]毫秒****", System.currentTimeMillis() - beginFirst));
                    
                    refreshSecondScreen();
                }
            });
            
            refreshBillInfo(true);
        }
        
        /**
         * Fills inFuZhuID with the quoted codes as a side effect, queries foods that are not
         * hidden with those FuZhuIDs, and builds a UID-to-FoodInfoExt map in the input map's
         * iteration order with quantity 1 per plate. Plates whose code matches no food are
         * skipped; the result is null when no code matches at all.
         */
        private LinkedHashMap<String, FoodInfoExt> getPlateUID2FoodInfo(Map<String, String> plateUID2FuZhuID, StringBuilder inFuZhuID)
        {   
            for (String uid : plateUID2FuZhuID.keySet())
            {
                String fuZhuID = plateUID2FuZhuID.get(uid);
                if (inFuZhuID.length() != 0)
                {
                    inFuZhuID.append(", ");
                }
                inFuZhuID.append(quoteSqlLiteral(fuZhuID));
                logger.info(String.format("扫描到的餐盘fuZhuID[%s]", fuZhuID));
            }
            
            String sql = "";
            sql += "SELECT cp.FuZhuID\n";
            sql += "     , cp.CaiPingID\n";
            sql += "     , cp.JiaGe\n";
            sql += "     , cp.CaiPingName\n";
            sql += "     , cp.MoRenDanWei\n";
            sql += "FROM CaiPing cp\n";
            sql += String.format("WHERE cp.FuZhuID IN(%s) AND cp.yinCan <> 1\n", inFuZhuID);
            
            List<Object[]> cps = executeSqlRetList(sql);
            if (cps == null || cps.isEmpty())
            {
                return null;
            }
            
            // If two foods share a FuZhuID, the later row replaces the earlier one.
            Map<String, Object[]> fuZhuID2ID = new HashMap<String, Object[]>(cps.size());
            for (Object[] cp : cps)
            {
                String cpFuZhuID = (String)cp[0];
                String cpID = (String)cp[1];
                BigDecimal cpJiaGe = (BigDecimal)cp[2];
                fuZhuID2ID.put(cpFuZhuID, cp);
            }
            
            //扫描到的新菜品记录信息
            LinkedHashMap<String, FoodInfoExt> uid2FoodInfos = new LinkedHashMap<String, FoodInfoExt>();
            Object[] cp = null;
            for (String uid : plateUID2FuZhuID.keySet())
            {
                String fuZhuID = plateUID2FuZhuID.get(uid);
                cp = fuZhuID2ID.get(fuZhuID);
                if (cp == null)
                {
                    continue;
                }
                
                FoodInfoExt foodInfo = new FoodInfoExt();
                foodInfo.caiPingID = (String)cp[1];
                foodInfo.dianCaiShuLiang = BigDecimal.ONE;
                foodInfo.caiPingName = (String)cp[3];
                foodInfo.danWei = (String)cp[4];
                foodInfo.jiaGe = (BigDecimal)cp[2];
                uid2FoodInfos.put(uid, foodInfo);
            }
            
            return uid2FoodInfos;
        }
	}
    /**点的菜的第二个scroll pane中的内容*/
    private List<Object[]> secondScrCaiInfoList = new Vector<Object[]>();
    
    // Subtotal, discount and total labels. refreshBillInfo fills them, and their text is passed to
    // the second screen.
    private JLabel xiaoji; // 小计
    private JLabel zhekou; // 打折
    private JLabel heji; // 合计
    
    // Removes every button whose pid is in the list, together with its second-screen row. The
    // caller's list is sorted in place so binarySearch works. The index only advances when nothing
    // was removed, because a removal shifts later buttons down. The second-screen row at the same
    // index is dropped directly when its pid matches; otherwise it is searched for.
    private void removeBtnFromPane(List<Integer> plateRemovePID)
    {
        Collections.sort(plateRemovePID);
        int i = 0;
        while(i < zhengDianCaiPane.getBtnNum())
        {
            ButtonWrapper btn = zhengDianCaiPane.getBtnAt(i);
            Integer pid = ((ZhengDianCaiAction)btn.getAction()).pid;
            if (Collections.binarySearch(plateRemovePID, pid) >= 0)
            {
                zhengDianCaiPane.removeBtnAt(i);
                if (i < secondScrCaiInfoList.size() && pid.equals(secondScrCaiInfoList.get(i)[3]))
                {
                    secondScrCaiInfoList.remove(i);
                }
                else
                {
                    removeSecondScrCai(pid);
                }
            }
            else
            {
                ++i;
            }
        }
    }
    
    //true 有移除的，false 没有移除的。
    private boolean removeBtnFromPane(boolean isWeiFuKuan)
    {
        //isWeiFuKuan为true时移除未付款的菜品，否则移除已付款的菜品。
        boolean isHasRemove = false;
        // Negative pids are paid items. With false, buttons with pid below 0 are removed and the
        // rest kept; with true it is the other way round. For example, pids 5, -7 and 9 with false
        // leave 5 and 9. The return value tells whether anything was removed.
        int i = 0;
        while(i < zhengDianCaiPane.getBtnNum())
        {
            ButtonWrapper btn = zhengDianCaiPane.getBtnAt(i);
            Integer pid = ((ZhengDianCaiAction)btn.getAction()).pid;
            if (pid < 0 && isWeiFuKuan || pid >= 0 && !isWeiFuKuan)
            {
                ++i;
                continue;
            }
            zhengDianCaiPane.removeBtnAt(i);

            if (i < secondScrCaiInfoList.size() && pid.equals(secondScrCaiInfoList.get(i)[3]))
            {
                secondScrCaiInfoList.remove(i);
            }
            else
            {
                removeSecondScrCai(pid);
            }
            
            isHasRemove = true;
        }
        
        return isHasRemove;
    }
    
    // Removes all second-screen rows whose pid slot (index 3) equals pid. The iterator is used so
    // that rows can be removed during the walk.
    private void removeSecondScrCai(Integer pid)
    {
        for (Iterator<Object[]> iterator = secondScrCaiInfoList.iterator(); iterator.hasNext();)
        {
            Object[] caiInfo = iterator.next();
            if (pid.compareTo((Integer)caiInfo[3]) == 0)
            {
                iterator.remove();
            }
        }
    }
    
    // Finds bills opened at this workstation on an earlier calendar day. On confirmation each one
    // has its payment constraints removed by Quxiao and is settled with LJZ, then the view
    // reloads. If the operator declines and no bill is current, Qudan is run so that a bill can be
    // picked.
    private void jieZhang()
    {
        String sql = "SELECT XiaoFeiDanID \n";
        sql += "FROM XiaoFeiDan \n";
        // DATEDIFF by DAY counts date boundaries, so a bill opened just before midnight already
        // qualifies a minute later.
        sql += "WHERE DATEDIFF(DAY,KaiTaiShiJian, GETDATE()) > 0 \n";
        sql += String.format("AND KaiTaiStationID = '%s' \n", getQjcsManager().getWorkstation().getID());
        List<String> ids = executeSqlRetList(sql);
        if (ids.isEmpty())
        {
            return;
        }

        // OK settles all of them; any other answer leaves them open.
        if (showConfirmDialog(getStr("SnackModelDlg.PredayWeiJieZhangTips")) == JOptionPane.OK_OPTION)
        {
            Quxiao action = new Quxiao();
            action.setSnackModelDlg(this);
            for (String billID : ids)
            {
                action.deleteDanFKConstraint(billID);
                action.jieZhang(billID, JieZhangFangShi.LJZ, false);
            }
            reflash();
        }
        //不结之前的账单且当前无账单时，取单
        else if (isNull(getCurrBillID()))
        {
            Qudan qd = new Qudan();
            qd.setSnackModelDlg(SnackModelDlg.this);
            qd.performed(null);
        }
    }
    
    private void showForSecScr()
    {
        // 非快餐模式且工作站不是KCMS模式时不显示副屏
        if (getAppMode() != AppModel.SNACK)
        {
            Prn_WorkStation ws = getQjcsManager().getWorkstation();
            if(ws.getQTModel() == null || ws.getQTModel() != WSMode.KCMS)
            {
                return;
            }
        }
        
        // On the event thread: if a second monitor exists, either the call-number display (when
        // the workstation acts as a caller) or the customer second screen is made full-screen on
        // monitor index 1. Only the second case sets secondScreendlg.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                    GraphicsDevice[] gs = ge.getScreenDevices();
                    // With a single monitor nothing is shown and secondScreendlg stays null.
                    if (gs.length < 2)
                    {
                        return;
                    }
                    Prn_WorkStation ws = getQjcsManager().getWorkstation();
                    if (ws.getAsCaller())
                    {
                        SnackCalledDsp snackCalledDsp = getDlgManager().getSnackCalledDspDlg();
                        snackCalledDsp.reflash();
                        gs[1].setFullScreenWindow(snackCalledDsp);
                    }
                    else
                    {
                        secondScreendlg = getDlgManager().getSnackSecondScreenlDlg();
                        gs[1].setFullScreenWindow(secondScreendlg);
                    }
                }
                catch (Exception e)
                {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
            }
        });
    }
    
    private void refreshSecondScreen()
    {
        //未显示副屏，取消调用
        if (secondScreendlg == null)
        {
            return;
        }
        
        // Passes the item rows, bill, selection, number label and the three total labels' texts.
        secondScreendlg.refresh(
                secondScrCaiInfoList, 
                getCurrBillID(),
                getCurrFoodPID(), 
                getCurrPaiHao(), 
                xiaoji.getText(), 
                zhekou.getText(), 
                heji.getText());
    }

    // - - 点餐界面 - -
    public JComponent paneSwitchContainer;
    // Hidden by default and toggled by setMoreFunVisible. It shares grid rows 5 to 8 with the
    // lower part of the switch container.
    private JPanel moreFunctionPane = null; // 更多功能


    /**菜类别按钮所在界面Panel*/
    // 菜品小类
    private PanelCanBeTurnedForBtn leibiePane;
    /**大类别按钮所在界面Panel*/
    private PanelCanBeTurnedForBtn daLeiPane;
    // Food button pane. CaiPaneContentBuilder.bgImgAdapter resets its rows and columns each time
    // it is filled.
    private PanelCanBeTurnedForBtn pinxiangPane;
 
  
    /**当前大类*/
    private Integer curDaLeiPid; // 记住大类
    // Shows the bill number, or the empty-bill text in full-width brackets; setCurrBillID writes
    // it.
    private JLabel billNumberLbl; // 单号
    
    // Shows the number in brackets, or nothing. getCurrPaiHao reads this text back, so the value
    // it returns includes the brackets.
    private JLabel paiHaoLbl; // 台位

    public JPanel foodPane;

    // 制法
    public SnackZuoFaPane zuoFaPane;

    // The fixed plus, minus, remove, up and down buttons, whose actions do not come from the
    // button layout table; they are enabled and disabled together with allBtns.
    private List<ButtonWrapper> undesignBtns = new Vector<ButtonWrapper>();
    // Every configurable button created by generatorBtns; refreshBtnPropetys assigns their actions
    // by component name.
    private List<ButtonWrapper> allBtns = new Vector<ButtonWrapper>();

    // Built once, when the right pane is created, with the bill and item current at that moment;
    // callers set the bill and item again before showing it.
    private SnackZuoFaPane crtZuoFaPanel() {
        SnackZuoFaPane zhuoFaPane = new SnackZuoFaPane(this, getCurrBillID(), getCurrFoodPID());
        zhuoFaPane.initComponents();
        return zhuoFaPane;
    }
    // Left column on an 11-row grid: one row of top buttons, one row for the bill number and
    // number label, seven rows for the ordered items with totals, and two rows for quantity and
    // bill buttons.
    private JComponent createLeftPane() {
        billNumberLbl = createBillNumberLbl(String.format("（%s）", getStr("SnackModelDlg.emptyBill")));
        paiHaoLbl = createBillNumberLbl(null);
        paiHaoLbl.setFont(getFontInTips());

        JPanel tempPane = new TransparentPanel(new BorderLayout());
        tempPane.add(billNumberLbl, BorderLayout.CENTER);
        tempPane.add(paiHaoLbl, BorderLayout.SOUTH);

        GridBagLayoutEx gx = new GridBagLayoutEx(11, 4, new Insets(0, 0, 0, 0));
        gx.addComponent(createLeftTopPane(), 0, 0, 4, 1);
        gx.addComponent(tempPane, 0, 1, 4, 1);
        gx.addComponent(createLeftCenterPane(), 0, 2, 4, 7);
        gx.addComponent(createLeftBottomPane(), 0, 9, 4, 2);

        JPanel pane = new TransparentPanel();
        gx.doLayout(pane);
        return pane;
    }
    // Enables or disables all descendants depth-first; the container passed in keeps its own
    // state.
    public static void setPaneEnable(JComponent leftPane, boolean enabled) {
        for (Component comp : leftPane.getComponents()) {
            if (comp instanceof JComponent) {
                setPaneEnable((JComponent) comp, enabled);
            }
            comp.setEnabled(enabled);
        }
    }
    // Applies the change directly on the event thread; from any other thread, such as the card
    // thread after checkout, it waits for the change there. Errors during that wait are logged.
    public void setAllOperBtnsAble(final boolean enabled) {
        if (SwingUtilities.isEventDispatchThread()) {
            setAllOperBtnsAbleInner(enabled);
            return;
        }
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    setAllOperBtnsAbleInner(enabled);
                }
            });
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }
    }

    // Also sets allOperBtnsAble, which pauses both polling threads while it is false.
    public void setAllOperBtnsAbleInner(final boolean enabled) {
        allOperBtnsAble = enabled;
        for (ButtonWrapper btn : undesignBtns) {
            btn.setEnabled(enabled);
        }
        for (ButtonWrapper btn : allBtns) {
            btn.setEnabled(enabled);
        }
    }

    private JLabel createBillNumberLbl(String defaultText) {
        JLabel billNumberLbl = new JLabel(defaultText);
        billNumberLbl.setHorizontalAlignment(SwingConstants.CENTER);
        billNumberLbl.setFont(getFontInTextBox());
        billNumberLbl.setForeground(Color.white);

        return billNumberLbl;
    }
    // Four configurable buttons named LeftTopPane-0 to LeftTopPane-3; their actions come from
    // refreshBtnPropetys.
    private JComponent createLeftTopPane() {
        List<ButtonWrapper> btns = generatorBtns("LeftTopPane", 4);
        
        JPanel pane = new TransparentPanel(new GridLayout(1, 4));
        for (int i = 0; i < btns.size(); i++) {
            ButtonWrapper btn = btns.get(i);
            btn.setFont(getFontInBtn());
            btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
            pane.add(btn);
        }
        return pane;
    }
    // The ordered-item list sits above the subtotal, discount and total block inside a
    // white-framed panel with the crystal border image.
    private JComponent createLeftCenterPane() {
        zhengDianCaiPane = new PanelCanBeTurnedForBtn(5, 1, "DianCaiDlg.ydcTips", getMessageSource());
        zhengDianCaiPane.getTipsPanel().setBackgroundImage(PopDlgBase.TIP_V_BG, "Scaled");
        JPanel caiContentPane = zhengDianCaiPane.getContentPane();
        caiContentPane.setOpaque(false);

        JPanel billInfoPane = createBillInfoPane();

        JPanel pane = new JPanel(new BorderLayout());
        pane.add(caiContentPane, BorderLayout.CENTER);
        pane.add(billInfoPane, BorderLayout.SOUTH);
        pane.setBackground(MAIN_COLOR);

        billInfoPane.setBorder(javax.swing.BorderFactory.createMatteBorder(2, 0, 0, 0, Color.white));
        pane.setBorder(BorderFactory.createLineBorder(Color.white, 5));


        return PanelWraper.getExPanel(pane, "crystal_backgroup/crsytal.png", 7, 4, 7, 4);
    }
    // Three label pairs on a 3x2 grid; the value labels start at 0.00 until refreshBillInfo fills
    // them.
    private JPanel createBillInfoPane() {
        JLabel xiaojiLbl = createLbl(getStr("SnackModelDlg.xiaoji"), SwingConstants.LEFT);
        xiaoji = createLbl("0.00", SwingConstants.RIGHT);

        JLabel zhekouLbl = createLbl(getStr("SnackModelDlg.zhekou"), SwingConstants.LEFT);
        zhekou = createLbl("0.00", SwingConstants.RIGHT);

        JLabel hejiLbl = createLbl(getStr("SnackModelDlg.heji"), SwingConstants.LEFT);
        heji = createLbl("0.00", SwingConstants.RIGHT);

        JPanel pane = new TransparentPanel(new GridLayout(3, 2, 2, 2));
        pane.add(xiaojiLbl);
        pane.add(xiaoji);

        pane.add(zhekouLbl);
        pane.add(zhekou);

        pane.add(hejiLbl);
        pane.add(heji);

        return pane;
    }
    private JLabel createLbl(String text, int horizontalAlignment) {
        JLabel lbl = new JLabel(text);
        lbl.setHorizontalAlignment(horizontalAlignment);
        lbl.setForeground(Color.WHITE);
        lbl.setFont(getFontInBtn());
        lbl.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        return lbl;
    }
    // A row of plus, minus, remove, page-up and page-down buttons above a row of five BillBtnPane
    // buttons. Up and down reuse the item list's own paging actions.
    private JComponent createLeftBottomPane() {
        addBtn = new ButtonWrapper(new ActionJiaYi(), DspTaiDlg.kongtaiBtnBg);
        addBtn.setIconPath("Icon/24-24/add+.png");

        substractBtn = new ButtonWrapper(new ActionJianYi(), DspTaiDlg.kongtaiBtnBg);
        substractBtn.setIconPath("Icon/24-24/substraction-.png");

        removeBtn = new ButtonWrapper(new RemoveFoodAction(), DspTaiDlg.kongtaiBtnBg);
        removeBtn.setIconPath("Icon/24-24/cancel.png");

        upBtn = new ButtonWrapper(zhengDianCaiPane.getUpAction(), DspTaiDlg.kongtaiBtnBg);
        upBtn.setIconPath("Icon/24-24/up.png");

        downBtn = new ButtonWrapper(zhengDianCaiPane.getDownAction(), DspTaiDlg.kongtaiBtnBg);
        downBtn.setIconPath("Icon/24-24/down.png");

        undesignBtns.add(addBtn);
        undesignBtns.add(substractBtn);
        undesignBtns.add(removeBtn);
        undesignBtns.add(upBtn);
        undesignBtns.add(downBtn);

        //  + / - / x / ↑ / ↓
        GridBagLayoutEx gx = new GridBagLayoutEx(2, 5, new Insets(0, 0, 0, 0));
        gx.addComponent(addBtn, 0, 0, 1, 1);
        gx.addComponent(substractBtn, 1, 0, 1, 1);
        gx.addComponent(removeBtn, 2, 0, 1, 1);
        gx.addComponent(upBtn, 3, 0, 1, 1);
        gx.addComponent(downBtn, 4, 0, 1, 1);
        gx.addComponent(createOperBillBtnPane(), 0, 1, 5, 1);

        JPanel pane = new TransparentPanel(new BorderLayout());
        gx.doLayout(pane);
        return pane;
    }
    // Five configurable buttons, BillBtnPane-0 to BillBtnPane-4, side by side.
    private JPanel createOperBillBtnPane() {
        List<ButtonWrapper> btns = generatorBtns("BillBtnPane", 5);
        GridBagLayoutEx gx = new GridBagLayoutEx(1, 5, new Insets(0, 0, 0, 0));
        for (int i = 0; i < btns.size(); i++) {
            ButtonWrapper btn = btns.get(i);
            btn.setFont(getFontInBtn());
            btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
            gx.addComponent(btn, i, 0, 1, 1);
        }
        JPanel pane = new TransparentPanel(new BorderLayout());
        gx.doLayout(pane);
        return pane;
    }
    // The switch container covers grid rows 0 to 8 and holds either the food pane or the
    // make-method pane. The more-functions pane occupies rows 5 to 8 of the same area, and the
    // bottom two rows hold twelve configurable buttons.
    private JComponent createRightPane() {
        
        foodPane = createFoodPane();
        moreFunctionPane = createMoreFunPane();
        moreFunctionPane.setVisible(false);

        paneSwitchContainer = new TransparentPanel(new BorderLayout());
        zuoFaPane = crtZuoFaPanel();

        GridBagLayoutEx gx = new GridBagLayoutEx(11, 6, new Insets(0, 0, 0, 0));
        gx.addComponent(moreFunctionPane, 0, 5, 6, 4);
        gx.addComponent(paneSwitchContainer, 0, 0, 6, 9);
        gx.addComponent(createRightBottomPane(), 0, 9, 6, 2);

        JPanel pane = new TransparentPanel(new BorderLayout());
        gx.doLayout(pane);

        return pane;
    }
    // Category rows above the food grid; the categories take 2 of the 9 rows.
    private JPanel createFoodPane() {

        pinxiangPane = new PanelCanBeTurnedForBtn(7, 6, "DianCaiDlg.cptips", getMessageSource());
        pinxiangPane.setShowPageConvertBtn(true);

        JPanel caiContentPane = pinxiangPane.getBtnPanel();
        caiContentPane.setOpaque(true);
        caiContentPane.setBackground(MAIN_COLOR);
        caiContentPane.setBorder(BorderFactory.createMatteBorder(3, 0, 3, 0, Color.white));

        GridBagLayoutEx gx = new GridBagLayoutEx(9, 6, new Insets(0, 0, 0, 0));
        gx.addComponent(createRightTopPane(), 0, 0, 6, 2);
        gx.addComponent(PanelWraper.getExPanel(caiContentPane, "crystal_backgroup/crsytal.png", 7, 5, 7, 5), 0, 2, 6, 7);

        JPanel pane = new TransparentPanel(new BorderLayout());
        gx.doLayout(pane);
        return pane;
    }
    // With g_KuaiCanXianShiDaLei on, one row of main categories sits above one row of
    // subcategories; with it off, only subcategories are shown, on two rows.
    private JComponent createRightTopPane() {
        daLeiPane = new PanelCanBeTurnedForBtn(1, 6, "DianCaiDlg.cpxltips", getMessageSource());
        daLeiPane.setShowPageConvertBtn(true);

        Boolean showDaiLei = getQjcsManager().getBoolValue(QJCSManager.g_KuaiCanXianShiDaLei);
        if (showDaiLei) {
            leibiePane = new PanelCanBeTurnedForBtn(1, 6, "DianCaiDlg.cpxltips", getMessageSource());
        } else {
            leibiePane = new PanelCanBeTurnedForBtn(2, 6, "DianCaiDlg.cpxltips", getMessageSource());
        }

        leibiePane.setShowPageConvertBtn(true);
        if (showDaiLei) {
            GridBagLayoutEx gx = new GridBagLayoutEx(2, 1, new Insets(0, 0, 0, 0));
            gx.addComponent(daLeiPane.getBtnPanel(), 0, 0, 1, 1);
            gx.addComponent(leibiePane.getBtnPanel(), 0, 1, 1, 1);



            TransparentPanel panel = new TransparentPanel();
            gx.doLayout(panel);
            return panel;
        } else {
            return leibiePane.getBtnPanel();
        }
    }

    // Twelve RightBottomPane buttons on a paging panel.
    private JComponent createRightBottomPane() {
        List<ButtonWrapper> btns = generatorBtns("RightBottomPane", 12);
        PanelCanBeTurnedForBtn panel = new PanelCanBeTurnedForBtn(2, 6);
        for (ButtonWrapper btn : btns) {
            panel.addBtn(btn);
        }
        panel.reflash();

        return panel.getBtnPanel();
    }
    // Twenty-eight MoreFunPane buttons on a paging panel with the status-bar colour behind them.
    private JPanel createMoreFunPane() {
        List<ButtonWrapper> btns = generatorBtns("MoreFunPane", 28);
        PanelCanBeTurnedForBtn morePane = 
                new PanelCanBeTurnedForBtn(4, 6);
        for (ButtonWrapper btn : btns) {
            morePane.addBtn(btn);
        }
        morePane.reflash();
        JPanel functionBtnPane = morePane.getBtnPanel();
        functionBtnPane.setOpaque(true);
        functionBtnPane.setBackground(STATUS_BAR_COLOR);

        JPanel pane = PanelWraper.getExPanel(functionBtnPane, "crystal_backgroup/crsytal.png", 7, 5, 7, 5);
        pane.addMouseListener(new MouseAdapter() {
        });
        return pane;
    }
    // Creates blank buttons whose component name and action command are the container name plus an
    // index, for example BillBtnPane-3. That name is the key refreshBtnPropetys looks up in
    // Snack_Btn_Position.
    private List<ButtonWrapper> generatorBtns(String parentContainerName, int count) {
        final ArrayList<ButtonWrapper> btns = new ArrayList<ButtonWrapper>();
        for (int i = 0; i < count; i++) {
            ButtonWrapper btn = new ButtonWrapper();
            btn.setFont(getFontInBtn());

            JButton abtn = (JButton) btn.getComponet();
            String btnID = String.format("%s-%d", parentContainerName, i);
            abtn.setName(btnID);
            abtn.setActionCommand(btnID);

            btns.add(btn);
        }
        allBtns.addAll(btns);
        return btns;
    }

    // Sets the bill and reloads the item list, the categories and the food pane on the event
    // thread, waiting there when called from another thread.
    public void reflash(final String billID) {
        if (SwingUtilities.isEventDispatchThread()) {
            reflashInner(billID);
            return;
        }
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    reflashInner(billID);

                }
            });
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }
    }

    // A null billID makes the bill loader fall back to any open bill of this workstation.
    public void reflashInner(String billID) {
        setCurrBillID(billID);

        reflashBillPanel();
        reflashCaiLeiPane();
        switchPane(foodPane);
    }

    // Opens the QR code dialog only when MN_AlipayRecord has a row for the bill that is neither
    // played nor cancelled.
    private void showQRCodeDlg() {
        String billID = getCurrBillID();
        // 转义单引号，防止拼接SQL时被注入
        String safeBillID = billID == null ? null : billID.replace("'", "''");
        String sql = "";
        sql += "SELECT COUNT(1)\n";
        sql += "FROM MN_AlipayRecord\n";
        sql += String.format("WHERE XiaoFeiDanID = '%s'\n", safeBillID);
        sql += "      AND ISNULL(IsPlayed,0) = 0\n";
        sql += "      AND ISNULL(IsCancel,0) = 0\n";

        Integer count = (Integer) executeSqlRetObj(sql);
        if (count == 0) {
            return;
        }
        QRCodeShowDlg dlg = getDlgManager().getQRCodeShowDlg();
        dlg.setSnackModelDlg(this);
        dlg.reflash(currBillID);
        dlg.setVisible(true);
    }


    // Reloads with no bill ID; see reflashInner for how a bill is then chosen.
    public void reflash() {
        String billID = null;
        reflash(billID);
    }

    // Hiding this dialog also tells the second screen to switch to its full-screen advert.
    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (secondScreendlg != null && !b) {
            secondScreendlg.showFullScreenAd();
        }

    }

    // Replaces the content of the right area; null leaves it empty. Focus then returns to the scan
    // field so a scanner works whichever pane is shown.
    public void switchPane(JComponent pane) {
        paneSwitchContainer.removeAll();
        paneSwitchContainer.setLayout(new BorderLayout());
        if (pane != null) {
            paneSwitchContainer.add(pane, BorderLayout.CENTER);
        }
        paneSwitchContainer.updateUI();

        // 切换面板时默认focus到点菜编号输入框中
        tfCaiPid.requestFocus();

    }

    private boolean isDesignMode = false;

    // Loads all Snack_Btn_Position rows off the event thread. In done() it gives each configurable
    // button its action, caption and image by component name. Buttons with no row, or with no
    // action name, get EmptyAction and are visible only in design mode. An unknown action name
    // leaves the button as it was.
    public void refreshBtnPropetys() {
        new SwingWorker<Void, Void>() {

            Map<String, Snack_Btn_Position> allBtnProps = new HashMap<String, Snack_Btn_Position>();

            @Override
            protected Void doInBackground() throws Exception {
                List<Snack_Btn_Position> btnPositions = loadBeans("Snack_Btn_Position", null);
                for (Snack_Btn_Position btn : btnPositions) {
                    allBtnProps.put(btn.getID(), btn);
                }

                return null;
            }

            @Override
            protected void done() {
                for (ButtonWrapper btn : allBtns) {
                    String btnCompName = btn.getComponet().getName();
                    Snack_Btn_Position btnProp = allBtnProps.get(btnCompName);
                    if ((btnProp == null) || isNull(btnProp.getActionName())) {
                        DesignAction ac = new EmptyAction();
                        ac.setSnackModelDlg(SnackModelDlg.this);

                        btn.setAction(ac);
                        btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
                        btn.setVisible(isDesignMode);
                        continue;
                    }
                    String acName = btnProp.getActionName();
                    DesignAction ac = DesignAction.getActionByName(acName);
                    if (ac == null) {
                        continue;
                    }
                    ac.setSnackModelDlg(SnackModelDlg.this);
                    btn.setAction(ac);
                    // With the Traditional Chinese interface, captions are converted before
                    // display.
                    if (PublicDefault.language == IWD.LanguageType.TraditionalChinese) {
                        btn.setText(IWD.SimToTra(btnProp.getName()));
                    } else {
                        btn.setText(btnProp.getName());
                    }
                    btn.setBackgroundImage(btnProp.getPicture());
                    // Registering the button here is what lets the keyboard shortcuts in
                    // vkToAcNames reach it.
                    acNameToBtn.put(acName, btn);
                }
            }
        }.execute();
    }


    // With main categories shown it reloads them, which in turn loads the subcategories. Otherwise
    // it forgets the main category and loads all subcategories into leibiePane.
    public void reflashCaiLeiPane() {
        Boolean showDaiLei = getQjcsManager().getBoolValue(QJCSManager.g_KuaiCanXianShiDaLei);
        if (showDaiLei) {
            reflashDaLeiPanel();
        } else {
            curDaLeiPid = null;
            CaiLeiPaneContentBuilder builder = new CaiLeiPaneContentBuilder();
            builder.setTurnPagePane(leibiePane);
            builder.setDlPid(null);
            builder.execute();
        }
    }
	// Queries visible main categories not hidden for this workstation, further limited by the
	// time-based display rules when RC_CaiPinShowMode has rows. It then rebuilds daLeiPane,
	// highlighting curDaLeiPid (or the first category when that is unset), and loads that
	// category's subcategories.
	private void reflashDaLeiPanel()
	{
		final Prn_WorkStation ws =getQjcsManager().getWorkstation();
		SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
			List<Object[]> daLeis;
			@Override
			protected Void doInBackground() throws Exception {
				try
				{
					String sql = "";
					sql += "SELECT PID\n";
					sql += "       ,CaiPingDaiLeiName\n";
					sql += "FROM CaiPingDaiLei\n";
					sql += "WHERE ISNULL(Hide,0) = 0\n";
					sql += "      AND PID NOT IN (SELECT dl.PID\n";
					sql += "                      FROM Prn_HideFoodInWs hfws\n";
					sql += "                      INNER JOIN Prn_WorkStation ws ON hfws.WorkStation = ws.PID\n";
					sql += "                      INNER JOIN CaiPingDaiLei dl ON hfws.CaiDaLei = dl.PID\n";
					sql += String.format("                      WHERE ws.PID = %d)\n",ws.getPID());
					// isXianShiTblNull also queries the database, here on the worker thread.
					if(!isXianShiTblNull())
					{
					    sql += String.format("      AND PID IN (%s) \n", getXianShiDaLeiPID());
					    sql += String.format("      AND PID NOT IN (%s) \n", getBuXianShiDaLeiPID());
					}
					sql += "ORDER BY ISNULL(ShowOrder,0) DESC\n";
					sql += "         ,CaiPingDaiLeiID ASC\n";
					daLeis = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					// A query error yields an empty list, so the pane is simply cleared.
					daLeis = new Vector<Object[]>();
				}
				return null;
			}
			
			@Override
			protected void done() {
				daLeiPane.removeAllBtn();
				
				for (Object[] v : daLeis) {
					Integer pid = (Integer) v[0];
					String name = (String) v[1];
					if(curDaLeiPid==null)
					{
						curDaLeiPid = pid;
					}
					ButtonWrapper btn = new ButtonWrapper(new ActionDaLei(name, pid));
					btn.setFont(getFontInBtn());
					// If curDaLeiPid names a category that is no longer listed, no button is
					// highlighted. When no categories come back at all, curDaLeiPid may stay null
					// and the subcategory query then runs without a category filter.
					if(pid.intValue()==curDaLeiPid.intValue())
					{
						btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
					}
					else
					{
						btn.setBackgroundImage("button_backgroup/1r.png");
					}
					daLeiPane.addBtn(btn);					
				}
				// Reflashing at the current button index keeps the page the operator was on.
				daLeiPane.reflash(daLeiPane.getBtnIdx());
				CaiLeiPaneContentBuilder builder = new CaiLeiPaneContentBuilder();
				builder.setTurnPagePane(leibiePane);
				builder.setDlPid(curDaLeiPid);
				builder.execute();
			}
		}; 
		sw.execute();
	}
	
	// Each call starts a new loader; loaders running at the same time each clear and refill the
	// item list in their own done().
	public void reflashBillPanel()
	{
		XiaoFeiPaneContentBuilder builder = new XiaoFeiPaneContentBuilder();
		builder.execute();
	}
	public void setDesignMode(boolean isDesignMode) {
		this.isDesignMode = isDesignMode;
	}
	public boolean isDesignMode() {
		return isDesignMode;
	}
	
	// True only while the panel is actually on screen, not merely set visible.
	public boolean moreFunShwoing()
	{
		return moreFunctionPane.isShowing();
	}
	// Switches the image of the first MoreFunction button to show the state, then shows or hides
	// the panel on the event thread.
	public void setMoreFunVisible(final boolean visible)
	{
		for(ButtonWrapper btn:allBtns)
		{
			if(!(btn.getAction() instanceof MoreFunction))
			{
				 continue;
			}
			if(visible)
			{
				btn.setBackgroundImage("button_backgroup/down1.png");
			}
			else 
			{
				btn.setBackgroundImage("button_backgroup/up1.png");
			}
			break;
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				moreFunctionPane.setVisible(visible);
			}
		});
	}
	
	/**
	 * 大类
	 */
	@SuppressWarnings("serial")
	class ActionDaLei extends AbstractAction {
		private Integer pid;
		

		ActionDaLei(String name, Integer pid) {
			// HTML text lets long names wrap and centre on the button.
			super(String.format("<html><body align=\"center\"><p>%s</p></body></html>", name));
			this.pid = pid;
		}

		public void actionPerformed(ActionEvent e) {
			// Re-running the query redraws the highlight on the newly chosen category.
			// This must be set before reflashDaLeiPanel runs.
			curDaLeiPid = pid;
			reflashDaLeiPanel();
		}
	}

	// Synchronized with the other bill-state accessors because the polling threads read and write
	// the same fields.
	public synchronized void setCurrFoodPID(Integer currFoodPID) {
		this.currFoodPID = currFoodPID;
	}

	public synchronized Integer getCurrFoodPID() {
		return currFoodPID;
	}

	// Also updates the bill label. A null or empty ID clears the selection and the number label as
	// well.
	public synchronized void setCurrBillID(String currBillID) {
		this.currBillID = currBillID;
		if(isNull(currBillID))
		{
			billNumberLbl.setText(String.format("（%s）", getStr("SnackModelDlg.emptyBill")));
			setCurrFoodPID(null);
			setCurrPaiHao(null);
		}else
		{
			billNumberLbl.setText(String.format("%s", currBillID));
		}
	}

	public synchronized String getCurrBillID() {
		if (currBillID == null)
			return currBillID ;
		return currBillID ;
	}

	// Returns the label text, for example [ 12 ] for number 12, or an empty string after
	// setCurrPaiHao(null).
	public synchronized String getCurrPaiHao() {
		return paiHaoLbl.getText();
	}

	public synchronized void setCurrPaiHao(String currPaiHao) {
		if(isNull(currPaiHao))
		{
			paiHaoLbl.setText("");
		}else
		{
			paiHaoLbl.setText(String.format("[ %s ]", currPaiHao));
		}
	}

	// Loads the selected item fresh from the database; null when nothing is selected.
	public synchronized XiaoFeiCaiPing getCurXfcp() {
		if (getCurrFoodPID() == null)
			return null;
		return getXfcpByPid(getCurrFoodPID());
	}

	private XiaoFeiCaiPing getXfcpByPid(Integer xfcpPid) {
		
		String where = String.format("WHERE PID = %d", xfcpPid);
		return (XiaoFeiCaiPing) loadBean("XiaoFeiCaiPing", where);
	}

	// Gives currBtn the selected image and every other ButtonWrapper directly inside pane the
	// normal image.
	private void refreshBtnStatus(JComponent pane, ButtonWrapper currBtn, String originalBgPath, String selectedBgPath) {
		for (Component comp : pane.getComponents()) {
			if (comp instanceof ButtonWrapper) {
				if (comp == currBtn)
					currBtn.setBackgroundImage(selectedBgPath);
				else
					((ButtonWrapper) comp).setBackgroundImage(originalBgPath);
			}
		}
	}

	// With no bill there is nothing to cancel, and no message is shown.
	public boolean cancelCurrFood() {
		if (getCurrBillID() == null)
			return false;

		return cancelCurrFood(getCurrFoodPID());
	}
	// Items whose state is set and is not DSD go through the return dialog after tuiCai
	// authorization, pre-filled with the remaining quantity; set-meal children are refused. Items
	// in DSD state, or with no state, are deleted together with their set-meal children and the
	// selection moves on. Returns true on deletion or on a confirmed return.
	public boolean cancelCurrFood(Integer deletedPID) {
		if(deletedPID==null)
		{
			showMessageDialog(getStr("DspDanDlg.xuanZeCaiPing"));//"请选择要取消的餐品."
			return false;
		}
		String sql = "";
		sql += "SELECT SCZhuangTai\n";
		sql += "       ,MainCai\n";
		sql += "       ,DianCaiShuLiang\n";
		sql += "       ,TuiCaiShuLiang\n";
		sql += "FROM XiaoFeiCaiPing\n";
		sql += String.format("WHERE PID = %d\n", deletedPID);
		Object[] v = (Object[])executeSqlRetObj(sql);
		if(v==null)
		{
			showMessageDialog(getStr("DspDanDlg.xuanZeCaiPing"));//"请选择要取消的餐品."
			return false;
		}
		String SCZhuangTai = (String) v[0];
		Integer mainCai = (Integer)v[1];
		BigDecimal dcsl=(BigDecimal)v[2];
		BigDecimal tcsl=(BigDecimal)v[3];
		if (SCZhuangTai != null && !"DSD".equals(SCZhuangTai)){			
			if(mainCai!=null)
			{
				showMessageDialog(getStr("DspDanDlg.SuoXuanCaiPingWeiTaoCanZiCai"));//"所选餐品为套餐子菜."
				return false;
			}
			XiTongYongHu authUser = getTYQXAuthUser("tuiCai", "DspDanDlg.czsq.tcTips");
			if(authUser==null)
				return false;
			// Remaining quantity is ordered minus returned; for example 3 - 1 appears as 2.00 in
			// the dialog.
			BigDecimal sl = dcsl.subtract(tcsl);
			String strShuLiang = sl.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
			TuiCaiDlg tcDlg = getDlgManager().getTuiCaiDlg();
			tcDlg.reflash(getXfcpByPid(deletedPID));
			tcDlg.getTextField().setText(strShuLiang);
			tcDlg.setVisible(true);	
			if(!tcDlg.isDataChanged())
				return false;
		}else{
			// getNeedDelPIDS includes the item itself, so resetCurCai removes at least one button.
			List<Integer> pidToRmv = getNeedDelPIDS(deletedPID);
			deleteXfcps(pidToRmv);			
			resetCurCai(pidToRmv.size());
		}
		return true;
	}

	// The item itself plus every item whose MainCai points at it.
	private List<Integer> getNeedDelPIDS(Integer pid)
	{
		String sql = "";
		sql = "SELECT PID\n";
		sql += "FROM XiaoFeiCaiPing \n";
		sql += String.format("WHERE PID = %d OR MainCai = %d", pid,pid);
		return (List<Integer>) executeSqlRetList(sql);
	}
	
	// Joins the PIDs into a comma list (4 and 9 become 4,9). It then deletes the make-method
	// detail rows (BuWei, ZuoFa, KuoWei, YaoQiu), then CaiShiFa, then the items, so rows that
	// refer to another row go first. Each statement only touches items whose state is DSD or null.
	private void deleteXfcps(List<Integer> xfcpPids)
	{
		String strPids = "";
		for(Integer pid:xfcpPids)
		{
			if(strPids.equals(""))
				strPids = pid.toString();
			else strPids = String.format("%s,%d", strPids,pid);
		}
		List<String> sqls = new Vector<String>();
		String sql = "";
		
		//Delete BuWeiInShiFa
		sql = "DELETE BuWeiInShiFa\n";
		sql += "FROM BuWeiInShiFa bw\n";
		sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
		sql += "\tAND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";
		sqls.add(sql);
		
		//Delete ZuoFaInShiFa
		sql = "DELETE ZuoFaInShiFa\n";
		sql += "FROM ZuoFaInShiFa bw\n";
		sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
		sql += "\tAND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";		
		sqls.add(sql);
		
		//Delete KuoWeiInShiFa
		sql = "DELETE KuoWeiInShiFa\n";
		sql += "FROM KuoWeiInShiFa bw\n";
		sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
		sql += "\tAND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";				
		sqls.add(sql);
		
		//Delete YaoQiuInShiFa
		sql = "DELETE YaoQiuInShiFa\n";
		sql += "FROM YaoQiuInShiFa bw\n";
		sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
		sql += "\tAND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";				
		sqls.add(sql);
		
		//Delete CaiShiFa
		sql = "DELETE CaiShiFa\n";
		sql += "FROM CaiShiFa csf\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
		sql += "\tAND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";			
		sqls.add(sql);
		
		//Delete XiaoFeiCaiPing
		sql = "DELETE XiaoFeiCaiPing\n";
		sql += String.format("WHERE PID IN (%s)", strPids);
		sql += "\tAND ISNULL(SCZhuangTai, 'DSD') = 'DSD'\n";
		sqls.add(sql);
		
		for(String s:sqls)
			executeUpdateSql(s);
	}		
	// Chooses the neighbour of the selected item as the new selection through getNextBtnIndex,
	// which also removes the selected button, and turns to that page.
	private void resetCurCai()
	{
		int btnIndex;
		btnIndex = getNextBtnIndex();
		btnIndex -= btnIndex%zhengDianCaiPane.getRowNum();
		zhengDianCaiPane.reflash(btnIndex);
	}
	// Removes removeCount buttons at the selected index, each removal shifting the next button
	// into place, and drops their second-screen rows. It then selects the button now at that
	// index; when the index is past the end it steps back over buttons showing the unselected
	// side-dish image. Example: 6 buttons with index 5 selected, remove 1, leaving 5 buttons;
	// index 5 is past the end, so it steps to 4.
	private void resetCurCai(int removeCount)
	{
		int btnIndex;
		btnIndex = getCurBtnIndex();
		for(int i = 0; i < removeCount; i++)
		{
			if(btnIndex < zhengDianCaiPane.getBtnNum())
			{
				ZhengDianCaiAction action = (ZhengDianCaiAction) zhengDianCaiPane.getBtnAt(btnIndex).getAction();
				for(Iterator<Object[]> iterator = secondScrCaiInfoList.iterator(); iterator.hasNext();)
				{
					Object [] obj = iterator.next();
					if(action.pid.compareTo((Integer)obj[3]) == 0)
						iterator.remove();
				}
				zhengDianCaiPane.removeBtnAt(btnIndex);
			}
		}

		// With no buttons left the selection is cleared and the empty list is shown.
		if (zhengDianCaiPane.getBtnNum() == 0) {
			setCurrFoodPID(null);
			zhengDianCaiPane.reflash();
			return ;
		}
		
		if(zhengDianCaiPane.getBtnNum() <= btnIndex)
		{
			while (zhengDianCaiPane.getBtnAt(--btnIndex).getBgPath().equals("fool_status/peiCai_unSelected.png"))
				;
		}

		// The new selection is highlighted before its page is shown.
		ButtonWrapper btn = zhengDianCaiPane.getBtnAt(btnIndex);
		btn.setBackgroundImage(DianCaiDlg.curr_selected_caiBtnBg);
		Integer pid = ((ZhengDianCaiAction) btn.getAction()).pid;
		setCurrFoodPID(pid);
		btnIndex -= btnIndex%zhengDianCaiPane.getRowNum();
		zhengDianCaiPane.reflash(btnIndex);
	}
	
	// Linear search for the selected pid; returns 0 when nothing matches or nothing is selected.
	private int getCurBtnIndex()
	{
		int btnIndex = 0;
		for (int i = 0; i < zhengDianCaiPane.getBtnNum(); i++)
		{
			ButtonWrapper btn = zhengDianCaiPane.getBtnAt(i);
			ZhengDianCaiAction action = (ZhengDianCaiAction) btn.getAction();
			if(action.pid.equals(getCurrFoodPID()))
			{
				btnIndex = i;
				break;
			}
		}
		return btnIndex;
	}
	// Highlights the next button, or the previous one when the selected button is last, then
	// removes the selected button. Returns the index the new selection will have once the removal
	// has shifted the rest. Example: with A, B, C and B selected, C is highlighted, B is removed,
	// and C is now at index 1.
	private int getNextBtnIndex()
	{
		int btnIndex = 0;
		ButtonWrapper btn;
		ZhengDianCaiAction action;
		for (int i = 0; i < zhengDianCaiPane.getBtnNum(); i++) 
		{
			btn = zhengDianCaiPane.getBtnAt(i);
			action = (ZhengDianCaiAction) btn.getAction();
			if(action.pid.compareTo(getCurrFoodPID()) == 0)
			{
				// A single remaining button is removed and the selection cleared; the method
				// returns 0.
				if(zhengDianCaiPane.getBtnNum() == 1)
				{
					setCurrFoodPID(null);
					zhengDianCaiPane.removeBtnAt(i);
					break;
				}
				if (i != zhengDianCaiPane.getBtnNum() - 1) {
					btnIndex = i;
					btn = zhengDianCaiPane.getBtnAt(i + 1);
					action = (ZhengDianCaiAction) btn.getAction();
				} else {
					btnIndex = i - 1;
					btn = zhengDianCaiPane.getBtnAt(i - 1);
					action = (ZhengDianCaiAction) btn.getAction();
				}
				btn.setBackgroundImage(DianCaiDlg.curr_selected_caiBtnBg);
				setCurrFoodPID(action.pid);
				zhengDianCaiPane.removeBtnAt(i);
				break;
			}
		}
		return btnIndex;
	}
	private boolean showFoodImg = false;
	public void setShowFoodImg(boolean showFoodImg) {
		this.showFoodImg = showFoodImg;
	}
	public boolean isShowFoodImg() {
		return showFoodImg;
	}
	
	
	/**
	 * 是否需要反结账
	 */
	/**
	 * 是否处于反结账状态
	 */
	private boolean isFanJieZhang = false;// 是否是反结账
	// Set by the bill loader, true when the bill's StationID column is not null.
	public void setFanJieZhang(boolean isFanJieZhang)
	{
		this.isFanJieZhang = isFanJieZhang;
	}
	
	public boolean isFanJieZhang()
	{
		return isFanJieZhang;
	}
	/*
	 * 是否是外卖账单
	 */
	private boolean isWaiMaiOrder = false;// 是否外卖单
	// Set by the bill loader, true when the bill's IsOrder is non-zero.
	public void setWaiMaiOrder(boolean isWaiMaiOrder){
		this.isWaiMaiOrder = isWaiMaiOrder;
	}
	public boolean isWaiMaiOrder(){
		return isWaiMaiOrder;
	}
	
	/**
	 * 创建CaiBtn
	 */
	private ButtonWrapper crtCaiBtn(Object[] v, Map<Integer, String> foodEatWays) {
		/** 菜品名称 */
		String xfcpName = (String) v[0];
		/** 点菜数量 */
		BigDecimal dcsl = (BigDecimal) v[1];
		/** 单位 */
		String danWei = (String) v[2];
		/** 价格 */
		BigDecimal jiaGe = (BigDecimal) v[3];
		/** 主菜 */
		Integer mainCai = (Integer) v[4];
		/** 赠送 */
		Byte zengSong = (Byte) v[5];
		/** 菜品PID */
		Integer pid = (Integer) v[6];
		/** 含配菜的主菜 */
		Integer PeiCaiMainCai = (Integer) v[7];
		/** 系数 */
		Integer XiShu = (Integer) v[8];
		/** 加工费 */
		BigDecimal jiaGongFei = (BigDecimal) v[9];
		// The 13-slot row layout is shared by the bill query, the paid-item query and the rows
		// built in updatePlateUID. Slot 9 may be null from updatePlateUID, so it defaults to zero.
		if(jiaGongFei == null)
			jiaGongFei = BigDecimal.ZERO;
		/** 积分兑换 */
		Byte jiFenDuiHuan = (Byte) v[10];
		/** 提成人Name */
		String tcrName = (String) v[11];
		/** 预付 */
		Byte yuFu = (Byte) v[12];
		
		/** 做法 */
		String sf = "";
		// A pid without a make-method description yields null, which is printed as nothing below.
		if (foodEatWays != null)
			sf = foodEatWays.get(pid);
		String strZengSong = "";
		String strJiFenDuiHuan = "";
		String strYuFu = "";
		String strTcrName = "";
		/*菜品描述*/
		String xiangmu = String.format("%s%s%s", "+", xfcpName, sf == null ? "" : sf);
		/*(数量)	单位*/
		String shuliang = String.format("%s%s", CommonFunc.formate(dcsl), danWei);
		// Side effect: each created button appends its row (description, quantity with unit,
		// price, pid) to secondScrCaiInfoList. Callers that rebuild the list must clear it first,
		// as XiaoFeiPaneContentBuilder.done does.
		secondScrCaiInfoList.add(new Object[]{xiangmu, shuliang, jiaGe, pid});
		if(zengSong!=null&&zengSong==1)
			strZengSong = String.format("(%s)",getStr("DianCaiDlg.strZengSong"));
		// The prefixes replace each other: a later ZengSong, JiFenDuiHuan or YuFu label replaces
		// the earlier one, and a commission person replaces any prefix with a suffix. For example,
		// a row with both ZengSong and YuFu set shows only the YuFu prefix.
		String btnName = String.format("%s%s", strZengSong, xfcpName);
		if(jiFenDuiHuan!=null && jiFenDuiHuan==1)
		{
			strJiFenDuiHuan = String.format("(%s)", getStr("DianCaiDlg.strDuiHuan"));
			btnName = String.format("%s%s",strJiFenDuiHuan, xfcpName);
		}
		if(yuFu!=null&&yuFu==1)
		{
			strYuFu=String.format("(%s)",getStr("DianCaiDlg.strYuFu"));
			btnName = String.format("%s%s",strYuFu, xfcpName);
		}
		if(tcrName!=null&&!"".equals(tcrName))
		{
			strTcrName=String.format("(%s：%s)",getStr("DianCaiDlg.strTiChengRen"),tcrName);
			btnName = String.format("%s%s",xfcpName, strTcrName);
		}
		
		// The total is quantity times price plus the processing fee; for example 2 × 12.50 + 3 =
		// 28. The fee is written in the default locale's currency and appears only when it is
		// non-zero.
		String strJiaGe = String.format("%s %s X %s", CommonFunc.formate(dcsl), danWei, CommonFunc.formateWithDecimal(jiaGe));	//添加加工费
		String addJiaGongFei = String.format("+%s", NumberFormat.getCurrencyInstance().format(jiaGongFei));
		strJiaGe += jiaGongFei.compareTo(BigDecimal.ZERO) != 0 ? addJiaGongFei : "";
		strJiaGe = String.format("%s=%s", strJiaGe, CommonFunc.formate(dcsl.multiply(jiaGe).add(jiaGongFei)));
		FoodInofDescrptionBtn btn = new FoodInofDescrptionBtn(pid, btnName, sf,strJiaGe);
		btn.setMainCai(mainCai);
		btn.setPeiCaiMainCai(PeiCaiMainCai);
		btn.setInteration(false);
		return btn;
	}

  // Reloads the current bill off the event thread. It finds the bill by ID, or otherwise an open
  // DMD non-order bill of this workstation, stores its number and flags, recalculates it, and
  // loads its items and make-method texts. done() then rebuilds the item list and the
  // second-screen rows, highlighting the selected item.
  protected class XiaoFeiPaneContentBuilder extends SwingWorker<Void, Void> {
    List<Object[]> xfcpInfo = new ArrayList<Object[]>();
    Map<Integer, String> foodEatWays = new HashMap<Integer, String>();
    String billIDTmp;
    String paiHaoTmp;
    boolean isWaiMaiOrderTmp = false;
    boolean isFanJieZhangTmp = false;

    @Override
    protected Void doInBackground() throws Exception {
      Object[] billInfo = findXiaoFeiDan();
      if (billInfo != null) {
        billIDTmp = (String) billInfo[0];
        paiHaoTmp = (String) billInfo[1];
        // IsOrder arrives as a byte; any non-zero value marks the bill as an order.
        isWaiMaiOrderTmp = (0 == (Byte) billInfo[2]) ? false : true;
        isFanJieZhangTmp = (billInfo[3] == null) ? false : true;
      }
      // These setters run on the worker thread. When no bill is found all four get their defaults,
      // which also drops any previous selection.
      setCurrBillID(billIDTmp);
      setCurrPaiHao(paiHaoTmp);
      setWaiMaiOrder(isWaiMaiOrderTmp);
      setFanJieZhang(isFanJieZhangTmp);
      if (getCurrBillID() != null) {
        SnackJiSuanDanAction jsdAction = getActionManager().getSnackJiSuanDanAction();
        jsdAction.setXfdID(getCurrBillID());
        jsdAction.execute();
      }

      // getCurrBillFoodsInfo returns an empty list for a null bill.
      xfcpInfo = getCurrBillFoodsInfo(getCurrBillID());
      List<Object[]> eatWays = getCaiShiFaMiaoShu(getCurrBillID());
      foodEatWays = convertArrayToMap(eatWays);
      return null;
    }

    @Override
    protected void done() {
      secondScrCaiInfoList.clear();
      zhengDianCaiPane.removeAllBtn();

      int btnIndex = 0;
      for (int i = 0; i < xfcpInfo.size(); i++) {
        Object[] v = xfcpInfo.get(i);
        String xfcpName = (String) v[0];
        BigDecimal dcsl = (BigDecimal) v[1];
        String danWei = (String) v[2];
        BigDecimal jiaGe = (BigDecimal) v[3];
        Integer mainCai = (Integer) v[4];
        Byte zengSong = (Byte) v[5];
        Integer pid = (Integer) v[6];
        Integer PeiCaiMainCai = (Integer) v[7];
        Integer XiShu = (Integer) v[8];
        BigDecimal jiaGongFei = (BigDecimal) v[9];
        String hexPlateUID = (String) v[13];
        String sf = foodEatWays.get(pid);
        String strZengSong = "";
        ButtonWrapper btn = crtCaiBtn(v, foodEatWays);
        // The first item becomes the selection when none is set, so a non-empty list has a
        // highlighted row unless the stored selection is not in it.
        if (getCurrFoodPID() == null) {
          setCurrFoodPID(pid);
        }

        if (pid.compareTo(getCurrFoodPID()) == 0) {
          btnIndex = i;
          btn.setBackgroundImage(DianCaiDlg.curr_selected_caiBtnBg);
          // Set-meal children and side dishes use their own selected and unselected images;
          // resetCurCai relies on the unselected one to skip them.
          if (mainCai != null || PeiCaiMainCai != null) {
            btn.setBackgroundImage("fool_status/peiCai_Selected.png");
          }
        } else {
          btn.setBackgroundImage(DianCaiDlg.ydcBtnBg);
          if (mainCai != null || PeiCaiMainCai != null) {
            btn.setBackgroundImage("fool_status/peiCai_unSelected.png");
          }
        }
        zhengDianCaiPane.addBtn(btn);
      }

      // Turns to the page that contains the selection; with 5 rows, index 7 starts the page at 5.
      btnIndex = btnIndex - btnIndex % zhengDianCaiPane.getRowNum();
      zhengDianCaiPane.reflash(btnIndex);
      refreshBillInfo(false);
    }

    /**
     * With a bill ID only that bill is matched and the other filters are skipped. Otherwise it
     * filters by payment state, IsOrder and opening workstation. isOrder is unboxed on that path,
     * so it must not be null there.
     */
    protected String getXiaoFeiDanSql(String billID, XiaoFeiDanZT maiDanZhuangTai, String kaiTaiStationID, Boolean isOrder) {
      String sql = "\n";

      sql += "SELECT XiaoFeiDanID, TaiHao, ISNULL(IsOrder, 0) IsOrder, StationID\n";
      sql += "FROM XiaoFeiDan\n";
      sql += "WHERE PID IS NOT NULL\n";
      if (!isNull(billID)) {
        sql += String.format("  AND XiaoFeiDanID = '%s'\n", escapeSqlLiteral(billID));
        return sql;
      }
      if (maiDanZhuangTai != null) {
        sql += String.format("  AND MaiDanZhuangTai = '%s'\n", escapeSqlLiteral(String.valueOf(maiDanZhuangTai)));
      }
      if (isOrder != null) {
        sql += String.format("  AND ISNULL(IsOrder, 0) = %d\n", isOrder ? 1 : 0);
      }

      if (!isOrder) {
        sql += "  AND ISNULL(IsOrder, 0) <> 1\n";
      }

      if (!isNull(kaiTaiStationID)) {
        sql += String.format("AND KaiTaiStationID = '%s'\n", escapeSqlLiteral(kaiTaiStationID));
      }

      return sql;
    }

    /**
     * With no current bill this asks for DMD bills of this workstation that are not orders; with
     * one it reloads that bill.
     */
    public Object[] findXiaoFeiDan() {
      Prn_WorkStation ws = getQjcsManager().getWorkstation();
      return (Object[]) executeSqlRetObj(getXiaoFeiDanSql(getCurrBillID(),
          XiaoFeiDanZT.DMD, ws.getID(), false));
    }

    /**
     * Only items in DSD state get a make-method text here; other items show none.
     */
    private List<Object[]> getCaiShiFaMiaoShu(String xiaoFeiDanID) {
      String sql = "\n";
      sql = "\nSELECT xfcp.PID\n";
      sql += "       ,csf.MiaoShuTmp\n";
      sql += "FROM CaiShiFa csf\n";
      sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
      sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
      sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", escapeSqlLiteral(xiaoFeiDanID));
      sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
      sql += "      ORDER BY xfcp.PID\n";
      return executeSqlRetList(sql);
    }

    /**
     * Returns the 13-slot rows plus PlateUID at index 13, leaving out items in state YTC. fjjg
     * adds up the make-method fees: price × unit ratio × ordered quantity when YaoChengYuShuLiang
     * is 1, otherwise price × SelfAmount × XiShu when SelfAmount is positive, otherwise price ×
     * XiShu. For example, a fee of 2 on quantity 3 with ratio 1 gives 6 in the first case and 2 in
     * the last.
     */
    private List<Object[]> getCurrBillFoodsInfo(String xiaoFeiDanID) {

      if (xiaoFeiDanID == null) {
        return new Vector<Object[]>();
      }

      String sql = "\n";
      sql += "SELECT xfcp.XiaFeiCaiPingName \n ";
      sql += "       ,xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang ShuLiang\n ";
      sql += "       ,xfcp.DanWei\n ";
      sql += "       ,xfcp.JiaGe\n ";
      sql += "       ,xfcp.MainCai\n ";
      sql += "       ,xfcp.ZengSong\n ";
      sql += "       ,xfcp.PID\n ";
      sql += "       ,xfcp.PeiCaiMainCai\n ";
      sql += "       ,ISNULL(xfcp.XiShu,1) xiShu\n ";
      sql += "       ,SUM(ISNULL(CASE WHEN zfsf.YaoChengYuShuLiang = 1\n ";
      sql += "                             THEN zfsf.JiaGe * xfcp.DanWeiBiLv * xfcp.DianCaiShuLiang\n ";
      sql += "                        WHEN ISNULL(zfsf.SelfAmount,0) > 0 THEN zfsf.JiaGe * zfsf.SelfAmount * xfcp.XiShu\n ";
      sql += "                        ELSE zfsf.JiaGe * xfcp.XiShu END,0)) fjjg\n ";
      sql += "       ,xfcp.JiFenDuiHuan\n ";
      sql += "       ,xfcp.TiChengRen\n ";
      sql += "       ,xfcp.YuFu\n ";
      sql += "       ,xfcp.PlateUID\n ";
      sql += "FROM XiaoFeiCaiPing xfcp\n ";
      sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n ";
      sql += "LEFT JOIN CaiShiFa csf ON csf.Cai = xfcp.PID\n ";
      sql += "LEFT JOIN ZuoFaInShiFa zfsf ON zfsf.ShiFa = csf.PID\n ";
      sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n ", escapeSqlLiteral(xiaoFeiDanID));
      sql += String.format("AND xfcp.SCZhuangTai <> '%s'\n ", CaiZhuangTai.YTC);
      sql += "GROUP BY xfcp.XiaFeiCaiPingName \n ";
      sql += "       ,xfcp.DianCaiShuLiang\n ";
      sql += "       ,xfcp.TuiCaiShuLiang\n ";
      sql += "       ,xfcp.DanWei\n ";
      sql += "       ,xfcp.JiaGe\n ";
      sql += "       ,xfcp.MainCai\n ";
      sql += "       ,xfcp.ZengSong\n ";
      sql += "       ,xfcp.PID\n ";
      sql += "       ,xfcp.PeiCaiMainCai\n ";
      sql += "       ,xfcp.XiShu\n ";
      sql += "       ,xfcp.JiFenDuiHuan\n ";
      sql += "       ,xfcp.TiChengRen\n ";
      sql += "       ,xfcp.YuFu\n ";
      sql += "       ,xfcp.PlateUID\n ";

      return executeSqlRetList(sql);
    }

    /**
     * Later rows overwrite earlier ones for the same pid, so only one description per item
     * survives.
     */
    private Map<Integer, String> convertArrayToMap(List<Object[]> length2ArrayList) {
      Map<Integer, String> result = new HashMap<Integer, String>();
      for (Object[] v : length2ArrayList) {
        Integer pid = (Integer) v[0];
        String eatWay = (String) v[1];
        result.put(pid, eatWay);
      }
      return result;
    }
  }

  /**
   * Doubles single quotes so the value stays inside a quoted SQL literal; null is passed through
   * as null.
   */
  // SQL 字符串字面量中的单引号加倍
  private static String escapeSqlLiteral(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  // Optionally recalculates the bill, then reads the amount due, the discount, the subtotal and
  // the member's balance. done() fills the three labels, switches the customer display between
  // welcome and bill, updates the second screen and checks for pending QR payments. A missing bill
  // shows zeros and clears the balance.
  private void refreshBillInfo(Boolean needJiSuan) {
    new SwingWorker<Void, Void>() {
      Object[] billInfo;

      @Override
      protected Void doInBackground() throws Exception {
        if (needJiSuan) {
          SnackJiSuanDanAction jsdAction = getActionManager().getSnackJiSuanDanAction();
          jsdAction.setXfdID(getCurrBillID());
          jsdAction.execute();
        }

        String sql = "";
        sql += "SELECT xfd.YingShouJinE\n";
        // The discount shown is ZheKouE minus WeiShu; for example 5.00 - 0.30 = 4.70.
        sql += "     , xfd.ZheKouE - xfd.WeiShu zk\n";
        sql += "     , xfd.ShiPingFei\n";
        //会员账户余额
        sql += "     , hy.AccountBalance\n";
        sql += "FROM XiaoFeiDan xfd\n";
        sql += "LEFT JOIN Crm_member hy ON hy.ID = xfd.MemberID\n";
        sql += String.format("WHERE XiaoFeiDanID = '%s'", escapeSqlLiteral(getCurrBillID()));
        billInfo = (Object[]) executeSqlRetObj(sql);
        return null;
      }

      @Override
      protected void done() {
        if (billInfo != null && billInfo.length != 0) {
          BigDecimal ysje = (BigDecimal) billInfo[0];
          BigDecimal zke = (BigDecimal) billInfo[1];
          BigDecimal spf = (BigDecimal) billInfo[2];
          xiaoji.setText(CommonFunc.formateWithDecimal(spf));
          zhekou.setText(CommonFunc.formateWithDecimal(zke));
          heji.setText(CommonFunc.formateWithDecimal(ysje));
          // A zero amount due shows the welcome screen instead of the bill.
          if (ysje.compareTo(BigDecimal.ZERO) == 0) {
            getClientScreenManager().showWelcome();
          } else {
            getClientScreenManager().showBill("", ysje);
          }
          //    副屏显示会员余额
          SnackSecondScreenlDlgEx.setSecondScreenlDlgExMemberAccountEDT((BigDecimal) billInfo[3]);
        } else {
          xiaoji.setText("0.00");
          zhekou.setText("0.00");
          heji.setText("0.00");
          SnackSecondScreenlDlgEx.setSecondScreenlDlgExMemberAccountEDT(null);
          getClientScreenManager().showWelcome();
        }
        refreshSecondScreen();
        showQRCodeDlg();
      }
    }.execute();
  }

  // Loads subcategories, filtered by main category when dlPid is set, fills the pane and clicks
  // the first one, which loads its foods.
  protected class CaiLeiPaneContentBuilder extends SwingWorker<Void, Void> {
    private PanelCanBeTurnedForBtn turnPagePane;
    private Integer dlPid;
    protected List<Object[]> caiLeiList;

    @Override
    protected Void doInBackground() throws Exception {
      caiLeiList = executeSqlRetList(getCaiLeiSql());
      return null;
    }

    @Override
    protected void done() {
      addBtnToPane(turnPagePane, caiLeiList);
      if (turnPagePane.getBtnNum() != 0) {
        // 默认选中第一个小类
        turnPagePane.getBtnAt(0).doClick();
      }
    }

    private void addBtnToPane(PanelCanBeTurnedForBtn turnPagePane, List<Object[]> xls) {
      turnPagePane.removeAllBtn();
      for (Object[] v : xls) {
        Integer pid = (Integer) v[0];
        String name = (String) v[1];
        ButtonWrapper btn = new ButtonWrapper(new ActionCaiXiaoLei(name, pid));
        btn.setFont(getFontInBtn());

        btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
        turnPagePane.addBtn(btn);
      }
      turnPagePane.reflash();
    }

    private String getCaiLeiSql() {
      Prn_WorkStation ws = getQjcsManager().getWorkstation();
      String sql = "";

      sql += "SELECT xl.PID,xl.CaiPingXiaoLeiName\n";
      sql += "FROM CaiPingXiaoLei xl\n";
      sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
      sql += "WHERE xl.Hide <> 1\n";
      // With dlPid null all visible subcategories of every main category are listed.
      if (dlPid != null) {
        sql += String.format("      AND DaiLei = %d\n", dlPid);
      }
      sql += "      AND dl.PID NOT IN (SELECT dl.PID\n";
      sql += "                         FROM Prn_HideFoodInWs hfws\n";
      sql += "                         INNER JOIN Prn_WorkStation ws ON hfws.WorkStation = ws.PID\n";
      sql += "                         INNER JOIN CaiPingDaiLei dl ON hfws.CaiDaLei = dl.PID\n";
      sql += String.format("                         WHERE ws.PID = %d)\n", ws.getPID());

      //判断是否有限时显示的小类
      if (!isXianShiTblNull()) {
        //拼装SQL，加上限时显示的小类
        sql += String.format("      AND xl.PID IN (%s) \n", getXianShiXiaoLeiPID());
        //拼装SQL，去掉限时不显示的小类
        sql += String.format("      AND xl.PID NOT IN (%s) \n", getBuXianShiXiaoLeiPID());
      }

      // Main categories come first by ShowOrder and ID, then subcategories within each by
      // ShowOrder and ID.
      sql += "ORDER BY ISNULL(dl.ShowOrder,0) DESC, dl.CaiPingDaiLeiID ASC\n";
      sql += "         ,ISNULL(xl.ShowOrder,0) DESC, xl.CaiPingXiaoLeiID ASC\n";

      return sql;
    }

    public void setTurnPagePane(PanelCanBeTurnedForBtn turnPagePane) {
      this.turnPagePane = turnPagePane;
    }

    public PanelCanBeTurnedForBtn getTurnPagePane() {
      return turnPagePane;
    }

    public void setDlPid(Integer dlPid) {
      this.dlPid = dlPid;
    }

    public Integer getDlPid() {
      return dlPid;
    }
  }
	//是否积分兑换菜品
	private boolean isJiFenDuiHuanCaiPin;// 是否是积分兑换菜品标记

	private static final String guqingcaiBtnBg = getImgPath("button_backgroup/","7r.png");//售完用的图片

	private static final String huanCaiBtnBg = getImgPath("button_backgroup/","4.png");

	// Button for a points-exchange food that paints its name, the points per portion and, when the
	// exchange count is limited, the remaining count. A count of -1 means unlimited.
	public class BtnWithTipsDh extends ButtonWrapper {

		private String tips;

		private String cpName;

		private BigDecimal vipIntegral;

		private BigDecimal vipMaxNumOfExc;

		public BtnWithTipsDh(AbstractAction action, String cpName, BigDecimal vipIntegral, BigDecimal vipMaxNumOfExc, String tips) {
			super(action);

			this.cpName = cpName;

			this.vipIntegral = vipIntegral;

			this.vipMaxNumOfExc = vipMaxNumOfExc;

			this.tips = tips;

		}

		@Override
		public void paint(Graphics g) {

			super.paint(g);

			int hightMc = 0;
			// Font size shrinks with name length. In the unlimited case it is 18 pt up to 3
			// characters, 17 up to 8, 13 up to 12 and 12 beyond. In the limited case it is 13 up
			// to 7 characters and 12 beyond. The points line is drawn 70 or 60 px below the top of
			// the name area respectively.
			if (vipMaxNumOfExc.compareTo(BigDecimal.valueOf(-1)) == 0) {
				if (cpName != null && !cpName.equals("")) {

					int ziDx = 12;
					switch (cpName.length()) {
					case 1:
						ziDx = 18;
						break;
					case 2:
						ziDx = 18;
						break;
					case 3:
						ziDx = 18;
						break;
					case 4:
						ziDx = 17;
						break;
					case 5:
						ziDx = 17;
						break;
					case 6:
						ziDx = 17;
						break;
					case 7:
						ziDx = 17;
						break;
					case 8:
						ziDx = 17;
						break;
					case 9:
						ziDx = 13;
						break;
					case 10:
						ziDx = 13;
						break;
					case 11:
						ziDx = 13;
						break;
					case 12:
						ziDx = 13;
						break;
					case 13:
						ziDx = 12;
						break;
					case 14:
						ziDx = 12;
						break;
					default:
						ziDx = 12;
						break;
					}
					Graphics2D g2d = (Graphics2D) g.create();
					g2d.setColor(Color.black);
					FontRenderContext context = g2d.getFontRenderContext();
					Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, ziDx);
					g2d.setFont(font);
					hightMc = Double.valueOf(font.getStringBounds(cpName, context).getHeight()).intValue();
					PopDlgBase.drawStr(cpName, g2d, 0, 10, this.getWidth(), hightMc + 30, font);
					g2d.dispose();
				}

				// Points are rounded half-even to whole numbers; for example 12.5 becomes 12.
				String strVipSl = vipIntegral.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString();

				strVipSl = String.format("每%s积分", strVipSl);
				if (strVipSl != null && !strVipSl.equals("")) {
					Graphics2D g2d = (Graphics2D) g.create();

					g2d.setColor(Color.black);

					FontRenderContext context = g2d.getFontRenderContext();

					Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 12);

					g2d.setFont(font);

					int hight = Double.valueOf(font.getStringBounds(strVipSl, context).getHeight()).intValue();

					PopDlgBase.drawStr(strVipSl, g2d, 0, hightMc + 70, this.getWidth(), hight, font);
					g2d.dispose();
				}
			} else {

				if (cpName != null && !cpName.equals("")) {
					int ziDx = 12;
					switch (cpName.length()) {
					case 1:
						ziDx = 13;
						break;
					case 2:
						ziDx = 13;
						break;
					case 3:
						ziDx = 13;
						break;
					case 4:
						ziDx = 13;
						break;
					case 5:
						ziDx = 13;
						break;
					case 6:
						ziDx = 13;
						break;
					case 7:
						ziDx = 13;
						break;
					case 8:
						ziDx = 12;
						break;
					case 9:
						ziDx = 12;
						break;
					case 10:
						ziDx = 12;
						break;
					case 11:
						ziDx = 12;
						break;
					case 12:
						ziDx = 12;
						break;
					case 13:
						ziDx = 12;
						break;
					case 14:
						ziDx = 12;
						break;
					default:
						ziDx = 12;
						break;
					}
					Graphics2D g2d = (Graphics2D) g.create();
					g2d.setColor(Color.black);
					FontRenderContext context = g2d.getFontRenderContext();
					Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, ziDx);
					g2d.setFont(font);
					hightMc = Double.valueOf(font.getStringBounds(cpName, context).getHeight()).intValue();
					PopDlgBase.drawStr(cpName, g2d, 0, 10, this.getWidth(), hightMc + 30, font);
					g2d.dispose();
				}
				String strVipSl = vipIntegral.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString();
				strVipSl = String.format("每%s积分", strVipSl);
				if (strVipSl != null && !strVipSl.equals("")) {
					Graphics2D g2d = (Graphics2D) g.create();

					g2d.setColor(Color.black);

					FontRenderContext context = g2d.getFontRenderContext();

					Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 12);

					g2d.setFont(font);

					int hight = Double.valueOf(font.getStringBounds(strVipSl, context).getHeight()).intValue();

					PopDlgBase.drawStr(strVipSl, g2d, 0, hightMc + 60, this.getWidth(), hight, font);
					g2d.dispose();
				}
				// The remaining count is drawn along the bottom edge of the button.
				String strVipMax = vipMaxNumOfExc.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString();// 可兑换数

				strVipMax = String.format("可兑换数%s", strVipMax);

				if (strVipMax != null && !strVipMax.equals("")) {

					Graphics2D g2d = (Graphics2D) g.create();
					g2d.setColor(Color.black);
					FontRenderContext context = g2d.getFontRenderContext();
					Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 12);
					g2d.setFont(font);
					int hight = Double.valueOf(font.getStringBounds(strVipMax, context).getHeight()).intValue();
					PopDlgBase.drawStr(strVipMax, g2d, 0, this.getHeight() - hight - 1, this.getWidth(), this.getHeight() - 1, font);
					g2d.dispose();

				}

			}
		}

		public void setTips(String tips) {

			this.tips = tips;

			this.repaint();

		}

		public String getTips() {

			return tips;

		}

	}

	/*************************************** Button BEGIN *******************************************************/

	public FoodBtn crtFoodBtn(Map<String, com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfo> caiSaleInfo, AbstractAction action, Object[] v) {

		// Reads the 8- or 9-column food row of getCaiSql. The optional ninth column is FuZhuID,
		// which becomes the fast code printed before the price.
		Integer cpPID = (Integer) v[0];

		String cpID = (String) v[1];

		String cpName = (String) v[2];

		BigDecimal jiaGe = (BigDecimal) v[3];

		Byte shiJia = (Byte) v[4];

		Byte guQing = (Byte) v[5];

		String unit = (String) v[6];

		BigDecimal bYuJingShuLiang = (BigDecimal) v[7];

		String fastCode = "";

		if (v.length >= 9) {

			try {

				fastCode = (String) v[8];

			} catch (Exception e) {

				logger.error(StackTraceToString.getExceptionTrace(e));
				fastCode = "";

			}

		}

		// Sale information is keyed by food code; a food without tracking gets null and no stock
		// tip.
		com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfo caiInfo = caiSaleInfo.get(cpID);

		String tips = DianCaiDlg.getShuLiangTips(caiInfo, bYuJingShuLiang);

		FoodBtn btn = new FoodBtn(action, cpName, fastCode, jiaGe, tips);

		// The sold-out image is used when GuQing is 1 or the tracked remaining quantity is zero or
		// below.
		if (guQing != null && guQing.byteValue() == 1 || (caiInfo != null && caiInfo.shuLiang.compareTo(BigDecimal.ZERO) != 1)) {

			btn.setBackgroundImage(DianCaiDlg.guqingcaiBtnBg);

		} else
			btn.setBackgroundImage("button_backgroup/1.png");

		btn.setFont(getFontInBtn());

		// Names longer than 8 characters switch to the status-bar font.
		controlBtnTxt(btn, cpName, 8);

		return btn;

	}

	// Loads the foods of the given subcategory. In points-exchange mode it loads the foods
	// exchangeable for the bill's member type, falling back to the normal list when the bill has
	// no member type. It then fetches sale-count information, and done() rebuilds the pane with
	// exchange, image or text buttons.
	protected class CaiPaneContentBuilder extends SwingWorker<Void, Void> {

		List<Object[]> caiList = new ArrayList<Object[]>();

		private PanelCanBeTurnedForBtn turnPagePane;

		private Integer caiLeiPID;

		private boolean isCardnull = false;

		Map<String, com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfo> caiSaleInfo;

		@Override
		protected Void doInBackground() throws Exception {

			try {

				if (isJiFenDuiHuanCaiPin) {
					// 先获取可兑换商品，如果为空则显示全部。
					String sql = getDuiHuanCaiSql(caiLeiPID);
					// A null query means the bill has no member type; isCardnull then makes done()
					// build ordinary buttons from the normal list.
					if (sql == null || "".equals(sql)) {
						sql = getCaiSql(caiLeiPID);
						isCardnull = true;

					} else
						isCardnull = false;

					caiList = executeSqlRetList(sql);

				} else
					caiList = executeSqlRetList(getCaiSql(caiLeiPID));

				caiSaleInfo = com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.getID2CaiSaleInfo(null, caiLeiPID, null);

			} catch (Exception e) {

				logger.error(StackTraceToString.getExceptionTrace(e));

			}

			return null;

		}

		@Override
		protected void done() {

			// Runs first so that the grid size matches the button type before any button is added.
			bgImgAdapter();

			MouseListener mouseLis = null;

			if (showFoodImg)
				mouseLis = getMouseAdaper();

			turnPagePane.removeAllBtn();
			// Exchange rows use a different column order: 0 code, 1 name, 3 points, 4 remaining
			// count, 5 PID, 6 GuQing, 7 YuJingShuLiang.
			if (isJiFenDuiHuanCaiPin && !isCardnull) {
				for (int i = 0; i < caiList.size(); ++i) {
					Object[] v = caiList.get(i);
					Integer cpPID = (Integer) v[5];

					String cpID = (String) v[0];

					String cpName = (String) v[1];

					BigDecimal vipIntegral = (BigDecimal) v[3];

					BigDecimal vipMaxNumOfExc = (BigDecimal) v[4];

					Byte guQing = (Byte) v[6];

					BigDecimal bYuJingShuLiang = (BigDecimal) v[7];

					com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfo caiInfo = caiSaleInfo.get(cpID);
					String tips = DianCaiDlg.getShuLiangTips(caiInfo, bYuJingShuLiang);
					String caption = String.format("<html><body align=\"center\"><p>%s</p><p>每%s积分</p><p>可兑换数%s</p></body></html>", cpName, vipIntegral.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString(),
							vipMaxNumOfExc.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString());
					if (vipMaxNumOfExc.compareTo(BigDecimal.valueOf(-1)) == 0) {
						caption = String.format("<html><body align=\"center\"><p>%s</p><p>每%s积分</p></body></html>", cpName, vipIntegral.setScale(0, BigDecimal.ROUND_HALF_EVEN).toString());
					}

					BtnWithTipsDh btn = new BtnWithTipsDh(new ActionDuiHuanCaiPing(cpPID, cpID, cpName, vipIntegral, vipMaxNumOfExc, null, false, caption), cpName, vipIntegral, vipMaxNumOfExc, tips);
					if (guQing != null && guQing.byteValue() == 1 || (caiInfo != null && caiInfo.shuLiang.compareTo(BigDecimal.ZERO) != 1)) {

						btn.setBackgroundImage(guqingcaiBtnBg);

					} else
						btn.setBackgroundImage(huanCaiBtnBg);

					btn.setFont(getFontInTips());

					turnPagePane.addBtn(btn);

				}
			} else {
				for (int i = 0; i < caiList.size(); ++i) {

					Object[] v = caiList.get(i);

					Integer cpPID = (Integer) v[0];

					String cpID = (String) v[1];

					String cpName = (String) v[2];

					BigDecimal jiaGe = (BigDecimal) v[3];

					Byte shiJia = (Byte) v[4];

					Byte guQing = (Byte) v[5];

					String unit = (String) v[6];

					BigDecimal bYuJingShuLiang = (BigDecimal) v[7];

					// Rows shorter than ten columns count as not weighed.
					Byte amountFromEW = (byte) 0;

					if (v.length >= 10)

						amountFromEW = (Byte) v[9];

					String tips = "";
					// Each button gets its own ActionCaiPing, which carries the food's data into
					// the ordering flow.
					ActionCaiPing action = SnackModelDlg.this.new ActionCaiPing(cpPID, cpID, cpName, jiaGe, shiJia, null, false, amountFromEW.byteValue() == 1);

					if (isShowFoodImg())

						turnPagePane.addBtn(crtFoodImgBtn(action, v, mouseLis));

					else

						turnPagePane.addBtn(crtFoodBtn(action, v));

				}

			}

			turnPagePane.reflash();

		}

		private FoodBtn crtFoodBtn(AbstractAction action, Object[] v) {

			Integer cpPID = (Integer) v[0];

			String cpID = (String) v[1];

			return SnackModelDlg.this.crtFoodBtn(caiSaleInfo, action, v);

		}

		// 产生菜菜的图片按钮

		private FoodImgBtn crtFoodImgBtn(AbstractAction action, Object[] v, MouseListener mouseLis) {

			Integer cpPID = (Integer) v[0];

			String cpID = (String) v[1];

			String cpName = (String) v[2];

			BigDecimal jiaGe = (BigDecimal) v[3];

			Byte shiJia = (Byte) v[4];

			Byte guQing = (Byte) v[5];

			String unit = (String) v[6];

			FoodImgBtn btn = new FoodImgBtn(action, cpName, jiaGe, unit);

			// Replaces the button's own mouse listeners with the shared one from getMouseAdaper,
			// so a press orders the food and lowers the border.
			MouseListener[] lis = btn.getComponet().getMouseListeners();

			for (MouseListener listener : lis) {

				btn.getComponet().removeMouseListener(listener);

			}

			btn.getComponet().addMouseListener(mouseLis);

			btn.setText("");

			// The image is looked up as food/<code> with the png, jpg, jpng and gif suffixes in
			// that order; the first hit wins.
			Image img = getCpImg(cpID);

			if (img == null)

				btn.setBackgroundImage("food/empty.jpg");

			else

				btn.setBackgroundImage(img);

			return btn;

		}

		private Image getCpImg(String cpID) {

			String imgSuff[] = { "png", "jpg", "jpng", "gif" };

			for (String string : imgSuff) {

				Image img = ImageManager.getImage(String.format("food/%s.%s", cpID, string));

				if (img != null)

					return img;

			}

			return null;

		}

		/**
		 * Lists foods of one subcategory that are not hidden, optionally limited by display rules.
		 * The column order is what crtFoodBtn and the image branch read by index.
		 */
		private String getCaiSql(Integer caiLeiPID) {

			// 菜品查询

			String sql = "";

			sql = "SELECT cp.PID,cp.CaiPingID,cp.CaiPingName,cp.JiaGe,cp.ShiJia,cp.GuQing\n";

			sql = sql + "       ,cp.MoRenDanWei\n";

			sql = sql + "       ,cp.YuJingShuLiang\n";

			sql = sql + "       ,cp.FuZhuID\n";

			sql = sql + "       ,ISNULL(cp.AmountFromEW,0) AmountFromEW\n";

			sql = sql + "FROM CaiPing cp\n";

			sql = sql + "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n";

			sql = sql + String.format("WHERE xl.PID = %d AND cp.yinCan <> 1\n", caiLeiPID);

			if (!isXianShiTblNull()) {

				sql = sql + String.format("      AND cp.PID IN (%s) \n", getXianShiCaiPinPID());

				sql = sql + String.format("      AND cp.PID NOT IN (%s) \n", getBuXianShiCaiPinPID());

			}

			sql = sql + "ORDER BY ISNULL(xl.ShowOrder,0) DESC, xl.CaiPingXiaoLeiID ASC\n";

			sql = sql + "         ,ISNULL(cp.ShowOrder,0) DESC,  cp.CaiPingID ASC \n";

			return sql;

		}

		public void setTurnPagePane(PanelCanBeTurnedForBtn turnPagePane)
		{
			this.turnPagePane = turnPagePane;
		}

		public PanelCanBeTurnedForBtn getTurnPagePane()
		{
			return turnPagePane;
		}

		public void setCaiLeiPID(Integer caiLeiPID)
		{
			this.caiLeiPID = caiLeiPID;
		}

		public Integer getCaiLeiPID()
		{
			return this.caiLeiPID;
		}
		
		/**
		 * 积分兑换
		 * @param caiLeiPID
		 * @return 会员卡类型为空时返回 null
		 */
		private String getDuiHuanCaiSql( Integer caiLeiPID )
		{
			String hyCardType = getHYCardType(currBillID);
			if(hyCardType == null || "".equals(hyCardType))
			{
				return null;
			}
			// Points left equal the member's available points minus points already spent by this
			// card on exchanged items. For example, 500 available and 120 used leaves 380, and
			// only foods costing at most 380 are listed.
			BigDecimal xfJiFen = getXfJiFen(currBillID);
			BigDecimal hyJiFen = getHyJiFen(currBillID);
			BigDecimal syJiFen = hyJiFen.subtract(xfJiFen);
			String sql = "";
			
			//过滤掉超出兑换最大次数的
			sql += "SELECT t1.CaiPingID \n";
			sql += "\t,t1.CaiPingName \n" ;
			sql += "\t,t1._VIP_CanYi \n";
			sql += "\t,t1._VIP_Integral \n";
			sql += "\t,CASE WHEN t1._VIP_MaxNumOfExc = -1 THEN -1  " +
					" \n";
			sql += "\tELSE t1._VIP_MaxNumOfExc - ISNULL(t2.ydhShuLiang,0.00) END AS '_VIP_MaxNumOfExc'  " +
					"\n";
			sql += "\t,t1.PID \n" ;
			sql += "\t,t1.GuQing  \n";
			sql += "\t,t1.YuJingShuLiang  \n";
			sql += "\tFROM  \n";
			// Exchange settings are resolved food first, then subcategory, then main category. A
			// food's own value wins, and 0 or null falls back to the level above it; the CY or BCY
			// exchangeability follows the same order.
			sql += "\t(SELECT dha.CaiPingID  \n";
			sql += "\t,dha.CaiPingName  \n";
			sql += "\t,CASE WHEN dha._VIP_CanYi = 1 THEN 'CY'  " +
					" \n";
			sql += "\tWHEN dha._VIP_CanYi = 2 THEN 'BCY'  " +
					" \n";
			sql += "\tELSE xlInfo._VIP_CanYi END AS '_VIP_CanYi'  \n";
			sql += "\t,CASE WHEN dha._VIP_Integral = 0  " +
					" \n";
			sql += "\tTHEN xlInfo._VIP_Integral  " +
					" \n";
			sql += "\tELSE ISNULL(dha._VIP_Integral,xlInfo._VIP_Integral)  " +
					" \n";
			sql += "\tEND AS '_VIP_Integral'  \n";
			sql += "\t,CASE WHEN dha._VIP_MaxNumOfExc = 0  " +
					" \n";
			sql += "\tTHEN xlInfo._VIP_MaxNumOfExc  " +
					" \n";
			sql += "\tELSE ISNULL(dha._VIP_MaxNumOfExc,xlInfo._VIP_MaxNumOfExc)  " +
					" \n";
			sql += "\tEND AS '_VIP_MaxNumOfExc'  \n";
			sql += "\t,dha.PID  \n";
			sql += "\t,dha.GuQing  \n";
			sql += "\t,dha.YuJingShuLiang \n";
			sql += "\t,xlInfo._VIP_CanYi AS 'Pre_VIP_CanYi'  " +
					"\n";		
			sql += "\t,xlInfo._VIP_Integral AS 'Pre_VIP_Integral'  " +
					"\n";
			sql += "\t,xlInfo._VIP_MaxNumOfExc AS 'Pre_VIP_MaxNumOfExc'  " +
					"\n";
			sql += "\tFROM (  \n";
			sql += "SELECT cp.CaiPingID  \n";
			sql += "\t,cp.CaiPingName  \n";
			sql += "\t,cp.PingYing  \n";
			sql += "\t,cp.GuQing  \n";
			// CY counts as 1 and BCY as 2, so a single matching rule sums to its own code.
			sql += "\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   " +
					"\n\t\t\t AS '_VIP_CanYi'  \n";
			sql += "\t,SUM(em.Integral) AS '_VIP_Integral'  \n";
			sql += "\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  " +
					"\n";
			sql += "\t,cp.PID  \n";
			
			sql += "\t,cp.XiaoLei  \n";
			sql += "\t,cp.YuJingShuLiang \n";
			sql += "\tFROM CaiPing cp  \n";
			sql += "\tLEFT JOIN RC_CaiPinExchangeMode em ON em.CaiP = cp.PID  " +
					" \n";
			// hyCardType is the member type number as text, inserted unquoted.
			sql += String.format("\t\t\t\tAND em.MemberType = %s   \n", hyCardType);
			sql += "\tLEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType  " +
					" \n";
			sql += "\tLEFT JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei  \n";
			sql += String.format("            WHERE xl.PID = %s \n", caiLeiPID);
			sql += "\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PingYing, cp.PID, cp.XiaoLei, cp.GuQing,cp.YuJingShuLiang  \n";
			sql += "\t) AS dha   \n";
			sql += "\tINNER JOIN (   \n";
			sql += "SELECT dhb.CaiPingXiaoLeiID  \n";
			sql += "\t,dhb.CaiPingXiaoLeiName  \n";
			sql += "\t,CASE WHEN dhb._VIP_CanYi = 1 THEN 'CY'  " +
					" \n";
			sql += "\tWHEN dhb._VIP_CanYi = 2 THEN 'BCY'  " +
					" \n";
			sql += "\tELSE dlInfo._VIP_CanYi END AS '_VIP_CanYi'  " +
					"\n";
			sql += "\t,CASE WHEN dhb._VIP_Integral = 0  " +
					" \n";
			sql += "\tTHEN dlInfo._VIP_Integral  " +
					" \n";
			sql += "\tELSE ISNULL(dhb._VIP_Integral,dlInfo._VIP_Integral)  " +
					" \n";
			sql += "\tEND AS '_VIP_Integral'  \n";
			sql += "\t,CASE WHEN dhb._VIP_MaxNumOfExc = 0  " +
					" \n";
			sql += "\tTHEN dlInfo._VIP_MaxNumOfExc  " +
					" \n";
			sql += "\tELSE ISNULL(dhb._VIP_MaxNumOfExc,dlInfo._VIP_MaxNumOfExc)  " +
					" \n";
			sql += "\tEND AS '_VIP_MaxNumOfExc'  \n";
			sql += "\t,dhb.PID  \n";
			sql += "\tFROM (  \n";
			sql += "SELECT xl.CaiPingXiaoLeiID  \n";
			sql += "\t,xl.CaiPingXiaoLeiName  \n";
			sql += "\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   " +
					"\n\t\t\t AS '_VIP_CanYi'  \n";
			sql += "\t,SUM(em.Integral) AS '_VIP_Integral'  \n";
			sql += "\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  " +
					"\n";
			sql += "\t,xl.PID, xl.DaiLei  \n";
			sql += "\tFROM CaiPingXiaoLei xl  \n";
			sql += "\tLEFT JOIN RC_CaiPinExchangeMode em ON em.XiaoLei = xl.PID  " +
					" \n";
			sql += String.format("\t\t\t\tAND em.MemberType = %s   \n", hyCardType);
			sql += "\tLEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType  " +
					"\n";
			sql += "\tLEFT JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei  \n";
			sql += String.format("            WHERE xl.PID = %s \n", caiLeiPID);
			sql += "\tGROUP BY xl.CaiPingXiaoLeiID, xl.CaiPingXiaoLeiName, xl.PID, xl.DaiLei  \n";
			sql += "\t) AS dhb   \n";
			sql += "\tINNER JOIN (   \n";
			sql += "SELECT dh.CaiPingDaiLeiID  \n";
			sql += "\t,dh.CaiPingDaiLeiName  \n";
			sql += "\t,CASE WHEN dh._VIP_CanYi = 1 THEN 'CY'  " +
					" \n";
			sql += "\tWHEN dh._VIP_CanYi = 2 THEN 'BCY'  " +
					" \n";
			sql += "\tELSE 'BCY' END AS '_VIP_CanYi'  \n";
			sql += "\t,dh._VIP_Integral  \n";
			sql += "\t,dh._VIP_MaxNumOfExc  \n";
			sql += "\t,dh.PID  \n";
			sql += "\tFROM (  \n";
			sql += "SELECT dl.CaiPingDaiLeiID  \n";
			sql += "\t,dl.CaiPingDaiLeiName  \n";
			sql += "\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   " +
					"\n\t\t\t AS '_VIP_CanYi'  \n";
			sql += "\t,SUM(em.Integral) AS '_VIP_Integral'  \n";
			sql += "\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  " +
					"\n";
			sql += "\t,dl.PID  \n";
			sql += "\tFROM CaiPingDaiLei dl  \n";
			sql += "\tLEFT JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID  " +
					" \n";
			sql += String.format("\t\t\t\tAND em.MemberType = %s   \n", hyCardType);
			sql += "\tLEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType  " +
					"\n";
			sql += "\tLEFT JOIN CaiPingXiaoLei xl ON xl.DaiLei = dl.PID  " +
					"\n";
			sql += String.format("            WHERE xl.PID = %s \n", caiLeiPID);
			sql += "\tGROUP BY dl.CaiPingDaiLeiID, dl.CaiPingDaiLeiName, dl.PID  \n";
			sql += "\t) AS dh   \n";
			sql += "\t) dlInfo ON dlInfo.PID = dhb.DaiLei   \n";
			sql += "\t) xlInfo ON xlInfo.PID = dha.XiaoLei  \n";
			
			sql += "\tWHERE (dha._VIP_CanYi = 1) OR (dha._VIP_CanYi != 2 AND xlInfo._VIP_CanYi = 'CY')  " +
					" \n";
			sql += "\t) AS t1  \n";
			sql += "\tLEFT JOIN" +
					" \n";
			// t2 totals quantities already exchanged per food, net of returns, for members of the
			// same type.
			sql += "\t(SELECT cp.XiaFeiCaiPingID" +
					" \n";
			sql += "\t,SUM(ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00)) AS ydhShuLiang  " +
					"\n";
			// In bar mode, unless isJlmsINJiuBar is true for the bill, exchanged quantities are
			// counted through Bi_DianCaiPiCi batches instead of bills.
			if(getAppMode() == AppModel.BAR
					&& !getActionManager().getKaiTaiAction().isJlmsINJiuBar(currBillID))
			{
				sql += "\tFROM Bi_DianCaiPiCi xfd  \n";
				sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.DianCaiPiCi  " +
				"\n";
			}
			else
			{
				sql += "\tFROM XiaoFeiDan xfd  \n";
				sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD  " +
				"\n";
			}
			sql += "\tLEFT JOIN Crm_member cm ON cm.ID=xfd.MemberID" +
					" \n";
			sql += "\tWHERE cp.JiFenDuiHuan = 1  \n";
			if(getAppMode() == AppModel.BAR
					&& !getActionManager().getKaiTaiAction().isJlmsINJiuBar(currBillID))
			{
				sql += "\tAND xfd.MaiDanZhuangTai = 'DMD'  \n";
			}
			sql += String.format("\tAND cm.MemberType = %s  \n", hyCardType);
			sql += "\tGROUP BY cp.XiaFeiCaiPingID) AS t2 ON t1.CaiPingID = t2.XiaFeiCaiPingID " +
					"\n";
			// Keeps CY foods whose remaining count is positive or unlimited and whose points fit
			// the points left.
			sql += "\tWHERE (t1._VIP_CanYi = 'CY') " +
					"\n";
			sql += "\tAND (t1._VIP_MaxNumOfExc > ISNULL(t2.ydhShuLiang,0.00)  " +
					"\n";
			sql += "\tOR t1._VIP_MaxNumOfExc = -1)  " +
					"\n";
			sql += String.format("\tAND t1._VIP_Integral <= %s \n", syJiFen);
			sql += "\tORDER BY t1.CaiPingID ASC \n";
			return sql;
		}

		
		/**
		 * 鼠标按下/松开时的按钮边框效果
		 */
		private MouseListener getMouseAdaper()
		{
			// A press runs the action directly, with a null command, instead of waiting for a
			// click, and lowers the border; the release removes the border.
			return new MouseAdapter() {
				public void mousePressed(MouseEvent e)
				{
					ButtonWrapper btn = (ButtonWrapper) ((AbstractButton) e.getSource()).getParent();
					btn.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
					btn.getAction().actionPerformed(new ActionEvent(e.getSource(), e.getID(), null));
				}

				public void mouseReleased(MouseEvent e)
				{
					((ButtonWrapper) ((AbstractButton) e.getSource()).getParent()).setBorder(null);
				}
			};
		}

		private void controlBtnTxt(ButtonWrapper btn, String btnTxt, int maxDsp)
		{
			if (btnTxt.length() > maxDsp)
			{// 控制长度
				btn.setFont(getFontInStatusBar());
			}
		}

		/**
		 * Image mode uses a 3x4 grid with white paging text on the crystal image; text mode uses
		 * 6x6 with black text.
		 */
		private void bgImgAdapter()
		{
			if (isShowFoodImg())
			{
				turnPagePane.setPageConvertBtnBgImg("crystal_backgroup/crsytal.png");
				turnPagePane.setPageConvertBtnForeColor(Color.WHITE);
				turnPagePane.setRowNum(3);
				turnPagePane.setColNum(4);
			}
			else
			{
				turnPagePane.setPageConvertBtnBgImg(DspTaiDlg.kongtaiBtnBg);
				turnPagePane.setPageConvertBtnForeColor(Color.BLACK);
				turnPagePane.setRowNum(6);
				turnPagePane.setColNum(6);
			}
		}

	}
	// Selected subcategory; refreshCaiPane loads its foods.
	private Integer curLeiPid; // 记住大类面板选中的是哪一套小类

	// Action of an ordered-item button. It selects the item and, when the make-method pane is on
	// screen, points that pane at the new item. Paid items, with a negative pid, ignore clicks.
	private class ZhengDianCaiAction extends AbstractAction
	{
		Integer pid;

		ZhengDianCaiAction(Integer pid)
		{
			this.pid = pid;
		}

		public void actionPerformed(ActionEvent e)
		{
			if (pid < 0)// 已结算的菜品不能点
			{
				return;
			}

			setCurrFoodPID(pid);

			// 选中、没选中
			selCurFoodBtn(pid);

			// 通知制法窗口
			if (zuoFaPane.isShowing())
			{
				zuoFaPane.setCurBillID(getCurrBillID());
				zuoFaPane.setCurFoodPID(getCurrFoodPID());

				zuoFaPane.setCurZuoFaLeiBiePID(null);
				zuoFaPane.refresh();
			}
		}

		private void selCurFoodBtn(Integer selPID)
		{
			for (int i = 0; i < zhengDianCaiPane.getBtnNum(); i++)
			{
				FoodInofDescrptionBtn btn = (FoodInofDescrptionBtn) zhengDianCaiPane.getBtnAt(i);

				ZhengDianCaiAction action = (ZhengDianCaiAction) btn.getAction();
				Integer curPID = action.pid;

				// Compares Integer references. It matches the clicked button because selPID is
				// that button's own pid object.
				if (curPID != selPID)
				{
					btn.setBackgroundImage(DianCaiDlg.ydcBtnBg);
					if (btn.getMainCai() != null || btn.getPeiCaiMainCai() != null)
					{
						btn.setBackgroundImage("fool_status/peiCai_unSelected.png");
					}
				}
				else
				{// 更改当前选中的
					if (selPID != null && selPID < 0)
					{
						setCurrFoodPID(null);
					}
					else
					{
						setCurrFoodPID(selPID);
						btn.setBackgroundImage(DianCaiDlg.curr_selected_caiBtnBg);
						if (btn.getMainCai() != null || btn.getPeiCaiMainCai() != null)
						{
							btn.setBackgroundImage("fool_status/peiCai_Selected.png");
						}
					}
				}
			}
		}
	}

	/**
	 * 描述信息是 菜名+制法+价格
	 */
	private class FoodInofDescrptionBtn extends ButtonWrapper
	{
		private Integer mainCai;
		private Integer peiCaiMainCai;
		String name;
		String zuoFaDscription;
		String jiaGe;
		Integer pid;

		public FoodInofDescrptionBtn(Integer cpPid, String name, String zf, String jiaGe)
		{
			super(new ZhengDianCaiAction(cpPid));
			this.name = name;
			this.zuoFaDscription = zf;
			this.jiaGe = jiaGe;
			this.pid = cpPid;
		}

		/**
		 * Paints the name and price in two halves, or the name, make-method and price in thirds.
		 * Paid items show the fixed settled text instead of the price.
		 */
		public void paint(Graphics g)
		{
			super.paint(g);

			String jiaGe = this.jiaGe;
			if (pid < 0)
			{
				jiaGe = "已结算";
			}
			Graphics2D g2d = (Graphics2D) g.create();
			Font font = getFontInBtn();
			g2d.setFont(font);

			if (isNull(zuoFaDscription))
			{
				drawStr(name, g2d, 0, 0, getWidth(), getHeight() / 2, font);

				drawStr(jiaGe, g2d, 0, getHeight() / 2, getWidth(), getHeight(), font);
			}
			else
			{

				// 制法过长时截断显示
				int oneCharWidth = 14;// 暂时认为1个字符14个像素

				String zuoFaStr = zuoFaDscription;
				// A 140 px wide button fits 10 characters, so a longer description is cut to 10
				// characters plus "...)".
				int dspEnableStrLength = getWidth() / oneCharWidth;
				if (zuoFaDscription.length() >= dspEnableStrLength)
				{
					zuoFaStr = zuoFaDscription.substring(0, dspEnableStrLength) + "...)";
				}

				// 名字
				drawStr(name, g2d, 0, 0, getWidth(), getHeight() / 3, font);

				// 制法
				drawStr(zuoFaStr, g2d, 0, getHeight() / 3, getWidth(), getHeight() * 2 / 3, font);

				// 价格
				drawStr(jiaGe, g2d, 0, getHeight() * 2 / 3, getWidth(), getHeight(), font);

			}
			g2d.dispose();
		}

		public void setMainCai(Integer mainCai)
		{
			this.mainCai = mainCai;
		}

		public Integer getMainCai()
		{
			return mainCai;
		}

		public void setPeiCaiMainCai(Integer peiCaiMainCai)
		{
		}

		public Integer getPeiCaiMainCai()
		{
			return peiCaiMainCai;
		}
	}

	

	// Highlights the clicked subcategory, keeps the current page and loads its foods. It expects
	// the event source to be a JButton inside a ButtonWrapper, which holds for the doClick in
	// CaiLeiPaneContentBuilder.done.
	class ActionCaiXiaoLei extends AbstractAction
	{
		private Integer pid;

		ActionCaiXiaoLei(String name, Integer pid)
		{
			super(String.format("<html><body align=\"center\"><p>%s</p></body></html>", name));
			this.pid = pid;
		}

		public void actionPerformed(ActionEvent e)
		{
			ButtonWrapper currBtn = (ButtonWrapper) ((JButton) e.getSource()).getParent();
			currBtn.setBackgroundImage(DspTaiDlg.zaiyongBtnBg);

			// 把其他按钮的背景改回去
			refreshBtnStatus(leibiePane.getBtnPanel(), currBtn, DspTaiDlg.kongtaiBtnBg, "button_selected_backgroup/RR_BG.png");

			leibiePane.reflash(leibiePane.getBtnIdx().intValue());

			curLeiPid = pid;
			refreshCaiPane();
		}
	}

	private void refreshCaiPane()
	{
		CaiPaneContentBuilder builder = new CaiPaneContentBuilder();
		builder.setTurnPagePane(pinxiangPane);
		builder.setCaiLeiPID(curLeiPid);
		builder.execute();
	}

	
	// Orders one food. It checks permission and sold-out state, opens a bill if needed, and orders
	// a set meal when DianTaoCanDlg returns children, or an ordinary food through dianFood. It
	// then reloads the bill and opens the side-dish flow or the make-method pane as the food
	// requires.
	public class ActionCaiPing extends AbstractAction {

		private boolean notNeedShowZFPanel = false;
		
		public ActionCaiPing(Integer cpPID,String cpID,String cpName, BigDecimal jiaGe, Byte shiJia, Integer PeiCaiMainCai,Boolean renDian,Boolean amountFromEW) {
			this.cpPID = cpPID;
			this.cpID = cpID;
			this.cpName = cpName;
			this.jiaGe = jiaGe;
			this.shiJia = shiJia;
			
			this.PeiCaiMainCai = PeiCaiMainCai;
			this.renDian = renDian;
			this.amountFromEW = amountFromEW;
		}
		
		/**
		 * Cached after the first successful order, so later clicks on the same button skip the
		 * lookups.
		 */
		private Boolean showZuoFa = null;
		private Boolean showPeiCai = null;
		
		@Override
		public void actionPerformed(ActionEvent e) {
			if (!isAbleGotoDianCai()) {
				return;
			}
			if(!genBillIfBillIsNull()) return;
			
			// 是否套餐菜品
			List<DianTaoCanDlg.TaoCanDetail> subCais = getDlgManager().getDianTaoCanDlg().getSubCai(null, cpID, false);
			
			String ret = null;
			// getSubCai returns null for an ordinary food and an empty list when the set-meal
			// choice was cancelled.
			if (subCais == null) {
				// 点单
				ret = dianFood(cpID,getCurrBillID(),PeiCaiMainCai,renDian,false,amountFromEW);
			} else {
				ret = dianTanCan(cpID, subCais);
			}

			// An empty result means the operator cancelled; other non-SUCCESS texts are shown as
			// errors.
			if (PopDlgBase.isNull(ret)) {
				// 主动取消
				return;
			}
			
			if (ActionBase.SUCCESS != ret) {	
				// 点菜出错
				showMessageDialog(ret);
				return;
			}
			
			reflashBillPanel();
			
			if (notNeedShowZFPanel) {
				return;
			}
			
			// 做法
			if(showZuoFa == null){
				showZuoFa = getDlgManager().getDianCaiDlg().needShowZFPanel(cpID);
			}
			
			
			// 配菜
			if(showPeiCai == null){
				showPeiCai = getDlgManager().getDianCaiDlg().needShowPeiCai(cpID);
			}
			
			
			// Side dishes take precedence over make-methods; at most one of the two is shown.
			if (showPeiCai) {
				peiCaiAction.setSnackModelDlg(SnackModelDlg.this);
				peiCaiAction.actionPerformed(null);
			} else if (showZuoFa) {
				zuoFaPane.setCurBillID(getCurrBillID());
				zuoFaPane.setCurFoodPID(getCurrFoodPID());
				switchPane(zuoFaPane);
				zuoFaPane.refresh();
			} 
		}
		
		private PeiCai peiCaiAction = new PeiCai();
		Integer cpPID;
		String cpID;
		String cpName;
		BigDecimal jiaGe;
		Byte shiJia;
		Integer PeiCaiMainCai;
		Boolean renDian;
		Boolean amountFromEW;
		/**
		 * 点套餐菜品
		 * @param taiCanID 套餐菜品编号
		 * @param subCais 子菜信息
		 * @return
		 */
		private String dianTanCan(String taiCanID, List<DianTaoCanDlg.TaoCanDetail> subCais){
			if (subCais.isEmpty()){
				// 主动取消
				return "";
			}
			
			// 生成主菜
			String ret = dianFood(cpID,getCurrBillID(),PeiCaiMainCai,renDian,false,amountFromEW);
			if (ret != ActionBase.SUCCESS) {
				return ret;
			}
			
			// dianFood stores the new main item in currFoodPID, which becomes the MainCai of each
			// child.
			ret = dianTaoCanZiCai(SnackModelDlg.this.currFoodPID, subCais);			
			return ret;
		}
		
		/**
		 * Orders each child at its set-meal price, then multiplies its quantity by the main item's
		 * quantity and copies the main item's XiShu; a main quantity of 2 turns a child of 1 into
		 * 2. At the first failure it deletes the children added so far and the main item. With
		 * g_TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing on, the main item's price becomes 0 and it is
		 * marked as manually priced.
		 */
		private String dianTaoCanZiCai(Integer mainCaiPid, List<DianTaoCanDlg.TaoCanDetail> subCais){
			
			BigDecimal mainSl = BigDecimal.ONE;
			Integer xiShu = 1;
			
			// 取主菜的数量和系数
			
			String sql = "";
    		sql += "SELECT DianCaiShuLiang\n";
    		sql += "       ,XiShu\n";
    		sql += "FROM XiaoFeiCaiPing\n";
    		sql += String.format("WHERE PID = %d\n",mainCaiPid);
    		
    		Object[] v = (Object[])executeSqlRetObj(sql);
    		if(v !=null){
    			mainSl = (BigDecimal)v[0];
    			xiShu  = (Integer)v[1];
    		}
			  
			List<Integer> succXFCPPID = new Vector<Integer>();
			for (DianTaoCanDlg.TaoCanDetail subCai : subCais) {
				
				logger.info(String.format("subId[%s],unit[%s],sl[%d],jg[%s]",subCai.subID,subCai.unit,subCai.sl,subCai.jg.toString()));
				

				// 点子菜
				DianCaiAction dcAction = getActionManager().getDianCaiAction();
				dcAction.setXfdName(currBillID);
				dcAction.setXfdId(currBillID);
				// 子菜价格强制取套餐里的价格.
				dcAction.setResetPrice(true);
				
				dcAction.setMainCauPid(mainCaiPid);
				dcAction.setCaiPingID(subCai.ID);
				dcAction.setDanWei(subCai.unit);
				dcAction.setDianCaiShuLiang(BigDecimal.valueOf(subCai.sl.doubleValue()));
				
				dcAction.setJiaGe(subCai.jg);
				
				String ret = dcAction.execute();
				if (ActionBase.SUCCESS != ret) {
					showMessageDialog(ret);
					
					// 冲掉所有生成的子菜和主菜
					for(Integer pid:succXFCPPID){
						deleteBean("XiaoFeiCaiPing",pid);
					}
					deleteBean("XiaoFeiCaiPing", mainCaiPid);
					return ret;
				}
				
				// 子菜数量乘以主菜数量
				sql = "UPDATE XiaoFeiCaiPing\n";
				sql += String.format("SET DianCaiShuLiang = DianCaiShuLiang * %s\n",mainSl.toString());
				sql += String.format("    ,XiShu = %d\n",xiShu);  // 继承主菜的XS
				sql += String.format("WHERE PID = %d\n",dcAction.getNewCaiPid());
				executeUpdateSql(sql);
				succXFCPPID.add(dcAction.getNewCaiPid());
			}
			
			// 套餐价格按比例分配到子菜时，主菜价格置0
			Boolean TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing = 
				QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing, false);
			if(TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing){
				sql = "UPDATE XiaoFeiCaiPing\n";
				sql += "SET JiaGe = 0\n";
				sql += "    ,ShouGongGaiJia = 1\n";
				sql += String.format("WHERE PID = %d\n",mainCaiPid);
				executeUpdateSql(sql);
			}
			
			return ActionBase.SUCCESS;
		}
		

		/**
		 * 判断是否需要弹出做法面板
		 * 
		 * @return
		 *         false:不需要
		 *         true:需要
		 */
		private Boolean needShowZFPanel() {
			// Looks up make-methods attached to the food directly, or inherited from its
			// subcategory and main category unless inheritance is switched off. Returns false when
			// there are none or when any of them applies NoShowZuoFa.
			String sql = "";

			sql += "SELECT zf.PID\n";
			sql += "       ,zf.CaiPingZuoFaName\n";
			sql += "       ,zf.JiaGe\n";
			sql += "       ,CAST(CASE WHEN ISNULL(t.cpNoShowZuoFa,0) = 1 THEN 1\n";
			sql += "             WHEN ISNULL(t.xlNoShowZuoFa ,0) = 1 THEN 1\n";
			sql += "             ELSE ISNULL(t.dlNoShowZuoFa,0) END AS TINYINT) NoShowZuoFa\n";
			sql += "FROM CaiPingZuofa zf\n";
			sql += "INNER JOIN (SELECT cp.PID cpPid\n";
			sql += "                  ,xl.PID xlPid\n";
			sql += "                  ,dl.PID dlPid\n";
			sql += "                  ,ISNULL(cp.BuJiChengXLZF,0) cpBuJiChengXLZF\n";
			sql += "                  ,ISNULL(cp.BuJiChengDLZF,0) cpBuJiChengDLZF\n";
			sql += "                  ,ISNULL(xl.BuJiChengDLZF,0) xlBuJiChengDLZF\n";
			sql += "                  ,ISNULL(cp.NoShowZuoFa,0) cpNoShowZuoFa\n";
			sql += "                  ,ISNULL(xl.NoShowZuoFa,0) xlNoShowZuoFa\n";
			sql += "                  ,ISNULL(dl.NoShowZuoFa,0) dlNoShowZuoFa\n";
			sql += "           FROM CaiPing cp \n";
			sql += "           INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
			sql += "           INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
			sql += String.format("           WHERE cp.CaiPingID = '%s') t ON (t.cpPid = zf.CaiP \n", cpID);
			sql += "                                       OR (t.xlPID = zf.CaiLei AND t.cpBuJiChengXLZF = 0)\n";
			sql += "                                       OR (t.dlPid = zf.CaiDaLei AND t.cpBuJiChengDLZF = 0 \n";
			sql += "                                                                  AND t.xlBuJiChengDLZF = 0))\n";
			sql += "ORDER BY zf.CaiP DESC\n";
			sql += "         ,zf.CaiLei DESC\n";
			sql += "         ,zf.CaiDaLei DESC\n";

			List<Object[]> data = executeSqlRetList(sql);
			if (data.isEmpty()) {
				return false;

			}

			for (Object[] v : data) {
				// 有一个不显示的则不显示
				Byte b = (Byte) v[3];
				if (b == 1) {
					return false;
				}
			}
			return true;

		}

		/**
		 * 判断是否需要弹出配单,
		 * 弹出条件: 菜品的TangChuPeiCai为1
		 * 
		 * @return
		 *         false:不需要
		 *         true:需要
		 */
		private Boolean needShowPeiCai() {
			
			
			// 判断菜品的TangChuPeiCai是否为1

			String sql = "";

			// True only when the food's TangChuPeiCai is 1; a missing food gives false.
			sql += "SELECT ISNULL(TangChuPeiCai,0)\n";
			sql += "FROM CaiPing\n";
			sql += String.format("WHERE CaiPingID = '%s'\n",cpID);

			Byte b = (Byte)executeSqlRetObj(sql);
			return b != null && b == 1;
		}
		
		/**
		 * 点菜
		 * 
		 * @param cpID 菜品编号
		 * @param xfdName 消费单编号
		 * @param PeiCaiMainCai 消费菜品编号 
		 * @return 返回码
		 */
		private String dianFood(String cpID,String xfdName,Integer PeiCaiMainCai,Boolean renDian,Boolean showZuoFa,Boolean amountFromEW) {
			// Configures a DianCaiAction for the bill. Weighed foods take the scale weight when it
			// is non-zero. Foods with unit prices, or with the showNumUnit flag, open SetUnitDlg,
			// and leaving that dialog returns an empty string as a cancel. Foods with ShiJia 1
			// then run the Gaijia design action.
			DianCaiAction dcAction = getActionManager().getDianCaiAction();
			dcAction.setXfdName(xfdName);
			dcAction.setCaiPingID(cpID);
			dcAction.setPeiCaiMainCai(PeiCaiMainCai);
			
			if(renDian !=null){
				dcAction.setRenDian(renDian);
			}
			
			// 电子秤点菜
			if(amountFromEW){
				BigDecimal sl = getWeightFromElectronicWeigher();
				if (BigDecimal.ZERO.compareTo(sl) != 0){
					dcAction.setDianCaiShuLiang(sl);
				}
			}
			
			List<Object[]> unitPrice = getFoodUnitPriceRate(cpID,false);
			// size() + 1 > 1 is simply a non-empty check.
			if(unitPrice.size()+1>1 || showNumUnit(cpID)){
				SetUnitDlg dlg = getDlgManager().getSetUnitDlg();
				dlg.setNeedToAuthority(false);
				dlg.setXfdID(getCurrBillID());
				dlg.setCaiPingID(cpID);
				dlg.setVisible(true);
				
				if (!dlg.getDataChanged()) {
					// 用户ESC
				    return "";
				}
				
				dcAction.setDianCaiShuLiang(dlg.getCurShuLiang());
				dcAction.setDanWei(dlg.getCurDwjg().getDanWeiMing());
				dcAction.setJiaGe(dlg.getCurDwjg().getJiaGe());
				dcAction.setDanGeTiCheng(dlg.getCurDwjg().getXiaoShouTiCheng());
				if (dlg.getCurDwjg().getNoBilling()) {
					dcAction.setTongJiDanWei(dlg.getCurDwjg().getDanWeiMing());

					dcAction.setTongJiShuLiang(dlg.getCurShuLiang());
				}
			}
			
			String ret = dcAction.execute();
			// currFoodPID takes the new item's PID even when execute did not succeed.
			currFoodPID = dcAction.getNewCaiPid();
			
			if (shiJia!= null && shiJia == 1) {
				DesignAction ac = DesignAction.getActionByName("Gaijia");
				ac.setSnackModelDlg(SnackModelDlg.this);
				ac.actionPerformed(null);
			}
			
			return ret;
		}
		
		/**
		 * 检查是否允许点菜
		 * 
		 * true点菜,false不点菜
		 * @return
		 */
		private boolean isAbleGotoDianCai() {
			// 点菜权限检查

			if (checkAuth(cpID) == null) {
				return false;
			}
			
			// 估清检查
			if(guQingServer.checkGuQing(null, cpID)){
				return false;
			}
	
			return true;
		}

		/**
		 * Returns the current user when they may order this food. Otherwise it asks for another
		 * user's authorization and returns that user if they pass, or null when the dialog is
		 * cancelled or the user is still refused.
		 */
		private XiTongYongHu checkAuth(String cpID) {
			XiTongYongHu usrTmp = getUser();
			
			String ret = getAuthenticator().checkDCQX(usrTmp.getStaffID(), cpID);
			if (!Authenticator.SUCCESS.equals(ret)) {
				AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
				dlg.setTips("DspDanDlg.czsq.dcTips");
				dlg.reflash();
				dlg.setVisible(true);
				
				usrTmp = dlg.getAuthorizeUser();
				if (usrTmp == null) {
					return null;
				}
				ret = getAuthenticator().checkDCQX(usrTmp.getStaffID(), cpID);
				if(ret != Authenticator.SUCCESS) {
					showMessageDialog(ret);
					return null;
				}
				
			}
			return usrTmp;
		}
		
		public void setNotNeedShowZFPanel(boolean notNeedShowZFPanel){
			this.notNeedShowZFPanel = notNeedShowZFPanel;
		}
		
		public boolean isNotNeedShowZFPanel(){
			return notNeedShowZFPanel;
		}
	}
	
	// Codes of foods with non-zero showNumUnit, loaded on the first call and kept for the life of
	// this dialog.
	private List<String> showShuliang = null;
	
	private Boolean showNumUnit(String cpID){
		String sql = "\n";
		// 只有首次调用才取数据
		if (showShuliang == null) {
			sql += "SELECT CaiPingID\n";
			sql += "FROM CaiPing\n";
			sql += "WHERE ISNULL(showNumUnit,0) <> 0\n";
			showShuliang = executeSqlRetList(sql);
		}
		
		if (!showShuliang.isEmpty() && showShuliang.contains(cpID)) {
			return true;
		}
		return false;
	}
	
	
	// Static cache shared by all instances. The key is the food code and AutoShowMulUnit joined by
	// an underscore, for example A01_0, mapped to that food's unit-price rows. It is built on the
	// first call and never refreshed.
	private static HashMap<String, List<Object[]>> curMoreUnitCai = null;
	/**
	 * 获取各个单位的价格比率
	 * 
	 * 1 桶 0.2 箱 100.00
	 * ......
	 * 
	 * @param caiID 菜品编号
	 * @param mulUnitSetingAble 是否考虑AutoShowMulUnit
	 * 	如果true则只取AutoShowMulUnit为0的数据
	 * 	为false,则先取为0的,没有再取为1的
	 * @return
	 */
	private List<Object[]> getFoodUnitPriceRate(String caiID,boolean mulUnitSetingAble) {
		// 只取一次,缓存所有菜品
		if (curMoreUnitCai == null) {
			String sql = "\n";
			sql += "SELECT cpdwjg.DanWeiMing, cpdwjg.JiaGe, cpdwjg.BiLv, cpdwjg.Def \n";
			sql += "\t, cp.CaiPingID \n";
			sql += "\t, ISNULL(cp.AutoShowMulUnit,0) AutoShowMulUnit \n"; 
			sql += "FROM CPDanWeiJiaGe cpdwjg\n";
			sql += "INNER JOIN CaiPing cp ON cpdwjg.CaiP = cp.PID\n";
					
			List<Object[]> foodUnitPriceRate = executeSqlRetList(sql);
			curMoreUnitCai = new HashMap<String, List<Object[]>>();
			
			for (Object[] v : foodUnitPriceRate) {
				String key = String.format("%s_%s",	v[4],v[5]);
				
				List<Object[]> cai = curMoreUnitCai.get(key);
				if (cai == null) {
					cai = new ArrayList<Object[]>();
					curMoreUnitCai.put(key, cai);
				}
				cai.add(v);
			}
		}
		
		List<Object[]> ret = null;

		// With true the key always ends in _0. With false, _0 is tried first and _1 is the
		// fallback.
		if (mulUnitSetingAble) {
			String key = String.format("%s_%s",	caiID, mulUnitSetingAble ? 0:1);
			ret = curMoreUnitCai.get(key);
		} else {
			// 先找0的
			// 有了就用，没有就用1的
			String key = String.format("%s_%s",	caiID, 0);
			ret = curMoreUnitCai.get(key);
			if (ret == null ) {
				key = String.format("%s_%s",	caiID, 1);
				ret = curMoreUnitCai.get(key);
			}
		}
		
		if (ret == null) {
			ret = new ArrayList<Object[]>();
		}
		
		return ret;
	}
	
	// Opens a bill with the snack open action and returns its number, or null after logging a
	// failure. It also clears the member balance on the second screen.
	public String generatNewBill() {
		SnackKaiTaiAction action = getActionManager().getSnackKaiTaiAction();
		String ret = action.execute();
		if (ret != ActionBase.SUCCESS) {
			logger.error(ret);
			return null;
		}

		String billNumber = action.getXiaoFeiDanHao();
		SnackSecondScreenlDlgEx.setSecondScreenlDlgExMemberAccountEDT(null);
		return billNumber;
	}
	
	
	/**
	 * 当前订单为空则新开一张
	 * 
	 * @return
	 */
	public boolean genBillIfBillIsNull() {
		// Returns true when a bill exists or was opened. On failure it shows a message and returns
		// false, leaving no bill.
		if (getCurrBillID() != null) {
			return true;
		}

		SnackKaiTaiAction action = getActionManager().getSnackKaiTaiAction();
		String ret = action.execute();
		if (ret != ActionBase.SUCCESS) {
			String tips =
					String.format("%s(%s)",getMessageSource().getMessage("SnackModelDlg.NewBillFail"),ret);
			showMessageDialog(tips);
			return false;
		}

		String billNumber = action.getXiaoFeiDanHao();
		if (isNull(billNumber)) {
			showMessageDialog(getMessageSource().getMessage("SnackModelDlg.NewBillFail"));
			return false;
		}
		
		SnackSecondScreenlDlgEx.setSecondScreenlDlgExMemberAccountEDT(null);
		// 修改bill id
		setCurrBillID(billNumber);
		setCurrPaiHao(null);
		return true;
	}
	/**
     * 数量估清服务
     */
	public ShuLiangGuQingServer guQingServer = new ShuLiangGuQingServer(this);
    

    
    /**
	 * 显示模式.<br>
	 */
    public static enum DspModel{
        /**
         * 点菜模式
         */
        DIAN_CAI_MODEL,// 点餐
        /**
         * 反结账模式
         */
        FAN_JIE_ZHANG_MODEL, // 反结帐
        /**
         * 外卖修改模式
         */
        WAI_MAI_XIU_GAI// 外卖单修改
    }
    
  
	/**
	 * 食品按钮
	 */
	private class FoodBtn extends ButtonWrapper{

		/**
		 * Food button that paints the name (sized by length as in BtnWithTipsDh), the price with
		 * optional codes, and a red low-stock tip; the parent dialog is looked up lazily for its
		 * font.
		 */
		private String foodName;
		private BigDecimal price;
		private String tips;
		private PopDlgBase parent;
		private String fastCode;
		public FoodBtn(AbstractAction action,String foodName,String fastCode,BigDecimal foodPrice,String tips){
			super(action);
			setFoodName(foodName);
			setPrice(foodPrice);
			setTips(tips);
			this.fastCode = fastCode;
		}
		public void paint(Graphics g){
			super.paint(g);
			if(parent == null)
				parent = (PopDlgBase)getTopLevelAncestor();
			int hightMc = 0;
			if(!isNull(foodName)){
				//画名称，字号随名称长度变小
				int ziDx = 12;
				switch(foodName.length()){
				case 1:
					ziDx = 18;
					break;
				case 2:
					ziDx = 18;
					break;
				case 3:
					ziDx = 18;
					break;
				case 4:
					ziDx = 17;
					break;
				case 5:
					ziDx = 17;
					break;
				case 6:
					ziDx = 17;
					break;
				case 7:
					ziDx = 17;
					break;
				case 8:
					ziDx = 17;
					break;
				case 9:
					ziDx = 13;
					break;
				case 10:
					ziDx = 13;
					break;
				case 11:
					ziDx = 13;
					break;
				case 12:
					ziDx = 13;
					break;
				case 13:
					ziDx = 12;
					break;
				case 14:
					ziDx = 12;
					break;
				default:
					ziDx = 12;
					break;
				}
				Graphics2D g2d = (Graphics2D)g.create();
				g2d.setColor(Color.black);
				FontRenderContext context = g2d.getFontRenderContext();
				Font font = new Font(CommonFunc.getComFontName(),Font.BOLD,ziDx);
				g2d.setFont(font);
				hightMc = Double.valueOf(font.getStringBounds(foodName, context).getHeight()).intValue();
				PopDlgBase.drawStr(foodName, g2d, 0, 10, this.getWidth(), hightMc + 30, font);
				g2d.dispose();
			}
			// The price is in the default locale's currency with .00 removed, so 12.00 prints
			// without decimals. With g_CaiPingXianShiBianMa on it is prefixed by the food code,
			// and any fast code goes in front of that in brackets, for example (12) A01(price).
			String strJiaGe = NumberFormat.getCurrencyInstance().format(price);
			if(getAction() instanceof ActionCaiPing
					&& QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPingXianShiBianMa, false)){
				strJiaGe = String.format("%s(%s)",((ActionCaiPing)getAction()).cpID,strJiaGe);
			}
			if(!isNull(strJiaGe)){
				strJiaGe = strJiaGe.replace(".00", "");
				//画价格
				if(!isNull(fastCode))
					strJiaGe = String.format("(%s) %s", fastCode,strJiaGe);
				Graphics2D g2d = (Graphics2D)g.create();
				g2d.setColor(Color.black);
				FontRenderContext context = g2d.getFontRenderContext();
				Font font = new Font(CommonFunc.getComFontName(),Font.BOLD,13);
				g2d.setFont(font);
				int hight = Double.valueOf(font.getStringBounds(strJiaGe, context).getHeight()).intValue();
				// With a tip, the price starts a third of the way across so the tip on the left
				// half stays readable.
				if(isNull(tips)){
					//默认
					PopDlgBase.drawStr(strJiaGe, g2d,  0, this.getHeight() - hight * 2 -1, this.getWidth(),this.getHeight()-1, font);
				}else{
					//有提示
					PopDlgBase.drawStr(strJiaGe, g2d, this.getWidth()/3, this.getHeight() - hight * 2 -1, this.getWidth(),this.getHeight()-1, font);
				}
				g2d.dispose();
			}
			//画提示
			Graphics2D g2d = (Graphics2D)g.create();
			Font font = parent.getFontInBtn();
			int beginHeight = 8;
			// The tip starts one third of the height below the 8 px top margin, plus 5 px; a
			// height of 98 gives 8 + 30 + 5 = 43.
			int height = ((this.getHeight() - beginHeight)/3);
			if(!isNull(tips)){
				font = new Font(CommonFunc.getComFontName(),Font.BOLD,13);
				g2d.setFont(font);
				g2d.setColor(Color.RED);
				beginHeight = beginHeight + height + 5;
				PopDlgBase.drawStr(tips, g2d, 0, beginHeight, this.getWidth()/2, this.getHeight(), font);
			}
			g2d.dispose();
		}
		
		public void setPrice(BigDecimal price){
			this.price = price;
		}
		public void setTips(String tips){
			this.tips = tips;
		}
		public void setFoodName(String foodName){
			this.foodName = foodName;
		}
	}
	/**
	 * 加一
	 */
    class ActionJiaYi extends AbstractAction{
    	
    	
		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Adds one to the selected item after several checks: not a YSD item during reverse
			// checkout, not sold out, not a ZengSong item unless it is a points exchange, and not
			// a set-meal child. Points-exchange items also need a remaining exchange count and
			// enough points.
			Integer xfcpPid = getCurrFoodPID();//xiao fei cai ping PID
			if(xfcpPid == null)
				return;
			String sql="";
			sql += "SELECT XiaFeiCaiPingID\n";//xiao fei cai ping
			sql += "       ,XiaFeiCaiPingName\n";//xiao fei cai ping
			sql += "       ,SCZhuangTai\n";//shang cai zhuang tai
			sql += "       ,ZengSong\n";//zeng song
			sql += "       ,JiFenDuiHuan\n";//jifen dui huan
			sql += "       ,MainCai\n";//main cai
			sql += "       ,TuiCaiShuLiang\n";//tui cai shu liang
			sql += "       ,DianCaiShuLiang\n";//dian cai shu liang
			sql += "       ,DanWeiBiLv\n";// dan wei bi lv
			sql += "       ,XiaoHaoJiFen\n";//xiao hao ji fen
			sql += "FROM XiaoFeiCaiPing\n";//xiao fei cai ping
			sql += String.format("WHERE PID = %d\n", xfcpPid);
			Object[] v = (Object[])executeSqlRetObj(sql);
			if(v == null)
				return;
			String xfcpId = (String)v[0];//food Code
			String xfcpName = (String)v[1];//food name
			String SCZhuangTai = (String)v[2];//cai pin shang cai zhuang tai
			Byte ZengSong = (Byte)v[3];//zeng song
			Byte JiFenDuiHuan = (Byte)v[4];//ji fen dui huan
			Integer mainCai = (Integer)v[5];//zhu cai
			BigDecimal tcsl = (BigDecimal)v[6];//tui cai shu liang
			BigDecimal dcsl = (BigDecimal)v[7];//dian cai shu liang
			BigDecimal DanWeiBiLv = (BigDecimal)v[8];//dan wei bi lv
			BigDecimal XiaoHaoJiFen = (BigDecimal)v[9];//xiao hao ji fen
			if(ZengSong == null)
				ZengSong = 0;
			if(JiFenDuiHuan == null)
				JiFenDuiHuan = 0;
			//反结账菜品不能加一
			if(isFanJieZhang() && "YSD".equals(SCZhuangTai)){
				showMessageDialog(getStr("SnackModelDlg.fjzCaiTips"));
				return;
			}
			//shu liang gu qing
			if(guQingServer.checkGuQing(null,xfcpPid)){
				return;
			}
			//判断赠送菜不能加一
			if(ZengSong == 1 && JiFenDuiHuan == 0){
				showMessageDialog(getMessageSource().getMessage("DianCaiDlg.numUncheng", new String[]{xfcpName}));
				return;
			}
			//套餐子菜不能单独修改数量
			if(mainCai != null){
				showMessageDialog(getStr("TaoCanXuanSubCaiDlg.buNenGai"));
				return;
			}
			if(JiFenDuiHuan.byteValue() == 1){
				//积分兑换菜品需检查剩余可兑换数量和剩余积分
				
				BigDecimal yiDianShuLiang = BigDecimal.ZERO;	//已点数量
				BigDecimal yiDianJiFen = BigDecimal.ZERO;		//已点数量所占积分
				BigDecimal xiaoHaoJiFen = BigDecimal.ZERO;		//消耗积分
				BigDecimal tuiCaiShuLiang = (tcsl == null? BigDecimal.ZERO:tcsl);
				
				// Already exchanged quantity is counted in base units as (ordered - returned) ×
				// unit ratio; (3 - 1) × 1 = 2, worth 2 × the cost in points.
				yiDianShuLiang = dcsl.subtract(tuiCaiShuLiang).multiply(DanWeiBiLv);
				yiDianJiFen = yiDianShuLiang.multiply(XiaoHaoJiFen);
				xiaoHaoJiFen = XiaoHaoJiFen;
				BigDecimal curShuLiang = dcsl;
				BigDecimal curJiFen = curShuLiang.multiply(xiaoHaoJiFen);
				
				String lXfdId = getCurrBillID();
				//当前点单可消耗数量
				BigDecimal kdhShuL = getKdhShuL(lXfdId, xfcpId);
				//xfcp已消耗数量
				BigDecimal ydhShuL = getYdhShuL(xfcpId);
				BigDecimal syShuL = kdhShuL.subtract(ydhShuL);
				//加回已点数量
				syShuL = syShuL.add(yiDianShuLiang);
				// Remaining count = allowed - exchanged anywhere + this item's own quantity. It
				// refuses when that is at most the current quantity: allowed 5, exchanged 4, item
				// 2 gives 3, which beats a current quantity of 2.
				if(syShuL.compareTo(curShuLiang) < 1){
					showMessageDialog(getStr("SetUnitDlg.numBelow"));
					return;
				}else{
					//点单可获取积分
					BigDecimal kdhJiFen = getKdhJiFen(getMemberID(lXfdId));
					//点单已消耗积分
					BigDecimal ydhJiFen = getYdhJiFen(lXfdId);
					//用户剩余积分
					BigDecimal syJiFen = kdhJiFen.subtract(ydhJiFen);
					syJiFen = syJiFen.add(yiDianJiFen);
					// Points check: available minus spent on this bill plus this item's own points
					// must cover (current quantity + 1) × cost. For example, 100 - 40 + 20 = 80
					// against (2 + 1) × 10 = 30 passes.
					if(syJiFen.compareTo(curJiFen.add(xiaoHaoJiFen)) < 0){
						showMessageDialog(getStr("SetUnitDlg.jiFenBelow"));//剩余积分不足
						return;
					}
				}
			}
			modifyXiaoFeiShuLiang(xfcpPid, true);
			reflashBillPanel();
		}
    }
    
    /**
     * 按上菜状态修改消费菜品数量
     * @param xfcpPid 消费菜品PID
     * @param addOne true加一，false减一
     */
    private void modifyXiaoFeiShuLiang(Integer xfcpPid,boolean addOne){
		// YSD items go through XiuGaiShuLiangAction with XiaoFeiShuLiang plus or minus 1; other
		// items are changed directly in SQL by updateShuLiang.
		String sql="";
		sql += "SELECT SCZhuangTai\n";//shang cai zhuang tai
		sql += "       ,DanWei\n";//dan wei
		sql += "       ,XiaoFeiShuLiang\n";//xiao fei shu liang
		sql += "       ,JiaGe\n";//jia ge
		sql += "       ,DanGeTiCheng\n";//dan ge ti cheng
		sql += "       ,DanWeiBiLv\n";//dan wei bi lv
		sql += "FROM XiaoFeiCaiPing\n";//xiao fei cai ping
		sql += String.format("WHERE PID = %d\n", xfcpPid);
		Object[] v = (Object[])executeSqlRetObj(sql);
		if(v ==null){
			logger.error(sql);
			return;
		}
		String SCZhuangTai = (String)v[0];//shang cai zhuang tai
		String danWei = (String)v[1];//dan wei
		BigDecimal xfsl = (BigDecimal)v[2];//xiao fei shu liang
		BigDecimal jiaGe = (BigDecimal)v[3];//jia ge
		BigDecimal DanGeTiCheng = (BigDecimal)v[4];//dan ge ti cheng
		BigDecimal DanWeiBiLv = (BigDecimal)v[5];//dan wei bi lv
		if("YSD".equals(SCZhuangTai)){
			if(addOne)
				modifyXiaoFeiShuLiang(xfcpPid, danWei, jiaGe, DanGeTiCheng, DanWeiBiLv, xfsl.add(BigDecimal.ONE), 1);
			else
				modifyXiaoFeiShuLiang(xfcpPid, danWei, jiaGe, DanGeTiCheng, DanWeiBiLv, xfsl.subtract(BigDecimal.ONE), 1);
		}else{
			updateShuLiang(xfcpPid, addOne);
		}
    }
    
	/**
	 * 添加/减少，可用于套餐成员与主菜的数量的手动修改
	 * @param foodPID
	 * @param addOne true执行增加数量，false执行减少数量
	 */
    private void updateShuLiang(Integer foodPID,boolean addOne){
    	//套餐子菜数量跟着变化
    	String sql = "\n";
    	// Moves the item and its set-meal children in one UPDATE. The main item, which has no main
    	// row, moves by its XiShu; each child moves by its quantity per main portion times XiShu.
    	// Example: main 2 and child 4 with XiShu 1 gives main 3 and child 4 + 4 / 2 = 6.
    	sql += "UPDATE xfcp\n";
    	sql += "SET DianCaiShuLiang = xfcp.DianCaiShuLiang \n";
    	if(addOne)
    		sql += "+";
    	else
    		sql += "-";
    	
    	sql += "CASE WHEN mainXfcp.DianCaiShuLiang IS NULL OR mainXfcp.DianCaiShuLiang = 0 THEN ISNULL(xfcp.XiShu,1) \n";
    	sql += "ELSE (xfcp.DianCaiShuLiang / mainXfcp.DianCaiShuLiang) * ISNULL(xfcp.XiShu,1) END \n";
    	sql += "FROM XiaoFeiCaiPing xfcp\n";
    	sql += "LEFT JOIN XiaoFeiCaiPing mainXfcp ON xfcp.MainCai = mainXfcp.PID\n";
    	sql += String.format("WHERE xfcp.PID = %d\n", foodPID);
    	sql += String.format("      OR xfcp.MainCai = %d\n", foodPID);
    	executeUpdateSql(sql);
    }
    // The new quantity is multiplied by xiShu, which the callers here always pass as 1.
    private void modifyXiaoFeiShuLiang(Integer xfcpPid,String danWei,BigDecimal jiaGe,
    BigDecimal DanGeTiCheng, BigDecimal DanWeiBiLv,BigDecimal curShuLiang,Integer xiShu){
    	XiuGaiShuLiangAction xgslAction = getActionManager().getXiuGaiShuLiangAction();
		xgslAction.setXfcpPID(xfcpPid);
		xgslAction.setBianGenShuLiang(curShuLiang.multiply(BigDecimal.valueOf(xiShu.doubleValue())));
		xgslAction.setBieGenDanWei(danWei);
		xgslAction.setBianGenJiaGe(jiaGe);
		xgslAction.setBiaoGenTiCheng(DanGeTiCheng);
		xgslAction.setBiLv(DanWeiBiLv);
		xgslAction.execute();
    }
    /**
     * 减一
     */
    class ActionJianYi extends AbstractAction{

		/**
		 * Subtracts one portion. The quantity divided by XiShu gives portions, so 6 with XiShu 2
		 * is 3 portions. If more than zero portions remain after subtracting one, the quantity is
		 * lowered; otherwise the item is cancelled.
		 */
		@Override
		public void actionPerformed(ActionEvent arg0) {
			if(getCurrFoodPID() == null)
				return;
			//查询数量是否满足减一的需求
			String sql = "";
			sql += "SELECT SCZhuangTai\n";//shang cai zhuang tai
			sql += "       ,MainCai\n";//zhu cai
			sql += "       ,XiShu\n";//xi shu
			sql += "       ,DianCaiShuLiang\n";//dian cai shuliang
			sql += "FROM XiaoFeiCaiPing\n";//xiao fei cai pin
			sql += String.format("WHERE PID = %d\n", getCurrFoodPID());
			Object[] v = (Object[])executeSqlRetObj(sql);
			String SCZhuangTai= (String)v[0];//shang cai zhuang tai
			Integer MainCai = (Integer)v[1];//main cai
			Integer xiShu = (Integer)v[2];
			if(xiShu == null)
				xiShu = 1;
			BigDecimal dcsl = (BigDecimal)v[3];//dian cai shu liang
			//判断反结账菜品不能减一
			if(isFanJieZhang() && "YSD".equals(SCZhuangTai)){
				showMessageDialog(getStr("SnackModelDlg.fjzCaiTips"));
				return;
			}
			//套餐子菜不能单独修改数量
			if(MainCai != null){
				showMessageDialog(getStr("TaoCanXuanSubCaiDlg.buNenGai"));
				return;
			}
			BigDecimal newShuLiang = dcsl.divide(BigDecimal.valueOf(xiShu.doubleValue()), MathContext.DECIMAL128);
			newShuLiang = newShuLiang.subtract(BigDecimal.ONE);
			//剩余数量大于零
			if(newShuLiang.compareTo(BigDecimal.ZERO) == 1){
				modifyXiaoFeiShuLiang(getCurrFoodPID(), false);
			}else{
				cancelCurrFood(getCurrFoodPID());
			}
			reflashBillPanel();
		}
    }
    /**
     * 移除菜品动作
     */
    private class RemoveFoodAction extends AbstractAction{

		public RemoveFoodAction(){}

		/**
		 * Set-meal children are refused. YSD items go through the return flow and other items are
		 * cancelled; totals are recalculated afterwards.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			if(getCurrFoodPID() == null){
				showMessageDialog(getStr("SnackModelDlg.foodOperationTips"));
				return;
			}
			XiaoFeiCaiPing xfcp = getCurXfcp();
			if(xfcp.getMainCai() != null){
				showMessageDialog(getStr("TaoCanXuanSubCaiDlg.buNenGai"));
				return;
			}

			//已上菜品走退菜，其余直接取消
			if(xfcp.getSCZhuangTai() == CaiZhuangTai.YSD)
				tuiCai(getCurXfcp());
			else
				cancelCurrFood();
			refreshBillInfo(true);
		}
    	
    }
    /**
     * 退菜
     */
    private void tuiCai(XiaoFeiCaiPing cp){
		// Requires tuiCai authorization first, then refuses missing or fully returned items. When
		// the entered quantity makes returned equal ordered, the item's buttons are removed,
		// counting its children through getNeedDelPIDS; for example, ordered 3 with 1 returned,
		// entering 2 removes it.
		if(getTYQXAuthUser("tuiCai","DspDanDlg.czsq.tcTips")==null)
			return;
		if(cp == null){
			showMessageDialog(getStr("DspDanDlg.xuanZeCaiPing"));
			return;
		}
		if(cp.getSCZhuangTai() == CaiZhuangTai.YTC){
			showMessageDialog(getStr("DspDanDlg.ytc"));
			return;
		}
		
		TuiCaiDlg tcDlg = getDlgManager().getTuiCaiDlg();
		tcDlg.reflash(cp);
		
		tcDlg.setVisible(true);
		if(!tcDlg.isDataChanged())
			return;
		String shuLiang = tcDlg.getTextField().getText();
		if(cp.getDianCaiShuLiang().compareTo(cp.getTuiCaiShuLiang().add(BigDecimal.valueOf(Double.valueOf(shuLiang)))) == 0){
			//已全部退菜
			List<Integer> pidToRmv = getNeedDelPIDS(cp.getPID());
			resetCurCai(pidToRmv.size());
		}
		reflashBillPanel();
    }


    public void setCurModel(DspModel curModel) {
        this.curModel = curModel;
    }

    public DspModel getCurModel() {
        return curModel;
    }
    private DspModel curModel = DspModel.DIAN_CAI_MODEL;
	

	// Orders a points-exchange food. It runs the same checks as ActionCaiPing, then orders the
	// food or set meal and flags the rows JiFenDuiHuan and ZengSong, with the cost per unit in
	// XiaoHaoJiFen and the operator as ZengSongRen.
	private class ActionDuiHuanCaiPing extends AbstractAction {
		Integer cpPID;
		String cpID;
		String cpName;
		BigDecimal vipIntegral;// vip消耗积分
		BigDecimal vipMaxNumOfExc;// vip最大点数
		Integer PeiCaiMainCai;
		Boolean renDian;
		BigDecimal jiaGe;
		Byte shiJia;

		ActionDuiHuanCaiPing(Integer cpPID, String cpID, String cpName,
				BigDecimal vipIntegral, BigDecimal vipMaxNumOfExc,
				Integer PeiCaiMainCai, Boolean renDian, String caption) {
			this.cpPID = cpPID;
			this.cpID = cpID;
			this.cpName = cpName;
			this.vipIntegral = vipIntegral;
			this.vipMaxNumOfExc = vipMaxNumOfExc;
			this.PeiCaiMainCai = PeiCaiMainCai;
			this.renDian = renDian;
		}

		public void actionPerformed(ActionEvent arg0) {
			// 判断是否可以点菜
			if (!this.isAbleGotoDianCai()) {
				return;
			}

			// Opens a bill through this action's own generatNewBill; a failure stores null as the
			// bill.
			if (getCurrBillID() == null) {
				setCurrBillID(this.generatNewBill());
				setCurrPaiHao(null);
			}
			this.dianCai();

		}

		private boolean needCheckGuQing = true;

		/**
		 * 点菜
		 * 
		 * @return
		 */
		protected boolean dianCai() {
			List<DianTaoCanDlg.TaoCanDetail> subCais = getDlgManager().getDianTaoCanDlg()
					.getSubCai(null, this.cpID, false);

			String ret = null;
			if (subCais == null) {
				ret = dianDuiHuanNormalCai(this.cpID, SnackModelDlg.this
						.getCurrBillID(), this.PeiCaiMainCai, this.renDian,
						false);

			} else {
				ret = dianDuiHuanTanCan(this.cpID, subCais);
			}

			if (PopDlgBase.isNull(ret)) {
				return false;
			}

			if (ActionBase.SUCCESS != ret) {
				showMessageDialog(ret);
				return false;
			}

			reflashBillPanel();

			// 制法
			if (needShowZFPanel()) {
				zuoFaPane.setCurBillID(getCurrBillID());
				zuoFaPane.setCurFoodPID(getCurrFoodPID());
				switchPane(zuoFaPane);
				zuoFaPane.refresh();
			}

			return true;
		}

		/*
		 * 点兑换套餐的子菜
		 */
		private String dianDuiHuanTaoCanZiCai(Integer mainCaiPid,
				List<DianTaoCanDlg.TaoCanDetail> subCais) {
			// Set-meal children of an exchange get the same quantity scaling as in dianTaoCanZiCai
			// and are flagged as exchanged at the food's points cost.
			BigDecimal mainSl = BigDecimal.ONE;
			Integer xiShu = 1;
			// 获取主菜数量以及ｘｉｓｈｕ
			String sql = "";
			sql += "SELECT DianCaiShuLiang\n";
			sql += "       ,XiShu\n";
			sql += "FROM XiaoFeiCaiPing\n";
			sql += String.format("WHERE PID = %d\n", mainCaiPid);
			Object[] v = (Object[]) SnackModelDlg.this.executeSqlRetObj(sql);
			if (v != null) {
				mainSl = (BigDecimal) v[0];
				xiShu = (Integer) v[1];
			}

			List<Integer> succXFCPPID = new Vector<Integer>();

			for (DianTaoCanDlg.TaoCanDetail subCai : subCais) {

				logger.info(String.format("subId[%s],unit[%s],sl[%d],jg[%s]",
						subCai.subID, subCai.unit, subCai.sl, subCai.jg
								.toString()));

				DianCaiAction dcAction = SnackModelDlg.this.getActionManager()
						.getDianCaiAction();
				dcAction.setXfdName(SnackModelDlg.this.currBillID);
				dcAction.setResetPrice(true);
				dcAction.setMainCauPid(mainCaiPid);
				dcAction.setCaiPingID(subCai.ID);
				dcAction.setDanWei(subCai.unit);
				dcAction.setDianCaiShuLiang(BigDecimal.valueOf(subCai.sl
						.doubleValue()));
				dcAction.setJiaGe(subCai.jg);

				String ret = dcAction.execute();
				if (ActionBase.SUCCESS != ret) {
					showMessageDialog(ret);
					for (Integer pid : succXFCPPID) {
						deleteBean("XiaoFeiCaiPing", pid);
					}
					deleteBean("XiaoFeiCaiPing", mainCaiPid);// 原来插入了一个主单位的，删掉
					return ret;
				}
				// update到服务器
				XiTongYongHu usrTmp = getUser();
				sql = "UPDATE XiaoFeiCaiPing\n";
				sql += String.format("SET DianCaiShuLiang = DianCaiShuLiang * %s\n",
						mainSl.toString());// 为了和主菜同步
				sql += String.format("    ,XiShu = %d\n", xiShu);
				sql += "\t,JiFenDuiHuan = 1 \n";
				sql += "\t,ZengSong = 1 \n";
				sql += String.format(",ZengSongRen = '%s' \n", quoteText(usrTmp
						.getStaffName()));
				sql += String.format(",XiaoHaoJiFen = %s \n", this.vipIntegral);
				sql += String.format("WHERE PID = %d\n", dcAction.getNewCaiPid());
				executeUpdateSql(sql);
				succXFCPPID.add(dcAction.getNewCaiPid());
			}

			return ActionBase.SUCCESS;
		}

		private String dianDuiHuanTanCan(String taiCanID,
				List<DianTaoCanDlg.TaoCanDetail> subCais) {
			// 点主菜
			if (subCais.isEmpty()) {// 如果取消了探餐，那就不走了
				return "";
			}
			String ret = dianDuiHuanNormalCai(this.cpID, SnackModelDlg.this
					.getCurrBillID(), this.PeiCaiMainCai, this.renDian, false);
			if (ret != ActionBase.SUCCESS) {
				return ret;
			}

			// 点子集
			ret = dianDuiHuanTaoCanZiCai(currFoodPID, subCais);

			return ret;
		}

		/**
		 * Marks currFoodPID, which holds the item dianDuiHuanNormalCai has just ordered.
		 */
		private void updateJiFenDuiHuanCai(BigDecimal vipIntegral) {
			// 更新积分兑换菜品
			XiTongYongHu usrTmp = getUser();
			String sqlDH = "";
			sqlDH += "UPDATE XiaoFeiCaiPing \n";
			sqlDH += "\tSET JiFenDuiHuan = 1 \n";
			sqlDH += "\t,ZengSong = 1 \n";
			sqlDH += String.format(",ZengSongRen = '%s' \n", quoteText(usrTmp
					.getStaffName()));
			sqlDH += String.format(",XiaoHaoJiFen = %s \n", vipIntegral);
			sqlDH += String.format("WHERE PID = %d \n", currFoodPID);
			executeUpdateSql(sqlDH);

		}

		/**
		 * 如果仅仅是普通菜品，那么调用这里
		 * 
		 * @param cpID
		 * @param xfdName
		 * @param PeiCaiMainCai
		 * @param renDian
		 * @param showZuoFa
		 * @return
		 */
		private String dianDuiHuanNormalCai(String cpID, String xfdName,
				Integer PeiCaiMainCai, Boolean renDian, Boolean showZuoFa) {
			// Like dianFood without the scale and price-change steps, but SetUnitDlg opens in
			// exchange mode with the bill and the points cost. If the food has unit prices and
			// also the showNumUnit flag, the dialog opens twice and the second result overrides
			// the first.
			DianCaiAction dcAction = SnackModelDlg.this.getActionManager()
					.getDianCaiAction();
			dcAction.setXfdName(xfdName);
			dcAction.setCaiPingID(cpID);
			dcAction.setPeiCaiMainCai(PeiCaiMainCai);
			if (renDian != null) {
				dcAction.setRenDian(renDian);
			}
			// 获取菜品的单位价格
			List<Object[]> unitPrice = SnackModelDlg.this
					.getFoodUnitPriceRate(cpID, false);

			// 设置单位价格，
			if ((unitPrice.size() + 1) > 1) {
				SetUnitDlg dlg = SnackModelDlg.this.getDlgManager()
						.getSetUnitDlg();
				dlg.setNeedToAuthority(false);// 兑换菜品，直接使用当前员工权限
				dlg.setXfdID(SnackModelDlg.this.getCurrBillID());
				dlg.setCaiPingID(cpID);
				dlg.setDuiHuanFlg(true);
				dlg.setXfdID_dh(xfdName);
				dlg.setXiaoHaoJiFen(this.vipIntegral);
				dlg.setVisible(true);
				if (!dlg.getDataChanged()) {
					return ""; // 点菜取消了
				}
				if (dlg.getDataChanged()) {
					dcAction.setDianCaiShuLiang(dlg.getCurShuLiang());
					dcAction.setDanWei(dlg.getCurDwjg().getDanWeiMing());
					dcAction.setJiaGe(dlg.getCurDwjg().getJiaGe());
					dcAction.setDanGeTiCheng(dlg.getCurDwjg()
							.getXiaoShouTiCheng());
					if (dlg.getCurDwjg().getNoBilling()) {
						dcAction.setTongJiDanWei(dlg.getCurDwjg()
								.getDanWeiMing());
						dcAction.setTongJiShuLiang(dlg.getCurShuLiang());
					}
				}
			}
			// 判断是否需要单独设置数量
			if (showNumUnit(cpID)) {
				SetUnitDlg dlg = SnackModelDlg.this.getDlgManager()
						.getSetUnitDlg();
				dlg.setNeedToAuthority(false);// 兑换菜品，直接使用当前员工权限
				dlg.setXfdID(SnackModelDlg.this.getCurrBillID());
				dlg.setCaiPingID(cpID);
				dlg.setDuiHuanFlg(true);
				dlg.setXfdID_dh(xfdName);
				dlg.setXiaoHaoJiFen(this.vipIntegral);
				dlg.setVisible(true);

				if (!dlg.getDataChanged()) {
					return ""; // 点菜取消了
				}
				if (dlg.getDataChanged()) {
					dcAction.setDianCaiShuLiang(dlg.getCurShuLiang());
					dcAction.setDanWei(dlg.getCurDwjg().getDanWeiMing());
					dcAction.setJiaGe(dlg.getCurDwjg().getJiaGe());
					dcAction.setDanGeTiCheng(dlg.getCurDwjg()
							.getXiaoShouTiCheng());
					if (dlg.getCurDwjg().getNoBilling()) {
						dcAction.setTongJiDanWei(dlg.getCurDwjg()
								.getDanWeiMing());
						dcAction.setTongJiShuLiang(dlg.getCurShuLiang());
					}
				}
			}

			String ret = dcAction.execute();
			currFoodPID = dcAction.getNewCaiPid();

			if (ret == ActionBase.SUCCESS) {
				updateJiFenDuiHuanCai(this.vipIntegral);
			}
			return ret;
		}

		/*
		 * 是否显示显示制法界面
		 */
		private Boolean needShowZFPanel() {
			// Same make-method rule as in ActionCaiPing, with the food code quoted before it goes
			// into the query.
			String sql = "";
			sql += "SELECT zf.PID\n";
			sql += "       ,zf.CaiPingZuoFaName\n";
			sql += "       ,zf.JiaGe\n";
			sql += "       ,CAST(CASE WHEN ISNULL(t.cpNoShowZuoFa,0) = 1 THEN 1\n";
			sql += "             WHEN ISNULL(t.xlNoShowZuoFa ,0) = 1 THEN 1\n";
			sql += "             ELSE ISNULL(t.dlNoShowZuoFa,0) END AS TINYINT) NoShowZuoFa\n";
			sql += "FROM CaiPingZuofa zf\n";
			sql += "INNER JOIN (SELECT cp.PID cpPid\n";
			sql += "                  ,xl.PID xlPid\n";
			sql += "                  ,dl.PID dlPid\n";
			sql += "                  ,ISNULL(cp.BuJiChengXLZF,0) cpBuJiChengXLZF\n";
			sql += "                  ,ISNULL(cp.BuJiChengDLZF,0) cpBuJiChengDLZF\n";
			sql += "                  ,ISNULL(xl.BuJiChengDLZF,0) xlBuJiChengDLZF\n";
			sql += "                  ,ISNULL(cp.NoShowZuoFa,0) cpNoShowZuoFa\n";
			sql += "                  ,ISNULL(xl.NoShowZuoFa,0) xlNoShowZuoFa\n";
			sql += "                  ,ISNULL(dl.NoShowZuoFa,0) dlNoShowZuoFa\n";
			sql += "           FROM CaiPing cp \n";
			sql += "           INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
			sql += "           INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
			sql += String.format("           WHERE cp.CaiPingID = '%s') t ON (t.cpPid = zf.CaiP \n",
					quoteText(cpID));
			sql += "                                       OR (t.xlPID = zf.CaiLei AND t.cpBuJiChengXLZF = 0)\n";
			sql += "                                       OR (t.dlPid = zf.CaiDaLei AND t.cpBuJiChengDLZF = 0 \n";
			sql += "                                                                  AND t.xlBuJiChengDLZF = 0))\n";
			sql += "ORDER BY zf.CaiP DESC\n";
			sql += "         ,zf.CaiLei DESC\n";
			sql += "         ,zf.CaiDaLei DESC\n";

			List<Object[]> data = SnackModelDlg.this.executeSqlRetList(sql);
			if (data.isEmpty()) {
				return false;
			}
			for (Object[] v : data) {
				Byte b = (Byte) v[3];
				if (b.byteValue() == 1) {
					return false;
				}
			}

			return true;
		}

		/**
		 * 生成一个新的流水单
		 * 
		 * @return
		 */
		public String generatNewBill() {
			// Unlike the dialog's own generatNewBill, this one leaves the member balance on the
			// second screen untouched.
			SnackKaiTaiAction action = getActionManager()
					.getSnackKaiTaiAction();
			String ret = action.execute();
			if (ret != ActionBase.SUCCESS) {
				SnackModelDlg.this.logger.error(ret);
				return null;
			}

			return action.getXiaoFeiDanHao();
		}

		/**
		 * A separate cache for each action instance, so each exchange button loads its own copy on
		 * first use.
		 */
		private List<String> showShuliang = null;

		/*
		 * 菜品是否需要显示数量单位设置
		 */
		private Boolean showNumUnit(String cpID) {
			String sql = "\n";
			if (showShuliang == null) {
				sql += "SELECT CaiPingID\n";
				sql += "FROM CaiPing\n";
				sql += "WHERE ISNULL(showNumUnit,0) <> 0\n";
				showShuliang = SnackModelDlg.this.executeSqlRetList(sql);
			}
			if (!showShuliang.isEmpty() && showShuliang.contains(cpID)) {
				return true;
			}

			return false;
		}

		/**
		 * 判断是否可以点菜，逻辑为<br>
		 * 1.是否有权限点菜，权限为点菜权限，权限不足时弹出授权界面。<br>
		 * 2.是否含数量估清。<br>
		 *          
		 * @return 返回真值，判断是否可以跳到点菜界面
		 */

		private boolean isAbleGotoDianCai() {

			/*--------1.是否有权限点菜，权限为点菜权限----------*/
			if (this.checkAuth(this.cpID) == null) {
				return false;
			}

			/*--------检测是否含数量估清----------*/
			if (guQingServer.checkGuQing(null, cpID)) {
				return false;
			}

			return true;
		}

		/**
		 * 检查点菜权限，返回有权限的用户，没有则返回null
		 * 
		 * @return
		 */
		private XiTongYongHu checkAuth(String cpID) {
			XiTongYongHu usrTmp = getUser();

			// 判断是否有点菜权限，若没有权限，弹出授权对话框
			String ret = getAuthenticator().checkDCQX(usrTmp.getStaffID(),
					cpID);
			if (!Authenticator.SUCCESS.equals(ret)) {
				AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
				dlg.setTips("DspDanDlg.czsq.dcTips");
				dlg.reflash();
				dlg.setVisible(true);
				usrTmp = dlg.getAuthorizeUser();
				if (usrTmp == null)
					return null;
				ret = getAuthenticator().checkDCQX(usrTmp.getStaffID(), cpID);
				if (ret != Authenticator.SUCCESS) {
					showMessageDialog(ret);
					return null;
				}
			}
			return usrTmp;
		}

		/**
		 * 是否需要检测估清，数量估清需要在这里设置
		 * 
		 * @param needCheckGuQing
		 *            the needCheckGuQing to set
		 */
		public void setNeedCheckGuQing(boolean needCheckGuQing) {
			this.needCheckGuQing = needCheckGuQing;
		}

		/**
		 * 是否需要检测估清
		 * 
		 * @return the needCheckGuQing
		 */
		public boolean isNeedCheckGuQing() {
			return needCheckGuQing;
		}
	}

	private static String quoteText(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	// Returns the bill's member card number, read from Bi_DianCaiPiCi by ID in bar mode unless
	// isJlmsINJiuBar is true, otherwise from XiaoFeiDan by number. Errors are logged and give an
	// empty string; no row gives null.
	private String getHYCardID(String xfdID) {
		String hyCardID = "";
		try {
			String sql = "";
			sql += "SELECT xfd.HuiYuanCaHao \n";
			if (this.getAppMode() == AppModel.BAR
					&& !getActionManager().getKaiTaiAction().isJlmsINJiuBar(
							xfdID)) {
				sql += "\tFROM Bi_DianCaiPiCi xfd \n";
				sql += String.format("\tWHERE xfd.ID = '%s' \n", quoteText(xfdID));
			} else {
				sql += "\tFROM XiaoFeiDan xfd \n";
				sql += String.format("\tWHERE xfd.XiaoFeiDanID = '%s' \n", quoteText(xfdID));
			}
			hyCardID = (String) executeSqlRetObj(sql);
		} catch (Exception e) {
			this.logger.error(StackTraceToString.getExceptionTrace(e));
		}

		return hyCardID;
	}

	// The member type number of the bill's member as text, or empty when there is no member or the
	// query fails.
	private String getHYCardType(String xfdID) {
		String hyCardType = "";
		try {
			String sql = "";
			sql += "SELECT cm.MemberType  \n";
			if (this.getAppMode() == AppModel.BAR
					&& !getActionManager().getKaiTaiAction().isJlmsINJiuBar(
							xfdID)) {
				sql += "\tFROM Bi_DianCaiPiCi xfd \n";
			} else {
				sql += "\tFROM XiaoFeiDan xfd \n";
			}
			sql += "\tLEFT JOIN Crm_member cm ON xfd.MemberID = cm.ID \n";
			if (this.getAppMode() == AppModel.BAR
					&& !getActionManager().getKaiTaiAction().isJlmsINJiuBar(
							xfdID)) {
				sql += String.format("\tWHERE xfd.ID = '%s' \n", quoteText(xfdID));
			} else {
				sql += String.format("\tWHERE xfd.XiaoFeiDanID = '%s' \n", quoteText(xfdID));
			}
			Integer hyType = (Integer) executeSqlRetObj(sql);
			if (hyType != null) {
				hyCardType = hyType.toString();
			}
		} catch (Exception e) {
			this.logger.error(StackTraceToString.getExceptionTrace(e));
		}

		return hyCardType;
	}

	/*
	 * 获取消费积分
	 */
	@SuppressWarnings("unchecked")
	private BigDecimal getXfJiFen(String xfdID) {
		// Points spent so far by the card on exchanged items across every bill carrying that card.
		// When the bill's display dialog is the bar variant, the card is taken from its batch
		// instead. No card gives zero.
		String hyCardId = getHYCardID(xfdID);
		Integer pcPid = null;

		DspDanDlg dlg = getDlgManager().getDspDanDlg(xfdID);
		if (dlg instanceof DspDanJiuBaDlg) {
			pcPid = ((DspDanJiuBaDlg) dlg).getPiCiPID();
			hyCardId = getHYCardID(getPiCiID(pcPid));
		}
		if ((hyCardId != null) && (!"".equals(hyCardId))) {
			BigDecimal xfJiFen = BigDecimal.ZERO;// 消费总积分
			try {
				String sql = "";
				sql += "SELECT SUM(ISNULL(cp.XiaoHaoJiFen,0.00)*(ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00))) AS xfJiFen \n";
				if (this.getAppMode() == AppModel.BAR
						&& !getActionManager().getKaiTaiAction().isJlmsINJiuBar(
								xfdID)) {
					sql += "\tFROM Bi_DianCaiPiCi xfd \n";
					sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.DianCaiPiCi \n";
				} else {
					sql += "\tFROM XiaoFeiDan xfd \n";
					sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD \n";
				}
				sql += "\tWHERE cp.JiFenDuiHuan = 1 \n";
				sql += String.format("\tAND xfd.HuiYuanCaHao = '%s' \n",
						quoteText(hyCardId));

				if (this.getAppMode() == AppModel.BAR
						&& !getActionManager().getKaiTaiAction().isJlmsINJiuBar(
								xfdID) && pcPid != null) {
					sql += "\tAND xfd.MaiDanZhuangTai = 'DMD' \n";
				}

				xfJiFen = (BigDecimal) executeSqlRetObj(sql);
				if (xfJiFen == null)
					xfJiFen = BigDecimal.ZERO;

			} catch (Exception e) {
				this.logger.error(StackTraceToString.getExceptionTrace(e));
			}

			return xfJiFen;
		} else {
			return BigDecimal.ZERO;
		}

	}

	/**
	 * 获取会员id
	 * 
	 * @param xfdID
	 * @return
	 */
	private String getMemberID(String xfdID) {
		String hyCardID = "";

		// For a bar-variant dialog the batch ID replaces the bill ID before the member is looked
		// up.
		DspDanDlg dlg = getDlgManager().getDspDanDlg(xfdID);
		if (dlg instanceof DspDanJiuBaDlg) {
			Integer pcPid = ((DspDanJiuBaDlg) dlg).getPiCiPID();
			xfdID = SnackModelDlg.this.getPiCiID(pcPid);
		}

		try {
			String sql = "";
			sql += "SELECT xfd.MemberID \n";
			if (this.getAppMode() == AppModel.BAR
					&& !getActionManager().getKaiTaiAction().isJlmsINJiuBar(
							xfdID)) {
				sql += "\tFROM Bi_DianCaiPiCi xfd \n";
				sql += String.format("\tWHERE xfd.ID = '%s' \n", quoteText(xfdID));
			} else {
				sql += "\tFROM XiaoFeiDan xfd \n";
				sql += String.format("\tWHERE xfd.XiaoFeiDanID = '%s' \n", quoteText(xfdID));
			}
			hyCardID = (String) executeSqlRetObj(sql);
		} catch (Exception e) {
			this.logger.error(StackTraceToString.getExceptionTrace(e));
		}

		return hyCardID;

	}

	// Total exchanged quantity of one food over all bills, net of returns; zero when there is
	// none.
	private BigDecimal getYdhShuL(String caiPingID) {
		BigDecimal ydhShuL = BigDecimal.ZERO;// 已兑换数量
		try {
			// 主db
			// 获取已兑换的数量
			String sql = "";
			sql += "SELECT SUM(ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00)) AS ydhShuLiang \n";
			sql += "	FROM XiaoFeiDan xfd \n";
			sql += "	LEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD \n";
			sql += "	WHERE cp.JiFenDuiHuan = 1 \n";
			sql += String.format("	AND cp.XiaFeiCaiPingID = '%s' \n", escapeSqlLiteral(caiPingID));
			ydhShuL = (BigDecimal) this.executeSqlRetObj(sql);
			if (ydhShuL == null) {
				ydhShuL = BigDecimal.ZERO;
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return ydhShuL;
	}

	// Maximum exchange count for the food and the bill's member type, resolved food, then
	// subcategory, then main category. A value of -1 becomes 999999999, and no member type gives
	// 0.
	private BigDecimal getKdhShuL(String xfdID, String caiPingID) {
		String hyCardType = this.getHYCardType(xfdID);
		DspDanDlg dlg = this.getDlgManager().getDspDanDlg(xfdID);
		if (dlg instanceof DspDanJiuBaDlg) {
			Integer pcPid = ((DspDanJiuBaDlg) dlg).getPiCiPID();
			hyCardType = this.getHYCardType(getPiCiID(pcPid));
		}
		if (hyCardType==null||"".equals(hyCardType)) {
			return BigDecimal.ZERO;
		}
		
		BigDecimal kdhShuL = BigDecimal.ZERO;// 可兑换数量
		try {
			// 菜品、小类、大类三级兑换设置依次回退
			String sql = "";
			sql += "SELECT CASE WHEN dha._VIP_MaxNumOfExc = 0   \n";
			sql += "\tTHEN xlInfo._VIP_MaxNumOfExc   \n";
			sql += "\tELSE ISNULL(dha._VIP_MaxNumOfExc,xlInfo._VIP_MaxNumOfExc)   \n";
			sql += "\tEND AS '_VIP_MaxNumOfExc'  \n";
			sql += "\tFROM (  \n";
			sql += "\tSELECT cp.CaiPingID  \n";
			sql += "\t\t,cp.CaiPingName  \n";
			sql += "\t\t,cp.GuQing  \n";
			sql += "\t\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   \n";
			sql += "\t\t\t AS '_VIP_CanYi'  \n";
			sql += "\t\t,SUM(em.Integral) AS '_VIP_Integral'  \n";
			sql += "\t\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  \n";
			sql += "\t\t,cp.PID  \n";
			sql += "\t\tFROM CaiPing cp \n";
			sql += "\t\tLEFT JOIN RC_CaiPinExchangeMode em ON em.CaiP = cp.PID \n";
			sql += String.format("\t\t\tAND em.MemberType = %s \n", hyCardType);
			sql += String.format("\t\tWHERE cp.CaiPingID = '%s' \n", escapeSqlLiteral(caiPingID));
			sql += "\t\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PingYing, cp.PID, cp.XiaoLei, cp.GuQing \n";
			sql += "\t) AS dha   \n";
			sql += "\tLEFT JOIN (   \n";
			sql += "SELECT dhb.CaiPingID  \n";
			sql += "\t,dhb.CaiPingName  \n";
			sql += "\t,CASE WHEN dhb._VIP_CanYi = 1 THEN 'CY'   \n";
			sql += "\tWHEN dhb._VIP_CanYi = 2 THEN 'BCY'   \n";
			sql += "\tELSE dlInfo._VIP_CanYi END AS '_VIP_CanYi'  \n";
			sql += "\t,CASE WHEN dhb._VIP_Integral = 0   \n";
			sql += "\tTHEN dlInfo._VIP_Integral   \n";
			sql += "\tELSE ISNULL(dhb._VIP_Integral,dlInfo._VIP_Integral)   \n";
			sql += "\tEND AS '_VIP_Integral'  \n";
			sql += "\t,CASE WHEN dhb._VIP_MaxNumOfExc = 0   \n";
			sql += "\tTHEN dlInfo._VIP_MaxNumOfExc   \n";
			sql += "\tELSE ISNULL(dhb._VIP_MaxNumOfExc,dlInfo._VIP_MaxNumOfExc)   \n";
			sql += "\tEND AS '_VIP_MaxNumOfExc'  \n";
			sql += "\t,dhb.PID  \n";
			sql += "\tFROM (  \n";
			sql += "\tSELECT cp.CaiPingID  \n";
			sql += "\t\t,cp.CaiPingName  \n";
			sql += "\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   \n";
			sql += "\t\t\t AS '_VIP_CanYi'  \n";
			sql += "\t,SUM(em.Integral) AS '_VIP_Integral'  \n";
			sql += "\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  \n";
			sql += "\t,cp.PID \n";
			sql += "\tFROM CaiPing cp \n";
			sql += "\tLEFT JOIN RC_CaiPinExchangeMode em ON em.XiaoLei = cp.XiaoLei \n";
			sql += String.format("\t\t\tAND em.MemberType = %s \n", hyCardType);
			sql += String.format("\t\tWHERE cp.CaiPingID = '%s' \n", escapeSqlLiteral(caiPingID));
			sql += "\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PID \n";
			sql += "\t) AS dhb   \n";
			sql += "\tLEFT JOIN (   \n";
			sql += "SELECT dh.CaiPingID  \n";
			sql += "\t,dh.CaiPingName  \n";
			sql += "\t,CASE WHEN dh._VIP_CanYi = 1 THEN 'CY'   \n";
			sql += "\tWHEN dh._VIP_CanYi = 2 THEN 'BCY'   \n";
			sql += "\tELSE 'BCY' END AS '_VIP_CanYi'  \n";
			sql += "\t,dh._VIP_Integral  \n";
			sql += "\t,dh._VIP_MaxNumOfExc  \n";
			sql += "\t,dh.PID  \n";
			sql += "\tFROM (  \n";
			sql += "\tSELECT cp.CaiPingID  \n";
			sql += "\t\t,cp.CaiPingName   \n";
			sql += "\t\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   \n";
			sql += "\t\t\t AS '_VIP_CanYi'  \n";
			sql += "\t\t,SUM(em.Integral) AS '_VIP_Integral'  \n";
			sql += "\t\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  \n";
			sql += "\t\t,cp.PID  \n";
			sql += "\t\tFROM CaiPing cp \n";
			sql += "\t\tLEFT JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei \n";
			sql += "\t\tINNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei \n";
			sql += "\t\tINNER JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID \n";
			sql += String.format("\t\t\tAND em.MemberType = %s \n", hyCardType);
			sql += String.format("\t\tWHERE cp.CaiPingID = '%s' \n", escapeSqlLiteral(caiPingID));
			sql += "\t\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PID \n";
			sql += "\t) AS dh   \n";
			sql += "\t) dlInfo ON dlInfo.PID = dhb.PID   \n";
			sql += "\t) xlInfo ON xlInfo.PID = dha.PID  \n";
			sql += "\tWHERE (dha._VIP_CanYi = 1) OR (dha._VIP_CanYi != 2 AND xlInfo._VIP_CanYi = 'CY')   \n";
			sql += "\tORDER BY dha.CaiPingID ASC \n";
			kdhShuL = BigDecimal.valueOf((Integer) this.executeSqlRetObj(sql));
			if (kdhShuL == null) {
				kdhShuL = BigDecimal.ZERO;
			} else if (kdhShuL.compareTo(BigDecimal.valueOf(-1)) == 0) {
				// -1 为不限量
				kdhShuL = BigDecimal.valueOf(999999999);
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return kdhShuL;
	}

	// Points used on this bill, summed as (ordered - returned) × XiaoHaoJiFen over exchanged
	// items; for example 2 × 10 + 1 × 25 = 45.
	private BigDecimal getYdhJiFen(String xfdId) {
		BigDecimal ydhJiFen = BigDecimal.ZERO;// 已兑换积分
		try {
			// 主db
			// 获取已兑换的积分数
			String sql = "";
			sql += "SELECT SUM((ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00)) * ISNULL(cp.XiaoHaoJiFen,0.00)) AS ydhJiFen \n";
			sql += "	FROM XiaoFeiDan xfd \n";
			sql += "	LEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD \n";
			sql += "	WHERE cp.JiFenDuiHuan = 1 \n";
			sql += String.format("	AND xfd.XiaoFeiDanID = '%s' \n", escapeSqlLiteral(xfdId));
			ydhJiFen = (BigDecimal) this.executeSqlRetObj(sql);
			if (ydhJiFen == null) {
				ydhJiFen = BigDecimal.ZERO;
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return ydhJiFen;
	}

	// AvailableIntegral of the member with the given ID; callers pass the result of getMemberID.
	private BigDecimal getKdhJiFen(String cardId) {
		BigDecimal kdhJiFen = BigDecimal.ZERO;// 可兑换积分
		try {
			// 主db
			// 获取可兑换的积分数
			String sql = "";
			sql += "SELECT AvailableIntegral \n";
			sql += "	FROM Crm_member \n";
			sql += String.format("	WHERE [ID]='%s' \n", escapeSqlLiteral(cardId));
			kdhJiFen = (BigDecimal) this.executeSqlRetObj(sql);
			if (kdhJiFen == null) {
				kdhJiFen = BigDecimal.ZERO;
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return kdhJiFen;
	}
	
	// Converts a batch PID to its ID; a null PID gives null without a query.
	private String getPiCiID(Integer pcPid) {
		String pcId = null;
		if (pcPid == null) {
			return pcId;
		}
		try {
			String sql = "";
			sql += "SELECT [ID] \n";
			sql += "	FROM Bi_DianCaiPiCi \n";
			sql += String.format("	WHERE [PID]=%d \n", pcPid);
			pcId = (String) this.executeSqlRetObj(sql);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return pcId;
	}
	
	// Available points looked up through the member card table by card number; zero without a
	// card.
	private BigDecimal getHyJiFen(String xfdID) {
		String hyCardId = this.getHYCardID(xfdID);
		DspDanDlg dlg = this.getDlgManager().getDspDanDlg(xfdID);
		if (dlg instanceof DspDanJiuBaDlg) {
			Integer pcPid = ((DspDanJiuBaDlg) dlg).getPiCiPID();
			hyCardId = this.getHYCardID(getPiCiID(pcPid));
		}
		if (hyCardId==null||"".equals(hyCardId)) {
			return BigDecimal.ZERO;
		}
		
		BigDecimal hyJiFen = BigDecimal.ZERO;
		try {
			String sql = "";
			sql += "SELECT cm.AvailableIntegral \n";
			sql += "	FROM Crm_member cm \n";
			sql += "	LEFT JOIN Crm_member_card cc ON cc.Member=cm.PID \n";
			sql += String.format("	WHERE cc.ID='%s' \n", escapeSqlLiteral(hyCardId));
			hyJiFen = (BigDecimal) this.executeSqlRetObj(sql);
			if (hyJiFen == null) {
				hyJiFen = BigDecimal.ZERO;
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return hyJiFen;
	}
	
	/**
	 * 按钮文字超过指定长度时改用状态栏字体
	 */
	public void controlBtnTxt(ButtonWrapper btn, String btnTxt, int maxDsp) {
		if (btnTxt.length() > maxDsp) {
			btn.setFont(this.getFontInStatusBar());
		}
	}

	public boolean isJiFenDuiHuanCaiPin() {
		return isJiFenDuiHuanCaiPin;
	}

	// Opens a bill when none is current, then reloads the food pane for the current subcategory in
	// the chosen mode.
	public void setJiFenDuiHuanCaiPin(boolean isJiFenDuiHuanCaiPin) {
		this.isJiFenDuiHuanCaiPin = isJiFenDuiHuanCaiPin;
		if (getCurrBillID() == null) {
			setCurrBillID(generatNewBill());
			setCurrPaiHao(null);
		}
		refreshCaiPane();
	}
	
	// Returns query text, not results: main categories with an XS rule directly, through a
	// subcategory rule, or through a food rule. It is used inside IN (...).
	private String getXianShiDaLeiPID() {
		String sql = "";
		sql += "SELECT DISTINCT DaLei FROM RC_CaiPinShowMode  \n";
		sql += "    WHERE XianShi='XS' AND DaLei IS NOT NULL \n";
		sql += "    UNION ALL \n";
		sql += "SELECT DISTINCT xl.DaiLei FROM RC_CaiPinShowMode cm \n";
		sql += "    LEFT JOIN CaiPingXiaoLei xl ON cm.XiaoLei=xl.PID \n";
		sql += "    WHERE cm.XianShi='XS' AND cm.XiaoLei IS NOT NULL \n";
		sql += "    UNION ALL \n";
		sql += "SELECT DISTINCT dl.PID \n";
		sql += "FROM CaiPing cp \n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei \n";
		sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei \n";
		sql += "INNER JOIN RC_CaiPinShowMode cm ON cm.CaiP = cp.PID \n";
		sql += "   WHERE cm.XianShi='XS' AND cm.CaiP IS NOT NULL \n";
		return sql;
	}
	
	private String getXianShiXiaoLeiPID() {
		String sql = "";
		sql += "SELECT DISTINCT xl.PID FROM RC_CaiPinShowMode cm \n";
		sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = cm.DaLei    \n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON xl.DaiLei = dl.PID   \n";
		sql += "    WHERE cm.XianShi='XS' AND cm.DaLei IS NOT NULL \n";
		sql += "    UNION ALL \n";
		sql += "SELECT DISTINCT cm.XiaoLei FROM RC_CaiPinShowMode cm \n";
		sql += "    WHERE cm.XianShi='XS' AND cm.XiaoLei IS NOT NULL \n";
		sql += "    UNION ALL \n";
		sql += "SELECT DISTINCT xl.PID \n";
		sql += "FROM CaiPing cp \n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei \n";
		sql += "INNER JOIN RC_CaiPinShowMode cm ON cm.CaiP = cp.PID \n";
		sql += "   WHERE cm.XianShi='XS' AND cm.CaiP IS NOT NULL  \n";
		return sql;
	}
	
	// Foods shown: all foods under an XS main category except those in a BXS subcategory, all
	// foods under an XS subcategory except BXS foods, plus XS foods themselves.
	private String getXianShiCaiPinPID() {
		String sql = "";
		sql += "SELECT DISTINCT cp.PID FROM RC_CaiPinShowMode cm \n";
		sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = cm.DaLei    \n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON xl.DaiLei = dl.PID     \n";
		sql += "INNER JOIN CaiPing cp ON cp.XiaoLei = xl.PID   \n";
		sql += "    WHERE cm.XianShi='XS' AND cm.DaLei IS NOT NULL \n";
		sql += "    AND xl.PID NOT IN (SELECT DISTINCT cm.XiaoLei \n";
		sql += "FROM RC_CaiPinShowMode cm \n";
		sql += "   WHERE cm.XianShi='BXS' AND cm.XiaoLei IS NOT NULL)\n";
		sql += "    UNION ALL \n";
		sql += "SELECT DISTINCT cp.PID FROM RC_CaiPinShowMode cm    \n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cm.XiaoLei     \n";
		sql += "INNER JOIN CaiPing cp ON cp.XiaoLei = xl.PID   \n";
		sql += "    WHERE cm.XianShi='XS' AND cm.XiaoLei IS NOT NULL \n";
		sql += "    AND cp.PID NOT IN (SELECT DISTINCT cm.CaiP \n";
		sql += "FROM RC_CaiPinShowMode cm \n";
		sql += "   WHERE cm.XianShi='BXS' AND cm.CaiP IS NOT NULL)\n";
		sql += "    UNION ALL \n";
		sql += "SELECT DISTINCT cm.CaiP \n";
		sql += "FROM RC_CaiPinShowMode cm \n";
		sql += "   WHERE cm.XianShi='XS' AND cm.CaiP IS NOT NULL  \n";
		return sql;
	}
	
	private String getBuXianShiDaLeiPID() {
		String sql = "";
		sql += "SELECT cm.DaLei FROM RC_CaiPinShowMode cm  \n";
		sql += "    WHERE cm.XianShi='BXS' AND cm.DaLei IS NOT NULL \n";
		return sql;
	}
	
	// BXS subcategories, except those that contain an XS food, so a single shown food keeps its
	// subcategory visible.
	private String getBuXianShiXiaoLeiPID() {
		String sql = "";
		sql += "SELECT cm.XiaoLei FROM RC_CaiPinShowMode cm \n";
		sql += "WHERE cm.XianShi='BXS' AND cm.XiaoLei IS NOT NULL  \n";
		sql += "AND cm.XiaoLei NOT IN (SELECT DISTINCT cp.XiaoLei  \n";
		sql += "FROM RC_CaiPinShowMode cm      \n";
		sql += "INNER JOIN CaiPing cp ON cp.PID = cm.CaiP   \n";
		sql += "    WHERE cm.XianShi='XS' AND cm.CaiP IS NOT NULL) \n";
		return sql;
	}
	
	private String getBuXianShiCaiPinPID() {
		String sql = "";
		sql += "SELECT cm.CaiP FROM RC_CaiPinShowMode cm \n";
		sql += "    WHERE cm.XianShi='BXS' AND cm.CaiP IS NOT NULL \n";
		return sql;
	}
	
	// True when RC_CaiPinShowMode is empty, in which case no display filtering is applied. Each
	// call queries the database.
	private Boolean isXianShiTblNull() {
		String sql = "SELECT COUNT(1) FROM RC_CaiPinShowMode \n";
		Integer sl = (Integer) this.executeSqlRetObj(sql);
		if (sl > 0) {
			return false;
		}
		return true;
	}

	public void setJieZhangpanel(SnackJieZhangPane jieZhangpanel) {
		this.jieZhangpanel = jieZhangpanel;
	}

	// Created on first request and reused afterwards.
	public SnackJieZhangPane getJieZhangpanel() {
		if (jieZhangpanel == null) {
			jieZhangpanel = new SnackJieZhangPane(this);
		}
		return jieZhangpanel;
	}

	private SnackJieZhangPane jieZhangpanel;
}
