/*
 * Builds a report over rows with a non-empty BuffetName on top of DynamicReportBase, adding a mode
 * selector to the inherited period and start/end date parameters. Both the SQL and the column
 * layout branch on that selector's index, so the two branches must stay in step column for column.
 * Detail mode (index 0) returns one row per settled bill; any other index groups the same filtered
 * rows by BuffetName and sums them. Title, parameter and save-name hooks reuse the same start and
 * end dates.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BufferTongJi extends DynamicReportBase {
    @Override
    public String getQXKey() {
        return "caiPingFenXi";
    }
    /**
     * Index 0 selects the detail query and columns; any other index selects the summary ones.
     * getSqlForDataSource and initColInfo both read it.
     */
    private JComboBox cbxTongJiFangShi;
    private JLabel labTongJiFangShi;

    @Override
    protected void createInnerPara() {
        labTongJiFangShi = new JLabel(getMessage("WaiMaiTongJi.tjfs"));
        labTongJiFangShi.setHorizontalAlignment(JLabel.RIGHT);
        fixSize(labTongJiFangShi, ParaForInputBase.fixSizeForLable);
        cbxTongJiFangShi = new JComboBox();
        // The order of addItem fixes what each index means, so the detail item must stay first.
        cbxTongJiFangShi.addItem(getMessage("WaiMaiTongJi.mx"));
        cbxTongJiFangShi.addItem(getMessage("WaiMaiTongJi.hz"));
        fixSize(cbxTongJiFangShi, ParaForInputBase.fixSizeForComponent);
    }

    @Override
    protected void layoutPara(JPanel panel) {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));

        // The first row holds the period selector and the start and end dates, and addLn ends it;
        // the second row holds the mode selector, three blank cells and the refresh button.
        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);
        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        pb.addLn(paraJieShuShiJian.getComponent());
        pb.add(labTongJiFangShi);
        pb.add(cbxTongJiFangShi);
        pb.addBlank();
        pb.addBlank();
        pb.addBlank();
        pb.add(btnShaXin);
        pb.addHorizontalGlue();
        pb.doLayout(panel);

        // The list is cleared before refilling so that calling layoutPara again does not duplicate
        // entries; its order follows the on-screen layout.
        parasForWeb.clear();
        parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
        parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
        parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
        parasForWeb.add(new ParaForWeb(labTongJiFangShi, cbxTongJiFangShi));
        parasForWeb.add(new ParaForWeb(btnShaXin));
    }

    @Override
    protected String getSqlForDataSource() {
        if (cbxTongJiFangShi.getSelectedIndex() == 0) {
            return getSqlForDataSourceMX();
        } else
            return getSqlForDataSourceHZ();
    }

    protected String getSqlForDataSourceMX() {
        String sql = "\n";
        // Shows FalseID where it is not null, otherwise the bill's own XiaoFeiDanID.
        sql += "SELECT ISNULL(FalseID,XiaoFeiDanID) XiaoFeiDanID\n";
        sql += "       ,CONVERT(varchar(100), KaiTaiShiJian, 20) KaiTaiShiJian\n";
        sql += "       ,KaiTaiRen\n";
        sql += "       ,BuffetName\n";
        sql += "       ,BuffetPrice\n";
        sql += "       ,BuffetAmount\n";
        sql += "       ,BuffetMoney\n";
        // zk is the amount received minus BuffetMoney; for example, ShiShouJinE 90 and BuffetMoney
        // 100 give zk -10.
        sql += "       ,xfd.ShiShouJinE - BuffetMoney zk\n";
        sql += "       ,xfd.ShiShouJinE\n";
        sql += "FROM XiaoFeiDanEx xfd\n";
        // Bills with no JieZhangFangShi and those with 'LJZ' are left out, and the shop filter
        // from sqlHelper is appended after them.
        sql += "WHERE xfd.JieZhangFangShi IS NOT NULL \n";
        sql += "      AND xfd.JieZhangFangShi <> 'LJZ' \n";
        sql += sqlHelper.addShopFillterSql("xfd");
        if (!isShowRealBill())
            sql += "      AND ISNULL(xfd.Hide, 0) = 0\n";
        // With the next line, this keeps YingYeRiQi between the start and end days inclusive,
        // counting whole days only, so any time on the end day still passes. The dates are
        // formatted by sdfDate straight into the SQL text.
        sql += String.format("      AND DATEDIFF(DAY,'%s',YingYeRiQi) >= 0\n", sdfDate.format(paraKaiShiShiJian.getValue()));
        sql += String.format("      AND DATEDIFF(DAY,YingYeRiQi,'%s') >= 0\n", sdfDate.format(paraJieShuShiJian.getValue()));
        // ISNULL with an empty default drops null and empty names in one test.
        sql += "      AND ISNULL(BuffetName,'') <> ''\n";
        sql += "ORDER BY XiaoFeiDanID ASC\n";

        return sql;
    }

    protected String getSqlForDataSourceHZ() {
        String sql = "\n";
        sql += "SELECT BuffetName\n";
        sql += "       ,SUM(BuffetAmount) BuffetAmount\n";
        sql += "       ,SUM(BuffetMoney) BuffetMoney\n";
        // Each bill's difference is summed per group, so the summary zk matches the sum of the
        // detail zk values for that name.
        sql += "       ,SUM(xfd.ShiShouJinE - BuffetMoney) zk\n";
        sql += "       ,SUM(xfd.ShiShouJinE) ShiShouJinE\n";
        sql += "FROM XiaoFeiDanEx xfd\n";
        sql += "WHERE xfd.JieZhangFangShi IS NOT NULL \n";
        sql += "      AND xfd.JieZhangFangShi <> 'LJZ' \n";
        sql += sqlHelper.addShopFillterSql("xfd");
        if (!isShowRealBill())
            sql += "      AND ISNULL(xfd.Hide, 0) = 0\n";
        sql += String.format("      AND DATEDIFF(DAY,'%s',YingYeRiQi) >= 0\n", sdfDate.format(paraKaiShiShiJian.getValue()));
        sql += String.format("      AND DATEDIFF(DAY,YingYeRiQi,'%s') >= 0\n", sdfDate.format(paraJieShuShiJian.getValue()));
        sql += "      AND ISNULL(BuffetName,'') <> ''\n";
        // Yields one row per distinct BuffetName; with no ORDER BY, the row order is left to the
        // database.
        sql += "GROUP BY BuffetName\n";

        return sql;

    }

    @Override
    protected void initTitleInfo() {
        titleInfo.clear();
        titleInfo.add(new Object[]{getMessage("BaoBiaoGuanLi.cpfx.zzctj"), 14});
        // Refers to the report parameter tongJiRiQi that initParaInfo declares.
        titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        if (cbxTongJiFangShi.getSelectedIndex() == 0) {
            return initColInfoMX(modInnerPara);
        } else
            return initColInfoHuZong(modInnerPara);
    }

    protected List<ColInfo> initColInfoMX(Boolean modInnerPara) {
        // The landscape width is split into 11 units over nine columns. The bill number and open
        // time take two units each and the name takes one, so the bill number's -30 and the name's
        // +30 cancel. The nine columns match the nine columns the detail query selects, in order.
        int comWidth = A4_LAN_COL_WIDTH / 11;

        List<ColInfo> colsTmp = new Vector<ColInfo>();
        colsTmp.add(new ColInfo("HuiYuanGuaZhangJiLu.xiaoFeiDanHao", "", comWidth * 2 - 30, String.class));
        colsTmp.add(new ColInfo("YingYeMingXi.KaiTaiShiJian", "", comWidth * 2, String.class));
        colsTmp.add(new ColInfo("YingYeMingXi.kaiTaiRen", "", comWidth, String.class));

        colsTmp.add(new ColInfo("BufferTongJi.zizhucanming", "", comWidth + 30, String.class));
        colsTmp.add(new ColInfo("DspCaiPingDlg.jg", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("CaiPinXiaoShouMingXi.shuliang", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("KuCunChaXun.jinE", "", comWidth, BigDecimal.class));

        colsTmp.add(new ColInfo("YueBaoBiao.zk", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("YingYeShouRuHuiZong.xiaoJi", "", comWidth, BigDecimal.class));

        // Replaces each display name with the localized text for the key held in name.
        for (ColInfo c : colsTmp) {
            c.dspName = getMessage(c.name);
        }
        return colsTmp;
    }

    protected List<ColInfo> initColInfoHuZong(Boolean modInnerPara) {
        // The portrait width is split equally among five columns, matching the summary query's
        // five selected columns in order.
        int comWidth = A4_PAR_COL_WIDTH / 5;

        List<ColInfo> colsTmp = new Vector<ColInfo>();
        colsTmp.add(new ColInfo("BufferTongJi.zizhucanming", "", comWidth, String.class));
        colsTmp.add(new ColInfo("CaiPinXiaoShouMingXi.shuliang", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("KuCunChaXun.jinE", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("YueBaoBiao.zk", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("YingYeShouRuHuiZong.xiaoJi", "", comWidth, BigDecimal.class));

        for (ColInfo c : colsTmp) {
            c.dspName = getMessage(c.name);
        }
        return colsTmp;
    }

    @Override
    protected void initParaInfo() {
        paraInfos.clear();
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected String getReportSaveName() {
        // Joins the title and the two formatted dates with underscores, then removes every '-',
        // including any in the title text.
        return String.format("%s_%s_%s", getMessage("BaoBiaoGuanLi.cpfx.zzctj"),
                sdfDate.format(paraKaiShiShiJian.getValue()),
                sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }
}
