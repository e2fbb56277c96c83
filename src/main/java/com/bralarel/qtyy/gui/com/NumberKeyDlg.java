/*
 * Shows a modal, borderless pop-up with a keyboard panel beside an OK/Cancel column. Keys write
 * straight into the field given to setInputField, so the dialog hands back no value of its own.
 * Both buttons just hide and dispose the dialog, and the caller reads the field afterwards.
 * initComponents must run before setInputField, because that method uses the keyboard panel and
 * buttons created there.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NumberKeyDlg extends PopDlgBase {

    public NumberKeyDlg() {
        super();
    }

    public NumberKeyDlg(Window owner){
        super(owner);
    }

    public synchronized void initComponents() {
        GridBagLayoutEx gx = new GridBagLayoutEx(1, 4, new Insets(0, 0, 0, 0));
        gx.addComponent(createNumberKeyPanel(), 0, 0, 3, 1);
        gx.addComponent(createOkAndNoPanel(), 3, 0, 1, 1);
        gx.doLayout((JPanel)getContentPane());

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Width is 4/10 of the screen width and height 3/10 of the screen height, each plus three
        // border gaps. Integer division runs first, so a 1366-pixel width gives 1366/10=136, then
        // 136*4=544 rather than 546.4.
        Dimension dlgSize = new Dimension(screenSize.width / 10 * 4 + gapInBorder * 3, screenSize.height / 10 * 3 + gapInBorder * 3);        
        ((JPanel)getContentPane()).setBorder(BorderFactory.createLineBorder(PopDlgBase.bordercolor, bordersize / 3));
        // Swing rejects setUndecorated once the dialog is displayable, so it has to come before
        // pack().
        setUndecorated(true);
        setModal(true);
        setPreferredSize(dlgSize);
        setResizable(false);
        pack();
        setLocationRelativeTo(null); //在屏幕中央显示
    }

    /**
     * Points the keyboard panel at the field and makes Enter and Escape typed in the field trigger
     * OK and Cancel. Each call adds another key listener, and none is ever removed.
     */
    public void setInputField(JTextField inputField){
        this.inputField = inputField;
        keyBoardPanel.setCurTf(inputField);
        inputField.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e) {
                switch(e.getKeyCode()){
                    case KeyEvent.VK_ENTER:
                        // doClick runs the button's own action, so Enter behaves exactly like
                        // clicking OK.
                        qdBtn.doClick();
                        break;
                    case KeyEvent.VK_ESCAPE:
                        qxBtn.doClick();
                        break;
                }
            }
        });
    }

    private KeyBoardPanel keyBoardPanel;
    private JPanel keyContainPanel;
    private JTextField inputField;

    private ButtonWrapper qdBtn;
    private ButtonWrapper qxBtn;

    private JPanel createNumberKeyPanel() {
        keyBoardPanel = new KeyBoardPanel();
        keyBoardPanel.setMessageSource(getMessageSource());
        keyBoardPanel.setShowDianBtn(true);
        keyBoardPanel.init();
        
        GridBagLayoutEx gx = new GridBagLayoutEx(4, 1, new Insets(0, 0, 0, 0));
        gx.addComponent(keyBoardPanel, 0, 0, 1, 4);
        keyContainPanel = new TransparentPanel(new BorderLayout());
        
        return keyBoardPanel;
    }

    private JPanel createOkAndNoPanel() {
        // Three rows with 5px gaps: OK on top, empty glue in the middle, Cancel at the bottom.
        // This keeps the two buttons apart.
        JPanel operationPanel = new TransparentPanel(new GridLayout(3, 1, 5, 5));

        qdBtn = new ButtonWrapper(new ActionQueDing());
        qdBtn.setFont(getFontInBtn());
        qdBtn.setBackgroundImage("button_backgroup/Function_RR_BG.png");
        qxBtn = new ButtonWrapper(new ActionQuXiao());
        qxBtn.setFont(getFontInBtn());
        qxBtn.setBackgroundImage("button_backgroup/Function_RR_BG.png");

        operationPanel.add(qdBtn);
        operationPanel.add(Box.createGlue());
        operationPanel.add(qxBtn);

        addHotKeyForBtn((AbstractButton)qxBtn.getComponet(), KeyEvent.VK_ESCAPE);  // esc

        return operationPanel;
    }

    /**
     * Requires setInputField to have been called first.
     */
    public void clearInputValue(){
        inputField.setText("");
    }
    
    /**
     * Because the dialog is modal, setVisible(true) blocks until this hides it. The caller then
     * finds the typed value in its own field.
     */
    class ActionQueDing extends AbstractAction {
        ActionQueDing() {
            super(getStr("QueDing"));
        }

        public void actionPerformed(ActionEvent e) {
            NumberKeyDlg.this.setVisible(false);
            NumberKeyDlg.this.dispose();
        }
    }

    class ActionQuXiao extends AbstractAction {
        ActionQuXiao() {
            super(getStr("QuXiao"));
        }
        
        public void actionPerformed(ActionEvent e) {
            NumberKeyDlg.this.setVisible(false);
            NumberKeyDlg.this.dispose();
        }
    }

    class ActionShuZi extends AbstractAction {
        String ziFu;

        ActionShuZi(String z) {
            super(z);
            ziFu = z;
        }

        public void actionPerformed(ActionEvent e) {
            // Replaces the selected text, or inserts at the caret when nothing is selected, then
            // gives focus back to the field.
            inputField.replaceSelection(ziFu);
            inputField.requestFocusInWindow();
        }
    }

    class ActionQingkong extends AbstractAction {
        ActionQingkong() {
            super(getStr("XiuGaiDWSLDlg.qingKong"));
        }

        public void actionPerformed(ActionEvent e) {
            inputField.setText("");
        }
    }

}
