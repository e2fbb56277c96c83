/*
 * Builds a per-area sales analysis. One SQL query returns a row per dining area with amount,
 * payment, meal-period and consumption figures in fixed column positions, and the report then
 * turns those rows into columns. initColInfo runs the query, keeps the result in data and sizes
 * one column per area; getDataSourceInMem later transposes data with convertCol2Row, so
 * initColInfo must run first. cdNames is filled only by getEndField, so the meal-period rows
 * depend on that SQL having been built. The cashier combo is created and filled in layoutPara and
 * read by getFilter.
 */
package com.bralarel.client.BaoBiaoGuanLi.yybb;

import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * 分台营业分析表
 * 
 */
public class TaiQuYingYeFenXi extends ReportSummary{

	@Override
	public String getQXKey() {
		return "yingYeFenXi";
	}

	@Override
	protected String getFilter() {
		// The selected cashier is cached in ShouYR on every call. The clause is added only when
		// isNull does not flag the selection, and single quotes are doubled so a name cannot end
		// the SQL string literal.
		ShouYR = (String)cbShowSYR.getSelectedItem();
		String sql = "";
		sql += String.format("AND %s \n", getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.JieZhangShiJian"));
		sql += getShiJianDuanSql("KaiTaiShiJian");
		if (!isNull(ShouYR)){
			sql += String.format("AND ShouYinRen = '%s'", ShouYR.replace("'", "''"));
		}
		sql += sqlHelper.addShopFillterSql("xfd");
		return sql;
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
		
		labShowSYR = new JLabel(getMessage("YingYeMingXiBaoBiao.syy"));
		labShowSYR.setHorizontalAlignment(SwingConstants.RIGHT);
		cbShowSYR = new JComboBox<String>();
		// resetSYR fills cbShowSYR, so the combo must be created just before the call; the cashier
		// controls are not added to parasForWeb below.
		this.resetSYR();
		pb.add(labShowSYR);
		pb.add(cbShowSYR);
		
		pb.addBlankLn();
		pb.add(labTime);
		pb.add(cbTime);
		pb.add(beginTimeLbl);
		pb.add(beginTimeSpin);
		pb.add(endTimeLbl);
		pb.add(endTimeSpin);
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		
		pb.doLayout(panel);

		
		// 默认
		cbShiJianDuan.setSelectedIndex(2);
		
		// parasForWeb is cleared first so that a repeated layout does not list the parameters
		// twice.
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
		parasForWeb.add(new ParaForWeb(contentDspLbl, opertion));
		parasForWeb.add(new ParaForWeb(btnShaXin));

	}
	
	private List<String> taiQuNames = new ArrayList<String>();
	private List<ColInfo> cols = new ArrayList<ColInfo>();
	@SuppressWarnings("unchecked")
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara){
		cols = super.initColInfo(modInnerPara);
		int sumWidth = 60;
		int categoryWidth = 40;
		
		// The base class query is called explicitly because this class's own getSqlForDataSource
		// returns null. The rows are kept in data for getDataSourceInMem, and each row's first
		// value is the area name.
		data = executeSqlRetList(super.getSqlForDataSource());
		// This is the space left after the fixed columns: start from A4_PAR_COL_WIDTH, take away
		// the 40-wide item column and the 60-wide subtotal column, then each area's width (12 per
		// character, at least 45) and the category column's width (12 per character of the longest
		// dtNames entry, at least 50).
		int allWidth = A4_PAR_COL_WIDTH - categoryWidth - sumWidth;

		List<ColInfo> colsTmp = new ArrayList<ColInfo>();
		List<String> taiQuNamesTmp = new ArrayList<String>();

		// 台区
		for (Object[] v : data){
			taiQuNamesTmp.add((String)v[0]);

			int tqSiz = Math.max(((String)v[0]).trim().length() * 12, 45);
			allWidth = allWidth - tqSiz;
		}
		
		int dtSiz = 50;
		for (String str : dtNames){
			dtSiz = Math.max(str.length() * 12, dtSiz);
		}
		allWidth = allWidth - dtSiz;
		
		int addWidth = 0;
		if (allWidth > 0){
			// Positive leftover is split evenly across the area columns plus the category column;
			// for example, 3 areas with 200 left give each column 200 / 4 = 50 extra. If nothing
			// is left, columns keep their minimum widths.
			addWidth = allWidth / (taiQuNamesTmp.size() + 1);
		}
		
		colsTmp.add(new ColInfo("item", getMessage("FilterDialog.project"), categoryWidth, String.class, true, false));
		colsTmp.add(new ColInfo("bm", getMessage("DptLiRun.bm"), dtSiz + addWidth, String.class));
		for (String tq :taiQuNamesTmp){
			int tqSiz = Math.max(tq.trim().length() * 12, 45);
			tqSiz = tqSiz + addWidth;
			// Each area column is keyed tq_ plus the area name; the same keys are grouped under
			// the area heading below.
			colsTmp.add(new ColInfo(String.format("tq_%s", tq), tq, tqSiz, BigDecimal.class));
		}
		colsTmp.add(new ColInfo("allTaiQu", getMessage("XiaoJi"), sumWidth, BigDecimal.class));

		// The area names and the header grouping are stored only when modInnerPara is true;
		// otherwise the column list is computed without touching that state.
		if (modInnerPara){
			taiQuNames = taiQuNamesTmp;

			combinColInfo.clear();
			if (taiQuNamesTmp != null){
				Set<String> set = new HashSet<String>();
				for (String tq : taiQuNamesTmp){
					set.add(String.format("tq_%s", tq));
				}
				combinColInfo.put(getMessage("FangTaiTongJi.tq"), set);
			}
		}

		return colsTmp;
	}
	
	protected String getSqlForDataSource(){
		return null;
	}
	
	/**
	 * 将按列统计的数据修改成 pivot 数据源
	 * @param data
	 * @param categoryName
	 * @param beginIdx
	 * @param categoryItems
	 * @param hashSummary
	 * @return
	 */
	private List<Object[]> convertCol2Row(List<Object[]> data, String categoryName, int beginIdx, List<String> categoryItems, boolean hashSummary){
		// Transposes part of data so that each name in categoryItems becomes one row: category
		// label, item name, one value per source row (area) in data order, then their total. Item
		// i is read from source column beginIdx + i. For example, with two areas and beginIdx 21,
		// item 0 becomes [label, name, area1[21], area2[21], area1[21] + area2[21]]. A null list
		// yields no rows.
		if (categoryItems == null){
			return new ArrayList<Object[]>();
		}
		List<Object[]> categoryData = new ArrayList<Object[]>();

		// colNum is the area count plus three slots for label, name and total, which matches the
		// item, bm, tq_ and allTaiQu columns built in initColInfo.
		int colNum = data.size() + 3;
		Object[] rowData = new Object[colNum]; 

		Object[] rowDataSum = new Object[colNum]; 
		rowDataSum[0] = categoryName;
		rowDataSum[1] = "小计";

		for (int col = 0; col < categoryItems.size(); col++){
			String itemName = categoryItems.get(col);
			
			rowData = new Object[colNum];
			rowData[0] = categoryName;
			rowData[1] = itemName;
			
			Object sum = null;
			
			for (int row = 0; row < data.size(); row++){
				Object [] taiQuDate = data.get(row);
				Object value = taiQuDate[col + beginIdx];
				rowData[row + 2] = value;
				
				// Only Integer and BigDecimal values are totalled; any other value, including
				// null, is copied into the row but left out, and the sum stays null if no value
				// counts.
				if (value instanceof Integer){
					if (sum == null){
						sum = value;
					} else {
						sum = (Integer)value + (Integer)sum; 
					}
				} else if (value instanceof BigDecimal){
					if (sum == null){
						sum = value;
					} else {
						sum = ((BigDecimal)sum).add((BigDecimal)value); 
					}
				}
			}
			
			rowData[colNum - 1] = sum;
			categoryData.add(rowData);
		}

		//合计求和
		if (hashSummary){
			// With hashSummary, one more row is appended that sums each column of the rows just
			// built.
			categoryData.add(sum(categoryName, categoryData));
		}
		
		return categoryData;
	}
	
	protected void setReportSummary(JasperDesign jasperDesign, List<ColInfo> cols, String strSummaryCol){}
	
	// 合计求和
	private Object[] sum(String categoryName, List<Object[]> data){
		// Adds the rows column by column from index 2 on, covering the area values and the row
		// totals, with the same Integer and BigDecimal rule as convertCol2Row. The result takes
		// its length from the first row; empty input returns an array whose entries are all null.
		Object[] sumObj = new Object[999];
		if (data.isEmpty()){
			return sumObj;
		}
		
		sumObj = new Object[data.get(0).length];
		sumObj[0] = categoryName;
		sumObj[1] = "小计";

		for (int row = 0; row < data.size(); row++){
			Object[] col = data.get(row);
			for (int i = 2; i < col.length; i++){
				Object value = col[i];
				Object sum = sumObj[i];

				if (value instanceof Integer){
					if (sum == null){
						sum = value;
					} else {
						sum = (Integer)value + (Integer)sum; 
					}
				} else if (value instanceof BigDecimal){
					if (sum == null){
						sum = value;
					} else {
						sum = ((BigDecimal)sum).add((BigDecimal)value); 
					}
				}
				
				sumObj[i] = sum;
			}
		}
		return sumObj;
	}

	@Override
	protected HibernateQueryResultDataSource getDataSourceInMem() {
		// A null name list counts as -1, which moves every later offset back by one.
		int dtNamesCount = -1;
		if (dtNames != null){
			dtNamesCount = dtNames.size();
		}
		int payNamesCount = -1;
		if (payNames != null){
			payNamesCount = payNames.size();
		}
		
		// 金额类别 -- convertCol2Row里 已合计求和
		int beginIdx = 4;
		// Source column layout relied on here: index 0 is the area, 1 to 3 are the consumption
		// figures, the dtNames amounts start at 4 and are followed by fourteen more columns, then
		// come the payNames amounts, one more column, and the meal periods. With 3 dtNames and 2
		// payNames: amounts sit at 4 to 6, payments start at 4 + 3 + 14 = 21, meal periods at 21 +
		// 2 + 1 = 24, the discount total at 4 + 3 + 5 = 12, and the gift and return totals at 19
		// and 20.
		List<Object[]> dtNamesData = convertCol2Row(data, "类别", beginIdx, dtNames, true);
		// 跳过类别之后的金额字段
		beginIdx = beginIdx + dtNamesCount + 14; 
		// 支付方式
		List<Object[]> payNamesData = convertCol2Row(data, "支付", beginIdx, payNames, true);
		// 市别
		beginIdx = beginIdx + payNamesCount + 1; 
		List<Object[]> cdData = convertCol2Row(data, "市别", beginIdx, cdNames, true);
		
		// 消费数据 -- convertCol2Row里 没有合计求和
		List<String> xiaoFeiNames = new ArrayList<String>();
		xiaoFeiNames.add("有效笔数");
		xiaoFeiNames.add("人数");
		xiaoFeiNames.add("人均消费");
		// The three consumption figures are read from columns 1 to 3 and get no subtotal row.
		List<Object[]> xiaoFeiData = convertCol2Row(data, "消费", 1, xiaoFeiNames, false);
		
		// 折扣合计
		beginIdx = 4 + dtNamesCount + 5; 
		List<String> zengTuiNames = new ArrayList<String>();
		zengTuiNames.add("折扣合计");
		List<Object[]> zengTuiData = convertCol2Row(data, "赠退", beginIdx, zengTuiNames, false);

		// 赠送合计、退菜合计
		beginIdx = 4 + dtNamesCount + 12; 
		// Clearing and refilling the name list is harmless because convertCol2Row has already
		// copied the earlier names into its rows.
		zengTuiNames.clear(); 
		zengTuiNames.add("赠送合计");
		zengTuiNames.add("退菜合计");
		
		// 这里要追加
		zengTuiData.addAll(convertCol2Row(data, "赠退", beginIdx, zengTuiNames, false));

		// 合并
		List<Object[]> newData = new ArrayList<Object[]>(); 
		// The order of these additions sets the order of row groups in the report: amounts, meal
		// periods, discounts with gifts and returns, consumption, then payments.
		newData.addAll(dtNamesData); // 金额
		newData.addAll(cdData); // 市别
		newData.addAll(zengTuiData); // 赠退
		newData.addAll(xiaoFeiData); // 消费
		newData.addAll(payNamesData); // 支付
		
		return new HibernateQueryResultDataSource(newData, this.getFieldNames());
	}

	@Override
	protected String connetTableSql() {
		return "";
	}

	/**
	 * Filled by initColInfo and read by getDataSourceInMem.
	 */
	List<Object[]> data = new ArrayList<Object[]>();
	
	@Override
	protected String getFirstColName() {
		return getMessage("FangTaiTongJi.tq");
	}
	
	/**
	 * Meal-period names in KuaiChiShiJian order, filled by getEndField and used by
	 * getDataSourceInMem as row labels.
	 */
	private List<String> cdNames = new ArrayList<String>();
	protected JLabel labShowSYR;
	protected JComboBox cbShowSYR;
	private String ShouYR;
	protected String getEndField() {
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(String.format("SELECT YongCanShiDuanName \n"));
		sqlBuilder.append(String.format("FROM YongCanShiDuan \n"));
		sqlBuilder.append(String.format("ORDER BY KuaiChiShiJian \n"));
		cdNames = executeSqlRetList(sqlBuilder.toString());

		String sql = "";
		for (int i = 0; i < cdNames.size(); i++) {
			String cdName = cdNames.get(i);
			// Each meal period adds a column that sums ShiShouJinE for orders in that period. The
			// column is aliased cd_ plus its index rather than its name, so the alias stays valid
			// whatever the name holds, and its position follows the order of cdNames.
			sql += String.format("       ,SUM(CASE WHEN xfd.CanDuan = '%s' THEN xfd.ShiShouJinE ELSE 0 END) 'cd_%s' \n",
					cdName == null ? null : cdName.replace("'", "''"), i);
		}
		
		return sql;
	}
	
	@Override
	protected void initParaInfo(){
		titleInfo.clear();
		// titleInfo gets the report title at size 14 and a reference to the tongJiRiQi parameter
		// at size 9; the parameter itself is declared in initTitleInfo.
		titleInfo.add(new Object[]{getMessage("ReportSummary.TaiQuYingYeFenXi"), 14});
		titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
	}

	@Override
	protected void initTitleInfo(){
		paraInfos.clear();
		paraInfos.add(new ParaInfo("title", String.class));
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected String firstColSql() {
		String sql = null;
		// Orders with no area name get a fixed label instead of a null first column, which
		// initColInfo casts and trims.
		sql  = "ISNULL(xfd.TaiQuMing, '快餐') TaiQuMing\n";
		return sql;
	}

	@Override
	protected String getGroupStr() {
		String sql = "";
		// One source row per area, sorted by name; this sets the order of the area columns.
		sql += "GROUP BY xfd.TaiQuMing \n";
		sql += "ORDER BY xfd.TaiQuMing ASC\n";
		return sql;
	}

	@Override
	protected String getReportSaveName() {
		// The name is the title, start date and end date joined by underscores, with every hyphen
		// removed from the whole string.
		return String.format("%s_%s_%s", getMessage("ReportSummary.TaiQuYingYeFenXi"),
											sdfDate.format(paraKaiShiShiJian.getValue()),
											sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}
	
	private void resetSYR(){
		String sql = "";
		sql += "SELECT ShouYinRen\n";
		sql += "FROM XiaoFeiDanEx\n";
		sql += "GROUP BY ShouYinRen\n";
		List<String> syr = executeSqlRetList(sql);
		cbShowSYR.removeAllItems();
		// The null item comes first so the combo can start with no cashier chosen; GROUP BY lists
		// each cashier once.
		cbShowSYR.addItem(null);
		for (String v : syr){
			cbShowSYR.addItem(v);
		}

	}
}
