/*
 * Builds a per-member-card spending report with one amount column per stall, plus a total. reflash
 * first loads the distinct shop names into shopNames and the member types into their combo.
 * initColInfo and getSqlForDataSource both walk shopNames in the same order, so it must be loaded
 * before either runs. The query takes one payment total per stall, turning payment rows into
 * columns, for bills whose business date falls in the chosen range. It can also be filtered by
 * member type and card ID.
 */
package com.bralarel.billUploader.baoBiao.cwbb;

import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.AboutMemberReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class KaDangKaoXiaoFeiMingXi extends AboutMemberReportBase {
    /**
     * Ordered list of distinct shop names; it drives both the dynamic report columns and the
     * per-shop SUM columns, so it must be loaded before either is built.
     */
    private List<String> shopNames;
    private JComboBox cbxMemberType;
    private JLabel labMemType;

    @Override
    public String getQXKey() {
        return "yingYeFenXi";
    }

    protected void initTitleInfo() {
        titleInfo.clear();
        titleInfo.add(new Object[]{"卡档口消费明细报表", 14});
        titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
    }

    /**
     * Widens a shop column by name length: more than 12 characters gives 4 units, 9 to 12 gives 3,
     * 5 to 8 gives 2, and up to 4 (or null) gives 1.
     */
    private int getColLenByName(String name) {
        if (isNull(name)) {
            name = "";
        }

        if (name.length() > 12) {
            return 4;
        } else if (name.length() > 8) {
            return 3;
        } else if (name.length() > 4) {
            return 2;
        }
        return 1;
    }

    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        int comWidth = 50;
        colsTmp.add(new ColInfo("hykh", "会员卡号", comWidth + 20, String.class));
        colsTmp.add(new ColInfo("skr", "持卡人", comWidth + 10, String.class));
        colsTmp.add(new ColInfo("hylx", "会员类型", comWidth , String.class));
        for (String name : shopNames) {
            // Each shop column's width is a multiple of 50, so a six-character name gets 2 units,
            // which is 100.
            colsTmp.add(new ColInfo(String.format("shop_%s", name), name, comWidth * getColLenByName(name), BigDecimal.class));
        }
        colsTmp.add(new ColInfo("xfze", "消费总额", comWidth + 10, BigDecimal.class));
        // All shop columns are grouped under one combined header; the HashSet does not keep shop
        // order, but only holds which keys belong to the group.
        combinColInfo.clear();
        Set<String> set = new HashSet<String>();
        for (String dt : shopNames) {
            set.add(String.format("shop_%s", dt));
        }
        combinColInfo.put("档口消费", set);

        return colsTmp;
    }

    protected void initParaInfo() {
        paraInfos.clear();
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    protected String getReportSaveName() {
        return String.format("%s_%s_%s",
                "卡档口消费明细报表",
                sdfDate.format(paraKaiShiShiJian.getValue()),
                sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }

    protected String setSaveName() {
        return null;
    }

    protected void createInnerPara() {
        super.createInnerPara();

        labMemType= new JLabel("会员类型：");
        labMemType.setHorizontalAlignment(JLabel.RIGHT);
        cbxMemberType = new JComboBox();
    }



    @Override
    protected void layoutPara(JPanel panel) {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));
        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);

        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());
        pb.add(btnShaXin);
        pb.addHorizontalGlue();

        pb.addBlankLn();

        pb.add(labMemType);
        pb.add(cbxMemberType);

        pb.add(paraMemberCardId.getLabel());
        pb.add(paraMemberCardId.getComponent());
        pb.add(btnShaKa);

        pb.doLayout(panel);

        // Selecting 0 before 2 forces a real selection change, so listeners on the period combo
        // fire even if index 2 was already chosen.
        cbShiJianDuan.setSelectedIndex(0);
        cbShiJianDuan.setSelectedIndex(2);
    }


    @Override
    public void reflash() {
        String sql = "";
        sql += "SELECT DISTINCT(ShopName)\n";
        sql += "FROM XiaoFeiDanEx\n";
        sql += "ORDER BY ShopName ASC\n";
        shopNames = executeSqlRetList(sql);

        sql = "SELECT Name\n";
        sql += "FROM Crm_member_type\n";
        sql += "ORDER BY ID\n";
        List<String> mtNames = executeSqlRetList(sql);
        resetCombox(cbxMemberType, mtNames, true);

        super.reflash();
    }


    @Override
    protected String getSqlForDataSource() {
        String mtName = (String) cbxMemberType.getSelectedItem();

        String beginTime = sdfDate.format(paraKaiShiShiJian.getValue());
        String endTime = sdfDate.format(paraJieShuShiJian.getValue());

        String sql = "";
        sql += "SELECT card_.ID\n";//       会员卡
        sql += "     , card_.Owner\n";//    持卡人
        sql += "     , mt.Name\n";//        会员类型
        // One SUM(CASE) column per entry of shopNames, in list order, so each total counts only
        // payments on bills from that shop.
        for (int i = 0; i < shopNames.size(); i++) {
            String pay = String.format("%d", i);
            sql += String.format("     ,SUM(CASE WHEN bill.ShopName = '%s' THEN item.ShiShouJinE ELSE 0 END) 'shop_%s'\n",
                    shopNames.get(i).replace("'", "''"), pay.replace(" ", ""));
        }
        sql += "    , SUM(item.ShiShouJinE) ShiShouJinE\n";
        sql += "FROM FuKuanQingKuangEx item\n";
        // Inner joins keep only payments that have both a bill and an existing member card; member
        // and type are left-joined so cards without them still appear.
        sql += "INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
        sql += "INNER JOIN Crm_member_card card_ ON item.HuiYuanKaID = card_.ID\n";
        sql += "LEFT JOIN Crm_member member ON card_.Member = member.PID\n";
        sql += "LEFT JOIN Crm_member_type mt ON mt.PID = member.MemberType\n";
        // Both DATEDIFF checks must be at least 0, so the range includes whole days at both ends:
        // a bill dated on the start or end day gives a difference of 0 and is counted.
        sql += String.format("WHERE DATEDIFF(DAY,'%s',bill.YingYeRiQi) >=0\n", beginTime);
        sql += String.format("      AND DATEDIFF(DAY,bill.YingYeRiQi,'%s') >=0\n", endTime);
        // quotes are doubled so filter values stay inside their SQL string literals
        if (!isNull(mtName)) {
            sql += String.format("      AND mt.Name = '%s'\n", mtName.replace("'", "''"));
        }
        if (!isNull((String) paraMemberCardId.getValue())) {
            sql += String.format("      AND card_.ID = '%s'\n",
                    ((String) paraMemberCardId.getValue()).replace("'", "''"));
        }
        // Grouping by card, owner and type gives one row per card, and the per-shop sums and total
        // add up across all its payments.
        sql += "GROUP BY card_.ID\n";
        sql += "       , card_.Owner\n";
        sql += "       , mt.Name\n";
        sql += "ORDER BY card_.ID\n";

        return sql;
    }
}
