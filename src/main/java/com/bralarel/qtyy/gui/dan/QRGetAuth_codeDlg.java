/*
 * Shows a modal, borderless, round-cornered prompt for one bill and collects the customer's
 * payment code in a text field. reflash(billId) loads the amount and bill name off the Swing
 * thread, then clears and focuses the field. When the field reaches 18 characters, the code goes
 * with billId and payType to the AlipayAction of whichever parent dialog was set last. Success
 * hides the dialog; failure shows the returned message and clears the field for another try. The
 * parent is either a DspDanDlg or a SnackModelDlg, and setting one clears the other.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.AlipayAction;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.snack.SnackModelDlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.text.NumberFormat;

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
 * 获取用户支付码
 */
public class QRGetAuth_codeDlg extends PopDlgBase {
    /**
     * Bill the code is collected for; set by reflash and read when the 18-character code is
     * submitted, so a submission uses whatever reflash stored last.
     */
    private String billId;

    public QRGetAuth_codeDlg() {
        super();
    }

    public QRGetAuth_codeDlg(Window owner) {
        super(owner);
    }

    @Override
    public void initComponents() {
        // The four parts stack at offsets 0, 2, 7 and 8 with spans 2, 5, 1 and 1, which fills the
        // nine grid rows.
        GridBagLayoutEx gx = new GridBagLayoutEx(9, 1, new Insets(0, 0, 0, 0));
        gx.addComponent(createTitlePanel(), 0, 0, 1, 2);
        gx.addComponent(createQRCodePanel(), 0, 2, 1, 5);
        gx.addComponent(crtInputPanel(), 0, 7, 1, 1);
        gx.addComponent(createBtnPanel(), 0, 8, 1, 1);

        TransparentPanel contentPane = new TransparentPanel(new BorderLayout());
        gx.doLayout(contentPane);
        contentPane = PanelWraper
                .getEmptyBordPanel(contentPane, 0, PopDlgBase.gapInBorder, PopDlgBase.gapInBorder,
                        PopDlgBase.gapInBorder);
        setContentPane(PanelWraper.wraper(contentPane));
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Half the screen width and 90% of its height plus 4 px, using integer division: a
        // 1920×1080 screen gives 960×976.
        setPreferredSize(new Dimension(scrSize.width * 5 / 10, scrSize.height * 9 / 10 + 4));
        setUndecorated(true);
        setModal(true);
        pack();

        setLocationRelativeTo(null);
        // The shape uses the size pack() just fixed, so it must come after pack(); each corner is
        // rounded with a 20 px arc.
        com.sun.awt.AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 20, 20));
        //opacity

        com.sun.awt.AWTUtilities.setWindowOpaque(this, false);
    }

    public void reflash(String billId) {
        this.billId = billId;
        // The query runs in doInBackground, off the event thread. The labels are touched only in
        // done(), which Swing runs on the event thread after the background work ends, even when
        // that work returned early or failed.
        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                try {
                    String sql = "";
                    sql += "SELECT ISNULL(item.ZhiFuJinE,bill.YingShouJinE) je\n";
                    sql += "       ,bill.XiaoFeiDanName\n";
                    sql += "       ,ISNULL(bill.QTModel,'JLMS') ms\n";
                    sql += "FROM XiaoFeiDan bill\n";
                    sql += "LEFT JOIN FuKuanQingKuang item ON item.XiaoFeiD = bill.PID \n";
                    // The payment row is matched on payType as well as on the bill. The amount
                    // shown is therefore the one recorded for this payment type, or the bill's
                    // YingShouJinE when no such row exists.
                    sql += String.format("                                  AND item.Type = '%s'\n", quoteLiteral(payType));
                    sql += String.format("WHERE bill.XiaoFeiDanID = '%s'\n", quoteLiteral(billId));

                    Object[] v = (Object[]) executeSqlRetObj(sql);
                    // When no row is found, billName and sum stay empty, so done() blanks both
                    // labels.
                    if (v == null) {
                        return null;
                    }
                    // The localized amount caption is followed by the amount in the default
                    // locale's currency format.
                    sum = String.format("%s%s", getStr("DanXinXiPanel.lyingShouJinEName"),
                            NumberFormat.getCurrencyInstance().format(v[0]));
                    billName = (String) v[1];
                } catch (Exception e) {
                    // A failure is only logged; done() still runs and shows whatever fields were
                    // set before the exception.
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
                return null;
            }

            @Override
            protected void done() {
                labBillName.setText(billName);
                labSum.setText(sum);
                // Emptying the field raises removeUpdate, which stops at the length check; the
                // field then takes focus so the code can be entered at once.
                qrcodePanel.setText("请您出示支付码，谢谢！");
                tfInput.setText("");
                tfInput.requestFocusInWindow();
            }

            // These values pass from the background thread to done(); they start empty, so a
            // missing row or a failure clears the labels.
            private String billName = "";
            private String sum = "";
        }.execute();
    }

    /**
     * Doubles each single quote so the value stays inside a SQL string literal: a'b becomes a''b,
     * and a null value becomes the text null.
     */
    private static String quoteLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    private JPanel createTitlePanel() {
        labBillName = new JLabel();
        labBillName.setFont(getFontInTextBox());
        labBillName.setForeground(Color.WHITE);
        labBillName.setHorizontalAlignment(SwingConstants.CENTER);

        labSum = new JLabel();
        labSum.setFont(getFontInTextBox());
        labSum.setForeground(Color.WHITE);
        labSum.setHorizontalAlignment(SwingConstants.CENTER);

        TransparentPanel panel = new TransparentPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(30, 10, 10, 10));

        panel.setLayout(new GridLayout(2, 1));
        panel.add(labBillName);
        panel.add(labSum);
        return panel;
    }

    private JLabel createQRCodePanel() {
        qrcodePanel = new JLabel();
        qrcodePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        qrcodePanel.setFont(getFontInTextBox());
        qrcodePanel.setForeground(Color.WHITE);
        qrcodePanel.setHorizontalAlignment(SwingConstants.CENTER);
        return qrcodePanel;
    }

    /**
     * Returns the DspDanDlg when one is set, otherwise the SnackModelDlg; because each setter
     * clears the other field, at most one is non-null.
     */
    private PopDlgBase getParentDlg() {
        if (dspDanDlg != null) {
            return dspDanDlg;
        }
        return snackModelDlg;
    }

    private JPanel crtInputPanel() {
        tfInput = new JTextField();
        fixSize(tfInput, new Dimension(0, 0));
        // An insert that would make the text longer than 18 characters is rejected as a whole:
        // pasting 20 characters into an empty field inserts nothing, while 18 are accepted.
        tfInput.setDocument(new PlainDocument() {
            @Override
            public void insertString(int offset, String s, AttributeSet attrs) throws BadLocationException {
                String str = getText(0, getLength());

                String strNew = str.substring(0, offset) + s + str.substring(offset, getLength());
                if (strNew.length() <= 18) {
                    super.insertString(offset, s, attrs);
                }
            }
        });
        // Every kind of document change reruns the same check, so the code is submitted as soon as
        // typing or pasting brings it to full length.
        tfInput.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                excuteInner();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                excuteInner();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                excuteInner();
            }

            private void excuteInner() {
                String txt = tfInput.getText();
                // With the 18-character cap above, this passes only at exactly 18 characters;
                // shorter partial input is ignored.
                if (txt.length() < 18) {
                    return;
                }
                // A parent dialog must have been set by this point. The action receives the bill,
                // the payment type and the code before execute() runs.
                AlipayAction ac = getParentDlg().getActionManager().getAlipayAction();
                ac.setBillId(billId);
                ac.setPayType(payType);
                ac.setAuth_code(txt);
                String ret = ac.execute();
                if (ActionBase.SUCCESS != ret) {//失败显示失败的原因
                    getParentDlg().showMessageDialog(ret);
                    // Clearing the field raises removeUpdate again. That call stops at the length
                    // check, so the same code is not submitted twice. The clear runs after this
                    // notification, since a document cannot be changed from its own listener.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            tfInput.setText("");
                            tfInput.requestFocusInWindow();
                        }
                    });
                } else {
                    // On success the dialog is only hidden; the field is cleared when reflash runs
                    // next.
                    setVisible(false);
                }
            }
        });
        TransparentPanel panel = new TransparentPanel(new BorderLayout());

        panel.add(tfInput, BorderLayout.NORTH);
        return panel;
    }

    private JPanel createBtnPanel() {
        GridBagLayoutEx gx = new GridBagLayoutEx(1, 4, new Insets(0, 0, 5, 0));
        // Quit sits in the last of four columns and hides the dialog without submitting anything.
        gx.addComponent(new ButtonWrapper(new Quit(), DspTaiDlg.funcBtnBg), 3, 0, 1, 1);

        TransparentPanel panel = new TransparentPanel();
        gx.doLayout(panel);
        setComponentsFont(panel, getFontInBtn());
        return panel;
    }

    private class Quit extends AbstractAction {
        public Quit() {
            super(getStr("Tuichu.description"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            setVisible(false);
        }
    }

    public void setDspDanDlg(DspDanDlg dspDanDlg) {
        this.dspDanDlg = dspDanDlg;
        this.snackModelDlg = null;
    }

    public DspDanDlg getDspDanDlg() {
        return dspDanDlg;
    }

    public void setSnackModelDlg(SnackModelDlg snackModelDlg) {
        this.snackModelDlg = snackModelDlg;
        this.dspDanDlg = null;
    }

    public SnackModelDlg getSnackModelDlg() {
        return snackModelDlg;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * Payment type that selects the payment row in reflash and is passed to the AlipayAction; ZFB
     * unless set.
     */
    private String payType = "ZFB";
    private JLabel labBillName;
    private JLabel labSum;
    private JLabel qrcodePanel;
    private JTextField tfInput;
    private DspDanDlg dspDanDlg;
    private SnackModelDlg snackModelDlg;
}
