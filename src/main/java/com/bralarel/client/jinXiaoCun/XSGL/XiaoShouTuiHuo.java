/*
 * Sales-return bill screen that fills in the settings and checks St_BillBase asks of a concrete
 * bill. It sets the header layout, the visible and editable item columns, and the mandatory header
 * fields. It validates every line item and derives the two party names from the chosen customer
 * and warehouse. It also sets the number pattern and the text lists printed in the report title
 * and footer.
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

/**
 * 销售退货单界面
 *
 */
public class XiaoShouTuiHuo extends St_BillBase {
	public String getQXKey() {
		return "xiaoShouTuiHuo";
	}
	protected PiaoJuLeiXing getBillType() {
		return PiaoJuLeiXing.XSTHD;
	}
	
	/**
	 * Three rows are built: time and bill number, then customer, warehouse and original number,
	 * then handler, shop and comments. Each of the three text-like fields gets a fixed 150x20 size
	 * before it is added.
	 */
	protected void layoutAttrPanel(JPanel panel) {
		PanelBuilder builder = new PanelBuilder();
		builder.setInsets(new Insets(5, 5, 5, 5));
		builder.add(pKuaiPiaoShiJian.getContentPanel());
		builder.addBlank();
		fixSize(pCangKuYeWuDanID.getComponent(), new Dimension(150, 20));
		builder.addLn(pCangKuYeWuDanID.getContentPanel());
		builder.add(pKeHu.getContentPanel());
		builder.add(pCangKu.getContentPanel());
		fixSize(pYuanChiDanHao.getComponent(), new Dimension(150, 20));
		builder.addLn(pYuanChiDanHao.getContentPanel());
		builder.add(pJinBanRen.getContentPanel());
		builder.add(pShopName.getContentPanel());
		fixSize(pComments.getComponent(), new Dimension(150, 20));
		builder.addLn(pComments.getContentPanel());
		builder.doLayout(panel);
	}
	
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
	
	protected Boolean needRadioBtn() {
		return true;
	}
	
	/**
	 * These three fields are the header entries that must hold a value.
	 */
	protected void setNotNullParas() {
		notNullParas.add(pKuaiPiaoShiJian);
		notNullParas.add(pKeHu);
		notNullParas.add(pCangKu);
	}
	
	protected void setColCanMod() {
		colCanMod.clear();
		colCanMod.add("ShuLiangHe");
		colCanMod.add("DanJia");
		colCanMod.add("JinE");
	}
	
	/**
	 * The first loop maps the quantity, price and amount column names to their positions in
	 * colInfos, so a failing cell can be selected in the table. The second loop walks items in
	 * order and stops at the first value that is null or numerically zero. compareTo is used, so
	 * 0.00 also counts as zero, while negative values pass. It shows a message naming the goods,
	 * moves the selection to that cell and returns false.
	 */
	protected Boolean checkItemData() {
		Integer slIdx = null, djIdx = null, jeIdx = null;
		for(int i = 0; i < colInfos.size(); i++) {
			Attr attr = colInfos.get(i);
			String name = attr.getName();
			if(name.equals("ShuLiangHe")) {
				slIdx = i;
			}else if(name.equals("DanJia")) {
				djIdx = i;
			}else if(name.equals("JinE")) {
				jeIdx = i;
			}
		}
		
		String tips;
		ShangPingBianDongDan item;
		for (int i = 0; i < items.size(); i++) {
			item = items.get(i);
			BigDecimal sl = item.getShuLiangHe();
			BigDecimal dj = item.getDanJia();
			BigDecimal je = item.getJinE();
			if(sl == null || sl.compareTo(BigDecimal.ZERO) == 0) {
				tips = getMessageSource().getMessage("CangKuYeWuDan.writeTableMunberMessage", new String[] {
						item.getShangPingMing()
				});
				JOptionPane.showMessageDialog(owner, tips);
				table.changeSelection(i, slIdx, false, false);
				return false;
			}
			
			if(dj == null || dj.compareTo(BigDecimal.ZERO) == 0) {
				tips = getMessageSource().getMessage("CangKuYeWuDan.writeTablePriceMessage", new String[] {
						item.getShangPingMing()
				});
				JOptionPane.showMessageDialog(owner, tips);
				table.changeSelection(i, djIdx, false, false);
				return false;
			}
			
			if (je == null || je.compareTo(BigDecimal.ZERO) == 0) {
				tips = getMessageSource().getMessage("CangKuYeWuDan.writeTableJinEMessage", new String[] {
						item.getShangPingMing()
				});
				JOptionPane.showMessageDialog(owner, tips);
				table.changeSelection(i, jeIdx, false, false);
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Copies the customer name into ShouHuoFang and the warehouse name into FaHuoFang, using ""
	 * when either is unset. It returns the same bill instance it was given.
	 */
	protected CangKuYeWuDan updateBillInfoInner(CangKuYeWuDan bill) {
		Customer customer = bill.getKeHu();
		if(customer != null) {
			bill.setShouHuoFang(customer.getCustomerName());
		}else {
			bill.setShouHuoFang("");
		}
		
		Warehouse warehouse = bill.getCangKu();
		if(warehouse != null) {
			bill.setFaHuoFang(warehouse.getWarehouseName());
		}else {
			bill.setFaHuoFang("");
		}
		
		return bill;
	}
	protected String getIdFormat() {
		// A string part and a zero-padded four-digit counter, e.g. "A" and 7 give "XT-A-0007".
		return "XT-%s-%04d";
	}
	
	/**
	 * Builds alternating label/value entries for the report title. The order is: time, an empty
	 * pair, bill number, customer, warehouse and original number.
	 */
	public List<String> getParasInReportTitle() {
		List<String> paras = new Vector<String>();
		
		paras.add(pKuaiPiaoShiJian.getAttr().getDspName());
		paras.add(sdfTime.format(pKuaiPiaoShiJian.getValue()));
		// Two empty strings fill one label/value slot with nothing.
		paras.add("");
		paras.add("");
		paras.add(pCangKuYeWuDanID.getAttr().getDspName());
		paras.add((String)pCangKuYeWuDanID.getValue());
		paras.add(pKeHu.getAttr().getDspName());
		if(pKeHu.getValue() != null) {
			paras.add(((Customer)pKeHu.getValue()).getCustomerName());
		}else {
			paras.add("");
		}
		paras.add(pCangKu.getAttr().getDspName());
		// No null check here, unlike the customer; the warehouse is one of the mandatory header
		// fields.
		paras.add(((Warehouse)pCangKu.getValue()).getWarehouseName());
		paras.add(pYuanChiDanHao.getAttr().getDspName());
		if(pYuanChiDanHao.getValue() != null) {
			paras.add((String)pYuanChiDanHao.getValue());
		}else {
			paras.add("");
		}
		
		return paras;
	}
	
	/**
	 * The first footer entry is the bill-maker caption filled with the current user's staff name,
	 * followed by three fixed captions.
	 */
	protected List<String> getParasInFooter(){
		List<String> paras = new Vector<String>();
		paras.add(getMessage("St_BillBase.zhiDanRen", new String[] {
				this.getUser().getStaffName()
		}));
		paras.add(getMessage("St_BillBase.cangGuanYuan"));
		paras.add(getMessage("St_BillBase.songHouRen"));
		paras.add(getMessage("St_BillBase.shouHouRen"));
		return paras;
	}
}
