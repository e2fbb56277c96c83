/*
 * A modal dialog lists every member card joined with its member and member type, and uploads each
 * row to a card server. refalsh runs the join query on a SwingWorker and swaps the result into
 * data on the event thread, keeping each card's old status. The Commit action asks for
 * confirmation, disables the buttons through setUploading, then sends one "HYDJ" request per row
 * from a background worker and writes the reply detail into that row's status cell. When the
 * upload ends it re-enables the buttons and refreshes. The uploading flag, guarded by
 * lockOfUpLoading, makes a refresh a no-op while an upload walks data.
 */
package com.bralarel.client.KeHuGuanLi.Member;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.Main;
import com.bralarel.client.StatusInfoBar;
import com.bralarel.framework.beans.Crm_member;
import com.bralarel.framework.beans.Crm_member_card;
import com.bralarel.framework.beans.Crm_member_type;
import com.bralarel.framework.beans.Sex;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.msgUtil.CardHttpClient;
import com.bralarel.framework.msgUtil.msg.ReqMsg;
import com.bralarel.framework.msgUtil.msg.ResMsg;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadMemberToServer extends XDialog {
	
	/**
	 * The constructor does not load rows; the table stays empty until refalsh is first called.
	 */
	public UploadMemberToServer(DspMember parentDlg){
		super(Main.mainFrame);
		
		this.parentDlg = parentDlg;
		
		setTitle(this.getMessage("DspMember.scbdhydzb"));
		
		setCloseAction(parentDlg.getCloseAction(this));
		
		ImageIcon imgIcon = parentDlg.getIcon();
		if(imgIcon!=null){
			this.setIconImage(imgIcon.getImage());
		}
		
		JPanel dlgPanel = (JPanel)this.getContentPane();
		
		// Clearing the content pane leaves only the table panel and the status bar in it.
		dlgPanel.removeAll();
		
		dlgPanel.setLayout(new BorderLayout());
		
		dlgPanel.add(crtContentPanel(),BorderLayout.CENTER);
		
		dlgPanel.add(new StatusInfoBar(),BorderLayout.SOUTH);
		

		// Being modal, showing this dialog blocks the caller until Cancel hides it.
		setModal(true);
		
		setPreferredSize(CommonFunc.getScreenMaxValidSize());
		
		pack();
		setLocationRelativeTo(null);
	}
	
	private JPanel crtContentPanel(){
		
		// Headers follow the query's first eight columns, because getValueAt reads element i of a
		// row array for column i.
		cols.add(this.getMessage("FuWuYuanXiaoShou.xh"));
		cols.add(this.getMessage("GuKeFenXi.hykh"));
		cols.add(this.getMessage("SmsSetttin.xingName"));
		cols.add(this.getMessage("WaiMaiTongJi.xingbie"));
		cols.add(this.getMessage("HuiYuanShiShiCunKuan.zhye"));
		cols.add(this.getMessage("HuiYuanShiShiCunKuan.syjf"));
		cols.add(this.getMessage("WaiMaiTongJi.dianhua"));
		cols.add(this.getMessage("BookTypeTongJi.zhaungTai"));
		
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.setColWidth(0, 50);
		table.setColWidth(1, 100);
		table.setColWidth(2, 100);
		table.setColWidth(3, 50);
		table.setColWidth(4, 80);
		table.setColWidth(5, 80);
		table.setColWidth(6, 100);
		table.setBorder(BorderFactory.createEtchedBorder());
		
		table.getSelectionModel()
		     .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		btnRef = new JButton(new Reflash());
		btnCommit = new JButton(new Commit());
		btnCancel = new JButton(new Cancel());
		
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5,5,5,5));
		pb.addHorizontalGlue();
		pb.add(btnRef);
		pb.add(btnCommit);
		pb.add(btnCancel);
		
		JPanel btnPanel = new JPanel(new BorderLayout());
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(btnPanel);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table),BorderLayout.CENTER);
		panel.add(btnPanel,BorderLayout.SOUTH);
		
		return panel;
	}
	
	public String getMessage(String key){
		return this.parentDlg.getMessage(key);
	}
	
	/**
	 * Returns at once during an upload, since the upload worker addresses rows of data by index
	 * and a swapped list would shift them.
	 */
	public void refalsh(){
		
		
		if(this.getUploading()){
			return;
		}
		
		new SwingWorker<Void,Void>(){
			List<Object[]> dataTmp;

			@Override
			protected Void doInBackground() throws Exception {
				
				try{
					
					String sql = "";
					// Column 0 is a placeholder replaced by the row number, "st" starts the status
					// empty, and the three PIDs after it (indexes 8 to 10) are not shown because
					// cols has eight entries.
					sql += "SELECT 1 c\n";
					sql += "       ,card_.ID\n";
					sql += "       ,mb.Name\n";
					sql += "       ,mb.Gender\n";
					sql += "       ,mb.AccountBalance\n";
					sql += "       ,mb.AvailableIntegral\n";
					sql += "       ,mb.Phone1\n";
					sql += "       ,'' st\n";
					sql += "       ,mt.PID mtPid\n";
					sql += "       ,mb.PID mbPid\n";
					sql += "       ,card_.PID cardPid\n";
					sql += "FROM Crm_member_card card_\n";
                    sql += "INNER JOIN Crm_Member mb ON card_.Member = mb.PID\n";
                    sql += "INNER JOIN Crm_member_type mt ON mb.MemberType = mt.PID\n";
                    sql += "ORDER BY card_.ID\n";
					
					// Each returned row is an Object[] of eleven values in SELECT order.
					dataTmp = parentDlg.executeSqlRetList(sql);
					
				}catch(Exception e){
					logger.error(StackTraceToString.getExceptionTrace(e));
					// An empty list keeps done() from iterating over null and clears the table.
					dataTmp = new Vector<Object[]>();
				}
				
				return null;
			}
			
			protected void done() {
				// Each card's row keeps the status its last upload got (index 10 is the card's PID).
				for (Object[] v : dataTmp) {
					for (Object[] old : data) {
						if (v[10].equals(old[10])) {
							v[7] = old[7];
						}
					}
				}
				// Assigned in done(), on the event thread, where the table model reads data.
				data = dataTmp;
		    	tableModel.fireTableDataChanged();
			}
			
		}.execute();
		
		
	}
	
	/**
	 * Disabling all three buttons stops a refresh, a second upload or Cancel while the worker
	 * runs.
	 */
	public void setUploading(Boolean uploading){
		
		synchronized(lockOfUpLoading){
			this.uploading = uploading;
			btnRef.setEnabled(!uploading);
	    	btnCommit.setEnabled(!uploading);
	    	btnCancel.setEnabled(!uploading);
		}
		
	}
	
	public Boolean getUploading(){
		Boolean uploading;
		synchronized(lockOfUpLoading){
			uploading = this.uploading;
		}
		return uploading;
	}
	
	
	private class TableModel extends AbstractTableModel{

		@Override
		public int getColumnCount() {
			return cols.size();
		}
		
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}
		
		@Override
		public String getColumnName(int column) {
			return cols.get(column);
		}

		@Override
		public int getRowCount() {
			return data.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Shows a 1-based number, so row 0 displays 1, whatever the query put there.
			if(columnIndex == 0){
				return rowIndex+1;
			}
			Object val = data.get(rowIndex)[columnIndex];
			// The stored gender text is parsed into a Sex value and turned back into text with
			// IWD.getInstance(); a null stays null.
			if(columnIndex == 3){
				if(val != null){
					val = Sex.convertToString(Sex.convertFromString((String)val, IWD.getInstance()),IWD.getInstance());
				}
			}
			return val;
		}
		
	}
	
	private class Reflash extends AbstractAction{

		public Reflash() {
			super(getMessage("Reflash"));
		}


		@Override
		public void actionPerformed(ActionEvent e) {
			refalsh();
		}
		
	}
	
	private class Commit extends AbstractAction{

		

		public Commit() {
			super(getMessage("UploadMemberToServer.shangc"));
		}


		@Override
		public void actionPerformed(ActionEvent arg0) {
			
			Object[] options = { getMessage("YES"), getMessage("NO") };  
			int re = JOptionPane.showOptionDialog(parentDlg.owner,
									getMessage("UploadMemberToServer.shangcTip"),
									getMessage("Warning"),
									JOptionPane.YES_NO_CANCEL_OPTION,
									JOptionPane.WARNING_MESSAGE,null, options, options[0]);
		     
			// Only the first option (YES, index 0) proceeds; NO gives 1 and closing the box gives
			// -1.
			if(0 != re){
				return;
			}
			
			
			setUploading(true);
			
			new SwingWorker<Void,Void>(){

				@Override
				protected Void doInBackground() throws Exception {
					
					try{
						// The try wraps the whole loop, so an exception on one row ends the upload
						// and later rows keep their status; it is only logged.
						for(int i = 0; i<data.size(); ++i){
							proOneMember(i);
						}
						
					}catch(Exception e){
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
					
					return null;
				}
				
				// The flag is cleared before refalsh, because refalsh returns early while
				// uploading is still true.
				protected void done() {
					setUploading(false);
					
					refalsh();
				}
				
				private void proOneMember(int row){
					
					// The shop ID comes from the in-memory settings, with the given default when
					// it is absent.
					String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
					Object[] v = data.get(row);
					// The casts rely on the query returning Integer PIDs at indexes 8, 9 and 10.
					Integer mtPid = (Integer)v[8];
					Integer mbPid = (Integer)v[9];
					Integer cardPid = (Integer)v[10];
					
					Crm_member_type mt = (Crm_member_type)parentDlg.loadBean("Crm_member_type"
							, String.format("WHERE PID = %d\n", mtPid));
					Crm_member mb = (Crm_member)parentDlg.loadBean("Crm_member"
							, String.format("WHERE PID = %d\n", mbPid));
					// The spell name is derived from the member's name before serialization, so
					// the uploaded member JSON carries it.
					mb.setSpellName(SpringContextAdapter.converterToFirstSpell(mb.getName()));
					Crm_member_card card = (Crm_member_card)parentDlg.loadBean("Crm_member_card"
							, String.format("WHERE PID = %d\n", cardPid));
					
					CardHttpClient client = new CardHttpClient();
					ReqMsg json = new ReqMsg();
					
					// 转换为JSON之前先访问关联数据
					mt.getDiscountTypes();
					mt.getGiftExcModes();
					mb.getMemberCards();
					
					JSONObject jsonMt = CommonFunc.getJsonByBean(mt);
					JSONObject jsonMb = CommonFunc.getJsonByBean(mb);
					JSONObject jsonCd = CommonFunc.getJsonByBean(card);
					
					// The request bundles the member type, the member and the card as three JSON
					// objects plus the shop ID.
					json.put("Cmd", "HYDJ");
					json.put("ShopID", shopID);
					json.put("Hylxs", jsonMt);
					json.put("Hyxxs", jsonMb);
					json.put("Cards", jsonCd);
					
					
					ResMsg response = client.sendMsg(json);
					
					// The reply's detail text becomes the row's status, shown in column 7.
					refRow(row,response.getDetail());
				}
				
				private void refRow(final int row,final String status){
					
					// Guards against data having changed size; an out-of-range row is skipped
					// without a pause.
					if(row >= 0 && row < data.size()){
						// The status is set and shown on the event thread, where the table reads it.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								data.get(row)[7] = status;
								tableModel.fireTableCellUpdated(row, 7);
								
								// Scrolls so the row just updated stays visible as the upload
								// advances.
								table.scrollRectToVisible(table.getCellRect(row, 0, true));
							}
						});
						
						//休眠100ms
						try {
							// Paces the upload: 50 rows add at least 5 seconds of waiting; an
							// interrupt is only logged and the loop goes on.
							Thread.sleep(100);
						} catch (InterruptedException e) {
							logger.error(StackTraceToString.getExceptionTrace(e));
						}
					}
				}
				
			}.execute();
			
		}
		
	}
	
	private class Cancel extends AbstractAction{

		public Cancel() {
			super(getMessage("Cancel"));
		}


		@Override
		public void actionPerformed(ActionEvent e) {
			// Hides rather than disposes, so the same dialog, with its data, can be shown again.
			UploadMemberToServer.this.setVisible(false);
		}
		
	}
	
	
	/**
	 * Read and written only inside synchronized blocks on lockOfUpLoading.
	 */
	private Boolean uploading = false;
	private Object lockOfUpLoading = new Object();
	
	private TableModel tableModel;
	private CommonTable table;
	private List<String> cols = new Vector<String>();
	/**
	 * Rows as returned by the query, indexed as its columns; element 7 holds the upload status,
	 * replaced whole by each refresh.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	
	private JButton btnRef;
	private JButton btnCommit;
	private JButton btnCancel;
	
	/**
	 * Supplies the icon, the close action, message lookup, SQL queries and bean loading.
	 */
	private DspMember parentDlg;
	protected Logger logger = LoggerFactory.getLogger(getClass());
	
}
