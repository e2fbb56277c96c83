/*
 * Configures the BMTLD stock bill, which has one warehouse (pCangKu) and one department (pBuMen),
 * by overriding St_BillBase hooks for layout, columns, checks, numbering and printing. The base
 * class asks it for the permission key, bill type, required fields, editable columns and report
 * cells. Before the bill is kept, updateBillInfoInner fills FaHuoFang from the warehouse name and
 * ShouHuoFang from the department name. A bill whose rows include an empty or zero quantity is
 * stopped by checkItemData, which points the table at the offending cell.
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

public class BuMenTuiLiao extends St_BillBase {

	@Override
	public String getQXKey() {
		return "buMenTuiLiao";
	}

	@Override
	protected PiaoJuLeiXing getBillType() {
		return PiaoJuLeiXing.BMTLD;
	}

	@Override
	protected void layoutAttrPanel(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();

		pb.setInsets(new Insets(5, 5, 5, 5));

		pb.add(pKuaiPiaoShiJian.getContentPanel());
		pb.addBlank();
		// Bill id, original document number and comments inputs are fixed at 150 by 20 before
		// being added.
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
		// Item table columns in order; only ShuLiangHe stays editable, per setColCanMod.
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
		// Date, warehouse and department are required; the original document number is optional
		// and handled as possibly null in getParasInReportTitle.
		notNullParas.add(pKuaiPiaoShiJian);
		notNullParas.add(pCangKu);
		notNullParas.add(pBuMen);
	}

	@Override
	protected void setColCanMod() {
		// Clearing before adding means repeated calls never leave other columns editable.
		colCanMod.clear();
		colCanMod.add("ShuLiangHe");
	}

	@Override
	protected Boolean checkItemData() {
		// Position of ShuLiangHe within colInfos, used below as the column to select; with no
		// break, the last matching column wins.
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
			// A value such as 0.000 compares equal to zero and fails, just as null does; any
			// nonzero value, negative included, passes.
			if (sl == null || sl.compareTo(BigDecimal.ZERO) == 0) {
				String tips = getMessageSource().getMessage(
						"CangKuYeWuDan.writeTableMunberMessage",
						new String[] { item.getShangPingMing() });
				JOptionPane.showMessageDialog(owner, tips);
				// Selects row i at the quantity column so the user lands on the cell to fix, then
				// returns false at once.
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
		// A missing warehouse or department leaves an empty string in FaHuoFang or ShouHuoFang.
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

	@Override
	protected String getIdFormat() {
		// For sequence 42, %04d gives 0042 in the last part of the id.
		return "BT-%s-%04d";
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<String> getParasInReportTitle() {
		// Twelve cells in label and value pairs; the two blanks after the date keep the later
		// pairs in their columns.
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
		// The footer holds the maker line with the current user's staff name, then the
		// cangGuanYuan and tuiLiaoRen labels.
		paras.add(getMessage("St_BillBase.zhiDanRen", new String[] { getUser()
				.getStaffName() }));
		paras.add(getMessage("St_BillBase.cangGuanYuan"));
		paras.add(getMessage("St_BillBase.tuiLiaoRen"));
		return paras;
	}
}
