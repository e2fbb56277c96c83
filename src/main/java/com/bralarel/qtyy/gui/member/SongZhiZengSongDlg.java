/*
 * A modal, borderless, round-cornered dialog for entering a top-up amount, a bonus amount and a
 * bonus ratio, with an on-screen digit keypad. The three text fields are linked by document
 * listeners: editing either amount recomputes the ratio, and editing the ratio recomputes the
 * bonus amount. The keypad and clear button write into whichever field last gained focus.
 * initComponents must run before any other method, since it builds every field and button. Callers
 * read getChongZhiJinE, getZengSongJinE and isDataChanged after the dialog closes.
 */
package com.bralarel.qtyy.gui.member;

import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.framework.guiUtil.PatternConsoleDocument;
import com.sun.awt.AWTUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 赠送值对话框
 */
public class SongZhiZengSongDlg extends PopDlgBase {

	public SongZhiZengSongDlg() {
		super();
	}

	public SongZhiZengSongDlg(Window owner) {
		super(owner);
	}

	/**
	 * Sets a TransparentPanel as content pane first because layoutComponents lays out into
	 * getContentPane; only afterwards is it padded and wrapped. The window shape is taken from
	 * getWidth and getHeight, so it must follow pack. Listeners are added last, so the setup steps
	 * above run without triggering recalculation.
	 */
	public synchronized void initComponents() {
		setContentPane(new TransparentPanel());

		createComponents();
		layoutComponents();

		TransparentPanel contentPanel = (TransparentPanel) getContentPane();
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setContentPane(PanelWraper.wraper(contentPanel));
		getRootPane().setDefaultButton((JButton) btnQueDing.getComponet());

		// Deferred so the focus request runs after the dialog is realised; this also makes the
		// top-up field the initial target of the keypad.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tfChongZhiJinE.requestFocusInWindow();
			}
		});

		setUndecorated(true);
		setModal(true);
		setPreferredSize(new Dimension(600, 450));
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 20,
				20));
		AWTUtilities.setWindowOpaque(this, false);

		setCustomFont(tfChongZhiJinE);
		setCustomFont(tfZengSongBiLv);
		setCustomFont(tfZengSongJinE);
		for (ButtonWrapper btn : shuZiBtns.values()) {
			setCustomFont(btn);
		}
		setCustomFont(btnQingKong);

		addCompListener();
	}

	/** 充值金额和赠送利率联动 */

	DocumentListener tfJinEDocListen = new DocumentListener() {

		@Override
		public void removeUpdate(DocumentEvent e) {
			setChongZhiBiLvText();
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			setChongZhiBiLvText();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
		}
	};

	/**
	 * Registered only on the ratio field; a ratio change recomputes the bonus amount from the
	 * top-up amount.
	 */
	DocumentListener tfBiLvDocListen = new DocumentListener() {

		@Override
		public void removeUpdate(DocumentEvent e) {
			setZengSongJinEText();
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			setZengSongJinEText();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
		}
	};
	/**
	 * Filled by the OK action from the field texts, or set to zero by cancel; read by callers
	 * after the dialog closes.
	 */
	private BigDecimal chongZhiJinE;
	private BigDecimal zengSongJinE;
	/**
	 * True only after OK parsed both amounts; cancel sets it false.
	 */
	private boolean isDataChanged;

	private ButtonWrapper btnQueDing;
	private ButtonWrapper btnQuXiao;
	private ButtonWrapper btnQingKong;

	private ButtonWrapper btnXZtfChongZhiJinE;
	private ButtonWrapper btnXZTH;
	private ButtonWrapper btnXZRS;
	private ButtonWrapper btnXZYCDH;

	/**
	 * The shared focus handler records the focused field as the keypad target and selects its
	 * text, so the next keypad digit replaces rather than appends.
	 */
	private void addCompListener() {
		tfZengSongJinE.getDocument().addDocumentListener(tfJinEDocListen);
		tfChongZhiJinE.getDocument().addDocumentListener(tfJinEDocListen);
		tfZengSongBiLv.getDocument().addDocumentListener(tfBiLvDocListen);
		FocusAdapter tfFocusAdapter = new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				tfCurInput = (JTextField) e.getSource();
				tfCurInput.selectAll();
				tfCurInput.requestFocusInWindow();
			}
		};
		tfZengSongJinE.addFocusListener(tfFocusAdapter);
		tfChongZhiJinE.addFocusListener(tfFocusAdapter);
		tfZengSongBiLv.addFocusListener(tfFocusAdapter);
	}

	private void createComponents() {
		tfChongZhiJinE = new JTextField();

		// Accepts one or more digits, an optional dot and at most two decimals: "12.5" and "12."
		// match, ".5" and "1.234" do not.
		String patter = "^\\d+\\.?\\d{0,2}$";
		tfChongZhiJinE.setDocument(new PatternConsoleDocument(patter));

		tfZengSongJinE = new JTextField();
		tfZengSongJinE.setDocument(new PatternConsoleDocument(patter));

		tfZengSongBiLv = new JTextField();
		tfZengSongBiLv.setDocument(new PatternConsoleDocument(patter));

		btnQueDing = new ButtonWrapper(new ActionQueDing());
		btnQueDing.setFont(getFontInBtn());
		btnQueDing.setBackgroundImage(okBtnBg);
		fixSize(btnQueDing, btnSize);

		btnQuXiao = new ButtonWrapper(new ActionQuXiao());
		btnQuXiao.setFont(getFontInBtn());
		btnQuXiao.setBackgroundImage(noBtnBg);
		fixSize(btnQuXiao, btnSize);

		btnQingKong = new ButtonWrapper(new ActionQingKong());
		btnQingKong.setFont(getFontInBtn());
		btnQingKong.setBackgroundImage("button_backgroup/8r.png");
		btnQingKong.setForeground(FONT_COLOR);
		fixSize(btnQingKong, btnSize);

		// Uses the same action as btnXZTH, so both buttons select the top-up field.
		btnXZtfChongZhiJinE = new ButtonWrapper(new ActionXZTH());
		btnXZtfChongZhiJinE.setFont(getFontInBtn());
		btnXZtfChongZhiJinE.setBackgroundImage(selectBtnBg);
		fixSize(btnXZtfChongZhiJinE, btnSize);

		btnXZTH = new ButtonWrapper(new ActionXZTH());
		btnXZTH.setFont(getFontInBtn());
		btnXZTH.setBackgroundImage(selectBtnBg);
		fixSize(btnXZTH, btnSize);

		btnXZRS = new ButtonWrapper(new ActionXZRS());
		btnXZRS.setFont(getFontInBtn());
		btnXZRS.setBackgroundImage(selectBtnBg);
		fixSize(btnXZRS, btnSize);

		btnXZYCDH = new ButtonWrapper(new ActionXZYCDH());
		btnXZYCDH.setFont(getFontInBtn());
		btnXZYCDH.setBackgroundImage(selectBtnBg);
		fixSize(btnXZYCDH, btnSize);

		// The map is keyed by digit 0 to 9, and createShuZiPanel looks buttons up by these keys.
		for (Integer i = 0; i <= 9; i++) {
			ButtonWrapper btn = new ButtonWrapper(new ActionShuZi(i));
			btn.setFont(getFontInBtn());
			btn.setBackgroundImage("button_backgroup/8r.png");
			btn.setForeground(FONT_COLOR);
			fixSize(btn, btnSize);
			shuZiBtns.put(i, btn);
		}

	}

	/**
	 * The ratio listener is detached while the ratio is written, otherwise that write would
	 * recompute the bonus amount and feed back into this method. Example: top-up 100 and bonus 15
	 * give 15/100 = 0.15; top-up 3 and bonus 10 give 3.33 at scale 2 with half-even rounding.
	 */
	private void setChongZhiBiLvText() {
		tfZengSongBiLv.getDocument().removeDocumentListener(tfBiLvDocListen);
		String strZengSongJinE = tfZengSongJinE.getText();
		String strChongZhiJinE = tfChongZhiJinE.getText();
		if (isNull(strZengSongJinE) || isNull(strChongZhiJinE)) {
			tfZengSongBiLv.setText("");
		} else {
			BigDecimal bChongZhiJinE = BigDecimal.valueOf(Double.valueOf(strChongZhiJinE));
			BigDecimal bZengSongJinE = BigDecimal.valueOf(Double.valueOf(strZengSongJinE));
			// 充值金额为零时无法计算比率
			if (bChongZhiJinE.signum() == 0) {
				tfZengSongBiLv.setText("");
			} else {
				tfZengSongBiLv.setText(CommonFunc.subZeroAndDot(bZengSongJinE.divide(bChongZhiJinE, 2,
						BigDecimal.ROUND_HALF_EVEN).toString()));
			}
		}
		tfZengSongBiLv.getDocument().addDocumentListener(tfBiLvDocListen);
	}

	/**
	 * Mirror of setChongZhiBiLvText: only the bonus field's listener is detached, since only that
	 * field is written. Example: top-up 200 and ratio 0.15 give 200 × 0.15 = 30.0000, scaled to
	 * 30.00 before subZeroAndDot.
	 */
	private void setZengSongJinEText() {
		tfZengSongJinE.getDocument().removeDocumentListener(tfJinEDocListen);
		String strZengSongLiLv = tfZengSongBiLv.getText();
		String strChongZhiJinE = tfChongZhiJinE.getText();
		if (isNull(strZengSongLiLv) || isNull(strChongZhiJinE)) {
			tfZengSongJinE.setText("");
		} else {
			// 四舍六入
			BigDecimal bChongZhiJinE = BigDecimal.valueOf(Double.valueOf(strChongZhiJinE));
			BigDecimal bZengSongLiLv = BigDecimal.valueOf(Double.valueOf(strZengSongLiLv));
			// Half-even rounding at two places, so 0.125 becomes 0.12 and 0.135 becomes 0.14.
			BigDecimal bZengSongJinE = bChongZhiJinE.multiply(bZengSongLiLv).setScale(2,
					BigDecimal.ROUND_HALF_EVEN);
			tfZengSongJinE.setText(CommonFunc.subZeroAndDot(bZengSongJinE.toString()));
		}
		tfZengSongJinE.getDocument().addDocumentListener(tfJinEDocListen);
	}

	/**
	 * Three rows pair an input field (weightx 2) with its select button (weightx 1). The last row
	 * gives the keypad and the OK/cancel column weighty 3, so they take most of the height.
	 */
	private void layoutComponents() {
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 2, 0.2, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(gapInBorder, gapInBorder, 5, 5), 0, 0));
		pb.add(createTFPanel("SongZhiZengSongDlg.ChongZhiJinE", tfChongZhiJinE, inputFieldBg));
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1, 0.2, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, gapInBorder), 0, 0));
		pb.addLn(btnXZtfChongZhiJinE);

		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 2, 0.2, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, gapInBorder, 5, 5), 0, 0));
		pb.add(createTFPanel("SongZhiZengSongDlg.ZengSongJinE", tfZengSongJinE, inputFieldBg));
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1, 0.2, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, gapInBorder), 0, 0));
		pb.addLn(btnXZRS);

		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 2, 0.2, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, gapInBorder, 5, 5), 0, 0));
		pb.add(createTFPanel("SongZhiZengSongDlg.ZengSongBiLv", tfZengSongBiLv, inputFieldBg));
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1, 0.2, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, gapInBorder), 0, 0));
		pb.addLn(btnXZYCDH);

		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 2, 3, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(5, gapInBorder, gapInBorder, 5), 0, 0));
		pb.add(createShuZiPanel());

		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1, 3, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(5, 5, gapInBorder, gapInBorder), 0, 0));
		pb.add(createQdQxBtnPanel());

		pb.doLayout(getContentPane());
	}

	/**
	 * Keypad order is 1 2 3 0, then 4 5 6 with the clear button set to gridheight 2, then 7 8 9.
	 * The constraints are reset after the clear button so the remaining digits are one cell tall.
	 */
	private JPanel createShuZiPanel() {
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0, 0));
		pb.add(shuZiBtns.get(1));
		pb.add(shuZiBtns.get(2));
		pb.add(shuZiBtns.get(3));
		pb.addLn(shuZiBtns.get(0));

		pb.add(shuZiBtns.get(4));
		pb.add(shuZiBtns.get(5));
		pb.add(shuZiBtns.get(6));

		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 2, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0, 0));
		pb.addLn(btnQingKong);
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0, 0));
		pb.add(shuZiBtns.get(7));
		pb.add(shuZiBtns.get(8));
		pb.add(shuZiBtns.get(9));

		JPanel shuZiPanel = new TransparentPanel();
		pb.doLayout(shuZiPanel);
		return shuZiPanel;
	}

	private JPanel createQdQxBtnPanel() {
		// Two rows, one column, so OK sits above cancel; the panel width is fixed at 115.
		JPanel p = new TransparentPanel(new GridLayout(2, 1, 5, 5));
		p.add(btnQueDing);
		p.add(btnQuXiao);
		fixSize(p, new Dimension(115, 0));
		return p;
	}

	public void setDataChanged(boolean isDataChanged) {
		this.isDataChanged = isDataChanged;
	}

	public boolean isDataChanged() {
		return isDataChanged;
	}

	/**
	 * 设置充值金额
	 * 
	 * @param chongZhiJinE
	 *            充值金额
	 */
	public void setChongZhiJinE(BigDecimal chongZhiJinE) {
		this.chongZhiJinE = chongZhiJinE;
	}

	/**
	 * @return 获得充值金额
	 */
	public BigDecimal getChongZhiJinE() {
		return chongZhiJinE;
	}

	/**
	 * @return 获得所设置的赠送金额
	 */
	public BigDecimal getZengSongJinE() {
		return zengSongJinE;
	}

	/**
	 * @return 获得充值金额文本框
	 */
	public JTextField getTfChongZhiJinE() {
		return tfChongZhiJinE;
	}

	/**
	 * @return 获得赠送金额文本框
	 */
	public JTextField getTfZengSongJinE() {
		return tfZengSongJinE;
	}

	/**
	 * @return 获得赠送利率文本框
	 */
	public JTextField getTfZengSongBiLv() {
		return tfZengSongBiLv;
	}

	class ActionQueDing extends AbstractAction {
		ActionQueDing() {
			super(getStr("KaiTaiDlg.queDing"));
		}

		/**
		 * Both texts are parsed before the dialog hides, because the setVisible override clears
		 * the fields. If either field is empty or unparsable, the method returns with the dialog
		 * still open and the stored values and the flag unchanged.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				chongZhiJinE = BigDecimal
						.valueOf(Double.valueOf(getTfChongZhiJinE().getText()));
				zengSongJinE = BigDecimal
						.valueOf(Double.valueOf(getTfZengSongJinE().getText()));
			} catch (Exception ex) {
				return;
			}
			setDataChanged(true);
			setVisible(false);
			dispose();
		}

	}

	@Override
	public void setVisible(boolean visible) {
		if (!visible) {
			// 隐藏时清空并启用各输入框
			tfChongZhiJinE.setText("");
			tfChongZhiJinE.setEnabled(true);
			tfZengSongJinE.setText("");
			tfZengSongJinE.setEnabled(true);
			tfZengSongBiLv.setText("");
			tfZengSongBiLv.setEnabled(true);
		}
		super.setVisible(visible);
	}

	class ActionQuXiao extends AbstractAction {
		ActionQuXiao() {
			super(getStr("KaiTaiDlg.quXiao"));
		}

		/**
		 * Zeroing both amounts means a caller reading the getters after cancel sees 0, not values
		 * from an earlier OK.
		 */
		public void actionPerformed(ActionEvent e) {
			chongZhiJinE = BigDecimal.ZERO;
			zengSongJinE = BigDecimal.ZERO;
			setDataChanged(false);
			setVisible(false);
			dispose();
		}

	}

	class ActionQingKong extends AbstractAction {

		ActionQingKong() {
			super(getStr("KaiTaiDlg.qingKong"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Does nothing until a field has gained focus, because tfCurInput starts as null.
			if (tfCurInput != null) {
				tfCurInput.setText(null);
				tfCurInput.requestFocusInWindow();
			}
		}
	}

	class ActionXZTH extends AbstractAction {

		ActionXZTH() {
			super(getStr("KaiTaiDlg.xuanZhong"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			getTfChongZhiJinE().selectAll();
			getTfChongZhiJinE().requestFocusInWindow();
		}
	}

	class ActionXZRS extends AbstractAction {

		ActionXZRS() {
			super(getStr("KaiTaiDlg.xuanZhong"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			getTfZengSongJinE().selectAll();
			getTfZengSongJinE().requestFocusInWindow();
		}
	}

	class ActionShuZi extends AbstractAction {
		Integer shuZi;

		ActionShuZi(Integer shuZi) {
			super(String.valueOf(shuZi));
			this.shuZi = shuZi;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// A non-empty selection, such as the one left by focusGained, clears the field first,
			// so the digit starts a new value. Each setText passes through the field's document
			// and fires the linked recalculation.
			if (tfCurInput != null) {
				if (tfCurInput.getSelectedText() != null) {
					if (!tfCurInput.getSelectedText().equals("")) {
						tfCurInput.setText("");
					}
				}
				tfCurInput.setText(tfCurInput.getText() + shuZi);
				tfCurInput.requestFocusInWindow();
			}
		}
	}

	/** 选中赠送比率文本框 */
	class ActionXZYCDH extends AbstractAction {
		ActionXZYCDH() {
			super(getStr("KaiTaiDlg.xuanZhong"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			getTfZengSongBiLv().selectAll();
			getTfZengSongBiLv().requestFocusInWindow();
		}
	}

	private Map<Integer, ButtonWrapper> shuZiBtns = new HashMap<Integer, ButtonWrapper>();
	private JTextField tfChongZhiJinE;
	private JTextField tfZengSongJinE;
	private JTextField tfZengSongBiLv;
	/**
	 * Keypad target; set only by the focus handler and null until a field first gains focus.
	 */
	private JTextField tfCurInput;
	/**
	 * Fixed size applied to every keypad, select, OK and cancel button.
	 */
	private Dimension btnSize = new Dimension(80, 50);
	private final static String inputFieldBg = getImgPath("input_backgroup/", "field_Bg7.png");
	private final static String selectBtnBg = getImgPath("button_backgroup/", "3r.png");
	private final static String okBtnBg = getImgPath("button_backgroup/", "1r.png");
	private final static String noBtnBg = getImgPath("button_backgroup/", "7r.png");
}
