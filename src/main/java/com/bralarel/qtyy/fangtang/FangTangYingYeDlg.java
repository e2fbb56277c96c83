/*
 * Shows a full-screen dialog holding one of two sale panels, chosen once during component setup by
 * counting the food items linked to the workstation and to the getDanQianCanDuan value. open
 * deletes Crm_FingerInfo rows whose ID has no row in Crm_member_card, calls FingerFinder.find and
 * opens the chosen panel; close closes it. The bottom bar holds function buttons and a text field
 * that reads input wrapped in prefix and suffix characters and passes the text between them to the
 * panel's OnCapture. ActionDengJi, ActionChongZhi and ActionBuLu close the panel, show their
 * dialog and reopen it; ActionJiaoBan leaves it open.
 */
package com.bralarel.qtyy.fangtang;

import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.finger.FingerFinder;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.member.ChongZhiDlg;
import com.bralarel.qtyy.gui.member.HuiYuanDengJiDlg;
import com.bralarel.qtyy.gui.shouYin.ShouYinDlg;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FangTangYingYeDlg extends PopDlgBase {

    public FangTangYingYeDlg() {}
    public FangTangYingYeDlg(Window owner) {
        super(owner);
    }

    @Override
    public synchronized void initComponents() {

        GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 0, 0));
        // crtCenterPanel runs a query and creates exactly one of the two panels, and open and
        // close depend on that choice.
        gx.addComponent(crtCenterPanel(), 0, 0, 1, 9);
        gx.addComponent(crtSouthPanel(),  0, 9, 1, 1);
        
        JPanel panelTop = new TransparentPanel();
        gx.doLayout(panelTop);

        JPanel panelMain = new JImagePane();
        panelMain.setBackground(BACKGROUP_COLOR);
        panelMain.setLayout(new BorderLayout());
        panelMain.add(panelTop, BorderLayout.CENTER);
        setContentPane(panelMain);

        // As a modal dialog, setVisible(true) blocks its caller until the dialog is hidden.
        setUndecorated(true);
        setModal(true);
        setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
        setResizable(false);
        pack();
    }

    /**
     * Called each time the screen comes up, including after each sub dialog that closed the panel.
     */
    public void open() {

        String sql = "";
        sql += "DELETE FROM Crm_FingerInfo\n";
        sql += "WHERE ID NOT IN(SELECT ID\n";
        sql += "                FROM Crm_member_card)\n";

        // Finger records whose ID is no longer in Crm_member_card are removed before capture
        // starts.
        executeUpdateSql(sql);

        FingerFinder.getInstance().find(new byte[256]);
        
        // Only one of the two panel fields is set, by crtCenterPanel.
        if(buGuDingPanel != null)
            buGuDingPanel.open();
        else
            guDingPanel.open();
    }

    public void close() {
        if(buGuDingPanel != null)
            buGuDingPanel.close();
        else
            guDingPanel.close();
    }

    private JPanel crtCenterPanel() {
        JPanel pTmp = new JPanel(new BorderLayout());
        pTmp.setBackground(MAIN_COLOR);

        Prn_WorkStation ws = getQjcsManager().getWorkstation();
        Object[] cdInfo = getActionManager().getKaiTaiAction().getDanQianCanDuan();
        Integer cdPid = (Integer)cdInfo[3];

        String sql = "";
        sql += "SELECT COUNT(DISTINCT(cp.PID))\n";
        sql += "FROM Prn_WorkStation ws\n";
        sql += "INNER JOIN Bi_FoodAndWS cpws ON ws.PID = cpws.WorkStation\n";
        sql += "INNER JOIN CaiPing cp ON cpws.Food = cp.PID\n";
        sql += "LEFT JOIN YongCanShiDuan cd ON cd.PID = cpws.CanDuan\n";
        sql += String.format("WHERE ws.PID = %d\n", ws.getPID());
        // Uses the same joins and WHERE clause as the food query in BuGuDingXiaoFeiPanel.open.
        sql += String.format("      AND (cpws.CanDuan IS NULL OR cpws.CanDuan = %d)", cdPid);

        Integer count = (Integer)executeSqlRetObj(sql);
        // More than one distinct food gives BuGuDingXiaoFeiPanel, where the user picks items;
        // counts of 0 and 1 both give GuDingXiaoFeiPanel.
        if(count > 1) {
            buGuDingPanel = new BuGuDingXiaoFeiPanel(this);
            pTmp.add(buGuDingPanel, BorderLayout.CENTER);
        } else {
            guDingPanel = new GuDingXiaoFeiPanel(this);
            pTmp.add(guDingPanel, BorderLayout.CENTER);
        }

        return PanelWraper.getBordPanel(pTmp, null, null , BORDER_BUTTOM, null);
    }

    private JPanel crtSouthPanel() {

        List<AbstractAction> acs = new Vector<AbstractAction>();

        // The five null entries come first, so the five real actions take the last five of the ten
        // buttons.
        acs.add(null);
        acs.add(null);
        acs.add(null);
        acs.add(null);
        acs.add(null);
        acs.add(new ActionDengJi());
        acs.add(new ActionChongZhi());
        acs.add(new ActionBuLu());
        acs.add(new ActionJiaoBan());
        acs.add(new ActionTuiChu());

        PanelCanBeTurnedForBtn panel = new PanelCanBeTurnedForBtn(1, 10);

        for(AbstractAction ac : acs) {
            ButtonWrapper btn = new ButtonWrapper(ac);
            panel.addBtn(btn);

            // Placeholder buttons are still added to keep their positions, but get no font or
            // background.
            if(ac == null)
                continue;

            btn.setFont(getFontInBtn());
            btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
        }

        panel.reflash();

        // Text typed into this field is read as a prefix character, the ID, then a suffix
        // character.
        tfInput = new JTextField();
        tfInput.setDocument(new PlainDocument() {

            // Set by a prefix and cleared by the suffix, so a suffix with no prefix before it is
            // inserted as ordinary text.
            Boolean hasInputcomma = false;

            @Override
            public void insertString(int offset, String s, AttributeSet attrs)
                    throws BadLocationException {

                if(IDCardManager.isPreFixChar(s)) {
                    hasInputcomma = true;
                    // The prefix is not inserted and any earlier text is cleared, so the field
                    // holds only the ID that follows.
                    tfInput.setText("");
                    return ;
                }

                if(IDCardManager.isPostFixChar(s) && hasInputcomma) {
                    hasInputcomma = false;
                    
                    // The suffix is not inserted; the text gathered since the prefix is passed as
                    // the ID, and it stays in the field until the next prefix or Enter clears it.
                    if(guDingPanel != null)
                        guDingPanel.OnCapture(tfInput.getText());
                    else
                    if(buGuDingPanel != null)
                        buGuDingPanel.OnCapture(tfInput.getText());

                    return ;
                }

                super.insertString(offset, s, attrs);
            }
        });

        tfInput.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent ke) {
                // Enter clears any text, so input typed without prefix and suffix does not pile
                // up.
                if(ke.getKeyCode() != KeyEvent.VK_ENTER)
                    return ;

                if(tfInput.getText() != null && !"".equals(tfInput.getText())){
                    tfInput.selectAll();
                    tfInput.setText("");
                }
            }
        });

        PopDlgBase.fixSize(tfInput, new Dimension(0, 0));
        TransparentPanel panelTmp = new TransparentPanel(new BorderLayout());
        panelTmp.add(panel.getBtnPanel(), BorderLayout.CENTER);
        panelTmp.add(tfInput,     BorderLayout.EAST);
        
        return panelTmp;
    }

    class ActionDengJi extends AbstractAction {

        public ActionDengJi() {
            super("登记");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Capture stops while the sub dialog is shown; open then restarts it and reloads the
            // panel, which also empties a pending order in BuGuDingXiaoFeiPanel.
            close();
            HuiYuanDengJiDlg dlg = getDlgManager().getHuiYuanDengJiDlg();
            dlg.reflash();
            dlg.setVisible(true);
            open();
        }
    }

    class ActionChongZhi extends AbstractAction {

        public ActionChongZhi() {
            super("充值");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A null result from getTYQXAuthUser returns before close, so the panel and capture
            // keep running.
            if(getTYQXAuthUser("huiYuanCaiWu", "FunctionDlg.gzhkAthenticator") == null)
                return;

            close();
            ChongZhiDlg dlg = getDlgManager().getChongZhiDlg();
            dlg.setCheXiao(false);
            dlg.reflash();
            dlg.setVisible(true);
            open();
        }
    }

    class ActionBuLu extends AbstractAction {

        public ActionBuLu() {
            super("补录");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Checked against the fanJieZhan key; a null result returns before close.
            if(getTYQXAuthUser("fanJieZhan", "FunctionDlg.gzhkAthenticator") == null)
                return;

            close();
            BuLuDlg dlg = getDlgManager().getBuLuDlg();
            dlg.reflash();
            dlg.setVisible(true);
            open();
        }
    }

    class ActionJiaoBan extends AbstractAction {

        public ActionJiaoBan() {
            super("交班");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The panel is not closed here, so capture stays active while this dialog is shown.
            ShouYinDlg dlg = getDlgManager().getShouYinDlg();
            dlg.reflash();
            dlg.setVisible(true);
        }
    }

    class ActionTuiChu extends AbstractAction {

        public ActionTuiChu() {
            super("退出");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Capture is cancelled before the dialog is hidden and disposed.
            close();
            setVisible(false);
            dispose();
        }
    }

    private GuDingXiaoFeiPanel guDingPanel;
    private BuGuDingXiaoFeiPanel buGuDingPanel;
    private JTextField tfInput;
}
