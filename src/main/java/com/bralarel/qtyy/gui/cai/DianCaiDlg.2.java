package com.bralarel.qtyy.gui.cai;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiActionEx;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.caiShiFa.ShiFaPanel;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DianCaiDlg extends PopDlgBase {
	private ButtonWrapper btnJianYi;
	private ButtonWrapper btnJiaYi;

	class ActionXianSong extends AbstractAction {

		ActionXianSong() {
			super(getStr("DianCaiDlg.xianSong"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (yiDianCaiPanel.getBtnNum() == 0) {
				return;
			}
			xianSongDan();
		}
	}

	class ActionQingChu extends AbstractAction {

		ActionQingChu() {
			super(getStr("DianCaiDlg.clearAll"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (0 != showConfirmDialog(getStr("DianCaiDlg.ActionQingChu"))) {
				return;
			}

			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					deleteAllXfcp();
					return null;
				}

				@Override
				protected void done() {
					reflashYiDanCaiPanel(true);
				}
			}.execute();

		}
	}

	class ActionZuoFa extends AbstractAction {

		ActionZuoFa() {
			super(getStr("DianCaiDlg.zuoFa"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (!showShiFaPanel()) {
				return;
			}
			shiFaPanel.setShowType(ShiFaPanel.g_ShowZuoFa);
			shiFaPanel.setAllModel(false);
			shiFaPanel.reflash();
		}
	}

	class ActionKuoWei extends AbstractAction {

		ActionKuoWei() {
			super(getStr("DianCaiDlg.kouWei"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (!showShiFaPanel()) {
				return;
			}
			shiFaPanel.setShowType(ShiFaPanel.g_ShowKouWei);
			shiFaPanel.setAllModel(false);
			shiFaPanel.reflash();
		}
	}

	class ActionYaoQiu extends AbstractAction {

		ActionYaoQiu() {
			super(getStr("DianCaiDlg.yaoQiu"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (!showShiFaPanel()) {
				return;
			}
			shiFaPanel.setShowType(ShiFaPanel.g_ShowYaoQiu);
			shiFaPanel.setAllModel(false);
			shiFaPanel.reflash();
		}
	}

	class ActionBuWei extends AbstractAction {

		ActionBuWei() {
			super(getStr("DianCaiDlg.zhuangXing"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (!showShiFaPanel()) {
				return;
			}
			shiFaPanel.setShowType(ShiFaPanel.g_ShowBuWei);
			shiFaPanel.setAllModel(false);
			shiFaPanel.reflash();
		}
	}

	public static enum DianCaiModel {
		JIU_XI,
		SAN_DIAN
	}
	private DianCaiModel dianCaiModel;

	private String xfdID; // 消费单ID
	private String xfdName; // 消费单名

	private PanelCanBeTurnedForBtn caiPingPanel; // 可点菜的列表面板

	private ButtonWrapper btnYiDianCaiUp;
	private ButtonWrapper btnYiDianCaiDown;
	private ButtonWrapper btnZengSong;
	private ButtonWrapper btnXianSong;
	private ButtonWrapper btnChaXun;
	private ButtonWrapper btnSongDan;
	private ButtonWrapper btnKeXuanUp;
	private ButtonWrapper btnKeXuanDown;
	private ButtonWrapper btnQingChu;
	private ButtonWrapper btnFanHui;
	private PanelCanBeTurnedForBtn yiDianCaiPanel;
	private Integer curXfcpPid; // 当前指向的xiaoFeiCaiPing.pid

	private ButtonWrapper btnJiaGe;
	private ButtonWrapper btnZuoFa;
	private ButtonWrapper btnPeiCai;
	private List<ButtonWrapper> btnsInZFPanel;

	
	private JLabel danXingXi;
	private JTextField tfBillPidForBar;
	
	public static final String cdlBtnBg = getImgPath("button_backgroup/",
			"2r.png");

	private JPanel createZuoFaPanel() {
		ButtonWrapper btnKuoWei = null;
		ButtonWrapper btnYaoQiu = null;
		ButtonWrapper btnBuWei = null;
		ButtonWrapper btnShuLiang = null;

		btnJiaYi = new ButtonWrapper(new ActionJiaYi());
		btnJianYi = new ButtonWrapper(new ActionJianYi());
		btnZuoFa = new ButtonWrapper(new ActionZuoFa());
		btnKuoWei = new ButtonWrapper(new ActionKuoWei());
		btnYaoQiu = new ButtonWrapper(new ActionYaoQiu());
		btnBuWei = new ButtonWrapper(new ActionBuWei());
		btnShuLiang = new ButtonWrapper(new ActionShuLiang());
		btnJiaGe = new ButtonWrapper(new ActionJiaGe());
		btnPeiCai = new ButtonWrapper(new ActionPeiCai());

		btnsInZFPanel = new Vector<ButtonWrapper>();
		String strSetting = getQjcsManager().getStrValue(
				QJCSManager.g_DianCaiSetting);
		if (isNull(strSetting)) {
			strSetting = "JiaYi,JianYi,ZuoFa,KouWei,PeiCai,YaoQiu,BuWei,ShuLiang,JiaGe,";
		}

		Set<String> btnsToShow = new HashSet<String>();
		for (String s : strSetting.split(",")) {
			btnsToShow.add(s);
		}

		if (btnsToShow.contains("JiaYi"))
			btnsInZFPanel.add(btnJiaYi);
		if (btnsToShow.contains("JianYi"))
			btnsInZFPanel.add(btnJianYi);
		if (btnsToShow.contains("ZuoFa"))
			btnsInZFPanel.add(btnZuoFa);
		if (btnsToShow.contains("KouWei"))
			btnsInZFPanel.add(btnKuoWei);
		if (btnsToShow.contains("PeiCai"))
			btnsInZFPanel.add(btnPeiCai);
		if (btnsToShow.contains("YaoQiu"))
			btnsInZFPanel.add(btnYaoQiu);
		if (btnsToShow.contains("BuWei"))
			btnsInZFPanel.add(btnBuWei);

		if (btnsToShow.contains("ShuLiang"))
			btnsInZFPanel.add(btnShuLiang);
		if (btnsToShow.contains("JiaGe"))
			btnsInZFPanel.add(btnJiaGe);

		PanelCanBeTurnedForBtn btnPanel = new PanelCanBeTurnedForBtn(9, 1);
		for (ButtonWrapper btn : btnsInZFPanel) {
			btn.setFont(getFontInBtn());
			btn.setBackgroundImage(cdlBtnBg);
			btnPanel.addBtn(btn);
		}

		btnPanel.reflash();
		JPanel btnP = btnPanel.getBtnPanel();
		btnP.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		return btnP;
	}

	private JPanel createCaoZuoPanel() {
		AbstractAction act = null;
		ButtonWrapper tempFood = null;
		PanelCanBeTurnedForBtn panel = null;

		{			
			tfBillPidForBar = new JTextField();
			tfBillPidForBar.addKeyListener(
					new KeyAdapter() {
						public void keyPressed(KeyEvent e) {					
							switch (e.getKeyCode()) {
							case KeyEvent.VK_KP_UP: {
								btnYiDianCaiUp.doClick();
							} break;
							case KeyEvent.VK_KP_DOWN: {
								btnYiDianCaiDown.doClick();
							} break;
							
							case KeyEvent.VK_ADD: {
								if (btnJiaYi.isEnabled()) {
									btnJiaYi.doClick();
								}
							} break;					
							case KeyEvent.VK_DIVIDE: {
								if (btnChaXun.isEnabled()) {
									btnChaXun.doClick();
								}
							} break;							
							case KeyEvent.VK_SUBTRACT: {
								if (btnJianYi.isEnabled()) {
									btnJianYi.doClick();
								}
							} break;							
							case KeyEvent.VK_F1: {
								if (btnSongDan.isEnabled()) {
									btnSongDan.doClick();
								}	
							} break;
							
							case KeyEvent.VK_PAGE_UP: {
								btnKeXuanUp.doClick();
							} break;
							case KeyEvent.VK_PAGE_DOWN: {
								btnKeXuanDown.doClick();
							} break;
							case KeyEvent.VK_ESCAPE: {
								btnFanHui.doClick();
							} break;
							case KeyEvent.VK_ENTER: {
								String fuZhuID = tfBillPidForBar.getText();
								saoMiaoDianCai(fuZhuID);
								tfBillPidForBar.setText("");	
							} break;						
							}	
						}
						
						private BigDecimal cvtStrToDouble(String txt) {
							try {
								BigDecimal sl = BigDecimal.valueOf(Double.valueOf(txt).doubleValue());
								return sl;
							} catch (Exception e) {
								logger.error(StackTraceToString.getExceptionTrace(e));
								return BigDecimal.ZERO;
							}
						}

						private Object[] getFuZhuIdAndSl(String txt) {
							// 按参数配置的位置从扫描串中取出编码、数量、金额
							String fuZhuId = txt;
							BigDecimal sl = BigDecimal.ONE;
							BigDecimal je = BigDecimal.ZERO;
							
							if (txt.length() < 13) return new Object[]{fuZhuId, sl, je};

							fuZhuId = getStrWithKey(txt, QJCSManager.g_SMDCSCPXXWES, 3, 8);
							
							//数量 8-13
							String slTxt = getStrWithKey(txt, QJCSManager.g_SMDCSSLXXWS, 8, 13);
							
							if (!txt.equals(slTxt)) {
								sl = cvtStrToDouble(slTxt);
							}							
							sl = sl.divide(BigDecimal.valueOf(1000.0), 10, BigDecimal.ROUND_HALF_EVEN);
							
							//金额
							String jetxt = getStrWithKey(txt, QJCSManager.g_SMDCSJEXXWS, 1, txt.length());
							if (!txt.equals(jetxt)) {									
								je = cvtStrToDouble(jetxt);
							}
							je = je.divide(BigDecimal.valueOf(10.0), 10, BigDecimal.ROUND_HALF_EVEN);
							
							return new Object[]{fuZhuId, sl, je };
						}			
						
						private String getStrWithKey(String txt, String paraKey, Integer defBegin, Integer defEnd) {
							Integer begin = null;
							Integer end = null;
							String idxInfo = QJCSInMemManager.getInstance().getStrValue(
									paraKey, String.format("%d~%d", defBegin, defEnd));
							
							try {
								String[] s = idxInfo.split("~");
								begin = Integer.valueOf(s[0]);
								end = Integer.valueOf(s[1]);
							} catch (Exception e) {
								begin = defBegin;
								end = defEnd;
							}
							begin = begin - 1;
							
							String strRet = null;
							try { 
								strRet = txt.substring(begin, end);
							} catch (Exception e) {
								logger.error(StackTraceToString.getExceptionTrace(e));
								strRet = txt;
							}
							
							return strRet;
						}
						
						private void saoMiaoDianCai(String txt) {
							if (isNull(txt)) return;
							
							//[(CaiPing.BieMing,CaiPing.FuZhuID or CaiPing.CaiPingID)]+[数量]+[金额]
							Object[] info = getFuZhuIdAndSl(txt);
							String fuZhuId = (String)info[0];
							BigDecimal sl = (BigDecimal)info[1];
							BigDecimal je = (BigDecimal)info[2];
							
							String safeFuZhuId = fuZhuId.replace("'", "''");
							String sql = "";
							sql += "SELECT cp.CaiPingID\n";
							sql += "       ,cp.JiaGe\n";
							sql += "       ,cp.CaiPingName\n";
							sql += "       ,ISNULL(cp.CanModName,0) CanModName\n";
							sql += "       ,cp.PID\n";
							sql += "       ,ISNULL(cp.ShiJia,0) ShiJia\n";
							sql += "       ,ISNULL(cp.DanWeiBuJiFei,0) DanWeiBuJiFei\n";
							sql += "FROM CaiPing cp\n";
							sql += String.format("WHERE (cp.BieMing = '%s' \n", safeFuZhuId);
							sql += String.format("       OR cp.FuZhuID = '%s' \n", safeFuZhuId);
							sql += String.format("       OR cp.CaiPingID = '%s') \n", safeFuZhuId);
							sql += "       AND cp.yinCan <> 1\n";
							
							Object[] cp = (Object[]) executeSqlRetObj(sql);
							if (cp == null) return;
							
							String cpID = (String) cp[0];
							BigDecimal cpJiaGe = (BigDecimal) cp[1];
							String cpName = (String) cp[2];
							Byte canModName = (Byte) cp[3];
							Integer cpPid = (Integer) cp[4];
							Byte shiJia = (Byte) cp[5];
							Byte DanWeiBuJiFei = (Byte) cp[6];
							
							if (DanWeiBuJiFei.byteValue() == 1) {
								sl = sl.multiply(BigDecimal.valueOf(1000.0));
							}
							
							if (canModName.byteValue() == 1) {
								new AddTempFood(cpPid, cpID, cpName, cpJiaGe, shiJia, null, false).actionPerformed(null);
								return;
							}

							DianCaiActionEx dcAction = getActionManager().getDianCaiActionEx();
							dcAction.setXfdName(xfdName);
							dcAction.setXfdId(xfdID);

							DianCaiActionEx.FoodInfo foodInfo = new DianCaiActionEx.FoodInfo();
							dcAction.addFood(foodInfo);

							foodInfo.caiPingID = cpID;
							foodInfo.dianCaiShuLiang = sl;
							
							if (je.compareTo(BigDecimal.ZERO) == 1) {
								cpJiaGe = je.divide(sl, 10, BigDecimal.ROUND_HALF_EVEN);
								foodInfo.jiaGe = cpJiaGe;
								foodInfo.resetPrice = true;
							}
							
							if (isMoreUnitCai(cpID) || showNumUnit(cpID)) {
								if (!selectUnit(cpID, foodInfo))
									return;
							}

							String ret = dcAction.execute();
							if (ret != ActionBase.SUCCESS) {
								showMessageDialog(ret);
								return;
							}
						

							if (dianCaiModel == DianCaiModel.JIU_XI) {
								updateCPXiShu();
							}								

							Integer preXfcpPid = curXfcpPid;

							curXfcpPid = (Integer) dcAction.getNewCaiPids()
									.get(0);

							refresh(preXfcpPid, (byte) 0);
							
							ifNeedDspZuoFaPane(cpID, curXfcpPid);
						}
					});
		}
		

		btnYiDianCaiUp = new ButtonWrapper();
		btnYiDianCaiUp.setAction(yiDianCaiPanel.getUpAction());

		btnYiDianCaiDown = new ButtonWrapper();
		btnYiDianCaiDown.setAction(yiDianCaiPanel.getDownAction());
		btnZengSong = new ButtonWrapper(new ActionZengSong());
		btnXianSong = new ButtonWrapper(new ActionXianSong());
		btnChaXun = new ButtonWrapper(new ActionChaXun(), "button_backgroup/Function_RR_BG.png");
		btnSongDan = new ButtonWrapper(new ActionSongDan());
		
		btnKeXuanUp = new ButtonWrapper();
		btnKeXuanDown = new ButtonWrapper();

		btnQingChu = new ButtonWrapper(new ActionQingChu());

		btnFanHui = new ButtonWrapper(new ActionFanHui());
		
		act = new ShowTempFood();
		tempFood = new ButtonWrapper(act, cdlBtnBg);

		if (getAppMode() != AppModel.HOTEL_EASY) {
			panel = new PanelCanBeTurnedForBtn(1, 11);
		} else {
			panel = new PanelCanBeTurnedForBtn(1, 10);
		}

		panel.addBtn(btnYiDianCaiUp);
		panel.addBtn(btnYiDianCaiDown);
		panel.addBtn(btnZengSong);
		panel.addBtn(btnChaXun);
		if (getAppMode() != AppModel.HOTEL_EASY) {
			panel.addBtn(tempFood);
		}
		panel.addBtn(btnXianSong);
		panel.addBtn(btnSongDan);
		panel.addBtn(btnQingChu);

		panel.addBtn(btnKeXuanUp);
		panel.addBtn(btnKeXuanDown);

		panel.addBtn(btnFanHui);

		panel.reflash();

		for (Component c : panel.getBtnPanel().getComponents()) {
			if (c instanceof ButtonWrapper) {
				ButtonWrapper btn = (ButtonWrapper) c;
				btn.setFont(getFontInBtn());				
				btn.setBackgroundImage(cdlBtnBg);			
			}
		}

		btnChaXun.setBackgroundImage("button_backgroup/Function_RR_BG.png");

		btnKeXuanUp.setBackgroundImage("navigation/up.png");
		btnKeXuanDown.setBackgroundImage("navigation/down.png");
		btnYiDianCaiUp.setBackgroundImage("navigation/up1.png");
		btnYiDianCaiDown.setBackgroundImage("navigation/down1.png");
	
		JPanel btnP = panel.getBtnPanel();
				
		TransparentPanel panelTmp = new TransparentPanel(new BorderLayout());
		panelTmp.add(btnP, BorderLayout.CENTER);
		panelTmp.add(tfBillPidForBar, BorderLayout.WEST);		
		
		return panelTmp;
	}

	private JPanel createStatusPanel() {
		danXingXi = new JLabel();

		statusInfoBar.addDspLbls(new JLabel[]{danXingXi});
		
		statusInfoBar.addDspLbls(tfBillPidForBar);
		tfBillPidForBar.setOpaque(false);
		tfBillPidForBar.getDocument().addDocumentListener(
				new DocumentListener() {			
					@Override
					public void removeUpdate(DocumentEvent e) {
						rebuildCaiPingPane();
					}
					
					@Override
					public void insertUpdate(DocumentEvent e) {
						rebuildCaiPingPane();
					}
					
					@Override
					public void changedUpdate(DocumentEvent e) {
						rebuildCaiPingPane();
					}					

					public void rebuildCaiPingPane() {
						String likeStr = tfBillPidForBar.getText();
						if (isNull(likeStr)) {
							return;
						} else {
							showSubPanel(caiPingPanel);
							DianCaiDlg.this.rebuildCaiPingPane(null, likeStr);
						}							
					}								
				});
	
		return statusInfoBar;
	}
}
