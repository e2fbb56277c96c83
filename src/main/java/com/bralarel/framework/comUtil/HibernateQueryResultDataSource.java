/*
 * Feeds rows from a Hibernate query, given as Object arrays, to JasperReports by mapping each
 * report field name to an array column. The cursor starts before the first row and next advances
 * it. An optional setting shifts every mapping down by one, so the first listed name stands for a
 * sequence column absent from the data.
 */
package com.bralarel.framework.comUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class HibernateQueryResultDataSource implements JRDataSource
{
	 
	
	     
	 private Map<String,Integer> fields;
	 private List<Object[]> data;
	 private int rowIdx = -1;
 
	    /**
	     * With the shift on, fields [seq, name, qty] map to -1, 0 and 1. With it off, they map to
	     * 0, 1 and 2.
	     */
	    public HibernateQueryResultDataSource(List<Object[]> data, List<String> fields)
	    {
	    	// field names are shifted by one when reports carry a leading sequence-number column
	    	int idx =0;
	    	if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HouTaiBaoBiaoJiaXuHao, false))
	    	{
	    		idx=1;
	    	}
	        this.fields = new HashMap<String, Integer>();
	        for (int i = 0; i < fields.size(); i++) this.fields.put(fields.get(i), new Integer(i - idx));
	        this.data = data;
	    }
	   
	    public Object getFieldValue(JRField field) throws JRException {
	    	
	    	// NumColEx returns the zero-based current row index instead of a data column.
	    	if ("NumColEx".equals(field.getName()))
	    	{
	    		return  rowIdx;
	    	}
	    	
	        Integer colIdx = fields.get(field.getName());
	        
	        return data.get(rowIdx)[colIdx.intValue() ];
	    }
	 
	    /**
	     * rowIdx starts at -1, so the first call moves to row 0; an empty list returns false
	     * immediately.
	     */
	    public boolean next() throws JRException {
	        rowIdx ++;
	        return rowIdx < data.size();
	    }
	 
	    public void setData(List<Object[]> data) {
	        this.data = data;
	    }
	 
	    public List<Object[]> getData() {
	        return data;
	    }
	 
	    public void setFields(Map<String,Integer> fields) {
	        this.fields = fields;
	    }
	 
	    public Map<String, Integer> getFields() {
	        return fields;
	    }

	     
	}
