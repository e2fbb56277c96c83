/*
 * A modal, undecorated login dialog that authorizes one user by staff ID and password. The ID can
 * be typed or entered on the on-screen keypad, supplied by a card reader writing into the ID
 * field, or delivered by FingerAdp through OnCapture. Every input path ends in commit(), which
 * warns about expiry, loads the user in the background, and checks the password on the event
 * thread. If the checks pass, commit() stores the user through setAuthorizeUser, runs the
 * float-cash check and closes the dialog. Callers run initComponents once, then reflash before
 * each show, and read getAuthorizeUser after the modal setVisible(true) returns.
 */
package com.bralarel.qtyy.gui;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.Staff;
import com.bralarel.framework.beans.WSType;
import com.bralarel.framework.beans.XiTionGuanLiYuan;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.finger.FingerAdp;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.dan.ShuRuBeiYongJinDlg;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Implements FingerEnvReciver so FingerAdp can deliver card IDs to OnCapture while capture is
 * running, which is from setVisible(true) until setVisible(false).
 */
public class AuthorizeDlg extends PopDlgBase implements FingerAdp.FingerEnvReciver{

	public AuthorizeDlg(){
		super();
	}

	public AuthorizeDlg(Window owner) {
		super(owner);
	}

	/*授权用户*/
	public void setAuthorizeUser(XiTongYongHu authorizeUser){
		// Only commit's done() sets a non-null user, and only after the password checks pass;
		// reflash resets it to null. A null after the dialog closes therefore means cancel or no
		// successful login since the last reflash.
		this.authorizeUser = authorizeUser;
	}
	public XiTongYongHu getAuthorizeUser(){
		return authorizeUser;
	}

	//提示文本
	public void setTips(String tips){
		// Holds a message key rather than display text, because reflash resolves it through getStr
		// before showing it.
		this.tips = tips;
	}
	public String getTips(){
		return this.tips;
	}

	/**
	 * Must run before reflash or setVisible, since both use tipsLabel and the text fields created
	 * here. The layout puts the tips label and the two input rows above the keypad, with the OK
	 * and cancel buttons on the right.
	 */
	public synchronized void initComponents(){
		/*提示标签*/
		tipsLabel = new JLabel(" ");
		tipsLabel.setIcon(ImageManager.getImgIcon(person));
		tipsLabel.setFont(getFontInTextBox());
		tipsLabel.setOpaque(false);
		tipsLabel.setForeground(Color.white);
		tipsLabel.setHorizontalAlignment(SwingConstants.LEFT);

		JPanel northPanel = new TransparentPanel(new BorderLayout());
		northPanel.add(tipsLabel,BorderLayout.NORTH);
		JPanel p = createFieldPanel();
		fixSize(p,new Dimension(0,150));
		northPanel.add(p,BorderLayout.CENTER);
		JPanel centerPanel = new TransparentPanel(new BorderLayout());
		centerPanel.add(createNumberPanel(),BorderLayout.CENTER);
		centerPanel.add(createBtnPanel(),BorderLayout.EAST);

		TransparentPanel contentPanel = new TransparentPanel(new BorderLayout());
		contentPanel.add(northPanel,BorderLayout.NORTH);
		contentPanel.add(centerPanel,BorderLayout.CENTER);

		contentPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		setContentPane(PanelWraper.wraper(contentPanel));

		//设置控件焦点次序
		setFocusTraversalPolicyEx();

		setUndecorated(true);
		setModal(true);

		setPreferredSize(new Dimension(650,450));

		pack();
		setLocationRelativeTo(null);
		// Must follow pack(), because the rounded shape is sized from getWidth()/getHeight(); the
		// two 20.0 values are the corner arc sizes.
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0.0D,0.0D,
				getWidth(),getHeight(), 20.0D, 20.0D));
		AWTUtilities.setWindowOpaque(this, false);
	}

	/**
	 * Tab cycles tfYhzh, tfYhmm, btnQd, btnQx and back to tfYhzh; Shift+Tab runs the reverse. For
	 * example, Shift+Tab from tfYhzh wraps to btnQx. A component not in this cycle moves forward
	 * to tfYhzh and backward to btnQd.
	 */
	public void setFocusTraversalPolicyEx(){
		setFocusTraversalPolicy(new FocusTraversalPolicy() {

			@Override
			public Component getLastComponent(Container aContainer) {
		        return btnQx;
			}

			@Override
			public Component getFirstComponent(Container aContainer) {
				return tfYhzh;
			}

			@Override
			public Component getDefaultComponent(Container aContainer) {
		        return tfYhzh;
			}

			@Override
			public Component getComponentBefore(Container aContainer, Component aComponent) {
		    	if(aComponent.equals(tfYhzh))return btnQx;
		    	else if(aComponent.equals(tfYhmm))return tfYhzh;
		    	else if(aComponent.equals(btnQd))return tfYhmm;
		    	else return btnQd;
			}

			@Override
			public Component getComponentAfter(Container aContainer, Component aComponent) {
		    	if(aComponent.equals(tfYhzh))return tfYhmm;
		    	else if(aComponent.equals(tfYhmm))return btnQd;
		    	else if(aComponent.equals(btnQd))return btnQx;
		    	else return tfYhzh;
			}
		});
	}

	//是否显示该对话框
	public void setVisible(boolean b){
		// Capture starts before the dialog is shown, because the modal super.setVisible(true)
		// blocks until the dialog is hidden. Hiding cancels capture, and this includes the
		// setVisible(false) calls in commit and ActionQx.
		setReadingCard(b);
		super.setVisible(b);
	}

	/**
	 * Clears both fields and the previous result so a reused dialog never reports an earlier
	 * login.
	 */
	public synchronized void reflash(){
		if(getTips()!=null)
			tipsLabel.setText(getStr(getTips()));
		tfYhzh.setText("");
		tfYhmm.setText("");
		setAuthorizeUser(null);
	}

	private JPanel createFieldPanel(){
		btnSelete = new JButton(new ActionXzyhzh());
		btnSelete.setFont(getFontInBtn());
		btnSelete.setPreferredSize(new Dimension(110,comHigth));
		btnSelete.setBorder(null);
		btnPWSelete = new JButton(new ActionXzyhmm());
		btnPWSelete.setFont(getFontInBtn());
		btnPWSelete.setPreferredSize(new Dimension(110,comHigth));
		btnPWSelete.setBorder(null);
		tfYhzh = new JTextField();
		// Replaces the ID field's document right after construction, so card-reader prefix and
		// suffix handling is in place before any listener or input reaches the field.
		iCcardInput();
		//监听键盘的回车键事件
		tfYhzh.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				//esc 直接关闭
				if(e.getKeyCode()==KeyEvent.VK_ESCAPE){
					btnNO.doClick();
					return;
				}
				// Only Enter continues past here, and an ID that isNull rejects is ignored.
				if(e.getKeyCode()!=KeyEvent.VK_ENTER)
					return;
				if(isNull(tfYhzh.getText()))return;

				/*刷卡器不带前后缀字符时，按卡号查找用户并直接登录*/
				Boolean shuaKaQiYongDouHao = QJCSInMemManager.getInstance().
											getBoolValue(QJCSManager.g_IDCardReaderNoIncludePrePost, false);
				// When the reader sends bare card numbers, Enter treats the typed ID as a card
				// number. A match fills both fields and logs in at once; otherwise focus moves to
				// the password field with its contents selected, so the next input replaces them.
				if(shuaKaQiYongDouHao){
					Object[] np = getUserNP(tfYhzh.getText());
					if(np!=null){
						tfYhzh.setText((String)np[0]);
						tfYhmm.setText((String)np[1]);
						commit();
						return;
					}
				}
				tfYhmm.selectAll();
				tfYhmm.requestFocusInWindow();
			}
		});
		//获取focus自动设置当前TextField为它获取
		tfYhzh.addFocusListener(new FocusListener(){
			@Override
			public void focusLost(FocusEvent e) {}
			@Override
			public void focusGained(FocusEvent e) {
				// The keypad writes into whichever field last gained focus, so each field
				// registers itself here.
				keyBoardPanel.setCurTf(tfYhzh);
			}
		});
		tfYhzh.setBorder(BorderFactory.createEmptyBorder(0,0,0,gapInBorder));
		tfYhzh.setFont(getFontInTextBox());
		tfYhzh.setForeground(Color.darkGray);

		//设置标签
		JLabel tflable = new JLabel(getStr("AuthorizeDlg.password"));
		tflable.setForeground(Color.darkGray);
		tflable.setFont(getFontInTextBox());
		tflable.setBorder(BorderFactory.createEmptyBorder(0,20,0,gapInBorder));

		//user 输入控件
		JPanel zhangHaoPanel = new TransparentPanel();
		zhangHaoPanel.setLayout(new BorderLayout(13,13));

		JImagePane tfPanel = new JImagePane();
		tfPanel.setOpaque(false);
		tfPanel.setBackgroundImage(inputFieldBg,"Scaled");
		fixSize(tfPanel,new Dimension(0,comHigth));
		fixSize(zhangHaoPanel,new Dimension(0,comHigth));
		tfPanel.setLayout(new BorderLayout(10,10));
		tflable.setOpaque(false);
		tfYhzh.setOpaque(false);
		tfPanel.add(tflable,BorderLayout.WEST);
		tfPanel.add(tfYhzh,BorderLayout.CENTER);
		zhangHaoPanel.add(tfPanel,BorderLayout.CENTER);
		zhangHaoPanel.add(new ButtonWrapper(btnSelete,selectBtnBg),BorderLayout.EAST);

		tfYhmm = new JPasswordField();
		tfYhmm.setEchoChar('*');
		//监听键盘的回车键事件
		tfYhmm.addKeyListener(new KeyAdapter(){
		public void keyPressed(KeyEvent e){
				// Enter triggers the OK wrapper, the same as pressing OK; Escape triggers the
				// cancel wrapper.
				if (e.getKeyChar() == '\n')btnOK.doClick();
				else if(e.getKeyCode()==KeyEvent.VK_ESCAPE){
					btnNO.doClick();
				}
			}
		});
		//获取focus自动设置当前TextField为它获取
		tfYhmm.addFocusListener(new FocusListener(){
			@Override
			public void focusLost(FocusEvent e) {}
			@Override
			public void focusGained(FocusEvent e) {
				keyBoardPanel.setCurTf(tfYhmm);
			}
		});

		tfYhmm.setBorder(BorderFactory.createEmptyBorder(0,0,0,gapInBorder));
		tfYhmm.setFont(getFontInTextBox());
		tfYhmm.setForeground(Color.darkGray);

		//设置标签
		JPanel passwordPanel = new TransparentPanel();
		passwordPanel.setLayout(new BorderLayout(13,13));
		JLabel pwlable = new JLabel(getStr("AuthorizeDlg.userName"));
		pwlable.setForeground(Color.darkGray);
		pwlable.setBorder(BorderFactory.createEmptyBorder(0,20,0,gapInBorder));
		pwlable.setFont(getFontInTextBox());

		//password 输入控件
		JImagePane pwPanel = new JImagePane();
		pwPanel.setOpaque(false);
		pwPanel.setBackgroundImage(inputFieldBg,"Scaled");
		fixSize(pwPanel,new Dimension(0,comHigth));
		pwPanel.setLayout(new BorderLayout(10,10));
		pwlable.setOpaque(false);
		tfYhmm.setOpaque(false);
		pwPanel.add(pwlable,BorderLayout.WEST);
		pwPanel.add(tfYhmm,BorderLayout.CENTER);
		passwordPanel.add(pwPanel,BorderLayout.CENTER);
		passwordPanel.add(new ButtonWrapper(btnPWSelete,selectBtnBg),BorderLayout.EAST);


		JPanel fieldPanel = new TransparentPanel();
		PanelBuilder pb = new PanelBuilder();
		// Each addLn starts a new grid row with horizontal fill: account row, blank spacer row,
		// password row.
		pb.setGridBagConstraints(new GridBagConstraints(0,0,1,1,1,1,
				GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(10,13,0,13),0,0));
		pb.addLn(zhangHaoPanel);
		pb.addBlankLn();
		pb.addLn(passwordPanel);
		pb.doLayout(fieldPanel);
		return fieldPanel;
	}

	private JPanel createNumberPanel(){
		keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(getMessageSource());
		keyBoardPanel.setShowDianBtn(false);
		keyBoardPanel.init();
		keyBoardPanel.setBorder(BorderFactory.createEmptyBorder(12,12,12,12));
		return keyBoardPanel;
	}

	private JPanel createBtnPanel(){
		JPanel yesOrNoPanel = new TransparentPanel();
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0,0,1,1,1,1,
				GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(3,3,4,3),0,0));
		btnQd = new JButton(new ActionQd());
		btnQd.setPreferredSize(new Dimension(110,120));
		btnQd.setFont(getFontInBtn());
		btnQx = new JButton(new ActionQx());
		btnQx.setPreferredSize(new Dimension(110,120));
		btnQx.setFont(getFontInBtn());

		// The wrappers draw the background images around btnQd/btnQx, and the key handlers click
		// these wrappers rather than the inner buttons.
		btnOK = new ButtonWrapper(btnQd,okBtnBg);
		btnNO = new ButtonWrapper(btnQx,noBtnBg);
		pb.addLn(btnOK);
		pb.addLn(btnNO);
		pb.doLayout(yesOrNoPanel);
		yesOrNoPanel.setBorder(BorderFactory.createEmptyBorder(10,0,10,10));
		return yesOrNoPanel;
	}

	private void setReadingCard(Boolean readingCard){
		// The lock keeps overlapping show and hide calls from interleaving BeginCapture and
		// CancelCapture.
		synchronized(readingCardLock){
			this.readingCard = readingCard;
			if(readingCard)FingerAdp.getInstance().BeginCapture(this);
			else FingerAdp.getInstance().CancelCapture();
		}
	}

	/**
	 * SQL 字符串字面量中的单引号转义
	 */
	private static String escapeSql(String s){
		// Doubles each single quote so the value stays inside the quoted SQL literal; for example,
		// ab'c becomes ab''c. A null input returns null.
		return s==null?null:s.replace("'","''");
	}

	/**
	 * 获取登录用户名-密码
	 * @param cardId
	 */
	private Object[] getUserNP(String cardId){
		// The result is cast to Object[], which callers read as element 0 = staff ID and element 1
		// = password; null means no user is linked to that card.
		String sql = "SELECT staff.StaffID,staff.MiMa\n";
		sql += "FROM Crm_member_card member_card\n";
		sql += "INNER JOIN XiTongYongHu staff ON member_card.[staff] = staff.PID\n";
		sql += String.format("WHERE member_card.[ID] = '%s'",escapeSql(cardId));
		return (Object[])executeSqlRetObj(sql);
	}
	//定义接口之后的实现
	@Override
	public void OnCapture(String cardId) {
		//获取登录用户名-密码
		String sql = "";
		// Runs the same card-to-user lookup as getUserNP. A match fills both fields and commits;
		// an unknown card returns without changing the fields.
		sql += "SELECT usr_.StaffID\n";
		sql += "       ,usr_.MiMa\n";
		sql += "FROM Crm_member_card card_\n";
		sql += "INNER JOIN XiTongYongHu usr_ ON card_.Staff = usr_.PID\n";
		sql += String.format("WHERE card_.ID = '%s'\n",escapeSql(cardId));
		Object[] v = (Object[])executeSqlRetObj(sql);
		if(v==null)return;
		//设置登录用户名-密码
		tfYhzh.setText((String)v[0]);
		tfYhmm.setText((String)v[1]);
		//提交登录
		commit();
	}

	/**
	 * Enrollment callbacks are required by the interface but do nothing in this dialog.
	 */
	@Override
	public void OnEnroll(String id, byte[] data)  {
	}

	@Override
	public void OnEnrolling(String msg) {
	}


		/**
		 * iCCard输入监听
		 */
		private void iCcardInput(){
			// Each insert is screened. A reader prefix clears the field and starts a card read,
			// and the following characters are inserted normally. A suffix that arrives after a
			// prefix looks up the accumulated text instead of being inserted. For example, prefix,
			// 12345, suffix leaves 12345 in the field and then logs in or clears it. A suffix
			// without an earlier prefix is inserted as ordinary text.
			tfYhzh.setDocument(new PlainDocument(){
				Boolean hasInputcomma = false;
	            @Override
	            public void insertString(int offset, String text, AttributeSet attr)
						throws BadLocationException {
					if(IDCardManager.isPreFixChar(text)){
						hasInputcomma = true;
						tfYhzh.setText("");
					}
	            	else if(IDCardManager.isPostFixChar(text) && hasInputcomma){
						hasInputcomma = false;
						//设置员工号和密码
						Object[] np = getUserNP(tfYhzh.getText());
						//未找到对应用户,清空TextField
						if(np==null){
							tfYhzh.setText("");
							return;
						}
						//设置登录用户名-密码
						tfYhzh.setText((String)np[0]);
						tfYhmm.setText((String)np[1]);
						//提交登录
						commit();
					}else super.insertString(offset, text, attr);
	            }
	        });
		}

		/**
		 * Returning true lets commit close the dialog, and false keeps it open. A disabled setting
		 * or a JLLD workstation returns true, and no workstation returns false. Otherwise, any
		 * active shift record or any float record returns true. Failing both, the float entry
		 * dialog decides the result.
		 */
		private Boolean setBeiYongJin(){
			//判断是否是否启用备用金，如果是则进行输入备用金
			String paraKey = QJCSManager.g_IsQiYongBeiYongJin;
			Boolean isByj = SpringContextAdapter.getInstance().getQjcsManager().
																	getBoolValue(paraKey, false);
			//不启用就直接返回true,不再进行备用金输入
			if(!isByj)return true;

			//如果是 则进行备用金输入，先判断交班
			QJCSManager qjcs = SpringContextAdapter.getInstance().getQjcsManager();
			Prn_WorkStation ws = qjcs.getWorkstation();
			if(ws==null)return false;
			if(ws.getModel()==WSType.JLLD)return true;

			Boolean tongYiJiaoBan = QJCSInMemManager.getInstance().
					getBoolValue(QJCSManager.g_DuoShouYinDianTongYiJiaoBan, false);

			//先获取交班总数
			String stationID =  ws.getID();
			String stationName = ws.getName();

			String sql = "SELECT COUNT(1)\n";
			sql += "FROM JiaoBanXinXi\n";
			// With unified handover, active shift records are counted across all stations;
			// otherwise only this station's records are counted.
			if(tongYiJiaoBan)sql += "WHERE Alive = 1\n";
			else sql += String.format("WHERE StationID = '%s'",stationID) + "      AND Alive = 1\n";
			Integer jbsl = (Integer)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
			//如果有交班信息则直接返回
			if(jbsl!=null&&jbsl>0)return true;
			//否则 获取备用金 如果有可以进行交班
			sql = "SELECT COUNT(1)\n";
			sql += "FROM Prn_BeiYongJin\n";
			// The float count is limited to this station only when handover is per station.
			if(!tongYiJiaoBan)sql+=String.format("WHERE ID = '%s'",stationID);
			Integer byjsl = (Integer)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
			//如果有备用金信息则直接返回
			if(byjsl!=null&&byjsl>0)return true;

			//否则 调出备用金录入框，进行输入
			ShuRuBeiYongJinDlg dlg = getDlgManager().getShuRuBeiYongJinDlg();
			dlg.setStationID(stationID);
			dlg.setStationName(stationName);
			dlg.reflash();
			dlg.setVisible(true);
			return dlg.getDataChanged();
		}
		private void commit(){
			// The ID is read here on the event thread and captured as final for the background
			// query.
			final String userName = tfYhzh.getText();
			if(userName==null||userName.equals("")){
				showMessageDialog(this,getStr("AuthorizeDlg.inputUserName"),getStr("Tips"),JOptionPane.INFORMATION_MESSAGE);
				tfYhzh.requestFocus();
				return;
			}

			//时间判断
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
			Calendar overTime =ActionBase.getOverTime();
			Calendar now = Calendar.getInstance();
			int diff = CommonFunc.daysBetween(now.getTime(), overTime.getTime());
			if(diff<=0){
				String tips = getStr("AuthorizeDlg.overTime");
				showMessageDialog(tips);
			}else if(diff<10){
				String tips = String.format(getStr("AuthorizeDlg.overTimeTips"), sdfDate.format(overTime.getTime()));
				showMessageDialog(tips);
			}

			// The user lookup runs off the event thread in doInBackground, and every Swing access
			// happens in done() on the event thread. The worker's curUser field carries the result
			// between the two.
			SwingWorker<Void,Void> worker = new SwingWorker<Void, Void>(){

				@Override
				protected Void doInBackground() throws Exception {
					String whereSql = String.format("where staffID = '%s'",escapeSql(userName));
					curUser = (XiTongYongHu)loadBean(XiTongYongHu.class.getSimpleName(),whereSql);
					return null;
				}
				@Override
				protected void done(){
					if(curUser==null){
						showMessageDialog(AuthorizeDlg.this,getMessageSource()
								.getMessage("AuthorizeDlg.invalidateUser", new String[]{tfYhzh.getText()}),
										getStr("Tips"),JOptionPane.INFORMATION_MESSAGE);
						tfYhzh.setText("");
						tfYhmm.setText("");
						tfYhzh.requestFocus();
						return;
					}else{
						// A Staff password is compared with the stored MiMa only when MiMa is
						// non-null. A XiTionGuanLiYuan's expected password is
						// Authenticator.genPwd(userName). Any other loaded type skips both checks.
						if((curUser instanceof Staff)&&(curUser.getMiMa()!=null
								&&!curUser.getMiMa().equals(tfYhmm.getText())))
						{
							showMessageDialog(AuthorizeDlg.this,getStr("AuthorizeDlg.invalidatePwd"),getStr("Tips"),JOptionPane.INFORMATION_MESSAGE);
							tfYhmm.setText("");
							tfYhmm.requestFocus();
							return ;
						}else if((curUser instanceof XiTionGuanLiYuan)&&
								!Authenticator.genPwd(userName).equals(tfYhmm.getText()))
						{
							showMessageDialog(AuthorizeDlg.this,getStr("AuthorizeDlg.invalidatePwd"),getStr("Tips"),JOptionPane.INFORMATION_MESSAGE);
							tfYhmm.setText("");
							tfYhmm.requestFocus();
							return ;
						}
					}
					// The user is stored before the float check, so if setBeiYongJin returns false
					// the dialog stays open with authorizeUser already set.
					setAuthorizeUser(curUser);
					//判断是否是否启用备用金，如果是则进行输入备用金
					if(!setBeiYongJin())return;
					setVisible(false);
					// setVisible(false) also cancels card capture through the overridden
					// setVisible before dispose.
					dispose();
				}
				private XiTongYongHu curUser=null;
			};
			worker.execute();
		}
		class ActionXzyhzh extends AbstractAction{
			ActionXzyhzh(){
				super(getStr("AuthorizeDlg.xz"));
			}
			@Override
			public void actionPerformed(ActionEvent e) {
				// Focuses the field and selects its text so keypad or typed input overwrites it.
				tfYhzh.requestFocusInWindow();
				tfYhzh.selectAll();
			}
		}
		class ActionXzyhmm extends AbstractAction{
			ActionXzyhmm(){
				super(getStr("AuthorizeDlg.xz"));
			}
			@Override
			public void actionPerformed(ActionEvent e) {
				tfYhmm.requestFocusInWindow();
				tfYhmm.selectAll();
			}
		}

		class ActionQd extends AbstractAction{
			ActionQd(){
				super(getStr("AuthorizeDlg.qd"));
			}
			@Override
			public void actionPerformed(ActionEvent e) {
				commit();
			}
		}

		class ActionQx extends AbstractAction{
			ActionQx(){
				super(getStr("AuthorizeDlg.qx"));
			}
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel leaves authorizeUser unchanged, which is null if reflash ran before the
				// show.
				setVisible(false);
				dispose();
			}
		}
		/**
		 * Pixel height shared by both select buttons and both input rows.
		 */
		private int comHigth = 60;
		private KeyBoardPanel keyBoardPanel;
		private JLabel tipsLabel;
		private JTextField tfYhzh;
		private JPasswordField tfYhmm;
		private JButton btnQd;
		private JButton btnQx;
		private JButton btnSelete;
		private JButton btnPWSelete;
		private ButtonWrapper btnOK;
		private ButtonWrapper btnNO;
		private XiTongYongHu authorizeUser;
		private String tips="";
		private Boolean readingCard = false;
		private Object readingCardLock = new Object();

		/**
		 * Image paths are resolved once through getImgPath when the class loads.
		 */
		public static final String inputFieldBg = getImgPath("input_backgroup/","field_Bg4.png");
		private static final String selectBtnBg = getImgPath("button_backgroup/","3r.png");
		private static final String okBtnBg = getImgPath("button_backgroup/","1r.png");
		private static final String noBtnBg = getImgPath("button_backgroup/","7r.png");
		private static final String person = getImgPath("container_backgroup/","person.png");
}
