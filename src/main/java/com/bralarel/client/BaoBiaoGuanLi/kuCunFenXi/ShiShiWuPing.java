/*
 * Builds a current-stock report per item, with a price, quantity and amount column triple for each
 * warehouse and each department, plus a subtotal triple. initColInfo and getSqlForDataSource walk
 * the same warehouse and department key sets and build matching names such as ck_sl_<name>, so the
 * report columns and the query aliases line up. The query pivots a UNION ALL of per-location
 * totals from the warehouse and department stock tables. It is filtered by the category,
 * subcategory and goods-name inputs and by a toolbar checkbox. In chain mode on a terminal that is
 * not headquarters, a dialog action flags base data, stock and bills for re-upload on a background
 * thread.
 */
package com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.BaoBiaoGuanLi.yybb.ReSyncBillDlg;
import com.bralarel.client.jinXiaoCun.JinXiaoCunReportBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalAttributes;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.ref.Sam;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.sf.jasperreports.swing.JRViewerToolbar;

public class ShiShiWuPing extends JinXiaoCunReportBase
{
	@Override
	public String getQXKey() 
	{
		return "kuCunFenXi";
	}
	
	@Override
	protected Boolean checkOnlyOneShop()
	{
		return true;
	}
	
	@Override
	protected void createInnerPara()
	{
		// The checkbox is built here and not in layoutPara because addComp2Toolbar places it and
		// getSqlForDataSource reads it, so it must exist before either runs; it starts ticked,
		// which drops zero-quantity rows.
		super.createInnerPara();
		cbxBxsslwl = new JCheckBox(getMessage("ShiShiWuPing.bxsslwl"));
		cbxBxsslwl.setSelected(true);
	}

	@Override
	protected void layoutPara(JPanel panel)
	{
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3,0,3,0));
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.addBlank();
		// The resync button appears only in chain mode outside headquarters; otherwise a blank
		// fills its cell so the refresh button keeps its position on the first row.
		if(Sam.isLianSuo && !GlobalFunctions.localIsZongBu())
		{
			pb.add(new JButton(new ReSyncBillToServer()));
		}
		else
		{
			pb.addBlank();
		}
		pb.addBlank();
		pb.add(btnShaXin);
		pb.addBlank();
        pb.addHorizontalGlue();
		// Starts the second row, which holds the category, subcategory, goods-name and unit
		// controls.
		pb.addBlankLn();
		
        pb.add(labDL);
        pb.add(cbDaLei);
        pb.add(labXL);
        pb.add(cbXiaoLei);
        pb.add(labWP);
        pb.add(tfWp);
        pb.add(cbGoodsUnit);
        
        pb.addHorizontalGlue();
        pb.doLayout(panel);
        
		// Cleared before refilling so a repeated layout does not duplicate entries; the start and
		// end dates listed here are also read by the resync dialog's second round.
		parasForWeb.clear();
		parasForWeb.add(new DynamicReportBase.ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(labDL, cbDaLei, true));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(labXL, cbXiaoLei, false));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(labWP, tfWp));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(btnShaXin));
		
		// Both category combos are registered with empty values, cleared first for the same reason
		// as parasForWeb.
		jiLians.clear();
		jiLians.put("cbDaLei", "");
		jiLians.put("cbXiaoLei", "");
	}
	
	@Override
	protected void addComp2Toolbar(JRViewerToolbar toolbar)
	{
		super.addComp2Toolbar(toolbar);
		toolbar.add(cbxBxsslwl);
	}
	
	/**
	 * Query time text set by initTitleInfo and reused by getReportSaveName; it stays empty until
	 * the title has been built.
	 */
	String chaXunTime = "";
	private JCheckBox cbxBxsslwl;

	@Override
	protected void initTitleInfo()
	{
		// Captured once per title build, so the title tip and the save name show the same moment.
		chaXunTime = sdfTime.format(new Date());
		
		titleInfo.clear();
		titleInfo.add(new Object[]{this.getMessage("ShiShiWuPing.title"), 14});
		String tips = getMessageSource().getMessage("ShiShiWuPing.cxsj",new String[]{chaXunTime});
		titleInfo.add(new Object[]{tips, 9});
	}

	@Override
	protected void initParaInfo()
	{
		// No parameter summary lines are printed for this report.
		paraInfos.clear();
	}
	
	@Override
	protected String getReportSaveName()
	{
		// ASCII colons in the time become full-width colons, so the file name has no ':', which
		// Windows rejects; before initTitleInfo runs, the name is just the title followed by '_'.
		return this.getMessage("ShiShiWuPing.title") + "_" + chaXunTime.replace(":", "：");
	}

	@Override
	protected List<DynamicReportBase.ColInfo> initColInfo(Boolean modInnerPara)
	{
		List<DynamicReportBase.ColInfo> colsTmp = new Vector<DynamicReportBase.ColInfo>();
		
		// Every width is a multiple of one twelfth of the A4 width. The six fixed columns take 10
		// units, and each location and the subtotal add 3, so two warehouses and one department
		// need 10 + 9 + 3 = 22 units.
		int width = A4_PAR_COL_WIDTH / 12;
		
		colsTmp.clear();
		colsTmp.add(new DynamicReportBase.ColInfo("bianMa", this.getMessage("KuCunChaXun.bianMa"),width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("pinMing", this.getMessage("KuCunChaXun.pinMing"), width * 3, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("xiaoLei", this.getMessage("KuCunChaXun.xiaoLei"), width * 2, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("daLei", this.getMessage("KuCunChaXun.daLei"), width * 2, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("guiGe", this.getMessage("KuCunChaXun.guiGe"), width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("dw",this.getMessage("CangKuPanDian.dw"), width, String.class));
		
		// Keys must use the same prefixes as the aliases in getSqlForDataSource; a warehouse named
		// A yields ck_dj_A, ck_sl_A and ck_je_A.
		for(String cangKuName : warehouse.keySet())
		{
			String dj = String.format("ck_dj_%s", cangKuName);
			String sl = String.format("ck_sl_%s", cangKuName);
			String je = String.format("ck_je_%s", cangKuName);
			
			colsTmp.add(new DynamicReportBase.ColInfo(dj,this.getMessage("InitSysBase.dj"), width, BigDecimal.class, false, false));
			colsTmp.add(new DynamicReportBase.ColInfo(sl,this.getMessage("InitSysBase.sl"), width, BigDecimal.class));
			colsTmp.add(new DynamicReportBase.ColInfo(je,this.getMessage("InitSysBase.je"), width, BigDecimal.class));
		}
		
		for(String buMengName : department.keySet())
		{
			String dj = String.format("bm_dj_%s", buMengName);
			String sl = String.format("bm_sl_%s", buMengName);
			String je = String.format("bm_je_%s", buMengName);
			
			colsTmp.add(new DynamicReportBase.ColInfo(dj,this.getMessage("InitSysBase.dj"), width, BigDecimal.class, false, false));
			colsTmp.add(new DynamicReportBase.ColInfo(sl,this.getMessage("InitSysBase.sl"), width, BigDecimal.class));
			colsTmp.add(new DynamicReportBase.ColInfo(je,this.getMessage("InitSysBase.je"), width, BigDecimal.class));
		}
		
		colsTmp.add(new DynamicReportBase.ColInfo("dj_xj",this.getMessage("InitSysBase.dj"), width, BigDecimal.class, false, false));
		colsTmp.add(new DynamicReportBase.ColInfo("sl_xj",this.getMessage("InitSysBase.sl"), width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("je_xj",this.getMessage("InitSysBase.je"), width, BigDecimal.class));
		
		// Header groups are rebuilt only when modInnerPara is true; each group maps a label (the
		// location name, or the subtotal label) to its three column keys.
		if(modInnerPara)
		{
			combinColInfo.clear();
			for(String cangKuName : warehouse.keySet())
			{
				String dj = String.format("ck_dj_%s", cangKuName);
				String sl = String.format("ck_sl_%s", cangKuName);
				String je = String.format("ck_je_%s", cangKuName);
				Set<String> set = new HashSet<String>();
				set.add(dj);
				set.add(sl);
				set.add(je);
				combinColInfo.put(cangKuName, set);
			}
			for(String buMengName : department.keySet())
			{
				String dj = String.format("bm_dj_%s", buMengName);
				String sl = String.format("bm_sl_%s", buMengName);
				String je = String.format("bm_je_%s", buMengName);
				Set<String> set = new HashSet<String>();
				set.add(dj);
				set.add(sl);
				set.add(je);
				combinColInfo.put(buMengName, set);
			}
			Set<String> set = new HashSet<String>();
			set.add("dj_xj");
			set.add("sl_xj");
			set.add("je_xj");
			combinColInfo.put(this.getMessage("JiuXiBillMrg.colXJ"), set);
		}
		
		return colsTmp;
	}
	
	/**
	 * Builds one half of the union: per item and location, the summed JiaGe and ShuLiang from the
	 * given table. kcName is the location name with '_ck' or '_bm' appended, so a warehouse and a
	 * department with the same name stay apart in the outer pivot. A non-blank names value goes
	 * into NOT IN verbatim, so it must already be a comma-separated list of quoted names, as
	 * getCkBmNotIn builds.
	 */
	private String getWuPingCunLiangSql(String shangPingQingKuangTableName, String names)
	{
		String sql = "";
		sql += "SELECT SUM(kcqk.JiaGe) JiaGe\n";
		sql += "       ,SUM(kcqk.ShuLiang) ShuLiang\n";
		sql += "       ,kcqk.ShangPing\n";
		if("ShangPingKuCunQingKuang".equals(shangPingQingKuangTableName))
		{
			sql += "       ,ck.WarehouseName + '_ck' kcName\n";
		}
		else if("ShangPingBuMenQingKuang".equals(shangPingQingKuangTableName))
		{
			sql += "       ,bm.DepartmentName + '_bm' kcName\n";
		}
		
		sql += String.format("FROM %s kcqk\n",shangPingQingKuangTableName);
		sql += "INNER JOIN Goods g ON g.PID = kcqk.ShangPing\n";
		if("ShangPingKuCunQingKuang".equals(shangPingQingKuangTableName))
		{
			sql += "INNER JOIN Warehouse ck ON kcqk.CangKu = ck.PID\n";
			
			// The NOT IN line that may follow begins with AND, so the SQL is valid only if the
			// shop filter text leaves the query inside a WHERE clause.
			sql += sqlHelper.addShopFillterSql("ck");
			
			if(names != null && !"".equals(names.trim()))
			{
				sql += String.format("     AND ck.WarehouseName NOT IN (%s)\n", names);
			}
		}
		else if("ShangPingBuMenQingKuang".equals(shangPingQingKuangTableName))
		{
			sql += "INNER JOIN Department bm ON kcqk.BuMen = bm.PID\n";
			
			sql += sqlHelper.addShopFillterSql("bm");
			
			if(names != null && !"".equals(names.trim()))
			{
				sql += String.format("     AND bm.DepartmentName NOT IN (%s)\n", names);
			}
		}
		// Grouping by item plus location name makes each row one item at one location.
		sql += "     GROUP BY kcqk.ShangPing ";
		if("ShangPingKuCunQingKuang".equals(shangPingQingKuangTableName))
		{
			sql += "       ,ck.WarehouseName\n";
		}
		else if("ShangPingBuMenQingKuang".equals(shangPingQingKuangTableName))
		{
			sql += "       ,bm.DepartmentName \n";
		}
		
		sql = replaceJiBenDanWei(sql, "g", "kcqk", "kcqk");
		
		return sql;
	}
    
	@Override
	protected String getSqlForDataSource()
	{
		String sql = "";
		
		// The six fixed columns come in the same order as the fixed columns of initColInfo: code,
		// name, subcategory, category, specification, unit.
		sql += "SELECT g.GoodsID\n";
		sql += "       ,g.GoodsName\n";
        sql += "       ,gt.GoodsTypeName\n";
        sql += "       ,gst.[Name] GoodsSuperTypeName\n";
        sql += "       ,g.Sdandard\n";
        sql += "       ,g.JiBenDanWei\n";
        
        for(String cangKuName : warehouse.keySet())
        {
        	String dj = String.format("[ck_dj_%s]", cangKuName);
			String sl = String.format("[ck_sl_%s]", cangKuName);
			String je = String.format("[ck_je_%s]", cangKuName);
			
			// Each location column sums only the union rows whose kcName matches that name and
			// suffix, and other rows add 0. Because the inner query grouped by item and location
			// name, each CASE picks at most one row per item. The amount multiplies the inner
			// summed price by the inner summed quantity.
			sql += String.format("       ,SUM(CASE WHEN kcName = '%s' THEN kcqk.JiaGe ELSE 0 END) %s\n", cangKuName + "_ck", dj);
			sql += String.format("       ,SUM(CASE WHEN kcName = '%s' THEN kcqk.ShuLiang ELSE 0 END) %s\n", cangKuName + "_ck", sl);
			sql += String.format("       ,SUM(CASE WHEN kcName = '%s' THEN kcqk.JiaGe * kcqk.ShuLiang ELSE 0 END) %s\n", cangKuName + "_ck", je);
        }
        
        for(String buMengName : department.keySet())
        {
        	String dj = String.format("[bm_dj_%s]", buMengName);
			String sl = String.format("[bm_sl_%s]", buMengName);
			String je = String.format("[bm_je_%s]", buMengName);
			
			sql += String.format("       ,SUM(CASE WHEN kcName = '%s' THEN kcqk.JiaGe ELSE 0 END) %s\n", buMengName + "_bm", dj);
			sql += String.format("       ,SUM(CASE WHEN kcName = '%s' THEN kcqk.ShuLiang ELSE 0 END) %s\n", buMengName + "_bm", sl);
			sql += String.format("       ,SUM(CASE WHEN kcName = '%s' THEN kcqk.JiaGe * kcqk.ShuLiang ELSE 0 END) %s\n", buMengName + "_bm", je);
        }
        
        // Weighted average price over all locations, with 0 when the total quantity is 0. Example:
        // price 2 × 10 in a warehouse and 4 × 5 in a department give je_xj 40, sl_xj 15 and dj_xj
        // 40 / 15 ≈ 2.67.
        sql += "       ,CASE WHEN SUM(ShuLiang) <> 0 THEN SUM(JiaGe * ShuLiang) / SUM(ShuLiang) ELSE 0 END dj_xj\n";
        sql += "       ,SUM(ShuLiang) sl_xj\n";
        sql += "       ,SUM(JiaGe * ShuLiang) je_xj\n";
        
        // Index 0 holds the warehouse exclusions and index 1 the department ones; a null entry
        // adds no NOT IN filter.
        String [] ckBmNotIn = getCkBmNotIn();
        
        String sqlShangPingKuCunQingKuang = getWuPingCunLiangSql("ShangPingKuCunQingKuang", ckBmNotIn[0]);
		String sqlShangPingBuMenQingKuang = getWuPingCunLiangSql("ShangPingBuMenQingKuang", ckBmNotIn[1]);
		
		// UNION ALL keeps the rows of both tables; the derived table takes the alias kcqk, which
		// the pivot expressions rely on.
		String kcqk = String.format("(\n%s \nUNION ALL \n%s)", sqlShangPingKuCunQingKuang, sqlShangPingBuMenQingKuang);
        
        sql += String.format("FROM %s kcqk\n", kcqk);
        sql += "INNER JOIN Goods g ON kcqk.ShangPing = g.PID\n";
        sql += "INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID\n";
        sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID\n";
        // When ticked, union rows with zero quantity are removed before grouping, so an item that
        // holds zero everywhere disappears; when unticked, only rows with a null quantity are
        // removed.
        if(cbxBxsslwl.isSelected())
        {
        	sql += "WHERE kcqk.ShuLiang <> 0\n";
        }
        else
        {
        	sql += "WHERE kcqk.ShuLiang IS NOT NULL\n";
        }
        // Items are left out when the item, its subcategory or its category has a non-zero YinCan;
        // null counts as 0.
        sql += "AND ISNULL(g.YinCan,0) = 0\n";
		sql += "AND ISNULL(gt.YinCan,0) = 0\n";
		sql += "AND ISNULL(gst.YinCan,0) = 0\n";
        
        String xlName = (String) cbXiaoLei.getSelectedItem();
		String dlName = (String) cbDaLei.getSelectedItem();
		
		// Single quotes are doubled before names go into the string literals; an input that isNull
		// treats as empty adds no filter.
		if(!isNull(xlName))
		{
			sql += String.format("      AND gt.GoodsTypeName = '%s'\n", xlName.replace("'", "''"));
		}
		
		if(!isNull(dlName))
		{
			sql += String.format("      AND gst.[Name] = '%s'\n", dlName.replace("'", "''"));
		}
		
		if(!isNull(tfWp.getText()))
		{
			// %% in the format yields a literal %, so the text matches anywhere inside GoodsName.
			sql += String.format("      AND g.GoodsName LIKE '%%%s%%'\n", tfWp.getText().replace("'", "''"));
		}
		
		// The GROUP BY must list every non-aggregated column selected above.
		sql += "GROUP BY g.GoodsID\n";
        sql += "       ,g.GoodsName\n";
        sql += "       ,gt.GoodsTypeName\n";
        sql += "       ,gst.[Name]\n";
        sql += "       ,g.Sdandard\n";
        sql += "       ,g.JiBenDanWei\n";
        
        sql = replaceJiBenDanWei(sql, "g", null, null);
        
		return sql;
	}
	
	/**
	 * Each entry of hideCol is a column key such as ck_sl_A. substring(6) drops the six-character
	 * prefix and quotes the rest, giving 'A'. The indexOf check skips names already present, so
	 * ck_dj_A, ck_sl_A and ck_je_A add 'A' once, and a second warehouse gives 'A', 'B'. If no
	 * entries are present, both results stay null.
	 */
	private String [] getCkBmNotIn()
	{
		String ckNotIn = null;
		String bmNotIn = null;
		
		Set<String> hideCol = new HashSet<String>();
		
		for(String name : hideCol)
		{
			if(name.startsWith("ck_"))
			{
				String ckName = String.format("'%s'", name.substring(6));
				
				if(ckNotIn == null)
				{
					ckNotIn = ckName;
				}
				else
				{
					if(ckNotIn.indexOf(ckName) == -1)
					{
						ckNotIn += String.format(", %s", ckName);
					}
				}
				continue;
			}
			if(name.startsWith("bm_"))
			{
				String bmName = String.format("'%s'", name.substring(6));
				
				if(bmNotIn == null)
				{
					bmNotIn = bmName;
				}
				else
				{
					if(bmNotIn.indexOf(bmName) == -1)
					{
						bmNotIn += String.format(", %s", bmName);
					}
				}
			}
		}
		
		return new String[]{ckNotIn, bmNotIn};
	}
	
    
    /**
     * The dialog is created on the first click and kept in innerDlg, so later clicks reuse it.
     */
    private class ReSyncBillToServer extends AbstractAction
    {
    	private ReSyncBillDlg innerDlg;
    	
    	public ReSyncBillToServer()
    	{
    		super(ShiShiWuPing.this.getMessage("DayMingXi.ReSyncBillToServer"));
		}
    	
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			if(innerDlg == null)
			{
				innerDlg = new ReSyncBillDlg(ShiShiWuPing.this.owner)
				{
					@Override
					protected void commit()
					{
						// The work runs on a new thread so the wait between rounds does not block
						// the Swing event thread.
						new Thread(new Runnable(){
							@Override
							public void run()
							{
								//第一轮，先去把基本资料重传一下
								Set<String> beanNames = new HashSet<String>();
								// First round: each base-data table from
								// getCLASS_ZONG_BU_UNABLE_OPERATION gets Upload = 1 for rows of
								// the local shop or with no shop; BEGIN and END wrap all UPDATEs
								// into one executed batch.
								beanNames.addAll(GlobalAttributes.getCLASS_ZONG_BU_UNABLE_OPERATION());
								StringBuilder sql = new StringBuilder();
								sql.append(reuploadSql(true, null, null, null, beanNames.toArray(new String[0])));
								sql.insert(0, "BEGIN\n");
								sql.append("END\n");
								executeUpdateSql(sql.toString());
								//等待一定时间
								Integer second = QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_PeiSongInfoTongBuTime,300);
								// The setting is read in seconds with 300 as the fallback, then
								// converted to milliseconds; an interrupt ends the wait early and
								// is ignored, and the second round still runs.
								long time = second * 1000;
								try 
								{
									Thread.sleep(time);
								} 
								catch (InterruptedException e)
								{
								}
								//第二轮，把库存情况和单据再传一遍
								
								sql = new StringBuilder();
								beanNames.clear();
								beanNames.add("ShangPingKuCunQingKuang");
								beanNames.add("ShangPingBuMenQingKuang");
								// Second round: both stock tables get Upload = 1, then the two
								// bill tables get Upload = 0 within the report's start and end
								// dates.
								sql.append(reuploadSql(true, null, null, null, beanNames.toArray(new String[0])));
								
								String benaName = "CangKuYeWuDan";
								sql.append(reuploadSql(false, "ShenHeShiJian", (Date)paraKaiShiShiJian.getValue(), (Date)paraJieShuShiJian.getValue(), benaName));
								// This condition is appended right after reuploadSql's output, so
								// it joins the WHERE of the last UPDATE; that holds only because a
								// single bean name is passed.
								sql.append("      AND ShiFouGuoZhang = 'YGZ'\n");
								
								benaName = "PanDianDan";
								sql.append(reuploadSql(false, "WanChengShiJian", (Date)paraKaiShiShiJian.getValue(), (Date)paraJieShuShiJian.getValue(), benaName));
								// Only finished stocktakes are included; a null Finished counts as
								// 0.
								sql.append("      AND ISNULL(Finished, 0) = 1\n");
								
								sql.insert(0, "BEGIN\n");
								sql.append("END\n");
								
								executeUpdateSql(sql.toString());
							}
						}).start();
					}
					
					// Emits one UPDATE per bean name, with the table taken from
					// GlobalFunctions.getTableName and Upload set to 1 or 0 from flagUpload. Rows
					// qualify when ShopID is null, empty or the local shop ID. When timeAttrName
					// is given, the two DATEDIFF checks keep rows whose time falls on a calendar
					// day from begin to end inclusive; equal dates select just that day.
					private StringBuilder reuploadSql(boolean flagUpload, String timeAttrName, Date begin, Date end, String ... beanNames)
					{
						String sqlFormeStr = "";
						sqlFormeStr += "UPDATE %s\n";
						sqlFormeStr += "SET Upload = %d\n";
						sqlFormeStr += "WHERE (ISNULL(ShopID, '') = '' OR ShopID = '%s')\n";
						
						StringBuilder sql = new StringBuilder();
						for(String beanName : beanNames)
						{
							sql.append(String.format(sqlFormeStr, 
									                 GlobalFunctions.getTableName(beanName), 
									                 flagUpload ? 1 : 0, 
									                 GlobalFunctions.localShopID()
									                ));
							
							if(timeAttrName != null)
							{
								sql.append(String.format("      AND DATEDIFF(DAY,'%s',%s) >= 0\n", sdfDate.format(begin), timeAttrName));
								sql.append(String.format("      AND DATEDIFF(DAY,%s,'%s') >= 0\n", timeAttrName, sdfDate.format(end)));
							}
						}
						
						return sql;
					}
				};
				
				// These are set before init, and the whole block runs once, when the dialog is
				// first created.
				innerDlg.setMessageSource(ShiShiWuPing.this.getMessageSource());
				innerDlg.setSessionFactory(ShiShiWuPing.this.getSessionFactory());
				innerDlg.setIwd(ShiShiWuPing.this.getIwd());
				innerDlg.init();
				
			}
			// Every click, the first included, calls reflash with an empty string before showing
			// the dialog.
			innerDlg.reflash("");
			innerDlg.setVisible(true);
		}
    	
    }

	/**
	 * Returns null; the heading text this class produces is the title and query-time lines that
	 * initTitleInfo adds to titleInfo.
	 */
	@Override
	protected String getReportTitle() {
		return null;
	}

}
