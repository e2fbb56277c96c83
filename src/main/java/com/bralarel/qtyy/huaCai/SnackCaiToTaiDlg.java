/*
 * A modal popup confirms how many units of one dish to move between serving states, and optionally
 * which cook made them, then writes that change to the database. The caller sets the row PID and
 * the take-away flag, then calls setCaiInfo to fill the dish text and default quantity before
 * showing the dialog. Confirming, or tapping a cook button, runs CommitAction. CommitAction checks
 * the typed amount against the remaining quantity, then runs proceOper, which picks the update
 * from the snack dispatch dialog's current display mode. After the dialog closes, isDataChanged
 * tells the caller whether an update was issued.
 */
package com.bralarel.qtyy.huaCai;

import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.KeyBoardPanelEx;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The left side holds the dish info, the quantity keypad and the OK/Cancel buttons; the cook list
 * is added on the right only when hasCook is true.
 */
public class SnackCaiToTaiDlg extends PopDlgBase {
    // 未上数量
    private BigDecimal curShuLiang = BigDecimal.ZERO;
    // 厨师面板
    private PanelCanBeTurnedForBtn cookPanel;
    // 判断是否含有厨师的标志
    private Boolean hasCook = false;
    // 数量输入框
    protected JTextField numField;
    /**
     * Set to false each time the dialog is shown and to true only after a successful commit, so it
     * reports on the latest showing alone.
     */
    private boolean dataChanged = false;
    // 当前厨师id
    private String curCookId;
    // 当前厨师名
    protected String curCookName;
    /**
     * Row key placed in every UPDATE's WHERE clause, and stored as CallTask.ID when a call task is
     * created.
     */
    private Integer xfcpPID;
    private JPanel foodInfoPane;
    // 当前单号
    private String curBillID;
    /**
     * Kept as a field so CookAction can trigger the commit by clicking it.
     */
    private ButtonWrapper btnCommit;
    private ButtonWrapper btnCanCel;
    // 是否是外卖
    private boolean isWaiMai;


    public SnackCaiToTaiDlg() {
    }

    public SnackCaiToTaiDlg(Window owner) {
        super(owner);
    }

    private JPanel createFoodPanel() {
        // 确定按钮
        btnCommit = new ButtonWrapper(new CommitAction());
        btnCommit.setFont(getFontInBtn());
        btnCommit.setBackgroundImage(okBtnBg);
        // 取消按钮
        btnCanCel = new ButtonWrapper(new CancelAction());
        btnCanCel.setFont(getFontInBtn());
        btnCanCel.setBackgroundImage(noBtnBg);

        TransparentPanel okNoBtnPane = new TransparentPanel(new GridLayout(1, 2, 40, 0));
        okNoBtnPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        okNoBtnPane.add(btnCommit);
        okNoBtnPane.add(btnCanCel);
        // 菜信息面板
        foodInfoPane = new TransparentPanel(new BorderLayout());

        GridBagLayoutEx gEx = new GridBagLayoutEx(8, 2, new Insets(0, 0, 0, 0));
        gEx.addComponent(foodInfoPane, 0, 0, 2, 3);
        gEx.addComponent(createNumInputPane(), 0, 3, 2, 4);
        gEx.addComponent(okNoBtnPane, 0, 7, 2, 1);

        JPanel leftPanel = new TransparentPanel(new BorderLayout(3, 3));
        // On a 1920x1080 screen this fixes the left column at 640 wide and 925 high, because
        // 1080*3/3.5 = 925.7 is truncated by the int cast.
        fixSize(leftPanel, new Dimension((screenSize.width * 1) / 3, (int) ((screenSize.height * 3) / 3.5)));
        gEx.doLayout(leftPanel);

        SnackHuaCaiDlg.setCustomScaleFont(leftPanel);
        return leftPanel;
    }

    @Override
    public void initComponents() {
        // Built even when it is not shown, because createCookPanel also assigns the cookPanel
        // field that CommitAction and reflashCookPanel read.
        JPanel cookPanel = createCookPanel();

        TransparentPanel contentPane = new TransparentPanel(new BorderLayout());
        // createFoodPanel creates numField and foodInfoPane, so setCaiInfo works only after this
        // has run.
        contentPane.add(createFoodPanel(), BorderLayout.WEST);

        if (hasCook) {
            contentPane.add(cookPanel, BorderLayout.CENTER);
        }

        setContentPane(PanelWraper.wraper(contentPane));
        setModal(true);
        setResizable(false);
        // The pack must come before the window shape is set, because the rounded rectangle takes
        // its size from getWidth and getHeight after packing.
        pack();
        setLocationRelativeTo(null);

        // Clips the window to a rounded rectangle with 20-pixel corner arcs and makes it
        // non-opaque, so the transparent panels show through.
        AWTUtilities.setWindowShape(this,
                new RoundRectangle2D.Double(0.0D, 0.0D, getWidth(), getHeight(), 20.0D, 20.0D));
        AWTUtilities.setWindowOpaque(this, false);

        SnackHuaCaiDlg.setCustomScaleFont(numField);
    }

    /**
     * Reloads the cook buttons only when hasCook is true; otherwise nothing happens.
     */
    public void reflash() {
        if (hasCook) {
            reflashCookPanel();
        }
    }

    /**
     * 设置对话框要显示的菜的信息
     */
    public void setCaiInfo(String taiHao,
                           String caiName,
                           BigDecimal wssl,          // 未上数量
                           final String unitName,    // 单位名
                           final String cookWay) {   // 做法
        // Replaces the previous dish's pane, so reusing the dialog for another dish does not pile
        // up panels.
        foodInfoPane.removeAll();
        foodInfoPane.setLayout(new BorderLayout());
        foodInfoPane.add(crtCaiInfoPane(taiHao, caiName, wssl, unitName, cookWay), BorderLayout.CENTER);
        foodInfoPane.updateUI();

        // The table number passed in becomes the bill id that the call task text and voice are
        // built from.
        curBillID = taiHao;
        curShuLiang = wssl;
        // Scaling to two places and dropping ".00" turns 3 into "3" but leaves 2.5 as "2.50".
        // selectAll makes the first keystroke replace the default amount.
        numField.setText(wssl.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString().replace(".00", ""));
        numField.selectAll();
    }

    /**
     * 生成显示菜信息的面板
     *
     * @param wssl 未上数量
     */
    private JPanel crtCaiInfoPane(final String taiHao, final String caiName, BigDecimal wssl, final String unitName, final String cookWay) {
        // A quantity of 3 with unit "kg" formats as "3.00kg" and is shown as "3kg". Because the
        // whole string is searched, ".00" is removed wherever it appears.
        String sl = (String.format("%.2f%s", wssl.setScale(2, BigDecimal.ROUND_HALF_EVEN), unitName)).replace(".00", "");

        JPanel caiInfoPane = new JPanel() {
            @Override
            public void paint(Graphics g) {
                Graphics2D g2d = (Graphics2D) g.create();
                g2d.setColor(Color.white);
                g2d.setFont(getFontInTextBox());
                // The panel is painted in height quarters: the bill id goes in the top quarter and
                // the quantity in the bottom quarter.
                SnackCaiPane.drawStr(taiHao, g2d, 0, 0, getWidth(), (int) (0.25 * getHeight()), getFontInTextBox());

                // Cooking notes of two characters or fewer are not shown, and the dish name then
                // fills the second and third quarters instead of only the second.
                if (cookWay != null && cookWay.length() > 2) {
                    SnackCaiPane.drawStr(caiName, g2d, 0, (int) (0.25 * getHeight()), getWidth(), (int) (0.50 * getHeight()), getFontInTextBox());
                    // The notes are cut to 50 characters and always end in "...)": "(no ice)"
                    // becomes "(no ice...)", and "spicy" becomes "spicy...)".
                    String zf = cookWay.length() > 50 ? cookWay.substring(0, 50) : cookWay;
                    zf = zf.endsWith(")") ? zf.substring(0, zf.length() - 1) + "...)" : zf + "...)";

                    g2d.setFont(getFontInBtn());
                    SnackCaiPane.drawStr(zf, g2d, 0, (int) (0.50 * getHeight()), getWidth(), (int) (0.75 * getHeight()), getFontInBtn());
                } else {
                    SnackCaiPane.drawStr(caiName, g2d, 0, (int) (0.25 * getHeight()), getWidth(), (int) (0.75 * getHeight()), getFontInTextBox());
                }

                g2d.setFont(getFontInTextBox());
                SnackCaiPane.drawStr(sl, g2d, 0, (int) (0.75 * getHeight()), getWidth(), getHeight(), getFontInTextBox());
                g2d.dispose();
            }
        };

        return caiInfoPane;
    }

    /**
     * 重新加载厨师信息
     */
    private void reflashCookPanel() {
        // The cook query runs off the event thread, and the buttons are rebuilt in done(), which
        // runs back on the event thread, so Swing components are only touched there.
        SwingWorker<Void, Void> swingWorker = new SwingWorker<Void, Void>() {
            private List<Object[]> cooks;

            @Override
            protected Void doInBackground() throws Exception {
                String sql = "\n";
                sql += "SELECT StaffID,StaffName \n";
                sql += " FROM XiTongYongHu \n";
                sql += " WHERE IsCook = 1 \n";
                sql += " ORDER BY StaffID ASC \n";
                cooks = executeSqlRetList(sql);

                return null;
            }

            @Override
            protected void done() {
                // Clearing the old buttons first keeps repeated refreshes from duplicating cooks.
                cookPanel.removeAllBtn();
                for (Object[] row : cooks) {
                    String id = (String) row[0];
                    String name = (String) row[1];

                    // Each cook button both selects the cook and submits, through CookAction.
                    ButtonWrapper btn = new ButtonWrapper(new CookAction(id, name));
                    btn.setFont(getFontInBtn());
                    btn.setBackgroundImage(upAndDownBtnBg);
                    cookPanel.addBtn(btn);

                }

                cookPanel.reflash();
                SnackHuaCaiDlg.setCustomScaleFont(cookPanel.getContentPane());
            }
        };
        swingWorker.execute();
    }

    private JPanel createNumInputPane() {
        // 数量输入框
        numField = new JTextField();
        numField.setBorder(null);
        numField.setOpaque(false);
        numField.setFont(getFontInTextBox());
        numField.setForeground(Color.DARK_GRAY);

        // Every insertion is checked against the text it would produce. An edit that leaves
        // anything other than digits with at most one dot and at most two decimals is dropped
        // without a message.
        numField.setDocument(new PlainDocument() {
            @Override
            public void insertString(int offset, String insertText, AttributeSet a)
                    throws BadLocationException {
                String currentText = this.getText(0, this.getLength());
                String newText = currentText.substring(0, offset) + insertText + currentText.substring(offset, this.getLength());

                // "12.5" and "1234" pass, but "1.234" and "-1" fail. An empty field or a lone "."
                // also passes; CommitAction then fails to parse it and returns without doing
                // anything.
                Pattern pattern = Pattern.compile("^\\d*\\.?\\d{0,2}$");
                Matcher matcher = pattern.matcher(newText);

                if (matcher.find()) {
                    super.insertString(offset, insertText, a);
                }
            }
        });

        JLabel label = new JLabel(getStr("CaiToTaiDlg.shangCaiShuLiang"));
        label.setFont(getFontInTextBox());
        label.setBorder(BorderFactory.createEmptyBorder(0, gapInBorder, 0, gapInBorder));
        label.setForeground(Color.DARK_GRAY);

        JImagePane tfPanel = new JImagePane();
        tfPanel.setOpaque(false);
        tfPanel.setBackgroundImage(inputFieldBg, "Scaled");
        tfPanel.setLayout(new BorderLayout());
        tfPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, gapInBorder));
        tfPanel.add(numField, BorderLayout.CENTER);
        tfPanel.add(label, BorderLayout.WEST);

        KeyBoardPanelEx keyBoardPanel = new KeyBoardPanelEx(getMessageSource());
        // The on-screen keypad types into numField, so its input goes through the same filter.
        keyBoardPanel.setCurTf(numField);

        GridBagLayoutEx gx = new GridBagLayoutEx(4, 1, new Insets(0, 0, gapInBorder, 0));
        gx.addComponent(tfPanel, 0, 0, 1, 1);
        gx.addComponent(keyBoardPanel, 0, 1, 1, 3);

        TransparentPanel pane = new TransparentPanel();
        gx.doLayout(pane);

        SnackHuaCaiDlg.setCustomScaleFont(pane);

        SnackHuaCaiDlg.setCustomScaleFont(label);
        SnackHuaCaiDlg.setCustomScaleFont(numField);

        return pane;
    }

    private JPanel createCookPanel() {
        // This local screen size hides the field of the same name; both come from the default
        // toolkit.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        cookPanel = new PanelCanBeTurnedForBtn(6, 4, "CaiToTaiDlg.cookPaneTip", getMessageSource());
        cookPanel.getTipsPanel().setBackgroundImage(PopDlgBase.TIP_H_BG, "Scaled");
        JPanel cookP = cookPanel.getContentPane();
        cookP.setBorder(null);
        cookP.setOpaque(true);
        cookP.setBackground(PopDlgBase.BACKGROUP_COLOR);

        ButtonWrapper btnUp = new ButtonWrapper();
        btnUp.setAction(cookPanel.getUpAction());
        btnUp.setText(getStr("BingTaiJPanel.shangYiYe"));
        btnUp.setBackgroundImage(upAndDownBtnBg);
        btnUp.setFont(getFontInBtn());
        // On a 1920x1080 screen each paging button is 480x108, and the whole right panel below is
        // 960x810.
        fixSize(btnUp, new Dimension((screenSize.width * 1) / 4, screenSize.height / 10));

        ButtonWrapper btnDown = new ButtonWrapper();
        btnDown.setAction(cookPanel.getDownAction());
        btnDown.setText(getStr("BingTaiJPanel.xiaYiYe"));
        btnDown.setBackgroundImage(upAndDownBtnBg);
        btnDown.setFont(getFontInBtn());
        fixSize(btnDown, new Dimension((screenSize.width * 1) / 4, screenSize.height / 10));

        TransparentPanel upAndDownPane = new TransparentPanel(new GridLayout(1, 4, 3, 3));
        upAndDownPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        upAndDownPane.add(btnUp);
        // The two glue cells push the up and down buttons to the outer ends of the four-column
        // row.
        upAndDownPane.add(Box.createHorizontalGlue());
        upAndDownPane.add(Box.createHorizontalGlue());
        upAndDownPane.add(btnDown);

        JPanel rightPanel = new TransparentPanel(new BorderLayout(3, 3));
        rightPanel.add(cookP, BorderLayout.CENTER);
        rightPanel.add(upAndDownPane, BorderLayout.SOUTH);
        fixSize(rightPanel, new Dimension((screenSize.width * 2) / 4, (screenSize.height * 3) / 4));
        rightPanel.setBorder(BorderFactory.createMatteBorder(0, 3, 0, 0, bordercolor));

        return rightPanel;
    }

    private class CancelAction extends AbstractAction {
        CancelAction() {
            super(getStr("QuXiao"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Closing here leaves dataChanged as false, the value setVisible(true) gave it, so the
            // caller sees no change.
            setVisible(false);
            dispose();
        }
    }

    private class CommitAction extends AbstractAction {
        public CommitAction() {
            super(getStr("QueDing"));
        }

        private boolean dlqProcResult = false;

        @Override
        public void actionPerformed(ActionEvent e) {
            // A cook is required only when cook buttons exist. While the cook panel is empty, a
            // commit goes ahead with curCookId null, and the SQL leaves ChuShi untouched.
            if (cookPanel.getBtnNum() != 0) {
                if (curCookId == null) {
                    showMessageDialog(getStr("CaiToTaiDlg.noCookTips"));
                    return;
                }
            }

            // Parsing goes through Double, and only a strictly greater amount is refused; entering
            // exactly the remaining quantity is allowed. The message shows the remaining quantity
            // without trailing zeros, so 2.5 remaining is reported as 2.5.
            BigDecimal inputNum;
            try {
                inputNum = BigDecimal.valueOf(Double.valueOf(numField.getText()));
            } catch (NumberFormatException ex) {
                return;
            }
            if (inputNum.compareTo(curShuLiang) == 1) {
                String tip = getMessageSource().getMessage("SnackCaiToTaiDlg.OverNum",
                        new String[]{curShuLiang.stripTrailingZeros().toPlainString()});
                showMessageDialog(tip);
                return;

            }

            // In the waiting-for-pickup mode this only opens an option dialog, yet the lines below
            // still mark the data changed and close this dialog.
            proceOper();

            // The cook choice is cleared so the next showing starts with no cook selected.
            curCookId = null;
            curCookName = null;
            setDataChanged(true);
            setVisible(false);
            dispose();
        }
    }

    private void crtCallTask() {
        // Uses the bill id from the last setCaiInfo call and the current row PID.
        crtCallTask(curBillID, getXfcpPID());
    }

    /**
     * 生成不显示工作站的呼叫任务
     */
    private void crtCallTaskNotShowWS(String curBillID, Integer xfcpPID) {
        String textDscrip = String.format(getStr("SnackHuaCaiDlg.CallTextEx"), curBillID);
        // The voice string is pipe-separated tokens, with each character of the id spoken on its
        // own; for id "A12" it is "please|A|1|2|Eat".
        String voiceDscrip = String.format("please|%s|Eat", getNumVoiceDescrip(curBillID));

        String sql = "INSERT INTO CallTask(ID, CallText, CallVoice, CreateTime)\n";
        sql += String.format("VALUES('%s', '%s', '%s', GETDATE())",
                xfcpPID.toString(),
                escapeSql(textDscrip), escapeSql(voiceDscrip));

        executeUpdateSql(sql);
    }

    /**
     * 添加呼叫任务
     *
     * @param xfcpPID XiaoFeiCaiPing的pid
     */
    public void crtCallTask(String curBillID, Integer xfcpPID) {
        // A global switch, read from the in-memory parameter cache with a default of false,
        // chooses between call text that names this workstation and the shorter text without it.
        boolean cqckzyyg = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CQCKZYYG, false);

        if (cqckzyyg) {
            crtCallTaskNotShowWS(curBillID, xfcpPID);
            return;
        }

        Prn_WorkStation ws = getQjcsManager().getWorkstation();
        String textDscrip = String.format(getStr("SnackHuaCaiDlg.CallText"), curBillID, ws.getID());
        // With bill id "12" and workstation id "3", the voice string is "please|1|2|to|3|window".
        String voiceDscrip = String.format("please|%s|to|%s|window", getNumVoiceDescrip(curBillID), ws.getID());

        String sql = "INSERT INTO CallTask(ID, CallText, CallVoice, CreateTime)\n";
        sql += String.format("VALUES('%s', '%s', '%s', GETDATE())",
                xfcpPID.toString(),
                escapeSql(textDscrip), escapeSql(voiceDscrip));

        executeUpdateSql(sql);
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSql(String s) {
        // Doubles each single quote so the text stays inside its SQL literal: "O'Brien" becomes
        // "O''Brien".
        return s == null ? null : s.replace("'", "''");
    }

    private String getNumVoiceDescrip(String numStr) {
        // Joins the characters with "|", so "105" gives "1|0|5". An empty string gives null,
        // because the loop never runs.
        char[] chars = numStr.toCharArray();
        String str = null;

        for (char ch : chars) {
            if (str == null) {
                str = String.valueOf(ch);
            } else {
                str += String.format("|%s", ch);
            }
        }

        return str;
    }

    // 处理等待领取的菜品
    private void proceDLQ() {
        // Offers three choices for a waiting dish: mark it collected, send it back to cooking, or
        // repeat the pickup call.
        AbstractAction DLQToYLQAction = new AbstractAction(getStr("SnackHuaCaiDlg.lingQuCaiPing")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                proceDLQToYLQ();
            }
        };

        AbstractAction DLQToZZZAction = new AbstractAction(getStr("SnackHuaCaiDlg.chongXinZhiZuo")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                proceDLQToZZZ();
            }
        };

        AbstractAction RecallAction = new AbstractAction(getStr("SnackHuaCaiDlg.chongXinJiaoLing")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                crtCallTask();
            }
        };

        showOptionDialog(new AbstractAction[]{DLQToYLQAction, DLQToZZZAction, RecallAction}, true);
    }

    public void proceOper() {
        // Each mode moves the typed amount one step. Cooking to waiting adds to the served count
        // and announces the pickup. Waiting asks the user what to do. Collected to waiting
        // subtracts from the collected count.
        switch (getDlgManager().getSnackHuaCaiDlg().getCurDspMode()) {
            case DSP_ZZZ:
                proceZZZToDLQ();
                crtCallTask();
                break;
            case DSP_DLQ:
                proceDLQ();
                break;
            case DSP_YLQ:
                proceYLQToDLQ();
                break;
        }
    }

    /**
     * 将数据从“正在制作”状态推向“等待领取”状态
     */
    private void proceZZZToDLQ() {
        String sql = "\n";

        // Take-away rows live in XiaoFeiCaiPing and all other rows in XiaoFeiCaiPingEx; every
        // update method below makes the same choice.
        if (isWaiMai) {
            sql += "UPDATE XiaoFeiCaiPing \n";
        } else {
            sql += "UPDATE XiaoFeiCaiPingEx \n";
        }

        // The typed text goes into the SQL as a number literal, so this depends on the field's
        // digits-and-dot filter. ISNULL makes a row with no count yet start from 0.
        sql += String.format("SET YiShangCaiShuLiang = (ISNULL(YiShangCaiShuLiang, 0) + %s)", numField.getText());
        sql += "    ,ShangCaiShiJian = GETDATE() \n";

        // ChuShi is overwritten only when a cook was picked; otherwise the stored cook is kept.
        if (curCookName != null) {
            sql += String.format("    ,ChuShi = '%s' \n", escapeSql(curCookName));
        }

        sql += String.format("WHERE PID= %d \n", getXfcpPID());
        executeUpdateSql(sql);
    }

    /**
     * 将数据从“等待领取”状态推向“已领取”状态
     */
    private void proceDLQToYLQ() {
        String sql = "\n";

        if (isWaiMai) {
            sql += "UPDATE XiaoFeiCaiPing \n";
        } else {
            sql += "UPDATE XiaoFeiCaiPingEx \n";
        }

        // Only the collected count changes here, so ShangCaiShiJian keeps the time the dish was
        // served.
        sql += String.format("SET YiLingQuShuLiang = (ISNULL(YiLingQuShuLiang, 0) + %s)", numField.getText());

        if (curCookName != null) {
            sql += String.format("    ,ChuShi = '%s' \n", escapeSql(curCookName));
        }

        sql += String.format("WHERE PID= %d \n", getXfcpPID());

        executeUpdateSql(sql);

        // Once the amount is collected, call tasks for dishes whose served and collected counts
        // are now equal are removed.
        deleteCallTask();
    }

    private void proceYLQToDLQ() {
        String sql = "\n";

        if (isWaiMai) {
            sql += "UPDATE XiaoFeiCaiPing \n";
        } else {
            sql += "UPDATE XiaoFeiCaiPingEx \n";
        }

        // The opposite of proceDLQToYLQ: subtracting the amount from the collected count returns
        // it to waiting.
        sql += String.format("SET YiLingQuShuLiang = (ISNULL(YiLingQuShuLiang, 0) - %s)", numField.getText());

        if (curCookName != null) {
            sql += String.format("    ,ChuShi = '%s' \n", escapeSql(curCookName));
        }

        sql += String.format("WHERE PID= %d \n", getXfcpPID());

        executeUpdateSql(sql);
    }

    private void proceDLQToZZZ() {
        String sql = "\n";

        if (isWaiMai) {
            sql += "UPDATE XiaoFeiCaiPing \n";
        } else {
            sql += "UPDATE XiaoFeiCaiPingEx \n";
        }

        // Subtracting from the served count returns the amount to cooking, and ShangCaiShiJian is
        // reset to the current time.
        sql += String.format("SET YiShangCaiShuLiang = (ISNULL(YiShangCaiShuLiang, 0) - %s)", numField.getText());
        sql += "    ,ShangCaiShiJian = GETDATE() \n";

        if (curCookName != null) {
            sql += String.format("    ,ChuShi = '%s' \n", escapeSql(curCookName));
        }

        sql += String.format("WHERE PID= %d \n", getXfcpPID());

        executeUpdateSql(sql);

    }

    /**
     * 删除数据过旧(之前)和已经全部领取的呼叫任务
     */
    private void deleteCallTask() {
        // Both tables are always cleaned, whatever the isWaiMai field says, because the overload's
        // parameter hides the field.
        deleteCallTask(false);
        deleteCallTask(true);
        // 删除孤儿任务
        String sql = "";
        // Runs after the CallTask deletes so it also removes CallTask_WS rows pointing to tasks
        // deleted just above.
        sql += "DELETE FROM CallTask_WS\n";
        sql += "WHERE Task_PID NOT IN (SELECT PID\n";
        sql += "                       FROM CallTask)\n";
        executeUpdateSql(sql);
    }

    private void deleteCallTask(boolean isWaiMai) {

        String sql = "";
        sql += "DELETE CallTask\n";
        sql += "FROM CallTask task\n";

        if (isWaiMai) {
            sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.PID = task.ID\n";
        } else {
            sql += "INNER JOIN XiaoFeiCaiPingEx xfcp ON xfcp.PID = task.ID\n";
        }

        // DATEDIFF counts calendar-day boundaries, so a task created late yesterday is deleted
        // even if it is only minutes old.
        sql += "WHERE DATEDIFF(DAY,task.CreateTime, GETDATE()) > 0\n";
        // 去掉已经全部领取完毕的任务
        sql += "      OR ISNULL(xfcp.YiShangCaiShuLiang, 0) = ISNULL(xfcp.YiLingQuShuLiang, 0)\n";

        executeUpdateSql(sql);
    }

    private class CookAction extends AbstractAction {
        String cookId;
        String cookName;

        /**
         * The button shows the cook's name, and the id and name are copied into the dialog when it
         * is pressed.
         */
        CookAction(String cookId, String cookName) {
            super(cookName);
            this.cookId = cookId;
            this.cookName = cookName;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            curCookId = cookId;
            curCookName = cookName;
            // doClick runs CommitAction right away, so picking a cook also submits the typed
            // amount.
            btnCommit.doClick();
        }
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        // Only showing resets the flag: setDataChanged(!b) with b true stores false. Hiding leaves
        // whatever CommitAction set.
        if (b) {
            setDataChanged(!b);
        }
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public boolean isDataChanged() {
        return this.dataChanged;
    }

    public void setXfcpPID(Integer xfcpPID) {
        this.xfcpPID = xfcpPID;
    }

    public Integer getXfcpPID() {
        return xfcpPID;
    }

    public void setWaiMai(boolean isWaiMai) {
        this.isWaiMai = isWaiMai;
    }

    public boolean isWaiMai() {
        return this.isWaiMai;
    }

    /**
     * Instance field initializers run before any constructor body, so this is set before
     * initComponents reads it.
     */
    private Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    // 翻页按钮和厨师按钮的背景图片
    private static final String upAndDownBtnBg = getImgPath("button_backgroup/", "2r.png");
    private static final String inputFieldBg = getImgPath("input_backgroup/", "field_Bg7.png");
    private static final String okBtnBg = getImgPath("button_backgroup/", "1r.png");
    private static final String noBtnBg = getImgPath("button_backgroup/", "7r.png");

}
