/*
 * Configures the BSD stock bill, which has a warehouse but no department input, as a St_BillBase
 * subclass supplying its settings and hooks. The base class takes from it the header layout, item
 * columns (with a BeiZhu column added), the date and warehouse as required fields, and quantity as
 * the only editable column. checkItemData stops on the first row with an empty or zero quantity.
 * updateBillInfoInner still reads the department, so with none set ShouHuoFang becomes an empty
 * string. The report title keeps blank cells where a department pair would sit.
 */
package com.bralarel.client.jinXiaoCun.KCGL;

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

public class CangKuBaoSun extends St_BillBase {

	@Override
	public String getQXKey() {
		return "cangKuBaoSun";
	}

	@Override
	protected PiaoJuLeiXing getBillType() {
		return PiaoJuLeiXing.BSD;
	}

	@Override
	protected void layoutAttrPanel(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();

		pb.setInsets(new Insets(5, 5, 5, 5));
		// This blank label holds the gap on the first row: twice the component width plus 10, so a
		// component width of 120 gives 250.
		JLabel l = new JLabel();
		fixSize(
				l,
				new Dimension(2 * ParaForInputBase.fixSizeForComponent.width
						+ 10, ParaForInputBase.fixSizeForComponent.height));
		pb.add(pKuaiPiaoShiJian.getContentPanel());
		pb.add(l);
		fixSize(pCangKuYeWuDanID.getComponent(), new Dimension(150, 20));
		pb.addLn(pCangKuYeWuDanID.getContentPanel());

		pb.add(pCangKu.getContentPanel());
		// The addBlank call leaves an empty cell after the warehouse, since this bill has no
		// department input.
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
	protected List<String> getColForShow() {
		// BeiZhu is shown but, per setColCanMod, not editable.
		List<String> cols = new Vector<String>();
		cols.add("ShangPingHao");
		cols.add("ShangPingMing");
		cols.add("DanWei");
		cols.add("ShuLiangHe");
		cols.add("DanJia");
		cols.add("JinE");
		cols.add("BeiZhu");
		return cols;
	}

	@Override
	protected Boolean needRadioBtn() {
		return false;
	}

	@Override
	protected void setNotNullParas() {
		// Only date and warehouse are required here.
		notNullParas.add(pKuaiPiaoShiJian);
		notNullParas.add(pCangKu);
	}

	@Override
	protected void setColCanMod() {
		colCanMod.clear();
		colCanMod.add("ShuLiangHe");
	}

	@Override
	protected Boolean checkItemData() {
		// Column index of ShuLiangHe, used to select the bad cell; the last match is kept if the
		// name repeats.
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
			// Null or any zero such as 0.00 is rejected via compareTo; the first failure shows a
			// message naming the product and selects its quantity cell.
			if (sl == null || sl.compareTo(BigDecimal.ZERO) == 0) {
				String tips = getMessageSource().getMessage(
						"CangKuYeWuDan.writeTableMunberMessage",
						new String[] { item.getShangPingMing() });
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
		// Missing warehouse or department yields an empty string in FaHuoFang or ShouHuoFang.
		Warehouse warehouse = bill.getCangKu();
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
		// Sequence 3 is written as 0003 by %04d.
		return "BS-%s-%04d";
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<String> getParasInReportTitle() {
		List<String> paras = new Vector<String>();
		paras.add(pKuaiPiaoShiJian.getAttr().getDspName());
		paras.add(sdfTime.format(pKuaiPiaoShiJian.getValue()));
		paras.add("");// 扩大标题内日期的占位列的宽度
		paras.add("");// 保持分列不变的占位
		paras.add(pCangKuYeWuDanID.getAttr().getDspName());
		paras.add((String) pCangKuYeWuDanID.getValue());
		paras.add(pCangKu.getAttr().getDspName());
		paras.add(((Warehouse) pCangKu.getValue()).getWarehouseName());
		// Two blank cells take the place of the department label and value so the original
		// document number stays in the same column.
		paras.add("");
		paras.add("");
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
		// Only the maker line, with the user's staff name, and the cangGuanYuan label; no third
		// signature cell.
		List<String> paras = new Vector<String>();
		paras.add(getMessage("St_BillBase.zhiDanRen", new String[] { getUser()
				.getStaffName() }));
		paras.add(getMessage("St_BillBase.cangGuanYuan"));
		return paras;
	}
}
