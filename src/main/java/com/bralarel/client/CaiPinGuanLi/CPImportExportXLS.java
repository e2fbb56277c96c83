/*
 * Imports a dish workbook, read with jxl, into the CaiPing and CPDanWeiJiaGe tables, and builds
 * the query that reads those tables back in the same sheet layout. Each sheet is named after a
 * dish subcategory and has one header row; within a sheet, a run of consecutive rows with the same
 * 菜品编号 is one dish, whose first row becomes a CaiPing record and each later row an extra unit
 * price record. importXls checks headers and cell contents, clears the existing dishes of the
 * named subcategories, inserts the dish rows sheet by sheet, prefixes the new dish IDs with the
 * subcategory code, and only then inserts the unit rows, whose lookup needs the prefixed IDs.
 * xlNameToPID carries the subcategories that survive each step into the next one, and the column
 * maps decide which sheet columns go to which table.
 */
package com.bralarel.client.CaiPinGuanLi;

import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jxl.Cell;
import jxl.CellType;
import jxl.Sheet;
import jxl.Workbook;

public class CPImportExportXLS extends XlsImportExport {

	/**
	 * Field initializers run before this body, so both maps already exist here and get their
	 * header entries once per instance.
	 */
	public CPImportExportXLS() {
		initCpDdwColName(CP_DDW_COL_NAMES);
		initAllColName(ALL_COL_NAMES);
	}

	@Override
	public String importXls(File inputFile) throws Exception {
		// Clearing the cache makes isHaveLeiBieName reload the subcategory list for this import;
		// resetting xiaoLeiNames lets the check below tell whether deleteData was reached this
		// time.
		mapNameToPID.clear();
		xiaoLeiNames = null;
		String result = importCpXls(inputFile);
		// The later steps run once importCpXls has reached deleteData (which sets xiaoLeiNames),
		// even when a sheet failed: the dishes of the other sheets are in. An invalid template or
		// content leaves the database untouched.
		if (xiaoLeiNames != null) {
			// Prefixing must succeed before unit rows are read, because getDdwRowAddContent finds
			// each dish by its prefixed ID; a failed prefix step skips the unit import entirely.
			if (updateCaiPingInfo()) {
				// Any outcome of importDdwXls other than the success message, including one failed
				// sheet, turns the whole result into the failure message.
				if (!getMsg("CaiPinIOToolkit.DRCG").equals(importDdwXls(inputFile))) result = getMsg("CaiPinIOToolkit.DRSB");
			} else {
				result = getMsg("CaiPinIOToolkit.DRSB");
			}
		}
		return result;
	}

	/**
	 * 导入XLS
	 * 
	 * @param inputFile
	 *            [In]Excel file
	 * @return result
	 * @throws Exception
	 */
	private String importCpXls(File inputFile) throws Exception {
		// Empties the log list and repaints it before this import's progress messages are pushed.
		logListModel.removeAllElements();
		logList.updateUI();
		Workbook excelWorkbook = getExcelWorkbook(inputFile.getPath());
		// 判断是不是有效的菜品Excel
		if (!isCpValidFormExcel(excelWorkbook)) {
			// The template check stops at the first sheet whose header fails testSheetColName;
			// nothing has been written yet, so closing the workbook is all that is needed.
			String msgTxt = getMsg("CaiPinIOToolkit.DQMBBFHGF");
			excelWorkbook.close();
			return msgTxt;
		}
		// 判断Excel的内容是不是有效
		StringBuilder errorInfo = testExcelWorkbook(excelWorkbook);
		// The per-cell messages collected in errorInfo are not returned; the caller gets only the
		// generic failure message.
		if (errorInfo.length() > 0) {
			excelWorkbook.close();
			return getMsg("CaiPinIOToolkit.DRSB");
		}

		// 判断导入的小类是否已存在，如已存在则清除原有的菜品
		xlNameToPID = deleteData(excelWorkbook.getSheetNames());

		// 导入所有的Sheet
		String result = getMsg("CaiPinIOToolkit.DRCG");
		// Sheets are walked in workbook order; a sheet whose trimmed name is not among the cleared
		// subcategories is skipped without a message.
		Sheet[] sheets = excelWorkbook.getSheets();
		for (Sheet sheet : sheets) {
			String name = sheet.getName().trim();
			Integer leiBiePID = xlNameToPID.get(name);
			if (leiBiePID != null) {
				pushMsg(String.format("正在导入【%s】...", name));
				if (!importCpDataToDB(sheet, leiBiePID)) {
					// Dropping the failed sheet keeps updateCaiPingInfo and importDdwXls away from
					// it; its old dishes were already removed by deleteData.
					xlNameToPID.remove(name);
					pushMsg(String.format("导入【%s】失败", name));
					result = getMsg("CaiPinIOToolkit.DRSB");
				}
			}
		}
		// 关闭连接
		excelWorkbook.close();
		return result;
	}

	private String importDdwXls(File inputFile) throws Exception {
		// The workbook is opened a second time, after the dish rows and ID prefixes are in the
		// database; the finally block closes it on every path, including the early failure return.
		Workbook excelWorkbook = getExcelWorkbook(inputFile.getPath());
		try {
			pushMsg("正在导入多单位...");
			// 判断Excel的内容是不是有效
			StringBuilder errorInfo = testExcelWorkbook(excelWorkbook);
			if (errorInfo.length() > 0) {
				return getMsg("CaiPinIOToolkit.DRSB");
			}

			// 导入多单位信息
			String result = getMsg("CaiPinIOToolkit.DRCG");
			Sheet[] sheets = excelWorkbook.getSheets();
			for (Sheet sheet : sheets) {
				String name = sheet.getName().trim();
				Integer leiBiePID = xlNameToPID.get(name);
				if (leiBiePID != null) {
					pushMsg(String.format("正在导入【%s】多单位...", name));
					// A failing sheet does not stop the loop; the remaining sheets still get their
					// unit rows.
					if (!importDdwDataToDB(sheet, leiBiePID)) {
						pushMsg(String.format("导入【%s】多单位失败", name));
						result = getMsg("CaiPinIOToolkit.DRSB");
					}
				}
			}
			return result;
		} finally {
			// 关闭连接
			excelWorkbook.close();
		}
	}

	/**
	 * 导入菜品
	 * 
	 * @param sheet
	 * @param leiBiePID
	 * @return
	 */
	private boolean importCpDataToDB(Sheet sheet, Integer leiBiePID) {
		// One INSERT…SELECT statement carries every dish of the sheet, so the sheet succeeds or
		// fails as a single executeUpdateSql call.
		String sql = getCpInsertSql(sheet, leiBiePID);
		return spring.executeUpdateSql(sql);
	}

	/**
	 * 导入多单位
	 * @param sheet
	 * @param leiBiePID
	 * @return
	 */
	private boolean importDdwDataToDB(Sheet sheet, Integer leiBiePID) {
		// getDdwInsertSql returns null when no 菜品编号 repeats on consecutive rows, that is when the
		// sheet has no unit rows; that case counts as success.
		String sql = getDdwInsertSql(sheet, leiBiePID);
		if (sql != null && sql != "") {
			return spring.executeUpdateSql(sql);
		}
		return true;
	}

	/**
	 * 获取菜品插入SQL
	 * 
	 * @param sheet
	 * @param leiBiePID
	 * @return
	 */
	private String getCpInsertSql(Sheet sheet, Integer leiBiePID) {

		// The column list and the SELECT values must line up: crtInsertSql emits XiaoLei, PingYing
		// and then the CaiPing fields in header order, and getCpValueSql emits the subcategory
		// PID, the pinyin value and then the same columns in the same order.
		List<String> fields = getCpFieldName(sheet);
		String insertSql = crtInsertSql(fields);
		StringBuilder valueSql = getCpValueSql(sheet, leiBiePID);
		// Prepending turns the value builder into INSERT INTO CaiPing(...) SELECT ... UNION ALL
		// SELECT ..., with one SELECT line per dish.
		StringBuilder insertSqlBuilde = valueSql.insert(0, insertSql);

		return insertSqlBuilde.toString();
	}

	/**
	 * 获取菜品SheetValueSql
	 * 
	 * @param sheet
	 * @param leiBiePID
	 * @return
	 */
	private StringBuilder getCpValueSql(Sheet sheet, Integer leiBiePID) {
		StringBuilder strBuilder = new StringBuilder();

		// Row 0 is the header, so data starts at row 1; ColCount equals the header width because
		// testSheetColName requires exactly ALL_COL_NAMES.size() headers.
		int rowCount = getMaxRow(sheet);
		int ColCount = ALL_COL_NAMES.keySet().size();
		String cpId = "";
		for (int row = 1; row < rowCount; row++) {
			String cpNextId = getCpIdVal(sheet,row);
			// Only the first row of each run of equal 菜品编号 values becomes a dish; later rows of
			// the run are unit rows for getDdwValueSql. With IDs 01, 01, 02 on rows 1 to 3, rows 1
			// and 3 give SELECT lines. The compare is on trimmed raw text before padding, so 5
			// followed by 05 counts as two dishes. An empty ID on row 1 equals the initial "" and
			// is skipped; testExcelSheet reports empty 菜品编号 cells.
			if (!cpId.equals(cpNextId)) {
				cpId = cpNextId;
				if (strBuilder.length() == 0) {
					strBuilder.append("SELECT ");
				} else {
					strBuilder.append("UNION ALL SELECT ");
				}
				// 增加小类PID
				strBuilder.append(leiBiePID.toString());

				// 增加拼音简写列
				StringBuilder rowAddContent = getCpRowAddContent(sheet, row);
				if (rowAddContent.length() != 0) {
					strBuilder.append(", ");
					strBuilder.append(rowAddContent);
				}

				// 增加本行的列内容
				StringBuilder sheetRowContent = getCpSheetRowContent(
						ColCount, sheet, row);
				if (sheetRowContent.length() != 0) {
					strBuilder.append(", ");
					strBuilder.append(sheetRowContent);
				}

				strBuilder.append("\n");
			}

		}

		return strBuilder;
	}

	private String getCpIdVal(Sheet sheet,int rowIdx) {
		String rtVal = "";
		// The 菜品编号 column is found through the header row, not a fixed index, since
		// testSheetColName does not fix the column order; if the row has no cell under that
		// header, "" is returned.
		Cell[] row = sheet.getRow(rowIdx);
		for(Cell cell:row){
			String colName = sheet.getCell(cell.getColumn(), 0).getContents().trim();
			if("菜品编号".equals(colName)){
				rtVal = cell.getContents().trim();
				break;
			}
		}
		return rtVal;
	}

	/**
	 * 获取菜品多行列内容
	 * 
	 * @param sheet
	 * @param row
	 * @return
	 */
	private StringBuilder getCpRowAddContent(Sheet sheet, int row) {
		StringBuilder strBuilder = new StringBuilder();
		// crtRowAddContent yields one value, the first-letter spelling of the dish name, which
		// fills the PingYing column; an empty result adds nothing and the caller then leaves out
		// its comma.
		String[] addValue = crtRowAddContent(sheet, row);
		if (addValue != null && addValue.length != 0) {
			for (int i = 0; i < addValue.length; i++) {
				if (i != 0) {
					strBuilder.append(", ");
				}
				strBuilder.append(quoteSql(addValue[i]));
			}
		} else {
			return strBuilder;
		}
		return strBuilder;
	}

	/**
	 * 获取菜品行内容
	 * 
	 * @param ColCount
	 * @param sheet
	 * @param row
	 * @return
	 */
	private StringBuilder getCpSheetRowContent(int ColCount, Sheet sheet, int row) {
		StringBuilder strBuilder = new StringBuilder();
		for (int col = 0; col < ColCount; col++) {

			// Columns run by index up to the header width, skipping the three unit-only columns of
			// CP_DDW_COL_NAMES; what remains matches the fields getCpFieldName lists through
			// COL_NAMES, since initColName registers exactly ALL_COL_NAMES minus those three.
			Cell cell = sheet.getCell(col, row);
			String content = cell.getContents();
			String colName = sheet.getCell(col, 0).getContents().trim();
			if(CP_DDW_COL_NAMES.get(colName) == null){

				// Dispatches to this class's override, which zero-pads a one-character 菜品编号 before
				// the base conversion.
				content = convertCellContent(colName, content);

				if (col != 0) {
					strBuilder.append(", ");
				}
				strBuilder.append(quoteSql(content));
			}
		}
		return strBuilder;
	}

	/**
	 * 获取多单位插入SQL
	 * 
	 * @param sheet
	 * @param leiBiePID
	 * @return
	 */
	private String getDdwInsertSql(Sheet sheet, Integer leiBiePID) {

		// fields are the unit-only columns in header order, appended after the fixed CPDanWeiJiaGe
		// columns that getDdwRowAddContent fills.
		List<String> fields = getCpDdwwFieldName(sheet);
		String insertSql = crtDdwInsertSql(fields);
		// A null value builder means the sheet has no unit rows, and null is passed on so
		// importDdwDataToDB skips the statement.
		StringBuilder valueSql = getDdwValueSql(sheet, leiBiePID);
		if(valueSql != null && !"".equals(valueSql)){
			StringBuilder insertSqlBuilde = valueSql.insert(0, insertSql);
			return insertSqlBuilde.toString();
		}else{
			return null;
		}
	}

	/**
	 * 获取多单位的ValueSql
	 * 
	 * @param sheet
	 * @param leiBiePID
	 * @return
	 */
	private StringBuilder getDdwValueSql(Sheet sheet, Integer leiBiePID) {
		StringBuilder strBuilder = new StringBuilder();

		int rowCount = getMaxRow(sheet);
		int ColCount = ALL_COL_NAMES.keySet().size();
		String cpId = "";
		for (int row = 1; row < rowCount; row++) {
			
			String cpNextId = getCpIdVal(sheet,row);
			// The test is the reverse of getCpValueSql: a row whose ID differs from the previous
			// one is a dish row and is skipped, and each following row with the same ID is a unit
			// row. For IDs 01, 01, 01, 02 on rows 1 to 4, rows 2 and 3 become unit rows of dish
			// 01.
			if (!cpId.equals(cpNextId)) {
				cpId = cpNextId;
				continue;
			}
			
			if (strBuilder.length() == 0) {
				strBuilder.append("SELECT ");
			} else {
				strBuilder.append("UNION ALL SELECT ");
			}

			// 增加多行列内容
			StringBuilder rowAddContent = getDdwRowAddContent(sheet, row,leiBiePID.toString());
			if (rowAddContent.length() != 0) {
				strBuilder.append(rowAddContent);
			}

			// 增加本行的列内容
			StringBuilder sheetRowContent = getDdwSheetRowContent(
					ColCount, sheet, row);
			strBuilder.append(sheetRowContent);

			strBuilder.append("\n");
		}

		// null rather than an empty builder tells the caller that no row repeated an ID.
		if (strBuilder.length() == 0) {
			return null;
		}else{
			return strBuilder;
		}
	}

	/**
	 * 获取多单位多行内容
	 * 
	 * @param sheet
	 * @param row
	 * @param leiBiePid 
	 * @return
	 */
	private StringBuilder getDdwRowAddContent(Sheet sheet, int row, String leiBiePid) {
		StringBuilder strBuilder = new StringBuilder();
		// The row's 菜品编号, zero-padded to two characters, so 5 becomes 05.
		String addValue = crtDdwRowAddContent(sheet, row);

		if (addValue != null && addValue != "") {
			String sql = "";
			// Looks up the subcategory's code by its PID; the cast expects a string result.
			sql += "SELECT CaiPingXiaoLeiID \n";
			sql += "    FROM CaiPingXiaoLei \n";
			sql += String.format("    WHERE PID=%s \n", leiBiePid);
			String xlId = (String) spring.executeSqlRetObj(sql);
			
			// Dish rows were inserted with the bare ID and then prefixed by updateCaiPingInfo, so
			// the dish is found by subcategory code plus padded ID: code 10 and ID 5 look up 1005.
			// This only finds the dish after updateCaiPingInfo has run.
			sql = "SELECT PID \n";
			sql += "    FROM CaiPing \n";
			sql += String.format("    WHERE CaiPingID=%s \n", quoteSql(xlId + addValue));
			Integer cpPid = (Integer) spring.executeSqlRetObj(sql);
			
			// Unit values come from the same columns as the dish's own unit and price, but on this
			// later row; super.convertCellContent is called directly, skipping the override's
			// padding, which only affects 菜品编号.
			String content = getContent(sheet, "默认单位", row);
			String dwMc = super.convertCellContent("默认单位", content);
			content = getContent(sheet, "默认价格", row);
			String dwJg = super.convertCellContent("默认价格", content);
			content = getContent(sheet, "销售提成", row);
			String dwXstc = super.convertCellContent("销售提成", content);
			content = getContent(sheet, "部门提成", row);
			String dwBmtc = super.convertCellContent("部门提成", content);
			content = getContent(sheet, "单位(语言2)", row);
			String dwYye = super.convertCellContent("单位(语言2)", content);
			content = getContent(sheet, "单位(语言3)", row);
			String dwYys = super.convertCellContent("单位(语言3)", content);

			// Order must match crtDdwInsertSql: CaiP, DanWeiMing, JiaGe, XiaoShouTiCheng,
			// BuMenTiCheng, DanWeiMing2, DanWeiMing3.
			strBuilder.append(cpPid.toString());
			strBuilder.append(",");
			strBuilder.append(quoteSql(dwMc));
			strBuilder.append(",");
			strBuilder.append(quoteSql(dwJg));
			strBuilder.append(",");
			strBuilder.append(quoteSql(dwXstc));
			strBuilder.append(",");
			strBuilder.append(quoteSql(dwBmtc));
			strBuilder.append(",");
			strBuilder.append(quoteSql(dwYye));
			strBuilder.append(",");
			strBuilder.append(quoteSql(dwYys));

		} else {
			return strBuilder;
		}
		return strBuilder;
	}

	/**
	 * 获取多单位行内容
	 * 
	 * @param ColCount
	 * @param sheet
	 * @param row
	 * @return
	 */
	private StringBuilder getDdwSheetRowContent(int ColCount, Sheet sheet,
			int row) {
		StringBuilder strBuilder = new StringBuilder();
		for (int col = 0; col < ColCount; col++) {
			Cell cell = sheet.getCell(col, row);
			String content = cell.getContents();
			String colName = sheet.getCell(col, 0).getContents().trim();
			// Emits only columns whose header is not a CaiPing column in COL_NAMES;
			// convertCpCellContent looks their type up in CP_DDW_COL_NAMES, so every such header
			// must be one of those three.
			if(COL_NAMES.get(colName) == null){

				content = convertCpCellContent(colName, content);

				if (col != 0) {
					strBuilder.append(", ");
				}
				strBuilder.append(quoteSql(content));
			}
		}
		return strBuilder;
	}

	/**
	 * 菜品编号加入小类前缀
	 * @return
	 */
	private boolean updateCaiPingInfo() {
		StringBuilder sql = new StringBuilder();
		// Runs once per import after all dish inserts and prepends the subcategory code to each
		// dish ID; since deleteData emptied these subcategories first, only the rows just inserted
		// are changed, and running it again would prefix them a second time.
		sql.append("UPDATE CaiPing\n");
		sql.append("SET CaiPingID = CaiPingXiaoLeiID + CaiPingID\n");
		// 增加首笔
		sql.append("  , BiHua = REPLACE([dbo].GetFirstStroke(CaiPingName),'0','')\n");
		sql.append("FROM CaiPing cp\n");
		sql.append("INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n");
		sql.append("WHERE xl.CaiPingXiaoLeiName IN (");
		// With an empty map getInSql yields '', so the IN list is never empty.
		sql.append(getInSql(xlNameToPID.keySet().toArray(new String[0])));
		sql.append(")\n");
		return spring.executeUpdateSql(sql.toString());
	}
	
	/**
	 * 获取所有菜品小类名称与ID的字典
	 */
	private Map<String, Integer> getXLNameToPidMap() {
		// Loads every subcategory name with its PID, for isHaveLeiBieName.
		String sql = "SELECT xl.CaiPingXiaoLeiName, xl.PID\n";
		sql += "FROM CaiPingXiaoLei xl\n";
		sql += "ORDER BY xl.CaiPingXiaoLeiName\n";
		List<Object[]> resultSet = spring.executeSqlRetList(sql);
		Map<String, Integer> nameToPidMap = new HashMap<String, Integer>();
		for (Object[] obj : resultSet) {
			if (!nameToPidMap.containsKey(obj[1])) {
				nameToPidMap.put((String) obj[0], (Integer) obj[1]);
			}
		}
		return nameToPidMap;
	}

	/**
	 * 检测Sheet内容
	 * 
	 * @param sheet
	 * @param name
	 */
	@Override
	public StringBuilder testExcelSheet(StringBuilder strBuilder, Sheet sheet, Set<String> name) {

		// Checks every column except the three unit-only ones over all data rows; each problem is
		// appended to strBuilder and pushed to the log, and the caller treats any text as failure.
		int colCount = ALL_COL_NAMES.keySet().size();
		int rowCount = getMaxRow(sheet);
		for (int col = 0; col < colCount; col++) {
			Cell[] colCells = sheet.getColumn(col);
			String colName = sheet.getCell(col, 0).getContents().trim();
			if(CP_DDW_COL_NAMES.get(colName) == null){
			
				// Index 2 of a column entry holds whether the cell may be empty; the header is in
				// ALL_COL_NAMES because testSheetColName ran first in importCpXls.
				boolean emptyEnable = (boolean) ALL_COL_NAMES.get(colName)[2];
				for (int row = 1; row < rowCount; row++) {
					Cell cell = sheet.getCell(col, row);
					// Whitespace-only counts as empty; row and column in the message are 0-based
					// sheet indexes, with data starting at row 1.
					if (emptyEnable == false && "".equals(cell.getContents().trim())) {
						String tip = String.format("%s=>%s:%s行%s列，不能为空\n",
								sheet.getName(), colName, row, col);
						strBuilder.append(tip);
						pushMsg(tip);
					}else{
						if (colName.equals("菜品编号")) {
							String content = cell.getContents();
							char[] ch = content.toCharArray();
							// IDs of one or two characters pass the length check, since one
							// character is zero-padded on import; three or more, such as 123, get
							// the length message. The content is not trimmed here, so " 5" passes
							// the length but fails the character check below.
							if(ch.length != 1){
								if(ch.length < 1 || ch.length > 2){
									String tip = String.format("%s:%s行%s列，长度必须为2位\n",
											colName, row, col);
									strBuilder.append(tip);
									pushMsg(tip);
								}
							}
							for(char c:ch){
								// Character.isLetterOrDigit accepts any Unicode letter or digit,
								// not only ASCII; each bad character adds its own message.
								if(!Character.isLetterOrDigit(c)) {
									String tip = String.format("%s:%s行%s列，只能为数字或字母\n",
											colName, row, col);
									strBuilder.append(tip);
									pushMsg(tip);
								}
							}
						}
					}
				}
			}
		}
		return strBuilder;

	}

	/**
	 * 获取行上所有多行列的值
	 * 
	 * @param sheet
	 * @param row
	 * @return
	 */
	@Override
	protected String[] crtRowAddContent(Sheet sheet,int row) {
		// Reads 菜品名称 on the row and returns its first-letter spelling as a one-element array, the
		// PingYing value.
		String content = getContent(sheet, "菜品名称", row);
		String[] rowAddContent = new String[1];
		rowAddContent[0] = PopDlgBase.converterToFirstSpell(content);
		return rowAddContent;
	}
	
	/**
	 * 获取行上的菜品编号
	 * 
	 * @param sheet
	 * @param row
	 * @return
	 */
	private String crtDdwRowAddContent(Sheet sheet,int row) {
		// Same zero-padding as the convertCellContent override, repeated here because the base
		// version is called directly.
		String content = getContent(sheet, "菜品编号", row);
		if(String.valueOf(content).length() == 1){
			content = String.format("0%s", content);
		}
		return super.convertCellContent("菜品编号",content);
	}

	/**
	 * 创建插入SQL
	 * 
	 * @param fields
	 *            字段名列表
	 * @return
	 */
	@Override
	public String crtInsertSql(List<String> fields) {

		// The first two columns are fixed and match the leading values of each SELECT line from
		// getCpValueSql; the rest follow header order.
		String insertSql = "INSERT INTO CaiPing(XiaoLei\n";
		insertSql += "      , PingYing\n";

		for (String field : fields) {
			insertSql += String.format("      , %s\n", field);
		}
		insertSql += "      )\n";

		return insertSql;
	}
	
	/**
	 * 获取多单位插入SQL
	 * @param fields
	 * @return
	 */
	private String crtDdwInsertSql(List<String> fields) {
		// Seven fixed columns matching the values of getDdwRowAddContent, then the unit-only
		// fields in header order.
		String insertSql = "INSERT INTO CPDanWeiJiaGe(CaiP\n";
		insertSql += "      , DanWeiMing\n";
		insertSql += "      , JiaGe\n";
		insertSql += "      , XiaoShouTiCheng\n";
		insertSql += "      , BuMenTiCheng\n";
		insertSql += "      , DanWeiMing2\n";
		insertSql += "      , DanWeiMing3\n";
		
		for (String field : fields) {
			insertSql += String.format("      , %s\n", field);
		}
		insertSql += "      )\n";
		
		return insertSql;
	}
	/**
	 * Subcategory names passed to deleteData in this import; importXls takes non-null as the sign
	 * that the deletion step was reached.
	 */
	private String[] xiaoLeiNames;
	
	/**
	 * 转换为IN SQL语句
	 * 
	 * @param xiaoLeiNames
	 * @return
	 */
	private String getInSql(String[] xiaoLeiNames) {
		// Builds a comma list of quoted names, so {凉菜, a'b} gives '凉菜', 'a''b'; an empty array
		// gives '' so callers never emit IN ().
		StringBuilder inStr = new StringBuilder();
		for (int i = 0; i < xiaoLeiNames.length; i++) {
			if (i != 0) {
				inStr.append(", ");
			}
			inStr.append(quoteSql(xiaoLeiNames[i]));
		}
		if (inStr.length() == 0) {
			return "''";
		}
		return inStr.toString();
	}

	/**
	 * 转换为SQL字符串常量
	 * 
	 * @param value
	 * @return
	 */
	private String quoteSql(String value) {
		// Doubles each single quote inside the value; a null value becomes the quoted text null
		// through String.valueOf.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * 清除菜品数据，返回小类ID与名称字典
	 * 
	 * @param xiaoLeiNames
	 * @return
	 */
	@Override
	public Map<String, Integer> deleteData(String[] xiaoLeiNames) {
		// Recorded first, so importXls sees that deletion was reached even when no subcategory
		// matches.
		this.xiaoLeiNames = xiaoLeiNames;
		String sql = "SELECT xl.PID, xl.CaiPingXiaoLeiName\n";
		sql += "FROM CaiPingXiaoLei xl\n";
		sql += String.format("WHERE xl.CaiPingXiaoLeiName IN (%s)\n", getInSql(xiaoLeiNames));
		// Only names that exist as subcategories come back; sheets with other names get no entry
		// and are never imported.
		List<Object[]> resultSet = spring.executeSqlRetList(sql);
		Map<String, Integer> nameToPidMap = new HashMap<String, Integer>();
		for (Object[] obj : resultSet) {
			String tips = String.format("正在清除【%s】下的菜品...", (String) obj[1]);
			pushMsg(tips);
			// Each matching subcategory is cleared on its own; a failure is logged and the
			// subcategory left out of the map, so its sheet is not imported.
			boolean result = spring.deleteBeansChild("CaiPingXiaoLei", (Integer) obj[0]);
			if (!result) {
				tips = String.format("清除【%s】下的菜品失败", (String) obj[1]);
				pushMsg(tips);
				continue;
			} else {
				// With duplicate subcategory names, only the first PID returned is kept.
				if (!nameToPidMap.containsKey(obj[1])) {
					nameToPidMap.put((String) obj[1], (Integer) obj[0]);
				}
			}
		}
		return nameToPidMap;
	}


	/**
	 * 获取excel表里的数据
	 * 
	 * @param templateSheet
	 *            [In]模板Sheet
	 * @return
	 */
	@Override
	public Map<String, List<Object[]>> getExcelData(Sheet templateSheet) {
		// Field names come from the template's header row, so the query columns follow that
		// template's order.
		List<String> xlName = getSheetName();
		List<String> fields = getAllFieldName(templateSheet);
		List<String> fdsDdw = getCpDdwwFieldName(templateSheet);
		// 数据库查询数据
		String sql = getCpDdwSql(fields,fdsDdw,xlName);
		List result = spring.executeSqlRetList(sql);
		// 构造返回的map对象
		return getDataByResultSet(result);
	}

	/**
	 * 获取菜品跟多单位的SQL语句
	 * @param fields
	 * @param fdsDdw
	 * @param xlName
	 * @return
	 */
	public String getCpDdwSql(List<String> fields,List<String> fdsDdw ,List<String> xlName) {
		String strTFile = "";
		// The outer SELECT repeats each field from the union t, so both branches must produce the
		// same column names in the same order.
		for(String field:fields){
			strTFile += String.format("      , t.%s\n", field);
		}
		
		String strFile = "";
		for(String field:fields){
			// Dish branch: SUBSTRING from position 3 for 2 characters drops the first two
			// characters, so 1005 reads back as 05; this undoes updateCaiPingInfo only for a
			// two-character subcategory code. Unit-only columns are NULL on dish rows, and a
			// missing 部门提成 reads as 0.
			if(field.equals("CaiPingID")){
				strFile += String.format("      , SUBSTRING(cp.%s,3, 2) AS %s\n", field,field);
			}else if(field.equals("BiLv")){
				strFile += "      , NULL BiLv\n";
			}else if(field.equals("KGBiLv")){
				strFile += "      , NULL KGBiLv\n";
			}else if(fdsDdw.contains(field)){
				strFile += String.format("      , NULL %s\n", field);
			}else{
				if(field.equals("BuMenTiCheng"))
					strFile += "      , ISNULL(cp.BuMenTiCheng,0) BuMenTiCheng\n";
				else
					strFile += String.format("      , cp.%s\n", field);
			}
		}
		
		String strDdwFile = "";
		// Unit branch: unit name, price, commissions and translated unit names come from
		// CPDanWeiJiaGe under the dish's column names, the unit-only columns from dw, and
		// everything else from the dish.
		for(String field:fields){
			if(field.equals("CaiPingID"))
				strDdwFile += String.format("      , SUBSTRING(cp.%s,3, 2) AS %s\n", field,field);
			else if(field.equals("MoRenDanWei"))
				strDdwFile += "      , dw.DanWeiMing 'MoRenDanWei'\n";
			else if(field.equals("JiaGe"))
				strDdwFile += "      , dw.JiaGe JiaGe\n";
			else if(field.equals("XiaoShouTiCheng"))
				strDdwFile += "      , dw.XiaoShouTiCheng XiaoShouTiCheng\n";
			else if(field.equals("BuMenTiCheng")){
				strDdwFile += "      , ISNULL(dw.BuMenTiCheng,0) BuMenTiCheng\n";
			}else if(field.equals("MoRenDanWei2"))
				strDdwFile += "      , dw.DanWeiMing2 MoRenDanWei2\n";
			else if(field.equals("MoRenDanWei3"))
				strDdwFile += "      , dw.DanWeiMing3 MoRenDanWei3\n";
			else if(fdsDdw.contains(field)){
				strDdwFile += String.format("      , dw.%s\n", field);
			}else
				strDdwFile += String.format("      , cp.%s\n", field);
		}
		String inStr = getInSql(xlName.toArray(new String[0]));
		
		String sql = "SELECT t.CaiPingXiaoLeiName \n";
		sql += strTFile;
		sql += "FROM (SELECT xl.CaiPingXiaoLeiName\n";
		sql += strFile;
		sql += "      , 0 IsDdw \n";
		sql += "FROM CaiPing cp\n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n";
		sql += String.format("WHERE xl.CaiPingXiaoLeiName IN (%s)\n", inStr);
		sql += "UNION ALL\n";
		sql += "SELECT xl.CaiPingXiaoLeiName\n";
		sql += strDdwFile;
		sql += "      , 1 IsDdw \n";
		sql += "FROM CaiPing cp\n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n";
		sql += "INNER JOIN CPDanWeiJiaGe dw ON dw.CaiP = cp.PID\n";
		sql += String.format("WHERE xl.CaiPingXiaoLeiName IN (%s)) t\n", inStr);
		// Sorting by ID and then IsDdw puts each dish row before its unit rows, the layout the
		// import expects: the first row of a run is the dish, the later rows are its units.
		sql += "ORDER BY t.CaiPingXiaoLeiName, t.CaiPingID, t.IsDdw ASC\n";
		return sql;
	}

	/**
	 * 获取SQL语句
	 * 
	 * @param fields
	 * @param xlName
	 * @return
	 */
	@Override
	public String getQuerySql(List<String> fields, List<String> xlName) {
		return null;
	}

	/**
	 * 判断是不是有效的Sheet
	 * 
	 * @param sheet
	 * @return
	 */
	@Override
	public boolean testSheetColName(Sheet sheet) {
		try {
			int colCount = 0;
			// Counts header cells left to right until an empty one, at most 1000, and any unknown
			// header fails at once. Order is not checked, but the count must equal
			// ALL_COL_NAMES.size(): all 37 known headers pass, 36 fail.
			for (int i = 0; i < 1000; i++) {
				Cell cell = sheet.getCell(i, 0);
				if (cell == null) {
					break;
				} else {
					String value = cell.getContents();
					if (value == null || value.equals("")) {
						break;
					} else {
						colCount++;
					}
					if (!ALL_COL_NAMES.containsKey(value.trim())) {
						return false;
					}
				}
			}
			if (ALL_COL_NAMES.keySet().size() == colCount) {
				return true;
			} else {
				return false;
			}
		} catch (Throwable e) {
			// Any exception while reading is logged and counts as an invalid sheet.
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}

	/**
	 * 判断SheetName是否合法
	 * 
	 * @param sheetNames
	 * @return
	 */
	@Override
	protected boolean isHaveLeiBieName(String sheetNames) {
		// Loaded lazily once per import; importXls clears it, so a changed subcategory list is
		// picked up on the next import.
		if(mapNameToPID.isEmpty()){
			mapNameToPID = getXLNameToPidMap();
		}
		return mapNameToPID.containsKey(sheetNames.trim());
	}
	
	@Override
	protected String convertCellContent(String colName, String value) {
		// A one-character ID is padded, so 5 becomes 05, the two-character form testExcelSheet
		// allows; String.valueOf keeps a null value from throwing here.
		if("菜品编号".equals(colName)){
			if(String.valueOf(value).length() == 1){
				value = String.format("0%s", value);
			}
		}
		
		return super.convertCellContent(colName, value);
	}
	
	/**
	 * 转换EXCEL中的内容
	 * 
	 * @param colName
	 * @param value
	 * @return
	 */
	private String convertCpCellContent(String colName, String value) {
		// The type comes from CP_DDW_COL_NAMES, so only the three unit-only headers may be passed.
		CellType type = (CellType) CP_DDW_COL_NAMES.get(colName)[1];
		if (value == null || value.equals("")) {
			value = "";
		}
		// Only 是 maps to 1; 否, empty and any other text map to 0.
		if (type == CellType.BOOLEAN) {
			if (value.equals("是")) {
				value = "1";
			} else if (value.equals("否")) {
				value = "0";
			} else {
				value = "0";
			}
		}

		// An empty numeric cell becomes 0; empty text stays empty.
		if (value.equals("") && type == CellType.NUMBER) {
			value = "0";
		}
		return value;
	}

	
	/**
	 * 初始化菜品列
	 * 
	 * @param CP_COL_NAMES
	 */
	@Override
	public void initColName(Map<String, Object[]> CP_COL_NAMES) {
		Object[] obj = null;
		Map<String, Object> mapDdw = new HashMap<String, Object>();
		// Holds the CaiPing columns only, the headers of initAllColName minus the three unit-only
		// ones; each entry's indexes 0, 1 and 2 are read as column name, CellType and whether the
		// cell may be empty.
		obj = getObjArr("CaiPingID", CellType.LABEL, false);
		CP_COL_NAMES.put("菜品编号", obj);
		obj = getObjArr("CaiPingName", CellType.LABEL, false);
		CP_COL_NAMES.put("菜品名称", obj);
		obj = getObjArr("JiaGe", CellType.NUMBER, false);
		CP_COL_NAMES.put("默认价格", obj);
		obj = getObjArr("MoRenDanWei", CellType.LABEL, false);
		CP_COL_NAMES.put("默认单位", obj);
		obj = getObjArr("FuZhuID", CellType.LABEL, true);
		CP_COL_NAMES.put("辅助编号", obj);
		obj = getObjArr("ShuFuWuFei", CellType.BOOLEAN, true);
		CP_COL_NAMES.put("需要收取服务费", obj);
		obj = getObjArr("ShiJia", CellType.BOOLEAN, true);
		CP_COL_NAMES.put("时价菜", obj);
		obj = getObjArr("YaoFenDan", CellType.BOOLEAN, true);
		CP_COL_NAMES.put("需要分单", obj);
		obj = getObjArr("XiaoShouTiCheng", CellType.NUMBER, true);
		CP_COL_NAMES.put("销售提成", obj);
		obj = getObjArr("BuMenTiCheng", CellType.NUMBER, true);
		CP_COL_NAMES.put("部门提成", obj);
		obj = getObjArr("CangYuJiFeng", CellType.BOOLEAN, true);
		CP_COL_NAMES.put("参与会员积分", obj);
		obj = getObjArr("ChengBengJia", CellType.NUMBER, true);
		CP_COL_NAMES.put("成本价", obj);
		obj = getObjArr("OverTime", CellType.NUMBER, true);
		CP_COL_NAMES.put("制作超时时间", obj);
		obj = getObjArr("XueYaoQueRenShuLiang", CellType.BOOLEAN, true);
		CP_COL_NAMES.put("需要确认数量", obj);
		obj = getObjArr("PeiCai", CellType.BOOLEAN, true);
		CP_COL_NAMES.put("可作为配菜", obj);
		obj = getObjArr("CanYiZuiDiXiaoFei", CellType.BOOLEAN, true);
		CP_COL_NAMES.put("参与最低消费", obj);
		obj = getObjArr("CanModName", CellType.BOOLEAN, true);
		CP_COL_NAMES.put("可修改菜名", obj);
		obj = getObjArr("RenDian", CellType.BOOLEAN, true);
		CP_COL_NAMES.put("任点主菜", obj);

		obj = getObjArr("AutoShowMulUnit", CellType.BOOLEAN, true);
		CP_COL_NAMES.put("自动弹出多单位选择框", obj);
		obj = getObjArr("YinCan", CellType.BOOLEAN, true);
		CP_COL_NAMES.put("隐藏", obj);
		obj = getObjArr("NoShowZuoFa", CellType.BOOLEAN, true);
		CP_COL_NAMES.put("点菜时不自动弹出本类做法", obj);
		obj = getObjArr("BuJiChengTYZF", CellType.BOOLEAN, true);
		CP_COL_NAMES.put("是否继承通用做法", obj);
		obj = getObjArr("BuJiChengXLZF", CellType.BOOLEAN, true);
		CP_COL_NAMES.put("是否继承小类做法", obj);
		obj = getObjArr("BuJiChengDLZF", CellType.BOOLEAN, true);
		CP_COL_NAMES.put("是否继承大类做法", obj);
		obj = getObjArr("JianJie", CellType.LABEL, true);
		CP_COL_NAMES.put("菜品简介", obj);

		obj = getObjArr("TiaoMa", CellType.LABEL, true);
		CP_COL_NAMES.put("条码", obj);
		obj = getObjArr("CaiPingName2", CellType.LABEL, true);
		CP_COL_NAMES.put("名称(语言2)", obj);
		obj = getObjArr("CaiPingName3", CellType.LABEL, true);
		CP_COL_NAMES.put("名称(语言3)", obj);
		obj = getObjArr("MoRenDanWei2", CellType.LABEL, true);
		CP_COL_NAMES.put("单位(语言2)", obj);
		obj = getObjArr("MoRenDanWei3", CellType.LABEL, true);
		CP_COL_NAMES.put("单位(语言3)", obj);
		obj = getObjArr("JianJie2", CellType.LABEL, true);
		CP_COL_NAMES.put("菜品简介（语言2）", obj);
		obj = getObjArr("JianJie3", CellType.LABEL, true);
		CP_COL_NAMES.put("菜品简介（语言3）", obj);
		obj = getObjArr("YinCanInPad", CellType.BOOLEAN, true);
		CP_COL_NAMES.put("在电子菜谱中隐藏", obj);
		obj = getObjArr("InManyPadPage", CellType.BOOLEAN, true);
		CP_COL_NAMES.put("可显示在多页", obj);
		
	}

	/**
	 * 获取Excel示例文件的路径
	 */
	@Override
	public String getTemplatePath() {
		return "conf/菜品信息收集工具.xls";
	}
	
	/**
	 * 初始化所有列
	 * 
	 * @param ALL_COL_NAMES
	 */
	public void initAllColName(Map<String, Object[]> ALL_COL_NAMES) {
		Object[] obj = null;
		Map<String, Object> mapDdw = new HashMap<String, Object>();
		// LinkedHashMap keeps this insertion order; the key set is what testSheetColName accepts,
		// and its size, 37, is the header width every sheet must have.
		obj = getObjArr("CaiPingID", CellType.LABEL, false);
		ALL_COL_NAMES.put("菜品编号", obj);
		obj = getObjArr("CaiPingName", CellType.LABEL, false);
		ALL_COL_NAMES.put("菜品名称", obj);
		obj = getObjArr("JiaGe", CellType.NUMBER, false);
		ALL_COL_NAMES.put("默认价格", obj);
		obj = getObjArr("MoRenDanWei", CellType.LABEL, false);
		ALL_COL_NAMES.put("默认单位", obj);
		obj = getObjArr("BiLv", CellType.NUMBER, false);
		ALL_COL_NAMES.put("基于基本单位的比率", obj);
		obj = getObjArr("NoBilling", CellType.BOOLEAN, false);
		ALL_COL_NAMES.put("不参与计费", obj);
		obj = getObjArr("KGBiLv", CellType.NUMBER, true);
		ALL_COL_NAMES.put("与千克换算比率", obj);
		obj = getObjArr("FuZhuID", CellType.LABEL, true);
		ALL_COL_NAMES.put("辅助编号", obj);
		obj = getObjArr("ShuFuWuFei", CellType.BOOLEAN, true);
		ALL_COL_NAMES.put("需要收取服务费", obj);
		obj = getObjArr("ShiJia", CellType.BOOLEAN, true);
		ALL_COL_NAMES.put("时价菜", obj);
		obj = getObjArr("YaoFenDan", CellType.BOOLEAN, true);
		ALL_COL_NAMES.put("需要分单", obj);
		obj = getObjArr("XiaoShouTiCheng", CellType.NUMBER, true);
		ALL_COL_NAMES.put("销售提成", obj);
		obj = getObjArr("BuMenTiCheng", CellType.NUMBER, true);
		ALL_COL_NAMES.put("部门提成", obj);
		obj = getObjArr("CangYuJiFeng", CellType.BOOLEAN, true);
		ALL_COL_NAMES.put("参与会员积分", obj);
		obj = getObjArr("ChengBengJia", CellType.NUMBER, true);
		ALL_COL_NAMES.put("成本价", obj);
		obj = getObjArr("OverTime", CellType.NUMBER, true);
		ALL_COL_NAMES.put("制作超时时间", obj);
		obj = getObjArr("XueYaoQueRenShuLiang", CellType.BOOLEAN, true);
		ALL_COL_NAMES.put("需要确认数量", obj);
		obj = getObjArr("PeiCai", CellType.BOOLEAN, true);
		ALL_COL_NAMES.put("可作为配菜", obj);
		obj = getObjArr("CanYiZuiDiXiaoFei", CellType.BOOLEAN, true);
		ALL_COL_NAMES.put("参与最低消费", obj);
		obj = getObjArr("CanModName", CellType.BOOLEAN, true);
		ALL_COL_NAMES.put("可修改菜名", obj);
		obj = getObjArr("RenDian", CellType.BOOLEAN, true);
		ALL_COL_NAMES.put("任点主菜", obj);

		obj = getObjArr("AutoShowMulUnit", CellType.BOOLEAN, true);
		ALL_COL_NAMES.put("自动弹出多单位选择框", obj);
		obj = getObjArr("YinCan", CellType.BOOLEAN, true);
		ALL_COL_NAMES.put("隐藏", obj);
		obj = getObjArr("NoShowZuoFa", CellType.BOOLEAN, true);
		ALL_COL_NAMES.put("点菜时不自动弹出本类做法", obj);
		obj = getObjArr("BuJiChengTYZF", CellType.BOOLEAN, true);
		ALL_COL_NAMES.put("是否继承通用做法", obj);
		obj = getObjArr("BuJiChengXLZF", CellType.BOOLEAN, true);
		ALL_COL_NAMES.put("是否继承小类做法", obj);
		obj = getObjArr("BuJiChengDLZF", CellType.BOOLEAN, true);
		ALL_COL_NAMES.put("是否继承大类做法", obj);
		obj = getObjArr("JianJie", CellType.LABEL, true);
		ALL_COL_NAMES.put("菜品简介", obj);

		obj = getObjArr("TiaoMa", CellType.LABEL, true);
		ALL_COL_NAMES.put("条码", obj);
		obj = getObjArr("CaiPingName2", CellType.LABEL, true);
		ALL_COL_NAMES.put("名称(语言2)", obj);
		obj = getObjArr("CaiPingName3", CellType.LABEL, true);
		ALL_COL_NAMES.put("名称(语言3)", obj);
		obj = getObjArr("MoRenDanWei2", CellType.LABEL, true);
		ALL_COL_NAMES.put("单位(语言2)", obj);
		obj = getObjArr("MoRenDanWei3", CellType.LABEL, true);
		ALL_COL_NAMES.put("单位(语言3)", obj);
		obj = getObjArr("JianJie2", CellType.LABEL, true);
		ALL_COL_NAMES.put("菜品简介（语言2）", obj);
		obj = getObjArr("JianJie3", CellType.LABEL, true);
		ALL_COL_NAMES.put("菜品简介（语言3）", obj);
		obj = getObjArr("YinCanInPad", CellType.BOOLEAN, true);
		ALL_COL_NAMES.put("在电子菜谱中隐藏", obj);
		obj = getObjArr("InManyPadPage", CellType.BOOLEAN, true);
		ALL_COL_NAMES.put("可显示在多页", obj);
		
	}
	
	public void initCpDdwColName(Map<String, Object[]> CP_DDW_COL_NAMES) {
		Object[] obj = null;
		Map<String, Object> mapDdw = new HashMap<String, Object>();
		// The three columns written to CPDanWeiJiaGe instead of CaiPing; testExcelSheet skips
		// them, so their empty flags are not checked there.
		obj = getObjArr("BiLv", CellType.NUMBER, false);
		CP_DDW_COL_NAMES.put("基于基本单位的比率", obj);
		obj = getObjArr("NoBilling", CellType.BOOLEAN, false);
		CP_DDW_COL_NAMES.put("不参与计费", obj);
		obj = getObjArr("KGBiLv", CellType.NUMBER, true);
		CP_DDW_COL_NAMES.put("与千克换算比率", obj);
		
	}

	/**
	 * 获取所有的字段名称
	 * 
	 * @param sheet
	 * @return
	 */
	protected List<String> getAllFieldName(Sheet sheet) {
		// Header cells not in ALL_COL_NAMES are skipped, and the list follows sheet order.
		List<String> fieldName = new ArrayList<String>();
		Cell[] row = sheet.getRow(0);
		for (Cell cell : row) {
			String content = cell.getContents().trim();
			if (ALL_COL_NAMES.get(content) != null) {
				String value = (String) ALL_COL_NAMES.get(content)[0];
				if (value != null) {
					fieldName.add(value);
				}
			}
		}
		return fieldName;
	}

	/**
	 * 获取菜品的字段名称
	 * 
	 * @param sheet
	 * @return
	 */
	private List<String> getCpFieldName(Sheet sheet) {
		// Same walk over COL_NAMES, giving the CaiPing columns in header order for crtInsertSql.
		List<String> fieldName = new ArrayList<String>();
		Cell[] row = sheet.getRow(0);
		for (Cell cell : row) {
			String content = cell.getContents().trim();
			if (COL_NAMES.get(content) != null) {
				String value = (String) COL_NAMES.get(content)[0];
				if (value != null) {
					fieldName.add(value);
				}
			}
		}
		return fieldName;
	}
	
	/**
	 * 获取菜品/多单位字段名
	 * @param sheet
	 * @return
	 */
	protected List<String> getCpDdwwFieldName(Sheet sheet) {
		// Gives the unit-only columns in header order, for the CPDanWeiJiaGe insert and for the
		// read-back query.
		List<String> fieldName = new ArrayList<String>();
		Cell[] row = sheet.getRow(0);
		for (Cell cell : row) {
			String content = cell.getContents().trim();
			if (CP_DDW_COL_NAMES.get(content) != null) {
				String value = (String) CP_DDW_COL_NAMES.get(content)[0];
				if (value != null) {
					fieldName.add(value);
				}
			}
		}
		return fieldName;
	}
	
	/**
	 * 判断是不是有效的Excel
	 * 
	 * @param workbook
	 * @return
	 */
	private boolean isCpValidFormExcel(Workbook workbook) {
		// Every sheet must pass, including sheets whose name is not a subcategory; the first
		// failure stops the scan.
		boolean bValid = true;
		Sheet[] sheets = workbook.getSheets();
		for (Sheet sheet : sheets) {
			pushMsg(String.format("正在检查《%s》的有效性...", sheet.getName()));
			bValid = testSheetColName(sheet);
			if (!bValid) {
				return false;
			}
		}
		return true;
	}
	
	
	/** 小类菜品名字与PID对照表,用于判断当前sheet名称是否合法 */
	private Map<String, Integer> mapNameToPID  = new HashMap<String, Integer>();
	/** 所有的列名 */
	protected final Map<String, Object[]> ALL_COL_NAMES = new LinkedHashMap<String, Object[]>();
	/** 菜品多单位相关的列名 */
	protected final Map<String, Object[]> CP_DDW_COL_NAMES = new LinkedHashMap<String, Object[]>();
	/**
	 * Subcategory name to PID, holding only the subcategories that deleteData cleared and whose
	 * dishes were inserted. It is set
	 * by importCpXls and read by importDdwXls.
	 */
	private Map<String, Integer> xlNameToPID;
}
