/*
 * Shows the Prn_Department table with a second panel beneath it for assigning printer queues to
 * the selected department. Each table selection change or table refresh calls reflashQueuePanel.
 * In a SwingWorker it loads the department's Prn_QueueAndOthers links for the left list and the
 * remaining Prn_PrinterQueue rows for the right list. The arrow buttons, or a double-click on
 * either list, run ToLeftAction to save a new link or ToRightAction to delete one, then reload the
 * lists. On a ZongBu shop each insert or delete is also written to an Upg table.
 */
package com.bralarel.client.DaYinGuanLi.Prn_Department;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.framework.beans.Prn_Department;
import com.bralarel.framework.beans.Prn_PrinterQueue;
import com.bralarel.framework.beans.Prn_QueueAndOthers;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DspPrn_DepartmentDlg extends DspBeanBaseDlg {
	private JButton btnToLeft;
	private JButton btnToRight;
	private JList seletedList;
	private DefaultListModel seletedModel;
	/**
	 * Index-aligned with seletedModel, so a list index picks the matching link bean.
	 */
	private List<Prn_QueueAndOthers> seletedQueue;
	private JList optionalList;
	private DefaultListModel optionalModel;
	/**
	 * Index-aligned with optionalModel, so a list index picks the matching queue bean.
	 */
	private List<Prn_PrinterQueue> optionalQueue;
	/**
	 * Counts queue reloads; each worker keeps the value it started with, and only the one matching
	 * the latest count may fill the lists.
	 */
	private int queueLoadSeq;

	public DspPrn_DepartmentDlg() {
		// Registers the dialog class used when adding a department.
		setAddClass(AddPrn_DepartmentDlg.class);
	}

	@Override
	public String getQXKey() {
		return "daYingGianLi";
	}

	@Override
	public void reflashTablePanel() {
		super.reflashTablePanel();
		// Reloads the queue lists after the table so they match the newly loaded rows.
		reflashQueuePanel();
	}

	// 新添TABEL上面板，加打印队列显示
	@Override
	protected JPanel createTablePanel() {
		// Two equal rows: the inherited department table above, the queue panel below.
		JPanel panel = new JPanel(new GridLayout(2, 1));
		panel.add(super.createTablePanel());
		panel.add(createQueuePanel());
		table.getSelectionModel().addListSelectionListener(
			new ListSelectionListener() {

				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Skips intermediate events while a selection is still changing, so the lists
					// reload once per final selection.
					if (e.getValueIsAdjusting()) {
						return;
					}
					reflashQueuePanel();
				}
			});
		return panel;
	}

	/*************************************************
	 * 根据界面标记信息 修改IWD 界面
	 */
	@Override
	public JPanel getContentPanel() {
		// Resets the state the base class builds, so repeated calls do not stack old components or
		// related objects.
		hasInit = false;
		parentTree = null;
		// 清空界面上的所有组件
		contentPanel.removeAll();
		// 根据不同的主对象定义存放 相关选项栏对象的Vector
		relatedObjs.clear();
		// 当前选中的是哪一个相关对象
		curRelatedObj = -1;

		Obj o = IWD.getInstance().getObjByName("Prn_Department");
		// Makes the RenShiBuMen and ID attributes visible on the Prn_Department definition held by
		// IWD.
		o.getAttrByName("RenShiBuMen")
			.setVisible(true);
		o.getAttrByName("ID").setVisible(
			true);

		Vector<Attr> v = new Vector<Attr>();
		v.add(getIwd().getObjByName("Prn_Department").getAttrByName(
			"RenShiBuMen"));
		// A single related-object group, holding the RenShiBuMen attribute, is registered and
		// selected as index 0.
		relatedObjs.add(v);
		curRelatedObj = 0;
		return super.getContentPanel();
	}

	/*************************************************
	 * 建立打印队列与打印人部门转换界面
	 */
	private JPanel createQueuePanel() {
		PanelBuilder pb = new PanelBuilder();
		// weighty 1 with fill BOTH lets the lists stretch to the panel height; the trailing glue
		// keeps the three parts at the left.
		pb.setGridBagConstraints(new GridBagConstraints(
			0,
			0,
			1,
			1,
			0,
			1,
			GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,
			new Insets(0, 3, 0, 0),
			0,
			0));
		pb.add(createSelectedQueuePanel());
		pb.add(createBtnPanelForQueue());
		pb.add(createOptionalQueuePanel());
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createSelectedQueuePanel() {
		seletedModel = new DefaultListModel();
		seletedList = new JList(seletedModel);
		seletedQueue = new Vector<Prn_QueueAndOthers>();
		seletedList.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					// Double-clicking an assigned queue removes it, as the right arrow does.
					btnToRight.doClick();
				}
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory
			.createTitledBorder(getMessage("DspPrn_DepartmentDlg.queueList")));
		// Width fixed at 200 pixels; height is left to the layout.
		fixSize(panel, new Dimension(200, 0));
		panel.add(new JScrollPane(seletedList), BorderLayout.CENTER);
		return panel;
	}

	/*************************************************
	 * 两个列表中间的按钮面板
	 */
	private JPanel createBtnPanelForQueue() {
		logger.trace("enter");
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(10, 0, 0, 0));
		pb.addVerticalGlue();
		pb.addBlankLn();

		btnToLeft = new JButton(new ToLeftAction());
		btnToLeft.setIcon(createImageIcon("common/toLeft.gif"));
		fixSize(btnToLeft, new Dimension(32, 32));
		pb.addLn(btnToLeft);

		btnToRight = new JButton(new ToRightAction());
		btnToRight.setIcon(createImageIcon("common/toRigth.gif"));
		fixSize(btnToRight, new Dimension(32, 32));
		pb.addLn(btnToRight);

		pb.addVerticalGlue();
		JPanel orderPanel = new JPanel();
		pb.doLayout(orderPanel);
		fixSize(orderPanel, new Dimension(40, 0));
		return orderPanel;
	}

	private JPanel createOptionalQueuePanel() {
		optionalModel = new DefaultListModel();
		optionalList = new JList(optionalModel);
		optionalQueue = new Vector<Prn_PrinterQueue>();
		optionalList.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					// Double-clicking an available queue assigns it, as the left arrow does.
					btnToLeft.doClick();
				}
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel
			.setBorder(BorderFactory
				.createTitledBorder(getMessage("DspPrn_DepartmentDlg.seleteList")));
		panel.add(new JScrollPane(optionalList), BorderLayout.CENTER);
		fixSize(panel, new Dimension(200, 0));
		return panel;
	}

	/*************************************************
	 * 根据选中的部门查到左边选中的记录和右边未选中的记录
	 */
	private void reflashQueuePanel() {
		// Pre-increment so this worker holds the newest sequence number.
		final int seq = ++queueLoadSeq;
		new SwingWorker<Void, Void>() {
			private List<Prn_QueueAndOthers> loadedSeleted = new Vector<Prn_QueueAndOthers>();
			private List<Prn_PrinterQueue> loadedOptional = new Vector<Prn_PrinterQueue>();

			@Override
			protected Void doInBackground() throws Exception {
				try {
					int idx = table.getSelectedRow();
					// With no selected row both loaded lists stay empty, so done clears the two
					// lists.
					if (idx == -1) {
						return null;
					}
					Prn_Department department = (Prn_Department) tableModel
						.getBeanInstance(idx);
					if (department == null) {
						logger.error("can not get the department which is selected");
						return null;
					}

					// 查询该部门已选的打印队列
					String whereSql = String
						.format(
							" where department = %d",
							department.getPID());
					loadedSeleted = loadBeans(
						"Prn_QueueAndOthers",
						whereSql);

					// 查询所有的打印队列
					List<Prn_PrinterQueue> queueTmp = loadBeans(
						"Prn_PrinterQueue",
						null);
					// Keeps each queue whose PID matches no link; e.g. queues 1, 2 and 3 with a
					// link to 2 put 2 on the left and 1 and 3 on the right.
					for (Prn_PrinterQueue queue : queueTmp) {
						Boolean seleted = false;
						for (Prn_QueueAndOthers po : loadedSeleted) {
							if (po.getQueue_().getPID() == queue.getPID()) {
								seleted = true;
								break;
							}
						}

						if (!seleted) {
							loadedOptional.add(queue);
						}
					}
				}
				catch (Exception e) {
					// Errors are only logged; whatever was loaded before the failure is still
					// shown by done.
					logger.error(StackTraceToString
						.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				// A newer reload has started since this one, so these results are dropped rather
				// than overwrite fresher lists.
				if (seq != queueLoadSeq) {
					return;
				}
				seletedQueue = loadedSeleted;
				optionalQueue = loadedOptional;
				// Both lists are rebuilt in the order of their backing lists, keeping indices
				// aligned for the two actions.
				seletedModel.removeAllElements();
				for (Prn_QueueAndOthers po : seletedQueue) {
					seletedModel.addElement(po.getQueue_().getName());
				}
				optionalModel.removeAllElements();
				for (Prn_PrinterQueue queue : optionalQueue) {
					optionalModel.addElement(queue.getName());
				}
			}
		}.execute();
	}

	/*************************************************
	 * 将右边列表中的选中项记录移到左边列表中操作动作
	 */
	class ToLeftAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			// A department row and an available queue must both be selected, otherwise nothing is
			// saved.
			int idx = table.getSelectedRow();
			if (idx == -1) {
				return;
			}
			Prn_Department department = (Prn_Department) tableModel
				.getBeanInstance(idx);
			if (department == null) {
				return;
			}
			idx = optionalList.getSelectedIndex();
			if (idx == -1) {
				return;
			}
			// The list index maps straight into optionalQueue because done filled both in the same
			// order.
			Prn_PrinterQueue queue = optionalQueue.get(idx);
			Prn_QueueAndOthers po = new Prn_QueueAndOthers();
			po.setDepartment(department);
			po.setQueue_(queue);
			// The returned id is the new link's key, needed for the Upg log entry below.
			Object id = saveOrUpdate(po);
			// 将新增的记录写入升级表中
			String shopID = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopID,
				"");
			// Only a ZongBu shop logs the insert, and only for classes that isNeedToUpg accepts;
			// the table name here becomes Prn_QueueAndOthersUpg.
			if (GlobalFunctions.isZongBu(shopID)) {
				String className = po.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer) id;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				}
			}
			// Reloading moves the queue from the right list to the left.
			reflashQueuePanel();
		}
	}

	/*************************************************
	 * 将左边列表中的选中项记录移到右边列表中操作动作
	 */
	class ToRightAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			int idx = seletedList.getSelectedIndex();
			if (idx == -1) {
				return;
			}
			// The link bean is taken from seletedQueue at the same index as the selected list row.
			Prn_QueueAndOthers po = seletedQueue.get(idx);
			// 将删除的记录写入升级表中
			String shopID = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopID,
				"");
			// The delete is logged with the link's PID before the bean is removed.
			if (GlobalFunctions.isZongBu(shopID)) {
				String className = po.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = po.getPID();
					GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
				}
			}
			SpringContextAdapter.getInstance().deleteBean(po);
			// Reloading returns the queue to the right list.
			reflashQueuePanel();
		}
	}
}
