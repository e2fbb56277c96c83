/*
 * Modal edit dialog for one bean of the entity described by the inherited obj. init builds a
 * button bar and a PanelForAttr holding obj's visible attributes, with F1/F2/F3/ESC bound to
 * previous, next, commit and cancel. saveBean requires the panel's updateBean to succeed, lets
 * saveBeanBefore adjust some bean types, runs an extra SQL update for Warehouse, stores the bean
 * through GlobalFunctions.execCRUD, then saveBeanAfter writes the id back and refreshes
 * childDspDlg, dspDlg or qxglPanel. Subclasses change the save mode through getPanelStatus and
 * getCRUD. dspDlg and any injected attrPanel must be set before init, which reads them.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.QuanXianGuanLi.QuanXianGuanLi;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.CaiPing;
import com.bralarel.framework.beans.CaiPingDaiLei;
import com.bralarel.framework.beans.CaiPingXiaoLei;
import com.bralarel.framework.beans.St_AccountPeriod;
import com.bralarel.framework.beans.Staff;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Constructor;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public class ModBeanBaseDlg extends PopDlgBase {
    public ModBeanBaseDlg(){
        super();
    }

    public ModBeanBaseDlg(Window owner){
        super(owner);
    }

    /**
     * Created in createBtnPanel. The previous, next and cancel handlers call doClick on it to
     * save, so it must exist before any of them runs.
     */
    protected JButton btnCommit;

    /**
     * The class name is built from prefix + beanName + "Dlg", e.g. "Staff" gives
     * com.bralarel.client.ComCompent.ModStaffDlg. Any failure, such as a missing class, no Window
     * or no-arg constructor, or a class that is not a ModBeanBaseDlg, silently yields a plain
     * ModBeanBaseDlg.
     */
    public static ModBeanBaseDlg getDlgByBeanName(String beanName,Window owner) {
        String prefix = "com.bralarel.client.ComCompent.Mod";
        try {
            ModBeanBaseDlg dlg = null;
            if (owner != null) {
                Constructor demoConstructor = Class.forName(String.format("%s%sDlg",prefix,beanName)).getConstructor(Window.class);
                dlg = (ModBeanBaseDlg)demoConstructor.newInstance(owner);
            } else {
                dlg = (ModBeanBaseDlg)Class.forName(String.format("%s%sDlg",prefix,beanName)).newInstance();
            }
            return dlg;
        }catch(Exception e){
            if (owner != null) {
                return new ModBeanBaseDlg(owner);
            } else {
                return new ModBeanBaseDlg();
            }
        }
    }

    @Override
    public void init() {
        // obj must already be set, since its display name fills the title.
        setTitle(getMessageSource().getMessage("ModBeanBaseDlg.title",
                new String[]{obj.getDspName()}));

        Dimension screenSize = CommonFunc.getScreenMaxValidSize();
        // Because the preferred size is set explicitly, pack yields exactly that size before any
        // content is added. For example, a 1920x1040 usable screen gives 960x620.
        setPreferredSize(new Dimension(screenSize.width/2,screenSize.height/2 + 100));
        setModal(true);
        setResizable(false);
        this.pack();
        setLocationRelativeTo(null);
        getContentPane().setLayout(new BorderLayout());
        // createBtnPanel reads dspDlg, so setDspDlg has to happen before init for the previous and
        // next buttons to appear.
        getContentPane().add(createBtnPanel(),BorderLayout.NORTH);
        getContentPane().add(createAttrPanel(),BorderLayout.CENTER);
    }

    public void setDspDlg(DspBeanBaseDlg dspDlg) {
        this.dspDlg = dspDlg;
    }
    public DspBeanBaseDlg getDspDlg() {
        return dspDlg;
    }

    public void setAttrPanel(PanelForAttr attrPanel) {
        this.attrPanel = attrPanel;
    }
    public PanelForAttr getAttrPanel() {
        return attrPanel;
    }

    public void setBeanInstane(Object beanInstane) {
        this.beanInstane = beanInstane;
        // Pushes the bean straight into the panel, so attrPanel must already exist: either
        // injected with setAttrPanel or created by init.
        getAttrPanel().setBean(beanInstane);
    }
    public Object getBeanInstane() {
        return beanInstane;
    }

    public void setChildDspDlg(DspBeanBaseDlg childDspDlg) {
        this.childDspDlg = childDspDlg;
    }
    public DspBeanBaseDlg getChildDspDlg() {
        return childDspDlg;
    }

    public void setQxglPanel(QuanXianGuanLi qxglPanel) {
        this.qxglPanel = qxglPanel;
    }
    public QuanXianGuanLi getQxglPanel() {
        return qxglPanel;
    }

    protected JPanel createBtnPanel() {
        logger.trace("enter");
        // A default GridLayout is a single row, so the buttons share the width equally: four with
        // dspDlg, two without.
        JPanel btnPanel = new JPanel(new GridLayout());
        btnPanel.setBorder(BorderFactory.createEtchedBorder());
        btnPanel.setPreferredSize(new Dimension(0,50));
        JButton btn = null;
        if (dspDlg != null) {
            btn = new JButton(new ActionForPreRecode());
            // The hotkey suffix is appended to the action's localized name.
            btn.setText(String.format("%s(F1)", btn.getText()));
            btnPanel.add(btn);
            addHotKeyForBtn(btn, KeyEvent.VK_F1);

            btn = new JButton(new ActionForNextRecode());
            btn.setText(String.format("%s(F2)", btn.getText()));
            btnPanel.add(btn);
            addHotKeyForBtn(btn, KeyEvent.VK_F2);

        }
        btnCommit = new JButton(new ActionForCommit());
        btnCommit.setText(String.format("%s(F3)", btnCommit.getText()));
        btnPanel.add(btnCommit);
        addHotKeyForBtn(btnCommit,KeyEvent.VK_F3);

        btn = new JButton(new ActionForCancel());
        btn.setText(String.format("%s(ESC)", btn.getText()));
        btnPanel.add(btn);
        addHotKeyForBtn(btn,KeyEvent.VK_ESCAPE);

        return btnPanel;
    }

    protected JPanel createAttrPanel() {
        logger.trace("enter");
        if (attrPanel == null) {
            // A panel injected through setAttrPanel is reused; only when none was given is a new
            // one built here.
            attrPanel = new PanelForAttr(this);
        }
        attrPanel.setIwd(getIwd());
        attrPanel.setMessageSource(getMessageSource());
        attrPanel.setSessionFactory(getSessionFactory());
        // The attribute list and status are set before attrPanel.init, so init sees them.
        setShowAttrsInAttrPanel();
        attrPanel.setStatus(getPanelStatus());
        attrPanel.init();
        return attrPanel;
    }

    protected void setShowAttrsInAttrPanel() {
        // Attributes are appended in obj's order to whatever selfAttrs already holds.
        Iterator<Attr> it = obj.getAllAttrs().iterator();
        while(it.hasNext()) {
            Attr attr = it.next();
            // Invisible attributes are dropped, and so are related-object attributes whose
            // relation is BothWayN_N or BothWay1_N. Every other attribute is shown.
            if ((!attr.getVisible()) ||
                ((attr.getType() == Attr.AttrType.relatedObj) && ((Attr.RelationType.BothWayN_N == attr.getRelationType()) ||
                                                                  (Attr.RelationType.BothWay1_N == attr.getRelationType())))) {
                continue;
            }

            getAttrPanel().getSelfAttrs().add(attr);
        }
    }
    /**
     * Built only when dspDlg is set. It moves the panel to the previous row of dspDlg's table.
     */
    protected class ActionForPreRecode extends AbstractAction{
        public ActionForPreRecode() {
            super(getMessage("ModBeanBaseDlg.preBtn.title"));
        }
        public void actionPerformed(ActionEvent e) {
           if (attrPanel.getDataHasChange()) {
               Integer iRet = JOptionPane.showConfirmDialog(getContentPane(),
                       getMessage("ShiFuoBaoCun"),
                       getMessage("Tips"),
                       JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
               // On YES the save runs, and if updateBean rejects the input the dialog stays on
               // the current record. CANCEL stays put. NO discards the edits and moves
               // on.
               if (JOptionPane.YES_OPTION == iRet.intValue()) {
                   Boolean updateFlag = getAttrPanel().updateBean();
                   if (updateFlag==false) {
                       return;
                   }
                   // The click runs commit, and therefore saveBean, which calls updateBean again
                   // with the dialog's own status.
                   btnCommit.doClick();
               } else if (JOptionPane.CANCEL_OPTION == iRet.intValue()) {
                   return;
               }
           }
           JTable table = dspDlg.table;
           BeanDataModel tableModel = dspDlg.tableModel;

           // Needs at least one selected row and uses the first one. For example, with row 3
           // selected it loads bean 2 and selects row 2. Row 0 shows a message and stays put.
           int curRow = table.getSelectedRows()[0];
           //is the first record?
           if (curRow == 0) {
               JOptionPane.showMessageDialog(getContentPane(),
                       getMessage("ModBeanBaseDlg.preBtn.error"),
                       getMessage("Tips"),
                       JOptionPane.INFORMATION_MESSAGE);
               return;
           }
           curRow = curRow - 1;

           // The panel is given the new bean before the table selection moves, so both show the
           // same record.
           attrPanel.setBean(tableModel.getBeanInstance(curRow));
           table.setRowSelectionInterval(curRow,curRow);
        }
    }

    protected class ActionForNextRecode extends AbstractAction{
        public ActionForNextRecode() {
            super(getMessage("ModBeanBaseDlg.nextBtn.title"));
        }
        public void actionPerformed(ActionEvent e) {
            if (attrPanel.getDataHasChange()) {
                Integer iRet = JOptionPane.showConfirmDialog(getContentPane(),
                        getMessage("ShiFuoBaoCun"),
                        getMessage("Tips"),
                        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                // Same YES/NO/CANCEL handling as the previous-record action: a save that
                // updateBean rejects keeps the current record.
                if (JOptionPane.YES_OPTION == iRet.intValue()) {
                    Boolean updateFlag = getAttrPanel().updateBean();
                    if (updateFlag==false) {
                        return;
                    }
                    btnCommit.doClick();
                } else if (JOptionPane.CANCEL_OPTION == iRet.intValue()) {
                    return;
                }
            }

            JTable table = dspDlg.table;
            BeanDataModel tableModel = dspDlg.tableModel;

            // With 5 rows, row 4 is the last and only shows a message. Row 2 moves to row 3.
            int curRow = table.getSelectedRows()[0];
            //已经是最后一条记录了？
            if (curRow == tableModel.getRowCount() -1 ) {
                JOptionPane.showMessageDialog(getContentPane(),
                                              getMessage("ModBeanBaseDlg.nextBtn.error"),
                                              getMessage("Tips"),
                                              JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            curRow = curRow +1;

            attrPanel.setBean(tableModel.getBeanInstance(curRow));
            table.setRowSelectionInterval(curRow, curRow);
        }
    }

    /**
     * The general page's save (ModCaiPingDlg, ModCaiPingExtDlg): true when the save went through.
     */
    protected Boolean SaveChangGuiData() {
        return true;
    }

    /**
     * With this default of false, QuXiaoAction closes at once without asking to save.
     */
    protected Boolean isChangGuiParasChanged() {
        return false;
    }

    /** The general page's Apply button: enabled while there is something to save. */
    protected JButton yingYongBtn;

    protected class QueDingAction extends AbstractAction {
        QueDingAction() {
            super(getMessage("QueDing"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A save that returns false leaves the dialog open. The default SaveChangGuiData
            // returns true, so the dialog closes immediately.
            if (SaveChangGuiData()) {
                setVisible(false);
                dispose();
            }
        }
    }

    protected class QuXiaoAction extends AbstractAction {
        QuXiaoAction() {
            super(getMessage("QuXiao"));
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            logger.trace("enter");
            // if data changed, ask for save
            if (isChangGuiParasChanged()) {
                // ask for save
                Integer iRet = JOptionPane.showConfirmDialog(getContentPane(),
                        getMessage("ShiFuoBaoCun"), getMessage("Tips"),
                        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                // yes
                if (JOptionPane.YES_OPTION == iRet) {
                    // yingYongBtn must be assigned by a subclass before this runs. NO skips saving
                    // and closes the dialog.
                    yingYongBtn.doClick();
                } else // cancel
                if (JOptionPane.CANCEL_OPTION == iRet) {
                    return;
                }
            }

            setVisible(false);
            dispose();
        }
    }

    protected class YingYongAction extends AbstractAction {
        YingYongAction() {
            super(getMessage("YingYong"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Saves without closing the dialog, so the user can keep editing.
            SaveChangGuiData();
        }
    }

    protected class ActionForCommit extends AbstractAction{
        public ActionForCommit() {
            super(getMessage("ModBeanBaseDlg.commitBtn.title"));
        }
        public void actionPerformed(ActionEvent e) {
            commit();
        }
    }

    protected class ActionForCancel extends AbstractAction{
        public ActionForCancel() {
            super(getMessage("ModBeanBaseDlg.cancleBtn.title"));
        }
        public void actionPerformed(ActionEvent e) {
           cancel();
        }
    }

    /**
     * When the edited warehouse is marked as the default, the SQL clears moRen on every Warehouse
     * row through dspDlg before execCRUD writes this bean. Afterward the saved bean keeps its own
     * true value. dspDlg must therefore be set when editing Warehouse.
     */
    private void specialProForWarse() {
        //当前仓库设置为默认仓库？
        // 需要修改之前的默认仓库为非默认
        Warehouse curCangKu = (Warehouse)getAttrPanel().getBean();
        if (curCangKu.getMoRen() == false) {
            return;
        }

        String sql = "UPDATE Warehouse SET moRen = 0";

        dspDlg.executeUpdateSql(sql);

    }

    private Object saveBeanBefore() {
        // Changes the panel's bean in place and returns that same object for saving.
        Object curBean = getAttrPanel().getBean();
        //当前期间设置为未结转
        if (curBean instanceof St_AccountPeriod) {
            // A period saved as not balanced loses its balance date.
            if (((St_AccountPeriod)curBean).getBalanced() == false) {
                ((St_AccountPeriod)curBean).setBalanceDate(null);
            }
        }

        try {
            if (curBean instanceof CaiPingDaiLei) {
                CaiPingDaiLei dl = (CaiPingDaiLei)curBean;
                dl.setIsBenDi(true);
            }
            if (curBean instanceof CaiPingXiaoLei) {
                CaiPingXiaoLei xl = (CaiPingXiaoLei)curBean;
                xl.setIsBenDi(true);
            }
            if (curBean instanceof CaiPing) {
                CaiPing cp  = (CaiPing)curBean;
                // The current price is copied into the old-price field at every save.
                cp.setOldJiaGe(cp.getJiaGe());
                cp.setIsBenDi(true);
            }
        }catch(Exception ex) {
            // A failure in these setters is only logged. The bean is still returned and the save
            // continues.
            logger.error(StackTraceToString.getExceptionTrace(ex));
        }

        return curBean;
    }

    protected Object saveBean() {
        // The status is reset first so that updateBean checks input in this dialog's mode (ForMod
        // here, another mode in subclasses).
        getAttrPanel().setStatus(getPanelStatus());

        Boolean updateFlag = getAttrPanel().updateBean();
        if (updateFlag == false) {
            // Returns null both when the input is rejected and when the store fails. It returns
            // the saved bean only on success.
            return null;
        }

        //save the bean
        Object curBean = saveBeanBefore();
        if (obj.getName().equals("Warehouse")) {
            specialProForWarse();
        }
        Object ret = GlobalFunctions.execCRUD(getCRUD(),curBean);
        if (ret != ActionBase.SUCCESS) {
            // Any result other than ActionBase.SUCCESS is shown as the message text, and no
            // refresh happens.
            JOptionPane.showMessageDialog(getOwner(), ret);
            return null;
        } else {
            // The PID is read after execCRUD, so it reflects whatever id the store left on the
            // bean.
            Integer curBeanPID = GlobalFunctions.getBeanPID(curBean);

            saveBeanAfter(curBean, curBeanPID);
        }
        return curBean;
    }

    /**
     * One SpEL parser, reused for every save of this dialog.
     */
    private ExpressionParser parser = new SpelExpressionParser();
    private Object saveBeanAfter(Object curBean, Object pid) {
        StandardEvaluationContext ctx = new StandardEvaluationContext();
        ctx.setRootObject(curBean);
        ctx.setVariable("id", pid);
        // The id attribute name is used verbatim in a template such as "#{setID(#id)}" for a name
        // "ID". The bean therefore needs a setter whose name matches that case exactly; a name
        // "id" would call setid.
        Expression exp = parser.parseExpression(String.format("#{set%s(#id)}",obj.getIdAttr().getName()), new TemplateParserContext());
        exp.getValue(ctx);

        // The child-dialog case refreshes that dialog's tree, closes this dialog and returns null,
        // skipping every refresh below.
        if (childDspDlg != null) {
            //reflash child dsp dlg.
            //notify child dsp dlg to effect
            //update tree panel data
            childDspDlg.refalseParentTree(curBean);
            setVisible(false);
            dispose();
            return null;
        }

        // dspDlg takes precedence over qxglPanel. qxglPanel is refreshed only for the YongHuZu and
        // Staff entities, and Staff also gets default rights set.
        if (dspDlg != null) {
            dspDlg.reflashTablePanel();
            dspDlg.setSelectedBean(curBean);
        } else if (qxglPanel != null) {
            //staff?
            if (obj.getName().equals("YongHuZu")) {
                qxglPanel.reflashUserTypePanel();
            } else if (obj.getName().equals("Staff")) {
                qxglPanel.setDefaultQuanXian((Staff)curBean);
                qxglPanel.reflashUserPanel();
            } 
        }

        getAttrPanel().setBean(curBean);
        getAttrPanel().requestFocus();
        // Clearing the change flag after reloading the saved bean means a following previous, next
        // or cancel does not prompt again.
        getAttrPanel().setDataHasChange(false);

        return curBean;
    }

    /* 添加对话框(AddBeanBaseDlg)以新增方式保存 */
    protected PanelForAttr.PanelStatus getPanelStatus() {
        return PanelForAttr.PanelStatus.ForMod;
    }

    protected GlobalFunctions.CRUD getCRUD() {
        // saveBean reads getCRUD and getPanelStatus at each save: getCRUD picks the execCRUD
        // operation and getPanelStatus sets the panel mode.
        return GlobalFunctions.CRUD.UPDATE;
    }

    protected void commit() {
        // The saveBean result is discarded here; btnCommit and its F3 key run this.
        saveBean();
    }

    protected void cancel() {
        // NO closes without saving. CANCEL, or a YES whose updateBean rejects the input, keeps the
        // dialog open. A YES that passes commits and then closes.
        if (attrPanel.getDataHasChange()) {
            Integer iRet = JOptionPane.showConfirmDialog(getContentPane(),
                    getMessage("ShiFuoBaoCun"),
                    getMessage("Tips"),
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (JOptionPane.YES_OPTION == iRet.intValue()) {
               Boolean updateFlag = getAttrPanel().updateBean();
               if (updateFlag == true) {
                   btnCommit.doClick();
               } else {
                   return;
               }
            } else if (JOptionPane.CANCEL_OPTION == iRet.intValue()) {
               return;
            }
        }

        setVisible(false);
        dispose();
    }

    /**
     * The list dialog this edit dialog was opened from. When it is null, createBtnPanel adds no
     * previous or next buttons and the Warehouse update cannot run.
     */
    protected DspBeanBaseDlg dspDlg;
    private PanelForAttr attrPanel;
    private Object beanInstane;
    /**
     * When set, a successful save refreshes this dialog's tree and closes the edit dialog.
     */
    protected DspBeanBaseDlg childDspDlg;
    private QuanXianGuanLi qxglPanel;
}
