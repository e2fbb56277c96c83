package com.bralarel.client.ParaForInput;

import com.bralarel.framework.iwd.Attr;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * 时间输入框(时:分:秒), 文本框(表格以它作单元格编辑器); 取值为1970-01-01该时刻的Timestamp, 不是时间的输入为null
 */
public class ParaForInputTime extends ParaForInputBase {
	private JTextField textField;
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

	public ParaForInputTime(Attr attr) {
		super(attr);
		sdf.setLenient(false);
	}

	@Override
	public JComponent createComponent() {
		textField = new JTextField(sdf.format(new Date()));
		return textField;
	}

	@Override
	public JComponent getComponent() {
		return textField;
	}

	@Override
	public void requestFocus() {
		textField.requestFocus();
	}

	@Override
	public Object getValue() {
		try {
			return new Timestamp(sdf.parse(textField.getText().trim()).getTime());
		} catch (ParseException e) {
			logger.error(String.format("%s is not a time: %s", getName(), textField.getText()));
			return null;
		}
	}

	@Override
	public void setValue(Object value) {
		textField.setText(sdf.format(value instanceof Date ? (Date) value : new Date()));
	}

	@Override
	public void cleanData() {
		textField.setText(sdf.format(new Date()));
	}

	@Override
	public void setEnabled(Boolean bl) {
		textField.setEnabled(bl);
	}
}
