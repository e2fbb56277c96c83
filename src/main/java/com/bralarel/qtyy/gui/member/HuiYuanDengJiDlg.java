/*
 * Registers a new member from a full-screen modal dialog that collects name, phone, card number,
 * sex, password, opening amount and points, birthday, address and certificate data, and offers the
 * member types as buttons that are loaded off the Swing thread. Commit picks one of four save
 * paths from settings: the YiKaYi remote API, a single-store path that saves member, finance
 * record, points record, card and fingerprint locally, a head-office path that saves member and
 * card locally and adds Upg rows, or a branch path that posts the beans through CardHttpClient and
 * then stores what the server returns. The card-number field only accepts text typed between the
 * reader's prefix and postfix characters unless manual entry is allowed. The selected type row
 * (curMT), the sex toggle, the reader flag and any enrolled fingerprint are state shared between
 * the UI handlers and the commit code. initComponents must run before reflash, because reflash and
 * the commit path use the panels and pickers it builds.
 */
package com.bralarel.qtyy.gui.member;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.Crm_FingerInfo;
import com.bralarel.framework.beans.Crm_IntegralRecode;
import com.bralarel.framework.beans.Crm_MemberFinanceRecode;
import com.bralarel.framework.beans.Crm_member;
import com.bralarel.framework.beans.Crm_member_card;
import com.bralarel.framework.beans.Crm_member_type;
import com.bralarel.framework.beans.HuiYuanCaZhuangTai;
import com.bralarel.framework.beans.HuiYuanZhuangTai;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.beans.Prn_VisualCard;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.Sex;
import com.bralarel.framework.beans.SmsMsgType;
import com.bralarel.framework.beans.ZhengJianLeiXing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.comUtil.YiKaYiUtil;
import com.bralarel.framework.finger.FingerAdp;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.idCard.VisualCardManager;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;
import com.bralarel.framework.msgUtil.msg.ReqMsg;
import com.bralarel.framework.msgUtil.msg.ResMsg;
import com.bralarel.framework.print.jobHandlers.VisualCardHandler;
import com.bralarel.framework.sms.SmsMsgMaker;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.DeptYYBaoBiaoDlg;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.KeyBoardPanelEx;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.com.WriterPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.bralarel.qtyy.util.ParaForInputDate;
import com.bralarel.qtyy.util.ParaForInputEnum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.json.JSONObject;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * 会员注册
 */
@SuppressWarnings("all")
public class HuiYuanDengJiDlg extends PopDlgBase implements FingerAdp.FingerEnvReciver {

	public HuiYuanDengJiDlg() {
		super();
	}

	public HuiYuanDengJiDlg(Window win) {
		super(win);
	}

	/**
	 * Builds a 10 by 10 grid. The title takes row 0 and the info pane rows 1 to 5. Below them,
	 * side by side, sit the type buttons (columns 0-1), the handwriting pad (2-5) and the keyboard
	 * with commit and cancel (6-8). The info pane is built first, so its focus listeners must cope
	 * with the two input panels still being null.
	 */
	@Override
	public void initComponents() {

		JLabel lTitle = new JLabel(getStr("HuiYuanDengJiDlg.title"));
		lTitle.setFont(getFontInTextBox());
		lTitle.setOpaque(false);
		lTitle.setForeground(Color.white);
		lTitle.setHorizontalAlignment(JLabel.CENTER);

		GridBagLayoutEx gx = new GridBagLayoutEx(10, 10, new Insets(0, 0, 0, 0));
		gx.addComponent(lTitle, 0, 0, 10, 1);
		gx.addComponent(createHuiKuanInfPane(), 0, 1, 10, 5);
		gx.addComponent(crtMenberTypePanel(), 0, 6, 2, 5);
		gx.addComponent(crtEtfHandPanel(), 2, 6, 4, 5);
		gx.addComponent(crtKeyBoradPanel(), 6, 6, 3, 5);

		JPanel panelTmp = new JImagePane();
		panelTmp.setBackground(PopDlgBase.MAIN_COLOR);

		gx.doLayout(panelTmp);
		setContentPane(panelTmp);

		// 窗体初始化设置
		this.setUndecorated(true);
		this.setModal(true);
		// Sets the preferred size to the whole screen, so the pack below sizes the dialog to cover
		// the display.
		this.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());

		this.setResizable(false);

		// 设置窗體大小
		pack();
	}

	/**
	 * Resets the form for a new registration: clears the text fields, resets the amount and points
	 * to 0.00, clears the certificate type, and drops the selected type so the reload picks the
	 * first row again. The sex, birthday and password fields are left as they are.
	 */
	public void reflash() {
		tfCardID.setText("");
		tfMemberName.setText("");
		tfPhone.setText("");
		tfOutID.setText("");
		tfYingXiaoRen.setText("");
		tfInitJinE.setText("0.00");
		tfInitJiFen.setText("0.00");
		tfMemberName.requestFocusInWindow();

		tfAddr.setText("");
		tfCertificateNo.setText("");
		paraCertificateType.cleanData();

		curMT = null;
		reflashMTPanel();
	}

	/**
	 * SQL 字符串字面量中的单引号转义
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal, for example
		// O'Neil becomes O''Neil. A null input comes back as null.
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

	/**
	 * Runs the type query on a worker thread and rebuilds the buttons in done() on the Swing
	 * thread. Each MemberType button calls this method again, so every selection reloads the whole
	 * list and moves the highlight.
	 */
	private void reflashMTPanel() {
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			/**
			 * 后台加载的会员类别信息
			 */
			List<Object[]> mtInfo;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					// Each row holds the ID (String), Name, Pid (Integer), InitAmount,
					// NeedJinEWhenInit and InitIntegral, in that order. The later casts use these
					// positions. ISNULL turns missing amounts and flags into 0 rather than null.
					String sql  = "";
					sql += "SELECT [ID] \n";
					sql += "        ,[Name] \n";
					sql += "        ,[Pid] \n";
					sql += "        ,ISNULL([InitAmount], 0) InitAmount \n";
					sql += "        ,ISNULL([NeedJinEWhenInit], 0) NeedJinEWhenInit \n";
					sql += "        ,ISNULL([InitIntegral], 0) InitIntegral \n";
					sql += "FROM Crm_member_type\n";					
					mtInfo = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {

				// Clears the old buttons first, so a reload after a selection does not add a
				// second copy of each type.
				mtPanel.removeAllBtn();

				for (Object[] mt : mtInfo) {
					// When nothing is selected yet (at first load or after reflash), the first row
					// becomes the current type.
					if (curMT == null) {
						curMT = mt;
					}
					String curID = (String) curMT[0];
					String id = (String) mt[0];
							
					// Shows the selected type's initial points rounded to two places, for example
					// 5 becomes 5.00. The value depends only on curMT, so every pass through the
					// loop writes the same text.
					tfInitJiFen.setText(((BigDecimal)curMT[5]).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
					ButtonWrapper btn = new ButtonWrapper(new MemberType(mt));
					// Types are compared by their ID column. The selected type gets the
					// function-button background and the others the empty-table background.
					if (curID.equals(id)) {
						btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
					} else {
						btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
					}
					btn.setFont(getFontInBtn());
					mtPanel.addBtn(btn);
				}

				// Passes the panel's own current index back in, so the redraw starts from where
				// the panel already was.
				mtPanel.reflash(mtPanel.getBtnIdx());

				// Keeps the sex text in step with curSex each time the list is reloaded.
				if (curSex == Sex.Female) {
					tfSex.setText(getStr("Female"));
				} else {
					tfSex.setText(getStr("Male"));
				}
			}
		};
		worker.execute();
	}
	/**
	 * 当前是否已输入卡号前缀符
	 */
	private Boolean hasInputcomma = false;

	/**
	 * 会员类别
	 */
	private PanelCanBeTurnedForBtn mtPanel;
	/**
	 * 当前选定的会员类别
	 */
	private Object[] curMT;

	private WriterPanel writerPanel;

	private KeyBoardPanelEx keyBoardPanelEx;

	/**
	 * 填写会员相关信息
	 * 
	 * @return
	 */
	private JPanel createHuiKuanInfPane() {
		// Replaces the card field's document so every insert passes through the reader rules
		// below. setText on this field also goes through these rules.
		tfCardID.setDocument(new PlainDocument() {
			@Override
			protected void fireChangedUpdate(DocumentEvent e) {
				super.fireChangedUpdate(e);
			}

			@Override
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				// 读卡器输入的前缀符
				if (IDCardManager.isPreFixChar(str)) {
					hasInputcomma = true;
					tfCardID.setText("");
					return;
				}

				// 如果是手工录入，不支持
				Boolean shouGong = getQjcsManager().getBoolValue(QJCSManager.g_AllowManualInputMemberCard);
				if (!hasInputcomma && shouGong != null && !shouGong) {
					tfCardID.setText("");
					showMessageDialog(getStr("MemberDisCountDlg.noShouGong"));
					return;
				}

				// The postfix ends the sequence and is not inserted. If the auto-submit setting is
				// on (default false), it clicks commit so the scan registers at once.
				if (IDCardManager.isPostFixChar(str) && hasInputcomma) {
					hasInputcomma = false;
					if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HYDJSKHSFZDBC, false)){
						btnCommit.doClick();
					}
					return;
				}

				super.insertString(offs, str, a);
			}
		});

		// 卡号
		JLabel lAcID = new JLabel(getStr("KaWuGuanLiDlg.accountcode"));
		// 名字
		JLabel lAcName = new JLabel(getStr("KaWuGuanLiDlg.accountname"));
		// 手机号码
		JLabel lHuiKuanRen = new JLabel(getStr("KaWuGuanLiDlg.phone"));
		// 读卡
		ButtonWrapper btnReadCard = new ButtonWrapper(new ReadVisualCard(), DspTaiDlg.funcBtnBg);
		btnReadCard.setFont(getFontInBtn());
		// 性别切换
		ButtonWrapper lSex = new ButtonWrapper(new SexAc(), DspTaiDlg.funcBtnBg);
		lSex.setFont(getFontInBtn());
		// 密码
		JLabel lPwd = new JLabel(getStr("ModPwdDlg.OldPwd"));
		// 确认密码
		JLabel lComfirPwd = new JLabel(getStr("ModPwdDlg.ConfirmPwd"));
		// 设置性别不可写
		tfSex.setEnabled(false);
		// 外部卡号
		JLabel lOutID = new JLabel(getStr("KaWuGuanLiDlg.outID"));
		// 初始充值
		JLabel lInitJinE = new JLabel(getStr("KaWuGuanLiDlg.initJinE"));
		// 初始积分
		JLabel lInitJiFen = new JLabel(getStr("KaWuGuanLiDlg.initJiFen"));
		// 营销人
		JLabel lYingXiaoRen = new JLabel(getStr("KaWuGuanLiDlg.yingXiaoRen"));
		// 住址
		JLabel lAddr = new JLabel(getStr("KaWuGuanLiDlg.Addr"));
		// 证件号码
		JLabel lCertificateNo = new JLabel(getStr("KaWuGuanLiDlg.CertificateNo"));
		// 生日
		 paraBirthday = DeptYYBaoBiaoDlg.getDate(getStr("KaWuGuanLiDlg.shengRi"));
		
		// Builds an enum picker for the certificate type from attribute metadata. IWD and the
		// message source are set before init(), which needs them.
		Attr attr = new Attr();
		attr.setDspName(getStr("KaWuGuanLiDlg.CertificateType"));
		attr.setType(Attr.AttrType.commomAttr);
		attr.setDataType(Attr.DataType.ENUM);
		attr.setDataScope("Enum(ZhengJianLeiXing)");
		paraCertificateType = new ParaForInputEnum(attr);
		paraCertificateType.setIwd(IWD.getInstance());
		paraCertificateType.setMessageSource(SpringContextAdapter.getInstance().getMessageSource());
		paraCertificateType.init();
		
		// Selects the whole external ID on focus. createImgField later adds a TxtFocusListener to
		// this field as well.
		tfOutID.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				super.focusGained(e);
				tfOutID.selectAll();
			}
		});

		// A 5 row by 10 column grid. Each field takes three columns, and the read button sits
		// alone in column 9 of the first row.
		GridBagLayoutEx gx = new GridBagLayoutEx(5, 10, new Insets(0, 0, 0, 0));
		gx.addComponent(createImgField(lAcName, tfMemberName), 0, 0, 3, 1);
		gx.addComponent(createImgField(lHuiKuanRen, tfPhone), 3, 0, 3, 1);
		gx.addComponent(createImgField(lAcID, tfCardID), 6, 0, 3, 1);
		gx.addComponent(btnReadCard, 9, 0, 1, 1);

		gx.addComponent(createImgField(lSex, tfSex), 0, 1, 3, 1);
		gx.addComponent(createImgField(lPwd, tfPwd), 3, 1, 3, 1);
		gx.addComponent(createImgField(lComfirPwd, tfComfirePwd), 6, 1, 3, 1);

		gx.addComponent(createImgField(lInitJinE, tfInitJinE), 0, 2, 3, 1);
		gx.addComponent(createImgField(paraBirthday.getLabel(), (JTextField)paraBirthday.getComponent()), 3, 2, 3, 1);
		gx.addComponent(createImgField(lOutID, tfOutID), 6, 2, 3, 1);

		gx.addComponent(createImgField(lInitJiFen, tfInitJiFen), 0, 3, 3, 1);
		gx.addComponent(createImgField(lYingXiaoRen, tfYingXiaoRen), 3, 3, 3, 1);
		gx.addComponent(createImgField(lAddr, tfAddr), 6, 3, 3, 1);
		
		gx.addComponent(createImgField(paraCertificateType.getLabel(), paraCertificateType.getComponent()), 0, 4, 3, 1);
		gx.addComponent(createImgField(lCertificateNo, tfCertificateNo), 3, 4, 3, 1);

		JPanel pane = new TransparentPanel();
		gx.doLayout(pane);
		return PanelWraper.getBordPanel(pane, null, null, PopDlgBase.BORDER_BUTTOM, null);
	}

	/**
	 * Puts a label in columns 0-3 and the input in columns 4-9 of a one-row grid. Any caption that
	 * is not a ButtonWrapper is cast to JLabel, so callers must pass one of those two types.
	 */
	private JPanel createImgField(JComponent lbl, JComponent txt) {
		lbl.setFont(getFontInBtn());
		txt.setFont(getFontInBtn());
		txt.setForeground(PopDlgBase.FONT_COLOR);
		
		if(txt instanceof JTextField){
			((JTextField)txt).setHorizontalAlignment(JTextField.CENTER);
		}

		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(3, 0, 3, 0));
		// A button caption, such as the sex toggle, gets the account button background. A plain
		// label is right-aligned in white with a 10-pixel gap before the field.
		if (lbl instanceof ButtonWrapper) {
			lbl.setForeground(PopDlgBase.FONT_COLOR);
			gx.addComponent(new ComponentWrapper(lbl, accountBtnBg), 0, 0, 4, 1);
		} else {
			lbl.setForeground(Color.white);
			lbl.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
			((JLabel)lbl).setHorizontalAlignment(JLabel.RIGHT);

			gx.addComponent(lbl, 0, 0, 4, 1);
		}

		gx.addComponent(new ComponentWrapper(txt, inputFieldBg), 4, 0, 6, 1);

		txt.setFocusable(true);
		
		// JPasswordField extends JTextField, so the password fields also get the listener and can
		// be filled from the on-screen keyboard or pad.
		if(txt instanceof JTextField){
			((JTextField)txt).addFocusListener(new TxtFocusListener((JTextField) txt));
		}
		
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	/**
	 * On focus, selects the field's text and makes it the target of both the handwriting pad and
	 * the keyboard, so their input goes to whichever field last had focus. The null checks cover
	 * fields that gain focus before those panels exist.
	 */
	private class TxtFocusListener extends FocusAdapter {
		JTextField txt;
		public TxtFocusListener(JTextField txt){
			this.txt = txt;
		}
		@Override
		public void focusGained(FocusEvent e) {
			txt.selectAll();
			if(writerPanel != null){
				writerPanel.setCurTf(txt);
			}
			if(keyBoardPanelEx != null){
				keyBoardPanelEx.setCurTf(txt);
			}
		}
	}
	
	private JPanel crtEtfHandPanel() {
		writerPanel = new WriterPanel(this);
		
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(writerPanel, BorderLayout.CENTER);
		return panel;
	}
	
	/**
	 * Kept as a field so the card document can click it when a reader sequence ends.
	 */
	private ButtonWrapper btnCommit;

	/**
	 * A 4 row by 2 column grid. The keyboard fills rows 0-2 across both columns, with commit and
	 * cancel side by side in row 3.
	 */
	private JPanel crtKeyBoradPanel() {
		keyBoardPanelEx = new KeyBoardPanelEx(getMessageSource());
		
		btnCommit = new ButtonWrapper(new Commit(), DspTaiDlg.funcBtnBg);
		btnCommit.setFont(getFontInBtn());
		ButtonWrapper btnCancel = new ButtonWrapper(new Cancel(), DspTaiDlg.funcBtnBg);
		btnCancel.setFont(getFontInBtn());

		GridBagLayoutEx gx = new GridBagLayoutEx(4, 2, new Insets(0, 0, 0, 0));
		
		gx.addComponent(keyBoardPanelEx, 0, 0, 2, 3);
		
		gx.addComponent(btnCommit, 0, 3, 1, 1);
		gx.addComponent(btnCancel, 1, 3, 1, 1);

		JPanel panel = new JPanel();
		panel.setBackground(BACKGROUP_COLOR);
		gx.doLayout(panel);
		return panel;
	}

	/**
	 * 会员类别
	 * 
	 * @return
	 */
	private JPanel crtMenberTypePanel() {
		// Holds the type buttons. The up and down buttons below use the panel's own actions to
		// turn its pages.
		mtPanel = new PanelCanBeTurnedForBtn(3, 1);
		mtPanel.reflash();

		ButtonWrapper btnUp = new ButtonWrapper(mtPanel.getUpAction(), UP_FORWORD);
		ButtonWrapper btnDown = new ButtonWrapper(mtPanel.getDownAction(), DOWN_FORWORD);
		GridBagLayoutEx gx = new GridBagLayoutEx(4, 2, new Insets(0, 0, 0, 0));

		gx.addComponent(mtPanel.getBtnPanel(), 0, 0, 2, 3);

		gx.addComponent(btnUp, 0, 3, 1, 1);
		gx.addComponent(btnDown, 1, 3, 1, 1);

		JPanel panel = new JPanel();
		panel.setBackground(BACKGROUP_COLOR);
		gx.doLayout(panel);
		return panel;
	}

	/**
	 * Closes the dialog and cancels any fingerprint enrollment that the read button may have
	 * started.
	 */
	private class Cancel extends AbstractAction {

		public Cancel() {
			super(getStr("AuthorizeDlg.qx"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
			FingerAdp.getInstance().CancelEnroll();
		}
	}

	/**
	 * One button per type row, captioned with its Name column. Clicking it selects the row and
	 * reloads the panel, which also refills the initial points field.
	 */
	private class MemberType extends AbstractAction {

		Object[] mt;

		public MemberType(Object[] mt) {
			super((String) mt[1]);
			this.mt = mt;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			curMT = mt;
			reflashMTPanel();
		}
	}

	/**
	 * 切换性别
	 */
	private class SexAc extends AbstractAction {

		public SexAc() {
			super(getStr("SongCanGuanLiDlg.xingbie"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (curSex == Sex.Male) {
				curSex = Sex.Female;
				tfSex.setText(getStr("Female"));
			} else {
				curSex = Sex.Male;
				tfSex.setText(getStr("Male"));
			}
		}
	}

	/**
	 * 注册
	 */
	private class Commit extends AbstractAction {

		public Commit() {
			super(getStr("AuthorizeDlg.qd"));
		}

		/**
		 * Registers through the YiKaYi API only and saves nothing locally. It still runs the local
		 * checks, including the duplicate queries, and it requires a password.
		 */
		private void proYiKaYi() throws Exception {
			if (!checkInputDd()) {
				return;
			}

			if (isNull(tfPwd.getText())) {
				showMessageDialog(getStr("AuthorizeDlg.inputPwd"));
				return;
			}

			JSONObject msg = new JSONObject();
			msg.put("cardId", tfCardID.getText());
			msg.put("password", tfPwd.getText());
			msg.put("trueName", tfMemberName.getText());
			msg.put("userAccount", QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_YKYUser, ""));

			// The sex is read from the shown text, not from curSex: "2" for the Female text and
			// "1" for anything else.
			if (getStr("Female").equals(tfSex.getText())) {
				msg.put("sex", "2");
			} else {
				msg.put("sex", "1");
			}
			msg.put("birth", sdfDate.format(paraBirthday.getValue()));

			msg.put("memberGroupName", curMT[1]);
			msg.put("mobile", tfPhone.getText());
			msg.put("idCard", "");
			msg.put("provinceId", "");
			msg.put("cityId", "");
			msg.put("countyId", "");
			msg.put("address", "");

			JSONObject resMsg = YiKaYiUtil.sendMsg("http://openapi.1card1.cn/OpenApi/Add_Member?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]", msg);
			
			// A reply without a status key is treated as a connection failure and logged. Status 0
			// means success and clears the form. Any other status shows the server's message.
			if (!resMsg.has("status")) {
				logger.error(resMsg.toString());
				showMessageDialog("注册失败，请您检查网络连接，谢谢！");
				return;
			} 
			
			if (resMsg.getInt("status") == 0) {
				clearInputItem();
				tfMemberName.requestFocusInWindow();
				showMessageDialog("注册成功！");
			} else {
				showMessageDialog(String.format("注册失败：%s", resMsg.get("message")));
			}
		}

		// 单店版本提交逻辑
		private void commitDanDian() {
			if (!checkInputDd()) {
				return;
			}

			// 是否需要输入初始金额
			BigDecimal initJinE = (BigDecimal) curMT[3];
			BigDecimal initJiFen = (BigDecimal) curMT[5];
			if (BigDecimal.ZERO.compareTo(initJinE) == 0 && (Byte) curMT[4] == 1) {
				try {
					initJinE = BigDecimal.valueOf(Double.valueOf(tfInitJinE.getText()));
				} catch (Exception ex) {
					showMessageDialog(getStr("KaWuGuanLiDlg.initJinETip"));
					tfInitJinE.requestFocusInWindow();
					return;
				}
			}

			// Points always come from the field, which reflashMTPanel prefilled with the type's
			// value. Blank becomes 0, and text that does not parse as a number stops the commit
			// with a tip.
			try {
				String txt = tfInitJiFen.getText();
				if(isNull(txt)){
					txt = "0";
				}
				initJiFen = BigDecimal.valueOf(Double.valueOf(txt));
			} catch (Exception ex) {
				showMessageDialog(getStr("KaWuGuanLiDlg.initJiFenTip"));
				tfInitJiFen.requestFocusInWindow();
				return;
			}

			// One Calendar serves as join time, card begin and make time. makeCard later moves its
			// year, so it has to come after addMember.
			Calendar now = Calendar.getInstance();

			Crm_member mb = addMember(now, initJinE, initJiFen);

			// 初始资金账变
			String operationType = getStr("HuiYuanDengJiDlg.lanBu");
			initMemberAmountRecord(operationType, mb, initJinE);

			// 初始积分
			operationIntegralRecode(mb, getStr("HuiYuanDengJiDlg.lanBu"), initJiFen);

			// 创建会员卡
			Crm_member_card card = makeCard(now, mb);

			// 打印会员卡
			printVisualCard(card.getID());

			// 存储会员指纹
			saveMemberFinger();

			sendSMS(mb);

			showMessageDialog(getStr("HuiYuanDengJiDlg.djcg"));

			clearInputItem();
			tfMemberName.requestFocusInWindow();
		}

		/**
		 * Head-office save. The member starts with zero balance and points, and no opening amount
		 * or points records are written. Each saved bean's returned key, cast to Integer, is
		 * passed with the table name and its "Upg" name (for example Crm_memberUpg) to
		 * GlobalFunctions.insForUpg.
		 */
		private void commitLianSuoZongBu() {
			if (!checkInputDd()) {
				return;
			}

			Calendar now = Calendar.getInstance();

			Crm_member_type mt = new Crm_member_type();
			mt.setPID((Integer)curMT[2]);
			
			Crm_member mb = new Crm_member();
			mb.setAccountBalance(BigDecimal.ZERO);
			mb.setAddress("");
			mb.setAvailableIntegral(BigDecimal.ZERO);
			mb.setCertificateNo("");
			mb.setCertificateType(ZhengJianLeiXing.SFZ);
			mb.setComment("");
			mb.setCompany("");
			mb.setCreditLine(BigDecimal.ZERO);
			mb.setID(genMemberID());
			mb.setJoinTime(now.getTime());
			mb.setMemberType(mt);
			mb.setName(tfMemberName.getText());
			mb.setPhone1(tfPhone.getText());
			mb.setSpellName(PopDlgBase.converterToFirstSpell(mb.getName()));
			mb.setStatus(HuiYuanZhuangTai.ZC);
			mb.setSumOfConsume(BigDecimal.ZERO);
			mb.setSumOfIntegral(BigDecimal.ZERO);
			mb.setSumOfRecharge(BigDecimal.ZERO);
			mb.setGender(curSex);
			mb.setOutID(tfOutID.getText());
			mb.setYeWuYuan(tfYingXiaoRen.getText());
			mb.setAddress(tfAddr.getText());
			mb.setCertificateType((ZhengJianLeiXing)paraCertificateType.getValue());
			mb.setCertificateNo(tfCertificateNo.getText());
			mb.setBirthday((Date) paraBirthday.getValue());

			Object id = saveOrUpdate(mb);
			String className = "Crm_member";
			String classNameUpg = String.format("%sUpg", className);
			Integer pid = (Integer)id;
			GlobalFunctions.insForUpg(className, classNameUpg, pid);

			// 获取当前输入市卡号
			String sql = String.format("WHERE ID = '%s'", escapeSql(tfCardID.getText()));
			Crm_member_card card = (Crm_member_card) loadBean("Crm_member_card", sql);
			if (card == null) {
				card = new Crm_member_card();
			}
			card.setID(tfCardID.getText());
			card.setBeginDate(now.getTime());
			card.setMakeDate(now.getTime());

			// The begin and make dates were read before this line, because set changes the shared
			// Calendar. The expiry keeps the current month, day and time with year 2050.
			now.set(Calendar.YEAR, 2050);
			card.setPeriodOfValidity(now.getTime());
			card.setStatus(HuiYuanCaZhuangTai.ZC);
			card.setMember(mb);
			card.setYaJin(BigDecimal.ZERO);
			card.setOutID(tfOutID.getText());
			card.setPwd(tfPwd.getText());
			card.setComfirPwd(tfComfirePwd.getText());
			card.setOwner(tfMemberName.getText());

			id = saveOrUpdate(card);
			className = "Crm_member_card";
			classNameUpg = String.format("%sUpg", className);
			pid = (Integer)id;
			GlobalFunctions.insForUpg(className, classNameUpg, pid);

			// 打印会员卡
			printVisualCard(card.getID());

			showMessageDialog(getStr("HuiYuanDengJiDlg.djcg"));

			clearInputItem();
			tfMemberName.requestFocusInWindow();
		}

		/**
		 * Branch save. The beans are built but not saved here. They are serialized with
		 * getJsonByBean and sent as command HYDJ with the shop ID, and the local rows are written
		 * only from the server's Bills reply.
		 */
		private void commitLianSuoFenDian() {
			// Uses the lighter checks with no local duplicate queries, so uniqueness is left to
			// the server.
			if (!checkInputLs()) {
				return;
			}
			
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");

			Calendar now = Calendar.getInstance();

			Crm_member_type mt = new Crm_member_type();
			// Unlike the other paths, the type here carries its string ID as well as its PID, so
			// both go into the Hylxs JSON.
			mt.setID((String)curMT[0]);
			mt.setPID((Integer)curMT[2]);
			
			Crm_member mb = new Crm_member();
			mb.setAccountBalance(BigDecimal.ZERO);
			mb.setAddress("");
			mb.setAvailableIntegral(BigDecimal.ZERO);
			mb.setCertificateNo("");
			mb.setCertificateType(ZhengJianLeiXing.SFZ);
			mb.setComment("");
			mb.setCompany("");
			mb.setCreditLine(BigDecimal.ZERO);
			mb.setID(genMemberID());
			mb.setJoinTime(now.getTime());
			mb.setMemberType(mt);
			mb.setName(tfMemberName.getText());
			mb.setPhone1(tfPhone.getText());
			mb.setSpellName(PopDlgBase.converterToFirstSpell(mb.getName()));
			mb.setStatus(HuiYuanZhuangTai.ZC);
			mb.setSumOfConsume(BigDecimal.ZERO);
			mb.setSumOfIntegral(BigDecimal.ZERO);
			mb.setSumOfRecharge(BigDecimal.ZERO);
			mb.setGender(curSex);
			mb.setOutID(tfOutID.getText());
			mb.setYeWuYuan(tfYingXiaoRen.getText());
			mb.setBirthday((Date) paraBirthday.getValue());
			mb.setAddress(tfAddr.getText());
			mb.setCertificateType((ZhengJianLeiXing)paraCertificateType.getValue());
			mb.setCertificateNo(tfCertificateNo.getText());
			
			// 获取当前输入市卡号
			String sql = String.format("WHERE ID = '%s'", escapeSql(tfCardID.getText()));
			Crm_member_card card = (Crm_member_card) loadBean("Crm_member_card", sql);
			if (card == null) {
				card = new Crm_member_card();
			}
			card.setID(tfCardID.getText());
			card.setBeginDate(now.getTime());
			card.setMakeDate(now.getTime());

			now.set(Calendar.YEAR, 2050);
			card.setPeriodOfValidity(now.getTime());
			card.setStatus(HuiYuanCaZhuangTai.ZC);
			card.setMember(mb);
			card.setYaJin(BigDecimal.ZERO);
			card.setOutID(tfOutID.getText());
			card.setPwd(tfPwd.getText());
			card.setComfirPwd(tfComfirePwd.getText());
			card.setOwner(tfMemberName.getText());
			
			CardHttpClient client = new CardHttpClient();
			ReqMsg json = new ReqMsg();
			JSONObject jsonMt = new JSONObject();
			JSONObject jsonMb = new JSONObject();
			JSONObject jsonCd = new JSONObject();
			
			mt.getDiscountTypes();
			mt.getGiftExcModes();
			mb.getMemberCards();
			
			jsonMt = getJsonByBean(mt);
			jsonMb = getJsonByBean(mb);
			jsonCd = getJsonByBean(card);
						
			json.put("Cmd", "HYDJ");
			json.put("ShopID", shopID);
			json.put("Hylxs", jsonMt);
			json.put("Hyxxs", jsonMb);
			json.put("Cards", jsonCd);

			ResMsg response = client.sendMsg(json);
			// Any code other than 1 shows the server detail and stops before anything is printed
			// or cleared.
			if (response.getCode() != 1) {
				showMessageDialog(response.getDetail());
				return;
			}

			try {
				JSONObject bills = response.getJSONObject("Bills");
				JSONObject hyxxs = bills.getJSONObject("Hyxxs");
				JSONObject cards = bills.getJSONObject("Cards");				
				// The returned member is inserted. The card is inserted or updated depending on
				// whether the typed card ID already exists locally. If any of this throws, the
				// error is only logged and the card is still printed.
				CommonFunc.insSqlByBean("Crm_member", hyxxs);
				insSqlByBeanHykOuter("Crm_member_card", cards);
				
				showMessageDialog(response.getDetail());
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}

			// 打印会员卡
			printVisualCard(card.getID());

			clearInputItem();
			tfMemberName.requestFocusInWindow();
		}

		/**
		 * The YiKaYi setting overrides everything, and its exceptions are logged without a dialog.
		 * Otherwise the single-store path is used when the shop ID is null or empty,
		 * g_NotHuiYuanLianSuo is set, or isFdHyLs is false. A shop ID reaches the head-office or
		 * branch paths only when none of those hold.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			
			if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie, false)){
				try {
					proYiKaYi();
				} catch (Exception ex) {
					logger.error(StackTraceToString.getExceptionTrace(ex));
				}
				return;
			}

			Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			// 表示会员注册连锁
			notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
			if (shopID == null || "".equals(shopID) || notHyLs) {
				commitDanDian();
			} else {
				if (GlobalFunctions.isZongBu(shopID)) {
					commitLianSuoZongBu();
				} else {
					commitLianSuoFenDian();
				}
			}
		}

		/**
		 * Writes a points record with the operator's staff name and the current time. Null is
		 * skipped, and so is zero by compareTo, which means 0.00 is skipped too.
		 */
		private void operationIntegralRecode(Crm_member curBean, String operationType, BigDecimal operateAmount) {
			if (operateAmount == null || operateAmount.compareTo(BigDecimal.ZERO) == 0) {
				return;
			}

			String userName = GlobalInfo.getInstance().getUser().getStaffName();
			long currDate = System.currentTimeMillis();
			Timestamp stamp = new Timestamp(currDate);

			Crm_IntegralRecode recode = new Crm_IntegralRecode();
			recode.setMemberID(curBean.getID());
			recode.setMemberName(curBean.getName());
			recode.setOperatType(operationType);
			recode.setOperateAmount(operateAmount);
			recode.setOperator(userName);
			recode.setOperatTime(stamp);

			spring.saveOrUpdate(recode);
		}

		/**
		 * Stores the enrolled template as a blob keyed by the card number. It does nothing when no
		 * enrollment delivered data, for example after a reader-card read, which clears
		 * fingerData.
		 */
		private void saveMemberFinger() {
			if (fingerData != null) {
				Crm_FingerInfo fingerInfo = new Crm_FingerInfo();
				fingerInfo.setID(tfCardID.getText());
				fingerInfo.setFingerData(HibernateFactorySupport.ObjectToBlob(fingerData));
				saveOrUpdate(fingerInfo);
			}
		}

		/**
		 * Loads or creates the card row, links it to the member, sets zero deposit, the typed
		 * passwords and an expiry in year 2050 (changing the caller's Calendar), and saves it.
		 */
		private Crm_member_card makeCard(Calendar now, Crm_member mb) {
			// 获取当前输入市卡号
			String sql = String.format("WHERE ID = '%s'", escapeSql(tfCardID.getText()));
			Crm_member_card card = (Crm_member_card) loadBean("Crm_member_card", sql);
			if (card == null) {
				card = new Crm_member_card();
			}
			card.setID(tfCardID.getText());
			card.setBeginDate(now.getTime());
			card.setMakeDate(now.getTime());
			card.setOutID(tfOutID.getText());

			now.set(Calendar.YEAR, 2050);
			card.setPeriodOfValidity(now.getTime());
			card.setStatus(HuiYuanCaZhuangTai.ZC);
			card.setMember(mb);
			card.setYaJin(BigDecimal.ZERO);
			card.setPwd(tfPwd.getText());
			card.setComfirPwd(tfComfirePwd.getText());
			card.setOwner(tfMemberName.getText());
			saveOrUpdate(card);
			return card;
		}

		/**
		 * Builds and saves the member. The opening amount becomes both the balance and the total
		 * recharged, and the opening points become both the available and the total points,
		 * replacing the zeros set earlier. The type bean carries only the PID.
		 */
		private Crm_member addMember(Calendar now, BigDecimal initJinE, BigDecimal initJiFen) {

			Crm_member_type mt = new Crm_member_type();
			mt.setPID((Integer)curMT[2]);
			
			Crm_member mb = new Crm_member();
			mb.setAccountBalance(BigDecimal.ZERO);
			mb.setAddress("");
			mb.setAvailableIntegral(BigDecimal.ZERO);
			mb.setCertificateNo("");
			mb.setCertificateType(ZhengJianLeiXing.SFZ);
			mb.setComment("");
			mb.setCompany("");
			mb.setCreditLine(BigDecimal.ZERO);
			mb.setID(genMemberID());
			mb.setJoinTime(now.getTime());
			mb.setMemberType(mt);
			mb.setName(tfMemberName.getText());
			mb.setPhone1(tfPhone.getText());
			mb.setSpellName(PopDlgBase.converterToFirstSpell(mb.getName()));
			mb.setStatus(HuiYuanZhuangTai.ZC);
			mb.setAccountBalance(initJinE);
			mb.setSumOfRecharge(initJinE);
			mb.setSumOfConsume(BigDecimal.ZERO);
			mb.setAvailableIntegral(initJiFen);
			mb.setSumOfIntegral(initJiFen);
			mb.setGender(curSex);
			mb.setOutID(tfOutID.getText());
			mb.setBirthday((Date) paraBirthday.getValue());
			mb.setYeWuYuan(tfYingXiaoRen.getText());
			mb.setAddress(tfAddr.getText());
			mb.setCertificateType((ZhengJianLeiXing)paraCertificateType.getValue());
			mb.setCertificateNo(tfCertificateNo.getText());

			saveOrUpdate(mb);
			return mb;
		}

		/**
		 * 初次开户录入账变信息
		 * 
		 * @param operationType
		 *            操作类型 <br>
		 * @param mb
		 *            当前会员 <br>
		 * @param initJinE
		 *            初始金额
		 */
		private void initMemberAmountRecord(String operationType, Crm_member mb, BigDecimal initJinE) {

			// No record is written for a zero opening amount. The amount is never null here,
			// because it comes from the type row (ISNULL) or from a parsed field.
			if (initJinE.compareTo(BigDecimal.ZERO) == 0) {
				return;
			}

			String userName = GlobalInfo.getInstance().getUser().getStaffName();

			// Asks for one generated ID for the finance table and uses the first element.
			String id[] = byDBtableAutoLineId("Crm_MemberFinanceRecode", 1);
			String billID = id[0];

			Crm_MemberFinanceRecode recode = new Crm_MemberFinanceRecode();
			recode.setID(billID);
			recode.setMemberID(mb.getID());
			recode.setMemberName(mb.getName());
			recode.setMemberCardID(tfCardID.getText());
			recode.setName(operationType);
			recode.setAmount(initJinE);

			// The balance equals the amount because the account starts empty. The record is
			// flagged as the initial one.
			recode.setBalance(initJinE);
			recode.setOperator(userName);
			recode.setCreateTime(new Timestamp(System.currentTimeMillis()));
			recode.setInit(true);

			SpringContextAdapter.getInstance().saveOrUpdate(recode);
		}

		/**
		 * 提交后清楚当前输入项
		 */
		private void clearInputItem() {
			tfCardID.setText("");
			tfMemberName.setText("");
			tfPhone.setText("");
			tfPwd.setText("");
			tfComfirePwd.setText("");
			tfOutID.setText("");
			tfYingXiaoRen.setText("");
			tfInitJinE.setText("0.00");
			tfInitJiFen.setText("0.00");

			tfAddr.setText("");
			paraCertificateType.cleanData();
			tfCertificateNo.setText("");
		}

		private void sendSMS(Crm_member mb) {
			Map paras = getActionManager().getQingJiAction().getComPara();
			paras.put("{@memberID}", mb.getID());
			SmsMsgMaker msgMaker = new SmsMsgMaker();
			if (!isNull(mb.getPhone1())) {
				msgMaker.make(SmsMsgType.MemberCreateTips, paras, "", mb.getName(), mb.getPhone1());
			}
			if (!isNull(mb.getPhone2())) {
				msgMaker.make(SmsMsgType.MemberCreateTips, paras, "", mb.getName(), mb.getPhone2());
			}
		}

		/**
		 * Gets the next member ID from CommonFunc.nextIdGen, keyed by the selected type's ID.
		 */
		private String genMemberID() {
			String mtID = (String)curMT[0];
			Integer mtPid = (Integer)curMT[2];
			return CommonFunc.nextIdGen("Crm_member", mtID);
		}

		/**
		 * 对用户输入进行合法性校验
		 * 
		 * @return 若校验不通过返回False
		 */
		private Boolean checkInputDd() {
			if (isNull(tfMemberName.getText())) {
				showMessageDialog(getStr("HuiYuanDengJiDlg.srhymc"));
				tfMemberName.requestFocusInWindow();
				return false;
			}

			if (isNull(tfCardID.getText())) {
				showMessageDialog(getStr("HuiYuanDengJiDlg.srhykh"));
				tfCardID.requestFocusInWindow();
				return false;
			}

			Boolean isPhone = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_IsShuRuHyPhoneNo, false);
			if (isNull(tfPhone.getText()) && isPhone == true) {
				showMessageDialog(getStr("HuiYuanDengJiDlg.srsjhm"));
				tfPhone.requestFocusInWindow();
				return false;
			}

			if (tfPhone.getText().length() != 11 && isPhone == true) {
				showMessageDialog(getStr("HuiYuanDengJiDlg.sjhmsyw"));
				tfPhone.requestFocusInWindow();
				return false;
			}

			String pwd = tfPwd.getText();
			String comfirPwd = tfComfirePwd.getText();
			// Both passwords empty is allowed. If either one is filled, they must match, and a
			// mismatch clears both.
			if (!isNull(pwd) || !isNull(comfirPwd)) {
				if (!pwd.equals(comfirPwd)) {
					showMessageDialog(getStr("ModPwdDlg.newPwdError"));
					tfPwd.setText("");
					tfComfirePwd.setText("");
					tfPwd.requestFocusInWindow();
					return false;
				}
			}

			String sql = "";
			sql += "SELECT COUNT(1)\n";
			sql += "FROM Crm_member_card\n";
			sql += String.format("WHERE ID = '%s'\n", escapeSql(tfCardID.getText()));
			// Only cards bound to a member or a staff entry count as used. A card row with both
			// empty, for example a pre-made card, passes and is reused by makeCard.
			sql += "      AND (Member IS NOT NULL OR Staff IS NOT NULL)\n";
			Integer num = (Integer) executeSqlRetObj(sql);
			if (num != 0) { // 卡号已被使用
				showMessageDialog(String.format(getStr("HuiYuanDengJiDlg.bncffk"), tfCardID.getText()));
				return false;
			}

			String outID = tfOutID.getText();
			if (!isNull(outID)) {
				sql = "SELECT COUNT(1)\n";
				sql += "FROM Crm_member_card\n";
				sql += String.format("WHERE OutID = '%s'\n", escapeSql(outID));
				sql += "      AND (Member IS NOT NULL OR Staff IS NOT NULL)\n";
				num = (Integer) executeSqlRetObj(sql);
				if (num != 0) { // 外部卡号已被使用
					showMessageDialog(String.format(getStr("HuiYuanDengJiDlg.bncffk"), outID));
					return false;
				}
			}

			String phone = tfPhone.getText();
			if (!isNull(phone)) {
				sql = "SELECT COUNT(1)\n";
				sql += "FROM Crm_member\n";
				// ISNULL turns null phones into empty strings, so a phone is a duplicate when it
				// matches either of a member's two numbers.
				sql += String.format("WHERE (ISNULL(Phone1,'') = '%s' \n", escapeSql(phone));
				sql += String.format("       OR ISNULL(Phone2,'') = '%s')\n", escapeSql(phone));
				num = (Integer) executeSqlRetObj(sql);
				if (num != 0) { // 手机号码已经被使用
					showMessageDialog(String.format(getStr("HuiYuanDengJiDlg.sjhmyjbsy"), phone));
					return false;
				}
			}

			if (curMT == null) {
				showMessageDialog(getStr("HuiYuanDengJiDlg.xzhylx"));
				return false;
			}

			return true;
		}
		
		/**
		 * The same name, card, phone, password and type checks as checkInputDd, without the
		 * database lookups. The name and card failures do not move focus.
		 */
		private Boolean checkInputLs() {
			if (isNull(tfMemberName.getText())) {
				showMessageDialog(getStr("HuiYuanDengJiDlg.srhymc"));
				return false;
			}

			if (isNull(tfCardID.getText())) {
				showMessageDialog(getStr("HuiYuanDengJiDlg.srhykh"));
				return false;
			}

			Boolean isPhone = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_IsShuRuHyPhoneNo, false);
			if (isNull(tfPhone.getText()) && isPhone == true) {
				showMessageDialog(getStr("HuiYuanDengJiDlg.srsjhm"));
				tfPhone.requestFocusInWindow();
				return false;
			}

			if (tfPhone.getText().length() != 11 && isPhone == true) {
				showMessageDialog(getStr("HuiYuanDengJiDlg.sjhmsyw"));
				tfPhone.requestFocusInWindow();
				return false;
			}

			String pwd = tfPwd.getText();
			String comfirPwd = tfComfirePwd.getText();
			if (!isNull(pwd) || !isNull(comfirPwd)) {
				if (!pwd.equals(comfirPwd)) {
					showMessageDialog(getStr("ModPwdDlg.newPwdError"));
					tfPwd.setText("");
					tfComfirePwd.setText("");
					tfPwd.requestFocusInWindow();
					return false;
				}
			}

			if (curMT == null) {
				showMessageDialog(getStr("HuiYuanDengJiDlg.xzhylx"));
				return false;
			}

			return true;
		}
		
	}

	/**
	 * Evaluates the template #{getPID()} against the bean with SpEL and formats the result with
	 * %d, so getPID must return an integer type. Any failure is logged and "" is returned.
	 */
	public String getPidByBean(Object obj){
		String pid = "";	
		try {
			StandardEvaluationContext ctx   = new StandardEvaluationContext();
			ctx.setRootObject(obj);
			// SpelExpressionParser
			ExpressionParser parser = new SpelExpressionParser();
			// 模板语法的取值
			String expression   =  "#{getPID()}";
			Expression exp      =  parser.parseExpression(expression, new TemplateParserContext());
			pid = String.format("%d", exp.getValue(ctx));
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return pid;
	} 
	
	/**
	 * Turns a bean into JSON using the attribute list that IWD holds under the bean's simple class
	 * name. Each attribute is read through a getter template, for example #{getName()} for Name.
	 * An exception ends the loop, so the JSON returned then holds only the attributes read before
	 * it.
	 */
	public JSONObject getJsonByBean(Object obj){
		JSONObject json = new JSONObject();
		String className = obj.getClass().getSimpleName();
		Vector<Attr> attrs = IWD.getInstance().getObjByName(className).getAllAttrs();
		try{
			for (Attr attr : attrs) {
				StandardEvaluationContext ctx   = new StandardEvaluationContext();
				ctx.setRootObject(obj);
				// SpelExpressionParser
				ExpressionParser parser = new SpelExpressionParser();
				// 模板语法的取值
				String expression   =  String.format("#{get%s()}", attr.getName());
				Expression exp      =  parser.parseExpression(expression, new TemplateParserContext());
				String strValue = "";
				
				// For a related object, only BothWayN_1 links are written, as the parent's PID
				// text, or "" when there is no parent. Other relation types are left out of the
				// JSON entirely.
				if(Attr.AttrType.relatedObj == attr.getType()){
					if(Attr.RelationType.BothWayN_1 == attr.getRelationType()){
						//与主表进行关联
						exp      =  parser.parseExpression(expression, new TemplateParserContext());
						Object parent = exp.getValue(ctx);
						if(parent != null){
							strValue = getPidByBean(parent);
						}
						json.put(attr.getName(), strValue);
					}
				}else{
					//其他类型都按照以下逻辑
					Object son = exp.getValue(ctx);
					// Null values become "". DOUBLE uses %f, so 12.5 becomes 12.500000. INT uses
					// %d, and DATE and TIME use sdfTime. Every other type uses its string form.
					if(son == null){
						strValue = "";
					}else{
						if(Attr.DataType.DOUBLE == attr.getDataType()){
							strValue = String.format("%f", exp.getValue(ctx));
						}else if(Attr.DataType.INT == attr.getDataType()){
							strValue = String.format("%d", exp.getValue(ctx));
						}else if(Attr.DataType.STRING == attr.getDataType()){
							strValue = String.format("%s", exp.getValue(ctx));
						}else if(Attr.DataType.TEXT == attr.getDataType()){
							strValue = String.format("%s", exp.getValue(ctx));
						}else if(Attr.DataType.DATE == attr.getDataType()){
							Date tmVal = (Date)exp.getValue(ctx);
							strValue = sdfTime.format(tmVal);
						}else if(Attr.DataType.TIME == attr.getDataType()){
							Timestamp tmVal = (Timestamp)exp.getValue(ctx);
							strValue = sdfTime.format(tmVal);
						}else{
							//其他类型都按字符类型处理
							strValue = String.format("%s", exp.getValue(ctx));
						}
					}
					json.put(attr.getName(), strValue);
				}
			}
		}catch(Exception e){
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return json;
	}

	/**
	 * Decides between insert and update by whether a card with the typed card ID exists locally,
	 * not by any ID inside the JSON.
	 */
	private void insSqlByBeanHykOuter(String className, JSONObject json) {
		String sql = "";

		// 查看是否存在该表记录
		sql  = "";
		sql += "SELECT COUNT(1)\n";
		sql += "FROM Crm_member_card\n";
		sql += String.format("WHERE ID = '%s'\n", escapeSql(tfCardID.getText()));
		Integer num = (Integer)executeSqlRetObj(sql);

		if (num == 0) {
			CommonFunc.insSqlByBean(className, json);
		} else {
			CommonFunc.updSqlByBean(className, json);
		}
	}

	/**
	 * 读卡：优先录入指纹，否则从读卡器读取卡号
	 */
	private class ReadVisualCard extends AbstractAction {

		public ReadVisualCard() {
			super(getStr("HuiYuanDengJiDlg.dqksk"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Clears any earlier fingerprint and card number so an old template cannot be saved
			// against the new member.
			fingerData = null;
			tfCardID.setText("");

			FingerAdp finger = FingerAdp.getInstance();
			// When enrollment starts, the card number arrives later through OnEnroll. The reader
			// is tried only when enrollment does not start.
			if (finger.BeginEnroll(HuiYuanDengJiDlg.this)) {
				return;
			}

			IDCardManager idCardManager = getIDCardManager();
			String message = idCardManager.Read_Sec();
			if (!message.equals(idCardManager.SUCCESS)) {
				showMessageDialog(message);
				return;
			}
			// Raises the reader flag around setText so the card document accepts the number even
			// when manual entry is off.
			hasInputcomma = true;
			tfCardID.setText(idCardManager.getID());
			hasInputcomma = false;
		}
	}

	@Override
	public void OnCapture(String msg) {
	}

	/**
	 * A null template is ignored. Otherwise the current millisecond count, as text, becomes the
	 * card number, and the template is kept for saveMemberFinger.
	 */
	@Override
	public void OnEnroll(String msg, byte[] fingerData) {
		if (fingerData == null) {
			return;
		}
		tfCardID.setText(String.valueOf(System.currentTimeMillis()));
		this.fingerData = fingerData;
	}

	@Override
	public void OnEnrolling(String msg) {
	}

	/**
	 * Prints on a worker thread, so the commit continues and may clear the form before printing
	 * finishes. Nothing is printed when no visual card printer is set up for this workstation's
	 * PID.
	 */
	private void printVisualCard(final String cardId) {
		SwingWorker<Void, Void> backGroundThread = new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {
				try {

					// 会员卡打印
					Prn_WorkStation ws = getQjcsManager().getWorkstation();

					String sql = String.format("WHERE WorkStation = %d", ws.getPID());
					SpringContextAdapter spring = SpringContextAdapter.getInstance();
					Prn_VisualCard vc = (Prn_VisualCard) spring.loadBean("Prn_VisualCard", sql);

					if (vc == null) {
						return null;
					}
					// 获取指令
					ActionBase action = getActionManager().getBingTaiAction();
					// The card ID goes into the shared parameter map as {@CardID}. The handler
					// renders the text from the job, and VisualCardManager sends that text to the
					// configured card printer.
					Map paras = action.getComPara();
					paras.put("{@CardID}", cardId);

					Prn_PrintJob printJob = new Prn_PrintJob();
					printJob.setCreateTime(new Timestamp(System.currentTimeMillis()));
					printJob.setType(PrintBillType.HYXFMX);
					printJob.setParas(HibernateFactorySupport.ObjectToBlob(paras));
					printJob.setParasEx(paras);

					VisualCardHandler printHandler = new VisualCardHandler();
					printHandler.setSessionFactory(getSessionFactory());
					printHandler.handle(printJob);

					// 开启打印线程
					VisualCardManager vcm = new VisualCardManager();
					vcm.setVisualCard(vc);
					vcm.print(printHandler.getPrintText());
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}
		};
		backGroundThread.execute();
	}

	// 会员名称
	private JTextField tfMemberName = new JTextField();
	// 手机号码
	private JTextField tfPhone = new JTextField();
	// 卡号
	private JTextField tfCardID = new JTextField();
	// 性别
	private JTextField tfSex = new JTextField();
	// 设置密码
	private JPasswordField tfPwd = new JPasswordField();
	// 确认密码
	private JPasswordField tfComfirePwd = new JPasswordField();
	// 性别
	private Sex curSex = Sex.Male;
	// 外部卡号
	private JTextField tfOutID = new JTextField();
	// 初始充值
	private JTextField tfInitJinE = new JTextField();
	// 初始积分
	private JTextField tfInitJiFen = new JTextField();
	// 营销人
	private JTextField tfYingXiaoRen = new JTextField();
	//住址
	private JTextField tfAddr = new JTextField();
	//证件类型
	private ParaForInputEnum paraCertificateType;
	//证件号码
	private JTextField tfCertificateNo = new JTextField();
	//生日
	private ParaForInputDate paraBirthday;
	// 指纹数据
	private byte[] fingerData;

	/**
	 * The background image behind each input field, also used by createImgField.
	 */
	public static final String inputFieldBg = getImgPath("input_backgroup/", "field_Bg4.png");
	private static final String accountBtnBg = getImgPath("button_backgroup/", "3r.png");
}
