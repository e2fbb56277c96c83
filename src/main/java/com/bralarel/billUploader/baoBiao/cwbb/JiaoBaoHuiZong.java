/*
 * Builds a handover summary report that lists, for each value of JiaoBanHao in a date range, the
 * recharge and refund counts and amounts, with one amount column per payment name found in the
 * finance records. reflash fills the station combo box on a background thread and then runs the
 * base refresh. initColInfo loads payNames and builds the columns, and getSqlForDataSource later
 * reads payNames to emit one SUM per name, so it must run after initColInfo. layoutPara creates
 * cbxStName, so reflash and getSqlForDataSource need the panel laid out first.
 */
package com.bralarel.billUploader.baoBiao.cwbb;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * 交班单汇总报表
 */
public class JiaoBaoHuiZong extends DynamicReportBase {
    
    /**
     * Payment names, reloaded by each initColInfo call; getSqlForDataSource takes its per-payment
     * columns from this list in the same order.
     */
    private List<String> payNames;
    private JComboBox cbxStName;

    public String getQXKey() {
        return "yingYeFenXi";
    } 
    
    @Override
    public void reflash() {
        // The station query runs in doInBackground off the event thread, and done runs on the
        // event thread, so the combo box is only touched there.
        new SwingWorker<Void, Void>() {
            List<String> statinName;
            
            @Override
            protected Void doInBackground() throws Exception {
                String sql = "";
                sql += "SELECT Name\n";
                sql += "FROM Prn_WorkStation\n";
                sql += "ORDER BY ID\n";
                try {
                    statinName = executeSqlRetList(sql);
                } catch(Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    statinName = new Vector<String>();
                }
                return null;
            }
            
            @Override
            protected void done() {
                // The selection is saved before the items are cleared and restored afterwards, so
                // a station that still exists stays selected.
                String curItem = (String)cbxStName.getSelectedItem();
                cbxStName.removeAllItems();
                // The null first item means no station filter, because getSqlForDataSource adds
                // the StationName condition only when the selection is not null.
                cbxStName.addItem(null);
                for(String stName : statinName) {
                    cbxStName.addItem(stName);
                }
                cbxStName.setSelectedItem(curItem);
                // The base refresh is called only after the combo box is refilled, so the query
                // reads the updated station selection.
                JiaoBaoHuiZong.super.reflash();
            }
        }.execute();
    } 
    
    protected void initTitleInfo() {
        titleInfo.clear();
        titleInfo.add(new Object[]{"交班单汇总报表",14});
        // This placeholder is filled from the tongJiRiQi parameter declared in initParaInfo.
        titleInfo.add(new Object[]{"$P{tongJiRiQi}",9});
    }
    
    @Override
    protected void layoutPara(JPanel panel) {
        JLabel labStation = new JLabel("站点名称：");
        labStation.setHorizontalAlignment(JLabel.RIGHT);
        cbxStName = new JComboBox();
        
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));
        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);
        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());
        pb.addHorizontalGlue();
        pb.addBlankLn();
        pb.add(labStation);
        pb.add(cbxStName);
        pb.addBlank();
        pb.addBlank();
        pb.addBlank();
        pb.add(btnShaXin);
        pb.doLayout(panel);
        // Index 0 is selected first so that moving to index 2 is always a change of selection.
        cbShiJianDuan.setSelectedIndex(0);
        cbShiJianDuan.setSelectedIndex(2);
    }
    
    /**
     * 根据支付方式的长度，返回该列占用的列宽
     */
    private int getColLenByName(String name) {
        // A null name is treated as empty, which gets the narrowest width, 1.
        if(isNull(name)) {
            name = "";
        }
        // Width grows in steps of four characters; for example, a 10-character name returns 3,
        // giving a column 135 wide when comWidth is 45.
        if(name.length() > 12) {
            return 4;
        } else if(name.length() > 8) {
            return 3;
        } else if(name.length() > 4) {
            return 2;
        } else {
            return 1;
        }
    }
    
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        // The payment names are queried again on every call, so new payment names show up as new
        // columns.
        payNames = findZhiFuFangShiName();
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        int comWidth = 45;
        colsTmp.add(new ColInfo("jbdh", "交班单号", comWidth * 2, String.class));
        colsTmp.add(new ColInfo("jbren", "交班人", comWidth, String.class));
        colsTmp.add(new ColInfo("zdmc", "站点名称", comWidth * 2, String.class));
        colsTmp.add(new ColInfo("yjb", "已交班", comWidth, String.class));
        colsTmp.add(new ColInfo("czcs", "次数", comWidth, Integer.class));
        for(String pay : payNames) {
            colsTmp.add(new ColInfo(String.format("pay_%s",pay), pay, comWidth * getColLenByName(pay), BigDecimal.class));
        }
        colsTmp.add(new ColInfo("czje", "支付合计", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("tkcs", "次数", comWidth, Integer.class));
        colsTmp.add(new ColInfo("tkje", "金额", comWidth, BigDecimal.class));
        
        colsTmp.add(new ColInfo("xj", "小计", comWidth, BigDecimal.class));
        // Groups columns under shared headers: every payment column plus czcs and czje go under
        // "充值", and tkcs and tkje go under "退卡". The remaining columns get no group.
        if(modInnerPara) {
            combinColInfo.clear();
            Set<String> set = new HashSet<String>();
            for(String pay : payNames) {
                set.add(String.format("pay_%s",pay));
            }
            set.add("czcs");
            set.add("czje");
            combinColInfo.put("充值", set);
            set = new HashSet<String>();
            set.add("tkcs");
            set.add("tkje");
            combinColInfo.put("退卡", set);
        }
        return colsTmp;
    }
    
    protected void initParaInfo() {
        paraInfos.clear();
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    protected String getReportSaveName() {
        return String.format("%s_%s_%s", "交班单汇总报表", 
                sdfDate.format(paraKaiShiShiJian.getValue()),
                sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }
    
    private List<String> findZhiFuFangShiName() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT ZhiFuFangShiName\n");
        sql.append("FROM Crm_MemberFinanceRecode\n");
        // Rows whose name is null or empty are both excluded, so no blank payment column is
        // created.
        sql.append("WHERE ISNULL(ZhiFuFangShiName, '') <> ''\n");
        sql.append("ORDER BY ZhiFuFangShiName\n");
        return executeSqlRetList(sql.toString());
    }

    protected String getSqlForDataSource() {
        String beginTime = sdfDate.format(paraKaiShiShiJian.getValue());
        String endTime = sdfDate.format(paraJieShuShiJian.getValue());
        String sql = "";
        sql += "SELECT item.JiaoBanHao\n";
        sql += "       ,bill.JiaoBanRenName\n";
        sql += "       ,bill.StationName\n";
        sql += "       ,CASE WHEN bill.Alive = 1 THEN '否' ELSE '是' END yjb\n";
        sql += "       ,SUM(CASE WHEN item.Name = '充值' THEN 1 ELSE 0 END) czcs\n";
        
        // Each aggregate is aliased by its index in payNames rather than by the name, and quotes
        // in the name are doubled so it stays a valid SQL literal.
        for(int i = 0; i < payNames.size(); i ++) {
            String pay = String.format("%d", i);
            sql += String.format("\t\t       ,SUM(CASE WHEN item.ZhiFuFangShiName = '%s' THEN item.Amount ELSE 0 END) 'zf_%s'\n",
                    payNames.get(i).replace("'", "''"), pay.replace(" ", ""));
        }
        
        sql += "       ,SUM(CASE WHEN item.Name = '充值' THEN item.Amount ELSE 0 END) czje\n";
        sql += "       ,SUM(CASE WHEN item.Name = '退卡' THEN 1 ELSE 0 END) tkcs\n";
        sql += "       ,SUM(CASE WHEN item.Name = '退卡' THEN item.Amount ELSE 0 END) tkje\n";
        // xj is recharge minus refund; for example, recharges of 100 and a refund of 30 give 70.
        sql += "       ,SUM(CASE WHEN item.Name = '退卡' THEN -1 * item.Amount \n";
        sql += "                 WHEN item.Name = '充值' THEN item.Amount\n";
        sql += "                 ELSE 0 END) xj\n";
        sql += "FROM Crm_MemberFinanceRecode item\n";        
        sql += "INNER JOIN SKZXJiaoBanXinXi bill ON item.JiaoBanHao = bill.JiaoBanHao\n";
        // The two DATEDIFF conditions keep business dates from the start day through the end day,
        // with both days included.
        sql += String.format("WHERE DATEDIFF(DAY,'%s',bill.YingYeRiQi) >=0 \n", beginTime);
        sql += String.format("      AND DATEDIFF(DAY,bill.YingYeRiQi,'%s') >=0\n", endTime);
        
        String stName = (String)cbxStName.getSelectedItem();
        // The blank item skips the filter, so all stations are included.
        if(!isNull(stName)) {
            sql += String.format("     AND bill.StationName = '%s'\n", stName.replace("'", "''"));
        }
        
        sql += "GROUP BY item.JiaoBanHao\n";
        sql += "         ,bill.JiaoBanRenName\n";
        // StationID is grouped on as well because the ORDER BY below sorts on it.
        sql += "         ,bill.StationID\n";
        sql += "         ,bill.StationName\n";
        sql += "         ,CASE WHEN bill.Alive = 1 THEN '否' ELSE '是' END\n";
        sql += "ORDER BY item.JiaoBanHao,bill.StationID\n";
        return sql;
    }

}
