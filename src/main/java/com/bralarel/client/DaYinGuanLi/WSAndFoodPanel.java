/*
 * Links foods to a printer workstation for each dining period, using four side-by-side panels: the
 * period list, the foods linked to the current workstation, a column of move buttons, and the
 * foods not yet linked. refalsh loads the periods and puts an all-day entry with a null id first;
 * choosing a period reloads both food lists through refalshFoods. Each button action reads the
 * parent dialog's current workstation and the selected period, changes Bi_FoodAndWS with SQL run
 * by the parent, then calls refalshFoods. List entries are food names, so foods are matched by
 * CaiPingName.
 */
package com.bralarel.client.DaYinGuanLi;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 打印管理窗口
 * 工作站与菜品对应界面
 * 
 */
public class WSAndFoodPanel extends JPanel
{    
    /**
     * 按钮响应,从没使用菜品到已使用菜品
     * 
     */
    private class AllHideFoodToLeft extends AbstractAction
    {
        /**
         * Links every food to the current workstation and period. It first deletes all rows for
         * that pair, so the INSERT ... SELECT over all of CaiPing cannot link a food twice. It
         * does nothing when the usable list is empty, no workstation is current, or no period is
         * selected.
         */
        @Override
        public void actionPerformed(ActionEvent event)
        {
            if (usableModel.isEmpty())
            {
                return; 
            }
            
            Prn_WorkStation ws = getCurWS();
            if (ws == null)
            {
                return;                
            }
            
            int cdIdx = canDuanList.getSelectedIndex();
            if (cdIdx == -1)
            {
                return;
            }

            // canDuanPids has the same order as canDuanList, so the selected index gives that
            // period's id, or null for the all-day entry at index 0.
            Integer cdPid = canDuanPids.get(cdIdx);
            
            String sql = "";
            sql += "DELETE FROM Bi_FoodAndWS\n";
            sql += String.format("WHERE WorkStation = %d\n", ws.getPID() );
            if (cdPid == null)
            {
                sql += "      AND CanDuan IS NULL\n";    
            }
            else
            {
                sql += String.format("      AND CanDuan = %d", cdPid );    
            }
            // The DELETE must run before the INSERT below; in the other order the rows just
            // inserted would be removed again.
            parentDlg.executeUpdateSql(sql);
            
            sql = "INSERT INTO Bi_FoodAndWS(\n";
            sql += "       Food\n";
            sql += "       ,WorkStation\n";
            sql += "       ,CanDuan)\n";
            sql += "SELECT dt.PID\n";
            sql += String.format("       ,%d\n", ws.getPID() );
            // For the all-day entry cdPid is null, and String.format writes it as the text null,
            // so CanDuan is inserted as SQL NULL, which matches the IS NULL filter used by the
            // DELETE.
            sql += String.format("       ,%d\n", cdPid );
            sql += "FROM CaiPing dt\n";
            parentDlg.executeUpdateSql(sql);
            
            refalshFoods();
        }
    }
    
    /**
     * 按钮响应,从已使用区到未使用区
     * 
     */
    private class AllHideFoodToRightBtn extends AbstractAction
    {
        /**
         * Unlinks every food from the current workstation and period with a single DELETE, and is
         * skipped when the used list is already empty.
         */
        @Override
        public void actionPerformed(ActionEvent event)
        {
            if (usedModel.isEmpty())
            {
                return; 
            }
            
            Prn_WorkStation ws = getCurWS();
            if (ws == null)
            {
                return;                
            }
            
            int cdIdx = canDuanList.getSelectedIndex();
            if (cdIdx == -1)
            {
                return;
            }

            Integer cdPid = canDuanPids.get(cdIdx);
            
            String sql = "";
            sql += "DELETE FROM Bi_FoodAndWS\n";
            sql += String.format("WHERE WorkStation = %d\n", ws.getPID() );
            if (cdPid == null)
            {
                sql += "      AND CanDuan IS NULL\n";    
            }
            else
            {
                sql += String.format("      AND CanDuan = %d", cdPid );    
            }
            parentDlg.executeUpdateSql(sql);
            refalshFoods();

        }
    }
    
    /**
     * 按钮响应,从没使用菜品到已使用菜品
     * 
     */
    private class ToHideFoodLeft extends AbstractAction
    {
        /**
         * Links the foods whose name is the selected usable entry. The subquery leaves out PIDs
         * already linked to this workstation and period, so a second press adds nothing: if food
         * PID 7 named Tea is already linked to workstation 3 in period 2, the subquery returns 7
         * and no row is inserted.
         */
        @Override
        public void actionPerformed(ActionEvent event)
        {
            Prn_WorkStation ws = getCurWS();
            if (ws == null)
            {
                return;                
            }
            
            int cdIdx = canDuanList.getSelectedIndex();
            if (cdIdx == -1)
            {
                return;
            }
            
            Integer cdPid = canDuanPids.get(cdIdx);
            
            int idx = usableList.getSelectedIndex();
            if (idx == -1)
            {
                return;
            }
            
            // The models hold only names, so the name is the only key available here; doubling
            // single quotes keeps a name like Chef's Soup a single string literal in the generated
            // SQL.
            String bmName = (String)usableModel.get(idx);
            //转义单引号
            String sqlName = bmName == null ? null : bmName.replace("'", "''");
            
            String sql = "";
            sql += "INSERT INTO Bi_FoodAndWS(Food,WorkStation,CanDuan)\n";
            sql += "SELECT cp.PID\n";
            sql += String.format("       ,%d\n", ws.getPID() );
            if (cdPid == null)
            {
                sql += "       ,NULL\n";    
            }
            else
            {
                sql += String.format("       ,%d\n", cdPid );    
            }
            sql += "FROM CaiPing cp\n";
            sql += String.format("WHERE cp.CaiPingName = '%s'\n", sqlName );        
            sql += "      AND cp.PID NOT IN (SELECT food.PID\n";
            sql += "                         FROM Bi_FoodAndWS cpws \n";
            sql += "                         INNER JOIN CaiPing food ON cpws.Food = food.PID\n";
            sql += "                         INNER JOIN Prn_WorkStation ws ON cpws.WorkStation = ws.PID\n";
            sql += "                         LEFT JOIN YongCanShiDuan cd on cpws.CanDuan = cd.PID\n";
            sql += String.format("                         WHERE ws.PID = %d\n", ws.getPID());
            if (cdPid == null)
            {
                sql += "                               AND cpws.CanDuan IS NULL \n";    
            }
            else
            {
                sql += String.format("                               AND cpws.CanDuan = '%d'\n", cdPid);    
            }
            sql += String.format("                               AND food.CaiPingName = '%s')\n", sqlName);    
            parentDlg.executeUpdateSql(sql);
            
            refalshFoods();
        }

    }
    
    /**
     * 按钮响应,从已使用区到未使用区
     * 
     */
    private class ToHideFoodRight extends AbstractAction
    {
        /**
         * Unlinks the selected used name from the current workstation and period; the IN subquery
         * removes every CaiPing row with that name, not just one.
         */
        @Override
        public void actionPerformed(ActionEvent event)
        {
            Prn_WorkStation ws = getCurWS();
            if (ws == null)
            {
                return;                
            }
            
            int cdIdx = canDuanList.getSelectedIndex();
            if (cdIdx == -1)
            {
                return;
            }
            
            Integer cdPid = canDuanPids.get(cdIdx);
            
            int idx = usedList.getSelectedIndex();
            if (idx == -1)
            {
                return;
            }
            
            String bmName = (String)usedModel.get(idx);
            //转义单引号
            String sqlName = bmName == null ? null : bmName.replace("'", "''");
            
            String sql = "";
            sql += "DELETE FROM Bi_FoodAndWS\n";
            sql += String.format("WHERE WorkStation = %d\n", ws.getPID() );

            if (cdPid == null)
            {
                sql += "      AND CanDuan IS NULL\n";    
            }
            else
            {
                sql += String.format("      AND CanDuan = %d\n", cdPid );    
            }
            
            sql += "      AND Food IN (SELECT PID\n";
            sql += "                         FROM CaiPing\n";
            sql += String.format("                         WHERE [CaiPingName] = '%s')\n", sqlName );
            
            parentDlg.executeUpdateSql(sql);
            
            refalshFoods();
        }

    }
    
    //餐段ID
    private List<Integer> canDuanPids = new Vector<Integer>();
    //已使用菜品
    private JList usedList;
    /**
     * Names of foods linked to the current workstation and period; refalshFoods rebuilds it in
     * full each time.
     */
    private DefaultListModel usedModel;
    //未使用菜品
    private JList usableList;
    /**
     * Names from CaiPing that are not in usedModel, worked out in refalshFoods by comparing names.
     */
    private DefaultListModel usableModel;
    //未使用菜品-》已使用菜品
    private JButton btnToLeft;
    //所有菜品可用
    private JButton btnAllToLeft;
    //已使用菜品-》未使用菜品
    private JButton btnToRight;
    //所有菜品不可用
    private JButton btnAllToRight;
    //餐段
    private JList canDuanList;
    /**
     * Period names shown to the user; position i pairs with position i of canDuanPids.
     */
    private DefaultListModel canDuanModel;
    //父窗口
    private DspPrn_WorkStationDlg parentDlg;
    //记录
    protected Logger logger = LoggerFactory.getLogger(getClass());
    
    /**
     * parentDlg is set before init because building the panels reads their titles through
     * getMessage. No data is loaded here; refalsh fills the period list.
     */
    public WSAndFoodPanel(DspPrn_WorkStationDlg parentDlg)
    {
        this.parentDlg = parentDlg;
        
        init();
    }
    
    /**
     * Loads the periods in a background worker, ordered by KuaiChiShiJian. If the query fails,
     * only the all-day entry is shown.
     */
    public void refalsh()
    {
        //初始化餐段
        new SwingWorker<Void, Void>()
        {
            List<Object[]> canDianInfo;
            
            @Override
            protected Void doInBackground() throws Exception
            {
                String sql = "";
                sql += "SELECT PID\n";
                sql += "       ,YongCanShiDuanName\n";
                sql += "FROM YongCanShiDuan\n";
                sql += "ORDER BY KuaiChiShiJian ASC\n";
        
                try
                {
                    canDianInfo = parentDlg.executeSqlRetList(sql);
                }
                catch (Exception e)
                {       
                    logger.error(StackTraceToString.getExceptionTrace(e));                
                    // An empty list instead of null lets the add below and the loop in done still
                    // run.
                    canDianInfo = new Vector<Object[]>();
                }

                // The null PID at index 0 makes the food queries use CanDuan IS NULL, meaning
                // all-day links.
                Object[] quanTian = new Object[2];
                quanTian[0] = null;
                quanTian[1] = parentDlg.getMessage("DspPrn_PrinterDlg.quanTian");
                
                canDianInfo.add(0, quanTian);
                
                return null;
            }
            
            @Override
            protected void done()
            {                
                // done runs on the event thread after doInBackground, so the models are changed
                // only there. Any selection event fired while the list is empty reaches
                // refalshFoods, which returns at its -1 check.
                canDuanModel.removeAllElements();
                canDuanPids.clear();
                
                for (Object[] v : canDianInfo)
                {
                    Integer cdPid = (Integer)v[0];
                    String cdName = (String)v[1];
                    canDuanModel.addElement(cdName);
                    canDuanPids.add(cdPid);
                }
                canDuanList.updateUI();
                
                // Selecting the all-day entry lets the selection listener load its foods.
                canDuanList.setSelectedIndex(0 );

            }
        }.execute();
        
    }
    
    /**
     * 更新菜品
     * 
     */
    private void refalshFoods()
    {    
        //当前工作站
        final Prn_WorkStation ws = getCurWS();
        
        // With no period selected, for example while the period model is being rebuilt, the food
        // lists are left as they are.
        int idx = canDuanList.getSelectedIndex();        
        if (idx == -1)
        {
            return;
        }        
        
        // ws and cdPid are read on the event thread and captured as finals, so the background
        // queries use the workstation and period that were current when the reload began.
        final Integer cdPid = canDuanPids.get(idx);
        
        new SwingWorker<Void, Void>()
        {
            //已使用菜品
            List<String> usedBmNames = new Vector<String>();
            //所有菜品
            List<String> allBmNames = new Vector<String>();
            
            @Override
            protected Void doInBackground() throws Exception
            {
                try
                {
                    // With no current workstation both name lists stay empty, so done empties both
                    // panels.
                    if (ws == null)
                    {
                        return null;
                    }
                    
                    String sql = "";
                    sql += "SELECT CaiPingName\n";
                    sql += "FROM CaiPing\n";
                    sql += "ORDER BY CaiPingID ASC\n";
    
                    // If this query succeeds and the next one throws, the catch empties both lists,
                    // so no food shows as usable.
                    allBmNames = parentDlg.executeSqlRetList(sql);
                    
                    sql = "SELECT cp.CaiPingName\n";
                    sql += "FROM Prn_WorkStation ws\n";
                    sql += "INNER JOIN Bi_FoodAndWS cpws ON ws.PID = cpws.WorkStation\n";
                    sql += "INNER JOIN CaiPing cp ON cpws.Food = cp.PID\n";
                    sql += "LEFT JOIN YongCanShiDuan cd on cpws.CanDuan = cd.PID\n";
                    // Only links for exactly the selected period count. Under all-day, only rows
                    // with a NULL period qualify, so a food linked for one specific period still
                    // shows as usable under all-day.
                    sql += String.format("WHERE ws.PID = %d\n", ws.getPID());
                    if (cdPid == null)
                    {
                        sql += "      AND cpws.CanDuan IS NULL\n";
                    }
                    else
                    {
                        sql += String.format("      AND cpws.CanDuan = %d\n", cdPid);
                    }
                    sql += "ORDER BY cp.CaiPingID ASC\n";
                    
                    usedBmNames = parentDlg.executeSqlRetList(sql);
                }
                catch (Exception e)
                {
                    allBmNames = new Vector<String>();
                    logger.error(StackTraceToString.getExceptionTrace(e));   
                }
                
                return null;
            }
            
            @Override
            protected void done()
            {
                //更新已使用列表
                usedModel.removeAllElements();
                for (String bmName : usedBmNames)
                {
                    usedModel.addElement(bmName);
                }
                usedList.updateUI();
                
                //更新未使用列表
                usableModel.removeAllElements();
                // Usable means all names minus used names, compared by string equality, so one
                // linked name hides every food with that name. Example: all [Rice, Tea, Soup] and
                // used [Tea] give usable [Rice, Soup].
                for (String bmName : allBmNames)
                {
                    if(usedBmNames.contains(bmName))
                    {
                        continue;
                    }
                    
                    usableModel.addElement(bmName);
                }
   
                usableList.updateUI();
            }
        }.execute();
    }
    
    /**
     * The parent dialog owns the current workstation and this panel never stores it, so each
     * action sees the dialog's latest choice.
     */
    private Prn_WorkStation getCurWS()
    {
        return parentDlg.getCurWS();
    }
    
    private void init()
    {
        PanelBuilder pb = new PanelBuilder();
        // Each panel gets weightx 0 and weighty 1 with fill BOTH, so it stretches to the full
        // height, and a 3-pixel left inset separates the panels.
        pb.setGridBagConstraints(new GridBagConstraints(0,0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
        pb.add(crtCanDuanPanel());
        pb.add(createUsedPanel());
        pb.add(createSeleteBtnPanel());
        pb.add(createUsablePanel());
        pb.addHorizontalGlue();
        pb.doLayout(this);
        
        setBorder(BorderFactory.createEtchedBorder());
    }
    
    private JPanel crtCanDuanPanel()
    {
        canDuanModel = new DefaultListModel<String>();
        canDuanList = new JList<String>(canDuanModel);
        // Reloads only once a selection change is final, so each intermediate row during a drag
        // does not trigger a database query.
        canDuanList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                if (e.getValueIsAdjusting())
                {
                    return;
                }
                
                
                refalshFoods();
            }
        });
        JPanel panel = new JPanel(new BorderLayout());
        //餐段
        String title = parentDlg.getMessage("SaleSetting.canDuan");
        panel.setBorder(BorderFactory.createTitledBorder(title));
        
        panel.add(new JScrollPane(canDuanList), BorderLayout.CENTER);
    
        DspPrn_WorkStationDlg.fixSize(panel, new Dimension(150, 0));
        return panel;
    }
    
    /**
     * Stacks the buttons between vertical glue: add all, add one, remove one, remove all. ToLeft
     * buttons move names into the used list, which is to the left of this column; the usable list
     * is to the right.
     */
    private JPanel createSeleteBtnPanel()
    {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(10, 0, 5, 0));
        pb.addVerticalGlue();
        pb.addBlankLn();
        
        //未使用菜品-》已使用菜品
        btnToLeft = new JButton(new ToHideFoodLeft());
        btnToLeft.setIcon(DspBeanBaseDlg.createImageIcon("common/toLeft.gif"));
        DspPrn_WorkStationDlg.fixSize(btnToLeft, new Dimension(32, 32));

        //所有菜品可用
        btnAllToLeft = new JButton(new AllHideFoodToLeft());
        btnAllToLeft.setIcon(DspBeanBaseDlg.createImageIcon("common/allToLeft.gif"));
        DspPrn_WorkStationDlg.fixSize(btnAllToLeft, new Dimension(32, 32));

        //已使用菜品-》未使用菜品
        btnToRight = new JButton(new ToHideFoodRight());
        DspPrn_WorkStationDlg.fixSize(btnToRight, new Dimension(32, 32));
        btnToRight.setIcon(DspBeanBaseDlg.createImageIcon("common/toRigth.gif"));

        //所有菜品不可用
        btnAllToRight = new JButton(new AllHideFoodToRightBtn());
        DspPrn_WorkStationDlg.fixSize(btnAllToRight, new Dimension(32, 32));
        btnAllToRight.setIcon(DspBeanBaseDlg.createImageIcon("common/allToRigth.gif"));
        
        pb.addBlankLn();
        pb.addLn(btnAllToLeft);
        pb.addLn(btnToLeft);
        pb.addLn(btnToRight);
        pb.addLn(btnAllToRight);
        pb.addVerticalGlue();
          
        JPanel orderPanel = new JPanel();
        pb.doLayout(orderPanel);
        
        DspPrn_WorkStationDlg.fixSize(orderPanel, new Dimension(40, 0));
        return orderPanel;
    }

    private JPanel createUsedPanel()
    {
        usedModel = new DefaultListModel<String>();
        usedList = new JList<String>(usedModel);
        // On a double click, the second release presses the remove-one button, which acts on the
        // row the first click selected.
        usedList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent e)
            {
                if (e.getClickCount() > 1)
                {
                    btnToRight.doClick();
                }
            }
        });
        JPanel panel = new JPanel(new BorderLayout());
        //已使用菜品
        String title = parentDlg.getMessage("DspPrn_DepartmentDlg.staffList");
        panel.setBorder(BorderFactory.createTitledBorder(title));
        
        panel.add(new JScrollPane(usedList), BorderLayout.CENTER);
        DspPrn_WorkStationDlg.fixSize(panel, new Dimension(250, 0));
        return panel;
    }
    
    private JPanel createUsablePanel()
    {
        usableModel = new DefaultListModel<String>();
        usableList = new JList<String>(usableModel);
        // On a double click, the add-one button is pressed for the selected usable name.
        usableList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent e)
            {
                if (e.getClickCount() > 1)
                {
                    btnToLeft.doClick();
                }
            }
        });
        JPanel panel = new JPanel(new BorderLayout());
        //可使用菜品
        String title = parentDlg.getMessage("DspPrn_DepartmentDlg.seleteStaffList");
        panel.setBorder(BorderFactory.createTitledBorder(title));
        
        panel.add(new JScrollPane(usableList), BorderLayout.CENTER);
        DspPrn_WorkStationDlg.fixSize(panel, new Dimension(250, 0));
        return panel;
    }
}
