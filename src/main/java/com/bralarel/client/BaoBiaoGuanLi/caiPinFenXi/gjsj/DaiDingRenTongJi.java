/*
 * Builds a report of bills that carry a non-empty YeWuYuan, in one of two modes chosen by
 * cbxTongJiFangShi: index 0 gives a detail list and any other index a summary per YeWuYuan.
 * getSqlForDataSource and initColInfo test the same combo, so the query and its column list always
 * come from the same mode (eight or three columns). The detail query adds a correlated subquery
 * that counts bills per YeWuYuan and TaiMing. Only the detail mode applies the two text filters.
 * layoutPara registers the period, the two dates, the mode combo and the button in parasForWeb,
 * but not the text fields.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.gjsj;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * 待定人统计
 */
public class DaiDingRenTongJi extends DynamicReportBase
{

    private JTextField tfDdr;
    private JLabel labDdr;
    private JLabel labTaiHao;
    private JTextField tfTaiHao;
    /**
     * Index 0 selects the detail mode, any other index the summary.
     */
    private JComboBox cbxTongJiFangShi;
    private JLabel labTongJiFangShi;

    @Override
    public String getQXKey()
    {
        return "caiPingFenXi";
    }

    @Override
    protected void createInnerPara()
    {
        labTongJiFangShi = new JLabel(getMessage("WaiMaiTongJi.tjfs"));// "统计方式"
        labTongJiFangShi.setHorizontalAlignment(SwingConstants.RIGHT);
        fixSize(labTongJiFangShi, ParaForInputBase.fixSizeForLable);

        cbxTongJiFangShi = new JComboBox();// 统计方式
        cbxTongJiFangShi.addItem(getMessage("WaiMaiTongJi.mx"));
        cbxTongJiFangShi.addItem(getMessage("WaiMaiTongJi.hz"));

        labDdr = new JLabel(getMessage("DaiDingRenTongJi.ddrc"));// "待定人查询"
        labDdr.setHorizontalAlignment(SwingConstants.RIGHT);
        fixSize(labDdr, ParaForInputBase.fixSizeForLable);

        tfDdr = new JTextField();
        // Only the mode combo and the labels get a fixed size; the two text fields keep their
        // default size.
        fixSize(cbxTongJiFangShi, ParaForInputBase.fixSizeForComponent);
        labTaiHao = new JLabel(getMessage("TaiQuYingYeShouRuMingXi.taiMing") + "：");
        labTaiHao.setHorizontalAlignment(SwingConstants.RIGHT);
        fixSize(labTaiHao, ParaForInputBase.fixSizeForLable);
        tfTaiHao = new JTextField();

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
        pb.addLn(paraJieShuShiJian.getComponent());
        pb.add(labTongJiFangShi);
        pb.add(cbxTongJiFangShi);
        pb.add(labDdr);
        pb.add(tfDdr);
        pb.add(labTaiHao);
        pb.add(tfTaiHao);
        pb.addBlank();
        pb.add(btnShaXin);
        pb.addHorizontalGlue();
        pb.doLayout(panel);

        // Cleared first so that a repeated layout does not add duplicate entries.
        parasForWeb.clear();
        parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
        parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
        parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
        parasForWeb.add(new ParaForWeb(labTongJiFangShi, cbxTongJiFangShi));
        parasForWeb.add(new ParaForWeb(btnShaXin));
    }

    @Override
    protected String getSqlForDataSource()
    {
        if (cbxTongJiFangShi.getSelectedIndex() == 0) {
            return getSqlForDataSourceMX();
        } else {
            return getSqlForDataSourceHZ();
        }
    }

    /**
     * Builds a correlated subquery for the detail SELECT. It counts the bills that pass the common
     * bill filter and share the outer row's YeWuYuan (null and empty treated as equal) and
     * TaiMing. The count is converted to VARCHAR so it can be joined into text.
     */
    private String getKaiTaiShu() 
    {
        String sql = "SELECT CONVERT(VARCHAR, Count(1))\n";
        sql += "FROM XiaoFeiDanEx xfdInner\n";
        // replaceAll swaps every occurrence of xfd in the shared filter for xfdInner, so the
        // filter tests the inner table rather than the outer row.
        sql += sqlHelper.getCommBillFilterSql(true).toString().replaceAll("xfd", "xfdInner");
        sql += "      AND ISNULL(xfdInner.YeWuYuan, '') = ISNULL(xfd.YeWuYuan, '')\n"; 
        sql += "      AND xfdInner.TaiMing = xfd.TaiMing\n";
        return sql;
    }
    
    protected String getSqlForDataSourceMX()
    {
        String sql = "";
        sql += "SELECT YeWuYuan\n"; //业务员
        sql += "       ,TaiMing\n"; //台名
        // For example, a TaiMing of A8 with three matching bills gives 'A8开台 3 次'.
        sql += String.format("       ,TaiMing + '开台 ' + (%s) + ' 次'  AS KTS\n", getKaiTaiShu());
        sql += "       ,XiaoFeiDanID\n";
        // Style 20 formats KaiTaiShiJian as yyyy-mm-dd hh:mi:ss.
        sql += "       ,CONVERT(varchar(100), KaiTaiShiJian, 20) ktsj\n";
        sql += "       ,KaiTaiRen\n";
        sql += "       ,ShouYinRen\n";
        sql += "       ,ShiShouJinE\n";
        sql += "FROM XiaoFeiDanEx xfd\n";
        sql += sqlHelper.getCommBillFilterSql(true);
        // Bills with a null or empty YeWuYuan are left out.
        sql += "      AND ISNULL(YeWuYuan, '') <> ''\n";
        if (!isNull(tfDdr.getText())) {
            // The doubled percent signs produce %text%, a substring match; single quotes in the
            // input are doubled to stay inside the literal, and empty text adds no condition.
            sql += String.format("      AND YeWuYuan LIKE '%%%s%%'\n", tfDdr.getText().replace("'", "''"));
        }
        if (!isNull(tfTaiHao.getText())) {
            sql += String.format("      AND TaiMing LIKE '%%%s%%'\n", tfTaiHao.getText().replace("'", "''"));
        }
        // Keeps each YeWuYuan's rows together, then each TaiMing within it, with bills in ID
        // order.
        sql += "ORDER BY YeWuYuan ASC, TaiMing ASC, XiaoFeiDanID ASC \n";
        return sql;
    }

    /**
     * Counts bills and sums ShiShouJinE per YeWuYuan; the text filters are not applied and no
     * ORDER BY is added.
     */
    protected String getSqlForDataSourceHZ()
    {
        String sql = "";
        sql += "SELECT YeWuYuan\n";
        sql += "       ,COUNT(1) KTS\n";
        sql += "       ,SUM(ShiShouJinE) ssje\n";
        sql += "FROM XiaoFeiDanEx xfd\n";
        sql += sqlHelper.getCommBillFilterSql(true);
        sql += "      AND ISNULL(YeWuYuan, '') <> ''\n";
        sql += "GROUP BY YeWuYuan\n";
        return sql;
    }

    @Override
    protected void initTitleInfo()
    {
        titleInfo.clear();
        titleInfo.add(new Object[] { getMessage("DaiDingRenTongJi.title"), 14 });// 待定人统计
        titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });// 参数
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara)
    {
        if (cbxTongJiFangShi.getSelectedIndex() == 0) {
            return initColInfoMX(modInnerPara);
        } else {
            return initColInfoHuZong(modInnerPara);
        }
    }

    @SuppressWarnings("unchecked")
    protected List<ColInfo> initColInfoMX(Boolean modInnerPara)
    {
        // Three columns take one eighth each, the +20 and -20 changes cancel, and the last column
        // takes what remains, absorbing the division remainder; e.g. a width of 803 gives 100 per
        // column and 103 for the last.
        int comWidth = (A4_PAR_COL_WIDTH / 8);
        List<ColInfo> colsTmp = new Vector<ColInfo>();
       
        // Eight columns in the order of the detail SELECT; each name is also the message key for
        // its header.
        colsTmp.add(new ColInfo("DaiDingRenTongJi.ddr", "", comWidth, String.class, true));
        colsTmp.add(new ColInfo("ZhangDanMingXi.tm", "", comWidth, String.class, true));
        colsTmp.add(new ColInfo("FangTaiTongJi.kts", "", comWidth, String.class, true, false));
        colsTmp.add(new ColInfo("WaiMaiTongJi.danhao", "", comWidth + 20, String.class));
        colsTmp.add(new ColInfo("DaiDingRenTongJi.ktsj", "", comWidth + 20, String.class));
        colsTmp.add(new ColInfo("DaiDingRenTongJi.ktr", "", comWidth - 20, String.class));
        colsTmp.add(new ColInfo("DaiDingRenTongJi.syy", "", comWidth - 20, String.class));
        colsTmp.add(new ColInfo("DaiDingRenTongJi.xfje", "", A4_PAR_COL_WIDTH - comWidth * 7, BigDecimal.class));
        
        for (ColInfo c : colsTmp)
        {
            c.dspName = getMessage(c.name);
        }
        return colsTmp;
    }

    @SuppressWarnings("unchecked")
    protected List<ColInfo> initColInfoHuZong(Boolean modInnerPara)
    {
        // Three equal thirds; any remainder of the division is left unused.
        int comWidth = (A4_PAR_COL_WIDTH / 3);
        List<ColInfo> colsTmp = new Vector<ColInfo>();

        // Matches the summary SELECT: YeWuYuan, bill count and ShiShouJinE total.
        colsTmp.add(new ColInfo("DaiDingRenTongJi.ddr", "", comWidth , String.class));
        colsTmp.add(new ColInfo("FangTaiTongJi.kts", "", comWidth, String.class));
        colsTmp.add(new ColInfo("XianjinJuanTongJi.xiaoji", "", comWidth, BigDecimal.class));
        
        for (ColInfo c : colsTmp)
        {
            c.dspName = getMessage(c.name);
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
        // Title and date range joined by underscores, with every hyphen then removed.
        return String.format(
                "%s_%s_%s",
                getMessage("DaiDingRenTongJi.title"),
                sdfDate.format(paraKaiShiShiJian.getValue()),
                sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }
}
