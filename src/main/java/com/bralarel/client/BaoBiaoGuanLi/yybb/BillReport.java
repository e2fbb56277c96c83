/*
 * Turns the inherited summary report into a per-bill listing with store, table name and
 * YanChiDanHao, plus bill count, guest count and spend per guest. getFilter, getBaseField,
 * firstColSql and getGroupStr supply the WHERE, select, leading-column and GROUP BY/ORDER BY
 * pieces of the inherited query, driven by the date, time-slot, store, cashier and sort controls
 * that layoutPara builds. When the global flag g_BBXSCPXLHCP is on, initColInfo also adds one
 * amount column per flagged dish and dish subtype, and two buttons open dialogs that edit which
 * ones are flagged.
 */
package com.bralarel.client.BaoBiaoGuanLi.yybb;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 功能 每日营业的账单明细
 */
public class BillReport extends ReportSummary {
    /**
     * QJCS 显示菜品和菜品小类的时候，需要选中哪些
     */
    protected JButton btnShowCP;
    /**
     * Both buttons are created in layoutPara only when g_BBXSCPXLHCP is on and stay null
     * otherwise.
     */
    protected JButton btnShowCPXL;

    protected JLabel labShowSYR;
    /**
     * Built in layoutPara; the combo holds null first, then each distinct cashier loaded by
     * resetSYR.
     */
    protected JComboBox cbShowSYR;

    protected JLabel labPaiXu;
    /**
     * Holds null for bill-number order and one entry that switches getGroupStr to checkout-time
     * order.
     */
    protected JComboBox cbPaiXu;

    /**
     * @return 功能 活动可以操作的权限
     */
    @Override
    public String getQXKey() {
        return "yingYeFenXi";
    }

    /**
     * Cashier captured from cbShowSYR by getFilter each time the filter is built.
     */
    private String ShouYR;
    /**
     * @return 功能 获得查询语句中where子句的部分
     */
    @Override
    protected String getFilter() {
        ShouYR = (String)cbShowSYR.getSelectedItem();
        String sql = "";
        sql += String.format("AND %s \n", getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.JieZhangShiJian"));
        sql += getShiJianDuanSql("KaiTaiShiJian");

        // The null first entry adds no cashier condition; quotes are doubled so the name stays
        // inside the literal.
        if(!isNull(ShouYR))
            sql += String.format("AND ShouYinRen = '%s'", ShouYR.replace("'", "''"));

        sql += sqlHelper.addShopFillterSql("xfd");
        return sql;
    }

    @Override
    protected String getBaseField() {
        String sql = "";
        sql += "       ,xfd.TaiMing th\n";
        sql += "       ,xfd.YanChiDanHao spkh\n";
        sql += "       ,ISNULL( COUNT(1), 0) bs\n";
        sql += "       ,ISNULL( SUM(xfd.RenShu), 0) rs\n";
        // Guards the division: a zero or null guest sum yields 0 spend per guest instead of a
        // divide-by-zero error.
        sql += "       ,CASE WHEN ISNULL(SUM(xfd.RenShu),0) = 0 THEN 0 \n";
        sql += "             ELSE ISNULL(SUM(xfd.ShiShouJinE),0) / SUM(xfd.RenShu) END rjxf  \n";
        return sql;
    }

    /**
     * 功能 构建界面参数控件布局
     * @param panel
     */
    @Override
    protected void layoutPara(JPanel panel) {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));

        // 第一行东西，开始结束时间 和 是否展开显示账单
        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);
        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());

        // 收银策略
        pb.add(contentDspLbl);
        pb.add(opertion);

        //列序设置
        pb.add(btnHideColSet);
        pb.addBlankLn();

        // 第二行 选择时间段
        pb.add(labTime);
        pb.add(cbTime);
        pb.add(beginTimeLbl);
        pb.add(beginTimeSpin);
        pb.add(endTimeLbl);
        pb.add(endTimeSpin);

        // 店铺，查询
        pb.add(labChainStore);
        pb.add(cbChainStore);

        pb.add(btnShaXin);
        pb.addHorizontalGlue();
        pb.addBlankLn();

        // 选择菜品什么的, 只有配置了的时候才显示的
        if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_BBXSCPXLHCP, false)) {
            btnShowCP = new JButton(new SetFoodNeedToShowAc());
            fixSize(btnShowCP, ParaForInputBase.fixSizeForLable);
            btnShowCPXL = new JButton(new SetFoodXLNeedToShowAc());
            fixSize(btnShowCPXL, ParaForInputBase.fixSizeForLable);
            pb.add(btnShowCP);
            pb.add(btnShowCPXL);
        }

        //收银人，排序方式
        labShowSYR = new JLabel(getMessage("YingYeMingXiBaoBiao.syy"));
        labShowSYR.setHorizontalAlignment(SwingConstants.RIGHT);
        cbShowSYR = new JComboBox();
        // resetSYR runs a database query each time layoutPara builds this combo.
        resetSYR();

        labPaiXu = new JLabel(getMessage("YingYeMingXiBaoBiao.pxfs"));
        labPaiXu.setHorizontalAlignment(SwingConstants.RIGHT);
        cbPaiXu = new JComboBox();
        // A null first item keeps getGroupStr on bill-number order.
        cbPaiXu.addItem(null);
        cbPaiXu.addItem(getMessage("YingYeMingXiBaoBiao.pxjzsj"));

        pb.add(labShowSYR);
        pb.add(cbShowSYR);
        pb.add(labPaiXu);
        pb.add(cbPaiXu);
        pb.doLayout(panel);

        // Resets the time-slot choice to its first entry after layout.
        cbShiJianDuan.setSelectedIndex(0);
        parasForWeb.clear();
        parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
        parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
        parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
        parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
        parasForWeb.add(new ParaForWeb(contentDspLbl, opertion));
        parasForWeb.add(new ParaForWeb(btnShaXin));
    }    

    /**
     * @return 功能 第一列的名称
     */
    @Override
    protected String getFirstColName() {
        // 由于是账单明细，所以有两个，账单编号，和排序单号
        return getMessage("YingYeMingXiBaoBiao.pxdh");
    }

    /**
     * 功能 设置报表标题信息
     */
    @Override
    protected void initParaInfo() {
        //报表标题信息-标题
        titleInfo.clear();
        // Fills titleInfo: the bill title, a printer line with staff name and time-slot choice
        // only under g_BBXSCPXLHCP, then the statistics-date placeholder.
        titleInfo.add(new Object[]{getMessage("ReportSummary.bill"), 14});
        //报表标题信息-打印人
        if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_BBXSCPXLHCP, false))
            titleInfo.add(new Object[]{getMessage("ReportSummary.dyr") + getUser().getStaffName() + "   " + cbTime.getSelectedItem(), 9});
        //报表标题信息-统计日期
        titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
    }

    /**
     * 功能 设置报表参数信息
     */
    @Override
    protected void initTitleInfo() {
        // Fills paraInfos to match: title, printer only under the same flag, then tongJiRiQi.
        paraInfos.clear();
        //打印人，如果需要显示菜品和菜品小类
        paraInfos.add(new ParaInfo("title", String.class));
        if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_BBXSCPXLHCP, false))
            paraInfos.add(new ParaInfo("printer", String.class));

        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    /**
     * @return 功能 获得父类的方法，主要是店铺，台名，收银金额之类的
     */
    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = super.initColInfo(modInnerPara);

        // 默认列宽，可由全局参数自定义
        int width = 45; 

        // A g_LMDZ value other than the -1 default replaces the default width of 45 for every
        // column added here.
        int zdyWidth = QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_LMDZ, -1);
        if(zdyWidth != -1 && this instanceof BillReport)
            width = zdyWidth;

        // ShopName goes in front, shifting the inherited columns right by one, so th and spkh land
        // just after the first inherited column.
        colsTmp.add(0, new ColInfo("ShopName",getMessage("YueBaoBiao.fdmc"), width, String.class));
        colsTmp.add(2,new ColInfo("th",getMessage("ZhangDanMingXi.th"), width, String.class));
        colsTmp.add(3,new ColInfo("spkh",getMessage("ZhangDanMingXi.spkh"), width, String.class));

        if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_BBXSCPXLHCP, false)) {
            setShowCpNames(true);

            //查出需要显示的菜品并显示出来
            String sql = "";
            sql += "SELECT  CaiPingName\n";
            sql += "FROM CaiPing\n";
            sql += "WHERE BaoBiaoXianShiCP = 1\n";
            sql += "ORDER BY CaiPingID ASC\n";
            cpNames = executeSqlRetList(sql);


            //查出需要显示的菜品的小类，并显示
            String sql1 = "";
            sql1 += "SELECT  CaiPingXiaoLeiName\n";
            sql1 += "FROM CaiPingXiaoLei\n";
            sql1 += "WHERE BaoBiaoXianShiCPXL = 1\n";
            sql1 += "ORDER BY CaiPingXiaoLeiID ASC\n";
            cpxlNames = executeSqlRetList(sql1);

            if(cpNames != null) {
                for(int i = 0; i < cpNames.size();i++) {
                    String cp = cpNames.get(i);
                    // Dish columns start at index 7, one per flagged dish in CaiPingID order,
                    // named cp_<dish> with width times getColLenByName; with two dishes they take
                    // indexes 7 and 8.
                    colsTmp.add(i + 7, new DynamicReportBase.ColInfo(String.format("cp_%s", cp), cp, width * getColLenByName(cp), BigDecimal.class));
                }
            }

            if(cpxlNames != null) {
                for(int i = 0; i < cpxlNames.size(); i++) {
                    String cpxl = cpxlNames.get(i);
                    // Subtype columns follow the dish columns: with two dishes the first subtype
                    // column goes to index 9.
                    colsTmp.add(cpNames.size() + i + 7, new DynamicReportBase.ColInfo(String.format("cpxl_%s", cpxl), cpxl, width * getColLenByName(cpxl), BigDecimal.class));
                }
            }
        }

        // Index 1 is the first inherited column, since ShopName was inserted at 0.
        colsTmp.get(1).width = 80;

        for(ColInfo c : colsTmp)
            if(c.name.equals("billNum")) {
                // Zero width keeps billNum in the list but gives it no printed width; only the
                // first match is changed.
                c.width = 0;
                break;
            }

        // Registers the cpxl_ column names under the subtype-total heading key in combinColInfo;
        // the block below does the same for cp_ dish columns.
        if(cpxlNames != null) {
            Set<String> set = new HashSet<String>();
            for(String cpxl : cpxlNames)
                set.add(String.format("cpxl_%s", cpxl));
            combinColInfo.put(getMessage("YueBaoBiao.cpxltj"), set);
        }

        if(cpNames != null) {
            Set<String> set = new HashSet<String>();
            for(String cp : cpNames)
                set.add(String.format("cp_%s", cp));
            combinColInfo.put(getMessage("YueBaoBiao.cptj"), set);
        }

        return colsTmp;
    }

    @Override
    protected String firstColSql() {
        // 第一列，由于，第一列的数据要用来作为上下两组的分隔，所以，此列不展示
        String sql = null;
        // The real ID is shown, or, when hidden bills are not shown, falseID with XiaoFeiDanID as
        // fallback, aliased showID.
        if(isShowRealBill()) {
            // 显示真实单号 和 真实排序号
            sql = "xfd.ShopName,xfd.XiaoFeiDanID\n";
        } else {
            // 显示 电子单号 和 排序号
            sql = "xfd.ShopName,ISNULL(xfd.falseID, xfd.XiaoFeiDanID) AS showID\n";
        }
        return sql;
    }

    /** 
     * @return 功能 将GROUP_BY语句部分补足
     */
    @Override
    protected String getGroupStr() {
        String sql = "";
        sql += "GROUP BY xfd.XiaoFeiDanID, xfd.TaiMing,xfd.FalseID,xfd.ShopName,xfd.YanChiDanHao\n";

        // Any non-null sort choice adds JieZhangShiJian to GROUP BY because the grouped query then
        // orders by it.
        if (cbPaiXu.getSelectedItem() != null) {
            sql += ",xfd.JieZhangShiJian\n";
        } 

        if (isShowRealBill()) {
            if (cbPaiXu.getSelectedItem() != null) {
                sql += "ORDER BY ShopName ASC,xfd.JieZhangShiJian ASC\n";
            } else {
                sql += "ORDER BY ShopName ASC,xfd.XiaoFeiDanID ASC\n";
            }
        } else {
            if (cbPaiXu.getSelectedItem() != null) {
                sql += "ORDER BY ShopName ASC,xfd.JieZhangShiJian ASC\n";
            } else {
                // Uses the same expression as showID in firstColSql, so rows sort by the number
                // displayed.
                sql += "ORDER BY ShopName ASC,ISNULL(xfd.FalseID,xfd.XiaoFeiDanID) ASC\n";
            }
        }
        return sql;
    }

    /**
     * @return 功能 目标excel的命名
     */
    @Override
    protected String getReportSaveName() {
        return String.format("%s_%s_%s", getMessage("ReportSummary.bill"), sdfDate.format(paraKaiShiShiJian
                .getValue()), sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }

    /**
     * 描述：设置需要显示出来的 菜品
     */
    private class SetFoodNeedToShowAc extends AbstractAction {
        SetFooeNeedToShow dlg;

        public SetFoodNeedToShowAc() {
            super(getMessage("PreferenceDlg.btncpsz"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The dialog is built on first click and reused; refalsh reloads it before each
            // display.
            if (dlg == null)
                dlg = new SetFooeNeedToShow(BillReport.this);
            dlg.refalsh();
            dlg.setVisible(true);
        }
    }

    /**
     * 描述：按照小类设置需要显示的菜品
     */
    private class SetFoodXLNeedToShowAc extends AbstractAction {
        SetFooeXLNeedToShow dlg;

        public SetFoodXLNeedToShowAc() {
            super(getMessage("PreferenceDlg.btncpxl"));

        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Same lazy creation and reuse as the dish dialog action.
            if (dlg == null)
                dlg = new SetFooeXLNeedToShow(BillReport.this);
            dlg.refalsh();
            dlg.setVisible(true);
        }
    }

    private void resetSYR() {
        //填入当前的收银人，以供过滤
        String sql = "";
        sql += "SELECT ShouYinRen\n";
        sql += "FROM XiaoFeiDanEx\n";
        sql += "GROUP BY ShouYinRen\n";
        // GROUP BY yields one row per distinct cashier, with a null cashier forming its own group.
        List<String> syr = executeSqlRetList(sql);
        cbShowSYR.removeAllItems();
        // Null first means no cashier filter in getFilter.
        cbShowSYR.addItem(null);
        for(String v : syr)
            cbShowSYR.addItem(v);
    }

}
