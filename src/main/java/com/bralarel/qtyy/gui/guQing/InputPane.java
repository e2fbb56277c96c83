/*
 * Builds an input area in which one JTextField is fed by a backspace button, an ABCKeyBoardPanel
 * and a WriterPanel, all pointed at the same field. Callers place getContentPane() in their
 * layout, read or replace the text through getInputValue and setInputValue, and may attach a
 * DocumentListener that hears every change. Fonts and the message source come from the owning
 * PopDlgBase.
 */
package com.bralarel.qtyy.gui.guQing;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ABCKeyBoardPanel;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.WriterPanel;

import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

class InputPane {
	public InputPane(PopDlgBase dlg) {
		super();
		this.dlg = dlg;
		// init runs after dlg is set because it reads fonts and the message source from it; the
		// field initializers have already created tfInput and contentPane by this point.
		init();
	}
	/**
	 * The listener also fires for setInputValue and for backspace edits, not only for typed input.
	 */
	public void setDocInputListener(DocumentListener docList) {
		tfInput.getDocument().addDocumentListener(docList);
	}
	private class RollBack extends AbstractAction {
		public void actionPerformed(ActionEvent event) {
			String txt = tfInput.getText();
			
			// Guards the substring below, which would throw on empty text.
			if (txt.length() == 0) {
				return;
			}
			
			tfInput.setText(txt.substring(0, txt.length() - 1));
		}
	}
	
	public JComponent getContentPane() {
		return contentPane;
	}
	private JPanel contentPane = new JPanel();
	
	private JPanel init() {
		tfInput.setFont(dlg.getFontInTextBox());
		ComponentWrapper tfWrapper = new ComponentWrapper(tfInput, "input_backgroup/field_Bg4.png");
		tfInput.setFocusable(true);
		tfInput.setBorder(BorderFactory.createEmptyBorder(0, PopDlgBase.bordersize, 0, 0));
		
		ButtonWrapper btn = new ButtonWrapper(new RollBack());
		btn.setBackgroundImage("navigation/left.png");
		btn.setFont(dlg.getFontInBtn());
		
		ABCKeyBoardPanel abcKeyBoardPanel = new ABCKeyBoardPanel();
		abcKeyBoardPanel.setMessageSource(dlg.getMessageSource());
		abcKeyBoardPanel.setFont(dlg.getFontInBtn());
		abcKeyBoardPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		abcKeyBoardPanel.init();
		// The keyboard and the WriterPanel both write into tfInput, so either one can feed the
		// same value.
		abcKeyBoardPanel.setCurTf(tfInput);
		
		WriterPanel writerPanel = new WriterPanel(dlg);
		writerPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
		PopDlgBase.setComponentsFont(writerPanel, dlg.getFontInBtn());
		writerPanel.setCurTf(tfInput);
		
		GridBagLayoutEx gx = new GridBagLayoutEx(4, 10, new Insets(0, 0, 0, 0));
		gx.addComponent(tfWrapper, 0, 0, 5, 1);
		gx.addComponent(btn, 5, 0, 1, 1);
		gx.addComponent(abcKeyBoardPanel, 0, 1, 6, 3);
		gx.addComponent(writerPanel, 6, 0, 4, 4);
		
		contentPane.setBackground(PopDlgBase.MAIN_COLOR);
		gx.doLayout(contentPane);
		
		return contentPane;
	}
	
	public void setInputValue(String inputValue) {
		tfInput.setText(inputValue);
	}
	
	public String getInputValue() {
		return tfInput.getText();
	}

	private JTextField tfInput = new JTextField();
	private PopDlgBase dlg;
	private String inputValue;
}
