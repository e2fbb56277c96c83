/*
 * Fills in the purchase-order (CGDHD) details for the shared St_BillBase bill form. It lays out
 * the header fields and names the item columns to show and the ones that can be edited, along with
 * the required header inputs. It checks that each item row has a nonzero quantity, price and
 * amount. It sets the sending and receiving party from the supplier and the warehouse, and gives
 * the bill-number format along with the report title and footer texts.
 */
package com.bralarel.client.jinXiaoCun.DDGL;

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
 * 采购订货
 *
 */
public class CaiGouDingHuo extends St_BillBase {
	@Override
	public String getQXKey() {
		// 采购入库
		return "caiGuoRuKu";
	}

	@Override
	protected PiaoJuLeiXing getBillType() {
		return PiaoJuLeiXing.CGDHD;
	}

	@Override
	protected void layoutAttrPanel(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		{
			// 快票时间，单号；仓库，供应商，原始单号；经办人，店名，备注
			pb.add(pKuaiPiaoShiJian.getContentPanel());
			pb.addBlank();
			// 整理后编号
			pCangKuYeWuDanID.setEnabled(false);
			fixSize(pCangKuYeWuDanID.getComponent(), new Dimension(150, 20));
			pb.addLn(pCangKuYeWuDanID.getContentPanel());
			pb.add(pCangKu.getContentPanel());
			pb.add(pGongYinShuang.getContentPanel());
			// 原始单号
			fixSize(pYuanChiDanHao.getComponent(), new Dimension(150, 20));
			pb.addLn(pYuanChiDanHao.getContentPanel());
			pb.add(pJinBanRen.getContentPanel());
			pb.add(pShopName.getContentPanel());
			fixSize(pComments.getComponent(), new Dimension(150, 20));
			pb.add(pComments.getContentPanel());
			pb.doLayout(panel);
		}
	}

	@Override
	protected List<String> getColForShow() {
		List<String> cols = new Vector<String>();
		// 编号 商品名 单位 数量 单价 金额
		cols.add("ShangPingHao");
		cols.add("ShangPingMing");
		cols.add("DanWei");
		cols.add("ShuLiangHe");
		cols.add("DanJia");
		cols.add("JinE");
		return cols;
	}

	/**
	 * 判断是否选则合同号
	 */
	protected Boolean needRadioBtn() {
		// 先查询是否有合同
		String sql = "SELECT COUNT(1) FROM St_Contract";
		// A single row in St_Contract is enough to give false. True comes back only when the
		// contract table is empty.
		if ((Integer) executeSqlRetObj(sql) > 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void setNotNullParas() {
		notNullParas.add(pKuaiPiaoShiJian);
		notNullParas.add(pGongYinShuang);
		notNullParas.add(pCangKu);
	}

	@Override
	protected void setColCanMod() {
		// The list is cleared first, so calling this more than once does not add the same column
		// twice.
		colCanMod.clear();
		colCanMod.add("ShuLiangHe");
		colCanMod.add("DanJia");
		colCanMod.add("JinE");
	}

	@Override
	protected Boolean checkItemData() {
		// 检查明细表里的每一行是否正确。注意只要发现一行不正确，本函数就要给出错误，不那么麻烦了。
		Integer slIdx = null;
		Integer djIdx = null;
		Integer jeIdx = null;
		// The column positions are looked up by attribute name so that the cell in error can be
		// selected later.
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
		for (int i = 0; i < items.size(); i++) {
			ShangPingBianDongDan item = items.get(i);
			BigDecimal sl = item.getShuLiangHe();
			BigDecimal dj = item.getDanJia();
			BigDecimal je = item.getJinE();
			// Rows are checked top to bottom, and within a row quantity comes first, then price,
			// then amount. The first null or zero value stops the check: for a row with quantity 2
			// and price 0, the price message is shown and the price cell is selected.
			if (sl == null || sl.compareTo(BigDecimal.ZERO) == 0) {
				String tips = getMessageSource().getMessage(
						"CangKuYeWuDan.writeTableMunberMessage",
						new String[] { item.getShangPingMing() });
				JOptionPane.showMessageDialog(owner, tips);
				table.changeSelection(i, slIdx, false, false);
				return false;
			} else if (dj == null || dj.compareTo(BigDecimal.ZERO) == 0) {
				String tips = getMessageSource().getMessage(
						"CangKuYeWuDan.writeTablePriceMessage",
						new String[] { item.getShangPingMing() });
				JOptionPane.showMessageDialog(owner, tips);
				table.changeSelection(i, djIdx, false, false);
				return false;
			} else if (je == null || je.compareTo(BigDecimal.ZERO) == 0) {
				String tips = getMessageSource().getMessage(
						"CangKuYeWuDan.writeTableJinEMessage",
						new String[] { item.getShangPingMing() });
				JOptionPane.showMessageDialog(owner, tips);
				table.changeSelection(i, jeIdx, false, false);
				return false;
			} else {
				continue;
			}
		}
		return true;
	}

	@Override
	protected CangKuYeWuDan updateBillInfoInner(CangKuYeWuDan bill) {
		// The supplier name becomes the sending party and the warehouse name the receiving party.
		// Either one falls back to an empty string when it is not set.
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

	// 单号格式化
	@Override
	protected String getIdFormat() {
		// The number is zero-padded to four digits, so 7 becomes 0007 after the DH- prefix and the
		// %s part.
		return "DH-%s-%04d";
	}

	@Override
	public List<String> getParasInReportTitle() {
		// The entries go in label and value pairs, and the two empty strings make a blank pair
		// after the bill time.
		List<String> paras = new Vector<String>();
		// 快票时间；单号；供应商；仓库；原始单号
		paras.add(pKuaiPiaoShiJian.getAttr().getDspName());
		paras.add(sdfTime.format(pKuaiPiaoShiJian.getValue()));
		paras.add("");
		paras.add("");
		paras.add(pCangKuYeWuDanID.getAttr().getDspName());
		paras.add((String) pCangKuYeWuDanID.getValue());
		paras.add(pGongYinShuang.getAttr().getDspName());
		Supplier gys = (Supplier) pGongYinShuang.getValue();
		String gysInfo = gys.getSupplierName();
		// 电话号码
		if (!isNull(gys.getTelNumber())) {
			String phone = getMessage("St_BillBase.lxdh",
					new String[] { gys.getTelNumber() });
			gysInfo = String.format("%s %s", gysInfo, phone);
		}
		paras.add(gysInfo);
		paras.add(pCangKu.getAttr().getDspName());
		paras.add(((Warehouse) pCangKu.getValue()).getWarehouseName());
		// 原始单号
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
		// Only the first entry is filled in, with the current user's staff name; the other four
		// are captions with no value.
		List<String> paras = new Vector<String>();
		// 制单人，仓管员；收货人，采购员，批准人
		// 制单人
		paras.add(getMessage("St_BillBase.zhiDanRen",
				new String[] { getUser().getStaffName() }));
		// 仓管员
		paras.add(getMessage("St_BillBase.cangGuanYuan"));
		// 收货人
		paras.add(getMessage("St_BillBase.shouHouRen"));
		// 采购员
		paras.add(getMessage("St_BillBase.caiGuoYuan"));
		// 批准人
		paras.add(getMessage("St_BillBase.piZhunRen"));
		return paras;
	}

	/**
	 * 采购订货使用合同价格
	 */
	@Override
	protected Boolean usContractPrice() {
		// Returning true selects contract pricing for this bill type.
		return true;
	}
}
