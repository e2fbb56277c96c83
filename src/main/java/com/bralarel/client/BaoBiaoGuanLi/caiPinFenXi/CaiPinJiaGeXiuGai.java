/*
 * Reports manual price changes on consumed dish lines within a business-date range. It has two
 * modes: detail rows per bill line, or totals of the price difference per person who made the
 * change. createInnerPara builds the sort and mode combo boxes, and layoutPara places them beside
 * the inherited shop, period and date controls and registers them as web parameters. initColInfo
 * and getSqlForDataSource use the same check on the mode combo (index 0 is detail, anything else
 * is summary), so the column list and the query switch together.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 品项价格修改查询 <br/>
 *
 */
public class CaiPinJiaGeXiuGai extends DynamicReportBase {

    private JLabel labOrderField;

    /**
     * Holds a blank (null) entry, then bill number, modifier and dish name at indices 1 to 3; only
     * indices 2 and 3 change the ORDER BY, and the rest sort by bill id.
     */
    private JComboBox cbxOrderField;

    private JLabel labOrderType;

    /**
     * Holds blank, ascending and descending at indices 0 to 2; only index 2 yields DESC.
     */
    private JComboBox cbxOrderType;

    private JLabel labTongJiFangShi;

    private JComboBox cbxTongJiFangShi;

    @Override
    public String getQXKey() {
        return "caiPingFenXi";
    }

    @Override
    protected void createInnerPara() {
        labOrderField = new JLabel(getMessage("CaiPinJiaGeXiuGai.pxzd"));
        labOrderField.setHorizontalAlignment(SwingConstants.RIGHT);
        cbxOrderField = new JComboBox();
        cbxOrderField.addItem(null);
        cbxOrderField.addItem(getMessage("CaiPinJiaGeXiuGai.zdbh"));
        cbxOrderField.addItem(getMessage("CaiPinJiaGeXiuGai.xgr"));
        cbxOrderField.addItem(getMessage("CaiPinJiaGeXiuGai.cpmc"));

        labOrderType = new JLabel(getMessage("CaiPinJiaGeXiuGai.pxfs"));
        labOrderType.setHorizontalAlignment(SwingConstants.RIGHT);
        cbxOrderType = new JComboBox();
        cbxOrderType.addItem(null);
        cbxOrderType.addItem(getMessage("CaiPinJiaGeXiuGai.sx"));
        cbxOrderType.addItem(getMessage("CaiPinJiaGeXiuGai.nx"));

        labTongJiFangShi = new JLabel(getMessage("CaiPinJiaGeXiuGai.tjfs"));
        labTongJiFangShi.setHorizontalAlignment(SwingConstants.RIGHT);
        cbxTongJiFangShi = new JComboBox();
        // Detail is index 0 and summary is index 1; other methods test the index, not the text.
        cbxTongJiFangShi.addItem(getMessage("CaiPinJiaGeXiuGai.mingXi"));
        cbxTongJiFangShi.addItem(getMessage("CaiPinJiaGeXiuGai.huiZong"));
        cbxTongJiFangShi.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Swing fires both a deselect and a select event for one change, so only the
                // select event is acted on.
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }

                Object item = cbxTongJiFangShi.getSelectedItem();
                try {
                    // Reference comparison: this branch runs only when the selected item is the
                    // same object that getMessage returns for the summary label.
                    if (item == getMessage("CaiPinJiaGeXiuGai.huiZong")) {
                        // The summary query orders only by modifier and never reads the sort
                        // field, so the field is reset to its blank entry and locked.
                        cbxOrderField.setSelectedIndex(0);
                        cbxOrderField.setEnabled(false);
                    } else {
                        cbxOrderField.setEnabled(true);
                    }
                } catch (Exception exception) {
                    logger.error(StackTraceToString.getExceptionTrace(exception));
                }
            }
        });
    }

    @Override
    protected void layoutPara(JPanel panel) {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));
        pb.add(labChainStore);
        pb.add(cbChainStore);
        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);
        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());
        pb.addBlankLn();
        pb.add(labOrderField);
        pb.add(cbxOrderField);
        pb.add(labOrderType);
        pb.add(cbxOrderType);
        pb.add(labTongJiFangShi);
        pb.add(cbxTongJiFangShi);
        pb.add(btnHideColSet);
        pb.add(btnShaXin);
        pb.addHorizontalGlue();
        pb.doLayout(panel);

        // Preselects the period entry at index 2 once the layout is built.
        cbShiJianDuan.setSelectedIndex(2);

        // Cleared first so that laying out again does not register each web parameter twice.
        parasForWeb.clear();
        parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
        parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
        parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
        parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
        parasForWeb.add(new ParaForWeb(labOrderField, cbxOrderField));
        parasForWeb.add(new ParaForWeb(labOrderType, cbxOrderType));
        parasForWeb.add(new ParaForWeb(labTongJiFangShi, cbxTongJiFangShi));
        parasForWeb.add(new ParaForWeb(btnShaXin));
    }

    @Override
    protected void initTitleInfo() {
        titleInfo.clear();
        titleInfo.add(new Object[]{getMessage("CaiPinJiaGeXiuGai.reportTitle"), 14});
        // JasperReports parameter expression, filled from the tongJiRiQi parameter that
        // initParaInfo declares.
        titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        // The incoming flag is ignored: detail always rebuilds the combined headers, and summary
        // clears them itself.
        if (cbxTongJiFangShi.getSelectedIndex() == 0) {
            return initColInfoByMingXi(true);
        } else {
            return initColInfoByHuiZong(false);
        }
    }

    private List<ColInfo> initColInfoByMingXi(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<ColInfo>();

        // The offsets below cancel out (+20, -30, -30, +110, -10, -10, -40, -10) over 11 units, so
        // the columns together span about A4_LAN_COL_WIDTH. For example, a width of 1100 gives
        // comWidth 100, a bill number column of 120 and a dish name column of 210.
        int comWidth = A4_LAN_COL_WIDTH / 11;
        colsTmp.add(new ColInfo("fenDianMingCheng", getMessage("CaiPinJiaGeXiuGai.fdmc"), comWidth, String.class));
        colsTmp.add(new ColInfo("zhangDanBianHao", getMessage("CaiPinJiaGeXiuGai.zdbh"), comWidth + 20, String.class));
        colsTmp.add(new ColInfo("fangtai", getMessage("BookRecord.fangtai"), comWidth - 30, String.class));
        colsTmp.add(new ColInfo("CreateTime", getMessage("Crm_MemberFinanceRecode.CreateTime"), 2 * comWidth - 30, String.class));
        colsTmp.add(new ColInfo("xiuGaiRen", getMessage("CaiPinJiaGeXiuGai.xgr"), comWidth, String.class));
        colsTmp.add(new ColInfo("caiPinMingCheng", getMessage("CaiPinJiaGeXiuGai.cpmc"), comWidth + 40 + 40 + 30, String.class));
        colsTmp.add(new ColInfo("xiuGaiQianJiaGe", getMessage("CaiPinJiaGeXiuGai.xgqjg"), comWidth - 10, BigDecimal.class, true, false));
        colsTmp.add(new ColInfo("xiuGaiHouJiaGe", getMessage("CaiPinJiaGeXiuGai.xghjg"), comWidth - 10, BigDecimal.class, true, false));
        colsTmp.add(new ColInfo("shuLiang", getMessage("CaiPinJiaGeXiuGai.sl"), comWidth - 40, String.class));
        colsTmp.add(new ColInfo("chaE", getMessage("CaiPinJiaGeXiuGai.ce"), comWidth - 10, BigDecimal.class));

        // Groups the before-price and after-price columns under one shared price header.
        if (modInnerPara) {
            combinColInfo.clear();
            Set<String> set = new HashSet<String>();
            set.add("xiuGaiQianJiaGe");
            set.add("xiuGaiHouJiaGe");
            combinColInfo.put(getMessage("CaiPinJiaGeXiuGai.jg"), set);
        }

        return colsTmp;
    }

    private List<ColInfo> initColInfoByHuiZong(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<ColInfo>();

        // Summary uses portrait width split evenly between its two columns.
        int comWidth = A4_PAR_COL_WIDTH / 2;
        colsTmp.add(new ColInfo("xiuGaiRen", getMessage("CaiPinJiaGeXiuGai.xgr"), comWidth, String.class));
        colsTmp.add(new ColInfo("chaE", getMessage("CaiPinJiaGeXiuGai.ce"), comWidth, BigDecimal.class));
        // Clears any grouped header left from a previous detail run, since these columns have
        // none.
        combinColInfo.clear();

        return colsTmp;
    }

    @Override
    protected void initParaInfo() {
        paraInfos.clear();
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected String getReportSaveName() {
        // Builds label_start_end, then removes every '-' in the whole string, the label included.
        return String.format("%s_%s_%s", getMessage("CaiPinJiaGeXiuGai.saveName"),
                sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }

    @Override
    protected String getSqlForDataSource() {
        if (cbxTongJiFangShi.getSelectedIndex() == 0) {
            return getSqlByMingXi();
        } else {
            return getSqlByHuiZong();
        }
    }

    private String getSqlByMingXi() {
        String sql = "";
        sql += " SELECT xfd.ShopName,\n";
        sql += " xfd.XiaoFeiDanID,\n";
        sql += " xfd.TaiMing,\n";
        sql += " CONVERT(varchar(100), xfcp.PriceModTime, 20) PriceModTime,\n";
        sql += " xfcp.PriceModer,\n";
        sql += " xfcp.XiaFeiCaiPingName,\n";
        sql += " xfcp.YuanShiJiaGe,\n";
        sql += " xfcp.JiaGe,\n";
        // Quantity is text: the formatted number followed by the unit.
        sql += " DBO.FMT_NUM(xfcp.XiaoFeiShuLiang) + xfcp.DanWei sl,\n";
        // Difference per line: a price changed from 20 to 25 with quantity 2 gives 10; a price cut
        // gives a negative amount.
        sql += " (xfcp.JiaGe - xfcp.YuanShiJiaGe) * xfcp.XiaoFeiShuLiang je \n";
        sql += " FROM XiaoFeiCaiPingEx xfcp \n";
        sql += " INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
        // No CaiPing columns are selected; the inner join only keeps lines whose dish id exists in
        // CaiPing.
        sql += " INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID \n";
        // Keeps only lines flagged as manually repriced.
        sql += " WHERE xfcp.ShouGongGaiJia = 1 \n";
        // Both DATEDIFF tests must be >= 0, so the business day must fall between the start and
        // end dates inclusive, compared by day only.
        sql += String.format(" AND DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n",
                sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));
        // Appends the helper's shop condition, built against the alias xfd.
        sql += sqlHelper.addShopFillterSql("xfd");

        // Hidden bills are left out unless real bills are shown; ISNULL treats a null Hide as not
        // hidden.
        if (!isShowRealBill()) {
            sql += "AND ISNULL(xfd.Hide, 0) = 0 \n";
        }
        // The fallback covers the blank entry and index 1, because bill number is also the
        // default.
        String strOrderField = "xfd.XiaoFeiDanID";
        if (cbxOrderField.getSelectedIndex() == 2) {
            strOrderField = "xfcp.PriceModer";
        } else if (cbxOrderField.getSelectedIndex() == 3) {
            strOrderField = "xfcp.XiaFeiCaiPingName";
        }

        // Blank (0) and ascending (1) both give ASC.
        String strOrderType = "ASC";
        if (cbxOrderType.getSelectedIndex() == 2) {
            strOrderType = "DESC";
        }

        sql += "ORDER BY " + strOrderField + " " + strOrderType + "\n";

        return sql;
    }

    private String getSqlByHuiZong() {
        String sql = "";
        sql += " SELECT xfcp.PriceModer,\n";
        // Sums the same per-line difference as the detail query, one total per modifier.
        sql += " SUM((xfcp.JiaGe - xfcp.YuanShiJiaGe) * xfcp.XiaoFeiShuLiang) je \n";
        sql += " FROM XiaoFeiCaiPingEx xfcp \n";
        sql += " INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
        sql += " WHERE xfcp.ShouGongGaiJia = 1 \n";
        sql += String.format(" AND DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n",
                sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));
        sql += sqlHelper.addShopFillterSql("xfd");
        if (!isShowRealBill()) {
            sql += "AND ISNULL(xfd.Hide, 0) = 0 \n";
        }
        // Grouping by modifier alone matches the two summary columns.
        sql += "GROUP BY xfcp.PriceModer \n";

        String strOrderType = "ASC";
        if (cbxOrderType.getSelectedIndex() == 2) {
            strOrderType = "DESC";
        }

        // Always ordered by modifier; the sort field combo is locked while summary is selected.
        sql += "ORDER BY xfcp.PriceModer " + strOrderType + "\n";

        return sql;
    }

}
