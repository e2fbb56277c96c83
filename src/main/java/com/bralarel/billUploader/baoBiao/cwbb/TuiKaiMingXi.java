/*
 * Lists 退卡 finance records in the chosen date range, optionally narrowed to one station and one
 * member card type. reflash loads station and member-type names on a background SwingWorker,
 * refills both filter combos on the event thread in done(), and only then calls the base reflash.
 * layoutPara creates both combos, so it must run before reflash completes and before
 * getSqlForDataSource, which both dereference them.
 */
package com.bralarel.billUploader.baoBiao.cwbb;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class TuiKaiMingXi extends DynamicReportBase {

    /**
     * Both combos are created in layoutPara, refilled in reflash and read as filters by
     * getSqlForDataSource.
     */
    private JComboBox cbxStName;
    private JComboBox cbMbType;

    @Override
    public String getQXKey() {
        return "yingYeFenXi";
    }

    @Override
    public void reflash() {
        SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
            List<String> statinName;
            List<String> mtName;

            @Override
            protected Void doInBackground() throws Exception {
                String sql = "";
                sql += "SELECT Name\n";
                sql += "FROM Prn_WorkStation\n";
                sql += "ORDER BY ID\n";

                // A failed station query is logged and replaced by an empty list, so done() still
                // rebuilds the station combo with just its blank entry.
                try {
                    statinName = executeSqlRetList(sql);

                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    statinName = new Vector<String>();
                }

                sql = "SELECT Name\n";
                sql += "FROM Crm_member_type\n";
                sql += "ORDER BY ID\n";

                mtName = executeSqlRetList(sql);
                return null;
            }

            @Override
            protected void done() {
                // The current choice is saved before clearing and restored after refilling; a name
                // that no longer exists leaves the blank entry selected.
                String curItem = (String) cbxStName.getSelectedItem();
                cbxStName.removeAllItems();
                // The leading null entry gives the combo a choice of no station.
                cbxStName.addItem(null);
                for (String stName : statinName) {
                    cbxStName.addItem(stName);
                }
                cbxStName.setSelectedItem(curItem);

                resetCombox(cbMbType, mtName, true);

                // Qualifying super reaches the base implementation; a plain reflash() would start
                // another worker and loop.
                TuiKaiMingXi.super.reflash();
            }
        };
        sw.execute();
    }

    @Override
    protected void initTitleInfo() {
        titleInfo.clear();
        titleInfo.add(new Object[] { "退卡明细", 14 });
        titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
    }

    @Override
    protected void layoutPara(JPanel panel) {
        JLabel labStation = new JLabel("站点名称：");
        labStation.setHorizontalAlignment(SwingConstants.RIGHT);
        cbxStName = new JComboBox<String>();

        JLabel labMbType = new JLabel("会员卡类型");
        labMbType.setHorizontalAlignment(SwingConstants.RIGHT);
        cbMbType = new JComboBox<String>();

        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));

        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);
        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());
        pb.addHorizontalGlue();

        pb.addBlankLn();
        pb.add(labStation);
        pb.add(cbxStName);
        pb.add(labMbType);
        pb.add(cbMbType);
        pb.addBlank();
        pb.add(btnShaXin);
        pb.doLayout(panel);
        cbShiJianDuan.setSelectedIndex(0);
        // Selecting index 0 first makes this a real change, so item listeners fire even if index 2
        // was already selected.
        cbShiJianDuan.setSelectedIndex(2);
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        // 退卡时间 takes two ninths and six others one each, and 退卡金额 takes the rest after eight
        // shares: for a width of 905, comWidth is 100 and the last column gets 105.
        int comWidth = A4_LAN_COL_WIDTH / 9;
        colsTmp.add(new ColInfo("czdh", "退卡单号", comWidth, String.class));
        colsTmp.add(new ColInfo("tklx", "会员卡类型", comWidth, String.class));
        colsTmp.add(new ColInfo("czsj", "退卡时间", comWidth * 2, String.class));
        colsTmp.add(new ColInfo("kh", "卡号", comWidth, String.class));
        colsTmp.add(new ColInfo("jbdh", "交班单号", comWidth, String.class));
        colsTmp.add(new ColInfo("zdmc", "站点名称", comWidth, String.class));
        colsTmp.add(new ColInfo("bz", "备注", comWidth, String.class));
        colsTmp.add(new ColInfo("ye", "退卡金额", A4_LAN_COL_WIDTH - comWidth * 8,
                BigDecimal.class));

        return colsTmp;
    }

    @Override
    protected void initParaInfo() {
        paraInfos.clear();
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected String getReportSaveName() {
        return String.format("%s_%s_%s", "退卡明细",
                sdfDate.format(paraKaiShiShiJian.getValue()),
                sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }

    @Override
    protected String getSqlForDataSource() {
        String beginTime = sdfDate.format(paraKaiShiShiJian.getValue());
        String endTime = sdfDate.format(paraJieShuShiJian.getValue());
        String MemberType = (String) cbMbType.getSelectedItem();

        String sql = "";
        // The eight selected columns follow the header order in initColInfo.
        sql += "SELECT item.ID\n";
        sql += "       ,ct.Name\n";
        sql += "       ,CONVERT(varchar(100), item.CreateTime, 20) czsj\n";
        sql += "       ,item.MemberCardID\n";
        sql += "       ,item.JiaoBanHao\n";
        // Station falls back on the record's ShopName when no shift row matches JiaoBanHao, and
        // the date checks fall back on CreateTime likewise; both checks include the start and end
        // days.
        sql += "       ,ISNULL(bill.StationName,item.ShopName) c1\n";
        sql += "       ,item.Comment\n";
        sql += "       ,item.Amount\n";
        sql += "FROM Crm_MemberFinanceRecode item\n";
        sql += "LEFT JOIN SKZXJiaoBanXinXi bill ON item.JiaoBanHao = bill.JiaoBanHao\n";
        sql += "LEFT JOIN Crm_member_type ct on ct.ID = item.OtherMemberID\n";
        sql += String.format(
                "WHERE DATEDIFF(DAY,'%s',ISNULL(bill.YingYeRiQi,item.CreateTime)) >=0 \n", beginTime);
        sql += String.format(
                "      AND DATEDIFF(DAY,ISNULL(bill.YingYeRiQi,item.CreateTime),'%s') >=0\n",
                endTime);
        sql += "     AND item.Name = '退卡'\n";
        String stName = (String) cbxStName.getSelectedItem();
        // The station condition repeats the selected ISNULL expression, so it matches the names
        // the report shows; doubled quotes keep an apostrophe inside the literal.
        if (!isNull(stName))
            sql += String.format("     AND ISNULL(bill.StationName,item.ShopName) = '%s'\n", stName.replace("'", "''"));

        // Matching on the joined type name drops records with no matching type whenever a type is
        // chosen.
        if (!isNull(MemberType))
            sql += String.format("     AND ct.Name = '%s'\n ", MemberType.replace("'", "''"));

        sql += "ORDER BY item.ID\n";
        return sql;
    }
}
