/*
 * Lets a user mark some or all of one ordered dish record as given free, with a chosen reason, and
 * writes the result to the XiaoFeiCaiPing table. initComponents builds the layout first. reflash
 * then stores the record in cp, loads the reasons on a background thread and, in done(), rebuilds
 * the reason buttons, selects the first one and fills the quantity field with the ordered count
 * minus the returned count. The confirm action checks the giving permission, asking for an
 * authorizing user if it fails, then either marks the whole record or splits it into a reduced
 * original and a given copy. cp, curZsyy and textField are shared by the worker, the reason
 * buttons and the confirm action, and reflash must not run before initComponents has created the
 * panels it fills.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.actions.caiCaoZuo.CopyCaiAction;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * @class 赠送菜品
 */
public class ZengSongCaiDlg extends PopDlgBase {

    /**
     * Kept as fields so the Enter and Escape keys in textField can trigger the same confirm and
     * cancel actions through doClick.
     */
    private ButtonWrapper qdBtn;
    private ButtonWrapper qxBtn;
    /**
     * Told which text field is current whenever textField gains focus.
     */
    private KeyBoardPanel keyBoardPanel;
    private JLabel tipsLabel;
    /**
     * The record being given; null until reflash is called, and read by done() and by the confirm
     * action.
     */
    private XiaoFeiCaiPing cp;
    private JTextField textField;
    private PanelCanBeTurnedForBtn zsyyPanel;
    /**
     * Name of the selected reason, written into ZengSongYuanYin; reset in done() and replaced by
     * the first button's name in reflashZsyyPanel.
     */
    private String curZsyy;

    public ZengSongCaiDlg() {
        super();
    }

    public ZengSongCaiDlg(Window owner) {
        super(owner);
    }

    @Override
    public synchronized void initComponents() {
        // 内容面板
        JPanel contentP = new TransparentPanel();
        // Empty border on the top, left and right only; the bottom gap is 0.
        contentP.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder, 0, gapInBorder));
        contentP.setLayout(new java.awt.BorderLayout());

        // 添加顶部面板和中心面板
        contentP.add(createNorthPanel(), BorderLayout.NORTH);
        contentP.add(createCenterPanel(), BorderLayout.CENTER);

        // 包一层面板，作为对话框的最外层容器
        TransparentPanel panel = new TransparentPanel(new BorderLayout());
        // Added at NORTH so the content keeps its preferred height rather than stretching.
        panel.add(contentP, BorderLayout.NORTH);

        setContentPane(PanelWraper.wraper(panel));
        setModal(true);
        setUndecorated(true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setResizable(false);
        pack();
        setLocationRelativeTo(null);
        // Must follow pack(), because the rounded shape (corner arcs of 20) is sized from the
        // width and height that pack() computes.
        AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 20, 20));
        AWTUtilities.setWindowOpaque(this, false);
    }

    /**
     * 更新内容
     *
     * @param xfcp 赠送的metadata
     */
    public synchronized void reflash(final XiaoFeiCaiPing xfcp) {
        // Assigned on the calling thread before the worker starts, so done() and the actions see
        // this record.
        cp = xfcp;

        new SwingWorker<Void, Void>() {

            // Written by doInBackground on the worker thread and read by done() on the event
            // thread; SwingWorker runs done() only after doInBackground has finished.
            List<Object[]> zsyys;

            @Override
            protected Void doInBackground() throws Exception {
                try {
                    // 查询赠送原因
                    String sql = "";

                    sql += "SELECT ID\n";
                    sql += "       ,Name\n";
                    sql += "FROM ZengSongYanYing \n";
                    sql += "ORDER BY ID ASC\n";

                    // Each row is an Object[] in SELECT order, ID at index 0 and Name at index 1,
                    // sorted by ID.
                    zsyys = executeSqlRetList(sql);
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    // On any failure an empty list is used, so done() still runs and just shows no
                    // reason buttons.
                    zsyys = new Vector<Object[]>();
                }
                return null;
            }

            protected void done() {
                // Cleared first so calling reflash again for another record does not duplicate the
                // buttons.
                zsyyPanel.removeAllBtn();

                for (int i = 0; i < zsyys.size(); i++) {
                    Object[] row = zsyys.get(i);
                    // Only the name column is used; the button's Reason action carries it.
                    String zsyyName = (String) row[1];

                    ButtonWrapper btn = new ButtonWrapper(new Reason(zsyyName));
                    btn.setFont(getFontInBtn());
                    zsyyPanel.addBtn(btn);
                }

                // Redisplays the button panel at its current page index after the rebuild.
                zsyyPanel.reflash(zsyyPanel.getBtnIdx());

                // Cleared before reflashZsyyPanel, which takes the first button's name whenever
                // isNull(curZsyy) holds.
                curZsyy = "";
                reflashZsyyPanel();

                // 已点菜数量
                BigDecimal xfsl = cp.getDianCaiShuLiang();

                // 减去已退菜数量
                if (cp.getTuiCaiShuLiang() != null) {
                    // Remaining quantity is ordered minus returned; for example 5 ordered and 2
                    // returned gives 3, which becomes the default amount to give.
                    xfsl = cp.getDianCaiShuLiang().subtract(cp.getTuiCaiShuLiang());
                }

                // 可赠送数量
                tipsLabel.setText(getMessageSource().getMessage("ZengSongCaiDlg.tips", new String[]{cp.getXiaFeiCaiPingID(), cp.getXiaFeiCaiPingName(), CommonFunc.formate(xfsl), cp.getDanWei()}));

                // Replacing the selection goes through the filtering document below, so if the
                // formatted amount does not match its pattern the field is left empty.
                textField.selectAll();
                textField.replaceSelection(CommonFunc.formateWithDecimal(xfsl));
                textField.requestFocus();
                // Selected again after the focus request so the next key typed overwrites the
                // default amount.
                textField.selectAll();
            }
        }.execute();
    }

    /**
     * Paints the selected reason with one background image and every other button with another;
     * when curZsyy is empty the first button's name becomes the selection, and with no buttons it
     * stays empty.
     */
    private void reflashZsyyPanel() {
        for (int i = 0; i < zsyyPanel.getBtnNum(); i++) {
            ButtonWrapper btn = zsyyPanel.getBtnAt(i);
            // The cast relies on each button having been built with a Reason action in done().
            Reason reason = (Reason) btn.getAction();

            if (isNull(curZsyy)) {
                curZsyy = reason.name;
            }

            if (curZsyy.equals(reason.name)) {
                btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
            } else {
                btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
            }
        }
    }

    private JPanel createNorthPanel() {
        // Starts as a single space so the label already has a text height when pack() sizes the
        // dialog, before the real tips arrive.
        tipsLabel = new JLabel(" ");
        tipsLabel.setFont(getFontInTextBox());
        tipsLabel.setOpaque(false);
        tipsLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, gapInBorder, 0));
        tipsLabel.setForeground(Color.white);
        tipsLabel.setHorizontalAlignment(SwingConstants.CENTER);

        JPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(tipsLabel, BorderLayout.CENTER);

        return panel;
    }

    private JPanel createCenterPanel() {
        GridBagLayoutEx gx = new GridBagLayoutEx(1, 7, new Insets(0, gapInBorder, 0, 0));
        gx.addComponent(createZsyyPanel(), 0, 0, 3, 1);
        gx.addComponent(createKeyboradPanel(), 3, 0, 3, 1);
        gx.addComponent(createBtnPanel(), 6, 0, 1, 1);

        JPanel panel = new TransparentPanel();
        gx.doLayout(panel);

        Dimension srcSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Size comes from the screen with integer division first; a 1366 by 768 screen gives 136 *
        // 7 = 952 plus three gaps wide and 76 * 4 = 304 high.
        fixSize(panel, new Dimension(srcSize.width / 10 * 7 + gapInBorder * 3, srcSize.height / 10 * 4));

        return panel;
    }

    private JPanel createKeyboradPanel() {
        JImagePane fieldPanel = new JImagePane();
        fieldPanel.setOpaque(false);
        fieldPanel.setBackgroundImage(inputFieldBg, "Scaled");
        fieldPanel.setLayout(new BorderLayout(5, 5));

        JLabel label = new JLabel(getStr("ZengSongCaiDlg.caiPingShuLiang"));
        label.setFont(getFontInTextBox());
        label.setOpaque(false);
        label.setBorder(BorderFactory.createEmptyBorder(0, gapInBorder, 0, gapInBorder));

        textField = new JTextField();
        // Builds the text as it would look after the insert and accepts the insert only if that
        // text is digits with at most one dot and at most three digits after it; for example
        // "12.5" plus "7" is accepted, "12.345" plus "6" is refused, and "." alone is accepted.
        textField.setDocument(new PlainDocument() {
            @Override
            public void insertString(int offset, String s, AttributeSet attributes) throws BadLocationException {
                String str = getText(0, getLength());
                String strNew = str.substring(0, offset) + s + str.substring(offset, getLength());

                Pattern pt = Pattern.compile("^\\d*\\.?\\d{0,3}$");
                Matcher m = pt.matcher(strNew);
                if (m.find()) {
                    super.insertString(offset, s, attributes);
                }
            }
        });

        textField.addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent ev) {
            }

            public void focusGained(FocusEvent ev) {
                // Points the on-screen keypad at this field whenever it gains focus.
                keyBoardPanel.setCurTf(textField);
            }
        });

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
        textField.setBorder(null);

        fieldPanel.add(label, BorderLayout.WEST);
        fieldPanel.add(textField, BorderLayout.CENTER);

        keyBoardPanel = new KeyBoardPanel();
        keyBoardPanel.setMessageSource(getMessageSource());
        keyBoardPanel.setShowDianBtn(true);
        keyBoardPanel.init();

        GridBagLayoutEx gx = new GridBagLayoutEx(4, 1, new Insets(0, 0, gapInBorder, 0));
        gx.addComponent(fieldPanel, 0, 0, 1, 1);
        gx.addComponent(keyBoardPanel, 0, 1, 1, 3);

        JPanel panel = new TransparentPanel();
        gx.doLayout(panel);

        return panel;
    }

    private JPanel createZsyyPanel() {
        zsyyPanel = new PanelCanBeTurnedForBtn(3, 2);
        zsyyPanel.reflash();

        // 上一页和下一页按钮
        JPanel fanYePanel = new TransparentPanel(new GridLayout(1, 2, 5, 5));
        // The paging buttons use the reason panel's own up and down actions.
        ButtonWrapper btnShangYe = new ButtonWrapper(zsyyPanel.getUpAction());
        btnShangYe.setBackgroundImage(DspTaiDlg.UP_FORWORD);
        btnShangYe.setFont(getFontInBtn());
        ButtonWrapper btnXiaYe = new ButtonWrapper(zsyyPanel.getDownAction());
        btnXiaYe.setBackgroundImage(DspTaiDlg.DOWN_FORWORD);
        btnXiaYe.setFont(getFontInBtn());
        fanYePanel.add(btnShangYe);
        fanYePanel.add(btnXiaYe);

        GridBagLayoutEx gx = new GridBagLayoutEx(4, 1, new Insets(0, 0, 5, 0));
        gx.addComponent(zsyyPanel.getBtnPanel(), 0, 0, 1, 3);
        gx.addComponent(fanYePanel, 0, 3, 1, 1);

        JPanel panel = new TransparentPanel();
        gx.doLayout(panel);

        return panel;
    }

    private JPanel createBtnPanel() {
        // Reselect button; it only refocuses the field and selects its text so new input replaces
        // it.
        ButtonWrapper xzBtn = new ButtonWrapper(new ActionXZ());
        xzBtn.setFont(getFontInBtn());
        xzBtn.setBackgroundImage(selectBtnBg);

        qdBtn = new ButtonWrapper(new ActionQD());
        qdBtn.setFont(getFontInBtn());
        qdBtn.setBackgroundImage(okBtnBg);

        qxBtn = new ButtonWrapper(new ActionQX());
        qxBtn.setFont(getFontInBtn());
        qxBtn.setBackgroundImage(noBtnBg);

        JPanel qdQxPanel = new TransparentPanel(new GridLayout(2, 1, 5, 5));
        qdQxPanel.add(qdBtn);
        qdQxPanel.add(qxBtn);

        GridBagLayoutEx gx = new GridBagLayoutEx(4, 1, new Insets(0, 0, gapInBorder, 0));
        gx.addComponent(xzBtn, 0, 0, 1, 1);
        gx.addComponent(qdQxPanel, 0, 1, 1, 3);

        JPanel panel = new TransparentPanel(new BorderLayout(gapInBorder, gapInBorder));
        gx.doLayout(panel);

        return panel;
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String s) {
        // Doubles single quotes so a reason or staff name placed inside a quoted SQL literal stays
        // one literal, for example a'b becomes a''b; null is returned unchanged.
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * 键盘按键操作
     */
    private class ActionKey extends AbstractAction {
        String key;

        ActionKey(String key) {
            super(key);
            this.key = key;
        }

        public void actionPerformed(ActionEvent e) {
            textField.replaceSelection(key);
            textField.requestFocusInWindow();
        }
    }

    /**
     * 清空
     */
    private class ActionQK extends AbstractAction {

        ActionQK() {
            super(getStr("ZengSongCaiDlg.qingKong"));
        }

        public void actionPerformed(ActionEvent e) {
            textField.selectAll();
            textField.replaceSelection("");
        }
    }

    /**
     * 重选
     */
    private class ActionXZ extends AbstractAction {

        ActionXZ() {
            super(getStr("ZengSongCaiDlg.xz"));
        }

        public void actionPerformed(ActionEvent e) {
            textField.requestFocusInWindow();
            textField.selectAll();
        }
    }

    /**
     * 确定
     */
    private class ActionQD extends AbstractAction {

        ActionQD() {
            super(getStr("QueDing"));
        }

        public void actionPerformed(ActionEvent evt) {
            if (textField.getText().equals("") || textField.getText() == "") {
                // 赠送数量不能为空
                showMessageDialog(getStr("ZengSongCaiDlg.fk"));
                return;
            } else {
                // 如果第一位是".",则自动加上0
                String str = textField.getText();
                // A leading dot gets a zero in front, so ".5" becomes "0.5"; the filter guarantees
                // the rest is digits and at most one dot.
                if (str.charAt(0) == '.') {
                    str = "0" + str;
                }
                // Parsed through double and BigDecimal.valueOf, so "2.5" gives 2.5 and "3." gives
                // 3.0.
                BigDecimal fieldValue = BigDecimal.valueOf(Double.valueOf(str));

                // 赠送权限检查
                XiTongYongHu usrTmp = getUser();
                // Checks the current user's right to give this quantity of this record, passing
                // the unit ratio, price and base unit; any value other than Authenticator.SUCCESS
                // is a message for the user.
                String ret = getAuthenticator().checkZSQX(usrTmp.getStaffID(), cp.getPID(), cp.getXiaFeiCaiPingID(), fieldValue, cp.getDanWeiBiLv(), cp.getJiaGe(), cp.getJiBenDanWei());

                if (ret != Authenticator.SUCCESS) {
                    // 打开管理员授权窗口
                    AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
                    dlg.setTips("DianCaiDlg.authTips");
                    dlg.reflash();
                    dlg.setVisible(true);

                    // 管理员取消赠送操作
                    usrTmp = dlg.getAuthorizeUser();
                    // A null authorizing user ends the action with no database change and the
                    // dialog left open.
                    if (usrTmp != null) {
                        ret = getAuthenticator().checkZSQX(usrTmp.getStaffID(), cp.getPID(), cp.getXiaFeiCaiPingID(), fieldValue, cp.getDanWeiBiLv(), cp.getJiaGe(), cp.getJiBenDanWei());
                        if (ret != Authenticator.SUCCESS) {
                            showMessageDialog(ret);
                            return;
                        }
                    } else {
                        return;
                    }
                }

                // 等于0，则不处理
                if (BigDecimal.ZERO.compareTo(fieldValue) == 0) {
                    setVisible(false);
                    dispose();
                    return;
                }

                // 赠送菜品数量比较
                BigDecimal xfsl = cp.getDianCaiShuLiang();
                // Same remaining quantity as shown in the tips: ordered minus returned.
                if (cp.getTuiCaiShuLiang() != null) {
                    xfsl = cp.getDianCaiShuLiang().subtract(cp.getTuiCaiShuLiang());
                }
                // More than remaining is refused and the field is cleared for new input; with 3
                // remaining, entering 4 ends here.
                if (fieldValue.compareTo(xfsl) == 1) {
                    // 如果赠送菜品数量大于已点菜品数量，则为无效赠送数量
                    showMessageDialog(getStr("ZengSongCaiDlg.errorTips"));

                    textField.selectAll();
                    textField.replaceSelection("");
                    textField.requestFocusInWindow();
                    textField.selectAll();
                    return;
                } else if (fieldValue.compareTo(xfsl) == -1) {
                    // 如果赠送菜品数量小于已点菜品数量，则减少原菜品数量
                    String sql = "";
                    // Splits the record: the original keeps its ordered count minus the given
                    // amount; for example 5 ordered, 1 returned and 2 given leaves the original at
                    // 3 ordered with 1 returned.
                    sql = "UPDATE XiaoFeiCaiPing\n";
                    sql += String.format("SET DianCaiShuLiang = %s\n", CommonFunc.formate(cp.getDianCaiShuLiang().subtract(fieldValue)));
                    sql += String.format("WHERE PID = %d", cp.getPID());
                    executeUpdateSql(sql);

                    // 赠送菜品的数量小于已点菜品的数量，则复制一道菜
                    CopyCaiAction copyAction = getActionManager().getCopyCaiAction();
                    copyAction.setOldCpPid(cp.getPID());
                    copyAction.executeInner();
                    Integer newCpPid = copyAction.getNewCpPid();

                    // The copy is then set to the given amount, no returns, the given flag, the
                    // reason and the giver's name, so in the example it holds 2.
                    sql = "UPDATE XiaoFeiCaiPing\n";
                    sql += String.format("SET DianCaiShuLiang = %s\n", CommonFunc.formate(fieldValue));
                    sql += "    ,TuiCaiShuLiang = 0\n";
                    sql += "    ,ZengSong = 1\n";
                    sql += String.format("    ,ZengSongYuanYin = '%s'\n", escapeSql(curZsyy));
                    sql += String.format("    ,ZengSongRen = '%s'\n", escapeSql(usrTmp.getStaffName()));
                    sql += String.format("WHERE PID = %d", newCpPid);
                    executeUpdateSql(sql);
                } else {
                    // 如果赠送菜品数量等于已点菜品数量，则修改赠送状态，赠送原因，赠送人
                    String sql = null;
                    // When the amount equals what remains, the record itself is flagged as given
                    // with its reason and giver, and its counts are left unchanged.
                    sql = "UPDATE XiaoFeiCaiPing\n";
                    sql += "SET ZengSong = 1\n";
                    sql += String.format("    ,ZengSongYuanYin = '%s'\n", escapeSql(curZsyy));
                    sql += String.format("    ,ZengSongRen = '%s'\n", escapeSql(usrTmp.getStaffName()));
                    sql += String.format("WHERE PID = %d", cp.getPID());
                    executeUpdateSql(sql);
                }

                // 关闭窗口
                setVisible(false);
                // Reached only after one of the updates above, so the dialog closes only when the
                // record has been changed.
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

        public void actionPerformed(ActionEvent e) {
            // Closes without touching the record.
            setVisible(false);
            dispose();
        }
    }

    /**
     * Action behind each reason button; clicking it makes its name the current reason and repaints
     * the highlight.
     */
    private class Reason extends AbstractAction {

        String name;

        public Reason(String name) {
            super(name);
            this.name = name;
        }

        public void actionPerformed(ActionEvent e) {
            curZsyy = name;
            reflashZsyyPanel();
        }
    }

    /**
     * Image paths resolved once when the class is loaded and shared by every instance.
     */
    private final static String selectBtnBg = getImgPath("button_backgroup/", "3r.png");
    private final static String okBtnBg = getImgPath("button_backgroup/", "1r.png");
    private final static String noBtnBg = getImgPath("button_backgroup/", "7r.png");
    private final static String inputFieldBg = getImgPath("input_backgroup/", "field_Bg7.png");
}
