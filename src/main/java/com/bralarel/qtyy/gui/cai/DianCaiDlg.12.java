package com.bralarel.qtyy.gui.cai;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.dan.DspDanDlg;
import com.bralarel.qtyy.gui.jiuBa.DspDanJiuBaDlg;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.SwingWorker;

public class DianCaiDlg extends PopDlgBase
{
    /**
     * Default button background, which is also used for every button not currently selected.
     */
    public final static String caiBtnBg = getImgPath("button_backgroup/", "1r.png");
    private String xfdID;
    private Integer xlPid;
    private PanelCanBeTurnedForBtn duiHuanXiaoLeiPanel;
    /**
     * Rebuilds the exchange subcategory buttons for category pid. Only subcategories holding at
     * least one dish that the member's card type may still redeem are listed.
     */
    private void reflasDuiHuanXiaoLeiPanelByXL(final Integer pid)
    {
        new SwingWorker<Void, Void>()
        {
            List<Object[]> xls;
            @Override
            protected Void doInBackground() throws Exception
            {
                try
                {
                    String hyCardType = getHYCardType(xfdID);
                    
                    // In the bar dialog the card type comes from the batch rather than from the
                    // bill, and it replaces the value read just above.
                    DspDanDlg dlg = getDlgManager().getDspDanDlg(xfdID);
                    if(dlg instanceof DspDanJiuBaDlg)
                    {
                        Integer pcPid = ((DspDanJiuBaDlg)dlg).getPiCiPID();
                        hyCardType = getHYCardType(getPiCiID(pcPid));
                    }
                    
                    if(hyCardType == null || "".equals(hyCardType)) 
                    {
                        //非会员则不显示兑换
                        return null;
                    }
                    
                    BigDecimal xfJiFen = getXfJiFen(xfdID);
                    BigDecimal hyJiFen = getHyJiFen(xfdID);
                    // Remaining points, used below as the upper bound on a dish's point cost.
                    BigDecimal syJiFen = hyJiFen.subtract(xfJiFen);
  
                    String sql = "";
                    sql += "SELECT cxl.PID  \n";
                    sql += "\t,cxl.CaiPingXiaoLeiID  \n";
                    sql += "\t,cxl.CaiPingXiaoLeiName    \n";
                    sql += "\tFROM CaiPingXiaoLei cxl   \n";
                    sql += String.format("\tWHERE cxl.DaiLei = %s   \n", pid);
                    sql += "\tAND cxl.PID IN\t   \n";
                    sql += "\t(SELECT DISTINCT t1.XiaoLei FROM\t   \n";
                    sql += "\t\t(SELECT t1.CaiPingID \n";
                    sql += "\t,t1.CaiPingName \n";
                    sql += "\t,t1._VIP_CanYi \n";
                    sql += "\t,t1._VIP_Integral \n";
                    // The SELECT keeps the raw cap from the inner t1 for the WHERE below; this
                    // reduced cap is only an output column. For example, a cap of 5 with 3 already
                    // redeemed passes the filter because 5 > 3.
                    sql += "\t,t1._VIP_MaxNumOfExc - ISNULL(t2.ydhShuLiang,0.00) _VIP_MaxNumOfExc \n";
                    sql += "\t,t1.PID \n";
                    sql += "\t,t1.XiaoLei \n";
                    
                    sql += "\tFROM  \n";
                    // Exchange settings resolve per dish in three levels: the dish's own mode,
                    // then its subcategory's (xlInfo), then its category's (dlInfo). An Integral
                    // or MaxNumOfExc of 0 or NULL defers to the next level.
                    sql += "\t(SELECT dha.CaiPingID  \n";
                    sql += "\t\t,dha.CaiPingName  \n";
                    sql += "\t\t,CASE WHEN dha._VIP_CanYi = 1 THEN 'CY'   \n";
                    sql += "\t\tWHEN dha._VIP_CanYi = 2 THEN 'BCY'   \n";
                    sql += "\t\tELSE xlInfo._VIP_CanYi END AS '_VIP_CanYi'  \n";
                    sql += "\t\t,CASE WHEN dha._VIP_Integral = 0   \n";
                    sql += "\t\tTHEN xlInfo._VIP_Integral   \n";
                    sql += "\t\tELSE ISNULL(dha._VIP_Integral,xlInfo._VIP_Integral)   \n";
                    sql += "\t\tEND AS '_VIP_Integral'  \n";
                    sql += "\t\t,CASE WHEN dha._VIP_MaxNumOfExc = 0   \n";
                    sql += "\t\tTHEN xlInfo._VIP_MaxNumOfExc   \n";
                    sql += "\t\tELSE ISNULL(dha._VIP_MaxNumOfExc,xlInfo._VIP_MaxNumOfExc)   \n";
                    sql += "\t\tEND AS '_VIP_MaxNumOfExc'  \n";
                    sql += "\t\t,dha.PID  \n";
                    sql += "\t\t,dha.XiaoLei  \n";
                    sql += "\t\t,xlInfo._VIP_CanYi AS 'Pre_VIP_CanYi'  \n";
                    sql += "\t\t,xlInfo._VIP_Integral AS 'Pre_VIP_Integral'  \n";
                    sql += "\t\t,xlInfo._VIP_MaxNumOfExc AS 'Pre_VIP_MaxNumOfExc'   \n";
                    sql += "\t\tFROM (    \n";
                    sql += "\t\tSELECT cp.CaiPingID    \n";
                    sql += "\t\t\t,cp.CaiPingName    \n";
                    sql += "\t\t\t,cp.GuQing    \n";
                    // CY counts as 1 and BCY as 2, and the sum is mapped back only when it equals
                    // exactly 1 or 2. Any other sum, including 0 when no mode row matches, defers
                    // to the broader level.
                    sql += "\t\t\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)     \n";
                    sql += "\t\t\t\t AS '_VIP_CanYi'    \n";
                    sql += "\t\t\t,SUM(em.Integral) AS '_VIP_Integral'    \n";
                    sql += "\t\t\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'    \n";
                    sql += "\t\t\t,cp.PID   \n";
                    sql += "\t\t\t,cp.XiaoLei   \n";
                    sql += "\t\t\tFROM CaiPing cp   \n";
                    sql += "\t\t\tLEFT JOIN RC_CaiPinExchangeMode em ON em.CaiP = cp.PID   \n";
                    // The card type is quoted through toSqlString, so a quote inside it cannot end
                    // the literal.
                    sql += String.format("\t\t\t\tAND em.MemberType = %s   \n", toSqlString(hyCardType));
                    sql += "\t\t\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PingYing, cp.PID, cp.XiaoLei, cp.GuQing   \n";
                    sql += "\t\t) AS dha     \n";
                    sql += "\t\tLEFT JOIN (     \n";
                    sql += "\t\tSELECT dhb.CaiPingID    \n";
                    sql += "\t\t\t,dhb.CaiPingName    \n";
                    sql += "\t\t\t,CASE WHEN dhb._VIP_CanYi = 1 THEN 'CY'     \n";
                    sql += "\t\t\tWHEN dhb._VIP_CanYi = 2 THEN 'BCY'     \n";
                    sql += "\t\t\tELSE dlInfo._VIP_CanYi END AS '_VIP_CanYi'    \n";
                    sql += "\t\t\t,CASE WHEN dhb._VIP_Integral = 0     \n";
                    sql += "\t\t\tTHEN dlInfo._VIP_Integral     \n";
                    sql += "\t\t\tELSE ISNULL(dhb._VIP_Integral,dlInfo._VIP_Integral)     \n";
                    sql += "\t\t\tEND AS '_VIP_Integral'    \n";
                    sql += "\t\t\t,CASE WHEN dhb._VIP_MaxNumOfExc = 0     \n";
                    sql += "\t\t\tTHEN dlInfo._VIP_MaxNumOfExc     \n";
                    sql += "\t\t\tELSE ISNULL(dhb._VIP_MaxNumOfExc,dlInfo._VIP_MaxNumOfExc)     \n";
                    sql += "\t\t\tEND AS '_VIP_MaxNumOfExc'    \n";
                    sql += "\t\t\t,dhb.PID    \n";
                    sql += "\t\t\tFROM (    \n";
                    sql += "\t\t\tSELECT cp.CaiPingID    \n";
                    sql += "\t\t\t\t,cp.CaiPingName    \n";
                    sql += "\t\t\t\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)     \n";
                    sql += "\t\t\t\t\t\t AS '_VIP_CanYi'    \n";
                    sql += "\t\t\t\t,SUM(em.Integral) AS '_VIP_Integral'    \n";
                    sql += "\t\t\t\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'    \n";
                    sql += "\t\t\t\t,cp.PID   \n";
                    sql += "\t\t\t\tFROM CaiPing cp   \n";
                    sql += "\t\t\t\tLEFT JOIN RC_CaiPinExchangeMode em ON em.XiaoLei = cp.XiaoLei   \n";
                    sql += String.format("\t\t\t\tAND em.MemberType = %s   \n", toSqlString(hyCardType));
                    sql += "\t\t\t\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PID   \n";
                    sql += "\t\t\t) AS dhb     \n";
                    sql += "\t\t\tLEFT JOIN (     \n";
                    sql += "\t\t\tSELECT dh.CaiPingID    \n";
                    sql += "\t\t\t\t,dh.CaiPingName    \n";
                    sql += "\t\t\t\t,CASE WHEN dh._VIP_CanYi = 1 THEN 'CY'     \n";
                    sql += "\t\t\t\tWHEN dh._VIP_CanYi = 2 THEN 'BCY'     \n";
                    // At category level, anything other than a sum of 1 becomes 'BCY', so a dish
                    // with no mode at any level is excluded.
                    sql += "\t\t\t\tELSE 'BCY' END AS '_VIP_CanYi'    \n";
                    sql += "\t\t\t\t,dh._VIP_Integral    \n";
                    sql += "\t\t\t\t,dh._VIP_MaxNumOfExc    \n";
                    sql += "\t\t\t\t,dh.PID    \n";
                    sql += "\t\t\t\tFROM (    \n";
                    sql += "\t\t\t\tSELECT cp.CaiPingID    \n";
                    sql += "\t\t\t\t\t,cp.CaiPingName     \n";
                    sql += "\t\t\t\t\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)     \n";
                    sql += "\t\t\t\t\t\t AS '_VIP_CanYi'    \n";
                    sql += "\t\t\t\t\t,SUM(em.Integral) AS '_VIP_Integral'    \n";
                    sql += "\t\t\t\t\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'    \n";
                    sql += "\t\t\t\t\t,cp.PID    \n";
                    sql += "\t\t\t\t\tFROM CaiPing cp   \n";
                    sql += "\t\t\t\t\tLEFT JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei   \n";
                    // Because these are INNER JOINs, dishes without a category-level mode get no
                    // dlInfo row, and their dlInfo values read as NULL.
                    sql += "\t\t\t\t\tINNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei   \n";
                    sql += "\t\t\t\t\tINNER JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID   \n";
                    sql += String.format("\t\t\t\tAND em.MemberType = %s   \n", toSqlString(hyCardType));
                    sql += "\t\t\t\t\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PID   \n";
                    sql += "\t\t\t\t) AS dh     \n";
                    sql += "\t\t\t) dlInfo ON dlInfo.PID = dhb.PID     \n";
                    sql += "\t\t) xlInfo ON xlInfo.PID = dha.PID  \n";
                    sql += "\t ) AS t1  \n";
                    
                    
                    
                    // t2 is the net redeemed quantity per dish (ordered minus returned, NULLs as
                    // 0). It is not limited to the current bill. It spans every bill or batch
                    // whose member has this card type.
                    sql += "\tLEFT JOIN \n";
                    sql += "\t(SELECT cp.XiaFeiCaiPingID \n";
                    sql += "\t,SUM(ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00)) AS ydhShuLiang  \n";
                    
                    // This condition must stay identical to the one guarding the 'DMD' filter
                    // below, or the FROM table and its status column get out of step.
                    if(getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID))//酒吧模式使用批次点菜表。
                    {
                        sql += "\tFROM Bi_DianCaiPiCi xfd  \n";
                        
                        sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.DianCaiPiCi  \n";
                        
                    }
                    else
                    {
                        sql += "\tFROM XiaoFeiDan xfd  \n";
                        
                        sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD  \n";
                    }
                    sql += "\tLEFT JOIN Crm_member cm ON cm.ID=xfd.MemberID \n";
                    
                    sql += "\tWHERE cp.JiFenDuiHuan = 1  \n";
                    if(getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID))
                        sql += "\tAND xfd.MaiDanZhuangTai = 'DMD'  \n";
                    
                    
                    sql += String.format("\tAND cm.MemberType = %s  \n", toSqlString(hyCardType));
                    

                    sql += "\tGROUP BY cp.XiaFeiCaiPingID) AS t2 ON t1.CaiPingID = t2.XiaFeiCaiPingID \n";
                    sql += "\tWHERE (t1._VIP_CanYi = 'CY') \n";
                    sql += "\tAND (t1._VIP_MaxNumOfExc > ISNULL(t2.ydhShuLiang,0.00)  \n";
                    // -1 passes whatever has already been redeemed.
                    sql += "\tOR t1._VIP_MaxNumOfExc = -1)  \n";
                    
                    
                    // Only dishes whose point cost fits the member's remaining points qualify. For
                    // example, 500 held minus 120 used leaves 380, so a 400-point dish is left
                    // out.
                    sql += String.format("\tAND t1._VIP_Integral <= %s \n", syJiFen);
                    sql += "";
                    
                    
                    // These close the DISTINCT subcategory subquery and the IN list that started
                    // after cxl.PID.
                    sql += "\t ) AS t1  \n";
                    sql += "\t) \n";
                    
                    // When a display table exists, only listed subcategories are shown, and hidden
                    // ones are removed even if they are also listed.
                    if(!isXianShiTblNull())
                    {
                        sql += String.format("      AND cxl.PID IN (%s) \n", getXianShiXiaoLeiPID());
                        sql += String.format("      AND cxl.PID NOT IN (%s) \n", getBuXianShiXiaoLeiPID());
                    }
                    
                    xls = executeSqlRetList(sql);
                }
                catch (Exception e)
                {
                    // Failures are only logged, and done() then shows an empty panel.
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
                return null;
            }
            // Runs on the event thread after the query, so Swing components are touched only here.
            protected void done()
            {
                // Cleared first so buttons from an earlier category never remain, even when
                // nothing is loaded.
                duiHuanXiaoLeiPanel.removeAllBtn();
                
                // xls stays null for non-members or when the query failed
                if(xls != null)
                for(Object[] v:xls)
                {
                    // Row layout follows the SELECT: PID, CaiPingXiaoLeiID, CaiPingXiaoLeiName.
                    Integer pid = (Integer)v[0];
                    String name = (String)v[2];
                    ButtonWrapper btn = new ButtonWrapper(new ActionDuiHuanXiaoLei(name, pid));
                    btn.setFont(getFontInBtn());
                    
                    // Only the subcategory last clicked gets the highlighted background, and all
                    // others use the default.
                    if(xlPid != null)
                    {
                        if(pid.equals(xlPid))
                        {
                            btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
                        }
                        else
                        {
                            btn.setBackgroundImage(DianCaiDlg.caiBtnBg);
                        }
                    }
                    else
                    {
                        btn.setBackgroundImage(DianCaiDlg.caiBtnBg);
                    }
                    controlBtnTxt(btn, name, 15);
                    duiHuanXiaoLeiPanel.addBtn(btn);
                }
                duiHuanXiaoLeiPanel.reflash(); 
                
                showSubPanel(duiHuanXiaoLeiPanel);
            }
        }.execute();
    }

    
    /**
     * Wraps the value in single quotes and doubles any embedded quote, so O'Neil becomes
     * 'O''Neil'. The value must be non-null; callers use it only after the card type has been
     * checked.
     */
    private static String toSqlString(String value)
    {
        return "'" + value.replace("'", "''") + "'";
    }

    class ActionDuiHuanXiaoLei extends AbstractAction
    {
        Integer pid;
        ActionDuiHuanXiaoLei(String name, Integer pid)
        {
            super(String.format("<html><body align=\"center\">" +
                    "<p>兑换</p>" +
                    "<p></p>" +
                    "<p>%s</p>" +
                    "</body></html>",
                    name));
            this.pid = pid;
        }
        public void actionPerformed(ActionEvent arg0)
        {
            reflasDuiHuanFoodPanelByCP(pid);
            // Remembered so the next rebuild of the subcategory panel highlights this button.
            xlPid = pid;
        }
    }
}
