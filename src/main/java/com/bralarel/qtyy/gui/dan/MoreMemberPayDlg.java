/*
 * A modal, borderless dialog with rounded corners that takes a member card number and a payment
 * amount, looks up the member, and closes only once the card, an optional password and the balance
 * all check out. The caller then reads the amount, card number, member name, member ID and balance
 * through the getters. The card text can come from typing, the on-screen keypad, the ID-card
 * reader button or a fingerprint capture. Each accepted insert into the card field starts a
 * background lookup whose result feeds the info label, the password check and a second screen.
 * Call reflash before each reuse to reset the per-order state; showing the dialog starts
 * fingerprint capture and hiding it stops capture.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.crm.MemberRegAction;
import com.bralarel.framework.beans.Sex;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.comUtil.YiKaYiUtil;
import com.bralarel.framework.finger.FingerAdp;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.msg.JSONUtilEx;
import com.bralarel.framework.msgUtil.sender.BSTMsgSender;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.snack.seconds.SnackSecondScreenlDlgEx;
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

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the fingerprint receiver so that FingerAdp can hand captured card IDs to OnCapture
 * while the dialog is shown.
 */
public class MoreMemberPayDlg extends PopDlgBase implements FingerAdp.FingerEnvReciver {
    public MoreMemberPayDlg() {
    }

    /**
     * The owner is passed to PopDlgBase, so the dialog belongs to that window.
     */
    public MoreMemberPayDlg(Window owner) {
        super(owner);
    }

    /**
     * Builds the title, input and tips areas, then packs before shaping, because the rounded
     * 20-pixel window shape is cut from the size that pack produces.
     */
    @Override
    public void initComponents() {
        TransparentPanel contentP = new TransparentPanel(new BorderLayout());
        contentP.add(createNorthPanel(), BorderLayout.NORTH);
        contentP.add(createCenterPanel(), BorderLayout.CENTER);
        contentP.add(createSouthPanel(), BorderLayout.SOUTH);

        TransparentPanel pTmp = new TransparentPanel(new BorderLayout());
        pTmp.add(contentP, BorderLayout.CENTER);

        JPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(pTmp, BorderLayout.CENTER);

        // Only pTmp, wrapped by PanelWraper, becomes the content pane.
        setContentPane(PanelWraper.wraper(pTmp));
        this.setUndecorated(true);
        this.setModal(true);
        this.setResizable(false);

        this.pack();
        this.setLocationRelativeTo(null);
        // The shape is computed after setLocationRelativeTo and uses the final width and height;
        // calling it before pack would use a zero-size window.
        AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0.0D, 0.0D,  this.getWidth(), this.getHeight(), 20.0D, 20.0D));
        AWTUtilities.setWindowOpaque(this, false);
    }

    /**
     * Ties fingerprint capture to visibility: showing calls BeginCapture, and hiding (including
     * through commit and cancel) calls CancelCapture before the window itself changes.
     */
    @Override
    public void setVisible(boolean b) {
        setReadingCard(b);
        super.setVisible(b);
    }

    /**
     * Null or empty captures are ignored, so they do not change the field or the auth flag.
     */
    @Override
    public void OnCapture(String cardId) {
        if(isNull(cardId)) {
            return;
        }
        // setText goes through the card field's document. The reader flag lets this text past the
        // check that blocks typing when manual input is disallowed.
        readerInput = true;
        tfCardID.setText(cardId);
        readerInput = false;
        // This must come after setText. The document's insertString resets the flag to false on
        // every accepted insert, so setting it earlier would be undone by the card's own text.
        setAuthPassed(true);
    }

    /**
     * Both enrollment callbacks have empty bodies; this dialog reacts only to captures.
     */
    @Override
    public void OnEnroll(String name, byte[] data) {

    }

    @Override
    public void OnEnrolling(String msg) {

    }

    /**
     * Prepares the dialog for another order: it stores the order ID, clears the batch ID, both
     * fields, the tips label, the fingerprint auth and the loaded member row. The focus request is
     * queued on the event thread instead of run immediately.
     */
    public void reflash(String xfdID) {
        this.xfdID = xfdID;
        this.dianCaiPiCi = null;
        tfCardID.setText("");
        tipsLable.setText("");
        zfJinE.setText("");
        setAuthPassed(false);
        memberInfo = null;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                tfCardID.requestFocusInWindow();
            }
        });
    }

    /**
     * Shares readingCardLock with setReadingCard, so flag changes and capture start/stop never
     * interleave.
     */
    public void setAuthPassed(Boolean swapedCard) {
        synchronized(readingCardLock) {
            authPassed = swapedCard;
        }
    }
    /**
     * Returns null until the flag is first set, because the field starts unassigned.
     */
    public Boolean getAuthPassed() {
        synchronized(readingCardLock) {
            return authPassed;
        }
    }

    /**
     * Title row with a left-aligned white label, padded 12 pixels on each side.
     */
    private JPanel createNorthPanel() {
        JLabel l = new JLabel();
        l.setHorizontalAlignment(SwingConstants.LEFT);
        l.setFont(getFontInTips());
        l.setOpaque(false);
        l.setForeground(Color.white);
        l.setText(getStr("MemberDisCountDlg.topTips"));

        JPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(l, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

        return panel;
    }

    /**
     * Four grid rows: the card and amount inputs take row 0 and the keypad and buttons take rows 1
     * to 3, inside a panel fixed at 800 by 450.
     */
    private JPanel createCenterPanel() {
        GridBagLayoutEx gx = new GridBagLayoutEx(4, 1, new Insets(0, 0, gapInBorder, 0));
        {
            gx.addComponent(createCardIDPanel(), 0, 0, 1, 1);
            gx.addComponent(createOperatPanel(), 0, 1, 1, 3);
        }

        JPanel panel = new TransparentPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder, gapInBorder, gapInBorder));

        gx.doLayout(panel);
        Toolkit.getDefaultToolkit().getScreenSize();
        fixSize(panel, new Dimension(800, 450));

        return panel;
    }

    /**
     * Builds the card field with its filtering document, the read-card button, the amount field
     * and its focus button on a 2-row, 5-column grid, with each field spanning four columns.
     */
    private JPanel createCardIDPanel()
    {
        tfCardID = new JTextField();
        // Each keystroke, each setText and each reader character passes through this document, so
        // the rules below apply to all card input.
        tfCardID.setDocument(new PlainDocument() {
            // card reader input arrives between a prefix and a postfix char
            Boolean hasInputcomma = false;
            @Override
            public void insertString(int offset, String s, AttributeSet  attr) throws BadLocationException
            {
                // A prefix character starts a reader sequence. It clears the field and is itself
                // swallowed, so the card number that follows replaces any typed text.
                if(IDCardManager.isPreFixChar(s)) {
                    hasInputcomma = true;
                    tfCardID.setText("");
                    return;
                }

                // A null setting means the manual-input rule is not enforced; only an explicit
                // false blocks typing.
                Boolean shouGong = getQjcsManager().getBoolValue(QJCSManager.g_AllowManualInputMemberCard);
                // Input is refused only when no reader sequence is open, the text does not come
                // from OnCapture or the read-card button, and manual input is off. The current
                // text is selected and a message is shown.
                if(hasInputcomma == false && !readerInput && shouGong != null && shouGong == false) {
                    tfCardID.selectAll();
                    showMessageDialog(getStr("MemberDisCountDlg.noShouGong"));
                    return;
                }

                // The postfix closes the reader sequence and is dropped, so it never reaches the
                // field.
                if(IDCardManager.isPostFixChar(s) && hasInputcomma) {
                    hasInputcomma = false;
                    return;
                }
                // One typed character or one whole setText string counts as a single insert. Each
                // one clears the fingerprint auth and, unless YiKaYi is on, starts a fresh lookup.
                super.insertString(offset, s, attr);
                // new card text drops any earlier fingerprint match
                setAuthPassed(false);

                // In YiKaYi mode, inserts do not look the member up automatically; only the
                // member-info button does.
                if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie, false)) {
                    return;
                }
                showMemberInfo();
            }
        });
        // Enter moves to the amount field with its text selected, so the next key overwrites it.
        // Escape acts as cancel.
        tfCardID.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                case KeyEvent.VK_ENTER:
                    zfJinE.selectAll();
                    zfJinE.requestFocusInWindow();
                    break;
                case KeyEvent.VK_ESCAPE:
                    cancelBtn.doClick();
                    break;
                default:
                    break;
                }
            }
        });
        // The on-screen keypad types into whichever field last gained focus.
        tfCardID.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
            }

            @Override
            public void focusGained(FocusEvent e) {
                keyBoardPanel.setCurTf(tfCardID);
            }
        });

        JPanel tfPanel = createTFPanel("MemberDisCountDlg.fieldLabel", tfCardID, inputFieldBg);
        // The read-card button fills the card field from the ID-card reader through PitchOnAction.
        ButtonWrapper btn = new ButtonWrapper(new PitchOnAction(), selectBtnBg);
        btn.setFont(getFontInBtn());

        zfJinE = new JTextField();
        zfJinE.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                case KeyEvent.VK_ENTER:
                    // Enter in the amount field commits unless g_IsSnackHyStop is true; the
                    // default is false.
                    if(!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_IsSnackHyStop, false)) {
                        confirmBtn.doClick();
                    }
                    break;
                case KeyEvent.VK_ESCAPE:
                    cancelBtn.doClick();
                    break;
                default:
                    break;
                }
            }
        });
        zfJinE.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
            }

            @Override
            public void focusGained(FocusEvent e) {
                keyBoardPanel.setCurTf(zfJinE);
            }
        });

        JPanel zfPanel = createTFPanel("MemberDisCountDlg.PayJinE", zfJinE, inputFieldBg);
        // The amount field's button only focuses and selects that field.
        ButtonWrapper zfbtn = new ButtonWrapper(new ActionXZDH(), selectBtnBg);
        zfbtn.setFont(getFontInBtn());

        GridBagLayoutEx gx = new GridBagLayoutEx(2, 5, new Insets(0, 0, 0, gapInBorder));
        gx.addComponent(tfPanel, 0, 0, 4, 1);
        gx.addComponent(btn, 4, 0, 1, 1);
        gx.addComponent(zfPanel, 0, 1, 4, 1);
        gx.addComponent(zfbtn, 4, 1, 4, 1);

        JPanel panel = new TransparentPanel();
        gx.doLayout(panel);

        return panel;
    }

    /**
     * Moves focus to the amount field and selects its text for overwriting.
     */
    private class ActionXZDH extends AbstractAction {
        ActionXZDH() {
            super(getStr("SheZhiZTSLDlg.xz"));
        }

        public void actionPerformed(ActionEvent e) {
            zfJinE.requestFocusInWindow();
            zfJinE.selectAll();
        }
    }

    /**
     * Validates input, loads the card, optionally checks the password, then requires the balance
     * to cover the amount. Only after all of that does it close the dialog.
     */
    public void commit() {
        // trim() treats whitespace-only input as empty, so "  " shows the prompt.
        if(tfCardID.getText().trim().equals("")) {
            showMessageDialog(getStr("MoreMemberPayDlg.srhyk"));
            return;
        }
        if(zfJinE.getText().trim().equals("")) {
            showMessageDialog(getStr("MoreMemberPayDlg.srje"));
            return;
        }

        // A non-numeric amount shows the amount prompt and stops the commit.
        // BigDecimal.valueOf goes through Double.toString, so "12.5" becomes 12.5. jinE and
        // huiYanKaHao are set before any check, so after a failed attempt the getters return
        // these values until cancel clears them.
        try {
            // A text such as "NaN" parses as a double, but BigDecimal.valueOf then throws
            // NumberFormatException, so it also ends here with the amount prompt.
            jinE = BigDecimal.valueOf(Double.valueOf(zfJinE.getText()).doubleValue());
        } catch (NumberFormatException e) {
            showMessageDialog(getStr("MoreMemberPayDlg.srje"));
            return;
        }
        huiYanKaHao = tfCardID.getText();

        // This query accepts only a card whose ID matches exactly and whose status is ZC. Unlike
        // the lookup for the info label, it does not match OutID or phone numbers.
        String sql = "";
        sql += "SELECT cm.Name\n"    ;
        sql += "       ,cm.ID cmID\n";
        sql += "       ,cmcd.ID cmddID\n";
        sql += "       ,cmcd.Pwd\n";
        sql += "       ,cm.AccountBalance\n";
        sql += "FROM Crm_member_card cmcd\n";
        sql += "INNER JOIN Crm_member cm ON cm.PID = cmcd.Member\n";
        sql += String.format("WHERE cmcd.ID = '%s'\n", escapeSql(huiYanKaHao));
        sql += "      AND cmcd.Status = 'ZC'\n";
        List<Object[]> member = executeSqlRetList(sql);
        if(member.isEmpty()) {
            showMessageDialog(getStr("MemberDisCountDlg.overTime"));
            return;
        }
        memName = "";
        memID = "";
        String cardID = "";
        String pwd = "";
        // Each row overwrites the previous values, so with several rows the last row's name, ID,
        // password and balance are kept.
        for(Object[] v : member) {
            memName = (String)v[0];
            memID = (String)v[1];
            cardID = (String)v[2];
            pwd = (String)v[3];
            yuE = (BigDecimal)v[4];
        }
        // A password is asked for only when this card row has a non-empty Pwd. checkPwd then works
        // from the row loaded by the background lookup, not from this query.
        if(null != pwd && !pwd.equals("")) {
            if(!checkPwd()) {
                return;
            }
        }
        // Rejects when the amount is greater than the balance. With a balance of
        // 100.00, an amount of 100 passes and 100.01 is refused.
        if(jinE.compareTo(getYuE()) > 0) {
            // The message shows the balance formatted by CommonFunc.formate.
            String tips = getMessageSource().getMessage("JieZhangPanel.buzu", new String[] {CommonFunc.formate(getYuE())});
            showMessageDialog(tips);
            return;
        }
        // On success the getter fields keep the values from this call. Hiding stops fingerprint
        // capture, and dispose releases the window.
        setVisible(false);
        dispose();
    }

    /**
     * Places the keypad across three columns, the member-info button in column 3, and confirm
     * above cancel in column 4. All of them get the button font and a white background.
     */
    private JPanel createOperatPanel(){
        JPanel p1 = new TransparentPanel(new GridLayout(2, 1, 12, 12));
        p1.setBorder(BorderFactory.createEmptyBorder(2,0,2,0));
        p1.add(new ButtonWrapper(new ShowMemberInfoAction(), showInfoBtnBg));

        JPanel p2 = new TransparentPanel(new GridLayout(2, 1, 12, 12));
        p2.setBorder(BorderFactory.createEmptyBorder(2,0,2,0));

        // confirmBtn and cancelBtn are kept as fields so the key handlers can click them.
        confirmBtn = new ButtonWrapper(new CommitAction(), okBtnBg);
        cancelBtn = new ButtonWrapper(new CancelAction(), noBtnBg);

        p2.add(confirmBtn);
        p2.add(cancelBtn);

        GridBagLayoutEx gx = new GridBagLayoutEx(1, 5, new Insets(0, 0, 0, gapInBorder));
        {
            gx.addComponent(createKeyBoardPanel(), 0, 0, 3, 1);
            gx.addComponent(p1, 3, 0, 1, 1);
            gx.addComponent(p2, 4, 0, 1, 1);
        }

        JPanel panel = new TransparentPanel(new BorderLayout());
        gx.doLayout(panel);

        setComponentsFont(panel, getFontInBtn());
        setComponentsBackground(panel, Color.white);

        return panel;
    }

    /**
     * The tips label shows the member details as HTML in a strip fixed at 150 pixels high.
     */
    private JPanel createSouthPanel() {
        tipsLable= new JLabel();
        tipsLable.setFont(getFontInTips());
        tipsLable.setForeground(Color.white);
        tipsLable.setOpaque(false);

        JPanel panel = new TransparentPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 0));
        panel.add(tipsLable, BorderLayout.CENTER);
        fixSize(panel, new Dimension(0, 150));

        return panel;
    }

    /**
     * The keypad is configured before init and first targets the card field; the focus listeners
     * retarget it later.
     */
    private JPanel createKeyBoardPanel() {
        keyBoardPanel = new KeyBoardPanel();
        keyBoardPanel.setMessageSource(getMessageSource());
        keyBoardPanel.setShowDianBtn(false);
        keyBoardPanel.init();

        keyBoardPanel.setCurTf(tfCardID);

        return keyBoardPanel;
    }

    /**
     * loadMemberInfo runs on the SwingWorker thread. The local lookup comes first, with the BST
     * service as fallback. When isFdHyLs is set, the balance at index 4 is replaced by the HYCX
     * result. If that call fails, the local balance stays.
     */
    private Object[] loadMemberInfo(String cardID) {
        // An empty card text returns null without any query, so the info label is cleared.
        if("".equals(cardID)) {
            return null;
        }

        Object[] memberInfo = getMemberInfo(cardID);
        if(memberInfo == null) {
            memberInfo = getMemberInfoFromBST(cardID);
        }

        if(memberInfo != null) {
            if(QJCSInMemManager.getInstance().isFdHyLs()) {
                JSONObject json = new JSONObject();
                try {
                    // Index 0 holds the card ID from either lookup path, so the balance request is
                    // keyed by card, not by the text typed.
                    json.put("CardID", memberInfo[0]);
                } catch (JSONException e) {
                    logger.error(e.getMessage());
                }
                try {
                    JSONObject ret = GlobalFunctions.execCommand("HYCX", json);
                    // A null reply or a missing AccountBalance key throws here and is caught
                    // below, so index 4 keeps the local balance.
                    double balance = ret.getDouble("AccountBalance");
                    memberInfo[4] = BigDecimal.valueOf(balance);
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
            }
        }
        return memberInfo;
    }

    /**
     * Finds a member by card ID, outside card number, or either phone number, so a phone number
     * typed into the card field also resolves. The columns are 0 card ID, 1 name, 2 total
     * consumption, 3 points, 4 balance, 5 member status, 6 card status, 7 validity, 8 member ID,
     * 9/10 discount name and rate, 11 password, 12 OutID, 13 JE, 14/15 new discount name and rate.
     */
    public static Object[] getMemberInfo(String cardID) {
        if(ActionBase.isNullStr(cardID)) {
            return null;
        }

        String safeCardID = escapeSql(cardID);
        String sql = "";
        sql += "SELECT member_card.[ID] AS cardID,\n" ;
        sql += "		member.Name,\n"               ;
        sql += "		member.SumOfConsume,\n"       ;
        sql += "		member.AvailableIntegral,\n"  ;
        sql += "		member.AccountBalance,\n"     ;
        sql += "		member.[Status] AS member_status,\n";
        sql += "		member_card.[Status] AS card_status,\n";
        sql += "		member_card.PeriodOfValidity,\n";
        sql += "		member.[ID] AS memberID,\n"    ;
        sql += "		discount.Name AS discountName,\n";
        sql += "		discount.ZheKouLv,\n"          ;
        sql += "		member_card.[PWD] AS pwd,\n"   ;
        // ISNULL turns a missing OutID into an empty string, so index 12 is never null and the
        // label shows it as blank.
        sql += "		ISNULL(member_card.[OutID],'') OutID,\n";
        sql += "		NULL JE,\n"                    ;
        sql += "		discountNew.Name AS discountNameNew,\n";
        sql += "		discountNew.ZheKouLv ZheKouLvNew\n"    ;
        sql += "FROM Crm_member_card member_card\n"     ;
        sql += "INNER JOIN Crm_member member ON member_card.Member = member.PID\n";
        sql += "INNER JOIN Crm_member_type member_type ON member_type.PID = member.MemberType\n";
        sql += "LEFT JOIN Crm_member_discount mt_discount ON mt_discount.MemberType = member_type.PID\n";
        sql += "LEFT JOIN ZheKouFangShi discount ON mt_discount.DiscountType = discount.PID\n";
        sql += "LEFT JOIN Crm_member_discount_New mt_discount_New ON mt_discount_New.MemberType = member_type.PID\n";
        sql += "LEFT JOIN ZheKouFangShi discountNew ON mt_discount_New.DiscountType = discountNew.PID\n";
        sql += String.format("WHERE member_card.ID = '%s' OR member_card.OutID = '%s' OR member.Phone1 = '%s' OR member.Phone2 = '%s' \n", safeCardID, safeCardID, safeCardID, safeCardID);

        Object[] memberInfo = (Object[])SpringContextAdapter.getInstance().executeSqlRetObj(sql);
        if(memberInfo != null) {
            // prefer the new discount when the JE column is empty
            if(memberInfo[13] == null && memberInfo[14] != null) {
                memberInfo[9] = memberInfo[14];
                memberInfo[10] = memberInfo[15];
            }
        }

        return memberInfo;

    }

    /**
     * Returns null when no BST msid is configured. Otherwise it asks the BST mb_check API about
     * the card. A status of 0 (also the default when missing) is logged and treated as not found.
     * A known member is then either found locally or registered locally before being reloaded.
     */
    public static Object[] getMemberInfoFromBST(String cardId) {
        QJCSInMemManager qjcsMgr = QJCSInMemManager.getInstance();
        String msid = qjcsMgr.getStrValue(QJCSManager.bst_msid, "");
        if(isNull(msid)) {
            return null;
        }


        BSTMsgSender sender = new BSTMsgSender();
        sender.setUrl(BSTMsgSender.getUrl("Api/mb_check"));
        sender.addPara("mbno", cardId);
        JSONObject resMsg = sender.sendMsg("");

        int status = JSONUtilEx.getInt(resMsg, "status", 0);
        String cardID = JSONUtilEx.getString(resMsg, "mbno", "");
        String id = JSONUtilEx.getString(resMsg, "id", "");
        String mbName = JSONUtilEx.getString(resMsg, "name", "");
        String phone = JSONUtilEx.getString(resMsg, "phone", "");
        JSONUtilEx.getBigDecimal(resMsg, "balance",  0.0);
        JSONUtilEx.getBigDecimal(resMsg, "points", 0.0);
        if(status == 0) {
            Logger logger = LoggerFactory.getLogger(MemberDiscountDlg.class);
            logger.error(JSONUtilEx.getString(resMsg, "info", ""));
            return null;
        }

        String gender = JSONUtilEx.getString(resMsg, "gender", "");
        JSONUtilEx.getString(resMsg, "city", "");
        JSONUtilEx.getString(resMsg, "province", "");
        JSONUtilEx.getString(resMsg, "country", "");
        JSONUtilEx.getString(resMsg, "headimgurl", "");
        JSONUtilEx.getInt(resMsg, "subscribe_time", (int)System.currentTimeMillis());
        JSONUtilEx.getString(resMsg, "remark", "");
        String groupid = JSONUtilEx.getString(resMsg, "groupid", "");

        // The check uses the mbno from the reply, which can differ from the text sent. An existing
        // local card skips registration and is returned through getMemberInfo.
        String sql = "";
        sql += "SELECT COUNT(1)\n";
        sql += "FROM Crm_member_card\n";
        sql += String.format("WHERE ID = '%s'\n", escapeSql(cardID));
        Integer count = (Integer)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
        if(count > 0) {
            return getMemberInfo(cardID);
        }

        // Registers the member locally under the type chosen by getMtPid, with the reply's name,
        // phone, gender and group. The reply's id becomes the card name.
        MemberRegAction ac = SpringContextAdapter.getInstance().getActionManager().getMemberRegAction();
        ac.setMtPid(getMtPid());
        ac.setName(mbName);
        ac.setPhone(phone);
        if(!ActionBase.isNullStr(gender)) {
            // A gender string that is not a Sex constant makes valueOf throw. On the lookup path,
            // that failure reaches the worker's done() through get().
            ac.setSex(Sex.valueOf(gender));
        }
        ac.setFromWx(true);
        ac.setGroupid(groupid);
        ac.setCardId(cardID);
        ac.setCardName(id);
        String ret = ac.execute();
        if(ret != ActionBase.SUCCESS) {
            Logger loggerEx = LoggerFactory.getLogger(MemberDiscountDlg.class);
            loggerEx.error(ret);
            return null;
        }
        // The reload uses the card ID from the reply, so the returned row matches the card that
        // was just registered.
        return getMemberInfo(cardID);

    }

    /**
     * Orders member types with FromWX (null counted as 0) highest first, then by ascending ID. The
     * result is cast to an Integer PID.
     */
    private static Integer getMtPid() {
        String sql = "";
        sql += "SELECT PID\n";
        sql += "FROM Crm_member_type\n";
        sql += "ORDER BY ISNULL(FromWX,0) DESC\n";
        sql += "         ,ID ASC\n";

        return (Integer)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
    }

    // doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        // For example, O'Brien becomes O''Brien; null is returned as null, not as the text "null".
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Looks the member up in YiKaYi synchronously on the calling thread. It matches the
     * lower-cased field text against cardId, tel or Mobile, asks for page 0 of up to 10 rows, and
     * shows the first row in the tips label. It does not set memberInfo.
     */
    private void showMemberInfoYiKaYi()  throws Exception {
        String txt = tfCardID.getText().toLowerCase();

        if (isNull(txt)) {
            showMessageDialog(getStr("HuiYuanDengJiDlg.srhykh"));
            return;
        }

        String safeTxt = escapeSql(txt);
        JSONObject msg = new JSONObject();
        msg.put("userAccount", QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_YKYUser, ""));
        msg.put("where", String.format(" 1=1 and (cardId='%s' or tel = '%s' or Mobile = '%s')", safeTxt, safeTxt, safeTxt));
        msg.put("pageIndex", 0);
        msg.put("pageSize", 10);
        msg.put("orderBy", " cardId desc ");

        JSONObject resMsg = YiKaYiUtil.sendMsg("http://openapi.1card1.cn/OpenApi/Get_MembersPaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]", msg);

        // A null reply or one without a status field is reported as a network failure. A non-zero
        // status shows the server's own message.
        if(resMsg == null) {
            showMessageDialog("操作失败，请您检查网络连接，谢谢！");
            logger.error("resMsg is null");
            return;
        }

        if(!resMsg.has("status")) {
            showMessageDialog("操作失败，请您检查网络连接，谢谢！");
            logger.error(resMsg.toString());
            return;
        }

        if(resMsg.getInt("status") != 0) {
            logger.error(resMsg.toString());
            showMessageDialog(resMsg.getString("message"));
            return;
        }
        // The data field is itself a JSON string, so it is parsed a second time into an array; an
        // empty array means an invalid card.
        JSONArray jsonData = new JSONArray(resMsg.getString("data"));
        if(jsonData.length() == 0) {
            showMessageDialog(getStr("GuaZhangPanel.invalide.card"));
            return ;
        }

        JSONObject jb = (JSONObject)jsonData.get(0);

        String cardId = jb.getString("CardId");
        String mbName = jb.getString("TrueName");
        // The remote reply gives no consumption total, so zero is shown.
        BigDecimal sumOfConsume = BigDecimal.ZERO;
        BigDecimal sumOfIntegral = BigDecimal.valueOf(jb.getDouble("AvailablePoint"));
        BigDecimal accountBalance = BigDecimal.valueOf(jb.getDouble("AvailableValue"));

        String str = "";
        str += "<html><body align=\"left\">\n";
        str += String.format(getStr("MemberDisCountDlg.cardMunberName"), cardId);
        str += String.format(getStr("MemberDisCountDlg.memberNameName"), mbName);
        // HALF_EVEN rounding to two places: 12.345 becomes 12.34 and 12.355 becomes 12.36.
        str += String.format(getStr("MemberDisCountDlg.consumptionTotalName"),  sumOfConsume.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString() );
        str += String.format(getStr("MemberDisCountDlg.KeYongJiFen"), sumOfIntegral.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
        str += String.format(getStr("MemberDisCountDlg.balanceName"), accountBalance.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
        str += "</body></html>\n";

        tipsLable.setText(str);
    }

    /**
     * YiKaYi mode runs the remote query right away, and any exception is only logged. Otherwise
     * the label and memberInfo are cleared first, so a commit made during the lookup sees no row,
     * and the local/BST lookup runs on a SwingWorker.
     */
    private void showMemberInfo() {
        if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie, false)) {
            try {
                showMemberInfoYiKaYi();
            } catch (Exception e) {
                logger.error(StackTraceToString.getExceptionTrace(e));
            }
            return;
        }

        tipsLable.setText("");
        memberInfo = null;
        final String cardID = tfCardID.getText();
        // The sequence number drops stale results. If "1" and then "12" are typed quickly, lookups
        // 1 and 2 start. If lookup 1 finishes last, 1 != 2 and its row is discarded.
        final int seq = ++memberInfoSeq;
        new  SwingWorker<Object[], Void>() {
            @Override
            protected Object[] doInBackground() throws Exception {
                return loadMemberInfo(cardID);
            }

            @Override
            protected void done() {
                if(seq != memberInfoSeq) {
                    return;
                }
                try {
                    // If the worker failed, memberInfo stays null from the clear above, so the
                    // label is emptied and the second screen receives null.
                    memberInfo = get();
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
                updateMemberInfoLbl();

                upgAccountToSnackSecondScreenl();
            }

            // Pushes the balance at index 4, or null when no member was found, to the snack second
            // screen.
            private void upgAccountToSnackSecondScreenl() {
                BigDecimal accountBalance = null;
                if(memberInfo != null) {
                    accountBalance = (BigDecimal)memberInfo[4];
                }
                SnackSecondScreenlDlgEx.setSecondScreenlDlgExMemberAccountEDT(accountBalance);
            }

            // Builds six HTML lines: card number, outside number, name, consumption, points and
            // balance. Each amount is rounded half-even to two places.
            private void updateMemberInfoLbl() {
                if(memberInfo == null) {
                    tipsLable.setText("");
                    return;
                }

                String id = (String)memberInfo[0];
                String name = (String)memberInfo[1];
                BigDecimal sumOfConsume = (BigDecimal)memberInfo[2];
                BigDecimal sumOfIntegral = (BigDecimal)memberInfo[3];
                BigDecimal accountBalance = (BigDecimal)memberInfo[4];

                String cardOutsideNo = (String)memberInfo[12];

                String str = "";
                str += "<html><body align=\"left\">\n";
                str += String.format(getStr("MemberDisCountDlg.cardMunberName"), id);
                str += String.format(getStr("MemberDisCountDlg.cardOutsideNo"), cardOutsideNo);
                str += String.format(getStr("MemberDisCountDlg.memberNameName"), name);
                str += String.format(getStr("MemberDisCountDlg.consumptionTotalName"),  sumOfConsume.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
                str += String.format(getStr("MemberDisCountDlg.KeYongJiFen"), sumOfIntegral.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
                str += String.format(getStr("MemberDisCountDlg.balanceName"), accountBalance.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
                str += "</body></html>\n";

                tipsLable.setText(str);
            }
        }.execute();
    }

    /**
     * Holds the same lock as the auth flag, so starting and cancelling capture never overlap with
     * flag reads or writes.
     */
    private void setReadingCard(Boolean readingCard) {
        synchronized(readingCardLock) {
            if(readingCard) {
                FingerAdp.getInstance().BeginCapture(this);
            } else {
                FingerAdp.getInstance().CancelCapture();
            }
        }
    }

    /**
     * Uses YiKaYi's first match to write a member and discount onto the current order. The row is
     * XiaoFeiDan when xfdID is set, otherwise Bi_DianCaiPiCi by dianCaiPiCi. The dialog then
     * closes and the dish panel of the order is refreshed.
     */
    private void commitYiKaYi() throws Exception {
        String txt = tfCardID.getText().toLowerCase();

        if (isNull(txt)) {
            showMessageDialog(getStr("HuiYuanDengJiDlg.srhykh"));
            return;
        }

        String safeTxt = escapeSql(txt);
        JSONObject msg = new JSONObject();
        msg.put("userAccount", QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_YKYUser, ""));
        msg.put("where", String.format(" 1=1 and (cardId='%s' or tel = '%s' or Mobile = '%s')", safeTxt, safeTxt, safeTxt));
        msg.put("pageIndex", 0);
        msg.put("pageSize", 10);
        msg.put("orderBy", " cardId desc ");

        JSONObject resMsg = YiKaYiUtil.sendMsg("http://openapi.1card1.cn/OpenApi/Get_MembersPaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]", msg);

        if(resMsg == null) {
            showMessageDialog("操作失败，请您检查网络连接，谢谢！");
            logger.error("resMsg is null");
            return;
        }

        if(!resMsg.has("status")) {
            showMessageDialog("操作失败，请您检查网络连接，谢谢！");
            logger.error(resMsg.toString());
            return;
        }

        if(resMsg.getInt("status") != 0) {
            logger.error(resMsg.toString());
            showMessageDialog(resMsg.getString("message"));
            return;
        }
        JSONArray jsonData = new JSONArray(resMsg.getString("data"));
        if(jsonData.length() == 0) {
            showMessageDialog(getStr("GuaZhangPanel.invalide.card"));
            return ;
        }

        JSONObject jb = (JSONObject)jsonData.get(0);

        String cardId = jb.getString("CardId");
        String mbName = jb.getString("TrueName");
        String mtName = jb.getString("MemberGroupName");
        String discountName="";
        BigDecimal discountRate = BigDecimal.ONE;

        // The discount comes from a local member type whose name equals the remote group name.
        // With no match, the name stays empty and the rate stays 1.
        String sql = "";
        sql += "SELECT discount.Name\n";
        sql += "       ,discount.ZheKouLv\n";
        sql += "FROM Crm_member_type mt\n";
        sql += "INNER JOIN Crm_member_discount mt_discount ON mt_discount.MemberType = mt.PID\n";
        sql += "INNER JOIN ZheKouFangShi discount ON mt_discount.DiscountType = discount.PID\n";
        sql += String.format("WHERE mt.Name = '%s'\n", escapeSql(mtName));
        Object[] v = (Object[]) executeSqlRetObj(sql);
        if(v != null) {
            discountName = (String)v[0];
            discountRate = (BigDecimal)v[1];
        }

        if(xfdID != null) {
            sql = "UPDATE XiaoFeiDan\n";
        } else {
            sql = "UPDATE Bi_DianCaiPiCi\n";
        }
        sql += String.format("SET MemberID = '%s',\n", escapeSql(cardId));
        sql += String.format("\tMemberName = '%s',\n", escapeSql(mbName));
        sql += String.format("\tMemberTypeName = '%s',\n", escapeSql(mtName));
        sql += String.format("\tHuiYuanCaHao = '%s',\n", escapeSql(cardId));
        sql += String.format("\tDaZheFangShi = '%s',\n", discountName);
        // With no discount name, DaZheRen is blanked and the manual-discount flag is left alone.
        // Otherwise the flag is set to 1 and DaZheRen gets the localized auto-discount label.
        if(isNull(discountName)) {
            sql += "\tDaZheRen = '',\n";
        }
        else {
            sql += "\tIsShouDongZheKou = 1,\n";
            sql += String.format("\tDaZheRen = '%s',\n", getStr("MemberDisCountDlg.hyzddz"));
        }
        // The rate is written with two decimals, half-even; for example 0.885 is written as 0.88.
        sql += String.format("\tZheKouLv = %s\n", discountRate.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
        if(xfdID != null) {
            sql += String.format("WHERE XiaoFeiDanID = '%s'\n", xfdID);
        } else {
            sql += String.format("WHERE PID = %d\n", dianCaiPiCi);
        }
        executeUpdateSql(sql);

        setVisible(false);
        dispose();

        getDlgManager().getDspDanDlg(xfdID).reflashCaiPingPanel();
    }

    /**
     * Copies member and discount fields from a batch row onto its XiaoFeiDan. An empty or null
     * DaZheFangShi becomes ''. A stored rate of 0.9 is copied as 0.9, while -1 becomes 1.
     */
    private void resetXfdZkInfoByPiCi(Integer dianCaiPiCi) {
        String sql = "";
        sql += "UPDATE XiaoFeiDan\n";
        sql += "SET DaZheFangShi = CASE WHEN ISNULL(pc.DaZheFangShi,'') <> '' THEN ISNULL(pc.DaZheFangShi,'')\n";
        sql += "                         ELSE '' END\n";
        sql += "    ,ZheKouLv =  CASE WHEN ISNULL(pc.ZheKouLv,1) <> -1 THEN ISNULL(pc.ZheKouLv,-1)\n";
        sql += "                      ELSE 1 END\n";
        sql += "    ,MemberID = pc.MemberID\n";
        sql += "	,MemberName = pc.MemberName\n";
        sql += "	,HuiYuanCaHao = pc.HuiYuanCaHao\n";
        sql += "	,DaZheRen = pc.DaZheRen\n";
        sql += "FROM Bi_DianCaiPiCi pc\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON pc.XiaoFeiD = xfd.PID\n";
        sql += String.format("WHERE pc.PID = %s\n", dianCaiPiCi);

        executeUpdateSql(sql);
    }

    /**
     * A fingerprint auth skips the prompt. Otherwise the card ID at index 0 of the background
     * lookup row is required, and a missing row or ID ends with false before any dialog opens.
     */
    private Boolean checkPwd() {
        if(getAuthPassed()) {
            return true;
        }

        if(memberInfo == null) {
            return false;
        }

        String cardID = (String)memberInfo[0];
        if(cardID == null) {
            return false;
        }

        GetPwdDlg dlg = getDlgManager().getGetPwdDlg();
        dlg.setTipsKeyInNorthPanel("MemberDisCountDlg.checkPwd");
        dlg.setTipsKeyInTextFieldPanel("MemberDisCountDlg.mima");
        dlg.setErrorTips("XiuGaiRenShuDlg.errorTips");
        dlg.reflash("");
        dlg.setVisible(true);

        // When getDataChanged reports false, nothing is compared and the commit stops.
        if(!dlg.getDataChanged()) {
            return false;
        }

        // The password is re-read from the database for the looked-up card, which may differ from
        // the commit's card when a phone number or OutID was typed.
        String sql = "SELECT Pwd \n";
        sql += "FROM Crm_member_card\n";
        sql += String.format("WHERE [ID] = '%s'", escapeSql(cardID));

        String pwdInDb = (String)executeSqlRetObj(sql);
        // A card without a stored password cannot pass here, even when the entered text is empty.
        if(pwdInDb == null || pwdInDb.equals("")) {
            showMessageDialog(getStr("MemberDisCountDlg.errPwd"));
            return false;
        }

        String pwd = dlg.getTextField().getText();
        // Plain case-sensitive string equality; "abc" does not match "ABC".
        if(pwdInDb.equals(pwd) == false) {
            showMessageDialog(getStr("MemberDisCountDlg.errPwd"));
            return false;
        }

        return true;
    }



    /**
     * Reads the ID card reader. Any result other than SUCCESS is shown as a message. On success
     * the ID goes into the card field with readerInput set, so the manual-input block does not
     * apply. Unlike OnCapture, the auth flag stays false after the insert.
     */
    private class PitchOnAction extends AbstractAction
    {
        public PitchOnAction()
        {
            super(getStr("HuiYuanDengJiDlg.dqksk"));
        }

        public void actionPerformed(ActionEvent e)
        {
            IDCardManager idCardManager = getIDCardManager();
            String message = idCardManager.Read_Sec();
            if(!message.equals(IDCardManager.SUCCESS)) {
                showMessageDialog(message);
                return;
            }

            readerInput = true;
            tfCardID.setText(idCardManager.getID());
            readerInput = false;
        }
    }

    /**
     * Runs the lookup on demand; in YiKaYi mode this is the only way to trigger it, because
     * inserts skip it.
     */
    private class ShowMemberInfoAction extends AbstractAction {
        public ShowMemberInfoAction() {
            super(getStr("MemberDisCountDlg.memberMessagetButton"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            showMemberInfo();
        }
    }

    private class CommitAction extends AbstractAction {
        public CommitAction() {
            super(getStr("QueDing"));
        }

        public void actionPerformed(ActionEvent e) {
            commit();
        }
    }

    private class CancelAction extends AbstractAction
    {
        public CancelAction()
        {
            super(getStr("QuXiao"));
        }

        /**
         * The field texts and the loaded member row stay as they are; reflash clears them before
         * the next use.
         */
        public void actionPerformed(ActionEvent e)
        {
            // Clears the getter values before closing, so a cancelled dialog returns no result.
            setjinE(null);
            sethuiYanKaHao(null);
            setMemName(null);
            setMemID(null);
            setYuE(null);
            setVisible(false);
            dispose();
        }
    }

    /**
     * Result accessors read by the caller after the modal dialog closes. commit fills them and
     * cancel sets them to null.
     */
    public void setjinE(BigDecimal jinE) {
        this.jinE = jinE;
    }
    public BigDecimal getjinE() {
        return this.jinE;
    }
    public void sethuiYanKaHao(String huiYanKaHao) {
        this.huiYanKaHao = huiYanKaHao;
    }
    public String gethuiYanKaHao() {
        return this.huiYanKaHao;
    }
    public void setMemName(String memName) {
        this.memName = memName;
    }
    public String getMemName() {
        return this.memName;
    }
    public void setMemID(String memID) {
        this.memID = memID;
    }
    public String getMemID() {
        return this.memID;
    }
    public void setYuE(BigDecimal yuE) {
        this.yuE = yuE;
    }
    public BigDecimal getYuE() {
        return this.yuE;
    }


    /**
     * Fingerprint auth flag, null until first set. It is read and written only under
     * readingCardLock.
     */
    private Boolean authPassed;
    /**
     * Set only around programmatic setText calls, so the document lets reader text through when
     * manual input is off.
     */
    private volatile boolean readerInput = false;
    private Object readingCardLock = new Object();
    /**
     * Row from getMemberInfo using its column order. It is written by the worker's done() and read
     * by checkPwd and the label code.
     */
    private Object[] memberInfo;
    /**
     * Incremented for each local lookup; only the worker carrying the latest value applies its
     * result.
     */
    private int memberInfoSeq;
    private KeyBoardPanel keyBoardPanel;
    private JTextField tfCardID;
    private JTextField zfJinE;
    private BigDecimal jinE;
    private String huiYanKaHao;
    private String memName;
    private String memID;
    private BigDecimal yuE;
    private JLabel tipsLable;

    /**
     * Target order for commitYiKaYi: xfdID selects XiaoFeiDan, otherwise dianCaiPiCi selects the
     * Bi_DianCaiPiCi row.
     */
    private String xfdID;
    private Integer dianCaiPiCi;

    private ButtonWrapper confirmBtn;
    private ButtonWrapper cancelBtn;

    /**
     * Background image paths for the input fields and buttons, resolved once when the class loads.
     */
    private final static String inputFieldBg = getImgPath("input_backgroup/", "field_Bg7.png");
    private final static String selectBtnBg = getImgPath("button_backgroup/", "3.png");
    private final static String okBtnBg = getImgPath("button_backgroup/", "1r.png");
    private final static String noBtnBg = getImgPath("button_backgroup/", "7r.png");
    private final static String showInfoBtnBg = getImgPath("button_backgroup/", "14r.png");
}
