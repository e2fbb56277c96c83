/*
 * A full-screen, undecorated, modal dialog shows call records through a CallInfoPane, with a tip
 * line of recent unhandled calls below. Once the dialog becomes displayable, addNotify starts one
 * thread that calls reflash every timeInterval ms while the dialog is visible. It also starts a
 * CallWorker that plays an alarm every 2 s while the dialog is visible and the over-time flag is
 * set. reflash marks the button of curDspMode, puts the pane into containPane unless the mode is
 * DSP_TBL, and then loads the tip text off the event thread. Both threads share timerGen, which
 * each start and each removeNotify increase, so only the newest pair keeps looping.
 */
package com.bralarel.qtyy.gui.shouYin;

import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import java.applet.Applet;

import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class WLCallInfoDlg extends PopDlgBase {
    public WLCallInfoDlg(){
    }
    public WLCallInfoDlg(Window owner){
        super(owner);
    }
    @Override
    public void initComponents(){
        // containPane is the slot that reflash and showCaiPanel empty and refill. It is wrapped in
        // tmpPanel before it goes into the grid.
        containPane = new TransparentPanel(new BorderLayout());
        containPane.setLayout(new BorderLayout());

        JPanel tmpPanel = new TransparentPanel(new BorderLayout());
        tmpPanel.add(containPane, BorderLayout.CENTER);

        GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 0, 0));
        // addComponent is read here as column, row, width, height, the same way the south bar uses
        // it. The content takes rows 0 to 8 of the ten rows and the button bar takes row 9.
        gx.addComponent(tmpPanel, 0, 0, 1, 9);
        gx.addComponent(createSouthPanel(), 0, 9, 1, 1);

        JPanel panelTop = new TransparentPanel();
        gx.doLayout(panelTop);

        JPanel panelMain = new JImagePane();
        panelMain.setBackground(BACKGROUP_COLOR);
        panelMain.setLayout(new BorderLayout());
        panelMain.add(panelTop, BorderLayout.CENTER);
        // statusInfoBar is inherited and is not created in this class.
        panelMain.add(statusInfoBar, BorderLayout.SOUTH);

        this.setContentPane(panelMain);
        this.setUndecorated(true);
        this.setModal(true);
        // The preferred size equals the screen size, so with no decorations, pack sizes the dialog
        // to cover the whole screen.
        this.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
        this.setResizable(false);
        // pack() makes the dialog displayable, and addNotify starts the polling threads.
        this.pack();
    }

    public void reflash() {
        // The slot is cleared first because only the non-table modes refill it. In DSP_TBL mode it
        // stays empty.
        this.containPane.removeAll();

        // Exactly one of the four mode buttons gets funcBtnBg and the others get kongtaiBtnBg. For
        // example, the default DSP_UNPROCE_INFO marks btnDspOTFood.
        switch (this.curDspMode) {
            case DSP_TBL:
                this.btnDspTbl.setBackgroundImage(DspTaiDlg.funcBtnBg);
                this.btnDspAllFood.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
                this.btnDspOTFood.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
                this.btnDspHuarryFood.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
                break;
            case DSP_ALL_INFO:
                this.btnDspTbl.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
                this.btnDspAllFood.setBackgroundImage(DspTaiDlg.funcBtnBg);
                this.btnDspOTFood.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
                this.btnDspHuarryFood.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
                break;
            case DSP_UNPROCE_INFO:
                this.btnDspTbl.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
                this.btnDspAllFood.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
                this.btnDspOTFood.setBackgroundImage(DspTaiDlg.funcBtnBg);
                this.btnDspHuarryFood.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
                break;
            case DSP_PROCE_INFO:
                this.btnDspTbl.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
                this.btnDspAllFood.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
                this.btnDspOTFood.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
                this.btnDspHuarryFood.setBackgroundImage(DspTaiDlg.funcBtnBg);
                break;

            default:
                break;
        }

        if (this.curDspMode != DspMode.DSP_TBL) {
            showCaiPanel();
        }

        // The tip text is refreshed in every mode, DSP_TBL included.
        refreshTipInfo();
    }

    private void refreshTipInfo() {
        // The query runs on a worker thread, and done runs on the event thread, so the label is
        // only touched there.
        new SwingWorker<String, Void>() {
            @Override
            protected String doInBackground() throws Exception {
                String sql = "";
                // Each table ID inside the message text is replaced with the table name. Only
                // calls from the last 30 minutes whose Handled is null or 0 are kept, newest PID
                // first, and the join to XiaoFeiDan keeps only tables that have a row there. If
                // the result is not a String, the cast throws inside doInBackground, and that
                // exception comes out of get() in done, where it is logged.
                sql += "SELECT REPLACE(wl.Msg, wl.TblID, zt.ZuoTaiName) Msg\n";
                sql += "FROM WL_CallRecode wl\n";
                sql += "INNER JOIN ZuoTai zt ON wl.TblID = zt.ZuoTaiID\n";
                sql += "INNER JOIN XiaoFeiDan xfd ON xfd.TaiHao = zt.ZuoTaiID\n";
                sql += "WHERE DATEDIFF(MINUTE,wl.CrtTime,GETDATE()) <= 30\n";
                sql += "      AND ISNULL(wl.Handled, 0) = 0\n";
                sql += "ORDER BY  wl.PID DESC\n";
                return (String) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
            }

            @Override
            protected void done() {
                try {
                    String msg = this.get();
                    String curMsg = tipInfoLbl.getText();
                    // The label is set only when the text changes. If msg is null and the label
                    // has text, setText(null) clears it.
                    if (curMsg == null || !curMsg.equals(msg)) {
                        tipInfoLbl.setText(msg);
                    }
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
            }
        }.execute();
    }

    /**
     * Starts two polling threads each time it runs; a later run or a dispose ends the earlier ones.
     * Both threads only act while the dialog is visible, so a hidden dialog leaves them idle.
     */
    private void setTimer(){
        final int gen = ++timerGen;
        // periodically refresh while the dialog is visible
        new Thread(new Runnable() {
            public void run() {
                // After timerGen moves on, the loop still finishes its current sleep and may post
                // one last reflash, which runs only if the dialog is visible.
                while(gen == timerGen){
                    try {
                        // timeInterval is read on each pass and is 5000 ms unless it is changed.
                        Thread.sleep(WLCallInfoDlg.this.timeInterval);
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                if(WLCallInfoDlg.this.isVisible()) {
                                    reflash();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        logger.error(StackTraceToString.getExceptionTrace(ex));
                    }
                }
            }
        }).start();
        // CallWorker copies timerGen in its field initializer, so it must be created after the
        // increment above to share the same gen.
        new CallWorker().start();
    }

    @Override
    public void addNotify(){
        super.addNotify();
        // addNotify runs each time the dialog becomes displayable, so each call starts a fresh
        // pair of threads and ends the older pair through timerGen.
        setTimer();
    }

    @Override
    public void removeNotify(){
        // The counter is raised before the native peer is released, so both loops fail their next
        // gen check.
        timerGen++;
        super.removeNotify();
    }

    /**
     * Two background threads read this value and the dialog's own code writes it. volatile makes
     * each loop check see the latest value.
     */
    private volatile int timerGen;

    private class CallWorker extends Thread{
        private final int gen = timerGen;

        @Override
        public void run(){
            while(gen == timerGen){
                // The flag is checked every 2 s, so the alarm repeats every 2 s for as long as the
                // flag stays true and the dialog stays visible.
                if(WLCallInfoDlg.this.isVisible() && getHasOverTime()){
                    playWav("alarm");
                }

                sleepEx(2000);
            }
        }

        private void playWav(String wav) {
            // The relative path resolves against the working directory to
            // ../resources/Voice/New/alarm.wav.
            String fileName = String.format("%s/%s.wav", "../resources/Voice/New", wav);

            File file = new File(fileName);
            // A missing file, or a directory with that name, makes the method return silently
            // without logging.
            if(!file.exists() || !file.isFile()){
                return;
            }
            try {
                AudioClip clip = Applet.newAudioClip(file.toURI().toURL());
                clip.play();
            } catch (Exception e) {
                logger.error(StackTraceToString.getExceptionTrace(e));
            }
        }

        private void sleepEx(long time){
            try {
                // Thread.sleep is static, so this pauses the calling thread, which here is the
                // CallWorker itself. An interrupt is swallowed and only cuts the current pause
                // short, and the loop goes on.
                this.sleep(time);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * lockOfHasOverTime guards hasOverTime between callers of this setter and the CallWorker,
     * which reads it every 2 s.
     */
    public void setHasOverTime(Boolean hasOverTime){
        synchronized (lockOfHasOverTime){
            this.hasOverTime = hasOverTime;
        }
    }
    public Boolean getHasOverTime(){
        synchronized (lockOfHasOverTime){
            return hasOverTime;
        }
    }
    /**
     * The flag starts false, so no alarm sounds until something sets it.
     */
    private Boolean hasOverTime = false;
    private Object lockOfHasOverTime = new Object();
    public enum DspMode {
        DSP_TBL 
        // 显示台信息
        , DSP_ALL_INFO 
        // 显示全部消息
        , DSP_UNPROCE_INFO
        // 显示未处理订单
        , DSP_PROCE_INFO
        // 显示处理订单
    };

    private DspMode curDspMode = DspMode.DSP_UNPROCE_INFO;
    private long timeInterval = 5000;

    /**
     * showCaiPanel creates this pane lazily and reuses the same instance across mode changes.
     */
    private CallInfoPane caiPane = null;

    private JPanel containPane;
    private ButtonWrapper btnNextPage;
    private ButtonWrapper btnPrePage;
    private ButtonWrapper btnDspTbl;
    private ButtonWrapper btnDspAllFood;
    private ButtonWrapper btnDspOTFood;
    private ButtonWrapper btnDspHuarryFood;
    private JLabel tipInfoLbl;

    private void showCaiPanel() {
        if (this.caiPane == null) {
            this.caiPane = new CallInfoPane(this);
        }

        // The pane is refreshed with the current mode before it is placed in the slot.
        this.caiPane.reflash(this.curDspMode);
        this.containPane.removeAll();
        this.containPane.setLayout(new BorderLayout());
        this.containPane.add(this.caiPane, BorderLayout.CENTER);
        this.containPane.updateUI();

        // The page buttons are rebound to the pane's up and down actions on every show.
        this.btnPrePage.setAction(this.caiPane.getUpAction());
        this.btnNextPage.setAction(this.caiPane.getDownAction());
    }

    private JPanel createSouthPanel() {
        this.btnPrePage = new ButtonWrapper();
        this.btnPrePage.setBackgroundImage("navigation/up1.png");
        this.btnNextPage = new ButtonWrapper();
        this.btnNextPage.setBackgroundImage("navigation/down1.png");
        ButtonWrapper    btnQuit = new ButtonWrapper(new Quit(), DspTaiDlg.kongtaiBtnBg);

        this.tipInfoLbl = new JLabel();
        this.tipInfoLbl.setHorizontalAlignment(JLabel.CENTER);
        this.tipInfoLbl.setForeground(Color.WHITE);

        this.btnDspTbl = new ButtonWrapper(new DspTbl());

        this.btnDspAllFood = new ButtonWrapper(new DspAllInfo());

        this.btnDspOTFood = new ButtonWrapper(new DspUnprocInfo());
        this.btnDspHuarryFood = new ButtonWrapper(new DspHuarryFood());

        ButtonWrapper dspGuQingDlgBtn = new ButtonWrapper(getDlgManager().getDspTaiDlg().new ActionGqgl(), DspTaiDlg.funcBtnBg);
        dspGuQingDlgBtn.setFont(getFontInBtn());


        // The bar is one row of 11 columns. The two page buttons take columns 0 and 1, the tip
        // label spans columns 2 to 7, two mode buttons take columns 8 and 9, and quit takes column
        // 10.
        GridBagLayoutEx gx = new GridBagLayoutEx(1, 11, new Insets(5, 0, 0, 0));
        gx.addComponent(this.btnPrePage, 0, 0, 1, 1);
        gx.addComponent(this.btnNextPage, 1, 0, 1, 1);
        gx.addComponent(tipInfoLbl, 2, 0, 6, 1);
        gx.addComponent(this.btnDspOTFood, 8, 0, 1, 1);
        gx.addComponent(this.btnDspHuarryFood, 9, 0, 1, 1);
        gx.addComponent(btnQuit, 10, 0, 1, 1);

        JPanel panel = new TransparentPanel();
        gx.doLayout(panel);
        // The button font is applied to every component of the panel first, and the label font is
        // set afterwards so that it overrides the button font.
        setComponentsFont(panel, getFontInBtn());
        this.tipInfoLbl.setFont(getFontInTextBox());
        return panel;
    }

    private class DspTbl extends AbstractAction {
        public DspTbl() {
            super(getStr("WLCallInfoDlg.XST"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Each mode action sets the mode and redraws at once, without waiting for the next
            // timer pass.
            WLCallInfoDlg.this.curDspMode = DspMode.DSP_TBL;
            reflash();
        }
    }

    private class DspAllInfo extends AbstractAction {
        public DspAllInfo() {
            super(getStr("WLCallInfoDlg.QBXX"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            WLCallInfoDlg.this.curDspMode = DspMode.DSP_ALL_INFO;
            reflash();
        }
    }

    private class DspUnprocInfo extends AbstractAction {
        public DspUnprocInfo() {
            super(getStr("WLCallInfoDlg.WCL"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            WLCallInfoDlg.this.curDspMode = DspMode.DSP_UNPROCE_INFO;
            reflash();
        }
    }

    private class DspHuarryFood extends AbstractAction {
        public DspHuarryFood() {
            super(getStr("WLCallInfoDlg.YCL"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            WLCallInfoDlg.this.curDspMode = DspMode.DSP_PROCE_INFO;
            reflash();
        }
    }

    private class Quit extends AbstractAction {
        public Quit() {
            super(getStr("MemberGiftDlg.cancelButton"));
        }

        public void actionPerformed(ActionEvent e) {
            WLCallInfoDlg.this.setVisible(false);
            // dispose makes the dialog undisplayable, which calls removeNotify and so stops both
            // polling threads.
            WLCallInfoDlg.this.dispose();
        }
    }
}
