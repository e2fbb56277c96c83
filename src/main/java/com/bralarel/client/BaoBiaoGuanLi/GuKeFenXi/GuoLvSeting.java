/*
 * A modal dialog for editing a list of time-slot rows, each a String[3] of name, begin hour and
 * end hour, which it loads and saves through a DynamicReportBase. setReportBase must be called
 * before init, because init builds the column headers and button labels through
 * getReportBase().getMessage. init must also run before reflash, which loads the rows. The table
 * model reads and writes straight into the shared setingContent list and shows a computed 1-based
 * row number in column 0. setBtnStatus switches between view and edit modes, which controls both
 * the buttons and whether cells can be edited; Save validates, writes, then reloads.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class GuoLvSeting extends JDialog {
    private DynamicReportBase reportBase;
    private JButton btnAddAction, btnRmvAction,btnSaveAction,btnEditAction,btnCancelAction;
    private CommonTable shiDuanSetingTbl; //时段设置
    private TableModelForDesign tabelModelForDesign;
    
    public GuoLvSeting(Window owner) {
        super(owner);
    }
    
    /**
     * Buttons are built before the table, so btnAddAction exists when the model's isCellEditable
     * reads it. initColName appends to the header list, so a second call to init would add
     * duplicate column names.
     */
    public void init() {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(createBtnPanel(), BorderLayout.EAST);
        getContentPane().add(createDesignTablePanel(), BorderLayout.CENTER);
        setDlgProps();
    }
    
    /**
     * Replaces the list reference with a fresh read, which drops any unsaved edits, and returns to
     * view mode. The model reads setingContent on each call, so firing a data change is enough to
     * show the new list.
     */
    public void reflash() {
        setingContent = reportBase.readShiDuan();
        tabelModelForDesign.fireTableDataChanged();
        setBtnStatus(false);
    }
    
    public void setReportBase(DynamicReportBase reportBase) {
        this.reportBase = reportBase;
    }
    
    public DynamicReportBase getReportBase() {
        return reportBase;
    }
    
    /**
     * pack applies the 500x250 preferred size; it runs before centering so that the final size is
     * known when the dialog is positioned.
     */
    private void setDlgProps() {
        setModal(true);
        setResizable(false);
        setPreferredSize(new Dimension(500, 250));
        pack();
        setLocationRelativeTo(null);//在屏幕上居中显示
    }
    
    private JPanel createDesignTablePanel() {
        initColName();
        tabelModelForDesign = new TableModelForDesign();
        // Column 0 uses one renderer, created on first use and cached in rowHeaderRenderer, so the
        // row number looks like a header cell; every other column keeps the default renderer.
        shiDuanSetingTbl = new CommonTable(tabelModelForDesign) {
            @Override
            public TableCellRenderer getCellRenderer(int row, int column) {
                TableCellRenderer superCr = super.getCellRenderer(row, column);
                if (column == 0) {
                    if (rowHeaderRenderer == null) {
                        rowHeaderRenderer = new DefaultTableCellRenderer();
                        JTableHeader header = shiDuanSetingTbl.getTableHeader();
                        rowHeaderRenderer.setOpaque(true);
                        rowHeaderRenderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
                        rowHeaderRenderer.setVerticalAlignment(DefaultTableCellRenderer.CENTER);
                        rowHeaderRenderer.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
                        rowHeaderRenderer.setBackground(header.getBackground());
                    }
                    return rowHeaderRenderer;
                }
                else
                    return superCr;
            }
        };
        shiDuanSetingTbl.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // The combo items are the strings "1" to "24", which match the String column class and are
        // stored as strings in the row array.
        JComboBox beginCbx = new JComboBox();
        for (int i = 1; i <= 24; ++i) {
            beginCbx.addItem(String.valueOf(i));
        }
        // Table column 2 maps to array index 1 (begin) and column 3 maps to index 2 (end), because
        // getValueAt subtracts one.
        shiDuanSetingTbl.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(beginCbx));
             
        JComboBox endCbx = new JComboBox();
        for (int i = 1; i <= 24; ++i) {
            endCbx.addItem(String.valueOf(i));
        }
        shiDuanSetingTbl.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(endCbx));
        
        // With auto-resize off, the preferred widths 30+180+90+90=390 stay fixed, and the scroll
        // pane handles any overflow.
        shiDuanSetingTbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        shiDuanSetingTbl.setColWidth(0, 30);
        shiDuanSetingTbl.getColumnModel().getColumn(1).setPreferredWidth(180);
        shiDuanSetingTbl.getColumnModel().getColumn(2).setPreferredWidth(90);
        shiDuanSetingTbl.getColumnModel().getColumn(3).setPreferredWidth(90);
        shiDuanSetingTbl.setColumnSelectionAllowed(true);
        shiDuanSetingTbl.setRowSelectionAllowed(true);
        
        // One instance receives both press and drag events, because the row, y and height saved in
        // mousePressed are the baseline for mouseDragged.
        MouseAdapterListener ml = new MouseAdapterListener();
        shiDuanSetingTbl.addMouseListener(ml);
        shiDuanSetingTbl.addMouseMotionListener(ml);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEtchedBorder());
        panel.add(new JScrollPane(shiDuanSetingTbl), BorderLayout.CENTER);
        return panel;
    }


    private JPanel createBtnPanel() {
        btnAddAction = new JButton(new AddAction());
        btnAddAction.setIcon(PopDlgBase.createImageIcon("16-16/add.png"));
        btnRmvAction = new JButton(new RmvAction());
        btnRmvAction.setIcon(PopDlgBase.createImageIcon("16-16/delete.png"));
        btnSaveAction = new JButton(new SaveAction());
        btnSaveAction.setIcon(PopDlgBase.createImageIcon("16-16/email.png"));
        btnEditAction = new JButton(new EditAction());
        btnEditAction.setIcon(PopDlgBase.createImageIcon("16-16/document_edit.png"));
        btnCancelAction = new JButton(new CancelAction());
        btnCancelAction.setIcon(PopDlgBase.createImageIcon("16-16/cancel.png"));
        
        PanelBuilder pb = new PanelBuilder();
        pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,0,5,3), 0, 0));
        pb.add(btnEditAction);
        pb.addBlankLn();
        pb.add(btnAddAction);
        pb.addBlankLn();
        pb.add(btnRmvAction);
        pb.addBlankLn();
        pb.add(btnSaveAction);
        pb.addBlankLn();
        pb.add(btnCancelAction);
        pb.addHorizontalGlue();
        // The dialog opens in view mode: only Edit is enabled, and no cell can be edited.
        setBtnStatus(false);

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEtchedBorder());
        pb.doLayout(panel);
        return panel;
    }
    
    //-----------------------------------------初始化名字
    private void initColName() {
        colNameForDesign.add("  ");
        colNameForDesign.add(getReportBase().getMessage("GuoLvSeting.name"));
        colNameForDesign.add(getReportBase().getMessage("GuoLvSeting.begin"));
        colNameForDesign.add(getReportBase().getMessage("GuoLvSeting.end"));
    }
    
    /**
     * With editing true, Add, Remove, Save and Cancel are enabled and Edit is disabled; false
     * reverses this. Cell editing follows the Add button's state.
     */
    private void setBtnStatus(Boolean editing) {
        btnAddAction.setEnabled(editing);
        btnRmvAction.setEnabled(editing);
        btnSaveAction.setEnabled(editing);
        btnEditAction.setEnabled(!editing);
        btnCancelAction.setEnabled(editing);
    }
    
    /**
     * Passes an empty list. Fails as soon as any row has a null or empty name, begin or end, so a
     * row just added (three nulls) blocks Save until all its cells are filled. Only emptiness is
     * checked.
     */
    private boolean validate(List<String[]> data) {
        for(String[] v:data){
            if ((v[0] == null || "".equals(v[0])) || (v[1] == null || "".equals(v[1]))
                    || (v[2] == null || "".equals(v[2]))) {
                return false;
            }
        }
        return true;
    }
    
    //-----------------------------------------内部类
    class AddAction extends AbstractAction {
        AddAction() {
            super(getReportBase().getMessage("GuoLvSeting.add"));
        }
        public void actionPerformed(ActionEvent event) {
            // Inserts a row of three nulls after the selected row, or at the top when nothing is
            // selected. For example, with row index 2 selected, the new row goes to index 3 and
            // shows as number 4.
            String[] value = new String[3];
            int idx = shiDuanSetingTbl.getSelectedRow();
            if (idx == -1) {
                setingContent.add(0, value);
            }
            else {
                setingContent.add(idx + 1, value);
            }
            tabelModelForDesign.fireTableDataChanged();
        }
    }
    class RmvAction extends AbstractAction {
        RmvAction() {
            super(getReportBase().getMessage("GuoLvSeting.delete"));
        }
        public void actionPerformed(ActionEvent event) {
            // Nothing happens when no row is selected. The removal changes only the in-memory list
            // until Save.
            int idx = shiDuanSetingTbl.getSelectedRow();
            if (idx == -1) {
                return;
            }
            setingContent.remove(idx);
            //更新表格
            tabelModelForDesign.fireTableDataChanged();
        }
    }
    
    class SaveAction extends AbstractAction {
        SaveAction() {
            super(getReportBase().getMessage("GuoLvSeting.save"));
        }
        public void actionPerformed(ActionEvent event) {
            // On failure the dialog stays in edit mode, so the user can fill the empty cells and
            // save again.
            if(!validate(setingContent)) {
                JOptionPane.showMessageDialog(GuoLvSeting.this, reportBase.getMessage("GuoLvSeting.error"));
                return;
            }
            // Once written, reflash reloads the stored rows and returns to view mode.
            reportBase.writeShiDuan(setingContent);
            reflash();
        }
    }
    
    class EditAction extends AbstractAction {
        EditAction() {
            super(getReportBase().getMessage("GuoLvSeting.edit"));
        }
        public void actionPerformed(ActionEvent event) {
            setBtnStatus(true);
        }
    }
    
    class CancelAction extends AbstractAction {
        CancelAction() {
            super(getReportBase().getMessage("GuoLvSeting.cancel"));
        }
        public void actionPerformed(ActionEvent event) {
            // Discards all edits since Edit by reloading the stored rows.
            reflash();
        }
    }
    
    //----------------------------------------- GuoLvSeting table model
    class TableModelForDesign extends AbstractTableModel {

        public int getColumnCount() {
            return colNameForDesign.size();
        }
        /**
         * Integer for column 0 matches the row+1 that getValueAt returns there. Columns past 3 get
         * null.
         */
        @Override
        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return Integer.class;
                case 1:
                    return String.class;
                case 2:
                    return String.class;
                case 3:
                    return String.class;
                default:
                    return null;
            }
        }

        @Override
        public String getColumnName(int column) {
            return colNameForDesign.get(column);
        }

        public int getRowCount() {
            return setingContent.size();
        }

        /**
         * For example, row 0, col 3 reads setingContent.get(0)[2], the end hour; col 0 returns 1.
         */
        public Object getValueAt(int row, int col) {
            if (col == 0) {
                return row + 1;
            }
            return setingContent.get(row)[col-1];
        }


        /**
         * Writes to rows past the list end and to the number column are ignored. The value goes
         * into the row array held by the list, so it changes setingContent directly. The array is
         * a String[], so the value must be a String, as the combo and text editors supply.
         */
        @Override
        public void setValueAt(Object value, int row, int col) {
            if (row >= setingContent.size()) {
                return;
            } else if (col != 0) {
                Object[] content = setingContent.get(row);
                content[col-1] = value;
            }

        }

        /**
         * Only in edit mode, and never the row-number column.
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return btnAddAction.isEnabled() && columnIndex != 0;
        }
    }
    
    // 拖动第一列行底边调整行高
    class MouseAdapterListener extends MouseAdapter implements MouseListener {
        int oldY = 0;
        int newY = 0;
        int row = 0; 
        int oldHeight = 0;
        boolean drag = false;
        int increase = 0;
        /**
         * Sums the heights of rows 0 through the hovered row to find that row's bottom edge. Drag
         * mode turns on when the pointer is less than 3 pixels above it. For example, with
         * 16-pixel rows, hovering row 1 at y=30 gives 32-30=2, so the resize cursor is shown.
         */
        public void mouseMoved(MouseEvent e) {
            int onRow =  shiDuanSetingTbl.rowAtPoint(e.getPoint());
            int onCol = shiDuanSetingTbl.columnAtPoint(e.getPoint());
            if (onCol != 0) {
                return;
            }
            int height = 0;
            for (int i = 0; i <= onRow; i++) {
                height += shiDuanSetingTbl.getRowHeight(i);
            }
            if (height - e.getY() < 3) {
                drag = true;
                shiDuanSetingTbl.setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
            } else {
                drag = false;
                shiDuanSetingTbl.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
        /**
         * The new height is the height at press plus the vertical distance dragged, with a minimum
         * of 18. For example, oldHeight 20, pressed at y=40 and dragged to 30 gives 10, which is
         * raised to 18.
         */
        public void mouseDragged(MouseEvent e) {
            if (drag) {
                int value = oldHeight + e.getY() - oldY;
                if (value < 18) {
                    shiDuanSetingTbl.setRowHeight(row, 18);
                } else {
                    shiDuanSetingTbl.setRowHeight(row, (oldHeight + e.getY() - oldY));
                }
            }
        }
    
        /**
         * Saves the press point, the row under it and that row's current height as the baseline
         * for the drag.
         */
        public void mousePressed(MouseEvent e) {
            oldY = e.getY();
            row =  shiDuanSetingTbl.rowAtPoint(e.getPoint());
            oldHeight = shiDuanSetingTbl.getRowHeight(row);
        }
    
        public void mouseReleased(MouseEvent e) {
            newY = e.getY();
            shiDuanSetingTbl.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }
    /**
     * These initializers run before the constructor body, so the lists exist before init.
     * setingContent is replaced on each reflash, and rowHeaderRenderer stays null until column 0
     * is first rendered.
     */
    private List<String> colNameForDesign = new Vector<String>();
    private List<String[]> setingContent = new Vector<String[]>();
    private DefaultTableCellRenderer rowHeaderRenderer;
}
