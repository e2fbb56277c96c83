package com.bralarel.qtyy.gui.cai;

import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.CaiZhuangTai;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ChaXunShuRuPanel;
import com.bralarel.qtyy.gui.dan.DspDanDlg;
import com.bralarel.qtyy.gui.guQing.ShuLiangGuQingServer;
import com.bralarel.qtyy.gui.jiuBa.DspDanJiuBaDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class DianCaiDlg extends PopDlgBase
{
	private ShuLiangGuQingServer guQingServer = new ShuLiangGuQingServer(this);
	private Integer xfdPID;
	private String xfdID;
	private String fuZhuTaiHao;
	private String fuZhuTaiMing;
	private PanelCanBeTurnedForBtn yiDianPanel;
	private ChaXunShuRuPanel chaXunShuRuPanel;
	private PanelCanBeTurnedForBtn yiDianCaiPanel;
	private Integer curXfcpPid;
	private JPanel keXuaPanel;
	private Boolean PeiCaiSelect = false;
	
	// 赠送
	class ActionZengSong extends AbstractAction
	{
		ActionZengSong() { super(getStr("DianCaiDlg.zengSong")); }
		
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
			// Only rows that are still unsent (state DSD, or no state) can be changed. Any other
			// row gives no result, and the action stops.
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
				String ret = getAuthenticator().checkZSQX(usrTmp.getStaffID(), pid, xfcpId, dcsl, dwbl, jg, jbdw);
				if (ret != Authenticator.SUCCESS)
				{
					// 赠送授权
					AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
					dlg.setTips("DianCaiDlg.authTips");
					dlg.reflash();
					dlg.setVisible(true);
					usrTmp = dlg.getAuthorizeUser();
					// A null user means the authorization dialog was cancelled, so the row is left
					// unchanged.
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
			// The change covers the chosen row and every row whose MainCai points to it, so a set
			// meal and its sub-dishes are gifted or un-gifted together.
			sql += String.format("WHERE PID = %d OR MainCai = %d", pid, pid);
			executeUpdateSql(sql);
			// This keeps the same row selected after the list is rebuilt.
			setCurXfcpPid(pid);
			reflashYiDanCaiPanel(false);
		}
		private String getZsyy()
		{
			String sql = "";
			sql += "SELECT COUNT(1)\n";
			sql += "FROM ZengSongYanYing\n";
			Integer count = (Integer)executeSqlRetObj(sql);
			// When no gift reasons are configured, an empty reason is stored without showing the
			// dialog.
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
  				// The query runs off the event thread. The buttons are built in done() on the
  				// event thread.
  				String hql = String.format("where xiaoFeiD = %d \n", xfdPID);
  				ydcps = loadBeans("XiaoFeiCaiPing", hql);
  				return null;
  			}
  	    @Override
  	    protected void done()
  	    {
  	    	// The list is rebuilt from scratch on every load.
  	    	yiDianPanel.removeAllBtn();
  	    	for (int i = 0;i < ydcps.size();++i)
  	    	{
  	    		XiaoFeiCaiPing cp = ydcps.get(i);
  	    		ButtonWrapper btn = new ButtonWrapper();
  	    		CaiZhuangTai zhuangTai = cp.getSCZhuangTai();
  	    		String strZT = "";
  	    		// Unsent (DSD) rows get no button. The #number still counts every row, so gaps
  	    		// appear where unsent rows are skipped.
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

  	    			// When some quantity was returned, the text shows ordered minus returned, and
  	    			// that net amount is used below, e.g. "3-1(unit)×price".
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
  	    				// A nonzero served count replaces the status word with served/net, e.g.
  	    				// (1/2).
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
  	    				// YCC rows use the JK label text.
  	    				strZT = getStr("CaiZhuangTai.JK");
  	    				BigDecimal yssl = BigDecimal.ZERO;
  	    				if (cp.getYiShangCaiShuLiang() != null) yssl = cp.getYiShangCaiShuLiang();
  	    				if (yssl.compareTo(BigDecimal.ZERO) != 0)
  	    					strZT = String.format("&nbsp(%s/%s)", CommonFunc.formate(yssl), CommonFunc.formate(xfsl));
  	    			}
  	    			
  	    		  btn.setText(String.format("<html><body align=\"center\"><p>#%s&nbsp;%s</p><p>%s&nbsp&nbsp&nbsp(%s)</p></body></html>"
  	    	  			,shunXi, caiMing, jiaGe, strZT));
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

    public void actionPerformed(ActionEvent arg0) 
    {
    	if (null == chaXunShuRuPanel)
    	{
    		// The panel is created once, sized to keXuaPanel as it is at that first call.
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
    	// The side-dish search flag applies to one query only and is reset here.
    	PeiCaiSelect = false;
    	keXuaPanel.updateUI();
    }
  }

  //先送单
  class ActionXianSong extends AbstractAction
  {
  	ActionXianSong() { super(getStr("DianCaiDlg.xianSong")); }

		public void actionPerformed(ActionEvent arg0) 
		{
			// With nothing in the ordered list, there is nothing to send first.
			if (yiDianCaiPanel.getBtnNum() == 0) return;

			xianSongDan();
		}
  }
  
  /**
   * 送单
   *
   */
  class ActionSongDan extends AbstractAction
  {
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
    		// When this global setting is on, only rows with no ordering workstation or this
    		// workstation's id are updated.
    		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false) == true)
    		{
					Prn_WorkStation ws = getQjcsManager().getWorkstation();
    		  sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n",quoteSqlText(ws.getID()));
    		}
    		
    		executeUpdateSql(sql);
    	}
    	// A pre-order is saved rather than sent.
    	if (isYuDingDianCai())
    		ydcBaoCun();		
    	else
    		dcSongDan();
    }
  }

  // 清除
  class ActionQingChu extends AbstractAction
  {
    ActionQingChu() { super(getStr("DianCaiDlg.clearAll")); }
    
    public void actionPerformed(ActionEvent arg0) 
    {
    	// 清除已点单
			if (0 != showConfirmDialog(getStr("DianCaiDlg.ActionQingChu")))
				return;
    	new SwingWorker<Void, Void>()
    	{
				@Override
				protected Void doInBackground() throws Exception 
				{
					// Deletion runs in the background. The list refreshes afterwards in done().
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

  // 返回
  class ActionFanHui extends AbstractAction
  {
    ActionFanHui() { super(getStr("DianCaiDlg.fanHui")); }

    public void actionPerformed(ActionEvent arg0) 
    {
    	// A pre-order closes without deleting anything and clears the changed flag.
    	if (isYuDingDianCai())
    	{
    	  DianCaiDlg.this.setDataChanged(false);
      	DianCaiDlg.this.setVisible(false);
      	return;      			
    	}
      
      if (yiDianCaiPanel.getBtnNum() != 0)
      {
      	if (0 != showConfirmDialog(getStr("DianCaiDlg.tipsFangHui")))
      		return;
      	// Unsent items are deleted on the event thread before the bill is refreshed.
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
      // The dialog hides at once without waiting for the background refresh.
      DianCaiDlg.this.setVisible(false);
    }
  }
  
  class ActionJiaYi extends AbstractAction
  {
    ActionJiaYi() { super(getStr("DianCaiDlg.jiaYi")); }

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
  	// Single quotes are doubled for use inside SQL string literals. A null input stays null.
  	return s == null ? null : s.replace("'", "''");
  }
}
