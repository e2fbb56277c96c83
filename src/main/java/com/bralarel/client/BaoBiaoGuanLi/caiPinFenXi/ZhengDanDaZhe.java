/*
 * Builds a restaurant report of discounts given on bills. The report has a detail mode, with one
 * row per discounted dish line, and a summary mode, with total discount per discount giver. The
 * mode combo cbxTongJiFangShi is the shared switch: initColInfo and getSqlForDataSource both read
 * its index, so the column layout and the SQL always match. The sort combos feed the ORDER BY
 * clauses. layoutPara places the inherited date, shop and refresh controls next to this report's
 * own combos.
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

public class ZhengDanDaZhe extends DynamicReportBase {

    // 排序字段
    private JLabel labOrderField;
    /**
     * Items are blank, bill number, discount giver and dish name (indices 0 to 3). The detail SQL
     * maps only index 2 and index 3 to their own sort columns. The blank entry and the bill-number
     * entry both sort by bill ID.
     */
    private JComboBox cbxOrderField;
    // 排序方式
    private JLabel labOrderType;
    /**
     * Items are blank, ascending and descending. Only index 2 yields DESC, so the blank entry
     * behaves like ascending.
     */
    private JComboBox cbxOrderType;
    //统计方式
    private JLabel labTongJiFangShi;
    /**
     * Index 0 selects detail mode and index 1 selects summary mode. No blank entry exists, so one
     * mode is always selected.
     */
    private JComboBox cbxTongJiFangShi;

    @Override
    public String getQXKey() {
        return "caiPingFenXi";
    }

    // 初始化报表特殊参数
    @Override
    protected void createInnerPara() {
        // 排序字段
        this.labOrderField = new JLabel(this.getMessage("ZhengDanDaZhe.pxzd"));
        this.labOrderField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.cbxOrderField = new JComboBox();
        this.cbxOrderField.addItem(null);
        this.cbxOrderField.addItem(this.getMessage("ZhengDanDaZhe.zdbh"));
        this.cbxOrderField.addItem(this.getMessage("ZhengDanDaZhe.dzr"));
        this.cbxOrderField.addItem(this.getMessage("ZhengDanDaZhe.cpmc"));

        // 排序方式
        this.labOrderType = new JLabel(this.getMessage("ZhengDanDaZhe.pxfs"));
        this.labOrderType.setHorizontalAlignment(SwingConstants.RIGHT);
        this.cbxOrderType = new JComboBox();
        this.cbxOrderType.addItem(null);
        this.cbxOrderType.addItem(this.getMessage("ZhengDanDaZhe.sx"));
        this.cbxOrderType.addItem(this.getMessage("ZhengDanDaZhe.nx"));

        //统计方式
        this.labTongJiFangShi = new JLabel(this.getMessage("ZhengDanDaZhe.tjfs"));
        this.labTongJiFangShi.setHorizontalAlignment(SwingConstants.RIGHT);
        this.cbxTongJiFangShi = new JComboBox();
        this.cbxTongJiFangShi.addItem(this.getMessage("ZhengDanDaZhe.mingXi"));
        this.cbxTongJiFangShi.addItem(this.getMessage("ZhengDanDaZhe.huiZong"));
        this.cbxTongJiFangShi.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // A JComboBox fires a DESELECTED event for the old item and a SELECTED event for
                // the new one. Returning on deselect handles each change once.
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                Object item = cbxTongJiFangShi.getSelectedItem();
                try {
                    // In summary mode the order field is reset to the blank entry and locked.
                    // Summary SQL sorts only by discount giver, so a bill or dish sort could not
                    // apply there.
                    if(item == getMessage("ZhengDanDaZhe.huiZong")){
                        cbxOrderField.setSelectedIndex(0);
                        cbxOrderField.setEnabled(false);
                    } else {
                        cbxOrderField.setEnabled(true);
                    }
                } catch (Exception ex) {
                    logger.error(StackTraceToString.getExceptionTrace(ex));
                }
            }
        });
    }

    @Override
    protected void layoutPara(JPanel panel) {
        PanelBuilder pb = new PanelBuilder();
        // The first row holds the period and date controls, the column-setup button and the
        // refresh button. The glue and blank line then start a second row for the shop, sort and
        // mode combos.
        pb.setInsets(new Insets(3, 0, 3, 0));
        pb.add(this.labShiJianDuan);
        pb.add(this.cbShiJianDuan);
        pb.add(this.paraKaiShiShiJian.getLabel());
        pb.add(this.paraKaiShiShiJian.getComponent());
        pb.add(this.paraJieShuShiJian.getLabel());
        pb.add(this.paraJieShuShiJian.getComponent());
        pb.add(this.btnHideColSet);
        pb.add(this.btnShaXin);
        pb.addHorizontalGlue();
        pb.addBlankLn();

        pb.add(this.labChainStore);
        pb.add(this.cbChainStore);
        pb.add(labOrderField);
        pb.add(cbxOrderField);
        pb.add(labOrderType);
        pb.add(cbxOrderType);
        pb.add(labTongJiFangShi);
        pb.add(cbxTongJiFangShi);
        pb.doLayout(panel);

        // Runs after layout, so the period combo opens on its third entry.
        this.cbShiJianDuan.setSelectedIndex(2);

        // Lists the controls offered as web parameters in the same order as the panel. The
        // column-setup button is left out.
        this.parasForWeb.clear();
        this.parasForWeb.add(new ParaForWeb(this.labShiJianDuan, this.cbShiJianDuan));
        this.parasForWeb.add(new ParaForWeb(this.paraKaiShiShiJian));
        this.parasForWeb.add(new ParaForWeb(this.paraJieShuShiJian));
        this.parasForWeb.add(new ParaForWeb(this.labChainStore, this.cbChainStore));
        this.parasForWeb.add(new ParaForWeb(this.labOrderField, this.cbxOrderField));
        this.parasForWeb.add(new ParaForWeb(this.labOrderType, this.cbxOrderType));
        this.parasForWeb.add(new ParaForWeb(this.labTongJiFangShi, this.cbxTongJiFangShi));
        this.parasForWeb.add(new ParaForWeb(this.btnShaXin));
    }

    @Override
    protected void initTitleInfo() {
        this.titleInfo.clear();

        this.titleInfo.add(new Object[]{this.getMessage("ZhengDanDaZhe.reportTitle"), 14});
        // The placeholder names the tongJiRiQi parameter, which initParaInfo declares.
        this.titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        // The flag argument is chosen by mode. Detail mode rebuilds the merged header, while
        // summary mode always clears it.
        if(cbxTongJiFangShi.getSelectedIndex() == 0) {
            return initColInfoByMingXi(true);
        } else {
            return initColInfoByHuiZong(false);
        }
    }

    private List<ColInfo> initColInfoByMingXi(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<ColInfo>();

        // Offsets across the ten columns sum to zero: -15, -10, +25, -10, 0, +70, -10, -10, -30,
        // -10. The total width is therefore 10 × (A4_PAR_COL_WIDTH / 10), which is the full width
        // minus the remainder of the integer division.
        int comWidth = A4_PAR_COL_WIDTH / 10;
        colsTmp.add(new ColInfo("fenDianMingCheng", this.getMessage("ZhengDanDaZhe.fdmc"), comWidth - 15, String.class));
        colsTmp.add(new ColInfo("TaiHao", this.getMessage("ZhengDanDaZhe.th"), comWidth - 10, String.class));
        colsTmp.add(new ColInfo("zhangDanBianHao", this.getMessage("ZhengDanDaZhe.zdbh"), comWidth + 15 + 10, String.class));
        colsTmp.add(new ColInfo("daZheRen", this.getMessage("ZhengDanDaZhe.dzr"), comWidth - 10, String.class));
        colsTmp.add(new ColInfo("JieZhangShiJian", this.getMessage("ZhengDanDaZhe.dzsj"), comWidth, String.class));
        colsTmp.add(new ColInfo("caiPinMingCheng", this.getMessage("ZhengDanDaZhe.cpmc"), comWidth + 40 + 30, String.class));
        colsTmp.add(new ColInfo("daZheQianJiaGe", this.getMessage("ZhengDanDaZhe.dzqjg"), comWidth - 10, BigDecimal.class, true, false));
        colsTmp.add(new ColInfo("daZheHouJiaGe", this.getMessage("ZhengDanDaZhe.dzhjg"), comWidth - 10, BigDecimal.class, true, false));
        colsTmp.add(new ColInfo("shuLiang", this.getMessage("ZhengDanDaZhe.sl"), comWidth - 30, String.class));
        colsTmp.add(new ColInfo("chaE", this.getMessage("ZhengDanDaZhe.ce"), comWidth - 10, BigDecimal.class));

        // Groups the before-price and after-price columns under one shared header, keyed by the
        // ZhengDanDaZhe.jg message.
        if (modInnerPara) {
            // 需要合并的列信息
            this.combinColInfo.clear();

            Set<String> colIds = new HashSet<String>();
            colIds.add("daZheQianJiaGe");
            colIds.add("daZheHouJiaGe");
            this.combinColInfo.put(this.getMessage("ZhengDanDaZhe.jg"), colIds);
        }

        return colsTmp;
    }

    private List<ColInfo> initColInfoByHuiZong(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<ColInfo>();

        // Two columns of equal width, each half of A4_PAR_COL_WIDTH.
        int comWidth = A4_PAR_COL_WIDTH / 2;
        colsTmp.add(new ColInfo("daZheRen", this.getMessage("ZhengDanDaZhe.dzr"), comWidth, String.class));
        colsTmp.add(new ColInfo("chaE", this.getMessage("ZhengDanDaZhe.ce"), comWidth, BigDecimal.class));

        // Cleared here, so a merged price header left by an earlier detail layout does not carry
        // over to the two summary columns.
        this.combinColInfo.clear();
        return colsTmp;
    }

    @Override
    protected void initParaInfo() {
        this.paraInfos.clear();
        this.paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    // 取得报表保存时的文件名前缀
    @Override
    protected String getReportSaveName() {
        // The hyphen removal applies to the whole joined string. It strips any hyphens from the
        // formatted start and end dates and also from the save-name message.
        return String.format(
                "%s_%s_%s",
                this.getMessage("ZhengDanDaZhe.saveName"),
                this.sdfDate.format(this.paraKaiShiShiJian.getValue()),
                this.sdfDate.format(this.paraJieShuShiJian.getValue())).replace("-", "");
    }

    // 取得数据集的sql语句
    @Override
    protected String getSqlForDataSource() {
        if(cbxTongJiFangShi.getSelectedIndex() == 0) {
            return this.getSqlByMingXi();
        } else {
            return this.getSqlByHuiZong();
        }
    }

    private String getSqlByMingXi() {
        String sql = "";
        sql = sql + "SELECT xfd.ShopName\n";
        sql = sql + "	   ,xfd.TaiMing\n";
        sql = sql + "	   ,xfd.XiaoFeiDanID\n";
        sql = sql + "       ,xfd.DaZheRen\n";
        sql = sql + "       ,CONVERT(VARCHAR, xfd.JieZhangShiJian, 8) JieZhangShiJian\n";
        sql = sql + "       ,xfcp.XiaFeiCaiPingName\n";
        sql = sql + "       ,xfcp.JiaGe\n";
        // Gives the per-unit price after both discounts. For example, food fee 100, food discount
        // 15, processing discount 5 and quantity 2 give (100 − 15 − 5) / 2 = 40. For that same
        // line, je is 15 + 5 = 20. The WHERE clause keeps only rows with a positive quantity, the
        // divisor here.
        sql = sql + "       ,(xfcp.ShiPinFei - xfcp.ShiPinZheKuoE - xfcp.JiaGongZheKuoE) /xfcp.XiaoFeiShuLiang ZheKouE\n";
        sql = sql + "       ,DBO.FMT_NUM(xfcp.XiaoFeiShuLiang) + xfcp.DanWei sl\n";
        sql = sql + "       ,(xfcp.ShiPinZheKuoE + xfcp.JiaGongZheKuoE) je\n";
        sql = sql + "FROM XiaoFeiCaiPingEx xfcp\n";
        sql = sql + "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql = sql + "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
        // Rows are kept only when all of these hold: the bill has a discount giver, it has no
        // member card number, the line is not a gift, the quantity is positive, and the discount
        // sum is positive.
        sql = sql + "WHERE xfd.DaZheRen <> '' AND xfd.DaZheRen IS NOT NULL\n";
        sql = sql + "      AND (xfd.HuiYuanCaHao = '' OR xfd.HuiYuanCaHao IS NULL)\n";
        // Both DATEDIFF tests together keep business days from the start date through the end
        // date. Both ends are inclusive, and only the day counts.
        sql = sql + String.format(
                "     AND DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n",
                this.sdfDate.format(this.paraKaiShiShiJian.getValue()),
                this.sdfDate.format(this.paraJieShuShiJian.getValue()));
        sql = sql + "      AND xfcp.ZengSong = 0\n";
        sql = sql + "      AND xfcp.XiaoFeiShuLiang > 0\n";
        sql = sql + "      AND (xfcp.ShiPinZheKuoE + xfcp.JiaGongZheKuoE) > 0\n";
        // Adds the shop condition built by sqlHelper, written against the bill alias xfd.
        sql = sql + this.sqlHelper.addShopFillterSql("xfd");
        // When real bills are not shown, bills whose Hide flag is nonzero are excluded. ISNULL
        // counts a missing flag as 0, so those bills are kept.
        if(!this.isShowRealBill()) {
            sql = sql + "      AND ISNULL(xfd.Hide, 0) = 0 \n";
        }

        // 排序部分的sql
        String strOrderField = "xfd.XiaoFeiDanID";
        // Index 1 (bill number) and index 0 (blank) both keep the default bill ID column.
        if(this.cbxOrderField.getSelectedIndex() == 2) {
            strOrderField = "xfd.DaZheRen";
        } else if(this.cbxOrderField.getSelectedIndex() == 3) {
            strOrderField = "xfcp.XiaFeiCaiPingName";
        }
        String strOrderType = "ASC";
        if(this.cbxOrderType.getSelectedIndex() == 2) {
            strOrderType = "DESC";
        }

        sql = sql + "ORDER BY " + strOrderField + " " + strOrderType + "\n";
        return sql;
    }

    private String getSqlByHuiZong() {
        String sql = "";
        sql = sql + " SELECT xfd.DaZheRen,\n";
        // Totals the food and processing discounts over every matching dish line. The filters are
        // the same as in detail mode, so each giver's total equals the sum of that giver's je
        // values in detail mode.
        sql = sql + " SUM(xfcp.ShiPinZheKuoE + xfcp.JiaGongZheKuoE) je \n";
        sql = sql + "FROM XiaoFeiCaiPingEx xfcp\n";
        sql = sql + "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql = sql + "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
        sql = sql + "WHERE xfd.DaZheRen <> '' AND xfd.DaZheRen IS NOT NULL\n";
        sql = sql + "AND (xfd.HuiYuanCaHao = '' OR xfd.HuiYuanCaHao IS NULL)\n";
        sql = sql + String.format(" AND DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n",
                this.sdfDate.format(this.paraKaiShiShiJian.getValue()),
                this.sdfDate.format(this.paraJieShuShiJian.getValue()));
        sql = sql + "      AND xfcp.ZengSong = 0\n";
        sql = sql + "      AND xfcp.XiaoFeiShuLiang > 0\n";
        sql = sql + "      AND (xfcp.ShiPinZheKuoE + xfcp.JiaGongZheKuoE) > 0\n";
        sql = sql + this.sqlHelper.addShopFillterSql("xfd");
        if(!this.isShowRealBill()) {
            sql = sql + "AND ISNULL(xfd.Hide, 0) = 0 \n";
        }

        // ORDER BY follows GROUP BY, and only the grouped giver column is available to sort on. So
        // only the sort direction combo applies in this mode.
        sql = sql + "GROUP BY xfd.DaZheRen \n";
        // 排序部分的sql
        String strOrderType = "ASC";
        if(this.cbxOrderType.getSelectedIndex() == 2) {
            strOrderType = "DESC";
        }
        sql = sql + "ORDER BY xfd.DaZheRen " + strOrderType + "\n";
        return sql;
    }
}
