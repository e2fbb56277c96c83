/*
 * Shows cooking-method rows (CaiPingZuoFa) as a tri-state tree grouped four ways, and writes each
 * row's UploadToWX flag back to the database. reflash runs four queries on a background
 * SwingWorker and groups the rows into ordered nested maps. Back on the event thread, it rebuilds
 * the tree with one FoodNode leaf per row, each holding the row PID and starting selected when the
 * flag is 1. A shared listener enables Save and Cancel on any leaf change; Save writes the leaf
 * states in batches and reloads, Cancel just reloads. init must run before reflash, because
 * reflash uses the root, buttons and listener that init creates.
 */
package com.bralarel.client.webChat;

import ca.ansir.swing.tristate.TriState;
import ca.ansir.swing.tristate.TriStateEvent;
import ca.ansir.swing.tristate.TriStateListener;
import ca.ansir.swing.tristate.TriStateTreeHandler;
import ca.ansir.swing.tristate.TriStateTreeNode;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.InnerTriStateTreeCellRenderer;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel owned by a ZuoFaKouWeiInWX, which supplies localized messages, SQL execution and the owner
 * window for dialogs.
 */
public class ZuoFaInWX extends JPanel {

    public ZuoFaInWX(ZuoFaKouWeiInWX parentDlg) {
        this.parentDlg = parentDlg;
    }

    /**
     * Builds the widgets once; setShowSeting and the tree rebuild in reflash depend on the
     * buttons, root node and listener created here.
     */
    public void init() {
        btnSaveMutUnitShow = new JButton(new SaveMultUnitShowSet());
        btnCancelMutUnitShow = new JButton(new CancelSet());
        // The buttons are laid out left to right with horizontal glue after them, so they sit at
        // the left of the strip placed above the tree.
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3,3,3,3));
        pb.add(btnSaveMutUnitShow);
        pb.add(btnCancelMutUnitShow);
        pb.addHorizontalGlue();
        JPanel pTmp = new JPanel();
        pb.doLayout(pTmp);

        treeRootNode = new TriStateTreeNode(parentDlg.getMessage("ZuoFaInWX.zflb"));
        foodTree = new JTree(treeRootNode);
        foodHandler = new TriStateTreeHandler(foodTree);
        foodTree.setShowsRootHandles(true);
        foodTree.setCellRenderer(new InnerTriStateTreeCellRenderer());
        // One listener instance is shared by every leaf, so a state change anywhere marks the tree
        // as edited by enabling both buttons.
        triStateListener = new TriStateListener() {
            @Override
            public void stateChanged(TriStateEvent e) {
                setShowSeting(true);
            }
        };

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(
                parentDlg.getMessage("ZuoFaInWX.title")));
        add(pTmp, BorderLayout.NORTH);
        add(new JScrollPane(foodTree), BorderLayout.CENTER);
    }

    /**
     * Queries run off the event thread in doInBackground, and all Swing changes happen in done.
     * The grouping maps are fields of this worker, so each reload starts from empty maps.
     */
    public void reflash() {
        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                // The first failing query stops the remaining ones; the exception is kept for
                // done, which reports it instead of rebuilding.
                try {
                    getTyzf();
                    getDlzf();
                    getXlzf();
                    getCpzf();
                } catch (Exception ex) {
                    logger.error(StackTraceToString.getExceptionTrace(ex));
                    loadError = ex;
                }
                return null;
            }

            // Groups rows by category name, with columns 0 PID, 1 method name, 2 flag (NULL read
            // as 0) and 3 category. For example, rows (5,A,1,Steam), (7,B,0,Steam), (9,C,0,Fry)
            // become {Steam:[5,7], Fry:[9]}. Keys keep query order because the map is a
            // LinkedHashMap, and categories with equal names share one list.
            private void getTyzf() {
                String sql = "";
                sql += "SELECT zf.PID\n";
                sql += "       ,zf.CaiPingZuoFaName cpzfName\n";
                sql += "       ,ISNULL(zf.UploadToWX,0) UploadToWX\n";
                sql += "       ,zflb.Name zflbName\n";
                sql += "FROM CaiPingZuoFa zf\n";
                sql += "INNER JOIN ZuoFaLeiBie zflb ON zf.LeiBie = zflb.PID\n";
                sql += "ORDER BY zflb.PID\n";
                List<Object[]> data = parentDlg.executeSqlRetList(sql);
                for (Object[] v : data) {
                    String zflbName = (String)v[3];
                    List<Object[]> zfs = tyzf.get(zflbName);
                    if (zfs == null) {
                        zfs = new Vector<Object[]>();
                        tyzf.put(zflbName, zfs);
                    }
                    zfs.add(v);
                }
            }

            // Same grouping as the general methods, keyed by big-category name in CaiPingDaiLeiID
            // order.
            private void getDlzf() {
                String sql = "";
                sql += "SELECT zf.PID\n";
                sql += "       ,zf.CaiPingZuoFaName cpzfName\n";
                sql += "       ,ISNULL(zf.UploadToWX,0) UploadToWX\n";
                sql += "       ,dl.CaiPingDaiLeiName dlName\n";
                sql += "FROM CaiPingZuoFa zf\n";
                sql += "INNER JOIN CaiPingDaiLei dl ON zf.CaiDaLei = dl.PID\n";
                sql += "ORDER BY dl.CaiPingDaiLeiID\n";
                List<Object[]> data = parentDlg.executeSqlRetList(sql);
                for (Object[] v : data) {
                    String dlName = (String)v[3];
                    List<Object[]> zfs = dlzf.get(dlName);
                    if (zfs == null) {
                        zfs = new Vector<Object[]>();
                        dlzf.put(dlName, zfs);
                    }
                    zfs.add(v);
                }
            }

            // Two-level grouping, big category (column 3) then small category (column 4), both
            // kept in query order.
            private void getXlzf() {
                String sql = "";
                sql += "SELECT zf.PID\n";
                sql += "       ,zf.CaiPingZuoFaName cpzfName\n";
                sql += "       ,ISNULL(zf.UploadToWX,0) UploadToWX\n";
                sql += "       ,dl.CaiPingDaiLeiName dlName\n";
                sql += "       ,xl.CaiPingXiaoLeiName clName\n";
                sql += "FROM CaiPingZuoFa zf\n";
                sql += "INNER JOIN CaiPingXiaoLei xl ON zf.CaiLei = xl.PID\n";
                sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
                sql += "ORDER BY dl.CaiPingDaiLeiID\n";
                sql += "         ,xl.CaiPingXiaoLeiID\n";
                List<Object[]> data = parentDlg.executeSqlRetList(sql);
                for (Object[] v : data) {
                    String dlName = (String)v[3];
                    String xlName = (String)v[4];
                    Map<String, List<Object[]>> xlIdToZf = xlzf.get(dlName);
                    if (xlIdToZf == null) {
                        xlIdToZf = new LinkedHashMap<String, List<Object[]>>();
                        xlzf.put(dlName, xlIdToZf);
                    }
                    List<Object[]> zfs = xlIdToZf.get(xlName);
                    if (zfs == null) {
                        zfs = new Vector<Object[]>();
                        xlIdToZf.put(xlName, zfs);
                    }
                    zfs.add(v);
                }
            }

            // Three-level grouping: big category, small category, then dish name in column 5, each
            // level in query order.
            private void getCpzf() {
                String sql = "";
                sql += "SELECT zf.PID\n";
                sql += "       ,zf.CaiPingZuoFaName cpzfName\n";
                sql += "       ,ISNULL(zf.UploadToWX,0) UploadToWX\n";
                sql += "       ,dl.CaiPingDaiLeiName dlName\n";
                sql += "       ,xl.CaiPingXiaoLeiName clName\n";
                sql += "       ,cp.CaiPingName cpName\n";
                sql += "FROM CaiPingZuoFa zf\n";
                sql += "INNER JOIN CaiPing cp ON zf.CaiP = cp.PID\n";
                sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
                sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
                sql += "ORDER BY dl.CaiPingDaiLeiID\n";
                sql += "         ,xl.CaiPingXiaoLeiID\n";
                sql += "         ,cp.CaiPingID\n";
                List<Object[]> data = parentDlg.executeSqlRetList(sql);
                for (Object[] v : data) {
                    String dlName = (String)v[3];
                    String xlName = (String)v[4];
                    String cpName = (String)v[5];
                    Map<String, Map<String, List<Object[]>>> xlIdToInfo = cpzf.get(dlName);
                    if (xlIdToInfo == null) {
                        xlIdToInfo = new LinkedHashMap<String, Map<String, List<Object[]>>>();
                        cpzf.put(dlName, xlIdToInfo);
                    }
                    Map<String, List<Object[]>> cpIdToInfo = xlIdToInfo.get(xlName);
                    if (cpIdToInfo == null) {
                        cpIdToInfo = new LinkedHashMap<String, List<Object[]>>();
                        xlIdToInfo.put(xlName, cpIdToInfo);
                    }
                    List<Object[]> zfs = cpIdToInfo.get(cpName);
                    if (zfs == null) {
                        zfs = new Vector<Object[]>();
                        cpIdToInfo.put(cpName, zfs);
                    }
                    zfs.add(v);
                }
            }

            // Runs on the event thread after doInBackground finishes, so it sees the maps filled
            // there. On error, the message is shown and the existing tree and button states are
            // left as they were.
            @Override
            protected void done() {
                if (loadError != null) {
                    JOptionPane.showMessageDialog(parentDlg.owner, loadError.toString(),
                            parentDlg.getMessage("ZuoFaInWX.title"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // The leaf list is cleared together with the tree, so Save only ever sees leaves
                // of the current tree.
                treeRootNode.removeAllChildren();
                foodTreeNodes.clear();

                genTyzf();
                genDlzf();
                genXlzf();
                genCpzf();

                // Nodes were added and removed directly on the node objects, so the tree is told
                // to redraw from the rebuilt nodes.
                foodTree.updateUI();
                // A fresh load holds no edits, so Save and Cancel start disabled.
                setShowSeting(false);
            }

            // No section header is added when the query returned no rows. The cast of column 2
            // expects the driver to return the flag as a Byte, and any other type would throw here
            // on the event thread.
            private void genTyzf() {
                if (tyzf.isEmpty()) {
                    return;
                }
                TriStateTreeNode topNode = new TriStateTreeNode(
                        parentDlg.getMessage("DspCaiPingZuoFa.tongYongZuoFa"));
                treeRootNode.add(topNode);
                for (String lbName : tyzf.keySet()) {
                    TriStateTreeNode lbNode = new TriStateTreeNode(lbName);
                    topNode.add(lbNode);
                    List<Object[]> zfs = tyzf.get(lbName);
                    for (Object[] v : zfs) {
                        Byte uploadToWX = (Byte)v[2];
                        FoodNode foodNode = new FoodNode(v);
                        if (uploadToWX.byteValue() == 1) {
                            foodNode.setState(TriState.SELECTED);
                        } else {
                            foodNode.setState(TriState.UNSELECTED);
                        }
                        // The listener is attached only after the initial state is set, so
                        // building the tree does not enable the buttons.
                        foodNode.addTriStateListener(triStateListener);
                        lbNode.add(foodNode);
                        // Every leaf is recorded here; Save reads PIDs and states from this list
                        // rather than walking the tree.
                        foodTreeNodes.add(foodNode);
                    }
                }
            }

            // Builds the big-category section the same way: header, one node per big category,
            // then leaves.
            private void genDlzf() {
                if (dlzf.isEmpty()) {
                    return;
                }
                TriStateTreeNode topNode = new TriStateTreeNode(
                        parentDlg.getMessage("DspCaiPingZuoFa.daLeiZuoFa"));
                treeRootNode.add(topNode);
                for (String lbName : dlzf.keySet()) {
                    TriStateTreeNode lbNode = new TriStateTreeNode(lbName);
                    topNode.add(lbNode);
                    List<Object[]> zfs = dlzf.get(lbName);
                    for (Object[] v : zfs) {
                        Byte uploadToWX = (Byte)v[2];
                        FoodNode foodNode = new FoodNode(v);
                        if (uploadToWX.byteValue() == 1) {
                            foodNode.setState(TriState.SELECTED);
                        } else {
                            foodNode.setState(TriState.UNSELECTED);
                        }
                        foodNode.addTriStateListener(triStateListener);
                        lbNode.add(foodNode);
                        foodTreeNodes.add(foodNode);
                    }
                }
            }

            // Builds the small-category section with an extra level: header, big category, small
            // category, then leaves.
            private void genXlzf() {
                if (xlzf.isEmpty()) {
                    return;
                }
                TriStateTreeNode topNode = new TriStateTreeNode(
                        parentDlg.getMessage("DspCaiPingZuoFa.xiaoLeiZuoFa"));
                treeRootNode.add(topNode);
                for (String dlName : xlzf.keySet()) {
                    TriStateTreeNode dlNode = new TriStateTreeNode(dlName);
                    topNode.add(dlNode);
                    Map<String, List<Object[]>> xlIdToInfo = xlzf.get(dlName);
                    for (String xlName : xlIdToInfo.keySet()) {
                        TriStateTreeNode xlNode = new TriStateTreeNode(xlName);
                        dlNode.add(xlNode);
                        List<Object[]> zfs = xlIdToInfo.get(xlName);
                        for (Object[] v : zfs) {
                            Byte uploadToWX = (Byte)v[2];
                            FoodNode foodNode = new FoodNode(v);
                            if (uploadToWX.byteValue() == 1) {
                                foodNode.setState(TriState.SELECTED);
                            } else {
                                foodNode.setState(TriState.UNSELECTED);
                            }
                            foodNode.addTriStateListener(triStateListener);
                            xlNode.add(foodNode);
                            foodTreeNodes.add(foodNode);
                        }
                    }
                }
            }

            // Builds the dish section with three levels above the leaves: big category, small
            // category and dish.
            private void genCpzf() {
                if (cpzf.isEmpty()) {
                    return;
                }
                TriStateTreeNode topNode = new TriStateTreeNode(
                        parentDlg.getMessage("DspCaiPingZuoFa.caiPingZuoFa"));
                treeRootNode.add(topNode);
                for (String dlName : cpzf.keySet()) {
                    TriStateTreeNode dlNode = new TriStateTreeNode(dlName);
                    topNode.add(dlNode);
                    Map<String, Map<String, List<Object[]>>> xlIdToInfo = cpzf.get(dlName);
                    for (String xlName : xlIdToInfo.keySet()) {
                        TriStateTreeNode xlNode = new TriStateTreeNode(xlName);
                        dlNode.add(xlNode);
                        Map<String, List<Object[]>> cpIdToInfo = xlIdToInfo.get(xlName);
                        for (String cpName : cpIdToInfo.keySet()) {
                            TriStateTreeNode cpNode = new TriStateTreeNode(cpName);
                            xlNode.add(cpNode);
                            List<Object[]> zfs = cpIdToInfo.get(cpName);
                            for (Object[] v : zfs) {
                                Byte uploadToWX = (Byte)v[2];
                                FoodNode foodNode = new FoodNode(v);
                                if (uploadToWX.byteValue() == 1) {
                                    foodNode.setState(TriState.SELECTED);
                                } else {
                                    foodNode.setState(TriState.UNSELECTED);
                                }
                                foodNode.addTriStateListener(triStateListener);
                                cpNode.add(foodNode);
                                foodTreeNodes.add(foodNode);
                            }
                        }
                    }
                }
            }

            // Per-run state: filled in doInBackground and read in done, then dropped with the
            // worker.
            private Exception loadError;
            private Map<String, List<Object[]>> tyzf = new LinkedHashMap<String, List<Object[]>>();
            private Map<String, List<Object[]>> dlzf = new LinkedHashMap<String, List<Object[]>>();
            private Map<String, Map<String, List<Object[]>>> xlzf
                = new LinkedHashMap<String, Map<String, List<Object[]>>>();
            private Map<String, Map<String, Map<String, List<Object[]>>>> cpzf
                = new LinkedHashMap<String, Map<String, Map<String, List<Object[]>>>>();
        }.execute();
    }

    /**
     * Both buttons are always switched together.
     */
    private void setShowSeting(boolean enabled) {
        btnSaveMutUnitShow.setEnabled(enabled);
        btnCancelMutUnitShow.setEnabled(enabled);
    }

    /**
     * Both arguments are comma-separated PID lists. Each row in allFoodPids gets 1 if it is in
     * foodPids and 0 otherwise; for example, foodPids "3, 8" with allFoodPids "3, 5, 8" sets 3 and
     * 8 to 1 and 5 to 0. Nothing is written when FunctionItemBase.isNull reports the full list
     * empty.
     */
    private void saveWithPids(String foodPids, String allFoodPids) {
        if (FunctionItemBase.isNull(allFoodPids)) {
            return;
        }
        // With no selected PIDs, "-1" keeps the IN list from being empty, so the listed rows that
        // don't match it are set to 0.
        if (FunctionItemBase.isNull(foodPids)) {
            foodPids = "-1";
        }
        String sql = "";
        sql += "UPDATE CaiPingZuoFa SET UploadToWX = CASE WHEN \n";
        sql += String.format("PID IN (%s) THEN 1 ELSE 0 END\n", foodPids);
        sql += String.format("WHERE PID IN (%s)\n", allFoodPids);
        parentDlg.executeUpdateSql(sql);
    }

    /**
     * Tree leaf for one method row: the label comes from column 1 and pid from column 0, which is
     * cast to Integer.
     */
    private class FoodNode extends TriStateTreeNode {
        public FoodNode(Object[] foodInfo) {
            super((String)foodInfo[1]);
            pid = (Integer)foodInfo[0];
        }
        Integer pid;
    }

    /**
     * Walks every leaf, building the full PID list and the list of leaves not in the UNSELECTED
     * state. Every 200th selected leaf flushes both lists through saveWithPids, so a batch holds
     * 200 selected PIDs plus the unselected leaves visited since the last flush. For example, 250
     * selected leaves give one write at the 200th and a final write holding the other 50 selected
     * leaves and any unselected leaves after the flush point.
     */
    private class SaveMultUnitShowSet extends AbstractAction {
        public SaveMultUnitShowSet() {
            super(parentDlg.getMessage("SAVE"));
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            String autoShowfoodPids = "";
            String allFoodPids = "";
            int idx = 0;
            for (int i = 0; i < foodTreeNodes.size(); i++) {
                FoodNode node = foodTreeNodes.get(i);
                Integer foodPid = node.pid;
                if (allFoodPids.equals("")) {
                    allFoodPids = foodPid.toString();
                } else {
                    allFoodPids = String.format("%s, %d", allFoodPids, foodPid);
                }
                // Any state other than UNSELECTED counts as uploaded.
                if (node.getState() != TriState.UNSELECTED) {
                    if (autoShowfoodPids.equals("")) {
                        autoShowfoodPids = foodPid.toString();
                    } else {
                        autoShowfoodPids = String.format("%s, %d",
                                autoShowfoodPids, foodPid);
                    }
                    idx ++;
                    if (idx % 200 == 0) {
                        idx = 0;
                        saveWithPids(autoShowfoodPids, allFoodPids);
                        autoShowfoodPids = "";
                        allFoodPids = "";
                    }
                }
            }
            // Writes whatever is left after the last full batch; saveWithPids returns early if
            // nothing is left.
            saveWithPids(autoShowfoodPids, allFoodPids);
            // The reload is asynchronous, so the success dialog may appear before the tree is
            // rebuilt.
            reflash();
            JOptionPane.showMessageDialog(parentDlg.owner,
                    parentDlg.getMessage("SetShowAttrDlg.saveOk"));
        }
    }

    /**
     * Drops unsaved edits by reloading states from the database.
     */
    private class CancelSet extends AbstractAction {
        public CancelSet() {
            super(parentDlg.getMessage("Cancel"));
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            reflash();
        }
    }

    private JTree foodTree;
    private TriStateTreeNode treeRootNode;
    private TriStateTreeHandler foodHandler;
    /**
     * Filled only in done; holds exactly the leaves of the current tree, in build order.
     */
    private List<FoodNode> foodTreeNodes = new Vector<FoodNode>();
    private JButton btnSaveMutUnitShow;
    private JButton btnCancelMutUnitShow;
    private TriStateListener triStateListener;
    private ZuoFaKouWeiInWX parentDlg;
    private Logger logger = LoggerFactory.getLogger(getClass());
}
