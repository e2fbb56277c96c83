/*
 * Builds a report with one row per ZuoFaInShiFaEx record, reached from each bill through its
 * XiaoFeiCaiPingEx and CaiShiFaEx rows, for bills whose MaiDanZhuangTai is 'YJZ' in the chosen
 * date range. createInnerPara creates the sub-category and sort controls, and layoutPara places
 * them beside the inherited store, period, date and category controls. getSqlForDataSource turns
 * the current selections into one SQL Server query, reading the dates, the category filter and
 * both sort combos when it runs. isShowRealBill decides which bill number is selected and, through
 * orderByClause, which column the bill-number sort uses.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi;

import com.bralarel.client.BaoBiaoGuanLi.CaiPinReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 作法明细
 */
public class ZuoFaMingXi extends CaiPinReportBase
{

    private JLabel           labOrderField;
    /**
     * Sort field choices; orderByClause switches on their indices 0 to 4, so the add order below
     * must match its cases.
     */
    private JComboBox        cbOrderField;
    private JLabel           labOrderType;
    /**
     * Index 0 sorts ascending, any other index descending.
     */
    private JComboBox        cbOrderType;

    @Override
    public String getQXKey()
    {
        return "caiPingFenXi";
    }

    @Override
    protected void createInnerPara()
    {
        labCaiPinXiaoLei = new JLabel(getMessage("CaiPinXiaoShouMingXi.cpxl"));
        labCaiPinXiaoLei.setHorizontalAlignment(SwingConstants.RIGHT);
        cbCaiPinXiaoLei = new JComboBox();
        labOrderField = new JLabel(getMessage("ChuPingChaoShiHuiZong.pxzd"));
        labOrderField.setHorizontalAlignment(SwingConstants.RIGHT);
        cbOrderField = new JComboBox();
        // Added in the order name, bill number, dish, quantity, amount, matching cases 0 to 4 of
        // orderByClause.
        cbOrderField.addItem(getMessage("ZuoFaMingXi.zuofamingcheng"));
        cbOrderField.addItem(getMessage("ZuoFaMingXi.xiaofeidanhao"));
        cbOrderField.addItem(getMessage("ZuoFaMingXi.caipin"));
        cbOrderField.addItem(getMessage("ZuoFaMingXi.shuliang"));
        cbOrderField.addItem(getMessage("ZuoFaMingXi.jine"));
        labOrderType = new JLabel(getMessage("ChuPingChaoShiHuiZong.pxfs"));
        labOrderType.setHorizontalAlignment(SwingConstants.RIGHT);
        cbOrderType = new JComboBox();
        cbOrderType.addItem(getMessage("BaoBiaoGuanLi.csfx.strShengXi"));
        cbOrderType.addItem(getMessage("BaoBiaoGuanLi.csfx.strJiangXi"));
    }

    @Override
    protected void layoutPara(JPanel panel)
    {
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
        pb.addHorizontalGlue();
        pb.addBlankLn();
        pb.add(labCaiPinDaLei);
        pb.add(cbCaiPinDaLei);
        pb.add(labCaiPinXiaoLei);
        pb.add(cbCaiPinXiaoLei);
        pb.add(labOrderField);
        pb.add(cbOrderField);
        pb.add(labOrderType);
        pb.add(cbOrderType);
        pb.add(getStrutLbl());
        pb.add(btnShaXin);
        pb.addHorizontalGlue();
        pb.doLayout(panel);

        // Cleared first so that running layoutPara again does not append a second copy of each
        // entry.
        parasForWeb.clear();
        parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
        parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
        parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
        parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
        parasForWeb.add(new ParaForWeb(labCaiPinDaLei, cbCaiPinDaLei, CmbType.CP_DA_LEI));
        parasForWeb.add(new ParaForWeb(labCaiPinXiaoLei, cbCaiPinXiaoLei, CmbType.CP_XIAO_LEI));
        parasForWeb.add(new ParaForWeb(labOrderField, cbOrderField));
        parasForWeb.add(new ParaForWeb(labOrderType, cbOrderType));
        parasForWeb.add(new ParaForWeb(btnShaXin));
    }

    @Override
    protected void initTitleInfo()
    {
        titleInfo.clear();
        titleInfo.add(new Object[] { getMessage("ZuoFaMingXi.report.title"), 14 });
        // Refers to the tongJiRiQi parameter declared in initParaInfo.
        titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });// 参数
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara)
    {
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        // Splits the printable width into six equal parts; the first column gives 15 to the
        // second, so the total stays six parts, e.g. a width of 600 gives 100, then 85, 115, 100,
        // 100, 100, 100.
        int comWidth = (A4_WIDTH - LEFT_MARGIN - RIGHT_MARGIN) / 6;
        // Six columns, in the same order as the six columns the query selects.
        colsTmp.add(new ColInfo("fdmc", "", comWidth - 15, String.class));
        colsTmp.add(new ColInfo("zuofamingcheng", "", comWidth + 15, String.class));
        colsTmp.add(new ColInfo("xiaofeidanhao", "", comWidth, String.class));
        colsTmp.add(new ColInfo("caipin", "", comWidth, String.class));
        colsTmp.add(new ColInfo("shuliang", "", comWidth, Integer.class));
        colsTmp.add(new ColInfo("jine", "", comWidth, BigDecimal.class));

        for (ColInfo c : colsTmp)
        {
            // Headers come from keys such as ZuoFaMingXi.jine, the same keys used for the sort
            // field choices.
            c.dspName = getMessage(String.format("ZuoFaMingXi.%s", c.name));
        }
        return colsTmp;
    }

    @Override
    protected void initParaInfo()
    {
        paraInfos.clear();
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected String getReportSaveName()
    {
        // Joins the title and the start and end dates with underscores, then strips every hyphen
        // in the whole string, including any in the title.
        return String.format(
                "%s_%s_%s",
                getMessage("ZuoFaMingXi.report.title"),
                sdfDate.format(paraKaiShiShiJian.getValue()),
                sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }

    @Override
    protected String getSqlForDataSource()
    {
        String sql = "";
        sql += "SELECT xfd.ShopName\n";
        sql += "	,zfinsf.[Name]\n";
        // With real bills the actual XiaoFeiDanID is shown; otherwise falseID is used, falling
        // back to the real ID when it is null, under the alias showID that orderByClause sorts on.
        if (isShowRealBill()) {
            sql += "     ,xfd.XiaoFeiDanID\n";
        } else {
            sql += "     ,ISNULL(xfd.falseID, xfd.XiaoFeiDanId) AS showID\n";
        }
        sql += "     , xfcp.XiaFeiCaiPingName\n";
        // A null or zero SelfAmount counts as a quantity of 1.
        sql += "     , CASE WHEN  ISNULL(zfinsf.SelfAmount, 0) = 0\n";
        sql += "            THEN  1\n";
        sql += "            ELSE  zfinsf.SelfAmount END sl\n";
        // Amount is JiaGongFei plus FuWuFei minus ZheKouE with nulls taken as 0, e.g. 5 + 2 - 1 =
        // 6.
        sql += "     , ISNULL(zfinsf.JiaGongFei, 0) + ISNULL(zfinsf.FuWuFei, 0) - ISNULL(zfinsf.ZheKouE, 0) je\n";
        sql += "FROM XiaoFeiDanEx xfd\n";
        sql += "INNER JOIN XiaoFeiCaiPingEx xfcp ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += "INNER JOIN CaiShiFaEx csf ON csf.Cai = xfcp.PID\n";
        sql += "INNER JOIN ZuoFaInShiFaEx zfinsf ON zfinsf.ShiFa = csf.PID\n";
        // Both DATEDIFF tests count whole days, so YingYeRiQi is kept from the start date through
        // the end date inclusive, whatever its time of day.
        sql += String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n",
                sdfDate.format(paraKaiShiShiJian.getValue()),
                sdfDate.format(paraJieShuShiJian.getValue()));
        sql += sqlHelper.addShopFillterSql("xfd");
        // Rows flagged by Hide are left out only when real bills are not shown.
        if (!isShowRealBill()) {
            sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
        }
        // The category filter and the ORDER BY clause come last, after the store filter.
        sql += getGuoLvHql();
        sql += orderByClause();
        return sql;
    }

    /**
     * Builds the ORDER BY clause from the two sort combos; the bill-number case repeats the
     * isShowRealBill test from the SELECT so that it names a column the query actually has.
     */
    private String orderByClause()
    {
        String sql = "ORDER BY ";
        switch (cbOrderField.getSelectedIndex())
        {
            case 0:
                sql += "zfinsf.[Name] ";
                break;
            case 1:
                if (isShowRealBill()) {
                    sql += "xfd.XiaoFeiDanID ";
                } else {
                    sql += "showID ";
                }
                break;
            case 2:
                sql += "xfcp.XiaFeiCaiPingName ";
                break;
            case 3:
                sql += "sl ";
                break;
            case 4:
                sql += "je ";
                break;
        }
        if (cbOrderType.getSelectedIndex() == 0) {
            sql += "ASC\n";
        } else {
            sql += "DESC\n";
        }
        return sql;
    }

    /**
     * Filters on the dish's xiaoLei when a sub-category is chosen, otherwise on daLei when only a
     * main category is chosen, otherwise adds nothing; single quotes are doubled so a name
     * containing one stays inside the quoted literal.
     */
    private String getGuoLvHql() {
        String str = "";
        String xlName = (String) cbCaiPinXiaoLei.getSelectedItem();
        if (isNull(xlName)) {
            String dlName = (String) cbCaiPinDaLei.getSelectedItem();
            if (!isNull(dlName)) {
              str = String.format(" AND xfcp.daLei = '%s'", dlName.replace("'", "''"));
            }
        } else {
            str = String.format(" AND xfcp.xiaoLei = '%s'", xlName.replace("'", "''"));
        }
        return str;
    }

    @Override
    protected List<Object[]> convertData(List<Object[]> data) {
        // Rows are returned unchanged.
        return data;
    }
}
