/*
 * Shows the buffet list from the base dialog beside a checkbox tree of every dish, grouped by
 * large and small category, and lets the user choose which dishes belong to the selected buffet.
 * Selecting a table row starts a SwingWorker that queries all dishes with a left join on
 * NM_BuffetAndFood for that buffet, groups the rows off the event thread and rebuilds the tree in
 * done(). Checking a dish enables the save and cancel buttons. Saving replaces the buffet's links
 * with the checked dish PIDs and reloads the tree, while cancelling only reloads it. The tree, the
 * flat foodNodes list and refreshSeq are shared between the loader and the save action.
 */
package com.bralarel.client.CaiPinGuanLi.Buffet;

import ca.ansir.swing.tristate.TriState;
import ca.ansir.swing.tristate.TriStateEvent;
import ca.ansir.swing.tristate.TriStateListener;
import ca.ansir.swing.tristate.TriStateTreeHandler;
import ca.ansir.swing.tristate.TriStateTreeNode;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.guiFramework.InnerTriStateTreeCellRenderer;
import com.bralarel.framework.beans.NM_Buffet;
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DspNM_Buffet extends DspBeanBaseDlg implements TriStateListener
{

    public DspNM_Buffet()
    {
    }

    public String getQXKey()
    {
        return "caiPingGianLi";
    }

    // 菜品勾选状态改变后，启用保存/取消按钮
    public void stateChanged(TriStateEvent e)
    {
        setComponentStatus(true);
    }

    /**
     * Puts the base buffet table on the left and the dish tree in the centre. Single selection
     * keeps getCurTypePid tied to exactly one buffet row.
     */
    protected JPanel createTablePanel()
    {
        JPanel superPanel = super.createTablePanel();
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(superPanel, BorderLayout.WEST);
        panel.add(crtFoodPanel(), BorderLayout.CENTER);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Reloads only once the selection has settled, so a drag across rows does not
                // start one query per intermediate row.
                if (e.getValueIsAdjusting()) return;
                refreshLeftTreePane();
            }
        });
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        return panel;
    }

    public void reflashTablePanel()
    {
        // The base reload can change or clear the selected row, so the tree is rebuilt to match
        // it.
        super.reflashTablePanel();
        refreshLeftTreePane();
    }

    /**
     * Builds the save and cancel buttons above a scrollable tri-state tree whose root holds the
     * category nodes that done() fills in.
     */
    private JPanel crtFoodPanel()
    {
        btnSaveUnit = new JButton(new SaveUnit());
        btnCancelUnit = new JButton(new CancelUnit());
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 3, 3, 3));
        pb.add(btnSaveUnit);
        pb.add(btnCancelUnit);
        pb.addHorizontalGlue();
        JPanel btnPanel = new JPanel();
        btnPanel.setBorder(BorderFactory.createEtchedBorder());
        pb.doLayout(btnPanel);

        treeRootNode = new TriStateTreeNode(getMessage("CaiPinChaoShi.caiList"));
        tree = new JTree(treeRootNode);
        handler = new TriStateTreeHandler(tree);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new InnerTriStateTreeCellRenderer());
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEtchedBorder());
        panel.add(btnPanel, BorderLayout.NORTH);
        panel.add(new JScrollPane(tree), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Returns -1 when no row is selected. The loader then joins against buffet PID -1, which
     * leaves every dish unchecked, and SaveUnit returns early on -1.
     */
    private Integer getCurTypePid()
    {
        int idx = table.getSelectedRow();
        if (idx == -1) return -1;
        NM_Buffet ws = (NM_Buffet) tableModel.getBeanInstance(idx);
        return ws.getPID();
    }

    private void refreshLeftTreePane()
    {
        final Integer bfPid = getCurTypePid();
        // Each refresh takes a new sequence number so that done() can drop the results of a worker
        // that a newer refresh has overtaken.
        final int seq = ++refreshSeq;
        new SwingWorker<Void, Void>()
        {
            @Override
            protected Void doInBackground()
                    throws Exception
            {
                try
                {
                    String sql = "";
                    sql += "SELECT dl.CaiPingDaiLeiName\n";
                    sql += "       ,xl.CaiPingXiaoLeiName\n";
                    sql += "       ,cp.CaiPingName\n";
                    sql += "       ,cp.PID cpPid\n";
                    sql += "       ,bf.PID bfPid\n";
                    sql += "FROM CaiPing cp\n";
                    sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
                    sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
                    // The left joins keep every dish. bfPid is non-null only when a link row
                    // exists for this buffet: with links (Buffet 3, Food 7), dish 7 gets bfPid 3
                    // and the other dishes get null.
                    sql += String.format(
                            "LEFT JOIN NM_BuffetAndFood bAndF ON bAndF.Food = cp.PID AND bAndF.Buffet = %d\n",
                            bfPid);
                    sql += String.format(
                            "LEFT JOIN NM_Buffet bf ON bAndF.Buffet = bf.PID AND bf.PID = %d\n",
                            bfPid);
                    sql += "ORDER BY cp.CaiPingID ASC\n";

                    List<Object[]> lstTmp = executeSqlRetList(sql);
                    for (Object[] v : lstTmp)
                    {
                        String dlName = (String) v[0];
                        String xlName = (String) v[1];
                        String cpName = (String) v[2];
                        Integer cpPid = (Integer) v[3];
                        Byte autoShowMulUnit = (byte) 0;
                        // A non-null bfPid means the dish is already linked, so the flag becomes 1
                        // and done() checks the node.
                        if (v[4] != null) autoShowMulUnit = (byte) 1;
                        // LinkedHashMap keeps the query's CaiPingID order for categories,
                        // sub-categories and dishes. Dishes whose large and small category names
                        // match are merged under one branch.
                        Map<String, List<Object[]>> xlInfo = data.get(dlName);
                        if (xlInfo == null)
                        {
                            xlInfo = new LinkedHashMap<String, List<Object[]>>();
                            data.put(dlName, xlInfo);
                        }
                        List<Object[]> cpInfo = xlInfo.get(xlName);
                        if (cpInfo == null)
                        {
                            cpInfo = new Vector<Object[]>();
                            xlInfo.put(xlName, cpInfo);
                        }
                        // Row layout {dish name, dish PID, linked flag} is what FoodNode and
                        // done() read by index.
                        cpInfo.add(new Object[] { cpName, cpPid, autoShowMulUnit });
                    }
                } catch (Exception e)
                {
                    // On failure, done() shows no rows rather than a partial list, and reports the error.
                    data.clear();
                    loadError = String.valueOf(e);
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
                return null;
            }

            @Override
            protected void done()
            {
                // A stale worker leaves the tree alone. done() runs on the event thread, so it
                // compares against refreshSeq as last set there.
                if (seq != refreshSeq) return;
                treeRootNode.removeAllChildren();
                // foodNodes is cleared together with the tree so that SaveUnit only sees the
                // leaves currently shown.
                foodNodes.clear();
                for (String dlName : data.keySet())
                {
                    TriStateTreeNode dlNode = new TriStateTreeNode(dlName);
                    treeRootNode.add(dlNode);
                    Map<String, List<Object[]>> xlInfo = data.get(dlName);
                    for (String xlName : xlInfo.keySet())
                    {
                        TriStateTreeNode xlNode = new TriStateTreeNode(xlName);
                        dlNode.add(xlNode);
                        List<Object[]> cpInfo = xlInfo.get(xlName);
                        for (Object[] v : cpInfo)
                        {
                            FoodNode foodNode = new FoodNode(v);
                            Byte auto = (Byte) v[2];
                            if (auto == 1)
                                foodNode.setState(TriState.SELECTED);
                            else
                                foodNode.setState(TriState.UNSELECTED);
                            // The listener is added after the initial state is set, so loading the
                            // tree does not itself enable the buttons.
                            foodNode.addTriStateListener(DspNM_Buffet.this);
                            xlNode.add(foodNode);
                            foodNodes.add(foodNode);
                        }
                    }
                }
                tree.updateUI();
                // A fresh load matches the database, so save and cancel stay disabled until a
                // checkbox changes.
                setComponentStatus(false);
                if (loadError != null) JOptionPane.showMessageDialog(owner, loadError);
            }

            // The grouped rows live in each worker instance, so concurrent refreshes never write
            // to the same map.
            Map<String, Map<String, List<Object[]>>> data = new LinkedHashMap<String, Map<String, List<Object[]>>>();
            String loadError = null;

        }.execute();
    }

    private void setComponentStatus(Boolean editing)
    {
        btnSaveUnit.setEnabled(editing);
        btnCancelUnit.setEnabled(editing);
    }

    /**
     * Stores the checked dishes as the buffet's NM_BuffetAndFood rows.
     */
    private class SaveUnit extends AbstractAction
    {

        public SaveUnit()
        {
            super(getMessage("SAVE"));
        }

        public void actionPerformed(ActionEvent e)
        {
            Integer typePid = getCurTypePid();
            if (typePid == null || typePid == -1) return;
            String foodPids = "";
            int idx = 0;
            for (int i = 0; i < foodNodes.size(); i++)
            {
                FoodNode node = foodNodes.get(i);
                // Any node not UNSELECTED counts as chosen. The PIDs are joined as a comma list,
                // e.g. dishes 5, 9 and 12 give "5, 9, 12".
                if (node.getState() == TriState.UNSELECTED) continue;
                Integer foodPid = node.pid;
                idx++;
                if (foodPids.equals(""))
                    foodPids = foodPid.toString();
                else
                    foodPids = String.format("%s, %d", foodPids, foodPid);
                if (idx % 200 == 0)
                {
                    idx = 0;
                    saveWithPids(typePid, foodPids);
                }
            }
            // foodPids accumulates over the whole loop, so this final call deletes the buffet's
            // links and inserts every checked PID.
            saveWithPids(typePid, foodPids);
            // Reloading re-reads the saved links and disables the buttons again.
            refreshLeftTreePane();
            JOptionPane.showMessageDialog(owner, getMessage("SetShowAttrDlg.saveOk"));
        }

        /**
         * Deletes all links of the buffet first, so the insert replaces the set instead of adding
         * to it. An empty list leaves the buffet with no dishes.
         */
        private void saveWithPids(Integer typePid, String foodPids)
        {
            if (typePid == null) return;
            String sql = "";
            sql += "DELETE FROM NM_BuffetAndFood\n";
            sql += String.format("WHERE Buffet = %d", typePid);
            executeUpdateSql(sql);
            if (foodPids.equals("")) return;
            sql = "INSERT INTO NM_BuffetAndFood(Buffet,Food)\n";
            // Selecting from CaiPing inserts only PIDs that still exist there.
            sql += String.format("SELECT %d, PID\n", typePid);
            sql += "FROM CaiPing\n";
            sql += String.format("WHERE PID IN (%s)\n", foodPids);
            executeUpdateSql(sql);
        }
    }

    private class CancelUnit extends AbstractAction
    {

        public CancelUnit()
        {
            super(getMessage("Cancel"));
        }

        /**
         * Discards unsaved checks by reloading the links from the database.
         */
        public void actionPerformed(ActionEvent e)
        {
            refreshLeftTreePane();
        }
    }

    /**
     * Leaf node that keeps the dish PID next to its displayed name so SaveUnit can map checked
     * leaves to rows.
     */
    private class FoodNode extends TriStateTreeNode
    {

        public FoodNode(Object[] foodInfo)
        {
            super((String) foodInfo[0]);
            pid = (Integer) foodInfo[1];
        }

        Integer pid;
    }

    private JButton btnSaveUnit;
    private JButton btnCancelUnit;
    private JTree tree;
    private TriStateTreeNode treeRootNode;
    private TriStateTreeHandler handler;
    /**
     * Flat list of every dish leaf in the tree, rebuilt by each completed refresh and read by
     * SaveUnit.
     */
    private List<FoodNode> foodNodes = new Vector<FoodNode>();
    /**
     * Incremented for every refresh started; only the worker holding the latest value may update
     * the tree.
     */
    private int refreshSeq;

}
