/*
 * Shows a payment code for one bill in a modal, rounded, half-screen dialog and closes it once the
 * bill stops being pending. reflash stores the bill id and loads the amount, code text and payment
 * type from MN_AlipayRecord on a SwingWorker, then fills the labels on the event thread. A
 * BillMonitor thread polls the bill table every 500 ms while the dialog is visible and calls quit
 * when the bill row is gone. The cancel paths check permission and ask for confirmation. They then
 * either undo the settlement or delete code-payment rows and mark the record cancelled, and
 * afterwards refresh whichever of the two owner dialogs was set. isJiuBa picks the table set from
 * the bill id's length, so billId must be set before any query runs.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.QRUtil.QRImgMaker;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.jiuBa.DspDanJiuBaDlg;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.snack.SnackJieZhangPane;
import com.bralarel.qtyy.snack.SnackModelDlg;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.text.NumberFormat;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Shared state is billId and curPayType. Both are written by reflash and read by the monitor
 * thread and by the cancel and quit paths.
 */
public class QRCodeShowDlg extends PopDlgBase {

    private ButtonWrapper btnCancel;

    public QRCodeShowDlg() {
    }

    public QRCodeShowDlg(Window owner) {
        super(owner);
    }

    @Override
    public void initComponents() {
        TransparentPanel contentPane = new TransparentPanel(new BorderLayout());
        contentPane.add(createTitlePanel(), BorderLayout.NORTH);
        contentPane.add(createCenterPanel(), BorderLayout.CENTER);
        contentPane = PanelWraper.getEmptyBordPanel(contentPane,
                0, gapInBorder, gapInBorder, gapInBorder);
        setContentPane(PanelWraper.wraper(contentPane));
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        // For example, on a 1920x1080 screen this gives 960 wide and 1080*9/10+4 = 976 high.
        setPreferredSize(new Dimension(scrSize.width * 5 / 10, scrSize.height * 9 / 10 + 4));
        setUndecorated(true);
        setModal(true);
        pack();
        setLocationRelativeTo(null);
        // The window shape uses getWidth and getHeight, so it must come after pack. It gives
        // 20-pixel rounded corners, and setWindowOpaque then makes the window non-opaque.
        AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0.0, 0.0,
                getWidth(), getHeight(), 20.0, 20.0));
        AWTUtilities.setWindowOpaque(this, false);
        new BillMonitor().start();
    }

    /**
     * Defaults to "ZFB" until a refresh completes. done() then overwrites it with the loaded type,
     * or with null when no pending record was found, so cancel picks its tips from the last load.
     */
    private String curPayType = "ZFB";
    private String billId;

    public void reflash(String billId) {
        // Set before the worker starts, because getBillId and isJiuBa inside the query read this
        // field.
        this.billId = billId;
        new SwingWorker<Void, Void>() {

            // These defaults stay on screen when no pending record exists or the query throws;
            // rqCode starts as a single space.
            private String billName = "";
            private String sum = "";
            private String rqCode = " ";
            private String payType;

            @Override
            protected Void doInBackground() throws Exception {
                try {
                    String sql = "";
                    sql += "SELECT item.PlayAmount\n";
                    sql += "       ,item.Qr_code\n";
                    // The third column differs by table set: bill.ID for the isJiuBa case and
                    // bill.XiaoFeiDanName otherwise. Either one is shown as the bill name label.
                    if (isJiuBa()) {
                        sql += "       ,bill.ID\n";
                        sql += "       ,item.PayType\n";
                        sql += "FROM MN_AlipayRecord item\n";
                        sql += "INNER JOIN Bi_DianCaiPiCi bill ON item.XiaoFeiDanID = bill.ID\n";
                    } else {
                        sql += "       ,bill.XiaoFeiDanName\n";
                        sql += "       ,item.PayType\n";
                        sql += "FROM MN_AlipayRecord item\n";
                        sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiDanID = bill.XiaoFeiDanID\n";
                    }
                    sql += String.format("WHERE item.XiaoFeiDanID = '%s'\n", sqlText(getBillId()));
                    // Only records that are neither played nor cancelled count as pending; a NULL
                    // flag is treated as 0.
                    sql += "      AND ISNULL(item.IsPlayed,0) = 0\n";
                    sql += "      AND ISNULL(item.IsCancel,0) = 0\n";
                    Object[] row = (Object[]) executeSqlRetObj(sql);
                    // A null result means no pending record, and the dialog keeps its default
                    // texts.
                    if (row == null) {
                        return null;
                    }
                    // The amount is formatted by the default locale's currency format and prefixed
                    // by a localized label. For example, 12.5 becomes "$12.50" in a US locale.
                    sum = String.format("%s%s", getStr("DanXinXiPanel.lyingShouJinEName"),
                            NumberFormat.getCurrencyInstance().format(row[0]));
                    rqCode = (String) row[1];
                    billName = (String) row[2];
                    payType = (String)row[3];
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
                return null;
            }

            @Override
            protected void done() {
                curPayType = payType;
                labBillName.setText(billName);
                labSum.setText(sum);
                btnCancel.setEnabled(true);
                if(isIBoxPay(payType)){
                    qrcodePanel.setIcon(null);
                    String text ="<html><center>温馨提示<br/>当前单正在使用盒子支付<br/>盒子支付只支持盒子设备操作</center></html>";
                    qrcodePanel.setText(text);
                }else if (isNull(rqCode)) {
                    qrcodePanel.setIcon(null);
                    qrcodePanel.setText("已经扫码，等待支付");
                } else {
                    // The image is sized to the label's current size, which depends on the dialog
                    // having been packed in initComponents.
                    Image image = QRImgMaker.makeImg(rqCode, qrcodePanel.getWidth(),qrcodePanel.getHeight());
                    qrcodePanel.setIcon(new ImageIcon(image));
                    //同步二维码
                    getDlgManager().getSnackSecondScreenlDlg().reflashQrCode(billName, sum, rqCode);
                }
            }
        }.execute();
    }

    //单据不再处于待支付状态时关闭对话框
    private class BillMonitor extends Thread {

        public BillMonitor() {
        }

        @Override
        public void run() {
            while (true) {
                try {
                    sleep(500);
                    runInner();
                } catch (InterruptedException ex) {
                    logger.error(StackTraceToString.getExceptionTrace(ex));
                }
            }
        }

        private void runInner() {
            // Runs on the monitor thread, not the event thread. It does nothing while the dialog
            // is hidden or no bill id is set yet.
            if (!isVisible()) {
                return;
            }
            String billId = getBillId();
            if (QRCodeShowDlg.isNull(billId)) {
                return;
            }
            String sql = "";
            sql += "SELECT PID\n";
            sql += "FROM XiaoFeiDan\n";
            sql += String.format("WHERE XiaoFeiDanID = '%s'\n", sqlText(billId));
            // The isJiuBa query replaces the one built above. Here the bill counts as open only
            // while its MaiDanZhuangTai is 'DMD'.
            if (isJiuBa()) {
                sql = "SELECT PID\n";
                sql += "FROM Bi_DianCaiPiCi\n";
                sql += String.format("WHERE ID = '%s'\n", sqlText(billId));
                sql += "      AND MaiDanZhuangTai = 'DMD'\n";
            }
            Integer pid = (Integer) executeSqlRetObj(sql);
            // A PID means the bill is still pending, so the dialog stays open.
            if (pid != null) {
                return;
            }

            // quit hides the dialog and refreshes its owner, so it runs on the event thread; the
            // monitor waits for it before it polls again.
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        quit();
                    }
                });
            } catch (Exception ex) {
                logger.error(StackTraceToString.getExceptionTrace(ex));
            }
        }
    }

    private JLabel labBillName;
    private JLabel labSum;

    private JPanel createTitlePanel() {
        // Two white, centered labels stacked in one column, bill name above sum, with 30 pixels of
        // space above them.
        labBillName = new JLabel();
        labBillName.setFont(getFontInTextBox());
        labBillName.setForeground(Color.WHITE);
        labBillName.setHorizontalAlignment(JLabel.CENTER);
        labSum = new JLabel();
        labSum.setFont(getFontInTextBox());
        labSum.setForeground(Color.WHITE);
        labSum.setHorizontalAlignment(JLabel.CENTER);

        TransparentPanel panel = new TransparentPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(30, 10, 10, 10));
        panel.setLayout(new GridLayout(2, 1));
        panel.add(labBillName);
        panel.add(labSum);
        return panel;
    }

    private JPanel createCenterPanel() {
        // The code label is placed before the button panel in a five-cell grid, with 5-pixel
        // insets around each cell.
        GridBagLayoutEx gx = new GridBagLayoutEx(1, 5, new Insets(5, 5, 5, 5));
        gx.addComponent(createQRCodePanel(), 0, 0, 4, 1);
        gx.addComponent(createBtnPanel(), 4, 0, 1, 1);
        TransparentPanel panel = new TransparentPanel();
        gx.doLayout(panel);
        return panel;
    }

    private JLabel qrcodePanel;

    private JLabel createQRCodePanel() {
        // This single label shows either the code image or a text message; done() switches between
        // them by setting or clearing the icon.
        qrcodePanel = new JLabel();
        qrcodePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        qrcodePanel.setFont(getFontInTextBox());
        qrcodePanel.setForeground(Color.WHITE);
        qrcodePanel.setHorizontalAlignment(JLabel.CENTER);
        return qrcodePanel;
    }

    private JPanel createBtnPanel() {
        // Cancel is kept in a field so done() can enable it after each load. Fonts are applied to
        // the whole panel after layout.
        btnCancel = new ButtonWrapper(new Cancel(), DspTaiDlg.funcBtnBg);
        GridBagLayoutEx gx = new GridBagLayoutEx(7, 1, new Insets(0, 0, 5, 0));
        gx.addComponent(btnCancel, 0, 5, 1, 1);
        gx.addComponent(new ButtonWrapper(new Quit(), DspTaiDlg.funcBtnBg), 0, 6, 1, 1);
        TransparentPanel panel = new TransparentPanel();
        gx.doLayout(panel);
        setComponentsFont(panel, getFontInBtn());
        return panel;
    }

    private class Quit extends AbstractAction {

        public Quit() {
            super(getStr("Tuichu.description"));
        }

        /**
         * With a DspDanDlg owner this simply closes. With a snack owner it runs the full cancel
         * path, including the permission check and confirmation. With neither owner set it does
         * nothing.
         */
        public void actionPerformed(ActionEvent ev) {
            if (dspDanDlg != null) {
                quit();
            } else if (snackModelDlg != null) {
                cancel();
            }
        }
    }

    private String getBillId() {
        return billId;
    }

    private static String sqlText(String value) {
        // Doubles single quotes so the id stays inside its quoted literal; for example, O'Neil
        // becomes O''Neil. Null passes through, and String.format then writes null between the
        // quotes.
        return value == null ? null : value.replace("'", "''");
    }

    private class Cancel extends AbstractAction {

        public Cancel() {
            super(getStr("unpreview"));
        }

        public void actionPerformed(ActionEvent ev) {
            cancel();
        }
    }

    /**
     * Hides first, then refreshes the owner that is set. With neither owner set it only hides.
     */
    private void quit() {
        setVisible(false);
        if (dspDanDlg != null) {
            dspDanDlg.fanHui(false);
        } else if (snackModelDlg != null) {
            snackModelDlg.reflash();
        }
    }

    private DspDanDlg dspDanDlg;
    private SnackModelDlg snackModelDlg;

    public void setDspDanDlg(DspDanDlg dspDanDlg) {
        // Each setter clears the other owner, so at most one is non-null. quit, Quit and the
        // cancel helpers branch on which one it is.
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
    
    /**
     * Exact, case-sensitive match against three payment type codes; null gives false.
     */
    private boolean isIBoxPay(String curZfffType){
        if(curZfffType == null){
            return false;
        }
        String[] boxPay = new String[]{"HZYL","HZZFB","HZWXZF"};
        for(String boxPayType : boxPay){
            if(boxPayType.equals(curZfffType)){
                return true;
            }
        }
        return false;
    }

    private void cancel() {
        // Returns silently if the permission check fails. The tips then depend on the payment type
        // loaded by the last refresh.
        if (!authority("cheXiaoMaiDan", "DspDanDlg.czsq.cxmdTips")) {
            return;
        }
        String tips =getStr("QRCodeShowDlg.cancelTips");
        if(isIBoxPay(curPayType)){
            tips =getStr("QRCodeShowDlg.cancelBoxPayTips");
        }
        int iRet = showConfirmDialog(tips);
        // Any answer other than OK abandons the cancel.
        if (JOptionPane.OK_OPTION != iRet) {
            return;
        }

        String sql = "";
        sql += "SELECT item.PID\n";
        // ISNULL maps a missing status to 'DMD', so a record without a status takes the
        // undo-settlement path below.
        sql += "       ,ISNULL(item.BillStatus,'DMD') BillStatus\n";
        sql += "FROM MN_AlipayRecord item\n";
        if (isJiuBa()) {
            sql += "INNER JOIN Bi_DianCaiPiCi bill ON item.XiaoFeiDanID = bill.ID\n";
        } else {
            sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiDanID = bill.XiaoFeiDanID\n";
        }
        sql += String.format("WHERE item.XiaoFeiDanID = '%s'\n", sqlText(getBillId()));
        sql += "      AND ISNULL(item.IsPlayed,0) = 0\n";
        sql += "      AND ISNULL(item.IsCancel,0) = 0\n";
        Object[] row = (Object[]) executeSqlRetObj(sql);
        // If no pending record remains, there is nothing to undo, so the dialog just closes and
        // refreshes its owner.
        if (row == null) {
            quit();
            return;
        }
        Integer pid = (Integer) row[0];
        String status = (String) row[1];

        if ("DMD".equals(status)) {
            cheXiaoJieZhang();
        } else {
            showJieZhangPanel(pid);
        }
    }

    private void cheXiaoJieZhang() {
        // Hides first. A snack owner refreshes its settlement pane for the current bill and then
        // calls cancel on that pane. Otherwise the branch is chosen by the owner's class, not by
        // isJiuBa.
        setVisible(false);
        if(snackModelDlg!= null){
            SnackJieZhangPane jzp = snackModelDlg.getJieZhangpanel();
            jzp.refresh(getSnackModelDlg().getCurrBillID());
            jzp.cancel();
            return;
        }
        
        if (dspDanDlg instanceof DspDanJiuBaDlg) {
            // Three updates run in order. They delete the bill's payment rows, zero the amount
            // received, and mark every pending record for the bill cancelled. The dish panel is
            // refreshed afterwards.
            String sql = "";
            sql += "DELETE FuKuanQingKuang\n";
            sql += "FROM FuKuanQingKuang item\n";
            sql += "INNER JOIN Bi_DianCaiPiCi dcpc ON item.DianCaiPiCi = dcpc.PID\n";
            sql += String.format("WHERE dcpc.ID = '%s'\n", sqlText(billId));
            executeUpdateSql(sql);

            sql = "UPDATE Bi_DianCaiPiCi SET ShiShouJinE = 0\n";
            sql += String.format("WHERE ID = '%s'\n", sqlText(billId));
            executeUpdateSql(sql);

            sql = "UPDATE MN_AlipayRecord \n";
            sql += "SET IsCancel = 1\n";
            sql += String.format("WHERE XiaoFeiDanID = '%s'\n", sqlText(billId));
            sql += "      AND ISNULL(IsPlayed,0) = 0\n";
            sql += "	  AND ISNULL(IsCancel,0) = 0\n";
            executeUpdateSql(sql);
            dspDanDlg.reflashCaiPingPanel();
        } else {
            // The owner undoes the settlement, prints the undo bill and reloads the bill without
            // the extra flag.
            dspDanDlg.unJieSuan();
            dspDanDlg.prnUndoBill();
            dspDanDlg.reflash(getBillId(), false);
        }
    }

    //酒吧单号长度为16
    private Boolean isJiuBa() {
        // Every query builder branches on this, so billId must be set by reflash before any of
        // them runs.
        return billId.length() == 16;
    }

    private void showJieZhangPanel(Integer pid) {
        // Unlike cheXiaoJieZhang, this removes only payment rows of Type 'ZFB' or 'WXZF' and
        // cancels only the single record with the given pid. The settlement itself stays in place.
        String sql = "";
        sql = "DELETE FuKuanQingKuang\n";
        sql += "FROM FuKuanQingKuang item\n";
        if (isJiuBa()) {
            sql += "INNER JOIN Bi_DianCaiPiCi bill ON item.DianCaiPiCi = bill.PID\n";
            sql += String.format("WHERE bill.ID = '%s'\n", sqlText(getBillId()));
        } else {
            // In this table set the payment rows link to the bill through item.XiaoFeiD instead of
            // DianCaiPiCi.
            sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiD = bill.PID\n";
            sql += String.format("WHERE bill.XiaoFeiDanID = '%s'\n", sqlText(getBillId()));
        }
        sql += "      AND (item.Type = 'ZFB' OR item.Type = 'WXZF')\n";
        executeUpdateSql(sql);

        sql = "UPDATE MN_AlipayRecord\n";
        sql += "SET IsCancel = 1\n";
        sql += String.format("WHERE PID = %d\n", pid);
        executeUpdateSql(sql);

        // After the updates the dialog hides and the owner reloads. A snack owner's pane is only
        // refreshed, not cancelled.
        setVisible(false);
        if(snackModelDlg!= null){
            SnackJieZhangPane jzp = snackModelDlg.getJieZhangpanel();
            jzp.refresh(getSnackModelDlg().getCurrBillID());
            return;
        }
        if (dspDanDlg instanceof DspDanJiuBaDlg) {
            dspDanDlg.reflashCaiPingPanel();
        } else {
            dspDanDlg.reflash(getBillId(), false);
        }
    }

}
