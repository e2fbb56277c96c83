/*
 * Builds a numeric keypad that adds a free button at the top right and a minus key. The caller
 * sets the free button's action through setAction, and the minus key is laid out only when a
 * boolean from QJCSInMemManager is true. Every key action extends AbstractActionAdp, which first
 * passes the event to the optional exAction and then edits the field given to setCurTf. The
 * constructor stores the message source before init because the clear action reads its label
 * during construction. The style setters act on btns, which also holds the minus button even when
 * it is not laid out.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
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
import javax.swing.Action;
import javax.swing.JTextField;

public class KeyBoardPanelForUnit extends TransparentPanel {
	private ButtonWrapper btn;
	private AbstractAction exAction;

	/**
	 * Delegates to the free button created in init; the constructor has already run init, so that
	 * button exists.
	 */
	public void setAction(Action action) {
		getBtn().setAction(action);
	}

	public KeyBoardPanelForUnit(SpringMessageSourceSupport ms) {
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
		// Walks the laid-out children rather than btns, so a minus button that was never added
		// keeps its default colour.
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
		ButtonWrapper NegBtn = new ButtonWrapper(new Negative());
		// The free button starts with no action; callers supply one through setAction.
		setBtn(new ButtonWrapper());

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
		btns.add(getBtn());
		// NegBtn joins btns whether or not it is laid out, so the font and image setters style it
		// in both cases.
		btns.add(NegBtn);

		Font font = new Font(CommonFunc.getComFontName(), Font.PLAIN, 18);
		// This loop variable hides the btn field only inside the loop.
		for (ButtonWrapper btn : btns) {
			btn.setFont(font);
			if (btn.equals(bRollBack)) {
				btn.setBackgroundImage("navigation/left1.png");
			} else {
				btn.setBackgroundImage("button_backgroup/2r.png");
			}
		}

		GridBagLayoutEx gx = new GridBagLayoutEx(4, 4, new Insets(0, 0, 0, 0));
		gx.addComponent(b7, 0, 0, 1, 1);
		gx.addComponent(b8, 1, 0, 1, 1);
		gx.addComponent(b9, 2, 0, 1, 1);
		gx.addComponent(getBtn(), 3, 0, 1, 1);
		gx.addComponent(b4, 0, 1, 1, 1);
		gx.addComponent(b5, 1, 1, 1, 1);
		gx.addComponent(b6, 2, 1, 1, 1);
		// Backspace takes a single cell at (3,1) here because the free button holds (3,0).
		gx.addComponent(bRollBack, 3, 1, 1, 1);
		gx.addComponent(b1, 0, 2, 1, 1);
		gx.addComponent(b2, 1, 2, 1, 1);
		gx.addComponent(b3, 2, 2, 1, 1);
		gx.addComponent(bClear, 3, 2, 1, 2);

		// With the flag true, the minus key takes column 0 of the bottom row and 0 shrinks to one
		// cell. With the flag false, 0 spans both columns.
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPingShuLiangNengShuFuShu, false)) {
			gx.addComponent(NegBtn, 0, 3, 1, 1);
			gx.addComponent(b0, 1, 3, 1, 1);
		} else {
			gx.addComponent(b0, 0, 3, 2, 1);
		}
		gx.addComponent(bPoint, 2, 3, 1, 1);
		gx.doLayout(this);
	}

	public void setBtn(ButtonWrapper btn) {
		this.btn = btn;
	}

	public ButtonWrapper getBtn() {
		return btn;
	}

	public void setExAction(AbstractAction exAction) {
		this.exAction = exAction;
	}

	public AbstractAction getExAction() {
		return exAction;
	}

	/**
	 * Gives every key a shared hook: the caller's exAction, if set, runs before the key's own
	 * edit, so it sees the field as it was before the press.
	 */
	private abstract class AbstractActionAdp extends AbstractAction {

		public AbstractActionAdp() {
			super();
		}

		public AbstractActionAdp(String key) {
			super(key);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (null != exAction) {
				exAction.actionPerformed(e);
			}
			// Runs whether or not exAction is set, so the keys work without a hook.
			actionPerformedInner(e);
		}

		public abstract void actionPerformedInner(ActionEvent e);
	}

	private class Key extends AbstractActionAdp {

		String key;

		Key(String key) {
			super(key);
			this.key = key;
		}

		@Override
		public void actionPerformedInner(ActionEvent e) {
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

	private class Clear extends AbstractActionAdp {

		public Clear() {
			super(ms.getMessage("QingKong"));
		}

		@Override
		public void actionPerformedInner(ActionEvent e) {
			if (null == curTf) {
				return;
			}
			curTf.setText("");
		}
	}

	private class RollBack extends AbstractActionAdp {

		@Override
		public void actionPerformedInner(ActionEvent e) {
			if (null == curTf) {
				return;
			}
			// Removes the last character whatever the caret position, so "3.7" becomes "3.".
			// Returning on empty text avoids substring(0, -1), which would throw.
			String txt = curTf.getText();
			if (txt.length() == 0) {
				return;
			}
			curTf.setText(txt.substring(0, txt.length() - 1));
		}
	}

	private class Negative extends AbstractActionAdp {

		public Negative() {
			super("-");
		}

		@Override
		public void actionPerformedInner(ActionEvent e) {
			if (null == curTf) {
				return;
			}
			String txt = curTf.getText();
			// Checks only for a leading "-": such text is cleared entirely, and any other text is
			// replaced by a lone "-". For example "12" becomes "-" and "-5" becomes "".
			if (txt.startsWith("-")) {
				curTf.setText(("").trim());
			} else {
				curTf.setText("-");
			}

		}
	}

	/**
	 * Must be assigned before init, because Clear's constructor reads it.
	 */
	private SpringMessageSourceSupport ms;
	/**
	 * Field initializers run before the constructor body, so this list exists when init fills it.
	 */
	private Vector<ButtonWrapper> btns = new Vector<ButtonWrapper>();
	private JTextField curTf;
}
