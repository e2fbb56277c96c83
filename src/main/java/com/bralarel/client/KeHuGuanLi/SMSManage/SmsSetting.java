/*
 * Builds an SMS settings screen with two parts: a row of checkboxes that switch sending on or off
 * for each message type, and a user picker that moves system users between a "not reporting" table
 * and a "reporting" table by flipping their NeedReport flag. init builds the panels and must run
 * before reflash, because the refresh workers write into the checkboxes, list model and table
 * models that the builders create. Database reads run in SwingWorker background threads and hand
 * their results to the UI in done(). Each button action writes straight to the database and then
 * re-queries or patches the cached rows to redraw. Both tables share one column-name list and hold
 * rows of group name, staff name, phone and PID.
 */
package com.bralarel.client.KeHuGuanLi.SMSManage;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.SmsMsgType;
import com.bralarel.framework.comUtil.QJCSManager;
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
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class SmsSetting extends FunctionItemBase{
	@Override
	public String getQXKey() {
		return "duanXinMK";
	}
	public void init(){
		// By the argument pattern used here and in crtBossPanel, the grid has four row units and
		// one column: the message-type panel takes the first row unit and the user panel the
		// remaining three, so the user panel gets most of the height.
		GridBagLayoutEx gx = new GridBagLayoutEx(4,1,new Insets(0,0,5,0));
		gx.addComponent(crtMsgTypePanel(),0,0,1,1);
		gx.addComponent(crtBossPanel(),0,1,1,3);
		gx.doLayout(contentPanel);
	}
	/**
	 * Both calls only start background workers, so this returns before any data is loaded, and the
	 * two refreshes may finish in either order.
	 */
	public void reflash(){
		this.reflashMsgTypePanel();
		this.reflashUserGrpPanel();
	}
	// --------------------- 业务逻辑-----------------------//
	private void reflashMsgTypePanel(){
		// The query runs off the event thread; done() then runs on the event thread and sets every
		// checkbox from the result.
		new SwingWorker<Void,Void>(){
			List<String> neesSendTypesName;
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";sql+="SELECT Type\n";
				sql+="FROM Sms_MsgStyle\n";
				sql+="WHERE NeedSend = 1\n";
				neesSendTypesName = executeSqlRetList(sql);
				return null;
			}
			@Override
			protected void done() {
				// A box is checked only when its type's toString() appears among the NeedSend = 1
				// rows, so a type with no row in Sms_MsgStyle shows unchecked. setSelected fires
				// no ActionEvent, so this does not re-run MsgTypeAction.
				for(JCheckBox cbx:cbxTypes){
					MsgTypeAction ac = (MsgTypeAction)cbx.getAction();
					SmsMsgType type = ac.type;
					if(neesSendTypesName.contains(type.toString())){
						cbx.setSelected(true);
					}else{
						cbx.setSelected(false);
					}					
				}
			}
		}.execute();
	}
	/**
	 * 业务：刷新用户组列表
	 */
	private void reflashUserGrpPanel(){
		new SwingWorker<Void,Void>(){
			List<String> usrGrpNames;
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";sql+="SELECT [Name]\n";
				sql+="FROM YongHuZu\n";
				sql+="ORDER BY [ID] ASC\n";
				usrGrpNames = executeSqlRetList(sql);
				return null;
			}
			@Override
			protected void done() {
				try{
					// The flag blocks the group list's selection listener while the model is
					// emptied and refilled, so those intermediate selection changes do not each
					// start a user reload; finally clears it even if filling throws.
					setReflashingUsrGrp(true);
					userGrpListModel.removeAllElements();
					for(String name:usrGrpNames){
						userGrpListModel.addElement(name);
					}
					userGrpList.updateUI();
				}finally{
					setReflashingUsrGrp(false);
				}
				// With no groups, nothing can be selected, so the user tables are reloaded
				// directly with no group filter. Otherwise, selecting index 0 fires the
				// now-unblocked listener, which calls reflashUsrPanel for the first group.
				if(usrGrpNames.isEmpty()){
					reflashUsrPanel();
				}else{
					userGrpList.setSelectedIndex(0);
				}
			}				
		}.execute();
	}
	/**
	 * 业务：刷新用户列表
	 */
	private void reflashUsrPanel(){
		// The selected group is read on the calling thread before the worker starts and passed in
		// as a final copy, so the background query does not touch Swing state.
		String usrGrpName = null;
		int idx = userGrpList.getSelectedIndex();
		if(idx != -1){
			usrGrpName = (String)this.userGrpListModel.get(idx);
		}
		final String finalUsrGrpName = usrGrpName;
		new SwingWorker<Void,Void>(){
			@Override
			protected Void doInBackground() throws Exception {
				//构造待选用户信息列表
				String sql = "";sql+="SELECT usrGrp.[Name]\n";
				sql+="       ,usr.[StaffName]\n";
				sql+="       ,usr.Phone\n";
				sql+="       ,usr.PID \n";
				sql+="FROM XiTongYongHu usr\n";
				sql+="INNER JOIN YongHuZu usrGrp ON usr.Zu = usrGrp.PID\n";
				// ISNULL makes users whose NeedReport is NULL count as not reporting.
				sql+="WHERE ISNULL(usr.NeedReport,0) = 0\n";
				if(finalUsrGrpName != null){
					// Single quotes are doubled for the SQL literal, e.g. a group named A'B
					// becomes 'A''B'.
					sql+=String.format("      AND usrGrp.[Name] = '%s'",finalUsrGrpName.replace("'", "''"));
				}
				usableDataTmp = executeSqlRetList(sql);
				//构造已参加用户信息列表
				sql = "SELECT usrGrp.[Name]\n";
				sql+="       ,usr.[StaffName]\n";
				sql+="       ,usr.Phone\n";
				sql+="       ,usr.PID \n";
				sql+="FROM XiTongYongHu usr\n";
				sql+="INNER JOIN YongHuZu usrGrp ON usr.Zu = usrGrp.PID\n";
				sql+="WHERE ISNULL(usr.NeedReport,0) = 1\n";
				usedDataTmp = executeSqlRetList(sql);
				return null;
			}
			@Override
			protected void done() {
				// The finished lists replace the model-backed fields only here on the event
				// thread, so the tables never read a list that is still being filled. Each row
				// holds group, name, phone and PID; the tables show the first three, and the
				// actions read the PID at index 3.
				usableData = usableDataTmp;
				usableModel.fireTableDataChanged();
				usedData = usedDataTmp;
				usedModel.fireTableDataChanged();
			}
			List<Object[]> usableDataTmp = new Vector<Object[]>();
			List<Object[]> usedDataTmp = new Vector<Object[]>();
		}.execute();
		
	}
	//--------------------图形化界面------------------//
	/**
	 * 界面：消息类型设置
	 * @return
	 */
	private JPanel crtMsgTypePanel(){
		// Every enum value is copied in order; Manual is skipped below and gets no checkbox.
		List<SmsMsgType> types = new Vector<SmsMsgType>();
		for(SmsMsgType type :SmsMsgType.values()){
			types.add(type);
		}
		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0,0,1,1,0,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,3,0,0),0,0));
		for(int i = 0;i < types.size();i++){
			SmsMsgType type = types.get(i);
			if(type == SmsMsgType.Manual){
				continue;
			}
			MsgTypeAction ac = new MsgTypeAction(type);
			JCheckBox cbx = new JCheckBox(ac);
			cbx.setText(SmsMsgType.convertToString(type, getIwd()));
			cbxTypes.add(cbx);
			// The line break is counted on the position in the full value list, Manual included,
			// so every fourth enum value ends a row. For example, i = 3 ends the first row; if
			// Manual sits at such a position, that break is lost.
			if((i+1)%4 == 0){
				pb.addLn(cbx);
			}else{
				pb.add(cbx);
			}
		}
		// The two interval buttons follow the last checkbox on the same builder.
		pb.add( new JButton(new TipsAction()));
		pb.add( new JButton(new BirthdayTipsAction()));
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("SmsSetting.MsgTypePanel")));
		pb.doLayout(panel);
		return panel;
	}
	/**
	 * 界面:短信老总
	 * @return
	 */
	private JPanel crtBossPanel(){
		// One row and 29 column units: group list at 0 (width 5), usable table at 5 (11), arrow
		// buttons at 16 (2) and used table at 18 (11), which fills all 29 and gives both tables
		// equal width.
		GridBagLayoutEx gx = new GridBagLayoutEx(1,29,new Insets(0,0,0,5));
		gx.addComponent(crtUserGrpPanel(),0,0,5,1);
		gx.addComponent(crtUsablePanel(),5,0,11,1);
		gx.addComponent(crtSeleteBtnPanel(),16,0,2,1);
		gx.addComponent(crtUsedPanel(),18,0,11,1);
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("SmsSetttin.BossPanel")));
		gx.doLayout(panel);
		return panel;
	}
	/**
	 * 界面：用户组列表
	 * @return
	 */
	private JPanel crtUserGrpPanel(){
		userGrpListModel = new DefaultListModel();
		userGrpList = new JList(userGrpListModel);
		userGrpList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Events during a drag or mouse press are ignored, so only the final selection
				// reloads the users.
				if(e.getValueIsAdjusting()){
					return;
				}
				if(getReflashingUsrGrp()){
					return;
				}
				reflashUsrPanel();
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(userGrpList),BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("SmsSetttin.usrGrp")));
		return panel;
	}
	/**
	 * 界面：待选用户列表
	 * @return
	 */
	private JPanel crtUsablePanel(){
		// colNames is created here and shared by both table models, so it has to exist before
		// either table asks for its columns; its three entries give each table three visible
		// columns.
		colNames = new Vector<String>();
		colNames.add(getMessage("SmsSetttin.yongHuZu"));
		colNames.add(getMessage("SmsSetttin.xingName"));
		colNames.add(getMessage("SmsSetttin.phone"));
		usableModel = new UsableModel();
		usableTbl = new CommonTable(usableModel);
		// A double-click reuses the single-move button, which moves the row the first click
		// selected. btnToRight is created later in crtSeleteBtnPanel, but clicks only arrive after
		// init has finished building.
		usableTbl.addMouseListener(/*双击*/new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				if(e.getClickCount() < 2){
					return;
				}
				btnToRight.doClick();
			}
		});
		JButton btnModPhone = new JButton(new ModUsablePhone());
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new BoxLayout(btnPanel,BoxLayout.X_AXIS));
		btnPanel.add(btnModPhone);btnPanel.add(Box.createHorizontalGlue());
		
		JPanel panel = new JPanel(new BorderLayout(5,5));
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("SmsSetttin.usableUsr")));
		panel.add(btnPanel,BorderLayout.NORTH);
		panel.add(new JScrollPane(usableTbl),BorderLayout.CENTER);
		return panel;
	}
	/**
	 * 界面：已选用户列表
	 * @return
	 */
	private JPanel crtUsedPanel(){
		usedModel = new UsedModel();
		usedTbl = new CommonTable(usedModel);
		// Same double-click shortcut, using btnToLeft to move the selected row back out of the
		// reporting table.
		usedTbl.addMouseListener(/*双击*/new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				if(e.getClickCount() < 2){
					return;
				}
				btnToLeft.doClick();
			}
		});
		JButton btnModPhone = new JButton(new ModUsedPhone());
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new BoxLayout(btnPanel,BoxLayout.X_AXIS));
		btnPanel.add(btnModPhone);btnPanel.add(Box.createHorizontalGlue());		
		JPanel panel = new JPanel(new BorderLayout(5,5));
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("SmsSetttin.usedUsr")));
		panel.add(btnPanel,BorderLayout.NORTH);
		panel.add(new JScrollPane(usedTbl),BorderLayout.CENTER);
		return panel;
	}
	/**
	 * 界面：选用按钮 
	 * @return
	 */
	private JPanel crtSeleteBtnPanel(){
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(10, 0, 5, 0));
		pb.addVerticalGlue();
		pb.addBlankLn();
		
		// Each arrow button is fixed at 32×32 pixels and stacked top to bottom as: all left, left,
		// right, all right, between vertical glue.
		btnToLeft = new JButton(new ToLeft());btnToLeft.setIcon(createImageIcon("common/toLeft.gif"));
		fixSize(btnToLeft,new Dimension(32,32));
		btnAllToLeft = new JButton(new AllToLeftBtn());btnAllToLeft.setIcon(createImageIcon("common/allToLeft.gif"));
		fixSize(btnAllToLeft,new Dimension(32,32));
		btnToRight = new JButton(new ToRight());fixSize(btnToRight,new Dimension(32,32));
		btnToRight.setIcon(createImageIcon("common/toRigth.gif"));
		btnAllToRight = new JButton(new AllToRightBtn());
		fixSize(btnAllToRight,new Dimension(32,32));btnAllToRight.setIcon(createImageIcon("common/allToRigth.gif"));
		
		pb.addBlankLn();
		
		pb.addLn(btnAllToLeft);
		pb.addLn(btnToLeft);
		pb.addLn(btnToRight);
		pb.addLn(btnAllToRight);
		pb.addVerticalGlue();
		
		
		JPanel orderPanel = new JPanel();
		pb.doLayout(orderPanel);
		fixSize(orderPanel,new Dimension(40,0));
		
		return orderPanel;
	}
	/**
	 * 消息类型复选框
	 *
	 */
	private class MsgTypeAction extends AbstractAction{
		/**
		 * The type lets reflashMsgTypePanel match each checkbox to its row in Sms_MsgStyle.
		 */
		SmsMsgType type;
		public MsgTypeAction(SmsMsgType type){
			this.type = type;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// A type with no row in Sms_MsgStyle cannot be enabled: the user is warned and the box
			// Swing has just toggled is unchecked again.
			String sql = "";sql+="Select Type\n";
			sql+="FROM Sms_MsgStyle\n";
			sql+=String.format("WHERE Type = '%s'\n", this.type.toString());
			List<Object[]> isType = null;
			isType = executeSqlRetList(sql);
			if(null==isType||isType.size()==0){
				JOptionPane.showMessageDialog(owner, getMessageSource().getMessage("SmsSetttin.Msgtemplate"));
				((JCheckBox)e.getSource()).setSelected(false);
			}else{			
				sql = "";sql+="UPDATE Sms_MsgStyle\n";
				// NeedSend is flipped in the database rather than written from the checkbox state,
				// and the panel is then reloaded so the boxes show whatever is stored.
				sql+="SET NeedSend = CASE WHEN NeedSend = 1 THEN 0 ELSE 1 END\n";
				sql+=String.format("WHERE Type = '%s'\n", this.type.toString());
				executeUpdateSql(sql);
				reflashMsgTypePanel();
				
			}			
		}		
	}
	/**
	 * 待选用户表格
	 *
	 */
	private class UsableModel extends AbstractTableModel{
		/**
		 * Each call reads the current usableData field, so replacing that field and firing a data
		 * change is enough to show a new list; every column is rendered as a String.
		 */
		@Override
		public int getColumnCount() {
			return colNames.size();
		}
		public Class<?> getColumnClass(int columnIndex){
			return String.class;
		}
		public String getColumnName(int column){
			return colNames.get(column);
		}
		@Override
		public int getRowCount() {
			return usableData.size();
		}
		@Override
		public Object getValueAt(int row, int col) {
			return usableData.get(row)[col];
		}
	}
	/**
	 * 已选用户
	 *
	 */
	private class UsedModel extends AbstractTableModel{
		/**
		 * Same column scheme as UsableModel, backed by usedData.
		 */
		@Override
		public int getColumnCount() {
			return colNames.size();
		}
		public Class<?> getColumnClass(int columnIndex){
			return String.class;
		}
		public String getColumnName(int column){
			return colNames.get(column);
		}
		@Override
		public int getRowCount() {
			return usedData.size();
		}
		@Override
		public Object getValueAt(int row, int col) {
			return usedData.get(row)[col];
		}
	}
	/**
	 * 单选
	 *
	 */
	private class ToLeft extends AbstractAction{
		@Override
		public void actionPerformed(ActionEvent arg0) {
			// The selected row index is used directly as the index into usedData; -1 means nothing
			// is selected and only shows a hint.
			int idx = usedTbl.getSelectedRow();
			if(idx == -1){
				JOptionPane.showMessageDialog(owner, getMessage("SmsSetttin.selUsrTips"));
				return ;
			}	
			// The PID at index 3 is cast to Integer for %d. Setting NeedReport to 0 moves the user
			// to the usable side after the reload, where they show only if they belong to the
			// selected group.
			Integer pid = (Integer)usedData.get(idx)[3];
			String sql = "";sql+="UPDATE XiTongYongHu\n";
			sql+="SET NeedReport = 0\n";
			sql+=String.format("WHERE PID = %d\n",pid);
			executeUpdateSql(sql);
			reflashUsrPanel();
			
		}		
	}
	/**
	 * 单选
	 *
	 */
	private class ToRight extends AbstractAction{
		@Override
		public void actionPerformed(ActionEvent arg0) {
			int idx = usableTbl.getSelectedRow();
			if(idx == -1){
				JOptionPane.showMessageDialog(owner, getMessage("SmsSetttin.selUsrTips"));
				return ;
			}
			// Setting NeedReport to 1 puts the user in the reporting table after the reload.
			Integer pid = (Integer)usableData.get(idx)[3];
			String sql = "";sql+="UPDATE XiTongYongHu\n";
			sql+="SET NeedReport = 1\n";
			sql+=String.format("WHERE PID = %d\n",pid);
			executeUpdateSql(sql);
			reflashUsrPanel();
			
		}		
	}
	/**
	 * 全选
	 *
	 */
	private class AllToLeftBtn extends AbstractAction{
		@Override
		public void actionPerformed(ActionEvent arg0) {
			// With no WHERE clause, this clears NeedReport on every user, whatever group is
			// selected.
			String sql = "";sql+="UPDATE XiTongYongHu\n";
			sql+="SET NeedReport = 0\n";
			executeUpdateSql(sql);
			reflashUsrPanel();
		}		
	}
	/**
	 * 全选
	 *
	 */
	private class AllToRightBtn extends AbstractAction{
		@Override
		public void actionPerformed(ActionEvent arg0) {
			String usrGrpName = null;
			int idx = userGrpList.getSelectedIndex();
			if(idx != -1){
				usrGrpName = (String)userGrpListModel.get(idx);
			}
			// The UPDATE … FROM join limits the change to the selected group; with no selection
			// there is no WHERE, so every user with a matching group is set to reporting.
			String sql = "";sql+="UPDATE XiTongYongHu\n";
			sql+="SET NeedReport = 1\n";
			sql+="FROM XiTongYongHu usr\n";
			sql+="INNER JOIN YongHuZu usrGrp ON usr.Zu = usrGrp.PID\n";
			if(usrGrpName != null){
				sql+=String.format("WHERE usrGrp.[Name] = '%s'",usrGrpName.replace("'", "''"));
			}
			executeUpdateSql(sql);
			reflashUsrPanel();
		}		
	}
	/**
	 * 更改待选人员电话
	 *
	 */
	private class ModUsablePhone extends AbstractAction{
		public ModUsablePhone(){
			super(getMessage("SmsSetttin.modPhone"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			int idx = usableTbl.getSelectedRow();
			if(idx == -1){
				JOptionPane.showMessageDialog(owner, getMessage("SmsSetttin.selUsrTips"));
				return ;
			}
			String phone = JOptionPane.showInputDialog(owner, getMessage("SmsSetttin.inputPhontTips"));
			// A cancelled dialog (null) or empty input leaves the phone unchanged.
			if(phone == null || phone.equals("")){
				return;
			}
			Integer pid = (Integer)usableData.get(idx)[3];
			String sql = "";sql+="UPDATE XiTongYongHu\n";
			sql+=String.format("SET Phone = '%s'\n",phone.replace("'", "''"));
			sql+=String.format("WHERE PID = %d\n",pid);
			executeUpdateSql(sql);
			// The cached row is patched in place and only cell (idx, 2) is repainted, instead of
			// re-querying both lists.
			usableData.get(idx)[2] = phone;
			usableModel.fireTableCellUpdated(idx, 2);
		}		
	}
	/**
	 * 更改已选人员电话
	 *
	 */
	private class ModUsedPhone extends AbstractAction{
		public ModUsedPhone(){
			super(getMessage("SmsSetttin.modPhone"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			int idx = usedTbl.getSelectedRow();
			if(idx == -1){
				JOptionPane.showMessageDialog(owner, getMessage("SmsSetttin.selUsrTips"));
				return ;
			}
			String phone = JOptionPane.showInputDialog(owner, getMessage("SmsSetttin.inputPhontTips"));
			if(phone == null || phone.equals("")){
				return;
			}
			Integer pid = (Integer)usedData.get(idx)[3];
			String sql = "";sql+="UPDATE XiTongYongHu\n";
			sql+=String.format("SET Phone = '%s'\n",phone.replace("'", "''"));
			sql+=String.format("WHERE PID = %d\n",pid);
			executeUpdateSql(sql);
			// Same in-place patch on the reporting table's cached row.
			usedData.get(idx)[2] = phone;
			usedModel.fireTableCellUpdated(idx, 2);
		}		
	}
	/**
	 * 系统设置预约处理时间间隔
	 *
	 */
	private class TipsAction extends AbstractAction{
		public TipsAction(){
			super(getMessage("SmsSetttin.tipBtn"),createImageIcon("16-16/clock.png"));
		}
		@Override
		public void actionPerformed(ActionEvent arg0) {
			Integer prepTime = getQjcsManager().getIntValue(QJCSManager.g_BookOverTimeTipsGap);
			// With no stored value, 60 is offered as the dialog's starting value.
			prepTime = (prepTime == null ? 60 : prepTime);
			String minute = JOptionPane.showInputDialog(owner,getMessage("SmsSetttin.inputMinuteTips"),prepTime);
			if(isNull(minute)){
				return;
			}
			int inputMinute = 0;
			// Input that does not parse as an int, e.g. "1a", shows an error and saves nothing;
			// any parsed int, including a negative one, is stored as is.
			try{
				inputMinute = Integer.parseInt(minute);
			}catch(Exception e){
				JOptionPane.showMessageDialog(owner,getMessage("SmsSetttin.messageTips"));
				return;
			}
			getQjcsManager().setIntValue(QJCSManager.g_BookOverTimeTipsGap,inputMinute);
		}
	}
	/**
	 * 系统设置生日处理间隔
	 *
	 */
	private class BirthdayTipsAction extends AbstractAction{
		public BirthdayTipsAction(){
			super(getMessage("SmsSetttin.brithdaytipBtn"),createImageIcon("16-16/clock.png"));
		}
		@Override
		public void actionPerformed(ActionEvent arg0) {
			Integer prepTime = getQjcsManager().getIntValue(QJCSManager.g_BirthdayTipsGap);
			// Unlike the booking interval, a missing birthday interval defaults to 0.
			prepTime = (prepTime == null ? 0 : prepTime);
			String minute = JOptionPane.showInputDialog(owner,getMessage("SmsSetttin.brithdayinputMinuteTips"),prepTime);
			if(isNull(minute)){
				return;
			}
			int inputMinute = 0;
			try{
				inputMinute = Integer.parseInt(minute);
			}catch(Exception e){
				JOptionPane.showMessageDialog(owner,getMessage("SmsSetttin.brithdaymessageTips"));
				return;
			}
			getQjcsManager().setIntValue(QJCSManager.g_BirthdayTipsGap,inputMinute);
		}
	}
	// --------------------图形化组件--------------------//
	private List<JCheckBox> cbxTypes = new Vector<JCheckBox>();
	
	private JList userGrpList;
	private DefaultListModel userGrpListModel;
	
	private List<String> colNames;
	private CommonTable usableTbl;
	private UsableModel usableModel;
	/**
	 * Starts empty so the tables show zero rows before the first load; reflashUsrPanel replaces it
	 * whole and the phone action edits rows in place.
	 */
	private List<Object[]> usableData = new Vector<Object[]>();
	
	private CommonTable usedTbl;
	private UsedModel usedModel;
	private List<Object[]> usedData = new Vector<Object[]>();
	private JButton btnToLeft;	
	private JButton btnAllToLeft;
	private JButton btnToRight;
	private JButton btnAllToRight;
	
	
	/**
	 * True only while reflashUserGrpPanel rebuilds the group list; reads and writes go through
	 * lockOfReflashing.
	 */
	private Boolean reflashingUsrGrp = false;
	private Object lockOfReflashing = new Object();
	private Boolean getReflashingUsrGrp(){
		synchronized(lockOfReflashing){
			return reflashingUsrGrp;
		}
	}
	private void setReflashingUsrGrp(Boolean reflashing){
		synchronized(lockOfReflashing){
			this.reflashingUsrGrp = reflashing;
		}
	}
}
