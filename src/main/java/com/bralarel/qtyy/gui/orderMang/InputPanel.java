/*
 * Pairs a WriterPanel with a numeric KeyBoardPanel that has no decimal-point button, and points
 * one or both of them at a text field the caller chooses.
 */
package com.bralarel.qtyy.gui.orderMang;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.TransparentPanel;

import java.awt.Insets;

import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputPanel extends TransparentPanel {

	public InputPanel(PopDlgBase dlg) {
		this.dlg = dlg;
		initComponent();
	}

	private void initComponent() {
		writerPanel = new WriterPanel(dlg);
		createNumKeyPanel();
		GridBagLayoutEx gEx = new GridBagLayoutEx(9, 3, new Insets(0, 0, 0, 0));
		gEx.addComponent(writerPanel, 0, 0, 3, 6);
		gEx.addComponent(keyBoardPanel, 0, 6, 3, 3);
		gEx.doLayout(this);
	}

	public void refresh() {

	}

	private void createNumKeyPanel() {
		keyBoardPanel = new KeyBoardPanel();
		// The message source and the button choice are set before init() builds the keypad.
		keyBoardPanel.setMessageSource(dlg.getMessageSource());
		keyBoardPanel.setShowDianBtn(false);
		keyBoardPanel.init();
	}

	/**
	 * Both inputs then write into the same field; the single-target setters below leave the other
	 * panel on its previous field.
	 */
	public void setInputField(JTextField field) {
		keyBoardPanel.setCurTf(field);
		writerPanel.setCurTf(field);
	}

	public void setNumInputField(JTextField field) {
		keyBoardPanel.setCurTf(field);
	}

	public void setWriterInputField(JTextField field) {
		writerPanel.setCurTf(field);
	}

	private KeyBoardPanel keyBoardPanel;

	private WriterPanel writerPanel;

	private PopDlgBase dlg;

	private Logger logger = LoggerFactory.getLogger(this.getClass());
}
