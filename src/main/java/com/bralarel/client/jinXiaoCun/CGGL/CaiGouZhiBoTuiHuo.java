/*
 * Supplies the same St_BillBase hooks as CaiGouZhiBo, but for bill type CGZBTHD under its own
 * getQXKey key. The base class gets a three-row header layout, the shown and editable item
 * columns, and the required header fields. It also gets a row check that rejects null or zero
 * quantity, price or amount, supplier and department names copied onto the bill, and label/value
 * lists for the report title and footer.
 */
package com.bralarel.client.jinXiaoCun.CGGL;

import com.bralarel.client.jinXiaoCun.St_BillBase;
import com.bralarel.framework.beans.CangKuYeWuDan;
import com.bralarel.framework.beans.Department;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.RenShiBuMen;
import com.bralarel.framework.beans.ShangPingBianDongDan;
import com.bralarel.framework.beans.Supplier;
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
 * 采购直拨退货界面模块
 *
 */
public class CaiGouZhiBoTuiHuo extends St_BillBase {

	@Override
	public String getQXKey() {
		return "caiGuoZhiBoTuiHuo";
	}

	@Override
	protected PiaoJuLeiXing getBillType() {
		return PiaoJuLeiXing.CGZBTHD;
	}

	@Override
	protected void layoutAttrPanel(JPanel panel) {
		// addLn closes each row of three; each fixSize call sets its field to 150x20 so that
		// free-text inputs keep a steady width.
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		pb.add(pKuaiPiaoShiJian.getContentPanel());
		pb.addBlank();
		fixSize(pCangKuYeWuDanID.getComponent(), new Dimension(150, 20));
		pb.addLn(pCangKuYeWuDanID.getContentPanel());

		pb.add(pBuMen.getContentPanel());
		pb.add(pGongYinShuang.getContentPanel());
		fixSize(pYuanChiDanHao.getComponent(), new Dimension(150, 20));
		pb.addLn(pYuanChiDanHao.getContentPanel());

		pb.add(pJinBanRen.getContentPanel());
		pb.add(pShopName.getContentPanel());
		fixSize(pComments.getComponent(), new Dimension(150, 20));
		pb.add(pComments.getContentPanel());
		pb.doLayout(panel);
	}
	
	protected List<String> getColForShow() {
		// Names are matched against Attr names; ShuLiangHe, DanJia and JinE are the ones
		// checkItemData inspects and setColCanMod unlocks.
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
		// Any row in St_Contract makes this false; only an empty table gives true.
		String sql = "SELECT COUNT(1) FROM St_Contract";
		if ((Integer) executeSqlRetObj(sql)>0) {
			return false;
		}
		return true;
	}

	@Override
	protected void setNotNullParas() {
		notNullParas.add(pKuaiPiaoShiJian);
		notNullParas.add(pGongYinShuang);
		notNullParas.add(pBuMen);

	}

	@Override
	protected void setColCanMod() {
		// Clearing first keeps the editable set to exactly these three names however often it
		// runs.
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
		// Maps each checked field name to its column position so that the offending cell can be
		// highlighted.
		for (int i = 0; i < colInfos.size();i++) {
			Attr attr = colInfos.get(i);
			String name = attr.getName();
			if (name.equals("ShuLiangHe")) {
				slIdx = i;
			} else if (name.equals("DanJia")) {
				djIdx = i;
			} else if (name.equals("JinE")) {
				jeIdx = i;
			}
		}
		// Stops at the first row whose quantity, price or amount, checked in that order, is null
		// or compares equal to zero, so 0.000 fails and -1 passes. Example: if row 0 has
		// ShuLiangHe null, the quantity message names the item, the cell at row 0 in the
		// ShuLiangHe column is selected, and false is returned. No rows gives true.
		for (int i = 0; i < items.size();i++) {
			ShangPingBianDongDan item = items.get(i);
			BigDecimal sl = item.getShuLiangHe();
			BigDecimal dj = item.getDanJia();
			BigDecimal je = item.getJinE();
			if (sl ==null || sl.compareTo(BigDecimal.ZERO) == 0) {
				String tips = this.getMessageSource().getMessage("CangKuYeWuDan.writeTableMunberMessage", new String[]{item.getShangPingMing()});
				JOptionPane.showMessageDialog(owner, tips);
				table.changeSelection(i, slIdx, false, false);
				return false;
			}
			if (dj ==null || dj.compareTo(BigDecimal.ZERO) == 0) {
				String tips = this.getMessageSource().getMessage("CangKuYeWuDan.writeTablePriceMessage", new String[]{item.getShangPingMing()});
				JOptionPane.showMessageDialog(owner, tips);
				table.changeSelection(i, djIdx, false, false);
				return false;
			}
			if (je ==null || je.compareTo(BigDecimal.ZERO) == 0) {
				String tips = this.getMessageSource().getMessage("CangKuYeWuDan.writeTableJinEMessage", new String[]{item.getShangPingMing()});
				JOptionPane.showMessageDialog(owner, tips);
				table.changeSelection(i, jeIdx, false, false);
				return false;
			}
		}
		return true;
	}

	@Override
	protected CangKuYeWuDan updateBillInfoInner(CangKuYeWuDan bill) {
		// Null supplier or department yields an empty name instead of null, and the incoming bill
		// itself is returned.
		Supplier supplier = bill.getGongYinShuang();
		if (supplier != null)
			bill.setFaHuoFang(supplier.getSupplierName());
		else
			bill.setFaHuoFang("");
		RenShiBuMen renShiBuMen = bill.getBuMen();
		if (renShiBuMen != null)
			bill.setShouHuoFang(renShiBuMen.getDepartmentName());
		else
			bill.setShouHuoFang("");
		return bill;
	}

	@Override
	protected String getIdFormat() {
		// With a %s value of Y and number 42, the result is ZB-Y-0042; numbers above 9999 simply
		// print more digits.
		return "ZB-%s-%04d";
	}
	
	@Override
	public List<String> getParasInReportTitle() {
		// Twelve strings as label/value pairs: time, two empty strings, bill id, supplier with
		// optional phone, department and YuanChiDanHao.
		List<String> paras = new Vector<String>();
		paras.add(pKuaiPiaoShiJian.getAttr().getDspName());
		paras.add(sdfTime.format(pKuaiPiaoShiJian.getValue()));
		paras.add("");
		paras.add("");
		paras.add(pCangKuYeWuDanID.getAttr().getDspName());
		paras.add((String) pCangKuYeWuDanID.getValue());
		
		paras.add(pGongYinShuang.getAttr().getDspName());
		// Supplier and department values are dereferenced directly and are expected to be set;
		// both are in notNullParas.
		Supplier gys = (Supplier) pGongYinShuang.getValue();
		String gysInfo = gys.getSupplierName();
		// The phone message is appended after a space only when isNull reports that a phone number
		// is present.
		if (!isNull(gys.getTelNumber())) {
			String phone = getMessage("St_BillBase.lxdh", new String[] { gys.getTelNumber() });
			gysInfo = String.format("%s %s", gysInfo, phone);
		}
		paras.add(gysInfo);
		paras.add(pBuMen.getAttr().getDspName());
		paras.add(((Department) pBuMen.getValue()).getDepartmentName());
		
		paras.add(pYuanChiDanHao.getAttr().getDspName());
		// Adds an empty value when YuanChiDanHao is unset, keeping the list in pairs.
		if(pYuanChiDanHao.getValue() != null)
		{
			paras.add((String) pYuanChiDanHao.getValue());
		}
		else
		{
			paras.add("");
		}
		return paras;
	}
	
	protected List<String> getParasInFooter() {
		// The first of the four lines carries the logged-in user's staff name; the other three are
		// plain message lookups.
		List<String> paras = new Vector<String>();
		paras.add(getMessage("St_BillBase.zhiDanRen", new String[] { getUser().getStaffName() }));
		paras.add(getMessage("St_BillBase.shouHouRen"));
		paras.add(getMessage("St_BillBase.caiGuoYuan"));
		paras.add(getMessage("St_BillBase.piZhunRen"));
		return paras;
	}
	
	@Override
	protected Boolean usContractPrice() {
		return true;
	}
}
