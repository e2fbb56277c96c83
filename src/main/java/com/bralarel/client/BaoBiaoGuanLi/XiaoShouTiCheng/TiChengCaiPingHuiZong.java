/*
 * Builds a report of per-dish totals (quantity, ShiPinFei sum and a computed ztc figure) over a
 * date range, drawn from XiaoFeiCaiPingEx rows joined to their XiaoFeiDanEx bills. createInnerPara
 * builds the category filters and a checkbox, and layoutPara places them with the inherited shop,
 * period, date and filter-button controls. getSqlForDataSource picks one of three SQL variants
 * from two stored boolean settings. Each variant shares the same date, status, shop, hidden-bill
 * and category conditions, with the category part coming from getGuoLvHql. The checkbox action
 * writes its state to the stored setting that the SQL choice reads, then reloads.
 */
package com.bralarel.client.BaoBiaoGuanLi.XiaoShouTiCheng;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.CaiPingDaiLei;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 提成菜品汇总
 * <p>
 * 按照菜品名称进行统计
 *
 */
public class TiChengCaiPingHuiZong extends DynamicReportBase {

    /**
     * Its combo's selection drives both the item list of cbCaiPinXiaoLei and the DaLei fallback
     * filter in getGuoLvHql.
     */
    private ParaForInputBase paraCaiPinDaLei;
    /**
     * Holds plain name strings for the chosen major category, led by a blank entry that means no
     * XiaoLei filter.
     */
    private JComboBox cbCaiPinXiaoLei;
    private JCheckBox cbxAYXRTJ;
    private JLabel labCaiPinXiaoLei;

    public TiChengCaiPingHuiZong() {
        super();
        this.setNeedProgressBar(true);
    }

    @Override
    public String getQXKey() {
        return "xiaoShouTiChen";
    }

    /**
     * Returns a fragment starting with " and", or an empty string when nothing is chosen; a chosen
     * XiaoLei takes precedence over DaLei. Single quotes are doubled so a name stays inside its
     * SQL literal, e.g. A'B becomes " and XiaoLei = 'A''B'".
     */
    private String getGuoLvHql() {
        logger.trace("enter");
        String guoLv = "";
        String xlName = (String) this.cbCaiPinXiaoLei.getSelectedItem();
        // The blank first item counts as no selection here, so picking it falls back to the
        // major-category filter.
        if (xlName == null || xlName.isEmpty()) {
            CaiPingDaiLei dl = (CaiPingDaiLei) this.paraCaiPinDaLei.getValue();
            if (dl != null) {
                String dlName = dl.getCaiPingDaiLeiName();
                guoLv = String.format(" and DaLei = '%s'", dlName == null ? null : dlName.replace("'", "''"));
            }
        }
        else {
            guoLv = String.format(" and XiaoLei = '%s'", xlName.replace("'", "''"));
        }
        return guoLv;
    }

    @Override
    protected void createInnerPara() {

        //------------菜品大类：----------
        Attr attrCaiPinDaLei = new Attr();
        attrCaiPinDaLei.setDspName(this.getMessage("CaiPinXiaoShouMingXi.cpdl"));
        attrCaiPinDaLei.setType(Attr.AttrType.relatedObj);
        attrCaiPinDaLei.setDataType(Attr.DataType.STRING);
        attrCaiPinDaLei.setRelatedObjName("CaiPingDaiLei");
        paraCaiPinDaLei = this.createParaForInput(attrCaiPinDaLei);

        JComboBox cb = (JComboBox) paraCaiPinDaLei.getComponent();
        ItemListener newListener = new ItemListener() {
            // Loaded once, when the listener object is built, and reused on every later selection;
            // it is keyed by the category PID.
            Map<Integer, List<String>> xiaoLeiNames = selectXiaoLeiName();

            @Override
            public void itemStateChanged(ItemEvent e) {
                // A change of selection fires DESELECTED for the old item as well as SELECTED for
                // the new one; ignoring the first avoids rebuilding the list twice.
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }

                // Cleared before the null check, so clearing the major category also leaves the
                // sub-category list empty.
                cbCaiPinXiaoLei.removeAllItems();
                CaiPingDaiLei dl = (CaiPingDaiLei) paraCaiPinDaLei.getValue();
                if (dl == null) {
                    return;
                }

                // A category with no entry in the map leaves the combo empty, and getGuoLvHql then
                // filters by DaLei alone.
                if (xiaoLeiNames.containsKey(dl.getPID())) {
                    // Added first so that, on an empty model, it becomes the selected item and no
                    // XiaoLei filter is active by default.
                    cbCaiPinXiaoLei.addItem("");
                    for (String name : xiaoLeiNames.get(dl.getPID())) {
                        cbCaiPinXiaoLei.addItem(name);
                    }
                }
            }
        };
        // 新监听器需排在原有监听器之前执行
        ItemListener[] listeners = cb.getItemListeners();
        // Removes every registered listener, adds the new one, then re-adds the originals in their
        // previous order, so the new listener heads the registered list.
        for (ItemListener l : listeners) {
            cb.removeItemListener(l);
        }
        cb.addItemListener(newListener);
        for (ItemListener l : listeners) {
            cb.addItemListener(l);
        }

        labCaiPinXiaoLei = new JLabel(this.getMessage("CaiPinXiaoShouMingXi.cpxl"));
        labCaiPinXiaoLei.setHorizontalAlignment(SwingConstants.RIGHT);
        // The listener above reads this field only when an item event fires, not when the listener
        // is created.
        cbCaiPinXiaoLei = new JComboBox();

        //按营销人统计
        this.cbxAYXRTJ = new JCheckBox(new SetAnYingXiaoRenTongJi());
        this.cbxAYXRTJ.setText(this.getMessage("TiChengMingXi.ayxrtj"));
        this.fixSize(cbxAYXRTJ, ParaForInputBase.fixSizeForLable);
    }

    /**
     * Lays out two rows: categories and checkbox first, then addBlankLn starts the row with
     * period, dates and the filter button.
     */
    @Override
    protected void layoutPara(JPanel panel) {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));

        pb.add(this.labChainStore);
        pb.add(this.cbChainStore);

        //菜品分类
        pb.add(this.paraCaiPinDaLei.getLabel());
        pb.add(this.paraCaiPinDaLei.getComponent());

        pb.add(this.labCaiPinXiaoLei);
        pb.add(this.cbCaiPinXiaoLei);

        pb.add(this.cbxAYXRTJ);

        pb.addHorizontalGlue();
        pb.addBlankLn();

        //时间段
        pb.add(this.labShiJianDuan);
        pb.add(this.cbShiJianDuan);

        //起始
        pb.add(this.paraKaiShiShiJian.getLabel());
        pb.add(this.paraKaiShiShiJian.getComponent());

        //截至
        pb.add(this.paraJieShuShiJian.getLabel());
        pb.add(this.paraJieShuShiJian.getComponent());

        //筛选
        pb.add(this.btnShaXin);

        //占位
        pb.addBlank();
        pb.addBlank();

        pb.addHorizontalGlue();
        pb.doLayout(panel);

        //-------- 下面构建 剩余参数
        //为界面展示准备--------------------------------------
        this.parasForWeb.clear();
        parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
        parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
        parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
        parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
        parasForWeb.add(new ParaForWeb(paraCaiPinDaLei));
        parasForWeb.add(new ParaForWeb(this.btnShaXin));
    }

    public void reflash() {
        // setSelected on a checkbox does not fire its action, so loading the stored value here
        // does not write it back before the filter button runs the query.
        cbxAYXRTJ.setSelected(SpringContextAdapter.getInstance().getQjcsManager().getBoolValue(TiChengMingXi.key_SetAnYingXiaoRenTongJi, false));
        btnShaXin.doClick();
    }

    //初始化标题信息
    protected void initTitleInfo() {
        this.titleInfo.clear();
        // The second title row is the tongJiRiQi parameter placeholder declared in initParaInfo,
        // printed at size 9 below the size-14 title.
        this.titleInfo.add(new Object[]{this.getMessage("TiChengCaiPingHuiZong.reportTitle"), 14});
        this.titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
    }

    //初始化栏位信息
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<ColInfo>();

        // The printable width is split into eight equal columns, and the last column takes the
        // remainder; e.g. with 555 available, width is 69 and the last column gets 555 - 483 = 72.
        int sumWidth = A4_WIDTH - LEFT_MARGIN - RIGHT_MARGIN;
        int width = sumWidth / 8;

        // Eight columns, in the same order as the eight SELECT columns of every SQL variant; the
        // last three hold BigDecimal sums.
        colsTmp.add(new ColInfo("caiHao", this.getMessage("TiChengCaiPingHuiZong.cpbh"), width, String.class));
        colsTmp.add(new ColInfo("caiMing", this.getMessage("TiChengCaiPingHuiZong.cpmc"), width, String.class));
        colsTmp.add(new ColInfo("caiPingXiaoLei", this.getMessage("TiChengCaiPingHuiZong.cpxl"), width, String.class));
        colsTmp.add(new ColInfo("caiPingDaLei", this.getMessage("TiChengCaiPingHuiZong.cpdl"), width, String.class));
        colsTmp.add(new ColInfo("danWei", this.getMessage("TiChengCaiPingHuiZong.dw"), width, String.class));
        colsTmp.add(new ColInfo("xiaoShouShuLiang", this.getMessage("TiChengCaiPingHuiZong.xssl"), width, BigDecimal.class));
        colsTmp.add(new ColInfo("xiaoShouJinE", this.getMessage("TiChengCaiPingHuiZong.xsje"), width, BigDecimal.class));
        colsTmp.add(new ColInfo("xiaoShouTiCheng", this.getMessage("TiChengCaiPingHuiZong.xstc"), sumWidth - 7 * width, BigDecimal.class));

        return colsTmp;
    }

    //初始化参数信息
    protected void initParaInfo() {
        this.paraInfos.clear();
        this.paraInfos.add(new ParaInfo("title", String.class));
        this.paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    /**
     * 获取保存文件的名字 和 显示文件的名字
     *
     */
    protected String getReportSaveName() {
        // The message prefix is followed by the start date, an underscore and the end date;
        // replace strips every dash, including any in the prefix.
        String saveFileName = String.format("%s%s_%s",
                this.getMessage("XiaoShouTiChengCaiPinHuiZong.saveName"),
                sdfDate.format(paraKaiShiShiJian.getValue()),
                sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
        return saveFileName;
    }

    //获取为电子报表准备的SQL语句
    protected String getSqlForDataSource() {
        // The unit-based setting is checked first and wins even when the per-person setting is
        // also on.
        if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_TiChengAnJiLiangDanWei, false)) {
            return getSqlForDataSourceByJiLiang();
        }
        // Reads the stored setting rather than the checkbox; the checkbox action stores its state
        // before reloading, which keeps the two in step.
        boolean ayxrtj = SpringContextAdapter.getInstance().getQjcsManager().getBoolValue(TiChengMingXi.key_SetAnYingXiaoRenTongJi, false);
        if (ayxrtj) {
            return this.getSqlForDataSourceAYXRTJ();
        }

        String sql = "";

        sql += "SELECT xfcp.XiaFeiCaiPingID\n";
        sql += "\t,xfcp.XiaFeiCaiPingName\n";
        sql += "\t,xfcp.XiaoLei\n";
        sql += "\t,xfcp.DaLei\n";
        sql += "\t,xfcp.DanWei\n";
        sql += "\t,SUM(xfcp.XiaoFeiShuLiang) xfsl\n";
        sql += "\t,SUM(xfcp.ShiPinFei) spf\n";
        // Per row, an IsTiChengPer of 1 (NULL counts as 0) gives ShiPinFei times TiChengPercent;
        // otherwise the stored ZongTiCheng is used.
        sql += "\t,SUM(CASE WHEN  ISNULL(xfcp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * xfcp.TiChengPercent ELSE xfcp.ZongTiCheng END) ztc\n";

        sql += "FROM XiaoFeiCaiPingEx xfcp\n";
        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";

        // The two DATEDIFF tests keep bills whose YingYeRiQi lies from the start day through the
        // end day, both inclusive, and only bills whose MaiDanZhuangTai is 'YJZ' are counted.
        sql += String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n",
                sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));
        // The same CASE repeated as a filter drops rows whose value is zero, negative or NULL,
        // since NULL > 0 is not true.
        sql += "AND CASE WHEN  ISNULL(xfcp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * xfcp.TiChengPercent ELSE xfcp.ZongTiCheng END > 0\n";

        sql += sqlHelper.addShopFillterSql("xfd");

        //非显示真实账单情况下，这里需要将隐藏的账单排除不计算。
        if (!this.isShowRealBill()) {
            sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
        }

        // Appended last among the WHERE conditions because the fragment begins with " and"; the
        // leading newline of GROUP BY keeps it separate.
        sql += getGuoLvHql();

        // Lists exactly the five non-aggregated SELECT columns; any column added to the SELECT
        // must also be added here.
        sql += "\nGROUP BY xfcp.XiaFeiCaiPingID\n";
        sql += "\t,xfcp.XiaFeiCaiPingName\n";
        sql += "\t,xfcp.XiaoLei\n";
        sql += "\t,xfcp.DaLei\n";
        sql += "\t,xfcp.DanWei\n";

        sql += "ORDER BY xfcp.XiaFeiCaiPingID ASC\n";

        return sql;
    }

    /**
     * Takes the rates from the joined CaiPing row instead of the values stored on each xfcp row;
     * the INNER JOIN drops sold items that have no matching CaiPing.
     */
    private String getSqlForDataSourceAYXRTJ() {
        String sql = "";

        sql += "SELECT xfcp.XiaFeiCaiPingID\n";
        sql += "\t,xfcp.XiaFeiCaiPingName\n";
        sql += "\t,xfcp.XiaoLei\n";
        sql += "\t,xfcp.DaLei\n";
        sql += "\t,xfcp.DanWei\n";
        sql += "\t,SUM(xfcp.XiaoFeiShuLiang) xfsl\n";
        sql += "\t,SUM(xfcp.ShiPinFei) spf\n";
        // In the ELSE branch, quantity times cp.XiaoShouTiCheng turns NULL into 0, so such rows
        // then fail the > 0 filter below.
        sql += "\t,SUM(CASE WHEN ISNULL(cp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * cp.TiChengPercent ELSE ISNULL(xfcp.XiaoFeiShuLiang * cp.XiaoShouTiCheng,0) END ) ztc\n";

        sql += "FROM XiaoFeiCaiPingEx xfcp\n";
        sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";

        sql += String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n",
                sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));

        sql += "      AND CASE WHEN ISNULL(cp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * cp.TiChengPercent ELSE ISNULL(xfcp.XiaoFeiShuLiang * cp.XiaoShouTiCheng,0) END > 0\n";

        sql += sqlHelper.addShopFillterSql("xfd");

        //非显示真实账单情况下，这里需要将隐藏的账单排除不计算。
        if (!this.isShowRealBill()) {
            sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
        }

        sql += getGuoLvHql();

        sql += "\nGROUP BY xfcp.XiaFeiCaiPingID\n";
        sql += "\t,xfcp.XiaFeiCaiPingName\n";
        sql += "\t,xfcp.XiaoLei\n";
        sql += "\t,xfcp.DaLei\n";
        sql += "\t,xfcp.DanWei\n";

        sql += "ORDER BY xfcp.XiaFeiCaiPingID ASC\n";

        return sql;
    }

    /**
     * 按照菜品的计量单位反点的时候
     */
    protected String getSqlForDataSourceByJiLiang() {
        String sql = "";

        sql += "SELECT xfcp.XiaFeiCaiPingID\n";
        sql += "\t,xfcp.XiaFeiCaiPingName\n";
        sql += "\t,xfcp.XiaoLei\n";
        sql += "\t,xfcp.DaLei\n";
        // Shows NoBillingUnit when present, otherwise DanWei; one dish can therefore yield a
        // separate row for each unit.
        sql += "\t,ISNULL(xfcp.NoBillingUnit,xfcp.DanWei) DanWei\n";
        // The quantity follows the same rule, summing NoBillingAmount where present and
        // XiaoFeiShuLiang otherwise.
        sql += "\t,SUM(ISNULL(xfcp.NoBillingAmount,xfcp.XiaoFeiShuLiang)) xfsl\n";
        sql += "\t,SUM(xfcp.ShiPinFei) spf\n";
        sql += "\t,SUM(CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0\n";
        sql += "\t           AND ISNULL(dwjg.XiaoShouTiCheng,0) > 0 THEN dwjg.XiaoShouTiCheng * xfcp.NoBillingAmount\n";
        sql += "          ELSE CASE WHEN ISNULL(xfcp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * xfcp.TiChengPercent ELSE xfcp.ZongTiCheng END END) ztc\n";

        sql += "FROM XiaoFeiCaiPingEx xfcp\n";
        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += "LEFT JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
        sql += "LEFT JOIN CPDanWeiJiaGe dwjg ON dwjg.CaiP = cp.PID AND xfcp.NoBillingUnit = dwjg.DanWeiMing\n";

        sql += String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n",
                sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));
        sql += "\t  AND CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0\n";
        sql += "\t           AND ISNULL(dwjg.XiaoShouTiCheng,0) > 0 THEN dwjg.XiaoShouTiCheng * xfcp.NoBillingAmount\n";
        sql += "          ELSE CASE WHEN ISNULL(xfcp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * xfcp.TiChengPercent ELSE xfcp.ZongTiCheng END END > 0\n";

        sql += sqlHelper.addShopFillterSql("xfd");

        //非显示真实账单情况下，这里需要将隐藏的账单排除不计算。
        if (!this.isShowRealBill()) {
            sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
        }

        sql += getGuoLvHql();

        sql += "\nGROUP BY xfcp.XiaFeiCaiPingID\n";
        sql += "\t,xfcp.XiaFeiCaiPingName\n";
        sql += "\t,xfcp.XiaoLei\n";
        sql += "\t,xfcp.DaLei\n";
        // Must repeat the SELECT's ISNULL expression exactly, or the DanWei column would not be
        // valid in the grouped query.
        sql += "\t,ISNULL(xfcp.NoBillingUnit,xfcp.DanWei)\n";

        sql += "ORDER BY xfcp.XiaFeiCaiPingID ASC\n";

        return sql;
    }

    /**
     * Writes the checkbox state to the stored setting before reloading, so any query built
     * afterwards reads the new value.
     */
    public class SetAnYingXiaoRenTongJi extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            QJCSManager qjcsMgr = SpringContextAdapter.getInstance().getQjcsManager();
            qjcsMgr.setBoolValue(TiChengMingXi.key_SetAnYingXiaoRenTongJi, cbxAYXRTJ.isSelected());
            reflashReport();
        }
    }
}
