/*
 * Builds a sales-detail report from rows of a per-item consumption source joined to bill rows,
 * using one of two modes picked by cbxTongJiFangShi. createInnerPara creates the extra filter
 * controls, and layoutPara places them and registers them in parasForWeb. initColInfo and
 * getSqlForDataSource both branch on the same combo index, so each mode's column list has as many
 * entries, in the same order, as its SELECT list. getGuoLvHql appends the category, name and gift
 * filters to both queries, and convertData then replaces the 'Y'/'N' gift marker with localized
 * text. The marketer checkbox stores a global boolean that getSqlByJiFei reads, and reflash
 * reloads it into the checkbox.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi;

import com.bralarel.client.BaoBiaoGuanLi.CaiPinReportBase;
import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.BaoBiaoGuanLi.XiaoShouTiCheng.TiChengMingXi;
import com.bralarel.client.BaoBiaoGuanLi.yybb.ReportSummary;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class CaiPinXiaoShouMingXi extends CaiPinReportBase {

    public String getQXKey() {
        return "caiPingFenXi";
    }

    /**
     * 设置按营销人统计
     */
    private JCheckBox       cbxAYXRTJ;

    /**
     * 赠送
     */
    private JLabel        labZengSong;
    /**
     * Index 0 (blank) means no gift filter, index 1 keeps only gifted rows and index 2 keeps only
     * non-gifted rows; getGuoLvHql depends on this item order.
     */
    private JComboBox<String>       cbxZengSong;

    private JLabel              labTongJiFangShi;
    /**
     * Index 0 selects the JiFei columns and SQL; any other index selects the JiLiang ones.
     */
    private JComboBox<String>             cbxTongJiFangShi;

    @Override
    public void reflash() {
        // Reloads the checkbox from the stored setting, defaulting to false when unset, before the
        // base refresh. Another screen using the same key may have changed it.
        cbxAYXRTJ.setSelected(SpringContextAdapter.getInstance().getQjcsManager().getBoolValue(TiChengMingXi.key_SetAnYingXiaoRenTongJi, false));
        super.reflash();
    }

    @Override
    protected void createInnerPara() {
        labCaiPinXiaoLei = new JLabel(getMessage("CaiPinXiaoShouMingXi.cpxl"));
        labCaiPinXiaoLei.setHorizontalAlignment(SwingConstants.RIGHT);

        cbCaiPinXiaoLei = new JComboBox<String>();

        labCaiPin = new JLabel(getMessage("CaiPinXiaoShouMingXi.Caipin"));
        labCaiPin.setHorizontalAlignment(SwingConstants.RIGHT);

        tfCaipin = new JTextField();
        // Selecting all text on focus lets the user replace the previous name filter by typing.
        tfCaipin.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                tfCaipin.selectAll();
            }
        });

        // 赠送
        labZengSong = new JLabel(getMessage("CaiPinXiaoShouMingXi.ShiZengsong"));
        labZengSong.setHorizontalAlignment(SwingConstants.RIGHT);

        cbxZengSong = new JComboBox<String>();
        // The null item gives a blank first choice, which keeps YES and NO at indices 1 and 2.
        cbxZengSong.addItem(null);
        cbxZengSong.addItem(getMessage("YES"));
        cbxZengSong.addItem(getMessage("NO"));

        labTongJiFangShi = new JLabel(getMessage("CaiPinXiaoShouMingXi.tjfs"));
        labTongJiFangShi.setHorizontalAlignment(SwingConstants.RIGHT);

        cbxTongJiFangShi = new JComboBox<String>();
        cbxTongJiFangShi.addItem(getMessage("CaiPinXiaoShouMingXi.ajfdw"));
        cbxTongJiFangShi.addItem(getMessage("CaiPinXiaoShouMingXi.atjdw"));

        // The action saves the checked state and refreshes the report; the visible text is set
        // separately here.
        cbxAYXRTJ = new JCheckBox(new SetAnYingXiaoRenTongJi());
        cbxAYXRTJ.setText(getMessage("TiChengMingXi.ayxrtj"));
        fixSize(cbxAYXRTJ, ParaForInputBase.fixSizeForLable);
    }

    protected void layoutPara(final JPanel panPara) {

        PanelBuilder pb = new PanelBuilder();

        pb.setInsets(new Insets(3, 0, 3, 0));

        // 第一行
        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);

        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());

        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());

        pb.add(labChainStore);
        pb.add(cbChainStore);

        pb.add(cbxAYXRTJ);

        pb.addBlankLn();

        pb.add(labTime);
        pb.add(cbTime);

        pb.add(beginTimeLbl);
        pb.add(beginTimeSpin);

        pb.add(endTimeLbl);
        pb.add(endTimeSpin);

        pb.add(labZengSong);
        pb.add(cbxZengSong);


        pb.add(btnHideColSet);

        pb.addHorizontalGlue();

        // 第二行
        pb.addBlankLn();

        pb.add(labCaiPinDaLei);
        pb.add(cbCaiPinDaLei);

        pb.add(labCaiPinXiaoLei);
        pb.add(cbCaiPinXiaoLei);

        pb.add(labCaiPin);
        pb.add(tfCaipin);

        pb.add(labTongJiFangShi);
        pb.add(cbxTongJiFangShi);

        pb.add(btnShaXin);

        pb.doLayout(panPara);

        // Cleared first so that calling layout again does not register duplicate entries. The
        // checkbox, time spinners and column-setting button are not registered for the web.
        parasForWeb.clear();
        parasForWeb.add(new DynamicReportBase.ParaForWeb(labShiJianDuan, cbShiJianDuan));
        parasForWeb.add(new DynamicReportBase.ParaForWeb(paraKaiShiShiJian));
        parasForWeb.add(new DynamicReportBase.ParaForWeb(paraJieShuShiJian));
        parasForWeb.add(new DynamicReportBase.ParaForWeb(labChainStore, cbChainStore));
        parasForWeb.add(new DynamicReportBase.ParaForWeb(labCaiPinDaLei, cbCaiPinDaLei, CmbType.CP_DA_LEI));
        parasForWeb.add(new DynamicReportBase.ParaForWeb(labCaiPinXiaoLei, cbCaiPinXiaoLei, CmbType.CP_XIAO_LEI));
        parasForWeb.add(new DynamicReportBase.ParaForWeb(labCaiPin, tfCaipin));

        // 赠送
        parasForWeb.add(new DynamicReportBase.ParaForWeb(labZengSong, cbxZengSong));
        parasForWeb.add(new DynamicReportBase.ParaForWeb(labTongJiFangShi, cbxTongJiFangShi));
        parasForWeb.add(new DynamicReportBase.ParaForWeb(btnShaXin));
    }

    @Override
    protected void initTitleInfo() {

        titleInfo.clear();
        titleInfo.add(new Object[] { getMessage("CaiPinXiaoShouMingXi.saveName"), 14 });
        // "$P{tongJiRiQi}" refers to the tongJiRiQi parameter declared in initParaInfo.
        titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {

        // Must stay in step with getSqlForDataSource, which tests the same index.
        if (cbxTongJiFangShi.getSelectedIndex() == 0) {
            return initColInfoByJiFei(modInnerPara);
        }
        else {
            return initColInfoByJiLiang(modInnerPara);
        }
    }

    private List<ColInfo> initColInfoByJiFei(Boolean modInnerPara) {
        final String LblTitleKey = "CaiPinXiaoShouMingXi.%s";
        List<ColInfo> colsTmp = new Vector<ColInfo>();

        // Integer division: if A4_LAN_COL_WIDTH were 1000, comWidth = 800 / 15 = 53, so daLei and
        // xiaoLei get 106 each.
        int comWidth = (A4_LAN_COL_WIDTH - 200) / 15;
        colsTmp.add(new ColInfo("fdmc", "", comWidth, String.class));
        colsTmp.add(new ColInfo("caiMing", "", 100, String.class));
        colsTmp.add(new ColInfo("daLei", "", comWidth * 2, String.class));
        colsTmp.add(new ColInfo("xiaoLei", "", comWidth * 2, String.class));
        colsTmp.add(new ColInfo("dianCaiRen", "", comWidth, String.class));
        colsTmp.add(new ColInfo("dianCaiShiJian", "", comWidth, String.class));
        colsTmp.add(new ColInfo("danHao", "", 80, String.class));
        colsTmp.add(new ColInfo("fangTai", "", comWidth, String.class));
        colsTmp.add(new ColInfo("zengSong", "", comWidth, String.class));
        colsTmp.add(new ColInfo("dianCaiShuLiang", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("tuiCaiShuLiang", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("xiaoFeiShuLiang", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("danWei", "", comWidth, String.class));
        colsTmp.add(new ColInfo("morendanJia", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("junJia", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("xiaoFeiE", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("zuoFaFuJiaFei", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("fuWuFei", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("zheKouE", "", comWidth, BigDecimal.class));
        // The remaining width is shared by the last three columns. With a width of 1000 and
        // comWidth 53, wid = 800 - 689 + 20 = 131, giving 65, 65 and 131 - 65 = 66. The last
        // column absorbs the odd unit.
        int wid = A4_LAN_COL_WIDTH - 200 - comWidth * 13 + 20;
        colsTmp.add(new ColInfo("zengSongJinE", "", wid / 2, BigDecimal.class));
        colsTmp.add(new ColInfo("xiaoJi", "", wid / 2, BigDecimal.class));
        colsTmp.add(new ColInfo("chengBen", "", wid - wid / 2, BigDecimal.class));

        for (ColInfo c : colsTmp) {
            // Headers come from message keys "CaiPinXiaoShouMingXi.<name>", so any new column
            // needs a matching message entry.
            c.dspName = getMessage(String.format(LblTitleKey, c.name));
        }

        // Only when modInnerPara is true is the grouped header rebuilt; it puts the three quantity
        // columns under one shared heading. Otherwise combinColInfo is left unchanged.
        if (modInnerPara) {
            // 合并列横名设定
            combinColInfo.clear();
            Set<String> set = new HashSet<String>();
            set.add("dianCaiShuLiang");
            set.add("tuiCaiShuLiang");
            set.add("xiaoFeiShuLiang");
            combinColInfo.put(getMessage("CaiPinXiaoShouMingXi.shuliang"), set);
        }
        return colsTmp;
    }

    private List<ColInfo> initColInfoByJiLiang(Boolean modInnerPara) {

        final String LblTitleKey = "CaiPinXiaoShouMingXi.%s";
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        // If the width were 1000, comWidth = 90, and the final quantity column gets 1000 - 810 +
        // 20 = 210.
        int comWidth = (A4_LAN_COL_WIDTH) / 11;

        // fdmc
        colsTmp.add(new ColInfo("fdmc", "", comWidth, String.class));

        // caiMing
        colsTmp.add(new ColInfo("caiMing", "", comWidth + 30 + 40, String.class));

        // dalei
        colsTmp.add(new ColInfo("daLei", "", comWidth, String.class));

        // xiaolei
        colsTmp.add(new ColInfo("xiaoLei", "", comWidth, String.class));

        //dianCaiRen
        colsTmp.add(new ColInfo("dianCaiRen", "", comWidth - 30, String.class));

        // 点菜时间
        colsTmp.add(new ColInfo("dianCaiShiJian", "", comWidth, String.class));

        // 单号
        colsTmp.add(new ColInfo("danHao", "", comWidth, String.class));

        // 房台
        colsTmp.add(new ColInfo("fangTai", "", comWidth, String.class));

        // 是否赠送
        colsTmp.add(new ColInfo("zengSong", "", comWidth - 40, String.class));

        // 单位
        colsTmp.add(new ColInfo("danWei", "", comWidth - 20, String.class));

        // 消费数量
        colsTmp.add(new ColInfo("xiaoFeiShuLiang", "", A4_LAN_COL_WIDTH - comWidth * 9 + 20, BigDecimal.class));

        for (ColInfo c : colsTmp) {
            c.dspName = getMessage(String.format(LblTitleKey, c.name));
        }

        // 合并列横名设定
        combinColInfo.clear();

        return colsTmp;
    }

    @Override
    protected void initParaInfo() {

        paraInfos.clear();

        // The only report parameter, a string consumed by the title line.
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected String getReportSaveName() {
        // Joins the localized name with the start and end values formatted by sdfDate. Every '-'
        // in the result is removed, including any in the localized name.
        return String.format("%s_%s_%s", getMessage("CaiPinXiaoShouMingXi.saveName"), sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()))
                .replace("-", "");
    }

    protected String getSqlForDataSource() {

        if (cbxTongJiFangShi.getSelectedIndex() == 0) {
            return getSqlByJiFei();
        }
        else {
            return getSqlByJiLiang();
        }
    }

    private String getSqlByJiFei() {

        String sql = "";

        sql += "SELECT xfd.ShopName\n";
        sql += "	,xfcp.XiaFeiCaiPingName\n";
        sql += "	,xfcp.daLei\n";
        sql += "	,xfcp.xiaoLei\n";
        // 是否按营销人统计
        if(SpringContextAdapter.getInstance().getQjcsManager().getBoolValue(TiChengMingXi.key_SetAnYingXiaoRenTongJi, false)) {
            sql += "	,ISNULL(xfd.YeWuYuan,xfcp.DianCaiRen) DianCaiRen\n";
        } else {
            sql += "	,xfcp.DianCaiRen\n";
        }
        sql += "	,CONVERT(VARCHAR, xfcp.DianCaiShiJian, 8) DianCaiShiJian\n";
        // 是否显示真单号
        if (isShowRealBill()) {
            sql += "	,xfd.XiaoFeiDanId\n";
        } else {
            sql += "	,ISNULL(xfd.falseID, xfd.XiaoFeiDanId) AS showID\n";
        }
        // Uses TaiHao when QTModel is 'KCMS' and TaiMing otherwise.
        sql += "	,CASE WHEN xfd.QTModel = 'KCMS' THEN xfd.TaiHao ELSE xfd.TaiMing END tai\n";
        // The 'Y'/'N' marker is localized later by convertData.
        sql += "	,CASE WHEN xfcp.ZengSong = 1 THEN 'Y' ELSE 'N' END zs\n";
        sql += "	,xfcp.DianCaiShuLiang\n";
        sql += "	,xfcp.TuiCaiShuLiang\n";
        sql += "	,xfcp.XiaoFeiShuLiang\n";
        sql += "	,xfcp.DanWei\n";
        sql += "	,ISNULL(cp.JiaGe,0) mrjiaGe\n";
        sql += "	,xfcp.JiaGe\n"; // 平均单价
        sql += "	,xfcp.ShiPinFei\n";
        sql += "	,xfcp.JiaGongFei\n";
        // Service fee is zeroed when the bill's MianDiaoFuWuFei is positive; a null value counts
        // as 0.
        sql += "    ,CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END fwf\n";
        sql += "	,(xfcp.ShiPinZheKuoE + xfcp.JiaGongZheKuoE) zk\n";
        // zsje and xj divide the same net amount (fees + service − discounts) by the gift flag, so
        // each row has zsje + xj = net. For example, 50 + 10 + 6 − 5 = 61 gives zsje 61 and xj 0
        // on a gifted row, and the reverse on other rows.
        sql += "	,CASE WHEN xfcp.ZengSong = 1 THEN 1 ELSE 0 END * (xfcp.ShiPinFei + xfcp.JiaGongFei + CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END  - (xfcp.ShiPinZheKuoE + xfcp.JiaGongZheKuoE)) zsje\n";
        sql += "	,CASE WHEN xfcp.ZengSong = 1 THEN 0 ELSE 1 END * (xfcp.ShiPinFei + xfcp.JiaGongFei + CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END  - (xfcp.ShiPinZheKuoE + xfcp.JiaGongZheKuoE)) xj\n";
        sql += "	,xfcp.YuanCaiLiaoZongChengBen cb\n";

        // The FROM source comes from ReportSummary and is given the alias xfcp used throughout.
        String xfcpTable = ReportSummary.getXiaoFeiCaiPingEx("     ", null);
        sql += String.format("FROM %s xfcp\n", xfcpTable);
        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += "LEFT JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
        sql += "LEFT JOIN CPDanWeiJiaGe cpdwjg ON cpdwjg.CaiP = cp.PID AND cpdwjg.DanWeiMing = xfcp.DanWei\n";

        // getGuoLvHql is appended after the common filter because its fragments each begin with "
        // and".
        sql += sqlHelper.getCommBillFilterSql(true);
        sql += getGuoLvHql();
        // Rows are grouped by item id, then by bill id within each item.
        sql += "ORDER BY xfcp.XiaFeiCaiPingID ASC\n";
        sql += "         ,xfd.XiaoFeiDanId ASC\n";

        return sql;
    }

    private String getSqlByJiLiang() {

        String sql = "";

        sql += "SELECT xfd.ShopName\n";
        sql += "	,xfcp.XiaFeiCaiPingName\n";
        sql += "	,xfcp.daLei\n";
        sql += "	,xfcp.xiaoLei\n";
        sql += "	,xfcp.DianCaiRen\n";
        sql += "	,CONVERT(VARCHAR, xfcp.DianCaiShiJian, 8) DianCaiShiJian\n";
        // 是否显示真单号
        if (isShowRealBill()) {
            sql += "	,xfd.XiaoFeiDanId\n";
        } else {
            sql += "	,ISNULL(xfd.falseID, xfd.XiaoFeiDanId) AS showID\n";
        }
        sql += "	,CASE WHEN xfd.QTModel = 'KCMS' THEN xfd.TaiHao ELSE xfd.TaiMing END tai\n";
        sql += "	,CASE WHEN xfcp.ZengSong = 1 THEN 'Y' ELSE 'N' END zs\n";
        // This mode selects NoBillingUnit and NoBillingAmount into the danWei and xiaoFeiShuLiang
        // columns. It has no fee columns and no marketer substitution.
        sql += "	,xfcp.NoBillingUnit\n";
        sql += "	,xfcp.NoBillingAmount\n";

        String xfcpTable = ReportSummary.getXiaoFeiCaiPingEx("     ", null);
        sql += String.format("FROM %s xfcp\n", xfcpTable);
        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";

        sql += sqlHelper.getCommBillFilterSql(true);
        sql += getGuoLvHql();
        sql += "ORDER BY xfcp.XiaFeiCaiPingID ASC\n";
        sql += "         ,xfd.XiaoFeiDanId ASC\n";

        return sql;
    }

    private String getGuoLvHql() {
        String sql = "";
        // 选了小类按小类过滤，否则按大类过滤
        String xlName = (String) cbCaiPinXiaoLei.getSelectedItem();
        if (isNull(xlName)) {
            String dlName = (String) cbCaiPinDaLei.getSelectedItem();
            if (!isNull(dlName)) {
                sql = String.format(" and xfcp.daLei = '%s'", dlName.replace("'", "''"));
            }
        }
        else {
            sql = String.format(" and xfcp.xiaoLei = '%s'", xlName.replace("'", "''"));
        }

        if (!isNull(tfCaipin.getText())) {
            // "%%" becomes a literal '%', so the input "ab" gives LIKE '%ab%' and matches names
            // containing it anywhere.
            sql += String.format(" and xfcp.XiaFeiCaiPingName LIKE '%%%s%%'", tfCaipin.getText().replace("'", "''"));
        }

        // ISNULL makes a missing gift flag count as not gifted.
        if (cbxZengSong.getSelectedIndex() == 1) {
            sql += " and ISNULL(xfcp.ZengSong, 0) = 1";
        } else if (cbxZengSong.getSelectedIndex() == 2) {
            sql += " and ISNULL(xfcp.ZengSong, 0) = 0";
        }

        return sql;
    }

    protected List<Object[]> convertData(List<Object[]> data) {

        // Finds the zengSong column, which is index 8 in both modes. If it is not found, colIdx
        // stays 0.
        int colIdx = 0;
        for(int i=0;i<colInfos.size();i++) {
            ColInfo c    = colInfos.get(i);
            if(c.name.equals("zengSong")) {
                colIdx = i;
                break;
            }
        }

        // With the serial-number setting on, the index is shifted down by one to match the row
        // arrays, for example 8 becomes 7.
        if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HouTaiBaoBiaoJiaXuHao, false)) {
            colIdx--;
        }

        for (Object[] v : data) {
            String str = (String) v[colIdx];
            // Null or "N" becomes the NO text; any other value, including "Y", becomes YES.
            if (str == null || str.equals("N")) {
                v[colIdx] = getMessage("NO");
            } else {
                v[colIdx] = getMessage("YES");
            }
        }

        return data;
    }

    // 设置按营销人统计
    public class SetAnYingXiaoRenTongJi extends AbstractAction {
        /**
         * Persists the checkbox state to the global setting, then reruns the report so
         * getSqlByJiFei picks up the new value.
         */
        public void actionPerformed(ActionEvent e) {
            QJCSManager qjcsMgr = SpringContextAdapter.getInstance().getQjcsManager();
            qjcsMgr.setBoolValue(TiChengMingXi.key_SetAnYingXiaoRenTongJi, cbxAYXRTJ.isSelected());

            reflashReport();
        }
    }
}
