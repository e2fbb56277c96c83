/*
 * Shows the list of print-queue rows and, beside it, two lists for the selected row: the one queue
 * it redirects to, and the other queues it could redirect to. Picking a row in the table starts a
 * background load, which reads the row's stored redirect queue ID and then every queue except the
 * row's own queue. When the load finishes, its results replace the shared fields selectedDYDL and
 * optionalDYDLs and refill both list models in the same order. The arrow actions and double-clicks
 * write or clear the row's single RedirectQueue value and then reload the lists.
 */
package com.bralarel.client.DaYinGuanLi;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.framework.beans.Prn_PrinterQueue;
import com.bralarel.framework.beans.Prn_ShiDuanInPrnQueue;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 打印队列备份
 */
public class DspPrn_ShiDuanInPrnQueueDlg extends DspBeanBaseDlg {
	
	public String getQXKey(){
		return "daYingGianLi";
	}

	/**
	 * The add and modify dialogs opened by the base dialog are the queue-row specific ones.
	 */
	public DspPrn_ShiDuanInPrnQueueDlg() {
		setAddClass(AddPrn_ShiDuanInPrnQueueDlg.class);
		setModClass(ModPrn_ShiDuanInPrnQueueDlg.class);
	}

	/**
	 * 创建表格板面
	 */
	protected JPanel createTablePanel() {

		GridBagLayoutEx gx = new GridBagLayoutEx(3, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(super.createTablePanel(), 0, 0, 1, 2);
		gx.addComponent(createQueuePanel(), 0, 2, 0, 1);

		// The queue lists follow the table selection; events sent while the selection is still
		// being dragged are skipped, so only one reload runs per settled change.
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (e.getValueIsAdjusting()) {
							return;
						}
						reflashQueuePanel();
					}
				});
		// Single selection keeps getCurSdDl meaningful, since it reads only one selected row.
		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);

		JPanel panel = new JPanel();
		gx.doLayout(panel);

		return panel;
	}

	public void reflashTablePanel() {
		// After the base table reloads, the selection may have changed, so the side lists are
		// reloaded too.
		super.reflashTablePanel();
		reflashQueuePanel();
	}

	/**
	 * 刷新打印机队列面板
	 */
	private void reflashQueuePanel() {
		new SwingWorker<Void, Void>() {
			Prn_PrinterQueue selectedDYDLTmp;			// 选择的打印队列

			protected Void doInBackground() throws Exception {
				// With no row selected, the worker returns early, so done() publishes a null
				// selection and an empty option list, and both lists end up empty.
				Prn_ShiDuanInPrnQueue dl = getCurSdDl();
				if (dl == null) {
					return null;
				}

				// 读取重定向的打印队列
				String sql = "\n";
				sql += " SELECT RedirectQueue \n ";
				sql += " FROM Prn_ShiDuanInPrnQueue \n ";
				sql += String.format(" WHERE PID = %d \n ", dl.getPID());
				// A row stores at most one redirect target, as a queue ID string; that ID is then
				// loaded as a full queue bean.
				String dydlId = (String) executeSqlRetObj(sql);
				String whereSql = String.format(" WHERE ID = '%s'", dydlId);
				selectedDYDLTmp = (Prn_PrinterQueue) loadBean("Prn_PrinterQueue", whereSql);

				// 将已经选择的打印队列刨除
				whereSql = String.format(" WHERE PID <> %d", dl
						.getPrnQueue().getPID());
				// Every queue except the row's own queue is offered; the current redirect target
				// is then taken out, so it appears only in the selected list.
				optionDYDLTmp = (List<Prn_PrinterQueue>) loadBeans(
						"Prn_PrinterQueue", whereSql);
				optionDYDLTmp.remove(selectedDYDLTmp);

				return null;
			}

			protected void done() {
				// Results are copied into the dialog's fields only here, in done(), so the lists
				// and the fields the arrow actions index into change together.
				selectedDYDL = selectedDYDLTmp;
				optionalDYDLs = optionDYDLTmp;

				selectedModel.removeAllElements();
				if (selectedDYDL != null) {
					selectedModel.addElement(selectedDYDL.getName());
				}

				optionalModel.removeAllElements();
				// Filling optionalModel in the same order as optionalDYDLs lets ToLeftAction map a
				// list index straight back to a queue.
				for (Prn_PrinterQueue discount : optionalDYDLs) {
					optionalModel.addElement(discount.getName());
				}
			}

			List<Prn_PrinterQueue> optionDYDLTmp = new Vector<Prn_PrinterQueue>();
		}.execute();
	}

	/**
	 * 获取当前Prn_ShiDuanInPrnQueue
	 * 
	 * @return Prn_ShiDuanInPrnQueue
	 */
	private Prn_ShiDuanInPrnQueue getCurSdDl() {
		int idx = table.getSelectedRow();
		if (idx == -1) {
			return null;
		}

		Prn_ShiDuanInPrnQueue sdDl = (Prn_ShiDuanInPrnQueue) tableModel
				.getBeanInstance(idx);
		return sdDl;
	}

	/**
	 * 创建列表板面
	 */
	private JPanel createQueuePanel() {
		// 当前选择的打印队列
		JPanel panelForPrinter = createSelectedPanel();
		fixSize(panelForPrinter, new Dimension(200, 0));

		// 右左变换按钮
		JPanel panelForBtn = createBtnPanelForDiscount();
		fixSize(panelForBtn, new Dimension(40, 0));

		// 可选的打印队列
		JPanel optionalPrinterPanel = createOptionPanel();
		fixSize(optionalPrinterPanel, new Dimension(200, 0));

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, 0), 0, 0));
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

	/**
	 * 创建已选打印队列列表
	 */
	private JPanel createSelectedPanel() {
		selectedModel = new DefaultListModel();
		selectedList = new JList(selectedModel);
		selectedList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					// Double-clicking the current redirect target clears it, just as the right
					// arrow does.
					toRightBtn.doClick();
				}
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory
				.createTitledBorder(getMessage("DspPrn_ShiDuanInPrnQueueDlg.yxdyzy")));
		panel.add(new JScrollPane(selectedList));

		return panel;
	}

	private JButton toLeftBtn;
	private JButton toRightBtn;

	/**
	 * 创建左箭头、右箭头Panel
	 */
	private JPanel createBtnPanelForDiscount() {
		toLeftBtn = new JButton(new ToLeftAction());
		fixSize(toLeftBtn, new Dimension(32, 32));
		toLeftBtn.setIcon(createImageIcon("common/toLeft.gif"));
		toRightBtn = new JButton(new ToRightAction());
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

	/**
	 * 创建可选打印队列列表
	 */
	private JPanel createOptionPanel() {
		optionalModel = new DefaultListModel();
		optionalList = new JList(optionalModel);
		optionalList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					// Double-clicking an available queue makes it the redirect target, just as the
					// left arrow does.
					toLeftBtn.doClick();
				}
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory
				.createTitledBorder(getMessage("DspPrn_ShiDuanInPrnQueueDlg.kxdyzy")));
		panel.add(new JScrollPane(optionalList));

		return panel;
	}

	private JList optionalList;
	private DefaultListModel optionalModel;

	/**
	 * 左箭头
	 */
	private class ToLeftAction extends AbstractAction {

		/**
		 * Moves the chosen available queue into the selected list by storing its ID as the row's
		 * redirect queue; because the row keeps only one value, any earlier target is replaced.
		 */
		public void actionPerformed(ActionEvent e) {
			// 选择当前Prn_ShiDuanInPrnQueue
			final Prn_ShiDuanInPrnQueue dl = getCurSdDl();
			if (dl == null) {
				return;
			}

			// 选择新得到的打印队列
			int idx = optionalList.getSelectedIndex();
			if (idx == -1) {
				return;
			}
			// The index is valid for optionalDYDLs because done() filled the list model from it in
			// the same order.
			Prn_PrinterQueue dydl = optionalDYDLs.get(idx);

			// 存数据
			String whereSql = String.format(" where PID = %d ", dl
					.getPID());
			// The row is read again by PID, so the value saved is based on the stored row rather
			// than the table's copy.
			Prn_ShiDuanInPrnQueue sd_dl = (Prn_ShiDuanInPrnQueue) loadBean(
					"Prn_ShiDuanInPrnQueue", whereSql);
			if (sd_dl == null) {
				sd_dl = new Prn_ShiDuanInPrnQueue();
			}
			sd_dl.setRedirectQueue(dydl.getID());
			saveOrUpdate(sd_dl);

			reflashQueuePanel();
		}
	}

	/**
	 * 右箭头
	 */
	private class ToRightAction extends AbstractAction {

		/**
		 * Clears the row's redirect queue. A save happens only when a value is stored, but the
		 * lists are reloaded either way.
		 */
		public void actionPerformed(ActionEvent e) {
			// 选择当前Prn_ShiDuanInPrnQueue
			final Prn_ShiDuanInPrnQueue dl = getCurSdDl();
			if (dl == null) {
				return;
			}

			// 存数据
			String whereSql = String.format(" where PID = %d ", dl
					.getPID());
			Prn_ShiDuanInPrnQueue sd_dl = (Prn_ShiDuanInPrnQueue) loadBean(
					"Prn_ShiDuanInPrnQueue", whereSql);
			if(sd_dl.getRedirectQueue() != null){
				sd_dl.setRedirectQueue(null);
				saveOrUpdate(sd_dl);
			}
			reflashQueuePanel();
		}
	}

	/**
	 * Both fields are set only in the worker's done() method; the action classes only read them.
	 */
	private Prn_PrinterQueue selectedDYDL;
	private List<Prn_PrinterQueue> optionalDYDLs = new Vector<Prn_PrinterQueue>();
}
