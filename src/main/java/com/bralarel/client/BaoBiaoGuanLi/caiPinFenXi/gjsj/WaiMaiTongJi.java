/*
 * Reports takeaway bills for the chosen time range, either per bill (combo index 0) or grouped by
 * shop and delivery person (index 1). The selected index drives the SQL, the column list and the
 * row conversion, so the SQL column order must match the column list in each mode. getTiCheng
 * reads two global values to compute a commission column in SQL: a positive per-order amount takes
 * priority, then a positive percentage of the receivable amount, and otherwise zero. In detail
 * mode the query returns one row per dish, and convertData merges adjacent rows that belong to the
 * same shop and bill. Bills are selected by the shared filter SQL plus a TaiHao match against
 * localized message text.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.gjsj;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/***
 * 外卖统计
 */
public class WaiMaiTongJi extends DynamicReportBase {

    //统计方式：明细 / 汇总
    private JComboBox cbxTongJiFangShi;
    private JLabel labTongJiFangShi;

    @Override
    public String getQXKey() {
        return "caiPingFenXi";
    }

    @Override
    protected void createInnerPara() {

        labTongJiFangShi = new JLabel(getMessage("WaiMaiTongJi.tjfs"));
        labTongJiFangShi.setHorizontalAlignment(SwingConstants.RIGHT);
        fixSize(labTongJiFangShi, ParaForInputBase.fixSizeForLable);
        // The order of addItem fixes the indexes: 0 is detail and 1 is summary.
        // getSqlForDataSource, convertData and initColInfo all test for 0.
        cbxTongJiFangShi= new JComboBox<>();
        cbxTongJiFangShi.addItem(getMessage("WaiMaiTongJi.mx"));
        cbxTongJiFangShi.addItem(getMessage("WaiMaiTongJi.hz"));
        fixSize(cbxTongJiFangShi, ParaForInputBase.fixSizeForComponent);
    }

    @Override
    protected void layoutPara(JPanel panel) {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));

        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);
        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        pb.addLn(paraJieShuShiJian.getComponent());
        pb.add(labTongJiFangShi);
        pb.add(cbxTongJiFangShi);
        pb.add(labChainStore);
        pb.add(cbChainStore);
        pb.addBlank();
        pb.add(btnShaXin);

        pb.addHorizontalGlue();
        pb.doLayout(panel);
        parasForWeb.clear();
        parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
        parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
        parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
        parasForWeb.add(new ParaForWeb(labTongJiFangShi, cbxTongJiFangShi));
        parasForWeb.add(new ParaForWeb(btnShaXin));
    }

    @Override
    protected String getSqlForDataSource() {

        // Any index other than 0 falls through to the summary query.
        return cbxTongJiFangShi.getSelectedIndex() == 0 ? getSqlForDataSourceMX() : getSqlForDataSourceHZ();
    }

    /**
     * Returns {per-order amount, percentage rate}, with ZERO passed as the default for each.
     */
    private BigDecimal[] getTiCheng(){

        BigDecimal meiDanTiCheng = QJCSInMemManager.getInstance().getDoubleValue(QJCSManager.g_WaiMaiSongCanMeiDanTiCheng, BigDecimal.ZERO);
        BigDecimal tiChengLv = QJCSInMemManager.getInstance().getDoubleValue(QJCSManager.g_WaiMaiSongCanTiChengLv, BigDecimal.ZERO);

        return new BigDecimal[] { meiDanTiCheng, tiChengLv };
    }

    @Override
    protected List<Object[]> convertData(List<Object[]> data) {

        // Summary rows are left to the base conversion without merging.
        if (cbxTongJiFangShi.getSelectedIndex() != 0) {
            return super.convertData(data);
        }

        // 明细模式下，同店同单的相邻菜品行合并为一行
        Object[] pre = null;

        for (Iterator<Object[]> i = data.iterator(); i.hasNext(); ) {

            Object[] cur = i.next();

            // Only adjacent rows are compared, so merging depends on the detail query ordering by
            // XiaoFeiDanID first. Column 0 is ISNULL'd to '' in SQL, so equals is never called on
            // a null shop name there.
            if (pre != null && cur[0].equals(pre[0]) && cur[2].equals(pre[2]))  {

                // Dish names are joined and quantities summed. For example, rows "A" with quantity
                // 1 and "B" with quantity 2 on one bill become "A + B" with quantity 3. All other
                // columns, including the amounts, keep the first row's values. The cast requires
                // the quantity column to come back as BigDecimal.
                pre[3] = String.format("%s + %s", pre[3], cur[3]);
                pre[4] = ((BigDecimal) pre[4]).add((BigDecimal) cur[4]);
                // Iterator.remove deletes during the loop without a
                // ConcurrentModificationException, so the list passed in must support removal.
                i.remove();

            } else {
                pre = cur;
            }
        }

        return data;
    }

    protected String getSqlForDataSourceMX() {

        BigDecimal[] tiCheng = getTiCheng();

        String sql = "";
        sql += "SELECT ISNULL(ShopName, '') ShopName\n";
        sql += "       ,SongCanRen\n";
        sql += "       ,XiaoFeiDanID\n";
        sql += "       ,xfcp.XiaFeiCaiPingName\n";
        sql += "       ,xfcp.XiaoFeiShuLiang\n";
        sql += "       ,DingCanRen\n";
        sql += "       ,SongCanAddr\n";
        sql += "       ,SongCanPhone\n";
        // The booking time is used when present, and the opening time otherwise; the delivery time
        // falls back to MaiDanShiJian in the same way.
        sql += "       ,CONVERT(varchar(100), ISNULL(BookTime, KaiTaiShiJian), 20) KaiTaiShiJian\n";
        sql += "       ,CONVERT(varchar(100), ISNULL(SongCanShiJian, MaiDanShiJian), 20) SongCanShiJian\n";
        sql += "       ,CONVERT(varchar(100), JieZhangShiJian, 20) JieZhangShiJian\n";
        // Both durations are whole minutes; this one starts at KaiTaiShiJian, not at BookTime.
        sql += "       ,DATEDIFF(MINUTE, KaiTaiShiJian, ISNULL(SongCanShiJian, MaiDanShiJian)) ChuCanShiChang\n";
        sql += "       ,DATEDIFF(MINUTE, ISNULL(SongCanShiJian, MaiDanShiJian), JieZhangShiJian) WaiSongShiChang\n";

        sql += "       ,YingShouJinE\n";

        // compareTo(...) == 1 means strictly positive. With a per-order amount of 5, every detail
        // row gets 5 * 1.0, whatever the rate.
        if (tiCheng[0].compareTo(BigDecimal.ZERO) == 1) {
            sql += String.format("       ,%s * 1.0\n", tiCheng[0]);
        } else if (tiCheng[1].compareTo(BigDecimal.ZERO) == 1) {
            sql += String.format("       ,( %s / 100 ) * YingShouJinE\n", tiCheng[1]);
        } else {
            sql += "       ,0.0 \n";
        }

        // This column list, 16 columns in total, matches initColInfoMX one for one; convertData
        // relies on dish name at index 3 and quantity at index 4.
        sql += "       , xfd.SongCanJiFen\n";
        sql += "FROM XiaoFeiDanEx xfd\n";
        sql += "INNER JOIN XiaoFeiCaiPingEx xfcp ON xfcp.XiaoFeiD = xfd.PID\n";
        // The next line starts with AND, so the helper's SQL must end inside a WHERE condition.
        sql += sqlHelper.getCommBillFilterSql(true);

        // %% in the format string yields a literal %, giving LIKE '%text%', which matches the
        // message text anywhere in TaiHao.
        sql += String.format("      AND TaiHao LIKE '%%%s%%'\n", getMessage("WaiMaiTongJi.waiMai"));
        sql += "ORDER BY XiaoFeiDanID ASC, xfcp.XiaFeiCaiPingName ASC, SongCanRen ASC, SongCanAddr ASC\n";

        return sql;
    }

    protected String getSqlForDataSourceHZ() {

        BigDecimal[] tiCheng = getTiCheng();

        String sql = "";
        sql += "SELECT ShopName\n";
        sql += "       ,SongCanRen \n";
        // There is no dish join here, so each grouped row counts bills, not dishes.
        sql += "       ,COUNT(1) bs\n";
        sql += "       ,SUM(YingShouJinE) je\n";

        if (tiCheng[0].compareTo(BigDecimal.ZERO) == 1) {
            // For example, 4 bills at a per-order amount of 5 give 20.0 for that shop and person.
            sql += String.format("       ,COUNT(1) * %s * 1.0\n", tiCheng[0]);
        } else if (tiCheng[1].compareTo(BigDecimal.ZERO) == 1) {
            sql += String.format("       ,( %s / 100 ) * SUM(YingShouJinE)\n", tiCheng[1]);
        } else {
            sql += "       ,0.0 \n";
        }

        sql += "       , SUM(xfd.SongCanJiFen) SongCanJiFen\n";
        sql += "FROM XiaoFeiDanEx xfd\n";
        sql += sqlHelper.getCommBillFilterSql(true);

        sql += String.format("      AND TaiHao LIKE '%%%s%%'\n", getMessage("WaiMaiTongJi.waiMai"));
        // Unlike the detail query, ShopName is not ISNULL'd here.
        sql += "GROUP BY ShopName, SongCanRen\n";
        sql += "ORDER BY SongCanRen ASC\n";
        return sql;
    }

    @Override
    protected void initTitleInfo() {
        titleInfo.clear();
        titleInfo.add(new Object[]{getMessage("WaiMaiTongJi.title"), 14});
        titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        return cbxTongJiFangShi.getSelectedIndex() == 0 ? initColInfoMX(modInnerPara) : initColInfoHuZong(modInnerPara);
    }

    protected List<ColInfo> initColInfoMX(Boolean modInnerPara) {
        // Integer division, so any remainder of A4_LAN_COL_WIDTH is dropped.
        int comWidth = (A4_LAN_COL_WIDTH / 15);
        List<ColInfo> colsTmp = new Vector<>();

        // The name doubles as the message key; dspName is left "" here and filled from that key by
        // the loop below.
        colsTmp.add(new ColInfo("AccountDetail.dianming", "", 80, String.class));
        colsTmp.add(new ColInfo("WaiMaiTongJi.yewuren", "", 55, String.class));
        colsTmp.add(new ColInfo("WaiMaiTongJi.danhao", "", 80, String.class));
        colsTmp.add(new ColInfo("WaiMaiTongJi.cpms", "", 200, String.class));
        colsTmp.add(new ColInfo("WaiMaiTongJi.cpsl", "", 50, BigDecimal.class));
        colsTmp.add(new ColInfo("WaiMaiTongJi.kehu", "", 55, String.class));
        colsTmp.add(new ColInfo("WaiMaiTongJi.dizhi", "", 200, String.class));
        colsTmp.add(new ColInfo("WaiMaiTongJi.dianhua", "", 70, String.class));
        colsTmp.add(new ColInfo("WaiMaiTongJi.dingcanshijian", "", comWidth, String.class));
        colsTmp.add(new ColInfo("WaiMaiTongJi.songcanshijian", "", comWidth, String.class));
        colsTmp.add(new ColInfo("WaiMaiTongJi.jiezhangcanshijian", "", comWidth, String.class));
        colsTmp.add(new ColInfo("WaiMaiTongJi.chucanshichang", "", 45, String.class));
        colsTmp.add(new ColInfo("WaiMaiTongJi.waisongshichang", "", 45, String.class));

        colsTmp.add(new ColInfo("WaiMaiTongJi.yingshoujine", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("WaiMaiTongJi.tiChengJinE", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("WaiMaiTongJi.songCanJiFen", "", comWidth, BigDecimal.class));

        for (ColInfo c : colsTmp) {
            c.dspName = getMessage(c.name);
        }

        return colsTmp;
    }

    protected List<ColInfo> initColInfoHuZong(Boolean modInnerPara) {
        int comWidth = A4_PAR_COL_WIDTH / 5;
        List<ColInfo> colsTmp = new Vector<>();

        colsTmp.add(new ColInfo("AccountDetail.dianming", "", comWidth, String.class));
        colsTmp.add(new ColInfo("WaiMaiTongJi.yewuren", "", comWidth, String.class));
        // Integer matches COUNT(1) in the summary query.
        colsTmp.add(new ColInfo("WaiMaiTongJi.zhangdanshu", "", comWidth, Integer.class));
        colsTmp.add(new ColInfo("WaiMaiTongJi.yingshoujine", "", A4_PAR_COL_WIDTH - comWidth * 3, BigDecimal.class));
        colsTmp.add(new ColInfo("WaiMaiTongJi.tiChengJinE", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("WaiMaiTongJi.songCanJiFen", "", comWidth, BigDecimal.class));

        for (ColInfo c : colsTmp) {
            c.dspName = getMessage(c.name);
        }

        return colsTmp;
    }

    @Override
    protected void initParaInfo() {
        paraInfos.clear();
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected String getReportSaveName() {
        // Uses the same naming scheme as StaffRecorder: title_start_end with hyphens removed.
        return String.format("%s_%s_%s", getMessage("WaiMaiTongJi.title"), sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }
}
