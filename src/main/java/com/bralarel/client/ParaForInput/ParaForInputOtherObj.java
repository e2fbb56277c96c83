/*
 * Field holding a reference to a bean of the related object type named by the Attr. reflash loads
 * those beans, with an optional shop filter, and rebuilds the combo as an empty entry, the
 * naming-attribute value of each bean, optional shop header labels and a "new" button item. The
 * item listener maps a chosen name back to a bean, and choosing the button opens
 * SelectBeanDlgBase, which returns its choice through pushSelectResult. Every value change runs
 * reflash, and shiFuoChuFaBiaoHua is kept false while the list is filled so the listener ignores
 * those programmatic selections.
 */
package com.bralarel.client.ParaForInput;

import com.bralarel.client.ComCompent.SelectBeanDlgBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.xcomponent.XDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.hibernate.SessionFactory;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;

public class ParaForInputOtherObj extends ParaForInputBase implements
		SelectBeanDlgBase.SelectResultReceiver {

	public ParaForInputOtherObj(Attr attr) {
		super(attr);
	}

	// 对获取输入框焦点的支持
	@Override
	public void requestFocus() {
		comboBox.requestFocus();
	}

	@Override
	public JComponent createComponent() {
		comboBox = new JComboBox();

		// The default renderer is captured first so that ordinary items still render as before.
		ListCellRenderer defaultRenderer = comboBox.getRenderer();
		ListCellRenderer renderer = new ListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				// Shop header labels and the button are stored as items, so they are drawn as
				// themselves.
				if (value instanceof JComponent)
					return (Component) value;
				return defaultRenderer.getListCellRendererComponent(list,
						value, index, isSelected, cellHasFocus);
			}

		};
		comboBox.setRenderer(renderer);

		comboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Selections made while reflash is filling the list are ignored.
				if (!shiFuoChuFaBiaoHua)
					return;

				// A selection change fires DESELECTED for the old item and SELECTED for the new
				// one, and only the latter is handled.
				if (e.getStateChange() == ItemEvent.DESELECTED)
					return;
				Obj relatedBean = getIwd().getObjByName(
						getAttr().getRelatedObjName());
				Object item = comboBox.getSelectedItem();

				// 选中按钮之后为了处理新增，需要启动一个对话框窗口
				if (item instanceof JButton) {
					// 刷新一下，是为了防止selectDlg已被（select back）刷新了
					reflash();
					showSelDlg();
					return;
				}

				// 选中空格，设置空
				if ("".equals(item)) {
					bean = null;
					return;
				} else {

					// 从已有对象中找到对应的返回
					for (Object obj : beans) {
						// For a naming attribute "Name" this builds "#{getName()}", which calls
						// the getter on each bean.
						Expression exp = parser.parseExpression(String.format(
								"#{get%s()}", relatedBean.getNamingAttr()
										.getName()), new TemplateParserContext());
						Object namingAttrValue = exp.getValue(obj);
						if (namingAttrValue.equals(item)) {
							bean = obj;
							break;
						}
					}
					return;
				}
			}
		});
		reflash();

		return comboBox;
	}

	@Override
	public Object getValue() {
		return bean;
	}

	@Override
	public void setValue(Object value) {
		// reflash then reselects the matching name, or appends it if the bean is not among the
		// loaded ones.
		bean = value;
		reflash();
	}

	@Override
	public void setEnabled(Boolean bl) {
		comboBox.setEnabled(bl);

	}

	@Override
	public void pushSelectResult(List<Object> beans) {

		// An empty result clears the value, and from several results only the first is kept.
		if (beans.size() == 0) {
			bean = null;
		} else {
			bean = beans.get(0);
		}
		reflash();

	}

	@Override
	public void cleanData() {

		bean = null;

		reflash();

	}

	@Override
	public JComponent getComponent() {
		return (JComponent) this.comboBox;
	}

	/* 显示弹出选择对话框 */
	private void showSelDlg() {
		// 延后到事件队列中弹出对话框
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				SelectBeanDlgBase dlg = new SelectBeanDlgBase();

				dlg.setShowOtherShopBean(showOtherShopBean);

				dlg.setIwd(getIwd());
				dlg.setObj(getIwd().getObjByName(getAttr().getRelatedObjName()));
				dlg.setMessageSource(getMessageSource());
				dlg.setSessionFactory(getSessionFactory());
				dlg.setSelectResultReceiver(ParaForInputOtherObj.this);
				dlg.init();
				// 该窗体不能进入多选状态
				dlg.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				dlg.setVisible(true);

			}
		});

	}

	/**
	 * 刷新界面，用于重新加载下拉框中显示的数据
	 */
	private void reflash() {
		Obj relatedBean = getIwd().getObjByName(getAttr().getRelatedObjName());
		String whereSql = "";
		// Only these four related types are filtered by shop. With shop ID "S01", the normal mode
		// keeps rows whose ShopID is empty or "S01", and showOtherShopBean keeps only rows of
		// other shops.
		if ("Warehouse".equals(relatedBean.getName())
				||"RenShiBuMen".equals(relatedBean.getName())
				||"Department".equals(relatedBean.getName())
				||"St_AccountPeriod".equals(relatedBean.getName())
				) {
			String shopID = QJCSInMemManager.getInstance().getStrValue(
					QJCSManager.g_ShopID, "");
			if (showOtherShopBean){
				whereSql = String.format("WHERE (ISNULL(ShopID,'') <> '' AND ISNULL(ShopID,'') <> '%s')\n", shopID);	
			} else {
				whereSql = String.format("WHERE (ISNULL(ShopID,'') = '' OR ShopID = '%s')\n", shopID);	
			} 
		} 
		
		// Sorting by ShopID first groups the rows by shop, so the fill loop adds each shop header
		// once per group.
		if (showOtherShopBean){
			whereSql = whereSql + String.format(" order by ISNULL(ShopID,''), %s", IWD.setFirstCharToLower(relatedBean.getLogicIdAttr().getName()));
		} else {
			whereSql = whereSql + String.format(" order by %s", IWD.setFirstCharToLower(relatedBean.getLogicIdAttr().getName()));
		}
		
		// The bean list is replaced on every refresh, so the listener matches against the latest
		// query.
		beans = SpringContextAdapter.getInstance().loadBeans(
				relatedBean.getName(),whereSql);
		// 置为false，以阻止填充数据时，不进行重复的查询和bean中内容刷新
		shiFuoChuFaBiaoHua = false;

		// 清除所有项之后，再加入指定项
		comboBox.removeAllItems();
		
		// 最开始加入空选项
		comboBox.addItem("");
		// The empty entry is selected first and stays selected unless a loaded name equals the
		// current one.
		comboBox.setSelectedItem("");
		
		// 获取namingAttr的值
		Expression exp = parser.parseExpression(String.format(
				"#{get%s()}",
				relatedBean.getNamingAttr()
						.getName()), new TemplateParserContext());
		
		// 当前值
		Object curBeanName = null;
		// With no bean, the empty string stands for the current name and matches only the empty
		// entry.
		if (bean != null) {
			curBeanName = exp.getValue(bean);
		} else {
			curBeanName = "";
		}
		
		//若是较多的项，最开始先加入按钮
		boolean btnFirst = beans.size() >= 10;
		if (btnFirst) {
			addBtn();
		}

		String shopName="";
		//填充
		for (Object obj : beans) {
			
			if (showOtherShopBean){
				String curShopID = GlobalFunctions.getBeanAttrValue(obj,"ShopID",String.class);
				String curShopName = GlobalFunctions.getBeanAttrValue(obj,"ShopName",String.class);
				String name = String.format("%s_%s", curShopID,curShopName);
				// A header label is added whenever the ID_name pair differs from the previous
				// bean's.
				if (!shopName.equals(name)){
					shopName = name;
					JLabel lbl = new JLabel();
					lbl.setVerticalAlignment(SwingConstants.CENTER);
					lbl.setText(String.format("-%s-", curShopName));
					lbl.setForeground(XDialog.DIALOG_COLOR);
					comboBox.addItem(lbl);							
				} 
			}
			Object namingAttrValue = exp.getValue(obj);
			comboBox.addItem(namingAttrValue);
			if (namingAttrValue.equals(curBeanName)) {
				comboBox.setSelectedItem(namingAttrValue);
			}

		}

		// 当前值不在列表中时，将其补充加入并选中
		if (bean != null && comboBox.getSelectedItem().equals("")
				&& exp.getValue(bean) != null && !exp.getValue(bean).equals("")) {
			beans.add(bean);
			comboBox.addItem(curBeanName);
			comboBox.setSelectedItem(curBeanName);
		}

		//若是较少的条目，最后加入按钮
		if (!btnFirst) {
			addBtn();
		}

		// Re-enabled only after the list is complete, so the selections above did not change bean.
		shiFuoChuFaBiaoHua = true;
	}

	private void addBtn() {
		// These two related types get no button.
		if (getAttr().getRelatedObjName().equals("ZheKouFangShi")
				|| getAttr().getRelatedObjName().equals("Staff"))
			return;
		JButton btn = new JButton(new XinZengAction());
		btn.setVerticalAlignment(SwingConstants.CENTER);
		PopDlgBase.fixSize(btn, new Dimension(20, 20));
		comboBox.addItem(btn);
	}

	/**
	 * 新增按钮动作
	 * 
	 */
	class XinZengAction extends AbstractAction {
		XinZengAction() {
			// Supplies the button text from the message source; choosing the button is handled by
			// the combo's item listener.
			super(getMessageSource().getMessage("ParaForInputOtherObj.xinZeng",
					null));
		}

		public void actionPerformed(ActionEvent arg0) {
		}
	}

	protected ExpressionParser parser = new SpelExpressionParser();

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public void setShowOtherShopBean(boolean showOtherShopBean) {
		this.showOtherShopBean = showOtherShopBean;
	}

	public boolean isShowOtherShopBean() {
		return showOtherShopBean;
	}

	private SessionFactory sessionFactory;

	/**
	 * By default only the current shop's rows and rows without a shop are shown.
	 */
	private boolean showOtherShopBean = false;

	private Object bean;

	private JComboBox comboBox;

	private Boolean shiFuoChuFaBiaoHua = true;

	/**
	 * Replaced by loadBeans on the first refresh, and that list must accept add, which the fill
	 * step uses.
	 */
	private List beans = new Vector<Object>();

}
