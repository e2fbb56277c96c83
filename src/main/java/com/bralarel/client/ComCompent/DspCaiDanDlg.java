/*
 * Edits a list of CaiDan records and, for the selected one, which CaiLei records it links to
 * through CaiDanCaiLei rows, shown as three lists: CaiDan names, linked entries and the CaiLei
 * entries not yet linked. Each list model is kept index-aligned with a field list (caiDans, yxcls,
 * kxcls), and reloading cascades from reflashCaiDanPanel to reflashYXCLPanel to reflashKXCLPanel.
 * Add, remove, edit, import and the up/down reorder write to storage at once. Moving entries
 * between the linked and unlinked lists only changes memory and switches into a save mode that
 * Save persists and Cancel discards. When the shop id counts as headquarters, each write is also
 * recorded through the GlobalFunctions insForUpg helpers.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.CaiDan;
import com.bralarel.framework.beans.CaiDanCaiLei;
import com.bralarel.framework.beans.CaiLei;
import com.bralarel.framework.beans.CaiPingDaiLei;
import com.bralarel.framework.beans.CaiPingXiaoLei;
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

/**
 * Uses members it does not declare, such as contentPanel, owner, logger, getMessage, loadBeans,
 * saveOrUpdate and executeUpdateSql, so they come from FunctionItemBase.
 */
public class DspCaiDanDlg extends FunctionItemBase {

	@Override
	public String getQXKey() {
		return "caiPingGianLi";
	}
	
	/**
	 * Only builds the widgets; the lists stay empty until reflash loads them.
	 */
	public void init()
	{
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(createCenterPanel(), BorderLayout.CENTER);		
	}
	
	/**
	 * Save and Cancel are enabled only in save mode; setBtnToSaveStatus flips them against the
	 * other buttons.
	 */
	private JButton btnAdd;
	private JButton btnRmv;
	private JButton btnSave;	
	private JButton btnEdit;
	private JButton btnCancel;
	private JButton btnDaoRu;
	private JPanel createBtnPanel() {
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
		// Nothing is pending when the panel opens, so Save starts disabled.
		btnSave.setEnabled(false);
		pb.add(btnSave);
		
		btnCancel = new JButton(new CancelAction());
		btnCancel.setEnabled(false);
		btnCancel.setIcon(createImageIcon("16-16/cancel.png"));
		pb.add(btnCancel);	

		btnDaoRu = new JButton(new DaoRuAction());
		btnDaoRu.setEnabled(true);
		btnDaoRu.setIcon(createImageIcon("16-16/email.png"));
		pb.add(btnDaoRu);

		pb.addHorizontalGlue();
		pb.doLayout(btnPanel);
		
		return btnPanel;
	}

	/**
	 * Row i of cdListModel shows caiDans.get(i), so every selected index from cdList is used
	 * directly as an index into caiDans.
	 */
	private JList cdList;
	private DefaultListModel cdListModel;
	private JScrollPane createCaiDanPanel() {
		logger.trace("enter");
		
		cdListModel = new DefaultListModel();
		cdList = new JList(cdListModel);
		cdList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		cdList.getSelectionModel()
			.addListSelectionListener(new ListSelectionListener() {
				
				@Override
				public void valueChanged(ListSelectionEvent event) {
					// Any selection change reloads the linked and unlinked lists, including the
					// change caused when the model is cleared. A single refresh can therefore run
					// this reload more than once.
					reflashYXCLPanel();
				}
			});
		JScrollPane caiDanPanel = new JScrollPane(cdList);
		
		caiDanPanel.setBorder(BorderFactory.createTitledBorder(
				getMessage("DspCaiDanDlg.caiDanLeiBiao")));
		
		fixSize(caiDanPanel, new Dimension(250, 0));
		
		return caiDanPanel;
	}	

	/**
	 * Row i of yxclListModel shows the CaiLei name of yxcls.get(i).
	 */
	private JList yxclList;
	private DefaultListModel yxclListModel;
	private JScrollPane createYXCLPanel() {
		logger.trace("enter");
		
		yxclListModel = new DefaultListModel();
		yxclList = new JList(yxclListModel);
		yxclList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		yxclList.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				// Only a double-click moves entries; single clicks just change the selection.
				if (e.getClickCount() < 2) {
					return;
				}
				
				int idx = yxclList.getSelectedIndex();
				if (idx == -1) {
					return;
				}
				
				// The clicked row is part of the selection, so ToRight moves it back to the
				// unlinked list. Reselecting the same index lets repeated double-clicks walk down
				// the list. With 3 rows and a double-click on index 2, two rows remain, and index
				// 2 is not below the new size of 2, so nothing is reselected.
				btnToRight.doClick();
				if (idx < yxcls.size()) {
					yxclList.setSelectedIndex(idx);
				}			
			}
		});
		JScrollPane yjclPanel = new JScrollPane(yxclList);
		
		yjclPanel.setBorder(BorderFactory.createTitledBorder(
				getMessage("DspCaiDanDlg.yxcl")));
		
		fixSize(yjclPanel, new Dimension(250, 0));
		
		return yjclPanel;
	}	
	
	private JButton btnUp;
	private JButton btnDown;
	private JButton btnToLeft;
	private JButton btnAllToLeft;	
	private JButton btnToRight;
	private JButton btnAllToRight;
	/**
	 * The move and reorder buttons are stacked in one column with 10-pixel gaps, each fixed at 32
	 * by 32.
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
		
		java.util.List<AbstractButton> btns = new Vector<AbstractButton>();
		btns.add(btnUp);
		btns.add(btnDown);
		btns.add(btnToLeft);
		btns.add(btnAllToLeft);
		btns.add(btnToRight);
		btns.add(btnAllToRight);		
		
		JPanel orderPanel = new JPanel();
		orderPanel.setLayout(new BoxLayout(orderPanel, BoxLayout.PAGE_AXIS));
		
		// Glue above and below the buttons centres the column vertically.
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
	 * Creates a new CaiDan from a typed name and stores it right away; this does not use save
	 * mode.
	 */
	private class AddAction extends AbstractAction {
		AddAction() {
			super(getMessage("ADD"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			
			String caiDanMing = JOptionPane.showInputDialog(
					owner, 
					getMessage("DspCaiLeiDlg.shuRuCaiDanMing"));
			// A null result means the dialog was cancelled; in that case, as with empty input,
			// nothing is created.
			if (caiDanMing == null || caiDanMing.equals("")) {
				return;
			}
			
			caiDanMing = caiDanMing.trim();
			
			// Names are compared exactly, case-sensitive, against the CaiDan records currently
			// loaded in caiDans.
			for (CaiDan cd : caiDans) {
				if (cd.getCaiDanName().equals(caiDanMing)) {
					JOptionPane.showMessageDialog(
						owner, 
						getMessageSource().getMessage(
							"DspCaiLeiDlg.CaiDanMingChongFu", 
							new String[]{caiDanMing}), 
						getMessage("Error"), 
						JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			
			CaiDan cd = new CaiDan();
			cd.setCaiDanName(caiDanMing);
			// The stored key is the list position. With 3 entries loaded, the new one gets "3" and
			// sorts last on the next reload.
			cd.setCaiDanID(String.valueOf(caiDans.size()));
			// The id returned here is cast to Integer and used as the key in the Upg record below.
			Object id = saveOrUpdate(cd);
			
			//在总部增删改操作都要将其记录到Upg表中
			String shopID = QJCSInMemManager.getInstance().getStrValue(
					QJCSManager.g_ShopID, 
					"");
			// The Upg table name is the simple class name plus "Upg", for example CaiDanUpg.
			if (GlobalFunctions.isZongBu(shopID)) {
				String className = cd.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer)id;
					GlobalFunctions.insForUpg(
							className, 
							classNameUpg, 
							pid);
				}
			}
			
			// The entry is appended to the list and to the model together so their indices stay
			// aligned. Selecting the new last row fires the listener, which reloads its empty link
			// lists.
			caiDans.add(cd);
			
			cdListModel.addElement(cd.getCaiDanName());
			cdList.setSelectedIndex(caiDans.size() - 1);
			
			reflashYXCLPanel();
		}		
	}

	/**
	 * Deletes the selected CaiDan after a confirmation; the change takes effect at once.
	 */
	private class RmvAction extends AbstractAction {
		
		RmvAction() {
			super(getMessage("RMV"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			
			int idx = cdList.getSelectedIndex();
			if (-1 == idx) {
				JOptionPane.showMessageDialog(
						owner,
						getMessage("PleaseSelectObjectToRemove"),
						getMessage("Tips"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			CaiDan cd = caiDans.get(idx);

			Object[] options = {
					getMessage("YES"),
					getMessage("NO")};
			// showOptionDialog returns the index of the chosen option. 0 is YES; NO gives 1 and
			// closing the dialog gives -1, and both abort.
			if (0 != JOptionPane.showOptionDialog(
							owner,
							getMessageSource().getMessage(
									"DspCaiLeiDlg.rmvCaiDan",
									new String[]{cd.getCaiDanName()}),
							getMessage("Warning"),
							JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.WARNING_MESSAGE,
							null,
							options,
							options[0])) {
				return;
			}	
			
			//在总部增删改操作都要将其记录到Upg表中
			String shopID = QJCSInMemManager.getInstance().getStrValue(
					QJCSManager.g_ShopID, 
					"");
			// The deletion is recorded before deleteBean, while cd still carries its PID.
			if (GlobalFunctions.isZongBu(shopID)) {
				String className = cd.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = cd.getPID();
					GlobalFunctions.insForUpgForDel(
							className, 
							classNameUpg, 
							pid);
				}
			}
			
			SpringContextAdapter.getInstance().deleteBean(cd);
			
			// The model row and the list entry are removed at the same index to keep them aligned.
			// Removing the selected row can fire the selection listener.
			cdListModel.remove(idx);
			caiDans.remove(idx);
			// After a removal the first entry is selected so its links are shown.
			if (!caiDans.isEmpty()) {
				cdList.setSelectedIndex(0);
			}
		}		
	}

	/**
	 * Replaces every stored link of the selected CaiDan with the current contents of yxcls, in
	 * on-screen order.
	 */
	private class SaveAction extends AbstractAction {
		SaveAction() {
			super(getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			
			// Save is only enabled in save mode, and cdList is disabled then, so the selection is
			// the one whose links were being edited.
			int cdIdx = cdList.getSelectedIndex();
			CaiDan cd = caiDans.get(cdIdx);
			
			//在总部增删改操作都要将其记录到Upg表中
			String shopID = QJCSInMemManager.getInstance().getStrValue(
					QJCSManager.g_ShopID, 
					"");
			if (GlobalFunctions.isZongBu(shopID)) {//总部
				// For a CaiDan with PID 12, this gives the clause "CaiD = 12", which matches the
				// DELETE below.
				String strWhere = String.format(
						"CaiD = %d",
						cd.getPID());
				String className = "CaiDanCaiLei";
				if (GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					GlobalFunctions.insForUpgForDelByWhere(
							className, 
							classNameUpg, 
							strWhere);
				}
			}
			
			String sql = String.format("DELETE FROM CaiDanCaiLei WHERE CaiD = %d", 
											 cd.getPID());
			executeUpdateSql(sql);
			
			//在总部增删改操作都要将其记录到Upg表中
			cd.getCaiDanCaiLs().clear();
			for (int i=0; i < yxcls.size(); ++i) {
				CaiDanCaiLei cdcl = yxcls.get(i);
				// The old rows were just deleted, so the PID is cleared and the id that
				// saveOrUpdate returns is the one recorded.
				cdcl.setPID(null);
				// Positions are renumbered from zero. After any number of moves and removals,
				// three links are stored as "0", "1" and "2".
				cdcl.setCaiDanCaiLeiID(String.valueOf(i));
				cd.addCaiDanCaiL(cdcl);
				Object id = saveOrUpdate(cdcl);
				
				//在总部增删改操作都要将其记录到Upg表中
				if (GlobalFunctions.isZongBu(shopID)) {
					String className = cdcl.getClass().getSimpleName();
					if (GlobalFunctions.isNeedToUpg(className)) {
						String classNameUpg = String.format("%sUpg", className);
						Integer pid = (Integer)id;
						GlobalFunctions.insForUpg(
								className, 
								classNameUpg, 
								pid);
					}
				}				
			}

			// Leaving save mode re-enables the CaiDan list and the Add, Remove, Edit and Import
			// buttons.
			setBtnToSaveStatus(false);
		}		
	}

	/**
	 * Renames the selected CaiDan and stores the change at once.
	 */
	private class EditAction extends AbstractAction {
		
		EditAction() {
			super(getMessage("EDIT"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			
			int idx = cdList.getSelectedIndex();
			if (-1 == idx) {
				JOptionPane.showMessageDialog(
						owner,
						getMessage("PleaseSelectObjectToModify"),
						getMessage("Tips"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			CaiDan cd = caiDans.get(idx);
			
			String caiDanMing = JOptionPane.showInputDialog(
					owner, 
					getMessage("DspCaiLeiDlg.shuRuCaiLeiMing"), 
					cd.getCaiDanName());
			if (caiDanMing == null || caiDanMing.equals("")) {
				return;
			}

			caiDanMing = caiDanMing.trim();
			
			for (CaiDan cdTemp : caiDans) {
				if (cdTemp.getCaiDanName().equals(caiDanMing)) {
					JOptionPane.showMessageDialog(
						owner, 
						getMessageSource().getMessage(
							"DspCaiLeiDlg.CaiDanMingChongFu", 
							new String[]{caiDanMing}), 
						getMessage("Error"), 
						JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			
			cd.setCaiDanName(caiDanMing);
			
			// Replacing the row at the same index clears the selection. Setting it again restores
			// it and reloads the link lists through the listener.
			cdListModel.removeElementAt(idx);
			cdListModel.add(idx, cd.getCaiDanName());
			cdList.setSelectedIndex(idx);
			
			Object id = saveOrUpdate(cd);
			
			//在总部增删改操作都要将其记录到Upg表中
			String shopID = QJCSInMemManager.getInstance().getStrValue(
					QJCSManager.g_ShopID, 
					"");
			if (GlobalFunctions.isZongBu(shopID)) {
				String className = cd.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer)id;
					GlobalFunctions.insForUpg(
							className, 
							classNameUpg, 
							pid);
				}
			}
		}		
	}

	/**
	 * Unsaved moves are dropped by reloading everything from storage. Afterwards the first CaiDan
	 * is selected, not necessarily the one that was being edited.
	 */
	private class CancelAction extends AbstractAction {
		CancelAction() {
			super(getMessage("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			reflashCaiDanPanel();
			
			setBtnToSaveStatus(false);
		}		
	}	

	/**
	 * Imports CaiDan entries from CaiPingDaiLei records and links each one to the CaiLei entries
	 * whose names match its CaiPingXiaoLei names. Every write is stored at once.
	 */
	private class DaoRuAction extends AbstractAction {
		DaoRuAction() {
			super(getMessage("DspCaiDanDlg.daoRu"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			
			String whereSql = " order by caiPingDaiLeiID";
			List<CaiPingDaiLei> cpdls = loadBeans("CaiPingDaiLei", whereSql);
			String sql = "select caiDanName from CaiDan order by caiDanID";
			// This name list grows as entries are created, so a CaiPingDaiLei name seen twice in
			// one run is created only once. Its size also supplies the next position: with 4
			// names, the new entry gets "4" and the next one gets "5".
			List<String> cdNames = executeSqlRetList(sql);
			
			for (CaiPingDaiLei cpdl : cpdls) {
				if (cdNames.contains(cpdl.getCaiPingDaiLeiName())) {
					continue;
				}
				
				CaiDan cd = new CaiDan();
				cd.setCaiDanName(cpdl.getCaiPingDaiLeiName());
				cd.setCaiDanID(String.valueOf(cdNames.size()));
				cdNames.add(cd.getCaiDanName());
				
				Object id = saveOrUpdate(cd);
				//在总部增删改操作都要将其记录到Upg表中
				String shopID = QJCSInMemManager.getInstance().getStrValue(
						QJCSManager.g_ShopID, 
						"");
				if (GlobalFunctions.isZongBu(shopID)) {
					String className = cd.getClass().getSimpleName();
					if (GlobalFunctions.isNeedToUpg(className)) {
						String classNameUpg = String.format("%sUpg", className);
						Integer pid = (Integer)id;
						GlobalFunctions.insForUpg(
								className, 
								classNameUpg, 
								pid);
					}
				}
				
				for (CaiPingXiaoLei cpxl : cpdl.getXiaoLeis()) {
					//名称中的单引号需转义
					String xlName = cpxl.getCaiPingXiaoLeiName();
					// A name such as Tom's is matched as 'Tom''s'.
					whereSql = String.format(" where CaiLeiName = '%s'",
											 xlName == null ? null : xlName.replace("'", "''"));
					CaiLei cl = (CaiLei) loadBean("CaiLei", whereSql);
					// A sub-entry with no CaiLei of the same name is skipped without any message.
					if (cl == null) {
						continue;
					}
					
					CaiDanCaiLei cdcl = new CaiDanCaiLei();
					cdcl.setCaiD(cd);
					cdcl.setCaiL(cl);
					cd.addCaiDanCaiL(cdcl);
					cl.addCaiDanCaiL(cdcl);
					// The position is the link count after adding, so the first link gets "1" and
					// the second gets "2".
					cdcl.setCaiDanCaiLeiID(
							String.valueOf(cd.getCaiDanCaiLs().size()));
					
					id = saveOrUpdate(cdcl);
					//在总部增删改操作都要将其记录到Upg表中
					if (GlobalFunctions.isZongBu(shopID)) {
						String className = cdcl.getClass().getSimpleName();
						if (GlobalFunctions.isNeedToUpg(className)) {
							String classNameUpg = String.format("%sUpg", className);
							Integer pid = (Integer)id;
							GlobalFunctions.insForUpg(
									className, 
									classNameUpg, 
									pid);
						}
					}

					// The CaiLei is saved as well, because its own link collection gained cdcl.
					id = saveOrUpdate(cl);
					//在总部增删改操作都要将其记录到Upg表中
					if (GlobalFunctions.isZongBu(shopID)) {
						String className = cl.getClass().getSimpleName();
						if (GlobalFunctions.isNeedToUpg(className)) {
							String classNameUpg = String.format("%sUpg", className);
							Integer pid = (Integer)id;
							GlobalFunctions.insForUpg(
									className, 
									classNameUpg, 
									pid);
						}
					}					
				}
			}
			
			JOptionPane.showMessageDialog(
					owner, 
					getMessage("DspCaiDanDlg.daoRuOk"), 
					getMessage("Tips"), 
					JOptionPane.INFORMATION_MESSAGE);

			// The reload runs even when nothing was imported.
			reflashCaiDanPanel();
		}		
	}	
	
	/**
	 * When save mode is active, this asks before closing. Only YES triggers Save; NO (the default
	 * button) or closing the dialog closes without saving.
	 */
	private class QuitAction extends AbstractAction {
		
		QuitAction() {
			super(DspCaiDanDlg.this.getMessage("Close"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (btnSave.isEnabled()) {
				logger.trace("enter");
				
				Object[] options = {
						getMessage("YES"),
						getMessage("NO")};
				if (0 == JOptionPane.showOptionDialog(
								DspCaiDanDlg.this.owner,
								getMessage("ShiFuoBaoCun"),
								getMessage("Warning"),
								JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.WARNING_MESSAGE,
								null,
								options,
								options[1])) {
					btnSave.doClick();
				}
			}
			
			DspCaiDanDlg.this.close();
		}		
	}	
	
	/**
	 * Swaps the selected link with the one above it and stores both new positions at once.
	 */
	private class UpAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			
			// A disabled CaiDan list means save mode, where yxcls may hold unsaved links, so
			// reordering is refused then.
			if (!cdList.isEnabled()) {
				return;
			}
			
			int curIdx = yxclList.getSelectedIndex();
			if (-1 == curIdx) {
				return;
			}
			
			// The top row has nothing above it.
			int preIdx = curIdx - 1;
			if (-1 == preIdx) {
				return;
			}

			CaiDanCaiLei curCdcl = yxcls.get(curIdx);
			CaiDanCaiLei preCdcl = yxcls.get(preIdx);
			// With curIdx 2, the selected link gets "1" and the one above it gets "2".
			curCdcl.setCaiDanCaiLeiID(String.valueOf(preIdx));
			preCdcl.setCaiDanCaiLeiID(String.valueOf(curIdx));
			
			Object id = saveOrUpdate(curCdcl);
			//在总部增删改操作都要将其记录到Upg表中
			String shopID = QJCSInMemManager.getInstance().getStrValue(
					QJCSManager.g_ShopID, 
					"");
			if (GlobalFunctions.isZongBu(shopID)) {
				String className = curCdcl.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer)id;
					GlobalFunctions.insForUpg(
							className, 
							classNameUpg, 
							pid);
				}
			}			
			
			id = saveOrUpdate(preCdcl);
			//在总部增删改操作都要将其记录到Upg表中
			if (GlobalFunctions.isZongBu(shopID)) {
				String className = preCdcl.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer)id;
					GlobalFunctions.insForUpg(
							className, 
							classNameUpg, 
							pid);
				}
			}

			// Each slot is replaced in both yxcls and the model, so the lengths and alignment
			// hold; the selection then follows the moved row.
			yxcls.remove(preIdx);
			yxcls.add(preIdx, curCdcl);
			yxclListModel.removeElementAt(preIdx);
			yxclListModel.add(preIdx, curCdcl.getCaiL().getCaiLeiName());
			
			yxcls.remove(curIdx);
			yxcls.add(curIdx, preCdcl);
			yxclListModel.removeElementAt(curIdx);
			yxclListModel.add(curIdx, preCdcl.getCaiL().getCaiLeiName());
			
			yxclList.setSelectedIndex(preIdx);
		}	
		
	}
	
	/**
	 * Mirror of UpAction: swaps the selected link with the one below it and stores both at once.
	 */
	private class DownAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			
			if (!cdList.isEnabled()) {
				return;
			}
			
			int curIdx = yxclList.getSelectedIndex();
			if (-1 == curIdx) {
				return;
			}
			
			int nextIdx = curIdx + 1;
			// The last row has nothing below it.
			if (nextIdx == yxcls.size()) {
				return;
			}
			
			CaiDanCaiLei curCdcl = yxcls.get(curIdx);
			CaiDanCaiLei nextCdcl = yxcls.get(nextIdx);
			// With curIdx 0, the selected link gets "1" and the next one gets "0".
			curCdcl.setCaiDanCaiLeiID(String.valueOf(nextIdx));
			nextCdcl.setCaiDanCaiLeiID(String.valueOf(curIdx));
			
			Object id = saveOrUpdate(curCdcl);
			//在总部增删改操作都要将其记录到Upg表中
			String shopID = QJCSInMemManager.getInstance().getStrValue(
					QJCSManager.g_ShopID, 
					"");
			if (GlobalFunctions.isZongBu(shopID)) {
				String className = curCdcl.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer)id;
					GlobalFunctions.insForUpg(
							className, 
							classNameUpg, 
							pid);
				}
			}			
			
			id = saveOrUpdate(nextCdcl);
			//在总部增删改操作都要将其记录到Upg表中
			if (GlobalFunctions.isZongBu(shopID)) {
				String className = nextCdcl.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer)id;
					GlobalFunctions.insForUpg(
							className, 
							classNameUpg, 
							pid);
				}
			}
			
			yxcls.remove(nextIdx);
			yxcls.add(nextIdx, curCdcl);
			yxclListModel.removeElementAt(nextIdx);
			yxclListModel.add(nextIdx, curCdcl.getCaiL().getCaiLeiName());
			
			yxcls.remove(curIdx);
			yxcls.add(curIdx, nextCdcl);
			yxclListModel.removeElementAt(curIdx);
			yxclListModel.add(curIdx, nextCdcl.getCaiL().getCaiLeiName());
			
			yxclList.setSelectedIndex(nextIdx);
		}	
		
	}	
	
	/**
	 * Turns the selected unlinked CaiLei entries into new, unsaved links appended to the linked
	 * list.
	 */
	private class ToLeftAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			
			int cdIdx = cdList.getSelectedIndex();
			if (-1 == cdIdx) {
				return;
			}

			CaiDan cd = caiDans.get(cdIdx);
			
			//有效选择
			int idxs[] = kxclList.getSelectedIndices();
			if (idxs.length == 0) { 
				return;
			}
			
			//添加到已选择菜品类
			for (int i = 0; i < idxs.length; ++i) {
				int idx = idxs[i];

				CaiLei cl = kxcls.get(idx);
				
				CaiDanCaiLei cdcl = new CaiDanCaiLei();
				cdcl.setCaiD(cd);
				cdcl.setCaiL(cl);
				// Positions continue from the current count: with 2 links, adding two more gives
				// "2" and "3".
				cdcl.setCaiDanCaiLeiID(String.valueOf(yxcls.size()));
				// The link is attached to both the CaiDan and the CaiLei in memory; nothing is
				// stored until Save.
				cd.addCaiDanCaiL(cdcl);
				cl.addCaiDanCaiL(cdcl);
				
				yxcls.add(cdcl);
				yxclListModel.addElement(cl.getCaiLeiName());				
			}
			
			//从可选择菜品类表中删除
			kxclListModel.removeAllElements();
			// kxcls is replaced, not edited in place. It is rebuilt by dropping every CaiLei whose
			// name matches a linked entry, instead of removing by index.
			List<CaiLei> clsTemp = kxcls;
			kxcls = new Vector<CaiLei>();
			for (CaiLei clInTemp : clsTemp) {
				Boolean bYX = false;
				for (CaiDanCaiLei cdcl : yxcls) {
					if (cdcl.getCaiL().getCaiLeiName().equals(
									clInTemp.getCaiLeiName())) {
						bYX = true;
						break;
					}
				}
				
				if (!bYX) {
					kxcls.add(clInTemp);
					kxclListModel.addElement(clInTemp.getCaiLeiName());
				}
			}
			
			// Entering save mode locks the CaiDan selection until Save or Cancel.
			setBtnToSaveStatus(true);
		}
		
	}

	/**
	 * Links every unlinked CaiLei, in kxcls order, then empties the unlinked list.
	 */
	private class AllToLeftAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			
			int cdIdx = cdList.getSelectedIndex();
			if (-1 == cdIdx) {
				return;
			}

			CaiDan cd = caiDans.get(cdIdx);
			
			//有可选择的菜品类
			if (kxcls.isEmpty()) {
				return;
			}
			
			//添加到已选择菜品类
			for (int i = 0; i < kxcls.size(); ++i) {
				CaiLei cl = kxcls.get(i);
				
				CaiDanCaiLei cdcl = new CaiDanCaiLei();
				cdcl.setCaiD(cd);
				cdcl.setCaiL(cl);
				cdcl.setCaiDanCaiLeiID(String.valueOf(yxcls.size()));
				cd.addCaiDanCaiL(cdcl);
				cl.addCaiDanCaiL(cdcl);
				
				yxcls.add(cdcl);
				yxclListModel.addElement(cl.getCaiLeiName());				
			}
			
			//从可选择菜品类表中删除
			kxclListModel.removeAllElements();
			kxcls.clear();
			
			setBtnToSaveStatus(true);
		}
		
	}
	
	/**
	 * Moves the selected links back to the unlinked list; their CaiLei entries are appended at the
	 * end, not in sorted order.
	 */
	private class ToRightAction extends AbstractAction {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			
			int cdIdx = cdList.getSelectedIndex();
			if (-1 == cdIdx) {
				return;
			}
			
			//有效选择
			int idxs[] = yxclList.getSelectedIndices();
			if (idxs.length == 0) { 
				return;
			}
			
			//添加到可选择菜品类
			for (int i = 0; i < idxs.length; ++i) {
				CaiDanCaiLei cdcl = yxcls.get(idxs[i]);
				kxcls.add(cdcl.getCaiL());
				kxclListModel.addElement(cdcl.getCaiL().getCaiLeiName());
			}
			
			//从已选择菜品类表中删除
			List<CaiDanCaiLei> listTemp = yxcls;
			yxclListModel.removeAllElements();
			yxcls = new Vector<CaiDanCaiLei>();
			// yxcls is rebuilt without the chosen indices and keeps the order of the rest. With 4
			// links and {1,3} selected, entries 0 and 2 remain. Their stored positions are
			// renumbered only by Save.
			for (int iTemp = 0; iTemp < listTemp.size(); ++iTemp) {
				Boolean bToBeDel = false;
				for (int i = 0; i < idxs.length; ++i) {
					if (iTemp == idxs[i]) {
						bToBeDel = true;
						break;
					}
				}
				if (!bToBeDel) {
					CaiDanCaiLei cdcl = listTemp.get(iTemp);
					yxcls.add(cdcl);
					yxclListModel.addElement(cdcl.getCaiL().getCaiLeiName());
				}
			}
			
			setBtnToSaveStatus(true);
		}
		
	}	

	/**
	 * Unlinks everything. The CaiDan's link collection is cleared too, so a following Save deletes
	 * all of its rows and inserts none.
	 */
	private class AllToRightAction extends AbstractAction {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			
			//有已选择的菜品类
			if (yxcls.isEmpty()) {
				return;
			}			
			
			int cdIdx = cdList.getSelectedIndex();
			if (-1 == cdIdx) {
				return;
			}

			CaiDan cd = caiDans.get(cdIdx);
			
			//添加到可选择菜品类
			for (int i = 0; i < yxcls.size(); ++i) {
				CaiDanCaiLei cdcl = yxcls.get(i);
				kxcls.add(cdcl.getCaiL());
				kxclListModel.addElement(cdcl.getCaiL().getCaiLeiName());
			}
			cd.getCaiDanCaiLs().clear();
			
			//从已选择菜品类表中删除
			yxcls.clear();
			yxclListModel.removeAllElements();
			
			setBtnToSaveStatus(true);
		}
		
	}	
	
	/**
	 * The panels are added in order: CaiDan list, linked list, button column, unlinked list.
	 * weighty 1.0 with BOTH fill lets each one take the full height.
	 */
	private JPanel createCenterPanel() {
		logger.trace("enter");
		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(
				new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
						new Insets(0, 0, 0, 0), 0, 0));
		pb.add(createCaiDanPanel());
		pb.add(createYXCLPanel());
		pb.add(createOrderPanel());
		pb.add(createKXCLPanel());
		
		pb.addHorizontalGlue();
		
		JPanel centerPanel = new JPanel();
		centerPanel.setBorder(BorderFactory.createEtchedBorder());

		pb.doLayout(centerPanel);
		
		return centerPanel;
	}

	private JList kxclList;
	private DefaultListModel kxclListModel;	
	/**
	 * Builds the unlinked list; a double-click here moves entries to the linked list through
	 * btnToLeft.
	 */
	private JScrollPane createKXCLPanel() {
		logger.trace("enter");
		
		kxclListModel = new DefaultListModel();
		kxclList = new JList(kxclListModel);
		kxclList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		kxclList.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() < 2) {
					return;
				}
				
				int idx = kxclList.getSelectedIndex();
				if (idx == -1) {
					return;
				}
				
				// As in the linked list, the same index is reselected after the move, but only if
				// the shrunken list still has that row.
				btnToLeft.doClick();
				if (idx < kxcls.size()) {
					kxclList.setSelectedIndex(idx);
				}			
			}
		});
		JScrollPane kxclPanel = new JScrollPane(kxclList);
		
		kxclPanel.setBorder(BorderFactory.createTitledBorder(
				getMessage("DspCaiDanDlg.kxcl")));
		
		fixSize(kxclPanel, new Dimension(250, 0));
		
		return kxclPanel;
	}	
	
	/**
	 * Full reload entry point: CaiDan list first, then the lists that depend on it.
	 */
	@Override
	public void reflash() {
		reflashCaiDanPanel();
	}
	
	private void reflashCaiDanPanel() {
		logger.trace("enter");

		String whereSql = " order by caiDanID asc";
		
		// The sort means "2" comes before "10" whatever the SQL order produced.
		caiDans = loadBeans("CaiDan", whereSql);
		// The stored key is the position at add time, compared as a number.
		Collections.sort(caiDans, Comparator.comparing(CaiDan::getCaiDanID, POSITION_KEY_ORDER));
		
		// Clearing the model drops the selection. The listener then runs with no selection and
		// empties yxcls.
		cdListModel.removeAllElements();
		for (CaiDan cd : caiDans) {
			cdListModel.addElement(cd.getCaiDanName());
		}
		
		// With no CaiDan at all, nothing is selected, and the call below clears the linked list
		// and shows every CaiLei as unlinked.
		if (!cdListModel.isEmpty()) {
			cdList.setSelectedIndex(0);
		}
		
		reflashYXCLPanel();
	}
	
	private void reflashYXCLPanel() {
		logger.trace("enter");
		
		// With no selection the linked list is emptied; otherwise it is loaded fresh by the
		// CaiDan's PID.
		int cdIdx = cdList.getSelectedIndex();
		if (-1 == cdIdx) {
			yxcls.clear();
		} else {
			CaiDan cd = caiDans.get(cdIdx);
			// For PID 7, this gives " where Caid = 7 order by CaiDanCaiLeiID asc".
			String whereSql = String.format(" where Caid = %d order by CaiDanCaiLeiID asc", cd.getPID());
			yxcls = loadBeans("CaiDanCaiLei", whereSql);
			// The stored key is the on-screen position, compared as a number.
			Collections.sort(yxcls, Comparator.comparing(CaiDanCaiLei::getCaiDanCaiLeiID, POSITION_KEY_ORDER));
		}
		
		// The model is rebuilt from yxcls so row i keeps matching entry i.
		yxclListModel.removeAllElements();
		for (CaiDanCaiLei cdcl : yxcls) {
			yxclListModel.addElement(cdcl.getCaiL().getCaiLeiName());
		}	

		// The unlinked list is computed from yxcls, so it has to be rebuilt after it.
		reflashKXCLPanel();
	}	
	
	/**
	 * Shows every stored CaiLei that the current yxcls does not link, in numeric position order.
	 */
	private void reflashKXCLPanel() {
		logger.trace("enter");
		
		String whereSql = "  order by caiLeiID";
		List<CaiLei> clsTemp = loadBeans("CaiLei", whereSql);
		// The stored key is the position at add time, compared as a number.
		Collections.sort(clsTemp, Comparator.comparing(CaiLei::getCaiLeiID, POSITION_KEY_ORDER));
		
		kxcls.clear();
		kxclListModel.removeAllElements();
		for (CaiLei cl : clsTemp) {
			Boolean bYX = false;
			for (CaiDanCaiLei cdcl : yxcls) {
				// Matching here uses CaiLei.equals, whereas ToLeftAction matches by CaiLei name.
				if (cdcl.getCaiL().equals(cl)) {
					bYX = true;
					break;
				}
			}

			if (!bYX) {
				kxcls.add(cl);
				
				kxclListModel.addElement(cl.getCaiLeiName());
			}
		}
	}	
	
	/**
	 * caiDans, yxcls and kxcls are replaced wholesale by loads and by some actions, so a reference
	 * kept from earlier can point at a list that is no longer used.
	 */
	private List<CaiDan> caiDans = new Vector<CaiDan>();

	private List<CaiDanCaiLei> yxcls = new Vector<CaiDanCaiLei>();
	private List<CaiLei> kxcls = new Vector<CaiLei>();	
	
	/**
	 * Passing true disables the CaiDan list and the Add, Remove, Edit and Import buttons, and
	 * enables Save and Cancel; false reverses this. A disabled CaiDan list also makes Up and Down
	 * do nothing.
	 */
	private void setBtnToSaveStatus(Boolean bSave) {
		btnAdd.setEnabled(!bSave);
		btnRmv.setEnabled(!bSave);
		btnEdit.setEnabled(!bSave);
		btnSave.setEnabled(bSave);
		cdList.setEnabled(!bSave);
		
		btnDaoRu.setEnabled(!bSave);
		btnCancel.setEnabled(bSave);
	}	
	
}
