/*
 * Acts as a function item that is also a JasperReports data source yielding no rows: next() always
 * returns false, getFieldValue returns null, and init and reflash do nothing.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import com.bralarel.client.guiFramework.FunctionItemBase;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * 消费明细
 */
public class XiaoFeiMingXi extends FunctionItemBase implements JRDataSource {
    @Override
    public Object getFieldValue(JRField field) throws JRException {
        return null;
    }
    @Override
    public boolean next() throws JRException {
        return false;
    }
    public void init() {
        
    }
    @Override
    public void reflash() {
        
    }
}
