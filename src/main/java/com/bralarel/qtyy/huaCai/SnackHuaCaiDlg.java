/*
 * Full-screen modal dialog that lists dishes in one of three display modes and filters them by a
 * bill number of up to four digits, typed in a text field or on an on-screen keyboard.
 * initComponents builds the content area, the search panel and the option bar, then starts a
 * refresh thread and sets up the second-screen display. Each refresh runs reflash, which
 * highlights the current mode's button and rebuilds the content area through showCaiPanel. The
 * mode buttons, the refresh thread and the bill field all drive the same SnackCaiPane through the
 * shared curDspMode. initComponents must run before reflash, because reflash uses the panels and
 * buttons it creates.
 */
package com.bralarel.qtyy.huaCai;

import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.KeyBoardPanelEx;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * 划菜界面
 */
public class SnackHuaCaiDlg extends PopDlgBase {
    /**
     * Font scale factor for this workstation, read once when the class loads and shared by every
     * instance; null means fonts are left unscaled.
     */
    public static BigDecimal scaleSize = null;
    static {
        // The current workstation's name is the key used to look up its scale value.
        String curStationName = SpringContextAdapter.getInstance().getQjcsManager().getWorkstation().getName();
        scaleSize = SpringContextAdapter.getInstance().getQjcsManager().getDoubleValue(curStationName);
        // A stored zero is treated as "no scaling", since multiplying by it would shrink every
        // font to size 0.
        if (scaleSize != null && scaleSize.compareTo(BigDecimal.ZERO)==0 )
            scaleSize = null;
    }
    public SnackHuaCaiDlg() {
        super();
    }

    public SnackHuaCaiDlg(Window owner) {
        super(owner);
    }

    /**
     * The order matters: the search panel and option bar must exist before the timer or the second
     * screen can trigger reflash.
     */
    public void initComponents() {
        containPane = new TransparentPanel();
        containPane.setLayout(new BorderLayout());

        searchPane = crtSearchPanel();
        fixSize(searchPane, new Dimension(300, 0));

        GridBagLayoutEx gx = new GridBagLayoutEx(10,1,new Insets(0,0,0,0));
        gx.addComponent(containPane,0,0,1,9);
        gx.addComponent(crtOptionPane(),0,9,1,1);

        JPanel panelTop = new TransparentPanel();
        gx.doLayout(panelTop);

        JPanel panelMain = new JImagePane();
        panelMain.setBackground(BACKGROUP_COLOR);
        panelMain.setLayout(new BorderLayout());
        panelMain.add(panelTop, BorderLayout.CENTER);

        panelMain.add(statusInfoBar, BorderLayout.SOUTH);
        setContentPane(panelMain);
        setCustomScaleFont(panelMain);

        setUndecorated(true);
        setModal(true);
        // Undecorated and sized to the default toolkit's screen size, the dialog covers the whole
        // primary screen.
        setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
        setResizable(false);
        pack();
        setTimer();
        showForSecScr();
    }



    /**
     * Derives a bold font from the container's current size times scaleSize, truncated to an int,
     * and applies it to the container and its children. For example, size 13 with scale 1.5 gives
     * 19.5, which becomes 19; when scaleSize is null nothing changes.
     */
    public static void  setCustomScaleFont(Container container){
        if (scaleSize != null) {
            int size = container.getFont().getSize();
            Font font = new Font(CommonFunc.getComFontName(), Font.BOLD,(int) (size * scaleSize.doubleValue()));
            container.setFont(font);
            setComponentsFont(container,font);
        }
    }
    /**
     * Sets the font on the container itself, then hands the same font to PopDlgBase's version for
     * the rest.
     */
    public static void setComponentsFont(Container container, Font font)
    {
        container.setFont(font);
        PopDlgBase.setComponentsFont(container, font);
    }


    /**
     * Document that accepts an insertion only when the resulting text is one to four digits;
     * rejected input is dropped silently.
     */
    private class TfDocment extends PlainDocument {
        public void insertString(int offset, String text, AttributeSet attrs) throws BadLocationException {
            String str = getText(0 , getLength());
            // Splices the inserted text into the current text at the offset, so the whole would-be
            // result is checked rather than the fragment alone.
            String strNew = str.substring(0,offset) + text + str.substring(offset, getLength());
            Pattern pt = Pattern.compile("^\\d{1,4}$");
            Matcher m = pt.matcher(strNew);
            // For example, inserting "4" into "123" gives "1234" and is accepted, while a fifth
            // digit or any letter fails the match. Removals are not checked, so the field can
            // become empty.
            if (m.find()) {
                super.insertString(offset, text, attrs);
            }
        }
    }
    private JPanel crtSearchPanel() {
        final JTextField billNoField = new JTextField();
        billNoField.setOpaque(false);
        billNoField.setBorder(null);
        billNoField.setFont(getFontInTextBox());
        billNoField.setDocument(new TfDocment());
        // Every insertion or removal re-filters the dish pane with the current mode and the
        // field's full text.
        billNoField.getDocument().addDocumentListener(new DocumentListener(){
            public void removeUpdate(DocumentEvent e) {
                caiPane.reflash(curDspMode,(billNoField.getText()));
            }
            public void insertUpdate(DocumentEvent e) {
                caiPane.reflash(curDspMode,(billNoField.getText()));
            }
            // Attribute changes do not alter the text, so they trigger no re-filter.
            public void changedUpdate(DocumentEvent e) { }
        });


        final JLabel billNoLbl = new JLabel(getStr("CaiXinXiPanel.danHaoName"));
        billNoLbl.setOpaque(false);
        billNoLbl.setFont(getFontInTextBox());
        billNoLbl.setBorder(BorderFactory.createEmptyBorder(0, gapInBorder, 0, gapInBorder));

        JImagePane tfPanel = new JImagePane();
        tfPanel.setOpaque(false);
        tfPanel.setBackgroundImage("input_backgroup/field_Bg7.png", "Scaled");
        tfPanel.setLayout(new BorderLayout());
        tfPanel.add(billNoField, BorderLayout.CENTER);
        tfPanel.add(billNoLbl, BorderLayout.WEST);

        KeyBoardPanelEx keyBoardPanelEx = new KeyBoardPanelEx(getMessageSource());

        // Binds the on-screen keyboard to the bill number field.
        keyBoardPanelEx.setCurTf(billNoField);

        // Opens the second-screen layout settings through DspSeting.
        final ButtonWrapper settingBtn = new ButtonWrapper(new DspSeting(), DspTaiDlg.funcBtnBg);
        settingBtn.setFont(getFontInBtn());

        GridBagLayoutEx gx = new GridBagLayoutEx(9,6, new Insets(0,0,0,0));
        gx.addComponent(tfPanel,0,0,6,1);
        gx.addComponent(keyBoardPanelEx,0,1,6,4);

        gx.addComponent(settingBtn,4,6,2,1);
        JPanel pane = new JPanel();
        pane.setBackground(BACKGROUP_COLOR);
        pane.setBorder(BorderFactory.createLineBorder(new Color(221, 218, 202), 2));
        gx.doLayout(pane);
        setCustomScaleFont(pane);
        setCustomScaleFont(billNoField);
        setCustomScaleFont(billNoLbl);
        return pane;
    }

    /**
     * Full rebuild, called by the mode actions and by the timer thread on the event dispatch
     * thread.
     */
    public void reflash() {
        containPane.removeAll();
        setOptionBtnStatus();
        showCaiPanel();
    }

    /**
     * Gives the current mode's button the funcBtnBg image and the other two the kongtaiBtnBg
     * image, so exactly one mode looks selected.
     */
    private void setOptionBtnStatus() {
        switch (curDspMode) {
            case DSP_ZZZ:
                btnDspAllFood.setBackgroundImage(DspTaiDlg.funcBtnBg);
                btnDspOTFood.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
                btnDspHuarryFood.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
                break;
            case DSP_DLQ:
                btnDspAllFood.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
                btnDspOTFood.setBackgroundImage(DspTaiDlg.funcBtnBg);
                btnDspHuarryFood.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
                break;
            case DSP_YLQ:
                btnDspAllFood.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
                btnDspOTFood.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
                btnDspHuarryFood.setBackgroundImage(DspTaiDlg.funcBtnBg);
                break;
        }
    }

    private SnackCalledDsp secondScreendlg;
    /**
     * Deferred to the event dispatch thread. The second-screen dialog is always refreshed, but it
     * goes full screen on device index 1 only when exactly two screen devices exist; with any
     * other count it is not shown there. Failures are logged and not rethrown.
     */
    protected void showForSecScr() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                secondScreendlg = getDlgManager().getSnackCalledDspDlg();
                try {
                    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                    GraphicsDevice gs[] = ge.getScreenDevices();
                    secondScreendlg.reflash();
                    if(gs.length == 2){
                        gs[1].setFullScreenWindow(secondScreendlg);
                    }
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
            }
        });

    }

    /**
     * Background loop without an exit condition: it sleeps timeInterval milliseconds, then queues
     * reflash on the event dispatch thread only while the dialog is visible. Exceptions, including
     * interruption of the sleep, are logged and the loop continues.
     */
    private void setTimer() {
        new Thread(new Runnable(){
            public void run(){
                while(true){
                    try {
                        Thread.sleep(timeInterval);
                        if (isVisible()){

                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    reflash();
                                }
                            });
                        }
                    } catch (Exception e) {
                        logger.error(StackTraceToString.getExceptionTrace(e));
                    }
                }
            }
        }).start();
    }

    /**
     * Each mode matches one option button and one background pattern in setOptionBtnStatus.
     */
    public static enum DspMode {DSP_ZZZ, DSP_DLQ, DSP_YLQ}
    private DspMode curDspMode = DspMode.DSP_ZZZ;
    /**
     * Refresh period in milliseconds, read on each pass of the timer loop.
     */
    protected long timeInterval = 10000;
    private SnackCaiPane caiPane = null;
    protected JPanel containPane;
    private JPanel searchPane; //搜索面板

    /**
     * Creates the dish pane on first use and reuses it afterwards. Each call refreshes it by mode
     * only, without the bill number text, then places it in the center with the search panel to
     * the east.
     */
    protected void showCaiPanel() {
        if (caiPane == null ) {
            caiPane = new SnackCaiPane(this);
        }
        caiPane.reflash(curDspMode);
        containPane.removeAll();
        containPane.setLayout(new BorderLayout());
        containPane.add(caiPane, BorderLayout.CENTER);
        containPane.add(searchPane, BorderLayout.EAST);
        containPane.updateUI();

        // The paging buttons are rebound to the pane's actions on every refresh, so they always
        // page the pane that is currently shown.
        btnPrePage.setAction(caiPane.getUpAction());
        btnNextPage.setAction(caiPane.getDownAction());
        // The tip text is taken from the pane after its refresh, so it matches the current
        // contents.
        tipInfoLbl.setText(caiPane.getTipInfo());
    }

    private ButtonWrapper btnNextPage; //下一页
    private ButtonWrapper btnPrePage; //上一页
    private ButtonWrapper btnDspAllFood;
    private ButtonWrapper btnDspOTFood;
    private ButtonWrapper btnDspHuarryFood;
    protected JLabel tipInfoLbl;
    /**
     * Creates the paging, mode and quit buttons that setOptionBtnStatus and showCaiPanel later
     * use, so it must run before the first reflash.
     */
    private JPanel crtOptionPane() {
        btnPrePage = new ButtonWrapper();
        btnPrePage.setBackgroundImage("navigation/up1.png");
        btnNextPage = new ButtonWrapper();
        btnNextPage.setBackgroundImage("navigation/down1.png");
        final ButtonWrapper btnQuit = new ButtonWrapper(new Quit(), DspTaiDlg.kongtaiBtnBg);
        tipInfoLbl = new JLabel();
        tipInfoLbl.setHorizontalAlignment(JLabel.CENTER);
        tipInfoLbl.setForeground(Color.WHITE);
        btnDspAllFood = new ButtonWrapper(new DspZZZFood());
        btnDspOTFood = new ButtonWrapper(new DspDLQFood());
        btnDspHuarryFood = new ButtonWrapper(new DspYLQFood());
        GridBagLayoutEx gx = new GridBagLayoutEx(1,10,new Insets(5,0,0,0));
        gx.addComponent(btnPrePage,0,0,1,1);
        gx.addComponent(btnNextPage,1,0,1,1);
        gx.addComponent(tipInfoLbl,2,0,3,1);
        gx.addComponent(btnDspAllFood,6,0,1,1);
        gx.addComponent(btnDspOTFood,7,0,1,1);
        gx.addComponent(btnDspHuarryFood,8,0,1,1);
        gx.addComponent(btnQuit,9,0,1,1);
        JPanel panel = new TransparentPanel();
        gx.doLayout(panel);
        setComponentsFont(panel, getFontInBtn());
        return panel;
    }

    /**
     * Opens a new modal SnackCalledDsp in design mode; because it is modal, setVisible blocks
     * until that dialog closes.
     */
    private class DspSeting extends AbstractAction {
        public DspSeting() {
            super(getStr("SnackHuaCaiDlg.Seting"));
        }

        public void actionPerformed(ActionEvent e) {
            SnackCalledDsp dlg = new SnackCalledDsp(getOwner());
            dlg.initComponents();
            dlg.setModal(true);
            dlg.intoDesign();
            dlg.reflash();
            dlg.setVisible(true);
        }
    }

    /**
     * Each mode action only changes curDspMode and then rebuilds; the bill field's current text is
     * not applied by that rebuild.
     */
    private class DspZZZFood extends AbstractAction{
        public DspZZZFood() {
            super(getStr("SnackHuaCaiDlg.DSP_ZZZ"));
        }
        public void actionPerformed(ActionEvent e) {
            setCurDspMode(DspMode.DSP_ZZZ);
            reflash();
        }
    }

    private class DspDLQFood extends AbstractAction{
        public DspDLQFood() {
            super(getStr("SnackHuaCaiDlg.DSP_DLQ"));
        }

        public void actionPerformed(ActionEvent e) {
            setCurDspMode(DspMode.DSP_DLQ);
            reflash();
        }
    }

    private class DspYLQFood extends AbstractAction{
        public DspYLQFood() {
            super(getStr("SnackHuaCaiDlg.DSP_YLQ"));
        }

        public void actionPerformed(ActionEvent e) {
            setCurDspMode(DspMode.DSP_YLQ);
            reflash();
        }
    }
    /**
     * Hides the dialog and then releases its window resources.
     */
    class Quit extends AbstractAction {
        public Quit() {
            super(getStr("MemberGiftDlg.cancelButton"));
        }

        public void actionPerformed(ActionEvent evt) {
            setVisible(false);
            dispose();
        }
    }

    /**
     * Changing the mode does not refresh the view; callers follow it with reflash, as the mode
     * actions do.
     */
    public void setCurDspMode(DspMode curDspMode) {
        this.curDspMode = curDspMode;
    }

    public DspMode getCurDspMode() {
        return curDspMode;
    }

    public void setCaiPane(SnackCaiPane caiPane) {
        this.caiPane = caiPane;
    }

    public SnackCaiPane getCaiPane() {
        return caiPane;
    }
}
