/*
 * Adapts the generic spreadsheet import/export base to goods, with one sheet per goods type, named
 * after that type. importXls resets per-run state and runs the base import, which reaches the
 * hooks overridden here: sheet names are checked against a lazily filled GoodsType cache,
 * testExcelSheet validates blank cells, codes and names, and deleteData clears the goods of the
 * listed types and remembers those names. crtInsertSql and crtRowAddContent shape each insert.
 * Afterwards updateWuPingInfo rewrites GoodsID for the remembered types in one UPDATE, and
 * getQuerySql builds the export query that reads part of GoodsID back.
 */
package com.bralarel.client.jinXiaoCun;

import com.bralarel.client.CaiPinGuanLi.XlsImportExport;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.GoodsGroup;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.iwd.IWD;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jxl.Cell;
import jxl.CellType;
import jxl.Sheet;

/**
 * 物品导入导出管理对象
 */
public class WPImportExportXLS
	extends XlsImportExport {

	/** 获取小类名列表 */
	private Map<String, Integer> getXLNameToPidMap() {
		// Maps each GoodsType name to its PID; isHaveLeiBieName uses it to decide whether a sheet
		// names an existing type.
		String sql = "SELECT xl.GoodsTypeName, xl.PID\n";
		sql += "FROM GoodsType xl\n";
		sql += "ORDER BY xl.GoodsTypeName\n";

		List<Object[]> resultSet = SpringContextAdapter.getInstance().executeSqlRetList(sql);
		Map<String, Integer> nameToPidMap = new HashMap<String, Integer>();
		for (Object[] obj : resultSet) {
			if (!nameToPidMap.containsKey(obj[1])) {
				nameToPidMap.put((String) obj[0], (Integer) obj[1]);
			}
		}
		return nameToPidMap;
	}

	@Override
	public String importXls(File inputFile) throws Exception {
		// Clears state from any earlier run, so the type cache is reloaded and IDs are rewritten
		// only if this run's base import reaches deleteData.
		mapNameToPID.clear();
		xiaoLeiNames = null;

		String result = super.importXls(inputFile);
		// IDs are rewritten once the base import has reached deleteData (which sets xiaoLeiNames),
		// even when a sheet failed: the goods of the other sheets are in.
		if (xiaoLeiNames != null) {
			updateWuPingInfo();
		}
		return result;
	}

	/**
	 * Rewrites GoodsID as GoodsTypeID + GoodsID for every good whose type is in xiaoLeiNames;
	 * getQuerySql later exports SUBSTRING(GoodsID, 3, 4), characters 3 to 6.
	 */
	private boolean updateWuPingInfo() {
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE Goods\n");
		sql.append("SET GoodsID = GoodsTypeID + GoodsID\n");
		sql.append("FROM Goods good\n");
		sql.append("INNER JOIN GoodsType xl ON xl.PID = good.WuPingLeiXing\n");
		sql.append("WHERE xl.GoodsTypeName IN (");
		sql.append(getInSql(xiaoLeiNames));
		sql.append(")\n");

		return spring.executeUpdateSql(sql.toString());
	}

	@Override
	public StringBuilder testExcelSheet(StringBuilder strBuilder, Sheet sheet, Set<String> name) {
		// Only the first colCount columns are checked, and each header in row 0 must be a key of
		// COL_NAMES.
		int colCount = COL_NAMES.keySet().size();
		int rowCount = getMaxRow(sheet);

		Set<String> id = new HashSet<String>();
		// Collects goods names under every other type, so a sheet name may repeat its own type's
		// goods, which deleteData removes first.
		String sql = "";
		sql += "SELECT GoodsName\n";
		sql += "FROM Goods gd\n";
		sql += "INNER JOIN GoodsType gt on gt.PID = gd.WuPingLeiXing\n";
		sql += String.format("WHERE GoodsTypeName != '%s'\n", escapeSql(sheet.getName()));
		List<String> wpname = SpringContextAdapter.getInstance().executeSqlRetList(sql);
		for (int col = 0; col < colCount; ++col) {
			Cell[] colCells = sheet.getColumn(col);
			String colName = sheet.getCell(col, 0).getContents().trim();
			// Index 2 of a COL_NAMES entry is the blank-allowed flag set in initColName.
			boolean emptyEnable = (Boolean) COL_NAMES.get(colName)[2];
			for (int row = 1; row < rowCount; ++row) {
				// Cells beyond the column array's length are fetched through getCell.
				Cell cell = row < colCells.length ? colCells[row] : sheet.getCell(col, row);
				// 判断是否允许空
				if (!emptyEnable && "".equals(cell.getContents().trim())) {
					String tip = String.format("%s=>%s:%s行%s列，不能为空\n", sheet.getName(), colName,
							row, col);
					strBuilder.append(tip);
					pushMsg(tip);
					continue;
				}

				// 检查编号是否重复
				if (colName.equals("编号")) {
					// The padded content is used only for the duplicate check, so "12" and "0012"
					// in one sheet count as the same code.
					String content = cell.getContents();
					char[] ch = content.toCharArray();
					if (ch.length >= 1 && ch.length <= 4) {
						// Pads to four characters, so "12" becomes "0012". Codes longer than 4
						// are reported instead.
						for (int i = 0; i < 4 - ch.length; i++) {
							String first = "0";
							content = first + content;
						}
					} else {
						String tip = String.format("%s:%s:%s行%s列，长度必须为4位\n", sheet.getName(),
								colName, row, col);
						strBuilder.append(tip);
						pushMsg(tip);
					}

					// Characters are checked on the unpadded text.
					for (char c : ch) {
						if (!Character.isLetterOrDigit(c)) {
							String tip = String.format("%s:%s:%s行%s列，只能为数字或字母\n",
									sheet.getName(), colName, row, col);
							strBuilder.append(tip);
							pushMsg(tip);
						}
					}
					// The id set is new for each sheet, so codes need only be unique within a
					// sheet.
					if (!id.contains(content)) {
						id.add(content);
					} else {
						String tip = String.format("%s:%s:%s行%s列，不能重复\n", sheet.getName(),
								colName, row, col);
						strBuilder.append(tip);
						pushMsg(tip);
					}
				}

				// 检查名称是否重复
				if (colName.equals("名称")) {
					String content = cell.getContents();

					// The name set comes from the caller and may span sheets, so within it a name
					// may appear only once.
					if (!name.contains(content)) {
						checkName(name, content, strBuilder, wpname);
					} else {
						String tip = String.format("%s:%s:%s行%s列，不能重复\n", sheet.getName(),
								colName, row, col);
						strBuilder.append(tip);
						pushMsg(tip);
					}
				}
			}
		}

		return strBuilder;
	}

	private void checkName(Set<String> names, String con, StringBuilder strBuilders,
			List<String> wupName) {
		// A name found among other types' goods is reported and not added to the set, so each
		// later row with that name reports "already exists" again.
		if (wupName != null && wupName.contains(con)) {
			String tip = String.format("物品 '%s' 已存在,请您重新填写，谢谢\n", con);
			strBuilders.append(tip);
			pushMsg(tip);
		} else {
			names.add(con);
		}
	}

	@Override
	protected String[] crtRowAddContent(Sheet sheet, int row) {
		// Its single value is the first-letter spelling of the row's name, which lines up with
		// HphoneticCode, the second column that crtInsertSql lists.
		String content = getContent(sheet, "名称", row);

		String[] rowAddContent = new String[1];
		rowAddContent[0] = PopDlgBase.converterToFirstSpell(content);
		return rowAddContent;
	}

	@Override
	public String crtInsertSql(List<String> fields) {
		// Builds only the column list, e.g. fields [GoodsID, GoodsName] give Goods(WuPingLeiXing,
		// HphoneticCode, GoodsID, GoodsName).
		String insertSql = "INSERT INTO Goods(WuPingLeiXing\n";
		insertSql += "      , HphoneticCode\n";
		for (String field : fields) {
			insertSql += String.format("      , %s\n", field);
		}
		insertSql += "      )\n";

		return insertSql;
	}

	/**
	 * Type names passed to deleteData; null until the base import reaches it, then read by
	 * updateWuPingInfo.
	 */
	private String[] xiaoLeiNames;

	/** 转义SQL字符串中的单引号 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private String getInSql(String[] xiaoLeiNames) {
		// Escapes quotes and turns Arrays.toString's "[a, O'b]" into "'a', 'O''b'"; a null array
		// yields the text null.
		String[] escaped = null;
		if (xiaoLeiNames != null) {
			escaped = new String[xiaoLeiNames.length];
			for (int i = 0; i < xiaoLeiNames.length; i++) {
				escaped[i] = escapeSql(xiaoLeiNames[i]);
			}
		}
		String inStr = Arrays.toString(escaped);
		inStr = inStr.replace(", ", "', '").replace("[", "'").replace("]", "'");
		return inStr;
	}

	@Override
	public Map<String, Integer> deleteData(String[] xiaoLeiNames) {
		// Stored before anything is deleted, so updateWuPingInfo covers every listed name, even
		// types whose clearing failed.
		this.xiaoLeiNames = xiaoLeiNames;

		String sql = "SELECT PID, GoodsTypeName\n";
		sql += "FROM GoodsType\n";
		sql += String.format("WHERE GoodsTypeName IN (%s)\n", getInSql(xiaoLeiNames));
		List<Object[]> resultSet = SpringContextAdapter.getInstance().executeSqlRetList(sql);
		Map<String, Integer> nameToPidMap = new HashMap<String, Integer>();

		for (Object[] obj : resultSet) {
			String tips = String.format("正在清除【%s】下的物品...", (String) obj[1]);

			pushMsg(tips);
			// A failed delete is only reported; that type is left out of the returned map, which
			// holds only the types cleared here.
			boolean result = spring.deleteBeansChild("GoodsType", (Integer) obj[0]);
			if (!result) {
				tips = String.format("清除【%s】下的物品失败", (String) obj[1]);
				pushMsg(tips);
			} else {
				if (!nameToPidMap.containsKey(obj[1])) {
					nameToPidMap.put((String) obj[1], (Integer) obj[0]);
				}
			}
		}
		return nameToPidMap;
	}

	@Override
	public String getQuerySql(List<String> fields, List<String> xlName) {
		String strFile = "";
		for (String field : fields) {
			if (field.equals("GoodsID")) {
				// Drops GoodsID's first two characters and keeps the next four.
				strFile += String.format("      , SUBSTRING(wp.%s,3, 4) AS %s\n", field, field);
			} else {
				strFile += String.format("      , wp.%s\n", field);
			}
		}
		// 获取所要导出的物品小类名
		Object[] xlNames = xlName.toArray();
		for (int i = 0; i < xlNames.length; i++) {
			xlNames[i] = escapeSql((String) xlNames[i]);
		}
		String inStr = Arrays.toString(xlNames);
		// Strips the brackets and quotes each name: ["A", "B"] becomes 'A', 'B'; an empty list
		// gives ''.
		inStr = "'" + inStr.substring(1, inStr.length() - 1).replace(", ", "', '") + "'";
		String sql = "SELECT xl.GoodsTypeName\n";
		sql += strFile;
		sql += "FROM Goods wp\n";
		sql += "INNER JOIN GoodsType xl ON xl.PID = wp.WuPingLeiXing\n";
		sql += String.format("WHERE xl.GoodsTypeName IN (%s)\n", inStr);
		sql += "ORDER BY xl.GoodsTypeName, wp.GoodsID ASC\n";
		return sql;
	}

	@Override
	protected boolean isHaveLeiBieName(String sheetNames) {
		// Loaded lazily once per import, since importXls empties it; if no types exist, each call
		// queries again.
		if (mapNameToPID.isEmpty()) {
			mapNameToPID = getXLNameToPidMap();
		}
		// Sheet names are trimmed before lookup; the cache's keys are not.
		return mapNameToPID.containsKey(sheetNames.trim());
	}

	@Override
	protected String convertCellContent(String colName, String value) {
		// The length is taken after trimming, but padding is applied to the untrimmed value, e.g.
		// "7" becomes "0007".
		int length = value.trim().length();
		// 如果长度不足4位，在首位加上0
		if ("编号".equals(colName) && length > 0 && length < 4) {
			for (int i = 0; i < 4 - length; i++) {
				String first = "0";
				value = first + value;
			}
		}
		if ("分类".equals(colName) && length > 0) {
			value = GoodsGroup.convertFromString(value, IWD.getInstance()).toString();
		}

		// 解决 示例文件的即领即用默认为空的 情况
		if("即领即用".equals(colName) && length == 0){
			// A blank 即领即用 cell is imported as "是".
			value ="是";
		}
		return super.convertCellContent(colName, value);
	}

	@Override
	protected Object convertValue(String colName, Object value) {
		// Parses the value as a GoodsGroup constant name, so it must be a String, and replaces it
		// with convertToString's text, the opposite direction to convertFromString in
		// convertCellContent.
		if ("分类".equals(colName) && (value != null && value.toString().trim().length() > 0)) {
			value = GoodsGroup.convertToString(GoodsGroup.valueOf((String) value),
					IWD.getInstance());
		}
		return super.convertValue(colName, value);
	}

	@Override
	public void initColName(Map<String, Object[]> CP_COL_NAMES) {
		Object[] obj = null;
		Map<String, Integer> nameToIdMap = new HashMap<String, Integer>();
		// Each entry holds the field name, expected cell type and blank-allowed flag; the first
		// five headers are required.
		obj = getObjArr("GoodsID", CellType.LABEL, false);
		CP_COL_NAMES.put("编号", obj);

		obj = getObjArr("GoodsName", CellType.LABEL, false);
		CP_COL_NAMES.put("名称", obj);

		obj = getObjArr("JiBenJiaGe", CellType.NUMBER, false);
		CP_COL_NAMES.put("基本价格", obj);

		obj = getObjArr("JiBenDanWei", CellType.LABEL, false);
		CP_COL_NAMES.put("基本单位", obj);

		obj = getObjArr("Grp", CellType.LABEL, false);
		CP_COL_NAMES.put("分类", obj);

		obj = getObjArr("Sdandard", CellType.LABEL, true);
		CP_COL_NAMES.put("规格", obj);

		obj = getObjArr("Minimum", CellType.NUMBER, true);
		CP_COL_NAMES.put("最低配置", obj);

		obj = getObjArr("Maximum", CellType.NUMBER, true);
		CP_COL_NAMES.put("最高配置", obj);

		obj = getObjArr("KuCunJiaGe", CellType.NUMBER, true);
		CP_COL_NAMES.put("库存价格", obj);

		obj = getObjArr("XiaoDanWei", CellType.LABEL, true);
		CP_COL_NAMES.put("小单位名称", obj);

		obj = getObjArr("SmallUnitRate", CellType.NUMBER, true);
		CP_COL_NAMES.put("小单位比率", obj);

		obj = getObjArr("DaDanWei", CellType.LABEL, true);
		CP_COL_NAMES.put("大单位名称", obj);

		obj = getObjArr("BigUnitRate", CellType.NUMBER, true);
		CP_COL_NAMES.put("大单位比率", obj);

		obj = getObjArr("JiLingJiYong", CellType.BOOLEAN, true);
		CP_COL_NAMES.put("即领即用", obj);

		obj = getObjArr("TingYong", CellType.BOOLEAN, true);
		CP_COL_NAMES.put("停用", obj);
	}

	@Override
	public String getTemplatePath() {
		return "conf/物品信息收集工具.xls";
	}

	/**
	 * Cache from type name to PID for sheet-name checks, emptied at the start of each import.
	 */
	private Map<String, Integer> mapNameToPID = new HashMap<>();
}
