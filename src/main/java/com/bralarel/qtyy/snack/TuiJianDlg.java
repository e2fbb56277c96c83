/*
 * A full-screen modal dialog that ranks dishes by how many were ordered and lets the user pick
 * some of them. initComponents stacks a category row, a dish grid and a button bar, then starts a
 * background thread that reloads the data while the dialog is visible. A category click sets
 * curCaiDaLeiName, and a period button sets curOption. reflashCaiDaLeiPanel queries the
 * categories, rebuilds their buttons, then calls reflashCaiPingPanel, which rebuilds the dish grid
 * from the same filters. Picked dish IDs live in selectedFood, and the two closing buttons record
 * the outcome in dataChanged for the caller.
 */
package com.bralarel.qtyy.snack;

import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class TuiJianDlg extends PopDlgBase{
	
	public TuiJianDlg() {
	}	

	public TuiJianDlg(Window owner) {
		super(owner);
	}

	@Override
	public void initComponents(){
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 5, 0));
		// Judging by the arguments, the three panels sit at vertical offsets 0, 1 and 9, and the
		// dish panel takes 8 units between the other two.
		gx.addComponent(createCaiLeiPanel(),  0, 0, 1, 1);
		gx.addComponent(createCaiPingPanel(), 0, 1, 1, 8);
		// Must run after createCaiPingPanel, because the up and down buttons in the bar take their
		// actions from caiPingPanel.
		gx.addComponent(createCaoZuoPanel(),  0, 9, 1, 1);
		
		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);
		
		JImagePane panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(panelTop, BorderLayout.CENTER);
		panelMain.add(createStatusPanel(), BorderLayout.SOUTH);
		setContentPane(panelMain);	
		
		// The refresh thread starts here, before the dialog is shown; its loop skips work until
		// the dialog is visible.
		setTimerRefCai();
		setDlgPropertys();
	}	
	
	/**
	 * 清空已选菜品并按当天重新加载
	 */
	public  void refresh(){
		curCaiDaLeiName = null;
		selectedFood.clear();
		// Index 7 of bottomPane is the ActionTheDay button, given the add order in
		// createCaoZuoPanel. Clicking it sets the day period, moves the highlight and reloads.
		// Because curCaiDaLeiName was cleared, the rebuild highlights the all-categories button.
		bottomPane.getBtnAt(7).doClick();
	}
	
  	private void setDlgPropertys(){
  		setUndecorated(true);
		setModal(true);
		// A preferred size equal to the screen size, combined with pack() on an undecorated
		// dialog, makes the dialog cover the whole screen.
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);
		pack();
	}
  	
	private void reflashCaiDaLeiPanel() {
		// The query runs in doInBackground, off the event thread. done() runs on the event thread,
		// so all button changes are made there.
		new SwingWorker<Void, Void>() {
			List<String> daLeis;
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				
				sql += " SELECT dl.CaiPingDaiLeiName\n ";
				sql += " FROM CaiPingDaiLei dl\n ";
				sql += " INNER JOIN CaiPingXiaoLei xl ON xl.DaiLei = dl.PID \n ";
				sql += " INNER JOIN CaiPing cp  ON  cp.XiaoLei = xl.PID \n ";
				sql += " INNER JOIN XiaoFeiCaiPingEx xfcp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID \n ";
				// Keeps only rows whose ZengSong is not 1 and whose SCZhuangTai is not 'YTC'; the
				// dish query applies the same two conditions.
				sql += " WHERE ISNULL(xfcp.ZengSong, 0) <> 1 \n ";
				sql += "   AND xfcp.SCZhuangTai <> 'YTC'\n";
				sql += getCurOptionConstraint();
				// ShowOrder is grouped as well because ORDER BY uses it as the tiebreak after
				// total quantity.
				sql += " GROUP BY dl.CaiPingDaiLeiName, ISNULL(dl.ShowOrder,0) \n ";
				sql += " ORDER BY SUM(xfcp.XiaoFeiShuLiang) DESC, ISNULL(dl.ShowOrder,0) DESC \n ";
				
				daLeis = executeSqlRetList(sql);
				return null;
			}

			protected void done() {
				// get() rethrows any failure from doInBackground; it is only logged. daLeis then
				// stays null, so the rebuilt row holds just the all-categories button.
				try {
					get();
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				caiLeiPanel.removeAllBtn();
				
				{// 把全部按钮放在第一个位置
					ButtonWrapper allBtn = new ButtonWrapper(new ActionQuanBuCai(), DspTaiDlg.kongtaiBtnBg);
					allBtn.setFont(getFontInBtn());
					caiLeiPanel.addBtn(allBtn);
					if(curCaiDaLeiName == null || curCaiDaLeiName.equals(""))
						allBtn.isSelected("OPTION_SCOPE");
					else
						allBtn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
						
				}
				
				for (int i = 0; daLeis != null && i < daLeis.size(); i++) {
					String leiName = daLeis.get(i);
					ButtonWrapper btn = new ButtonWrapper(new ActionCaiDaLei(leiName));
					if(leiName.equals(curCaiDaLeiName))
						btn.isSelected("OPTION_SCOPE");
					else
						btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
					btn.setFont(getFontInBtn());					
					caiLeiPanel.addBtn(btn);
				}
				
				// Unlike the dish grid's plain reflash(), this passes the panel's own getBtnIdx()
				// value back in.
				caiLeiPanel.reflash(caiLeiPanel.getBtnIdx());
				
				// Chained here so the dish grid is always reloaded after the categories, with the
				// same curOption. The period actions rely on this chain and never call
				// reflashCaiPingPanel directly.
				reflashCaiPingPanel();
			}
		}.execute();
	}
	
	private String getCurOptionConstraint(){
		String sql = "";
		// management adds no date condition, so all history counts. Other options use the enum
		// name as the SQL Server datepart; for example, week yields "AND DATEDIFF(week,
		// xfcp.DianCaiShiJian, GETDATE()) = 0", meaning orders in the current week. Renaming an
		// Option constant changes the generated SQL.
		switch(curOption){
		case management:
			break;
		default:
			sql += String.format("AND DATEDIFF(%s, xfcp.DianCaiShiJian, GETDATE()) = 0", 
					curOption.toString());
			break;
}
		return sql;
	}
	
	private void reflashCaiPingPanel(){
	    new SwingWorker<Void, Void>() {
	      List<Object[]> datas = new Vector<Object[]>();
	
	      protected Void doInBackground()
	          throws Exception {
	        String sql = "";
	        // Returns at most 20 dishes, ranked by total ordered quantity, and excludes dishes
	        // whose GuQing is 1.
	        sql = sql+"SELECT TOP 20 \n";
	        sql = sql+"       cp.CaiPingID,\n";
	        sql = sql+"       cp.CaiPingName,\n";
	        sql = sql+"       cp.JiaGe,\n";
	        sql = sql+"       cp.MoRenDanWei,\n";
	        sql = sql+"       cp.ShiJia,\n";
	        sql = sql+"       cp.GuQing,\n";
	        sql = sql+"       cp.PID\n";
	        sql = sql+"FROM CaiPing cp\n";
	        sql = sql+"INNER JOIN XiaoFeiCaiPingEx xfcp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID \n";
	        sql = sql+"WHERE ISNULL(xfcp.ZengSong, 0) <> 1 \n";
	        sql = sql+"AND xfcp.SCZhuangTai <> 'YTC'\n";
	        sql = sql+"AND ISNULL(cp.GuQing, 0) <> 1\n";
	        // A null category means all categories. The category is matched by name against
	        // xfcp.DaLei, so A'B is sent as 'A''B'.
	        if(curCaiDaLeiName != null){
	        	// 单引号转义，防止拼接出错
	        	sql = sql + String.format("AND xfcp.DaLei = '%s' \n", curCaiDaLeiName.replace("'", "''"));
	        }
	        sql = sql + getCurOptionConstraint();
	        sql = sql+"GROUP BY cp.CaiPingID,\n";
	        sql = sql+"         cp.CaiPingName,\n";
	        sql = sql+"         cp.JiaGe,\n";
	        sql = sql+"         cp.MoRenDanWei,\n";
	        sql = sql+"         cp.ShiJia,\n";
	        sql = sql+"         cp.GuQing,\n";
	        sql = sql+"         cp.PID\n";
	        sql = sql+"ORDER BY SUM(xfcp.XiaoFeiShuLiang) DESC\n ";
	        
	        
	        datas = executeSqlRetList(sql);
	
	        return null;
	      }
	
	      protected void done() {
	        caiPingPanel.removeAllBtn();
	 
	        // On a failed or empty-handed query the grid is left cleared and the status text is
	        // not touched.
	        if (datas == null)
	          return;
	        // Collects the names of the top three dishes for the status label.
	        String[] welcomeFoodNames = new String[3];
	        
	        for (int i = 0; i < datas.size(); ++i) {
	          Object[] v = datas.get(i);
	          // The indices follow the SELECT column order. The casts assume the driver returns
	          // JiaGe as BigDecimal, ShiJia and GuQing as Byte, and PID as Integer; changing the
	          // query's columns means changing these lines too.
	          String id = (String)v[0];
	          String name = (String)v[1];
	          BigDecimal price = (BigDecimal)v[2];
	          String unit = (String)v[3];
	          Byte shiJia = (Byte)v[4];
	          Byte guQing = (Byte)v[5];
	          Integer cpPID = (Integer)v[6];
	          FoodImgBtn btn = new FoodImgBtn(Integer.valueOf(i), name, price, unit);
	          btn.setBtnShowdownBgImg("crystal_backgroup/crsytal_small.png");
	          btn.setImgBgColor(new Color(226, 226, 226));
	          btn.setAction(new ActionFood(id));
	          btn.setBackgroundImage("test.png");
	          caiPingPanel.addBtn(btn);

	          if(i < welcomeFoodNames.length){
	        	  welcomeFoodNames[i] = name;
	          }
	          // Selection is re-applied from selectedFood on every rebuild, so picks survive
	          // paging, category changes and period changes. The border is also the flag that
	          // ActionFood reads to toggle the selection.
	          if(selectedFood.contains(id)){
	        	  btn.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Color.white));
	          }
	          else{
	        	  btn.setBorder(null);
	          }
	        }
	        
	        caiPingPanel.reflash();
	        reflashTuiJianInfo(welcomeFoodNames);
	      }
	    }.execute();
	}
	
	private void reflashTuiJianInfo(String[] foodNames){
		// The label is filled only once; once it has text, later reloads leave it alone.
		if(!isNull(saleNumMaxLbl.getText()))
			return;

		String text = null;
		// Skips empty names. For example, {"A", null, "B"} gives "A | B", and the label shows the
		// localized prefix followed by "[ A | B ]".
		for(String name : foodNames){
			if(isNull(name))
				continue;
			
			if(text == null)
				text = name;
			else
				text = String.format("%s | %s", text, name);
		}
		if(text == null)
			return;
		
		saleNumMaxLbl.setText(String.format("%s[ %s ]", getStr("TuiJianDlg.welcomeFood"), text));
	}
	
	/**
	 * 菜类面板
	 */
	private PanelCanBeTurnedForBtn caiLeiPanel;
	private JPanel createCaiLeiPanel(){
		// One row of seven category buttons, paged by the two arrow buttons beside it.
		caiLeiPanel = new PanelCanBeTurnedForBtn(1, 7);
		caiLeiPanel.reflash();
		
		ButtonWrapper upBtn = new ButtonWrapper(caiLeiPanel.getUpAction(), LEFT_FORWORD);
		upBtn.setFont(getFontInBtn());
		ButtonWrapper downBtn = new ButtonWrapper(caiLeiPanel.getDownAction(), RIGHT_FORWORD);
		downBtn.setFont(getFontInBtn());
		
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 3));
		gx.addComponent(caiLeiPanel.getBtnPanel(), 0, 0, 7, 1);
		gx.addComponent(upBtn, 8, 0, 1, 1);
		gx.addComponent(downBtn, 9, 0, 1, 1);
		
		JPanel panel = new TransparentPanel(new BorderLayout());
		gx.doLayout(panel);
		
		return panel;
	}
	
  	/**
  	 * 菜品展示面板	
  	 */
  	private PanelCanBeTurnedForBtn caiPingPanel;
  	private JPanel createCaiPingPanel(){
  		// The grid shows 3 by 5, so 15 dishes per page, while the query returns up to 20. The
  		// extra dishes are reached with the page buttons in the bottom bar.
  		caiPingPanel = new PanelCanBeTurnedForBtn(3, 5);
  		ComponentWrapper c = new ComponentWrapper(caiPingPanel.getContentPane(), "default.png");
  		c.setImageDisplayMode("Centre");
  		
  		return PanelWraper.getBordPanel(caiPingPanel.getContentPane(), BORDER_TOP, null, BORDER_BUTTOM, null);
  	}
  	
  	/**
  	 * 操作面板
  	 */
  	private JPanel createCaoZuoPanel(){
  		ButtonWrapper btnShangYe = new ButtonWrapper(caiPingPanel.getUpAction(), UP_FORWORD);
		ButtonWrapper btnXiaYe = new ButtonWrapper(caiPingPanel.getDownAction(), DOWN_FORWORD);
		ButtonWrapper btnManagement = new ButtonWrapper(new ActionManagement(), DspTaiDlg.zaiyongBtnBg);
		ButtonWrapper btnTheYear = new ButtonWrapper(new ActionTheYear(), DspTaiDlg.zaiyongBtnBg);
		ButtonWrapper btnTheMonth = new ButtonWrapper(new ActionTheMonth(), DspTaiDlg.zaiyongBtnBg);
		ButtonWrapper btnTheWeek = new ButtonWrapper(new ActionTheWeek(), DspTaiDlg.zaiyongBtnBg);
		ButtonWrapper btnTheDay = new ButtonWrapper(new ActionTheDay(), DspTaiDlg.zaiyongBtnBg);
		ButtonWrapper btnConfirm = new ButtonWrapper(new ActionConfirm(), DspTaiDlg.kongtaiBtnBg);
		ButtonWrapper btnTuiChu = new ButtonWrapper(new ActionTuiChu(), DspTaiDlg.kongtaiBtnBg);		
		
		// The ten slots fill the 1 by 10 bar exactly. Index 2 is a blank spacer, indices 3 to 7
		// are the period buttons reset by refreshBtnBgImg, and refresh() clicks index 7.
		bottomPane = new PanelCanBeTurnedForBtn(1, 10);
		bottomPane.addBtn(btnShangYe);
		bottomPane.addBtn(btnXiaYe);
		bottomPane.addBtn(new ButtonWrapper());
		bottomPane.addBtn(btnManagement);
		bottomPane.addBtn(btnTheYear);
		bottomPane.addBtn(btnTheMonth);
		bottomPane.addBtn(btnTheWeek);
		bottomPane.addBtn(btnTheDay);
		bottomPane.addBtn(btnConfirm);
		bottomPane.addBtn(btnTuiChu);
		
		bottomPane.reflash();
		
		JPanel pane = bottomPane.getBtnPanel(); 
		setComponentsFont(pane, getFontInBtn());
  		return pane;
  	}
  	
  	private JLabel saleNumMaxLbl;
  	
  	private JPanel createStatusPanel(){
  		
  		saleNumMaxLbl = new JLabel();
  		
  		// statusInfoBar comes from the base class; this label is the only one registered on it.
  		statusInfoBar.addDspLbls(new JLabel[]{saleNumMaxLbl});
  		
  		return statusInfoBar; 
  	}

    private void setTimerRefCai() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Every 500000 ms (about 8.3 minutes), it reloads both panels if the dialog is
					// visible. The calls only start SwingWorkers, so no Swing component is touched
					// from this thread. The loop ends only when an exception, such as an interrupt
					// during sleep, is caught and logged.
					while (true){
						if (TuiJianDlg.this.isVisible()) {
							reflashCaiDaLeiPanel();
							reflashCaiPingPanel();
						}
							
						Thread.sleep(500000);
					}
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
		}).start();
	}
    
	private XiaoFeiCaiPing getXiaoFeiCaiPing(Integer xfcPid){
		// The PID is formatted with %d straight into the WHERE clause passed to loadBean.
		String whereSql = String.format("WHERE PID = %d", xfcPid);
		return (XiaoFeiCaiPing)loadBean("XiaoFeiCaiPing", whereSql);
	}

	private void refreshBtnBgImg(ActionEvent e) {
		// Resets the five period buttons at indices 3 to 7, then highlights the clicked one. The
		// event source is the inner button, and its parent is the ButtonWrapper that owns the
		// background image.
		for(int i = 3; i <= 7; ++i){
			bottomPane.getBtnAt(i).setBackgroundImage(DspTaiDlg.zaiyongBtnBg);
		}
		
                
		ButtonWrapper btn = ((ButtonWrapper)((AbstractButton)e.getSource()).getParent());
		btn.setBackgroundImage("button_selected_backgroup/RR_MAIN.png");
	}	
	
	////主要成员和方法///////////////////////////////////////////////////////	
	public void setDataChanged(boolean dataChanged) {
		// Set to true by the ActionConfirm button and to false by the ActionTuiChu button. A
		// caller can read it, together with getSelectedFood(), once the modal dialog has closed.
		this.dataChanged = dataChanged;
	}
	
	public boolean isDataChanged() {
		return dataChanged;
	}
	/////////////////////////////////////////////////////////
	private enum Option{
		management,
		year,
		month,
		week,
		day
	};
	private Option curOption = Option.day;
	private PanelCanBeTurnedForBtn bottomPane;
	////////////////////////////////////////////////////////
	private boolean dataChanged = false;	
	public void setSelectedFood(Set<String> selectedFood) {
		// The dialog keeps using this same set, adding and removing IDs in it. refresh() clears it
		// in place, which also empties a set passed in here.
		this.selectedFood = selectedFood;
	}

	public Set<String> getSelectedFood() {
		return selectedFood;
	}

	private Set<String> selectedFood = new HashSet<String>();
			
	//////事件处理////////////////////////////////////////////////////
	class ActionQuanBuCai extends AbstractAction{

		ActionQuanBuCai(){
			super(getStr("DspTaiDlg.quanBu"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			curCaiDaLeiName = null;
			reflashCaiDaLeiPanel();
			reflashCaiPingPanel();
		}		
	}
	/**
	 * Null means no category filter, and the all-categories button is highlighted.
	 */
	private String curCaiDaLeiName;

	class ActionCaiDaLei extends AbstractAction {
		String CaiDaLeiName;

		ActionCaiDaLei(String CaiDaLeiName) {
			super(CaiDaLeiName);
			this.CaiDaLeiName = CaiDaLeiName;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Only the category changes; curOption is kept, so the new category is shown for the
			// current period.
			curCaiDaLeiName = CaiDaLeiName;

			reflashCaiDaLeiPanel();
			reflashCaiPingPanel();
	    }
	}
	
	class ActionFood extends AbstractAction {
		String foodID;

		ActionFood(String foodID) {
			this.foodID = foodID;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ButtonWrapper btn = ((ButtonWrapper)((AbstractButton)e.getSource()).getParent());
			// A null border means the dish is not selected. The click flips both the border and
			// the dish's membership in selectedFood.
			if(btn.getBorder() == null){
				btn.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Color.white));
				getSelectedFood().add(foodID);
			}
			else{
				btn.setBorder(null);
				getSelectedFood().remove(foodID);				
			}
	    }
	}
	
	//////////////////////////////////////////////////////////////////
	class ActionManagement extends AbstractAction{

		ActionManagement(){
			super(getStr("TuiJianDlg.management"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// curCaiDaLeiName is kept, so the dish grid stays filtered to that category. If the
			// category has no orders in the new period, no category button is highlighted.
			curOption = Option.management;
			refreshBtnBgImg(e);
			reflashCaiDaLeiPanel();
		}		
	}
	
	class ActionTheYear extends AbstractAction{

		ActionTheYear(){
			super(getStr("TuiJianDlg.theyear"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			curOption = Option.year;
			refreshBtnBgImg(e);
			reflashCaiDaLeiPanel();
		}		
	}
	
	class ActionTheMonth extends AbstractAction{

		ActionTheMonth(){
			super(getStr("TuiJianDlg.themonth"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			curOption = Option.month;
			refreshBtnBgImg(e);
			reflashCaiDaLeiPanel();
		}		
	}
	
	class ActionTheWeek extends AbstractAction{

		ActionTheWeek(){
			super(getStr("TuiJianDlg.theweek"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			curOption = Option.week;
			refreshBtnBgImg(e);
			reflashCaiDaLeiPanel();
		}		
	}
	
	class ActionTheDay extends AbstractAction{

		ActionTheDay(){
			super(getStr("TuiJianDlg.theday"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			curOption = Option.day;
			refreshBtnBgImg(e);
			reflashCaiDaLeiPanel();
		}		
	}

	private void refreshTuiJianContent(){
		switch(curOption){
		case management:
			break;
		default:
			break;
		}
	}		
	///////////////////////////////////////////////////////////////////
	class ActionConfirm extends AbstractAction{

		ActionConfirm(){
			super(getStr("QueDing"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Only the grid borders are reset. selectedFood keeps its contents, and dataChanged is
			// what tells the caller to use them.
			setAllCaiBtnEmptyBorder();
			setVisible(false);
			dispose();

			setDataChanged(true);
		}		
	}
	
	private void setAllCaiBtnEmptyBorder(){
		for(int i = 0; i < caiPingPanel.getBtnNum(); ++i){
			caiPingPanel.getBtnAt(i).setBorder(null);
		}
	}
		
	class ActionTuiChu extends AbstractAction{

		ActionTuiChu(){
			super(getStr("QuXiao"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Closes like the ActionConfirm button but reports false. selectedFood is not emptied
			// here, so the caller decides from isDataChanged whether to ignore it.
			setAllCaiBtnEmptyBorder();	
			setVisible(false);
			dispose();
			
			setDataChanged(false);
		}		
	}		

}
