/*
 * Base for a single labelled input row bound to one attribute. A subclass supplies the editor
 * component and reads, writes, clears, enables and focuses its value. init then builds a
 * horizontal panel with a fixed-size, right-aligned label, a 10-pixel gap and the editor. Set
 * attr, and iwd and messageSource when the subclass needs them, before calling init, since
 * createComponent runs inside it.
 */
package com.bralarel.qtyy.util;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ParaForInputBase {

	protected JLabel label;
	protected JPanel contentPanel;
	protected Attr attr;
	protected IWD iwd;
	
	protected SpringMessageSourceSupport messageSource;

	
	public ParaForInputBase(Attr attr){
    	setAttr(attr);
	}
	
	public abstract void requestFocus();
    
    public abstract JComponent getComponent();

    public abstract JComponent createComponent();
    
	public abstract Object getValue();
	
	public abstract void setValue(Object obj);
	
	public abstract void cleanData();
	public String getName(){
		return getAttr().getName();
	}
	
	/**
	 * createComponent must return a non-null component, because its size is set right away. Labels
	 * of attributes that may not be null are shown in red to mark them as required.
	 */
	public void init(){
		logger.trace("enter");
    	
    	contentPanel = new JPanel();
		BoxLayout layout = new BoxLayout(contentPanel, BoxLayout.LINE_AXIS);
		contentPanel.setLayout(layout);
		
		JLabel l = createLabel();
		l.setPreferredSize(fixSizeForLable);
		l.setMaximumSize(fixSizeForLable);
		l.setMinimumSize(fixSizeForLable);
		l.setHorizontalAlignment(JLabel.RIGHT);
		if(!attr.getCanBeNull()){
			l.setForeground(Color.red);
		}
		
		JComponent component = createComponent();
		component.setPreferredSize(fixSizeForComponent);
		component.setMaximumSize(fixSizeForComponent);
		component.setMinimumSize(fixSizeForComponent);
		
		getContentPanel().add(l);
		getContentPanel().add(Box.createHorizontalStrut(10));
		getContentPanel().add(component);
	}
    
    /**
     * The label is also kept in the field, so getLabel returns it after init.
     */
    public JLabel createLabel(){
    	label = new JLabel(attr.getDspName());
    	return label;
    }
    
    public JLabel getLabel(){
    	return label;
    }
    
    public abstract void setEnabled(Boolean enabled);
	
	public void setContentPanel(JPanel contentPanel) {		this.contentPanel = contentPanel;	}
	public JPanel getContentPanel() {		return contentPanel;	}

	public void setAttr(Attr attr) {		this.attr = attr;	}
	public Attr getAttr() {		return attr;	}
	
	public void setIwd(IWD iwd) {		this.iwd = iwd;	}
	public IWD getIwd() {		return iwd;	}

	public void setMessageSource(SpringMessageSourceSupport messageSource) { this.messageSource = messageSource; }
	public SpringMessageSourceSupport getMessageSource() { return messageSource; }

	
	/**
	 * The label and the editor have the same fixed size, so rows built from different subclasses
	 * line up in columns.
	 */
	public final static Dimension fixSizeForLable = new Dimension(100,20);
	public final static Dimension fixSizeForComponent = new Dimension(100,20);
	final protected Logger logger = LoggerFactory.getLogger(this.getClass());	
}
