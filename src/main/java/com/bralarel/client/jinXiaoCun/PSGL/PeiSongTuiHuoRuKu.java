/*
 * Supplies St_BillBase hooks for a bill of type PSTHRKD, numbered with a "TR-" prefix. Its related
 * type is PSTHD, the type PeiSongTuiHuo returns as its own bill type. In the header,
 * PeiSongRuKuCang takes the PeiSongSongHuo.shck caption and PeiSongChuKuCang takes the
 * PeiSongTuiHuo.thck caption, with the PeiSongRuKuCang input laid out first. Validation, item
 * columns, footer and the warehouse-name copy follow the other two forms, and once layout has run,
 * getParasInReportTitle prints the captions set there.
 */
package com.bralarel.client.jinXiaoCun.PSGL;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.jinXiaoCun.St_BillBase;
import com.bralarel.framework.beans.CangKuYeWuDan;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.RC_ZuZhiJiGou;
import com.bralarel.framework.beans.ShangPingBianDongDan;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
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

/**
 * 配送退货入库单
 */
public class PeiSongTuiHuoRuKu extends St_BillBase {

	@Override
	public String getQXKey() {
		return "peiSongTuiHuoRuKu";
	}

	@Override
	protected List<String> getParasInFooter() {
		List<String> paras = new Vector<String>();
		paras.add(getMessage("St_BillBase.zhiDanRen",new String[]{getUser().getStaffName()}));
		paras.add(getMessage("St_BillBase.cangGuanYuan"));
		return paras;
	}

	@Override
	protected void setNotNullParas() {
		// The date and both organisation inputs are required; the title code reads them without
		// null tests.
		notNullParas.add(pKuaiPiaoShiJian);
		notNullParas.add(pPeiSongRuKuCang);
		notNullParas.add(pPeiSongChuKuCang);
	}

	@Override
	protected void layoutAttrPanel(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		
		JLabel l = new JLabel();
		// The spacer is as wide as two standard components plus 10 pixels and as tall as one.
		fixSize(l,new Dimension(ParaForInputBase.fixSizeForComponent.width * 2 +10,ParaForInputBase.fixSizeForComponent.height));
		
		pb.add(pKuaiPiaoShiJian.getContentPanel());
		pb.add(l);
		//第二行
		fixSize(pCangKuYeWuDanID.getComponent(),new Dimension(150,20));
		pb.addLn(pCangKuYeWuDanID.getContentPanel());
		// Setting the display name as well as the label keeps the printed title caption in step
		// with the screen.
		pPeiSongRuKuCang.getAttr().setDspName(getMessage("PeiSongSongHuo.shck"));
		pPeiSongRuKuCang.getLabel().setText(getMessage("PeiSongSongHuo.shck"));
		pb.add(pPeiSongRuKuCang.getContentPanel());
		pPeiSongChuKuCang.getAttr().setDspName(getMessage("PeiSongTuiHuo.thck"));
		pPeiSongChuKuCang.getLabel().setText(getMessage("PeiSongTuiHuo.thck"));
		pb.add(pPeiSongChuKuCang.getContentPanel());
		//第三行
		fixSize(pYuanChiDanHao.getComponent(),new Dimension(150,20));
		pb.addLn(pYuanChiDanHao.getContentPanel());
		pb.add(pJinBanRen.getContentPanel());
		pb.add(pShopName.getContentPanel());
		fixSize(pComments.getComponent(),new Dimension(150,20));
		pb.add(pComments.getContentPanel());
		
		
		pb.doLayout(panel);
	}

	@Override
	public List<String> getParasInReportTitle() {
		List<String> paras = new Vector<String>();
		paras.add(pKuaiPiaoShiJian.getAttr().getDspName());
		// sdfTime formats the required date; the next two empty strings form a blank caption/value
		// pair.
		paras.add(sdfTime.format(pKuaiPiaoShiJian.getValue()));
		paras.add("");
		paras.add("");
		paras.add(pCangKuYeWuDanID.getAttr().getDspName());
		paras.add((String)(pCangKuYeWuDanID.getValue()));
		paras.add(pPeiSongRuKuCang.getAttr().getDspName());
		paras.add(((RC_ZuZhiJiGou)(pPeiSongRuKuCang.getValue())).getName());
		paras.add(pPeiSongChuKuCang.getAttr().getDspName());
		paras.add(((RC_ZuZhiJiGou)(pPeiSongChuKuCang.getValue())).getName());
		paras.add(pYuanChiDanHao.getAttr().getDspName());
		// A null original number becomes an empty string so the pair is not dropped.
		if(pYuanChiDanHao.getValue()!=null)paras.add((String)(pYuanChiDanHao.getValue()));
		else paras.add("");
		return paras;
	}

	@Override
	protected List<String> getColForShow(){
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
	protected void setColCanMod(){
		// Resets the editable set to the quantity column alone.
		colCanMod.clear();
		colCanMod.add("ShuLiangHe");
	}
	
	@Override
	protected PiaoJuLeiXing getBillType() {
		return PiaoJuLeiXing.PSTHRKD;
	}
	
	@Override
	protected PiaoJuLeiXing getPeiSongBillType(){
		// PSTHD here matches PeiSongTuiHuo's own bill type; getPeiSongBillName gives its caption.
		return PiaoJuLeiXing.PSTHD;
	}

	@Override
	protected String getPeiSongBillName(){
		return getMessage("PeiSongTuiHuoRuKu.drthd");
	}
	
	@Override
	protected Boolean needRadioBtn(){
		return false;
	}
	
	@Override
	protected Boolean checkItemData() {
		Warehouse drck = (Warehouse)pCangKu.getValue();
		Warehouse dcck = (Warehouse)pDiaoChuCangKu.getValue();
		// This check fails only when both warehouses are set and equal; the message key is shared
		// with the other two forms.
		if (drck != null && dcck != null
				&& dcck.equals(drck)) {
			String tips = getMessage("PeiSongSongHuo.shjgbd");
			JOptionPane.showMessageDialog(owner, tips);
			return false;
		}
		RC_ZuZhiJiGou psrkc = (RC_ZuZhiJiGou)pPeiSongRuKuCang.getValue();
		RC_ZuZhiJiGou psckc = (RC_ZuZhiJiGou)pPeiSongChuKuCang.getValue();
		// The two organisations are compared with RC_ZuZhiJiGou.equals, so its definition of
		// sameness decides this check.
		if (psrkc != null && psckc != null
				&& psrkc.equals(psckc)) {
			String tips = getMessage("PeiSongShenQing.sqjgbd");
			JOptionPane.showMessageDialog(owner, tips);
			return false;
		}
		
		Integer slIdx = null;
		for(int i=0;i<colInfos.size();i++){
			Attr attr = colInfos.get(i);
			String name = attr.getName();
			// There is no break, so a later column with the same name would override an earlier
			// one; slIdx stays null if none matches.
			if(name.equals("ShuLiangHe")){slIdx = i;}
		}
		for (int i = 0; i < items.size(); i++) {
			ShangPingBianDongDan item = items.get(i);
			BigDecimal sl = item.getShuLiangHe();
			// Using compareTo means 0.00 fails like 0, unlike BigDecimal.equals; negative amounts
			// are not rejected here.
			if (sl == null
					|| sl.compareTo(BigDecimal.ZERO) == 0) {
				String tips = getMessageSource().getMessage(
						"CangKuYeWuDan.writeTableMunberMessage",
						new String[] { item.getShangPingMing() });
				JOptionPane.showMessageDialog(owner, tips);
				table.changeSelection(i,slIdx, false, false);
				return false;
			}
		}
		return true;
	}
	
	@Override
	protected CangKuYeWuDan updateBillInfoInner(CangKuYeWuDan bill) {
		Warehouse warehouse = bill.getDiaoChuCangKu();
		if (warehouse != null) {
			// The sender name is taken from the DiaoChuCangKu warehouse and the receiver name from
			// CangKu, each falling back to an empty string.
			bill.setFaHuoFang(warehouse.getWarehouseName());
		}else{
			bill.setFaHuoFang("");
		}
		warehouse = bill.getCangKu();
		if (warehouse != null) {
			bill.setShouHuoFang(warehouse.getWarehouseName());
		}else{
			bill.setShouHuoFang("");
		}
		return bill;
	}
	
	@Override
	protected String getIdFormat(){
		String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		// For shop ID "07", %s as "C" and counter 123, the result is "TR-07-C-0123".
		return "TR-"+shopId+"-%s-%04d";
	}
}
