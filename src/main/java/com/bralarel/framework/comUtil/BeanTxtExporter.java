/*
 * Writes beans to a text file as fixed-width fields, one line per bean. getBeans supplies the
 * rows: either the result of a raw SQL query, where each row is an Object[] read by field
 * position, or beans loaded by name with an ORDER BY clause built from "attr#direction" entries.
 * In that second mode each field is read by evaluating its getter string as a SpEL template
 * against the bean. attrGetters and attrLens are parallel lists matched by index, so callers add
 * getters and widths in the same order before calling export.
 */
package com.bralarel.framework.comUtil;

import com.bralarel.framework.guiUtil.CommonFunc;

import java.io.FileWriter;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public class BeanTxtExporter {
	/**
	 * For each bean and each getter index i, the value is cut or padded to attrLens[i] bytes and
	 * followed by the separator; each bean's line ends with CRLF. Widths are byte counts in the
	 * platform default charset because getBytes() is used without a charset. The writer is closed
	 * in finally, so a failure part-way leaves a partial file.
	 */
	public Boolean export(String fileName) throws Exception{		
		List<Object> beans = getBeans();
		FileWriter fileWriter =new FileWriter(fileName);
		try{
		for( Object bean : beans ){
			for( int i = 0 ; i < attrGetters.size() ; i++ ){				
				String attrGetter = attrGetters.get(i);
				String strValue = getAttrValue(bean, attrGetter, i);				
				byte[] bytesVal = strValue.getBytes();
				Integer attrLen = null;				
				String valueTemp = "";
				try{
					// When there are fewer widths than getters this throws, and the value is
					// written whole with no padding.
					attrLen = attrLens.get(i);					
				}catch( Exception e ){
					fileWriter.write(strValue + this.separator);
					continue;
				}
				// Cuts the value to at most attrLen bytes on a character boundary; a shorter value
				// makes this throw, so the whole value is kept.
				try{
					String whole = new String(bytesVal);
					int end = attrLen;
					valueTemp = new String(bytesVal, 0, end);
					// A cut inside a multi-byte character decodes to a replacement character, so
					// the prefix is shortened until it matches; with UTF-8, "ab中" (5 bytes) at
					// width 3 decodes "ab?" and then settles on "ab".
					while( !whole.startsWith(valueTemp) ){
						valueTemp = new String(bytesVal, 0, --end);
					}
				}catch(Exception e){
					valueTemp = new String(bytesVal);
				}
				
				String placeholder = " ";
				if( this.placeholders.containsKey(attrGetter) ){
					placeholder = this.placeholders.get(attrGetter);
				}
				// The loop runs once per missing byte of the trimmed value and does not
				// re-measure, so a multi-byte placeholder overshoots the width; for example "ab"
				// at width 5 with placeholder "0", right-aligned, becomes "000ab".
				for( int idx = valueTemp.getBytes().length ; idx < attrLen ;  idx++ ){
					if( rightAlignAttrs.contains(attrGetter) ){
						valueTemp = placeholder + valueTemp;
					}else{
						valueTemp = valueTemp + placeholder;	
					}
					
				}
				fileWriter.write(valueTemp + this.separator);
			}
			fileWriter.write("\r\n");
		}
		fileWriter.flush();
		}finally{
			fileWriter.close();
		}
		return true;
	}
	
	public void addAttrGetter( String attrName ){
		attrGetters.add(attrName);
	}
	
	/**
	 * A "BLANK" getter yields an empty string, which is then padded to its width.
	 */
	public void addBlankAttr(){
		addAttrGetter("BLANK");
	}
	
	/**
	 * Order names, right-align and no-blank settings are not cleared here.
	 */
	public void cleanAttr(){
		this.attrGetters.clear();
		this.attrLens.clear();
		this.placeholders.clear();
	}
	
	
	
	public void setName( String name ){
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public String getSeparator() {
		return separator;
	}

	public void addOrderAttrName(String orderAttrName) {
		this.orderAttrNames.add(orderAttrName);
	}
	
	public void removeAllOrderAttrName(){
		this.orderAttrNames.clear();
	}

	public void addAttrLen(Integer len) {
		this.attrLens.add(len);
	}
	
	public void removeAllAttrLen(){
		this.attrLens.clear();
	}

	public void addPlaceholders( String attrGetter , String placeHolder ){
		this.placeholders.put(attrGetter, placeHolder);
	}
	
	public void addNotNeedBlankAttr( String attrGetter ){
		this.notNeedBlankAttr.add(attrGetter);
	}
	
	public void addRightAlignAttr( String attrGetter ){
		rightAlignAttrs.add(attrGetter);
	}
	
	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getSql() {
		return sql;
	}

	/**
	 * A set SQL query takes priority and its rows are returned unchanged. Otherwise order entries
	 * like ["a#ASC","b#DESC"] build " a ASC, b DESC,", lose the trailing comma, and become " ORDER
	 * BY  a ASC, b DESC". Entries without exactly one '#' are logged and skipped.
	 */
	public List<Object> getBeans(){
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		if( this.sql != null ){
			return spring.executeSqlRetList(this.sql);
		}
		if( attrGetters.isEmpty() ){
			return new Vector<Object>();
		}		
		String gvStr = "";
		
		for( String orderAttrName : this.orderAttrNames ){
			String[] s = orderAttrName.split("#");
			if( s.length != 2 ){
				logger.error( String.format("%s is not correct", orderAttrName) );
				continue;
			}
			gvStr += String.format(" %s %s,", s[0] , s[1] );
		}
		if( !gvStr.equals("") ){ 
			gvStr = gvStr.substring(0, gvStr.length() - 1 );
			gvStr = String.format(" ORDER BY %s", gvStr);
		}
		
		return spring.loadBeans(this.name,gvStr);
	}
	
	/**
	 * getCaiPingID() returns a non-empty getFuZhuID() value in its place. In SQL mode the getter
	 * string is ignored apart from these special names, and the column at attrIdx is used.
	 * Results: null becomes "", Boolean becomes "1" or "0", and getPingYing() values are
	 * upper-cased.
	 */
	private String getAttrValue( Object o , String attrGetter, Integer attrIdx ){
		if( "getCaiPingID()".equals(attrGetter) ){
			String val = getAttrValue( o, "getFuZhuID()", attrIdx);
			if( val != null && !val.equals("") ){
				return val;
			}
		}
		
		if( attrGetter.equals("BLANK") ){
			return "";
		}
		
		Object attrValue = null;		
		
		if( this.sql != null ){
			Object[] v = (Object[])o;
			attrValue = v[attrIdx];
		}else{
			StandardEvaluationContext ctx = new StandardEvaluationContext();			
			ctx.setRootObject(o);
			// The getter is wrapped as "#{getX()}" and run as a template against the bean, so any
			// SpEL expression valid on the root object works here.
			Expression exp = parser.parseExpression(String.format("#{%s}", attrGetter ), new TemplateParserContext());
			attrValue = exp.getValue(ctx);
		}
		String strValue = null;
		if (attrValue == null) {
			strValue = "";
		} else if (attrValue instanceof BigDecimal) {
			strValue = CommonFunc.formate2Dot((BigDecimal) attrValue);
		} else if (attrValue instanceof Boolean) {
			if ((Boolean) attrValue) {
				strValue = "1";
			} else {
				strValue = "0";
			}
		} else {
			strValue = String.valueOf(attrValue);
		}

		if (attrGetter.equals("getPingYing()")) {
			strValue = strValue.toUpperCase();
		}

		return strValue;
		
	}
	
	/**
	 * Getter strings whose values are padded on the left instead of the right.
	 */
	private Set<String> rightAlignAttrs = new HashSet<String>();
	private Set<String> notNeedBlankAttr = new HashSet<String>();
	private String name;
	private String separator = "";
	/**
	 * Byte widths, matched to attrGetters by list index.
	 */
	private List<Integer> attrLens = new Vector<Integer>(); 
	private List<String> attrGetters = new Vector<String>();
	private List<String> orderAttrNames = new Vector<String>();	
	/**
	 * Pad string for each getter string; a single space is used when no entry exists.
	 */
	private Map<String, String> placeholders = new HashMap<String, String>();	
	protected Logger logger = LoggerFactory.getLogger(this.getClass());
	private String sql;
	private ExpressionParser parser = new SpelExpressionParser();
}
