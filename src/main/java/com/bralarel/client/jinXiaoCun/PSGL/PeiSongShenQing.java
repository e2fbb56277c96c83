/*
 * Defines the request-type bill screen (PSSQD) on St_BillBase, whose two organisation inputs,
 * pPeiSongChuKuCang and pPeiSongRuKuCang, get their own message keys as labels and are mandatory
 * alongside the bill time. Validation in checkItemData runs in a fixed order: two same-value
 * checks, a per-line quantity check, and finally checkWuLiaoBeiZhu. That last check is switched by
 * a global setting and queries the database for listed goods that have no linked entry resolving
 * to a good through MN_GoodsAndPeiLiao. updateBillInfoInner takes the sender from the outgoing
 * warehouse and the receiver from the main warehouse, and getIdFormat builds an SQ prefix that
 * includes the shop ID when one is configured.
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
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 配送申请单
 */



public class PeiSongShenQing extends St_BillBase {

    public String getQXKey() {
        return "peiSongShenQing";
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

        // Setting both the attribute's display name and the label text keeps the screen and the
        // printed title consistent, because getParasInReportTitle reads each label from
        // getAttr().getDspName().
        pPeiSongChuKuCang.getAttr().setDspName(getMessage("PeiSongShenQing.jgck"));
        pPeiSongChuKuCang.getLabel().setText(getMessage("PeiSongShenQing.jgck"));
        pb.add(pPeiSongChuKuCang.getContentPanel());

        pPeiSongRuKuCang.getAttr().setDspName(getMessage("PeiSongShenQing.sqck"));
        pPeiSongRuKuCang.getLabel().setText(getMessage("PeiSongShenQing.sqck"));
        pb.add(pPeiSongRuKuCang.getContentPanel());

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
        // Both organisation inputs are mandatory per setNotNullParas; their values are cast to
        // RC_ZuZhiJiGou and shown by name.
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
        colCanMod.add("ShuLiangHe");
    }

    @Override
    protected PiaoJuLeiXing getBillType() {
        return PiaoJuLeiXing.PSSQD;
    }

    @Override
    protected Boolean needRadioBtn() {
        return Boolean.FALSE;
    }

    @Override
    protected Boolean checkItemData() {
        // These two warehouse inputs are not among the mandatory ones here, so the same-value
        // check only runs when both are set; equal warehouses are rejected with the same message
        // as equal organisations below.
        Warehouse drck = (Warehouse) pCangKu.getValue();
        Warehouse dcck = (Warehouse) pDiaoChuCangKu.getValue();
        if (drck != null && dcck != null) {
            if (dcck.equals(drck)) {
                String tips = getMessage("PeiSongShenQing.sqjgbd");
                JOptionPane.showMessageDialog(owner, tips);
                return false;
            }
        }

        RC_ZuZhiJiGou psrkc = (RC_ZuZhiJiGou) pPeiSongRuKuCang.getValue();
        RC_ZuZhiJiGou psckc = (RC_ZuZhiJiGou) pPeiSongChuKuCang.getValue();
        // Rejects a bill whose outgoing and incoming organisations are equal, as decided by
        // RC_ZuZhiJiGou.equals; an unset side skips the check.
        if (psrkc != null && psckc != null) {
            if (psrkc.equals(psckc)) {
                String tips = getMessage("PeiSongShenQing.sqjgbd");
                JOptionPane.showMessageDialog(owner, tips);
                return false;
            }
        }

        Integer slIdx = null;
        for (int i = 0; i < colInfos.size(); i++) {
            Attr attr = colInfos.get(i);
            String name = attr.getName();
            if (name.equals("ShuLiangHe")) {
                slIdx = i;
            }
        }

        // The first line whose quantity is null or compares equal to zero, such as 0.000, aborts
        // with its goods name and has its quantity cell selected.
        for (int i = 0; i < items.size(); i++) {
            ShangPingBianDongDan item = items.get(i);
            BigDecimal sl = item.getShuLiangHe();
            if (sl == null || sl.compareTo(BigDecimal.ZERO) == 0) {
                String tips = getMessageSource().getMessage("CangKuYeWuDan.writeTableMunberMessage", new String[]{item.getShangPingMing()});
                
                JOptionPane.showMessageDialog(owner, tips);
                table.changeSelection(i, slIdx, false, false);
                return false;
            }
        }
        // Reached only when every line has a non-zero quantity, so the database query below never
        // runs for a bill that already failed one of the local checks.
        return checkWuLiaoBeiZhu();
    }

    private boolean checkWuLiaoBeiZhu() {
        // The check is off unless the global setting is true; with it off the method passes
        // without touching the database.
        boolean chkBeiZhu = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_PeiSongShengQingYuanLiaoXuBeiZhu, false);
        if (!chkBeiZhu) {
            return true;
        }

        StringBuilder goodsID = new StringBuilder();

        // Builds the IN list from every line's goods ID, comma-separated and quoted: IDs A1 and
        // B'2 become 'A1', 'B''2'.
        for (int i = 0; i < items.size(); i++) {
            ShangPingBianDongDan item = items.get(i);
            if (goodsID.length() > 0) {
                goodsID.append(", ");
            }

            // quotes are doubled so the ID stays a single SQL string literal
            goodsID.append("'");
            goodsID.append(String.valueOf(item.getShangPingHao()).replace("'", "''"));
            goodsID.append("'");
        }
        String sql = "";
        sql += "SELECT \n";
        sql += "      g.GoodsName \n";
        sql += "FROM Goods g \n";
        // A listed good is returned when one of its joined rows has no matching sub-good: either
        // it has no MN_GoodsAndPeiLiao row at all, or a row's PeiLiao matches no Goods PID.
        sql += "LEFT JOIN MN_GoodsAndPeiLiao pl ON pl.ChengPing = g.PID \n";
        sql += "LEFT JOIN Goods sub_g ON sub_g.PID = pl.PeiLiao \n";
        sql += "WHERE sub_g.GoodsID IS NULL\n";
        sql += String.format("  AND g.GoodsID IN(%s)\n", goodsID);

        List allGoodsName = executeSqlRetList(sql);
        // An empty result means every listed good resolved to a sub-good through the link table,
        // so the bill passes.
        if (allGoodsName.isEmpty()) {
            return true;
        }

        // Names are joined by Arrays.toString, e.g. [Flour, Sugar], and passed as the single
        // message argument; a good can appear more than once if several of its link rows fail to
        // resolve.
        String tips = getMessageSource().getMessage("CangKuYeWuDan.writeTableCommentMessage", new String[]{Arrays.toString(allGoodsName.toArray())});
        
        JOptionPane.showMessageDialog(owner, tips);
        return false;
    }

    protected CangKuYeWuDan updateBillInfoInner(CangKuYeWuDan bill) {
        // The outgoing warehouse gives the sender and the main warehouse the receiver; either side
        // left unset becomes an empty string.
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
        // When isNull reports no shop ID the format is SQ-%s-%04d; otherwise shop 12 gives
        // SQ-12-%s-%04d, which with string s and number 7 reads SQ-12-s-0007.
        String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
        if (isNull(shopId)) {
            return "SQ-%s-%04d";
        } else {
            return "SQ-" + shopId + "-%s-%04d";
        }
    }
}
