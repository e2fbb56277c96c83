/*
 * Shows a full-screen modal ordering screen for one bill and keeps that bill's unsent dish rows
 * (XiaoFeiCaiPing with status DSD) in step with the database. The public setXfdID must run first:
 * a background worker loads the bill's PID, name and table, then fills the category row and the
 * ordered list, and most later queries are keyed by xfdPID or xfdID. Category and dish buttons
 * swap panels into keXuaPanel through showSubPanel, and a dish button creates rows through the
 * framework's ordering actions. The left list is rebuilt after each change, and curXfcpPid names
 * the row that the edit buttons act on. Sending runs SongDanAction; the back button, outside
 * pre-order mode, deletes the DSD rows after confirmation.
 */
package com.bralarel.qtyy.gui.cai;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiAction;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiActionEx;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiActionEx.FoodInfo;
import com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfo;
import com.bralarel.framework.actions.danCaoZuo.JiSuanDanAction;
import com.bralarel.framework.actions.danCaoZuo.SongDanAction;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.CPDanWeiJiaGe;
import com.bralarel.framework.beans.CaiZhuangTai;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.cai.DianTaoCanDlg.TaoCanDetail;
import com.bralarel.qtyy.gui.caiShiFa.ShiFaPanel;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ChaXunShuRuPanel;
import com.bralarel.qtyy.gui.com.ETFHandDlg;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.SetUnitDlg;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.com.XiuGaiJinEDlg;
import com.bralarel.qtyy.gui.dan.DspDanDlg;
import com.bralarel.qtyy.gui.guQing.ShuLiangGuQingServer;
import com.bralarel.qtyy.gui.jiuBa.DspDanJiuBaDlg;
import com.bralarel.qtyy.gui.shouYin.GetBillIDDlg;
import com.bralarel.qtyy.gui.shouYin.ImportOrderBillDlg;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.snack.seconds.SnackSecondScreenlDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@SuppressWarnings("serial")
public class DianCaiDlg extends PopDlgBase {

	/**
	 * Button for ActionYiDian, which lists the rows of the bill that are no longer DSD. It is
	 * created in createCaiDaLeiPanel but placed by crtXiaoLeiPanelEx when g_DCJMKYCKYDCP is set,
	 * so the category row must be built before the subcategory row. refTopStatus also reads its
	 * action, so it has to exist before any category button is clicked.
	 */
	private ButtonWrapper yiDianBtn;
	
	/**
	 * Background for unselected buttons in the category row. It is also used for the operation
	 * row, the method column and as the enabled image of the send-now button.
	 */
	public static final String cdlBtnBg = getImgPath("button_backgroup/", "2r.png");//大类  未选中
	// 主显示区域
	private PanelCanBeTurnedForBtn caiDaLeiPanel;//菜大类
	/**
	 * Holds subcategory buttons, or CaiLei buttons when a menu board applies. crtXiaoLeiPanelEx
	 * builds it as a top bar when getShowXLInTop is true; otherwise createCenterPanel builds it
	 * for the right-hand area, where showSubPanel displays it.
	 */
	private PanelCanBeTurnedForBtn caiXiaoLeiPanel;//菜小类
	//菜品
	private PanelCanBeTurnedForBtn caiPingPanel; // 可点菜的列表面板
	/**
	 * Filled by ActionYiDian with one button for each row that is no longer DSD, then shown in
	 * keXuaPanel.
	 */
	private PanelCanBeTurnedForBtn yiDianPanel;//已点菜
	//特殊菜式
	private PanelCanBeTurnedForBtn tscsPanel;   //特殊菜色
	//特殊菜品
	private PanelCanBeTurnedForBtn tscpPanel;  //菜品下面的特殊菜品
	/**
	 * Dishes whose CanModName is 1, filled by ShowTempFood. Their buttons use AddTempFood, which
	 * asks for a new dish name before ordering.
	 */
	private PanelCanBeTurnedForBtn tempFoodPanel; // 临时菜品
	/**
	 * First of three exchange panels: categories, then subcategories, then dishes a member can
	 * redeem with points. Each level is rebuilt by its own reflasDuiHuan method and is shown only
	 * when the bill has a member type.
	 */
	private PanelCanBeTurnedForBtn duiHuanDaLeiPanel;
	private PanelCanBeTurnedForBtn duiHuanXiaoLeiPanel;
	private PanelCanBeTurnedForBtn duiHuanFoodPanel;
	
	/**
	 * Side-dish editor shown by ActionPeiCai; it is given this dialog and the current row PID.
	 */
	private PeiCaiPanel peiCaiPanel;
	/**
	 * Cooking-method editor shared by the four method buttons and by ActionYiDianCai.
	 * showShiFaPanel puts it into keXuaPanel with the current row PID.
	 */
	private ShiFaPanel shiFaPanel;
	
	// 送单\取消。。。
	private ButtonWrapper btnXianSong;//现送按钮
	/**
	 * Its text switches between save and send in setXfdID, and F1 in the scan field clicks it.
	 * ActionSongDan then either saves a pre-order or sends the bill.
	 */
	private ButtonWrapper btnSongDan ;
	//可选面上下箭头
	private ButtonWrapper btnKeXuanUp;//配菜或做法上翻页
	/**
	 * Both right-panel paging buttons are rebound by showSubPanel to the up and down actions of
	 * whichever panel keXuaPanel shows, and PageUp and PageDown in the scan field click them. They
	 * carry no action until the first showSubPanel call.
	 */
	private ButtonWrapper btnKeXuanDown;//配菜或做法下翻页
	
	// 已点菜
	// 已点菜面板
	private PanelCanBeTurnedForBtn yiDianCaiPanel;
	
	// 当前选中的已点菜PID
	//用于作法、配菜等
	//当前消费菜品的PID
	//当前操作的消费菜品PID
	private Integer curXfcpPid; // 当前指向的xiaoFeiCaiPing.pid

	//可选面板
	private JPanel keXuaPanel;

	public DianCaiDlg() {
	}
	
	public DianCaiDlg(Window owner) {
		super(owner);
	}
	
	/**
	 * Read from XiaoFeiDan.IsOrder when the bill loads. When true, the send button saves and
	 * closes through ydcBaoCun, the send-now button is disabled, dish stock checks are skipped,
	 * and the back button closes without deleting rows.
	 */
	private boolean yuDingDianCai = false;
	
	private ButtonWrapper btnJianYi;

	private ButtonWrapper btnJiaYi;
	
	/**
	 * Entry point for callers. It stores the sub-table number and name that ActionSongDan later
	 * writes onto the DSD rows, arms the first-display switch read by rebuildCaiPingPane and
	 * ActionCaiLei, and then loads the bill.
	 */
	public void setXfdID(String paraXfdID,String fuZhuTaiHao,String fuZhuTaiMing) {
		this.fuZhuTaiHao = fuZhuTaiHao;
		this.fuZhuTaiMing = fuZhuTaiMing;
		setFirstReflash(true);
		setXfdID(paraXfdID);
	}
	
	/**
	 * Primary key of the current bill, filled by the background worker in setXfdID. Many queries
	 * format it with %d, so until that worker finishes, or when no bill matches, it is null and
	 * appears in SQL as the text null.
	 */
	private Integer xfdPID;
	// 当前的消费单ID 和 消费单名称
	private String xfdID; // 消费单ID
	private String xfdName; // 消费单名
	/**
	 * Table name of the bill. reflashCaiDaLeiPanel uses it to find a menu board for the area the
	 * table belongs to.
	 */
	private String taiMing;
	/**
	 * When non-null, ActionSongDan writes this number and fuZhuTaiMing onto every DSD row of the
	 * bill just before sending.
	 */
	private String fuZhuTaiHao;
	private String fuZhuTaiMing;
	/**
	 * Stores the ID at once so that later calls can use it, then reads PID, name, table and the
	 * pre-order flag off the event thread. done() runs on the event thread: it relabels the send
	 * buttons, reloads the category row, clears curXfcpPid and rebuilds the ordered list. Because
	 * curXfcpPid is cleared first, genXfcpBtn makes the first listed row current.
	 */
	private void setXfdID(String paraXfdID) {
		this.xfdID = paraXfdID;
		new SwingWorker<Void,Void>(){
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT PID,XiaoFeiDanName,TaiMing,ISNULL(IsOrder,0)\n";
				sql += "FROM XiaoFeiDan\n";
				// Doubling single quotes keeps the ID inside one SQL string literal; a null ID is
				// formatted as the text null.
				String id = null == xfdID ? null : xfdID.replace("'", "''");
				sql += String.format("WHERE XiaoFeiDanID = '%s'\n", id);
				// When no bill matches, v is null and the fields keep whatever values an earlier
				// bill left there.
				Object[] v = (Object[]) executeSqlRetObj(sql);
				if(null != v) {
					xfdPID = (Integer) v[0];
					xfdName = (String) v[1];
					taiMing = (String) v[2];
					// The fourth column is ISNULL(IsOrder,0), read as a Byte; any nonzero value
					// marks the bill as a pre-order.
					setYuDingDianCai(0 != (Byte)v[3]);
				}
				return null;
			}

			@Override
			protected void done() {
				// A pre-order has nothing to send now, so the send-now button loses its text,
				// image and enabled state; otherwise all three are restored.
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
				curXfcpPid = null;
				reflashYiDanCaiPanel(false);
			}
		}.execute();

	}
	
	public String getXfdID() {
		return xfdID;
	}
	
	/**
	 * Builds the top subcategory bar used when getShowXLInTop is true. The grid has ten slots: the
	 * subcategory panel takes nine and one extra button takes the tenth, or the panel takes all
	 * ten when g_HideDianCaiJieMianDaoRuCaiAnNiu is set. The panel's column count is set to match
	 * the slots it receives.
	 */
	private JPanel crtXiaoLeiPanelEx() {	
		caiXiaoLeiPanel = new PanelCanBeTurnedForBtn(1,9,"DianCaiDlg.cpxltips",getMessageSource());
		caiXiaoLeiPanel.setShowPageConvertBtn(true);
		ButtonWrapper btnEx = null;
		// The tenth slot holds either yiDianBtn, which must already exist, or a new import button
		// bound to ImportOldBill.
		if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_DCJMKYCKYDCP,false)) {
			btnEx = yiDianBtn;
		} else {
			btnEx = new ButtonWrapper(new ImportOldBill(),DspTaiDlg.funcBtnBg);
		}
		btnEx.setFont(getFontInBtn());
		GridBagLayoutEx gx = new GridBagLayoutEx(1,10,new Insets(0,0,0,0));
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

	/**
	 * Back action of the dish panel: returns keXuaPanel to the subcategory panel. It is installed
	 * only when subcategories are shown in the center area.
	 */
	private class FHSYJAction extends AbstractAction {
		
		@Override
		public void actionPerformed(ActionEvent arg0) {
			showSubPanel(caiXiaoLeiPanel);
		}
	}

	/**
	 * Back action of the exchange subcategories: re-queries the exchange categories, then shows
	 * them.
	 */
	private class FHDHDLAction extends AbstractAction {
		
		@Override
        public void actionPerformed(ActionEvent arg0) {
            reflasDuiHuanDaLeiPanelForDL();
            showSubPanel(duiHuanDaLeiPanel);
        }

	}

	/**
	 * Back action of the exchange dishes: re-queries the subcategories of dlPid, the exchange
	 * category chosen last.
	 */
	private class FHDHXLAction extends AbstractAction {
		@Override
        public void actionPerformed(ActionEvent arg0) {
            reflasDuiHuanXiaoLeiPanelByXL(dlPid);
            showSubPanel(duiHuanXiaoLeiPanel);
        }
	}

	
	/**
	 * Copies dishes from another bill, read from the XiaoFeiDanEx tables, into the current bill in
	 * one ordering action.
	 */
	private class ImportOldBill extends AbstractAction {
		public ImportOldBill() {
			super("导入");
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// The bill ID is read after the dialog closes; an empty ID cancels the import.
			GetBillIDDlg dlg = getDlgManager().getGetBillIDDlg();
			dlg.reflash();
			dlg.setVisible(true);
			String billId = dlg.getBillId();
			if(isNull(billId)) {
				return;
			}
			// Selects dish ID, unit and ordered quantity for each row with a nonzero consumed
			// quantity, skipping dish IDs that already appear on the current bill in any status.
			// The check is by dish ID, so a dish already ordered here is skipped whatever its unit
			// or quantity.
			String sql = "";
			sql += "SELECT xfcp.XiaFeiCaiPingID\n";
			sql += "       ,xfcp.DanWei\n";
			sql += "       ,xfcp.DianCaiShuLiang\n";
			sql += "FROM XiaoFeiCaiPingEx xfcp\n";
			sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			// 转义单引号，防止输入的单号破坏SQL
			sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n",billId.replace("'", "''"));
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
			// Only OK continues; any other answer cancels the import.
			if(JOptionPane.OK_OPTION != result) {
				return;
			}
			// All found dishes go into one DianCaiActionEx run. Any result other than SUCCESS is
			// shown as message text and the list is not refreshed.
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
			if(ActionBase.SUCCESS != ret) {
				showMessageDialog(ret);
				return;
			}
			reflashYiDanCaiPanel(false);
		}
	}
	
	/**
	 * Builds the whole dialog, and the call order matters: createCaiDaLeiPanel creates yiDianBtn
	 * for crtXiaoLeiPanelEx, createCenterPanel creates yiDianCaiPanel whose paging actions
	 * createCaoZuoPanel binds, and createCaoZuoPanel creates the scan field that createStatusPanel
	 * hands to the status bar. Both layout branches keep this order.
	 */
	@Override
	public void initComponents() {
		JPanel panelTop = new TransparentPanel();
		// With subcategories on top, an inner ten-slot column stacks the category row, the
		// subcategory bar and the center (eight slots), and that block takes nine slots above the
		// operation row. Otherwise the category row takes one slot, the center eight and the
		// operation row one.
		if(getShowXLInTop()) {
			GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 0, 0));
			gx.addComponent(createCaiDaLeiPanel(),	0, 0, 1, 1);
			gx.addComponent(createCenterPanel(), 0, 2, 1, 8);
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
		// Undecorated, modal and as large as the screen, so the dialog covers and blocks its owner
		// while open.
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
	
	
	/**
	 * Builds the category row. Up to two extra buttons share its ten slots: exchange, when
	 * RC_CaiPinExchangeMode has any row, and import order, when a shop ID is configured. The
	 * category panel keeps the remaining slots; with both extras it has eight and the extras sit
	 * in slots eight and nine.
	 */
	private JPanel createCaiDaLeiPanel() {
		List<ButtonWrapper> exBtns = new Vector<ButtonWrapper>();
		
		ButtonWrapper duiHuanFood = new ButtonWrapper(new ShowDuiHuanFood(),cdlBtnBg);
		String sql = "";
		sql += "SELECT COUNT(1) \n";
		sql += "FROM RC_CaiPinExchangeMode \n";
		Integer count = (Integer) executeSqlRetObj(sql);
		if(count > 0) {
			exBtns.add(duiHuanFood);
		}
		
		ButtonWrapper btnImportOrder = new ButtonWrapper(new ImportOrder(), cdlBtnBg);
		String wcShopID = QJCSInMemManager.getInstance().getWCShopId();
		if(!isNull(wcShopID)) {
			exBtns.add(btnImportOrder);
		}
		
		caiDaLeiPanel = new PanelCanBeTurnedForBtn(1,10 - exBtns.size(),"DianCaiDlg.cpdltips",getMessageSource());
		caiDaLeiPanel.setShowPageConvertBtn(true);
		caiDaLeiPanel.reflash();
		// Created here although it is placed by crtXiaoLeiPanelEx.
		yiDianBtn = new ButtonWrapper(new ActionYiDian(),cdlBtnBg);
		// Without extra buttons the bare button panel is returned, and setComponentsFont below is
		// not applied to it.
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

	
	/**
	 * Builds the center: the ordered list on the left (three of ten slots), the method button
	 * column (one) and keXuaPanel on the right (six). It also creates every panel that
	 * showSubPanel later swaps into keXuaPanel; none of those is laid out here.
	 */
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
		
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 0));
		gx.addComponent(pLeft, 0, 0, 3, 1);
		gx.addComponent(createZuoFaPanel(), 3,0, 1, 1);
		gx.addComponent(pRight, 4, 0, 6, 1);
		
		JPanel centerPanel = new TransparentPanel();
		gx.doLayout(centerPanel);
		
		//第三级中部的小类
		if(!getShowXLInTop()) {
			// The subcategory panel is created here only when it is not already the top bar.
			caiXiaoLeiPanel = new PanelCanBeTurnedForBtn(7,6,"DianCaiDlg.cpxltips",getMessageSource());
			caiXiaoLeiPanel.getContentPane().setBorder(null);
			caiXiaoLeiPanel.getTipsPanel().setBackgroundImage("");
		}
		//第四级中部的菜品
		if(getShowXLInTop()) {
			// With the top subcategory bar the dish panel gets 6 instead of 7 as its first size
			// argument; the temporary-dish panel below follows the same rule.
			caiPingPanel = new PanelCanBeTurnedForBtn(6,6,"DianCaiDlg.cptips",getMessageSource());
		} else {
			caiPingPanel = new PanelCanBeTurnedForBtn(7,6,"DianCaiDlg.cptips",getMessageSource());
		}
		caiPingPanel.getContentPane().setBorder(null);
		caiPingPanel.getTipsPanel().setBackgroundImage("");
		if(!getShowXLInTop()) {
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
		// The empty border replaces the null border set on the line before.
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

	//先送单
	class ActionXianSong extends AbstractAction {

		ActionXianSong() {
			super(getStr("DianCaiDlg.xianSong"));
		}

		/**
		 * Sends without closing the dialog; does nothing when the ordered list has no buttons.
		 */
		public void actionPerformed(ActionEvent arg0) 
		{
			if (yiDianCaiPanel.getBtnNum() == 0) return;

			xianSongDan();
		}
	}

	// 清除
	class ActionQingChu extends AbstractAction {

		ActionQingChu() {
			super(getStr("DianCaiDlg.clearAll"));
		}

		/**
		 * After confirmation, deletes every DSD row of the bill and its method details off the
		 * event thread; done() rebuilds the list and lets the right panel follow.
		 */
		public void actionPerformed(ActionEvent arg0) 
    {
    	// 清除已点单
			if (JOptionPane.OK_OPTION != showConfirmDialog(getStr("DianCaiDlg.ActionQingChu")))
				return;
    	new SwingWorker<Void, Void>()
    	{
				@Override
				protected Void doInBackground() throws Exception 
				{
					deleteAllXfcp();
					return null;
				}
	    	@Override
	    	protected void done()
	    	{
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
			// showShiFaPanel already shows the method view for the current row, or returns false
			// when no row is current; the view type is then set and reloaded.
			if (!showShiFaPanel()) {
				return;
			}
			shiFaPanel.setShowType(ShiFaPanel.g_ShowZuoFa);
			shiFaPanel.setAllModel(false);
			shiFaPanel.reflash();
		}
	}

	/**
	 * Same flow as ActionZuoFa, opening the taste view of the method editor.
	 */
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

	/**
	 * Same flow as ActionZuoFa, opening the requirements view.
	 */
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

	/**
	 * Same flow as ActionZuoFa, opening the view this button's label names.
	 */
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

	/**
	 * Ordering model set by the caller. JIU_XI rescales unsent rows by the bill's XiShu after each
	 * order and asks before sending; SAN_DIAN adds neither step.
	 */
	public static enum DianCaiModel {
		JIU_XI,
		SAN_DIAN
	}
	/**
	 * Null until setDianCaiModel is called; every check compares with JIU_XI, so null behaves like
	 * SAN_DIAN.
	 */
	private DianCaiModel dianCaiModel;

	private ButtonWrapper btnYiDianCaiUp;
	private ButtonWrapper btnYiDianCaiDown;//已点菜上下按钮
	/**
	 * Its text and visibility follow the current row in genXfcpBtn: the undo-gift text for gift
	 * rows, hidden and disabled for exchange rows.
	 */
	private ButtonWrapper btnZengSong;//赠送按钮
	private ButtonWrapper btnChaXun;  //查询功能
	private ButtonWrapper btnQingChu;
	private ButtonWrapper btnFanHui;

	private ButtonWrapper btnJiaGe;
	private ButtonWrapper btnZuoFa;
	private ButtonWrapper btnPeiCai;
	/**
	 * The method-column buttons that the configuration shows. They are enabled and disabled
	 * together with the send and clear buttons, according to whether the list has rows.
	 */
	private List<ButtonWrapper> btnsInZFPanel;

	
	private JLabel danXingXi;
	/**
	 * Scan and search field. Keys in it drive the buttons, Enter orders by code, and every text
	 * change filters the dish panel by prefix.
	 */
	private JTextField tfBillPidForBar;

	/**
	 * Builds the method column. g_DianCaiSetting is a comma list of button keys; unknown keys are
	 * ignored and the order follows this code, not the list, so "JiaGe,JiaYi" shows JiaYi above
	 * JiaGe. All nine actions are created even when hidden, because ifNeedDspZuoFaPane, refresh
	 * and the keyboard still click btnZuoFa, btnPeiCai, btnJiaGe and the plus and minus buttons.
	 */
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
		// An empty setting shows all nine buttons.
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

	/**
	 * Builds the operation row and the scan field. The field's key listener maps the keypad arrows
	 * to the ordered-list paging, + and − to plus and minus, / to search, F1 to send, PageUp and
	 * PageDown to the right-panel paging, and Escape to back; plus, minus, search and send are
	 * clicked only while enabled.
	 */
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
							// Enter orders the typed or scanned code and then clears the field;
							// the clear fires the document listener, which ignores empty text.
							case KeyEvent.VK_ENTER: {
								String fuZhuID = tfBillPidForBar.getText();
								saoMiaoDianCai(fuZhuID);
								tfBillPidForBar.setText("");	
							} break;						
							}	
						}
						
						// Parses through double; text that fails is logged and yields zero.
						private BigDecimal cvtStrToDouble(String txt) {
							try {
								return BigDecimal.valueOf(Double.valueOf(txt).doubleValue());
							} catch (Exception e) {
								logger.error(StackTraceToString.getExceptionTrace(e));
								return BigDecimal.ZERO;
							}
						}

						// Splits a scanned code into dish code, quantity and amount. With the
						// default positions a code of at least 13 characters keeps characters 3 to
						// 8 as the dish code and 8 to 13 as the quantity in thousandths, so a
						// quantity field 001500 gives 1.5. The amount range defaults to the whole
						// text, which is not parsed, so the amount stays zero unless g_SMDCSJEXXWS
						// gives a narrower range; a parsed amount is in tenths.
						private Object[] getFuZhuIdAndSl(String txt) {
							// 按参数配置的位置从扫描串中取出编码、数量、金额
							String fuZhuId = txt;
							BigDecimal sl = BigDecimal.ONE;
							BigDecimal je = BigDecimal.ZERO;
							
							// Shorter codes are used whole, with quantity 1 and amount 0, and skip
							// the divisions below.
							if (txt.length() < 13) return new Object[]{fuZhuId, sl, je};

							fuZhuId = getStrWithKey(txt, QJCSManager.g_SMDCSCPXXWES, 3, 8);
							
							//数量 8-13
							String slTxt = getStrWithKey(txt, QJCSManager.g_SMDCSSLXXWS, 8, 13);
							
							// getStrWithKey returns the whole text when its range fails, and the
							// whole text is never parsed as a number here.
							if (!txt.equals(slTxt)) {
								sl = cvtStrToDouble(slTxt);
							}							
							sl = sl.divide(BigDecimal.valueOf(1000.0), 10, BigDecimal.ROUND_HALF_EVEN);
							
							//金额
							String jetxt = getStrWithKey(txt, QJCSManager.g_SMDCSJEXXWS, 1, txt.length());
							if (!txt.equals(jetxt)) {									
								je = cvtStrToDouble(jetxt);
							}
							// Tenths: an amount field of 00256 becomes 25.6.
							je = je.divide(BigDecimal.valueOf(10.0), 10, BigDecimal.ROUND_HALF_EVEN);
							
							return new Object[]{fuZhuId, sl, je };
						}			
						
						// Reads a "begin~end" range for paraKey, defaulting to defBegin~defEnd.
						// begin is 1-based and end is inclusive, so "3~8" becomes substring(2, 8),
						// six characters. A malformed setting falls back to the defaults; a range
						// outside the text logs the error and returns the whole text.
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
						
						// Orders a scanned or typed code. The dish is matched by alias, helper ID
						// or dish ID among dishes whose yinCan is not 1; no match returns
						// silently.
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
							
							// When DanWeiBuJiFei is 1 the thousandths division is undone, so a
							// quantity field of 001500 orders 1500.
							if (DanWeiBuJiFei.byteValue() == 1) {
								sl = sl.multiply(BigDecimal.valueOf(1000.0));
							}
							
							// Renamable dishes go through AddTempFood, which runs its own checks
							// and asks for a name; the scanned quantity and amount are not used on
							// that path.
							if (canModName.byteValue() == 1) {
								new AddTempFood(cpPid, cpID, cpName, cpJiaGe, shiJia, null, false).actionPerformed(null);
								return;
							}

							// Single-dish path through DianCaiActionEx with the scanned quantity.
							DianCaiActionEx dcAction = getActionManager().getDianCaiActionEx();
							dcAction.setXfdName(xfdName);
							dcAction.setXfdId(xfdID);

							DianCaiActionEx.FoodInfo foodInfo = new DianCaiActionEx.FoodInfo();
							dcAction.addFood(foodInfo);

							foodInfo.caiPingID = cpID;
							foodInfo.dianCaiShuLiang = sl;
							
							// A positive amount replaces the price with amount ÷ quantity at scale
							// 10 and marks the price as reset: amount 25.6 with quantity 0.8 gives
							// 32.
							if (je.compareTo(BigDecimal.ZERO) == 1) {
								cpJiaGe = je.divide(sl, 10, BigDecimal.ROUND_HALF_EVEN);
								foodInfo.jiaGe = cpJiaGe;
								foodInfo.resetPrice = true;
							}
							
							// Multi-unit dishes and dishes flagged showNumUnit open the unit
							// dialog, which can replace quantity, unit and price; closing it
							// unchanged cancels the order.
							if (isMoreUnitCai(cpID) || showNumUnit(cpID)) {
								if (!selectUnit(cpID, foodInfo))
									return;
							}

							String ret = dcAction.execute();
							if (ret != ActionBase.SUCCESS) {
								showMessageDialog(ret);
								return;
							}
						

							// JIU_XI rescales every unsent row, this new one included, by the
							// bill's XiShu.
							if (dianCaiModel == DianCaiModel.JIU_XI) {
								updateCPXiShu();
							}								

							// The previous current row is kept so refresh can repaint its button
							// as unselected, and the new row becomes current. refresh receives
							// shiJia 0, so the price dialog is not opened for scanned dishes.
							Integer preXfcpPid = curXfcpPid;

							curXfcpPid = dcAction.getNewCaiPids()
									.get(0);

							refresh(preXfcpPid, (byte) 0);
							
							// May open the side-dish or method editor for the new row.
							ifNeedDspZuoFaPane(cpID, curXfcpPid);
						}
					});
		}
		

		// These bind to yiDianCaiPanel's paging actions, so createCenterPanel must already have
		// run.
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

		// HOTEL_EASY omits the temporary-dish button, and the row's capacity drops from 11 to 10
		// to match the number of buttons added below.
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

		// Font and background are set in bulk first; the search button and the four paging buttons
		// then get their own images.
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

	/**
	 * Adds the bill-info label and the scan field to the inherited status bar and makes the field
	 * transparent. Any text change shows the dish panel filtered by prefix; empty text returns
	 * early, so clearing the field after Enter leaves the last list in place.
	 */
	private JPanel createStatusPanel() {
		danXingXi = new JLabel();

		statusInfoBar.addDspLbls(new JLabel[]{danXingXi});
		
		statusInfoBar.addDspLbls(tfBillPidForBar);
		tfBillPidForBar.setOpaque(false);
		// The listener fires on every insert and removal, so each keystroke starts a new dish
		// query.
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
	/**
	 * Second-screen lines, cleared and refilled by reflashYiDanCaiPanel's done() and read by
	 * reflashDanXinXi; each entry is {item text, quantity text, price, row PID}.
	 */
	private List<Object[]> secondScrCaiInfoList = new Vector<Object[]>();

	/**
	 * Reloads the category row off the event thread. If a menu board (CanPai) is linked to the
	 * current meal period and this table's area, its menus (CaiDan) become the buttons; otherwise
	 * visible dish categories are used. A special-dishes button leads when TeShuCaiShi has rows,
	 * and the first button is clicked so its subcategories appear at once.
	 */
	private void reflashCaiDaLeiPanel() {
		new SwingWorker<Void, Void>() {
			// 特色菜品数
			Integer teShuCaiPingShu;
			List<Object[]> daiLeis;
			Integer canPaiPid;

			@Override
			protected Void doInBackground() throws Exception {
				// 当前餐段
				Integer ycsdPid = (Integer) getActionManager().getKaiTaiAction().getDanQianCanDuan()[3];

				// A nonzero count of special menus adds the leading special-dishes button in
				// done().
				String sql = "SELECT COUNT(1) FROM TeShuCaiShi";
				teShuCaiPingShu = (Integer) executeSqlRetObj(sql);

				sql = "SELECT cp.PID\n";
				sql += "FROM TaiQuCanPai tqcp\n";
				sql += "INNER JOIN CanPai cp on tqcp.CanP = cp.PID\n";
				sql += "INNER JOIN YongCanShiDuan ycsd ON tqcp.ShiDuan = ycsd.PID\n";
				sql += "INNER JOIN ZuoTaiQuYu tq ON tqcp.TaiQ = tq.PID\n";
				sql += "INNER JOIN ZuoTai zt ON zt.TaiQu = tq.PID\n";
				sql += String.format("WHERE ycsd.PID = %d AND zt.ZuoTaiName = '%s'\n", ycsdPid, sqlStrLiteral(taiMing));
				// Null when no board matches, which selects the plain category path below.
				canPaiPid = (Integer) executeSqlRetObj(sql);

				// 没有餐牌时按菜品大类显示
				if (canPaiPid == null) {
					// 当前工作站
					Prn_WorkStation ws = getQjcsManager().getWorkstation();

					// Categories are left out when Hide is 1 or when the current workstation hides
					// them in Prn_HideFoodInWs.
					sql = "SELECT PID,CaiPingDaiLeiName\n";
					sql += "FROM CaiPingDaiLei\n";
					sql += "WHERE Hide <> 1\n";
					sql += "      AND PID NOT IN (SELECT dl.PID \n";
					sql += "                      FROM Prn_HideFoodInWs hfws\n";
					sql += "                      INNER JOIN Prn_WorkStation ws ON hfws.WorkStation = ws.PID\n";
					sql += "                      INNER JOIN CaiPingDaiLei dl ON hfws.CaiDaLei = dl.PID\n";
					sql += String.format("                      WHERE ws.PID = %d)\n", ws.getPID());
					// 排除当前餐段中菜品全部被隐藏的大类
					Object[] curCanDuan = null;
					// When g_CanDuanYingCangCaiZaiLouMianYouXiao is true, curCanDuan stays null
					// and the meal-period exclusion below is skipped.
					if (!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CanDuanYingCangCaiZaiLouMianYouXiao,
							false)) {
						curCanDuan = getActionManager().getKaiTaiAction().getDanQianCanDuan();
					}
					if (curCanDuan != null) {
						// The right joins keep every category, and a category is excluded when its
						// count of dishes hidden in this meal period equals its dish count. Five
						// dishes with five hidden drops it, four hidden keeps it, and a category
						// with no dishes has both counts zero and is dropped as well.
						sql += "      AND PID NOT IN (SELECT DL.PID \n";
						sql += "                      FROM NM_HideFoodInCanDuan H\n";
						sql += "                      RIGHT JOIN CaiPing CP ON CP.PID = H.Cai\n";
						sql += String.format("                      AND H.CanDuan = %d\n", curCanDuan[3]);
						sql += "                      RIGHT JOIN CaiPingXiaoLei XL ON XL.PID = CP.XiaoLei\n";
						sql += "                      RIGHT JOIN CaiPingDaiLei DL ON DL.PID = XL.DaiLei\n";
						sql += "                      GROUP BY DL.PID\n";
						sql += "                      HAVING COUNT(H.PID) = COUNT(CP.PID) )\n";
					}
					// A non-empty RC_CaiPinShowMode switches to whitelist mode: only categories
					// from getXianShiDaLeiPID, minus those from getBuXianShiDaLeiPID.
					if (!isXianShiTblNull()) {
						sql += String.format("      AND PID IN (%s) \n", getXianShiDaLeiPID());
						sql += String.format("      AND PID NOT IN (%s) \n", getBuXianShiDaLeiPID());
					}
					// Higher ShowOrder first, then by category ID.
					sql += "ORDER BY ISNULL(ShowOrder,0) DESC, CaiPingDaiLeiID ASC\n";
				} else {
					sql = "SELECT cd.PID,cd.CaiDanName\n";
					sql += "FROM CaiDan cd\n";
					sql += "INNER JOIN CanDanInCanPai cdicp ON cdicp.CaiD = cd.PID\n";
					sql += "INNER JOIN CanPai cp ON cdicp.CanP = cp.PID\n";
					sql += String.format("WHERE cp.PID = %d\n", canPaiPid);
				}
				daiLeis = executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				// Runs on the event thread and replaces all category buttons.
				caiDaLeiPanel.removeAllBtn();
				
				if (teShuCaiPingShu != 0) {
					ButtonWrapper btn = new ButtonWrapper(new ActionTeShuCaiShi());
					btn.setFont(getFontInBtn());
					caiDaLeiPanel.addBtn(btn);
				}

				for (Object[] v : daiLeis) {
					Integer pid = (Integer) v[0];
					String name = (String) v[1];

					ButtonWrapper btn = null;
					// Menu-board entries open their CaiLei list, plain categories their
					// subcategories; names over 15 characters get the smaller font.
					if (canPaiPid != null) {
						btn = new BtnWithNotTips(new ActionCaiDan(name, pid), name);
					} else {
						btn = new BtnWithNotTips(new ActionCaiDaLei(name, pid), name);
					}
					btn.setFont(getFontInBtn());
					controlBtnTxt(btn, name, 15);
					caiDaLeiPanel.addBtn(btn);
				}

				// 给按钮添加背景
				for (int i = 0; i < caiDaLeiPanel.getBtnNum(); i++) {
					// Every button gets the unselected image first, and only the first is then
					// marked selected.
					ButtonWrapper btn = caiDaLeiPanel.getBtnAt(i);
					btn.setBackgroundImage(cdlBtnBg);

					if (i == 0) {
						btn.isSelected("OPTION_SCOPE");
					} else {
						btn.setBackgroundImage(cdlBtnBg);
					}
				}

				caiDaLeiPanel.reflash();
				// 默认显示第一个。
				if (caiDaLeiPanel.getBtnNum() != 0) {
					caiDaLeiPanel.getBtnAt(0).doClick();
				}
			}
		}.execute();
	}

	/**
	 * Rebuilds the ordered list from the database. The worker reads every DSD row of this bill,
	 * limited to rows with an empty or this workstation's OrderWSId when g_KYDTDNTSCZYGZD is set,
	 * with each row's method surcharge and method descriptions. done() replaces the buttons and
	 * second-screen lines, enables buttons by whether rows exist, may switch the right panel, and
	 * refreshes the bill totals.
	 */
	@SuppressWarnings("unchecked")
	public void reflashYiDanCaiPanel(final Boolean reflashXZPanel) {
		new SwingWorker<Void, Void>() {
			// 已点菜信息
			List<Object[]> xfcpInfo;
			Map<Integer, Object[]> cpZf = new HashMap<Integer, Object[]>();

			@Override
			protected Void doInBackground() throws Exception {
				String sql = "\n";
				// The -->n markers count from 1, so -->9 PeiCaiMainCai is v[8] and -->11 fjjg is
				// v[10]. fjjg prices each method one of three ways: times DanWeiBiLv and quantity
				// when YaoChengYuShuLiang is 1, times SelfAmount and XiShu when SelfAmount is
				// positive, else times XiShu. A method price of 2 on quantity 3 with ratio 1 adds
				// 6.
				sql += "SELECT xfcp.XiaFeiCaiPingName \n " +//-->1
				"       ,xfcp.DianCaiShuLiang\n " +//-->2
				"       ,xfcp.DanWei\n " +//-->3
				"       ,xfcp.JiaGe\n " +//-->4
				"       ,xfcp.MainCai\n " +//-->5
				"       ,xfcp.JiFenDuiHuan\n " +//-->6
				"       ,xfcp.ZengSong\n " +//-->7
				"       ,xfcp.PID\n " +//-->8
				"       ,xfcp.PeiCaiMainCai\n " +//-->9
				"       ,ISNULL(xfcp.XiShu,1) xiShu\n " +//-->10
				//总加工费用
				"       ,SUM(ISNULL(CASE WHEN zfsf.YaoChengYuShuLiang = 1\n "
				//如果只计成于数
				+"                             THEN zfsf.JiaGe * xfcp.DanWeiBiLv * xfcp.DianCaiShuLiang\n "
				//如果制法自定数量大于0
				+"                        WHEN ISNULL(zfsf.SelfAmount,0) > 0 THEN zfsf.JiaGe * zfsf.SelfAmount * xfcp.XiShu\n "
				//其他情况
				+"                        ELSE zfsf.JiaGe * xfcp.XiShu END,0)) fjjg\n " + //-->11
				//是否为预服务
				"       ,xfcp.YuFu\n " +//-->12
				"FROM XiaoFeiCaiPing xfcp\n " +
				"INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n " +
				"LEFT JOIN CaiShiFa csf ON csf.Cai = xfcp.PID\n " +
				"LEFT JOIN ZuoFaInShiFa zfsf ON zfsf.ShiFa = csf.PID\n " +
				String.format("WHERE xfd.PID = %d\n ", xfdPID) +
				" AND xfcp.SCZhuangTai = 'DSD'\n ";
				if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
					Prn_WorkStation ws = getQjcsManager().getWorkstation();
					sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", sqlStrLiteral(ws.getID()));
				}
				
				// Sorting by ISNULL(PeiCaiMainCai + 0.1, PID) puts each side dish right after its
				// main dish: main row 40 sorts at 40 and its side dish at 40.1.
				sql += "GROUP BY xfcp.XiaFeiCaiPingName \n " +
				"       ,xfcp.DianCaiShuLiang\n " +
				"       ,xfcp.DanWei\n " +
				"       ,xfcp.JiaGe\n " +
				"       ,xfcp.MainCai\n " +
				"       ,xfcp.JiFenDuiHuan\n " +
				"       ,xfcp.ZengSong\n " +
				"       ,xfcp.PID\n " +
				"       ,xfcp.PeiCaiMainCai\n " +
				"       ,xfcp.XiShu\n " +
				"       ,xfcp.YuFu\n " +
				"ORDER BY MIN(ISNULL(xfcp.PeiCaiMainCai+0.1, xfcp.PID)) ASC \n ";
				xfcpInfo = executeSqlRetList(sql);
				// 已下菜品制法 Map<菜品pid,Object[]{制法描述,明细数}>
				sql = "\nSELECT xfcp.PID\n";
						// Second query: method description texts for each DSD row, empty texts
						// excluded, under the same workstation filter.
						sql += "       ,csf.MiaoShuTmp\n";
						sql += "FROM CaiShiFa csf\n";
						sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
						sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
						sql += String.format("WHERE xfd.PID = %d\n", xfdPID);
						sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
						sql += "      AND csf.MiaoShuTmp <> ''\n";
						// 只取本工作站点的菜
						if (QJCSInMemManager.getInstance().getBoolValue(
								QJCSManager.g_KYDTDNTSCZYGZD, false)) {
							Prn_WorkStation ws = getQjcsManager()
									.getWorkstation();
							sql += String
									.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n",
											sqlStrLiteral(ws.getID()));
						}
						List<Object[]> shiFas = DianCaiDlg.this
								.executeSqlRetList(sql);// 制法信息

						// cpZf maps a row PID to {joined descriptions, count}; texts "A" and "B"
						// for one row give {"AB", 2}.
						int shiFaShu = 0;// 制法数
						String shiFaOld;
						for (Object[] v : shiFas) {
							Integer xfcpPid = (Integer) v[0];// 点菜PID
							String shiFaNew = (String) v[1];// 菜品制法
							Object[] shifInof;
							shifInof = cpZf.get(xfcpPid);
							if (shifInof == null) {
								shiFaOld = "";
								shiFaShu = 1;
							} else {
								shiFaShu = (Integer) shifInof[1] + 1;
								shiFaOld = (String) shifInof[0];
							}
							shifInof = new Object[] { shiFaOld + shiFaNew,
									shiFaShu };
							cpZf.put(xfcpPid, shifInof);
						}
						return null;
			}

			@Override
			protected void done() {
				// Runs on the event thread; buttons and second-screen lines are rebuilt from
				// scratch.
				yiDianCaiPanel.removeAllBtn();
				secondScrCaiInfoList.clear();
				
				//已点菜选中显示
				int idxYdcBtn = 0;

				// Only main rows are numbered, counting up in idxCount and shown from 1; side
				// dishes get -1, which CaiBtn does not draw.
				int idxCount = 0;
				for (int i = 0; i<xfcpInfo.size();i++) {
					Object[] v = xfcpInfo.get(i);
					ButtonWrapper btn;
					Object[] btnInfo = null;
					if (v[8] != null) {
						btnInfo = genXfcpBtn(v, -1, cpZf);
					} else {
						btnInfo = genXfcpBtn(v, idxCount, cpZf);
						idxCount++;
					}
					btn = (ButtonWrapper) btnInfo[0];
					// The flag is false only for the current row, so idxYdcBtn ends at that row's
					// index, or 0 when no listed row is current.
					Boolean isTaoCan = (Boolean) btnInfo[1];
					
					addSecondScrCai(v);
					yiDianCaiPanel.addBtn(btn);
					if(!isTaoCan){
						idxYdcBtn = i;
					}
				}
				// Opens the page holding the current row by rounding its index down to a multiple
				// of seven: index 9 opens at 7.
				yiDianCaiPanel.reflash(idxYdcBtn - (idxYdcBtn % 7) );
				
				List<ButtonWrapper> btns = new Vector<ButtonWrapper>();
				btns.add(btnZengSong);
				btns.add(btnSongDan);
				btns.add(btnQingChu);
				btns.addAll(btnsInZFPanel);
				for (ButtonWrapper btn : btns) {
					// The gift button also stays disabled when genXfcpBtn disabled it for a
					// current exchange row.
					if(btn == btnZengSong){
						btn.setEnabled(!xfcpInfo.isEmpty() && btnZengSong.isEnabled());
					}
					else{
						btn.setEnabled(!xfcpInfo.isEmpty());
					}
				}
				// Right-panel choice: special dishes if that panel has buttons, else subcategories
				// when the dish panel is empty and subcategories are in the center, else dishes.
				if (reflashXZPanel) {
					if (tscpPanel.getBtnNum() != 0) {
						showSubPanel(tscpPanel);
					} else if (caiPingPanel.getBtnNum() == 0 && !getShowXLInTop()) {
						showSubPanel(caiXiaoLeiPanel);
					} else {
						showSubPanel(caiPingPanel);
					}
				}
				reflashDanXinXi();
			}

			// Adds one second-screen line: "+" with the name and method text, and the quantity
			// formatted with its unit.
			void addSecondScrCai(Object[] v) {
				String xfcpName = (String) v[0];
				BigDecimal dcsl = (BigDecimal) v[1];
				String danWei = (String) v[2];
				BigDecimal jiaGe = (BigDecimal) v[3];
				Integer pid = (Integer) v[7];

				String sf = "";
				Object[] sfInfo = cpZf.get(pid);
				if (sfInfo != null) {
					sf = (String) sfInfo[0];
					Integer sfCount = (Integer) sfInfo[1];
				}

				String xiangmu = String.format("%s%s%s", "+", xfcpName, sf == null ? "" : sf);
				String shuliang = String.format("%s%s", CommonFunc.formate(dcsl), danWei);

				secondScrCaiInfoList.add(new Object[] { xiangmu, shuliang, jiaGe,pid});
			}
		}.execute();
	}

	/**
	 * Builds one ordered-list button and returns {button, flag}, the flag being false only for the
	 * current row. If nothing is current yet, this row becomes current. For the current row it
	 * also sets the gift button's text and visibility, so building the list changes shared UI
	 * state.
	 */
	private Object[] genXfcpBtn(Object[] v, int idx, Map<Integer, Object[]> cpZf) {
		String xfcpName = (String) v[0];
		BigDecimal dcsl = (BigDecimal) v[1];
		String danWei = (String) v[2];
		BigDecimal jiaGe = (BigDecimal) v[3];
		Integer mainCai = (Integer) v[4];
		Byte jiFenDuiHuan = (Byte) v[5];
		Byte zengSong = (Byte) v[6];// 0不是赠送菜，1赠送菜
		Integer pid = (Integer) v[7];
		Integer PeiCaiMainCai = (Integer) v[8];
		// Read from ISNULL(xfcp.XiShu,1), so a missing multiplier arrives as 1.
		Integer XiShu = (Integer) v[9];
		BigDecimal jiaGongFei = (BigDecimal) v[10];
		//是否为预服务
		Byte yuFu = (Byte) v[11];
		
		String sf = "";// 制法
		int sfCount = 0;// 制法数目
		

		Object[] sfInfo = cpZf.get(pid);
		if (sfInfo != null) {
			sf = (String) sfInfo[0];
			sfCount = (Integer) sfInfo[1];
		}

		String strZengSong = "";
		String strJiFenDuiHuan = "";
		//是否为预服务
		String strYuFu="";

		// 尚无当前点菜时，以此菜为当前点菜
		if (curXfcpPid == null) {
			curXfcpPid = pid;
		}
		// Prefixes do not stack: each later match rebuilds the name from xfcpName, so pre-service
		// wins over exchange, which wins over gift.
		if (zengSong != null && zengSong == 1) {
			strZengSong = String.format("(%s)", getStr("DianCaiDlg.strZengSong"));
		}

		String btnName = String.format("%s%s",strZengSong, xfcpName);
		if (jiFenDuiHuan != null && jiFenDuiHuan == 1) {
			strJiFenDuiHuan = String.format("(%s)", getStr("DianCaiDlg.strDuiHuan"));
			btnName = String.format("%s%s",strJiFenDuiHuan,xfcpName);;
		}
		//是否为预服务
		if (yuFu != null && yuFu == 1) {
			strYuFu = String.format("(%s)", getStr("DianCaiDlg.strYuFu"));
			btnName = String.format("%s%s",strYuFu,xfcpName);
		}
		
		String strJiaGe = null;
		
		// The quantity is shown per multiplier, but the total uses the full quantity. With
		// quantity 6, XiShu 3 and price 10, it shows 2 × 3 at 10 = 60. divide gets a rounding mode,
		// not a scale, so the quotient keeps dcsl's scale.
		if(XiShu != 1){
			strJiaGe = String.format("%s %s X %d%s X %s = %s",
					CommonFunc.formate(dcsl.divide(BigDecimal.valueOf(XiShu.doubleValue()),BigDecimal.ROUND_HALF_EVEN)), danWei,
					XiShu,
					getStr("DianCaiDlg.xi"),
					
					NumberFormat.getCurrencyInstance().format(jiaGe),
					NumberFormat.getCurrencyInstance().format(dcsl.multiply(jiaGe)));
		}
		else{
			strJiaGe = String.format("%s %s X %s = %s",
					CommonFunc.formate(dcsl), danWei,
					NumberFormat.getCurrencyInstance().format(jiaGe),
					NumberFormat.getCurrencyInstance().format(dcsl.multiply(jiaGe)));
		}
		
		// The method surcharge is appended as + and the formatted amount, only when it is nonzero.
		String addJiaGongFei = String.format("+%s", NumberFormat.getCurrencyInstance().format(jiaGongFei));
		strJiaGe = strJiaGe + (jiaGongFei.compareTo(BigDecimal.ZERO) != 0?addJiaGongFei:"");
		
		//有制法时，在名称后显示制法数
		if (sfCount > 0) {
			// With methods, the name ends with their count and the DianCaiDlg.Shi text inside
			// full-width brackets.
			btnName = String.format("%s（%s%s）", btnName, sfCount, getStr("DianCaiDlg.Shi"));
		}
		// idx + 1 makes main rows start at 1 and gives side dishes 0, which CaiBtn skips when
		// painting.
		CaiBtn btn = new CaiBtn(pid, btnName, sf, strJiaGe, idx + 1, mainCai, PeiCaiMainCai, zengSong);
		btn.setInteration(false);
		upgCaiBtnBg(btn);
		
		// curXfcpPid is non-null here, because it was filled above when empty.
		if (pid.compareTo(curXfcpPid) != 0) {
			return  new Object[] { btn, true };
		}
		else{
			if (zengSong != null && zengSong == 1) {
				btnZengSong.setText(getStr("DianCaiDlg.cheXiaoZengSong"));
			} else {
				btnZengSong.setText(getStr("DianCaiDlg.zengSong"));
			}
			// Exchange rows cannot use the gift button; it stays hidden and disabled until a
			// non-exchange row becomes current.
			if (jiFenDuiHuan != null && jiFenDuiHuan == 1) {
				btnZengSong.setText(getStr("DianCaiDlg.strDuiHuan"));
				btnZengSong.setEnabled(false);
				btnZengSong.setVisible(false);
			} else {
				btnZengSong.setEnabled(true);
				btnZengSong.setVisible(true);
			}
			return  new Object[] { btn, false };
		}
	}

	/**
	 * String.valueOf turns null into the text null before quotes are doubled.
	 */
	private static String sqlStrLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Chooses one of five images: plain or side-dish style for other rows; for the current row,
	 * gift or selected style, or the selected side-dish style when the row has a main or side-dish
	 * parent.
	 */
	private void upgCaiBtnBg(CaiBtn btn) {
		// 如果不是当前选中的菜
		if (btn.pid.compareTo(curXfcpPid) != 0) {
			if (btn.mainCai == null && btn.PeiCaiMainCai == null) {
				btn.setBackgroundImage(ydcBtnBg);
			} else {
				btn.setBackgroundImage("fool_status/peiCai_unSelected.png");
			}
		}
		// 当前选中的菜
		else {
			if (btn.mainCai == null && btn.PeiCaiMainCai == null) {
				if (btn.zengSong != null && btn.zengSong == 1) {
					btn.setBackgroundImage(curr_ZengSongCaiBtnBg);
				} else {
					btn.setBackgroundImage(curr_selected_caiBtnBg);
				}
			} else {
				btn.setBackgroundImage("fool_status/peiCai_Selected.png");
			}
		}
	}
	//已点 与 现点
	public static final String ydcBtnBg = getImgPath("fool_status/", "zhengchang.png");//正常菜	  现点
	// 选中按钮
	public static final String curr_selected_caiBtnBg = getImgPath("fool_status/", "cuicai.png");//催菜---点菜面板 现点选中
	// 显示赠送菜标志
	public static final String curr_ZengSongCaiBtnBg = getImgPath("fool_status/", "zengsong.png");//赠送---点菜面板 现点选中

    /**
     * Fetched when the dialog is constructed; it may be null, and each use checks for that.
     */
    private SnackSecondScreenlDlg secondScreendlg = getDlgManager().getSnackSecondScreenlDlg();


    /**
     * Recomputes the bill summary off the event thread: the bill's YingShouJinE and the unsent
     * total, price times quantity over DSD non-gift rows plus their method surcharges. done()
     * updates the label, the customer display and the second screen, and shows nothing when either
     * amount is null.
     */
    public void reflashDanXinXi() {
        new SwingWorker<Void, Void>() {
            BigDecimal ydJinE, curJinE;

            @Override
            protected Void doInBackground() throws Exception {
                String sql = "";
                sql = "SELECT YingShouJinE\n";
                sql += "FROM XiaoFeiDan\n";
                sql += String.format("WHERE XiaoFeiDanID = '%s'\n", xfdID);
                ydJinE = (BigDecimal) executeSqlRetObj(sql);

                sql = "SELECT ISNULL(SUM(xfcp.JiaGe * xfcp.DianCaiShuLiang),0)\n";
                sql += "FROM XiaoFeiCaiPing xfcp\n";
                sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
                sql += String.format("WHERE xfd.XiaoFeiDanID = '%s' \n", xfdID);
                sql += "      AND xfcp.SCZhuangTai = 'DSD' \n";
                sql += "      AND xfcp.ZengSong <> 1\n";
                if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
                    Prn_WorkStation ws = getQjcsManager().getWorkstation();
                    sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
                }

                curJinE = (BigDecimal) executeSqlRetObj(sql);

                // Surcharge here: method price times quantity and DanWeiBiLv when
                // YaoChengYuShuLiang is 1, otherwise the method price once per method row.
                sql = "SELECT ISNULL(SUM(CASE WHEN zf.YaoChengYuShuLiang = 1 THEN zf.JiaGe * xfcp.DianCaiShuLiang * DanWeiBiLv\n";
                sql += "            ELSE zf.JiaGe END),0)\n";
                sql += "FROM ZuoFaInShiFa zf\n";
                sql += "INNER JOIN CaiShiFa csf ON zf.ShiFa = csf.PID\n";
                sql += "INNER JOIN XiaoFeiCaiPing xfcp on csf.Cai = xfcp.PID\n";
                sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
                sql += String.format("WHERE xfd.XiaoFeiDanID = '%s' \n", xfdID);
                sql += "      AND xfcp.SCZhuangTai = 'DSD' \n";
                sql += "      AND xfcp.ZengSong <> 1\n";
                if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
                    Prn_WorkStation ws = getQjcsManager().getWorkstation();
                    sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
                }
                BigDecimal bTemp = (BigDecimal) executeSqlRetObj(sql);

                curJinE = curJinE.add(bTemp);
                return null;
            }

            @Override
            protected void done() {
                if (ydJinE == null || curJinE == null) {
                    return;
                }
                danXingXi.setText(getMessageSource().getMessage("DianCaiDlg.danXingXi",
                        new String[]{xfdName, CommonFunc.formate(ydJinE), CommonFunc.formate(curJinE)}));

                getClientScreenManager().showBill(xfdName, curJinE);
                refreshSecondScreen();
            }
            
            private void refreshSecondScreen(){
                if(secondScreendlg == null){
                    return;
                }
                // The second screen gets the bill amount as both subtotal and total, with an empty
                // discount.
                String xiaoji = CommonFunc.formate2Dot(ydJinE);
                String zhekou = "";
                String heji = CommonFunc.formate2Dot(ydJinE);
                secondScreendlg.refresh(secondScrCaiInfoList, xfdID, getCurXfcpPid(), xfdName, xiaoji, zhekou, heji);
            }
        }.execute();

    }

    /**
     * Replaces keXuaPanel's content with subPanel and rebinds the paging buttons to its actions;
     * null clears both bindings. updateUI is called so the swapped content is redrawn.
     */
    private void showSubPanel(PanelCanBeTurnedForBtn subPanel) {
        keXuaPanel.removeAll();
        keXuaPanel.setLayout(new BorderLayout());
        if (subPanel != null) {
            keXuaPanel.add(subPanel.getContentPane(), BorderLayout.CENTER);

            getBtnKeXuanUp().setAction(subPanel.getUpAction());
            getBtnKeXuanDown().setAction(subPanel.getDownAction());
        } else {
            getBtnKeXuanUp().setAction(null);
            getBtnKeXuanDown().setAction(null);
        }

        keXuaPanel.updateUI();
    }

    /**
     * Loads the current row bean, or null when nothing is current or the row is no longer DSD; a
     * null status counts as DSD.
     */
    private XiaoFeiCaiPing getCurXfcp() {
        return getXfcpByID(curXfcpPid);
    }

    private XiaoFeiCaiPing getXfcpByID(Integer pid) {
        if (pid == null) {
            return null;
        }

        String where = String.format("WHERE PID = %d", pid);
        where += "\tAND ISNULL(SCZhuangTai, 'DSD') = 'DSD'\n";
        return (XiaoFeiCaiPing) loadBean("XiaoFeiCaiPing", where);
    }

    /**
     * Shows the method editor for the current row in keXuaPanel; returns false, leaving the panel
     * as it was, when no row is current.
     */
    private Boolean showShiFaPanel() {
        
        if (curXfcpPid == null) {
            return false;
        }
        
        shiFaPanel.setXfcpPID(curXfcpPid);
        
        shiFaPanel.setShowType(ShiFaPanel.g_ShowZuoFa);
        
        shiFaPanel.reflash();

        keXuaPanel.removeAll();
        keXuaPanel.setLayout(new BorderLayout());
        keXuaPanel.add(shiFaPanel, BorderLayout.CENTER);
        keXuaPanel.updateUI();
        
        return true;
    }

    /**
     * Sends the bill's unsent rows. Order: required method counts, per-category method minimums,
     * the optional set-meal offset, the JIU_XI confirmation, then SongDanAction. Returns false
     * when a check fails or the action returns an error, true otherwise.
     */
    private Boolean songDan() {


        if (!validCaiPingBiXuanZuo()) {
            return false;
        }
        
        if (!validateZouFaLastAmount()) {
            return false;
        }
        
        proCombineExistFood();

        if (dianCaiModel == DianCaiModel.JIU_XI) {

            String tips = getStr("DianCaiDlg.jiuXiSongDanTips");
            // Declining in JIU_XI mode marks the rows sent directly, without SongDanAction, and
            // still returns true, so callers treat the bill as sent.
            if (JOptionPane.OK_OPTION != showConfirmDialog(tips)) {
                updateCaiStationYSD();
                return true;
            }
        }
       
        shiFaPanel.reflashInfoPanel(true);
        
        // With g_UseHuaCaiXiaDaModel set, print jobs are reported as created without creating
        // them.
        SongDanAction sdAction = new SongDanAction() {
            @Override
            public Boolean createNewPrintJob(PrintBillType jobType, Map paras, String queueID) {
                if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_UseHuaCaiXiaDaModel, false)) {
                    return true;
                }
                return super.createNewPrintJob(jobType, paras, queueID);
            }
        };
        sdAction.setActionManager(getActionManager());
        sdAction.setXfdName(xfdName);
        String ret = sdAction.execute();

        
        if (ret != ActionBase.SUCCESS) {
            showMessageDialog(ret);
            return false;
        }
        
        return true;
    }

    /**
     * Marks DSD rows sent, then runs the bill calculation; a non-SUCCESS result is shown and gives
     * false.
     */
    private Boolean huaCaiFenDan() {
        updateCaiStationYSD();

        JiSuanDanAction jsAction = getActionManager().getJiSuanDanAction(xfdID);
        jsAction.setUser(getUser());
        jsAction.setXfdID(xfdID);
        String ret = jsAction.executeInner();
        if (ret != ActionBase.SUCCESS) {
            showMessageDialog(ret);
            return false;
        }

        return true;
    }

    /**
     * 将本单待送单(DSD)的菜品状态改为已送单(YSD)
     */
    private void updateCaiStationYSD() {
        String sql = "";
        sql += "UPDATE XiaoFeiCaiPing\n";
        sql += "SET SCZhuangTai = 'YSD'\n";
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += String.format("WHERE xfd.PID = %d\n", xfdPID);
        sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
        // With g_KYDTDNTSCZYGZD only rows with an empty or this workstation's OrderWSId change.
        if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
            Prn_WorkStation ws = getQjcsManager().getWorkstation();
            sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
        }
        executeUpdateSql(sql);
    }

    /**
     * Groups candidate rows of this bill by "dishID_unit". true selects standalone sent (YSD)
     * rows; false selects unsent set-meal children. Both skip YTC rows, gifts, rows with nothing
     * left after returns, and rows that are themselves a set-meal main. Each list is in ascending
     * remaining quantity, so smaller rows are used up first.
     */
    private Map<String, ArrayList<Object[]>> getCaiMap(boolean isNoramlCai) {
        String sql = "";
        sql += "SELECT xfcp.XiaFeiCaiPingID\n";
        sql += "     , xfcp.DanWei\n";
        // Column 2 is the remaining quantity, ordered minus returned.
        sql += "     , xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang xfsl\n";
        sql += "     , xfcp.SCZhuangTai\n";
        sql += "     , xfcp.PID\n";
        sql += "     , xfcp.MainCai\n";
        sql += "     , Mainxfd.XiaFeiCaiPingName taoCanName\n";
        sql += "     , xfcp.XiaFeiCaiPingName\n";
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        sql += "LEFT JOIN XiaoFeiCaiPing Mainxfd ON Mainxfd.PID = xfcp.MainCai\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfd.PID = xfcp.XiaoFeiD\n";
        sql += "WHERE ISNULL(xfcp.SCZhuangTai, 'DSD') <> 'YTC'\n";
        sql += "AND xfcp.ZengSong <> 1\n";
        sql += "AND xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang > 0\n";
        // A row that another row names as MainCai is a set-meal main and is left out.
        sql += "AND xfcp.PID NOT IN(\n";
        sql += "                    SELECT DISTINCT main.PID FROM XiaoFeiCaiPing main\n";
        sql += "                    INNER JOIN XiaoFeiCaiPing sub ON sub.MainCai = main.PID)\n";
        sql += String.format("AND xfd.XiaoFeiDanID = '%s'\n", xfdID);
        String where = "";
        if (isNoramlCai) {
            where += "AND xfcp.MainCai IS NULL\n";
            where += "AND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'YSD'\n";
        } else {
            where += "AND xfcp.MainCai IS NOT NULL\n";
            where += "AND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";
        }
        if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
            Prn_WorkStation ws = getQjcsManager().getWorkstation();
            sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
        }
        where += "ORDER BY xfsl ASC\n";
        List<Object[]> resultSet = executeSqlRetList(sql + where);
        Map<String, ArrayList<Object[]>> normalCaiMap = new HashMap(resultSet.size());
        for (Object[] v : resultSet) {
            String key = String.format("%s_%s", v[0], v[1]);
            ArrayList<Object[]> value = normalCaiMap.get(key);
            if (value == null) {
                value = new ArrayList();
                normalCaiMap.put(key, value);
            }

            value.add(v);
        }
        return normalCaiMap;
    }

    /**
     * 用已送单的单菜抵充套餐中相同(菜品、单位)的待送单菜品
     */
    private void proCombineExistFood() {
        // Runs only with g_DianTaoCanCaiTuiHuanYiDainCai. For each set-meal child whose dish and
        // unit match sent standalone rows, standalone quantity is booked as returned up to the
        // child's quantity. Example: child 3, standalone rows 1 and 5; the first is used up (YTC,
        // child left 2), the second gives 2 and keeps 3, and the covered child becomes YSD. All
        // changes go out in one UPDATE built from CASE branches.
        if (!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_DianTaoCanCaiTuiHuanYiDainCai, false)) {
            return;
        }

        Map<String, ArrayList<Object[]>> normalCaiMap = getCaiMap(true);
        Map<String, ArrayList<Object[]>> taoCanCaiMap = getCaiMap(false);

        String sqlToTaoCan = "";
        sqlToTaoCan += "UPDATE XiaoFeiCaiPing \n";
        sqlToTaoCan += "SET \n";
        String strDianCaiShuLiang = ""; // DianCaiShuLiang
        String strTuiCaiShuLiang = ""; // TuiCaiShuLiang
        String strSCZhuangTai = ""; // SCZhuangTai
        String strTuiCaiYuanYing = ""; // TuiCaiYuanYin
        Map<Integer, String> yuanYingMap = new HashMap<Integer, String>();

        // Children only partly covered: PID to the uncovered remainder, saved later as a new sent
        // row.
        Map<Integer, BigDecimal> subTaoCanCaiYSCMap = new HashMap(taoCanCaiMap.size());

        // PIDs for the final WHERE; a PID listed twice does not change what IN matches.
        StringBuilder pidStr = new StringBuilder(); // Where Margin
        StringBuilder noramlCaiPIDStr = new StringBuilder(); // TuiCaiRen Margin
        for (String taoCanCaiKey : taoCanCaiMap.keySet()) {
            ArrayList<Object[]> normalCaiVal = normalCaiMap.get(taoCanCaiKey);
            if (normalCaiVal == null) {
                continue;
            }

            ArrayList<Object[]> taoCanCaiVal = taoCanCaiMap.get(taoCanCaiKey);
            for (Object[] taoCanCaiObj : taoCanCaiVal) {
                Integer taoCanCaiPID = (Integer) taoCanCaiObj[4];
                Integer taoCanCaiMaiPID = (Integer) taoCanCaiObj[5]; // 非Null
                String taoCanName = (String) taoCanCaiObj[6];
                BigDecimal taoCanCaiSL = (BigDecimal) taoCanCaiObj[2];

                for (Object[] normalCaiObj : normalCaiVal) {
                    Integer noramlCaiPID = (Integer) normalCaiObj[4];
                    String noramlCaiName = (String) taoCanCaiObj[7];
                    BigDecimal noramlCaiSL = (BigDecimal) normalCaiObj[2];
                    String noramlCaiDW = (String) normalCaiObj[1];

                    // Stop once this child is covered; skip standalone rows used up by an earlier
                    // child.
                    if (taoCanCaiSL.compareTo(BigDecimal.ZERO) != 1) {
                        break;
                    }

                    if (noramlCaiSL.compareTo(BigDecimal.ZERO) != 1) {
                        continue;
                    }

                    BigDecimal curSubSL = BigDecimal.ZERO;
                    // compareTo != -1 means the child needs at least the whole standalone
                    // remainder.
                    if (taoCanCaiSL.compareTo(noramlCaiSL) != -1) { // taoCanCaiSL >= noramlCaiSL
                        curSubSL = noramlCaiSL;
                        strSCZhuangTai += String.format("WHEN PID = %d THEN '%s'\n", noramlCaiPID, "YTC");
                        normalCaiObj[2] = BigDecimal.ZERO;
                        taoCanCaiSL = taoCanCaiSL.subtract(noramlCaiSL);
                    } else { // taoCanCaiSL < noramlCaiSL)
                        curSubSL = taoCanCaiSL;
                        normalCaiObj[2] = noramlCaiSL.subtract(taoCanCaiSL);
                        taoCanCaiSL = BigDecimal.ZERO;
                    }

                    // The branch adds the amount taken: a standalone row ordered 5, returned 0,
                    // left 3 gets TuiCaiShuLiang 0 + (5 − 0 − 3) = 2. New branches go first
                    // because CASE uses the first matching WHEN, so a row hit by several children
                    // receives its latest remainder.
                    String strWhen = String.format("WHEN PID = %d THEN TuiCaiShuLiang +(DianCaiShuLiang - TuiCaiShuLiang - %s)\n", noramlCaiPID, normalCaiObj[2]);
                    strTuiCaiShuLiang = strWhen + strTuiCaiShuLiang;

                    // The reason text accumulates per standalone row, and its newest full text
                    // also goes first in its CASE.
                    String strYuanYing = yuanYingMap.getOrDefault(noramlCaiPID, "") + String.format("【%s[抵充]%s %s%s】", taoCanName, noramlCaiName, CommonFunc.subZeroAndDot(curSubSL.toString()), noramlCaiDW); //【套餐名称[抵充]单菜名称 数量单位】
                    yuanYingMap.put(noramlCaiPID, strYuanYing);
                    strWhen = String.format("WHEN PID = %d THEN TuiCaiYuanYin + '%s'\n", noramlCaiPID, escapeSqlLiteral(strYuanYing));
                    strTuiCaiYuanYing = strWhen + strTuiCaiYuanYing;
                    if (pidStr.length() > 0) {
                        pidStr.append(", ");
                    }
                    pidStr.append(noramlCaiPID);

                    if (noramlCaiPIDStr.length() > 0) {
                        noramlCaiPIDStr.append(", ");
                    }
                    noramlCaiPIDStr.append(noramlCaiPID);
                }

                // A child with nothing left becomes YSD; otherwise its quantity drops to the
                // covered part and the remainder is queued for a new row.
                if (taoCanCaiSL.compareTo(BigDecimal.ZERO) != 1) {
                    strSCZhuangTai += String.format("WHEN PID = %d THEN '%s'\n", taoCanCaiPID, "YSD"); // 已抵充完的套餐菜直接设置为已送单状态
                } else {
                    BigDecimal curSL = (BigDecimal) taoCanCaiObj[2];
                    curSL = curSL.subtract(taoCanCaiSL);
                    strDianCaiShuLiang += String.format("WHEN PID = %d THEN %s\n", taoCanCaiPID, curSL); // 原有数据的数量改为已抵充的数量
                    subTaoCanCaiYSCMap.put(taoCanCaiPID, taoCanCaiSL);
                }
                if (pidStr.length() > 0) {
                    pidStr.append(", ");
                }
                pidStr.append(taoCanCaiPID);
            }

        }

        // No standalone row was touched, so nothing is written.
        if (isNull(strTuiCaiShuLiang)) {
            return;
        }

        sqlToTaoCan += String.format("TuiCaiShuLiang = CASE %s ELSE TuiCaiShuLiang END\n", strTuiCaiShuLiang);

        if (!isNull(strSCZhuangTai)) {
            sqlToTaoCan += String.format(", SCZhuangTai = CASE %s ELSE SCZhuangTai END\n", strSCZhuangTai);
        }

        if (!isNull(strDianCaiShuLiang)) {
            sqlToTaoCan += String.format(", DianCaiShuLiang = CASE %s ELSE DianCaiShuLiang END\n", strDianCaiShuLiang);
        }

        if (!isNull(strTuiCaiYuanYing)) {
            sqlToTaoCan += String.format(", TuiCaiYuanYin = CASE %s ELSE TuiCaiYuanYin END\n", strTuiCaiYuanYing);
            // Standalone rows that gave quantity get a fixed TuiCaiRen text.
            sqlToTaoCan += String.format(", TuiCaiRen = CASE WHEN PID IN(%s) THEN '%s' ELSE TuiCaiRen END\n", noramlCaiPIDStr, "系统自动");
        }

        sqlToTaoCan += String.format("WHERE PID IN(%s)\n", pidStr);
        executeUpdateSql(sqlToTaoCan);

        // 未抵充完的数量另存为一条已送单的记录
        for (Integer taoCanCaiPID : subTaoCanCaiYSCMap.keySet()) {
            // Each partly covered child is loaded, its PID cleared, its quantity set to the
            // uncovered remainder and its status to YSD, then saved through saveOrUpdate.
            String whereSql = String.format("WHERE PID = %s", taoCanCaiPID);
            XiaoFeiCaiPing xfcp = (XiaoFeiCaiPing) spring.loadBean("XiaoFeiCaiPing", whereSql);
            xfcp.setPID(null);
            xfcp.setDianCaiShuLiang(subTaoCanCaiYSCMap.get(taoCanCaiPID));
            xfcp.setSCZhuangTai(CaiZhuangTai.YSD);
            spring.saveOrUpdate(xfcp);
        }
    }

    private static String escapeSqlLiteral(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

    /**
     * 检查必选做法是否已选够，未选够时提示并返回false
     */
    public boolean validCaiPingBiXuanZuo() {
        // Each failing dish adds one formatted tip; tips are joined with a full-width comma and
        // shown in one message.
        List<Object[]> data = findCaiPingBiXuanZuoDetail(xfdID);

        if (data != null && !data.isEmpty()) {
            String formatStr = getStr("DianCaiDlg.BiXuanZuoFaGeShuTips");
            String tips = "";
            for (Object[] v : data) {
                String tip = String.format(formatStr, v[0], v[1], v[2]);
                if (tips.equals("")) {
                    tips = tip;
                } else {
                    tips += "，" + tip;
                }
            }
            showMessageDialog(tips);
            return false;
        }
        return true;
    }

    /**
     * 检查必填做法的数量，不符合时提示并返回false
     */
    public boolean validateZouFaLastAmount() {
        List<Object[]> data = findCaiPingZouFaLastAmountDetail(xfdID);

        if (data != null && !data.isEmpty()) {
            String formatStr = getStr("DianCaiDlg.BiXuanZuoFaInTypeGeShuTips");
            String tips = "";
            for (Object[] v : data) {
                String tip = String.format(formatStr, v[0], v[1], v[2], v[3]);
                if (tips.equals("")) {
                    tips = tip;
                } else {
                    tips += "，" + tip;
                }
            }
            showMessageDialog(tips);
            return false;
        }
        return true;
    }

    /**
     * Lists DSD rows of the bill with fewer chosen methods in a method category than the dish
     * requires (MN_CaiAndZuoFaLeiBie.Amount, hidden links skipped). Chosen methods are matched to
     * categories by method name. Columns: row name, category name, required amount, chosen count,
     * row PID. Being static, it queries through SpringContextAdapter.
     */
    public static List<Object[]> findCaiPingZouFaLastAmountDetail(
            String xfdID) {
        String sql = "";

        sql += "SELECT xfcp.XiaFeiCaiPingName\n";
        sql += "     , lx.Name\n";
        sql += "     , ISNULL(mn.Amount, 0) Amount\n";
        sql += "     ,(SELECT COUNT(1) \n";
        sql += "       FROM CaiShiFa csf\n";
        sql += "       INNER JOIN ZuoFaInShiFa zfsf ON zfsf.ShiFa = csf.PID\n";
        sql += "       INNER JOIN CaiPingZuoFa zf ON zf.CaiPingZuoFaName = zfsf.Name\n";
        sql += "       INNER JOIN ZuoFaLeiBie sub_lx ON sub_lx.PID = zf.LeiBie\n";
        sql += "       WHERE csf.Cai = xfcp.PID\n";
        sql += "             AND sub_lx.PID = lx.PID) selCount\n";
        sql += "     , xfcp.PID\n";
        sql += "FROM ZuoFaLeiBie lx\n";
        sql += "INNER JOIN MN_CaiAndZuoFaLeiBie mn ON mn.ZuoFaLeiBie = lx.PID\n";
        sql += "INNER JOIN CaiPing cp ON cp.PID = mn.CaiP\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += "WHERE ISNULL(mn.Hide, 0) <> 1\n";
        sql += "    AND (SELECT COUNT(1) \n";
        sql += "         FROM CaiShiFa csf\n";
        sql += "         INNER JOIN ZuoFaInShiFa zfsf ON zfsf.ShiFa = csf.PID\n";
        sql += "         INNER JOIN CaiPingZuoFa zf ON zf.CaiPingZuoFaName = zfsf.Name\n";
        sql += "         INNER JOIN ZuoFaLeiBie sub_lx ON sub_lx.PID = zf.LeiBie\n";
        sql += "         WHERE csf.Cai = xfcp.PID\n";
        sql += "               AND sub_lx.PID = lx.PID) < Amount\n";
        sql += "    AND xfcp.SCZhuangTai = 'DSD'\n";
        sql += String.format("  AND xfd.XiaoFeiDanID = '%s'\n",
                xfdID == null ? null : xfdID.replace("'", "''"));

        if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
            Prn_WorkStation ws = SpringContextAdapter.getInstance().getQjcsManager().getWorkstation();
            sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
        }

        sql += "ORDER BY xfcp.PID, CONVERT(INT, lx.ID) DESC\n";
        return SpringContextAdapter.getInstance().executeSqlRetList(sql);
    }

    /**
     * Lists DSD rows whose dish needs BiXuanZuoFaGeShu methods but has fewer. Grouping is by dish
     * name and required count, so same-named rows of the bill add their method counts together:
     * two rows with one method each meet a requirement of 2.
     */
    public static List<Object[]> findCaiPingBiXuanZuoDetail(
            String xfdID) {
        String sql = "";
        sql += "SELECT xfcp.XiaFeiCaiPingName\n";
        sql += "     , cp.BiXuanZuoFaGeShu\n";
        sql += "     , COUNT(zfsf.PID) yxzfgs\n";
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += "LEFT JOIN CaiShiFa csf ON csf.Cai = xfcp.PID\n";
        sql += "LEFT JOIN ZuoFaInShiFa zfsf ON zfsf.ShiFa=csf.PID\n";
        sql += "WHERE ISNULL(cp.BiXuanZuoFaGeShu, 0) > 0\n";
        sql += String.format("  AND xfd.XiaoFeiDanID = '%s'\n",
                xfdID == null ? null : xfdID.replace("'", "''"));
        sql += "  AND xfcp.SCZhuangTai = 'DSD'\n";

        if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
            Prn_WorkStation ws = SpringContextAdapter.getInstance().getQjcsManager().getWorkstation();
            sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
        }

        sql += "GROUP BY xfcp.XiaFeiCaiPingName\n";
        sql += "       , cp.BiXuanZuoFaGeShu\n";
        sql += "HAVING COUNT(zfsf.PID) < cp.BiXuanZuoFaGeShu\n";

        return SpringContextAdapter.getInstance().executeSqlRetList(sql);
    }

    /**
     * An empty PID list makes deleteXfcps delete every DSD row of the bill.
     */
    private void deleteAllXfcp(){
        List<Integer> pids = new Vector<Integer>();
        deleteXfcps(pids);
    }

    // An empty list deletes every unsent dish of the current order.
    private void deleteXfcps(List<Integer> xfcpPids) {
        // Joins the PIDs with commas: 5 and 9 give "5,9".
        String strPids = "";
        for (Integer pid : xfcpPids) {
            if (strPids.equals("")) {
                strPids = pid.toString();
            } else {
                strPids = String.format("%s,%d", strPids, pid);
            }
        }
        // Detail tables go first because each delete finds its rows by joining through CaiShiFa
        // and XiaoFeiCaiPing; removing those first would leave the details unreachable. CaiShiFa
        // goes next and the dish rows last, each as its own statement.
        List<String> sqls = new Vector<String>();

        String sql = "";
        sql = "DELETE BuWeiInShiFa\n";
        sql += "FROM BuWeiInShiFa bw\n";
        sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        // Whole-bill mode matches this bill's DSD rows with the workstation filter; list mode
        // matches the listed PIDs whose status is DSD or null.
        if (strPids.equals("")) {
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE xfd.PID = %d AND xfcp.SCZhuangTai = 'DSD'", xfdPID);

            if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
                Prn_WorkStation ws = getQjcsManager().getWorkstation();
                sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
            }
        } else {
            sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
            sql += "	AND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";
        }
        sqls.add(sql);

        sql = "DELETE ZuoFaInShiFa\n";
        sql += "FROM ZuoFaInShiFa bw\n";
        sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        if (strPids.equals("")) {
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE xfd.PID = %d AND xfcp.SCZhuangTai = 'DSD'", xfdPID);

            if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
                Prn_WorkStation ws = getQjcsManager().getWorkstation();
                sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
            }
        } else {
            sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
            sql += "	AND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";
        }
        sqls.add(sql);

        sql = "DELETE KuoWeiInShiFa\n";
        sql += "FROM KuoWeiInShiFa bw\n";
        sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        if (strPids.equals("")) {
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE xfd.PID = %d AND xfcp.SCZhuangTai = 'DSD'", xfdPID);

            if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
                Prn_WorkStation ws = getQjcsManager().getWorkstation();
                sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
            }
        } else {
            sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
            sql += "	AND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";
        }
        sqls.add(sql);

        sql = "DELETE YaoQiuInShiFa\n";
        sql += "FROM YaoQiuInShiFa bw\n";
        sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        if (strPids.equals("")) {
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE xfd.PID = %d AND xfcp.SCZhuangTai = 'DSD'", xfdPID);

            if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
                Prn_WorkStation ws = getQjcsManager().getWorkstation();
                sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
            }
        } else {
            sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
            sql += "	AND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";
        }
        sqls.add(sql);

        sql = "DELETE CaiShiFa\n";
        sql += "FROM CaiShiFa csf\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        if (strPids.equals("")) {
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE xfd.PID = %d AND xfcp.SCZhuangTai = 'DSD'", xfdPID);

            if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
                Prn_WorkStation ws = getQjcsManager().getWorkstation();
                sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
            }
        } else {
            sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
            sql += "	AND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";
        }
        sqls.add(sql);

        sql = "DELETE XiaoFeiCaiPing\n";
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        if (strPids.equals("")) {
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE xfd.PID = %d AND xfcp.SCZhuangTai = 'DSD'", xfdPID);

            if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
                Prn_WorkStation ws = getQjcsManager().getWorkstation();
                sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
            }
        } else {
            sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
            sql += "	AND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";
        }
        sqls.add(sql);

        for (String s : sqls) {
            executeUpdateSql(s);
        }
    }

    /**
     * Orders one standalone dish or a set-meal main. Returns "" when the limit check or the unit
     * dialog stops it, the action's error text, or SUCCESS; on SUCCESS the new row becomes
     * current, JIU_XI rescales, and the method or side-dish editor may open.
     */
    private String dianNormalCai(String cpID
            , String xfdName, Integer PeiCaiMainCai, Boolean renDian, Boolean showZuoFa) {
        DianCaiActionEx dcAction = getActionManager().getDianCaiActionEx();

        dcAction.setXfdName(xfdName);
        dcAction.setXfdId(xfdID);
        dcAction.setPeiCaiMainCai(PeiCaiMainCai);
        DianCaiActionEx.FoodInfo foodInfo = new DianCaiActionEx.FoodInfo();
        dcAction.addFood(foodInfo);
        foodInfo.caiPingID = cpID;
        if (renDian != null) {
            foodInfo.renDian = renDian;
        }

        // The limit check comes before the unit dialog, so a dish at its limit never opens it.
        if (isLimitAmount(cpID)) {
            showMessageDialog(getStr("SetUnitDlg.OverAmount"));
            return "";
        }

        if (isMoreUnitCai(cpID) || showNumUnit(cpID)) {
            if (!selectUnit(cpID, foodInfo)) {
                return "";
            }
        }

        String ret = dcAction.execute();
        if (ret != ActionBase.SUCCESS) {
            return ret;
        }
        curXfcpPid = dcAction.getNewCaiPids().get(0);

        if (dianCaiModel == DianCaiModel.JIU_XI) {
            updateCPXiShu();
        }

        ifNeedDspZuoFaPane(cpID, curXfcpPid);
        return ret;
    }

    /**
     * Static cache of dish IDs with a nonzero XianDianShuLiang, loaded on first use and shared by
     * every instance; nothing here reloads it.
     */
    private static List<String> curXianDianShuLiang = null;

    /**
     * True when the dish has a limit and one more portion would pass it on this bill. The HAVING
     * adds 1 to ordered minus returned: limit 3 with 3 ordered gives 4 > 3 and blocks; with 2
     * ordered it gives 3 > 3 and allows.
     */
    private boolean isLimitAmount(String cpID) {
        String sql = "";

        if (curXianDianShuLiang == null) {
            sql += "SELECT CaiPingID\n";
            sql += "FROM CaiPing\n";
            sql += "WHERE ISNULL(XianDianShuLiang, 0) <> 0\n";

            curXianDianShuLiang = executeSqlRetList(sql);
        }

        if (curXianDianShuLiang.isEmpty()
                || !curXianDianShuLiang.contains(cpID)) {
            return false;
        }

        String curXfdID = getXfdID();
        sql = "";
        sql += "SELECT cp.CaiPingID\n";
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfd.PID = xfcp.XiaoFeiD\n";
        sql += String.format("WHERE xfcp.XiaFeiCaiPingID = '%s'\n",
                cpID == null ? null : cpID.replace("'", "''"));
        sql += String.format("      AND XiaoFeiDanID = '%s'",
                curXfdID == null ? null : curXfdID.replace("'", "''"));
        sql += "      AND ISNULL(XianDianShuLiang,0) <> 0\n";
        sql += "GROUP BY cp.CaiPingID\n";
        sql += "HAVING SUM(DianCaiShuLiang - TuiCaiShuLiang) + 1 > MAX(cp.XianDianShuLiang)\n";
        // Any returned ID means the next portion would exceed the limit.
        String xdsl = (String) executeSqlRetObj(sql);
        if (xdsl != null) {
            return true;
        }
        return false;
    }

    /**
     * Same kind of lazy static cache, for dishes flagged showNumUnit.
     */
    private static List<String> showShuliang = null;

    private Boolean showNumUnit(String cpID) {
        String sql = "\n";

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

    /**
     * Lazy static cache of dishes with rows in CPDanWeiJiaGe whose AutoShowMulUnit is not 1.
     */
    private static List<String> curMoreUnitCai = null;

    private boolean isMoreUnitCai(String cpID) {
        String sql = "\n";
        if (curMoreUnitCai == null) {
            sql += "SELECT cp.CaiPingID\n";
            sql += "FROM CPDanWeiJiaGe cpdwjg\n";
            sql += "INNER JOIN CaiPing cp ON cpdwjg.CaiP = cp.PID\n";
            sql += "WHERE ISNULL(cp.AutoShowMulUnit,0) <> 1\n";

            curMoreUnitCai = executeSqlRetList(sql);
        }
        if (!curMoreUnitCai.isEmpty() && curMoreUnitCai.contains(cpID)) {
            return true;
        }
        return false;
    }

    /**
     * Opens the unit dialog and copies its quantity, unit, price and commission into foodInfo;
     * false when it closes unchanged. A no-billing unit also fills tongJiDanWei and
     * tongJiShuLiang.
     */
    private boolean selectUnit(String cpID
            , DianCaiActionEx.FoodInfo foodInfo) {
        SetUnitDlg dlg = showMoreUnitDlg(cpID);
        if (!dlg.getDataChanged()) {
            return false;
        }
        CPDanWeiJiaGe dwjg = dlg.getCurDwjg();
        foodInfo.dianCaiShuLiang = dlg.getCurShuLiang();
        foodInfo.danWei = dwjg.getDanWeiMing();
        foodInfo.jiaGe = dwjg.getJiaGe();
        foodInfo.danGeTiCheng = dwjg.getXiaoShouTiCheng();
        if (dwjg.getNoBilling()) {
            foodInfo.tongJiDanWei = dwjg.getDanWeiMing();
            foodInfo.tongJiShuLiang = dlg.getCurShuLiang();
        }
        return true;
    }

    /**
     * Prepares the shared unit dialog for a new dish of this bill; callers read its results after
     * setVisible returns.
     */
    private SetUnitDlg showMoreUnitDlg(String cpID) {
        SetUnitDlg dlg = getDlgManager().getSetUnitDlg();
        dlg.setNeedToAuthority(false);
        dlg.setXfdID(xfdID);
        dlg.setCaiPingID(cpID);
        dlg.setDspModel(SetUnitDlg.DspModel.TONT_JI);
        dlg.setDuiHuanFlg(false);
        dlg.setVisible(true);
        return dlg;
    }

    /**
     * Rescales every DSD row to the bill's XiShu: quantity ÷ old XiShu × new XiShu, a bill XiShu
     * of 0 or null counting as 1. Quantity 2 at XiShu 1 with bill XiShu 3 becomes 6; running again
     * gives 6 ÷ 3 × 3 = 6, so repeats do not compound.
     */
    private void updateCPXiShu() {
        String sql = "UPDATE XiaoFeiCaiPing\n";
        sql += "SET DianCaiShuLiang = DianCaiShuLiang / ISNULL(xfcp.XiShu,1) * (CASE WHEN ISNULL(xfd.XiShu,1) = 0 THEN 1 ELSE ISNULL(xfd.XiShu,1) END)\n";
        sql += "    ,XiShu = CASE WHEN ISNULL(xfd.XiShu,1) = 0 THEN 1 ELSE ISNULL(xfd.XiShu,1) END \n";
        sql += "    ,IsJiuXi = 1\n";
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += String.format("WHERE xfd.PID = %d AND xfcp.SCZhuangTai = 'DSD'\n", xfdPID);

        if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
            Prn_WorkStation ws = getQjcsManager().getWorkstation();
            sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
        }

        executeUpdateSql(sql);
    }

    /**
     * Returns the row's side-dish parent PID, or null for a main row or a missing row.
     */
    private Integer getPeiCaiMainCai(Integer xfcpPid) {
        String sql = "";

        sql += "SELECT PeiCaiMainCai\n";
        sql += "FROM XiaoFeiCaiPing\n";
        sql += String.format("WHERE PID = %d\n", xfcpPid);

        return (Integer) executeSqlRetObj(sql);
    }

    private static List<String> curNeedShowZFCai = null;
	
	/**
	 * Category button action: loads the category's visible subcategories off the event thread and
	 * rebuilds the subcategory panel. Hidden ones, ones outside the show-mode whitelist and ones
	 * whose dishes are all hidden in the current meal period are left out.
	 */
	class ActionCaiDaLei extends AbstractAction{
		Integer pid;
		ActionCaiDaLei(String name,Integer pid){
			this.pid = pid;
		}
		@Override
		public void actionPerformed(ActionEvent arg0) {
			new SwingWorker<Void, Void>() {
				List<Object[]> xls;
				@Override
				protected Void doInBackground() throws Exception {
					String sql = "";
					sql += "SELECT xl.PID,xl.CaiPingXiaoLeiName\n";
					sql += "FROM CaiPingXiaoLei xl\n";
					sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
					sql += String.format("WHERE dl.PID = %d\n AND xl.Hide <> 1", pid);
					if(!isXianShiTblNull()){
						sql += String.format("      AND xl.PID IN (%s) \n",getXianShiXiaoLeiPID());
						sql += String.format("      AND xl.PID NOT IN (%s) \n",getBuXianShiXiaoLeiPID());
					}
					Object[] curCanDuan = null;
					if(!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CanDuanYingCangCaiZaiLouMianYouXiao,false)){
						curCanDuan = getActionManager().getKaiTaiAction().getDanQianCanDuan();
					}
					if(curCanDuan != null){
						sql += "      AND xl.PID NOT IN (SELECT XL.PID \n";
						sql += "                      FROM NM_HideFoodInCanDuan H\n" ;
						sql += "                      RIGHT JOIN CaiPing CP ON CP.PID = H.Cai\n";
						sql += String.format("                      AND H.CanDuan = %d\n",curCanDuan[3]);
						sql += "                      RIGHT JOIN CaiPingXiaoLei XL ON XL.PID = CP.XiaoLei\n";
						sql += "                      GROUP BY XL.PID\n";
						sql += "                      HAVING COUNT(H.PID) = COUNT(CP.PID) )\n";
					}
					sql += "ORDER BY ISNULL(xl.ShowOrder,0) DESC, xl.CaiPingXiaoLeiID ASC\n";
					xls = executeSqlRetList(sql);
					return null;
				}
				@Override
				protected void done() {
					caiXiaoLeiPanel.removeAllBtn();
					for (Object[] v : xls) {
						Integer pid = (Integer)v[0];
						String name = (String)v[1];
						ButtonWrapper btn = new BtnWithNotTips(new ActionCaiXiaoLei(name,pid), name);
						btn.setFont(getFontInBtn());
						btn.setBackgroundImage(caiBtnBg);
						controlBtnTxt(btn,name,15);
						caiXiaoLeiPanel.addBtn(btn);
					}
					refTopStatus(ActionCaiDaLei.this);
					caiXiaoLeiPanel.reflash();
					// With the top bar the first subcategory is clicked at once; in the center the
					// panel is shown and a subcategory is clicked only when it is the single one.
					if(getShowXLInTop() && caiXiaoLeiPanel.getBtnNum() != 0){
						caiXiaoLeiPanel.getBtnAt(0).doClick();
					}else{
						showSubPanel(caiXiaoLeiPanel);
						if(caiXiaoLeiPanel.getBtnNum() == 1){
							caiXiaoLeiPanel.getBtnAt(0).doClick();
						}
					}
				}
			}.execute();
		}
		
	}
	
	//小类表
	class ActionCaiXiaoLei extends AbstractAction{
		Integer pid;
		ActionCaiXiaoLei(String name,Integer pid){
			this.pid = pid;
		}
		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Remembers the subcategory so refreshCaiPane can rebuild it later.
			curCaiXiaoLeiPID = pid;
			refXiaoLeiStatus(this);
			rebuildCaiPingPane(curCaiXiaoLeiPID);
		}
		
	}
	
	/**
	 * Returned by getActionToShowCaiPing so other components can bring the dish panel back.
	 */
	private class ShowCaiPingAction extends AbstractAction{
		@Override
		public void actionPerformed(ActionEvent arg0) {
			showSubPanel(caiPingPanel);
		}
	}
	
	/**
	 * Result flag for the caller: true after a pre-order save, false after the back button in
	 * pre-order mode.
	 */
	private boolean dataChanged;
	
	/**
	 * Loaded lazily from g_JiuLouXianShiXiaoLei under lockOfShowXLInTop; a null setting counts as
	 * false.
	 */
	private Boolean showXLInTop;
	private Object lockOfShowXLInTop = new Object();
	public static final String caiBtnBg = getImgPath("button_backgroup/", "1r.png");//小类、单品      未选择

	/**
	 * True when at least one method applies to the dish and no NoShowZuoFa flag is set on dish,
	 * subcategory or category. A method applies through the dish itself, through its subcategory
	 * unless the dish has BuJiChengXLZF, or through its category unless dish or subcategory has
	 * BuJiChengDLZF. The ID list is a static cache filled on the first call, and workers call this
	 * method.
	 */
	@SuppressWarnings("unchecked")
	public synchronized Boolean needShowZFPanel(String cpID){
		if(curNeedShowZFCai == null){
			
        	String sql = "";
        	sql += "SELECT DISTINCT cp.CaiPingID\n";
        	sql += "FROM CaiPing cp \n";
        	sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
        	sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
        	sql += "INNER JOIN CaiPingZuofa zf ON cp.PID = zf.CaiP \n";
        	sql += "                           OR (xl.PID = zf.CaiLei AND ISNULL(cp.BuJiChengXLZF,0) = 0)\n";
        	sql += "                           OR (dl.PID = zf.CaiDaLei AND ISNULL(cp.BuJiChengDLZF,0) = 0 \n";
        	sql += "                                                    AND ISNULL(xl.BuJiChengDLZF,0) = 0)\n";
            sql += "WHERE CAST(CASE WHEN ISNULL(cp.NoShowZuoFa,0) = 1 THEN 1\n";
            sql += "           WHEN ISNULL(xl.NoShowZuoFa,0) = 1 THEN 1\n";
            sql += "           ELSE ISNULL(dl.NoShowZuoFa,0) END AS TINYINT) = 0\n";
            
            curNeedShowZFCai = executeSqlRetList(sql);
		}
		if(!curNeedShowZFCai.isEmpty()){
			if(curNeedShowZFCai.contains(cpID)){
				return true;
			}
		}
		return false;
	}
	
	private static List<String> curNeedShowPeiCai = null;
	/**
	 * True for dishes with TangChuPeiCai = 1, read once into a static cache.
	 */
	@SuppressWarnings("unchecked")
	public synchronized Boolean needShowPeiCai(String cpID){
		if(curNeedShowPeiCai == null){
			
        	String sql = "";
            sql += "SELECT CaiPingID\n";
            sql += "FROM CaiPing\n";
            sql += "WHERE ISNULL(TangChuPeiCai,0) = 1\n";
            
            curNeedShowPeiCai = executeSqlRetList(sql);
		}
		if(!curNeedShowPeiCai.isEmpty()){
			if(curNeedShowPeiCai.contains(cpID)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * After an order, reads off the event thread whether the dish needs side dishes or methods and
	 * whether the new row is a side dish itself. done() does nothing for side-dish rows, prefers
	 * the side-dish editor, and otherwise opens methods. Errors are logged and leave both flags
	 * false.
	 */
	private void ifNeedDspZuoFaPane(final String cpID,final Integer xfcpPid){
		new SwingWorker<Void, Void>(){
			@Override
			protected Void doInBackground() throws Exception {
				try{
					showPeiCai = needShowPeiCai(cpID);
					showZuoFa = needShowZFPanel(cpID);
					peiCaiMainCai = getPeiCaiMainCai(xfcpPid);
				}catch(Exception e){
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}
			@Override
			protected void done() {
				if(peiCaiMainCai != null){
					return;
				}
				if(showPeiCai && btnPeiCai != null){
					btnPeiCai.doClick();
				}else if(showZuoFa){
					btnZuoFa.doClick();
				}
			}
			private Boolean showZuoFa = false;
			private Boolean showPeiCai = false;
			private Integer peiCaiMainCai = null;
		}.execute();
	}
	
	/**
	 * Orders a set meal: the main row through dianNormalCai, then its children under the new
	 * current row. A non-SUCCESS result for the main stops before any child is added.
	 */
	private String dianTanCan(String taiCanID, List<TaoCanDetail> subCais){
		String ret = "";
		if(subCais.isEmpty()){
		}
		ret = dianNormalCai(taiCanID,xfdName,null,false,true);
		if(ret != ActionBase.SUCCESS){
			return ret;
		}
		ret = dianTaoCanZiCai(curXfcpPid,subCais);
		return ret;
	}
	
	/**
	 * Copy of a set-meal detail with its own BigDecimal sl, which hides the inherited one;
	 * dianTaoCanZiCai reads it through a cast.
	 */
	static class TaoCanDetailWrap extends TaoCanDetail{

		TaoCanDetailWrap(TaoCanDetail detail) {
			taoCanID = detail.taoCanID;
			subID = detail.subID;
			ID = detail.ID;//菜品ID
			name = detail.name;
			sl = BigDecimal.valueOf(detail.sl.doubleValue());//数量
			maxsl = detail.maxsl;//最大数量
			jg = detail.jg;//价格
			unit = detail.unit;//单位
			model = detail.model;
			idx = detail.idx;
		}
		public BigDecimal sl;//数量
		public CaiZhuangTai eCaiZhuangTai;
	}
	
	private String proCombineExistFood(List<TaoCanDetail> subCais, List<Integer> ysdIndex){
		
		return null;
	}
	
	/**
	 * 点套餐的子菜
	 * @param mainCaiPid
	 * @param subCais
	 * @return
	 */
	
	private String dianTaoCanZiCai(Integer mainCaiPid, List<TaoCanDetail> subCais){
		// Main quantity and XiShu default to 1 when the main row is not found.
		BigDecimal mainSl = BigDecimal.ONE;
		Integer xiShu = 1;
		
        String sql = "";
        sql += "SELECT DianCaiShuLiang\n";
        sql += "       ,XiShu\n";
        sql += "FROM XiaoFeiCaiPing\n";
        sql += String.format("WHERE PID = %d\n",mainCaiPid);
        
        Object[] v = (Object[])executeSqlRetObj(sql);
        if(v != null){
        	mainSl = (BigDecimal)v[0];
        	xiShu = (Integer)v[1];
        }
        
        List<Integer> ysdIndex = new ArrayList<Integer>();
		String subExistFoodSql = proCombineExistFood(subCais, ysdIndex);
        
        // All children go through one DianCaiActionEx with resetPrice set, and each detail's jg is
        // passed as jiaGe.
        DianCaiActionEx dcAction = getActionManager().getDianCaiActionEx();
        dcAction.setXfdName(xfdName);
        dcAction.setXfdId(xfdID);
        dcAction.setMainCauPid(mainCaiPid);
        for(TaoCanDetail subCai : subCais){
        	FoodInfo foodInfo = new FoodInfo();
        	dcAction.addFood(foodInfo);
        	
        	foodInfo.caiPingID = subCai.ID;//菜品ID
        	foodInfo.danWei = subCai.unit;//单位
        	foodInfo.jiaGe = subCai.jg;//价格
        	if(subCai instanceof TaoCanDetailWrap){
        		foodInfo.dianCaiShuLiang = ((TaoCanDetailWrap)subCai).sl;//数量
        	}else{
        		foodInfo.dianCaiShuLiang = BigDecimal.valueOf(subCai.sl.doubleValue());//数量
        	}
        	foodInfo.resetPrice = true;
        }
        
        String ret = dcAction.execute();
        if(ActionBase.SUCCESS != ret){
        	showMessageDialog(ret);
        	return ret;
        }
        
        //按主菜的数量和系数更新子菜品
    	sql = "UPDATE XiaoFeiCaiPing\n";
    	// Children are ordered for one main portion and then multiplied: main quantity 2 turns a
    	// child of 1 into 2, and children take the main row's XiShu.
    	sql += String.format("SET DianCaiShuLiang = DianCaiShuLiang * %s\n", mainSl.toString());
    	sql += String.format("    ,XiShu = %d\n", xiShu);
    	if(dianCaiModel == DianCaiModel.JIU_XI){
    		sql += "    ,IsJiuXi = 1\n";
    	} 
    	sql += String.format("WHERE MainCai = %d\n", mainCaiPid);
    	this.executeUpdateSql(sql);
    	
    	//更新套餐中子菜品状态
    	if(subExistFoodSql != null){
    		List<Integer> newPIDS = dcAction.getNewCaiPids();
    		StringBuilder pidStr = new StringBuilder();
    		for(Integer index : ysdIndex){
	    		if(pidStr.length() > 0){
	    			pidStr.append(", ");
	    		}
	    		Integer pid = newPIDS.get(index);
	    		pidStr.append(pid);
    		}
    		this.executeUpdateSql(subExistFoodSql);
    		sql = String.format("UPDATE XiaoFeiCaiPing SET SCZhuangTai = 'YSD' WHERE PID IN(%s)",pidStr);
    		executeUpdateSql(sql);
    	}
		 
    	/**
    	 * 套餐费按比率分配到菜品时，主菜价格置为0并标记为手工改价
    	 */
    	if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing, false)){
        	// When set-meal fees are spread over dishes, the main row's price becomes 0 and is
        	// flagged as a manual price.
        	sql = "UPDATE XiaoFeiCaiPing\n";
        	sql += "SET JiaGe = 0\n";
        	sql += "    ,ShouGongGaiJia = 1\n";
        	sql += String.format("WHERE PID = %d\n", mainCaiPid);
        	this.executeUpdateSql(sql);
    	}
    	
        return ActionBase.SUCCESS;
	}

	/**
	 * Pre-order save: rows stay DSD and the dialog closes with dataChanged true for the caller.
	 */
	private void ydcBaoCun(){
		setDataChanged(true);
		setVisible(false);
	}
	
	/**
	 * Sends and closes. The no-confirmation setting is read once and then cached in the in-memory
	 * parameters. After a successful send the list is cleared, the method buttons disabled,
	 * categories reloaded, and the bill dialog either returns to standby or is refreshed, as
	 * g_BackToStanbayAfterSendMenu in the config file says.
	 */
	private void dcSongDan(){
		Boolean bBuYaoQuenRen = null;
	    bBuYaoQuenRen =  (Boolean)QJCSInMemManager.getInstance().getPara(QJCSManager.g_SongDanBuQueRen);
	    if(bBuYaoQuenRen == null){
	    	bBuYaoQuenRen = getQjcsManager().getBoolValue(QJCSManager.g_SongDanBuQueRen);
		    QJCSInMemManager.getInstance().setPara(QJCSManager.g_SongDanBuQueRen, bBuYaoQuenRen);
	    }
		if(!bBuYaoQuenRen){//是否需要询问
			// Any answer other than OK cancels the send.
			if(JOptionPane.OK_OPTION != showConfirmDialog(getStr("DianCaiDlg.qdsddcf"))){
				return;
			}
		}
		if(songDan()){
			yiDianCaiPanel.removeAllBtn();
			yiDianCaiPanel.reflash();
			for(ButtonWrapper btn : btnsInZFPanel){
				btn.setEnabled(false);
			}
			
			reflashCaiDaLeiPanel();
			setVisible(false);
			
			String strVal = QJCSInCfgFile.getInstance().getStrVal(QJCSManager.g_BackToStanbayAfterSendMenu);
			Boolean backToStanbayAfterSendMenu = null;
			try{
				// Boolean.valueOf yields true only for "true" in any letter case; anything else,
				// null included, is false.
				backToStanbayAfterSendMenu = Boolean.valueOf(strVal);
			}catch(Exception e){
				backToStanbayAfterSendMenu = false;
			}
			DspDanDlg dlg = getDlgManager().getDspDanDlg(xfdID);
			if(backToStanbayAfterSendMenu){
				dlg.fanHui(true);
			}else{
				dlg.reflash(xfdID, false, dlg.getFuZhuTaiHao(), dlg.getFuZhuTaiMing());
			}
		}
	}


	/**
	 * Like dcSongDan but keeps the dialog open: after sending it rebuilds the list and shows the
	 * dish panel.
	 */
	private void xianSongDan(){
		Boolean bBuYaoQuenRen = null;
	    bBuYaoQuenRen =  (Boolean)QJCSInMemManager.getInstance().getPara(QJCSManager.g_SongDanBuQueRen);
	    if(bBuYaoQuenRen == null){
	    	bBuYaoQuenRen = getQjcsManager().getBoolValue(QJCSManager.g_SongDanBuQueRen);
		    QJCSInMemManager.getInstance().setPara(QJCSManager.g_SongDanBuQueRen, bBuYaoQuenRen);
	    }
		if(!bBuYaoQuenRen){//是否需要询问
			if(JOptionPane.OK_OPTION != showConfirmDialog(getStr("DianCaiDlg.qdsddcf"))){
				return;
			}
		}
		if(songDan()){
			reflashYiDanCaiPanel(true);
			showSubPanel(caiPingPanel);
			for(ButtonWrapper btn : btnsInZFPanel){
				btn.setEnabled(false);
			}
		}
	}
	
	/**
	 * Highlights the button whose action is the given one, across yiDianBtn and the category row,
	 * and resets the others.
	 */
	private void refTopStatus(AbstractAction action){
		if(yiDianBtn.getAction().equals(action)){
			yiDianBtn.isSelected("OPTION_SCOPE");
		}else{
			yiDianBtn.setBackgroundImage(cdlBtnBg);
		}
		for(int i=0;i<caiDaLeiPanel.getBtnNum();i++){
			ButtonWrapper btn = caiDaLeiPanel.getBtnAt(i);
			if(btn.getAction().equals(action)){
				btn.isSelected("OPTION_SCOPE");
			}else{
				btn.setBackgroundImage(cdlBtnBg);
			}
		}
	}
	
	/**
	 * Marks the chosen subcategory with DspTaiDlg.funcBtnBg and resets the rest.
	 */
	private void refXiaoLeiStatus(AbstractAction action){
		for(int i=0;i<caiXiaoLeiPanel.getBtnNum();i++){
			ButtonWrapper btn = caiXiaoLeiPanel.getBtnAt(i);
			if(btn.getAction().equals(action)){
				btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
			}else{
				btn.setBackgroundImage(caiBtnBg);
			}
		}
	}
	
	/**
	 * Text longer than maxDsp characters switches the button to the smaller status-bar font;
	 * callers pass 15 for categories and 8 for dishes.
	 */
	private void controlBtnTxt(ButtonWrapper btn, String btnTxt, int maxDsp){
		if(btnTxt.length() > maxDsp){
			btn.setFont(getFontInStatusBar());
		}		
	}
	
	public AbstractAction getActionToShowCaiPing(){
		return new ShowCaiPingAction();
	}

	public void setCurXfcpPid(Integer curXfcpPid) {
		this.curXfcpPid = curXfcpPid;
	}

	public Integer getCurXfcpPid() {
		return curXfcpPid;
	}
	
	public void setDataChanged(boolean dataChanged) {
		this.dataChanged = dataChanged;
	}

	public boolean isDataChanged() {
		return dataChanged;
	}

	public void setDianCaiModel(DianCaiModel dianCaiModel) {
		this.dianCaiModel = dianCaiModel;
	}

	public DianCaiModel getDianCaiModel() {
		return dianCaiModel;
	}

	
	/**
	 * Builds the red stock tip for a dish button. No sale info or no quantity gives none, and so
	 * does a nonzero warning level the stock is still above. Otherwise zero or less shows the
	 * sold-out text and a positive stock the remaining quantity: warning 5 with 6 left shows
	 * nothing, 3 left shows 3 and the unit, and 2.5 shows as 2.50.
	 */
	public static String getShuLiangTips(com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfo caiInfo, BigDecimal bYuJingShuLiang){
		String tips = "";
		if(caiInfo == null || caiInfo.shuLiang == null ){
			return tips;
		}else if(bYuJingShuLiang != null && bYuJingShuLiang.compareTo(BigDecimal.ZERO) != 0 && caiInfo.shuLiang.compareTo(bYuJingShuLiang) > 0){
			return tips;
		}
		if(caiInfo.shuLiang.compareTo(BigDecimal.ZERO) != 1){
			tips = SpringContextAdapter.getInstance().getMessageSource().getMessage("DianCaiDlg.yiShouWan");
		}else{
			tips = SpringContextAdapter.getInstance().getMessageSource().getMessage("DianCaiDlg.shengJiFen") + caiInfo.shuLiang.setScale(2,BigDecimal.ROUND_HALF_UP).toString().replace(".00", "") + caiInfo.danWei;
		}
		return tips;
	}
	
	public void setShowXLInTop(Boolean showXLInTop) {
		synchronized(lockOfShowXLInTop){
			this.showXLInTop = showXLInTop;
		}
	}

	public Boolean getShowXLInTop() {
		synchronized(lockOfShowXLInTop){
			if(showXLInTop == null){
				showXLInTop = getQjcsManager().getBoolValue(QJCSManager.g_JiuLouXianShiXiaoLei);
				if(showXLInTop == null){
					showXLInTop = false;
				}
			}
			return showXLInTop;
		}
	} 
	/**
	 * Background for sold-out dishes in the dish panels.
	 */
	public static final String guqingcaiBtnBg = getImgPath("button_backgroup/", "7r.png");//沽清菜品 

	//点菜单
	class ActionCaiDan extends AbstractAction
	{
		Integer pid;

		ActionCaiDan(String name, Integer pid)
		{
			this.pid = pid;
		}

		/**
		 * Menu-board path: loads the menu's CaiLei entries, ordered by ID length then ID so "2"
		 * sorts before "10", and rebuilds the subcategory panel with ActionCaiLei buttons.
		 */
		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>()
			{
				List<Object[]> xls;

				@Override
				protected Void doInBackground() throws Exception
				{
					//点菜单
					String sql = "";
					sql += "SELECT cl.PID,cl.CaiLeiName\n";
					sql += "FROM CaiLei cl\n";
					sql += "INNER JOIN  CaiDanCaiLei cdcl ON cdcl.CaiL = cl.PID\n";
					sql += "INNER JOIN CaiDan cd ON cdcl.CaiD = cd.PID\n";
					sql += String.format("WHERE cd.PID = %d\n",pid);
					sql += "ORDER BY LEN(cdcl.CaiDanCaiLeiID) ASC, cdcl.CaiDanCaiLeiID ASC\n";

					xls = executeSqlRetList(sql);
					return null;
				}

				@Override
				protected void done()
				{
					// On the event thread this menu's button is marked selected before the
					// subcategory buttons are replaced.
					for(int i=0;i<caiDaLeiPanel.getBtnNum();i++)
					{
						ButtonWrapper btn = caiDaLeiPanel.getBtnAt(i);
						if(btn.getAction().equals(ActionCaiDan.this) == false)
						{
							btn.setBackgroundImage(cdlBtnBg);
						}
						else
						{
							btn.isSelected("OPTION_SCOPE");//选中
						}
					}
					
					caiXiaoLeiPanel.removeAllBtn();
					for(Object[] v : xls)
					{
						Integer pid = (Integer)v[0];
						String name = (String)v[1];
						ButtonWrapper btn = new ButtonWrapper(new ActionCaiLei(name, pid));
						btn.setFont(getFontInBtn());
						btn.setBackgroundImage(caiBtnBg);
						caiXiaoLeiPanel.addBtn(btn);
					}
					caiXiaoLeiPanel.reflash();
					
					//显示方式
					if(getShowXLInTop() && caiXiaoLeiPanel.getBtnNum() != 0)
					{
						caiXiaoLeiPanel.getBtnAt(0).doClick();
					}
					else
					{
						showSubPanel(caiXiaoLeiPanel);
						if(caiXiaoLeiPanel.getBtnNum()==1)
						{
							caiXiaoLeiPanel.getBtnAt(0).doClick();
						}
					}
				}
			};
			worker.execute();
			
		}
	}

	/**
	 * Subcategory chosen last, reused by refreshCaiPane.
	 */
	private Integer curCaiXiaoLeiPID = null;

	/**
	 * Rebuilds the dish panel off the event thread, filtered by subcategory and by code prefix,
	 * either of which may be null. Dishes with yinCan 1, outside the show-mode whitelist or hidden
	 * in the current meal period are left out. Stock info from ShuLiangGuQingServer gives the red
	 * tip and the sold-out image.
	 */
	public void rebuildCaiPingPane(Integer xlPID, String likeStr)
	{

		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>()
		{
			Map<String, CaiInfo> caiSaleInfo;
			List<Object[]> cps;

			@Override
			protected Void doInBackground() throws Exception
			{
				String sql = "";

				sql = "SELECT cp.PID,cp.CaiPingID,cp.CaiPingName,cp.JiaGe,cp.ShiJia,cp.GuQing,cp.YuJingShuLiang\n";
				sql += "FROM CaiPing cp\n";
				sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n";
				sql += "WHERE cp.yinCan <> 1 \n";

				//小类
				if (xlPID != null)
				{
					sql += String.format("      AND xl.PID = %d\n", xlPID);
				}

				//like关键字
				if (likeStr != null)
				{
					// The prefix is matched against dish ID, helper ID, alias and PingYing: typing
					// ab gives LIKE 'ab%'. Quotes are doubled, while % and _ typed by the user
					// still act as wildcards.
					String likeKey = likeStr.replace("'", "''");
					sql += String.format("      AND (cp.CaiPingID LIKE '%s%%' OR cp.FuZhuID LIKE '%s%%' OR cp.BieMing LIKE '%s%%' OR cp.PingYing LIKE '%s%%')\n",likeKey,likeKey,likeKey,likeKey);
				}

				//显示剩余菜品的问题
				if (isXianShiTblNull() == false)
				{
					sql += String.format("      AND cp.PID IN (%s) \n", getXianShiCaiPinPID());
					sql += String.format("      AND cp.PID NOT IN (%s) \n", getBuXianShiCaiPinPID());
				}

				//菜品餐段隐藏功能
				Object[] curCanDuan = null;
				if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CanDuanYingCangCaiZaiLouMianYouXiao, false) == false)
				{
					curCanDuan = getActionManager().getKaiTaiAction().getDanQianCanDuan();
				}
				if(curCanDuan != null)
				{
					// Unlike the category query, this hides single dishes listed for the meal
					// period.
					sql += "      AND cp.PID NOT IN (SELECT H.Cai \n";
					sql += "                      FROM NM_HideFoodInCanDuan H\n";
					sql += String.format("                      WHERE H.CanDuan = %d)\n",curCanDuan[3]);
				}

				sql += "ORDER BY ISNULL(cp.ShowOrder,0) DESC,  cp.CaiPingID ASC \n";

				cps = executeSqlRetList(sql);
				caiSaleInfo = com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.getID2CaiSaleInfo(xfdID, xlPID, new String[0]);
				return null;
			}

			@Override
			protected void done()
			{
				caiPingPanel.removeAllBtn();
				for (Object[] v : cps)
				{
					Integer cpPID = (Integer) v[0];
					String cpID = (String) v[1];
					String cpName = (String) v[2];
					BigDecimal jiaGe = (BigDecimal) v[3];
					Byte shiJia = (Byte) v[4];
					Byte guQing = (Byte) v[5];
					BigDecimal bYuJingShuLiang = (BigDecimal) v[6];
					
					CaiInfo caiInfo = caiSaleInfo.get(cpID);
					String tips = getShuLiangTips(caiInfo, bYuJingShuLiang);

					ButtonWrapper btn = new BtnWithTips(new ActionCaiPing(cpPID, cpID, cpName, jiaGe, shiJia, null,false),cpName, jiaGe, tips);
					// Sold-out look when GuQing is 1 or the stock is zero or less.
					if ((guQing != null && guQing == 1)
							|| (caiInfo != null && caiInfo.shuLiang.compareTo(BigDecimal.ZERO) != 1))
					{
						btn.setBackgroundImage(guqingcaiBtnBg);
					}
					else
					{
						btn.setBackgroundImage(caiBtnBg);
					}

					btn.setFont(getFontInBtn());
					controlBtnTxt(btn, cpName, 8);

					caiPingPanel.addBtn(btn);
				}
				cps.clear();
				cps = null;
				caiPingPanel.reflash();
			}
		};

		worker.execute();
	}

	/**
	 * Shows the dish panel for a subcategory. On the first display after setXfdID,
	 * g_MoRenBianMaDianCai opens the code-search panel instead, once; a null subcategory only
	 * shows the panel.
	 */
	public void rebuildCaiPingPane(Integer xlPID)
	{
		showSubPanel(caiPingPanel);

		//默认编码点菜
		if (getFirstReflash() == true)
		{
			setFirstReflash(false);

			Boolean bmdc = QJCSInMemManager.getInstance().getBoolValue( QJCSManager.g_MoRenBianMaDianCai, false);
			if (bmdc == true)
			{
				btnChaXun.doClick();
				return;
			}
		}

		if (xlPID == null)
			return;

		rebuildCaiPingPane(xlPID,null);
	}

	//小类
	class ActionCaiLei extends AbstractAction
	{
		Integer pid;
		ActionCaiLei(String name, Integer pid)
		{
			super(name);
			this.pid = pid;
		}

		/**
		 * Menu-board dish list. It has the same first-display switch as rebuildCaiPingPane but
		 * reads the setting through getQjcsManager. Dishes come from CPCaiPing, there is no stock
		 * tip, and GuQing 1 calls isSelected("MAIN_SCOPE") instead of setting the normal image.
		 */
		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			//默认编码点菜
			if (getFirstReflash() == true)
			{
				setFirstReflash(false);

				Boolean bmdc = getQjcsManager().getBoolValue(QJCSManager.g_MoRenBianMaDianCai, false);
				if (bmdc == true)
				{
					btnChaXun.doClick();
					return;
				}
			}
			
			SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>()
			{
				List<Object[]> cps;

				@Override
				protected Void doInBackground() throws Exception
				{
					String sql = "";

					sql = "SELECT cp.PID,cp.CaiPingID,cp.CaiPingName,cp.JiaGe,cp.ShiJia,cp.GuQing\n";
					sql += "FROM CPCaiPing cpcp\n";
					sql += "INNER JOIN CaiPing cp ON cp.PID = cpcp.CaiP\n";
					sql += "INNER JOIN CaiLei cl ON cl.PID = cpcp.CaiL\n";
					sql += String.format("WHERE cl.PID = %d AND cp.yinCan <> 1\n", pid);
					sql += "ORDER BY ISNULL(cp.ShowOrder,0) DESC ,cp.CaiPingID ASC\n";

					cps = executeSqlRetList(sql);
					return null;
				}

				@Override
				protected void done()
				{
					caiPingPanel.removeAllBtn();
					for (Object[] v : cps)
					{
						Integer cpPID = (Integer) v[0];
						String cpID = (String) v[1];
						String cpName = (String) v[2];
						BigDecimal jiaGe = (BigDecimal) v[3];
						Byte shiJia = (Byte) v[4];
						Byte guQing = (Byte) v[5];

						ButtonWrapper btn = new BtnWithTips(new ActionCaiPing(cpPID,cpID,cpName,jiaGe, shiJia,null,false),cpName, jiaGe, "");
						if (guQing != null && guQing == 1)
						{
							btn.isSelected("MAIN_SCOPE");
						}
						else
						{
							btn.setBackgroundImage(caiBtnBg);
						}

						btn.setFont(getFontInBtn());
						controlBtnTxt(btn,cpName,8);

						caiPingPanel.addBtn(btn);
					}
					caiPingPanel.reflash();
				
					showSubPanel(caiPingPanel);
				}
			};
			worker.execute();
		}
	}

	//特殊菜式
	class ActionTeShuCaiShi extends AbstractAction
	{
		ActionTeShuCaiShi()
		{
			super(getStr("DianCaiDlg.teShuCaiShi"));
		}

		/**
		 * Special-dishes button: loads the special menus, marks this button selected in the
		 * category row and shows them; a single menu is clicked at once.
		 */
		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>()
			{
				List<Object[]> tscss;

				@Override
				protected Void doInBackground() throws Exception
				{
					String sql = "";
					sql += "SELECT PID,TeShuCaiShiName\n";
					sql += "FROM TeShuCaiShi\n";
					sql += "ORDER BY LEN(TeShuCaiShiID) ASC, TeShuCaiShiID ASC \n";

					tscss = executeSqlRetList(sql);
					return null;
				}

				@Override
				protected void done()
				{
					// A failed query leaves the list null and the panel unchanged.
					if (tscss == null)
						return;

					for(int i=0;i<caiDaLeiPanel.getBtnNum();i++)
					{
						ButtonWrapper btn = caiDaLeiPanel.getBtnAt(i);
						if(btn.getAction().equals(ActionTeShuCaiShi.this) == false)
						{
							btn.setBackgroundImage(cdlBtnBg);
						}
						else
						{
							btn.isSelected("OPTION_SCOPE");//选中
						}
					}

					tscsPanel.removeAllBtn();
					for (Object[] v : tscss)
					{
						Integer pid = (Integer) v[0];
						String name = (String) v[1];

						ButtonWrapper btn = new ButtonWrapper(new ActionTeShuCaiLei(name,pid));
						btn.setBackgroundImage(caiBtnBg);
						btn.setFont(getFontInBtn());

						tscsPanel.addBtn(btn);
					}
					tscsPanel.reflash();
					if(tscsPanel.getBtnNum()==1)
					{
						tscsPanel.getBtnAt(0).doClick();
					}
					else
					{
						showSubPanel(tscsPanel);
					}

				}
			};
			worker.execute();

		}
	}

	class ActionTeShuCaiLei extends AbstractAction
	{
		Integer pid;
		ActionTeShuCaiLei(String name, Integer pid)
		{
			super(name);
			this.pid = pid;
		}

		/**
		 * Loads the dishes of one special menu into tscpPanel, with stock info for exactly those
		 * dish IDs.
		 */
		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>()
			{
				List<Object[]> cps;
				private Map<String,CaiInfo> caiSaleInfo;

				@Override
				protected Void doInBackground() throws Exception
				{
					//特殊菜类
					String sql = "SELECT cp.PID,cp.CaiPingID,cp.CaiPingName,cp.JiaGe,cp.ShiJia,cp.GuQing,cp.YuJingShuLiang\n";
					sql += "FROM TeShuCaiShiCaiPing tscp\n";
					sql += "INNER JOIN CaiPing cp ON cp.PID = tscp.CaiP\n";
					sql += "INNER JOIN TeShuCaiShi tscs ON tscs.PID = tscp.TeShuCaiS\n";
					sql += String.format("WHERE tscs.PID = %d \n", pid);

					cps = executeSqlRetList(sql);

					String[] caiID = new String[cps.size()];

					for (int i = 0; i < caiID.length; i++)
					{
						caiID[i] = (String) cps.get(i)[1];// cai id
					}

					caiSaleInfo = com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.getID2CaiSaleInfo(
							xfdID, null, caiID);

					return null;
				}

				@Override
				protected void done()
				{
					if (cps == null)
						return;

					tscpPanel.removeAllBtn();
					for (Object[] v : cps)
					{
						Integer cpPID = (Integer) v[0];
						String cpID = (String) v[1];
						String cpName = (String) v[2];
						BigDecimal jiaGe = (BigDecimal) v[3];
						Byte shiJia = (Byte) v[4];
						Byte guQing = (Byte) v[5];
						BigDecimal bYuJingShuLiang = (BigDecimal) v[6];
						CaiInfo caiInfo = caiSaleInfo.get(cpID);
						String tips = getShuLiangTips(caiInfo, bYuJingShuLiang);


						ButtonWrapper btn = new BtnWithTips(new ActionCaiPing(
								cpPID, cpID, cpName, jiaGe, shiJia,null,false), cpName,
								jiaGe, tips);
						if ((guQing != null && guQing == 1)
								|| (caiInfo != null && caiInfo.shuLiang.compareTo(BigDecimal.ZERO) != 1))
						{
							btn.setBackgroundImage(guqingcaiBtnBg);
						}
						else
						{
							btn.setBackgroundImage(caiBtnBg);
						}
						
						btn.setFont(getFontInBtn());
						controlBtnTxt(btn, cpName, 8);

						tscpPanel.addBtn(btn);
					}
					tscpPanel.reflash();
					showSubPanel(tscpPanel);
				}
			};
			worker.execute();
		}
	}
	
	class ActionYiDianCai extends AbstractAction
	{
		Integer pid;

		ActionYiDianCai(Integer pid)
		{
			this.pid = pid;
		}

		/**
		 * Clicking a row in the ordered list makes it current, rebuilds the list so the highlight
		 * moves, and opens the method editor for that row.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			setCurXfcpPid(pid);
			reflashYiDanCaiPanel(false);

			keXuaPanel.removeAll();
			keXuaPanel.setLayout(new BorderLayout());
			keXuaPanel.add(shiFaPanel);
			keXuaPanel.updateUI();

			shiFaPanel.setXfcpPID(pid);
			shiFaPanel.setShowType(ShiFaPanel.g_ShowZuoFa);
			shiFaPanel.reflash();
		}
	}
	/**
	 * Stock checker bound to this dialog, used by plus and by dish ordering.
	 */
	private ShuLiangGuQingServer guQingServer = new ShuLiangGuQingServer(this);
	/**
	 * Search panel created on first use with keXuaPanel's size at that moment.
	 */
	private ChaXunShuRuPanel chaXunShuRuPanel;
	/**
	 * Set by ActionPeiCai; the next search runs as a side-dish search and resets it.
	 */
	private Boolean PeiCaiSelect = false;
	
	// 赠送
	class ActionZengSong extends AbstractAction
	{
		ActionZengSong() { super(getStr("DianCaiDlg.zengSong")); }
		
		/**
		 * Toggles gift on the current DSD row and its set-meal children. Undoing clears ZengSong
		 * and ZengSongRen but leaves ZengSongYuanYin. Granting checks the user's gift right for
		 * this row; on failure another user may authorize, and a reason is asked only when reasons
		 * exist.
		 */
		public void actionPerformed(ActionEvent arg0) 
		{
			if (curXfcpPid == null) return;
			// 已订菜品
			String sql = "";
			sql += "SELECT PID\n";
			sql += "       ,ISNULL(ZengSong,0) ZengSong\n";
			sql += "       ,XiaFeiCaiPingID\n";
			sql += "       ,DianCaiShuLiang\n";
			sql += "       ,DanWeiBiLv\n";
			sql += "       ,JiaGe\n";
			sql += "       ,JiBenDanWei\n";
			sql += "FROM XiaoFeiCaiPing\n";
			sql += String.format("WHERE PID = %d\n", curXfcpPid);
			sql += "\tAND ISNULL(SCZhuangTai, 'DSD') = 'DSD'\n";
			Object v[] = (Object[])executeSqlRetObj(sql);
			if (v == null) return;
			Integer pid = (Integer)v[0];
			Byte zengSong = (Byte)v[1];
			String xfcpId = (String)v[2];
			BigDecimal dcsl = (BigDecimal)v[3];
			BigDecimal dwbl = (BigDecimal)v[4];
			BigDecimal jg = (BigDecimal)v[5];
			String jbdw = (String)v[6];

	    // 更新
			sql = "UPDATE XiaoFeiCaiPing\n";
			// 更新取消赠送
			if (zengSong == (byte)1)
			{
				sql += "SET ZengSong = 0,ZengSongRen = null\n";
			}
			// 更新赠送
			else
			{
				XiTongYongHu usrTmp = getUser();
				// The right check receives the row's quantity, unit ratio, price and base unit
				// along with the staff ID.
				String ret = getAuthenticator().checkZSQX(usrTmp.getStaffID(), pid, xfcpId, dcsl, dwbl, jg, jbdw);
				if (ret != Authenticator.SUCCESS)
				{
					// 赠送授权
					AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
					dlg.setTips("DianCaiDlg.authTips");
					dlg.reflash();
					dlg.setVisible(true);
					usrTmp = dlg.getAuthorizeUser();
					if (usrTmp == null) return;
					ret = getAuthenticator().checkZSQX(usrTmp.getStaffID(), pid, xfcpId, dcsl, dwbl, jg, jbdw);
					if (ret != Authenticator.SUCCESS)
					{
						showMessageDialog(ret);
						return;
					}
				}
				// 赠送人和赠送理由
        sql += String.format("SET ZengSong = 1,ZengSongRen = '%s',ZengSongYuanYin = '%s'\n", quoteSqlText(usrTmp.getStaffName()), quoteSqlText(getZsyy()));
			}
			// The WHERE covers the row and every row that names it as MainCai.
			sql += String.format("WHERE PID = %d OR MainCai = %d", pid, pid);
			executeUpdateSql(sql);
			setCurXfcpPid(pid);
			reflashYiDanCaiPanel(false);
		}
		/**
		 * Returns "" without opening a dialog when ZengSongYanYing is empty.
		 */
		private String getZsyy()
		{
			String sql = "";
			sql += "SELECT COUNT(1)\n";
			sql += "FROM ZengSongYanYing\n";
			Integer count = (Integer)executeSqlRetObj(sql);
			if (count == 0) return "";
			// 赠送理由
			ZengSongYuanYinDlg zsyyDlg = getDlgManager().getZengSongYuanYinDlg();
			zsyyDlg.reflash();
			zsyyDlg.setVisible(true);
			return zsyyDlg.getCurZsyy();
		}
	}
	
  class ActionYiDian extends AbstractAction
  {
  	ActionYiDian() { super(getStr("DianCaiDlg.yiDianCai")); }
  	
  	/**
  	 * Lists every row of the bill but shows only those no longer DSD. The number is the position
  	 * in the full list, so with rows DSD then YSD the shown one is #2. For YSD and YCC the status
  	 * becomes served/remaining once something was served.
  	 */
  	public void actionPerformed(ActionEvent e) 
  	{
  		refTopStatus(this);
  		new SwingWorker<Void, Void>()
  		{
  			List<XiaoFeiCaiPing> ydcps;
        // 加载
  			@Override
  			protected Void doInBackground() throws Exception 
  			{
  				String hql = String.format("where xiaoFeiD = %d \n", xfdPID);
  				ydcps = loadBeans("XiaoFeiCaiPing", hql);
  				return null;
  			}
  	    @Override
  	    protected void done()
  	    {
  	    	yiDianPanel.removeAllBtn();
  	    	for (int i = 0;i < ydcps.size();++i)
  	    	{
  	    		XiaoFeiCaiPing cp = ydcps.get(i);
  	    		ButtonWrapper btn = new ButtonWrapper();
  	    		CaiZhuangTai zhuangTai = cp.getSCZhuangTai();
  	    		String strZT = "";
  	    		if (zhuangTai != CaiZhuangTai.DSD)
  	    		{
  	  	    	String shunXi = String.valueOf(i + 1);
  	  	    	String caiMing = cp.getXiaFeiCaiPingName();
  	    			if (cp.getZengSong() != null && cp.getZengSong() == true)
  	    			{
  	    				caiMing= String.format("%s(%s)",cp.getXiaFeiCaiPingName(),getStr("DspDanDlg.zengSong"));
  	    			}
  	    			String jiaGe = String.format("%s(%s)&times;%s"
  	    					,CommonFunc.formate(cp.getDianCaiShuLiang())
  	    					,cp.getDanWei()
  	    					,NumberFormat.getCurrencyInstance().format(cp.getJiaGe()));
  	    			BigDecimal xfsl = cp.getDianCaiShuLiang();

  	    			// With returns the text reads ordered−returned, and the remaining quantity
  	    			// feeds the served ratio.
  	    			if (cp.getTuiCaiShuLiang() != null && cp.getTuiCaiShuLiang().compareTo(BigDecimal.ZERO) == 1)
  	    			{
  	    				jiaGe =  String.format("%s-%s(%s)&times;%s"
	    					,CommonFunc.formate(cp.getDianCaiShuLiang())
	    					,CommonFunc.formate(cp.getTuiCaiShuLiang())
	    					,cp.getDanWei()
	    					,NumberFormat.getCurrencyInstance().format(cp.getJiaGe()));
	    					xfsl = cp.getDianCaiShuLiang().subtract(cp.getTuiCaiShuLiang());
    				}	
  	    			if (zhuangTai == CaiZhuangTai.YSD)
  	    			{
  	    				strZT = getStr("CaiZhuangTai.YSD");
  	    				BigDecimal yssl = BigDecimal.ZERO;
  	    				if (cp.getYiShangCaiShuLiang() != null) yssl = cp.getYiShangCaiShuLiang();
  	    				if (yssl.compareTo(BigDecimal.ZERO) != 0)
  	    					strZT = String.format("&nbsp(%s/%s)", CommonFunc.formate(yssl), CommonFunc.formate(xfsl));
  	    			}
  	    			else if (zhuangTai == CaiZhuangTai.YSC)
  	    				strZT = getStr("CaiZhuangTai.YSC");
  	    			else if (zhuangTai == CaiZhuangTai.YTC)
  	    				strZT = getStr("CaiZhuangTai.YTC");
  	    			else if (zhuangTai == CaiZhuangTai.JQ)
  	    				strZT = getStr("CaiZhuangTai.JQ");
  	    			else if (zhuangTai == CaiZhuangTai.YCC)
  	    			{
  	    				strZT = getStr("CaiZhuangTai.JK");
  	    				BigDecimal yssl = BigDecimal.ZERO;
  	    				if (cp.getYiShangCaiShuLiang() != null) yssl = cp.getYiShangCaiShuLiang();
  	    				if (yssl.compareTo(BigDecimal.ZERO) != 0)
  	    					strZT = String.format("&nbsp(%s/%s)", CommonFunc.formate(yssl), CommonFunc.formate(xfsl));
  	    			}
  	    			
  	    		  btn.setText(String.format("<html><body align=\"center\"><p>#%s&nbsp;%s</p><p>%s&nbsp&nbsp&nbsp(%s)</p></body></html>"
  	    	  			,shunXi, caiMing, jiaGe, strZT));
  		    		// The background comes from the bill dialog's status mapping.
  		    		btn.setBackgroundImage(getDlgManager().getDspDanDlg(xfdID)
  		    			.getBkByCaiPinStatus(cp.getSCZhuangTai(),cp.getZengSong(), cp.getSFQueRenShuLiang(), cp.getPaid() ));
  	    		  btn.setFont(getFontInBtn());
  	    		  yiDianPanel.addBtn(btn);
  	    		}  	    		
  	    	}
  	    	yiDianPanel.reflash();
  	    	showSubPanel(yiDianPanel);
  	    }
  	  }.execute();
   	}
  }
  
  // 查询
  class ActionChaXun extends AbstractAction
  {
    ActionChaXun() { super(getStr("DianCaiDlg.chaXun")); }

    /**
     * Opens the code-search panel in keXuaPanel, as a side-dish search when ActionPeiCai ran just
     * before.
     */
    public void actionPerformed(ActionEvent arg0) 
    {
    	if (null == chaXunShuRuPanel)
    	{
    		chaXunShuRuPanel = new ChaXunShuRuPanel(DianCaiDlg.this.getSessionFactory(), DianCaiDlg.this.getMessageSource(), DianCaiDlg.this, keXuaPanel.getSize());
    	}
    	// 配菜搜索
    	if (PeiCaiSelect)
    		chaXunShuRuPanel.setSelectPeiCai(true);
    	else
    		chaXunShuRuPanel.setSelectPeiCai(false);
    	chaXunShuRuPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,15));
    	chaXunShuRuPanel.reflash();
    	DianCaiDlg.this.keXuaPanel.removeAll();
    	DianCaiDlg.this.keXuaPanel.setLayout(new BorderLayout());
    	DianCaiDlg.this.keXuaPanel.add(chaXunShuRuPanel, BorderLayout.CENTER);
    	PeiCaiSelect = false;
    	keXuaPanel.updateUI();
    }
  }
  
  /**
   * 送单
   *
   */
  class ActionSongDan extends AbstractAction
  {
    /**
     * Before sending, writes the sub-table number and name onto this bill's DSD rows when a number
     * is set; then pre-orders save and close, other bills send and close.
     */
    public void actionPerformed(ActionEvent arg0) 
    {
    	// 送单前先更新辅助台号和台名
    	if(fuZhuTaiHao != null)
    	{
    		String sql = "";
    		sql += "UPDATE XiaoFeiCaiPing\n";
    		sql += String.format("SET FuZhuTaiHao = '%s'\n", quoteSqlText(fuZhuTaiHao));
    		sql += String.format("    ,FuZhuTaiMing = '%s'\n", quoteSqlText(fuZhuTaiMing));
    		sql += "FROM XiaoFeiCaiPing xfcp\n";
    		sql += "INNER JOIN XiaoFeiDan xfd ON xfd.PID = xfcp.XiaoFeiD\n";
    		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", quoteSqlText(xfdID));
    		sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
    		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false) == true)
    		{
					Prn_WorkStation ws = getQjcsManager().getWorkstation();
    		  sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n",quoteSqlText(ws.getID()));
    		}
    		
    		executeUpdateSql(sql);
    	}
    	if (isYuDingDianCai())
    		ydcBaoCun();		
    	else
    		dcSongDan();
    }
  }

  // 返回
  class ActionFanHui extends AbstractAction
  {
    ActionFanHui() { super(getStr("DianCaiDlg.fanHui")); }

    /**
     * Pre-order: close with dataChanged false and keep the rows. Otherwise, when rows are listed,
     * ask and delete every DSD row, a cancel keeping the dialog open. The bill dialog's dish panel
     * is then refreshed off the event thread, its bar batch cleared first, and this dialog hides.
     */
    public void actionPerformed(ActionEvent arg0) 
    {
    	if (isYuDingDianCai())
    	{
    	  DianCaiDlg.this.setDataChanged(false);
      	DianCaiDlg.this.setVisible(false);
      	return;      			
    	}
      
      if (yiDianCaiPanel.getBtnNum() != 0)
      {
      	if (JOptionPane.OK_OPTION != showConfirmDialog(getStr("DianCaiDlg.tipsFangHui")))
      		return;
      	deleteAllXfcp();
      }

  		new SwingWorker<Void, Void>()
  		{
	    	@Override
	    	protected Void doInBackground() throws Exception
	    	{
	    		// 刷新消费单菜品
	    		DspDanDlg dlg = getDlgManager().getDspDanDlg(xfdID);
	    		// 清空当前批次
	    		if (dlg instanceof DspDanJiuBaDlg)
	    			((DspDanJiuBaDlg)dlg).setPiCiPID(null);
	    		dlg.reflashCaiPingPanel();
	    		return null;
	    	}
  		}.execute();
      DianCaiDlg.this.setVisible(false);
    }
  }
  
  class ActionJiaYi extends AbstractAction
  {
    ActionJiaYi() { super(getStr("DianCaiDlg.jiaYi")); }

    /**
     * Adds one portion to the current DSD row. It stops for a dish at its limit, a gift row that
     * is not an exchange, a set-meal child, or a failing stock check on ordered − returned + 1 (2
     * ordered, 0 returned checks 3). Exchange rows also need enough redeemable count and member
     * points.
     */
    public void actionPerformed(ActionEvent arg0) 
    {
    	
    	if (curXfcpPid == null) return;
    	// 已订菜品
			String sql = "";
			sql += "SELECT PID\n";				//0
			sql += "       ,ISNULL(ZengSong,0) ZengSong\n";				//1
			sql += "       ,ISNULL(JiFenDuiHuan,0) JiFenDuiHuan\n";	//2
			sql += "       ,XiaFeiCaiPingName\n";		//3
			sql += "       ,XiaFeiCaiPingID\n";		//4
			sql += "       ,MainCai\n";              // 5
			sql += "       ,TuiCaiShuLiang\n";       // 6
			sql += "       ,DianCaiShuLiang\n";      //7
      sql += "       ,DanWeiBiLv\n";           //8
      sql += "       ,XiaoHaoJiFen \n";        //9
			sql += "FROM XiaoFeiCaiPing\n";
			sql += String.format("WHERE PID = %d\n", curXfcpPid);
			sql += "\tAND ISNULL(SCZhuangTai, 'DSD') = 'DSD'\n";
			Object v[] = (Object[])executeSqlRetObj(sql);
			if (v == null) return;
			Integer pid = (Integer)v[0];
			Byte zengSong = (Byte)v[1];
			Byte jfdh = (Byte)v[2];
			String xfcpName = (String)v[3];
			String xfcpID = (String)v[4];
			Integer mainCai = (Integer)v[5];                // 主菜PID
			BigDecimal tcsl = (BigDecimal)v[6];             // 退菜数量
			BigDecimal dcsl = (BigDecimal)v[7];             // 点菜数量
			BigDecimal dwbl = (BigDecimal)v[8];             // 「相关单位」与「基本单位」的比率
			BigDecimal xhjf = (BigDecimal)v[9];             // 每一「基本单位」的消耗积分
			// 限制数量
			if (isLimitAmount(xfcpID))
			{
				showMessageDialog(getStr("SetUnitDlg.OverAmount"));
				return;
			}
			// 赠送菜品（非积分兑换）不能加一
			if (zengSong == (byte)1 && jfdh == (byte)0)
			{
				showMessageDialog(getMessageSource().getMessage("DianCaiDlg.numUncheng", new String[]{xfcpName}));
				return;
			}
			
			// 套餐子菜不能加一
			if(mainCai != null)
			{
				showMessageDialog(getStr("TaoCanXuanSubCaiDlg.buNenGai"));
				return;
			}
			// 库存估清
			if (guQingServer.checkGuQing(xfdID, xfcpID, pid, dcsl.subtract(tcsl).add(BigDecimal.ONE), dwbl, null)) 
				return;			

     // 积分兑换菜品：判断剩余可兑换数量和积分是否够加一份
     if (jfdh == (byte)1)
     {
    	 // 查询菜品积分相关 增加1份需要用的量 
       BigDecimal yiDianShuLiang = BigDecimal.ZERO;
       BigDecimal yiDianJiFen    = BigDecimal.ZERO;
       BigDecimal xiaoHaoJiFen   = BigDecimal.ZERO;
       // Exchange example: ordered 2, returned 0, ratio 1, 10 points each, so 2 portions and 20
       // points are already used. With 5 redeemable and 2 redeemed overall, 3 + 2 = 5 is above 2
       // and passes. With 100 points available and 20 used on the bill, 80 + 20 = 100 is at least
       // 20 + 10 and passes.
       yiDianShuLiang = dcsl.subtract(tcsl).multiply(dwbl);
    	 yiDianJiFen = yiDianShuLiang.multiply(xhjf);
    	 xiaoHaoJiFen = xhjf;
    	 BigDecimal curShuLiang = dcsl;
       BigDecimal curJiFen = curShuLiang.multiply(xiaoHaoJiFen);
       // 消费单ID
       String lXfdId = getXfdID();
       // 可兑换数量
       BigDecimal kdhShuL = getKdhShuL(lXfdId,xfcpID);
       // 已兑换数量
       BigDecimal ydhShuL = getYdhShuL(xfcpID);
       // 剩余可兑换数量
       BigDecimal syShuL = kdhShuL.subtract(ydhShuL);
       //把需要加一的菜合并入相同的已点 
       syShuL = syShuL.add(yiDianShuLiang);    	 
    	 //对比先要加的的菜数量是否大于等于再加一份的菜量，如果小于则不能加餐
    	 if(syShuL.compareTo(curShuLiang) < 1)
    	 {
    		 showMessageDialog(getStr("SetUnitDlg.numBelow"));
    		 return;
    	 }
    	 // 会员可兑换积分
    	 String lMemberId = getMemberID(lXfdId);
    	 BigDecimal kdhJiFen =  getKdhJiFen(lMemberId);
       // 已兑换积分
       BigDecimal ydhJiFen = getYdhJiFen(lXfdId);
       // 剩余积分
       BigDecimal syJiFen = kdhJiFen.subtract(ydhJiFen);
    	 // 把加菜所需的蓄积点数加上
    	 syJiFen = syJiFen.add(yiDianJiFen);
    	 // 对比能所剩积分是否大于等于加一份所需积分，如果小于则不能加餐
    	 if(syJiFen.compareTo(curJiFen.add(xiaoHaoJiFen)) < 0)
    	 {
    		 showMessageDialog(getStr("SetUnitDlg.jiFenBelow"));
    		 return;
    	 }
     }
      
      // 更新
      updateShuLiang(pid);
			reflashYiDanCaiPanel(false);
    }
    
    /**
     * 「加一」处理
     * 主菜加一份，子菜按与主菜的比率加
     * 
     * @param xfcpPID       加一的项目(菜单和套菜)的XFCP的PID
     */
    public boolean updateShuLiang(Integer xfcpPID)
    {
    	// Adds one portion in a single UPDATE. The main row grows by its XiShu; each child grows
    	// by its ratio to the main quantity times its XiShu. The joined main values are those from
    	// before the statement, so main 2 becomes 3 and a child of 4 becomes 4 + 2 = 6.
    	String sql = "\n";
    	sql += "UPDATE xfcp\n";
    	// 更新成每次为1份
    	sql += "SET DianCaiShuLiang = xfcp.DianCaiShuLiang + CASE WHEN mainXfcp.DianCaiShuLiang IS NULL OR mainXfcp.DianCaiShuLiang = 0 THEN ISNULL(xfcp.XiShu,1) \n";
    	sql += "                                                  ELSE (xfcp.DianCaiShuLiang / mainXfcp.DianCaiShuLiang) * ISNULL(xfcp.XiShu,1) END \n";
    	sql += "FROM XiaoFeiCaiPing xfcp\n";
    	sql += "LEFT JOIN XiaoFeiCaiPing mainXfcp ON xfcp.MainCai = mainXfcp.PID\n";
    	sql += String.format("WHERE xfcp.PID = %d\n", xfcpPID);
    	sql += String.format("      OR xfcp.MainCai = %d\n", xfcpPID);
    	return executeUpdateSql(sql);
    }
  }

  private static String quoteSqlText(String s)
  {
  	return s == null ? null : s.replace("'", "''");
  }

	class ActionJianYi extends AbstractAction {
		ActionJianYi() {
			super(getStr("DianCaiDlg.jianYi"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Removes one portion from the current DSD row, which must not be a set-meal child.
			// Portions are quantity ÷ XiShu; above one, every related row shrinks as plus grows
			// it. Otherwise the previous DSD row becomes current and the row, its children and
			// side dishes are deleted. Quantity 6 at XiShu 3 is 2 portions and becomes 3; quantity
			// 3 is one portion and is deleted.
			if (curXfcpPid == null) {
				return;
			}

			String sql = "";
			sql += "SELECT PID\n";
			sql += "       ,MainCai\n";
			sql += "       ,ISNULL(XiShu,1) XiShu\n";
			sql += "       ,DianCaiShuLiang\n";
			sql += "FROM XiaoFeiCaiPing\n";
			sql += String.format("WHERE PID = %d\n", curXfcpPid);
			sql += "\tAND ISNULL(SCZhuangTai, 'DSD') = 'DSD'\n";
			Object[] v = (Object[])executeSqlRetObj(sql);
			if (v == null) {
				return;
			}

			Integer pid = (Integer)v[0];
			Integer mainCaiPid = (Integer)v[1];
			Integer xiShu = (Integer)v[2];

			BigDecimal dcsl = (BigDecimal)v[3];

			if (mainCaiPid != null) {
				showMessageDialog(getStr("TaoCanXuanSubCaiDlg.buNenGai"));
				return;
			}

			// DECIMAL128 keeps the division from throwing on non-terminating results such as 1 ÷
			// 3.
			BigDecimal newShuLiang = dcsl.divide(BigDecimal.valueOf(xiShu.doubleValue()), MathContext.DECIMAL128);
			newShuLiang = newShuLiang.subtract(BigDecimal.ONE);
			if (newShuLiang.compareTo(BigDecimal.ZERO) == 1) {
				sql = "UPDATE xfcp\n";
				sql += "SET DianCaiShuLiang = xfcp.DianCaiShuLiang - CASE WHEN mainXfcp.DianCaiShuLiang IS NULL OR mainXfcp.DianCaiShuLiang = 0 THEN ISNULL(xfcp.XiShu,1) \n";
				sql += "                                                  ELSE (xfcp.DianCaiShuLiang / mainXfcp.DianCaiShuLiang) * ISNULL(xfcp.XiShu,1) END \n";
				sql += "FROM XiaoFeiCaiPing xfcp\n";
				sql += "LEFT JOIN XiaoFeiCaiPing mainXfcp ON xfcp.MainCai = mainXfcp.PID\n";
				sql += String.format("WHERE xfcp.PID = %d\n", pid);
				sql += String.format("      OR xfcp.MainCai = %d\n", pid);
				executeUpdateSql(sql);
			} else {
				// 选中前一个未送单的菜品，再删除当前菜品
				sql = "SELECT xfcp.PID\n";
				sql += "FROM XiaoFeiCaiPing xfcp\n";
				sql += "INNER JOIN XiaoFeiDan xfd ON xfd.PID = xfcp.XiaoFeiD\n";
				sql += String.format("WHERE xfd.PID = %d \n", xfdPID);
				sql += String.format("AND xfcp.PID < %d \n", pid);
				sql += "              AND xfcp.SCZhuangTai = 'DSD'\n";

				if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
					Prn_WorkStation ws = getQjcsManager().getWorkstation();
					sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
				}

				sql += "ORDER BY xfcp.PID DESC";

				// Null when no earlier DSD row exists; the rebuild then makes the first listed row
				// current.
				setCurXfcpPid((Integer)executeSqlRetObj(sql));

				sql = "SELECT PID\n";
				sql += "FROM XiaoFeiCaiPing \n";
				sql += String.format("WHERE PID = %d OR MainCai = %d OR PeiCaiMainCai = %d", pid, pid, pid);
				List<Integer> pidToRmv = executeSqlRetList(sql);
				if (pidToRmv != null) {
					deleteXfcps(pidToRmv);
				}
			}
			reflashYiDanCaiPanel(false);
		}
	}

	class ActionPeiCai extends AbstractAction {
		ActionPeiCai() {
			super(getStr("DianCaiDlg.peiCai"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			PeiCaiSelect = true;

			XiaoFeiCaiPing caiPing = getCurXfcp();
			if (null == caiPing) {
				return;
			}

			String sql = "\n";
			sql += "SELECT MainCai,PeiCaiMainCai\n";
			sql += "FROM XiaoFeiCaiPing\n";
			sql += String.format("WHERE PID = %d\n", getCurXfcpPid());

			Object[] v = (Object[])executeSqlRetObj(sql);
			if (v == null) {
				return;
			}

			// Set-meal children and side dishes cannot take side dishes of their own.
			if (v[0] != null) {
				showMessageDialog(getStr("DianCaiDlg.tczcbnjpc"));
				return;
			}

			if (v[1] != null) {
				showMessageDialog(getStr("DianCaiDlg.pcbnjpc"));
				return;
			}

			keXuaPanel.removeAll();
			keXuaPanel.setLayout(new BorderLayout());

			keXuaPanel.add(peiCaiPanel, BorderLayout.CENTER);

			keXuaPanel.updateUI();

			peiCaiPanel.setXfcpPID(getCurXfcpPid());
			peiCaiPanel.reflash();
		}
	}

	class ActionShuLiang extends AbstractAction {
		ActionShuLiang() {
			super(getStr("DianCaiDlg.shuLiang"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Changes unit and quantity of the current non-child row through the unit dialog.
			// Exchange rows put the dialog in exchange mode for this bill and, in bar mode when
			// isJlmsINJiuBar is false, pass the current batch.
			XiaoFeiCaiPing caiPing = getCurXfcp();
			if (null == caiPing) {
				return;
			}

			if (caiPing.getMainCai() != null) {
				showMessageDialog(getStr("TaoCanXuanSubCaiDlg.buNenGai"));
				return;
			}

			SetUnitDlg dlg = getDlgManager().getSetUnitDlg();
			dlg.setNeedToAuthority(false);
			dlg.setXfCaiPing(caiPing);
			dlg.setDspModel(SetUnitDlg.DspModel.TONT_JI);
			if (caiPing.getJiFenDuiHuan()) {
				dlg.setDuiHuanFlg(true);
				dlg.setXfdID_dh(xfdID);
				if (getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)) {
					DspDanDlg dlgDan = getDlgManager().getDspDanDlg(xfdID);
					if (dlgDan instanceof DspDanJiuBaDlg) {
						Integer pcPid = ((DspDanJiuBaDlg)dlgDan).getPiCiPID();
						dlg.setPiCiPID(pcPid);
					}
				}
			}

			dlg.setVisible(true);

			if (!dlg.getDataChanged()) {
				return;
			}
			CPDanWeiJiaGe newDw = dlg.getCurDwjg();
			// A new unit rewrites unit, ratio, commission and the no-billing fields; the price
			// changes only when the row has no manual price.
			if (!newDw.getDanWeiMing().equals(caiPing.getDanWei())) {
				String danWeiMing = newDw.getDanWeiMing().replace("'", "''");
				String sql = "UPDATE XiaoFeiCaiPing\n";
				sql += String.format("SET DanWei = '%s'\n", danWeiMing);
				sql += String.format("    ,JiaGe = CASE WHEN ISNULL(ShouGongGaiJia,0) = 1 THEN JiaGe ELSE %s END\n", newDw.getJiaGe().
						toString());
				sql += String.format("    ,DanGeTiCheng = %s\n", newDw.getXiaoShouTiCheng().toString());
				sql += String.format("    ,DanWeiBiLv = %s\n", newDw.getBiLv().toString());

				if (newDw.getNoBilling()) {
					sql += String.format("    ,NoBillingUnit = '%s'\n", danWeiMing);
					sql += String.format("    ,NoBillingAmount = %s\n", dlg.getCurShuLiang().toString());
				} else {
					sql += "    ,NoBillingUnit = NULL\n";
					sql += "    ,NoBillingAmount = 0\n";
				}

				sql += String.format("WHERE PID = %d\n", caiPing.getPID());
				executeUpdateSql(sql);
			}

			List<Integer> pidToRmv = null;

			// A nonzero quantity sets the main row to XiShu × new quantity and each child to its
			// ratio × XiShu × new quantity: 3 at XiShu 1 gives 3, and a child at ratio 2 gives 6.
			// Zero deletes the row the way minus does.
			if (dlg.getCurShuLiang().compareTo(BigDecimal.ZERO) != 0) {
				String sql = "\n";
				sql += "UPDATE xfcp\n";
				sql += "SET DianCaiShuLiang = CASE WHEN mainXfcp.DianCaiShuLiang IS NULL OR mainXfcp.DianCaiShuLiang = 0 THEN ISNULL(xfcp.XiShu,1) \n";
				sql += "                           ELSE (xfcp.DianCaiShuLiang / mainXfcp.DianCaiShuLiang) * ISNULL(xfcp.XiShu,1) END \n";
				sql += String.format("                      * %s\n", dlg.getCurShuLiang().toString());
				sql += "FROM XiaoFeiCaiPing xfcp\n";
				sql += "LEFT JOIN XiaoFeiCaiPing mainXfcp ON xfcp.MainCai = mainXfcp.PID\n";
				sql += String.format("WHERE xfcp.PID = %d\n", caiPing.getPID());
				sql += String.format("      OR xfcp.MainCai = %d\n", caiPing.getPID());
				executeUpdateSql(sql);
			} else {
				// 选中前一个未送单的菜品，再删除当前菜品
				String sql = "\n";
				sql += "SELECT xfcp.PID\n";
				sql += "FROM XiaoFeiCaiPing xfcp\n";
				sql += "INNER JOIN XiaoFeiDan xfd ON xfd.PID = xfcp.XiaoFeiD\n";
				sql += String.format("WHERE xfd.PID = %d \n", xfdPID);
				sql += String.format("AND xfcp.PID < %d \n", caiPing.getPID());
				sql += "              AND xfcp.SCZhuangTai = 'DSD'\n";

				if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
					Prn_WorkStation ws = getQjcsManager().getWorkstation();
					sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
				}

				sql += "ORDER BY xfcp.PID DESC";

				setCurXfcpPid((Integer)executeSqlRetObj(sql));

				sql = "SELECT PID\n";
				sql += "FROM XiaoFeiCaiPing\n";
				// The row, its MainCai children and its PeiCaiMainCai side dishes are selected here.
				sql += String.format("WHERE PID = %d OR MainCai = %d OR PeiCaiMainCai = %d", caiPing.getPID(), caiPing.getPID(), caiPing.getPID());
				pidToRmv = executeSqlRetList(sql);

				deleteXfcps(pidToRmv);
			}

			reflashYiDanCaiPanel(true);
		}
	}

	class ActionJiaGe extends AbstractAction {
		ActionJiaGe() {
			super(getStr("DianCaiDlg.jiaGe"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Opens the price dialog for the current non-child row and saves the new price as
			// manual, with who changed it and when.
			XiaoFeiCaiPing caiPing = getCurXfcp();
			if (null == caiPing) {
				return;
			}

			if (caiPing.getMainCai() != null) {
				showMessageDialog(getStr("TaoCanXuanSubCaiDlg.buNenGaiJiaGe"));
				return;
			}

			XiuGaiJinEDlg dlg = getDlgManager().getXiuGaiJinEDlg();
			dlg.setCaiPing(caiPing);
			dlg.reflash();

			dlg.setVisible(true);

			if (!dlg.isDataChanged()) {
				return;
			}
			caiPing.setJiaGe(dlg.getCurJiaGe());
			caiPing.setShouGongGaiJia(true);
			caiPing.setPriceModer(dlg.getCurPriceModer());
			caiPing.setPriceModTime(new Timestamp(System.currentTimeMillis()));
			saveOrUpdate(caiPing);

			reflashYiDanCaiPanel(false);

		}
	}

	/**
	 * Ordered-list button that paints its own text over the image: row number in the top-left 30
	 * pixels, then name and price in halves, or name, methods and price in thirds when methods
	 * exist.
	 */
	private class CaiBtn extends ButtonWrapper {
		String name;
		String zf;
		String jiaGe;
		Integer idx;
		Integer pid;
		Integer mainCai;
		Integer PeiCaiMainCai;
		Byte zengSong;

		public CaiBtn(Integer cpPid, String name, String zf, String jiaGe, Integer idx, Integer mainCai, Integer PeiCaiMainCai,
				Byte zengSong) {
			super(new ActionYiDianCai(cpPid));
			this.name = name;
			this.zf = zf;
			this.jiaGe = jiaGe;
			this.idx = idx;
			this.pid = cpPid;
			this.mainCai = mainCai;
			this.PeiCaiMainCai = PeiCaiMainCai;
			this.zengSong = zengSong;
		}

		@Override
		public void paint(Graphics g) {
			super.paint(g);
			Graphics2D g2d = (Graphics2D)g.create();
			Font font = getFontInBtn();
			g2d.setFont(font);

			if (this.idx > 0) {
				PopDlgBase.drawStr(String.valueOf(this.idx), g2d, 0, 0, 30, this.getHeight() / 2, font);
			}

			if (PopDlgBase.isNull(this.zf)) {
				PopDlgBase.drawStr(this.name, g2d, 0, 0, this.getWidth(), this.getHeight() / 2, font);
				PopDlgBase.drawStr(this.jiaGe, g2d, 0, this.getHeight() / 2, this.getWidth(), this.getHeight(), font);

			} else {
				int oneCharWidth = 14;
				String dspZf = this.zf;
				// The method text is cut once its length reaches width ÷ 14: at width 140 a
				// 25-character text shows its first 20 characters and "...".
				if (this.zf.length() >= this.getWidth() / oneCharWidth) {
					dspZf = this.zf.substring(0, Math.min(20, this.zf.length())) + "...";
				}
				PopDlgBase.drawStr(this.name, g2d, 0, 0, this.getWidth(), this.getHeight() / 3, font);
				PopDlgBase.drawStr(dspZf, g2d, 0, this.getHeight() / 3, this.getWidth(), this.getHeight() * 2 / 3, font);
				PopDlgBase.drawStr(this.jiaGe, g2d, 0, this.getHeight() * 2 / 3, this.getWidth(), this.getHeight(), font);
			}
			g2d.dispose();
		}
	}

	/**
	 * Button that paints its name in bold sized by length: 1–3 characters 18, 4–8 17, 9–12 13,
	 * longer 12.
	 */
	public class BtnWithNotTips extends ButtonWrapper{
		private String  name;
		public BtnWithNotTips(AbstractAction action,String name) {
			super(action);
			this.name   = name;
		}

		public void paint(Graphics g) {
			super.paint(g);
			if(! (name == null ||
					name.equals(""))){
				int ziDx = 12;
				switch (name.length()) {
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
				Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, ziDx);
				g2d.setFont(font);
				PopDlgBase.drawStr(name,
						g2d, 0, 10, getWidth(), getHeight(),font);
				g2d.dispose();
			}
		}
	}

	/**
	 * Dish button: bold name near the top sized as in BtnWithNotTips, the price in the default
	 * locale's currency near the bottom, and the stock tip in red on the last line.
	 */
	public class BtnWithTips extends ButtonWrapper{
		private String  tips;
		private String  cpName;
		private BigDecimal jiaGe;

		public BtnWithTips(AbstractAction action,String cpName,BigDecimal jiaGe,String tips) {
			super(action);
			this.cpName   = cpName;
			this.jiaGe   = jiaGe;
			this.tips   = tips;
		}

		public void paint(Graphics g) {
			super.paint(g);

			int hightMc = 0;
			if(! (cpName == null ||
					cpName.equals(""))){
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
				hightMc =  Double.valueOf(
						font.getStringBounds(cpName,
								context).getHeight()).intValue();
				PopDlgBase.drawStr(cpName,
						g2d, 0, 10, getWidth(), hightMc + 30,font);
				g2d.dispose();
			}

			String strJiaGe = NumberFormat.getCurrencyInstance().format(jiaGe);
			if(! (strJiaGe == null ||
					strJiaGe.equals(""))){
				Graphics2D g2d = (Graphics2D) g.create();
				g2d.setColor(Color.black);
				FontRenderContext context = g2d.getFontRenderContext();
				Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 13);
				g2d.setFont(font);
				int hight =  Double.valueOf(
						font.getStringBounds(strJiaGe,
								context).getHeight()).intValue();
				// The price band sits two text heights above the bottom so the red tip fits below
				// it.
				PopDlgBase.drawStr(strJiaGe, g2d, 0, getHeight() - hight*2 - 1, getWidth(), getHeight() - 1,font);
				g2d.dispose();
			}

			if(! (tips == null ||
					tips.equals(""))){
				Graphics2D g2d = (Graphics2D) g.create();
				g2d.setColor(Color.red);
				FontRenderContext context = g2d.getFontRenderContext();
				Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 13);
				g2d.setFont(font);
				int hight =  Double.valueOf(
						font.getStringBounds(tips,
								context).getHeight()).intValue();
				PopDlgBase.drawStr(tips, g2d, 0, getHeight() - hight - 1, getWidth(), getHeight() - 1,font);
				g2d.dispose();
			}
		}

		/**
		 * Changes the tip and repaints.
		 */
		public void setTips(String tips){
			this.tips = tips;
			this.repaint();
		}

		public String getTips(){
			return this.tips;
		}
	}

	/**
	 * 积分兑换菜品的按钮：显示菜名、所需积分及可兑换数
	 */
	public class BtnWithTipsDh extends ButtonWrapper{
		private String  tips;
		private String  cpName;
		private BigDecimal vipIntegral;
		private BigDecimal vipMaxNumOfExc;

		public BtnWithTipsDh(AbstractAction action,String cpName,BigDecimal vipIntegral,BigDecimal vipMaxNumOfExc,String tips) {
			super(action);
			this.cpName   = cpName;
			this.vipIntegral   = vipIntegral;
			this.vipMaxNumOfExc=vipMaxNumOfExc;
			this.tips   = tips;
		}

		public void paint(Graphics g) {
			super.paint(g);

			int hightMc = 0;
			//vipMaxNumOfExc为-1时只画菜名和所需积分，否则再画可兑换数
			if(vipMaxNumOfExc.compareTo(BigDecimal.valueOf(-1))==0){
				if(! (cpName == null ||
						cpName.equals(""))){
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
					hightMc =  Double.valueOf(
							font.getStringBounds(cpName,
									context).getHeight()).intValue();
					PopDlgBase.drawStr(cpName,
							g2d, 0, 10, getWidth(), hightMc + 30,font);
					g2d.dispose();
				}

				// Points are shown rounded half-even to a whole number: 12.5 shows as 12.
				String strVipSl = vipIntegral.setScale(0,RoundingMode.HALF_EVEN).toString();
				strVipSl = String.format("每%s积分",strVipSl);
				if(! (strVipSl == null ||
						strVipSl.equals(""))){
					Graphics2D g2d = (Graphics2D) g.create();
					g2d.setColor(Color.black);
					FontRenderContext context = g2d.getFontRenderContext();
					Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 13);
					g2d.setFont(font);
					int hight =  Double.valueOf(
							font.getStringBounds(strVipSl,
									context).getHeight()).intValue();
					PopDlgBase.drawStr(strVipSl, g2d, 0, (hightMc + 30 + 40) , getWidth(),hight, font);
					g2d.dispose();
				}


			}else{
				if(! (cpName == null ||
						cpName.equals(""))){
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
					hightMc =  Double.valueOf(
							font.getStringBounds(cpName,
									context).getHeight()).intValue();
					PopDlgBase.drawStr(cpName,
							g2d, 0, 10, getWidth(), hightMc + 30,font);
					g2d.dispose();
				}


				String strVipSl = vipIntegral.setScale(0,RoundingMode.HALF_EVEN).toString();
				strVipSl = String.format("每%s积分",strVipSl);
				if(! (strVipSl == null ||
						strVipSl.equals(""))){
					Graphics2D g2d = (Graphics2D) g.create();
					g2d.setColor(Color.black);
					FontRenderContext context = g2d.getFontRenderContext();
					Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 13);
					g2d.setFont(font);
					int hight =  Double.valueOf(
							font.getStringBounds(strVipSl,context).getHeight()).intValue();
					PopDlgBase.drawStr(strVipSl, g2d, 0, (hightMc + 30 + 40), getWidth(),hight, font);
					g2d.dispose();
				}
				String strVipMax = vipMaxNumOfExc.setScale(0,RoundingMode.HALF_EVEN).toString();
				strVipMax = String.format("可兑换数%s",strVipMax);
				if(! (strVipMax == null ||
						strVipMax.equals(""))){
					Graphics2D g2d = (Graphics2D) g.create();
					g2d.setColor(Color.black);
					FontRenderContext context = g2d.getFontRenderContext();
					Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 13);
					g2d.setFont(font);
					int hight =  Double.valueOf(
							font.getStringBounds(strVipMax,context).getHeight()).intValue();
					PopDlgBase.drawStr(strVipMax, g2d, 0, getHeight() - hight  - 1, getWidth(), getHeight() - 1,font);
					g2d.dispose();
				}

			}

		}

		public void setTips(String tips){
			this.tips = tips;
			this.repaint();
		}

		public String getTips(){
			return this.tips;
		}
	}

	/**
	 * Search-result button with the dish name and, below it, the helper ID.
	 */
	public class BtnWithTipsCx extends ButtonWrapper{
		private String  tips;
		private String  cpName;
		private String fuZhuID;

		public BtnWithTipsCx(AbstractAction action,String cpName,String fuZhuID,String tips) {
			super(action);
			this.cpName   = cpName;
			this.tips   = tips;
			this.fuZhuID = fuZhuID;
		}

		public void paint(Graphics g) {
			super.paint(g);

			int hightMc = 0;
			if(! (cpName == null ||
					cpName.equals(""))){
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
				hightMc =  Double.valueOf(
						font.getStringBounds(cpName,
								context).getHeight()).intValue();
				PopDlgBase.drawStr(cpName,
						g2d, 0, 10, getWidth(), hightMc + 30,font);
				g2d.dispose();
			}

			if(! (fuZhuID == null ||
					fuZhuID.equals(""))){
				Graphics2D g2d = (Graphics2D) g.create();
				g2d.setColor(Color.black);
				FontRenderContext context = g2d.getFontRenderContext();
				Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 13);
				g2d.setFont(font);
				int hight =  Double.valueOf(
						font.getStringBounds(fuZhuID,
								context).getHeight()).intValue();
				PopDlgBase.drawStr(fuZhuID, g2d, 0, (hightMc + 30 + 40) , getWidth(),hight, font);
				g2d.dispose();
			}

		}

		public void setTips(String tips){
			this.tips = tips;
			this.repaint();
		}

		public String getTips(){
			return this.tips;
		}
	}


	private class ShowTempFood extends AbstractAction{
		public ShowTempFood() {
			super(getStr("DianCaiDlg.tempFood"));
		}

		/**
		 * Loads renamable dishes (CanModName 1) off the event thread, ordered by
		 * ShowOrderInShouXie, then in-stock first, then ID, with stock tips, and shows them.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			new SwingWorker<Void, Void>(){
				Map<String, com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfo> caiSaleInfo;
				List<Object[]> cps;
				@Override
				protected Void doInBackground() throws Exception {

					String sql = "";
					sql  = "SELECT cp.PID,cp.CaiPingID,cp.CaiPingName,cp.JiaGe,cp.ShiJia,cp.GuQing,cp.YuJingShuLiang\n";
					sql += "FROM CaiPing cp\n";
					sql += "WHERE cp.CanModName = 1\n";
					if(!isXianShiTblNull().booleanValue()){
						sql += String.format("      AND cp.PID IN (%s) \n", getXianShiCaiPinPID());
						sql += String.format("      AND cp.PID NOT IN (%s) \n", getBuXianShiCaiPinPID());
					}
					sql += "ORDER BY ISNULL(cp.ShowOrderInShouXie,-1) DESC\n";
					sql += "         ,ISNULL(cp.GuQing,0) ASC\n";
					sql += "         ,cp.CaiPingID ASC \n";

					cps         = executeSqlRetList(sql);

					String[] cpIDs = new String[cps.size()];
					for(int i = 0; i < cps.size(); ++i){
						cpIDs[i] = (String)cps.get(i)[1];
					}

					caiSaleInfo = com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.getID2CaiSaleInfo(DianCaiDlg.this.xfdID,
							null,
							cpIDs);
					return null;
				}

				protected void done() {
					DianCaiDlg.this.tempFoodPanel.removeAllBtn();
					for(Object[] v :  cps){
						Integer cpPID    = (Integer)v[0];
						String  cpID     = (String)v[1];
						String  cpName      = (String)v[2];
						BigDecimal  jiaGe   = (BigDecimal)v[3];
						Byte    shiJia      = (Byte)v[4];
						Byte guQing         = (Byte)v[5];
						BigDecimal bYuJingShuLiang = (BigDecimal) v[6];

						com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfo caiInfo = caiSaleInfo.get(cpID);
						String tips = DianCaiDlg.getShuLiangTips(caiInfo, bYuJingShuLiang);
						ButtonWrapper btn = new BtnWithTips(
								new AddTempFood(cpPID,cpID,cpName,jiaGe,shiJia,null,false),
								cpName,
								jiaGe,
								tips);
						if((guQing != null &&guQing == 1) 
								|| (caiInfo != null && caiInfo.shuLiang.compareTo(BigDecimal.ZERO) != 1)){
							btn.setBackgroundImage(guqingcaiBtnBg);
						}else{
							btn.setBackgroundImage(caiBtnBg);
						}
						btn.setFont(DianCaiDlg.this.getFontInBtn());
						controlBtnTxt(btn, cpName, 8);
						DianCaiDlg.this.tempFoodPanel.addBtn(btn);
					}
					cps.clear();
					cps = null;
					DianCaiDlg.this.tempFoodPanel.reflash();
					DianCaiDlg.this.showSubPanel(DianCaiDlg.this.tempFoodPanel);
				}
			}.execute();
		}
	}


	private class AddTempFood extends ActionCaiPing{
		AddTempFood(Integer cpPID,String cpID,String cpName,
				BigDecimal jiaGe,Byte shiJia,Integer PeiCaiMainCai,
				Boolean renDian){
			super(cpPID,cpID,cpName,jiaGe,shiJia,PeiCaiMainCai,renDian);
		}

		/**
		 * Steps: ordering right, stock (skipped for pre-orders), rename right, new name, order,
		 * rename the new row, refresh. The rename targets curXfcpPid, which dianCai has just set
		 * to the new row; the earlier current row is kept for refresh.
		 */
		public void actionPerformed(ActionEvent e) {


			//权限验证
			XiTongYongHu usr = this.checkAuth(cpID);
			if(usr == null){//验证失败
				return;
			}
			//非预订点菜时做估清检查
			if(!isYuDingDianCai() && guQingServer.checkGuQing(getXfdID(), cpID)){
				return;
			}

			//改名权限验证
			XiTongYongHu modUsr = this.checkAuthModName();
			if(modUsr == null){//验证失败
				return;
			}
			//输入改名
			String newName = getNewName();
			if(isNull(newName)){
				return;
			}

			Integer preXfcpPid = curXfcpPid;

			//点菜
			if(!dianCai()){
				return;
			}
			//更新菜名
			updateCaiName(newName, modUsr.getStaffName());

			refresh(preXfcpPid);
		}


		/**
		 * Stores the new name with the Renamed flag, the current time and the authorizing staff
		 * name.
		 */
		private void updateCaiName(String newName, String staffName){
			String sql = "";
			sql += "UPDATE XiaoFeiCaiPing\n";
			sql += String.format("SET XiaFeiCaiPingName = '%s'\n", newName.replace("'", "''"));
			sql += "    ,Renamed = 1\n";
			sql += "    ,RenamedTime = GETDATE()\n";
			sql += String.format("    ,NameModer = '%s'\n", String.valueOf(staffName).replace("'", "''"));
			sql += String.format("WHERE pid = %d", curXfcpPid);

			executeUpdateSql(sql);
		}


		/**
		 * Asks for the name, prefilled with the dish name; a cancel or empty text gives null and
		 * stops the order.
		 */
		private String getNewName(){
			ETFHandDlg writerDlg = getDlgManager().getETFHandDlg();
			writerDlg.reflash(getStr("DianCaiDlg.writerHandleCaiMingBtn"));
			writerDlg.setTfContent(cpName);
			writerDlg.setVisible(true);
			String newName = writerDlg.getWriterInputValue();
			if(!writerDlg.getDataChanged() ||
					(newName == null || "".equals(newName))){
				return null;
			}

			return newName;
		}



		/**
		 * Returns the user allowed to rename: the logged-in one, or one authorized in the dialog;
		 * null when refused.
		 */
		private XiTongYongHu checkAuthModName(){
			XiTongYongHu usrTmp   = getUser();
			String ret = getAuthenticator().checkTYQX(usrTmp.getStaffID(),
					"xuiGaiCaiMing");
			if(!Authenticator.SUCCESS.equals(ret)){
				AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
				dlg.setTips("ShouXieCaiMing.authTips");
				dlg.reflash();
				dlg.setVisible(true);
				usrTmp = dlg.getAuthorizeUser();
				if(usrTmp == null){
					return null;
				}else{
					ret = getAuthenticator().checkTYQX(usrTmp.getStaffID(),
							"xuiGaiCaiMing");
					if(ret != Authenticator.SUCCESS){
						showMessageDialog(ret);
						return null;
					}
				}
			}

			return usrTmp;
		}
	}
	/**
	 * Last exchange category chosen; it keeps the highlight and is where FHDHXLAction returns to.
	 */
	private Integer dlPid;
	
	private class ImportOrder extends AbstractAction {

		public ImportOrder() {
			super(getStr("DianCaiDlg.importOrder"));
		}

		/**
		 * Imports an order bill from the XiaoFeiDanOrder tables and adds all its dishes in one
		 * ordering action. Only after success is the order's MaiDanZhuangTai set to YJZ, so a
		 * failed import can be repeated.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {

			ImportOrderBillDlg dlg = getDlgManager().getImportOrderBillDlg();
			dlg.reflash();
			dlg.setVisible(true);

			String billId = dlg.getBillId();
			if (isNull(billId))
				return;

			String sql = "";
			sql += "SELECT xfcp.XiaFeiCaiPingID\n";
			sql += "       ,xfcp.DanWei\n";
			sql += "       ,xfcp.DianCaiShuLiang\n";
			sql += "FROM XiaoFeiCaiPingOrder xfcp\n";
			sql += "INNER JOIN XiaoFeiDanOrder xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", billId.replace("'", "''"));
						
			List<Object[]> foods = executeSqlRetList(sql);
			if (foods.isEmpty()) {
				showMessageDialog(String.format(getStr("ImportOrderBillDlg.noFood"), billId));
				return;
			}

			DianCaiActionEx dcAction = getActionManager().getDianCaiActionEx();
			dcAction.setXfdName(xfdName);
			dcAction.setXfdId(xfdID);
			
			
			for (Object[] subCai : foods) {
				DianCaiActionEx.FoodInfo foodInfo = new DianCaiActionEx.FoodInfo();
				dcAction.addFood(foodInfo);

				foodInfo.caiPingID = (String) subCai[0];
				foodInfo.danWei    = (String) subCai[1];
				foodInfo.dianCaiShuLiang = (BigDecimal) subCai[2];
			}

			String ret = dcAction.execute();

			if (ActionBase.SUCCESS != ret) {
				showMessageDialog(ret);
				return;
			}

			reflashYiDanCaiPanel(false);

			sql = "UPDATE XiaoFeiDanOrder\n";
			sql += "SET MaiDanZhuangTai = 'YJZ'\n";
			sql += String.format("WHERE XiaoFeiDanID = '%s'\n", billId.replace("'", "''"));
			executeUpdateSql(sql);
		}
	}
	
	private class ShowDuiHuanFood extends AbstractAction {

		public ShowDuiHuanFood() {
			super(getStr("DianCaiDlg.duiHuanFood"));
		}

		/**
		 * Needs a member type from the bill, or from the current batch for the bar bill dialog;
		 * otherwise a message asks for a card.
		 */
		@Override
		public void actionPerformed(ActionEvent arg0) { 
			String hyCardType = getHYCardType(xfdID);
			DspDanDlg dlg = getDlgManager().getDspDanDlg(
					xfdID);
			if (dlg instanceof DspDanJiuBaDlg) {
				Integer pcPid = ((DspDanJiuBaDlg) dlg).getPiCiPID();
				hyCardType = getHYCardType(getPiCiID(pcPid));
			}
			if (hyCardType == null || "".equals(hyCardType)) {
				showMessageDialog(getMessageSource().getMessage("DianCaiDlg.shuRuKaHao"));
				return;
			}
			reflasDuiHuanDaLeiPanelForDL();
		}
	}
	
	/**
	 * Shows exchange categories holding at least one dish this member can redeem now. A dish
	 * qualifies when its resolved CanYi is CY, its redeemable count is -1 or above what members of
	 * this type redeemed, and its points do not exceed the member's remaining points. Errors are
	 * logged and leave the list unset.
	 */
	private void reflasDuiHuanDaLeiPanelForDL() {
		new SwingWorker<Void, Void>() {
			List<Object[]> dls;
			
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String hyCardType = getHYCardType(xfdID);
					DspDanDlg dlg = getDlgManager().getDspDanDlg(
							xfdID);
					if (dlg instanceof DspDanJiuBaDlg) {
						Integer pcPid = ((DspDanJiuBaDlg) dlg).getPiCiPID();
						hyCardType = getHYCardType(getPiCiID(pcPid));
					}
					if (hyCardType == null || "".equals(hyCardType)) {
						return null;
					}
					// Quoted once here; the subqueries below insert it as a literal.
					hyCardType = "'" + hyCardType.replace("'", "''") + "'";
					// 会员剩余可用积分
					BigDecimal xfJiFen = getXfJiFen(xfdID);
					BigDecimal hyJiFen = getHyJiFen(xfdID);
					// Remaining points: 100 available with 30 used on exchanges leaves 70.
					BigDecimal syJiFen = hyJiFen.subtract(xfJiFen);
					
					String sql = "";
					sql += "SELECT cdl.PID  \n";
					sql += "\t,cdl.CaiPingDaiLeiName   \n";
					sql += "\tFROM CaiPingDaiLei cdl  \n";
					sql += "\tWHERE cdl.PID IN  \n";
					sql += "\t(SELECT DISTINCT cxl.DaiLei   \n";
					sql += "\tFROM CaiPingXiaoLei cxl  \n";
					sql += "\tWHERE cxl.PID IN\t  \n";
					sql += "\t(SELECT DISTINCT t3.XiaoLei FROM\t  \n";
					sql += "\t\t(SELECT t1.CaiPingID \n";
					sql += "\t,t1.CaiPingName \n";
					sql += "\t,t1._VIP_CanYi \n";
					sql += "\t,t1._VIP_Integral \n";
					sql += "\t,t1._VIP_MaxNumOfExc - ISNULL(t2.ydhShuLiang,0.00) _VIP_MaxNumOfExc \n";
					sql += "\t,t1.PID \n";
					sql += "\t,t1.XiaoLei \n";
				    sql += "\tFROM  \n";
				    sql += "\t(SELECT dha.CaiPingID  \n";
					sql += "\t\t,dha.CaiPingName  \n";
					// Each setting resolves from dish to subcategory to category. CanYi rows are
					// summed as 1 for CY and 2 for BCY, then mapped back; 0 falls to the next
					// level, and the category level falls to BCY. Points and max count fall back
					// when 0 or NULL, so a dish without its own rule in a CY subcategory is CY.
					sql += "\t\t,CASE WHEN dha._VIP_CanYi = 1 THEN 'CY'   \n";
					sql += "\t\tWHEN dha._VIP_CanYi = 2 THEN 'BCY'   \n";
					sql += "\t\tELSE xlInfo._VIP_CanYi END AS '_VIP_CanYi'  \n";
					sql += "\t\t,CASE WHEN dha._VIP_Integral = 0   \n";
					sql += "\t\tTHEN xlInfo._VIP_Integral   \n";
					sql += "\t\tELSE ISNULL(dha._VIP_Integral,xlInfo._VIP_Integral)   \n";
					sql += "\t\tEND AS '_VIP_Integral'  \n";
					sql += "\t\t,CASE WHEN dha._VIP_MaxNumOfExc = 0   \n";
					sql += "\t\tTHEN xlInfo._VIP_MaxNumOfExc   \n";
					sql += "\t\tELSE ISNULL(dha._VIP_MaxNumOfExc,xlInfo._VIP_MaxNumOfExc)   \n";
					sql += "\t\tEND AS '_VIP_MaxNumOfExc'  \n";
					sql += "\t\t,dha.PID  \n";
					sql += "\t\t,dha.XiaoLei  \n";
					sql += "\t\t,xlInfo._VIP_CanYi AS 'Pre_VIP_CanYi'  \n";
					sql += "\t\t,xlInfo._VIP_Integral AS 'Pre_VIP_Integral'  \n";
					sql += "\t\t,xlInfo._VIP_MaxNumOfExc AS 'Pre_VIP_MaxNumOfExc'   \n";
				    sql += "\t\tFROM (    \n";
					sql += "\t\tSELECT cp.CaiPingID    \n";
					sql += "\t\t\t,cp.CaiPingName    \n";
					sql += "\t\t\t,cp.GuQing    \n";
					sql += "\t\t\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)     \n";
					sql += "\t\t\t\t AS '_VIP_CanYi'    \n";
					sql += "\t\t\t,SUM(em.Integral) AS '_VIP_Integral'    \n";
					sql += "\t\t\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'    \n";
					sql += "\t\t\t,cp.PID   \n";
					sql += "\t\t\t,cp.XiaoLei   \n";
					sql += "\t\t\tFROM CaiPing cp   \n";
					sql += "\t\t\tLEFT JOIN RC_CaiPinExchangeMode em ON em.CaiP = cp.PID   \n";
					sql += String.format("\t\t\t\tAND em.MemberType = %s  \n", hyCardType);
					sql += "\t\t\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PingYing, cp.PID, cp.XiaoLei, cp.GuQing   \n";
					sql += "\t\t) AS dha     \n";
					sql += "\t\tLEFT JOIN (     \n";
					sql += "\t\tSELECT dhb.CaiPingID    \n";
					sql += "\t\t\t,dhb.CaiPingName    \n";
					sql += "\t\t\t,CASE WHEN dhb._VIP_CanYi = 1 THEN 'CY'     \n";
					sql += "\t\t\tWHEN dhb._VIP_CanYi = 2 THEN 'BCY'     \n";
					sql += "\t\t\tELSE dlInfo._VIP_CanYi END AS '_VIP_CanYi'    \n";
					sql += "\t\t\t,CASE WHEN dhb._VIP_Integral = 0     \n";
					sql += "\t\t\tTHEN dlInfo._VIP_Integral     \n";
					sql += "\t\t\tELSE ISNULL(dhb._VIP_Integral,dlInfo._VIP_Integral)     \n";
					sql += "\t\t\tEND AS '_VIP_Integral'    \n";
					sql += "\t\t\t,CASE WHEN dhb._VIP_MaxNumOfExc = 0     \n";
					sql += "\t\t\tTHEN dlInfo._VIP_MaxNumOfExc     \n";
					sql += "\t\t\tELSE ISNULL(dhb._VIP_MaxNumOfExc,dlInfo._VIP_MaxNumOfExc)     \n";
					sql += "\t\t\tEND AS '_VIP_MaxNumOfExc'    \n";
					sql += "\t\t\t,dhb.PID    \n";
					sql += "\t\t\tFROM (    \n";
					sql += "\t\t\tSELECT cp.CaiPingID    \n";
					sql += "\t\t\t\t,cp.CaiPingName    \n";
					sql += "\t\t\t\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)     \n";
					sql += "\t\t\t\t\t\t AS '_VIP_CanYi'    \n";
					sql += "\t\t\t\t,SUM(em.Integral) AS '_VIP_Integral'    \n";
					sql += "\t\t\t\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'    \n";
					sql += "\t\t\t\t,cp.PID   \n";
					sql += "\t\t\t\tFROM CaiPing cp   \n";
					sql += "\t\t\t\tLEFT JOIN RC_CaiPinExchangeMode em ON em.XiaoLei = cp.XiaoLei   \n";
					sql += String.format("\t\t\t\tAND em.MemberType = %s  \n", hyCardType);
					sql += "\t\t\t\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PID   \n";
					sql += "\t\t\t) AS dhb     \n";
					sql += "\t\t\tLEFT JOIN (     \n";
					sql += "\t\t\tSELECT dh.CaiPingID    \n";
					sql += "\t\t\t\t,dh.CaiPingName    \n";
					sql += "\t\t\t\t,CASE WHEN dh._VIP_CanYi = 1 THEN 'CY'     \n";
					sql += "\t\t\t\tWHEN dh._VIP_CanYi = 2 THEN 'BCY'     \n";
					sql += "\t\t\t\tELSE 'BCY' END AS '_VIP_CanYi'    \n";
					sql += "\t\t\t\t,dh._VIP_Integral    \n";
					sql += "\t\t\t\t,dh._VIP_MaxNumOfExc    \n";
					sql += "\t\t\t\t,dh.PID    \n";
					sql += "\t\t\t\tFROM (    \n";
					sql += "\t\t\t\tSELECT cp.CaiPingID    \n";
					sql += "\t\t\t\t\t,cp.CaiPingName     \n";
					sql += "\t\t\t\t\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)     \n";
					sql += "\t\t\t\t\t\t AS '_VIP_CanYi'    \n";
					sql += "\t\t\t\t\t,SUM(em.Integral) AS '_VIP_Integral'    \n";
					sql += "\t\t\t\t\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'    \n";
					sql += "\t\t\t\t\t,cp.PID    \n";
					sql += "\t\t\t\t\tFROM CaiPing cp   \n";
					sql += "\t\t\t\t\tLEFT JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei   \n";
					sql += "\t\t\t\t\tINNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei   \n";
					sql += "\t\t\t\t\tINNER JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID   \n";
					sql += String.format("\t\t\t\tAND em.MemberType = %s  \n", hyCardType);
					sql += "\t\t\t\t\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PID   \n";
					sql += "\t\t\t\t) AS dh     \n";
					sql += "\t\t\t) dlInfo ON dlInfo.PID = dhb.PID     \n";
					sql += "\t\t) xlInfo ON xlInfo.PID = dha.PID  \n";
					sql += "\t ) AS t1  \n";
			        sql += "\tLEFT JOIN \n";
					sql += "\t(SELECT cp.XiaFeiCaiPingID \n";
					sql += "\t,SUM(ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00)) AS ydhShuLiang  \n";
					// In bar mode when isJlmsINJiuBar is false, redeemed counts come from batches
					// in status DMD; otherwise from bills.
					if (getAppMode() == AppModel.BAR
							&& !getActionManager().getKaiTaiAction()
							.isJlmsINJiuBar(xfdID)) {
						sql += "\tFROM Bi_DianCaiPiCi xfd  \n";
						sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.DianCaiPiCi  \n";
					} else {
						sql += "\tFROM XiaoFeiDan xfd  \n";
						sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD  \n";
					}
					sql += "\tLEFT JOIN Crm_member cm ON cm.ID=xfd.MemberID \n";
					sql += "\tWHERE cp.JiFenDuiHuan = 1  \n";
					if (getAppMode() == AppModel.BAR
							&& !getActionManager().getKaiTaiAction()
							.isJlmsINJiuBar(xfdID)) {
						sql += "\tAND xfd.MaiDanZhuangTai = 'DMD'  \n";
					}
					sql += String.format("\tAND cm.MemberType = %s  \n", hyCardType);
					sql += "\tGROUP BY cp.XiaFeiCaiPingID) AS t2 ON t1.CaiPingID = t2.XiaFeiCaiPingID \n";
					sql += "\tWHERE (t1._VIP_CanYi = 'CY') \n";
					sql += "\tAND (t1._VIP_MaxNumOfExc > ISNULL(t2.ydhShuLiang,0.00)  \n";
					sql += "\tOR t1._VIP_MaxNumOfExc = -1)  \n";
					// The remaining points are inserted through BigDecimal's toString.
					sql += String.format("\tAND t1._VIP_Integral <= %s ) AS t3 \n", syJiFen);
					
					sql += "\t)  \n";
					sql += "\t)\t  \n";
					if (!isXianShiTblNull()) {
						sql += String.format("      AND cdl.PID IN (%s) \n", getXianShiDaLeiPID());
					}
					sql += "\tORDER BY cdl.CaiPingDaiLeiID ASC  \n";
					dls = executeSqlRetList(sql);
				}  catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}

				return null;
			}

			@Override
			protected void done() {
				// done() checks the member again on the event thread so a non-member gets the
				// message.
				String hyCardType = getHYCardType(xfdID);
				DspDanDlg dlg = getDlgManager().getDspDanDlg(
						xfdID);
				if (dlg instanceof DspDanJiuBaDlg) {
					Integer pcPid = ((DspDanJiuBaDlg) dlg).getPiCiPID();
					hyCardType = getHYCardType(getPiCiID(pcPid));
				}
				
				if (hyCardType == null || "".equals(hyCardType)) {
					showMessageDialog(getMessageSource().getMessage("DianCaiDlg.shuRuKaHao"));
					return;
				}
				
				duiHuanDaLeiPanel.removeAllBtn();
				for (Object[] v : dls) {
					Integer   pid = (Integer) v[0];
					String   name = (String) v[1];
					ButtonWrapper btn = new ButtonWrapper(new ActionDuiHuanDaLei(
							name, pid));
					btn.setFont(getFontInBtn());
					// The category chosen last keeps the highlighted image.
					if (dlPid != null) {
						if (pid.equals(dlPid)) {
							btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
						} else {
							btn.setBackgroundImage(caiBtnBg);
						}
					} else {
						btn.setBackgroundImage(caiBtnBg);
					}
					controlBtnTxt(btn, name, 15);
					duiHuanDaLeiPanel.addBtn(btn);
				}
				duiHuanDaLeiPanel.reflash();
				
				showSubPanel(duiHuanDaLeiPanel);
			}
			
		}.execute();
	}


	class ActionDuiHuanDaLei extends AbstractAction {
		Integer pid;

		ActionDuiHuanDaLei(String name, Integer pid) {
			super(String.format("<html><body align=\"center\"><p>兑换" +
					"</p><p></p><p>%s</p></body></html>", name));
			this.pid = pid;
		}

		/**
		 * Loads this category's exchange subcategories and remembers the category.
		 */
		@Override
		public void actionPerformed(ActionEvent arg0) {
			
			reflasDuiHuanXiaoLeiPanelByXL(pid);
			dlPid = pid;
		}
	}
    private Integer xlPid;
    /**
     * Exchange subcategories of one category, with the same redeemable-dish filter as the category
     * level plus the show-mode whitelist and blacklist.
     */
    private void reflasDuiHuanXiaoLeiPanelByXL(final Integer pid)
    {
        new SwingWorker<Void, Void>()
        {
            List<Object[]> xls;
            @Override
            protected Void doInBackground() throws Exception
            {
                try
                {
                    String hyCardType = getHYCardType(xfdID);
                    
                    DspDanDlg dlg = getDlgManager().getDspDanDlg(xfdID);
                    if(dlg instanceof DspDanJiuBaDlg)
                    {
                        Integer pcPid = ((DspDanJiuBaDlg)dlg).getPiCiPID();
                        hyCardType = getHYCardType(getPiCiID(pcPid));
                    }
                    
                    if(hyCardType == null || "".equals(hyCardType)) 
                    {
                        //非会员则不显示兑换
                        return null;
                    }
                    
                    BigDecimal xfJiFen = getXfJiFen(xfdID);
                    BigDecimal hyJiFen = getHyJiFen(xfdID);
                    BigDecimal syJiFen = hyJiFen.subtract(xfJiFen);
  
                    String sql = "";
                    sql += "SELECT cxl.PID  \n";
                    sql += "\t,cxl.CaiPingXiaoLeiID  \n";
                    sql += "\t,cxl.CaiPingXiaoLeiName    \n";
                    sql += "\tFROM CaiPingXiaoLei cxl   \n";
                    sql += String.format("\tWHERE cxl.DaiLei = %s   \n", pid);
                    sql += "\tAND cxl.PID IN\t   \n";
                    sql += "\t(SELECT DISTINCT t1.XiaoLei FROM\t   \n";
                    sql += "\t\t(SELECT t1.CaiPingID \n";
                    sql += "\t,t1.CaiPingName \n";
                    sql += "\t,t1._VIP_CanYi \n";
                    sql += "\t,t1._VIP_Integral \n";
                    sql += "\t,t1._VIP_MaxNumOfExc - ISNULL(t2.ydhShuLiang,0.00) _VIP_MaxNumOfExc \n";
                    sql += "\t,t1.PID \n";
                    sql += "\t,t1.XiaoLei \n";
                    
                    sql += "\tFROM  \n";
                    sql += "\t(SELECT dha.CaiPingID  \n";
                    sql += "\t\t,dha.CaiPingName  \n";
                    sql += "\t\t,CASE WHEN dha._VIP_CanYi = 1 THEN 'CY'   \n";
                    sql += "\t\tWHEN dha._VIP_CanYi = 2 THEN 'BCY'   \n";
                    sql += "\t\tELSE xlInfo._VIP_CanYi END AS '_VIP_CanYi'  \n";
                    sql += "\t\t,CASE WHEN dha._VIP_Integral = 0   \n";
                    sql += "\t\tTHEN xlInfo._VIP_Integral   \n";
                    sql += "\t\tELSE ISNULL(dha._VIP_Integral,xlInfo._VIP_Integral)   \n";
                    sql += "\t\tEND AS '_VIP_Integral'  \n";
                    sql += "\t\t,CASE WHEN dha._VIP_MaxNumOfExc = 0   \n";
                    sql += "\t\tTHEN xlInfo._VIP_MaxNumOfExc   \n";
                    sql += "\t\tELSE ISNULL(dha._VIP_MaxNumOfExc,xlInfo._VIP_MaxNumOfExc)   \n";
                    sql += "\t\tEND AS '_VIP_MaxNumOfExc'  \n";
                    sql += "\t\t,dha.PID  \n";
                    sql += "\t\t,dha.XiaoLei  \n";
                    sql += "\t\t,xlInfo._VIP_CanYi AS 'Pre_VIP_CanYi'  \n";
                    sql += "\t\t,xlInfo._VIP_Integral AS 'Pre_VIP_Integral'  \n";
                    sql += "\t\t,xlInfo._VIP_MaxNumOfExc AS 'Pre_VIP_MaxNumOfExc'   \n";
                    sql += "\t\tFROM (    \n";
                    sql += "\t\tSELECT cp.CaiPingID    \n";
                    sql += "\t\t\t,cp.CaiPingName    \n";
                    sql += "\t\t\t,cp.GuQing    \n";
                    sql += "\t\t\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)     \n";
                    sql += "\t\t\t\t AS '_VIP_CanYi'    \n";
                    sql += "\t\t\t,SUM(em.Integral) AS '_VIP_Integral'    \n";
                    sql += "\t\t\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'    \n";
                    sql += "\t\t\t,cp.PID   \n";
                    sql += "\t\t\t,cp.XiaoLei   \n";
                    sql += "\t\t\tFROM CaiPing cp   \n";
                    sql += "\t\t\tLEFT JOIN RC_CaiPinExchangeMode em ON em.CaiP = cp.PID   \n";
                    sql += String.format("\t\t\t\tAND em.MemberType = %s   \n", toSqlString(hyCardType));
                    sql += "\t\t\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PingYing, cp.PID, cp.XiaoLei, cp.GuQing   \n";
                    sql += "\t\t) AS dha     \n";
                    sql += "\t\tLEFT JOIN (     \n";
                    sql += "\t\tSELECT dhb.CaiPingID    \n";
                    sql += "\t\t\t,dhb.CaiPingName    \n";
                    sql += "\t\t\t,CASE WHEN dhb._VIP_CanYi = 1 THEN 'CY'     \n";
                    sql += "\t\t\tWHEN dhb._VIP_CanYi = 2 THEN 'BCY'     \n";
                    sql += "\t\t\tELSE dlInfo._VIP_CanYi END AS '_VIP_CanYi'    \n";
                    sql += "\t\t\t,CASE WHEN dhb._VIP_Integral = 0     \n";
                    sql += "\t\t\tTHEN dlInfo._VIP_Integral     \n";
                    sql += "\t\t\tELSE ISNULL(dhb._VIP_Integral,dlInfo._VIP_Integral)     \n";
                    sql += "\t\t\tEND AS '_VIP_Integral'    \n";
                    sql += "\t\t\t,CASE WHEN dhb._VIP_MaxNumOfExc = 0     \n";
                    sql += "\t\t\tTHEN dlInfo._VIP_MaxNumOfExc     \n";
                    sql += "\t\t\tELSE ISNULL(dhb._VIP_MaxNumOfExc,dlInfo._VIP_MaxNumOfExc)     \n";
                    sql += "\t\t\tEND AS '_VIP_MaxNumOfExc'    \n";
                    sql += "\t\t\t,dhb.PID    \n";
                    sql += "\t\t\tFROM (    \n";
                    sql += "\t\t\tSELECT cp.CaiPingID    \n";
                    sql += "\t\t\t\t,cp.CaiPingName    \n";
                    sql += "\t\t\t\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)     \n";
                    sql += "\t\t\t\t\t\t AS '_VIP_CanYi'    \n";
                    sql += "\t\t\t\t,SUM(em.Integral) AS '_VIP_Integral'    \n";
                    sql += "\t\t\t\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'    \n";
                    sql += "\t\t\t\t,cp.PID   \n";
                    sql += "\t\t\t\tFROM CaiPing cp   \n";
                    sql += "\t\t\t\tLEFT JOIN RC_CaiPinExchangeMode em ON em.XiaoLei = cp.XiaoLei   \n";
                    sql += String.format("\t\t\t\tAND em.MemberType = %s   \n", toSqlString(hyCardType));
                    sql += "\t\t\t\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PID   \n";
                    sql += "\t\t\t) AS dhb     \n";
                    sql += "\t\t\tLEFT JOIN (     \n";
                    sql += "\t\t\tSELECT dh.CaiPingID    \n";
                    sql += "\t\t\t\t,dh.CaiPingName    \n";
                    sql += "\t\t\t\t,CASE WHEN dh._VIP_CanYi = 1 THEN 'CY'     \n";
                    sql += "\t\t\t\tWHEN dh._VIP_CanYi = 2 THEN 'BCY'     \n";
                    sql += "\t\t\t\tELSE 'BCY' END AS '_VIP_CanYi'    \n";
                    sql += "\t\t\t\t,dh._VIP_Integral    \n";
                    sql += "\t\t\t\t,dh._VIP_MaxNumOfExc    \n";
                    sql += "\t\t\t\t,dh.PID    \n";
                    sql += "\t\t\t\tFROM (    \n";
                    sql += "\t\t\t\tSELECT cp.CaiPingID    \n";
                    sql += "\t\t\t\t\t,cp.CaiPingName     \n";
                    sql += "\t\t\t\t\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)     \n";
                    sql += "\t\t\t\t\t\t AS '_VIP_CanYi'    \n";
                    sql += "\t\t\t\t\t,SUM(em.Integral) AS '_VIP_Integral'    \n";
                    sql += "\t\t\t\t\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'    \n";
                    sql += "\t\t\t\t\t,cp.PID    \n";
                    sql += "\t\t\t\t\tFROM CaiPing cp   \n";
                    sql += "\t\t\t\t\tLEFT JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei   \n";
                    sql += "\t\t\t\t\tINNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei   \n";
                    sql += "\t\t\t\t\tINNER JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID   \n";
                    sql += String.format("\t\t\t\tAND em.MemberType = %s   \n", toSqlString(hyCardType));
                    sql += "\t\t\t\t\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PID   \n";
                    sql += "\t\t\t\t) AS dh     \n";
                    sql += "\t\t\t) dlInfo ON dlInfo.PID = dhb.PID     \n";
                    sql += "\t\t) xlInfo ON xlInfo.PID = dha.PID  \n";
                    sql += "\t ) AS t1  \n";
                    
                    
                    
                    sql += "\tLEFT JOIN \n";
                    sql += "\t(SELECT cp.XiaFeiCaiPingID \n";
                    sql += "\t,SUM(ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00)) AS ydhShuLiang  \n";
                    
                    if(getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID))//酒吧模式使用批次点菜表。
                    {
                        sql += "\tFROM Bi_DianCaiPiCi xfd  \n";
                        
                        sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.DianCaiPiCi  \n";
                        
                    }
                    else
                    {
                        sql += "\tFROM XiaoFeiDan xfd  \n";
                        
                        sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD  \n";
                    }
                    sql += "\tLEFT JOIN Crm_member cm ON cm.ID=xfd.MemberID \n";
                    
                    sql += "\tWHERE cp.JiFenDuiHuan = 1  \n";
                    if(getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID))
                        sql += "\tAND xfd.MaiDanZhuangTai = 'DMD'  \n";
                    
                    
                    sql += String.format("\tAND cm.MemberType = %s  \n", toSqlString(hyCardType));
                    

                    sql += "\tGROUP BY cp.XiaFeiCaiPingID) AS t2 ON t1.CaiPingID = t2.XiaFeiCaiPingID \n";
                    sql += "\tWHERE (t1._VIP_CanYi = 'CY') \n";
                    sql += "\tAND (t1._VIP_MaxNumOfExc > ISNULL(t2.ydhShuLiang,0.00)  \n";
                    sql += "\tOR t1._VIP_MaxNumOfExc = -1)  \n";
                    
                    
                    sql += String.format("\tAND t1._VIP_Integral <= %s \n", syJiFen);
                    sql += "";
                    
                    
                    sql += "\t ) AS t1  \n";
                    sql += "\t) \n";
                    
                    if(!isXianShiTblNull())
                    {
                        sql += String.format("      AND cxl.PID IN (%s) \n", getXianShiXiaoLeiPID());
                        sql += String.format("      AND cxl.PID NOT IN (%s) \n", getBuXianShiXiaoLeiPID());
                    }
                    
                    xls = executeSqlRetList(sql);
                }
                catch (Exception e)
                {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
                return null;
            }
            protected void done()
            {
                duiHuanXiaoLeiPanel.removeAllBtn();
                
                // xls stays null for non-members or when the query failed
                if(xls != null)
                for(Object[] v:xls)
                {
                    Integer pid = (Integer)v[0];
                    String name = (String)v[2];
                    ButtonWrapper btn = new ButtonWrapper(new ActionDuiHuanXiaoLei(name, pid));
                    btn.setFont(getFontInBtn());
                    
                    if(xlPid != null)
                    {
                        if(pid.equals(xlPid))
                        {
                            btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
                        }
                        else
                        {
                            btn.setBackgroundImage(DianCaiDlg.caiBtnBg);
                        }
                    }
                    else
                    {
                        btn.setBackgroundImage(DianCaiDlg.caiBtnBg);
                    }
                    controlBtnTxt(btn, name, 15);
                    duiHuanXiaoLeiPanel.addBtn(btn);
                }
                duiHuanXiaoLeiPanel.reflash(); 
                
                showSubPanel(duiHuanXiaoLeiPanel);
            }
        }.execute();
    }

    
    /**
     * Quotes a value as an SQL literal; callers have already returned on a null or empty member
     * type.
     */
    private static String toSqlString(String value)
    {
        return "'" + value.replace("'", "''") + "'";
    }

    class ActionDuiHuanXiaoLei extends AbstractAction
    {
        Integer pid;
        ActionDuiHuanXiaoLei(String name, Integer pid)
        {
            super(String.format("<html><body align=\"center\">" +
                    "<p>兑换</p>" +
                    "<p></p>" +
                    "<p>%s</p>" +
                    "</body></html>",
                    name));
            this.pid = pid;
        }
        /**
         * Loads the redeemable dishes of this subcategory and remembers it.
         */
        public void actionPerformed(ActionEvent arg0)
        {
            reflasDuiHuanFoodPanelByCP(pid);
            xlPid = pid;
        }
    }
    
    /**
     * Loads the redeemable dishes of one subcategory. Settings resolve dish, subcategory, category
     * as above, and a max count of -1 stays -1. A dish is kept when its own CanYi is CY, or it has
     * no BCY of its own and the subcategory resolves to CY; then the count, points and show-mode
     * filters apply.
     */
    @SuppressWarnings("rawtypes")
    private void reflasDuiHuanFoodPanelByCP(final Integer pid) {
        SwingWorker worker = new SwingWorker<Void, Void>() {
            Map<String, com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfo> caiSaleInfo;
            // Starts empty so done() builds nothing when the member check returns early.
            List<Object[]> cps = new ArrayList<Object[]>();

            @Override
            protected Void doInBackground() throws Exception {
                try{
                    String hyCardType = getHYCardType(xfdID);
                    DspDanDlg dlg =  getDlgManager().getDspDanDlg(xfdID);
                    
                    if(dlg instanceof DspDanJiuBaDlg){
                        Integer pcPid = ((DspDanJiuBaDlg)dlg).getPiCiPID();
                        hyCardType = getHYCardType(getPiCiID(pcPid));
                    }
                    
                    if(hyCardType == null || "".equals(hyCardType)){
                        return null;
                    }
                    
                    BigDecimal xfJiFen = getXfJiFen(xfdID);
                    BigDecimal hyJiFen = getHyJiFen(xfdID);
                    
                    BigDecimal syJiFen = hyJiFen.subtract(xfJiFen);
                    
                    String sql = "";
                    sql = sql + "SELECT t1.CaiPingID \n";
                    sql = sql + "\t,t1.CaiPingName \n";
                    sql = sql + "\t,t1._VIP_CanYi \n";
                    sql = sql + "\t,t1._VIP_Integral \n";
                    
                    // 特殊处理当VIP最大兑换数量为-1时，让结果值也为-1
                    sql = sql + "\t,CASE WHEN t1._VIP_MaxNumOfExc = -1 THEN -1   \n";
                    sql = sql + "\tELSE t1._VIP_MaxNumOfExc - ISNULL(t2.ydhShuLiang,0.00) END AS '_VIP_MaxNumOfExc'  \n";
                    
                    sql = sql + "\t,t1.PID \n";
                    sql = sql + "\t,t1.GuQing  \n";

                    sql = sql + "\tFROM  \n";
                    sql = sql + "\t(SELECT dha.CaiPingID  \n";
                    sql = sql + "\t,dha.CaiPingName  \n";
                    // dha是单个菜品，dhb是小类，dl是大类。
                    // 如果菜品CanYi字段不是'维持原样',则返回菜品中的设置值，否则如果小类的CanYi不是'维持原样'，则该菜品CanYi使用小类中的值 ，再不然就使用大类中的值
                    sql = sql + "\t,CASE WHEN dha._VIP_CanYi = 1 THEN 'CY'   \n";
                    sql = sql + "\tWHEN dha._VIP_CanYi = 2 THEN 'BCY'   \n";
                    sql = sql + "\tELSE xlInfo._VIP_CanYi END AS '_VIP_CanYi'  \n";
                    // 菜品中没有设置积分的话就直接用小类中的积分值，有则使用菜品中的值                    
                    sql = sql + "\t,CASE WHEN dha._VIP_Integral = 0   \n";
                    sql = sql + "\tTHEN xlInfo._VIP_Integral   \n";
                    sql = sql + "\tELSE ISNULL(dha._VIP_Integral,xlInfo._VIP_Integral)   \n";
                    sql = sql + "\tEND AS '_VIP_Integral'  \n";

                    // 如果菜品最大兑换数量是0的话那么就使用小类最大兑换数量值
                    sql = sql + "\t,CASE WHEN dha._VIP_MaxNumOfExc = 0   \n";
                    sql = sql + "\tTHEN xlInfo._VIP_MaxNumOfExc   \n";
                    sql = sql + "\tELSE ISNULL(dha._VIP_MaxNumOfExc,xlInfo._VIP_MaxNumOfExc)   \n";
                    sql = sql + "\tEND AS '_VIP_MaxNumOfExc'  \n";
                  
                    sql = sql + "\t,dha.PID  \n";
                    sql = sql + "\t,dha.GuQing  \n";
                    sql = sql + "\t,xlInfo._VIP_CanYi AS 'Pre_VIP_CanYi'  \n";
                    sql = sql + "\t,xlInfo._VIP_Integral AS 'Pre_VIP_Integral'  \n";
                    sql = sql + "\t,xlInfo._VIP_MaxNumOfExc AS 'Pre_VIP_MaxNumOfExc'  \n";
                    sql = sql + "\tFROM (  \n";
                    sql = sql + "SELECT cp.CaiPingID  \n";
                    sql = sql + "\t,cp.CaiPingName  \n";
                    sql = sql + "\t,cp.PingYing  \n";
                    sql = sql + "\t,cp.GuQing  \n";
                    sql = sql + "\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   \n";
                    sql = sql + "\t\t\t AS '_VIP_CanYi'  \n";
                    sql = sql + "\t,SUM(em.Integral) AS '_VIP_Integral'  \n";
                    sql = sql + "\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  \n";
                    sql = sql + "\t,cp.PID  \n";
                    sql = sql + "\t,cp.XiaoLei  \n";
                    sql = sql + "\tFROM CaiPing cp  \n";
                    sql = sql + "\tLEFT JOIN RC_CaiPinExchangeMode em ON em.CaiP = cp.PID   \n";
                    // hyCardType is the text of an Integer here and goes in without quotes.
                    sql = sql + String.format("\t\t\t\tAND em.MemberType = %s   \n", hyCardType);
                    sql = sql + "\tLEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType   \n";
                    sql = sql + "\tLEFT JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei  \n";
                    sql = sql + String.format("            WHERE xl.PID = %s \n", pid);
                    sql = sql + "\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PingYing, cp.PID, cp.XiaoLei, cp.GuQing  \n";
                    sql = sql + "\t) AS dha   \n";
                    sql = sql + "\tINNER JOIN (   \n";
                    sql = sql + "SELECT dhb.CaiPingXiaoLeiID  \n";
                    sql = sql + "\t,dhb.CaiPingXiaoLeiName  \n";
                    sql = sql + "\t,CASE WHEN dhb._VIP_CanYi = 1 THEN 'CY'   \n";
                    sql = sql + "\tWHEN dhb._VIP_CanYi = 2 THEN 'BCY'   \n";
                    sql = sql + "\tELSE dlInfo._VIP_CanYi END AS '_VIP_CanYi'  \n";
                    sql = sql + "\t,CASE WHEN dhb._VIP_Integral = 0   \n";
                    sql = sql + "\tTHEN dlInfo._VIP_Integral   \n";
                    sql = sql + "\tELSE ISNULL(dhb._VIP_Integral,dlInfo._VIP_Integral)   \n";
                    sql = sql + "\tEND AS '_VIP_Integral'  \n";
                    sql = sql + "\t,CASE WHEN dhb._VIP_MaxNumOfExc = 0   \n";
                    sql = sql + "\tTHEN dlInfo._VIP_MaxNumOfExc   \n";
                    sql = sql + "\tELSE ISNULL(dhb._VIP_MaxNumOfExc,dlInfo._VIP_MaxNumOfExc)   \n";
                    sql = sql + "\tEND AS '_VIP_MaxNumOfExc'  \n";
                    sql = sql + "\t,dhb.PID  \n";
                    sql = sql + "\tFROM (  \n";
                    sql = sql + "SELECT xl.CaiPingXiaoLeiID  \n";
                    sql = sql + "\t,xl.CaiPingXiaoLeiName  \n";
                    sql = sql + "\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   \n";
                    sql = sql + "\t\t\t AS '_VIP_CanYi'  \n";
                    sql = sql + "\t,SUM(em.Integral) AS '_VIP_Integral'  \n";
                    sql = sql + "\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  \n";
                    sql = sql + "\t,xl.PID, xl.DaiLei  \n";
                    sql = sql + "\tFROM CaiPingXiaoLei xl  \n";
                    sql = sql + "\tLEFT JOIN RC_CaiPinExchangeMode em ON em.XiaoLei = xl.PID   \n";
                    sql = sql + String.format("\t\t\t\tAND em.MemberType = %s   \n", hyCardType);
                    sql = sql + "\tLEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType  \n";
                    sql = sql + "\tLEFT JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei  \n";
                    sql = sql + String.format("            WHERE xl.PID = %s \n", pid);
                    sql = sql + "\tGROUP BY xl.CaiPingXiaoLeiID, xl.CaiPingXiaoLeiName, xl.PID, xl.DaiLei  \n";
                    sql = sql + "\t) AS dhb   \n";
                    sql = sql + "\tINNER JOIN (   \n";
                    sql = sql + "SELECT dh.CaiPingDaiLeiID  \n";
                    sql = sql + "\t,dh.CaiPingDaiLeiName  \n";
                    sql = sql + "\t,CASE WHEN dh._VIP_CanYi = 1 THEN 'CY'   \n";
                    sql = sql + "\tWHEN dh._VIP_CanYi = 2 THEN 'BCY'   \n";
                    //当大类维持原样时则状态为不可用
                    sql = sql + "\tELSE 'BCY' END AS '_VIP_CanYi'  \n";
                    sql = sql + "\t,dh._VIP_Integral  \n";
                    sql = sql + "\t,dh._VIP_MaxNumOfExc  \n";
                    sql = sql + "\t,dh.PID  \n";
                    sql = sql + "\tFROM (  \n";
                    sql = sql + "SELECT dl.CaiPingDaiLeiID  \n";
                    sql = sql + "\t,dl.CaiPingDaiLeiName  \n";
                    sql = sql + "\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   \n";
                    sql = sql + "\t\t\t AS '_VIP_CanYi'  \n";
                    sql = sql + "\t,SUM(em.Integral) AS '_VIP_Integral'  \n";
                    sql = sql + "\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  \n";
                    sql = sql + "\t,dl.PID  \n";
                    sql = sql + "\tFROM CaiPingDaiLei dl  \n";
                    sql = sql + "\tLEFT JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID   \n";
                    sql = sql + String.format("\t\t\t\tAND em.MemberType = %s   \n", hyCardType);
                    sql = sql + "\tLEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType  \n";
                    sql = sql + "\tLEFT JOIN CaiPingXiaoLei xl ON xl.DaiLei = dl.PID  \n";
                    sql = sql + String.format("            WHERE xl.PID = %s \n", pid);
                    sql = sql + "\tGROUP BY dl.CaiPingDaiLeiID, dl.CaiPingDaiLeiName, dl.PID  \n";
                    sql = sql + "\t) AS dh   \n";
                    sql = sql + "\t) dlInfo ON dlInfo.PID = dhb.DaiLei   \n";
                    sql = sql + "\t) xlInfo ON xlInfo.PID = dha.XiaoLei  \n";
                    sql = sql + "\tWHERE (dha._VIP_CanYi = 1) OR (dha._VIP_CanYi != 2 AND xlInfo._VIP_CanYi = 'CY')   \n";
                    sql = sql + "\t) AS t1  \n";
                    sql = sql + "\tLEFT JOIN \n";
                    sql = sql + "\t(SELECT cp.XiaFeiCaiPingID \n";
                    sql = sql + "\t,SUM(ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00)) AS ydhShuLiang  \n";
                    if (getAppMode()== AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)) {
                        sql = sql + "\tFROM Bi_DianCaiPiCi xfd  \n";
                        sql = sql + "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.DianCaiPiCi  \n";
                    } else {
                        sql = sql + "\tFROM XiaoFeiDan xfd  \n";
                        sql = sql + "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD  \n";
                    }
                    
                    sql = sql + "\tLEFT JOIN Crm_member cm ON cm.ID=xfd.MemberID \n";
                    
                    sql = sql + "\tWHERE cp.JiFenDuiHuan = 1  \n";
                    
                    if(getAppMode()== AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)){
                        sql = sql + "\tAND xfd.MaiDanZhuangTai = 'DMD'  \n";
                    }
                    
                    sql = sql + String.format("\tAND cm.MemberType = %s  \n", hyCardType);
                    
                    sql = sql + "\tGROUP BY cp.XiaFeiCaiPingID) AS t2 ON t1.CaiPingID = t2.XiaFeiCaiPingID \n";
                    sql = sql + "\tWHERE (t1._VIP_CanYi = 'CY') \n";
                    sql = sql + "\tAND (t1._VIP_MaxNumOfExc > ISNULL(t2.ydhShuLiang,0.00)  \n";
                    sql = sql + "\tOR t1._VIP_MaxNumOfExc = -1)  \n";
                    sql = sql + String.format("\tAND t1._VIP_Integral <= %s \n", syJiFen);
                    
                    // 只有在显示表中有数据的时候才执行 显示和不显示菜品ID的查询
                    if(!isXianShiTblNull()){
                        // 只查询显示表中的菜品
                        sql = sql + String.format("      AND t1.PID IN (%s) \n",getXianShiCaiPinPID());
                        // 剔除不显示表中的菜品
                        sql = sql + String.format("      AND t1.PID NOT IN (%s) \n",getBuXianShiCaiPinPID());
                    }

                    sql = sql + "\tORDER BY t1.CaiPingID ASC \n";
                    
                    
                    cps =executeSqlRetList(sql);
                    caiSaleInfo = com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.getID2CaiSaleInfo(xfdID, pid, new String[0]);
                }catch(Exception e){
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
                return null;
            }

            @Override
            protected void done() {
                duiHuanFoodPanel.removeAllBtn();
                for (Object[] v:cps) {
                    // Columns: 0 dish ID, 1 name, 2 CanYi, 3 points, 4 remaining count, 5 PID, 6
                    // GuQing.
                    Integer cpPID = (Integer)v[5];
                    String cpID = (String)v[0];
                    String cpName = (String)v[1];
                    BigDecimal vipIntegral = (BigDecimal)v[3];
                    BigDecimal vipMaxNumOfExc = (BigDecimal)v[4];
                    Byte guQing = (Byte)v[6];
                    String tips = "";// 此处显示菜品剩余可售数量
                    com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfo caiInfo  = caiSaleInfo.get(cpID);
                    if (caiInfo!=null) {
                        // 判断已售完没
                        if(caiInfo.shuLiang.compareTo(BigDecimal.ZERO)!=1){
                            tips = getStr("DianCaiDlg.yiShouWan");
                        }else{
                            // setScale(2) then dropping ".00" turns 3 into "3" but leaves 2.5 as
                            // "2.50". Quantities with more decimals are rounded half-up to two.
                            tips = getStr("DianCaiDlg.shengJiFen") + caiInfo.shuLiang.setScale(2,BigDecimal.ROUND_HALF_UP).toString().replace(".00", "") + caiInfo.danWei;
                        }
                    }
                    
                    // The action carries the points and count; its caption stays empty because the
                    // button paints its own text.
                    ButtonWrapper btn = new BtnWithTipsDh(new ActionDuiHuanCaiPing(cpPID,cpID,cpName, vipIntegral, vipMaxNumOfExc,null,false,""), cpName, vipIntegral,vipMaxNumOfExc,tips);
                    
                    //设置按钮背景图片
                    if ((guQing!=null && guQing.byteValue()==1) || 
                            (caiInfo!=null && caiInfo.shuLiang.compareTo(BigDecimal.ZERO) !=1)) {
                        btn.setBackgroundImage(guqingcaiBtnBg);
                    } else {
                        // Exchange dishes in stock use huanCaiBtnBg.
                        btn.setBackgroundImage(huanCaiBtnBg);
                    }
                    
                    btn.setFont(getFontInBtn());
                    // 根据按钮大小控制显示的文字
                    controlBtnTxt(btn, cpName, 8);
                    duiHuanFoodPanel.addBtn(btn);
                }
                cps.clear();
                cps = null;
                duiHuanFoodPanel.reflash();
                showSubPanel(duiHuanFoodPanel);
            }
        };
        worker.execute();
    }

    public class ActionDuiHuanCaiPing extends AbstractAction{
        ActionDuiHuanCaiPing(Integer cpPID,String cpID,String cpName, BigDecimal vipIntegral,BigDecimal vipMaxNumOfExc,Integer PeiCaiMainCai,Boolean renDian,String caption){
            super("");
            this.cpPID = cpPID;
            this.cpID = cpID;
            this.cpName = cpName;
            this.vipIntegral = vipIntegral;
            this.vipMaxNumOfExc = vipMaxNumOfExc;
            this.PeiCaiMainCai = PeiCaiMainCai;
            this.renDian = renDian;
        }
        /**
         * Checks the ordering right and stock, unless disabled or a pre-order, orders as an
         * exchange, then refreshes the list and this subcategory's exchange dishes.
         */
        @Override
        public void actionPerformed(ActionEvent arg0) {
            
            if (!isAbleGotoDianCai()) {
                return;
            }
            // 点菜成功后刷新
            if (dianCai()){
                refresh();
            }
        }

        /**
         * 判断是否可以点该菜品：校验点菜权限，并在需要时检查估清
         * @return
         */
        private boolean isAbleGotoDianCai() {
            // 校验点菜权限
            if (checkAuth(cpID) == null) {
                return false;
            }
            
            if ( needCheckGuQing ) {
                // 预点菜模式不检查估清
                if( !isYuDingDianCai() ){
                    // 估清的菜品不能点
                    if(guQingServer.checkGuQing(getXfdID(), cpID)){
                        return false;
                    }
                }
            }
            return true;
        }
        private boolean needCheckGuQing = true; // 默认需要检查估清
        Integer cpPID;
        String cpID;
        String cpName;
        BigDecimal vipIntegral;
        BigDecimal vipMaxNumOfExc;
        Integer PeiCaiMainCai;
        Boolean renDian;
        
        protected void refresh(){
            reflashYiDanCaiPanel(false);
            reflasDuiHuanFoodPanelByCP(xlPid);
        }
        
        /**
         * getSubCai returns null for a single dish and a detail list for a set meal.
         */
        protected boolean dianCai(){
            //是单菜还是套菜在此处进行区分开处理
            List<DianTaoCanDlg.TaoCanDetail> subCais = getDlgManager().getDianTaoCanDlg().getSubCai(xfdID, cpID, isYuDingDianCai());
            String ret = null;
            if(subCais==null){//单品
                ret = dianDuiHuanNormalCai(cpID, xfdName, PeiCaiMainCai, renDian, true, vipIntegral,vipMaxNumOfExc);
            }else{//套餐
                ret = dianDuiHuanTanCan(cpID, subCais, vipIntegral,vipMaxNumOfExc);
            }
            // An empty result means the user cancelled, and nothing is shown.
            if(isNull(ret)){
                return false;
            }
            
            if(ActionBase.SUCCESS != ret){
                showMessageDialog(ret);
                return false;
            }

            return true;
        }
        /**
         * Returns the logged-in user when allowed to order this dish, otherwise one authorized in
         * the dialog; null when refused.
         */
        public XiTongYongHu checkAuth(String cpID) {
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
                } else {
                    ret = dlg.getAuthenticator().checkDCQX(usrTmp.getStaffID(), cpID);
                    if (ret != Authenticator.SUCCESS) {
                        dlg.showMessageDialog(ret);
                        return null;
                    }
                }
            }
            return usrTmp;
        }
        /**
         * @param needCheckGuQing the needCheckGuQing to set
         */
        public void setNeedCheckGuQing(boolean needCheckGuQing) {
            this.needCheckGuQing = needCheckGuQing;
        }
        /**
         * @return the needCheckGuQing
         */
        public boolean isNeedCheckGuQing() {
            return needCheckGuQing;
        }
    }
    public static final String huanCaiBtnBg = getImgPath("button_backgroup/", "4.png");

    /**
     * 转义SQL字符串字面量中的单引号，null原样返回
     */
    private static String escapeSqlQuote(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

    /**
     * Card number of the bill, or of the batch with that ID in bar mode when isJlmsINJiuBar is
     * false. Errors are logged; the result may be empty or null.
     */
    private String getHYCardID(String xfdID) {
        String hyCardID = "";
        try
        {
            String sql = "";
            sql += "SELECT xfd.HuiYuanCaHao \n";
            if (getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)) {
                sql += "\tFROM Bi_DianCaiPiCi xfd \n";
                sql += String.format("\tWHERE xfd.ID = '%s' \n", escapeSqlQuote(xfdID));
            } else {
                sql += "\tFROM XiaoFeiDan xfd \n";
                sql += String.format("\tWHERE xfd.XiaoFeiDanID = '%s' \n", escapeSqlQuote(xfdID));
            }
            hyCardID = (String) executeSqlRetObj(sql);
        } catch (Exception e)
        {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        return hyCardID;
    }

    /**
     * Member type of the bill's member as text, or "" when there is none or the query fails.
     */
    private String getHYCardType(String xfdID) {
        String hyCardType = "";

        try
        {
            String sql = "";
            sql += "SELECT cm.MemberType  \n";
            if (getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)) {
                sql += "\tFROM Bi_DianCaiPiCi xfd \n";
            } else {
                sql += "\tFROM XiaoFeiDan xfd \n";
            }
            sql += "\tLEFT JOIN Crm_member cm ON xfd.MemberID = cm.ID \n";
            if (getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)) {
                sql += String.format("\tWHERE xfd.ID = '%s' \n", escapeSqlQuote(xfdID));
            } else {
                sql += String.format("\tWHERE xfd.XiaoFeiDanID = '%s' \n", escapeSqlQuote(xfdID));
            }

            Integer hyType = (Integer) executeSqlRetObj(sql);
            if (hyType != null) hyCardType = hyType.toString();

        } catch (Exception e)
        {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        return hyCardType;
    }

    /**
     * 获取会员已用于兑换的积分
     */
    private BigDecimal getXfJiFen(String xfdID) {
        // Points used = Σ XiaoHaoJiFen × (ordered − returned) over exchange rows on any bill or
        // batch with the same card: 10 points with 3 ordered and 1 returned counts 20. For the bar
        // bill dialog the card comes from the current batch.
        String hyCardId = getHYCardID(xfdID);

        // 酒吧单据按点菜批次取会员卡号
        Integer pcPid = null;
        DspDanDlg dlg = this.getDlgManager().getDspDanDlg(xfdID);
        if (dlg instanceof DspDanJiuBaDlg) {
            pcPid = ((DspDanJiuBaDlg) dlg).getPiCiPID();
            hyCardId = getHYCardID(getPiCiID(pcPid));
        }

        if (hyCardId == null || "".equals(hyCardId)) {
            return new BigDecimal(0);
        }

        BigDecimal xfJiFen = new BigDecimal(0);
        try
        {
            String sql = "";
            sql += "SELECT SUM(ISNULL(cp.XiaoHaoJiFen,0.00)*(ISNULL(cp.DianCaiShuLiang,0.00)"
                    + "-ISNULL(cp.TuiCaiShuLiang,0.00))) AS xfJiFen \n";
            if (getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)) {
                sql += "\tFROM Bi_DianCaiPiCi xfd \n";
                sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.DianCaiPiCi \n";
            } else {
                sql += "\tFROM XiaoFeiDan xfd \n";
                sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD \n";
            }
            sql += "\tWHERE cp.JiFenDuiHuan = 1 \n";
            sql += String.format("\tAND xfd.HuiYuanCaHao = '%s' \n", escapeSqlQuote(hyCardId));
            if (getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)
                    && pcPid != null) {
                sql += "\tAND xfd.MaiDanZhuangTai = 'DMD' \n";
            }
            xfJiFen = (BigDecimal) executeSqlRetObj(sql);
            if (xfJiFen == null) {
                xfJiFen = new BigDecimal(0);
            }

        } catch (Exception e)
        {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        return xfJiFen;
    }

    /**
     * Redeemed quantity of one dish across all bills carrying this bill's card.
     */
    private BigDecimal getYdhShuL(String xfdID, String caiPingID) {
        String hyCardId = getHYCardID(xfdID);

        BigDecimal ydhShuL = new BigDecimal(0);
        try
        {
            String sql = "";
            sql += "SELECT SUM(ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00)) AS ydhShuLiang \n";
            sql += "\tFROM XiaoFeiDan xfd \n";
            sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD \n";
            sql += "\tWHERE cp.JiFenDuiHuan = 1 \n";
            sql += String.format("\tAND xfd.HuiYuanCaHao = '%s' \n", escapeSqlQuote(hyCardId));
            sql += String.format("\tAND cp.XiaFeiCaiPingID = '%s' \n", escapeSqlQuote(caiPingID));

            ydhShuL = (BigDecimal) executeSqlRetObj(sql);
            if (ydhShuL == null) {
                ydhShuL = new BigDecimal(0);
            }

        } catch (Exception e)
        {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        return ydhShuL;
    }

    /**
     * Available points of the member who owns this bill's card; 0 when not found.
     */
    private BigDecimal getHyJiFen(String xfdID) {
        String hyCardId = getHYCardID(xfdID);

        BigDecimal hyJiFen = new BigDecimal(0);
        try
        {
            String sql = "";
            sql += "SELECT cm.AvailableIntegral \n";
            sql += "\tFROM Crm_member cm \n";
            sql += "\tLEFT JOIN Crm_member_card cc ON cc.Member=cm.PID \n";
            sql += String.format("\tWHERE cc.ID='%s' \n", escapeSqlQuote(hyCardId));

            hyJiFen = (BigDecimal) executeSqlRetObj(sql);
            if (hyJiFen == null) {
                hyJiFen = new BigDecimal(0);
            }

        } catch (Exception e)
        {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        return hyJiFen;
    }

    /**
     * Orders one exchange dish through DianCaiAction. If the dish has any unit-price row, the unit
     * dialog opens in exchange mode and may change points, quantity, unit and price; closing it
     * unchanged returns "". The new row is then marked as exchange and gift with the staff name
     * and points, and the method editor may open.
     */
    private String dianDuiHuanNormalCai(String cpID, String xfdName, Integer PeiCaiMainCai, Boolean renDian,
                                        Boolean showZuoFa, BigDecimal vipIntegral, BigDecimal vipMaxNumOfExc) {
        /*
         * 在把菜品加进去之前，先判断有没有单位价格，有多单位的，先弹出商品单位档案窗体
         */
        String sql = "\n";
        sql += "SELECT COUNT(1)\n";
        sql += "FROM CPDanWeiJiaGe cpdwjg\n";
        sql += "INNER JOIN CaiPing cp ON cpdwjg.CaiP = cp.PID\n";
        sql += String.format("WHERE ISNULL(cp.AutoShowMulUnit,0) <> 1 AND cp.CaiPingID = '%s'\n", escapeSqlQuote(cpID));

        Integer unitNum = (Integer) executeSqlRetObj(sql);

        if (unitNum == null) {
            unitNum = 0;
        }

        DianCaiAction dcAction = getActionManager().getDianCaiAction();

        dcAction.setXfdName(xfdName);
        dcAction.setCaiPingID(cpID);
        dcAction.setPeiCaiMainCai(PeiCaiMainCai);
        if (renDian != null) {
            dcAction.setRenDian(renDian);
        }

        // unitNum + 1 > 1 holds as soon as one unit row exists.
        if (unitNum + 1 > 1) {
            SetUnitDlg dlg = this.getDlgManager().getSetUnitDlg();
            dlg.setNeedToAuthority(false);
            dlg.setCaiPingID(cpID);
            dlg.setDspModel(SetUnitDlg.DspModel.TONT_JI);
            dlg.setDuiHuanFlg(true);
            dlg.setXfdID_dh(this.xfdID);
            dlg.setXiaoHaoJiFen(vipIntegral);

            dlg.setVisible(true);
            if (!dlg.getDataChanged()) {
                return "";
            }
            vipIntegral = dlg.getXiaoHaoJiFen();
            CPDanWeiJiaGe dwjg = dlg.getCurDwjg();
            dcAction.setDianCaiShuLiang(dlg.getCurShuLiang());
            dcAction.setDanWei(dwjg.getDanWeiMing());
            dcAction.setJiaGe(dwjg.getJiaGe());
            // Commission is zero for exchanged dishes.
            dcAction.setDanGeTiCheng(BigDecimal.ZERO);
            if (dwjg.getNoBilling()) {
                // 赠送的情况
                dcAction.setTongJiDanWei(dwjg.getDanWeiMing());
                dcAction.setTongJiShuLiang(dlg.getCurShuLiang());
            }
        }

        String ret = dcAction.execute();
        curXfcpPid = dcAction.getNewCaiPid();

        if (dianCaiModel == DianCaiModel.JIU_XI) {
            sql = "UPDATE XiaoFeiCaiPing\n";
            sql += "SET DianCaiShuLiang = DianCaiShuLiang / ISNULL(xfcp.XiShu,1) * (CASE WHEN ISNULL(xfd.XiShu,1) = 0 THEN 1 ELSE ISNULL(xfd.XiShu,1) END)\n";
            sql += "    ,XiShu = CASE WHEN ISNULL(xfd.XiShu,1) = 0 THEN 1 ELSE ISNULL(xfd.XiShu,1) END \n";
            sql += "    ,IsJiuXi = 1\n";
            sql += "FROM XiaoFeiCaiPing xfcp\n";
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE xfd.PID = %d AND xfcp.SCZhuangTai = 'DSD'\n", xfdPID);
            if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
                Prn_WorkStation ws = this.getQjcsManager().getWorkstation();
                sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", escapeSqlQuote(ws.getID()));
            }

            executeUpdateSql(sql);
        }

        try
        {
            // 需要更新的字段名称
            XiTongYongHu usrTmp = getUser();
            String sqlDH = "";
            sqlDH += "UPDATE XiaoFeiCaiPing \n";
            sqlDH += "\tSET JiFenDuiHuan = 1 \n";
            sqlDH += "\t,ZengSong = 1 \n";
            sqlDH += String.format(",ZengSongRen = '%s' \n", escapeSqlQuote(usrTmp.getStaffName()));
            // %f prints the points with six decimals, e.g. 12.000000.
            sqlDH += String.format(",XiaoHaoJiFen = %f \n", vipIntegral);

            // 添加的where条件
            sqlDH += String.format("WHERE PID = %d \n", curXfcpPid);
            executeUpdateSql(sqlDH);

        } catch (Exception e)
        {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        new SwingWorker<Void, Void>()
        {

            @Override
            protected Void doInBackground() throws Exception {
                showZuoFa = needShowZFPanel();
                return null;
            }

            @Override
            protected void done() {
                if (showZuoFa) {
                    btnZuoFa.doClick();
                }
            }

            // True when at least one method applies to the dish and none of the matched rows has
            // NoShowZuoFa 1 at dish, subcategory or category level.
            private Boolean needShowZFPanel() {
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
                sql += String.format("           WHERE cp.CaiPingID = '%s') t ON (t.cpPid = zf.CaiP \n", escapeSqlQuote(cpID));
                sql += "                                       OR (t.xlPID = zf.CaiLei AND t.cpBuJiChengXLZF = 0)\n";
                sql += "                                       OR (t.dlPid = zf.CaiDaLei AND t.cpBuJiChengDLZF = 0 \n";
                sql += "                                                                  AND t.xlBuJiChengDLZF = 0))\n";
                sql += "ORDER BY zf.CaiP DESC\n";
                sql += "         ,zf.CaiLei DESC\n";
                sql += "         ,zf.CaiDaLei DESC\n";

                List<Object[]> data = executeSqlRetList(sql);

                if (data.isEmpty()) return false;
                else
                {
                    for (Object[] v : data)
                    {
                        Byte b = (Byte) v[3];
                        if (b == 1) return false;
                    }

                    return true;
                }

            }

            private Boolean showZuoFa = false;

        }.execute();

        return ret;
    }

    /**
     * Rebuilds the dish panel for the last chosen subcategory, with the same first-display switch.
     */
    public void refreshCaiPane() {
        rebuildCaiPingPane(curCaiXiaoLeiPID);
    }

    public void setYuDingDianCai(boolean yuDingDianCai) {
        this.yuDingDianCai = yuDingDianCai;
    }

    public boolean isYuDingDianCai() {
        return yuDingDianCai;
    }

    public void setFuZhuTaiMing(String fuZhuTaiMing) {
        this.fuZhuTaiMing = fuZhuTaiMing;
    }

    public String getFuZhuTaiMing() {
        return fuZhuTaiMing;
    }

    public void setFuZhuTaiHao(String fuZhuTaiHao) {
        this.fuZhuTaiHao = fuZhuTaiHao;
    }

    public String getFuZhuTaiHao() {
        return fuZhuTaiHao;
    }
	
	//点当前菜品的逻辑
	public class ActionCaiPing extends AbstractAction
	{
		public ActionCaiPing(){
		}
		
		public ActionCaiPing(Integer cpPID,
				String cpID,String cpName,
				BigDecimal jiaGe,Byte shiJia,
				Integer PeiCaiMainCai,
				Boolean	renDian){
			super("");
			this.cpPID = cpPID;
			this.cpID = cpID;
			this.cpName = cpName;
			this.jiaGe = jiaGe;
			this.shiJia = shiJia;
			this.PeiCaiMainCai = PeiCaiMainCai;
			this.renDian = renDian;
		}

		/**
		 * Dish button action: optional duplicate warning, ordering right and stock, then the
		 * order, then an in-place refresh of the list.
		 */
		@Override
		public void actionPerformed(ActionEvent event){
			// Only OK goes on; any other answer cancels the order.
			if(chongFuDianCai()){
				int iRet = showConfirmDialog(String.format(getStr("DianCaiDlg.chongFuDianCai"),cpName));
				if (iRet != JOptionPane.OK_OPTION)
				{
					return ;
				}
			}
			if(!isAbleGotoDianCai()){
				return;
			}
			
			//记住点菜前的当前菜品
			Integer preXfcpPid = curXfcpPid;
			if(dianCai()){
				refresh(preXfcpPid);
			}
		}

		/**
		 * With g_QuanTaiDianCaiChongFuTiShi, true when this bill already has a row of this dish,
		 * in any status, that was not renamed.
		 */
		private Boolean chongFuDianCai(){
			if(!QJCSInMemManager.getInstance().getBoolValue(
					QJCSManager.g_QuanTaiDianCaiChongFuTiShi,false)){
				return false;
			}
			
			String sql = "";
			sql += "SELECT COUNT(1)\n";
			sql += "FROM XiaoFeiCaiPing xfcp\n";
			sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sql += String.format("WHERE xfd.PID = %d\n",xfdPID);
			sql += String.format("      AND xfcp.XiaFeiCaiPingID = '%s'\n",escapeSqlString(cpID));
			sql += "      AND ISNULL(xfcp.Renamed,0) = 0\n";
			Integer count = (Integer)executeSqlRetObj(sql);
			
			return count > 0;
		}
		
		/**
		 * Stock is not checked here for pre-orders, multi-unit dishes or when needCheckGuQing is
		 * off.
		 */
		private boolean isAbleGotoDianCai(){
			//鉴权
			if(checkAuth(cpID) == null){
				return false;
			}
			
			//检查估清数量
			if(needCheckGuQing
					&& !isYuDingDianCai()	//不是预订点餐
					&& !isMoreUnitCai(cpID)	//不是多单位点菜
					&& guQingServer.checkGuQing(getXfdID(),cpID)){	//估清检查不过
					return false;
			}
			
			return true;
		}
		
		//点餐时是否需判断估清数量
		private boolean needCheckGuQing = true;
		
		Integer cpPID;
		String cpID;
		String cpName;
		BigDecimal  jiaGe;
		Byte  shiJia;
		Integer PeiCaiMainCai;
		Boolean	renDian;
		
		/**
		 * A shiJia of 1 makes the refresh open the price dialog for the new row.
		 */
		protected void refresh(Integer preXfcpPid)
		{
			DianCaiDlg.this.refresh(preXfcpPid,shiJia);
		}
		
		/**
		 * A set meal is ordered only when its detail dialog reports a change; otherwise ret stays
		 * null and nothing is ordered.
		 */
		protected boolean dianCai()
		{
			DianTaoCanDlg dlg = getDlgManager().getDianTaoCanDlg();
			List<DianTaoCanDlg.TaoCanDetail> subCais = dlg.getSubCai(xfdID,cpID,isYuDingDianCai());
			String ret = null;
			if (subCais == null)
			{
				ret = dianNormalCai(cpID,xfdName,PeiCaiMainCai,renDian,true);
			}
			else if (dlg.isDataChanged())
			{

				ret = dianTanCan(cpID,subCais);
			}
			
			if (isNull(ret))
			{
				return false;
			}
			
			if (ActionBase.SUCCESS != ret)
			{
				showMessageDialog(ret);
				return false;
			}
			return true;
		}
		
		/**
		 * Same rights check as in ActionDuiHuanCaiPing: logged-in user, else an authorized one,
		 * else null.
		 */
		public XiTongYongHu checkAuth(String cpID){
			
			XiTongYongHu usrTmp = getUser();
			
			String ret = getAuthenticator().checkDCQX(usrTmp.getStaffID(),cpID);
			if (!Authenticator.SUCCESS.equals(ret))
			{
				AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
				dlg.setTips("DspDanDlg.czsq.dcTips");
				dlg.reflash();
				dlg.setVisible(true);
				usrTmp = dlg.getAuthorizeUser();
				if (usrTmp == null)
				{
					return null;
				}
				ret = dlg.getAuthenticator().checkDCQX(usrTmp.getStaffID(),cpID);
				if (ret != Authenticator.SUCCESS)
				{
					dlg.showMessageDialog(ret);
					return null;
				}
			}
			return usrTmp;
		}
		
		public void setNeedCheckGuQing(boolean needCheckGuQing) {
			this.needCheckGuQing = needCheckGuQing;
		}

		public boolean isNeedCheckGuQing() {
			return needCheckGuQing;
		}
	}
	
	//兑换套餐
	private String dianDuiHuanTanCan(String taiCanID,List<DianTaoCanDlg.TaoCanDetail> subCais,
			BigDecimal vipIntegral,BigDecimal vipMaxNumOfExc){
		//套餐明细为空，直接返回空串
		if(subCais.isEmpty()){
			// An empty set returns "", which dianCai treats as cancelled.
			return "";
		}
		
		//套餐主菜
		String ret = dianDuiHuanNormalCai(taiCanID,xfdName,null,false,true,vipIntegral,vipMaxNumOfExc);
		if (ret != ActionBase.SUCCESS)
		{
			return ret;
		}
		
		//点套餐子菜
		ret = dianDuiHuanTaoCanZiCai(curXfcpPid,subCais);
		
		return ret;
	}
	
	//点套餐子菜
	private String dianDuiHuanTaoCanZiCai(Integer mainCaiPid,List<DianTaoCanDlg.TaoCanDetail> subCais){
		//主菜的数量及系数
		BigDecimal mainSl = BigDecimal.ONE;
		Integer xiShu = 1;
		String sql = "";
		sql += "SELECT DianCaiShuLiang\n";
		sql += "       ,XiShu\n";
		sql += "FROM XiaoFeiCaiPing\n";
		sql += String.format("WHERE PID = %d\n",mainCaiPid);
		Object[] v = (Object[])executeSqlRetObj(sql);
		if(v != null){
			mainSl = (BigDecimal)v[0];
			xiShu = (Integer)v[1];
		}
		
		// Each child is a separate DianCaiAction. Created children are recorded so that a failure
		// deletes them and the main row instead of leaving part of the set meal on the bill.
		List<Integer> succXFCPPID = new Vector<Integer>();
		for (DianTaoCanDlg.TaoCanDetail subCai : subCais)
		{
			logger.info(String.format("subId[%s],unit[%s],sl[%d],jg[%s]",subCai.subID,subCai.unit,subCai.sl,subCai.jg.toString()));
			
			DianCaiAction dcAction = getActionManager().getDianCaiAction();
			dcAction.setXfdName(xfdName);
			dcAction.setXfdId(xfdID);
			dcAction.setResetPrice(true);
			dcAction.setMainCauPid(mainCaiPid);
			dcAction.setCaiPingID(subCai.ID);
			dcAction.setDanWei(subCai.unit);
			dcAction.setDianCaiShuLiang(BigDecimal.valueOf(subCai.sl.doubleValue()));
			dcAction.setJiaGe(subCai.jg);
			String ret = dcAction.execute();
			if (ActionBase.SUCCESS != ret) 
			{
				showMessageDialog(ret);
				for(Integer pid : succXFCPPID){
					deleteBean("XiaoFeiCaiPing",pid);
				}
				deleteBean("XiaoFeiCaiPing",mainCaiPid);
				return ret;
			}
			
			// Each child is multiplied by the main quantity and takes its XiShu right after it is
			// created.
			sql = "UPDATE XiaoFeiCaiPing\n";
			sql += String.format("SET DianCaiShuLiang = DianCaiShuLiang * %s\n",mainSl.toString());
			sql += String.format("    ,XiShu = %d\n",xiShu);
			sql += String.format("WHERE PID = %d\n",dcAction.getNewCaiPid());
			executeUpdateSql(sql);
			
			succXFCPPID.add(dcAction.getNewCaiPid());
		}
		return ActionBase.SUCCESS;
	}
	
	//根据点餐单编号取得会员编号
	private String getMemberID(String xfdID) {
		// Member ID of the bill, or of the current batch for the bar bill dialog; getKdhJiFen
		// looks the member up by this ID.
		String hyCardID = "";
		DspDanDlg dlg = getDlgManager().getDspDanDlg(xfdID);
		if(dlg instanceof DspDanJiuBaDlg){
			//按批次取点餐单时更换xfdID
			Integer pcPid = ((DspDanJiuBaDlg)dlg).getPiCiPID();
			xfdID = getPiCiID(pcPid);
		}
		
		try{
			String sql = "";
			sql += "SELECT xfd.MemberID \n";
			
			if(getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)){
				sql += "\tFROM Bi_DianCaiPiCi xfd \n";
				sql += String.format("\tWHERE xfd.ID = '%s' \n",escapeSqlString(xfdID));
			}else{
				sql += "\tFROM XiaoFeiDan xfd \n";
				sql += String.format("\tWHERE xfd.XiaoFeiDanID = '%s' \n",escapeSqlString(xfdID));
			}
			
			hyCardID = (String)executeSqlRetObj(sql);
		}catch(Exception e){
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		
		return hyCardID;
	}
	
	//取得消费单NO
	private String getXiaoFeiDanID(Integer XiaoFeiD) {
		// Bill number for a bill PID; null when missing or on error.
		String xfdId = null;
		try{
			String sql = "";
			sql += "SELECT XiaoFeiDanID \n";
			sql += "\tFROM XiaoFeiDan \n";
			sql += String.format("\tWHERE PID = %d \n",XiaoFeiD);
			xfdId = (String)executeSqlRetObj(sql);
		}catch(Exception e){
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		
		return xfdId;
	}
	
	//查看菜品已兑换数量
	private BigDecimal getYdhShuL(String caiPingID){
		// Redeemed quantity of a dish over all bills, without a member filter; ActionJiaYi
		// subtracts it from the redeemable count.
		BigDecimal ydhShuL = BigDecimal.ZERO;
		try {
			String sql = "";
			sql += "SELECT SUM(ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00)) AS ydhShuLiang \n";
			sql += "\tFROM XiaoFeiDan xfd \n";
			sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD \n";
			sql += "\tWHERE cp.JiFenDuiHuan = 1 \n";
			sql += String.format("\tAND cp.XiaFeiCaiPingID = '%s' \n",escapeSqlString(caiPingID));
			ydhShuL = (BigDecimal)executeSqlRetObj(sql);
			
			if(ydhShuL == null){
				ydhShuL = BigDecimal.ZERO;
			}
			
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return ydhShuL;
	}
	
	/**
	 * Appends the current row, its children and side dishes to the ordered list without reloading
	 * it. Numbering continues after the listed main rows, method descriptions are not loaded, the
	 * previous current button is repainted unselected, the list pages to the new row, buttons are
	 * re-enabled and the totals refresh.
	 */
	protected void refresh(Integer preXfcpPid,Byte shiJia)
	{
		if (curXfcpPid == null)
		{
			return ;
		}
		
		//取当前菜品及其子菜、配菜，连同做法加价
		String sql = "\n";
		sql += "SELECT xfcp.XiaFeiCaiPingName \n ";
		sql += "       ,xfcp.DianCaiShuLiang\n ";
		sql += "       ,xfcp.DanWei\n ";
		sql += "       ,xfcp.JiaGe\n ";
		sql += "       ,xfcp.MainCai\n ";
		sql += "       ,xfcp.JiFenDuiHuan\n ";
		sql += "       ,xfcp.ZengSong\n ";
		sql += "       ,xfcp.PID\n ";
		sql += "       ,xfcp.PeiCaiMainCai\n ";
		sql += "       ,ISNULL(xfcp.XiShu,1) xiShu\n ";
		sql += "       ,SUM(ISNULL(CASE WHEN zfsf.YaoChengYuShuLiang = 1\n ";
		sql += "                             THEN zfsf.JiaGe * xfcp.DanWeiBiLv * xfcp.DianCaiShuLiang\n ";
		sql += "                        WHEN ISNULL(zfsf.SelfAmount,0) > 0 THEN zfsf.JiaGe * zfsf.SelfAmount * xfcp.XiShu\n ";
		sql += "                        ELSE zfsf.JiaGe * xfcp.XiShu END,0)) fjjg\n ";
		sql += "       ,xfcp.YuFu\n ";
		sql += "FROM XiaoFeiCaiPing xfcp\n ";
		sql += "LEFT JOIN CaiShiFa csf ON csf.Cai = xfcp.PID\n ";
		sql += "LEFT JOIN ZuoFaInShiFa zfsf ON zfsf.ShiFa = csf.PID\n ";
		sql += String.format("WHERE xfcp.PID = %d\n ",curXfcpPid);
		sql += String.format("       OR xfcp.MainCai = %d\n",curXfcpPid);
		sql += String.format("       OR xfcp.PeiCaiMainCai = %d\n",curXfcpPid);
		sql += "GROUP BY xfcp.XiaFeiCaiPingName \n ";
		sql += "       ,xfcp.DianCaiShuLiang\n ";
		sql += "       ,xfcp.DanWei\n ";
		sql += "       ,xfcp.JiaGe\n ";
		sql += "       ,xfcp.MainCai\n ";
		sql += "       ,xfcp.JiFenDuiHuan\n ";
		sql += "       ,xfcp.ZengSong\n ";
		sql += "       ,xfcp.PID\n ";
		sql += "       ,xfcp.PeiCaiMainCai\n ";
		sql += "       ,xfcp.XiShu\n ";
		sql += "       ,xfcp.YuFu\n ";
		
		List<Object[]> xfcpInfo = executeSqlRetList(sql);
		// curIdx starts at the number of listed main rows, so with two listed the next main row is
		// numbered 3.
		int curIdx = 0;
		for(int i=0;i<yiDianCaiPanel.getBtnNum();i++)
		{
			CaiBtn btn = (CaiBtn)yiDianCaiPanel.getBtnAt(i);
			if(btn.PeiCaiMainCai == null)
			{
				curIdx++;
			}
		}

		for (int i=0;i<xfcpInfo.size();i++)
		{
			Object[] v = xfcpInfo.get(i);
			Object[] btnInfo = null;
			//取得按钮
			if(v[8] != null)
			{
				//搭配菜品，没有位置。
				btnInfo = genXfcpBtn(v,-1,new HashMap<>());
			}
			else
			{
				btnInfo = genXfcpBtn(v,curIdx,new HashMap<>());
				curIdx++;
			}
			ButtonWrapper btn = (ButtonWrapper)btnInfo[0];
			//增加按钮
			yiDianCaiPanel.addBtn(btn);
		}

		//按钮背景色置顶
		int idxYdcBtn = 0;
		for(int i=0;i<yiDianCaiPanel.getBtnNum();i++)
		{
			CaiBtn btn = (CaiBtn)yiDianCaiPanel.getBtnAt(i);
			// Only the previous current row needs repainting; idxYdcBtn records the new current
			// row for paging.
			if(btn.pid.equals(preXfcpPid))
			{
				upgCaiBtnBg(btn);
			}
			else if(btn.pid.equals(curXfcpPid))
			{
				idxYdcBtn = i;
			}
		}
		//刷新按钮
		yiDianCaiPanel.reflash(idxYdcBtn - idxYdcBtn % 7);
		
		
		List<ButtonWrapper> btns = new Vector<ButtonWrapper>();
		btns.add(btnZengSong);
		btns.add(btnSongDan);
		btns.add(btnQingChu);
		btns.addAll(btnsInZFPanel);
		for (ButtonWrapper btn : btns)
		{
			if(btn == btnZengSong)
			{
				btn.setEnabled(yiDianCaiPanel.getBtnNum() != 0 && btnZengSong.isEnabled());
			}
			else
			{
				btn.setEnabled(yiDianCaiPanel.getBtnNum() != 0);
			}
		}
		reflashDanXinXi();
		if(shiJia != null
				&& shiJia.byteValue() == 1)
		{
			btnJiaGe.doClick();
		}
	}

	@Override
	public void setVisible(boolean b){
		super.setVisible(b);
		// Hiding the dialog returns the second screen to its full-screen advert.
		if (secondScreendlg != null && b == false) {
			secondScreendlg.showFullScreenAd();
		}
	}

	//SQL字符串字面量中的单引号转义
	private static String escapeSqlString(String value){
		return value == null ? null : value.replace("'", "''");
	}
    
    /*取得菜品在当前会员类型下的可兑换数量*/
    private BigDecimal getKdhShuL(String xfdID, String caiPingID)
    {
        
        // Redeemable count of one dish for the member type, resolved dish → subcategory → category
        // as in the exchange panels; a non-member gets 0, and errors are logged and give 0.
        String hyCardType = getHYCardType(xfdID);
        
        DspDanDlg dlg = getDlgManager().getDspDanDlg(xfdID);
		if (dlg instanceof DspDanJiuBaDlg) {
			Integer pcPid=((DspDanJiuBaDlg) dlg).getPiCiPID();
			hyCardType = getHYCardType(getPiCiID(pcPid));
		}
        if (hyCardType==null||"".equals(hyCardType))
        {
            return BigDecimal.ZERO;
        }
        
        BigDecimal kdhShuL = BigDecimal.ZERO;
        try
        {
            //单引号转义后再拼入SQL
            String caiPingIDSql = caiPingID == null ? null : caiPingID.replace("'", "''");
            //取得菜品可兑换的数量，菜品未设置时取小类、大类的设置
            String sql = "";
            sql += "SELECT CASE WHEN dha._VIP_MaxNumOfExc = 0            \n";
            sql += "	THEN xlInfo._VIP_MaxNumOfExc					 \n";
            sql += "	ELSE ISNULL(dha._VIP_MaxNumOfExc,xlInfo._VIP_MaxNumOfExc)            \n";
            sql += "	END AS '_VIP_MaxNumOfExc'     					 \n";
            sql += "	FROM (        									   \n";
            sql += "	SELECT cp.CaiPingID       \n";
            sql += "		,cp.CaiPingName                               \n";
            sql += "		,cp.GuQing                                    \n";
            sql += "		,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)     \n";
            sql += "			 AS '_VIP_CanYi'                           \n";
            sql += "		,SUM(em.Integral) AS '_VIP_Integral'           \n";
            sql += "		,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'    \n";
            sql += "		,cp.PID                                        \n";
            sql += "		FROM CaiPing cp     						   \n";
            sql += "		LEFT JOIN RC_CaiPinExchangeMode em ON em.CaiP = cp.PID                       \n";
            sql += String.format("			AND em.MemberType = %s     \n", hyCardType);
            sql += String.format("		WHERE cp.CaiPingID = '%s'      \n", caiPingIDSql);
            sql += "";
            sql += "		GROUP BY cp.CaiPingID, cp.CaiPingName, cp.PingYing, cp.PID, cp.XiaoLei, cp.GuQing                             \n";
            sql += "	) AS dha 							              \n";
            sql += "	LEFT JOIN (                                     \n";
            sql += "SELECT dhb.CaiPingID                                \n";
            sql += "	,dhb.CaiPingName                                    \n";
            sql += "	,CASE WHEN dhb._VIP_CanYi = 1 THEN 'CY'            \n";
            sql += "	WHEN dhb._VIP_CanYi = 2 THEN 'BCY'                 \n";
            sql += "	ELSE dlInfo._VIP_CanYi END AS '_VIP_CanYi'         \n";
            sql += "	,CASE WHEN dhb._VIP_Integral = 0                  \n";
            sql += "	THEN dlInfo._VIP_Integral                         \n";
            sql += "	ELSE ISNULL(dhb._VIP_Integral,dlInfo._VIP_Integral)            \n";
            sql += "	END AS '_VIP_Integral'     							  \n";
            sql += "	,CASE WHEN dhb._VIP_MaxNumOfExc = 0            \n";
            sql += "	THEN dlInfo._VIP_MaxNumOfExc					 \n";
            sql += "	ELSE ISNULL(dhb._VIP_MaxNumOfExc,dlInfo._VIP_MaxNumOfExc)            \n";
            sql += "	END AS '_VIP_MaxNumOfExc'    					 \n";
            sql += "	,dhb.PID                                       	\n";
            sql += "	FROM (                                         \n";
            sql += "	SELECT cp.CaiPingID                       \n";
            sql += "		,cp.CaiPingName                               \n";
            sql += "	,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)     \n";
            sql += "			 AS '_VIP_CanYi'                           \n";
            sql += "	,SUM(em.Integral) AS '_VIP_Integral'           \n";
            sql += "	,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'    \n";
            sql += "	,cp.PID                                    \n";
            sql += "	FROM CaiPing cp     						   \n";
            sql += "	LEFT JOIN RC_CaiPinExchangeMode em ON em.XiaoLei = cp.XiaoLei                       \n";
            sql += String.format("			AND em.MemberType = %s     \n", hyCardType);
            sql += String.format("		WHERE cp.CaiPingID = '%s'      \n", caiPingIDSql);
            sql += "	GROUP BY cp.CaiPingID, cp.CaiPingName, cp.PID             \n";
            sql += "	) AS dhb                                             	\n";
            sql += "	LEFT JOIN (                                       	\n";
            sql += "SELECT dh.CaiPingID                                \n";
            sql += "	,dh.CaiPingName                                    \n";
            sql += "	,CASE WHEN dh._VIP_CanYi = 1 THEN 'CY'            \n";
            sql += "	WHEN dh._VIP_CanYi = 2 THEN 'BCY'                 \n";
            sql += "	ELSE 'BCY' END AS '_VIP_CanYi'                 \n";
            sql += "	,dh._VIP_Integral                              \n";
            sql += "	,dh._VIP_MaxNumOfExc                           \n";
            sql += "	,dh.PID                                       	\n";
            sql += "	FROM (                                       \n";
            sql += "	SELECT cp.CaiPingID                       \n";
            sql += "		,cp.CaiPingName                                 \n";
            sql += "		,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)     \n";
            sql += "			 AS '_VIP_CanYi'                           \n";
            sql += "		,SUM(em.Integral) AS '_VIP_Integral'           \n";
            sql += "		,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'    \n";
            sql += "		,cp.PID                                    \n";
            sql += "		FROM CaiPing cp     						   \n";
            sql += "		LEFT JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei    \n";
            sql += "		INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei     \n";
            sql += "		INNER JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID                       \n";
            sql += String.format("			AND em.MemberType = %s     \n", hyCardType);
            sql += String.format("		WHERE cp.CaiPingID = '%s'      \n", caiPingIDSql);
            sql += "		GROUP BY cp.CaiPingID, cp.CaiPingName, cp.PID             \n";
            sql += "	) AS dh                                          \n";
            sql += "	) dlInfo ON dlInfo.PID = dhb.PID                 \n";
            sql += "	) xlInfo ON xlInfo.PID = dha.PID      \n";
            sql += "	WHERE (dha._VIP_CanYi = 1) OR (dha._VIP_CanYi != 2 AND xlInfo._VIP_CanYi = 'CY')                   \n";
            sql += "	ORDER BY dha.CaiPingID ASC                       \n";

            kdhShuL = BigDecimal.valueOf(((Integer)executeSqlRetObj(sql)).intValue());
            if (kdhShuL == null) {kdhShuL = BigDecimal.ZERO;}
            else if (kdhShuL.compareTo(BigDecimal.valueOf(-1)) == 0)
            {kdhShuL = BigDecimal.valueOf(999999999);}//如果兑换数为-1，就设为不限
        }
        catch (Exception ex)
        {
            logger.error(StackTraceToString.getExceptionTrace(ex));
        }
        
        return kdhShuL;
    }
    
    /**
     * Points used by exchange rows on this bill only.
     */
    private BigDecimal getYdhJiFen(String xfdId)
    {
        BigDecimal ydhJiFen = BigDecimal.ZERO;
        try {
            //取得已兑换的积分
            String sql = "";
            sql += "SELECT SUM((ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00)) * ISNULL(cp.XiaoHaoJiFen,0.00)) AS ydhJiFen \n";
            sql += "	FROM XiaoFeiDan xfd \n";
            sql += "	LEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD \n";
            sql += "	WHERE cp.JiFenDuiHuan = 1 \n";
            sql += String.format("	AND xfd.XiaoFeiDanID = '%s' \n", xfdId == null ? null : xfdId.replace("'", "''"));
            
            ydhJiFen = (BigDecimal)executeSqlRetObj(sql);
            if (ydhJiFen == null) {ydhJiFen = BigDecimal.ZERO;}
        }
        catch (Exception ex)
        {
            logger.error(StackTraceToString.getExceptionTrace(ex));
        }
        
        return ydhJiFen;
    }
    
    /**
     * Available points of the member with the given ID, as returned by getMemberID.
     */
    private BigDecimal getKdhJiFen(String cardId)
    {
        BigDecimal kdhJiFen = BigDecimal.ZERO;
        try {
            //取得会员卡的可用积分
            String sql="";
            sql += "SELECT AvailableIntegral \n";
            sql += "	FROM Crm_member \n";
            sql += String.format("	WHERE [ID]='%s' \n", cardId == null ? null : cardId.replace("'", "''"));
            
            kdhJiFen = (BigDecimal)executeSqlRetObj(sql);
            if (kdhJiFen == null) {kdhJiFen = BigDecimal.ZERO;}
        }
        catch (Exception ex)
        {
            logger.error(StackTraceToString.getExceptionTrace(ex));
        }
        
        return kdhJiFen;
    }
    
    /**
     * Returns SQL text, not results, for use inside IN (...): categories marked XS directly,
     * through a subcategory, or through a dish.
     */
    private String getXianShiDaLeiPID()
	{
		String sql = "";
        sql += "SELECT DISTINCT DaLei FROM RC_CaiPinShowMode            \n";
        sql += "    WHERE XianShi='XS' AND DaLei IS NOT NULL            \n";
        sql += "    UNION ALL                                           \n";
        sql += "SELECT DISTINCT xl.DaiLei FROM RC_CaiPinShowMode cm     \n";
        sql += "    LEFT JOIN CaiPingXiaoLei xl ON cm.XiaoLei=xl.PID    \n";
        sql += "    WHERE cm.XianShi='XS' AND cm.XiaoLei IS NOT NULL   \n";
        sql += "    UNION ALL  											\n";    
        sql += "SELECT DISTINCT dl.PID        						\n";
        sql += "FROM CaiPing cp     						        \n";
        sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei       \n";
        sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei        \n";
        sql += "INNER JOIN RC_CaiPinShowMode cm ON cm.CaiP = cp.PID   \n";
        sql += "   WHERE cm.XianShi='XS' AND cm.CaiP IS NOT NULL  	\n";
        
        return sql;
	}
    
    /**
     * SQL text of visible subcategories: those under XS categories, XS subcategories, and
     * subcategories of XS dishes.
     */
    private String getXianShiXiaoLeiPID()
	{
		String sql = "";
        sql += "SELECT DISTINCT xl.PID FROM RC_CaiPinShowMode cm        \n";
        sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = cm.DaLei    \n";
        sql += "INNER JOIN CaiPingXiaoLei xl ON xl.DaiLei = dl.PID   \n";
        sql += "    WHERE cm.XianShi='XS' AND cm.DaLei IS NOT NULL      \n";
        sql += "    UNION ALL                                           \n";
        sql += "SELECT DISTINCT cm.XiaoLei FROM RC_CaiPinShowMode cm    \n";
        sql += "    WHERE cm.XianShi='XS' AND cm.XiaoLei IS NOT NULL    \n";
        sql += "    UNION ALL                                           \n";
        sql += "SELECT DISTINCT xl.PID        						\n";
        sql += "FROM CaiPing cp     						        \n";
        sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei       \n";
        sql += "INNER JOIN RC_CaiPinShowMode cm ON cm.CaiP = cp.PID   \n";
        sql += "   WHERE cm.XianShi='XS' AND cm.CaiP IS NOT NULL  	\n";
        
        return sql;
	}
    
    /**
     * SQL text of visible dishes: dishes of XS categories outside BXS subcategories, dishes of XS
     * subcategories except BXS dishes, and XS dishes.
     */
    private String getXianShiCaiPinPID()
	{
		String sql = "";
        sql += "SELECT DISTINCT cp.PID FROM RC_CaiPinShowMode cm        \n";
        sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = cm.DaLei   \n";
        sql += "INNER JOIN CaiPingXiaoLei xl ON xl.DaiLei = dl.PID  \n";
        sql += "INNER JOIN CaiPing cp ON cp.XiaoLei = xl.PID  \n";
        sql += "    WHERE cm.XianShi='XS' AND cm.DaLei IS NOT NULL      \n";
        sql += "    AND xl.PID NOT IN (SELECT DISTINCT cm.XiaoLei " +
        			"\nFROM RC_CaiPinShowMode cm\n   WHERE cm.XianShi='BXS' AND cm.XiaoLei IS NOT NULL)"+
        			"\n    UNION ALL                                           \n";
        sql += "SELECT DISTINCT cp.PID FROM RC_CaiPinShowMode cm   \n";
        sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cm.XiaoLei    \n";
        sql += "INNER JOIN CaiPing cp ON cp.XiaoLei = xl.PID  \n";
        sql += "    WHERE cm.XianShi='XS' AND cm.XiaoLei IS NOT NULL    \n";
        sql += "    AND cp.PID NOT IN (SELECT DISTINCT cm.CaiP " +
        		"\nFROM RC_CaiPinShowMode cm\n   WHERE cm.XianShi='BXS' AND cm.CaiP IS NOT NULL)"+
        		"\n    UNION ALL                                           \n";
        sql += "SELECT DISTINCT cm.CaiP " +
        		"\nFROM RC_CaiPinShowMode cm" +
        		"\n   WHERE cm.XianShi='XS' AND cm.CaiP IS NOT NULL  \n";
        
        return sql;
	}
    
    /**
     * SQL text of categories marked BXS.
     */
    private String getBuXianShiDaLeiPID()
	{
		String sql = "";
        sql += "SELECT cm.DaLei FROM RC_CaiPinShowMode cm           \n";
        sql += "    WHERE cm.XianShi='BXS' AND cm.DaLei IS NOT NULL     \n";
        
        return sql;
	}
    
    /**
     * SQL text of BXS subcategories, except those holding a dish marked XS, so one visible dish
     * keeps its subcategory shown.
     */
    private String getBuXianShiXiaoLeiPID()
	{
		String sql = "";
        sql += "SELECT cm.XiaoLei FROM RC_CaiPinShowMode cm         \n";
        sql += "WHERE cm.XianShi='BXS' AND cm.XiaoLei IS NOT NULL   \n";
        sql += "AND cm.XiaoLei NOT IN (SELECT DISTINCT cp.XiaoLei   \n";
        sql += "FROM RC_CaiPinShowMode cm       \n";
        sql += "INNER JOIN CaiPing cp ON cp.PID = cm.CaiP    \n";
        sql += "    WHERE cm.XianShi='XS' AND cm.CaiP IS NOT NULL)  \n";
        
        return sql;
	}
    
    /**
     * SQL text of dishes marked BXS.
     */
    private String getBuXianShiCaiPinPID()
	{
		String sql = "";
        sql += "SELECT cm.CaiP FROM RC_CaiPinShowMode cm        \n";
        sql += "    WHERE cm.XianShi='BXS' AND cm.CaiP IS NOT NULL      \n";
        
        return sql;
	}
    
    /**
     * True when RC_CaiPinShowMode is empty, which turns the whitelist filters off; it runs a query
     * on every call.
     */
    private Boolean isXianShiTblNull()
    {
        String sql = "SELECT COUNT(1) FROM RC_CaiPinShowMode \n";
        Integer sl = null;
        sl = (Integer)executeSqlRetObj(sql);
        if (sl.intValue() > 0)
        {
            return false;
        }
        return true;
    }
    
    /**
     * Batch ID for a batch PID; null for a null PID, a missing batch or an error.
     */
    private String getPiCiID(Integer pcPid)
	{
		String pcId = null;
		if (pcPid == null) { return pcId; }
		
		try
		{
			String sql = "";
			sql += "SELECT [ID] \n";
			sql += "	FROM Bi_DianCaiPiCi \n";
			sql += String.format("	WHERE [PID]=%d \n", pcPid);
			
			pcId = (String)executeSqlRetObj(sql);
		}
		catch (Exception ex)
		{
			logger.error(StackTraceToString.getExceptionTrace(ex));
		}
		
		return pcId;
	}
    
    /**
     * Read and written under lockOfFirstReflash.
     */
    public void setFirstReflash(Boolean firstReflash) {
		synchronized (lockOfFirstReflash) {
			this.firstReflash = firstReflash;
		}
	}
	
	public Boolean getFirstReflash() {
		synchronized (lockOfFirstReflash) {
			return firstReflash;
		}
	}
    
    public void setBtnSongDan(ButtonWrapper btnSongDan){this.btnSongDan = btnSongDan;}
    public ButtonWrapper getBtnSongDan(){return this.btnSongDan;}
    
    /**
     * Set true by the public setXfdID and cleared on the first dish display.
     */
    private Boolean firstReflash = false;
    private Object lockOfFirstReflash = new Object();

}
