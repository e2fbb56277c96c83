/*
 * Lays out a button row (add, remove, save, edit, cancel) above a scrollable CommonTable, while
 * subclasses load and change the data through refresh, attache, dettache and save and can reach a
 * CaiPingExt given to setCaiPing. Add and remove run their hook on a SwingWorker thread, then show
 * any exception in a dialog and tell the table its data changed. Save reloads and returns to view
 * mode only if save returned true. Edit and cancel switch modes through setBtnStatus, which also
 * notifies an optional OperationListener. Call init before anything else, as it creates the
 * buttons and the table.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.framework.beans.CaiPingExt;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

abstract class TabPaneContentExtBase{
	
	private CaiPingExt caiPingExt;
	
	/**
	 * Null until crtBtnPane runs inside init; setBtnStatus and isCellEditable use them.
	 */
	protected JButton addBtn;
	protected JButton removeBtn;
	protected JButton saveBtn;
	protected JButton editBtn;
	protected JButton cancelBtn;
	
	protected CommonTable table;
	
	
	abstract public void refresh();	
	abstract protected void attache();
	abstract protected void dettache();
	/**
	 * Returns true on success; false leaves the panel in edit mode with nothing refreshed.
	 */
	abstract protected boolean save();	
	
	public JComponent init(){
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.add(crtBtnPane(), BorderLayout.NORTH);
		contentPane.add(crtTablePane(), BorderLayout.CENTER);
		
		return contentPane;
	}
	
	private class AddAction extends AbstractAction{
		AddAction(){
			super(getMessage("ADD"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			(new SwingWorker<Void, Void>(){
				@Override
				protected Void doInBackground() throws Exception {
					attache();
					return null;
				}	
				
				protected void done(){
					// Any error is shown first; the table is notified whether attache succeeded or
					// failed.
					showFailure(this);
					((AbstractTableModel)table.getModel()).fireTableDataChanged();
				}
			}).execute();
		}
		
	}

	private class removeAction extends AbstractAction{

		removeAction(){
			super(getMessage("RMV"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			(new SwingWorker<Void, Void>(){
				@Override
				protected Void doInBackground() throws Exception {
					dettache();
					return null;
				}	
				
				protected void done(){
					showFailure(this);
					((AbstractTableModel)table.getModel()).fireTableDataChanged();
				}
			}).execute();			
		}
		
	}
	
	private class SaveAction extends AbstractAction{

		SaveAction(){
			super(getMessage("SAVE"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			(new SwingWorker<Void, Void>(){
				// Written on the worker thread and read in done, which runs after doInBackground
				// ends; it stays false if save throws.
				boolean saveResult = false;
				@Override
				protected Void doInBackground() throws Exception {
					saveResult = save();
					return null;
				}	
				
				@Override
				protected void done(){
					showFailure(this);
					if(saveResult == false){
						return;
						
					}
					
					((AbstractTableModel)table.getModel()).fireTableDataChanged();
					refresh();
					setBtnStatus(false);
				}
			}).execute();				
		}
		
	}
	
	private class EditAction extends AbstractAction{

		EditAction(){
			super(getMessage("EDIT"));
			
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			setBtnStatus(true);
		}
		
	}

	private class CancelAction extends AbstractAction{

		CancelAction(){
			super(getMessage("Cancel"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Cancel relies on refresh to reload the data before leaving edit mode.
			refresh();
			setBtnStatus(false);
		}
		
	}
	
	
	
	/**
	 * get cannot block here, because done runs only after the task ends; a failure arrives wrapped
	 * in ExecutionException, and the dialog over the table shows its cause's toString.
	 */
	private void showFailure(SwingWorker<?, ?> worker){
		try{
			worker.get();
		}catch(Exception ex){
			Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
			JOptionPane.showMessageDialog(table, cause.toString(), null, JOptionPane.ERROR_MESSAGE);
		}
	}
	
	protected JComponent crtTablePane(){
		
		table = new CommonTable();
		
		return new JScrollPane(table);
		
	}
	
	/**
	 * Static and shared by all instances; the action constructors call getMessage with keys such
	 * as SAVE to label the buttons.
	 */
	protected static SpringContextAdapter spring = SpringContextAdapter.getInstance();
	public static String getMessage(String string){
		return spring.getMessageSource().getMessage(string);
		
	}
	private OperationListener operLister;
	/**
	 * With bEdit true, edit is the only disabled button; with false, edit is the only enabled one.
	 * The listener, if set, gets the same flag.
	 */
	public void setBtnStatus(Boolean bEdit){
		addBtn.setEnabled(bEdit);
		removeBtn.setEnabled(bEdit);
		saveBtn.setEnabled(bEdit);
		editBtn.setEnabled(!bEdit);
		cancelBtn.setEnabled(bEdit);
		
		if(operLister != null){
			
			operLister.changeStatus(bEdit);
		}	
	}
	
	protected JPanel crtBtnPane(){
		
		JPanel btnPane = new JPanel();
		btnPane.setBorder(BorderFactory.createEtchedBorder());
		
		addBtn = new JButton(new AddAction());
		removeBtn = new JButton(new removeAction());
		saveBtn = new JButton(new SaveAction());
		editBtn = new JButton(new EditAction());
		cancelBtn = new JButton(new CancelAction());
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5,5,5,5));			
		pb.add(addBtn);
		pb.add(removeBtn);
		pb.add(saveBtn);
		pb.add(editBtn); 
		pb.add(cancelBtn);
		pb.addHorizontalGlue();
		pb.doLayout(btnPane);
		
		return btnPane;
	}
	
	public interface OperationListener{
		void changeStatus(boolean edit);
	}

	
	public void setCaiPing(CaiPingExt caiPingExt) {
		this.caiPingExt = caiPingExt;
	}

	public CaiPingExt getCaiPing() {
		return caiPingExt;
	}
	public void setOperLister(OperationListener operLister) {
		this.operLister = operLister;
	}
	public OperationListener getOperLister() {
		return operLister;
	}
	
	
	protected abstract class DefaultTableModelExt extends AbstractTableModel{

		/**
		 * Key is the column name and value its class; insertion order is column order.
		 */
		private Map<String, Class<?>> colMap = new LinkedHashMap<String, Class<?>>();
		
		public DefaultTableModelExt(){
			initCol(colMap);
		}

		@Override
		public int getColumnCount() {

			return colMap.keySet().size();
		}
		
		protected abstract void initCol(Map<String, Class<?>> columns);
		
		@Override
		public String getColumnName(int column) {
			return getName(column);
		}
		
		/**
		 * Linear scan: for columns Name, Price, Note, column 2 yields Note and column 3 yields
		 * null.
		 */
		private String getName(int column){
			
			int i = 0;
			for(String name : colMap.keySet()){
				if(i == column){
					return name;
				}
				++i;
			}
			
			return null;
		}
		
		@Override
		public Class<?> getColumnClass(int col) {
			
			return colMap.get(getName(col));
			
		}
		
		@Override
		public boolean isCellEditable(int row, int column){
			// Column 2 stays read-only in both modes; other cells are editable only when editBtn
			// is disabled, which is edit mode.
			if(column == 2){
				return false;
			}
			
			return !editBtn.isEnabled();
		}
		
		
	}
	
}
