/*
 * Defines a reverse-checkout report through the DynamicReportBase hooks: the parameter panel
 * layout, title rows, column set, report parameters, save file name and the SQL for the data
 * source. Each reverse-checkout record is joined to the current bill whose ID matches the record's
 * first 14 characters. The report lists both amounts and their difference. The date range and the
 * shop choice come from controls held by the base class and are read each time the SQL is built.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class FanJieZhangJiLu extends DynamicReportBase
{
	@Override
	protected void createInnerPara()
	{
    	// Starts with the first entry of the time-period combo selected.
    	this.cbShiJianDuan.setSelectedIndex(0);
	}

	@Override
	protected void layoutPara(JPanel panel)
	{
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		pb.add(this.labShiJianDuan);
		pb.add(this.cbShiJianDuan);
		pb.add(this.paraKaiShiShiJian.getLabel());
		pb.add(this.paraKaiShiShiJian.getComponent());
		pb.add(this.paraJieShuShiJian.getLabel());
		pb.add(this.paraJieShuShiJian.getComponent());

		pb.addHorizontalGlue();
		pb.addBlankLn();
		
		pb.add(this.labChainStore);
		pb.add(this.cbChainStore);
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.add(this.btnShaXin);
		
		pb.doLayout(panel);
		
		// parasForWeb is cleared and rebuilt on each layout, so repeated calls do not add
		// duplicate entries; it lists the same controls that were just placed on the panel.
		this.parasForWeb.clear();
		this.parasForWeb.add(new ParaForWeb(this.labShiJianDuan, this.cbShiJianDuan));
		this.parasForWeb.add(new ParaForWeb(this.paraKaiShiShiJian));
		this.parasForWeb.add(new ParaForWeb(this.paraJieShuShiJian));
		this.parasForWeb.add(new ParaForWeb(this.btnShaXin));
		this.parasForWeb.add(new ParaForWeb(this.labChainStore, this.cbChainStore));
	}
	
	@Override
	protected void initTitleInfo()
	{
		this.titleInfo.clear();
		String title = this.getMessage("FanJieZhangJiLu.title");
		this.titleInfo.add(new Object[] { title, 14 });
		this.titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara)
	{
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		
		// Each column starts from a ninth of the page width and is adjusted by a fixed offset. The
		// last column takes whatever is left after eight base widths less 10. For example, with a
		// page width of 900, width is 100 and the last column gets 900 − 800 − 10 = 90.
		int width = A4_LAN_COL_WIDTH / 9;
		colsTmp.add(new ColInfo("cdmc", "", width, String.class));
		colsTmp.add(new ColInfo("dh", "", width + 10 + 10, String.class));
		colsTmp.add(new ColInfo("ft", "", width - 15, String.class));
		colsTmp.add(new ColInfo("ysjzr", "", width - 15, String.class));
		colsTmp.add(new ColInfo("fjr", "", width - 15, String.class));
		colsTmp.add(new ColInfo("fjsj", "", width + 20, String.class));
		colsTmp.add(new ColInfo("fjqje", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("fjhje", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("chae", "", A4_LAN_COL_WIDTH - width * 8 - 10, BigDecimal.class));
		
		for (ColInfo c : colsTmp)
		{
			// Only columns left with an empty display name get one, looked up from the message key
			// FanJieZhangJiLu.<name>, e.g. FanJieZhangJiLu.chae.
			if (!c.dspName.equals(""))
				continue;
			c.dspName = this.getMessage(String.format("FanJieZhangJiLu.%s", c.name));
		}
		return colsTmp;
	}

	@Override
	protected void initParaInfo()
	{
		this.paraInfos.clear();
		this.paraInfos.add(new ParaInfo("title", String.class));
		this.paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected String getReportSaveName()
	{
		String title = this.getMessage("FanJieZhangJiLu.title");
		// The name is the title followed by the start and end dates joined by an underscore. Every
		// hyphen is then removed, in the title as well as in the dates.
		String saveFileName = String.format("%s%s_%s", title, 
				sdfDate.format(this.paraKaiShiShiJian.getValue()), 
				sdfDate.format(this.paraJieShuShiJian.getValue())).replace("-", "");
		return saveFileName;
	}

	@Override
	protected String getSqlForDataSource()
	{		
		String sql = "";
		sql += "SELECT fjz.ShopName\n";
		sql += "       ,fjz.XiaoFeiDanID\n";
		sql += "       ,fjz.TaiMing\n";
		sql += "       ,fjz.ShouYinRen\n";
		sql += "       ,fjz.FanJieZhangRen\n";
		sql += "       ,CONVERT(VARCHAR(19), fjz.FanJieZhangShiJian,120) FanJieZhangShiJian \n";
		sql += "       ,fjz.ShiShouJinE\n";
		sql += "       ,xfd.ShiShouJinE fjzhJinE\n";
		// chaE is the amount before the reverse checkout minus the amount on the current bill, so
		// it is positive when the bill now collects less.
		sql += "       ,fjz.ShiShouJinE - xfd.ShiShouJinE chaE       \n";
		sql += "FROM XiaoFeiDanFJZ fjz\n";
		// A record joins only to a current bill from the same ShopID whose ID equals the record's
		// first 14 characters. Records whose bill is missing are therefore left out.
		sql += "INNER JOIN XiaoFeiDanEx xfd ON fjz.ShopID = xfd.ShopID AND LEFT(fjz.XiaoFeiDanID,14) = xfd.XiaoFeiDanID\n";

		sql += String.format("WHERE DATEDIFF(DAY, '%s', fjz.YingYeRiQi) >= 0 \n", sdfDate.format(paraKaiShiShiJian.getValue()));
		sql += String.format("      AND DATEDIFF(DAY, fjz.YingYeRiQi, '%s' ) >= 0 \n", sdfDate.format(paraJieShuShiJian.getValue()));
		
		String qbfd = getMessage("YingYeMingXiBaoBiao.qbfd");
		String fdbd = getMessage("YingYeMingXiBaoBiao.fdbd");
		String shopName = (String)cbChainStore.getSelectedItem();
		String lsShopName = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopName, "");
		// Choosing the fdbd entry, or the entry that matches the locally configured shop name,
		// filters by the local shop ID. Rows with a blank or null ShopID are kept as well. Any
		// other entry except qbfd filters by exact shop name, with single quotes doubled.
		if (shopName.equals(fdbd) || shopName.equals(lsShopName))
        {
        	String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
        	sql += String.format("\t\tAND ((fjz.ShopID = '%s')", shopID);
			sql += " OR (fjz.ShopID = '') OR (fjz.ShopID IS NULL))\n";
        }
        else if (shopName != null && !"".equals(shopName) && !shopName.equals(qbfd))
			sql += String.format("\t\tAND fjz.ShopName = '%s'\n", shopName.replace("'", "''"));
		sql += "ORDER BY fjz.ShopID ASC\n";
		sql += "         ,fjz.XiaoFeiDanID ASC\n";
		
		return sql;
	}
}
