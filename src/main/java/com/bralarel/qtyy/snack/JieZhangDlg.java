/*
 * Runs a modal, borderless, round-cornered dialog that settles one bill: the left panel takes
 * amounts and records them against payment methods, and the right BillReportPanel shows the bill.
 * The caller sets the bill ID with setCurrBillID and then calls reflash. Reflash loads the bill's
 * PID and amount due in a SwingWorker, then rebuilds the method buttons, the recorded-payment
 * buttons and the totals. Each recorded payment is one FuKuanQingKuang row tied to the bill's PID.
 * After each change, XiaoFeiDan.ShiShouJinE is recomputed as the sum of HSJinE and the totals are
 * read back. Settling or cancelling writes to the database, sets the changed flag and disposes the
 * dialog.
 */
package com.bralarel.qtyy.snack;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.SongDanAction;
import com.bralarel.framework.actions.snack.SnackJieZhangAction;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.shouYin.GuaZhangDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 快餐结账对话框
 */
public class JieZhangDlg extends PopDlgBase {

    
    public JieZhangDlg()
    {
    }
    
    public JieZhangDlg(Window owner)
    {
        super(owner);
    }

    /**
     * Both panels are created before they are placed. The sizes come from the screen, with integer
     * division done before the multiply. For 1920x1080 the title is 1536x90, the content is
     * 1895x864 and the report is 360x864. For a width of 1366 the title is 136*8 = 1088 wide, not
     * 1092.
     */
    @Override
    public void initComponents() {
        billReportPane = new BillReportPanel(this);
        jieZhangpanel = new PayMoneyPane(this);

        JPanel titlepane = createTitlePane();
        TransparentPanel contentPane = new TransparentPanel(new BorderLayout());
        contentPane.add(PanelWraper.getBordPanel(titlepane, null, null, BORDER_BUTTOM, null), BorderLayout.NORTH);
        contentPane.add(jieZhangpanel, BorderLayout.CENTER);
        contentPane.add(billReportPane, BorderLayout.EAST);
        setContentPane(PanelWraper.wraper(contentPane));

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        fixSize(titlepane, new Dimension(screenSize.width / 10 * 8, screenSize.height / 12));
        fixSize(contentPane, new Dimension(screenSize.width - 25, screenSize.height / 10 * 8));
        fixSize(billReportPane, new Dimension(360, screenSize.height / 10 * 8));

        // Must come last, because pack uses the sizes fixed above and the window shape is cut from
        // the packed width and height.
        setDlgProp();
    }

    /**
     * setUndecorated has to run before pack makes the window displayable, or Swing rejects it. The
     * rounded shape uses 20-pixel arcs taken from the packed size. Making the window non-opaque
     * only works on an undecorated window.
     */
    private void setDlgProp() {
        this.setUndecorated(true);
        this.setModal(true);
        this.setResizable(false);
        this.pack();
        this.setLocationRelativeTo(null);
        AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, this.getWidth(), this.getHeight(), 20, 20));
        AWTUtilities.setWindowOpaque(this, false);
    }

    /**
     * Clears the changed flag first, so isDateChanged reads true afterwards only when a settle
     * path closes the dialog. The payment panel loads asynchronously, so its fields may still show
     * old values for a moment after this returns.
     */
    public void reflash() {
        setDateChanged(false);
        jieZhangpanel.refresh(getCurrBillID());
        billReportPane.refresh(getCurrBillID(), PrintBillType.Nodiscount, null);
    }

    /**
     * The bill label starts empty and is filled by setCurrBillID. It has no icon, so only the
     * second label shows the money icon.
     */
    private JPanel createTitlePane() {
        billPIDLbl = createLbl("", null);
        TransparentPanel pane = new TransparentPanel();
        pane.add(billPIDLbl);
        pane.add(createLbl(getStr("JieZhangPanel.ActionJZ"), "Icon/32-32/money.png"));

        return pane;
    }

    private JPanel createOperBtnPane() {
        TransparentPanel pane = new TransparentPanel();
        return pane;
    }

    /**
     * Payment-entry panel. Its state lives in the fields below and is shared by every inner
     * action. curBillPID and curBillID are valid only after refresh has found the bill, and each
     * SQL statement here filters on one of them.
     */
    public class PayMoneyPane extends TransparentPanel {

        private PanelCanBeTurnedForBtn zffsPanel;//支付方式按钮面板
        /**
         * Defaults to the first listed method when refresh resets it to null. A method button
         * click changes it.
         */
        private String curZffs;//当前选择的支付方式
        /**
         * Type code of the selected method, compared against "FJ", "ZG" and "HYK" when a payment
         * is added.
         */
        private String curZffsType;
        /**
         * True when the selected method's AlloweFare value is 1. When false, the method may only
         * pay up to the amount still owed.
         */
        private boolean currAlloweFare;
        private PanelCanBeTurnedForBtn fkqkPanel;  //已选支付方式按钮面板
        /**
         * Last ShiShouJinE read from the bill. reflashCaoZuoPanel and ActionJZ overwrite it.
         */
        private BigDecimal ssje;
        private JTextField tfJinE;
        private JTextField tfYSJinE;//应收总价
        private JTextField tfSSJinE;//实收总价
        private JTextField tfYZLJinE;//应找零
        private Integer curBillPID;
        private String curBillID;//当前处理的单据名称
        private PopDlgBase parentDlg;
        /**
         * True after a preset amount key is pressed. In this mode further preset keys add to the
         * field, and the next digit key replaces the whole field.
         */
        private Boolean currencyMode = false;

        public PayMoneyPane(PopDlgBase dlg) {
            parentDlg = dlg;
            initComponents();
        }

        /**
         * The query runs on a worker thread, and every widget update happens in done on the event
         * thread. curBillPID must be set before the three reflash calls, because each of them
         * queries by that PID.
         */
        public void refresh(final String billID) {
            new SwingWorker<Void, Void>() {

                // Written in doInBackground and read in done. done runs on the event thread only
                // after doInBackground has returned.
                Object[] pidAndJinE;

                @Override
                protected Void doInBackground() throws Exception {
                    try {
                        pidAndJinE = getBillPIDAndYingShouJinE(billID);
                    } catch (Exception e) {
                        logger.error(StackTraceToString.getExceptionTrace(e));
                    }
                    return null;
                }

                @Override
                protected void done() {
                    try {
                        // A failed or empty lookup clears both IDs and leaves the panels showing
                        // whatever they showed before.
                        if (pidAndJinE == null || pidAndJinE.length == 0) {
                            curBillID = null;
                            curBillPID = null;
                            return;
                        }

                        curBillPID = (Integer) pidAndJinE[0];
                        curBillID = billID;

                        final BigDecimal ysje = (BigDecimal) pidAndJinE[1];

                        // Resetting the selection makes reflashZFFSPanel select the first method
                        // again.
                        curZffs = null;
                        curZffsType = null;
                        // This is set to true whatever the first method's AlloweFare is. That
                        // column is only read when a method button is clicked.
                        currAlloweFare = true; //支付当前金额后是否允许收取尾零
                        reflashZFFSPanel();
                        reflashFKQKPanel();

                        // Leaves preset-amount mode, so the first key press types into the amount
                        // instead of adding to it.
                        currencyMode = false;

                        reflashCaoZuoPanel();

                        // Queued behind the current event. Selecting all lets the first typed
                        // digit replace the prefilled amount due instead of appending to it.
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                tfJinE.setText(CommonFunc.formate(ysje));
                                tfJinE.selectAll();
                                tfJinE.requestFocusInWindow();
                            }
                        });

                    } catch (Exception e) {
                        logger.error(StackTraceToString.getExceptionTrace(e));
                    }
                }

                // Looks up one XiaoFeiDan row by its XiaoFeiDanID, with quotes doubled. The result
                // is cast to an array of PID and amount due.
                private Object[] getBillPIDAndYingShouJinE(String billID) {
                    String sql = "";
                    sql += "SELECT PID,YingShouJinE\n";
                    sql += "FROM XiaoFeiDan\n";
                    sql += String.format("WHERE XiaoFeiDanID = '%s'\n", escapeSqlText(billID));
                    return (Object[]) parentDlg.executeSqlRetObj(sql);
                }
            }.execute();
        }

        /**
         * The method buttons and the recorded payments take the top 3 of the 8 units given to
         * GridBagLayoutEx. The keypad and the totals take the lower 5.
         */
        private void initComponents() {
            JPanel tipsPanel = new TransparentPanel(new GridLayout(1, 2, 4, 3));
            tipsPanel.add(createTipsPanel("JieZhangPanel.xzzffsTips"));
            tipsPanel.add(createTipsPanel("JieZhangPanel.fkqkTips"));

            GridBagLayoutEx gx = new GridBagLayoutEx(8, 2, new Insets(0, 0, 0, 0));
            gx.addComponent(createZFFSXZPanel(), 0, 0, 1, 3);
            gx.addComponent(createYXZZFFSPanel(), 1, 0, 1, 3);
            gx.addComponent(createKeyPanel(), 0, 3, 1, 5);
            gx.addComponent(createCaoZuoPanel(), 1, 3, 1, 5);

            JPanel centerPanel = new TransparentPanel(new GridLayout(2, 2, 5, 5));
            gx.doLayout(centerPanel);

            setLayout(new BorderLayout());
            add(tipsPanel, BorderLayout.NORTH);
            add(centerPanel, BorderLayout.CENTER);
        }

        /**
         * Rebuilds the method buttons from every ZhiFuFangShi row with KeYongYuJieZhuang = 1,
         * ordered by ID. The bill's MemberID is read so that "HYK" methods can be hidden. The
         * selected method gets a different background. v[2] is cast to Byte, so AlloweFare must
         * come back as a byte value, or a ClassCastException is thrown.
         */
        private void reflashZFFSPanel() {
            String sql = "";
            sql += "SELECT ZhiFuFangShiName\n";
            sql += "       ,Type\n";
            sql += "       ,AlloweFare\n";
            sql += "FROM ZhiFuFangShi\n";
            sql += "WHERE KeYongYuJieZhuang = 1\n";
            sql += "ORDER BY ZhiFuFangShiID\n";
            List<Object[]> zffsInfo = parentDlg.executeSqlRetList(sql);

            sql = "SELECT MemberID\n";
            sql += "FROM XiaoFeiDan\n";
            sql += String.format("WHERE PID = %d\n", curBillPID);
            String memberID = (String) parentDlg.executeSqlRetObj(sql);

            // Picks a default only when nothing is selected, so reflashing after a click keeps the
            // clicked method.
            if (curZffs == null && !zffsInfo.isEmpty()) {
                curZffs = (String) zffsInfo.get(0)[0];
                curZffsType = (String) zffsInfo.get(0)[1];
            }

            zffsPanel.removeAllBtn();
            for (Object[] v : zffsInfo) {
                String name = (String) v[0];
                String type = (String) v[1];
                byte allowFare = (Byte) v[2];

                if (isNull(memberID) && "HYK".equals(type)) { //如果没有选定会员，则不显示“会员款”模块
                    continue;
                }

                ButtonWrapper btn = new ButtonWrapper(new ActionZFFS(name, type, allowFare));

                btn.setFont(parentDlg.getFontInTips());
                if (name.equals(curZffs)) {
                    btn.setBackgroundImage("fool_status/cuicai_p.png");
                } else {
                    btn.setBackgroundImage(zffsBtnBg);
                }
                zffsPanel.addBtn(btn);
            }

            // Redraws with the index the panel already holds, instead of a fresh one.
            zffsPanel.reflash(zffsPanel.getBtnIdx());
        }

        /**
         * Shows one button per FuKuanQingKuang row of this bill, labelled with its ZhiFuJinE, and
         * a null amount shows as zero. Clicking a button removes that payment.
         */
        private void reflashFKQKPanel() {
            String sql = "";
            sql += "SELECT FuKuanQingKuangName\n";
            sql += "       ,ZhiFuJinE\n";
            sql += "FROM FuKuanQingKuang\n";
            sql += String.format("WHERE XiaoFeiD = %d\n", curBillPID);
            List<Object[]> fkqkInfo = parentDlg.executeSqlRetList(sql);

            fkqkPanel.removeAllBtn();
            for (Object[] v : fkqkInfo) {
                String name = (String) v[0];
                BigDecimal zfje = (BigDecimal) v[1];
                if (zfje == null) {
                    zfje = BigDecimal.ZERO;
                }

                ButtonWrapper btn = new ButtonWrapper(new ActionFKQK(name, zfje));
                btn.setBackgroundImage(zffsBtnBg);
                btn.setFont(parentDlg.getFontInTips());
                fkqkPanel.addBtn(btn);
            }
            fkqkPanel.reflash();
        }

        /**
         * Reads the amount due and the amount paid back from the bill, with null treated as 0.
         * Change is paid minus due: due 38.50 and paid 50 gives 11.50, while paid 20 gives -18.50.
         * The customer screen is then driven from the same three numbers.
         */
        private void reflashCaoZuoPanel() {
            String sql = "";
            sql += "SELECT YingShouJinE\n";
            sql += "       ,ShiShouJinE\n";
            sql += "FROM XiaoFeiDan\n";
            sql += String.format("WHERE PID = %d\n", curBillPID);
            Object[] v = (Object[]) parentDlg.executeSqlRetObj(sql);

            BigDecimal ysje = (BigDecimal) v[0];
            if (ysje == null) {
                ysje = BigDecimal.ZERO;
            }
            ssje = (BigDecimal) v[1];
            if (ssje == null) {
                ssje = BigDecimal.ZERO;
            }
            BigDecimal yzl = ssje.subtract(ysje);

            tfYSJinE.setText(CommonFunc.formate(ysje));
            tfSSJinE.setText(CommonFunc.formate(ssje));
            tfYZLJinE.setText(CommonFunc.formate(yzl));

            if (ssje.compareTo(BigDecimal.ZERO) == 0) {// 实收金额为0，未结账，显示消费金额
                parentDlg.getClientScreenManager().checkOut("", ysje, ssje, yzl);
            } else {
                parentDlg.getClientScreenManager().change("", ysje, ssje, yzl);
            }
        }

        /**
         * Buttons are added later by reflashZFFSPanel. Page-turn buttons are switched on because
         * the method list can outgrow one page.
         */
        private JPanel createZFFSXZPanel() {
            zffsPanel = new PanelCanBeTurnedForBtn(4, 3);
            zffsPanel.setShowPageConvertBtn(true);
            zffsPanel.reflash(zffsPanel.getBtnIdx());

            JPanel panel = new TransparentPanel(new BorderLayout());
            panel.add(zffsPanel.getBtnPanel());
            return panel;
        }

        private JPanel createYXZZFFSPanel() {
            // One-column page for the recorded payments. refresh fills it.
            fkqkPanel = new PanelCanBeTurnedForBtn(4, 1);
            fkqkPanel.reflash();

            JPanel panel = new TransparentPanel(new BorderLayout());
            panel.add(fkqkPanel.getBtnPanel());
            return panel;
        }

        /**
         * Builds 18 components in a fixed order: the amount field, the add button, four preset
         * amounts, eleven digit keys and the clear key. The gridx, gridy and gridwidth arrays are
         * matched to that order by index, so adding a component without extending all three arrays
         * overruns them.
         */
        private JPanel createKeyPanel() {
            List<Component> components = new Vector<Component>();
            tfJinE = new JTextField();
            // The filter builds the text as it would look after the insert, and drops the insert
            // unless the result is digits with at most one dot and two decimals. "12.3" plus "4"
            // is kept, while "12.345" and "1.2.3" are dropped. setText also inserts through here,
            // so a formatted value with a minus sign or grouping would be dropped without any
            // notice.
            tfJinE.setDocument(new PlainDocument() {

                @Override
                public void insertString(int offset, String s, AttributeSet a) throws BadLocationException {
                    String str = getText(0, getLength());
                    String strNew = str.substring(0, offset) + s + str.substring(offset, getLength());

                    Pattern pt = Pattern.compile("^\\d*\\.?\\d{0,2}$");
                    Matcher m = pt.matcher(strNew);
                    if (m.find()) {
                        super.insertString(offset, s, a);
                    }
                }
            });
            fixSize(tfJinE, new Dimension(0, 0));
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    tfJinE.requestFocus();
                }
            });

            tfJinE.setForeground(Color.DARK_GRAY);
            components.add(createTFPanel("JieZhangPanel.jinE", tfJinE, syInputBg, parentDlg.getFontInTextBox()));

            ButtonWrapper btnAddZFFS = new ButtonWrapper(new ActionAddZFFS());
            btnAddZFFS.setBackgroundImage(jexzBtnBg);
            components.add(btnAddZFFS);


            // Row 1 of the keypad. ActionSpecialKey adds these values together while in preset
            // mode.
            String[] specialAmounts = {"10", "20", "50", "100"};
            for (int i = 0; i < specialAmounts.length; i++) {
                ButtonWrapper btn = new ButtonWrapper(new ActionSpecialKey(specialAmounts[i]));
                btn.setBackgroundImage(jexzBtnBg);
                components.add(btn);
            }
            // Placed in reading order over rows 2 to 4, four per row. This puts 0 and the dot in
            // the right-hand column and leaves the last cell of row 4 for the clear key.
            String[] digitKeys = {"1", "2", "3", "0", "4", "5", "6", ".", "7", "8", "9"};
            for (int i = 0; i < digitKeys.length; i++) {
                ButtonWrapper btn = new ButtonWrapper(new ActionKey(digitKeys[i]));
                btn.setBackgroundImage("button_backgroup/8r.png");
                components.add(btn);
            }
            ButtonWrapper btnOK = new ButtonWrapper(new ActionQK());
            btnOK.setForeground(Color.DARK_GRAY);
            components.add(btnOK);
            btnOK.setBackgroundImage("button_backgroup/8r.png");

            JPanel panel = new TransparentPanel(new GridBagLayout());
            // The amount field spans columns 0 to 2 of row 0, with the add button at column 3.
            // Every other component takes one cell.
            int[] gridx = {0, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3};
            int[] gridy = {0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4};
            int[] gridwidth = {3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
            for (int i = 0; i < components.size(); i++) {
                // Equal weights with BOTH fill let each key grow to fill its cell. The only gap is
                // 3 pixels on the bottom and right.
                GridBagConstraints c = new GridBagConstraints(gridx[i], gridy[i], gridwidth[i], 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 3, 3), 0, 0);
                Component component = components.get(i);
                component.setFont(parentDlg.getFontInTips());
                fixSize(component, new Dimension(0, 0));
                panel.add(component, c);
            }
            return panel;
        }

        /**
         * Three read-only fields show the amounts due, paid and the change. reflashCaoZuoPanel
         * writes them, and ActionAddZFFS and the settle actions read them back as text. The settle
         * button gets 3 of 10 units, and the quick-settle and cancel pair gets the last 3.
         */
        private JPanel createCaoZuoPanel() {

            tfYSJinE = new JTextField();
            tfYSJinE.setEditable(false);
            tfYSJinE.setHorizontalAlignment(JTextField.LEFT);
            tfYSJinE.setForeground(Color.DARK_GRAY);
            tfSSJinE = new JTextField();
            tfSSJinE.setEditable(false);
            tfSSJinE.setHorizontalAlignment(JTextField.LEFT);
            tfSSJinE.setForeground(new Color(102, 116, 241));
            tfYZLJinE = new JTextField();
            tfYZLJinE.setEditable(false);
            tfYZLJinE.setHorizontalAlignment(JTextField.LEFT);
            tfYZLJinE.setForeground(Color.RED);

            JPanel tipsPanel = new TransparentPanel(new GridLayout(3, 1, 1, 1));
            tipsPanel.add(createTFPanel("JieZhangPanel.shiShouJinELabel", tfYSJinE, jeShowBg, parentDlg.getFontInTextBox()));
            tipsPanel.add(createTFPanel("JieZhangPanel.yinShouJinELabel", tfSSJinE, jeShowBg, parentDlg.getFontInTextBox()));
            tipsPanel.add(createTFPanel("JieZhangPanel.yinZhaoLinLabel", tfYZLJinE, jeShowBg, parentDlg.getFontInTextBox()));

            JPanel btnJZPanel = new TransparentPanel(new GridLayout(1, 0, 3, 3));
            ButtonWrapper btnJZ = new ButtonWrapper(new ActionJZ());
            btnJZ.setFont(parentDlg.getFontInTextBox());
            btnJZ.setBackgroundImage(jzBtnBg);
            btnJZPanel.add(btnJZ);

            JPanel btnPane = new TransparentPanel(new GridLayout(1, 2, 3, 3));
            btnPane.add(new ButtonWrapper(new ActionKSJZ(), ssBtnBg));
            btnPane.add(new ButtonWrapper(new ActionQX(), cancelBtnBg));

            GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(5, 0, 0, 0));
            gx.addComponent(tipsPanel, 0, 0, 1, 4);
            gx.addComponent(btnJZPanel, 0, 4, 1, 3);
            gx.addComponent(btnPane, 0, 7, 1, 3);

            JPanel panel = new TransparentPanel();
            panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
            gx.doLayout(panel);

            // Only the direct ButtonWrapper children of btnPane get the button font. The settle
            // button keeps the text-box font set above.
            setBtnFont(btnPane);
            return panel;
        }

        private void setBtnFont(Container btnParentContainer) {
            for (Component c : btnParentContainer.getComponents()) {
                if (c instanceof ButtonWrapper) {
                    ButtonWrapper btn = (ButtonWrapper) c;
                    btn.setFont(parentDlg.getFontInBtn());
                }
            }
        }

        /**
         * Header strip with a scaled background image and a localised white label.
         */
        private JPanel createTipsPanel(String tips) {
            JLabel tipsLabel = new JLabel(getMessageSource().getMessage(tips));
            tipsLabel.setFont(parentDlg.getFontInTips());
            tipsLabel.setOpaque(false);
            tipsLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            tipsLabel.setForeground(Color.white);

            JImagePane tipsPanel = new JImagePane();
            tipsPanel.setOpaque(false);
            tipsPanel.setLayout(new BorderLayout());
            tipsPanel.setBackgroundImage(PopDlgBase.TIP_H_BG, "Scaled");
            tipsPanel.add(tipsLabel, BorderLayout.CENTER);
            return tipsPanel;
        }

        /**
         * The label and the text field share the given font. The field is transparent, so the
         * image behind it shows through.
         */
        private JPanel createTFPanel(String label, JTextField tf, String Background, Font font) {
            JLabel l = new JLabel(getMessageSource().getMessage(label));
            l.setFont(font);
            l.setOpaque(false);
            l.setBorder(BorderFactory.createEmptyBorder(0, PopDlgBase.gapInBorder, 0, PopDlgBase.gapInBorder));
            l.setForeground(Color.DARK_GRAY);

            tf.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
            tf.setOpaque(false);
            tf.setFont(font);

            JImagePane p = new JImagePane();
            p.setOpaque(false);
            p.setBackgroundImage(Background);
            p.setLayout(new BorderLayout());

            p.add(l, BorderLayout.WEST);
            p.add(tf, BorderLayout.CENTER);
            return p;
        }

        /**
         * Returns the user allowed to take payment with this method: the logged-in user if
         * checkJZQX succeeds, or else whoever authorises in AuthorizeDlg. getAuthorizeUser is read
         * right after setVisible(true), so this depends on that dialog blocking until it is
         * closed. A null return means cancelled or refused, and a refusal has already been shown.
         */
        private XiTongYongHu checkQuanXian(String zffsName) {
            Authenticator authenticator = parentDlg.getAuthenticator();
            XiTongYongHu user = parentDlg.getUser();

            if (Authenticator.SUCCESS != authenticator.checkJZQX(user.getStaffID(), zffsName)) {
                AuthorizeDlg dlg = parentDlg.getDlgManager().getAuthorizeDlg();
                dlg.setTips("DspDanDlg.czsq.jzTips");
                dlg.reflash();
                dlg.setVisible(true);
                user = dlg.getAuthorizeUser();
                if (user == null) { //用户取消
                    return null;
                } else {
                    String ret = authenticator.checkJZQX(user.getStaffID(), zffsName);
                    if (ret != Authenticator.SUCCESS) {
                        parentDlg.showMessageDialog(ret);
                        return null;
                    }
                }
            }
            return user;
        }

        /**
         * Used for "ZG" methods. The amount is validated before the account dialog opens. The
         * check compares the account's credit with what this bill has already put on this method,
         * plus the new amount, minus the account balance. For example, with 0 already posted, a
         * new amount of 300, a balance of 100 and a credit of 150, the total of 200 is over 150
         * and is refused, while a new amount of 200 gives 100 and passes. The method returns the
         * account ID, the account name and the signer.
         */
        private Object[] proGuaZhang() {
            BigDecimal jinEInTf = getJinEInTf();
            if (jinEInTf == null) {
                return null;
            }

            GuaZhangDlg dlg = parentDlg.getDlgManager().getGuaZhangDlg();
            dlg.reflash(GuaZhangDlg.ReflashType.GZ);
            dlg.setVisible(true);

            String acID = dlg.getAccountId();
            String acName = dlg.getAccountName();
            dlg.getQianDanRenName();
            BigDecimal jieCunJinE = dlg.getAccountYuE();
            BigDecimal xinYongE = dlg.getccountUpCredit();
            // A null credit becomes zero, and zero skips the check below.
            if (xinYongE == null) { // 信用额度为0时不做额度检查
                xinYongE = BigDecimal.ZERO;
            }
            // A null account ID means the account dialog was left without choosing.
            if (acID == null) { //用户取消
                return null;
            } else if (BigDecimal.ZERO.compareTo(xinYongE) == 0) {
                return new Object[]{dlg.getAccountId(), dlg.getAccountName(), dlg.getQianDanRenName()};
            }

            String sql = "SELECT SUM(HSJinE)\n";
            sql += "FROM FuKuanQingKuang\n";
            sql += String.format("WHERE XiaoFeiD = %d\n", curBillPID);
            sql += String.format("      AND FuKuanQingKuangName = '%s'\n", escapeSqlText(curZffs));
            BigDecimal hsJine = (BigDecimal) parentDlg.executeSqlRetObj(sql);
            if (hsJine == null) {
                hsJine = BigDecimal.ZERO;
            }
            BigDecimal sum = hsJine.add(jinEInTf);

            sum = sum.subtract(jieCunJinE);
            if (xinYongE.compareTo(sum) == -1) {
                String tips = getMessageSource().getMessage("JieZhangPanel.GuaZbuzu", new String[]{acName, CommonFunc.formate(xinYongE)});
                parentDlg.showMessageDialog(tips);
                return null;
            }

            return new Object[]{dlg.getAccountId(), dlg.getAccountName(), dlg.getQianDanRenName()};
        }

        /**
         * Used for "HYK" methods. The member comes from the bill, and the balance from Crm_member,
         * where null counts as 0. The sum covers every FuKuanQingKuang row carrying this member ID
         * on any bill, plus the new amount. With a balance of 100, 60 already used and 50 entered,
         * the sum is 110 and is refused. It returns the bill's MemberID and MemberName.
         */
        private Object[] proHuiYuan() {
            BigDecimal jinEInTf = getJinEInTf();
            if (jinEInTf == null) {
                return null;
            }

            String sql = "";
            sql += "SELECT MemberID\n";
            sql += "       ,MemberName\n";
            sql += "FROM XiaoFeiDan\n";
            sql += String.format("WHERE PID = %d\n", curBillPID);
            Object[] v = (Object[]) parentDlg.executeSqlRetObj(sql);
            if (v == null) {
                return null;
            }
            String memberId = (String) v[0];

            sql = "SELECT AccountBalance \n";
            sql = sql + "FROM Crm_member \n";
            sql = sql + String.format("WHERE ID = '%s' ", escapeSqlText(memberId));
            BigDecimal bAccountBalance = (BigDecimal) parentDlg.executeSqlRetObj(sql);
            if (bAccountBalance == null) {
                bAccountBalance = BigDecimal.ZERO;
            }

            sql = "SELECT SUM(HSJinE)\n";
            sql += "FROM FuKuanQingKuang\n";
            sql += String.format("WHERE HuiYuanKaID = '%s'\n", escapeSqlText(memberId));
            BigDecimal hsJine = (BigDecimal) parentDlg.executeSqlRetObj(sql);
            if (hsJine == null) {
                hsJine = BigDecimal.ZERO;
            }
            BigDecimal sum = hsJine.add(jinEInTf);

            if (bAccountBalance.compareTo(sum) == -1) {
                String tips = getMessageSource().getMessage("JieZhangPanel.buzu", new String[]{CommonFunc.formate(bAccountBalance)});
                parentDlg.showMessageDialog(tips);
                return null;
            }

            return v;
        }

        private SpringMessageSourceSupport getMessageSource() {
            return parentDlg.getMessageSource();
        }

        /**
         * Doubles each single quote, so O'Neil becomes O''Neil. Null stays null, and String.format
         * then writes it as null.
         */
        private String escapeSqlText(String text) {
            return text == null ? null : text.replace("'", "''");
        }

        /**
         * Parses through Double and BigDecimal.valueOf, so "12.5" becomes 12.5. Empty text or a
         * lone "." fails to parse, which shows a message, reselects the field and returns null.
         * Zero is accepted.
         */
        private BigDecimal getJinEInTf() {
            BigDecimal zfje = BigDecimal.ZERO;
            try {
                zfje = BigDecimal.valueOf(Double.valueOf(tfJinE.getText()));
            } catch (Exception e) {
                parentDlg.showMessageDialog(getMessageSource().getMessage("JieZhangPanel.csje"));
                tfJinE.selectAll();
                tfJinE.requestFocusInWindow();
                return null;
            }
            if (zfje.compareTo(BigDecimal.ZERO) == -1) {
                parentDlg.showMessageDialog(getMessageSource().getMessage("JieZhangPanel.jewl"));
                tfJinE.selectAll();
                tfJinE.requestFocusInWindow();
                return null;
            }
            return zfje;
        }

        /**
         * Selecting a method only changes the panel's state and rebuilds the buttons to move the
         * highlight. Nothing is written until a payment is added.
         */
        class ActionZFFS extends AbstractAction {

            String zffs;
            String type;
            byte allowFare;

            ActionZFFS(String zffs, String type, byte allowFare) {
                super(zffs);
                this.zffs = zffs;
                this.type = type;
                this.allowFare = allowFare;
            }

            @Override
            public void actionPerformed(ActionEvent event) {
                curZffs = zffs;
                curZffsType = type;

                if (allowFare == (byte) 1) {
                    currAlloweFare = true;
                } else {
                    currAlloweFare = false;
                }

                reflashZFFSPanel();
            }
        }

        /**
         * The button text is HTML with six non-breaking spaces between the name and the amount, so
         * the gap is not collapsed.
         */
        class ActionFKQK extends AbstractAction {

            String fkqkName;

            ActionFKQK(String fkqkName, BigDecimal jzje) {
                super(String.format("<html><body>%s&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;%s</body></html>", fkqkName, CommonFunc.formate(jzje)));
                this.fkqkName = fkqkName;
            }

            /**
             * The rows are deleted before ShiShouJinE is recomputed. ISNULL turns the sum to 0
             * when the last payment is removed, instead of setting the bill's paid amount to NULL.
             */
            @Override
            public void actionPerformed(ActionEvent e) {
                String sql = "";
                sql += "DELETE FROM FuKuanQingKuang\n";
                sql += String.format("WHERE XiaoFeiD = %d\n", curBillPID);
                sql += String.format("      AND FuKuanQingKuangName = '%s'\n", escapeSqlText(fkqkName));
                parentDlg.executeUpdateSql(sql);

                sql = "UPDATE XiaoFeiDan\n";
                sql += "SET ShiShouJinE \n";
                sql += "     = ISNULL((SELECT SUM(HSJinE) \n";
                sql += "               FROM FuKuanQingKuang \n";
                sql += String.format("               WHERE XiaoFeiD = %d),0)\n", curBillPID);
                sql += String.format("WHERE PID = %d\n", curBillPID);
                parentDlg.executeUpdateSql(sql);

                reflashFKQKPanel();
                reflashCaoZuoPanel();
            }
        }

        /**
         * Adds the typed amount to the selected method for this bill. It checks, in order: a valid
         * amount, a selected method, the method type, the no-change limit and permission. Methods
         * of type "ZG" or "HYK" also need an account or a member. Any failed step returns before
         * anything is written.
         */
        class ActionAddZFFS extends AbstractAction {

            ActionAddZFFS() {
                super(getMessageSource().getMessage("JieZhangPanel.ActionTJ"));
            }

            @Override
            public void actionPerformed(ActionEvent event) {
                final BigDecimal zfje = getJinEInTf();

                if (zfje == null) {
                    return;
                }

                if (curZffs == null) {
                    parentDlg.showMessageDialog(getMessageSource().getMessage("JieZhangPanel.xzzffs"));
                    return;
                }

                // Methods of type "FJ" return here with no message and no write.
                if ("FJ".equals(curZffsType)) {
                    return;
                }

                //不允许有尾零的支付方式在操作收入金额加上支付金额后，应收找零大于0时，禁止它
                if (currAlloweFare == false && Double.valueOf(tfYZLJinE.getText()) + zfje.doubleValue() > 0) {
                    parentDlg.showMessageDialog(getMessageSource().getMessage("JieZhangPanel.allowFare"));
                    return;
                }

                // Permission is checked before the account and member dialogs, so a refused user
                // never sees them.
                XiTongYongHu user = checkQuanXian(curZffs);
                if (user == null) {
                    return;
                }

                String guaZhangID = "";
                String guaZhangName = "";
                String qianDanRen = "";
                String huiYuanKaID = "";
                String huiYuanName = "";
                // Other method types keep the empty strings, and the update below writes those
                // into the account and member columns.
                if ("ZG".equals(curZffsType)) {
                    Object[] v = proGuaZhang();
                    if (v == null) {
                        return;
                    }
                    guaZhangID = (String) v[0];
                    guaZhangName = (String) v[1];
                    qianDanRen = (String) v[2];
                } else if ("HYK".equals(curZffsType)) {
                    Object[] v = proHuiYuan();
                    if (v == null) {
                        return;
                    }
                    huiYuanKaID = (String) v[0];
                    huiYuanName = (String) v[1];
                }

                // Copies the method's ID, name, HuiLv, AlloweFare (into Exchangable) and Type into
                // a new row with zero amounts. The NOT IN guard skips the insert when this bill
                // already has a row for the method, so each method keeps one row per bill and
                // later adds accumulate in the update below.
                String sql = "";
                sql += "INSERT INTO FuKuanQingKuang(\n";
                sql += "        FuKuanQingKuangID\n";
                sql += "        ,FuKuanQingKuangName\n";
                sql += "        ,XiaoFeiD\n";
                sql += "        ,HuiLv\n";
                sql += "        ,ZhiFuJinE\n";
                sql += "        ,HSJinE\n";
                sql += "        ,ZhaoHuiJinE\n";
                sql += "        ,ShiShouJinE\n";
                sql += "        ,GuaZhangID\n";
                sql += "        ,GuaZhangName\n";
                sql += "        ,QianDanRen\n";
                sql += "        ,HuiYuanKaID\n";
                sql += "        ,HuiYuanName\n";
                sql += "        ,Exchangable\n";
                sql += "        ,Type)\n";
                sql += "SELECT ZhiFuFangShiID\n";
                sql += "       ,ZhiFuFangShiName\n";
                sql += String.format("       ,%d\n", curBillPID);
                sql += "       ,HuiLv\n";
                sql += "       ,0\n";
                sql += "       ,0\n";
                sql += "       ,0\n";
                sql += "       ,0\n";
                sql += "       ,''\n";
                sql += "       ,''\n";
                sql += "       ,''\n";
                sql += "       ,''\n";
                sql += "       ,''\n";
                sql += "       ,AlloweFare\n";
                sql += "       ,Type\n";
                sql += "FROM ZhiFuFangShi\n";
                sql += String.format("WHERE ZhiFuFangShiName = '%s'\n", escapeSqlText(curZffs));
                sql += "      AND ZhiFuFangShiName NOT IN (SELECT FuKuanQingKuangName\n";
                sql += "                                   FROM FuKuanQingKuang \n";
                sql += String.format("                                   WHERE XiaoFeiD = %d )\n", curBillPID);
                parentDlg.executeUpdateSql(sql);

                // In an SQL UPDATE both right-hand sides see the row's values from before the
                // update. With ZhiFuJinE at 20, an add of 30 and HuiLv 1, both columns become 50.
                // With HuiLv 0.5, adding 100 to 0 gives HSJinE 50. The account and member columns
                // are overwritten by the latest add.
                sql = "UPDATE FuKuanQingKuang\n";
                sql += String.format("SET ZhiFuJinE = ZhiFuJinE + %s\n", CommonFunc.formate(zfje));

                sql += String.format("    ,HSJinE = (ZhiFuJinE + %s) * HuiLv\n", CommonFunc.formate(zfje));
                sql += String.format("    ,GuaZhangID = '%s'\n", escapeSqlText(guaZhangID));
                sql += String.format("    ,GuaZhangName = '%s'\n", escapeSqlText(guaZhangName));
                sql += String.format("    ,QianDanRen = '%s'\n", escapeSqlText(qianDanRen));
                sql += String.format("    ,HuiYuanKaID = '%s'\n", escapeSqlText(huiYuanKaID));
                sql += String.format("    ,HuiYuanName = '%s'\n", escapeSqlText(huiYuanName));
                sql += String.format("WHERE FuKuanQingKuangName = '%s'\n", escapeSqlText(curZffs));
                sql += String.format("      AND XiaoFeiD = %d\n", curBillPID);
                parentDlg.executeUpdateSql(sql);

                // Recomputes the bill's paid amount from every payment row, using the converted
                // HSJinE and not ZhiFuJinE.
                sql = "UPDATE XiaoFeiDan\n";
                sql += "SET ShiShouJinE = (SELECT SUM(HSJinE)\n";
                sql += "                   FROM FuKuanQingKuang\n";
                sql += String.format("                   WHERE XiaoFeiD = %d)\n", curBillPID);
                sql += String.format("WHERE PID = %d\n", curBillPID);
                parentDlg.executeUpdateSql(sql);

                // Payments are redrawn before the totals. The field is then cleared for the next
                // amount.
                reflashFKQKPanel();
                reflashCaoZuoPanel();

                tfJinE.setText("");
                tfJinE.requestFocusInWindow();
            }
        }

        /**
         * Digit key. In preset mode the first digit replaces the preset total and leaves the mode.
         * After presets of 50 and 20, pressing 5 leaves "5". Otherwise the key replaces the
         * selection at the caret, and the document filter still rejects keys that break the
         * format, such as a second dot.
         */
        class ActionKey extends AbstractAction {

            String key;

            ActionKey(String key) {
                super(key);
                this.key = key;
            }

            @Override
            public void actionPerformed(ActionEvent event) {
                //数字键直接填充到文本框
                if (currencyMode) {
                    currencyMode = false;
                    tfJinE.setText(key);
                } else {
                    tfJinE.replaceSelection(key);
                    tfJinE.requestFocusInWindow();
                }
            }
        }

        /**
         * The label is the preset formatted as currency for the default locale, with ".00"
         * removed. The first press puts the value in the field and starts preset mode, and later
         * presses add to it: 50 and then 20 gives 70.00, shown as "70". If the field was edited to
         * 12.5, adding 10 gives 22.50, and only ".00" is removed. Text that cannot be parsed
         * counts as 0.
         */
        class ActionSpecialKey extends AbstractAction {

            String key;

            ActionSpecialKey(String key) {
                super(NumberFormat.getCurrencyInstance().format(Integer.valueOf(key)).replace(".00", ""));
                this.key = key;
            }

            @Override
            public void actionPerformed(ActionEvent event) {
                //特殊按钮的金额累加到文本框
                if (!currencyMode) {
                    currencyMode = true;
                    tfJinE.setText(key);
                } else {
                    BigDecimal jinE = BigDecimal.ZERO;
                    try {
                        jinE = BigDecimal.valueOf(Double.valueOf(tfJinE.getText()));
                    } catch (Exception e) {
                        jinE = BigDecimal.ZERO;
                    }
                    jinE = jinE.add(BigDecimal.valueOf(Double.valueOf(key)));
                    tfJinE.setText(jinE.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString().replace(".00", ""));
                    tfJinE.requestFocusInWindow();
                }
            }
        }

        /**
         * Clears the field through the selection. Preset mode is left unchanged.
         */
        class ActionQK extends AbstractAction {

            ActionQK() {
                super(getMessageSource().getMessage("JieZhangPanel.ActionQK"));
            }

            @Override
            public void actionPerformed(ActionEvent event) {
                tfJinE.selectAll();
                tfJinE.replaceSelection("");
                tfJinE.requestFocusInWindow();
            }
        }

        /**
         * Quick settle. After authorisation it runs SnackJieZhangAction with KSJZ directly,
         * without comparing the amounts paid and due and without SongDanAction. On failure the
         * message is shown and the dialog stays open.
         */
        class ActionKSJZ extends AbstractAction {

            ActionKSJZ() {
                super(getMessageSource().getMessage("JieZhangPanel.ActionKSJZ"));
            }

            @Override
            public void actionPerformed(ActionEvent event) {

                XiTongYongHu user = parentDlg.getTYQXAuthUser("jieZhang", "DspDanDlg.czsq.jzTips");
                if (user == null) {
                    return;
                }

                SnackJieZhangAction jzAction = parentDlg.getActionManager().getSnackJieZhangAction();
                jzAction.setXfdID(curBillID);
                jzAction.setJzfs(JieZhangFangShi.KSJZ);
                // Printing follows the global parameter, and defaults to off when the parameter is
                // unset.
                jzAction.setNeedPrn(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_SongCanJieDanXuYaoDaYing, false));
                jzAction.setUser(user);

                String ret = jzAction.execute();
                if (ret != ActionBase.SUCCESS) {
                    parentDlg.showMessageDialog(ret);
                    return;
                }

                // The dialog is closed and marked changed before the cash box opens and the
                // summary message is shown.
                closeDlg(true);

                //开钱箱
                parentDlg.getCashBoxManager().open(curBillID);

                JieZhangDlg.this.showMessageDialog(getMessageSource().getMessage("SongCanGuanLiDlg.payMoneyTips", new String[]{tfYSJinE.getText(), tfYSJinE.getText(), "0"}));

            }
        }

        /**
         * Full settle. After authorisation the amounts are read from the database by bill ID
         * instead of from the text fields. If the paid amount is below the amount due, it stops.
         * Otherwise it runs SongDanAction and then SnackJieZhangAction. Each failure shows its
         * message and keeps the dialog open.
         */
        class ActionJZ extends AbstractAction {

            ActionJZ() {
                super(getMessageSource().getMessage("JieZhangPanel.ActionJZ"));
            }

            @Override
            public void actionPerformed(ActionEvent event) {

                XiTongYongHu user = parentDlg.getTYQXAuthUser("jieZhang", "DspDanDlg.czsq.jzTips");
                if (user == null) {
                    return;
                }

                //实收不足应收时不允许结账
                BigDecimal[] jineObj = getYingShiShouE(curBillID);
                BigDecimal ysje = jineObj[0];
                ssje = jineObj[1];
                if (ssje.compareTo(ysje) == -1) {
                    parentDlg.showMessageDialog(getMessageSource().getMessage("JieZhangPanel.zfbgTips"));
                    return;
                }

                String ret = songBill(curBillID);
                if (ret != ActionBase.SUCCESS) {
                    parentDlg.showMessageDialog(ret);
                    return;
                }

                ret = jieZhang(curBillID, user);
                if (ret != ActionBase.SUCCESS) {
                    parentDlg.showMessageDialog(ret);
                    return;
                }

                closeDlg(true);

                //开钱箱
                parentDlg.getCashBoxManager().open(curBillID);

                JieZhangDlg.this.showMessageDialog(getMessageSource().getMessage("SongCanGuanLiDlg.payMoneyTips", new String[]{tfYSJinE.getText(), tfSSJinE.getText(), tfYZLJinE.getText()}));

            }

            /**
             * Uses CGJZ, and switches to SSJZ when proXianJinJuan reports true.
             */
            private String jieZhang(String billID, XiTongYongHu user) {
                SnackJieZhangAction jzAction = parentDlg.getActionManager().getSnackJieZhangAction();
                jzAction.setXfdID(billID);
                jzAction.setJzfs(JieZhangFangShi.CGJZ);
                jzAction.setNeedPrn(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_SongCanJieDanXuYaoDaYing, false));
                if (proXianJinJuan(billID)) {
                    jzAction.setJzfs(JieZhangFangShi.SSJZ);
                }
                jzAction.setUser(user);

                return jzAction.execute();
            }

            /**
             * Returns the bill's amount due and amount paid, with null columns as 0. If the row is
             * missing, both values are 0.
             */
            private BigDecimal[] getYingShiShouE(String billID) {
                String sql = "";
                sql += "SELECT YingShouJinE\n";
                sql += "       ,ShiShouJinE\n";
                sql += "FROM XiaoFeiDan\n";
                sql += String.format("WHERE XiaoFeiDanID = '%s'\n", escapeSqlText(billID));
                Object[] v = (Object[]) parentDlg.executeSqlRetObj(sql);
                BigDecimal[] jine = new BigDecimal[2];
                if (v == null || v.length == 0) {
                    jine[0] = BigDecimal.ZERO;
                    jine[1] = BigDecimal.ZERO;
                    return jine;
                } else {
                    for (int i = 0; i < v.length; i++) {
                        if (v[i] == null) {
                            jine[i] = BigDecimal.ZERO;
                        } else {
                            jine[i] = (BigDecimal) v[i];
                        }
                    }
                }

                return jine;
            }

            /**
             * Runs the shared SongDanAction with the bill ID as its name and returns its result
             * string.
             */
            private String songBill(String billID) {
                SongDanAction sdAction = parentDlg.getActionManager().getSongDanAction();
                sdAction.setXfdName(billID);

                return sdAction.execute();
            }

            /**
             * With no "FJ" payment row it returns false. With an "FJ" row but no "FX" row it
             * returns true. With both, it returns true only when the change is above 0 and below
             * the "FX" row's HSJinE. For 80 due, 60 FX and 40 FJ, the change of 20 is below 60 and
             * gives true. With 10 FX instead, 20 is not below 10 and gives false.
             */
            private Boolean proXianJinJuan(String billID) {

                String sql = "SELECT fkqk.HSJinE\n";
                sql += "       ,fkqk.ZhiFuJinE\n";
                sql += "FROM FuKuanQingKuang fkqk\n";
                sql += "INNER JOIN XiaoFeiDan xfd ON xfd.PID=fkqk.XiaoFeiD\n";
                sql += "WHERE fkqk.[Type] = 'FJ'\n";
                sql += String.format("AND xfd.XiaoFeiDanID = '%s'\n", escapeSqlText(billID));
                Object[] v = (Object[]) parentDlg.executeSqlRetObj(sql);
                if (v == null) {
                    return false;
                }
                BigDecimal ssjeFJ = (BigDecimal) v[0];

                sql = "SELECT fkqk.HSJinE\n";
                sql += "       ,fkqk.ZhiFuJinE\n";
                sql += "FROM FuKuanQingKuang fkqk\n";
                sql += "INNER JOIN XiaoFeiDan xfd ON xfd.PID=fkqk.XiaoFeiD\n";
                sql += "WHERE fkqk.[Type] = 'FX'\n";
                sql += String.format("AND xfd.XiaoFeiDanID = '%s'\n", escapeSqlText(billID));
                Object[] vx = (Object[]) parentDlg.executeSqlRetObj(sql);
                BigDecimal ssjeFX = BigDecimal.ZERO;
                if (vx != null) {
                    ssjeFX = (BigDecimal) vx[0];

                    sql = "SELECT YingShouJinE\n";
                    sql += "       ,ShiShouJinE\n";
                    sql += "FROM XiaoFeiDan\n";
                    sql += String.format("WHERE XiaoFeiDanID = '%s'\n", escapeSqlText(billID));
                    Object[] vd = (Object[]) parentDlg.executeSqlRetObj(sql);
                    BigDecimal ys = (BigDecimal) vd[0];
                    BigDecimal ss = (BigDecimal) vd[1];
                    BigDecimal zl = BigDecimal.ZERO;
                    // Change is paid minus due, and counts only when positive.
                    if (ss.compareTo(ys) > 0) {
                        zl = ss.subtract(ys);
                    }
                    if (zl.compareTo(BigDecimal.ZERO) > 0 && zl.compareTo(ssjeFX) < 0) {
                        return true;
                    }
                    return false;
                }

                return true;
            }
        }

        /**
         * Cancel. It removes every payment row of the bill and sets its paid amount to zero, then
         * closes with the changed flag false. When refresh has not found a bill, nothing is
         * written.
         */
        class ActionQX extends AbstractAction {

            ActionQX() {
                super(getMessageSource().getMessage("JieZhangPanel.ActionQX"));
            }

            @Override
            public void actionPerformed(ActionEvent event) {

                if (curBillID != null) {
                    deleteBillFKQK(curBillID);
                    updateBillShiShou(curBillID, BigDecimal.ZERO);
                }

                closeDlg(false);
            }

            /**
             * The BigDecimal goes in through its toString, so zero is written as 0. A null amount
             * writes nothing and returns false.
             */
            private boolean updateBillShiShou(String billID, BigDecimal shiShouJinE) {

                if (shiShouJinE == null) {
                    return false;
                }

                String sql = "";
                sql = "UPDATE XiaoFeiDan\n";
                sql += String.format("SET ShiShouJinE = %s\n", shiShouJinE);
                sql += String.format("WHERE XiaoFeiDanID = '%s'\n", escapeSqlText(billID));
                return parentDlg.executeUpdateSql(sql);
            }

            /**
             * A DELETE with a join: it removes the FuKuanQingKuang rows whose XiaoFeiD matches the
             * PID of the bill with this ID.
             */
            private boolean deleteBillFKQK(String billID) {

                String sql = "";
                sql += "DELETE FuKuanQingKuang\n";
                sql += "FROM FuKuanQingKuang item\n";
                sql += "INNER JOIN XiaoFeiDan xfd ON item.XiaoFeiD = xfd.PID\n";
                sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", escapeSqlText(billID));

                return parentDlg.executeUpdateSql(sql);
            }
        }

        /**
         * The dialog is modal, so setVisible(true) in the caller returns once it is hidden here.
         * The flag is set first so the caller can read it at that point.
         */
        private void closeDlg(boolean setDateChanged) {
            JieZhangDlg.this.setDateChanged(setDateChanged);
            JieZhangDlg.this.setVisible(false);
            JieZhangDlg.this.dispose();
        }
        /**
         * The logger is named after the runtime class of the panel.
         */
        protected Logger logger = LoggerFactory.getLogger(this.getClass());
        /**
         * Background image paths are resolved once for each panel by getImgPath.
         */
        private final String syInputBg = getImgPath("input_backgroup/", "field_Bg4.png");
        private final String jeShowBg = getImgPath("input_backgroup/", "field_Bg7.png");
        private final String zffsBtnBg = getImgPath("fool_status/", "zhengchang.png");
        private final String jexzBtnBg = getImgPath("button_backgroup/", "3r.png");
        private final String jzBtnBg = getImgPath("button_backgroup/", "9.png");
        private final String ssBtnBg = getImgPath("button_backgroup/", "14r.png");
        private final String cancelBtnBg = getImgPath("button_backgroup/", "13r.png");
    }
    /**
     * Set true only by the settle actions through closeDlg. reflash and cancel leave it false.
     */
    private boolean isDateChanged;
    /**
     * Bill ID used for every query by XiaoFeiDanID, and shown in the title label.
     */
    private String currBillID;//当前处理的单据名称  
    private JLabel billPIDLbl;
    private BillReportPanel billReportPane;
    private PayMoneyPane jieZhangpanel;

    /**
     * Centred white label in the text-box font, with its icon loaded through ImageManager.
     */
    private JLabel createLbl(String text, String iconPath) {
        JLabel lbl = new JLabel(text, ImageManager.getImgIcon(iconPath), JLabel.CENTER);
        lbl.setFont(getFontInTextBox());
        lbl.setForeground(Color.WHITE);
        return lbl;
    }

    /**
     * @param isDateChanged the isDateChanged to set
     */
    public void setDateChanged(boolean isDateChanged) {
        this.isDateChanged = isDateChanged;
    }

    public boolean isDateChanged() {
        return isDateChanged;
    }

    /**
     * Must be called after initComponents, which creates the title label, and before reflash,
     * which reads this ID.
     */
    public void setCurrBillID(String currBillID) {
        this.currBillID = currBillID;
        billPIDLbl.setText(currBillID);
    }

    public String getCurrBillID() {
        return currBillID;
    }
    private final String okBtnBg = getImgPath("button_backgroup/", "1r.png");
    private final String cancelBtnBg = getImgPath("button_backgroup/", "2r.png");
}
