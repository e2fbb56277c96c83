/*
 * A full-screen modal dialog looks up a consumption bill from a typed date and serial, then lets
 * the user set or clear that bill's salesperson. Every edit of the serial field builds the bill id
 * "XD-<date>-<serial>" and runs a SwingWorker query on XiaoFeiDan, whose done step fills the
 * read-only value labels and rebuilds the staff button panel. Edits of the staff-number and name
 * fields query XiTongYongHu the same way and add one button per matching staff member; pressing a
 * button writes that name into the bill's YeWuYuan column. Enter cycles focus date → serial →
 * staff number → name → date, and each focus change retargets the matching on-screen keyboard.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * 提成界面：按单号查询消费单并设置业务员
 */
public class TiChengDlg extends PopDlgBase {
    public TiChengDlg() {
    }

    public TiChengDlg(Window owner) {
        super(owner);
    }

    /**
     * Assembles the title and content, then sets defaults. The date text must be set after
     * createContentPanel, because dataField only exists once that method has run. Setting it
     * starts no lookup, since only the serial field has a document listener.
     */
    @Override
    public void initComponents() {
    	((JImagePane) getContentPane()).setBackgroundImage("default.png", "Centre");
        getContentPane().setLayout(new BorderLayout(10, 10));
        getContentPane().add(createDlgTitle(), BorderLayout.NORTH);
        getContentPane().add(createContentPanel(), BorderLayout.CENTER);
        
        // 当日的日期作为默认值
        SimpleDateFormat df = new SimpleDateFormat("yyMMdd");
        // The default date is today in yyMMdd form: two-digit year, month and day, six digits in
        // all. That is exactly the length byDataCreateDanHao requires.
        long d = System.currentTimeMillis();
        Timestamp d2 = new Timestamp(d);
        dataField.setText(df.format(d2).toString());
    
        // 光标置于Hao上
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Deferred with invokeLater so focus is requested after construction and packing
                // finish, not while the field is still being built.
                haoField.requestFocusInWindow();
            }
        });
        
        //屏蔽缺省的边框信息
        ((JPanel) getContentPane()).setBorder(null);
        
        // Undecorated, modal and sized to the whole screen, so the dialog covers the display and
        // blocks its owner until it is hidden. pack then applies that preferred size.
        setUndecorated(true);
        setModal(true);
        setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
        setResizable(false);
        pack();
    }

    /**
     * The staff panel and both keyboards are built first. The layout below places them, and the
     * focus handlers created in the input panels call setCurTf on them.
     */
    private TransparentPanel createContentPanel() {
        // Cancel closes the dialog without touching the database; see CancelAction.
        ButtonWrapper cancelBtn = new ButtonWrapper(new CancelAction());
        cancelBtn.setBackgroundImage(noBtnBg);
        cancelBtn.setFont(getFontInBtn());
        cancelBtn.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        createYWYInfPanel();
        createAbcKeyBoardPanel();
        createKeyBoardPanel();
        TransparentPanel contentPanel = new TransparentPanel(new GridBagLayout());
        GridBagLayoutEx content = new GridBagLayoutEx(10, 15, new Insets(0, 0, 0, 0));
        content.addComponent(createZDInfInputPanel(), 0, 0, 4, 2);
        content.addComponent(createYWYInfInputPanel(), 4, 0, 11, 2);
        content.addComponent(createZDInfPanel(), 0, 2, 4, 5);
        content.addComponent(YeWuYuanPanel.getBtnPanel(), 4, 2, 11, 5);
        content.addComponent(keyBoardPanel, 0, 7, 4, 3);
        content.addComponent(abcKeyBoardPanel, 4, 7, 10, 3);
        content.addComponent(cancelBtn, 14, 7, 1, 3);
        content.doLayout(contentPanel);
        return contentPanel;
    }

    private JPanel createDlgTitle() {
        TransparentPanel contentPanel = new TransparentPanel(new FlowLayout(FlowLayout.CENTER));
        JLabel dlgTitle = new JLabel(getStr("TiChengDlg.dlgTitle"));
        dlgTitle.setForeground(Color.white);
        dlgTitle.setFont(getFontInTextBox());
        contentPanel.add(dlgTitle);
        return contentPanel;
    }

    /**
     * Builds the date and serial inputs. Both accept digits only; the serial field also drives the
     * bill lookup.
     */
    private TransparentPanel createZDInfInputPanel() {
        JLabel dataLbl = new JLabel(getMessageSource().getMessage("TiChengDlg.dataLbl"));
        dataLbl.setFont(getFontInTips());
        dataLbl.setForeground(Color.white);
        dataField = new JTextField();
        // Filters each insert by building the text as it would look afterwards and accepting it
        // only if the whole result is digits. Example: "12" with "a" at offset 1 gives "1a2" and
        // is dropped silently; "34" at offset 1 gives "1342" and is accepted. Removals are not
        // filtered.
        dataField.setDocument(new PlainDocument() {
            @Override
            public void insertString(int offset, String str, AttributeSet a)
                    throws BadLocationException {
                // getText plus the substrings rebuild the full candidate text, so a paste into the
                // middle is checked together with what surrounds it.
                String text = getText(0, getLength());
                text = text.substring(0, offset) + str + text.substring(offset, getLength());
                Pattern p = Pattern.compile("^\\d*$");
                Matcher m = p.matcher(text);
                if (m.find()) {
                    super.insertString(offset, str, a);
                }
            }
        });
        // Enter moves to the serial field and selects its text, so the next digits replace the old
        // serial instead of appending to it.
        dataField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    haoField.selectAll();
                    haoField.requestFocusInWindow();
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    //关闭窗口
                    setVisible(false);
                }
            }
        });
        // Points the numeric keyboard at this field whenever it gains focus, so on-screen key
        // presses land here.
        dataField.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
            }

            @Override
            public void focusGained(FocusEvent e) {
                keyBoardPanel.setCurTf(dataField);
            }
        });
        dataField.setFont(getFontInBtn());

        // 流水号
        JLabel haoLbl = new JLabel(getMessageSource().getMessage("TiChengDlg.haoLbl"));
        haoLbl.setFont(getFontInTips());
        haoLbl.setForeground(Color.white);
        haoField = new JTextField();

        // Same digits-only filter as the date field.
        haoField.setDocument(new PlainDocument() {
            @Override
            public void insertString(int offset, String str, AttributeSet a)
                    throws BadLocationException {
                String text = getText(0, getLength());
                text = text.substring(0, offset) + str + text.substring(offset, getLength());
                Pattern p = Pattern.compile("^\\d*$");
                Matcher m = p.matcher(text);
                if (m.find()) {
                    super.insertString(offset, str, a);
                }
            }
        });
        // Enter advances to the staff-number field. That field's focus handler sends focus back to
        // the date if no bill is shown yet.
        haoField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    workIdField.selectAll();
                    workIdField.requestFocusInWindow();
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    //关闭窗口
                    setVisible(false);
                }
            }
        });
        haoField.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
            }

            @Override
            public void focusGained(FocusEvent e) {
                keyBoardPanel.setCurTf(haoField);
            }
        });
        /*添加流水号的状态监听器 去刷新显示lbl */
        haoField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                // Every serial edit re-queries, including the removal that setText performs before
                // inserting. Example: date "123456" and serial "7" query "XD-123456-7"; a
                // four-digit date queries "" and clears the labels. Editing only the date starts
                // no query until the serial changes.
                reflashFillInfo(byDataCreateDanHao(haoField.getText()));
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                reflashFillInfo(byDataCreateDanHao(haoField.getText()));
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                reflashFillInfo(byDataCreateDanHao(haoField.getText()));
            }
        });
        haoField.setFont(getFontInBtn());
        
        TransparentPanel panel = new TransparentPanel(new GridLayout(2, 1, 0, 3));
        panel.add(createNV(dataLbl, dataField));
        panel.add(createNV(haoLbl, haoField));

        return panel;
    }

    private TransparentPanel createYWYInfInputPanel() {
        JLabel workIdLbl = new JLabel(getMessageSource().getMessage("TiChengDlg.workIdLbl"));
        workIdLbl.setFont(getFontInTips());
        workIdLbl.setForeground(Color.white);
        workIdField = new JTextField();
        // Digits-only filter for the staff number, so this field always searches by StaffID.
        workIdField.setDocument(new PlainDocument() {
            @Override
            public void insertString(int offset, String str, AttributeSet a)
                    throws BadLocationException {
                String text = getText(0, getLength());
                text = text.substring(0, offset) + str + text.substring(offset, getLength());
                Pattern p = Pattern.compile("^\\d*$");
                Matcher m = p.matcher(text);
                if (m.find()) {
                    super.insertString(offset, str, a);
                }
            }
        });
        // Enter moves on to the name field.
        workIdField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    nameField.selectAll();
                    nameField.requestFocusInWindow();
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    //关闭窗口
                    setVisible(false);
                }
            }
        });
        // Keeps focus out of the staff fields until a bill is shown. The check reads danHaoLblDsp,
        // which is filled asynchronously, so it reflects the last finished lookup.
        workIdField.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
            }

            @Override
            public void focusGained(FocusEvent e) {
                //无单号选中时提示并切换到日期输入
                if (danHaoLblDsp.getText() == null || "".equals(danHaoLblDsp.getText())) {
                    // With no bill, shows the message, sends focus back to the date field and
                    // retargets the numeric keyboard to it.
                    showMessageDialog(getMessageSource().getMessage("AuthorizeDlg.noBill"));
                    dataField.requestFocusInWindow();
                    keyBoardPanel.setCurTf(dataField);

                    return;
                } else {
                    keyBoardPanel.setCurTf(workIdField);
                }
            }
        });
        /*添加workID的状态监听器 去刷新显示业务员待选按钮 */
        workIdField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                // Each edit searches staff by the whole current text; an emptied field clears the
                // buttons instead.
                reflashYeWuYuan(workIdField.getText());
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                reflashYeWuYuan(workIdField.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                reflashYeWuYuan(workIdField.getText());
            }
        });
        workIdField.setFont(getFontInBtn());

        JLabel nameLbl = new JLabel(getMessageSource().getMessage("TiChengDlg.nameLbl"));
        nameLbl.setFont(getFontInTips());
        nameLbl.setForeground(Color.white);

        nameField = new JTextField();
        nameField.setDocument(new PlainDocument() {
            @Override
            public void insertString(int offset, String str, AttributeSet a)
                    throws BadLocationException {
                String text = getText(0, getLength());
                text = text.substring(0, offset) + str + text.substring(offset, getLength());
                // Only uppercase A–Z may be typed, so lowercase letters, digits and spaces are
                // rejected. Any non-empty value then fails isNum and searches by StaffName.
                Pattern p = Pattern.compile("^[A-Z]*$");
                Matcher m = p.matcher(text);
                if (m.find()) {
                    super.insertString(offset, str, a);
                }
            }
        });
        // Enter wraps back to the date field, closing the focus cycle.
        nameField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    dataField.selectAll();
                    dataField.requestFocusInWindow();
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    //关闭窗口
                    setVisible(false);
                }
            }
        });
        nameField.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
            }

            @Override
            public void focusGained(FocusEvent e) {
                //无单号选中时切换到缺省的时间输入界面
                if (danHaoLblDsp.getText() == null || "".equals(danHaoLblDsp.getText())) {
                    // Same guard as the staff-number field: with no bill shown, focus returns to
                    // the date field.
                    showMessageDialog(getMessageSource().getMessage("AuthorizeDlg.noBill"));
                    dataField.requestFocusInWindow();
                    keyBoardPanel.setCurTf(dataField);
                  
                    return;
                } else {
                    // The name field alone uses the letter keyboard; the other three use the
                    // numeric one.
                    abcKeyBoardPanel.setCurTf(nameField);
                }
               
            }
        });
        /*添加NameField的状态监听器 去刷新显示业务员待选按钮 */
        nameField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                // Name edits refresh the staff buttons exactly as staff-number edits do.
                reflashYeWuYuan(nameField.getText());
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                reflashYeWuYuan(nameField.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                reflashYeWuYuan(nameField.getText());
            }
        });
        nameField.setFont(getFontInBtn());

        TransparentPanel panel = new TransparentPanel(new GridLayout(2, 1, 0, 3));
        panel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));

        panel.add(createNV(workIdLbl, workIdField));
        panel.add(createNV(nameLbl, nameField));
        return panel;

    }

    /**
     * Builds caption/value label pairs for the bill details. The value labels are fields:
     * reflashFillInfo's done step writes them, and the focus guards, addClearYWYBtn and YWYAction
     * read them.
     */
    private TransparentPanel createZDInfPanel() {
        JLabel danHaoLbl = new JLabel(getMessageSource().getMessage("TiChengDlg.danHaoLbl"));
        danHaoLbl.setFont(getFontInTips());
        danHaoLbl.setForeground(Color.white);
        JLabel yuanDanHaoLbl = new JLabel(getMessageSource().getMessage("TiChengDlg.yuanDanHaoLbl"));
        yuanDanHaoLbl.setFont(getFontInTips());
        yuanDanHaoLbl.setForeground(Color.white);        
        JLabel taiHaoLbl = new JLabel(getMessageSource().getMessage("TiChengDlg.taiHaoLbl"));
        taiHaoLbl.setFont(getFontInTips());
        taiHaoLbl.setForeground(Color.white);
        JLabel renShuLbl = new JLabel(getMessageSource().getMessage("TiChengDlg.renShuLbl"));
        renShuLbl.setFont(getFontInTips());
        renShuLbl.setForeground(Color.white);

        JLabel kaiTaiRenLbl = new JLabel(getMessageSource().getMessage("TiChengDlg.kaiTaiRenLbl"));
        kaiTaiRenLbl.setFont(getFontInTips());
        kaiTaiRenLbl.setForeground(Color.white);
        JLabel kaiTaiTimeLbl = new JLabel(getMessageSource().getMessage("TiChengDlg.kaiTaiTimeLbl"));
        kaiTaiTimeLbl.setFont(getFontInTips());
        kaiTaiTimeLbl.setForeground(Color.white);
        JLabel jinELbl = new JLabel(getMessageSource().getMessage("TiChengDlg.jinELbl"));
        jinELbl.setFont(getFontInTips());
        jinELbl.setForeground(Color.white);

        JLabel memberCardIdLbl = new JLabel(getMessageSource().getMessage("TiChengDlg.memberCardIdLbl"));
        memberCardIdLbl.setFont(getFontInTips());
        memberCardIdLbl.setForeground(Color.white);
        JLabel memberNameLbl = new JLabel(getMessageSource().getMessage("TiChengDlg.memberNameLbl"));
        memberNameLbl.setFont(getFontInTips());
        memberNameLbl.setForeground(Color.white);

        JLabel yeWuYuanLbl = new JLabel(getMessageSource().getMessage("TiChengDlg.yeWuYuanLbl"));
        yeWuYuanLbl.setFont(getFontInTips());
        yeWuYuanLbl.setForeground(Color.white);

        // An empty danHaoLblDsp text is the "no bill shown" signal checked throughout the dialog.
        danHaoLblDsp = new JLabel();
        danHaoLblDsp.setFont(getFontInTips());

        danHaoLblDsp.setForeground(Color.white);
        danHaoLblDsp.setHorizontalAlignment(SwingConstants.RIGHT);
        yuanDanHaoLblDsp = new JLabel();
        yuanDanHaoLblDsp.setFont(getFontInTips());
        yuanDanHaoLblDsp.setForeground(Color.white);
        yuanDanHaoLblDsp.setHorizontalAlignment(SwingConstants.RIGHT);        
        taiHaoLblDsp = new JLabel();
        taiHaoLblDsp.setFont(getFontInTips());
        taiHaoLblDsp.setForeground(Color.white);
        taiHaoLblDsp.setHorizontalAlignment(SwingConstants.RIGHT);
        renShuLblDsp = new JLabel();
        renShuLblDsp.setFont(getFontInTips());
        renShuLblDsp.setForeground(Color.white);
        renShuLblDsp.setHorizontalAlignment(SwingConstants.RIGHT);

        kaiTaiRenLblDsp = new JLabel();
        kaiTaiRenLblDsp.setFont(getFontInTips());
        kaiTaiRenLblDsp.setForeground(Color.white);
        kaiTaiRenLblDsp.setHorizontalAlignment(SwingConstants.RIGHT);

        kaiTaiTimeLblDsp = new JLabel();
        kaiTaiTimeLblDsp.setFont(getFontInTips());
        kaiTaiTimeLblDsp.setForeground(Color.white);
        kaiTaiTimeLblDsp.setHorizontalAlignment(SwingConstants.RIGHT);

        jinELblDsp = new JLabel();
        jinELblDsp.setFont(getFontInTips());
        jinELblDsp.setForeground(Color.white);
        jinELblDsp.setHorizontalAlignment(SwingConstants.RIGHT);

        memberCardIdLblDsp = new JLabel();
        memberCardIdLblDsp.setFont(getFontInTips());
        memberCardIdLblDsp.setForeground(Color.white);
        memberCardIdLblDsp.setHorizontalAlignment(SwingConstants.RIGHT);
        memberNameLblDsp = new JLabel();
        memberNameLblDsp.setFont(getFontInTips());
        memberNameLblDsp.setForeground(Color.white);
        memberNameLblDsp.setHorizontalAlignment(SwingConstants.RIGHT);

        yeWuYuanLblDsp = new JLabel();
        yeWuYuanLblDsp.setFont(getFontInTips());
        yeWuYuanLblDsp.setForeground(Color.white);
        yeWuYuanLblDsp.setHorizontalAlignment(SwingConstants.RIGHT);

        GridBagLayoutEx gbE = new GridBagLayoutEx(10, 8, new Insets(0, 0, 0, 0));
        gbE.addComponent(danHaoLbl, 0, 0, 3, 1);
        gbE.addComponent(danHaoLblDsp, 2, 0, 5, 1);
        gbE.addComponent(yuanDanHaoLbl, 0, 1, 3, 1);
        gbE.addComponent(yuanDanHaoLblDsp, 2, 1, 5, 1);
        gbE.addComponent(jinELbl, 0, 2, 3, 1);
        gbE.addComponent(jinELblDsp, 2, 2, 5, 1);
        gbE.addComponent(taiHaoLbl, 0, 3, 3, 1);
        gbE.addComponent(taiHaoLblDsp, 2, 3, 5, 1);
        gbE.addComponent(renShuLbl, 0, 4, 3, 1);
        gbE.addComponent(renShuLblDsp, 2, 4, 5, 1);
        gbE.addComponent(kaiTaiRenLbl, 0, 5, 3, 1);
        gbE.addComponent(kaiTaiRenLblDsp, 2, 5, 5, 1);
        gbE.addComponent(kaiTaiTimeLbl, 0, 6, 3, 1);
        gbE.addComponent(kaiTaiTimeLblDsp, 2, 6, 5, 1);
        gbE.addComponent(memberCardIdLbl, 0, 7, 3, 1);
        gbE.addComponent(memberCardIdLblDsp, 2, 7, 5, 1);
        gbE.addComponent(memberNameLbl, 0, 8, 3, 1);
        gbE.addComponent(memberNameLblDsp, 2, 8, 5, 1);
        gbE.addComponent(yeWuYuanLbl, 0, 9, 3, 1);
        gbE.addComponent(yeWuYuanLblDsp, 2, 9, 5, 1);

        TransparentPanel panel = new TransparentPanel();
        gbE.doLayout(panel);

        return panel;
    }
    /**
     * Creates the staff button panel and draws it empty. It must exist before createContentPanel
     * places its getBtnPanel() in the grid.
     */
    private void createYWYInfPanel(){
    	YeWuYuanPanel = new PanelCanBeTurnedForBtn(6, 6);
    	YeWuYuanPanel.reflash();
    }
    /**
     * Stores the keyboard in keyBoardPanel, which the focus handlers use. createContentPanel
     * ignores the returned value and places the field itself.
     */
    private TransparentPanel createKeyBoardPanel() {
        keyBoardPanel = new KeyBoardPanel();
        keyBoardPanel.setMessageSource(getMessageSource());
        keyBoardPanel.setShowDianBtn(false);        
        keyBoardPanel.init();
        
        return keyBoardPanel;
    }

    private TransparentPanel createAbcKeyBoardPanel() {
        abcKeyBoardPanel = new ABCKeyBoardPanel();
        abcKeyBoardPanel.setMessageSource(getMessageSource());
        abcKeyBoardPanel.setFont(getFontInBtn());
        abcKeyBoardPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));


        abcKeyBoardPanel.init();
        return abcKeyBoardPanel;
    }

    /**
     * Strips the field's border and makes it non-opaque, then wraps it with the shared input
     * background next to its caption.
     */
    private TransparentPanel createNV(JLabel lbl, JTextField field) {
        field.setBorder(null);
        field.setOpaque(false);

        TransparentPanel jp = new TransparentPanel(new BorderLayout(10, 10));
        jp.add(lbl, BorderLayout.WEST);
        jp.add(PanelWraper.getExPanel(field, inputFieldBg, 5), BorderLayout.CENTER);
        return jp;
    }
    
    /**
     * Tells staff-number searches from name searches. The empty string also matches: "12" → true,
     * "A1" → false, "" → true. reflashYeWuYuan filters out empty input before this is reached.
     */
    private boolean isNum(String calm) {
        Pattern p = Pattern.compile("^\\d*$");
        Matcher m = p.matcher(calm);
        return m.find();
    }
    
    /** Shows the bill danHao (XD-yyMMdd-NNNN), as if its date and serial were typed. */
    public void setDanHao(String danHao) {
        // Expects at least three dash-separated parts, e.g. "XD-123456-0017" → date "123456",
        // serial "0017"; fewer parts make the index access throw. The date is set first because
        // the serial's listener builds the id from the current date text.
        String[] v = danHao.split("-");
        dataField.setText(v[1]);
        haoField.setText(v[2]);
    }

    /**
     * The length check trims, but the untrimmed date text is used in the id, and the serial is not
     * padded: "123456" plus "17" gives "XD-123456-17". Any other date length yields "".
     */
    private String byDataCreateDanHao(String liuShuiHao) {
        if (dataField.getText() != null && dataField.getText().trim().length() == 6) {
        	return "XD-" + dataField.getText() + "-" + liuShuiHao;
        }else{
        	return "";
        }
    }
    
    //通过工号或姓名去更新业务员面板
    private void reflashYeWuYuan(final String value){
    	// 当为空行时, 清空现在的业务员显示
        if ("".equals(value)) {
        	// An emptied staff field clears every staff button, and the clear button too, on the
        	// event thread, then redraws. No query runs.
        	SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					YeWuYuanPanel.removeAllBtn();
	            	YeWuYuanPanel.reflash();
				}
			});
            return;
        }
        // 获取业务员信息
        reflashYeWuYuanInfo(value);
    }
    
    /* 单据已有业务员时 添加清除业务员的btn */
    private void addClearYWYBtn(){
    	//清除所有btn
    	YeWuYuanPanel.removeAllBtn();
    	// Removes all buttons, then adds a clear-salesperson button only if the shown bill already
    	// has a salesperson. Both workers' done steps call this, so the clear button always comes
    	// before any staff buttons.
    	if (yeWuYuanLblDsp.getText() != null && !"".equals(yeWuYuanLblDsp.getText())) {
    		ButtonWrapper btn = new ButtonWrapper(new YWYAction());
            btn.setBackgroundImage("button_backgroup/Function_R_BG.png");
            btn.setFont(getFontInBtn());
           
            YeWuYuanPanel.addBtn(btn);
        }
    	
    	//刷新面板
    	YeWuYuanPanel.reflash();
    	
    }
     //通过单号去刷新信息框信息 即使查找不到有效的数据也需要去掉原有的lbl信息
    private void reflashFillInfo(final String xfDanId) {
    	
		    //创建swingwork线程器
		    new SwingWorker<Void, Void>() {
		        // Runs the bill query off the event thread and applies the result in done, which
		        // SwingWorker runs on the event thread after doInBackground returns. Labels are
		        // rewritten even when nothing matches.
		        private SimpleDateFormat df; 
		        
		        // Written in doInBackground and read only in done.
		        List<Object[]> fillInfS;               
		        @Override
		        protected Void doInBackground() throws Exception {
		        	//信息查询sql部分
		            String sql = "";
		            sql += "SELECT XiaoFeiDanID,YanChiDanHao \n";
		            sql += ",TaiHao,RenShu \n";
		            sql += ",KaiTaiRen,KaiTaiShiJian \n";
		            sql += ",YingShouJinE,HuiYuanCaHao,MemberName \n";
		            sql += ",YeWuYuan \n";
		            sql += "FROM XiaoFeiDan \n";
		            // The id is placed inside a quoted literal; an empty id still runs the query.
		            sql += String.format(" WHERE XiaoFeiDanID = '%s' \n", xfDanId);		                
		            // 一次性 取得列表信息
		            fillInfS = executeSqlRetList(sql);	
		            
		            // The SwingWorker supplies no result value; the rows go through fillInfS.
		            return null;
		        }

		        @Override
		        protected void done() {
		        	//当信息为null的时侯
		        	if (fillInfS == null || fillInfS.isEmpty()) {		               
		        		// No match: every value label is blanked, so the dialog then counts as
		        		// having no bill and addClearYWYBtn adds no clear button.
		        		danHaoLblDsp.setText("");
		        		yuanDanHaoLblDsp.setText("");
		        		taiHaoLblDsp.setText("");
		        		renShuLblDsp.setText("");
		        		kaiTaiRenLblDsp.setText("");
		        		kaiTaiTimeLblDsp.setText("");
		        		jinELblDsp.setText("");
		        		memberCardIdLblDsp.setText("");	         
		        		memberNameLblDsp.setText("");
		        		yeWuYuanLblDsp.setText("");   
		            }
		        	
		            // Column indices follow the SELECT order. Each row overwrites the labels, so
		            // with several rows the last one is shown.
		            for (Object[] v : fillInfS) {
				       df = new SimpleDateFormat("HH:mm:ss");   									            
				       String date = String.valueOf(df.format((Timestamp) v[5]));				             
					   // Rounds the amount to two decimals, half-even: 12.345 → "12.34", 12.355 →
					   // "12.36". Only the time of day is shown for the opening timestamp.
					   String jinE =((BigDecimal) v[6]).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
		               
					   danHaoLblDsp.setText((String) v[0]);
		               yuanDanHaoLblDsp.setText((String) v[1]);
		               taiHaoLblDsp.setText((String) v[2]);
		               // String.valueOf accepts any numeric type here; a null value would display
		               // as "null".
		               renShuLblDsp.setText(String.valueOf(v[3]));
		               kaiTaiRenLblDsp.setText((String) v[4]);
		               kaiTaiTimeLblDsp.setText(date);
		               jinELblDsp.setText(jinE);
		               memberCardIdLblDsp.setText((String) v[7]);	         
		               memberNameLblDsp.setText((String) v[8]);
		               yeWuYuanLblDsp.setText((String) v[9]);
		               
		            }
		            // Runs after the labels are set because it reads yeWuYuanLblDsp. It replaces
		            // any staff search buttons currently shown.
		            addClearYWYBtn();
		        }
		    }.execute();

    }
    
    //按工号或姓名查询业务员并生成选择按钮
    private void reflashYeWuYuanInfo(final String value) {
    	
        // Searches staff in the background and rebuilds the button panel in done on the event
        // thread.
        new SwingWorker<Void, Void>() {          
            List<Object[]> cpsTemp; 
                      
            @Override
            protected Void doInBackground() throws Exception {
            	// 按钮获取的信息SQL语句
                String sql = "";
                sql += "select StaffID, StaffName from XiTongYongHu \n";
                sql += "where XiTongYongHu.Type = 'Staff' And \n";
                // %% in the format yields a literal %, so "12" becomes StaffID LIKE '%12%' and
                // "ZH" becomes StaffName LIKE '%ZH%', both substring matches.
                if (isNum(value)) {
                	sql += String.format("StaffID LIKE '%%%s%%'", value);
                } else {
                    sql += String.format("StaffName LIKE '%%%s%%'", value);
                }
                sql += "ORDER BY StaffName ASC \n";
                
                cpsTemp = executeSqlRetList(sql);                
                
                return null;
            }

            @Override
            protected void done() {
            	// addClearYWYBtn also clears the panel and re-adds the clear button when the bill
            	// has a salesperson; staff buttons are appended after it.
            	YeWuYuanPanel.removeAllBtn();
            	addClearYWYBtn();
            	
                for (Object[] v : cpsTemp) {
                    String staffID = (String) v[0];
                    String staffName = (String) v[1];
			        
                    // Each button keeps both the ID and the name, but only the name is written to
                    // the bill.
                    ButtonWrapper btn = new ButtonWrapper(new YWYAction(staffID.toString(), staffName));
			        btn.setBackgroundImage(yuewuyuanBtnBg);
                    btn.setFont(getFontInBtn());
                    
                    YeWuYuanPanel.addBtn(btn);
                }
                
                YeWuYuanPanel.reflash();              
            }
        }.execute();
    }
    //通过面板动作将选择的业务员添加到数据库的单中
    class YWYAction extends AbstractAction {
       /**
        * Staff button: an HTML label shows the name above the ID, centred on two lines.
        */
       public YWYAction(String staffID, String staffName) {
            super(String.format("<html><body align=\"center\"><p>%s</p><p>%s</p></body></html>",staffName,staffID));
            id = staffID;
            name = staffName;            
        }

        /**
         * Clear button: the name stays "", which addYeWuYuanInDan turns into SQL NULL.
         */
        public YWYAction() {
        	super(getStr("TiChengDlg.clearYWY"));
            name = "";
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Writes to the bill whose id is currently shown, synchronously on the event thread.
            // Clearing the serial then starts a new lookup with an empty serial, and clearing both
            // staff fields empties the button panel.
            addYeWuYuanInDan(danHaoLblDsp.getText(), name);

            haoField.setText("");
            haoField.requestFocusInWindow();
            // workIdField清空 名字nameField也要清空
            workIdField.setText("");
            nameField.setText("");
        }
        String id = "";
        String name = "";
    }

    /**
     * Cancel resets the serial and staff fields so the next opening starts empty, keeps the date,
     * then hides the dialog.
     */
    class CancelAction extends AbstractAction {
        public CancelAction() {
            super(getStr("TiChengDlg.cancel"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // setText("") here also fires the serial and staff listeners, so a lookup and a panel
            // clear run before the dialog hides.
            haoField.setText("");
            haoField.requestFocusInWindow();        
            workIdField.setText("");  
            nameField.setText("");
            
            setVisible(false);
        }
    }
    
    /*更新XiaoFeiDan 将单号danID的YeWuYuan设为work值 为空时设为NULL*/
    private void addYeWuYuanInDan(String danID, String work) {
        // A statement built from danID and work, run through executeUpdateSql.
        String sql = "";
        sql += "UPDATE XiaoFeiDan ";
        if ( work != null && !"".equals(work)) {
        	// Single quotes in the name are doubled so they stay inside the SQL literal.
        	sql += String.format("SET YeWuYuan = '%s' \n", work.replace("'", "''"));
        } else {
        	sql += "SET YeWuYuan = NULL \n";
        }
        // The bill id is inserted as given, without quote doubling.
        sql += String.format("WHERE XiaoFeiDanID = '%s'", danID);
        executeUpdateSql(sql);    
    }
   
        
    /**
     * Value labels of the bill detail grid; reflashFillInfo's done step writes them.
     */
    private JLabel memberNameLblDsp, danHaoLblDsp, yuanDanHaoLblDsp, taiHaoLblDsp,renShuLblDsp, kaiTaiRenLblDsp,kaiTaiTimeLblDsp,jinELblDsp, memberCardIdLblDsp;
    /**
     * Its text decides whether addClearYWYBtn adds the clear button.
     */
    private JLabel yeWuYuanLblDsp;// 业务员的Lbl
    /**
     * Holds the clear button and the staff buttons; it is rebuilt by both workers and by empty
     * staff input.
     */
    private PanelCanBeTurnedForBtn YeWuYuanPanel;//业务员的Panel显示待选的业务员
    
    /**
     * Numeric keyboard, retargeted to the date, serial or staff-number field on focus.
     */
    private KeyBoardPanel keyBoardPanel;
    /**
     * Letter keyboard, targeted at the name field only.
     */
    private ABCKeyBoardPanel abcKeyBoardPanel;
    
    // 输入框
    private JTextField haoField, dataField, workIdField, nameField;
    // 输入框背景
    private static final String inputFieldBg = getImgPath("input_backgroup/", "field_Bg2.png");
    /**
     * Background image for the cancel button, resolved once when the class loads.
     */
    private static final String noBtnBg = getImgPath("button_backgroup/", "3r.png");
    //业务员btn背景
    private static final String yuewuyuanBtnBg = getImgPath("button_backgroup/", "1r.png");
}
