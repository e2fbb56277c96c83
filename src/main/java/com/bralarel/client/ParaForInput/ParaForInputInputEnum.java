/*
 * Editable combo offering the distinct values this field already holds in its table, so the user
 * can reuse a value or type a new one. setValue appends any value the list does not contain, which
 * lets stored values outside the query result still be shown.
 */
package com.bralarel.client.ParaForInput;

import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.hibernate.SessionFactory;

public class ParaForInputInputEnum extends ParaForInputBase {
	public ParaForInputInputEnum(Attr attr) {
		super(attr);
	}

	// 对获取输入框焦点的支持
	@Override
	public void requestFocus() {
		comboBox.requestFocus();
	}

	@Override
	public JComponent createComponent() {
		// The column is the field name with its first letter lowered. For example, field
		// "ShopName" on object "Shop" gives "select distinct(shopName) from Shop".
		List list = SpringContextAdapter.getInstance().executeSqlRetList(
				String.format("select distinct(%s) from %s ",
						IWD.setFirstCharToLower(attr.getName()),
						attr.getMOCName()));
		// 选择框中显示该字段已有的所有值
		comboBox = new JComboBox() {
		};

		for (Object item :list) {
			// Null rows are skipped, so the list holds only non-null existing values.
			if (item == null) continue;
			comboBox.addItem(item);
		}
 
		comboBox.setEditable(true);
		return comboBox;
	}

	@Override
	public Object getValue() {
		// Because the combo is editable, this may be text the user typed rather than a listed
		// item.
		return comboBox.getSelectedItem();
	}

	@Override
	public void setValue(Object value) {
		logger.trace("enter:" + value);
		if (value == null) {
			this.comboBox.setSelectedItem(null);
			return;
		}
		// The search is linear and uses equals. A found value is selected as is; otherwise it is
		// appended, so the list grows by one for each new value.
		for (int i = 0; i < comboBox.getItemCount(); i++) {
			if (value.equals(comboBox.getItemAt(i))) {
				this.comboBox.setSelectedItem(value);
				return;
			}
		}

		this.comboBox.addItem(value);
		this.comboBox.setSelectedItem(value);

	}

	// 设置参数对象是否可用的方法
	@Override
	public void setEnabled(Boolean bl) {
		comboBox.setEnabled(bl);
	}

	@Override
	public void cleanData() {
		this.comboBox.setSelectedItem(null);
	}

	@Override
	public JComponent getComponent() {
		return this.comboBox;
	}

	private JComboBox comboBox;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	private SessionFactory sessionFactory;

}
