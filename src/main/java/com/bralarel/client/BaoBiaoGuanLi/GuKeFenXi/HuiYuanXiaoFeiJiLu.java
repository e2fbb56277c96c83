/*
 * Builds a Swing report of member card consumption. layoutPara lays out the store, period, member
 * and account-type filters. createInnerPara makes the summary and business-time checkboxes, and
 * addComp2Toolbar puts those and the card-checkout box on the report viewer toolbar. initColInfo
 * defines the 13 report columns, and getSqlForDataSource joins the current filter values into one
 * SQL string. The filter controls are shared fields, so layoutPara and createInnerPara have to run
 * before the toolbar, column and SQL methods read them.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.sf.jasperreports.swing.JRViewerToolbar;

/**
 * Report of member card consumption records, built on the shared member-report base class.
 */
public class HuiYuanXiaoFeiJiLu extends AboutMemberReportBase {

    /**
     * When ticked, the SQL keeps only rows whose card amount is nonzero.
     */
    private JCheckBox cbZhiXianShiKaJieZhang;
    /**
     * Its state is passed to the TaiQuMing column definition.
     */
    private JCheckBox cbxSummary;

    /**
     * Created in createInnerPara and added to the toolbar here; protected so subclasses can read
     * it.
     */
    protected JCheckBox cbTimeByBusiness;
    
    //账户类型的文本框
    private JLabel labZhangHuLeiXing;
    /**
     * Holds a blank entry followed by every member type name read by resetHYLeiXing.
     */
    private JComboBox cbxZhangHuLeiXing;
    
    protected void layoutPara(JPanel panel) {

        //只现示卡结账复选框
        cbZhiXianShiKaJieZhang = crtJCheckBox(null, getMessage("HuiYuanXiaoFeiChaXun.ZXXKJZ"));
        
        PanelBuilder pb = new PanelBuilder();
        // Gives every cell added below 3 pixels of space above and below and none at the sides.
        pb.setInsets(new Insets(3, 0, 3, 0));
        
        pb.add(labChainStore);
        pb.add(cbChainStore);
        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);
        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());
        pb.add(btnShaKa);
        // The glue and blank line end the first row: store, period, start and end time, and the
        // card-swipe button.
        pb.addHorizontalGlue();
        pb.addBlankLn();
        
        pb.add(paraMemberName.getLabel());
        pb.add(paraMemberName.getComponent());
        pb.add(paraMemberId.getLabel());
        pb.add(paraMemberId.getComponent());
        pb.add(paraMemberCardId.getLabel());
        pb.add(paraMemberCardId.getComponent());
        
        labZhangHuLeiXing = new JLabel(getMessage("HuiYuanChongZhiJiLu.zhangHuLeiXing"));
        labZhangHuLeiXing.setHorizontalAlignment(SwingConstants.RIGHT);
        cbxZhangHuLeiXing = new JComboBox();
        // Must come after the combo box is created, since it adds items to it.
        resetHYLeiXing();
        pb.add(labZhangHuLeiXing);
        pb.add(cbxZhangHuLeiXing);
        
        pb.add(btnShaXin);
        pb.addHorizontalGlue();
        pb.doLayout(panel);

        // Preselects the third period option once the layout is done.
        cbShiJianDuan.setSelectedIndex(2);
    }
    
    //从数据库中读取会员类型
    private void resetHYLeiXing()
    {
    	String sql = "";
        sql += "SELECT Name\n";
        sql += "FROM Crm_member_type" ;
        
    	// Yields one name per Crm_member_type row, so a repeated name shows up twice.
    	List<String> HYLeiXing = executeSqlRetList(sql);
    	// The leading blank item means no account type filter.
    	cbxZhangHuLeiXing.addItem("");
        for(String HYLX : HYLeiXing)
        {
        	cbxZhangHuLeiXing.addItem(HYLX);
        }
    }
    
    protected void createInnerPara() {
        // Base parameters first, then the two checkboxes that initColInfo and addComp2Toolbar
        // need.
        super.createInnerPara();

        cbxSummary = crtJCheckBox("HuiYuanXiaoFeiChaXun.ByTaiQuMingSummary",
                getMessage("HuiYuanXiaoFeiChaXun.ByTaiQuMingSummary"));

        cbTimeByBusiness = crtJCheckBox("DynamicReportBase.TimeByBusiness", getMessage("DynamicReportBase.TimeByBusiness"));
    }
    
    protected void addComp2Toolbar(JRViewerToolbar toolbar) {
        super.addComp2Toolbar(toolbar);

        toolbar.add(cbxSummary);

        toolbar.add(cbTimeByBusiness);

        toolbar.add(cbZhiXianShiKaJieZhang);
    }

    protected List<ColInfo> initColInfo(Boolean modInnerPara){
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        // Each column gets a thirteenth of the landscape A4 width. The -20, +20 and +40 changes
        // below cancel out, so the first 12 columns use exactly 12 * width.
        final int width = A4_LAN_COL_WIDTH / 13;

        // The summary checkbox state is read once, when the columns are built.
        colsTmp.add(new ColInfo("TaiQuMing", "", width, String.class, cbxSummary.isSelected()));
        colsTmp.add(new ColInfo("hylxName", "", width, String.class));
        colsTmp.add(new ColInfo("memberID", "", width-20, String.class));
        colsTmp.add(new ColInfo("memberName", "", width, String.class));
        colsTmp.add(new ColInfo("memberCardID", "", width, String.class));
        colsTmp.add(new ColInfo("ShuaKaJinE", "", width-20, BigDecimal.class));
        colsTmp.add(new ColInfo("shopName", "", width, String.class));
        colsTmp.add(new ColInfo("xiaoFeiDanHao", "", width+20, String.class));
        colsTmp.add(new ColInfo("xiaoFeiShiJian", "", width+40, String.class));
        colsTmp.add(new ColInfo("xiaoFeiJinE", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("zheKou", "", width-20, BigDecimal.class));
        colsTmp.add(new ColInfo("shiShouJine", "", width, BigDecimal.class));
        // The last column takes the rounding remainder, so the total equals the page width. For a
        // width of 802, width is 61, the first 12 columns take 732 and this one takes 70.
        colsTmp.add(new ColInfo("SuoDeJiFei", "", A4_LAN_COL_WIDTH - (12 * width), BigDecimal.class));

        // Display names come from message keys of the form HuiYuanXiaoFeiChaXun.<column name>.
        for (ColInfo c : colsTmp) {
            c.dspName = getMessage(String.format("HuiYuanXiaoFeiChaXun.%s", c.name));
        }

        return colsTmp;
    }

    @Override
    protected String setSaveName() {
        return getMessage("HuiYuanXiaoFeiChaXun.reportTitle");
    }

    //转义单引号，避免输入内容破坏拼接的SQL
    protected static String escapeSql(Object value) {
        // Doubling each single quote keeps the value inside its quoted literal; a null value
        // becomes the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    protected String getSqlForDataSource() {
        String sql = "";

        // The 13 selected columns match the ColInfo list in order, though their names differ.
        sql += "SELECT bill.TaiQuMing\n";
        sql += "       ,hylx.Name hylxName\n";
        sql += "       ,hy.[ID] AS memberID \n";
        sql += "       ,hy.[Name] memberName\n";
        sql += "       ,mf.MemberCardID\n";
        sql += "       ,ABS(mf.Amount) kfje\n";
        sql += "       ,mf.ShopName\n";
        // When isShowRealBill is false, shows FalseID if it is set and the real bill number
        // otherwise.
        if(isShowRealBill()){
            sql += "       ,bill.XiaoFeiDanID \n";
        }else{
            sql += "       ,ISNULL(bill.FalseID, bill.XiaoFeiDanID) AS showID \n";
        }
        sql += "       ,CONVERT(varchar(100), bill.JieZhangShiJian, 20) JieZhangShiJian\n";
        sql += "       ,bill.YingShouJinE + bill.ZheKouE --消费金额\n";
        sql += "       ,-1 * bill.ZheKouE zk--折扣\n";
        sql += "       ,bill.ShiShouJinE\n";
        // Sums this bill's nonzero consumption points for this member; a bill with none gets 0
        // instead of NULL.
        sql += "       ,ISNULL((SELECT SUM(jfjl.OperateAmount)\n";
        sql += "                FROM Crm_IntegralRecode jfjl\n";
        sql += "                WHERE jfjl.BillID = bill.XiaoFeiDanID\n";
        sql += "                  AND jfjl.MemberID = hy.[ID] \n";
        sql += "                  AND jfjl.OperateAmount <> 0 \n";
        sql += "                  AND jfjl.OperatType = '消费积分'), 0 ) OperateAmount\n";
        sql += "FROM Crm_member hy\n";
        sql += "INNER JOIN Crm_member_type hylx ON hylx.PID = hy.MemberType\n";

        // Derived table of card consumptions. It holds finance records named card consumption that
        // are not marked as reversed, plus member bills with no HYK payment, given an amount of 0
        // so they still appear.
        sql += "INNER JOIN ( SELECT mf.ShopID\n";
        sql += "                  , mf.ShopName\n";
        sql += "                  , mf.MemberID\n";
        sql += "                  , mf.[Name]\n";
        sql += "                  , mf.Comment\n";
        sql += "                  , mf.BillID\n";
        sql += "                  , mf.MemberCardID\n";
        sql += "                  , mf.Amount\n";
        sql += "                  , mf.CreateTime\n";
        sql += "             FROM Crm_MemberFinanceRecode mf\n";
        sql += "             WHERE mf.[Name] = '会员卡消费'\n";
        sql += "               AND ISNULL(mf.Comment, '') <> '已反结账'\n";
        sql += "             UNION ALL     \n";
        sql += "             SELECT DISTINCT bill.ShopID \n";
        sql += "                  , bill.ShopName\n";
        sql += "                  , bill.MemberID\n";
        sql += "                  , '会员卡消费' [Name]\n";
        sql += "                  , NULL Comment\n";
        sql += "                  , bill.XiaoFeiDanID \n";
        sql += "                  , bill.HuiYuanCaHao \n";
        sql += "                  , 0 Amount\n";
        sql += "                  , bill.JieZhangShiJian\n";
        sql += "             FROM XiaoFeiDanEx bill\n";
        sql += "             LEFT JOIN FuKuanQingKuangEx fkqkHYK ON fkqkHYK.XiaoFeiD = bill.PID AND fkqkHYK.[Type] = 'HYK'\n";
        sql += "             LEFT JOIN FuKuanQingKuangEx fkqk ON fkqk.XiaoFeiD = bill.PID AND fkqk.[Type] <> 'HYK'\n";
        sql += "             WHERE fkqk.[Type] <> 'HYK'\n";
        sql += "               AND ISNULL(bill.MemberID, '') <> ''\n";
        sql += "               AND fkqkHYK.PID IS NULL\n";
        sql += "           GROUP BY bill.ShopID \n";
        sql += "                  , bill.ShopName\n";
        sql += "                  , bill.MemberID\n";
        sql += "                  , bill.XiaoFeiDanID \n";
        sql += "                  , bill.HuiYuanCaHao \n";
        sql += "                  , bill.JieZhangShiJian\n";
        sql += "           ) mf ON hy.[ID] = mf.MemberID\n";
        // The left join keeps finance records that have no matching bill. Their bill columns are
        // NULL, which is why the date filter falls back to mf.CreateTime.
        sql += "LEFT JOIN XiaoFeiDanEx bill ON hy.[ID] = bill.MemberID AND bill.XiaoFeiDanID = mf.BillID\n";
        sql += "WHERE hy.PID IS NOT NULL\n";

        // The store and date clauses come from sqlHelper and are appended after the WHERE above.
        sql += sqlHelper.addShopFillterSql(null, null, "mf.ShopID", "mf.ShopName");

        sql += sqlHelper.addDateFilterSql(null, null,
            "ISNULL(bill.YingYeRiQi,mf.CreateTime)", "ISNULL(bill.YingYeRiQi,mf.CreateTime)");

        // %% in the format becomes a literal %, so this matches names that contain the typed text
        // anywhere.
        if (!isNull((String) paraMemberName.getValue())) {
            sql += String.format("      AND hy.Name LIKE '%%%s%%' \n", escapeSql(paraMemberName.getValue()), getMemberName());
        }

        if (!isNull((String) paraMemberId.getValue())) {
            sql += String.format("      AND hy.ID LIKE '%%%s%%' \n", escapeSql(paraMemberId.getValue()), getMemberName());
        }
        
        // Card IDs must match exactly, through the card table's member key.
        if (!isNull((String) paraMemberCardId.getValue())) {
        	sql += "      AND hy.PID IN (SELECT Member\n";
       		sql += "                     FROM Crm_member_card \n";
       		sql += String.format("                     WHERE ID = '%s')\n", escapeSql(paraMemberCardId.getValue()));
        }

        // Drops every row from the second union branch, since those carry an amount of 0.
        if(cbZhiXianShiKaJieZhang.isSelected()){
            sql += "      AND mf.Amount <> 0\n";
        }
        
        // A blank selection adds no account type clause.
        if(cbxZhangHuLeiXing.getSelectedItem() != ""){
        	sql += String.format("      AND hylx.Name = '%s'\n", escapeSql(cbxZhangHuLeiXing.getSelectedItem()));
        }
        
        // Rows are ordered by TaiQuMing descending, then by shop name and checkout time ascending.
        sql += "ORDER BY bill.TaiQuMing DESC\n";
        sql += "       , ISNULL(mf.ShopName, bill.ShopName) ASC\n";
        sql += "       , bill.JieZhangShiJian ASC\n";
        logger.error(sql);
        return sql;
    }
}
