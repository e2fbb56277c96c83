/*
 * Shows a modal, undecorated pop-up where the user builds a text value from candidate characters
 * supplied by an embedded ETFCanvas, which calls back into handle with a string whose characters
 * between the first braces are spread over eight buttons. Clicking a filled button inserts its
 * character at the text field's caret or selection; Enter and Escape trigger the confirm and
 * cancel buttons. A caller runs reflash before showing the dialog, then reads getDataChanged and
 * getWriterInputValue once it is hidden.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

@SuppressWarnings({ "serial", "restriction" })
public class ETFHandDlg extends PopDlgBase implements ETFCanvas.EventHandler {

	public ETFHandDlg(){
		
	}
	public ETFHandDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		this.getContentPane().setLayout(new BorderLayout());

		this.getContentPane().add(this.createTitlePanel(), BorderLayout.NORTH);
		this.getContentPane().add(this.createCenterPanel(), BorderLayout.CENTER);
		
		this.setUndecorated(true);
		this.setModal(true);
		pack();
		setLocationRelativeTo(null);
	}
	
	// Resets state for a new session: the result flag goes false, all candidate buttons are
	// blanked through handle("{}"), and the field is emptied. Focus is requested through
	// invokeLater so it runs after the events already queued.
	public void reflash(String tips) {
		dataChanged = false;
		tipsLabel.setText(tips);
		handle("{}");
		setTfContent("");
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				tfContent.grabFocus();
			}
		});
		
	}

	// True only after the confirm button; cancel and reflash both leave it false.
	public Boolean getDataChanged(){
		return dataChanged;
	}
	
	private JPanel createTitlePanel() {		
		tipsLabel = new JLabel(" ");
		tipsLabel.setFont(getFontInBtn());
		tipsLabel.setRequestFocusEnabled(false);
		tipsLabel.setOpaque(false);
		tipsLabel.setForeground(Color.white);	
		tipsLabel.setHorizontalAlignment(SwingConstants.LEFT);
		tipsLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 0));
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(tipsLabel, BorderLayout.CENTER);
		return panel;
	}
	
	private JPanel createCenterPanel() {
		GridBagLayoutEx gx = new GridBagLayoutEx(6, 6, new Insets(5, 5, 5, 5));
		gx.addComponent(createInputPanel(), 0, 0, 4, 1);
		gx.addComponent(createTopBtnPanel(), 4, 0, 2, 1);
		gx.addComponent(createETFHandPanel(), 0, 1, 4, 5);
		gx.addComponent(createButtomBtnPanel(), 4, 1, 2, 5);
		
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		
		// Integer division happens before multiplying, so a 1920x1080 screen gives 192*6+20 = 1172
		// by 108*6+20 = 668.
		Dimension srcSize = Toolkit.getDefaultToolkit().getScreenSize();
		fixSize(panel, new Dimension(srcSize.width / 10 * 6 + 20, srcSize.height / 10 * 6 + 20));
		
		return panel;
	}
	
	private JPanel createInputPanel() {	
		tfContent = new JTextField();
		tfContent.setOpaque(false);
		tfContent.setBorder(null);
		
		JPanel c = new JPanel();
		c.setBackground(Color.WHITE);
		c.setLayout(new BorderLayout());
		c.add(tfContent, BorderLayout.CENTER);
		
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 4, new Insets(3, 3, 3, 3));
		gx.addComponent(c, 0, 0, 3, 1);
		gx.addComponent(new ButtonWrapper(new RollBackAction(), selectBtnBg), 3, 0, 1, 1);
		
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		setComponentsFont(panel, getFontInTextBox());
		
		// Enter and Escape act through doClick on the confirm and cancel buttons. Those buttons
		// are built later in createTopBtnPanel, which is fine because this listener only runs
		// after initComponents has finished.
		tfContent.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_ESCAPE:
					cancelBtn.doClick();
					break;
				case KeyEvent.VK_ENTER:
					confirmBtn.doClick();
					break;
				// The arrow and page keys fall into an empty case.
				case KeyEvent.VK_DOWN:
				case KeyEvent.VK_UP:
				case KeyEvent.VK_PAGE_DOWN:
				case KeyEvent.VK_PAGE_UP:
					break;
				default:
					super.keyPressed(e);
					break;
				}
			}
		});
		
		return panel;
	}
	
	private JPanel createTopBtnPanel(){
		JPanel panel = new TransparentPanel(new GridLayout(1,2,5,5));	
		confirmBtn = new ButtonWrapper(new CommitAction(), okBtnBg);
		cancelBtn = new ButtonWrapper(new CancelAction(), cancelBtnBg);
		
		panel.add(confirmBtn);
		panel.add(cancelBtn);	
		
		setComponentsFont(panel, getFontInTextBox());
		
		return panel;
	}
	
	private Component createETFHandPanel() {
		ETFCanvas etfCanvas = new ETFCanvas();
		etfCanvas.init(this);
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(etfCanvas, BorderLayout.CENTER);
        fixSize(panel, new Dimension(10, 10));
		return panel;
	}
	
	private JPanel createButtomBtnPanel(){
		JPanel panel = new TransparentPanel(new GridLayout(5,2,5,5));
		//自定义字体按钮
		for(int i = 0; i < 8; i++)
		{
			ButtonWrapper btn = new ButtonWrapper(new CharAction(), charBtnBg);
			charBtns.add(btn);
			panel.add(btn);
		}
		
		rewriterBtn = new ButtonWrapper(new RewriteAction(), "button_backgroup/Function_RR_BG.png");
		panel.add(rewriterBtn);
		clearBtn = new ButtonWrapper(new ClearAction(), "button_backgroup/Function_RR_BG.png");
		panel.add(clearBtn);
		
		panel.updateUI();
		
		setComponentsFont(panel, getFontInTextBox());
		return panel;
		
	}
	
	private void setDataChanged(Boolean dataChanged){
		this.dataChanged = dataChanged;		
	}
		
	private class RollBackAction extends AbstractAction {
		public RollBackAction() {
			super("<");
		}
		
		/**
		 * The synthetic Backspace goes to whichever component holds keyboard focus. If the Robot
		 * cannot be created, the error is logged and nothing else happens.
		 */
		public void actionPerformed(ActionEvent event) {
			try
			{
				Robot robot = new Robot();
	            robot.keyPress(KeyEvent.VK_BACK_SPACE);
	            robot.keyRelease(KeyEvent.VK_BACK_SPACE);
		    } 
			catch (AWTException e)
		    { 			    
				logger.error(StackTraceToString.getExceptionTrace(e));
		    }
		}
	}
	
	private class CommitAction extends AbstractAction {
		public CommitAction() {
			super(getStr("QueDing"));
		}
		
		/**
		 * Hiding the modal dialog returns control to whoever showed it, with the flag already set.
		 */
		public void actionPerformed(ActionEvent event) {
			setDataChanged(true);
			setVisible(false);
		}	
		
	}
	
	private class CancelAction extends AbstractAction {
		public CancelAction() {
			super(getStr("Cancel"));
		}
		
		public void actionPerformed(ActionEvent event) {
			setDataChanged(false);
			setVisible(false);
		}	
		
	}
	
	private class RewriteAction extends AbstractAction {
		public RewriteAction() {
			super(getStr("ETFHandDlg.rw"));
		}
		
		/**
		 * Blanks every candidate button. The text field is left as it is.
		 */
		public void actionPerformed(ActionEvent event) {
			handle("{}");
		}
	}
	
	private class ClearAction extends AbstractAction {
		public ClearAction() {
			super(getStr("QingKongEx"));
		}
		
		public void actionPerformed(ActionEvent event) {
			tfContent.setText("");
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					tfContent.requestFocusInWindow();
				}
			});
		}
	}

	@Override
	public void handle(String str) {		
		// Any "|" in the input is turned into "!" before parsing, so a button can show "!" but
		// never "|".
		str = str.replace("|", "!");
		int idxLeft = str.indexOf("{");
		int idxRight = str.indexOf("}");
		
		// Only the first "{" and the first "}" count. For "{abc}", idxLeft is 0 and idxRight is 4,
		// so strTmp is "abc". If "}" comes before "{", or either is missing, nothing changes.
		if (idxLeft != -1 && idxLeft != -1 && idxRight >= idxLeft + 1) {
			String strTmp = str.substring(idxLeft + 1, idxRight);
			// Button updates are deferred to the event dispatch thread. strTmp is effectively
			// final, so it can be captured here.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Each button gets one UTF-16 char, and buttons past the end of strTmp get "".
					// With "abc", buttons 0 to 2 show a, b and c and buttons 3 to 7 go blank.
					// Characters beyond the eighth are dropped.
					for (int i = 0; i < charBtns.size(); i++) {
						ButtonWrapper btn = charBtns.get(i);
						CharAction action = (CharAction)btn.getAction();
						String c = "";
						if (i < strTmp.length()) {
							c = strTmp.substring(i, i + 1);
						}
						btn.setText(c);
						action.str = c;
					}
					tfContent.requestFocusInWindow();
				}
			});
		}
	}
	
	private class CharAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent event) {
			// A blank button does nothing when clicked.
			if(str.equals(""))
			{
				return;
			}
			
			// This overwrites any selected text. After setTfContent selects everything, the first
			// candidate clicked replaces the whole preset value.
			tfContent.replaceSelection(str);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					tfContent.requestFocusInWindow();
				}
			});
		}

		/**
		 * This is the character the button inserts. handle sets it together with the button's
		 * text, so the two always match.
		 */
		String str = "";
	}
	
	// Surrounding whitespace is removed from the returned value.
	public String getWriterInputValue() {
		return tfContent.getText().trim();
	}
	
	public void setTfContent(String inputValue){
		tfContent.setText(inputValue);
		// With all the text selected, the first key typed or candidate clicked replaces the preset
		// value instead of adding to it.
		tfContent.selectAll();
	}
		
	private Boolean dataChanged = false;
	
	private JLabel tipsLabel;
	
	private JTextField tfContent;
	// handle fills these in list order, so their order must match the order the buttons were added
	// to the grid.
	private List<ButtonWrapper> charBtns = new Vector<ButtonWrapper>();
	private static final String selectBtnBg = getImgPath("button_backgroup/", "3r.png");
	private static final String charBtnBg = getImgPath("button_backgroup/", "2r.png");
	private static final String okBtnBg = getImgPath("button_backgroup/", "1r.png");
	private static final String cancelBtnBg = getImgPath("button_backgroup/", "7r.png");
	
	private ButtonWrapper confirmBtn;
	private ButtonWrapper cancelBtn;
	
	private ButtonWrapper rewriterBtn;
	private ButtonWrapper clearBtn;
}
