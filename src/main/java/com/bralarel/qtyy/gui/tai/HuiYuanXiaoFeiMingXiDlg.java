/*
 * Shows a member's consumption detail report for a card number in a modal, rounded, undecorated
 * dialog. The card number can be typed, inserted by a card reader through a filtering document,
 * read with the read-card button, or delivered through the FingerAdp capture callback. Every
 * change to the card field starts a background SwingWorker that builds the report panel, and a
 * sequence counter keeps only the newest result. Side buttons print the report, also to a visual
 * card printer if this workstation has one configured, refresh it, or close the dialog. When a
 * global parameter enables it, another button converts the member's available points into stored
 * value through ChongZhiAction and then records and zeroes those points with SQL.
 */
package com.bralarel.qtyy.gui.tai;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.crm.ChongZhiAction;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.beans.Prn_VisualCard;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.finger.FingerAdp;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.idCard.VisualCardManager;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.framework.print.jobHandlers.VisualCardHandler;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

@SuppressWarnings("serial")
public class HuiYuanXiaoFeiMingXiDlg extends PopDlgBase implements FingerAdp.FingerEnvReciver{

    /**
     * 报表panel
     */
    private JPanel ReportPanel = null;

    /**
     * 持卡人、会员卡
     */
    private JTextField tfCardID = null;

    /**
     * The confirm-style background is used for the print, refresh and points-conversion buttons;
     * the other background is used only for the cancel button.
     */
    private static final String okBtnBg = getImgPath("button_backgroup/","3r.png");
    private static final String noBtnBg = getImgPath("button_backgroup/","1r.png");

    public HuiYuanXiaoFeiMingXiDlg() {
        super();
    }

    public HuiYuanXiaoFeiMingXiDlg(Window owner) {
        super(owner);
    }

    @Override
    public void initComponents() {
        // 初始化JPanel子控件及布局
        TransparentPanel contentPane = new TransparentPanel(new BorderLayout(5, 5));
        contentPane.add(createNorthTitlePanel(), BorderLayout.NORTH); // 标题Panel
        contentPane.add(createCenterPanel(), BorderLayout.CENTER); // Center Panel
        // Puts an empty border of gapInBorder around the content on the left, bottom and right,
        // with none on top, so the title sits against the upper edge.
        contentPane = PanelWraper.getEmptyBordPanel(contentPane, 0, gapInBorder, gapInBorder, gapInBorder);

        setContentPane(PanelWraper.wraper(contentPane));

        // setDlgProps packs the dialog to 560x700 before the next line reads getWidth and
        // getHeight for the rounded shape; called after the shape, it would give the shape the
        // unpacked size.
        setDlgProps();

        // 设置圆角窗口
        AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0.0D, 0.0D, this.getWidth(), this.getHeight(), 20.0D, 20.0D));
        // Makes the window non-opaque so the areas cut off by the 20-pixel rounded corners do not
        // paint.
        AWTUtilities.setWindowOpaque(this, false);
    }

    @Override
    public void setVisible(boolean visible) {
        // Clearing the field can itself fire the document listener, but the explicit refresh
        // guarantees at least one refresh with an empty card, which empties the report panel. Both
        // refreshes run before super.setVisible, because on a modal dialog that call blocks until
        // the dialog is hidden.
        if (visible) {
            tfCardID.setText("");
            FingerAdp.getInstance().BeginCapture(this);
            refreshReport();
        } else
            FingerAdp.getInstance().CancelCapture();

        super.setVisible(visible);
    }

    /**
     * setUndecorated must run before pack, because pack makes the dialog displayable and AWT
     * rejects decoration changes on a displayable window.
     */
    private void setDlgProps() {
        this.setUndecorated(true);
        this.setModal(true);
        this.setPreferredSize(new Dimension(560, 700));
        this.setResizable(false);
        this.pack();
        this.setLocationRelativeTo(null);
    }

    /**
     * 生成北部面板
     */
    private JPanel createNorthTitlePanel() {
        JLabel titleLabel = new JLabel(getStr("HuiYuanXiaoFeiMingXiDlg.title"));
        titleLabel.setHorizontalAlignment(JLabel.CENTER);
        titleLabel.setFont(getFontInTextBox());
        titleLabel.setOpaque(false);
        titleLabel.setForeground(Color.white);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));

        JPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(titleLabel, BorderLayout.CENTER);

        return panel;
    }

    /**
     * 顾客ID panel
     */
    private JPanel createDatePanel() {
        JLabel dateLbl = new JLabel(getStr("HuiYuanXiaoFeiMingXiDlg.hykh"));
        dateLbl.setFont(getFontInTextBox());
        dateLbl.setForeground(FONT_COLOR);

        // setDocument has to come before addDocumentListener, since the listener attaches to
        // whatever document is current; in the reverse order it would sit on the discarded default
        // document.
        tfCardID = new JTextField();
        tfCardID.setBorder(null);
        tfCardID.setFont(getFontInTextBox());
        tfCardID.setHorizontalAlignment(JTextField.LEFT);
        tfCardID.setDocument(new DocListen());
        // Every insert or remove triggers a refresh, so a card number typed or swiped one
        // character at a time starts one background report per character; reportSeq lets only the
        // last one reach the panel.
        tfCardID.getDocument().addDocumentListener(new DocumentListener(){
            @Override
            public void removeUpdate(DocumentEvent e) {
               refreshReport();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                refreshReport();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                refreshReport();
            }});

        JPanel tfImgPanel = new JPanel();
        tfImgPanel.setBackground(Color.white);
        fixSize(tfImgPanel, new Dimension(0, comHigth));
        tfImgPanel.setLayout(new BorderLayout(10, 10));

        dateLbl.setOpaque(false);
        tfCardID.setOpaque(false);

        tfImgPanel.add(dateLbl, BorderLayout.WEST);
        tfImgPanel.add(tfCardID, BorderLayout.CENTER);

        ButtonWrapper btn = new ButtonWrapper(new ReadVisualCard(), DspTaiDlg.funcBtnBg);
        btn.setFont(getFontInBtn());

        // A grid of one row and seven columns: the label and field panel spans columns 0 to 4, and
        // the read-card button spans columns 5 and 6.
        GridBagLayoutEx gx = new GridBagLayoutEx(1, 7, new Insets(0, 0, 0, 0));
        gx.addComponent(tfImgPanel, 0, 0, 5, 1); //这是中间那行
        gx.addComponent(btn, 5, 0, 2, 1); //放在右边行

        JPanel panel = new TransparentPanel();
        fixSize(panel, new Dimension(0, comHigth));
        gx.doLayout(panel);

        return panel;
    }

    /**
     * Reads the card through IDCardManager. Any message other than SUCCESS is shown and the field
     * is left as it is. On success the card ID is written to the field, and the document listener
     * then refreshes the report.
     */
    private class ReadVisualCard extends AbstractAction {

        public ReadVisualCard() {
            super(getStr("HuiYuanDengJiDlg.dqksk"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            IDCardManager idCardManager = getIDCardManager();
            String message = idCardManager.Read_Sec();
            if (!message.equals(IDCardManager.SUCCESS)) { //失败
                showMessageDialog(message);
                return;
            }

            tfCardID.setText(idCardManager.getID());
        }
    }

    /**
     * 生成中部面板
     */
    private JPanel createCenterPanel() {
        JPanel panel = new TransparentPanel(new BorderLayout(5, 5));

        panel.add(createDatePanel(), BorderLayout.NORTH);
        panel.add(createReportPanel(), BorderLayout.CENTER);
        panel.add(createOperationBtnPanel(), BorderLayout.EAST);

        return panel;
    }

    /**
     * The panel starts empty; each accepted refreshReport result replaces its whole content.
     */
    private JPanel createReportPanel() {
        ReportPanel = new JPanel();
        ReportPanel.setBackground(Color.white);
        return ReportPanel;
    }

    /**
     * 操作按钮panel
     */
    private JPanel createOperationBtnPanel(){
        //积分转储值
        ButtonWrapper JiFenZhuanChuBtn = new ButtonWrapper(new JiFeZhuanChuZhi(),okBtnBg);
        //打印
        ButtonWrapper printerBtn = new ButtonWrapper(new PrinterAction(),okBtnBg);
        printerBtn.setFont(getFontInBtn());
        //刷新
        ButtonWrapper checkAccountBtn = new ButtonWrapper(new RefreshAction(),okBtnBg);
        checkAccountBtn.setFont(getFontInBtn());
        //取消
        ButtonWrapper cancelBtn = new ButtonWrapper(new CancelAction(),noBtnBg);
        // Eight rows by two columns. Buttons occupy rows 4 to 7 and each spans both columns, which
        // leaves rows 0 to 3 empty above them. The points-conversion button is always created but
        // only placed when g_HYJFZCZRGCL is true, and it defaults to false.
        GridBagLayoutEx gx = new GridBagLayoutEx(8, 2, new Insets(6, 6, 0, 0));

        if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HYJFZCZRGCL,false)) //积分转出储值
            gx.addComponent(JiFenZhuanChuBtn, 0, 4, 2, 1); //第四行,放在最上面

        gx.addComponent(printerBtn, 0, 5, 2, 1);
        gx.addComponent(checkAccountBtn, 0, 6, 2, 1);
        gx.addComponent(cancelBtn, 0, 7, 2, 1);

        JPanel panel = new TransparentPanel();
        fixSize(panel, new Dimension(160, 0));
        gx.doLayout(panel);
        // Applies the button font to every component in the panel, including the conversion and
        // cancel buttons, which had no font set individually.
        setComponentsFont(panel, getFontInBtn());

        return panel;
    }

    private JPanel getJasperPrint(String CardID){
        ActionBase action = getActionManager().getKaiTaiAction();
        Map<String,Object> paras = new HashMap<>();
        paras.putAll(action.getComPara());
        paras.put("{@CardID}", CardID);

        Prn_PrintJob printJob = new Prn_PrintJob();
        printJob.setCreateTime(new Timestamp(System.currentTimeMillis()));
        printJob.setType(PrintBillType.HYXFMX);
        printJob.setParas(HibernateFactorySupport.ObjectToBlob(paras));

        DriverHandler printHandler = new DriverHandler();
        printHandler.setSessionFactory(getSessionFactory());
        printHandler.setCurJob(printJob);

        JPanel reportContent = printHandler.genPanel();
        reportContent.setBackground(Color.white);

        return reportContent;
    }

    @Override
    public void OnCapture(String ID) {
        if(isNull(ID)){
            return;
        }
        tfCardID.setText(ID);
    }

    @Override
    public void OnEnroll(String arg0, byte[] arg1) {
        //不处理
    }

    @Override
    public void OnEnrolling(String arg0) {
        //不处理
    }

    /**
     * Counts refresh requests. Each worker remembers the number it was given, and done only
     * applies its panel if no newer request has started since.
     */
    private int reportSeq;

    private void refreshReport(){
        // The card number is read here, before the worker starts, so the background work uses a
        // snapshot instead of a field that may change meanwhile.
        final String CardID = tfCardID.getText();
        // Example: typing "1" then "12" gives seq 1 and then seq 2, leaving reportSeq at 2, so
        // worker 1 fails the check in done even if it finishes last.
        final int seq = ++reportSeq;

        SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>(){
            JPanel jasperPrint;

            @Override
            protected Void doInBackground() throws Exception {
                // With an empty card number jasperPrint stays null, so done clears the panel and
                // leaves it blank.
                if(isNull(CardID)){
                    return null;
                }

                // If this throws, SwingWorker stores the exception; done never calls get, so
                // jasperPrint stays null and the panel is simply cleared.
                jasperPrint = getJasperPrint(CardID);

                return null;
            }

            @Override
            protected void done() {
                // A report of an older card number, finished after a newer one, is dropped.
                if (seq != reportSeq) {
                    return;
                }
                // The layout is set again after removeAll, and updateUI makes the panel repaint
                // with the new or empty content.
                ReportPanel.removeAll();
                ReportPanel.setLayout(new BorderLayout());
                if(jasperPrint != null)
                    ReportPanel.add(jasperPrint,BorderLayout.CENTER);
                ReportPanel.updateUI();
            }
        };

        sw.execute();
    }


    /**
     * 打印事件
     */
    class PrinterAction extends AbstractAction {
        public PrinterAction() {
            super(getStr("HourBaoBiaoDlg.printer"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Uses the bar-table action's common parameters with the current card number to create
            // an HYXFMX print job. The success message is shown right after that call, before the
            // visual card printing starts.
            ActionBase action = getActionManager().getBingTaiAction();
            Map<String,Object> paras = action.getComPara();
            paras.put("{@CardID}", tfCardID.getText());

            action.createLMLPrintJob(PrintBillType.HYXFMX, paras, null);
            showMessageDialog(getStr("printer.sucess"));

            printVisualCard(tfCardID.getText());
        }

        /**
         * Runs in the background: it looks up the Prn_VisualCard configured for this workstation's
         * PID and returns quietly if there is none. Otherwise VisualCardHandler turns the HYXFMX
         * job into text, which VisualCardManager prints. Any exception is only logged, never shown
         * to the user.
         */
        private void printVisualCard(final String cardId){
            SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {

                @Override
                protected Void doInBackground() throws Exception {
                    try{
                        Prn_WorkStation ws = getQjcsManager().getWorkstation();
                        String sql = String.format("WHERE WorkStation = %d"
                                                  ,ws.getPID());
                        SpringContextAdapter spring = SpringContextAdapter.getInstance();
                        Prn_VisualCard vc = (Prn_VisualCard)spring.loadBean("Prn_VisualCard",sql);
                        if(vc == null) //没配置
                            return null;

                        ActionBase action = getActionManager().getBingTaiAction();
                        Map paras = action.getComPara();
                        paras.put("{@CardID}", cardId);

                        Prn_PrintJob printJob = new Prn_PrintJob();
                        printJob.setCreateTime(new Timestamp(System.currentTimeMillis()));
                        printJob.setType(PrintBillType.HYXFMX);
                        printJob.setParas(HibernateFactorySupport.ObjectToBlob(paras));
                        // The parameters are set both as a blob and as a map object, so the job
                        // carries them in both forms for the handler.
                        printJob.setParasEx(paras);

                        VisualCardHandler printHandler = new VisualCardHandler();
                        printHandler.setSessionFactory(getSessionFactory());
                        printHandler.handle(printJob);
                        
                        VisualCardManager vcm = new VisualCardManager();
                        vcm.setVisualCard(vc);
                        vcm.print(printHandler.getPrintText());
                    }
                    catch(Exception ex){
                        logger.error(StackTraceToString.getExceptionTrace(ex));
                    }

                    return null;
                }
            };

            sw.execute();
        }
    }

    /**
     * 刷新事件
     */
    class RefreshAction extends AbstractAction {

        public RefreshAction() {
            super(getStr("Reflash"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            refreshReport();
        }
    }

    /**
     * 关闭按钮事件
     */
    class CancelAction extends AbstractAction {

        public CancelAction() {
            super(getStr("HourBaoBiaoDlg.cancel"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Calls the overridden setVisible(false) first, which cancels capture, and only then
            // disposes the dialog.
            setVisible(false);
            dispose();
        }
    }

    class JiFeZhuanChuZhi extends AbstractAction{

        public JiFeZhuanChuZhi() {
            super(getStr("JieZhangAction.jfzcz"));
        }

        /**
         * Converts all available points of the card's member into stored value. It queries the
         * name, points, rate and amount, refuses zero points or a zero amount, recharges the
         * amount, then logs a negative points record and zeroes the points. Example: 500 points at
         * rate 0.02 gives JE 10.00, a recharge of 10.00, and a record with OperateAmount -500.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            String cardId = tfCardID.getText();
            // 单引号转义后用于SQL字面量
            String sqlCardId = quoteSqlText(cardId);

            String sql = "";
            sql += "SELECT m.Name\n";
            sql += "       ,ISNULL(m.AvailableIntegral,0) AvailableIntegral\n";
            sql += "       ,ISNULL(mt.CvtMoneyRate,0) CvtMoneyRate\n";
            sql += "       ,ISNULL(m.AvailableIntegral,0) * ISNULL(mt.CvtMoneyRate,0) JE\n";
            sql += "FROM Crm_member_card card_\n";
            sql += "INNER JOIN Crm_member m ON card_.Member = m.PID\n";
            sql += "INNER JOIN Crm_member_type mt ON m.MemberType = mt.PID\n";
            sql += String.format("WHERE card_.ID = '%s'\n",sqlCardId);

            // executeSqlRetObj returns one row as an Object[], or null when no card matches. The
            // casts below expect the numeric columns to arrive as BigDecimal.
            Object[] v = (Object[]) executeSqlRetObj(sql);
            if(v == null){
                showMessageDialog(getStr("MemberDisCountDlg.noCard"));
                return;
            }

            String name = (String) v[0];
            BigDecimal jiFen = (BigDecimal) v[1]; //可用积分
            BigDecimal feiLv = (BigDecimal) v[2]; //费率
            BigDecimal jinE = (BigDecimal) v[3]; // 金额

            // compareTo is used instead of equals because BigDecimal.equals also compares scale;
            // this way both 0 and 0.00 count as zero.
            if(jiFen.compareTo(BigDecimal.ZERO) == 0){
                showMessageDialog(String.format(getStr("HuiYuanXiaoFeiMingXiDlg.myjf"),name));
                return;
            }

            // With non-zero points, JE is zero only when the member type's conversion rate is zero
            // or missing, so such types are refused here.
            if(jinE.compareTo(BigDecimal.ZERO) == 0){
                showMessageDialog(String.format(getStr("HuiYuanXiaoFeiMingXiDlg.buzhicjfzc"),name));
                return;
            }

            //支付方式
            List<ChongZhiAction.ChongZhiFangShi> paidInfo = new Vector<>();
            ChongZhiAction.ChongZhiFangShi chongZhiFangShi = null;
            // A single payment entry carries the whole converted amount into the recharge.
            chongZhiFangShi = new ChongZhiAction.ChongZhiFangShi("",jinE,BigDecimal.ZERO,1);
            paidInfo.add(chongZhiFangShi);

            //充值
            ChongZhiAction ac = getActionManager().getChongZhiAction();
            ac.setZffsID("");
            ac.setZffsName("");
            for (ChongZhiAction.ChongZhiFangShi rule: paidInfo) {
                ac.addPaidInfo(rule);
            }

            ac.setCheXiao(false);
            ac.setCardID(cardId);
            ac.setOperType(getStr("JieZhangAction.lanBu"));
            // On any result other than SUCCESS the message is shown and none of the SQL below
            // runs, so the member's points stay unchanged.
            String ret = ac.execute();
            if(ret != ActionBase.SUCCESS){ //失败
                showMessageDialog(ret);
                return;
            }

            //插入积分转储值消费明细
            sql = "INSERT INTO Crm_IntegralRecode(\n";
            sql += "       BillID\n";
            sql += "      ,MemberID\n";
            sql += "      ,MemberName\n";
            sql += "      ,MemberCardID\n";
            sql += "      ,OperateAmount\n";
            sql += "      ,Operator\n";
            sql += "      ,OperatTime\n";
            sql += "      ,OperatType)\n";
            sql += "SELECT '' \n";
            sql += "       ,m.ID\n";
            sql += "       ,m.Name\n";
            sql += "       ,card_.ID\n";
            sql += "       ,-1 * m.AvailableIntegral\n";
            sql += String.format("       ,'%s'\n",quoteSqlText(getUser().getStaffName()));
            sql += "       ,GETDATE()\n";
            sql += String.format("       ,'%s'\n",quoteSqlText(spring.getFrameWorkMessageSource().getMessage("JieZhangAction.jfzcz")));
            sql += "FROM Crm_member_card card_\n";
            sql += "INNER JOIN Crm_member m ON card_.Member = m.PID\n";
            sql += "INNER JOIN Crm_member_type mt ON m.MemberType = mt.PID\n";
            sql += String.format("WHERE card_.ID = '%s'\n",sqlCardId);
            sql += "      AND ISNULL(mt.CvtMoneyRate,0) > 0\n";

            executeUpdateSql(sql);

            //变更会员可用积分
            sql = "UPDATE m\n";
            sql += "SET AvailableIntegral = 0\n";
            sql += "FROM Crm_member_card card_\n";
            sql += "INNER JOIN Crm_member m ON card_.Member = m.PID\n";
            sql += String.format("WHERE card_.ID = '%s'\n",sqlCardId);

            executeUpdateSql(sql);

            showMessageDialog(getStr("ChongZhiDlg.succTips"));
        }
    }

    /**
     * Doubles each single quote so the text fits inside a SQL string literal, for example O'Neil
     * becomes O''Neil. A null input is returned as null, which String.format then writes as the
     * word null.
     */
    private static String quoteSqlText(String text) {
        return text == null ? null : text.replace("'", "''");
    }

    /**
     * 过滤读卡器输入的前缀、后缀字符
     */
    private class DocListen extends PlainDocument {
        /**
         * The whole inserted chunk is dropped when IDCardManager classifies it as a prefix or
         * postfix character. A reader's framing characters therefore never reach the field and
         * never trigger a report refresh.
         */
        @Override
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (IDCardManager.isPreFixChar(str)) { //前缀
                return;
            }

            if (IDCardManager.isPostFixChar(str)) { //后缀
                return;
            }
            super.insertString(offs, str, a);
        }
    }
}
