/*
 * Builds a date-bounded report with two optional text filters on top of DynamicReportBase.
 * layoutPara places the base class's period controls, two extra text fields and the btnShaXin
 * button on the parameter panel. initColInfo declares six string columns, and getSqlForDataSource
 * assembles a three-branch UNION ALL query from the current panel values. getSqlForDataSource
 * reads the text fields, so layoutPara must have run before it is called. The title, save name and
 * SQL all take their period from the same paraKaiShiShiJian and paraJieShuShiJian values.
 */
package com.bralarel.client.xianJinJuan;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ZhuanTaiJiLu extends DynamicReportBase{
	private JLabel caiMing;
	private JLabel danHao;
	private JTextField caiMingField;
	private JTextField danHaoField;
	
	@Override
	protected void layoutPara(JPanel panel) {	
		// Each label gets a full-width colon after its localized caption, and fixSize applies the
		// shared ParaForInputBase sizes so these rows line up with the base class's inputs.
		caiMing=new JLabel(getMessage("ZhuanTaiJiLu.cm")+"：");
		caiMingField=new JTextField();
		caiMing.setHorizontalAlignment(JLabel.RIGHT);
		fixSize(caiMing,ParaForInputBase.fixSizeForLable);
		fixSize(caiMingField,ParaForInputBase.fixSizeForComponent);
		
		danHao=new JLabel(getMessage("ZhuanTaiJiLu.danHao")+"：");
		danHaoField=new JTextField();
		danHao.setHorizontalAlignment(JLabel.RIGHT);
		fixSize(danHao,ParaForInputBase.fixSizeForLable);
		fixSize(danHaoField,ParaForInputBase.fixSizeForComponent);
		

		
		// The order of the add calls sets the on-screen order: the period selector, start, end,
		// the two filters, two blank cells, then btnShaXin, with the glue last.
		PanelBuilder pb=new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.add(caiMing);
		pb.add(caiMingField);
		pb.add(danHao);
		pb.add(danHaoField);
		pb.addBlank();
		pb.addBlank();
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.doLayout(panel);
		
		// The list is cleared before it is refilled so that a repeated layout does not duplicate
		// entries; only the period controls and the button go into it, not the two text fields.
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan,
				cbShiJianDuan));
		parasForWeb
				.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb
				.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(btnShaXin));
	}
	
	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		// The second title line holds the $P{tongJiRiQi} placeholder, which names the parameter
		// declared in initParaInfo.
		titleInfo.add(new Object[]{getMessage("ZhuanTaiJiLu.title"),14});
		titleInfo.add(new Object[]{"$P{tongJiRiQi}",9});
	}
	
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		// Five columns get the integer share A4_PAR_COL_WIDTH/6, and the last column takes
		// whatever is left, so the widths add up to exactly A4_PAR_COL_WIDTH; for example, a width
		// of 100 gives 16 five times and 100-80=20 for the last column.
		int comWidth=A4_PAR_COL_WIDTH/6;
		List<ColInfo> colsTmp=new Vector<ColInfo>();
		
		colsTmp.add(new ColInfo("ZhuanTaiJiLu.danHao", "", comWidth,String.class));
		colsTmp.add(new ColInfo("ZhuanTaiJiLu.cm", "", comWidth,String.class));
		colsTmp.add(new ColInfo("ZhuanTaiJiLu.czy", "", comWidth,String.class));
		colsTmp.add(new ColInfo("ZhuanTaiJiLu.ztsj", "", comWidth,String.class));
		colsTmp.add(new ColInfo("ZhuanTaiJiLu.yt", "", comWidth,String.class));
		colsTmp.add(new ColInfo("ZhuanTaiJiLu.mdt", "", A4_PAR_COL_WIDTH-comWidth*5,String.class));
		
		for (ColInfo c : colsTmp) {
			c.dspName=getMessage(c.name);
		}
		return colsTmp;
	}
	
	@Override
	protected String getSqlForDataSource(){
		// The first two branches keep only records whose Name is null or empty and join them to
		// the Ex and non-Ex bill tables, filtering on YingYeRiQi. The third branch keeps named
		// records and filters on CreateTime. Each DATEDIFF(DAY, ...) >= 0 pair makes both bounds
		// inclusive at day granularity.
		String sql="";
		sql+="SELECT t.BillId\n" +
			 "       ,t.Operator\n" +
			 "\t   ,t.XiaFeiCaiPingName\n" +
			 "       ,t.sj\n" +
			 "       ,t.OrgTbl\n" +
			 "       ,t.DisTbl\n" +
			 "FROM (SELECT jl.BillId\n" +
			 "\t         ,xfcp.XiaFeiCaiPingName\n" +
			 "             ,jl.Operator\n" +
			 "             ,CONVERT(varchar(100), jl.CreateTime, 20) sj\n" +
			 "             ,jl.OrgTbl\n" +
			 "             ,jl.DisTbl\n" +
			 "      FROM NM_ZhuangTaiJiLu jl\n" +
			 "      INNER JOIN XiaoFeiDanEx xfd ON jl.BillId = xfd.XiaoFeiDanID\n" +
			 "      INNER JOIN XiaoFeiCaiPingEx xfcp ON xfcp.XiaoFeiD = xfd.PID\n" +
			String.format("      WHERE DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0\n",
					sdfDate.format(paraKaiShiShiJian.getValue()))+
			String.format("            AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0\n",
					sdfDate.format(paraJieShuShiJian.getValue()))+
			"            AND ISNULL(jl.Name,'') = ''\n";
		// Optional filters are added only for non-empty fields, and each attaches to the WHERE of
		// the branch just written, so it has to be appended before the next UNION ALL; single
		// quotes in the input are doubled to stay inside the SQL literal.
		if (!caiMingField.getText().equals("")){
			sql+=String.format("AND xfcp.XiaFeiCaiPingName = '%s' \n",caiMingField.getText().replace("'", "''"));
		}
		if (!danHaoField.getText().equals("")){
			sql+=String.format("AND jl.BillId = '%s' \n",danHaoField.getText().replace("'", "''"));
		}		 
		// The second branch repeats the first against XiaoFeiDan and XiaoFeiCaiPing in place of
		// their Ex tables.
		sql+="      UNION ALL \n"+
			 "      SELECT jl.BillId\n" +
			 "\t         ,xfcp.XiaFeiCaiPingName\n" +
			 "             ,jl.Operator\n" +
			 "             ,CONVERT(varchar(100), jl.CreateTime, 20) sj\n" +
			 "             ,jl.OrgTbl\n" +
			 "             ,jl.DisTbl\n" +
			 "      FROM NM_ZhuangTaiJiLu jl\n" +
			 "      INNER JOIN XiaoFeiDan xfd ON jl.BillId = xfd.XiaoFeiDanID\n" +
			 "      INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaoFeiD = xfd.PID\n" +
			String.format("      WHERE DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0\n",
					sdfDate.format(paraKaiShiShiJian.getValue()))+
			String.format("            AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0\n",
					sdfDate.format(paraJieShuShiJian.getValue()))+
			"            AND ISNULL(jl.Name,'') = ''\n";
		if (!caiMingField.getText().equals("")){
			sql+=String.format("AND xfcp.XiaFeiCaiPingName = '%s' \n",caiMingField.getText().replace("'", "''"));
		}
		if (!danHaoField.getText().equals("")){
			sql+=String.format("AND jl.BillId = '%s' \n",danHaoField.getText().replace("'", "''"));
		}	
		// Named records carry their own jl.Name in the item-name position and have no bill join,
		// so the date range here is checked on CreateTime.
		sql+="      UNION ALL\n" +
			 "      SELECT jl.BillId\n" +
			 "\t         ,jl.Name\n" +
			 "             ,jl.Operator\n" +
			 "             ,CONVERT(varchar(100), jl.CreateTime, 20) sj\n" +
			 "             ,jl.OrgTbl\n" +
			 "             ,jl.DisTbl\n" +
			 "      FROM NM_ZhuangTaiJiLu jl\n" +
			String.format("      WHERE DATEDIFF(DAY, '%s', jl.CreateTime) >= 0\n",
						sdfDate.format(paraKaiShiShiJian.getValue()))+
			String.format("            AND DATEDIFF(DAY, jl.CreateTime, '%s' ) >= 0\n",
					sdfDate.format(paraJieShuShiJian.getValue()))+
			"            AND ISNULL(jl.Name,'') <> ''\n";
		// In this branch the item-name filter compares jl.Name, because no XiaoFeiCaiPing row is
		// joined.
		if (!caiMingField.getText().equals("")){
			sql+=String.format("AND jl.Name = '%s' \n",caiMingField.getText().replace("'", "''"));
		}
		if (!danHaoField.getText().equals("")){
			sql+=String.format("AND jl.BillId = '%s' \n",danHaoField.getText().replace("'", "''"));
		}	
		// CONVERT style 20 gives the yyyy-mm-dd hh:mi:ss form, so sorting the sj text ascending
		// also sorts chronologically.
		sql+=") t\n" +
			 "ORDER BY t.sj ASC\n";
		return sql;
	}
	
	@Override
	protected void initParaInfo() {
		// Declares tongJiRiQi as a String so the title placeholder has a parameter to fill.
		paraInfos.clear();
		paraInfos.add(new ParaInfo("tongJiRiQi",String.class));
	}

	@Override
	protected String getReportSaveName() {
		// The name is title_start_end, and every hyphen is then removed, both those from the
		// formatted dates and any in the title.
		return String.format("%s_%s_%s", getMessage("ZhuanTaiJiLu.title"),
				sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue()))
				.replace("-", "");
	}
	
}
