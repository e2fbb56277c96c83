/*
 * Screen that edits dish display schemes: each scheme is a named record, and for each scheme every
 * big category, small category and dish gets a shown or not-shown flag. Choosing a scheme in the
 * left list rebuilds the category tree from the database. Choosing a tree node loads a table of
 * that node's children, with each child's effective flag. A flag is inherited down the levels from
 * big category to small category to dish, and saving stores only the rows whose flag differs from
 * the inherited one. Loads run in SwingWorkers and publish into the shared fields xianShis,
 * dataInTbl and colNames on the event thread, while setStatusToMod locks the list and tree until
 * unsaved table edits are saved or cancelled.
 */
package com.bralarel.client.CaiPinGuanLi;

import ca.ansir.swing.tristate.TriStateTreeNode;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.RC_CaiPinShowModeType;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

// 菜品列表显示方案
public class CaiPinXianShiTypeFangAn extends FunctionItemBase{

    /**
     * Supplies the fixed key the base class asks each function item for.
     */
    @Override
    public String getQXKey(){
        return "caiPingGianLi";
    }

    /**
     * Only builds the layout: a button bar on top, the scheme list on the left, and the tree with
     * its table in the centre; no data is loaded until reflash runs.
     */
    public void init(){

        contentPanel.setLayout(new BorderLayout());
        //上部按钮部分
        contentPanel.add(createBtnPanel(), BorderLayout.NORTH);

        JPanel centerPanel = new JPanel(new BorderLayout());
        contentPanel.add(centerPanel, BorderLayout.CENTER);
        //左部列表部分
        centerPanel.add(createXianShiListPanel(), BorderLayout.WEST);
        //中心明细部分
        centerPanel.add(createXianShiItemPanel(), BorderLayout.CENTER);
    }

    /**
     * Reloads the scheme list, which in turn cascades into rebuilding the tree and the table.
     */
    @Override
    public void reflash(){
        reflashXianShiListPanel();
    }

    /**
     * PanelBuilder places the buttons left to right in the order they are added, with glue after
     * them; the button fields are assigned here and are read later by setStatusToMod and the quit
     * action.
     */
    private JPanel createBtnPanel(){

        JPanel panel = new JPanel();
        PanelBuilder pb = new PanelBuilder();

        pb.setInsets(new Insets(5, 0, 5, 3));
        panel.setLayout(new FlowLayout());

        addBtn = new JButton(new ActionForAddBtn());
        delBtn = new JButton(new ActionForDelBtn());
        editBtn = new JButton(new ActionForEditBtn());
        cancelBtn = new JButton(new ActionForCancelBtn());
        saveBtn = new JButton(new ActionForSaveBtn());

        pb.add(addBtn);
        pb.add(delBtn);
        pb.add(editBtn);
        pb.add(saveBtn);
        pb.add(cancelBtn);
        pb.addHorizontalGlue();

        addBtn.setIcon(createImageIcon("16-16/add.png"));
        delBtn.setIcon(createImageIcon("16-16/delete.png"));
        editBtn.setIcon(createImageIcon("16-16/document_edit.png"));
        saveBtn.setIcon(createImageIcon("16-16/email.png"));
        cancelBtn.setIcon(createImageIcon("16-16/cancel.png"));
        pb.doLayout(panel);

        return panel;
    }

    /**
     * Creates a scheme from a name the user types, rejecting an empty name, a cancelled dialog and
     * any name already in xianShis.
     */
    class ActionForAddBtn extends AbstractAction{

        ActionForAddBtn(){
            super(getMessage("ADD"));
        }

        @Override
        public void actionPerformed(ActionEvent e){

            logger.trace("enter");
            String str =
                JOptionPane.showInputDialog(owner,
                    getMessage("CaiPinXianShiTypeFangAn.inputXianShiMing"));

            if(str == null || str.equals("")){
                return;
            } else{
                // Names are compared with equals, so the duplicate check is case-sensitive;
                // "Lunch" and "lunch" can both exist.
                for(RC_CaiPinShowModeType xianShi : xianShis){
                    if(xianShi.getName().equals(str)){
                        JOptionPane.showMessageDialog(owner, getMessageSource()
                            .getMessage("CaiPinXianShiTypeFangAn.ChongFu",
                                new String[]{str}),
                            getMessage("Error"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }

            // The scheme is saved before it is appended, and it is appended to xianShis and to the
            // list model together, because both lists are indexed by the same list position.
            RC_CaiPinShowModeType xianShi = new RC_CaiPinShowModeType();
            xianShi.setName(str);
            saveOrUpdate(xianShi);
            xianShis.add(xianShi);

            xianShiListModel.addElement(xianShi.getName());
            // Selecting the new last entry fires the list listener, which rebuilds the tree and
            // the table for the new scheme.
            xianShiList.setSelectedIndex(xianShiListModel.size() - 1);
        }
    }

    /**
     * Deletes the selected scheme after a YES confirmation and then moves the selection so that
     * the table keeps showing a scheme.
     */
    class ActionForDelBtn extends AbstractAction{

        ActionForDelBtn(){
            super(getMessage("RMV"));
        }

        @Override
        public void actionPerformed(ActionEvent e){

            logger.trace("enter");

            int idx = xianShiList.getSelectedIndex();
            if(idx < 0){
                JOptionPane.showMessageDialog(owner,
                    getMessage("PleaseSelectObjectToRemove"),
                    getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // The list index is also valid in xianShis, because every add, delete and rename
            // changes both lists at the same position.
            RC_CaiPinShowModeType xianShi = xianShis.get(idx);

            // Any answer other than YES, including closing the dialog, cancels the
            // delete.
            if(JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(owner,
                getMessageSource()
                    .getMessage(
                        "CaiPinXianShiTypeFangAn.ActionForDelBtn",
                        new String[]{xianShi.getName()}),
                getMessage("Tips"), JOptionPane.YES_NO_OPTION)){
                return;
            }
            // When deleteBean reports failure, neither list is touched, so the list still matches
            // the stored schemes.
            if(!spring.deleteBean(xianShi)){
                return;
            }

            xianShis.remove(idx);
            xianShiListModel.remove(idx);

            // Chooses what to select next: with three entries, deleting index 0 leaves size 2 and
            // selects index 0, the former second entry; deleting index 2 fails 2 < 2 and selects
            // index 0; deleting the last remaining entry reloads from the database.
            if(idx < xianShiListModel.size()){
                xianShiList.setSelectedIndex(idx);
            } else if(!xianShiListModel.isEmpty()){
                xianShiList.setSelectedIndex(0);
            } else{
                reflash();
            }
        }
    }

    /**
     * Renames the selected scheme, keeping the list model entry and the record in step at the same
     * index.
     */
    class ActionForEditBtn extends AbstractAction{

        ActionForEditBtn(){
            super(getMessage("EDIT"));
        }

        @Override
        public void actionPerformed(ActionEvent e){

            logger.trace("enter");

            int idx = xianShiList.getSelectedIndex();
            if(idx < 0){
                JOptionPane.showMessageDialog(owner,
                    getMessage("PleaseSelectObjectToModify"),
                    getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            RC_CaiPinShowModeType xianShi = xianShis.get(idx);

            // The dialog opens pre-filled with the current name, and it is shown without the owner
            // window as parent.
            String str =
                JOptionPane
                    .showInputDialog(
                        getMessage("CaiPinXianShiTypeFangAn.inputXianShiMing"),
                        xianShi.getName());

            if(str == null || str.equals("")){
                return;
            } else{
                for(RC_CaiPinShowModeType xianShiTemp : xianShis){
                    // The scheme being edited is skipped by identity, so keeping its own name is
                    // accepted while another scheme's name is rejected.
                    if(xianShiTemp != xianShi && xianShiTemp.getName().equals(str)){
                        JOptionPane.showMessageDialog(owner, getMessageSource()
                            .getMessage("CaiPinXianShiTypeFangAn.ChongFu",
                                new String[]{str}),
                            getMessage("Error"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }

            // Removing the element clears the selection, so re-selecting idx fires the list
            // listener and reloads the tree for the renamed scheme.
            xianShiListModel.remove(idx);
            xianShiListModel.add(idx, str);
            xianShiList.setSelectedIndex(idx);

            xianShi.setName(str);
            saveOrUpdate(xianShi);
        }
    }

    /**
     * Saves the big-category level: all big-category rows of the scheme are deleted, then one row
     * is inserted for each table row whose flag differs from its inherited flag in v[5].
     */
    private void saveTblDataByDl(Integer xsPid){

        String subSql = "";
        for(Object[] v : dataInTbl){
            String flag = (String)v[1];
            Integer dlPid = (Integer)v[3];

            String flagPre = (String)v[5];

            // At this level the inherited flag is always 'BXS', so only rows switched to 'XS' get
            // stored; an unticked big category needs no row.
            if(flagPre.equals(flag)){
                continue;
            }

            if(!subSql.equals("")){
                subSql += "UNION ";
            }

            // Each changed row becomes one SELECT of flag, big-category PID and scheme PID, and
            // the SELECTs are joined with UNION into a single INSERT ... SELECT; for two changed
            // rows the result is "SELECT 'XS', 4, 1 UNION SELECT 'XS', 7, 1".
            subSql += String.format("SELECT '%s', %d, %d\n", flag, dlPid, xsPid);
        }

        String sql = "";
        // The delete runs even when nothing changed, so a row ticked back to its inherited flag
        // loses its stored override.
        sql = "DELETE FROM RC_CaiPinShowModeItem\n";
        sql += String.format("WHERE ShowType = %d AND DaLei IS NOT NULL\n", xsPid);
        executeUpdateSql(sql);

        // With no differing rows there is nothing to insert, and an INSERT with an empty SELECT
        // part would not be valid SQL.
        if(subSql.equals("")){
            return;
        }

        sql = "INSERT INTO RC_CaiPinShowModeItem(XianShi, DaLei, ShowType)\n";
        sql += subSql;
        executeUpdateSql(sql);
    }

    /**
     * Saves the small-category level of one big category: its small-category rows for this scheme
     * are deleted through joins, then the rows whose flag differs from the big category's
     * effective flag are inserted, keyed by the PID in v[4].
     */
    private void saveTblDataByXl(Integer xsPid, Integer dlPid){

        String subSql = "";
        for(Object[] v : dataInTbl){
            String flag = (String)v[1];
            Integer xlPid = (Integer)v[4];

            String flagPre = (String)v[5];

            if(flagPre.equals(flag)){
                continue;
            }

            if(!subSql.equals("")){
                subSql += "UNION ";
            }

            subSql += String.format("SELECT '%s', %d, %d\n", flag, xlPid, xsPid);
        }

        // The joins limit the delete to small categories whose DaiLei is dlPid, so overrides
        // stored under other big categories survive.
        String sql = "";
        sql = "DELETE RC_CaiPinShowModeItem\n";
        sql += "FROM RC_CaiPinShowModeItem xsfa\n";
        sql += "INNER JOIN CaiPingXiaoLei xl ON xsfa.XiaoLei = xl.PID\n";
        sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
        sql += String.format("WHERE dl.PID = %d\n", dlPid);
        sql += String.format("      AND xsfa.ShowType = %d\n", xsPid);
        executeUpdateSql(sql);

        if(subSql.equals("")){
            return;
        }

        sql = "INSERT INTO RC_CaiPinShowModeItem(XianShi, XiaoLei, ShowType)\n";
        sql += subSql;
        executeUpdateSql(sql);
    }

    /**
     * Saves the dish level of one small category in the same way: delete this scheme's dish rows
     * of that small category, then insert the dishes whose flag differs from the small category's
     * effective flag, keyed by the PID in v[2].
     */
    private void saveTblDataByCp(Integer xsPid, Integer xlPid){

        String subSql = "";
        for(Object[] v : dataInTbl){
            String flag = (String)v[1];
            Integer cpPid = (Integer)v[2];

            String flagPre = (String)v[5];

            if(flagPre.equals(flag)){
                continue;
            }

            if(!subSql.equals("")){
                subSql += "UNION ";
            }

            subSql += String.format("SELECT '%s', %d, %d\n", flag, cpPid, xsPid);
        }

        String sql = "";
        sql = "DELETE RC_CaiPinShowModeItem\n";
        sql += "FROM RC_CaiPinShowModeItem xsfa\n";
        sql += "INNER JOIN CaiPing cp ON xsfa.CaiP = cp.PID\n";
        sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
        sql += String.format("WHERE xl.PID = %d\n", xlPid);
        sql += String.format("      AND xsfa.ShowType = %d\n", xsPid);
        executeUpdateSql(sql);

        if(subSql.equals("")){
            return;
        }

        sql = "INSERT INTO RC_CaiPinShowModeItem(XianShi, CaiP, ShowType)\n";
        sql += subSql;
        executeUpdateSql(sql);
    }

    /**
     * Writes the table to the level matching the selected tree node, reloads the table from the
     * database, and leaves edit mode.
     */
    class ActionForSaveBtn extends AbstractAction{

        ActionForSaveBtn(){
            super(getMessage("SAVE"));
        }

        @Override
        public void actionPerformed(ActionEvent e){

            int xianShiIdx = xianShiList.getSelectedIndex();
            // With no scheme selected nothing is written, but the buttons, list and tree are still
            // unlocked.
            if(xianShiIdx != -1){
                RC_CaiPinShowModeType xianShi = xianShis.get(xianShiIdx);

                DefaultMutableTreeNode node =
                    (DefaultMutableTreeNode)caiLeiTree
                        .getLastSelectedPathComponent();

                // With no tree selection the root is used, which is the same rule
                // reflashXianShiTablePanel uses when loading, so the save targets the level that
                // was shown.
                if(node == null){
                    node = caiLeiTreeRootNode;
                }

                if(node instanceof CaiLeiRootNode){
                    saveTblDataByDl(xianShi.getPID());
                }else if(node instanceof CaiPingDaLeiNode){
                    Integer dlPid = ((CaiPingDaLeiNode)node).dlPid;
                    saveTblDataByXl(xianShi.getPID(), dlPid);
                }else if(node instanceof CaiPingXiaoLeiNode){
                    Integer xlPid = ((CaiPingXiaoLeiNode)node).xlPid;
                    saveTblDataByCp(xianShi.getPID(), xlPid);
                }

                // Reloading recomputes the effective and inherited flags in v[1] and v[5] from the
                // stored rows, so the next save compares against the saved state.
                reflashXianShiTablePanel();
            }

            setStatusToMod(false);
        }
    }

    /**
     * Throws away the edits in dataInTbl by reloading the current level from the database, then
     * unlocks the list and tree.
     */
    class ActionForCancelBtn extends AbstractAction{

        ActionForCancelBtn(){
            super(getMessage("Cancel"));
        }

        @Override
        public void actionPerformed(ActionEvent e){
            reflashXianShiTablePanel();
            setStatusToMod(false);
        }
    }

    /**
     * Offers to save pending edits before closing; saveBtn being enabled marks edit mode, since
     * setStatusToMod enables it only then.
     */
    class ActionForQuitBtn extends AbstractAction{

        ActionForQuitBtn(){
            super(getMessage("Close"));
        }

        @Override
        public void actionPerformed(ActionEvent e){
            logger.trace("enter");

            if(saveBtn.isEnabled()){
                Object[] options = {getMessage("YES"), getMessage("NO")};
                int n =
                    JOptionPane.showOptionDialog(owner,
                        getMessage("ShiFuoBaoCun"),
                        getMessage("Warning"), JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE, null, options, options[1]);
                // Only index 0, the YES label, saves; choosing NO or closing the dialog, which
                // returns -1, closes without saving.
                if(0 == n){
                    saveBtn.doClick();
                }
            }
            close();
        }
    }

    /**
     * Builds the scheme list, a fixed 150-pixel-wide column whose selection drives the rest of the
     * screen.
     */
    private JPanel createXianShiListPanel(){
        logger.trace("enter");

        JPanel panel = new JPanel(new BorderLayout());
        fixSize(panel, new Dimension(150, 0));

        xianShiListModel = new DefaultListModel<String>();
        xianShiList = new JList<String>(xianShiListModel);
        xianShiList.getSelectionModel().addListSelectionListener(
            new ListSelectionListener(){

                @Override
                public void valueChanged(ListSelectionEvent e){
                    // Ignoring adjusting events means one finished selection change rebuilds the
                    // tree once, not at every step of a mouse drag.
                    if(!e.getValueIsAdjusting()){
                        reflashCaiLeiTreePanel();
                    }
                }
            });

        panel.add(new JScrollPane(xianShiList));
        return panel;
    }

    /**
     * Marker type for the tree root; reflashXianShiTablePanel and the save action use the node's
     * class to pick the big-category level.
     */
    private class CaiLeiRootNode extends TriStateTreeNode{

        CaiLeiRootNode(){
            super(getMessage("CaiPinXianShiTypeFangAn.caiLei"));
        }
    }

    /**
     * Tree node for one big category; dlPid carries its PID to the small-category load and save.
     */
    private class CaiPingDaLeiNode extends TriStateTreeNode{

        Integer dlPid;

        CaiPingDaLeiNode(String name, Integer pid){
            super(name);
            dlPid = pid;
        }
    }

    /**
     * Tree node for one small category; xlPid carries its PID to the dish load and save.
     */
    private class CaiPingXiaoLeiNode extends TriStateTreeNode{

        Integer xlPid;

        CaiPingXiaoLeiNode(String name, Integer pid){
            super(name);
            xlPid = pid;
        }
    }

    /**
     * Builds the category tree and the flag table; selecting any tree node reloads the table for
     * that node's level.
     */
    private JPanel createXianShiItemPanel(){
        logger.trace("enter");

        caiLeiTreeRootNode = new CaiLeiRootNode();
        caiLeiTree = new JTree(caiLeiTreeRootNode);

        caiLeiTree.getSelectionModel().addTreeSelectionListener(
            new TreeSelectionListener(){

                @Override
                public void valueChanged(TreeSelectionEvent e){

                    reflashXianShiTablePanel();
                }
            });

        xianShiItemTableModel = new XianShiTableModel();
        // Overriding changeSelection starts the editor on a cell as soon as it is selected, not
        // only after the table's usual edit trigger; editCellAt does nothing on column 0, which
        // the model marks read-only.
        xianShiItemTable = new CommonTable(xianShiItemTableModel){

            @Override
            public void changeSelection(int rowIndex, int columnIndex,
                boolean toggle, boolean extend){
                super.changeSelection(rowIndex, columnIndex, toggle, extend);
                editCellAt(rowIndex, columnIndex, null);
            }
        };
        // Row selection is switched off, so clicks act on single cells rather than highlighting
        // whole rows.
        xianShiItemTable.setRowSelectionAllowed(false);
        xianShiItemTable.setTableForwarOrder();

        JScrollPane jsp = new JScrollPane(caiLeiTree);
        jsp.setBorder(BorderFactory.createEtchedBorder());
        fixSize(jsp, new Dimension(200, 0));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(jsp, BorderLayout.WEST);
        panel.add(new JScrollPane(xianShiItemTable), BorderLayout.CENTER);

        return panel;
    }

    /**
     * Loads all schemes ordered by PID in the background; on any failure the error is logged and
     * an empty list is used, so done() still runs with a non-null list.
     */
    private void reflashXianShiListPanel(){

        new SwingWorker<Void, Void>(){

            List<RC_CaiPinShowModeType> xianShisTmp;

            @Override
            protected Void doInBackground() throws Exception{

                try{
                    String whereSql = " order by PID";
                    xianShisTmp = loadBeans("RC_CaiPinShowModeType", whereSql);

                } catch(Exception e){
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    xianShisTmp = new Vector<RC_CaiPinShowModeType>();
                }

                return null;
            }

            @Override
            protected void done(){

                // xianShis is replaced on the event thread, and the list model is rebuilt from it
                // in the same order, which keeps the indexes of the two lists matched.
                xianShis = xianShisTmp;
                xianShiListModel.removeAllElements();

                for(RC_CaiPinShowModeType xianShi : xianShis){
                    xianShiListModel.addElement(xianShi.getName());
                }

                // Selecting index 0 also fires the list listener, so the tree reload can start
                // from there as well as from the explicit call below.
                if(!xianShiListModel.isEmpty()){
                    xianShiList.setSelectedIndex(0);
                }
                xianShiList.updateUI();

                reflashXianShiTablePanel();
                reflashCaiLeiTreePanel();
            }

        }.execute();
    }

    /**
     * Loads one row for each big category, in CaiPingDaiLeiID order. The columns are name, flag,
     * CaiP, DaLei PID, XiaoLei and inherited flag, which is the Object[] layout shared by the
     * table model and the save methods.
     */
    private void reflasjiFenTablePanelByDL(Integer xsPid){

        new SwingWorker<Void, Void>(){

            List<Object[]> dataTmp;

            @Override
            protected Void doInBackground() throws Exception{

                try{
                    String sql = "";
                    sql += "SELECT dl.CaiPingDaiLeiName\n";
                    // A big category with no stored row for this scheme counts as 'BXS', so
                    // unticked is the default at the top level.
                    sql += "       ,ISNULL(xsfa.XianShi,'BXS') xianShi\n";
                    sql += "       ,xsfa.CaiP\n";
                    sql += "       ,dl.PID DaLei\n";
                    sql += "       ,xsfa.XiaoLei\n";
                    sql += "       ,'BXS' preXianShi\n";
                    sql += "FROM CaiPingDaiLei dl\n";
                    sql += "LEFT JOIN RC_CaiPinShowModeItem xsfa ON xsfa.DaLei = dl.PID\n";
                    sql += String.format("    AND xsfa.ShowType = %d\n", xsPid);
                    sql += "ORDER BY dl.CaiPingDaiLeiID ASC\n";

                    dataTmp = executeSqlRetList(sql);

                } catch(Exception e){
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    dataTmp = new Vector<Object[]>();
                }

                return null;
            }

            @Override
            protected void done(){

                colNames.clear();
                colNames.add(getMessage("CaiPinXianShiTypeFangAn.caiPingDaLei"));
                colNames.add(getMessage("CaiPinXianShiTypeFangAn.xianShi"));

                // Column names and data are swapped in together and then announced as a structure
                // change, because the heading of column 0 differs between levels.
                dataInTbl = dataTmp;
                xianShiItemTableModel.fireTableStructureChanged();

            }

        }.execute();
    }

    /**
     * Loads the small categories of one big category, each with its own flag or, when it has none,
     * the big category's effective flag, which is also kept as the inherited flag in the last
     * column.
     */
    private void reflasjiFenTablePanelByXL(Integer xsPid, Integer dlPid){

        new SwingWorker<Void, Void>(){

            List<Object[]> dataTmp;

            @Override
            protected Void doInBackground() throws Exception{

                try{
                    String sql = "";
                    sql += "SELECT xl.CaiPingXiaoLeiName\n";
                    // A small category with no row inherits: when the big category is 'XS', it
                    // shows ticked with preXianShi 'XS', and unticking it later makes the two
                    // differ, so it is saved as a 'BXS' override.
                    sql += "       ,ISNULL(xsfa.XianShi,dlInfo.XianShi) xianShi\n";
                    sql += "       ,xsfa.CaiP\n";
                    sql += "       ,xsfa.DaLei\n";
                    sql += "       ,xl.PID XiaoLei\n";
                    sql += "       ,dlInfo.XianShi preXianShi\n";
                    sql += "FROM CaiPingXiaoLei xl\n";
                    sql += "LEFT JOIN RC_CaiPinShowModeItem xsfa ON xsfa.XiaoLei = xl.PID\n";
                    sql += String.format("    AND xsfa.ShowType = %d\n", xsPid);
                    sql += "INNER JOIN (SELECT dl.CaiPingDaiLeiName\n";
                    sql += "    ,ISNULL(xsfa.XianShi,'BXS') xianShi\n";
                    sql += "    ,xsfa.CaiP\n";
                    sql += "    ,dl.PID DaLei\n";
                    sql += "    ,xsfa.XiaoLei\n";
                    sql += "  FROM CaiPingDaiLei dl\n";
                    sql += "  LEFT JOIN RC_CaiPinShowModeItem xsfa ON xsfa.DaLei = dl.PID\n";
                    sql += String.format("    AND xsfa.ShowType = %d\n", xsPid);
                    // The derived table dlInfo holds only dlPid, so the inner join keeps just that
                    // big category's small categories.
                    sql += String.format("    WHERE dl.PID = %d) dlInfo ON dlInfo.DaLei = xl.DaiLei\n", dlPid);
                    sql += "ORDER BY xl.CaiPingXiaoLeiID ASC\n";

                    dataTmp = executeSqlRetList(sql);

                } catch(Exception e){
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    dataTmp = new Vector<Object[]>();
                }

                return null;
            }

            @Override
            protected void done(){

                colNames.clear();
                colNames.add(getMessage("CaiPinXianShiTypeFangAn.caiPingXiaoLei"));
                colNames.add(getMessage("CaiPinXianShiTypeFangAn.xianShi"));

                dataInTbl = dataTmp;
                xianShiItemTableModel.fireTableStructureChanged();

            }

        }.execute();
    }

    /**
     * Loads the dishes of one small category, resolving each flag through three levels: the dish's
     * own row, otherwise the small category's row, otherwise the big category's row, otherwise
     * 'BXS'.
     */
    private void reflasjiFenTablePanelByCP(Integer xsPid, Integer xlPid){

        new SwingWorker<Void, Void>(){

            List<Object[]> dataTmp;

            @Override
            protected Void doInBackground() throws Exception{

                try{
                    String sql = "";
                    sql += "SELECT cp.CaiPingName\n";
                    // preXianShi is the small category's effective flag, so the save stores only
                    // dishes whose flag differs from what they would inherit from it.
                    sql += "       ,ISNULL(xsfa.XianShi,xlInfo.XianShi) xianShi\n";
                    sql += "       ,cp.PID CaiP\n";
                    sql += "       ,xsfa.DaLei\n";
                    sql += "       ,xsfa.XiaoLei\n";
                    sql += "       ,xlInfo.XianShi preXianShi\n";
                    sql += "FROM CaiPing cp\n";
                    sql += "LEFT JOIN RC_CaiPinShowModeItem xsfa ON xsfa.CaiP = cp.PID\n";
                    sql += String.format("    AND xsfa.ShowType = %d\n", xsPid);
                    sql += "INNER JOIN (SELECT xl.CaiPingXiaoLeiName\n";
                    sql += "        ,ISNULL(xsfa.XianShi,dlInfo.XianShi) xianShi\n";
                    sql += "        ,xsfa.CaiP\n";
                    sql += "        ,xsfa.DaLei\n";
                    sql += "        ,xl.PID XiaoLei\n";
                    sql += "    FROM CaiPingXiaoLei xl\n";
                    sql += "    LEFT JOIN RC_CaiPinShowModeItem xsfa ON xsfa.XiaoLei = xl.PID\n";
                    sql += String.format("    AND xsfa.ShowType = %d\n", xsPid);
                    sql += "INNER JOIN (SELECT dl.CaiPingDaiLeiName\n";
                    sql += "        ,ISNULL(xsfa.XianShi,'BXS') xianShi\n";
                    sql += "        ,xsfa.CaiP\n";
                    sql += "        ,dl.PID DaLei\n";
                    sql += "        ,xsfa.XiaoLei\n";
                    sql += "    FROM CaiPingDaiLei dl\n";
                    sql += "    LEFT JOIN RC_CaiPinShowModeItem xsfa ON xsfa.DaLei = dl.PID\n";
                    sql += String.format("     AND xsfa.ShowType = %d ) dlInfo ON dlInfo.DaLei = xl.DaiLei\n", xsPid);
                    // xlInfo is limited to xlPid, so the inner join keeps only that small
                    // category's dishes.
                    sql += String.format("     WHERE xl.PID = %d) xlInfo ON xlInfo.XiaoLei = cp.XiaoLei\n", xlPid);
                    sql += "ORDER BY cp.CaiPingID ASC\n";

                    dataTmp = executeSqlRetList(sql);

                } catch(Exception e){
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    dataTmp = new Vector<Object[]>();
                }

                return null;
            }

            @Override
            protected void done(){

                colNames.clear();
                colNames.add(getMessage("CaiPinXianShiTypeFangAn.caiPing"));
                colNames.add(getMessage("CaiPinXianShiTypeFangAn.xianShi"));

                dataInTbl = dataTmp;
                xianShiItemTableModel.fireTableStructureChanged();

            }

        }.execute();
    }

    /**
     * Picks the table level from the selected tree node: root loads big categories, a big-category
     * node loads its small categories, and a small-category node loads its dishes.
     */
    private void reflashXianShiTablePanel(){

        int xianShiIdx = xianShiList.getSelectedIndex();
        // With no scheme selected nothing is loaded; the table is only told to redraw its
        // structure from the current fields.
        if(-1 == xianShiIdx){
            xianShiItemTableModel.fireTableStructureChanged();
            return;
        }
        RC_CaiPinShowModeType xianShi = xianShis.get(xianShiIdx);

        DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)caiLeiTree.getLastSelectedPathComponent();

        if(node == null){
            node = caiLeiTreeRootNode;
        }

        if(node instanceof CaiLeiRootNode){
            reflasjiFenTablePanelByDL(xianShi.getPID());

        }else if(node instanceof CaiPingDaLeiNode){
            Integer dlPid = ((CaiPingDaLeiNode)node).dlPid;
            reflasjiFenTablePanelByXL(xianShi.getPID(), dlPid);

        }else if(node instanceof CaiPingXiaoLeiNode){
            Integer xlPid = ((CaiPingXiaoLeiNode)node).xlPid;
            reflasjiFenTablePanelByCP(xianShi.getPID(), xlPid);
        }
    }

    /**
     * Rebuilds the category tree in the background with two queries: all big categories, and all
     * small categories grouped by their DaiLei value into a map keyed by big-category PID.
     */
    private void reflashCaiLeiTreePanel(){

        new SwingWorker<Void, Void>(){

            List<Object[]> dlInfo;
            Map<Integer, List<Object[]>> dlPidToXlInfos =
                new HashMap<Integer, List<Object[]>>();

            @Override
            protected Void doInBackground() throws Exception{

                try{
                    String sql = "";
                    sql = "SELECT CaiPingDaiLeiName\n";
                    sql += "       ,PID\n";
                    sql += "FROM CaiPingDaiLei\n";
                    sql += "ORDER BY CaiPingDaiLeiID\n";

                    dlInfo = executeSqlRetList(sql);

                    sql = "SELECT CaiPingXiaoLeiName\n";
                    sql += "       ,PID\n";
                    sql += "       ,DaiLei\n";
                    sql += "FROM CaiPingXiaoLei\n";
                    sql += "ORDER BY CaiPingXiaoLeiID\n";

                    List<Object[]> xlInfo = executeSqlRetList(sql);
                    // Grouping here lets done() attach each big category's children with a single
                    // map lookup, keeping the order of the ORDER BY.
                    for(Object[] xl : xlInfo){
                        Integer dlPid = (Integer)xl[2];
                        List<Object[]> xlInfoInMap =
                            dlPidToXlInfos.get(dlPid);

                        if(xlInfoInMap == null){
                            xlInfoInMap = new Vector<Object[]>();
                            dlPidToXlInfos.put(dlPid, xlInfoInMap);
                        }

                        xlInfoInMap.add(xl);
                    }
                } catch(Exception e){
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    // If either query fails, dlInfo is reset to empty, so done() leaves the root
                    // with no children.
                    dlInfo = new Vector<Object[]>();
                }

                return null;
            }

            @Override
            protected void done(){

                // Nodes are rebuilt from scratch on every scheme change, and small categories
                // whose DaiLei matches no loaded big category are never added.
                caiLeiTreeRootNode.removeAllChildren();

                for(Object[] dl : dlInfo){

                    String dlName = (String)dl[0];
                    Integer dlPid = (Integer)dl[1];

                    CaiPingDaLeiNode dlNode =
                        new CaiPingDaLeiNode(dlName, dlPid);

                    caiLeiTreeRootNode.add(dlNode);

                    List<Object[]> xlInfo = dlPidToXlInfos.get(dlPid);
                    if(xlInfo == null){
                        continue;
                    }

                    for(Object[] xl : xlInfo){

                        String xlName = (String)xl[0];
                        Integer xlPid = (Integer)xl[1];

                        CaiPingXiaoLeiNode xlNode = new CaiPingXiaoLeiNode(xlName, xlPid);
                        dlNode.add(xlNode);
                    }
                }

                DefaultTreeModel treeModel =
                    (DefaultTreeModel)caiLeiTree.getModel();
                treeModel.reload();

                // The raw Enumeration cast lets children() be read as DefaultMutableTreeNode,
                // which every child here is.
                Enumeration<DefaultMutableTreeNode> daLeiNodes =
                    (Enumeration) caiLeiTreeRootNode.children();

                while(daLeiNodes.hasMoreElements()){
                    DefaultMutableTreeNode daLeiNode = daLeiNodes.nextElement();
                    caiLeiTree.collapsePath(new TreePath(treeModel
                        .getPathToRoot(daLeiNode)));
                }

                // Selecting the root puts the table on the big-category level for the newly chosen
                // scheme.
                caiLeiTree.setSelectionPath(new TreePath(treeModel.getPathToRoot(caiLeiTreeRootNode)));

                reflashXianShiTablePanel();

                // Rebuilding the tree ends any edit mode, because the table rows it loads replace
                // any unsaved edits.
                setStatusToMod(false);
            }

        }.execute();
    }

    /**
     * Serves the table directly from dataInTbl and colNames instead of the vectors
     * DefaultTableModel stores, so a load only has to replace those fields and fire an event.
     */
    private class XianShiTableModel extends DefaultTableModel{

        @Override
        public int getColumnCount(){
            return colNames.size();
        }

        @Override
        public Class<?> getColumnClass(int col){
            // Column 1 reports Boolean, so JTable draws and edits the flag as a checkbox.
            switch(col){
                case 0:
                    return String.class;
                case 1:
                    return Boolean.class;
                default:
                    return null;
            }
        }

        @Override
        public String getColumnName(int col){
            return colNames.get(col);
        }

        @Override
        public int getRowCount(){
            return dataInTbl.size();
        }

        @Override
        public Object getValueAt(int row, int column){

            Object[] v = dataInTbl.get(row);
            // The stored 'XS' or 'BXS' string becomes true only for 'XS'; any other value,
            // including null, shows unticked.
            if(column == 1){
                return "XS".equals(v[1]);
            } else{
                return v[column];
            }
        }

        @Override
        public void setValueAt(Object aValue, int row, int column){

            // A null value is ignored before edit mode is entered.
            if(aValue == null)
                return;

            // Any accepted edit switches to edit mode, which locks the list and tree so that a
            // reload cannot replace dataInTbl before Save or Cancel.
            setStatusToMod(true);

            Object[] v = dataInTbl.get(row);
            switch(column){
                case 1:
                    // The checkbox value maps back to the stored flag strings that the save
                    // methods compare with v[5] and write to the database.
                    if(((Boolean)aValue).booleanValue()){
                        v[1] = "XS";
                    } else{
                        v[1] = "BXS";
                    }
                    break;
                default:
                    break;
            }
            fireTableDataChanged();
        }

        /**
         * Names in column 0 are read-only and the flag in column 1 is always editable.
         */
        @Override
        public boolean isCellEditable(int row, int column){

            if(column == 0){
                return false;
            }

            if(column == 1){
                return true;
            }

            // Columns past 1 are editable only on rows flagged 'XS'; with the two column names set
            // by the loaders, this branch is not reached.
            Object[] v = dataInTbl.get(row);
            return "XS".equals(v[1]);
        }
    }

    /**
     * Switches between browsing, where schemes can be added, deleted and renamed, and editing,
     * where only Save and Cancel are enabled.
     */
    private void setStatusToMod(Boolean bForMod){

        addBtn.setEnabled(!bForMod);
        delBtn.setEnabled(!bForMod);
        editBtn.setEnabled(!bForMod);
        saveBtn.setEnabled(bForMod);
        cancelBtn.setEnabled(bForMod);

        // Locking the list and tree during edits stops selection listeners from reloading the
        // table over unsaved changes.
        xianShiList.setEnabled(!bForMod);
        caiLeiTree.setEnabled(!bForMod);
    }

    /**
     * Scheme records, kept in the same order and indexes as the entries of xianShiListModel.
     */
    private List<RC_CaiPinShowModeType> xianShis =
        new Vector<RC_CaiPinShowModeType>();
    private JList xianShiList;
    private DefaultListModel xianShiListModel;

    private JTree caiLeiTree;
    private CaiLeiRootNode caiLeiTreeRootNode;

    private CommonTable xianShiItemTable;
    private DefaultTableModel xianShiItemTableModel;

    private JButton addBtn;
    private JButton delBtn;
    private JButton editBtn;
    private JButton cancelBtn;
    private JButton saveBtn;

    /**
     * Table headings for the current level; a loader replaces them in its done() before firing a
     * structure change.
     */
    private List<String> colNames = new Vector<String>();

    /**
     * Rows of the current level in the Object[] layout name, flag, CaiP, DaLei, XiaoLei and
     * inherited flag; the table model and the save methods read them by these indexes.
     */
    private List<Object[]> dataInTbl =
        new Vector<Object[]>();

    /**
     * Format with one %s that wraps text in a centred, 200-pixel-wide HTML paragraph for Swing
     * components.
     */
    protected String xianXiangCaGeShi =
        "<html><body align=\"center\"><p width='200'>%s</p></body></html>";
}
