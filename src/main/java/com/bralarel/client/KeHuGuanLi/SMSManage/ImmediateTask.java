/*
 * Builds a screen for sending ad-hoc text messages. The user picks a receiver group (members,
 * staff or suppliers), loads matching contacts into a checkbox tree, moves checked contacts into
 * an editable receiver list, writes a message with placeholders and sends one message per
 * receiver. Members are limited to those whose birthday falls in the chosen date range.
 * reflashUsablePanel runs the group's query on a SwingWorker and rebuilds the tree on the event
 * thread; AllToRightBtn turns checked leaves into text entries; SendMsg parses that text back into
 * fields, fills the placeholders and hands each message to SmsMsgMaker. The receiver text is the
 * only link between selection and sending, so formatReceiver and SendMsg must agree on its format.
 */
package com.bralarel.client.KeHuGuanLi.SMSManage;

import ca.ansir.swing.tristate.TriState;
import ca.ansir.swing.tristate.TriStateTreeHandler;
import ca.ansir.swing.tristate.TriStateTreeNode;

import com.bralarel.client.BaoBiaoGuanLi.DateTimeChooser;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.InnerTriStateTreeCellRenderer;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.SmsMsgType;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.framework.sms.SmsMsgMaker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingWorker;

/**
 * 及时发送
 */

@SuppressWarnings("serial")
public class ImmediateTask extends FunctionItemBase {

	@Override
	protected Dimension getOwnerDialogSize() {
		return CommonFunc.getScreenMaxValidSize();
	}
	
	@Override
	public String getQXKey() {
		return "duanXinMK";
	}
	
	/**
	 * Creates every component before anything reads it: crtBirthdayPanel builds the date inputs
	 * the member query reads, and crtReceiverPanel builds the radio buttons and usablePanel that
	 * reflashUsablePanel uses. No tree is loaded here.
	 */
	public void init() {
		JPanel contentPanel2 = new JPanel();
		GridBagLayoutEx gx = new GridBagLayoutEx(3, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(crtReceiverPanel(),  0, 0, 1, 2);
		gx.addComponent(crtMsgEditPanel(), 0, 2, 1, 1);
		gx.doLayout(contentPanel2);
		
		contentPanel.setLayout(new BorderLayout() );
		contentPanel.add(crtBirthdayPanel(), BorderLayout.NORTH);
		contentPanel.add(contentPanel2, BorderLayout.CENTER);
	}

	@Override
	public void reflash() {
		reflashUsablePanel();
	}
	
	/**
	 * Picks the query and root label from the selected radio button, falling back to suppliers
	 * when neither members nor staff is selected. Every query returns five columns in the order
	 * group name, name, sex, phone, birthday; the grouping below, ReceiverNode and formatReceiver
	 * all depend on that order.
	 */
	private void reflashUsablePanel(){
		String sql = null;
		final String rootNodeName;
		if (rbtnMember.isSelected()) {
			rootNodeName = rbtnMember.getText();
			sql = getSqlForMember();
		}
		else if (rbtnStaff.isSelected()) {
			rootNodeName = rbtnStaff.getText();
			sql = getSqlForStaff();
		}
		else{
			rootNodeName = rbtnSupply.getText();
			sql = getSqlForSupply();
		}
		// sql is assigned in branches, so the worker needs this final copy.
		final String finalSql = sql;
		
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>(){

			@Override
			protected Void doInBackground() throws Exception {
				// Runs on a background thread and touches only the worker's own map; all Swing
				// work waits for done.
				List<Object[]> data = executeSqlRetList(finalSql);
				
				// Groups rows by their first column; the LinkedHashMap keeps groups in the order
				// their first row arrives, and rows keep query order within a group.
				for (Object[] v : data) {
					String typeName = (String)v[0];
					List<Object[]> lst = map.get(typeName);
					if (lst == null) {
						lst = new Vector<Object[]>();
						map.put(typeName, lst);
					}
					lst.add(v);
				}

				return null;
			}
			@Override
			protected void done() {
				// Several workers can be in flight when the user switches groups quickly; only the
				// one started last may replace the tree, so a slower, older query can't overwrite
				// newer results. Both the assignment and this check run on the event thread.
				if (this != currentWorker) {
					return;
				}
				// get rethrows a failure from doInBackground wrapped in an ExecutionException, so
				// the dialog shows the cause; the old tree and leafNodes stay in place.
				try {
					get();
				} catch (Exception ex) {
					JOptionPane.showMessageDialog( owner , String.valueOf(ex.getCause() != null ? ex.getCause() : ex));
					return;
				}
				// leafNodes is rebuilt with the tree, so AllToRightBtn only sees leaves of the
				// tree on screen.
				leafNodes = new Vector<ReceiverNode>();
				rootNode = new TriStateTreeNode(rootNodeName);
				for (String typeName : map.keySet()) {
					TriStateTreeNode typeNode = new TriStateTreeNode(typeName);
					rootNode.add(typeNode );
					
					List<Object[]> lst = map.get(typeName);
					for (Object[] v : lst) {
						ReceiverNode leafNode = new ReceiverNode(v);
						typeNode.add(leafNode);
						leafNodes.add(leafNode);
					}
				}
				
				// A new tree replaces the old one, so check marks from an earlier load are not
				// kept.
				tree = new JTree(rootNode);
				handler = new TriStateTreeHandler(tree);
				tree.setCellRenderer (new InnerTriStateTreeCellRenderer());
				
				// Emptying the panel first leaves it holding a single scroll pane.
				usablePanel.removeAll();
				usablePanel.setLayout(new BorderLayout());
		    	usablePanel.add(new JScrollPane(tree), BorderLayout.CENTER);
		    	
		    	usablePanel.updateUI();
			}
			
			// Per-worker grouping, filled in doInBackground and read in done, so each refresh
			// starts empty.
			Map<String, List<Object[]>> map  = new LinkedHashMap< String, List<Object[]>>();
		};

		// Recorded before execute so done can tell whether this is still the latest worker.
		currentWorker = worker;
		worker.execute();
		
	}

	private String getSqlForMember(){
		String strBegin = sdfDate.format(paraKaiShiShiJian.getValue());
		String strEnd = sdfDate.format(paraJieShuShiJian.getValue());
		String sql = "";
		sql += "SELECT  mt.[Name] mtName\n" ;
		sql += "       ,member.[Name] memberName\n" ;
		sql += "       ,CASE WHEN member.[Gender] = 'Male' THEN '先生' ELSE '女士' END sex\n" ;
		// Takes Phone1 unless it is NULL or empty. The WHERE clause only requires one of the two
		// phones to be non-empty.
		sql += "       ,ISNULL(NULLIF(member.Phone1,''),member.Phone2) phone\n" ;
		sql += "       ,CONVERT(VARCHAR(100),dateadd(year,datediff(year,Birthday,GETDATE()),Birthday), 23) Birthday\n" ;
		sql += "FROM Crm_Member member\n" ;
		sql += "INNER JOIN Crm_Member_Type mt ON member.MemberType = mt.PID\n" ;
		sql += "WHERE (member.Phone1 <> '' OR member.Phone2 <> '')\n" ;
		// Both bounds are inclusive: a day-count DATEDIFF is 0 when the shifted birthday falls on
		// the start or end day.
		sql += String.format("      AND DATEDIFF(DAY,'%s',dateadd(year,datediff(year,Birthday,GETDATE()),Birthday)) >= 0\n",strBegin);
		sql += String.format("      AND DATEDIFF(DAY,dateadd(year,datediff(year,Birthday,GETDATE()),Birthday),'%s') >= 0\n",strEnd);
		sql += "ORDER BY member.[ID] ASC\n" ;

		return sql;
	}
	
	/**
	 * Sex and birthday come back as empty strings so staff rows have the same five columns as the
	 * member query.
	 */
	private String getSqlForStaff(){
		String sql = "";
		
		sql += "SELECT usrGrp.[Name] grpName\n" ;
		sql += "       ,usr.StaffName\n" ;
		sql += "       ,'' sex\n" ;
		sql += "       ,usr.Phone\n" ;
		sql += "       ,'' birthday\n" ;
		sql += "FROM XiTongYongHu usr\n" ;
		sql += "INNER JOIN YongHuZu usrGrp ON usr.Zu = usrGrp.PID\n" ;
		sql += "WHERE usr.Phone <> ''\n" ;
		sql += "ORDER BY usr.StaffID ASC\n" ;
		
		return sql;
	}
	
	/**
	 * Same five-column shape for suppliers, grouped by supplier type.
	 */
	private String getSqlForSupply(){
		String sql = "";
		
		sql += "SELECT bill.SupplierTypeName\n" ;
		sql += "       ,item.SupplierName\n" ;
		sql += "       ,'' sex\n" ;
		sql += "       ,item.TelNumber\n" ;
		sql += "       ,'' birthday\n" ;
		sql += "FROM Supplier item\n" ;
		sql += "INNER JOIN SupplierType bill ON item.GongYinShuangLeiBei = bill.PID\n" ;
		sql += "WHERE item.TelNumber <> ''\n" ;
		sql += "ORDER BY item.SupplierID ASC\n" ;
		
		return sql;
	}
	
	/**
	 * The radio buttons, tree and move buttons get horizontal weight 0 and the receiver text area
	 * weight 1, so under GridBagLayout the text area takes any extra width.
	 */
	private JPanel crtReceiverPanel(){
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0,0, 
				1, 1, 0, 1, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 0, 0), 0, 0));
		pb.add(crtReceiverTypePanel());
		pb.add(crtUsablePanel());
		pb.add(crtSeleteBtnPanel());
		
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 
				1, 1, 1, 1, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 0, 0), 0, 0));
		pb.add(crtUsedPanel());
		
		JPanel panel = new JPanel();
		
		
		panel.setBorder(BorderFactory.createTitledBorder( getMessage("ImmediateTask.receiverPanel") ));

		pb.doLayout(panel);
		return panel;
	}
	
	/**
	 * Each button reloads the tree when clicked, but setSelected fires no action, so the default
	 * selection starts no query. Texts are set afterwards because the actions carry no name; the
	 * chosen button's text becomes the tree's root label.
	 */
	private JPanel crtReceiverTypePanel(){
		rbtnMember = new JRadioButton(new ActionForTypeBtn());
		rbtnStaff = new JRadioButton(new ActionForTypeBtn());
		rbtnSupply = new JRadioButton(new ActionForTypeBtn());
		ButtonGroup bg = new ButtonGroup();
		bg.add(rbtnMember);
		bg.add(rbtnStaff);
		bg.add(rbtnSupply);
		rbtnMember.setSelected(true);
		rbtnMember.setText( getMessage("ImmediateTask.member")  );
		rbtnStaff.setText( getMessage("ImmediateTask.stafff")  );
		rbtnSupply.setText( getMessage("ImmediateTask.gongYingShang") );
		
		PanelBuilder pb = new PanelBuilder();
		pb.addVerticalGlue();
		pb.addBlankLn();
		pb.addLn(rbtnMember);
		pb.addLn(rbtnStaff);
		pb.addLn(rbtnSupply);
		pb.addVerticalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		
		pb.doLayout(panel);
		return panel;
	}
	
	private class ActionForTypeBtn extends AbstractAction{
		@Override
		public void actionPerformed(ActionEvent e) {
			reflashUsablePanel();
		}
	 
	}
	/**
	 * Kept as a field because every refresh empties and refills it.
	 */
	private JPanel crtUsablePanel(){
		usablePanel = new JPanel();
		
		fixSize(usablePanel, new Dimension(150, 0) );

		return usablePanel;
	}
	
	
    private JPanel crtUsedPanel() {
		taReceiver = new JTextArea();
		taReceiver.setLineWrap(true);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(taReceiver, BorderLayout.CENTER);
		return panel;
	}

	private JPanel crtSeleteBtnPanel(){
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(10, 0, 5, 0));
		pb.addVerticalGlue();
		pb.addBlankLn();
		btnAllToLeft = new JButton(new AllToLeftBtn());
		btnAllToLeft.setIcon( createImageIcon("common/allToLeft.gif") );
		fixSize(btnAllToLeft, new Dimension(32, 32) );
		btnAllToRight = new JButton(new AllToRightBtn() );
		fixSize(btnAllToRight, new Dimension(32, 32) );
		btnAllToRight.setIcon( createImageIcon("common/allToRigth.gif") );
		pb.addBlankLn();
		pb.addLn( btnAllToRight );
		pb.addLn( btnAllToLeft );
		pb.addVerticalGlue();

		JPanel orderPanel = new JPanel();
		pb.doLayout(orderPanel);
		fixSize(orderPanel, new Dimension(40, 0));
		return orderPanel;
	}
	
    /**
     * createComPara must run first, since it builds the refresh button, label, period combo and
     * date inputs added below.
     */
    private JPanel crtBirthdayPanel(){
    	createComPara();
    	
    	PanelBuilder pb = new PanelBuilder();
    	pb.setInsets(new Insets(3, 0, 3, 0));
    	pb.add(labShiJianDuan);
    	pb.add(cbShiJianDuan);
    	
    	pb.add(paraKaiShiShiJian.getLabel());
    	pb.add(paraKaiShiShiJian.getComponent());
    	pb.add(paraJieShuShiJian.getLabel());
    	pb.add(paraJieShuShiJian.getComponent());
    	
    	pb.add(btnShaXin);
    	pb.addHorizontalGlue();

    	// Selecting index 0 first makes the move to 3 a real selection change, so the combo's item
    	// listeners fire even if 3 was already selected.
    	cbShiJianDuan.setSelectedIndex(0);
    	cbShiJianDuan.setSelectedIndex(3);

    	JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder( getMessage("ImmediateTask.shengriguolv") ));

    	pb.doLayout(panel);
    	return panel;
    }
    
    private JPanel crtMsgEditPanel(){
    	taContent = new JTextArea();
    	taContent.setLineWrap(true);
    	
    	cbxParaType = new JComboBox();
    	// Index 0 is a blank choice; InsertPara relies on the positions of the three items after
    	// it, so reordering them changes which placeholder is inserted.
    	cbxParaType.addItem(null);
    	cbxParaType.addItem( getMessage("ImmediateTask.name") );
    	cbxParaType.addItem( getMessage("ImmediateTask.sex") );
    	cbxParaType.addItem( getMessage("ImmediateTask.birthday") );
    	fixSize(cbxParaType, ParaForInputBase.fixSizeForComponent);
    	
    	JButton btnInsertPara = new JButton(new InsertPara() );
    	JButton btnSendMsg = new JButton(new SendMsg() );
    	
    	PanelBuilder pb = new PanelBuilder();
    	
    	pb.addVerticalGlue();
    	pb.addBlankLn();
    	pb.add(cbxParaType);
    	pb.addLn(btnInsertPara);
    	pb.addVerticalGlue();
    	pb.addBlankLn();
    	pb.addBlank();
    	pb.addLn(btnSendMsg);
    	pb.addVerticalGlue();
    	
    	JPanel btnPanel = new JPanel();
    	pb.doLayout(btnPanel);
    	
    	JPanel panel = new JPanel(new BorderLayout());
    	panel.add(new JScrollPane(taContent) , BorderLayout.CENTER);
    	panel.add(btnPanel , BorderLayout.EAST);
    	
    	return panel;
    }
    
	/**
	 * Writes one entry as "(name,sex,phone,birthday,);", the format SendMsg parses. A blank
	 * birthday becomes a space because String.split drops trailing empty strings: "A,B,C,," splits
	 * into three fields and is rejected, while "A,B,C, ," gives four. An empty sex needs no such
	 * care, since empty fields before a non-empty one are kept.
	 */
	private String formatReceiver(Object[] info){
		String name = (String)info[1];
		String sex = (String)info[2];
		String phone = (String)info[3];
		String brithday = (String)info[4];
		if (isNull(brithday)) {
			brithday = " ";
		}
		
		return String.format("(%s,%s,%s,%s,);", name,sex,phone,brithday);
	}

	
	/**
	 * Tree leaf labelled with the name column that keeps the whole query row for formatReceiver.
	 */
	private class ReceiverNode extends TriStateTreeNode{
		Object[] info;

		ReceiverNode(Object[] info) {
			super((String)info[1]);
			this.info = info;
		}
		
	}
	
	/**
	 * Inserts an entry at the caret for each fully checked leaf, replacing any selected text.
	 * Existing entries are not checked, so pressing it twice lists a contact twice and SendMsg
	 * then sends to them twice.
	 */
	private class AllToRightBtn extends AbstractAction{
		@Override
		public void actionPerformed(ActionEvent arg0) {
			for (ReceiverNode node : leafNodes){
				if (node.getState() != TriState.SELECTED) continue;
				taReceiver.replaceSelection( formatReceiver(node.info) );
			}
		}
	}
	
	/**
	 * Clears every receiver entry, including ones typed by hand.
	 */
	private class AllToLeftBtn extends AbstractAction{
		@Override
		public void actionPerformed(ActionEvent arg0) {
			taReceiver.setText("");
		}
	}
	
	/**
	 * Backs the refresh button by the date inputs; new dates only take effect on refresh, since
	 * the member query reads them when built.
	 */
	private class ReflashAction extends AbstractAction {
		ReflashAction() {
			super(getMessage("Reflash"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ImmediateTask.this.reflashUsablePanel();
		}
	}
	
	private class SendMsg extends AbstractAction {
		public SendMsg() {
			super( getMessage("ImmediateTask.send") );
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			String msgToReplace = taContent.getText().trim();
			if (isNull(msgToReplace)){
				JOptionPane.showMessageDialog( owner , getMessage("ImmediateTask.inputContent"));
				return;
			}
			
			List<String[]> usrLst = new Vector<String[]>();
			// Splits on ';' and strips every parenthesis, so "(A,B,C, ,);" becomes "A,B,C, ," and
			// yields name A, sex B, phone C and a space as birthday. Text after the last ';', such
			// as a trailing newline, is blank and skipped.
			String[] receivers = taReceiver.getText().split(";");
			for (int i = 0; i < receivers.length; i++) {
				String receiver = receivers[i];
				receiver = receiver.replace("(", "").replace(")", "");
				// blank entries (e.g. an empty receiver list) are not receivers
				if (receiver.trim().isEmpty()) {
					continue;
				}
				String[] details = receiver.split(",");
				// One malformed entry aborts the whole send before any message is made, so the
				// corrected list can be resent without repeats.
				if (details.length < 4){
					String tips = getMessage("ImmediateTask.receiverError", new String[]{receiver});
					JOptionPane.showMessageDialog( owner , tips);
					return;
				}
				usrLst.add( details );
			}
			
			if (usrLst.isEmpty()) {
				JOptionPane.showMessageDialog( owner , getMessage("ImmediateTask.inputReceiver"));
				return;
			}
			
			// Each receiver gets its own copy of the template with every occurrence of the three
			// placeholders replaced; staff and supplier rows put an empty string in {@Sex} and a
			// space in {@Birthday}.
			for (int i = 0; i < usrLst.size(); i++) {
				String[] usr = usrLst.get(i);
				String name = usr[0];
				String sex = usr[1];
				String phone = usr[2];
				String birthday = usr[3];
				
				String msg = msgToReplace.replace("{@Name}", name);
				msg = msg.replace("{@Sex}", sex);
				msg = msg.replace("{@Birthday}", birthday);
				
				SmsMsgMaker msgMaker = new SmsMsgMaker();
				// Made as a manual message with an empty parameter map; the success dialog then
				// reports the receiver count.
				msgMaker.make(SmsMsgType.Manual, new HashMap<String, Object>(), msg, name, phone);
			}
			
			JOptionPane.showMessageDialog( owner , getMessage("ImmediateTask.saveSucc", new String[]{String.valueOf(usrLst.size())}));
		}
	}
	
	private class InsertPara extends AbstractAction {
		public InsertPara() {
			super( getMessage("ImmediateTask.insertPara") );
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Nothing is inserted for the blank index 0; the token goes at the caret, replacing
			// any selection, and matches the tokens SendMsg replaces.
			int idx = cbxParaType.getSelectedIndex();
			if (idx == 1){
				taContent.replaceSelection("{@Name}");
			}
			else if (idx == 2) {
				taContent.replaceSelection("{@Sex}");
			}
			else if (idx == 3) {
				taContent.replaceSelection("{@Birthday}");
			}
		}
	}

	
	private JRadioButton rbtnMember, rbtnStaff, rbtnSupply;
	private JButton btnAllToLeft, btnAllToRight;
	private JPanel usablePanel;
	private JTree tree;
	/**
	 * Latest started worker; any other worker finds it differs in done and quits.
	 */
	private SwingWorker<Void, Void> currentWorker;

	private TriStateTreeNode rootNode;
	private TriStateTreeHandler handler;
	/**
	 * Leaves of the current tree in display order; empty before the first load, so AllToRightBtn
	 * then does nothing.
	 */
	private List<ReceiverNode> leafNodes = new Vector<ReceiverNode>();
	/**
	 * Editable receiver list; SendMsg reads exactly this text, so hand edits are sent too.
	 */
	private JTextArea taReceiver;
	
	protected JButton btnShaXin;
	protected JLabel labShiJianDuan;
	protected JComboBox cbShiJianDuan;
    protected ParaForInputBase paraKaiShiShiJian;
    protected ParaForInputBase paraJieShuShiJian;
    
    private JComboBox cbxParaType;
    private JTextArea taContent;
    
    /**
     * Takes the period label and combo and the start and end inputs from a DateTimeChooser;
     * getSqlForMember reads the two inputs' values.
     */
    protected void initShiJiaComp() {
    	DateTimeChooser dateTime = new DateTimeChooser();

        labShiJianDuan = dateTime.getLabShiJianDuan();
        cbShiJianDuan = dateTime.getCbShiJianDuan();

        paraKaiShiShiJian = dateTime.getParaKaiShiShiJian();
        paraJieShuShiJian = dateTime.getParaJieShuShiJian();
    }
    
    /**
     * Builds the refresh button, then lets initShiJiaComp fill the date fields that
     * crtBirthdayPanel adds next.
     */
    protected void createComPara(){
    	btnShaXin =new JButton(new ReflashAction() );
    	fixSize(btnShaXin, new Dimension(50, 30)) ;
    	btnShaXin.setIcon(ImageManager.getImgIcon("Icon/16-16/refresh.png") );
		PopDlgBase.fixSize(btnShaXin, ParaForInputBase.fixSizeForLable);
		
		initShiJiaComp();
    }
}
