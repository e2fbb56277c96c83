package com.bralarel.qtyy.gui.cai;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiActionEx;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.caiShiFa.ShiFaPanel;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.shouYin.GetBillIDDlg;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

@SuppressWarnings("serial")
public class DianCaiDlg extends PopDlgBase {

	private ButtonWrapper yiDianBtn;
	
	public static final String cdlBtnBg = getImgPath("button_backgroup/","2r.png");
	// 主显示区域
	private PanelCanBeTurnedForBtn caiDaLeiPanel;
	private PanelCanBeTurnedForBtn caiXiaoLeiPanel;
	private PanelCanBeTurnedForBtn caiPingPanel;
	private PanelCanBeTurnedForBtn yiDianPanel;
	private PanelCanBeTurnedForBtn tscsPanel;   //特殊菜色
	private PanelCanBeTurnedForBtn tscpPanel;  //菜品下面的特殊菜品
	private PanelCanBeTurnedForBtn tempFoodPanel; // 临时菜品
	private PanelCanBeTurnedForBtn duiHuanDaLeiPanel;
	private PanelCanBeTurnedForBtn duiHuanXiaoLeiPanel;
	private PanelCanBeTurnedForBtn duiHuanFoodPanel;
	
	private PeiCaiPanel peiCaiPanel;
	private ShiFaPanel shiFaPanel;
	
	// 送单\取消。。。
	private ButtonWrapper btnXianSong;
	private ButtonWrapper btnSongDan ;
	private ButtonWrapper btnKeXuanUp ;
	private ButtonWrapper btnKeXuanDown ;
	
	// 已点菜
	private PanelCanBeTurnedForBtn yiDianCaiPanel;
	
	private Integer curXfcpPid;

	private JPanel keXuaPanel;

	public DianCaiDlg() {
	}
	
	public DianCaiDlg(Window owner) {
		super(owner);
	}
	
	private boolean yuDingDianCai = false;
	
	private ButtonWrapper btnJianYi;

	private ButtonWrapper btnJiaYi;
	
	public void setXfdID(String paraXfdID,String fuZhuTaiHao,String fuZhuTaiMing) {
		this.fuZhuTaiHao = fuZhuTaiHao;
		this.fuZhuTaiMing = fuZhuTaiMing;
		// Set before setXfdID, because setXfdID starts the worker whose done() refreshes the
		// panels.
		setFirstReflash(true);
		setXfdID(paraXfdID);
	}
	
	private Integer xfdPID;
	private String xfdID;
	private String xfdName;
	private String taiMing;
	private String fuZhuTaiHao;
	private String fuZhuTaiMing;
	private void setXfdID(String paraXfdID) {
		this.xfdID = paraXfdID;
		// The query runs off the event thread; done() then updates the buttons and panels on the
		// event thread, after the fields below are filled.
		new SwingWorker<Void,Void>(){
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT PID,XiaoFeiDanName,TaiMing,ISNULL(IsOrder,0)\n";
				sql += "FROM XiaoFeiDan\n";
				// Single quotes are doubled so a quote inside the ID stays within the SQL string
				// literal.
				String id = null == xfdID ? null : xfdID.replace("'", "''");
				sql += String.format("WHERE XiaoFeiDanID = '%s'\n", id);
				Object[] v = (Object[]) executeSqlRetObj(sql);
				// When no row matches, xfdPID, xfdName, taiMing and the yuDingDianCai flag keep
				// the values from the previous call.
				if(null != v) {
					xfdPID = (Integer) v[0];
					xfdName = (String) v[1];
					taiMing = (String) v[2];
					// ISNULL in the query keeps this column from being null, so unboxing is safe;
					// any nonzero value turns yuDingDianCai on.
					setYuDingDianCai(0 != (Byte)v[3]);
				}
				return null;
			}

			@Override
			protected void done() {
				// In yuDingDianCai mode the send button becomes a save button, and xianSong is
				// blanked and disabled. The else branch must restore all four properties, because
				// the same dialog is reused across bills.
				if(isYuDingDianCai()) {
					btnSongDan.setText(getStr("DianCaiDlg.save")); 
					btnXianSong.setText("");
					btnXianSong.setBackgroundImage(null,"Scaled");
					btnXianSong.setEnabled(false);
				} else {
					btnSongDan.setText(getStr("DianCaiDlg.songDan"));
					btnXianSong.setText(getStr("DianCaiDlg.xianSong"));
					btnXianSong.setBackgroundImage(cdlBtnBg,"Scaled");
					btnXianSong.setEnabled(true);
				}
				reflashCaiDaLeiPanel();
				// Cleared before reflashYiDanCaiPanel runs, so that call sees no current item left
				// over from the previous bill.
				curXfcpPid = null;
				reflashYiDanCaiPanel(false);
			}
		}.execute();

	}
	
	public String getXfdID() {
		return xfdID;
	}
	
	private JPanel crtXiaoLeiPanelEx() {	
		caiXiaoLeiPanel = new PanelCanBeTurnedForBtn(1,9,"DianCaiDlg.cpxltips",getMessageSource());
		caiXiaoLeiPanel.setShowPageConvertBtn(true);
		ButtonWrapper btnEx = null;
		// This config chooses whether the extra cell reuses the yiDian button or shows the
		// import-old-bill button.
		if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_DCJMKYCKYDCP,false)) {
			btnEx = yiDianBtn;
		} else {
			btnEx = new ButtonWrapper(new ImportOldBill(),DspTaiDlg.funcBtnBg);
		}
		btnEx.setFont(getFontInBtn());
		GridBagLayoutEx gx = new GridBagLayoutEx(1,10,new Insets(0,0,0,0));
		// With the extra button hidden, the small-category bar takes all 10 columns. Otherwise it
		// takes 9, and the button fills column 9.
		if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HideDianCaiJieMianDaoRuCaiAnNiu,false)) {
			caiXiaoLeiPanel.setColNum(10);
			gx.addComponent(caiXiaoLeiPanel.getBtnPanel(), 0, 0, 10, 1);
		} else {
			caiXiaoLeiPanel.setColNum(9);
			gx.addComponent(caiXiaoLeiPanel.getBtnPanel(), 0, 0, 9, 1);
			gx.addComponent(btnEx, 9, 0, 1, 1);
		}
		
		TransparentPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	private class FHSYJAction extends AbstractAction {
		
		@Override
		public void actionPerformed(ActionEvent arg0) {
			showSubPanel(caiXiaoLeiPanel);
		}
	}

	private class FHDHDLAction extends AbstractAction {
		
		@Override
		public void actionPerformed(ActionEvent arg0) {
			reflasDuiHuanDaLeiPanelForDL();
			showSubPanel(duiHuanDaLeiPanel);
		}

	}

	private class FHDHXLAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			reflasDuiHuanXiaoLeiPanelByXL(dlPid);
			showSubPanel(duiHuanXiaoLeiPanel);
		}
	}

	
	private class ImportOldBill extends AbstractAction {
		public ImportOldBill() {
			super("导入");
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			GetBillIDDlg dlg = getDlgManager().getGetBillIDDlg();
			dlg.reflash();
			dlg.setVisible(true);
			String billId = dlg.getBillId();
			if(isNull(billId)) {
				return;
			}
			String sql = "";
			sql += "SELECT xfcp.XiaFeiCaiPingID\n";
			sql += "       ,xfcp.DanWei\n";
			sql += "       ,xfcp.DianCaiShuLiang\n";
			sql += "FROM XiaoFeiCaiPingEx xfcp\n";
			sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			// 转义单引号，防止输入的单号破坏SQL
			sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n",billId.replace("'", "''"));
			// Only lines with a nonzero quantity are imported, and only those whose
			// XiaFeiCaiPingID is not already on the current bill (xfdPID).
			sql += "      AND xfcp.XiaoFeiShuLiang <> 0\n"; 
			sql += "      AND xfcp.XiaFeiCaiPingID NOT IN (SELECT XiaFeiCaiPingID\n"; 
			sql += "                                       FROM XiaoFeiCaiPing\n"; 
			sql += String.format("                                       WHERE XiaoFeiD = %d)\n",xfdPID);
			List<Object[]> foods = executeSqlRetList(sql);
			if(foods.isEmpty()) {
				showMessageDialog(String.format(getStr("ImportOrderBillDlg.noFood"), billId));
				return;
			}
			int result = showConfirmDialog(String.format(getStr("ImportOrderBillDlg.tips"),billId));
			// Only a result of 0 continues; any other answer cancels the import.
			if(0 != result) {
				return;
			}
			DianCaiActionEx dcAction = getActionManager().getDianCaiActionEx();
			dcAction.setXfdName(xfdName);
			dcAction.setXfdId(xfdID);
			for(Object[] subCai : foods) {
				DianCaiActionEx.FoodInfo foodInfo = new DianCaiActionEx.FoodInfo();
				dcAction.addFood(foodInfo);
				foodInfo.caiPingID = (String) subCai[0];
				foodInfo.danWei = (String) subCai[1];
				foodInfo.dianCaiShuLiang = (BigDecimal) subCai[2];
			}
			String ret = dcAction.execute();
			// Anything other than SUCCESS is the error text to show, and the view is not
			// refreshed.
			if(ActionBase.SUCCESS != ret) {
				showMessageDialog(ret);
				return;
			}
			reflashYiDanCaiPanel(false);
		}
	}
	
	@Override
	public void initComponents() {
		JPanel panelTop = new TransparentPanel();
		// Top mode nests a 10-row grid (category row 0, small-category row 1, center rows 2-9)
		// inside the outer grid's rows 0-8. Both modes keep the operation panel at row 9.
		if(getShowXLInTop()) {
			GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 0, 0));
			gx.addComponent(createCaiDaLeiPanel(),	0, 0, 1, 1);
			gx.addComponent(createCenterPanel(), 0, 2, 1, 8);
			// Must run after createCaiDaLeiPanel, which creates yiDianBtn used in
			// crtXiaoLeiPanelEx. The grid coordinates, not call order, decide that this row sits
			// at row 1.
			gx.addComponent(crtXiaoLeiPanelEx(), 0, 1, 1, 1);
			TransparentPanel panelTmp = new TransparentPanel();
			gx.doLayout(panelTmp);
			gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 5, 0));
			gx.addComponent(panelTmp, 0, 0, 1, 9);
			gx.addComponent(createCaoZuoPanel(), 0, 9, 1, 1);
			gx.doLayout(panelTop);
		} else {
			GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 5, 0));
			gx.addComponent(createCaiDaLeiPanel(),	0, 0, 1, 1);
			gx.addComponent(createCenterPanel(), 0, 1, 1, 8);
			gx.addComponent(createCaoZuoPanel(), 0, 9, 1, 1);
			gx.doLayout(panelTop);
		}
		JPanel panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(panelTop, BorderLayout.CENTER);
		panelMain.add(createStatusPanel(),BorderLayout.SOUTH);
		setContentPane(panelMain);
		setTitle(getStr("DianCaiDlg.title"));
		setUndecorated(true);
		setModal(true);
		// The dialog is sized to the full screen and cannot be resized.
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);
		this.pack();
	}
	
	public ButtonWrapper getBtnKeXuanUp() {
		return btnKeXuanUp;
	}
	
	public void setBtnKeXuanDown(ButtonWrapper btnKeXuanDown) {
		this.btnKeXuanDown = btnKeXuanDown;
	}

	public ButtonWrapper getBtnKeXuanDown() {
		return btnKeXuanDown;
	}
	
	
	private JPanel createCaiDaLeiPanel() {
		List<ButtonWrapper> exBtns = new Vector<ButtonWrapper>();
		
		ButtonWrapper duiHuanFood = new ButtonWrapper(new ShowDuiHuanFood(),cdlBtnBg);
		String sql = "";
		sql += "SELECT COUNT(1) \n";
		sql += "FROM RC_CaiPinExchangeMode \n";
		Integer count = (Integer) executeSqlRetObj(sql);
		// COUNT always returns one row, so count is never null here. Exchange mode is offered only
		// when at least one RC_CaiPinExchangeMode row exists.
		if(count > 0) {
			exBtns.add(duiHuanFood);
		}
		
		ButtonWrapper btnImportOrder = new ButtonWrapper(new ImportOrder(), cdlBtnBg);
		String wcShopID = QJCSInMemManager.getInstance().getWCShopId();
		if(!isNull(wcShopID)) {
			exBtns.add(btnImportOrder);
		}
		
		// The category bar shrinks by one column per extra button so the row stays 10 wide. For
		// example, with two extras the bar gets 8 columns and the buttons take columns 8 and 9.
		caiDaLeiPanel = new PanelCanBeTurnedForBtn(1,10 - exBtns.size(),"DianCaiDlg.cpdltips",getMessageSource());
		caiDaLeiPanel.setShowPageConvertBtn(true);
		caiDaLeiPanel.reflash();
		// Created even when this panel does not show it, because crtXiaoLeiPanelEx may place it.
		yiDianBtn = new ButtonWrapper(new ActionYiDian(),cdlBtnBg);
		// With no extra buttons the bare bar is returned, and setComponentsFont is not applied.
		if(exBtns.isEmpty()) {
			return caiDaLeiPanel.getBtnPanel();	
		}
		GridBagLayoutEx gx = new GridBagLayoutEx(1,10,new Insets(0,0,0,3));
		gx.addComponent(caiDaLeiPanel.getBtnPanel(), 0, 0, 10 - exBtns.size(), 1);
		for(int i =0 ; i < exBtns.size() ; i++ ) {
			gx.addComponent(exBtns.get(i), 10 - exBtns.size() + i, 0, 1, 1);
		}
		
		JPanel daLeiPanel = new TransparentPanel(new BorderLayout());
		gx.doLayout(daLeiPanel);
		setComponentsFont(daLeiPanel, getFontInBtn());
		return daLeiPanel;
	}

	
	private JPanel createCenterPanel() {
		
		//已点菜集合
		yiDianCaiPanel = new PanelCanBeTurnedForBtn(7,1,"DianCaiDlg.ydcTips",getMessageSource());
		yiDianCaiPanel.getTipsPanel().setBackgroundImage("");
		yiDianCaiPanel.reflash();
		JPanel pane = yiDianCaiPanel.getContentPane();
		pane.setOpaque(true);
		pane.setBackground(STATUS_BAR_COLOR);
		pane.setBorder(BorderFactory.createLineBorder(Color.white,8));
		JPanel pLeft = PanelWraper.getExPanel(yiDianCaiPanel.getContentPane(), "crystal_backgroup/crsytal.png", 5, 5, 5, 5);
		
		keXuaPanel = new JPanel();
		keXuaPanel.setBackground(STATUS_BAR_COLOR);
		keXuaPanel.setBorder(BorderFactory.createLineBorder(Color.white,8));
		JPanel pRight = PanelWraper.getExPanel(keXuaPanel, "crystal_backgroup/crsytal.png", 5, 5, 5, 5);
		
		// The center row is split 3:1:6 across 10 columns: ordered dishes, the zuoFa panel, and
		// the selectable area.
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 0));
		gx.addComponent(pLeft, 0, 0, 3, 1);
		gx.addComponent(createZuoFaPanel(), 3,0, 1, 1);
		gx.addComponent(pRight, 4, 0, 6, 1);
		
		JPanel centerPanel = new TransparentPanel();
		gx.doLayout(centerPanel);
		
		//第三级中部的小类
		if(!getShowXLInTop()) {
			// In top mode caiXiaoLeiPanel is created by crtXiaoLeiPanelEx instead, as a one-row
			// bar.
			caiXiaoLeiPanel = new PanelCanBeTurnedForBtn(7,6,"DianCaiDlg.cpxltips",getMessageSource());
			caiXiaoLeiPanel.getContentPane().setBorder(null);
			caiXiaoLeiPanel.getTipsPanel().setBackgroundImage("");
		}
		//第四级中部的菜品
		if(getShowXLInTop()) {
			caiPingPanel = new PanelCanBeTurnedForBtn(6,6,"DianCaiDlg.cptips",getMessageSource());
		} else {
			caiPingPanel = new PanelCanBeTurnedForBtn(7,6,"DianCaiDlg.cptips",getMessageSource());
		}
		caiPingPanel.getContentPane().setBorder(null);
		caiPingPanel.getTipsPanel().setBackgroundImage("");
		if(!getShowXLInTop()) {
			// Back buttons are added only in non-top mode, where each level replaces the previous
			// one in the selectable area.
			caiPingPanel.setBackBtnPara(new FHSYJAction(),getFontInBtn(),UP_FORWORD);
		}
		//已点某中菜品集合
		yiDianPanel = new PanelCanBeTurnedForBtn(7,2,"DianCaiDlg.ydcptips",getMessageSource());
		yiDianPanel.getContentPane().setBorder(null);
		yiDianPanel.getTipsPanel().setBackgroundImage("");

		tscsPanel = new PanelCanBeTurnedForBtn(7,6,"DianCaiDlg.tscltips",getMessageSource());
		tscsPanel.getContentPane().setBorder(null);
		tscsPanel.getTipsPanel().setBackgroundImage("");

		tscpPanel = new PanelCanBeTurnedForBtn(6,6,"DianCaiDlg.tscptips",getMessageSource());
		tscpPanel.getContentPane().setBorder(null);
		tscpPanel.getTipsPanel().setBackgroundImage("");
		
		shiFaPanel = new ShiFaPanel();
		shiFaPanel.setDianCaiDlg(this);
		shiFaPanel.initComponents();
		shiFaPanel.setBorder(null);
		
		peiCaiPanel = new PeiCaiPanel();
		peiCaiPanel.setDianCaiDlg(this);
		peiCaiPanel.initComponents();
		peiCaiPanel.setBorder(null);
		// This empty border replaces the null set just above.
		peiCaiPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		
		if(getShowXLInTop()) {
			tempFoodPanel = new PanelCanBeTurnedForBtn(6,6,"DianCaiDlg.cptips",getMessageSource());
		} else {
			tempFoodPanel = new PanelCanBeTurnedForBtn(7,6,"DianCaiDlg.cptips",getMessageSource());
		}
		tempFoodPanel.getContentPane().setBorder(null);
		tempFoodPanel.getTipsPanel().setBackgroundImage("");
		

		duiHuanDaLeiPanel = new PanelCanBeTurnedForBtn(5,4,"DianCaiDlg.cptips",getMessageSource());
		duiHuanDaLeiPanel.getContentPane().setBorder(null);
		duiHuanDaLeiPanel.getTipsPanel().setBackgroundImage("");

		duiHuanXiaoLeiPanel = new PanelCanBeTurnedForBtn(5,4,"DianCaiDlg.cptips",getMessageSource());
		duiHuanXiaoLeiPanel.getContentPane().setBorder(null);
		duiHuanXiaoLeiPanel.getTipsPanel().setBackgroundImage("");
		if(!getShowXLInTop()) {
			duiHuanXiaoLeiPanel.setBackBtnPara(new FHDHDLAction(),getFontInBtn(),UP_FORWORD);
		}

		duiHuanFoodPanel = new PanelCanBeTurnedForBtn(5,3,"DianCaiDlg.cptips",getMessageSource());
		duiHuanFoodPanel.getContentPane().setBorder(null);
		duiHuanFoodPanel.getTipsPanel().setBackgroundImage("");
		if(!getShowXLInTop()) {
			duiHuanFoodPanel.setBackBtnPara(new FHDHXLAction(),getFontInBtn(),UP_FORWORD);
		}
		
		return centerPanel;
	}

}
