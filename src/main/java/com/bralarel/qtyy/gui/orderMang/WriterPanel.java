/*
 * Shows a handwriting canvas beside a grid of six candidate-character buttons plus rewrite,
 * delete-last and clear buttons, all acting on the text field set by setCurTf. The canvas reports
 * results through handle, which spreads the characters found between braces over the candidate
 * buttons. Pressing a candidate inserts its character in place of the field's selection. While no
 * field is set, every editing button does nothing.
 */
package com.bralarel.qtyy.gui.orderMang;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ETFCanvas;
import com.bralarel.qtyy.gui.com.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class WriterPanel extends TransparentPanel implements ETFCanvas.EventHandler {

	public WriterPanel(PopDlgBase popDlgBase) {
		super();
		this.popDlgBase = popDlgBase;
		initPanel();
	}
	
	public void initPanel() {
		GridBagLayoutEx geEx = new GridBagLayoutEx(6, 3, new Insets(0, 0, 0, 0));
		geEx.addComponent(createWriterPanel(), 0, 0, 3, 3);
		geEx.addComponent(createWriterDspPanel(), 0, 3, 3, 3);
		
		geEx.doLayout(this);
	}

	private Component createWriterPanel() {
		ETFCanvas etfCanvas = new ETFCanvas();
		etfCanvas.init(this);
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(etfCanvas, BorderLayout.CENTER);
		PopDlgBase.fixSize(panel, new Dimension(10,10));
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
		
		return panel;
	}

	
	private JPanel createWriterDspPanel() {
		// The 3x3 grid fills row by row: the six candidate buttons take the first two rows, and
		// rewrite, delete-last and clear make up the last row.
		JPanel panel = new TransparentPanel(new GridLayout(3, 3, 5, 5));
		for (int i = 0; i < 6; i++) {
			ButtonWrapper btn = new ButtonWrapper(new CharAction(),"button_backgroup/1r.png");
			charBtns.add(btn);
			panel.add(btn);
		}
		
		rewriterBtn = new ButtonWrapper(new RewriteAction(), "button_backgroup/3r.png");
		// Its action empties the current field.
		confirmBtn = new ButtonWrapper(new ClearAction(), "button_backgroup/3r.png");
		
		panel.add(rewriterBtn);
		panel.add(new ButtonWrapper(new RollBack(), "navigation/left1.png"));
		panel.add(confirmBtn);
		
		panel.updateUI();
		
		PopDlgBase.setComponentsFont(panel, popDlgBase.getFontInTextBox());
		return panel;
	}

	// the candidate characters arrive between '{' and '}' and are spread over the char buttons
	@Override
	public void handle(String str)
	{
		// '|' becomes '!' before the braces are found, so "x{abc}y" yields "abc"; text with no
		// braces, or with '}' before '{', is ignored, while "{}" passes and blanks every button.
		str = str.replace("|", "!");
		int idxLeft = str.indexOf("{");
		int idxRight = str.indexOf("}");
		if (idxLeft == -1 || idxLeft == -1 || idxRight < idxLeft + 1) {
			return;
		}

		final String strTmp = str.substring(idxLeft + 1, idxRight);
		// Button updates go through invokeLater so they run on the Swing event thread, whichever
		// thread calls handle.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < charBtns.size(); i++) {
					ButtonWrapper btn = charBtns.get(i);
					CharAction action = (CharAction)btn.getAction();
					String c = "";
					// Button i gets character i; characters past the sixth are not shown, and
					// buttons past the end of the text are blanked.
					if (i < strTmp.length()) {
						c = strTmp.substring(i, i + 1);
					}
					btn.setText(c);
					action.str = c;
				}
			}
		});
	}
		
	private class CharAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (str.equals("") || curTf == null) {
				return;
			}
			// The character replaces the selected text, or goes in at the caret when nothing is
			// selected.
			curTf.replaceSelection(str);
		}

		/**
		 * Empty while the button shows no candidate, which makes a press do nothing.
		 */
		String str = "";
		
	}
	
	private class RollBack extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (curTf == null) {
				return;
			}
			
			String txt = curTf.getText();
			if (txt.length() == 0) {
				return;
			}
			// Always removes the last character, wherever the caret is.
			curTf.setText(txt.substring(0, txt.length() - 1));
		}
		
	}
	private class ClearAction extends AbstractAction {

		public ClearAction() {
			super(popDlgBase.getStr("QingKongEx"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (curTf == null) {
				return;
			}
			curTf.setText("");
		}

		
	}
	
	private class RewriteAction extends AbstractAction {

		public RewriteAction() {
			super(popDlgBase.getStr("ETFHandDlg.rw"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// An empty brace pair blanks all candidate buttons without touching the field.
			handle("{}");
		}
		
	}

	public void setCurTf(JTextField curTf) {
		this.curTf = curTf;
	}
	
	private PopDlgBase popDlgBase;
	
	private List<ButtonWrapper> charBtns = new Vector<ButtonWrapper>();

	private ButtonWrapper rewriterBtn;

	private ButtonWrapper confirmBtn;

	/**
	 * Target of every editing action; null until setCurTf is called.
	 */
	private JTextField curTf;
	

}
