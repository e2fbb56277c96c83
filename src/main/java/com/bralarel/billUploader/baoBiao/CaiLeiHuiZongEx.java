/*
 * Builds a dish-category sales summary report on top of DynamicReportBase. It offers filters for
 * major category, minor category and shop, and sums food, processing, service and discount amounts
 * per shop and category over a date range. createInnerPara creates the filter widgets and fills
 * the shop list, and a listener on the major-category combo reloads the minor-category list. At
 * query time, getSqlForDataSource reads those same widget fields through getGuoLvHql, so
 * createInnerPara has to run before layoutPara or the SQL is built. The eight columns in
 * initColInfo line up one-to-one with the eight expressions in the SELECT.
 */
package com.bralarel.billUploader.baoBiao;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.CaiPingDaiLei;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CaiLeiHuiZongEx extends DynamicReportBase {


    private JLabel labCaiPinXiaoLei;
    private ParaForInputBase paraCaiPinDaLei;
    private JComboBox cbCaiPinXiaoLei;
    private JLabel labShops;
    private JComboBox cbxShops;

    public String getQXKey() {
        return "caiPingFenXi";
    }

    @Override
    protected void createInnerPara() {
        Attr attrCaiPinDaLei = new Attr();
        attrCaiPinDaLei.setDspName(getMessage("CaiPinXiaoShouMingXi.cpdl"));
        attrCaiPinDaLei.setType(Attr.AttrType.relatedObj);
        attrCaiPinDaLei.setDataType(Attr.DataType.STRING);
        attrCaiPinDaLei.setRelatedObjName("CaiPingDaiLei");
        this.paraCaiPinDaLei = createParaForInput(attrCaiPinDaLei);

        // The cast relies on a relatedObj attribute producing a JComboBox as its input component.
        JComboBox cb = (JComboBox) paraCaiPinDaLei.getComponent();
        ItemListener newListener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                //过滤取消选定的事件
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }

                // The list is cleared before the null check, so choosing no major category leaves
                // the minor list empty.
                cbCaiPinXiaoLei.removeAllItems();

                CaiPingDaiLei dl = (CaiPingDaiLei) paraCaiPinDaLei.getValue();
                if (dl == null) {
                    return;
                }
                String sql = "SELECT CaiPingXiaoLeiName\n";
                sql += "FROM CaiPingXiaoLei\n";
                sql += String.format("WHERE DaiLei = %d\n", dl.getPID());
                sql += "ORDER BY CaiPingXiaoLeiId ASC\n";
                List<String> xls = CaiLeiHuiZongEx.this.executeSqlRetList(sql);
                // A leading null item means no minor-category filter, which getGuoLvHql then
                // treats as falling back to the major category.
                cbCaiPinXiaoLei.addItem(null);
                for (String xlName : xls) {
                    cbCaiPinXiaoLei.addItem(xlName);
                }
            }
        };

        // register newListener ahead of the listeners already on the combo box
        ItemListener[] oldListeners = cb.getItemListeners();
        // getItemListeners returns an array, so removing listeners while looping over it does not
        // disturb the loop.
        for (ItemListener l : oldListeners) {
            cb.removeItemListener(l);
        }
        cb.addItemListener(newListener);
        for (ItemListener l : oldListeners) {
            cb.addItemListener(l);
        }
        labCaiPinXiaoLei = new JLabel(getMessage("CaiPinXiaoShouMingXi.cpxl"));
        labCaiPinXiaoLei.setHorizontalAlignment(JLabel.RIGHT);
        // The listener reads this field rather than a local, so it sees the combo assigned here
        // when it later fires.
        cbCaiPinXiaoLei = new JComboBox();

        labShops = new JLabel(getMessage("ZhangDanMingXi.dangKou.point"));
        labShops.setHorizontalAlignment(JLabel.RIGHT);
        cbxShops = new JComboBox();

        String sql = "";
        // The key is built the same way as in the report query's SELECT, GROUP BY and shop filter
        // (T-SQL string concatenation), so a picked entry such as 01_Bar compares equal.
        sql += "SELECT DISTINCT(ShopID + '_' + ShopName)\n";
        sql += "FROM XiaoFeiDanEx\n";
        sql += "ORDER BY ShopID + '_' + ShopName ASC\n";
        List<String> shopNames = executeSqlRetList(sql);
        // On a freshly created combo this is null, so restoring it below leaves the empty entry,
        // meaning all shops, selected.
        String curShop = (String) cbxShops.getSelectedItem();
        cbxShops.removeAllItems();
        cbxShops.addItem(null);
        for (String shop : shopNames) {
            cbxShops.addItem(shop);

        }
        cbxShops.setSelectedItem(curShop);
    }

    @Override
    protected void layoutPara(JPanel panel) {
        // Components are added in reading order, with addBlankLn placed between the
        // category/shop/refresh group and the time-range group.
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));
        pb.add(paraCaiPinDaLei.getLabel());
        pb.add(paraCaiPinDaLei.getComponent());
        pb.add(labCaiPinXiaoLei);
        pb.add(cbCaiPinXiaoLei);

        pb.add(labShops);
        pb.add(cbxShops);

        pb.add(btnShaXin);
        pb.addBlank();
        pb.addHorizontalGlue();
        pb.addBlankLn();

        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);
        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());
        pb.add(btnHideColSet);
        pb.addHorizontalGlue();
        pb.doLayout(panel);
    }

    /**
     * xj is spf + jgf + fwf - zke; for example 100 + 20 + 10 - 5 gives 125.
     */
    protected String getSqlForDataSource() {
        String sql = "";
        sql += "select xfd.ShopID + '_' + xfd.ShopName,\n";
        sql += "\tdaLei, \n" +
                "\txiaoLei, \n" +
                "\tsum(shiPinFei) spf,\n" +
                "\tsum(jiaGongFei) jgf,\n" +
                "\tsum(shiPinFuWuFei+jiaGongFuWuFei) fwf,\n" +
                "\tsum(shiPinZheKuoE+jiaGongZheKuoE) zke,\n" +
                "\tsum(shiPinFei + jiaGongFei + shiPinFuWuFei+jiaGongFuWuFei - shiPinZheKuoE-jiaGongZheKuoE ) xj\n";
        sql += "from XiaoFeiCaiPingEx xfcp\n";
        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.Pid\n";
        // Two DATEDIFF checks of at least zero days keep both end dates inclusive at day
        // granularity, and only bills in state YJZ are counted.
        sql += String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n",
                sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));
        if (!isShowRealBill()) {
            // ISNULL makes bills with no Hide value count as visible.
            sql += "AND ISNULL(xfd.Hide, 0) = 0\n";
        }

        // The filter fragment has to be appended before GROUP BY, since it adds WHERE conditions.
        sql += getGuoLvHql();

        // The leading newline separates GROUP BY from a filter fragment that may not end in one.
        sql += "\nGROUP BY xfd.ShopID + '_' + xfd.ShopName, xiaoLei, daLei\n" +
                "ORDER BY xfd.ShopID + '_' + xfd.ShopName, daLei ASC, xiaoLei asc\n";
        return sql;
    }

    protected void initTitleInfo() {
        titleInfo.clear();
        titleInfo.add(new Object[]{getMessage("CaiLeiXiaoShouHuiZong.saveName"), 14});
        // The $P{...} expression refers to the tongJiRiQi parameter registered in initParaInfo.
        titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
    }

    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        // Integer division can lose width, so the last column takes the remainder: a total of 803
        // would give seven columns of 100 and a last one of 103.
        int comWidth = A4_PAR_COL_WIDTH / 8;
        colsTmp.add(new ColInfo("dangkou", getMessage("CaiPinXiaoShouHuiZong.dangkou"), comWidth, String.class, true));
        colsTmp.add(new ColInfo("cpdl", getMessage("CaiPinXiaoShouHuiZong.cpdl"), comWidth, String.class));
        colsTmp.add(new ColInfo("cpxl", getMessage("CaiPinXiaoShouHuiZong.cpxl"), comWidth, String.class));
        colsTmp.add(new ColInfo("xiaoFeiE", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("zuoFaFuJiaFei", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("fuWuFei", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("zheKouE", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("xiaoJi", "", A4_PAR_COL_WIDTH - comWidth * 7, BigDecimal.class));

        for (ColInfo c : colsTmp) {
            // An empty display name is filled from the key CaiPinXiaoShouMingXi plus the column
            // name, for example CaiPinXiaoShouMingXi.xiaoFeiE.
            if (c.dspName.equals("")) {
                c.dspName = getMessage(String.format("CaiPinXiaoShouMingXi.%s", c.name));
            }
        }
        return colsTmp;
    }

    protected void initParaInfo() {
        paraInfos.clear();
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    protected String getReportSaveName() {
        // Every hyphen is removed from the whole name, including any inside the message text as
        // well as the formatted dates.
        return String.format("%s_%s_%s", getMessage("CaiLeiXiaoShouHuiZong.saveName"), sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }

    /**
     * A selected minor category takes precedence, and the major category filters only when no
     * minor category is chosen. The shop condition is added independently of both.
     */
    private String getGuoLvHql() {
        logger.trace("enter");
        String sql = "";
        String xlName = (String) cbCaiPinXiaoLei.getSelectedItem();
        if (xlName == null) {
            CaiPingDaiLei dl = (CaiPingDaiLei) paraCaiPinDaLei.getValue();

            if (dl != null) {
                sql = String.format(" and daLei = '%s'", escapeSqlLiteral(dl.getCaiPingDaiLeiName()));
            }
        } else {
            sql = String.format(" and xiaoLei = '%s'", escapeSqlLiteral(xlName));
        }
        String curShop = (String) cbxShops.getSelectedItem();
        if (curShop != null) {
            sql += String.format("AND (xfd.ShopID + '_' + xfd.ShopName) = '%s'\n", escapeSqlLiteral(curShop));
        }
        return sql;
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSqlLiteral(String value) {
        // Doubling quotes turns a'b into a''b, which SQL reads back as the original text.
        return value == null ? null : value.replace("'", "''");
    }


}
