/*
 * Shows a modal, borderless dialog listing rows of the Sms_MsgJob table for a chosen date range,
 * message type and phone fragment, and lets the user tick rows in column 0, then resend or delete
 * the ticked ones by PID. reflash builds the query from the filter widgets with getSql, runs it on
 * a SwingWorker thread, and on success swaps the result into failData, which FailModel reads
 * directly. Each row is an Object[] in the SELECT column order of getSql: index 0 is the tick
 * flag, 7 the raw status code and the last entry the PID. The filter widgets must exist, so
 * initComponents has to run before any reflash. Ticking, SelAllAction and FailModel.setValueAt all
 * accept only rows whose status code is FSSB.
 */
package com.bralarel.qtyy.gui.book;

import com.bralarel.framework.beans.SmsMsgStatus;
import com.bralarel.framework.beans.SmsMsgType;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.ParaForInputBase;
import com.bralarel.qtyy.util.ParaForInputDate;
import com.bralarel.qtyy.util.ParaForInputEnum;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Full-screen-sized popup whose top area holds the filters and buttons and whose center holds the
 * result table.
 */
public class FailResendSetting extends PopDlgBase {
    public FailResendSetting(Window owner) {
        super(owner);
    }

    /**
     * Builds the filter pane and the table, then sets the window properties and shape; the shape
     * uses the size that setDlgProps produced through pack, so it must come after that call.
     */
    @Override
    public synchronized void initComponents() {
        TransparentPanel contentPane = new TransparentPanel();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(createFiltForFailPane(), BorderLayout.NORTH);
        contentPane.add(createCenterPanel(), BorderLayout.CENTER);
        setContentPane(PanelWraper.wraper(contentPane));

        setDlgProps();

        // Rounds the window corners with a 20 by 20 arc over the packed width and height.
        AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, this.getWidth(), this.getHeight(), 20, 20));
        AWTUtilities.setWindowOpaque(this, false);

        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_F10:
                        break;
                }
            }
        });
    }

    /**
     * setUndecorated must run before pack, because pack makes the window displayable and Swing
     * rejects decoration changes after that; the dialog is then sized to
     * CommonFunc.getScreenMaxValidSize and centered on the screen.
     */
    private void setDlgProps() {
        ((JPanel)this.getContentPane()).setBorder(null);
        ((JPanel)this.getContentPane()).setOpaque(false);
        this.setUndecorated(true);
        this.setModal(true);
        this.setPreferredSize(CommonFunc.getScreenMaxValidSize());
        this.setResizable(false);
        this.pack();
        this.setLocationRelativeTo(null);
    }

    /**
     * Runs the query off the event thread; done() runs back on the event thread, so failData and
     * the table are only touched there. If the query throws, get() rethrows it, the trace is
     * logged and the old rows stay on screen.
     */
    public void reflash() {
        new SwingWorker<Void, Void>() {
            private List<Object[]> items;

            @Override
            protected Void doInBackground() throws Exception {
                // Rows come back as Object[] in the column order of getSql, which FailModel and
                // the actions index by position.
                items = SpringContextAdapter.getInstance().executeSqlRetList(getSql());
                return null;
            }

            @Override
            protected void done() {
                try {
                    get();
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    return;
                }
                // The whole list is replaced rather than edited, and fireTableDataChanged makes
                // the table re-read its row count and every cell.
                failData = items;
                tbModel.fireTableDataChanged();
            }
        }.execute();
    }

    /**
     * The eight headers match SELECT indices 0 to 7; getColumnCount returns colNames.size(), so
     * the ninth value, PID at index 8, is kept in each row but never shown.
     */
    private JPanel createCenterPanel() {
        colNames = new Vector<String>();
        colNames.add(getStr("MsgDetail.resend"));
        colNames.add(getStr("MsgDetail.phone"));
        colNames.add(getStr("MsgDetail.person"));
        colNames.add(getStr("MsgDetail.type"));
        colNames.add(getStr("MsgDetail.content"));
        colNames.add(getStr("MsgDetail.time"));
        colNames.add(getStr("MsgDetail.sendTime"));
        colNames.add(getStr("MsgDetail.stuts"));
        tbModel = new FailModel();
        Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 12);
        int rowHight = 50;

        table = new CommonTable(tbModel);
        table.getTableHeader().setPreferredSize(new Dimension(1, rowHight));
        table.getTableHeader().setFont(font);
        table.setRowHeight(rowHight);
        table.setOpaque(false);
        table.setRowSelectionAllowed(true);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column 4, the content, gets no fixed width here.
        table.setColWidth(0, 40);
        table.setColWidth(1, 80);
        table.setColWidth(2, 140);
        table.setColWidth(3, 100);
        table.setColWidth(5, 130);
        table.setColWidth(6, 130);
        table.setColWidth(7, 55);

        JPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        return panel;
    }

    /**
     * For an attribute that is not relatedObj, DATE yields a ParaForInputDate and ENUM a
     * ParaForInputEnum; any other data type is logged and null is returned. The chosen input is
     * bound to the IWD instance and initialized before it is returned.
     */
    public ParaForInputBase createParaForInput(Attr attr) {
        logger.trace("enter:" + attr);
        ParaForInputBase para = null;
        if (attr.getType() != Attr.AttrType.relatedObj) {
            switch (attr.getDataType()) {
                case DATE:
                    para = new ParaForInputDate(attr);
                    break;
                case ENUM:
                    para = new ParaForInputEnum(attr);
                    break;
                default:
                    logger.error("The type named " + attr.getDataType() + " is not correct");
                    return null;
            }
        }

        para.setIwd(IWD.getInstance());
        para.init();
        return para;
    }

    /**
     * Returns the same label it styles so calls can be nested inside pb.add.
     */
    private JLabel setLblUI(JLabel labShiJianDuan) {
        PopDlgBase.fixSize(labShiJianDuan, ParaForInputBase.fixSizeForLable);
        labShiJianDuan.setHorizontalAlignment(JLabel.RIGHT);
        labShiJianDuan.setForeground(Color.white);
        labShiJianDuan.setFont(getFontInBtn());
        return labShiJianDuan;
    }

    private JComponent setcompUI(JComponent comp) {
        comp.setFont(getFontInBtn());
        comp.setBackground(Color.white);
        return comp;
    }

    /**
     * Creates the three filter inputs, the range combo box, the digit-only phone field and the
     * action buttons, then lays them out with PanelBuilder; the calls before addBlankLn and those
     * after it form two separate groups.
     */
    private JPanel createFiltForFailPane() {
        Attr attrType = new Attr();
        attrType.setDspName(getStr("MsgDetail.msgType"));
        attrType.setType(Attr.AttrType.commomAttr);
        attrType.setDataType(Attr.DataType.ENUM);
        attrType.setDataScope("Enum(SmsMsgType)");
        paraMsgType = createParaForInput(attrType);
        // The type filter starts on BookSuccTips, so the first query covers only that message
        // type.
        paraMsgType.setValue(SmsMsgType.BookSuccTips);

        Attr attrKaiShiShiJian = new Attr();
        attrKaiShiShiJian.setDspName(getStr("MsgDetail.kaiShiRiQi"));
        attrKaiShiShiJian.setType(Attr.AttrType.commomAttr);
        attrKaiShiShiJian.setDataType(Attr.DataType.DATE);
        paraKaiShiShiJian = createParaForInput(attrKaiShiShiJian);

        Attr attrJieShuShiJian = new Attr();
        attrJieShuShiJian.setDspName(getStr("MsgDetail.jieShuRiQi"));
        attrJieShuShiJian.setType(Attr.AttrType.commomAttr);
        attrJieShuShiJian.setDataType(Attr.DataType.DATE);
        paraJieShuShiJian = createParaForInput(attrJieShuShiJian);

        JLabel labShiJianDuan = new JLabel(getStr("MsgDetail.yingyeshiduan"));
        setLblUI(labShiJianDuan);
        cbShiJianDuan = new JComboBox();
        fixSize(cbShiJianDuan, ParaForInputBase.fixSizeForComponent);
        cbShiJianDuan.addItem(getStr("MsgDetail.jinTian"));
        cbShiJianDuan.addItem(getStr("MsgDetail.benZhou"));
        cbShiJianDuan.addItem(getStr("MsgDetail.benYue"));
        cbShiJianDuan.addItem(getStr("MsgDetail.qita"));
        cbShiJianDuan.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Changing the selection fires DESELECTED for the old item and SELECTED for the
                // new one; skipping DESELECTED means the dates are set once per change.
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }

                Object item = cbShiJianDuan.getSelectedItem();
                Calendar now = Calendar.getInstance();
                try {
                    // The first entry sets both bounds to today, 00:00:00 to 23:59:59, and locks
                    // both date inputs. Calendar.MONTH counts from 0, hence the + 1.
                    if (item == getStr("MsgDetail.jinTian")) {
                        paraKaiShiShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 00:00:00", now.get(Calendar.YEAR),
                                now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE))));
                        paraJieShuShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 23:59:59", now.get(Calendar.YEAR),
                                now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE))));
                        paraJieShuShiJian.setEnabled(false);
                        paraKaiShiShiJian.setEnabled(false);

                    } else if (item == getStr("MsgDetail.benZhou")) {
                        // DAY_OF_WEEK runs from 1 on Sunday to 7 on Saturday. On a Wednesday (4),
                        // adding -4 + 1 = -3 days lands on Sunday; the next step then adds 7 - 1 =
                        // 6 days to reach Saturday.
                        now.add(Calendar.DAY_OF_WEEK, -1 * now.get(Calendar.DAY_OF_WEEK) + 1);
                        paraKaiShiShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 00:00:00", now.get(Calendar.YEAR),
                                now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE))));

                        now.add(Calendar.DAY_OF_WEEK, 7 - now.get(Calendar.DAY_OF_WEEK));
                        paraJieShuShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 23:59:59", now.get(Calendar.YEAR),
                                now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE))));
                        paraJieShuShiJian.setEnabled(false);
                        paraKaiShiShiJian.setEnabled(false);

                    } else if (item == getStr("MsgDetail.benYue")) {
                        // getActualMinimum(DATE) is 1 and getActualMaximum(DATE) is the length of
                        // the current month, 28 to 31, so the range spans the whole month.
                        paraKaiShiShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 00:00:00", now.get(Calendar.YEAR),
                                now.get(Calendar.MONTH) + 1, now.getActualMinimum(Calendar.DATE))));
                        paraJieShuShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 23:59:59", now.get(Calendar.YEAR),
                                now.get(Calendar.MONTH) + 1, now.getActualMaximum(Calendar.DATE))));
                        paraJieShuShiJian.setEnabled(false);
                        paraKaiShiShiJian.setEnabled(false);

                    } else {
                        paraJieShuShiJian.setEnabled(true);
                        paraKaiShiShiJian.setEnabled(true);
                    }
                } catch (Exception e1) {
                    // If parsing fails, the error is logged and the inputs keep their earlier
                    // values and enabled state.
                    logger.error(StackTraceToString.getExceptionTrace(e1));
                }

            }
        });
        // Re-select so the listener fills in the initial date range
        int selectedIndex = cbShiJianDuan.getSelectedIndex();
        // Setting the same index again fires no event, so the selection is first cleared to -1;
        // the next call then counts as a real change and produces SELECTED.
        cbShiJianDuan.setSelectedIndex(-1);
        cbShiJianDuan.setSelectedIndex(selectedIndex);

        // For the fourth entry the listener sets no dates, so each date input's current value is
        // passed back through its own setValue.
        if (selectedIndex == 3) {
            paraKaiShiShiJian.setValue(paraKaiShiShiJian.getValue());
            paraJieShuShiJian.setValue(paraJieShuShiJian.getValue());
        }

        JLabel phoneLbl = new JLabel(getStr("MsgDetail.phone") + "：");
        setLblUI(phoneLbl);
        phoneField = new JTextField();
        // Only digits are accepted
        phoneField.setDocument(new PlainDocument() {
            @Override
            public void insertString(int offset, String text, AttributeSet attributes)
                    throws BadLocationException {
                // Builds the text as it would look after the insert, existing text with the new
                // text spliced in at offset, and inserts only if all of it is digits. For example,
                // "138" plus "a" at offset 3 gives "138a" and is rejected whole, while an empty
                // result matches ^\d*$.
                String str = getText(0, getLength());
                String strNew = str.substring(0, offset) + text + str.substring(offset, getLength());
                Pattern pt = Pattern.compile("^\\d*$");
                Matcher m = pt.matcher(strNew);
                if (m.find()) {
                    super.insertString(offset, text, attributes);
                }
            }
        });

        // Cancel and Refresh use the funcBtnBg background; the select, deselect, resend and delete
        // buttons use kongtaiBtnBg.
        ButtonWrapper btnSelAll = new ButtonWrapper(new SelAllAction(), DspTaiDlg.kongtaiBtnBg);
        btnSelAll.setFont(getFontInBtn());
        ButtonWrapper btnDisAll = new ButtonWrapper(new DisAllAction(), DspTaiDlg.kongtaiBtnBg);
        btnDisAll.setFont(getFontInBtn());

        ButtonWrapper btnOK = new ButtonWrapper(new OKAction(), DspTaiDlg.kongtaiBtnBg);
        btnOK.setFont(getFontInBtn());
        ButtonWrapper btnDel = new ButtonWrapper(new DelAction(), DspTaiDlg.kongtaiBtnBg);
        btnDel.setFont(getFontInBtn());
        ButtonWrapper btnCancel = new ButtonWrapper(new CancelAction(), DspTaiDlg.funcBtnBg);
        btnCancel.setFont(getFontInBtn());
        ButtonWrapper btnRefresh = new ButtonWrapper(new RefreshAction(), DspTaiDlg.funcBtnBg);
        btnRefresh.setFont(getFontInBtn());

        fixSize(btnCancel, new Dimension(120, 40));
        fixSize(btnDel, new Dimension(120, 40));
        fixSize(btnOK, new Dimension(120, 40));
        // cbShiJianDuan is sized a second time here, after the size given when it was created.
        fixSize(cbShiJianDuan, new Dimension(120, 40));
        fixSize(phoneField, new Dimension(120, 40));
        fixSize(paraMsgType.getComponent(), new Dimension(200, 40));

        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));

        pb.add(labShiJianDuan);
        pb.add(setcompUI(cbShiJianDuan));
        pb.add(setLblUI(paraKaiShiShiJian.getLabel()));
        pb.add(setcompUI(paraKaiShiShiJian.getComponent()));
        pb.add(setLblUI(paraJieShuShiJian.getLabel()));
        pb.add(setcompUI(paraJieShuShiJian.getComponent()));
        pb.add(btnSelAll);
        pb.add(btnDisAll);
        pb.addHorizontalGlue();

        pb.addBlankLn();
        pb.add(setLblUI(paraMsgType.getLabel()));
        pb.add(setcompUI(paraMsgType.getComponent()));
        pb.add(phoneLbl);
        pb.add(setcompUI(phoneField));

        pb.add(btnRefresh);
        pb.add(btnOK);
        pb.add(btnDel);
        pb.add(btnCancel);

        JPanel pane = new TransparentPanel();
        pb.doLayout(pane);

        return pane;
    }

    /**
     * Hooks the phone field, both date text fields and the type combo box to reflash, so each
     * keystroke or selection starts its own background query. The date inputs' components are cast
     * to JTextField for this.
     */
    private void addFieldDocListener() {
        DocumentListener docListener = new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent event) {
                reflash();
            }

            @Override
            public void insertUpdate(DocumentEvent event) {
                reflash();
            }

            @Override
            public void changedUpdate(DocumentEvent event) {
                reflash();
            }
        };
        phoneField.getDocument().addDocumentListener(docListener);
        ((JTextField)paraKaiShiShiJian.getComponent()).getDocument().addDocumentListener(docListener);
        ((JTextField)paraJieShuShiJian.getComponent()).getDocument().addDocumentListener(docListener);

        ((JComboBox)paraMsgType.getComponent()).addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                reflash();
            }
        });
    }

    /**
     * Builds a vertical column of plain JButtons for select all, deselect all, delete and close,
     * using GridBagConstraints that fill both directions with 3-pixel insets.
     */
    private JPanel createEastPane() {
        PanelBuilder pb = new PanelBuilder();

        pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));

        pb.addVerticalGlue();
        pb.addBlankLn();

        pb.addLn(new JButton(new SelAllAction()));
        pb.addLn(new JButton(new DisAllAction()));

        pb.addLn(new JButton(new DelAction()));
        pb.addLn(new JButton(new CancelAction()));

        JPanel panel = new JPanel();

        pb.doLayout(panel);
        return panel;
    }

    /**
     * Resends the ticked rows: it sets Status to WFS and Sended to 0 for their PIDs, then reloads.
     * If no row is ticked, it shows a tip instead.
     */
    private class OKAction extends AbstractAction {
        public OKAction() {
            super(getStr("MsgDetail.resend"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            String clause = getInClause();
            if (clause == null) {
                showMessageDialog(getStr("MsgDetail.resendTips"));
                return;
            }

            String sql = String.format(
                    "UPDATE Sms_MsgJob SET [Status] = 'WFS', Sended = 0 WHERE PID IN(%s) ", clause);
            // The update runs on the event thread, and reflash starts only after it returns, so
            // the reload sees the new status.
            SpringContextAdapter.getInstance().executeUpdateSql(sql);
            reflash();
        }

        /**
         * Joins the PIDs, the last entry of each row, for every row whose flag at index 0 is true.
         * Ticked rows with PIDs 12 and 40 give "12", then "12, 40"; with none ticked the result
         * stays null.
         */
        private String getInClause() {
            String inClause = null;
            for (Object[] v : failData) {
                if (!(boolean)v[0])
                    continue;
                Integer pid = (Integer)v[v.length - 1];
                if (inClause == null)
                    inClause = String.valueOf(pid);
                else
                    inClause = String.format("%s, %s", inClause, pid);
            }
            return inClause;
        }
    }

    /**
     * Deletes the ticked rows by PID after the user confirms, then reloads.
     */
    private class DelAction extends AbstractAction {
        public DelAction() {
            super(getStr("MsgDetail.RMV"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            String clause = getInClause();
            // With nothing ticked it returns without a message, unlike the resend action.
            if (clause == null || clause.equals(""))
                return;

            // Only OK in the confirm dialog goes on to delete.
            if (JOptionPane.OK_OPTION != showConfirmDialog(getStr("MsgDetail.ConfirmToDelete")))
                return;

            String sql = String.format("DELETE FROM Sms_MsgJob WHERE PID IN(%s) ", clause);
            SpringContextAdapter.getInstance().executeUpdateSql(sql);

            reflash();
        }

        /**
         * Builds the PID list the same way as OKAction.getInClause, with the same null result when
         * no row is ticked.
         */
        private String getInClause() {
            String inClause = null;
            for (Object[] v : failData) {
                if (!(boolean)v[0])
                    continue;
                Integer pid = (Integer)v[v.length - 1];
                if (inClause == null)
                    inClause = String.valueOf(pid);
                else
                    inClause = String.format("%s, %s", inClause, pid);
            }
            return inClause;
        }
    }

    /**
     * Hides and disposes the dialog; because the dialog is modal, hiding it returns control to the
     * code that opened it.
     */
    private class CancelAction extends AbstractAction {
        public CancelAction() {
            super(getStr("Close"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            setVisible(false);
            dispose();
        }
    }

    /**
     * Ticks only rows whose raw status at index 7 equals FSSB; other rows are left unticked.
     * failData keeps the raw code, because getValueAt translates it only for display.
     */
    private class SelAllAction extends AbstractAction {
        public SelAllAction() {
            super(getStr("MsgDetail.SelAll"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            for (Object[] v : failData) {
                if (!"FSSB".equals(v[7]))
                    continue;
                v[0] = true;
            }
            tbModel.fireTableDataChanged();
        }
    }

    /**
     * Clears the flag on every row, whatever its status.
     */
    private class DisAllAction extends AbstractAction {
        public DisAllAction() {
            super(getStr("MsgDetail.DisSelAll"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            for (Object[] v : failData) {
                v[0] = false;
            }
            tbModel.fireTableDataChanged();
        }
    }

    private class RefreshAction extends AbstractAction {
        public RefreshAction() {
            super(getStr("Reflash"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            reflash();
        }
    }

    /**
     * Reads failData in place, with no copy, so any change to a row's array shows up on the next
     * repaint or fire event.
     */
    private class FailModel extends AbstractTableModel {

        @Override
        public int getColumnCount() {
            return colNames.size();
        }

        @Override
        @SuppressWarnings("rawtypes")
        public Class getColumnClass(int columnIndex) {
            // A Boolean column class makes JTable draw and edit column 0 as a checkbox.
            if (columnIndex == 0)
                return Boolean.class;
            return String.class;
        }

        @Override
        public String getColumnName(int column) {
            return colNames.get(column);
        }

        @Override
        public int getRowCount() {
            return failData.size();
        }

        @Override
        public Object getValueAt(int row, int col) {
            Object[] rowValues = failData.get(row);
            // Columns 3 and 7 hold enum constant names; they are turned into localized text
            // through IWD, while every other column is shown as stored.
            if (col == 3) {
                String strType = (String)rowValues[col];
                SmsMsgType type = SmsMsgType.valueOf(strType);
                return SmsMsgType.convertToString(type, IWD.getInstance());
            }
            if (col == 7) {
                String strType = (String)rowValues[col];
                SmsMsgStatus type = SmsMsgStatus.valueOf(strType);
                return SmsMsgStatus.convertToString(type, IWD.getInstance());
            }
            return rowValues[col];
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return col == 0;
        }

        /**
         * A null value is ignored, and rows whose status is not FSSB refuse the edit.
         * isCellEditable still returns true for them, but their checkbox stays unticked.
         */
        @Override
        public void setValueAt(Object value, int row, int col) {
            if (value == null)
                return;
            if (!"FSSB".equals(failData.get(row)[7]))
                return;
            if (col == 0)
                failData.get(row)[col] = value;
        }

    }

    /**
     * The SELECT order sets the row layout: 0 is a constant false flag cast to BIT, 1 to 7 are the
     * shown columns and 8 is PID. Style 20 of CONVERT gives times as yyyy-mm-dd hh:mi:ss text.
     */
    private String getSql() {
        String sql = "";
        sql += "SELECT CAST(0 AS BIT) resend\n";
        sql += "       ,Phone\n";
        sql += "       ,MemberName\n";
        sql += "       ,[Type]\n";
        sql += "       ,PrintContent\n";
        sql += "       ,CONVERT(varchar(100), CreateTime, 20) CreateTime\n";
        sql += "       ,CONVERT(varchar(100), SendTime, 20) SendTime\n";
        sql += "       ,Status\n";
        sql += "       ,PID\n";
        sql += "FROM Sms_MsgJob\n";
        // DATEDIFF in days keeps rows created on or after the first date's day and on or before
        // the second date's day, so the 00:00:00 and 23:59:59 times set by the combo box do not
        // narrow the range. A row from the same day gives 0 and is included.
        sql += String.format("      WHERE DATEDIFF(DAY, '%s', CreateTime) >= 0\n", sdfDate
                .format(paraKaiShiShiJian.getValue()));
        sql += String.format("      AND DATEDIFF(DAY, CreateTime, '%s') >= 0\n", sdfDate
                .format(paraJieShuShiJian.getValue()));
        // The type condition is added only when the type input holds a value.
        if (paraMsgType.getValue() != null)
            sql += String.format("      AND [Type] = '%s'\n", paraMsgType.getValue().toString());
        // In the format string %% becomes a literal %, so a phone text of 138 produces LIKE
        // '%138%', a match anywhere in the number.
        if (!isNull(phoneField.getText()))
            sql += String.format("      AND Phone LIKE '%%%s%%'\n", phoneField.getText());
        sql += "ORDER BY CreateTime DESC\n";

        return sql;
    }

    /**
     * The date input whose value getSql uses as the lower bound of the range.
     */
    private ParaForInputBase paraKaiShiShiJian;
    /**
     * The date input whose value getSql uses as the upper bound of the range.
     */
    private ParaForInputBase paraJieShuShiJian;
    private JComboBox cbShiJianDuan;
    private JTextField phoneField;
    private ParaForInputBase paraMsgType;

    private CommonTable table;
    private List<String> colNames;
    private FailModel tbModel;
    /**
     * Starts as an empty Vector, so the model reports zero rows until the first successful
     * reflash; after that it is replaced whole by reflash and changed in place by the checkboxes
     * and the select actions.
     */
    private List<Object[]> failData = new Vector<Object[]>();
}
