/*
 * Provides the base for a tab page that edits table data tied to a bean of type T, with a button
 * row above a CommonTable. Add, remove and save run the subclass hooks attache, dettache and save
 * on a SwingWorker thread. Back on the event thread, each either shows the thrown exception or
 * makes the table re-read its model. Edit and cancel switch an edit mode through setBtnStatus,
 * which enables buttons and notifies an optional OperationListener; through editBtn's state it
 * also decides which cells DefaultTableModelExt lets the user edit. init must run first, since it
 * creates the buttons and the table the actions use.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

/**
 * <h3>描述：标签页面的基类，用法</h3>
 * <ol>
 * <li>更新一个table的时候：</li>
 * <li>attach 为更新后的bean建立表连接(background)</li>
 * <li>dettach 和原本的对象解除表连接(background)</li>
 * <li>save按照需修改连接信息(background)</li>
 * </ol>
 */
public abstract class BeanTabPaneContentBase<T extends Object> extends
        FunctionItemBase
{
    /**
     * <h3>描述：建立</h3>
     */
    protected abstract void attache();

    /**
     * <h3>描述：解除连接</h3>
     */
    protected abstract void dettache();

    /**
     * <h3>描述：保存</h3>
     */
    protected abstract boolean save();

    /**
     * Puts the button row at the top and the table in the center of the inherited contentPanel;
     * creating both here is what makes table and the buttons non-null.
     */
    public void init()
    {
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(crtBtnPane(), BorderLayout.NORTH);
        contentPanel.add(crtTablePane(), BorderLayout.CENTER);
    }

    /**
     * Base table model whose columns come from an ordered name-to-class map that initCol fills
     * once.
     */
    protected abstract class DefaultTableModelExt extends AbstractTableModel
    {
        public DefaultTableModelExt()
        {
            // Runs from this constructor, after colMap is created but before any subclass field
            // initializers, so initCol must not depend on fields of the concrete model.
            initCol(colMap);
        }

        /**
         * 初始化字段名，使用有序的Map实现
         */
        protected abstract void initCol(Map<String, Class<?>> columns);

        @Override
        public int getColumnCount()
        {
            return colMap.keySet().size();
        }

        @Override
        public String getColumnName(int column)
        {
            return getName(column);
        }

        /**
         * Walks the keys in insertion order: with columns ID, Name, Date, column 1 gives Name, and
         * an index past the end gives null.
         */
        private String getName(int column)
        {
            int i = 0;
            for (String name : colMap.keySet())
            {
                if (i == column)
                    return name;
                ++i;
            }
            return null;
        }

        @Override
        public Class<?> getColumnClass(int col)
        {
            // An out-of-range column yields a null name and, with no null key in the map, a null
            // class.
            return colMap.get(getName(col));
        }

        @Override
        public boolean isCellEditable(int row, int column)
        {
            // Column 2 is never editable; every other column is editable only while editBtn is
            // disabled, which is the edit mode set by setBtnStatus(true).
            if (column == 2)
                return false;
            return !editBtn.isEnabled();
        }

        private Map<String, Class<?>> colMap = new LinkedHashMap<>();

    }

    private class AddAction extends AbstractAction
    {
        AddAction()
        {
            super(getMessage("ADD"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // attache runs off the event thread, while done runs on it, so the table is only
            // touched in done.
            new SwingWorker<Void, Void>()
            {
                @Override
                protected Void doInBackground() throws Exception
                {
                    attache();
                    return null;
                }

                @Override
                protected void done()
                {
                    // On failure the table is not refreshed and the edit mode is left unchanged.
                    if (showFailure(this))
                        return;
                    ((AbstractTableModel) table.getModel())
                            .fireTableDataChanged();
                }
            }.execute();
        }
    }

    private class removeAction extends AbstractAction
    {
        removeAction()
        {
            super(getMessage("RMV"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            new SwingWorker<Void, Void>()
            {

                @Override
                protected Void doInBackground() throws Exception
                {
                    dettache();
                    return null;
                }

                @Override
                protected void done()
                {
                    if (showFailure(this))
                        return;
                    ((AbstractTableModel) table.getModel())
                            .fireTableDataChanged();
                }
            }.execute();
        }
    }

    private class SaveAction extends AbstractAction
    {
        SaveAction()
        {
            super(getMessage("SAVE"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            new SwingWorker<Void, Void>()
            {
                boolean saveResult = false;

                @Override
                protected Void doInBackground() throws Exception
                {
                    // A false result, like an exception, skips the refresh and leaves the page in
                    // edit mode.
                    saveResult = save();
                    return null;
                }

                @Override
                protected void done()
                {
                    if (showFailure(this))
                        return;
                    if (saveResult == false)
                        return;
                    ((AbstractTableModel) table.getModel())
                            .fireTableDataChanged();
                    reflash();
                    setBtnStatus(false);
                }
            }.execute();
        }
    }

    private class EditAction extends AbstractAction
    {
        EditAction()
        {
            super(getMessage("EDIT"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Enables cell editing and the add, remove, save and cancel buttons, and disables edit
            // itself.
            setBtnStatus(true);
        }
    }

    private class CancelAction extends AbstractAction
    {
        CancelAction()
        {
            super(getMessage("Cancel"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Reloads through reflash before leaving edit mode; no worker is used here, so reflash
            // runs on the event thread.
            reflash();
            setBtnStatus(false);
        }
    }

    protected JComponent crtTablePane()
    {
        // Overridable, but the actions cast the table's model to AbstractTableModel before firing,
        // so any replacement table must keep such a model.
        table = new CommonTable();
        return new JScrollPane(table);
    }

    protected SpringContextAdapter spring = SpringContextAdapter.getInstance();

    /**
     * Optional; while null, setBtnStatus notifies no one.
     */
    private OperationListener operLister;

    @Override
    public String getMessage(String string)
    {
        return spring.getMessageSource().getMessage(string);
    }

    // Reads the worker's result; a failure is shown and true is returned.
    private boolean showFailure(SwingWorker<?, ?> worker)
    {
        // Called from done, so the worker has finished and get returns at once; an exception from
        // doInBackground arrives wrapped in an ExecutionException.
        try
        {
            worker.get();
            return false;
        }
        catch (InterruptedException | ExecutionException ex)
        {
            // Restores the interrupt flag that catching InterruptedException clears.
            if (ex instanceof InterruptedException)
                Thread.currentThread().interrupt();
            // Unwraps the wrapper so that, for example, an IllegalStateException thrown by save is
            // shown instead of the ExecutionException around it.
            Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
            JOptionPane.showMessageDialog(table, cause.toString(), "Error",
                    JOptionPane.ERROR_MESSAGE);
            return true;
        }
    }

    /**
     * 编辑状态的时候：table和add、remove、save、cancel可用，edit不可用
     * <p>
     * 非编辑状态的时候：只有edit可用，table不可编辑
     * 
     * @param bEdit
     *            是否编辑状态
     */
    public void setBtnStatus(Boolean bEdit)
    {
        // bEdit is boxed, so passing null fails at this first unboxing before any button changes.
        addBtn.setEnabled(bEdit);
        removeBtn.setEnabled(bEdit);
        saveBtn.setEnabled(bEdit);
        editBtn.setEnabled(!bEdit);
        cancelBtn.setEnabled(bEdit);
        // The listener receives the same mode after all buttons are set.
        if (operLister != null)
            operLister.changeStatus(bEdit);
    }

    /**
     * Each button is bound to its action, whose label comes from the message keys ADD, RMV, SAVE,
     * EDIT and Cancel.
     */
    protected JPanel crtBtnPane()
    {
        JPanel btnPane = new JPanel();
        btnPane.setBorder(BorderFactory.createEtchedBorder());
        addBtn = new JButton(new AddAction());
        removeBtn = new JButton(new removeAction());
        saveBtn = new JButton(new SaveAction());
        editBtn = new JButton(new EditAction());
        cancelBtn = new JButton(new CancelAction());

        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(5, 5, 5, 5));
        pb.add(addBtn);
        pb.add(removeBtn);
        pb.add(saveBtn);
        pb.add(editBtn);
        pb.add(cancelBtn);
        pb.addHorizontalGlue();
        pb.doLayout(btnPane);
        return btnPane;
    }

    protected JButton addBtn;
    protected JButton removeBtn;
    protected JButton saveBtn;
    protected JButton editBtn;
    protected JButton cancelBtn;

    protected CommonTable table;

    /**
     * Held for subclasses; this class only stores and returns it.
     */
    private T bean;

    public void setBean(T bean)
    {
        this.bean = bean;
    }

    public T getBean()
    {
        return bean;
    }

    public void setOperLister(OperationListener operLister)
    {
        this.operLister = operLister;
    }

    public OperationListener getOperLister()
    {
        return operLister;
    }

    /**
     * Lets an owner follow the edit-mode changes made by setBtnStatus.
     */
    static public interface OperationListener
    {
        /**
         * 编辑状态改变时通知
         * 
         * @param edit
         *            是否处于可编辑状态
         */
        void changeStatus(boolean edit);
    }
}
