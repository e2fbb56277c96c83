/*
 * Abstract base for one labelled input field described by an Attr. init builds a horizontal panel
 * with a right-aligned label, a 10-pixel gap, and the editor that the subclass returns from
 * createComponent. Subclasses own that editor and implement reading, writing, clearing, focusing
 * and enabling it. Subclass editors read the IWD and message source held here, so setIwd and
 * setMessageSource must be called before init. getContentPanel and getLabel return null until init
 * has run.
 */
package com.bralarel.client.ParaForInput;

import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 作为窗体间传递信息的参数对象的基类
 * 
 */
public abstract class ParaForInputBase {

	/* 基类 */
	public ParaForInputBase(Attr attr) {
		// Only the field description is set at construction; the IWD, message source and panel are
		// assigned later.
		setAttr(attr); 
	}
	
	/* 对获取输入框焦点的支持 */
	abstract public void requestFocus();

	/* 获取组件功能的支持 */
	abstract public JComponent getComponent();

	/* 创建组件功能的支持 */
	abstract public JComponent createComponent();

	/* 获取输入框中数据的支持 */
	abstract public Object getValue();

	/* 显示输入框中数据的支持 */
	abstract public void setValue(Object value);

	/* 清除输入框中数据的支持 */
	abstract public void cleanData();

	/* 获取字段名字的支持 */
	public String getName() {
		return getAttr().getName();
	}

	/* 初始化 */
	public void init() {
		// Each call builds a new panel, so calling init twice discards the earlier panel and its
		// components.
		contentPanel = new JPanel();
		BoxLayout layout = new BoxLayout(contentPanel, BoxLayout.LINE_AXIS);
		contentPanel.setLayout(layout);

		// 采用左中右的布局方式

		// 左侧显示标签
		JLabel l = createLabel();
		// BoxLayout stretches children up to their maximum size, so preferred, minimum and maximum
		// are all pinned to keep the label at 100x20.
		l.setPreferredSize(fixSizeForLable);
		l.setMaximumSize(fixSizeForLable);
		l.setMinimumSize(fixSizeForLable);
		l.setHorizontalAlignment(SwingConstants.RIGHT);
		// Fields that may not be null get a red label, which marks them as required.
		if (!attr.getCanBeNull()) {
			l.setForeground(Color.red);
		}

		// 中侧显示组件
		JComponent component = createComponent();
		// createComponent must return a non-null component here, because its sizes are set
		// straight away.
		component.setPreferredSize(fixSizeForComponent);
		component.setMaximumSize(fixSizeForComponent);
		component.setMinimumSize(fixSizeForComponent);
		

		getContentPanel().add(l);
		getContentPanel().add(Box.createHorizontalStrut(10));
		getContentPanel().add(component);

	}

	/* 生成标签的通用方法是： */
	protected JLabel label;

	/**
	 * The label is kept in a field so getLabel can return the same instance after init.
	 */
	public JLabel createLabel() {
		label = new JLabel(attr.getDspName());
		return label;
	}

	/* 获取标签的通用方法 */
	public JLabel getLabel() {
		return label;
	}

	/* 设置参数对象是否可用的方法 */
	abstract public void setEnabled(Boolean bl);

	/* 标签组件的固定尺寸 */
	public static final Dimension fixSizeForLable = new Dimension(100, 20);

	/* 正文编辑组件的固定尺寸 */
	public static final Dimension fixSizeForComponent = new Dimension(100, 20);

	/* 一般输入框内容面板 */
	protected JPanel contentPanel;

	/* 一般输入框内容面板 */
	public void setContentPanel(JPanel contentPanel) {
		this.contentPanel = contentPanel;
	}

	/* 一般输入框内容面板 */
	public JPanel getContentPanel() {
		return contentPanel;
	}

	/* 字段信息 */
	protected Attr attr;

	/* 字段信息 */
	public void setAttr(Attr attr) {
		this.attr = attr;
	}

	/* 字段信息 */
	public Attr getAttr() {
		return attr;
	}

	/* iwd */
	protected IWD iwd;

	/* iwd */
	public void setIwd(IWD iwd) {
		this.iwd = iwd;
	}

	/* iwd */
	public IWD getIwd() {
		return iwd;
	}

	/* message资源 */
	protected SpringMessageSourceSupport messageSource;

	/* message资源 */
	public void setMessageSource(SpringMessageSourceSupport messageSource) {
		this.messageSource = messageSource;
	}

	/* message资源 */
	public SpringMessageSourceSupport getMessageSource() {
		return messageSource;
	}

	/**
	 * getClass() is evaluated on the concrete instance, so log output appears under the subclass
	 * name.
	 */
	protected final Logger logger = LoggerFactory.getLogger(getClass());


}
