/*
 * Swing screen for maintaining CanPai records and, for the selected one, the ordered list of
 * CaiDan it holds as CanDanInCanPai links. The left list shows every CanPai. Selecting one reloads
 * its links into the middle list and rebuilds the right list from the CaiDan not yet linked,
 * matched by name. The arrow buttons move CaiDan between the middle and right lists in memory only
 * and switch the bar into save mode, where Save replaces all stored links of that CanPai and
 * Cancel reloads from storage; Add, Remove, Edit and the Up/Down reorder write at once. Each list
 * model stays index-for-index parallel with its backing Java list, and each write may also
 * register an upgrade record through GlobalFunctions when isZongBu accepts the shop ID.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.CaiDan;
import com.bralarel.framework.beans.CanDanInCanPai;
import com.bralarel.framework.beans.CanPai;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DspCanPaiDlg extends FunctionItemBase {
    @Override
    public String getQXKey() {
        return "caiPingGianLi";
    }

    /**
     * Lays out the button bar above the four-column centre panel; the list models and fields these
     * builders create must exist before reflash fills them.
     */
    public void init() {
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
        contentPanel.add(createCenterPanel(), BorderLayout.CENTER);
    }
    
    /**
     * Builds the top bar. Save and Cancel start disabled and are switched on only by
     * setBtnToSaveStatus(true), once an arrow button has changed the links in memory.
     */
    protected JPanel createBtnPanel() {
        logger.trace("enter");
        JPanel btnPanel = new JPanel();
        btnPanel.setBorder(BorderFactory.createEtchedBorder());
        
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(5, 0, 5, 3));
        
        btnAdd = new JButton(new AddAction());
        btnAdd.setIcon(createImageIcon("16-16/add.png"));
        pb.add(btnAdd);
        btnRmv = new JButton(new RmvAction());
        btnRmv.setIcon(createImageIcon("16-16/delete.png"));
        pb.add(btnRmv);
        btnEdit = new JButton(new EditAction());
        btnEdit.setIcon(createImageIcon("16-16/document_edit.png"));
        pb.add(btnEdit);
        
        btnSave = new JButton(new SaveAction());
        btnSave.setIcon(createImageIcon("16-16/email.png"));
        btnSave.setEnabled(false);
        pb.add(btnSave);
        btnCancel = new JButton(new CancelAction());
        btnCancel.setEnabled(false);
        btnCancel.setIcon(createImageIcon("16-16/cancel.png"));
        pb.add(btnCancel);
        pb.addHorizontalGlue();

        pb.doLayout(btnPanel);
        return btnPanel;
    }
    
    /**
     * Builds the left list, whose rows stay index-aligned with canPais so a selected index can be
     * used directly with canPais.get.
     */
    private JScrollPane createCanPaiPanel() {
        logger.trace("enter");
        cpListModel = new DefaultListModel<>();
        cpList = new JList<>(cpListModel);
        // A contiguous range can be selected, but every caller reads getSelectedIndex, which
        // yields the lowest selected row.
        cpList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // Any selection change, including the one caused by clearing the model, reloads the middle
        // and right lists for the newly selected CanPai.
        cpList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent arg0) {
				reflashYXCDPanel();
			}});
        JScrollPane canPaiPanel = new JScrollPane(cpList);
        canPaiPanel.setBorder(BorderFactory.createTitledBorder(getMessage("DspCanPaiDlg.canPaiLeiBiao")));
        fixSize(canPaiPanel, new Dimension(250,0));
        return canPaiPanel;
    }
    
    /**
     * Builds the middle list of linked entries; rows are parallel to yxcds.
     */
    private JScrollPane createYXCDPanel() {
        logger.trace("enter");
        yxcdListModel = new DefaultListModel<>();
        yxcdList = new JList<>(yxcdListModel);
        yxcdList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // A double-click moves the selected entries to the right list by clicking the ToRight
        // button, then reselects the same row index so the next entry below can be moved with
        // another double-click. Example: double-clicking row 1 of [A,B,C] leaves [A,C] with C
        // selected; on the last row the index is out of range and nothing is reselected.
        yxcdList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() < 2)
                {
                    return;
                }
                int idx = yxcdList.getSelectedIndex();
                if (idx == -1)
                {
                    return;
                }
                btnToRight.doClick();
                if (idx < yxcds.size())
                {
                    yxcdList.setSelectedIndex(idx);
                }
            }
        });
        
        JScrollPane yjclPanel = new JScrollPane(yxcdList);
        yjclPanel.setBorder(BorderFactory.createTitledBorder(getMessage("DspCanPaiDlg.yxcd")));
        fixSize(yjclPanel, new Dimension(250,0));
        return yjclPanel;
    }
    
    /**
     * Stacks the six order and transfer buttons vertically, centred by glue above and below, with
     * a 10-pixel gap before each button and each button fixed at 32x32.
     */
    private JPanel createOrderPanel() {
        logger.trace("enter");
        btnUp = new JButton(new UpAction());
        btnUp.setIcon(createImageIcon("common/up.gif"));
        btnDown = new JButton(new DownAction());
        btnDown.setIcon(createImageIcon("common/down.gif"));
        btnToLeft = new JButton(new ToLeftAction());
        btnToLeft.setIcon(createImageIcon("common/toLeft.gif"));
        btnAllToLeft = new JButton(new AllToLeftAction());
        btnAllToLeft.setIcon(createImageIcon("common/allToLeft.gif"));
        btnToRight = new JButton(new ToRightAction());
        btnToRight.setIcon(createImageIcon("common/toRigth.gif"));
        btnAllToRight = new JButton(new AllToRightAction());
        btnAllToRight.setIcon(createImageIcon("common/allToRigth.gif"));
        
        // The order of this list is the top-to-bottom order of the buttons on screen.
        List<AbstractButton> btns = new Vector<AbstractButton>();
        btns.add(btnUp);
        btns.add(btnDown);
        btns.add(btnToLeft);
        btns.add(btnAllToLeft);
        btns.add(btnToRight);
        btns.add(btnAllToRight);
        
        JPanel orderPanel = new JPanel();
        orderPanel.setLayout(new BoxLayout(orderPanel, BoxLayout.PAGE_AXIS));
        orderPanel.add(Box.createVerticalGlue());
        for (AbstractButton btn : btns) {
            orderPanel.add(Box.createVerticalStrut(10));
            orderPanel.add(btn);
            fixSize(btn, new Dimension(32, 32));
        }
        orderPanel.add(Box.createVerticalGlue());
        orderPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        return orderPanel;
    }
    
    /**
     * Builds the right list of CaiDan not linked to the selected CanPai; rows are parallel to
     * kxcds. A double-click moves the selection left by clicking the ToLeft button and then
     * reselects the same index, as in the middle list.
     */
    private JScrollPane createKXCDPanel() {
        logger.trace("enter");
        kxcdListModel = new DefaultListModel<>();
        kxcdList = new JList<>(kxcdListModel);
        kxcdList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        kxcdList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() < 2)
                {
                    return;
                }
                int idx = kxcdList.getSelectedIndex();
                if (idx == -1)
                {
                    return;
                }
                btnToLeft.doClick();
                if (idx < kxcds.size())
                {
                    kxcdList.setSelectedIndex(idx);
                }
            }
        });
        
        JScrollPane kxclPanel = new JScrollPane(kxcdList);
        kxclPanel.setBorder(BorderFactory.createTitledBorder(getMessage("DspCanPaiDlg.kxcd")));
        fixSize(kxclPanel, new Dimension(250,0));
        return kxclPanel;
    }
    
    /**
     * Places the CanPai list, the linked list, the button column and the available list from left
     * to right. Weighty 1.0 with BOTH fill lets each column take the full height, while the list
     * panels keep the 250-pixel width set by fixSize.
     */
    private JPanel createCenterPanel() {
        logger.trace("enter");
        PanelBuilder pb = new PanelBuilder();
        pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pb.add(createCanPaiPanel());
        pb.add(createYXCDPanel());
        pb.add(createOrderPanel());
        pb.add(createKXCDPanel());
        pb.addHorizontalGlue();

        JPanel centerPanel = new JPanel();
        centerPanel.setBorder(BorderFactory.createEtchedBorder());
        pb.doLayout(centerPanel);
        return centerPanel;
    }

    @Override
    public void reflash() {
        logger.trace("enter");

        String whereSql = " order by CanPaiID asc";
        canPais = (List<CanPai>)loadBeans("CanPai", whereSql);
        // The stored key is the position at add time, compared as a number.
        Collections.sort(canPais, Comparator.comparing(CanPai::getCanPaiID, POSITION_KEY_ORDER));
        
        cpListModel.removeAllElements();
        for (CanPai cp : canPais)
        {
        	cpListModel.addElement(cp.getCanPaiName());
        }
        if (!cpListModel.isEmpty())
        {
        	cpList.setSelectedIndex(0);
        }
        reflashYXCDPanel();
    }
    
    /**
     * Rebuilds yxcds and the middle list from the stored links of the selected CanPai, or clears
     * them when nothing is selected, then rebuilds the right list, which depends on the new yxcds.
     */
    private void reflashYXCDPanel()
    {
    	logger.trace("enter");
    	int cpIdx = cpList.getSelectedIndex();
    	if (-1 == cpIdx)
    	{
    		yxcds.clear();
    	}
    	else
    	{
    		// cpIdx can be used here only because canPais and the left list model hold the same
    		// rows in the same order.
    		CanPai cp = canPais.get(cpIdx);
    		// Entries are ordered by their stored key, compared as a number, which Save sets to
    		// the on-screen position.
    		String whereSql = String.format(" where canP = %d order by canDanInCanPaiID asc", cp.getPID());
    		yxcds = (List<CanDanInCanPai>)loadBeans("CanDanInCanPai", whereSql);
    		Collections.sort(yxcds, Comparator.comparing(CanDanInCanPai::getCanDanInCanPaiID, POSITION_KEY_ORDER));
    	}
    	yxcdListModel.removeAllElements();
        for (CanDanInCanPai cdicp : yxcds)
        {
        	yxcdListModel.addElement(cdicp.getCaiD().getCaiDanName());
        }
        
        reflashKXCLPanel();
    }
    
    /**
     * Loads every CaiDan and keeps, in sorted key order, only those whose name matches no entry in
     * yxcds. Example: with CaiDan X, Y, Z and links to Y, the right list shows X and Z. Matching
     * is by name, so two CaiDan sharing a name are both hidden once either is linked.
     */
    private void reflashKXCLPanel()
    {
    	logger.trace("enter");
    	String whereSql = " order by caiDanID";
    	List<CaiDan> clsTemp = (List<CaiDan>)loadBeans("CaiDan", whereSql);
    	// The stored key is the position at add time, compared as a number.
    	Collections.sort(clsTemp, Comparator.comparing(CaiDan::getCaiDanID, POSITION_KEY_ORDER));
    	
    	kxcds.clear();
    	kxcdListModel.removeAllElements();
    	for (CaiDan cd : clsTemp)
    	{
        	Boolean bYX = false;
        	for (CanDanInCanPai cdicp : yxcds)
        	{
        		if (cdicp.getCaiD().getCaiDanName().equals(cd.getCaiDanName()))
        		{
        			bYX = true;
        			break;
        		}
        	}
        	if (!bYX)
        	{
        		kxcds.add(cd);
        		kxcdListModel.addElement(cd.getCaiDanName());
        	}
    	}
    }
    
    /**
     * Passing true marks in-memory link changes as pending: Add, Remove, Edit and the CanPai list
     * are disabled so the selection cannot leave the unsaved CanPai, and only Save or Cancel
     * remain. Passing false restores normal mode.
     */
    private void setBtnToSaveStatus(Boolean bSave)
    {
        btnAdd.setEnabled(!bSave);
        btnRmv.setEnabled(!bSave);
        btnEdit.setEnabled(!bSave);
        btnSave.setEnabled(bSave);
        cpList.setEnabled(!bSave);
        btnCancel.setEnabled(bSave);
    }
    
    /**
     * Creates a CanPai from a name the user types, refusing blank input and names already used by
     * an entry in canPais.
     */
    private class AddAction extends AbstractAction {
        AddAction() {
            super(getMessage("ADD"));
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            logger.trace("enter");
            String caiDanMing = JOptionPane.showInputDialog(
                    owner, getMessage("DspCaiLeiDlg.shuRuCanPaiMing"));
            // A null result means the dialog was cancelled; whitespace-only names are treated the
            // same way.
            if (caiDanMing == null || caiDanMing.trim().equals(""))
            {
                return;
            }

            caiDanMing = caiDanMing.trim();
			for (CanPai cp : canPais)
			{
				if (cp.getCanPaiName().equals(caiDanMing))
				{
					JOptionPane.showMessageDialog(owner,
		    				 getMessageSource().getMessage("DspCanPaiDlg.canPaiMingChongFu", new String[]{caiDanMing}),
		    				 getMessage("Error"),JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
            CanPai cp = new CanPai();
            cp.setCanPaiName(caiDanMing);
            // The key is the current count, so with three CanPai loaded the new one gets "3" and
            // sorts last.
            cp.setCanPaiID(String.valueOf(canPais.size()));

            // 总部：登记升级记录
			 Object id = saveOrUpdate(cp);
			 String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			 if (GlobalFunctions.isZongBu(shopID))
			 {
			 	String className = cp.getClass().getSimpleName();
			 	if (GlobalFunctions.isNeedToUpg(className))
			 	{
			 		String classNameUpg = String.format("%sUpg", className);
			 		Integer pid = (Integer)id;
			 		GlobalFunctions.insForUpg(className, classNameUpg, pid);
			 	}
			 }
			
            // Appending to both canPais and the model keeps them parallel; selecting the new last
            // row shows its empty link list.
            canPais.add(cp);
            cpListModel.addElement(cp.getCanPaiName());
            cpList.setSelectedIndex(canPais.size()-1);
            reflashYXCDPanel();
        }
    }
    
    /**
     * Deletes the selected CanPai after a Yes/No confirmation.
     */
    private class RmvAction extends AbstractAction {
        RmvAction() {
            super(getMessage("RMV"));
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            logger.trace("enter");
            int idx = cpList.getSelectedIndex();
            if (-1 == idx)
            {
                JOptionPane.showMessageDialog(owner,
                        getMessage("PleaseSelectObjectToRemove"),
                        getMessage("Tips"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            CanPai cp = canPais.get(idx);
            Object[] options = { getMessage("YES"), getMessage("NO") };
            // Only option 0, the Yes button, proceeds; No or closing the dialog aborts.
            if (0 != JOptionPane.showOptionDialog(owner,
                                getMessageSource().getMessage("DspCaiLeiDlg.rmvCaiDan", new String[]{cp.getCanPaiName()}),
                                getMessage("Warning"),
                                JOptionPane.YES_NO_CANCEL_OPTION,
                                JOptionPane.WARNING_MESSAGE,
                                null, options, options[0]))
            {
                return;
            }

			 // The deletion is registered for upgrade before the bean is deleted, using the PID
			 // the bean still carries at that point.
			 String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			 if (GlobalFunctions.isZongBu(shopID))
			 {
			 	String className = cp.getClass().getSimpleName();
			 	if (GlobalFunctions.isNeedToUpg(className))
			 	{
			 		String classNameUpg = String.format("%sUpg", className);
			 		Integer pid = cp.getPID();
			 		GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
			 	}
			 }
            SpringContextAdapter.getInstance().deleteBean(cp);
            // The same index is removed from the model and from canPais so the two stay parallel.
            cpListModel.remove(idx);
            canPais.remove(idx);
            if (!canPais.isEmpty())
            {
            	cpList.setSelectedIndex(0);
            }
        }
    }

    /**
     * Writes the pending link list of the selected CanPai. Every stored link row for it is deleted
     * first, each deletion registered when required. Each entry in yxcds is then saved as a new
     * row whose key is its on-screen position. For example, three entries become keys "0", "1" and
     * "2". The CanPai itself is saved last, and normal mode is restored.
     */
    private class SaveAction extends AbstractAction {
        SaveAction() {
            super(getMessage("SAVE"));
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            logger.trace("enter");
            
            // Save is reachable only after an arrow button acted on a selected CanPai, and save
            // mode disables the left list, so the selection is the one whose links were edited.
            int cpIdx = cpList.getSelectedIndex();
            CanPai cp = canPais.get(cpIdx);
            
            String sql = String.format("SELECT PID FROM CanDanInCanPai WHERE CanP = %d", cp.getPID());
            List<Integer> pids = executeSqlRetList(sql);
            for (Integer pid : pids)
            {
            	String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				if (GlobalFunctions.isZongBu(shopID))
				{
					String className = "CanDanInCanPai";
					if (GlobalFunctions.isNeedToUpg(className))
					{
						String classNameUpg = String.format("%sUpg", className);
						GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
					}
				}
                deleteBean("CanDanInCanPai", pid);
            }
            // The in-memory collection is emptied so the links re-added below are the only ones
            // the CanPai holds when it is saved.
            cp.getCanDanInCanPs().clear();
            
            for (int i=0; i<yxcds.size(); i++)
            {
            	CanDanInCanPai cdicp = yxcds.get(i);
            	// Clearing the PID makes saveOrUpdate store each entry as a new row, since its old
            	// row was deleted above.
            	cdicp.setPID(null);
            	cdicp.setCanDanInCanPaiID(String.valueOf(i));
            	cp.addCanDanInCanP(cdicp);
			 	 Object id = saveOrUpdate(cdicp);
				 String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				 if (GlobalFunctions.isZongBu(shopID))
				 {
					String className = cdicp.getClass().getSimpleName();
					if (GlobalFunctions.isNeedToUpg(className))
					{
						String classNameUpg = String.format("%sUpg", className);
						Integer pid = (Integer)id;
						GlobalFunctions.insForUpg(className, classNameUpg, pid);
					}
				 }
            }
            
			Object id = saveOrUpdate(cp);
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if (GlobalFunctions.isZongBu(shopID))
			{
				String className = cp.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className))
				{
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer)id;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				}
			}
            
            setBtnToSaveStatus(false);
        }
    }

    /**
     * Renames the selected CanPai, prefilling the dialog with the current name and rejecting blank
     * input or a name already present in canPais.
     */
    private class EditAction extends AbstractAction {
        EditAction() {
            super(getMessage("EDIT"));
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            logger.trace("enter");
            int idx = cpList.getSelectedIndex();
            if (-1 == idx)
            {
                JOptionPane.showMessageDialog(owner,
                        getMessage("PleaseSelectObjectToModify"),
                        getMessage("Tips"),JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            CanPai cp = canPais.get(idx);
            String caiPaiMing = JOptionPane.showInputDialog(
                    owner, getMessage("DspCaiLeiDlg.shuRuCaiLeiMing"), cp.getCanPaiName());
            if (caiPaiMing == null || caiPaiMing.trim().equals(""))
            {
                return;
            }

            caiPaiMing = caiPaiMing.trim();
			for (CanPai cpTemp : canPais)
			{
				if (cpTemp.getCanPaiName().equals(caiPaiMing))
				{
					JOptionPane.showMessageDialog(owner,
		    				 getMessageSource().getMessage("DspCanPaiDlg.canPaiMingChongFu", new String[]{caiPaiMing}),
		    				 getMessage("Error"),JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
            cp.setCanPaiName(caiPaiMing);
            // Replacing the model element at the same index keeps the row aligned with canPais;
            // reselecting it reloads the link lists.
            cpListModel.removeElementAt(idx);
            cpListModel.add(idx, cp.getCanPaiName());
            cpList.setSelectedIndex(idx);

			Object id = saveOrUpdate(cp);
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if (GlobalFunctions.isZongBu(shopID))
			{
				String className = cp.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className))
				{
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer)id;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				}
			}
        }
    }

    /**
     * Discards pending link changes by reloading everything from storage before leaving save mode.
     */
    private class CancelAction extends AbstractAction {
        CancelAction() {
            super(getMessage("Cancel"));
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            reflash();
            setBtnToSaveStatus(false);
        }
    }

    /**
     * Close handler: when Save is enabled, it asks whether to save, with No as the default button,
     * and clicks Save only on Yes. It closes in either case.
     */
    private class QuitAction extends AbstractAction {
        QuitAction() {
            super(getMessage("Close"));
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            logger.trace("enter");
            if (btnSave.isEnabled())
            {
                Object[] options = { getMessage("YES"), getMessage("NO") };
                if (0 == JOptionPane.showOptionDialog(owner,
                                    getMessage("ShiFuoBaoCun"),
                                    getMessage("Warning"),
                                    JOptionPane.YES_NO_CANCEL_OPTION,
                                    JOptionPane.WARNING_MESSAGE,
                                    null, options, options[1]))
                {
                    btnSave.doClick();
                }
            }
            close();
        }
    }
    
    /**
     * Moves the selected linked entry one row up and writes the new order at once. Example:
     * selecting C in [A,B,C] gives C the key "1" and B the key "2", saves both and leaves [A,C,B]
     * with C still selected.
     */
    private class UpAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            logger.trace("enter");
            // A disabled CanPai list means unsaved link changes exist, so an immediate write here
            // would mix with pending edits; the move is refused instead.
            if (!cpList.isEnabled())
            {
            	return;
            }
            int curIdx = yxcdList.getSelectedIndex();
            if (-1 == curIdx)
            {
            	return;
            }
            int preIdx = curIdx - 1;
            // The first row has no row above it, so nothing happens.
            if (-1 == preIdx)
            {
            	return;
            }
            CanDanInCanPai curCdicp = yxcds.get(curIdx);
            CanDanInCanPai preCdicp = yxcds.get(preIdx);
            
            curCdicp.setCanDanInCanPaiID(String.valueOf(preIdx));
            preCdicp.setCanDanInCanPaiID(String.valueOf(curIdx));
			Object id = saveOrUpdate(curCdicp);
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if (GlobalFunctions.isZongBu(shopID))
			{
				String className = curCdicp.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className))
				{
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer)id;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				}
			}
            
			id = saveOrUpdate(preCdicp);
			if (GlobalFunctions.isZongBu(shopID))
			{
				String className = preCdicp.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className))
				{
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer)id;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				}
			}
            
            // Swaps the two rows in yxcds and in the model at the same indices, keeping them
            // parallel.
            yxcds.remove(preIdx);
            yxcds.add(preIdx, curCdicp);
            yxcdListModel.removeElementAt(preIdx);
            yxcdListModel.add(preIdx, curCdicp.getCaiD().getCaiDanName());
            
            yxcds.remove(curIdx);
            yxcds.add(curIdx, preCdicp);
            yxcdListModel.removeElementAt(curIdx);
            yxcdListModel.add(curIdx, preCdicp.getCaiD().getCaiDanName());
            
            // The selection follows the moved entry, so repeated clicks keep moving it up.
            yxcdList.setSelectedIndex(preIdx);
        }
    }

    /**
     * Mirror of UpAction: it swaps the selected entry with the row below, saves both new keys at
     * once and moves the selection down; nothing happens on the last row.
     */
    private class DownAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            logger.trace("enter");
            if (!cpList.isEnabled())
            {
            	return;
            }
            int curIdx = yxcdList.getSelectedIndex();
            if (-1 == curIdx)
            {
            	return;
            }
            int nextIdx = curIdx + 1;
            if (nextIdx == yxcds.size())
            {
            	return;
            }
            CanDanInCanPai curCdicp = yxcds.get(curIdx);
            CanDanInCanPai nextCdicp = yxcds.get(nextIdx);
            
            curCdicp.setCanDanInCanPaiID(String.valueOf(nextIdx));
            nextCdicp.setCanDanInCanPaiID(String.valueOf(curIdx));
			Object id = saveOrUpdate(curCdicp);
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if (GlobalFunctions.isZongBu(shopID))
			{
				String className = curCdicp.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className))
				{
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer)id;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				}
			}
            
			id = saveOrUpdate(nextCdicp);
			if (GlobalFunctions.isZongBu(shopID))
			{
				String className = nextCdicp.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className))
				{
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer)id;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				}
			}
            
            yxcds.remove(nextIdx);
            yxcds.add(nextIdx, curCdicp);
            yxcdListModel.removeElementAt(nextIdx);
            yxcdListModel.add(nextIdx, curCdicp.getCaiD().getCaiDanName());
            
            yxcds.remove(curIdx);
            yxcds.add(curIdx, nextCdicp);
            yxcdListModel.removeElementAt(curIdx);
            yxcdListModel.add(curIdx, nextCdicp.getCaiD().getCaiDanName());
                
            yxcdList.setSelectedIndex(nextIdx);
        }
    }

    /**
     * Links the CaiDan selected in the right list to the selected CanPai in memory. Each new link
     * gets the current yxcds size as its key, so with two links present, adding two gives keys "2"
     * and "3". The right list is then rebuilt from the entries not yet linked, and save mode is
     * entered.
     */
    private class ToLeftAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            logger.trace("enter");
            
            int cIdx = cpList.getSelectedIndex();
            if (-1 == cIdx)
            {
            	return;
            }
            CanPai cp = canPais.get(cIdx);
            int[] idxs = kxcdList.getSelectedIndices();
            if (idxs.length == 0)
            {
                return;
            }
            for (int i=0; i<idxs.length; i++)
            {
                int idx = idxs[i];
                CaiDan cd = kxcds.get(idx);
                CanDanInCanPai cdicp = new CanDanInCanPai();
                cdicp.setCaiD(cd);
                cdicp.setCanP(cp);
                cdicp.setCanDanInCanPaiID(String.valueOf(yxcds.size()));
                // The link is attached to both the CaiDan and the CanPai collections so either
                // side sees it before Save runs.
                cd.addCanDanInCanP(cdicp);
                cp.addCanDanInCanP(cdicp);
                
                yxcds.add(cdicp);
                yxcdListModel.addElement(cd.getCaiDanName());
            }

            kxcdListModel.removeAllElements();
            // Rebuilding into a fresh list, rather than removing by index, avoids index shifts
            // from the several removals a multiple selection would need.
            List<CaiDan> clsTemp = kxcds;
            kxcds = new Vector<CaiDan>();
            for (CaiDan cdInTemp : clsTemp)
            {
            	Boolean bYX = false;
            	for (CanDanInCanPai cdicp : yxcds)
            	{
            		if (cdicp.getCaiD().getCaiDanName().equals(cdInTemp.getCaiDanName()))
            		{
            			bYX = true;
            			break;
            		}
            	}
            	if (!bYX)
            	{
            		kxcds.add(cdInTemp);
            		kxcdListModel.addElement(cdInTemp.getCaiDanName());
            	}
            }
            
            setBtnToSaveStatus(true);
        }
    }

    /**
     * Like ToLeftAction but for every entry in the right list; because all of them become linked,
     * the right list can simply be emptied rather than filtered.
     */
    private class AllToLeftAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            logger.trace("enter");
            int cIdx = cpList.getSelectedIndex();
            if (-1 == cIdx)
            {
            	return;
            }
            CanPai cp = canPais.get(cIdx);
            
            if (kxcds.isEmpty())
            {
                return;
            }
            
            for (int i=0; i<kxcds.size(); i++)
            {
            	CaiDan cd = kxcds.get(i);
                CanDanInCanPai cdicp = new CanDanInCanPai();
                cdicp.setCaiD(cd);
                cdicp.setCanP(cp);
                cdicp.setCanDanInCanPaiID(String.valueOf(yxcds.size()));
                cd.addCanDanInCanP(cdicp);
                cp.addCanDanInCanP(cdicp);
                
                yxcds.add(cdicp);
                yxcdListModel.addElement(cd.getCaiDanName());
            }
            
            // 可选菜单已全部移入，直接清空
            kxcdListModel.removeAllElements();
            kxcds.clear();
            
            setBtnToSaveStatus(true);
        }
    }

    /**
     * Returns the CaiDan of the selected linked entries to the end of the right list, then
     * rebuilds yxcds and the middle list without those rows. Example: from [A,B,C,D] with rows 1
     * and 3 selected, B and D move right and [A,C] remains. Remaining entries keep their old keys
     * until Save renumbers them.
     */
    private class ToRightAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            logger.trace("enter");
            
            int cpIdx = cpList.getSelectedIndex();
            if (-1 == cpIdx)
            {
            	return;
            }
            
            int[] idxs = yxcdList.getSelectedIndices();
            if (idxs.length == 0)
            {
                return;
            }

            for (int i=0; i<idxs.length; i++)
            {
                CanDanInCanPai cdicp = yxcds.get(idxs[i]);
                kxcds.add(cdicp.getCaiD());
                kxcdListModel.addElement(cdicp.getCaiD().getCaiDanName());
            }
            
            List<CanDanInCanPai> listTemp = yxcds;
            yxcdListModel.removeAllElements();
            yxcds = new Vector<CanDanInCanPai>();
            // Each old row is kept unless its index appears among the selected indices.
            for (int iTemp = 0; iTemp < listTemp.size(); iTemp++)
            {
            	Boolean bToBeDel = false;
            	for (int i=0; i<idxs.length; i++)
                {
                    if (iTemp == idxs[i])
                    {
                    	bToBeDel = true;
                        break;
                    }
                }
            	if (!bToBeDel)
            	{
            		CanDanInCanPai cdicp = listTemp.get(iTemp);
            		yxcds.add(cdicp);
            		yxcdListModel.addElement(cdicp.getCaiD().getCaiDanName());
            	}
            }
            
            setBtnToSaveStatus(true);
        }
    }

    /**
     * Returns every linked CaiDan to the right list and empties the selected CanPai's link
     * collection, yxcds and the middle list, then enters save mode; nothing happens when there are
     * no links or no CanPai is selected.
     */
    private class AllToRightAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            logger.trace("enter");
            
            if (yxcds.isEmpty())
            {
            	return;
            }
            
            int cpIdx = cpList.getSelectedIndex();
            if (-1 == cpIdx)
            {
            	return;
            }
            CanPai cp = canPais.get(cpIdx);

            for (int i=0; i<yxcds.size(); i++)
            {
                CanDanInCanPai cdicp = yxcds.get(i);
                kxcds.add(cdicp.getCaiD());
                kxcdListModel.addElement(cdicp.getCaiD().getCaiDanName());
            }
            cp.getCanDanInCanPs().clear();
            yxcds.clear();
            yxcdListModel.removeAllElements();
            setBtnToSaveStatus(true);
        }
    }
    
    /**
     * All CanPai in sorted key order, parallel to cpListModel.
     */
    private List<CanPai> canPais = new Vector<CanPai>();
    private JButton btnAdd;
    private JButton btnRmv;
    private JButton btnSave;
    private JButton btnEdit;
    private JButton btnCancel;
    
    private JList cpList;
    private DefaultListModel cpListModel;
    
    private JList yxcdList;
    private DefaultListModel yxcdListModel;
    /**
     * Links of the selected CanPai in display order, parallel to yxcdListModel; replaced as a
     * whole by reload, ToRight and Save preparation.
     */
    private List<CanDanInCanPai> yxcds = new Vector<CanDanInCanPai>();
    
    private JButton btnUp;
    private JButton btnDown;
    private JButton btnToLeft;
    private JButton btnAllToLeft;
    private JButton btnToRight;
    private JButton btnAllToRight;
    
    private JList kxcdList;
    private DefaultListModel kxcdListModel;
    /**
     * CaiDan not linked to the selected CanPai, parallel to kxcdListModel.
     */
    private List<CaiDan> kxcds = new Vector<CaiDan>();
}
