/*
 * Shows a column of dish-category buttons beside a paged grid of dish buttons, and loads both from
 * the database on SwingWorkers. reflash first checks whether the dish behind the consumed-dish row
 * xfcpPID has RenDian set to 1; that flag decides whether categories and dishes are limited to
 * PeiCai = 1 rows. When the categories arrive, the selection resets to All and a dish worker is
 * started. Category buttons set curFoodTypePID and rebuild the dishes, while the More button swaps
 * panelForSub to the overflow category grid. setDianCaiDlg must come before initComponents, and
 * initComponents before reflash, because the dialog supplies queries, fonts and actions.
 */
package com.bralarel.qtyy.gui.cai;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PeiCaiPanel extends TransparentPanel {
	
	/**
	 * Besides null, -1 means the overflow category grid is showing; any other value is a category
	 * PID compared with FoodTypeAction.pid.
	 */
	protected Integer curFoodTypePID;//为null时表示全部
	private Integer xfcpPID;
	
	public void initComponents(){
		GridBagLayoutEx gx = new GridBagLayoutEx(1,6,new Insets(0,0,0,5));
		
		gx.addComponent(createFoodTypePanel(),0,0,1,1);
		gx.addComponent(createFoodPanel(),1,0,5,1);
		
		gx.doLayout(this);
		this.setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5,PopDlgBase.bordercolor));
	}
	
	public void reflash(){
		rebulidFoodTypePanel();
	}
	
	private void rebulidFoodTypePanel() {	
		new SwingWorker<Void,Void>(){
			List<Object[]> xlInfos;
			Boolean renDian;
			protected Void doInBackground() throws Exception {
				String sql="";
				
				sql = "\nSELECT cp.RenDian\n";
				sql += "FROM XiaoFeiCaiPing xfcp\n";
				sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
				// A null xfcpPID is formatted as the text null, which matches no row, so renDian
				// ends up false.
				sql += String.format("WHERE xfcp.PID = %d\n", xfcpPID);
				Byte b = (Byte) dianCaiDlg.executeSqlRetObj(sql);				
				// Only a RenDian byte of exactly 1 makes renDian true; a missing row or any other
				// value gives false.
				renDian = b == null || b.byteValue() != 1 ? false:true;
				// When renDian is false, only categories holding at least one PeiCai = 1 dish are
				// listed; GROUP BY removes the duplicates the join produces and includes
				// CaiPingXiaoLeiID so it can be used in ORDER BY.
				if(!renDian){
					sql = "\nSELECT xl.PID,xl.CaiPingXiaoLeiName\n";
					sql += "FROM CaiPing cp\n";
					sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
					sql += "WHERE cp.PeiCai = 1\n";
					sql += "GROUP BY xl.PID,xl.CaiPingXiaoLeiName,xl.CaiPingXiaoLeiID\n";
					sql += "ORDER BY xl.CaiPingXiaoLeiID ASC\n";
				}else{
					sql = "\nSELECT xl.PID,xl.CaiPingXiaoLeiName\n";
					sql += "FROM CaiPingXiaoLei xl\n";
					sql += "ORDER BY xl.CaiPingXiaoLeiID ASC\n";
				}
				xlInfos = dianCaiDlg.executeSqlRetList(sql);						
				return null;
			}
			protected void done(){
				// get() rethrows any exception from doInBackground; on failure the existing
				// buttons are left as they are.
				try{
					get();
				}catch(Exception e){
					logger.error("rebulidFoodTypePanel failed", e);
					return;
				}
				if(xlInfos == null){logger.error("xlInfos is null");return;}
				
				List<AbstractAction> actions = new Vector<AbstractAction>();
				
				//全部
				actions.add(new AllFoodTypeAction(renDian));

				//最多显示6个小类，刚好7个时全部显示
				for(int i=0; i<xlInfos.size() && (i < 6 || xlInfos.size() <= 7); i++){
					Object[] v = xlInfos.get(i);
					Integer  pid  = (Integer)v[0];
					String name = (String)v[1];					
					actions.add(new FoodTypeAction(pid, name, renDian));
				}					
				
				if(xlInfos.size() > 7){
					actions.add(new MoreFoodTypeAction());
				}
				
				foodTypePanel.removeAllBtn();
				for(AbstractAction a: actions){
					ButtonWrapper btn = new ButtonWrapper(a);
					btn.setFont(getDianCaiDlg().getFontInBtn());
					foodTypePanel.addBtn(btn);
				}
				foodTypePanel.reflash();

				moreFoodTypePanel.removeAllBtn();
				// The overflow grid starts at index 6, the first category left off the column when
				// More is present.
				for(int i=6; i<xlInfos.size(); i++){
					Object[] v = xlInfos.get(i);
					Integer  pid  = (Integer)v[0];
					String name = (String)v[1];					
					AbstractAction action = new FoodTypeAction(pid, name, renDian);
					ButtonWrapper btn = new ButtonWrapper(action);
					btn.setFont(getDianCaiDlg().getFontInBtn());
					btn.setBackgroundImage(clBtnBg);
					moreFoodTypePanel.addBtn(btn);
				}
				moreFoodTypePanel.reflash();
				
				// Resetting to null highlights the All button at index 0 and rebuilds the dishes
				// with no category filter.
				curFoodTypePID = null;
				reflashFoodTypePanel();
				rebulidFoodPanel(renDian);
			}
		}.execute();	
	}
	
	/**
	 * null highlights index 0 (All), -1 highlights index 7 (More, after All and six categories),
	 * and any other value highlights the FoodTypeAction with an equal pid. Selected buttons go
	 * through isSelected("MAIN_SCOPE"); all others get the plain background back.
	 */
	private void reflashFoodTypePanel() {	
		for(int i=0; i<foodTypePanel.getBtnNum(); i++){
			ButtonWrapper btn = foodTypePanel.getBtnAt(i);
			Boolean selected = false;
				if(curFoodTypePID == null){
					selected = (i==0);
				}else if(curFoodTypePID != null && curFoodTypePID.intValue() == -1){
					selected = (i==7);//其他...
				}else{
					if(btn.getAction() instanceof FoodTypeAction){
						FoodTypeAction action = (FoodTypeAction)btn.getAction();
						selected = curFoodTypePID.compareTo(action.pid) == 0;
					}else{
						selected = false;
					}
				}
	
			if(selected){
				btn.isSelected("MAIN_SCOPE");
			}else{
				btn.setBackgroundImage(clBtnBg);
			}
		}
	}
	
	protected void rebulidFoodPanel(Boolean renDian) {		
		// The worker is recorded before execute so that done() on an older, slower worker sees it
		// is no longer the latest and skips the UI update. Rapid clicks therefore show only the
		// last request's dishes.
		latestFoodWorker = new RebulidFoodWorker(renDian);
		latestFoodWorker.execute();
	}
	
	/**
	 * Reloads the dish buttons for curFoodTypePID as it stands when the worker is created.
	 */
	protected class RebulidFoodWorker extends SwingWorker<Void,Void>{
		private Boolean renDian = false;
		/**
		 * The field initializer runs when the worker is constructed on the event thread, so later
		 * category clicks cannot change this worker's query.
		 */
		private final Integer foodTypePID = curFoodTypePID;
		List<Object[]> cpInfos;
		
		public RebulidFoodWorker(Boolean renDian){
			this.renDian = renDian;
		}
		@Override
		protected Void doInBackground() throws Exception {
			String sql="\n";
			sql += "SELECT cp.PID\n";
			sql += "       ,cp.CaiPingID\n";
			sql += "       ,cp.CaiPingName\n";
			// ISNULL turns a missing price or sold-out flag into 0, so the casts in done() and the
			// guQing comparison always receive a value.
			sql += "       ,ISNULL(cp.JiaGe,0) jiage\n";
			sql += "       ,cp.ShiJia\n";
			sql += "       ,ISNULL(cp.GuQing,0) GuQing\n";
			sql += "FROM CaiPing cp\n";
			sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
			// If PeiCai = 1 was added, the category filter is joined with AND; otherwise it opens
			// the WHERE clause. For example, renDian true with PID 12 gives WHERE xl.PID = 12, and
			// renDian true with a null PID lists every dish.
			if(renDian == false){
				sql += "WHERE cp.PeiCai = 1\n";
			}
			if(foodTypePID != null){
					if(renDian == false){
						sql += String.format("AND xl.PID = %d\n", foodTypePID);					
					}else{
						sql += String.format("WHERE xl.PID = %d\n", foodTypePID);
					}
			}		
			sql += "ORDER BY cp.CaiPingID ASC\n";			
			cpInfos = dianCaiDlg.executeSqlRetList(sql);				
			return null;
		}
		protected void done(){
			if(this != latestFoodWorker){return;}
			if(cpInfos == null){logger.error("cpInfos is null");return;}
			
			foodPanel.removeAllBtn();
			
			// The array positions follow the SELECT order: PID, CaiPingID, name, price, ShiJia,
			// GuQing.
			for(Object[] v: cpInfos){
				Integer cpPID = (Integer)v[0];
				String cpID   = (String)v[1];
				String name   = (String)v[2];
				BigDecimal jiage = (BigDecimal)v[3];
				Byte shiJia = (Byte)v[4];
				Byte guQing = (Byte)v[5];
				ButtonWrapper btn = crtCaiPingBtn(cpPID,cpID,name,jiage, shiJia, guQing);
				foodPanel.addBtn(btn);
			}
			foodPanel.reflash();
			// This swaps panelForSub back from the overflow grid to the dish grid, and it rebinds
			// the dialog's shared up and down buttons to this grid's paging.
			panelForSub.removeAll();
			panelForSub.setLayout(new BorderLayout());
			panelForSub.add(foodPanel.getBtnPanel(),BorderLayout.CENTER);
			panelForSub.updateUI();
			
			ButtonWrapper upBtn = getDianCaiDlg().getBtnKeXuanUp();
			ButtonWrapper downBtn = getDianCaiDlg().getBtnKeXuanDown();
			upBtn.setAction(foodPanel.getUpAction());
			downBtn.setAction(foodPanel.getDownAction());
		}
		
		protected ButtonWrapper crtCaiPingBtn(Integer cpPID, String cpID, String name,BigDecimal jiage,Byte shiJia,Byte guQing) {
			// The dish action also receives the outer xfcpPID and this worker's renDian.
			AbstractAction action  = getDianCaiDlg().new ActionCaiPing(cpPID,cpID,name,jiage,shiJia,xfcpPID,renDian);
			ButtonWrapper btn = getDianCaiDlg().new BtnWithTips(action,name,jiage,"");
			// A GuQing of 1 gets the dialog's sold-out background; any other value gets the normal
			// dish background.
			if(guQing == 1){
				btn.setBackgroundImage(DianCaiDlg.guqingcaiBtnBg);
			}else{
				btn.setBackgroundImage(caiBtnBg);
			}			
			btn.setFont(getDianCaiDlg().getFontInBtn());
			return btn;
		}	
	}
	
	private JPanel createFoodTypePanel(){		
		// rebulidFoodTypePanel adds at most eight buttons here: All plus seven categories, or All,
		// six categories and More.
		foodTypePanel = new PanelCanBeTurnedForBtn(8, 1);
		foodTypePanel.reflash();
		
		return foodTypePanel.getBtnPanel();
	}
	private JPanel createFoodPanel(){
		DianCaiDlg dlg = getDianCaiDlg();
		
		// Both grids get a back button bound to the dialog's show-dish action. Only panelForSub is
		// returned, and it stays empty until a dish worker or the More action fills it.
		moreFoodTypePanel = new PanelCanBeTurnedForBtn(6, 5);
		moreFoodTypePanel.setBackBtnPara(dlg.getActionToShowCaiPing(),dlg.getFontInBtn(),PopDlgBase.UP_FORWORD);
		moreFoodTypePanel.reflash();
		
		foodPanel = new PanelCanBeTurnedForBtn(6, 5);
		foodPanel.setBackBtnPara(dlg.getActionToShowCaiPing(),dlg.getFontInBtn(),PopDlgBase.UP_FORWORD);
		foodPanel.reflash();
		
		panelForSub = new TransparentPanel();
		
		return panelForSub;
	}	
	
	private static final String clBtnBg = PopDlgBase.getImgPath("button_backgroup/","2r.png");
	private static final String caiBtnBg = PopDlgBase.getImgPath("button_backgroup/","1r.png");
	protected PanelCanBeTurnedForBtn foodTypePanel;
	protected PanelCanBeTurnedForBtn moreFoodTypePanel;
	protected PanelCanBeTurnedForBtn foodPanel;
	private JPanel panelForSub;
	private RebulidFoodWorker latestFoodWorker;
	protected Logger logger = LoggerFactory.getLogger(getClass());
	
	public String getStr(String key){
		return getMessageSource().getMessage(key);
	}
	public SpringMessageSourceSupport getMessageSource(){
		return dianCaiDlg.getMessageSource();
	}
	
	public SessionFactory getSessionFactory(){
		return dianCaiDlg.getSessionFactory();
	}
	public void setDianCaiDlg(DianCaiDlg dianCaiDlg) {
		this.dianCaiDlg = dianCaiDlg;
	}

	public DianCaiDlg getDianCaiDlg() {
		return dianCaiDlg;
	}
	private DianCaiDlg dianCaiDlg;
	
	public void setXfcpPID(Integer xfcpPID) {
		this.xfcpPID = xfcpPID;
	}

	public Integer getXfcpPID() {
		return xfcpPID;
	}
	
	/**
	 * renDian is fixed when the category buttons are built, so clicks reuse the flag from the last
	 * reflash.
	 */
	private class AllFoodTypeAction extends AbstractAction{
		Boolean renDian;
		public AllFoodTypeAction(Boolean renDian){
			super(getStr("DianCaiDlg.quanBu"));
			this.renDian = renDian;
		}
		public void actionPerformed(ActionEvent e) {
			curFoodTypePID = null;
			reflashFoodTypePanel();
			rebulidFoodPanel(renDian);
		}		
	}
	
	private class FoodTypeAction extends AbstractAction{
		Integer pid;
		Boolean renDian;
		public FoodTypeAction(Integer pid,String name,Boolean renDian){
			super(name);
			this.pid = pid;
			this.renDian = renDian;
		}
		public void actionPerformed(ActionEvent e) {
			curFoodTypePID = this.pid;
			reflashFoodTypePanel();
			rebulidFoodPanel(renDian);
		}		
	}
	
	private class MoreFoodTypeAction extends AbstractAction{	
		public MoreFoodTypeAction(){
			super(getStr("DianCaiDlg.otherCl"));
		}
		public void actionPerformed(ActionEvent e) {
			// No dish worker is started here; -1 only drives the highlight of the More button at
			// index 7.
			curFoodTypePID = -1;
			reflashFoodTypePanel();
			panelForSub.removeAll();
			panelForSub.setLayout(new BorderLayout());
			panelForSub.add(moreFoodTypePanel.getBtnPanel(),BorderLayout.CENTER);
			panelForSub.updateUI();
			
			ButtonWrapper upBtn = getDianCaiDlg().getBtnKeXuanUp();
			ButtonWrapper downBtn = getDianCaiDlg().getBtnKeXuanDown();
			upBtn.setAction(moreFoodTypePanel.getUpAction());
			downBtn.setAction(moreFoodTypePanel.getDownAction());			
		}	
	}
}
