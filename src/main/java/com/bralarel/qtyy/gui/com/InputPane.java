/*
 * Builds an ordering input area: a text field with a back-delete button, a row of mode buttons,
 * and a swappable area below them that shows one of three on-screen input panels. Three mode flags
 * pick the panel, and every mode change goes through reflashInputDevice, which restyles the
 * buttons, points the chosen panel at the shared inputField and swaps it into inputDeviceJPanel.
 * initComponents must run before reflash, because reflash needs the buttons and inputDeviceJPanel
 * it creates. Supplying a field through setInputField rebuilds the layout around that field and
 * empties it.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 点餐输入面板 组合JPanel或JDialog 可支持多种吊机
 */
public class InputPane extends TransparentPanel {

	public InputPane(PopDlgBase dlgBase) {
		// dlgBase has to be set before initComponents, which reads fonts, strings and the message
		// source from it.
		this.dlgBase = dlgBase;
		initComponents();
		reflash();
	}

	/**
	 * 
	 * @param dlgBase
	 *            获取了多语言
	 * @param inputField
	 */
	public InputPane(PopDlgBase dlgBase, JTextField inputField) {
		// The default constructor has already built a layout with its own field, and setInputField
		// then builds it again around the given one.
		this(dlgBase);
		setInputField(inputField);
	}

	public void setHideAction(AbstractAction action) {
		btnHide.setAction(action);
		btnHide.setText(dlgBase.getStr("BianMaPanel.YinCang"));
	}

	/**
	 * 触发reflash事件
	 * 
	 * @reflash事件：打开姓名模式 , 清空输入框 , 输入框获得焦点。
	 */
	public void reflash() {
		// Only the name flag is set here. If a mode action left another flag true,
		// reflashInputDevice still picks that mode, because it tests the flags in a fixed order.
		isNameMode = true;
		// 全部选中操作
		inputField.selectAll();
		// Selecting everything and replacing it with "" empties the field without calling setText.
		inputField.replaceSelection("");
		reflashInputDevice();
	}

	/**
	 * 刷新输入设备 并将焦点放置输入框
	 */
	private void reflashInputDevice() {
		// Order of tests: BianMa, then PinYin, then Name. If all three flags are false, no panel
		// is swapped and only focus is requested.
		if (isBianMaMode) {
			// img 进行切换
			keyBoardPanel.setCurTf(inputField);
			btnBianMaMode.isSelected("MAIN_SCOPE");
			btnPinYinMode.setBackgroundImage(operationBtnBg);
			btnNameMode.setBackgroundImage(operationBtnBg);
			showInputDevicePanel(createKeyBoardPanel());
		} else if (isPinYingMode) {
			abcKeyBoardPanel.setCurTf(inputField);
			btnBianMaMode.setBackgroundImage(operationBtnBg);
			btnPinYinMode.isSelected("MAIN_SCOPE");
			btnNameMode.setBackgroundImage(operationBtnBg);
			showInputDevicePanel(abcKeyBoardPanel);
		} else if (isNameMode) {
			writerPanel.setCurTf(inputField);
			btnBianMaMode.setBackgroundImage(operationBtnBg);
			btnPinYinMode.setBackgroundImage(operationBtnBg);
			btnNameMode.isSelected("MAIN_SCOPE");
			showInputDevicePanel(writerPanel);
		}
		// Queued on the event thread, so focus is requested after the current event finishes and
		// the swapped panel is in place.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// 输入框获得焦点
				inputField.setFocusable(true);
				inputField.requestFocusInWindow();
			}
		});
	}

	private void showInputDevicePanel(JPanel panel) {
		inputDeviceJPanel.removeAll();
		inputDeviceJPanel.setLayout(new BorderLayout());
		// A null panel leaves the device area empty instead of failing.
		if (panel != null) {
			inputDeviceJPanel.add(panel, BorderLayout.CENTER);
		}
		inputDeviceJPanel.updateUI();
	}

	private void initComponents() {
		// The keyboards are built before createSearchPanel. Their null checks make later
		// initComponents calls reuse the same instances.
		createAbcKeyBoardPanel();
		createKeyBoardPanel();
		createWriterPanel();
		setLayout(new BorderLayout());
		add(createSearchPanel(), BorderLayout.CENTER);

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				inputField.requestFocusInWindow();
			}
		});

		// 监听
		this.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				}
			}
		});
	}

	private JPanel createSearchPanel() {
		// This panel must exist before reflashInputDevice runs, since showInputDevicePanel fills
		// it.
		inputDeviceJPanel = new TransparentPanel();// 输入吊机
		GridBagLayoutEx gEx = new GridBagLayoutEx(5, 2, new Insets(0, 0, 0, 0));
		gEx.addComponent(createInputFieldPanel(), 0, 0, 1, 1);
		gEx.addComponent(createOperatorPanel(), 1, 0, 1, 1);
		gEx.addComponent(inputDeviceJPanel, 0, 1, 2, 4);// 输入吊机
		JPanel panel=new TransparentPanel();
		gEx.doLayout(panel);
		return panel;
	}

	private JPanel createInputFieldPanel() {
		// A field supplied through setInputField is kept and only restyled. A new one is created
		// only when none exists yet.
		if (inputField == null) {
			inputField = new JTextField();
		}

		inputField.setOpaque(false);
		inputField.setBorder(null);
		inputField.setFont(dlgBase.getFontInBtn());

		ButtonWrapper btnRollback = new ButtonWrapper(new ActionRollback());// 回退
		btnRollback.setBackgroundImage(operationBtnBg);
		btnRollback.setText("<<");
		btnRollback.setFont(dlgBase.getFontInBtn());

		GridBagLayoutEx gEx = new GridBagLayoutEx(1, 4, new Insets(0, 1, 0, 2));
		gEx.addComponent(PanelWraper.getExPanel(inputField, inputFieldBg, 10),
				0, 0, 3, 1);// 合并3格
		gEx.addComponent(btnRollback, 3, 0, 1, 1);
		JPanel panel=new TransparentPanel();
		gEx.doLayout(panel);
		return panel;
	}

	private JPanel createOperatorPanel() {

		// The mode buttons are created here, so any call to reflashInputDevice depends on this
		// method having run.
		btnBianMaMode = new ButtonWrapper(new ActionBianMaMode());
		btnBianMaMode.setText(dlgBase.getStr("BianMaPanel.bianMa"));// 编码
		btnBianMaMode.setBackgroundImage(operationBtnBg);
		btnBianMaMode.setFont(dlgBase.getFontInBtn());

		btnPinYinMode = new ButtonWrapper(new ActionPinYingMode());
		btnPinYinMode.setBackgroundImage(operationBtnBg);
		btnPinYinMode.setText(dlgBase.getStr("BianMaPanel.pinYin"));// 拼音
		btnPinYinMode.setFont(dlgBase.getFontInBtn());

		btnNameMode = new ButtonWrapper(new ActionNameMode());
		btnNameMode.setBackgroundImage(operationBtnBg);
		btnNameMode.setText(dlgBase.getStr("BianMaPanel.name"));// 姓名
		btnNameMode.setFont(dlgBase.getFontInBtn());

		btnHide = new ButtonWrapper(new ActionHide());// 隐藏
		btnHide.setBackgroundImage(operationBtnBg);
		btnHide.setFont(dlgBase.getFontInBtn());

		GridBagLayoutEx gEx = new GridBagLayoutEx(1, 4, new Insets(0, 3, 0, 0));
		gEx.setCol(3);
		gEx.addComponent(btnPinYinMode, 0, 0, 1, 1);
		gEx.addComponent(btnNameMode, 1, 0, 1, 1);
		gEx.addComponent(btnHide, 2, 0, 1, 1);
		JPanel panel=new TransparentPanel();
		gEx.doLayout(panel);
		return panel;
	}

	private JPanel createAbcKeyBoardPanel() {
		if (abcKeyBoardPanel == null) {
			// Message source and font are set before init().
			abcKeyBoardPanel = new ABCKeyBoardPanel();
			abcKeyBoardPanel.setMessageSource(dlgBase.getMessageSource());
			abcKeyBoardPanel.setFont(getFont());
			abcKeyBoardPanel.init();
			abcKeyBoardPanel.setBorder(BorderFactory.createEmptyBorder(8, 2, 0,
					0));
			PopDlgBase.setComponentsFont(abcKeyBoardPanel, dlgBase
					.getFontInBtn());
		}
		return abcKeyBoardPanel;
	}

	private JPanel createKeyBoardPanel() {
		if (keyBoardPanel == null) {
			keyBoardPanel = new NumWordKeyBoardPanel();
			keyBoardPanel.setMessageSource(dlgBase.getMessageSource());
			keyBoardPanel.init();
			keyBoardPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
			PopDlgBase.setComponentsFont(keyBoardPanel, dlgBase
					.getFontInBtn());
		}
		return keyBoardPanel;
	}
	
	private JPanel createWriterPanel() {
		if (writerPanel == null) {
			writerPanel = new WriterPanel(dlgBase);
			writerPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
			PopDlgBase.setComponentsFont(keyBoardPanel, dlgBase
					.getFontInBtn());
		}
		return writerPanel;
	}

	/**
	 * Supplies the caption for the hide button. setHideAction replaces this action with a
	 * caller-supplied one.
	 */
	class ActionHide extends AbstractAction {
		public ActionHide() {
			super(dlgBase.getStr("BianMaPanel.YinCang"));// 隐藏
		}

		public void actionPerformed(ActionEvent e) {

		}
	}

	class ActionBianMaMode extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			// Each mode action sets exactly one flag, so the ordered tests in reflashInputDevice
			// see a single mode.
			isBianMaMode = true;
			isPinYingMode = false;
			isNameMode = false;
			reflashInputDevice();
		}
	}

	class ActionPinYingMode extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			isBianMaMode = false;
			isPinYingMode = true;
			isNameMode = false;
			reflashInputDevice();
		}
	}

	class ActionNameMode extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			isBianMaMode = false;
			isPinYingMode = false;
			isNameMode = true;
			reflashInputDevice();
		}
	}

	/**
	 * Deletes the character just before the caret. For "abcd" with the caret at 2, index becomes 1
	 * and the text becomes "a" + "cd" = "acd", with the caret left at 1. With the caret at 0, both
	 * substrings join back to the unchanged text.
	 */
	class ActionRollback extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			String str = getInputField().getText();
			int index = getInputField().getCaretPosition();
			int length = str.length();
			if (index <= 0)
				index = 0;
			else
				index = index - 1;
			str = str.substring(0, index) + str.substring(getInputField().getCaretPosition(), length);
			getInputField().setText(str);
			// Focus is requested before the caret is placed, so the field keeps editing at the new
			// position.
			getInputField().requestFocusInWindow();
			getInputField().setCaretPosition(index);
		}
	}

	/**
	 * Mode selection shared by the three mode actions, reflash and reflashInputDevice.
	 */
	private boolean isBianMaMode = false, isPinYingMode = false,
			isNameMode = false;
	private JPanel inputDeviceJPanel;
	private JTextField inputField;
	private ButtonWrapper btnBianMaMode, // 编码
			btnPinYinMode, // 拼音
			btnNameMode; // 姓名
	private ButtonWrapper btnHide;
	private ABCKeyBoardPanel abcKeyBoardPanel;
	private NumWordKeyBoardPanel keyBoardPanel;
	private WriterPanel writerPanel;
	private PopDlgBase dlgBase;
	protected Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Image paths are resolved once, when the class loads, through PopDlgBase.getImgPath.
	 */
	private static final String operationBtnBg = PopDlgBase.getImgPath(
			"button_backgroup/", "2r.png");
	// 输入框
	private static final String inputFieldBg = PopDlgBase.getImgPath(
			"input_backgroup/", "field_Bg4.png");

	/**
	 * @param inputField
	 *            the field to set
	 */
	public void setInputField(JTextField inputField) {
		this.inputField = inputField;
		// Rebuilds the layout so the new field is the one placed and styled. reflash then clears
		// whatever text the given field held.
		initComponents();
		reflash();
	}

	public JTextField getInputField() {
		return inputField;
	}
}
