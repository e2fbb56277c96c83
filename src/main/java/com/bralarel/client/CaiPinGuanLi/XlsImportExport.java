/*
 * Moves rows between .xls workbooks, read and written with JExcelApi, and a database, in both
 * directions. For export, a template workbook whose headers match COL_NAMES is copied, one sheet
 * per entry of getSheetName is cloned from its "template" sheet, subclass SQL is run, and the
 * result rows are grouped by their first value and written into the sheet of that name. For
 * import, every sheet's header row is checked, the subclass validates each sheet and deleteData
 * clears old rows, and then one INSERT ... SELECT ... UNION ALL statement is executed per matching
 * sheet. Progress text goes to a Swing list, so setLogList and setLogListModel must be called
 * before any public import or export method.
 */
package com.bralarel.client.CaiPinGuanLi;

import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import jxl.Cell;
import jxl.CellType;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.CellFormat;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class XlsImportExport {
	
	/**
	 * Field initializers (COL_NAMES, spring, logger) run before this body, so initColName fills an
	 * already-created empty map; subclass fields are not yet initialized when these two abstract
	 * methods run.
	 */
	public XlsImportExport() {
		this.XSL_TEMPLATE_PATH = getTemplatePath();
		initColName(COL_NAMES);
	}

	enum Result{
		SUCESS,
		FAIL
	}
	
	/**
	 * Order matters: the copy is created first, and if that throws, only the template is closed
	 * before rethrowing; after that the finally block closes both books, and write() must come
	 * before close() or nothing reaches the file.
	 */
	public String exportXls(File outputFile) throws Exception {
		logListModel.removeAllElements();
		logList.updateUI();
		// Null both when the template file can't be read and when any of its sheets has headers
		// that don't match COL_NAMES.
		Workbook templateBook = getValideExcelWorkbook();
		if(templateBook == null) {
			return getMsg("CaiPinIOToolkit.DQMBBFHGF");
		}
		WritableWorkbook writableWorkbook = null;
		try {
			writableWorkbook = crtEmptyTemplate(outputFile, templateBook);
		}catch(Exception e) {
			templateBook.close();
			pushMsg(e.getMessage());
			logger.error(StackTraceToString.getExceptionTrace(e));
			throw e;
		}
		try {
			// The header row of the "template" sheet decides which fields are queried and in what
			// order, so data columns line up with the cloned sheets' headers.
			Sheet tmplateSheet = templateBook.getSheet("template");
			Map<String, List<Object[]>> excelData = getExcelData(tmplateSheet);
			writeDataToExcel(writableWorkbook, excelData);
			writableWorkbook.write();
		} finally {
			templateBook.close();
			writableWorkbook.close();
		}
		pushMsg("导出完成\n");
		return getMsg("CaiPinIOToolkit.DCCG");
	}
	
	/**
	 * The workbook is null when the file can't be read; isValidFormExcel then returns false, and
	 * the finally block skips closing it.
	 */
	public String importXls(File inputFile) throws Exception {
		logListModel.removeAllElements();
		logList.updateUI();
		Workbook excelWorkbook = getExcelWorkbook(inputFile.getPath());
		String result = getMsg("CaiPinIOToolkit.DRCG");
		try {
			if (!isValidFormExcel(excelWorkbook)) {
				return getMsg("CaiPinIOToolkit.DQMBBFHGF");
			}
			// All validation happens before deleteData, so a workbook with any reported error
			// leaves the database untouched.
			StringBuilder errorInfo = testExcelWorkbook(excelWorkbook);
			if(errorInfo.length() > 0) {
				return getMsg("CaiPinIOToolkit.DRSB");
			}
			// deleteData runs once for all sheet names before any insert; a later failing sheet
			// only changes the result message, and the other sheets are still imported.
			Map<String, Integer> xlNameToPID = deleteData(excelWorkbook.getSheetNames());
			Sheet[] sheets = excelWorkbook.getSheets();
			for(Sheet sheet : sheets) {
				String name = sheet.getName().trim();
				// A sheet whose trimmed name is absent from the returned map is skipped without a
				// message.
				Integer leiBiePID = xlNameToPID.get(name);
				if(leiBiePID != null) {
					pushMsg(String.format("正在导入【%s】...", name));
					if(!importDataToDB(sheet, leiBiePID)) { 
						pushMsg(String.format("导入【%s】失败", name));
						result = getMsg("CaiPinIOToolkit.DRSB");
					}
				}
			}
		} finally {
			if (excelWorkbook != null) {
				excelWorkbook.close();
			}
		}
		return result;
	}
	
	/**
	 * Builds DELETE statements with children first: for each BothWay1_N relation whose related
	 * object has a BothWayN_1 attribute pointing back at obj, the related object's statements are
	 * appended recursively before obj's own. Example: A with a 1-N link to B gives "DELETE FROM
	 * [B];\nDELETE FROM [A];\n".
	 */
	public StringBuilder deleteRelTbl(Obj obj) {
		StringBuilder sql = new StringBuilder();
		for(Attr attrInSelf : obj.getRelatedObjAttr()) {
			if(attrInSelf.getRelationType() != Attr.RelationType.BothWay1_N) {
				continue;
			}
			Obj relObj = IWD.getInstance().getObjByName(attrInSelf.getRelatedObjName());
			List<Attr> relateObjAttr = relObj.getRelatedObjAttr();
			for(Attr attrInRelObj : relateObjAttr) {
				if(attrInRelObj.getRelationType() != Attr.RelationType.BothWayN_1 
						|| !attrInRelObj.getRelatedObjName().equals(obj.getName())) {
					continue;
				}
				sql.append(deleteRelTbl(relObj));				
			}
		}
		sql.append(String.format("DELETE FROM [%s];\n", obj.getTableName()));
		return sql;
	}
	
	/**
	 * 给指定的sheet导入数据到数据库中
	 * @param sheet excel的Sheet
	 * @param leiBiePID 该sheet对应的类别PID
	 * @return 是否导入成功
	 */
	protected boolean importDataToDB(Sheet sheet, Integer leiBiePID) {
		// The whole sheet becomes a single statement, so the boolean from executeUpdateSql covers
		// every row of the sheet.
		String sql = getInsertSql(sheet, leiBiePID);
		return spring.executeUpdateSql(sql);
	}
	
	/**
	 * Same copy as exportXls but no data is queried; the sheets keep only the template's contents.
	 */
	public String exportEmptyTemplate(File outputFile) throws Exception {
		logListModel.removeAllElements();
		logList.updateUI();
		Workbook templateBook = getValideExcelWorkbook();
		if(templateBook == null) {
			return getMsg("CaiPinIOToolkit.DQMBBFHGF");
		}
		WritableWorkbook writableWorkbook = crtEmptyTemplate(outputFile, templateBook);
		writableWorkbook.write();
		writableWorkbook.close();
		templateBook.close();
		return getMsg("CaiPinIOToolkit.DCCG");
	}

	/**
	 * A rejected template is closed here, so callers only need to close a non-null result.
	 */
	protected Workbook getValideExcelWorkbook() {
		Workbook templateBook = getExcelWorkbook(XSL_TEMPLATE_PATH);
		if(!isValidFormExcel(templateBook)) {
			if(templateBook != null) {
				templateBook.close();
			}
			return null;
		}
		return templateBook;
	}

	/**
	 * createWorkbook copies every template sheet into outputFile; importSheet then replaces them
	 * all with one copy of the "template" sheet per configured name.
	 */
	public WritableWorkbook crtEmptyTemplate(File outputFile, Workbook templateBook) throws IOException {
		Sheet tmplateSheet = templateBook.getSheet("template");	
		WritableWorkbook writableWorkbook = Workbook.createWorkbook(outputFile, templateBook);
		importSheet(writableWorkbook, tmplateSheet);
		return writableWorkbook;
	}
	
	/**
	 * 给指定的sheet生成sql的值部分
	 * @param sheet	excel的Sheet
	 * @param leiBiePID LeiBie的LeiBiePID
	 * @return
	 */
	protected StringBuilder getValueSql(Sheet sheet, Integer leiBiePID) {
		// Rows run from 1 to the exclusive bound from getMaxRow. Example: PID 5 and two data rows
		// with columns name and price give "SELECT 5, 'Tea', '3'\nUNION ALL SELECT 5, 'Cake',
		// '8'\n". With no data rows the builder stays empty.
		StringBuilder strBuilder = new StringBuilder();
		int rowCount = getMaxRow(sheet);
		int ColCount = COL_NAMES.keySet().size();
		
		for (int row = 1; row < rowCount; row++) {
			if(strBuilder.length() == 0) {
				strBuilder.append("SELECT ");
			}
			else {
				strBuilder.append("UNION ALL SELECT ");
			}
			// The PID is written unquoted, ahead of any extra values and the cell values.
			strBuilder.append(leiBiePID.toString());
			StringBuilder rowAddContent = getRowAddContent(sheet, row);
			if(rowAddContent.length() != 0) {
				strBuilder.append(", ");
				strBuilder.append(rowAddContent);
			}
			StringBuilder sheetRowContent = getSheetRowContent(ColCount, sheet, row);
			if(sheetRowContent.length() != 0) {
				strBuilder.append(", ");
				strBuilder.append(sheetRowContent);
			}
			strBuilder.append("\n");
		}
		return strBuilder;
	}


	/**
	 * Hook that returns null here, so no extra values are added; an override's values go between
	 * the PID and the cell values, and the field list from crtInsertSql has to follow that same
	 * order.
	 */
	protected String[] crtRowAddContent(Sheet sheet, int row) {
		return null;
	}

	private StringBuilder getRowAddContent(Sheet sheet, int row) {
		StringBuilder strBuilder = new StringBuilder();
		String[] addValue = crtRowAddContent(sheet, row);
		if (addValue == null || addValue.length == 0) {
			return strBuilder;
		}
		for (int i = 0; i < addValue.length; i++) {
			if (i != 0) {
				strBuilder.append(", ");
			}
			strBuilder.append("\'");
			// String.valueOf turns a null element into the text null.
			strBuilder.append(String.valueOf(addValue[i]).replace("'", "''"));
			strBuilder.append("\'");
		}
		return strBuilder;
	}
	
	private StringBuilder getSheetRowContent(int ColCount, 
			Sheet sheet, int row) {
		StringBuilder strBuilder = new StringBuilder();
		// Columns are read by position 0..ColCount-1, so each of the first ColCount columns must
		// carry a header listed in COL_NAMES.
		for (int col = 0; col < ColCount; col++) {
			Cell cell = sheet.getCell(col, row);
			String content = cell.getContents();
			// The header text is trimmed and used as the COL_NAMES key for the conversion.
			String colName = sheet.getCell(col, 0).getContents().trim();
			content = convertCellContent(colName, content);
			if (col != 0) {
				strBuilder.append(", ");
			}
			strBuilder.append("\'");
			// 单引号转义，防止单元格内容破坏sql
			strBuilder.append(content.replace("'", "''"));
			strBuilder.append("\'");
		}
		return strBuilder;
	}
	
	/**
	 * Null when no header matches colName; otherwise the raw text of the cell in that column and
	 * row.
	 */
	public String getContent(Sheet sheet, String colName, int row) {
		int col = getColIndex(sheet, colName);
		if(col == -1) {
			return null;
		}
		Cell cell = sheet.getCell(col, row);
		if(cell == null) {
			return null;
		}
		return cell.getContents();
	}
	
	/**
	 * Matches the trimmed header text exactly, and returns -1 when no header cell matches.
	 */
	public int getColIndex(Sheet sheet, String colName) {
		Cell[] colHeader = sheet.getRow(0);
		for(Cell cell : colHeader) {
			String content = cell.getContents().trim();
			if(content.equals(colName)) {
				return cell.getColumn();
			}
		}
		return -1;
	}
	
	/**
	 * 根据给定的Sheet，生成一个insert语句，用把里面的数据批量导入到指定的数据库
	 * @param sheet Excel的sheet
	 * @param leiBiePID 该sheet对应的类别PID
	 * @return
	 */
	private String getInsertSql(Sheet sheet, Integer leiBiePID) {	
		// Headers that aren't COL_NAMES keys are dropped, so the field list follows the sheet's
		// header order.
		List<String> fields = getQueryFieldName(sheet);
		String insertSql = crtInsertSql(fields);
		StringBuilder valueSql = getValueSql(sheet, leiBiePID);
		StringBuilder insertSqlBuilde = valueSql.insert(0, insertSql);
		return insertSqlBuilde.toString();
	}
	
	public abstract String crtInsertSql(List<String> fields) ;
	
	public abstract Map<String, Integer> deleteData(String[] sheetNames) ;

	/**
	 * 校验excel正确性(在导入excel之前的校验)
	 * @return 错误信息
	 */
	protected StringBuilder testExcelWorkbook(Workbook inputExcel) {
		// One name set is shared by all sheets, so testExcelSheet can see names from earlier
		// sheets; errors are collected instead of stopping at the first.
		Set<String> name = new HashSet<String>();
		StringBuilder strBuilder = new StringBuilder();
		for (Sheet sheet : inputExcel.getSheets()) {
			String sheetName = sheet.getName().trim();
			// A sheet whose category is unknown is reported and gets no column checks.
			if (!isHaveLeiBieName(sheetName)) {
				String tips = String.format("系统中，不存在【%s】的类别，请您先添加，谢谢！\n", sheetName);
				strBuilder.append(tips);
				pushMsg(tips);
				continue;
			}			
			testExcelSheet(strBuilder, sheet, name);			
		}
		return strBuilder;	
	}
	
	public abstract StringBuilder testExcelSheet(StringBuilder msgBuilder, Sheet sheet, Set<String> names);
	/**
	 * @param sheet
	 * @return
	 * @category 获取最大有内容的行数
	 */
	protected int getMaxRow(Sheet sheet) {
		// For each column, scans up from the last row to row 1 and records the lowest non-empty
		// row found in any column; row 0, the header, never counts. Example: column 0 filled to
		// row 3 and column 2 to row 5 give 5, returned as 6, an exclusive bound; an empty sheet
		// returns 1.
		int rowCount = 0;
		int colCount = COL_NAMES.keySet().size();
		for (int col = 0; col < colCount; col++) {
			for (int row = sheet.getRows() - 1; row > 0; row--) {
				if (!sheet.getCell(col, row).getContents().equals("") && rowCount < row) {
					rowCount = row;
					break;
				}
			}
		}
		rowCount ++; //加一行，给后面处理方便，无他...
		return rowCount;
	}

	/**
	 * 判断系统中是否存在给定名字的类别
	 * @param leibieName 要判断的类别
	 * @return true 存在，false 不存在
	 */
	protected abstract boolean isHaveLeiBieName(String leibieName) ;
	
	/**
	 * @param excelPath
	 * @return
	 * @category 给定一个excel的路径，返回其对应的workbook
	 */
	protected Workbook getExcelWorkbook(String excelPath) {
		// Any exception, such as a missing file or a bad format, is logged and becomes null.
		File excelFile = new File(excelPath);
		try {
			return Workbook.getWorkbook(excelFile);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return null;
		}
	}

	/**
	 * @param sheet
	 * @return
	 * @category 测试是否是有效的模板
	 */
	public boolean testSheetColName(Sheet sheet) {
		// Blank header cells are ignored; each non-empty trimmed header must be a COL_NAMES key,
		// and their count must equal the key count, so an unknown header or too few headers fails.
		int colCount = 0;
		Cell[] row = sheet.getRow(0);
		for (Cell cell : row) {
			String value = cell.getContents();
			if (value == null || value.equals("")) {
				continue;
			}
			colCount ++;
			if (!COL_NAMES.containsKey(value.trim())) {
				return false;
			}
		}
		if (COL_NAMES.keySet().size() == colCount) {
			return true;
		}
		return false;
	}

	private boolean isValidFormExcel(Workbook workbook) {
		if (workbook == null) {
			return false;
		}
		Sheet[] sheets = workbook.getSheets();
		// Every sheet is checked in turn, and the first one that fails stops the check.
		for (Sheet sheet : sheets) {
			pushMsg(String.format("正在检查《%s》的有效性...", sheet.getName()));
			if (!testSheetColName(sheet)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param writableWorkbook
	 * @category 移除给定excel中的所有的sheet
	 */
	private void removeSheet(WritableWorkbook writableWorkbook) {
		WritableSheet[] sheet = writableWorkbook.getSheets();
		// Removing from the last index down keeps the remaining indexes valid.
		for (int i = sheet.length - 1; i >= 0; i--) {
			writableWorkbook.removeSheet(i);
		}
	}
	
	/**
	 * @param writableWorkbook
	 * @param tmplateSheet
	 * @category 给空校的excel导入sheet
	 */
	private void importSheet(WritableWorkbook writableWorkbook, Sheet tmplateSheet) {
		removeSheet(writableWorkbook);
		List<String> sheetName = getSheetName();
		// Each new sheet gets the next index, so sheets appear in list order.
		for (int i = 0; i < sheetName.size(); i++) {
			writableWorkbook.importSheet(sheetName.get(i), i, tmplateSheet);
		}
	}
	
	/**
	 * @param writableWorkbook
	 * @param excelData
	 * @category 给指定的excel文件填充指定的数据
	 * @throws Exception 
	 */
	public void writeDataToExcel(WritableWorkbook writableWorkbook, Map<String, List<Object[]>> excelData) throws Exception {
		WritableSheet[] writableSheets = writableWorkbook.getSheets();
		// Sheets are matched to the grouped data by trimmed name; a sheet with no group keeps only
		// the template contents.
		for (WritableSheet writableSheet : writableSheets) {
			String sheetName = writableSheet.getName().trim();
			pushMsg(String.format("正在导出【%s】...\n", sheetName));
			List<Object[]> data = excelData.get(sheetName);
			if(data != null) {
				writeDataToSheet(writableSheet, data, 1);
			}
		}
	}
	
	/**
	 * @param writableSheet
	 * @param data
	 * @param beginRow
	 * @throws Exception 
	 * @category 给指定的sheet写入数据data，数据从第二行开始写入
	 */
	public void writeDataToSheet(WritableSheet writableSheet, List<Object[]> data, int beginRow) throws Exception {
		// Columns are placed by position in rowData, and each column's header from row 0 is passed
		// to convertValue.
		for (int dataRow = 0; dataRow < data.size(); dataRow ++) {
			Object[] rowData = data.get(dataRow);
			// Data starts one row below the header, so the header row 0 is never overwritten.
			int sheetRow = dataRow + 1; 
			for (int dataCol = 0; dataCol < rowData.length; dataCol ++) {
				Object newValue = rowData[dataCol];
				// A null value leaves the cell as it was in the template.
				if (newValue == null) {
					continue;
				}
				WritableCell cell = writableSheet.getWritableCell(dataCol, sheetRow);
				String colName = writableSheet.getWritableCell(dataCol, 0).getContents();
				Object Value = convertValue(colName, newValue);			//对值进行转换
				writableSheet.addCell(crtCell(cell, Value, newValue));
			}
		}
	}
	
	/**
	 * Every value becomes a text Label built from value.toString(), even numbers. Example:
	 * BigDecimal 12.50 turns into double 12.5 and is written as the text "12.5".
	 */
	protected WritableCell crtCell(WritableCell cell, Object value, Object newValue) {
		//沿用原来的单元格格式
		CellFormat format = cell.getCellFormat();
		if(format == null) {
			format = new WritableCellFormat();
		}
		return new Label(cell.getColumn(), cell.getRow(), value.toString(), format);
	}
	
	/**
	 * @param colName 
	 * @param value
	 * @return
	 * @category 在返回给excel之前把值转换为符合excel的
	 */
	protected Object convertValue(String colName, Object value) {
		// Null or "" becomes "", BigDecimal becomes double, and Byte 0 becomes 否 (no) while any
		// other Byte becomes 是 (yes); all other values pass through unchanged.
		if(value == null || "".equals(value)) {
			value = "";
		}
		if (value instanceof BigDecimal) {
			value = ((BigDecimal)value).doubleValue();
		}
		if (value instanceof Byte) {
			if (((Byte)value).intValue() == 0) {
				value = "否";
			} else {
				value = "是";
			}
		}
		return value;
	}
	
	/**
	 * @param colName 列名
	 * @param value 给的值
	 * @return 
	 * @category 给定一个excel的内容，返回导入数据库中的内容
	 */
	protected String convertCellContent(String colName, String value) {
		// The reverse of convertValue, using the cell type stored for the column: for BOOLEAN, 是
		// gives "1" and anything else gives "0"; for NUMBER, empty gives "0" and commas are
		// removed, e.g. "1,234.5" becomes "1234.5"; other text is only null-guarded.
		CellType type = (CellType) COL_NAMES.get(colName)[1];
		if(value == null || value.equals("")) {
			value = "";
		}
		if (type == CellType.BOOLEAN) {
			if (value.equals("是")) {
				value = "1";
			} else if(value.equals("否")) {
				value = "0";
			} else {
				value = "0";
			}
		}
		if (type == CellType.NUMBER) {
			if (value.equals("")) {
				value= "0";
			}
			value = value.replace(",", "");
		}
		return value;
	}
	
	/**
	 * @param fields 要导出的字段
	 * @param sheetNames 制表的名称
	 * @return
	 * @category 获取得到导出到excel的查询数据的sql
	 */
	public abstract String getQuerySql(List<String> fields, List<String> sheetNames) ;
	
	/**
	 * @param result 查询的结果集
	 * @return
	 * @category 根据查询的数据，按照数据分组
	 */
	protected Map<String, List<Object[]>> getDataByResultSet(List<Object[]> result) {
		// Each row's first value is the sheet name and is cast to String, and the rest is copied
		// into a new array. Example: ["Drinks","Tea",3] is filed under "Drinks" as ["Tea",3].
		Map<String, List<Object[]>> map = new HashMap<String, List<Object[]>>();
		for (Object[] obj : result) {
			Object[] pos = new Object[obj.length - 1];
			System.arraycopy(obj, 1, pos, 0, pos.length);
			if (map.containsKey(obj[0])) {
				map.get(obj[0]).add(pos);
			} else {
				List<Object[]> lis = new ArrayList<Object[]>();
				lis.add(pos);
				map.put((String) obj[0], lis);
			}
		}
		return map;
	}
	
	/**
	 * @param templateSheet
	 * @return
	 * @category 得到指定的excel中的数据
	 */
	public Map<String, List<Object[]>> getExcelData(Sheet templateSheet) {
		// The query from getQuerySql must return the sheet name first and then the fields in
		// header order, because getDataByResultSet splits rows that way.
		List<String> xlName = getSheetName();
		List<String> fields = getQueryFieldName(templateSheet);
		String sql = getQuerySql(fields, xlName);
		List result = SpringContextAdapter.getInstance().executeSqlRetList(sql);
		return getDataByResultSet(result);
	}
	
	/**
	 * @param sheet
	 * @return
	 * @category 根据sheet的表头获取对应的数据库字段名
	 */
	protected List<String> getQueryFieldName(Sheet sheet) {
		// Headers that aren't COL_NAMES keys are skipped, so the list can be shorter than the
		// header row.
		List<String> fieldName = new ArrayList<String>();
		Cell[] row = sheet.getRow(0);
		for (Cell cell : row) {
			String content = cell.getContents().trim();
			Object[] colInfo = COL_NAMES.get(content);
			String value = colInfo == null ? null : (String) colInfo[0];
			if(value != null) {
				fieldName.add(value);
			}
		}
		return fieldName;
	}
	
	/**
	 * @param sheet
	 * @param cell
	 * @param newValue
	 * @throws Exception
	 * @category 往指定的单元格写入指定的数据，只支持日期、数字和文本类型的单元格
	 */
	public void setCellValue(WritableSheet sheet, Cell cell, Object newValue, CellType type) throws Exception {
		// newValue is cast to Date, Double or String according to type, so a mismatched value
		// throws ClassCastException; the new cell copies the existing cell's format.
		if (type == CellType.DATE || type == CellType.DATE_FORMULA) {
			sheet.addCell(new DateTime(cell.getColumn(), cell.getRow(), (Date)newValue, new WritableCellFormat(cell.getCellFormat())));
		} else if (type == CellType.NUMBER || type == CellType.NUMBER_FORMULA) {
			sheet.addCell(new jxl.write.Number(cell.getColumn(), cell.getRow(), (Double)newValue, new WritableCellFormat(cell.getCellFormat())));
		} else if (type == CellType.LABEL || type == CellType.STRING_FORMULA) {
			sheet.addCell( new Label(cell.getColumn(), cell.getRow(), (String)newValue, new WritableCellFormat(cell.getCellFormat())));
		} else {
			throw new Exception("不支持的其它单元格类型：" + type);
		}
	}
	
	public void setSheetName(List<String> sheetName){
		this.sheetName = sheetName;
	}
	
	public List<String> getSheetName(){
		return sheetName;
	}
	
	/**
	 * Names of the sheets to create on export; the list starts empty, so an export without
	 * setSheetName yields a workbook with no sheets.
	 */
	private List<String> sheetName = new ArrayList<String>();
	
	/**
	 * Lets callers write an array inline: getObjArr("f", CellType.NUMBER) returns {"f", NUMBER}.
	 */
	public static Object[] getObjArr(Object... objects) {
		return objects;
	}
	
	public String getMsg(String key) {
		return spring.getMessageSource().getMessage(key); 	
	}

	/**
	 * @param colNames
	 * @category 初始化excel中的列名
	 */
	public abstract void initColName(Map<String, Object[]> colNames) ;
	
	public abstract String getTemplatePath() ;
	
	protected SpringContextAdapter spring = SpringContextAdapter.getInstance();
	/**
	 * Assigned once in the constructor from getTemplatePath and read by getValideExcelWorkbook.
	 */
	private final String XSL_TEMPLATE_PATH ;
	
	// key为Excel文件的列名，value为{DB表字段, 单元格类型}
	protected final Map<String, Object[]> COL_NAMES = new LinkedHashMap<String, Object[]>();
	protected JList logList;
	protected DefaultListModel logListModel;

	public void pushMsg(final String msg) {
		// Safe to call from any thread: the update runs on the Swing event thread, and invokeLater
		// keeps messages in call order.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				logListModel.addElement(msg);
				// The newest entry is selected and scrolled into view, so the latest progress
				// message stays visible.
				int curRow = logListModel.size() - 1;
				logList.getSelectionModel().setSelectionInterval(curRow, curRow);
				Rectangle rect = logList.getCellBounds(curRow, curRow);
				logList.scrollRectToVisible(rect);
				logList.updateUI();
			}
		});
	}
	public void setLogList(JList logList) {
		this.logList = logList;
	}
	public JList getLogList() {
		return logList;
	}
	public void setLogListModel(DefaultListModel logListModel) {
		this.logListModel = logListModel;
	}
	public DefaultListModel getLogListModel() {
		return logListModel;
	}
	
	/**
	 * Static table that maps '/', '[' and ']' to look-alike Unicode characters.
	 */
	public static final Map<Character, Character> map = new HashMap<Character, Character>();
	static {
		map.put('/', '∕');
		map.put('/', '∕');
		map.put('[', '「');
		map.put(']', '」');
	}
	/**
	 * getClass() gives the runtime class, so log entries carry the subclass's name.
	 */
	Logger logger = LoggerFactory.getLogger(getClass());
}
