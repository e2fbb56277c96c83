/*
 * Builds an on-screen QWERTY letter keyboard as three stacked rows and types each pressed letter
 * into whichever text component was last set as the target. Every key is a ButtonWrapper driven by
 * a KeyAction, and each one is also kept in a shared list so that font and colour can be changed
 * for all keys after building. Call init after the panel's font is set, because keys copy
 * getFont() when they are created.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.PopDlgBase;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public class ABCKeyBoardPanel extends TransparentPanel {
	/**
	 * Target of key presses; while it is null, pressing a key does nothing.
	 */
	private JTextComponent curTf;
	private SpringMessageSourceSupport messageSource;
	/**
	 * Every key button from all three rows, in creation order, so setBtnFont and setBtnFontColor
	 * can restyle them together.
	 */
	private Vector<ButtonWrapper> btns = new Vector<ButtonWrapper>();

	/**
	 * Rows get equal height in a 3x1 grid with 5-pixel gaps, and the order of the add calls gives
	 * the top-to-bottom row order.
	 */
	public void init() {
		setLayout(new GridLayout(3, 1, 5, 5));
		add(createQ_PPanel());
		add(createA_LPanel());
		add(createZ_MPanel());
	}

	/**
	 * Applies the font to the component each wrapper exposes, which reaches only keys already
	 * built by init.
	 */
	public void setBtnFont(Font font) {
		for (ButtonWrapper btnWarpper : btns) {
			btnWarpper.getComponet().setFont(font);
		}
	}
	public void setCurTf(JTextComponent curTf) {
		this.curTf = curTf;
	}
	public JTextComponent getCurTf() {
		return curTf;
	}
	public void setMessageSource(SpringMessageSourceSupport messageSource) {
		this.messageSource = messageSource;
	}
	public SpringMessageSourceSupport getMessageSource() {
		return messageSource;
	}

	private JPanel createQ_PPanel() {

		List<String> keys = new ArrayList<String>();
		keys.add("Q");
		keys.add("W");
		keys.add("E");
		keys.add("R");
		keys.add("T");
		keys.add("Y");
		keys.add("U");
		keys.add("I");
		keys.add("O");
		keys.add("P");
		// Ten equal cells with no side padding, so this top row spans the full keyboard width.
		JPanel panel = new TransparentPanel(new GridLayout(1, 10, 6, 6));

		for (String key : keys) {
			ButtonWrapper btn = new ButtonWrapper(new KeyAction(key));
			btn.setBackgroundImage("button_backgroup/8r.png");
			btn.setFont(getFont());
			btn.setForeground(PopDlgBase.FONT_COLOR);
			panel.add(btn);
			btns.add(btn);
		}
		return panel;
	}

	private JPanel createA_LPanel() {
		List<String> keys = new ArrayList<String>();
		keys.add("A");
		keys.add("S");
		keys.add("D");
		keys.add("F");
		keys.add("G");
		keys.add("H");
		keys.add("J");
		keys.add("K");
		keys.add("L");

		GridBagConstraints gc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
		        GridBagConstraints.CENTER, // CENTER
		        GridBagConstraints.BOTH, new Insets(0, 3, 0, 3), 0, 0);

		// first row: invisible glue cells that fix the column grid
		JPanel panel = new TransparentPanel(new GridBagLayout());
		// Twenty zero-size glue cells with weightx 1.0 split the width into 20 equal columns, each
		// half a key wide, so the next row can be shifted by whole columns.
		for (int col = 0; col < 20; col++) {
			gc.gridx = col;
			gc.gridy = 0;
			panel.add(Box.createHorizontalGlue(), gc);
		}

		gc = new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
		        GridBagConstraints.CENTER, // CENTER
		        GridBagConstraints.BOTH, new Insets(0, 3, 0, 3), 0, 0);

		gc.gridy = 1;
		gc.gridx = 0;
		panel.add(Box.createHorizontalGlue(), gc);

		// Each key spans two columns and key i starts at 1 + 2i, so A takes columns 1-2 and L
		// takes 17-18, shifting this row half a key right of the top row.
		gc.gridwidth = 2;
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			gc.gridx = 1 + 2 * i;
			ButtonWrapper btn = new ButtonWrapper(new KeyAction(key));

			btn.setBackgroundImage("button_backgroup/8r.png");

			btn.setFont(getFont());
			btn.setForeground(PopDlgBase.FONT_COLOR);
			panel.add(btn, gc);
			btns.add(btn);
		}

		// After the loop gridx is 17, so this trailing glue lands in column 19 and fills the last
		// column.
		gc.gridx += 2;
		gc.gridwidth = 1;
		panel.add(Box.createHorizontalGlue(), gc);

		return panel;
	}

	private JPanel createZ_MPanel() {

		List<String> keys = new ArrayList<String>();
		keys.add("Z");
		keys.add("X");
		keys.add("C");
		keys.add("V");
		keys.add("B");
		keys.add("N");
		keys.add("M");

		GridBagConstraints gc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
		        GridBagConstraints.CENTER, // CENTER
		        GridBagConstraints.BOTH, new Insets(0, 3, 0, 3), 0, 0);

		// first row: invisible glue cells that fix the column grid
		JPanel panel = new TransparentPanel(new GridBagLayout());
		for (int col = 0; col < 20; col++) {
			gc.gridx = col;
			gc.gridy = 0;
			panel.add(Box.createHorizontalGlue(), gc);
		}

		// Here the leading glue spans two columns, pushing this row a full key right of the top
		// row.
		gc = new GridBagConstraints(0, 0, 2, 1, 0.0, 1.0,
		        GridBagConstraints.CENTER, // CENTER
		        GridBagConstraints.BOTH, new Insets(0, 3, 0, 3), 0, 0);

		gc.gridy = 1;
		gc.gridx = 0;
		panel.add(Box.createHorizontalGlue(), gc);

		gc.gridwidth = 2;
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			// Key i starts at 2 + 2i, so Z takes columns 2-3 and M takes 14-15.
			gc.gridx = 2 + 2 * i;
			ButtonWrapper btn = new ButtonWrapper(new KeyAction(key));
			btn.setBackgroundImage("button_backgroup/8r.png");
			btn.setFont(getFont());
			btn.setForeground(PopDlgBase.FONT_COLOR);
			panel.add(btn, gc);
			btns.add(btn);
		}

		// gridx moves from 14 to 16, and a width of 3 lets the glue cover columns 16-18 to the
		// right of M.
		gc.gridx += 2;
		gc.gridwidth = 3;
		panel.add(Box.createHorizontalGlue(), gc);

		return panel;
	}

	public void setBtnFontColor(Color btnFontColor) {
		for (ButtonWrapper c : btns) {
			c.setForeground(btnFontColor);
		}

	}
	/**
	 * Inserts its letter at the caret of curTf, replacing any selection, then gives focus back to
	 * the field so typing continues there.
	 */
	private class KeyAction extends AbstractAction {
		String key;

		KeyAction(String key) {
			super(key);
			this.key = key;
		}

		public void actionPerformed(ActionEvent e) {
			if (curTf == null) {
				return;
			}
			// A null key clears the whole field instead of inserting text.
			if (key == null) {
				curTf.setText("");
			}
			else {
				curTf.replaceSelection(key);
			}
			curTf.requestFocusInWindow();
		}
	}
}
