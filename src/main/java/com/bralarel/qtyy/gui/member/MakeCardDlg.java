/*
 * A modal, undecorated dialog that takes a card number of up to ten digits, typed or entered
 * through an on-screen keyboard, and runs whatever commit action the caller installs. Three public
 * action classes read that number. VisualCardMake writes it to a visual card, or gives it to a
 * one-card reader when a global parameter is set. TouchICCardMake writes it to a touch IC card,
 * then either registers a new card record or renames the record of the card already in the reader.
 * RegCaller sends it to the local service to register a caller. initComponents must run before
 * setCommitAction or setTitle. The shared text field is the only input the actions read, and each
 * action clears it on success.
 */
package com.bralarel.qtyy.gui.member;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.Prn_TouchICCard;
import com.bralarel.framework.beans.Prn_VisualCard;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.icCard.ICTouchCardManager;
import com.bralarel.framework.idCard.VisualCardManager;
import com.bralarel.framework.idCard.YiKaTongReader;
import com.bralarel.framework.msgUtil.msg.ReqMsg;
import com.bralarel.framework.msgUtil.msg.ResMsg;
import com.bralarel.framework.msgUtil.sender.MsgSender;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.KeyBoardPanelEx;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * 制卡对话框
 */
public class MakeCardDlg extends PopDlgBase
{
    
    /**
     * Created in crtKeyBoradPanel with only a label; it does nothing until setCommitAction
     * installs an action.
     */
    private ButtonWrapper btnCommit;
    private JLabel       title;
    
    /**
     * Keyboard whose keystrokes go into tfCardID, as bound in crtKeyBoradPanel.
     */
    private KeyBoardPanelEx keyBoardPanelEx;
    
    public MakeCardDlg()
    {
        super();
    }
    
    public MakeCardDlg(Window owner)
    {
        super(owner);
    }
    
    /**
     * Lays out a 3-column by 7-row grid: the title in row 0, the card field in row 1, and the
     * keyboard with its buttons in rows 2 to 6.
     */
    public void initComponents()
    {
        /* 标题 */
        title = new JLabel(getTitle());
        title.setOpaque(false);
        title.setFont(getFontInTextBox());
        title.setForeground(Color.white);
        title.setHorizontalAlignment(SwingConstants.CENTER);
        
        /* 主布局 */
        GridBagLayoutEx gx = new GridBagLayoutEx(7, 3, new Insets(0, 0, 0, 0));
        // 标题显示于上面
        gx.addComponent(title, 0, 0, 3, 1);
        // 卡号输入
        gx.addComponent(createHuiKuanInfPane(), 0, 1, 3, 1);
        // 键盘
        gx.addComponent(crtKeyBoradPanel(), 0, 2, 3, 5);
        TransparentPanel panelTmp = new TransparentPanel();
        gx.doLayout(panelTmp);
        
        /* 内容面板 */
        JPanel p = PanelWraper.wraper(panelTmp);
        setContentPane(p);
        
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        setUndecorated(true);
        setModal(true);
        // The size follows the screen: 30% of the width by 70% of the height plus 4 pixels, so a
        // 1920x1080 screen gives 576x760.
        setPreferredSize(new Dimension(scrSize.width * 3 / 10,
            scrSize.height * 7 / 10 + 4));
        setResizable(false);
        pack();
        setLocationRelativeTo(null);
        
        // Rounds the window corners with a 20-pixel arc and makes the window non-opaque, so the
        // area outside the rounded shape is not painted.
        AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0,
            getWidth(), getHeight(), 20d, 20d));
        AWTUtilities.setWindowOpaque(this, false);
    }
    
    /**
     * Clears the field and puts focus back on it, so new keyboard input starts from an empty
     * number.
     */
    public void reflash()
    {
        tfCardID.setText("");
        tfCardID.requestFocusInWindow();
    }
    
    /**
     * Returns the raw field text, which may be empty; the actions call inputVali before using it.
     */
    public String getInputValue()
    {
        return tfCardID.getText();
    }
    
    private JPanel createHuiKuanInfPane()
    {
        JLabel lAcID = new JLabel(getStr("KaWuGuanLiDlg.accountcode"));
        JPanel pane = new TransparentPanel(new BorderLayout());
        pane.add(createImgField(lAcID, tfCardID), BorderLayout.CENTER);
        
        // Each insertion is checked against the text it would produce: the insert is kept only if
        // the whole result is 0 to 10 digits, and otherwise it is dropped silently. For example,
        // with "123" entered, inserting "a" would give "123a" and is ignored, and pasting 11
        // digits into an empty field is rejected whole. Removals are not filtered.
        tfCardID.setDocument(new PlainDocument()
        {
            public void insertString(int offset, String insertStr,
                AttributeSet attrs) throws BadLocationException
            {
                
                String oldText = getText(0, getLength());
                String newText = oldText.substring(0, offset) + insertStr
                    + oldText.substring(offset, getLength());
                
                // The ^ and $ anchors make find() test the whole string, not a substring.
                Pattern pattern = Pattern.compile("^\\d{0,10}$");
                Matcher matcher = pattern.matcher(newText);
                if (matcher.find())
                {
                    super.insertString(offset, insertStr, attrs);
                }
            };
        });
        
        return PanelWraper.getBordPanel(pane, null, null, BORDER_BUTTOM, null);
    }
    
    /**
     * 创建信息输入框
     * 
     * @param lbl
     *            文字标签
     * @param txt
     *            文字框
     * @return 带图片背景的面板
     */
    private JPanel createImgField(JLabel lbl, JTextField txt)
    {
        txt.setFont(getFontInBtn());
        txt.setForeground(FONT_COLOR);
        txt.setHorizontalAlignment(SwingConstants.CENTER);
        txt.setFocusable(true);
        
        JPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(new ComponentWrapper(txt, inputFieldBg), BorderLayout.CENTER);
        
        return panel;
    }
    
    /**
     * 设置提交按钮动作，必须在调用initComponents函数之后调用
     * 
     * @param action
     *            动作
     */
    public void setCommitAction(Action action)
    {
        // The confirm label is set again after setAction, so the button keeps its text whatever
        // name the action carries.
        btnCommit.setAction(action);
        btnCommit.setText(getStr("AuthorizeDlg.qd"));
    }
    
    /**
     * A 2-column by 4-row grid: the keyboard spans both columns in the top three rows, and confirm
     * and cancel share the bottom row.
     */
    private JPanel crtKeyBoradPanel()
    {
        keyBoardPanelEx = new KeyBoardPanelEx(getMessageSource());
        keyBoardPanelEx.setCurTf(tfCardID);
        // 创建确定按钮
        btnCommit = new ButtonWrapper();
        btnCommit.setText(getStr("AuthorizeDlg.qd"));
        btnCommit.setBackgroundImage(accountBtnBg);
        btnCommit.setFont(getFontInBtn());
        // 取消按钮
        ButtonWrapper btnCancel = new ButtonWrapper(new Cancel(),
            DspTaiDlg.funcBtnBg);
        btnCancel.setFont(getFontInBtn());
        
        GridBagLayoutEx gx = new GridBagLayoutEx(4, 2, new Insets(0, 0, 0, 0));
        gx.addComponent(keyBoardPanelEx, 0, 0, 2, 3);
        gx.addComponent(btnCommit, 0, 3, 1, 1);
        gx.addComponent(btnCancel, 1, 3, 1, 1);
        
        JPanel panel = new JPanel();
        panel.setBackground(BACKGROUP_COLOR);
        gx.doLayout(panel);
        return panel;
    }
    
    /**
     * 设置标题，必须在调用initComponents函数之后调用
     * 
     * @param text
     *            标题
     */
    public void setTitle(String text)
    {
        // Also updates the label inside the dialog, because the dialog is undecorated and that
        // label is the only visible title; title is null until initComponents has run.
        super.setTitle(text);
        title.setText(text);
    }
    
    /**
     * Runs three checks in order and stops at the first failure: the field must not be empty, the
     * number must not already be registered, and the user must confirm. It returns true only when
     * all three pass.
     */
    public boolean inputVali()
    {
        String cardId = tfCardID.getText();
        if (isNull(cardId))
        {
            showMessageDialog(getStr("HuiYuanDengJiDlg.srhykh"));
            return false;
        }
        
        // A number that is already registered is rejected before any card hardware is touched.
        if (ICTouchCardManager.isExistCardID(cardId))
        {
            showMessageDialog(getStr("MakeCardDlg.existCardID"));
            return false;
        }
        
        String tips = String.format(getStr("MakeCardDlg.tips"), cardId);
        int iRet = showConfirmDialog(tips);
        if (iRet != JOptionPane.OK_OPTION)
        {
            return false;
        }
        return true;
    }
    
    private class Cancel extends AbstractAction
    {
        public Cancel()
        {
            super(getStr("AuthorizeDlg.qx"));
        }
        
        public void actionPerformed(ActionEvent e)
        {
            setVisible(true);
            dispose();
        }
    }
    
    /**
     * 制卡动作
     * 
     * 
     */
    public class VisualCardMake extends AbstractAction
    {
        
        /**
         * When the g_HuiYuanXiTongYuYiKaYiDuiJie flag is set (false if absent), the whole flow
         * goes to proYiKaYi. Otherwise it validates the number, loads the visual card setup for
         * this workstation, writes the number, and only then records the card.
         */
        public void actionPerformed(ActionEvent e)
        {
            if (QJCSInMemManager.getInstance()
                .getBoolValue(QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie, false))
            {
                proYiKaYi();
                return;
            }
            
            if (!inputVali())
                return;
            
            // null means no Prn_VisualCard bean is configured for this workstation.
            Prn_VisualCard vc = (Prn_VisualCard) newInstant("Prn_VisualCard");
            if (vc == null)
            {
                showMessageDialog(getStr("MakeCardDlg.noSetingTips"));
                return;
            }
            String newCardID = getInputValue();
            // 写入数据
            VisualCardManager vcm = new VisualCardManager();
            vcm.setVisualCard(vc);
            String ret = vcm.writeCardId(newCardID);
            // Any result other than SUCCESS is shown to the user as the error text.
            if (!VisualCardManager.SUCCESS.equals(ret))
            {
                showMessageDialog(ret);
                return;
            }
            
            // 更新会员信息
            ICTouchCardManager.makeCard(newCardID);
            tfCardID.setText("");
        }
        
        /**
         * After validation and a successful card read, the entered number is stored on the card as
         * a value, using the type the reader reports.
         */
        private void proYiKaYi()
        {
            if (!inputVali())
                return;
            
            YiKaTongReader reader = new YiKaTongReader();
            String ret = reader.read();
            if (ret != YiKaTongReader.SUCCESS)
            {
                showMessageDialog(ret);
                return;
            }
            
            // The field holds at most ten digits, so the conversion through double is exact; for
            // example, "0012" becomes 12.0.
            BigDecimal val = BigDecimal.valueOf(Double.valueOf(tfCardID
                .getText()));
            reader.setVal(val, reader.getType());
            tfCardID.setText("");
        }
    }
    
    /**
     * 注册呼叫器动作
     * 
     * 
     */
    public class RegCaller extends AbstractAction
    {
        
        /**
         * Does nothing if the field is empty. Otherwise it builds an HJFW request with the
         * regCaller flag and the number as TblID, sends it to the service port on the local
         * machine, and shows the reply detail when the code is not 1.
         */
        public void actionPerformed(ActionEvent e)
        {
            String cardId = tfCardID.getText();
            if (isNull(cardId))
            {
                return;
            }
            
            ReqMsg reqMsg = MsgSender.genReqMsg("HJFW");
            
            reqMsg.put("regCaller", true);
            reqMsg.put("TblID", cardId);
            
            // 发送请求到总服务
            MsgSender sender = new MsgSender(1000);
            ResMsg resMsg = sender.sendMsg("127.0.0.1",
                ActionBase.getServicePort(), reqMsg, 1000L);
            if (resMsg.getCode() != 1)
            {
                showMessageDialog(resMsg.getDetail());
                return;
            }
            
            tfCardID.setText("");
        }
    }
    
    /**
     * Loads the named bean filtered by the current workstation's PID, so each workstation has its
     * own device setup; for PID 5 the filter is "WHERE WorkStation = 5". Callers treat a null
     * result as not configured.
     */
    private Object newInstant(String className)
    {
        Prn_WorkStation ws = getQjcsManager().getWorkstation();
        String sql = String.format("WHERE WorkStation = %d", ws.getPID());
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        return spring.loadBean(className, sql);
    }
    
    /**
     * 制卡动作
     * 
     * 
     */
    public class TouchICCardMake extends AbstractAction
    {
        
        /**
         * The flow is: validate, build the card manager, inspect the card in the reader, write the
         * new number, then update the records. Any exception is logged and nothing is shown to the
         * user.
         */
        public void actionPerformed(ActionEvent e)
        {
            try
            {
                if (!inputVali())
                    return;
                
                ICTouchCardManager ic = getICTouchCardManager();
                if (ic == null)
                    return;
                
                // The result has three states: null means the card's current number is unknown, so
                // the card is treated as new; true means a known card with no owner, and the user
                // agreed to replace its number; false means stop.
                Boolean makeCard = isNeedModifCardID(ic);
                if (makeCard != null && !makeCard)
                    return;
                
                // 写入数据
                String ret = ic.writeCardID(getInputValue());
                if (!ICTouchCardManager.SUCCESS.equals(ret))
                {
                    showMessageDialog(ret);
                    return;
                }
                
                // 更新会员信息
                String newCardID = getInputValue();
                // null leads to a new card record; true renames the existing record to the new
                // number.
                if (makeCard == null)
                {
                    ICTouchCardManager.makeCard(newCardID);
                }
                else
                {
                    String srcCardID = ic.getCardID();
                    modifyCardID(srcCardID, newCardID);
                }
                tfCardID.setText("");
            }
            catch (Exception ex)
            {
                logger.error(StackTraceToString.getExceptionTrace(ex));
            }
        }
        
        /**
         * Returns null, after showing a message, when no Prn_TouchICCard bean is configured for
         * this workstation.
         */
        private ICTouchCardManager getICTouchCardManager()
        {
            Prn_TouchICCard icCard = (Prn_TouchICCard) newInstant("Prn_TouchICCard");
            if (icCard == null)
            {
                showMessageDialog(getStr("MakeCardDlg.noSetingTips"));
                return null;
            }
            
            ICTouchCardManager ic = new ICTouchCardManager();
            ic.setTouchICCard(icCard);
            
            return ic;
        }
    }
    
    /**
     * Changes the ID of the Crm_member_card row in place. Both values go through escapeSql, so
     * "12'3" is written into the SQL as '12''3'.
     */
    public static void modifyCardID(String srcCardID, String newCardID)
    {
        String sql = String
            .format(
                "UPDATE Crm_member_card SET [ID] = '%s' WHERE [ID] = '%s'",
                escapeSql(newCardID), escapeSql(srcCardID));
        SpringContextAdapter.getInstance().executeUpdateSql(sql);
    }
    
    /**
     * 转义SQL字符串常量中的单引号
     */
    private static String escapeSql(String value)
    {
        // Doubles each single quote so the value stays inside its SQL string literal; null is
        // returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Reads the card in the reader first; if the read fails it shows the error and returns false,
     * so the write is skipped.
     */
    private Boolean isNeedModifCardID(ICTouchCardManager ic)
    {
        String ret = ic.readCardID();
        if (!ICTouchCardManager.SUCCESS.equals(ret))
        {
            showMessageDialog(ret);
            return false;
        }
        String srcCardID = ic.getCardID();
        // A number with no record gives null, so the card is handled as a new one.
        if (!ICTouchCardManager.isExistCardID(srcCardID))
        {
            return null;
        }
        
        if (isHaveOwner(srcCardID))
            return false;
        
        String tips = String.format(getStr("MakeCardDlg.makeedCard"),
            srcCardID, getInputValue());
        int iRet = showConfirmDialog(tips);
        if (iRet == JOptionPane.OK_OPTION)
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Counts the rows with this ID that are tied to a member or a staff entry. A non-zero count
     * shows a message and returns true, which blocks the rewrite.
     */
    private boolean isHaveOwner(String cardID)
    {
        String sql = "";
        sql += "SELECT COUNT(1)\n";
        sql += "FROM Crm_member_card\n";
        sql += String.format("WHERE ID = '%s'\n", escapeSql(cardID));
        sql += "      AND (Member IS NOT NULL OR Staff IS NOT NULL)\n";
        
        Integer num = (Integer) executeSqlRetObj(sql);
        if (num != 0)
        {
            showMessageDialog(String.format(
                getStr("MakeCardDlg.makeedCard2"), cardID));
            return true;
        }
        
        return false;
    }
    
    /**
     * The one input field shared by the layout, the keyboard, the digit filter and all the
     * actions.
     */
    private JTextField tfCardID = new JTextField();
    
    // 背景图片
    public static final String inputFieldBg = getImgPath("input_backgroup/",
        "field_Bg4.png");
    private static final String accountBtnBg = getImgPath("button_backgroup/",
        "3r.png");
    
}
