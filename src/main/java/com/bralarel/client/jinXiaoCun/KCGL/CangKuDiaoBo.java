/*
 * Defines the warehouse transfer bill screen on top of St_BillBase. It lays out the header fields,
 * marks which fields are required and which columns are editable, and validates the rows before
 * saving. It also fills the sender and receiver names from the chosen warehouses and supplies the
 * report header and footer text. pDiaoChuCangKu holds the transfer-out warehouse and pCangKu the
 * transfer-in warehouse, and the validation, bill update and report code all read them that way.
 */
package com.bralarel.client.jinXiaoCun.KCGL;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.jinXiaoCun.St_BillBase;
import com.bralarel.framework.beans.CangKuYeWuDan;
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

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

// 仓库调拨单
public class CangKuDiaoBo extends St_BillBase {
	
	// 权限键
	@Override
	public String getQXKey() {
		return "cangKuDiaoBo";
		
	}
	
	/*
	 *@brief 获取票据类型
	 *@return 票据类型
	 */
	@Override
	protected PiaoJuLeiXing getBillType() {
		return PiaoJuLeiXing.DBD;
	}

	@Override
	protected void layoutAttrPanel(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5,5,5,5));
		
		// Empty label used only as a spacer after the issue-time field; its width is two standard
		// component widths plus 10.
		JLabel l = new JLabel();
		
		// 开票时间
		fixSize(l,new Dimension(ParaForInputBase.fixSizeForComponent.width*2+10, ParaForInputBase.fixSizeForComponent.height));
		pb.add(pKuaiPiaoShiJian.getContentPanel());
		pb.add(l);
		
		// 单号+调出调入仓库
		fixSize(pCangKuYeWuDanID.getComponent(), new Dimension(150, 20));
		pb.addLn(pCangKuYeWuDanID.getContentPanel());
		// The shared warehouse pickers get new captions here: pDiaoChuCangKu shows the
		// transfer-out caption and pCangKu the transfer-in caption.
		pDiaoChuCangKu.getLabel().setText(getMessage("DanChaXunPanel.dcck"));
		pb.add(pDiaoChuCangKu.getContentPanel());
		pCangKu.getLabel().setText(getMessage("DanChaXunPanel.drck"));
		pb.add(pCangKu.getContentPanel());
		fixSize(pYuanChiDanHao.getComponent(), new Dimension(150, 20));
		pb.addLn(pYuanChiDanHao.getContentPanel());
		
		// 经办人+店铺+备注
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
	protected Boolean needRadioBtn(){
		return Boolean.FALSE;
	}
	
	// 不能为空的字段
	@Override
	protected void setNotNullParas(){
		// Issue time and both warehouses must be filled in. The report title code below casts both
		// warehouse values and calls methods on them without a null check.
		notNullParas.add(pKuaiPiaoShiJian);
		notNullParas.add(pCangKu);
		notNullParas.add(pDiaoChuCangKu);
	
	}
	
	// 可修改的列
	@Override
	protected void setColCanMod(){
		colCanMod.clear();
		// The list is cleared first, so only the quantity column ends up editable; price and
		// amount are not added.
		colCanMod.add("ShuLiangHe");

	}
	
	// 检查表格数据
	@Override
	protected Boolean checkItemData(){
		
		// 调入调出仓库不能一致
		Warehouse drck = (Warehouse)pCangKu.getValue();
		Warehouse dcck = (Warehouse)pDiaoChuCangKu.getValue();
		// Both values must be non-null before equals is called. A transfer from a warehouse to
		// itself is rejected, and a message tells the user why.
		if((drck != null)&&(dcck != null)&&dcck.equals(drck)){
			String tips = getMessage("DanChaXunPanel.drdcbd");
			JOptionPane.showMessageDialog(owner, tips);
			return false;
		}
	
		// 数量不能为零
		Integer slIdx = null;
		// 数量列的编号
		for(int i=0;i<colInfos.size();i++){
			Attr attr = colInfos.get(i);
			String name = attr.getName();
			// There is no break, so if several columns had this name the last index would be kept.
			// The index is used below to move the selection to the bad cell.
			if( name.equals("ShuLiangHe")){
				slIdx = i;
			}
		}

		for(int i=0;i<items.size();i++){
			ShangPingBianDongDan item = items.get(i);
			BigDecimal sl = item.getShuLiangHe();
			// compareTo is used rather than equals so that 0 and 0.00 both count as zero, because
			// BigDecimal.equals also compares scale.
			if((sl == null)||(sl.compareTo(BigDecimal.ZERO)==0)){
				String tips = this.getMessageSource().getMessage(
						"CangKuYeWuDan.writeTableMunberMessage", 
						new String[]{item.getShangPingMing()});
				JOptionPane.showMessageDialog(owner, tips);
				// Selects the quantity cell of the first offending row and stops, so only the
				// first bad row is reported.
				table.changeSelection(i, slIdx, true,true);
				return false;
			}
		}
		return true;
	}

	// 更新部分信息
	@Override
	protected CangKuYeWuDan updateBillInfoInner(CangKuYeWuDan bill){
		
		Warehouse warehouse = bill.getDiaoChuCangKu();
		// 发货方
		if(warehouse != null){
			// The sender name comes from the transfer-out warehouse and the receiver name from the
			// transfer-in warehouse. A missing warehouse gives an empty string rather than null.
			bill.setFaHuoFang(warehouse.getWarehouseName());
		}else{
			bill.setFaHuoFang("");
		}
		// 收货方
		warehouse = bill.getCangKu();
		if(warehouse != null){
			bill.setShouHuoFang(warehouse.getWarehouseName());
		}else{
			bill.setShouHuoFang("");
		}
		
		// 出入库标志
		bill.setCkInOutFlag(1);

		return bill;
	}

	
	// 获取单号格式
	@Override
	protected String getIdFormat(){
		// %s takes a string part and %04d a counter zero-padded to four digits. For example,
		// formatting with "A" and 7 gives "DB-A-0007".
		return "DB-%s-%04d";
	}
	
	@Override
	public List<String> getParasInReportTitle() {
		// Entries are added as label/value pairs in display order; the two empty strings form a
		// blank pair after the time.
		List<String> paras = new Vector<String>();
		
		// 时间
		paras.add(pKuaiPiaoShiJian.getAttr().getDspName());
		paras.add(sdfTime.format(pKuaiPiaoShiJian.getValue()));
		// 空位
		paras.add("");
		paras.add("");
		
		// 单号
		paras.add(pCangKuYeWuDanID.getAttr().getDspName());
		paras.add((String)pCangKuYeWuDanID.getValue());
		
		// 调出仓库
		paras.add(pDiaoChuCangKu.getAttr().getDspName());
		paras.add(((Warehouse)pDiaoChuCangKu.getValue()).getWarehouseName());
	
		// 调入仓库
		paras.add(pCangKu.getAttr().getDspName());
		paras.add(((Warehouse)pCangKu.getValue()).getWarehouseName());
	
		paras.add(pYuanChiDanHao.getAttr().getDspName());
		// The original bill number is optional, so null becomes an empty string and the
		// label/value pairing stays even.
		if(pYuanChiDanHao.getValue() != null){
			paras.add((String)pYuanChiDanHao.getValue());
		}else{
			paras.add("");
		}
		
		return paras;
	}
	
	@Override
	protected List<String> getParasInFooter() {
		List<String> paras = new Vector<String>();
		
		// 制单人、仓管员
		paras.add(getMessage("St_BillBase.zhiDanRen",new String[]{getUser().getStaffName()}));
		paras.add(getMessage("St_BillBase.cangGuanYuan"));
		
		return paras;
	}
	
}
