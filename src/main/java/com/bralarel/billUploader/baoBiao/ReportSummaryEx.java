/*
 * Adds a shop filter combo to the summary report and lays out the parameter panel in two rows.
 * reflash refills the shop list from XiaoFeiDanEx before the base refresh runs, using the same
 * ShopID_ShopName key that MonthReportEx shows.
 */
package com.bralarel.billUploader.baoBiao;

import com.bralarel.client.BaoBiaoGuanLi.yybb.ReportSummary;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class ReportSummaryEx extends ReportSummary {

    protected JComboBox cbxShops; // 档口
    protected JLabel labShops;

    @Override
    protected void createInnerPara() {
        // reflash dereferences cbxShops, so these controls must be built before it runs.
        labShops = new JLabel(getMessage("ZhangDanMingXi.dangKou.point"));
        labShops.setHorizontalAlignment(JLabel.RIGHT);
        cbxShops = new JComboBox();

        super.createInnerPara();
    }

    protected void layoutPara(JPanel panel) {
        JLabel l1 = new JLabel();
        JLabel l3 = new JLabel();
        fixSize(l1, ParaForInputBase.fixSizeForLable);
        fixSize(l3, ParaForInputBase.fixSizeForLable);

        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));

        pb.add(labShops);
        pb.add(cbxShops);
        pb.add(contentDspLbl);
        pb.add(opertion);
        pb.add(btnHideColSet);
        pb.add(btnShaXin);
        pb.addHorizontalGlue();
        // addBlankLn ends the first row, and the year controls form the second.
        pb.addBlankLn();
        pb.add(yearLbl);
        pb.add(yearOpertion);
        pb.doLayout(panel);
    }

    @Override
    public void reflash() {
        // 销售单档口
        String sql = "";
        sql += "SELECT DISTINCT(ShopID + '_' + ShopName)\n";
        sql += "FROM XiaoFeiDanEx\n";
        sql += "ORDER BY ShopID + '_' + ShopName ASC\n";
        List<String> shopNames = executeSqlRetList(sql);

        // The choice is saved before the list is cleared. If that shop is no longer returned,
        // setSelectedItem on this non-editable combo leaves the leading null blank entry selected.
        String curShop = (String) cbxShops.getSelectedItem();
        cbxShops.removeAllItems();

        cbxShops.addItem(null);
        for (String shop : shopNames) {
            cbxShops.addItem(shop);
        }
        cbxShops.setSelectedItem(curShop);

        super.reflash();
    }
}
