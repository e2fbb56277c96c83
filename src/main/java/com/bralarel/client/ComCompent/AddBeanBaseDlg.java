/*
 * Dialog that adds a bean. It keeps the modify dialog's flow but puts the attribute panel in
 * ForAdd status and saves with INSERT; on success it refreshes a linked selection dialog and
 * closes. getDlgByBeanName picks a bean-specific subclass by reflection. The other helpers create
 * bean instances from obj's name and fill them either from attribute defaults or from another
 * bean, with the logic ID stepped on.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.lang.reflect.Constructor;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * 添加对象的对话框: 与修改对话框相同, 但以新增方式保存, 保存成功后关闭
 */
public class AddBeanBaseDlg extends ModBeanBaseDlg {
	public AddBeanBaseDlg() {
		super();
	}

	public AddBeanBaseDlg(Window owner) {
		super(owner);
	}

	/**
	 * 类名为 ComCompent.Add+beanName+Dlg, 例如 "Staff" 为 AddStaffDlg; 没有时为AddBeanBaseDlg
	 */
	public static AddBeanBaseDlg getDlgByBeanName(String beanName, Window owner) {
		String prefix = "com.bralarel.client.ComCompent.Add";
		try {
			// Each of these falls into the catch and yields the generic dialog: a missing class, a
			// class without a Window constructor, or a class that is not an AddBeanBaseDlg.
			Class<?> cls = Class.forName(String.format("%s%sDlg", prefix, beanName));
			if (owner != null) {
				Constructor<?> c = cls.getConstructor(Window.class);
				return (AddBeanBaseDlg) c.newInstance(owner);
			}
			return (AddBeanBaseDlg) cls.newInstance();
		} catch (Exception e) {
			return owner != null ? new AddBeanBaseDlg(owner) : new AddBeanBaseDlg();
		}
	}

	@Override
	public void init() {
		setTitle(getMessageSource().getMessage("AddBeanBaseDlg.title", new String[] { obj.getDspName() }));
		Dimension screenSize = CommonFunc.getScreenMaxValidSize();
		// The size is half the usable screen width and half its height plus 100, so a 1920x1040
		// area gives 960x620.
		setPreferredSize(new Dimension(screenSize.width / 2, screenSize.height / 2 + 100));
		setModal(true);
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createAttrPanel(), BorderLayout.CENTER);
		getContentPane().add(createBtnPanel(), BorderLayout.SOUTH);
	}

	@Override
	protected JPanel createBtnPanel() {
		btnForCommit = new JButton(new ActionForCommit());
		btnForCommit.setText(String.format("%s(F3)", btnForCommit.getText()));
		addHotKeyForBtn(btnForCommit, KeyEvent.VK_F3);
		// The inherited btnCommit field is pointed at the same button, so it refers to this F3
		// commit button.
		btnCommit = btnForCommit;
		btnForCancel = new JButton(new ActionForCancel());
		btnForCancel.setText(String.format("%s(ESC)", btnForCancel.getText()));
		addHotKeyForBtn(btnForCancel, KeyEvent.VK_ESCAPE);

		JPanel panel = new JPanel();
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		pb.addHorizontalGlue();
		pb.add(btnForCommit);
		pb.add(btnForCancel);
		pb.doLayout(panel);
		return panel;
	}

	@Override
	protected PanelForAttr.PanelStatus getPanelStatus() {
		return PanelForAttr.PanelStatus.ForAdd;
	}

	@Override
	protected GlobalFunctions.CRUD getCRUD() {
		return GlobalFunctions.CRUD.INSERT;
	}

	/* 保存成功后关闭, 并刷新选择对话框 */
	@Override
	protected void commit() {
		// A null from saveBean counts as a failed save, so the dialog stays open and the selection
		// dialog is not refreshed.
		if (saveBean() == null) {
			return;
		}
		if (selDlg != null) {
			selDlg.reflash();
		}
		setVisible(false);
		dispose();
	}

	public void setSelDlg(SelectBeanDlgBase selDlg) {
		this.selDlg = selDlg;
	}

	/* 新对象, 有缺省值的属性取其缺省值 */
	public Object createABeanInstanceWithDefault() {
		Object bean = crtBeanInstance();
		for (Attr attr : obj.getAllAttrs()) {
			// relatedObj attributes are skipped even when they have a default value.
			if (attr.getDefaultValue() != null && attr.getType() != Attr.AttrType.relatedObj) {
				setAttrValue(bean, attr, attr.getDefaultValue());
			}
		}
		return bean;
	}

	/* 新对象, 复制src除PID外的属性值(一对多和多对多的关联不复制) */
	public Object createABeanInstanceWithClone(Object src) {
		Object bean = crtBeanInstance();
		for (Attr attr : obj.getAllAttrs()) {
			// Skips the ID attribute and every relation other than BothWayN_1. A many-to-one
			// reference is therefore copied from src, while the other relations keep whatever the
			// new instance starts with.
			if (attr.getType() == Attr.AttrType.idAttr
					|| (attr.getType() == Attr.AttrType.relatedObj
							&& attr.getRelationType() != Attr.RelationType.BothWayN_1)) {
				continue;
			}
			setAttrValue(bean, attr, getAttrValue(src, attr));
		}
		return bean;
	}

	/* 编号递增: 字符串末尾的数字加一, 整数加一 */
	public Object createIncreaseValue(Object value) {
		// Any value that is neither a String nor an Integer is returned unchanged, including null
		// and Long. An Integer at Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
		if (value instanceof String) {
			return createIncStr((String) value);
		}
		if (value instanceof Integer) {
			return (Integer) value + 1;
		}
		return value;
	}

	public String createIncStr(String str) {
		return CommonFunc.createIncStr(str);
	}

	/* 以当前对象为样本准备下一个新对象(编号递增) */
	public void crtNewBean(Object bean) {
		Object newBean = createABeanInstanceWithClone(bean);
		// The clone has copied the logic ID, so it is replaced here with the stepped value; an
		// Integer 5, for example, becomes 6. When there is no logic ID attribute, the copy is kept
		// as it is.
		Attr idAttr = obj.getLogicIdAttr();
		if (idAttr != null) {
			setAttrValue(newBean, idAttr, createIncreaseValue(getAttrValue(bean, idAttr)));
		}
		setBeanInstane(newBean);
	}

	private Object crtBeanInstance() {
		try {
			// The class is com.bralarel.framework.beans.<obj name>, built with its no-argument
			// constructor. Any failure is logged and null is returned.
			return Class.forName(String.format("com.bralarel.framework.beans.%s", obj.getName())).newInstance();
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return null;
		}
	}

	private Object getAttrValue(Object bean, Attr attr) {
		return GlobalFunctions.getBeanAttrValue(bean, attr.getName(), Object.class);
	}

	private void setAttrValue(Object bean, Attr attr, Object value) {
		// A failed write is logged and swallowed, so one bad attribute does not stop the loop over
		// the others.
		try {
			GlobalFunctions.setBeanAttrValue(bean, attr.getName(), value);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}

	protected JButton btnForCommit;
	protected JButton btnForCancel;
	private SelectBeanDlgBase selDlg;
}
