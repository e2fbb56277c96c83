package com.bralarel.qtyy.snack;

import com.bralarel.framework.actions.caiCaoZuo.XiuGaiShuLiangAction;
import com.bralarel.framework.beans.CaiZhuangTai;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.phoneBox.Prn_PhoneBoxEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.dan.TuiCaiDlg;
import com.bralarel.qtyy.gui.guQing.ShuLiangGuQingServer;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.AbstractAction;

public class SnackModelDlg extends PopDlgBase implements Prn_PhoneBoxEx.PhoneListner {

    /**
     * 数量估清服务
     */
    public ShuLiangGuQingServer guQingServer = new ShuLiangGuQingServer(this);
    

    
    public static enum DspModel{
        /**
         * 点菜模式
         */
        DIAN_CAI_MODEL,
        /**
         * 反结账模式
         */
        FAN_JIE_ZHANG_MODEL,
        /**
         * 外卖修改模式
         */
        WAI_MAI_XIU_GAI
    }
    
  
	/**
	 * 食品按钮
	 */
	private class FoodBtn extends ButtonWrapper{

		private String foodName;
		private BigDecimal price;
		private String tips;
		private PopDlgBase parent;
		private String fastCode;
		public FoodBtn(AbstractAction action,String foodName,String fastCode,BigDecimal foodPrice,String tips){
			super(action);
			setFoodName(foodName);
			setPrice(foodPrice);
			setTips(tips);
			this.fastCode = fastCode;
		}
		public void paint(Graphics g){
			super.paint(g);
			// The parent is looked up on first paint, when the button is already in a window; the
			// tip font comes from it.
			if(parent == null)
				parent = (PopDlgBase)getTopLevelAncestor();
			int hightMc = 0;
			if(!isNull(foodName)){
				//画名称，字号随名称长度变小
				int ziDx = 12;
				// Font size by name length: 1-3 chars 18, 4-8 chars 17, 9-12 chars 13, longer 12.
				switch(foodName.length()){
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
				// Drawing uses a copy of the Graphics, so font and colour changes stay off the
				// button's own context.
				Graphics2D g2d = (Graphics2D)g.create();
				g2d.setColor(Color.black);
				FontRenderContext context = g2d.getFontRenderContext();
				Font font = new Font(CommonFunc.getComFontName(),Font.BOLD,ziDx);
				g2d.setFont(font);
				hightMc = Double.valueOf(font.getStringBounds(foodName, context).getHeight()).intValue();
				PopDlgBase.drawStr(foodName, g2d, 0, 10, this.getWidth(), hightMc + 30, font);
			}
			String strJiaGe = NumberFormat.getCurrencyInstance().format(price);
			if(getAction() instanceof ActionCaiPing
					&& QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPingXianShiBianMa, false)){
				// When the global setting is on, the dish code goes before the price.
				strJiaGe = String.format("%s(%s)",((ActionCaiPing)getAction()).cpID,strJiaGe);
			}
			if(!isNull(strJiaGe)){
				// Drops a ".00" fraction, so "12.00" shows as "12".
				strJiaGe = strJiaGe.replace(".00", "");
				//画价格
				if(!isNull(fastCode))
					strJiaGe = String.format("(%s) %s", fastCode,strJiaGe);
				Graphics2D g2d = (Graphics2D)g.create();
				g2d.setColor(Color.black);
				FontRenderContext context = g2d.getFontRenderContext();
				Font font = new Font(CommonFunc.getComFontName(),Font.BOLD,13);
				g2d.setFont(font);
				int hight = Double.valueOf(font.getStringBounds(strJiaGe, context).getHeight()).intValue();
				// Without tips the price uses the full width. With tips it starts at one third of
				// the width, because the tips take the left half.
				if(isNull(tips)){
					//默认
					PopDlgBase.drawStr(strJiaGe, g2d,  0, this.getHeight() - hight * 2 -1, this.getWidth(),this.getHeight()-1, font);
				}else{
					//有提示
					PopDlgBase.drawStr(strJiaGe, g2d, this.getWidth()/3, this.getHeight() - hight * 2 -1, this.getWidth(),this.getHeight()-1, font);
				}
			}
			//画提示
			Graphics2D g2d = (Graphics2D)g.create();
			Font font = parent.getFontInBtn();
			int beginHeight = 8;
			int height = ((this.getHeight() - beginHeight)/3);
			if(!isNull(tips)){
				font = new Font(CommonFunc.getComFontName(),Font.BOLD,13);
				g2d.setFont(font);
				g2d.setColor(Color.RED);
				// Tips start below the first third. Example: height 80 gives 8 + 24 + 5 = 37.
				beginHeight = beginHeight + height + 5;
				PopDlgBase.drawStr(tips, g2d, 0, beginHeight, this.getWidth()/2, this.getHeight(), font);
			}
		}
		
		public void setPrice(BigDecimal price){
			this.price = price;
		}
		public void setTips(String tips){
			this.tips = tips;
		}
		public void setFoodName(String foodName){
			this.foodName = foodName;
		}
	}
	/**
	 * 加一
	 */
    class ActionJiaYi extends AbstractAction{
    	
    	
		@Override
		public void actionPerformed(ActionEvent arg0) {
			Integer xfcpPid = getCurrFoodPID();//xiao fei cai ping PID
			if(xfcpPid == null)
				return;
			String sql="";
			sql += "SELECT XiaFeiCaiPingID\n";//xiao fei cai ping
			sql += "       ,XiaFeiCaiPingName\n";//xiao fei cai ping
			sql += "       ,SCZhuangTai\n";//shang cai zhuang tai
			sql += "       ,ZengSong\n";//zeng song
			sql += "       ,JiFenDuiHuan\n";//jifen dui huan
			sql += "       ,MainCai\n";//main cai
			sql += "       ,TuiCaiShuLiang\n";//tui cai shu liang
			sql += "       ,DianCaiShuLiang\n";//dian cai shu liang
			sql += "       ,DanWeiBiLv\n";// dan wei bi lv
			sql += "       ,XiaoHaoJiFen\n";//xiao hao ji fen
			sql += "FROM XiaoFeiCaiPing\n";//xiao fei cai ping
			sql += String.format("WHERE PID = %d\n", xfcpPid);
			Object[] v = (Object[])executeSqlRetObj(sql);
			if(v == null)
				return;
			String xfcpId = (String)v[0];//food Code
			String xfcpName = (String)v[1];//food name
			String SCZhuangTai = (String)v[2];//cai pin shang cai zhuang tai
			Byte ZengSong = (Byte)v[3];//zeng song
			Byte JiFenDuiHuan = (Byte)v[4];//ji fen dui huan
			Integer mainCai = (Integer)v[5];//zhu cai
			BigDecimal tcsl = (BigDecimal)v[6];//tui cai shu liang
			BigDecimal dcsl = (BigDecimal)v[7];//dian cai shu liang
			BigDecimal DanWeiBiLv = (BigDecimal)v[8];//dan wei bi lv
			BigDecimal XiaoHaoJiFen = (BigDecimal)v[9];//xiao hao ji fen
			// Null flags count as 0, so the byte checks below never unbox null.
			if(ZengSong == null)
				ZengSong = 0;
			if(JiFenDuiHuan == null)
				JiFenDuiHuan = 0;
			//反结账菜品不能加一
			if(isFanJieZhang() && "YSD".equals(SCZhuangTai)){
				showMessageDialog(getStr("SnackModelDlg.fjzCaiTips"));
				return;
			}
			//shu liang gu qing
			if(guQingServer.checkGuQing(null,xfcpPid)){
				return;
			}
			//判断赠送菜不能加一
			if(ZengSong == 1 && JiFenDuiHuan == 0){
				showMessageDialog(getMessageSource().getMessage("DianCaiDlg.numUncheng", new String[]{xfcpName}));
				return;
			}
			//套餐子菜不能单独修改数量
			if(mainCai != null){
				showMessageDialog(getStr("TaoCanXuanSubCaiDlg.buNenGai"));
				return;
			}
			// Points redemption items also need enough redeemable count and member points.
			if(JiFenDuiHuan.byteValue() == 1){
				//积分兑换菜品需检查剩余可兑换数量和剩余积分
				
				BigDecimal yiDianShuLiang = BigDecimal.ZERO;	//已点数量
				BigDecimal yiDianJiFen = BigDecimal.ZERO;		//已点数量所占积分
				BigDecimal xiaoHaoJiFen = BigDecimal.ZERO;		//消耗积分
				BigDecimal tuiCaiShuLiang = (tcsl == null? BigDecimal.ZERO:tcsl);
				
				// Net ordered quantity in base units, (ordered - returned) * unit ratio; a null
				// returned count counts as zero.
				yiDianShuLiang = dcsl.subtract(tuiCaiShuLiang).multiply(DanWeiBiLv);
				yiDianJiFen = yiDianShuLiang.multiply(XiaoHaoJiFen);
				xiaoHaoJiFen = XiaoHaoJiFen;
				BigDecimal curShuLiang = dcsl;
				BigDecimal curJiFen = curShuLiang.multiply(xiaoHaoJiFen);
				
				String lXfdId = getCurrBillID();
				//当前点单可消耗数量
				BigDecimal kdhShuL = getKdhShuL(lXfdId, xfcpId);
				//xfcp已消耗数量
				BigDecimal ydhShuL = getYdhShuL(xfcpId);
				BigDecimal syShuL = kdhShuL.subtract(ydhShuL);
				//加回已点数量
				syShuL = syShuL.add(yiDianShuLiang);
				// Blocks unless the remaining redeemable count is strictly above the current
				// ordered count (compareTo < 1 means "less or equal"). Example: allowed 10, used
				// 6, this row's net 2 gives 6 left; ordered 3, so adding one passes.
				if(syShuL.compareTo(curShuLiang) < 1){
					showMessageDialog(getStr("SetUnitDlg.numBelow"));
					return;
				}else{
					//点单可获取积分
					BigDecimal kdhJiFen = getKdhJiFen(getMemberID(lXfdId));
					//点单已消耗积分
					BigDecimal ydhJiFen = getYdhJiFen(lXfdId);
					//用户剩余积分
					BigDecimal syJiFen = kdhJiFen.subtract(ydhJiFen);
					syJiFen = syJiFen.add(yiDianJiFen);
					// The remaining points must cover the current quantity plus one more unit.
					// Example: 50 left, 10 points each, 4 ordered: 40 + 10 = 50, so it passes;
					// with 5 ordered it fails.
					if(syJiFen.compareTo(curJiFen.add(xiaoHaoJiFen)) < 0){
						showMessageDialog(getStr("SetUnitDlg.jiFenBelow"));//剩余积分不足
						return;
					}
				}
			}
			modifyXiaoFeiShuLiang(xfcpPid, true);
			reflashBillPanel();
		}
    }
    
    /**
     * 按上菜状态修改消费菜品数量
     * @param xfcpPid 消费菜品PID
     * @param addOne true加一，false减一
     */
    private void modifyXiaoFeiShuLiang(Integer xfcpPid,boolean addOne){
		String sql="";
		sql += "SELECT SCZhuangTai\n";//shang cai zhuang tai
		sql += "       ,DanWei\n";//dan wei
		sql += "       ,XiaoFeiShuLiang\n";//xiao fei shu liang
		sql += "       ,JiaGe\n";//jia ge
		sql += "       ,DanGeTiCheng\n";//dan ge ti cheng
		sql += "       ,DanWeiBiLv\n";//dan wei bi lv
		sql += "FROM XiaoFeiCaiPing\n";//xiao fei cai ping
		sql += String.format("WHERE PID = %d\n", xfcpPid);
		Object[] v = (Object[])executeSqlRetObj(sql);
		if(v ==null){
			logger.error(sql);
			return;
		}
		String SCZhuangTai = (String)v[0];//shang cai zhuang tai
		String danWei = (String)v[1];//dan wei
		BigDecimal xfsl = (BigDecimal)v[2];//xiao fei shu liang
		BigDecimal jiaGe = (BigDecimal)v[3];//jia ge
		BigDecimal DanGeTiCheng = (BigDecimal)v[4];//dan ge ti cheng
		BigDecimal DanWeiBiLv = (BigDecimal)v[5];//dan wei bi lv
		// Served rows go through XiuGaiShuLiangAction with unit, price and commission. Other rows
		// get a direct SQL update that also carries the set-meal children.
		if("YSD".equals(SCZhuangTai)){
			if(addOne)
				modifyXiaoFeiShuLiang(xfcpPid, danWei, jiaGe, DanGeTiCheng, DanWeiBiLv, xfsl.add(BigDecimal.ONE), 1);
			else
				modifyXiaoFeiShuLiang(xfcpPid, danWei, jiaGe, DanGeTiCheng, DanWeiBiLv, xfsl.subtract(BigDecimal.ONE), 1);
		}else{
			updateShuLiang(xfcpPid, addOne);
		}
    }
    
	/**
	 * 添加/减少，可用于套餐成员与主菜的数量的手动修改
	 * @param foodPID
	 * @param addOne true执行增加数量，false执行减少数量
	 */
    private void updateShuLiang(Integer foodPID,boolean addOne){
    	//套餐子菜数量跟着变化
    	String sql = "\n";
    	sql += "UPDATE xfcp\n";
    	sql += "SET DianCaiShuLiang = xfcp.DianCaiShuLiang \n";
    	if(addOne)
    		sql += "+";
    	else
    		sql += "-";
    	
    	// Step size: a row with no main dish, or whose main has zero quantity, moves by XiShu (1
    	// when null).
    	sql += "CASE WHEN mainXfcp.DianCaiShuLiang IS NULL OR mainXfcp.DianCaiShuLiang = 0 THEN ISNULL(xfcp.XiShu,1) \n";
    	// A set-meal child moves by its ratio to the main dish. Example: main 2, child 6, XiShu 1
    	// gives a step of 3, so the child keeps its 3:1 ratio.
    	sql += "ELSE (xfcp.DianCaiShuLiang / mainXfcp.DianCaiShuLiang) * ISNULL(xfcp.XiShu,1) END \n";
    	sql += "FROM XiaoFeiCaiPing xfcp\n";
    	sql += "LEFT JOIN XiaoFeiCaiPing mainXfcp ON xfcp.MainCai = mainXfcp.PID\n";
    	sql += String.format("WHERE xfcp.PID = %d\n", foodPID);
    	// Also updates every child row of this PID, so a set meal changes as a whole.
    	sql += String.format("      OR xfcp.MainCai = %d\n", foodPID);
    	executeUpdateSql(sql);
    }
    private void modifyXiaoFeiShuLiang(Integer xfcpPid,String danWei,BigDecimal jiaGe,
    BigDecimal DanGeTiCheng, BigDecimal DanWeiBiLv,BigDecimal curShuLiang,Integer xiShu){
    	XiuGaiShuLiangAction xgslAction = getActionManager().getXiuGaiShuLiangAction();
		xgslAction.setXfcpPID(xfcpPid);
		// Callers here always pass xiShu 1, so the new quantity is passed unchanged.
		xgslAction.setBianGenShuLiang(curShuLiang.multiply(BigDecimal.valueOf(xiShu.doubleValue())));
		xgslAction.setBieGenDanWei(danWei);
		xgslAction.setBianGenJiaGe(jiaGe);
		xgslAction.setBiaoGenTiCheng(DanGeTiCheng);
		xgslAction.setBiLv(DanWeiBiLv);
		xgslAction.execute();
    }
    /**
     * 减一
     */
    class ActionJianYi extends AbstractAction{

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if(getCurrFoodPID() == null)
				return;
			//查询数量是否满足减一的需求
			String sql = "";
			sql += "SELECT SCZhuangTai\n";//shang cai zhuang tai
			sql += "       ,MainCai\n";//zhu cai
			sql += "       ,XiShu\n";//xi shu
			sql += "       ,DianCaiShuLiang\n";//dian cai shuliang
			sql += "FROM XiaoFeiCaiPing\n";//xiao fei cai pin
			sql += String.format("WHERE PID = %d\n", getCurrFoodPID());
			Object[] v = (Object[])executeSqlRetObj(sql);
			String SCZhuangTai= (String)v[0];//shang cai zhuang tai
			Integer MainCai = (Integer)v[1];//main cai
			Integer xiShu = (Integer)v[2];
			if(xiShu == null)
				xiShu = 1;
			BigDecimal dcsl = (BigDecimal)v[3];//dian cai shu liang
			//判断反结账菜品不能减一
			if(isFanJieZhang() && "YSD".equals(SCZhuangTai)){
				showMessageDialog(getStr("SnackModelDlg.fjzCaiTips"));
				return;
			}
			//套餐子菜不能单独修改数量
			if(MainCai != null){
				showMessageDialog(getStr("TaoCanXuanSubCaiDlg.buNenGai"));
				return;
			}
			// Quantity in XiShu units, minus the one being removed. Example: ordered 4, XiShu 2
			// gives 1 left, so it decrements. Ordered 2 gives 0, so the row is cancelled.
			BigDecimal newShuLiang = dcsl.divide(BigDecimal.valueOf(xiShu.doubleValue()));
			newShuLiang = newShuLiang.subtract(BigDecimal.ONE);
			//剩余数量大于零
			if(newShuLiang.compareTo(BigDecimal.ZERO) == 1){
				modifyXiaoFeiShuLiang(getCurrFoodPID(), false);
			}else{
				cancelCurrFood(getCurrFoodPID());
			}
			reflashBillPanel();
		}
    }
    /**
     * 移除菜品动作
     */
    private class RemoveFoodAction extends AbstractAction{

		public RemoveFoodAction(){}

		@Override
		public void actionPerformed(ActionEvent e) {
			if(getCurrFoodPID() == null){
				showMessageDialog(getStr("SnackModelDlg.foodOperationTips"));
				return;
			}
			XiaoFeiCaiPing xfcp = getCurXfcp();
			if(xfcp.getMainCai() != null){
				showMessageDialog(getStr("TaoCanXuanSubCaiDlg.buNenGai"));
				return;
			}

			//已上菜品走退菜，其余直接取消
			if(xfcp.getSCZhuangTai() == CaiZhuangTai.YSD)
				tuiCai(getCurXfcp());
			else
				cancelCurrFood();
			refreshBillInfo(true);
		}
    	
    }
    /**
     * 退菜
     */
    private void tuiCai(XiaoFeiCaiPing cp){
		// The authorization check runs before the selection is checked.
		if(getTYQXAuthUser("tuiCai","DspDanDlg.czsq.tcTips")==null)
			return;
		if(cp == null){
			showMessageDialog(getStr("DspDanDlg.xuanZeCaiPing"));
			return;
		}
		if(cp.getSCZhuangTai() == CaiZhuangTai.YTC){
			showMessageDialog(getStr("DspDanDlg.ytc"));
			return;
		}
		
		TuiCaiDlg tcDlg = getDlgManager().getTuiCaiDlg();
		tcDlg.reflash(cp);
		
		tcDlg.setVisible(true);
		// Nothing changes unless the dialog reports a change.
		if(!tcDlg.isDataChanged())
			return;
		String shuLiang = tcDlg.getTextField().getText();
		// The row is fully returned when ordered equals the already returned plus the amount just
		// entered. Example: 3 ordered, 1 returned, 2 entered.
		if(cp.getDianCaiShuLiang().compareTo(cp.getTuiCaiShuLiang().add(BigDecimal.valueOf(Double.valueOf(shuLiang)))) == 0){
			//已全部退菜
			List<Integer> pidToRmv = getNeedDelPIDS(cp.getPID());
			// The count of rows being removed, the dish plus its children, moves the current
			// selection.
			resetCurCai(pidToRmv.size());
		}
		reflashBillPanel();
    }


    public void setCurModel(DspModel curModel) {
        this.curModel = curModel;
    }

    public DspModel getCurModel() {
        return curModel;
    }
    /**
     * Starts in ordering mode.
     */
    private DspModel curModel = DspModel.DIAN_CAI_MODEL;
    
	private class DlgUIKeyListener extends KeyAdapter{
		
		@Override
		public void keyPressed(KeyEvent e) {
			switch(e.getKeyCode()){
			case KeyEvent.VK_F1:
				break;
			case KeyEvent.VK_ESCAPE:
				break;
			}
		}		
	}
	/**
	 * 是否处于反结账状态
	 */
	private boolean isFanJieZhang = false;
}
