/*
 * Modal, borderless dialog for picking one buffet row and entering a quantity for it. reflash
 * stores the preselected row and starts a SwingWorker that reads NM_Buffet, makes one button per
 * row and highlights the row whose name matches the current one. The quantity field accepts only
 * text that matches a numeric pattern, and Enter and Escape trigger Commit and Cancel. Commit
 * writes the parsed quantity into index 3 of the selected row, Cancel clears the selection, and
 * getCurBuffet returns the result. initComponents must run before reflash, because the worker uses
 * unitPanel and tfShuLiang, which the layout methods create.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.KeyBoardPanelEx;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NM_BuffetDlg extends PopDlgBase {
	/**
	 * Selected row, in the query's column order: ID, Name, Price, amount, CanYiDaZhe. Index 1 is
	 * used to match buttons and index 3 holds the quantity.
	 */
	private Object[] curBuffet;
	private PanelCanBeTurnedForBtn unitPanel;
	private JTextField tfShuLiang;
	private ButtonWrapper btnCommit;
	private ButtonWrapper btnCancel;

	public NM_BuffetDlg() {
		super();
	}

	public NM_BuffetDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {

		// 内容面板
		GridBagLayoutEx gx = new GridBagLayoutEx(7, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(crtNorthPanel(), 0, 0, 1, 1);
		gx.addComponent(crtCenterPanel(), 0, 1, 1, 6);
		TransparentPanel contentPane = new TransparentPanel();
		gx.doLayout(contentPane);

		TransparentPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(PanelWraper.wraper(contentPane), BorderLayout.CENTER);

		setContentPane(panel);
		setUndecorated(true);
		setModal(true);
		setResizable(false);

		Dimension srcsize = Toolkit.getDefaultToolkit().getScreenSize();
		// 确定窗口自身的尺寸（默认是占领整个屏幕的60%宽和70%高）
		setPreferredSize(new Dimension(srcsize.width / 10 * 6 + gapInBorder * 5, srcsize.height / 10 * 7
				+ gapInBorder * 7));
		pack();
		// 设置dialog的位置
		this.setLocationRelativeTo(null);
		// The rounded shape uses the size after pack and centring, so it must follow pack.
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, this.getWidth(), this.getHeight(), 20, 20));
		AWTUtilities.setWindowOpaque(this, false);
	}

	public void reflash() {
		reflash(null);
	}

	/**
	 * Passing null makes the first loaded row current and sets the quantity to 1. A non-null row
	 * is matched to a button by name, not by reference.
	 */
	public void reflash(Object[] curBuffet) {
		this.curBuffet = curBuffet;
		rebulidUnitPanel();
	}

	private void rebulidUnitPanel() {

		new SwingWorker<Void, Void>() {
			List<Object[]> bufferIdInfoTmp;

			@Override
			protected Void doInBackground() throws Exception {
				// 获取buttelId
				try {
					// The amount column is a constant 0 and a NULL CanYiDaZhe becomes 0. Ordering
					// by ID keeps the button order stable between loads.
					String sql = "";
					sql += "SELECT ID\n";
					sql += "       ,Name\n";
					sql += "       ,Price\n";
					sql += "       ,0 amount\n";
					sql += "       ,ISNULL(CanYiDaZhe,0) CanYiDaZhe\n";
					sql += "FROM NM_Buffet\n";
					sql += "ORDER BY ID ASC\n";
					bufferIdInfoTmp = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				// done runs on the event thread, so the Swing components are changed here and not
				// in doInBackground.
				unitPanel.removeAllBtn();
				if (bufferIdInfoTmp != null) {
					for (Object[] buffetInfo : bufferIdInfoTmp) {
						ButtonWrapper btn = new ButtonWrapper(new UnitAction(buffetInfo));
						btn.setFont(getFontInBtn());
						unitPanel.addBtn(btn);
					}
				}
				unitPanel.reflash();
				if (curBuffet == null) {
					tfShuLiang.setText("1");
				} else {
					// The caller's row must hold a BigDecimal at index 3, or this cast throws.
					tfShuLiang.setText(CommonFunc.formate((BigDecimal) curBuffet[3]));
				}
				tfShuLiang.selectAll();
				tfShuLiang.requestFocusInWindow();
				// Highlighting runs after the buttons exist because it walks the button list; it
				// also fills in a null curBuffet.
				reflashUnitPanel();
			}
		}.execute();

	}

	private void reflashUnitPanel() {
		// With no buttons curBuffet stays null, and Commit then shows the title message instead of
		// closing. Rows with equal names are all highlighted.
		for (int i = 0; i < unitPanel.getBtnNum(); i++) {
			ButtonWrapper btn = unitPanel.getBtnAt(i);
			UnitAction ac = (UnitAction) btn.getAction();
			if (curBuffet == null) {
				curBuffet = ac.buffetInfo;
			}
			String name = (String) ac.buffetInfo[1];
			String curName = (String) curBuffet[1];
			if (name.equals(curName)) {
				btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
			} else {
				btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			}
		}
	}

	/******************** 界面 ********************/
	// 上面的标题
	private JPanel crtNorthPanel() {
		JLabel labFoodName = new JLabel();
		labFoodName.setFont(this.getFontInTextBox());
		labFoodName.setForeground(Color.WHITE);
		labFoodName.setText(getStr("NM_BuffetDlg.title"));
		labFoodName.setHorizontalAlignment(SwingConstants.CENTER);

		TransparentPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(labFoodName, BorderLayout.CENTER);
		return panel;
	}

	// 中间的面板
	private JPanel crtCenterPanel() {
		// 1.得到面板
		unitNamePanel = crtUnitPanel();
		keyBoardPanel = crtKeyBoardPanel();

		// 2.内部的gridbag 面板
		centerPanel = new TransparentPanel();
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 9, new Insets(0, 0, 0, 0));
		gx.addComponent(unitNamePanel, 0, 0, 3, 1);
		gx.addComponent(keyBoardPanel, 3, 0, 6, 1);
		gx.doLayout(centerPanel);

		// 3.用一个空的panel包裹起来
		return PanelWraper.getBordPanel(centerPanel, BORDER_TOP, null, null, null);
	}

	// 左边的自助餐选项panel
	private JPanel crtUnitPanel() {
		// Five buttons per page in one column; the up and down buttons page through the list.
		unitPanel = new PanelCanBeTurnedForBtn(5, 1);
		ButtonWrapper upBtn = new ButtonWrapper(unitPanel.getUpAction(), "navigation/up1.png");
		ButtonWrapper downBtn = new ButtonWrapper(unitPanel.getDownAction(), "navigation/down1.png");

		GridBagLayoutEx gx = new GridBagLayoutEx(6, 2, new Insets(0, 0, 0, 0));
		gx.addComponent(unitPanel.getBtnPanel(), 0, 0, 2, 5);
		gx.addComponent(upBtn, 0, 5, 1, 1);
		gx.addComponent(downBtn, 1, 5, 1, 1);

		TransparentPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	// 右边的键盘布局
	private JPanel crtKeyBoardPanel() {
		// 1.textField 区域
		// ①上面的输入框
		tfShuLiang = new JTextField();
		tfShuLiang.setOpaque(false);
		tfShuLiang.setBorder(null);
		tfShuLiang.setFont(getFontInTextBox());
		tfShuLiang.setDocument(new TfDocment());
		tfShuLiang.addFocusListener(new FieldMousListener(tfShuLiang));
		// Enter and Escape click the dialog's own buttons, so keyboard and touch input share one
		// path.
		tfShuLiang.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					btnCommit.doClick();
					break;
				case KeyEvent.VK_ESCAPE:
					btnCancel.doClick();
					break;

				default:
					break;
				}
			}
		});

		// ②输入框左边的标签
		JLabel l = new JLabel(getStr("XiuGaiDWSLDlg.caiPingShuLiang"));
		l.setOpaque(false);
		l.setFont(getFontInTextBox());
		l.setBorder(BorderFactory.createEmptyBorder(0, gapInBorder, 0, gapInBorder));

		// ③整体的输入
		JImagePane tfPanel = new JImagePane();
		tfPanel.setOpaque(false);
		tfPanel.setBackgroundImage("input_backgroup/field_Bg7.png", "Scaled");
		tfPanel.setLayout(new BorderLayout());
		tfPanel.add(tfShuLiang, BorderLayout.CENTER);
		tfPanel.add(l, BorderLayout.WEST);

		GridBagLayoutEx gxInput = new GridBagLayoutEx(1, 4, new Insets(0, 0, 0, 0));
		gxInput.addComponent(tfPanel, 0, 0, 3, 1);
		JPanel inputPanel = new TransparentPanel();
		gxInput.doLayout(inputPanel);

		KeyBoardPanelEx keyBoardPanelEx = new KeyBoardPanelEx(getMessageSource());
		// The on-screen keyboard types into the quantity field.
		keyBoardPanelEx.setCurTf(tfShuLiang);

		btnCommit = new ButtonWrapper(new Commit(), DspTaiDlg.funcBtnBg);
		btnCommit.setFont(getFontInBtn());

		btnCancel = new ButtonWrapper(new Cancel(), DspTaiDlg.funcBtnBg);
		btnCancel.setFont(getFontInBtn());

		GridBagLayoutEx gx = new GridBagLayoutEx(6, 6, new Insets(0, 0, 0, 0));
		gx.addComponent(inputPanel, 0, 0, 6, 1);
		gx.addComponent(keyBoardPanelEx, 0, 1, 6, 4);
		gx.addComponent(btnCommit, 0, 5, 3, 1);
		gx.addComponent(btnCancel, 3, 5, 3, 1);

		JPanel keyPanel = new JPanel();
		keyPanel.setBackground(BACKGROUP_COLOR);
		gx.doLayout(keyPanel);
		return keyPanel;
	}

	private class TfDocment extends PlainDocument {
		@Override
		public void insertString(int offset, String s, AttributeSet attrs) throws BadLocationException {
			// Builds the text as it would read after the insert and accepts the insert only if
			// that full text matches. For example, "12" plus ".5" at offset 2 gives "12.5", which
			// is accepted, and "123456" is rejected for having more than five integer digits. Only
			// inserts are checked, because remove is left as in PlainDocument.
			String str = this.getText(0, this.getLength());
			String strNew = str.substring(0, offset) + s + str.substring(offset, this.getLength());
			Pattern pt = Pattern.compile("^\\d{1,5}(\\.\\d{0,3})?$");
			// When the flag is set, a leading minus is allowed and the integer digits may be
			// empty, so "-" alone or ".5" can be typed.
			if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPingShuLiangNengShuFuShu, false)) {
				pt = Pattern.compile("^[-]{0,1}\\d{0,5}(\\.\\d{0,3})?$");
			}
			Matcher m = pt.matcher(strNew);
			// The pattern is anchored at both ends, so find here means the whole text matches.
			if (m.find())
				super.insertString(offset, s, attrs);
		}
	}

	private class FieldMousListener extends FocusAdapter {
		private JTextField tf;

		public FieldMousListener(JTextField tf) {
			super();
			this.tf = tf;
		}

		@Override
		public void focusGained(FocusEvent e) {
			// Selecting everything on focus lets the next keystroke replace the old quantity.
			tf.selectAll();
		}
	}

	private class Commit extends AbstractAction {
		public Commit() {
			super(getStr("QueDing"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (curBuffet == null) {
				showMessageDialog(getStr("NM_BuffetDlg.title"));
				return;
			}
			BigDecimal amount = null;
			try {
				// Text that parses to no number, such as "", "-" or ".", gives zero. Parsing goes
				// through double, so "2.5" becomes 2.5.
				amount = BigDecimal.valueOf(Double.valueOf(tfShuLiang.getText()));
			} catch (Exception ex) {
				amount = BigDecimal.ZERO;
			}
			// This sets the quantity on the selected array itself, which is either a loaded row or
			// the array the caller passed in.
			curBuffet[3] = amount;
			setVisible(false);
			dispose();
		}
	}

	private class Cancel extends AbstractAction {
		public Cancel() {
			super(getStr("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// A null result tells getCurBuffet's caller that the dialog was cancelled.
			curBuffet = null;
			// 设置为不可见
			setVisible(false);
			dispose();
		}
	}

	private class UnitAction extends AbstractAction {
		Object[] buffetInfo;;

		public UnitAction(Object[] buffetInfo) {
			// The button label is the row's Name column.
			super((String) buffetInfo[1]);
			this.buffetInfo = buffetInfo;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// 选中当前的自助餐
			curBuffet = buffetInfo;
			// 然后刷新界面
			reflashUnitPanel();
		}
	}

	/**
	 * Returns the chosen row with its quantity at index 3 after Commit, or null after Cancel.
	 */
	public Object[] getCurBuffet() {
		return curBuffet;
	}

	// 左边的面板--自助餐选项
	private JPanel unitNamePanel = null;
	// 右边的面板--关于键盘
	private JPanel keyBoardPanel = null;
	// 中间面板
	private TransparentPanel centerPanel;

}
