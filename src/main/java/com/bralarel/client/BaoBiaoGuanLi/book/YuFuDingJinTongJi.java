/*
 * Builds a report listing deposit records whose order date falls within the chosen start and end
 * dates. The overrides supply the same parameter panel as YuDingRenHuiZong, the title lines,
 * eleven column definitions, the report parameters, a file name and the SQL, which
 * getSqlForDataSource takes from getYuFuDingJinSql. Both the file name and the query read the two
 * date parameters formatted with sdfDate.
 */
package com.bralarel.client.BaoBiaoGuanLi.book;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class YuFuDingJinTongJi extends DynamicReportBase {

	@Override
	protected void createInnerPara() {
		// Passing through index 0 first makes the choice of index 2 a selection change even if
		// index 2 was already set, so item-change handling on the combo box runs.
		cbShiJianDuan.setSelectedIndex(0);
		cbShiJianDuan.setSelectedIndex(2);
	}

	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));

		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.add(btnShaXin);
		

		pb.doLayout(panel);
		
		// Cleared first so that laying out again does not duplicate the web parameter entries.
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(btnShaXin));
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		String title = getMessage("YuFuDingJinTongJi.title");
		// The $P{tongJiRiQi} text refers to the tongJiRiQi parameter declared in initParaInfo.
		titleInfo.add(new Object[] {title, 14});
		titleInfo.add(new Object[] {"$P{tongJiRiQi}", 9});
	}
	
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// With a width of 800, width is 66, the ten columns up to sdsj get 66 each and sdrm gets
		// 800 - 726 = 74, so the last column absorbs the division remainder.
		int width = A4_LAN_COL_WIDTH / 12;
		 
		colsTmp.add(new ColInfo("djdbh", "", width, String.class, false));
		colsTmp.add(new ColInfo("khxm", "", width, String.class, false));
		colsTmp.add(new ColInfo("lxdh", "", width, String.class, false));
		colsTmp.add(new ColInfo("djje", "", width, BigDecimal.class, false));
		colsTmp.add(new ColInfo("zffs", "", width, String.class, false));
		colsTmp.add(new ColInfo("xdsj", "", width, String.class, false));
		colsTmp.add(new ColInfo("yxsj", "", width, String.class, false));
		colsTmp.add(new ColInfo("skrm", "", width, String.class, false));
		colsTmp.add(new ColInfo("syqk", "", width, String.class, false));
		colsTmp.add(new ColInfo("sdsj", "", width, String.class, false));
		colsTmp.add(new ColInfo("sdrm", "", A4_LAN_COL_WIDTH - width*11, String.class, false));
		
		// Each empty display name becomes the message "YuFuDingJinTongJi." plus the column name,
		// and all eleven start empty.
		for (ColInfo c : colsTmp) {
			if (!c.dspName.equals("")) {
				continue;
			}
			c.dspName = getMessage(String.format("YuFuDingJinTongJi.%s", c.name));
		}
		
		return colsTmp;
	}

	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		paraInfos.add(new ParaInfo("title", String.class));
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected String getReportSaveName() {
		String title = getMessage("YuFuDingJinTongJi.title");
		// Hyphens are stripped from the whole name, title included, after joining the title, the
		// start date, "_" and the end date.
		String saveFileName = String.format("%s%s_%s",
											title,
											sdfDate.format(paraKaiShiShiJian.getValue()),
											sdfDate.format(paraJieShuShiJian.getValue())
											).replace("-","");
		return saveFileName;
	}

	@Override
	protected String getSqlForDataSource() {
		return this.getYuFuDingJinSql();
	}
	
	private String getYuFuDingJinSql(){
		
		String sql = "";
		
		sql += "SELECT YuFuDingJinID\n";
		sql += "      ,CustomName\n";
		sql += "      ,Phone\n";
		sql += "      ,Amount\n";
		sql += "      ,ZhiFuFangShiName\n";
		// Style 23 of CONVERT renders the date as yyyy-mm-dd text, dropping the time part.
		sql += "      ,CONVERT(varchar(100), XiaDingShiJian, 23) XiaDingShiJian\n";
		sql += "      ,CONVERT(varchar(100), YouXiaoShiJian, 23) YouXiaoShiJian\n";
		sql += "      ,KaiDanShouKuanRen\n";
		// A NULL status counts as WeiFaChu, while a value outside the five listed codes matches no
		// branch and yields NULL.
		sql += "      ,CASE WHEN ISNULL(ShiYongQingKuang, 'WeiFaChu') = 'WeiFaChu' \n";
		sql += "            THEN '未发出'\n";
		sql += "            WHEN ISNULL(ShiYongQingKuang, 'WeiFaChu') = 'YiFaChu' \n";
		sql += "            THEN '已发出'\n";
		sql += "            WHEN ISNULL(ShiYongQingKuang, 'WeiFaChu') = 'YiShiYong' \n";
		sql += "            THEN '已使用'\n";
		sql += "            WHEN ISNULL(ShiYongQingKuang, 'WeiFaChu') = 'YiTuiHuan' \n";
		sql += "            THEN '已退还'\n";
		sql += "            WHEN ISNULL(ShiYongQingKuang, 'WeiFaChu') = 'YiZuoFei' \n";
		sql += "            THEN '已作废'\n";
		sql += "            END ShiYongQingKuang\n";
		sql += "      ,CONVERT(varchar(100), ShouHuiShiJian, 23) ShouHuiShiJian\n";
		sql += "      ,ShouDanFuKuanRen\n";
		sql += "FROM YuFuDingJin\n";
		// Together with the next condition this keeps rows whose XiaDingShiJian day lies between
		// the start and end days inclusive, regardless of time of day.
		sql += String.format("WHERE DATEDIFF(DAY,'%s',XiaDingShiJian) >= 0\n", this.sdfDate.format(this.paraKaiShiShiJian.getValue()));
		sql += String.format("      AND DATEDIFF(DAY,XiaDingShiJian,'%s') >= 0\n", this.sdfDate.format(this.paraJieShuShiJian.getValue()));
		
		return sql;
	}
	
}
