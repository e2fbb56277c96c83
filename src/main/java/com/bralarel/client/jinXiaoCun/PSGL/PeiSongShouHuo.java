/*
 * Defines the receiving-type bill screen (PSSHOUHD) on St_BillBase. It mirrors the request bill's
 * layout and title but places the incoming organisation before the outgoing one under its own
 * label key. It also hands the base class a second bill type, PSSONGHD, together with a display
 * name from a message key. checkItemData first insists on a main warehouse, then rejects equal
 * warehouses, equal organisations and any line without a quantity, with no database check.
 * updateBillInfoInner fills sender and receiver from the two warehouses, and getIdFormat always
 * embeds the configured shop ID after an SO prefix.
 */
package com.bralarel.client.jinXiaoCun.PSGL;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.jinXiaoCun.St_BillBase;
import com.bralarel.framework.beans.CangKuYeWuDan;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.RC_ZuZhiJiGou;
import com.bralarel.framework.beans.ShangPingBianDongDan;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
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
 * 配送收货单
 */



public class PeiSongShouHuo extends St_BillBase {

    public String getQXKey() {
        return "peiSongShouHuo";
    }

    @Override
    protected List<String> getParasInFooter() {
        List<String> paras = new Vector();
        paras.add(getMessage("St_BillBase.zhiDanRen", new String[]{getUser().getStaffName()}));
        paras.add(getMessage("St_BillBase.cangGuanYuan"));
        return paras;
    }

    protected void setNotNullParas() {
        notNullParas.add(pKuaiPiaoShiJian);
        notNullParas.add(pPeiSongRuKuCang);
        notNullParas.add(pPeiSongChuKuCang);
    }

    protected void layoutAttrPanel(JPanel panel) {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(5, 5, 5, 5));

        JLabel l = new JLabel();
        fixSize(l, new Dimension(ParaForInputBase.fixSizeForComponent.width * 2 + 10, ParaForInputBase.fixSizeForComponent.height));

        pb.add(pKuaiPiaoShiJian.getContentPanel());
        pb.add(l);
        fixSize(pCangKuYeWuDanID.getComponent(), new Dimension(150, 20));
        pb.addLn(pCangKuYeWuDanID.getContentPanel());

        // The incoming organisation takes a label key from the PeiSongSongHuo group, while the
        // outgoing one reuses the request bill's key; getParasInReportTitle later reads these same
        // display names.
        pPeiSongRuKuCang.getAttr().setDspName(getMessage("PeiSongSongHuo.shck"));
        pPeiSongRuKuCang.getLabel().setText(getMessage("PeiSongSongHuo.shck"));
        pb.add(pPeiSongRuKuCang.getContentPanel());

        pPeiSongChuKuCang.getAttr().setDspName(getMessage("PeiSongShenQing.jgck"));
        pPeiSongChuKuCang.getLabel().setText(getMessage("PeiSongShenQing.jgck"));
        pb.add(pPeiSongChuKuCang.getContentPanel());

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
        List<String> paras = new Vector();

        paras.add(pKuaiPiaoShiJian.getAttr().getDspName());
        paras.add(sdfTime.format(pKuaiPiaoShiJian.getValue()));
        paras.add("");
        paras.add("");

        paras.add(pCangKuYeWuDanID.getAttr().getDspName());
        paras.add((String) pCangKuYeWuDanID.getValue());

        paras.add(pPeiSongRuKuCang.getAttr().getDspName());
        // Values are cast to RC_ZuZhiJiGou and printed by name; both inputs are mandatory per
        // setNotNullParas.
        paras.add(((RC_ZuZhiJiGou) pPeiSongRuKuCang.getValue()).getName());
        paras.add(pPeiSongChuKuCang.getAttr().getDspName());
        paras.add(((RC_ZuZhiJiGou) pPeiSongChuKuCang.getValue()).getName());

        paras.add(pYuanChiDanHao.getAttr().getDspName());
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
        colCanMod.clear();
        // Quantity is the single editable column; the clear call keeps it that way across repeated
        // calls.
        colCanMod.add("ShuLiangHe");
    }

    @Override
    protected PiaoJuLeiXing getBillType() {
        return PiaoJuLeiXing.PSSHOUHD;
    }

    /**
     * Supplies the base class with a second bill type, PSSONGHD, next to this screen's own type;
     * getPeiSongBillName gives its display name from a message key.
     */
    @Override
    protected PiaoJuLeiXing getPeiSongBillType() {
        return PiaoJuLeiXing.PSSONGHD;
    }

    @Override
    protected String getPeiSongBillName() {
        return getMessage("PeiSongShouHuo.drshd");
    }

    @Override
    protected Boolean needRadioBtn() {
        return Boolean.FALSE;
    }

    @Override
    protected Boolean checkItemData() {
        Warehouse drck = (Warehouse) pCangKu.getValue();
        Warehouse dcck = (Warehouse) pDiaoChuCangKu.getValue();
        // A missing main warehouse is rejected outright here, with its own message, before any
        // comparison; the request bill only compares the warehouses when both are set.
        if (drck == null) {
            String tips = getMessage("PeiSongSongHuo.noDefaultCangKu");
            JOptionPane.showMessageDialog(owner, tips);
            return false;
        }

        // Equal warehouses use a message from the PeiSongSongHuo group, but equal organisations
        // below reuse the request bill's message key.
        if (drck != null && dcck != null) {
            if (dcck.equals(drck)) {
                String tips = getMessage("PeiSongSongHuo.shjgbd");
                JOptionPane.showMessageDialog(owner, tips);
                return false;
            }
        }

        RC_ZuZhiJiGou psrkc = (RC_ZuZhiJiGou) pPeiSongRuKuCang.getValue();
        RC_ZuZhiJiGou psckc = (RC_ZuZhiJiGou) pPeiSongChuKuCang.getValue();
        if (psrkc != null && psckc != null) {
            if (psrkc.equals(psckc)) {
                String tips = getMessage("PeiSongShenQing.sqjgbd");
                JOptionPane.showMessageDialog(owner, tips);
                return false;
            }
        }

        Integer slIdx = null;
        // This finds the index of the quantity column, used to select the offending cell; the last
        // column with that name wins.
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
            // The first quantity that is null or zero by compareTo, so 0.00 counts, stops
            // validation; unlike the request bill, nothing else runs after a passing loop.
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
        // This uses the same party mapping as the request bill: the outgoing warehouse as sender,
        // the main warehouse as receiver, and an empty string for any unset side.
        Warehouse warehouse = bill.getDiaoChuCangKu();
        if (warehouse != null) {
            bill.setFaHuoFang(warehouse.getWarehouseName());
        } else {
            bill.setFaHuoFang("");
        }

        warehouse = bill.getCangKu();
        if (warehouse != null) {
            bill.setShouHuoFang(warehouse.getWarehouseName());
        } else {
            bill.setShouHuoFang("");
        }

        return bill;
    }

    protected String getIdFormat() {
        // There is no empty check here: the shop ID is always spliced into the format, so shop 12
        // with string s and number 7 yields SO-12-s-0007.
        String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
        return "SO-" + shopId + "-%s-%04d";
    }
}
