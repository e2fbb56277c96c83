/*
 * A modal, borderless, rounded and see-through popup that collects a single numeric amount, typed
 * directly or through the on-screen keyboard into one shared text field. initComponents builds the
 * title row, the input row and the keyboard with confirm and cancel buttons, then sizes and
 * centres the window. Confirm accepts the input only if it is non-empty and parses as a Double.
 * Confirm then closes the dialog with the changed flag set to true, and cancel closes it with the
 * flag set to false, so the caller reads isDataChanged and getInputValue once the dialog has
 * closed.
 */
package com.bralarel.qtyy.gui.tai;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.KeyBoardPanelEx;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.framework.guiUtil.PatternConsoleDocument;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class KaiTaiDingJinDlg extends PopDlgBase
{
	private ButtonWrapper btnCommit;

	/**
	 * Created only in initComponents, so setTitle needs initComponents to have run first.
	 */
	private JLabel title;

	/**
	 * True only after a validated confirm and false after cancel; callers use it to tell the two
	 * endings apart.
	 */
	private boolean isDataChanged;

	private KeyBoardPanelEx keyBoardPanelEx;

	public KaiTaiDingJinDlg() {
		super();
	}

	public KaiTaiDingJinDlg(Window owner) {
		super(owner);
	}

	public void initComponents() {
		title = new JLabel(getTitle());
		title.setOpaque(false);
		title.setFont(PopDlgBase.getFontInTextBox());
		title.setForeground(Color.white);
		title.setHorizontalAlignment(SwingConstants.CENTER);

		// A 7-row by 3-column grid: the title takes row 0, the input row takes row 1 and the
		// keyboard block spans rows 2 to 6.
		GridBagLayoutEx gx = new GridBagLayoutEx(7, 3, new Insets(0, 0, 0, 0));
		gx.addComponent(this.title 					, 0, 0, 3, 1);
		gx.addComponent(createHuiKuanInfPane() 		, 0, 1, 3, 1);
		gx.addComponent(crtKeyBoradPanel() 			, 0, 2, 3, 5);
		TransparentPanel panelTmp = new TransparentPanel();
		gx.doLayout(panelTmp);
		JPanel p = PanelWraper.wraper(panelTmp);

		this.setContentPane(p);
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setUndecorated(true);
		this.setModal(true);
		// Integer arithmetic on the screen size; on a 1920x1080 screen this gives 576 by
		// 1080*7/10+4 = 760 pixels.
		this.setPreferredSize(new Dimension(scrSize.width * 3 / 10,
				scrSize.height * 7 / 10 + 4));
		this.setResizable(false);
		this.pack();
		this.setLocationRelativeTo(null);
		// The shape is cut from the packed size, so it must follow pack(); the 20-pixel arcs round
		// the corners.
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0,
				this.getWidth(), this.getHeight(), 20, 20));
		AWTUtilities.setWindowOpaque(this, false);
	}

	/**
	 * Empties the field and refocuses it so the same dialog can be shown again for a new entry.
	 */
	public void reflash() {
		tfCardID.setText("");
		tfCardID.requestFocusInWindow();
	}

	public String getInputValue() {
		return tfCardID.getText();
	}

	private JPanel createHuiKuanInfPane() {
		JLabel lAcID = new JLabel(getStr("KaWuGuanLiDlg.accountcode"));
		JPanel pane = new TransparentPanel(new BorderLayout());
		pane.add(createImgField(lAcID, tfCardID),BorderLayout.CENTER);
		// Installing a new document replaces the field's model, discarding any text it held.
		tfCardID.setDocument(new PatternConsoleDocument());
		return PanelWraper.getBordPanel(pane,null,null,BORDER_BUTTOM,null);

	}

	private JPanel  createImgField(JLabel lbl, JTextField txt) {
		txt.setFont(getFontInBtn());
		txt.setForeground(FONT_COLOR);
		txt.setHorizontalAlignment(SwingConstants.CENTER);
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(new ComponentWrapper(txt, inputFieldBg),
				BorderLayout.CENTER);

		txt.setFocusable(true);
		// This second font call overrides the button font set at the top.
		txt.setFont(getFontInTextBox());
		return panel;
	}

	/**
	 * A replacement action takes over from Commit, so its validation and the changed flag no
	 * longer run; the caption is set again after the swap so the button keeps its fixed label.
	 */
	public void setCommitAction(Action action) {
		this.btnCommit.setAction(action);
		this.btnCommit.setText(getStr("AuthorizeDlg.qd"));
	}

	private JPanel crtKeyBoradPanel() {
		keyBoardPanelEx = new KeyBoardPanelEx(getMessageSource());
		// The keyboard writes into the same field that getInputValue reads.
		keyBoardPanelEx.setCurTf(tfCardID);

		btnCommit = new ButtonWrapper(new Commit());
		btnCommit.setText(getStr("AuthorizeDlg.qd"));
		btnCommit.setBackgroundImage(accountBtnBg);
		btnCommit.setFont(getFontInBtn());

		ButtonWrapper btnCancel = new ButtonWrapper(new Cancel(),
				DspTaiDlg.funcBtnBg);
		btnCancel.setFont(getFontInBtn());

		// The keyboard fills the first three of four rows across both columns, and confirm and
		// cancel share the last row.
		GridBagLayoutEx gx = new GridBagLayoutEx(4, 2, new Insets(0, 0, 0, 0));
		gx.addComponent(keyBoardPanelEx, 0, 0, 2, 3);
		gx.addComponent(btnCommit, 0, 3, 1, 1);
		gx.addComponent(btnCancel, 1, 3, 1, 1);

		JPanel panel = new JPanel();
		panel.setBackground(PopDlgBase.BACKGROUP_COLOR);
		gx.doLayout(panel);
		return panel;
	}

	@Override
	public void setTitle(String text) {
		super.setTitle(text);
		title.setText(text);
	}

	public void setDataChanged(boolean isDataChanged) {
		this.isDataChanged = isDataChanged;
	}

	public boolean isDataChanged() {
		return isDataChanged;
	}

	private class Commit extends AbstractAction {
		public Commit() {
			super(getStr("AuthorizeDlg.qd"));
		}

		public void actionPerformed(ActionEvent e) {
			if (isNull(getInputValue())) {
				showMessageDialog(getMessageSource().getMessage(
						"KaiTaiDlg.QingShuRuDingJin"));
				return;
			}
			try {
				// Only used to validate: "12.5" passes, while "12a" throws and brings up the same
				// prompt as empty input.
				Double.valueOf(getInputValue());
			} catch (Exception e2) {
				showMessageDialog(getMessageSource().getMessage(
						"KaiTaiDlg.QingShuRuDingJin"));
				return;
			}
			setVisible(false);
			dispose();
			setDataChanged(true);
		}
	}

	private class Cancel extends AbstractAction {
		public Cancel() {
			super(getStr("AuthorizeDlg.qx"));
		}

		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
			setDataChanged(false);
		}
	}
	private JTextField tfCardID = new JTextField();
	public static final String inputFieldBg = PopDlgBase.<String> getImgPath(
			"input_backgroup/", "field_Bg4.png");
	private static final String accountBtnBg = PopDlgBase.<String> getImgPath(
			"button_backgroup/", "3r.png");

}
