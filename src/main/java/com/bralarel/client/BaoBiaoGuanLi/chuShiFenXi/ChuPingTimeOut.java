/*
 * Builds a dish-overtime report screen that runs in either a summary or a detail mode, chosen by
 * two grouped radio buttons. createInnerPara creates the filter and ordering controls, layoutPara
 * arranges them, and reflash reloads the cook and department lists before clicking btnShaXin. The
 * selected radio decides the title, columns, save name, summary band and SQL. Each mode switch
 * refills cbOrderField, so its item indexes must stay aligned with the switch cases in the
 * matching ORDER BY builder.
 */
package com.bralarel.client.BaoBiaoGuanLi.chuShiFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * 菜品超时统计汇总/明细
 */
public class ChuPingTimeOut extends DynamicReportBase {
    /**
     * detailRadio and summaryRadio share one ButtonGroup; every mode decision in this class tests
     * only summaryRadio.isSelected(), so anything else counts as detail.
     */
    private JRadioButton detailRadio;
    private JRadioButton summaryRadio;
    private JComboBox cbCookName;
    private JComboBox cbDepartmentName;
    /**
     * Items differ by mode; only the selected index is read, by sumarryOrderByClause or
     * detailOrderByClause.
     */
    private JComboBox cbOrderField;
    /**
     * Index 0 (the first message added) yields ASC and any other index yields DESC.
     */
    private JComboBox cbOrderType;

    /**
     * 更新界面
     */
    @Override
    public void reflash() {
        // 厨师信息
        String sql = "\n";
        // Cook choices are staff accounts flagged IsCook = 1, sorted by name.
        sql += "SELECT StaffName\n ";
        sql += "FROM XiTongYongHu\n ";
        sql += "WHERE [Type] = 'Staff' AND IsCook = 1\n ";
        sql += "ORDER BY StaffName\n ";
        List<String> cookNames = executeSqlRetList(sql);
        // 部门信息
        sql = "SELECT DepartmentName FROM Department ORDER BY DepartmentID ASC";
        List<String> departmentNames = executeSqlRetList(sql);
        // The current selection is read before the reset and handed to resetCombox with the new
        // names.
        resetCombox(cbCookName, cookNames, true, cbCookName.getSelectedItem());
        resetCombox(cbDepartmentName, departmentNames, true,
                cbDepartmentName.getSelectedItem());
        
        // Clicked only after both filter lists are reloaded, so the button's action sees refreshed
        // choices.
        btnShaXin.doClick();
    }

    @Override
    protected void createInnerPara() {
        // 监听器
        ActionListener listener = new ActionListener() {
            // One listener serves both radios: a summaryRadio event loads the summary sort fields
            // and any other source loads the detail ones. reflash then reloads the filter lists.
            public void actionPerformed(ActionEvent e) {
                if (e.getSource().equals(summaryRadio)) {
                    addItemToSumarryOrder();
                } else {
                    addItemToDetailOrder();
                }
                reflash();
            }
        };
        cbCookName = new JComboBox();
        cbDepartmentName = new JComboBox();
        summaryRadio = new JRadioButton(
                getMessage("ChuShiChuPingChaoShiHuiZong.sumarry"));
        summaryRadio.addActionListener(listener);
        detailRadio = new JRadioButton(
                getMessage("ChuShiChuPingChaoShiHuiZong.detail"));
        detailRadio.addActionListener(listener);
        // 排序方式
        cbOrderField = new JComboBox();
        cbOrderType = new JComboBox();
        cbOrderType.addItem(getMessage("BaoBiaoGuanLi.csfx.strShengXi"));
        cbOrderType.addItem(getMessage("BaoBiaoGuanLi.csfx.strJiangXi"));
        // ButtonGroup
        ButtonGroup bg = new ButtonGroup();
        bg.add(summaryRadio);
        bg.add(detailRadio);
        // setSelected fires no ActionEvent, so the summary sort fields are loaded explicitly here
        // to match the initial mode.
        summaryRadio.setSelected(true);
        addItemToSumarryOrder();
    }

    /**
     * 汇总的排序方式
     */
    private void addItemToSumarryOrder() {
        // Clearing first stops items piling up on repeated switches; the order added must match
        // sumarryOrderByClause cases 0 to 2.
        cbOrderField.removeAllItems();
        // 部门、菜品、超时次数
        cbOrderField
                .addItem(getMessage("ChuShiChuPingChaoShiHuiZong.strBumen"));
        cbOrderField
                .addItem(getMessage("ChuShiChuPingChaoShiHuiZong.strCaiPing"));
        cbOrderField
                .addItem(getMessage("ChuShiChuPingChaoShiHuiZong.strChaoShiCiShu"));
    }

    /**
     * 明细的排序方式
     */
    private void addItemToDetailOrder() {
        // Order must match detailOrderByClause cases 0 to 3: bill number, cook, dish, elapsed
        // time.
        cbOrderField.removeAllItems();
        cbOrderField.addItem(getMessage("BaoBiaoGuanLi.csfx.strDanHao"));
        cbOrderField.addItem(getMessage("BaoBiaoGuanLi.csfx.strChuShi"));
        cbOrderField.addItem(getMessage("BaoBiaoGuanLi.csfx.strCaiPing"));
        cbOrderField.addItem(getMessage("BaoBiaoGuanLi.csfx.strHaoShi"));
    }

    @Override
    protected void layoutPara(JPanel panel) {
        // 厨师名称
        JLabel cookNameLbl = new JLabel(
                getMessage("ChuPingChaoShiHuiZong.cookName"));
        cookNameLbl.setHorizontalAlignment(SwingConstants.RIGHT);
        // 所属部门
        JLabel departmentNameLbl = new JLabel(
                getMessage("ChuPingChaoShiHuiZong.departmentName"));
        departmentNameLbl.setHorizontalAlignment(SwingConstants.RIGHT);
        JLabel labOrderField = new JLabel(
                getMessage("ChuPingChaoShiHuiZong.pxzd"));
        labOrderField.setHorizontalAlignment(SwingConstants.RIGHT);
        JLabel labOrderType = new JLabel(
                getMessage("ChuPingChaoShiHuiZong.pxfs"));
        labOrderType.setHorizontalAlignment(SwingConstants.RIGHT);

        // Controls form three groups: the date range, then store, cook and department, then
        // ordering, mode radios and the refresh button.
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(5, 5, 5, 5));
        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);
        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());
        pb.addBlank();
        pb.addBlankLn();

        pb.add(labChainStore);
        pb.add(cbChainStore);
        pb.add(cookNameLbl);
        pb.add(cbCookName);
        pb.add(departmentNameLbl);
        pb.add(cbDepartmentName);
        pb.addBlank();
        pb.addBlankLn();

        pb.add(labOrderField);
        pb.add(cbOrderField);
        pb.add(labOrderType);
        pb.add(cbOrderType);
        pb.add(summaryRadio);
        pb.add(detailRadio);
        pb.addBlank();
        pb.add(btnShaXin);
        pb.addHorizontalGlue();

        pb.doLayout(panel);

        // Only the date controls, store and refresh button are registered here; the cook,
        // department, ordering and mode controls are not listed.
        parasForWeb.clear();
        parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
        parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
        parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
        parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
        parasForWeb.add(new ParaForWeb(btnShaXin));
    }

    @Override
    protected void initTitleInfo() {
        titleInfo.clear();
        String reportTitle = null;
        if (summaryRadio.isSelected()) {
            reportTitle = getMessage("ChuShiChuPingChaoShiHuiZong.reportTitle");
        } else {
            reportTitle = getMessage("ChuShiChuPingChaoShiMingXi.reportTitle");
        }
        // The second entry is the Jasper parameter expression for tongJiRiQi, which initParaInfo
        // declares.
        titleInfo.add(new Object[] { reportTitle, 14 });
        titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        // The detail list has eleven columns, matching in count and order the eleven columns
        // getDetailSql selects; the summary list's four match getSumarrySql.
        if (summaryRadio.isSelected()) {
            return initSumarryColInfo(modInnerPara);
        } else {
            return initDetailColInfo(modInnerPara);
        }
    }

    /**
     * 获取汇总的列信息
     */
    private List<ColInfo> initSumarryColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<>();
        // Example with a total of 400: width is 100, chuShi 50, bumen 100, caiPing 200,
        // chaoShiCiShu 50. caiPing takes the rest, so the sum equals the total when width is even
        // and is one less when width is odd.
        int sumWidth = A4_PAR_COL_WIDTH;
        int width = sumWidth / 4;
        colsTmp.add(new ColInfo("chuShi", "", width / 2, String.class, true));
        colsTmp.add(new ColInfo("bumen", "", width, String.class));
        colsTmp.add(new ColInfo("caiPing", "", sumWidth - 2 * width, String.class));
        colsTmp.add(new ColInfo("chaoShiCiShu", "", width / 2, Integer.class));
        for (ColInfo c : colsTmp) {
            // Display names come from message keys built from each column name, so renaming a
            // column needs a matching message key.
            c.dspName = getMessage(String.format(
                    "ChuShiChuPingChaoShiHuiZong.%s", c.name));
        }
        return colsTmp;
    }

    /**
     * 获取明细的列信息
     */
    private List<ColInfo> initDetailColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<>();
        int sumWidth = A4_LAN_COL_WIDTH;
        // 单号列固定75个像素的宽度
        int width = (sumWidth - 75) / 13;
        colsTmp.add(new ColInfo("danHao", "", 75, String.class));
        colsTmp.add(new ColInfo("chuShi", "", width, String.class));
        colsTmp.add(new ColInfo("bumen", "", width, String.class));
        colsTmp.add(new ColInfo("caiMing", "", 2 * width, String.class));
        colsTmp.add(new ColInfo("shuLiang", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("danWei", "", width, String.class));
        colsTmp.add(new ColInfo("xiaDanShiJian", "", 2 * width - 10, String.class));
        colsTmp.add(new ColInfo("chuPingShiJian", "", 2 * width - 10, String.class));
        colsTmp.add(new ColInfo("yuJiShiJian", "", width + 10, Integer.class));
        colsTmp.add(new ColInfo("shiJiYongShi", "", width + 10, Integer.class));
        colsTmp.add(new ColInfo("chaoShi", "", width, Integer.class));
        for (ColInfo c : colsTmp) {
            c.dspName = getMessage(String.format(
                    "ChuShiChuPingChaoShiMingXi.%s", c.name));
        }
        return colsTmp;
    }

    @Override
    protected void initParaInfo() {
        paraInfos.clear();
        paraInfos.add(new ParaInfo("title", String.class));
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected String getReportSaveName() {
        String reportTitle = null;
        if (summaryRadio.isSelected()) {
            reportTitle = getMessage("ChuShiChuPingChaoShiHuiZong.reportTitle");
        } else {
            reportTitle = getMessage("ChuShiChuPingChaoShiMingXi.reportTitle");
        }
        // Every hyphen is stripped from the whole result, including any in the title.
        String saveFileName = String.format("%s%s_%s", reportTitle,
                sdfDate.format(paraKaiShiShiJian.getValue()),
                sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
        return saveFileName;
    }

    @Override
    protected void setReportSummary(JasperDesign jasperDesign,
            List<ColInfo> cols, String strSummaryCol) {
        // The detail mode gets no summary band; only the summary mode delegates to the base
        // implementation.
        if (!summaryRadio.isSelected()) {
            return;
        }
        super.setReportSummary(jasperDesign, cols, strSummaryCol);
    }

    @Override
    protected String getSqlForDataSource() {
        if (summaryRadio.isSelected()) {
            return getSumarrySql();
        } else {
            return getDetailSql();
        }
    }

    /**
     * 获取汇总SQL
     */
    private String getSumarrySql() {
        String sql = "\n";
        sql += "SELECT xfcp.ChuShi\n";
        sql += "       ,xfcp.BuMen\n";
        sql += "       ,xfcp.XiaFeiCaiPingName\n";
        sql += "       ,COUNT(1) count_timeout\n";
        sql += "FROM XiaoFeiCaiPingEx AS xfcp\n";
        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfd.PID=xfcp.XiaoFeiD \n";
        sql += "INNER JOIN CaiPing AS cp ON cp.CaiPingID = XiaFeiCaiPingID\n";
        sql += "INNER JOIN CaiPingXiaoLei AS cpxl ON cp.XiaoLei = cpxl.PID\n";
        sql += "INNER JOIN CaiPingDaiLei AS cpdl ON cpxl.DaiLei = cpdl.PID\n";
        // This and the next condition keep bills whose business date falls between the start and
        // end dates inclusive, compared by day.
        sql += String.format("WHERE DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 \n",
                sdfDate.format(paraKaiShiShiJian.getValue()));
        sql += String.format("      AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0\n",
                sdfDate.format(paraJieShuShiJian.getValue()));
        // A line is overtime when the seconds from XiaDanShiJian (or DianCaiShiJian if that is
        // null) to ShangCaiShiJian exceed the limit in minutes times 60. The limit falls back
        // line, dish, small category, big category, then 15. Example: with a limit of 15, 901
        // seconds counts and 900 does not.
        sql += "      AND DATEDIFF(second, ISNULL(xfcp.XiaDanShiJian, xfcp.DianCaiShiJian),xfcp.ShangCaiShiJian)\n";
        sql += "       - ISNULL(xfcp.OverTime, ISNULL(cp.OverTime, ISNULL(cpxl.OverTime, ISNULL(cpdl.OverTime, 15)))) * 60 > 0\n";
        // A chosen cook is matched exactly, with quotes doubled. Otherwise lines with a null or
        // empty cook are dropped, so every summary group has a cook.
        if (!isNull((String) cbCookName.getSelectedItem())) {
            sql += String.format("      AND xfcp.ChuShi = '%s'\n",
                    ((String) cbCookName.getSelectedItem()).replace("'", "''"));
        } else {
            sql += "      AND ISNULL(xfcp.ChuShi,'') <> ''\n";
        }
        if (!isNull((String) cbDepartmentName.getSelectedItem())) {
            // The department filter applies to the order line's BuMen column.
            sql += String.format("      AND xfcp.BuMen = '%s'\n",
                    ((String) cbDepartmentName.getSelectedItem()).replace("'", "''"));
        }
        // Adds the shop filter against the xfd alias.
        sql += sqlHelper.addShopFillterSql("xfd");
        // Unless real bills are shown, hidden bills are excluded.
        if (!isShowRealBill()) {
            sql += "      AND ISNULL(xfd.Hide, 0) = 0\n";
        }
        // Grouping also by dish ID keeps same-named dishes in separate rows; count_timeout is the
        // number of overtime lines in each group.
        sql += "GROUP BY xfcp.ChuShi, xfcp.BuMen, xfcp.XiaFeiCaiPingID, xfcp.XiaFeiCaiPingName\n";
        sql += sumarryOrderByClause();
        return sql;
    }

    /**
     * 获取明细SQL
     */
    private String getDetailSql() {
    	// When DeFaultTime is set, it replaces the per-dish limit chain for plantime, outtime and
    	// the overtime filter alike. Example: 20 becomes 1200 seconds. Unlike the summary, this
    	// query measures from DianCaiShiJian only and does not read xfcp.OverTime.
    	Integer deflautTime = getQjcsManager().getIntValue("DeFaultTime");
        String sql = "\n";
        // With real bills shown the actual bill ID is listed; otherwise FalseID is listed when
        // present, falling back to XiaoFeiDanID.
        if(isShowRealBill()){
        	sql += "SELECT xfd.XiaoFeiDanID\n";
        }else{
        	sql += "SELECT ISNULL(xfd.FalseID, xfd.XiaoFeiDanID) AS showID\n";
        }
        
        sql += "       ,xfcp.ChuShi\n";
        sql += "       ,xfcp.BuMen\n";
        sql += "       ,xfcp.XiaFeiCaiPingName\n";
        // Quantity is the net of ordered minus returned.
        sql += "       ,xfcp.DianCaiShuLiang-xfcp.TuiCaiShuLiang Amount\n";
        sql += "       ,xfcp.DanWei\n";
        // Style 20 formats the times as yyyy-mm-dd hh:mi:ss text, matching the String column
        // classes.
        sql += "       ,CONVERT(varchar(100), xfcp.DianCaiShiJian, 20) orderTime\n";
        sql += "       ,CONVERT(varchar(100), xfcp.ShangCaiShiJian, 20) onTableTime\n";
        if(deflautTime!=null){
        	sql +=  String.format("       ,%d * 60 plantime\n",deflautTime);
        }else{
        	sql += "       ,ISNULL(cp.OverTime, ISNULL(cpxl.OverTime, ISNULL(cpdl.OverTime, 15))) * 60 plantime\n";
        }
        sql += "       ,DATEDIFF(second,xfcp.DianCaiShiJian,xfcp.ShangCaiShiJian) timeDiff\n";
        sql += "       ,DATEDIFF(second,xfcp.DianCaiShiJian,xfcp.ShangCaiShiJian)\n";
        if(deflautTime!=null){
        	sql +=  String.format("       - %d * 60 outtime\n",deflautTime);
        }else{
        	sql += "       - ISNULL(cp.OverTime, ISNULL(cpxl.OverTime, ISNULL(cpdl.OverTime, 15))) * 60 outtime\n";
        }
        sql += "FROM XiaoFeiCaiPingEx AS xfcp\n";
        sql += "INNER JOIN CaiPing AS cp ON cp.CaiPingID = XiaFeiCaiPingID\n";
        sql += "INNER JOIN CaiPingXiaoLei AS cpxl ON cp.XiaoLei = cpxl.PID\n";
        sql += "INNER JOIN CaiPingDaiLei AS cpdl ON cpxl.DaiLei = cpdl.PID\n";
        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfd.PID=xfcp.XiaoFeiD \n";
        sql += String.format("WHERE DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 \n",
                sdfDate.format(paraKaiShiShiJian.getValue()));
        sql += String.format("      AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0\n",
                sdfDate.format(paraJieShuShiJian.getValue()));
        sql += "      AND DATEDIFF(second,xfcp.DianCaiShiJian,xfcp.ShangCaiShiJian)\n";
        if(deflautTime!=null){
        	sql += String.format("       - %d * 60 > 0\n",deflautTime);
        }else{
        	sql += "       - ISNULL(cp.OverTime, ISNULL(cpxl.OverTime, ISNULL(cpdl.OverTime, 15))) * 60 > 0\n";
        }
        
        // Unlike the summary, an empty cook selection adds no condition, so lines without a cook
        // still appear.
        if (!isNull((String) cbCookName.getSelectedItem())) {
            sql += String.format("      AND xfcp.ChuShi = '%s'\n",
                    ((String) cbCookName.getSelectedItem()).replace("'", "''"));
        }
        if (!isNull((String) cbDepartmentName.getSelectedItem())) {
            sql += String.format("      AND xfcp.BuMen = '%s'\n",
                    ((String) cbDepartmentName.getSelectedItem()).replace("'", "''"));
        }
        sql += sqlHelper.addShopFillterSql("xfd");
        if (!isShowRealBill()) {
            sql += "      AND ISNULL(xfd.Hide, 0) = 0\n";
        }
        sql += detailOrderByClause();
        return sql;
    }

    /**
     * 获取汇总的排序语句
     */
    private String sumarryOrderByClause() {
        // The summary is always sorted by cook descending first, then by the chosen field in the
        // chosen direction.
        String sql = "ORDER BY xfcp.ChuShi DESC, ";
        switch (cbOrderField.getSelectedIndex()) {
        case 0:
            sql += "xfcp.BuMen ";
            break;
        case 1:
            sql += "xfcp.XiaFeiCaiPingName ";
            break;
        case 2:
            // Sorts on the count alias defined in the SELECT list.
            sql += "count_timeout ";
            break;
        default:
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
     * 获取明细的排序语句
     */
    private String detailOrderByClause() {
        // Index 0 sorts by XiaoFeiDanID even when the displayed ID is FalseID.
        String sql = "ORDER BY ";
        switch (cbOrderField.getSelectedIndex()) {
        case 0:
            sql += "xfd.XiaoFeiDanID ";
            break;
        case 1:
            sql += "xfcp.ChuShi ";
            break;
        case 2:
            sql += "xfcp.XiaFeiCaiPingName ";
            break;
        case 3:
            // timeDiff is the elapsed-seconds alias from the SELECT list, not the overtime amount.
            sql += "timeDiff ";
            break;
        default:
            break;
        }
        if (cbOrderType.getSelectedIndex() == 0) {
            sql += "ASC\n";
        } else {
            sql += "DESC\n";
        }
        return sql;
    }
}
