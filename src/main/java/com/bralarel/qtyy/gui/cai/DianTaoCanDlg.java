/*
 * Lets the user compose the sub-items of one composite menu item in a modal dialog, using rows
 * read from MN_CaiAndSubCai. getSubCai loads every composite item once and caches it, copies its
 * default rows into subCais, and then either returns at once when nothing can vary or shows the
 * dialog and returns subCais when it closes. The left panel picks a source list (adds, each
 * replace group, defaults). The centre panel lists that source's entries through showModel and
 * replaceIdx, and the right panel lists subCais with a price line. Commit checks group minimums
 * and sold-out state before closing; Cancel empties subCais.
 */
package com.bralarel.qtyy.gui.cai;

import com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DianTaoCanDlg extends PopDlgBase {

    public DianTaoCanDlg() { }

    public DianTaoCanDlg(Window owner) {
        super(owner);
    }

    /** 初始化窗体 */
    @Override
    public void initComponents() {
        // The grid has one row and eight columns: the left panel takes columns 0-1, the centre
        // panel 2-5 and the right panel 6-7, a 2:4:2 width split.
        GridBagLayoutEx gx = new GridBagLayoutEx(1, 8, new Insets(0, 0, 0, 0));

        gx.addComponent(crtLeftPanel(), 0, 0, 2, 1);
        gx.addComponent(crtCenterPanel(), 2, 0, 4, 1);
        gx.addComponent(crtRightPanel(), 6, 0, 2, 1);

        JPanel centerP = new TransparentPanel();
        gx.doLayout(centerP);

        JPanel titlepanel = crtTitlePanel();

        Dimension srcSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Integer division happens before the multiplication. For a 1920x1080 screen: 1920/10*7 =
        // 1344 wide and 1080/10*8 = 864 high. The title height is 108*1.3 = 140.4, truncated to
        // 140.
        fixSize(centerP, new Dimension(srcSize.width/10*7, srcSize.height/10*8));
        fixSize(titlepanel, new Dimension(srcSize.width/10*7, (int)(srcSize.height/10*1.3)));

        TransparentPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(titlepanel, BorderLayout.NORTH);
        panel.add(centerP, BorderLayout.CENTER);

        setContentPane(PanelWraper.wraper(panel));
        setUndecorated(true);
        setModal(true);
        setResizable(false);

        // pack must come before setWindowShape, because the rounded shape (corner arcs of 20) is
        // built from the packed width and height. The shape would not match a later size.
        pack();
        setLocationRelativeTo(null);
        AWTUtilities.setWindowShape(this,
                new RoundRectangle2D.Double(0.0D, 0.0D, getWidth(), getHeight(), 20D, 20D));
        AWTUtilities.setWindowOpaque(this, false);
    }

    /**
     * Asks ShuLiangGuQingServer for sale info on every key of nameNum, which are passed as IDs. It
     * collects caiName for each item whose shuLiang is below the requested amount; keys with no
     * info are skipped. Example: shuLiang 2 against a request of 3 gives compareTo -1, so the name
     * is listed.
     */
    private List<String> getPlanSaleGQCaiNames(Map<String, BigDecimal> nameNum) {
        List<String> cpNames = new ArrayList<String>();
        Map<String, ShuLiangGuQingServer.CaiInfo> id2CaiInfo = ShuLiangGuQingServer.getID2CaiSaleInfo(curXfdID, null, nameNum.keySet().toArray(new String[0]));

        for (String id : nameNum.keySet()) {
            ShuLiangGuQingServer.CaiInfo caiInfo = id2CaiInfo.get(id);
            if (caiInfo != null && caiInfo.shuLiang.compareTo(nameNum.get(id)) == -1) {
                cpNames.add(caiInfo.caiName);
            }
        }

        return cpNames;
    }

    /**
     * Returns CaiPingName for the rows among the given IDs whose GuQing flag is 1. checkGuQing
     * merges these names with the stock-shortfall names.
     */
    private List<String> getPersonGQCaiNames(String... cpID) {
        // escape single quotes so the IDs stay literal values inside the IN clause
        String[] escapedIDs = null;
        if (cpID != null) {
            escapedIDs = new String[cpID.length];
            for (int i = 0; i < cpID.length; i++) {
                escapedIDs[i] = cpID[i] == null ? null : cpID[i].replace("'", "''");
            }
        }

        // Turns the array text into a quoted list. For {"A1","B2"}, Arrays.toString gives "[A1,
        // B2]", the bracket replacements give "'A1, B2'", and splitting on ", " gives "'A1',
        // 'B2'".
        String inClause = Arrays.toString(escapedIDs)
            .replace("[", "'")
            .replace("]", "'")
            .replace(", ", "', '");

        String sql = "\n";
        sql += "\tSELECT CaiPingName\n";
        sql += "\tFROM CaiPing \n";
        sql += "\tWHERE GuQing = 1\n";
        sql += String.format("\tAND CaiPingID IN(%s)\n", inClause);
        return this.executeSqlRetList(sql);
    }

    /**
     * Returns true when nothing requested is flagged or short of stock. Otherwise it either blocks
     * the order with a message or asks the user to confirm, depending on
     * g_NotAllowOrderWhenSaleOut. Commit uses the result to decide whether the dialog closes.
     */
    private Boolean checkGuQing(Map<String, BigDecimal> caiIdToNum) {
        List<String> planCaiNames = this.getPlanSaleGQCaiNames(caiIdToNum);
        List<String> caisNames = this.getPersonGQCaiNames(caiIdToNum.keySet().toArray(new String[]{}));

        if (caisNames.isEmpty() && planCaiNames.isEmpty()) {
            return true;
        }

        caisNames.addAll(planCaiNames);
        // An item that is both flagged and short appears in both lists; the set keeps one copy of
        // its name. HashSet order is unspecified, so the names reach the message in no fixed
        // order.
        Set<String> guqingNameSet = new HashSet<String>();
        for (String name : caisNames) {
            guqingNameSet.add(name);
        }
        Object[] guqingNames = guqingNameSet.toArray();

        Boolean notAllowOrderWhenSaleOut = this.getQjcsManager().getBoolValue(QJCSManager.g_NotAllowOrderWhenSaleOut);
        // With this parameter on, ordering is blocked. Otherwise the user may confirm and order
        // anyway, and only OK counts as confirmation.
        if (notAllowOrderWhenSaleOut != null && notAllowOrderWhenSaleOut) {
            String tips = this.getMessageSource().getMessage("DianCaiDlg.cpgq", guqingNames);
            this.showMessageDialog(tips);
            return false;
        }

        String tips = this.getMessageSource().getMessage(("DianCaiDlg.cpgqComFir"), guqingNames);
        int okOrNo = this.showConfirmDialog(tips);

        if (JOptionPane.OK_OPTION != okOrNo) {
            return false;
        }

        return true;
    }

    /**
     * Entry point for callers. It records the order ID and mode, clears isDataChanged, and returns
     * null when taoCanID is not among the loaded items. The returned list is the subCais field
     * itself, so a caller holding a result from an earlier call sees it cleared and refilled by
     * the next call.
     */
    public List<TaoCanDetail> getSubCai(String currXfdID, String taoCanID, boolean yuDianTaoCan) {
        this.curXfdID = currXfdID;
        this.yuDianTaoCan = yuDianTaoCan;
        this.isDataChanged = false;

        // curTaoCan is the cached instance from idToTaoCanInfo. It is only read here, so edits
        // must go to the copies in subCais.
        curTaoCan = getTaoCan(taoCanID);
        if (curTaoCan == null) {
            return null;
        }

        subCais.clear();
        for (TaoCanDetail detail : curTaoCan.defaults) {
            // Copies are new objects, so changing sl on them (sl++ and sl-- assign new Integer
            // values) leaves the cached defaults intact for the next call.
            subCais.add(detail.copy());
        }

        // When nothing can be chosen, the defaults are the answer. The dialog is skipped and the
        // result is marked as usable.
        if (isFixCaiShiSLTaoCan()) {
            this.isDataChanged = true;
            return subCais;
        }

        lTitle.setText(curTaoCan.name);
        reflash();
        // Once the dialog is modal (initComponents sets this), setVisible(true) blocks until
        // Commit or Cancel hides it. Only then is subCais returned.
        setVisible(true);

        return subCais;
    }


    /**
     * True only when there are no adds and no replace groups, and every default has maxsl equal to
     * sl. Example: one default with sl 1 and maxsl 2 returns false, so the dialog is shown so its
     * count can be raised.
     */
    private boolean isFixCaiShiSLTaoCan() {
        if (!curTaoCan.adds.isEmpty() || !curTaoCan.replaces.isEmpty()) {
            return false;
        }

        for (TaoCanDetail defaultCai : curTaoCan.defaults) {
            if (defaultCai.maxsl.compareTo(defaultCai.sl) != 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Picks the starting source with adds first, then replace groups, then defaults. replaceIdx is
     * reset to 0 so an index left over from a previous item cannot point past a shorter replaces
     * list.
     */
    private void reflash() {
        if (!curTaoCan.adds.isEmpty()) {
            showModel = ShowModel.KE_ZENG_JIA;
        } else if (!curTaoCan.replaces.isEmpty()) {
            showModel = ShowModel.KE_TI_HUAN;
        } else {
            showModel = ShowModel.GU_DING;
        }

        replaceIdx = 0;
        reflashLeftPanel();
    }

    /**
     * Rebuilds the source buttons in a fixed order: one for adds, one per replace group, one for
     * defaults. It highlights the button that matches showModel (and replaceIdx for groups). The
     * centre and right panels are refreshed afterwards because a mode change alters what they
     * show.
     */
    private void reflashLeftPanel() {
        leftPanel.removeAllBtn();

        if (!curTaoCan.adds.isEmpty()) {
            ButtonWrapper btn = new ButtonWrapper(new KeZengCai());
            btn.setFont(getFontInBtn());
            if (showModel == ShowModel.KE_ZENG_JIA) {
                btn.setBackgroundImage(BG_SELECT);
            } else {
                btn.setBackgroundImage(BG_UNSELECT);
            }
            leftPanel.addBtn(btn);
        }

        if (!curTaoCan.replaces.isEmpty()) {
            for (int i = 0; i < curTaoCan.replaces.size(); i++) {
                KeTiHuanCai keTiHuanCai = curTaoCan.replaces.get(i);
                // The loop index i is handed to TiHuanCai so it can set replaceIdx. It equals the
                // idx that getAllTanCan stored on that group's entries.
                ButtonWrapper btn = new ButtonWrapper(new TiHuanCai(keTiHuanCai, i));
                btn.setFont(getFontInBtn());
                if (showModel == ShowModel.KE_TI_HUAN && replaceIdx == i) {
                    btn.setBackgroundImage(BG_SELECT);
                } else {
                    btn.setBackgroundImage(BG_UNSELECT);
                }
                leftPanel.addBtn(btn);
            }
        }

        if (!curTaoCan.defaults.isEmpty()) {
            ButtonWrapper btn = new ButtonWrapper(new GuDingCai());
            btn.setFont(getFontInBtn());
            if (showModel == ShowModel.GU_DING) {
                btn.setBackgroundImage(BG_SELECT);
            } else {
                btn.setBackgroundImage(BG_UNSELECT);
            }
            leftPanel.addBtn(btn);
        }

        leftPanel.reflash(leftPanel.getBtnIdx());
        reflashCenterPanel();
        reflashRightPanel();
    }

    /**
     * Lists the entries of the current source and highlights those already present in subCais.
     * Each label is three centred lines built from btnFormat. Example: name "Soup", sl 2, unit
     * "bowl", jg 8 gives "Soup", "2(bowl)" and 8 in the default-locale currency format.
     */
    private void reflashCenterPanel() {
        centerPanel.removeAllBtn();

        if (showModel == ShowModel.GU_DING) {
            for (TaoCanDetail detail : curTaoCan.defaults) {
                ButtonWrapper btn = new ButtonWrapper(new UsableCai(detail));
                btn.setFont(getFontInBtn());

                if (isSelected(detail)) {
                    btn.setBackgroundImage(BG_SELECT);
                } else {
                    btn.setBackgroundImage(BG_UNSELECT);
                }

                String sl = String.format("%s(%s)", detail.sl.toString(), detail.unit);
                String txt = String.format(DianTaoCanDlg.btnFormat,
                        detail.name, sl, cnf.format(detail.jg));
                btn.setText(txt);
                centerPanel.addBtn(btn);
            }
        } else if (showModel == ShowModel.KE_TI_HUAN) {
            // replaceIdx is always a valid index here: reflash resets it to 0 when replaces is
            // non-empty, and TiHuanCai sets it only from a button's position in replaces.
            KeTiHuanCai cai = curTaoCan.replaces.get(replaceIdx);
            for (TaoCanDetail detail : cai.cais) {
                ButtonWrapper btn = new ButtonWrapper(new UsableCai(detail));
                btn.setFont(getFontInBtn());

                if (isSelected(detail)) {
                    btn.setBackgroundImage(BG_SELECT);
                } else {
                    btn.setBackgroundImage(BG_UNSELECT);
                }

                String sl = String.format("%s(%s)", detail.sl.toString(), detail.unit);
                String txt = String.format(DianTaoCanDlg.btnFormat,
                        detail.name, sl, cnf.format(detail.jg));
                btn.setText(txt);
                centerPanel.addBtn(btn);
            }
        } else {
            for (TaoCanDetail detail : curTaoCan.adds) {
                ButtonWrapper btn = new ButtonWrapper(new UsableCai(detail));
                btn.setFont(getFontInBtn());

                if (isSelected(detail)) {
                    btn.setBackgroundImage(BG_SELECT);
                } else {
                    btn.setBackgroundImage(BG_UNSELECT);
                }

                String sl = String.format("%s(%s)", detail.sl.toString(), detail.unit);
                String txt = String.format(DianTaoCanDlg.btnFormat,
                        detail.name, sl, cnf.format(detail.jg));
                btn.setText(txt);
                centerPanel.addBtn(btn);

            }
        }

        centerPanel.reflash(centerPanel.getBtnIdx());
    }

    /**
     * Shows every chosen entry highlighted and sums the surcharge. GU_DING entries add nothing,
     * KE_TI_HUAN entries add jg once each, and KE_ZENG_JIA entries add jg times sl. Example: one
     * replace pick at 5 plus an add at 3 with sl 2 gives addPrice 11.
     */
    private void reflashRightPanel() {
        rightPanel.removeAllBtn();
        BigDecimal addPrice = BigDecimal.ZERO;
        for (TaoCanDetail detail : subCais) {
            ButtonWrapper btn = new ButtonWrapper(new UsedCai(detail));
            btn.setFont(getFontInBtn());
            btn.setBackgroundImage(BG_SELECT);
            String sl = String.format("%s(%s)", detail.sl.toString(), detail.unit);
            String txt = String.format(DianTaoCanDlg.btnFormat,
                    detail.name, sl, cnf.format(detail.jg));
            btn.setText(txt);
            rightPanel.addBtn(btn);

            if (detail.model == ShowModel.GU_DING) {
                continue;
            }

            BigDecimal caiTotalPrice = detail.jg;

            if (detail.model == ShowModel.KE_ZENG_JIA) {
                caiTotalPrice = detail.jg.multiply(BigDecimal.valueOf(detail.sl));
            }

            addPrice = addPrice.add(caiTotalPrice);
        }
        rightPanel.reflash(rightPanel.getBtnIdx());

        // Prices are rounded to two decimals with banker's rounding before formatting, so the
        // shown sum matches the shown parts.
        BigDecimal taoCanPrice = curTaoCan.jiaGe.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        Boolean lrfc = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing, false);
        // With g_TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing on (it defaults to false when unset), the
        // item's own price is treated as zero. Only the surcharge total is shown.
        if (lrfc) {
            taoCanPrice = BigDecimal.ZERO;
        }

        addPrice = addPrice.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        String totalPrice = NumberFormat.getCurrencyInstance().format(taoCanPrice);
        // Example with jiaGe 30 and addPrice 11. Normally the text is "30.00 + 11.00 = 41.00" in
        // currency format. With the parameter on, it is just "11.00". When addPrice is 0, only the
        // base price (or zero) is shown.
        if (addPrice.compareTo(BigDecimal.ZERO) > 0) {
            String add = NumberFormat.getCurrencyInstance().format(addPrice);
            String total = NumberFormat.getCurrencyInstance().format(taoCanPrice.add(addPrice));
            if (lrfc) {
                totalPrice = String.format("%s", total);
            } else {
                totalPrice = String.format("%s + %s = %s", totalPrice, add, total);
            }

        }
        lPrice.setText(totalPrice);
    }

    @SuppressWarnings("serial")
    private class Commit extends AbstractAction {
        public Commit() {
            super(getStr("QueDing"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Collects per item ID the total sl picked through replace groups. Add and default
            // entries keep idx -1, so they never match a group index and are not included in the
            // sold-out check.
            Map<String, BigDecimal> idNum = new HashMap<String, BigDecimal>();
            for (int i = 0; i < curTaoCan.replaces.size(); i++) {
                KeTiHuanCai kthCai = curTaoCan.replaces.get(i);
                int selNum = 0;
                for (TaoCanDetail usedCai : subCais) {
                    if (usedCai.idx != i) {
                        continue;
                    }

                    selNum ++;
                    BigDecimal shuliang = BigDecimal.valueOf(usedCai.sl);
                    if (idNum.containsKey(usedCai.ID)) {
                        shuliang = idNum.get(usedCai.ID).add(shuliang);
                    }
                    idNum.put(usedCai.ID, shuliang);
                }

                // selNum counts entries, not their quantities. Example: a group with sl 2 and
                // maxsl 3 holding one entry gives amount "2 <dao> 3" and selNum "1" in the
                // nuenough message, and the dialog stays open.
                if (selNum < kthCai.sl) {
                    String amount = String.valueOf(kthCai.sl);
                    if (kthCai.maxsl != kthCai.sl) {
                    	amount = String.format("%d %s %d", kthCai.sl, getStr("DianTaoCanDlg.dao"), kthCai.maxsl);
                    }
                    String tips = getMessageSource()
                            .getMessage("DianTaoCanDlg.nuenough", new String[]{kthCai.name, amount, String.valueOf(selNum)});
                    showMessageDialog(tips);
                    return;
                }
            }

            if (!checkGuQing(idNum)) {
                return;
            }

            setVisible(false);
            dispose();

            // This is the only place inside the dialog that sets isDataChanged to true. A caller
            // can therefore tell Commit apart from Cancel or a close.
            isDataChanged = true;
        }
    }

    @SuppressWarnings("serial")
    private class Cancel extends AbstractAction {
        public Cancel() {
            super(getStr("QuXiao"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            subCais.clear();
            setVisible(false);
            dispose();
        }
    }

    @SuppressWarnings("serial")
    private class KeZengCai extends AbstractAction {
        public KeZengCai() {
            super(getStr("TaoCanXuanSubCaiDlg.keZengTaoCan"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            showModel = ShowModel.KE_ZENG_JIA;
            reflashLeftPanel();
        }
    }

    @SuppressWarnings("serial")
    private class GuDingCai extends AbstractAction {
        public GuDingCai() {
            super(getStr("TaoCanXuanSubCaiDlg.mainTaoCan"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            showModel = ShowModel.GU_DING;
            reflashLeftPanel();
        }
    }

    @SuppressWarnings("serial")
    private class TiHuanCai extends AbstractAction {
        KeTiHuanCai keTiHuanCai;
        int idx;
        public TiHuanCai(KeTiHuanCai keTiHuanCai, int idx) {
            super(keTiHuanCai.name);
            this.keTiHuanCai = keTiHuanCai;
            this.idx = idx;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            showModel = ShowModel.KE_TI_HUAN;
            replaceIdx = idx;
            reflashLeftPanel();
        }
    }

    @SuppressWarnings("serial")
    private class UsableCai extends AbstractAction {
        TaoCanDetail detail;

        public UsableCai(TaoCanDetail detail) {
            this.detail = detail;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            switch (detail.model) {
            case KE_TI_HUAN:
                Map<String, BigDecimal> temp = new HashMap<String, BigDecimal>();
                temp.put(detail.ID, BigDecimal.ONE);
                processKetihuan();
                break;
            case KE_ZENG_JIA:
                processKetianjia();
                break;
            case GU_DING:
                // A default whose count cannot change returns early, so no redraw happens.
                if (isFixShuLiang()) {
                    return;
                }
                processGuDingCaiShi();
                break;
            default:
                break;
            }

            reflashCenterPanel();
            reflashRightPanel();
        }

        /**
         * Looks up the default that equals detail (same model, ID and subID). It returns true when
         * that default's maxsl equals its sl, and also when no default matches, so in both cases
         * the count is not raised.
         */
        private boolean isFixShuLiang() {
            for (TaoCanDetail useableTmp : curTaoCan.defaults) {
                if (useableTmp.equals(detail)) {
                    if (useableTmp.maxsl.compareTo(useableTmp.sl) == 0) {
                        return true;
                    }

                    return false;
                }
            }

            return true;
        }

        /**
         * Appends one more copy of the clicked entry to subCais unless the group already holds
         * maxsl entries. Clicking the same item twice fills two slots. Example: with maxsl 2 and
         * two entries of this group already chosen, the all.tip message is shown and nothing is
         * added.
         */
        private void processKetihuan() {
            KeTiHuanCai keTiHuanCai = curTaoCan.replaces.get(detail.idx);
            List<TaoCanDetail> selecteds = new Vector<TaoCanDetail>();

            int addIdx = -1;
            for (int i = 0; i < subCais.size(); i++) {
                TaoCanDetail selected = subCais.get(i);
                if (selected.model == detail.model && selected.idx == detail.idx) {
                    selecteds.add(selected);
                }

                // The check runs after each scanned element, so it trips as soon as the matches
                // found so far reach maxsl. With an empty subCais the loop does not run and the
                // copy is always added.
                if (selecteds.size() == keTiHuanCai.maxsl) {
                    String tips = DianTaoCanDlg.this.getMessageSource()
                            .getMessage("DianTaoCanDlg.all.tip", new String[]{keTiHuanCai.name, String.valueOf(keTiHuanCai.maxsl)});
                    DianTaoCanDlg.this.showMessageDialog(tips);
                    return;
                }
            }

            if (addIdx == -1) {
                subCais.add(detail.copy());
            }
        }

        /**
         * Raises the count of the clicked add entry in subCais, creating it at 0 first if absent.
         * A maxsl of 0 means no upper limit. Example: maxsl 3 with sl already 3 shows overRange
         * and leaves sl at 3.
         */
        private void processKetianjia() {
            TaoCanDetail usedCai = null;
            for (TaoCanDetail usedTmp : subCais) {
                if (usedTmp.equals(detail)) {
                    usedCai = usedTmp;
                    break;
                }
            }

            if (usedCai == null) {
                usedCai = detail.copy();
                usedCai.sl = 0;
                subCais.add(usedCai);
            }

            if (detail.maxsl != 0 && usedCai.sl.compareTo(detail.maxsl) == 0) {
                showMessageDialog(getStr("TaoCanXuanSubCaiDlg.overRange"));
                return;
            }

            usedCai.sl++;
        }

        /**
         * Like processKetianjia, but the limit is always enforced, using the chosen entry's maxsl
         * and the fix.tip message. Defaults were copied into subCais by getSubCai, so the entry is
         * normally found rather than created.
         */
        private void processGuDingCaiShi() {
            TaoCanDetail usedCai = null;
            for (TaoCanDetail usedTmp : subCais) {
                if (usedTmp.equals(detail)) {
                    usedCai = usedTmp;
                    break;
                }
            }

            if (usedCai == null) {
                usedCai = detail.copy();
                usedCai.sl = 0;
                subCais.add(usedCai);
            }

            if (usedCai.sl.compareTo(usedCai.maxsl) == 0) {
                String tips = DianTaoCanDlg.this.getMessageSource()
                        .getMessage("DianTaoCanDlg.fix.tip", new String[]{usedCai.name, String.valueOf(usedCai.maxsl)});
                DianTaoCanDlg.this.showMessageDialog(tips);
                return;
            }

            usedCai.sl++;
        }
    }

    @SuppressWarnings("serial")
    private class UsedCai extends AbstractAction {
        TaoCanDetail detail;

        public UsedCai(TaoCanDetail detail) {
            this.detail = detail;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (detail.model == ShowModel.GU_DING) {
                proFixCai();
            } else if (detail.model == ShowModel.KE_TI_HUAN){
                // List.remove(Object) removes the first element that equals detail. When one item
                // fills several slots, any of those equal entries may go, and the result is the
                // same.
                subCais.remove(detail);
            } else {
                TaoCanDetail usedCai = null;
                for (TaoCanDetail usedTmp : subCais) {
                    if (usedTmp.equals(detail)) {
                        usedCai = usedTmp;
                        break;
                    }
                }

                if (usedCai == null) {
                    return;
                }

                usedCai.sl--;

                if (usedCai.sl == 0) {
                    subCais.remove(usedCai);
                }
            }

            reflashCenterPanel();
            reflashRightPanel();
        }

        /**
         * Decrements only while the chosen sl is above the default's sl. Example: a default sl of
         * 1 with a chosen sl of 3 goes 3 to 2 to 1, and further clicks leave it at 1.
         */
        private void proFixCai() {
            TaoCanDetail usedCai = null;
            for (TaoCanDetail usedTmp : subCais) {
                if (usedTmp.equals(detail)) {
                    usedCai = usedTmp;
                    break;
                }
            }

            if (usedCai == null) {
                return;
            }

            for (TaoCanDetail useableTmp : curTaoCan.defaults) {
                if (useableTmp.equals(detail)) {
                    if (useableTmp.sl.compareTo(usedCai.sl) == -1) {
                        usedCai.sl--;
                    }
                }
            }
        }
    }

    /**
     * Creates lTitle and lPrice, which getSubCai and reflashRightPanel write to. initComponents
     * must therefore run before getSubCai.
     */
    private JPanel crtTitlePanel() {
        lTitle = new JLabel();
        lTitle.setHorizontalAlignment(SwingConstants.CENTER);
        lTitle.setFont(getFontInTextBox());
        lTitle.setForeground(Color.WHITE);

        lPrice = new JLabel();
        lPrice.setHorizontalAlignment(SwingConstants.CENTER);
        lPrice.setFont(getFontInTextBox());
        lPrice.setForeground(Color.WHITE);

        TransparentPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(lTitle, BorderLayout.CENTER);
        panel.add(lPrice, BorderLayout.SOUTH);

        return PanelWraper.getBordPanel(panel, null, null, BORDER_BUTTOM, null);
    }

    /**
     * The paged source list is created with (7, 1); in the 8-row by 2-column grid it spans rows
     * 0-6, with up and down paging buttons side by side in row 7.
     */
    private JPanel crtLeftPanel() {
        leftPanel = new PanelCanBeTurnedForBtn(7, 1);
        leftPanel.reflash();
        ButtonWrapper btnUp = new ButtonWrapper(leftPanel.getUpAction());
        btnUp.setBackgroundImage("navigation/up1.png");
        ButtonWrapper btnDown = new ButtonWrapper(leftPanel.getDownAction());
        btnDown.setBackgroundImage("navigation/down1.png");

        GridBagLayoutEx gx = new GridBagLayoutEx(8, 2, new Insets(0, 0, 0, 0));
        gx.addComponent(leftPanel.getBtnPanel(), 0, 0, 2, 7);
        gx.addComponent(btnUp, 0, 7, 1, 1);
        gx.addComponent(btnDown, 1, 7, 1, 1);

        JPanel panel = new JPanel();
        panel.setBackground(BACKGROUP_COLOR);
        gx.doLayout(panel);
        return panel;
    }

    /**
     * The paged entry list is created with (7, 2) and spans rows 0-6 of a 4-column grid. Row 7
     * holds Commit, Up, Down and Cancel from left to right.
     */
    private JPanel crtCenterPanel() {
        centerPanel = new PanelCanBeTurnedForBtn(7, 2);
        centerPanel.reflash();
        ButtonWrapper btnUp = new ButtonWrapper(centerPanel.getUpAction());
        btnUp.setBackgroundImage("navigation/up1.png");
        ButtonWrapper btnDown = new ButtonWrapper(centerPanel.getDownAction());
        btnDown.setBackgroundImage("navigation/down1.png");

        ButtonWrapper btnCommit = new ButtonWrapper(new Commit());
        btnCommit.setBackgroundImage(DspTaiDlg.funcBtnBg);
        btnCommit.setFont(getFontInBtn());

        ButtonWrapper btnCancel = new ButtonWrapper(new Cancel());
        btnCancel.setBackgroundImage(DspTaiDlg.funcBtnBg);
        btnCancel.setFont(getFontInBtn());

        GridBagLayoutEx gx = new GridBagLayoutEx(8, 4, new Insets(0, 0, 0, 0));
        gx.addComponent(centerPanel.getBtnPanel(), 0, 0, 4, 7);
        gx.addComponent(btnCommit, 0, 7, 1, 1);
        gx.addComponent(btnUp, 1, 7, 1, 1);
        gx.addComponent(btnDown, 2, 7, 1, 1);
        gx.addComponent(btnCancel, 3, 7, 1, 1);

        JImagePane panel = new JImagePane("default.png");
        panel.setImageDisplayMode("Centre");
        gx.doLayout(panel);
        return panel;
    }

    /**
     * Mirrors crtLeftPanel for the chosen-entries list, which reflashRightPanel fills.
     */
    private JPanel crtRightPanel() {
        rightPanel = new PanelCanBeTurnedForBtn(7, 1);
        rightPanel.reflash();
        ButtonWrapper btnUp = new ButtonWrapper(rightPanel.getUpAction());
        btnUp.setBackgroundImage("navigation/up1.png");
        ButtonWrapper btnDown = new ButtonWrapper(rightPanel.getDownAction());
        btnDown.setBackgroundImage("navigation/down1.png");

        GridBagLayoutEx gx = new GridBagLayoutEx(8, 2, new Insets(0, 0, 0, 0));
        gx.addComponent(rightPanel.getBtnPanel(), 0, 0, 2, 7);
        gx.addComponent(btnUp, 0, 7, 1, 1);
        gx.addComponent(btnDown, 1, 7, 1, 1);

        JPanel panel = new JPanel();
        panel.setBackground(BACKGROUP_COLOR);
        gx.doLayout(panel);
        return panel;
    }

    /**
     * Names both which source the centre panel shows and which kind each TaoCanDetail is.
     * getAllTanCan assigns it, and the click handlers branch on it.
     */
    private static enum ShowModel{
        GU_DING,
        KE_TI_HUAN,
        KE_ZENG_JIA
    }

    /**
     * Matches the same three fields that TaoCanDetail.equals compares: model, ID and subID.
     */
    private Boolean isSelected(TaoCanDetail detail) {
        for (TaoCanDetail used : subCais) {
            if (used.model == detail.model && used.ID == detail.ID
                    && used.subID == detail.subID) {
                return true;
            }
        }

        return false;
    }

    /** 按ID取套餐，首次调用时加载全部套餐 */
    private TaoCan getTaoCan(String taoCanID) {
        // Loads all items once per dialog instance. Later calls reuse the map, so database changes
        // made after the first call are not seen by this instance.
        if (idToTaoCanInfo == null) {
            idToTaoCanInfo = new HashMap<String, TaoCan>();
            List<TaoCan> allTanCao = getAllTanCan();
            for (TaoCan taoCan : allTanCao) {
                idToTaoCanInfo.put(taoCan.ID, taoCan);
            }
        }

        return idToTaoCanInfo.get(taoCanID);
    }

    /**
     * Read by callers through isDataChanged(); set true only by Commit or by getSubCai's no-choice
     * return.
     */
    private boolean isDataChanged = false;
    private boolean yuDianTaoCan = false;
    /**
     * Order ID passed to ShuLiangGuQingServer when checking available quantities.
     */
    private String curXfdID;
    private ShowModel showModel;
    /**
     * Index into curTaoCan.replaces of the group shown while showModel is KE_TI_HUAN.
     */
    private int replaceIdx;
    private PanelCanBeTurnedForBtn leftPanel;
    private PanelCanBeTurnedForBtn centerPanel;
    private PanelCanBeTurnedForBtn rightPanel;
    private JLabel lTitle;
    private JLabel lPrice;
    private TaoCan curTaoCan;
    /**
     * The working selection and the list handed back to callers. It is cleared and refilled in
     * place, never replaced.
     */
    private List<TaoCanDetail> subCais = new Vector<TaoCanDetail>();
    public static String BG_GQ = "fool_status/tuicai.png";
    public static String BG_SELECT = "fool_status/cuicai.png";
    public static String BG_UNSELECT = "fool_status/zhengchang.png";

    private Map<String, TaoCan> idToTaoCanInfo;

    /**
     * HTML content makes a Swing button render three centred lines: name, quantity with unit, and
     * price.
     */
    private static String btnFormat = "<html><body><p align=\"center\">%s<br>%s<br>%s</p></body></html>";
    private NumberFormat cnf = NumberFormat.getCurrencyInstance();

    /**
     * One selectable or chosen row. sl is the count (for adds, 1 in the source list), maxsl is the
     * cap, jg is the unit price, and idx is the index of its replace group in TaoCan.replaces, or
     * -1 otherwise.
     */
    public static class TaoCanDetail {
        public String taoCanID;
        public String subID;
        public String ID;
        public String name;
        public Integer sl;
        public Integer maxsl;
        public BigDecimal jg;
        public String unit;
        public ShowModel model;
        public int idx = -1;

        /**
         * Builds a new object with each field assigned. Callers can change the copy's sl without
         * touching the source entry.
         */
        public TaoCanDetail copy() {
            TaoCanDetail newDetail = new TaoCanDetail();
            newDetail.taoCanID = taoCanID;
            newDetail.subID = subID;
            newDetail.ID = ID;
            newDetail.name = name;
            newDetail.sl = sl;
            newDetail.maxsl = maxsl;
            newDetail.jg = jg;
            newDetail.unit = unit;
            newDetail.model = model;
            newDetail.idx = idx;

            return newDetail;
        }

        /**
         * Equality ignores sl, so entries that differ only in count compare equal. The lookups in
         * the click handlers rely on this.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof TaoCanDetail)) {
                return false;
            }

            TaoCanDetail other = (TaoCanDetail) obj;

            return other.model == this.model
                    && other.ID == this.ID
                    && other.subID == this.subID;
        }
    }

    public static class TaoCan {
        public String ID;
        public String name;
        public Integer moRenShuLiang;
        public BigDecimal jiaGe;
        public List<TaoCanDetail> defaults = new Vector<TaoCanDetail>();
        public List<KeTiHuanCai> replaces = new Vector<KeTiHuanCai>();
        public List<TaoCanDetail> adds = new Vector<TaoCanDetail>();
    }

    /**
     * A group of interchangeable entries: at least sl and at most maxsl of them must be chosen,
     * with name taken from the group item's own rows.
     */
    public static class KeTiHuanCai {
        public List<TaoCanDetail> cais = new Vector<TaoCanDetail>();
        public String name;
        public int sl;
        public int maxsl;
    }

    /**
     * Builds one item for every main ID that is not itself a sub-item elsewhere. Each row is
     * sorted by kind. If the sub ID has its own rows, it becomes a replace group whose entries are
     * those rows. Otherwise a row with quantity 0 becomes an add with sl 1, and any other row
     * becomes a default. Example: M has A(1,1), G(1,2) and E(0,0), and G has rows X and Y. A
     * becomes a default, G a group with min 1 and max 2 whose X and Y get idx 0, and E an add.
     */
    public List<TaoCan> getAllTanCan() {
        Object[] tanCanInfo = getTanCanInfo();
        // The three casts follow the positions in the array that getTanCanInfo returns.
        Map<String, List<Object[]>> mcIdToAllSub = (Map<String, List<Object[]>>)tanCanInfo[0];
        Set<String> allSubIds = (Set<String>)tanCanInfo[1];
        Map<String, Integer[]> mcId_subIDToSls = (Map<String, Integer[]>)tanCanInfo[2];

        List<TaoCan> allTaoCan = new Vector<TaoCan>();

        for (String mcID : mcIdToAllSub.keySet()) {
            // IDs that appear as a sub ID in any row are skipped, so replace-group items are not
            // offered as items on their own.
            if (allSubIds.contains(mcID)) {
                continue;
            }

            List<Object[]> subData = mcIdToAllSub.get(mcID);
            if (subData == null || subData.isEmpty()) {
                continue;
            }

            TaoCan taoCan = null;

            for (Object[] v : subData) {
                String mcName = (String) v[1];
                BigDecimal mcJiaGe = (BigDecimal) v[2];
                String scID = (String) v[3];
                String scName = (String) v[4];
                Integer scSl = (Integer) v[5];
                Integer maxscSl = (Integer) v[6];
                String scdw = (String) v[7];
                BigDecimal scjg = (BigDecimal) v[8];

                if (taoCan == null) {
                    taoCan = new TaoCan();
                    taoCan.ID = mcID;
                    taoCan.name = mcName;
                    taoCan.moRenShuLiang = 0;
                    taoCan.jiaGe = mcJiaGe;
                }

                // detail is built for every row but stored only in the non-group branch; group
                // rows use detailSub instead.
                TaoCanDetail detail = new TaoCanDetail();
                detail.taoCanID = mcID;
                detail.subID = "";
                detail.ID = scID;
                detail.name = scName;
                detail.sl = scSl;
                detail.maxsl = maxscSl;
                detail.jg = scjg;
                detail.unit = scdw;

                if (mcIdToAllSub.containsKey(scID)) {
                    KeTiHuanCai keTiHuanCai = new KeTiHuanCai();
                    // The key has the form "mcID_scID" (for example "M_G"), the same format
                    // getTanCanInfo uses. It yields [Amount, MaxAmount or Amount] for the group's
                    // limits.
                    Integer[] suliangs = mcId_subIDToSls.get(String.format("%s_%s", mcID, scID));
                    keTiHuanCai.sl = suliangs[0];
                    keTiHuanCai.maxsl = suliangs[1];
                    taoCan.replaces.add(keTiHuanCai);

                    List<Object[]> lstTmp = mcIdToAllSub.get(scID);
                    for (int i = 0; i < lstTmp.size(); i++) {
                        Object[] subV = lstTmp.get(i);

                        String subMcName = (String) subV[1];
                        BigDecimal subMcJiaGe = (BigDecimal) subV[2];
                        String subScID = (String) subV[3];
                        String subScName = (String) subV[4];
                        Integer subScSl = (Integer) subV[5];
                        Integer subMaxScSl = (Integer) subV[6];
                        String subScdw = (String) subV[7];
                        BigDecimal subScjg = (BigDecimal) subV[8];

                        keTiHuanCai.name = subMcName;

                        TaoCanDetail detailSub = new TaoCanDetail();
                        detailSub.taoCanID = mcID;
                        detailSub.subID = "";
                        detailSub.ID = subScID;
                        detailSub.name = subScName;
                        detailSub.sl = subScSl;
                        detailSub.maxsl = subMaxScSl;
                        detailSub.jg = subScjg;
                        detailSub.unit = subScdw;
                        detailSub.model = ShowModel.KE_TI_HUAN;
                        // The group was just appended, so size minus one is its index. Commit and
                        // processKetihuan match entries to groups by this value.
                        detailSub.idx = taoCan.replaces.size() -1;
                        keTiHuanCai.cais.add(detailSub);
                    }
                } else {
                    if (scSl.intValue() == 0) {
                        detail.sl = 1;
                        taoCan.adds.add(detail);
                        detail.model = ShowModel.KE_ZENG_JIA;
                    } else {
                        taoCan.defaults.add(detail);
                        detail.model = ShowModel.GU_DING;
                    }
                }

            }

            allTaoCan.add(taoCan);
        }

        return allTaoCan;
    }

    /**
     * Reads every main/sub pairing, ordered by main ID and then by the relation's PID. It returns
     * [main ID to its rows, the set of all sub IDs, "mcID_scID" to {Amount, max}]. Row columns 0-8
     * are mcID, mcName, JiaGe, scID, scName, scSl, maxscSl, scdw and scjg.
     */
    private Object[] getTanCanInfo() {
        String sql = "";
        sql += "SELECT mc.CaiPingID mcID" + "\n";
        sql += "       ,mc.CaiPingName mcName" + "\n";
        sql += "       ,mc.JiaGe" + "\n";
        sql += "       ,sc.CaiPingID scID" + "\n";
        sql += "       ,sc.CaiPingName scName" + "\n";
        sql += "       ,cai_sub.Amount scSl" + "\n";
        // A missing MaxAmount falls back to Amount, so the maximum equals the quantity and that
        // row's count cannot be raised.
        sql += "       ,ISNULL(cai_sub.MaxAmount,cai_sub.Amount) maxscSl" + "\n";
        sql += "       ,cai_sub.Unit scdw" + "\n";
        sql += "       ,cai_sub.Price scjg" + "\n";
        sql += "FROM MN_CaiAndSubCai cai_sub" + "\n";
        sql += "INNER JOIN CaiPing mc ON cai_sub.MainCai = mc.PID" + "\n";
        sql += "INNER JOIN CaiPing sc ON cai_sub.Subcai = sc.PID" + "\n";
        sql += "ORDER BY mc.CaiPingID ASC" + "\n";
        sql += "         ,cai_sub.PID ASC" + "\n";

        List<Object[]> data = executeSqlRetList(sql);
        // LinkedHashMap and Vector keep the query's ordering, so items and their sub-rows come out
        // in database order.
        Map<String, List<Object[]>> mcIdToAllSub = new LinkedHashMap<String, List<Object[]>>();
        Map<String, Integer[]> mcId_subIDToSls = new LinkedHashMap<String, Integer[]>();
        Set<String> allSubIds = new HashSet<String>();
        for (Object[] v : data) {
            String mcID = (String) v[0];
            String scID = (String) v[3];
            List<Object[]> allSub = mcIdToAllSub.get(mcID);
            if (allSub == null) {
                allSub = new Vector<Object[]>();
                mcIdToAllSub.put(mcID, allSub);
            }

            allSub.add(v);

            allSubIds.add(scID);

            // If the same main/sub pair occurs in more than one row, the later row's quantities
            // overwrite the earlier ones.
            mcId_subIDToSls.put(String.format("%s_%s", mcID, scID), new Integer[] {(Integer)v[5], (Integer)v[6]});
        }

        return new Object[] { mcIdToAllSub, allSubIds, mcId_subIDToSls };
    }

    public void setDataChanged(boolean isDataChanged) {
        this.isDataChanged = isDataChanged;
    }

    public boolean isDataChanged() {
        return isDataChanged;
    }
}
