/*
 * Lets the user edit a target text component with one of four on-screen input devices: a numeric
 * keypad, a letter keyboard, a handwriting panel and an address panel. The target is the component
 * passed to setCurTf, or the pane's own display field when none is set. A document listener
 * mirrors the target's text into the display field. The clear and "<<" buttons also edit the
 * target. The mode buttons set curMode and call reflashInputDevice. That method points the chosen
 * device at the target and swaps it into inputDeviceContainer. The constructor must build all four
 * devices before any mode switch, because the switch calls setCurTf on them first.
 */
package com.bralarel.qtyy.snack.comm;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ABCKeyBoardPanel;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.com.WriterPanel;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MoreWayInputPane extends TransparentPanel {

	public MoreWayInputPane(PopDlgBase parentDlg) {
		this.messageSource = parentDlg.getMessageSource();
		this.parentDlg = parentDlg;
		initComponents();	
	}
	
	/**
	 * Copies the target's current text into the display field, then clicks the address button.
	 * That runs ActionAddrMode, so every refresh ends in address mode whatever mode was active
	 * before.
	 */
	public void reflash( ) {
		if(this.curTf != null){
			this.inputDspField.setText(curTf.getText());
		}
		this.btnAddrMode.doClick();
	}

	private enum InputMode {
		NUMBER_MODE,
		WORD_MODE,
		WRITER_MODE,
		ADDR_MODE
	}
	/**
	 * This value only takes effect once reflashInputDevice runs; until a mode button is clicked,
	 * the device container stays empty.
	 */
	private InputMode curMode = InputMode.NUMBER_MODE;
	/**
	 * Each case binds the chosen device to getCurTf() and resets the other three buttons to
	 * operationBtnBg. It then calls isSelected("MAIN_SCOPE") on the chosen button and swaps the
	 * device in. The devices are used before their create method is called, so they must already
	 * exist from initComponents.
	 */
	private void reflashInputDevice() {
		switch (curMode) {
		case NUMBER_MODE:
			keyBoardPanel.setCurTf(getCurTf());
			btnNumberMode.isSelected("MAIN_SCOPE");
			btnWordMode.setBackgroundImage(operationBtnBg);
			btnWriterMode.setBackgroundImage(operationBtnBg);
			btnAddrMode.setBackgroundImage(operationBtnBg);
			// The create method returns a new wrapper panel each call around the one cached
			// keypad. Adding the keypad to the new wrapper removes it from the previous one.
			showInputDevicePanel(createKeyBoardPanel());
			break;
		case WORD_MODE:
			abcKeyBoardPanel.setCurTf(getCurTf());
			btnNumberMode.setBackgroundImage(operationBtnBg);
			btnWordMode.isSelected("MAIN_SCOPE");
			btnWriterMode.setBackgroundImage(operationBtnBg);
			btnAddrMode.setBackgroundImage(operationBtnBg);
			showInputDevicePanel(createAbcKeyBoardPanel());
			break;
		case WRITER_MODE:
			writerPanel.setCurTf(getCurTf());
			btnNumberMode.setBackgroundImage(operationBtnBg);
			btnWordMode.setBackgroundImage(operationBtnBg);
			btnWriterMode.isSelected("MAIN_SCOPE");
			btnAddrMode.setBackgroundImage(operationBtnBg);
			showInputDevicePanel(createWriterPanel());
			break;
		case ADDR_MODE:
			addrPanel.setCurTf(getCurTf());
			btnNumberMode.setBackgroundImage(operationBtnBg);
			btnWordMode.setBackgroundImage(operationBtnBg);
			btnWriterMode.setBackgroundImage(operationBtnBg);
			btnAddrMode.isSelected("MAIN_SCOPE");
			// The address panel is shown as it is, with no grid wrapper, so it fills the whole
			// container.
			showInputDevicePanel(addrPanel);
			break;
		default:
			break;
		}

	}

	/**
	 * Clears the container and sets a fresh BorderLayout before adding the new device; passing
	 * null leaves the container empty.
	 */
	private void showInputDevicePanel(JPanel inputDevicePanel) {
		this.inputDeviceContainer.removeAll();
		this.inputDeviceContainer.setLayout(new BorderLayout());
		if(inputDevicePanel != null){
			this.inputDeviceContainer.add(inputDevicePanel, BorderLayout.CENTER);			
		}
		// Refreshes the container so the swapped device is repainted without waiting for another
		// layout pass.
		this.inputDeviceContainer.updateUI();
	}
	
	private JPanel inputDeviceContainer;  
	
	/**
	 * Builds the four devices first so they exist before any mode switch or reflash calls setCurTf
	 * on them.
	 */
	private void initComponents() {
		createAbcKeyBoardPanel();
		createKeyBoardPanel();
		createWriterPanel();
		createAddrPanel();
		
		inputDeviceContainer = new TransparentPanel();
		
		// The top row gives 4 of the 10 columns to the display field and 6 to the buttons. The
		// remaining 8 rows hold the active device.
		GridBagLayoutEx gEx = new GridBagLayoutEx(9,10,new Insets(0,0,0,0));
		gEx.addComponent(createInputFieldPanel(),	0, 0, 4, 1);
		gEx.addComponent(createOperatorPanel(),		4, 0, 6, 1);
		gEx.addComponent(inputDeviceContainer,		0, 1,10, 8);
		gEx.doLayout(this);
	}
	
	private JTextField inputDspField;
	private JPanel createInputFieldPanel(){
		this.inputDspField = new JTextField();
		this.inputDspField.setOpaque(false);
		this.inputDspField.setBorder(null);
		this.inputDspField.setFont(this.parentDlg.getFontInTextBox());
		// The "<<" button deletes from getCurTf(), not necessarily from the display field shown
		// beside it.
		ButtonWrapper btnRollback = new ButtonWrapper(new ActionRollback());
		btnRollback.setBackgroundImage(operationBtnBg);
		btnRollback.setText("<<");
		btnRollback.setFont(parentDlg.getFontInBtn());

		GridBagLayoutEx gEx = new GridBagLayoutEx(1,4,new Insets(0,1,0,2));
		gEx.addComponent(PanelWraper.getExPanel(this.inputDspField, inputFieldBg,10,10,10,10),0,0,3,1);
		gEx.addComponent(btnRollback,3,0,1,1);
		JPanel panel = new TransparentPanel();
		gEx.doLayout(panel);
		
		return panel;
	}
	
	private ButtonWrapper btnNumberMode;//数字
	private ButtonWrapper btnWordMode;//汉字
	private ButtonWrapper btnWriterMode;//手写
	private ButtonWrapper btnAddrMode;//地址
	/**
	 * Buttons appear left to right as clear, number, word, writer, address. The button font is
	 * applied to all of them after layout.
	 */
	private JPanel createOperatorPanel() {
		this.btnNumberMode = new ButtonWrapper(new ActionNumberMode(),operationBtnBg);
		this.btnNumberMode.setText(this.messageSource.getMessage("MoreWayInputPane.numberInput"));
		this.btnWordMode = new ButtonWrapper(new ActionWordMode(),operationBtnBg);
		this.btnWordMode.setText(this.messageSource.getMessage("MoreWayInputPane.wordInput"));
		this.btnWriterMode = new ButtonWrapper(new ActionWriterMode(),operationBtnBg);
		this.btnWriterMode.setText(this.messageSource.getMessage("MoreWayInputPane.writerInput"));
		ButtonWrapper clearBtn = new ButtonWrapper(new ActionClearAll(),operationBtnBg);
		clearBtn.setText(messageSource.getMessage("QingKong"));
		this.btnAddrMode = new ButtonWrapper(new ActionAddrMode(),operationBtnBg);
		this.btnAddrMode.setText(this.messageSource.getMessage("MoreWayInputPane.addressInput"));
		
		GridBagLayoutEx gEx = new GridBagLayoutEx(1, 5, new Insets(0, 3, 0, 0));
		gEx.addComponent(clearBtn,0, 0, 1, 1);
		gEx.addComponent(this.btnNumberMode,	1, 0, 1, 1);
		gEx.addComponent(this.btnWordMode,	2, 0, 1, 1);
		gEx.addComponent(this.btnWriterMode,	3, 0, 1, 1);
		gEx.addComponent(this.btnAddrMode,	4, 0, 1, 1);
		JPanel pane = new TransparentPanel();
		gEx.doLayout(pane);
		PopDlgBase.setComponentsFont(pane, parentDlg.getFontInBtn());
		
		return pane;
	}
	
	private KeyBoardPanel keyBoardPanel;
	private JPanel createKeyBoardPanel(){
		if(keyBoardPanel == null){
			this.keyBoardPanel = new KeyBoardPanel();
			this.keyBoardPanel.setMessageSource(this.messageSource);
			this.keyBoardPanel.setShowDianBtn(false);
			this.keyBoardPanel.init();
			this.keyBoardPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
			PopDlgBase.setComponentsFont(keyBoardPanel, parentDlg.getFontInBtn());
		}
		
		GridBagLayoutEx gx = new GridBagLayoutEx(8,10,new Insets(0,0,0,0));
		// Places the keypad at column 6, row 4, spanning 4 columns and 4 rows of an 8-by-10 grid.
		// That keeps it in the lower right area.
		gx.addComponent(this.keyBoardPanel,6,4,4,4);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		
		return panel;
	}	
	
	private ABCKeyBoardPanel abcKeyBoardPanel;
	private JPanel createAbcKeyBoardPanel() {
		if(abcKeyBoardPanel == null){
			this.abcKeyBoardPanel = new ABCKeyBoardPanel();
			this.abcKeyBoardPanel.setMessageSource(this.messageSource);
			this.abcKeyBoardPanel.setFont(this.getFont());
			this.abcKeyBoardPanel.init();
			this.abcKeyBoardPanel.setBorder(BorderFactory.createEmptyBorder(8, 2, 0, 0));
			PopDlgBase.setComponentsFont(abcKeyBoardPanel, parentDlg.getFontInBtn());
		}
		GridBagLayoutEx gx = new GridBagLayoutEx(8,1,new Insets(0,0,0,0));		
		// In this 8-row, 1-column grid, the letter keyboard takes rows 4 to 7 at full width.
		gx.addComponent(abcKeyBoardPanel,0,4,1,4);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		
		return panel;
	}
	
	private WriterPanel writerPanel;
	private JPanel createWriterPanel() {
		if(writerPanel == null){
			this.writerPanel = new WriterPanel(parentDlg);
			this.writerPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
			PopDlgBase.setComponentsFont(writerPanel, parentDlg.getFontInBtn());
		}
		
		GridBagLayoutEx gx = new GridBagLayoutEx(8,10,new Insets(0,0,0,0));
		// The handwriting panel starts at column 2 and spans the last 8 columns of the lower 4
		// rows.
		gx.addComponent(writerPanel,2,4,8,4);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		
		return panel;
	}
	
	private AddressPanel addrPanel;
	private JPanel createAddrPanel() {
		if(addrPanel == null){
			this.addrPanel = new AddressPanel(parentDlg);
			this.addrPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
			PopDlgBase.setComponentsFont(addrPanel, parentDlg.getFontInBtn());
		}
		return addrPanel;
	}
	

	/**
	 * Deletes the character before the caret. For "abcd" with the caret at 2, newIndex becomes 1,
	 * giving "a" + "cd" = "acd" with the caret at 1. With the caret at 0, the text is rebuilt
	 * unchanged.
	 */
	class  ActionRollback extends AbstractAction{
		@Override
		public void actionPerformed(ActionEvent e) {
			String str = getCurTf().getText();
			int index = getCurTf().getCaretPosition();
			int length = str.length();
			int newIndex = index;
			if (newIndex <= 0){
				newIndex = 0;
			} else {
				newIndex--;
			}
			str = str.substring(0, newIndex) 
					+ str.substring(index, length);

			getCurTf().setText(str);
			// Focus goes back to the edited component before the caret is set, so the new caret
			// position applies where typing continues.
			getCurTf().requestFocusInWindow();
			getCurTf().setCaretPosition(newIndex);
		}
	}
	
	class ActionNumberMode extends AbstractAction {
		public ActionNumberMode() {
		}

		public void actionPerformed(ActionEvent e) {
			switchModeRefresh(InputMode.NUMBER_MODE);
		}
	}

	class ActionWordMode extends AbstractAction {
		public ActionWordMode() {
		}

		public void actionPerformed(ActionEvent e) {
			switchModeRefresh( InputMode.WORD_MODE);
		}
	}

	class ActionWriterMode extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			switchModeRefresh(InputMode.WRITER_MODE);
		}
	}
	
	class ActionAddrMode extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			switchModeRefresh(InputMode.ADDR_MODE);
		}
	}
	private void switchModeRefresh( InputMode mode) {
		curMode = mode;
		reflashInputDevice();
	}
	
	/**
	 * Detaches the listener from the previous target before replacing it, so an old component
	 * stops updating the display field. The argument must not be null, since its document is read
	 * at once.
	 */
	public void setCurTf(JTextComponent curTf) {
		if (this.curTf != null && curTfListener != null) {
			this.curTf.getDocument().removeDocumentListener(curTfListener);
		}
		this.curTf = curTf;
		curTfListener = new DocumentListener(){
			@Override
			public void removeUpdate(DocumentEvent e) {
				setInputFieldText();
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				setInputFieldText();				
			}
			@Override
			public void changedUpdate(DocumentEvent e) {
				setInputFieldText();
			}
			private void setInputFieldText() {
				// Skips mirroring when the target is the display field itself, which would only
				// copy its text onto itself.
				if (getCurTf() != null && getCurTf() != inputDspField) {
					inputDspField.setText(getCurTf().getText());
				}
			}
		};
		this.curTf.getDocument().addDocumentListener(curTfListener);
	}

	/**
	 * Falls back to the display field, so every action and device has a component to edit before
	 * setCurTf is called.
	 */
	public JTextComponent getCurTf() {
		if(curTf == null)
			return inputDspField;
		else
			return curTf;
	}

	class ActionClearAll extends AbstractAction {
		public ActionClearAll() {
		}
		public void actionPerformed(ActionEvent e) {
			// Clearing the bound target fires its document listener, which empties the display
			// field as well.
			getCurTf().setText("");
		}
	}
	
	private JTextComponent curTf;
	private DocumentListener curTfListener;
	private PopDlgBase parentDlg;
	private SpringMessageSourceSupport messageSource;
	protected Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Image paths are resolved once when the class loads and shared by every button built here.
	 */
	private static final String operationBtnBg = PopDlgBase.getImgPath("button_backgroup/", "2r.png");
	private static final String inputFieldBg = PopDlgBase.getImgPath("input_backgroup/", "field_Bg4.png");
}
