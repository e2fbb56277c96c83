/*
 * A modal Swing dialog lists SMS jobs from Sms_MsgJob whose status is 'FSSB', filtered by a day
 * range, a message type and a phone-number substring. The date controls are first synced from the
 * owning MsgDetail report. Each filter change calls reflash, which runs getSql on a SwingWorker
 * and installs the rows only if no newer request has started. Each row is an Object[] whose first
 * element is the Boolean check flag and whose last element is the job's PID. Resend puts the
 * checked jobs back to 'WFS' and refreshes MsgDetail; delete removes them after a confirmation.
 * setReportBase must run before init, because building the panels reads messages and controls from
 * msgDetail.
 */
package com.bralarel.client.KeHuGuanLi.SMSManage;

import com.bralarel.client.BaoBiaoGuanLi.DateTimeChooser;
import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.SmsMsgType;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Dialog state lives in the fields at the end of the class, which the inner actions and the table
 * model read and write directly.
 */
public class FailResendSetting extends PopDlgBase {

    public FailResendSetting(Window owner) {
        super(owner);
    }

    /**
     * The center panel must be built first because it creates colNames and tbModel. The listeners
     * are attached last because they need the fields that createFiltForFailPane creates, so the
     * syncing done while building the filter pane fires no queries.
     */
    public void init() {

        getContentPane().setLayout(new BorderLayout());

        getContentPane().add(createCenterPanel(), BorderLayout.CENTER);

        getContentPane().add(createFiltForFailPane(), BorderLayout.NORTH);

        setPreferredSize(new Dimension(800, 500));

        setResizable(false);

        pack();

        setLocationRelativeTo(null);

        setModal(true);

        addFieldDocListener();

    }

    public void reflash() {
        // Each call takes a new sequence number. If typing "13" starts queries 1 and 2 and query 1
        // finishes last, its done sees 1 != 2 and drops the stale rows.
        final int seq = ++reflashSeq;
        new SwingWorker<Void, Void>() {

            private List<Object[]> items;

            @Override
            protected Void doInBackground() throws Exception {
                // The query's first column is the constant 1 cast to BIT, so every freshly fetched
                // row starts checked.
                items = SpringContextAdapter.getInstance().executeSqlRetList(getSql());
                return null;
            }

            @Override
            protected void done() {
                // Only the newest query's result is shown; a failed query keeps the current rows.
                if (seq != reflashSeq || items == null)
                    return;
                // Replacing the whole list discards any check marks the user changed on the
                // previous rows.
                failData = items;
                tbModel.fireTableDataChanged();
            }
        }.execute();
    }

    /**
     * Must be called before init; the panel builders and the action constructors dereference
     * msgDetail.
     */
    public void setReportBase(MsgDetail msgDetail) {
        this.msgDetail = msgDetail;
    }

    ;

    /**
     * Returns the same MsgDetail passed to setReportBase, typed as its DynamicReportBase view.
     */
    public DynamicReportBase getReportBase() {
        return msgDetail;
    }

    ;

    private JPanel createCenterPanel() {
        JPanel centerpanel = new JPanel(new BorderLayout());

        // Header order must match the SELECT column order because getValueAt indexes rows by
        // column number. PID, the seventh selected column, has no header, so the model reports six
        // columns and the PID stays hidden.
        colNames = new Vector<String>();
        colNames.add(msgDetail.getMessage("MsgDetail.resend"));
        colNames.add(msgDetail.getMessage("MsgDetail.phone"));
        colNames.add(msgDetail.getMessage("MsgDetail.person"));
        colNames.add(msgDetail.getMessage("MsgDetail.type"));
        colNames.add(msgDetail.getMessage("MsgDetail.content"));
        colNames.add(msgDetail.getMessage("MsgDetail.time"));

        tbModel = new FailModel();
        table = new CommonTable(tbModel);
        table.setColWidth(0, 40);
        table.setColWidth(1, 80);
        table.setColWidth(2, 140);
        table.setColWidth(3, 100);
        table.setColWidth(5, 130);
        table.setTableForwarOrder();
        table.setRowSelectionAllowed(true);

        centerpanel.add(new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
        return centerpanel;
    }

    private JPanel createFiltForFailPane() {
        Attr attrType = new Attr();
        attrType.setDspName(getMessage("MsgDetail.msgType"));
        attrType.setType(Attr.AttrType.commomAttr);
        attrType.setDataType(Attr.DataType.ENUM);
        attrType.setDataScope("Enum(SmsMsgType)");
        // The type selector is built by the report from an enum attribute over SmsMsgType; when it
        // holds null, getSql adds no type filter.
        paraMsgType = msgDetail.createParaForInput(attrType);
        fixSize(paraMsgType.getComponent(), new Dimension(120, 20));

        DateTimeChooser dateTime = new DateTimeChooser();
        JLabel labShiJianDuan = dateTime.getLabShiJianDuan();
        cbShiJianDuan = dateTime.getCbShiJianDuan();
        paraKaiShiShiJian = dateTime.getParaKaiShiShiJian();
        paraJieShuShiJian = dateTime.getParaJieShuShiJian();

        //同步选项信息
        int selectedIndex = msgDetail.cbShiJianDuan.getSelectedIndex();
        // Selecting 0 first makes the next call a real selection change whenever the copied index
        // is not 0, so listeners on the combo box see it.
        cbShiJianDuan.setSelectedIndex(0);
        cbShiJianDuan.setSelectedIndex(selectedIndex);
        // Only for index 4 are the report's start and end values copied over; for any other index
        // the chooser keeps its own values.
        if (selectedIndex == 4) {
            paraKaiShiShiJian.setValue(msgDetail.paraKaiShiShiJian.getValue());
            paraJieShuShiJian.setValue(msgDetail.paraJieShuShiJian.getValue());
        }

        JLabel phoneLbl = new JLabel(getMessage("MsgDetail.phone") + "：");
        phoneLbl.setHorizontalAlignment(SwingConstants.RIGHT);
        phoneField = new JTextField();
        // The field rejects any insert that would leave a non-digit in the text. Inserting "a" at
        // offset 3 of "138" builds "138a", which fails the pattern, so nothing is inserted.
        // Removals are not checked.
        phoneField.setDocument(new PlainDocument() {
            @Override
            public void insertString(int offset, String text, AttributeSet attrs) throws
                    BadLocationException {
                String str = getText(0, getLength());
                String strNew = str.substring(0, offset) + text + str.substring(offset, getLength());
                // The pattern also matches the empty string, so an empty insert or empty result is
                // allowed.
                Pattern pt = Pattern.compile("^\\d*$");
                Matcher m = pt.matcher(strNew);
                if (m.find())
                    super.insertString(offset, text, attrs);
            }
        });
        fixSize(phoneField, ParaForInputBase.fixSizeForComponent);

        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));
        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);
        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());
        // The first row holds the date filter plus select-all and clear-all; the second holds
        // type, phone, and the resend, delete and cancel buttons.
        pb.add(new JButton(new SelAllAction()));
        pb.add(new JButton(new DisAllAction()));
        pb.addHorizontalGlue();

        pb.addBlankLn();
        pb.add(paraMsgType.getLabel());
        pb.add(paraMsgType.getComponent());
        pb.add(phoneLbl);
        pb.add(phoneField);
        pb.addBlank();
        pb.add(new JButton(new OKAction()));
        pb.add(new JButton(new DelAction()));
        pb.add(new JButton(new CancelAction()));

        JPanel pane = new JPanel();
        pane.setBorder(BorderFactory.createEtchedBorder());
        pb.doLayout(pane);
        return pane;
    }

    private void addFieldDocListener() {
        // One listener serves all three text fields, and any insert, removal or attribute change
        // starts a new query.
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
        ((JTextField) paraKaiShiShiJian.getComponent()).getDocument().addDocumentListener(docListener);
        ((JTextField) paraJieShuShiJian.getComponent()).getDocument().addDocumentListener(docListener);
        ((JComboBox) paraMsgType.getComponent()).addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // A single type change fires both a deselect and a select event, which gives two
                // reflash calls; the sequence check keeps only the result of the later one.
                reflash();
            }
        });
    }

    // 全选\全不选\删除\关闭
    private JPanel createEastPane() {
        PanelBuilder pb = new PanelBuilder();
        // Each button goes on its own line, and the vertical glue above pushes the column down.
        pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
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

    private String getSql() {
        String sql = "";
        sql = sql + "SELECT CAST(1 AS BIT) resend\n";
        sql = sql + "       ,Phone\n";
        sql = sql + "       ,MemberName\n";
        sql = sql + "       ,[Type]\n";
        sql = sql + "       ,PrintContent\n";
        sql = sql + "       ,CONVERT(varchar(100), CreateTime, 20) CreateTime\n";
        sql = sql + "       ,PID\n";
        sql = sql + "FROM Sms_MsgJob\n";
        sql = sql + "WHERE [Status] = 'FSSB'\n";
        // DATEDIFF by DAY counts only day boundaries, so a job created at any time on the start or
        // end day still passes both bounds.
        sql = sql + String.format("      AND DATEDIFF(DAY, '%s', CreateTime) >= 0\n",
                sdfDate.format(paraKaiShiShiJian.getValue()));
        sql = sql + String.format("      AND DATEDIFF(DAY, CreateTime, '%s') >= 0\n",
                sdfDate.format(paraJieShuShiJian.getValue()));

        if (paraMsgType.getValue() != null)
            sql = sql + String.format("      AND [Type] = '%s'\n", paraMsgType.getValue().toString());

        if (!FunctionItemBase.isNull(phoneField.getText()))
            sql = sql + String.format("      AND Phone LIKE '%%%s%%'\n", phoneField.getText());

        sql = sql + "ORDER BY CreateTime ASC\n";

        return sql;
    }

    private class OKAction extends AbstractAction {

        public OKAction() {
            super(msgDetail.getMessage("MsgDetail.resend"));
        }

        public void actionPerformed(ActionEvent event) {
            // With no row checked, the dialog simply closes without running an update.
            String clause = getInClause();
            if (clause == null) {
                setVisible(false);
                dispose();
                return;
            }

            // Status 'WFS' with Sended reset to 0 puts the jobs back in the unsent state;
            // msgDetail.reflash then refreshes the main report before this dialog closes.
            String sql = String.format("UPDATE Sms_MsgJob SET [Status] = 'WFS', Sended = 0 WHERE PID IN(%s) ", clause);
            SpringContextAdapter.getInstance().executeUpdateSql(sql);
            msgDetail.reflash();
            setVisible(false);
            dispose();
        }

        /**
         * Joins the PIDs of checked rows with ", ", so checked PIDs 5 and 9 give "5, 9". It
         * returns null when nothing is checked and never an empty string. The casts require v[0]
         * to be a non-null Boolean and the last element to be an Integer.
         */
        private String getInClause() {
            String inClause = null;
            for (Object[] v : failData) {
                if (!(boolean) v[0])
                    continue;
                Integer pid = (Integer) v[v.length - 1];
                if (inClause == null)
                    inClause = String.valueOf(pid);
                else
                    inClause = String.format("%s, %s", inClause, pid);
            }
            return inClause;
        }
    }

    private class DelAction extends AbstractAction {

        public DelAction() {
            super(msgDetail.getMessage("RMV"));
        }

        public void actionPerformed(ActionEvent event) {
            String clause = getInClause();
            if (clause == null || clause.equals(""))
                return;

            Object[] options = {getMessage("YES"), getMessage("NO")};
            // Because custom options are passed, only the two given buttons appear. Index 0 is
            // YES; NO or closing the window (-1) leaves the data untouched.
            if (0 != JOptionPane.showOptionDialog(msgDetail.owner,
                    getMessage("ConfirmToDelete"),
                    getMessage("Warning"),
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    options[0])) {
                return;
            }
            String sql = String.format("DELETE FROM Sms_MsgJob WHERE PID IN(%s) ", clause);
            SpringContextAdapter.getInstance().executeUpdateSql(sql);
            // Only this dialog is refreshed after deleting; it stays open and MsgDetail is not
            // refreshed here.
            reflash();
        }

        private String getInClause() {
            String inClause = null;
            for (Object[] v : failData) {
                if (!(boolean) v[0])
                    continue;
                Integer pid = (Integer) v[v.length - 1];
                if (inClause == null)
                    inClause = String.valueOf(pid);
                else
                    inClause = String.format("%s, %s", inClause, pid);
            }
            return inClause;
        }
    }

    private class CancelAction extends AbstractAction {

        public CancelAction() {
            super(msgDetail.getMessage("Cancel"));
        }

        public void actionPerformed(ActionEvent event) {
            setVisible(false);
            dispose();
        }
    }

    private class SelAllAction extends AbstractAction {

        public SelAllAction() {
            super(msgDetail.getMessage("SelAll"));
        }

        public void actionPerformed(ActionEvent event) {
            // The flags live inside the failData rows, so the next reflash resets them to checked.
            for (Object[] v : failData)
                v[0] = true;
            tbModel.fireTableDataChanged();
        }
    }

    private class DisAllAction extends AbstractAction {

        public DisAllAction() {
            super(msgDetail.getMessage("DisSelAll"));
        }

        public void actionPerformed(ActionEvent event) {
            for (Object[] v : failData)
                v[0] = false;
            tbModel.fireTableDataChanged();
        }
    }

    /**
     * Reads failData and colNames live, so the row count follows whichever list reflash last
     * installed.
     */
    private class FailModel extends AbstractTableModel {

        public int getColumnCount() {
            return colNames.size();
        }

        public Class<?> getColumnClass(int columnIndex) {
            if (columnIndex == 0)
                return Boolean.class;
            return String.class;
        }

        public String getColumnName(int column) {
            return colNames.get(column);
        }

        public int getRowCount() {
            return failData.size();
        }

        public Object getValueAt(int row, int col) {
            Object[] rowValues = failData.get(row);
            if (col == 3) {
                String strType = (String) rowValues[col];
                // valueOf throws IllegalArgumentException for a stored type that is not a constant
                // name, and NullPointerException for a null type.
                SmsMsgType type = SmsMsgType.valueOf(strType);
                return SmsMsgType.convertToString(type, IWD.getInstance());
            } else
                return rowValues[col];
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return col == 0 ? true : false;
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            // Null is ignored and only the check column is stored, which keeps the (boolean)
            // unboxing in the actions from failing.
            if (value == null)
                return;
            if (col == 0)
                failData.get(row)[col] = value;
        }
    }

    /**
     * Starts as an empty list so the model and the actions work before the first query completes.
     */
    private List<Object[]> failData = new Vector<Object[]>();
    private List<String> colNames;
    private MsgDetail msgDetail;
    private ParaForInputBase paraKaiShiShiJian;
    private ParaForInputBase paraJieShuShiJian;
    private JComboBox cbShiJianDuan;
    private JTextField phoneField;
    private ParaForInputBase paraMsgType;
    private CommonTable table;
    private FailModel tbModel;
    /**
     * Incremented by every reflash call; done compares its captured copy against this to discard
     * out-of-date results.
     */
    private int reflashSeq;
}
