/*
 * Lets the user pick a date range and a 仓段 filter, and is embedded in either a BookDlg or a
 * WXTSBillMgrDlg. Whichever constructor is used fixes the host that supplies fonts, strings, SQL
 * execution and the message source; the other host field stays null. The quick-date and 仓段 buttons
 * only change curDayType or curCangDuanName and call reflash, which redraws the button highlights
 * and the two date fields. Nothing reaches the host until Commit, which hands over the type, the
 * computed begin and end dates and the 仓段 name, then asks the host to refresh. getBeginDate and
 * getEndDate derive the bounds from curDayType, so setCurDayType must be called before reflash or
 * Commit.
 */
package com.bralarel.qtyy.gui.book;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Attr.AttrType;
import com.bralarel.framework.iwd.Attr.DataType;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.book.BookDlg.DayType;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.ParaForInputDate;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 显示查询时间的选择界面
 * 
 */
public class DayTypePanel extends TransparentPanel {

    // 快捷日期按钮列表
    private List<ButtonWrapper> dtBtns;
    // 开始时间
    private ParaForInputDate tfBeginDate;
    // 结束时间
    private ParaForInputDate tfEndDate;
    // 仓段按钮列表
    private List<ButtonWrapper> cdBtns;
    // 所有仓段
    private ButtonWrapper allCdBtn;
    // 当前时间类型
    private DayType curDayType;
    // 当前仓段名称
    private String curCangDuanName;
    // 父窗口预订对话框
    private BookDlg bookDlg;
    // 父窗口账单管理对话框
    private WXTSBillMgrDlg wxTSBillMgrDlg;

    /**
     * Binds the panel to a BookDlg host; every delegating method checks bookDlg first.
     */
    public DayTypePanel(BookDlg bookDlg) {
        this.bookDlg = bookDlg;
        initComponents();
    }

    /**
     * Binds the panel to a WXTSBillMgrDlg host, leaving bookDlg null so the delegating methods
     * fall through to this host.
     */
    public DayTypePanel(WXTSBillMgrDlg wxTSBillMgrDlg) {
        this.wxTSBillMgrDlg = wxTSBillMgrDlg;
        initComponents();
    }

    /** 获取按钮上的字体 */
    private Font getFontInBtn() {
        // Falls back to the bill manager host when no BookDlg was given.
        if (bookDlg != null) {
            return bookDlg.getFontInBtn();
        }

        return wxTSBillMgrDlg.getFontInBtn();
    }

    /** 初始化该组件 */
    public void initComponents() {
        // 创建快捷时间选择按钮
        crtDtBtns();
        // 创建仓段按钮
        crtCdBtns();

        // GridBagLayout布局
        GridBagLayoutEx gx = new GridBagLayoutEx(8, 10, new Insets(3, 3, 3, 3));

        // 首行 - 快捷时间按钮
        for (int i = 0; i < dtBtns.size(); i++) {
            // The quick-date buttons fill row 0 in list order, one column each (columns 0 to 5).
            ButtonWrapper btn = dtBtns.get(i);
            gx.addComponent(btn, i, 0, 1, 1);
        }

        // 第二三行 - 自定义时间
        // 开始时间
        tfBeginDate = getDate(getStr("DeptYYBaoBiaoDlg.beginDate"));
        tfEndDate = getDate(getStr("DeptYYBaoBiaoDlg.endDate"));
        // Both date inputs start at column 1 and span four columns, on rows 1 and 2.
        gx.addComponent(createDateChoseP(tfBeginDate), 1, 1, 4, 1);
        gx.addComponent(createDateChoseP(tfEndDate), 1, 2, 4, 1);

        // 第四行 - 仓段筛选
        gx.addComponent(allCdBtn, 0, 3, 1, 1);
        for (int i = 0; i < cdBtns.size(); i++) {
            ButtonWrapper btn = cdBtns.get(i);
            gx.addComponent(btn, i + 1, 3, 1, 1);
        }

        // 第五行 - 确定、取消按钮
        // 确定
        ButtonWrapper btnCommit = new ButtonWrapper(new Commit(), BookDlg.funcBtnBg);
        btnCommit.setFont(getFontInBtn());
        // Confirm sits at column 0 and cancel at column 4 on row 4, leaving the columns between
        // them empty.
        gx.addComponent(btnCommit, 0, 4, 1, 1);
        // 取消
        ButtonWrapper btnCancel = new ButtonWrapper(new Cancel(), BookDlg.funcBtnBg);
        btnCancel.setFont(getFontInBtn());
        gx.addComponent(btnCancel, 4, 4, 1, 1);

        gx.doLayout(this);
    }

    /** 刷新日期类型面板 */
    public void reflash() {
        // 快捷时间按钮
        for (ButtonWrapper btn : dtBtns) {
            // The cast holds because crtDtBtns builds every button in dtBtns with a DayTypeAction.
            DayTypeAction dtAc = (DayTypeAction) btn.getAction();
            if (curDayType == dtAc.dayType) {
                btn.setBackgroundImage(zaiyongBtnBg);
            } else {
                btn.setBackgroundImage(kongtaiBtnBg);
            }
        }

        // 自定义时间输入框
        if (curDayType == DayType.USE_DEFINED) {
            // The date inputs can only be edited in custom mode; for the other types their values
            // are computed.
            tfBeginDate.setEnabled(true);
            tfEndDate.setEnabled(true);
        } else {
            tfBeginDate.setEnabled(false);
            tfEndDate.setEnabled(false);
        }
        // 时间输入框显示当前选定的时间范围
        tfBeginDate.setValue(getBeginDate());
        tfEndDate.setValue(getEndDate());

        // 仓段过滤按钮
        Boolean bAllCd = true;
        for (ButtonWrapper btn : cdBtns) {
            CangDuanAction cdAc = (CangDuanAction) btn.getAction();
            if (cdAc.cangDuanName.equals(curCangDuanName)) {
                btn.setBackgroundImage(zaiyongBtnBg);
                bAllCd = false;
            } else {
                btn.setBackgroundImage(kongtaiBtnBg);
            }
        }
        if (bAllCd) {
            allCdBtn.setBackgroundImage(zaiyongBtnBg);
        } else {
            allCdBtn.setBackgroundImage(kongtaiBtnBg);
        }
    }

    /**
     * 快捷切换日期类型
     * 
     * 
     */
    private class DayTypeAction extends AbstractAction {

        private DayType dayType;

        public DayTypeAction(DayType dayType) {
            // The label key is "BookDlg." followed by the enum's string form, e.g. BookDlg.TODAY
            // when toString returns the constant name.
            super(getStr(String.format("BookDlg.%s", dayType)));
            this.dayType = dayType;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Only the panel's own state and highlights change here; the host sees the choice only
            // on Commit.
            setCurDayType(dayType);
            reflash();
        }
    }

    /** 获取语言 */
    public String getStr(String key) {
        if (bookDlg != null) {
            return bookDlg.getStr(key);
        }

        return wxTSBillMgrDlg.getStr(key);
    }

    public void setCangDuanName(String cangDuanName) {
        curCangDuanName = cangDuanName;
    }

    public String getCangDuanName() {
        return curCangDuanName;
    }

    public void setCurDayType(DayType curDayType) {
        this.curDayType = curDayType;
    }

    public DayType getCurDayType() {
        return curDayType;
    }

    /**
     * 切换仓段
     * 
     * 
     */
    private class CangDuanAction extends AbstractAction {

        String cangDuanName;

        public CangDuanAction(String cangDuanName) {
            super(cangDuanName);
            this.cangDuanName = cangDuanName;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Selecting a 仓段 stores its name, and reflash then highlights only the button with
            // that name.
            setCangDuanName(cangDuanName);
            reflash();
        }
    }

    /**
     * 所有仓段
     * 
     * 
     */
    private class AllCangDuan extends AbstractAction {

        public AllCangDuan() {
            super(getStr("BookDlg.ALLCANGDUAN"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A null name means no 仓段 filter; reflash turns this into highlighting the all button.
            setCangDuanName(null);
            reflash();
        }
    }

    /**
     * 确认过滤条件
     * 
     * 
     */
    private class Commit extends AbstractAction {

        public Commit() {
            super(getStr("QueDing"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Both hosts are checked, but only the one passed to the constructor is non-null.
            if (bookDlg != null) {
                // The begin and end dates are computed at click time from the current clock, not
                // when the type was chosen.
                bookDlg.setDayType(curDayType, getBeginDate(), getEndDate());
                bookDlg.setCanDuanName(curCangDuanName);
                bookDlg.reflash();
            }

            if (wxTSBillMgrDlg != null) {
                wxTSBillMgrDlg.setDayType(curDayType, getBeginDate(), getEndDate());
                wxTSBillMgrDlg.setCanDuanName(curCangDuanName);
                wxTSBillMgrDlg.reflash();
            }
        }
    }

    /**
     * 取消过滤条件编辑
     * 
     * 
     */
    private class Cancel extends AbstractAction {

        public Cancel() {
            super(getStr("QuXiao"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The panel's own selection is not reset; only the host is refreshed.
            if (bookDlg != null) {
                bookDlg.reflash();
            }

            if (wxTSBillMgrDlg != null) {
                wxTSBillMgrDlg.reflash();
            }
        }
    }

    /**
     * 创建快捷时间切换按钮
     * 
     */
    private void crtDtBtns() {
        // The order added here sets the column order of the buttons in the first row.
        dtBtns = new Vector<ButtonWrapper>();
        dtBtns.add(new ButtonWrapper(new DayTypeAction(DayType.YESTERDAY)));
        dtBtns.add(new ButtonWrapper(new DayTypeAction(DayType.TODAY)));
        dtBtns.add(new ButtonWrapper(new DayTypeAction(DayType.TOMORROW)));
        dtBtns.add(new ButtonWrapper(new DayTypeAction(DayType.LAST_7_DAY)));
        dtBtns.add(new ButtonWrapper(new DayTypeAction(DayType.WITHIN_A_MONTH)));
        dtBtns.add(new ButtonWrapper(new DayTypeAction(DayType.USE_DEFINED)));

        for (ButtonWrapper btn : dtBtns) {
            if (bookDlg != null) {
                btn.setFont(bookDlg.getFontInBtn());
            } else if (wxTSBillMgrDlg != null) {
                btn.setFont(wxTSBillMgrDlg.getFontInBtn());
            }

            btn.setInteration(false);
        }
    }

    /** 创建仓段按钮 */
    private void crtCdBtns() {
        // 按钮上的字体
        Font FontInBtn = null;
        if (bookDlg != null) {
            FontInBtn = bookDlg.getFontInBtn();
        } else if (wxTSBillMgrDlg != null) {
            FontInBtn = wxTSBillMgrDlg.getFontInBtn();
        }

        // 初始化【所有仓段】按钮
        allCdBtn = new ButtonWrapper(new AllCangDuan());
        allCdBtn.setFont(FontInBtn);
        allCdBtn.setInteration(false);

        // 查询仓段信息
        String sql = "";
        sql += "SELECT YongCanShiDuanName\n";
        sql += "FROM YongCanShiDuan\n";
        sql += "ORDER BY KuaiChiShiJian ASC\n";

        // Stays null only if neither host is set, which the two constructors rule out.
        List<String> cdNames = null;
        if (bookDlg != null) {
            cdNames = bookDlg.executeSqlRetList(sql);
        } else if (wxTSBillMgrDlg != null) {
            cdNames = wxTSBillMgrDlg.executeSqlRetList(sql);
        }

        // 初始化仓段按钮
        cdBtns = new Vector<ButtonWrapper>();
        // One button is built per 仓段 row, in the query's KuaiChiShiJian order.
        for (String cdName : cdNames) {
            ButtonWrapper btn = new ButtonWrapper(new CangDuanAction(cdName));
            btn.setFont(FontInBtn);
            btn.setInteration(false);

            cdBtns.add(btn);
        }
    }

    /** 获取一个日期输入框 */
    private ParaForInputDate getDate(String lblTxt) {
        Attr attrDate = new Attr();
        attrDate.setDspName(lblTxt);
        attrDate.setType(AttrType.commomAttr);
        attrDate.setDataType(DataType.DATE);
        ParaForInputDate date = new ParaForInputDate(attrDate);
        // The IWD instance and message source must be set before init() below.
        date.setIwd(IWD.getInstance());

        if (bookDlg != null) {
            date.setMessageSource(bookDlg.getMessageSource());
        } else {
            date.setMessageSource(wxTSBillMgrDlg.getMessageSource());
        }

        date.init();
        return date;
    }

    /**
     * 创建带白色背景的时间选择组件（日期）
     */
    private JPanel createDateChoseP(ParaForInputDate date) {
        Font fontInTextBox = null;
        if (bookDlg != null) {
            fontInTextBox = bookDlg.getFontInTextBox();
        }

        if (wxTSBillMgrDlg != null) {
            fontInTextBox = wxTSBillMgrDlg.getFontInTextBox();
        }

        // Label
        JLabel dateLbl = date.getLabel();
        dateLbl.setFont(fontInTextBox);
        dateLbl.setForeground(PopDlgBase.FONT_COLOR);
        dateLbl.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, PopDlgBase.gapInBorder));
        dateLbl.setOpaque(false);

        // 时间选择框
        JTextField dateField = (JTextField) date.getComponent();
        dateField.setEditable(false);
        dateField.setBorder(null);
        dateField.setFont(fontInTextBox);
        dateField.setHorizontalAlignment(JTextField.LEFT);
        dateField.setOpaque(false);

        // 封装
        JPanel tfImgPanel = new JPanel();
        tfImgPanel.setBackground(Color.white);
        // The label and the date field share the row in two equal cells.
        tfImgPanel.setLayout(new GridLayout(1, 2));
        tfImgPanel.add(dateLbl);
        tfImgPanel.add(dateField);

        return tfImgPanel;
    }

    /** 获取开始时间 */
    private Date getBeginDate() {
        // Starts from today at 00:00:00.000 in the default time zone; each case below moves only
        // the day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        switch (curDayType) {
            case YESTERDAY:
                // 昨天 - 开始时间为昨天的零点
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                return calendar.getTime();
            case TODAY:
                // 今天 - 开始时间为今天的零点
                return calendar.getTime();
            case TOMORROW:
                // 明天 - 开始时间为明天的零点
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                return calendar.getTime();
            case LAST_7_DAY:
                // 七天 - 开始时间为今天的零点
                return calendar.getTime();
            case WITHIN_A_MONTH:
                // 一月内 - 开始时间为本月第一天的零点
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                return calendar.getTime();
            default:
                // 自定义 - 开始时间以输入框为准
                return (Date) tfBeginDate.getValue();
        }
    }

    /** 获取结束时间 */
    private Date getEndDate() {
        // Starts from today at 23:59:59.999, the last instant of the day, so the ranges include
        // the whole final day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        switch (curDayType) {
            case YESTERDAY:
                // 昨天 - 结束时间为昨天的23:59:59.999
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                return calendar.getTime();
            case TODAY:
                // 今天 - 结束时间为今天的23:59:59.999
                return calendar.getTime();
            case TOMORROW:
                // 明天 - 结束时间为明天的23:59:59.999
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                return calendar.getTime();
            case LAST_7_DAY:
                // 七天 - 结束时间为七天后的23:59:59.999
                calendar.add(Calendar.DAY_OF_YEAR, 7);
                return calendar.getTime();
            case WITHIN_A_MONTH:
                // 一月内 - 结束时间为本月最后一天的23:59:59.999
                int maximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.DAY_OF_MONTH, maximum);
                return calendar.getTime();
            default:
                // 自定义 - 结束时间以输入框为准
                return (Date) tfEndDate.getValue();
        }
    }

    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    /** 空闲时按钮背景 */
    private static final String kongtaiBtnBg = String.format("%s/%s", "button_backgroup/", "2r.png");
    /** 在用时按钮背景 */
    private static final String zaiyongBtnBg = String.format("%s/%s", "button_backgroup/", "1r.png");
}
