/*
 * Builds a shift-handover summary report, one row per handover record, with member recharge totals
 * split into one column per payment method. initColInfo must run before the SQL builders, because
 * it loads payNames, which connetTableSql and getEndField loop over. The query is assembled from
 * firstColSql (fixed shift columns), getEndField (aggregates), connetTableSql (joins), getFilter
 * (conditions) and getGroupStr. Member finance records are pre-aggregated per shift PID in a
 * subquery. That subquery is then left-joined to the shift.
 */
package com.bralarel.client.BaoBiaoGuanLi.jbbb;

import com.bralarel.client.BaoBiaoGuanLi.yybb.ReportSummary;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 交班單匯總
 */
public class JiaoBanDanHuiZong extends ReportSummary {

    @Override
    protected String connetTableSql() {
        // Only handover records with Alive = 0 are joined. The subquery after this line collapses
        // Crm_MemberFinanceRecode into one row per shift PID.
        String sql = "	INNER JOIN JiaoBanXinXi jb ON jb.JiaoBanHao = xfd.JiaoBanHao AND jb.Alive = 0 \n";
        sql += "LEFT JOIN (SELECT jbxx_fkqk.PID\n";
        // Each dynamic column is named by its list index (member_zf_0, member_zf_1, …), not by the
        // payment text, so getEndField can refer to it with the same loop. The payment name itself
        // is quoted with apostrophes doubled.
        for (int i = 0; i < payNames.size(); i++)
        {
            String pay = String.format("%d", i);
            // NULL and the literal text 'null' both become '' here, the same mapping
            // getMemberChongZhiPlay applies, so the blank payment name it returns matches these
            // rows.
            sql += String.format("		       ,SUM(CASE WHEN ISNULL(NULLIF(fkqk.ZhiFuFangShiName, 'null'), '') = '%s' AND fkqk.Name = '充值' THEN fkqk.Amount ELSE 0 END) 'member_zf_%s'\n", String.valueOf(payNames.get(i)).replace("'", "''"), pay.replace(" ", ""));
        }

        // srhj and zshj total only '充值' rows, as amount and gift amount; sthj totals ShiTuiJinE of
        // '退卡' rows.
        sql += "		       ,SUM(CASE WHEN fkqk.Name = '充值' THEN fkqk.Amount ELSE 0 END) srhj\n";
        sql += "		       ,SUM(CASE WHEN fkqk.Name = '充值' THEN fkqk.GivingAmount ELSE 0 END) zshj\n";
        sql += "		       ,SUM(CASE WHEN fkqk.Name = '退卡' THEN fkqk.ShiTuiJinE ELSE 0 END) sthj\n";
        sql += "		FROM Crm_MemberFinanceRecode fkqk\n";
        sql += "		INNER JOIN JiaoBanXinXi jbxx_fkqk ON jbxx_fkqk.JiaoBanHao = fkqk.JiaoBanHao\n";
        sql += "		GROUP BY jbxx_fkqk.PID) AS member_zffs ON member_zffs.PID = jb.PID\n";
        return sql;
    }

    @Override
    protected String firstColSql() {
        String sql = "	jb.JiaoBanHao jbh \n";
        sql += "	   ,jb.StationName zd \n";
        sql += "	   ,jb.JiaoBanRenName syr \n";
        // Style 20 renders EndTime as text in yyyy-mm-dd hh:mi:ss form; getGroupStr repeats the
        // same expression so it can be grouped.
        sql += "	   ,CONVERT(varchar(100), jb.EndTime, 20) jbsj \n";
        sql += "	   ,jb.ShiJiJinE\n"; // 實際交款
        return sql;
    }

    @Override
    protected String getFilter() {
        String sql = "";
        // Both DATEDIFF tests make the business-date range inclusive at both ends, comparing by
        // day only.
        sql += String.format("AND DATEDIFF(DAY, '%s', jb.YingYeRiQi) >= 0 AND DATEDIFF(DAY, jb.YingYeRiQi, '%s' ) >= 0 \n", sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));
        // An empty field adds no condition; typed text is matched exactly, with apostrophes
        // doubled.
        if (!jbrField.getText().equals("")) {
            sql += String.format("AND jb.JiaoBanRenName = '%s' \n", jbrField.getText().replace("'", "''"));
        }
        if (!jbdhField.getText().equals("")) {
            sql += String.format("AND jb.JiaoBanHao = '%s' \n", jbdhField.getText().replace("'", "''"));
        }
        sql += sqlHelper.addShopFillterSql("xfd");

        return sql;
    }

    @Override
    protected String getGroupStr() {
        String sql = "";
        // Every non-aggregated column selected in firstColSql has to be listed here, with the
        // identical CONVERT expression, or the grouped query is rejected.
        sql += "\nGROUP BY jb.JiaoBanHao \n";
        sql += "	   ,jb.StationName  \n";
        sql += "	   ,jb.JiaoBanRenName \n";
        sql += "       ,CONVERT(varchar(100), jb.EndTime, 20)\n";
        sql += "	   ,jb.ShiJiJinE \n";
        sql += "ORDER BY jb.JiaoBanHao \n";
        return sql;
    }

    /**
     * Stays null until initColInfo fills it.
     */
    private List<String> payNames = null;

    /**
     * 獲取匯總項的SQL串
     */
    @Override
    protected String getEndField() {
        String sql = "";
        // 動態
        for (int i = 0; i < payNames.size(); i++)
        {
            String pay = String.format("%d", i);
            // MAX rather than SUM because the subquery row for a shift repeats on every joined xfd
            // row. For example, a shift with 3 xfd rows and a 100 recharge would give 300 under
            // SUM but 100 under MAX. ISNULL turns a shift with no finance records into 0.
            sql += String.format("       ,ISNULL( MAX(member_zffs.[member_zf_%s]), 0 ) 'member_zf_%s'\n", pay.replace(" ", ""), pay.replace(" ", ""));
        }

        // 其他
        sql += "       ,ISNULL( MAX(member_zffs.srhj), 0 ) member_srhj\n";
        sql += "       ,ISNULL( MAX(member_zffs.zshj), 0 ) member_zshj\n";
        sql += "       ,ISNULL( MAX(member_zffs.sthj), 0 ) member_sthj\n";

        // bs counts joined xfd rows and rs sums their RenShu.
        sql += "       ,ISNULL( COUNT(1), 0) bs\n";
        sql += "       ,ISNULL( SUM(xfd.RenShu), 0) rs\n";

        return sql;
    }

    /**
     * 獲取動態列
     */
    private List<String> getMemberChongZhiPlay() {
        String sql = "";
        // Blank and 'null' payment names collapse into one '' entry. DESC ordering places that
        // empty name last.
        sql += "SELECT DISTINCT CASE WHEN ISNULL(ZhiFuFangShiName, '') = '' \n";
        sql += "                          OR ZhiFuFangShiName = 'null' \n";
        sql += "                     THEN '' ELSE ZhiFuFangShiName END ZhiFuFangShiName\n";
        sql += "FROM Crm_MemberFinanceRecode\n";
        sql += "ORDER BY ZhiFuFangShiName DESC\n";

        return executeSqlRetList(sql);
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = super.initColInfo(modInnerPara);

        // 首項取消
        colsTmp.remove(0);

        int width = 45;

        ColInfo v;

        // 前五項插入
        v = new ColInfo("syjbdh", getMessage("JiaoBanDanHuiZong.jbdh"), 70, String.class);
        colsTmp.add(0, v);
        v = new ColInfo("syzj", getMessage("JiaoBanDanHuiZong.syzd"), width, String.class);
        colsTmp.add(1, v);
        v = new ColInfo("syjbr", getMessage("JiaoBanDanHuiZong.syjbr"), width, String.class);
        colsTmp.add(2, v);
        v = new ColInfo("sysj", getMessage("JiaoBanDanHuiZong.sysj"), 90, String.class);
        colsTmp.add(3, v);
        v = new ColInfo("sjje", getMessage("JiaoBanDanHuiZong.sjje"), 90, BigDecimal.class);
        colsTmp.add(4, v);

        // 動態
        payNames = getMemberChongZhiPlay();

        for (String pay : payNames)
        {
            // The width scales the base 45 by getColLenByName for the payment name, and the header
            // shows the name itself.
            colsTmp.add(new ColInfo(String.format("member_pay_%s", pay), pay, width * getColLenByName(pay), BigDecimal.class));
        }

        // 其他
        colsTmp.add(new ColInfo("member_allPay", getMessage("XiaoJi"), width, BigDecimal.class));
        colsTmp.add(new ColInfo("member_zshj", getMessage("JiaoBanDanHuiZong.hyczzs"), width, BigDecimal.class));
        colsTmp.add(new ColInfo("member_sthj", getMessage("JiaoBanDanHuiZong.hytkje"), width, BigDecimal.class));

        // 合併表頭下的各列
        Set<String> set = new HashSet<String>();
        for (String pay : payNames)
        {
            set.add(String.format("member_pay_%s", pay));
        }
        set.add("member_allPay");
        combinColInfo.put(getMessage("JiaoBanDanHuiZong.hyczzf"), set); // 會員充值支付

        return colsTmp;
    }

    @Override
    protected void createInnerPara() {
        super.createInnerPara();

        // The two label/field pairs are read by getFilter as optional handover-person and
        // shift-number conditions.
        jbr = new JLabel(getMessage("JiaoBanDanHuiZong.syjbrPoint")); // 交班人*
        jbr.setHorizontalAlignment(JLabel.RIGHT);
        fixSize(jbr, ParaForInputBase.fixSizeForLable);

        jbrField = new JTextField();
        fixSize(jbrField, ParaForInputBase.fixSizeForComponent);

        jbdh = new JLabel(getMessage("JiaoBanDanHuiZong.jbdhPoint")); // 交班單號*
        jbdh.setHorizontalAlignment(JLabel.RIGHT);
        fixSize(jbdh, ParaForInputBase.fixSizeForLable);

        jbdhField = new JTextField();
        fixSize(jbdhField, ParaForInputBase.fixSizeForComponent);
    }

    @Override
    protected void layoutPara(JPanel panel) {
        // Two rows: time selection and refresh button first, right-aligned by the glue. Then shop,
        // content display and the two text filters follow.
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0)); // 设置边缘
        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);
        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());
        pb.addBlank();
        pb.add(btnShaXin);
        pb.addHorizontalGlue(); // 在这行后面的组件都会右对齐
        pb.addBlankLn();
        pb.add(labChainStore);
        pb.add(cbChainStore);
        pb.add(contentDspLbl);
        pb.add(opertion);
        pb.add(jbr);
        pb.add(jbrField);
        pb.add(jbdh);
        pb.add(jbdhField);
        pb.addBlank();
        pb.doLayout(panel);

        // Rebuilt on each layout so it lists exactly the controls placed above.
        parasForWeb.clear();
        parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
        parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
        parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
        parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
        parasForWeb.add(new ParaForWeb(contentDspLbl, opertion));
        parasForWeb.add(new ParaForWeb(btnShaXin));
        parasForWeb.add(new ParaForWeb(jbr, jbrField));
        parasForWeb.add(new ParaForWeb(jbdh, jbdhField));
    }

    @Override
    protected String getFirstColName() {
        return null;
    }

    @Override
    protected void initParaInfo() {
        // 標題相關信息
        titleInfo.clear();
        titleInfo.add(new Object[] { getMessage("JiaoBanDanHuiZong.reportTitle"), 14 });
        // Refers to the tongJiRiQi parameter declared in initTitleInfo.
        titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
    }

    @Override
    protected void initTitleInfo() {
        paraInfos.clear();
        paraInfos.add(new ParaInfo("title", String.class));
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected String getReportSaveName() {
        // The name is title_start_end. Every hyphen is then stripped, including any inside the
        // title.
        return String.format("%s_%s_%s", getMessage("JiaoBanDanHuiZong.reportTitle"), sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }

    private JLabel jbr;
    private JLabel jbdh;

    private JTextField jbdhField;
    private JTextField jbrField;
}
