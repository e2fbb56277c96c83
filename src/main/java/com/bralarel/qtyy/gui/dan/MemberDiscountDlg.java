/*
 * Modal dialog with rounded corners that binds a member card to a target row and writes the card's
 * member and discount onto it. The target is a XiaoFeiDan row keyed by xfdID or a Bi_DianCaiPiCi
 * row keyed by dianCaiPiCi. A card number reaches tfCardID by typing, the on-screen keypad, the
 * reader button or the FingerAdp capture callback, and the field's document then starts a lookup.
 * The lookup tries the local tables, then getMemberInfoFromBST, getMemberInfoFromZWZX and
 * getMemberInfoFromYLC, and leaves an Object[] row in memberInfo that the label, commit and
 * password check read by fixed index. When the g_HuiYuanXiTongYuYiKaYiDuiJie flag is on, lookup
 * and commit go to a remote JSON service instead. Callers call one of the reflash overloads before
 * showing the dialog, because those overloads choose the target row and reset the state.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.caiCaoZuo.MemberZiDongDianCai;
import com.bralarel.framework.actions.crm.MemberRegAction;
import com.bralarel.framework.beans.Crm_DiacountType;
import com.bralarel.framework.beans.Crm_member;
import com.bralarel.framework.beans.Crm_member_card;
import com.bralarel.framework.beans.Sex;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.comUtil.YiKaYiUtil;
import com.bralarel.framework.finger.FingerAdp;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.liansuo.global.RmvBeanAction;
import com.bralarel.framework.liansuo.global.UpgBeanAction;
import com.bralarel.framework.msgUtil.msg.JSONUtilEx;
import com.bralarel.framework.msgUtil.sender.BSTMsgSender;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.snack.seconds.SnackSecondScreenlDlgEx;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.bralarel.qtyy.wexin.cst.CST_DuiJie;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements FingerAdp.FingerEnvReciver so the capture device can push an identifier into the card
 * field through OnCapture; the two enrol callbacks are left empty.
 */
public class MemberDiscountDlg extends PopDlgBase implements FingerAdp.FingerEnvReciver {

	
	/**
	 * Lays out the north tips, the center input and keypad block, the south member label and the
	 * west discount-type column, then makes the window undecorated, modal, fixed-size and centred
	 * on screen.
	 */
	@Override
	public void initComponents() {
		TransparentPanel contentP = new TransparentPanel(new BorderLayout());
		contentP.add(createNorthPanel(), BorderLayout.NORTH);
		contentP.add(createCenterPanel(), BorderLayout.CENTER);
		contentP.add(createSouthPanel(), BorderLayout.SOUTH);
		
		TransparentPanel pTmp = new TransparentPanel(new BorderLayout());
		pTmp.add(contentP, BorderLayout.CENTER);
		pTmp.add(createWestPanel(), BorderLayout.WEST);

        TransparentPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(pTmp, BorderLayout.CENTER);
		
		setContentPane(PanelWraper.wraper(pTmp));
		
		this.setUndecorated(true);
		this.setModal(true);
		this.setResizable(false);
		this.pack();
		this.setLocationRelativeTo(null);
		
		// The shape uses the size set by pack() just above, so pack() has to run first; the
		// 20-pixel arcs round all four corners, and the window is then made non-opaque so the
		// transparent panels show that shape.
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(
				0, //x
				0, //y
				getWidth(), //width
				getHeight(), //height
				20, //arcwidth
				20));   //archeight
		
		AWTUtilities.setWindowOpaque(this, false);
	}
	
	/**
	 * Capture is started before super.setVisible because the dialog is modal: showing it blocks
	 * until it is hidden again, so a capture started afterwards would come too late. Hiding it
	 * from any path (commit, cancel, undo) also goes through here and cancels capture.
	 */
	@Override
	public void setVisible(boolean visible) {
		setReadingCard(visible);
		
		super.setVisible(visible);
	}
	
	/**
	 * Puts the captured identifier into the card field and marks authentication as passed, so
	 * checkPwd skips the password prompt. readerInput is raised around setText so the manual-input
	 * ban in the document does not reject the text, and it is lowered in finally so a failing
	 * insert cannot leave it raised. Null or empty identifiers are ignored.
	 */
	@Override
	public void OnCapture(String cardId) {
		if (isNull(cardId)) {
			return;
		}
		
		readerInput = true;
		try {
			tfCardID.setText(cardId);
		}
		finally {
			readerInput = false;
		}
		
		setAuthPassed(true);
	}

	@Override
	public void OnEnroll(String enrollId, byte[] template) {		
	}

	@Override
	public void OnEnrolling(String msg) {		
	}
	
	/**
	 * Prepares the dialog for a XiaoFeiDan row. It sets xfdID and clears dianCaiPiCi so commit and
	 * undo write to XiaoFeiDan, clears the field, the label, the authentication flag and the last
	 * row, drops the selected discount type and reloads the type buttons. The focus request is
	 * queued with invokeLater so it runs after the current event rather than immediately.
	 */
	public void reflash(String xfdID) {
		this.xfdID = xfdID;
		dianCaiPiCi = null;
		
		tfCardID.setText("");
		tipsLable.setText("");
		setAuthPassed(false);
		memberInfo = null;
		
		curDiacountType = null;
		
		reflashDiscountType();
		
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				tfCardID.requestFocusInWindow();
			}
		});
	}
	
	/**
	 * Same reset for a Bi_DianCaiPiCi row: it sets dianCaiPiCi and clears xfdID. Unlike the String
	 * overload, it keeps curDiacountType and does not reload the discount-type buttons.
	 */
	public void reflash(Integer dianCaiPiCi) {
		xfdID = null;
		this.dianCaiPiCi = dianCaiPiCi;
		
		tfCardID.setText("");
		tipsLable.setText("");
		setAuthPassed(false);
		memberInfo = null;
		
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				tfCardID.requestFocusInWindow();
			}
		});
	}

	/**
	 * Reloads the discount-type buttons without blocking the event thread. doInBackground fetches
	 * the types and swallows any failure by logging it and using an empty list, so done(), which
	 * runs on the event thread, then just empties the column instead of failing.
	 */
	private void reflashDiscountType() {
		new SwingWorker<Void, Void>() {

			List<Crm_DiacountType> types;
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					// DATEDIFF(DAY, ...) counts day boundaries, so both ends are inclusive: a type
					// with BeginDate and EndDate both today gives 0 and 0 and is kept, while one
					// that ended yesterday gives -1 on the second test and is dropped.
					sql += "WHERE DATEDIFF(DAY,BeginDate,GETDATE()) >= 0\n";
					sql += "      AND DATEDIFF(DAY,GETDATE(),EndDate) >= 0\n";
					sql += "ORDER BY ID ASC\n";
					types = loadBeans("Crm_DiacountType",sql);
				}
				catch(Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					types = new Vector<Crm_DiacountType>();
				}
				return null;
			}
			
			@Override
			protected void done() {
				discountTypePanel.removeAllBtn();
				
				for(Crm_DiacountType dt : types) {
					ButtonWrapper btn = new ButtonWrapper(new DiscountType(dt));
					btn.setFont(getFontInBtn());

					// The button whose type has the same PID as curDiacountType gets the highlight
					// image, and every other button gets the plain one; with no selection, all are
					// plain.
					if ( curDiacountType != null && dt.getPID() == curDiacountType.getPID()) {
						btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
					}
					else {
						btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
					} 
					
					discountTypePanel.addBtn(btn);
				}
				
				discountTypePanel.reflash(discountTypePanel.getBtnIdx());
			}
		}.execute();
	}
	
	/**
	 * authPassed shares readingCardLock with capture start and stop, so the capture callback and
	 * the dialog code read and write it under one lock.
	 */
	public void setAuthPassed(Boolean passed) {
		synchronized (readingCardLock) {
			this.authPassed = passed;
		}
	}
	
	public Boolean getAuthPassed() {
		synchronized (readingCardLock) {
			return authPassed;
		}
	}
	
	/**
	 * Starting and cancelling capture on the FingerAdp singleton are serialized on
	 * readingCardLock, so a show and a hide cannot interleave their calls.
	 */
	private void setReadingCard(Boolean readingCard) {
		synchronized (readingCardLock) {
			if (readingCard) {
				// 启动指纹仪
				FingerAdp.getInstance().BeginCapture(this);
			}
			else {
				FingerAdp.getInstance().CancelCapture();
			}
		}
	}
	
	private JPanel createNorthPanel() {
		JLabel l = new JLabel();
		l.setHorizontalAlignment(SwingConstants.LEFT);
		l.setFont(getFontInTips());
		l.setOpaque(false);
		l.setForeground(Color.white);
		
		l.setText(getStr("MemberDisCountDlg.topTips"));
		
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(l, BorderLayout.CENTER);
		
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		
		return panel;
	}
	
	private JPanel createCenterPanel() {
		GridBagLayoutEx gx = new GridBagLayoutEx(4,1,
				new Insets(0,0,gapInBorder,0));
		
		gx.addComponent(createCardIDPanel(),
				0, 0, 1, 1);
		
		gx.addComponent(createOperatPanel(),
				0, 1, 1, 3);
		
		
		JPanel panel = new TransparentPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(gapInBorder,gapInBorder, 
				gapInBorder, gapInBorder));
		
		gx.doLayout(panel);
		
		
		Dimension srcSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Integer division runs before the multiply. On a 1920x1080 screen the width is 1920/10*6
		// = 1152 plus three gaps and the height is 1080/10*4 = 432 plus two gaps. On a
		// 1366-pixel-wide screen, 1366/10 truncates to 136, which gives 816.
		fixSize(panel, new Dimension(srcSize.width / 10 * 6 + gapInBorder * 3,
				srcSize.height / 10 * 4 + gapInBorder * 2));
		
		return panel;
	}
	
	/**
	 * Creates tfCardID with a custom document that filters every insert, binds Escape and Enter to
	 * the dialog buttons, and places the field beside the reader button.
	 */
	private JPanel createCardIDPanel() {
		tfCardID = new JTextField();
		tfCardID.setDocument(new PlainDocument() {
			
			// Set when the reader's prefix character arrives and cleared by its postfix character.
			// While it is set, characters are accepted even when manual input is disallowed.
			Boolean hasInputcomma = false;
			
			@Override
			public void insertString(int offs, String str, AttributeSet a)
					throws BadLocationException {
				
				// A prefix character opens a reader sequence: the text already typed is cleared
				// and the prefix itself is discarded, so the field ends up holding only what the
				// reader sends.
				if(IDCardManager.isPreFixChar(str)) {
					hasInputcomma = true;
					tfCardID.setText("");
					return;
				}
				
				Boolean shouGong = getQjcsManager().getBoolValue(QJCSManager.g_AllowManualInputMemberCard);
				// Typed input is refused only when the setting is explicitly false; a null setting
				// allows it. A refused character is not inserted: the existing text is selected
				// and a message is shown.
				if ( !hasInputcomma && !readerInput && shouGong != null && !shouGong ) {
					tfCardID.selectAll();
					showMessageDialog(getStr("MemberDisCountDlg.noShouGong"));

					return;
				}
				
				// The postfix character closes the sequence and is dropped without triggering a
				// lookup.
				if(IDCardManager.isPostFixChar(str) && hasInputcomma) {
					hasInputcomma = false;
					return;
				}
				super.insertString(offs, str, a);
				
				// In the g_HuiYuanXiTongYuYiKaYiDuiJie mode no lookup runs on each keystroke; the
				// remote service is queried only from the info button or from commit.
				if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie, false)) {
					return;					
				}
				
				// Each accepted character starts a new background lookup, so typing 1, 2 and 3
				// runs lookups for 1, 12 and 123. getMemberInfo is synchronized, so these lookups
				// take turns writing the shared memberInfo.
				showMemberInfo();
			}
		});
		
		// Escape clicks cancel. Enter clicks confirm unless g_IsSnackHyStop is on, in which case
		// Enter does nothing.
		tfCardID.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				switch(e.getKeyCode()) {
					case KeyEvent.VK_ESCAPE:
						cancelBtn.doClick();
						break;
					case KeyEvent.VK_ENTER:
						if ( !QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_IsSnackHyStop, false) ) {
							confirmBtn.doClick();
						}
						
						break;
					default:
						break;
				}
			}
		});
		
		JPanel tfPanel = createTFPanel("MemberDisCountDlg.fieldLabel",
				tfCardID, inputFieldBg);
		
		ButtonWrapper btn = new ButtonWrapper(new PitchOnAction(),
				selectBtnBg);
		btn.setFont(getFontInBtn());
		
		GridBagLayoutEx gx = new GridBagLayoutEx(1,5,
				new Insets(0,0,0,gapInBorder));
		
		gx.addComponent(tfPanel,
				0, 0, 4, 1);
		
		gx.addComponent(btn, 
				4, 0, 1, 1);
		
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		
		return panel;
	}
	
	/**
	 * Places the keypad, a column holding the info and undo buttons, and a column holding confirm
	 * and cancel. confirmBtn and cancelBtn are kept in fields because the card field's Escape and
	 * Enter handling clicks them. Font and white background are applied to the whole subtree after
	 * layout.
	 */
	private JPanel createOperatPanel() {
		JPanel p1 = new TransparentPanel(new GridLayout(2,1,12,12));
		p1.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		p1.add(new ButtonWrapper(new ShowMemberInfoAction(),
				showInfoBtnBg));
		p1.add(new ButtonWrapper(new UndoDiscountAction(),
				showInfoBtnBg));
		
		JPanel p2 = new TransparentPanel(new GridLayout(2,1,12,12));
		p2.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		confirmBtn = new ButtonWrapper(new CommitAction(),
				okBtnBg);
		cancelBtn = new ButtonWrapper(new CancelAction(),
				noBtnBg);
		
		p2.add(confirmBtn);
		p2.add(cancelBtn);
		
		GridBagLayoutEx gx = new GridBagLayoutEx(1,5,
				new Insets(0,0,0,gapInBorder));
		
		gx.addComponent(createKeyBoardPanel(), 
				0, 0, 3, 1);
		
		gx.addComponent(p1,
				3, 0, 1, 1);
		
		gx.addComponent(p2,
				4, 0, 1, 1);
		
		JPanel panel = new TransparentPanel(new BorderLayout());
		gx.doLayout(panel);
		
		setComponentsFont(panel, getFontInBtn());
		
		setComponentsBackground(panel, Color.white);
		
		return panel;
	}
	
	/**
	 * tipsLable receives both HTML member summaries and the no-card text from commit; its panel
	 * gets a fixed 150-pixel height.
	 */
	private JPanel createSouthPanel() {
		tipsLable = new JLabel();
		tipsLable.setFont(getFontInTips());
		tipsLable.setForeground(Color.white);
		tipsLable.setOpaque(false);
		
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 0));
		panel.add(tipsLable, BorderLayout.CENTER);
		
		fixSize(panel, new Dimension(0,150));
		
		return panel;
	}
	
	/**
	 * Six discount-type buttons per page, with up and down paging buttons below them, in a column
	 * fixed at 250 pixels wide. The first reflash() runs before any buttons exist;
	 * reflashDiscountType fills the column later from the database.
	 */
	private JPanel createWestPanel() {
		discountTypePanel = new PanelCanBeTurnedForBtn(6,1);
		discountTypePanel.reflash();
		
		ButtonWrapper btnUp = new ButtonWrapper(
				discountTypePanel.getUpAction(),DspTaiDlg.UP_FORWORD);
		
		ButtonWrapper btnDown = new ButtonWrapper(
				discountTypePanel.getDownAction(),DspTaiDlg.DOWN_FORWORD);
		
		GridBagLayoutEx gx = new GridBagLayoutEx(7,2,
				new Insets(0,0,0,0));
		
		gx.addComponent(discountTypePanel.getBtnPanel(), 0, 0, 2, 6);
		
		gx.addComponent(btnUp, 0, 6, 1, 1);
		
		gx.addComponent(btnDown, 1, 6, 1, 1);
				
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(BACKGROUP_COLOR);
		
		fixSize(panel, new Dimension(250,0));
		gx.doLayout(panel);
		
		
		return panel;
	}
	
	/**
	 * Depends on tfCardID already existing, because the keypad is pointed at that field.
	 * createCenterPanel builds the card row before the operation panel, which gives that order.
	 */
	private JPanel createKeyBoardPanel() { 
		keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(getMessageSource());
		
		keyBoardPanel.setShowDianBtn(false);
		keyBoardPanel.init();
		
		keyBoardPanel.setCurTf(tfCardID);
	
		return keyBoardPanel;
	}
	
	/**
	 * Resolves the field text into memberInfo by trying the sources in order until one returns a
	 * row; empty text just clears it. It is synchronized because both the lookup SwingWorker and
	 * commit on the event thread call it, and each call rewrites memberInfo in several steps.
	 */
	private synchronized void getMemberInfo() {
		tipsLable.setText("");
		
		String cardID = tfCardID.getText();
		if ("".equals(cardID)) {
			memberInfo = null;
			return;
		}
		
		memberInfo = getMemberInfo(cardID);

		if (memberInfo == null) {
			memberInfo = getMemberInfoFromBST(cardID);
		}
		
		if (memberInfo != null) {
			//自动关联会员
			if ((Byte)memberInfo[16] == 1) {
				if (autoWeiXinGuanLianByPhone(memberInfo)) {
					memberInfo = getMemberInfo(cardID);
				}
			}
		}
		
		if (memberInfo == null) {
			memberInfo = getMemberInfoFromZWZX(cardID);
		}
		
		if (memberInfo == null) {
			memberInfo = getMemberInfoFromYLC(cardID);
		}
		
		// With isFdHyLs on, the balance in column 4 is replaced by AccountBalance from the HYCX
		// command for the card in column 0. If that command fails, the balance read from the
		// database stays.
		if ( memberInfo != null && QJCSInMemManager.getInstance().isFdHyLs() ) {
			//实时获取账户余额
			JSONObject json = new JSONObject();
			try {
				json.put("CardID", memberInfo[0]);
			}
			catch (JSONException e1) {
				logger.error(e1.getMessage());
			}
			try {
				JSONObject ret = GlobalFunctions.execCommand("HYCX", json);
				double balance = ret.getDouble("AccountBalance");
				memberInfo[4] = BigDecimal.valueOf(balance);
			}
			catch(Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}
	}
	
	/**
	 * Returns a 21-column row for a card, or null for null or empty input or no match. Other code
	 * reads the row by index: 0 card ID, 1 name, 2 total consumption, 3 points, 4 balance, 5
	 * member status, 6 card status, 7 validity, 8 member ID, 9 and 10 discount name and rate, 11
	 * password, 12 OutID, 16 FromWX, 17 Phone1, 19 card PID, 20 member PID.
	 */
	public static Object[] getMemberInfo(String cardID) {
		if (ActionBase.isNullStr(cardID)) {
			return null;
		}
		
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		Integer day = 0;
		// Calendar numbers Sunday as 1 and Monday as 2, and this maps them to Monday 1 through
		// Sunday 7. On a Wednesday DAY_OF_WEEK is 4, so day is 3; on a Sunday it is 1, so day is
		// 7.
		if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
			day = 7;
		}
		else {
			day = cal.get(Calendar.DAY_OF_WEEK) - 1;
		}

		String BeginTime1 = "discount.KaiShiShiJian1";
		String EndTime1 = "discount.JieShuShiJian1";
		
		String BeginTime2 = "discount.KaiShiShiJian2";
		String EndTime2 = "discount.JieShuShiJian2";
		
		String BeginTime3 = "discount.KaiShiShiJian3";
		String EndTime3 = "discount.JieShuShiJian3";
		
		// Single quotes are doubled before the text goes inside SQL string literals, so a'b is
		// embedded as 'a''b'.
		String safeCardID = cardID.replace("'", "''");
		
		String sql = "";
		sql += "SELECT member_card.[ID] AS cardID,\n";
		sql += "		member.Name,\n";
		sql += "		member.SumOfConsume,\n";
		sql += "		member.AvailableIntegral,\n";
		sql += "		member.AccountBalance,\n";
		sql += "		member.[Status] AS member_status,\n";		
		sql += "		member_card.[Status] AS card_status,\n";
		sql += "		member_card.PeriodOfValidity,\n";
		sql += "		member.[ID] AS memberID,\n";
		sql += "		discount.Name AS discountName,\n";
		sql += "		discount.ZheKouLv,\n";
		sql += "		member_card.[PWD] AS pwd,\n";
		sql += "		ISNULL(member_card.[OutID],'') OutID,\n";
		sql += "		NULL JE,\n";
		sql += "		discountNew.Name AS discountNameNew,\n";
		sql += "		discountNew.ZheKouLv ZheKouLvNew,\n";
		sql += "		ISNULL(member.FromWX, 0) mb_FromWX,\n";
		sql += "		ISNULL(member.Phone1, '') mb_Phone1,\n";
		sql += "		ISNULL(member.Phone2, '') mb_Phone2,\n";
		sql += "        member_card.PID cardPID,\n";
		sql += "        member.PID memberPID\n";
		sql += "FROM Crm_member_card member_card\n";
		sql += "INNER JOIN Crm_member member ON member_card.Member = member.PID\n";
		sql += "INNER JOIN Crm_member_type member_type ON member_type.PID = member.MemberType\n";
		// Because these are LEFT JOINs and the whole applicability test sits in the ON clause, a
		// discount that does not apply right now yields NULL discount columns instead of dropping
		// the member row.
		sql += "LEFT JOIN Crm_member_discount mt_discount ON mt_discount.MemberType = member_type.PID\n";
		sql += "LEFT JOIN ZheKouFangShi discount ON mt_discount.DiscountType = discount.PID\n";
		// A discount not marked 'Enable' compares '' with 1, which fails. For QiYongLeiXin
		// 'AXQJQY' the flag column for today's weekday must equal 1. Otherwise the first of time
		// periods 1 to 3 that contains the current time decides which ShiJianDuan flag is tested,
		// and ShiJianDuan4 is tested when none of them does.
		sql += "AND CASE WHEN discount.ZhuangTai = 'Enable' \n";
		sql += "         THEN CASE WHEN discount.QiYongLeiXin = 'AXQJQY' \n";
		// day is written inside quotes and compared with '1' to '6'; 7 falls to the ELSE branch,
		// which is Sunday.
		sql += String.format("THEN CASE '%s' WHEN '1' THEN discount.Monday\n", day);
		sql += "                WHEN '2' THEN discount.Tuesday\n";
                sql += "                WHEN '3' THEN discount.Wednesday\n";
                sql += "                WHEN '4' THEN discount.Thursday\n";
                sql += "                WHEN '5' THEN discount.Friday\n";
                sql += "                WHEN '6' THEN discount.Saturday\n";
                sql += "                         ELSE discount.Sunday \n";
                sql += "                         END \n";
		sql += String.format("ELSE CASE WHEN  %s", getCaseWhen(BeginTime1,EndTime1));
                sql += "          THEN discount.ShiJianDuan1\n";
                sql += String.format("ELSE CASE WHEN  %s", getCaseWhen(BeginTime2,EndTime2));
                sql += "                     THEN discount.ShiJianDuan2\n";
                sql += String.format("ELSE CASE WHEN  %s", getCaseWhen(BeginTime3,EndTime3));
                sql += "                               THEN discount.ShiJianDuan3\n";
                sql += "                               ELSE discount.ShiJianDuan4\n";
                sql += "                               END\n";
                sql += "                     END\n";
                sql += "          END\n";
                sql += "END\n";
                sql += "ELSE ''\n";
                sql += "END = 1   \n";

		// The second mapping, from Crm_member_discount_New, is joined without the time test; its
		// name and rate come back as columns 14 and 15.
		sql += "LEFT JOIN Crm_member_discount_New mt_discount_New ON mt_discount_New.MemberType = member_type.PID\n";
		sql += "LEFT JOIN ZheKouFangShi discountNew ON mt_discount_New.DiscountType = discountNew.PID\n";
		// A single piece of text is matched against card ID, card OutID and both member phones, so
		// typing a phone number into the card field also finds the member.
		sql += String.format("WHERE member_card.ID = '%s' OR member_card.OutID = '%s' OR member.Phone1 = '%s' OR member.Phone2 = '%s' \n",safeCardID, safeCardID, safeCardID, safeCardID);

		Object[] memberInfo = (Object[])SpringContextAdapter.getInstance().executeSqlRetObj(sql);
		// JE is selected as a literal NULL, so column 13 is always null and the test reduces to
		// whether a _New discount exists. When one exists, its name and rate replace columns 9 and
		// 10, even if the time-based discount also applied.
		if (memberInfo != null && memberInfo[13] == null && memberInfo[14] != null) {
			memberInfo[9] = memberInfo[14];
			memberInfo[10] = memberInfo[15];
		}
		
		return memberInfo;
	}
	
	/**
	 * Builds an inclusive time-of-day window test. CONVERT style 108 keeps only hh:mi:ss, so any
	 * date part stored with the bounds is ignored. Example: begin 11:00:00, end 14:00:00 and now
	 * 11:30:00 give 1800 and 9000 seconds, both >= 0, so the period matches; at 14:00:01 the
	 * second difference is -1. The caller puts CASE WHEN before this text and THEN after it.
	 */
	protected static String getCaseWhen(String BeginTime, String EndTime) {
                String sql="";
                
                sql += String.format("DATEDIFF(SECOND,CONVERT(varchar(100),%s,108),CONVERT(varchar(100),GETDATE(),108)) >= 0\n",BeginTime);
                sql += String.format("AND DATEDIFF(SECOND,CONVERT(varchar(100),GETDATE(),108),CONVERT(varchar(100),%s,108)) >= 0\n",EndTime);
                
                return sql;
	}
	
	/**
	 * Looks up a card in the database named by the g_HYXTYYLCRJDJ setting and returns null when
	 * that setting is blank. The row fills only the first 16 columns of getMemberInfo's layout.
	 * Both statuses are 'ZC' and validity is one year from now, so commit's expiry and status
	 * checks pass. The discount comes from mapping the card level name to a local member type of
	 * the same name, and the _New columns are NULL, so only the time-based discount can apply.
	 */
	public static Object[] getMemberInfoFromYLC(String cardId) {
		QJCSInMemManager qjcsMgr = QJCSInMemManager.getInstance();
		String dbName = qjcsMgr.getStrValue(QJCSManager.g_HYXTYYLCRJDJ, "");
		if (isNull(dbName)) {
			return null;			
		}
		
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		Integer day = 0;
		if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
			day = 7;
		}
		else {
			day = cal.get(Calendar.DAY_OF_WEEK) - 1;
		}

		String BeginTime1 = "discount.KaiShiShiJian1";
		String EndTime1 = "discount.JieShuShiJian1";
		
		String BeginTime2 = "discount.KaiShiShiJian2";
		String EndTime2 = "discount.JieShuShiJian2";
		
		String BeginTime3 = "discount.KaiShiShiJian3";
		String EndTime3 = "discount.JieShuShiJian3";
		
		String sql = "";
		sql += "SELECT m.MC_CardID -- 会员卡号\n";
		sql += "       ,m.MC_MemName -- 会员姓名\n";
		sql += "       ,0.0 SumOfConsume-- 累计消费\n";
		sql += "       ,0.0 AvailableIntegral -- // 当前可用积分\n";
		sql += "       ,m.MC_Mem_Money AccountBalance -- // 当前账户余额\n";
		sql += "       ,'ZC' AS member_status\n";
		sql += "       ,'ZC' AS card_status\n";
		sql += "       ,DATEADD(YEAR,1,GETDATE()) PeriodOfValidity\n";
		sql += "       ,m.MC_CardID AS memberID\n";
		sql += "       ,discount.Name AS discountName\n";
		sql += "	   ,discount.ZheKouLv\n";
		sql += "       ,'' AS pwd\n";
		sql += "       ,ISNULL(m.MC_CardID,'') OutID\n";
		sql += "       ,NULL JE\n";
		sql += "       ,NULL AS discountNameNew\n";
		sql += "       ,NULL ZheKouLvNew\n";
		// The database name is spliced in unquoted as the first part of a three-part table name,
		// so the setting has to hold a plain database name.
		sql += String.format("FROM %s.dbo.MemCard m\n",dbName);
		sql += String.format("LEFT JOIN %s.dbo.Cardlevel l ON m.MC_CardLevelID = l.GI_ID\n",dbName);
		sql += "LEFT JOIN Crm_member_type member_type ON member_type.Name = l.GI_CardName\n";
		sql += "LEFT JOIN Crm_member_discount mt_discount ON mt_discount.MemberType = member_type.PID\n";
		sql += "LEFT JOIN ZheKouFangShi discount ON mt_discount.DiscountType = discount.PID\n";
		sql += "AND CASE WHEN discount.ZhuangTai = 'Enable' \n";
		sql += "         THEN CASE WHEN discount.QiYongLeiXin = 'AXQJQY' \n";
		sql += String.format("THEN CASE '%s' WHEN '1' THEN discount.Monday\n", day);
		sql += "                WHEN '2' THEN discount.Tuesday\n";
                sql += "                WHEN '3' THEN discount.Wednesday\n";
                sql += "                WHEN '4' THEN discount.Thursday\n";
                sql += "                WHEN '5' THEN discount.Friday\n";
                sql += "                WHEN '6' THEN discount.Saturday\n";
                sql += "                         ELSE discount.Sunday \n";
                sql += "                         END \n";
		sql += String.format("ELSE CASE WHEN  %s", getCaseWhen(BeginTime1,EndTime1));
                sql += "          THEN discount.ShiJianDuan1\n";
                sql += String.format("ELSE CASE WHEN  %s", getCaseWhen(BeginTime2,EndTime2));
                sql += "                     THEN discount.ShiJianDuan2\n";
                sql += String.format("ELSE CASE WHEN  %s", getCaseWhen(BeginTime3,EndTime3));
                sql += "                               THEN discount.ShiJianDuan3\n";
                sql += "                               ELSE discount.ShiJianDuan4\n";
                sql += "                               END\n";
                sql += "                     END\n";
                sql += "          END\n";
                sql += "END\n";
                sql += "ELSE ''\n";
                sql += "END = 1   \n";

		sql += "LEFT JOIN Crm_member_discount_New mt_discount_New ON mt_discount_New.MemberType = member_type.PID\n";
		sql += "LEFT JOIN ZheKouFangShi discountNew ON mt_discount_New.DiscountType = discountNew.PID\n";
		sql += String.format("WHERE m.MC_CardID = '%s'\n",String.valueOf(cardId).replace("'", "''"));

		return (Object[])SpringContextAdapter.getInstance().executeSqlRetObj(sql);		
	}
	
	/**
	 * Looks up a card in the database named by g_YZWJDZXZDJ and returns null when that setting is
	 * blank. Only CardCode is matched; SurfaceCardCode is only returned, as OutID. Statuses are
	 * 'ZC' and validity comes from InvalidDate, while the NULL discount columns make commit fall
	 * back to an empty discount name and a rate of 1.
	 */
	public static Object[] getMemberInfoFromZWZX(String cardId) {
		QJCSInMemManager qjcsMgr = QJCSInMemManager.getInstance();
		String dbName = qjcsMgr.getStrValue(QJCSManager.g_YZWJDZXZDJ, "");
		if (isNull(dbName)) {
			return null;
		}
		
		//折中在线的折扣不做处理
		//折中在线的会员卡类型无法对应到本系统的会员类别，故不关联会员卡类型
		String sql = "";
		sql += "SELECT CardCode -- 会员卡号\n";
		sql += "       ,MemberName -- 会员姓名\n";
		sql += "       ,0.0 SumOfConsume-- 累计消费\n";
		sql += "       ,BalanceTotalPoints AvailableIntegral -- // 当前可用积分\n";
		sql += "       ,BalanceTotalMoney AccountBalance -- // 当前账户余额\n";
		sql += "       ,'ZC' AS member_status\n";
		sql += "       ,'ZC' AS card_status\n";
		sql += "       ,InvalidDate PeriodOfValidity\n";
		sql += "       ,CardCode AS memberID\n";
		sql += "       ,NULL discountName\n";
		sql += "       ,NULL ZheKouLv\n";
		sql += "       ,'' AS pwd\n";
		sql += "       ,ISNULL(SurfaceCardCode,'') OutID\n";
		sql += "       ,NULL JE\n";
		sql += "       ,NULL AS discountNameNew\n";
		sql += "       ,NULL ZheKouLvNew\n";
		sql += String.format("FROM %s.dbo.v_card_MemberCard\n",dbName);
		sql += String.format("WHERE CardCode = '%s'\n",String.valueOf(cardId).replace("'", "''"));
		
		return (Object[])SpringContextAdapter.getInstance().executeSqlRetObj(sql);	
	}
	
	/**
	 * Checks a card with the remote mb_check call and makes sure the card exists locally, then
	 * returns the local row. Nothing is sent when bst_msid is blank. A status of 0 logs the info
	 * text and returns null, and a response with no status also reads as 0.
	 */
	public static Object[] getMemberInfoFromBST(String cardId) {
		QJCSInMemManager qjcsMgr = QJCSInMemManager.getInstance();
		String msid = qjcsMgr.getStrValue(QJCSManager.bst_msid,"");
		if (isNull(msid)) {
			return null;
		}
		BSTMsgSender sender = new BSTMsgSender();
	    
	    sender.setUrl(BSTMsgSender.getUrl("Api/mb_check"));
	    
	    sender.addPara("mbno", cardId);
	    JSONObject resMsg = sender.sendMsg("");
	    //status 为0表示出错
	    int status = JSONUtilEx.getInt(resMsg, "status", 0);
	    String cardID = JSONUtilEx.getString(resMsg, "mbno", "");
	    String id = JSONUtilEx.getString(resMsg, "id", "");
	    String mbName = JSONUtilEx.getString(resMsg, "name", "");
	    String phone = JSONUtilEx.getString(resMsg, "phone", "");
	    BigDecimal balance = JSONUtilEx.getBigDecimal(resMsg, "balance", 0.0);
	    BigDecimal points = JSONUtilEx.getBigDecimal(resMsg, "points", 0.0);

	    if (status == 0) {
	    	Logger logger = LoggerFactory.getLogger(MemberDiscountDlg.class);
	    	logger.error(JSONUtilEx.getString(resMsg, "info", ""));
	    	
	    	return null;
	    }
	    
	    //profile
	    String gender = JSONUtilEx.getString(resMsg, "gender", "");
	    String city = JSONUtilEx.getString(resMsg, "city", "");
	    String province = JSONUtilEx.getString(resMsg, "province", "");
	    String country = JSONUtilEx.getString(resMsg, "country", "");
	    String headimgurl = JSONUtilEx.getString(resMsg, "headimgurl", "");
	    Integer subscribeTime = JSONUtilEx.getInt(resMsg, "subscribe_time", (int)System.currentTimeMillis());
	    String remark = JSONUtilEx.getString(resMsg, "remark", "");
	    String groupid = JSONUtilEx.getString(resMsg, "groupid", "");
	    
	    String sql = "";
	    
	    sql += "SELECT COUNT(1)\n";
	    sql += "FROM Crm_member_card\n";
	    sql += String.format("WHERE ID = '%s'\n", escapeQuote(cardID));
	    
	    Integer count = (Integer)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
	    // A card that is already stored locally is read back by the mbno the service returned, not
	    // by the text that was typed.
	    if (count > 0) {
	    	return getMemberInfo(cardID);
	    }
	    
	    // Otherwise a member is registered. Its type is chosen by getMtPid, its name, phone and
	    // group come from the response, the card ID is mbno, the card name is the response id, and
	    // the member is flagged FromWx.
	    MemberRegAction ac = SpringContextAdapter.getInstance().getActionManager().getMemberRegAction();
	    
	    ac.setMtPid(getMtPid());
	    ac.setName(mbName);
	    ac.setPhone(phone);
	    
	    if (!ActionBase.isNullStr(gender)) {
	    	ac.setSex(Sex.valueOf(gender));
	    }

	    ac.setFromWx(true);
	    ac.setGroupid(groupid);

	    ac.setCardId(cardID);
	    ac.setCardName(id);
	    
	    String ret = ac.execute();
	    // A failed registration logs the returned text and yields null, so getMemberInfo goes on
	    // to the next source.
	    if (ret != ActionBase.SUCCESS) {
	    	Logger loggerEx = LoggerFactory.getLogger(MemberDiscountDlg.class);
	    	loggerEx.error(ret);
	    	
	    	return null;
	    }

	    return getMemberInfo(cardID);
	}
	
	/**
	 * Chooses the member type for auto-registered cards: types flagged FromWX sort ahead of the
	 * rest, and ties go to the lowest ID.
	 */
	private static Integer getMtPid() {
		String sql = "";
		
		sql += "SELECT PID\n";
		sql += "FROM Crm_member_type\n";
		sql += "ORDER BY ISNULL(FromWX,0) DESC\n";
		sql += "         ,ID ASC\n";
		
		return (Integer)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
	}
	
	/**
	 * Doubles single quotes for use inside a SQL string literal, and passes null through as null;
	 * for example, it's becomes it''s.
	 */
	private static String escapeQuote(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Remote lookup for the g_HuiYuanXiTongYuYiKaYiDuiJie mode. The lowercased field text is
	 * matched against cardId, tel or Mobile, the first page of 10 is requested ordered by cardId
	 * descending, and the first record is shown. memberInfo is not set, so commitYiKaYi queries
	 * again on its own.
	 */
	private void showMemberInfoYiKaYi()throws Exception{
		String txt = tfCardID.getText().toLowerCase();
		if ( isNull(txt) ) {
			showMessageDialog(getStr("HuiYuanDengJiDlg.srhykh"));
			return;
		}
		
		JSONObject msg = new JSONObject();
		msg.put("userAccount", QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_YKYUser, ""));
		String safeTxt = escapeQuote(txt);
		msg.put("where", String.format(" 1=1 and (cardId='%s' or tel = '%s' or Mobile = '%s')", safeTxt, safeTxt, safeTxt));
		msg.put("pageIndex", 0);
		msg.put("pageSize", 10);
		msg.put("orderBy", " cardId desc ");

		JSONObject resMsg = com.bralarel.framework.comUtil.YiKaYiUtil.sendMsg("http://openapi.1card1.cn/OpenApi/Get_MembersPaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]", msg);
		// A null response or one without status is reported as a network problem, a non-zero
		// status shows the service's own message, and an empty result shows the invalid-card text.
		if ( resMsg == null ) {
			showMessageDialog("操作失败，请您检查网络连接，谢谢！");
			logger.error("resMsg is null");
			return;		
		}
		
		if ( !resMsg.has("status") ) {
			showMessageDialog("操作失败，请您检查网络连接，谢谢！");
			logger.error(resMsg.toString());

			return;
		}
		
		if (resMsg.getInt("status") != 0) {
			logger.error(resMsg.toString());
			
			showMessageDialog(resMsg.getString("message"));
			return;
		}
		
		// data holds a JSON array encoded as a string, so it has to be parsed a second time.
		JSONArray jsonData = new JSONArray(resMsg.getString("data"));
		if ( jsonData.length() == 0 ) {
			showMessageDialog(getStr("GuaZhangPanel.invalide.card"));
			return;
		}
				
		JSONObject jb = (JSONObject)jsonData.get(0);
			
		String cardId = jb.getString("CardId");
		String mbName = jb.getString("TrueName");
		
		// The service gives no consumption total, so zero is shown. Points and balance are rounded
		// to two places half-even, so 12.345 shows as 12.34 and 12.355 as 12.36.
		BigDecimal sumOfConsume = BigDecimal.ZERO;
		BigDecimal sumOfIntegral = BigDecimal.valueOf(jb.getDouble("AvailablePoint"));
		BigDecimal accountBalance = BigDecimal.valueOf(jb.getDouble("AvailableValue"));
		
		String str = "";
		str += "<html><body align=\"left\">\n";
		str += String.format(getStr("MemberDisCountDlg.cardMunberName"), cardId);
		str += String.format(getStr("MemberDisCountDlg.memberNameName"), mbName);
		str += String.format(getStr("MemberDisCountDlg.consumptionTotalName"), sumOfConsume.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
		str += String.format(getStr("MemberDisCountDlg.KeYongJiFen"), sumOfIntegral.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
		str += String.format(getStr("MemberDisCountDlg.balanceName"), accountBalance.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
		str += "</body></html>\n";
		
		tipsLable.setText(str);
	}
	
	/**
	 * In the remote mode the remote query runs on the calling thread, and any exception is logged.
	 * Otherwise getMemberInfo runs on a background thread and done() updates the label and the
	 * second screen on the event thread.
	 */
	private void showMemberInfo() {
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie, false)) {
			try{
				showMemberInfoYiKaYi();
			} catch(Exception e){
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
			return;
		}
		
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				getMemberInfo();
				
				return null;
			}
			
			@Override
			protected void done() {				
				updateMemberInfoLbl();
				upgAccountToSnackSecondScreenl();
			}
			
			/**
			 * 更新会员余额到副屏
			 */
			private void upgAccountToSnackSecondScreenl() {
				BigDecimal accountBalance = null;
				
				if (memberInfo != null) {
					accountBalance = (BigDecimal)memberInfo[4];
				}

				SnackSecondScreenlDlgEx.setSecondScreenlDlgExMemberAccountEDT(accountBalance);
			}
			
			/**
			 * 更新会员信息
			 */
			private void updateMemberInfoLbl() {
				if (memberInfo == null) {
					tipsLable.setText("");
					return;
				}
				
				String id = (String)memberInfo[0];
				String name = (String)memberInfo[1];
				BigDecimal sumOfConsume = (BigDecimal)memberInfo[2];
				BigDecimal sumOfIntegral = (BigDecimal)memberInfo[3];
				BigDecimal accountBalance = (BigDecimal)memberInfo[4];
				String cardOutsideNo = (String)memberInfo[12];
				
				String str = "";
				str += "<html><body align=\"left\">\n";
				str += String.format(getStr("MemberDisCountDlg.cardMunberName"), id);
				str += String.format(getStr("MemberDisCountDlg.cardOutsideNo"), cardOutsideNo);
				str += String.format(getStr("MemberDisCountDlg.memberNameName"), name);
				str += String.format(getStr("MemberDisCountDlg.consumptionTotalName"), sumOfConsume.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
				str += String.format(getStr("MemberDisCountDlg.KeYongJiFen"), sumOfIntegral.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
				str += String.format(getStr("MemberDisCountDlg.balanceName"), accountBalance.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
				str += "</body></html>\n";
				
				tipsLable.setText(str);
			}
				
		}.execute();
	}
	
	/**
	 * Commit for the g_HuiYuanXiTongYuYiKaYiDuiJie mode. It repeats the remote lookup, finds a
	 * discount by matching the record's MemberGroupName against local member type names, writes
	 * member and discount onto the target row, then closes the dialog and refreshes DspDanDlg.
	 */
	private void commitYiKaYi()throws Exception{
	    String txt = tfCardID.getText().toLowerCase();
	    if ( isNull(txt) ) {
		    showMessageDialog(getStr("HuiYuanDengJiDlg.srhykh"));
		    return;
	    }
	    
	    JSONObject msg = new JSONObject();
	    msg.put("userAccount", QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_YKYUser, ""));
	    String safeTxt = escapeQuote(txt);
	    msg.put("where", String.format(" 1=1 and (cardId='%s' or tel = '%s' or Mobile = '%s')", safeTxt, safeTxt, safeTxt));
	    msg.put("pageIndex", 0);
	    msg.put("pageSize", 10);
	    msg.put("orderBy", " cardId desc ");

	    JSONObject resMsg = com.bralarel.framework.comUtil.YiKaYiUtil.sendMsg("http://openapi.1card1.cn/OpenApi/Get_MembersPaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]", msg);
	    if ( resMsg == null ) {
			showMessageDialog("操作失败，请您检查网络连接，谢谢！");
			logger.error("resMsg is null");
			return;		
	    }
	
	    if ( !resMsg.has("status") ) {
		    showMessageDialog("操作失败，请您检查网络连接，谢谢！");
		    logger.error(resMsg.toString());
		
		    return;
	    }
	
	    if (resMsg.getInt("status") != 0) {
		    logger.error(resMsg.toString());
		
		    showMessageDialog(resMsg.getString("message"));
		    return;
    	}
	
	    JSONArray jsonData = new JSONArray(resMsg.getString("data"));
	    if ( jsonData.length() == 0 ) {
		    showMessageDialog(getStr("GuaZhangPanel.invalide.card"));
		    return;
	    }
	    
	    JSONObject jb = (JSONObject)jsonData.get(0);
	
	    String cardId = jb.getString("CardId");
	    String mbName = jb.getString("TrueName");
	    String mtName = jb.getString("MemberGroupName");
	
	    String discountName = "";
	    // With no matching member type, the discount name stays empty and the rate stays 1; the
	    // update then writes DaZheRen as '' and leaves IsShouDongZheKou alone.
	    BigDecimal discountRate = BigDecimal.ONE;
	    String sql = "";
	    sql += "SELECT discount.Name\n";
	    sql += "       ,discount.ZheKouLv\n";
	    sql += "FROM Crm_member_type mt\n";
	    sql += "INNER JOIN Crm_member_discount mt_discount ON mt_discount.MemberType = mt.PID\n";
	    sql += "INNER JOIN ZheKouFangShi discount ON mt_discount.DiscountType = discount.PID\n";
	    sql += String.format("WHERE mt.Name = '%s'\n", escapeQuote(mtName));
	    Object[] v = (Object[])executeSqlRetObj(sql);
	    if (v != null) {
	    	discountName = (String)v[0];
	    	discountRate = (BigDecimal) v[1];
	    }
	    
	    if (xfdID != null) {
	    	sql = "UPDATE XiaoFeiDan\n";
	    }
	    else {
	    	sql = "UPDATE Bi_DianCaiPiCi\n";
	    }
	    sql += String.format("SET MemberID = '%s',\n", escapeQuote(cardId));
	    sql += String.format("	MemberName = '%s',\n", escapeQuote(mbName));
	    sql += String.format("	MemberTypeName = '%s',\n", escapeQuote(mtName));
	    sql += String.format("	HuiYuanCaHao = '%s',\n", escapeQuote(cardId));
	    sql += String.format("	DaZheFangShi = '%s',\n", escapeQuote(discountName));
	    if (isNull(discountName)) {
	    	sql += "	DaZheRen = '',\n";
	    }
	    else {
	    	sql += "	IsShouDongZheKou = 1,\n";
	    	sql += String.format("	DaZheRen = '%s',\n", getStr("MemberDisCountDlg.hyzddz"));
	    }
	    
	    // The rate is written unquoted with two decimals, rounded half-even, so 0.875 becomes 0.88
	    // and 0.865 becomes 0.86.
	    sql += String.format("	ZheKouLv = %s\n", discountRate.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
	    
	    // The discount-type fields are written only for XiaoFeiDan targets; a Bi_DianCaiPiCi row
	    // gets none of them.
	    if (curDiacountType != null && xfdID != null) {
	    	sql += String.format("	,YouHuiHuoDongID = '%s'\n", curDiacountType.getID());
	    	sql += String.format("	,YouHuiHuoDongName = '%s'\n", escapeQuote(curDiacountType.getName()));
	    	sql += String.format("	,YouHuiJinE = %s\n", curDiacountType.getJinE().toString());
	    }
	    
	    if (xfdID != null) {
	    	sql += String.format("WHERE XiaoFeiDanID = '%s'\n", xfdID);
	    }
	    else {
	    	sql += String.format("WHERE PID = %d\n", dianCaiPiCi);
	    }
	    executeUpdateSql(sql);
	    
	    this.setVisible(false);
	    this.dispose();
	
	    getDlgManager().getDspDanDlg(xfdID).reflashCaiPingPanel();
	}
	
	/**
	 * Checks the huiYanDaZhe permission first and, in the g_HuiYuanXiTongYuYiKaYiDuiJie mode,
	 * hands over to commitYiKaYi. Otherwise it loads memberInfo if needed and validates password,
	 * expiry, statuses and the discount-type usage limit. It then resets redeemed items when the
	 * card changed, writes member and discount, copies a Bi_DianCaiPiCi row onto its XiaoFeiDan,
	 * runs MemberZiDongDianCai and closes. Any failed step returns early and leaves the dialog
	 * open.
	 */
	public void commit() {
         if(!authority("huiYanDaZhe","DspDanDlg.czsq.hydzTips"))return;
         
		if ( QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie, false) ) {
			try{
				commitYiKaYi();
			} catch(Exception e){
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
			return;
		}
		
		// memberInfo is still null when the background lookup has not finished or found nothing,
		// so the lookup is repeated here on the event thread.
		if (memberInfo == null) {
			getMemberInfo();
			
			if (memberInfo == null) {
				//启用城市通对接时，先从城市通更新会员
				Boolean needUpg = getQjcsManager().getBoolValue(QJCSManager.g_ChengShiTongDuiJie);
				if ( needUpg ) {
					String ret = CST_DuiJie.upgFromCST();
					// A null result ends silently, and any other non-success text is shown; after
					// a successful update the lookup runs once more.
					if ( ret != ActionBase.SUCCESS ) {
						if (ret == null) {
							return;
						}
						
						showMessageDialog(ret);
						return;
					}
					
					getMemberInfo();
				}
			
				if (memberInfo == null) {
					tipsLable.setText(getStr("MemberDisCountDlg.noCard"));
					return;
				}
			}
		}
		
		// Indices follow getMemberInfo's column order. A missing discount becomes an empty name
		// and a rate of 1.
		String cardId = (String)memberInfo[0];
		String memberId = (String) memberInfo[8];
		String memberName = (String)memberInfo[1];
		String memberStatus = (String)memberInfo[5];
		String cardStatus = (String)memberInfo[6];
		Date periodOfValidity = (Date)memberInfo[7];
		String discountName = (String)memberInfo[9];
		if (discountName == null) {
			discountName = "";
		}
		BigDecimal discountRate = (BigDecimal)memberInfo[10];
		if (discountRate == null) {
			discountRate = BigDecimal.ONE;
		}
		String pwd = (String)memberInfo[11];
		
		// A password is asked for only when the card has a non-blank password, and checkPwd
		// returns true at once if a capture already passed authentication.
		if (pwd != null) {
			if (!pwd.trim().equals("")) {
				if (!checkPwd()) {
					return;
				}
			}
		}
		
		// All three checks share the overTime message: a validity date before now rejects, and so
		// does a member or card status other than ZC.
		if (periodOfValidity.before(new Date())) {
			showMessageDialog(getStr("MemberDisCountDlg.overTime"));
			return;
		}
		
		if (!"ZC".equals(memberStatus)) {
			showMessageDialog(getStr("MemberDisCountDlg.overTime"));
			return;
		}
		
		if (!"ZC".equals(cardStatus)) {
			showMessageDialog(getStr("MemberDisCountDlg.overTime"));
			return;
		}	
		
		// With a discount type selected, the member's earlier uses are counted in XiaoFeiDanEx.
		// For example, CiShu 2 with two existing rows gives useNum 2 >= 2, so the commit is
		// refused and the message shows the type name and the count.
		if (curDiacountType != null) {
			String sql = "";
			sql += "SELECT COUNT(1)\n";
			sql += "FROM XiaoFeiDanEx\n";
			sql += String.format("WHERE YouHuiHuoDongID = '%s'\n", curDiacountType.getID());
			sql += String.format("      AND MemberID = '%s'\n", escapeQuote(memberId));
			Integer useNum = (Integer)executeSqlRetObj(sql);
			if (useNum.intValue() >= curDiacountType.getCiShu().intValue()) {
				String tips = String.format(getStr("MemberDisCountDlg.yhhdddsx"), 
						curDiacountType.getName(), useNum);
				showMessageDialog(tips);
				
				return;
			}
		}
		
		try {
			if(xfdID != null){
				//如果是换了一张会员卡就把积分兑换菜品、赠送菜品重置
				String hyCardID = getHYCardID(xfdID);
				Integer xfCaiPID = getXFCaiPID(xfdID);
				// Only items on this XiaoFeiDan flagged both JiFenDuiHuan and ZengSong are reset,
				// and only when the card differs from the stored HuiYuanCaHao; an empty stored
				// card also counts as different. Errors here are logged and the commit continues.
				if (!cardId.equals(hyCardID)) {
					String sqlDH = "";
					sqlDH += "UPDATE XiaoFeiCaiPing \n";
					sqlDH += "	SET JiFenDuiHuan = 0 \n";
					sqlDH += "	,ZengSong = 0 \n";
					sqlDH += "	,ZengSongRen = null \n";
					sqlDH += "	,XiaoHaoJiFen = 0.00 \n";
					sqlDH += "	WHERE JiFenDuiHuan = 1 \n";
					sqlDH += "	AND ZengSong = 1 \n";
					sqlDH += String.format("	AND XiaoFeiD = %d \n", xfCaiPID);
					
					executeUpdateSql(sqlDH);
				}
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		
		// Member ID (column 8), name and card ID are always written; the discount columns are
		// written only when needToUpgDiscount allows it.
		String sql = "";
		if (xfdID != null) {
			sql += "UPDATE XiaoFeiDan\n";
		}
		else {
			sql += "UPDATE Bi_DianCaiPiCi\n";
		}
		sql += String.format("SET MemberID = '%s'\n", escapeQuote(memberId));
		sql += String.format("	,MemberName = '%s'\n", escapeQuote(memberName));
		sql += String.format("	,HuiYuanCaHao = '%s'\n", escapeQuote(cardId));
		
		if (needToUpgDiscount()) {
			sql += String.format("	,DaZheFangShi = '%s'\n", escapeQuote(discountName));
			if (isNull(discountName)) {
				sql += "	,DaZheRen = ''\n";
			}
			else {
				// A non-empty discount name sets IsShouDongZheKou to 1 and records the
				// MemberDisCountDlg.hyzddz message text as DaZheRen.
				sql += "	,IsShouDongZheKou = 1\n";
				sql += String.format("	,DaZheRen = '%s'\n", getStr("MemberDisCountDlg.hyzddz"));
			}
			sql += String.format("	,ZheKouLv = %s\n", discountRate.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
		}
		
		if (curDiacountType != null && xfdID != null) {
			sql += String.format("	,YouHuiHuoDongID = '%s'\n", curDiacountType.getID());
			sql += String.format("	,YouHuiHuoDongName = '%s'\n", escapeQuote(curDiacountType.getName()));
			sql += String.format("	,YouHuiJinE = %s\n", curDiacountType.getJinE().toString());
		}
		
		if (xfdID != null) {
			sql += String.format("WHERE XiaoFeiDanID = '%s'\n", xfdID);
		}
		else {
			sql += String.format("WHERE PID = %d\n", dianCaiPiCi);
		}
		executeUpdateSql(sql);
		
		if ( xfdID == null ) {
			//按点菜批次同步消费单的会员折扣信息
			resetXfdZkInfoByPiCi(dianCaiPiCi);
		}
		
		MemberZiDongDianCai dianCai = new MemberZiDongDianCai();
		// Receives the same xfdID as the update above, which is null when the target was a
		// Bi_DianCaiPiCi row.
		dianCai.dianCai(xfdID, memberId);
		
		this.setVisible(false);
		this.dispose();
		
		// needRefDspDan skips the DspDanDlg refresh for one close only and is reset to true
		// afterwards, so a caller that wants no refresh has to call setNeedRefDspDan(false) before
		// each showing.
		if (needRefDspDan) {
			getDlgManager().getDspDanDlg(xfdID).reflashCaiPingPanel();
		}
		
		needRefDspDan = true;
	}
	
	/**
	 * 按点菜批次更新对应消费单的折扣信息
	 * 
	 * @param dianCaiPiCi 点菜批次PID
	 */
	private void resetXfdZkInfoByPiCi(Integer dianCaiPiCi) {
		// Copies the member fields of the Bi_DianCaiPiCi row onto the XiaoFeiDan joined through
		// pc.XiaoFeiD. A NULL discount name becomes '', a rate of -1 becomes 1, and a non-null
		// rate such as 0.90 is copied unchanged.
		String sql = "";
		sql += "UPDATE XiaoFeiDan\n";
		sql += "SET DaZheFangShi = CASE WHEN ISNULL(pc.DaZheFangShi,'') <> '' THEN ISNULL(pc.DaZheFangShi,'')\n";
		sql += "                         ELSE '' END\n";
		sql += "    ,ZheKouLv =  CASE WHEN ISNULL(pc.ZheKouLv,1) <> -1 THEN ISNULL(pc.ZheKouLv,-1)\n";
		sql += "                      ELSE 1 END\n";
		sql += "    ,MemberID = pc.MemberID\n";
		sql += "	,MemberName = pc.MemberName\n";
		sql += "	,HuiYuanCaHao = pc.HuiYuanCaHao\n";
		sql += "	,DaZheRen = pc.DaZheRen\n";
		sql += "FROM Bi_DianCaiPiCi pc\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON pc.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE pc.PID = %s\n", dianCaiPiCi);
		
		executeUpdateSql(sql);
	}
	
	/**
	 * 是否需要更新消费单折扣：时段折扣优先时，消费单已有非手动折扣则不更新
	 */
	private Boolean needToUpgDiscount() {
		// With the priority setting off, or no XiaoFeiDan row for xfdID, the discount is always
		// written. compareTo ignores scale, so a stored 1.00 counts as 1. Examples:
		// IsShouDongZheKou 0 with 0.90 returns false; 1 with 0.90, or 0 with 1.00, returns true.
		if (!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_ShiDuanZheKouYouXianJiGao, false)) {
			return true;
		}
		
		String sql = "";
		sql += "SELECT ISNULL(IsShouDongZheKou,0) IsShouDongZheKou\n";
		sql += "       ,ISNULL(ZheKouLv,1) ZheKouLv\n";
		sql += "FROM XiaoFeiDan\n";
		sql += String.format("WHERE XiaoFeiDanID = '%s'\n", xfdID);
		
		Object[] v = (Object[])executeSqlRetObj(sql);
		if (v == null) {
			return true;
		}
		
		Byte isShouDongZheKou = (Byte)v[0];
		BigDecimal zheKouLv = (BigDecimal)v[1];
		
		if (isShouDongZheKou.byteValue() == 0 && zheKouLv.compareTo(BigDecimal.ONE) != 0) {
			return false;
		}
		else {
			return true;
		}
	}
	
	
	/**
	 * 获取原会员卡号
	 */
	private String getHYCardID(String xfdID) {
		// Query errors are logged and leave the result as the empty string.
		String hyCardID = "";
		try {
			String sql = "";
			sql += "SELECT xfd.HuiYuanCaHao \n";
			sql += "	FROM XiaoFeiDan xfd \n";
			sql += String.format("	WHERE xfd.XiaoFeiDanID = '%s' \n", xfdID);
			
			hyCardID = (String)executeSqlRetObj(sql);
		}
		catch(Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		
		return hyCardID;
	}
	
	/**
	 * 获取消费单PID
	 */
	private Integer getXFCaiPID(String xfdID) {
		// Query errors are logged and leave the result null.
		Integer xfCaiPID = null;
		try {
			String sql = "";
			sql += "SELECT xfd.PID \n";
			sql += "	FROM XiaoFeiDan xfd \n";
			sql += String.format("	WHERE xfd.XiaoFeiDanID = '%s' \n", xfdID);
			
			xfCaiPID = (Integer)executeSqlRetObj(sql);
		}
		catch(Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		
		return xfCaiPID;
	}
	
	/**
	 * Returns true at once when a capture has already passed authentication, and false without a
	 * row or card ID. Otherwise it shows the shared GetPwdDlg and returns false when
	 * getDataChanged reports no entry. The entry is compared exactly, case-sensitively, with Pwd
	 * read fresh from Crm_member_card rather than with column 11.
	 */
	private Boolean checkPwd() {
		if (getAuthPassed()) {
			return true;
		}
		
		if (memberInfo == null) {
			return false;
		}
		
		String cardID = (String)memberInfo[0];
		
		if (cardID == null) {
			return false;
		}
		
		GetPwdDlg dlg = getDlgManager().getGetPwdDlg();
		dlg.setTipsKeyInNorthPanel("MemberDisCountDlg.checkPwd");
		dlg.setTipsKeyInTextFieldPanel("MemberDisCountDlg.mima");
		dlg.setErrorTips("XiuGaiRenShuDlg.errorTips");
		dlg.reflash("");
		
		dlg.setVisible(true);
		
		if (!dlg.getDataChanged()) {
			return false;
		}
		
		String sql = "SELECT Pwd \n";
		sql += "FROM Crm_member_card\n";
		sql += String.format("WHERE [ID] = '%s'", escapeQuote(cardID));
		
		String pwdInDb = (String)executeSqlRetObj(sql);
		
		if (pwdInDb == null || pwdInDb.equals("")) {
			//未设置密码时按密码错误提示
			showMessageDialog(getStr("MemberDisCountDlg.errPwd"));
			return false;
		}
		
		String pwd = dlg.getTextField().getText();
		if (!pwdInDb.equals(pwd)) {
			showMessageDialog(getStr("MemberDisCountDlg.errPwd"));
			return false;	
		}
		else {
			return true;
		}
	}
	
	/**
	 * Reads a card through IDCardManager.Read_Sec and shows any result other than SUCCESS as the
	 * message. On success the ID goes into the field with readerInput raised, which bypasses the
	 * manual-input ban and starts the usual lookup. Unlike OnCapture, it does not mark
	 * authentication as passed.
	 */
	@SuppressWarnings("serial")
	private class PitchOnAction extends AbstractAction {
		public PitchOnAction() {
			super(getStr("HuiYuanDengJiDlg.dqksk"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IDCardManager idCardManager = getIDCardManager();
			
			String message = idCardManager.Read_Sec();
			
			if (!message.equals(IDCardManager.SUCCESS)) {
				showMessageDialog(message);
				return;
			}
			else {
				readerInput = true;
				try {
					tfCardID.setText(idCardManager.getID());
				}
				finally {
					readerInput = false;
				}
			}	
		}
	}	
	
	/**
	 * Re-runs the lookup for the current field text; in the g_HuiYuanXiTongYuYiKaYiDuiJie mode
	 * this and commit are the only triggers, because keystrokes skip the lookup there.
	 */
	@SuppressWarnings("serial")
	private class ShowMemberInfoAction extends AbstractAction {
		public ShowMemberInfoAction() {
			super(getStr("MemberDisCountDlg.memberMessagetButton"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			showMemberInfo();
		}
		
	}
	
	/**
	 * Removes the member and discount from the target row after the same permission check as
	 * commit. The updates run on a background thread, and done() calls get() so a failure is
	 * logged and the dialog stays open. Only on success does it close and refresh DspDanDlg,
	 * regardless of needRefDspDan.
	 */
	@SuppressWarnings("serial")
	private class UndoDiscountAction extends AbstractAction {

		public UndoDiscountAction() {
			super(getStr("MemberDisCountDlg.cansertMemberDisCountButton"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if(!authority("huiYanDaZhe","DspDanDlg.czsq.hydzTips"))return;
			
			new SwingWorker<Void, Void>() {

				@Override
				protected Void doInBackground() throws Exception {
					String sql = "";
					if (xfdID != null) {
						sql += "UPDATE XiaoFeiDan\n";
					}
					else {
						sql += "UPDATE Bi_DianCaiPiCi\n";
					}
					
					// The rate goes back to 1 and all member text fields to empty; the
					// discount-type fields are cleared only on XiaoFeiDan targets.
					sql += "SET HuiYuanCaHao = '', MemberID = '', DaZheFangShi = '', ZheKouLv = 1, MemberName = '',DaZheRen = ''\n";
					
					if (xfdID != null) {
						sql += "    ,YouHuiHuoDongID = ''\n";
						sql += "    ,YouHuiHuoDongName = ''\n";
						sql += "    ,YouHuiJinE = 0\n";
						sql += String.format("WHERE XiaoFeiDanID = '%s'\n", xfdID);
					}
					else {
						sql += String.format("WHERE PID = %d\n", dianCaiPiCi);
					}
					
					executeUpdateSql(sql);
					
					//还原时清除消费明细中自动改价的状态
					if ( !isNull(xfdID) ) {
						// Items are restored only when their PriceModer equals the localized
						// JieZhangPanel.autoTips text; items with any other PriceModer keep
						// ShouGongGaiJia.
						String sysAuto = spring.getFrameWorkMessageSource().getMessage("JieZhangPanel.autoTips");
					
						sql = "UPDATE xfcp\n";
						sql += "SET ShouGongGaiJia = 0\n";
						sql += "    ,PriceModer = ''\n";
						sql += "FROM XiaoFeiCaiPing xfcp\n";
						sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
						sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", xfdID);
						sql += "      AND xfcp.ShouGongGaiJia = 1\n";
						sql += String.format("      AND PriceModer = '%s'\n", sysAuto);

						executeUpdateSql(sql);
					}
					
					return null;
				}
				
				@Override
				protected void done() {
					try {
						get();
					}
					catch (Exception ex) {
						logger.error(StackTraceToString.getExceptionTrace(ex));
						return;
					}
					
					setVisible(false);
					dispose();

					getDlgManager().getDspDanDlg(xfdID).reflashCaiPingPanel();
				}
			}.execute();
		}
		
	}
	
	@SuppressWarnings("serial")
	private class CommitAction extends AbstractAction {
		public CommitAction() {
			super(getStr("QueDing"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			commit();
		}
	}
	
	/**
	 * Closes without writing anything, and hiding cancels capture through setVisible. The refresh
	 * follows the same one-shot needRefDspDan rule as commit.
	 */
	@SuppressWarnings("serial")
	private class CancelAction extends AbstractAction {
		public CancelAction() {
			super(getStr("QuXiao"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
			
			if (needRefDspDan) {
				getDlgManager().getDspDanDlg(xfdID).reflashCaiPingPanel();
			}
			
			needRefDspDan = true;
		}
	}
	
	/**
	 * Moves the card of a FromWX member to an existing non-FromWX member with the same phone. It
	 * returns false when column 17 is blank, when no such member exists, or when the card's owner
	 * already has a non-FromWX card. Otherwise it repoints the card (PID in column 19), lets
	 * WeiXinGuanLianDlg update the phones, removes the FromWX member (PID in column 20), syncs the
	 * card and returns true so the caller reads the row again.
	 */
	private boolean autoWeiXinGuanLianByPhone
	(Object[] wx_accountInfo) {
		if (wx_accountInfo == null) {
			return false;
		}
		
		String wxMbPhone = (String)wx_accountInfo[17];
		String sql = "";
		Integer stMemberPid = null;
		
		if (isNull(wxMbPhone)) {
			return false;
		}
		
		sql += "SELECT PID\n";
		sql += "FROM Crm_Member\n";
		sql += String.format("WHERE ISNULL(FromWX, 0) = 0 AND (Phone1 = '%s' OR Phone2 = '%s')\n", escapeQuote(wxMbPhone), escapeQuote(wxMbPhone));
		
		stMemberPid = (Integer)executeSqlRetObj(sql);
		if (stMemberPid == null) {
			return false;
		}
		
		sql = "";
		sql += "SELECT COUNT(1)\n";
		sql += "FROM Crm_member_card stCard\n";
		sql += "WHERE ISNULL(stCard.FromWX,0) = 0\n";
		sql += "      AND stCard.Member IN (SELECT m.PID\n";
		sql += "                            FROM Crm_member_card wxCard\n";
		sql += "                            INNER JOIN Crm_Member m ON wxCard.Member = m.PID\n";
		sql += String.format("                            WHERE wxCard.ID = '%s')\n", escapeQuote((String)wx_accountInfo[0]));
		
		Integer count = (Integer)executeSqlRetObj(sql);
		if (count > 0) {
			return false;
		}
		
		Integer wxCardPid = (Integer)wx_accountInfo[19];
		Integer wxMbPid = (Integer)wx_accountInfo[20];
		
		
		// The card is reloaded as a bean and repointed to stMemberPid before the update action
		// runs; the old member is removed only after that update.
		Crm_member_card card = (Crm_member_card)loadBean("Crm_member_card", String.format("WHERE PID = %d\n", wxCardPid));
		Crm_member mb = new Crm_member();
		
		mb.setPID(stMemberPid);
		card.setMember(mb);
		
		UpgBeanAction upgAc = getActionManager().getUpgBeanAction();
		upgAc.setBean(card);
		
		upgAc.execute();

		getDlgManager().getWeiXinGuanLianDlg().upgStPhone(stMemberPid, wxMbPid);

		RmvBeanAction rmvAc = getActionManager().getRmvBeanAction();
		rmvAc.setPid(wxMbPid);
		rmvAc.setTblName("Crm_member");
		
		rmvAc.execute();
		
		//同步到BST
		getDlgManager().getWeiXinGuanLianDlg().syncToBST(wxCardPid);
		
		return true;
	}

	
	private Object[] getMemberInfoFromWX(String cardID) {
		String sql = "";
		
		sql += "SELECT card_.[ID]\n";
		sql += "       ,member.[Name]\n";
		sql += "       ,member.Phone1\n";
		sql += "       ,member.AccountBalance\n";
		sql += "       ,member.AvailableIntegral\n";
		sql += "       ,card_.Status\n";
		sql += "       ,card_.PID cardPID\n";
		sql += "       ,member.PID memberPID\n";
		sql += "       ,member.ID memberID\n";
		sql += "FROM Crm_member_card card_\n";
		sql += "INNER JOIN Crm_Member member ON card_.Member = member.PID\n";
		sql += String.format("WHERE card_.ID = '%s'\n", escapeQuote(cardID));
		sql += "     AND ISNULL(card_.FromWX,0) = 1\n";
		
		return (Object[])executeSqlRetObj(sql);
	}
	
	/**
	 * Button action for one discount type. A click makes it the type used by the next commit and
	 * reloads the column so the highlight moves; only reflash(String) clears the choice again.
	 */
	@SuppressWarnings("serial")
	private class DiscountType extends AbstractAction {

		Crm_DiacountType discountType;
		
		public DiscountType(Crm_DiacountType diacountType) {
			super(diacountType.getName());
			discountType = diacountType;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			curDiacountType = discountType;
			reflashDiscountType();
		}
		
	}
	
	public void setNeedRefDspDan(Boolean needRefDspDan) {
		this.needRefDspDan = needRefDspDan;
	}
	
	public Boolean getNeedRefDspDan() {
		return this.needRefDspDan;
	}
	
	/**
	 * Null until a reflash sets it to false, and true after a capture, which lets checkPwd skip
	 * the prompt; always accessed under readingCardLock.
	 */
	private Boolean authPassed;
	/**
	 * Raised only while reader or capture text is being inserted; volatile, so a write on one
	 * thread is seen by the document check on another.
	 */
	private volatile boolean readerInput = false;
	private Object readingCardLock = new Object();
	/**
	 * Row from the last lookup in getMemberInfo's column order, or null; rows from
	 * getMemberInfoFromZWZX or getMemberInfoFromYLC have only the first 16 columns.
	 */
	private Object[] memberInfo;
	private Boolean needRefDspDan = true;
	private KeyBoardPanel keyBoardPanel;
	private JTextField tfCardID;
	private ButtonWrapper confirmBtn;
	private ButtonWrapper cancelBtn;
	private JLabel tipsLable;
	private PanelCanBeTurnedForBtn discountTypePanel;
	/**
	 * Discount type chosen in the west column. It is counted against its CiShu limit on every
	 * commit but written only to XiaoFeiDan targets.
	 */
	private Crm_DiacountType curDiacountType;
	/**
	 * Each reflash overload sets one of xfdID and dianCaiPiCi and clears the other; a non-null
	 * xfdID selects XiaoFeiDan, otherwise the Bi_DianCaiPiCi row with PID dianCaiPiCi is used.
	 */
	private String xfdID;
	private Integer dianCaiPiCi;
	
	/**
	 * Background image paths are static finals, resolved once when the class is initialized.
	 */
	private static final String inputFieldBg 
	 = getImgPath("input_backgroup/",
	               "field_Bg7.png");
	private static final String selectBtnBg 
	 = getImgPath("button_backgroup/",
	               "3.png");
	private static final String okBtnBg 
	 = getImgPath("button_backgroup/",
	               "1r.png");
	private static final String noBtnBg 
	 = getImgPath("button_backgroup/",
	               "7r.png");
	private static final String showInfoBtnBg 
	 = getImgPath("button_backgroup/",
	               "14r.png");
	
	public MemberDiscountDlg() {
		
	}
	
	public MemberDiscountDlg(Window owner) {
		super(owner);
	}
}
