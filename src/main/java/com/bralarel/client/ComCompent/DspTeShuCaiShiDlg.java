/*
 * Builds a Swing panel that keeps a list of named groups (TeShuCaiShi beans) and, for the selected
 * group, an ordered list of assigned dishes (TeShuCaiShiCaiPing rows pointing at CaiPing beans),
 * next to a list of candidate dishes filtered by two cascading combo boxes. Choosing a group
 * reloads its assigned rows in a background worker, which then rebuilds the candidates so that
 * dishes already assigned (matched by CaiPingID) are left out. Adding, renaming, deleting and
 * reordering groups are written to storage at once. At a head-office shop (isZongBu), each of
 * these writes is also recorded through GlobalFunctions. Changes to assignments stay in memory and
 * lock the group list until Save rewrites the group's stored rows or Cancel reloads them. Each
 * bean's position is kept as its index, written as a string into its ID field.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.CaiPing;
import com.bralarel.framework.beans.CaiPingDaiLei;
import com.bralarel.framework.beans.CaiPingXiaoLei;
import com.bralarel.framework.beans.TeShuCaiShi;
import com.bralarel.framework.beans.TeShuCaiShiCaiPing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DspTeShuCaiShiDlg extends FunctionItemBase {
	@Override
	public String getQXKey() {
		return "caiPingGianLi";
	}
	
	/**
	 * Builds the toolbar and then the center panel; the list models and combo boxes are created
	 * there, and reflash uses them, so init must run before reflash.
	 */
	public void init() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(createCenterPanel(), BorderLayout.CENTER);
	}
	
	//创建操作按钮面板
	private JPanel createBtnPanel() {
		this.logger.trace("enter");
		
		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 0, 5, 3));
		
		btnAdd = new JButton(new AddAction());
		pb.add(btnAdd);
		btnRmv = new JButton(new RmvAction());
		pb.add(btnRmv);
		btnEdit = new JButton(new EditAction());
		pb.add(btnEdit);
		btnSave = new JButton(new SaveAction());
		btnSave.setEnabled(false);
		pb.add(btnSave);
		btnCancel = new JButton(new CancelAction());
		btnCancel.setEnabled(false);
		pb.add(btnCancel);
		
		pb.addHorizontalGlue();
		
		btnAdd.setIcon(createImageIcon("16-16/add.png"));
		btnRmv.setIcon(createImageIcon("16-16/delete.png"));
		btnEdit.setIcon(createImageIcon("16-16/document_edit.png"));
		btnSave.setIcon(createImageIcon("16-16/email.png"));
		btnCancel.setIcon(createImageIcon("16-16/cancel.png"));
		
		pb.doLayout(btnPanel);
		
		return btnPanel;
	}
	
	//创建菜类列表面板
	private JScrollPane createCaiLeiPanel() {
		this.logger.trace("enter");
		clListModel = new DefaultListModel();
		clList = new JList(clListModel);
		clList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Runs on every selection change, including the setSelectedIndex calls made by reloads,
		// swaps and Add. Clearing the category combo fires its item listener, which empties the
		// sub-category and candidate lists, so candidates must be chosen again for each group.
		clList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent arg0) {
				reflashYJCP();
				cpdlCombox.setSelectedItem(null);
				cpxlCombox.setSelectedItem(null);
			}
		});
		JScrollPane clPanel = new JScrollPane(clList);
		// Width is fixed at 200 pixels; a height of 0 leaves the height to the layout.
		fixSize(clPanel, new Dimension(200, 0));
		clPanel.setBorder(BorderFactory.createTitledBorder(getMessage("DspTeShuCaiShiDlg.caiLeiLieBiao")));
		
		return clPanel;
	}
	
	//添加已有菜品列表
	private JScrollPane createYXCPPanel() {
		this.logger.trace("enter");
		yjcpListModel = new DefaultListModel();
		yjcpList = new JList(yjcpListModel);
		yjcpList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// A double-click returns one assigned dish to the candidates. The first click has already
		// selected the row, and getSelectedIndex gives the lowest selected row when several are
		// selected. idx is valid in both yjcps and yjcpListModel because the two are kept in the
		// same order.
		yjcpList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() < 2) {
					return;
				}
				
				//获取待移除的已洗菜品
				int idx = yjcpList.getSelectedIndex();
				if(-1 == idx) {
					return;
				}
				TeShuCaiShiCaiPing cpcp = yjcps.get(idx);
				cpcp.setTeShuCaiS(null);
				yjcps.remove(idx);
				yjcpListModel.removeElementAt(idx);
				
				//更新菜类
				int clIdx = clList.getSelectedIndex();
				TeShuCaiShi cl = caiLeis.get(clIdx);
				cl.getTeShuCaiShiCaiPs().clear();
				for(TeShuCaiShiCaiPing yjcp : yjcps) {
					cl.addTeShuCaiShiCaiP(yjcp);
				}
				
				//刷新可选菜品列表
				kxcps.add(cpcp.getCaiP());
				// The dish is appended whatever sub-category is currently shown, so the candidate
				// list can hold dishes from another sub-category until it is reloaded.
				kxcpListModel.addElement(String.format("%s  |  %s", cpcp.getCaiP().getCaiPingID(), cpcp.getCaiP().getCaiPingName()));
				
				//更新按钮状态
				btnAdd.setEnabled(false);
				btnRmv.setEnabled(false);
				btnEdit.setEnabled(false);
				btnSave.setEnabled(true);
				// The group list is disabled because changing its selection would reload yjcps and
				// drop the unsaved edits.
				clList.setEnabled(false);
				btnCancel.setEnabled(true);
			}
		});
		JScrollPane yjcpPanel = new JScrollPane(yjcpList);
		fixSize(yjcpPanel, new Dimension(250, 0));
		yjcpPanel.setBorder(BorderFactory.createTitledBorder(getMessage("DspTeShuCaiShiDlg.yiJiaCaiPing")));
		
		return yjcpPanel;
	}
	
	//创建菜类顺序调整面板
	private JPanel createCLOrderPanel() {
		this.logger.trace("enter");
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(10, 10, 10, 10));
		pb.addVerticalGlue();
		pb.addBlankLn();
		
		JButton upBtn = new JButton();
		upBtn.setAction(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(!clList.isEnabled()) {
					return;
				}
				
				int curIdx = clList.getSelectedIndex();
				if(-1 == curIdx) {
					return;
				}
				
				// Example: with row 2 selected, preIdx is 1. The selected group is saved with ID
				// "1" and the other with ID "2". Row 0 has no row above it, so it returns here.
				int preIdx = curIdx - 1;
				if(-1 == preIdx) {
					return;
				}
				
				TeShuCaiShi curCl = caiLeis.get(curIdx);
				TeShuCaiShi preCl = caiLeis.get(preIdx);
				curCl.setTeShuCaiShiID(String.valueOf(preIdx));
				preCl.setTeShuCaiShiID(String.valueOf(curIdx));
				
				// saveOrUpdate's result is cast to Integer and used as the primary key for the
				// head-office record.
				Object id = saveOrUpdate(curCl);
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				if(GlobalFunctions.isZongBu(shopID)) {
					String className = curCl.getClass().getSimpleName();
					if(GlobalFunctions.isNeedToUpg(className)) {
						String classNameUpg = String.format("%sUpg", className);
						Integer pid = (Integer)id;
						GlobalFunctions.insForUpg(className, classNameUpg, pid);
					}
				}
				
				id = saveOrUpdate(preCl);
				if(GlobalFunctions.isZongBu(shopID)) {
					String className = preCl.getClass().getSimpleName();
					if(GlobalFunctions.isNeedToUpg(className)) {
						String classNameUpg = String.format("%sUpg", className);
						Integer pid = (Integer)id;
						GlobalFunctions.insForUpg(className, classNameUpg, pid);
					}
				}
				
				// Each remove-then-add at the same index keeps the list size. preIdx is therefore
				// still valid when curIdx is replaced in the next block, and caiLeis stays aligned
				// with clListModel.
				caiLeis.remove(preIdx);
				caiLeis.add(preIdx, curCl);
				clListModel.removeElementAt(preIdx);
				clListModel.add(preIdx, curCl.getTeShuCaiShiName());
				
				caiLeis.remove(curIdx);
				caiLeis.add(curIdx, preCl);
				clListModel.removeElementAt(curIdx);
				clListModel.add(curIdx, preCl.getTeShuCaiShiName());
				
				// Keeps the moved group selected; the selection listener then reloads that group's
				// entries.
				clList.setSelectedIndex(preIdx);
			}
		});
		upBtn.setIcon(createImageIcon("common/up.gif"));
		pb.addLn(upBtn);
		
		JButton downBtn = new JButton();
		downBtn.setAction(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(!clList.isEnabled()) {
					return;
				}
				
				int curIdx = clList.getSelectedIndex();
				if(-1 == curIdx) {
					return;
				}
				
				int nextIdx = curIdx + 1;
				// The last row has no row below it. Example: with 3 groups, row 2 gives nextIdx 3,
				// which equals size, so nothing happens.
				if(nextIdx == caiLeis.size()) {
					return;
				}
				
				TeShuCaiShi curCl = caiLeis.get(curIdx);
				TeShuCaiShi nextCl = caiLeis.get(nextIdx);
				// Example: row 0 of 3 moves down, so it gets ID "1" and the group that was at row
				// 1 gets "0".
				curCl.setTeShuCaiShiID(String.valueOf(nextIdx));
				nextCl.setTeShuCaiShiID(String.valueOf(curIdx));
				
				Object id = saveOrUpdate(curCl);
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				if(GlobalFunctions.isZongBu(shopID)) {
					String className = curCl.getClass().getSimpleName();
					if(GlobalFunctions.isNeedToUpg(className)) {
						String classNameUpg = String.format("%sUpg", className);
						Integer pid = (Integer)id;
						GlobalFunctions.insForUpg(className, classNameUpg, pid);
					}
				}
				
				id = saveOrUpdate(nextCl);
				if(GlobalFunctions.isZongBu(shopID)) {
					String className = nextCl.getClass().getSimpleName();
					if(GlobalFunctions.isNeedToUpg(className)) {
						String classNameUpg = String.format("%sUpg", className);
						Integer pid = (Integer)id;
						GlobalFunctions.insForUpg(className, classNameUpg, pid);
					}
				}
				
				caiLeis.remove(nextIdx);
				caiLeis.add(nextIdx, curCl);
				clListModel.removeElementAt(nextIdx);
				clListModel.add(nextIdx, curCl.getTeShuCaiShiName());
				
				caiLeis.remove(curIdx);
				caiLeis.add(curIdx, nextCl);
				clListModel.removeElementAt(curIdx);
				clListModel.add(curIdx, nextCl.getTeShuCaiShiName());
				
				clList.setSelectedIndex(nextIdx);
			}
		});
		downBtn.setIcon(createImageIcon("common/down.gif"));
		
		fixSize(upBtn, new Dimension(32, 32));
		fixSize(downBtn, new Dimension(32, 32));
		pb.addLn(downBtn);
		
		pb.addVerticalGlue();
		
		JPanel clOrderPanel = new JPanel();
		pb.doLayout(clOrderPanel);
		
		fixSize(clOrderPanel, new Dimension(50, 0));
		
		return clOrderPanel;
	}
	
	//创建已有菜品顺序调整按钮面板
	private JPanel createYXCPOrderPale() {
		JButton btnUp = new JButton();
		btnUp.setAction(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				logger.trace("enter");
				
				//获取当前移动的洗菜品
				int curIdx = yjcpList.getSelectedIndex();
				if(-1 == curIdx) {
					return;
				}
				
				//获取待交换的已洗菜品索引号
				int preIdx = curIdx - 1;
				if(-1 == preIdx) {
					return;
				}
				TeShuCaiShiCaiPing curCp = yjcps.get(curIdx);
				TeShuCaiShiCaiPing preCp = yjcps.get(preIdx);
				
				//更新菜品顺序
				curCp.setTeShuCaiShiCaiPingID(String.valueOf(preIdx));
				preCp.setTeShuCaiShiCaiPingID(String.valueOf(curIdx));
				
				yjcps.remove(preIdx);
				yjcps.add(preIdx, curCp);
				yjcpListModel.removeElementAt(preIdx);
				yjcpListModel.add(preIdx, String.format("%s  |  %s", curCp.getCaiP().getCaiPingID(), curCp.getCaiP().getCaiPingName()));
				
				yjcps.remove(curIdx);
				yjcps.add(curIdx, preCp);
				yjcpListModel.removeElementAt(curIdx);
				yjcpListModel.add(curIdx, String.format("%s  |  %s", preCp.getCaiP().getCaiPingID(), preCp.getCaiP().getCaiPingName()));
				
				// The selection is moved so that pressing up again keeps moving the same entry.
				yjcpList.setSelectedIndex(preIdx);
				
				btnAdd.setEnabled(false);
				btnRmv.setEnabled(false);
				btnEdit.setEnabled(false);
				btnSave.setEnabled(true);
				clList.setEnabled(false);
				btnCancel.setEnabled(true);
			}
		});
		btnUp.setIcon(createImageIcon("common/up.gif"));
		fixSize(btnUp, new Dimension(32, 31));
		
		JButton btnDown = new JButton();
		btnDown.setAction(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				logger.trace("enter");
				
				//获取当前移动的菜品
				int curIdx = yjcpList.getSelectedIndex();
				if(-1 == curIdx) {
					return;
				}
				
				//获取待交换的已洗菜品索引号
				int nextIdx = curIdx + 1;
				if(nextIdx == yjcps.size()) {
					return;
				}
				TeShuCaiShiCaiPing curCp = yjcps.get(curIdx);
				TeShuCaiShiCaiPing nextCp = yjcps.get(nextIdx);
				
				//更新菜品顺序
				curCp.setTeShuCaiShiCaiPingID(String.valueOf(nextIdx));
				nextCp.setTeShuCaiShiCaiPingID(String.valueOf(curIdx));
				
				yjcps.remove(curIdx);
				yjcps.add(curIdx, nextCp);
				yjcpListModel.removeElementAt(curIdx);
				yjcpListModel.add(curIdx, String.format("%s  |  %s", nextCp.getCaiP().getCaiPingID(), nextCp.getCaiP().getCaiPingName()));
				
				yjcps.remove(nextIdx);
				yjcps.add(nextIdx, curCp);
				yjcpListModel.removeElementAt(nextIdx);
				yjcpListModel.add(nextIdx, String.format("%s  |  %s", curCp.getCaiP().getCaiPingID(), curCp.getCaiP().getCaiPingName()));
				
				yjcpList.setSelectedIndex(nextIdx);
				
				btnAdd.setEnabled(false);
				btnRmv.setEnabled(false);
				btnEdit.setEnabled(false);
				btnSave.setEnabled(true);
				clList.setEnabled(false);
				btnCancel.setEnabled(true);
			}
		});
		btnDown.setIcon(createImageIcon("common/down.gif"));
		fixSize(btnDown, new Dimension(32, 31));
		
		// Moves every candidate into the selected group. Each new entry's position is the assigned
		// count at the moment it is added. Example: with 3 already assigned and 2 candidates, the
		// new entries get "3" and "4".
		JButton btnAllToLeft = new JButton();
		btnAllToLeft.setAction(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				logger.trace("enter");
				
				//获取并检查菜类
				int clIdx = clList.getSelectedIndex();
				if(-1 == clIdx) {
					return;
				}
				if(kxcps.isEmpty()) {
					return;
				}
				TeShuCaiShi cl = caiLeis.get(clIdx);
				
				//将待选菜品都移动到已选列表
				for(CaiPing cp : kxcps) {
					TeShuCaiShiCaiPing cpcp = new TeShuCaiShiCaiPing();
					cpcp.setCaiP(cp);
					cpcp.setTeShuCaiS(cl);
					cl.getTeShuCaiShiCaiPs().add(cpcp);
					cpcp.setTeShuCaiShiCaiPingID(String.valueOf(yjcps.size()));
					yjcps.add(cpcp);
					yjcpListModel.addElement(String.format("%s  |  %s", cp.getCaiPingID(), cp.getCaiPingName()));
				}
				// Both candidate structures are emptied together so that their indices stay
				// aligned.
				kxcps.clear();
				kxcpListModel.removeAllElements();
				
				//更新按钮状态
				btnAdd.setEnabled(false);
				btnRmv.setEnabled(false);
				btnEdit.setEnabled(false);
				btnSave.setEnabled(true);
				clList.setEnabled(false);
				btnCancel.setEnabled(true);
			}
		});
		btnAllToLeft.setIcon(createImageIcon("common/allToLeft.gif"));
		fixSize(btnAllToLeft, new Dimension(32, 31));
		
		JButton btnToLeft = new JButton();
		btnToLeft.setAction(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				logger.trace("enter");
				
				//获取并检查菜类
				int clIdx = clList.getSelectedIndex();
				if(-1 == clIdx) {
					return;
				}
				TeShuCaiShi cl = caiLeis.get(clIdx);
				
				//获取并检查待选菜品索引号
				int idxs[] = kxcpList.getSelectedIndices();
				if(idxs.length == 0) {
					return;
				}
				
				//将选中菜品都移动到已选列表
				for(int i = 0;i < idxs.length; ++i) {
					int idx = idxs[i];
					
					CaiPing cp = kxcps.get(idx);
					TeShuCaiShiCaiPing cpcp = new TeShuCaiShiCaiPing();
					cpcp.setCaiP(cp);
					cpcp.setTeShuCaiS(cl);
					cl.getTeShuCaiShiCaiPs().add(cpcp);
					cpcp.setTeShuCaiShiCaiPingID(String.valueOf(yjcps.size()));
					yjcps.add(cpcp);
					yjcpListModel.addElement(String.format("%s  |  %s", cp.getCaiPingID(), cp.getCaiPingName()));
				}
				// The candidate list is rebuilt from a snapshot instead of removing rows in place,
				// because each removal would shift the later indices. Example: selecting 1 and 3
				// out of 5 keeps 0, 2 and 4.
				List<CaiPing> cpsTemp = kxcps;
				kxcpListModel.removeAllElements();
				kxcps = new Vector<>();
				for(int iTemp = 0;iTemp < cpsTemp.size();++iTemp) {
					Boolean bYJ = false;
					for(int i = 0;i < idxs.length;++i) {
						if(iTemp == idxs[i]) {
							bYJ = true;
							break;
						}
					}
					if(!bYJ) {
						CaiPing cp = cpsTemp.get(iTemp);
						kxcps.add(cp);
						kxcpListModel.addElement(String.format("%s  |  %s", cp.getCaiPingID(), cp.getCaiPingName()));
					}
				}
				
				//更新按钮状态
				btnAdd.setEnabled(false);
				btnRmv.setEnabled(false);
				btnEdit.setEnabled(false);
				btnSave.setEnabled(true);
				clList.setEnabled(false);
				btnCancel.setEnabled(true);
			}
		});
		btnToLeft.setIcon(createImageIcon("common/toLeft.gif"));
		fixSize(btnToLeft, new Dimension(32, 31));
		
		// Empties the assigned list back into the candidates. Each entry is removed from the
		// group's child collection before its dish is appended.
		JButton btnAllToRight = new JButton();
		btnAllToRight.setAction(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				logger.trace("enter");
				
				//获取并检查菜类
				int clIdx = clList.getSelectedIndex();
				if(-1 == clIdx) {
					return;
				}
				if(yjcps.isEmpty()) {
					return;
				}
				TeShuCaiShi cl = caiLeis.get(clIdx);
				
				//将已选菜品都移动到可选列表
				for(int i = 0;i < yjcps.size();++i) {
					TeShuCaiShiCaiPing cpcp = yjcps.get(i);
					cl.getTeShuCaiShiCaiPs().remove(cpcp);
					
					kxcps.add(cpcp.getCaiP());
					kxcpListModel.addElement(String.format("%s  |  %s", cpcp.getCaiP().getCaiPingID(), cpcp.getCaiP().getCaiPingName()));
				}
				yjcps.clear();
				yjcpListModel.removeAllElements();
				
				//更新按钮状态
				btnAdd.setEnabled(false);
				btnRmv.setEnabled(false);
				btnEdit.setEnabled(false);
				btnSave.setEnabled(true);
				clList.setEnabled(false);
				btnCancel.setEnabled(true);
			}
		});
		btnAllToRight.setIcon(createImageIcon("common/allToRigth.gif"));
		fixSize(btnAllToRight, new Dimension(32, 31));
		
		// Appends the selected entries' dishes to the candidates, then rebuilds the assigned list
		// without them. The remaining entries keep their old position strings; Save renumbers them
		// by index.
		JButton btnToRight = new JButton();
		btnToRight.setAction(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				logger.trace("enter");
				
				//获取并检查菜类
				int clIdx = clList.getSelectedIndex();
				if(-1 == clIdx) {
					return;
				}
				
				//获取并检查已选菜品索引号
				int idxs[] = yjcpList.getSelectedIndices();
				if(idxs.length == 0) {
					return;
				}
				
				//将选中的已选菜品移动到可选列表
				for(int i = 0;i < idxs.length;++i) {
					TeShuCaiShiCaiPing cpcp = yjcps.get(idxs[i]);
					kxcps.add(cpcp.getCaiP());
					kxcpListModel.addElement(String.format("%s  |  %s", cpcp.getCaiP().getCaiPingID(), cpcp.getCaiP().getCaiPingName()));
				}
				// A new Vector is created for the survivors, because the loop reads the old list
				// by the original indices.
				List<TeShuCaiShiCaiPing> listTemp = yjcps;
				yjcpListModel.removeAllElements();
				yjcps = new Vector<>();
				for(int iTemp = 0;iTemp < listTemp.size();++iTemp) {
					Boolean bToBeDel = false;
					for(int i = 0;i < idxs.length;++i) {
						if(iTemp == idxs[i]) {
							bToBeDel = true;
							break;
						}
					}
					if(!bToBeDel) {
						TeShuCaiShiCaiPing cpcp = listTemp.get(iTemp);
						yjcps.add(cpcp);
						yjcpListModel.addElement(String.format("%s  |  %s", cpcp.getCaiP().getCaiPingID(), cpcp.getCaiP().getCaiPingName()));
					}
				}
				
				//更新按钮状态
				btnAdd.setEnabled(false);
				btnRmv.setEnabled(false);
				btnEdit.setEnabled(false);
				btnSave.setEnabled(true);
				clList.setEnabled(false);
				btnCancel.setEnabled(true);
			}
		});
		btnToRight.setIcon(createImageIcon("common/toRigth.gif"));
		fixSize(btnToRight, new Dimension(32, 31));
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(10, 10, 10, 10));
		pb.addVerticalGlue();
		pb.addBlankLn();
		pb.addLn(btnUp);
		pb.addLn(btnDown);
		pb.addLn(btnToLeft);
		pb.addLn(btnAllToLeft);
		pb.addLn(btnToRight);
		pb.addLn(btnAllToRight);
		pb.addVerticalGlue();
		
		JPanel orderPanel = new JPanel();
		pb.doLayout(orderPanel);
		
		fixSize(orderPanel, new Dimension(50, 0));
		
		return orderPanel;
	}
	
	//创建可选菜品列表
	private JPanel createKXCPPanel() {
		this.logger.trace("enter");
		JPanel kxcpPanel = new JPanel(new GridBagLayout());
		fixSize(kxcpPanel, new Dimension(250, 0));
		kxcpPanel.setBorder(BorderFactory.createTitledBorder(getMessage("DspTeShuCaiShiDlg.keXuanCaiPing")));
		
		JLabel cpdlLable = new JLabel(getMessage("DspTeShuCaiShiDlg.cpdlCombox"));
		kxcpPanel.add(cpdlLable, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(5, 0, 0, 0), 0, 0));
		cpdlCombox = new JComboBox();
		fixSize(cpdlCombox, new Dimension(50, 25));
		kxcpPanel.add(cpdlCombox, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(5, 0, 0, 0), 0, 0));
		cpdlCombox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				reflashCPXL();
			}
		});
		
		JLabel cpxlLable = new JLabel(getMessage("DspTeShuCaiShiDlg.cpxlCombox"));
		kxcpPanel.add(cpxlLable, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(5, 0, 0, 0), 0, 0));
		cpxlCombox = new JComboBox();
		fixSize(cpxlCombox, new Dimension(50, 25));
		// Only the sub-category combo gets horizontal weight 1.0, so it takes the extra width of
		// the panel.
		kxcpPanel.add(cpxlCombox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(5, 0, 0, 0), 0, 0));
		cpxlCombox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				reflashKXCP();
			}
		});
		
		kxcpListModel = new DefaultListModel();
		kxcpList = new JList(kxcpListModel);
		kxcpList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		kxcpPanel.add(new JScrollPane(kxcpList), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 0, 0, 0), 0, 0));
		// A double-click moves one candidate to the end of the assigned list. It does nothing when
		// no group is selected, because a new entry needs a target list.
		kxcpList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				logger.trace("enter");
				
				//判断是否是双击
				if(e.getClickCount() < 2) {
					return;
				}
				
				//查看是否选中了菜类
				if(-1 == clList.getSelectedIndex()) {
					return;
				}
				
				//获取待移除的可选菜品
				int idx = kxcpList.getSelectedIndex();
				if(-1 == idx) {
					return;
				}
				CaiPing cp = kxcps.get(idx);
				kxcps.remove(idx);
				kxcpListModel.remove(idx);
				
				//更新已选菜品
				TeShuCaiShiCaiPing cpcp = new TeShuCaiShiCaiPing();
				cpcp.setCaiP(cp);
				cpcp.setTeShuCaiShiCaiPingID(String.valueOf(yjcps.size()));
				// The row is inserted at yjcps.size() before the entry is appended, so the model
				// row and list index come out equal.
				yjcpListModel.add(yjcps.size(), String.format("%s  |  %s", cp.getCaiPingID(), cp.getCaiPingName()));
				yjcps.add(cpcp);
				
				//更新按钮状态
				btnAdd.setEnabled(false);
				btnRmv.setEnabled(false);
				btnEdit.setEnabled(false);
				btnSave.setEnabled(true);
				clList.setEnabled(false);
				btnCancel.setEnabled(true);
			}
		});
		
		return kxcpPanel;
	}
	
	//创建中央面板
	private JPanel createCenterPanel() {
		this.logger.trace("enter");
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		pb.add(createCaiLeiPanel());
		pb.add(createCLOrderPanel());
		pb.add(createYXCPPanel());
		pb.add(createYXCPOrderPale());
		pb.add(createKXCPPanel());
		pb.addHorizontalGlue();

		JPanel centerPanel = new JPanel();
		centerPanel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(centerPanel);

		return centerPanel;
	}
	
	@Override
	public void reflash() {
		reflashCaiLei();
		reflashCPDL();
	}
	
	//刷新菜类
	private void reflashCaiLei() {
		new SwingWorker<Void, Void>() {
			private List<TeShuCaiShi> caiLeisTemp;

			@Override
			protected Void doInBackground() throws Exception {
				String whereSql = " order by teShuCaiShiID asc";
				caiLeisTemp = loadBeans("TeShuCaiShi", whereSql);
				// The stored key is the on-screen position, compared as a number.
				Collections.sort(caiLeisTemp, Comparator.comparing(TeShuCaiShi::getTeShuCaiShiID, POSITION_KEY_ORDER));
				
				return null;
			}
			
			@Override
			protected void done() {
				caiLeis = caiLeisTemp;
				clListModel.removeAllElements();
				for(TeShuCaiShi cl : caiLeis) {
					clListModel.addElement(cl.getTeShuCaiShiName());
				}
				if(!caiLeis.isEmpty()) {
					// Selecting row 0 fires the selection listener, which starts a reload of the
					// entries. The explicit reflashYJCP below starts a second one; the
					// stale-result check in that worker keeps the outcome consistent.
					clList.setSelectedIndex(0);
				}
				
				//更新已洗菜品
				reflashYJCP();
			}
		}.execute();
	}
	
	//刷新已洗菜品
	private void reflashYJCP() {
		// The field initializers run when the worker is created, on the caller's thread. The index
		// and group are captured before the background load starts. No selection gives an empty
		// list.
		new SwingWorker<Void, Void>() {
			private int clIdx = clList.getSelectedIndex();
			private TeShuCaiShi cl = (-1 == clIdx) ? null : caiLeis.get(clIdx);
			private List<TeShuCaiShiCaiPing> yjcpsTemp;
			
			@Override
			protected Void doInBackground() throws Exception {
				if(-1 == clIdx) {
					yjcpsTemp = new Vector<>();
				}else {
					// The group's numeric PID fills %d, so only that group's rows are loaded.
					String whereSql = String.format(" where teShuCaiS = %d order by teShuCaiShiCaiPingID", cl.getPID());
					yjcpsTemp = loadBeans("TeShuCaiShiCaiPing", whereSql);
					// The stored key is the on-screen position, compared as a number.
					Collections.sort(yjcpsTemp, Comparator.comparing(TeShuCaiShiCaiPing::getTeShuCaiShiCaiPingID, POSITION_KEY_ORDER));
				}
				
				return null;
			}
			
			@Override
			protected void done() {
				// A load started for an earlier selection is thrown away, so it cannot overwrite
				// the list of a group chosen since then.
				if(clList.getSelectedIndex() != clIdx) {
					return;
				}
				
				yjcps = yjcpsTemp;
				yjcpListModel.removeAllElements();
				for(TeShuCaiShiCaiPing cp : yjcps) {
					yjcpListModel.addElement(String.format("%s  |  %s", cp.getCaiP().getCaiPingID(), cp.getCaiP().getCaiPingName()));
				}
				// Candidates are recomputed after the assigned list is replaced, because the
				// exclusion check reads yjcps.
				reflashKXCP();
			}
		}.execute();
		
	}
	
	//刷新菜品大类
	private void reflashCPDL() {
		this.logger.trace("enter");
		String whereSql = " order by caiPingDaiLeiID";
		cpdls = loadBeans("CaiPingDaiLei", whereSql);
		cpdlCombox.removeAllItems();
		for(CaiPingDaiLei cpdl : cpdls) {
			cpdlCombox.addItem(cpdl.getCaiPingDaiLeiName());
		}
		cpdlCombox.setSelectedItem(null);
		
		//更新菜品小类
		reflashCPXL();
	}
	
	//刷新菜品小类
	private void reflashCPXL() {
		this.logger.trace("enter");
		int dlIdx = cpdlCombox.getSelectedIndex();
		if(-1 == dlIdx) {
			cpxls = new Vector<>();
		}else {
			CaiPingDaiLei dl = cpdls.get(dlIdx);
			String whereSql = String.format(" where daiLei = %d order by caiPingXiaoLeiID", dl.getPID());
			cpxls = loadBeans("CaiPingXiaoLei", whereSql);
		}
		
		cpxlCombox.removeAllItems();
		for(CaiPingXiaoLei xl : cpxls) {
			cpxlCombox.addItem(xl.getCaiPingXiaoLeiName());
		}
		cpxlCombox.setSelectedItem(null);
		
		//更新可选菜品列表
		reflashKXCP();
	}
	
	//刷新可选菜品列表
	private void reflashKXCP() {
		this.logger.trace("enter");
		List<CaiPing> cpsTemp = null;
		int xlIdx = cpxlCombox.getSelectedIndex();
		if(-1 == xlIdx) {
			cpsTemp = new Vector<>();
		}else {
			CaiPingXiaoLei xl = cpxls.get(xlIdx);
			String whereSql = String.format(" where xiaoLei = %d order by caiPingID", xl.getPID());
			cpsTemp = loadBeans("CaiPing", whereSql);
		}
		
		// kxcps is cleared in place, so it is the same object that the move handlers use.
		kxcps.clear();
		kxcpListModel.removeAllElements();
		
		for(CaiPing cp : cpsTemp) {
			Boolean exsit = false;
			for(TeShuCaiShiCaiPing cpcp : yjcps) {
				if(cpcp.getCaiP().getCaiPingID().equals(cp.getCaiPingID())) {
					exsit = true;
					break;
				}
			}
			if(!exsit) {
				kxcps.add(cp);
				kxcpListModel.addElement(String.format("%s  |  %s", cp.getCaiPingID(), cp.getCaiPingName()));
			}
		}
	}
	
	//检查面板数据
	private Boolean checkData() {
		return true;
	}
	
	//添加菜类事件处理
	private class AddAction extends AbstractAction {
		AddAction() {
			super(getMessage("ADD"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			String caiLeiMing = JOptionPane.showInputDialog(owner, getMessage("DspTeShuCaiShiDlg.shuRuCaiLeiMing"));
			if(null == caiLeiMing || caiLeiMing.trim().equals("")) {
				return;
			}
			caiLeiMing = caiLeiMing.trim();
			
			//检查菜类名是否有冲突
			for(TeShuCaiShi cl : caiLeis) {
				// The duplicate check compares exact trimmed names against every loaded group.
				if(cl.getTeShuCaiShiName().equals(caiLeiMing)) {
					JOptionPane.showMessageDialog(owner, 
							getMessageSource().getMessage("DspTeShuCaiShiDlg.CaiLeiMingChongFu", new String[]{caiLeiMing}), 
							getMessage("Error"), 
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			
			//增加菜类
			TeShuCaiShi cl = new TeShuCaiShi();
			cl.setTeShuCaiShiName(caiLeiMing);
			// The new group's position is the current count. Example: with 3 groups it gets "3"
			// and appears last.
			cl.setTeShuCaiShiID(String.valueOf(caiLeis.size()));
			Object id = saveOrUpdate(cl);
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if(GlobalFunctions.isZongBu(shopID)) {
				String className = cl.getClass().getSimpleName();
				if(GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer)id;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				}
			}
			caiLeis.add(cl);
			
			//更新界面
			clListModel.removeAllElements();
			for(TeShuCaiShi caiLei : caiLeis) {
				clListModel.addElement(caiLei.getTeShuCaiShiName());
			}
			if(!caiLeis.isEmpty()) {
				clList.setSelectedIndex(caiLeis.size() - 1);
			}
			
			// After the local update, the group list is reloaded from storage. That reload selects
			// row 0 again once it finishes.
			reflashCaiLei();
			reflashYJCP();
		}
	}
	
	//删除菜类事件处理
	private class RmvAction extends AbstractAction {
		RmvAction() {
			super(getMessage("RMV"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			//获取选中的菜类
			int idx = clList.getSelectedIndex();
			if(-1 == idx) {
				JOptionPane.showMessageDialog(owner, 
						getMessage("PleaseSelectObjectToRemove"), 
						getMessage("Tips"), 
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			TeShuCaiShi cl = caiLeis.get(idx);
			
			//删除提示
			Object[] options = { getMessage("YES"), getMessage("NO") };
			int n = JOptionPane.showOptionDialog(owner, 
					getMessageSource().getMessage("DspTeShuCaiShiDlg.rmvCaiLei", new String[]{cl.getTeShuCaiShiName()}), 
					getMessage("Warning"), 
					JOptionPane.YES_NO_CANCEL_OPTION, 
					JOptionPane.WARNING_MESSAGE, 
					null, 
					options, 
					options[1]);
			// Option index 0 is the YES label. NO, or closing the dialog (-1), leaves the group in
			// place.
			if(0 != n) {
				return;
			}
			
			//删除菜类
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if(GlobalFunctions.isZongBu(shopID)) {
				String className = "TeShuCaiShi";
				if(GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = cl.getPID();
					GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
				}
			}
			SpringContextAdapter.getInstance().deleteBean("TeShuCaiShi", cl.getPID());
			clListModel.remove(idx);
			caiLeis.remove(idx);
			// Row 0 is selected after a removal, so the assigned list shows the first remaining
			// group.
			if(!caiLeis.isEmpty()) {
				clList.setSelectedIndex(0);
			}
			
			//更新界面
			reflashYJCP();
		}
	}
	
	//重命名菜类事件处理
	private class EditAction extends AbstractAction {
		EditAction() {
			super(getMessage("EDIT"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			//获取选中的菜类索引号
			int idx = clList.getSelectedIndex();
			if(-1 == idx) {
				JOptionPane.showMessageDialog(owner, 
						getMessage("PleaseSelectObjectToModify"), 
						getMessage("Tips"), 
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			TeShuCaiShi cl = caiLeis.get(idx);
			
			//获取并检查菜类
			String caiLeiMing = JOptionPane.showInputDialog(owner, 
					getMessage("DspTeShuCaiShiDlg.shuRuCaiLeiMing"), 
					cl.getTeShuCaiShiName());
			if(null == caiLeiMing || caiLeiMing.equals("")) {
				return;
			}
			for (TeShuCaiShi clTemp : caiLeis) {
				if(clTemp.getTeShuCaiShiName().equals(caiLeiMing)) {
					JOptionPane.showMessageDialog(owner, 
							getMessageSource().getMessage("DspTeShuCaiShiDlg.CaiLeiMingChongFu", new String[]{caiLeiMing}), 
							getMessage("Error"), 
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			
			//更新菜类
			cl.setTeShuCaiShiName(caiLeiMing);
			clListModel.removeElementAt(idx);
			clListModel.add(idx, cl.getTeShuCaiShiName());
			clList.setSelectedIndex(idx);
			Object id = saveOrUpdate(cl);
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if(GlobalFunctions.isZongBu(shopID)) {
				String className = cl.getClass().getSimpleName();
				if(GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer)id;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				}
			}
		}
	}
	
	//保存事件处理
	private class SaveAction extends AbstractAction {
		SaveAction() {
			super(getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			
			//获取待保存的菜类
			int clIdx = clList.getSelectedIndex();
			TeShuCaiShi cl = caiLeis.get(clIdx);
			
			//删除原有的已洗菜品
			String sql = String.format("SELECT PID FROM TeShuCaiShiCaiPing where TeShuCaiS = %d", cl.getPID());
			List<Integer> pids = executeSqlRetList(sql);
			for(Integer pid : pids) {
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				if(GlobalFunctions.isZongBu(shopID)) {
					String className = "TeShuCaiShiCaiPing";
					if(GlobalFunctions.isNeedToUpg(className)) {
						String classNameUpg = String.format("%sUpg", className);
						GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
					}
				}
				deleteBean("TeShuCaiShiCaiPing", pid);
			}
			cl.getTeShuCaiShiCaiPs().clear();
			
			//保存洗菜品
			for(int i = 0;i < yjcps.size(); ++i) {
				TeShuCaiShiCaiPing cpcp = yjcps.get(i);
				// Positions are rewritten from list order. Example: after the middle entry of "0",
				// "1" and "2" is removed, the remaining two are saved as "0" and "1".
				cpcp.setTeShuCaiShiCaiPingID(null);
				cpcp.setTeShuCaiShiCaiPingID(String.valueOf(i));
				cpcp.setTeShuCaiS(cl);
				cl.addTeShuCaiShiCaiP(cpcp);
				Object id = saveOrUpdate(cpcp);
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				if(GlobalFunctions.isZongBu(shopID)) {
					String className = cpcp.getClass().getSimpleName();
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer)id;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				}
			}
			
			//保存菜类
			Object id = saveOrUpdate(cl);
			
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if(GlobalFunctions.isZongBu(shopID)) {
				String className = cl.getClass().getSimpleName();
				if(GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer)id;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				}
			}
			
			//更新按钮
			btnAdd.setEnabled(true);
			btnRmv.setEnabled(true);
			btnEdit.setEnabled(true);
			btnSave.setEnabled(false);
			clList.setEnabled(true);
			btnCancel.setEnabled(false);
		}
	}
	
	//取消事件处理
	private class CancelAction extends AbstractAction {
		CancelAction() {
			super(getMessage("Cancel"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			//更新界面显示
			reflashYJCP();
			reflashKXCP();
			
			//更新按钮显示
			btnAdd.setEnabled(true);
			btnRmv.setEnabled(true);
			btnEdit.setEnabled(true);
			btnSave.setEnabled(false);
			clList.setEnabled(true);
			btnCancel.setEnabled(false);
		}
	}
	
	//退出事件处理
	private class QuitAction extends AbstractAction {
		QuitAction() {
			super(getMessage("Close"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			if(btnSave.isEnabled()) {
				Object[] options = { getMessage("YES"), getMessage("NO") };
				int n = JOptionPane.showOptionDialog(owner, 
						getMessage("ShiFuoBaoCun"), 
						getMessage("Warning"), 
						JOptionPane.YES_NO_CANCEL_OPTION, 
						JOptionPane.WARNING_MESSAGE, 
						null, 
						options, 
						options[1]);
				if(0 == n) {
					btnSave.doClick();
				}
			}
			
			close();
		}
	};
	
	//按钮
	private JButton btnAdd;
	private JButton btnRmv;
	private JButton btnSave;
	private JButton btnEdit;
	private JButton btnCancel;
	
	//菜类
	private JList clList;
	/**
	 * Row i of clListModel shows the name of caiLeis element i; every handler indexes both with
	 * the same clList index.
	 */
	private DefaultListModel clListModel;
	private List<TeShuCaiShi> caiLeis = new Vector<>();
	
	//已洗菜品
	private JList yjcpList;
	private DefaultListModel yjcpListModel;
	/**
	 * Row i of yjcpListModel shows "ID  |  name" for yjcps element i. Each entry's position string
	 * is meant to equal its index, and Save re-stamps the positions.
	 */
	private List<TeShuCaiShiCaiPing> yjcps = new Vector<>();
	
	//可选菜品
	private JList kxcpList;
	private DefaultListModel kxcpListModel;
	/**
	 * Aligned row by row with kxcpListModel, and it never holds a dish that has an entry in yjcps.
	 */
	private List<CaiPing> kxcps = new Vector<>();
	private JComboBox cpdlCombox;
	/**
	 * Aligned with the items of cpdlCombox, so a combo index selects a category bean.
	 */
	private List<CaiPingDaiLei> cpdls = new Vector<>();
	private JComboBox cpxlCombox;
	/**
	 * Aligned with the items of cpxlCombox, so a combo index selects a sub-category bean for
	 * reflashKXCP.
	 */
	private List<CaiPingXiaoLei> cpxls = new Vector<>();
}
