/*
 * Sets up an St_BillBase bill screen for bill type CGZBD by supplying the hooks the base class
 * calls: the header layout, which item columns are shown and editable, the required header fields,
 * per-row checks, derived bill fields and report text. Item rows are checked cell by cell. The
 * first failing cell stops the check, shows a message and moves the table selection to that cell.
 * updateBillInfoInner copies the supplier and department names onto the bill. The report title and
 * footer methods read the same header parameters into flat string lists.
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

public class CaiGouZhiBo extends St_BillBase {

	@Override
	public String getQXKey() {
		return "caiGuoZhiBo";
	}

	@Override
	protected PiaoJuLeiXing getBillType() {
		return PiaoJuLeiXing.CGZBD;
	}

	@Override
	protected void layoutAttrPanel(JPanel panel) {
		// Fields are placed left to right and addLn ends a row, giving three header rows: time, a
		// blank, bill id; department, supplier, YuanChiDanHao; JinBanRen, shop, comments. Each
		// fixSize call pins its input to 150x20 before that input is added.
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
		// These names must match Attr names in colInfos; the last three are also the editable and
		// validated columns.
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
		// Returns false as soon as St_Contract holds any row, and true only when it is empty.
		String sql = "SELECT COUNT(1) FROM St_Contract";
		Integer i = (Integer) executeSqlRetObj(sql);
		if (i>0) {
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
		// The list is cleared first so that repeated calls list each name only once.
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
		// Finds the table column index of each checked field by Attr name, so that a failing cell
		// can be selected.
		for (int i = 0; i < colInfos.size(); i++) {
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
		// Rows are checked in order, and within a row quantity, then price, then amount; the first
		// null or zero value ends the check with false. compareTo treats 0.00 as zero, unlike
		// equals, and negative values pass. Example: if row 2 has DanJia 0.00, the price message
		// names that item, the cell at row 2 in the DanJia column is selected, and the method
		// returns false. An empty item list returns true.
		for (int i = 0; i < items.size(); i++) {
			ShangPingBianDongDan item = items.get(i);
			BigDecimal sl = item.getShuLiangHe();
			BigDecimal dj = item.getDanJia();
			BigDecimal je = item.getJinE();
			if (sl == null || sl.compareTo(BigDecimal.ZERO) == 0) {
				String tips = this.getMessageSource().getMessage("CangKuYeWuDan.writeTableMunberMessage",
						new String[]{item.getShangPingMing()});
				JOptionPane.showMessageDialog(owner, tips);
				table.changeSelection(i, slIdx, false, false);
				return false;
			}
			if (dj == null || dj.compareTo(BigDecimal.ZERO) == 0) {
				String tips = this.getMessageSource().getMessage("CangKuYeWuDan.writeTablePriceMessage",
						new String[]{item.getShangPingMing()});
				JOptionPane.showMessageDialog(owner, tips);
				table.changeSelection(i, djIdx, false, false);
				return false;
			}
			if (je == null || je.compareTo(BigDecimal.ZERO) == 0) {
				String tips = this.getMessageSource().getMessage("CangKuYeWuDan.writeTableJinEMessage",
						new String[]{item.getShangPingMing()});
				JOptionPane.showMessageDialog(owner, tips);
				table.changeSelection(i, jeIdx, false, false);
				return false;
			}
		}
		return true;
	}

	@Override
	protected CangKuYeWuDan updateBillInfoInner(CangKuYeWuDan bill) {
		// A missing supplier or department gives an empty string rather than null; the same bill
		// object is returned.
		Supplier supplier = bill.getGongYinShuang();
		if (supplier != null) {
			bill.setFaHuoFang(supplier.getSupplierName());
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
		// %04d zero-pads the number to at least four digits, so a %s value of X with 7 gives
		// ZB-X-0007.
		return "ZB-%s-%04d";
	}

	@Override
	public List<String> getParasInReportTitle() {
		// Entries come in label/value pairs: time, an empty spacer pair, bill id, supplier,
		// department and YuanChiDanHao, twelve strings in all.
		List<String> paras = new Vector<String>();
		paras.add(pKuaiPiaoShiJian.getAttr().getDspName());
		paras.add(sdfTime.format(pKuaiPiaoShiJian.getValue()));
		paras.add("");
		paras.add("");
		paras.add(pCangKuYeWuDanID.getAttr().getDspName());
		paras.add((String) pCangKuYeWuDanID.getValue());

		paras.add(pGongYinShuang.getAttr().getDspName());
		// Supplier and department are read without null checks and expect values; both are among
		// the required parameters.
		Supplier gys = (Supplier) pGongYinShuang.getValue();
		String gysInfo = gys.getSupplierName();
		// The phone text is appended after a space only when isNull reports that a phone number is
		// present.
		if (!isNull(gys.getTelNumber())) {
			String phone = getMessage("St_BillBase.lxdh", new String[] { gys.getTelNumber() });
			gysInfo = String.format("%s %s", gysInfo, phone);
		}
		paras.add(gysInfo);
		paras.add(pBuMen.getAttr().getDspName());
		paras.add(((Department) pBuMen.getValue()).getDepartmentName());

		paras.add(pYuanChiDanHao.getAttr().getDspName());
		// An unset YuanChiDanHao still adds an empty value so that the label/value pairs stay
		// aligned.
		if (pYuanChiDanHao.getValue() != null) {
			paras.add((String) pYuanChiDanHao.getValue());
		} else {
			paras.add("");
		}
		return paras;
	}

	protected List<String> getParasInFooter() {
		// Four footer lines, in a fixed order; only the first is filled in, with the current
		// user's staff name.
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
