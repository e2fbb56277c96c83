/*
 * Builds the cooking-method (ZuoFa) page for one dish style (ShiFa) of a bill item, on top of the
 * SnackShiFaPane base. refresh() reloads the category buttons on a SwingWorker. Clicking a
 * category stores its PID and reloads the method buttons, using the dish's own scoped methods when
 * the PID is null. Clicking a method button toggles its ZuoFaInShiFa row for the current style.
 * After each change, refreshZuoFaBtnStatus re-reads the saved rows to recolor the buttons and to
 * recount curLeiBieSelItemCount, which the per-category maximum check relies on. When the base's
 * all-model flag is on, copyZuoFa repeats each change on other items of the same bill.
 */
package com.bralarel.qtyy.snack.caishifa;

import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ETFHandDlg;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.com.XiuGaiJiaGeDlg;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.snack.SnackModelDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * Holds two paged button panels: zuoFaLeiBiePane for categories and zuoFaPane for methods. Most
 * methods read the current style PID, the bill ID and the food PID from the base class.
 */
public class SnackZuoFaPane extends SnackShiFaPane {
    public SnackZuoFaPane(PopDlgBase parentDlg,String curBillID, Integer curFoodPID) {
        super(parentDlg, curBillID, curFoodPID);
    }

    @Override
    public JPanel createDetailShiFaPane() {
        // The grid has 1 row and 8 columns. The component held by shiFaInfoDspPane at this point
        // spans columns 0–6 and btnAllModel takes column 7. The field is then pointed at a fresh
        // TransparentPanel, and the layout is applied to that new panel.
        GridBagLayoutEx gEx = new GridBagLayoutEx(1, 8, new Insets(0,0,0,0));
        gEx.addComponent(shiFaInfoDspPane, 0, 0, 7, 1);
        gEx.addComponent(btnAllModel, 7, 0, 1, 1);
        shiFaInfoDspPane = new TransparentPanel(new BorderLayout());
        gEx.doLayout(shiFaInfoDspPane);

        //作法类别列表
        shiFaBtnPane  = createCatalogPane();

        // The category panel reaches the base class through shiFaBtnPane. The method panel is what
        // this method returns.
        return createItemPane();
    }

    @Override
    public void refresh() {
        // The base refresh runs first, so getCurShiFaPID() already holds the new style when the
        // category query reads it.
        super.refresh();
        // The reload runs on a SwingWorker. The button count checked just below therefore still
        // belongs to the previous load, or is zero on the first call. Default selection for the
        // new buttons happens in the worker's done().
        refreshZuoFaLeiBiePane();
        if(zuoFaLeiBiePane.getBtnNum() > 0) {
            zuoFaLeiBiePane.getBtnAt(0).doClick();
        }
    }

    /**
     * One row of six category buttons per page, with page-turn buttons shown.
     */
    private JPanel createCatalogPane() {
        //作法类别Pane
        zuoFaLeiBiePane =
                new PanelCanBeTurnedForBtn(1, 6, null, getMessageSource());
        zuoFaLeiBiePane.setShowPageConvertBtn(true);
        return zuoFaLeiBiePane.getBtnPanel();
    }


    /**
     * Seven rows of six method buttons per page, plus a back button.
     */
    private JPanel createItemPane() {
        zuoFaPane =
                new PanelCanBeTurnedForBtn(7, 6, null, getMessageSource());
        zuoFaPane.setShowPageConvertBtn(true);

        //返回按钮
        AbstractAction action = new AbstractAction() {
            @Override public void actionPerformed(ActionEvent e) {
                ((SnackModelDlg) parentDlg).switchPane(((SnackModelDlg) parentDlg).foodPane);
            }
        };
        // The back action casts parentDlg to SnackModelDlg, so this pane only works inside that
        // dialog. It switches the dialog back to its food pane.
        zuoFaPane.setBackBtnPara(action, parentDlg.getFontInBtn(), PopDlgBase.UP_FORWORD);

        return zuoFaPane.getBtnPanel();
    }

    private void refreshZuoFaLeiBiePane() {
        // The query runs off the event thread. zuoFaLeiBieList is filled in doInBackground and
        // only read in done(), after the worker finishes.
        new SwingWorker<Void, Void>() {
            List<Object[]> zuoFaLeiBieList;
            @Override
            protected Void doInBackground() throws Exception {
                String sql = "\n";
                sql += "SELECT PID,[Name]\n";
                sql += "FROM ZuoFaLeiBie\n";
                // The NOT EXISTS subquery does not refer to the outer ZuoFaLeiBie row, so it hides
                // every category at once. That happens when the dish, its subclass (XiaoLei) or
                // its major class (DaiLei) has BuJiChengTYZF = 1.
                sql += "WHERE NOT EXISTS (SELECT cp.BuJiChengTYZF \n";
                sql += "                  FROM CaiPing cp\n";
                sql += "                  INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n";
                sql += "                  INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei\n";
                sql += "                  INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
                sql += "                  INNER JOIN CaiShiFa csf ON csf.Cai = xfcp.PID \n";
                sql += "                  WHERE (cp.BuJiChengTYZF = 1 OR xl.BuJiChengTYZF = 1 OR dl.BuJiChengTYZF = 1) \n";
                sql += String.format("                AND csf.PID = %d) \n", getCurShiFaPID());
                // Categories that this dish links to through MN_CaiAndZuoFaLeiBie with Hide = 1
                // are also dropped. Rows with a NULL Hide count as not hidden.
                sql += "AND PID NOT IN( \n";
                sql += "SELECT DISTINCT mn.ZuoFaLeiBie\n";
                sql += "FROM MN_CaiAndZuoFaLeiBie mn\n";
                sql += "INNER JOIN CaiPing cp ON cp.PID = mn.CaiP\n";
                sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
                sql += "INNER JOIN CaiShiFa csf ON csf.Cai = xfcp.PID\n";
                sql += "WHERE ISNULL(mn.Hide, 0) = 1\n";
                sql += String.format("  AND csf.PID = %d )\n", getCurShiFaPID());
                // ID is converted to INT before ordering, so "10" sorts above "9"; a plain text
                // sort would put "9" first.
                sql += "ORDER BY CONVERT(INT, [ID]) DESC\n";

                zuoFaLeiBieList = parentDlg.executeSqlRetList(sql);
                return null;
            }

            // The all-methods button (pid null) is always added first. After this method the panel
            // therefore always has at least one button, even when the query returns no categories.
            @Override
            protected void done() {
                //先清除之前的按钮
                zuoFaLeiBiePane.removeAllBtn();

                //再恢复当前查询到的按钮
                zuoFaLeiBiePane.addBtn(createZuoFaBtn(new ZuoFaLeiBieAction(null, getStr("DianCaiDlg.quanBuZuoFa"))));
                // Column 0 is cast to Integer and column 1 to String, matching the SELECT
                // PID,[Name] order above.
                for(Object[] obj : zuoFaLeiBieList) {
                    Integer pid = (Integer) obj[0];
                    String name = (String) obj[1];
                    zuoFaLeiBiePane.addBtn(createZuoFaBtn(new ZuoFaLeiBieAction(pid, name)));
                }

                // After the rebuild, the first button is clicked only when no category is current.
                // A PID kept from an earlier click stays the current category even though its
                // button is no longer highlighted.
                zuoFaLeiBiePane.reflash();

                //默认选择
                if(getCurZuoFaLeiBiePID() == null && zuoFaLeiBiePane.getBtnNum() > 0) {
                    zuoFaLeiBiePane.getBtnAt(0).doClick();
                }
            }

            // Category buttons start with the idle table background. When clicked they switch
            // themselves to typeBtnBg with the given selected image.
            private ButtonWrapper createZuoFaBtn(AbstractAction action) {
                ButtonWrapper btn = new ButtonWrapper(action, DspTaiDlg.kongtaiBtnBg);
                btn.setDoClickSelectedSelf(true, typeBtnBg, "button_selected_backgroup/RR_MAIN.png");
                btn.setFont(parentDlg.getFontInBtn());

                return btn;
            }
        }.execute();
    }
    /**
     * Only direct children of pane that are ButtonWrapper instances are touched. The one identical
     * to currBtn gets selectedBgPath and every other one gets originalBgPath. Other component
     * types are left as they are.
     */
    private void refreshBtnStatus(JComponent pane, ButtonWrapper currBtn, String originalBgPath, String selectedBgPath) {
        for(Component comp : pane.getComponents()) {
            if (comp instanceof ButtonWrapper) {
                if (comp == currBtn) {
                    currBtn.setBackgroundImage(selectedBgPath);
                } else {
                    ((ButtonWrapper)comp).setBackgroundImage(originalBgPath);
                }
            }
        }
    }

    /**
     * A null category PID (the all-methods button) loads the methods scoped to the current dish.
     * Any other PID loads that category's methods.
     */
    private void refreshZuoFaPane() {
        new SwingWorker<Void, Void>() {
            // Written in doInBackground and read in done(). It stays null if the query throws, in
            // which case done() fails on size().
            List<Object[]> zuoFaList;
            @Override
            protected Void doInBackground() throws Exception {
                // The category field is read on the worker thread. ZuoFaLeiBieAction sets it
                // before starting this worker.
                if(curZuoFaLeiBiePID == null) {
                    zuoFaList =  getBenLeiZuoFa(getCurShiFaPID());
                } else {
                    zuoFaList = getZuoFa(getCurZuoFaLeiBiePID());
                }
                return null;
            }

            @Override
            protected void done() {
                // The order is fixed: Clear first, hand-write second, then one CaiPingZuoFaAction
                // per row in query order. refreshZuoFaBtnStatus casts every button that is not
                // Clear or hand-write to CaiPingZuoFaAction.
                List<AbstractAction> actions = new Vector<AbstractAction>();
                actions.add(new ClearZuoFaAction());
                actions.add(new EtfHandAction());
                for(int i=0;i<zuoFaList.size();i++){
                    Object[] v = zuoFaList.get(i);
                    Integer pid = (Integer) v[0];
                    String name = (String) v[1];
                    BigDecimal jiaGe = (BigDecimal)v[2];
                    actions.add(new CaiPingZuoFaAction(pid, name, jiaGe));
                }

                //重建之前先移除所有button
                zuoFaPane.removeAllBtn();
                for(AbstractAction action : actions) {
                    ButtonWrapper btn = new ButtonWrapper(action);
                    btn.setFont(parentDlg.getFontInBtn());
                    if(action instanceof CaiPingZuoFaAction) {
                        CaiPingZuoFaAction cwAction = (CaiPingZuoFaAction)action;
                        // A zero price shows only the name. Otherwise the button shows two centred
                        // HTML lines, the name and the price in the default locale's currency
                        // format. ".00" is then stripped, so in a US locale 5 becomes "$5" while
                        // 5.50 stays "$5.50".
                        if(BigDecimal.ZERO.compareTo(cwAction.jiaGe) == 0) {
                            btn.setText(cwAction.name);
                        } else {
                            String text = "<html><body  align=\"center\"><p>%s<br>%s</p></body></html>";
                            text = String.format(text, cwAction.name, NumberFormat.getCurrencyInstance().format(cwAction.jiaGe));
                            text = text.replace(".00", "");
                            btn.setText(text);
                        }
                    }

                    zuoFaPane.addBtn(btn);
                }

                zuoFaPane.reflash();

                // This runs in done(), on the event thread, and issues its own synchronous query.
                refreshZuoFaBtnStatus();
            }

            // Returns PID, name and price (JiaGe) of every method whose LeiBie is the current
            // category. The column order matches what done() reads.
            private List<Object[]> getZuoFa(Integer zuoFaLeiBiePID) {
                String sql = "SELECT zf.PID, zf.CaiPingZuoFaName, zf.JiaGe\n";
                sql += "FROM CaiPingZuoFa zf\n";
                sql += "INNER JOIN ZuoFaLeiBie lb ON lb.PID = zf.LeiBie\n";
                sql += String.format("WHERE lb.PID = %d\n", curZuoFaLeiBiePID);

                return parentDlg.executeSqlRetList(sql);
            }

            // The derived table t walks from the style to the consumed item, then the dish, its
            // subclass and its major class, carrying their flags with NULLs turned into 0. A
            // method matches if it is bound to the dish itself. It also matches if bound to the
            // subclass, unless the dish sets BuJiChengXLZF. It also matches if bound to the major
            // class, unless the dish or the subclass sets BuJiChengDLZF. Example: a dish with only
            // BuJiChengXLZF = 1 sees its own methods and its major-class methods.
            private List<Object[]> getBenLeiZuoFa(Integer csfPID) {
                String sql = "";
                sql += "SELECT zf.PID\n";
                sql += "       ,zf.CaiPingZuoFaName\n";
                sql += "       ,zf.JiaGe\n";
                sql += "       ,CASE WHEN zf.CaiP IS NOT NULL THEN t.cpNoShowZuoFa\n";
                sql += "             WHEN zf.CaiLei IS NOT NULL THEN t.xlNoShowZuoFa\n";
                sql += "             ELSE t.dlNoShowZuoFa END NoShowZuoFa\n";
                sql += "FROM CaiPingZuofa zf\n";
                sql += "INNER JOIN (SELECT cp.PID cpPid\n";
                sql += "                  ,xl.PID xlPid\n";
                sql += "                  ,dl.PID dlPid\n";
                sql += "                  ,ISNULL(cp.BuJiChengXLZF,0) cpBuJiChengXLZF\n";
                sql += "                  ,ISNULL(cp.BuJiChengDLZF,0) cpBuJiChengDLZF\n";
                sql += "                  ,ISNULL(xl.BuJiChengDLZF,0) xlBuJiChengDLZF\n";
                sql += "                  ,ISNULL(cp.NoShowZuoFa,0) cpNoShowZuoFa\n";
                sql += "                  ,ISNULL(xl.NoShowZuoFa,0) xlNoShowZuoFa\n";
                sql += "                  ,ISNULL(dl.NoShowZuoFa,0) dlNoShowZuoFa\n";
                sql += "           FROM CaiShiFa csf\n";
                sql += "           INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
                sql += "           INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
                sql += "           INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
                sql += "           INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
                sql += String.format("           WHERE csf.pid = %d) t ON (t.cpPid = zf.CaiP \n", csfPID);
                sql += "                                       OR (t.xlPID = zf.CaiLei AND t.cpBuJiChengXLZF = 0)\n";
                sql += "                                       OR (t.dlPid = zf.CaiDaLei AND t.cpBuJiChengDLZF = 0 \n";
                sql += "                                                                  AND t.xlBuJiChengDLZF = 0))\n";
                // In SQL Server, NULLs sort lowest, so DESC lists dish-bound methods first, then
                // subclass-bound methods, then major-class methods.
                sql += "ORDER BY zf.CaiP DESC\n";
                sql += "         ,zf.CaiLei DESC\n";
                sql += "         ,zf.CaiDaLei DESC\n";
                return parentDlg.executeSqlRetList(sql);
            }

        }.execute();
    }

    /**
     * A category PID of -1 resets the count to null and leaves all button images unchanged. A null
     * count makes the category-maximum check pass.
     */
    private void refreshZuoFaBtnStatus() {
        if(curZuoFaLeiBiePID != null && curZuoFaLeiBiePID.intValue() == -1) {
            curLeiBieSelItemCount = null;
            return;
        }

        Set<String> handWriteZfs = new HashSet<String>();
        Set<String> comZfs = new HashSet<String>();
        //首先获取当前菜式的所有作法
        String sql = "\n";
        sql += "SELECT zf.[Name],zf.IsHandWrited \n";
        sql += "FROM ZuoFaInShiFa zf\n";
        sql += "INNER JOIN CaiShiFa csf ON zf.Shifa = csf.PID\n";
        sql += String.format("\t\tWHERE csf.PID = %d\n",getCurShiFaPID());
        // Saved rows are split by IsHandWrited, read as a Byte. Any non-zero value counts as
        // hand-written and is kept by name only.
        List<Object[]> zfInfos = parentDlg.executeSqlRetList(sql);
        for(Object[] v : zfInfos) {
            String name = (String) v[0];
            Byte handWirte = (Byte) v[1];
            if(handWirte != null && handWirte != 0)  {
                handWriteZfs.add(name);
            } else {
                comZfs.add(name);
            }
        }

        //菜品作法Pane上的按钮设置选择状态
        curLeiBieSelItemCount = 0;
        // The count is rebuilt from zero over the buttons now on the pane. It therefore counts the
        // selected methods of the displayed category, or of the all list when no category is
        // chosen.
        for(int i=0;i<zuoFaPane.getBtnNum();i++) {
            ButtonWrapper btn = zuoFaPane.getBtnAt(i);
            Action action = btn.getAction();
            if(action instanceof ClearZuoFaAction) {
                // Clear gets grey when the style has no saved method of either kind, and typeBtnBg
                // otherwise.
                if (handWriteZfs.isEmpty() && comZfs.isEmpty()) {
                    btn.setBackgroundImage(greyBtnBg);
                } else {
                    btn.setBackgroundImage(typeBtnBg);
                }
                continue;
            }
            if(action instanceof EtfHandAction) {
                // The hand-write button gets grey unless a hand-written row exists, so its color
                // shows whether the toggle will add or remove.
                if (handWriteZfs.isEmpty()) {
                    btn.setBackgroundImage(greyBtnBg);
                } else {
                    btn.setBackgroundImage(typeBtnBg);
                }
                continue;
            }
            CaiPingZuoFaAction cwAction = (CaiPingZuoFaAction)action;
            // Matching is by name against regular rows only. A hand-written row with the same name
            // does not mark the button.
            if(comZfs.contains(cwAction.name)) {
                btn.isSelected("MAIN_SCOPE");
                curLeiBieSelItemCount++;
            } else {
                btn.setBackgroundImage(itemBtnBg);
            }

        }
    }

    /**
     * pid is null for the all-methods button and a ZuoFaLeiBie PID for the others.
     */
    private class ZuoFaLeiBieAction extends AbstractAction {
        Integer pid;
        public ZuoFaLeiBieAction(Integer pid, String name) {
            super(name);

            this.pid = pid;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            //更新按钮状态
            ButtonWrapper currBtn = (ButtonWrapper)((JButton)(e.getSource())).getParent();
            // The wrapper is found as the parent of the clicked JButton. refreshBtnStatus then
            // sets the image of every ButtonWrapper child of the category panel, including this
            // one.
            currBtn.setBackgroundImage(DspTaiDlg.zaiyongBtnBg);
            refreshBtnStatus(zuoFaLeiBiePane.getBtnPanel(), currBtn, DspTaiDlg.kongtaiBtnBg, "button_selected_backgroup/RR_BG.png");


            //更新当前作法列表
            setCurZuoFaLeiBiePID(pid);
            refreshZuoFaPane();

        }
    }

    /**
     * With any argument non-null, rows are limited to style csfPID, optionally to one name (quotes
     * doubled), and by isWriter: TRUE keeps only hand-written rows, FALSE only regular ones, null
     * both. Example: (5, null, null) removes every method row of style 5. With all three null
     * there is no WHERE, and every ZuoFaInShiFa row that joins to a style is deleted. Returns
     * whatever executeUpdateSql reports.
     */
    private boolean deleteZuoFa(Integer csfPID, String zfName,Boolean isWriter) {
        String sql = "\n";
        sql += "DELETE FROM ZuoFaInShiFa\n";
        sql += "FROM ZuoFaInShiFa zfsf\n";
        sql += "INNER JOIN CaiShiFa csf ON csf.PID = zfsf.ShiFa\n";
        if(csfPID != null || zfName != null || isWriter != null) {
            sql += "WHERE zfsf.PID IS NOT NULL\n";
            sql += String.format("AND csf.PID = %d\n", csfPID);
            if(zfName != null) {
                sql += String.format("AND zfsf.[Name] = '%s'\n", zfName.replace("'", "''"));
            }
            if(Boolean.TRUE.equals(isWriter)) {
                sql += "AND ISNULL(zfsf.IsHandWrited, 0) = 1";
            }
            if(Boolean.FALSE.equals(isWriter)) {
                sql += "AND ISNULL(zfsf.IsHandWrited, 0) = 0";
            }
        }
        return parentDlg.executeUpdateSql(sql);
    }

    /**
     * Clears every method of the current style, both regular and hand-written. It then passes a
     * null name to copyZuoFa, which in all-model mode removes every method row from the matching
     * bill items.
     */
    private class ClearZuoFaAction extends AbstractAction {
        public ClearZuoFaAction() {
            super(getStr("DianCaiDlg.qingChu"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            new SwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() throws Exception {
                    deleteZuoFa(getCurShiFaPID(),null, null);
                    copyZuoFa(null, false);
                    return null;
                }

                @Override
                protected void done() {
                    // The info panel and button colors are refreshed after the deletes finish, in
                    // done(), on the event thread.
                    reflashInfoPanel();
                    refreshZuoFaBtnStatus();
                }
            }.execute();
        }
    }

    /**
     * Acts as a toggle for the hand-written method. It counts the style's hand-written rows on the
     * worker thread and decides what to do in done().
     */
    private class EtfHandAction extends AbstractAction {
        public EtfHandAction() {
            super(getStr("DianCaiDlg.writerHandleBtn"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            new SwingWorker<Void, Void>() {
                Integer selected;
                @Override
                protected Void doInBackground() throws Exception {
                    String sql = "\n";
                    sql += "SELECT COUNT(1)\n";
                    sql += "FROM ZuoFaInShiFa zf\n";
                    sql += "INNER JOIN CaiShiFa csf ON zf.Shifa = csf.PID\n";
                    sql += String.format( "WHERE csf.PID = %d AND IsHandWrited = 1\n",getCurShiFaPID());
                    selected = (Integer) parentDlg.executeSqlRetObj(sql);
                    // Exactly one hand-written row gets deleted. With zero rows, done() opens the
                    // entry dialogs. With two or more rows, nothing is deleted and done() only
                    // refreshes.
                    if(selected == 1) {
                        sql = "DELETE FROM ZuoFaInShiFa \n";
                        sql += String.format("WHERE ShiFa = %d AND IsHandWrited = 1\n",getCurShiFaPID());
                        parentDlg.executeUpdateSql(sql);
                    }
                    return null;
                }

                @Override
                protected void done() {
                    //selected为0表明还没有手写作法，这时候需要添加一个手写作法
                    if(selected == 0) {
                        addHandWrite();
                    } else {
                        refreshZuoFaBtnStatus();
                        reflashInfoPanel();
                        ((SnackModelDlg) parentDlg).reflashBillPanel();
                    }
                }
            }.execute();
        }
    }

    /**
     * Runs on the event thread because it opens dialogs. The price is asked first and the name
     * second, and each is read straight after setVisible(true). Cancelling either dialog returns
     * before anything is written.
     */
    private void addHandWrite() {
        //先输入手写作法的额外费用
        XiuGaiJiaGeDlg zuoFaJiaGeDlg = parentDlg.getDlgManager().getXiuGaiJiaGeDlg();
        zuoFaJiaGeDlg.setLbl(getStr("XiuGaiJiaGeDlg.fuJiaJiaGe"));

        zuoFaJiaGeDlg.clearInputValue();
        zuoFaJiaGeDlg.setVisible(true);
        if(zuoFaJiaGeDlg.getDataChanged() == false){
            return;
        }
        // The price is copied out before clearInputValue because the same XiuGaiJiaGeDlg instance
        // is reused, including for the quantity prompt in CaiPingZuoFaAction.
        BigDecimal zuoFaJiaGe = zuoFaJiaGeDlg.getCurJiaGe();

        //清除价格输入
        zuoFaJiaGeDlg.clearInputValue();

        //然后输入作法名称，
        ETFHandDlg writerDlg = parentDlg.getDlgManager().getETFHandDlg();
        writerDlg.reflash(getStr("DianCaiDlg.writerHandleBtn"));
        writerDlg.setVisible(true);
        String zuoFaName = writerDlg.getWriterInputValue();
        // A null or empty name aborts after the price was entered, and the price is discarded.
        if(writerDlg.getDataChanged() == false || zuoFaName == null || "".equals(zuoFaName)) {
            return ;
        }

        new SwingWorker<Void, Void>() {

            @Override
            protected Void doInBackground() throws Exception {
                String sql = "\n";
                sql += "SELECT xfcp.BuMen\n";
                sql += "FROM CaiShiFa csf\n";
                sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.PID = csf.Cai\n";
                sql += String.format("WHERE csf.PID = %d \n", getCurShiFaPID());
                // The department is taken from the consumed item the style belongs to. A missing
                // department is stored as an empty string.
                String buMen = (String)parentDlg.executeSqlRetObj(sql);
                if(buMen == null) {
                    buMen = "";
                }

                // Both flags default to false when the global setting is absent. They are stored
                // as 1 or 0 in ShuFuWuFei and CanYiDaZhe.
                Boolean bShuFuWuFei = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HandWriteZuoFaShuFuWuFei, false);
                Boolean bCanYiDaZhe = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HandWriteCanYiDaZhe, false);
                //插入数据
                XiTongYongHu usrTmp = GlobalInfo.getInstance().getUser();
                sql = "INSERT INTO ZuoFaInShiFa\n";
                sql += "	([Name]\n";
                sql += "          ,BuMen\n";
                sql += "          ,JiaGe\n";
                sql += "          ,YaoChengYuShuLiang\n";
                sql += "          ,ShuFuWuFei\n";
                sql += "          ,CanYiDaZhe\n";
                sql += "          ,ChengBenDanJia\n";
                sql += "          ,ShiFa\n";
                sql += "          ,IsHandWrited,Writer)\n";
                sql += "VALUES( \n";
                // 单引号转义，避免手写名称破坏SQL
                sql += String.format("'%s'\n", zuoFaName.replace("'", "''"));
                sql += String.format("       ,'%s' \n", buMen);
                // BigDecimal.toString writes the entered amount as a plain SQL number, e.g. 3.5.
                sql += String.format("       ,%s \n", zuoFaJiaGe.toString());
                sql += "       ,0\n";
                sql += String.format("       ,%s\n", bShuFuWuFei ? 1 : 0);
                sql += String.format("       ,%s\n", bCanYiDaZhe ? 1 : 0);
                sql += "       ,0\n";
                sql += String.format("       ,%d\n", getCurShiFaPID());
                sql += "       ,1 \n";  //手写作法
                sql += String.format("       ,'%s') \n", usrTmp.getStaffName());
                parentDlg.executeUpdateSql(sql);

                // With handWrite true, copyZuoFa deletes the other items' hand-written rows
                // whatever their name. It then copies the rows named zuoFaName from the current
                // item.
                copyZuoFa(zuoFaName, true);

                return null;
            }

            @Override
            protected void done() {
                refreshZuoFaBtnStatus();
                reflashInfoPanel();
                ((SnackModelDlg)parentDlg).reflashBillPanel();
            }
        }.execute();
    }

    /**
     * No name is passed to super, so the button text comes only from refreshZuoFaPane. jiaGe
     * decides how that text looks.
     */
    private class CaiPingZuoFaAction extends AbstractAction {
        Integer pid;
        String name;
        BigDecimal jiaGe;
        public CaiPingZuoFaAction(Integer pid, String name, BigDecimal jiaGe) {
            this.pid = pid;
            this.name = name;
            this.jiaGe = jiaGe;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            //只作为单个作法处理,如果作法存在，则清除。否则添加
            if(isExist(getCurShiFaPID(), name, false)) {
                deleteZuoFa(getCurShiFaPID(),name, false);
                copyZuoFa(name, false);
                refreshZuoFaBtnStatus();
                reflashInfoPanel();
            } else {
                //检查作法的类别上限问题
                if(!invalidZuoFaLeiBieMaxAmount()) {
                    return;
                }
                //如果允许设置数量，则弹出设置作法数量对话框。
                String sql = "\n";
                sql = "SELECT MulSelfAmount\n";
                sql += "FROM CaiPingZuoFa\n";
                sql += String.format("WHERE PID = %d\n", pid);
                Byte bMulSelf = (Byte)parentDlg.executeSqlRetObj(sql);
                // When the template allows its own quantity (MulSelfAmount = 1), the shared price
                // dialog asks for it. Cancelling aborts, and an empty or zero entry becomes 1.
                if(bMulSelf != null && bMulSelf == 1){
                    XiuGaiJiaGeDlg dlg = parentDlg.getDlgManager().getXiuGaiJiaGeDlg();
                    String tips = getMessageSource().getMessage("ShiFaPanel.zfsl", new String[] {name});
                    dlg.setLbl(tips);
                    dlg.clearInputValue();
                    dlg.setVisible(true);
                    if(dlg.getDataChanged()) {
                        // amount is a field of this action object, so a quantity entered earlier
                        // stays for later clicks of the same button. Methods that never ask for a
                        // quantity keep 0.
                        amount = dlg.getCurJiaGe();
                        if(amount == null || amount.compareTo(BigDecimal.ZERO) == 0) {
                            amount = BigDecimal.ONE;
                        }
                        dlg.clearInputValue();
                    } else {
                        return;
                    }
                }
                // Removing exclusive siblings, inserting and mirroring all run off the event
                // thread. The button colors update only in the worker's done().
                new WorkForCookWay(pid,name,jiaGe,amount).execute();
            }
        }

        /** 检查当前作法类别已选个数是否符合类别的上限
         * @return true: 符合上限， false: 超出上限*/
        private boolean invalidZuoFaLeiBieMaxAmount() {
            //只有作法类别存在与已选择作法个数大于等于0时才根据上限判断是否需要处理
            if(curZuoFaLeiBiePID == null || curLeiBieSelItemCount == null || curLeiBieSelItemCount < 0)  {
                // The limit is skipped when no category is chosen (all list), when the count was
                // reset to null for category -1, or when the count is negative.
                return true;
            }
            //如果设置了作法类别上限，并且已选作法个数大于等于作法类别上限则无法选择
            String sql = "";
            // MaxAmount comes from the link row between this dish and the current category. No
            // link row, or a NULL MaxAmount, means no limit.
            sql += "SELECT mn.MaxAmount\n";
            sql += "FROM ZuoFaLeiBie lx\n";
            sql += "INNER JOIN MN_CaiAndZuoFaLeiBie mn ON mn.ZuoFaLeiBie = lx.PID\n";
            sql += "INNER JOIN CaiPing cp ON cp.PID = mn.CaiP\n";
            sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
            sql += "INNER JOIN CaiShiFa csf ON csf.Cai = xfcp.PID\n";
            sql += String.format("WHERE csf.PID = %d\n",getCurShiFaPID());
            sql += String.format("      AND lx.PID = %d\n",curZuoFaLeiBiePID);
            Integer iMaxAmount = (Integer) parentDlg.executeSqlRetObj(sql);
            // Example: with MaxAmount 2 and two methods of this category already selected, the
            // message is shown and false is returned. With one selected, the click proceeds.
            if(iMaxAmount != null && curLeiBieSelItemCount >= iMaxAmount) {
                String message = parentDlg.getMessageSource().getMessage("CaiShiFaPanel.ZuoFaLeiBieMaxAmount", new String[]{String.valueOf(iMaxAmount)});
                parentDlg.showMessageDialog(message);

                return false;
            }
            return true;
        }

        /**
         * Default quantity for this action object, replaced only after the quantity dialog.
         */
        BigDecimal amount = BigDecimal.ZERO;
    }

    /**
     * Runs three steps in this order: drop the exclusive siblings, insert the new row, then mirror
     * by name. The new row is inserted only after the rows it excludes are gone.
     */
    private class WorkForCookWay extends SwingWorker<Void, Void> {
        Integer pid;
        String name;
        BigDecimal jiaGe;
        public WorkForCookWay(Integer pid, String name, BigDecimal jiaGe, BigDecimal amount) {
            this.pid = pid;
            this.name = name;
            this.jiaGe = jiaGe;
            this.amount = amount;
        }
        @Override
        protected Void doInBackground() throws Exception {
            delBuKeDuoXuan(pid, getCurShiFaPID());
            addZuoFa();
            copyZuoFa(name, false);

            return null;
        }

        @Override
        protected void done() {
            refreshZuoFaBtnStatus();
            reflashInfoPanel();
            ((SnackModelDlg)parentDlg).reflashBillPanel();
        }

        /**
         * Copies the template row pid from CaiPingZuoFa into ZuoFaInShiFa for the current style.
         * The INSERT column list and the SELECT list are matched by position, so both must change
         * together.
         */
        private void addZuoFa() {
            XiTongYongHu usrTmp = GlobalInfo.getInstance().getUser();
            String sql = "INSERT INTO ZuoFaInShiFa\n";
            sql += "	([Name]\n";
            sql += "          ,BuMen\n";
            sql += "          ,JiaGe\n";
            sql += "          ,YaoChengYuShuLiang\n";
            sql += "          ,ShuFuWuFei\n";
            sql += "          ,CanYiDaZhe\n";
            sql += "          ,ChengBenDanJia\n";
            sql += "          ,ShiFa\n";
            sql += "          ,SelfAmount\n";
            sql += "          ,Unit\n";
            sql += "          ,IsHandWrited\n";
            sql += "          ,Writer\n";
            sql += "          ,ChuPingBuMen)\n";
            sql += "SELECT CaiPingZuoFaName\n";
            // The template's department name is used when it is present and non-empty. Otherwise
            // the department of the consumed item behind the current style is used.
            sql += "       ,CASE WHEN dt.DepartmentName IS NOT NULL AND dt.DepartmentName <> '' \n";
            sql += "\t\tTHEN dt.DepartmentName\n";
            sql += "\t     ELSE\n";
            sql += "\t\t(SELECT xfcp.BuMen\n";
            sql += "                 FROM CaiShiFa csf\n";
            sql += "                 INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.PID = csf.Cai\n";
            sql += String.format("WHERE csf.PID = %d)\n", getCurShiFaPID());
            sql += "             END buMen\n";
            sql += "       ,zf.JiaGe\n";
            sql += "       ,zf.ShiFuoChenYuShuLiang\n";
            sql += "       ,zf.ShouQiFuWuWei\n";
            sql += "       ,zf.CanYiDaZhe\n";
            sql += "       ,zf.ChengBenJiaGe\n";
            sql += String.format("       , %d curShiFaPID\n", getCurShiFaPID());
            // The quantity comes from the worker's amount: 0 for methods without their own
            // quantity, otherwise the entered value (at least 1).
            sql += String.format("       , %s selfAmount\n", amount.toString());
            sql += "       ,zf.Unit\n";
            sql += "       ,0 handWrite\n";
            sql += String.format(",'%s' Writer\n", usrTmp.getStaffName());
            // The print department name comes through a LEFT JOIN. A template without ChuPingBuMen
            // stores NULL.
            sql += "       ,cpbm.Name\n";
            sql += "FROM CaiPingZuoFa zf\n";
            sql += "LEFT JOIN Department dt ON zf.BuMen = dt.PID\n";
            sql += "LEFT JOIN Prn_Department cpbm ON zf.ChuPingBuMen = cpbm.PID\n";
            sql += String.format("WHERE zf.PID = %d\n", pid);

            parentDlg.executeUpdateSql(sql);
        }

        /**
         * The lookup returns a row only when the owner of the method's scope has BuKeDuoXuan = 1.
         * The owner is chosen as the first non-null of LeiBie, CaiDaLei, CaiLei, CaiP. No row
         * means multiple selection is allowed and nothing is removed.
         */
        private void delBuKeDuoXuan(Integer pid, Integer curShiFaPID) {
            String sql = "";
            sql += "SELECT   ZF.LeiBie\n";
            sql += "       , ZF.CaiDaLei\n";
            sql += "       , ZF.CaiLei\n";
            sql += "       , ZF.CaiP\n";
            sql += "FROM CaiPingZuoFa ZF\n";
            sql += "LEFT JOIN ZuoFaLeiBie ZFLB ON ZFLB.PID = ZF.LeiBie\n";
            sql += "LEFT JOIN CaiPingDaiLei CPDL ON CPDL.PID = ZF.CaiDaLei\n";
            sql += "LEFT JOIN CaiPingXiaoLei CPXL ON CPXL.PID = ZF.CaiLei\n";
            sql += "LEFT JOIN CaiPing CP ON CP.PID = ZF.CaiP\n";
            sql += String.format("WHERE ZF.PID = %d\n", pid);
            sql += "  AND CASE WHEN ZF.LeiBie IS NOT NULL THEN ZFLB.BuKeDuoXuan\n";
            sql += "\t\t\tWHEN ZF.CaiDaLei IS NOT NULL THEN CPDL.BuKeDuoXuan\n";
            sql += "\t\t\tWHEN ZF.CaiLei IS NOT NULL THEN CPXL.BuKeDuoXuan\n";
            sql += "\t\t\tWHEN ZF.CaiP IS NOT NULL THEN CP.BuKeDuoXuan\n";
            sql += "\t\t\tELSE 0\n";
            sql += "            END = 1\n";
            // The result is cast to Object[] and read as the four scope columns in SELECT order.
            Object[] scope = (Object[]) parentDlg.executeSqlRetObj(sql);
            if(scope == null || scope.length == 0) {
                return;
            }
            // Deletes the style's rows whose names match other templates in the same scope, chosen
            // in the same priority order. Example: picking method 12 in exclusive category 3
            // removes rows named after the other category-3 methods.
            sql = "";
            sql += "DELETE FROM ZuoFaInShiFa\n";
            sql += "FROM ZuoFaInShiFa ZFSF\n";
            sql += "INNER JOIN CaiPingZuoFa ZF ON ZF.CaiPingZuoFaName = ZFSF.Name\n";
            sql += String.format("WHERE ZF.PID <> %d\n", pid);
            sql += String.format("AND ZFSF.ShiFa = %d\n", curShiFaPID);
            if(scope[0]!= null) {
                sql += String.format("AND ZF.LeiBie = %d\n", scope[0]);
            } else if(scope[1] != null) {
                sql += String.format("AND ZF.CaiDaLei = %d\n", scope[1]);
            } else if(scope[2] != null) {
                sql += String.format("AND ZF.CaiLei = %d\n", scope[2]);
            } else if(scope[3] != null) {
                sql += String.format("AND ZF.CaiP = %d\n", scope[3]);
            }
            parentDlg.executeUpdateSql(sql);
        }

        /**
         * Overwritten by the constructor, since field initializers run before the constructor
         * body.
         */
        BigDecimal amount = BigDecimal.ZERO;
    }

    /**
     * Shows the shared price dialog with a cleared input and the extra-price label. It returns the
     * dialog so the caller can read getDataChanged and getCurJiaGe.
     */
    private XiuGaiJiaGeDlg getZuoFaPrice() {
        //输入作法额外费用
        XiuGaiJiaGeDlg zuoFaJiaGeDlg = parentDlg.getDlgManager().getXiuGaiJiaGeDlg();
        zuoFaJiaGeDlg.setLbl(getStr("XiuGaiJiaGeDlg.fuJiaJiaGe"));

        zuoFaJiaGeDlg.clearInputValue();
        zuoFaJiaGeDlg.setVisible(true);
        return zuoFaJiaGeDlg;
    }

    /**
     * Copies every row named name from the styles of item curItemPID to other items of bill
     * curBillID. Those items must be in SCZhuangTai 'DSD' and have a style with the same
     * CaiShiFaName. Each matching target style gets its own copy with the current staff member as
     * Writer.
     */
    private boolean addZuoFa(String curBillID, Integer curItemPID, String name) {
        XiTongYongHu usrTmp = GlobalInfo.getInstance().getUser();
        String sql = "";
        sql += "INSERT INTO ZuoFaInShiFa\n";
        sql += "       (ShiFa\n";
        sql += "       ,[ID]\n";
        sql += "       ,[Name]\n";
        sql += "       ,JiaGe\n";
        sql += "       ,ChengBenDanJia\n";
        sql += "       ,YaoChengYuShuLiang\n";
        sql += "       ,ShuFuWuFei\n";
        sql += "       ,CanYiDaZhe\n";
        sql += "       ,IsHandWrited\n";
        sql += "       ,BuMen\n";
        sql += "       ,JiaGongFei\n";
        sql += "       ,ChengBenZongJia\n";
        sql += "       ,FuWuFei\n";
        sql += "       ,SelfAmount\n";
        sql += "       ,Unit\n";
        sql += "       ,ZheKouE\n";
        sql += "       ,Writer)\n";
        sql += "SELECT tmp.sfPID\n";
        sql += "       ,zf.[ID]\n";
        sql += "       ,zf.[Name]\n";
        sql += "       ,zf.JiaGe\n";
        sql += "       ,zf.ChengBenDanJia\n";
        sql += "       ,zf.YaoChengYuShuLiang\n";
        sql += "       ,zf.ShuFuWuFei\n";
        sql += "       ,zf.CanYiDaZhe\n";
        sql += "       ,zf.IsHandWrited\n";
        sql += "       ,zf.BuMen\n";
        sql += "       ,zf.JiaGongFei\n";
        sql += "       ,zf.ChengBenZongJia\n";
        sql += "       ,zf.FuWuFei\n";
        sql += "       ,zf.SelfAmount\n";
        sql += "       ,zf.Unit\n";
        sql += "       ,zf.ZheKouE\n";
        sql += String.format(",'%s' Writer\n", usrTmp.getStaffName());
        sql += "FROM ZuoFaInShiFa zf\n";
        sql += "INNER JOIN CaiShiFa csf ON zf.ShiFa = csf.PID\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += "INNER JOIN (SELECT csf.PID sfPID\n";
        sql += "                   ,csf.[CaiShiFaName] sfName\n";
        sql += "            FROM CaiShiFa csf\n";
        sql += "            INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        sql += "            INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += String.format("            WHERE xfd.XiaoFeiDanID = '%s'\n", curBillID);
        sql += String.format("                  AND xfcp.PID <> %d\n", curItemPID);
        sql += "                  AND xfcp.SCZhuangTai = 'DSD') tmp ON tmp.sfName = csf.CaiShiFaName\n";
        sql += String.format("WHERE xfcp.PID = %d\n", curItemPID);
        sql += String.format("      AND zf.[Name] = '%s'\n", name.replace("'", "''"));

        // The full statement is written to the logger at error level before it runs.
        logger.error(sql);
        return parentDlg.executeUpdateSql(sql);
    }

    /**
     * Inserts a hand-written row for the current style. It stores the item's department as read,
     * and fixed values ShuFuWuFei = 1 and CanYiDaZhe = 1, whereas addHandWrite takes these two
     * from global settings.
     */
    private boolean addWriterZuoFa(String zuoFaName, BigDecimal zuoFaPrice) {
        String sql = "\n";
        sql += "SELECT xfcp.BuMen\n";
        sql += "FROM CaiShiFa csf\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.PID = csf.Cai\n";
        sql += String.format("WHERE csf.PID = %d \n", getCurShiFaPID());
        String shiFaBuMenName = (String)parentDlg.executeSqlRetObj(sql);

        //插入数据
        XiTongYongHu usrTmp = GlobalInfo.getInstance().getUser();
        sql = "INSERT INTO ZuoFaInShiFa\n";
        sql += "	([Name]\n";
        sql += "          ,BuMen\n";
        sql += "          ,JiaGe\n";
        sql += "          ,YaoChengYuShuLiang\n";
        sql += "          ,ShuFuWuFei\n";
        sql += "          ,CanYiDaZhe\n";
        sql += "          ,ChengBenDanJia\n";
        sql += "          ,ShiFa\n";
        sql += "          ,IsHandWrited,Writer)\n";
        sql += "VALUES( \n";
        // String.valueOf turns a null name into the text "null" before the quotes are doubled.
        sql += String.format("'%s'\n", String.valueOf(zuoFaName).replace("'", "''"));
        sql += String.format("       ,'%s' \n", shiFaBuMenName);
        sql += String.format("       ,%s \n", zuoFaPrice);
        sql += "       ,0\n";
        sql += "       ,1\n";
        sql += "       ,1\n";
        sql += "       ,0\n";
        sql += String.format("       ,%d\n", getCurShiFaPID());
        sql += "       ,1 \n";  //手写作法
        sql += String.format("       ,'%s') \n", usrTmp.getStaffName());

        return parentDlg.executeUpdateSql(sql);
    }

    /**
     * Counts the style's rows of the requested kind (regular or hand-written), optionally limited
     * to one name. It is true when at least one row exists.
     */
    private boolean isExist(Integer csfPID, String zfName , boolean isWriter){
        String sql = "\n";
        sql += "SELECT COUNT(1)\n";
        sql += "FROM ZuoFaInShiFa zf\n";
        sql += "INNER JOIN CaiShiFa csf ON zf.Shifa = csf.PID\n";
        sql += String.format("WHERE ISNULL(IsHandWrited, 0) = %d\n",isWriter?1:0);
        sql += String.format("AND csf.PID = %d\n",csfPID);
        if(zfName != null) {

            sql += String.format("AND zf.[Name] = '%s'\n",zfName.replace("'", "''"));
        }

        Integer selected = (Integer) parentDlg.executeSqlRetObj(sql);
        // The count is unboxed here, so it relies on executeSqlRetObj returning an Integer for
        // COUNT(1).
        if(selected > 0)  {
            return true;
        }

        return false;
    }

    /**
     * Deletes rows from the other items of the bill that are in state 'DSD'. handWirte true limits
     * the delete to hand-written rows and ignores name. Otherwise a non-null name limits it to
     * that name, and a null name removes every row. Every caller in this class passes a non-null
     * Boolean, which is needed because the if unboxes it.
     */
    private boolean deleteZhuoFa(String curBillID, Integer curItemPID, String name, Boolean handWirte) {
        String sql = "";
        sql += "DELETE FROM ZuoFaInShiFa\n";
        sql += "FROM ZuoFaInShiFa bw\n";
        sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", curBillID);
        sql += String.format("      AND xfcp.PID <> %d\n", curItemPID);
        sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
        if(handWirte) {
            sql += "      AND bw.IsHandWrited = 1\n";
        } else if(name != null) {
            sql += String.format("      AND bw.[Name] = '%s'\n", name.replace("'", "''"));
        }

        return parentDlg.executeUpdateSql(sql);
    }

    /**
     * Does nothing unless the base class reports all-model mode. addShiFa runs first, so the
     * target items are handled before their method rows are touched.
     */
    private void copyZuoFa(String descriptionName, Boolean handWrite) {
        if(getAllModel() == false) {
            return;
        }

        //同步到本单其他相同菜式的菜：先加上菜式，再删除并重新添加对应的作法
        addShiFa(getCurBillID(), getCurFoodPID(), getCurShiFaName());
        // The delete runs before the insert, so repeating the copy replaces the named rows instead
        // of doubling them. With a null name only the delete runs, which is how Clear is mirrored.
        deleteZhuoFa(getCurBillID(), getCurFoodPID(), descriptionName, handWrite);
        if(descriptionName != null){
            addZuoFa(getCurBillID(), getCurFoodPID(), descriptionName);
        }


    }
    /**
     * Set by the category action before refreshZuoFaPane starts. The background workers then read
     * it.
     */
    public void setCurZuoFaLeiBiePID(Integer curZuoFaLeiBiePID) {
        this.curZuoFaLeiBiePID = curZuoFaLeiBiePID;
    }

    public Integer getCurZuoFaLeiBiePID() {
        return curZuoFaLeiBiePID;
    }

    //作法类别按钮Pane
    private PanelCanBeTurnedForBtn zuoFaLeiBiePane;
    /**
     * Method button panel. Its first two buttons are always Clear and hand-write, followed by one
     * button per method.
     */
    private PanelCanBeTurnedForBtn zuoFaPane;

    //当前作法类别ID
    private Integer curZuoFaLeiBiePID;
    //当前作法类别已选作法个数
    private Integer curLeiBieSelItemCount;
    /**
     * Background for the category selection state and for the Clear and hand-write buttons when
     * they have something to act on.
     */
    private static final String typeBtnBg = PopDlgBase.getImgPath("button_backgroup/", "1r.png");
    /**
     * Background for a method button that is not among the style's saved regular methods.
     */
    private static final String itemBtnBg = PopDlgBase.getImgPath("button_backgroup/", "2r.png");
    /**
     * Grey background for Clear when nothing is saved, and for hand-write when no hand-written row
     * exists.
     */
    private static final String greyBtnBg = PopDlgBase.getImgPath("button_backgroup/", "7r.png");
}
