/*
 * Shows a modal, rounded, undecorated dialog that looks up a member card and, for a withdrawal,
 * sends it through ChongZhiAction. A card number reaches the card field in one of three ways: it
 * is typed, it comes from the read button, or it arrives as a FingerAdp capture. The field's
 * document drops the reader's prefix and postfix characters, sets shaKaTag when a full read
 * arrives and can block manual typing. Every change to that field starts a background lookup whose
 * result fills the read-only member fields and enables or disables the action button by card
 * status. setMemberOperationType needs the built components and decides whether the last row is an
 * editable amount or a status display.
 */
package com.bralarel.qtyy.gui.member;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.crm.ChongZhiAction;
import com.bralarel.framework.beans.Crm_MemberFinanceRecode;
import com.bralarel.framework.beans.Crm_member;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.finger.FingerAdp;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.sun.awt.AWTUtilities;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * 会员卡功能
 * 
 */
public class MemberManageDlg extends PopDlgBase implements FingerAdp.FingerEnvReciver{


	public MemberManageDlg(){
		super();
	}

	public MemberManageDlg(Window owner){
		super(owner);
	}
	
	/**
	 * Puts the title above a two-column grid, then makes the dialog undecorated, modal and 800 by
	 * 500 before pack, so getWidth and getHeight used for the window shape are the packed size.
	 */
	public void initComponents() {
		TransparentPanel contentPane = new TransparentPanel();
		contentPane.setLayout(new BorderLayout(10, 10));
		contentPane.add(createDlgTitlePanel(), BorderLayout.NORTH);
		contentPane.add(createWrapGridPanel(), BorderLayout.CENTER);

		TransparentPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(PanelWraper.wraper(contentPane), BorderLayout.CENTER);

		this.setContentPane(panel);
		this.setUndecorated(true);

		this.setModal(true);
		this.setPreferredSize(new Dimension(800, 500));
		this.setResizable(false);
		this.pack();

		this.setLocationRelativeTo(null);

		// Clips the window to its packed bounds with 20-pixel corner arcs and turns off window
		// opacity.
		Shape shape = new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(),
				20, 20);
		BasicStroke stroke = new BasicStroke(1);
		stroke.createStrokedShape(shape);
		AWTUtilities.setWindowShape(this, shape);
		AWTUtilities.setWindowOpaque(this, false);
	}

	
	/**
	 * Capture runs only while the dialog is shown: showing starts it with this dialog as receiver
	 * of OnCapture, and hiding cancels it. Both happen before the superclass call, which for a
	 * modal dialog blocks until the dialog is hidden.
	 */
	public void setVisible(boolean visible){
		if(visible){
			FingerAdp.getInstance().BeginCapture(this);
		}else{
			FingerAdp.getInstance().CancelCapture();
		}
		super.setVisible(visible);
	}
	
	/**
	 * 标题和操作标识
	 * @param memberOperationType
	 */
	public void setMemberOperationType(String memberOperationType) {
		// Needs the components from initComponents, or the field references below are null. The
		// type is compared with strings from getStr, so callers must pass exactly the text getStr
		// returns for the wanted MemberOperationType key.
		operationType = memberOperationType;

		String title = getStr("MemberManageDlg.member") + operationType;
		dlgTitle.setText(title);
		memberManageButton.setText(operationType);
		boolean quXian = getStr("MemberOperationType.quXian").equals(operationType);
		memberCardIdInput.setEnabled(true);
		final Runnable doStuff = new Runnable() {
			public void run() {
				memberCardIdInput.requestFocusInWindow();
			}
		};
		// Deferred with invokeLater so the focus request runs after the current event has been
		// handled.
		javax.swing.SwingUtilities.invokeLater(doStuff);

		// 充值和取现时增加金额录入框
		if (getStr("MemberOperationType.chongzhi").equals(operationType)
				|| quXian) {
			operation.setText(getStr("MemberManageDlg.jinE"));
			operationField.setEditable(true);
			// The filter tests the text as it would be after the insertion against digits with at
			// most one dot and drops the whole insertion if it fails. Typing 1, 2, '.', 5 gives
			// 12.5, while a second dot, a minus sign or a letter is discarded; empty text also
			// matches.
			operationField.setDocument(new PlainDocument() {
				public void insertString(int offset, String s, AttributeSet attr)
						throws BadLocationException {
					String str = this.getText(0, getLength());
					String strNew = str.substring(0, offset) + s
							+ str.substring(offset, getLength());
					Pattern pt = Pattern.compile("^\\d*\\.?\\d*$");
					Matcher matcher = pt.matcher(strNew);
					//数字格式匹配
					if (matcher.find()) {
						super.insertString(offset, s, attr);
					}
				}
			});

			// 充值时纠正回车消息,回车即为直接点击充值按钮
			//纠正Esc消息
			operationField.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					if (e.getKeyChar() == '\n') {
						memberManageButton.doClick(); // 点击充值按钮
						return;
					} else if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
						closeButton.doClick();
					}
					super.keyTyped(e);
				}

			});
			
			// Hands the amount field to keyBoardPanel.setCurTf on focus; the card field does the
			// same, so the keyboard target follows focus between the two editable fields.
			operationField.addFocusListener(new FocusListener() {
				
				@Override
				public void focusLost(FocusEvent e) {
				}
				
				@Override
				public void focusGained(FocusEvent e) {
					keyBoardPanel.setCurTf(operationField);
				}
			});
			
		} else {
			operation.setText(getStr("MemberManageDlg.stuts"));
			operationField.setEditable(false);
			// A fresh plain document also drops any numeric filter installed by an earlier
			// recharge or withdrawal call.
			operationField.setDocument(new PlainDocument());
		}
	}

	/**
	 * Starts a lookup of the number now in the card field and stores it in lookup before execute,
	 * so done can tell whether a newer lookup replaced it. The document listener calls this on
	 * every insert and remove, so a ten-character read starts ten lookups and setText on a
	 * non-empty field starts two, a remove and then an insert.
	 */
	private void reflash() {
		lookup = new SwingWorker<Void, Void>() {
			private List<Object[]> rows;

			@Override
			protected Void doInBackground() throws Exception {
				// Returns the card with this ID joined to its member, which must have a matching
				// member type. The query adds totals from that member's finance records for this
				// card: column 7 sums Amount of recharge records, column 8 sums their
				// GivingAmount, and column 9 sums Amount of records named by
				// GuaZhangHuiKuanDlg.hykxf; through the LEFT JOIN these are null when no record
				// exists.
				String sql = "";
				sql += ("SELECT card_.[ID] AS cardID, \n");
				sql += ("		member.[ID] AS memberID, \n");
				sql += ("		member.AvailableIntegral, \n");
				sql += ("		member.[Name] AS memberName, \n");
				sql += ("		member.AccountBalance, \n");
				sql += ("		card_.[Status] AS cardStatus, \n");
				sql += ("		member.Phone1 \n");
				sql += ("		,t.czze\n");
				sql += ("		,t.zsze\n");
				sql += ("		,t.xfze\n");
				sql += ("FROM Crm_member member\n");
				sql += ("INNER JOIN Crm_member_type mt ON member.MemberType = mt.PID \n");
				sql += ("LEFT JOIN Crm_member_card card_ ON card_.Member = member.PID \n");
				sql += (String.format("LEFT JOIN (SELECT SUM(CASE WHEN Name = '%s' THEN Amount ELSE 0 END ) czze\n",getStr("MemberOperationType.chongzhi"))); 
				sql += (String.format("                  ,SUM(CASE WHEN Name = '%s' THEN GivingAmount ELSE 0 END ) zsze\n",getStr("MemberOperationType.chongzhi")));
				sql += (String.format("                  ,SUM(CASE WHEN Name = '%s' THEN Amount ELSE 0 END ) xfze\n",getStr("GuaZhangHuiKuanDlg.hykxf")));
				sql += ("                  ,MemberID\n");
				sql += ("           FROM Crm_MemberFinanceRecode\n");
				// Single quotes in the typed number are doubled so it stays inside the SQL string
				// literal.
				sql += (String.format("           WHERE MemberCardID = '%s'\n",memberCardIdInput.getText().replace("'", "''")));
				sql += ("           GROUP BY MemberID) t ON t.MemberID = member.ID\n");
				sql += (String.format("WHERE card_.[ID] = '%s' AND card_.[ID] IS NOT NULL \n",memberCardIdInput.getText().replace("'", "''")));
				// Each row is an Object array in select order: 0 card ID, 1 member ID, 2 available
				// integral, 3 name, 4 balance, 5 card status, 6 phone, 7 to 9 the three totals.
				rows = executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				// Only the latest lookup, of the number now in the field, shows its result.
				if (lookup != this) {
					return;
				}
				// A failed query is logged and shown with its cause; rows then stays null and the
				// empty branch below clears the fields.
				try {
					get();
				} catch (Exception e) {
					logger.error(String.valueOf(e));
					showMessageDialog(String.valueOf(e.getCause() != null ? e.getCause() : e));
				}
				// The button is enabled here, then disabled again when no row is found or by the
				// card status rules.
				data = rows;
				memberManageButton.setEnabled(true);
				// No matching card clears the member fields and disables the action button; the
				// card field keeps its text.
				if(data == null || data.size() == 0
						|| data.isEmpty()){
					memberAccountIdField.setText("");
					integralField.setText("");
					nameField.setText("");
					accountBalanceField.setText("");
					operationField.setText("");
					memberManageButton.setEnabled(false);
					tfCzze.setText("");
					tfZsze.setText("");
					tfXfze.setText("");
					return ;
				}
				
				// Only the first row is shown. The balance keeps two decimals with half-even
				// rounding, so 12.345 shows 12.34 and 12.355 shows 12.36. Integral and the totals
				// round toward negative infinity, so 15.9 shows 15 and -2.5 shows -3, and a null
				// total shows 0.
				Object[] row = data.get(0);
				BigDecimal accountBalance = (BigDecimal)row[4];
				String yuE = accountBalance.setScale(2,BigDecimal.ROUND_HALF_EVEN).toString();
				BigDecimal integral = (BigDecimal)row[2];
				String jiFen = integral.setScale(0,BigDecimal.ROUND_FLOOR).toString();
				BigDecimal czze = row[7] == null ? BigDecimal.ZERO : (BigDecimal)row[7];
				String strCzze = czze.setScale(0, BigDecimal.ROUND_FLOOR).toString();
				BigDecimal zsze = row[8] == null ? BigDecimal.ZERO : (BigDecimal)row[8];
				String strZsze = zsze.setScale(0,BigDecimal.ROUND_FLOOR).toString();
				BigDecimal xfze = row[9] == null ? BigDecimal.ZERO : (BigDecimal)row[9];
				String strXfze = xfze.setScale(0,BigDecimal.ROUND_FLOOR).toString();
				
				// Kept as the ID of the last card found; the close action clears it.
				memberCardID =  String.valueOf(row[0]);
				memberAccountIdField.setText(String.valueOf(row[1]));
				integralField.setText(jiFen);
				nameField.setText(String.valueOf(row[3]));
				accountBalanceField.setText(yuE);
				tfCzze.setText(strCzze);
				tfZsze.setText(strZsze);
				tfXfze.setText(strXfze);
				// 会员卡状态

				if (!getStr("MemberOperationType.chongzhi").equals(operationType)
						|| !getStr("MemberOperationType.quXian").equals(operationType) || getStr("MemberOperationType.huikuan")
						.equals(operationType)) {
					String cardStatus = "";

					// Status codes decide the button. ZC leaves it enabled except for jiegua, and
					// DS disables it for every type but jiegua. DJ always disables it, and CX
					// disables it for jiegua and guashi. Any other code shows an empty status and
					// leaves the button enabled.
					if ("ZC".equals(String.valueOf(row[5]))) {
						cardStatus = getStr("CardStatus.ZC");
						if (getStr("MemberOperationType.jiegua").equals(
								operationType)) {
							memberManageButton.setEnabled(false);
						}
					} else if ("DS".equals(String.valueOf(row[5]))) {
						cardStatus = getStr("CardStatus.DS");

						if (!getStr("MemberOperationType.jiegua").equals(
								operationType)) {
							memberManageButton.setEnabled(false);
						}
					} else if ("DJ".equals(String.valueOf(row[5]))) {
						cardStatus = getStr("CardStatus.DJ");
						memberManageButton.setEnabled(false);
					} else if ("CX".equals(String
							.valueOf(row[5]))) {
						cardStatus = getStr("CardStatus.CX");

						if (getStr("MemberOperationType.jiegua").equals(operationType)
								|| getStr("MemberOperationType.guashi")
										.equals(operationType)) {
							memberManageButton.setEnabled(false);
						}
					}

					operationField.setText(cardStatus);
				}
			}
		};
		lookup.execute();
	}
	
	
	private JPanel createDlgTitlePanel() {
		// Placeholder text until setMemberOperationType sets the title.
		dlgTitle = new JLabel("......");
		dlgTitle.setIcon(ImageManager.getImgIcon(person));
		dlgTitle.setFont(this.getFontInTextBox());
		dlgTitle.setForeground(Color.white);
		dlgTitle.setHorizontalAlignment(SwingConstants.CENTER);

		JPanel titlePanel = new TransparentPanel();
		titlePanel.add(dlgTitle);

		return titlePanel;
	}

	/**
	 * 设置整个界面的左右布局
	 * 
	 * @return
	 */
	private JPanel createWrapGridPanel() {
		// One row with two columns 8 pixels apart: member fields on the left, buttons and keyboard
		// on the right.
		JPanel wrapPanel = new TransparentPanel(new GridLayout(1, 2, 8, 0));
		wrapPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		wrapPanel.add(createGridLeftPanel());
		wrapPanel.add(createOperationRightPanel());

		return wrapPanel;
	}

	/**
	 * 设置界面左侧部分 包括会员信息输入框
	 * 
	 * @return
	 */
	private JPanel createGridLeftPanel() {
		// Builds nine label-and-field rows and wires the card field, the only source of lookups.
		// Its document filters reader input, Enter and Escape map to buttons, focus retargets the
		// keyboard, and each text change calls reflash.
		JLabel shaKaLabel = new JLabel(getStr("MemberManageDlg.cardID"));
		shaKaLabel.setForeground(Color.white);
		memberCardIdInput = new JTextField();
		memberCardIdInput.requestFocusInWindow();
		// hasInputcomma is true between a reader prefix character and its postfix. A prefix clears
		// the field and is dropped, so a new read replaces an earlier number, and the characters
		// after it skip the manual-input check. The postfix is dropped, sets shaKaTag and ends the
		// read. For example, prefix, 1, 2, 3, postfix leaves 123 with shaKaTag true.
		memberCardIdInput.setDocument(new PlainDocument() {
			Boolean hasInputcomma = false;

			// 前缀和后缀字符按照刷卡进行处理
			@SuppressWarnings("unused")
			public void insertString(int offset, String s, AttributeSet attr)
					throws BadLocationException {
				String str = getText(0, getLength());
				if (IDCardManager.isPreFixChar(s)) {
					hasInputcomma = true;
					memberCardIdInput.setText("");
					return;
				}
				
				//是否允许手工输入
			    Boolean shouGong = getQjcsManager().getBoolValue(QJCSManager.g_AllowManualInputMemberCard);
		    
			    if(!hasInputcomma && !programmaticInput){
			    	if(shouGong != null && !shouGong){
			    		memberCardIdInput.setText("");
			    		showMessageDialog(getStr("MemberDisCountDlg.noShouGong"));
			    		return;
			    	}
			    }
				
				// A postfix character that arrives with no prefix before it is inserted like any
				// other character.
				if (IDCardManager.isPostFixChar(s) && hasInputcomma) {
					shaKaTag = true;
					hasInputcomma = false;
					return;
				}
				super.insertString(offset, s, attr);
			}
		});

		// Enter moves to the amount field with its text selected when that field is editable, as
		// for recharge or withdrawal; otherwise it clicks the action button. Escape clicks close.
		memberCardIdInput.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent event) {
				if(event.getKeyCode() == KeyEvent.VK_ENTER){
					 if (operationField.isEditable()) {
							operationField.selectAll();
							operationField.requestFocusInWindow();
						} else {
							memberManageButton.doClick();
						}
				}else if(event.getKeyCode() == KeyEvent.VK_ESCAPE){
					closeButton.doClick();
				}
				
			}
		});
		
		memberCardIdInput.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				keyBoardPanel.setCurTf(memberCardIdInput);
			}
		});

		// All three document events start a lookup, including the ones caused by setText.
		memberCardIdInput.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent event) {
				reflash();
			}

			@Override
			public void insertUpdate(DocumentEvent event) {
				reflash();
			}

			@Override
			public void changedUpdate(DocumentEvent event) {
				reflash();
			}
		});

		JLabel memberAccountId = new JLabel(getStr("MemberManageDlg.memberID"));
		memberAccountId.setForeground(Color.white);
		memberAccountIdField = new JTextField();

		JLabel integral = new JLabel(getStr("MemberManageDlg.integral"));
		integral.setForeground(Color.white);
		integralField = new JTextField();

		JLabel name = new JLabel(getStr("MemberManageDlg.memberName"));
		name.setForeground(Color.white);
		nameField = new JTextField();

		JLabel accountBalance = new JLabel(
				getStr("MemberManageDlg.accountBalance"));
		accountBalance.setForeground(Color.white);
		accountBalanceField = new JTextField();
		
		JLabel labCzze = new JLabel(getStr("MemberManageDlg.czze"));	//会员充值金额
		labCzze.setForeground(Color.white);
		tfCzze = new JTextField();		//会员总充值
		
		JLabel labZsze = new JLabel(getStr("MemberManageDlg.zsze"));
		labZsze.setForeground(Color.white);
		tfZsze = new JTextField();
		
		JLabel labXfze = new JLabel(getStr("MemberManageDlg.xfze"));
		labXfze.setForeground(Color.white);
		tfXfze = new JTextField();

		operation = new JLabel(getStr("MemberManageDlg.stuts"));
		operation.setForeground(Color.white);
		operationField = new JTextField();

		// Nine rows, one per field, in the order added below.
		JPanel memberInfoPanel = new TransparentPanel(new GridLayout(9, 1, 0, 3));
		memberInfoPanel.add(createLabelAndFieldPanel(shaKaLabel, memberCardIdInput));
		memberInfoPanel.add(createLabelAndFieldPanel(memberAccountId, memberAccountIdField));
		memberInfoPanel.add(createLabelAndFieldPanel(name, nameField));
		memberInfoPanel.add(createLabelAndFieldPanel(integral, integralField));
		
		memberInfoPanel.add(createLabelAndFieldPanel(labCzze, tfCzze));
		memberInfoPanel.add(createLabelAndFieldPanel(labZsze, tfZsze));
		memberInfoPanel.add(createLabelAndFieldPanel(labXfze, tfXfze));
		memberInfoPanel.add(createLabelAndFieldPanel(accountBalance, accountBalanceField));
		memberInfoPanel.add(createLabelAndFieldPanel(operation, operationField));

		// Must follow the rows above, because createLabelAndFieldPanel makes every field it wraps
		// read-only. Only the card field is made editable again here; setMemberOperationType sets
		// whether the amount field is editable.
		memberCardIdInput.setEditable(true);

		return memberInfoPanel;
	}

	/**
	 * 设置界面右侧部分，包括按键和操作面板
	 * 
	 * @return
	 */
	private JPanel createOperationRightPanel() {
		JPanel gridRightPanel = new TransparentPanel(
				new BorderLayout(0, 5));
		gridRightPanel.add(inputOperationPanel(), BorderLayout.NORTH);
		gridRightPanel.add(createKeyBoardPanel(), BorderLayout.CENTER);

		return gridRightPanel;
	}

	/**
	 * Gives the label a fixed 100-pixel width and the field a 10-pixel left inset on a PanelWraper
	 * background. The field is left read-only and non-opaque.
	 */
	private JPanel createLabelAndFieldPanel(JLabel label, JTextField field) {
		label.setFont(getFontInBtn());
		field.setFont(getFontInBtn());
		field.setEditable(false);
		field.setOpaque(false);
		field.setBorder(null);

		field.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

		fixSize(label, new Dimension(100, 0));

		JPanel centerPanel = new TransparentPanel(
				new BorderLayout());
		centerPanel.add(label, BorderLayout.WEST);
		centerPanel.add(PanelWraper.getExPanel(field, inputFieldBg, 5), BorderLayout.CENTER);

		return centerPanel;
	}

	/**
	 * 设置录入按钮，包括：刷卡，充值，关闭
	 * @return
	 */
	private JPanel inputOperationPanel() {
		// Three equal buttons in one 350 by 75 row: read card, the operation button, and close.
		ButtonWrapper shaKaButton = new ButtonWrapper(new ShaKaAction());
		shaKaButton.setForeground(Color.white);
		shaKaButton.setFont(getFontInBtn());
		shaKaButton.setBackgroundImage(okBtnBg);
		fixSize(shaKaButton, operationBtnSize);

		// The action is named with operationType as it is now, normally the "..." default;
		// setMemberOperationType replaces the visible text.
		memberManageButton = new ButtonWrapper(
				new MemberManageOperationAction());
		memberManageButton.setForeground(Color.white);
		memberManageButton.setFont(getFontInBtn());
		memberManageButton.setBackgroundImage(okBtnBg);
		fixSize(memberManageButton, operationBtnSize);

		closeButton = new ButtonWrapper(new CloseAction());
		closeButton.setForeground(Color.white);
		closeButton.setFont(getFontInBtn());
		closeButton.setBackgroundImage(noBtnBg);
		fixSize(closeButton, operationBtnSize);

		JPanel operationPanel = new TransparentPanel(
				new GridLayout(1, 3, 5, 0));
		fixSize(operationPanel, new Dimension(350, 75));
		operationPanel.setFont(getFontInBtn());
		operationPanel.setOpaque(false);
		operationPanel.setBorder(null);

		operationPanel.add(shaKaButton);
		operationPanel.add(memberManageButton);
		operationPanel.add(closeButton);

		return operationPanel;
	}
	
	private JPanel createKeyBoardPanel(){
		// The keyboard first targets the card field, which already exists because
		// createWrapGridPanel builds the left panel before the right one.
		keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(this.getMessageSource());
		keyBoardPanel.setShowDianBtn(true);
		keyBoardPanel.init();
		keyBoardPanel.setBorder(BorderFactory.createEmptyBorder(0, -2, 0, -2));
		fixSize(keyBoardPanel, new Dimension(350,250));
		keyBoardPanel.setCurTf(this.memberCardIdInput);
		return keyBoardPanel;
	}
	
	private boolean operationQuXuan(BigDecimal jingEr) {
		// Reloads the member by the ID shown in the member field and saves the balance reduced by
		// the amount, so 100.00 minus 30 stores 70.00. If no member has that ID, it returns false
		// and changes nothing.
		String whereSql = String.format("WHERE ID = '%s'", memberAccountIdField.getText().replace("'", "''"));
		Crm_member member = (Crm_member)loadBean("Crm_member", whereSql);
		if(member == null){
			logger.error(String.format("there is not any member who's id is [%s]",memberAccountIdField.getText()));
			return false;
		}
		member.setAccountBalance(member.getAccountBalance().subtract(jingEr));
		saveOrUpdate(member);
		
		return true;
	}

	/** 将操作信息保存到财务流水表中 */
	private void operationToFinaceRecode(String operationType, String saveRuleName, BigDecimal zsje, XiTongYongHu user) {
		// Records the operation against the member shown in the fields. It takes one new ID from
		// byDBtableAutoLineId and keeps it in memberFinaceBillID for the printed bill. The record
		// holds the amount parsed from the amount field, the giving rule name and amount, the
		// operator's staff name, the current time and the balance as loaded here. Nothing is
		// written when no member has the shown ID.
		String whereSql = String.format("WHERE ID = '%s'", memberAccountIdField.getText().replace("'", "''"));
		Crm_member member = (Crm_member)loadBean("Crm_member", whereSql);
		if(member == null){
			logger.error(String.format("there is not any member who's id is [%s]",memberAccountIdField.getText()));
			return;
		}
		
		String[] id = byDBtableAutoLineId("Crm_MemberFinanceRecode", 1);
		memberFinaceBillID = id[0];
		Crm_MemberFinanceRecode recode = new Crm_MemberFinanceRecode();
		recode.setID(memberFinaceBillID);
		recode.setMemberID(memberAccountIdField.getText());
		recode.setMemberName(nameField.getText());
		recode.setMemberCardID(memberCardIdInput.getText());
		recode.setName(operationType);
		recode.setAmount(BigDecimal.valueOf(Double.valueOf(operationField
				.getText())));
		recode.setOperator(user.getStaffName());
		recode.setCreateTime(new Timestamp(System.currentTimeMillis()));
		recode.setGivingType(saveRuleName);
		recode.setGivingAmount(zsje);
		recode.setBalance(member.getAccountBalance());

		saveOrUpdate(recode);
	}

	/** 打印充值单据 */
	private void printBill(final String chongZhiLiuShuiHao) {
		// Printing runs off the event thread; the bill number reaches the print job through the
		// getComPara map under the {@memberFinaceBillID} key.
		new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {
				Map paras = getActionManager().getQingJiAction().getComPara();

				// 传递实际的充值流水号
				paras.put("{@memberFinaceBillID}", chongZhiLiuShuiHao);

				getActionManager().getQingJiAction().createLMLPrintJob(
						PrintBillType.MemberSavingBill, paras, null);

				return null;
			}

		}.execute();
	}

	private void clearAllTxt() {
		// Clearing the card field starts a lookup of the empty text; the three total fields are
		// cleared only by that lookup's empty branch.
		memberCardIdInput.setText("");
		memberAccountIdField.setText("");
		integralField.setText("");
		nameField.setText("");
		accountBalanceField.setText("");
		operationField.setText("");
	}
	
	
	/**
	 * Receives a card ID from FingerAdp while capture is on, and ignores any value that isNull
	 * rejects. programmaticInput is raised only around setText so the manual-input check lets the
	 * text through. shaKaTag is set afterwards, which marks the card as read for a withdrawal.
	 */
	public void OnCapture(String cardId) {
		if(isNull(cardId)){
			return;
		}
		programmaticInput = true;
		memberCardIdInput.setText(cardId);
		programmaticInput = false;
		shaKaTag = true;
	}

	/**
	 * Enrolment callbacks are received and ignored.
	 */
	public void OnEnroll(String enrollId, byte[] template) {		
	}

	public void OnEnrolling(String msg) {
	}	
	
	
	//刷卡按钮
	class ShaKaAction extends AbstractAction{
		public ShaKaAction(){
			super(getStr("HuiYuanDengJiDlg.dqksk"));
		}

		/**
		 * Reads the card through IDCardManager, and any result other than SUCCESS is shown as the
		 * message. On success, shaKaTag is set before the text, and programmaticInput wraps
		 * setText so the manual-input check does not block it.
		 */
		public void actionPerformed(ActionEvent event) {
			IDCardManager cardManager = getIDCardManager();
			String ret = cardManager.Read_Sec();
			if(ret != IDCardManager.SUCCESS){
				showMessageDialog(ret);
				return;
			}
			shaKaTag = true;
			programmaticInput = true;
			memberCardIdInput.setText(cardManager.getID());
			programmaticInput = false;
		}	
	}
	
	
	/**
	 * 会员操作按钮 回车和点击“确认”按钮均执行该动作
	 */
	class MemberManageOperationAction extends AbstractAction {
		public MemberManageOperationAction() {
			super(operationType);
		}

		/**
		 * Every click first asks for authorisation, and a null user returns with shaKaTag
		 * untouched. Only the withdrawal type is carried out here. After an authorised click,
		 * shaKaTag and memberFinaceBillID are reset whatever the outcome, so a rejected withdrawal
		 * needs the card read again.
		 */
		public void actionPerformed(ActionEvent event) {
			XiTongYongHu user = getTYQXAuthUser("huiYuanCaiWu",
					"FunctionDlg.gzhkAthenticator");  //权限认证
			if (user == null) {
				return;
			}
			if(getStr("MemberOperationType.quXian").equals(operationType)){
				quXian(user);
			}
			memberFinaceBillID = "";
			shaKaTag = false;
		}
		
		private void quXian(XiTongYongHu user) {
			//判断是否刷卡
			if(!shaKaTag && !QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_IDCardReaderNoIncludePrePost, false)){
				showMessageDialog(getStr("MemberManageDlg.noCard"));
				return;
			}
			String input = operationField.getText();
			if(input == null || "".equals(input)){
				showMessageDialog(getStr("MemberManageDlg.inputNull"));
				return;
			}
			double inputValue;
			try {
				inputValue = Double.valueOf(input);
			} catch (NumberFormatException e) {
				showMessageDialog(getStr("MemberManageDlg.XQmessage"));
				return;
			}
			if(inputValue <= 0){
				showMessageDialog(getStr("MemberManageDlg.XQmessage"));
				return;
			}
			if(Double.valueOf(accountBalanceField.getText())<0){//卡内余额为负数时不能取现
				showMessageDialog(getStr("MemberManageDlg.GZMessage"));
				return;
			}
			if(inputValue > Double.valueOf(accountBalanceField.getText())){
				showMessageDialog(getStr("MemberManageDlg.XQOverMessage"));
				return;
			}
				
			//取现只有一种方式取现，请不要向这里添加充值方式的代码
			BigDecimal qxje = BigDecimal.valueOf(Double.valueOf(operationField.getText()));	
			// ChongZhiAction receives the withdrawal as a negative payment, so 20 becomes -20,
			// with zero and 1 as the remaining arguments.
			qxje = BigDecimal.ZERO.subtract(qxje);
			
			ChongZhiAction ac = getActionManager().getChongZhiAction();
			
			ac.addPaidInfo(new ChongZhiAction.ChongZhiFangShi("",qxje,BigDecimal.ZERO,1));
			ac.setOperType(getStr("MemberOperationType.quXian"));
			ac.setCardID(memberCardIdInput.getText());
			String ret = ac.execute();
			// A result other than ActionBase.SUCCESS is shown as the message and leaves the fields
			// as they are.
			if(ret != ActionBase.SUCCESS){
				showMessageDialog(ret);
				return ;
			}
			showMessageDialog(getStr("MemberManageDlg.operation"));
			// Clearing the card field starts an empty lookup; the button stays disabled until a
			// lookup finds a card.
			clearAllTxt();
			memberManageButton.setEnabled(false);
		}
	}
	
	/**
	 * 关闭对话框
	 */
	class CloseAction extends AbstractAction {
		public CloseAction() {
			super(getStr("MemberManageDlg.close"));
		}

		/**
		 * Clears the card ID and the fields, then hides the dialog, which cancels capture through
		 * setVisible, and disposes it. The button and shaKaTag are reset so a reused dialog starts
		 * with no card read.
		 */
		public void actionPerformed(ActionEvent event) {
			memberCardID = "";  //清空会员卡号，以免用户无意识的点击 充值按钮
			clearAllTxt();// 清除所有的文本框内容
			MemberManageDlg.this.setVisible(false);
			MemberManageDlg.this.dispose();
			memberManageButton.setEnabled(false);
			shaKaTag = false;
		}
	}

	public void setMemberCardIdInput(String memberCardId) {
		// The text goes through the document filter without programmaticInput. It therefore counts
		// as manual input, is blocked when manual entry is disallowed, and does not set shaKaTag.
		this.memberCardIdInput.setText(memberCardId);
	}
	
	/**
	 * Set when a card number arrives through the reader's prefix and postfix, the read button or a
	 * capture. Withdrawal requires it, and it is cleared after each authorised click and on close.
	 */
	private boolean shaKaTag = false;

	/** True while the card field text is set by the read button or a capture. */
	private boolean programmaticInput = false;

	private JLabel dlgTitle;

	/**
	 * Compared with getStr strings by every mode check; holds "..." until setMemberOperationType
	 * runs.
	 */
	private String operationType = "...";

	// 实时管理界面按钮
	private JLabel operation;
	private ButtonWrapper memberManageButton;
	private ButtonWrapper closeButton;

	// 输入和实时显示的会员信息
	private String memberCardID;
	private JTextField memberCardIdInput;
	private JTextField memberAccountIdField;
	private JTextField integralField;
	private JTextField nameField;
	private JTextField accountBalanceField;
	private JTextField tfCzze;
	private JTextField tfZsze;
	private JTextField tfXfze;
	private JTextField operationField; //操作信息，如取现金额（关卡状态等不可编辑）

	private KeyBoardPanel keyBoardPanel;

	/**
	 * Starts empty and is overwritten by the latest lookup when it finishes.
	 */
	private List<Object[]> data = new Vector<Object[]>();

	/** The latest card lookup started by the card field. */
	private SwingWorker<Void, Void> lookup;
	
	//按钮宽，高大小
	private Dimension operationBtnSize = new Dimension(125, 100);

	/** 充值流水单号 */
	
	private String memberFinaceBillID;
	
	//界面图片
	private static final String okBtnBg =  getImgPath("button_backgroup/", "3r.png");
	/**
	 * Image paths are resolved once, when the class loads.
	 */
	private static final String noBtnBg =  getImgPath("button_backgroup/", "1r.png");
	private static final String person  =  getImgPath("container_backgroup/", "person.png");
	private static final String inputFieldBg =  getImgPath("input_backgroup/", "field_Bg7.png");
	
}
