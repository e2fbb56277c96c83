/*
 * Static helpers build SQL text from the IWD object model: column lists, SELECT, INSERT rows,
 * DELETE cascades, CREATE TABLE definitions and value literals. An object with a parent is read
 * from and written to the parent's table, with an extra Type column last. insertDateToDB chains
 * the helpers: it runs the SELECT, turns the rows into INSERTs and executes those through
 * SpringContextAdapter. SELECT and INSERT lists go through the same attribute filter, so rows from
 * buildeSelectSQL fit buildeInsertSQL when both get the same excludeFields.
 */
package com.bralarel.client.webclient;

import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLBuilder
{
	/**
	 * 抽象对象，子类对象的表名获取有偏差
	 * @param objName 0 普通对象 类名，1 抽象对象 表名，2 抽象对象的非继承的对象 表名，3继承抽象对象的对象 表名
	 */
	public boolean insertDateToDB(String objName)
	{
		String resultSetSQL = buildeSelectSQL(objName);
		List<Object[]> resultSet = SpringContextAdapter.getInstance().executeSqlRetList(resultSetSQL);
		String insertSQL = buildeInsertSQL(objName, resultSet);
		// Returns what executeUpdateSql reports; with no rows the SQL holds only line breaks.
		return SpringContextAdapter.getInstance().executeUpdateSql(insertSQL);
	}
	public static String buildeFielsSQL(List<Attr> attrs, String tblNameOrAsiaName)
	{
		// A null name gives bare columns; otherwise each column is prefixed, so PID and Name with
		// "a" become "[a].[PID], [a].[Name]". The result is an empty string when every attribute
		// is skipped.
		if (tblNameOrAsiaName == null)
		{
			tblNameOrAsiaName = "";
		}
		else
		{
			tblNameOrAsiaName = String.format("[%s].", tblNameOrAsiaName);
		}
		String fielSQL = "";
		for (int i = 0; i < attrs.size(); i++)
		{
			Attr attr = attrs.get(i);
			if (attr.getType() == Attr.AttrType.relatedObj
					&& attr.getRelationType() == Attr.RelationType.BothWay1_N)
			{
				continue;
			}
			String colName = attr.getName();
			if (fielSQL.equals(""))
			{
				fielSQL = String.format("%s[%s]",
						tblNameOrAsiaName, colName);
				
			}
			else
			{
				fielSQL += String.format(
						", %s[%s]", tblNameOrAsiaName, colName);
				
			}
		}
		return fielSQL;
	}
	/**
	 * 获取资料表的所有字段
	 * @param objName			对象名
	 */
	public static String buildeSelectSQL(String objName)
	{
		return buildeSelectSQL(objName, null);
	}
        /**
	 * 获取资料表的所有字段
	 * @param objName			对象名
	 */

	public static String buildeSelectSQL(String objName, Set<String> excludeFields)
	{
		Obj obj = IWD.getInstance().getObjByName(objName);
		List<Attr> attrs = getProcAttrs(obj.getAllAttrs(), excludeFields);
		String tableName = obj.getTableName();

		String selectSql = "SELECT\n";
		// All columns sit on one line after SELECT; only objects with a parent add Type, whereas
		// DataUpdateMonitor also adds it for abstract objects.
		selectSql += buildeFielsSQL(attrs, null)+"\n";
		// 如果是继承表，表名是父类名
		if (!obj.getParentName().equals(""))
		{
			tableName = obj.getParentName();
			selectSql += String.format("      ,[%s]\n", "Type");
		}

		selectSql += String.format("FROM [%s]\n", tableName);
		
		selectSql += "ORDER BY PID ASC\n";
		return selectSql;
	}
        	public static List<Attr> getProcAttrs(List<Attr> attrs, Set<String> excludeFields) {
		
		// Null or empty excludeFields returns the given list itself; otherwise a new list without
		// the attributes whose names are in the set.
		if (excludeFields != null && !excludeFields.isEmpty()) {
			List<Attr> tmpAttrs = new ArrayList<>();
			for(Attr attr : attrs) {
			
					if (excludeFields.contains(attr.getName())) {
						continue;
					}
					tmpAttrs.add(attr);
			
			}
			
			return tmpAttrs;
		}
		
		return attrs;
	}
	/**
	 * 生成插入资料表数据的SQL
	 * @param objName			对象名
	 */

	public static String buildeInsertSQL(String objName, Set<String> excludeFields, List<Object[]> resultSet)
	{
		Obj obj = IWD.getInstance().getObjByName(objName);
		List<Attr> attrs = getProcAttrs(obj.getAllAttrs(), excludeFields);
		String tblName = obj.getTableName();
		// 继承表插入到父表
		if (obj.getParentName().equals(""))
		{
		}
		else
		{
			tblName = obj.getParentName();
		}

		// For an object with columns PID and Name and parent P this yields "INSERT INTO [P]
		// ([PID], [Name]\n, [Type])\nVALUES (", which is then repeated in front of every row.
		String insetFileSql = String.format("INSERT INTO [%s] (%s\n",
				tblName, buildeFielsSQL(attrs, null));
		// 继承表
		if (!obj.getParentName().equals(""))
		{
			insetFileSql += String.format(", [%s]", "Type");

		}
		insetFileSql += ")\nVALUES (";
		
		String sql = "";

		for (Object[] v : resultSet)
		{
			String valSql = "";
			// Values are placed by position, so each row array must hold one value per listed
			// column in the same order, with Type last.
			for (int i = 0; i < v.length; i++)
			{
				Object val = v[i];
				if (i == 0)
				{
					valSql = String.format("%s", getAttrValue(val));
				}
				else
				{
					valSql += String.format(",%s", getAttrValue(val));
				}
			}
			// Each row gives a full statement ending ");\n "; the statements are joined end to end
			// and two line breaks close the batch.
			valSql += ");\n ";
			sql += String.format("%s%s", insetFileSql, valSql);
		}
		sql += "\n\n";
		return sql;
	}
	/**
	 * 生成插入资料表数据的SQL
	 * @param objName			对象名
	 */
	public static String buildeInsertSQL(String objName, List<Object[]> resultSet)
	{
            return buildeInsertSQL(objName, null, resultSet);
	}
	/**
	 * 获取删除指定表数据的SQL，如果该表中有跟别的表有从属关系 需要先删除关联表里的内容
	 * @param objName
	 * @return
	 * @throws Exception
	 */
	public static String buildeDeleteSQL(String objName) throws Exception
	{
		Obj obj = IWD.getInstance().getObjByName(objName);
		String sql = "";
		// Child tables' DELETE lines come first: for Order 1_N Item with Item N_1 Order the result
		// is "DELETE FROM [Item];\nDELETE FROM [Order];\n".
		for (Attr attrInSelf : obj.getRelatedObjAttr())
		{
			if (attrInSelf.getRelationType() != Attr.RelationType.BothWay1_N)
			{
				continue;
			}
			Obj relObj = IWD.getInstance().getObjByName(
					attrInSelf.getRelatedObjName());
			List<Attr> relateObjAttr = relObj.getRelatedObjAttr();
			for (Attr attrInRelObj : relateObjAttr)
			{
				if (attrInRelObj.getRelationType() != Attr.RelationType.BothWayN_1)
				{
					continue;
				}
				if (!attrInRelObj.getRelatedObjName().equals(obj.getName()))
				{
					continue;
				}
				sql+=buildeDeleteSQL(relObj.getName());
			}
		}
		sql+=String.format("DELETE FROM [%s];\n", obj.getTableName());
		return sql;
	}
	
	public static String buildeTableSchemeSQL(String objName)
	{
		Obj obj = IWD.getInstance().getObjByName(objName);
		String tableName = obj.getTableName();
		String attrSql = "";
		List<Attr> attrs = obj.getAllAttrs();

		for (Attr attr : attrs)
		{
			// Null attributes and one-to-many side attributes give no column.
			if(attr==null){
				continue;
			}
			if (attr.getType() == Attr.AttrType.relatedObj
					&& attr.getRelationType() == Attr.RelationType.BothWay1_N)
			{
				continue;
			}
			// The first column line is indented by three spaces and the rest begin with a tab and
			// comma; Name of an unlisted type plus Age as INT give "   Name varchar (255) \n\t,Age
			// int\n".
			if (attrSql.equals(""))
			{
				attrSql = String.format("   %s\n", getAttrSql(attr));
			}
			else
			{
				attrSql = String.format("%s\t,%s\n", attrSql,
						getAttrSql(attr));
			}
		}
		// 继承表
		if (!obj.getParentName().equals(""))
		{
			tableName = obj.getParentName();
			attrSql += String.format("\t,%s varchar (255) ", "Type");
		}
                // The table name is not bracketed here, unlike in the other builders.
                String sql = String.format("CREATE TABLE %s( \n", tableName);
                sql+=attrSql;
                sql+=");\n";
                return sql;
	}
        /**
         * Same rendering as DataUpdateMonitor.getAttrValue: NULL, 1 or 0, quoted text with doubled
         * quotes, or String.valueOf.
         */
        public static String getAttrValue(Object attrValue)
	{
		String strValue = null;
		if (attrValue == null)
		{
			strValue = "NULL";
		}
		else if (attrValue instanceof Boolean)
		{
			if ((Boolean) attrValue)
			{
				strValue = "1";
			}
			else
			{
				strValue = "0";
			}

		}
		else if (attrValue instanceof String || attrValue instanceof Date
				|| attrValue instanceof Enum)
		{
			strValue = String.format("'%s'", String.valueOf(attrValue)
					.replace("'","''"));
		}
		else
		{
			strValue = String.valueOf(attrValue).replace("'","''");
		}
		return strValue;
	}
        
        
	/**
	 * 将字段值拼成字符串
	 * 
	 * @param fields
	 * @return
	 */
	public static String getValueStr(Object[] fields)
	{
		if (fields == null || fields.length == 0)
		{
			return null;
		}
		String valueDscrip = "";
		// Each value gets ", " in front and then only the first character is cut, so a leading
		// space stays: {1, "a", null} gives " 1, 'a', null". Null becomes lowercase null here.
		for (Object v : fields)
		{
			if (v == null)
			{
				v = "null";
			}
			else if (v instanceof Boolean)
			{
				if ((Boolean) v)
				{
					v = "1";
				}
				else
				{
					v = "0";
				}

			}
			else if (v instanceof String || v instanceof Date
					|| v instanceof Enum)
			{
				v = String
						.format("'%s'", String.valueOf(v).replace("'","''"));
			}
			else
			{
				v = String.valueOf(v).replace("'","''");
			}
			valueDscrip += String.format(", %s", v);
		}
		valueDscrip = valueDscrip.substring(1, valueDscrip.length());
		return valueDscrip;
	}
	/**
	 * Same body as getValueStr, so it returns the same text.
	 */
	public static String getValuesStr(Object[] fields)
	{
		if (fields == null || fields.length == 0)
		{
			return null;
		}
		String valueDscrip = "";
		for (Object v : fields)
		{
			if (v == null)
			{
				v = "null";
			}
			else if (v instanceof Boolean)
			{
				if ((Boolean) v)
				{
					v = "1";
				}
				else
				{
					v = "0";
				}

			}
			else if (v instanceof String || v instanceof Date
					|| v instanceof Enum)
			{
				v = String
						.format("'%s'", String.valueOf(v).replace("'","''"));
			}
			else
			{
				v = String.valueOf(v).replace("'","''");
			}
			valueDscrip += String.format(", %s", v);
		}
		valueDscrip = valueDscrip.substring(1, valueDscrip.length());
		return valueDscrip;
	}
	/**
	 * 获取建表字段SQL值
	 * 
	 * @param attr
	 * @return
	 */
	public static String getAttrSql(Attr attr)
	{
		// DATE and TIME map to datetime, DOUBLE to numeric(19, 10), INT to int and BOOLEAN to
		// tinyint; any other data type falls through to varchar (255).
		switch (attr.getDataType())
		{
		case DATE:
		case TIME:
			return String.format("%s datetime", attr.getName());
		case DOUBLE:
			return String.format("%s numeric(19, 10)", attr.getName());
		case INT:
			return String.format("%s int", attr.getName());
		case BOOLEAN:
			return String.format("%s tinyint", attr.getName());
		}
		return String.format("%s varchar (255) ", attr.getName());
	}
	Logger log = LoggerFactory.getLogger(getClass());

	public static void main(String[] args)
	{
	}

}
