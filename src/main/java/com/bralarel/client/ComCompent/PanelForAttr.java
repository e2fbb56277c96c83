/*
 * Panel that edits one bean's attributes. init turns selfAttrs into input widgets, keeping
 * parasForInput aligned with it index for index, and lays them out two per row. setBean then shows
 * the bean's values through reflash, and updateBean checks the inputs and writes them back. User
 * edits set dataHasChange, while the loading flag stops reflash's own writes from counting as
 * edits.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.ParaForInput.JIpAddressField;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 编辑一个bean的面板: 为selfAttrs中每个属性建一个输入框(parasForInput与之一一对应),
 * setBean把bean的值显示出来, updateBean把输入写回bean
 */
public class PanelForAttr extends JPanel {
	public enum PanelStatus {
		ForAdd, ForMod
	}

	public PanelForAttr(Window owner) {
		this.owner = owner;
	}

	/* 按selfAttrs建立输入框并布局 */
	public void init() {
		parasForInput.clear();
		for (int i = 0; i < selfAttrs.size(); i++) {
			ParaForInputBase para = PopDlgBase.createParaForInput(selfAttrs.get(i), getIwd(), messageSource,
					sessionFactory);
			if (para == null) {
				// When no input can be created for an attribute, that attribute is removed and i
				// is stepped back, which keeps both vectors aligned. If attribute 1 of 3 yields
				// null, for example, the old attribute 2 moves to index 1.
				selfAttrs.remove(i--);
				continue;
			}
			listenChange(para.getComponent());
			parasForInput.add(para);
		}
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 3, 0, 0));
		for (int i = 0; i < parasForInput.size(); i++) {
			// Even indexes are added inline and odd ones end the line, so inputs 0 and 1 share the
			// first row and 2 and 3 share the second.
			if (i % 2 == 1) {
				pb.addLn(parasForInput.get(i).getContentPanel());
			} else {
				pb.add(parasForInput.get(i).getContentPanel());
			}
		}
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.addVerticalGlue();
		panelForSelfAttr = new JPanel();
		pb.doLayout(panelForSelfAttr);
		layoutParas();
	}

	/* 布局各输入框, 子类可重排 */
	protected void layoutParas() {
		setLayout(new BorderLayout());
		add(panelForSelfAttr, BorderLayout.CENTER);
	}

	/* 用户修改任一输入框时记下数据已改变 */
	private void listenChange(JComponent comp) {
		// Only text components, buttons, combo boxes, spinners and IP-address fields are watched,
		// and the IP field is handled through its own text fields. Edits to any other component
		// type never set dataHasChange.
		if (comp instanceof JTextComponent) {
			((JTextComponent) comp).getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					changed();
				}

				public void removeUpdate(DocumentEvent e) {
					changed();
				}

				public void changedUpdate(DocumentEvent e) {
					changed();
				}
			});
		} else if (comp instanceof AbstractButton || comp instanceof JComboBox) {
			ActionListener l = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					changed();
				}
			};
			if (comp instanceof AbstractButton) {
				((AbstractButton) comp).addActionListener(l);
			} else {
				((JComboBox) comp).addActionListener(l);
			}
		} else if (comp instanceof JSpinner) {
			((JSpinner) comp).addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					changed();
				}
			});
		} else if (comp instanceof JIpAddressField) {
			for (JTextField tf : ((JIpAddressField) comp).getTxts()) {
				listenChange(tf);
			}
		}
	}

	private void changed() {
		// While loading is true, changes come from reflash's setValue calls rather than the user,
		// so they are ignored.
		if (!loading) {
			dataHasChange = true;
		}
	}

	/* 把bean的各属性值显示到输入框 */
	public void reflash() {
		if (bean == null) {
			return;
		}
		// loading is reset in finally, so an exception from setValue cannot leave change tracking
		// switched off. dataHasChange is cleared after the loop because the inputs now match the
		// bean.
		loading = true;
		try {
			for (int i = 0; i < parasForInput.size(); i++) {
				Attr attr = selfAttrs.get(i);
				ParaForInputBase para = parasForInput.get(i);
				para.setValue(GlobalFunctions.getBeanAttrValue(bean, attr.getName(), Object.class));
				// 修改时不可修改的属性只显示
				para.setEnabled(status != PanelStatus.ForMod || attr.getCanBeMod());
			}
		} finally {
			loading = false;
		}
		dataHasChange = false;
	}

	/**
	 * 把输入写回bean; 新建时界面上不显示的编号(如会计期间的)取下一个编号; 不可为空的属性没有输入时提示并返回false, bean不变
	 */
	public Boolean updateBean() {
		for (int i = 0; i < parasForInput.size(); i++) {
			Attr attr = selfAttrs.get(i);
			Object value = parasForInput.get(i).getValue();
			// In add mode, an empty logic-ID input whose panel is not placed inside this panel is
			// filled with the next ID for the attribute's MOC name.
			if ((value == null || "".equals(value)) && status == PanelStatus.ForAdd && attr.getType() == Attr.AttrType.logicIdAttr
					&& !SwingUtilities.isDescendingFrom(parasForInput.get(i).getContentPanel(), this)) {
				parasForInput.get(i).setValue(value = nextIdGen(attr.getMOCName(), null));
			}
			// Empty means null or the empty string. The first empty input that may not be null
			// ends the check: a message names the attribute, focus moves to that input, and false
			// is returned before the write loop, so the bean is left unchanged.
			if ((value == null || "".equals(value)) && !attr.getCanBeNull()) {
				JOptionPane.showMessageDialog(owner,
						messageSource.getMessage("PanelForAttr.notNull", new String[] { attr.getDspName() }));
				parasForInput.get(i).requestFocus();
				return false;
			}
		}
		for (int i = 0; i < parasForInput.size(); i++) {
			// The values are read from the inputs again, so an ID generated above is written as
			// well.
			GlobalFunctions.setBeanAttrValue(bean, selfAttrs.get(i).getName(), parasForInput.get(i).getValue());
		}
		return true;
	}

	public ParaForInputBase getParaByName(String name) {
		for (int i = 0; i < selfAttrs.size(); i++) {
			// Relies on the index alignment between the vectors, and returns null when no
			// attribute has the name.
			if (selfAttrs.get(i).getName().equals(name)) {
				return parasForInput.get(i);
			}
		}
		return null;
	}

	@Override
	public void requestFocus() {
		for (ParaForInputBase para : parasForInput) {
			// Focus goes to the first input whose component is enabled; when none is enabled,
			// nothing happens.
			if (para.getComponent().isEnabled()) {
				para.requestFocus();
				return;
			}
		}
	}

	/* 对象className在parentId下的下一个编号 */
	public static String nextIdGen(String className, String parentId) {
		return CommonFunc.nextIdGen(className, parentId);
	}

	public void setBean(Object bean) {
		this.bean = bean;
		reflash();
	}

	public Object getBean() {
		return bean;
	}

	public void setStatus(PanelStatus status) {
		this.status = status;
	}

	public PanelStatus getStatus() {
		return status;
	}

	public Vector<Attr> getSelfAttrs() {
		return selfAttrs;
	}

	public Vector<ParaForInputBase> getParasForInput() {
		return parasForInput;
	}

	public Boolean getDataHasChange() {
		return dataHasChange;
	}

	public void setDataHasChange(Boolean dataHasChange) {
		this.dataHasChange = dataHasChange;
	}

	public IWD getIwd() {
		// Falls back to the IWD singleton when no instance has been set.
		return iwd == null ? IWD.getInstance() : iwd;
	}

	public void setIwd(IWD iwd) {
		this.iwd = iwd;
	}

	public void setMessageSource(SpringMessageSourceSupport messageSource) {
		this.messageSource = messageSource;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public Vector<Attr> selfAttrs = new Vector<Attr>();
	public Vector<ParaForInputBase> parasForInput = new Vector<ParaForInputBase>();
	protected Object bean;
	protected PanelStatus status = PanelStatus.ForAdd;
	protected JPanel panelForSelfAttr;
	protected Window owner;
	protected IWD iwd;
	protected SpringMessageSourceSupport messageSource;
	protected SessionFactory sessionFactory;
	protected final Logger logger = LoggerFactory.getLogger(getClass());
	private Boolean dataHasChange = false;
	private boolean loading = false;
}
