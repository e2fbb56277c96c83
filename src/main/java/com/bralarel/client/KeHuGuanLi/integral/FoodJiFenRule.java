/*
 * Edits RC_JiFenFangShi records and their per-category RC_CpInJiFenFangShi rows in a Swing
 * function panel. A list on the left holds the loaded RC_JiFenFangShi beans, kept index for index
 * with the jiFens field. Selecting a record fills the Name and JiFenLv inputs and rebuilds a
 * CaiPingDaiLei / CaiPingXiaoLei tree. The selected tree node picks the level of rows the table
 * shows: DaiLei rows under the root, XiaoLei rows under a DaiLei node, or CaiPing rows under a
 * XiaoLei node, each inheriting its default CanYi and JiFenLv from the level above. Any edit locks
 * the list and tree until Save or Cancel, and each write chooses between local SQL, local SQL plus
 * GlobalFunctions upgrade records, or a JSON request through CardHttpClient, based on global
 * settings.
 */
package com.bralarel.client.KeHuGuanLi.integral;

import ca.ansir.swing.tristate.TriStateTreeNode;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.RC_JiFenFangShi;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.expression.Expression;
import org.springframework.expression.common.TemplateParserContext;

/**
 * Extends FunctionItemBase, which supplies the contentPanel, owner, logger, message lookups and
 * the bean and SQL helpers used throughout; none of them are declared in this class.
 */
public class FoodJiFenRule extends FunctionItemBase {

    /**
     * Supplies a constant key to the base class; nothing in this class reads it back.
     */
    @Override
    public String getQXKey() {
        return "huiYuanJiFen";
    }

    /**
     * Builds the whole UI once: buttons on top, the record list on the west and the tabbed editor
     * in the center. It creates jiFenList, caiLeiTree, the table model and the inputs, so it must
     * run before reflash or any action, all of which dereference those fields.
     */
    public void init(){
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
        JPanel centerPanel = new JPanel(new BorderLayout());
        contentPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(createjiFenListPanel(), BorderLayout.WEST);
        centerPanel.add(createShuXinPanel(), BorderLayout.CENTER);
    }

    @Override
    public void reflash(){
        reflashjiFenListPanel();
    }

    /**
     * Creates the five buttons and stores them in fields because setStatusToMod switches them as a
     * group; each is bound to an inner AbstractAction whose constructor sets its label from the
     * message source.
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
     * The list is fixed at 150 pixels wide by fixSize and shows only names; the matching bean for
     * row i is jiFens.get(i).
     */
    private JPanel createjiFenListPanel(){
        logger.trace("enter");
        JPanel panel = new JPanel(new BorderLayout());
        fixSize(panel, new Dimension(150, 0));
        jiFenListModel = new DefaultListModel<String>();
        jiFenList = new JList<String>(jiFenListModel);
        jiFenList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Adjusting events fire while a mouse drag is still moving the selection; skipping
                // them means the inputs and the tree are reloaded once per final selection, not
                // for every row passed over.
                if (!e.getValueIsAdjusting()){
                    // Both refreshes read jiFenList.getSelectedIndex, so they see the new
                    // selection; the tree reload ends by reloading the table as well.
                    reflshPuTongPanel();
                    reflashCaiLeiTreePanel();
                }
            }
        });
        panel.add(new JScrollPane(jiFenList));
        return panel;
    }

    /**
     * Holds the two tabs; each title is passed through the xianXiangCaGeShi HTML template, which
     * centres the message text inside a 200-pixel paragraph.
     */
    private JPanel createShuXinPanel(){
        logger.trace("enter");
        shuXinpanel = new JPanel(new BorderLayout());
        JTabbedPane tabPanel = new JTabbedPane();
        shuXinpanel.setLayout(new BorderLayout());
        shuXinpanel.add(tabPanel, BorderLayout.CENTER);
        tabPanel.addTab(String.format(xianXiangCaGeShi, getMessage("FoodJiFenRule.changGui")), createChangGuiPanel());
        tabPanel.addTab(String.format(xianXiangCaGeShi, getMessage("FoodJiFenRule.fangWei")), createFanWeiPanel());
        return shuXinpanel;
    }

    /**
     * Lays out the Name and JiFenLv inputs; createParas has to run first because it creates
     * paraName and paraJiFen, which are read right after it.
     */
    private JPanel createChangGuiPanel(){
        logger.trace("enter");
        createParas();
        PanelBuilder pb = new PanelBuilder();
        pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));

        pb.add(paraName.getContentPanel());
        // Name is never editable in place; setParaStatus disables it again on every refresh, so
        // renaming only happens through the Edit button's dialog.
        paraName.setEnabled(false);
        pb.addHorizontalGlue();
        pb.addBlankLn();
        pb.add(paraJiFen.getContentPanel());
        // puTongPanel is kept in a field so reflshPuTongPanel can call updateUI on it after
        // loading new values.
        puTongPanel = new JPanel();
        puTongPanel.setBorder(BorderFactory.createEtchedBorder());
        pb.doLayout(puTongPanel);
        pb.add(puTongPanel);
        pb.addHorizontalGlue();
        pb.addBlankLn();
        pb.addVerticalGlue();

        JPanel panel = new JPanel();
        pb.doLayout(panel);

        return panel;
    }

    /**
     * Builds the inputs from the IWD metadata object RC_JiFenFangShi, using its Name and JiFenLv
     * attributes, and registers both in paras. A listener suited to each component type then
     * switches the panel into modified mode on any change. reflshPuTongPanel calls
     * setStatusToMod(false) after loading values, so a listener fired by that load does not leave
     * the panel in modified mode.
     */
    private void createParas(){
        Obj jffsObj = IWD.getInstance().getObjByName("RC_JiFenFangShi");

        paraName = createParaForInput(jffsObj.getAttrByName("Name"));
        paraJiFen = createParaForInput(jffsObj.getAttrByName("JiFenLv"));
        paras.add(paraName);
        paras.add(paraJiFen);

        // Components that are not text fields, combo boxes or check boxes get no listener, so a
        // change through them would not enable Save.
        for (ParaForInputBase para : paras){
            JComponent component = para.getComponent();
            if (component instanceof JTextField)
            {
                ((JTextField)component).getDocument().addDocumentListener(new DocumentListener() {
                    @Override
                    public void removeUpdate(DocumentEvent arg0) {
                        setStatusToMod(true);
                    }

                    @Override
                    public void insertUpdate(DocumentEvent arg0) {
                        setStatusToMod(true);
                    }

                    @Override
                    public void changedUpdate(DocumentEvent arg0) {
                        setStatusToMod(true);
                    }
                });
            }
            else if (component instanceof JComboBox)
            {
                ((JComboBox)component).addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        // Only the SELECTED half of a combo change is counted; a change also fires
                        // DESELECTED for the old item, which is ignored so one user change is
                        // handled once.
                        if (e.getStateChange() == ItemEvent.SELECTED) {
                            setStatusToMod(true);
                        }
                    }
                });
            }
            else if (component instanceof JCheckBox)
            {
                ((JCheckBox)component).addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent arg0) {
                        setStatusToMod(true);
                    }
                });
            }
        }
    }

    /**
     * Builds the tree-plus-table tab. The tree starts with only the root node and is filled later
     * by reflashCaiLeiTreePanel; selecting any node reloads the table at the level that node
     * stands for.
     */
    private JPanel createFanWeiPanel(){
        logger.trace("enter");
        caiLeiTreeRootNode = new CaiLeiRootNode();
        caiLeiTree = new JTree(caiLeiTreeRootNode);
        caiLeiTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent arg0) {
                // Fires for user and programmatic selection changes alike, including the root
                // selection reflashCaiLeiTreePanel makes after each rebuild.
                reflashjiFenTablePanel();
            }
        });

        jiFenTableModel = new JiFenTableModel();
        // changeSelection is overridden to start editing the clicked cell at once, so a single
        // click toggles the check box or opens the JiFenLv editor; isCellEditable still decides
        // whether editing actually begins.
        jiFenTable = new CommonTable(jiFenTableModel){
            @Override
            public void changeSelection(int rowIndex, int columnIndex,
                    boolean toggle, boolean extend) {
                super.changeSelection(rowIndex, columnIndex, toggle, extend);
                editCellAt(rowIndex, columnIndex, null);
            }
        };
        // Row selection is turned off because the table is used cell by cell for editing, not for
        // picking rows.
        jiFenTable.setRowSelectionAllowed(false);
        jiFenTable.setTableForwarOrder();

        JScrollPane jsp = new JScrollPane(caiLeiTree);
        jsp.setBorder(BorderFactory.createEtchedBorder());
        // The tree is fixed at 200 pixels wide by fixSize.
        fixSize(jsp, new Dimension(200, 0));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(jsp, BorderLayout.WEST);
        panel.add(new JScrollPane(jiFenTable), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Loads all RC_JiFenFangShi beans off the event thread, then rebuilds the list on the event
     * thread in done. A load failure is logged and replaced by an empty list, so done still runs
     * and the panel shows no records instead of stale ones.
     */
    private void reflashjiFenListPanel(){
        new SwingWorker<Void, Void>(){
            // Written only in doInBackground and read only in done; SwingWorker runs done after
            // doInBackground has finished, so the hand-over needs no extra locking.
            List<RC_JiFenFangShi> jiFensTmp;

            @Override
            protected Void doInBackground() throws Exception {
                try{
                    // Ordering by PID keeps the list order the same across reloads.
                    String whereSql = " order by PID";
                    jiFensTmp = loadBeans("RC_JiFenFangShi", whereSql);
                }
                catch (Exception e)
                {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    jiFensTmp = new Vector<RC_JiFenFangShi>();
                }
                return null;
            }

            @Override
            protected void done(){
                // jiFens is replaced before the model is refilled, keeping the rule that list
                // index i and jiFens.get(i) describe the same record.
                jiFens = jiFensTmp;
                jiFenListModel.removeAllElements();
                for (RC_JiFenFangShi jiFen : jiFens){
                    jiFenListModel.addElement(jiFen.getName());
                }
                // Selecting the first row fires the list listener, which refreshes inputs and
                // tree; the explicit calls below also cover an empty result, where no row can be
                // selected and the inputs must be cleared.
                if (!jiFenListModel.isEmpty()){
                    jiFenList.setSelectedIndex(0);
                }
                jiFenList.updateUI();
                reflshPuTongPanel();
                reflashCaiLeiTreePanel();
            }
        }.execute();
    }

    /**
     * Copies the selected record into the inputs. With no selection every input in paras is
     * cleared and the method returns early; the finally block still repaints puTongPanel in that
     * case.
     */
    private void reflshPuTongPanel(){
        try{
            int jiFenIdx = jiFenList.getSelectedIndex();
            if (-1 == jiFenIdx)
            {
                for (ParaForInputBase para : paras)
                {
                    para.cleanData();
                }
                return;
            }
            // The list index is used directly on jiFens, which is only valid while jiFens and the
            // list model stay parallel.
            RC_JiFenFangShi jiFen = jiFens.get(jiFenIdx);
            // The name shown comes from the list model rather than the bean; they match because
            // Add and Edit update both, and Edit updates the model first.
            paraName.setValue(jiFenListModel.get(jiFenIdx));
            paraJiFen.setValue(jiFen.getJiFenLv());
            setParaStatus();
            // Runs after the values are set so that any change listener fired while loading them
            // does not leave Save and Cancel enabled.
            setStatusToMod(false);
        }
        finally{
            puTongPanel.updateUI();
        }
    }

    /**
     * Rebuilds the CaiPingDaiLei / CaiPingXiaoLei tree from two queries run off the event thread.
     * XiaoLei rows are grouped by their DaiLei PID in a map so done can attach children to each
     * DaiLei node in one pass. On failure dlInfo becomes empty, leaving only the root node.
     */
    private void reflashCaiLeiTreePanel(){
        new SwingWorker<Void, Void>(){
            List<Object[]> dlInfo;
            // Keyed by the DaiLei PID taken from each XiaoLei row; each value keeps its XiaoLei
            // rows in CaiPingXiaoLeiID order.
            Map<Integer, List<Object[]>> dlPidToXlInfos = new HashMap<Integer, List<Object[]>>();

            @Override
            protected Void doInBackground() throws Exception {
                try{
                    String sql = "";
                    // Both queries order by their ID columns, so tree children appear in that
                    // order.
                    sql += "SELECT CaiPingDaiLeiName\n";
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
                    for (Object[] xl: xlInfo){
                        // Column order follows the SELECT: name, PID, DaiLei. A XiaoLei whose
                        // DaiLei PID matches no DaiLei row still lands in the map but never
                        // reaches the tree, because done only walks dlInfo.
                        Integer dlPid = (Integer)xl[2];
                        List<Object[]> xlInfoInMap = dlPidToXlInfos.get(dlPid);
                        if (xlInfoInMap == null){
                            xlInfoInMap = new Vector<Object[]>();
                            dlPidToXlInfos.put(dlPid, xlInfoInMap);
                        }
                        xlInfoInMap.add(xl);
                    }
                }
                catch (Exception e)
                {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    dlInfo = new Vector<Object[]>();
                }
                return null;
            }

            @Override
            protected void done(){
                // Old children are removed before the rebuild; the reload below tells the model
                // its structure changed, since the nodes were altered directly and not through the
                // model.
                caiLeiTreeRootNode.removeAllChildren();

                for (Object[] dl: dlInfo){
                    String dlName = (String)dl[0];
                    Integer dlPid = (Integer)dl[1];
                    CaiPingDaLeiNode dlNode = new CaiPingDaLeiNode(dlName, dlPid);
                    caiLeiTreeRootNode.add(dlNode);

                    List<Object[]> xlInfo = dlPidToXlInfos.get(dlPid);
                    // A DaiLei with no XiaoLei still gets its node, only without children.
                    if (xlInfo == null){
                        continue;
                    }
                    for (Object[] xl: xlInfo){
                        String xlName = (String)xl[0];
                        Integer xlPid = (Integer)xl[1];
                        CaiPingXiaoLeiNode xlNode = new CaiPingXiaoLeiNode(xlName, xlPid);
                        dlNode.add(xlNode);
                    }
                }

                DefaultTreeModel treeModel = (DefaultTreeModel)caiLeiTree.getModel();
                treeModel.reload();
                // Each child here is a CaiPingDaLeiNode added above; collapsing each one leaves
                // only the DaiLei level showing after a rebuild.
                Enumeration<DefaultMutableTreeNode> daLeiNodes = (Enumeration) caiLeiTreeRootNode.children();
                while (daLeiNodes.hasMoreElements()) {
                    DefaultMutableTreeNode daLeiNode = daLeiNodes.nextElement();
                    caiLeiTree.collapsePath(new TreePath(treeModel.getPathToRoot(daLeiNode)));
                }
                // Selecting the root fires the tree listener and sets the table to the DaiLei
                // level; the direct call after it reloads the table even when the root was already
                // selected and no event fires.
                caiLeiTree.setSelectionPath(new TreePath(treeModel.getPathToRoot(caiLeiTreeRootNode)));

                reflashjiFenTablePanel();
                // Returns to browse mode, since the tree and table now reflect the database again.
                setStatusToMod(false);
            }
        }.execute();
    }

    /**
     * Enables the JiFenLv input only while a record is selected; Name stays disabled either way.
     */
    private void setParaStatus(){
        logger.trace("enter");

        int jiFenIdx = jiFenList.getSelectedIndex();
        Boolean xianZhong = (jiFenIdx != -1);
        paraName.setEnabled(false);
        paraJiFen.setEnabled(xianZhong);
    }

    /**
     * Switches between browse mode (false) and modified mode (true). In modified mode only Save
     * and Cancel are enabled and the list and tree are disabled, so the user cannot move to
     * another record or category while unsaved edits in the inputs or table would be lost. Save,
     * Cancel and the refresh methods return to browse mode.
     */
    private void setStatusToMod(Boolean bForMod){
        addBtn.setEnabled(!bForMod);
        delBtn.setEnabled(!bForMod);
        editBtn.setEnabled(!bForMod);
        saveBtn.setEnabled(bForMod);
        cancelBtn.setEnabled(bForMod);
        jiFenList.setEnabled(!bForMod);
        caiLeiTree.setEnabled(!bForMod);
    }

    /**
     * Saves the DaiLei-level rows for the record with PID jfPid. Only rows whose flag or JiFenLv
     * differ from their inherited values are written, so a row set back to its default vanishes
     * from RC_CpInJiFenFangShi on save. Stored DaiLei rows of this type are deleted and the
     * differing ones inserted by a single INSERT ... SELECT built as a UNION of literal rows.
     */
    private void saveTblDataByDl(Integer jfPid){
        String subSql = "";
        // Each row follows the loaders' layout: 0 name, 1 flag, 2 JiFenLv, 3 CaiP, 4 DaLei, 5
        // XiaoLei, 6 inherited flag, 7 inherited JiFenLv; this level takes its key from column 4.
        for (Object[] v : dataInTbl) {
            String flag = (String)v[1];
            BigDecimal jfl = (BigDecimal)v[2];
            Integer dlPid = (Integer)v[4];
            String flagPre = (String)v[6];
            BigDecimal jflPre = (BigDecimal)v[7];

            // compareTo is used instead of equals so that 1 and 1.00 count as the same value.
            // Example: unticking a row with inherited 'CY' and 1 sets 'BCY' and 0, so it differs
            // and is kept.
            if (!flagPre.equals(flag) || (jflPre.compareTo(jfl) != 0)){
                if (!subSql.equals("")){
                    subSql += "UNION ";
                }
                // Worked example for jfPid 7: changed rows for DaiLei 3 and 4 produce "SELECT
                // 'BCY', 0, 3, 7" followed by "UNION SELECT 'CY', 2.5, 4, 7", matching the INSERT
                // column list CanYi, JiFenLv, DaLei, JiFenType.
                subSql += String.format("SELECT '%s', %s, %d, %d\n", flag, jfl.toString(), dlPid, jfPid);
            }
        }
        // The chain route is taken only when a shop id is set, g_NotHuiYuanLianSuo is false and
        // isFdHyLs is true; otherwise the final else writes locally. Example: g_NotHuiYuanLianSuo
        // false but isFdHyLs false makes notHyLs true, so only local SQL runs.
        Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
        String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, ""); 
        notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
        if (shopID != null && !"".equals(shopID) && !notHyLs) {
            String sql;
            // On the ZongBu shop the rows are written locally and each change is recorded through
            // GlobalFunctions: deletions before the DELETE, while their PIDs can still be read,
            // and insertions after the INSERT, by reading the new PIDs back, because the INSERT
            // call here yields no PIDs.
            if (GlobalFunctions.isZongBu(shopID)) {
                sql = "";
                sql = "SELECT PID\n";
                sql += "FROM RC_CpInJiFenFangShi\n";
                sql += String.format("WHERE JiFenType = %d AND DaLei IS NOT NULL\n", jfPid);
                List<Integer> data = executeSqlRetList(sql);
            
                for(Integer pid:data){
                    String className = "RC_CpInJiFenFangShi";
                    if (GlobalFunctions.isNeedToUpg(className)) {
                        String classNameUpg = String.format("%sUpg", className);
                        GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
                    }
                }
                // Deletes every DaiLei-level row of this type, not just the changed ones, so the
                // following INSERT leaves exactly the differing rows.
                sql = "DELETE FROM RC_CpInJiFenFangShi\n";
                sql += String.format("WHERE JiFenType = %d AND DaLei IS NOT NULL\n", jfPid);
                executeUpdateSql(sql);

                // With no differing rows the delete above still stands, clearing all DaiLei-level
                // rows of this type.
                if (subSql.equals("")){
                    return;
                }
                sql = "INSERT INTO RC_CpInJiFenFangShi(CanYi, JiFenLv, DaLei, JiFenType)\n";
                sql += subSql;
                executeUpdateSql(sql);
                sql = "SELECT PID\n";
                sql += "FROM RC_CpInJiFenFangShi\n";
                sql += String.format("WHERE JiFenType = %d AND DaLei IS NOT NULL\n", jfPid);
                List<Integer> cpjf = executeSqlRetList(sql);
            
                //批量同步消费积分
                for(Integer pid:cpjf){
                    String className = "RC_CpInJiFenFangShi";
                    if (GlobalFunctions.isNeedToUpg(className)) {
                        String classNameUpg = String.format("%sUpg", className);
                        GlobalFunctions.insForUpg(className, classNameUpg, pid);
                    }
                }
            } else {
                // On other shops an empty change set returns before any DELETE, so existing rows
                // stay untouched in this branch.
                if (subSql.equals("")){
                    return;
                } else {
                    String className = "RC_CpInJiFenFangShi";
                    // With upgrade records needed, the change is sent as a JSON command carrying
                    // subSql through CardHttpClient. Only a reply Code of "1" applies it locally,
                    // by deleting this type's DaiLei rows and inserting each object of
                    // Bills.ArrCpjf through insSqlByBean. Code "0" shows the reply's Detail text;
                    // a non-200 status or an empty body changes nothing and shows nothing.
                    if (GlobalFunctions.isNeedToUpg(className)) {
                        CardHttpClient client = new CardHttpClient();
                        JSONObject json = new JSONObject();
                        try{
                            json.put("Cmd", "FDXGDLJF");
                            json.put("ShopID", shopID);
                            json.put("JflxPid", jfPid);
                            json.put("SubSql", subSql);
                            json.put("TblName", className);

                            // send request
                            String entityBody = json.toString();
                            String rpCode = "";
                            JSONObject resposeJson = null;
                            HttpResponse response = client.makeRequest(entityBody);
                            StatusLine status = response.getStatusLine();

                            if (status.getStatusCode() == HttpStatus.SC_OK)
                            {
                                HttpEntity responseEntity = response.getEntity();
                                if (responseEntity != null)
                                {
                                    BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
                                    String responseBody = EntityUtils.toString(entity);
                                    resposeJson = new JSONObject(responseBody);
                                    // Code is read as soon as the body is parsed; a body that is
                                    // not JSON or has no Code key throws and is handled by the
                                    // catch below.
                                    rpCode = resposeJson.getString("Code");
                                    if (resposeJson != null){
                                        if ("1".equals(rpCode))/*请求成功*/{
                                            JSONObject bills = resposeJson.getJSONObject("Bills");
                                            JSONArray arrCpjf = bills.getJSONArray("ArrCpjf");
                                            sql = "";
                                            sql = "DELETE FROM RC_CpInJiFenFangShi\n";
                                            sql += String.format("WHERE JiFenType = %d AND DaLei IS NOT NULL\n", jfPid);
                                            executeUpdateSql(sql);
                                            for (int i = 0; i < arrCpjf.length(); i++) {
                                                JSONObject cpjf = arrCpjf.getJSONObject(i);
                                                GlobalFunctions.insSqlByBean(className, cpjf);
                                            }
                                        }else if ("0".equals(rpCode)){
                                            JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
                                        }
                                    } 
                                }
                            }
                        }catch(Exception e){
                            // Any exception from sending the request or applying the reply is
                            // logged and reported with the WebConnFailTips message.
                            logger.error(StackTraceToString.getExceptionTrace(e));
                            String strMsg = getMessage("WebConnFailTips");
                            JOptionPane.showMessageDialog(owner, strMsg);
                        }
                    }else{
                        // Without upgrade records this shop writes locally, exactly as the
                        // non-chain route does.
                        sql = "";
                        sql = "DELETE FROM RC_CpInJiFenFangShi\n";
                        sql += String.format("WHERE JiFenType = %d AND DaLei IS NOT NULL\n", jfPid);
                        executeUpdateSql(sql);
                        
                        if (subSql.equals("")){
                            return;
                        }
                        sql = "INSERT INTO RC_CpInJiFenFangShi(CanYi, JiFenLv, DaLei, JiFenType)\n";
                        sql += subSql;
                        executeUpdateSql(sql);
                    }
                }
            }
        } else {
            // Local-only route: the same delete-then-insert, with no upgrade records and no
            // request.
            String sql = "";
            sql = "DELETE FROM RC_CpInJiFenFangShi\n";
            sql += String.format("WHERE JiFenType = %d AND DaLei IS NOT NULL\n", jfPid);
            executeUpdateSql(sql);
            
            if (subSql.equals("")){
                return;
            }
            sql = "INSERT INTO RC_CpInJiFenFangShi(CanYi, JiFenLv, DaLei, JiFenType)\n";
            sql += subSql;
            executeUpdateSql(sql);
        }
    }

    /**
     * Saves the CaiPing rows shown under XiaoLei xlPid for record jfPid, keyed by column 3. The
     * DELETE reaches only this type's rows whose CaiP is a CaiPing of that XiaoLei, found by
     * joining CaiPing and CaiPingXiaoLei, so rows under other XiaoLei are left alone. Comparison
     * and the three write routes follow saveTblDataByDl.
     */
    private void saveTblDataByCp(Integer jfPid, Integer xlPid){
        String subSql = "";

        for (Object[] v : dataInTbl) {
            String flag = (String)v[1];
            BigDecimal jfl = (BigDecimal)v[2];
            Integer cpPid = (Integer)v[3];
            String flagPre = (String)v[6];
            BigDecimal jflPre = (BigDecimal)v[7];   
            
            // Inherited values here are the XiaoLei's effective values, so a CaiPing row is stored
            // only when it differs from its own XiaoLei. Example: XiaoLei effective JiFenLv 2 and
            // a CaiPing edited to 2.0 compare equal, so nothing is stored.
            if (!flagPre.equals(flag) || (jflPre.compareTo(jfl) != 0)){
                if (!subSql.equals("")){
                    subSql += "UNION ";
                }

                // Columns match the INSERT list CanYi, JiFenLv, CaiP, JiFenType.
                subSql += String.format("SELECT '%s', %s, %d, %d\n", flag, jfl.toString(), cpPid, jfPid);
            }
        }
        Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
        String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, ""); 
        notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
        if (shopID != null && !"".equals(shopID) && !notHyLs) {
            String sql;
            if (GlobalFunctions.isZongBu(shopID)) {
                sql = "";
                // PIDs are selected with the same join and filter as the DELETE below, so each
                // upgrade deletion record matches a row about to be removed.
                sql = "SELECT jffs.PID\n";
                sql += "FROM RC_CpInJiFenFangShi jffs\n";
                sql += "INNER JOIN CaiPing cp ON jffs.CaiP = cp.PID\n";
                sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
                sql += String.format("WHERE xl.PID = %d\n", xlPid);
                sql += String.format("      AND jffs.JiFenType = %d\n", jfPid);
                List<Integer> data = executeSqlRetList(sql);
            
                for(Integer pid:data){
                    String className = "RC_CpInJiFenFangShi";
                    if (GlobalFunctions.isNeedToUpg(className)) {
                        String classNameUpg = String.format("%sUpg", className);
                        GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
                    }
                }
                // DELETE ... FROM with joins removes only matching RC_CpInJiFenFangShi rows; the
                // joined CaiPing and CaiPingXiaoLei rows only narrow the scope and are not
                // deleted.
                sql = "DELETE RC_CpInJiFenFangShi\n";
                sql += "FROM RC_CpInJiFenFangShi jffs\n";
                sql += "INNER JOIN CaiPing cp ON jffs.CaiP = cp.PID\n";
                sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
                sql += String.format("WHERE xl.PID = %d\n", xlPid);
                sql += String.format("      AND jffs.JiFenType = %d\n", jfPid);
                executeUpdateSql(sql);

                if (subSql.equals("")){
                    return;
                }
                sql = "INSERT INTO RC_CpInJiFenFangShi(CanYi, JiFenLv, CaiP, JiFenType)\n";
                sql += subSql;
                executeUpdateSql(sql);
                // Re-reads the PIDs after the INSERT so each new row gets an upgrade insert
                // record.
                sql = "SELECT jffs.PID\n";
                sql += "FROM RC_CpInJiFenFangShi jffs\n";
                sql += "INNER JOIN CaiPing cp ON jffs.CaiP = cp.PID\n";
                sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
                sql += String.format("WHERE xl.PID = %d\n", xlPid);
                sql += String.format("      AND jffs.JiFenType = %d\n", jfPid);
                List<Integer> cpjf = executeSqlRetList(sql);
                //批量同步消费积分
                for(Integer pid:cpjf){
                    String className = "RC_CpInJiFenFangShi";
                    if (GlobalFunctions.isNeedToUpg(className)) {
                        String classNameUpg = String.format("%sUpg", className);
                        GlobalFunctions.insForUpg(className, classNameUpg, pid);
                    }
                }
            } else {
                if (subSql.equals("")){
                    return;
                }else{
                    String className = "RC_CpInJiFenFangShi";
                    // The request also sends XlPid; on Code "1" the local rows in the same XiaoLei
                    // scope are deleted and replaced by the objects in Bills.ArrCpjf.
                    if (GlobalFunctions.isNeedToUpg(className)) {
                        CardHttpClient client = new CardHttpClient();
                        JSONObject json = new JSONObject();
                        try{
                            json.put("Cmd", "FDXGCPJF");
                            json.put("ShopID", shopID);
                            json.put("JflxPid", jfPid);
                            json.put("XlPid", xlPid);
                            json.put("SubSql", subSql);
                            json.put("TblName", className);

                            // send request
                            String entityBody = json.toString();
                            String rpCode = "";
                            JSONObject resposeJson = null;
                            HttpResponse response = client.makeRequest(entityBody);
                            StatusLine status = response.getStatusLine();

                            if (status.getStatusCode() == HttpStatus.SC_OK)
                            {
                                HttpEntity responseEntity = response.getEntity();
                                if (responseEntity != null)
                                {
                                    BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
                                    String responseBody = EntityUtils.toString(entity);
                                    resposeJson = new JSONObject(responseBody);
                                    rpCode = resposeJson.getString("Code");
                                    if (resposeJson != null){
                                        if ("1".equals(rpCode))/*请求成功*/{
                                            JSONObject bills = resposeJson.getJSONObject("Bills"); 
                                            JSONArray arrCpjf = bills.getJSONArray("ArrCpjf");
                                            
                                            sql = "";
                                            sql = "DELETE RC_CpInJiFenFangShi\n";
                                            sql += "FROM RC_CpInJiFenFangShi jffs\n";
                                            sql += "INNER JOIN CaiPing cp ON jffs.CaiP = cp.PID\n";
                                            sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
                                            sql += String.format("WHERE xl.PID = %d\n", xlPid);
                                            sql += String.format("      AND jffs.JiFenType = %d\n", jfPid);
                                            executeUpdateSql(sql);
                                            for (int i = 0; i < arrCpjf.length(); i++) {
                                                JSONObject cpjf = arrCpjf.getJSONObject(i);
                                                GlobalFunctions.insSqlByBean(className, cpjf);
                                            }
                                        }else if ("0".equals(rpCode)){
                                            JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
                                        }
                                    } 
                                }
                            }
                        }catch(Exception e){
                            logger.error(StackTraceToString.getExceptionTrace(e));
                            String strMsg = getMessage("WebConnFailTips");
                            JOptionPane.showMessageDialog(owner, strMsg);
                        }
                    }else{
                        // Local write without upgrade records: scoped delete, then an insert of
                        // the differing rows if there are any.
                        sql = "";
                        sql = "DELETE RC_CpInJiFenFangShi\n";
                        sql += "FROM RC_CpInJiFenFangShi jffs\n";
                        sql += "INNER JOIN CaiPing cp ON jffs.CaiP = cp.PID\n";
                        sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
                        sql += String.format("WHERE xl.PID = %d\n", xlPid);
                        sql += String.format("      AND jffs.JiFenType = %d\n", jfPid);
                        executeUpdateSql(sql);

                        if (subSql.equals("")){
                            return;
                        }
                        sql = "INSERT INTO RC_CpInJiFenFangShi(CanYi, JiFenLv, CaiP, JiFenType)\n";
                        sql += subSql;
                        executeUpdateSql(sql);
                    }
                }
            }
        } else {
            String sql = "";
            sql = "DELETE RC_CpInJiFenFangShi\n";
            sql += "FROM RC_CpInJiFenFangShi jffs\n";
            sql += "INNER JOIN CaiPing cp ON jffs.CaiP = cp.PID\n";
            sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
            sql += String.format("WHERE xl.PID = %d\n", xlPid);
            sql += String.format("      AND jffs.JiFenType = %d\n", jfPid);
            executeUpdateSql(sql);

            if (subSql.equals("")){
                return;
            }
            sql = "INSERT INTO RC_CpInJiFenFangShi(CanYi, JiFenLv, CaiP, JiFenType)\n";
            sql += subSql;
            executeUpdateSql(sql);
        }
    }

    /**
     * Saves the XiaoLei rows shown under DaiLei dlPid for record jfPid, keyed by column 5. The
     * delete scope is this type's rows whose XiaoLei belongs to that DaiLei, joined through
     * CaiPingXiaoLei and CaiPingDaiLei. Comparison and write routes mirror the other two save
     * methods.
     */
    private void saveTblDataByXl(Integer jfPid, Integer dlPid){
        String subSql = "";

        for (Object[] v : dataInTbl) {
            String flag = (String)v[1];
            BigDecimal jfl = (BigDecimal)v[2];
            Integer xlPid = (Integer)v[5];
            String flagPre = (String)v[6];
            BigDecimal jflPre = (BigDecimal)v[7];   

            // Inherited values are the parent DaiLei's effective flag and JiFenLv, as loaded by
            // reflasjiFenTablePanelByXL.
            if (!flagPre.equals(flag) || (jflPre.compareTo(jfl) != 0)){
                if (!subSql.equals("")){
                    subSql += "UNION ";
                }

                // Columns match the INSERT list CanYi, JiFenLv, XiaoLei, JiFenType.
                subSql += String.format("SELECT '%s', %s, %d, %d\n", flag, jfl.toString(), xlPid, jfPid);
            }
        }
        Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
        String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, ""); 
        notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
        if (shopID != null && !"".equals(shopID) && !notHyLs) {
            String sql;
            if (GlobalFunctions.isZongBu(shopID)) {
                sql = "";
                // Upgrade deletion records are made for exactly the rows the following DELETE
                // removes.
                sql = "SELECT jffs.PID\n";
                sql += "FROM RC_CpInJiFenFangShi jffs\n";
                sql += "INNER JOIN CaiPingXiaoLei xl ON jffs.XiaoLei = xl.PID\n";
                sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
                sql += String.format("WHERE dl.PID = %d\n", dlPid);
                sql += String.format("      AND jffs.JiFenType = %d\n", jfPid);
                List<Integer> data = executeSqlRetList(sql);
                for(Integer pid:data){
                    String className = "RC_CpInJiFenFangShi";
                    if (GlobalFunctions.isNeedToUpg(className)) {
                        String classNameUpg = String.format("%sUpg", className);
                        GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
                    }
                }
                sql = "DELETE RC_CpInJiFenFangShi\n";
                sql += "FROM RC_CpInJiFenFangShi jffs\n";
                sql += "INNER JOIN CaiPingXiaoLei xl ON jffs.XiaoLei = xl.PID\n";
                sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
                sql += String.format("WHERE dl.PID = %d\n", dlPid);
                sql += String.format("      AND jffs.JiFenType = %d\n", jfPid);
                executeUpdateSql(sql);
            
                if (subSql.equals("")){
                    return;
                }
                sql = "INSERT INTO RC_CpInJiFenFangShi(CanYi, JiFenLv, XiaoLei, JiFenType)\n";
                sql += subSql;
                executeUpdateSql(sql);
                sql = "SELECT jffs.PID\n";
                sql += "FROM RC_CpInJiFenFangShi jffs\n";
                sql += "INNER JOIN CaiPingXiaoLei xl ON jffs.XiaoLei = xl.PID\n";
                sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
                sql += String.format("WHERE dl.PID = %d\n", dlPid);
                sql += String.format("      AND jffs.JiFenType = %d\n", jfPid);
                List<Integer> cpjf = executeSqlRetList(sql);
            
                //批量同步消费积分
                for(Integer pid:cpjf){
                    String className = "RC_CpInJiFenFangShi";
                    if (GlobalFunctions.isNeedToUpg(className)) {
                        String classNameUpg = String.format("%sUpg", className);
                        GlobalFunctions.insForUpg(className, classNameUpg, pid);
                    }
                }
            } else {
                if (subSql.equals("")){
                    return;
                }else{
                    String className = "RC_CpInJiFenFangShi";
                    if (GlobalFunctions.isNeedToUpg(className)) {
                        CardHttpClient client = new CardHttpClient();
                        JSONObject json = new JSONObject();
                        try{
                            // Fields match the other remote saves apart from DlPid, which names
                            // the DaiLei whose XiaoLei rows are replaced on Code "1".
                            json.put("Cmd", "FDXGXLJF");
                            json.put("ShopID", shopID);
                            json.put("JflxPid", jfPid);
                            json.put("DlPid", dlPid);
                            json.put("SubSql", subSql);
                            json.put("TblName", className);

                            // send request
                            String entityBody = json.toString();
                            String rpCode = "";
                            JSONObject resposeJson = null;
                            HttpResponse response = client.makeRequest(entityBody);
                            StatusLine status = response.getStatusLine();

                            if (status.getStatusCode() == HttpStatus.SC_OK)
                            {
                                HttpEntity responseEntity = response.getEntity();
                                if (responseEntity != null)
                                {
                                    BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
                                    String responseBody = EntityUtils.toString(entity);
                                    resposeJson = new JSONObject(responseBody);
                                    rpCode = resposeJson.getString("Code");
                                    if (resposeJson != null){
                                        if ("1".equals(rpCode))/*请求成功*/{
                                            JSONObject bills = resposeJson.getJSONObject("Bills"); 
                                            JSONArray arrCpjf = bills.getJSONArray("ArrCpjf");
                                            // The returned array is written to the log at error
                                            // level before it is applied.
                                            logger.error(String.format("arrCpjf:%s", arrCpjf.toString()));

                                            sql = "";
                                            sql = "DELETE RC_CpInJiFenFangShi\n";
                                            sql += "FROM RC_CpInJiFenFangShi jffs\n";
                                            sql += "INNER JOIN CaiPingXiaoLei xl ON jffs.XiaoLei = xl.PID\n";
                                            sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
                                            sql += String.format("WHERE dl.PID = %d\n", dlPid);
                                            sql += String.format("      AND jffs.JiFenType = %d\n", jfPid);
                                            executeUpdateSql(sql);
                                            for (int i = 0; i < arrCpjf.length(); i++) {
                                                JSONObject cpjf = arrCpjf.getJSONObject(i);
                                                GlobalFunctions.insSqlByBean(className, cpjf);
                                            }
                                        }else if ("0".equals(rpCode)){
                                            JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
                                        }
                                    } 
                                }
                            }
                        }catch(Exception e){
                            logger.error(StackTraceToString.getExceptionTrace(e));
                            String strMsg = getMessage("WebConnFailTips");
                            JOptionPane.showMessageDialog(owner, strMsg);
                        }
                    }else{
                        sql = "";
                        sql = "DELETE RC_CpInJiFenFangShi\n";
                        sql += "FROM RC_CpInJiFenFangShi jffs\n";
                        sql += "INNER JOIN CaiPingXiaoLei xl ON jffs.XiaoLei = xl.PID\n";
                        sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
                        sql += String.format("WHERE dl.PID = %d\n", dlPid);
                        sql += String.format("      AND jffs.JiFenType = %d\n", jfPid);
                        executeUpdateSql(sql);
                    
                        if (subSql.equals("")){
                            return;
                        }
                        sql = "INSERT INTO RC_CpInJiFenFangShi(CanYi, JiFenLv, XiaoLei, JiFenType)\n";
                        sql += subSql;
                        executeUpdateSql(sql);
                    }
                }
            }
        } else {
            // Local-only route: scoped delete, then an insert of the differing rows if there are
            // any.
            String sql = "";
            sql = "DELETE RC_CpInJiFenFangShi\n";
            sql += "FROM RC_CpInJiFenFangShi jffs\n";
            sql += "INNER JOIN CaiPingXiaoLei xl ON jffs.XiaoLei = xl.PID\n";
            sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
            sql += String.format("WHERE dl.PID = %d\n", dlPid);
            sql += String.format("      AND jffs.JiFenType = %d\n", jfPid);
            executeUpdateSql(sql);
            
            if (subSql.equals("")){
                return;
            }
            sql = "INSERT INTO RC_CpInJiFenFangShi(CanYi, JiFenLv, XiaoLei, JiFenType)\n";
            sql += subSql;
            executeUpdateSql(sql);
        }
    }

    /**
     * Tree node for a CaiPingDaiLei row; while it is selected, dlPid scopes the XiaoLei rows that
     * are loaded and saved.
     */
    private class CaiPingDaLeiNode extends TriStateTreeNode{
        Integer dlPid;
        CaiPingDaLeiNode(String name, Integer pid){
            super(name);
            dlPid = pid;
        }
    }

    /**
     * Tree node for a CaiPingXiaoLei row; while it is selected, xlPid scopes the CaiPing rows that
     * are loaded and saved.
     */
    private class CaiPingXiaoLeiNode extends TriStateTreeNode{
        Integer xlPid;
        CaiPingXiaoLeiNode(String name, Integer pid){
            super(name);
            xlPid = pid;
        }
    }

    /**
     * Root of the tree; its type, not a PID, tells the load and save code to work on DaiLei-level
     * rows. Its label comes from the message source when it is built.
     */
    private class CaiLeiRootNode extends TriStateTreeNode{
        CaiLeiRootNode(){
            super(getMessage("FoodJiFenRule.caiLei"));
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Actions
    ///////////////////////////////////////////////////////////////////////////////////////////

    class ActionForAddBtn extends AbstractAction{
        /**
         * Label comes from the message key ADD; the other action classes set their labels the same
         * way.
         */
        ActionForAddBtn(){
            super(getMessage("ADD"));
        }

        /**
         * Asks for a name and rejects an empty or cancelled entry or any name already in jiFens
         * (exact, case-sensitive match). It then creates a bean with JiFenLv 1 and saves it by one
         * of three routes. On success the bean is appended to jiFens and the list model and
         * selected, which fires the list listener and loads it into the inputs and tree.
         */
        @Override
        public void actionPerformed(ActionEvent e){
            logger.trace("enter");
            String jiFenMing = JOptionPane.showInputDialog(owner, getMessage("FoodJiFenRule.inputJiFenMing"));
            if (jiFenMing == null || jiFenMing.equals("")){
                return;
            }

            for (RC_JiFenFangShi jiFen : jiFens){
                if (jiFen.getName().equals(jiFenMing)){
                    JOptionPane.showMessageDialog(owner, getMessageSource().getMessage("FoodJiFenRule.ChongFu", new String[]{jiFenMing}), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            RC_JiFenFangShi jiFen = new RC_JiFenFangShi();
            jiFen.setName(jiFenMing);
            // A new record starts at JiFenLv 1, which becomes the default that DaiLei rows without
            // a stored value inherit.
            jiFen.setJiFenLv(BigDecimal.ONE);
            Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
            String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, ""); 
            notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
            if (shopID != null && !"".equals(shopID) && !notHyLs) {
                if (GlobalFunctions.isZongBu(shopID)) {
                    // The result of saveOrUpdate is taken as the new PID and cast to Integer for
                    // the upgrade record.
                    Object id = saveOrUpdate(jiFen);
                    String className = jiFen.getClass().getSimpleName();
                    if (GlobalFunctions.isNeedToUpg(className)) {
                        String classNameUpg = String.format("%sUpg", className); 
                        Integer pid = (Integer)id;
                        GlobalFunctions.insForUpg(className, classNameUpg, pid);
                    }
                    //更新效果
                    jiFens.add(jiFen);
                    jiFenListModel.addElement(jiFen.getName());
                    jiFenList.setSelectedIndex(jiFenListModel.size() - 1);
                } else {
                    String className = jiFen.getClass().getSimpleName();
                    if (GlobalFunctions.isNeedToUpg(className)) {
                        CardHttpClient client = new CardHttpClient();
                        JSONObject json = new JSONObject();
                        try{
                            JSONObject jsonTb = new JSONObject();
                            jsonTb = GlobalFunctions.getJsonByBean(jiFen);
                            // Branch shops with upgrade records send the bean as JSON instead of
                            // saving it. On Code "1" the copy in Bills.Zlxgs is inserted locally
                            // and reloaded by its PID, so jiFens holds the bean as stored.
                            json.put("Cmd", "FDQQTJZL");
                            json.put("ShopID", shopID);
                            json.put("Zlxgs", jsonTb);
                            json.put("TblName", className);

                            // send request
                            String entityBody = json.toString();
                            String rpCode = "";
                            JSONObject resposeJson = null;
                            HttpResponse response = client.makeRequest(entityBody);
                            StatusLine status = response.getStatusLine();

                            if (status.getStatusCode() == HttpStatus.SC_OK)
                            {
                                HttpEntity responseEntity = response.getEntity();
                                if (responseEntity != null)
                                {
                                    BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
                                    String responseBody = EntityUtils.toString(entity);
                                    resposeJson = new JSONObject(responseBody);
                                    rpCode = resposeJson.getString("Code");
                                    if (resposeJson != null){
                                        if ("1".equals(rpCode))/*请求成功*/{
                                            JSONObject bills = resposeJson.getJSONObject("Bills");
                                            JSONObject arrZlxgs = bills.getJSONObject("Zlxgs");
                                            GlobalFunctions.insSqlByBean(className, arrZlxgs);

                                            Integer pid = arrZlxgs.getInt("PID");
                                            String whereStr = String.format("WHERE PID=%d", pid);
                                            RC_JiFenFangShi jf = (RC_JiFenFangShi)loadBean(className, whereStr);
                                            jiFens.add(jf);
                                            // The list shows the typed name while jiFens holds the
                                            // reloaded bean; both are appended together so their
                                            // indexes stay aligned.
                                            jiFenListModel.addElement(jiFen.getName());
                                            jiFenList.setSelectedIndex(jiFenListModel.size() - 1);
                                        }else if ("0".equals(rpCode)){
                                            JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
                                        }
                                    } 
                                }
                            }
                        }catch(Exception e1){
                            // On failure nothing is appended to jiFens or the list.
                            logger.error(StackTraceToString.getExceptionTrace(e1));
                            String strMsg = getMessage("WebConnFailTips");
                            JOptionPane.showMessageDialog(owner, strMsg);
                        }
                    }else{
                        // Without upgrade records the bean is saved locally and listed just as in
                        // the non-chain route.
                        saveOrUpdate(jiFen);
                        jiFens.add(jiFen);
                        jiFenListModel.addElement(jiFen.getName());
                        jiFenList.setSelectedIndex(jiFenListModel.size() - 1);
                    }
                }
            }else{
                saveOrUpdate(jiFen);
                jiFens.add(jiFen);
                jiFenListModel.addElement(jiFen.getName());
                jiFenList.setSelectedIndex(jiFenListModel.size() - 1);
            } 
        }
    }

    class ActionForDelBtn extends AbstractAction{
        ActionForDelBtn(){
            super(getMessage("RMV"));
        }

        /**
         * Deletes the selected record after a yes/no confirmation naming it. In non-chain mode the
         * related tables are counted here; otherwise deleteBean from the base class decides and
         * may refuse. After a delete, jiFens and the list model drop the same index and the next
         * selection is chosen as traced below.
         */
        @Override
        public void actionPerformed(ActionEvent e){
            logger.trace("enter");
            int idx = jiFenList.getSelectedIndex();
            if (idx < 0){
                JOptionPane.showMessageDialog(owner, getMessage("PleaseSelectObjectToRemove"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            RC_JiFenFangShi jiFen = jiFens.get(idx);
            int result = JOptionPane.showConfirmDialog(owner, getMessageSource().getMessage("FoodJiFenRule.ActionForDelBtn", new String[]{jiFen.getName()}), getMessage("Tips"), JOptionPane.YES_NO_OPTION);
            if (JOptionPane.YES_OPTION != result){
                return; 
            }
            // Unlike the save paths, only the two flags decide here; the shop id plays no part.
            Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
            notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
            if (notHyLs){
                // A false result from checkRelateObj stops the delete before any count query runs.
                if (!checkRelateObj(jiFen)){ return; }
                // A SpEL template expression calls getPID() on the bean to get the key used in the
                // count queries.
                Expression exp = parser.parseExpression("#{getPID()}", new TemplateParserContext());
                Integer pid = exp.getValue(jiFen, Integer.class);
                // Relations of type BothWayN_1 and those deleted with the parent are skipped;
                // every other related object's table is counted for rows pointing at this PID, and
                // any non-zero count blocks the delete.
                for (Attr attr : getIwd().getObjByName("RC_JiFenFangShi").getRelatedObjAttr()){
                    if (attr.getRelationType() == Attr.RelationType.BothWayN_1 || attr.getIsDelWithParent()){
                        continue;
                    }
                    // Example: a related table T with relation column C gives SELECT COUNT(1) FROM
                    // [T] WHERE [C] = 12 for PID 12.
                    String sql = String.format("SELECT COUNT(1) FROM [%s] WHERE [%s] = %d", getIwd().getObjByName(attr.getRelatedObjName()).getTableName(), attr.getRelateColName(), pid);
                    Integer relateObjNum = (Integer)executeSqlRetObj(sql);
                    if (relateObjNum != 0){
                        // The error names the record by its naming attribute, read through a
                        // get<name>() SpEL call, and names the related object by its display name.
                        exp = parser.parseExpression("#{get" + getIwd().getObjByName("RC_JiFenFangShi").getNamingAttr().getName() + "()}", new TemplateParserContext());
                        final String valueOfNamingAttr = exp.getValue(jiFen, String.class);
                        // The dialog is posted with invokeLater, so it appears after this handler
                        // has returned.
                        SwingUtilities.invokeLater(new Runnable(){
                            @Override
                            public void run() {
                                JOptionPane.showMessageDialog(owner, getMessageSource().getMessage("UsedBeanCannotRmv", new String[]{valueOfNamingAttr, getIwd().getObjByName(attr.getRelatedObjName()).getDspName()}), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
                            }
                        });

                        return;
                    }

                }
                // No related rows were found, so the bean is deleted through spring.deleteBean.
                spring.deleteBean(jiFen);
            }else{
                if (!deleteBean(jiFen, getIwd().getObjByName("RC_JiFenFangShi"))){ return; }
            } 
            // Removing the same index from jiFens and the model keeps the two aligned.
            jiFens.remove(idx);
            jiFenListModel.remove(idx);
            // Example with three records: deleting index 1 leaves size 2 and reselects index 1,
            // the former third record. Deleting index 2 leaves size 2, so index 0 is selected.
            // Deleting the only record empties the list, and reflash reloads everything and clears
            // the inputs.
            if (idx < jiFenListModel.size()){
                jiFenList.setSelectedIndex(idx);
            }
            else if (!jiFenListModel.isEmpty()){
                jiFenList.setSelectedIndex(0);
            }
            else{
                reflash();
            }
        }
    }

    class ActionForEditBtn extends AbstractAction{
        ActionForEditBtn(){
            super(getMessage("EDIT"));
        }

        /**
         * Renames the selected record after checking the new name against every other bean in
         * jiFens; comparing by reference lets the record keep its own name. The list model is
         * updated and reselected before the save, so the name input shows the new value.
         */
        @Override
        public void actionPerformed(ActionEvent e){
            logger.trace("enter");
            int idx = jiFenList.getSelectedIndex();
            if (idx < 0){
                JOptionPane.showMessageDialog(owner, getMessage("PleaseSelectObjectToModify"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            RC_JiFenFangShi jiFen = jiFens.get(idx);

            String jiFenMing = JOptionPane.showInputDialog(getMessage("FoodJiFenRule.inputJiFenMing"), jiFen.getName());
            if (jiFenMing == null || jiFenMing.equals("")){
                return;
            }

            for (RC_JiFenFangShi jiFenTemp : jiFens){
                if (jiFenTemp != jiFen && jiFenTemp.getName().equals(jiFenMing)){
                    JOptionPane.showMessageDialog(owner, getMessageSource().getMessage("FoodJiFenRule.ChongFu", new String[]{jiFenMing}), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            // oldName and saved are used only by the remote branch, which puts the old name back
            // into the bean and the list when the server does not confirm.
            String oldName = jiFen.getName();
            boolean saved = false;
            // Removing then adding at the same index replaces the entry; reselecting it makes
            // reflshPuTongPanel load the new name from the list model.
            jiFenListModel.remove(idx);
            jiFenListModel.add(idx, jiFenMing);
            jiFenList.setSelectedIndex(idx);

            // The bean is renamed before saving, so every branch below persists the new name.
            jiFen.setName(jiFenMing);
            Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
            String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, ""); 
            notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
            if (shopID != null && !"".equals(shopID) && !notHyLs) {
                if (GlobalFunctions.isZongBu(shopID)) {
                    Object id = saveOrUpdate(jiFen);
                    String className = jiFen.getClass().getSimpleName();
                    if (GlobalFunctions.isNeedToUpg(className)) {
                        String classNameUpg = String.format("%sUpg", className); 
                        Integer pid = (Integer)id;
                        GlobalFunctions.insForUpg(className, classNameUpg, pid);
                    }
                } else {
                    String className = jiFen.getClass().getSimpleName();
                    if (GlobalFunctions.isNeedToUpg(className)) {
                        CardHttpClient client = new CardHttpClient();
                        JSONObject json = new JSONObject();
                        try{
                            JSONObject jsonTb = new JSONObject();
                            jsonTb = GlobalFunctions.getJsonByBean(jiFen);
                            json.put("Cmd", "FDQQXGZL");
                            json.put("ShopID", shopID);
                            json.put("Zlxgs", jsonTb);
                            json.put("TblName", className);

                            // send request
                            String entityBody = json.toString();
                            String rpCode = "";
                            JSONObject resposeJson = null;
                            HttpResponse response = client.makeRequest(entityBody);
                            StatusLine status = response.getStatusLine();

                            if (status.getStatusCode() == HttpStatus.SC_OK)
                            {
                                HttpEntity responseEntity = response.getEntity();
                                if (responseEntity != null)
                                {
                                    BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
                                    String responseBody = EntityUtils.toString(entity);
                                    resposeJson = new JSONObject(responseBody);
                                    rpCode = resposeJson.getString("Code");
                                    if (resposeJson != null){
                                        // Only Code "1" triggers the local save and sets saved;
                                        // Code "0", a non-200 status, an empty body or an
                                        // exception all leave saved false.
                                        if ("1".equals(rpCode))/*请求成功*/{
                                            saveOrUpdate(jiFen);
                                            saved = true;
                                        }else if ("0".equals(rpCode)){
                                            JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
                                        }
                                    } 
                                }
                            }
                        }catch(Exception e1){
                            logger.error(StackTraceToString.getExceptionTrace(e1));
                            String strMsg = getMessage("WebConnFailTips");
                            JOptionPane.showMessageDialog(owner, strMsg);
                        }
                        // The bean and the list entry go back to oldName at the same index, so the
                        // screen and the database agree again.
                        if (!saved){
                            jiFen.setName(oldName);
                            jiFenListModel.remove(idx);
                            jiFenListModel.add(idx, oldName);
                            jiFenList.setSelectedIndex(idx);
                        }
                    }else{
                        saveOrUpdate(jiFen);
                    }
                }
            } else {
                saveOrUpdate(jiFen);
            }
        }
    }

    class ActionForSaveBtn extends AbstractAction{
        ActionForSaveBtn(){
            super(getMessage("SAVE"));
        }

        /**
         * Writes the JiFenLv input into the selected bean and saves the bean by the usual route.
         * It then saves the table rows at the level of the selected tree node, reloads the table
         * and returns to browse mode. With no record selected, only the mode change happens.
         */
        @Override
        public void actionPerformed(ActionEvent e){
            int jiFenIdx = jiFenList.getSelectedIndex();
            if (jiFenIdx != -1){
                RC_JiFenFangShi jiFen = jiFens.get(jiFenIdx);
                // The input's value is stored as it is, null included; getDefjiFen, used for table
                // defaults, maps null to zero instead.
                jiFen.setJiFenLv((BigDecimal)paraJiFen.getValue());
                Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
                String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, ""); 
                notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
                if (shopID != null && !"".equals(shopID) && !notHyLs) {
                    if (GlobalFunctions.isZongBu(shopID)) {
                        Object id = saveOrUpdate(jiFen);
                        String className = jiFen.getClass().getSimpleName();
                        if (GlobalFunctions.isNeedToUpg(className)) {
                            String classNameUpg = String.format("%sUpg", className); 
                            Integer pid = (Integer)id;
                            GlobalFunctions.insForUpg(className, classNameUpg, pid);
                        }
                    } else {
                        String className = jiFen.getClass().getSimpleName();
                        if (GlobalFunctions.isNeedToUpg(className)) {
                            CardHttpClient client = new CardHttpClient();
                            JSONObject json = new JSONObject();
                            try{
                                JSONObject jsonTb = new JSONObject();
                                jsonTb = GlobalFunctions.getJsonByBean(jiFen);
                                json.put("Cmd", "FDQQXGZL");
                                json.put("ShopID", shopID);
                                json.put("Zlxgs", jsonTb);
                                json.put("TblName", className);

                                // send request
                                String entityBody = json.toString();
                                String rpCode = "";
                                JSONObject resposeJson = null;
                                HttpResponse response = client.makeRequest(entityBody);
                                StatusLine status = response.getStatusLine();

                                // A non-200 reply returns from the whole action at once: the table
                                // rows are not saved and the buttons stay in modified mode.
                                if (status.getStatusCode() != HttpStatus.SC_OK)
                                {
                                    return;
                                }
                                HttpEntity responseEntity = response.getEntity();
                                if (responseEntity != null)
                                {
                                    BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
                                    String responseBody = EntityUtils.toString(entity);
                                    resposeJson = new JSONObject(responseBody);
                                    rpCode = resposeJson.getString("Code");
                                    if (resposeJson != null){
                                        // The bean is saved locally only after Code "1"; on Code
                                        // "0" the Detail text is shown and the table save below
                                        // still runs.
                                        if ("1".equals(rpCode))/*请求成功*/{
                                            saveOrUpdate(jiFen);
                                        }else if ("0".equals(rpCode)){
                                            JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
                                        }
                                    } 
                                }
                            }catch(Exception e1){
                                logger.error(StackTraceToString.getExceptionTrace(e1));
                                String strMsg = getMessage("WebConnFailTips");
                                JOptionPane.showMessageDialog(owner, strMsg);
                            }
                        }else{
                            saveOrUpdate(jiFen);
                        }
                    }
                } else {
                    saveOrUpdate(jiFen);
                }

                // The selected node decides which rows dataInTbl holds, so it also picks the
                // matching save method; a null selection counts as the root, the same rule the
                // loader uses.
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)caiLeiTree.getLastSelectedPathComponent();
                if(treeNode == null){
                    treeNode = caiLeiTreeRootNode;
                }
                if (treeNode instanceof CaiLeiRootNode){
                    // The root shows DaiLei rows; a DaiLei node shows its XiaoLei rows, saved by
                    // saveTblDataByXl; a XiaoLei node shows its CaiPing rows, saved by
                    // saveTblDataByCp.
                    saveTblDataByDl(jiFen.getPID());
                }else if (treeNode instanceof CaiPingDaLeiNode){
                    Integer dlPid = ((CaiPingDaLeiNode)treeNode).dlPid;
                    saveTblDataByXl(jiFen.getPID(), dlPid);
                }else if (treeNode instanceof CaiPingXiaoLeiNode){
                    Integer xlPid = ((CaiPingXiaoLeiNode)treeNode).xlPid;
                    saveTblDataByCp(jiFen.getPID(), xlPid);
                }
                // Reading the rows back means the screen shows only stored overrides and inherited
                // values after the save.
                reflashjiFenTablePanel();
            }
            setStatusToMod(false);
        }
    }

    class ActionForCancelBtn extends AbstractAction{
        ActionForCancelBtn(){
            super(getMessage("Cancel"));
        }

        /**
         * Discards unsaved edits by reloading the inputs from the bean in memory and the table
         * from the database, then returns to browse mode. The bean needs no reset because input
         * edits reach it only on Save.
         */
        @Override
        public void actionPerformed(ActionEvent e){
            reflshPuTongPanel();
            reflashjiFenTablePanel();
            setStatusToMod(false);
        }
    }

    class ActionForQuitBtn extends AbstractAction{
        ActionForQuitBtn(){
            super(getMessage("Close"));
        }

        /**
         * Treats an enabled saveBtn as the sign of unsaved edits. Option 0 is the YES button and
         * triggers the save through doClick; NO or closing the dialog skips the save, and close
         * runs in every case.
         */
        @Override
        public void actionPerformed(ActionEvent e){
            logger.trace("enter");
            if (saveBtn.isEnabled()){
                Object[] options = {getMessage("YES"), getMessage("NO")};
                int option = JOptionPane.showOptionDialog(owner, getMessage("ShiFuoBaoCun"), getMessage("Warning"),
                        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
                if (0 == option){
                    saveBtn.doClick();
                }
            }
            close();
        }
    }

    /**
     * Returns the JiFenLv input's current value, saved or not, or zero when it is empty. It is the
     * fallback for DaiLei rows with no stored value and the value a row gets when its check box is
     * ticked. Example: an input of 1.5 makes every DaiLei without a stored row show 1.5.
     */
    private BigDecimal getDefjiFen(){
        BigDecimal jfTmp = (BigDecimal)paraJiFen.getValue();
        if (jfTmp == null){
            jfTmp = BigDecimal.ZERO;
        }
        return jfTmp;
    }

    /**
     * Loads one row per CaiPingDaiLei for record jfPid, left-joining any stored DaiLei-level row.
     * Missing values fall back through ISNULL to 'CY' and the getDefjiFen value, which also fill
     * inherited columns 6 and 7. The default is read on the event thread before the worker starts
     * because it comes from a Swing input.
     */
    private void reflasjiFenTablePanelByDL(final Integer jfPid){
        final BigDecimal defjiFen = getDefjiFen();

        new SwingWorker<Void, Void>(){
            List<Object[]> dataTmp;


            @Override
            protected Void doInBackground() throws Exception {
                try{
                    String sql = "";
                    sql += "SELECT dl.CaiPingDaiLeiName\n";
                    sql += "       ,ISNULL(jffs.CanYi,'CY') canYi\n";
                    // defjiFen enters the SQL as its toString text; for example 1.5 gives
                    // ISNULL(jffs.JiFenLv,1.5).
                    sql += String.format("       ,ISNULL(jffs.JiFenLv,%s) jfl\n", defjiFen.toString());
                    sql += "       ,jffs.CaiP\n";
                    sql += "       ,dl.PID DaLei\n";
                    sql += "       ,jffs.XiaoLei\n";
                    sql += "       ,'CY' preCanYi\n";
                    sql += String.format("       ,%s prejfl\n", defjiFen.toString());
                    sql += "FROM CaiPingDaiLei dl\n";
                    // JiFenType sits in the ON clause, not in WHERE, so a DaiLei without a row of
                    // this type still appears with NULLs instead of being filtered out.
                    sql += "LEFT JOIN RC_CpInJiFenFangShi jffs ON jffs.DaLei = dl.PID\n";
                    sql += String.format("                                   AND jffs.JiFenType = %d\n", jfPid);
                    sql += "ORDER BY dl.CaiPingDaiLeiID ASC\n";
                    dataTmp = executeSqlRetList(sql);
                }
                catch (Exception e)
                {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    dataTmp = new Vector<Object[]>();
                }
                return null;
            }

            @Override
            protected void done(){
                // Headers and rows are swapped together on the event thread;
                // fireTableStructureChanged then makes the table re-read the column count, names
                // and rows.
                colNames.clear(); 
                colNames.add(getMessage("FoodJiFenRule.caiPingDaLei")); 
                colNames.add(getMessage("FoodJiFenRule.canYi")); 
                colNames.add(getMessage("FoodJiFenRule.jiFenLv")); 

                dataInTbl = dataTmp;
                jiFenTableModel.fireTableStructureChanged();
            }
        }.execute();

    }

    /**
     * Loads the XiaoLei rows of DaiLei dlPid. The inner query computes that DaiLei's effective
     * flag and JiFenLv exactly as the DaiLei-level load does. Each XiaoLei uses its own stored row
     * if present and otherwise these parent values, which also fill the inherited columns.
     * Example: a DaiLei stored with 'CY' and 2 makes a XiaoLei without a row show 'CY' and 2,
     * equal to its inherited values, so saving leaves it unstored.
     */
    private void reflasjiFenTablePanelByXL(final Integer jfPid, final Integer dlPid){
        final BigDecimal defjiFen = getDefjiFen();

        new SwingWorker<Void, Void>(){
            List<Object[]> dataTmp;

            @Override
            protected Void doInBackground() throws Exception {
                try{
                    String sql = "";
                    sql += "SELECT xl.CaiPingXiaoLeiName\n";
                    sql += "       ,ISNULL(jffs.CanYi,dlInfo.CanYi) canYi\n";
                    sql += "       ,ISNULL(jffs.JiFenLv,dlInfo.jfl) jfl\n";
                    sql += "       ,jffs.CaiP\n";
                    sql += "       ,jffs.DaLei\n";
                    sql += "       ,xl.PID XiaoLei\n";
                    sql += "       ,dlInfo.CanYi preCanYi\n";
                    sql += "       ,dlInfo.jfl preJfl\n";
                    sql += "FROM CaiPingXiaoLei xl\n";
                    sql += "LEFT JOIN RC_CpInJiFenFangShi jffs ON jffs.XiaoLei = xl.PID\n";
                    sql += String.format("                                   AND jffs.JiFenType = %d\n", jfPid);

                    // The INNER JOIN with a single-DaiLei subquery both supplies the parent values
                    // and limits the rows to XiaoLei of that DaiLei.
                    sql += "INNER JOIN (SELECT dl.CaiPingDaiLeiName\n";
                    sql += "                  ,ISNULL(jffs.CanYi,'CY') canYi\n";
                    sql += String.format("                  ,ISNULL(jffs.JiFenLv,%s) jfl\n", defjiFen.toString());
                    sql += "                  ,jffs.CaiP\n";
                    sql += "                  ,dl.PID DaLei\n";
                    sql += "                  ,jffs.XiaoLei\n";
                    sql += "           FROM CaiPingDaiLei dl\n";
                    sql += "           LEFT JOIN RC_CpInJiFenFangShi jffs ON jffs.DaLei = dl.PID\n";
                    sql += String.format("                                              AND jffs.JiFenType = %d\n", jfPid);
                    sql += String.format("            WHERE dl.PID = %d) dlInfo ON dlInfo.DaLei = xl.DaiLei\n", dlPid);

                    sql += "ORDER BY xl.CaiPingXiaoLeiID ASC\n";
                    dataTmp = executeSqlRetList(sql);
                }
                catch (Exception e)
                {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    dataTmp = new Vector<Object[]>();
                }
                return null;
            }

            @Override
            protected void done(){
                colNames.clear(); 
                colNames.add(getMessage("FoodJiFenRule.caiPingXiaoLei")); 
                colNames.add(getMessage("FoodJiFenRule.canYi")); 
                colNames.add(getMessage("FoodJiFenRule.jiFenLv")); 
                dataInTbl = dataTmp;
                jiFenTableModel.fireTableStructureChanged();
            }
        }.execute();
    }

    /**
     * Loads the CaiPing rows of XiaoLei xlPid with a three-level fallback: the CaiPing's stored
     * row, else its XiaoLei's effective values, which come from the XiaoLei's stored row or its
     * DaiLei's effective values, which end at 'CY' and getDefjiFen. Columns 6 and 7 carry the
     * XiaoLei's effective values, the baseline the save compares against.
     */
    private void reflasjiFenTablePanelByCP(final Integer jfPid, final Integer xlPid){
        final BigDecimal defjiFen = getDefjiFen();
        new SwingWorker<Void, Void>(){
            List<Object[]> dataTmp;


            @Override
            protected Void doInBackground() throws Exception {
                try{
                    String sql = "";
                    sql += "SELECT cp.CaiPingName\n";
                    sql += "       ,ISNULL(jffs.CanYi,xlInfo.CanYi) canYi\n";
                    sql += "       ,ISNULL(jffs.JiFenLv,xlInfo.jfl) jfl\n";
                    sql += "       ,cp.PID CaiP\n";
                    sql += "       ,jffs.DaLei\n";
                    sql += "       ,jffs.XiaoLei\n";
                    sql += "       ,xlInfo.CanYi preCanYi\n";
                    sql += "       ,xlInfo.jfl preJfl\n";
                    sql += "FROM CaiPing cp\n";
                    sql += "LEFT JOIN RC_CpInJiFenFangShi jffs ON jffs.CaiP = cp.PID\n";
                    sql += String.format("                                   AND jffs.JiFenType = %d\n", jfPid);

                    // xlInfo is narrowed to one XiaoLei by its WHERE clause, so the INNER JOIN
                    // keeps only CaiPing of that XiaoLei.
                    sql += "INNER JOIN (SELECT xl.CaiPingXiaoLeiName\n";
                    sql += "                   ,ISNULL(jffs.CanYi,dlInfo.CanYi) canYi\n";
                    sql += "                   ,ISNULL(jffs.JiFenLv,dlInfo.jfl) jfl\n";
                    sql += "                   ,jffs.CaiP\n";
                    sql += "                   ,jffs.DaLei\n";
                    sql += "                   ,xl.PID XiaoLei\n";
                    sql += "            FROM CaiPingXiaoLei xl\n";
                    sql += "            LEFT JOIN RC_CpInJiFenFangShi jffs ON jffs.XiaoLei = xl.PID\n";
                    sql += String.format("                                   AND jffs.JiFenType = %d\n", jfPid);

                    sql += "            INNER JOIN (SELECT dl.CaiPingDaiLeiName\n";
                    sql += "                              ,ISNULL(jffs.CanYi,'CY') canYi\n";
                    sql += String.format("                              ,ISNULL(jffs.JiFenLv,%s) jfl\n", defjiFen.toString());
                    sql += "                              ,jffs.CaiP\n";
                    sql += "                              ,dl.PID DaLei\n";
                    sql += "                              ,jffs.XiaoLei\n";
                    sql += "                       FROM CaiPingDaiLei dl\n";
                    // dlInfo here covers every DaiLei; the join on xl.DaiLei picks the single
                    // parent of the XiaoLei.
                    sql += String.format("                       LEFT JOIN RC_CpInJiFenFangShi jffs ON jffs.DaLei = dl.PID AND jffs.JiFenType = %d ) dlInfo ON dlInfo.DaLei = xl.DaiLei\n", jfPid);
                    sql += String.format("                  WHERE xl.PID = %d) xlInfo ON xlInfo.XiaoLei = cp.XiaoLei\n", xlPid);
                    sql += "ORDER BY cp.CaiPingID ASC\n";
                    dataTmp = executeSqlRetList(sql);
                }
                catch (Exception e)
                {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    dataTmp = new Vector<Object[]>();
                }
                return null;
            }

            @Override
            protected void done(){
                colNames.clear(); 
                colNames.add(getMessage("FoodJiFenRule.caiPing")); 
                colNames.add(getMessage("FoodJiFenRule.canYi")); 
                colNames.add(getMessage("FoodJiFenRule.jiFenLv")); 

                dataInTbl = dataTmp;
                jiFenTableModel.fireTableStructureChanged();
            }
        }.execute();
    }

    /**
     * Chooses the loader that fills the table from the selected record and tree node. With no
     * record selected it only fires a structure change, leaving dataInTbl and colNames as they
     * were.
     */
    private void reflashjiFenTablePanel(){
        int jiFenIdx = jiFenList.getSelectedIndex();
        if (-1 == jiFenIdx)
        {
            jiFenTableModel.fireTableStructureChanged();
            return;
        }
        RC_JiFenFangShi jiFen = jiFens.get(jiFenIdx);

        // A null selection, as right after a tree rebuild, counts as the root.
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)caiLeiTree.getLastSelectedPathComponent();
        if(treeNode == null){
            treeNode = caiLeiTreeRootNode;
        }
        if (treeNode instanceof CaiLeiRootNode){
            reflasjiFenTablePanelByDL(jiFen.getPID());
        }else if (treeNode instanceof CaiPingDaLeiNode){
            Integer dlPid = ((CaiPingDaLeiNode)treeNode).dlPid;
            reflasjiFenTablePanelByXL(jiFen.getPID(), dlPid);
        }else if (treeNode instanceof CaiPingXiaoLeiNode){
            Integer xlPid = ((CaiPingXiaoLeiNode)treeNode).xlPid;
            reflasjiFenTablePanelByCP(jiFen.getPID(), xlPid);
        }
    }

    //业务数据，在运行时可以保持到内存中
    //////////////////////////////////////////////////////////////////
    private List<ParaForInputBase> paras = new Vector<ParaForInputBase>();
    /**
     * paraName and paraJiFen are also listed in paras, which carries the change listeners and is
     * cleared as a group when nothing is selected.
     */
    private ParaForInputBase paraName;
    private ParaForInputBase paraJiFen;

    private JPanel shuXinpanel;
    private JPanel puTongPanel;

    /**
     * Kept as fields so setStatusToMod can switch them as a group and the Close action can test
     * saveBtn's state.
     */
    private JButton addBtn;
    private JButton delBtn;
    private JButton editBtn;
    private JButton cancelBtn;
    private JButton saveBtn;

    /**
     * jiFenList and jiFenListModel hold names, and jiFens holds the beans; every operation keeps
     * them parallel so model index i is jiFens.get(i).
     */
    private JList jiFenList;
    private DefaultListModel jiFenListModel;
    private List<RC_JiFenFangShi> jiFens = new Vector<RC_JiFenFangShi>();

    private JTree caiLeiTree;
    /**
     * Created once and refilled in place by reflashCaiLeiTreePanel.
     */
    private CaiLeiRootNode caiLeiTreeRootNode;

    private CommonTable jiFenTable;
    /**
     * Declared as DefaultTableModel but always holds a JiFenTableModel, which bypasses the default
     * storage and serves colNames and dataInTbl.
     */
    private DefaultTableModel jiFenTableModel;
    /**
     * Header texts, set to three entries by each loader; the column count follows their number.
     */
    private List<String> colNames = new Vector<String>();
    /**
     * Rows of eight columns from the current loader, replaced wholesale in its done; cells 1 and 2
     * are edited in place by setValueAt and compared with cells 6 and 7 on save.
     */
    private List<Object[]> dataInTbl = new Vector<Object[]>();

    /**
     * Reads straight from colNames and dataInTbl, so callers replace those lists and then fire a
     * structure change instead of calling addRow.
     */
    private class JiFenTableModel extends DefaultTableModel{
        /**
         * Shows only the first three of the eight row columns; the count follows colNames and is
         * zero before the first load.
         */
        @Override
        public int getColumnCount(){
            return colNames.size();
        }

        /**
         * Boolean for column 1 makes JTable render and edit it as a check box; BigDecimal for
         * column 2 picks JTable's Number editor.
         */
        @Override
        public Class<?> getColumnClass(int col){
            switch (col)
            {
                case 0:
                    return String.class;
                case 1:
                    return Boolean.class;
                case 2:
                    return BigDecimal.class;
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

        /**
         * Column 1 is turned from the stored flag into a Boolean that is true only for 'CY', so
         * 'BCY' or any other text shows unticked.
         */
        @Override
        public Object getValueAt(int row, int column){
            Object[] v = dataInTbl.get(row);
            if (column == 1){
                return "CY".equals(v[1]);
            }
            else{
                return v[column];
            }
        }

        /**
         * Edits write into the row array in dataInTbl and mark the panel modified. Ticking column
         * 1 sets 'CY' plus the getDefjiFen value; unticking sets 'BCY' and zero. In column 2 a
         * negative value shows the JiFenLvNoZeroTips message and keeps the old value, while zero
         * and above are stored. Example: entering -1 leaves 2 in place; entering 0 stores 0.
         */
        @Override
        public void setValueAt(Object aValue, int row, int column){
            // A null value returns before anything changes, so it does not enable Save.
            if (aValue == null){
                return;
            }

            setStatusToMod(true);

            Object[] v = dataInTbl.get(row);
            switch (column)
            {
                case 1:
                    if ((Boolean)aValue){
                        v[1] = "CY";
                        // Ticking takes getDefjiFen, the record-level default, not the parent
                        // value in column 7; when the two differ, the row counts as changed on
                        // save.
                        v[2] = getDefjiFen();
                    }else{
                        v[1] = "BCY";
                        v[2] = BigDecimal.ZERO;
                    }
                    break;
                case 2:
                    BigDecimal jfv = (BigDecimal)aValue;
                    if (jfv.compareTo(BigDecimal.ZERO) < 0){
                        String strMsg = getMessage("JiFenLvNoZeroTips");
                        JOptionPane.showMessageDialog(owner, strMsg);
                    }else{
                        v[2] = (BigDecimal)aValue;
                    }
                    break;
                default:
                    break;
            }
            // fireTableDataChanged repaints every row, so the JiFenLv cell is re-checked for
            // editability after its flag changes.
            fireTableDataChanged();
        }

        /**
         * The name column is read-only, the check box is always editable, and JiFenLv is editable
         * only while the row's flag is 'CY', so an unticked row keeps the zero setValueAt gave it.
         */
        @Override
        public boolean isCellEditable(int row, int column){
            if (column == 0){
                return false;
            }

            if (column == 1){
                return true;
            }
            else{
                Object[] v = dataInTbl.get(row);
                return ("CY".equals(v[1]));
            }
        }
    }

    //////////////////////////////////////////////////////////////////
    protected String xianXiangCaGeShi = "<html><body align=\"center\"><p width='200'>%s</p></body></html>";
}
