/*
 * Configures the form for bill type XSCKD on top of St_BillBase, taking the warehouse (pCangKu)
 * where the department-based bills take a department. It lays out the header, sets the shown and
 * editable item columns, requires bill time, customer and warehouse, and validates item lines. It
 * also names the two parties from customer and warehouse and supplies report title and footer
 * text. The column names ShuLiangHe, DanJia and JinE are shared by the column list, the editable
 * list and the colInfos lookup in checkItemData.
 */
package com.bralarel.client.jinXiaoCun.XSGL;

import com.bralarel.client.jinXiaoCun.St_BillBase;
import com.bralarel.framework.beans.CangKuYeWuDan;
import com.bralarel.framework.beans.Customer;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.ShangPingBianDongDan;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;

import java.awt.Dimension;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class XiaoShouChuKu extends St_BillBase
{
	public String getQXKey()
	{
		return "xiaoShouChuKu";
	}

	protected PiaoJuLeiXing getBillType()
	{
		return PiaoJuLeiXing.XSCKD;
	}

	/**
	 * Fields are added in display order with 5-pixel insets; the bill ID, original bill number and
	 * comments inputs get a fixed 150 by 20 size through fixSize.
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
		pb.add(pCangKu.getContentPanel());
		fixSize(pYuanChiDanHao.getComponent(), new Dimension(150, 20));
		pb.addLn(pYuanChiDanHao.getContentPanel());
		pb.add(pJinBanRen.getContentPanel());
		pb.add(pShopName.getContentPanel());
		fixSize(pComments.getComponent(), new Dimension(150, 20));
		pb.addLn(pComments.getContentPanel());
		pb.doLayout(panel);
	}

	/**
	 * Must use the same names as the Attr entries in colInfos so that checkItemData can find its
	 * columns.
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
		notNullParas.add(pCangKu);
	}

	protected void setColCanMod()
	{
		// Clearing before adding keeps exactly three editable columns on repeated calls.
		colCanMod.clear();
		colCanMod.add("ShuLiangHe");
		colCanMod.add("DanJia");
		colCanMod.add("JinE");
	}

	/**
	 * Returns false at the first item whose quantity, unit price or amount is null or zero, after
	 * showing a localized message with the product name and selecting that cell. Returns true when
	 * every item passes or the list is empty.
	 */
	protected Boolean checkItemData()
	{
		Integer slIdx = null;
		Integer djIdx = null;
		Integer jeIdx = null;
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
			// compareTo ignores scale, so 0.00 is caught as zero; negative values pass.
			if (sl == null || sl.compareTo(BigDecimal.ZERO) == 0)
			{
				String tips = this.getMessageSource().getMessage("CangKuYeWuDan.writeTableMunberMessage",new String[]{item.getShangPingMing()});
				JOptionPane.showMessageDialog(owner, tips);
				table.changeSelection(i, slIdx, false, false);
				return false;
			}
			if (dj == null || dj.compareTo(BigDecimal.ZERO) == 0)
			{
				String tips = this.getMessageSource().getMessage("CangKuYeWuDan.writeTablePriceMessage",new String[]{item.getShangPingMing()});
				JOptionPane.showMessageDialog(owner, tips);
				table.changeSelection(i, djIdx, false, false);
				return false;
			}
			if (je == null || je.compareTo(BigDecimal.ZERO) == 0)
			{
				String tips = this.getMessageSource().getMessage("CangKuYeWuDan.writeTableJinEMessage",new String[]{item.getShangPingMing()});
				JOptionPane.showMessageDialog(owner, tips);
				table.changeSelection(i, jeIdx, false, false);
				return false;
			}
		}
		return true;
	}

	/**
	 * Fills ShouHuoFang with the customer name and FaHuoFang with the warehouse name, using an
	 * empty string when either is missing.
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

		Warehouse warehouse = bill.getCangKu();
		if (warehouse != null)
		{
			bill.setFaHuoFang(warehouse.getWarehouseName());
		}
		else
		{
			bill.setFaHuoFang("");
		}
		return bill;
	}

	/**
	 * The same format as BuMenXiaoShouChuKu; %04d zero-pads, so 7 becomes 0007.
	 */
	protected String getIdFormat()
	{
		return "XC-%s-%04d";
	}
	
	/**
	 * Twelve strings as label/value pairs: bill time, an empty pair, bill ID, customer, warehouse
	 * and original bill number, with an empty string for an unset customer or original number.
	 */
	public List<String> getParasInReportTitle()
	{
		List<String> paras = new Vector<String>();
		paras.add(pKuaiPiaoShiJian.getAttr().getDspName());
		paras.add(sdfTime.format(pKuaiPiaoShiJian.getValue()));
		paras.add("");
		paras.add("");
		paras.add(pCangKuYeWuDanID.getAttr().getDspName());
		paras.add((String)pCangKuYeWuDanID.getValue());
		
		
		paras.add(pKeHu.getAttr().getDspName());
		if(pKeHu.getValue()!=null)
			paras.add(((Customer)pKeHu.getValue()).getCustomerName());
		else
			paras.add("");
		
		paras.add(pCangKu.getAttr().getDspName());
		paras.add(((Warehouse)pCangKu.getValue()).getWarehouseName());
		paras.add(pYuanChiDanHao.getAttr().getDspName());
		if(pYuanChiDanHao.getValue()!=null)
			paras.add((String)pYuanChiDanHao.getValue());
		else
			paras.add("");
		return paras;
	}

	/**
	 * Four localized footer lines; the first carries the current user's staff name.
	 */
	protected List<String> getParasInFooter()
	{
		List<String> paras = new Vector<String>();
		paras.add(getMessage("St_BillBase.zhiDanRen",new String[]{getUser().getStaffName()}));
		paras.add(getMessage("St_BillBase.cangGuanYuan"));
		paras.add(getMessage("St_BillBase.songHouRen"));
		paras.add(getMessage("St_BillBase.shouHouRen"));
		return paras;
	}
}
