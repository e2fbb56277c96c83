/*
 * Table model and JasperReports data source that lists all stored instances of one described
 * object type. reflash builds a SQL query from the attribute list and stores the rows in data.
 * Each attribute gives one column, and a related object shows the naming attribute of a LEFT
 * JOINed table. The query adds type, shop and caller filters plus the attributes' sort order. Slot
 * 0 of each row holds PID, so table column n reads slot n+1, and getBeanInstance loads the full
 * bean by that PID. The report side walks the same rows through next and getFieldValue.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.liansuo.global.GlobalAttributes;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.AbstractTableModel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/*
 * 用于某个对象的实例展示
 * 
 */
@SuppressWarnings("serial")
public class BeanDataModel extends AbstractTableModel implements JRDataSource{
	
	@SuppressWarnings("unchecked")
	public void reflash(){

		String mainTableName = obj.getTableName();
		// Slot 0 of every result row is the main table's PID, which getValueAt skips and
		// getBeanInstance reads.
		String strFields = String.format("[%s].PID",mainTableName);
		String strOrder = "";
		String strJoin = "";
		
		for(int i=0; i < getAttrs().size(); i ++){			
			Attr attr = getAttrs().get(i);

			if (attr.getType() == Attr.AttrType.relatedObj){
				Obj relObj = getIwd().getObjByName(attr.getRelatedObjName());
				String joinTableName = relObj.getTableName();
				
				if (strFields.equals(""))
					strFields = String.format("[%s].[%s] as col_%d",joinTableName, relObj.getNamingAttr().getName(),i);
				else
					strFields = String.format("%s, [%s].[%s] as col_%d",strFields,joinTableName,relObj.getNamingAttr().getName(),i);
				
				// E.g. attribute Dept at index 2, related to table Dep with naming attribute X,
				// adds "[Dep].[X] as col_2" and "LEFT JOIN [Dep] ON [Main].[Dept] = [Dep].[PID]".
				strJoin = String.format("%s LEFT JOIN [%s] ON [%s].[%s] = [%s].[PID]\n",strJoin,joinTableName,mainTableName,attr.getName(),joinTableName);
			}
			else{
				if (strFields.equals(""))
					strFields = String.format("[%s].[%s]",mainTableName, attr.getName());
				else{
					
					//物品价格取正确语句
					if(obj.getName().equals("CaiPing") 
							&& attr.getName().equals("JiaGe")){
						strFields = String.format("%s, ISNULL([CaiPing].[OldJiaGe],[CaiPing].[JiaGe]) %s",strFields,mainTableName,attr.getName());						
					}
					else{
						strFields = String.format("%s, [%s].[%s]",strFields,mainTableName,attr.getName());
					}
				}

				// Only main-table attributes add to ORDER BY, in attribute order, each with its
				// own ASC or DESC mode.
				if (attr.getOrderMode() == Attr.OrderMode.ASC || attr.getOrderMode() == Attr.OrderMode.DESC){
					if (strOrder.equals(""))
						strOrder = String.format("[%s].[%s] %s",mainTableName,attr.getName(),String.valueOf(attr.getOrderMode()));
					else
						strOrder = String.format("%s, [%s].[%s] %s",strOrder,mainTableName,attr.getName(),String.valueOf(attr.getOrderMode()));
				}
			}
		}
		
		String strSql = "";
		strSql = String.format("SELECT %s\n",strFields);
		strSql += String.format("FROM [%s]\n",mainTableName);
		strSql += strJoin;
		
		String whereHql = filtrateHql;
		// An object with a parent is limited to rows whose Type column holds its own name.
		if(obj.getParentName()!=null&&!obj.getParentName().equals("")){
			if (whereHql.equals(""))
				whereHql = String.format("[Type] = '%s'",obj.getName());
			else
				whereHql = String.format("%s AND [Type] = '%s'",whereHql,obj.getName());			
		}
		
		if (GlobalAttributes.CLASS_ZONG_BU_UNABLE_OPERATION(obj.getName())){
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			String hql = String.format(" (ISNULL(ShopID,\'\') = \'\' OR ShopID = '%s')\n",shopID);
			// By default the list shows rows with no shop or the current shop; with
			// showOtherShopBean it shows only rows of some other shop.
			if (showOtherShopBean){
				hql = String.format(" (ISNULL(ShopID,\'\') <> \'\' AND ShopID <> '%s')\n",shopID);
			}
			
			if (whereHql.equals(""))
				whereHql = hql;
			else
				whereHql = String.format("%s AND %s\n",whereHql,hql);	
		}

		if (!whereHql.equals(""))
			strSql += String.format("WHERE %s\n",whereHql);

		if (!strOrder.equals(""))
			strSql += String.format("ORDER BY %s\n "  , strOrder);
		
		data = SpringContextAdapter.getInstance().executeSqlRetList(strSql);
		
		// Tells attached tables to redraw with the new rows.
		fireTableDataChanged();
	}
	
	public SessionFactory getSessionFactory(){
		logger.trace("enter");

		StandardEvaluationContext ctx = new StandardEvaluationContext();
		ctx.setRootObject(owner);

		ExpressionParser parser = new SpelExpressionParser();

		// Calls getSessionFactory() on owner through SpEL, so owner must offer that method.
		Expression exp = parser.parseExpression("#{getSessionFactory()}",new TemplateParserContext());
		
		return (SessionFactory) exp.getValue(ctx);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public void setValueAt(Object value, int row, int col){
	}

	public String getColumnName(int col){
		return getAttrs().get(col).getDspName();
	}
	
	public int getColumnCount(){
		return getAttrs().size();
	}

	public int getRowCount(){
		return data.size();
	}
	
	public Object getValueAt(int row, int col){
		Object[] v = data.get(row);

		// The +1 skips the PID held in slot 0.
		Object value = v[col + 1];
		
		if (value == null) return null;
		
		Attr attr = attrs.get(col);

		if (attr.getDataType() == Attr.DataType.ENUM){
			// A dataScope of the form Enum(Name) names a class in com.bralarel.framework.beans;
			// e.g. Enum(Foo) loads beans.Foo, whose convertToString(value, iwd) gives the shown
			// text. A scope without that form leaves the raw value.
			Pattern pt = Pattern.compile("Enum\\((\\w+)\\)");
			Matcher m = pt.matcher(attr.getDataScope());

			if (m.find()){
				String enumName = m.group(1);

				StandardEvaluationContext ctx = new StandardEvaluationContext();
				try {
					ctx.setRootObject(Class.forName("com.bralarel.framework.beans." + enumName));
				} catch (ClassNotFoundException e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					// An unknown enum class is logged and the cell shows empty.
					return null;
				}
				ctx.setVariable("iwd", iwd);
				ctx.setVariable("value", value);

				org.springframework.expression.Expression exp = parser.parseExpression("#{convertToString(#value,#iwd)}",new TemplateParserContext());
				value = exp.getValue(ctx,String.class);
			}
		}
		else if (attr.getDataType() == Attr.DataType.BOOLEAN){
			// Only a byte 1 becomes true; any other stored value reads as false.
			if (new java.lang.Byte((byte)1).equals(value)){
				value = Boolean.valueOf(true);
			}
			else{
				value = Boolean.valueOf(false);
			}						
		}
		else if (attr.getDataType() == Attr.DataType.DATE){
			Date d = (Date)value;
			// Rewrapped as java.sql.Date with the same millisecond value.
			value = new java.sql.Date(d.getTime());
		}
		
		return value;
	}

	
	@SuppressWarnings("rawtypes") 
	public Class getColumnClass(int col){
		logger.trace("enter");
		Attr attr = getAttrs().get(col);

		// Data types not listed give null.
		switch(attr.getDataType()){
			case ID:				return java.lang.String.class;
			case BOOLEAN:			return java.lang.Boolean.class;
			case DOUBLE:			return java.math.BigDecimal.class;
			case DATE:				return java.util.Date.class;
			case ENUM:				return java.lang.String.class;
			case INT:				return java.lang.Integer.class;
			case IP:				return java.lang.String.class;
			case STRING:			return java.lang.String.class;
			case TIME:				return java.util.Date.class;
			case INPUT_ENUM:		return java.lang.String.class;
			case PWD:				return java.lang.String.class;
			case TEXT:				return java.lang.String.class;
			default:				return null;
		}
	}
	
	public Object getBeanInstance(Integer idx){
		 Object[] v = data.get(idx);
		 Integer pid = (Integer)v[0];
		 // idx is a row of data; the row's PID picks the bean, which is then loaded by its own
		 // query.
		 String whereSql = String.format(" WHERE PID = %d",pid);
		 return SpringContextAdapter.getInstance().loadBean(obj.getName(), whereSql);
	}
	
	public void setObj(Obj obj) {
		this.obj = obj;
	}

	public Obj getObj() {
		return obj;
	}

	public void setIwd(IWD iwd) {
		this.iwd = iwd;
	}

	public IWD getIwd() {
		return iwd;
	}

	public void setMessageSource(SpringMessageSourceSupport messageSource) {
		this.messageSource = messageSource;
	}

	public SpringMessageSourceSupport getMessageSource() {
		return messageSource;
	}
	
	public Object getFieldValue(JRField field) throws JRException{
		for(int i=0; i < getAttrs().size(); i ++){			
			Attr attr = getAttrs().get(i);

			// The first attribute whose name ends with the report field's name supplies the value,
			// taken from the current row beanIdx.
			if (attr.getName().endsWith(field.getName())){
				return getValueAt(getBeanIdx(),i);
			}
		}
		
		return null;
	}

	public boolean next() throws JRException {
		// beanIdx starts at -1, so the first call moves to row 0; with 3 rows the fourth call sets
		// 3 and returns false.
		setBeanIdx(getBeanIdx() + 1);
	    return (getBeanIdx() < data.size());	      
	}

	public void setBeanIdx(Integer beanIdx) {
		this.beanIdx = beanIdx;
	}

	public Integer getBeanIdx() {
		return beanIdx;
	}

	public void setAttrs(List<Attr> attrs) {
		this.attrs = attrs;
	}

	public List<Attr> getAttrs() {
		return attrs;
	}

	public void setFiltrateHql(String filtrateHql) {
		this.filtrateHql = filtrateHql;
	}

	public String getFiltrateHql() {
		return filtrateHql;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	public Object getOwner() {
		return owner;
	}

	public void setData(List<Object[]> data) {
		this.data = data;
	}

	public List<Object[]> getData() {
		return data;
	}

	public void setShowOtherShopBean(boolean showOtherShopBean) {
		this.showOtherShopBean = showOtherShopBean;
	}

	public boolean isShowOtherShopBean() {
		return showOtherShopBean;
	}

	private List<Attr> attrs = new Vector<Attr>();
	private List<Object[]> data = new Vector<Object[]>();
	/**
	 * Extra WHERE condition from the caller, joined by AND to the generated ones; empty adds
	 * nothing.
	 */
	private String filtrateHql = "";
	private boolean showOtherShopBean = false;

	private ExpressionParser parser = new SpelExpressionParser();
	
	private Obj obj;
	private Object owner;
	private IWD iwd;
	
	private SpringMessageSourceSupport messageSource;
	
	protected Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Current report row, -1 before the first next.
	 */
	private Integer beanIdx = -1;
}
