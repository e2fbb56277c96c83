/*
 * Registers a staff member from a full-screen dialog. The user picks a member type from a paged
 * button panel and types a staff number, name and phone using the on-screen keyboard or the
 * handwriting pad. Up to three fingerprints are enrolled through the FingerAdp singleton, which
 * reports back through OnEnrolling and OnEnroll. Each enrolled fingerprint gets a card ID built
 * from the current time, shown in a disabled field, and its bytes are kept in the matching
 * fingerData field. On confirm the input is checked, the member is saved, and then a card and a
 * fingerprint record are saved for each filled card field. The shared fields curMT and
 * curFingerIdx link the button actions to these callbacks.
 */
package com.bralarel.qtyy.gui.member;

import com.bralarel.framework.beans.Crm_FingerInfo;
import com.bralarel.framework.beans.Crm_member;
import com.bralarel.framework.beans.Crm_member_card;
import com.bralarel.framework.beans.Crm_member_type;
import com.bralarel.framework.beans.HuiYuanCaZhuangTai;
import com.bralarel.framework.beans.HuiYuanZhuangTai;
import com.bralarel.framework.beans.ZhengJianLeiXing;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.finger.FingerAdp;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.KeyBoardPanelEx;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.com.WriterPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

/**
 * Implements FingerEnvReciver so that ReadVisualCard can pass this dialog to BeginEnroll, which
 * makes it the receiver of enrollment progress and results.
 */
public class FangTangYuanGongDengJiDlg extends PopDlgBase implements FingerAdp.FingerEnvReciver{

	public FangTangYuanGongDengJiDlg() {

	}

	public FangTangYuanGongDengJiDlg(Window owner) {
		super(owner);
	}

	/**
	 * Builds the whole window: title, entry fields, tip label, member type buttons, handwriting
	 * pad and keyboard all go into one GridBagLayoutEx. The window is then sized to 90 percent of
	 * the screen width and 80 percent of the height plus 6 pixels; on a 1920x1080 screen that is
	 * 1728x870.
	 */
	public void initComponents() {
		/* 标题 */
		JLabel title = new JLabel(getStr("HuiYuanDengJiDlg.title"));
		title.setFont(getFontInTextBox());
		title.setOpaque(false);
		title.setForeground(Color.white);
		title.setHorizontalAlignment(SwingConstants.CENTER);
		
		/* 提示信息 */
		bottomTips = new JLabel();
		bottomTips.setFont(getFontInTextBox());
		bottomTips.setOpaque(false);
		bottomTips.setForeground(Color.white);
		bottomTips.setHorizontalAlignment(SwingConstants.CENTER);

		/* 布局 */
		GridBagLayoutEx gx = new GridBagLayoutEx(8, 9, new Insets(0, 0, 0, 0));

		gx.addComponent(title, 0, 0, 9, 1);
		gx.addComponent(bottomTips, 0, 3, 9, 1);
		
		
		gx.addComponent(crtMenberTypePanel(), 0, 4, 2, 4);			// 会员类型
		gx.addComponent(crtEtfHandPanel(), 2, 4, 4, 4);		// 手写板
		gx.addComponent(crtKeyBoradPanel(), 6, 4, 3, 4);	// 键盘
		
		gx.addComponent(createHuiKuanInfPane(), 0,1, 9, 2);
		
		TransparentPanel panelTmp = new TransparentPanel();
		gx.doLayout(panelTmp);
		JPanel p = PanelWraper.wraper(panelTmp);
		setContentPane(p);

		/* 配置窗体 */
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		setUndecorated(true);
		setModal(true);
		setPreferredSize(new Dimension(scrSize.width * 9 / 10, scrSize.height * 8 / 10 + 6));
		setResizable(false);
		this.pack();
		setLocationRelativeTo(null);
		// The rounded shape is built from getWidth and getHeight, so it must come after pack(),
		// which sets the final size.
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0D, 0D, getWidth(), getHeight(), 20D, 20D));
		AWTUtilities.setWindowOpaque(this, false);		
	}

	
	/**
	 * Resets the form for a new entry. Setting curMT to null before the reload makes the first
	 * member type returned by the query the selected one.
	 */
	public void reflash(){
		this.tfCardID1.setText("");	
		this.tfCardID2.setText("");
		this.tfCardID3.setText("");
		this.tfMemberID.setText("");
		this.tfMemberName.setText("");
		this.tfPhone.setText("");
		this.tfMemberID.requestFocusInWindow();		
		curMT = null;
		reflashMTPanel();
	}
	
	/**
	 * Runs the member type query off the event thread; done() then rebuilds the buttons on the
	 * event thread. Each row is [ID, Name, Pid]. ID and Name are read as Strings, and Commit reads
	 * Pid as an Integer.
	 */
	private void reflashMTPanel(){
		new SwingWorker<Void, Void>(){

			List<Object[]> mtInfo;
			@Override
			protected Void doInBackground() throws Exception {		
				try {
					String sql="";
					sql += "SELECT [ID] \n";
					sql += "        ,[Name] \n";
					sql += "        ,[Pid] \n";
					sql += "FROM Crm_member_type\n";
					// If the query throws, the exception is only logged and mtInfo keeps its null
					// value.
					mtInfo = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}
			
			protected void done() {
				mtPanel.removeAllBtn();
				for(Object[] mt : mtInfo){
					// When no type is selected yet, the first row becomes the current type, so the
					// first button is the one highlighted.
					if(curMT == null){
						curMT = mt;
					}
					String curID = (String) curMT[0];
					String id = (String) mt[0];
					
					ButtonWrapper btn = new ButtonWrapper(new MemberType(mt));
					// The selected type gets the funcBtnBg image and every other type gets
					// kongtaiBtnBg; this is how the current choice is shown.
					if(curID.equals(id)){
						btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
					}else{
						btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
					}
				
					btn.setFont(getFontInBtn());
					mtPanel.addBtn(btn);
				}
				
				// Redisplays the buttons at the panel's current index, so the visible page stays
				// the same after a click rebuilds the list.
				mtPanel.reflash(mtPanel.getBtnIdx());
			};
		}.execute();						
	}
	
	/**
	 * The first row holds the staff number, name and phone inputs. The second row holds the three
	 * fingerprint buttons, each beside its card ID field.
	 */
	private JPanel createHuiKuanInfPane(){
		/* 控件 */
		JLabel lMemberID = new JLabel("工号：");
		JLabel lAcName = new JLabel("姓名：");
		JLabel lHuiKuanRen = new JLabel(getStr("KaWuGuanLiDlg.phone"));

		ButtonWrapper btnReadCard1 = new ButtonWrapper(new ReadVisualCard(FingerIdx.Finger1), DspTaiDlg.funcBtnBg);
		btnReadCard1.setFont(getFontInBtn());
		btnReadCard1.setText("指纹1");
		// Card ID fields are disabled so that only OnEnroll fills them, after a successful
		// enrollment.
		tfCardID1.setEnabled(false);

		ButtonWrapper btnReadCard2 = new ButtonWrapper(new ReadVisualCard(FingerIdx.Finger2), DspTaiDlg.funcBtnBg);
		btnReadCard2.setFont(getFontInBtn());
		btnReadCard2.setText("指纹2");
		tfCardID2.setEnabled(false);

		ButtonWrapper btnReadCard3 = new ButtonWrapper(new ReadVisualCard(FingerIdx.Finger3), DspTaiDlg.funcBtnBg);
		btnReadCard3.setFont(getFontInBtn());
		btnReadCard3.setText("指纹3");
		tfCardID3.setEnabled(false);

		
		/* 布局 */
		GridBagLayoutEx gx = new GridBagLayoutEx(2, 9, new Insets(3,3,3,3));
		gx.addComponent(createImgField(lMemberID, tfMemberID), 0, 0, 3, 1);
		gx.addComponent(createImgField(lAcName, tfMemberName), 3, 0, 3, 1);
		gx.addComponent(createImgField(lHuiKuanRen, tfPhone), 6, 0, 3, 1);

		gx.addComponent(createImgField(btnReadCard1, tfCardID1), 0, 1, 3, 1);
		gx.addComponent(createImgField(btnReadCard2, tfCardID2), 3, 1, 3, 1);
		gx.addComponent(createImgField(btnReadCard3, tfCardID3), 6, 1, 3, 1);

		JPanel pane = new TransparentPanel();
		gx.doLayout(pane);
		return PanelWraper.getBordPanel(pane, null, null, BORDER_BUTTOM, null);
	}	

	/**
	 * Puts a label or button on the left and a text field on the right, each with its own
	 * background image. Callers here pass only a JLabel or a ButtonWrapper, and the else branch
	 * relies on that for its JLabel cast.
	 */
	private JPanel createImgField(JComponent lbl, JTextField txt){
		/* 设置特征 */
		lbl.setFont(getFontInBtn());

		txt.setFont(getFontInBtn());
		txt.setForeground(FONT_COLOR);
		txt.setHorizontalAlignment(JTextField.CENTER);
		
		/* 布局 */
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(3, 0, 3, 0));
		
		if(lbl instanceof ButtonWrapper){
			lbl.setForeground(FONT_COLOR);
			gx.addComponent(new ComponentWrapper(lbl,accountBtnBg), 0, 0, 4, 1);
		}else{
			lbl.setForeground(Color.white);
			lbl.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
			((JLabel)lbl).setHorizontalAlignment(JLabel.RIGHT);
			gx.addComponent(lbl, 0, 0, 4, 1);
		}
		
		gx.addComponent(new ComponentWrapper(txt, inputFieldBg), 4, 0, 6, 1);	
		txt.setFocusable(true);
		// Every field built here gets a focus listener, which is what ties it to the keyboard and
		// handwriting pad.
		txt.addFocusListener(new TxtFocusListener(txt));
						
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);					
		return panel;		
	}
	
	/**
	 * 文本框获得焦点监听器
	 */
	private class TxtFocusListener extends FocusAdapter{

		JTextField txt;
		public TxtFocusListener(JTextField txt) {
			super();
			this.txt = txt;
		}

		@Override
		public void focusGained(FocusEvent e) {
			// Selecting all the text makes new input replace the old value. Both input panels are
			// then pointed at this field. The null checks matter because those panels are only
			// created by crtEtfHandPanel and crtKeyBoradPanel.
			txt.selectAll();
			if(writerPanel!=null){
				writerPanel.setCurTf(txt);
			}
			
			if(keyBoardPanelEx!=null){
				keyBoardPanelEx.setCurTf(txt);
			}
		}
		
	}
	
	/***************************************************************************
	 * 手写板
	 ***************************************************************************/

	private WriterPanel writerPanel;
	private JPanel crtEtfHandPanel(){
		// The pad gets this dialog as its owner.
		writerPanel  = new WriterPanel(this);
		JPanel panel  = new TransparentPanel(new BorderLayout());
		panel.add(writerPanel, BorderLayout.CENTER);
		return panel;
	}
	
	/***************************************************************************
	 * 键盘
	 ***************************************************************************/
	private KeyBoardPanelEx keyBoardPanelEx;
	private JPanel crtKeyBoradPanel(){
		keyBoardPanelEx = new KeyBoardPanelEx(getMessageSource());
	
		// Commit and Cancel sit below the keyboard, so confirming is reached from the keyboard
		// area.
		ButtonWrapper btnCommit = new ButtonWrapper(new Commit(), DspTaiDlg.funcBtnBg);
		btnCommit.setFont(getFontInBtn());
	
		ButtonWrapper btnCancel = new ButtonWrapper(new Cancel(), DspTaiDlg.funcBtnBg);
		btnCancel.setFont(getFontInBtn());
	
		GridBagLayoutEx gx = new GridBagLayoutEx(4, 2, new Insets(0, 0, 0, 0));
		gx.addComponent(keyBoardPanelEx,0, 0, 2, 3);
		gx.addComponent(btnCommit, 0, 3, 1, 1);
		gx.addComponent(btnCancel, 1, 3, 1, 1);
	
		JPanel panel = new JPanel();
		panel.setBackground(BACKGROUP_COLOR);
		gx.doLayout(panel);
		return panel;
	}
	
	
	private PanelCanBeTurnedForBtn mtPanel ;
	private JPanel crtMenberTypePanel(){
		mtPanel = new PanelCanBeTurnedForBtn(3, 1);
		// The panel is refreshed empty here; the type buttons are added later by reflashMTPanel.
		mtPanel.reflash();
		
		// The up and down buttons use the panel's own actions to page through the type buttons.
		ButtonWrapper btnUp = new ButtonWrapper(mtPanel.getUpAction(), UP_FORWORD);
		ButtonWrapper btnDown = new ButtonWrapper(mtPanel.getDownAction(), DOWN_FORWORD);
	
		GridBagLayoutEx gx = new GridBagLayoutEx(4, 2, new Insets(0, 0, 0, 0));
		gx.addComponent(mtPanel.getBtnPanel(),0, 0, 2, 3);
		gx.addComponent(btnUp, 0, 3, 1, 1);
		gx.addComponent(btnDown, 1, 3, 1, 1);
	
		JPanel panel = new JPanel();
		panel.setBackground(BACKGROUP_COLOR);
		gx.doLayout(panel);
		return panel;
	}
	
	
	private class MemberType extends AbstractAction{
		Object[] mt;
		public MemberType(Object[] mt) {
			// The button text is the Name column of the type row.
			super((String)mt[1]);
			this.mt = mt;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Clicking a type makes it current and rebuilds the panel so the highlight moves to
			// it.
			curMT = mt;
			reflashMTPanel();
		}
		
	}
	/***************************************************************************
	 * 确定
	 ***************************************************************************/
	private class Commit extends AbstractAction{

		public Commit() {
			super(getStr("AuthorizeDlg.qd"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// checkInput shows its own message, so a failed check simply stops here.
			if(!checkInput()){
				return;
			}
			
			Crm_member_type mt = new Crm_member_type();
			// Only the parent ID is set on the type object, taken from the Pid column of the
			// selected row.
			mt.setPID((Integer)curMT[2]);
			
			Crm_member mb = new Crm_member();
			mb.setAccountBalance(BigDecimal.ZERO);
			mb.setAddress("");
			mb.setAvailableIntegral(BigDecimal.ZERO);
			mb.setBirthday(new Date());
			mb.setCertificateNo("");
			mb.setCertificateType(ZhengJianLeiXing.SFZ);
			mb.setComment("");
			mb.setCompany("");
			mb.setCreditLine(BigDecimal.ZERO);
			// The member ID is the selected type ID followed by the zero-padded staff number,
			// built the same way as in the duplicate check.
			mb.setID(genMemberID());
			mb.setJoinTime(new Date());
			mb.setMemberType(mt);
			mb.setName(tfMemberName.getText());
			mb.setPhone1(tfPhone.getText());
			mb.setSpellName(converterToFirstSpell(mb.getName()));
			mb.setStatus(HuiYuanZhuangTai.ZC);
			mb.setSumOfConsume(BigDecimal.ZERO);
			mb.setSumOfIntegral(BigDecimal.ZERO);
			mb.setSumOfRecharge(BigDecimal.ZERO);
			
			// The member is saved before its cards because each card refers to it.
			saveOrUpdate(mb);
			
			// addMemberCard skips blank fields, so only enrolled fingerprints create cards. Field
			// 1 is always filled because checkInput requires it.
			addMemberCard(tfCardID1.getText(), fingerData1, mb);
			addMemberCard(tfCardID2.getText(), fingerData2, mb);
			addMemberCard(tfCardID3.getText(), fingerData3, mb);
			
			showMessageDialog(getStr("HuiYuanDengJiDlg.djcg"));	
			// Only the text fields are cleared after success. curMT is kept, so the next
			// registration uses the same member type.
			tfMemberID.setText("");
			tfMemberName.setText("");
			tfPhone.setText("");
			tfCardID1.setText("");
			tfCardID2.setText("");
			tfCardID3.setText("");
			tfMemberID.requestFocusInWindow();
		}
		
		/**
		 * Reuses an existing card with the same ID if one loads, otherwise creates one. The
		 * fingerprint record is saved under the same ID as the card.
		 */
		private void addMemberCard(String cardId, byte[] fingerData, Crm_member member){
			if(isNull(cardId)){
				return;
			}
			
			Calendar now = Calendar.getInstance();
			
			/** save card */
			String sql = String.format("WHERE ID = '%s'", cardId);
			Crm_member_card card = (Crm_member_card) loadBean("Crm_member_card", sql);
			if(card == null){
				card = new Crm_member_card();
			}
			
			card.setID(cardId);
			card.setBeginDate(now.getTime());
			card.setMakeDate(now.getTime());
			// Calendar.add changes now in place, so the begin and make dates must be set before
			// this line. The validity date ends up one year after them.
			now.add(Calendar.YEAR, 1);
			card.setPeriodOfValidity(now.getTime());
			card.setStatus(HuiYuanCaZhuangTai.ZC);
			card.setMember(member);
			card.setYaJin(BigDecimal.ZERO);
			saveOrUpdate(card);
			
			/** save finger info */
			if(fingerData != null){
				Crm_FingerInfo fingerInfo = new Crm_FingerInfo();
				fingerInfo.setID(cardId);
				// The raw fingerprint bytes are turned into a Blob before saving.
				fingerInfo.setFingerData(HibernateFactorySupport.ObjectToBlob(fingerData));
				saveOrUpdate(fingerInfo);
			}
		}
		
		/**
		 * Pads the staff number on the left with zeros to eight characters, then puts the type ID
		 * in front. For type "01" and staff number "123" this gives "01" + "00000123" =
		 * "0100000123".
		 */
		private String genMemberID(){
			String mtID = (String)curMT[0];
			String mbId = tfMemberID.getText();
			int count = 8 - mbId.length();
			for(int i=0; i<count; i++){
				mbId = "0" + mbId;
			}
			mbId = mtID + mbId;
					
			return mbId;
		}
		/**
		 * Checks in order and stops at the first failure with a message: staff number present, at
		 * most 8 characters, name present, fingerprint 1 enrolled, a type selected, and finally
		 * that the composed ID is not already used.
		 */
		private Boolean checkInput(){
			if(isNull(tfMemberID.getText())){
				showMessageDialog("请您输入工号，谢谢！");
				tfMemberID.requestFocusInWindow();
				return false;
			}
			
			if(tfMemberID.getText().length() > 8){
				showMessageDialog("工号不能超过8位，请您重新输入，谢谢！");
				tfMemberID.selectAll();
				tfMemberID.requestFocusInWindow();
				return false;
			}
			
			if(isNull(tfMemberName.getText())){
				showMessageDialog(getStr("HuiYuanDengJiDlg.srhymc"));
				return false;
			}
			
			if(isNull(tfCardID1.getText())){
				showMessageDialog("请您 输入指纹1，谢谢！");
				return false;
			}
			
			if(curMT == null){
				showMessageDialog(getStr("HuiYuanDengJiDlg.xzhylx"));
				return false;
			}
			
			// Builds the ID the same way as genMemberID so the duplicate check looks up exactly
			// the ID that Commit will save.
			String mtID = (String)curMT[0];
			String mbId = tfMemberID.getText();
			int count = 8 - mbId.length();
			for(int i=0; i<count; i++){
				mbId = "0" + mbId;
			}
			mbId = mtID + mbId;
			
			// 转义单引号，防止 SQL 注入
			String sql = "";
			sql += "SELECT COUNT(1)\n";
			sql += "FROM Crm_member\n";
			sql += String.format("WHERE ID = '%s'\n", mbId.replace("'", "''"));
			
			Integer num = (Integer) executeSqlRetObj(sql);
			
			// Any count other than zero means another member already has this ID.
			if(num != 0){
				showMessageDialog("工号不能重复，请您重新输入，谢谢！");
				tfMemberID.selectAll();
				tfMemberID.requestFocusInWindow();
				return false;
			}
			 
			return true;
		}
	}

	/***************************************************************************
	 * 取消
	 ***************************************************************************/
	private class Cancel extends AbstractAction{

		public Cancel() {
			super(getStr("AuthorizeDlg.qx"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Hides and disposes of the dialog, then calls CancelEnroll on the shared FingerAdp
			// instance.
			setVisible(false);
			dispose();
			FingerAdp.getInstance().CancelEnroll();
		}		
	}
	/***************************************************************************
	 * 采集指纹
	 ***************************************************************************/
	private class ReadVisualCard extends AbstractAction{
		FingerIdx fingerIdx;
		public ReadVisualCard(FingerIdx fingerIdx) {
			this.fingerIdx = fingerIdx;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Records which slot the next OnEnroll result goes to, and clears that slot's old data
			// and card ID before enrollment starts.
			curFingerIdx = fingerIdx;
			switch(fingerIdx){
			case Finger1 : fingerData1 = null; tfCardID1.setText(""); break;
			case Finger2 : fingerData2 = null; tfCardID2.setText(""); break;
			case Finger3 : fingerData3 = null; tfCardID3.setText(""); break;
			default: break;
			}
			
			FingerAdp finger = FingerAdp.getInstance();
			if(finger.BeginEnroll(FangTangYuanGongDengJiDlg.this)){
				return;
			}
		}		
	}

	/**
	 * Card ID fields 1 to 3 pair with fingerData1 to fingerData3 in the same order, and they are
	 * filled together in OnEnroll.
	 */
	private JTextField tfMemberID = new JTextField();
	private JTextField tfMemberName = new JTextField();
	private JTextField tfPhone = new JTextField();
	private JTextField tfCardID1 = new JTextField();
	private JTextField tfCardID2 = new JTextField();
	private JTextField tfCardID3 = new JTextField();
	
	private byte[] fingerData1;
	private byte[] fingerData2;
	private byte[] fingerData3;
	
	private JLabel bottomTips;
	
	@Override
	public void OnCapture(String cardId) {
		
	}

	@Override
	public void OnEnroll(String errMsg, byte[] fingerData) {
		// A null result ends here, which leaves the tip label showing the last OnEnrolling
		// message; errMsg is not used.
		if(fingerData == null){
			return;
		}
		
		bottomTips.setText("指纹采集成功！");
		bottomTips.setForeground(Color.white);
		
		switch(curFingerIdx){
		case Finger1 :
			// The card ID is the current time in milliseconds as decimal digits, usually 13 of
			// them.
			tfCardID1.setText(String.valueOf(System.currentTimeMillis()));
			fingerData1 = fingerData;
			break;
		case Finger2 :
			tfCardID2.setText(String.valueOf(System.currentTimeMillis()));
			fingerData2 = fingerData;
			break;
		case Finger3 :
			tfCardID3.setText(String.valueOf(System.currentTimeMillis()));
			fingerData3 = fingerData;
			break;
		default: return;
		}	
	}

	@Override
	public void OnEnrolling(String msg) {
		bottomTips.setText(msg);
		// A message containing the word for failure ("失败") is shown in red; any other message is
		// shown in white.
		if(msg.contains("失败")){
			bottomTips.setForeground(Color.RED);
		}else{
			bottomTips.setForeground(Color.white);
		}
	}

	private enum FingerIdx{Finger1, Finger2, Finger3}

	/**
	 * Starts at Finger1 until a fingerprint button sets it.
	 */
	private FingerIdx curFingerIdx = FingerIdx.Finger1;
	public static final String inputFieldBg = getImgPath("input_backgroup/", "field_Bg4.png");
	private static final String accountBtnBg = getImgPath("button_backgroup/", "3r.png");
	/**
	 * Holds the selected [ID, Name, Pid] row from the type query. It is null until done() selects
	 * a row or a type button is clicked.
	 */
	private Object[] curMT;
}
