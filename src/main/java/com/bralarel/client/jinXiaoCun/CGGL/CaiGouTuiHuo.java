/*
 * Bill form built on St_BillBase with bill type CGTHD and IDs in the GT- pattern, and a supplier
 * and a warehouse on each bill. Its overrides match the order-based receiving form beside it in
 * columns, required fields, row checks and report text. It has no order button and stores no order
 * number. In its header the shop field follows the handler, and a blank cell follows the time.
 */
package com.bralarel.client.jinXiaoCun.CGGL;

import com.bralarel.client.jinXiaoCun.St_BillBase;
import com.bralarel.framework.beans.CangKuYeWuDan;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.ShangPingBianDongDan;
import com.bralarel.framework.beans.Supplier;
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

/**
 * 采购退货
 */
public class CaiGouTuiHuo extends St_BillBase {
	
	@Override
	public String getQXKey() {
		return "caiGuoTuiHuo";
	}
	
	@Override
	protected PiaoJuLeiXing getBillType() {
		return PiaoJuLeiXing.CGTHD;
	}

	@Override
	protected void layoutAttrPanel(JPanel panel) {
		// addBlank leaves an empty cell after the time field, where the receiving form places the
		// shop field.
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		pb.add(pKuaiPiaoShiJian.getContentPanel());
		pb.addBlank();
		// The bill ID can be seen but not edited here; it is fixed at 150×20 like the
		// source-number and comment fields.
		pCangKuYeWuDanID.setEnabled(false);
		fixSize(pCangKuYeWuDanID.getComponent(), new Dimension(150, 20));
		pb.addLn(pCangKuYeWuDanID.getContentPanel());
		pb.add(pCangKu.getContentPanel());
		pb.add(pGongYinShuang.getContentPanel());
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
		List<String> cols = new Vector<String>();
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
		// Returns false once St_Contract has any row; the count must come back as an Integer for
		// the cast to work.
		String sql = "SELECT COUNT(1) FROM St_Contract";
		if ((Integer) executeSqlRetObj(sql) > 0) {
			return false;
		}
		return true;
	}

	@Override
	protected void setNotNullParas() {
		notNullParas.add(pKuaiPiaoShiJian);
		notNullParas.add(pGongYinShuang);
		notNullParas.add(pCangKu);
	}

	@Override
	protected void setColCanMod() {
		// Clearing first keeps the editable list free of duplicates if this runs more than once.
		colCanMod.clear();
		colCanMod.add("ShuLiangHe");
		colCanMod.add("DanJia");
		colCanMod.add("JinE");
	}

	@Override
	protected Boolean checkItemData() {
		Integer slIdx = null;
		Integer djIdx = null;
		Integer jeIdx = null;
		for(int i = 0; i < colInfos.size(); i++){
			Attr attr = colInfos.get(i);
			String name = attr.getName();
			if(name.equals("ShuLiangHe")){
				slIdx = i;
				continue;
			}
			if(name.equals("DanJia")){
				djIdx = i;
				continue;
			}
			if(name.equals("JinE")){
				jeIdx = i;
				continue;
			}
		}
		for(int i = 0; i < items.size(); i++) {
			ShangPingBianDongDan item = items.get(i);
			BigDecimal sl = item.getShuLiangHe();
			BigDecimal dj = item.getDanJia();
			BigDecimal je = item.getJinE();
			// compareTo treats 0.00 as zero, which equals would not.
			if (sl != null && sl.compareTo(BigDecimal.ZERO) != 0) {
				if (dj != null && dj.compareTo(BigDecimal.ZERO) != 0) {
					if (je != null && je.compareTo(BigDecimal.ZERO) != 0) {
						continue;
					}
					String tips = getMessageSource().getMessage("CangKuYeWuDan.writeTableJinEMessage", new String[]{item.getShangPingMing()});
					JOptionPane.showMessageDialog(owner, tips);
					table.changeSelection(i, jeIdx, false, false);
					return false;
				}
				String tips = getMessageSource().getMessage("CangKuYeWuDan.writeTablePriceMessage", new String[]{item.getShangPingMing()});
				JOptionPane.showMessageDialog(owner, tips);
				table.changeSelection(i, djIdx, false, false);
				return false;
			}
			String tips = getMessageSource().getMessage("CangKuYeWuDan.writeTableMunberMessage", new String[]{item.getShangPingMing()});
			JOptionPane.showMessageDialog(owner, tips);
			table.changeSelection(i, slIdx, false, false);
			return false;
		}
		return true;
	}

	@Override
	protected CangKuYeWuDan updateBillInfoInner(CangKuYeWuDan bill) {
		Supplier supplier = bill.getGongYinShuang();
		if (supplier != null) {
			bill.setFaHuoFang(supplier.getSupplierName());
		} else {
			bill.setFaHuoFang("");
		}
		Warehouse warehouse = bill.getCangKu();
		if (warehouse != null) {
			bill.setShouHuoFang(warehouse.getWarehouseName());
		} else {
			bill.setShouHuoFang("");
		}
		return bill;
	}

	@Override
	protected String getIdFormat() {
		// The counter is zero-padded to four digits, so 7 becomes 0007.
		return "GT-%s-%04d";
	}

	@Override
	protected Boolean usContractPrice() {
		return true;
	}
	
	@Override
	public List<String> getParasInReportTitle() {
		List<String> paras = new Vector<String>();
		paras.add(pKuaiPiaoShiJian.getAttr().getDspName());
		paras.add(sdfTime.format(pKuaiPiaoShiJian.getValue()));
		paras.add("");
		paras.add("");
		
		paras.add(pCangKuYeWuDanID.getAttr().getDspName());
		paras.add((String) pCangKuYeWuDanID.getValue());
		
		paras.add(pGongYinShuang.getAttr().getDspName());
		Supplier gys = (Supplier) pGongYinShuang.getValue();
		// The phone text is added to the supplier's name only when a telephone number is present.
		String gysInfo = gys.getSupplierName();
		if (!isNull(gys.getTelNumber())) {
			String phone = getMessage("St_BillBase.lxdh", new String[]{gys.getTelNumber()});
			gysInfo = String.format("%s %s", gysInfo, phone);
		}
		paras.add(gysInfo);
		
		paras.add(pCangKu.getAttr().getDspName());
		paras.add(((Warehouse) pCangKu.getValue()).getWarehouseName());
		
		paras.add(pYuanChiDanHao.getAttr().getDspName());
		// The source number is optional and becomes an empty string when it is null.
		if (pYuanChiDanHao.getValue() != null) {
			paras.add((String) pYuanChiDanHao.getValue());
		} else {
			paras.add("");
		}
		return paras;
	}
	
	@Override
	protected List<String> getParasInFooter() {
		List<String> paras = new Vector<String>();
		// Only the first signature line is filled in, with the current user's staff name; the rest
		// are bare labels.
		paras.add(getMessage("St_BillBase.zhiDanRen", new String[]{getUser().getStaffName()}));
		paras.add(getMessage("St_BillBase.cangGuanYuan"));
		paras.add(getMessage("St_BillBase.shouHouRen"));
		paras.add(getMessage("St_BillBase.caiGuoYuan"));
		paras.add(getMessage("St_BillBase.piZhunRen"));
		return paras;
	}
}
