/*
 * Builds a detail report of returned dishes: one row for each dish line that was returned, or
 * ordered with a negative quantity, on bills in the chosen date range. Inherited fields supply the
 * shop, category and period controls. This class adds a returner text field and a return-reason
 * combo, the SQL, the columns, the title and the save name. reflash first reloads the reason list
 * on a background thread. Only after that does it hand off to the inherited refresh, so the query
 * built by getSqlForDataSource and getGuoLvHql sees the current combo contents.
 */
package com.bralarel.client.BaoBiaoGuanLi.tuiCaiJiLu;

import com.bralarel.client.BaoBiaoGuanLi.TuiCaiReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

public class TuiCaiJiLuMingXi extends TuiCaiReportBase {
    @Override
    public String getQXKey() {
        return "caiPingFenXi";
    }

    @Override
    public void reflash() {
        // Reason names are loaded off the event thread. done runs back on it, so the combo update
        // and the refresh of the report happen there, and only after the list has arrived.
        new SwingWorker<Void, Void>() {
            List<String> tcyys;

            @Override
            protected Void doInBackground() throws Exception {
                try {
                    String sql = "";
                    sql += "SELECT TuiCaiYanYingName\n";
                    sql += "FROM TuiCaiYanYing\n";
                    sql += "ORDER BY TuiCaiYanYingID ASC\n";
                    tcyys = executeSqlRetList(sql);
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    // If the query fails, the error is logged and an empty list is used. The combo
                    // is then left with only the blank entry, and the refresh still goes ahead.
                    tcyys = new Vector<String>();
                }

                return null;
            }

            @Override
            protected void done() {
                // The current choice is saved before the items are replaced and is selected again
                // afterwards. A reason that is no longer in the table cannot be matched, so the
                // combo stays on the blank entry.
                String curTcyys = (String) cbxTCYY.getSelectedItem();
                cbxTCYY.removeAllItems();
                cbxTCYY.addItem("");

                for (String tcyy : tcyys) {
                    cbxTCYY.addItem(tcyy);
                }

                cbxTCYY.setSelectedItem(curTcyys);

                // Called last so the report query is built with the refreshed reasons.
                // TuiCaiJiLuMingXi.super is needed because a plain super inside the anonymous
                // worker would refer to SwingWorker.
                TuiCaiJiLuMingXi.super.reflash();
            }
        }.execute();
    }

    @Override
    protected void createInnerPara() {
        labTuiCanRen = new JLabel(getMessage("TuiCaiJiLuMingXi.tfTcr"));
        labTuiCanRen.setHorizontalAlignment(JLabel.RIGHT);
        tfTuiCaiRen = new JTextField();

        labTCYY = new JLabel(getMessage("TuiCaiYuanYinHuiZong.tcyy") + ": ");
        labTCYY.setHorizontalAlignment(JLabel.RIGHT);
        fixSize(labTCYY, ParaForInputBase.fixSizeForLable);
        cbxTCYY = new JComboBox();
        fixSize(cbxTCYY, ParaForInputBase.fixSizeForComponent);
    }

    @Override
    protected void layoutPara(JPanel panel) {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));

        // layout components
        pb.add(labChainStore);
        pb.add(cbChainStore);

        pb.add(labCaiPinDaLei);
        pb.add(cbCaiPinDaLei);

        pb.add(labTuiCanRen);
        pb.add(tfTuiCaiRen);

        pb.add(labTCYY);
        pb.add(cbxTCYY);
        pb.addHorizontalGlue();
        pb.addBlankLn();

        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);

        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());

        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());

        pb.add(btnShaXin);

        pb.doLayout(panel);

        // Rebuilt on every layout call, so repeated layouts do not stack duplicate entries.
        parasForWeb.clear();
        parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
        parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
        parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
        parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
        parasForWeb.add(new ParaForWeb(labCaiPinDaLei, cbCaiPinDaLei));
        parasForWeb.add(new ParaForWeb(labTuiCanRen, tfTuiCaiRen));
        parasForWeb.add(new ParaForWeb(btnShaXin));
    }

    @Override
    protected String getSqlForDataSource() {
        String sql = "";
        // 根据是否显示实单来确定小费单的ID
        if (isShowRealBill()) {
            sql += "SELECT xfd.ShopName,xfd.XiaoFeiDanID\n";
        } else {
            sql += "SELECT xfd.ShopName,ISNULL(xfd.FalseID, xfd.XiaoFeiDanID) AS showID\n";
        }
        sql += "\t,xfd.TaiMing\n";
        sql += "\t,xfcp.XiaFeiCaiPingID\n";
        sql += "\t,xfcp.XiaFeiCaiPingName\n";
        sql += "\t,xfcp.DianCaiRen\n";
        sql += "\t,xfcp.DianCaiShiJian\n";
        // A negative DianCaiShuLiang counts as a return: its orderer, order time and negated
        // quantity fill the return columns, and the amount uses the same choice. For example,
        // DianCaiShuLiang -2 at JiaGe 15 gives TuiCaiShuLiang 2 and je 30.
        sql += "\t,CASE WHEN xfcp.DianCaiShuLiang < 0 THEN xfcp.DianCaiRen\n";
        sql += "\t      ELSE xfcp.TuiCaiRen END TuiCaiRen\n";
        // CONVERT style 20 gives the text form yyyy-mm-dd hh:mi:ss.
        sql += "\t,CONVERT(varchar(100), CASE WHEN xfcp.DianCaiShuLiang < 0 THEN xfcp.DianCaiShiJian\n";
        sql += "\t                            ELSE xfcp.TuiCaiShiJian END, 20) TuiCaiShiJian\n";
        sql += "\t,CASE WHEN xfcp.DianCaiShuLiang < 0 THEN -1 *  xfcp.DianCaiShuLiang\n";
        sql += "\t      ELSE xfcp.TuiCaiShuLiang END TuiCaiShuLiang\n";
        sql += "\t,xfcp.DanWei\n";
        sql += "\t,xfcp.JiaGe * CASE WHEN xfcp.DianCaiShuLiang < 0 THEN -1 *  xfcp.DianCaiShuLiang\n";
        sql += "\t                   ELSE xfcp.TuiCaiShuLiang END je\n";
        sql += "\t,xfcp.TuiCaiYuanYin\n";

        sql += "FROM XiaoFeiCaiPingEx xfcp\n";
        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        // Both DATEDIFF tests must be non-negative, so the range includes its start day and its
        // end day.
        sql += String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n",
                sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));
        // Matches the CASE columns above: only lines with a return quantity or a negative order
        // quantity are listed.
        sql += "      AND (xfcp.TuiCaiShuLiang > 0 OR xfcp.DianCaiShuLiang < 0)\n";
        sql += "      AND xfd.JieZhangFangShi <> 'LJZ'\n";
        sql += sqlHelper.addShopFillterSql("xfd");

        if (!isShowRealBill()) {
            sql += " AND ISNULL(xfd.Hide, 0) = 0 \n";
        }

        // Filters from the category, returner and reason controls go after the shop filter and
        // before ORDER BY.
        sql += getGuoLvHql();
        sql += "ORDER BY xiaFeiCaiPingID asc ";

        return sql;
    }

    @Override
    protected void initTitleInfo() {
        titleInfo.clear();
        // The second title line shows the report parameter tongJiRiQi, which initParaInfo
        // declares.
        titleInfo.add(new Object[] { getMessage("TuiCaiJiLuMingXi.saveName"), 14 });
        titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        // Twelve columns get comWidth plus offsets that add up to -15. The last column takes the
        // rest plus 15, so all thirteen widths sum to A4_LAN_COL_WIDTH. With a width of 1000,
        // comWidth is 76 and the last column gets 1000 - 912 + 15 = 103.
        int comWidth = A4_LAN_COL_WIDTH / 13;
        colsTmp.add(new ColInfo("fdmc", getMessage("CaiPinXiaoShouMingXi.fdmc"), comWidth - 15, String.class));
        colsTmp.add(new ColInfo("danHao", getMessage("CaiPinXiaoShouMingXi.danHao"), comWidth + 15, String.class));
        colsTmp.add(new ColInfo("fangTai", getMessage("CaiPinXiaoShouMingXi.fangTai"), comWidth, String.class));
        colsTmp.add(new ColInfo("caiHao", getMessage("CaiPinXiaoShouMingXi.caiHao"), comWidth - 30, String.class));
        colsTmp.add(new ColInfo("caiMing", getMessage("CaiPinXiaoShouMingXi.caiMing"), comWidth + 30, String.class));
        colsTmp.add(new ColInfo("dcr", getMessage("TuiCaiJiLuMingXi.dcr"), comWidth, String.class));
        colsTmp.add(new ColInfo("dcsj", getMessage("TuiCaiJiLuMingXi.dcsj"), comWidth, String.class));
        colsTmp.add(new ColInfo("tcr", getMessage("TuiCaiJiLuMingXi.tcr"), comWidth, String.class));
        colsTmp.add(new ColInfo("tcsj", getMessage("TuiCaiJiLuMingXi.tcsj"), comWidth + 15 + 30, String.class));
        colsTmp.add(new ColInfo("tcsl", getMessage("CaiPinXiaoShouMingXi.tuiCaiShuLiang"), comWidth - 15, BigDecimal.class));
        colsTmp.add(new ColInfo("danWei", getMessage("DspCaiPingDlg.dw"), comWidth - 30, String.class));
        colsTmp.add(new ColInfo("cpxl", getMessage("TuiCaiYuanYinHuiZong.tcje"), comWidth - 15, BigDecimal.class));
        colsTmp.add(new ColInfo("tcyy", getMessage("BaoBiaoGuanLi.csfx.strTuiCaiYuanYin"),
                A4_LAN_COL_WIDTH - comWidth * 12 + 15, String.class));

        return colsTmp;
    }

    @Override
    protected void initParaInfo() {
        paraInfos.clear();
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected String getReportSaveName() {
        // Hyphens are removed from the whole name, so the dates formatted by sdfDate appear as
        // plain digit runs between underscores.
        return String.format("%s_%s_%s", getMessage("TuiCaiJiLuMingXi.saveName"),
                sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()))
                .replace("-", "");
    }

    /**
     * Each filter is added only when its control holds a value. The returner test repeats the CASE
     * used for the TuiCaiRen column, so it matches the value the report shows.
     */
    private String getGuoLvHql() {
        String str = "";
        String dlName = (String) cbCaiPinDaLei.getSelectedItem();

        // single quotes are doubled so the values stay inside the SQL literals
        if (dlName != null && !"".equals(dlName)) {
            str += String.format(" and daLei = '%s'\n", dlName.replace("'", "''"));
        }

        if (!isNull(tfTuiCaiRen.getText())) {
            str += String.format(" and (CASE WHEN xfcp.DianCaiShuLiang < 0 THEN xfcp.DianCaiRen ELSE xfcp.TuiCaiRen END) = '%s'",
                    tfTuiCaiRen.getText().replace("'", "''"));
        }

        String tcyy = (String) cbxTCYY.getSelectedItem();

        if (!isNull(tcyy)) {
            str += String.format(" and xfcp.TuiCaiYuanYin = '%s'", tcyy.replace("'", "''"));
        }

        return str;
    }

    private JTextField tfTuiCaiRen;
    private JLabel     labTuiCanRen;
    private JComboBox  cbxTCYY;
    private JLabel     labTCYY;
}
