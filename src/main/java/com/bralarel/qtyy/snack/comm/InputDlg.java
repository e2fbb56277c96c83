/*
 * Builds a modal, undecorated, round-cornered pop-up for entering two values: a text field tfYhzh
 * and a digits-only password field tfYhmm. Each field has a select button, and both sit above an
 * on-screen number keypad with a confirm/cancel button column beside it. initComponents must run
 * first, since it creates every component that reflash, the key handlers and the focus policy use,
 * and it finishes with setDlgPropertys. Whichever field gains focus becomes the keypad's target.
 * Enter moves from tfYhzh to tfYhmm and from tfYhmm triggers btnOK; Escape in either triggers
 * btnNO.
 */
package com.bralarel.qtyy.snack.comm;

import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class InputDlg extends PopDlgBase {
	/**
	 * Optional icon for the tips label; it is read once, inside initComponents.
	 */
	private Icon iconImg;

	public InputDlg() {
		super();
	}

	public InputDlg(Window owner) {
		super(owner);
	}

	/**
	 * 初始化对话框组件
	 */
	public  void initComponents() {
		tipsLabel = new JLabel();
		// The icon is only applied if setIconImg was called before this method; setting it
		// afterwards does not reach the label.
		if (getIconImg() != null)
			tipsLabel.setIcon(getIconImg());
		tipsLabel.setFont(getFontInTextBox());
		tipsLabel.setOpaque(false);
		tipsLabel.setForeground(Color.white);
		tipsLabel.setHorizontalAlignment(SwingConstants.LEFT);

		// North holds the tips label above the two input rows; center holds the keypad with the
		// confirm/cancel column on its east side.
		JPanel northPanel = new TransparentPanel(new BorderLayout());
		northPanel.add(tipsLabel, BorderLayout.NORTH);
		JPanel p = createFieldPanel();
		fixSize(p, new Dimension(0, 150));
		northPanel.add(p, BorderLayout.CENTER);

		JPanel centerPanel = new TransparentPanel(new BorderLayout());
		centerPanel.add(createNumberPanel(), BorderLayout.CENTER);
		centerPanel.add(createBtnPanel(), BorderLayout.EAST);

		TransparentPanel contentPanel = new TransparentPanel(new BorderLayout());
		contentPanel.add(northPanel, BorderLayout.NORTH);
		contentPanel.add(centerPanel, BorderLayout.CENTER);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		setContentPane(PanelWraper.wraper(contentPanel));

		// Must come last, because the focus policy refers to the fields created above and pack
		// needs the finished content.
		setDlgPropertys();
	}

	private void setDlgPropertys() {
		setFocusTraversalPolicyEx();
		setUndecorated(true);
		setModal(true);
		setPreferredSize(new Dimension(650, 450));
		// pack must precede the shaping below, since the rounded rectangle is sized from getWidth
		// and getHeight, which only reflect the 650 by 450 preferred size after pack.
		pack();
		setLocationRelativeTo(null);
		// Clips the window to a rounded rectangle with 20-pixel corner arcs, and the non-opaque
		// setting lets the transparent panels show what lies behind the window.
		com.sun.awt.AWTUtilities.setWindowShape(this,
				new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 20,
						20));
		com.sun.awt.AWTUtilities.setWindowOpaque(this, false);
	}

	/**
	 * 设置焦点遍历顺序
	 */
	public   void setFocusTraversalPolicyEx() {
		// Fixed cycle tfYhzh, tfYhmm, btnQd, btnQx, then back to tfYhzh; the select buttons and
		// keypad keys are not part of it.
		this.setFocusTraversalPolicy(new FocusTraversalPolicy() {
			public Component getLastComponent(Container aContainer) {
				return btnQx;
			}

			public Component getFirstComponent(Container aContainer) {
				return tfYhzh;
			}

			public Component getDefaultComponent(Container aContainer) {
				return tfYhzh;
			}

			// Backward step; btnQx and any component outside the cycle go to btnQd.
			public Component getComponentBefore(Container aContainer,
					Component aComponent) {
				if (aComponent.equals(tfYhzh)) {
					return btnQx;
				} else if (aComponent.equals(tfYhmm)) {
					return tfYhzh;
				} else if (aComponent.equals(btnQd)) {
					return tfYhmm;
				} else {
					return btnQd;
				}
			}

			// Forward step; btnQx and any component outside the cycle go to tfYhzh.
			public Component getComponentAfter(Container aContainer,
					Component aComponent) {
				if (aComponent.equals(tfYhzh)) {
					return tfYhmm;
				} else if (aComponent.equals(tfYhmm)) {
					return btnQd;
				} else if (aComponent.equals(btnQd)) {
					return btnQx;
				} else {
					return tfYhzh;
				}
			}
		});
	}

	/**
	 * 重新刷新
	 */
	public void reflash() {
		// Resets the dialog for reuse: the tips show the current title and both fields are
		// cleared. Needs initComponents to have run, otherwise these fields are still null.
		tipsLabel.setText(getTitle());
		tfYhzh.setText("");
		tfYhmm.setText("");
	}

	/** 创建一个输入字段的面板 */

	private JPanel createFieldPanel() {
		// Both select buttons are 110 pixels wide and comHigth high, matching the height of the
		// field rows.
		btnSelete = new JButton(new ActionXzyhzh());
		btnSelete.setFont(getFontInBtn());
		btnSelete.setPreferredSize(new Dimension(110, comHigth));
		btnSelete.setBorder(null);

		btnPWSelete = new JButton(new ActionXzyhmm());
		btnPWSelete.setFont(getFontInBtn());
		btnPWSelete.setPreferredSize(new Dimension(110, comHigth));
		btnPWSelete.setBorder(null);

		tfYhzh = new JTextField();
		this.tfYhzh.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// getKeyChar can be compared with VK_ENTER because the Enter character '\n' and
				// VK_ENTER share the value 10. Enter selects tfYhmm's content, so the next input
				// replaces it.
				if (e.getKeyChar() == KeyEvent.VK_ENTER) {
					tfYhmm.selectAll();
					tfYhmm.requestFocusInWindow();
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					btnNO.doClick();
				}
			}
		});
		tfYhzh.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {

			}

			@Override
			public void focusGained(FocusEvent e) {
				// Points the on-screen keypad at this field, so keypad presses go to whichever
				// field gained focus last.
				keyBoardPanel.setCurTf(tfYhzh);
			}
		});
		tfYhzh.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, gapInBorder));
		tfYhzh.setFont(getFontInTextBox());
		tfYhzh.setForeground(Color.darkGray);

		final JLabel tflable = new JLabel(getStr("AuthorizeDlg.userName"));
		tflable.setForeground(Color.darkGray);
		tflable.setFont(getFontInTextBox());
		tflable.setBorder(BorderFactory
				.createEmptyBorder(0, 20, 0, gapInBorder));

		JPanel zhangHaoPanel = new TransparentPanel();
		zhangHaoPanel.setLayout(new BorderLayout(13, 13));
		JImagePane tfPanel = new JImagePane();
		tfPanel.setOpaque(false);
		tfPanel.setBackgroundImage(inputFieldBg, "Scaled");

		fixSize(tfPanel, new Dimension(0, comHigth));
		fixSize(zhangHaoPanel, new Dimension(0, comHigth));
		tfPanel.setLayout(new BorderLayout(10, 10));
		tflable.setOpaque(false);
		tfYhzh.setOpaque(false);
		tfPanel.add(tflable, BorderLayout.WEST);
		tfPanel.add(tfYhzh, BorderLayout.CENTER);

		zhangHaoPanel.add(tfPanel, BorderLayout.CENTER);
		// The select button sits right of the field, wrapped with the shared select-button
		// background.
		zhangHaoPanel.add(new ButtonWrapper(btnSelete, selectBtnBg),
				BorderLayout.EAST);

		tfYhmm = new JPasswordField();
		tfYhmm.setEchoChar('*');
		this.tfYhmm.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Enter here triggers btnOK, the wrapper around the confirm button btnQd.
				if (e.getKeyChar() == KeyEvent.VK_ENTER) {
					btnOK.doClick();
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					btnNO.doClick();
				}
			}
		});
		tfYhmm.setInputVerifier(new InputVerifier() {
			@Override
			public boolean verify(JComponent input) {
				return true;
			}
		});
		// Filters every insert: the text as it would be after the insert must consist only of
		// digits, or the insert is silently dropped. For example, with 12 present, inserting a at
		// offset 1 gives 1a2 and is rejected, while inserting 34 gives 1342 and is kept. Removals
		// are not filtered, since they cannot add non-digits.
		tfYhmm.setDocument(new PlainDocument() {
			@Override
			public void insertString(int offset, String s, AttributeSet attributes)
					throws BadLocationException {
				// 获取输入框内容
				String str = getText(0, getLength());
				// 获取最新的内容
				String strNew = str.substring(0, offset) + s
						+ str.substring(offset, getLength());

				// 只允许输入数字
				Pattern pt = Pattern.compile("^\\d*$");
				Matcher m = pt.matcher(strNew);
				// The pattern is anchored at both ends, so find succeeds only when the whole
				// string is zero or more digits.
				if (m.find()) {
					super.insertString(offset, s, attributes);
				}
			}
		});
		tfYhmm.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {

			}

			@Override
			public void focusGained(FocusEvent e) {
				keyBoardPanel.setCurTf(tfYhmm);
			}
		});

		tfYhmm.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, gapInBorder));
		tfYhmm.setFont(getFontInTextBox());
		tfYhmm.setForeground(Color.darkGray);

		JPanel passwordPanel = new TransparentPanel();
		passwordPanel.setLayout(new BorderLayout(13, 13));
		JLabel pwlable = new JLabel(getStr("AuthorizeDlg.password"));
		pwlable.setForeground(Color.darkGray);
		pwlable.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, gapInBorder));
		pwlable.setFont(getFontInTextBox());

		JImagePane pwPanel = new JImagePane();
		pwPanel.setOpaque(false);
		pwPanel.setBackgroundImage(inputFieldBg, "Scaled");
		fixSize(pwPanel, new Dimension(0, comHigth));

		pwPanel.setLayout(new BorderLayout(10, 10));
		pwlable.setOpaque(false);
		tfYhmm.setOpaque(false);
		pwPanel.add(pwlable, BorderLayout.WEST);
		pwPanel.add(tfYhmm, BorderLayout.CENTER);
		passwordPanel.add(pwPanel, BorderLayout.CENTER);
		passwordPanel.add(new ButtonWrapper(btnPWSelete, selectBtnBg),
				BorderLayout.EAST);

		JPanel fieldPanel = new TransparentPanel();
		PanelBuilder pb = new PanelBuilder();
		// The rows added with addLn and separated by addBlankLn share these constraints: fill both
		// ways, a 10-pixel top inset and 13-pixel side insets.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						10, 13, 0, 13), 0, 0));
		pb.addLn(zhangHaoPanel);
		pb.addBlankLn();
		pb.addLn(passwordPanel);

		pb.doLayout(fieldPanel);
		return fieldPanel;
	}

	/** 创建数字键盘 */
	private JPanel createNumberPanel() {

		keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(getMessageSource());
		// The dot key is hidden, which fits the digits-only filter on tfYhmm; these settings are
		// applied before init.
		keyBoardPanel.setShowDianBtn(false);
		keyBoardPanel.init();
		keyBoardPanel
				.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		return keyBoardPanel;
	}

	/** 确定、取消按钮部分 */
	private JPanel createBtnPanel() {
		JPanel yesOrNoPanel = new TransparentPanel();
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						3, 3, 4, 3), 0, 0));

		// Both buttons are 110 by 120 pixels. The panel lays out their wrappers btnOK and btnNO,
		// and the Enter and Escape handlers click those wrappers.
		btnQd = new JButton(new ActionQd());
		btnQd.setPreferredSize(new Dimension(110, 120));
		btnQd.setFont(getFontInBtn());

		btnQx = new JButton(new ActionQx());
		btnQx.setPreferredSize(new Dimension(110, 120));
		btnQx.setFont(getFontInBtn());

		btnOK = new ButtonWrapper(btnQd, okBtnBg);
		btnNO = new ButtonWrapper(btnQx, noBtnBg);
		pb.addLn(btnOK);
		pb.addLn(btnNO);
		pb.doLayout(yesOrNoPanel);

		yesOrNoPanel
				.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));
		return yesOrNoPanel;
	}

	public void setIconImg(Icon iconImg) {
		this.iconImg = iconImg;
	}

	public Icon getIconImg() {
		return iconImg;
	}

	/** 选择账号输入框的时候点击的事件 */
	class ActionXzyhzh extends AbstractAction {
		ActionXzyhzh() {
			super(getStr("AuthorizeDlg.xz"));
		}

		public void actionPerformed(ActionEvent e) {
			// Focus comes first, which also makes the keypad target tfYhzh through its focus
			// listener; selectAll then lets the next input replace the current value.
			tfYhzh.requestFocusInWindow();
			tfYhzh.selectAll();
		}
	}

	/** 选择密码输入框的时候点击的事件 */
	class ActionXzyhmm extends AbstractAction {
		ActionXzyhmm() {
			super(getStr("AuthorizeDlg.xz"));
		}

		public void actionPerformed(ActionEvent e) {
			tfYhmm.requestFocusInWindow();
			tfYhmm.selectAll();
		}
	}

	/** 确定按钮 */
	class ActionQd extends AbstractAction {
		ActionQd() {
			super(getStr("AuthorizeDlg.qd"));
		}

		public void actionPerformed(ActionEvent e) {
		}
	}

	/** 取消按钮 */
	class ActionQx extends AbstractAction {
		ActionQx() {
			super(getStr("AuthorizeDlg.qx"));
		}

		/**
		 * Hides, then disposes the window. Because the dialog is modal, hiding it also returns
		 * control to the code that showed it.
		 */
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Row height in pixels, shared by both field rows and the select buttons.
	 */
	private int comHigth = 60;

	/**
	 * Created in createNumberPanel after the field focus listeners that use it are registered.
	 * Those listeners only run once focus moves, by which time this is set.
	 */
	private KeyBoardPanel keyBoardPanel;
	private JLabel tipsLabel;
	private JTextField tfYhzh;
	private JPasswordField tfYhmm;

	private JButton btnQd;
	private JButton btnQx;
	private JButton btnSelete;
	private JButton btnPWSelete;

	private ButtonWrapper btnOK;
	private ButtonWrapper btnNO;

	/**
	 * Image paths are resolved once, at class load, through getImgPath.
	 */
	public static final String inputFieldBg = getImgPath(
			"input_backgroup/", "field_Bg4.png");
	private static final String selectBtnBg = getImgPath(
			"button_backgroup/", "3r.png");
	private static final String okBtnBg = getImgPath("button_backgroup/", "1r.png");
	private static final String noBtnBg = getImgPath("button_backgroup/", "7r.png");
}
