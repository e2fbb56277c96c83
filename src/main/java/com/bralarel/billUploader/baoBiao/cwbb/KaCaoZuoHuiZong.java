/*
 * Builds a per-member-card report of deposits, top-ups, gifted amounts, spending, card refunds and
 * the resulting balance, with optional filters for stall, member type and card ID. reflash loads
 * the stall and member-type choices into two combo boxes before the base refresh runs.
 * getSqlForDataSource then reads those combos, plus the card-ID input, to assemble one SQL Server
 * query. Its nine result columns match the nine entries from initColInfo. The stall combo holds
 * "ShopID_ShopName" strings, and getShopId cuts the ID back out of the selected one.
 */
package com.bralarel.billUploader.baoBiao.cwbb;

import com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi.AboutMemberReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class KaCaoZuoHuiZong extends AboutMemberReportBase {
    /**
     * Filled by reflash with "ShopID_ShopName" items; getShopId reads the selection and turns it
     * into the stall filter.
     */
    private JComboBox cbxShops;
    private JLabel labShops;
    /**
     * Filled by reflash from Crm_member_type in ID order; the selected name is matched against
     * memberType.Name in the query.
     */
    private JComboBox cbxMemberType;
    private JLabel labMemType;


    @Override
    public String getQXKey() {
        return "yingYeFenXi";
    }

    protected void initTitleInfo() {
        titleInfo.clear();
        titleInfo.add(new Object[]{"充值消费退卡总报表", 14});
        titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
    }


    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        // Nine columns share the parameter-area width equally, so adding or removing a column also
        // needs this divisor changed.
        int comWidth = A4_PAR_COL_WIDTH / 9;
        colsTmp.add(new ColInfo("hykh", "会员卡号", comWidth, String.class));
        colsTmp.add(new ColInfo("skr", "持卡人", comWidth, String.class));
        colsTmp.add(new ColInfo("hylx", "会员类型", comWidth, String.class));
        colsTmp.add(new ColInfo("yj", "押金", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("czje", "充值金额 ", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("zsje", "赠送金额", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("xfje", "消费金额", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("tkje", "退卡金额 ", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("ye", "余额", comWidth, BigDecimal.class));
        return colsTmp;
    }

    protected void initParaInfo() {
        paraInfos.clear();
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    /**
     * Joins the title with the start and end dates, then strips every hyphen from the whole
     * string, including those the date format produces.
     */
    protected String getReportSaveName() {
        return String.format("%s_%s_%s",
                "充值消费退卡总报表",
                sdfDate.format(paraKaiShiShiJian.getValue()),
                sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }

    /**
     * The labels and combos are only built here, so they exist before layoutPara places them and
     * before reflash fills them.
     */
    protected void createInnerPara() {
        super.createInnerPara();

        labShops = new JLabel(getMessage("ZhangDanMingXi.dangKou.point"));
        labShops.setHorizontalAlignment(JLabel.RIGHT);
        cbxShops = new JComboBox();

        labMemType= new JLabel("会员类型：");
        labMemType.setHorizontalAlignment(JLabel.RIGHT);
        cbxMemberType = new JComboBox();



    }

    @Override
    protected void layoutPara(JPanel panel) {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));
        pb.add(labShops);
        pb.add(cbxShops);
        pb.add(labMemType);
        pb.add(cbxMemberType);

        pb.add(paraMemberCardId.getContentPanel());
        pb.add(btnShaKa);
        pb.addBlank();
        pb.add(btnShaXin);
        pb.addHorizontalGlue();

        pb.doLayout(panel);

        // Selecting 0 before 2 forces a real selection change, so listeners on the period combo
        // react even if index 2 was already selected.
        cbShiJianDuan.setSelectedIndex(0);
        cbShiJianDuan.setSelectedIndex(2);


        PopDlgBase.fixSize(labShops, ParaForInputBase.fixSizeForLable);
        PopDlgBase.fixSize(cbxShops, ParaForInputBase.fixSizeForComponent);
        PopDlgBase.fixSize(labMemType, ParaForInputBase.fixSizeForLable);
        PopDlgBase.fixSize(cbxMemberType, ParaForInputBase.fixSizeForComponent);
    }


    @Override
    public void reflash() {
        String sql = "";
        // Shop ID and name are packed into one item so the combo can show both, while getShopId
        // later recovers the ID from it.
        sql += "SELECT DISTINCT(ShopID + '_' + ShopName)\n";
        sql += "FROM XiaoFeiDanEx\n";
        sql += "ORDER BY ShopID + '_' + ShopName ASC\n";
        List<String> shopNames = executeSqlRetList(sql);
        resetCombox(cbxShops, shopNames, true);

        sql = "SELECT Name\n";
        sql += "FROM Crm_member_type\n";
        sql += "ORDER BY ID\n";
        List<String> mtNames = executeSqlRetList(sql);
        resetCombox(cbxMemberType, mtNames, true);

        super.reflash();
    }


    @Override
    protected String getSqlForDataSource() {
        String shopId = getShopId();
        String mtName = (String) cbxMemberType.getSelectedItem();
        StringBuilder sql = new StringBuilder();
            sql.append("SELECT mf.MemberCardID\n");
            sql.append("       ,ISNULL(card_.Owner, '') SKR\n");
            sql.append("       ,ISNULL(memberType.Name, '') HYLX\n");
            // Rows whose Name is '充值' supply deposit, top-up and gift totals, and rows named '退卡'
            // supply the refund total.
            sql.append("       ,SUM(CASE WHEN mf.Name = '充值' THEN mf.YaJin ELSE 0 END) yj\n");
            sql.append("       ,SUM(CASE WHEN mf.Name = '充值' THEN mf.Amount ELSE 0 END) czje\n");
            sql.append("       ,SUM(CASE WHEN mf.Name = '充值' THEN mf.GivingAmount ELSE 0 END) zsje\n");
            // Spending comes from the fkqk subquery, which has at most one row per card, so ISNULL
            // turns a card with no payments into 0 and the value must also appear in GROUP BY.
            sql.append("       ,ISNULL(fkqk.ShiShouJinE, 0) xfje\n");
            sql.append("       ,SUM(CASE WHEN mf.Name = '退卡' THEN mf.Amount ELSE 0 END) tkje\n");
            // Balance is top-up plus gift, minus spending, minus refund; for example 100 topped
            // up, 20 gifted, 50 spent and no refund gives 70.
            sql.append("       ,SUM(CASE WHEN mf.Name = '充值' THEN mf.Amount + mf.GivingAmount ELSE 0 END)\n");
            sql.append("        - ISNULL(fkqk.ShiShouJinE, 0)\n");
            sql.append("        - SUM(CASE WHEN mf.Name = '退卡' THEN mf.Amount ELSE 0 END) je\n");
            sql.append("FROM Crm_MemberFinanceRecode mf\n");
            sql.append("LEFT JOIN Crm_member_card card_ ON card_.ID = mf.MemberCardID\n");
            sql.append("LEFT JOIN Crm_member member ON card_.Member = member.PID\n");
            sql.append("LEFT JOIN Crm_member_type memberType ON memberType.PID = member.MemberType\n");
            sql.append("LEFT JOIN ( SELECT SUM(fkqk.ShiShouJinE) ShiShouJinE, HuiYuanKaID\n");
            sql.append("             FROM FuKuanQingKuangEx fkqk\n");
            sql.append("             LEFT JOIN XiaoFeiDanEx xfd ON fkqk.XiaoFeiD = xfd.PID\n");
            // With a stall chosen, only payments whose bill belongs to that ShopID are summed; the
            // join to the bill happens before this WHERE, so payments without a matching bill drop
            // out.
            if (!isNull(shopId)) {
                sql.append(String.format("             WHERE xfd.ShopID = '%s'\n",
                        shopId.replace("'", "''")));
            }
            sql.append("             GROUP BY HuiYuanKaID ) fkqk ON fkqk.HuiYuanKaID = mf.MemberCardID\n");
            sql.append("WHERE mf.MemberCardID IS NOT NULL\n");
            // quotes are doubled so filter values stay inside their SQL string literals
            if (!isNull(shopId)) {
                // With a stall filter, this drops cards that have no payment in that stall, so
                // only cards used there appear.
                sql.append("      AND fkqk.HuiYuanKaID IS NOT NULL\n");
            }
            if (!isNull(mtName)) {
                sql.append(String.format("      AND memberType.Name = '%s'\n",
                        mtName.replace("'", "''")));
            }
            if (!isNull((String) paraMemberCardId.getValue())) {
                sql.append(String.format("      AND mf.MemberCardID = '%s'\n",
                        ((String) paraMemberCardId.getValue()).replace("'", "''")));
            }
            sql.append("GROUP BY mf.MemberCardID\n");
            sql.append("       , ISNULL(card_.Owner, '')\n");
            sql.append("       , ISNULL(memberType.Name, '')\n");
            sql.append("       , ISNULL(fkqk.ShiShouJinE, 0)\n");
            sql.append("ORDER BY mf.MemberCardID DESC\n");
        return sql.toString();
    }


    /**
     * Returns the text before the first underscore, for example "03_Main" gives "03"; a null or
     * empty selection, or one without an underscore, gives "", which disables the stall filter.
     */
    private String getShopId() {
        String curShop = (String) cbxShops.getSelectedItem();
        if (isNull(curShop)) {
            return "";
        }
        int idx = curShop.indexOf("_");
        if (idx == -1) {
            return "";
        }

        return curShop.substring(0, idx);
    }

    @Override
    protected String setSaveName() {
        return "充值消费退卡总报表";
    }
}
