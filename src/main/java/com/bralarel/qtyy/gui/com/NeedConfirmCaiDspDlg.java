/*
 * Shows, in a full-screen modal dialog, the dishes of one order whose CaiPing row has
 * XueYaoQueRenShuLiang = 1, split into a left panel of rows whose SFQueRenShuLiang is 0 and a
 * right panel of all other rows. Each setVisible call starts a SwingWorker that queries the rows
 * for xfdID off the event thread, then done() rebuilds both button panels on the event thread.
 * Clicking a dish button opens SetUnitDlg; its result either only sets the confirmation flag or
 * runs XiuGaiShuLiangAction, and then the lists are reloaded. setXfdID must be called before the
 * dialog is shown, since the query reads it.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.actions.caiCaoZuo.XiuGaiShuLiangAction;
import com.bralarel.framework.beans.CaiZhuangTai;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class NeedConfirmCaiDspDlg extends PopDlgBase {
		
	/**
	 * Order ID matched against XiaoFeiDan.XiaoFeiDanID; the background query reads it, so it must
	 * be set before setVisible.
	 */
	private String xfdID;
	private JLabel taiNameLbl;
	/**
	 * Pages of buttons for rows whose SFQueRenShuLiang is 0; yqrPanel takes all other rows. Both
	 * are emptied and refilled on every reload.
	 */
	private PanelCanBeTurnedForBtn wqrPanel;
	private PanelCanBeTurnedForBtn yqrPanel;
	/**
	 * Quit button; the Escape key handler calls its doClick, so both paths run QuitAction.
	 */
	private ButtonWrapper cancelBtn;
	private JLabel taiXingXi;
	
	public NeedConfirmCaiDspDlg(){
	}

	public NeedConfirmCaiDspDlg(Window owner) {
		super(owner);
	}
	
	@Override
	public void initComponents() {
		// Cells of the grid: the name label at row 0, the two lists spanning rows 1 to 8, the tool
		// buttons at row 9.
		GridBagLayoutEx gx = new GridBagLayoutEx(10,1,new Insets(0, 0, 5, 0));
		gx.addComponent(createTaiNamePanel(), 0, 0, 1, 1);
		gx.addComponent(PanelWraper.getBordPanel(createConfirmNumDspPanel(),BORDER_TOP,null,BORDER_BUTTOM,null),
				0, 1, 1, 8);
		gx.addComponent(createToolBtnPanel(), 0, 9, 1, 1);
		
		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);
		
		JPanel panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(panelTop,BorderLayout.CENTER);
		panelMain.add(createStatusPanel(),BorderLayout.SOUTH);
		
		this.setContentPane(panelMain);
		this.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent event) {
				switch (event.getKeyCode()) {
				case KeyEvent.VK_ESCAPE:
					cancelBtn.doClick();
					break;
				}
			}
		});
		((JPanel)this.getContentPane()).setBorder(null);
		// Undecorated, modal and sized to the screen, so there is no title bar and setTitle writes
		// into taiNameLbl instead.
		this.setUndecorated(true);
		this.setModal(true);
		this.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		this.setResizable(false);
		this.pack();
	}
	
	@Override
	public void setVisible(boolean visible) {
		// The worker is started before super.setVisible because showing a modal dialog blocks
		// until it closes; done() then fills the panels on the event thread while the dialog is
		// up. This runs on every call, whatever the argument.
		reflashCaiPing();
		
		super.setVisible(visible);
	}
	
	private JPanel createTaiNamePanel(){
		taiNameLbl = new JLabel();
		taiNameLbl.setHorizontalAlignment(JLabel.CENTER);
		taiNameLbl.setFont(getFontInTextBox());
		taiNameLbl.setForeground(Color.white);
		
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(taiNameLbl,BorderLayout.CENTER);		
		return panel;
	}
	
	private JPanel createConfirmNumDspPanel(){
		// Each list shows 6 by 2 buttons per page; the two lists sit side by side, the right one
		// with a left matte border as a divider.
		wqrPanel = new PanelCanBeTurnedForBtn(6,2,
				"ConfirmNumDspDlg.unConfirmNumTips",this.getMessageSource());
		wqrPanel.getContentPane().setBorder(null);
		yqrPanel = new PanelCanBeTurnedForBtn(6,2,
				"ConfirmNumDspDlg.ConfirmNumTips",this.getMessageSource());
		yqrPanel.getContentPane().setBorder(null);
		
		yqrPanel.getContentPane().setBorder(
				BorderFactory.createMatteBorder(0, bordersize/2, 0, 0, new Color(79, 116, 145)));
		ComponentWrapper yqrPanelWraper = new ComponentWrapper(yqrPanel.getContentPane(),"default.png");
		yqrPanelWraper.setImageDisplayMode("Centre");
		yqrPanelWraper.setBorder(BorderFactory.createMatteBorder(0, bordersize/2, 0, 0, new Color(79, 116, 145)));
		
		ComponentWrapper wqrPanelWraper = new ComponentWrapper(wqrPanel.getContentPane(),"default.png");
		wqrPanelWraper.setImageDisplayMode("Centre");
		GridBagLayoutEx gEx = new GridBagLayoutEx(1, 2,new Insets(0, 0, 0, 0));
		gEx.addComponent(wqrPanelWraper, 0, 0, 1, 1);
		gEx.addComponent(yqrPanelWraper, 1, 0, 1, 1);
		
		JPanel panel = new TransparentPanel();
		gEx.doLayout(panel);
		return panel;
	}
	
	private JPanel createToolBtnPanel(){
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// One row of ten slots: page buttons for the left list, five blank fillers, page buttons
		// for the right list, then quit; the blanks keep each pair of page buttons under its own
		// list.
		PanelCanBeTurnedForBtn btnPanel = new PanelCanBeTurnedForBtn (1, 10);
		btnPanel.reflash();
		// Height is the screen height less 27, integer-divided by ten: on a 1080-pixel screen
		// (1080 - 27) / 10 = 105.
		fixSize(btnPanel.getBtnPanel(), new Dimension(0,(screenSize.height - 27)/10));
		
		cancelBtn = new ButtonWrapper(new QuitAction());
		cancelBtn.setBackgroundImage(operationBtnBg);
		cancelBtn.setFont(getFontInBtn());
		
		ButtonWrapper wqrPreviousBtn = new ButtonWrapper();
		wqrPreviousBtn.setAction(wqrPanel.getUpAction());
		// Text is set after setAction, since assigning an action can reset a button's text from
		// the action.
		wqrPreviousBtn.setText(getStr("ConfirmNumDspDlg.priviousPage"));
		wqrPreviousBtn.setBackgroundImage(operationBtnBg);
		wqrPreviousBtn.setFont(getFontInBtn());
		
		ButtonWrapper wqrNextBtn = new ButtonWrapper();
		wqrNextBtn.setAction(wqrPanel.getDownAction());
		wqrNextBtn.setText(getStr("ConfirmNumDspDlg.nextPage"));
		wqrNextBtn.setBackgroundImage(operationBtnBg);
		wqrNextBtn.setFont(getFontInBtn());
		
		ButtonWrapper yqrPreviousBtn = new ButtonWrapper();
		yqrPreviousBtn.setAction(yqrPanel.getUpAction());
		yqrPreviousBtn.setText(getStr("ConfirmNumDspDlg.priviousPage"));
		yqrPreviousBtn.setBackgroundImage(operationBtnBg);
		yqrPreviousBtn.setFont(getFontInBtn());
		
		ButtonWrapper yqrNextBtn = new ButtonWrapper();
		yqrNextBtn.setAction(yqrPanel.getDownAction());
		yqrNextBtn.setText(getStr("ConfirmNumDspDlg.nextPage"));
		yqrNextBtn.setBackgroundImage(operationBtnBg);
		yqrNextBtn.setFont(getFontInBtn());
		
		btnPanel.addBtn(wqrPreviousBtn);
		btnPanel.addBtn(wqrNextBtn);
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(new ButtonWrapper());
		btnPanel.addBtn(yqrPreviousBtn);
		btnPanel.addBtn(yqrNextBtn);
		btnPanel.addBtn(cancelBtn);
		btnPanel.reflash();
		setComponentsFont(btnPanel.getBtnPanel(), getFontInBtn());
		return btnPanel.getBtnPanel();
	}
	
	/**
	 * The value is inserted as-is into a NOT IN list in the query, so it has to be a
	 * comma-separated list of category PIDs, or empty to skip the filter.
	 */
	public String getCaiPingDaiLeiPids(){
		return getDlgManager().getConfirmNumFunctionDlg().getCaiPingDaiLeiPids();
	}
	
	void reflashCaiPing(){
		new SwingWorker<Void,Void>(){
			List<Object[]> data;
			@Override
			protected Void doInBackground() throws Exception {
				// Selects fourteen columns whose positions done() relies on; reordering or
				// inserting a column breaks the casts there. Rows are limited to flagged dishes,
				// outside two excluded status codes, on an order in state DMD.
				String sql = "";
				sql += "SELECT xfcp.XiaFeiCaiPingName,\n";
				sql += "		xfcp.DianCaiShuLiang,\n";
				// ISNULL keeps tcsl non-null so the subtraction in done() works on rows without
				// returns; XiShu defaults to 1 and IsJiuXi to 0 the same way.
				sql += "		ISNULL(xfcp.TuiCaiShuLiang, 0) tcsl,\n";
				sql += "		xfcp.DanWei,\n";
				sql += "		xfcp.JiaGongFei,\n";
				sql += "		xfcp.SCZhuangTai,\n";
				sql += "		xfcp.PID,\n";
				sql += "		xfcp.ZengSong,\n";
				sql += "		xfcp.JiaGe,\n";
				sql += "		xfcp.ShiPinFei,\n";
				// Correlated subquery that takes one MiaoShu from CaiShiFa for this row, or null
				// when there is none.
				sql += "		(SELECT TOP 1 csf.MiaoShu \n";
				sql += "			FROM CaiShiFa csf\n";
				sql += "			INNER JOIN XiaoFeiCaiPing xfcpTmp ON csf.Cai = xfcpTmp.PID\n";
				sql += "			WHERE xfcpTmp.PID = xfcp.PID ) zuoFa,\n";
				sql += "        xfcp.SFQueRenShuLiang\n";
				sql += "        ,ISNULL(xfcp.XiShu, 1) xiShu\n";
				sql += "        ,ISNULL(xfcp.IsJiuXi, 0) ixJiuSi\n";
				sql += "FROM XiaoFeiCaiPing xfcp\n";
				sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID \n";
				sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID \n";
				sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				sql += "WHERE cp.XueYaoQueRenShuLiang = 1 \n";
				sql += "AND xfcp.SCZhuangTai != 'YTC' AND xfcp.SCZhuangTai != 'DSD'\n";
				sql += "AND xfd.MaiDanZhuangTai = 'DMD'\n";
				// The category exclusion is added only when PopDlgBase.isNull says the PID list is
				// present.
				if(!PopDlgBase.isNull(getCaiPingDaiLeiPids())){
					sql += String.format("      AND dl.PID NOT IN (%s)\n",getCaiPingDaiLeiPids());
				}
				// Single quotes are doubled to keep the ID inside the literal; if xfdID was never
				// set, String.valueOf turns it into the text null, which is what gets compared.
				sql += String.format("AND xfd.XiaoFeiDanID = '%s' \n", String.valueOf(xfdID).replace("'", "''"));
				sql += "ORDER BY xfcp.SFQueRenShuLiang ASC ,xfcp.TuiCaiShuLiang ASC \n";//未确认数量的排在前面
				sql += " ,xfcp.ZengSong ASC, xfcp.SCZhuangTai DESC \n";//非赠送的排在前面
				
				data = executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				// Both panels are cleared first so repeated reloads don't stack buttons; when data
				// is null, as when the query threw before assigning it, the panels stay empty.
				wqrPanel.removeAllBtn();
				yqrPanel.removeAllBtn();
				if(data == null){
					return; 
				}
				for (int i = 0; i < data.size(); i++) {
					Object[] row = data.get(i);
					String caiMing = (String)row[0];
					BigDecimal dcsl = (BigDecimal)row[1];
					BigDecimal tcsl = (BigDecimal)row[2];
					String dw = (String)row[3];
					BigDecimal jgf = (BigDecimal)row[4];
					String zhuanTai = (String)row[5];
					Integer pid = (Integer)row[6];
					Byte zengSong = (Byte)row[7];
					BigDecimal jg = (BigDecimal)row[8];
					BigDecimal spf = (BigDecimal)row[9];
					String zf = (String)row[10];
					Byte comfirAmounted = (Byte)row[11];
					Integer xiShu = (Integer)row[12];
					Byte isJiuXi = (Byte)row[13];
					
					// Shows ordered minus returned quantity followed by the unit, e.g.
					// DianCaiShuLiang 5 and tcsl 1 give the formatted 4 and then DanWei.
					String sl = String.format("%s%s",CommonFunc.formate(dcsl.subtract(tcsl)),dw);
					if(xiShu.intValue() != 1){
						// The second argument of divide is a rounding mode, not a
						// scale, so the result keeps dcsl's scale. For example, 6 with a factor of
						// 3 shows as 2 per unit times 3.
						sl = String.format("%s%s X %d%s",
								CommonFunc.formate(dcsl.subtract(tcsl).divide(BigDecimal.valueOf(xiShu.doubleValue()),BigDecimal.ROUND_HALF_EVEN)),
								dw,xiShu,getStr("DianCaiDlg.xi"));
					}
					
					// i counts over all rows, so numbering runs on across both panels; with
					// SFQueRenShuLiang sorted ascending, rows with flag 0 get the lowest numbers.
					ButtonWrapper btn = new CaiBtn(pid,zengSong == 1,CaiZhuangTai.valueOf(zhuanTai),i, 
							caiMing,
							sl,
							comfirAmounted == 1);
					// The flag read from the row picks both the background image and the panel
					// that receives the button.
					if(comfirAmounted == 0){
						btn.setBackgroundImage(weiquerenBtnBg);
						wqrPanel.addBtn(btn);
					}else{
						btn.setBackgroundImage(yuquerenBtnBg);
						yqrPanel.addBtn(btn);
					}
				}
				wqrPanel.reflash();
				yqrPanel.reflash();
			}
		}.execute();
	}
	
	/**
	 * Button whose face gets three lines of text painted over the inherited painting: position
	 * number with status text, dish name, and amount.
	 */
	private class CaiBtn extends ButtonWrapper{
		Integer idx; 
		String foodName;
		String amount;
		Boolean comfirAmounted;
		CaiZhuangTai zhuangTai;
		
		public CaiBtn(Integer cpPid,Boolean zengSong,CaiZhuangTai zhuangTai,Integer idx,String foodName,String amount,Boolean comfirAmounted) {
			super(new ActionCaiPing(cpPid, zengSong,zhuangTai));
			this.zhuangTai = zhuangTai;
			this.idx = idx + 1;
			this.foodName = foodName;
			this.amount = amount;
			this.comfirAmounted = comfirAmounted;
		}
		
		@Override
		public void paint(Graphics g) {
			super.paint(g);
			// Draws on a copy of the Graphics so font and color changes don't carry over to the
			// caller; the copy is disposed at the end.
			Graphics2D g2d = (Graphics2D)g.create();
			FontRenderContext context = g2d.getFontRenderContext(); 
			int idxHight = 5;
			Font font = null;
			font = getFontInStatusBar();
			g2d.setFont(font);
			// Each line's height is the bounds height of the string 1 in that line's font;
			// idxHight starts 5 pixels from the top and moves down by that height after each line.
			int hight = Double.valueOf(font.getStringBounds("1", context).getHeight()).intValue();
			// The number uses the left quarter; the status text spans one quarter to three
			// quarters of the width, orange when unconfirmed and black when confirmed.
			drawStr(String.valueOf(idx), g2d, 0, idxHight, getWidth()/4, 
					idxHight + hight, font);
			
			if(!comfirAmounted){
				Color oldColor = g2d.getColor();
				g2d.setColor(Color.ORANGE);
				drawStr(getStr("DspDanDlg.wqrsl"), g2d, getWidth()/4, idxHight, getWidth()/4 * 3, 
						idxHight + hight, font);
				g2d.setColor(oldColor);
			}else{
				g2d.setColor(Color.black);
				drawStr(getStr("DspDanDlg.yqrsl"), g2d, getWidth()/4, idxHight, getWidth()/4 * 3, 
						idxHight + hight, font);
				g2d.setColor(Color.black);
			}
			idxHight += hight;
			
	        font = getFontInBtn();
	        g2d.setFont(font);
			hight = Double.valueOf(font.getStringBounds("1", context).getHeight()).intValue();
			drawStr(foodName, g2d, 0, idxHight, getWidth(), 
					idxHight + hight, font);
			idxHight += hight;
			
			font = getFontInStatusBar();
			g2d.setFont(font);
			hight = Double.valueOf(font.getStringBounds("1", context).getHeight()).intValue();
			drawStr(amount, g2d, 0, idxHight, getWidth(), 
					idxHight + hight, font);
			idxHight += hight;
			g2d.dispose();
		}
	}

	/**
	 * 每个按钮上的数据
	 */
	class ActionCaiPing extends AbstractAction {

		Integer cpPid;
		Boolean zengSong;
		CaiZhuangTai zhuangTai;

		ActionCaiPing(Integer cpPID,Boolean zengSong,CaiZhuangTai zhuangTai){
			cpPid = cpPID;
			this.zengSong = zengSong;
			this.zhuangTai = zhuangTai;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			
			
			// Loads the row fresh by PID and lets SetUnitDlg edit it with a permission check; its
			// results are read after setVisible returns, and nothing changes when it reports no
			// change or a zero quantity.
			XiaoFeiCaiPing xfcp = getXiaoFeiCaiPing(cpPid);
			SetUnitDlg dlg = getDlgManager().getSetUnitDlg();
			
			dlg.setNeedToAuthority(true);//点击确认数量狂时需要用户确认权限
			dlg.setXfCaiPing(xfcp);
			dlg.setVisible(true);
			if(!dlg.getDataChanged()){
				return;
			}
			if(BigDecimal.ZERO.compareTo(dlg.getCurShuLiang()) == 0){
				return;
			}
			// The entered quantity is multiplied by the row's factor, e.g. 2 entered with XiShu 3
			// gives 6; a null or 0 factor counts as 1 so the product does not collapse to zero.
			Integer xiShu = xfcp.getXiShu();
			if(xiShu == null || xiShu.intValue() == 0){
				xiShu = 1;
			}
			BigDecimal curXiaoFeiShuLiang = dlg.getCurShuLiang().
					multiply(BigDecimal.valueOf(xiShu.doubleValue()));
			
			//更改放弃计价
			if(dlg.getCurDwjg().getNoBilling()){
				// For a unit flagged no-billing, its name and the computed total go into
				// NoBillingUnit and NoBillingAmount before either branch below runs.
				String sql = "";
				sql += "UPDATE XiaoFeiCaiPing\n";
				sql += String.format("SET NoBillingUnit = '%s'\n",
						String.valueOf(dlg.getCurDwjg().getDanWeiMing()).replace("'", "''"));
				sql += String.format("    ,NoBillingAmount = %s\n",curXiaoFeiShuLiang.toString());
				sql += String.format("WHERE PID = %d\n",xfcp.getPID());
				executeUpdateSql(sql);
			}
			
			//如果单位相同 且数量没有改变 直接确认改菜品参数
			if(dlg.getCurDwjg().getDanWeiMing().equals(xfcp.getDanWei()) && 
				curXiaoFeiShuLiang.compareTo(xfcp.getXiaoFeiShuLiang()) == 0){
				xfcp.setSFQueRenShuLiang(true);
				saveOrUpdate(xfcp);
			}else{
				//自动修改数量
				XiuGaiShuLiangAction xgslAction = getActionManager().getXiuGaiShuLiangAction();
				// The action gets the new total; with the same unit name it reuses the row's
				// DanWei, JiaGe, DanGeTiCheng and DanWeiBiLv, otherwise the matching values of the
				// unit entry picked in the dialog.
				xgslAction.setXfcpPID(xfcp.getPID());
				xgslAction.setBianGenShuLiang(curXiaoFeiShuLiang);
				if(dlg.getCurDwjg().getDanWeiMing().equals(xfcp.getDanWei())){
					xgslAction.setBieGenDanWei(xfcp.getDanWei());
					xgslAction.setBianGenJiaGe(xfcp.getJiaGe());
					xgslAction.setBiaoGenTiCheng(xfcp.getDanGeTiCheng());
					xgslAction.setBiLv(xfcp.getDanWeiBiLv());
				}else{
					xgslAction.setBieGenDanWei(dlg.getCurDwjg().getDanWeiMing());
					xgslAction.setBianGenJiaGe(dlg.getCurDwjg().getJiaGe());
					xgslAction.setBiaoGenTiCheng(dlg.getCurDwjg().getXiaoShouTiCheng());
					xgslAction.setBiLv(dlg.getCurDwjg().getBiLv());
				}
				xgslAction.execute();
			}
			// Reload after either path so the button lands in the panel matching its new
			// SFQueRenShuLiang value.
			reflashCaiPing();
		}
	}
	
	/**
	 * Loads the XiaoFeiCaiPing bean whose PID equals the given value; %d writes the Integer as
	 * plain digits.
	 */
	private XiaoFeiCaiPing getXiaoFeiCaiPing(Integer xfcPid){
		String whereSql = String.format("WHERE PID = %d",
				xfcPid);
		return (XiaoFeiCaiPing)loadBean("XiaoFeiCaiPing", whereSql);
	}
	
	private class QuitAction extends AbstractAction {

		public QuitAction() {
			super(getMessageSource().getMessage("DspTaiDlg.tuiChu"));
		}

		public void actionPerformed(ActionEvent e) {
			// Hides the dialog, then disposes its window resources.
			NeedConfirmCaiDspDlg.this.setVisible(false);
			NeedConfirmCaiDspDlg.this.dispose();
		}
	}

	private JPanel createStatusPanel(){
		// Adds a new, empty label to the inherited status bar and returns that shared bar for the
		// bottom of the content pane.
		taiXingXi = new JLabel();
		statusInfoBar.addDspLbls(new JLabel[]{taiXingXi});
		return statusInfoBar;
	}
	
	@Override
	public void setTitle(String taiName){
		taiNameLbl.setText(taiName);
	}

	public void setXfdID(String xfdID) {
		this.xfdID = xfdID;
	}
	
	/**
	 * Background images for the tool buttons, for buttons of confirmed rows and for buttons of
	 * unconfirmed rows; being static, the paths are resolved once when the class loads.
	 */
	private static final String operationBtnBg = getImgPath("button_backgroup/","2r.png");
	private static final String yuquerenBtnBg = getImgPath("fool_status/","zhengchang.png");
	private static final String weiquerenBtnBg = getImgPath("fool_status/","weiquerenshuliang.png");
}
