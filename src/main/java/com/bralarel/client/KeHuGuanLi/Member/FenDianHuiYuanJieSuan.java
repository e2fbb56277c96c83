/*
 * Lists branch settlement records fetched from a card HTTP service and lets the user pay one that
 * is still open. fenDianFuKuan_CX posts an FDFKCX command with the shop ID and stores the returned
 * Sqms array in sqmArr. reflash then filters that cached array on a SwingWorker background thread
 * and swaps the rows into data on the event thread, where the table model reads them. Typing in
 * the search box or toggling the settled checkbox calls reflash, which re-filters the cached array
 * without a new request. The pay action opens a dialog for the selected open row, then queries
 * again and refreshes.
 */
package com.bralarel.client.KeHuGuanLi.Member;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分店结算
 */
public class FenDianHuiYuanJieSuan extends FunctionItemBase {
    /**
     * Row that was selected when reflash started; it is selected again after the reload if it
     * still exists.
     */
    private int curRow;
    private AbstractTableModel tableModel;
    private CommonTable table;

    /**
     * createBtnPanel runs first and creates tfForSearch and cbxSettle, whose listeners call
     * reflash; reflash reads table, so it only works once createTablePanel has also run.
     */
    public void init() {
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
        contentPanel.add(createTablePanel(), BorderLayout.CENTER);
    }

    @Override
    public void reflash() {
        // The selection and search text are read here on the event thread, and the worker uses
        // these copies.
        curRow = table.getSelectedRow();
        final String search = tfForSearch.getText();
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
            private final List<Object[]> rows = new Vector<Object[]>();
            private boolean loaded = false;

            protected Void doInBackground() throws Exception {
                try {
                    // Before the first successful query sqmArr is null, so loaded stays false and
                    // done() leaves data as it is.
                    if (sqmArr != null) {
                        loaded = true;
                        for (int i = 0; i < sqmArr.length(); i++) {
                            JSONObject sqms = sqmArr.getJSONObject(i);
                            // A record is kept when the checkbox is ticked or SettleFlag is
                            // missing or not 1, and when the search is empty or the ID contains
                            // it. Example: checkbox off, SettleFlag 1 is hidden; SettleFlag 0 with
                            // ID "A123" and search "12" is shown.
                            if ((cbxSettle.isSelected() || sqms.isNull("SettleFlag") || sqms.getInt("SettleFlag") != 1)
                                    && (search.isEmpty() || (!sqms.isNull("ID") && sqms.getString("ID").contains(search)))) {// 是否显示已经结清的数据
                                // The nine slots follow the colNames order built in
                                // createTablePanel; a missing field leaves its slot null.
                                Object[] row = new Object[9];
                                if (!sqms.isNull("ID")) {
                                    row[0] = sqms.getString("ID");
                                }// 主单号
                                if (!sqms.isNull("ShouKuanFang")) {
                                    row[1] = sqms.getString("ShouKuanFang");
                                }// 收款方
                                if (!sqms.isNull("FuKuanFang")) {
                                    row[2] = sqms.getString("FuKuanFang");
                                }// 付款方
                                if (!sqms.isNull("StartTime")) {
                                    row[3] = sqms.getString("StartTime");
                                }// startTime
                                if (!sqms.isNull("StopTime")) {
                                    row[4] = sqms.getString("StopTime");
                                }// stopTime
                                if (!sqms.isNull("JieSuanSumAmt")) {
                                    row[5] = sqms.getDouble("JieSuanSumAmt");
                                }// JieSuanSumAmt
                                if (!sqms.isNull("SettleFlag")) {
                                    // Stored with get, so the parsed JSON type is kept; getValueAt
                                    // casts this slot to Integer.
                                    row[6] = sqms.get("SettleFlag");// SettleFlag
                                }
                                if (!sqms.isNull("TuiKuanSumAmt")) {
                                    row[7] = sqms.getDouble("TuiKuanSumAmt");// TuiKuanSumAmt
                                }
                                if (!sqms.isNull("WeiJieSuanAmt")) {
                                    row[8] = sqms.getDouble("WeiJieSuanAmt");// 未结算金额
                                }
                                rows.add(row);
                            }
                        }

                    }
                } catch (Exception e) {
                    // loaded is set before the loop, so after a failure part-way through, done()
                    // still replaces data with the rows collected so far.
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
                return null;
            }

            @Override
            protected void done() {
                // done() runs on the event thread, so the rows are swapped in and the table is
                // notified there.
                if (loaded) {
                    // The list is refilled in place, so the table model keeps reading the same
                    // object.
                    data.clear();
                    data.addAll(rows);
                }
                tableModel.fireTableDataChanged();
                // The old selection is restored only when it is still in range. Example: curRow 5
                // with 4 new rows returns here, and -1 (nothing selected) also returns.
                if (curRow < 0 || curRow + 1 > data.size()) {
                    return;
                }
                if (!data.isEmpty()) {
                    table.getSelectionModel().setSelectionInterval(curRow, curRow);
                    table.scrollRectToVisible(table.getCellRect(curRow, 0, true));
                }
            }
        };
        worker.execute();
    }

    private JPanel createBtnPanel() {
        PanelBuilder pb = new PanelBuilder();
        pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
        JPanel panelForSearch = new JPanel();
        panelForSearch.setLayout(new BoxLayout(panelForSearch, BoxLayout.LINE_AXIS));
        tfForSearch = new TextFieldEx();
        // Text that IDCardManager reports as a prefix or postfix character is dropped; every other
        // insert goes into the field.
        tfForSearch.setDocument(new PlainDocument() {
            public void insertString(int offset, String text, AttributeSet attrs) throws BadLocationException {
                if (IDCardManager.isPreFixChar(text)) {
                    return;
                }
                if (IDCardManager.isPostFixChar(text)) {
                    return;
                }
                super.insertString(offset, text, attrs);
            }
        });
        // Each edit reruns reflash, which filters the cached sqmArr locally and sends no request.
        tfForSearch.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent e) {
                reflash();

            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                reflash();

            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                reflash();

            }
        });
        fixSize(tfForSearch, new Dimension(150, 0));

        pb.add(tfForSearch);

        pb.doLayout(panelForSearch);
        chaXunBtn = new JButton(new ChaXunAction());
        chaXunBtn.setIcon(createImageIcon("16-16/dollar.png"));
        fuKuanBtn = new JButton(new FuKuanAction());
        fuKuanBtn.setIcon(createImageIcon("16-16/dollar.png"));
        cbxSettle = new JCheckBox(getMessage("HuiYuanJieSuan.sfxsyjjqdj"));
        // Ticking the box includes records whose SettleFlag is 1; clearing it hides them again.
        cbxSettle.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                reflash();
            }
        });
        cbxSettle.setFocusable(false);
        pb.add(chaXunBtn);
        pb.add(fuKuanBtn);
        pb.add(cbxSettle);
        pb.add(panelForSearch);

        pb.addHorizontalGlue();
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEtchedBorder());
        pb.doLayout(panel);
        return panel;
    }

    private JPanel createTablePanel() {
        // Headers use the display names of the RC_CardFuKuanShenQingMaster attributes, in the same
        // order as the row slots in reflash; the fixed indexes 0, 6 and 8 used elsewhere rely on
        // this order.
        Obj cardFKSQM = getIwd().getObjByName("RC_CardFuKuanShenQingMaster");
        colNames.add(cardFKSQM.getAttrByName("ID").getDspName());// 主单号
        colNames.add(cardFKSQM.getAttrByName("ShouKuanFang").getDspName());// 收款方
        colNames.add(cardFKSQM.getAttrByName("FuKuanFang").getDspName());// 付款方
        colNames.add(cardFKSQM.getAttrByName("StartTime").getDspName());// startTime
        colNames.add(cardFKSQM.getAttrByName("StopTime").getDspName());// stopTime
        colNames.add(cardFKSQM.getAttrByName("JieSuanSumAmt").getDspName());// jieSuanSumAmt
        colNames.add(cardFKSQM.getAttrByName("SettleFlag").getDspName());// SettleFlag
        colNames.add(cardFKSQM.getAttrByName("TuiKuanSumAmt").getDspName());// TuiKuanSumAmt
        colNames.add(cardFKSQM.getAttrByName("WeiJieSuanAmt").getDspName());// 未结算金额
        tableModel = new HuiYuanJieSuanInfoTableModel();
        table = new CommonTable(tableModel);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting())
                    return;
            }
        });
        // Single selection means FuKuanAction always works on exactly one row.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        TableColumnModel cm = table.getColumnModel();
        cm.getColumn(0).setPreferredWidth(100);// 主单号
        cm.getColumn(1).setPreferredWidth(120);// 收款方
        cm.getColumn(2).setPreferredWidth(120);// 付款方
        cm.getColumn(3).setPreferredWidth(120);// startTime
        cm.getColumn(4).setPreferredWidth(120);// stopTime
        cm.getColumn(5).setPreferredWidth(100);// jieSuanSumAmt
        cm.getColumn(6).setPreferredWidth(100);// SettleFlag
        cm.getColumn(7).setPreferredWidth(100);// TuiKuanSumAmt
        cm.getColumn(8).setPreferredWidth(100);// 未结算金额

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }

    private class HuiYuanJieSuanInfoTableModel extends AbstractTableModel {
        @Override
        public int getColumnCount() {
            return colNames.size();
        }

        @Override
        public String getColumnName(int col) {
            return colNames.get(col);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int colIndex) {
            return false;
        }

        @Override
        public int getRowCount() {
            return data.size();
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // Reporting column 6 as Boolean makes JTable show it with its check box renderer.
            if (columnIndex == 6) {
                return Boolean.class;
            }
            return super.getColumnClass(columnIndex);
        }

        @Override
        public Object getValueAt(int rowIndex, int colIndex) {
            Object v[] = data.get(rowIndex);
            // SettleFlag 1 gives true and any other value gives false; a value that is present
            // must be an Integer, or the cast fails.
            if (colIndex == 6) {
                // 没有结算标志的记录视为未结清
                return v[colIndex] != null && ((Integer) v[colIndex]).intValue() == 1;
            } else {
                return v[colIndex];
            }
        }
    }

    private class ChaXunAction extends AbstractAction {

        public ChaXunAction() {
            super(getMessage("HuiYuanJieSuan.chaxun"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // On success the table is rebuilt from the new array; on failure a message is shown
            // and the current rows stay.
            if (fenDianFuKuan_CX()) {
                reflash();
            } else {
                //连接网络失败，请检查网络！
                String resultTips = getMessage("FenDianHuiYuanJieSuan.WebConnFailTips");
                JOptionPane.showMessageDialog(owner, resultTips);
            }
        }
    }

    /**
     * Runs the request on the caller's thread. It returns false for a non-200 status, a Code of
     * "0" or any exception, such as a missing Code key. It returns true otherwise, but sqmArr is
     * replaced only when Code is "1".
     */
    private Boolean fenDianFuKuan_CX() {//分店付款查询
        try {
            CardHttpClient client = new CardHttpClient();
            JSONObject json = new JSONObject();
            json.put("Cmd", "FDFKCX");
            json.put("ShopID", shopID);// 分店id即店铺的id
            String entityBody = json.toString();
            String rpCode = "";
            JSONObject resposeJson = null;
            HttpResponse response = client.makeRequest(entityBody);
            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity httpEntity = response.getEntity();
                if (httpEntity != null) {
                    // The entity is buffered so its whole body can be read into a string.
                    BufferedHttpEntity entity = new BufferedHttpEntity(httpEntity);
                    String responseBody = EntityUtils.toString(entity);
                    resposeJson = new JSONObject(responseBody);
                    rpCode = resposeJson.getString("Code");
                    if (resposeJson != null) {
                        if ("1".equals(rpCode)) {// 1成功  0失败
                            JSONObject bills = resposeJson.getJSONObject("Bills");
                            // The only place sqmArr is assigned; reflash reads it on its worker
                            // thread.
                            sqmArr = bills.getJSONArray("Sqms");// Sqms
                        } else if ("0".equals(rpCode)) {
                            return false;
                        }
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
            return false;
        }
        return true;
    }

    private class FuKuanAction extends AbstractAction {

        public FuKuanAction() {
            super(getMessage("HuiYuanJieSuan.fukuan"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // idx is -1 when no row is selected.
            Integer idx = table.getSelectedRow();
            if (idx > -1) {
                // Column 6 comes from getValueAt as a Boolean, false when SettleFlag is missing or
                // not 1.
                Boolean settleFlag = (Boolean) table.getValueAt(idx, 6);
                if (settleFlag == false) {
                    DspFenDianJieSuanFuKuanDlg dlg = null;
                    dlg = new DspFenDianJieSuanFuKuanDlg(owner);
                    dlg.setiDCardManager(getIDCardManager());
                    dlg.setMessageSource(getMessageSource());
                    dlg.setSessionFactory(getSessionFactory());
                    // The open amount (column 8) and the main ID (column 0) are passed to the
                    // dialog; the amount is null if the record had no WeiJieSuanAmt.
                    Double amt = (Double) table.getValueAt(idx, 8);
                    dlg.setWeiJieSuanAmt(amt);
                    String id = (String) table.getValueAt(idx, 0);
                    dlg.setSqID(id);
                    dlg.init();
                    dlg.requestFocus();
                    // After setVisible returns, the list is queried from the server again so a
                    // payment made in the dialog shows in the table.
                    dlg.setVisible(true);

                    //刷新付款列表
                    if (fenDianFuKuan_CX()) {
                        reflash();
                    } else {
                        //连接网络失败，请检查网络！
                        String resultTips = getMessage("FenDianHuiYuanJieSuan.WebConnFailTips");
                        JOptionPane.showMessageDialog(owner, resultTips);
                    }
                } else {
                    // 已经结清
                    String resultTips = getMessage("FenDianHuiYuanJieSuan.YiJingJieQing");
                    JOptionPane.showMessageDialog(owner, resultTips);
                }
            } else {
                // 请选择
                String resultTips = getMessage("FenDianHuiYuanJieSuan.QingXuanZe");
                JOptionPane.showMessageDialog(owner, resultTips);
            }
        }
    }

    /**
     * Filled once in createTablePanel; getColumnCount and getColumnName come straight from it.
     */
    private Vector<String> colNames = new Vector<String>();
    /**
     * Replaced by reflash on the event thread and read by the table model on the event thread.
     */
    private List<Object[]> data = new Vector<Object[]>();
    private TextFieldEx tfForSearch;
    private JButton fuKuanBtn;
    private JButton chaXunBtn;
    /**
     * Result of the last successful query; null until one succeeds, and package-visible.
     */
    JSONArray sqmArr = null;
    private JCheckBox cbxSettle;
    /**
     * Read once when the object is built from global in-memory settings, with an empty string as
     * the default.
     */
    private final String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
}
