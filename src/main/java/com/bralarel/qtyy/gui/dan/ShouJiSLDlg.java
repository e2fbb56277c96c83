/*
 * Collects a quantity for one XiaoFeiCaiPing, capped at a maximum the caller supplies, through a
 * text field and an on-screen keypad. The caller sets the resource keys for both tips and the
 * error message, calls reflash with the item and the maximum, shows the modal dialog, and then
 * reads getDataChanged and getShuLiang. The field accepts only digits with at most two decimals.
 * Confirming parses the text, refuses values above the maximum with the error message, and
 * otherwise marks the data changed and closes. Cancel closes without marking a change.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class ShouJiSLDlg extends PopDlgBase {

    public ShouJiSLDlg() {
        super();
    }

    public ShouJiSLDlg(Window owner) {
        super(owner);
    }

    @Override
    public synchronized void initComponents() {
        JPanel contentP = new TransparentPanel(new BorderLayout());
        contentP.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder, gapInBorder, gapInBorder));
        contentP.add(createNorthPanel(), BorderLayout.NORTH);
        contentP.add(createCenterPanel(), BorderLayout.CENTER);

        TransparentPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(contentP, BorderLayout.CENTER);
        setContentPane(PanelWraper.wraper(panel));

        setModal(true);
        setUndecorated(true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setResizable(false);

        pack();
        setLocationRelativeTo(null);
        com.sun.awt.AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 20, 20));
        //opacity

        com.sun.awt.AWTUtilities.setWindowOpaque(this, false);
    }

    public void reflash(XiaoFeiCaiPing xfcp, BigDecimal keCaoZuoShuLiang) {
        // dataChanged is reset first, so a cancel after an earlier confirm reports no change.
        dataChanged = false;
        cp = xfcp;
        this.keCaoZuoShuLiang = keCaoZuoShuLiang;
        // The north tip is a message pattern filled with the item ID, item name, formatted maximum
        // and unit, in that order.
        tipsLabelInNorthPanel.setText(getMessageSource().getMessage(tipsKeyInNorthPanel,
                new String[]{cp.getXiaFeiCaiPingID(), cp.getXiaFeiCaiPingName(), CommonFunc.formate(keCaoZuoShuLiang),
                        cp.getDanWei()}));
        tipsLabelInTextFieldPanel.setText(getStr(tipsKeyInTextFieldPanel));
        // Replacing the selection swaps any earlier text for the maximum, and that insert also
        // goes through the field's filter. Selecting everything again afterwards lets the first
        // key press overwrite this default.
        textField.selectAll();
        textField.replaceSelection(CommonFunc.formate(keCaoZuoShuLiang));
        textField.requestFocus();
        textField.selectAll();
    }

    public void setDataChanged(Boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public Boolean getDataChanged() {
        return dataChanged;
    }


    public void setShuLiang(BigDecimal shuLiang) {
        this.shuLiang = shuLiang;
    }

    public BigDecimal getShuLiang() {
        return shuLiang;
    }

    public void setTipsKeyInNorthPanel(String tipsKey) {
        this.tipsKeyInNorthPanel = tipsKey;
    }

    public String getTipsKeyInNorthPanel() {
        return tipsKeyInNorthPanel;
    }

    public void setErrorTips(String errorTips) {
        this.errorTips = errorTips;
    }

    public String getErrorTips() {
        return errorTips;
    }

    private JLabel tipsLabelInNorthPanel;
    private String tipsKeyInNorthPanel;

    public void setTipsKeyInTextFieldPanel(String tipsKeyInTextFieldPanel) {
        this.tipsKeyInTextFieldPanel = tipsKeyInTextFieldPanel;
    }

    public String getTipsKeyInTextFieldPanel() {
        return tipsKeyInTextFieldPanel;
    }

    private JLabel tipsLabelInTextFieldPanel;
    private String tipsKeyInTextFieldPanel;
    private String errorTips;

    private JPanel createNorthPanel() {
        tipsLabelInNorthPanel = new JLabel(" ");
        tipsLabelInNorthPanel.setFont(getFontInTextBox());
        tipsLabelInNorthPanel.setOpaque(false);
        tipsLabelInNorthPanel.setForeground(Color.white);
        tipsLabelInNorthPanel.setHorizontalAlignment(SwingConstants.CENTER);
        JPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(tipsLabelInNorthPanel, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 0));
        return panel;
    }

    private JPanel createCenterPanel() {
        GridBagLayoutEx gx = new GridBagLayoutEx(1, 4, new Insets(0, 0, 0, gapInBorder));
        gx.addComponent(createKeyboradPanel(), 0, 0, 3, 1);
        gx.addComponent(createBtnPanel(), 3, 0, 1, 1);

        JPanel panel = new TransparentPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder, gapInBorder, gapInBorder));
        gx.doLayout(panel);
        Dimension srcSize = Toolkit.getDefaultToolkit().getScreenSize();
        //内容区域大小为屏幕宽高的40%
        fixSize(panel, new Dimension(srcSize.width / 10 * 4 + gapInBorder * 2, srcSize.height / 10 * 4 + gapInBorder * 2));

        return panel;
    }

    private JPanel createKeyboradPanel() {
        final JImagePane fieldPanel = new JImagePane();
        fieldPanel.setLayout(new BorderLayout(5, 5));
        fieldPanel.setBackgroundImage(inputFieldBg, "Scaled");

        tipsLabelInTextFieldPanel = new JLabel(" ");
        tipsLabelInTextFieldPanel.setFont(getFontInTextBox());
        tipsLabelInTextFieldPanel.setForeground(Color.DARK_GRAY);
        tipsLabelInTextFieldPanel.setOpaque(false);
        tipsLabelInTextFieldPanel.setBorder(BorderFactory.createEmptyBorder(0, gapInBorder, 0, gapInBorder));

        textField = new JTextField();
        textField.setForeground(Color.DARK_GRAY);
        // The whole text the insert would produce is checked against the pattern, and the insert
        // is dropped if it fails: 12.3 and .5 pass, while 12.345 and 1.2.3 are refused. A lone dot
        // also passes.
        textField.setDocument(new PlainDocument() {
            @Override
            public void insertString(int offset, String s, AttributeSet attrs) throws BadLocationException {
                String str = getText(0, getLength());
                String strNew = str.substring(0, offset) + s + str.substring(offset, getLength());
                Pattern pt = Pattern.compile("^\\d*\\.?\\d{0,2}$");
                Matcher m = pt.matcher(strNew);
                if (m.find()) {
                    super.insertString(offset, s, attrs);
                }
            }
        });
        textField.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {

            }

            @Override
            public void focusGained(FocusEvent e) {
                // The keypad types into the field it was last given, so this field reclaims the
                // keypad each time it gains focus.
                keyBoardPanel.setCurTf(textField);
            }
        });
        textField.setOpaque(false);
        textField.setFont(getFontInTextBox());
        textField.setBorder(null);

        fieldPanel.add(tipsLabelInTextFieldPanel, BorderLayout.WEST);
        fieldPanel.add(textField, BorderLayout.CENTER);
        // The input strip is 380 px wide and one button high. The keypad is three button rows plus
        // 10 px, which is 190 px with btnHigth at 60.
        fixSize(fieldPanel, new Dimension(380, btnHigth));
        keyBoardPanel = new KeyBoardPanel();
        keyBoardPanel.setMessageSource(getMessageSource());
        keyBoardPanel.setShowDianBtn(true);
        keyBoardPanel.init();
        fixSize(keyBoardPanel, new Dimension(0, btnHigth * 3 + 10));

        JPanel panel = new TransparentPanel(new BorderLayout(gapInBorder, gapInBorder));
        panel.add(fieldPanel, BorderLayout.NORTH);
        panel.add(keyBoardPanel, BorderLayout.CENTER);
        return panel;
    }

    private JPanel createBtnPanel() {
        ButtonWrapper xzBtn = new ButtonWrapper(new ActionXZ());
        fixSize(xzBtn, new Dimension(120, btnHigth));
        xzBtn.setFont(getFontInBtn());
        xzBtn.setBackgroundImage(selectBtnBg);

        ButtonWrapper qdBtn = new ButtonWrapper(new ActionQD());
        qdBtn.setFont(getFontInBtn());
        qdBtn.setBackgroundImage(okBtnBg);

        ButtonWrapper qxBtn = new ButtonWrapper(new ActionQX());
        qxBtn.setFont(getFontInBtn());
        qxBtn.setBackgroundImage(noBtnBg);

        // OK sits above Cancel in two equal rows with 5 px gaps.
        JPanel qdQxPanel = new TransparentPanel(new GridLayout(2, 1, 5, 5));
        qdQxPanel.add(qdBtn);
        qdQxPanel.add(qxBtn);

        JPanel panel = new TransparentPanel(new BorderLayout(gapInBorder, gapInBorder));
        panel.add(xzBtn, BorderLayout.NORTH);
        panel.add(qdQxPanel, BorderLayout.CENTER);
        return panel;
    }

    /**
     * 选中输入框内容
     */
    private class ActionXZ extends AbstractAction {
        ActionXZ() {
            super(getStr("SheZhiZTSLDlg.xz"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Selects the whole entry so the next keypad or keyboard input replaces it.
            textField.requestFocusInWindow();
            textField.selectAll();
        }
    }

    /**
     * 确定功能
     */
    private class ActionQD extends AbstractAction {
        ActionQD() {
            super(getStr("QueDing"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String str = textField.getText();
            // An empty field does nothing and leaves the dialog open.
            if (str != null && !str.equals("")) {
                if (str.charAt(0) == '.') {
                    // .5 becomes 0.5 before parsing; a trailing dot, as in 5., parses as 5.0.
                    str = "0" + str;
                }
                // The text is parsed through double, so 3 gives 3.0. The filter allows at most two
                // decimals, so the typed digits are kept.
                shuLiang = BigDecimal.valueOf(Double.valueOf(str));
                // compareTo returns 1 only when the entry exceeds the maximum, so an equal value
                // is allowed. With a maximum of 2, entering 2.5 is refused and clears the field,
                // while 2 is accepted. shuLiang still holds the refused value, but dataChanged
                // stays false.
                if (shuLiang.compareTo(keCaoZuoShuLiang) == 1) {
                    showMessageDialog(getStr(errorTips));
                    textField.selectAll();
                    textField.replaceSelection("");
                    textField.requestFocusInWindow();
                    textField.selectAll();
                    return;
                }
                // This is the only place that sets dataChanged, so getDataChanged reports true
                // only after an accepted value.
                dataChanged = true;
                setVisible(false);
                dispose();
            }
        }
    }

    /**
     * 取消
     */
    private class ActionQX extends AbstractAction {
        ActionQX() {
            super(getStr("QuXiao"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Cancel leaves dataChanged at false, as reflash set it.
            setVisible(false);
            dispose();
        }
    }

    /**
     * Starts false and is reset by each reflash; it becomes true only on an accepted confirm.
     */
    private Boolean dataChanged = false;

    private BigDecimal shuLiang = BigDecimal.ZERO;
    private BigDecimal keCaoZuoShuLiang = BigDecimal.ZERO;

    private KeyBoardPanel keyBoardPanel;
    private XiaoFeiCaiPing cp;
    private JTextField textField;

    /**
     * Height shared by the input strip, the keypad rows and the XZ button.
     */
    private int btnHigth = 60;

    /**
     * These image paths are resolved once at class load and shared by all instances.
     */
    private final static String inputFieldBg = getImgPath("input_backgroup/", "field_Bg7.png");
    private final static String selectBtnBg = getImgPath("button_backgroup/", "3r.png");
    private final static String okBtnBg = getImgPath("button_backgroup/", "1r.png");
    private final static String noBtnBg = getImgPath("button_backgroup/", "7r.png");


}
