/*
 * Shows the base dialog's account table together with a tab listing the people linked to the
 * selected row, and lets the user add, modify and remove those people by building SQL against
 * Crm_CreditPerson. Column 0 of the selected base row is read as the account PID, and it scopes
 * every query. Selecting a row reloads personData, which PersonModel renders and which the person
 * actions read by row index. Selecting a person copies its values into the four input fields that
 * the Add and Mod actions read. Separate panels move ZheKouFangShi names between a selected list
 * and an optional list, storing the choice in Crm_CreditAccount_ZheKou.
 */
package com.bralarel.client.guaZhang;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Obj;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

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
import javax.swing.table.AbstractTableModel;

public class DspCrm_CreditAccount extends DspBeanBaseDlg {

    public DspCrm_CreditAccount() {
        setAddClass(AddCrm_CreditAccount.class);
        setModClass(ModCrm_CreditAccount.class);
    }

    @Override
    protected JPanel createTablePanel() {
        // The HTML paragraph with a fixed width gives the tab title a centred label of constant
        // width, whatever the message length.
        String tabFormat = "<html><body><p align=\"center\" width='100'>%s</p></body></html>";

        JTabbedPane tabPanel = new JTabbedPane();
        // crtPersonPanel runs here, before the listener below is added, so the person fields and
        // table exist when the first selection event arrives.
        tabPanel.addTab(String.format(tabFormat, getMessage("DspCrm_CreditAccount.person")), crtPersonPanel());

        GridBagLayoutEx gx = new GridBagLayoutEx(3, 1, new Insets(0,0, 0, 0));
        gx.addComponent(super.createTablePanel(), 0,0, 1,2);
        gx.addComponent(tabPanel, 0,2, 0,1);
        JPanel panel = new JPanel();
        gx.doLayout(panel);

        // Adjusting events are skipped so the queries run once per finished selection. The person
        // table is reloaded before the form because the form reads personData by the person
        // table's selected row.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                reflashPersonTblPanel();
                reflashPersonAtrrPanel();
            }
        });
        // Single selection matches the code, which reads only getSelectedRow.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        return panel;
    }

    /**
     * After the base reload, the person table and form are refreshed too, so they never show
     * people of a row that is no longer selected.
     */
    @Override
    public void reflashTablePanel() {
        super.reflashTablePanel();
        reflashPersonTblPanel();
        reflashPersonAtrrPanel();
    }

    // Escapes single quotes so the text can be embedded in a SQL string literal
    private static String sqlText(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * Replaces personData with the Crm_CreditPerson rows whose Account equals the PID of the
     * selected account row, or empties it when no row is selected, then tells PersonModel the data
     * changed.
     */
    private void reflashPersonTblPanel() {
        int idx = table.getSelectedRow();
        if (idx == -1) {
            personData.clear();
            tableModelForPerson.fireTableDataChanged();
            return;
        }

        // Column 0 of the base table's data row is read as the account PID.
        Integer acPid = (Integer) tableModel.getData().get(idx)[0];

        // The column order fixes the Object[] layout used elsewhere: 0 Name, 1 BeginTime, 2
        // EndTime, 3 Phone, 4 PID. PersonModel shows the first four, and ModPerson reads PID from
        // index 4.
        String sql = "";
        sql += "SELECT [Name]\n";
        sql += "       ,BeginTime\n";
        sql += "       ,EndTime\n";
        sql += "       ,Phone\n";
        sql += "       ,PID\n";
        sql += "FROM Crm_CreditPerson\n";
        sql += String.format("WHERE Account = %d\n", acPid);
        personData = executeSqlRetList(sql);
        tableModelForPerson.fireTableDataChanged();
    }

    /**
     * Copies the selected person's name, dates and phone into the input fields. With no person
     * selected, it clears name and phone and presets the begin date to now and the end date to the
     * same moment one year later, the defaults AddPerson then reads.
     */
    private void reflashPersonAtrrPanel() {
        int idx = tableForPerson.getSelectedRow();
        if (idx == -1) {
            paraPersonName.cleanData();
            paraPersonPhone.cleanData();

            Calendar c = Calendar.getInstance();
            paraPersonBeginDate.setValue(c.getTime());
            c.add(Calendar.YEAR, 1);
            paraPersonEndDate.setValue(c.getTime());
            return;
        }

        Object[] v = personData.get(idx);
        paraPersonName.setValue(v[0]);
        paraPersonBeginDate.setValue(v[1]);
        paraPersonEndDate.setValue(v[2]);
        paraPersonPhone.setValue(v[3]);
    }

    /**
     * Loads the account's current ZheKouFangShi name and the full name list off the event thread.
     * In done(), which SwingWorker runs on the event thread, it shows the current name on the left
     * and every other name on the right.
     */
    private void reflashDiscountPanel() {
        int idx = table.getSelectedRow();
        if (idx == -1) {
            selectedModel.removeAllElements();
            selectedList.updateUI();

            optionalModel.removeAllElements();
            optionalList.updateUI();
            return;
        }

        final Integer acPid = (Integer) tableModel.getData().get(idx)[0];
        new SwingWorker<Void, Void>() {
            String curDiscount;
            List<String> allDiscount;

            @Override
            protected Void doInBackground() throws Exception {
                String sql = "";
                sql += "SELECT zk.[Name]\n";
                sql += "FROM Crm_CreditAccount_ZheKou ac_zk\n";
                sql += "INNER JOIN ZheKouFangShi zk ON ac_zk.DiscountType = zk.PID\n";
                sql += String.format("WHERE ac_zk.Account = %d\n", acPid);
                curDiscount = (String) executeSqlRetObj(sql);

                sql = "SELECT [Name] FROM ZheKouFangShi\n";
                allDiscount = executeSqlRetList(sql);
                return null;
            }

            @Override
            protected void done() {
                selectedModel.removeAllElements();
                selectedModel.addElement(curDiscount);
                selectedList.updateUI();

                optionalModel.removeAllElements();
                // Names equal to the current one are skipped, so the current name never appears in
                // the optional list as well.
                for (String zk : allDiscount) {
                    if (zk.equals(curDiscount)) {
                        continue;
                    }
                    optionalModel.addElement(zk);
                }
                optionalList.updateUI();
            }
        }.execute();
    }

    /**
     * Builds input fields from the Crm_CreditPerson attributes Name, Phone, BeginTime and EndTime.
     * It lays them out with the three action buttons in a bordered pane on the left and puts the
     * person table in a scroll pane in the centre.
     */
    private JPanel crtPersonPanel() {
        Obj cardObj = getIwd().getObjByName("Crm_CreditPerson");
        paraPersonName = createParaForInput(cardObj.getAttrByName("Name"));
        paraPersonPhone = createParaForInput(cardObj.getAttrByName("Phone"));
        paraPersonBeginDate = createParaForInput(cardObj.getAttrByName("BeginTime"));
        paraPersonEndDate = createParaForInput(cardObj.getAttrByName("EndTime"));

        GridBagLayoutEx gx = new GridBagLayoutEx(5, 6, new Insets(3, 5, 3, 5));
        gx.addComponent(paraPersonName.getLabel(), 0,0, 3,1);
        gx.addComponent(paraPersonName.getComponent(), 3,0, 3,1);
        gx.addComponent(paraPersonBeginDate.getLabel(), 0,1, 3,1);
        gx.addComponent(paraPersonBeginDate.getComponent(), 3,1, 3,1);
        gx.addComponent(paraPersonEndDate.getLabel(), 0,2, 3,1);
        gx.addComponent(paraPersonEndDate.getComponent(), 3,2, 3,1);
        gx.addComponent(paraPersonPhone.getLabel(), 0,3, 3,1);
        gx.addComponent(paraPersonPhone.getComponent(), 3,3, 3,1);
        gx.addComponent(new JButton(new AddPerson()), 0,4, 2,1);
        gx.addComponent(new JButton(new ModPerson()), 2,4, 2,1);
        gx.addComponent(new JButton(new RmvPerson()), 4,4, 2,1);

        JPanel btnPane = new JPanel();
        btnPane.setBorder(BorderFactory.createEtchedBorder());
        fixSize(btnPane, new Dimension(ParaForInputBase.fixSizeForComponent.width*2 + 50, 0));
        gx.doLayout(btnPane);

        // personCols holds the display names in the same order as the first four columns of the
        // person query, so PersonModel's column index lines up with personData's.
        personCols.add(cardObj.getAttrByName("Name").getDspName());
        personCols.add(cardObj.getAttrByName("BeginTime").getDspName());
        personCols.add(cardObj.getAttrByName("EndTime").getDspName());
        personCols.add(cardObj.getAttrByName("Phone").getDspName());
        tableModelForPerson = new PersonModel();
        tableForPerson = new CommonTable();
        tableForPerson.setModel(tableModelForPerson);
        tableForPerson.setColWidth(0, 100);
        tableForPerson.setColWidth(1, 100);
        tableForPerson.setColWidth(2, 100);
        tableForPerson.setColWidth(3, 150);
        // Only the form is refreshed here, because choosing a person does not change personData.
        tableForPerson.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                reflashPersonAtrrPanel();
            }
        });
        tableForPerson.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(btnPane, BorderLayout.WEST);
        panel.add(new JScrollPane(tableForPerson), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Inserts a new person for the selected account from the input fields, after checking that a
     * name is given and that the account has no person with the same name.
     */
    private class AddPerson extends AbstractAction {

        public AddPerson() {
            super(getMessage("ADD"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int idx = table.getSelectedRow();
            if (idx == -1) {
                JOptionPane.showMessageDialog(owner, getMessage("DspCrm_CreditAccount.emptyAccount"));
                return;
            }
            Integer acPid = (Integer) tableModel.getData().get(idx)[0];

            String personName = (String) paraPersonName.getValue();
            String personPhone = (String) paraPersonPhone.getValue();
            // A null phone becomes an empty string. Passed through sqlText and %s, a null would
            // otherwise be stored as the text "null".
            if (personPhone == null) {
                personPhone = "";
            }
            Date beginDate = (Date) paraPersonBeginDate.getValue();
            Date endDate = (Date) paraPersonEndDate.getValue();

            if(FunctionItemBase.isNull(personName)){
                String tips = getMessage("DspCrm_CreditAccount.qdrMc");
                JOptionPane.showMessageDialog(owner, tips);
                paraPersonName.requestFocus();
                return;
            }

            String sql = "";
            sql += "SELECT COUNT(1)\n";
            sql += "FROM Crm_CreditPerson\n";
            sql += String.format("WHERE Account = %d\n", acPid);
            sql += String.format("      AND [Name] = '%s'\n",sqlText(personName));
            Integer count = (Integer) executeSqlRetObj(sql);
            // A name already present on this account gives a count of 1, so the duplicate message
            // is shown, the name is cleared and nothing is inserted.
            if(count>0){
                String tips = getMessage("DspCrm_CreditAccount.qdrMcCF");
                JOptionPane.showMessageDialog(owner, tips);
                paraPersonName.cleanData();
                paraPersonName.requestFocus();
                return;
            }

            // The PingYing column gets the value converterToFirstSpell derives from the name;
            // ModPerson recomputes it whenever the name is written.
            String pinYing = PopDlgBase.converterToFirstSpell(personName);
            sql = "INSERT INTO Crm_CreditPerson(Account\n";
            sql += "                              ,[Name]\n";
            sql += "                              ,[PingYing]\n";
            sql += "                              ,Phone\n";
            sql += "                              ,BeginTime\n";
            sql += "                              ,EndTime)\n";
            sql += String.format("VALUES(%d\n", acPid);
            sql += String.format("       ,'%s'\n", sqlText(personName));
            sql += String.format("       ,'%s'\n", sqlText(pinYing));
            sql += String.format("       ,'%s'\n", sqlText(personPhone));
            // Both dates are written as quoted literals from sdfDate, the same formatter
            // PersonModel uses to display them.
            sql += String.format("       ,'%s'\n", FunctionItemBase.sdfDate.format(beginDate));
            sql += String.format("       ,'%s')\n", FunctionItemBase.sdfDate.format(endDate));
            executeUpdateSql(sql);

            // In a standard JTable, the full data change fired by the reload leaves no person
            // selected, so the following form refresh resets the fields to their defaults.
            reflashPersonTblPanel();
            reflashPersonAtrrPanel();
        }
    }

    /**
     * Rewrites the selected person's row from the input fields. It returns without a message when
     * no account or person is selected or the name is empty.
     */
    private class ModPerson extends AbstractAction {

        public ModPerson() {
            super(getMessage("MOD"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int idx = table.getSelectedRow();
            if (idx == -1) {
                return;
            }
            Integer acPid = (Integer) tableModel.getData().get(idx)[0];

            String personName = (String) paraPersonName.getValue();
            String personPhone = (String) paraPersonPhone.getValue();
            if (personPhone == null) {
                personPhone = "";
            }
            Date beginDate = (Date) paraPersonBeginDate.getValue();
            Date endDate = (Date) paraPersonEndDate.getValue();

            if(FunctionItemBase.isNull(personName)){
                return;
            }

            idx = tableForPerson.getSelectedRow();
            if(idx == -1){
                return;
            }
            // The PID at index 4 identifies the row, so the duplicate check below can leave out
            // the person being edited.
            Integer curPersonPid = (Integer) personData.get(idx)[4];

            String sql = "";
            sql += "SELECT COUNT(1)\n";
            sql += "FROM Crm_CreditPerson\n";
            sql += String.format("WHERE Account = %d\n", acPid);
            sql += String.format("      AND [Name] = '%s'\n",sqlText(personName));
            // Leaving out the current PID lets a person be saved with an unchanged name (count 0),
            // while taking another person's name on the same account gives count 1 and is refused.
            sql += String.format("      AND PID != %d\n", curPersonPid);
            Integer count = (Integer) executeSqlRetObj(sql);
            if(count>0){
                String tips = getMessage("DspCrm_CreditAccount.qdrMcCF");
                JOptionPane.showMessageDialog(owner, tips);
                paraPersonName.cleanData();
                paraPersonName.requestFocus();
                return;
            }

            String pinYing = PopDlgBase.converterToFirstSpell(personName);
            sql = "UPDATE Crm_CreditPerson\n";
            sql += String.format("SET Phone = '%s'\n", sqlText(personPhone));
            sql += String.format("    ,[Name] = '%s'\n", sqlText(personName));
            sql += String.format("    ,[PingYing] = '%s'\n", sqlText(pinYing));
            sql += String.format("    ,BeginTime = '%s'\n", FunctionItemBase.sdfDate.format(beginDate));
            sql += String.format("    ,EndTime = '%s'\n", FunctionItemBase.sdfDate.format(endDate));
            // Matching both Account and PID limits the update to the selected person of the
            // selected account.
            sql += String.format("WHERE Account = %d\n", acPid);
            sql += String.format("      AND PID = %d\n", curPersonPid);
            executeUpdateSql(sql);

            reflashPersonTblPanel();
            reflashPersonAtrrPanel();
        }
    }

    /**
     * Deletes the selected person after a yes/no confirmation that shows the person's name.
     */
    private class RmvPerson extends AbstractAction {

        public RmvPerson() {
            super(getMessage("RMV"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int idx = table.getSelectedRow();
            if (idx == -1) {
                return;
            }
            Integer acPid = (Integer) tableModel.getData().get(idx)[0];

            idx = tableForPerson.getSelectedRow();
            if (idx == -1) {
                return;
            }
            String personName = (String) personData.get(idx)[0];

            String tips = getMessage("DspCrm_CreditAccount.RmvTips", new String[]{personName});
            int rs = JOptionPane.showConfirmDialog(owner, tips, getMessage("Warning"),
                    JOptionPane.YES_NO_OPTION);
            if (rs != JOptionPane.YES_OPTION) {
                return;
            }

            // The row is matched by account and name rather than PID; the duplicate-name checks in
            // AddPerson and ModPerson keep each name to one person per account.
            String sql = "";
            sql += "DELETE FROM Crm_CreditPerson\n";
            sql += String.format("WHERE Account = %d\n", acPid);
            sql += String.format("      AND [Name] = '%s'\n", sqlText(personName));
            executeUpdateSql(sql);

            reflashPersonTblPanel();
            reflashPersonAtrrPanel();
        }
    }

    /**
     * Read-only view over personData and personCols. Every column reports String, and columns 1
     * and 2 are turned into sdfDate text before display, so the dates appear as that formatter's
     * output rather than as Date objects.
     */
    private class PersonModel extends AbstractTableModel {

        @Override
        public int getColumnCount() {
            return personCols.size();
        }

        @Override
        public String getColumnName(int column) {
            return personCols.get(column);
        }

        @Override
        public Class<?> getColumnClass(int col) {
            return String.class;
        }

        @Override
        public int getRowCount() {
            return personData.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int col) {
            Object val = personData.get(rowIndex)[col];
            if (col == 1 || col == 2) {
                return FunctionItemBase.sdfDate.format(val);
            }
            return val;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    /**
     * Shared by the queries, PersonModel and the actions: personCols holds the four visible
     * headers, and personData holds one Object[] per person in query column order.
     */
    private List<String> personCols = new Vector<String>();
    private List<Object[]> personData = new Vector<Object[]>();
    private ParaForInputBase paraPersonName;
    private ParaForInputBase paraPersonPhone;
    private ParaForInputBase paraPersonBeginDate;
    private ParaForInputBase paraPersonEndDate;
    private CommonTable tableForPerson;
    private PersonModel tableModelForPerson;

    /**
     * Places the selected list, the arrow buttons and the optional list side by side at fixed
     * widths of 200, 40 and 200. The fill and weight 1.0 stretch them vertically, and horizontal
     * glue takes the remaining width.
     */
    private JPanel crtDiscountPanel() {
        JPanel panelForPrinter = createSelectedPanel();
        fixSize(panelForPrinter, new Dimension(200, 0));
        JPanel panelForBtn = createBtnPanelForDiscount();
        fixSize(panelForBtn, new Dimension(40, 0));
        JPanel optionalPrinterPanel = createOptionPanel();
        fixSize(optionalPrinterPanel, new Dimension(200, 0));

        PanelBuilder pb = new PanelBuilder();
        pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pb.add(panelForPrinter);
        pb.add(panelForBtn);
        pb.add(optionalPrinterPanel);
        pb.addHorizontalGlue();
        JPanel panel = new JPanel();
        pb.doLayout(panel);
        return panel;
    }

    private JList selectedList;
    private DefaultListModel selectedModel;

    private JPanel createSelectedPanel() {
        // show zhe kou
        selectedModel = new DefaultListModel();
        selectedList = new JList(selectedModel);
        selectedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A double click on the selected list fires the same action as toRightBtn, which is
        // RmvDiscount.
        selectedList.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e) {
                if(e.getClickCount() > 1) {
                    toRightBtn.doClick();
                }
            }
        });

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(getMessage("DspMemberType.zdzk")));
        panel.add(new JScrollPane(selectedList));
        return panel;
    }

    private JButton toLeftBtn;
    private JButton toRightBtn;
    /**
     * The toLeft button carries AddDiscount and the toRight button carries RmvDiscount. Both are
     * fixed at 32 by 32 and stacked below a blank line.
     */
    private JPanel createBtnPanelForDiscount() {
        toLeftBtn = new JButton(new AddDiscount());
        fixSize(toLeftBtn, new Dimension(32, 32));
        toLeftBtn.setIcon(createImageIcon("common/toLeft.gif"));

        toRightBtn = new JButton(new RmvDiscount());
        fixSize(toRightBtn, new Dimension(32, 32));
        toRightBtn.setIcon(createImageIcon("common/toRigth.gif"));

        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(10, 10, 10, 10));
        pb.addBlankLn();
        pb.addLn(toLeftBtn);
        pb.addLn(toRightBtn);
        JPanel panel = new JPanel();
        pb.doLayout(panel);
        return panel;
    }

    private JList optionalList;
    private DefaultListModel optionalModel;

    private JPanel createOptionPanel() {
        // show zhe kou
        optionalModel = new DefaultListModel();
        optionalList = new JList(optionalModel);
        // A double click on an optional name fires toLeftBtn, so AddDiscount runs with the clicked
        // item selected.
        optionalList.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e) {
                if(e.getClickCount() > 1) {
                    toLeftBtn.doClick();
                }
            }
        });

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(getMessage("DspMemberType.kxdzfs")));
        panel.add(new JScrollPane(optionalList));
        return panel;
    }

    /**
     * Deletes every Crm_CreditAccount_ZheKou row of the selected account, then inserts the PID of
     * each ZheKouFangShi row whose Name equals the chosen name. The account ends up linked only to
     * that name.
     */
    private class AddDiscount extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            int idx = table.getSelectedRow();
            if (idx == -1) {
                return;
            }
            Integer acPid = (Integer) tableModel.getData().get(idx)[0];

            idx = optionalList.getSelectedIndex();
            if(idx == -1){
                return;
            }
            String discount = (String) optionalModel.get(idx);

            String sql = "";
            sql += "DELETE FROM Crm_CreditAccount_ZheKou\n";
            sql += String.format("WHERE Account = %d\n", acPid);
            executeUpdateSql(sql);

            sql = "INSERT INTO Crm_CreditAccount_ZheKou(Account, DiscountType)\n";
            sql += String.format("SELECT %d ,PID\n", acPid);
            sql += "FROM ZheKouFangShi\n";
            sql += String.format("WHERE [Name] = '%s'\n", sqlText(discount));
            executeUpdateSql(sql);
        }
    }

    /**
     * Deletes every Crm_CreditAccount_ZheKou row of the selected account, leaving it with no link.
     */
    private class RmvDiscount extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            int idx = table.getSelectedRow();
            if(idx == -1){
                return;
            }
            Integer acPid = (Integer) tableModel.getData().get(idx)[0];

            String sql = "";
            sql += "DELETE FROM Crm_CreditAccount_ZheKou\n";
            sql += String.format("WHERE Account = %d\n", acPid);
            executeUpdateSql(sql);
        }
    }
}
