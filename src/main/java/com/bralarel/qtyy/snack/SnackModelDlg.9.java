package com.bralarel.qtyy.snack;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiAction;
import com.bralarel.framework.actions.snack.SnackKaiTaiAction;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.phoneBox.Prn_PhoneBoxEx;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.cai.DianTaoCanDlg;
import com.bralarel.qtyy.gui.com.SetUnitDlg;
import com.bralarel.qtyy.gui.guQing.ShuLiangGuQingServer;
import com.bralarel.qtyy.snack.action.PeiCai;
import com.bralarel.qtyy.snack.caishifa.SnackZuoFaPane;
import com.bralarel.qtyy.snack.seconds.SnackSecondScreenlDlgEx;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
public class SnackModelDlg extends PopDlgBase implements Prn_PhoneBoxEx.PhoneListner {

	
	/**
	 * Menu button action for one dish; it checks rights and sold-out state, creates a bill if
	 * needed, orders the dish or set meal, then may open the side dish or cooking method step.
	 */
	public class ActionCaiPing extends AbstractAction {

		private boolean notNeedShowZFPanel = false;
		
		public ActionCaiPing(Integer cpPID,String cpID,String cpName, BigDecimal jiaGe, Byte shiJia, Integer PeiCaiMainCai,Boolean renDian,Boolean amountFromEW) {
			this.cpPID = cpPID;
			this.cpID = cpID;
			this.cpName = cpName;
			this.jiaGe = jiaGe;
			this.shiJia = shiJia;
			
			this.PeiCaiMainCai = PeiCaiMainCai;
			this.renDian = renDian;
			this.amountFromEW = amountFromEW;
		}
		
		private Boolean showZuoFa = null;
		private Boolean showPeiCai = null;
		
		@Override
		public void actionPerformed(ActionEvent e) {
			if (!isAbleGotoDianCai()) {
				return;
			}
			// A bill is opened on the first order when none is current; if that fails nothing is
			// ordered.
			if(!genBillIfBillIsNull()) return;
			
			// 是否套餐菜品
			List<DianTaoCanDlg.TaoCanDetail> subCais = getDlgManager().getDianTaoCanDlg().getSubCai(null, cpID, false);
			
			String ret = null;
			if (subCais == null) {
				// 点单
				ret = dianFood(cpID,getCurrBillID(),PeiCaiMainCai,renDian,false,amountFromEW);
			} else {
				// An empty sub-dish list returns "", which the check below treats as a user
				// cancel.
				ret = dianTanCan(cpID, subCais);
			}

			if (PopDlgBase.isNull(ret)) {
				// 主动取消
				return;
			}
			
			if (ActionBase.SUCCESS != ret) {	
				// 点菜出错
				showMessageDialog(ret);
				return;
			}
			
			reflashBillPanel();
			
			// When set, the bill is still refreshed but neither side dish nor cooking method step
			// is shown.
			if (notNeedShowZFPanel) {
				return;
			}
			
			// 做法
			if(showZuoFa == null){
				showZuoFa = getDlgManager().getDianCaiDlg().needShowZFPanel(cpID);
			}
			
			
			// 配菜
			if(showPeiCai == null){
				showPeiCai = getDlgManager().getDianCaiDlg().needShowPeiCai(cpID);
			}
			
			
			// Side dishes take precedence; the cooking method pane opens only when no side dish
			// step is needed.
			if (showPeiCai) {
				peiCaiAction.setSnackModelDlg(SnackModelDlg.this);
				peiCaiAction.actionPerformed(null);
			} else if (showZuoFa) {
				zuoFaPane.setCurBillID(getCurrBillID());
				zuoFaPane.setCurFoodPID(getCurrFoodPID());
				switchPane(zuoFaPane);
				zuoFaPane.refresh();
			} 
		}
		
		private PeiCai peiCaiAction = new PeiCai();
		Integer cpPID;
		String cpID;
		String cpName;
		BigDecimal jiaGe;
		Byte shiJia;
		Integer PeiCaiMainCai;
		Boolean renDian;
		Boolean amountFromEW;
		/**
		 * 点套餐菜品
		 * @param taiCanID 套餐菜品编号
		 * @param subCais 子菜信息
		 * @return
		 */
		private String dianTanCan(String taiCanID, List<DianTaoCanDlg.TaoCanDetail> subCais){
			if (subCais.isEmpty()){
				// 主动取消
				return "";
			}
			
			// 生成主菜
			String ret = dianFood(cpID,getCurrBillID(),PeiCaiMainCai,renDian,false,amountFromEW);
			if (ret != ActionBase.SUCCESS) {
				return ret;
			}
			
			// dianFood has just stored the new main dish PID in currFoodPID, so the sub-dishes
			// attach to it.
			ret = dianTaoCanZiCai(SnackModelDlg.this.currFoodPID, subCais);			
			return ret;
		}
		
		private String dianTaoCanZiCai(Integer mainCaiPid, List<DianTaoCanDlg.TaoCanDetail> subCais){
			
			// Defaults of quantity 1 and coefficient 1 apply if the main dish row is not found.
			BigDecimal mainSl = BigDecimal.ONE;
			Integer xiShu = 1;
			
			// 取主菜的数量和系数
			
			String sql = "";
    		sql += "SELECT DianCaiShuLiang\n";
    		sql += "       ,XiShu\n";
    		sql += "FROM XiaoFeiCaiPing\n";
    		sql += String.format("WHERE PID = %d\n",mainCaiPid);
    		
    		Object[] v = (Object[])executeSqlRetObj(sql);
    		if(v !=null){
    			mainSl = (BigDecimal)v[0];
    			xiShu  = (Integer)v[1];
    		}
			  
			List<Integer> succXFCPPID = new Vector<Integer>();
			for (DianTaoCanDlg.TaoCanDetail subCai : subCais) {
				
				logger.info(String.format("subId[%s],unit[%s],sl[%d],jg[%s]",subCai.subID,subCai.unit,subCai.sl,subCai.jg.toString()));
				

				// 点子菜
				DianCaiAction dcAction = getActionManager().getDianCaiAction();
				dcAction.setXfdName(currBillID);
				dcAction.setXfdId(currBillID);
				// 子菜价格强制取套餐里的价格.
				dcAction.setResetPrice(true);
				
				dcAction.setMainCauPid(mainCaiPid);
				dcAction.setCaiPingID(subCai.ID);
				dcAction.setDanWei(subCai.unit);
				dcAction.setDianCaiShuLiang(BigDecimal.valueOf(subCai.sl.doubleValue()));
				
				dcAction.setJiaGe(subCai.jg);
				
				String ret = dcAction.execute();
				if (ActionBase.SUCCESS != ret) {
					showMessageDialog(ret);
					
					// 冲掉所有生成的子菜和主菜
					for(Integer pid:succXFCPPID){
						deleteBean("XiaoFeiCaiPing",pid);
					}
					deleteBean("XiaoFeiCaiPing", mainCaiPid);
					return ret;
				}
				
				// 子菜数量乘以主菜数量
				sql = "UPDATE XiaoFeiCaiPing\n";
				sql += String.format("SET DianCaiShuLiang = DianCaiShuLiang * %s\n",mainSl.toString());
				sql += String.format("    ,XiShu = %d\n",xiShu);  // 继承主菜的XS
				sql += String.format("WHERE PID = %d\n",dcAction.getNewCaiPid());
				executeUpdateSql(sql);
				// Recorded only after the update, so a later failure deletes fully written rows.
				succXFCPPID.add(dcAction.getNewCaiPid());
			}
			
			// 套餐价格按比例分配到子菜时，主菜价格置0
			Boolean TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing = 
				QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing, false);
			// When the set price is split across the sub-dishes, the main dish is zeroed and
			// marked as manually priced so it is not counted twice.
			if(TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing){
				sql = "UPDATE XiaoFeiCaiPing\n";
				sql += "SET JiaGe = 0\n";
				sql += "    ,ShouGongGaiJia = 1\n";
				sql += String.format("WHERE PID = %d\n",mainCaiPid);
				executeUpdateSql(sql);
			}
			
			return ActionBase.SUCCESS;
		}
		

		/**
		 * 判断是否需要弹出做法面板
		 * 
		 * @return
		 *         false:不需要
		 *         true:需要
		 */
		private Boolean needShowZFPanel() {
			String sql = "";

			sql += "SELECT zf.PID\n";
			sql += "       ,zf.CaiPingZuoFaName\n";
			sql += "       ,zf.JiaGe\n";
			// The dish flag is checked first, then the subclass flag, then the category flag.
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
			// Methods match the dish directly, its subclass unless the dish opts out, or its
			// category unless the dish or subclass opts out.
			sql += String.format("           WHERE cp.CaiPingID = '%s') t ON (t.cpPid = zf.CaiP \n", cpID);
			sql += "                                       OR (t.xlPID = zf.CaiLei AND t.cpBuJiChengXLZF = 0)\n";
			sql += "                                       OR (t.dlPid = zf.CaiDaLei AND t.cpBuJiChengDLZF = 0 \n";
			sql += "                                                                  AND t.xlBuJiChengDLZF = 0))\n";
			// Dish-level methods sort before subclass and category ones.
			sql += "ORDER BY zf.CaiP DESC\n";
			sql += "         ,zf.CaiLei DESC\n";
			sql += "         ,zf.CaiDaLei DESC\n";

			List<Object[]> data = executeSqlRetList(sql);
			if (data.isEmpty()) {
				return false;

			}

			// A single row with the hide flag hides the pane, even if other rows allow it.
			for (Object[] v : data) {
				// 有一个不显示的则不显示
				Byte b = (Byte) v[3];
				if (b == 1) {
					return false;
				}
			}
			return true;

		}

		/**
		 * 判断是否需要弹出配单,
		 * 弹出条件: 菜品的TangChuPeiCai为1
		 * 
		 * @return
		 *         false:不需要
		 *         true:需要
		 */
		private Boolean needShowPeiCai() {
			
			
			// 判断菜品的TangChuPeiCai是否为1

			String sql = "";

			sql += "SELECT ISNULL(TangChuPeiCai,0)\n";
			sql += "FROM CaiPing\n";
			sql += String.format("WHERE CaiPingID = '%s'\n",cpID);

			Byte b = (Byte)executeSqlRetObj(sql);
			// A missing dish returns null, which counts as no side dish step.
			return b != null && b == 1;
		}
		
		/**
		 * 点菜
		 * 
		 * @param cpID 菜品编号
		 * @param xfdName 消费单编号
		 * @param PeiCaiMainCai 消费菜品编号 
		 * @return 返回码
		 */
		private String dianFood(String cpID,String xfdName,Integer PeiCaiMainCai,Boolean renDian,Boolean showZuoFa,Boolean amountFromEW) {
			DianCaiAction dcAction = getActionManager().getDianCaiAction();
			dcAction.setXfdName(xfdName);
			dcAction.setCaiPingID(cpID);
			dcAction.setPeiCaiMainCai(PeiCaiMainCai);
			
			if(renDian !=null){
				dcAction.setRenDian(renDian);
			}
			
			// 电子秤点菜
			if(amountFromEW){
				BigDecimal sl = getWeightFromElectronicWeigher();
				// A zero reading leaves the quantity unset so the action keeps its default.
				if (BigDecimal.ZERO.compareTo(sl) != 0){
					dcAction.setDianCaiShuLiang(sl);
				}
			}
			
			List<Object[]> unitPrice = getFoodUnitPriceRate(cpID,false);
			// The unit dialog opens when the dish has any unit price rows or is flagged to show
			// quantity and unit.
			if(unitPrice.size()+1>1 || showNumUnit(cpID)){
				SetUnitDlg dlg = getDlgManager().getSetUnitDlg();
				dlg.setNeedToAuthority(false);
				dlg.setXfdID(getCurrBillID());
				dlg.setCaiPingID(cpID);
				dlg.setVisible(true);
				
				// "" marks a cancel, which actionPerformed returns on silently.
				if (!dlg.getDataChanged()) {
					// 用户ESC
				    return "";
				}
				
				dcAction.setDianCaiShuLiang(dlg.getCurShuLiang());
				dcAction.setDanWei(dlg.getCurDwjg().getDanWeiMing());
				dcAction.setJiaGe(dlg.getCurDwjg().getJiaGe());
				dcAction.setDanGeTiCheng(dlg.getCurDwjg().getXiaoShouTiCheng());
				// For non-billing units the chosen unit and quantity are also recorded as the
				// statistics values.
				if (dlg.getCurDwjg().getNoBilling()) {
					dcAction.setTongJiDanWei(dlg.getCurDwjg().getDanWeiMing());

					dcAction.setTongJiShuLiang(dlg.getCurShuLiang());
				}
			}
			
			String ret = dcAction.execute();
			// Stored even when ordering fails; callers read it as the latest dish PID.
			currFoodPID = dcAction.getNewCaiPid();
			
			// A market-price dish (shiJia 1) goes straight to the price change action after
			// ordering.
			if (shiJia!= null && shiJia == 1) {
				DesignAction ac = DesignAction.getActionByName("Gaijia");
				ac.setSnackModelDlg(SnackModelDlg.this);
				ac.actionPerformed(null);
			}
			
			return ret;
		}
		
		/**
		 * 检查是否允许点菜
		 * 
		 * true点菜,false不点菜
		 * @return
		 */
		private boolean isAbleGotoDianCai() {
			// 点菜权限检查

			if (checkAuth(cpID) == null) {
				return false;
			}
			
			// 估清检查
			if(guQingServer.checkGuQing(null, cpID)){
				return false;
			}
	
			return true;
		}

		/**
		 * Returns the user allowed to order the dish; if the current user lacks the right an
		 * authorizer is asked. Null means cancelled or still refused.
		 */
		private XiTongYongHu checkAuth(String cpID) {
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
				}
				ret = getAuthenticator().checkDCQX(usrTmp.getStaffID(), cpID);
				if(ret != Authenticator.SUCCESS) {
					showMessageDialog(ret);
					return null;
				}
				
			}
			return usrTmp;
		}
		
		public void setNotNeedShowZFPanel(boolean notNeedShowZFPanel){
			this.notNeedShowZFPanel = notNeedShowZFPanel;
		}
		
		public boolean isNotNeedShowZFPanel(){
			return notNeedShowZFPanel;
		}
	}
	
	private List<String> showShuliang = null;
	
	private Boolean showNumUnit(String cpID){
		String sql = "\n";
		// 只有首次调用才取数据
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
	 * Static, so the unit price table is read once and shared by every instance for the life of
	 * the process.
	 */
	private static HashMap<String, List<Object[]>> curMoreUnitCai = null;
	/**
	 * 获取各个单位的价格比率
	 * 
	 * 1 桶 0.2 箱 100.00
	 * ......
	 * 
	 * @param caiID 菜品编号
	 * @param mulUnitSetingAble 是否考虑AutoShowMulUnit
	 * 	如果true则只取AutoShowMulUnit为0的数据
	 * 	为false,则先取为0的,没有再取为1的
	 * @return
	 */
	private List<Object[]> getFoodUnitPriceRate(String caiID,boolean mulUnitSetingAble) {
		// 只取一次,缓存所有菜品
		if (curMoreUnitCai == null) {
			String sql = "\n";
			sql += "SELECT cpdwjg.DanWeiMing, cpdwjg.JiaGe, cpdwjg.BiLv, cpdwjg.Def \n";
			sql += "\t, cp.CaiPingID \n";
			sql += "\t, ISNULL(cp.AutoShowMulUnit,0) AutoShowMulUnit \n"; 
			sql += "FROM CPDanWeiJiaGe cpdwjg\n";
			sql += "INNER JOIN CaiPing cp ON cpdwjg.CaiP = cp.PID\n";
					
			List<Object[]> foodUnitPriceRate = executeSqlRetList(sql);
			curMoreUnitCai = new HashMap<String, List<Object[]>>();
			
			for (Object[] v : foodUnitPriceRate) {
				// Key is dish ID plus AutoShowMulUnit, e.g. dish A12 with flag 0 gives "A12_0".
				String key = String.format("%s_%s",	v[4],v[5]);
				
				List<Object[]> cai = curMoreUnitCai.get(key);
				if (cai == null) {
					cai = new ArrayList<Object[]>();
					curMoreUnitCai.put(key, cai);
				}
				cai.add(v);
			}
		}
		
		List<Object[]> ret = null;

		if (mulUnitSetingAble) {
			String key = String.format("%s_%s",	caiID, mulUnitSetingAble ? 0:1);
			ret = curMoreUnitCai.get(key);
		} else {
			// 先找0的
			// 有了就用，没有就用1的
			String key = String.format("%s_%s",	caiID, 0);
			ret = curMoreUnitCai.get(key);
			// Falls back to the rows whose AutoShowMulUnit is 1.
			if (ret == null ) {
				key = String.format("%s_%s",	caiID, 1);
				ret = curMoreUnitCai.get(key);
			}
		}
		
		// Never returns null; a dish with no unit rows gets an empty list.
		if (ret == null) {
			ret = new ArrayList<Object[]>();
		}
		
		return ret;
	}
	
	/**
	 * Opens a bill without making it current; on failure it logs and returns null with no dialog.
	 */
	public String generatNewBill() {
		SnackKaiTaiAction action = getActionManager().getSnackKaiTaiAction();
		String ret = action.execute();
		if (ret != ActionBase.SUCCESS) {
			logger.error(ret);
			return null;
		}

		String billNumber = action.getXiaoFeiDanHao();
		// A new bill starts with no member account on the second screen.
		SnackSecondScreenlDlgEx.setSecondScreenlDlgExMemberAccountEDT(null);
		return billNumber;
	}
	
	
	/**
	 * 当前订单为空则新开一张
	 * 
	 * @return
	 */
	public boolean genBillIfBillIsNull() {
		if (getCurrBillID() != null) {
			return true;
		}

		SnackKaiTaiAction action = getActionManager().getSnackKaiTaiAction();
		String ret = action.execute();
		if (ret != ActionBase.SUCCESS) {
			String tips =
					String.format("%s(%s)",getMessageSource().getMessage("SnackModelDlg.NewBillFail"),ret);
			showMessageDialog(tips);
			return false;
		}

		String billNumber = action.getXiaoFeiDanHao();
		if (isNull(billNumber)) {
			showMessageDialog(getMessageSource().getMessage("SnackModelDlg.NewBillFail"));
			return false;
		}
		
		SnackSecondScreenlDlgEx.setSecondScreenlDlgExMemberAccountEDT(null);
		// 修改bill id
		setCurrBillID(billNumber);
		// The plate number of the previous bill does not carry over.
		setCurrPaiHao(null);
		return true;
	}
	


	public SnackZuoFaPane zuoFaPane;
	private String currBillID = null;
	private Integer currFoodPID = null;
	public ShuLiangGuQingServer guQingServer = new ShuLiangGuQingServer(this);


}
