/*
 * Shows a pageable grid of dish buttons, each painted with its position, name and current
 * quantity, and lets the operator filter them, search them and edit a quantity. Every refresh,
 * whether from a filter button, the search field, a category click or a five-second timer, goes
 * through reflashCaiPing. That method starts a CaiRefreshWorker, which fetches dish info off the
 * event thread, filters it by the shared dspMode and rebuilds the buttons on the event thread.
 * Only the worker held in curWorker may update the grid. Clicking a dish opens an input dialog,
 * writes the new quantity with SQL and then queues the dish ID on UpgGuQingToBST.
 */
package com.bralarel.qtyy.gui.guQing;

import com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer;
import com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfo;
import com.bralarel.framework.actions.caiCaoZuo.UpgGuQingToBST;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.dan.ShuLiangGuQingInputDlg;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShuLiangPanel extends TransparentPanel {

	/**
	 * When true, the search pane replaces the category pane, and refreshes filter by the search
	 * text instead of by the category ID.
	 */
	private boolean isSearch;
	private JPanel centerPane;
	private JPanel categoryPane;
	private JPanel searchPane;
	private InputPane inputPane;
	private Category category;

	public ShuLiangPanel() {
	}
	
	/**
	 * guQingDlg must be set before init, because the actions built there read their labels and
	 * fonts from it.
	 */
	public ShuLiangPanel(GuQingDlg guQingDlg) {
		this.guQingDlg = guQingDlg;
		init();
	}
	
	/**
	 * Keeps the current page index. Search mode passes only the search text and category mode
	 * passes only the category ID, with the other argument null.
	 */
	public void reflash(){
		setOperaBtnStatus();
		if (isSearch){
			reflashCaiPing(caiPanel.getBtnIdx(), null, inputPane.getInputValue());
		}else{
			reflashCaiPing(caiPanel.getBtnIdx(), category.getCurXlPid(), null);
		}
	}
	
	/**
	 * crtCenterPane creates caiPanel, which switchPane and every refresh use, so it must run
	 * first. init starts no load itself; data first appears on reflash, a filter or category
	 * click, or a timer tick.
	 */
	private void init(){
		centerPane = crtCenterPane();
		categoryPane = crtCategoryPane();
		searchPane = crtSearchPane();
		switchPane();
		setTimerForRefresh();
	}
	
	private void switchPane(){
		// Clears the old layout so that toggling modes does not stack the category and search
		// panes.
		this.removeAll();
		this.validate();
		this.repaint();
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 10, new Insets(0, 0, 0, 0));
		if (isSearch) {
			// In search mode the grid drops to 3 rows of 6, which is 18 buttons per page instead
			// of 24, to make room for the search pane.
			caiPanel.setRowNum(3);
			caiPanel.setColNum(6);
			gx = new GridBagLayoutEx(9, 1, new Insets(0, 0, 0, 0));
			gx.addComponent(centerPane, 0, 0, 1, 5);
			gx.addComponent(searchPane, 0, 5, 1, 4);
			gx.doLayout(this);
		} else {
			caiPanel.setRowNum(4);
			caiPanel.setColNum(6);
			gx = new GridBagLayoutEx(9, 1, new Insets(0, 0, 0, 0));
			gx.addComponent(categoryPane, 0, 0, 1, 2);
			gx.addComponent(centerPane, 0, 2, 1, 7);
			gx.doLayout(this);
		}
		this.updateUI();
	}
	
	private JPanel crtSearchPane() {
		inputPane = new InputPane(guQingDlg);
		// Every edit to the search text starts a new worker from index 0, because the result list
		// changes. Results from earlier keystrokes are dropped in done() once a newer worker is
		// current.
		inputPane.setDocInputListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				reflashCaiPing(0, null, inputPane.getInputValue());
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				reflashCaiPing(0, null, inputPane.getInputValue());
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				reflashCaiPing(0, null, inputPane.getInputValue());
			}
		});
		
		return PanelWraper.getBordPanel(
				inputPane.getContentPane(), PopDlgBase.BORDER_TOP, null, null,null);
	}

	private void setOperaBtnDefaultBgImg(){
		btnAll.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
		btnSaleOut.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
		btnPlan.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
		btnShowMod.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
		btnNoSaleOut.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
	}
	
	/**
	 * Resets all five filter buttons to the default background, then highlights the one matching
	 * dspMode. btnSearch is handled separately in SearchAction.
	 */
	private void setOperaBtnStatus(){
		setOperaBtnDefaultBgImg();
		switch (dspMode) {
		case SHOW_ALL:
			btnAll.setBackgroundImage(DspTaiDlg.funcBtnBg);
			break;
		case SHOW_SALE_OUT:
			btnSaleOut.setBackgroundImage(DspTaiDlg.funcBtnBg);
			break;
		case SHOW_NOT_SALE_OUT:
			btnNoSaleOut.setBackgroundImage(DspTaiDlg.funcBtnBg);
			break;
		case SHOW_MOD:
			btnShowMod.setBackgroundImage(DspTaiDlg.funcBtnBg);
			break;
		case SHOW_PLAN:
			btnPlan.setBackgroundImage(DspTaiDlg.funcBtnBg);
			break;
		default:
			break;
		}
	}
	
	public enum Repository{
		ShangPingKuCunQingKuang, ShangPingBuMenQingKuang;
	}

	/**
	 * Enum constants are singletons, so setValue changes the value seen by every user of that
	 * constant and returns the constant for chaining.
	 */
	public enum GoodSelectAttr{
		PID,
		GoodsID, 
		GoodsName;
		
		public GoodSelectAttr setValue(Object value) {
			this.value = value;
			return this;
		}
		public Object getValue() {
			return value;
		}
		private Object value;
	}
	
	/**
	 * One worker is created per refresh. Its setters must be called before execute, because
	 * doInBackground reads them.
	 */
	public class CaiRefreshWorker extends SwingWorker<Void, Void>{
		
		@Override
		protected Void doInBackground() throws Exception {
			try {
				// Only SHOW_PLAN asks the server with showAll false. The other modes fetch
				// everything and filter locally in addData.
				boolean showAll = true;
				if (dspMode == DspMode.SHOW_PLAN) {
					showAll = false;
				}
				
				Map<String, CaiInfo> caiID2Info = ShuLiangGuQingServer.getCaiID2InfoForSalePlane(showAll, getCurXlPID(), getCurSearchValue());
				addData(caiID2Info);
			} catch (Exception e) {
				// A failed fetch makes done() leave the existing buttons untouched; the error is
				// only logged.
				failed = true;
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
			return null;
		}
		
		@Override
		protected void done() {
			// Runs on the event thread. Unless the fetch failed or a newer refresh has started,
			// rebuilds every button, then restores the page for the index this worker was given.
			if (failed || this != curWorker)
				return;
			caiPanel.removeAllBtn();
			// Button i is numbered i+1 by CaiButton, in the iteration order of the fetched map's
			// values.
			for(int i=0; i<data.size(); i++){
				CaiInfo caiInfo = data.get(i);
				ButtonWrapper btn = new CaiButton(i, caiInfo.caiName, caiInfo.shuLiang, caiInfo.danWei, caiInfo.caiID);
				btn.setAction(new CaiAction(caiInfo.caiID, caiInfo.caiName, caiInfo.shuLiang));
				caiPanel.addBtn(btn);
			}
			caiPanel.reflash(btnIdx);
		}

		/**
		 * compareTo(ZERO) != 1 means quantity <= 0, so 0 or -1 counts as sold out and 2 does not.
		 * A null quantity, painted as unlimited, never counts as sold out, so it appears only
		 * under SHOW_ALL and SHOW_NOT_SALE_OUT. SHOW_MOD and SHOW_PLAN keep only entries whose
		 * timestamp is set. dspMode is read when this runs, on the worker thread.
		 */
		private void addData(Map<String, CaiInfo> caiID2Info) {
			for(CaiInfo caiInfo : caiID2Info.values()){
				switch (dspMode) {
				case SHOW_ALL:
					data.add(caiInfo);
					break;
				case SHOW_SALE_OUT:
					if (caiInfo.shuLiang != null && caiInfo.shuLiang.compareTo(BigDecimal.ZERO) != 1)
						data.add(caiInfo);
					break;
				case SHOW_NOT_SALE_OUT:
					if (caiInfo.shuLiang != null && caiInfo.shuLiang.compareTo(BigDecimal.ZERO) != 1)
						break;
					data.add(caiInfo);
					break;
				case SHOW_MOD:
					if (caiInfo.lastModTime == null)
						break;
					data.add(caiInfo);
					break;
				case SHOW_PLAN:
					if (caiInfo.planeBeginTime == null)
						break;
					data.add(caiInfo);
					break;
				default:
					break;
				}
			}
		}
		
		/**
		 * Starts empty for each worker. It is filled on the background thread and read in done()
		 * on the event thread.
		 */
		List<CaiInfo> data = new Vector<CaiInfo>();
		public void setCurXlPID(Integer curXlPID) {
			this.curXlPID = curXlPID;
		}
		public Integer getCurXlPID() {
			return curXlPID;
		}
		public void setCurSearchValue(String curSearchValue) {
			this.curSearchValue = curSearchValue;
		}
		public String getCurSearchValue() {
			return curSearchValue;
		}
		public void setBtnIdx(int btnIdx) {
			this.btnIdx = btnIdx;
		}
		public int getBtnIdx() {
			return btnIdx;
		}
		/**
		 * Page position restored after the rebuild: 0 for search or category changes, the current
		 * index for reflash and timer ticks.
		 */
		private int btnIdx;
		private Integer curXlPID;
		private String curSearchValue;
		private boolean failed;
	}
	
	/**
	 * curWorker is set before execute, so any earlier worker that finishes later finds it is no
	 * longer current and discards its result.
	 */
	private void reflashCaiPing(int btnIdx, Integer xlPid, String curSearchValue){
		CaiRefreshWorker worker = new CaiRefreshWorker();
		worker.setBtnIdx(btnIdx);
		worker.setCurXlPID(xlPid);
		worker.setCurSearchValue(curSearchValue);
		curWorker = worker;
		worker.execute();
	}
	
	private JPanel crtCategoryPane(){
		category = new Category();
		category.refresh();
		// Choosing a subcategory reloads from index 0, filtered only by that category ID.
		category.addXiaoLeiActionList(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				reflashCaiPing(0, category.getCurXlPid(), null);
			}
		});
		return category.getContentPane();
	}
	
	private JPanel crtCenterPane() {
		JPanel centerPane = new JPanel();
		centerPane.setBackground(PopDlgBase.MAIN_COLOR);
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 0));
		// The cai panel must exist before crtBtnPanel runs, because that method takes the panel's
		// up and down actions.
		gx.addComponent(crtCaiPingPanel(), 0, 0, 9, 1);
		gx.addComponent(crtBtnPanel(), 9, 0, 1, 1);
		gx.doLayout(centerPane);
		return centerPane;
	}

	private void setTimerForRefresh() {
		// javax.swing.Timer fires on the event thread every 5000 ms. Ticks do nothing while the
		// dialog is hidden or in another display model, and otherwise keep the current page index.
		new Timer(5000, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (guQingDlg.isVisible()
						&& guQingDlg.getDspModel() == GuQingDlg.DspModel.DSP_MOEDEL_SL){
					if (isSearch){
						reflashCaiPing(caiPanel.getBtnIdx(), null, inputPane.getInputValue());
					}else{
						reflashCaiPing(caiPanel.getBtnIdx(), category.getCurXlPid(), null);
					}
				}
			}
		}).start();
	}
	
	private JPanel crtCaiPingPanel() {
		// Starts at 4 rows by 6 columns; switchPane resets the row count for each mode.
		caiPanel = new PanelCanBeTurnedForBtn(4, 6);
		caiPanel.setvGap(0);
		caiPanel.sethGap(0);
		caiPanel.reflash();
		return caiPanel.getBtnPanel();
	}

	private JPanel crtBtnPanel() {
		btnAll = new ButtonWrapper(new ShowAll());
		btnSaleOut = new ButtonWrapper(new ShowSaleOut());
		btnNoSaleOut = new ButtonWrapper(new ShowNoSaleOut());
		btnShowMod = new ButtonWrapper(new ShowMod());
		btnPlan = new ButtonWrapper(new ShowPlan());
		// Only btnSearch gets a background here; the other five get theirs from setOperaBtnStatus.
		btnSearch = new ButtonWrapper(new SearchAction(), DspTaiDlg.kongtaiBtnBg);
				
		ButtonWrapper btnUp = new ButtonWrapper(caiPanel.getUpAction());
		btnUp.setBackgroundImage("navigation/up.png");
		ButtonWrapper btnDown = new ButtonWrapper(caiPanel.getDownAction());
		btnDown.setBackgroundImage("navigation/down.png");
		
		GridBagLayoutEx gx = new GridBagLayoutEx(8, 1, new Insets(0, 0, 0, 0));
		
		gx.addComponent(btnAll, 0, 0, 1, 1);
		gx.addComponent(btnSaleOut, 0, 1, 1, 1);
		gx.addComponent(btnNoSaleOut, 0, 2, 1, 1);
		gx.addComponent(btnPlan, 0, 3, 1, 1);
		gx.addComponent(btnShowMod, 0, 4, 1, 1);
		gx.addComponent(btnSearch, 0, 5, 1, 1);
		gx.addComponent(btnUp, 0, 6, 1, 1);
		gx.addComponent(btnDown, 0, 7, 1, 1);

		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		PopDlgBase.setComponentsFont(panel, guQingDlg.getFontInBtn());
		return panel;
	}

	private class ShowAll extends AbstractAction {

		public ShowAll() {
			super(guQingDlg.getStr("BookDlg.ALL"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			dspMode = DspMode.SHOW_ALL;
			reflash();
		}
	}
	
	private class ShowSaleOut extends AbstractAction{
		public ShowSaleOut(){
			super(guQingDlg.getStr("GuQingDlg.ysw"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			dspMode = DspMode.SHOW_SALE_OUT;
			reflash();
		}
	}
	
	private class ShowNoSaleOut extends AbstractAction{
		public ShowNoSaleOut(){
			super(guQingDlg.getStr("GuQingDlg.wsw"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			dspMode = DspMode.SHOW_NOT_SALE_OUT;
			reflash();
		}
	}
	
	private class ShowPlan extends AbstractAction{
		public ShowPlan(){
			super(guQingDlg.getStr("GuQingDlg.jhcp"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			dspMode = DspMode.SHOW_PLAN;
			reflash();
		}
	}
	
	private class ShowMod extends AbstractAction{
		public ShowMod(){
			super(guQingDlg.getStr("GuQingDlg.zjtz"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			dspMode = DspMode.SHOW_MOD;
			reflash();
		}
	}
	
	private class SearchAction extends AbstractAction{

		public SearchAction(){
			super(guQingDlg.getStr("GuQingDlg.search"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Each toggle resets the mode to SHOW_ALL. switchPane runs before reflash so the grid
			// already has the new mode's row count when the worker's done() restores the page.
			isSearch = !isSearch;
			if (isSearch) {
				btnSearch.setBackgroundImage(DspTaiDlg.funcBtnBg);
			}else{
				btnSearch.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			}
			dspMode = DspMode.SHOW_ALL;
			setOperaBtnStatus(); 
			switchPane();
			reflash();
		}
		
	}
	
	// Escapes single quotes for use inside a SQL string literal; null stays null.
	private static String sqlStr(Object value){
		return value == null ? null : value.toString().replace("'", "''");
	}
	
	/**
	 * id, name and quantity are captured when the button is built, so they reflect the last
	 * refresh.
	 */
	private class CaiAction extends AbstractAction{
		String id;
		String name;
		BigDecimal shuLiang;
		
		public CaiAction(String id, String name, BigDecimal shuLiang){
			this.id = id;
			this.name = name;
			this.shuLiang = shuLiang;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// A null result means the dialog was left unchanged or the input was cleared. The dish
			// is queued for upload either way, but only a new value inserts a record and reloads.
			BigDecimal newShuLiang = getNewShuLiang();
			if (newShuLiang == null) {
				uploadToBst();
				return;
			}
			else {
				updateCaiShuLiang(newShuLiang);
				uploadToBst();
				reflash();
			}
		}
		
		/**
		 * Adds this dish ID to the UpgGuQingToBST instance obtained from the action manager, then
		 * calls its execute.
		 */
		private void uploadToBst(){
			UpgGuQingToBST upgGQBst = guQingDlg.getActionManager().getUpgGuQingToBST();
			upgGQBst.addFoodId(id);
			upgGQBst.execute();
		}
		
		/**
		 * The INSERT ... SELECT copies the name, ID and default unit from the CaiPing row with
		 * this ID, so no record is inserted when no such row exists. Operator time comes from
		 * GETDATE() on the database, Canduan stays null, and the amount is written as a bare
		 * literal, for example 2.5 becomes ,2.5.
		 */
		public void updateCaiShuLiang(BigDecimal newShuLiang) {
			String sql = "";
			sql += "INSERT INTO MN_ModFoodNumRecode(\n";
			sql += "       [CaiName]\n";
			sql += "       ,[CaiID]\n";
			sql += "       ,[OperatorTime]\n";
			sql += "       ,[Operator]\n";
			sql += "       ,[OperatorID]\n";
			sql += "       ,[YingYeRiQi]\n";
			sql += "       ,[Canduan]\n";
			sql += "       ,[Acount]\n";
			sql += "       ,[DanWei])\n";

			sql += "SELECT CaiPingName\n";
			sql += "       ,CaiPingID\n";
			sql += "       ,GETDATE()\n";
			sql += String.format("       ,'%s'\n", sqlStr(guQingDlg.getUser().getStaffName()));
			sql += String.format("       ,'%s'\n", sqlStr(guQingDlg.getUser().getStaffID()));
			sql += String.format("       ,'%s'\n", getYingYeRiQiStr());
			sql += "       ,null\n";
			sql += String.format("       ,%s\n", newShuLiang.toString());
			sql += "       ,MoRenDanWei\n";
			sql += "FROM CaiPing\n";
			sql += String.format("WHERE CaiPingID = '%s'\n", sqlStr(id));
			
			guQingDlg.executeUpdateSql(sql);
		}
		
		/**
		 * Formats the business date from KaiTaiAction with seconds, for example 2000-01-01
		 * 00:00:00.
		 */
		private String getYingYeRiQiStr(){
			Date yyrq = guQingDlg.getActionManager().getKaiTaiAction().getYingYeRiQi();
			SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sdfTime.format(yyrq);
		}
		
		private BigDecimal getNewShuLiang(){
			// A null quantity, painted as unlimited, is shown as 0 in the dialog. The field stays
			// set, so a later click also starts from 0.
			if (shuLiang == null) {
				shuLiang = BigDecimal.ZERO;
			}

			ShuLiangGuQingInputDlg dlg = guQingDlg.getDlgManager().getShuLiangGuQingInputDlg();
			String tips = guQingDlg.getMessageSource().getMessage("GuQingDlg.tips", new String[]{name});
			dlg.setTipsKeyInNorthPanel(tips);
			dlg.setTipsKeyInTextFieldPanel("GuQingDlg.renShu");
			dlg.setErrorTips("GuQingDlg.errorTips");
			
			dlg.reflash(shuLiang);
			dlg.setVisible(true);
			
			if (!dlg.getDataChanged())
				return null;
			
			// Cleared input deletes every MN_ModFoodNumRecode row for this dish and refreshes. It
			// then returns null, so the caller still uploads.
			if (PopDlgBase.isNull(dlg.getTextField().getText())) {
				String sql = "";
				sql += "DELETE FROM MN_ModFoodNumRecode\n";
				sql += String.format("WHERE CaiID = '%s'\n", sqlStr(id));
				dlg.executeUpdateSql(sql);
				reflash();
				return null;
			}
			
			// Goes through a double; BigDecimal.valueOf uses the double's canonical text, so input
			// 2.50 becomes 2.5.
			return BigDecimal.valueOf(
					Double.valueOf(dlg.getTextField().getText()).doubleValue());
		}
	}
	
	public class CaiButton extends ButtonWrapper{
		Integer index;
		String name;
		BigDecimal shuLiang;
		String danWei;
		String id;

		CaiButton(int index, String name, BigDecimal shuLiang, String danWei, String id){
			// Stored 1-based for display, so the first button shows 1.
			this.index = index + 1;
			this.name = name;
			this.shuLiang = shuLiang;
			this.danWei = danWei;
			this.id = id;
		}
		
		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2d = (Graphics2D)g.create();
			
			g2d.setColor(Color.yellow);
			// Splits the button into a top quarter, a middle half and the remainder below. For a
			// height of 10 the bands are 2, 5 and 3, with the bottom band taking the
			// integer-division leftover.
			int iTopHight = getHeight() / 4;
			g2d.fillRect(0, 0, getWidth(), iTopHight);
			
			// Red only when the quantity equals zero by compareTo, so 0.00 also counts. Negative
			// or null quantities stay green.
			if (shuLiang != null && shuLiang.compareTo(BigDecimal.ZERO) == 0)
				g2d.setColor(Color.RED);
			else
				g2d.setColor(Color.GREEN);
			
			int iMidHight = getHeight() * 2 / 4;
			g2d.fillRect(0, iTopHight, getWidth(), iMidHight);
			
			g2d.setColor(Color.WHITE);
			int iBottomHight = getHeight() - iTopHight - iMidHight;
			g2d.fillRect(0, iTopHight + iMidHight, getWidth(), iBottomHight);

			// bs is a thin dashed line (16 on, 4 off) separating the bands; l is a 10-pixel
			// round-capped line drawn along the right and bottom edges.
			BasicStroke bs = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[]{16,4},0);   
			BasicStroke l = new BasicStroke(10.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
			
			g2d.setColor(Color.black);
			g2d.setStroke(l);
			g2d.drawLine(getWidth(), 0, getWidth(), getHeight());
			g2d.setStroke(bs);
			g2d.drawLine(0, iTopHight, getWidth(), iTopHight);
			g2d.drawLine(0, iTopHight + iMidHight, getWidth(), iTopHight + iMidHight);
			
			g2d.setStroke(l);
			g2d.drawLine(0, getHeight(), getWidth(), getHeight());
			
			g2d.setFont(guQingDlg.getFontInBtn());
			drawStr(String.valueOf(index), g2d, 0, 0, getWidth(), iTopHight);
			
			g2d.setColor(Color.black);
			
			// Names of up to 5 characters use the text-box font, and longer names use the button
			// font.
			if (name.length() <= 5){
				g2d.setFont(guQingDlg.getFontInTextBox());
				PopDlgBase.drawStr(name, g2d, 0, getHeight()/4, getWidth(), getHeight()/4*3,
						guQingDlg.getFontInTextBox());
			}else{
				g2d.setFont(guQingDlg.getFontInBtn());
				PopDlgBase.drawStr(name, g2d, 0, getHeight()/4, getWidth(), getHeight()/4*3,
						guQingDlg.getFontInBtn());
			}

			// A null quantity shows this fixed label. Otherwise the value is scaled to 2 decimals
			// half-even and ".00" is removed, so 3 becomes (3.00 plus unit) and then (3 plus
			// unit), while 2.5 stays 2.50.
			String sl = "不限制";
			if (shuLiang != null){
				sl = String.format("（%s%s）", shuLiang.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString(), danWei).replace(".00", "");
			}
			
			drawStr(sl, g2d, 0, iTopHight + iMidHight, getWidth(), getHeight());
			
			g2d.setColor(Color.BLACK);
			g2d.setFont(guQingDlg.getFontInBtn());
			g2d.dispose();
		}
		
		/**
		 * Sets the button font on g2d and delegates to PopDlgBase.drawStr with the given bounds.
		 */
		private void drawStr(String str, Graphics2D g2d, int x1, int y1, int x2, int y2){
			g2d.setFont(guQingDlg.getFontInBtn());
			PopDlgBase.drawStr(str, g2d, x1, y1, x2, y2, guQingDlg.getFontInBtn());
		}
	}
	
	public Integer getCurShuLiang() {
		return null;
	}
	
	/**
	 * Selects the filter applied in addData and the highlighted filter button.
	 */
	public enum DspMode{
		SHOW_ALL, SHOW_SALE_OUT, SHOW_NOT_SALE_OUT, SHOW_PLAN, SHOW_MOD;
	}

	/**
	 * Written by the filter and search actions on the event thread and read by each worker's
	 * addData.
	 */
	private DspMode dspMode = DspMode.SHOW_ALL;
	private ButtonWrapper btnAll;
	private ButtonWrapper btnSaleOut;
	private ButtonWrapper btnNoSaleOut;
	private ButtonWrapper btnShowMod;
	private ButtonWrapper btnPlan;
	private ButtonWrapper btnSearch;
	private PanelCanBeTurnedForBtn caiPanel;
	private CaiRefreshWorker curWorker;
	private GuQingDlg guQingDlg;
	private SpringContextAdapter spring = SpringContextAdapter.getInstance();
	protected Logger logger = LoggerFactory.getLogger(this.getClass());

}
