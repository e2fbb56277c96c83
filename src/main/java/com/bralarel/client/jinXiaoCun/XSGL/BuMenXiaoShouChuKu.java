/*
 * Configures the form for bill type BMXSCKD on top of St_BillBase. It lays out the header fields,
 * names the item table's visible and editable columns, and lists the header fields that must be
 * filled. It also checks each item line, fills in the bill's two party names, and builds the
 * report title and footer text. The column names ShuLiangHe, DanJia and JinE link several methods:
 * getColForShow shows them, setColCanMod makes them editable, and checkItemData looks them up in
 * colInfos to move the cursor to a bad cell. Customer and department feed both the required-field
 * list and the party names.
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

public class BuMenXiaoShouChuKu extends St_BillBase
{
    
    public String getQXKey()
    {
        return "xiaoShouChuKu";
    }
    
    protected PiaoJuLeiXing getBillType()
    {
        return PiaoJuLeiXing.BMXSCKD;
    }
    
    /**
     * Header fields appear in the order they are added, with 5-pixel insets on every side; the
     * bill ID, original bill number and comments inputs are pinned to 150 by 20 through fixSize
     * before they are added.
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
     * These strings must match the Attr names in colInfos, because checkItemData finds its target
     * columns by the same names.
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
     * Clearing first leaves exactly these three editable columns however often this runs, rather
     * than appending duplicates.
     */
    protected void setColCanMod()
    {
        colCanMod.clear();
        colCanMod.add("ShuLiangHe");
        colCanMod.add("DanJia");
        colCanMod.add("JinE");
    }
    
    /**
     * Returns true only when every item has a quantity, unit price and amount that are present and
     * non-zero. At the first failing item it shows a localized message naming the product, selects
     * the offending cell and returns false. An empty item list passes.
     */
    protected Boolean checkItemData()
    {
        Integer slIdx = null;
        Integer djIdx = null;
        Integer jeIdx = null;
        // Records where each checked column sits in colInfos, so the failing cell can be selected
        // by row and column index.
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
            // compareTo ignores scale, so 0 and 0.00 both count as zero, where equals would treat
            // them as different; negative values are not rejected. The order quantity, price,
            // amount means only the first problem on a line is reported.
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
     * Copies the customer name into ShouHuoFang and the department name into FaHuoFang, writes an
     * empty string when either is unset, and returns the same bill instance.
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
     * %04d zero-pads the number to four digits, so 7 becomes 0007 while 12345 stays 12345; the
     * prefix is the same one XiaoShouChuKu returns.
     */
    protected String getIdFormat()
    {
        return "XC-%s-%04d";
    }
    
    /**
     * Builds twelve strings as label/value pairs in this order: bill time, a blank pair, bill ID,
     * customer, department and original bill number. An unset customer or original number gives an
     * empty value.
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
     * Four localized footer lines; only the first is filled in, with the current user's staff
     * name.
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
