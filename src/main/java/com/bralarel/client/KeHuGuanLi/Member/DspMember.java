/*
 * Shows the member list in a full-screen dialog, with a tabbed area below it holding the selected
 * member's cards and read-only money and points figures. Selecting a row in the member table calls
 * reflashCardAndMoneyPanel, which refills the figures and filters the card table by the member's
 * PID; the card actions call it again after they change data. A card swipe typed into the search
 * field sets the isShaKa flag, and the next getChaXunGuoLvHql call uses it once to search by card
 * number. Fingerprint enrolment results come back through OnEnroll, which creates a card and its
 * fingerprint row. For staff ID "8888", extra actions replace all member data from an Excel sheet,
 * upload member data and refresh bill data.
 */
package com.bralarel.client.KeHuGuanLi.Member;

import com.bralarel.client.ComCompent.BeanDataModel;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.actions.crm.AutoUpgMB;
import com.bralarel.framework.beans.Crm_FingerInfo;
import com.bralarel.framework.beans.Crm_member;
import com.bralarel.framework.beans.Crm_member_card;
import com.bralarel.framework.beans.Crm_member_type;
import com.bralarel.framework.beans.HuiYuanCaZhuangTai;
import com.bralarel.framework.beans.HuiYuanZhuangTai;
import com.bralarel.framework.beans.Sex;
import com.bralarel.framework.beans.ZhengJianLeiXing;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.finger.FingerAdp;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.sms.SmsMsgMaker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

import landenix.CardReader.RF_EYE_U010.MWRFJavaAPI;

/**
 * Also acts as the fingerprint receiver. ZhuCeZhiWen passes this instance to
 * FingerAdp.BeginEnroll, so enrolment results arrive in OnEnroll and the two capture callbacks
 * that are left empty.
 */
public class DspMember extends DspBeanBaseDlg implements FingerAdp.FingerEnvReciver {

	/**
	 * Holds the field handed over by setIdCardInput. ShuaKaAction writes a read card ID into it,
	 * and its replaced document detects swipes.
	 */
	private JTextField tfForSearch; //查询输入框

	@Override
	protected Dimension getOwnerDialogSize() {
		return CommonFunc.getScreenMaxValidSize();
	}
	
	/**
	 * The base dialog opens AddMember for the add button and ModMember for the modify button.
	 */
	public DspMember(){
		setAddClass(AddMember.class);
		setModClass(ModMember.class);		
	}
	
	@Override
	protected void setParentBeans() {
		// Registers the member's MemberType attribute as the only related-object path, and index 0
		// makes it the current one.
		Vector<Attr> v = new Vector<Attr>();
		v.add(getIwd().getObjByName("Crm_member").getAttrByName("MemberType"));
		this.relatedObjs.add(v);

		curRelatedObj = 0;
	}

	@Override
	protected JPanel createBtnPanel() {
		// The base panel is kept only as a container. removeAll drops its default buttons so that
		// the same buttons can be laid out again below in a new order, with the extra actions
		// added.
		JPanel btnPanel = super.createBtnPanel();

		btnPanel.removeAll();
		
		JButton shuaKaBtn = new JButton(new ShuaKaAction());
		shuaKaBtn.setIcon(createImageIcon("16-16/Invoice.png"));
		
		PanelBuilder pb = new PanelBuilder();
		// Each cell fills its slot vertically, with 5 pixels above and below and a 3-pixel gap on
		// the right.
		pb.setGridBagConstraints(new GridBagConstraints(0,0,1,1,0,
				1,GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,new Insets(5,0,5,3),0,0));
		
		pb.add(btnForAdd);
		pb.add(btnForRmv);
		pb.add(btnForMod);
		pb.add(btnForReflash);
		pb.add(btnForExport);
		pb.add(panelForSearch);
		
		pb.add(shuaKaBtn);
		pb.add(btnForDsp);
		pb.add(new JButton(new ResyncWxMember()));
		// Glue pushes the first row to the left, and addBlankLn starts a second row for the
		// staff-only buttons.
		pb.addHorizontalGlue();
		pb.addBlankLn();
		
		// The import and upload actions are added only when the logged-in staff ID equals "8888".
		if (this.getUser().getStaffID().equals("8888"))
		{
			pb.add(new JButton(new ImportMember()));
			pb.add(new JButton(new UploadToServer())); // 上传到服务器的会员信息
		}
		pb.doLayout(btnPanel);
		
		// Other users get just the button panel. For "8888" a further row with the bill data
		// refresh button is laid out in a separate panel and stacked under it.
		if (!"8888".equals(getUser().getStaffID())){
			return btnPanel;
		}

		
		JPanel bottomPanel = new JPanel();
		pb.add(new JButton(new reflashAction()));
		pb.addHorizontalGlue();
			
		pb.doLayout(bottomPanel);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(btnPanel,BorderLayout.CENTER);
		panel.add(bottomPanel,BorderLayout.SOUTH);
		
		return panel;
	}

	/**
	 * Set by the search field's document when a prefix character is followed by a suffix
	 * character. Cleared by the next getChaXunGuoLvHql call, so only one query treats the text as
	 * a card ID.
	 */
	private boolean isShaKa = false; //通过刷卡查询			
	
	/**
	 * Card list of the selected member. reflashCardAndMoneyPanel changes its filter each time the
	 * member selection changes.
	 */
	private CommonTable tableForMemberCard;
	private BeanDataModel tableModelForMemberCard;
	/**
	 * Read-only views of the selected member's money and points. They are created in
	 * createMeneyPanel and filled or cleared by reflashCardAndMoneyPanel.
	 */
	private ParaForInputBase paraCreditLine;
	private ParaForInputBase paraAccountBalance;
	private ParaForInputBase paraSumOfRecharge;
	private ParaForInputBase paraSumOfConsume;
	private ParaForInputBase paraAvailableIntegral;
	private ParaForInputBase paraSumOfIntegral;

	@Override
	protected void setIdCardInput(JTextField field) {
		tfForSearch =  field;
		// The replaced document keeps the reader's prefix and suffix characters out of the text. A
		// prefix only arms preHash, and a later suffix marks the input as a swipe. Example: a
		// prefix, then "123", then a suffix leaves "123" in the field with isShaKa true. A suffix
		// with no prefix before it is dropped and sets nothing.
		tfForSearch.setDocument(new PlainDocument(){
			@Override
			public void insertString(int offs, String str, AttributeSet a)
					throws BadLocationException {
				if (IDCardManager.isPreFixChar(str)){
					preHash = true;
					return;
				}
				if (IDCardManager.isPostFixChar(str)){
					if (preHash){
						isShaKa = true;
						preHash = false;
					}
					return;
				}
				super.insertString(offs, str, a);
			}
			
			// Per-document state. It is true between a prefix character and the next suffix
			// character.
			boolean preHash = false;
		});

	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String s) {
		// Doubles single quotes so that a value can sit inside a quoted SQL literal; for example
		// a'b becomes a''b. Null passes through as null.
		return s == null ? null : s.replace("'", "''");
	}

	@Override
	protected String getChaXunGuoLvHql(String str) {
		// After a swipe the search text is a card ID, so members are matched through the Member
		// column of cards with that ID instead of the base class's text filter. The flag is reset
		// first so that the next typed search goes back to the normal filter.
		String sql = "";
		if(isShaKa)
		{
			isShaKa = false;
			
			sql += String.format("%s.PID IN ( SELECT Member FROM Crm_member_card WHERE ID = '%s' )",obj.getTableName(),escapeSql(str));
		}
		else
			sql = super.getChaXunGuoLvHql(str);
		return sql;
	}

	@Override
	protected JPanel createTablePanel() {
		// Stacks the member table above the detail tabs. The listener added below ties the tabs to
		// the table selection.
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(super.createTablePanel(),BorderLayout.CENTER);
		panel.add(createPanelForDetail(),BorderLayout.SOUTH);
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				// Skips the events sent while a selection is still being dragged, so the cards and
				// figures reload once, after it settles.
				if (e.getValueIsAdjusting()){
					return;
				}
				
				reflashCardAndMoneyPanel();
			}
		});
		
		return panel;
	}

	@Override
	public void reflashTablePanel() {
		// After a reload the first row is selected when the table has rows. Through the selection
		// listener, this also fills the card and money tabs. With no rows, nothing is selected
		// here.
		super.reflashTablePanel();
	
		if (tableModel.getRowCount() != 0){
			table.getSelectionModel().setSelectionInterval(0, 0);
		}
	}

	private void reflashCardAndMoneyPanel() {
		// With no member selected, every figure is cleared and the card filter becomes Member =
		// -1. Otherwise the figures come from the member bean and the filter uses its PID, so PID
		// 42 gives Member = 42. In both cases the card model reloads at the end, so the card list
		// always follows the current selection.
		Crm_member member = (Crm_member)getSelectedInstance();
		if (member == null){
			paraCreditLine.cleanData();
			paraAccountBalance.cleanData();
			paraSumOfRecharge.cleanData();
			paraSumOfConsume.cleanData();
			paraAvailableIntegral.cleanData();
			paraSumOfIntegral.cleanData();
			
			tableModelForMemberCard.setFiltrateHql(String.format("Member = -1"));

		} else {
			paraCreditLine.setValue(member.getCreditLine());
			paraAccountBalance.setValue(member.getAccountBalance());
			paraSumOfRecharge.setValue(member.getSumOfRecharge());
			paraSumOfConsume.setValue(member.getSumOfConsume());
			paraAvailableIntegral.setValue(member.getAvailableIntegral());
			paraSumOfIntegral.setValue(member.getSumOfIntegral());

			tableModelForMemberCard.setFiltrateHql(String.format("Member = %d", member.getPID()));
		}
			
		tableModelForMemberCard.reflash();
		
	}
	
	private JTabbedPane createPanelForDetail() {
		// The two tabs hold the card list and the money figures. The size passed to fixSize has
		// height 200.
		JTabbedPane tabPanel = new JTabbedPane();
		tabPanel.addTab(getMessage("DspMember.huiYuanKa"),createMemberCardPanel()); //会员卡
		tabPanel.addTab(getMessage("DspMember.zhxx"),createMeneyPanel()); //资金信息
		PopDlgBase.fixSize(tabPanel,new Dimension(0,200));
		return tabPanel;
	}
	
	private JPanel createMemberCardPanel() {
		JButton btnKaiKa = new JButton(new KaiKaAction());
		btnKaiKa.setIcon(createImageIcon("16-16/add.png"));
		
		JButton btnZZZhiWen = new JButton(new ZhuCeZhiWen());
		btnZZZhiWen.setIcon(createImageIcon("16-16/add.png"));
		
		JButton btnModCard = new JButton(new XiuGaiAction());
		btnModCard.setIcon(createImageIcon("16-16/document_edit.png"));
		
		JButton btnXiaoKa = new JButton(new XiaoKaAction());
		btnXiaoKa.setIcon(createImageIcon("16-16/delete.png"));
		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0,0,1,1,0,
				1,GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,new Insets(5,0,5,3),0,0));
		
		pb.add(btnKaiKa);
		pb.add(btnZZZhiWen);
		pb.add(btnModCard);
		
		pb.add(btnXiaoKa);
		pb.addHorizontalGlue();

		JPanel btnP = new JPanel();
		btnP.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(btnP);

		
		// The card model is built by hand on the Crm_member_card object and limited to seven
		// attributes. Their order here is the column order shown, and the width loop below relies
		// on it.
		Obj cardObj = getIwd().getObjByName("Crm_member_card");
		tableModelForMemberCard = new BeanDataModel();
		tableModelForMemberCard.setIwd(getIwd());
		tableModelForMemberCard.setMessageSource(getMessageSource());
		tableModelForMemberCard.setOwner(this);
		tableModelForMemberCard.setObj(cardObj);
		
		tableModelForMemberCard.getAttrs().clear(); 
		tableModelForMemberCard.getAttrs().add(cardObj.getAttrByName("ID"));
		tableModelForMemberCard.getAttrs().add(cardObj.getAttrByName("Member"));
		tableModelForMemberCard.getAttrs().add(cardObj.getAttrByName("Owner"));
		tableModelForMemberCard.getAttrs().add(cardObj.getAttrByName("PeriodOfValidity"));
		tableModelForMemberCard.getAttrs().add(cardObj.getAttrByName("Status"));
		tableModelForMemberCard.getAttrs().add(cardObj.getAttrByName("BeginDate"));
		tableModelForMemberCard.getAttrs().add(cardObj.getAttrByName("Comment"));
		
		tableForMemberCard = new CommonTable();
		tableForMemberCard.setModel(tableModelForMemberCard);
		tableForMemberCard.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableCellRenderer renderer = tableForMemberCard.getTableHeader().getDefaultRenderer();
		// With auto resize off, each column is set wide enough for its header text, plus the cell
		// spacing and the attribute's display length. Column index i is read against attribute i,
		// so the attribute list and the columns must stay in the same order.
		for (int columnindex = 0;columnindex < tableForMemberCard.getColumnCount();columnindex++)
		{
			Attr attr = tableModelForMemberCard.getAttrs().get(columnindex);
			Component c =
			renderer.getTableCellRendererComponent(tableForMemberCard,
			tableForMemberCard.getColumnName(columnindex),
			false, false, 0, columnindex);
			Dimension dim = c.getPreferredSize();
			TableColumn tc = tableForMemberCard.getColumn(tableForMemberCard.getColumnName(columnindex));
			tc.setPreferredWidth(dim.width + tableForMemberCard.getIntercellSpacing().width + attr.getDspLen());
		}
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(btnP,BorderLayout.NORTH);
		panel.add(new JScrollPane(tableForMemberCard),BorderLayout.CENTER);
		
		return panel;
	}
	
	private JPanel createMeneyPanel() {
		// Each view is built from the member object's attribute and disabled, so it only displays
		// the value that reflashCardAndMoneyPanel puts into it.
		paraCreditLine = createParaForInput(obj.getAttrByName("CreditLine"));
		paraCreditLine.setEnabled(false);
		
		paraAccountBalance = createParaForInput(obj.getAttrByName("AccountBalance"));
		paraAccountBalance.setEnabled(false);
		
		paraSumOfRecharge = createParaForInput(obj.getAttrByName("SumOfRecharge"));
		paraSumOfRecharge.setEnabled(false);
		
		paraSumOfConsume = createParaForInput(obj.getAttrByName("SumOfConsume"));
		paraSumOfConsume.setEnabled(false);
		
		paraAvailableIntegral = createParaForInput(obj.getAttrByName("AvailableIntegral"));
		paraAvailableIntegral.setEnabled(false);
		
		paraSumOfIntegral = createParaForInput(obj.getAttrByName("SumOfIntegral"));
		paraSumOfIntegral.setEnabled(false);

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0,0,1,1,0,
				1,GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,new Insets(0,3,0,0),0,0));
		
		// Three figures per row: credit line, balance and total recharge, then total consumption,
		// available points and total points.
		pb.add(paraCreditLine.getContentPanel());
		pb.add(paraAccountBalance.getContentPanel());
		pb.add(paraSumOfRecharge.getContentPanel());
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.add(paraSumOfConsume.getContentPanel());
		pb.add(paraAvailableIntegral.getContentPanel());
		pb.addLn(paraSumOfIntegral.getContentPanel());
		pb.addVerticalGlue();

		JPanel panel = new JPanel();
		pb.doLayout(panel);
		
		return panel;
	}

	private Crm_member getCurMember(){
		// Takes the selected row index from the table and returns null when nothing is selected.
		// OnEnroll uses it to find the member at the moment the fingerprint arrives.
		int idx = table.getSelectedRow();
		if (idx == -1){
			return null;
		}
		
		return (Crm_member)tableModel.getBeanInstance(idx);
	}
	
	@Override
    public void OnCapture(String cardId) {
    }

    @Override
    public void OnEnroll(String errMsg,byte[] fingerData) {
    	// A null template means enrolment produced nothing, so nothing is stored. Otherwise
    	// capture is cancelled, a new card is stored for the member selected at that moment, and a
    	// Crm_FingerInfo row with the same ID holds the template as a blob.
    	if (fingerData == null){
    		return;
    	}
    	
    	FingerAdp.getInstance().CancelCapture();

    	Crm_member member = getCurMember();
    	if (member == null){
    		return;
    	}
    	
    	// One Calendar serves every date. Begin and make date take the current time; after one
    	// year is added, the same instance gives the expiry, one year later to the day.
    	Calendar c = Calendar.getInstance();
    	Crm_member_card card = new Crm_member_card();
    	card.setBeginDate(c.getTime());
    	card.setComfirPwd("");
    	card.setPwd("");
    	
    	//生成ID
    	card.setID(String.valueOf(System.currentTimeMillis()));
    	
    	//会员卡内部ID,暂时等于空
    	card.setInnerID("");
    	card.setMakeDate(c.getTime());
    	card.setStatus(HuiYuanCaZhuangTai.ZC);
    	
    	c.add(Calendar.YEAR, 1); //加一年
    	card.setPeriodOfValidity(c.getTime());
    	card.setMember(member);
    	card.setPwd("");
    	card.setComfirPwd("");
    	card.setOwner(member.getName());
    	card.setComment("");

    	// The card is stored first. The fingerprint row that follows carries the same ID, which is
    	// what links the two.
    	SpringContextAdapter.getInstance().saveOrUpdate(card);
    	
    	//登记指纹信息
    	Crm_FingerInfo fingerInfo = new Crm_FingerInfo();
    	fingerInfo.setID(card.getID());
    	fingerInfo.setFingerData(HibernateFactorySupport.ObjectToBlob(fingerData));
    	SpringContextAdapter.getInstance().saveOrUpdate(fingerInfo);
    	// Reloads the card tab so that the new card appears under the member.
    	reflashCardAndMoneyPanel();
    }

    @Override
    public void OnEnrolling(String errMsg) {
    }


	/**
	 * Created on the first issue and reused. KaiKaAction reads getIssuedCardID from it after
	 * setVisible returns.
	 */
	private AddMemberCard addCardDlg;
    /**
     * The issue dialog is built once and reused for later members. After it closes with a card
     * issued, an issue record with amount zero is written for that card.
     */
    private class KaiKaAction  extends AbstractAction {
		public KaiKaAction() {
			super(getMessage("DspMember.KaiKa")); //发卡
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			
			// Does nothing when no member is selected.
			Crm_member member = (Crm_member)getSelectedInstance();
			
			if (member == null){
				return;
			}
			
			if (addCardDlg == null){
				addCardDlg = new AddMemberCard(owner);
				
				addCardDlg.setMessageSource(getMessageSource());
				addCardDlg.setSessionFactory(getSessionFactory());
				addCardDlg.setIwd(getIwd());
				addCardDlg.init();
			}
			
			// reflash loads the current member into the reused dialog before it is shown.
			addCardDlg.reflash(member);
			addCardDlg.setVisible(true);			
			
	    	reflashCardAndMoneyPanel();

			// 发卡记录
			Date date = new Date();
			// The record time is the client clock formatted as yyyy-MM-dd HH:mm:ss. The record ID
			// comes from byDBtableAutoLineId.
			DateFormat datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    String time = datetime.format(date);
			String sql = "";
		    
		    // 获取发出的会员卡的ID，取消或未发出时不记录
		    String MemberCardID  = addCardDlg.getIssuedCardID();
		    if (MemberCardID == null){
		    	return;
		    }
		    
	    	// Every text value pasted into the literals below goes through escapeSql, so that
	    	// quotes in names cannot break the statement.
	    	sql = "INSERT INTO Crm_MemberRecode (ID\n";
	    	sql += "                            ,MemberCardID\n";
	    	sql += "                            ,MemberID\n";
	    	sql += "                            ,MemberName\n";
	    	sql += "                            ,OpeartAmount\n";
	    	sql += "                            ,OperateType\n";
	    	sql += "                            ,Operator\n";
	    	sql += "                            ,OpreratTime)\n";
	    	sql += String.format("VALUES('%s'\n",byDBtableAutoLineId("Crm_MemberRecode"));
	    	sql += String.format("              ,'%s'\n",escapeSql(MemberCardID));
	    	sql += String.format("              ,'%s'\n",escapeSql(member.getID()));
	    	sql += String.format("              ,'%s'\n",escapeSql(member.getName()));
	    	sql += "              ,'0.0000000000'\n";
	    	sql += "              ,'发卡'\n";
	    	sql += String.format("              ,'%s'\n",escapeSql(getUser().getStaffName()));
	    	sql += String.format("              ,'%s')\n",time);
	    	
	    	executeUpdateSql(sql);
		}
	}
	
	private class ZhuCeZhiWen extends AbstractAction {

		public ZhuCeZhiWen() {
			super(getMessage("CardManagePanel.zczw")); //注册指纹
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Enrolment starts only when a member is selected. The result arrives later in
			// OnEnroll, which looks the selection up again, so changing the selection in between
			// attaches the new card to the newly selected member.
			Crm_member member = (Crm_member)getSelectedInstance();
			if (member == null){
				return;
			}
			

			FingerAdp.getInstance().BeginEnroll(DspMember.this);

		}
		
	}
	
	private class XiaoKaAction extends AbstractAction {

		public XiaoKaAction() {
			super(getMessage("CardManagePanel.xk")); //销卡
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			
			// The row indexes are captured as final before the worker starts, so the background
			// task works on the selection taken at click time.
			final int[] selectedRows = tableForMemberCard.getSelectedRows();
			if (selectedRows.length == 0){
				JOptionPane.showMessageDialog(owner, getMessage("DspMember.xiaoKaTips"), //请先选择要销毁的会员卡
						getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			int okOrNo =JOptionPane.showConfirmDialog(owner, getMessageSource().getMessage("CardManagePanel.xkTips"),
					getMessage("MemberCardManager.xiaokainfo"),
					JOptionPane.YES_NO_OPTION);
			if (JOptionPane.YES_OPTION != okOrNo){
				return;
			}
			
			// The database work runs on a SwingWorker thread. done runs back on the event thread,
			// logs any failure that get rethrows, and refreshes the card tab either way.
			SwingWorker<Void,Void> sw = new SwingWorker<Void, Void>(){

				@Override
				protected Void doInBackground() throws Exception {

				    // 获取要销卡的会员卡
					List<Integer> cardPids = new Vector<Integer>();
					for (int idx : selectedRows) {
						// Element 0 of each selected row's raw model data is taken as the card
						// PID.
						cardPids.add((Integer) tableModelForMemberCard
								.getData().get(idx)[0]);
					}
					// Joins the PIDs with commas for the IN list; for example 3, 7 and 9 become
					// "3,7,9".
					String strPids = "";
					for (Integer cardPid : cardPids) {
						if (strPids.equals("")) {
							strPids = String.format("%d", cardPid);
						} else {
							strPids = String.format("%s,%d", strPids, cardPid);
						}
					}

					// One INSERT ... SELECT writes a cancel record per selected card, joined to
					// its member for the member's ID and name and stamped with the database clock.
					// Every inserted row takes the single ID value produced for this statement.
					String sql = "";
					sql += "INSERT INTO Crm_MemberRecode (ID\n";
					sql += "                            ,MemberCardID\n";
					sql += "                            ,MemberID\n";
					sql += "                            ,MemberName\n";
					sql += "                            ,OpeartAmount\n";
					sql += "                            ,OperateType\n";
					sql += "                            ,Operator\n";
					sql += "                            ,OpreratTime)\n";
					sql += String.format("SELECT '%s'\n", byDBtableAutoLineId("Crm_MemberRecode"));
					sql += "      ,ka.ID MemberCardID\n";
					sql += "      ,mb.ID MemberID\n";
					sql += "      ,mb.Name MemberName\n";
					sql += "      ,'0.0000000000'\n";
					sql += "      ,'销卡'\n";
					sql += String.format("      ,'%s'\n", escapeSql(getUser().getStaffName()));
					sql += "      ,GETDATE()\n";
					sql += "FROM Crm_member_card ka\n";
					sql += "INNER JOIN Crm_Member mb on mb.PID = ka.Member\n";
					sql += String.format("WHERE ka.PID IN ( %s )\n",strPids);

					// The records are written before the cards change, because the join needs each
					// card still linked to its member. Once the cards are unlinked below, the join
					// would find no member.
					executeUpdateSql(sql);
					
					for (int idx : selectedRows){
						Crm_member_card card = (Crm_member_card)tableModelForMemberCard.getBeanInstance(idx);
						if (card == null){
							continue;
						}
						
						// Cards flagged FromWX are deleted. Other cards are kept but unlinked from
						// the member, so after the refresh they no longer appear under it.
						if (card.getFromWX()){
							GlobalFunctions.execCRUD(GlobalFunctions.CRUD.DELETE,card);
						} else {
							
							// 解除与会员的绑定
							card.setMember(null);
							GlobalFunctions.execCRUD(GlobalFunctions.CRUD.UPDATE,card);
						}
					}
					return null;					
				}

				@Override
				protected void done() {
					try {
						get();
					} catch (Exception e) {
						logger.error(e.toString());
					}
					reflashCardAndMoneyPanel();
				}
				
			};
			
			sw.execute();
		}
		
	}

	/**
	 *  生成记录ID：年月日_4位顺序号
	 */
	private String byDBtableAutoLineId(String tableName){
    	IDCardManager cardManager = getIDCardManager();
    	
    	String ret = cardManager.Read_Sec();
    	if (IDCardManager.SUCCESS.equals(ret)){
    		logger.error(cardManager.getID());
    	}
		
		// Finds the highest ID for today by matching yyyyMMdd anywhere in it and sorting
		// descending, then adds one to the number after the underscore. With no match today, or an
		// ID the pattern cannot read, the sequence starts at 1. Example: a top ID ending _0041
		// gives one ending _0042. The %04d padding keeps text order equal to number order up to
		// 9999, and 10000 wraps back to 1.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String curDate = sdf.format(new Date());
		// 获取表中当天最大的id,年月日_序号
		// 查询不到当天的数据时，从最开始的序号开始
		String maxId = null;
		
		String sql = "";
		sql += "SELECT ID\n";
		sql += String.format("FROM %s",tableName);
		// %% writes a literal %, so the LIKE pattern matches today's date at any position in the
		// ID.
		sql += String.format(" WHERE ID LIKE '%%%s%%'\n",curDate);
		sql += "ORDER BY ID DESC\n";
		maxId = (String) executeSqlRetObj(sql);

		Integer idx = 1;

		if (maxId != null) {
			// 取出下划线后的数字序号
			Pattern pt = Pattern.compile("\\w+_(\\d+)");
			Matcher m = pt.matcher(maxId);
			if (m.find())
			{
				// Group 1 is the digit run after the last underscore, because \w also matches
				// underscores and the greedy prefix runs up to that point.
				idx = Integer.valueOf(m.group(1)) + 1; // 第1组括号中的内容

				if (idx >= (10 * 1000)) {
					idx = 1;
				}
			}

		}
		
		return String.format("%s_%04d",curDate,idx);
	}
	
	private class XiuGaiAction extends AbstractAction {
		
		private ModMemberCard modMemberCard;


		public XiuGaiAction() {
			super(getMessage("CardManagePanel.xiuGai")); //修改
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// When several cards are selected, only the first one is edited.
			int[] selectedRows = tableForMemberCard.getSelectedRows();
			if (selectedRows.length == 0){
				JOptionPane.showMessageDialog(owner, getMessage("DspMember.xiuGaiKaTips"), //请先选择要修改的会员卡
						getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			Crm_member_card memberCard = (Crm_member_card)tableModelForMemberCard.getBeanInstance(selectedRows[0]);
			
			// The edit dialog is created once per action instance and reloaded with the chosen
			// card before each showing.
			if (modMemberCard == null){
				modMemberCard = new ModMemberCard(owner);
				
				modMemberCard.setMessageSource(getMessageSource());
				modMemberCard.setSessionFactory(getSessionFactory());
				modMemberCard.setIwd(getIwd());
				modMemberCard.init();
			}
			
			modMemberCard.reflash(memberCard);
			modMemberCard.setVisible(true);			
			
			reflashCardAndMoneyPanel();
		}
		
	}

	private class ShuaKaAction extends AbstractAction{

		public ShuaKaAction() {
			super(getMessage("AddNewKaDlg.shuaiKa")); //刷卡
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
	    	IDCardManager cardManager = getIDCardManager();
	    	String ret = cardManager.Read_Sec();
	    	if (ret != IDCardManager.SUCCESS){
				JOptionPane.showMessageDialog(owner,ret);				
				return;
	    	}

			tfForSearch.setText(cardManager.getID());
		}		
	}	
	
	// 上传到服务器的会员信息资料
	private class UploadToServer extends AbstractAction {
		/**
		 * The upload dialog is built on first use, and refalsh reloads it before each showing.
		 */
		UploadMemberToServer dlg;
		public UploadToServer() {
			super(getMessage("DspMember.scbdhydzb")); //上传到服务器的会员信息
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (dlg == null) {
				dlg = new UploadMemberToServer(DspMember.this);
			}
			dlg.refalsh();
			dlg.setVisible(true);
		}
	}
	
	/**
	 * The importer reads the file, then backs up the four tables into copies suffixed with the
	 * time in milliseconds, empties them and reseeds their identities. If reading fails, the
	 * tables are left as they were.
	 */
	private class ImportMember extends AbstractAction
	{
		public ImportMember()
		{
			super(getMessage("Import")); //导入
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Start time. The elapsed milliseconds are logged once the import returns.
			long time = System.currentTimeMillis();
			// The last chosen path is kept in user preferences under this class's name, so the
			// chooser reopens there next time.
			Preferences preferences = Preferences.userRoot().node(DspMember.this.getClass().getName());  //取值
			String lastPath = preferences.get("lastPath", ""); //上次的目录
			JFileChooser fc = new JFileChooser(lastPath);
			
			if (!lastPath.equals(""))
			{
				fc.setCurrentDirectory(new File(lastPath));
			}

			FileFilter filter = createFileFilter(getMessage("ExcelFileFilterDesc"),"xls"); //"所有EXCEL文件"
			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);
			// A save dialog is used to pick the file to read. Cancelling ends the action without
			// touching any data.
			int ret = fc.showSaveDialog(owner);
			
			if (ret != JFileChooser.APPROVE_OPTION)
			{
				return ;
			}
			
			Object[] options = {getMessage("YES"),getMessage("NO")}; //确定   //取消
			// Only the first option, YES, continues. NO or closing the dialog returns before
			// anything is read or deleted.
			if (0 != JOptionPane.showOptionDialog(DspMember.this.owner,getMessage("DspMember.importTips"), //导入，会员信息将被清除，请先对数据库进行备份!
			getMessage("DspMember.importTipsTitle"), //警报：警报信息
			JOptionPane.YES_NO_CANCEL_OPTION,
			JOptionPane.WARNING_MESSAGE,
			null,
			options,
			options[0]))
			{
				return;
			}
			
			// ".xls" is appended when missing.
			String fileName =fc.getSelectedFile().getAbsolutePath();
			if (!fileName.toLowerCase().endsWith(".xls"))
			{
				fileName += ".xls";
			}
			
			// The stored path is the chosen file's own path, not the name with .xls added.
			preferences.put("lastPath", fc.getSelectedFile().getPath());
			
			// 读取文件
			proFile(fileName);
			
			logger.error(String.valueOf(System.currentTimeMillis() - time));
			
			// Reloads the member table after the import. proFile catches its own errors, so this
			// also runs after a failure.
			reflash();

		}

		private void proFile(String fileName)
		{
			InputStream is = null;
		    Workbook rwb = null;
		    // jxl reads the workbook with ISO-8859-1 encoding. Errors are logged and shown, and the
		    // workbook and stream are closed in every case.
		    WorkbookSettings workbookSettings = new WorkbookSettings();
		    workbookSettings.setEncoding("iso-8859-1");

			try
			{
				 is = new FileInputStream(fileName);
				 rwb = Workbook.getWorkbook(is, workbookSettings);
				 importFromRwb(rwb);
				 
			}
			catch(Exception e)
			{
				logger.error(e.toString());
				JOptionPane.showMessageDialog(owner, e.toString(), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
			}
			finally
			{
			    if(rwb != null)
			    {
			     rwb.close();
			    }
			    if(is != null)
			    {
			     try { is.close(); } catch (Exception ex) { logger.error(ex.toString()); }
			    }
			}
		}

		private List<Crm_member> genMbs(Workbook rwb)
		{
			// Reads rows from index 1 on, skipping row 0, on the sheet named template. The first
			// row with an empty column 0 ends the reading; a row with no name is logged and
			// skipped. Returns an empty list when the sheet is missing or there are no member
			// types.
			List<Crm_member> mbs = new Vector<Crm_member>();
			Sheet ws = rwb.getSheet("template");
			if (ws == null)
			{
				logger.error("can not get template");
				return mbs;
			}
			// Type names map to PIDs in ID order, so the fallback below is the type that sorts
			// first by ID.
			Map<String,Integer> memberTypes = getMemberType();
			if (memberTypes.isEmpty())
			{
				logger.error("there is not any member type");
				return mbs;
			}
			
			// 默认会员类型取第一个
			Integer defMtPid = null;
			Iterator<Integer> typeIterator = memberTypes.values().iterator();
			if (typeIterator.hasNext())
			{
				Integer firstPid = typeIterator.next();
				defMtPid = firstPid;
			}
			
			for(int row = 1 ; row < ws.getRows() ; row++)
			{
				Crm_member member = new Crm_member();
				
				//卡号
				String cardId  = getValue(ws,row,0);
				if (FunctionItemBase.isNull(cardId)){
					break;
				}
				// The characters ?, ;, + and - are removed from the card number; for example
				// ";12-34?" becomes "1234".
				cardId = cardId.replace("?", "");
				cardId = cardId.replace(";", "");
				cardId = cardId.replace("+", "");
				cardId = cardId.replace("-", "");
				
				member.setOutID(cardId);
				// ID stays empty here. importFromRwb fills it from PID after the insert.
				member.setID("");
				

				// 姓名
				String name = getValue(ws,row,1);
				if (FunctionItemBase.isNull(name)){
					logger.error(String.format("The member name of line %d is null",row));
					continue;
				} else {
					member.setName(name);
					member.setSpellName(SpringContextAdapter.converterToFirstSpell(name));
				}
				
				// 会员类型
				String typeName = getValue(ws,row,2);
				// An unknown or empty type name falls back to the first type.
				Integer typePid = memberTypes.get(typeName);
				if (typePid == null)
				{
					typePid = defMtPid;
				}
				
				Crm_member_type mt = new Crm_member_type();
				mt.setPID(typePid);
				member.setMemberType(mt);
				
				// 性别
				String sex = getValue(ws,row,3);
				// Only the exact text 女 gives Female; anything else, including an empty cell,
				// gives Male.
				if ("女".equals(sex))
				{
					member.setGender(Sex.Female);	
				} else {
					member.setGender(Sex.Male);	
				}
				
				// 余额
				String yuE = getValue(ws,row,4).trim();
				try
				{
					// The balance is parsed through Double, so "12.5" gives 12.5; text that fails
					// to parse gives zero. Total recharge starts equal to the balance.
					member.setAccountBalance(BigDecimal.valueOf(Double.valueOf(yuE)));
					member.setSumOfRecharge(member.getAccountBalance());
				} catch(Exception e){
					member.setAccountBalance(BigDecimal.ZERO);
					member.setSumOfRecharge(member.getAccountBalance());
				}
				
				// 积分
				String jiFen = getValue(ws,row,5).trim();
				try
				{
					// Points follow the same rule: unparsable text gives zero, and total points
					// start equal to available points.
					member.setAvailableIntegral(BigDecimal.valueOf(Double.valueOf(jiFen)));
					member.setSumOfIntegral(member.getAvailableIntegral()); // 累计积分
				} catch(Exception e){
					member.setAvailableIntegral(BigDecimal.ZERO);
					member.setSumOfIntegral(member.getAvailableIntegral()); // 累计积分
				}				

				// 生日
				String birthday = getValue(ws,row,6).replace("/", "-");
				try
				{
					member.setBirthday(checkDate(FunctionItemBase.sdfDate.parse(birthday)));
				} catch(Exception e){
					member.setBirthday(new Date());
				}				
				
				// 手机号码
				String phone = getValue(ws, row, 7);
				member.setPhone1(phone);

				// 邮箱
				String email = getValue(ws, row, 8);
				member.setEmail(email);

				// 证件类型：身份证
				member.setCertificateType(ZhengJianLeiXing.SFZ);

				// 证件号码
				String cridId = getValue(ws, row, 10);
				// Column 9 is not read; the certificate number comes from column 10.
				member.setCertificateNo(cridId);

				// 地址
				String addr = getValue(ws, row, 11);
				member.setAddress(addr);
				
				// 状态
				member.setStatus(HuiYuanZhuangTai.ZC);
				
				// 加入时间
				String joinTime = getValue(ws,row,12).replace("/", "-");
				try
				{
					member.setJoinTime(checkDate(FunctionItemBase.sdfDate.parse(joinTime)));
				} catch(Exception e){
					member.setJoinTime(new Date());
				}				
				
				mbs.add(member);
				
			}
			
			return mbs;
		}
		
		private Date checkDate(Date d) // 检查日期，年份不合理时改为当前年份
		{
			// Keeps month and day and replaces only the year. For example, a year of 1850 becomes
			// the current year, while 1901 and 2049 pass unchanged.
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			int year = c.get(Calendar.YEAR);

			if ((year <= 1900) || (year >= 2050)){
				Calendar now = Calendar.getInstance();
				c.set(Calendar.YEAR, now.get(Calendar.YEAR));//设定年份
			}
			return c.getTime();
			
		}

		private void insertMb(String mbInfoSql)
		{
			// An empty batch does nothing. This covers the final call in importFromRwb when the
			// member count is an exact multiple of 1000, or zero.
			if (FunctionItemBase.isNull(mbInfoSql)){
				return ;
			}
			
			// The column list here must match the order of the values in each SELECT built in
			// importFromRwb.
			String sql = "";
			sql += "INSERT INTO Crm_member(\n";
			sql += "       OutID\n";
			sql += "       ,ID\n";
			sql += "       ,Name\n";
			sql += "       ,MemberType\n";
			sql += "       ,Gender\n";
			sql += "       ,AccountBalance\n";
			sql += "       ,SumOfRecharge\n";
			sql += "       ,AvailableIntegral\n";
			sql += "       ,SumOfIntegral\n";
			sql += "       ,Birthday\n";
			sql += "       ,Phone1\n";
			sql += "       ,Email\n";
			sql += "       ,CertificateType\n";
			sql += "       ,CertificateNo\n";
			sql += "       ,Address\n";
			sql += "       ,Status\n";
			sql += "       ,SpellName\n";
			sql += "       ,JoinTime)\n";
			sql += mbInfoSql;
			
			executeUpdateSql(sql);
		}
		
		private void importCardInfo()
		{
			// Creates one card per member, using the member's OutID as the card ID and its name as
			// owner. The UPDATE after it has no WHERE and sets fixed defaults on every card row,
			// so it relies on the card table having been emptied earlier in the import.
			String sql = "";
			sql = "INSERT INTO Crm_member_card\n";
			sql += "       (ID\n";
			sql += "\t   ,Member\n";
			sql += "\t   ,Owner)\n";
			sql += "SELECT OutID\n";
			sql += "       ,PID\n";
			sql += "       ,Name\n";
			sql += "FROM Crm_member\n";
			
			executeUpdateSql(sql);

			//修正Crm_member_card字段信息
			sql = "UPDATE Crm_member_card\n";
			sql += "SET BeginDate = '2001-01-01'\n";
			sql += "\t\t,ComfirPwd = ''\n";
			sql += "\t\t,MakeDate = GETDATE()\n";
			sql += "\t\t,Name = ''\n";
			sql += "\t\t,PeriodOfValidity = '2050-01-01'\n";
			sql += "\t\t,Pwd = ''\n";
			sql += "\t\t,Status = 'ZC'\n";
			sql += "\t\t,YaJin = '0'\n";
			sql += "\t\t,OutID = ''\n";
			sql += "\t\t,FromWX = 0\n";
			sql += "\t\t,Sync = 0\n";
			
			executeUpdateSql(sql);
		}
		
		private void importFinanceRecode(){
			String sql;
			
			// Adds one finance record per card of a member with a positive balance, with both
			// Balance and Amount set to that balance.
			sql = "INSERT INTO Crm_MemberFinanceRecode\n";
			sql += "       (MemberID\n";
			sql += "\t\t,MemberName\n";
			sql += "\t\t,MemberCardID\n";
			sql += "\t\t,Balance\n";
			sql += "\t\t,Amount)\n";
			sql += "SELECT m.ID\n";
			sql += "       ,m.Name\n";
			sql += "       ,card_.ID\n";
			sql += "       ,m.AccountBalance\n";
			sql += "       ,m.AccountBalance\n";
			sql += "FROM Crm_member_card card_\n";
			sql += "INNER JOIN crm_member m ON card_.Member = m.PID\n";
			sql += "WHERE m.AccountBalance > 0\n";
			
			executeUpdateSql(sql);
			
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
			String id = String.format("%s_0001",sdfDate.format(new Date()));
			// This UPDATE has no WHERE either. Every finance row gets the same ID, made of today's
			// date in yyyy-MM-dd form plus _0001, along with fixed labels and zero amounts.
			sql = "UPDATE Crm_MemberFinanceRecode\n";
			sql += String.format("SET ID = '%s'\n",id);
			sql += "\t\t,CreateTime = GETDATE()\n";
			sql += "\t\t,GivingAmount = 0\n";
			sql += "\t\t,GivingType = '普通充值'\n";
			sql += "\t\t,Name = '蓝补'\n";
			sql += "\t\t,Operator = '管理员'\n";
			sql += "\t\t,YaJin  = 0\n";
			
			executeUpdateSql(sql);			

		}
		
		private void importIntegralRecode(){
			String sql;
			
			// Adds one points record per card of a member with positive available points, with the
			// available points as the amount.
			sql = "INSERT INTO Crm_IntegralRecode\n";
			sql += "\t\t(MemberCardID\n";
			sql += "\t\t,MemberID\n";
			sql += "\t\t,MemberName\n";
			sql += "\t\t,OperatTime\n";
			sql += "\t\t,OperatType\n";
			sql += "\t\t,OperateAmount\n";
			sql += "\t\t,Operator)\n";
			sql += "SELECT card_.ID\n";
			sql += "       ,m.ID\n";
			sql += "       ,m.Name\n";
			sql += "       ,GETDATE()\n";
			sql += "       ,'积分蓝补'\n";
			sql += "       ,m.AvailableIntegral\n";
			sql += "       ,'管理员'\n";
			sql += "FROM Crm_member_card card_\n";
			sql += "INNER JOIN crm_member m ON card_.Member = m.PID\n";
			sql += "WHERE m.AvailableIntegral > 0\n";
			
			executeUpdateSql(sql);
			
		}
		
		private void importFromRwb(Workbook rwb){
			// The file is turned into beans before any table is touched, so a sheet that throws
			// while being read leaves the data as it was. An empty result, from a missing sheet or
			// no types, still goes on to back up and clear the tables.
			List<Crm_member> mbs = genMbs(rwb);
			
			//备份并清理原数据
			long time = System.currentTimeMillis();
			// Each backup uses SELECT INTO, which creates a new table named with the same
			// millisecond suffix, for example Crm_Member_1700000000000.
			String sql = String.format("SELECT * INTO Crm_MemberFinanceRecode_%d FROM Crm_MemberFinanceRecode",time);
			executeUpdateSql(sql);
			
			sql = String.format("SELECT * INTO Crm_IntegralRecode_%d FROM Crm_IntegralRecode",time);
			executeUpdateSql(sql);
			

			sql = String.format("SELECT * INTO Crm_member_card_%d FROM Crm_member_card",time);
			executeUpdateSql(sql);
			
			
			sql = String.format("SELECT * INTO Crm_Member_%d FROM Crm_Member",time);
			executeUpdateSql(sql);

			// Finance and points records go first, then cards, then members, so the rows that
			// refer to members are removed before the members.
			executeUpdateSql("DELETE FROM Crm_MemberFinanceRecode");
			executeUpdateSql("DELETE FROM Crm_IntegralRecode");

			executeUpdateSql("DELETE FROM Crm_member_card");

			executeUpdateSql("DELETE FROM Crm_Member");

			// Reseeding each identity to 0 on an emptied table makes the first imported row get 1,
			// assuming an increment of 1.
			executeUpdateSql("DBCC CHECKIDENT(Crm_MemberFinanceRecode,reseed,0)");
			executeUpdateSql("DBCC CHECKIDENT(Crm_IntegralRecode,reseed,0)");
			executeUpdateSql("DBCC CHECKIDENT(Crm_member_card,reseed,0)");
			executeUpdateSql("DBCC CHECKIDENT(Crm_Member,reseed,0)");

			tableModel.reflash();
			
			// 每1000条会员批量插入一次
			sql = "";
			// Rows are gathered into UNION ALL batches. After every 1000th member (i = 999, 1999,
			// ...) the batch is inserted and restarted, and the remainder goes in after the loop.
			// For example, 2500 members give inserts of 1000, 1000 and 500.
			for(int i = 0 ; i < mbs.size() ; i++)
			{
				Crm_member mb = mbs.get(i);
				
				if (!FunctionItemBase.isNull(sql))
				{
					sql += "UNION ALL\n";
				}
				
				sql += String.format("SELECT '%s'\n",escapeSql(mb.getOutID()));
				sql += String.format("       ,'%s'\n",escapeSql(mb.getID()));
				sql += String.format("       ,'%s'\n",escapeSql(mb.getName()));
				// Numbers go in unquoted through CommonFunc.formate. Enum values and dates are
				// quoted without escapeSql.
				sql += String.format("       ,%d\n",mb.getMemberType().getPID());
				sql += String.format("       ,'%s'\n",mb.getGender().toString());
				
				sql += String.format("       ,%s\n",CommonFunc.formate(mb.getAccountBalance()));
				sql += String.format("       ,%s\n",CommonFunc.formate(mb.getSumOfRecharge()));
				sql += String.format("       ,%s\n",CommonFunc.formate(mb.getAvailableIntegral()));
				sql += String.format("       ,%s\n",CommonFunc.formate(mb.getSumOfIntegral()));
				
				sql += String.format("       ,'%s'\n",FunctionItemBase.sdfDate.format(mb.getBirthday()));
				sql += String.format("       ,'%s'\n",escapeSql(mb.getPhone1()));
				sql += String.format("       ,'%s'\n",escapeSql(mb.getEmail()));
				sql += String.format("       ,'%s'\n",mb.getCertificateType().toString());
				sql += String.format("       ,'%s'\n",escapeSql(mb.getCertificateNo()));
				sql += String.format("       ,'%s'\n",escapeSql(mb.getAddress()));
				sql += String.format("       ,'%s'\n",mb.getStatus());
				sql += String.format("       ,'%s'\n",escapeSql(mb.getSpellName()));
				sql += String.format("       ,'%s'\n",FunctionItemBase.sdfDate.format(mb.getJoinTime()));
				
				if (((i + 1) % 1000) == 0)
				{
					insertMb(sql);
					sql = "";
				}
			}
			insertMb(sql);
			
			sql = "";
			sql += "UPDATE Crm_member\n";
			// Each member ID becomes its PID left-padded with zeros to 10 characters. RIGHT keeps
			// the last 10 characters of ten zeros followed by the number, so PID 42 gives
			// 0000000042.
			sql += "SET ID = RIGHT('0000000000'+CAST(PID AS VARCHAR) ,10)\n";
			
			executeUpdateSql(sql);
			
			//导入基础数据
			importCardInfo();
			importFinanceRecode();
			importIntegralRecode();
		}
		
		private Map<String,Integer> getMemberType(){
			String sql = "";
			sql += "SELECT PID\n";
			sql += "       ,Name\n";
			sql += "FROM Crm_member_type\n";
			sql += "ORDER BY ID\n";
			
			List<Object[]> data = executeSqlRetList(sql);
			// LinkedHashMap keeps the query's ID order. A repeated name keeps its first position
			// but takes the later PID.
			Map<String,Integer> map = new LinkedHashMap<String,Integer>();
			for(Object[] v : data){
				Integer pid = (Integer)v[0];
				String name = (String)v[1];
				
				map.put(name, pid);
				
			}
			
			return map;
		}

		private String getValue(Sheet ws,int row,int col){
			String ret ;
			try{
				// jxl takes the column first. A cell outside the sheet, or any other failure,
				// gives an empty string, so callers never receive null.
				ret = ws.getCell(col,row).getContents().trim();
			} catch(Exception e){
				ret = new String();
			}
			return ret;
		}		
	}
	
	private class ResyncWxMember extends AbstractAction{
		
		public ResyncWxMember(){
			super(getMessage("DspMember.cxtbwxhy")); //重新同步服务号会员
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			String sql = "";
			// Pairs every FromWX card with every non-FromWX card of the same member; members with
			// no such ordinary card are left out by the inner join. Each pair sends the member's
			// balance, points, type name and name, keyed by the FromWX card's Name, so a member
			// with two ordinary cards is sent twice.
			sql += "SELECT wxCard.Name cardID\n";
			sql += "       ,ISNULL(realCard.ID,mb.ID) realCardID\n";
			sql += "       ,mb.AccountBalance\n";
			sql += "       ,mb.AvailableIntegral\n";
			sql += "       ,mt.Name mtName\n";
			sql += "       ,mb.Name mbName\n";
			sql += "FROM Crm_member_card wxCard \n";
			sql += "INNER JOIN Crm_Member mb ON wxCard.Member = mb.PID\n";
			sql += "INNER JOIN Crm_member_type mt ON mb.MemberType = mt.PID\n";
			sql += "INNER JOIN Crm_member_card realCard ON realCard.Member = mb.PID AND ISNULL(realCard.FromWX,0) = 0\n";
			sql += "WHERE ISNULL(wxCard.FromWX,0) = 1\n";
			sql += "ORDER BY mb.ID\n";
			
			List<Object[]> data = executeSqlRetList(sql);
			for(Object[] v : data){
				String wxMbId = (String)v[0];
				String realCardID = (String)v[1];
				BigDecimal Balance = (BigDecimal)v[2];
				BigDecimal AvailableIntegral = (BigDecimal)v[3];
				String mtName = (String)v[4];
				String mbName = (String)v[5];
				
				//重新同步
				SmsMsgMaker.upgMemberInfoInBst(wxMbId, realCardID, Balance, AvailableIntegral, mtName, mbName);
				
			}
			
			// The completion message shows only after every row has been sent; an exception from a
			// send ends the action before it.
			JOptionPane.showMessageDialog
				(DspMember.this.owner,
				getMessage("DspMember.cxtbwxhycg")); // 重新同步完成
		}
	}
	
	private String writeM1Card() {
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();// 实例化读卡超类
		int icdev = theMWRFJavaAPI.rf_init((short) 0, 115200);

		if (icdev < 0) {

			JOptionPane
					.showMessageDialog(
							owner,
							getMessage("AddMemberCard.ljdkq"), //请将读卡器接上
							getMessage("Error"), //错误
							JOptionPane.ERROR_MESSAGE);
			return null;
		}

		try {

			// 获取卡序列号
			short shortRet = theMWRFJavaAPI.rf_card(icdev, (short) 1);
			if (shortRet != 0) {
				theMWRFJavaAPI.rf_beep(icdev, (short) 30); // 控制蜂鸣器蜂鸣

				JOptionPane
						.showMessageDialog(
								owner,
								getMessage("AddMemberCard.fangKa"), //请将IC发卡卡片放在读卡范围之内
								getMessage("Error"), //错误
								JOptionPane.ERROR_MESSAGE);
				return null;
			}

			long _Snr = theMWRFJavaAPI.getSnr();
			short blockID = 2;
			// 密码为拓展密码
			char[] INIT_KEY_A = new char[12];
			String ICCardKey = spring.getQjcsManager().getStrValue(QJCSManager.g_ICCardKey);
			if(ICCardKey == null)
			{
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.cardKeyNull"), getMessage("Error"), JOptionPane.ERROR_MESSAGE); // IC卡加密钥匙为空
				return null;
			}
			if(ICCardKey.length() != 12)
			{
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.cardKeyTwelve"), getMessage("Error"), JOptionPane.ERROR_MESSAGE); // IC卡加密钥匙不等于12位
				return null;
			}


			String ICCardKeyA = ICCardKey.substring(0, 6);
			String ICCardHexKeyA = GlobalFunctions.StrKeyToHexKey(ICCardKeyA);

			new String(ICCardHexKeyA).getChars(0, 12, INIT_KEY_A, 0);

			int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) 0, blockID,
					INIT_KEY_A);
			if (iRetA != 0) {
				logger.info("rf_load_key_hex fail");

				JOptionPane
						.showMessageDialog(
								owner,
								getMessage("AddMemberCard.feifaka"), //废发卡
								getMessage("Error"), //错误
								JOptionPane.ERROR_MESSAGE); // 验证密码失败

				return null;
			}

			short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) 0,
					blockID);
			if (retV != 0) // 验证是否通过
			{
				logger.info("rf_authentication fail");

				JOptionPane
						.showMessageDialog(
								owner,
								getMessage("AddMemberCard.kpyy"), //卡片应用
								getMessage("Error"), //错误
								JOptionPane.ERROR_MESSAGE); // 验证密码失败
				return null;
			}

			String str = "DS";

			// 生成16位字符串后写入卡片
			str = GlobalFunctions.genChar16Str(str);

			if (0 != theMWRFJavaAPI.rf_write(icdev, (short) (blockID * 4),
					str.toCharArray())) {

				JOptionPane
						.showMessageDialog(
								owner,
								getMessage("AddMemberCard.feifaka"), //废发卡
								getMessage("Error"), //错误
								JOptionPane.ERROR_MESSAGE);
				return null;
			}

			theMWRFJavaAPI.rf_beep(icdev, (short) 10);

			str = String.valueOf(_Snr);

			return str;

		} finally {
			theMWRFJavaAPI.rf_halt(icdev);
			theMWRFJavaAPI.rf_exit(icdev);
		}

	}

	private class reflashAction extends AbstractAction
	{
		reflashAction()
		{
			super(getMessage("QiYeXinXi.azdqhyzdsjszgxlssj")); // 检测当前会员账单数据是否是最新更新历史数据
		}
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Runs AutoUpgMB from the Spring action manager on the event thread and then reports
			// success. The button is shown only to staff ID "8888".
			AutoUpgMB ac = spring.getActionManager().getAutoUpgMB();
			ac.execute(); // 执行
			JOptionPane.showMessageDialog(owner, getMessage("QiYeXinXi.updatesuccessful")); // 数据更新成功
		}
	}
}
