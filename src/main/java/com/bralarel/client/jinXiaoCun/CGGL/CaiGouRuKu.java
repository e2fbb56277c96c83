/*
 * Bill form built on St_BillBase that records goods coming from a supplier into a warehouse, with
 * bill type CGJHD and IDs in the GR- pattern. Its overrides supply the header layout, the shown
 * and editable item columns, the required fields, the row checks, and the report title and footer
 * text. An extra button opens SetDingDanDlg for the chosen supplier. When that dialog returns a
 * bill PID, resetItems loads that order's lines in a SwingWorker, reduced by quantities already
 * received, and replaces the items list on the event thread. The order number it leaves in
 * tfDingDanHao is later copied into the saved bill by updateBillInfoInner.
 */
package com.bralarel.client.jinXiaoCun.CGGL;

import com.bralarel.client.jinXiaoCun.St_BillBase;
import com.bralarel.framework.beans.CangKuYeWuDan;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.ShangPingBianDongDan;
import com.bralarel.framework.beans.Supplier;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * 采购入库
 */
public class CaiGouRuKu extends St_BillBase {
	
	@Override
	public String getQXKey() {
		return "caiGuoRuKu";
	}
	
	@Override
	protected PiaoJuLeiXing getBillType() {
		return PiaoJuLeiXing.CGJHD;
	}

	@Override
	protected void layoutAttrPanel(JPanel panel) {
		// setAction also takes the button text from the action's name, which is the localized
		// label passed in SetDingDan's constructor.
		btnSetDingDan.setAction(new SetDingDan());
		// The order button sits in the centre and the order-number field to its east, so both take
		// a single PanelBuilder cell.
		JPanel pDingDan = new JPanel(new BorderLayout());
		pDingDan.add(btnSetDingDan, BorderLayout.CENTER);
		pDingDan.add(tfDingDanHao, BorderLayout.EAST);
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		pb.add(pKuaiPiaoShiJian.getContentPanel());
		pb.add(pShopName.getContentPanel());
		// The bill ID can be seen but not edited here; it is fixed at 150×20 like the
		// source-number and comment fields.
		pCangKuYeWuDanID.setEnabled(false);
		fixSize(pCangKuYeWuDanID.getComponent(), new Dimension(150, 20));
		pb.addLn(pCangKuYeWuDanID.getContentPanel());
		pb.add(pCangKu.getContentPanel());
		pb.add(pGongYinShuang.getContentPanel());
		fixSize(pYuanChiDanHao.getComponent(), new Dimension(150, 20));
		pb.addLn(pYuanChiDanHao.getContentPanel());
		pb.add(pJinBanRen.getContentPanel());
		pb.add(pDingDan);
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
	protected Boolean needRadioBtn() {// 已有合同时不需要
		// The result is cast to Integer, so the count must come back as an Integer; one or more
		// St_Contract rows give false.
		String sql = "SELECT COUNT(1) FROM St_Contract";
		if ((Integer) executeSqlRetObj(sql) > 0) {
			return false;
		}
		return true;
	}

	@Override
	protected void setNotNullParas() {
		notNullParas.add(pKuaiPiaoShiJian);
		notNullParas.add(pGongYinShuang);
		notNullParas.add(pCangKu);
	}

	@Override
	protected void setColCanMod() {
		// Clearing first keeps the editable list free of duplicates if this runs more than once.
		colCanMod.clear();
		colCanMod.add("ShuLiangHe");
		colCanMod.add("DanJia");
		colCanMod.add("JinE");
	}

	/**
	 * The first loop maps the three amount column names to their table indexes so a failing cell
	 * can be selected. The second loop checks rows in order and stops at the first failure,
	 * testing quantity, then price, then amount. For example, quantity 5 with price 0 shows the
	 * price message and selects that row's DanJia cell. An empty items list passes.
	 */
	@Override
	protected Boolean checkItemData() {//检测表格数据
		Integer slIdx = null;
		Integer djIdx = null;
		Integer jeIdx = null;
		for(int i = 0; i < colInfos.size(); i++){
			Attr attr = colInfos.get(i);
			String name = attr.getName();
			if(name.equals("ShuLiangHe")){
				slIdx = i;
				continue;
			}
			if(name.equals("DanJia")){
				djIdx = i;
				continue;
			}
			if(name.equals("JinE")){
				jeIdx = i;
				continue;
			}
		}
		for(int i = 0; i < items.size(); i++) {
			ShangPingBianDongDan item = items.get(i);
			BigDecimal sl = item.getShuLiangHe();
			BigDecimal dj = item.getDanJia();
			BigDecimal je = item.getJinE();
			// compareTo is used instead of equals, so 0.00 also counts as zero.
			if (sl != null && sl.compareTo(BigDecimal.ZERO) != 0) {
				if (dj != null && dj.compareTo(BigDecimal.ZERO) != 0) {
					if (je != null && je.compareTo(BigDecimal.ZERO) != 0) {
						continue;
					}
					String tips = getMessageSource().getMessage("CangKuYeWuDan.writeTableJinEMessage", new String[]{item.getShangPingMing()});
					JOptionPane.showMessageDialog(owner, tips);
					table.changeSelection(i, jeIdx, false, false);
					return false;
				}
				String tips = getMessageSource().getMessage("CangKuYeWuDan.writeTablePriceMessage", new String[]{item.getShangPingMing()});
				JOptionPane.showMessageDialog(owner, tips);
				table.changeSelection(i, djIdx, false, false);
				return false;
			}
			String tips = getMessageSource().getMessage("CangKuYeWuDan.writeTableMunberMessage", new String[]{item.getShangPingMing()});
			JOptionPane.showMessageDialog(owner, tips);
			table.changeSelection(i, slIdx, false, false);
			return false;
		}
		return true;
	}

	@Override
	protected CangKuYeWuDan updateBillInfoInner(CangKuYeWuDan bill) {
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
		
		// Copies whatever the order field holds, which resetItems fills with the loaded order's
		// number.
		bill.setDingDanHao(tfDingDanHao.getText());
		return bill;
	}

	@Override
	protected String getIdFormat() {
		// The second placeholder is zero-padded to four digits, so a counter of 7 gives 0007 and
		// 12345 keeps all five digits.
		return "GR-%s-%04d";
	}

	@Override
	protected Boolean usContractPrice() {
		return true;
	}
	
	@Override
	public List<String> getParasInReportTitle() {
		List<String> paras = new Vector<String>();
		paras.add(pKuaiPiaoShiJian.getAttr().getDspName());
		paras.add(sdfTime.format(pKuaiPiaoShiJian.getValue()));
		paras.add("");
		paras.add("");
		
		paras.add(pCangKuYeWuDanID.getAttr().getDspName());
		paras.add((String) pCangKuYeWuDanID.getValue());
		
		paras.add(pGongYinShuang.getAttr().getDspName());
		Supplier gys = (Supplier) pGongYinShuang.getValue();
		// The supplier text is its name, followed by the localized phone text when a telephone
		// number is present.
		String gysInfo = gys.getSupplierName();
		if (!isNull(gys.getTelNumber())) {
			String phone = getMessage("St_BillBase.lxdh", new String[]{gys.getTelNumber()});
			gysInfo = String.format("%s %s", gysInfo, phone);
		}
		paras.add(gysInfo);
		
		paras.add(pCangKu.getAttr().getDspName());
		paras.add(((Warehouse) pCangKu.getValue()).getWarehouseName());
		
		paras.add(pYuanChiDanHao.getAttr().getDspName());
		// The source number is optional and becomes an empty string when it is null.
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
		// Only the first signature line is filled in, with the current user's staff name; the
		// other four are bare labels.
		paras.add(getMessage("St_BillBase.zhiDanRen", new String[]{getUser().getStaffName()}));
		paras.add(getMessage("St_BillBase.cangGuanYuan"));
		paras.add(getMessage("St_BillBase.shouHouRen"));
		paras.add(getMessage("St_BillBase.caiGuoYuan"));
		paras.add(getMessage("St_BillBase.piZhunRen"));
		return paras;
	}
	
	//----------------------------------------------------------------------------------------------------------
	private class SetDingDan extends AbstractAction {
		public SetDingDan() {
			super(getMessage("CaiGuoRuKuDanDlg.dingDanHao"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// A supplier is needed first so the dialog can be limited to that supplier's PID.
			Supplier supplier = (Supplier) pGongYinShuang.getValue();
			if (supplier == null) {
				JOptionPane.showMessageDialog(owner, getMessage("CaiGuoRuKuDanDlg.needGys"));
				return;
			}
			SetDingDanDlg setDingDanDlg = new SetDingDanDlg(owner);
			// The message source and back reference are set before init, and the supplier PID is
			// set before reflash.
			setDingDanDlg.setMs(getMessageSource());
			setDingDanDlg.setCaiGouRuKu(CaiGouRuKu.this);
			setDingDanDlg.init();
			setDingDanDlg.setGysPid(supplier.getPID());
			setDingDanDlg.reflash();
			setDingDanDlg.setVisible(true);
			
			// Read right after setVisible returns; null means no order was chosen and the current
			// items stay as they are.
			Integer ddh = setDingDanDlg.getBillPid();
			if (ddh == null) {
				return;
			}
			resetItems(ddh);
		}
	}
	
	/**
	 * The query runs in doInBackground off the event thread. SwingWorker runs done on the event
	 * thread, where items, the order field and the table are updated.
	 */
	private void resetItems (final Integer ddh) {
		new SwingWorker<Void, Void>(){
			// Written in doInBackground and read only in done.
			List<Object[]> dataTmp;
			Exception error;
			@Override
			protected Void doInBackground() throws Exception {
				try {
					// 订单明细减去已入库数量，只取尚未入库完的商品
					String sql = "";
					sql += "SELECT item.DaLeiID\n";
					sql += "      ,item.DaLeiName\n";
					sql += "      ,item.XiaoLeiID\n";
					sql += "      ,item.XiaoLeiName\n";
					sql += "      ,item.[ID]\n";
					sql += "      ,item.[Name]\n";
					sql += "      ,item.GuiGe\n";
					sql += "      ,item.DanJia\n";
					sql += "      ,item.DanWei\n";
					sql += "      ,item.JiBenDanJia\n";
					sql += "      ,item.JiBenDanWei\n";
					// Remaining quantity is the ordered quantity minus the sum already received on
					// bills with RefFlag 'ZC' whose DingDanHao is this order's number. Example:
					// ordered 10, received 4, gives ShuLiangHe 6 and JinE = DanJia × 6.
					sql += "      ,item.JiBenShuLiang - ISNULL(cgd.ShuaLiangHe,0) JiBenShuLiang\n";
					sql += "      ,item.ShuLiangHe - ISNULL(cgd.ShuaLiangHe,0) ShuLiangHe\n";
					sql += "      ,item.DanJia * (item.ShuLiangHe - ISNULL(cgd.ShuaLiangHe,0)) JinE\n";
					sql += "      ,item.ShangPingHao\n";
					sql += "      ,item.ShangPingMing\n";
					sql += "      ,item.KuCunShuLiang\n";
					sql += "      ,item.ShiPanShuLiang\n";
					sql += "      ,item.TiaoMa\n";
					sql += "      ,item.BeiZhu\n";
					sql += "      ,bill.CangKuYeWuDanID\n";//订单号
					sql += "FROM ShangPingBianDongDan item\n";
					sql += "INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID\n";
					sql += "INNER JOIN Supplier gys ON bill.GongYinShuang = gys.PID\n";
					sql += "LEFT JOIN (SELECT itemInner.ShangPingHao\n";
					sql += "                  ,SUM(itemInner.ShuLiangHe) ShuaLiangHe\n";
					sql += "                  ,billInner.DingDanHao\n";
					sql += "           FROM ShangPingBianDongDan itemInner\n";
					sql += "           INNER JOIN CangKuYeWuDan billInner ON itemInner.CangKuYeWuDan = billInner.PID\n";
					sql += "           WHERE billInner.RefFlag = 'ZC'\n";
					sql += "           GROUP BY itemInner.ShangPingHao\n";
					sql += "                    ,billInner.DingDanHao) cgd ON cgd.ShangPingHao = item.ShangPingHao AND cgd.DingDanHao = bill.CangKuYeWuDanID\n";
					// The order PID is an Integer formatted with %d, so only a number reaches the
					// SQL text.
					sql += String.format("WHERE bill.PID = %d\n", ddh);
					// Lines already fully received drop out; for example, 10 ordered and 10
					// received gives no row.
					sql += "      AND ISNULL(cgd.ShuaLiangHe,0) < item.ShuLiangHe\n";
					dataTmp = SpringContextAdapter.getInstance().executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					error = e;
					// On failure done shows the error and keeps the current rows.
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}
			@Override
			protected void done() {
				if (error != null) {
					JOptionPane.showMessageDialog(owner, error.toString());
					return;
				}
				// Existing rows are replaced, not merged, and the order field is cleared before
				// the rows are rebuilt.
				items.clear();
				tfDingDanHao.setText("");
				for (Object[] v : dataTmp) {
					// These indexes follow the SELECT column order, so any change to the SELECT
					// must shift them to match.
					String DaLeiID = (String) v[0];
					String DaLeiName = (String) v[1];
					String XiaoLeiID = (String) v[2];
					String XiaoLeiName = (String) v[3];
					String ID = (String) v[4];
					String Name = (String) v[5];
					String GuiGe = (String) v[6];
					BigDecimal DanJia = (BigDecimal) v[7];
					String DanWei = (String) v[8];
					BigDecimal JiBenDanJia = (BigDecimal) v[9];
					String JiBenDanWei = (String) v[10];
					BigDecimal JiBenShuLiang = (BigDecimal) v[11];
					BigDecimal ShuLiangHe = (BigDecimal) v[12];
					BigDecimal JinE = (BigDecimal) v[13];
					String ShangPingHao = (String) v[14];
					String ShangPingMing = (String) v[15];
					BigDecimal KuCunShuLiang = (BigDecimal) v[16];
					BigDecimal ShiPanShuLiang = (BigDecimal) v[17];
					String TiaoMa = (String) v[18];
					String BeiZhu = (String) v[19];
					String billID = (String) v[20];
					
					ShangPingBianDongDan item = new ShangPingBianDongDan();
					items.add(item);
					// Remark and barcode are set to empty, old and new price and ShiPanShuLiang to
					// zero, and the bill link to null, rather than taken from the query values.
					item.setBeiZhu("");
					item.setCangKuYeWuDan(null);
					item.setDaLeiID(DaLeiID);
					item.setDaLeiName(DaLeiName);
					item.setDanJia(DanJia);
					item.setDanWei(DanWei);
					item.setGuiGe(GuiGe);
					item.setID(ID);
					item.setJiBenDanJia(JiBenDanJia);
					item.setJiBenDanWei(JiBenDanWei);
					item.setJiBenShuLiang(JiBenShuLiang);
					item.setJinE(JinE);
					item.setKuCunShuLiang(KuCunShuLiang);
					item.setName(Name);
					item.setNewPrice(BigDecimal.ZERO);
					item.setOldPrice(BigDecimal.ZERO);
					item.setShangPingHao(ShangPingHao);
					item.setShangPingMing(ShangPingMing);
					item.setShiPanShuLiang(BigDecimal.ZERO);
					item.setShuLiangHe(ShuLiangHe);
					item.setTiaoMa("");
					item.setXiaoLeiID(XiaoLeiID);
					item.setXiaoLeiName(XiaoLeiName);
					// Every row comes from the same order, so the field ends with that order's
					// number; with no rows it stays empty.
					tfDingDanHao.setText(billID);
				}
				// The table model is told that all of its rows changed, because the whole list was
				// replaced.
				tableModel.fireTableDataChanged();
				table.updateUI();
			}
		}.execute();
	}
}
