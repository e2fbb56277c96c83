package com.bralarel.qtyy.gui.cai;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.dan.DspDanDlg;
import com.bralarel.qtyy.gui.guQing.ShuLiangGuQingServer;
import com.bralarel.qtyy.gui.jiuBa.DspDanJiuBaDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.SwingWorker;

public class DianCaiDlg extends PopDlgBase {
    private ShuLiangGuQingServer guQingServer = new ShuLiangGuQingServer(this);
    
    // 当前的消费单ID 和 消费单名称
    private String xfdID; 
    private String xfdName;
    
    private  Integer xlPid;
    
    private PanelCanBeTurnedForBtn duiHuanFoodPanel;
    
    /**
     * Rebuilds the points-redemption dish buttons for subcategory pid. The query runs in the
     * background and the buttons are built in done() on the event thread. If the order has no
     * member card type, no query is run.
     */
    @SuppressWarnings("rawtypes")
    private void reflasDuiHuanFoodPanelByCP(final Integer pid) {
        SwingWorker worker = new SwingWorker<Void, Void>() {
            Map<String, com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfo> caiSaleInfo;
            List<Object[]> cps;

            @Override
            protected Void doInBackground() throws Exception {
                try{
                    String hyCardType = getHYCardType(xfdID);
                    DspDanDlg dlg =  getDlgManager().getDspDanDlg(xfdID);
                    
                    // For a bar order, the card type comes from the order's batch rather than from
                    // the order itself.
                    if(dlg instanceof DspDanJiuBaDlg){
                        Integer pcPid = ((DspDanJiuBaDlg)dlg).getPiCiPID();
                        hyCardType = getHYCardType(getPiCiID(pcPid));
                    }
                    
                    if(hyCardType == null || "".equals(hyCardType)){
                        return null;
                    }
                    
                    BigDecimal xfJiFen = getXfJiFen(xfdID);
                    BigDecimal hyJiFen = getHyJiFen(xfdID);
                    
                    // Points still available are member points minus points already used on this
                    // order, e.g. 500 - 120 = 380.
                    BigDecimal syJiFen = hyJiFen.subtract(xfJiFen);
                    
                    String sql = "";
                    sql = sql + "SELECT t1.CaiPingID \n";
                    sql = sql + "\t,t1.CaiPingName \n";
                    sql = sql + "\t,t1._VIP_CanYi \n";
                    sql = sql + "\t,t1._VIP_Integral \n";
                    
                    // 特殊处理当VIP最大兑换数量为-1时，让结果值也为-1
                    sql = sql + "\t,CASE WHEN t1._VIP_MaxNumOfExc = -1 THEN -1   \n";
                    sql = sql + "\tELSE t1._VIP_MaxNumOfExc - ISNULL(t2.ydhShuLiang,0.00) END AS '_VIP_MaxNumOfExc'  \n";
                    
                    sql = sql + "\t,t1.PID \n";
                    sql = sql + "\t,t1.GuQing  \n";

                    sql = sql + "\tFROM  \n";
                    sql = sql + "\t(SELECT dha.CaiPingID  \n";
                    sql = sql + "\t,dha.CaiPingName  \n";
                    // dha是单个菜品，dhb是小类，dl是大类。
                    // 如果菜品CanYi字段不是'维持原样',则返回菜品中的设置值，否则如果小类的CanYi不是'维持原样'，则该菜品CanYi使用小类中的值 ，再不然就使用大类中的值
                    sql = sql + "\t,CASE WHEN dha._VIP_CanYi = 1 THEN 'CY'   \n";
                    sql = sql + "\tWHEN dha._VIP_CanYi = 2 THEN 'BCY'   \n";
                    sql = sql + "\tELSE xlInfo._VIP_CanYi END AS '_VIP_CanYi'  \n";
                    // 菜品中没有设置积分的话就直接用小类中的积分值，有则使用菜品中的值                    
                    sql = sql + "\t,CASE WHEN dha._VIP_Integral = 0   \n";
                    sql = sql + "\tTHEN xlInfo._VIP_Integral   \n";
                    sql = sql + "\tELSE ISNULL(dha._VIP_Integral,xlInfo._VIP_Integral)   \n";
                    sql = sql + "\tEND AS '_VIP_Integral'  \n";

                    // 如果菜品最大兑换数量是0的话那么就使用小类最大兑换数量值
                    sql = sql + "\t,CASE WHEN dha._VIP_MaxNumOfExc = 0   \n";
                    sql = sql + "\tTHEN xlInfo._VIP_MaxNumOfExc   \n";
                    sql = sql + "\tELSE ISNULL(dha._VIP_MaxNumOfExc,xlInfo._VIP_MaxNumOfExc)   \n";
                    sql = sql + "\tEND AS '_VIP_MaxNumOfExc'  \n";
                  
                    sql = sql + "\t,dha.PID  \n";
                    sql = sql + "\t,dha.GuQing  \n";
                    sql = sql + "\t,xlInfo._VIP_CanYi AS 'Pre_VIP_CanYi'  \n";
                    sql = sql + "\t,xlInfo._VIP_Integral AS 'Pre_VIP_Integral'  \n";
                    sql = sql + "\t,xlInfo._VIP_MaxNumOfExc AS 'Pre_VIP_MaxNumOfExc'  \n";
                    sql = sql + "\tFROM (  \n";
                    sql = sql + "SELECT cp.CaiPingID  \n";
                    sql = sql + "\t,cp.CaiPingName  \n";
                    sql = sql + "\t,cp.PingYing  \n";
                    sql = sql + "\t,cp.GuQing  \n";
                    sql = sql + "\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   \n";
                    sql = sql + "\t\t\t AS '_VIP_CanYi'  \n";
                    sql = sql + "\t,SUM(em.Integral) AS '_VIP_Integral'  \n";
                    sql = sql + "\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  \n";
                    sql = sql + "\t,cp.PID  \n";
                    sql = sql + "\t,cp.XiaoLei  \n";
                    sql = sql + "\tFROM CaiPing cp  \n";
                    sql = sql + "\tLEFT JOIN RC_CaiPinExchangeMode em ON em.CaiP = cp.PID   \n";
                    sql = sql + String.format("\t\t\t\tAND em.MemberType = %s   \n", hyCardType);
                    sql = sql + "\tLEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType   \n";
                    sql = sql + "\tLEFT JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei  \n";
                    sql = sql + String.format("            WHERE xl.PID = %s \n", pid);
                    sql = sql + "\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PingYing, cp.PID, cp.XiaoLei, cp.GuQing  \n";
                    sql = sql + "\t) AS dha   \n";
                    sql = sql + "\tINNER JOIN (   \n";
                    sql = sql + "SELECT dhb.CaiPingXiaoLeiID  \n";
                    sql = sql + "\t,dhb.CaiPingXiaoLeiName  \n";
                    sql = sql + "\t,CASE WHEN dhb._VIP_CanYi = 1 THEN 'CY'   \n";
                    sql = sql + "\tWHEN dhb._VIP_CanYi = 2 THEN 'BCY'   \n";
                    sql = sql + "\tELSE dlInfo._VIP_CanYi END AS '_VIP_CanYi'  \n";
                    sql = sql + "\t,CASE WHEN dhb._VIP_Integral = 0   \n";
                    sql = sql + "\tTHEN dlInfo._VIP_Integral   \n";
                    sql = sql + "\tELSE ISNULL(dhb._VIP_Integral,dlInfo._VIP_Integral)   \n";
                    sql = sql + "\tEND AS '_VIP_Integral'  \n";
                    sql = sql + "\t,CASE WHEN dhb._VIP_MaxNumOfExc = 0   \n";
                    sql = sql + "\tTHEN dlInfo._VIP_MaxNumOfExc   \n";
                    sql = sql + "\tELSE ISNULL(dhb._VIP_MaxNumOfExc,dlInfo._VIP_MaxNumOfExc)   \n";
                    sql = sql + "\tEND AS '_VIP_MaxNumOfExc'  \n";
                    sql = sql + "\t,dhb.PID  \n";
                    sql = sql + "\tFROM (  \n";
                    sql = sql + "SELECT xl.CaiPingXiaoLeiID  \n";
                    sql = sql + "\t,xl.CaiPingXiaoLeiName  \n";
                    sql = sql + "\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   \n";
                    sql = sql + "\t\t\t AS '_VIP_CanYi'  \n";
                    sql = sql + "\t,SUM(em.Integral) AS '_VIP_Integral'  \n";
                    sql = sql + "\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  \n";
                    sql = sql + "\t,xl.PID, xl.DaiLei  \n";
                    sql = sql + "\tFROM CaiPingXiaoLei xl  \n";
                    sql = sql + "\tLEFT JOIN RC_CaiPinExchangeMode em ON em.XiaoLei = xl.PID   \n";
                    sql = sql + String.format("\t\t\t\tAND em.MemberType = %s   \n", hyCardType);
                    sql = sql + "\tLEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType  \n";
                    sql = sql + "\tLEFT JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei  \n";
                    sql = sql + String.format("            WHERE xl.PID = %s \n", pid);
                    sql = sql + "\tGROUP BY xl.CaiPingXiaoLeiID, xl.CaiPingXiaoLeiName, xl.PID, xl.DaiLei  \n";
                    sql = sql + "\t) AS dhb   \n";
                    sql = sql + "\tINNER JOIN (   \n";
                    sql = sql + "SELECT dh.CaiPingDaiLeiID  \n";
                    sql = sql + "\t,dh.CaiPingDaiLeiName  \n";
                    sql = sql + "\t,CASE WHEN dh._VIP_CanYi = 1 THEN 'CY'   \n";
                    sql = sql + "\tWHEN dh._VIP_CanYi = 2 THEN 'BCY'   \n";
                    //当大类维持原样时则状态为不可用
                    sql = sql + "\tELSE 'BCY' END AS '_VIP_CanYi'  \n";
                    sql = sql + "\t,dh._VIP_Integral  \n";
                    sql = sql + "\t,dh._VIP_MaxNumOfExc  \n";
                    sql = sql + "\t,dh.PID  \n";
                    sql = sql + "\tFROM (  \n";
                    sql = sql + "SELECT dl.CaiPingDaiLeiID  \n";
                    sql = sql + "\t,dl.CaiPingDaiLeiName  \n";
                    sql = sql + "\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   \n";
                    sql = sql + "\t\t\t AS '_VIP_CanYi'  \n";
                    sql = sql + "\t,SUM(em.Integral) AS '_VIP_Integral'  \n";
                    sql = sql + "\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  \n";
                    sql = sql + "\t,dl.PID  \n";
                    sql = sql + "\tFROM CaiPingDaiLei dl  \n";
                    sql = sql + "\tLEFT JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID   \n";
                    sql = sql + String.format("\t\t\t\tAND em.MemberType = %s   \n", hyCardType);
                    sql = sql + "\tLEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType  \n";
                    sql = sql + "\tLEFT JOIN CaiPingXiaoLei xl ON xl.DaiLei = dl.PID  \n";
                    sql = sql + String.format("            WHERE xl.PID = %s \n", pid);
                    sql = sql + "\tGROUP BY dl.CaiPingDaiLeiID, dl.CaiPingDaiLeiName, dl.PID  \n";
                    sql = sql + "\t) AS dh   \n";
                    sql = sql + "\t) dlInfo ON dlInfo.PID = dhb.DaiLei   \n";
                    sql = sql + "\t) xlInfo ON xlInfo.PID = dha.XiaoLei  \n";
                    // Codes are 1 = CY and 2 = BCY; any other sum falls through to the
                    // subcategory. So a dish is kept if it is itself CY, or if it is not BCY and
                    // its subcategory resolves to CY.
                    sql = sql + "\tWHERE (dha._VIP_CanYi = 1) OR (dha._VIP_CanYi != 2 AND xlInfo._VIP_CanYi = 'CY')   \n";
                    sql = sql + "\t) AS t1  \n";
                    sql = sql + "\tLEFT JOIN \n";
                    sql = sql + "\t(SELECT cp.XiaFeiCaiPingID \n";
                    // Redeemed quantity is ordered minus returned, with NULLs counted as 0.
                    sql = sql + "\t,SUM(ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00)) AS ydhShuLiang  \n";
                    // In bar mode, unless isJlmsINJiuBar holds for this order, redemptions are
                    // counted over ordering batches in state 'DMD'. Otherwise they are counted
                    // over whole orders.
                    if (getAppMode()== AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)) {
                        sql = sql + "\tFROM Bi_DianCaiPiCi xfd  \n";
                        sql = sql + "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.DianCaiPiCi  \n";
                    } else {
                        sql = sql + "\tFROM XiaoFeiDan xfd  \n";
                        sql = sql + "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD  \n";
                    }
                    
                    sql = sql + "\tLEFT JOIN Crm_member cm ON cm.ID=xfd.MemberID \n";
                    
                    sql = sql + "\tWHERE cp.JiFenDuiHuan = 1  \n";
                    
                    if(getAppMode()== AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)){
                        sql = sql + "\tAND xfd.MaiDanZhuangTai = 'DMD'  \n";
                    }
                    
                    // The count is not limited to the current order. It covers every matching
                    // order whose member holds this card type.
                    sql = sql + String.format("\tAND cm.MemberType = %s  \n", hyCardType);
                    
                    sql = sql + "\tGROUP BY cp.XiaFeiCaiPingID) AS t2 ON t1.CaiPingID = t2.XiaFeiCaiPingID \n";
                    sql = sql + "\tWHERE (t1._VIP_CanYi = 'CY') \n";
                    // t1._VIP_MaxNumOfExc here is the inherited max, not the remainder. With max
                    // 5, the dish shows while at most 4 are redeemed and disappears at 5.
                    sql = sql + "\tAND (t1._VIP_MaxNumOfExc > ISNULL(t2.ydhShuLiang,0.00)  \n";
                    sql = sql + "\tOR t1._VIP_MaxNumOfExc = -1)  \n";
                    // Only dishes whose integral cost fits the remaining points are shown.
                    sql = sql + String.format("\tAND t1._VIP_Integral <= %s \n", syJiFen);
                    
                    // 只有在显示表中有数据的时候才执行 显示和不显示菜品ID的查询
                    if(!isXianShiTblNull()){
                        // 只查询显示表中的菜品
                        sql = sql + String.format("      AND t1.PID IN (%s) \n",getXianShiCaiPinPID());
                        // 剔除不显示表中的菜品
                        sql = sql + String.format("      AND t1.PID NOT IN (%s) \n",getBuXianShiCaiPinPID());
                    }

                    sql = sql + "\tORDER BY t1.CaiPingID ASC \n";
                    
                    
                    cps =executeSqlRetList(sql);
                    // Sale info is keyed by dish ID and is used for the remaining-quantity tips.
                    caiSaleInfo = com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.getID2CaiSaleInfo(xfdID, pid, new String[0]);
                }catch(Exception e){
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
                return null;
            }

            @Override
            protected void done() {
                duiHuanFoodPanel.removeAllBtn();
                for (Object[] v:cps) {
                    // Columns follow the SELECT order: 0 ID, 1 name, 2 CanYi, 3 integral, 4
                    // remaining max (-1 = no limit), 5 PID, 6 GuQing.
                    Integer cpPID = (Integer)v[5];
                    String cpID = (String)v[0];
                    String cpName = (String)v[1];
                    BigDecimal vipIntegral = (BigDecimal)v[3];
                    BigDecimal vipMaxNumOfExc = (BigDecimal)v[4];
                    Byte guQing = (Byte)v[6];
                    String tips = "";// 此处显示菜品剩余可售数量
                    com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfo caiInfo  = caiSaleInfo.get(cpID);
                    if (caiInfo!=null) {
                        // 判断已售完没
                        if(caiInfo.shuLiang.compareTo(BigDecimal.ZERO)!=1){
                            tips = getStr("DianCaiDlg.yiShouWan");
                        }else{
                            // setScale(2) then dropping ".00" turns 3 into "3" but leaves 2.5 as
                            // "2.50". setScale without a rounding mode throws if the quantity has
                            // more than two decimals.
                            tips = getStr("DianCaiDlg.shengJiFen") + caiInfo.shuLiang.setScale(2).toString().replace(".00", "") + caiInfo.danWei;
                        }
                    }
                    
                    ButtonWrapper btn = new BtnWithTipsDh(new ActionDuiHuanCaiPing(cpPID,cpID,cpName, vipIntegral, vipMaxNumOfExc,null,false,""), cpName, vipIntegral,vipMaxNumOfExc,tips);
                    
                    //设置按钮背景图片
                    if ((guQing!=null && guQing.byteValue()==1) || 
                            (caiInfo!=null && caiInfo.shuLiang.compareTo(BigDecimal.ZERO) !=1)) {
                        btn.setBackgroundImage(guqingcaiBtnBg);
                    } else {
                        btn.setBackgroundImage(huanCaiBtnBg);
                    }
                    
                    btn.setFont(getFontInBtn());
                    // 根据按钮大小控制显示的文字
                    controlBtnTxt(btn, cpName, 8);
                    duiHuanFoodPanel.addBtn(btn);
                }
                // The row list is released once the buttons exist, so each refresh starts from a
                // fresh query.
                cps.clear();
                cps = null;
                duiHuanFoodPanel.reflash();
                showSubPanel(duiHuanFoodPanel);
            }
        };
        worker.execute();
    }

    /**
     * Click action for one redemption button. It checks rights and GuQing, orders the dish or set
     * meal, then refreshes both panels.
     */
    public class ActionDuiHuanCaiPing extends AbstractAction{
        ActionDuiHuanCaiPing(Integer cpPID,String cpID,String cpName, BigDecimal vipIntegral,BigDecimal vipMaxNumOfExc,Integer PeiCaiMainCai,Boolean renDian,String caption){
            super("");
            this.cpPID = cpPID;
            this.cpID = cpID;
            this.cpName = cpName;
            this.vipIntegral = vipIntegral;
            this.vipMaxNumOfExc = vipMaxNumOfExc;
            this.PeiCaiMainCai = PeiCaiMainCai;
            this.renDian = renDian;
        }
        @Override
        public void actionPerformed(ActionEvent arg0) {
            
            // Nothing is ordered unless both the ordering right and the GuQing check pass.
            if (!isAbleGotoDianCai()) {
                return;
            }
            // 点菜成功后刷新
            if (dianCai()){
                // Refresh only after success, so the remaining counts and points on the buttons
                // reflect the new order.
                refresh();
            }
        }

        /**
         * 判断是否可以点该菜品：校验点菜权限，并在需要时检查估清
         * @return
         */
        private boolean isAbleGotoDianCai() {
            // 校验点菜权限
            if (checkAuth(cpID) == null) {
                return false;
            }
            
            if ( needCheckGuQing ) {
                // 预点菜模式不检查估清
                if( !isYuDingDianCai() ){
                    // 估清的菜品不能点
                    if(guQingServer.checkGuQing(getXfdID(), cpID)){
                        return false;
                    }
                }
            }
            return true;
        }
        /**
         * Defaults to true. setNeedCheckGuQing(false) skips the GuQing check for this action.
         */
        private boolean needCheckGuQing = true; // 默认需要检查估清
        Integer cpPID;
        String cpID;
        String cpName;
        BigDecimal vipIntegral;
        BigDecimal vipMaxNumOfExc;
        Integer PeiCaiMainCai;
        Boolean renDian;
        
        protected void refresh(){
            reflashYiDanCaiPanel(false);
            // Reloads the same subcategory that was last shown, taken from xlPid.
            reflasDuiHuanFoodPanelByCP(xlPid);
        }
        
        protected boolean dianCai(){
            //是单菜还是套菜在此处进行区分开处理
            List<DianTaoCanDlg.TaoCanDetail> subCais = getDlgManager().getDianTaoCanDlg().getSubCai(xfdID, cpID, isYuDingDianCai());
            String ret = null;
            // A null sub-dish list means a single dish. Otherwise the dish is a set meal and its
            // sub-dishes are ordered with it.
            if(subCais==null){//单品
                ret = dianDuiHuanNormalCai(cpID, xfdName, PeiCaiMainCai, renDian, true, vipIntegral,vipMaxNumOfExc);
            }else{//套餐
                ret = dianDuiHuanTanCan(cpID, subCais, vipIntegral,vipMaxNumOfExc);
            }
            // A null result returns false without a message. Any other non-SUCCESS result is shown
            // to the user.
            if(isNull(ret)){
                return false;
            }
            
            if(ActionBase.SUCCESS != ret){
                showMessageDialog(ret);
                return false;
            }

            return true;
        }
        /**
         * Returns the user whose rights allow ordering cpID: either the current user, or a user
         * authorized through the dialog. Returns null when the dialog is cancelled or the
         * authorized user also lacks the right.
         */
        public XiTongYongHu checkAuth(String cpID) {
            XiTongYongHu usrTmp = getUser();
            String ret = getAuthenticator().checkDCQX(usrTmp.getStaffID(), cpID);
            if (!Authenticator.SUCCESS.equals(ret)) {
                AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
                dlg.setTips("DspDanDlg.czsq.dcTips");
                dlg.reflash();
                dlg.setVisible(true);
                // The dialog is made visible before this read, so the user is taken only after it
                // closes.
                usrTmp = dlg.getAuthorizeUser();
                if (usrTmp == null) {
                    return null;
                } else {
                    ret = dlg.getAuthenticator().checkDCQX(usrTmp.getStaffID(), cpID);
                    if (ret != Authenticator.SUCCESS) {
                        dlg.showMessageDialog(ret);
                        return null;
                    }
                }
            }
            return usrTmp;
        }
        /**
         * @param needCheckGuQing the needCheckGuQing to set
         */
        public void setNeedCheckGuQing(boolean needCheckGuQing) {
            this.needCheckGuQing = needCheckGuQing;
        }
        /**
         * @return the needCheckGuQing
         */
        public boolean isNeedCheckGuQing() {
            return needCheckGuQing;
        }
    }
	
    /**
     * Background for dishes that are flagged GuQing or sold out. huanCaiBtnBg is used for all
     * other redeemable dishes.
     */
    public static final String guqingcaiBtnBg = PopDlgBase.getImgPath("button_backgroup/", "7r.png");
    public static final String huanCaiBtnBg = getImgPath("button_backgroup/", "4.png");
}
