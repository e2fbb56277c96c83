/*
 * Runs a modal, borderless pop-up for entering one line of text with a letter keyboard and a
 * numeric keyboard, both typing into the same wordjField. initComponents sizes the dialog and
 * builds the title, the field row, the OK and Cancel buttons and the two keyboards. Every showing
 * starts with an empty field. The OK and Cancel actions record the outcome in isDataChanged, hide
 * the dialog and dispose it, so a caller reads isDataChanged and getInputValue once the modal
 * setVisible(true) returns. The title, the field and the buttons exist only after initComponents
 * has built them.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.qtyy.gui.PopDlgBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class KeyBoardDlg extends PopDlgBase {

	public KeyBoardDlg() {
		super();
	}

	public KeyBoardDlg(Window owner) {
		super(owner);
	}

	private static final String inputFieldBg = getImgPath("input_backgroup/",
			"field_Bg7.png");
	private static final String selectBtnBg = getImgPath("button_backgroup/",
			"3r.png");
	private static final String okBtnBg = getImgPath("button_backgroup/",
			"1r.png");
	private static final String noBtnBg = getImgPath("button_backgroup/",
			"7r.png");

	private JTextField wordjField;
	private ABCKeyBoardPanel abcKeyBoardPanel;
	private KeyBoardPanel keyBoardPanel;
	private ButtonWrapper quXiaoBtn, queDingBtn;

	
	private JLabel titleLbl;
	private boolean isDataChanged;

	public synchronized void initComponents() {

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Sized at 95% of the screen width and 40% of its height. On a 1920x1080 screen that is
		// 1824x432.
		Dimension dlgSize = new Dimension((int) (screenSize.getWidth() * 9.5 / 10),
				(int) (screenSize.getHeight() * 4.0 / 10));

		((JPanel) getContentPane()).setLayout(new BorderLayout());
		((JPanel) getContentPane()).add(createContainPanel(),
				BorderLayout.CENTER);
		((JPanel) getContentPane()).setBorder(BorderFactory
				.createLineBorder(bordercolor, bordersize / 2));

		// setUndecorated must come before pack, because Swing rejects it once the dialog is
		// displayable.
		this.setUndecorated(true);
		// With modal set, setVisible(true) blocks the caller until OK or Cancel hides the dialog.
		this.setModal(true);
		this.setPreferredSize(dlgSize);
		this.setResizable(false);
		this.pack();
		// A null reference centers the dialog on the screen.
		this.setLocationRelativeTo(null);

	}

	public void setVisible(boolean visible) {
		if (visible) {
			// Clearing on every show means any text put in with setInputValue before
			// setVisible(true) is lost.
			wordjField.setText("");
		}
		super.setVisible(visible);
	}

	/**
	 * 设置弹出框的名称
	 */
	public void setDlgTitle(String titleName) {
		// Throws a NullPointerException if called before initComponents has created titleLbl.
		titleLbl.setText(titleName);
	}

	private JPanel createContainPanel() {
		JPanel panel = new TransparentPanel(new BorderLayout(0, 5));

		titleLbl = new JLabel();
		titleLbl.setFont(getFontInBtn());
		titleLbl.setForeground(Color.white);
		titleLbl.setHorizontalAlignment(SwingConstants.LEFT);

		panel.add(titleLbl, BorderLayout.NORTH);
		panel.add(createSearchePanel(), BorderLayout.CENTER);
		return panel;
	}

	private JPanel createSearchePanel() {
		
		
		JImagePane wordJPanel = new JImagePane();
		wordJPanel.setLayout(new BorderLayout(10, 10));
		wordJPanel.setBackgroundImage(inputFieldBg, "Scaled");
		
		fixSize(wordJPanel, new Dimension(0, comHigth));

		JLabel wordJLabel = new JLabel(getStr("GuaZhangPanel.serachlabel"));
		wordJLabel.setBorder(BorderFactory
				.createEmptyBorder(0, 10, 0, gapInBorder));
		wordJLabel.setFont(getFontInBtn());
		wordJLabel.setForeground(Color.DARK_GRAY);
		wordJLabel.setOpaque(false);
		wordJLabel.setBorder(null);

		wordjField = new JTextField();
		wordjField.setFont(getFontInTextBox());
		wordjField.setForeground(Color.DARK_GRAY);
		wordjField.requestFocusInWindow();
		wordjField.setOpaque(false);
		wordjField.setBorder(null);

		// Enter and Escape go through doClick, so the keys run the same actions as the OK and
		// Cancel buttons.
		wordjField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					queDingBtn.doClick();
					break;
				case KeyEvent.VK_ESCAPE:
					quXiaoBtn.doClick();
					break;
				}
			}
		});

		wordJPanel.add(wordJLabel, BorderLayout.WEST);
		wordJPanel.add(wordjField, BorderLayout.CENTER);

		ButtonWrapper xuanZhongBtn = new ButtonWrapper(new ActionXZwordjField());
		xuanZhongBtn.setText(getStr("selected"));
		xuanZhongBtn.setBackgroundImage(selectBtnBg);
		xuanZhongBtn.setFont(getFontInBtn());
		PopDlgBase.fixSize(xuanZhongBtn, new Dimension(100, 60));

		JPanel txtPanel = new TransparentPanel(
				new BorderLayout(10, 12));
		txtPanel.add(wordJPanel, BorderLayout.CENTER);
		txtPanel.add(xuanZhongBtn, BorderLayout.EAST);
		txtPanel.setBorder(BorderFactory.createEmptyBorder(6, 8, 0, 4));
		fixSize(txtPanel, new Dimension(0, comHigth));

		queDingBtn = new ButtonWrapper(new ActionQueDing());
		queDingBtn.setBackgroundImage(okBtnBg);
		queDingBtn.setFont(getFontInBtn());
		queDingBtn.setText(getStr("QueDing"));
		quXiaoBtn = new ButtonWrapper(new ActionXuXiao());
		quXiaoBtn.setBackgroundImage(noBtnBg);
		quXiaoBtn.setFont(getFontInBtn());
		quXiaoBtn.setText(getStr("Cancel"));

		JPanel btnJPanel = new TransparentPanel(
				new GridLayout(1, 2, 10, 10));
		btnJPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 12));
		btnJPanel.add(queDingBtn);
		btnJPanel.add(quXiaoBtn);

		// 搜索 键盘面板
		JPanel searchJPanel = new TransparentPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
						3, 0, 3), 0, 0);

		// Row 0 holds three glue cells with weightx 1.0. They give the three grid columns equal
		// shares of the width, while the rows below use weightx 0.
		for (int i = 0; i < 3; i++) {
			gc.gridx = i;
			searchJPanel.add(Box.createHorizontalGlue(), gc);
		}

		// The text row spans columns 0 and 1. The OK and Cancel pair sits in column 2.
		searchJPanel.add(txtPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
						3, 0, 3), 0, 0));
		searchJPanel.add(btnJPanel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
						3, 0, 3), 0, 0));
		// weighty 1 on both keyboard rows gives them all the spare height. The letter keyboard
		// spans columns 0 and 1, and the numeric keyboard starts at column 2.
		searchJPanel.add(createAbcKeyBoardPanel(), new GridBagConstraints(0, 2,
				2, 1, 0.0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 3, 0, 3), 0, 0));
		searchJPanel.add(createKeyBoardPanel(), new GridBagConstraints(2, 2, 2,
				1, 0.0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 3, 0, 3), 0, 0));

		// 键盘输入的焦点
		keyBoardPanel.setCurTf(wordjField);
		// 字母输入的焦点
		abcKeyBoardPanel.setCurTf(wordjField);

		return searchJPanel;
	}

	private JPanel createAbcKeyBoardPanel() {
		abcKeyBoardPanel = new ABCKeyBoardPanel();
		abcKeyBoardPanel.setMessageSource(getMessageSource());
		abcKeyBoardPanel.setFont(getFontInBtn());
		abcKeyBoardPanel.init();
		abcKeyBoardPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 0));
		return abcKeyBoardPanel;
	}

	private JPanel createKeyBoardPanel() {
		keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(getMessageSource());
		// The numeric keyboard is set up without its dot key.
		keyBoardPanel.setShowDianBtn(false);
		keyBoardPanel.init();
		keyBoardPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		return keyBoardPanel;
	}

	public void setDataChanged(boolean isDataChanged) {
		this.isDataChanged = isDataChanged;
	}

	public boolean isDataChanged() {
		return this.isDataChanged;
	}

	public String getInputValue() {
		return wordjField.getText();
	}

	public void setInputValue(String value) {
		wordjField.setText(value);
	}

	private class ActionQueDing extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			// true tells the caller to take getInputValue. Hiding the dialog ends the modal wait
			// in setVisible(true).
			setDataChanged(true);
			setVisible(false);
			dispose();
		}
	}

	private class ActionXuXiao extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			// false tells the caller to ignore the field's text.
			setDataChanged(false);
			setVisible(false);
			dispose();
		}
	}

	private class ActionXZwordjField extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			wordjField.requestFocusInWindow();
			// Selecting all of the text after taking focus leaves the whole entry selected in the
			// field.
			wordjField.selectAll();
		}
	}

}
