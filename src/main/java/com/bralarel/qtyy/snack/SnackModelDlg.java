package com.bralarel.qtyy.snack;

import com.bralarel.framework.ElectronicPlate.ElectronicPlateManager;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiActionEx;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.phoneBox.Prn_PhoneBoxEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.main.Main;
import com.bralarel.qtyy.snack.seconds.SnackSecondScreenlDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class SnackModelDlg extends PopDlgBase implements Prn_PhoneBoxEx.PhoneListner {
	
	private class DlgUIKeyListener extends KeyAdapter {
		@Override
		public void keyPressed(KeyEvent e) {
			switch (e.getKeyCode()) {
				default:
					return;
			}
		}
	}
	
	private PanelCanBeTurnedForBtn zhengDianCaiPane;
	private String currBillID = null;
	private Integer currFoodPID = null;
	private Map<String, ButtonWrapper> acNameToBtn = new HashMap<>();
	/**
	 * Shared by all instances. Each constructor writes the same six entries, so creating more
	 * dialogs leaves the map unchanged.
	 */
	private static Map<Integer, String> vkToAcNames = new HashMap<>();
	
	private JTextField tfCaiPid;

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

	public void handlePhone(String[] phoneInfo) {
		if (!isVisible())
			return;
		if (phoneInfo == null)
			return;
		
		// Index 1 holds the number, so phoneInfo needs at least two elements.
		String phone = phoneInfo[1];
		String name = "";
		String addr = "";
		
		String sql = "";
		sql += "SELECT Name\n";
		sql += "       ,ISNULL(Address,'') Address\n";
		sql += "FROM Crm_Client\n";
		// Single quotes are doubled so the number stays inside the SQL string literal.
		sql += String.format("WHERE Phone = '%s'\n", String.valueOf(phone).replace("'", "''"));
		
		Object[] v = (Object[]) executeSqlRetObj(sql);
		if (v != null) {
			name = (String) v[0];
			addr = (String) v[1];
		}
		
		//陌生来电显示为红色
		String color = "white";
		// No client row, or an empty name, marks the caller as unknown and shows them in red.
		if (isNull(name)) {
			color = "red";
			name = getStr("PhoneRecodeDlg.MoshengRen");
		}
		
		String mess = getMessageSource().getMessage("BookDlg.comePhoneTipsEx", new String[]{phone, color, name, addr});
		try {
			// The message is built here and the dialog is queued onto the Swing event thread.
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

	@Override
	public void initComponents() {

		GridBagLayoutEx gx = new GridBagLayoutEx(1,20, new Insets(0, 0, 0, 0));
		
		gx.addComponent(createLeftPane(), 0, 0, 7, 1);
		gx.addComponent(createRightPane(), 7, 0, 13, 1);
		
		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);
		
		//扫描枪输入的焦点框
		tfCaiPid = new JTextField();
		// The 0x1 size keeps the field practically invisible while it can still hold focus and
		// receive scanner keystrokes.
		PopDlgBase.fixSize(tfCaiPid, new Dimension(0, 1));
		addSaoMiaoListener(tfCaiPid);

		JPanel panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(tfCaiPid,BorderLayout.NORTH);
		panelMain.add(panelTop, BorderLayout.CENTER);
		panelMain.add(statusInfoBar, BorderLayout.SOUTH);
		setContentPane(panelMain);
		
		refreshBtnPropetys();
		
		setUndecorated(true);//no titlebar of the dlg
		setModal(true);
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());//full screen
		setResizable(false);//not resizable
		pack();
		
		//设置是否显示图片
		boolean showFoodImg = getQjcsManager().getBoolValue(QJCSManager.g_IsShowFoodImg, false);
		setShowFoodImg(showFoodImg);
		
		addKeyListener(new DlgUIKeyListener());
		
		showForSecScr();
		
		//默认调用结帐功能
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Queued so checkout opens only after initComponents has finished building and
				// packing the dialog.
				jieZhang();
			}
		});
		
		//读取电子牌
		startPlateScane();
		
		//注册来电监听
		getPhoneBoxManager().regListner(this);
	}
	
	private void addSaoMiaoListener(JTextField tfCaiPid) {
		tfCaiPid.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e) {
				
				int code = e.getKeyCode();
				if (code == KeyEvent.VK_ENTER){
					
					String fuZhuID = tfCaiPid.getText();
					if (!isNull(fuZhuID))
						saoMiaoCai(fuZhuID);
					// Cleared even when blank so the next scan starts from an empty field.
					tfCaiPid.setText("");
					return;
				}
				
				//当+/-/del按键按下时不触发“其它”快播事件
				if (code == KeyEvent.VK_ADD){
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
				
				// Any key not handled above is looked up by name. Keys with no mapped name, or
				// whose button was never registered in acNameToBtn, do nothing.
				String acName = vkToAcNames.get(e.getKeyCode());
				if (isNull(acName))
					return;
				ButtonWrapper btn = acNameToBtn.get(acName);
				if (btn==null)
					return;
				btn.doClick();
			}

			private void saoMiaoCai(String fuZhuID) {
				
				//如果扫描的是电子天秤条码，则开启以下开关
				if (fuZhuID.length() == 13 && !QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_SMDCSTMZBBHSLXX, false)){
					dianZiChengDianCai(fuZhuID);
					return;
				}
				
				//按别名或辅助编号查找菜品
				String safeID = fuZhuID.replace("'", "''");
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
				
				Object[] caiObj = (Object[]) executeSqlRetObj(sql);
				if (caiObj==null || caiObj.length==0)
					return;
				
				Integer cpPID = (Integer) caiObj[0];
				String cpID = (String) caiObj[1];
				String cpName = (String) caiObj[2];
				BigDecimal jiaGe = (BigDecimal) caiObj[3];
				Byte shiJia = (Byte) caiObj[4];
				Byte amountFromEW = (Byte) caiObj[5];
				
				//点菜
				ActionCaiPing action = new ActionCaiPing(cpPID, cpID, cpName, jiaGe, shiJia, null, false, amountFromEW==1);
				// Runs the order action directly, passing no event.
				action.actionPerformed(null);
				
			}

			private void preXfcp() {
				int curIdx = getCurBtnIndex();
				
				// Stops at the first button. Also stops if getCurBtnIndex() is beyond the button
				// count.
				if (--curIdx < 0) return;
				if (curIdx >= zhengDianCaiPane.getBtnNum()) return;
				
				int btnIndex = curIdx;
				// Rounds down to the first button of the page of getRowNum() buttons, so reflash
				// shows the page holding the target. For example, with 5 per page, index 7 shows
				// the page starting at 5.
				btnIndex -= btnIndex % zhengDianCaiPane.getRowNum();
				
				zhengDianCaiPane.reflash(btnIndex);
				zhengDianCaiPane.getBtnAt(curIdx).doClick();
			}

			private void nextXfcp() {
				int curIdx = getCurBtnIndex();
				
				curIdx++;
				if (curIdx >= zhengDianCaiPane.getBtnNum()) return;
				
				int btnIndex = curIdx;
				btnIndex -= btnIndex % zhengDianCaiPane.getRowNum();
				
				zhengDianCaiPane.reflash(btnIndex);
				zhengDianCaiPane.getBtnAt(curIdx).doClick();
			}

			private void dianZiChengDianCai(String txt) {
				
				// A 13-character scale barcode is sliced as follows: characters 2 to 6 are the
				// item code and characters 7 to 11 are a five-digit value. The first two
				// characters and the last one are not read here.
				String fuZhuId = txt.substring(2, 7);
				String slTxt = txt.substring(7, 12);
				
				//五位数值，前三位为整数部分，后两位为小数部分
				slTxt = slTxt.substring(0, 3) + "." + slTxt.substring(3, 5);
				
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
				if (cp==null) return;
				
				String cpID = (String) cp[0];
				BigDecimal cpJiaGe = (BigDecimal) cp[1];
				
				//条码数值为金额时，按单价换算为数量
				if (!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_DianCaiOfDianChengZiTiaoMaWidthShuLiang, false))
					sl = sl.divide(cpJiaGe, 3, BigDecimal.ROUND_HALF_UP);
				
				// With the flag off, the barcode value is an amount and was divided by the unit
				// price to three decimals, rounding half up. For example, 12.50 at a price of 5.00
				// gives 2.500. A zero price makes divide throw ArithmeticException.
				if (!genBillIfBillIsNull())
					return;
				
				DianCaiActionEx dcAction = getActionManager().getDianCaiActionEx();
				dcAction.setXfdId(currBillID);
				
				DianCaiActionEx.FoodInfo foodInfo = new DianCaiActionEx.FoodInfo();
				dcAction.addFood(foodInfo);
				
				foodInfo.caiPingID = cpID;
				foodInfo.dianCaiShuLiang = sl;
				
				String ret = dcAction.execute();
				if (ret != ActionBase.SUCCESS){
					showMessageDialog(ret);
					return;
				}
				
				// The first newly created item becomes the current food.
				currFoodPID = (Integer) dcAction.getNewCaiPids().get(0);
				
				reflashBillPanel();
			}
		});
		
	}

	private void startPlateScane() {
		ElectronicPlateManager manager = new ElectronicPlateManager();
		try {
			manager.afterPropertiesSet();
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		// If setup threw or no plate was found, neither the plate timer nor the IC-card timer
		// starts.
		if (manager.getPlate()==null){
			return;
		}
		new PlateTimerTask(manager).start();
		new ScaneICCardTimerTask().start();
	}

	private boolean isReadCardAble = false;//判断可否读取会员卡
	/**
	 * Synchronized so a flag change on one thread is seen by the other.
	 */
	private synchronized boolean isReadCarAble(){
		return isReadCardAble;
	}
	private synchronized void setReadCarAble(boolean bool){
		this.isReadCardAble = bool;
	}
	private boolean isReadPlateAble = true;//控制是否读取电子牌
	private SnackSecondScreenlDlg	secondScreendlg;
	private ButtonWrapper addBtn;
	private ButtonWrapper substractBtn;
	private ButtonWrapper removeBtn;
	private ButtonWrapper upBtn;
	private ButtonWrapper downBtn;
	
	private synchronized boolean isReadPlateAble(){
		return isReadPlateAble;
	}
	private synchronized void setReadPlateAble(boolean bool){
		this.isReadPlateAble = bool;
	}
}
