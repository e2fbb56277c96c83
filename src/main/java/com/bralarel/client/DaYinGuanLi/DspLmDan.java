/*
 * Lets the user pick a workstation in the upper table and assign printer queues to it in the lower
 * half, which holds two lists and two arrow buttons. Selecting a row calls reflashQueuePanel. Its
 * SwingWorker loads the workstation's Prn_QueueAndOthers links and all Prn_PrinterQueue beans off
 * the event thread, then fills selectedQueues, optionalQueues and both list models in done(). The
 * arrow actions save or delete one link in a worker and then refresh again. A list index is used
 * directly as an index into the matching bean list, so each model and its list must always be
 * filled together and in the same order.
 */
package com.bralarel.client.DaYinGuanLi;

import com.bralarel.client.ComCompent.BeanDataModel;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.Prn_PrinterQueue;
import com.bralarel.framework.beans.Prn_QueueAndOthers;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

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

public class DspLmDan extends FunctionItemBase {

	@Override
	public String getQXKey() {
		return "daYingGianLi";
	}

	public void init() {
		// obj must be set before createWSPanel runs, because that method looks up every column
		// attribute on it.
		this.obj = getIwd().getObjByName("Prn_WorkStation");
		// Two rows of one column give the workstation table and the queue editor equal halves, in
		// the order they are added below.
		this.contentPanel.setLayout(new GridLayout(2,1));
		this.contentPanel.add(this.createWSPanel());
		this.contentPanel.add(this.createPanelForQueue());
	}
	@Override
	public void reflash() {
		// With zero rows nothing can be selected, so getCurWS yields null and the explicit refresh
		// empties both queue lists instead of leaving the last workstation's queues on screen.
		this.tableModel.reflash();
		if(this.tableModel.getRowCount()==0)
			this.reflashQueuePanel();
	}

	protected CommonTable table;//主数据表格
	protected BeanDataModel tableModel;//主数据模型
	/************************************************************************************************************************************************
	 * 主界面(上半部分)
	 *************************************************************************************************************************************************/
	/**
	 * 创建主界面
	 * 
	 * @return
	 */
	private JPanel createWSPanel() {
		final JPanel tablePanel = new JPanel(new BorderLayout());
		
		this.tableModel = new BeanDataModel();
		tableModel.setIwd(this.getIwd());
		tableModel.setMessageSource(getMessageSource());
		tableModel.setObj(obj);
		tableModel.setOwner(this);
		
		// The attribute order fixes the column order, and the width loop below reads attrs by
		// column index, so the two must stay aligned.
		tableModel.getAttrs().clear();
		tableModel.getAttrs().add(this.obj.getAttrByName("ID"));
		tableModel.getAttrs().add(this.obj.getAttrByName("Name"));
		tableModel.getAttrs().add(this.obj.getAttrByName("MAC"));
		tableModel.getAttrs().add(this.obj.getAttrByName("AsPrintServer"));
		

		// 创建表格
		table = new CommonTable();
		table.setModel(tableModel);

		// 添加监听器，
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					// Skipping adjusting events gives one reload per finished selection change
					// rather than one per step of a mouse drag.
					public void valueChanged(ListSelectionEvent e) {
						// If cell selection is enabled, both row and column
						// change events are fired
						if (e.getValueIsAdjusting()) {
							return;
						}
						reflashQueuePanel();
					}
				});

		// 设置宽度
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableCellRenderer renderer = table.getTableHeader()
				.getDefaultRenderer();
		// Each column gets header preferred width plus intercell spacing plus the attribute's
		// getDspLen. For example, a 60 px header, 1 px spacing and a DspLen of 40 give a preferred
		// width of 101.
		for (int i = 0; i < table.getColumnCount(); i++) {
			Attr attr = tableModel.getAttrs().get(i);
			Component c = renderer.getTableCellRendererComponent(table,
					table.getColumnName(i), false, false, 0, i);

			Dimension dim = c.getPreferredSize();
			TableColumn tc = table.getColumn(table.getColumnName(i));
			tc.setPreferredWidth(dim.width
					+ table.getIntercellSpacing().width + attr.getDspLen().intValue());
		}

		tablePanel.add(new JScrollPane(table));

		return tablePanel;
	}

	private void reflashQueuePanel() {
		// The field initialisers run on the event thread when the worker is built, so the table
		// selection is read there and not from the background thread.
		new SwingWorker<Void,Void>(){

			// Read on the event thread when the worker is created.
			Prn_WorkStation workStation = getCurWS();
			List<Prn_QueueAndOthers> selectedTmp = new Vector<Prn_QueueAndOthers>();
			List<Prn_PrinterQueue> optionalTmp = new Vector<Prn_PrinterQueue>();
			@Override
			protected Void doInBackground() throws Exception {
				// Each refresh fills lists of its own, which start empty. With no workstation
				// selected they stay empty, so done() clears both list views.
				if(workStation==null)
					return null;

				// Only links whose WorkStation column equals the selected workstation's PID are
				// loaded.
				String whereSql = String.format(" where WorkStation = %d", this.workStation.getPID());
				selectedTmp = loadBeans("Prn_QueueAndOthers", whereSql);
				
				List<Prn_PrinterQueue> queuesTmp = loadBeans("Prn_PrinterQueue",null);
				//找可选择的打印机列表
				for(Prn_PrinterQueue queue : queuesTmp){
					Boolean bSelected = false;
					for(Prn_QueueAndOthers po : selectedTmp){
						if(po.getQueue_().equals(queue)){
							bSelected = true;
							break;
						}
					}
					if(bSelected==false){
						optionalTmp.add(queue);
					}
				}
				return null;
			}
			
			@Override
			protected void done() {
				// The bean lists are replaced before the models are rebuilt in the same order,
				// which keeps model index i pointing at bean i for the arrow actions.
				selectedQueues = selectedTmp;
				optionalQueues = optionalTmp;
				selectedModel.removeAllElements();
				optionalModel.removeAllElements();
				
				//显示已选中的列表
				for(Prn_QueueAndOthers po : selectedQueues)
					selectedModel.addElement(po.getQueue_().getName());
				//显示可选择的列表
				for(Prn_PrinterQueue queue:optionalQueues)
					optionalModel.addElement(queue.getName());
			}
		}.execute();
		
	}
	
	/************************************************************************************************************************************************
	 * 辅助编辑面板(下半部分)
	 *************************************************************************************************************************************************/
	private JPanel createPanelForQueue() {
		PanelBuilder pb = new PanelBuilder();
		// A y-weight of 1 with BOTH fill lets the three panels stretch vertically, while the
		// horizontal glue added afterwards takes up the remaining width.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		pb.add(createPanelForSelected());
		pb.add(createPanelForLeftAndRightBtn());
		pb.add(createPanelForOptional());

		pb.addHorizontalGlue();

		JPanel panelForType = new JPanel();
		pb.doLayout(panelForType);
		return panelForType;
	}

	private List<Prn_QueueAndOthers> selectedQueues = new Vector<Prn_QueueAndOthers>();
	private JPanel panelForSelected;
	private JList selectedList;
	private DefaultListModel selectedModel;
	private JButton btnToRight;
	private JButton btnToLeft;

	/**
	 * 选中的list
	 * @return
	 */
	private JPanel createPanelForSelected() {
		selectedModel = new DefaultListModel();
		selectedList = new JList(selectedModel);
		selectedList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click on an assigned queue runs the remove action, so that entry moves
				// to the other list.
				if(e.getClickCount()>1)
					btnToRight.doClick();
			}
		});

		panelForSelected = new JPanel(new BorderLayout());
		fixSize(panelForSelected, new Dimension(200,0));
		panelForSelected.add(new JScrollPane(selectedList), BorderLayout.CENTER);
		panelForSelected.setBorder(BorderFactory.createTitledBorder(this
				.getMessage("DspPrn_DepartmentDlg.queueList")));

		return panelForSelected;
	}

	/**
	 * 左右箭头按钮
	 * 
	 * @return
	 */
	private JPanel createPanelForLeftAndRightBtn() {
		logger.trace("enter");
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(10, 0, 0, 0));
		pb.addVerticalGlue();
		pb.addBlankLn();

		btnToLeft = new JButton(new ToLeftAction());
		btnToLeft.setIcon(createImageIcon("common/toLeft.gif"));
		fixSize(btnToLeft, new Dimension(32, 32));// 按钮的最对大小
		pb.addLn(btnToLeft);

		btnToRight = new JButton(new ToRightAction());
		btnToRight.setIcon(createImageIcon("common/toRigth.gif"));
		fixSize(btnToRight, new Dimension(32, 32));// 按钮的最对大小
		pb.addLn(btnToRight);

		pb.addVerticalGlue();

		JPanel orderPanel = new JPanel();
		pb.doLayout(orderPanel);
		fixSize(orderPanel, new Dimension(40,0));
		return orderPanel;
	}

	/**
	 * 可选择的list
	 * @return
	 */
	private JList optionalList;
	private DefaultListModel optionalModel;
	private JPanel panelForOptional;
	private List<Prn_PrinterQueue> optionalQueues = new Vector<Prn_PrinterQueue>();
	private JPanel createPanelForOptional() {
		optionalModel = new DefaultListModel();
		optionalList = new JList(optionalModel);
		optionalList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click on an available queue runs the add action, the mirror of the
				// assigned list's behaviour.
				if(e.getClickCount()>1)
					btnToLeft.doClick();
			}
		});

		panelForOptional = new JPanel(new BorderLayout());
		fixSize(panelForOptional, new Dimension(200,0));
		panelForOptional.add(new JScrollPane(optionalList), BorderLayout.CENTER);
		panelForOptional.setBorder(BorderFactory.createTitledBorder(this
				.getMessage("DspPrn_DepartmentDlg.seleteList")));

		return panelForOptional;
	}
	/**
	 * Returns null when no row is selected; both the refresh worker and the add action treat null
	 * as nothing to do.
	 */
	private Prn_WorkStation getCurWS() {
		int idx = table.getSelectedRow();
		if (idx == -1) {
			return null;
		}
		return (Prn_WorkStation) tableModel.getBeanInstance(idx);
	}
	
	/**
	 * 左箭头动作
	 * 添加
	 *
	 */
	private class ToLeftAction extends AbstractAction{

		@Override
		public void actionPerformed(ActionEvent e) {
			new SwingWorker<Void,Void>(){

				// Read on the event thread when the worker is created.
				Prn_WorkStation curWS = getCurWS();
				// The selected index is mapped into optionalQueues, which is only valid because
				// done() fills optionalModel from that same list in order.
				int curIdx = optionalList.getSelectedIndex();
				Prn_PrinterQueue curQueue = curIdx==-1 ? null : optionalQueues.get(curIdx);

				@Override
				protected Void doInBackground() throws Exception {
					Prn_WorkStation ws = curWS;
					if(ws==null)
						return null;
					
					int idx = curIdx;
					if(idx==-1)
						return null;
					
					Prn_PrinterQueue queue = curQueue;
					
					Prn_QueueAndOthers po = new Prn_QueueAndOthers();
					po.setWorkStation(ws);
					po.setQueue_(queue);
					
					// The id returned by saveOrUpdate is later cast to Integer for the upg entry.
					Object id = saveOrUpdate(po);
					
					//将生成的网点资料 打印机资料 放到网络消息队列中
					String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
					// When isZongBu accepts the shop ID read from memory and the class needs an
					// upg record, insForUpg receives the simple class name, that name plus "Upg"
					// and the new PID. For example, "Prn_QueueAndOthers" becomes
					// "Prn_QueueAndOthersUpg".
					if(GlobalFunctions.isZongBu(shopID)){//总部
						//判断是否需要upg类
						String className = po.getClass().getSimpleName();
						if (GlobalFunctions.isNeedToUpg(className)) {
							String classNameUpg = String.format("%sUpg", className);
							Integer pid = (Integer) id;
							GlobalFunctions.insForUpg(className,
									classNameUpg, pid);

						}
					}
					
					return null;
				}

				@Override
				protected void done() {
					try {
						get();
					} catch (Exception ex) {
						// get() rethrows a failure from doInBackground wrapped in an exception, so
						// its cause is shown when present. The refresh runs whether or not saving
						// succeeded, so the lists are reloaded either way.
						JOptionPane.showMessageDialog(null, String.valueOf(ex.getCause() != null ? ex.getCause() : ex));
					}
					reflashQueuePanel();
				}
				
			}.execute();
			
		}
		
	}
	
	/**
	 * 右箭头动作
	 * deleteBean
	 *
	 */
	private class ToRightAction extends AbstractAction{

		@Override
		public void actionPerformed(ActionEvent e) {
			new SwingWorker<Void,Void>(){

				// Read on the event thread when the worker is created.
				int curIdx = selectedList.getSelectedIndex();
				// Unlike the add action, there is no workstation check here; the link bean itself
				// is all that is needed to delete it.
				Prn_QueueAndOthers curPo = curIdx==-1 ? null : selectedQueues.get(curIdx);

				@Override
				protected Void doInBackground() throws Exception {
					int idx = curIdx;
					if(idx==-1)
						return null;
					
					Prn_QueueAndOthers po = curPo;
					
					//将生成的网点资料 打印机资料 放到网络消息队列中
					String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
					// The upg entry is recorded before deleteBean runs, using the link's own PID.
					if(GlobalFunctions.isZongBu(shopID)){//总部
						//判断是否需要upg类
						String className = po.getClass().getSimpleName();
						if (GlobalFunctions.isNeedToUpg(className)) {
							String classNameUpg = String.format("%sUpg", className);
							Integer pid = po.getPID();
							GlobalFunctions.insForUpg(className,
									classNameUpg, pid);

						}
					}
					
					// Removing the link makes its queue reappear in the optional list on the
					// refresh that follows.
					SpringContextAdapter.getInstance().deleteBean(po);
					
					return null;
				}

				@Override
				protected void done() {
					try {
						get();
					} catch (Exception ex) {
						// The same error display as the add action: the exception's cause if it
						// has one, otherwise the exception itself.
						JOptionPane.showMessageDialog(null, String.valueOf(ex.getCause() != null ? ex.getCause() : ex));
					}
					// The reload runs even after a failed delete, so the lists show what is
					// actually stored.
					reflashQueuePanel();
				}
				
			}.execute();
		}
		
	}

}
