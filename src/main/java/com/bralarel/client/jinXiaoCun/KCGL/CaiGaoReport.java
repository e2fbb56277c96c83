/*
 * Serves as the abstract base for reports that filter by shop, time range, major and minor
 * category and one supplier. createInnerPara builds the supplier label and combo box from the
 * GongYinShuang attribute of CangKuYeWuDan. layoutPara places the controls on the panel and
 * rebuilds parasForWeb and jiLians to match. initTitleInfo reads the chosen supplier to make the
 * second title row, and getReportFilterStr adds the print time to the base filter text.
 */
package com.bralarel.client.jinXiaoCun.KCGL;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.BaoBiaoGuanLi.JXCDateTimeChooser;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.jinXiaoCun.JinXiaoCunReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Obj;

import java.awt.Insets;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.sf.jasperreports.engine.type.HorizontalAlignEnum;

public abstract class CaiGaoReport extends JinXiaoCunReportBase {
	
	@Override
	public String getQXKey() {
		return "kuCunFenXi";
	}
	
	protected JLabel gongYingShangLbl;
	protected JComboBox cbGongYinShang;
	
	@Override
	protected Boolean checkOnlyOneShop() {
		return true;
	}
	
	@Override
	protected void createInnerPara() {
		super.createInnerPara();
		// The supplier label is right-aligned and sized like the other parameter labels.
		gongYingShangLbl  = new JLabel(getMessage("CaiGaoReport.gongYinShang"));
		gongYingShangLbl.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(gongYingShangLbl, ParaForInputBase.fixSizeForLable);
		
		labTJLD  = new JLabel(getMessage("KuCunChaXun.TongJiLiDu"));
		labTJLD.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labTJLD, ParaForInputBase.fixSizeForLable);
		
		Obj obj = getIwd().getObjByName("CangKuYeWuDan");
		// The input built for GongYinShuang must return a JComboBox as its component, or this cast
		// fails.
		ParaForInputBase pGongYinShuang = createParaForInput(obj.getAttrByName("GongYinShuang"));
		this.cbGongYinShang = (JComboBox) pGongYinShuang.getComponent();
		fixSize(cbGongYinShang, ParaForInputBase.fixSizeForComponent);
		
		// Passing through index 0 first makes the move to index 2 a real selection change, so item
		// listeners see it even if index 2 was already selected.
		cbShiJianDuan.setSelectedIndex(0);
		cbShiJianDuan.setSelectedIndex(2);
	}
	
	@Override
	protected void initShiJiaComp() {
		super.initShiJiaComp();
		((JXCDateTimeChooser)this.dateTime).setOrgShiJianFileName("KuaiPiaoShiJian");
	}
	
	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(cbShiJian);
		pb.add(cbShiJianDuan);
		
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		
		pb.add(paraJieShuShiJian.getLabel());
		pb.addLn(paraJieShuShiJian.getComponent());
		
		pb.add(labDL);
		pb.add(cbDaLei);
		
		pb.add(labXL);
		pb.add(cbXiaoLei);
		
		pb.add(gongYingShangLbl);
		pb.add(cbGongYinShang);
		
		pb.add(btnHideColSet);
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		
		pb.doLayout(panel);
		
		// parasForWeb and jiLians are cleared before refilling so that a second layout does not
		// duplicate entries.
		parasForWeb.clear();
		parasForWeb.add(new DynamicReportBase.ParaForWeb(labShiJianDuan, cbShiJianDuan));
		
		parasForWeb.add(new DynamicReportBase.ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(labDL, cbDaLei, true));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(labXL, cbXiaoLei, false));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(gongYingShangLbl, cbGongYinShang));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(btnShaXin));
		
		jiLians.clear();
		jiLians.put("cbDaLei", "");
		jiLians.put("cbXiaoLei", "");
	}
	
	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		String titleName = getReportTitle();
		// Each title row is an Object array of text and a number, with an alignment added for the
		// supplier row.
		titleInfo.add(new Object[] { titleName , 14});
		
		// Selected items must be Strings or null; with no supplier chosen the row stays empty,
		// otherwise it is the label text followed directly by the name.
		String gongYinShang = (String) this.cbGongYinShang.getSelectedItem();
		String defaultFilterStr = "";
		if(!isNull(gongYinShang)) {
			defaultFilterStr += gongYingShangLbl.getText();
			defaultFilterStr += gongYinShang;
		}
		
		titleInfo.add(new Object[] {defaultFilterStr, 10, HorizontalAlignEnum.LEFT});
		String filterStr =  getReportFilterStr();
		titleInfo.add(new Object[] {filterStr, 9 });
	}
	
	@Override
	protected String getReportFilterStr() {
		String defaultFilterStr = super.getReportFilterStr();
		// Four spaces separate the base filter text from the print-time message, which formats the
		// current time with sdfTime.
		defaultFilterStr += "  ";
		defaultFilterStr += "  ";
		defaultFilterStr += getMessageSource().getMessage("St_BillBase.dysj", new String[]{sdfTime.format(new Date(System.currentTimeMillis()))});
		return defaultFilterStr;
	}
}
