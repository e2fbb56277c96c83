/*
 * Builds a report of bill lines for a date range, with a parameter panel that adds a dish-category
 * picker, a dependent subcategory combo, a server-name text filter and a checkbox bound to a
 * stored boolean setting. getSqlForDataSource picks one of three SQL queries from two boolean
 * settings. Each query appends the shop filter and then the fragment from getGuoLvHql, which reads
 * the panel controls. Choosing a category refills the subcategory combo through an extra item
 * listener. The checkbox action stores its state and reloads the report, while reflash copies the
 * stored state back into the checkbox before clicking the refresh button.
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
import javax.swing.JTextField;

public class TiChengMingXi extends DynamicReportBase {
    private ParaForInputBase paraCaiPinDaLei;
    private JComboBox cbCaiPinXiaoLei;
    private JTextField tfFuWuYuan;
    private JCheckBox cbxAYXRTJ;

    private JLabel labFuWuYuan;
    private JLabel labCaiPinXiaoLei;

    public TiChengMingXi() {
        this.setNeedProgressBar(true);
    }

    public String getQXKey() {
        return "xiaoShouTiChen";
    }

    /**
     * Returns extra WHERE fragments, each starting with " and", or "" when nothing is chosen. A
     * selected subcategory replaces the category filter rather than adding to it. For example,
     * category X with the blank subcategory gives " and daLei = 'X'".
     */
    private String getGuoLvHql() {
        logger.trace("enter");
        String str = "";

        String xlName = (String) cbCaiPinXiaoLei.getSelectedItem();
        // The item is null when the combo has no entries and "" when its leading blank entry is
        // chosen; both fall back to the category filter.
        if (xlName == null || xlName.isEmpty()) {
            CaiPingDaiLei dl = (CaiPingDaiLei) paraCaiPinDaLei.getValue();
            if (dl != null) {
                str = String.format(" and daLei = '%s'", escapeSql(dl.getCaiPingDaiLeiName()));
            }
        } else {
            str = String.format(" and xiaoLei = '%s'", escapeSql(xlName));
        }

        String strFwy = tfFuWuYuan.getText();
        // The trimmed text is matched anywhere in the column, because %% in the format gives a
        // literal %. For example, "Li" becomes " and dianCaiRen Like '%Li%'".
        if (strFwy != null && !strFwy.trim().equals("")) {
            // These flags also pick the query variant, so the filter matches the same person column
            // that query reports: the bill's YeWuYuan, falling back to the line's DianCaiRen.
            if (!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_TiChengAnJiLiangDanWei, false)
                    && spring.getQjcsManager().getBoolValue(key_SetAnYingXiaoRenTongJi, false)) {
                str = str + String.format(" and ISNULL(xfd.YeWuYuan,xfcp.DianCaiRen) Like '%%%s%%'", escapeSql(strFwy.trim()));
            } else {
                // This branch runs when the per-unit setting is on or the checkbox setting is off,
                // which matches the two queries that select xfcp.DianCaiRen directly.
                str = str + String.format(" and dianCaiRen Like '%%%s%%'", escapeSql(strFwy.trim()));
            }
        }

        return str;
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // A null value is returned as null. For example, O'Neil becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * layoutPara and getGuoLvHql read the fields set here, so this must run before either of them.
     */
    protected void createInnerPara() {

        Attr attrCaiPinDaLei = new Attr();
        attrCaiPinDaLei.setDspName(getMessage("CaiPinXiaoShouMingXi.cpdl"));
        attrCaiPinDaLei.setType(Attr.AttrType.relatedObj);
        attrCaiPinDaLei.setDataType(Attr.DataType.STRING);
        attrCaiPinDaLei.setRelatedObjName("CaiPingDaiLei");
        paraCaiPinDaLei = createParaForInput(attrCaiPinDaLei);

        // The cast relies on a relatedObj parameter producing a JComboBox component.
        JComboBox cb = (JComboBox) (paraCaiPinDaLei.getComponent());
        fixSize(cb, ParaForInputBase.fixSizeForComponent);

        ItemListener newListener = new ItemListener() {

            // The map is loaded once, when the listener is built, and is keyed by category PID; it
            // is not reloaded on later selections.
            Map<Integer, List<String>> xiaoLeiNames = selectXiaoLeiName();

            @Override
            public void itemStateChanged(ItemEvent e) {

                // A selection change fires DESELECTED for the old item and SELECTED for the new
                // one, so skipping DESELECTED refills the combo only once.
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }

                // Clearing first means a null category, or one with no entry in the map, leaves
                // the combo empty, and the filter then falls back to the category.
                cbCaiPinXiaoLei.removeAllItems();
                CaiPingDaiLei dl = (CaiPingDaiLei) paraCaiPinDaLei.getValue();
                if (dl != null && xiaoLeiNames.containsKey(dl.getPID())) {
                    // The leading blank entry lets the user clear the subcategory and go back to
                    // filtering by category.
                    cbCaiPinXiaoLei.addItem("");
                    for (String name : xiaoLeiNames.get(dl.getPID())) {
                        cbCaiPinXiaoLei.addItem(name);
                    }
                } else {
                    return;
                }
            }
        };

        // the new listener must run before the existing ones
        ItemListener[] oldListeners = cb.getItemListeners();
        // The existing listeners are re-added in the order getItemListeners returned them, so
        // their order relative to each other does not change.
        for (ItemListener l : oldListeners) {
            cb.removeItemListener(l);
        }
        cb.addItemListener(newListener);
        for (ItemListener l : oldListeners) {
            cb.addItemListener(l);
        }

        labCaiPinXiaoLei = new JLabel(getMessage("CaiPinXiaoShouMingXi.cpxl"));
        fixSize(labCaiPinXiaoLei, ParaForInputBase.fixSizeForLable);
        labCaiPinXiaoLei.setHorizontalAlignment(JLabel.RIGHT);

        cbCaiPinXiaoLei = new JComboBox<String>();
        fixSize(cbCaiPinXiaoLei, ParaForInputBase.fixSizeForComponent);


        labFuWuYuan = new JLabel(getMessage("TiChengMingXi.fwyPoint"));
        fixSize(labFuWuYuan, ParaForInputBase.fixSizeForLable);
        labFuWuYuan.setHorizontalAlignment(JLabel.RIGHT);

        tfFuWuYuan = new JTextField();
        fixSize(tfFuWuYuan, ParaForInputBase.fixSizeForComponent);

        fixSize(btnShaXin, ParaForInputBase.fixSizeForLable);

        // Building the checkbox from the action makes each click run
        // SetAnYingXiaoRenTongJi.actionPerformed. The text is set afterwards, so the label comes
        // from the message rather than from the action.
        cbxAYXRTJ = new JCheckBox(new SetAnYingXiaoRenTongJi());
        cbxAYXRTJ.setText(getMessage("TiChengMingXi.ayxrtj"));
        fixSize(cbxAYXRTJ, ParaForInputBase.fixSizeForLable);

    }

    /**
     * Controls are laid out in two rows split by addBlankLn. The web list leaves out the
     * subcategory combo and the checkbox.
     */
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

        pb.add(paraCaiPinDaLei.getLabel());
        pb.add(paraCaiPinDaLei.getComponent());
        pb.add(labCaiPinXiaoLei);
        pb.add(cbCaiPinXiaoLei);
        pb.add(labFuWuYuan);
        pb.add(tfFuWuYuan);

        pb.add(cbxAYXRTJ);

        pb.add(btnShaXin);
        pb.addHorizontalGlue();

        pb.doLayout(panel);

        // web
        parasForWeb.clear();
        parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
        parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
        parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
        parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
        parasForWeb.add(new ParaForWeb(paraCaiPinDaLei));
        parasForWeb.add(new ParaForWeb(labFuWuYuan, tfFuWuYuan));
        parasForWeb.add(new ParaForWeb(btnShaXin));
    }

    @Override
    public void reflash() {
        // setSelected fires no ActionEvent, so copying the stored setting into the checkbox here
        // neither writes it back nor triggers a second reload.
        cbxAYXRTJ.setSelected(SpringContextAdapter.getInstance().getQjcsManager().getBoolValue(key_SetAnYingXiaoRenTongJi, false));
        btnShaXin.doClick();
    }

    protected void initTitleInfo() {

        titleInfo.clear();
        // The second title line refers to the tongJiRiQi parameter declared in initParaInfo.
        titleInfo.add(new Object[]{getMessage("TiChengMingXi.reportTitle"), 14});
        titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
    }

    protected List<ColInfo> initColInfo(Boolean modInnerPara) {

        List<ColInfo> colsTmp = new Vector<ColInfo>();

        int sumWidth = A4_WIDTH - LEFT_MARGIN - RIGHT_MARGIN;

        // The last column takes what the first eleven columns leave. For a sumWidth of 540, width
        // is 45 and the last column is 30.
        int width = sumWidth / 12;

        // The offsets of the first eleven columns add up to +15, and the last column's -15 cancels
        // them, so the widths total exactly sumWidth.
        colsTmp.add(new ColInfo("fdmc", getMessage("TiChengMingXi.fdmc"), width - 5, String.class));
        colsTmp.add(new ColInfo("danHao", getMessage("TiChengMingXi.dh"), width + 20 + 5, String.class));
        colsTmp.add(new ColInfo("fuWuYuan", getMessage("TiChengMingXi.fwy"), width - 10, String.class));
        colsTmp.add(new ColInfo("caiHao", getMessage("TiChengMingXi.cpbh"), width - 5, String.class));
        colsTmp.add(new ColInfo("caiMing", getMessage("TiChengMingXi.cpmc"), width + 40, String.class));
        colsTmp.add(new ColInfo("caiPingXiaoLei", getMessage("TiChengMingXi.cpxl"), width - 5, String.class));
        colsTmp.add(new ColInfo("caiPingDaLei", getMessage("TiChengMingXi.cpdl"), width - 5, String.class));
        colsTmp.add(new ColInfo("danWei", getMessage("TiChengMingXi.dw"), width - 20, String.class));
        colsTmp.add(new ColInfo("xiaoShouShuLiang", getMessage("TiChengMingXi.xssl"), width, BigDecimal.class));
        colsTmp.add(new ColInfo("xiaoShouDanJia", getMessage("TiChengMingXi.xsdj"), width, BigDecimal.class));
        colsTmp.add(new ColInfo("xiaoShouJinE", getMessage("TiChengMingXi.xsje"), width, BigDecimal.class));
        colsTmp.add(new ColInfo("xiaoShouTiCheng", getMessage("TiChengMingXi.xstc"), sumWidth - 11 * width - 15, BigDecimal.class));

        return colsTmp;
    }

    protected void initParaInfo() {

        paraInfos.clear();
        paraInfos.add(new ParaInfo("title", String.class));
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));

    }

    protected String getReportSaveName() {

        // replace removes every hyphen in the whole name, so dashes in the formatted dates
        // disappear, and so would any in the message text.
        String saveFileName = String.format("%s%s_%s",
                getMessage("XiaoShouTiChengMingXi.saveName"),
                sdfDate.format(paraKaiShiShiJian.getValue()),
                sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");

        return saveFileName;
    }

    @Override
    protected String getSqlForDataSource() {

        // The per-unit setting is checked first. When both settings are on, the per-unit query is
        // used, and getGuoLvHql filters on the line's DianCaiRen column it reports.
        QJCSInMemManager qjcsMgrInMem = QJCSInMemManager.getInstance();
        if (qjcsMgrInMem.getBoolValue(QJCSManager.g_TiChengAnJiLiangDanWei, false)) {
            return getSqlForDataSourceByJiLiang();
        } else if (SpringContextAdapter.getInstance().getQjcsManager().getBoolValue(key_SetAnYingXiaoRenTongJi, false)) {
            return getSqlForDataSourceAnYXRTJ();
        }

        // This default query runs when neither setting is on. When IsTiChengPer is 1 the amount is
        // ShiPinFei times TiChengPercent; otherwise it is the line's stored ZongTiCheng, with a
        // null flag counting as 0. For example, ShiPinFei 200 and TiChengPercent 0.05 give 10.
        String sql = "";
        // When real bills are not shown, the displayed ID is FalseID where one is set, and hidden
        // bills are also filtered out further down.
        if (isShowRealBill()) {
            sql += "SELECT xfd.ShopName,xfd.XiaoFeiDanID\n";
        } else {
            sql += "SELECT xfd.ShopName,ISNULL(xfd.FalseID, xfd.XiaoFeiDanID) AS showID\n";
        }
        sql += "	,xfcp.DianCaiRen\n";
        sql += "	,xfcp.XiaFeiCaiPingID\n";
        sql += "	,xfcp.XiaFeiCaiPingName\n";
        sql += "	,xfcp.XiaoLei\n";
        sql += "	,xfcp.DaLei\n";
        sql += "	,xfcp.DanWei\n";
        sql += "	,xfcp.XiaoFeiShuLiang\n";
        sql += "	,xfcp.JiaGe\n";
        sql += "	,xfcp.ShiPinFei\n";
        sql += "	,CASE WHEN  ISNULL(xfcp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * xfcp.TiChengPercent ELSE xfcp.ZongTiCheng END ZongTiCheng\n";
        sql += "FROM XiaoFeiCaiPingEx xfcp\n";
        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        // Both DATEDIFF tests keep YingYeRiQi between the start and end dates inclusive, compared
        // by day only. Only rows with MaiDanZhuangTai 'YJZ' are kept.
        sql += String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n",
                sdfDate.format(paraKaiShiShiJian.getValue()),
                sdfDate.format(paraJieShuShiJian.getValue()));
        // The CASE is repeated because a SELECT alias cannot be used in WHERE. Lines whose amount
        // is zero, negative or null are dropped.
        sql += "AND CASE WHEN  ISNULL(xfcp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * xfcp.TiChengPercent ELSE xfcp.ZongTiCheng END > 0\n";
        sql += sqlHelper.addShopFillterSql("xfd");
        if (!isShowRealBill()) {
            sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
        }
        // getGuoLvHql must come after the shop filter and before ORDER BY, because its fragments
        // join the WHERE clause with " and".
        sql += getGuoLvHql();
        sql += "ORDER BY xfd.XiaoFeiDanID ASC\n";

        return sql;
    }

    /**
     * This query credits each line to the bill's YeWuYuan when it is set and to DianCaiRen
     * otherwise. The amount comes from the CaiPing row rather than the line: a percentage of
     * ShiPinFei, or quantity times cp.XiaoShouTiCheng, with null treated as 0. For example,
     * quantity 3 and XiaoShouTiCheng 2 give 6. The INNER JOIN drops lines with no matching CaiPing
     * row.
     */
    private String getSqlForDataSourceAnYXRTJ() {

        String sql = "";
        if (isShowRealBill()) {
            sql += "SELECT xfd.ShopName,xfd.XiaoFeiDanID\n";
        } else {
            sql += "SELECT xfd.ShopName,ISNULL(xfd.FalseID, xfd.XiaoFeiDanID) AS showID\n";
        }
        // The alias keeps the column name DianCaiRen that the other two queries return.
        sql += "	,ISNULL(xfd.YeWuYuan,xfcp.DianCaiRen) DianCaiRen\n";
        sql += "	,xfcp.XiaFeiCaiPingID\n";
        sql += "	,xfcp.XiaFeiCaiPingName\n";
        sql += "	,xfcp.XiaoLei\n";
        sql += "	,xfcp.DaLei\n";
        sql += "	,xfcp.DanWei\n";
        sql += "	,xfcp.XiaoFeiShuLiang\n";
        sql += "	,xfcp.JiaGe\n";
        sql += "	,xfcp.ShiPinFei\n";
        sql += "	,CASE WHEN ISNULL(cp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * cp.TiChengPercent ELSE ISNULL(xfcp.XiaoFeiShuLiang * cp.XiaoShouTiCheng,0) END ZongTiCheng\n";
        sql += "FROM XiaoFeiCaiPingEx xfcp\n";
        sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n",
                sdfDate.format(paraKaiShiShiJian.getValue()),
                sdfDate.format(paraJieShuShiJian.getValue()));
        sql += "      AND CASE WHEN ISNULL(cp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * cp.TiChengPercent ELSE ISNULL(xfcp.XiaoFeiShuLiang * cp.XiaoShouTiCheng,0) END > 0\n";
        sql += sqlHelper.addShopFillterSql("xfd");
        if (!isShowRealBill()) {
            sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
        }
        sql += getGuoLvHql();
        sql += "ORDER BY xfd.XiaoFeiDanID ASC\n";


        return sql;
    }

    /**
     * This query uses the per-unit amount when the line has a NoBillingAmount above 0 and the
     * matching unit row has a XiaoShouTiCheng above 0. For example, 2.5 times 4 gives 10.
     * Otherwise it uses the same amount as the default query.
     */
    protected String getSqlForDataSourceByJiLiang() {
        String sql = "";
        if (isShowRealBill()) {
            sql += "SELECT xfd.ShopName,xfd.XiaoFeiDanID\n";
        } else {
            sql += "SELECT xfd.ShopName,ISNULL(xfd.FalseID, xfd.XiaoFeiDanID) AS showID\n";
        }
        sql += "	,xfcp.DianCaiRen\n";
        sql += "	,xfcp.XiaFeiCaiPingID\n";
        sql += "	,xfcp.XiaFeiCaiPingName\n";
        sql += "	,xfcp.XiaoLei\n";
        sql += "	,xfcp.DaLei\n";
        // When NoBillingUnit or NoBillingAmount are set, they replace the billed unit and quantity
        // in the output.
        sql += "	,ISNULL(xfcp.NoBillingUnit,xfcp.DanWei) DanWei\n";
        sql += "	,ISNULL(xfcp.NoBillingAmount,xfcp.XiaoFeiShuLiang) XiaoFeiShuLiang\n";
        sql += "	,xfcp.JiaGe\n";
        sql += "	,xfcp.ShiPinFei\n";
        sql += "	,CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0\n";
        sql += "	           AND ISNULL(dwjg.XiaoShouTiCheng,0) > 0 THEN dwjg.XiaoShouTiCheng * xfcp.NoBillingAmount\n";
        sql += "          ELSE CASE WHEN ISNULL(xfcp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * xfcp.TiChengPercent ELSE xfcp.ZongTiCheng END END ZongTiCheng\n";
        sql += "FROM XiaoFeiCaiPingEx xfcp\n";
        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        // The LEFT JOINs keep lines that have no CaiPing or unit row. dwjg is then null, ISNULL
        // turns its amount into 0, and the CASE falls back to the default amount.
        sql += "LEFT JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
        sql += "LEFT JOIN CPDanWeiJiaGe dwjg ON dwjg.CaiP = cp.PID AND xfcp.NoBillingUnit = dwjg.DanWeiMing\n";
        sql += String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n",
                sdfDate.format(paraKaiShiShiJian.getValue()),
                sdfDate.format(paraJieShuShiJian.getValue()));
        sql += "	  AND CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0\n";
        sql += "	           AND ISNULL(dwjg.XiaoShouTiCheng,0) > 0 THEN dwjg.XiaoShouTiCheng * xfcp.NoBillingAmount\n";
        sql += "          ELSE CASE WHEN ISNULL(xfcp.IsTiChengPer, 0) = 1 THEN xfcp.ShiPinFei * xfcp.TiChengPercent ELSE xfcp.ZongTiCheng END END > 0\n";
        sql += sqlHelper.addShopFillterSql("xfd");
        if (!isShowRealBill()) {
            sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
        }
        sql += getGuoLvHql();
        sql += "ORDER BY xfd.XiaoFeiDanID ASC\n";

        return sql;
    }


    /**
     * Runs after the checkbox has toggled, so isSelected gives the new state. The stored value
     * changes which query and which server-filter column are used on the reload.
     */
    public class SetAnYingXiaoRenTongJi extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            QJCSManager qjcsMgr = SpringContextAdapter.getInstance().getQjcsManager();
            qjcsMgr.setBoolValue(key_SetAnYingXiaoRenTongJi, cbxAYXRTJ.isSelected());

            reflashReport();
        }
    }

    /**
     * Setting key read by getGuoLvHql, getSqlForDataSource and reflash, and written by
     * SetAnYingXiaoRenTongJi.
     */
    public static String key_SetAnYingXiaoRenTongJi = "SetAnYingXiaoRenTongJi";
}
