/*
 * A modal, undecorated dialog with rounded corners for entering a non-negative number, either with
 * the on-screen keyboard panel or with the physical keyboard. initComponents builds a tip label
 * across the top, a text field above a KeyBoardPanelEx, and a button column to its right. A caller
 * sets the tip and error keys, calls reflash with an int, BigDecimal or string to prefill the
 * field, and shows the dialog. After it closes, the caller reads getDataChanged and then getRenShu
 * or getTextField. Confirm, the "bxz" button and cancel each hide and dispose the dialog, but
 * cancel never sets dataChanged.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.KeyBoardPanelEx;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class ShuLiangGuQingInputDlg extends PopDlgBase {
	public ShuLiangGuQingInputDlg() {
	}

	public ShuLiangGuQingInputDlg(Window owner) {
		super(owner);
	}

	/**
	 * createNorthPanel and createCenterPanel assign the labels and the text field that reflash
	 * uses, so this must run before any reflash call.
	 */
	@Override
	public synchronized void initComponents() {
		JPanel contentP = new TransparentPanel(new BorderLayout());
		contentP.setBorder(BorderFactory.createEmptyBorder(gapInBorder,
				gapInBorder, gapInBorder, gapInBorder));
		contentP.add(createNorthPanel(), BorderLayout.NORTH);
		contentP.add(createCenterPanel(), BorderLayout.CENTER);

		TransparentPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(contentP, BorderLayout.CENTER);
		setContentPane(PanelWraper.wraper(panel));
		setModal(true);

		setUndecorated(true); // This line makes the dialog undecorated, removing its
		// borders and title
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
        // The shape is taken from getWidth and getHeight, so it must come after pack; the corners
        // are rounded with 20-pixel arcs. Making the window non-opaque lets the transparent panels
        // show the rounded outline.
        AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0.0, 0.0, getWidth(), getHeight(), 20.0, 20.0));
        AWTUtilities.setWindowOpaque(this, false);

		
	}

	/**
	 * Plain decimal text, e.g. 5 becomes "5".
	 */
	public synchronized void reflash(int renShu) {
		reflash(String.format("%d", renShu));
	}

	/**
	 * Rounds half-up to two places, then drops a ".00" tail: 12.345 gives "12.35", 12 gives
	 * "12.00" and then "12", and 12.5 stays "12.50". A null amount throws NullPointerException.
	 */
	public synchronized void reflash(BigDecimal jinE) {
		reflash(String.format("%s",
				jinE.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".00", "")));
	}

	/**
	 * Clears dataChanged so a result left from an earlier close is not reported again. The north
	 * label shows its key as literal text, while the field label is looked up through getStr. The
	 * new text goes through the document filter below, so a string such as "-3" is rejected and
	 * the field is left empty.
	 */
	public void reflash(String str) {
		dataChanged = false;
		tipsLabelInNorthPanel.setText(tipsKeyInNorthPanel);
		tipsLabelInTextFieldPanel.setText(getStr(tipsKeyInTextFieldPanel));

		/*
		 * 先选中全部，然后点击按键，就能自动把之前选中的给删掉
		 */
		textField.selectAll();
		textField.replaceSelection(str);
		textField.requestFocus();
		// replaceSelection leaves the caret after the new text with nothing selected, so the text
		// is selected again to let the first key press replace the prefilled value.
		textField.selectAll();
	}

	/*
	 * ------------------------setter&getter---------------------
	 */

	public void setDataChanged(Boolean dataChanged) {
		this.dataChanged = dataChanged;
	}

	/**
	 * Read after the dialog closes: true after confirm or "bxz", false after cancel, Escape or a
	 * fresh reflash.
	 */
	public Boolean getDataChanged() {
		return dataChanged;
	}

	public void setTipsKeyInNorthPanel(String tipsKey) {
		this.tipsKeyInNorthPanel = tipsKey;
	}

	public String getTipsKeyInNorthPanel() {
		return tipsKeyInNorthPanel;
	}

	public void setErrorTips(String errorTips) {
		this.errorTips = errorTips;
	}

	public String getErrorTips() {
		return errorTips;
	}

	public void setTipsKeyInTextFieldPanel(String tipsKeyInTextFieldPanel) {
		this.tipsKeyInTextFieldPanel = tipsKeyInTextFieldPanel;
	}

	public String getTipsKeyInTextFieldPanel() {
		return tipsKeyInTextFieldPanel;
	}

	/*
	 * ---------------------画布-----------------------
	 */

	private ButtonWrapper qdBtn;
	private ButtonWrapper qxBtn;
	private KeyBoardPanelEx keyBoardPanel;

	private JLabel tipsLabelInNorthPanel;
	/**
	 * Shown as-is; tipsKeyInTextFieldPanel and errorTips, by contrast, are message keys resolved
	 * through getStr.
	 */
	private String tipsKeyInNorthPanel;
	private JLabel tipsLabelInTextFieldPanel;
	private String tipsKeyInTextFieldPanel;
	private String errorTips;

	// 区域:北
	private JPanel createNorthPanel() {
		tipsLabelInNorthPanel = new JLabel(" ");
		tipsLabelInNorthPanel.setFont(getFontInTextBox());
		tipsLabelInNorthPanel.setOpaque(false);
		tipsLabelInNorthPanel.setForeground(Color.white);
		tipsLabelInNorthPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		tipsLabelInNorthPanel.setHorizontalAlignment(SwingConstants.CENTER);

		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(tipsLabelInNorthPanel, BorderLayout.CENTER);
		return panel;
	}

	// 区域:中央
	private JPanel createCenterPanel() {
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 4, new Insets(0, 0, 0,
				gapInBorder));
		gx.addComponent(createKeyboradPanel(), 0, 0, 3, 1);
		gx.addComponent(createBtnPanel(), 3, 0, 1, 1);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		java.awt.Dimension srcSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Integer division comes before the multiply, so a 1366-pixel-wide screen gives 136*4 =
        // 544 plus twice the gap.
        fixSize(panel,new Dimension(srcSize.width/10*4+gapInBorder*2, srcSize.height/10*4+gapInBorder*2));
		return panel;
	}

	/*
	 * ---------------------组件-----------------------
	 */


	// 键盘区域
	protected JTextField genTf() {
		return new JTextField();
	}

	private JPanel createKeyboradPanel() {
		JImagePane fieldPanel = new JImagePane();
		fieldPanel.setLayout(new BorderLayout(5, 5));
		fieldPanel.setOpaque(false);
		fieldPanel.setBackgroundImage(inputFieldBg, "Scaled");

		tipsLabelInTextFieldPanel = new JLabel(" ");
		tipsLabelInTextFieldPanel.setFont(getFontInTextBox());
		tipsLabelInTextFieldPanel.setForeground(Color.DARK_GRAY);
		tipsLabelInTextFieldPanel.setOpaque(false);
		tipsLabelInTextFieldPanel.setBorder(BorderFactory.createEmptyBorder(0,
				gapInBorder, 0, gapInBorder));

		textField = genTf();
		textField.setForeground(Color.DARK_GRAY);
		// 只允许输入非负数字，最多一个小数点
		textField.setDocument(new PlainDocument() {
			 @Override
			public void insertString(int offset, String s, AttributeSet a)
					throws BadLocationException {
				String str = getText(0, getLength());
				String strNew = str.substring(0, offset) + s
						+ str.substring(offset, getLength());
				Pattern pt = Pattern.compile("^\\d*\\.?\\d*$");
				Matcher m = pt.matcher(strNew);
				if (m.find()) {
					super.insertString(offset, s, a);
				}
			}
		});
		// Enter clicks the confirm button and Escape clicks cancel, so both keys run the same
		// actions as the buttons.
		textField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_ENTER:// 回车事件
					qdBtn.doClick();
					break;
				case KeyEvent.VK_ESCAPE:// ESC事件
					qxBtn.doClick();
					break;
				}
			}
		});
		textField.setOpaque(false);
		textField.setFont(getFontInTextBox());
		textField.setBorder(null);

		fieldPanel.add(tipsLabelInTextFieldPanel, BorderLayout.WEST);
		fieldPanel.add(textField, BorderLayout.CENTER);
		// The field row has a fixed width of 380 and the shared button height.
		fixSize(fieldPanel, new Dimension(380, btnHigth));

		keyBoardPanel  = new KeyBoardPanelEx(getMessageSource());
		// The keyboard panel sends its keys to this field; the field must be created first.
		keyBoardPanel.setCurTf(textField);
		GridBagLayoutEx gx = new GridBagLayoutEx(4, 1, new Insets(0, 0,
				gapInBorder, 0));
		gx.addComponent(fieldPanel, 0, 0, 1, 1);
		gx.addComponent(keyBoardPanel, 0, 1, 1, 3);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	private JPanel createBtnPanel() {
		// This button is not kept in a field, because nothing needs to click it from code.
		ButtonWrapper xzBtn = new ButtonWrapper(new ActionXZ());
		fixSize(xzBtn, new Dimension(120, btnHigth));
		xzBtn.setFont(getFontInBtn());
		xzBtn.setBackgroundImage(selectBtnBg);

		qdBtn = new ButtonWrapper(new ActionQD());
		qdBtn.setFont(getFontInBtn());
		qdBtn.setBackgroundImage(okBtnBg);
		
		qxBtn = new ButtonWrapper(new ActionQX());
		qxBtn.setFont(getFontInBtn());
		qxBtn.setBackgroundImage(noBtnBg);

		JPanel qdQxPanel = new TransparentPanel(new GridLayout(2, 1, 5, 5));
		qdQxPanel.add(qdBtn);
		qdQxPanel.add(qxBtn);

		GridBagLayoutEx gx = new GridBagLayoutEx(4, 1, new Insets(0, 0,
				gapInBorder, 0));
		gx.addComponent(xzBtn, 0, 0, 1, 1);
		gx.addComponent(qdQxPanel, 0, 1, 1, 3);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	/*
	 * ------------------getter&setter---------------
	 */

	public void setRenShu(int renShu) {
		this.renShu = renShu;
	}

	public int getRenShu() {
		return renShu;
	}

	/**
	 * A replacement field is used by the actions, which read through getTextField. The keyboard
	 * panel, the layout and the Enter and Escape listener keep the field created in
	 * createKeyboradPanel.
	 */
	public void setTextField(JTextField textField) {
		this.textField = textField;
	}

	public JTextField getTextField() {
		return textField;
	}

	public void setNeedEmptyCheck(boolean needEmptyCheck) {
		this.needEmptyCheck = needEmptyCheck;
	}

	public boolean isNeedEmptyCheck() {
		return needEmptyCheck;
	}

	/*
	 * -------------------------------事件------------------------------------
	 */
	private class ActionKey extends AbstractAction {
		String key;

		ActionKey(String key) {
			super(key);
			this.key = key;
		}

		public void actionPerformed(ActionEvent e) {
			getTextField().replaceSelection(key);
			getTextField().requestFocusInWindow();
		}
	}

	private class ActionQK extends AbstractAction {
		ActionQK() {
			super(getStr("SheZhiZTSLDlg.qingKong"));
		}

		public void actionPerformed(ActionEvent e) {
			getTextField().selectAll();
			getTextField().replaceSelection("");
		}
	}

	private class ActionXZ extends AbstractAction {
		ActionXZ() {
			super(getStr("SheZhiZTSLDlg.bxz"));
		}

		/**
		 * Clears the text yet reports dataChanged true, so a caller sees a change with empty text.
		 */
		public void actionPerformed(ActionEvent e) {
			getTextField().setText("");
			dataChanged = true;
			setVisible(false);
			dispose();
		}
	}

	private class ActionQD extends AbstractAction {
		ActionQD() {
			super(getStr("QueDing"));
		}

		public void actionPerformed(ActionEvent e) {
			// With the check off, the dialog closes at once with dataChanged true, and execution
			// still continues into the parsing below, which may update renShu.
			if (!needEmptyCheck) {
				dataChanged = true;
				setVisible(false);
				dispose();
			}

			String str = getTextField().getText();
			// Empty text or a lone dot keeps the dialog open with no message.
			if (str == null || str.equals("") || str.equals(".")) {
				return;
			}
			// Parsed as a double and truncated: "12.7" gives 12, "3." gives 3, and ".5" gives 0.
			// Values beyond the int range saturate at Integer.MAX_VALUE.
			renShu = Double.valueOf(str).intValue();

			if (renShu < 0) {
				// errorTips is a message key; after the message, the field is cleared and
				// refocused for a new entry.
				showMessageDialog(getStr(errorTips));
				getTextField().selectAll();
				getTextField().replaceSelection("");
				getTextField().requestFocusInWindow();
				getTextField().selectAll();
				return;
			}

			dataChanged = true;
			setVisible(false);
			dispose();

		}
	}

	private class ActionQX extends AbstractAction {
		ActionQX() {
			super(getStr("QuXiao"));
		}

		/**
		 * Leaves dataChanged as it was, normally false since reflash reset it.
		 */
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Boxed, so callers using getDataChanged get a Boolean.
	 */
	private Boolean dataChanged = false;
	/**
	 * When true, confirm requires a non-empty value other than "." before it closes the dialog.
	 */
	private boolean needEmptyCheck = true;
	private int renShu = 0;
	private JTextField textField;
	/**
	 * Height shared by the field row and the "bxz" button.
	 */
	private int btnHigth = 60;
	/**
	 * The image paths are resolved once, when the class loads.
	 */
	private static final String inputFieldBg = getImgPath(
			"input_backgroup/", "field_Bg7.png");
	private static final String selectBtnBg = getImgPath(
			"button_backgroup/", "3r.png");
	private static final String okBtnBg = getImgPath("button_backgroup/",
			"1r.png");
	private static final String noBtnBg = getImgPath("button_backgroup/",
			"7r.png");

}
