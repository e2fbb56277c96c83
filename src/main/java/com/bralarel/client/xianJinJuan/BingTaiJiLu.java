/*
 * Builds a date-range report of NM_BingTaiJiLu rows whose linked bills fall within the chosen
 * business days. layoutPara puts the period selector, the start and end time fields and the
 * refresh button in one row, and registers the same controls in parasForWeb. initColInfo defines
 * six columns. getSqlForDataSource reads the two time parameters into the query, and
 * getReportSaveName reuses them for the file name. The title's second line refers to the
 * tongJiRiQi parameter declared in initParaInfo.
 */
package com.bralarel.client.xianJinJuan;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class BingTaiJiLu extends DynamicReportBase{

	public BingTaiJiLu()
	{
		
	}
	
	@Override
	protected void layoutPara(JPanel panel) {
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		
		pb.add(btnShaXin);
		
		pb.addHorizontalGlue();
		
		pb.doLayout(panel);
		
		// parasForWeb is cleared before it is refilled, so a repeated layout call does not
		// register the controls twice.
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(btnShaXin));
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[]{getMessage("BingTaiJiLu.title"), 14});
		titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		
		// Five columns take a sixth of A4_PAR_COL_WIDTH and the last takes the remainder, so
		// integer division loses no width. With a width of 100, five columns get 16 each and the
		// last gets 20.
		final int comWidth = A4_PAR_COL_WIDTH / 6;
		
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		colsTmp.add(new ColInfo("ZhuanTaiJiLu.danHao", "", comWidth, String.class));
		colsTmp.add(new ColInfo("ZhuanTaiJiLu.czy", "", comWidth, String.class));
		colsTmp.add(new ColInfo("BingTaiJiLu.btsj", "", comWidth, String.class));
		colsTmp.add(new ColInfo("ZhuanTaiJiLu.yt", "", comWidth, String.class));
		colsTmp.add(new ColInfo("ZhuanTaiJiLu.mdt", "", comWidth, String.class));
		colsTmp.add(new ColInfo("BingTaiJiLu.mdtBillID", "", A4_PAR_COL_WIDTH - comWidth * 5, String.class));
		
		for ( ColInfo c : colsTmp )
		{
			// Column names are message keys, and their translated text becomes the display name
			// shown for each column.
			c.dspName = getMessage(c.name);
		}
		
		return colsTmp;
	}

	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		
		sql = sql + "SELECT t.BillId\n";
		sql = sql + "       ,t.Operator\n";
		sql = sql + "       ,t.sj\n";
		sql = sql + "       ,t.OrgTbl\n";
		sql = sql + "       ,t.DisTbl\n";
		sql = sql + "       ,t.DisBillId\n";
		
		// The same selection runs against XiaoFeiDanEx and against XiaoFeiDan. UNION ALL combines
		// both results without removing duplicate rows.
		sql = sql + "FROM (SELECT jl.BillId\n";
		sql = sql + "             ,jl.Operator\n";
		// Style 20 renders CreateTime as yyyy-mm-dd hh:mi:ss text, so the final ORDER BY on sj
		// sorts the rows chronologically.
		sql = sql + "             ,CONVERT(varchar(100), jl.CreateTime, 20) sj\n";
		sql = sql + "             ,jl.OrgTbl\n";
		sql = sql + "             ,jl.DisTbl\n";
		sql = sql + "             ,jl.DisBillId\n";
		sql = sql + "      FROM NM_BingTaiJiLu jl\n";
		sql = sql + "      INNER JOIN XiaoFeiDanEx xfd ON jl.BillId = xfd.XiaoFeiDanID\n";
		// The two DATEDIFF(DAY) tests keep bills whose YingYeRiQi is on or after the start day and
		// on or before the end day. They count whole days, so both ends are inclusive and the time
		// of day is ignored.
		sql = sql + String.format("      WHERE DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0\n",(sdfDate.format(paraKaiShiShiJian.getValue())) );
		sql = sql + String.format("            AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0\n",(sdfDate.format(paraJieShuShiJian.getValue())) );
		
		sql = sql + "      UNION ALL \n";
		
		sql = sql + "      SELECT jl.BillId\n";
		sql = sql + "             ,jl.Operator\n";
		sql = sql + "             ,CONVERT(varchar(100), jl.CreateTime, 20) sj\n";
		sql = sql + "             ,jl.OrgTbl\n";
		sql = sql + "             ,jl.DisTbl\n";
		sql = sql + "             ,jl.DisBillId\n";
		sql = sql + "      FROM NM_BingTaiJiLu jl\n";
		sql = sql + "      INNER JOIN XiaoFeiDan xfd ON jl.BillId = xfd.XiaoFeiDanID\n";
		sql = sql + String.format("      WHERE DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0\n",(sdfDate.format(paraKaiShiShiJian.getValue())) );
		sql = sql + String.format("            AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0) t\n",(sdfDate.format(paraJieShuShiJian.getValue())) );
		sql = sql + "ORDER BY t.sj ASC\n";
		return sql;
	}

	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected String getReportSaveName() {
		// Hyphens are removed from the whole name, title included, so the start and end dates
		// appear as plain digits.
		return String.format("%s_%s_%s", getMessage("BingTaiJiLu.title")
										,sdfDate.format(paraKaiShiShiJian.getValue())
										,sdfDate.format(paraJieShuShiJian.getValue()) ).replace("-", "");
	}

}
