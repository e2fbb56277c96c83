/*
 * Configures the spreadsheet import and export of cooking methods (CaiPingZuoFa) on top of
 * XlsImportExport, with each method tied by name to a category in ZuoFaLeiBie. The constructor
 * caches category names to PIDs so that isHaveLeiBieName can check sheet names. initColName maps
 * header text to database column, cell type and whether blanks are allowed. testExcelSheet
 * validates a sheet's cells and collects messages. The remaining methods build the insert column
 * list, the export query and a lookup that deletes the existing children of named categories.
 */
package com.bralarel.client.CaiPinGuanLi;

import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jxl.Cell;
import jxl.CellType;
import jxl.Sheet;

public class ZFImportExportXLS extends XlsImportExport
{
    public ZFImportExportXLS()
    {
        // Loaded once at construction. Categories added to the database afterwards are not seen by
        // isHaveLeiBieName.
        mapNameToPID = getXLNameToPidMap();
    }

    //获取在sheetName中以String与pid的对应关系
    private Map<String, Integer> getXLNameToPidMap()
    {
        String sql = "SELECT [Name], PID\n";
        sql += "FROM ZuoFaLeiBie\n";

        List<Object[]> resultSet = SpringContextAdapter.getInstance().executeSqlRetList(sql);
        Map<String, Integer> nameToPidMap = new HashMap<String, Integer>();
        for (Object[] obj : resultSet)
        {
            nameToPidMap.put((String)obj[0], (Integer)obj[1]);
        }

        return nameToPidMap;
    }


    public StringBuilder testExcelSheet(StringBuilder strBuilder, Sheet sheet, Set<String> name)
    {
        // Checks as many leading columns as there are known headers. Each header is read from row
        // 0 and data starts at row 1.
        int colCount = COL_NAMES.keySet().size();
        int rowCount = getMaxRow(sheet);

        // Method codes must be unique within this sheet only, while the name set comes from the
        // caller and may span several sheets.
        Set<String> id = new HashSet<String>();

        for (int col=0; col<colCount; ++col)
        {
            Cell[] colCells = sheet.getColumn(col);
            String colName = sheet.getCell(col, 0).getContents().trim();

            boolean emptyEnable = (Boolean)COL_NAMES.get(colName)[2];
            for (int row=1; row<rowCount; ++row)
            {
                // jxl can return a shorter column array than the sheet's row count, so missing
                // trailing cells are fetched from the sheet directly.
                Cell cell = row < colCells.length ? colCells[row] : sheet.getCell(col, row);
                if (emptyEnable == false && "".equals(cell.getContents().trim()))
                {
                    String tip = String.format("%s=>%s:%s行%s列，不能为空\n",
                            sheet.getName(), colName, row, col);
                    strBuilder.append(tip);
                    pushMsg(tip);
                }

                else
                {
                    if (colName.equals("做法编号"))
                    {
                        String content = cell.getContents();
                        if (!id.contains(content))
                        {
                            id.add(content);
                        }
                        else
                        {
                            String tip = String.format("%s:%s行%s列，不能重复\n", colName, row, col);
                            strBuilder.append(tip);
                            pushMsg(tip);
                        }

                        // Character.isLetterOrDigit accepts Unicode letters, so Chinese characters
                        // pass. Each offending character adds its own message, so "A-1 " yields
                        // two.
                        char[] ch = content.toCharArray();
                        for (char c : ch)
                        {
                            if (!Character.isLetterOrDigit(c))
                            {
                                String tip = String.format("%s:%s行%s列，只能为数字或字母\n",
                                        colName, row, col);
                                strBuilder.append(tip);
                                pushMsg(tip);
                            }
                        }
                    }

                    if (colName.equals("做法名称"))
                    {
                        String content = cell.getContents();
                        if (!name.contains(content))
                        {
                            name.add(content);
                        }
                        else
                        {
                            String tip = String.format("%s:%s行%s列，不能重复\n", colName, row, col);
                            strBuilder.append(tip);
                            pushMsg(tip);
                        }
                    }
                }
            }
        }

        return strBuilder;
    }

    public String crtInsertSql(List<String> fields)
    {
        // Returns only the column list, LeiBie first. For fields [CaiPingZuoFaID, JiaGe] the
        // result is INSERT INTO CaiPingZuoFa(LeiBie, CaiPingZuoFaID, JiaGe) spread over lines,
        // with no values part.
        String insertSql = "INSERT INTO CaiPingZuoFa(LeiBie\n";
        for (String field : fields)
        {
            insertSql += String.format("      , %s\n", field);
        }
        insertSql += "      )\n";

        return insertSql;
    }

    /**
     * Finds the PID of each named category, calls deleteBeansChild on it and returns the
     * name-to-PID map. Names not found in ZuoFaLeiBie are absent from the map and nothing is
     * deleted for them.
     */
    public  Map<String, Integer> deleteData(String[] xiaoLeiNames)
    {
        String inStr = toInList(xiaoLeiNames);
        String sql = "SELECT lb.[Name], lb.PID\n";
        sql += "FROM ZuoFaLeiBie lb\n";
        sql += String.format("WHERE lb.[Name] IN (%s)\n", inStr);
        sql += "ORDER BY lb.[Name]\n";

        List<Object[]> resultSet = SpringContextAdapter.getInstance().executeSqlRetList(sql);
        Map<String, Integer> nameToPidMap = new HashMap<String, Integer>();
        for (Object[] obj : resultSet)
        {
            String lbName = (String)obj[0];
            Integer lbPid = (Integer)obj[1];
            nameToPidMap.put(lbName, lbPid);
            SpringContextAdapter.getInstance().deleteBeansChild("ZuoFaLeiBie", lbPid);
        }

        return nameToPidMap;
    }

    /**
     * Selects the category name first, then each requested field from zf, filtered to the given
     * categories and ordered by category and method code. Fields [JiaGe] with name 热菜 give SELECT
     * lb.[Name], zf.JiaGe … WHERE lb.[Name] IN ('热菜').
     */
    public String getQuerySql(List<String> fields, List<String> xlName)
    {
        String strFile = "";
        for (String field : fields)
        {
            strFile += String.format("      , zf.%s\n", field);
        }

        String inStr = toInList(xlName.toArray());
        String sql = "SELECT lb.[Name]\n";
        sql += strFile;
        sql += "FROM CaiPingZuoFa zf\n";
        sql += "INNER JOIN ZuoFaLeiBie lb ON lb.PID = zf.LeiBie\n";
        sql += String.format("WHERE lb.[Name] IN (%s)\n", inStr);
        sql += "ORDER BY lb.[Name], zf.CaiPingZuoFaID ASC\n";

        return sql;
    }

    // 把每个值转成带引号的SQL字符串，用逗号连接，供IN子句使用
    private static String toInList(Object[] values)
    {
        // A null array gives IN (null), which matches no rows, and an empty array gives IN ('').
        // Embedded quotes are doubled, e.g. {"a", "O'x"} becomes 'a', 'O''x'.
        if (values == null) return "null";
        if (values.length == 0) return "''";
        StringBuilder inBuilder = new StringBuilder();
        for (Object value : values)
        {
            if (inBuilder.length() > 0) inBuilder.append(", ");
            inBuilder.append('\'').append(String.valueOf(value).replace("'", "''")).append('\'');
        }
        return inBuilder.toString();
    }

    protected boolean isHaveLeiBieName(String sheetNames)
    {
        // Trims the sheet name but compares it with the category names exactly as stored.
        return mapNameToPID.containsKey(sheetNames.trim());
    }

    /**
     * Keys are the header texts expected in row 0 of a sheet. Only 做法编号 and 做法名称 are passed false,
     * and these are also the two columns whose contents testExcelSheet checks.
     */
    public void initColName(Map<String, Object[]> CP_COL_NAMES)
    {
        Object[] obj = null;
        Map<String, Integer> colMap = new HashMap<String, Integer>();


        obj = getObjArr("CaiPingZuoFaID", CellType.LABEL, false);
        CP_COL_NAMES.put("做法编号", obj);

        obj = getObjArr("CaiPingZuoFaName", CellType.LABEL, false);
        CP_COL_NAMES.put("做法名称", obj);

        obj = getObjArr("JiaGe", CellType.NUMBER, true);
        CP_COL_NAMES.put("附加价格", obj);

        obj = getObjArr("ChengBenJiaGe", CellType.NUMBER, true);
        CP_COL_NAMES.put("成本价", obj);

        obj = getObjArr("ShiFuoChenYuShuLiang", CellType.BOOLEAN, true);
        CP_COL_NAMES.put("做法总价乘以菜品数量", obj);

        obj = getObjArr("MulSelfAmount", CellType.BOOLEAN, true);
        CP_COL_NAMES.put("做法总价乘以自身数量", obj);

        obj = getObjArr("CanYiDaZhe", CellType.BOOLEAN, true);
        CP_COL_NAMES.put("参与打折", obj);

        obj = getObjArr("ShouQiFuWuWei", CellType.BOOLEAN, true);
        CP_COL_NAMES.put("收取服务费", obj);

        obj = getObjArr("BeiDianCiShu", CellType.NUMBER, true);
        CP_COL_NAMES.put("被点次数", obj);

        obj = getObjArr("Unit", CellType.LABEL, true);
        CP_COL_NAMES.put("单位", obj);

        obj = getObjArr("CaiPingZuoFaName2", CellType.LABEL, true);
        CP_COL_NAMES.put("语言2", obj);

        obj = getObjArr("CaiPingZuoFaName3", CellType.LABEL, true);
        CP_COL_NAMES.put("语言3", obj);

    }

    public String getTemplatePath()
    {
        return "conf/做法信息收集工具.xls";
    }

    /**
     * Replaced by the constructor with the map read from ZuoFaLeiBie.
     */
    private Map<String, Integer> mapNameToPID = new HashMap<String, Integer>();


}
