/*
 * Shows a modal, rounded, semi-transparent dialog where the user enters a cash amount for the
 * current station and saves it with an SQL insert. initComponents builds the layout: a tip row on
 * top, then the amount field with an on-screen keypad beside a column of select, confirm and
 * cancel buttons. A document filter limits the field to a number with at most two decimals.
 * Confirm writes a row from stationID, the amount and stationName. Both confirm and cancel record
 * the outcome in dataChanged, which the caller reads once the dialog closes.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Callers are expected to set the station id and name before confirming, because both go straight
 * into the inserted row; reflash clears the previous amount and outcome when the dialog is reused.
 */
public class ShuRuBeiYongJinDlg extends PopDlgBase{

    public ShuRuBeiYongJinDlg(){
    }

    public ShuRuBeiYongJinDlg(Window Owner) {
        super(Owner);
    }

    private String stationID;

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    public String getStationID() {
        return stationID;
    }

    private String stationName;

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    /**
     * pack() has to run before setWindowShape, because the rounded shape takes its size from
     * getWidth and getHeight, which are only final after packing; the window is then centred on
     * the screen.
     */
    @Override
    public synchronized void initComponents() {
        TransparentPanel contentP = new TransparentPanel(new BorderLayout());
        contentP.setBorder(BorderFactory.createEmptyBorder(
                gapInBorder,
                gapInBorder,
                gapInBorder,
                gapInBorder));
        contentP.add(createNorthPanel(), BorderLayout.NORTH);
        contentP.add(createCenterPanel(), BorderLayout.CENTER);

        JPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(contentP, BorderLayout.CENTER);
        setContentPane(PanelWraper.wraper(contentP));

        setModal(true);
        setUndecorated(true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        pack();
        setLocationRelativeTo(null);

        AWTUtilities.setWindowShape(
                this,
                new RoundRectangle2D.Double(
                0.0D,
                0.0D,
                getWidth(),
                getHeight(),
                20d,
                20d));

        AWTUtilities.setWindowOpaque(this, false);
    }

    /**
     * 顶部提示
     */
    private JPanel createNorthPanel() {
        JLabel tipsLabelInNorthPanel = new JLabel(getStr("ShuRuBeiYongJinDlg.tips"));
        tipsLabelInNorthPanel.setFont(getFontInTextBox());
        tipsLabelInNorthPanel.setForeground(Color.white);
        tipsLabelInNorthPanel.setHorizontalAlignment(SwingConstants.CENTER);
        
        JPanel panel = new TransparentPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        panel.add(tipsLabelInNorthPanel, BorderLayout.CENTER);
        return panel;
    }
    
    private JPanel createCenterPanel() {
        GridBagLayoutEx gx = new GridBagLayoutEx(1, 4, new Insets(0, 0, 0, gapInBorder));
        gx.addComponent(createKeyboradPanel(), 0, 0, 3, 1);
        gx.addComponent(createBtnPanel(), 3, 0, 1, 1);
        JPanel panel = new TransparentPanel();
        gx.doLayout(panel);
        // The integer division runs first, so a 1366-pixel-wide screen gives 1366/10*4 = 136*4 =
        // 544 rather than 546, plus twice gapInBorder.
        Dimension srcSize = Toolkit.getDefaultToolkit().getScreenSize();
        fixSize(panel, new Dimension(srcSize.width / 10 * 4 + gapInBorder * 2, srcSize.height / 10 * 4 + gapInBorder * 2));
        return panel;
    }

    private JPanel createKeyboradPanel() {
        JImagePane fieldPanel = new JImagePane();
        fieldPanel.setOpaque(false);
        fieldPanel.setBackgroundImage(inputFieldBg, "Scaled");
        fieldPanel.setLayout(new BorderLayout(5, 5));
        JLabel tipsLabelInTextFieldPanel = new JLabel(getStr("ShuRuBeiYongJinDlg.beiYongJin"));
        tipsLabelInTextFieldPanel.setFont(getFontInTextBox());
        tipsLabelInTextFieldPanel.setForeground(Color.DARK_GRAY);
        tipsLabelInTextFieldPanel.setOpaque(false);
        tipsLabelInTextFieldPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, gapInBorder));

        textField = new JTextField();
        textField.setDocument(new PlainDocument() {

            @Override
            public void insertString(int offset, String insertText,
                    AttributeSet attrs) throws BadLocationException {
                // Builds the text as it would read after the insert and accepts the insert only if
                // that whole string matches: digits, at most one dot, then at most two digits. For
                // example, "12.3" plus "4" becomes "12.34" and is kept, while "12.34" plus "5" is
                // dropped silently. A lone "." also passes.
                String str = getText(0, getLength());
                String strNew = str.substring(0, offset) + insertText + str.substring(offset, getLength());
                Pattern pt = Pattern.compile("^\\d*\\.?\\d{0,2}$");
                Matcher m = pt.matcher(strNew);
                if (m.find())
                    super.insertString(offset, insertText, attrs);
            }
        });
        // Enter and Escape call doClick on the same buttons the mouse uses, so both go through
        // ActionQD and ActionQX; qdBtn and qxBtn are assigned later in createBtnPanel, but before
        // any key event can arrive.
        textField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ENTER:
                        qdBtn.doClick();
                        break;
                    case KeyEvent.VK_ESCAPE:
                        qxBtn.doClick();
                        break;
                }
            }
        });
        textField.setOpaque(false);
        textField.setFont(getFontInTextBox());
        textField.setForeground(Color.DARK_GRAY);
        textField.setBorder(null);
        fieldPanel.add(tipsLabelInTextFieldPanel, BorderLayout.WEST);
        fieldPanel.add(textField, BorderLayout.CENTER);
        // The field row is fixed at 380 by btnHigth (65) pixels.
        fixSize(fieldPanel, new Dimension(380, btnHigth));

        // The dot button is switched on so decimals can be typed on the keypad, and both options
        // are set before init(); setCurTf sends keypad input into the filtered field.
        keyBoardPanel = new KeyBoardPanel();
        keyBoardPanel.setMessageSource(getMessageSource());
        keyBoardPanel.setShowDianBtn(true);
        keyBoardPanel.init();
        keyBoardPanel.setCurTf(textField);

        GridBagLayoutEx gx = new GridBagLayoutEx(4, 1, new Insets(0, 0, gapInBorder, 0));
        gx.addComponent(fieldPanel, 0, 0, 1, 1);
        gx.addComponent(keyBoardPanel, 0, 1, 1, 3);

        JPanel panel = new TransparentPanel();
        gx.doLayout(panel);
        return panel;
    }

    private KeyBoardPanel keyBoardPanel;

    private JPanel createBtnPanel() {
        // Select puts the focus back in the field and selects all of it, so the next digit
        // replaces the whole amount.
        ButtonWrapper xzBtn = new ButtonWrapper(new ActionXZ());
        xzBtn.setFont(getFontInBtn());
        xzBtn.setBackgroundImage(selectBtnBg);
        qdBtn = new ButtonWrapper(new ActionQD());
        qdBtn.setBackgroundImage(okBtnBg);
        qdBtn.setFont(getFontInBtn());
        qxBtn = new ButtonWrapper(new ActionQX());
        qxBtn.setBackgroundImage(noBtnBg);
        qxBtn.setFont(getFontInBtn());

        JPanel qdQxPanel = new TransparentPanel(new GridLayout(2, 1, 5, 5));
        qdQxPanel.add(qdBtn);
        qdQxPanel.add(qxBtn);

        GridBagLayoutEx gx = new GridBagLayoutEx(4, 1, new Insets(0, 0, gapInBorder, 0));
        gx.addComponent(xzBtn, 0, 0, 1, 1);
        gx.addComponent(qdQxPanel, 0, 1, 1, 3);

        JPanel panel = new TransparentPanel();
        gx.doLayout(panel);
        return panel;
    }

    /**
     * 转义 SQL 字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside its quoted SQL literal, e.g. O'Neil
        // becomes O''Neil; a null value stays null, and String.format then writes it as the text
        // null.
        return value == null ? null : value.replace("'", "''");
    }

    private class ActionXZ extends AbstractAction {

        ActionXZ() {
            super(getStr("SheZhiZTSLDlg.xz"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            textField.requestFocusInWindow();
            textField.selectAll();
        }
    }

    /**
     * 确认 按钮
     */
    private class ActionQD extends AbstractAction {

        ActionQD() {
            super(getStr("QueDing"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // An empty or whitespace-only entry shows a message, clears the field and returns, so
            // the dialog stays open for another try.
            String byjJE = textField.getText();
            if (byjJE == null || byjJE.trim().equals("")) {
                showMessageDialog(getMessageSource().getMessage("ShuRuBeiYongJinDlg.byjIsNotNull"));
                textField.setText("");
                return;
            }
            byjJE = byjJE.trim();
            // The filter accepts a bare ".", which would not be a valid number, so it is stored as
            // 0; a trailing dot such as "5." is passed on unchanged.
            if (byjJE.trim().equals("."))
                byjJE = "0";

            // 添加备用金
            String sql = "INSERT INTO Prn_BeiYongJin (ID, JinE, Name) \n";
            // The amount goes in without quotes as a numeric literal, and the document filter has
            // already limited it to digits and one dot; the id and name are escaped and quoted.
            sql += String.format("SELECT '%s',%s,'%s' \n", escapeSql(stationID), byjJE, escapeSql(stationName));
            executeUpdateSql(sql);

            // Setting dataChanged before hiding lets the caller, whose modal show call returns at
            // setVisible(false), see that a row was inserted.
            dataChanged = true;
            setVisible(false);
            dispose();
        }
    }

    /**
     * 取消 按钮
     */
    private class ActionQX extends AbstractAction {

        ActionQX() {
            super(getStr("QuXiao"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Cancel records that nothing was saved, so the caller skips any refresh.
            dataChanged = false;
            setVisible(false);
            dispose();
        }
    }

    private JTextField textField;
    private ButtonWrapper qdBtn;
    private ButtonWrapper qxBtn;

    /**
     * Resets the dialog for another use; the null check covers a call made before initComponents
     * has created the field.
     */
    public void reflash() {
        dataChanged = false;
        if (textField != null) {
            textField.setText("");
        }
    }

    public void setDataChanged(Boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public Boolean getDataChanged() {
        return dataChanged;
    }

    /**
     * Kept as a Boolean object, so setDataChanged(null) would leave getDataChanged returning null.
     */
    private Boolean dataChanged = false;
    private int btnHigth = 65;

    /**
     * The button and field background paths are worked out once, when the class is loaded, and
     * shared by all instances.
     */
    private static final String selectBtnBg = getImgPath("button_backgroup/", "3r.png");
    private static final String okBtnBg = getImgPath("button_backgroup/", "1r.png");
    private static final String noBtnBg = getImgPath("button_backgroup/", "7r.png");
    private static final String inputFieldBg = getImgPath("input_backgroup/", "field_Bg7.png");
}
