/*
 * Report entry that is also an empty JasperReports data source: next() always returns false, so a
 * report filled from it has no rows.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import com.bralarel.client.guiFramework.FunctionItemBase;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * 顾客消费付款明细
 */
public class GuKeXiaoFeiFuKuanMingXi extends FunctionItemBase implements
		JRDataSource {

	public Object getFieldValue(JRField arg1) throws JRException {
		return null;
	}

	public boolean next() throws JRException {
		return false;
	}

	public void init() {
	}

	@Override
	public void reflash() {
	}
}
