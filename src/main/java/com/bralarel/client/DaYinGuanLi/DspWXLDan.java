/*
 * Links table areas to print queues through Prn_QueueAndOthers rows and makes sure a take-out area
 * exists. The top half is a table of areas. Selecting an area starts a background load that splits
 * all print queues into those linked to the area and those that are not. The bottom half shows
 * both lists, with arrow buttons and double-clicks that add or delete a link in the background and
 * then reload the lists. Only the most recently started load may update the shared list fields and
 * models, and it does so in done(). Every load and every change is checked with showFailure.
 */
package com.bralarel.client.DaYinGuanLi;

import com.bralarel.client.ComCompent.BeanDataModel;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.Prn_PrinterQueue;
import com.bralarel.framework.beans.Prn_QueueAndOthers;
import com.bralarel.framework.beans.ZuoTaiQuYu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;

import java.awt.BorderLayout;
import java.awt.Component;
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
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * 微信列印
 */
public class DspWXLDan extends FunctionItemBase {

	public String getQXKey(){
		return "daYingGianLi";
	}
	
	public void init() {
		// The ZuoTaiQuYu object definition supplies the attributes used for the table's columns,
		// so it must be read before createWSPanel runs.
		obj = getIwd().getObjByName("ZuoTaiQuYu");

		// The layout is a two-row grid: the area table on top and the queue lists below.
		contentPanel.setLayout(new GridLayout(2, 1));
		contentPanel.add(createWSPanel());
		contentPanel.add(createPanelForQueue());
		
		// This runs after the panels are built, on every init.
		crtWaiMaiTaiQu();
	}

	/* (non-Javadoc)
	 * @see com.bralarel.client.guiFramework.FunctionItemBase#reflash()
	 */
	@Override
	public void reflash() {
		tableModel.reflash();
		if(tableModel.getRowCount()==0) reflashQueuePanel();
	}

	/**
	 *创建外卖台区/微信列印
	 */
	private void crtWaiMaiTaiQu(){
		// A fresh ID is generated each time, but the insert only uses it when no area has the
		// take-out name.
		String id = CommonFunc.nextIdGen("ZuoTaiQuYu", null);
		String name = getMessage("FangTaiGuanLi.wmt");
		String sql = "";
		sql += "INSERT INTO ZuoTaiQuYu(ZuoTaiQuYuID\n";
		sql += " 	                   ,ZuoTaiQuYuName\n";
		sql += " 	                   ,ZuoTaiQuYuName2\n";
		sql += " 	                   ,ZuoTaiQuYuName3\n";
		sql += " 	                   ,ShowOrder)\n";
		sql += String.format("SELECT '%s'\n", id);
		sql += String.format("       ,'%s'\n", name);
		sql += "       ,''\n";
		sql += "       ,''\n";
		sql += "       ,0\n";
		// The INSERT ... SELECT with NOT EXISTS makes this idempotent by name: if init runs twice,
		// only one take-out area row is created.
		sql += "WHERE NOT EXISTS(SELECT ZuoTaiQuYuName \n";
		sql += " 				  FROM ZuoTaiQuYu \n";
		sql += String.format(" 	              WHERE ZuoTaiQuYuName='%s')\n", name);
		
		// 生成台区
		executeUpdateSql(sql);
	}
	
	protected CommonTable table;																		// 台区表
	protected BeanDataModel tableModel;

	private JButton btnToLeft;
	private JButton btnToRight;
	
	/**
	 * 创建台区板面
	 */
	private JPanel createWSPanel() {
		JPanel tablePanel = new JPanel(new BorderLayout());

		// 表格控件
		tableModel = new BeanDataModel();
		tableModel.setIwd(getIwd());
		tableModel.setMessageSource(getMessageSource());
		tableModel.setObj(obj);
		tableModel.setOwner(this);

		// 表格显示字段
		tableModel.getAttrs().clear();
		tableModel.getAttrs().add(obj.getAttrByName("ZuoTaiQuYuID"));
		tableModel.getAttrs().add(obj.getAttrByName("ZuoTaiQuYuName"));

		// 表格控件
		table = new CommonTable();
		table.setModel(tableModel);
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (e.getValueIsAdjusting()) {
							return;
						}
						reflashQueuePanel();
					}
				});
		// Auto-resize is turned off so the preferred widths set below are used as they are,
		// instead of being stretched to fit the viewport.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// 调整列宽
		TableCellRenderer renderer = table.getTableHeader()
				.getDefaultRenderer();
		for (int columnindex = 0; columnindex < table.getColumnCount(); columnindex++) {
			Attr attr = tableModel.getAttrs().get(columnindex);
			Component c = renderer.getTableCellRendererComponent(table, table
					.getColumnName(columnindex), false, false, 0, columnindex);
			Dimension dim = c.getPreferredSize();
			TableColumn tc = table.getColumn(table.getColumnName(columnindex));
			// Width is the header text's preferred width plus the intercell spacing plus the
			// attribute's display length; for example, a 60 px header, 1 px spacing and a display
			// length of 80 give a 141 px column.
			tc.setPreferredWidth(dim.width + table.getIntercellSpacing().width
					+ attr.getDspLen().intValue());
		}

		tablePanel.add(new JScrollPane(table));

		return tablePanel;
	}

	/**
	 * This holds the latest queue loader; done() compares itself to this field, so a slower,
	 * earlier load cannot overwrite the lists after a newer one has started.
	 */
	private SwingWorker<Void, Void> queueWorker;

	// Reads the worker's result; a failure is shown and true is returned.
	private boolean showFailure(SwingWorker<?, ?> worker) {
		try {
			// This is called from done(), so the worker has already finished and get() returns at
			// once. A background exception comes back wrapped, so the cause's message is what gets
			// shown, and String.valueOf prints "null" when that message is missing.
			worker.get();
			return false;
		} catch (Exception ex) {
			Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
			JOptionPane.showMessageDialog(contentPanel, String.valueOf(cause.getMessage()), null,
					JOptionPane.ERROR_MESSAGE);
			return true;
		}
	}

	/**
	 * With no area selected, the loader keeps its empty lists, so done() empties both list models.
	 */
	private void reflashQueuePanel() {
		queueWorker = new SwingWorker<Void, Void>() {
			protected Void doInBackground() throws Exception {
				loadedSelected.clear();
				loadedOptional.clear();
				
				workStation = getCurWS();
				if (workStation == null) {
					return null;
				}

				// 获取台区已选的打印队列
				String whereSql = String.format(" where TblArea = %d",
						workStation.getPID());
				// The loaded list replaces selectedQueues in done(), where selectedModel is filled in
				// the same order, and ToRightAction relies on this to map an index back to a link.
				loadedSelected = (List<Prn_QueueAndOthers>) loadBeans(
						"Prn_QueueAndOthers", whereSql);
				
				// 将已经选择的打印队列刨除
				List<Prn_PrinterQueue> queuesTmp = (List<Prn_PrinterQueue>) loadBeans("Prn_PrinterQueue", null);
				for(Prn_PrinterQueue queue : queuesTmp){
					Boolean bSelected = false;
					for(Prn_QueueAndOthers po : loadedSelected){
						if(po.getQueue_().equals(queue)){
							bSelected = true;
							break;
						}
					}
					
					if(!bSelected){
						loadedOptional.add(queue);
					}
				}

				return null;
			}

			protected void done() {
				if (queueWorker != this) {
					return;
				}
				// 更新选择的打印队列
				selectedModel.removeAllElements();
				optionalModel.removeAllElements();
				if (showFailure(this)) {
					return;
				}
				selectedQueues = loadedSelected;
				optionalQueues = loadedOptional;
				for (Prn_QueueAndOthers po : selectedQueues) {
					selectedModel.addElement(po.getQueue_().getName());
				}

				// 更新可选的打印队列
				for (Prn_PrinterQueue queue : optionalQueues) {
					optionalModel.addElement(queue.getName());
				}
			}

			ZuoTaiQuYu workStation;
			List<Prn_QueueAndOthers> loadedSelected = new Vector<Prn_QueueAndOthers>();
			List<Prn_PrinterQueue> loadedOptional = new Vector<Prn_PrinterQueue>();
		};
		queueWorker.execute();
	}

	/**
	 * 创建列表板面
	 */
	private JPanel createPanelForQueue() {
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, 0), 0, 0));
		pb.add(createPanelForSelected());
		pb.add(createPanelForLeftAndRightBtn());
		pb.add(createPanelForOptional());
		pb.addHorizontalGlue();

		JPanel panelForType = new JPanel(); 
		pb.doLayout(panelForType);
		return panelForType;
	}

	private JList selectedList;
	private DefaultListModel selectedModel;
	private JPanel panelForSelected;
	
	/**
	 * 创建已选打印队列列表
	 */
	private JPanel createPanelForSelected() {
		selectedModel = new DefaultListModel();
		selectedList = new JList(selectedModel);
		selectedList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					btnToRight.doClick();
				}
			}
		});

		panelForSelected = new JPanel(new BorderLayout());
		fixSize(panelForSelected, new Dimension(200, 0));
		panelForSelected.add(new JScrollPane(selectedList), BorderLayout.CENTER);
		panelForSelected.setBorder(BorderFactory.createTitledBorder(
				getMessage("DspPrn_DepartmentDlg.queueList")));

		return panelForSelected;
	}

	/**
	 * 创建左箭头、右箭头Panel
	 */
	private JPanel createPanelForLeftAndRightBtn() {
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

	/**
	 * 创建可选打印队列列表
	 */
	private JPanel createPanelForOptional() {
		optionalModel = new DefaultListModel();
		optionalList = new JList(optionalModel);
		optionalList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					btnToLeft.doClick();
				}
			}
		});

		panelForOptional = new JPanel(new BorderLayout());
		fixSize(panelForOptional, new Dimension(200, 0));
		panelForOptional.add(new JScrollPane(optionalList), BorderLayout.CENTER);
		panelForOptional.setBorder(BorderFactory.createTitledBorder(
				getMessage("DspPrn_DepartmentDlg.seleteList")));

		return panelForOptional;
	}

	/**
	 * 获取当前ZuoTaiQuYu
	 * 
	 * @return ZuoTaiQuYu
	 */
	private ZuoTaiQuYu getCurWS() {
		int idx = table.getSelectedRow();
		if (idx == -1) {
			return null;
		}
 
		return (ZuoTaiQuYu) tableModel.getBeanInstance(idx);
	}
	
	/**
	 * 左箭头
	 */
	private class ToLeftAction extends AbstractAction {

		/**
		 * Creates a new link between the selected area and the chosen available queue, then
		 * reloads, which moves that queue into the linked list.
		 */
		public void actionPerformed(ActionEvent e) {
			new SwingWorker<Void, Void>() {
				protected Void doInBackground() throws Exception {
					// 选择当前 ZuoTaiQuYu
					ZuoTaiQuYu ws = getCurWS();
					if(ws == null){
						return null;
					}

					// 选择新得到的打印队列
					int idx = optionalList.getSelectedIndex();
					if(idx == -1){
						return null;
					}
					Prn_PrinterQueue queue = optionalQueues.get(idx);

					// 存数据
					Prn_QueueAndOthers po = new Prn_QueueAndOthers();
					po.setTblArea(ws);
					po.setQueue_(queue);
					saveOrUpdate(po);
					
					return null;
				}
				
				// Any error is shown first, and then the lists are reloaded whether or not the
				// save worked.
				protected void done() {
					showFailure(this);
					reflashQueuePanel();
				}
			}.execute();
		}
	}
	
	/**
	 * 右箭头
	 */
	private class ToRightAction extends AbstractAction {

		/**
		 * Deletes the link at the selected index, which returns that queue to the available list
		 * on reload. Double-clicking a linked queue does the same.
		 */
		public void actionPerformed(ActionEvent e) {
			// 删除选中的打印队列关联
			new SwingWorker<Void, Void>() {
				protected Void doInBackground() throws Exception {
					int idx = selectedList.getSelectedIndex();
					if (idx == -1) {
						return null;
					}
					Prn_QueueAndOthers po = selectedQueues.get(idx);
					SpringContextAdapter.getInstance().deleteBean(po);
					
					return null;
				}
					
				protected void done() {
					showFailure(this);
					reflashQueuePanel();
				}
			}.execute();
		}
	}
	
	/**
	 * The load's done() method replaces this whole list rather than editing it, so an index taken
	 * from selectedList matches the list built in the same refresh.
	 */
	private List<Prn_QueueAndOthers> selectedQueues = new Vector<Prn_QueueAndOthers>();			// 选择的打印队列

	private JPanel panelForOptional;
	private JList optionalList;
	private DefaultListModel optionalModel;
	/**
	 * This list is replaced in done() together with selectedQueues, and ToLeftAction reads it by
	 * optionalList index.
	 */
	private List<Prn_PrinterQueue> optionalQueues = new Vector<Prn_PrinterQueue>();	// 可选的打印队列
}
