/*
 * Builds a booking-commission detail report: a Swing parameter panel, a column layout, and the SQL
 * that feeds the report. createInnerPara creates four free-text filter fields (bill number, table,
 * booker, amount), and layoutPara places them after the inherited shop, period and date controls.
 * getSqlForDataSource reads the date range, shop filter and those fields to build one SELECT, so
 * createInnerPara must have run before any query is built. The nine SQL result columns line up by
 * position with the nine ColInfo entries from initColInfo, and the column order in each must stay
 * in step.
 */
package com.bralarel.client.BaoBiaoGuanLi.XiaoShouTiCheng;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * 预订提成明细
 */
public class BookRecord extends DynamicReportBase {

    private JLabel xiaofeijineLbl;
    private JLabel yudingrenLbl;
    private JLabel taihaoLbl;
    private JLabel danhaoLbl;
    /**
     * Filter inputs read only by getWhereSql when the query is built; a blank or all-space field
     * adds no condition.
     */
    private JTextField danhao;
    private JTextField taihao;
    private JTextField yudingren;
    private JTextField xiaofeijine;

    public BookRecord() {
        super();
        setNeedProgressBar(true);
    }

    @Override
    public String getQXKey() {
        return "xiaoShouTiChen";
    }

    @Override
    public void reflash() {
        // Refreshing clicks the refresh button, so it runs exactly the listeners a manual refresh
        // runs.
        btnShaXin.doClick();
    }

    private Map getParas() {
        Map paras = new HashMap();
        // Fills the message template's two placeholders with the start and end dates, both
        // formatted by sdfDate.
        paras.put("tongJiRiQi", getMessageSource().getMessage("CaiPinXiaoShouHuiZong.tongJiRiQi", new String[]{sdfDate.format(paraKaiShiShiJian.getValue()),
            sdfDate.format(paraJieShuShiJian.getValue())}));
        return paras;
    }

    private String getLblText(String key) {
        // Appends a full-width colon to the localized text, matching the Chinese label style.
        return String.format("%s：", getMessage(key));
    }

    @Override
    protected void createInnerPara() {
        //订单号
        danhaoLbl = new JLabel(getLblText("BookRecord.danhao"));
        danhaoLbl.setHorizontalAlignment(SwingConstants.RIGHT);
        danhao = new JTextField();
        fixSize(danhaoLbl, ParaForInputBase.fixSizeForLable);
        fixSize(danhao, ParaForInputBase.fixSizeForComponent);
        //台号
        taihaoLbl = new JLabel(getLblText("BookRecord.fangtai"));
        taihaoLbl.setHorizontalAlignment(SwingConstants.RIGHT);
        taihao = new JTextField();
        fixSize(taihaoLbl, ParaForInputBase.fixSizeForLable);
        fixSize(taihao, ParaForInputBase.fixSizeForComponent);
        //预订人
        yudingrenLbl = new JLabel(getLblText("BookRecord.yudingren"));
        yudingrenLbl.setHorizontalAlignment(SwingConstants.RIGHT);
        yudingren = new JTextField();
        fixSize(yudingrenLbl, ParaForInputBase.fixSizeForLable);
        fixSize(yudingren, ParaForInputBase.fixSizeForComponent);
        //消费金额
        xiaofeijineLbl = new JLabel(getLblText("BookRecord.xiaofeijine"));
        xiaofeijineLbl.setHorizontalAlignment(SwingConstants.RIGHT);
        xiaofeijine = new JTextField();
        fixSize(xiaofeijineLbl, ParaForInputBase.fixSizeForLable);
        fixSize(xiaofeijine, ParaForInputBase.fixSizeForComponent);

        // The refresh button takes the label width so it sits evenly in the filter row.
        fixSize(btnShaXin, ParaForInputBase.fixSizeForLable);
    }

    @Override
    protected void layoutPara(JPanel panel) {
        //排版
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
        // The filter fields and buttons are added after this blank-line call, apart from the shop
        // and date controls.
        pb.addBlankLn();
        pb.add(danhaoLbl);
        pb.add(danhao);
        pb.add(taihaoLbl);
        pb.add(taihao);
        pb.add(yudingrenLbl);
        pb.add(yudingren);
        pb.add(xiaofeijineLbl);
        pb.add(xiaofeijine);
        pb.add(btnHideColSet);
        pb.add(btnShaXin);

        pb.addHorizontalGlue();
        pb.doLayout(panel);
    }

    @Override
    protected void initTitleInfo() {
        titleInfo.clear();
        titleInfo.add(new Object[]{getMessage("BookRecord.reportTitle"), 14});
        titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector();
        final int sumWidth = A4_WIDTH - LEFT_MARGIN - RIGHT_MARGIN;
        // Integer division may leave a remainder: for a sumWidth of 545, width is 60 and 5 units
        // are left over.
        final int width = sumWidth / 9;

        //              FieldName       HeadName                                                        Width               ClazzType
        colsTmp.add(new ColInfo("fdmc", getMessage("BookRecord.fdmc"), width - 15, String.class));//分店名称
        // The paired offsets (-15/+15 here, -30/+30 below) cancel, so the first eight columns
        // always total exactly 8 * width.
        colsTmp.add(new ColInfo("danhao", getMessage("BookRecord.danhao"), width + 15, String.class));//单号
        colsTmp.add(new ColInfo("fangtai", getMessage("BookRecord.fangtai"), width, String.class));//房台
        colsTmp.add(new ColInfo("yudingren", getMessage("BookRecord.yudingren"), width, String.class));//预订人
        colsTmp.add(new ColInfo("kerenxingming", getMessage("BookRecord.kerenxingming"), width, String.class));//客人姓名
        colsTmp.add(new ColInfo("liangxidianhua", getMessage("BookRecord.liangxidianhua"), width, String.class));//联系电话
        colsTmp.add(new ColInfo("renshu", getMessage("BookRecord.renshu"), width - 30, String.class));//人数
        colsTmp.add(new ColInfo("dengjishijian", getMessage("BookRecord.dengjishijian"), width + 30, String.class));//登记时间
        // The last column takes whatever remains: with sumWidth 545 the first eight use 480 and
        // this one gets 65, so the columns fill the printable width.
        colsTmp.add(new ColInfo("xiaofeijine", getMessage("BookRecord.xiaofeijine"), sumWidth - 8 * width, BigDecimal.class));//消费金额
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
        String saveFileName = String.format("%s%s_%s",
                getMessage("BookRecord.reportTitle"),
                sdfDate.format(paraKaiShiShiJian.getValue()),
                sdfDate.format(paraJieShuShiJian.getValue()));
        // Removes every dash from the whole name, the title included, not only from the two dates.
        return saveFileName.replace("-", "");
    }

    @Override
    protected String getSqlForDataSource() {
        String sql = "";
        // With real bills shown, the true bill ID is selected; otherwise FalseID is shown when it
        // is set, falling back to the real ID.
        if (isShowRealBill()) {
            sql += "SELECT xfd.ShopName,xfd.XiaoFeiDanID,\n";
        } else {
            sql += "SELECT xfd.ShopName,ISNULL(xfd.FalseID, xfd.XiaoFeiDanID) AS showID,\n";
        }

        sql += "       ISNULL(xfd.AllTblName, xfd.TaiMing) AllTblName,\n";
        sql += "       xfd_order.YeWuYuan,\n";
        sql += "       xfd_order.MemberName,\n";
        sql += "       xfd_order.HuiYuanCaHao,\n";
        sql += "       xfd_order.RenShu,\n";
        sql += "       CONVERT(varchar(100), xfd_order.BookTime, 20) AS BookTime,\n";
        // The displayed amount adds the deposit to the amount received, treating a null deposit as
        // 0.
        sql += "       xfd.ShiShouJinE + ISNULL(xfd.JiuXiDingJin,0) shiShouJinE \n";
        sql += "FROM XiaoFeiDanEx xfd\n";
        // Only bills with a matching order row are kept, joined through OrderBillID.
        sql += "INNER JOIN XiaoFeiDanOrder xfd_order ON xfd_order.XiaoFeiDanID = xfd.OrderBillID\n";
        // The two DATEDIFF checks keep business days from the start date to the end date, both
        // ends inclusive, ignoring any time of day.
        sql += String.format("WHERE DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0\n",
                sdfDate.format(paraKaiShiShiJian.getValue()),
                sdfDate.format(paraJieShuShiJian.getValue()));

        sql += sqlHelper.addShopFillterSql("xfd");
        if (!isShowRealBill()) {
            // Hidden bills, counting a null flag as not hidden, are dropped unless real bills are
            // shown.
            sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
        }
        //拼接单号、台号、预订人、消费金额条件
        sql += getWhereSql();

        sql += "ORDER BY xfd.XiaoFeiDanID ASC\n";
        return sql;
    }

    //拼接where语句，拼接与单号、台号、预订人、消费金额相关的条件
    private String getWhereSql() {
        // Starts with a newline, and each condition begins with AND, so this text must follow the
        // WHERE clause and shop filter.
        String sql = "\n";
        // 单引号转义，防止输入内容破坏SQL语句
        String danhaoStr = danhao.getText().trim().replace("'", "''");
        String taihaoStr = taihao.getText().trim().replace("'", "''");
        String yudingrenStr = yudingren.getText().trim().replace("'", "''");
        String xiaofeijineStr = xiaofeijine.getText().trim().replace("'", "''");

        if (!danhaoStr.equals("")) {
            // In format, %% prints a literal %, so the value is matched anywhere in the bill ID,
            // e.g. 12 gives LIKE '%12%'.
            sql += String.format("      AND xfd.XiaoFeiDanID LIKE '%%%s%%' \n", danhaoStr);
        }
        if (!taihaoStr.equals("")) {
            sql += String.format("      AND xfd.AllTblName LIKE '%%%s%%' \n", taihaoStr);
        }
        if (!yudingrenStr.equals("")) {
            sql += String.format("      AND xfd_order.YeWuYuan LIKE '%%%s%%' \n", yudingrenStr);
        }
        if (!xiaofeijineStr.equals("")) {
            // The amount filter is a text substring match on ShiShouJinE alone, without the
            // deposit that the shown amount includes.
            sql += String.format("      AND xfd.ShiShouJinE LIKE '%%%s%%' \n", xiaofeijineStr);
        }
        return sql;
    }

}
