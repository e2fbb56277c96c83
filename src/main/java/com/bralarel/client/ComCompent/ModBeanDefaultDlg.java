/*
 * Builds the generic modal edit dialog for a bean. init lays out a tabbed pane whose first tab is
 * the attribute panel, a column of previous/next record buttons on the right, and commit, cancel
 * and apply buttons at the bottom. The record buttons run the inherited navigation actions and
 * then resync the dialog's bean with the one the attribute panel shows. Button enablement is
 * driven from two places: the tab change listener and operListener, which a tab content calls with
 * its edit state. The buttons are created during init, so setBtnStation and the listener only work
 * after init has run.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 一般Bean的修改对话框
 *
 */
public class ModBeanDefaultDlg extends ModBeanBaseDlg {
    /**
     * 无参构造函数
     */
    public ModBeanDefaultDlg() {
        super();
    }

    public ModBeanDefaultDlg(Window owner) {
        super(owner);
    }
    /**
     * 不请求焦点
     */
    @Override
    public void requestFocus() {
    }
    /**
     * 初始化对话框
     */
    @Override
    public void init() {
        // The title is the localized ModBeanBaseDlg.title pattern filled with the bean's display
        // name, so obj must be set before init is called.
        setTitle(getMessageSource().getMessage("ModBeanBaseDlg.title",
                new String[] { obj.getDspName() }));
        Dimension screenSize = CommonFunc.getScreenMaxValidSize();

        // Sized to half the usable screen plus a fixed margin; for a 1920x1080 usable area this
        // gives 1040 by 640. Resizing is disabled below, so this stays the final size.
        setPreferredSize(new Dimension(screenSize.width / 2 + 80,
                screenSize.height / 2 + 100));

        setModal(true);
        setResizable(false);
        // pack and centering run before any content is added; because a preferred size is set,
        // pack uses that size rather than the still-empty content.
        pack();
        setLocationRelativeTo(null);

        // Only the attribute tab is added here, so index 0 is the attribute panel, which the
        // change listener below relies on.
        tabPanel = new JTabbedPane();
        tabPanel.addTab(getMessage("ModBeanBaseDlg.Attr"), createAttrPanel());

        JPanel panEast = new JPanel(new BorderLayout());

        panEast.setLayout(new BorderLayout());
        panEast.add(tabPanel, BorderLayout.CENTER);
        panEast.add(createUpDownBtnPane(), BorderLayout.EAST);
        panEast.add(createBtnPanel(), BorderLayout.SOUTH);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panEast, BorderLayout.CENTER);

        tabPanel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Commit, cancel and apply stay usable on the attribute tab, or on any other tab
                // when the attribute panel holds unsaved changes; switching to a second tab with
                // no attribute edits disables all three.
                boolean isShowAttrPane = tabPanel.getSelectedIndex() == 0
                        || getAttrPanel().getDataHasChange();

                btnCancel.setEnabled(isShowAttrPane);
                btnApply.setEnabled(isShowAttrPane);
                btnCommit.setEnabled(isShowAttrPane);
            }
        });
    }
    /**
     * 创建对话框下面的提交、取消和应用按钮
     * @return 显示按钮的面板
     */
    @Override
    protected JPanel createBtnPanel() {

        // Commit gets F3 and cancel gets Escape as hot keys.
        btnCommit = new JButton(new ActionForCommit());
        addHotKeyForBtn(btnCommit, KeyEvent.VK_F3);

        btnCancel = new JButton(new ActionForCancel());
        addHotKeyForBtn(btnCancel, KeyEvent.VK_ESCAPE);

        // Apply is built on the same commit action as the commit button and only gets a different
        // label.
        btnApply = new JButton(new ActionForCommit());
        btnApply.setText(getMessage("YingYong"));
        // Enter is bound through btnCommit, so pressing Enter triggers the commit action.
        addHotKeyForBtn(btnCommit, KeyEvent.VK_ENTER);

        JPanel pn = new JPanel();
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(5, 5, 5, 5));
        pb.addHorizontalGlue();

        pb.add(btnCommit);
        pb.add(btnCancel);
        pb.add(btnApply);
        pb.doLayout(pn);

        return pn;
    }
    /**
     * 创建可以上一条记录和下一条记录的按钮的面板
     * @return 可以上一条记录和下一条记录的按钮的面板
     */
    protected JPanel createUpDownBtnPane() {
        logger.trace("enter");
        // Each record button first runs its inherited navigation action. When the attribute panel
        // then shows a different bean, that bean becomes the dialog's bean instance, so overrides
        // of setBeanInstane see the new record.
        btnPreRecode = new JButton(new ActionForPreRecode() {
            public void actionPerformed(ActionEvent e) {
                super.actionPerformed(e);

                // There is nothing to resync when either side has no bean, and returning here
                // keeps equals from being called on null.
                if (getBeanInstane() == null
                        || getAttrPanel().getBean() == null) {
                    return;
                }

                if (!getBeanInstane().equals(getAttrPanel().getBean())) {
                    setBeanInstane(getAttrPanel().getBean());
                }
            }
        });
        btnPreRecode.setText("");
        btnPreRecode.setIcon(createImageIcon("common/up.gif"));

        btnNextRecode = new JButton(new ActionForNextRecode() {
            public void actionPerformed(ActionEvent e) {
                super.actionPerformed(e);

                if (getBeanInstane() == null
                        || getAttrPanel().getBean() == null) {
                    return;
                }

                if (!getBeanInstane().equals(getAttrPanel().getBean())) {
                    setBeanInstane(getAttrPanel().getBean());
                }
            }
        });
        btnNextRecode.setText("");
        btnNextRecode.setIcon(createImageIcon("common/down.gif"));
        // Both record buttons are icon-only and held at 32 by 32 pixels.
        fixSize(btnPreRecode, new Dimension(32, 32));
        fixSize(btnNextRecode, new Dimension(32, 32));

        JPanel shangXiaBtnPanel = new JPanel();
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(5, 5, 5, 5));
        pb.addLn(btnPreRecode);
        pb.addLn(btnNextRecode);
        pb.doLayout(shangXiaBtnPanel);

        return shangXiaBtnPanel;
    }

    /**
     * Tab contents report edit mode through this listener. While editing, navigation and the
     * dialog buttons are locked.
     */
    BeanTabPaneContentBase.OperationListener operListener = new BeanTabPaneContentBase.OperationListener() {
        public void changeStatus(boolean bEdit) {
            setBtnStation(bEdit);
        }
    };
    /**
     * 根据是否编辑状态设置各个按钮是否可用
     * @param bEdit 是否编辑状态
     */
    private void setBtnStation(boolean bEdit) {
        btnPreRecode.setEnabled(!bEdit);
        btnNextRecode.setEnabled(!bEdit);
        btnCommit.setEnabled(!bEdit);
        btnCancel.setEnabled(!bEdit);
        // Apply is re-enabled after editing only if the attribute panel has changed data. With
        // bEdit false and no changes, the other four buttons are enabled and apply stays disabled.
        btnApply.setEnabled(!bEdit && getAttrPanel().getDataHasChange());
    }

    /**
     * Table cell editor that always returns the comboBox field as the editing component and
     * reports its selected item as the cell value.
     */
    class JComboBoxCellEditor extends DefaultCellEditor {
        protected JComboBox comboBox;

        public JComboBoxCellEditor() {
            super(new JComboBox());
            comboBox = new JComboBox();
        }

        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int row, int column) {
            return comboBox;
        }

        public Object getCellEditorValue() {
            return comboBox.getSelectedItem();
        }

        public boolean stopCellEditing() {
            return super.stopCellEditing();
        }

        protected void fireEditingStopped() {
            super.fireEditingStopped();
        }
    }
    protected JTabbedPane tabPanel;

    /**
     * These are assigned in createBtnPanel and createUpDownBtnPane and stay null until init runs.
     */
    private JButton btnPreRecode, btnNextRecode, btnApply, btnCommit, btnCancel;
}
