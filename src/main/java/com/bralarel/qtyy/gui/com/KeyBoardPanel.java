/*
 * Builds an on-screen numeric keypad whose buttons type into the text component last passed to
 * setCurTf. Callers set the message source and the point flag first, and then call init. init
 * creates the buttons and places each one from parallel position arrays in a GridBagLayout. Every
 * key action reads the panel's one current-field reference, so a single keypad can serve several
 * fields in turn.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.PopDlgBase;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

public class KeyBoardPanel extends TransparentPanel {
	/**
	 * Target of every key press; while it is null, presses do nothing.
	 */
	private JTextComponent curTf;
	private boolean showDianBtn;
	private SpringMessageSourceSupport messageSource;
	private Vector<ButtonWrapper> btns;

	/**
	 * Call once, after setShowDianBtn and setMessageSource: the flag picks the layout, and the
	 * clear button reads its label from the message source, which throws if that source is still
	 * null.
	 */
	public void init() {
		btns = new Vector<ButtonWrapper>();
		for (int c = 0; c <= 9; c++) {
			String str = String.valueOf(c);
			btns.add(new ButtonWrapper(new KeyAction(str)));
		}
		int gx[];
		int gy[];
		int gw[];
		int gh[];
		// Index i of gx, gy, gw and gh places btns.get(i), so each array must hold exactly as many
		// entries as there are buttons: 12 here and 11 below. Digit 0 sits at (3,0), digits 1 to 9
		// fill columns 0 to 2 of rows 0 to 2, the point takes (3,1) and clear takes (3,2).
		if (showDianBtn) {
			btns.add(new ButtonWrapper(new KeyAction(".")));

			gx = new int[] { 3,
					0, 1, 2,
					0, 1, 2,
					0, 1, 2, 3, 3 };
			gy = new int[] { 0,
					0, 0, 0,
					1, 1, 1,
					2, 2, 2,
					1, 2 };

			gw = new int[] { 1,
					1, 1, 1,
					1, 1, 1,
					1, 1, 1, 1, 1 };
			gh = new int[] { 1,
					1, 1, 1,
					1, 1, 1,
					1, 1, 1,
					1, 1 };
		} else {
			gx = new int[] { 3,
					0, 1, 2,
					0, 1, 2,
					0, 1, 2, 3 };
			gy = new int[] { 0,
					0, 0, 0,
					1, 1, 1,
					2, 2, 2,
					1 };
			gw = new int[] { 1,
					1, 1, 1,
					1, 1, 1,
					1, 1, 1, 1, };
			gh = new int[] { 1,
					1, 1, 1,
					1, 1, 1,
					1, 1, 1,
					2, };
		}
		// This action has a null key, so pressing it empties the field instead of inserting text.
		btns.add(new ButtonWrapper(new KeyAction()));
		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		// GridBagLayout copies the constraints when a component is added, so one gc object can be
		// reused for every button.
		for (int i = 0; i < btns.size(); i++) {
			gc.gridx = gx[i];
			gc.gridy = gy[i];
			gc.gridwidth = gw[i];
			gc.gridheight = gh[i];
			gc.weightx = 1;
			gc.weighty = 1;
			gc.fill = GridBagConstraints.BOTH;
			gc.insets = PopDlgBase.commonInsets;

			ButtonWrapper btn = btns.get(i);
			PopDlgBase.fixSize(btn, new Dimension(0, 0));
			btn.setFont(new Font(CommonFunc.getComFontName(), Font.PLAIN, 18));
			btn.setBackgroundImage("button_backgroup/8r.png");
			this.add(btn, gc);
		}
	}

	/**
	 * Works only after init, because btns stays null until then.
	 */
	public void setBtnFont(Font font) {
		for (ButtonWrapper btnWarpper : btns) {
			btnWarpper.getComponet().setFont(font);
		}
	}

	public void setBackgroundImage(String imagePath) {
		for (ButtonWrapper btnWarpper : btns) {
			btnWarpper.setBackgroundImage(imagePath);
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

	/**
	 * KeyAction
	 */
	private class KeyAction extends AbstractAction {

		String key;

		KeyAction() {
			super(getMessageSource().getMessage("QingKong"));
		}

		KeyAction(String key) {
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
				// replaceSelection inserts at the caret or overwrites the selected text; focus
				// then goes back to the field so the next key continues there.
				curTf.replaceSelection(key);
			}
			curTf.requestFocusInWindow();
		}

	}

	/**
	 * @param showDianBtn
	 *            the showDianBtn to set
	 */
	public void setShowDianBtn(boolean showDianBtn) {
		this.showDianBtn = showDianBtn;
	}

	/**
	 * @return the showDianBtn
	 */
	public boolean isShowDianBtn() {
		return showDianBtn;
	}

	/**
	 * @param btns
	 *            the btns to set
	 */
	public void setBtns(Vector<ButtonWrapper> btns) {
		this.btns = btns;
	}

	/**
	 * @return the btns
	 */
	public Vector<ButtonWrapper> getBtns() {
		return btns;
	}

	/**
	 * This walks the panel's children rather than btns, so it reaches only buttons that are
	 * actually added.
	 */
	public void setBtnFontColor(Color btnFontColor) {
		for (Component c : this.getComponents()) {
			if (c instanceof ButtonWrapper) {
				c.setForeground(btnFontColor);
			}
		}
	}
}
