/*
 * Builds a member points-record report on AboutMemberReportBase. createInnerPara adds sort
 * controls, a field combo plus an ascending/descending pair, and layoutPara places them under the
 * shared store, date and member parameters. initColInfo defines ten report columns.
 * getSqlForDataSource queries Crm_IntegralRecode with a date filter, member filters and an ORDER
 * BY chosen by matching the combo's selected text against the same message keys used to fill it.
 * The report adds no summary.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.sf.jasperreports.engine.design.JasperDesign;

public class HuiYuaJiFenJiLu extends AboutMemberReportBase {
    
    //用于对表格进行排序的一些控件
    private JLabel labOrderFiled;
    private JComboBox cbxOrderFiled;
    private JRadioButton rbtnAsc;
    private JRadioButton rbtnDesc;

    /**
     * The localized report title is used as the save name.
     */
    @Override
    protected String setSaveName() {
        return getMessage("HuiYuaJiFenJiLu.reportTitle");
    }
    
    /**
     * The first item is blank, meaning default order. The other items and their message keys must
     * stay in step with the branches in getSqlForDataSource, because sorting compares displayed
     * text. Ascending starts selected, and the ButtonGroup keeps the two buttons exclusive.
     */
    protected void createInnerPara() {
    	super.createInnerPara() ;
    	cbxOrderFiled = new JComboBox();
        cbxOrderFiled.addItem(""); //add null item
        cbxOrderFiled.addItem(getMessage("HuiYuaJiFenJiLu.BianHao")); //用于对查询结果进行排序，若你添加了下面的条件，这里也要加上   
        cbxOrderFiled.addItem(getMessage("HuiYuaJiFenJiLu.MemberID"));
        cbxOrderFiled.addItem(getMessage("HuiYuaJiFenJiLu.MemberName")); 
        cbxOrderFiled.addItem(getMessage("HuiYuaJiFenJiLu.MemberCardID")); 
        cbxOrderFiled.addItem(getMessage("HuiYuaJiFenJiLu.Name")); 
        cbxOrderFiled.addItem(getMessage("HuiYuaJiFenJiLu.XiaoFeiDanID")); 
        cbxOrderFiled.addItem(getMessage("HuiYuaJiFenJiLu.Operator")); 
        cbxOrderFiled.addItem(getMessage("HuiYuaJiFenJiLu.CreateTime")); 
        cbxOrderFiled.addItem(getMessage("HuiYuaJiFenJiLu.Amount")); 
        fixSize(cbxOrderFiled, ParaForInputBase.fixSizeForComponent);

        labOrderFiled = new JLabel(getMessage("YingYeMingXiBaoBiao.pxzd"));
        labOrderFiled.setHorizontalAlignment(JLabel.RIGHT);
        rbtnAsc = new JRadioButton(getMessage("YingYeMingXiBaoBiao.sx")); //ascend
        rbtnDesc = new JRadioButton(getMessage("YingYeMingXiBaoBiao.nx")); //descendent
        ButtonGroup bg = new ButtonGroup();
        bg.add(rbtnAsc);
        bg.add(rbtnDesc);
        rbtnAsc.setSelected(true);

    }
    /**
     * Three rows: store, period and date range; member name, ID, card and the two buttons; then
     * the sort controls. After layout, the third entry of the period combo is selected.
     */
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
        pb.addBlank();
        pb.addHorizontalGlue();
        pb.addBlankLn();
        
        pb.add(paraMemberName.getLabel());
        pb.add(paraMemberName.getComponent());
        pb.add(paraMemberId.getLabel());
        pb.add(paraMemberId.getComponent());
        pb.add(paraMemberCardId.getLabel());
        pb.add(paraMemberCardId.getComponent());       
        pb.add(btnShaKa);
        pb.add(btnShaXin);
        pb.addHorizontalGlue();
        pb.addBlankLn();
     
        pb.add(labOrderFiled);
        pb.add(cbxOrderFiled);
        pb.add(rbtnAsc);
        pb.add(rbtnDesc);
        pb.doLayout(panel);
        cbShiJianDuan.setSelectedIndex(2);
    }
    /**
     * Each column gets a tenth of the total width, and CreateTime takes the remainder so the
     * widths add up exactly. For example, if sumWidth were 802, width would be 80 and CreateTime
     * 802-720=82.
     */
    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        int sumWidth = A4_LAN_COL_WIDTH;
        int width = sumWidth / 10;
        colsTmp.add(new ColInfo("shopName", "", width, String.class));

        colsTmp.add(new ColInfo("BianHao", "", width, String.class));
        colsTmp.add(new ColInfo("MemberID", "", width, String.class));
        colsTmp.add(new ColInfo("MemberName", "", width, String.class));
        colsTmp.add(new ColInfo("MemberCardID", "", width, String.class));
        colsTmp.add(new ColInfo("Name", "", width, String.class));
        colsTmp.add(new ColInfo("XiaoFeiDanID", "", width, String.class));
        colsTmp.add(new ColInfo("Operator", "", width, String.class));
        colsTmp.add(new ColInfo("CreateTime", "", sumWidth - 9*width, String.class));
        colsTmp.add(new ColInfo("Amount", "", width, BigDecimal.class));
        
        
        // Display names come from keys of the form "HuiYuaJiFenJiLu.<name>", such as
        // "HuiYuaJiFenJiLu.Amount".
        for (ColInfo c : colsTmp) {
            c.dspName = getMessage(String
                    .format("HuiYuaJiFenJiLu.%s", c.name));
        }
        return colsTmp;
    }
    
    @Override
    protected String getSqlForDataSource() {
        // Query columns line up by position with the ColInfo list: shopName is an empty literal,
        // PID fills BianHao, OperatType fills Name, BillID fills XiaoFeiDanID, and CONVERT style
        // 20 formats OperatTime as yyyy-mm-dd hh:mi:ss text.
        String sql = "";
        sql += "SELECT '' shopName\n";
        sql += "       ,PID\n";
        sql += "       ,MemberID\n";
        sql += "       ,MemberName\n";
        sql += "       ,MemberCardID\n";
        sql += "       ,OperatType\n";
        sql += "       ,BillID\n";
        sql += "       ,Operator\n";
        sql += "       ,CONVERT(varchar(100), OperatTime, 20) AS sj \n";
        sql += "       ,OperateAmount am\n";
        sql += "FROM Crm_IntegralRecode \n";
        // Later clauses are appended with AND after this base condition. Single quotes in the
        // member ID and card ID are doubled. The ID is matched as a substring, and a row also
        // needs the exact card ID or a name matching the LIKE pattern from getMemberName.
        sql += "WHERE PID IS NOT NULL";
        // 检查起始时间
        sql += sqlHelper.addDateFilterSql(null, null, "OperatTime", "OperatTime");
        // 检查会员ID、卡ID、名称
        sql += String.format("       AND (MemberID LIKE '%%%s%%' AND (MemberCardID = '%s' or MemberName LIKE '%s'))\n",
                String.valueOf(paraMemberId.getValue()).replace("'", "''"),
                String.valueOf(paraMemberCardId.getValue()).replace("'", "''"),
                getMemberName());
        
        //添加排序
        String orderFileName = (String)cbxOrderFiled.getSelectedItem();
        // A blank choice or BianHao sorts by PID. Other choices sort by the underlying column, so
        // Name sorts by OperatType.
        if (!isNull(orderFileName) && !orderFileName.equals(getMessage("HuiYuaJiFenJiLu.BianHao"))) {
            if (orderFileName.equals(getMessage("HuiYuaJiFenJiLu.MemberID"))) {
                sql += "ORDER BY MemberID ";
            } else if (orderFileName.equals(getMessage("HuiYuaJiFenJiLu.MemberName"))) {
                sql += "ORDER BY MemberName ";
            } else if (orderFileName.equals(getMessage("HuiYuaJiFenJiLu.MemberCardID"))) {
                sql += "ORDER BY MemberCardID ";
            } else if (orderFileName.equals(getMessage("HuiYuaJiFenJiLu.Name"))) {
                sql += "ORDER BY OperatType ";
            } else if (orderFileName.equals(getMessage("HuiYuaJiFenJiLu.XiaoFeiDanID"))) {
                sql += "ORDER BY BillID ";
            } else if (orderFileName.equals(getMessage("HuiYuaJiFenJiLu.Operator"))) {
                sql += "ORDER BY Operator ";
            } else if (orderFileName.equals(getMessage("HuiYuaJiFenJiLu.CreateTime"))) {
                sql += "ORDER BY OperatTime ";
            } else if (orderFileName.equals(getMessage("HuiYuaJiFenJiLu.Amount"))) {
                sql += "ORDER BY OperateAmount ";
            }
        } else {
            sql += "ORDER BY PID ";
        }
        // Direction is added after any branch; for example, Amount with descending gives "ORDER BY
        // OperateAmount  DESC".
        if(rbtnAsc.isSelected()) {
            sql += " ASC\n";
        }else{
            sql += " DESC\n";
        }
        
        return sql;
    }
    /**
     * Left empty, so this report adds no summary to the design.
     */
    protected void setReportSummary(JasperDesign jasperDesign, List<ColInfo> cols, String strSummaryCol) {
        
    }

        
}
