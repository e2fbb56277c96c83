/*
 * Builds a summary of returns for each returner and reason. For bills in the chosen date range, it
 * counts the returned dish lines and sums quantity times price for each TuiCaiRen and
 * TuiCaiYuanYin pair. The inherited shop and period controls are laid out here. The column, title
 * and parameter methods describe the four output columns and the date caption.
 */
package com.bralarel.client.BaoBiaoGuanLi.tuiCaiJiLu;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class TuiCaiRenHuiZong extends DynamicReportBase {
    @Override
    public String getQXKey() {
        return "caiPingFenXi";
    }

    @Override
    protected void layoutPara(JPanel panel) {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));

        // layout components
        pb.add(labChainStore);
        pb.add(cbChainStore);

        // Three blanks set the refresh button apart from the shop selector on the first row.
        // addBlankLn then starts the row of period controls.
        pb.addBlank();
        pb.addBlank();
        pb.addBlank();
        pb.add(btnShaXin);
        pb.addHorizontalGlue();

        pb.addBlankLn();
        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);

        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());

        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());

        pb.doLayout(panel);

        parasForWeb.clear();
        parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
        parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
        parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
        parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
        parasForWeb.add(new ParaForWeb(btnShaXin));
    }

    @Override
    protected void initTitleInfo() {
        titleInfo.clear();
        titleInfo.add(new Object[] { getMessage("TuiCaiRenHuiZong.title"), 14 });
        titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        // Three columns each get a quarter of A4_PAR_COL_WIDTH, and the last column takes the
        // rest. A width of 1001 gives 250, 250, 250 and 251.
        int comWidth = A4_PAR_COL_WIDTH / 4;
        List<ColInfo> colsTmp = new Vector<ColInfo>();

        colsTmp.add(new ColInfo("tcr", "", comWidth, String.class, true));
        colsTmp.add(new ColInfo("tcyy", "", comWidth, String.class));
        colsTmp.add(new ColInfo("tccs", "", comWidth, Integer.class));
        colsTmp.add(new ColInfo("tcje", "", A4_PAR_COL_WIDTH - comWidth * 3, BigDecimal.class));

        // Captions come from the keys TuiCaiRenHuiZong.tcr, .tcyy, .tccs and .tcje, so renaming a
        // column needs a matching message key.
        for (ColInfo c : colsTmp) {
            c.dspName = getMessage(String.format("TuiCaiRenHuiZong.%s", c.name));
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
        return String.format("%s_%s_%s", getMessage("TuiCaiRenHuiZong.title"),
                sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()))
                .replace("-", "");
    }

    @Override
    protected String getSqlForDataSource() {
        String sql = "\n";
        sql += "SELECT xfcp.TuiCaiRen\n";
        sql += "       ,xfcp.TuiCaiYuanYin\n";
        // COUNT(1) counts dish lines in the group, not the returned quantity. Only lines with
        // TuiCaiShuLiang > 0 are included, so negative order quantities are not counted here.
        sql += "       ,COUNT(1) cs\n";
        sql += "       ,SUM(xfcp.TuiCaiShuLiang * xfcp.JiaGe) je\n";
        sql += "FROM XiaoFeiCaiPingEx xfcp\n";
        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        // Together with the next condition, each DATEDIFF must be non-negative, so both date
        // bounds are inclusive.
        sql += String.format("WHERE DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 \n",
                sdfDate.format(paraKaiShiShiJian.getValue()));
        sql += String.format("      AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n",
                sdfDate.format(paraJieShuShiJian.getValue()));
        sql += "      AND xfd.MaiDanZhuangTai = 'YJZ'\n";
        sql += "      AND xfcp.TuiCaiShuLiang > 0\n";
        sql += sqlHelper.addShopFillterSql("xfd");

        // Hidden bills are left out unless real bills are shown.
        if (!isShowRealBill()) {
            sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
        }
        sql += "GROUP BY xfcp.TuiCaiRen\n";
        sql += "         ,xfcp.TuiCaiYuanYin\n";
        sql += "ORDER BY xfcp.TuiCaiRen ASC\n";
        sql += "         ,xfcp.TuiCaiYuanYin ASC\n";
        sql += "         ,cs DESC\n";
        return sql;
    }
}
