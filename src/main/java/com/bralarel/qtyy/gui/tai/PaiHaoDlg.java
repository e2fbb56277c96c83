/*
 * A modal form for entering a card number and a people count, with an on-screen keypad and
 * OK/Cancel buttons. OK calls commit, a hook that subclasses override; only a true result sets
 * dataChanged and closes the dialog. Cancel clears dataChanged and closes. Callers run reflash
 * before showing the dialog, then read getDataChanged and the two fields once it returns.
 */
package com.bralarel.qtyy.gui.tai;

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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 输入牌号(原次单号)与人数。确定后 getDataChanged() 为 true，值从 getTfYCDH()/getTfRenShu() 取。
 * KaiTaiDlg 在此之上开台。
 */
public class PaiHaoDlg extends PopDlgBase {

	public PaiHaoDlg() {
	}

	public PaiHaoDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		TransparentPanel contentP = new TransparentPanel(new BorderLayout());
		contentP.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder, gapInBorder, gapInBorder));
		tipsLabel = createTipsLabel(getStr("PaiHaoDlg.tips"));
		contentP.add(tipsLabel, BorderLayout.NORTH);
		contentP.add(createCenterPanel(), BorderLayout.CENTER);
		packRoundPopup(contentP);
	}

	private JPanel createCenterPanel() {
		keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(getMessageSource());
		keyBoardPanel.init();

		tfYCDH = new JTextField();
		tfRenShu = new JTextField();
		// Only the people field is restricted by NumDocument; the card number takes any text.
		tfRenShu.setDocument(new NumDocument());

		JPanel fields = new TransparentPanel(new GridLayout(2, 1, 0, gapInBorder));
		fields.add(createFieldPanel("KaiTaiDlg.ycdh", tfYCDH));
		fields.add(createFieldPanel("KaiTaiDlg.renShu", tfRenShu));

		GridBagLayoutEx left = new GridBagLayoutEx(5, 1, new Insets(0, 0, gapInBorder, 0));
		left.addComponent(fields, 0, 0, 1, 2);
		left.addComponent(keyBoardPanel, 0, 2, 1, 3);
		JPanel leftPanel = new TransparentPanel();
		left.doLayout(leftPanel);

		qdBtn = new ButtonWrapper(new ActionQD());
		qdBtn.setBackgroundImage(okBtnBg);
		qdBtn.setFont(getFontInBtn());
		qxBtn = new ButtonWrapper(new ActionQX());
		qxBtn.setBackgroundImage(noBtnBg);
		qxBtn.setFont(getFontInBtn());
		JPanel btnPanel = new TransparentPanel(new GridLayout(2, 1, 5, 5));
		btnPanel.add(qdBtn);
		btnPanel.add(qxBtn);

		GridBagLayoutEx gx = new GridBagLayoutEx(1, 4, new Insets(0, 0, 0, gapInBorder));
		gx.addComponent(leftPanel, 0, 0, 3, 1);
		gx.addComponent(btnPanel, 3, 0, 1, 1);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		Dimension srcSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Width is four tenths of the screen plus two gaps, and height is half the screen. On a
		// 1920x1080 screen that is 1920/10*4 = 768 plus two gaps, by 540.
		fixSize(panel, new Dimension(srcSize.width / 10 * 4 + gapInBorder * 2, srcSize.height / 2));
		return panel;
	}

	private JPanel createFieldPanel(String tipsKey, final JTextField tf) {
		tf.addFocusListener(new FocusAdapter() {
			// Selecting all on focus lets new input replace the old value, and the keypad follows
			// whichever field has focus.
			@Override
			public void focusGained(FocusEvent e) {
				tf.selectAll();
				keyBoardPanel.setCurTf(tf);
			}
		});
		tf.addKeyListener(new KeyAdapter() {
			// Enter and Escape click the buttons, so the keys take the same commit and close path
			// as the mouse.
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					qdBtn.doClick();
				else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
					qxBtn.doClick();
			}
		});
		return createInputFieldPanel(new JLabel(getStr(tipsKey)), tf);
	}

	/**
	 * 确定：校验通过才关闭；KaiTaiDlg 在此开台。
	 */
	protected boolean commit() {
		// The base form accepts any input.
		return true;
	}

	private class ActionQD extends AbstractAction {
		ActionQD() {
			super(getStr("QueDing"));
		}

		public void actionPerformed(ActionEvent e) {
			// A failed commit leaves the dialog open with dataChanged unchanged.
			if (!commit())
				return;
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

	public void reflash() {
		// Clears the flag and both fields, then puts focus and the keypad on the card number.
		// KaiTaiDlg.setZuoTai then moves focus to the people field.
		dataChanged = false;
		tfYCDH.setText("");
		tfRenShu.setText("");
		tfYCDH.requestFocusInWindow();
		keyBoardPanel.setCurTf(tfYCDH);
	}

	protected void setTips(String tips) {
		tipsLabel.setText(tips);
	}

	public Boolean getDataChanged() {
		return dataChanged;
	}

	public JTextField getTfYCDH() {
		return tfYCDH;
	}

	public JTextField getTfRenShu() {
		return tfRenShu;
	}

	private JLabel tipsLabel;
	private JTextField tfYCDH;
	private JTextField tfRenShu;
	private KeyBoardPanel keyBoardPanel;
	private ButtonWrapper qdBtn;
	private ButtonWrapper qxBtn;
	/**
	 * Becomes true only after a successful OK. reflash and Cancel set it back to false.
	 */
	private Boolean dataChanged = false;
}
