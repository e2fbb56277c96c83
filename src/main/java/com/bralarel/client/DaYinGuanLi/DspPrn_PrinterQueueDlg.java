/*
 * A Swing dialog that lists printer queues in its inherited table and, below it, lets the user
 * assign the printers of the selected queue's workstation to that queue's normal or standby list.
 * Selecting a row or reloading the table starts a background refresh that loads both assignment
 * lists and derives the optional printers, those in neither list, then fills three list models on
 * the event thread. The four arrow actions insert or delete Prn_PrinterAndQueue rows, may record
 * the change for the Upg tables, and then refresh again. The list models and the normalPrinters,
 * standbyPrinters and optionalPrinters fields must stay index-aligned, because actions map a
 * list's selected index straight into these fields.
 */
package com.bralarel.client.DaYinGuanLi;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.framework.beans.Prn_Printer;
import com.bralarel.framework.beans.Prn_PrinterAndQueue;
import com.bralarel.framework.beans.Prn_PrinterQueue;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DspPrn_PrinterQueueDlg extends DspBeanBaseDlg {

	public DspPrn_PrinterQueueDlg() {
		super();
	}
	
	@Override
	public String getQXKey() {
		return "daYingGianLi";
	}
	
	@Override
	protected JPanel createTablePanel() {
		// The top half holds the base class's queue table and the bottom half holds the printer
		// assignment panel.
		JPanel panel = new JPanel(new GridLayout(2, 1));
		panel.add(super.createTablePanel());
		panel.add(this.createPrinterPanel());
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Events fired while the selection is still changing are skipped, so one settled
				// selection starts only one refresh.
				if(e.getValueIsAdjusting())
					return;
				reflashPrinterPanel();
			}
		});
		// Only one row can be selected because getCurQueue reads a single selected row.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		return panel;
	}
	
	@Override
	public void reflashTablePanel() {
		super.reflashTablePanel();
		// The printer panel is reloaded after the table because the queue rows, and so the
		// selected queue, may have changed.
		reflashPrinterPanel();
	}

	/**
	 * Lays out three columns from left to right: normal over standby lists, their arrow buttons,
	 * then the optional list, with glue absorbing leftover width.
	 */
	private JPanel createPrinterPanel() {
		JPanel panelForPrinter = new JPanel(new GridLayout(2, 1));
		panelForPrinter.add(this.createNormalPrinterPanel());
		panelForPrinter.add(this.createStandbyPrinterPanel());
		fixSize(panelForPrinter, new Dimension(200, 0));
		
		JPanel panelForBtn = new JPanel(new GridLayout(2, 1));
		panelForBtn.add(this.createNormalBtnPanel());
		panelForBtn.add(this.createStandbyBtnPanel());
		fixSize(panelForBtn, new Dimension(40, 0));
		
		JPanel optionalPrinterPanel = this.createOptionalPrinterPanel();
		fixSize(optionalPrinterPanel, new Dimension(200, 0));
		
		PanelBuilder pb = new PanelBuilder();
		// weightx 0 keeps the columns from taking extra width, while weighty 1 with fill BOTH
		// stretches them to the panel's height.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pb.add(panelForPrinter);
		pb.add(panelForBtn);
		pb.add(optionalPrinterPanel);
		pb.addHorizontalGlue();
		
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createNormalPrinterPanel() {
		normalModel = new DefaultListModel();
		normalList = new JList(normalModel);
		normalList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click runs the remove-from-normal action, so the same selection checks
				// apply as for a button press.
				if(e.getClickCount() > 1){
					normalToRightBtn.doClick();
				}
			}
		});
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("DspDaYingJiDuiLieDlg.mainList")));
		panel.add(new JScrollPane(normalList));
		
		return panel;
	}
	
	private JPanel createStandbyPrinterPanel() {
		standbyModel = new DefaultListModel();
		standbyList = new JList(standbyModel);
		standbyList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click runs the remove-from-standby action.
				if(e.getClickCount() > 1){
					standbyToRightBtn.doClick();
				}
			}
		});
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("DspDaYingJiDuiLieDlg.assistantList")));
		panel.add(new JScrollPane(standbyList));
		
		return panel;
	}
	
	private JPanel createNormalBtnPanel() {
		normalToLeftBtn = new JButton(new NormalToLeftBtn());
		fixSize(normalToLeftBtn, new Dimension(32, 32));
		normalToLeftBtn.setIcon(createImageIcon("common/toLeft.gif"));
		normalToRightBtn = new JButton(new NormalToRightBtn());
		fixSize(normalToRightBtn, new Dimension(32, 32));
		normalToRightBtn.setIcon(createImageIcon("common/toRigth.gif"));
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(10, 10, 10, 10));
		pb.addBlankLn();
		pb.addLn(normalToLeftBtn);
		pb.addLn(normalToRightBtn);
		
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}
	
	private JPanel createStandbyBtnPanel() {
		standbyToLeftBtn = new JButton(new StandbyToLeftBtn());
		fixSize(standbyToLeftBtn, new Dimension(32, 32));
		standbyToLeftBtn.setIcon(createImageIcon("common/toLeft.gif"));
		standbyToRightBtn = new JButton(new StandbyToRightBtn());
		fixSize(standbyToRightBtn, new Dimension(32, 32));
		standbyToRightBtn.setIcon(createImageIcon("common/toRigth.gif"));
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(10, 10, 10, 10));
		pb.addBlankLn();
		pb.addLn(standbyToLeftBtn);
		pb.addLn(standbyToRightBtn);
		
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}
	
	private JPanel createOptionalPrinterPanel() {
		optionalModel = new DefaultListModel();
		optionalList = new JList(optionalModel);
		optionalList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click on an optional printer always adds it to the normal queue, never
				// to standby.
				if(e.getClickCount() > 1){
					normalToLeftBtn.doClick();
				}
			}
		});
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("DspDaYingJiDuiLieDlg.selectList")));
		panel.add(new JScrollPane(optionalList));
		
		return panel;
	}

	/**
	 * Each call starts a new worker; only the most recently started one applies its result in
	 * done.
	 */
	private void reflashPrinterPanel() {
		new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {
				// With no selected queue the temporary lists stay empty, so done clears all three
				// displayed lists.
				Prn_PrinterQueue queue = getCurQueue();
				if(queue == null){
					return null;
				}
				
				String whereSql = String.format(" where normalQueue = %d", queue.getPID());
				normalPrinters_Tmp = loadBeans(Prn_PrinterAndQueue.class.getSimpleName(), whereSql);
				whereSql = String.format(" where standbyQueue = %d", queue.getPID());
				standbyPrinters_Tmp = loadBeans(Prn_PrinterAndQueue.class.getSimpleName(), whereSql);
				
				// printers of the workstation that are in neither queue are offered as optional
				whereSql = String.format(" where workStation = %d", queue.getWorkStation().getPID());
				// Example: the workstation has printers A, B and C, A is in the normal list and C
				// is in the standby list, so only B ends up optional. Matching relies on
				// Prn_Printer.equals.
				List<Prn_Printer> printersAll = loadBeans(Prn_Printer.class.getSimpleName(), whereSql);
				for (Prn_Printer p : printersAll) {
					Boolean isNormal = false;
					for (Prn_PrinterAndQueue p_q : normalPrinters_Tmp) {
						if(p_q.getPrinter().equals(p)){
							isNormal = true;
							break;
						}
					}
					if(isNormal){
						continue;
					}
					
					Boolean isStandy = false;
					for (Prn_PrinterAndQueue p_q : standbyPrinters_Tmp) {
						if(p_q.getPrinter().equals(p)){
							isStandy = true;
							break;
						}
					}
					if(isStandy){
						continue;
					}
					
					optionalPrinters_Tmp.add(p);
				}
				
				return null;
			}

			@Override
			protected void done() {
				// A refresh started later supersedes this one, so its result is dropped.
				if(seq != reflashSeq){
					return;
				}
				// get rethrows any failure from doInBackground wrapped in an ExecutionException;
				// the lists are then emptied so no partial result is shown.
				Exception error = null;
				try {
					get();
				} catch (Exception ex) {
					error = ex;
					normalPrinters_Tmp.clear();
					standbyPrinters_Tmp.clear();
					optionalPrinters_Tmp.clear();
				}
				// The fields the arrow actions read are replaced only here, and the models are
				// rebuilt from them in the same order, keeping list index i tied to element i.
				normalPrinters = normalPrinters_Tmp;
				standbyPrinters = standbyPrinters_Tmp;
				optionalPrinters = optionalPrinters_Tmp;
				
				normalModel.removeAllElements();
				standbyModel.removeAllElements();
				optionalModel.removeAllElements();
				
				for (Prn_PrinterAndQueue p : normalPrinters) {
					normalModel.addElement(p.getPrinter().getName());
				}
				for (Prn_PrinterAndQueue p : standbyPrinters) {
					standbyModel.addElement(p.getPrinter().getName());
				}
				for (Prn_Printer p : optionalPrinters) {
					optionalModel.addElement(p.getName());
				}
				if(error != null){
					// The failure is rethrown only after the lists have been cleared, so the panel
					// is left empty rather than stale.
					throw new RuntimeException(error);
				}
			}
			
			// Each worker has its own result lists, so overlapping refreshes never write into the
			// lists being displayed.
			private List<Prn_PrinterAndQueue> normalPrinters_Tmp = new Vector<Prn_PrinterAndQueue>();
			private List<Prn_PrinterAndQueue> standbyPrinters_Tmp = new Vector<Prn_PrinterAndQueue>();
			private List<Prn_Printer> optionalPrinters_Tmp = new Vector<Prn_Printer>();
			// Assigned when the worker is constructed, on the thread calling reflashPrinterPanel.
			// Example: two quick refreshes get 1 and 2; when worker 1 finishes, reflashSeq is 2,
			// so its result is dropped.
			private final int seq = ++reflashSeq;
		}.execute();
	}
	
	private Prn_PrinterQueue getCurQueue() {
		int idx = table.getSelectedRow();
		// -1 means no row is selected.
		if(idx == -1){
			return null;
		}
		
		return (Prn_PrinterQueue)tableModel.getBeanInstance(idx);
	}
	
	/**
	 * Adds the selected optional printer to the selected queue's normal list.
	 */
	private class NormalToLeftBtn extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			Prn_PrinterQueue queue = getCurQueue();
			if(queue == null){
				return;
			}
			
			int idx = optionalList.getSelectedIndex();
			if(idx == -1){
				return;
			}
			// Valid because optionalList was filled from optionalPrinters in the same order.
			Prn_Printer printer = optionalPrinters.get(idx);
			
			Prn_PrinterAndQueue p_q = new Prn_PrinterAndQueue();
			p_q.setNormalQueue(queue);
			p_q.setPrinter(printer);
			p_q.setName(printer.getName());
			// The value returned by saveOrUpdate is cast to Integer below and used as the new
			// row's PID.
			Object id = saveOrUpdate(p_q);
			// An unset shop ID falls back to the empty string before the isZongBu check.
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
			if(GlobalFunctions.isZongBu(shopID)){
				String className = p_q.getClass().getSimpleName();
				if(GlobalFunctions.isNeedToUpg(className)){
					// Example: Prn_PrinterAndQueue gives Prn_PrinterAndQueueUpg.
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer)id;
					GlobalFunctions.insForUpg(className,classNameUpg,pid);
				}
			}
			// Refreshing moves the printer from the optional list into the normal list on screen.
			reflashPrinterPanel();
		}
		
	}
	
	/**
	 * Removes the selected normal-list assignment, which returns the printer to the optional list
	 * after the refresh.
	 */
	private class NormalToRightBtn extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			Prn_PrinterQueue queue = getCurQueue();
			if(queue == null){
				return;
			}
			
			int idx = normalList.getSelectedIndex();
			if(idx == -1){
				return;
			}
			// The removed assignment is looked up by the same index as its row in normalList.
			Prn_PrinterAndQueue p_q = normalPrinters.get(idx);
			
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
			if(GlobalFunctions.isZongBu(shopID)){
				String className = p_q.getClass().getSimpleName();
				if(GlobalFunctions.isNeedToUpg(className)){
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = p_q.getPID();
					// The removal is recorded while p_q still holds its PID, before the row is
					// deleted below.
					GlobalFunctions.insForUpgForDel(className,classNameUpg,pid);
				}
			}
			SpringContextAdapter.getInstance().deleteBean(p_q);
			reflashPrinterPanel();
		}
		
	}
	
	/**
	 * Same as NormalToLeftBtn, but sets the standby queue instead of the normal queue.
	 */
	private class StandbyToLeftBtn extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			Prn_PrinterQueue queue = getCurQueue();
			if(queue == null){
				return;
			}
			
			int idx = optionalList.getSelectedIndex();
			if(idx == -1){
				return;
			}
			Prn_Printer printer = optionalPrinters.get(idx);
			
			Prn_PrinterAndQueue p_q = new Prn_PrinterAndQueue();
			p_q.setStandbyQueue(queue);
			p_q.setPrinter(printer);
			p_q.setName(printer.getName());
			Object id = saveOrUpdate(p_q);
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
			if(GlobalFunctions.isZongBu(shopID)){
				String className = p_q.getClass().getSimpleName();
				if(GlobalFunctions.isNeedToUpg(className)){
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer)id;
					GlobalFunctions.insForUpg(className,classNameUpg,pid);
				}
			}
			reflashPrinterPanel();
		}
		
	}
	
	/**
	 * Same as NormalToRightBtn, but for the standby list.
	 */
	private class StandbyToRightBtn extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			Prn_PrinterQueue queue = getCurQueue();
			if(queue == null){
				return;
			}
			
			int idx = standbyList.getSelectedIndex();
			if(idx == -1){
				return;
			}
			Prn_PrinterAndQueue p_q = standbyPrinters.get(idx);
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
			if(GlobalFunctions.isZongBu(shopID)){
				String className = p_q.getClass().getSimpleName();
				if(GlobalFunctions.isNeedToUpg(className)){
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = p_q.getPID();
					GlobalFunctions.insForUpgForDel(className,classNameUpg,pid);
				}
			}
			
			SpringContextAdapter.getInstance().deleteBean(p_q);
			reflashPrinterPanel();
		}
		
	}

	private JList normalList;
	private DefaultListModel normalModel;
	/**
	 * Index-aligned with normalModel; null until the first refresh finishes, while normalList is
	 * still empty.
	 */
	private List<Prn_PrinterAndQueue> normalPrinters;
	
	private JList standbyList;
	private DefaultListModel standbyModel;
	/**
	 * Index-aligned with standbyModel and replaced on each applied refresh.
	 */
	private List<Prn_PrinterAndQueue> standbyPrinters;
	
	private JButton normalToLeftBtn;
	private JButton normalToRightBtn;
	
	private JButton standbyToLeftBtn;
	private JButton standbyToRightBtn;
	
	private JList optionalList;
	private DefaultListModel optionalModel;
	/**
	 * Starts empty and is index-aligned with optionalModel after each applied refresh.
	 */
	private List<Prn_Printer> optionalPrinters = new Vector<Prn_Printer>();
	/**
	 * Counts started refreshes; a worker whose seq differs from it when done runs discards its
	 * result.
	 */
	private int reflashSeq;
	
	
}
