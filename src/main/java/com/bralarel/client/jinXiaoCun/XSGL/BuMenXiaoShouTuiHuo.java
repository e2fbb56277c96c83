/*
 * Configures the form for bill type BMXSTHD on top of St_BillBase, using the same
 * customer-and-department header as BuMenXiaoShouChuKu. It places the header fields, chooses the
 * item columns to show and edit, marks the required header fields, and rejects item lines with a
 * missing or zero quantity, price or amount. It also derives the two party names from customer and
 * department and supplies the report title and footer strings. The same three column names,
 * ShuLiangHe, DanJia and JinE, are shown, made editable, and searched for in colInfos during
 * validation, so they must stay in step.
 */
package com.bralarel.client.jinXiaoCun.XSGL;

import com.bralarel.client.jinXiaoCun.St_BillBase;
import com.bralarel.framework.beans.CangKuYeWuDan;
import com.bralarel.framework.beans.Customer;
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

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class BuMenXiaoShouTuiHuo extends St_BillBase
{
    
    public String getQXKey()
    {
        return "xiaoShouTuiHuo";
    }
    
    protected PiaoJuLeiXing getBillType()
    {
        return PiaoJuLeiXing.BMXSTHD;
    }
    
    /**
     * Adds the header fields in display order with 5-pixel insets; fixSize pins the bill ID,
     * original bill number and comments inputs to 150 by 20 before they are placed.
     */
    protected void layoutAttrPanel(JPanel panel)
    {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(5, 5, 5, 5));
        pb.add(pKuaiPiaoShiJian.getContentPanel());
        pb.addBlank();
        fixSize(pCangKuYeWuDanID.getComponent(), new Dimension(150, 20));
        pb.addLn(pCangKuYeWuDanID.getContentPanel());
        pb.add(pKeHu.getContentPanel());
        pb.add(pBuMen.getContentPanel());
        fixSize(pYuanChiDanHao.getComponent(), new Dimension(150, 20));
        pb.addLn(pYuanChiDanHao.getContentPanel());
        pb.add(pJinBanRen.getContentPanel());
        pb.add(pShopName.getContentPanel());
        fixSize(pComments.getComponent(), new Dimension(150, 20));
        pb.addLn(pComments.getContentPanel());
        
        pb.doLayout(panel);
    }
    
    /**
     * Names must equal the Attr names in colInfos; checkItemData relies on this to locate the
     * quantity, price and amount columns.
     */
    protected List<String> getColForShow()
    {
        List<String> cols = new Vector<String>();
        cols.add("ShangPingHao");
        cols.add("ShangPingMing");
        cols.add("DanWei");
        cols.add("ShuLiangHe");
        cols.add("DanJia");
        cols.add("JinE");
        return cols;
    }
    
    protected Boolean needRadioBtn()
    {
        return true;
    }
    
    protected void setNotNullParas()
    {
        notNullParas.add(pKuaiPiaoShiJian);
        notNullParas.add(pKeHu);
        notNullParas.add(pBuMen);
    }
    
    /**
     * The clear keeps the editable set at exactly three names even if this is called more than
     * once.
     */
    protected void setColCanMod()
    {
        colCanMod.clear();
        colCanMod.add("ShuLiangHe");
        colCanMod.add("DanJia");
        colCanMod.add("JinE");
    }
    
    /**
     * Scans the items in table order and stops at the first line with an unset or zero value. It
     * shows the matching localized message with the product name, selects that row and column in
     * the table, and returns false. No items means true.
     */
    protected Boolean checkItemData()
    {
        Integer slIdx = null;
        Integer djIdx = null;
        Integer jeIdx = null;
        // The loop stores the colInfos position of each checked column, which becomes the column
        // argument to changeSelection below.
        for (int i = 0; i < colInfos.size(); i++)
        {
            Attr attr = colInfos.get(i);
            String name = attr.getName();
            if (name.equals("ShuLiangHe"))
            {
                slIdx = i;
            }
            else if (name.equals("DanJia"))
            {
                djIdx = i;
            }
            else if (name.equals("JinE"))
            {
                jeIdx = i;
            }
        }
        for (int i = 0; i < items.size(); i++)
        {
            ShangPingBianDongDan item = items.get(i);
            BigDecimal sl = item.getShuLiangHe();
            BigDecimal dj = item.getDanJia();
            BigDecimal je = item.getJinE();
            // A zero check via compareTo treats 0, 0.0 and 0.00 alike because scale is ignored; a
            // negative quantity such as -3 passes all three checks.
            if (sl == null || sl.compareTo(BigDecimal.ZERO) == 0)
            {
                String tips = this.getMessageSource().getMessage("CangKuYeWuDan.writeTableMunberMessage",
                    new String[]{item.getShangPingMing()});
                JOptionPane.showMessageDialog(owner, tips);
                table.changeSelection(i, slIdx, false, false);
                return false;
            }
            if (dj == null || dj.compareTo(BigDecimal.ZERO) == 0)
            {
                String tips = this.getMessageSource().getMessage("CangKuYeWuDan.writeTablePriceMessage",
                    new String[]{item.getShangPingMing()});
                JOptionPane.showMessageDialog(owner, tips);
                table.changeSelection(i, djIdx, false, false);
                return false;
            }
            if (je == null || je.compareTo(BigDecimal.ZERO) == 0)
            {
                String tips = this.getMessageSource().getMessage("CangKuYeWuDan.writeTableJinEMessage",
                    new String[]{item.getShangPingMing()});
                JOptionPane.showMessageDialog(owner, tips);
                table.changeSelection(i, jeIdx, false, false);
                return false;
            }
        }
        return true;
    }
    
    /**
     * Sets ShouHuoFang from the customer name and FaHuoFang from the department name, using an
     * empty string when either reference is null, then returns the bill it was given.
     */
    protected CangKuYeWuDan updateBillInfoInner(CangKuYeWuDan bill)
    {
        Customer customer = bill.getKeHu();
        if (customer != null)
        {
            bill.setShouHuoFang(customer.getCustomerName());
        }
        else
        {
            bill.setShouHuoFang("");
        }
        
        Department warehouse = bill.getBuMen();
        if (warehouse != null)
        {
            bill.setFaHuoFang(warehouse.getDepartmentName());
        }
        else
        {
            bill.setFaHuoFang("");
        }
        return bill;
    }
    
    /**
     * Uses the prefix XT instead of XC; %04d pads the number to four digits, so 42 is written as
     * 0042.
     */
    protected String getIdFormat()
    {
        return "XT-%s-%04d";
    }
    
    /**
     * Returns twelve strings as six label/value pairs: bill time, an empty pair, bill ID,
     * customer, department and original bill number. Customer and original number fall back to an
     * empty string when unset.
     */
    public List<String> getParasInReportTitle()
    {
        List<String> paras = new Vector<String>();
        paras.add(pKuaiPiaoShiJian.getAttr().getDspName());
        paras.add(sdfTime.format(pKuaiPiaoShiJian.getValue()));
        paras.add("");
        paras.add("");
        paras.add(pCangKuYeWuDanID.getAttr().getDspName());
        paras.add((String) pCangKuYeWuDanID.getValue());
        
        
        paras.add(pKeHu.getAttr().getDspName());
        if (pKeHu.getValue() != null)
        {
            paras.add(((Customer) pKeHu.getValue()).getCustomerName());
        }
        else
        {
            paras.add("");
        }
        
        paras.add(pBuMen.getAttr().getDspName());
        paras.add(((Department) pBuMen.getValue()).getDepartmentName());
        paras.add(pYuanChiDanHao.getAttr().getDspName());
        if (pYuanChiDanHao.getValue() != null)
        {
            paras.add((String) pYuanChiDanHao.getValue());
        }
        else
        {
            paras.add("");
        }
        return paras;
    }
    
    /**
     * Four localized footer entries; the first has the current user's staff name filled in.
     */
    protected List<String> getParasInFooter()
    {
        List<String> paras = new Vector<String>();
        paras.add(getMessage("St_BillBase.zhiDanRen", new String[]{getUser().getStaffName()}));
        paras.add(getMessage("St_BillBase.cangGuanYuan"));
        paras.add(getMessage("St_BillBase.songHouRen"));
        paras.add(getMessage("St_BillBase.shouHouRen"));
        return paras;
    }
}
