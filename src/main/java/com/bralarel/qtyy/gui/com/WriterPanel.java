/*
 * Provides an input panel that pairs an ETFCanvas with a grid of candidate-character buttons. The
 * candidate buttons type into whichever text component was last passed to setCurTf. The canvas
 * reports back through handle, which takes the text between the braces and spreads it across the
 * buttons, one character per button, on the event dispatch thread. Pressing a character button
 * inserts that character over the target's selection. Rewrite blanks every candidate button, and
 * clear empties the target. The position value given to the constructor picks how the canvas and
 * the buttons are arranged.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class WriterPanel extends TransparentPanel implements ETFCanvas.EventHandler {

	public WriterPanel(PopDlgBase popDlgBase) {
		this.popDlgBase = popDlgBase;
		initPanel();
	}

	/**
	 * Layout used by the one-argument constructor; initPanel arranges the values 1 to 4.
	 */
	int writerPosition = 2;

	private PopDlgBase popDlgBase;

	private ButtonWrapper rewriterBtn;

	private ButtonWrapper confirmBtn;

	public WriterPanel(PopDlgBase popDlgBase, int writerPosition) {
		this.popDlgBase = popDlgBase;
		this.writerPosition = writerPosition;
		initPanel();
	}

	public void initPanel() {
		GridBagLayoutEx geEx = null;
		// Positions 1 and 2 put the canvas first and 3 and 4 put the button grid first; 1 and 3
		// share one grid shape, and 2 and 4 share the other.
		switch (writerPosition) {
		case 1:
			geEx = new GridBagLayoutEx(2, 1, new Insets(0, 3, 0, 0));
			geEx.addComponent(createWriterPanel(), 0, 0, 1, 1);
			geEx.addComponent(createWriterDspPanel(), 0, 1, 1, 1);
			break;
		case 2:
			geEx = new GridBagLayoutEx(1, 2, new Insets(0, 3, 0, 0));
			geEx.addComponent(createWriterPanel(), 0, 0, 1, 1);
			geEx.addComponent(createWriterDspPanel(), 1, 0, 1, 1);
			break;
		case 3:
			geEx = new GridBagLayoutEx(2, 1, new Insets(0, 3, 0, 0));
			geEx.addComponent(createWriterDspPanel(), 0, 0, 1, 1);
			geEx.addComponent(createWriterPanel(), 0, 1, 1, 1);
			break;
		case 4:
			geEx = new GridBagLayoutEx(1, 2, new Insets(0, 3, 0, 0));
			geEx.addComponent(createWriterDspPanel(), 0, 0, 1, 1);
			geEx.addComponent(createWriterPanel(), 1, 0, 1, 1);
			break;

		default:
			break;
		}
		geEx.doLayout(this);
	}

	private Component createWriterPanel() {
		ETFCanvas etfCanvas = new ETFCanvas();
		// Registers this panel as the canvas's event handler, so the canvas's messages reach
		// handle.
		etfCanvas.init(this);
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(etfCanvas, BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
		return panel;
	}

	private JPanel createWriterDspPanel() {
		JPanel panel = new TransparentPanel(new GridLayout(4, 4, 4, 4));
		// Twelve character buttons fill the first three rows of the 4x4 grid; the last row holds
		// rewrite, two fillers and clear, in that order.
		for (int i = 0; i < 12; i++) {
			ButtonWrapper btn = new ButtonWrapper(new CharAction(), charBtnBg);
			charBtns.add(btn);
			panel.add(btn);
		}
		rewriterBtn = new ButtonWrapper(new RewriteAction(), operationBtnBg);
		confirmBtn = new ButtonWrapper(new ClearAction(), operationBtnBg);
		panel.add(rewriterBtn);
		panel.add(Box.createGlue());
		panel.add(Box.createGlue());
		panel.add(confirmBtn);
		panel.updateUI();
		PopDlgBase.setComponentsFont(panel, popDlgBase.getFontInBtn());

		return panel;
	}

	// Candidate characters arrive between braces; each one is shown on a char button.
	@Override
	public void handle(String msg) {
		msg = msg.replace("|", "!");
		int idxLeft = msg.indexOf("{");
		int idxRight = msg.indexOf("}");
		if (idxLeft == -1 && idxLeft == -1 || idxRight < idxLeft + 1) {
			return;
		}
		// For "ab{xy}" this yields "xy"; for "{}" it yields an empty string, which blanks every
		// button.
		final String strTmp = msg.substring(idxLeft + 1, idxRight);
		// Button text and action text are updated on the event dispatch thread, whatever thread
		// called handle.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				for (int i = 0; i < charBtns.size(); i++) {
					ButtonWrapper btn = charBtns.get(i);
					CharAction action = (CharAction) btn.getAction();
					String c = "";
					// Buttons past the end of the candidates get empty text, which CharAction
					// ignores when clicked.
					if (i < strTmp.length()) {
						c = strTmp.substring(i, i + 1);
					}
					btn.setText(c);
					action.text = c;

				}

			}
		});
		return;
	}

	private class RewriteAction extends AbstractAction {

		public RewriteAction() {
			super(popDlgBase.getStr("ETFHandDlg.rw"));
		}

		public void actionPerformed(ActionEvent event) {
			// An empty brace pair passes the bounds check in handle, so every candidate button is
			// cleared.
			handle("{}");
		}
	}

	private class ClearAction extends AbstractAction {

		public ClearAction() {
			super(popDlgBase.getStr("QingKongEx"));
		}

		public void actionPerformed(ActionEvent event) {
			if (null == curTf) {
				return;
			}
			curTf.setText("");
		}
	}

	private class CharAction extends AbstractAction {

		public void actionPerformed(ActionEvent event) {
			if (text.equals("") || null == curTf) {
				return;
			}
			// Inserts at the caret and replaces any selected text in the current target.
			curTf.replaceSelection(text);
		}

		String text = "";
	}

	public void setCurTf(JTextComponent curTf) {
		this.curTf = curTf;
	}

	private List<ButtonWrapper> charBtns = new Vector<ButtonWrapper>();

	private JTextComponent curTf;

	private static final String charBtnBg = PopDlgBase.getImgPath("button_backgroup/", "2r.png");

	private static final String operationBtnBg = PopDlgBase.getImgPath("button_backgroup/", "3r.png");
}
