/*
 * Builds a report of member cards with a computed remaining amount per card. It supplies the
 * titles, five columns, one parameter, a save name, a panel holding only the refresh button, and
 * the SQL to DynamicReportBase. The query sums each card's finance records, subtracting aggregated
 * payments, 退卡 amounts and the card's YaJin from its recharges.
 */
package com.bralarel.billUploader.baoBiao.cwbb;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class KaiTongJi extends DynamicReportBase {
    @Override
    public String getQXKey() {
        return "yingYeFenXi";
    }

    @Override
    protected void initTitleInfo() {
        titleInfo.clear();
        titleInfo.add(new Object[] { "未回收的卡统计", 14 });
        // The $P{tongJiRiQi} expression reads the parameter declared in initParaInfo, so both
        // names must match.
        titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        // The last column absorbs the integer-division remainder: for a width of 503, comWidth is
        // 100, the first four columns take 400 and 押金 takes 103, so the widths sum to exactly
        // A4_PAR_COL_WIDTH.
        int comWidth = A4_PAR_COL_WIDTH / 5;
        colsTmp.add(new ColInfo("zdmc", "卡号", comWidth, String.class));
        colsTmp.add(new ColInfo("xm", "姓名", comWidth, String.class));
        colsTmp.add(new ColInfo("czcs", "发卡时间", comWidth, String.class));
        colsTmp.add(new ColInfo("czje", "余额", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("xj", "押金", A4_PAR_COL_WIDTH - comWidth * 4, BigDecimal.class));

        return colsTmp;
    }

    @Override
    protected void initParaInfo() {
        paraInfos.clear();
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected String getReportSaveName() {
        // Every hyphen is stripped from the whole name, so hyphens in the formatted dates do not
        // reach the file name.
        return String.format("%s_%s_%s", "未回收的卡统计", sdfDate.format(paraKaiShiShiJian.getValue()),
            sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }

    @Override
    protected void layoutPara(final JPanel panel) {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));
        pb.add(btnShaXin);
        pb.addHorizontalGlue();
        pb.doLayout(panel);
    }

    @Override
    protected String getSqlForDataSource() {
        StringBuilder sql = new StringBuilder();
        // The selected columns come in the order of the headers in initColInfo: card ID, member
        // ID, make date, computed amount, YaJin.
        sql.append("SELECT mf.MemberCardID\n");
        sql.append("       ,member.ID\n");
        // CONVERT style 20 yields yyyy-mm-dd hh:mi:ss text, matching the String type of the date
        // column.
        sql.append("       ,CONVERT(varchar(100), card_.MakeDate, 20) MakeDate\n");
        // For recharges of 100 with 20 given, payments of 50, no 退卡 and a YaJin of 10, je is 120 -
        // 50 - 0 - 10 = 60.
        sql.append("       ,SUM(CASE WHEN mf.Name = '充值' THEN mf.Amount + mf.GivingAmount ELSE 0 END)\n");
        // Without ISNULL, a card with no payment row would get a NULL je.
        sql.append("        - ISNULL(fkqk.ShiShouJinE, 0)\n");
        sql.append("        - SUM(CASE WHEN mf.Name = '退卡' THEN mf.Amount ELSE 0 END)\n");
        sql.append("        - card_.YaJin je\n");
        sql.append("       ,card_.YaJin\n");
        sql.append("FROM Crm_MemberFinanceRecode mf\n");
        sql.append("INNER JOIN Crm_member_card card_ ON card_.ID = mf.MemberCardID\n");
        sql.append("LEFT JOIN Crm_member member ON card_.Member = member.PID\n");
        sql.append("LEFT JOIN Crm_member_type memberType ON memberType.PID = member.MemberType\n");
        // Payments are summed per card before joining, so each finance record meets at most one
        // payment row and the recharge sums are not repeated once per payment.
        sql.append("LEFT JOIN ( SELECT SUM(fkqk.ShiShouJinE) ShiShouJinE, HuiYuanKaID\n");
        sql.append("             FROM FuKuanQingKuangEx fkqk\n");
        sql.append("             LEFT JOIN XiaoFeiDanEx xfd ON fkqk.XiaoFeiD = xfd.PID\n");
        sql.append("             GROUP BY HuiYuanKaID ) fkqk ON fkqk.HuiYuanKaID = mf.MemberCardID\n");
        sql.append("WHERE mf.MemberCardID IS NOT NULL\n");
        sql.append("GROUP BY mf.MemberCardID\n");
        sql.append("       , member.ID\n");
        sql.append("       , CONVERT(varchar(100), card_.MakeDate, 20)\n");
        sql.append("       , card_.YaJin\n");
        // Expressions selected outside an aggregate must appear in the GROUP BY, and the MakeDate
        // alias cannot be used here, so the CONVERT is repeated.
        sql.append("       , ISNULL(fkqk.ShiShouJinE, 0)\n");
        sql.append("ORDER BY mf.MemberCardID DESC\n");

        return sql.toString();
    }

    private String getSqlOld() {
        String sql = "";

        sql += "SELECT mf.MemberCardID\n";
        sql += "       ,member.ID\n";
        sql += "       ,CONVERT(varchar(100), card_.MakeDate, 20) MakeDate\n";
        sql += "       ,mf.Balance - SUM(ISNULL(CASE WHEN xfd.JieZhangShiJian >= t.maxTime THEN fkqk.ShiShouJinE\n";
        sql += "                                     ELSE 0 END,0)) je\n";
        sql += "       ,card_.YaJin\n";
        sql += "FROM Crm_MemberFinanceRecode mf\n";
        sql += "INNER JOIN Crm_member_card card_ ON card_.ID = mf.MemberCardID\n";
        sql += "LEFT JOIN Crm_member member ON card_.Member = member.PID\n";
        sql += "INNER JOIN (SELECT MemberCardID\n";
        sql += "                   ,MAX(CreateTime) maxTime\n";
        sql += "            FROM Crm_MemberFinanceRecode\n";
        sql += "            GROUP BY MemberCardID) t ON mf.MemberCardID = t.MemberCardID AND mf.CreateTime = t.maxTime\n";
        sql += "LEFT JOIN FuKuanQingKuangEx fkqk ON fkqk.HuiYuanKaID = mf.MemberCardID \n";
        sql += "LEFT JOIN XiaoFeiDanEx xfd ON fkqk.XiaoFeiD = xfd.PID \n";
        sql += "GROUP BY card_.MakeDate\n";
        sql += "         ,mf.MemberCardID\n";
        sql += "         ,member.ID\n";
        sql += "         ,mf.Balance\n";
        sql += "         ,card_.YaJin\n";
        sql += "ORDER BY mf.MemberCardID DESC\n";

        return sql;
    }
}
