/*
 * A reusable one-field popup made of the field, an on-screen keypad and select, OK and cancel
 * buttons. Callers set the labels and the empty-input message key, call reflash with an initial
 * value and show the dialog, then read getDataChanged() and the text. genTf() is the hook that
 * subclasses override to change the kind of field. The OK action is the only place that sets the
 * changed flag.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * 单值输入框(人数、系数、金额、手机号……)：调用方设置提示键与出错提示后 reflash(初值)，
 * 确定后 getDataChanged() 为 true，值由 getTextField().getText() 或 getRenShu() 取得。
 */
public class XiuGaiRenShuDlg extends PopDlgBase {

	public XiuGaiRenShuDlg() {
	}

	public XiuGaiRenShuDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		TransparentPanel contentP = new TransparentPanel(new BorderLayout());
		contentP.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder, gapInBorder, gapInBorder));
		tipsLabelInNorthPanel = createTipsLabel(null);
		contentP.add(tipsLabelInNorthPanel, BorderLayout.NORTH);
		contentP.add(createCenterPanel(), BorderLayout.CENTER);
		packRoundPopup(contentP);
	}

	private JPanel createCenterPanel() {
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 4, new Insets(0, 0, 0, gapInBorder));
		gx.addComponent(createKeyboradPanel(), 0, 0, 3, 1);
		gx.addComponent(createBtnPanel(), 3, 0, 1, 1);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		Dimension srcSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Sized to four tenths of the screen each way plus both border gaps, with integer division
		// first: a 1366-wide screen gives 136 * 4 = 544 before the gaps.
		fixSize(panel, new Dimension(srcSize.width / 10 * 4 + gapInBorder * 2, srcSize.height / 10 * 4 + gapInBorder * 2));
		return panel;
	}

	/**
	 * 输入框；数字框只收数字和一个小数点，密码框(子类)覆盖此方法。
	 */
	protected JTextField genTf() {
		JTextField tf = new JTextField();
		tf.setDocument(new PlainDocument() {
			@Override
			public void insertString(int offset, String insertText, AttributeSet attrs) throws BadLocationException {
				// Builds the text as it would read after the insert and keeps the insert only if
				// the whole text is digits with at most one dot: '12' plus '.' gives '12.' and is
				// kept, while '1.2' plus '.' is dropped. Text set through reflash passes the same
				// filter, so a negative or non-numeric initial value leaves the field empty.
				String str = getText(0, getLength());
				String strNew = str.substring(0, offset) + insertText + str.substring(offset, getLength());
				if (strNew.matches("^\\d*\\.?\\d*$"))
					super.insertString(offset, insertText, attrs);
			}
		});
		return tf;
	}

	private JPanel createKeyboradPanel() {
		tipsLabelInTextFieldPanel = new JLabel();
		textField = genTf();
		// Enter and Escape act through doClick on the OK and cancel buttons, so the same checks
		// apply as for a click.
		textField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					qdBtn.doClick();
					break;
				case KeyEvent.VK_ESCAPE:
					qxBtn.doClick();
					break;
				}
			}
		});
		JPanel fieldPanel = createInputFieldPanel(tipsLabelInTextFieldPanel, textField);
		fixSize(fieldPanel, new Dimension(380, 65));

		KeyBoardPanel keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(getMessageSource());
		keyBoardPanel.setShowDianBtn(true);
		keyBoardPanel.init();
		keyBoardPanel.setCurTf(textField);

		return stackOneOverThree(fieldPanel, keyBoardPanel);
	}

	private JPanel createBtnPanel() {
		ButtonWrapper xzBtn = new ButtonWrapper(new ActionXZ());
		xzBtn.setFont(getFontInBtn());
		xzBtn.setBackgroundImage(selectBtnBg);
		qdBtn = new ButtonWrapper(new ActionQD());
		qdBtn.setBackgroundImage(okBtnBg);
		qdBtn.setFont(getFontInBtn());
		qxBtn = new ButtonWrapper(new ActionQX());
		qxBtn.setBackgroundImage(noBtnBg);
		qxBtn.setFont(getFontInBtn());

		JPanel qdQxPanel = new TransparentPanel(new GridLayout(2, 1, 5, 5));
		qdQxPanel.add(qdBtn);
		qdQxPanel.add(qxBtn);

		return stackOneOverThree(xzBtn, qdQxPanel);
	}

	private class ActionXZ extends AbstractAction {
		ActionXZ() {
			super(getStr("SheZhiZTSLDlg.xz"));
		}

		public void actionPerformed(ActionEvent e) {
			textField.requestFocusInWindow();
			textField.selectAll();
		}
	}

	private class ActionQD extends AbstractAction {
		ActionQD() {
			super(getStr("QueDing"));
		}

		public void actionPerformed(ActionEvent e) {
			// setNeedEmptyCheck(false) turns off the empty check, letting an empty value through
			// as a confirmed change. The message shown comes from the key set by setErrorTips.
			if (needEmptyCheck && isNull(textField.getText().trim())) {
				showMessageDialog(getStr(errorTips));
				return;
			}
			// This is the only place where dataChanged becomes true.
			dataChanged = true;
			setVisible(false);
			dispose();
		}
	}

	private class ActionQX extends AbstractAction {
		ActionQX() {
			super(getStr("QuXiao"));
		}

		public void actionPerformed(ActionEvent e) {
			dataChanged = false;
			setVisible(false);
			dispose();
		}
	}

	public void reflash(String val) {
		// Resets the result flag, so a value confirmed earlier cannot count as a change in the
		// next use.
		dataChanged = false;
		textField.setText(val == null ? "" : val);
		textField.selectAll();
		textField.requestFocusInWindow();
	}

	public void reflash(int val) {
		reflash(String.valueOf(val));
	}

	public void reflash(BigDecimal val) {
		// Rounds half up to two places, then drops '.00': 12 becomes '12', 12.5 becomes '12.50',
		// and 3.456 becomes '3.46'.
		reflash(val == null ? "" : val.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".00", ""));
	}

	public void setTipsKeyInNorthPanel(String key) {
		tipsLabelInNorthPanel.setText(getStr(key));
	}

	public void setTipsKeyInTextFieldPanel(String key) {
		tipsLabelInTextFieldPanel.setText(getStr(key));
	}

	public void setErrorTips(String key) {
		this.errorTips = key;
	}

	public Boolean getDataChanged() {
		return dataChanged;
	}

	public JTextField getTextField() {
		return textField;
	}

	/**
	 * 输入的整数；不是整数时为 null。
	 */
	public Integer getRenShu() {
		// Only whole values count: '3' and '3.0' give 3, while '3.5', an empty field or a value
		// beyond int range throw and give null.
		try {
			return new BigDecimal(textField.getText().trim()).intValueExact();
		} catch (Exception e) {
			return null;
		}
	}

	public void setNeedEmptyCheck(Boolean needEmptyCheck) {
		this.needEmptyCheck = needEmptyCheck;
	}

	public Boolean isNeedEmptyCheck() {
		return needEmptyCheck;
	}

	private JLabel tipsLabelInNorthPanel;
	private JLabel tipsLabelInTextFieldPanel;
	private JTextField textField;
	private ButtonWrapper qdBtn;
	private ButtonWrapper qxBtn;
	private String errorTips = "XiuGaiRenShuDlg.errorTips";
	/**
	 * True unless a caller turns it off. reflash does not reset it, so the setting lasts across
	 * uses of the same instance.
	 */
	private Boolean needEmptyCheck = true;
	private Boolean dataChanged = false;

	private static final String selectBtnBg = getImgPath("button_backgroup/", "3r.png");
}
