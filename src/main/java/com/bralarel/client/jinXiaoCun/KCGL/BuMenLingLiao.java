/*
 * Configures a stock bill that has one warehouse (pCangKu) and one department (pBuMen), as a
 * St_BillBase subclass that supplies only settings and hooks. The base class reads from it the
 * permission key, bill type, header layout, shown and editable item columns, required header
 * fields, row check, id format and printed title and footer values. updateBillInfoInner writes the
 * warehouse name into FaHuoFang and the department name into ShouHuoFang. checkItemData refuses
 * the bill while any row has no quantity or a quantity of zero.
 */
package com.bralarel.client.jinXiaoCun.KCGL;

import com.bralarel.client.jinXiaoCun.St_BillBase;
import com.bralarel.framework.beans.CangKuYeWuDan;
import com.bralarel.framework.beans.Department;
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

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class BuMenLingLiao extends St_BillBase {

	@Override
	public String getQXKey() {
		return "buMenLingLiao";
	}

	@Override
	protected PiaoJuLeiXing getBillType() {
		return PiaoJuLeiXing.BMLYD;
	}

	@Override
	protected void layoutAttrPanel(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();

		pb.setInsets(new Insets(5, 5, 5, 5));

		pb.add(pKuaiPiaoShiJian.getContentPanel());
		pb.addBlank();
		fixSize(pCangKuYeWuDanID.getComponent(), new Dimension(150, 20));
		pb.addLn(pCangKuYeWuDanID.getContentPanel());
		pb.add(pCangKu.getContentPanel());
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
		// Columns are named in the order listed; of these only ShuLiangHe is made editable by
		// setColCanMod.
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
		return false;
	}

	@Override
	protected void setNotNullParas() {
		// pYuanChiDanHao is not required, which is why getParasInReportTitle null-checks it, while
		// the warehouse and department values there are cast and read without a check.
		notNullParas.add(pKuaiPiaoShiJian);
		notNullParas.add(pCangKu);
		notNullParas.add(pBuMen);
	}

	@Override
	protected void setColCanMod() {
		// Clearing first keeps quantity the only editable column, even if this runs more than
		// once.
		colCanMod.clear();
		colCanMod.add("ShuLiangHe");
	}

	@Override
	protected Boolean checkItemData() {
		// Looks up the table column of ShuLiangHe so the failing cell can be selected; the loop
		// does not stop early, so a repeated name would give the last match.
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
			// compareTo rather than equals, so zero at any scale such as 0.00 is rejected;
			// negative quantities pass, and an empty item list returns true.
			if (sl == null || sl.compareTo(BigDecimal.ZERO) == 0) {
				String tips = getMessageSource().getMessage(
						"CangKuYeWuDan.writeTableMunberMessage",
						new String[] { item.getShangPingMing() });
				// The message names the product, then the quantity cell of row i is selected and
				// checking stops at the first bad row.
				JOptionPane.showMessageDialog(owner, tips);
				table.changeSelection(i, slIdx, false, false);
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected CangKuYeWuDan updateBillInfoInner(CangKuYeWuDan bill) {
		Warehouse warehouse = bill.getCangKu();
		if (warehouse != null) {
			// Empty strings, not null, are stored when the warehouse or department is missing.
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

	@Override
	protected String getIdFormat() {
		// %04d pads the sequence to at least four digits: 7 becomes 0007, while 12345 stays 12345.
		return "BL-%s-%04d";
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<String> getParasInReportTitle() {
		// Entries alternate label and value: date, two blank cells, bill id, warehouse,
		// department, then original document number.
		List<String> paras = new Vector<String>();
		paras.add(pKuaiPiaoShiJian.getAttr().getDspName());
		paras.add(sdfTime.format(pKuaiPiaoShiJian.getValue()));
		paras.add("");// 扩大标题内日期的占位列的宽度
		paras.add("");// 保持分列不变的占位
		paras.add(pCangKuYeWuDanID.getAttr().getDspName());
		paras.add((String) pCangKuYeWuDanID.getValue());
		paras.add(pCangKu.getAttr().getDspName());
		paras.add(((Warehouse) pCangKu.getValue()).getWarehouseName());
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
		List<String> paras = new Vector<String>();
		// The first footer cell carries the current user's staff name; the other two are signature
		// labels.
		paras.add(getMessage("St_BillBase.zhiDanRen", new String[] { getUser()
				.getStaffName() }));
		paras.add(getMessage("St_BillBase.cangGuanYuan"));
		paras.add(getMessage("St_BillBase.linLiaoRen"));
		return paras;
	}
}
