package com.bralarel.qtyy.gui.cai;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiAction;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.dan.DspDanDlg;
import com.bralarel.qtyy.gui.guQing.ShuLiangGuQingServer;
import com.bralarel.qtyy.gui.jiuBa.DspDanJiuBaDlg;
import com.bralarel.qtyy.snack.seconds.SnackSecondScreenlDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;

public class DianCaiDlg extends PopDlgBase
{
	private ShuLiangGuQingServer guQingServer = new ShuLiangGuQingServer(this);
	private Integer xfdPID;
	private String xfdID;
	private String xfdName;
	private ButtonWrapper btnZengSong;
	private ButtonWrapper btnSongDan;
	private ButtonWrapper btnQingChu;
	private PanelCanBeTurnedForBtn yiDianCaiPanel;
	private Integer curXfcpPid;
	private ButtonWrapper btnJiaGe;
	private List<ButtonWrapper> btnsInZFPanel;
	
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

		@Override
		public void actionPerformed(ActionEvent event){
			// Only choice 0 goes on; any other answer cancels the order.
			if(chongFuDianCai()){
				int iRet = showConfirmDialog(String.format(getStr("DianCaiDlg.chongFuDianCai"),cpName));
				if (iRet != 0)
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

		private Boolean chongFuDianCai(){
			// With the setting off (default false), repeats are not checked.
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
			// Renamed rows do not count as repeats.
			sql += "      AND ISNULL(xfcp.Renamed,0) = 0\n";
			Integer count = (Integer)executeSqlRetObj(sql);
			
			return count > 0;
		}
		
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
		
		protected void refresh(Integer preXfcpPid)
		{
			DianCaiDlg.this.refresh(preXfcpPid,shiJia);
		}
		
		protected boolean dianCai()
		{
			DianTaoCanDlg dlg = getDlgManager().getDianTaoCanDlg();
			List<DianTaoCanDlg.TaoCanDetail> subCais = dlg.getSubCai(xfdID,cpID,isYuDingDianCai());
			String ret = null;
			// No set details means a normal dish. A set is ordered only if its dialog data
			// changed, otherwise ret stays null and false returns with no message.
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
		 * On failure, asks for another user's authorization; returns that user, or null if
		 * cancelled or that user also lacks the right.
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
		// If the main dish row is not found, quantity 1 and factor 1 are used.
		Object[] v = (Object[])(Object[])executeSqlRetObj(sql);
		if(v != null){
			mainSl = (BigDecimal)v[0];
			xiShu = (Integer)v[1];
		}
		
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
				// On any failure, the sub dishes already added and then the main dish are deleted,
				// so no partial set is left on the bill.
				for(Integer pid : succXFCPPID){
					deleteBean("XiaoFeiCaiPing",pid);
				}
				deleteBean("XiaoFeiCaiPing",mainCaiPid);
				return ret;
			}
			
			sql = "UPDATE XiaoFeiCaiPing\n";
			// Scales the sub dish by the main dish quantity and copies its XiShu, e.g. main
			// quantity 2 and sub quantity 3 give 6.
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
			
			// In bar mode, except where isJlmsINJiuBar holds, the member comes from the batch
			// table.
			if(getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)){
				sql += "\tFROM Bi_DianCaiPiCi xfd \n";
				sql += String.format("\tWHERE xfd.ID = '%s' \n",escapeSqlString(xfdID));
			}else{
				sql += "\tFROM XiaoFeiDan xfd \n";
				sql += String.format("\tWHERE xfd.XiaoFeiDanID = '%s' \n",escapeSqlString(xfdID));
			}
			
			hyCardID = (String)executeSqlRetObj(sql);
		}catch(Exception e){
			// On error the empty string is returned.
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		
		return hyCardID;
	}
	
	//取得消费单NO
	private String getXiaoFeiDanID(Integer XiaoFeiD) {
		String xfdId = null;
		try{
			String sql = "";
			sql += "SELECT XiaoFeiDanID \n";
			sql += "\tFROM XiaoFeiDan \n";
			sql += String.format("\tWHERE PID = %d \n",XiaoFeiD);
			xfdId = (String)executeSqlRetObj(sql);
		}catch(Exception e){
			// On error null is returned.
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		
		return xfdId;
	}
	
	//查看菜品已兑换数量
	private BigDecimal getYdhShuL(String caiPingID){
		BigDecimal ydhShuL = BigDecimal.ZERO;
		try {
			String sql = "";
			// Sums ordered minus returned points-exchange quantity of this dish over all bills; no
			// rows gives 0.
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
		// Surcharge per dish. If it scales with quantity, price × unit ratio × quantity, e.g. 2 ×
		// 1 × 3 = 6. If SelfAmount is set, price × SelfAmount × XiShu. Otherwise price × XiShu.
		// Dishes without methods get 0.
		sql += "       ,SUM(ISNULL(CASE WHEN zfsf.YaoChengYuShuLiang = 1\n ";
		sql += "                             THEN zfsf.JiaGe * xfcp.DanWeiBiLv * xfcp.DianCaiShuLiang\n ";
		sql += "                        WHEN ISNULL(zfsf.SelfAmount,0) > 0 THEN zfsf.JiaGe * zfsf.SelfAmount * xfcp.XiShu\n ";
		sql += "                        ELSE zfsf.JiaGe * xfcp.XiShu END,0)) fjjg\n ";
		sql += "       ,xfcp.YuFu\n ";
		sql += "FROM XiaoFeiCaiPing xfcp\n ";
		sql += "LEFT JOIN CaiShiFa csf ON csf.Cai = xfcp.PID\n ";
		sql += "LEFT JOIN ZuoFaInShiFa zfsf ON zfsf.ShiFa = csf.PID\n ";
		// Rows cover the dish itself, its sub dishes and its paired dishes.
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
		// Numbering continues after the buttons already shown, counting only those that are not
		// paired dishes.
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
				// The gift button stays disabled if it already was, even when the panel has
				// buttons.
				btn.setEnabled(yiDianCaiPanel.getBtnNum() != 0 && btnZengSong.isEnabled());
			}
			else
			{
				btn.setEnabled(yiDianCaiPanel.getBtnNum() != 0);
			}
		}
		reflashDanXinXi();
		// A market-price dish opens the price input straight away.
		if(shiJia != null
				&& shiJia.byteValue() == 1)
		{
			btnJiaGe.doClick();
		}
	}
	
	/**
	 * Runs while the object is built, so the dialog manager must be ready then.
	 */
	private SnackSecondScreenlDlg secondScreendlg=getDlgManager().getSnackSecondScreenlDlg();

	@Override
	public void setVisible(boolean b){
		super.setVisible(b);
		// Hiding the dialog shows the full-screen ad on the second screen.
		if (secondScreendlg != null && b == false) {
			secondScreendlg.showFullScreenAd();
		}
	}

	private List<Object[]> secondScrCaiInfoList=new Vector<Object[]>();

	//SQL字符串字面量中的单引号转义
	private static String escapeSqlString(String value){
		// Doubles single quotes for use inside a '...' literal, e.g. a'b becomes a''b; null passes
		// through.
		return value == null ? null : value.replace("'", "''");
	}
}
