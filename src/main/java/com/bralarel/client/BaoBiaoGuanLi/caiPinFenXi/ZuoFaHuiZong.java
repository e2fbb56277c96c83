/*
 * Builds a summary report of cooking methods that counts uses and totals quantity and amount per
 * method. Without the hide check box, it also splits the rows by dish sub-category. That check box
 * changes four things together: the sort-field items, the column list, the SELECT and GROUP BY
 * lists, and how orderByClause maps a combo index to a sort column. Rows can be limited to a major
 * or minor dish category through the inherited category combos.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi;

import com.bralarel.client.BaoBiaoGuanLi.CaiPinReportBase;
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ZuoFaHuiZong extends CaiPinReportBase {

    // 界面内部参数
    private JCheckBox caileiHideCheck;
    private JComboBox cbOrderField;
    private JComboBox cbOrderType;
    private JLabel labOrderField;
    private JLabel labOrderType;

    @Override
    public String getQXKey() {
        return "caiPingFenXi";
    }

    @Override
    protected void createInnerPara() {
        labCaiPinXiaoLei = new JLabel(this.getMessage("CaiPinXiaoShouMingXi.cpxl"));
        labCaiPinXiaoLei.setHorizontalAlignment(SwingConstants.RIGHT);
        cbCaiPinXiaoLei = new JComboBox();

        labOrderField = new JLabel(this.getMessage("ChuPingChaoShiHuiZong.pxzd"));
        labOrderField.setHorizontalAlignment(SwingConstants.RIGHT);
        cbOrderField = new JComboBox();
        
        // This fills the five sort fields; the checkbox listener calls it again to restore the
        // list.
        initOrderField();

        labOrderType = new JLabel(this.getMessage("ChuPingChaoShiHuiZong.pxfs"));
        labOrderType.setHorizontalAlignment(SwingConstants.RIGHT);
        cbOrderType = new JComboBox();
        // Index 0 means ascending and any other index means descending, as orderByClause applies.
        cbOrderType.addItem(this.getMessage("BaoBiaoGuanLi.csfx.strShengXi"));
        cbOrderType.addItem(this.getMessage("BaoBiaoGuanLi.csfx.strJiangXi"));

        caileiHideCheck = new JCheckBox(this.getMessage("ZuoFaHuiZong.hideCailei"));
        // A check box's ChangeListener also fires on rollover and press, so both branches are
        // guarded to run again without harm. Removing an item that is already absent changes
        // nothing. The list is rebuilt only when it has fewer than five items, which happens once
        // the category item has been removed.
        caileiHideCheck.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				
				if(caileiHideCheck.isSelected()) {
					
					cbOrderField.removeItem(ZuoFaHuiZong.this.getMessage("ZuoFaMingXi.cailei"));
					
				}else if (cbOrderField.getItemCount() < 5) {
					
					initOrderField();
					
				}
					
				
			}
        	
        });
    }
    
    private void initOrderField() {
    	
    	cbOrderField.removeAllItems();
        cbOrderField.addItem(this.getMessage("ZuoFaMingXi.zuofamingcheng"));
        cbOrderField.addItem(this.getMessage("ZuoFaMingXi.cailei"));
        cbOrderField.addItem(this.getMessage("ZuoFaMingXi.shiyongcishu"));
        cbOrderField.addItem(this.getMessage("ZuoFaMingXi.shuliang"));
        cbOrderField.addItem(this.getMessage("ZuoFaMingXi.jine"));
        
    }
    
    @Override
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

        pb.add(caileiHideCheck);
        
        pb.add(btnShaXin);
        pb.addHorizontalGlue();
        
        pb.doLayout(panel);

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
    protected void initTitleInfo() {
        titleInfo.clear();
        titleInfo.add(new Object[]{this.getMessage("ZuoFaHuiZong.report.title"), 14});
        titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {

        List<ColInfo> colsTmp = new Vector<ColInfo>();

        // The page gets four columns when the category is hidden and five otherwise.
        int colCount = 5 - (caileiHideCheck.isSelected() ? 1 : 0);
        int pageContentWidth = A4_WIDTH - LEFT_MARGIN - RIGHT_MARGIN;
        int comWidth = pageContentWidth / colCount;

        colsTmp.add(new ColInfo("zuofamingcheng", "", comWidth, String.class, !caileiHideCheck.isSelected()));
        if (!caileiHideCheck.isSelected()) {
            colsTmp.add(new ColInfo("cailei", "", comWidth, String.class));
        }
        colsTmp.add(new ColInfo("shiyongcishu", "", comWidth, String.class));
        colsTmp.add(new ColInfo("shuliang", "", comWidth, Integer.class));
        // The last column takes the leftover width. For example, a content width of 523 with 5
        // columns gives 104 each and 523 - 4 × 104 = 107 for the last one.
        colsTmp.add(new ColInfo("jine", "", pageContentWidth - comWidth * (colCount - 1), BigDecimal.class));

        for (ColInfo c : colsTmp) {
            // Each header text comes from the key ZuoFaMingXi. plus the column name, so column
            // names must match the message keys that initOrderField uses too.
            c.dspName = this.getMessage(String.format("ZuoFaMingXi.%s", c.name)); 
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

        return String.format("%s_%s_%s", this.getMessage("ZuoFaHuiZong.report.title"),
                sdfDate.format(paraKaiShiShiJian.getValue()),
                sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }

    @Override
    protected String getSqlForDataSource() {

        String sql = "";

        sql += "SELECT zfinsf.[Name]\n";
        if (!caileiHideCheck.isSelected()) {
            sql += "     , xfcp.xiaoLei\n";
        }
        // count_ counts joined rows, which is one per use of a method in a group.
        sql += "     , COUNT(*) count_\n";
        // A null or zero SelfAmount counts as a quantity of 1.
        sql += "     , SUM(CASE WHEN  ISNULL(zfinsf.SelfAmount, 0) = 0\n";
        sql += "            THEN  1\n";
        sql += "            ELSE  zfinsf.SelfAmount END) sum_sl\n";
        // The amount is the processing fee plus the service fee minus the discount, with each null
        // treated as 0.
        sql += "     , SUM(ISNULL(zfinsf.JiaGongFei, 0)\n";
        sql += "         + ISNULL(zfinsf.FuWuFei, 0)\n";
        sql += "         - ISNULL(zfinsf.ZheKouE, 0)) sum_je\n";
        sql += "FROM XiaoFeiDanEx xfd\n";
        sql += "INNER JOIN XiaoFeiCaiPingEx xfcp ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += "INNER JOIN CaiShiFaEx csf ON csf.Cai = xfcp.PID\n";
        sql += "INNER JOIN ZuoFaInShiFaEx zfinsf ON zfinsf.ShiFa = csf.PID\n";
        // Only bills whose MaiDanZhuangTai equals 'YJZ' are included, and their business day must
        // lie between the start and end dates, including both ends.
        sql += String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n",
                sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));

        sql += sqlHelper.addShopFillterSql("xfd");

        if (!isShowRealBill()) {
            sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
        }

        // The category filter starts with " and", so it must follow a WHERE clause.
        sql += getGuoLvHql();

        sql += "GROUP BY zfinsf.[Name]\n";
        // This must match the conditional sub-category in the SELECT list, or the query would
        // group differently from what it selects.
        if (!caileiHideCheck.isSelected()) {
            sql += "       , xfcp.xiaoLei\n";
        }
        sql += orderByClause();

        return sql;
    }

    /**
     * When the category item is hidden, every later combo index moves up by one. For example,
     * index 1 then sorts by count_ instead of xfcp.xiaoLei.
     */
    private String orderByClause() {

        String sql = "ORDER BY ";

        // 隐藏菜类时下拉框少一项，之后的下标都前移一位
        switch (cbOrderField.getSelectedIndex()) {
        case 0:
            sql += "zfinsf.[Name] ";
            break;
        case 1:
            if (!caileiHideCheck.isSelected())
                sql += "xfcp.xiaoLei ";
            else
                sql += "count_ ";
            break;
        case 2:
            if (!caileiHideCheck.isSelected())
                sql += "count_ ";
            else
                sql += "sum_sl ";
            break;
        case 3:
            if (!caileiHideCheck.isSelected())
                sql += "sum_sl ";
            else
                sql += "sum_je ";
            break;
        case 4:
            if (!caileiHideCheck.isSelected())
                sql += "sum_je ";
            break;
        default:
            break;
        }

        // The direction is added after the column name chosen in the switch.
        if (cbOrderType.getSelectedIndex() == 0) {
            sql += "ASC\n";
        } else {
            sql += "DESC\n";
        }

        return sql;

    }

    /**
     * The minor category wins; the major category is used only when no minor category is chosen.
     * Either value has its quotes escaped before it goes into the literal.
     */
    private String getGuoLvHql() {
        String str = "";
        String xlName = (String) cbCaiPinXiaoLei.getSelectedItem();
        if (isNull(xlName)) {
            String dlName = (String) cbCaiPinDaLei.getSelectedItem();
            if (!isNull(dlName)) {
                str = String.format(" and xfcp.daLei = '%s'", escapeSqlString(dlName));
            }
        } else {
            str = String.format(" and xfcp.xiaoLei = '%s'", escapeSqlString(xlName));
        }
        return str;
    }

    // 转义 SQL 字符串字面量中的单引号
    private static String escapeSqlString(String value) {
        // Each single quote is doubled, so O'Brien becomes O''Brien; a null value is returned as
        // null.
        return value == null ? null : value.replace("'", "''");
    }
}
