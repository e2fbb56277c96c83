/*
 * A modal, borderless dialog with rounded corners lets the user pick a reason from buttons loaded
 * by a database query, then applies that reason to a whole order. initComponents builds the layout
 * once. reflash then receives the order id and the authorising user and reloads the reason buttons
 * on a SwingWorker. Clicking a reason stores it and rebuilds the buttons. Confirm runs commit and
 * sets the data-changed flag to true; cancel sets it to false. getYuanYinSql and commit are
 * protected, so a subclass can swap in its own query and update.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.actions.caiCaoZuo.QuanDanTuiCaiAction;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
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
import java.awt.geom.RoundRectangle2D;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * 全单赠送菜
 */
public class ZengAllCaiDlg extends PopDlgBase {

    public ZengAllCaiDlg() {
        super();
    }

    public ZengAllCaiDlg(Window owner) {
        super(owner);
    }

    /**
     * Must run before the dialog is shown. The window size comes from pack(), which takes it from
     * the fixed size that createCenterPanel gives the centre panel.
     */
    public synchronized void initComponents() {
        JPanel contentP = new TransparentPanel();
        contentP.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder, gapInBorder, gapInBorder));
        contentP.setLayout(new BorderLayout());
        contentP.add(createNorthPanel(), BorderLayout.NORTH);
        contentP.add(createCenterPanel(), BorderLayout.CENTER);

        TransparentPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(contentP, BorderLayout.CENTER);
        this.setContentPane(PanelWraper.wraper(panel));

        this.setModal(true);
        this.setUndecorated(true);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setResizable(false);
        this.pack();
        this.setLocationRelativeTo(null);

        // 创建透明圆角框
        AWTUtilities.setWindowShape(this,
                new RoundRectangle2D.Double(0.0D, 0.0D, getWidth(), getHeight(), 20.0D, 20.0D));
        // The rounded shape (20-pixel corner arcs) is built from getWidth/getHeight, so it only
        // matches the window because pack() has already sized it. Making the window non-opaque
        // lets the transparent panels show through.
        AWTUtilities.setWindowOpaque(this, false);
    }

    /**
     * Stores the order id and user that commit later reads, and clears the current reason so that
     * the reload picks a default.
     */
    public synchronized void reflash(final String xfdId, final XiTongYongHu authUser) {
        this.xfdId = xfdId;
        this.authUser = authUser;
        this.curZcyy = null;

        reflashBtn();
    }

    /**
     * The query runs off the event thread in doInBackground. The button panel is rebuilt in
     * done(), which SwingWorker runs on the event thread.
     */
    private void reflashBtn() {
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {

            List<String> zcyys;

            @Override
            protected Void doInBackground() throws Exception {
                zcyys = executeSqlRetList(getYuanYinSql());
                return null;
            }

            protected void done() {
                // A null result is treated as no reasons, so the panel is simply emptied.
                if (zcyys == null) {
                    zcyys = Collections.emptyList();
                }
                // With no reason chosen yet, the first row (lowest ID, as ordered in
                // getYuanYinSql) becomes the default. A reason already chosen survives later
                // reloads.
                if (curZcyy == null && (! zcyys.isEmpty())) {
                    curZcyy = zcyys.get(0); // 设置默认原因
                }

                // Every reload throws away all old buttons and creates one button per reason row,
                // so the buttons always reflect the latest query result.
                zcyyPanel.removeAllBtn();
                for (int i = 0; i < zcyys.size(); i++) {
                    String zcyy = zcyys.get(i);
                    ActionZCYY actionZcyy = new ActionZCYY(zcyy);
                    ButtonWrapper btn = new ButtonWrapper(actionZcyy, zcyyBtnBg);
                    btn.setFont(getFontInBtn());
                    // Only the button whose text equals the current reason is passed "MAIN_SCOPE";
                    // every other button gets the reason background path.
                    if (zcyy.equals(curZcyy)) {
                        btn.isSelected("MAIN_SCOPE");
                    }
                    else {
                        btn.isSelected(zcyyBtnBg);
                    }

                    zcyyPanel.addBtn(btn);
                }

                zcyyPanel.reflash();
            }
        };
        worker.execute();
    }

    /**
     * 创建上层面板
     */
    private JPanel createNorthPanel() {
        caiXinXiLabel = new JLabel(" ");
        caiXinXiLabel.setFont(getFontInTextBox());
        caiXinXiLabel.setForeground(Color.white);
        caiXinXiLabel.setOpaque(false);
        caiXinXiLabel.setHorizontalAlignment(JLabel.CENTER);

        JPanel panel = new TransparentPanel(new BorderLayout());

        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        panel.add(caiXinXiLabel, BorderLayout.CENTER);

        return panel;
    }

    /**
     * 创建中层面板
     */
    private JPanel createCenterPanel() {
        zcyyPanel = new PanelCanBeTurnedForBtn(3, 4);
        zcyyPanel.reflash();

        // 翻页按钮面板
        JPanel fanYePanel = new TransparentPanel(new GridLayout(1, 4, 5, 5));
        ButtonWrapper btnShangYe = new ButtonWrapper(zcyyPanel.getUpAction());
        btnShangYe.setBackgroundImage(upBtnBg);
        btnShangYe.setFont(getFontInBtn());

        ButtonWrapper btnXiaYe = new ButtonWrapper(zcyyPanel.getDownAction());
        btnXiaYe.setBackgroundImage(downBtnBg);
        btnXiaYe.setFont(getFontInBtn());

        ButtonWrapper qdBtn = new ButtonWrapper(new ActionQD());
        qdBtn.setFont(getFontInBtn());
        qdBtn.setBackgroundImage(okBtnBg);

        ButtonWrapper qxBtn = new ButtonWrapper(new ActionQX());
        qxBtn.setFont(getFontInBtn());
        qxBtn.setBackgroundImage(noBtnBg);

        fanYePanel.add(btnShangYe);
        fanYePanel.add(btnXiaYe);
        fanYePanel.add(qdBtn);
        fanYePanel.add(qxBtn);

        GridBagLayoutEx gx = new GridBagLayoutEx(4, 1, new Insets(0, 0, 5, 0));
        gx.addComponent(zcyyPanel.getBtnPanel(), 0, 0, 1, 3);
        gx.addComponent(fanYePanel, 0, 3, 1, 1);

        JPanel panel = new TransparentPanel();
        gx.doLayout(panel);

        Dimension srcSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Integer division happens before multiplying. For a 1366×768 screen the width is 136*6 =
        // 816 plus three border gaps, and the height is 76*4 = 304.
        fixSize(panel, new Dimension(srcSize.width / 10 * 6 + gapInBorder * 3, srcSize.height / 10 * 4));
        return panel;
    }

    /**
     * 创建下层面板
     */
    private JPanel createSouthPanel() {

        JLabel label = new JLabel(getStr("TuiCaiDlg.buttomTips"));
        label.setFont(getFontInBtn());
        label.setOpaque(false);
        label.setForeground(Color.white);

        JPanel panel = new TransparentPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        panel.add(label, BorderLayout.CENTER);

        return panel;
    }

    private class ActionZCYY extends AbstractAction {
        String zcyy;

        ActionZCYY(String zcyy) {
            super(zcyy);
            this.zcyy = zcyy;
        }

        public void actionPerformed(ActionEvent e) {
            // Setting the reason and then re-querying rebuilds every button, so the special
            // treatment moves to the clicked one.
            setCurZcyy(zcyy); // 设置赠送原因
            reflashBtn();
        }
    }

    /**
     * 转义 SQL 字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside a quoted SQL literal; for example,
        // O'Neil becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }

    private class ActionQD extends AbstractAction {
        ActionQD() {
            super(getStr("QueDing"));
        }

        public void actionPerformed(ActionEvent e) {
            // With no reason chosen, for example because the query returned no rows, confirm does
            // nothing and the dialog stays open.
            if (getCurZcyy() == null) {
                return;
            }
            
            // commit runs synchronously on the event thread before the dialog closes. The flag is
            // set afterwards, so a caller that checks isDataChanged once the modal dialog returns
            // sees true.
            commit();
            
            ZengAllCaiDlg.this.setVisible(false);
            ZengAllCaiDlg.this.dispose();
            ZengAllCaiDlg.this.setDataChanged(true);
        }
    }

    /**
     * 原因按钮的查询(一列原因名)；TuiAllCaiDlg 取退菜原因。
     */
    protected String getYuanYinSql() {
        // The query must return a single column of names. Its order decides both the button order
        // and the default reason.
        String sql = "";
        sql += "SELECT Name\n";
        sql += "FROM ZengSongYanYing \n";
        sql += "ORDER BY ID ASC\n";
        return sql;
    }

    /**
     * 确定：整单赠送；TuiAllCaiDlg 改为整单退菜。
     */
    protected void commit() {
            // Marks every dish row of the order with the xfdId as gifted, writing the chosen
            // reason and the authorising staff name. Rows whose SCZhuangTai is 'YTC' are skipped.
            // authUser must already be set by reflash.
            String sql = null;
            sql = "UPDATE XiaoFeiCaiPing\n";
            sql += "SET ZengSong = 1\n";
            sql += String.format("    ,ZengSongYuanYin = '%s'\n", escapeSql(getCurZcyy()));
            sql += String.format("    ,ZengSongRen = '%s'\n", escapeSql(authUser.getStaffName()));
            sql += "FROM XiaoFeiCaiPing xfcp\n";
            sql += "INNER JOIN XiaoFeiDan xfd ON xfd.PID = xfcp.XiaoFeiD\n";
            sql += "WHERE xfcp.SCZhuangTai <> 'YTC'\n";
            sql += String.format("  AND xfd.XiaoFeiDanID = '%s'", escapeSql(xfdId));
            
            executeUpdateSql(sql);
    }

    /**
     * 退整单菜
     */
    public void tuiAllCai(String xfdId, String tuiCaiYanYing, String tuiCaiRen) {
        // Takes the action from the action manager and fills in the order id, reason and person.
        // All three must be set before execute is called.
        QuanDanTuiCaiAction ac = getActionManager().getQuanDanTuiCaiAction();
        ac.setXfdId(xfdId);
        ac.setTuiCaiYuanYing(tuiCaiYanYing);
        ac.setTuiCaiRen(tuiCaiRen);
        ac.execute();
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setCurZcyy(String curZcyy) {
        this.curZcyy = curZcyy;
    }

    public String getCurZcyy() {
        return curZcyy;
    }

    private class ActionQX extends AbstractAction {
        ActionQX() {
            super(getStr("QuXiao"));
        }

        public void actionPerformed(ActionEvent e) {
            ZengAllCaiDlg.this.setVisible(false);
            ZengAllCaiDlg.this.dispose();
            // Cancel always leaves the flag false, even if an earlier confirm had set it.
            ZengAllCaiDlg.this.setDataChanged(false);
        }
    }

    /**
     * Set to true only by confirm and to false by cancel. Callers read it after the modal dialog
     * closes.
     */
    private boolean dataChanged = false;

    protected String xfdId;

    protected XiTongYongHu authUser;

    /**
     * Null until a reason is clicked or the first loaded row is taken as the default. Confirm
     * refuses to commit while it is null.
     */
    private String curZcyy;

    private JLabel caiXinXiLabel;

    private PanelCanBeTurnedForBtn zcyyPanel;

    // ///////////// 图片路径 ////////////////
    private static final String upBtnBg = getImgPath("navigation/", "up1.png");

    private static final String downBtnBg = getImgPath("navigation/", "down1.png");

    private static final String okBtnBg = getImgPath("button_backgroup/", "1r.png");

    private static final String noBtnBg = getImgPath("button_backgroup/", "7r.png");

    /**
     * Background path shared by every reason button; it is also the value passed to isSelected for
     * the buttons that are not the current reason.
     */
    private static final String zcyyBtnBg = getImgPath("button_backgroup/", "2r.png");
}
