/*
 * Supplies a keyword-entry panel for the booking dialog: an embedded InputPanel bound to whichever
 * text field the dialog hands over, plus confirm and cancel buttons that both ask the owning
 * BookDlg to refresh, with cancel also clearing that field first.
 */
package com.bralarel.qtyy.gui.book;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.orderMang.InputPanel;

import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

public class KeywordPanel extends TransparentPanel {
    private BookDlg bookDlg;
    private InputPanel writerPanel;
    /**
     * Holds the field last passed to setInputField; it is only assigned there, so setInputField
     * has to run before the cancel action fires.
     */
    private JTextField tf;

    public KeywordPanel(BookDlg bookDlg) {
        this.bookDlg = bookDlg;
        initComponents();
    }

    public void initComponents() {
        writerPanel = new InputPanel(bookDlg);

        ButtonWrapper btnCommit = new ButtonWrapper(new Commit(), BookDlg.funcBtnBg);
        btnCommit.setFont(bookDlg.getFontInBtn());
        ButtonWrapper btnCancel = new ButtonWrapper(new Cancel(), BookDlg.funcBtnBg);
        btnCancel.setFont(bookDlg.getFontInBtn());

        GridBagLayoutEx gx = new GridBagLayoutEx(8, 10, new Insets(3, 3, 3, 3));
        gx.addComponent(writerPanel, 6, 0, 3, 8);

        gx.addComponent(btnCommit, 9, 6, 1, 1);
        gx.addComponent(btnCancel, 9, 7, 1, 1);

        gx.doLayout(this);

    }

    public void reflash() {
    }

    /**
     * Delegates to the owning dialog's string lookup; the inner actions call it from their
     * constructors to get their button captions.
     */
    public String getStr(String key) {
        return bookDlg.getStr(key);
    }

    private class Commit extends AbstractAction {
        public Commit() {
            super(getStr("QueDing"));

        }

        public void actionPerformed(ActionEvent e) {
            bookDlg.reflash();

        }

    }

    private class Cancel extends AbstractAction {
        public Cancel() {
            super(getStr("QuXiao"));

        }

        public void actionPerformed(ActionEvent e) {
            // Clears the bound field before the refresh so the dialog redraws without the typed
            // keyword.
            tf.setText("");
            bookDlg.reflash();
        }
    }

    /**
     * Binds the InputPanel to the given field and keeps it locally so Cancel can clear the same
     * field.
     */
    public void setInputField(JTextField curTf) {
        this.writerPanel.setInputField(curTf);
        this.tf = curTf;
    }
}
