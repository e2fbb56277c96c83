package com.bralarel.qtyy.snack;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiActionEx;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.WSMode;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.phoneBox.Prn_PhoneBoxEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.cai.DianCaiDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.huaCai.SnackCalledDsp;
import com.bralarel.qtyy.snack.action.Qudan;
import com.bralarel.qtyy.snack.action.Quxiao;
import com.bralarel.qtyy.snack.seconds.SnackSecondScreenlDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class SnackModelDlg extends PopDlgBase implements Prn_PhoneBoxEx.PhoneListner
{
    private PanelCanBeTurnedForBtn zhengDianCaiPane;
    
    private SnackSecondScreenlDlg secondScreendlg;
    private ButtonWrapper addBtn;
    private List<Object[]> secondScrCaiInfoList = new Vector<Object[]>();
    
    private JLabel xiaoji;
    private JLabel zhekou;
    private JLabel heji;
    
    private Integer currFoodPID = null;//当前选中的已点菜品的pid
 
    private class PlateTimerTask extends Thread
    {
        long beginFirst = 0;
        
        //true 有变动；false 没有操作
        private boolean saoMiaoPlateDianCai(Map<String, String> plateUID2FuZhuID)
        {
            if (plateUID2FuZhuID == null)
            {
                return false;
            }
            //获取所有已经通过餐盘点的菜品
            long begin = System.currentTimeMillis();
            Map<Integer, String> foodsPID2PlateUID = getFoodsPID2PlateUID();//pid==uid
            logger.info(String.format("获取已经通过餐盘点的菜耗时[%s]毫秒", System.currentTimeMillis() - begin));
            StringBuilder inFuZhuID = new StringBuilder();
            // Every dish already on the bill via a plate is checked against this scan. Its entry
            // is taken out of plateUID2FuZhuID when the plate is still present, so the map ends up
            // holding only plates not yet on the bill.
            List<Integer> plateRemovePID = new ArrayList<Integer>(foodsPID2PlateUID.size());
            for (Integer pid : foodsPID2PlateUID.keySet())
            {
                // An empty scan means every plate has left, so every plate-ordered dish is queued
                // for deletion.
                if (plateUID2FuZhuID.isEmpty())
                {
                    plateRemovePID.add(pid);
                    logger.info(String.format("已移除的PID[%s], uid[%s]", pid, foodsPID2PlateUID.get(pid)));
                }
                else
                {
                    String uid = foodsPID2PlateUID.get(pid);
                    String fuZhuID = plateUID2FuZhuID.get(uid);
                    if (fuZhuID != null)
                    {
                        logger.info(String.format("已经点过PID[%s], uid[%s]", pid, foodsPID2PlateUID.get(pid)));
                        plateUID2FuZhuID.remove(uid);
                    }
                    else
                    {
                        plateRemovePID.add(pid);
                        logger.info(String.format("已移除的PID[%s], uid[%s]", pid, foodsPID2PlateUID.get(pid)));
                    }
                }
            }
            
            begin = System.currentTimeMillis();
            // This must run after the loop above and before the lookup of new foods. It removes
            // plates that belong to a recently paid bill, so they are not ordered again.
            boolean isProcess = proceYiFuKuangCai(plateUID2FuZhuID);
            logger.info(String.format("处理已付款菜耗时%s[%s]毫秒", isProcess, System.currentTimeMillis() - begin));
            
            if (plateUID2FuZhuID.isEmpty())
            {
                // The deletion is the left operand so it always runs; with isProcess first, a true
                // value would skip it.
                return deleteXfcpsInner(plateRemovePID) || isProcess;
            }
            
            //new fuZhuID get foodInfos
            LinkedHashMap<String, FoodInfoExt> uid2FoodInfos = getPlateUID2FoodInfo(plateUID2FuZhuID, inFuZhuID);
            if (uid2FoodInfos == null)
            {
                return deleteXfcpsInner(plateRemovePID) || isProcess;
            }
            else
            {
                //点菜
                begin = System.currentTimeMillis();
                // Deletion is done before ordering, so its result is kept apart from newPID.
                boolean bool = deleteXfcpsInner(plateRemovePID);
                List<Integer> newPID = dianCaiInner(uid2FoodInfos);
                logger.info(String.format("点菜耗时[%s]", System.currentTimeMillis() - begin));
                if (newPID != null && !newPID.isEmpty())
                {
                    // Selects the last dish of this scan. This relies on newPID following the
                    // insertion order of uid2FoodInfos.
                    currFoodPID = newPID.get(uid2FoodInfos.size() - 1);
                    updatePlateUID(uid2FoodInfos, newPID);
                }
                
                if (bool || (newPID != null && !newPID.isEmpty()))
                {
                    return true;
                }
            }
            
            return isProcess;
        }
        
        //true 有变动；false 没有操作
        private boolean proceYiFuKuangCai(Map<String, String> plateUID2FuZhuID)
        {
            if (plateUID2FuZhuID == null || plateUID2FuZhuID.isEmpty())
            {
                //移除所有当前客户端展示的已付款的菜品。
                boolean hasRemove = removeBtnFromPane(false);
                return hasRemove;
            }
            
            StringBuilder inUID = new StringBuilder();
            for (String uid : plateUID2FuZhuID.keySet())
            {
                if (inUID.length() != 0)
                {
                    inUID.append(", ");
                }
                inUID.append(quoteSqlLiteral(uid));
            }
            String sql = "";
            sql += "SELECT xfcp.XiaFeiCaiPingName \n ";
            sql += "       ,xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang ShuLiang\n ";
            sql += "       ,xfcp.DanWei\n ";
            sql += "       ,xfcp.JiaGe\n ";
            sql += "       ,xfcp.MainCai\n ";
            sql += "       ,xfcp.ZengSong\n ";
            // Paid dishes carry the negated PID. Code elsewhere treats pid < 0 as paid and never
            // selects it.
            sql += "       ,-1 * xfcp.PID PID\n ";//已付款菜品用负PID标记
            sql += "       ,xfcp.PeiCaiMainCai\n ";
            // A null XiShu counts as 1 in the fjjg sum below.
            sql += "       ,ISNULL(xfcp.XiShu,1) xiShu\n ";
            sql += "       ,SUM(ISNULL(CASE WHEN zfsf.YaoChengYuShuLiang = 1\n ";
            sql += "                             THEN zfsf.JiaGe * xfcp.DanWeiBiLv * xfcp.DianCaiShuLiang\n ";
            sql += "                        WHEN ISNULL(zfsf.SelfAmount,0) > 0 THEN zfsf.JiaGe * zfsf.SelfAmount * xfcp.XiShu\n ";
            sql += "                        ELSE zfsf.JiaGe * xfcp.XiShu END,0)) fjjg\n ";
            sql += "       ,xfcp.JiFenDuiHuan\n ";//兑换积分
            sql += "       ,xfcp.TiChengRen\n ";
            sql += "       ,xfcp.YuFu\n ";
            sql += "       ,xfcp.PlateUID\n ";
            sql += "FROM XiaoFeiCaiPingEx xfcp\n ";
            sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n ";
            sql += "LEFT JOIN CaiShiFaEx csf ON csf.Cai = xfcp.PID\n ";//用PID不用CaiPingID
            sql += "LEFT JOIN ZuoFaInShiFaEx zfsf ON zfsf.ShiFa = csf.PID\n ";
            sql += "WHERE ISNULL(xfcp.PlateUID, '') <> ''\n";
            // Only bills settled less than 5 minutes ago are considered.
            sql += "  AND DATEDIFF(MINUTE, xfd.JieZhangShiJian, GETDATE()) < 5\n";
            sql += "  AND xfd.PID IN ( \n";
            // Limited to the three newest such bills from this workstation that hold one of the
            // scanned plates.
            sql += "                  SELECT TOP 3 xfd.PID\n ";
            sql += "                  FROM XiaoFeiCaiPingEx xfcp\n ";
            sql += "                  INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n ";
            sql += "                  WHERE ISNULL(xfcp.PlateUID, '') <> ''\n";
            sql += "                    AND DATEDIFF(MINUTE, xfd.JieZhangShiJian, GETDATE()) < 5\n";
            String kaiTaiStationID = getQjcsManager().getWorkstation().getID();
            sql += String.format("                   AND KaiTaiStationID = '%s'\n", kaiTaiStationID);
            sql += String.format("                   AND xfcp.PlateUID IN (%s)\n", inUID);
            sql += "                  ORDER BY xfd.PID DESC )\n";
            sql += "GROUP BY xfcp.XiaFeiCaiPingName \n ";
            sql += "       ,xfcp.DianCaiShuLiang\n ";
            sql += "       ,xfcp.TuiCaiShuLiang\n ";
            sql += "       ,xfcp.DanWei\n ";
            sql += "       ,xfcp.JiaGe\n ";
            sql += "       ,xfcp.MainCai\n ";
            sql += "       ,xfcp.ZengSong\n ";
            sql += "       ,xfcp.PID\n ";
            sql += "       ,xfcp.PeiCaiMainCai\n ";
            sql += "       ,xfcp.XiShu\n ";
            sql += "       ,xfcp.JiFenDuiHuan\n ";
            sql += "       ,xfcp.TiChengRen\n ";
            sql += "       ,xfcp.YuFu\n ";
            sql += "       ,xfcp.PlateUID\n ";
            logger.info(sql);
            
            List<Object[]> fuKuangCai = executeSqlRetList(sql);
            //如果查询结果为空，表示没有付款的，移除所有已付款的菜品
            if (fuKuangCai.isEmpty())
            {
                boolean hasRemove = removeBtnFromPane(false);
                logger.info("hasRemove--->" + hasRemove);
                return hasRemove;
            }
            List<Object[]> newCai = new ArrayList<Object[]>(fuKuangCai.size());
            List<Integer> plateRemovePID = new ArrayList<Integer>(fuKuangCai.size());
            boolean isHash = false;
            for (Object[] cai : fuKuangCai)
            {
                // Indexes follow the SELECT list: 13 is PlateUID and 6 is the negated PID.
                // Reordering the columns breaks these casts.
                String uid = (String)cai[13];
                Integer pid = (Integer)cai[6];
                // A paid row whose plate was not scanned has left the tray, so its button is
                // removed.
                if (!plateUID2FuZhuID.containsKey(uid))
                {
                    plateRemovePID.add(pid);
                }
                else
                {
                    // Removing the plate here keeps it from being treated as a new dish by the
                    // caller.
                    plateUID2FuZhuID.remove(uid);
                    // Reset per row; a button already showing this paid dish is not added twice.
                    isHash = false;
                    for (int i = 0; i < zhengDianCaiPane.getBtnNum(); i++)
                    {
                        FoodInofDescrptionBtn btn = (FoodInofDescrptionBtn)zhengDianCaiPane.getBtnAt(i);
                        if (pid.compareTo(btn.pid) == 0)
                        {
                            isHash = true;
                            break;
                        }
                    }
                    
                    if (!isHash)
                    {
                        newCai.add(cai);
                    }
                }
            }
            
            // Pane changes run on the Swing event thread. The method returns before they are
            // applied, and the result reports only that a change is queued.
            SwingUtilities.invokeLater(new Runnable() {
                
                @Override
                public void run()
                {
                    for (Object[] v : newCai)
                    {
                        ButtonWrapper btn = crtCaiBtn(v, null);
                        zhengDianCaiPane.addBtn(btn);
                    }
                    removeBtnFromPane(plateRemovePID);
                }
            });
            
            if (newCai.isEmpty() && plateRemovePID.isEmpty())
            {
                return false;
            }

            return true;
        };
        
        /**
         * Doubles single quotes and wraps in quotes, e.g. ab'c becomes 'ab''c'. A null value
         * becomes 'null'.
         */
        private String quoteSqlLiteral(String value)
        {
            return "'" + String.valueOf(value).replace("'", "''") + "'";
        }
        
        private Map<Integer, String> getFoodsPID2PlateUID()
        {
            Map<Integer, String> foodsPID2PlateUID = new HashMap<Integer, String>();
            // Without a current bill the map is empty, so every scanned plate counts as new.
            if (isNull(getCurrBillID()))
            {
                return foodsPID2PlateUID;
            }
            
            String sql = "SELECT xfcp.PID \n ";
            sql += "       ,xfcp.PlateUID\n ";
            sql += "FROM XiaoFeiCaiPing xfcp\n ";
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n ";
            sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n ", getCurrBillID());
            sql += "AND ISNULL(xfcp.PlateUID, '') <> ''\n ";
            
            List<Object[]> ret = executeSqlRetList(sql);
            for (Object[] v : ret)
            {
                foodsPID2PlateUID.put((Integer)v[0], (String)v[1]);
                logger.info(String.format("已经点的PID[%s], uid[%s]", (Integer)v[0], (String)v[1]));
            }
            
            return foodsPID2PlateUID;
        }

        /**
         * Returns true exactly when there was something to delete.
         */
        private boolean deleteXfcpsInner(List<Integer> plateRemovePID)
        {
            if (!plateRemovePID.isEmpty())
            {
                long begin = System.currentTimeMillis();
                deleteXfcps(plateRemovePID);
                removeBtnFromPane(plateRemovePID);
                logger.info(String.format("删除盘中已经移除的菜品耗时[%s]", System.currentTimeMillis() - begin));
                return true;
            }
            
            return false;
        }
        
        private void refrehZhengDianCaiPaneInner(final int btnIndex)
        {
            final long begin1 = System.currentTimeMillis();
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    for (int i = 0; i < zhengDianCaiPane.getBtnNum(); i++)
                    {
                        ButtonWrapper btn = zhengDianCaiPane.getBtnAt(i);
                        if (i != btnIndex)
                        {
                            btn.setBackgroundImage(DianCaiDlg.ydcBtnBg);
                        }
                        else
                        {
                            Integer selPID = ((ZhengDianCaiAction)btn.getAction()).pid;
                            // A negative PID is a paid dish; it is shown unselected and clears the
                            // current selection.
                            if (selPID != null && selPID < 0)//已付款的菜品不作为当前选中
                            {
                                setCurrFoodPID(null);
                                btn.setBackgroundImage(DianCaiDlg.ydcBtnBg);
                            }
                            else
                            {
                                setCurrFoodPID(selPID);
                                btn.setBackgroundImage(DianCaiDlg.curr_selected_caiBtnBg);
                            }
                        }
                    }
                    
                    // Rounds down to the first index of the button's row group, e.g. btnIndex 7
                    // with 5 rows gives 5.
                    int curIndex = btnIndex - btnIndex % zhengDianCaiPane.getRowNum();
                    zhengDianCaiPane.reflash(curIndex);
                    
                    logger.info(String.format("****刷新耗时[%s]毫秒****", System.currentTimeMillis() - begin1));
                    logger.info(String.format("****本次操作总耗时[%s]毫秒****", System.currentTimeMillis() - beginFirst));
                    
                    refreshSecondScreen();
                }
            });
            
            // Runs on the calling thread, so it may finish before the queued pane refresh.
            refreshBillInfo(true);
        }
        
        public class FoodInfoExt extends DianCaiActionEx.FoodInfo
        {   
            public String caiPingName;
        }
        
        private LinkedHashMap<String, FoodInfoExt> getPlateUID2FoodInfo(Map<String, String> plateUID2FuZhuID, StringBuilder inFuZhuID)
        {   
            // Appends to the caller's builder, which is expected to be empty.
            for (String uid : plateUID2FuZhuID.keySet())
            {
                String fuZhuID = plateUID2FuZhuID.get(uid);
                if (inFuZhuID.length() != 0)
                {
                    inFuZhuID.append(", ");
                }
                inFuZhuID.append(quoteSqlLiteral(fuZhuID));
                logger.info(String.format("扫描到的餐盘fuZhuID[%s]", fuZhuID));
            }
            
            String sql = "";
            sql += "SELECT cp.FuZhuID\n";
            sql += "     , cp.CaiPingID\n";
            sql += "     , cp.JiaGe\n";
            sql += "     , cp.CaiPingName\n";
            sql += "     , cp.MoRenDanWei\n";
            sql += "FROM CaiPing cp\n";
            sql += String.format("WHERE cp.FuZhuID IN(%s) AND cp.yinCan <> 1\n", inFuZhuID);
            
            List<Object[]> cps = executeSqlRetList(sql);
            // Null means none of the scanned FuZhuIDs matched a dish with yinCan other than 1.
            if (cps == null || cps.isEmpty())
            {
                return null;
            }
            
            Map<String, Object[]> fuZhuID2ID = new HashMap<String, Object[]>(cps.size());
            for (Object[] cp : cps)
            {
                String cpFuZhuID = (String)cp[0];
                String cpID = (String)cp[1];
                BigDecimal cpJiaGe = (BigDecimal)cp[2];
                // If two dishes share a FuZhuID, the last row wins.
                fuZhuID2ID.put(cpFuZhuID, cp);
            }
            
            //扫描到的新菜品记录信息
            LinkedHashMap<String, FoodInfoExt> uid2FoodInfos = new LinkedHashMap<String, FoodInfoExt>();
            Object[] cp = null;
            for (String uid : plateUID2FuZhuID.keySet())
            {
                String fuZhuID = plateUID2FuZhuID.get(uid);
                cp = fuZhuID2ID.get(fuZhuID);
                // A plate whose FuZhuID matched no dish is skipped. The result may then be empty
                // rather than null.
                if (cp == null)
                {
                    continue;
                }
                
                FoodInfoExt foodInfo = new FoodInfoExt();
                foodInfo.caiPingID = (String)cp[1];
                // Each plate is one portion; two plates with the same FuZhuID give two entries.
                foodInfo.dianCaiShuLiang = BigDecimal.ONE;
                foodInfo.caiPingName = (String)cp[3];
                foodInfo.danWei = (String)cp[4];
                foodInfo.jiaGe = (BigDecimal)cp[2];
                uid2FoodInfos.put(uid, foodInfo);
            }
            
            return uid2FoodInfos;
        }
    }
    
    private void removeBtnFromPane(List<Integer> plateRemovePID)
    {
        // Sorts the caller's list in place, which binarySearch requires.
        Collections.sort(plateRemovePID);
        int i = 0;
        while(i < zhengDianCaiPane.getBtnNum())
        {
            ButtonWrapper btn = zhengDianCaiPane.getBtnAt(i);
            Integer pid = ((ZhengDianCaiAction)btn.getAction()).pid;
            // The index is not advanced after a removal, since the next button shifts into
            // position i.
            if (Collections.binarySearch(plateRemovePID, pid) >= 0)
            {
                zhengDianCaiPane.removeBtnAt(i);
                // Fast path when the second-screen list is aligned with the pane; otherwise every
                // entry with this PID is searched for and removed.
                if (i < secondScrCaiInfoList.size() && pid.equals(secondScrCaiInfoList.get(i)[3]))
                {
                    secondScrCaiInfoList.remove(i);
                }
                else
                {
                    removeSecondScrCai(pid);
                }
            }
            else
            {
                ++i;
            }
        }
    }
    
    //true 有移除的，false 没有移除的。
    private boolean removeBtnFromPane(boolean isWeiFuKuan)
    {
        //isWeiFuKuan为true时移除未付款的菜品，否则移除已付款的菜品。
        boolean isHasRemove = false;
        int i = 0;
        while(i < zhengDianCaiPane.getBtnNum())
        {
            ButtonWrapper btn = zhengDianCaiPane.getBtnAt(i);
            Integer pid = ((ZhengDianCaiAction)btn.getAction()).pid;
            // Keeps paid buttons when removing unpaid ones, and unpaid buttons when removing paid
            // ones.
            if (pid < 0 && isWeiFuKuan || pid >= 0 && !isWeiFuKuan)
            {
                ++i;
                continue;
            }
            zhengDianCaiPane.removeBtnAt(i);

            if (i < secondScrCaiInfoList.size() && pid.equals(secondScrCaiInfoList.get(i)[3]))
            {
                secondScrCaiInfoList.remove(i);
            }
            else
            {
                removeSecondScrCai(pid);
            }
            
            isHasRemove = true;
        }
        
        return isHasRemove;
    }
    
    private void removeSecondScrCai(Integer pid)
    {
        for (Iterator<Object[]> iterator = secondScrCaiInfoList.iterator(); iterator.hasNext();)
        {
            Object[] obj = iterator.next();
            // Removes every entry with this PID, not just the first.
            if (pid.compareTo((Integer)obj[3]) == 0)
            {
                iterator.remove();
            }
        }
    }
    
    private void jieZhang()
    {
        String sql = "SELECT XiaoFeiDanID \n";
        sql += "FROM XiaoFeiDan \n";
        // Picks bills from this workstation opened on an earlier calendar day.
        sql += "WHERE DATEDIFF(DAY,KaiTaiShiJian, GETDATE()) > 0 \n";
        sql += String.format("AND KaiTaiStationID = '%s' \n", getQjcsManager().getWorkstation().getID());
        List<String> ids = executeSqlRetList(sql);
        if (ids.isEmpty())
        {
            return;
        }

        // A return of 0 settles all of them; any other answer leaves them open.
        if (showConfirmDialog(getStr("SnackModelDlg.PredayWeiJieZhangTips")) == 0)
        {
            Quxiao action = new Quxiao();
            action.setSnackModelDlg(this);
            for (String billID : ids)
            {
                // Called for each bill before it is settled.
                action.deleteDanFKConstraint(billID);
                action.jieZhang(billID, JieZhangFangShi.LJZ, false);
            }
            reflash();
        }
        //不结之前的账单且当前无账单时，取单
        else if (isNull(getCurrBillID()))
        {
            Qudan qd = new Qudan();
            qd.setSnackModelDlg(SnackModelDlg.this);
            qd.performed(null);
        }
    }
    
    private void showForSecScr()
    {
        // 非快餐模式且工作站不是KCMS模式时不显示副屏
        if (getAppMode() != AppModel.SNACK)
        {
            Prn_WorkStation ws = getQjcsManager().getWorkstation();
            if(ws.getQTModel() == null || ws.getQTModel() != WSMode.KCMS)
            {
                return;
            }
        }
        
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                    GraphicsDevice[] gs = ge.getScreenDevices();
                    // With one screen nothing is shown and secondScreendlg stays null.
                    if (gs.length < 2)
                    {
                        return;
                    }
                    Prn_WorkStation ws = getQjcsManager().getWorkstation();
                    // A caller workstation shows the called-number display, and secondScreendlg
                    // stays unset, so refreshSecondScreen does nothing.
                    if (ws.getAsCaller())
                    {
                        SnackCalledDsp snackCalledDsp = getDlgManager().getSnackCalledDspDlg();
                        snackCalledDsp.reflash();
                        gs[1].setFullScreenWindow(snackCalledDsp);
                    }
                    else
                    {
                        secondScreendlg = getDlgManager().getSnackSecondScreenlDlg();
                        gs[1].setFullScreenWindow(secondScreendlg);
                    }
                }
                catch (Exception e)
                {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
            }
        });
    }
    
    private void refreshSecondScreen()
    {
        //未显示副屏，取消调用
        if (secondScreendlg == null)
        {
            return;
        }
        
        // Passes the shared list itself together with the label texts as currently shown.
        secondScreendlg.refresh(
                secondScrCaiInfoList, 
                getCurrBillID(),
                getCurrFoodPID(), 
                getCurrPaiHao(), 
                xiaoji.getText(), 
                zhekou.getText(), 
                heji.getText());
    }
}
