/*
 * Defines a warehouse bill screen of type BY on top of St_BillBase by filling in its hooks. These
 * set which inputs are mandatory, how the header fields are laid out, what goes into the printed
 * title and footer, and which item columns show and which one can be edited. Before the bill is
 * accepted, checkItemData stops at the first line with no quantity, and updateBillInfoInner copies
 * the warehouse and department names into the bill's two party fields. IDs follow the BY pattern
 * returned by getIdFormat.
 */
package com.bralarel.client.jinXiaoCun.PSGL;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.jinXiaoCun.St_BillBase;
import com.bralarel.framework.beans.CangKuYeWuDan;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.RenShiBuMen;
import com.bralarel.framework.beans.ShangPingBianDongDan;
import com.bralarel.framework.beans.Warehouse;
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

/**
 * 仓库报溢
 */



public class CangKuBaoYi extends St_BillBase {

    public String getQXKey() {
        return "cangKuBaoYi";
    }

    @Override
    protected List<String> getParasInFooter() {
        List<String> paras = new Vector();
        // The first footer entry is filled with the logged-in user's staff name; the second takes
        // no arguments.
        paras.add(getMessage("St_BillBase.zhiDanRen", new String[]{getUser().getStaffName()}));
        paras.add(getMessage("St_BillBase.cangGuanYuan"));
        return paras;
    }

    protected void setNotNullParas() {
        notNullParas.add(pKuaiPiaoShiJian);
        notNullParas.add(pCangKu);
    }

    protected void layoutAttrPanel(JPanel panel) {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(5, 5, 5, 5));

        JLabel l = new JLabel();
        // The blank label is two standard input widths plus 10 pixels wide, e.g. 210 pixels when
        // the standard width is 100, and sits as a spacer between the time field and the bill ID
        // field.
        fixSize(l, new Dimension(ParaForInputBase.fixSizeForComponent.width * 2 + 10, ParaForInputBase.fixSizeForComponent.height));

        pb.add(pKuaiPiaoShiJian.getContentPanel());
        pb.add(l);
        fixSize(pCangKuYeWuDanID.getComponent(), new Dimension(150, 20));
        pb.addLn(pCangKuYeWuDanID.getContentPanel());

        pb.add(pCangKu.getContentPanel());
        pb.addBlank();
        fixSize(pYuanChiDanHao.getComponent(), new Dimension(150, 20));
        pb.addLn(pYuanChiDanHao.getContentPanel());
        pb.add(pJinBanRen.getContentPanel());
        pb.add(pShopName.getContentPanel());

        fixSize(pComments.getComponent(), new Dimension(150, 20));

        pb.add(pComments.getContentPanel());
        pb.doLayout(panel);
    }

    @Override
    public List<String> getParasInReportTitle() {
        // The title is a flat list read in pairs of display name and value; the empty strings fill
        // unused pair slots so that later pairs stay at fixed positions in the list.
        List<String> paras = new Vector();

        paras.add(pKuaiPiaoShiJian.getAttr().getDspName());
        paras.add(sdfTime.format(pKuaiPiaoShiJian.getValue()));
        paras.add("");
        paras.add("");

        paras.add(pCangKuYeWuDanID.getAttr().getDspName());
        paras.add((String) pCangKuYeWuDanID.getValue());
        paras.add(pCangKu.getAttr().getDspName());
        // The selected value is cast to Warehouse and printed by name; pCangKu is one of the
        // inputs registered as mandatory in setNotNullParas.
        paras.add(((Warehouse) pCangKu.getValue()).getWarehouseName());
        paras.add("");
        paras.add("");

        paras.add(pYuanChiDanHao.getAttr().getDspName());
        // The source bill number is optional, so a missing value prints as an empty string instead
        // of null.
        if (pYuanChiDanHao.getValue() != null) {
            paras.add((String) pYuanChiDanHao.getValue());
        } else {
            paras.add("");
        }

        return paras;
    }

    @Override
    protected List<String> getColForShow() {
        List<String> cols = new Vector();
        cols.add("ShangPingHao");
        cols.add("ShangPingMing");
        cols.add("DanWei");
        cols.add("ShuLiangHe");

        cols.add("DanJia");
        cols.add("JinE");
        return cols;
    }

    @Override
    protected void setColCanMod() {
        // Clearing first keeps quantity as the only editable column even if this hook runs more
        // than once.
        colCanMod.clear();
        colCanMod.add("ShuLiangHe");
    }

    @Override
    protected PiaoJuLeiXing getBillType() {
        return PiaoJuLeiXing.BYD;
    }

    @Override
    protected Boolean needRadioBtn() {
        return Boolean.FALSE;
    }

    @Override
    protected Boolean checkItemData() {
        // The table column index of the quantity field is looked up by name so the failing cell
        // can be selected below; if the name occurred twice, the later index would win.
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
            // compareTo rather than equals treats zero of any scale as zero, so 0.00 is rejected
            // just like 0. The loop stops at the first bad line, shows its goods name in the
            // message and moves the table selection to that line's quantity cell.
            if (sl == null || sl.compareTo(BigDecimal.ZERO) == 0) {
                String tips = getMessageSource().getMessage("CangKuYeWuDan.writeTableMunberMessage", new String[]{item.getShangPingMing()});
                JOptionPane.showMessageDialog(owner, tips);
                table.changeSelection(i, slIdx, false, false);
                return false;
            }
        }

        return true;
    }

    protected CangKuYeWuDan updateBillInfoInner(CangKuYeWuDan bill) {
        Warehouse warehouse = bill.getCangKu();
        // A bill with no warehouse or no department gets an empty string in the matching party
        // field rather than null.
        if (warehouse != null) {
            bill.setFaHuoFang(warehouse.getWarehouseName());
        } else {
            bill.setFaHuoFang("");
        }

        RenShiBuMen renShiBuMen = bill.getBuMen();
        if (renShiBuMen != null) {
            bill.setShouHuoFang(renShiBuMen.getDepartmentName());
        } else {
            bill.setShouHuoFang("");
        }

        return bill;
    }

    protected String getIdFormat() {
        // %04d zero-pads the number to at least four digits: with a string s and the number 7 the
        // ID reads BY-s-0007, while 12345 prints in full as BY-s-12345.
        return "BY-%s-%04d";
    }
}
