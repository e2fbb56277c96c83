package com.bralarel.qtyy.snack;

import com.bralarel.framework.actions.snack.SnackJiSuanDanAction;
import com.bralarel.framework.beans.CaiZhuangTai;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.XiaoFeiDanZT;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.phoneBox.Prn_PhoneBoxEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.cai.DianCaiDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.snack.seconds.SnackSecondScreenlDlgEx;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

public class SnackModelDlg extends PopDlgBase implements Prn_PhoneBoxEx.PhoneListner {
  private ButtonWrapper addBtn;

  private List<Object[]> secondScrCaiInfoList = new Vector<Object[]>();
  private PanelCanBeTurnedForBtn zhengDianCaiPane;

  private JLabel xiaoji;
  private JLabel zhekou;
  private JLabel heji;

  /**
   * Loads the current bill and its foods off the Swing thread, then rebuilds the food buttons in
   * done() on the event thread.
   */
  protected class XiaoFeiPaneContentBuilder extends SwingWorker<Void, Void> {
    List<Object[]> xfcpInfo = new ArrayList<Object[]>();
    Map<Integer, String> foodEatWays = new HashMap<Integer, String>();
    String billIDTmp;
    String paiHaoTmp;
    boolean isWaiMaiOrderTmp = false;
    boolean isFanJieZhangTmp = false;

    @Override
    protected Void doInBackground() throws Exception {
      Object[] billInfo = findXiaoFeiDan();
      if (billInfo != null) {
        billIDTmp = (String) billInfo[0];
        paiHaoTmp = (String) billInfo[1];
        // Column 2 comes from ISNULL(IsOrder, 0), so it is never null and any non-zero value
        // counts as true.
        isWaiMaiOrderTmp = (0 == (Byte) billInfo[2]) ? false : true;
        isFanJieZhangTmp = (billInfo[3] == null) ? false : true;
      }
      // These are set even when no bill is found, so the previous bill's ID, number and flags are
      // cleared to null or false.
      setCurrBillID(billIDTmp);
      setCurrPaiHao(paiHaoTmp);
      setWaiMaiOrder(isWaiMaiOrderTmp);
      setFanJieZhang(isFanJieZhangTmp);
      // The bill is recalculated before its foods are read, so the totals shown later are current.
      if (getCurrBillID() != null) {
        SnackJiSuanDanAction jsdAction = getActionManager().getSnackJiSuanDanAction();
        jsdAction.setXfdID(getCurrBillID());
        jsdAction.execute();
      }

      xfcpInfo = getCurrBillFoodsInfo(getCurrBillID());
      List<Object[]> eatWays = getCaiShiFaMiaoShu(getCurrBillID());
      foodEatWays = convertArrayToMap(eatWays);
      return null;
    }

    @Override
    protected void done() {
      secondScrCaiInfoList.clear();
      zhengDianCaiPane.removeAllBtn();

      int btnIndex = 0;
      for (int i = 0; i < xfcpInfo.size(); i++) {
        // Indexes follow the column order of the SELECT in getCurrBillFoodsInfo (0 name … 9 fjjg …
        // 13 PlateUID), so both must change together.
        Object[] v = xfcpInfo.get(i);
        String xfcpName = (String) v[0];
        BigDecimal dcsl = (BigDecimal) v[1];
        String danWei = (String) v[2];
        BigDecimal jiaGe = (BigDecimal) v[3];
        Integer mainCai = (Integer) v[4];
        Byte zengSong = (Byte) v[5];
        Integer pid = (Integer) v[6];
        Integer PeiCaiMainCai = (Integer) v[7];
        Integer XiShu = (Integer) v[8];
        BigDecimal jiaGongFei = (BigDecimal) v[9];
        String hexPlateUID = (String) v[13];
        String sf = foodEatWays.get(pid);
        String strZengSong = "";
        ButtonWrapper btn = crtCaiBtn(v, foodEatWays);
        // When nothing is selected yet, the first food in the list becomes the selected one.
        if (getCurrFoodPID() == null) {
          setCurrFoodPID(pid);
        }

        if (pid.compareTo(getCurrFoodPID()) == 0) {
          btnIndex = i;
          btn.setBackgroundImage(DianCaiDlg.curr_selected_caiBtnBg);
          // Side dishes, those with MainCai or PeiCaiMainCai set, take their own image in place of
          // the one just set.
          if (mainCai != null || PeiCaiMainCai != null) {
            btn.setBackgroundImage("fool_status/peiCai_Selected.png");
          }
        } else {
          btn.setBackgroundImage(DianCaiDlg.ydcBtnBg);
          if (mainCai != null || PeiCaiMainCai != null) {
            btn.setBackgroundImage("fool_status/peiCai_unSelected.png");
          }
        }
        zhengDianCaiPane.addBtn(btn);
      }

      // Rounds the selected index down to a multiple of the row count so the pane opens on the
      // page holding that button, e.g. with 4 rows, index 10 becomes 8.
      btnIndex = btnIndex - btnIndex % zhengDianCaiPane.getRowNum();
      zhengDianCaiPane.reflash(btnIndex);
      // Passes false because doInBackground has already run the calculation for this bill.
      refreshBillInfo(false);
    }

    protected String getXiaoFeiDanSql(String billID, XiaoFeiDanZT maiDanZhuangTai, String kaiTaiStationID, Boolean isOrder) {
      String sql = "\n";

      sql += "SELECT XiaoFeiDanID, TaiHao, ISNULL(IsOrder, 0) IsOrder, StationID\n";
      sql += "FROM XiaoFeiDan\n";
      sql += "WHERE PID IS NOT NULL\n";
      if (!isNull(billID)) {
        // A given bill ID is the only filter; the early return skips the state, order and station
        // conditions.
        sql += String.format("  AND XiaoFeiDanID = '%s'\n", escapeSqlLiteral(billID));
        return sql;
      }
      if (maiDanZhuangTai != null) {
        sql += String.format("  AND MaiDanZhuangTai = '%s'\n", escapeSqlLiteral(String.valueOf(maiDanZhuangTai)));
      }
      if (isOrder != null) {
        sql += String.format("  AND ISNULL(IsOrder, 0) = %d\n", isOrder ? 1 : 0);
      }

      if (!isOrder) {
        sql += "  AND ISNULL(IsOrder, 0) <> 1\n";
      }

      if (!isNull(kaiTaiStationID)) {
        sql += String.format("AND KaiTaiStationID = '%s'\n", escapeSqlLiteral(kaiTaiStationID));
      }

      return sql;
    }

    /**
     * Looks for a bill in state DMD opened at this workstation with IsOrder not 1, or the current
     * bill when its ID is set.
     */
    public Object[] findXiaoFeiDan() {
      Prn_WorkStation ws = getQjcsManager().getWorkstation();
      return (Object[]) (Object[]) executeSqlRetObj(getXiaoFeiDanSql(getCurrBillID(),
          XiaoFeiDanZT.DMD, ws.getID(), false));
    }

    private List<Object[]> getCaiShiFaMiaoShu(String xiaoFeiDanID) {
      String sql = "\n";
      sql = "\nSELECT xfcp.PID\n";
      sql += "       ,csf.MiaoShuTmp\n";
      sql += "FROM CaiShiFa csf\n";
      sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
      sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
      sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", escapeSqlLiteral(xiaoFeiDanID));
      // Only foods in state DSD contribute their method descriptions.
      sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
      sql += "      ORDER BY xfcp.PID\n";
      return executeSqlRetList(sql);
    }

    private List<Object[]> getCurrBillFoodsInfo(String xiaoFeiDanID) {

      if (xiaoFeiDanID == null) {
        return new Vector<Object[]>();
      }

      String sql = "\n";
      sql += "SELECT xfcp.XiaFeiCaiPingName \n ";
      // Net quantity, i.e. ordered minus returned.
      sql += "       ,xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang ShuLiang\n ";
      sql += "       ,xfcp.DanWei\n ";
      sql += "       ,xfcp.JiaGe\n ";
      sql += "       ,xfcp.MainCai\n ";
      sql += "       ,xfcp.ZengSong\n ";
      sql += "       ,xfcp.PID\n ";
      sql += "       ,xfcp.PeiCaiMainCai\n ";
      sql += "       ,ISNULL(xfcp.XiShu,1) xiShu\n ";
      // Extra charge of the cooking methods: full-quantity methods scale by unit ratio and ordered
      // quantity, methods with their own amount scale by it, others by XiShu. ISNULL gives 0 when
      // the LEFT JOINs find no method.
      sql += "       ,SUM(ISNULL(CASE WHEN zfsf.YaoChengYuShuLiang = 1\n ";
      sql += "                             THEN zfsf.JiaGe * xfcp.DanWeiBiLv * xfcp.DianCaiShuLiang\n ";
      sql += "                        WHEN ISNULL(zfsf.SelfAmount,0) > 0 THEN zfsf.JiaGe * zfsf.SelfAmount * xfcp.XiShu\n ";
      sql += "                        ELSE zfsf.JiaGe * xfcp.XiShu END,0)) fjjg\n ";
      sql += "       ,xfcp.JiFenDuiHuan\n ";
      sql += "       ,xfcp.TiChengRen\n ";
      sql += "       ,xfcp.YuFu\n ";
      sql += "       ,xfcp.PlateUID\n ";
      sql += "FROM XiaoFeiCaiPing xfcp\n ";
      sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n ";
      sql += "LEFT JOIN CaiShiFa csf ON csf.Cai = xfcp.PID\n ";
      sql += "LEFT JOIN ZuoFaInShiFa zfsf ON zfsf.ShiFa = csf.PID\n ";
      sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n ", escapeSqlLiteral(xiaoFeiDanID));
      // Foods in state YTC are left out of the list.
      sql += String.format("AND xfcp.SCZhuangTai <> '%s'\n ", CaiZhuangTai.YTC);
      // Every non-aggregated column must be listed here because fjjg uses SUM.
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

      return executeSqlRetList(sql);
    }

    /**
     * A later row with the same PID replaces the earlier one, so each food keeps one description.
     */
    private Map<Integer, String> convertArrayToMap(List<Object[]> length2ArrayList) {
      Map<Integer, String> result = new HashMap<Integer, String>();
      for (Object[] v : length2ArrayList) {
        Integer pid = (Integer) v[0];
        String eatWay = (String) v[1];
        result.put(pid, eatWay);
      }
      return result;
    }
  }

  /**
   * Doubles single quotes so the value stays inside a quoted SQL literal; null is passed through
   * as null.
   */
  private static String escapeSqlLiteral(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Reads the bill totals off the Swing thread and updates the labels and customer screen in
   * done().
   */
  private void refreshBillInfo(Boolean needJiSuan) {
    new SwingWorker<Void, Void>() {
      Object[] billInfo;

      @Override
      protected Void doInBackground() throws Exception {
        if (needJiSuan) {
          SnackJiSuanDanAction jsdAction = getActionManager().getSnackJiSuanDanAction();
          jsdAction.setXfdID(getCurrBillID());
          jsdAction.execute();
        }

        String sql = "";
        sql += "SELECT xfd.YingShouJinE\n";
        // The discount shown is ZheKouE less WeiShu.
        sql += "     , xfd.ZheKouE - xfd.WeiShu zk\n";
        sql += "     , xfd.ShiPingFei\n";
        //会员账户余额
        sql += "     , hy.AccountBalance\n";
        sql += "FROM XiaoFeiDan xfd\n";
        sql += "LEFT JOIN Crm_member hy ON hy.ID = xfd.MemberID\n";
        sql += String.format("WHERE XiaoFeiDanID = '%s'", escapeSqlLiteral(getCurrBillID()));
        billInfo = (Object[]) (Object[]) executeSqlRetObj(sql);
        return null;
      }

      @Override
      protected void done() {
        // With no bill row, all totals show 0.00, the member balance is cleared and the customer
        // screen shows the welcome view.
        if (billInfo != null && billInfo.length != 0) {
          BigDecimal ysje = (BigDecimal) billInfo[0];
          BigDecimal zke = (BigDecimal) billInfo[1];
          BigDecimal spf = (BigDecimal) billInfo[2];
          xiaoji.setText(CommonFunc.formateWithDecimal(spf));
          zhekou.setText(CommonFunc.formateWithDecimal(zke));
          heji.setText(CommonFunc.formateWithDecimal(ysje));
          // A zero amount due shows the welcome view instead of a bill.
          if (ysje.compareTo(BigDecimal.ZERO) == 0) {
            getClientScreenManager().showWelcome();
          } else {
            getClientScreenManager().showBill("", ysje);
          }
          //    副屏显示会员余额
          SnackSecondScreenlDlgEx.setSecondScreenlDlgExMemberAccountEDT((BigDecimal) billInfo[3]);
        } else {
          xiaoji.setText("0.00");
          zhekou.setText("0.00");
          heji.setText("0.00");
          SnackSecondScreenlDlgEx.setSecondScreenlDlgExMemberAccountEDT(null);
          getClientScreenManager().showWelcome();
        }
        refreshSecondScreen();
        showQRCodeDlg();
      }
    }.execute();
  }

  /**
   * Loads the small categories off the Swing thread and fills the given pane with one button each.
   */
  protected class CaiLeiPaneContentBuilder extends SwingWorker<Void, Void> {
    private PanelCanBeTurnedForBtn turnPagePane;
    private Integer dlPid;
    protected List<Object[]> caiLeiList;

    @Override
    protected Void doInBackground() throws Exception {
      caiLeiList = executeSqlRetList(getCaiLeiSql());
      return null;
    }

    @Override
    protected void done() {
      addBtnToPane(turnPagePane, caiLeiList);
      // Skipping the click on an empty pane avoids asking for a button that does not exist.
      if (turnPagePane.getBtnNum() != 0) {
        // 默认选中第一个小类
        turnPagePane.getBtnAt(0).doClick();
      }
    }

    /**
     * The parameter hides the field of the same name; the pane passed in is the one filled.
     */
    private void addBtnToPane(PanelCanBeTurnedForBtn turnPagePane, List<Object[]> xls) {
      turnPagePane.removeAllBtn();
      for (Object[] v : xls) {
        Integer pid = (Integer) v[0];
        String name = (String) v[1];
        ButtonWrapper btn = new ButtonWrapper(new ActionCaiXiaoLei(name, pid));
        btn.setFont(getFontInBtn());

        btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
        turnPagePane.addBtn(btn);
      }
      turnPagePane.reflash();
    }

    private String getCaiLeiSql() {
      Prn_WorkStation ws = getQjcsManager().getWorkstation();
      String sql = "";

      sql += "SELECT xl.PID,xl.CaiPingXiaoLeiName\n";
      sql += "FROM CaiPingXiaoLei xl\n";
      sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
      sql += "WHERE xl.Hide <> 1\n";
      // With no big category set, small categories of every big category are listed.
      if (dlPid != null) {
        sql += String.format("      AND DaiLei = %d\n", dlPid);
      }
      // Drops big categories hidden for this workstation.
      sql += "      AND dl.PID NOT IN (SELECT dl.PID\n";
      sql += "                         FROM Prn_HideFoodInWs hfws\n";
      sql += "                         INNER JOIN Prn_WorkStation ws ON hfws.WorkStation = ws.PID\n";
      sql += "                         INNER JOIN CaiPingDaiLei dl ON hfws.CaiDaLei = dl.PID\n";
      sql += String.format("                         WHERE ws.PID = %d)\n", ws.getPID());

      //判断是否有限时显示的小类
      if (!isXianShiTblNull()) {
        //拼装SQL，加上限时显示的小类
        sql += String.format("      AND xl.PID IN (%s) \n", getXianShiXiaoLeiPID());
        //拼装SQL，去掉限时不显示的小类
        sql += String.format("      AND xl.PID NOT IN (%s) \n", getBuXianShiXiaoLeiPID());
      }

      // Higher ShowOrder comes first, with ties broken by ID, for big categories and then for
      // small ones.
      sql += "ORDER BY ISNULL(dl.ShowOrder,0) DESC, dl.CaiPingDaiLeiID ASC\n";
      sql += "         ,ISNULL(xl.ShowOrder,0) DESC, xl.CaiPingXiaoLeiID ASC\n";

      return sql;
    }

    public void setTurnPagePane(PanelCanBeTurnedForBtn turnPagePane) {
      this.turnPagePane = turnPagePane;
    }

    public PanelCanBeTurnedForBtn getTurnPagePane() {
      return turnPagePane;
    }

    public void setDlPid(Integer dlPid) {
      this.dlPid = dlPid;
    }

    public Integer getDlPid() {
      return dlPid;
    }
  }

}
