/*
 * Defines a bill that moves goods from one department to another. The form shows the bill date,
 * bill id, the outgoing and receiving departments, the original bill number, the handler, the shop
 * and comments. Before saving, checkItemData rejects a bill whose two departments are equal or
 * that has a line with no quantity. updateBillInfoInner then copies the department names into the
 * sender and receiver fields. The remaining methods supply the shown columns, the id format, and
 * the report header and footer text.
 */
package com.bralarel.client.jinXiaoCun.KCGL;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.jinXiaoCun.St_BillBase;
import com.bralarel.framework.beans.CangKuYeWuDan;
import com.bralarel.framework.beans.Department;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.ShangPingBianDongDan;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;

import java.awt.Dimension;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class BuMenDiaoBo extends St_BillBase {
    @Override
    public String getQXKey() {
        return "cangKuDiaoBo";
    }

    @Override
    protected PiaoJuLeiXing getBillType() {
        return PiaoJuLeiXing.BMDBD;
    }

    @Override
    protected void layoutAttrPanel(JPanel panel) {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(5, 5, 5, 5));

        // An empty label two standard component widths plus 10 wide pads the first row after the
        // date field.
        JLabel l = new JLabel();
        fixSize(l, new Dimension(ParaForInputBase.fixSizeForComponent.width * 2 + 10,
            ParaForInputBase.fixSizeForComponent.height));
        pb.add(pKuaiPiaoShiJian.getContentPanel());
        pb.add(l);

        fixSize(pCangKuYeWuDanID.getComponent(), new Dimension(150, 20));
        pb.addLn(pCangKuYeWuDanID.getContentPanel());

        // The two department parameters are relabelled with the outgoing and receiving captions.
        pDiaoChuBuMen.getLabel().setText(this.getMessage("DanChaXunPanel.dcbm"));
        pb.add(pDiaoChuBuMen.getContentPanel());
        pBuMen.getLabel().setText(this.getMessage("DanChaXunPanel.drbm"));
        pb.add(pBuMen.getContentPanel());

        fixSize(pYuanChiDanHao.getComponent(), new Dimension(150, 20));
        pb.addLn(pYuanChiDanHao.getContentPanel());

        pb.add(pJinBanRen.getContentPanel());
        pb.add(pShopName.getContentPanel());

        fixSize(pComments.getComponent(), new Dimension(150, 20));
        pb.add(pComments.getContentPanel());
        pb.doLayout(panel);
    }

    @Override
    protected List<String> getColForShow() {
        List<String> cols = new Vector<>();
        cols.add("ShangPingHao");
        cols.add("ShangPingMing");
        cols.add("DanWei");
        cols.add("ShuLiangHe");
        cols.add("DanJia");
        cols.add("JinE");

        return cols;
    }

    @Override
    protected Boolean needRadioBtn() {
        return Boolean.FALSE;
    }

    @Override
    protected void setNotNullParas() {
        // The bill date and both departments must be filled before saving.
        notNullParas.add(pKuaiPiaoShiJian);
        notNullParas.add(pBuMen);
        notNullParas.add(pDiaoChuBuMen);
    }

    @Override
    protected void setColCanMod() {
        colCanMod.clear();
        // Only the quantity column is editable in the item table.
        colCanMod.add("ShuLiangHe");
    }

    @Override
    protected Boolean checkItemData() {
        Department drck = (Department) pBuMen.getValue();
        Department dcck = (Department) pDiaoChuBuMen.getValue();

        // Equality is decided by Department.equals. The check runs only when both departments are
        // set.
        if (drck != null && dcck != null && dcck.equals(drck)) {
            String tips = this.getMessage("DanChaXunPanel.drdcbd");
            JOptionPane.showMessageDialog(owner, tips);
            return false;
        }

        // This finds the quantity column index so the cursor can be moved to the offending cell.
        // If the name appears twice, the last match wins.
        Integer slIdx = null;
        for (int i = 0; i < colInfos.size(); i++) {
            Attr attr = colInfos.get(i);
            String name = attr.getName();

            if (name.equals("ShuLiangHe")) {
                slIdx = i;
            }
        }

        for (int i = 0; i < items.size(); i++) {
            ShangPingBianDongDan item = items.get(i);

            BigDecimal sl = item.getShuLiangHe();
            // compareTo treats 0.00 as zero, which equals() would not. Negative quantities pass,
            // and the first failing row stops the check.
            if (sl == null || sl.compareTo(BigDecimal.ZERO) == 0) {
                String tips = this.getMessageSource().getMessage("CangKuYeWuDan.writeTableMunberMessage",
                    new String[] { item.getShangPingMing() });
                JOptionPane.showMessageDialog(owner, tips);
                table.changeSelection(i, slIdx, false, false);
                return false;
            }
        }
        return true;
    }

    @Override
    protected CangKuYeWuDan updateBillInfoInner(CangKuYeWuDan bill) {
        // Either name becomes an empty string when its department is unset.
        Department warehouse = bill.getDiaoChuBuMen();
        if (warehouse != null) {
            bill.setFaHuoFang(warehouse.getDepartmentName());
        } else {
            bill.setFaHuoFang("");
        }

        warehouse = bill.getBuMen();
        if (warehouse != null) {
            bill.setShouHuoFang(warehouse.getDepartmentName());
        } else {
            bill.setShouHuoFang("");
        }

        return bill;
    }

    @Override
    protected String getIdFormat() {
        // For example, sequence 7 renders as "DB-<first value>-0007". Numbers beyond four digits
        // are not truncated.
        return "DB-%s-%04d";
    }

    @Override
    public List<String> getParasInReportTitle() {
        // Entries alternate caption and value. The two empty strings form a blank pair, and a
        // missing original bill number becomes an empty string.
        List<String> paras = new Vector<>();

        paras.add(pKuaiPiaoShiJian.getAttr().getDspName());
        paras.add(sdfTime.format(pKuaiPiaoShiJian.getValue()));
        paras.add("");
        paras.add("");
        paras.add(pCangKuYeWuDanID.getAttr().getDspName());
        paras.add((String) pCangKuYeWuDanID.getValue());

        paras.add(pDiaoChuBuMen.getAttr().getDspName());
        paras.add(((Department) pDiaoChuBuMen.getValue()).getDepartmentName());
        paras.add(pBuMen.getAttr().getDspName());
        paras.add(((Department) pBuMen.getValue()).getDepartmentName());

        paras.add(pYuanChiDanHao.getAttr().getDspName());
        if (pYuanChiDanHao.getValue() != null) {
            paras.add((String) pYuanChiDanHao.getValue());
        } else {
            paras.add("");
        }

        return paras;
    }

    @Override
    protected List<String> getParasInFooter() {
        List<String> paras = new Vector<>();

        // The footer holds the bill maker, filled with the current user's staff name, and a
        // storekeeper caption.
        paras.add(this.getMessage("St_BillBase.zhiDanRen", new String[] { this.getUser().getStaffName() }));
        paras.add(this.getMessage("St_BillBase.cangGuanYuan"));

        return paras;
    }
}
