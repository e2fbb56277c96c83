/*
 * Builds a fixed numeric keypad with digits, a decimal point, a clear key and a backspace key, all
 * editing the field given to setCurTf. The constructor stores the message source before calling
 * init, because the clear action reads its label from that source while it is built. init
 * registers every button in btns so the bulk style setters can reach them, and then lays them out
 * on a 4 by 4 grid.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

public class KeyBoardPanelEx extends TransparentPanel {
	private SpringMessageSourceSupport ms;

	public KeyBoardPanelEx(SpringMessageSourceSupport ms) {
		this.ms = ms;
		init();
	}

	public void setBtnFont(Font font) {
		for (ButtonWrapper btnWarpper : btns) {
			btnWarpper.getComponet().setFont(font);
		}
	}

	public void setBtnImage(String imagePath) {
		for (ButtonWrapper btnWarpper : btns) {
			btnWarpper.setBackgroundImage(imagePath);
		}
	}

	public void setBtnFontColor(Color btnFontColor) {
		for (Component c : this.getComponents()) {
			if (c instanceof ButtonWrapper) {
				c.setForeground(btnFontColor);
			}
		}
	}

	public void setCurTf(JTextField curTf) {
		this.curTf = curTf;
	}

	private void init() {
		ButtonWrapper b0 = new ButtonWrapper(new Key("0"));
		ButtonWrapper b1 = new ButtonWrapper(new Key("1"));
		ButtonWrapper b2 = new ButtonWrapper(new Key("2"));
		ButtonWrapper b3 = new ButtonWrapper(new Key("3"));
		ButtonWrapper b4 = new ButtonWrapper(new Key("4"));
		ButtonWrapper b5 = new ButtonWrapper(new Key("5"));
		ButtonWrapper b6 = new ButtonWrapper(new Key("6"));
		ButtonWrapper b7 = new ButtonWrapper(new Key("7"));
		ButtonWrapper b8 = new ButtonWrapper(new Key("8"));
		ButtonWrapper b9 = new ButtonWrapper(new Key("9"));
		ButtonWrapper bPoint = new ButtonWrapper(new Key("."));
		ButtonWrapper bClear = new ButtonWrapper(new Clear());
		ButtonWrapper bRollBack = new ButtonWrapper(new RollBack());

		btns.add(b0);
		btns.add(b1);
		btns.add(b2);
		btns.add(b3);
		btns.add(b4);
		btns.add(b5);
		btns.add(b6);
		btns.add(b7);
		btns.add(b8);
		btns.add(b9);
		btns.add(bPoint);
		btns.add(bClear);
		btns.add(bRollBack);
		Font font = new Font(CommonFunc.getComFontName(), Font.PLAIN, 18);
		for (ButtonWrapper btn : btns) {
			btn.setFont(font);
			// Only the backspace button gets the navigation image; every other button shares the
			// keypad image.
			if (btn.equals(bRollBack)) {
				btn.setBackgroundImage("navigation/left1.png");
			} else {
				btn.setBackgroundImage("button_backgroup/2r.png");
			}
		}

		// As the calls read, 7-8-9, 4-5-6 and 1-2-3 fill the first three columns of rows 0 to 2,
		// backspace and clear each span two rows of the last column, and 0 spans two columns of
		// the bottom row beside the point.
		GridBagLayoutEx gx = new GridBagLayoutEx(4, 4, new Insets(0, 0, 0, 0));
		gx.addComponent(b7, 0, 0, 1, 1);
		gx.addComponent(b8, 1, 0, 1, 1);
		gx.addComponent(b9, 2, 0, 1, 1);
		gx.addComponent(bRollBack, 3, 0, 1, 2);
		gx.addComponent(b4, 0, 1, 1, 1);
		gx.addComponent(b5, 1, 1, 1, 1);
		gx.addComponent(b6, 2, 1, 1, 1);
		gx.addComponent(b1, 0, 2, 1, 1);
		gx.addComponent(b2, 1, 2, 1, 1);
		gx.addComponent(b3, 2, 2, 1, 1);
		gx.addComponent(bClear, 3, 2, 1, 2);
		gx.addComponent(b0, 0, 3, 2, 1);
		gx.addComponent(bPoint, 2, 3, 1, 1);
		gx.doLayout(this);
	}

	private class Key extends AbstractAction {

		String key;

		Key(String key) {
			super(key);
			this.key = key;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (null == curTf) {
				return;
			}
			if (null == key) {
				curTf.setText("");
			} else {
				// Inserts the key text at the caret, replacing any selection, and returns focus to
				// the field for the next press.
				curTf.replaceSelection(key);
			}
			curTf.requestFocusInWindow();
		}

	}

	private class Clear extends AbstractAction {

		public Clear() {
			super(ms.getMessage("QingKong"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (null == curTf) {
				return;
			}
			// Empties the whole field; unlike the digit keys, it does not request focus
			// afterwards.
			curTf.setText("");
		}
	}

	private class RollBack extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			if (null == curTf) {
				return;
			}
			// Removes the last character whatever the caret position, so "12.5" becomes "12.". The
			// empty check avoids substring(0, -1), which would throw.
			String txt = curTf.getText();
			if (txt.length() == 0) {
				return;
			}
			curTf.setText(txt.substring(0, txt.length() - 1));
		}
	}

	/**
	 * Field initializers run before the constructor body, so this list already exists when the
	 * constructor calls init.
	 */
	private Vector<ButtonWrapper> btns = new Vector<ButtonWrapper>();
	/**
	 * Set through setCurTf; while it is null, every key does nothing.
	 */
	private JTextField curTf;
}
