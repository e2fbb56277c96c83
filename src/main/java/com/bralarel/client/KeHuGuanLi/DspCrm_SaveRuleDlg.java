/*
 * Adds a pair of member type lists under the base bean table, for the save rule selected in that
 * table. The left list holds the names linked to the rule in Crm_SaveRule_MemberType_Nomatch, and
 * the right list holds the remaining names. Selecting a row or refreshing the table starts a
 * SwingWorker that queries both lists off the event thread and fills the two list models in
 * done(). The four move buttons, and double-clicks on either list, run insert or delete SQL on the
 * link table at once and then refresh the lists again. When the app model is HOTEL_EASY, none of
 * this is built and only the base table is shown.
 */
package com.bralarel.client.KeHuGuanLi;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.Crm_SaveRule;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("serial")
public class DspCrm_SaveRuleDlg extends DspBeanBaseDlg{

    @Override
    protected JPanel createTablePanel() {
        AppModel appModel = QJCSInMemManager.getInstance().getAppModel();
        // HOTEL_EASY returns before the lists, buttons and selection listener exist, which is why
        // reflashTablePanel makes the same check.
        if( appModel == AppModel.HOTEL_EASY ){
            //HOTEL_EASY 模式下不显示底部选项卡
            return super.createTablePanel();
        }

        // Two rows of a GridLayout give the table and the tab pane equal height.
        JPanel panel = new JPanel(new GridLayout(2,1,5,5));
        panel.add(super.createTablePanel());
        
        panel.add(createBottomPanel());
        
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skipping adjusting events means a drag across rows starts one query, not one per
                // row passed.
                if( e.getValueIsAdjusting() ){
                    return;
                }
                reflashCPBMPanel();
            }});
        // Single selection keeps getCurWS tied to exactly one rule.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        return panel;
    }
    
    @Override
    public void reflashTablePanel() {
        // The base table reloads first, so the lists follow whatever row is selected after the
        // reload.
        super.reflashTablePanel();
        
        AppModel appModel = QJCSInMemManager.getInstance().getAppModel();
        if( appModel == AppModel.HOTEL_EASY ){
            return;
        }
        
        reflashCPBMPanel();
    }
    
    // Incremented on the event thread for each refresh; only the latest worker updates the lists.
    private int cpbmRefreshSeq;

    private void reflashCPBMPanel(){
        final Crm_SaveRule ws = getCurWS();
        final int seq = ++cpbmRefreshSeq;
        new SwingWorker<Void,Void>(){

            // Written on the worker thread and read only in done(), which runs after
            // doInBackground has returned.
            List<String> usedBmNames = new Vector<String>();
            List<String> allBmNames = new Vector<String>();
            
            @Override
            protected Void doInBackground() throws Exception {
                // With no row selected, both lists stay empty, so done() clears both models.
                if( ws == null ){
                    return null;
                }
                
                //取所有会员类型名称
                String sql = "";
                sql += "SELECT [Name]\n";
                sql += "FROM Crm_member_type\n";
                // Ordering by ID keeps the usable list in ID order, because the filter in done()
                // preserves that order.
                sql += "ORDER BY [ID] ASC\n";
                allBmNames = executeSqlRetList(sql);
                
                //取已选会员类型名称
                sql = "SELECT mt.[Name]\n";
                sql += "FROM Crm_SaveRule_MemberType_Nomatch srmt\n";
                sql += "INNER JOIN Crm_member_type mt ON srmt.MemberType = mt.PID\n";
                sql += "INNER JOIN Crm_SaveRule sr ON srmt.SaveRule = sr.PID\n";
                // The PID is formatted with %d, so the query takes it as a number with no quoting.
                sql += String.format("WHERE sr.PID = %d\n", ws.getPID());
                sql += "ORDER BY mt.[ID]\n";
                usedBmNames = executeSqlRetList(sql);
                
                return null;
            }
            
            // Runs on the event thread. An exception from the background queries is reported and
            // both lists are cleared.
            @Override
            protected void done() {
                // Example: two quick selections start workers with seq 1 and 2; if worker 1
                // finishes last, 1 != 2 and its results are dropped. The counter is read and
                // written only on the event thread.
                if( seq != cpbmRefreshSeq ){
                    return;
                }
                try {
                    get();
                } catch (Exception ex) {
                    usedCPBMModel.removeAllElements();
                    usableCPBMModel.removeAllElements();
                    // get() wraps a failure from doInBackground in ExecutionException, so the
                    // query's own exception is shown instead of the wrapper.
                    Throwable cause = (ex instanceof ExecutionException && ex.getCause() != null) ? ex.getCause() : ex;
                    JOptionPane.showMessageDialog(usedCPBMList, cause.toString());
                    return;
                }
                usedCPBMModel.removeAllElements();
                for(String bmName : usedBmNames ){
                    usedCPBMModel.addElement(bmName);
                }
                usedCPBMList.updateUI();
                
                usableCPBMModel.removeAllElements();
                for(String bmName : allBmNames ){
                    // Matching is by name, not PID: with all = [A, B, C] and used = [B], the
                    // usable list becomes [A, C]. Two types that share a name are both hidden once
                    // either one is linked.
                    if( usedBmNames.contains(bmName) ){
                        continue;
                    }
                    
                    usableCPBMModel.addElement(bmName);
                }
                usableCPBMList.updateUI();
            }
        }.execute();
    }
    
    public Crm_SaveRule getCurWS(){
        // -1 means no row is selected; every move action stops on the null this returns.
        int idx = table.getSelectedRow();
        if( idx == -1 ){
            return null;
        }
        
        return (Crm_SaveRule)tableModel.getBeanInstance(idx);
    }

    private JTabbedPane createBottomPanel() {
        // The fixed-width HTML paragraph centres the tab title in a 250-wide header.
        String tabFormat = "<html><body><p align=\"center\" width='250'>%s</p></body></html>";
        JTabbedPane tblPanel = new JTabbedPane();
        tblPanel.addTab(String.format(tabFormat, getMessage("DspCrm_SaveRuleDlg.hccpbm")), createCPBMPanel());
        return tblPanel;
    }
    
    // 酬宾部门选择面板
    private JPanel createCPBMPanel() {
        PanelBuilder pb = new PanelBuilder();
        pb.setGridBagConstraints(new GridBagConstraints(0,
                0, 1, 1, 0, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));

        // The order added here is the left-to-right order on screen: linked list, buttons, then
        // usable list.
        pb.add(createUsedCPBMPanel());
        pb.add(createSeleteCPBMBtnPanel());
        pb.add(createUsableCPBMPanel());
        pb.addHorizontalGlue();

        JPanel panel = new JPanel();
        pb.doLayout(panel);
        panel.setBorder(BorderFactory.createEtchedBorder());

        return panel;
    }

    //酬宾部门移动按钮
    private JButton btnCPBMToLeft;
    private JButton btnCPBMAllToLeft;
    private JButton btnCPBMToRight;
    private JButton btnCPBMAllToRight;
    
    private JPanel createSeleteCPBMBtnPanel() {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(10,0,5,0));
        pb.addVerticalGlue();

        pb.addBlankLn();
        // These fields must be set before a list is double-clicked, because the list mouse
        // listeners call doClick on them; createCPBMPanel builds this panel along with both lists.
        btnCPBMToLeft = new JButton(new ToCPBMLeft());
        btnCPBMToLeft.setIcon(createImageIcon("common/toLeft.gif"));
        fixSize(btnCPBMToLeft, new Dimension(32, 32));

        btnCPBMAllToLeft = new JButton(new AllCPBMToLeft());
        btnCPBMAllToLeft.setIcon(createImageIcon("common/allToLeft.gif"));
        fixSize(btnCPBMAllToLeft, new Dimension(32, 32));

        btnCPBMToRight = new JButton(new ToCPBMRight());
        fixSize(btnCPBMToRight, new Dimension(32, 32));
        btnCPBMToRight.setIcon(createImageIcon("common/toRigth.gif"));

        btnCPBMAllToRight = new JButton(new AllCPBMToRightBtn());
        fixSize(btnCPBMAllToRight, new Dimension(32, 32));
        btnCPBMAllToRight.setIcon(createImageIcon("common/allToRigth.gif"));

        pb.addBlankLn();
        // Top to bottom: all to left, one to left, one to right, all to right.
        pb.addLn(btnCPBMAllToLeft);
        pb.addLn(btnCPBMToLeft);
        pb.addLn(btnCPBMToRight);
        pb.addLn(btnCPBMAllToRight);

        pb.addVerticalGlue();
        
        JPanel orderPanel = new JPanel();
        pb.doLayout(orderPanel);

        fixSize(orderPanel, new Dimension(40, 0));

        return orderPanel;
    }

    //已选酬宾部门
    private JList usedCPBMList;
    private DefaultListModel usedCPBMModel;

    private JPanel createUsedCPBMPanel() {
        usedCPBMModel = new DefaultListModel();
        usedCPBMList = new JList(usedCPBMModel);
        usedCPBMList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.getClickCount() > 1) {
                    // A double-click in the linked list works like the one-to-right button on the
                    // item under the selection, removing that link. A triple-click fires again,
                    // and the second delete matches no rows.
                    btnCPBMToRight.doClick();
                }
            }
        });

        JPanel panel = new JPanel(new BorderLayout());
        // Both list titles reuse message keys from DspPrn_DepartmentDlg.
        String title = getMessage("DspPrn_DepartmentDlg.staffList");
        panel.setBorder(BorderFactory.createTitledBorder(title));

        panel.add(new JScrollPane(usedCPBMList), BorderLayout.CENTER);
        fixSize(panel, new Dimension(250, 0));

        return panel;
    }
    
    // 可选酬宾部门面板
    private JList usableCPBMList;
    private DefaultListModel usableCPBMModel;

    private JPanel createUsableCPBMPanel() {
        usableCPBMModel = new DefaultListModel();
        usableCPBMList = new JList(usableCPBMModel);
        usableCPBMList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.getClickCount() > 1) {
                    // A double-click in the usable list adds the selected name to the rule. A
                    // repeat click before the refresh lands is stopped from adding a duplicate by
                    // the NOT IN check in ToCPBMLeft.
                    btnCPBMToLeft.doClick();
                }
            }
        });

        JPanel panel = new JPanel(new BorderLayout());
        String title = getMessage("DspPrn_DepartmentDlg.seleteStaffList");
        panel.setBorder(BorderFactory.createTitledBorder(title));

        panel.add(new JScrollPane(usableCPBMList), BorderLayout.CENTER);
        fixSize(panel, new Dimension(250, 0));

        return panel;
    }
    
    // 转义 SQL 字符串字面量中的单引号
    private static String escapeSql(String s){
        // Doubling each quote keeps a name inside its literal: O'Hara becomes O''Hara.
        return s == null ? null : s.replace("'", "''");
    }
    
    private class ToCPBMLeft extends AbstractAction{

        @Override
        public void actionPerformed(ActionEvent e) {
            Crm_SaveRule ws = getCurWS();
            if( ws == null ){
                return;
            }
            
            int idx = usableCPBMList.getSelectedIndex();
            if( idx == -1 ){
                return;
            }
            
            // The name goes through escapeSql because it is placed inside a quoted literal below;
            // it is used twice.
            String bmName = escapeSql((String)usableCPBMModel.get(idx));
            String sql = "";
            sql += "INSERT INTO Crm_SaveRule_MemberType_Nomatch(\n";
            sql += "       MemberType\n";
            sql += "       ,SaveRule)\n";
            sql += "SELECT mt.PID\n";
            sql += String.format("       ,%d\n", ws.getPID());
            sql += "FROM Crm_member_type mt\n";
            sql += String.format("WHERE mt.[Name] = '%s'\n",bmName);
            // The NOT IN subquery skips types already linked to this rule, so repeating the action
            // adds no duplicate rows. Every member type with the given name is inserted, so
            // duplicate names add several rows.
            sql += "      AND mt.PID NOT IN (SELECT mt.PID\n";
            sql += "                         FROM Crm_SaveRule_MemberType_Nomatch srmt\n";
            sql += "                         INNER JOIN Crm_member_type mt ON srmt.MemberType = mt.PID\n";
            sql += "                         INNER JOIN Crm_SaveRule sr ON srmt.SaveRule = sr.PID\n";
            sql += String.format("                         WHERE sr.PID = %d\n", ws.getPID());
            sql += String.format("                               AND mt.[Name] = '%s')\n", bmName);
            
            // The update runs synchronously on the event thread; only the refresh that follows
            // runs in the background.
            executeUpdateSql(sql);
            reflashCPBMPanel();
        }
        
    }
    
    private class ToCPBMRight extends AbstractAction{

        @Override
        public void actionPerformed(ActionEvent e) {
            Crm_SaveRule ws = getCurWS();
            if( ws == null ){
                return;
            }
            
            int idx = usedCPBMList.getSelectedIndex();
            if( idx == -1 ){
                return;
            }
            
            String bmName = escapeSql((String)usedCPBMModel.get(idx));
            String sql = "";
            // This deletes the links of every member type carrying this name, not only one PID.
            sql += "DELETE FROM Crm_SaveRule_MemberType_Nomatch\n";
            sql += String.format("WHERE SaveRule = %d\n", ws.getPID());
            sql += "      AND MemberType IN (SELECT PID\n";
            sql += "                         FROM Crm_member_type\n";
            sql += String.format("                         WHERE [Name] = '%s')\n", bmName);
            
            executeUpdateSql(sql);
            reflashCPBMPanel();
        }
    }
    
    private class AllCPBMToLeft extends AbstractAction{

        @Override
        public void actionPerformed(ActionEvent e) {
            // An empty usable list means every type is already linked, so there is nothing to add.
            if( usableCPBMModel.isEmpty() ){
                return;
            }
            
            Crm_SaveRule ws = getCurWS();
            if( ws == null ){
                return;
            }
            
            String sql = "";
            // Clearing the rule's links first lets the plain INSERT below link every member type
            // without making duplicates. The two statements are sent as separate calls.
            sql += "DELETE FROM Crm_SaveRule_MemberType_Nomatch\n";
            sql += String.format("WHERE SaveRule = %d\n", ws.getPID());
            executeUpdateSql(sql);
            
            sql = "INSERT INTO Crm_SaveRule_MemberType_Nomatch(\n";
            sql += "       MemberType\n";
            sql += "       ,SaveRule)\n";
            sql += "SELECT dt.PID\n";
            sql += String.format("       ,%d\n", ws.getPID());
            sql += "FROM Crm_member_type dt\n";
            executeUpdateSql(sql);
            
            reflashCPBMPanel();
        }
        
    }
    
    private class AllCPBMToRightBtn extends AbstractAction{

        @Override
        public void actionPerformed(ActionEvent e) {
            // An empty linked list leaves nothing to delete, so no SQL is sent.
            if( usedCPBMModel.isEmpty() ){
                return;
            }
            
            Crm_SaveRule ws = getCurWS();
            if( ws == null ){
                return;
            }
            
            String sql = "";
            sql += "DELETE FROM Crm_SaveRule_MemberType_Nomatch\n";
            // Only this rule's links are removed; links belonging to other rules are left as they
            // are.
            sql += String.format("WHERE SaveRule = %d\n", ws.getPID());
            executeUpdateSql(sql);
            
            reflashCPBMPanel();
        }
    }
}
