package com.bralarel.qtyy.gui.cai;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiActionEx;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiActionEx.FoodInfo;
import com.bralarel.framework.beans.CaiZhuangTai;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.cai.DianTaoCanDlg.TaoCanDetail;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.dan.DspDanDlg;
import com.bralarel.qtyy.gui.guQing.ShuLiangGuQingServer;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.SwingWorker;

public class DianCaiDlg extends PopDlgBase {
	
	/**
	 * Loaded on the first needShowZFPanel call and then reused by every instance until the process
	 * ends; later edits to cooking methods are not picked up.
	 */
	private static List<String> curNeedShowZFCai = null;
	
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
					// The shown and hidden small-class lists are applied only when the display
					// table has data.
					if(!isXianShiTblNull()){
						sql += String.format("      AND xl.PID IN (%s) \n",getXianShiXiaoLeiPID());
						sql += String.format("      AND xl.PID NOT IN (%s) \n",getBuXianShiXiaoLeiPID());
					}
					Object[] curCanDuan = null;
					// Hiding by meal period applies only while this switch reads false, which is
					// its default.
					if(!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CanDuanYingCangCaiZaiLouMianYouXiao,false)){
						curCanDuan = getActionManager().getKaiTaiAction().getDanQianCanDuan();
					}
					if(curCanDuan != null){
						// Excludes a small class when every one of its dishes is hidden in the
						// current period. For example, 4 dishes with 4 hidden is excluded, and 4
						// with 3 hidden is shown. A class with no dishes gives 0 = 0 and is
						// excluded too.
						sql += "      AND xl.PID NOT IN (SELECT XL.PID \n";
						sql += "                      FROM NM_HideFoodInCanDuan H\n" ;
						sql += "                      RIGHT JOIN CaiPing CP ON CP.PID = H.Cai\n";
						sql += String.format("                      AND H.CanDuan = %d\n",curCanDuan[3]);
						sql += "                      RIGHT JOIN CaiPingXiaoLei XL ON XL.PID = CP.XiaoLei\n";
						sql += "                      GROUP BY XL.PID\n";
						sql += "                      HAVING COUNT(H.PID) = COUNT(CP.PID) )\n";
					}
					// A higher ShowOrder comes first, a null ShowOrder counts as 0, and ties are
					// ordered by CaiPingXiaoLeiID.
					sql += "ORDER BY ISNULL(xl.ShowOrder,0) DESC, xl.CaiPingXiaoLeiID ASC\n";
					xls = executeSqlRetList(sql);
					return null;
				}
				@Override
				protected void done() {
					// Buttons are rebuilt in done() because Swing components must be touched on
					// the event thread.
					caiXiaoLeiPanel.removeAllBtn();
					for (Object[] v : xls) {
						Integer pid = (Integer)v[0];
						String name = (String)v[1];
						ButtonWrapper btn = new BtnWithNotTips(new ActionCaiXiaoLei(name,pid), name);
						btn.setFont(getFontInBtn());
						btn.setBackgroundImage(caiBtnBg);
						// Names longer than 15 characters switch to the smaller status-bar font.
						controlBtnTxt(btn,name,15);
						caiXiaoLeiPanel.addBtn(btn);
					}
					refTopStatus(ActionCaiDaLei.this);
					caiXiaoLeiPanel.reflash();
					// In top mode the first small class opens at once. Otherwise the list is
					// shown, and it is skipped when it has exactly one entry.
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
	
	class ActionCaiXiaoLei extends AbstractAction{
		Integer pid;
		ActionCaiXiaoLei(String name,Integer pid){
			this.pid = pid;
		}
		@Override
		public void actionPerformed(ActionEvent arg0) {
			// The pid must be stored before rebuilding, because the rebuild reads the field.
			curCaiXiaoLeiPID = pid;
			refXiaoLeiStatus(this);
			rebuildCaiPingPane(curCaiXiaoLeiPID);
		}
		
	}
	
	private class ShowCaiPingAction extends AbstractAction{
		@Override
		public void actionPerformed(ActionEvent arg0) {
			showSubPanel(caiPingPanel);
		}
	}
	
	public static enum DianCaiModel{
		JIU_XI,SAN_DIAN;
	}
	private DianCaiModel dianCaiModel;
	
	
	private String xfdID;
	private String xfdName;
	
	private ButtonWrapper yiDianBtn;
	private PanelCanBeTurnedForBtn caiDaLeiPanel;
	private PanelCanBeTurnedForBtn caiXiaoLeiPanel;
	private PanelCanBeTurnedForBtn caiPingPanel;
	private PanelCanBeTurnedForBtn yiDianCaiPanel;
	
	private Integer curXfcpPid;//用于作法、配菜等
	private ButtonWrapper btnZuoFa;
	private ButtonWrapper btnPeiCai;
	private List<ButtonWrapper> btnsInZFPanel;
	
	private boolean dataChanged;
	
	private Boolean showXLInTop;
	private Object lockOfShowXLInTop = new Object();
    
	public final static String cdlBtnBg = getImgPath("button_backgroup/", "2r.png");
	public final static String caiBtnBg = getImgPath("button_backgroup/", "1r.png");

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
	 * The lookups run off the event thread. Any exception is logged and leaves both flags false,
	 * so no panel opens.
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
				// A dish that belongs to a main dish opens neither panel.
				if(peiCaiMainCai != null){
					return;
				}
				// The side-dish panel takes precedence over cooking methods, and only when its
				// button exists.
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
	
	private String dianTanCan(String taiCanID, List<TaoCanDetail> subCais){
		String ret = "";
		if(subCais.isEmpty()){
		}
		// The package itself is ordered first. On failure its result is returned and no child dish
		// is added.
		ret = dianNormalCai(taiCanID,xfdName,null,false,true);
		if(ret != ActionBase.SUCCESS){
			return ret;
		}
		// Child dishes are attached to curXfcpPid, so it must hold the package row's PID at this
		// point.
		ret = dianTaoCanZiCai(curXfcpPid,subCais);
		return ret;
	}
	
	static class TaoCanDetailWrap extends TaoCanDetail{

		TaoCanDetailWrap(TaoCanDetail detail) {
			taoCanID = detail.taoCanID;
			subID = detail.subID;
			ID = detail.ID;//菜品ID
			name = detail.name;
			// BigDecimal.valueOf(double) goes through Double.toString, so 0.1 stays 0.1 and not a
			// long binary fraction.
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
		// If the main row is not found, the multipliers stay at 1 and 1.
		BigDecimal mainSl = BigDecimal.ONE;
		Integer xiShu = 1;
		
        String sql = "";
        sql += "SELECT DianCaiShuLiang\n";
        sql += "       ,XiShu\n";
        sql += "FROM XiaoFeiCaiPing\n";
        sql += String.format("WHERE PID = %d\n",mainCaiPid);
        
        Object[] v = (Object[])(Object[])executeSqlRetObj(sql);
        if(v != null){
        	mainSl = (BigDecimal)v[0];
        	xiShu = (Integer)v[1];
        }
        
        List<Integer> ysdIndex = new ArrayList<Integer>();
		String subExistFoodSql = proCombineExistFood(subCais, ysdIndex);
        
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
        	// A wrapped detail carries the quantity the user adjusted. A plain detail uses the
        	// package default.
        	if(subCai instanceof TaoCanDetailWrap){
        		foodInfo.dianCaiShuLiang = ((TaoCanDetailWrap)subCai).sl;//数量
        	}else{
        		foodInfo.dianCaiShuLiang = BigDecimal.valueOf(subCai.sl.doubleValue());//数量
        	}
        	foodInfo.resetPrice = true;
        }
        
        // On failure the message is shown and none of the updates below run.
        String ret = dcAction.execute();
        if(ActionBase.SUCCESS != ret){
        	showMessageDialog(ret);
        	return ret;
        }
        
        //按主菜的数量和系数更新子菜品
    	sql = "UPDATE XiaoFeiCaiPing\n";
    	// Each child's quantity is scaled by the main quantity. For example, main 2 and child 3
    	// gives 6. XiShu is copied from the main row.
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
        	sql = "UPDATE XiaoFeiCaiPing\n";
        	sql += "SET JiaGe = 0\n";
        	sql += "    ,ShouGongGaiJia = 1\n";
        	sql += String.format("WHERE PID = %d\n", mainCaiPid);
        	this.executeUpdateSql(sql);
    	}
    	
        return ActionBase.SUCCESS;
	}

	private void ydcBaoCun(){
		setDataChanged(true);
		setVisible(false);
	}
	
	/**
	 * Sends the order, clears the ordered list, disables the cooking-method buttons, then closes
	 * the dialog and returns to or refreshes the order view.
	 */
	private void dcSongDan(){
		Boolean bBuYaoQuenRen = null;
	    bBuYaoQuenRen =  (Boolean)QJCSInMemManager.getInstance().getPara(QJCSManager.g_SongDanBuQueRen);
	    if(bBuYaoQuenRen == null){
	    	bBuYaoQuenRen = getQjcsManager().getBoolValue(QJCSManager.g_SongDanBuQueRen);
		    QJCSInMemManager.getInstance().setPara(QJCSManager.g_SongDanBuQueRen, bBuYaoQuenRen);
	    }
		if(!bBuYaoQuenRen){//是否需要询问
			// Any answer other than 0 cancels the send.
			if(0 != showConfirmDialog(getStr("DianCaiDlg.qdsddcf"))){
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
				// Boolean.valueOf gives true only for "true" in any case; null or any other text
				// gives false.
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
	 * Sends the order but keeps this dialog open on the dish list.
	 */
	private void xianSongDan(){
		Boolean bBuYaoQuenRen = null;
	    bBuYaoQuenRen =  (Boolean)QJCSInMemManager.getInstance().getPara(QJCSManager.g_SongDanBuQueRen);
	    if(bBuYaoQuenRen == null){
	    	bBuYaoQuenRen = getQjcsManager().getBoolValue(QJCSManager.g_SongDanBuQueRen);
		    QJCSInMemManager.getInstance().setPara(QJCSManager.g_SongDanBuQueRen, bBuYaoQuenRen);
	    }
		if(!bBuYaoQuenRen){//是否需要询问
			if(0 != showConfirmDialog(getStr("DianCaiDlg.qdsddcf"))){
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
	 * The button whose action matches gets the selected look; every other button is reset to the
	 * default background.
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
	 * Returns "" when there is no info or quantity, or when a nonzero warning level is set and the
	 * stock is above it.
	 */
	public static String getShuLiangTips(com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfo caiInfo, BigDecimal bYuJingShuLiang){
		String tips = "";
		if(caiInfo == null || caiInfo.shuLiang == null ){
			return tips;
		}else if(bYuJingShuLiang != null && bYuJingShuLiang.compareTo(BigDecimal.ZERO) != 0 && caiInfo.shuLiang.compareTo(bYuJingShuLiang) > 0){
			return tips;
		}
		// compareTo returns -1, 0 or 1, so this catches zero or negative stock.
		if(caiInfo.shuLiang.compareTo(BigDecimal.ZERO) != 1){
			tips = SpringContextAdapter.getInstance().getMessageSource().getMessage("DianCaiDlg.yiShouWan");
		}else{
			// Rounds half-up to 2 places and strips ".00". For example, 3.456 gives "3.46" and 5
			// gives "5", while 2.50 stays "2.50".
			tips = SpringContextAdapter.getInstance().getMessageSource().getMessage("DianCaiDlg.shengJiFen") + caiInfo.shuLiang.setScale(2,BigDecimal.ROUND_HALF_UP).toString().replace(".00", "") + caiInfo.danWei;
		}
		return tips;
	}
	
	public void setShowXLInTop(Boolean showXLInTop) {
		synchronized(lockOfShowXLInTop){
			this.showXLInTop = showXLInTop;
		}
	}

	/**
	 * Read once from settings under the lock. A null value falls back to false.
	 */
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
}
