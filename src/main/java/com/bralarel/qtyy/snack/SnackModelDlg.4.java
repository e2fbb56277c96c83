package com.bralarel.qtyy.snack;
import com.bralarel.framework.beans.Snack_Btn_Position;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.PublicDefault;
import com.bralarel.framework.phoneBox.Prn_PhoneBoxEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.dan.QRCodeShowDlg;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.snack.action.EmptyAction;
import com.bralarel.qtyy.snack.caishifa.SnackZuoFaPane;
import com.bralarel.qtyy.snack.seconds.SnackSecondScreenlDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class SnackModelDlg extends PopDlgBase implements Prn_PhoneBoxEx.PhoneListner {

    private JTextField tfCaiPid;
 
    private SnackSecondScreenlDlg secondScreendlg; // 第二屏
 
    private ButtonWrapper addBtn;
    private ButtonWrapper substractBtn;
    private ButtonWrapper removeBtn;

    private ButtonWrapper upBtn;
    private ButtonWrapper downBtn;

    public JComponent paneSwitchContainer;
    private JPanel moreFunctionPane = null;

    private PanelCanBeTurnedForBtn zhengDianCaiPane;


    private PanelCanBeTurnedForBtn leibiePane;
    private PanelCanBeTurnedForBtn daLeiPane;
    private PanelCanBeTurnedForBtn pinxiangPane;
 
  
    private Integer curDaLeiPid;
    private JLabel billNumberLbl;
    
    private JLabel paiHaoLbl;
    private JLabel xiaoji;
    private JLabel zhekou;
    private JLabel heji;

    public JPanel foodPane;

    public SnackZuoFaPane zuoFaPane;

    private String currBillID = null;

    private List<ButtonWrapper> undesignBtns = new Vector<ButtonWrapper>();
    private List<ButtonWrapper> allBtns = new Vector<ButtonWrapper>();
    private Map<String, ButtonWrapper> acNameToBtn = new HashMap<String, ButtonWrapper>();

    /**
     * The pane is built with the bill ID and food PID current at the moment it is created.
     */
    private SnackZuoFaPane crtZuoFaPanel() {
        SnackZuoFaPane zhuoFaPane = new SnackZuoFaPane(this, getCurrBillID(), getCurrFoodPID());
        zhuoFaPane.initComponents();
        return zhuoFaPane;
    }
    private JComponent createLeftPane() {
        billNumberLbl = createBillNumberLbl(String.format("（%s）", getStr("SnackModelDlg.emptyBill")));
        paiHaoLbl = createBillNumberLbl(null);
        paiHaoLbl.setFont(getFontInTips());

        JPanel tempPane = new TransparentPanel(new BorderLayout());
        tempPane.add(billNumberLbl, BorderLayout.CENTER);
        tempPane.add(paiHaoLbl, BorderLayout.SOUTH);

        // 11 rows by 4 columns. The heights 1 + 1 + 7 + 2 add up to 11 rows.
        GridBagLayoutEx gx = new GridBagLayoutEx(11, 4, new Insets(0, 0, 0, 0));
        gx.addComponent(createLeftTopPane(), 0, 0, 4, 1);
        gx.addComponent(tempPane, 0, 1, 4, 1);
        gx.addComponent(createLeftCenterPane(), 0, 2, 4, 7);
        gx.addComponent(createLeftBottomPane(), 0, 9, 4, 2);

        JPanel pane = new TransparentPanel();
        gx.doLayout(pane);
        return pane;
    }
    /**
     * Works depth first, so every nested child is switched before its parent. Non-JComponent
     * children are switched but not searched.
     */
    public static void setPaneEnable(JComponent leftPane, boolean enabled) {
        for (Component comp : leftPane.getComponents()) {
            if (comp instanceof JComponent) {
                setPaneEnable((JComponent) comp, enabled);
            }
            comp.setEnabled(enabled);
        }
    }

    private boolean allOperBtnsAble = true;
    /**
     * Runs the update on the event dispatch thread. Called from another thread, it blocks until
     * the update is done. Exceptions are only logged and the caller returns normally.
     */
    public void setAllOperBtnsAble(final boolean enabled) {
        if (SwingUtilities.isEventDispatchThread()) {
            setAllOperBtnsAbleInner(enabled);
            return;
        }
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    setAllOperBtnsAbleInner(enabled);
                }
            });
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }
    }

    /**
     * Enables or disables both the fixed +/-/x/up/down buttons and every button made by
     * generatorBtns. The flag keeps the last state set.
     */
    public void setAllOperBtnsAbleInner(final boolean enabled) {
        allOperBtnsAble = enabled;
        for (ButtonWrapper btn : undesignBtns) {
            btn.setEnabled(enabled);
        }
        for (ButtonWrapper btn : allBtns) {
            btn.setEnabled(enabled);
        }
    }

    private JLabel createBillNumberLbl(String defaultText) {
        JLabel billNumberLbl = new JLabel(defaultText);
        billNumberLbl.setHorizontalAlignment(SwingConstants.CENTER);
        billNumberLbl.setFont(getFontInTextBox());
        billNumberLbl.setForeground(Color.white);

        return billNumberLbl;
    }
    private JComponent createLeftTopPane() {
        List<ButtonWrapper> btns = generatorBtns("LeftTopPane", 4);
        
        JPanel pane = new TransparentPanel(new GridLayout(1, 4));
        for (int i = 0; i < btns.size(); i++) {
            ButtonWrapper btn = btns.get(i);
            btn.setFont(getFontInBtn());
            btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
            pane.add(btn);
        }
        return pane;
    }
    private JComponent createLeftCenterPane() {
        zhengDianCaiPane = new PanelCanBeTurnedForBtn(5, 1, "DianCaiDlg.ydcTips", getMessageSource());
        zhengDianCaiPane.getTipsPanel().setBackgroundImage(PopDlgBase.TIP_V_BG, "Scaled");
        JPanel caiContentPane = zhengDianCaiPane.getContentPane();
        caiContentPane.setOpaque(false);

        JPanel billInfoPane = createBillInfoPane();

        JPanel pane = new JPanel(new BorderLayout());
        pane.add(caiContentPane, BorderLayout.CENTER);
        pane.add(billInfoPane, BorderLayout.SOUTH);
        pane.setBackground(MAIN_COLOR);

        billInfoPane.setBorder(javax.swing.BorderFactory.createMatteBorder(2, 0, 0, 0, Color.white));
        pane.setBorder(BorderFactory.createLineBorder(Color.white, 5));


        return PanelWraper.getExPanel(pane, "crystal_backgroup/crsytal.png", 7, 4, 7, 4);
    }
    private JPanel createBillInfoPane() {
        JLabel xiaojiLbl = createLbl(getStr("SnackModelDlg.xiaoji"), SwingConstants.LEFT);
        xiaoji = createLbl("0.00", SwingConstants.RIGHT);

        JLabel zhekouLbl = createLbl(getStr("SnackModelDlg.zhekou"), SwingConstants.LEFT);
        zhekou = createLbl("0.00", SwingConstants.RIGHT);

        JLabel hejiLbl = createLbl(getStr("SnackModelDlg.heji"), SwingConstants.LEFT);
        heji = createLbl("0.00", SwingConstants.RIGHT);

        JPanel pane = new TransparentPanel(new GridLayout(3, 2, 2, 2));
        pane.add(xiaojiLbl);
        pane.add(xiaoji);

        pane.add(zhekouLbl);
        pane.add(zhekou);

        pane.add(hejiLbl);
        pane.add(heji);

        return pane;
    }
    private JLabel createLbl(String text, int horizontalAlignment) {
        JLabel lbl = new JLabel(text);
        lbl.setHorizontalAlignment(horizontalAlignment);
        lbl.setForeground(Color.WHITE);
        lbl.setFont(getFontInBtn());
        lbl.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        return lbl;
    }
    private JComponent createLeftBottomPane() {
        addBtn = new ButtonWrapper(new ActionJiaYi(), DspTaiDlg.kongtaiBtnBg);
        addBtn.setIconPath("Icon/24-24/add+.png");

        substractBtn = new ButtonWrapper(new ActionJianYi(), DspTaiDlg.kongtaiBtnBg);
        substractBtn.setIconPath("Icon/24-24/substraction-.png");

        removeBtn = new ButtonWrapper(new RemoveFoodAction(), DspTaiDlg.kongtaiBtnBg);
        removeBtn.setIconPath("Icon/24-24/cancel.png");

        upBtn = new ButtonWrapper(zhengDianCaiPane.getUpAction(), DspTaiDlg.kongtaiBtnBg);
        upBtn.setIconPath("Icon/24-24/up.png");

        downBtn = new ButtonWrapper(zhengDianCaiPane.getDownAction(), DspTaiDlg.kongtaiBtnBg);
        downBtn.setIconPath("Icon/24-24/down.png");

        // These buttons are kept apart from allBtns, so refreshBtnPropetys never replaces their
        // actions.
        undesignBtns.add(addBtn);
        undesignBtns.add(substractBtn);
        undesignBtns.add(removeBtn);
        undesignBtns.add(upBtn);
        undesignBtns.add(downBtn);

        //  + / - / x / ↑ / ↓
        GridBagLayoutEx gx = new GridBagLayoutEx(2, 5, new Insets(0, 0, 0, 0));
        gx.addComponent(addBtn, 0, 0, 1, 1);
        gx.addComponent(substractBtn, 1, 0, 1, 1);
        gx.addComponent(removeBtn, 2, 0, 1, 1);
        gx.addComponent(upBtn, 3, 0, 1, 1);
        gx.addComponent(downBtn, 4, 0, 1, 1);
        gx.addComponent(createOperBillBtnPane(), 0, 1, 5, 1);

        JPanel pane = new TransparentPanel(new BorderLayout());
        gx.doLayout(pane);
        return pane;
    }
    private JPanel createOperBillBtnPane() {
        List<ButtonWrapper> btns = generatorBtns("BillBtnPane", 5);
        GridBagLayoutEx gx = new GridBagLayoutEx(1, 5, new Insets(0, 0, 0, 0));
        for (int i = 0; i < btns.size(); i++) {
            ButtonWrapper btn = btns.get(i);
            btn.setFont(getFontInBtn());
            btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
            gx.addComponent(btn, i, 0, 1, 1);
        }
        JPanel pane = new TransparentPanel(new BorderLayout());
        gx.doLayout(pane);
        return pane;
    }
    private JComponent createRightPane() {
        
        foodPane = createFoodPane();
        moreFunctionPane = createMoreFunPane();
        moreFunctionPane.setVisible(false);

        paneSwitchContainer = new TransparentPanel(new BorderLayout());
        zuoFaPane = crtZuoFaPanel();

        // 11 rows: 9 for the switch container and 2 for the bottom buttons.
        GridBagLayoutEx gx = new GridBagLayoutEx(11, 6, new Insets(0, 0, 0, 0));
        // Covers rows 5-8, which overlap the switch container's rows 0-8. It starts hidden until
        // shown.
        gx.addComponent(moreFunctionPane, 0, 5, 6, 4);
        gx.addComponent(paneSwitchContainer, 0, 0, 6, 9);
        gx.addComponent(createRightBottomPane(), 0, 9, 6, 2);

        JPanel pane = new TransparentPanel(new BorderLayout());
        gx.doLayout(pane);

        return pane;
    }
    private JPanel createFoodPane() {

        pinxiangPane = new PanelCanBeTurnedForBtn(7, 6, "DianCaiDlg.cptips", getMessageSource());
        pinxiangPane.setShowPageConvertBtn(true);

        JPanel caiContentPane = pinxiangPane.getBtnPanel();
        caiContentPane.setOpaque(true);
        caiContentPane.setBackground(MAIN_COLOR);
        caiContentPane.setBorder(BorderFactory.createMatteBorder(3, 0, 3, 0, Color.white));

        // 9 rows: 2 for the category bar and 7 for the item grid.
        GridBagLayoutEx gx = new GridBagLayoutEx(9, 6, new Insets(0, 0, 0, 0));
        gx.addComponent(createRightTopPane(), 0, 0, 6, 2);
        gx.addComponent(PanelWraper.getExPanel(caiContentPane, "crystal_backgroup/crsytal.png", 7, 5, 7, 5), 0, 2, 6, 7);

        JPanel pane = new TransparentPanel(new BorderLayout());
        gx.doLayout(pane);
        return pane;
    }
    private JComponent createRightTopPane() {
        daLeiPane = new PanelCanBeTurnedForBtn(1, 6, "DianCaiDlg.cpxltips", getMessageSource());
        daLeiPane.setShowPageConvertBtn(true);

        Boolean showDaiLei = getQjcsManager().getBoolValue(QJCSManager.g_KuaiCanXianShiDaLei);
        // With the DaLei row shown, each bar takes one row. Without it, the category pane gets
        // both rows, so the area keeps a two-row height either way.
        if (showDaiLei) {
            leibiePane = new PanelCanBeTurnedForBtn(1, 6, "DianCaiDlg.cpxltips", getMessageSource());
        } else {
            leibiePane = new PanelCanBeTurnedForBtn(2, 6, "DianCaiDlg.cpxltips", getMessageSource());
        }

        leibiePane.setShowPageConvertBtn(true);
        if (showDaiLei) {
            GridBagLayoutEx gx = new GridBagLayoutEx(2, 1, new Insets(0, 0, 0, 0));
            gx.addComponent(daLeiPane.getBtnPanel(), 0, 0, 1, 1);
            gx.addComponent(leibiePane.getBtnPanel(), 0, 1, 1, 1);



            TransparentPanel panel = new TransparentPanel();
            gx.doLayout(panel);
            return panel;
        } else {
            return leibiePane.getBtnPanel();
        }
    }

    private JComponent createRightBottomPane() {
        // 12 buttons fill the 2x6 grid exactly.
        List<ButtonWrapper> btns = generatorBtns("RightBottomPane", 12);
        PanelCanBeTurnedForBtn panel = new PanelCanBeTurnedForBtn(2, 6);
        for (ButtonWrapper btn : btns) {
            panel.addBtn(btn);
        }
        panel.reflash();

        return panel.getBtnPanel();
    }
    private JPanel createMoreFunPane() {
        List<ButtonWrapper> btns = generatorBtns("MoreFunPane", 28);
        PanelCanBeTurnedForBtn morePane = 
                new PanelCanBeTurnedForBtn(4, 6);
        for (ButtonWrapper btn : btns) {
            morePane.addBtn(btn);
        }
        morePane.reflash();
        JPanel functionBtnPane = morePane.getBtnPanel();
        functionBtnPane.setOpaque(true);
        functionBtnPane.setBackground(STATUS_BAR_COLOR);

        JPanel pane = PanelWraper.getExPanel(functionBtnPane, "crystal_backgroup/crsytal.png", 7, 5, 7, 5);
        // This listener does nothing, but having one makes the panel take mouse events over its
        // own area. Clicks there then do not reach the components it covers.
        pane.addMouseListener(new MouseAdapter() {
        });
        return pane;
    }
    /**
     * Each button gets the name and action command "<container>-<index>", e.g. "BillBtnPane-0" to
     * "BillBtnPane-4". Every button is also added to allBtns so it can be enabled and configured
     * later.
     */
    private List<ButtonWrapper> generatorBtns(String parentContainerName, int count) {
        final ArrayList<ButtonWrapper> btns = new ArrayList<ButtonWrapper>();
        for (int i = 0; i < count; i++) {
            ButtonWrapper btn = new ButtonWrapper();
            btn.setFont(getFontInBtn());

            JButton abtn = (JButton) btn.getComponet();
            String btnID = String.format("%s-%d", parentContainerName, i);
            abtn.setName(btnID);
            abtn.setActionCommand(btnID);

            btns.add(btn);
        }
        allBtns.addAll(btns);
        return btns;
    }

    /**
     * Same threading as setAllOperBtnsAble: runs directly on the event thread, otherwise waits.
     * Failures are only logged.
     */
    public void reflash(final String billID) {
        if (SwingUtilities.isEventDispatchThread()) {
            reflashInner(billID);
            return;
        }
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    reflashInner(billID);

                }
            });
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }
    }

    /**
     * The bill ID is set first because the refreshes that follow read it. The view always ends on
     * the food pane.
     */
    public void reflashInner(String billID) {
        setCurrBillID(billID);

        reflashBillPanel();
        reflashCaiLeiPane();
        switchPane(foodPane);
    }

    /**
     * Shows the QR code dialog only when the bill has at least one payment record that is neither
     * played nor cancelled. ISNULL counts a missing flag as 0, so those rows count too.
     */
    private void showQRCodeDlg() {
        String billID = getCurrBillID();
        // 转义单引号，防止拼接SQL时被注入
        String safeBillID = billID == null ? null : billID.replace("'", "''");
        String sql = "";
        sql += "SELECT COUNT(1)\n";
        sql += "FROM MN_AlipayRecord\n";
        sql += String.format("WHERE XiaoFeiDanID = '%s'\n", safeBillID);
        sql += "      AND ISNULL(IsPlayed,0) = 0\n";
        sql += "      AND ISNULL(IsCancel,0) = 0\n";

        Integer count = (Integer) executeSqlRetObj(sql);
        if (count == 0) {
            return;
        }
        QRCodeShowDlg dlg = getDlgManager().getQRCodeShowDlg();
        dlg.setSnackModelDlg(this);
        dlg.reflash(currBillID);
        dlg.setVisible(true);
    }


    /**
     * Refreshing with a null bill ID clears the current bill.
     */
    public void reflash() {
        String billID = null;
        reflash(billID);
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        // The second screen switches to its full-screen ad only when this dialog is hidden and a
        // second screen exists.
        if (secondScreendlg != null && !b) {
            secondScreendlg.showFullScreenAd();
        }

    }

    /**
     * Removes the previous pane before adding the new one. A null pane leaves the area empty.
     * updateUI makes the change show at once.
     */
    public void switchPane(JComponent pane) {
        paneSwitchContainer.removeAll();
        paneSwitchContainer.setLayout(new BorderLayout());
        if (pane != null) {
            paneSwitchContainer.add(pane, BorderLayout.CENTER);
        }
        paneSwitchContainer.updateUI();

        // 切换面板时默认focus到点菜编号输入框中
        tfCaiPid.requestFocus();

    }

    private boolean isDesignMode = false;

    /**
     * Loading runs off the event thread; the buttons are updated in done(), which Swing runs on
     * the event dispatch thread.
     */
    public void refreshBtnPropetys() {
        new SwingWorker<Void, Void>() {

            Map<String, Snack_Btn_Position> allBtnProps = new HashMap<String, Snack_Btn_Position>();

            @Override
            protected Void doInBackground() throws Exception {
                List<Snack_Btn_Position> tmp = loadBeans("Snack_Btn_Position", null);
                for (Snack_Btn_Position btn : tmp) {
                    // Rows with the same ID overwrite each other, so the last loaded row wins.
                    allBtnProps.put(btn.getID(), btn);
                }

                return null;
            }

            @Override
            protected void done() {
                for (ButtonWrapper btn : allBtns) {
                    // Button names come from generatorBtns, such as "MoreFunPane-3", and must
                    // match Snack_Btn_Position IDs for the stored settings to apply.
                    String btnCompName = btn.getComponet().getName();
                    Snack_Btn_Position btnProp = allBtnProps.get(btnCompName);
                    // A button with no row or no action name gets an EmptyAction and the blank
                    // background, and is visible only in design mode.
                    if ((btnProp == null) || isNull(btnProp.getActionName())) {
                        DesignAction ac = new EmptyAction();
                        ac.setSnackModelDlg(SnackModelDlg.this);

                        btn.setAction(ac);
                        btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
                        btn.setVisible(isDesignMode);
                        continue;
                    }
                    String acName = btnProp.getActionName();
                    DesignAction ac = DesignAction.getActionByName(acName);
                    // An unknown action name leaves the button with whatever action, text and
                    // image it already had.
                    if (ac == null) {
                        continue;
                    }
                    ac.setSnackModelDlg(SnackModelDlg.this);
                    btn.setAction(ac);
                    if (PublicDefault.test == IWD.LanguageType.TraditionalChinese) {
                        btn.setText(IWD.SimToTra(btnProp.getName()));
                    } else {
                        btn.setText(btnProp.getName());
                    }
                    btn.setBackgroundImage(btnProp.getPicture());
                    // If two buttons use the same action name, the later one in allBtns replaces
                    // the earlier entry.
                    acNameToBtn.put(acName, btn);
                }
            }
        }.execute();
    }


    public void reflashCaiLeiPane() {
        // Without the DaLei row there is no selected DaLei, so curDaLeiPid is cleared and the
        // categories are built with a null DaLei PID.
        Boolean showDaiLei = getQjcsManager().getBoolValue(QJCSManager.g_KuaiCanXianShiDaLei);
        if (showDaiLei) {
            reflashDaLeiPanel();
        } else {
            curDaLeiPid = null;
            CaiLeiPaneContentBuilder builder = new CaiLeiPaneContentBuilder();
            builder.setTurnPagePane(leibiePane);
            builder.setDlPid(null);
            builder.execute();
        }
    }
}
