/*
 * Changes the quantity or unit of the selected consumed dish. Dishes in the YSD state go through
 * modifyShuLiang, which needs authorization and hands the change to the shared
 * XiuGaiShuLiangAction. Other dishes go through updateShuLiang, which writes XiaoFeiCaiPing
 * directly with SQL. YSD dishes are refused while parentDlg.isFanJieZhang() is true, and the bill
 * panel is refreshed afterwards.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.actions.caiCaoZuo.XiuGaiShuLiangAction;
import com.bralarel.framework.beans.CPDanWeiJiaGe;
import com.bralarel.framework.beans.CaiZhuangTai;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.qtyy.gui.com.SetUnitDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;

/**
 * 数量按钮动作类
 *
 */
public class Shuliang extends DesignAction {

	@Override
	public void performed(ActionEvent e) {
		XiaoFeiCaiPing caiPing = this.getSnackModelDlg().getCurXfcp();
		if(null == caiPing)
			return;
		
		if(parentDlg.isFanJieZhang() && caiPing.getSCZhuangTai() == CaiZhuangTai.YSD) {
			parentDlg.showMessageDialog(parentDlg.getStr("SnackModelDlg.fjzCaiTips"));
			return ;
		}
		if (caiPing.getSCZhuangTai() == CaiZhuangTai.YSD) {
			modifyShuLiang(caiPing);
		} else {
			updateShuLiang(caiPing);
		}
		getSnackModelDlg().reflashBillPanel();
	}
	
	private void updateShuLiang(XiaoFeiCaiPing caiPing) {
		// Sub-dishes of a set meal (MainCai set) cannot be changed here; their quantities follow
		// the main dish's update below.
		if(caiPing.getMainCai() != null) {
			getSnackModelDlg().showMessageDialog(
					getSnackModelDlg().getStr("TaoCanXuanSubCaiDlg.buNenGai"));
			return ;
		}
		
		SetUnitDlg dlg = getSnackModelDlg().getDlgManager().getSetUnitDlg();
		dlg.setNeedToAuthority(false);
		dlg.setXfCaiPing(caiPing);
		
		dlg.setVisible(true);
		
		if(!dlg.getDataChanged()) {
			return ;
		}
		
		CPDanWeiJiaGe newDw = dlg.getCurDwjg();
		
		// A no-billing unit only records the unit name and amount; the billed unit, price and
		// quantity stay as they were.
		if(newDw.getNoBilling()) {
			String sql = "";
			sql += "UPDATE XiaoFeiCaiPing\n";
			sql += String.format("SET NoBillingUnit = '%s'\n",String.valueOf(newDw.getDanWeiMing()).replace("'", "''"));
			sql += String.format("    ,NoBillingAmount = %s\n",dlg.getCurShuLiang().toString());
			sql += String.format("WHERE PID = %d\n",caiPing.getPID());
			
			getSnackModelDlg().executeUpdateSql(sql);
			return;
		} 
		if(!newDw.getDanWeiMing().equals(caiPing.getDanWei())) {
			String sql = "UPDATE XiaoFeiCaiPing\n";
			sql += String.format("SET DanWei = '%s'\n",String.valueOf(newDw.getDanWeiMing()).replace("'", "''"));
			// Keeps a manually changed price (ShouGongGaiJia = 1) and otherwise takes the new
			// unit's price.
			sql += String.format("    ,JiaGe = CASE WHEN ISNULL(ShouGongGaiJia,0) = 1 THEN JiaGe ELSE %s END\n",newDw.getJiaGe().toString());
			sql += String.format("    ,DanGeTiCheng = %s\n",newDw.getXiaoShouTiCheng().toString());
			sql += String.format("    ,DanWeiBiLv = %s\n",newDw.getBiLv().toString());
			sql += String.format("WHERE PID = %d\n",caiPing.getPID());
			getSnackModelDlg().executeUpdateSql(sql);
		}
		if(dlg.getCurShuLiang().compareTo(BigDecimal.ZERO) != 0) {
			String sql = "\n";
			sql += "UPDATE xfcp\n";
			// Updates the dish and all its sub-dishes in one statement. The dish gets XiShu
			// (default 1) times the new amount, and each sub-dish keeps its ratio to the main
			// dish's old quantity. Example: main 2, sub 4, XiShu 1 and new amount 3 give main 3
			// and sub (4/2)*1*3 = 6.
			sql += "SET DianCaiShuLiang = CASE WHEN mainXfcp.DianCaiShuLiang IS NULL OR mainXfcp.DianCaiShuLiang = 0 THEN ISNULL(xfcp.XiShu,1) \n";
			sql += "                           ELSE (xfcp.DianCaiShuLiang / mainXfcp.DianCaiShuLiang) * ISNULL(xfcp.XiShu,1) END \n";
			sql += String.format("                      * %s\n", dlg.getCurShuLiang().toString());
			sql += "FROM XiaoFeiCaiPing xfcp\n";
			sql += "LEFT JOIN XiaoFeiCaiPing mainXfcp ON xfcp.MainCai = mainXfcp.PID\n";
			sql += String.format("WHERE xfcp.PID = %d\n",caiPing.getPID());
			sql += String.format("      OR xfcp.MainCai = %d\n",caiPing.getPID());
			getSnackModelDlg().executeUpdateSql(sql);
		} else {
			// A zero amount cancels the current dish instead of storing quantity zero.
			this.getSnackModelDlg().cancelCurrFood();
		}
	}

	private void modifyShuLiang(XiaoFeiCaiPing caiPing) {
		if(!authority("jianShaoCaiPingShuLiang", "DspDanDlg.czsq.xgslTips"))
			return;
		
		if(caiPing == null) {
			getSnackModelDlg().showMessageDialog(getSnackModelDlg().getStr("DspDanDlg.xuanZeCaiPing"));
			return ; 
		}
		Integer xiShu = caiPing.getXiShu();
		// A missing or zero factor counts as 1 when scaling the entered amount.
		if(xiShu == null || xiShu == 0) xiShu = 1;
		
		CaiZhuangTai zt = caiPing.getSCZhuangTai();
		if(zt == CaiZhuangTai.YTC) {
			getSnackModelDlg().showMessageDialog(getSnackModelDlg().getStr("DspDanDlg.ytc"));
			return ;
		}
		if(zt == CaiZhuangTai.YSC) {
			getSnackModelDlg().showMessageDialog(getSnackModelDlg().getStr("DspDanDlg.ysc"));
			return;
		}
		
		SetUnitDlg dlg = getDlgManager().getSetUnitDlg();
		dlg.setNeedToAuthority(true);
		dlg.setXfCaiPing(caiPing);
		dlg.setDspModel(SetUnitDlg.DspModel.JI_FEI);
		dlg.setVisible(true);
		
		if(!dlg.getDataChanged()) {
			return ;
		}
		
		// Zero is ignored on this path rather than cancelling the dish.
		if(BigDecimal.ZERO.compareTo(dlg.getCurShuLiang()) == 0)
			return;
		
		// 操作成功
		CPDanWeiJiaGe dwjg = dlg.getCurDwjg();
		// The billed quantity is the entered amount times the factor, e.g. 2 with XiShu 3 gives 6.
		BigDecimal curXiaoFeiShuLiang = dlg.getCurShuLiang().multiply(BigDecimal.valueOf(xiShu.doubleValue()));
		// 如果选择的是不计费单位
		if(dwjg.getNoBilling()) {
			String sql = "";
			sql += "UPDATE XiaoFeiCaiPing\n";
			sql += String.format("SET NoBillingUnit = '%s'\n",String.valueOf(dwjg.getDanWeiMing()).replace("'", "''"));
			sql += String.format("    ,NoBillingAmount = %s\n",curXiaoFeiShuLiang.toString());
			sql += String.format("WHERE PID = %d\n",caiPing.getPID());
			
			getSnackModelDlg().executeUpdateSql(sql);
			return;
		}
		// 如果选择的单位与原来一致，并且数量也一致
		// 转变为已确认状态
		boolean dwSame =  dwjg.getDanWeiMing().equals(caiPing.getDanWei());
		// compareTo ignores scale, so 6.0 matches a stored 6.00.
		boolean fiSame =  curXiaoFeiShuLiang.compareTo(caiPing.getXiaoFeiShuLiang()) == 0;
		// Same unit and quantity only confirms the quantity on the dish and saves it, without
		// running the change action.
		if((dwSame && fiSame) ) {
			caiPing.setSFQueRenShuLiang(true);
			getSnackModelDlg().saveOrUpdate(caiPing);
			return;
		} 
		
		XiuGaiShuLiangAction xgslAction = getActionManager().getXiuGaiShuLiangAction();
		xgslAction.setXfcpPID(caiPing.getPID());
		xgslAction.setBianGenShuLiang(curXiaoFeiShuLiang);
		
		// Same unit keeps the dish's current price, commission and ratio; a new unit takes those
		// values from the selected unit.
		if(dwjg.getDanWeiMing().equals(caiPing.getDanWei())) {
			// 如果选择的两个单位相同，则将原来的价格也传入
			xgslAction.setBieGenDanWei(caiPing.getDanWei());
			xgslAction.setBianGenJiaGe(caiPing.getJiaGe());
			xgslAction.setBiaoGenTiCheng(caiPing.getDanGeTiCheng());
			xgslAction.setBiLv(caiPing.getDanWeiBiLv());
		} else {
			xgslAction.setBieGenDanWei(dwjg.getDanWeiMing());
			xgslAction.setBianGenJiaGe(dwjg.getJiaGe());
			xgslAction.setBiaoGenTiCheng(dwjg.getXiaoShouTiCheng());
			xgslAction.setBiLv(dwjg.getBiLv());
		}
		
		xgslAction.execute();
	}

}
