/*
 * Lets the user pick a meal period from a list and tick dishes in a three-level category tree,
 * then stores the ticked dishes for that period as rows of NM_HideFoodInCanDuan. Loading is a
 * chain of SwingWorkers. reflash reads the periods into cdData and the list model, then
 * rebulidFoodPanel reads categories and dishes and rebuilds the tree. Selecting a period makes
 * reflashFoodPanel set each dish leaf to SELECTED or UNSELECTED from the stored rows. Any
 * tri-state change puts the screen into editing mode (save and cancel on, period list locked)
 * until a reload ends it, and save replaces all rows of the selected period with the ticked leaves
 * and reloads.
 */
package com.bralarel.client.CaiPinGuanLi;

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
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Registers itself as a TriStateListener on every tree node, so a check change anywhere in the
 * tree reaches stateChanged.
 */
public class CanDuanHide extends FunctionItemBase implements TriStateListener {    
    /**
     * Builds the layout only; no data is loaded until reflash is called, with the period list on
     * the west and the buttons above the dish tree in the centre.
     */
    public void init() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(crtBtnPanel(), BorderLayout.NORTH);
        panel.add(crtCaiPanel(),BorderLayout.CENTER);
        
        this.contentPanel.setLayout(new BorderLayout());
        this.contentPanel.add(crtCanDuanPanel(), BorderLayout.WEST);
        this.contentPanel.add(panel, BorderLayout.CENTER);
    }
    
    /**
     * Loading starts here: the tree rebuild is started only from done, after cdData is filled,
     * because rebulidFoodPanel's done step reads cdData to decide which period to select.
     */
    public void reflash(){
        SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>(){
            @Override
            protected Void doInBackground() throws Exception {
                try{
                    String sql = "";
                    sql += "SELECT PID\n";
                    sql += "       ,YongCanShiDuanName\n";
                    sql += "FROM YongCanShiDuan\n";
                    sql += "ORDER BY KuaiChiShiJian ASC\n";
                    // Each row is {PID, YongCanShiDuanName}; index i of cdData matches index i of
                    // the list model, which reflashFoodPanel and SaveAction rely on.
                    cdDataTmp = executeSqlRetList(sql);
                }catch(Exception e){
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    // On failure the period list is emptied rather than left stale, and the tree
                    // rebuild still runs.
                    cdDataTmp = new Vector<Object[]>();
                }
                return null;
            }
            
            @Override
            protected void done() {
                // Assigned on the event thread, together with the list model refill, so both
                // change in the same step.
                cdData = cdDataTmp;
                cdModel.removeAllElements();
                for(Object[] v : cdData){
                    cdModel.addElement(v[1]);
                }
                rebulidFoodPanel();
            }
            
            List<Object[]> cdDataTmp;
        };
        worker.execute();
    }
    
    /**  
     * 重建食物列表 
     */
    private void rebulidFoodPanel(){
        // The maps and dlInfo are fields of this worker, so each rebuild starts from empty maps
        // and nothing carries over from an earlier run.
        SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>(){
            @Override
            protected Void doInBackground() throws Exception {
                try{
                    // 大类
                    dlInfo = getDlInfo();
                    
                    // 小类
                    List<Object[]> xlInfo = getXlInfo();
                    for(Object[] xl : xlInfo){
                        // Column 2 of a small-category row is its big-category PID (DaiLei); a row
                        // {12, name, 3} is appended to the list under key 3, keeping the ORDER BY
                        // order within each group.
                        Integer dlPid = (Integer)xl[2];
                        List<Object[]> xlInfoTmp = dlPidToXlInfo.get(dlPid);
                        if(xlInfoTmp == null){
                            xlInfoTmp = new Vector<Object[]>();
                            dlPidToXlInfo.put(dlPid, xlInfoTmp);
                        }
                        xlInfoTmp.add(xl);
                    }
                    
                    // 具体菜名
                    List<Object[]> cpInfo = getCpInfo();
                    for(Object[] cp : cpInfo){
                        // Same grouping one level down: each dish row is filed under its XiaoLei
                        // PID in column 2.
                        Integer xlPid = (Integer)cp[2];
                        List<Object[]> cpInfoTmp = xlPidToCpInfo.get(xlPid);
                        if(cpInfoTmp == null){
                            cpInfoTmp = new Vector<Object[]>();
                            xlPidToCpInfo.put(xlPid, cpInfoTmp);
                        }
                        cpInfoTmp.add(cp);
                    }
                }catch(Exception e){
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    // Only dlInfo is reset; since done walks the tree from dlInfo, an empty list
                    // gives an empty tree even if the maps were partly filled.
                    dlInfo = new Vector<Object[]>();
                }
                return null;
            }
            
            private List<Object[]> getDlInfo(){
                String sql = "";
                sql +=     "SELECT PID\n";
                sql +=     "       ,CaiPingDaiLeiName\n";
                sql +=     "FROM CaiPingDaiLei\n";
                sql +=     "ORDER BY CaiPingDaiLeiID ASC\n";
                return executeSqlRetList(sql);
            }
            
            private List<Object[]> getXlInfo(){
                String sql = "";
                sql +=     "SELECT PID\n";
                sql +=     "       ,CaiPingXiaoLeiName\n";
                sql +=     "       ,DaiLei\n";
                sql +=     "FROM CaiPingXiaoLei\n";
                sql +=     "ORDER BY CaiPingXiaoLeiID ASC\n";
                return executeSqlRetList(sql);
            }
            
            private List<Object[]> getCpInfo(){
                String sql = "";
                sql +=     "SELECT PID\n";
                sql +=     "       ,CaiPingName\n";
                sql +=     "       ,XiaoLei\n";
                sql +=     "FROM CaiPing\n";
                sql +=     "ORDER BY CaiPingID ASC\n";
                return executeSqlRetList(sql);
            }
            
            @Override
            protected void done() {
                // The old nodes are dropped here, which is why listeners are attached again after
                // the new tree is built.
                tyqxTreeRootNode.removeAllChildren();
                for(Object[] dl : dlInfo){
                    Integer dlPid = (Integer)dl[0];
                    String dlName = (String)dl[1];
                    FoodSuperTypeNode dlNode = new FoodSuperTypeNode(dlPid,dlName);
                    tyqxTreeRootNode.add(dlNode);
                    
                    List<Object[]> xlInfo = dlPidToXlInfo.get(dlPid);
                    // A big category with no small categories still appears as a childless node;
                    // the same holds one level down for a small category with no dishes.
                    if(xlInfo == null){
                        continue;
                    }
                    for(Object[] xl : xlInfo){
                        Integer xlPid = (Integer)xl[0];
                        String xlName = (String)xl[1];
                        FoodTypeNode xlNode = new FoodTypeNode(xlPid,xlName);
                        dlNode.add(xlNode);
                        
                        List<Object[]> cpInfo = xlPidToCpInfo.get(xlPid);
                        if(cpInfo == null){
                            continue;
                        }
                        for(Object[] cp : cpInfo){
                            Integer cpPid = (Integer)cp[0];
                            String cpName = (String)cp[1];
                            FoodNode cpNode = new FoodNode(cpPid,cpName);
                            xlNode.add(cpNode);
                        }
                    }
                }
                // Attaches this panel to every new node so that later check changes switch on
                // editing mode.
                addTriStateListeners(tyqxTreeRootNode);
                
                // Selecting index 0 goes through the selection listener to reflashFoodPanel; with
                // no periods it is called directly and returns at once, since nothing is selected.
                if(!cdData.isEmpty()){
                    cdList.setSelectedIndex(0);
                }else{
                    reflashFoodPanel();    
                }
                cdList.updateUI();
            }
            
            // 缓存数据
            Map<Integer,List<Object[]>> dlPidToXlInfo = new HashMap<Integer,List<Object[]>>();
            Map<Integer,List<Object[]>> xlPidToCpInfo = new HashMap<Integer,List<Object[]>>();
            List<Object[]> dlInfo;
        };
        worker.execute();
    }
    
    /**  
     * 刷新食物列表 
     */
    private void reflashFoodPanel(){
        // -1 means no period is selected, for example when the list is empty.
        int idx = cdList.getSelectedIndex();
        if(idx == -1){
            return;
        }
        
        // cdData and the list share indexes, so the selected index gives the period's row, whose
        // column 0 is its PID.
        Object[] cdInfo = cdData.get(idx);
        final Integer cdPid = (Integer)cdInfo[0];
        
        SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>(){
            @Override
            protected Void doInBackground() throws Exception {
                try{
                    String sql = "";
                    sql += "SELECT Cai\n";
                    sql += "FROM NM_HideFoodInCanDuan\n";
                    sql += String.format("WHERE CanDuan = %d\n",cdPid);
                    List<Integer> data = executeSqlRetList(sql);
                    gqcpPid.addAll(data);
                }catch(Exception e){
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    failed = true;
                }
                return null;
            }
            
            @Override
            protected void done() {
                // Only the most recently started worker may touch the tree: quick period switches
                // start several workers, and an older one finishing last would otherwise show
                // another period's dishes.
                if(foodWorker != this){
                    return;
                }
                // Remembered so SaveAction refuses to write while the tree does not show the
                // stored rows; the tree stays disabled until a later load succeeds.
                foodLoadFailed = failed;
                caiTree.setEnabled(!failed);
                if(failed){
                    setCompoentStatus(false);
                    return;
                }
                // The casts assume the exact three-level shape built in rebulidFoodPanel: big
                // category, then small category, then dish.
                for(int iDl = 0; iDl < tyqxTreeRootNode.getChildCount(); iDl++){
                    FoodSuperTypeNode dlNode = (FoodSuperTypeNode)tyqxTreeRootNode.getChildAt(iDl);
                    for(int iXl = 0; iXl < dlNode.getChildCount(); iXl++){
                        FoodTypeNode xlNode = (FoodTypeNode)dlNode.getChildAt(iXl);
                        for(int iCp = 0; iCp < xlNode.getChildCount(); iCp++){
                            FoodNode cpNode = (FoodNode)xlNode.getChildAt(iCp);
                            // Only dish leaves are set explicitly here.
                            if(gqcpPid.contains(cpNode.pid)){
                                cpNode.setState(TriState.SELECTED);
                            }else{
                                cpNode.setState(TriState.UNSELECTED);
                            }
                        }
                    }
                }
                caiTree.updateUI();
                // Runs after every leaf is set, so the screen ends with save and cancel off and
                // the list on, whatever stateChanged calls the loop caused.
                setCompoentStatus(false);
            }
            
            // Dish PIDs stored for the selected period; a set, so each contains check in done is a
            // hash lookup.
            Set<Integer> gqcpPid = new HashSet<Integer>();
            boolean failed;
        };
        // Recorded before execute so done can tell whether this is still the latest load.
        foodWorker = worker;
        worker.execute();
    }
    
    /**
     * Any check change counts as an unsaved edit.
     */
    public void stateChanged(TriStateEvent e) {    
        setCompoentStatus(true);
    }

    //-------------------------------------------------------------------------
    // 就餐段列表
    //-------------------------------------------------------------------------
    private JScrollPane crtCanDuanPanel(){
        cdModel = new DefaultListModel();
        cdList = new JList<Object>(cdModel);
        JScrollPane scrPanel = new JScrollPane(cdList);
        scrPanel.setBorder(BorderFactory.createTitledBorder(getMessage("SaleSetting.canDuan")));
        cdList.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // Ignored while editing, when setCompoentStatus has disabled the list.
                if(!cdList.isEnabled()){
                    return;
                }
                
                cdList.setSelectedIndex(cdList.getSelectedIndex());
            }
        });
        cdList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Waits for the final event of a selection gesture so one change triggers one
                // load.
                if(e.getValueIsAdjusting()){
                    return;
                }
                
                // 刷新对应的时间段信息
                reflashFoodPanel();
            }
        });
        
        fixSize(scrPanel, new Dimension(200,0));
        return scrPanel;
    }
    private DefaultListModel cdModel;
    private JList cdList;
    
    /**
     * Depth-first: registers this panel on node and on every descendant, that is the root, each
     * big category, each small category and each dish.
     */
    protected void addTriStateListeners(TriStateTreeNode node){
        node.addTriStateListener(this);
        int count = node.getChildCount();
        for(int i = 0; i < count; i++){
            TriStateTreeNode child = (TriStateTreeNode)node.getChildAt(i);
            addTriStateListeners(child);
        }
    }
    
    /**
     * true turns save and cancel on and the period list off, so the period cannot be switched
     * while ticks are unsaved; false reverses all three.
     */
    private void setCompoentStatus(Boolean editing){
        btnSave.setEnabled(editing);
        btnCancel.setEnabled(editing);
        cdList.setEnabled(!editing);
    }
    
    //-------------------------------------------------------------------------
    // 菜品列表
    //-------------------------------------------------------------------------
    private JPanel crtCaiPanel(){
        // Kept in a field because every load and every save walks the tree from this root.
        tyqxTreeRootNode = new TriStateTreeNode(getMessage("CaiPinChaoShi.caiList"));
        
        caiTree = new JTree(tyqxTreeRootNode);
        handler = new TriStateTreeHandler(caiTree);
        caiTree.setShowsRootHandles(true);
        caiTree.setCellRenderer(new InnerTriStateTreeCellRenderer());

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(caiTree),BorderLayout.CENTER);
        return panel;
    }
    
    //-------------------------------------------------------------------------
    // 按钮列表
    //-------------------------------------------------------------------------
    private JPanel crtBtnPanel(){
        btnSave = new JButton(new SaveAction());
        btnSave.setIcon(createImageIcon("16-16/email.png"));
        // Both buttons start disabled and are switched on only through stateChanged.
        btnSave.setEnabled(false);
        
        btnCancel = new JButton(new CancelAction());
        btnCancel.setIcon(createImageIcon("16-16/cancel.png"));
        btnCancel.setEnabled(false);
        
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(5, 5, 5, 5));
        pb.add(btnSave);
        pb.add(btnCancel);
        pb.addHorizontalGlue();
        
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEtchedBorder());
        pb.doLayout(panel);
        return panel;
    }
    private JButton btnSave;
    private JButton btnCancel;
    
    private class SaveAction extends AbstractAction {
        public SaveAction() {
            super(getMessage("SAVE"));
        }
        
        /**
         * Replaces rather than merges: deletes every stored row for the period, then inserts one
         * row per SELECTED dish leaf.
         */
        public void actionPerformed(ActionEvent e) {
            // 获取当前选择就餐段信息
            int idx = cdList.getSelectedIndex();
            // No save while the last load failed, since the ticks on screen would not match the
            // stored data.
            if(idx == -1 || foodLoadFailed){
                return;
            }
            Object[] cdInfo = cdData.get(idx);
            Integer cdPid = (Integer)cdInfo[0];
            
            // 获取选中菜品信息
            List<Integer> gqcpPids = new Vector<Integer>();
            for(int iDl = 0; iDl < tyqxTreeRootNode.getChildCount(); iDl++){
                FoodSuperTypeNode dlNode = (FoodSuperTypeNode)tyqxTreeRootNode.getChildAt(iDl);
                for(int iXl = 0; iXl < dlNode.getChildCount(); iXl++){
                    FoodTypeNode xlNode = (FoodTypeNode)dlNode.getChildAt(iXl);
                    for(int iCp = 0; iCp < xlNode.getChildCount(); iCp++){
                        FoodNode cpNode = (FoodNode)xlNode.getChildAt(iCp);
                        // Only fully SELECTED dish leaves are collected; category nodes are never
                        // written.
                        if(cpNode.getState() == TriState.SELECTED){
                            gqcpPids.add(cpNode.pid);
                        }
                    }
                }
            }

            // 删除当前就餐段信息
            String sql = "";
            sql += "DELETE FROM NM_HideFoodInCanDuan\n";
            sql += String.format("WHERE CanDuan = %d\n",cdPid);
            executeUpdateSql(sql);
                    
            // 重新插入，每500条提交一次
            String subSql = "";
            // Builds SELECT cdPid, dishPid lines joined with UNION and flushes a batch at every
            // 500th row; 1200 ticked dishes give inserts of 500, 500 and then 200 from the call
            // after the loop.
            for(int i = 0; i < gqcpPids.size(); i++){
                if(subSql.equals("")){
                    subSql += String.format("SELECT %d, %d\n",cdPid,gqcpPids.get(i));
                }else{
                    subSql += String.format("UNION SELECT %d, %d\n",cdPid,gqcpPids.get(i));
                }
                
                if((i+1)%500 == 0){
                    insertInfo(subSql);
                    subSql = "";
                }
            } 
            // Flushes whatever is left after the last full batch of 500.
            insertInfo(subSql);
            
            // 刷新
            reflashFoodPanel();
        }
        
        /**
         * Skips the statement when isNull reports the batch empty, as after a batch of exactly 500
         * was just flushed; otherwise the column list turns the SELECT/UNION lines into one INSERT
         * ... SELECT.
         */
        private void insertInfo(String subSql){
            if(FunctionItemBase.isNull(subSql)){
                return;
            }
            
            String sql = "INSERT INTO NM_HideFoodInCanDuan(CanDuan,Cai)\n";
            sql += subSql;
            executeUpdateSql(sql);
        }
    }
    
    private class CancelAction extends AbstractAction {
        public CancelAction() {
            super(getMessage("Cancel"));
        }
        
        public void actionPerformed(ActionEvent e) {
            // Discards unsaved ticks by reloading the stored ones; that reload also ends editing
            // mode.
            reflashFoodPanel();
        }
    }
    
    /**
     * Big-category node; its pid is the key for its small categories in the rebuild.
     */
    private class FoodSuperTypeNode extends TriStateTreeNode {
        public FoodSuperTypeNode(Integer pid,String name){
            super(name);
            this.pid = pid;
            this.name = name;
        }
        
        Integer pid;
        String name;
    }
    
    /**
     * Small-category node; its pid is the key for its dish lists.
     */
    private class FoodTypeNode extends TriStateTreeNode {
        public FoodTypeNode(Integer pid,String name){
            super(name);
            this.pid = pid;
            this.name = name;
        }
        
        Integer pid;
        String name;
    }
    
    /**
     * Dish leaf; its pid is the value compared with and written to the Cai column.
     */
    private class FoodNode extends TriStateTreeNode {
        public FoodNode(Integer pid,String name){
            super(name);
            this.pid = pid;
            this.name = name;
        }
        
        Integer pid;
        String name;
    }
    
    // 就餐段数据
    private List<Object[]> cdData = new Vector<Object[]>();
    
    private SwingWorker<Void,Void> foodWorker;
    private boolean foodLoadFailed;
    
    private JTree caiTree;
    private TriStateTreeHandler handler;
    private TriStateTreeNode tyqxTreeRootNode;
}
