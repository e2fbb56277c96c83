/*
 * A modal, undecorated popup that reads one decimal amount through a text field and an on-screen
 * number pad, with confirm and cancel buttons beside them. initComponents builds the label and
 * field and must run before setCaiPing, setLbl or clearInputValue, which all dereference them.
 * Enter or the confirm button runs commit, which parses the text into curJiaGe, sets dataChanged
 * and hides the dialog. Escape or the cancel button clears dataChanged and hides it. Hiding lets
 * the caller's setVisible(true) return, and the caller then reads getDataChanged and getCurJiaGe.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.qtyy.gui.PopDlgBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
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

/**
 * Asks for one amount (a price, an extra charge, a number to exchange): the label says which,
 * a number pad fills the field. getDataChanged tells whether it was confirmed with an amount;
 * the field keeps its value until clearInputValue.
 */
public class XiuGaiJiaGeDlg extends PopDlgBase {

	public XiuGaiJiaGeDlg() {
		super();
	}

	public XiuGaiJiaGeDlg(Window owner) {
		super(owner);
	}

	public synchronized void initComponents() {
		lbl = new JLabel(getStr("XiuGaiJiaGeDlg.jiaGe"));
		lbl.setFont(getFontInTextBox());
		lbl.setForeground(Color.white);

		tf = new JTextField();
		tf.setDocument(new NumDocument());
		tf.setFont(getFontInTextBox());
		tf.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) commit();
				else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) close();
			}
		});
		JPanel north = new TransparentPanel(new BorderLayout(gapInBorder, gapInBorder));
		north.add(lbl, BorderLayout.NORTH);
		north.add(new ComponentWrapper(tf, getImgPath("input_backgroup/", "field_Bg4.png")), BorderLayout.CENTER);

		KeyBoardPanel keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(getMessageSource());
		keyBoardPanel.init();
		// The pad is pointed at tf after init, so its keys edit the same field that Enter and the
		// confirm button commit.
		keyBoardPanel.setCurTf(tf);

		JPanel btnPanel = new TransparentPanel(new GridLayout(2, 1, gapInBorder, gapInBorder));
		ButtonWrapper btnOK = new ButtonWrapper(new AbstractAction(getStr("AuthorizeDlg.qd")) {
			public void actionPerformed(ActionEvent e) {
				commit();
			}
		}, okBtnBg);
		ButtonWrapper btnNO = new ButtonWrapper(new AbstractAction(getStr("AuthorizeDlg.qx")) {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		}, noBtnBg);
		btnOK.setFont(getFontInBtn());
		btnNO.setFont(getFontInBtn());
		// The button column is fixed at 110 by 250, and the two buttons split it through the 2 by
		// 1 grid.
		fixSize(btnPanel, new Dimension(110, 250));
		btnPanel.add(btnOK);
		btnPanel.add(btnNO);

		TransparentPanel content = new TransparentPanel(new BorderLayout(gapInBorder, gapInBorder));
		content.add(north, BorderLayout.NORTH);
		content.add(keyBoardPanel, BorderLayout.CENTER);
		content.add(btnPanel, BorderLayout.EAST);
		content.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder, gapInBorder, gapInBorder));
		setContentPane(PanelWraper.wraper(content));
		setUndecorated(true);
		setModal(true);
		setPreferredSize(new Dimension(550, 420));
		pack();
		setLocationRelativeTo(null);
	}

	public void setVisible(boolean b) {
		// Every showing starts as not confirmed, so a true left over from an earlier confirmation
		// cannot reach the next caller; the field text is kept and is not cleared here.
		if (b) dataChanged = false;
		super.setVisible(b);
	}

	private void commit() {
		// Empty input only shows a prompt and leaves the dialog open with dataChanged still false.
		// Parsed text keeps its scale, so "12.50" becomes 12.50, not 12.5.
		if (isNull(tf.getText())) {
			showMessageDialog(getStr("XiuGaiJiaGeDlg.inputJiaGe"));
			return;
		}
		curJiaGe = new BigDecimal(tf.getText());
		dataChanged = true;
		// Hiding the modal dialog returns control to the code blocked in setVisible(true).
		setVisible(false);
	}

	private void close() {
		dataChanged = false;
		setVisible(false);
	}

	/** The ordered dish whose price is changed; its price is shown to start from. */
	public void setCaiPing(XiaoFeiCaiPing caiPing) {
		this.caiPing = caiPing;
		// A null dish or price leaves the field as it was. selectAll marks the shown price, so
		// typing replaces it instead of appending to it.
		if (caiPing != null && caiPing.getJiaGe() != null) {
			tf.setText(caiPing.getJiaGe().toPlainString());
			tf.selectAll();
		}
	}

	protected XiaoFeiCaiPing getCaiPing() {
		return caiPing;
	}

	public void setLbl(String text) {
		lbl.setText(text);
	}

	public void clearInputValue() {
		tf.setText("");
		// After this, getCurJiaGe returns null until the next commit.
		curJiaGe = null;
	}

	public BigDecimal getCurJiaGe() {
		return curJiaGe;
	}

	public Boolean getDataChanged() {
		// Autoboxed from the primitive field, so the result is never null.
		return dataChanged;
	}

	private XiaoFeiCaiPing caiPing;
	private JLabel lbl;
	private JTextField tf;
	private BigDecimal curJiaGe;
	private boolean dataChanged = false;
}
