/*
 * Produces the member recharge report from Crm_MemberFinanceRecode rows whose Name is '充值', either
 * one line per record or totals per member type and pay method. layoutPara creates the filter
 * combos and the mode combo. reflash fills the station, pay method and member type lists on a
 * background worker, then runs the base refresh. initColInfo and getSqlForDataSource both branch
 * on the same mode index, so the columns and the query switch together. The combos exist only
 * after layoutPara, so it must run before the other methods touch them.
 */
package com.bralarel.billUploader.baoBiao.cwbb;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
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
import javax.swing.SwingWorker;

/**
 * 充值报表
 *
 */
public class ChongZhiMingXi extends DynamicReportBase {

    /**
     * All four combos stay null until layoutPara creates them; in the station, member type and pay
     * type combos a blank selection means no filter.
     */
    private JComboBox cbxStName;
    private JComboBox cbxQuaryType;
    private JComboBox cbxMemberType;
    private JComboBox cbxPayType;

    @Override
    public String getQXKey() {
        return "yingYeFenXi";
    }

    @Override
    protected void initTitleInfo() {
        titleInfo.clear();
        // Clearing first keeps repeated calls from duplicating lines; $P{tongJiRiQi} reads the
        // report parameter declared in initParaInfo.
        titleInfo.add(new Object[]{"充值报表", 14});
        titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
    }

    @Override
    public void reflash() {
        // The three lookup queries run in doInBackground, off the Swing event thread. done runs
        // afterwards on the event thread, rebuilds the combos and only then starts the base
        // refresh, so the report sees the refreshed filter lists.
        new SwingWorker<Void, Void>() {
            List<String> statinName;
            List<String> payTypeName;
            List<String> mtNames;

            @Override
            protected Void doInBackground() throws Exception {
                String sql = "";
                sql += "SELECT Name\n";
                sql += "FROM Prn_WorkStation\n";
                sql += "ORDER BY ID\n";

                // Each lookup query is guarded. If one fails, the error is logged and the list
                // is empty, so the combo holds just the blank entry.
                try {
                    statinName = executeSqlRetList(sql);
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    statinName = new Vector<>();
                }

                // Pay methods are taken from the recharge records themselves; ISNULL(...,'') <> ''
                // drops both NULL and empty names, so the list gets no second blank entry.
                sql = "select distinct(ZhiFuFangShiName)\n";
                sql += "from Crm_MemberFinanceRecode\n";
                sql += "where ISNULL(ZhiFuFangShiName,'') <> ''\n";
                try {
                    payTypeName = executeSqlRetList(sql);
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    payTypeName = new Vector<>();
                }

                sql = "SELECT Name\n";
                sql += "FROM Crm_member_type\n";
                sql += "ORDER BY ID\n";
                try {
                    mtNames = executeSqlRetList(sql);
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    mtNames = new Vector<>();
                }
                return null;
            }

            @Override
            protected void done() {

                // 站点类型
                String curItem = (String) cbxStName.getSelectedItem();
                // The station list is rebuilt by hand: the prior choice is saved, a null blank
                // entry goes first, and the saved name is selected again if it is still listed.
                // Pay type and member type are then refilled through resetCombox; only the pay
                // type call passes its current selection.
                cbxStName.removeAllItems();
                cbxStName.addItem(null);
                for (String stName : statinName) {
                    cbxStName.addItem(stName);
                }
                cbxStName.setSelectedItem(curItem);

                // 支付方式
                resetCombox(cbxPayType, payTypeName, true, cbxPayType.getSelectedItem());

                // 卡类型
                resetCombox(cbxMemberType, mtNames, true);

                // Inside the anonymous worker a plain super would mean SwingWorker, so the outer
                // class's super is named explicitly.
                ChongZhiMingXi.super.reflash();
            }
        }.execute();

    }

    @Override
    protected void layoutPara(JPanel panel) {
        JLabel labStation = new JLabel("站点名称：");
        labStation.setHorizontalAlignment(JLabel.RIGHT);
        cbxStName = new JComboBox();

        JLabel labQuaryType = new JLabel("统计方式：");
        labQuaryType.setHorizontalAlignment(JLabel.RIGHT);
        cbxQuaryType = new JComboBox();
        // Index 0 is detail and index 1 is summary; initColInfo and getSqlForDataSource test
        // getSelectedIndex() == 1, so the order of these items matters.
        cbxQuaryType.addItem("明细");
        cbxQuaryType.addItem("汇总");

        JLabel labPayType = new JLabel("支付方式：");
        labPayType.setHorizontalAlignment(JLabel.RIGHT);
        cbxPayType = new JComboBox();

        JLabel labMemType = new JLabel("会员类型：");
        labMemType.setHorizontalAlignment(JLabel.RIGHT);
        cbxMemberType = new JComboBox();



        fixSize(labStation, ParaForInputBase.fixSizeForLable);
        fixSize(cbxStName, ParaForInputBase.fixSizeForComponent);
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));

        pb.add(labStation);
        pb.add(cbxStName);
        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);
        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());
        pb.addHorizontalGlue();
        pb.addBlankLn();

        pb.add(labQuaryType);
        pb.add(cbxQuaryType);
        pb.add(labPayType);
        pb.add(cbxPayType);
        pb.add(labMemType);
        pb.add(cbxMemberType);
        pb.addBlank();
        pb.add(btnShaXin);
        pb.doLayout(panel);

        // Selecting index 0 first makes the move to index 2 a real change, so listeners on
        // cbShiJianDuan react even if 2 was already selected.
        cbShiJianDuan.setSelectedIndex(0);
        cbShiJianDuan.setSelectedIndex(2);
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        if (cbxQuaryType.getSelectedIndex() == 1) { // 汇总
            return initColInfoHZ(modInnerPara);
        }

        List<ColInfo> colsTmp = new Vector<>();
        // Thirteen columns share fourteen units: czsj takes two, eleven columns take one, and ye
        // gets whatever is left, so no width is lost to integer division. With a width of 800,
        // comWidth is 57, thirteen units use 741, and ye gets 59, for a total of 800.
        int comWidth = A4_LAN_COL_WIDTH / 14;
        // These 13 columns follow the order of the 13 fields the detail query selects, ID through
        // Balance.
        colsTmp.add(new ColInfo("czdh", "充值单号", comWidth, String.class));
        colsTmp.add(new ColInfo("czsj", "充值时间", comWidth * 2, String.class));
        colsTmp.add(new ColInfo("kh", "卡号", comWidth, String.class));
        colsTmp.add(new ColInfo("hyklx", "会员类型", comWidth, String.class));
        colsTmp.add(new ColInfo("xm", "姓名", comWidth, String.class));
        colsTmp.add(new ColInfo("jbdh", "交班单号", comWidth, String.class));
        colsTmp.add(new ColInfo("zdmc", "站点名称", comWidth, String.class));
        colsTmp.add(new ColInfo("czfs", "支付方式", comWidth, String.class));
        colsTmp.add(new ColInfo("shuoming", "说明", comWidth, String.class));
        colsTmp.add(new ColInfo("czje", "充值金额", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("zsje", "赠送金额", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("yj", "押金", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("ye", "充值后余额", A4_LAN_COL_WIDTH - (comWidth * 13), BigDecimal.class));

        return colsTmp;
    }

    private List<ColInfo> initColInfoHZ(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<>();
        // These are five equal columns, matching the five fields of the summary query. The
        // integer-division remainder goes to no column, so with a width of 552 each column gets
        // 110 and 2 go unused.
        int comWidth = A4_PAR_COL_WIDTH / 5;

        colsTmp.add(new ColInfo("klx", "卡类型", comWidth, String.class));
        colsTmp.add(new ColInfo("czfs", "支付方式", comWidth, String.class));
        colsTmp.add(new ColInfo("czje", "充值金额", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("zsje", "赠送金额", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("yj", "押金", comWidth, BigDecimal.class));

        return colsTmp;
    }

    @Override
    protected void initParaInfo() {
        paraInfos.clear();
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected String getReportSaveName() {
        // Joins the title and both dates with '_', then strips every '-', so any dashes that
        // sdfDate produces disappear from the name.
        return String.format("%s_%s_%s", "充值报表", sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }

    @Override
    protected String getSqlForDataSource() {
        if (cbxQuaryType.getSelectedIndex() == 1) { // 汇总
            return getSqlForDataSourceHZ();
        }

        // 我们应该使用交班报表的的营业日期进行执行
        String beginTime = sdfDate.format(paraKaiShiShiJian.getValue());
        String endTime = sdfDate.format(paraJieShuShiJian.getValue());
        String MemeberType = (String) cbxMemberType.getSelectedItem();

        String sql = "";
        sql += "SELECT item.ID\n";
        sql += "       ,CONVERT(varchar(100), item.CreateTime, 20) czsj\n";
        sql += "       ,item.MemberCardID\n";
        sql += "       ,mt.Name hyklx\n"; // 会员卡类型
        sql += "       ,item.MemberID\n"; // 会员卡

        sql += "       ,item.JiaoBanHao\n";
        sql += "       ,ISNULL(bill.StationName,item.ShopName) c1\n";
        sql += "       ,item.ZhiFuFangShiName\n";
        sql += "       ,item.Comment\n";
        sql += "       ,item.Amount\n";
        sql += "       ,item.GivingAmount\n";
        sql += "       ,item.YaJin\n";
        sql += "       ,item.Balance       \n";
        sql += "FROM Crm_MemberFinanceRecode item\n";
        // The LEFT JOIN keeps records with no matching shift; for those the bill columns are NULL,
        // so ISNULL falls back to the record's own ShopName and CreateTime.
        sql += "LEFT JOIN SKZXJiaoBanXinXi bill ON item.JiaoBanHao = bill.JiaoBanHao\n";
        sql += "LEFT JOIN Crm_member_type mt ON item.OtherMemberID = mt.ID\n";
        // Both DATEDIFF(DAY, ...) >= 0 tests compare whole days, so both ends are inclusive: with
        // begin and end on the same day, every record dated that day is kept whatever its time.
        sql += String.format("WHERE DATEDIFF(DAY,'%s',ISNULL(bill.YingYeRiQi,item.CreateTime)) >=0 \n", beginTime);
        sql += String.format("      AND DATEDIFF(DAY,ISNULL(bill.YingYeRiQi,item.CreateTime),'%s') >=0\n", endTime);
        sql += "     AND item.Name = '充值'\n";



        // A blank selection adds no condition. Choosing a type filters on mt.Name, which is NULL
        // for records with no matching type, so those records drop out.
        if (!isNull(MemeberType)) {
            // Single quotes are doubled before the value is embedded in the SQL literal, so a'b is
            // sent as 'a''b'.
            sql += String.format("      AND mt.Name = '%s' \n", MemeberType.replace("'", "''"));
        }

        String stName = (String) cbxStName.getSelectedItem();
        if (!isNull(stName)) {
            // This filters on the station as shown, so records with no matching shift are kept
            // under their ShopName.
            sql += String.format("     AND ISNULL(bill.StationName,item.ShopName) = '%s'\n", stName.replace("'", "''"));
        }

        String payTypeName = (String) cbxPayType.getSelectedItem();
        if (!isNull(payTypeName)) {
            sql += String.format("     AND item.ZhiFuFangShiName = '%s'\n", payTypeName.replace("'", "''"));
        }

        sql += "ORDER BY item.ID\n";

        return sql;
    }

    /**
     * Uses the same date window and filters as the detail query, but sums Amount, GivingAmount and
     * YaJin per member type name and pay method.
     */
    private String getSqlForDataSourceHZ() {
        // 我们应该使用交班报表的的营业日期进行执行
        String beginTime = sdfDate.format(paraKaiShiShiJian.getValue());
        String endTime = sdfDate.format(paraJieShuShiJian.getValue());

        String sql = "";
        sql += "SELECT mt.Name mtName\n"; // 会员卡类型
        sql += "       ,item.ZhiFuFangShiName\n";
        sql += "       ,SUM(item.Amount) Amount\n";
        sql += "       ,SUM(item.GivingAmount) GivingAmount\n";
        sql += "       ,SUM(item.YaJin)YaJin\n";
        sql += "FROM Crm_MemberFinanceRecode item\n";
        sql += "LEFT JOIN SKZXJiaoBanXinXi bill ON item.JiaoBanHao = bill.JiaoBanHao\n";
        sql += "LEFT JOIN Crm_member_type mt ON item.OtherMemberID = mt.ID\n";
        sql += String.format("WHERE DATEDIFF(DAY,'%s',ISNULL(bill.YingYeRiQi,item.CreateTime)) >=0 \n", beginTime);
        sql += String.format("      AND DATEDIFF(DAY,ISNULL(bill.YingYeRiQi,item.CreateTime),'%s') >=0\n", endTime);
        sql += "     AND item.Name = '充值'\n";

        String MemeberType = (String) cbxMemberType.getSelectedItem();
        if (!isNull(MemeberType)) {
            sql += String.format("      AND mt.Name = '%s' \n", MemeberType.replace("'", "''"));
        }

        String stName = (String) cbxStName.getSelectedItem();
        if (!isNull(stName)) {
            sql += String.format("     AND ISNULL(bill.StationName,item.ShopName) = '%s'\n", stName.replace("'", "''"));
        }

        String payTypeName = (String) cbxPayType.getSelectedItem();
        if (!isNull(payTypeName)) {
            sql += String.format("     AND item.ZhiFuFangShiName = '%s'\n", payTypeName.replace("'", "''"));
        }

        // Records with no matching member type are grouped together under a NULL type name. ORDER
        // BY repeats the grouping keys, so the totals are sorted by type, then by pay method.
        sql += "GROUP BY mt.Name \n";
        sql += "         ,item.ZhiFuFangShiName\n";
        sql += "ORDER BY mt.Name \n";
        sql += "         ,item.ZhiFuFangShiName\n";

        return sql;
    }

}
