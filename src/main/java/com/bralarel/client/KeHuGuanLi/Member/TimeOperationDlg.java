/*
 * Modal dialog for adjusting a member's usable class time, either as a top-up or as a reversal,
 * and for logging each change. The constructor only stores the member details. init() then builds
 * the button bar and the form, fills the read-only fields, and focuses the amount box. On save,
 * the entered amount is checked and signed, added to Crm_member.UsableTime, and recorded in
 * Crm_TimeRecode under an ID from byDBtableAutoLineId. The two statements run in that order, so
 * the logged balance is the value after the update.
 */
package com.bralarel.client.KeHuGuanLi.Member;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Attr.AttrType;
import com.bralarel.framework.iwd.Attr.DataType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * tagOperation has three roles: it labels the amount field, it is written as the record's Name,
 * and it decides the sign of the amount when it equals the reversal message.
 */
public class TimeOperationDlg extends PopDlgBase {

    //课时充值和课时红冲标志位
    private String  tagOperation;
    // 当前会员信息
    private String  currMemberID;
    private String  currMemberName;
    private String  currMemberCardID;
    private String  currMemberType;
    private String  currMemberStuts;
    /**
     * Only shown in the read-only current balance field; saving never changes this value or that
     * field.
     */
    private BigDecimal currMemberAccountBance;

    private ParaForInputBase paraHuiYuanBianHao;
    private ParaForInputBase paraHuiYuanMingCheng;
    private ParaForInputBase paraHuiYuanLeiXing;
    private ParaForInputBase paraHuiYuanZhuangTai;
    private ParaForInputBase paraJinEBox;
    private ParaForInputBase paraDangQianYuE;

    /**
     * Stores values only; init() must be called before showing, because the input fields stay null
     * until createCenterPanel assigns them.
     */
    public TimeOperationDlg(String tagOperString,
            String memberID,
            String memberName,
            String memberCardID,
            String memberType,
            String memberStuts,
            BigDecimal memberAccountBance) {
        super();
        this.tagOperation = tagOperString;
        this.currMemberID = memberID;
        this.currMemberName = memberName;
        this.currMemberCardID = memberCardID;
        this.currMemberType = memberType;
        this.currMemberStuts = memberStuts;
        this.currMemberAccountBance = memberAccountBance;
    }

    public void init() {
        // Must come before the setValue calls below, since building the panel is what assigns
        // every para field; reversing the order throws NullPointerException.
        add(createBorderWrapPanel());
        paraHuiYuanBianHao.setValue(currMemberID);
        paraHuiYuanMingCheng.setValue(currMemberName);
        paraHuiYuanLeiXing.setValue(currMemberType);
        paraHuiYuanZhuangTai.setValue(currMemberStuts);
        paraDangQianYuE.setValue(currMemberAccountBance);
        pack();
        setModal(true);
        setLocationRelativeTo(null);
        // The focus request goes onto the event queue, so it runs after the current work instead
        // of inside this call.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                paraJinEBox.getComponent().requestFocusInWindow();
            }
        });
    }

    private JPanel createBorderWrapPanel() {
        JPanel wrapPanel = new JPanel(new BorderLayout(10,10));
        wrapPanel.add(createOperationBtnPanel(),BorderLayout.NORTH);
        wrapPanel.add(createCenterPanel(),BorderLayout.CENTER);
        return wrapPanel;
    }

    private JPanel createCenterPanel() {
        JPanel centerPanel = new JPanel();
        // Empty borders only add padding; fixLocationPanel gets 60 pixels on the right, and the
        // form is laid out inside it.
        centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 30, 0));
        JPanel fixLocationPanel = new JPanel();
        fixLocationPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 60));
        centerPanel.add(fixLocationPanel);
        logger.trace("center");
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));
        Attr attrHuiYuanBianHao = new Attr();
        attrHuiYuanBianHao.setDspName(getMessage("ChongZhiDlg.huiyuanbianhao"));
        attrHuiYuanBianHao.setType(AttrType.commomAttr);
        attrHuiYuanBianHao.setDataType(DataType.ID);
        paraHuiYuanBianHao = createParaForInput(attrHuiYuanBianHao);
        // All member fields are disabled for display; the amount box is the only one left
        // editable.
        paraHuiYuanBianHao.setEnabled(false);
        Attr attrHuiYuanMingCheng = new Attr();
        attrHuiYuanMingCheng.setDspName(getMessage("ChongZhiDlg.huiyuanmingcheng"));
        attrHuiYuanMingCheng.setType(AttrType.commomAttr);
        attrHuiYuanMingCheng.setDataType(DataType.STRING);
        paraHuiYuanMingCheng = createParaForInput(attrHuiYuanMingCheng);
        paraHuiYuanMingCheng.setEnabled(false);
        Attr attrHuiYuanLeiXing = new Attr();
        attrHuiYuanLeiXing.setDspName(getMessage("ChongZhiDlg.huiyuanleixing"));
        attrHuiYuanLeiXing.setType(AttrType.commomAttr);
        attrHuiYuanLeiXing.setDataType(DataType.STRING);
        paraHuiYuanLeiXing = createParaForInput(attrHuiYuanLeiXing);
        paraHuiYuanLeiXing.setEnabled(false);
        Attr attrHuiYuanZhuangTai = new Attr();
        attrHuiYuanZhuangTai.setDspName(getMessage("ChongZhiDlg.huiyuanzhuangtai"));
        attrHuiYuanZhuangTai.setType(AttrType.commomAttr);
        attrHuiYuanZhuangTai.setDataType(DataType.STRING);
        paraHuiYuanZhuangTai = createParaForInput(attrHuiYuanZhuangTai);
        paraHuiYuanZhuangTai.setEnabled(false);
        Attr attrChongZhiJinEBox = new Attr();
        // The operation tag is used directly as the amount field's label, not a message key.
        attrChongZhiJinEBox.setDspName(tagOperation);
        attrChongZhiJinEBox.setType(AttrType.commomAttr);
        attrChongZhiJinEBox.setDataType(DataType.DOUBLE);
        // Declares the accepted numeric range to the input framework; the save handler separately
        // rejects values at or below zero.
        attrChongZhiJinEBox.setDataScope("Double(0-2147483647)");
        paraJinEBox = createParaForInput(attrChongZhiJinEBox);
        paraJinEBox.getLabel().setBackground(Color.RED);
        
        Attr attrDangQianYuE = new Attr();
        attrDangQianYuE.setDspName(getMessage("ChongZhiDlg.dangqianyue"));
        attrDangQianYuE.setType(AttrType.commomAttr);
        attrDangQianYuE.setDataType(DataType.DOUBLE);
        paraDangQianYuE = createParaForInput(attrDangQianYuE);
        paraDangQianYuE.setEnabled(false);
        // Each row holds two label/component pairs and ends with addBlankLn, giving three rows: ID
        // and name, type and status, amount and balance.
        pb.add(paraHuiYuanBianHao.getLabel());
        pb.add(paraHuiYuanBianHao.getComponent());
        pb.add(paraHuiYuanMingCheng.getLabel());
        pb.add(paraHuiYuanMingCheng.getComponent());
        pb.addBlankLn();
        pb.add(paraHuiYuanLeiXing.getLabel());
        pb.add(paraHuiYuanLeiXing.getComponent());
        pb.add(paraHuiYuanZhuangTai.getLabel());
        pb.add(paraHuiYuanZhuangTai.getComponent());
        pb.addBlankLn();
        pb.add(paraJinEBox.getLabel());
        pb.add(paraJinEBox.getComponent());
        pb.add(paraDangQianYuE.getLabel());
        pb.add(paraDangQianYuE.getComponent());
        pb.addBlankLn();

        pb.doLayout(fixLocationPanel);
        return centerPanel;
    }

    private JPanel createOperationBtnPanel() {
        JPanel btnPanel = new JPanel(new GridLayout());
        btnPanel.setBorder(BorderFactory.createEtchedBorder());
        JButton saveBtn = new JButton(new ActionSaveBtn());
        saveBtn.setBorderPainted(false);
        // 添加提示符号
        saveBtn.setText(String.format("%s(F1)", saveBtn.getText()));
        // 添加快捷键
        addHotKeyForBtn(saveBtn, KeyEvent.VK_F1);
        ImageIcon iconSave = createImageIcon("16-16/document_add.png");
        saveBtn.setIcon(iconSave);
        fixSize(saveBtn, new Dimension(100, 40));
        JButton closeBtn = new JButton(new ActionCloseBtn());
        closeBtn.setText(String.format("%s(Esc)", closeBtn.getText()));
        // 添加快捷键
        addHotKeyForBtn(closeBtn, KeyEvent.VK_ESCAPE);
        closeBtn.setBorderPainted(false);
        ImageIcon iconClose = createImageIcon("16-16/closeWin.png");
        closeBtn.setIcon(iconClose);
        fixSize(closeBtn, new Dimension(100, 40));
        btnPanel.add(saveBtn);
        btnPanel.add(closeBtn);
        return btnPanel;
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubling single quotes keeps values inside SQL string literals, so O'Neil becomes
        // O''Neil; null passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    // ---------- 保存按键 ----------
    private class ActionSaveBtn extends AbstractAction {

        public ActionSaveBtn() {
            super(getMessage("ChongZhiDlg.baocun"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // 非空校验
            if (paraJinEBox.getValue() == null
                    || "".equals(paraJinEBox.getValue())) {
                return;
            }
            // 只接受正数，红冲时取负
            double inputValue = Double.valueOf(String.valueOf(paraJinEBox.getValue()));
            // Zero and negative entries are ignored silently; the sign is applied only below.
            if(inputValue <= 0){
                return;
            }
            BigDecimal zssj = BigDecimal.valueOf(inputValue);
            // When the tag equals the reversal message, the amount is negated; entering 3 gives
            // -3, so UsableTime drops by 3.
            if(getMessage("HongChongDlg.hongchongjine").equals(tagOperation)){
                zssj = BigDecimal.ZERO.subtract(zssj);
            }
            String sql = "";
            // 1.更新会员可用课时到Crm_member表
            sql += "UPDATE Crm_member\n";
            // ISNULL treats a missing balance as 0, so null plus 5 stores 5 rather than null.
            sql += String.format("SET UsableTime = ISNULL(UsableTime,0) + %s\n",zssj.toString());
            sql += String.format("WHERE [ID] = '%s'\n",escapeSql(currMemberID));
            // The update runs before the insert so that member.UsableTime in the record reflects
            // the balance after this change.
            executeUpdateSql(sql);
            // 2.保存课时记录到Crm_TimeRecode表
            String pid = byDBtableAutoLineId("Crm_TimeRecode");
            sql = "INSERT INTO Crm_TimeRecode(ID\n";
            sql += "       ,Name\n";
            sql += "       ,BillID\n";
            sql += "       ,MemberID\n";
            sql += "       ,MemberName\n";
            sql += "       ,MemberCardID\n";
            sql += "       ,OperateAmount\n";
            sql += "       ,OperateBalance\n";
            sql += "       ,Operator\n";
            sql += "       ,OperatTime\n";
            sql += "       ,Comment)\n";
            // INSERT…SELECT writes one row per joined member/card row whose card ID matches; if
            // none match, nothing is logged even though the balance was already updated.
            sql += String.format("SELECT '%s'\n",pid);
            sql += String.format("       ,'%s'\n",escapeSql(tagOperation));
            sql += String.format("       ,'%s'\n","");
            sql += "       ,member.ID\n";
            sql += "       ,member.Name\n";
            sql += "       ,card.ID\n";
            sql += String.format("       ,%s\n",zssj.toString());
            // Reads the balance already updated above, so the log shows the resulting total.
            sql += "       ,member.UsableTime\n";
            sql += String.format("       ,'%s'\n",escapeSql(getUser().getStaffName()));
            sql += "       ,GETDATE()\n";
            sql += "       ,''\n";
            sql += "FROM Crm_member member \n";
            sql += "INNER JOIN Crm_member_card card ON member.PID = card.member\n";
            sql += String.format("WHERE card.[ID] = '%s'\n",escapeSql(currMemberCardID));
            executeUpdateSql(sql);
            
            // The dialog hides after both statements, with no check of their results in this
            // method.
            setVisible(false);
        }
    }
    /**
     * Builds a daily sequence ID of the form <yyyyMMdd>_NNNN from the highest existing ID in the
     * table that contains today's date. The table name goes straight into the SQL text. With
     * four-digit zero padding, descending string order matches numeric order within a day. For
     * example, a top ID of <today>_0007 yields <today>_0008, and no ID for today yields
     * <today>_0001.
     */
    public static String byDBtableAutoLineId(String  tableName)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String curDate = sdf.format(new Date());
        String maxId = null;
        String sql = "";
        sql = sql + "SELECT ID\n";
        sql = sql + String.format("FROM %s",tableName);
        // %% in the format string produces a literal %, giving LIKE '%<date>%', which matches the
        // date anywhere in the ID.
        sql =  sql + String.format(" WHERE ID LIKE '%%%s%%'\n", curDate);
        sql = sql + "ORDER BY ID DESC\n";
        
        maxId = (String) SpringContextAdapter.getInstance().executeSqlRetObj(sql);    
        Integer idx = 1;
        if (maxId != null) {
            // Greedy \w+ also matches underscores and digits, so group 1 takes the digits after
            // the last underscore that is followed only by digits.
            Pattern pt = Pattern.compile("\\w+_(\\d+)");
            // 现在创建 matcher 对象
            Matcher m = pt.matcher(maxId);
            if (m.find()) {

                idx = Integer.valueOf(m.group(1)) + 1;
                // After 9999, the counter wraps back to 1, so a day with more than 9999 records
                // reuses earlier numbers.
                idx = (idx >= 10000) ? 1 : idx;
            }
        }
        return String.format("%s_%04d", curDate, idx);
    }

    

    //权限检查
    public boolean checkAuthenticat(String strQuanXianZiYuanName){
        // The check uses the logged-in staff ID from GlobalInfo; on any result other than SUCCESS,
        // it shows a message and returns false.
        String userID = GlobalInfo.getInstance().getUser().getStaffID();
        Authenticator auth = (Authenticator) spring.getBean("Authenticator");
        String ret = auth.checkTYQX(userID,strQuanXianZiYuanName);
        if(ret != Authenticator.SUCCESS)
        {
            JOptionPane.showMessageDialog(this,getMessage("MemberCardManager.Authenticat"));
                    return false;
        }
        return true;
    }
    // ---------- 取消按键 ----------
    private class ActionCloseBtn extends AbstractAction {

        public ActionCloseBtn() {
            super(getMessage("ChongZhiDlg.guanbi"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Closing only hides the dialog; no SQL runs, and Esc triggers the same action through
            // the hotkey added earlier.
            setVisible(false);
        }
    }
}
