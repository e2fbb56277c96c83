/*
 * Runs a modal, undecorated, round-cornered dialog in which the user picks a unit for one CaiPing
 * and enters a quantity by keypad, keyboard or an electronic scale. A caller binds it first, with
 * setXfCaiPing for an existing XiaoFeiCaiPing line or setCaiPingID for a CaiPing that is not yet
 * on a line, and then shows it. setVisible(true) calls reflash, whose background query loads the
 * CaiPing's units and splits them by NoBilling into two lists; rebulidUnitPanel turns the list for
 * the current DspModel into buttons. Commit runs its checks in a fixed order and only when every
 * one passes sets dataChanged and hides the dialog, after which the caller reads getDataChanged,
 * getCurDwjg and getCurShuLiang. A thread started in initComponents polls the scale every 100 ms
 * while needReadWeight, guarded by its own lock, is set.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.ElectronicWeigher.ElectronicWeigherManager;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.CPDanWeiJiaGe;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.guQing.ShuLiangGuQingServer;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

@SuppressWarnings("rawtypes")
public class SetUnitDlg extends PopDlgBase{

    public SetUnitDlg(){
    }

    public SetUnitDlg(Window owner) {
        super(owner);
    }

    /**
     * Binds the dialog to an existing line: it keeps the bean and its PID, then follows
     * XiaFeiCaiPingID to the CaiPing row to get cpPid and cpID. It must run before
     * setVisible(true), because the query in reflash is built from cpPid. If no CaiPing row
     * matches, row is null and row[0] throws here.
     */
    public void setXfCaiPing(XiaoFeiCaiPing xfcp) {
        this.xfcp = xfcp;
        this.xfcpPID = xfcp.getPID();
        String sql = "";
        sql += "SELECT cp.PID,cp.CaiPingID\n";
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
        sql += String.format("WHERE xfcp.PID = %d\n", xfcpPID);
        Object[] row  = (Object[])executeSqlRetObj(sql);
        this.cpPid = (Integer) row[0];
        this.cpID = (String) row[1];
    }

    /**
     * Binds the dialog to a CaiPing that is not on any line. Clearing xfcpPID and xfcp makes
     * rebulidUnitPanel start at quantity 1 and makes Commit skip the rights checks that compare
     * against a stored line.
     */
    public void setCaiPingID(String cpID) {
        this.cpID = cpID;
        String sql = "";
        sql += "SELECT PID\n";
        sql += "FROM CaiPing\n";
        // quoteLiteral doubles any single quote, so the ID stays inside one SQL string literal.
        sql += String.format("WHERE CaiPingID = '%s'\n", quoteLiteral(cpID));
        this.cpPid = (Integer) executeSqlRetObj(sql);
        this.xfcpPID = null;
        this.xfcp = null;
    }

    /**
     * True only while btnCommitAll's action runs its checks, or later if it was the last commit
     * button pressed. getCurShuLiang divides by XiShu while it is set. btnCommit clears it, and so
     * does the next setVisible(true).
     */
    private boolean flagCommitAll = false;

    /**
     * A null value passes through unchanged, and String.format then writes the text null inside
     * the quotes.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns the quantity ordered minus returned for this dish on this bill together with its
     * XianDianShuLiang, for the limit check in Commit.
     */
    private Object[] getDanDianCaiShuLiang(String xfdID, String cpID) {
        String sql = "";
        // Rows of other bills find no xfd in the LEFT JOIN below and count 0.
        sql += "SELECT ISNULL(SUM(CASE WHEN xfd.PID IS NULL THEN 0 ELSE DianCaiShuLiang - TuiCaiShuLiang END), 0) sl\n";
        sql += "     , cp.XianDianShuLiang\n";
        sql += "FROM CaiPing cp\n";
        sql += "LEFT JOIN XiaoFeiCaiPing xfcp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
        // Leaves out the line being edited, so when a line's quantity changes its old quantity is
        // not added to the new one.
        if (this.xfcpPID != null) {
            sql += String.format("     AND xfcp.PID <> %d\n", this.xfcpPID);
        }
        sql += "LEFT JOIN XiaoFeiDan xfd ON xfd.PID = xfcp.XiaoFeiD\n";
        sql += String.format("     AND XiaoFeiDanID = '%s'\n", quoteLiteral(xfdID));
        // Only a CaiPing whose XianDianShuLiang is neither null nor 0 yields a row. For any other
        // CaiPing, Commit's null check skips the limit test.
        sql += "WHERE ISNULL(cp.XianDianShuLiang,0) <> 0\n";
        sql += String.format("	AND cp.CaiPingID = '%s'\n", quoteLiteral(cpID));
        sql += "GROUP BY cp.XianDianShuLiang \n";

        return (Object[])executeSqlRetObj(sql);
    }

    /**
     * Parses the field through Double, so "2.5" becomes 2.5. Empty or partial text such as "", "-"
     * or "." throws, and the catch turns it into zero. With flagCommitAll set, the value is
     * divided by the line's XiShu to 4 places: "6" with XiShu 4 gives 1.5000. Callers that read
     * this after the dialog closes get the divided value whenever the last commit came from
     * btnCommitAll.
     */
    public BigDecimal getCurShuLiang() {
        BigDecimal sl = null;
        try {
            sl = BigDecimal.valueOf(Double.valueOf(tfShuLiang.getText()));
        }
        catch (Exception e) {
            sl = BigDecimal.ZERO;
        }
        if (this.flagCommitAll) {
            sl = sl.divide(BigDecimal.valueOf(this.xfcp.getXiShu()), 4, RoundingMode.HALF_EVEN);
        }
        return sl;
    }

    /**
     * Returns null while no unit is selected. Between the start of reflash and its worker's done
     * step the map itself is null, so this call fails until the units have loaded.
     */
    public CPDanWeiJiaGe getCurDwjg() {
        return unitNameToInfo.get(curUnitName);
    }

    /**
     * The 7-row grid gives the name label one row and the center panel six. The window is sized to
     * 6/10 of the screen width and 7/10 of its height plus border gaps, then centred and clipped
     * to a rounded shape.
     */
    @Override
    public synchronized void initComponents() {
        GridBagLayoutEx gx = new GridBagLayoutEx(7, 1, new Insets(0, 0, 0, 0));
        gx.addComponent(crtNorthPanel(), 0, 0, 1, 1);
        gx.addComponent(crtCenterPanel(), 0, 1, 1, 6);

        TransparentPanel contentPane = new TransparentPanel();
        gx.doLayout(contentPane);

        TransparentPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(PanelWraper.wraper(contentPane), BorderLayout.CENTER);
        this.setContentPane(panel);

        this.setUndecorated(true);
        this.setModal(true);
        this.setResizable(false);

        Dimension srcsize = Toolkit.getDefaultToolkit().getScreenSize();
        // Integer division runs before the multiplication. On a 1920 by 1080 screen this gives
        // 1152 + 5 gaps wide and 756 + 7 gaps high.
        this.setPreferredSize(new Dimension(srcsize.width / 10 * 6 + gapInBorder * 5,
                srcsize.height / 10 * 7 + gapInBorder * 7));
        // pack has to come before the shape call, because the shape is built from getWidth and
        // getHeight, which only hold the real size once the window is packed.
        pack();
        this.setLocationRelativeTo(null);

        AWTUtilities.setWindowShape(this,
                new RoundRectangle2D.Double(0.0D,
                                            0.0D,
                                            getWidth() ,
                                            getHeight() ,
                                            20.0D,
                                            20.0D));
        AWTUtilities.setWindowOpaque(this, false);

        // Each call of initComponents starts one more polling thread. The thread ends at once on a
        // workstation with no Prn_ElectronicWeigher rows.
        new ReadWeightWorker().start();
    }

    /**
     * Moves the selection to the neighbouring unit button and wraps at both ends. With 3 buttons
     * and the current one at index 2, next goes to 3 and wraps to 0; with the current one at index
     * 0, previous wraps to 2. The method does nothing with fewer than two buttons or when no
     * button matches curUnitName. Clicking the button runs its UnitAction, which updates
     * curUnitName and the highlighting.
     */
    private void setNextUnit(Boolean next) {
        if(unitPanel.getBtnNum() <= 1) {
            return;
        }
        int curIdx = -1;
        for (int i = 0; i < unitPanel.getBtnNum(); ++i) {
            UnitAction ac = (UnitAction) unitPanel.getBtnAt(i).getAction();
            if (ac.name.equals(curUnitName)) {
                curIdx = i;
                break;
            }
        }
        if (curIdx == -1) {
            return;
        }
        if (next) {
            ++curIdx;
        }
        else {
            --curIdx;
        }
        if (curIdx < 0) {
            curIdx = unitPanel.getBtnNum() - 1;
        }
        else if (curIdx >= unitPanel.getBtnNum()) {
            curIdx = 0;
        }
        unitPanel.getBtnAt(curIdx).doClick();
    }

    @Override
    public void setVisible(boolean b) {
        // The reload has to happen before super.setVisible(true), because the dialog is modal and
        // that call does not return until it is hidden.
        if (b) {
            reflash();
            this.flagCommitAll = false;
        }
        else {
            // Hiding clears the exchange flag and stops scale polling, so a caller that wants the
            // JiFen exchange check must call setDuiHuanFlg(true) again before each showing.
            setDuiHuanFlg(false);
            setNeedReadWeight(false);
        }
        super.setVisible(b);
    }

    /**
     * Resets the selection, the unit map and dataChanged, then runs the queries on a SwingWorker
     * thread. The worker collects its results in its own fields, and done, which runs on the event
     * thread, swaps them into the dialog's fields whole.
     */
    public void reflash() {
        curUnitName = null;
        unitNameToInfo = null;
        setDataChanged(false);
        new SwingWorker<Void, Void>() {

            @Override
            protected Void doInBackground() throws Exception {
                try {
                    String sql = "";
                    sql += "SELECT CaiPingName\n";
                    sql += "FROM CaiPing\n";
                    sql += String.format("WHERE PID = %d\n", cpPid);
                    foodName= (String) executeSqlRetObj(sql);

                    // The first SELECT adds the CaiPing's MoRenDanWei as a billed unit with ratio
                    // 1.0 and a null PID, but only when no CPDanWeiJiaGe row has the same name.
                    // The second SELECT adds every CPDanWeiJiaGe row, so each name normally
                    // appears once.
                    sql  = "SELECT MoRenDanWei\n";
                    sql += "       ,JiaGe\n";
                    sql += "       ,0 NoBilling\n";
                    sql += "       ,1.0 BiLv\n";
                    sql += "       ,ISNULL(KGBiLv,1) KGBiLv\n";
                    sql += "       ,NULL PID\n";
                    sql += "FROM CaiPing\n";
                    sql += String.format("WHERE PID = %d \n", cpPid);
                    sql += "      AND MoRenDanWei NOT IN (SELECT DanWeiMing\n";
                    sql += "                              FROM CPDanWeiJiaGe\n";
                    sql += String.format("                              WHERE CaiP = %d)\n", cpPid);
                    sql += "UNION ALL\n";
                    sql += "SELECT DanWeiMing\n";
                    sql += "       ,JiaGe\n";
                    sql += "       ,ISNULL(NoBilling,0) NoBilling\n";
                    sql += "       ,BiLv\n";
                    sql += "       ,ISNULL(KGBiLv,1) KGBiLv\n";
                    sql += "       ,PID\n";
                    sql += "FROM CPDanWeiJiaGe\n";
                    sql += String.format("WHERE CaiP = %d\n", cpPid);

                    List<Object[]> data = (List<Object[]>)executeSqlRetList(sql);
                    for (Object[] row:data) {
                        String name = (String) row[0];
                        BigDecimal jiaGe = (BigDecimal) row[1];
                        // Any value other than 0 marks the unit as NoBilling. The MoRenDanWei row
                        // always carries 0 and so always goes to the billed list.
                        Integer noBilling = Integer.valueOf(row[2].toString());
                        BigDecimal biLv = (BigDecimal) row[3];
                        BigDecimal kgBiLv = (BigDecimal) row[4];
                        CPDanWeiJiaGe dwjg = new CPDanWeiJiaGe();
                        dwjg.setPID((Integer) row[5]);
                        dwjg.setDanWeiMing(name);
                        dwjg.setJiaGe(jiaGe);
                        if (noBilling == 0) {
                            dwjg.setNoBilling(false);
                        }
                        else {
                            dwjg.setNoBilling(true);
                        }
                        dwjg.setBiLv(biLv);

                        dwjg.setKGBiLv(kgBiLv);
                        // If two CPDanWeiJiaGe rows share a name, both get a button, but the map
                        // keeps only the later row's data.
                        unitNameToInfoTmp.put(name, dwjg);
                        if (dwjg.getNoBilling()) {
                            tongJiUnitsTmp.add(dwjg);
                        }
                        else {
                            jiFeiUnitsTmp.add(dwjg);
                        }
                    }
                }
                catch (Exception e) {
                    // After a failed query done still runs, with whatever units were collected
                    // before the failure and possibly a null food name.
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
                return null;
            }

            @Override
            protected void done() {
                labFoodName.setText(foodName);
                unitNameToInfo = unitNameToInfoTmp;
                tongJiUnits = tongJiUnitsTmp;
                jiFeiUnits = jiFeiUnitsTmp;
                updatePaneCommitCancel();
                // Without NoBilling units the mode buttons are left out, and the unit list and
                // keypad share 9 columns 3 to 6. Otherwise the mode column takes 1 of 7 columns,
                // the units 3 and the keypad 3.
                if (tongJiUnits.isEmpty()) {
                    GridBagLayoutEx gx = new GridBagLayoutEx(1, 9, new Insets(0, 0, 0, 0));
                    gx.addComponent(unitNamePanel, 0, 0, 3, 1);
                    gx.addComponent(keyBoardPanel, 3, 0, 6, 1);
                    gx.doLayout(centerPanel);
                }
                else {
                    GridBagLayoutEx gx = new GridBagLayoutEx(1, 7, new Insets(0, 0, 0, 0));
                    gx.addComponent(modPanel, 0, 0, 1, 1);
                    gx.addComponent(unitNamePanel, 1, 0, 3, 1);
                    gx.addComponent(keyBoardPanel, 4, 0, 3, 1);
                    gx.doLayout(centerPanel);
                }
                // The unit panel is rebuilt only after the new layout, because the rebuild also
                // sets the field's text and focus.
                rebulidUnitPanel();
            }

            // btnCommitAll is shown only for an existing line whose XiShu is above 1; otherwise
            // the pane holds just btnCommit and btnCancel. The pane is cleared and refilled on
            // every reflash.
            private void updatePaneCommitCancel() {
                if ((xfcp != null)
                        && (xfcp.getXiShu() != null)
                        && (xfcp.getXiShu() > 1)) {
                    btnCommit.setText(getStr("SetUnitDlg.QueDing"));
                    btnCommitAll.setText(getStr("SetUnitDlg.allQueDing"));
                    paneCommitCancel.removeAll();
                    paneCommitCancel.setLayout(new GridLayout(1, 3));
                    paneCommitCancel.add(btnCommit);
                    paneCommitCancel.add(btnCommitAll);
                    paneCommitCancel.add(btnCancel);
                    paneCommitCancel.validate();
                    paneCommitCancel.updateUI();
                }
                else {
                    btnCommit.setText(getStr("QueDing"));
                    paneCommitCancel.removeAll();
                    paneCommitCancel.setLayout(new GridLayout(1, 2));
                    paneCommitCancel.add(btnCommit);
                    paneCommitCancel.add(btnCancel);
                    paneCommitCancel.validate();
                    paneCommitCancel.updateUI();
                }
            }

            List<CPDanWeiJiaGe> tongJiUnitsTmp = new Vector<CPDanWeiJiaGe>();
            List<CPDanWeiJiaGe> jiFeiUnitsTmp = new Vector<CPDanWeiJiaGe>();
            Map<String, CPDanWeiJiaGe> unitNameToInfoTmp = new HashMap<String, CPDanWeiJiaGe>();
            String foodName;
        }.execute();
    }

    private void rebulidUnitPanel() {
        // TONT_JI with no NoBilling units falls back to JI_FEI. dspModel keeps its value between
        // showings, so a dialog left in TONT_JI reopens in that mode whenever the CaiPing has
        // NoBilling units.
        if ((this.dspModel == DspModel.TONT_JI)
                && (this.tongJiUnits.isEmpty())) {
            dspModel = DspModel.JI_FEI;
        }
        List<CPDanWeiJiaGe> units = new Vector<CPDanWeiJiaGe>();
        if (this.dspModel == DspModel.JI_FEI) {
            units = this.jiFeiUnits;
            this.btnJF.setBackgroundImage("fool_status/cuicai.gif") ;
            this.btnTJ.setBackgroundImage("fool_status/zhengchang.png") ;
        }
        else {
            units = this.tongJiUnits;
            this.btnTJ.setBackgroundImage("fool_status/cuicai.gif") ;
            this.btnJF.setBackgroundImage("fool_status/zhengchang.png") ;
        }

        unitPanel.removeAllBtn();
        for (CPDanWeiJiaGe dwjg : units) {
            ButtonWrapper btn = new ButtonWrapper(new UnitAction(dwjg.getDanWeiMing(), dwjg.getJiaGe(), dwjg.getKGBiLv()));
            btn.setFont(getFontInBtn());
            unitPanel.addBtn(btn);
        }
        unitPanel.reflash();

        // For an existing line, the stored unit and quantity are read from the column pair that
        // belongs to the mode. In JI_FEI the quantity is DianCaiShuLiang minus TuiCaiShuLiang
        // divided by XiShu, with a null XiShu counted as 1 and a zero XiShu left undivided: 10
        // ordered, 2 returned and XiShu 4 give 2.
        if (this.xfcpPID != null) {
            String sql = "";
            if (this.dspModel == DspModel.TONT_JI) {
                sql = "SELECT NoBillingUnit\n";
                sql += "       ,ISNULL(NoBillingAmount,0) tjsl\n";
            }
            else {
                sql = "SELECT DanWei\n";
                sql += "       ,CASE WHEN ISNULL(XiShu,1) = 0 THEN (DianCaiShuLiang - TuiCaiShuLiang) \n";
                sql += "             ELSE (DianCaiShuLiang - TuiCaiShuLiang) / ISNULL(XiShu,1) END jfsl\n";
            }
            sql += "FROM XiaoFeiCaiPing\n";
            sql += String.format("WHERE PID = %d\n", xfcpPID);
            Object[] row =(Object[]) executeSqlRetObj(sql);
            curUnitName = (String) row[0];
            BigDecimal sl = (BigDecimal) row[1];
            // The quantity is rounded to 2 places and ".00" is dropped, so 2 shows as "2" but 1.5
            // shows as "1.50". setText passes through TfDocment's insertString, so the text must
            // also match its pattern.
            tfShuLiang.setText(sl.setScale(2, RoundingMode.HALF_UP).toString().replace(".00", ""));

            Boolean find = false;
            for (CPDanWeiJiaGe dwjg : units) {
                if (dwjg.getDanWeiMing().equals(curUnitName)) {
                    find = true;
                }
            }
            // If the stored unit is not among the buttons for this mode, the first unit is
            // selected, or none when the list is empty.
            if (!find) {
                if (units.isEmpty()) {
                    curUnitName = null;
                }
                else {
                    curUnitName = units.get(0).getDanWeiMing();
                }
            }
        }
        else {
            if (units.isEmpty()) {
                curUnitName = null;
            }
            else {
                curUnitName = units.get(0).getDanWeiMing();
            }
            tfShuLiang.setText("1");
        }
        // Selecting the whole text lets the first key typed replace the value.
        tfShuLiang.selectAll();
        tfShuLiang.requestFocusInWindow();
        reflashUnitPanel();
    }

    /**
     * Highlights only the button whose name equals curUnitName, so a null curUnitName leaves every
     * button plain. Focus goes back to the quantity field so Enter, Escape and the arrow keys keep
     * working after a button click.
     */
    private void reflashUnitPanel() {
        for (int i = 0; i < unitPanel.getBtnNum(); ++i) {
            ButtonWrapper btn = unitPanel.getBtnAt(i);
            UnitAction ac = (UnitAction) btn.getAction();
            if (ac.name.equals(curUnitName)) {
                btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
            }
            else {
                btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
            }
        }
        tfShuLiang.requestFocus();
    }

    private JPanel crtNorthPanel() {
        labFoodName = new JLabel();
        labFoodName.setFont(getFontInTextBox());
        labFoodName.setForeground(Color.WHITE);
        labFoodName.setHorizontalAlignment(SwingConstants.CENTER);

        TransparentPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(labFoodName, BorderLayout.CENTER);
        return panel;
    }

    private JPanel modPanel = null;
    private JPanel unitNamePanel = null;
    private JPanel keyBoardPanel = null;
    /**
     * The three sub-panels are built here only once; each reflash places them into centerPanel
     * again, with or without modPanel.
     */
    private JPanel crtCenterPanel() {
        modPanel = crtModPanel();
        unitNamePanel = crtUnitPanel();
        keyBoardPanel = crtKeyBoardPanel();

        this.centerPanel = new TransparentPanel();

        return PanelWraper.getBordPanel(this.centerPanel, BORDER_TOP, null, null, null);
    }

    private JPanel crtModPanel() {
        this.btnTJ = new ButtonWrapper(new TongJiAction());
        this.btnTJ.setFont(getFontInBtn());

        this.btnJF = new ButtonWrapper(new JiFeiAction());
        this.btnJF.setFont(getFontInBtn());

        JPanel panel = new JPanel(new GridLayout(2, 1));
        panel.setBackground(BACKGROUP_COLOR);
        panel.add(this.btnJF);
        panel.add(this.btnTJ);

        return panel;
    }

    private JPanel crtUnitPanel() {
        unitPanel = new PanelCanBeTurnedForBtn(5, 1);

        ButtonWrapper upBtn = new ButtonWrapper(unitPanel.getUpAction(), "navigation/up1.png");
        ButtonWrapper downBtn = new ButtonWrapper(unitPanel.getDownAction(), "navigation/down1.png");

        GridBagLayoutEx gx = new GridBagLayoutEx(6, 2, new Insets(0, 0, 0, 0));
        gx.addComponent(unitPanel.getBtnPanel(), 0, 0, 2, 5);
        gx.addComponent(upBtn, 0, 5, 1, 1);
        gx.addComponent(downBtn, 1, 5, 1, 1);

        TransparentPanel panel = new TransparentPanel();
        gx.doLayout(panel);

        return panel;
    }

    /**
     * Builds the quantity field with its input filter and select-on-focus, the weigh button, the
     * keypad and the commit pane. Both commit buttons use Commit subclasses that set flagCommitAll
     * before the shared checks run.
     */
    private JPanel crtKeyBoardPanel() {
        ButtonWrapper btnWeight = new ButtonWrapper(new WeightAction(), DspTaiDlg.kongtaiBtnBg);
        btnWeight.setFont(getFontInBtn());

        tfShuLiang = new JTextField();
        tfShuLiang.setOpaque(false);
        tfShuLiang.setBorder(null);
        tfShuLiang.setFont(getFontInTextBox());
        tfShuLiang.setDocument(new TfDocment());
        tfShuLiang.addFocusListener(new FieldMousListener(tfShuLiang));
        tfShuLiang.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                case KeyEvent.VK_ENTER:
                    // Enter always runs btnCommit, never btnCommitAll, so the keyboard always
                    // commits the undivided quantity.
                    btnCommit.doClick();
                    break;
                case KeyEvent.VK_ESCAPE:
                    btnCancel.doClick();
                    break;
                case KeyEvent.VK_PAGE_UP:
                case KeyEvent.VK_UP :
                    setNextUnit(false);
                    break;
                case KeyEvent.VK_PAGE_DOWN:
                case KeyEvent.VK_DOWN:
                    setNextUnit(true);
                    break;
                default :
                    super.keyPressed(e);
                    break;
                }
            }
        });

        JLabel l = new JLabel(getStr("XiuGaiDWSLDlg.caiPingShuLiang"));
        l.setOpaque(false);
        l.setFont(getFontInTextBox());
        l.setBorder(BorderFactory.createEmptyBorder(0, gapInBorder, 0, gapInBorder));
        JImagePane tfPanel = new JImagePane();
        tfPanel.setOpaque(false);
        tfPanel.setBackgroundImage("input_backgroup/field_Bg7.png", "Scaled");
        tfPanel.setLayout(new BorderLayout());
        tfPanel.add(tfShuLiang, BorderLayout.CENTER);
        tfPanel.add(l, BorderLayout.WEST);

        GridBagLayoutEx gxInput = new GridBagLayoutEx(1, 4, new Insets(0, 0, 0, 0));
        gxInput.addComponent(tfPanel, 0, 0, 3, 1);
        gxInput.addComponent(btnWeight, 3, 0, 1, 1);

        JPanel inputPanel = new TransparentPanel();
        gxInput.doLayout(inputPanel);

        KeyBoardPanelForUnit keyBoardPanelEx = new KeyBoardPanelForUnit(getMessageSource());
        keyBoardPanelEx.setCurTf(tfShuLiang);
        // The keypad's own button adds one scale reading to the value in the field instead of
        // starting continuous polling.
        keyBoardPanelEx.setAction(new WeightAction(true, getStr("SetUnitDlg.LeiJi")));
        keyBoardPanelEx.getBtn().setFont(getFontInBtn());
        // The keypad's extra action turns scale polling off, so a value entered by hand is not
        // overwritten by the next 100 ms poll.
        keyBoardPanelEx.setExAction(new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setNeedReadWeight(false);
            }

        });

        btnCommitAll = new ButtonWrapper(new Commit() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The flag has to be set before super.actionPerformed, because every check in
                // Commit reads the quantity through getCurShuLiang.
                flagCommitAll = true;
                super.actionPerformed(e);
            }
        }, DspTaiDlg.funcBtnBg);
        btnCommitAll.setFont(getFontInBtn());

        btnCommit = new ButtonWrapper(new Commit() {
            @Override
            public void actionPerformed(ActionEvent e) {
                flagCommitAll = false;
                super.actionPerformed(e);
            }
        }, DspTaiDlg.funcBtnBg);
        btnCommit.setFont(getFontInBtn());

        btnCancel = new ButtonWrapper(new Cancel(), DspTaiDlg.funcBtnBg);
        btnCancel.setFont(getFontInBtn());

        // The pane starts with two buttons; updatePaneCommitCancel rebuilds it with two or three
        // buttons once the units are loaded.
        this.paneCommitCancel = new TransparentPanel(new GridLayout(1, 2));
        paneCommitCancel.add(btnCommit);
        paneCommitCancel.add(btnCancel);

        GridBagLayoutEx gx = new GridBagLayoutEx(6, 6, new Insets(0, 0, 0, 0));
        gx.addComponent(inputPanel, 0, 0, 6, 1);
        gx.addComponent(keyBoardPanelEx, 0, 1, 6, 4);
        gx.addComponent(paneCommitCancel, 0, 5, 6, 1);

        JPanel keyPanel = new JPanel();
        keyPanel.setBackground(BACKGROUP_COLOR);
        gx.doLayout(keyPanel);

        return keyPanel;
    }

    private JPanel paneCommitCancel = null;

    /**
     * Switches to the NoBilling units and rebuilds the buttons; rebulidUnitPanel reloads the
     * stored unit and quantity for that mode.
     */
    private class TongJiAction extends AbstractAction {
        public TongJiAction() {
            super(getStr("SetUnitDlg.tjdw"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            dspModel = DspModel.TONT_JI;
            rebulidUnitPanel();
        }
    }

    private class JiFeiAction extends AbstractAction {
        public JiFeiAction() {
            super(getStr("SetUnitDlg.jfdw"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            dspModel = DspModel.JI_FEI;
            rebulidUnitPanel();
        }
    }

    /**
     * The label is the price in the default locale's currency format, a slash and the unit name,
     * for example "$12.50/kg" in a US locale. A null, zero or negative KGBiLv is replaced with 1,
     * because compareTo != 1 catches every value that is not above zero; readWeightFromDZC
     * therefore never divides by zero.
     */
    private class UnitAction extends AbstractAction {

        public UnitAction(String name, BigDecimal jiaGe, BigDecimal kgBiLv) {
            super(NumberFormat.getCurrencyInstance().format(jiaGe) + "/" + name);
            this.name = name;
            if((kgBiLv == null) || (kgBiLv.compareTo(BigDecimal.ZERO) != 1)) {
                kgBiLv = BigDecimal.ONE;
            }
            this.kgBiLv = kgBiLv;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Only records the choice and repaints the highlights; no quantity is converted when
            // the unit changes.
            curUnitName = name;
            reflashUnitPanel();
        }

        String name;
        BigDecimal kgBiLv;
    }

    /**
     * Checks the right actionName for the logged-in user first. If that fails, it opens the shared
     * AuthorizeDlg and checks the user who authorised there instead. The method returns false when
     * no authorising user is given, and it also returns false, after showing the refusal text,
     * when that user also lacks the right.
     */
    private Boolean authority(String actionName) {
        XiTongYongHu usrTmp = getUser();
        String ret = getAuthenticator().checkTYQX(usrTmp.getStaffID(), actionName);
        if (Authenticator.SUCCESS.equals(ret)) {
            return true;
        }
        AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
        dlg.setTips("DspDanDlg.czsq.xgslTips");
        dlg.reflash();
        dlg.setVisible(true);
        usrTmp = dlg.getAuthorizeUser();
        if (usrTmp == null) {
            return false;
        }
        ret = getAuthenticator().checkTYQX(usrTmp.getStaffID(), actionName);
        if (Authenticator.SUCCESS.equals(ret)) {
            return true;
        }
        showMessageDialog(ret);
        return false;
    }

    /**
     * Only runs for an existing line with needToAuthority set. The unit's BiLv decides which right
     * is needed: moving from a larger BiLv to a smaller one needs danWeiDaGaiXiao, and from a
     * smaller one to a larger one needs danWeiXiaoGaiDa. With equal ratios it compares quantities
     * instead, so a reduction needs jianShaoCaiPingShuLiang, an increase needs
     * zengJiaCaiPingShuLiang, and no change needs nothing.
     */
    private Boolean authority() {
        if ((this.xfcpPID == null) || !needToAuthority) {
            return true;
        }

        String whereSql = String.format("WHERE PID = %d", this.xfcpPID);
        XiaoFeiCaiPing xfcp = (XiaoFeiCaiPing) this.loadBean("XiaoFeiCaiPing", whereSql);

        String sql = "";
        sql += "SELECT dwjg.BiLv\n";
        sql += "FROM CaiPing cp\n";
        sql += "LEFT JOIN CPDanWeiJiaGe dwjg ON dwjg.CaiP = cp.PID\n";
        sql += String.format("WHERE cp.CaiPingID = '%s' AND dwjg.DanWeiMing = '%s'\n", quoteLiteral(xfcp.getXiaFeiCaiPingID()), quoteLiteral(xfcp.getDanWei()));
        BigDecimal xfcpBiLv = (BigDecimal) executeSqlRetObj(sql);

        // A unit with no CPDanWeiJiaGe row, such as MoRenDanWei, yields null and counts as ratio
        // 1. This matches the 1.0 that reflash gives it.
        if(xfcpBiLv == null) {
            xfcpBiLv = BigDecimal.ONE;
        }

        CPDanWeiJiaGe curDwjg = unitNameToInfo.get(curUnitName);
        // compareTo ignores scale, so a stored 1 and the loaded 1.0 count as equal. A stored BiLv
        // of 1 against a new 0.5 returns 1 and needs danWeiDaGaiXiao.
        int iRet = xfcpBiLv.compareTo(curDwjg.getBiLv());
        if (iRet == 1) {
            if(!authority("danWeiDaGaiXiao")) {
                return false;
            }
        }
        else if (iRet == -1) {
            if(!authority("danWeiXiaoGaiDa")) {
                return false;
            }
        }
        else {
            // A null TuiCaiShuLiang counts as zero. A line with 5 ordered and 1 returned, set to
            // 6, compares 4 with 6 and needs zengJiaCaiPingShuLiang.
            BigDecimal xfcpShuLiang = xfcp.getDianCaiShuLiang().subtract(xfcp.getTuiCaiShuLiang() == null ? BigDecimal.ZERO : xfcp.getTuiCaiShuLiang());
            iRet = xfcpShuLiang.compareTo(getCurShuLiang());
            if (iRet == 1) {
                if(!authority("jianShaoCaiPingShuLiang")) {
                    return false;
                }
            }
            else if (iRet == -1) {
                if(!authority("zengJiaCaiPingShuLiang")) {
                    return false;
                }
            }
        }
        return true;
    }

    private class Commit extends AbstractAction {
        public Commit() {
            super(getStr("QueDing"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Each failed check below returns and leaves the dialog open with dataChanged false,
            // since reflash cleared it.
            if (PopDlgBase.isNull(curUnitName)) {
                showMessageDialog(getStr("SetUnitDlg.needjfdw"));
                return;
            }

            BigDecimal curShuLiang = getCurShuLiang();

            // A negative quantity counts as returning that many. The check receives the absolute
            // value, so -2 is checked as 2, and only a null result stops the commit.
            if (curShuLiang != null && curShuLiang.compareTo(BigDecimal.ZERO) == -1) {
                XiTongYongHu usrTmp = getTuiCaiStaff(curShuLiang.multiply(BigDecimal.valueOf(-1)));
                if (usrTmp == null) {
                    return;
                }
            }

            // 点菜数量超数量提示
            Object[] dandcsl= getDanDianCaiShuLiang(xfdID, cpID);
            // The line's own quantity is left out of the query's total. With 3 already on the
            // XiaoFeiDan and a limit of 5, entering 2 reaches 5 and is allowed, but entering 3
            // gives 6, which is refused because only a total strictly above the limit fails.
            if (dandcsl != null){
                BigDecimal dcsl = (BigDecimal)dandcsl[0];
                BigDecimal xdsl = (BigDecimal)dandcsl[1];
                if(xdsl != null) {
                    if(dcsl.add(curShuLiang).compareTo(xdsl) == 1){
                        showMessageDialog(getStr("SetUnitDlg.OverAmount"));
                        return;
                    }
                }
            }

            // 数量为0时提示
            if (  (curShuLiang == null || curShuLiang.compareTo(BigDecimal.ZERO) == 0)
                    && canNotBeZero()){
                showMessageDialog(getStr("SetUnitDlg.ZeroPrompt"));
                return;
            }
            try {
                // The remaining checks sit inside the try, so any exception, including one from a
                // null curDwjg, only clears the field and abandons the commit.
                CPDanWeiJiaGe curDwjg = unitNameToInfo.get(curUnitName);
                String xfdID = null;
                // 快餐模式不传xfdID
                if(QJCSInMemManager.getInstance().getAppModel() != AppModel.SNACK) {
                    xfdID = getXfdID();
                }
                // 会员积分兑换：判断兑换产品的数量和积分
                if(checkJiFenDuiHuan(curShuLiang) == false)
                    return;

                // A true result from checkDwGuQing stops the commit. It receives the selected
                // unit's BiLv, PID and name with the quantity.
                if (guQingServer.checkDwGuQing(xfdID, cpID, xfcp, curShuLiang, curDwjg.getBiLv(), curDwjg.getPID(), curUnitName)) {
                    return;
                }

            } catch (Exception ex) {
                logger.error(StackTraceToString.getExceptionTrace(ex));
                tfShuLiang.setText("");
                tfShuLiang.requestFocusInWindow();
                return;
            }
            // The change rights are checked last, only for an existing line, so the authorisation
            // prompt appears only after every other check has passed.
            if (xfcpPID != null && !authority()) {
                return;
            }
            // dataChanged must be true before the dialog hides, because hiding a modal dialog
            // returns control to the caller, which then reads getDataChanged.
            dataChanged = true;
            setVisible(false);
            dispose();
        }

        /**
         * Each of the two Commit subclasses used by btnCommit and btnCommitAll holds its own
         * ShuLiangGuQingServer.
         */
        private ShuLiangGuQingServer guQingServer = new ShuLiangGuQingServer(SetUnitDlg.this);

        /**
         * A CaiPing that is not yet on a saved line needs no return right, and the current user is
         * returned. Otherwise checkTCQX checks the line's PID, CaiPing ID, ratio, price and base
         * unit, and the same authorise-and-recheck path as authority follows. null means the
         * return is not allowed.
         */
        private XiTongYongHu getTuiCaiStaff(BigDecimal tuiCaiShuLiang) {
            XiTongYongHu usrTmp = getUser();
            if ((xfcp == null) || (xfcp.getPID() == null)) {
                return usrTmp;
            }
            String ret = getAuthenticator().checkTCQX(usrTmp.getStaffID(), xfcp.getPID(), xfcp.getXiaFeiCaiPingID()
                    , tuiCaiShuLiang
                    , xfcp.getDanWeiBiLv()
                    , xfcp.getJiaGe()
                    , xfcp.getJiBenDanWei());
            if (ret != Authenticator.SUCCESS) {
                AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
                dlg.setTips("TuiCaiDlg.authTips");
                dlg.reflash();
                dlg.setVisible(true);
                usrTmp = dlg.getAuthorizeUser();
                if (usrTmp == null) {
                    return null;
                }
                ret = getAuthenticator().checkTCQX(usrTmp.getStaffID(), xfcp.getPID(), xfcp.getXiaFeiCaiPingID()
                        , tuiCaiShuLiang
                        , xfcp.getDanWeiBiLv()
                        , xfcp.getJiaGe()
                        , xfcp.getJiBenDanWei());
                if (ret != Authenticator.SUCCESS) {
                    showMessageDialog(ret);
                    return null;
                }
            }
            return usrTmp;
        }

        /**
         * 获取产品兑换模式信息
         * @param memberTypePID 会员卡类型
         * @return Object[] : [0]需要积分，[1]兑换数量，[2]兑换模式
         */
        private Object[] getOtherUintExchangeInof(Integer memberTypePID) {
            // A unit without its own PID, such as MoRenDanWei, is looked up as CaiPDanWei -1
            // instead of writing null into the SQL.
            Integer iCaiPDanWeiPID = getCurDwjg().getPID();
            if (iCaiPDanWeiPID==null) iCaiPDanWeiPID = -1;
            String sql = "SELECT Integral, MaxNumOfExc, CanYi\n";
            sql += "FROM RC_CaiPinExchangeMode\n";
            sql += String.format("WHERE MemberType = %d\n", memberTypePID);
            sql += String.format("  AND CaiPDanWei = %d\n", iCaiPDanWeiPID);
            return (Object []) spring.executeSqlRetObj(sql);
        }

        // 会员积分兑换：判断可兑换数量有效性
        private Boolean checkJiFenDuiHuan(BigDecimal curShuLiang) {
            // 兑换标记
            if (duiHuanFlg == false) {
                return true;
            }

            // 取已兑换数量
            BigDecimal ydhShuL = getYdhShuL(cpID);

            // 存在已点兑换菜品数量
            BigDecimal yiDianShuLiang = BigDecimal.ZERO;
            // 存在已点兑换菜品积分
            BigDecimal yiDianJiFen = BigDecimal.ZERO;

            // 已点菜品数量
            if( xfcp != null) {
                // An existing line's quantity and JiFen are added back to the allowance below,
                // because getYdhShuL and getYdhJiFen already include them.
                yiDianShuLiang = getXiaoFeiShuLiang(xfcp);
                yiDianJiFen = yiDianShuLiang.multiply(xfcp.getXiaoHaoJiFen());
                // An existing line uses its own stored per-unit JiFen instead of the value the
                // caller set.
                xiaoHaoJiFen = xfcp.getXiaoHaoJiFen();
            } else {
                // Each commit attempt starts again from the set value, so a refused commit does
                // not leave it scaled for the next one.
                xiaoHaoJiFen = xiaoHaoJiFenSet;
                if(xiaoHaoJiFen == null) {
                    xiaoHaoJiFen = BigDecimal.ZERO;
                }
            }

            //
            // 第一步：菜品数量校验
            // 可兑换数量
            BigDecimal kdhShuL = BigDecimal.ZERO;
            // 会员卡类型
            String hyCardType = getCurMemberTypePID(xfdID_dh);
            // When getHYCardType finds no member type it returns "", and Integer.valueOf then
            // throws; the exception reaches Commit's catch, which clears the field and abandons
            // the commit.
            Object[] detail = getOtherUintExchangeInof(Integer.valueOf(hyCardType));
            // Without a rule for this unit, the allowance comes from getKdhShuL and the per-unit
            // JiFen is scaled by the unit's BiLv: 10 JiFen with BiLv 0.5 becomes 5.
            if (detail == null) {
                // 取可兑换数量
                kdhShuL = getKdhShuL(xfdID_dh, cpID, hyCardType);
                // 计算产品所需要的积分数量
                xiaoHaoJiFen = xiaoHaoJiFen.multiply(getCurDwjg().getBiLv());
            } else {
                // 其他单位设置兑换信息优先，不考虑会员卡类型是否可兑换优先
                if ("BCY".equals(detail[2])) {
                    // 不可兑换
                    showMessageDialog(getStr("SetUnitDlg.bucanyu"));
                    return false;
                } else if("CY".equals(detail[2])) {
                    // 可兑换
                    kdhShuL = BigDecimal.valueOf((Integer)detail[1]);
                    xiaoHaoJiFen = (BigDecimal) detail[0];
                }
            }
            // 可兑换数量-已兑换数量=剩余可兑换数量；剩余可兑换数量+当前单中已点对于兑换菜品数量=实际剩余可兑换数量
            BigDecimal syShuL = kdhShuL.subtract(ydhShuL);
            syShuL = syShuL.add(yiDianShuLiang);
            // Allowance 5 and 4 already exchanged, of which this line holds 2, leave 5 - 4 + 2 =
            // 3, so entering 3 passes and entering 4 is refused. The comparison uses double
            // values.
            if(syShuL.doubleValue() < curShuLiang.doubleValue()) {
                showMessageDialog(getStr("SetUnitDlg.numBelow"));
                return false;
            }

            //
            // 第二步：积分数量校验
            // 单点菜品数量（用户点的具体数量） * 单个积分 = 当前本次消耗积分
            BigDecimal curJiFen = curShuLiang.multiply(xiaoHaoJiFen);
            // 可兑换积分
            BigDecimal kdhJiFen = getKdhJiFen(getMemberID(xfdID_dh));
            // 已兑换积分
            BigDecimal ydhJiFen = getYdhJiFen(xfdID_dh);
            // 剩余可兑换积分：可兑换积分-已兑换积分=剩余可兑换积分；剩余可兑换积分+当前订单已点兑换菜品积分=实际剩余可兑换积分
            BigDecimal syJiFen = kdhJiFen.subtract(ydhJiFen);
            syJiFen = syJiFen.add(yiDianJiFen);
            // With 100 JiFen available, 95 used on this XiaoFeiDan and 10 of those on this line,
            // 15 remain; a cost of 10 passes, but a cost of 20 is refused.
            if(syJiFen.doubleValue() < curJiFen.doubleValue()) {
                showMessageDialog(getStr("SetUnitDlg.jiFenBelow"));
                return false;
            }

            return true;
        }

        /**
         * 获取已点数量
         */
        private BigDecimal getXiaoFeiShuLiang(XiaoFeiCaiPing xfcp) {
            // 退菜数量
            BigDecimal tuiCaiShuLiang = xfcp.getTuiCaiShuLiang() == null ? BigDecimal.ZERO : xfcp.getTuiCaiShuLiang();
            // 点菜数量
            return xfcp.getDianCaiShuLiang().subtract(tuiCaiShuLiang);
        }

        /**
         * 判断点菜数量是否不可以为0
         * @return true:不可以为0, false:可以为0
         */
        private Boolean canNotBeZero(){
            if (xfcp == null || xfcp.getPID() == null)
                return true;

            String sql = "";
            sql += "SELECT ISNULL(SCZhuangTai,'DSD')\n";
            sql += "FROM XiaoFeiCaiPing\n";
            sql += String.format("WHERE PID = %d\n", xfcp.getPID() );

            String status = (String)executeSqlRetObj(sql);
            if(!"DSD".equals(status))
                    return true;
            else
                    return false;
        }
    }

    /**
     * Clearing dataChanged tells the caller nothing was chosen. Hiding also clears the exchange
     * flag and stops scale polling before the dialog is disposed.
     */
    private class Cancel extends AbstractAction {
        public Cancel() {
            super(getStr("Cancel"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            setDataChanged(false);
            setVisible(false);
            dispose();
        }
    }

    /**
     * Builds the text as it would be after the insertion and keeps the insertion only if the whole
     * result matches. By default this allows 1 to 5 digits and up to 3 decimals, so "12345.678"
     * and "1." pass while "123456" and ".5" do not. Removals are not filtered, so the field can
     * end up empty, which getCurShuLiang reads as zero.
     */
    private class TfDocment extends PlainDocument {

        @Override
        public void insertString(int offset, String s, AttributeSet attrs) throws BadLocationException {
            String oldText = getText(0, getLength());
            String strNew = oldText.substring(0, offset) + s + oldText.substring(offset
                    , getLength());

            Pattern pt = Pattern.compile("^\\d{1,5}(\\.\\d{0,3})?$");
            // 菜品数量可为负数
            if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPingShuLiangNengShuFuShu, false)) {
                pt = Pattern.compile("^[-]{0,1}\\d{0,5}(\\.\\d{0,3})?$");
            }
            Matcher matcher = pt.matcher(strNew);
            // With the pattern anchored at both ends, find succeeds only when the whole new text
            // matches.
            if (matcher.find()) {
                super.insertString(offset, s, attrs);
            }
        }
    }

    /**
     * Selecting all text on focus gain makes the next digit typed replace the current value
     * instead of being appended.
     */
    private class FieldMousListener extends FocusAdapter {

        private JTextField tf;
        public FieldMousListener(JTextField tf) {
            this.tf = tf;
        }
        @Override
        public void focusGained(FocusEvent e) {
            tf.selectAll();
        }

    }

    /**
     * TONT_JI shows the units loaded as NoBilling; JI_FEI shows the others.
     */
    public enum DspModel {
        TONT_JI
        , JI_FEI
    }

    /**
     * The plain action turns on continuous polling, which overwrites the field every 100 ms. The
     * isAdd action turns polling off and adds a single reading to the current value.
     */
    private class WeightAction extends AbstractAction {
        private boolean isAdd = false;

        public WeightAction() {
            super(getStr("SetUnitDlg.DuCheng"));
        }

        public WeightAction(boolean isAdd, String name) {
            super(name);
            this.isAdd = isAdd;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (isAdd) {
                setNeedReadWeight(false);
                readWeightFromDZC(true);
            }
            else {
                setNeedReadWeight(true);
            }
        }
    }

    /**
     *
     * @param isAdd
     *            true:累计，false:覆盖
     */
    private void readWeightFromDZC(boolean isAdd) {
        ElectronicWeigherManager weigher = (ElectronicWeigherManager) spring.getBean("ElectronicWeigherManager");
        BigDecimal val = weigher.getWeight();
        if (val == null || val.compareTo(BigDecimal.ZERO) != 1) {
            return;
        }
        BigDecimal kgBiLv = BigDecimal.ONE;
        for (int i = 0; i < unitPanel.getBtnNum(); ++i) {
            ButtonWrapper btn = unitPanel.getBtnAt(i);
            UnitAction ac = (UnitAction) btn.getAction();
            if (ac.name.equals(curUnitName)) {
                kgBiLv = ac.kgBiLv;
                break;
            }
        }

        // Divides the scale reading by the unit's KGBiLv. divide gets a rounding mode,
        // not a scale, so the result keeps the reading's scale: 1.500 read with KGBiLv 0.5 gives 3.000.
        // UnitAction guarantees the divisor is positive.
        val = val.divide(kgBiLv, BigDecimal.ROUND_HALF_UP);

        if (isAdd) {
            // Unparsable text counts as zero, so with an empty field a reading of 0.750 simply
            // becomes 0.750.
            BigDecimal preShuLiang = BigDecimal.ZERO;
            try {
                preShuLiang = BigDecimal.valueOf(Double.valueOf(tfShuLiang.getText()));
            }
            catch (Exception e) {
            }
            // A field holding "1.2" plus a converted reading of 0.350 gives "1.550". Three
            // decimals keep the text within TfDocment's pattern; a total with more than 5 integer
            // digits is refused by it, and because setText removes the old text first, the field
            // is left empty.
            tfShuLiang.setText(preShuLiang.add(val).setScale(3, RoundingMode.HALF_UP).toString());
        }
        else {
            tfShuLiang.setText(val.setScale(3, RoundingMode.HALF_UP).toString());
        }
        tfShuLiang.selectAll();
        tfShuLiang.requestFocusInWindow();
    }

    /**
     * Takes effect at the next rebuild, where TONT_JI with no NoBilling units still becomes
     * JI_FEI.
     */
    public void setDspModel(DspModel dspModel) {
        this.dspModel = dspModel;
    }

    public DspModel getDspModel() {
        return this.dspModel;
    }

    /**
     * Enables the unit and quantity change rights checked by authority() when an existing line is
     * committed.
     */
    public void setNeedToAuthority(Boolean needToAuthority) {
        this.needToAuthority = needToAuthority;
    }

    public Boolean getNeedToAuthority() {
        return this.needToAuthority;
    }

    // 会员积分兑换：取菜品兑换标记
    public Boolean getDuiHuanFlg() {
        return duiHuanFlg;
    }

    /**
     * Cleared whenever the dialog hides, so it must be set again before each showing that needs
     * the JiFen exchange check.
     */
    public void setDuiHuanFlg(Boolean duiHuanFlg) {
        this.duiHuanFlg = duiHuanFlg;
    }

    public void setDataChanged(Boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    /**
     * True only after a commit that passed every check; reflash and Cancel set it to false.
     */
    public Boolean getDataChanged() {
        return this.dataChanged;
    }

    /**
     * Used for the XiaoFeiDan limit check and by getXfdID when no line is bound.
     */
    public void setXfdID(String xfdID) {
        this.xfdID = xfdID;
    }

    /**
     * A bound line's own XiaoFeiDan ID takes precedence over the value given to setXfdID.
     */
    public String getXfdID() {
        if(this.xfcp != null) {
            return xfcp.getXiaoFeiD().getXiaoFeiDanID();
        }
        return this.xfdID;
    }

    // 会员积分兑换用
    public String getXfdID_dh() {
        return xfdID_dh;
    }

    // 会员积分兑换用
    public void setXfdID_dh(String xfdID_dh) {
        this.xfdID_dh = xfdID_dh;
    }

    /**
     * 根据小费单ID取得会员卡ID
     * @param xfdID 小费单ID
     * @return 会员卡ID
     */
    private String getMemberID(String xfdID){

        String hyCardID = "";
        // In BAR mode, unless isJlmsINJiuBar holds for the ID, the ID is replaced by the batch ID
        // found from piCiPID.
        if (this.getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)) {
			xfdID = getPiCiID(this.piCiPID);
		}
        // Runs after the substitution, so a BAR batch with no piCiPID returns "" here.
        if(xfdID == null || "".equals(xfdID)){
            return hyCardID;
        }

        try {
            String sql = "";
            sql += "SELECT xfd.MemberID \n";
            // The table choice evaluates isJlmsINJiuBar again, this time with xfdID as reassigned
            // above.
            if (this.getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)) {
				sql += "	FROM Bi_DianCaiPiCi xfd \n";
				sql += String.format("	WHERE xfd.ID = '%s' \n", quoteLiteral(xfdID));
			}
            else {
				sql += "	FROM XiaoFeiDan xfd \n";
				sql += String.format("	WHERE xfd.XiaoFeiDanID = '%s' \n", quoteLiteral(xfdID));
			}
            // A query error is logged and "" is returned; a query that finds no value can return
            // null. getKdhJiFen treats both as no member.
            hyCardID = (String) executeSqlRetObj(sql);
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        return hyCardID;
    }

    /**
     * 取得会员卡ID
     * @param xfdID 消费单ID
     * @return 会员卡ID
     */
    private String getHYCardID(String xfdID){
        String hyCardID = "";
        try {
            String sql = "";
            sql += "SELECT xfd.HuiYuanCaHao \n";
            sql += "	FROM XiaoFeiDan xfd \n";
            sql += String.format("	WHERE xfd.XiaoFeiDanID = '%s' \n", quoteLiteral(xfdID));
            hyCardID = (String)executeSqlRetObj(sql);
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }
        return hyCardID;
    }

    /**
     * 取得会员卡类型
     * @param xfdID  消费单ID
     * @return 会员卡类型
     */
    private String getHYCardType(String xfdID){
        String hyCardType = "";
        try {
            String sql = "";
            sql += "SELECT cm.MemberType  \n";
            if (this.getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)) {
				sql += "	FROM Bi_DianCaiPiCi xfd \n";
			}
            else {
				sql += "	FROM XiaoFeiDan xfd \n";
			}
            sql += "	LEFT JOIN Crm_member cm ON xfd.MemberID = cm.ID \n";
            if (this.getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)) {
				sql += String.format("	WHERE xfd.ID = '%s' \n", quoteLiteral(xfdID));
			}
            else {
				sql += String.format("	WHERE xfd.XiaoFeiDanID = '%s' \n", quoteLiteral(xfdID));
			}

            Integer hyType = (Integer) executeSqlRetObj(sql);
            if (hyType != null) {
                hyCardType = hyType.toString();
            }
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }
        return hyCardType;
    }

    /**
     * 取得已兑换数量
     * @param caiPingID 菜品ID
     * @return 已兑换数量
     */
    private BigDecimal getYdhShuL(String caiPingID){
        BigDecimal ydhShuL = BigDecimal.ZERO;
        try {
            String sql = "";
            sql += "SELECT SUM(ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00)) AS ydhShuLiang \n";
            sql += "	FROM XiaoFeiDan xfd \n";
            sql += "	LEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD \n";
            sql += "	WHERE cp.JiFenDuiHuan = 1 \n";
            sql += String.format("	AND cp.XiaFeiCaiPingID = '%s' \n", quoteLiteral(caiPingID));

            ydhShuL = (BigDecimal)executeSqlRetObj(sql);
            if(ydhShuL == null) {
                ydhShuL = BigDecimal.ZERO;
            }
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        return ydhShuL;
    }

    /**
     * 取得可兑换数量
     * @param xfdId 小费单ID
     * @return 可兑换数量
     */
    private BigDecimal getKdhShuL(String xfdId, String cpId, String memberTypePID){
        if (memberTypePID == null || "".equals(memberTypePID)) {
            return BigDecimal.ZERO;
        }

        BigDecimal kdhShuL = BigDecimal.ZERO;
        try {
            String sql = "";
            sql += "SELECT CASE WHEN dha._VIP_MaxNumOfExc = 0   \n";
            sql += "	THEN xlInfo._VIP_MaxNumOfExc   \n";
            sql += "	ELSE ISNULL(dha._VIP_MaxNumOfExc,xlInfo._VIP_MaxNumOfExc)   \n";
            sql += "	END AS '_VIP_MaxNumOfExc'  \n";
            sql += "	FROM (  \n";
            sql += "	SELECT cp.CaiPingID  \n";
            sql += "		,cp.CaiPingName  \n";
            sql += "		,cp.GuQing  \n";
            // CanYi is summed as a code, so one CY rule gives 1 and one BCY rule gives 2. The
            // outer CASE expressions turn those codes back into CY or BCY and fall back to the
            // next level when a sum is 0 or null.
            sql += "		,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   \n";
            sql += "			 AS '_VIP_CanYi'  \n";
            sql += "		,SUM(em.Integral) AS '_VIP_Integral'  \n";
            sql += "		,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  \n";
            sql += "		,cp.PID  \n";
            sql += "		FROM CaiPing cp \n";
            sql += "		LEFT JOIN RC_CaiPinExchangeMode em ON em.CaiP = cp.PID \n";
            sql += String.format("			AND em.MemberType = %s \n", memberTypePID);
            sql += String.format("		WHERE cp.CaiPingID = '%s' \n", quoteLiteral(cpId));
            sql += "";
            sql += "		GROUP BY cp.CaiPingID, cp.CaiPingName, cp.PingYing, cp.PID, cp.XiaoLei, cp.GuQing \n";
            sql += "	) AS dha   \n";
            sql += "	LEFT JOIN (   \n";
            sql += "SELECT dhb.CaiPingID  \n";
            sql += "	,dhb.CaiPingName  \n";
            sql += "	,CASE WHEN dhb._VIP_CanYi = 1 THEN 'CY'   \n";
            sql += "	WHEN dhb._VIP_CanYi = 2 THEN 'BCY'   \n";
            sql += "	ELSE dlInfo._VIP_CanYi END AS '_VIP_CanYi'  \n";
            sql += "	,CASE WHEN dhb._VIP_Integral = 0   \n";
            sql += "	THEN dlInfo._VIP_Integral   \n";
            sql += "	ELSE ISNULL(dhb._VIP_Integral,dlInfo._VIP_Integral)   \n";
            sql += "	END AS '_VIP_Integral'  \n";
            sql += "	,CASE WHEN dhb._VIP_MaxNumOfExc = 0   \n";
            sql += "	THEN dlInfo._VIP_MaxNumOfExc   \n";
            sql += "	ELSE ISNULL(dhb._VIP_MaxNumOfExc,dlInfo._VIP_MaxNumOfExc)   \n";
            sql += "	END AS '_VIP_MaxNumOfExc'  \n";
            sql += "	,dhb.PID  \n";
            sql += "	FROM (  \n";
            sql += "	SELECT cp.CaiPingID  \n";
            sql += "		,cp.CaiPingName  \n";
            sql += "	,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   \n";
            sql += "			 AS '_VIP_CanYi'  \n";
            sql += "	,SUM(em.Integral) AS '_VIP_Integral'  \n";
            sql += "	,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  \n";
            sql += "	,cp.PID \n";
            sql += "	FROM CaiPing cp \n";
            sql += "	LEFT JOIN RC_CaiPinExchangeMode em ON em.XiaoLei = cp.XiaoLei \n";
            sql += String.format("			AND em.MemberType = %s \n", memberTypePID);
            sql += String.format("		WHERE cp.CaiPingID = '%s' \n", quoteLiteral(cpId));
            sql += "	GROUP BY cp.CaiPingID, cp.CaiPingName, cp.PID \n";
            sql += "	) AS dhb   \n";
            sql += "	LEFT JOIN (   \n";
            sql += "SELECT dh.CaiPingID  \n";
            sql += "	,dh.CaiPingName  \n";
            sql += "	,CASE WHEN dh._VIP_CanYi = 1 THEN 'CY'   \n";
            sql += "	WHEN dh._VIP_CanYi = 2 THEN 'BCY'   \n";
            sql += "	ELSE 'BCY' END AS '_VIP_CanYi'  \n";
            sql += "	,dh._VIP_Integral  \n";
            sql += "	,dh._VIP_MaxNumOfExc  \n";
            sql += "	,dh.PID  \n";
            sql += "	FROM (  \n";
            sql += "	SELECT cp.CaiPingID  \n";
            sql += "		,cp.CaiPingName   \n";
            sql += "		,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   \n";
            sql += "			 AS '_VIP_CanYi'  \n";
            sql += "		,SUM(em.Integral) AS '_VIP_Integral'  \n";
            sql += "		,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  \n";
            sql += "		,cp.PID  \n";
            sql += "		FROM CaiPing cp \n";
            sql += "		LEFT JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei \n";
            sql += "		INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei \n";
            sql += "		INNER JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID \n";
            sql += String.format("			AND em.MemberType = %s \n", memberTypePID);
            sql += String.format("		WHERE cp.CaiPingID = '%s' \n", quoteLiteral(cpId));
            sql += "		GROUP BY cp.CaiPingID, cp.CaiPingName, cp.PID \n";
            sql += "	) AS dh   \n";
            sql += "	) dlInfo ON dlInfo.PID = dhb.PID   \n";
            sql += "	) xlInfo ON xlInfo.PID = dha.PID  \n";
            // A row survives when the CaiPing-level rule is CY, or when it is not BCY and the rule
            // resolved from XiaoLei or DaLei is CY.
            sql += "	WHERE (dha._VIP_CanYi = 1) OR (dha._VIP_CanYi != 2 AND xlInfo._VIP_CanYi = 'CY')   \n";
            sql += "	ORDER BY dha.CaiPingID ASC \n";

            // If the query yields null, unboxing in BigDecimal.valueOf throws and the catch leaves
            // the result at zero. A stored -1 is turned into 999999999.
            kdhShuL = BigDecimal.valueOf((Integer)executeSqlRetObj(sql));

            if(kdhShuL == null) {
                kdhShuL = BigDecimal.ZERO;
            }
            else if(kdhShuL.compareTo(BigDecimal.valueOf(-1l)) == 0) {
                kdhShuL = BigDecimal.valueOf(999999999l);
            }
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        return kdhShuL;
    }

    /**
     * 获取当前单前的会员类型
     * @return 会员类型
     */
    private String getCurMemberTypePID(String xfdID_dh){

        String hyCardType = getHYCardType(xfdID_dh);

        if (this.getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID_dh)) {
			hyCardType = getHYCardType(getPiCiID(this.piCiPID));
		}
        return hyCardType;
    }

    /**
     * Sums remaining quantity times XiaoHaoJiFen over the exchange lines of one XiaoFeiDan, with
     * nulls as 0. A null sum, or a query error, gives zero.
     */
    private BigDecimal getYdhJiFen(String xfdId){
        BigDecimal ydhJiFen = BigDecimal.ZERO;
        try {
            String sql = "";
            sql += "SELECT SUM((ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00)) * ISNULL(cp.XiaoHaoJiFen,0.00)) AS ydhJiFen \n";
            sql += "	FROM XiaoFeiDan xfd \n";
            sql += "	LEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD \n";
            sql += "	WHERE cp.JiFenDuiHuan = 1 \n";
            sql += String.format("	AND xfd.XiaoFeiDanID = '%s' \n", quoteLiteral(xfdId));

            ydhJiFen = (BigDecimal)executeSqlRetObj(sql);
            if(ydhJiFen == null) {
                ydhJiFen = BigDecimal.ZERO;
            }
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        return ydhJiFen;
    }

    /**
     * Reads AvailableIntegral for the member ID; a null or empty ID, no value, or a query error
     * gives zero.
     */
    private BigDecimal getKdhJiFen(String cardId){
        BigDecimal kdhJiFen = BigDecimal.ZERO;

        if(cardId == null || "".equals(cardId)) {
            return kdhJiFen;
        }

        try {
            String sql = "";
            sql += "SELECT AvailableIntegral \n";
            sql += "	FROM Crm_member \n";
            sql += String.format("	WHERE [ID]='%s' \n", quoteLiteral(cardId));

            kdhJiFen = (BigDecimal)executeSqlRetObj(sql);
            if(kdhJiFen == null) {
                kdhJiFen = BigDecimal.ZERO;
            }
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        return kdhJiFen;
    }

    /**
     * 根据批次PID获取当前批次ID
     * @param pcPid  批次PID
     * @return 批次ID
     */
    private String getPiCiID(Integer pcPid){
        String pcId = null;

        if(pcPid == null) {
			return pcId;
		}

        try {
            String sql = "";
            sql += "SELECT [ID] \n";
            sql += "	FROM Bi_DianCaiPiCi \n";
            sql += String.format("	WHERE [PID]=%d \n", pcPid);
            pcId = (String) executeSqlRetObj(sql);
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        return pcId;
    }

    /**
     * Ends at once when the workstation has no Prn_ElectronicWeigher rows; otherwise it loops for
     * as long as sysIsRunning stays true, across every showing of the dialog.
     */
    private class ReadWeightWorker extends Thread {
        @Override
        public void run() {
            Prn_WorkStation ws = getQjcsManager().getWorkstation();
            String sql = "";
            sql += "SELECT COUNT(1)\n";
            sql += "FROM Prn_ElectronicWeigher\n";
            sql += String.format("WHERE WorkStation = %d\n", ws.getPID());
            Integer count = (Integer) executeSqlRetObj(sql);
            if (count == 0) {
                return;
            }
            while (QJCSInMemManager.getInstance().sysIsRunning()) {
                runInner();
            }
        }

        private void runInner() {
            try {
                // The sleep comes first, so the loop waits 100 ms per pass even while polling is
                // off. Any exception, including an interrupt, is only logged, and the loop
                // continues.
                Thread.sleep(100);
                if (!isNeedReadWeight()) {
                    return;
                }
                readWeightFromDZC(false);
            } catch (Exception e) {
                logger.error(StackTraceToString.getExceptionTrace(e));
            }
        }
    }

    /**
     * Written on the event thread by WeightAction, the keypad and setVisible(false), and read by
     * the polling thread. Both accessors synchronise on lockOfNeedReadWeight.
     */
    private boolean needReadWeight = false;
    private Object lockOfNeedReadWeight = new Object();

    public void setNeedReadWeight(boolean needReadWeight) {
        synchronized (lockOfNeedReadWeight) {
            this.needReadWeight = needReadWeight;
        }
    }

    public boolean isNeedReadWeight() {
        synchronized (lockOfNeedReadWeight) {
            return needReadWeight;
        }
    }

    // 批次点菜时需要
    public Integer getPiCiPID() {
        return piCiPID;
    }

    public void setPiCiPID(Integer piCiPID) {
        this.piCiPID = piCiPID;
    }

    // 获取每一个单位的积分数量：菜品积分 * 菜品换算系数
    public BigDecimal getXiaoHaoJiFen() {
        return xiaoHaoJiFen;
    }

    // 设置每一个单位的积分数量：菜品积分 * 菜品换算系数
    public void setXiaoHaoJiFen(BigDecimal xiaoHaoJiFen) {
        this.xiaoHaoJiFen = xiaoHaoJiFen;
        this.xiaoHaoJiFenSet = xiaoHaoJiFen;
    }

    private ButtonWrapper btnTJ;
    private ButtonWrapper btnJF;
    private ButtonWrapper btnCommitAll;
    private ButtonWrapper btnCommit;
    private ButtonWrapper btnCancel;
    private TransparentPanel centerPanel;
    /**
     * Starts as TONT_JI and is not reset on showing; rebulidUnitPanel switches it to JI_FEI when
     * there are no NoBilling units.
     */
    private DspModel dspModel = DspModel.TONT_JI;
    /**
     * Null means the dialog is bound to a CaiPing that is not on a line; setXfCaiPing and
     * setCaiPingID each set or clear this together with xfcp.
     */
    private Integer xfcpPID;
    private XiaoFeiCaiPing xfcp;
    private Integer cpPid;
    private String cpID;
    /**
     * Key into unitNameToInfo and the name matched against each UnitAction; null means no unit is
     * selected, which Commit refuses.
     */
    private String curUnitName;
    private Boolean dataChanged = false;
    private Boolean needToAuthority = false;
    /**
     * These three collections are replaced whole by reflash's done step rather than changed in
     * place.
     */
    private Map<String, CPDanWeiJiaGe> unitNameToInfo = new HashMap<String, CPDanWeiJiaGe>();
    private List<CPDanWeiJiaGe> tongJiUnits = new Vector<CPDanWeiJiaGe>();
    private List<CPDanWeiJiaGe> jiFeiUnits = new Vector<CPDanWeiJiaGe>();
    private JLabel labFoodName;
    private PanelCanBeTurnedForBtn unitPanel;
    private JTextField tfShuLiang;
    private Boolean duiHuanFlg = false;
    private String xfdID;
    /**
     * XiaoFeiDan or batch ID used only by the JiFen exchange checks, apart from the ID used for
     * the quantity limit.
     */
    private String xfdID_dh;
    // 批次点菜时需要
    private Integer piCiPID;
    // 每一个单位的积分数量：菜品积分 * 菜品换算系数
    private BigDecimal xiaoHaoJiFen;
    // setXiaoHaoJiFen 设置的积分
    private BigDecimal xiaoHaoJiFenSet;
}
