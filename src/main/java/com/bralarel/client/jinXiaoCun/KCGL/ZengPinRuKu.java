/*
 * Configures a stock-entry bill form on top of St_BillBase by overriding the settings it reads:
 * permission key, bill type, header layout, item columns, required header fields, editable columns
 * and ID format. Before saving, checkItemData validates the item rows, and updateBillInfoInner
 * copies the supplier and warehouse names onto the bill as sender and receiver. For printing, it
 * supplies label and value pairs for the report title and signature lines for the footer.
 */
package com.bralarel.client.jinXiaoCun.KCGL;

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
 * 增品入库
 *
 */
public class ZengPinRuKu extends St_BillBase {

	/**
	 * 构造函数
	 */
	public ZengPinRuKu() {
	}

	/**
	 * 初始化相关的权限Key，主要用于检验权限和设置权限
	 */
	public String getQXKey() {
		return "zengPingRuKu";
	}

	/**
	 * 获取当前票据类型
	 */
	protected PiaoJuLeiXing getBillType() {
		return PiaoJuLeiXing.ZSRKD;
	}

	/**
	 * 布局属性面板
	 */
	protected void layoutAttrPanel(JPanel panel) {
		// Three rows are built: add places a cell on the current row and addLn places a cell and
		// starts a new one. The ID field is disabled, and the ID, original number and comment
		// fields are fixed at 150 by 20 pixels.
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		// 第一行
		pb.add(pKuaiPiaoShiJian.getContentPanel());
		pb.addBlank();
		pCangKuYeWuDanID.setEnabled(false);
		fixSize(pCangKuYeWuDanID.getComponent(), new Dimension(150, 20));
		pb.addLn(pCangKuYeWuDanID.getContentPanel());

		// 第二行
		pb.add(pCangKu.getContentPanel());
		pb.add(pGongYinShuang.getContentPanel());
		fixSize(pYuanChiDanHao.getComponent(), new Dimension(150, 20));
		pb.addLn(pYuanChiDanHao.getContentPanel());

		// 第三行
		pb.add(pJinBanRen.getContentPanel());
		pb.add(pShopName.getContentPanel());
		fixSize(pComments.getComponent(), new Dimension(150, 20));
		pb.add(pComments.getContentPanel());
		pb.doLayout(panel);
	}
	
	/**
	 * 明细项表格在票据中显示的列
	 */
	protected List<String> getColForShow() {
		// These names must match the item attribute names, the same names that setColCanMod and
		// checkItemData use.
		List<String> cols = new Vector<String>();
		cols.add("ShangPingHao");
		cols.add("ShangPingMing");
		cols.add("DanWei");//单位用于写打印单
		cols.add("ShuLiangHe");
		cols.add("DanJia");
		cols.add("JinE");
		return cols;
	}
	
    /**
     * 在明细表格中，这一项为全选与不全选
     */
	protected Boolean needRadioBtn() {
		return Boolean.TRUE;
	}
	
	/**
	 * 设置必须录入的参数
	 */
	protected void setNotNullParas() {
		notNullParas.add(pKuaiPiaoShiJian);
		notNullParas.add(pGongYinShuang);
		notNullParas.add(pCangKu);
	}

	/**
	 * 可修改的列
	 */
	protected void setColCanMod() {
		// Cleared first so a repeated call does not list the same columns twice.
		colCanMod.clear();
		colCanMod.add("ShuLiangHe");
		colCanMod.add("DanJia");
		colCanMod.add("JinE");
	}
	
	
	
	/**
	 * Walks every item row in order, replacing a missing unit price or amount with zero in place.
	 * The first row whose quantity is null or zero shows a message naming the goods, selects that
	 * row's quantity cell and returns false; true means every row has a nonzero quantity.
	 */
	protected Boolean checkItemData() {
		Integer slIdx = null;
		Integer djIdx = null;
		Integer jeIdx = null;
		// Finds each column's position by attribute name; only the quantity position is used
		// later, to select the cell.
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
			if (dj == null) {
				item.setDanJia(BigDecimal.ZERO);
			}
			BigDecimal je = item.getJinE();
			if (je == null) {
				item.setJinE(BigDecimal.ZERO);
			}

			// compareTo ignores scale, so a quantity of 0.00 is rejected just like 0.
			if (sl == null || sl.compareTo(BigDecimal.ZERO) == 0 ) {
				String tips = getMessageSource().getMessage(
						"CangKuYeWuDan.writeTableMunberMessage",
						new String[] {item.getShangPingMing()});
				JOptionPane.showMessageDialog(owner, tips);
				table.changeSelection(i, slIdx, false, false);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 更新票据信息
	 */
	protected CangKuYeWuDan updateBillInfoInner(CangKuYeWuDan bill) {
		// 设置供货方
		Supplier supplier = bill.getGongYinShuang();
		// A missing supplier or warehouse gives an empty string rather than null; the same bill
		// object is changed and returned.
		if (supplier != null) {
			bill.setFaHuoFang(supplier.getSupplierName());
		} else {
			bill.setFaHuoFang("");
		}
		// 设置收货方
		Warehouse warehouse = bill.getCangKu();
		if (warehouse != null) {
			bill.setShouHuoFang(warehouse.getWarehouseName());
		} else {
			bill.setShouHuoFang("");
		}
		return bill;
	}
	
	/**
	 * 初始化ID所用到的字符串格式
	 */
	protected String getIdFormat() {
		// The number is zero-padded to at least four digits, so 7 becomes 0007 after the ZR prefix
		// and the text part.
		return "ZR-%s-%04d";
	}
	
	/**
	 * 获取打印单上面所有参数
	 */
	@Override
	public List<String> getParasInReportTitle() {
		// Read in order as label and value pairs: time, an empty pair, document ID, supplier with
		// its phone appended when present, warehouse, then original document number, which is
		// empty when unset.
		List<String> paras = new Vector<String>();
		paras.add(pKuaiPiaoShiJian.getAttr().getDspName());
		paras.add(sdfTime.format(pKuaiPiaoShiJian.getValue()));
		paras.add("");
		paras.add("");
		paras.add(pCangKuYeWuDanID.getAttr().getDspName());
		paras.add((String) pCangKuYeWuDanID.getValue());

		paras.add(pGongYinShuang.getAttr().getDspName());
		Supplier gys = (Supplier) pGongYinShuang.getValue();
		String gysInfo = gys.getSupplierName();
		if(!isNull(gys.getTelNumber())) {
			String phone = getMessage("St_BillBase.lxdh",new String[]{gys.getTelNumber()});
			gysInfo = String.format("%s %s", gysInfo, phone);
		}
		paras.add(gysInfo);
		
		paras.add(pCangKu.getAttr().getDspName());
		paras.add(((Warehouse) pCangKu.getValue()).getWarehouseName());
				
		paras.add(pYuanChiDanHao.getAttr().getDspName());
		if (pYuanChiDanHao.getValue() != null) {
			paras.add((String) pYuanChiDanHao.getValue());
		} else {
			paras.add("");
		}
		
		return paras;
	}

	/**
	 * 获取页脚数据
	 */
	@Override
	protected List<String> getParasInFooter() {
		List<String> paras = new Vector<String>();
		// Four footer lines; only the first carries a name, the current user's staff name.
		paras.add(getMessage("St_BillBase.zhiDanRen",new String[]{getUser().getStaffName()}));
		paras.add(getMessage("St_BillBase.cangGuanYuan"));
		paras.add(getMessage("St_BillBase.songHouRen"));
		paras.add(getMessage("St_BillBase.shouHouRen"));
		return paras;
	}
}
