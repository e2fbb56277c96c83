/*
 * Edits printer department sets: the left list shows every Prn_DepartmentSet, and for the selected
 * set the screen shows its linked departments and linked printer queues beside the ones still free
 * to add. Selecting a set starts a chain on the event thread. reflashQueuePanel loads the set's
 * queue links in a worker, then reflashQueueSeletePanel loads all queues and hides the linked
 * ones, then reflashCpbmPanel and reflashseleteCpbmPanel do the same for departments. The arrow
 * buttons change only the in-memory lists and switch the screen into pending-edit mode. SaveAction
 * then rewrites the set's link rows from those lists. Each DefaultListModel is kept index-parallel
 * with a List of beans, and the move actions depend on that pairing.
 */
package com.bralarel.client.DaYinGuanLi;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.Prn_Department;
import com.bralarel.framework.beans.Prn_DepartmentAndSet;
import com.bralarel.framework.beans.Prn_DepartmentSet;
import com.bralarel.framework.beans.Prn_PrinterQueue;
import com.bralarel.framework.beans.Prn_QueueAndOthers;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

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

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Main and center panels are built once in init; reflash is what fills them with data and can be
 * called again at any time to drop unsaved edits.
 */
@SuppressWarnings("serial")
public class DspPrn_DepartmentSetDlg extends FunctionItemBase {

	/**
	 * btnAdd and btnRmv are enabled when btnSave and btnCancel are disabled, and the reverse;
	 * setBtnStatue sets all four at once.
	 */
	private JButton btnAdd;
	private JButton btnRmv;
	private JButton btnSave;
	private JButton btnCancel;
	/**
	 * Held in fields because the department lists' double-click handlers press these buttons with
	 * doClick.
	 */
	private JButton cpbmToLeft;
	private JButton cpbmToRight;
	/**
	 * Held in fields for the same reason: double-clicking a queue list presses one of these.
	 */
	private JButton queueToLeft; 
	private JButton queueToRight;

	public DspPrn_DepartmentSetDlg() {
		super();
	}

	@Override
	public String getQXKey() {
		return "daYingGianLi";
	}

	/**
	 * The set list is placed on the left and the two stacked link panels in the center, with glue
	 * taking the extra width.
	 */
	public void init() {
		logger.trace("enter");

		JPanel panelTemp = new JPanel();
		PanelBuilder pb = new PanelBuilder();
		// weightx 0 and weighty 1 with BOTH fill let these panels grow in height but not width.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pb.add(createHuaCaiJianPanel());
		pb.add(createCenterPanel());
		pb.addHorizontalGlue();
		pb.doLayout(panelTemp);

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createTitleBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(panelTemp, BorderLayout.CENTER);
		// setBtnStatue is not called here, so Add and Remove keep their default enabled state
		// while Save and Cancel start disabled, matching the no-pending-edits state.
		btnSave.setEnabled(false);
		btnCancel.setEnabled(false);
	}

	@Override
	public void reflash() {
		logger.trace("enter");
		// The load runs off the event thread; done runs back on it and is the only place this
		// method touches Swing.
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				
				// Ordering by ID keeps list rows in insertion order, since AddAction gives each
				// new set an ID equal to the count at that moment.
				String whereSql = " order by ID asc";
				hcjVector = loadBeans("Prn_DepartmentSet", whereSql);
				return null;
			}

			@Override
			protected void done() {
				// Clearing the model clears the selection, which fires the selection listener and
				// starts a queue reload with no set.
				hcjModel.removeAllElements();
				for (Prn_DepartmentSet cpbm : hcjVector) {
					hcjModel.addElement(cpbm.getName());
				}
				if (!hcjModel.isEmpty()) {
					// Restores the row last clicked. This fires the listener again, and the next
					// line starts one more reload; queueReloadSeq ensures only the newest of these
					// reloads shows its results.
					hcjList.setSelectedIndex(hcjIndex);
				}
				reflashQueuePanel();
				// Back to no pending edits: Add, Remove and the set list are enabled, and Save and
				// Cancel are disabled.
				btnstatus = true;
				setBtnStatue(btnstatus);
			}
		}.execute();
	}

	private JPanel createTitleBtnPanel() {
		logger.trace("enter");
		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 0, 5, 3));
		// Each button gets its label from its action's constructor; the icon is added afterwards.
		btnAdd = new JButton(new AddAction());
		pb.add(btnAdd);
		btnRmv = new JButton(new RmvAction());
		pb.add(btnRmv);
		btnSave = new JButton(new SaveAction());
		pb.add(btnSave);
		btnCancel = new JButton(new CancelAction());
		pb.add(btnCancel);
		pb.addHorizontalGlue();
		btnAdd.setIcon(createImageIcon("16-16/add.png"));
		btnRmv.setIcon(createImageIcon("16-16/delete.png"));
		btnSave.setIcon(createImageIcon("16-16/email.png"));
		btnCancel.setIcon(createImageIcon("16-16/cancel.png"));
		pb.doLayout(btnPanel);
		return btnPanel;
	}

	private JScrollPane createHuaCaiJianPanel() {
		logger.trace("enter");
		hcjModel = new DefaultListModel();
		hcjList = new JList(hcjModel);
		JScrollPane scrPanel = new JScrollPane(hcjList);
		scrPanel.setBorder(BorderFactory.createTitledBorder(getMessage("DspPrn_DepartmentDlg.cpbmList")));
		hcjList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// While edits are pending the set list is disabled, so a click there must not
				// change the remembered row.
				if (!hcjList.isEnabled()) {
					return;
				}
				hcjList.setSelectedIndex(hcjList.getSelectedIndex());
				// hcjIndex is what reflash reselects after reloading.
				hcjIndex = hcjList.getSelectedIndex();
			}
		});
		hcjList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// A mouse drag sends several adjusting events; only the final one triggers a
				// reload.
				if (e.getValueIsAdjusting()) {
					return;
				}
				// 刷新从表面板
				reflashQueuePanel();
			}
		});
		fixSize(scrPanel, new Dimension(200, 0));
		return scrPanel;
	}


	private JPanel createCenterPanel(){
		logger.trace("enter");
		JPanel panel=new JPanel(new GridLayout(2, 1));
		panel.add(chuPingBuMenPanel());
		panel.add(createQueuePanel());
		return panel;
	}
	
	
	/**
	 * The left list holds departments linked to the selected set (cpbmModel and cpbmVector). The
	 * right list holds the departments not yet linked (cpbmSeleteModel and cpbmSeleteVector).
	 */
	private JPanel chuPingBuMenPanel() {
		logger.trace("enter");
		JPanel panel = new JPanel();
		// 已存在的出品部门
		cpbmModel = new DefaultListModel();
		cpbmList = new JList(cpbmModel);
		JScrollPane cpbmPanel = new JScrollPane(cpbmList);
		cpbmPanel.setBorder(BorderFactory.createTitledBorder(getMessage("DspPrn_DepartmentDlg.staffList")));
		cpbmList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// A double-click on a linked department moves it back to the selectable list. This
				// list reacts on mouse release, while the other reacts on mouse click.
				if (e.getClickCount() > 1) {
					cpbmToRight.doClick();
				}
			}
		});
		// 可供选择的厨房部门
		cpbmSeleteModel = new DefaultListModel();
		cpbmSeleteList = new JList(cpbmSeleteModel);
		JScrollPane scrPanel = new JScrollPane(cpbmSeleteList);
		scrPanel.setBorder(BorderFactory.createTitledBorder(getMessage("DspPrn_DepartmentDlg.seleteStaffList")));
		cpbmSeleteList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click on a selectable department links it to the current set.
				if (e.getClickCount() > 1) {
					cpbmToLeft.doClick();
				}
			}
		});
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		fixSize(cpbmPanel, new Dimension(200, 0));
		pb.add(cpbmPanel);
		pb.add(createSeleteBtnPanel());
		fixSize(scrPanel, new Dimension(200, 0));
		pb.add(scrPanel);
		pb.doLayout(panel);
		return panel;
	}
	/**
	 * The buttons are stacked top to bottom as: all left, one left, one right, all right. Vertical
	 * glue above and below centers them.
	 */
	private JPanel createSeleteBtnPanel() {
		logger.trace("enter");
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(10, 0, 5, 0));
		pb.addVerticalGlue();
		pb.addBlankLn();
		// 小按钮
		cpbmToLeft = new JButton(new DepartmentToLeftBtn());
		cpbmToLeft.setIcon(createImageIcon("common/toLeft.gif"));
		fixSize(cpbmToLeft, new Dimension(32, 32));
		JButton addAllBtn = new JButton(new DepartmentAllToLeftBtn());
		addAllBtn.setIcon(createImageIcon("common/allToLeft.gif"));
		fixSize(addAllBtn, new Dimension(32, 32));
		cpbmToRight = new JButton(new DepartmentToRightBtn());
		fixSize(cpbmToRight, new Dimension(32, 32));
		cpbmToRight.setIcon(createImageIcon("common/toRigth.gif"));
		JButton delAllBtn = new JButton(new DepartmentAllToRightBtn());
		fixSize(delAllBtn, new Dimension(32, 32));
		delAllBtn.setIcon(createImageIcon("common/allToRigth.gif"));
		pb.addBlankLn();
		pb.addLn(addAllBtn);
		pb.addLn(cpbmToLeft);
		pb.addLn(cpbmToRight);
		pb.addLn(delAllBtn);
		pb.addVerticalGlue();
		JPanel orderPanel = new JPanel();
		pb.doLayout(orderPanel);
		fixSize(orderPanel, new Dimension(40, 0));
		return orderPanel;
	}

	/**
	 * Linked queues go on the left, the other queues on the right, and two arrow buttons sit
	 * between them.
	 */
	private JPanel createQueuePanel( ) {
		logger.trace("enter");
		// 加载已选择的打印队列
		PanelBuilder pb=new PanelBuilder();
		pb.setInsets(new Insets(10, 5, 0, 0));
		JPanel panel = new JPanel();
		//queuePanels
		selectedQueueModel = new DefaultListModel();
		selectedQueueList = new JList(selectedQueueModel);
		JScrollPane scrPanel = new JScrollPane(selectedQueueList);
		scrPanel.setBorder(BorderFactory.createTitledBorder(getMessage("DspPrn_DepartmentDlg.queueList")));
		
		
		selectedQueueList.addMouseListener(new MouseAdapter(){
    		@Override
    		public void mouseClicked(MouseEvent e){
    			// A double-click on a linked queue unlinks it.
    			if(e.getClickCount() > 1){
    				queueToRight.doClick();
    			}
    		}
    	});
		//按钮部分
		JPanel queueBtnPanel = new JPanel();
		queueToLeft = new JButton(new QueueToLeftBtn());
		queueToLeft.setIcon(createImageIcon("common/toLeft.gif"));
		fixSize(queueToLeft, new Dimension(32, 32));
		queueToRight = new JButton(new QueueToRightBtn());
		queueToRight.setIcon(createImageIcon("common/toRigth.gif"));
		fixSize(queueToRight, new Dimension(32, 32));
		pb.setInsets(new Insets(10, 5, 5, 5));
		pb.addLn(queueToLeft);
		pb.addLn(queueToRight);
		pb.addHorizontalGlue();
		pb.doLayout(queueBtnPanel);
		//可供选择的
		optionalQueueModel = new DefaultListModel();
		optionalQueueList = new JList(optionalQueueModel);
		JScrollPane seletePanel = new JScrollPane(optionalQueueList);
		seletePanel.setBorder(BorderFactory.createTitledBorder(getMessage("DspPrn_DepartmentDlg.seleteList")));
	
		optionalQueueList.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e){
				// A double-click on an optional queue links it.
				if(e.getClickCount() > 1){
					queueToLeft.doClick();
				}
			}
		});
		
		//加入
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		fixSize(scrPanel, new Dimension(200,0));
		pb.add(scrPanel);
		fixSize(queueBtnPanel, new Dimension(40,0));
		pb.add(queueBtnPanel);
		fixSize(seletePanel, new Dimension(200,0));
		pb.add(seletePanel);
		pb.doLayout(panel);
		return panel;
	}
	

	/**
	 * The selection and a new sequence number are captured on the event thread before the worker
	 * starts, so the background step does not read the list.
	 */
	private void reflashQueuePanel() { 
		final int value = hcjList.getSelectedIndex();
		final Prn_DepartmentSet departmentSet = (-1 == value) ? null : hcjVector.get(value);
		// Example: reflash can start reloads 1, 2 and 3 in quick succession. When reload 1
		// finishes, it sees seq 1 but queueReloadSeq 3 and returns, so only reload 3 fills the
		// lists.
		final int seq = ++queueReloadSeq;
		new SwingWorker<Void, Void>(){
			List<Prn_QueueAndOthers> queueAndOthers;
			@Override 
			protected Void doInBackground() throws Exception {
				
				// With no set selected, queueAndOthers stays null, and done just empties the
				// linked-queue list.
				if(null == departmentSet) return null;
				String whereSql = String.format(" where DepartmentSet = %d", 
											departmentSet.getPID());
				queueAndOthers=loadBeans("Prn_QueueAndOthers", whereSql);
				// A null load result becomes an empty list, so done clears the panel instead of
				// skipping it.
				if(queueAndOthers == null) queueAndOthers = new Vector<>();
				return null;
			}
			
			@Override
			protected void done(){
				// A stale reload also stops the chain here, so the queue and department panels
				// below are refreshed only by the newest reload.
				if (seq != queueReloadSeq) return;
				selectedQueue.clear();
				selectedQueueModel.removeAllElements();
				if(queueAndOthers != null){
					for(Prn_QueueAndOthers po : queueAndOthers){
						// The name and the bean are appended together, so row i of the list is
						// selectedQueue.get(i), which QueueToRightBtn relies on.
						selectedQueueModel.addElement(po.getQueue_().getName());
						selectedQueue.add(po);
					}
				}
			// Runs after selectedQueue is filled, because the filter below needs it.
			reflashQueueSeletePanel();
			}
			
		}.execute();
	}
	
	// 加载所有潜在的队列
	private void reflashQueueSeletePanel(){
		// Loads every printer queue in ID order and keeps those whose name matches no linked
		// queue. Example: queues A, B and C with B linked gives the optional list A, C.
		new SwingWorker<Void, Void>(){
			List<Prn_PrinterQueue> queueAll;
			@Override
			protected Void doInBackground() throws Exception {
				
				String whereSql = " order by ID asc";
				queueAll = loadBeans("Prn_PrinterQueue", whereSql);
				return null;
			}
			
			@Override
			protected void done(){
				optionalQueueVector.clear();
				for(Prn_PrinterQueue queue : queueAll){
					Boolean bSelected = false;
					for(Prn_QueueAndOthers po : selectedQueue){
						// Queues are matched by name, not by key, so every queue sharing a linked
						// queue's name is hidden.
						if(po.getQueue_().getName().equals(queue.getName())){
							bSelected = true;
							break;
						}
					}
					if(!bSelected){
						optionalQueueVector.add(queue);
					}
				}
				optionalQueueModel.removeAllElements();
				// optionalQueueModel is rebuilt from optionalQueueVector, so index i of the list
				// is optionalQueueVector.get(i).
				for(Prn_PrinterQueue queue : optionalQueueVector){
					optionalQueueModel.addElement(queue.getName());
				}
					// The department panels are refreshed last, so they follow the same selected
					// set as the queue panels.
					reflashCpbmPanel();
			}
			
		}.execute();
	}

	/**
	 * Unlike the queue panels, this load runs directly in the caller, with no worker.
	 */
	private void reflashCpbmPanel() {
		logger.trace("enter");
		cpbmModel.removeAllElements();
		cpbmVector.clear();
		int hcjIdx = hcjList.getSelectedIndex();
		if (-1 != hcjIdx) {
			Prn_DepartmentSet hcj = hcjVector.get(hcjIdx);

			// Link rows are selected by the set's PID through the huaCaiJ column.
			String whereSql = String.format(" where huaCaiJ = %d", hcj.getPID());
			cpbmVector = loadBeans("Prn_DepartmentAndSet", whereSql);
			for (Prn_DepartmentAndSet cpbm : cpbmVector) {
				cpbmModel.addElement(cpbm.getChuPingBM().getName());
			}
		}
		// 刷新右面选择的
		reflashseleteCpbmPanel();
	}
	/**
	 * 刷新右面选择出品部门
	 */
	private void reflashseleteCpbmPanel() {
		// Loads all departments, then removes each one whose name equals a linked department.
		// Example: X, Y and Z with Y linked finds Y at j=1 and removes it from both model and
		// vector, leaving X, Z.
		logger.trace("enter");
		cpbmSeleteModel.removeAllElements();
		cpbmSeleteVector.clear();
		String whereSql = " order by ID asc";
		cpbmSeleteVector = loadBeans("Prn_Department", whereSql);
		for (int i = 0; i < cpbmSeleteVector.size(); i++) {
			cpbmSeleteModel.addElement(cpbmSeleteVector.get(i).getName());
		}
		// 将已经属于该厨房属性的出品部门从右边 删掉
		int cpbmCount = cpbmModel.size();
		for (int i = 0; i < cpbmCount; i++) {
			for (int j = 0; j < cpbmSeleteModel.size(); j++) {
				if (cpbmSeleteModel.get(j).equals(cpbmModel.get(i))) {
					// Both removals use the same j, which keeps the model and the vector aligned;
					// break removes only the first match for each linked name.
					cpbmSeleteModel.remove(j);
					cpbmSeleteVector.remove(j);
					break;
				}
			}
		}
	}

	/**
	 * Passing true enables Add, Remove and the set list and disables Save and Cancel; passing
	 * false does the opposite. Locking the set list while edits are pending stops the link lists
	 * from being reloaded for another set before saving.
	 */
	private void setBtnStatue(boolean editing) {
		btnAdd.setEnabled(editing);
		btnRmv.setEnabled(editing);
		hcjList.setEnabled(editing);
		btnSave.setEnabled(!editing);
		btnCancel.setEnabled(!editing);
	}
	
	
	private class AddAction extends AbstractAction {
		AddAction() {
			super(getMessage("ADD"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			String huaCaiJianMing = JOptionPane.showInputDialog(owner, getMessage("DspHuaCaiJianDlg.input"));
			// Cancelling the prompt returns null and an empty name is rejected; both leave
			// everything unchanged.
			if (huaCaiJianMing == null || huaCaiJianMing.equals("")) {
				return;
			}
			for (Prn_DepartmentSet hcj : hcjVector) {
				// The duplicate check is an exact, case-sensitive match against the names already
				// loaded.
				if (hcj.getName().equals(huaCaiJianMing)) {
					JOptionPane.showMessageDialog(owner,
							getMessageSource().getMessage("DspCaiLeiDlg.CaiDanMingChongFu", new String[] { huaCaiJianMing }),
							getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			Prn_DepartmentSet huaCaiJian = new Prn_DepartmentSet();
			huaCaiJian.setName(huaCaiJianMing);
			// With three sets loaded, the new set gets ID "3", which places it last under the ID
			// ordering used by reflash.
			huaCaiJian.setID(String.valueOf(hcjVector.size()));
			Object id = saveOrUpdate(huaCaiJian);
			//是否需要更新
			//判断是否需要保存信息
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			// An upgrade record is written only when GlobalFunctions.isZongBu accepts the
			// configured shop ID and the class is flagged by isNeedToUpg.
			if(GlobalFunctions.isZongBu(shopID)){
				String className = huaCaiJian.getClass().getSimpleName();
				if(GlobalFunctions.isNeedToUpg(className)){
					// For example, Prn_DepartmentSet gives the name Prn_DepartmentSetUpg.
					String classNameUpg = String.format("%sUpg", className);
					// The key returned by saveOrUpdate is cast to Integer, so any other key type
					// throws ClassCastException here.
					Integer pid = (Integer) id;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				}
			}
			hcjVector.add(huaCaiJian);
			hcjModel.addElement(huaCaiJianMing);
			hcjList.setSelectedIndex(hcjModel.size() - 1);
			// The local additions are then replaced by a full reload from the database.
			reflash();
		}
	}
	private class RmvAction extends AbstractAction {
		RmvAction() {
			super(getMessage("RMV"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			int idx = hcjList.getSelectedIndex();
			// With nothing selected the click is ignored, and no dialog is shown.
			if (idx < 0) {
				return;
			}
			int value = JOptionPane.showConfirmDialog(null, 
                    getMessageSource().getMessage("DspPrn_DepartmentSetDlg.showConfirmDialogValue", new String[] { (String)hcjList.getSelectedValue() }));
			// Only Yes deletes.
			if (value == JOptionPane.YES_OPTION) {
				Prn_DepartmentSet hcj = hcjVector.get(idx);
				deleteBean("Prn_DepartmentSet", hcj.getPID());
				// The vector and the model are trimmed at the same index to keep them paired
				// before the reload.
				hcjVector.remove(idx);
				hcjModel.remove(idx);
				hcjList.setSelectedIndex(hcjVector.size());
				reflash();
			}
		}
	}
	/**
	 * Replaces the selected set's links wholesale. Old department link rows are deleted, then
	 * cpbmVector is inserted; the same is then done for the queue links with selectedQueue. All of
	 * this runs in the worker.
	 */
	private class SaveAction extends AbstractAction {
		SaveAction() {
			super(getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			new SwingWorker<Void, Void>() {		
				@Override
				protected Void doInBackground() throws Exception {
					int hcjIdx = hcjList.getSelectedIndex();
					if (hcjIdx == -1)
						return null;
					Prn_DepartmentSet hcj = hcjVector.get(hcjIdx);
					String sql = ""; 
					sql = "SELECT PID FROM Prn_DepartmentAndSet \n";
					sql += String.format("WHERE HuaCaiJ = %d", hcj.getPID());

					// Collects the PIDs of the current department links so each can be deleted one
					// at a time, with its own upgrade record.
					List<Integer> pids = executeSqlRetList(sql);
					for (Integer pid : pids) {
						//判断是否需要保存信息
						String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
						if(GlobalFunctions.isZongBu(shopID)){
							String className = "Prn_DepartmentAndSet";
							if(GlobalFunctions.isNeedToUpg(className)){
								String classNameUpg = String.format("%sUpg", className);
								// The deletion upgrade record is written before the row itself is
								// deleted.
								GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
							}
						}
						deleteBean("Prn_DepartmentAndSet", pid);
					}
					for (Prn_DepartmentAndSet cpbm : cpbmVector) {
						// The PID is cleared and the owner is reset, so each bean is saved against
						// the set without its old key, whose row was just deleted.
						cpbm.setPID(null);
						cpbm.setHuaCaiJ(hcj);
						Object id = saveOrUpdate(cpbm);
						//判断是否需要保存信息
						String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
						if(GlobalFunctions.isZongBu(shopID)){
							String className = cpbm.getClass().getSimpleName();
							if(GlobalFunctions.isNeedToUpg(className)){
								String classNameUpg = String.format("%sUpg", className);
								Integer pid = (Integer) id;
								GlobalFunctions.insForUpg(className, classNameUpg, pid);
							}
						}
					}
					
					sql = "SELECT PID FROM Prn_QueueAndOthers \n";
					sql += String.format("WHERE DepartmentSet = %d", hcj.getPID());
					pids = executeSqlRetList(sql);
					for(Integer pid: pids){
						//判断是否需要保存信息
						String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
						if(GlobalFunctions.isZongBu(shopID)){
							String className = "Prn_QueueAndOthers";
							if(GlobalFunctions.isNeedToUpg(className)){
								String classNameUpg = String.format("%sUpg", className);
								GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
							}
						}
						deleteBean("Prn_QueueAndOthers", pid);
					}
					// Queue links added in QueueToLeftBtn have no PID yet; loaded ones have theirs
					// cleared here in the same way.
					for(Prn_QueueAndOthers queue: selectedQueue){
						queue.setPID(null);
						queue.setDepartmentSet(hcj);
						Object id = saveOrUpdate(queue);
						//判断是否需要保存信息
						String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
						if(GlobalFunctions.isZongBu(shopID)){
							String className = queue.getClass().getSimpleName();
							if(GlobalFunctions.isNeedToUpg(className)){
								String classNameUpg = String.format("%sUpg", className);
								Integer pid = (Integer) id;
								GlobalFunctions.insForUpg(className, classNameUpg, pid);
							}
						}
					}
					return null;
				}

				@Override
				protected void done() {
					// get() rethrows any exception from doInBackground. On failure the message is
					// shown and reflash is skipped, so the unsaved lists and pending-edit mode
					// stay as they were.
					try {
						get();
					} catch (Exception ex) {
						logger.error("save error", ex);
						JOptionPane.showMessageDialog(owner, ex.getMessage(), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
						return;
					}
					// On success, reloading returns the screen to no pending edits.
					reflash();
				}
			}.execute();

		}
	}
	private class CancelAction extends AbstractAction {
		CancelAction() {
			super(getMessage("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Drops pending edits by reloading everything from the database.
			btnstatus = true;
			setBtnStatue(btnstatus);
			reflash();
		}

	}
	private class QuitAction extends AbstractAction {
		QuitAction() {
			super(getMessage("Close"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			// The prompt appears only while edits are pending. YES saves the selected set bean
			// through saveOrUpdate, NO or closing the dialog closes without saving, and CANCEL
			// keeps the screen open.
			if (!btnstatus) {
				int value = JOptionPane.showConfirmDialog(owner, getMessage("DspHuaCaiJianDlg.dataChangMessage"));
				if (value == JOptionPane.YES_OPTION) {
					saveOrUpdate(hcjVector.get(hcjList.getSelectedIndex()));
				}else if(value == JOptionPane.CANCEL_OPTION){
					return;
				}
			}
			close();
		}
	}
	
	//打印队列向左移动
		class QueueToLeftBtn extends AbstractAction {
			/**
			 * Links the selected optional queue to the current set as a new Prn_QueueAndOthers.
			 * The change stays in memory until Save.
			 */
			@Override 
			public void actionPerformed(ActionEvent e) {
				logger.trace("enter"); 
				int optionalIdx = optionalQueueList.getSelectedIndex();
				if(optionalIdx < 0) return;
				
				int hcjIdx = hcjList.getSelectedIndex();
				if(hcjVector.size() < 0 || hcjIdx < 0){
					JOptionPane.showMessageDialog(owner, 
							getMessage("DspHuaCaiJianDlg.seleteHuaCaiJian"));
					return;
				}
				Prn_DepartmentSet departmentSet = hcjVector.get(hcjIdx);
				// The same index is valid in optionalQueueVector because that vector and the
				// optional list model are built and trimmed together.
				Prn_PrinterQueue queue = optionalQueueVector.get(optionalIdx);
				Prn_QueueAndOthers po = new Prn_QueueAndOthers();
				po.setDepartmentSet(departmentSet);
				po.setQueue_(queue);
				//更新List内容
				selectedQueue.add(po);
				selectedQueueModel.addElement(queue.getName());
				optionalQueueModel.remove(optionalIdx);
				// The model and the vector are trimmed at the same index to keep them aligned.
				optionalQueueVector.remove(optionalIdx);
				btnstatus = false;
				setBtnStatue(btnstatus);
			}
		}
		//打印队列向右移动
		class QueueToRightBtn extends AbstractAction {
			/**
			 * Unlinks the selected queue in memory and appends it to the end of the optional list.
			 * ID order comes back only on the next reload.
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				logger.trace("enter");
				int selectedIdx = selectedQueueList.getSelectedIndex();
				if(selectedIdx < 0) return;
				
				int hcjIdx = hcjList.getSelectedIndex();
				if(hcjVector.size() < 0 || hcjIdx < 0){
					JOptionPane.showMessageDialog(owner, 
							getMessage("DspHuaCaiJianDlg.seleteHuaCaiJian"));
					return;
				}
				//更新数据
				Prn_QueueAndOthers po = selectedQueue.get(selectedIdx);
				selectedQueue.remove(selectedIdx);
				selectedQueueModel.remove(selectedIdx);
				optionalQueueModel.addElement(po.getQueue_().getName());
				optionalQueueVector.add(po.getQueue_());
				btnstatus = false;
				setBtnStatue(btnstatus);
			}
		}
		
	// 将待选择出品部门全部加入到最左面
class DepartmentAllToLeftBtn extends AbstractAction {
		/**
		 * The move is deferred with invokeLater. Rows are walked from last to first, so selectable
		 * X, Y, Z are appended to the linked list as Z, Y, X.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					logger.trace("enter");
					int hcjIdx = hcjList.getSelectedIndex();
					if (hcjIdx < 0) {
						JOptionPane.showMessageDialog(null, getMessage("DspHuaCaiJianDlg.seleteHuaCaiJian"));
						return;
					}
					Prn_DepartmentSet hcj = hcjVector.get(hcjIdx);
					int seleteCount = cpbmSeleteModel.size();
					if (seleteCount < 0) {
						return;
					}
					for (int i = seleteCount - 1; i >= 0; i--) {
						Prn_Department cpbm = cpbmSeleteVector.get(i);
						Prn_DepartmentAndSet hcjAndCpbm = new Prn_DepartmentAndSet();
						hcjAndCpbm.setChuPingBM(cpbm);
						hcjAndCpbm.setHuaCaiJ(hcj);
						// Each department becomes a new Prn_DepartmentAndSet for the current set,
						// which SaveAction later writes.
						cpbmVector.add(hcjAndCpbm);
						cpbmModel.addElement(cpbmSeleteModel.get(i));
					}
					cpbmSeleteModel.removeAllElements();
					cpbmSeleteVector.clear();
					btnstatus = false;
					setBtnStatue(btnstatus);
				}
			});
		}
	}
	/**
	 * Links the one selected department in memory.
	 */
	class DepartmentToLeftBtn extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					int hcjIdx = hcjList.getSelectedIndex();
					int seleteIdx = cpbmSeleteList.getSelectedIndex();
					logger.trace("enter");
					if (hcjIdx < 0) {
						JOptionPane.showMessageDialog(null,
								getMessage("DspHuaCaiJianDlg.seleteHuaCaiJian"));
						return;
					}
					if (seleteIdx < 0) {
						JOptionPane.showMessageDialog(owner, getMessage("DspHuaCaiJianDlg.seleteCPBM"));
						return;
					}
					Prn_Department cpbm = cpbmSeleteVector.get(seleteIdx);
					Prn_DepartmentSet hcj = hcjVector.get(hcjIdx);
					Prn_DepartmentAndSet hcjAndCpbm = new Prn_DepartmentAndSet();
					hcjAndCpbm.setChuPingBM(cpbm);
					hcjAndCpbm.setHuaCaiJ(hcj);
					cpbmModel.addElement(cpbmSeleteModel.getElementAt(seleteIdx));
					cpbmVector.add(hcjAndCpbm);
					// The vector drops the bean by identity while the model drops its row by
					// index; both point at the same entry because they were filled in step.
					cpbmSeleteVector.remove(cpbm);
					cpbmSeleteModel.remove(seleteIdx);
					// Keeps the selection at the same index, so repeated clicks move the next
					// rows. Example: with X, Y, Z and Y moved, Z becomes row 1 and is selected.
					if (seleteIdx < cpbmSeleteModel.size()) {
						cpbmSeleteList.setSelectedIndex(seleteIdx);
					}
					btnstatus = false;
					setBtnStatue(btnstatus);
				}
			});

		}
	}
	/**
	 * Unlinks the one selected department in memory and appends it to the end of the selectable
	 * list.
	 */
	class DepartmentToRightBtn extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					int hcjIdx = hcjList.getSelectedIndex();
					int seleteIdx = cpbmList.getSelectedIndex();
					logger.trace("enter");
					if (hcjIdx < 0) {
						JOptionPane.showMessageDialog(owner, getMessage("DspHuaCaiJianDlg.queueReplace"));
						return;
					}
					if (seleteIdx < 0) {
						JOptionPane.showMessageDialog(owner, getMessage("DspHuaCaiJianDlg.seleteCPBM"));
						return;
					}
					Prn_DepartmentAndSet cpbm = cpbmVector.get(seleteIdx);
					cpbmSeleteModel.addElement(cpbmModel.getElementAt(seleteIdx));
					cpbmSeleteVector.add(cpbm.getChuPingBM());
					cpbmVector.remove(cpbm);
					cpbmModel.remove(seleteIdx);
					// Keeps the selection at the same index unless the last row was moved.
					if (seleteIdx < cpbmModel.size()) {
						cpbmList.setSelectedIndex(seleteIdx);
					}
					btnstatus = false;
					setBtnStatue(btnstatus);
				}
			});

		}
	}
	/**
	 * Moves every linked department back to the selectable list, walking rows from last to first,
	 * so their order is reversed.
	 */
	class DepartmentAllToRightBtn extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					logger.trace("enter");
					int hcjIdx = hcjList.getSelectedIndex();
					if (hcjIdx < 0) {
						JOptionPane.showMessageDialog(owner, getMessage("DspHuaCaiJianDlg.queueReplace"));
						return;
					}
					int seleteCount = cpbmModel.size();
					if (seleteCount < 0) {
						return;
					}
					for (int i = seleteCount - 1; i >= 0; i--) {
						Prn_DepartmentAndSet cpbm = cpbmVector.get(i);
						cpbmSeleteVector.add(cpbm.getChuPingBM());
						cpbmSeleteModel.addElement(cpbmModel.get(i));
					}
					cpbmModel.removeAllElements();
					cpbmVector.clear();
					btnstatus = false;
					setBtnStatue(btnstatus);
				}
			});
		}
	}
		
		
	/**
	 * Starts at 0, so the first reflash selects the first set when any exist.
	 */
	private int hcjIndex = 0;
	// Counts queue reloads; only the latest one applies its results.
	private int queueReloadSeq = 0;
	/**
	 * true means no pending edits. The move actions set it to false, and reflash and CancelAction
	 * set it back to true.
	 */
	private boolean btnstatus = true;
	//左面的'部门组'
	private JList hcjList;
	private DefaultListModel hcjModel;
	/**
	 * Index-parallel with hcjModel; every selected index on hcjList is used to read from it.
	 */
	private List<Prn_DepartmentSet> hcjVector = new Vector<>();
	//已经选择的'出品部门'
	private JList cpbmList;
	private DefaultListModel cpbmModel;
	/**
	 * Index-parallel with cpbmModel; this is the department link list SaveAction writes for the
	 * selected set.
	 */
	private List<Prn_DepartmentAndSet> cpbmVector = new Vector<>();
	//待选择的"出品部门"
	private JList cpbmSeleteList;
	private DefaultListModel cpbmSeleteModel;
	/**
	 * Index-parallel with cpbmSeleteModel.
	 */
	private List<Prn_Department> cpbmSeleteVector = new Vector<>();
	//选择的List列表
	private JList selectedQueueList;
	private DefaultListModel selectedQueueModel;
	/**
	 * Index-parallel with selectedQueueModel; this is the queue link list SaveAction writes.
	 */
	private List<Prn_QueueAndOthers> selectedQueue = new Vector<>();
	//可选择的List列表
	private JList optionalQueueList;
	private DefaultListModel optionalQueueModel;
	/**
	 * Index-parallel with optionalQueueModel.
	 */
	private List<Prn_PrinterQueue> optionalQueueVector = new Vector<>();

}
