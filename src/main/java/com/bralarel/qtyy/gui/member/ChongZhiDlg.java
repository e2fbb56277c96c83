/*
 * Shows a modal, undecorated, round-cornered top-up dialog in which an operator picks a member
 * card, collects top-up entries and a payment method, and then saves the top-up. A card reaches
 * the shared accountInfo array either through the capture callback OnCapture or through the
 * selection dialog behind AccountAction. Both paths end in reflashAccountInfoPanel, which clears
 * paidInfo and reloads the save-rule buttons. The keypad, save-rule buttons and entry buttons add
 * to or remove from paidInfo, and ActionQd hands that list either to an external HTTP service plus
 * a local finance record, or to ChongZhiAction. initComponents must run before reflash, because
 * reflash writes into the fields and panels that initComponents builds.
 */
package com.bralarel.qtyy.gui.member;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.crm.ChongZhiAction;
import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.beans.Crm_SaveRule;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.beans.Prn_VisualCard;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.beans.ZhiFuFangShi;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.comUtil.YiKaYiUtil;
import com.bralarel.framework.finger.FingerAdp;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.client.liansuo.icCard.ICRFCardManager;
import com.bralarel.framework.idCard.VisualCardManager;
import com.bralarel.framework.print.jobHandlers.VisualCardHandler;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.json.JSONObject;

/**
 * Receives card IDs from FingerAdp through OnCapture while it is visible; the other two callbacks
 * of the receiver interface have empty bodies.
 */
public class ChongZhiDlg extends PopDlgBase implements FingerAdp.FingerEnvReciver{

	/**
	 * Kept as a field so that reflash can switch its text between the two title keys according to
	 * cheXiao.
	 */
	private JLabel labTitle;
	public ChongZhiDlg() {
	}
	
	public ChongZhiDlg(Window owner) {
		super(owner);
	}

	/**
	 * Lays out a title row, an account row, a caption row and four body columns. The body columns
	 * take x ranges 0–4, 5–7, 8–11 and 12–15, which match the caption spans in crtSubTitlePanel,
	 * so the two layouts must change together.
	 */
	public void initComponents() {
		labTitle = new JLabel(getStr("ChongZhiDlg.title"));
		labTitle.setFont(getFontInTextBox());
		labTitle.setOpaque(false);
		labTitle.setForeground(java.awt.Color.white);
		labTitle.setHorizontalAlignment(JLabel.CENTER);
		
		GridBagLayoutEx gx = new GridBagLayoutEx(9, 16, new Insets(0, 0, 0, 0));

		gx.addComponent(labTitle, 0, 0, 18, 1);
		gx.addComponent(createHuiKuanInfPane(), 0, 1, 16, 2);
		gx.addComponent(crtSubTitlePanel(), 0, 3, 16, 1);
		gx.addComponent(createInputPane(), 0, 4, 5, 5);
		gx.addComponent(createZffsPanel(), 5, 4, 3, 5);
		gx.addComponent(createZsTypePane(), 8, 4, 4, 5);
		gx.addComponent(createPaidPane(), 12, 4, 4, 5);

		TransparentPanel panelTmp = new TransparentPanel();
		gx.doLayout(panelTmp);
		
		JPanel p = PanelWraper.wraper(panelTmp);
		setContentPane(p);

		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();

		setUndecorated(true);
		setModal(true);
		// The dialog is nine tenths of the screen, with 4 extra pixels of height: a 1920×1080
		// screen gives 1728×976.
		setPreferredSize(new Dimension(scrSize.width * 9 / 10, scrSize.height * 9 / 10 + 4));
		setResizable(false);
		pack();
		setLocationRelativeTo(null);

		// The shape is built from the packed width and height, so pack must run before it; the
		// corners are rounded with a 20-pixel arc.
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, this.getWidth(), this.getHeight(), 20, 20));
		AWTUtilities.setWindowOpaque(this, false);
	}

	/**
	 * Resets the dialog for a new operation. It sets the title from cheXiao, empties the account
	 * into seven slots that match the OnCapture query, clears the deposit due and reloads the
	 * payment methods. Null balance and integral make those fields blank, so call reflash after
	 * setCheXiao for the title to follow the mode.
	 */
	public void reflash(){
		if(cheXiao){
			labTitle.setText(getStr("ChongZhiDlg.cxtitle"));
		}else{
			labTitle.setText(getStr("ChongZhiDlg.title"));
		}
		
		accountInfo = new Object[]{"","","", null, null, null,null};
		kaXuYaJin = BigDecimal.ZERO;
		reflashAccountInfoPanel();
		rebuildZffsPanel();
	}
	
	/**
	 * Capture starts before super.setVisible because the dialog is modal, and showing it blocks
	 * until it is hidden. Hiding cancels the capture that was started on show.
	 */
	public void setVisible(boolean b) {
		final FingerAdp ins = FingerAdp.getInstance();
		if (b) {
			ins.BeginCapture(this);
		} else {
			ins.CancelCapture();
		}
		
		super.setVisible(b);
	}
	
	/**
	 * Looks up the captured card on a background thread. The card is accepted only when its member
	 * type status is not 'DS', its validity date is today or later, and its card status is 'ZC' or
	 * 'DS'. The ID is quote-escaped before it goes into the SQL literal.
	 */
	public void OnCapture(String cardId) {
		final String cardIdTmp = cardId;
		SwingWorker<Void, Void> qry = new SwingWorker<Void, Void>(){
			private Object[] accountInfoTmp;
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT card.[ID]\n";
				sql += "       ,member.[Name]\n";
				sql += "       ,member.Phone1\n";
				sql += "       ,member.AccountBalance\n";
				sql += "       ,member.AvailableIntegral\n";
				sql += "       ,card.Status\n";
				sql += "       ,card.PID PID\n";
				sql += "FROM Crm_member_card card\n";
				sql += "INNER JOIN Crm_Member member ON card.Member = member.PID\n";
				sql += "INNER JOIN Crm_member_type mt ON member.MemberType = mt.PID\n";
				sql += "WHERE mt.Status <> 'DS'\n";
				sql += "      AND DATEDIFF(DAY,GETDATE(),card.PeriodOfValidity) >= 0\n";
				sql += "      AND card.Status IN ('ZC', 'DS')\n";
				sql += String.format("      AND card.[ID] = '%s' \n", escapeQuotes(cardIdTmp));
				sql += "ORDER BY card.[ID] ASC\n";
				try {
					// The result is cast to Object[]. Its columns follow the accountInfo slots
					// that reflashAccountInfoPanel reads: ID, name, phone, balance, integral,
					// status and PID.
					accountInfoTmp = (Object[])executeSqlRetObj(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				// When no row comes back or the query fails, the current account stays. done runs
				// on the event thread, so the fields are changed here and not in doInBackground.
				if(accountInfoTmp == null){
					return;
				}
				accountInfo = accountInfoTmp;
				// A captured card never carries a deposit due; only AccountAction computes
				// kaXuYaJin.
				kaXuYaJin = BigDecimal.ZERO;
				reflashAccountInfoPanel();
			}
		};
		qry.execute();
	}
	
	@Override
	public void OnEnrolling(String msg) {
	}

	@Override
	public void OnEnroll(String cardId, byte[] token){
	}
	
	/**
	 * Reloads the payment methods flagged CanSave = 1, ordered by ID, and builds one button per
	 * method. A failed load yields an empty list, which leaves the panel without buttons.
	 */
	private void rebuildZffsPanel(){
		SwingWorker<Void, Void> qry = new SwingWorker<Void, Void>(){
			List<ZhiFuFangShi> zffsTmp;
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "WHERE ISNULL(CanSave,0) = 1\n";
					sql += "ORDER BY ZhiFuFangShiID ASC\n";
					zffsTmp = loadBeans("ZhiFuFangShi", sql);					
				}
				catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					zffsTmp = new Vector<ZhiFuFangShi>();
				}
				return null;
			}


			@Override
			protected void done() {
				zffsPanel.removeAllBtn();
				for(ZhiFuFangShi zffs : zffsTmp){
					ButtonWrapper btn = new ButtonWrapper(new ZFFSAction(zffs));
					btn.setFont(getFontInBtn());
					zffsPanel.addBtn(btn);
				}
				zffsPanel.reflash(zffsPanel.getBtnIdx());
				// Clearing curZffs makes reflashZffsPanel take the first button's method, the
				// lowest ZhiFuFangShiID, as the default.
				curZffs = null;
				reflashZffsPanel();
			}
			
		};
		qry.execute();
		
	}
	
	/**
	 * Gives funcBtnBg to the button whose method PID matches curZffs and kongtaiBtnBg to the rest.
	 * When curZffs is null, the first button's method becomes current. With no buttons, curZffs
	 * stays null and ActionQd saves an empty method ID and name.
	 */
	private void reflashZffsPanel(){
		for(int i = 0 ; i < zffsPanel.getBtnNum(); i++){
			ButtonWrapper btn = zffsPanel.getBtnAt(i);
			ZFFSAction ac = (ZFFSAction)btn.getAction();
			if(curZffs == null){
				curZffs = ac.zffs;
			}
			if(curZffs.getPID() == ac.zffs.getPID()){
				btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
			}else{
				btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			}
		}
		
	}
	
	/**
	 * Copies accountInfo into the account fields and clears both amount fields. Slots 0–2 are cast
	 * to String and slots 3–4 to BigDecimal, so they must hold those types or null.
	 */
	private void reflashAccountInfoPanel(){
		tfCardID.setText((String)accountInfo[0]);
		tfMemberName.setText((String)accountInfo[1]);
		tfPhone.setText((String)accountInfo[2]);
		BigDecimal yuE = (BigDecimal)accountInfo[3];
		BigDecimal jiFen = (BigDecimal)accountInfo[4];
		
		if(yuE == null){
			tfYuE.setText("");
		}else{
			tfYuE.setText(cnf.format(yuE));
		} 
		
		if(jiFen == null){
			tfJiFen.setText("");
		}else{
			BigDecimal big = new BigDecimal(jiFen.toString());
			// The integral shows with two decimals, and a whole-number '.00' is dropped: 120
			// becomes '120', while 12.5 becomes '12.50'.
			tfJiFen.setText(big.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".00", ""));
		}
		
		tfSaveMoney.setText("");
		tfInput.setText("");
		
		// Emptying paidInfo here drops every entry built for the previous card whenever the card
		// changes.
		paidInfo.clear();
		reflashZengSongPanel();
		reflashPaymentPanel();
	}
	
	/**
	 * Loads enabled save rules, leaving out any rule that Crm_SaveRule_MemberType_Nomatch lists
	 * for the member type of the card in tfCardID. The card ID is read on the calling thread
	 * before the worker starts. With no card the list is empty, so save-rule buttons appear only
	 * after a card is chosen.
	 */
	private void reflashZengSongPanel(){
		final String cardId = tfCardID.getText();
		SwingWorker<Void, Void> qry = new SwingWorker<Void, Void>(){
			List<Crm_SaveRule> rules;
			
			@Override
			protected Void doInBackground() throws Exception {
				if(isNull(cardId)){
					rules = new Vector<Crm_SaveRule>();
					return null;
				}
				
				try {
					String sql = "";
					sql += "WHERE Disabled = 0\n";
					sql += "      AND PID NOT IN(SELECT srmt.SaveRule\n";
					sql += "                     FROM Crm_member_card card_\n";
					sql += "                     INNER JOIN Crm_member m ON card_.Member = m.PID\n";
					sql += "                     INNER JOIN Crm_member_type mt ON m.MemberType = mt.PID  \n";
					sql += "                     INNER JOIN Crm_SaveRule_MemberType_Nomatch srmt ON srmt.MemberType = mt.PID\n";
					sql += String.format("                     WHERE card_.ID = '%s')\n", escapeQuotes(cardId));
					
					rules = loadBeans("Crm_SaveRule", sql);					
				}
				catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					rules = new Vector<Crm_SaveRule>();
				}
				return null;
			}

			@Override
			protected void done() {
				zsTypePanel.removeAllBtn();
				for(Crm_SaveRule rule : rules){
					ButtonWrapper btn = new ButtonWrapper(new ZengSongFangShi(rule));
					btn.setBackgroundImage("fool_status/zhengchang.png");
					btn.setFont(getFontInBtn());
					// Each button shows the rule name above its save and give amounts, both
					// formatted by cnf.
					String format = "<html><body><p align=\"center\">%s<br>%s + %s</p></body></html>";
					String txt = String.format(format, rule.getName(), cnf.format(rule.getSaveAmount()), cnf.format(rule.getGiveAmount()));
					btn.setText(txt);
					zsTypePanel.addBtn(btn);
				}
				zsTypePanel.reflash(zsTypePanel.getBtnIdx());
			}
			
		};
		qry.execute();
		
	}
	
	/**
	 * Rebuilds one button per paidInfo entry and totals what the customer pays. An unnamed entry
	 * is the keypad amount and counts once. A named entry counts chongZhiJinE times chongZhiCiShu;
	 * its give amount is shown but not added. Example: keypad 30 plus a rule of 100 + 20 taken
	 * twice totals 230. getChongZhiSumJinE must compute the same figure.
	 */
	private void reflashPaymentPanel(){
		BigDecimal sum = BigDecimal.ZERO;
		paymentPane.removeAllBtn();
		for(ChongZhiAction.ChongZhiFangShi rule : paidInfo){
			ButtonWrapper btn = new ButtonWrapper(new Paid(rule));
			btn.setBackgroundImage("fool_status/cuicai.png");
			btn.setFont(getFontInBtn());
			String paidName = rule.name;
			if(isNull(paidName)){
				paidName = getStr("ChongZhiDlg.puTongChongZhi");
				String format = "<html><body><p align=\"center\">%s<br>%s</p></body></html>";
				String txt = String.format(format, paidName, cnf.format(rule.chongZhiJinE));
				btn.setText(txt);
				sum = sum.add(rule.chongZhiJinE);
			}else{
				String format = "<html><body><p align=\"center\">%s<br>(%s + %s)  X  %d</p></body></html>";
				String txt = String.format(format, paidName, cnf.format(rule.chongZhiJinE), cnf.format(rule.zengSongJinE), rule.chongZhiCiShu);
				btn.setText(txt);
				sum = sum.add(rule.chongZhiJinE.multiply(BigDecimal.valueOf(rule.chongZhiCiShu)));
			}
			
			paymentPane.addBtn(btn);
		}
		tfSaveMoney.setText(cnf.format(sum));
		// A deposit still due is appended to the total's text, rounded to two places, so the
		// operator sees it beside the amount.
		if(this.kaXuYaJin.compareTo(BigDecimal.ZERO) != 0){
			tfSaveMoney.setText(String.format("%s(押金￥%s)", tfSaveMoney.getText(), kaXuYaJin.setScale(2,BigDecimal.ROUND_HALF_EVEN)));
		}
		paymentPane.reflash(paymentPane.getBtnIdx());
	}
	
	/**
	 * Builds one label-and-field cell on a 10-column row: the label takes four columns and the
	 * field takes six over the field background. A ButtonWrapper label gets the account button
	 * background. Any other component is cast to JLabel and right-aligned with a 10-pixel gap.
	 */
	private JPanel createImgField(JComponent lbl, JTextField txt)
	{
		lbl.setFont(getFontInBtn());
		txt.setFont(getFontInBtn());
		txt.setForeground(FONT_COLOR);
		txt.setHorizontalAlignment(JTextField.CENTER);
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(3,0,3,0));
		if(lbl instanceof ButtonWrapper){
			lbl.setForeground(FONT_COLOR);
			gx.addComponent(new ComponentWrapper(lbl, accountBtnBg), 0, 0, 4, 1);
		}else{
			lbl.setForeground(Color.white);
			lbl.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
			((JLabel)lbl).setHorizontalAlignment(JLabel.RIGHT);
			gx.addComponent(lbl, 0, 0, 4, 1);
		}
		
		gx.addComponent(new ComponentWrapper(txt, inputFieldBg), 4, 0, 6, 1);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}

	/**
	 * Fills a 2×3 grid row by row: card button, name, phone, then integral, balance and this
	 * top-up's total. Each label pairs with a field by the order of the add calls: the
	 * 'xinyongxianer' label sits beside tfJiFen and the 'accountmoney' label beside tfYuE.
	 */
	private JPanel createHuiKuanInfPane()
	{
		ButtonWrapper btnAcID = new ButtonWrapper(new AccountAction(), accountBtnBg);
		JLabel lAcName = new JLabel(getStr("KaWuGuanLiDlg.accountname"));
		JLabel lHuiKuanRen = new JLabel(getStr("KaWuGuanLiDlg.phone"));
		
		JLabel lXyed = new JLabel(getStr("KaWuGuanLiDlg.accountmoney"));
		JLabel lYuE = new JLabel(getStr("KaWuGuanLiDlg.xinyongxianer"));
		JLabel lHuiKuanJinE = new JLabel(getStr("ChongZhiDlg.benCiChongZhi"));
		JPanel pane = new TransparentPanel(new GridLayout(2, 3));
		
		pane.add(createImgField(btnAcID, tfCardID));
		pane.add(createImgField(lAcName, tfMemberName));
		
		pane.add(createImgField(lHuiKuanRen, tfPhone));
		pane.add(createImgField(lYuE, tfJiFen));
		pane.add(createImgField(lXyed, tfYuE));
		pane.add(createImgField(lHuiKuanJinE,tfSaveMoney ));
		tfSaveMoney.setForeground(Color.red);
		return PanelWraper.getBordPanel(pane, null, null, BORDER_BUTTOM, null);

	}
	
	/**
	 * Caption row on 16 columns. The spans 5, 3, 4 and 4 repeat the body columns in
	 * initComponents, so each caption sits over its own column.
	 */
	private JPanel crtSubTitlePanel(){
		JLabel title1 = new JLabel(getStr("ChongZhiDlg.puTongChongZhi"));
		title1.setFont(getFontInTextBox());
		title1.setForeground(java.awt.Color.white);
		title1.setHorizontalAlignment(JLabel.CENTER);
		fixSize(title1, new Dimension(0,0));
		
		JLabel labZffs = new JLabel(getStr("ChongZhiDlg.zffs"));
		labZffs.setFont(getFontInTextBox());
		labZffs.setForeground(java.awt.Color.white);
		labZffs.setHorizontalAlignment(JLabel.CENTER);
		fixSize(labZffs, new Dimension(0,0));
		
		JLabel title2 = new JLabel(getStr("ChongZhiDlg.zengSongChongZhi"));
		title2.setFont(getFontInTextBox());
		title2.setForeground(java.awt.Color.white);
		title2.setHorizontalAlignment(JLabel.CENTER);
		fixSize(title2, new Dimension(0,0));
		
		JLabel title3 = new JLabel(getStr("ChongZhiDlg.chongZhiJinE"));
		title3.setFont(getFontInTextBox());
		title3.setForeground(java.awt.Color.white);
		title3.setHorizontalAlignment(JLabel.CENTER);
		fixSize(title3, new Dimension(0,0));
		
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 16, new Insets(0, 0, 0, 0));
		gx.addComponent(title1, 0, 0, 5, 1);
		gx.addComponent(labZffs, 5, 0, 3, 1);
		gx.addComponent(title2, 8, 0, 4, 1);
		gx.addComponent(title3, 12, 0, 4, 1);
		
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}
	
	/**
	 * Builds the amount keypad. tfInput gets a document that keeps an edit only if the whole
	 * resulting text is still an unsigned number with at most two decimals. Typing, setText and
	 * replaceSelection all insert through it, so any edit that breaks the pattern is dropped
	 * silently.
	 */
	private JPanel createInputPane(){
		List<Component> components = new Vector<Component>();
		tfInput = new JTextField();
		tfInput.setDocument(new PlainDocument()
		{
			@Override
			public void insertString(int offset, String s, AttributeSet attrs)
					throws BadLocationException
			{
				// The pattern is checked against the full text after the insert, not the inserted
				// piece. With '12.3' present, typing '4' gives '12.34' and is kept; another digit
				// or a second '.' is refused.
				String str = getText(0, getLength());
				String strNew = str.substring(0, offset) + s
						+ str.substring(offset, getLength());
				// 正则表达式
				Pattern pt = Pattern.compile("^\\d*\\.?\\d{0,2}$");
				Matcher m = pt.matcher(strNew);
				// 判断此字符串是否与给定的正则表达式匹配
				if (m.find())
				{
					super.insertString(offset, s, attrs);
				}
			}
		});
		PopDlgBase.fixSize(tfInput, new Dimension(0, 0));
		
		// Focus is requested later on the event queue because the field is not yet shown while the
		// dialog is being built.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run()
			{
				tfInput.requestFocus();
			}

		});
		
		tfInput.setForeground(Color.DARK_GRAY);
		
		components.add(createTFPanelInner("JieZhangPanel.jinE", tfInput,
				"input_backgroup/field_Bg4.png", getFontInTextBox()));

		ButtonWrapper btnAddZFFS = new ButtonWrapper(new AddZycz());
		btnAddZFFS.setBackgroundImage(DspTaiDlg.funcBtnBg);
		components.add(btnAddZFFS);

		// Preset amounts; see ActionSpecialKey for how their buttons set or add to the current
		// value.
		String[] arr =
		{ "10", "20", "50", "100" };

		for (int i = 0; i < arr.length; i++)
		{
			ButtonWrapper btn = new ButtonWrapper(new ActionSpecialKey(arr[i]));
			btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
			components.add(btn);
		}

		// The order fills the keypad rows left to right as 1 2 3 0, 4 5 6 . and 7 8 9; the clear
		// key takes the last cell.
		String[] arr2 = { "1", "2", "3", "0", "4", "5", "6", ".", "7", "8", "9"};

		for (int i = 0; i < arr2.length; i++)
		{
			ButtonWrapper btn = new ButtonWrapper(new ActionKey(arr2[i]));
			btn.setBackgroundImage("button_backgroup/8r.png");
			components.add(btn);
		}

		ButtonWrapper btnOK = new ButtonWrapper(new ActionQK());
		btnOK.setForeground(Color.DARK_GRAY);
		components.add(btnOK);
		
		btnOK.setBackgroundImage("button_backgroup/8r.png");
		JPanel panel = new TransparentPanel(new GridBagLayout());

		// The three arrays are indexed by the order in which components were added. That order is:
		// the field spanning x 0–2, the add button at (3,0), four presets on row 1, eleven keypad
		// keys, and the clear key at (3,4). All 18 entries must stay aligned with the add calls,
		// or keys are misplaced or the loop runs past an array.
		int[] gridx = new int[]
		{

		0, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3 };

		int[] gridy = new int[]
		{

		0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4 };

		int[] gridwidth = new int[]
		{

		3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };

		for (int i = 0; i < components.size(); i++)
		{
			// Every cell stretches both ways, with a 3-pixel gap at its right and bottom.
			GridBagConstraints c = new GridBagConstraints(gridx[i], gridy[i],
					gridwidth[i], 1, 1, 1, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(0, 0, 3, 3), 0, 0);
			Component component = components.get(i);

			component.setFont(getFontInTips());
			PopDlgBase.fixSize(component, new Dimension(0, 0));
			panel.add(component, c);
		}

		return panel;
	}
	
	/**
	 * Paging panel for the save-rule buttons, with up and down buttons under it.
	 * reflashZengSongPanel fills it later.
	 */
	private JPanel createZsTypePane()
	{
		this.zsTypePanel = new PanelCanBeTurnedForBtn(4, 1);
		zsTypePanel.reflash();
		
		ButtonWrapper btnUp = new ButtonWrapper(zsTypePanel.getUpAction(), "navigation/up.png");

		ButtonWrapper btnDown = new ButtonWrapper(zsTypePanel.getDownAction(), "navigation/down.png");
		
		GridBagLayoutEx gx = new GridBagLayoutEx(5, 2, new Insets(0, 0, 0, 0));

		gx.addComponent(zsTypePanel.getBtnPanel(), 0, 0, 2, 4);

		gx.addComponent(btnUp, 0, 4, 1, 1);
		gx.addComponent(btnDown, 1, 4, 1, 1);

		JPanel pane = new JPanel();

		pane.setBackground(BACKGROUP_COLOR);

		gx.doLayout(pane);

		return pane;
	}
	
	/**
	 * Payment-method panel with its page buttons shown. Its buttons come from rebuildZffsPanel.
	 */
	private JPanel createZffsPanel(){
		zffsPanel = new PanelCanBeTurnedForBtn(5 , 1);
		zffsPanel.setShowPageConvertBtn(true);
		zffsPanel.reflash(zffsPanel.getBtnIdx());
		return zffsPanel.getBtnPanel();
	}

	/**
	 * Paging panel for the chosen entries, with the confirm (ActionQd) and cancel (ActionQx)
	 * buttons beneath it.
	 */
	private JPanel createPaidPane()
	{
		this.paymentPane = new PanelCanBeTurnedForBtn(4, 1);
		paymentPane.reflash();
		
		ButtonWrapper okBtn = new ButtonWrapper(new ActionQd(), okBtnBg);
		okBtn.setFont(getFontInBtn());
		ButtonWrapper noBtn = new ButtonWrapper(new ActionQx(), noBtnBg);
		noBtn.setFont(getFontInBtn());
		
		
		GridBagLayoutEx gx = new GridBagLayoutEx(5, 2, new Insets(0, 0, 0, 0));

		gx.addComponent(paymentPane.getBtnPanel(), 0, 0, 2, 4);

		gx.addComponent(okBtn, 0, 4, 1, 1);
		gx.addComponent(noBtn, 1, 4, 1, 1);

		JPanel pane = new TransparentPanel();
		

		gx.doLayout(pane);

		return pane;

	}

	/**
	 * Puts the label on the left and the field in the remaining space, over a background image;
	 * both are non-opaque so the image shows through.
	 */
	private JPanel createTFPanelInner(String label, JTextField tf,
			String Background, Font font)
	{

		JLabel l = new JLabel(getMessageSource().getMessage(label));
		l.setFont(font);
		l.setOpaque(false);
		l.setBorder(BorderFactory.createEmptyBorder(0, PopDlgBase.gapInBorder, 0,
				PopDlgBase.gapInBorder));
		l.setForeground(Color.DARK_GRAY);
		tf.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		tf.setOpaque(false);
		tf.setFont(font);

		JImagePane p = new JImagePane();
		p.setOpaque(false);
		p.setBackgroundImage(Background);
		p.setLayout(new BorderLayout());
		p.add(l, BorderLayout.WEST);
		p.add(tf, BorderLayout.CENTER);

		return p;
	}
	
	/**
	 * Runs in the background and prints only when a Prn_VisualCard row exists for this
	 * workstation; otherwise it returns quietly. The BingTai action's parameters get the card ID
	 * and go into a print job both as a blob and as a map. VisualCardHandler turns the job into
	 * text, and VisualCardManager prints that text. Failures are only logged.
	 */
	private void printVisualCard(final String cardId){
		SwingWorker<Void, Void> qry = new SwingWorker<Void, Void>(){
			@Override
			protected Void doInBackground() throws Exception {
				try {
					Prn_WorkStation ws = getQjcsManager().getWorkstation();
					String sql = String.format("WHERE WorkStation = %d", ws.getPID());
					SpringContextAdapter spring = SpringContextAdapter.getInstance();
					Prn_VisualCard vc = (Prn_VisualCard)spring.loadBean("Prn_VisualCard", sql);
					if(vc == null){
						return null;
					}
					
					ActionBase action = getActionManager().getBingTaiAction();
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
					
					VisualCardManager vcm = new VisualCardManager();
					vcm.setVisualCard(vc);
					vcm.print(printHandler.getPrintText());
					
				}
				catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			
		};
		qry.execute();
	}
	
	/**
	 * The mode drives the title, the confirm and success texts, and the ChongZhiAction flag. It
	 * also sets the sign of the sum in proYiKaYi. Call reflash afterwards so the title follows it.
	 */
	public void setCheXiao(Boolean cheXiao) {
		this.cheXiao = cheXiao;
	}

	public Boolean getCheXiao() {
		return cheXiao;
	}

	/**
	 * Opens the member dialog in select mode and reads its choice once setVisible returns. A null
	 * choice means nothing was picked, and the current account stays.
	 */
	class AccountAction extends AbstractAction{
		AccountAction(){
			super(getStr("KaWuGuanLiDlg.accountcode"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			KaWuGuanLiDlg dlg = getDlgManager().getKaWuGuanLiDlg();
			dlg.reflash(KaWuGuanLiDlg.DspModel.FOR_SELECT);
			dlg.setVisible(true);
			
			Object[] memberInfo = dlg.getMemberInfo();
			if (memberInfo == null)
			{
				return;
			}
			accountInfo = memberInfo;
			
			String cardID = (String)accountInfo[0];
			
			String sql = "";
			sql += "SELECT ISNULL(mt.YaJin, 0) XuYaJin\n";
			sql += "     , ISNULL(card.YaJin, 0) YaJin\n";
			sql += "FROM Crm_member_card card\n";
			sql += "INNER JOIN Crm_Member member ON card.Member = member.PID\n";
			sql += "INNER JOIN Crm_member_type mt ON member.MemberType = mt.PID\n";
			sql += String.format("WHERE card.ID = '%s'\n",escapeQuotes(cardID) ); 
			// ISNULL turns an unset deposit into zero in both columns, so the comparisons below
			// see 0 rather than null.
			Object[] member = (Object[])executeSqlRetObj(sql);
			BigDecimal bXuYaJin = (BigDecimal)member[0];
			BigDecimal bYaJin = (BigDecimal)member[1];
			// A deposit is due only when the member type asks for one and the card holds none yet.
			// Type 50 with card 0 gives 50 due; a card already at 50, or a type at 0, gives 0.
			// compareTo == 1 means strictly greater.
			if(bYaJin.compareTo(BigDecimal.ZERO) == 1 || bXuYaJin.compareTo(BigDecimal.ZERO) == 0){
				kaXuYaJin = BigDecimal.ZERO;
			}else{
				kaXuYaJin = bXuYaJin;
			}
			
			reflashAccountInfoPanel();
		}

	}
	
	/**
	 * Deposit still owed on the chosen card. AccountAction sets it; reflash, OnCapture and a
	 * successful local save reset it to zero.
	 */
	private BigDecimal kaXuYaJin = BigDecimal.ZERO;
	
	/**
	 * Row of the chosen card: ID, name, phone, balance, integral, status, PID. Saving reads slots
	 * 0, 1 and 3.
	 */
	private Object[] accountInfo;
	
	/**
	 * Hides the dialog, which also cancels capture through the overridden setVisible, then
	 * disposes it.
	 */
	class ActionQx extends AbstractAction{
		ActionQx(){
			super(getStr("AuthorizeDlg.qx"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			 dispose();
		}

	}
	
	class ActionQd extends AbstractAction{
		ActionQd(){
			super(getStr("AuthorizeDlg.qd"));
		}
		
		/**
		 * Path taken when the external member-service option is on. It runs the same card,
		 * empty-list and confirmation checks as the local path, then sends the signed total to the
		 * service. Only on status 0 does it write the finance record, queue the saving bill and
		 * reset the dialog.
		 */
		private void proYiKaYi() throws Exception{
			String cardID = (String)accountInfo[0];
			String memberName = (String)accountInfo[1];
			BigDecimal ablance = (BigDecimal)accountInfo[3];
			
			if(PopDlgBase.isNull(cardID)){
				showMessageDialog(getStr("ChongZhiDlg.xzhyTips"));
				return;
			}

			if(paidInfo.isEmpty()){
				showMessageDialog(getStr("ChongZhiDlg.shuChongZhiJInETips"));
				return;
			}
			String tips = getMessageSource().getMessage("ChongZhiDlg.confirTips",new String[]{memberName}) ;
			if(cheXiao){
				tips = getMessageSource().getMessage("ChongZhiDlg.fczconfirTips",new String[]{memberName}) ;
			}
			int iRet = showConfirmDialog(tips);
			if(iRet!=JOptionPane.OK_OPTION){
				return;
			}
			
			
			//TODO:会员系统对接
			//Send Msg
			BigDecimal sum = BigDecimal.ZERO;
			// Unlike the on-screen total, this sum includes give amounts. Keypad 30 plus a rule of
			// 100 + 20 taken twice sends 30 + 240 = 270.
			for(ChongZhiAction.ChongZhiFangShi rule : paidInfo){
				BigDecimal czje = rule.chongZhiJinE;
				BigDecimal zsje = rule.zengSongJinE;
				sum = sum.add(czje.add(zsje).multiply(BigDecimal.valueOf(rule.chongZhiCiShu)));
			}
			// A reversal is sent and recorded as a negative top-up, as ChongZhiAction does.
			if(cheXiao){
				sum = BigDecimal.ZERO.subtract(sum);
			}
			
			JSONObject msg = new JSONObject();
			msg.put("userAccount", QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_YKYUser, ""));  //YaKaYi:用户名
			msg.put("cardId", tfCardID.getText());
			msg.put("value", sum);
			msg.put("meno", "");
			JSONObject resMsg = YiKaYiUtil.sendMsg("http://openapi.1card1.cn/OpenApi/Add_Value?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]", msg);
			
			// A null reply, or one without 'status', is reported as a network problem. A non-zero
			// status shows the service's own message. In each case nothing is written locally.
			if( resMsg == null){
				showMessageDialog("操作失败，请您检查网络连接，谢谢！");
				logger.error("resMsg is null");
				return;
			}
			
			if(!resMsg.has("status")){
				showMessageDialog("操作失败，请您检查网络连接，谢谢！");
				logger.error(resMsg.toString());
				return;
			}
			
			if( resMsg.getInt("status") != 0){
				logger.error(resMsg.toString());
				showMessageDialog(resMsg.getString("message"));
				return;
			}
			
			
			Prn_WorkStation ws = getQjcsManager().getWorkstation();
			KaiTaiAction ac = getActionManager().getKaiTaiAction();
			String jiaoBanHao = ac.getJiaoBanHao(ws.getID());
			String zffsID = "";
			String zffsName = "";
			if(curZffs != null){
				zffsID = curZffs.getZhiFuFangShiID();
				zffsName = curZffs.getZhiFuFangShiName();
			}
			
			// Requests one new ID for the finance record table.
			String[] id = byDBtableAutoLineId("Crm_MemberFinanceRecode", 1);
			String billID = id[0];

			// The card ID fills both MemberID and MemberCardID, and Amount is the signed sum.
			// GivingAmount is written as zero while give amounts are inside Amount. Balance is the
			// old balance plus the sum, e.g. 500 + 270 = 770.
			String sql = "";
			sql += "INSERT INTO Crm_MemberFinanceRecode\n";
			sql += "     ([ID]\n";    
			sql += "      ,MemberID\n";
			sql += "      ,MemberName\n";
			sql += "      ,MemberCardID\n";
			sql += "      ,[Name]\n";    
			sql += "      ,Amount\n";
			sql += "      ,Operator\n";
			sql += "      ,CreateTime\n";
			sql += "      ,GivingType\n";
			sql += "      ,GivingAmount\n";
			sql += "      ,JiaoBanHao\n";
			sql += "      ,ZhiFuFangShiID\n";
			sql += "      ,ZhiFuFangShiName\n";
			sql += "      ,Balance\n";
			sql += "      ,Integral)\n";
			sql += String.format("VALUES( '%s'\n", billID);
			sql += String.format("       ,'%s'\n", escapeQuotes(cardID));
			// quotes in the member name are doubled for the SQL literal
			sql += String.format("       ,'%s'\n", memberName == null ? null : memberName.replace("'", "''"));
			sql += String.format("       ,'%s'\n", escapeQuotes(cardID));
			sql += String.format("       ,'%s'\n", getStr("MemberOperationType.chongzhi"));
			sql += String.format("       ,%s\n", sum.toString());
			sql += String.format("       ,'%s'\n", getUser().getStaffName());
			sql += "       ,GETDATE()\n";
			sql += String.format("       ,'%s'\n", getStr("ChongZhiDlg.puTongChongZhi"));
			sql += String.format("       ,%s\n", BigDecimal.ZERO.toString());
			sql += String.format("       ,'%s'\n", jiaoBanHao);
			sql += String.format("       ,'%s'\n", zffsID);
			sql += String.format("       ,'%s'\n", zffsName);
			sql += String.format("       ,%s\n", ablance.add(sum).toString());
			// Integral takes the displayed integral text as it stands, e.g. '120'.
			sql += String.format("       ,%s)\n", tfJiFen.getText());
			executeUpdateSql(sql);
			
			//SAVE PRINT JOB
			Map paras = getActionManager().getQingJiAction().getComPara();
			paras.put("{@memberFinaceBillID}", billID);
			getActionManager().getQingJiAction().createLMLPrintJob(PrintBillType.MemberSavingBill, paras, null);
			
			// reflash runs before the success message, so the dialog is already empty when the
			// operator sees it.
			reflash();

			String strTips = getStr("ChongZhiDlg.succTips");
			if(cheXiao){
				strTips = getStr("ChongZhiDlg.cxsuccTips");
			}
			showMessageDialog(strTips);
		}
		
		/**
		 * Picks the permission key and prompt text by mode and hands them to the outer class's
		 * check. A null result stops actionPerformed before anything else runs.
		 */
		private XiTongYongHu getTYQXAuthUser(){
			String key, msgKey;
			if(cheXiao){
				key = "CheXiaoChongZhi";
				msgKey = "FunctionDlg.cxczAthenticator";
			}else{
				key = "huiYuanCaiWu";
				msgKey = "FunctionDlg.gzhkAthenticator";
			}
			return ChongZhiDlg.this.getTYQXAuthUser(key, msgKey);
		}
		
		/**
		 * The permission check comes first. Then either the external path runs, with any exception
		 * logged and its message shown, or the local path runs: card, non-empty list,
		 * confirmation, deposit check, and then ChongZhiAction.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			if(getTYQXAuthUser() == null){
				return;
			}

			// TODO:会员系统对接
			if (QJCSInMemManager.getInstance()
					.getBoolValue(QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie, false))
			{
                try {
					proYiKaYi();
				}
                catch (Exception ex) {
					logger.error(StackTraceToString.getExceptionTrace(ex));
					showMessageDialog(String.valueOf(ex.getMessage()));
				}
				 return;
			}
			
			String cardID = (String)accountInfo[0];
			String memberName = (String)accountInfo[1];
			if(PopDlgBase.isNull(cardID)){
				showMessageDialog(getStr("ChongZhiDlg.xzhyTips"));
				return;
			}

			if(paidInfo.isEmpty()){
				showMessageDialog(getStr("ChongZhiDlg.shuChongZhiJInETips"));
				return;
			}
			String tips = getMessageSource().getMessage("ChongZhiDlg.confirTips",new String[]{memberName}) ;
			if(cheXiao){
				tips = getMessageSource().getMessage("ChongZhiDlg.fczconfirTips",new String[]{memberName}) ;	
			}
			
			int iRet = showConfirmDialog(tips);
			if(iRet!=JOptionPane.OK_OPTION){
				return;
			}
			String zffsID = "";
			String zffsName = "";
			if(curZffs != null){
				zffsID = curZffs.getZhiFuFangShiID();
				zffsName = curZffs.getZhiFuFangShiName();
			}
			
			//押金验证
			if(!validateYaJin()) return;
			
			// ChongZhiAction receives the payment method, every entry, the deposit to take, the
			// mode and the card. Any result other than SUCCESS is shown as a message, and the
			// steps below are skipped.
			ChongZhiAction ac = getActionManager().getChongZhiAction();
			ac.setZffsID(zffsID);
			ac.setZffsName(zffsName);
			
			for(ChongZhiAction.ChongZhiFangShi rule : paidInfo){
				ac.addPaidInfo(rule);
			}
			ac.setKouQuYaJin(kaXuYaJin);
			ac.setCheXiao(cheXiao);
			ac.setCardID(cardID);
			String ret = ac.execute();
			if (ret != ActionBase.SUCCESS)
			{
				showMessageDialog(ret);
				return;
			}
			
			// After a successful save the deposit is stored on the card. The next AccountAction
			// lookup then finds a positive card YaJin and asks for none.
			if(kaXuYaJin.compareTo(BigDecimal.ZERO)!=0){
				String sql = String.format("UPDATE Crm_member_card SET YaJin = %s WHERE ID = '%s'", kaXuYaJin, escapeQuotes(cardID));
				executeUpdateSql(sql);
				kaXuYaJin = BigDecimal.ZERO;
			}
			
			

			String strTips = getStr("ChongZhiDlg.succTips");
			if(cheXiao){
				strTips = getStr("ChongZhiDlg.cxsuccTips");
			}
			showMessageDialog(strTips);
			
			// Printing works on its own copy of cardID in the background, so reflash clearing the
			// fields right after does not change what is printed.
			printVisualCard(cardID);
			reflash();

		}
		
		/**
		 * Refuses the save when the deposit due exceeds the amount paid in: 50 due against 30 paid
		 * fails, while equal amounts pass.
		 */
		private boolean validateYaJin(){
			BigDecimal sum = getChongZhiSumJinE();
			if(kaXuYaJin.compareTo(sum) == 1 ){
				showMessageDialog(getStr("ChongZhiDlg.ChongZhiBuZuKouQuKaYaJin"));
				return false;
			}
			return true;
		}
		
		/**
		 * Gives the same total as reflashPaymentPanel: the keypad amount once, named entries times
		 * their count, and give amounts left out.
		 */
		private BigDecimal getChongZhiSumJinE(){
			BigDecimal sum = BigDecimal.ZERO;
			for(ChongZhiAction.ChongZhiFangShi rule : paidInfo){
				String paidName = rule.name;
				if(isNull(paidName)){
					sum = sum.add(rule.chongZhiJinE);
				}else{
					sum = sum.add(rule.chongZhiJinE.multiply(BigDecimal.valueOf(rule.chongZhiCiShu)));
				}
			}
			return sum;
		}
	}
	
	/**
	 * Adds the typed amount to the single unnamed entry, creating it with count 1 if none exists.
	 * Adding 50 and then 20 therefore yields one entry of 70. Text that fails to parse is cleared
	 * instead.
	 */
	class AddZycz extends AbstractAction{
		AddZycz()
		{
			super(getMessageSource().getMessage("JieZhangPanel.ActionTJ"));
		}
		
		public void actionPerformed(ActionEvent evt)
		{
			if ( PopDlgBase.isNull(tfInput.getText()))
			{
				return;
			}
			
			BigDecimal jinE = null;
			try
			{
				// Parsing goes through double; the document filter has already limited the text to
				// two decimals.
				jinE = BigDecimal.valueOf(Double.valueOf(tfInput.getText()));
			}
			catch (Exception e)
			{
				tfInput.setText("");
				return;
			}
			
			ChongZhiAction.ChongZhiFangShi chongZhiFangShi = null;
			for(ChongZhiAction.ChongZhiFangShi tmp : paidInfo){
				if(PopDlgBase.isNull(tmp.name)){
					chongZhiFangShi = tmp;
					break;
				}
			}

			if(chongZhiFangShi == null){
				chongZhiFangShi = new ChongZhiAction.ChongZhiFangShi("", BigDecimal.ZERO, BigDecimal.ZERO, 1);
				paidInfo.add(chongZhiFangShi);
			}
			
			chongZhiFangShi.chongZhiJinE = chongZhiFangShi.chongZhiJinE.add(jinE);
	
			reflashPaymentPanel();
			tfInput.setText("");
		}
	}
	
	/**
	 * Digit or dot key. In currency mode, which holds at start and after a preset, the key
	 * replaces the whole text and leaves that mode. Otherwise it types at the caret, subject to
	 * tfInput's filter.
	 */
	class ActionKey extends AbstractAction
	{
		String key;

		ActionKey(String key)
		{
			super(key);
			this.key = key;
		}

		public void actionPerformed(ActionEvent evt)
		{
			if (currencyMode)
			{
				currencyMode = false;
				tfInput.setText(key);
				return;
			}

			tfInput.replaceSelection(key);
			tfInput.requestFocusInWindow();
		}
	}

	// Clear
	class ActionQK extends AbstractAction
	{
		ActionQK()
		{
			super(getMessageSource().getMessage("JieZhangPanel.ActionQK"));
		}

		/**
		 * Clears the text through a full selection; currencyMode stays as it was.
		 */
		public void actionPerformed(ActionEvent evt)
		{
			tfInput.selectAll();
			tfInput.replaceSelection("");
			tfInput.requestFocusInWindow();
		}
	}
	
	/**
	 * Preset key, labelled as a whole amount in the default locale's currency format with '.00'
	 * removed. Its first press outside currency mode replaces the text and enters the mode; later
	 * presses add to the value. Example: 50 then 20 shows '70', and then 100 shows '170'.
	 * Unparseable text counts as zero.
	 */
	class ActionSpecialKey extends AbstractAction{
		String key;
		ActionSpecialKey(String key){
			super(NumberFormat.getCurrencyInstance().format(Integer.valueOf(key)).replace(".00",""));
			this.key = key;
		}
		
		public void actionPerformed(ActionEvent evt)
		{
			if (!currencyMode)
			{
				currencyMode = true;
				tfInput.setText(key);
				return;
			}
			
			BigDecimal jinE = BigDecimal.ZERO;
			try
			{
				jinE = BigDecimal.valueOf(Double.valueOf(tfInput.getText()));
			}
			catch (Exception e)
			{
				jinE = BigDecimal.ZERO;
			}
			
			
			jinE = jinE.add(BigDecimal.valueOf(Double.valueOf(this.key)));
			// Rounding to two places and then dropping '.00' keeps whole amounts short, while 12.5
			// + 10 shows '22.50'.
			tfInput.setText(jinE.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString().replace(".00", ""));
			tfInput.requestFocusInWindow();
			
		}
	}
	
	/**
	 * Action behind one save-rule button. Each click adds one more of that rule to paidInfo, and
	 * entries are matched by rule name.
	 */
	private class ZengSongFangShi extends AbstractAction{
		Crm_SaveRule rule;
		
		private boolean isChongZhiZiYouSong = false;
		
		public ZengSongFangShi(Crm_SaveRule rule) {
			this.rule = rule;
			this.isChongZhiZiYouSong = isChongZhiZiYouSong();
		}
		
		/**
		 * A rule with a zero save or give amount is free-form. Its missing amount is entered in
		 * SongZhiZengSongDlg, and the list may hold only one entry of such a rule.
		 */
		private boolean isChongZhiZiYouSong(){
			return rule.getSaveAmount().compareTo(BigDecimal.ZERO) == 0 || rule.getGiveAmount().compareTo(BigDecimal.ZERO) == 0;
		}
		
		public void actionPerformed(ActionEvent e) {
			
			ChongZhiAction.ChongZhiFangShi chongZhiFangShi = null;
			for(ChongZhiAction.ChongZhiFangShi tmp : paidInfo){
				if(rule.getName().equals(tmp.name)){
					if(isChongZhiZiYouSong){
						showMessageDialog(getMessageSource().getMessage("ChongZhiDlg.ChongZhiZengSongTips"));
						return;
					}else{
						chongZhiFangShi = tmp;
						break;
					}
				}
			}

			if(chongZhiFangShi == null){
				// New entries start at count 0, so the increment below brings a first click to 1,
				// just like a later click on an existing entry.
				chongZhiFangShi = new ChongZhiAction.ChongZhiFangShi(rule.getName(), 
						rule.getSaveAmount(), 
						rule.getGiveAmount(), 
						0,
						rule.getGiveTime(),
						rule.getGiveIntegral());
				
				if(isChongZhiZiYouSong){
					if(!setJinE(chongZhiFangShi)){
						return;
					}	
				}
				
				paidInfo.add(chongZhiFangShi);
			}
			
			chongZhiFangShi.chongZhiCiShu ++;
			reflashPaymentPanel();
		}
		
		/**
		 * Prefills and locks whichever amount the rule fixes; a fixed give amount also locks the
		 * ratio field. It copies both amounts back only when the dialog reports changed data.
		 * Otherwise it returns false, and the entry is never added.
		 */
		private boolean setJinE(ChongZhiAction.ChongZhiFangShi chongZhiFangShi){
			SongZhiZengSongDlg dlg = getDlgManager().getSongZhiZengSongDlg();
			if(rule.getSaveAmount().compareTo(BigDecimal.ZERO) != 0){
				dlg.getTfChongZhiJinE().setText(CommonFunc.subZeroAndDot(rule.getSaveAmount().toString()));
				dlg.getTfChongZhiJinE().setEnabled(false);
			}
			
			if(rule.getGiveAmount().compareTo(BigDecimal.ZERO) != 0){
				dlg.getTfZengSongJinE().setText(CommonFunc.subZeroAndDot(rule.getGiveAmount().toString()));
				dlg.getTfZengSongJinE().setEnabled(false);
				dlg.getTfZengSongBiLv().setEnabled(false);
			}
			
			dlg.setVisible(true);
			if(!dlg.isDataChanged()){
				return false;
			}
			
			chongZhiFangShi.chongZhiJinE = dlg.getChongZhiJinE();
			chongZhiFangShi.zengSongJinE = dlg.getZengSongJinE();
			return true;
		}
	}
	
	/**
	 * Each click takes one off the entry: the keypad entry is removed at once, and a rule entry
	 * loses one count and is removed at zero.
	 */
	private class Paid extends AbstractAction{
		ChongZhiAction.ChongZhiFangShi chongZhiFangShi;
		
		public Paid(ChongZhiAction.ChongZhiFangShi chongZhiFangShi) {
			this.chongZhiFangShi = chongZhiFangShi;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if(PopDlgBase.isNull(chongZhiFangShi.name)){
				paidInfo.remove(chongZhiFangShi);
			}else{
				chongZhiFangShi.chongZhiCiShu --;
				if(chongZhiFangShi.chongZhiCiShu == 0){
					paidInfo.remove(chongZhiFangShi);
				}
			}
			
			reflashPaymentPanel();
		}
		
	}
	
	/**
	 * Makes this method current and redraws the highlights; ActionQd reads curZffs when saving.
	 */
	private class ZFFSAction extends AbstractAction{
		ZhiFuFangShi zffs;

		public ZFFSAction(ZhiFuFangShi zffs) {
			super(zffs.getZhiFuFangShiName());
			this.zffs = zffs;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			curZffs = zffs;
			reflashZffsPanel();
		}
		
	}
	
	/**
	 * Writes an amount to the card through ICRFCardManager. With lsFlg true only extJinE is
	 * written. Otherwise it writes each entry's save plus give amount times its count, plus
	 * extJinE: 100 + 20 twice plus 10 gives '250.00'. A non-success result is shown over the owner
	 * window, and the method returns false.
	 */
	private Boolean writeM1Card(BigDecimal extJinE, Boolean lsFlg)
	{
		BigDecimal sumAmt = BigDecimal.ZERO;
		if(lsFlg){
			sumAmt = extJinE;
		}else{
			for(ChongZhiAction.ChongZhiFangShi rule : paidInfo){
				BigDecimal czje = rule.chongZhiJinE;
				BigDecimal zsje = rule.zengSongJinE;
				BigDecimal czcs = BigDecimal.valueOf(rule.chongZhiCiShu);
				BigDecimal sum = czje.add(zsje).multiply(czcs);
				sumAmt = sumAmt.add(sum);
			}
			sumAmt = sumAmt.add(extJinE);
		}
		
		String strJingEr = String.format("%.2f", sumAmt);
		ICRFCardManager icm = new ICRFCardManager();
		String ret = icm.chongZhiWriteM1Card(strJingEr);
		if (ret != ICRFCardManager.SUCCESS)
		{
			JOptionPane.showMessageDialog(getOwner(), ret);
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the member balance for a card ID. ISNULL turns a null balance into zero, and a null
	 * result is also returned as zero.
	 */
	private BigDecimal getHYChuZhi(String cardId) {
		String sql = "";
		sql += "SELECT ISNULL(AccountBalance, 0.00) \n";
		sql += "FROM Crm_member member\n";
		sql += "INNER JOIN Crm_member_card card ON card.member = member.pid\n";
		sql += String.format("WHERE card.[ID] = '%s'\n", escapeQuotes(cardId));
		BigDecimal czAmt = (BigDecimal)executeSqlRetObj(sql);
		if(czAmt!=null){
			return czAmt;
		}else{
			return BigDecimal.ZERO;
		}
	}

	// quotes are doubled for use inside an SQL string literal
	private static String escapeQuotes(String value) {
		// A null value stays null, which String.format then writes out as the word null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Entries chosen for this top-up. They are mutable objects whose amounts and counts the
	 * actions change in place, and buttons are rebuilt from them after each change.
	 */
	private List<ChongZhiAction.ChongZhiFangShi> paidInfo = new Vector<ChongZhiAction.ChongZhiFangShi>();
	private PanelCanBeTurnedForBtn paymentPane;
	private PanelCanBeTurnedForBtn zsTypePanel;
	private PanelCanBeTurnedForBtn zffsPanel;
	/**
	 * Chosen payment method. It stays null until a method list loads with at least one button.
	 */
	private ZhiFuFangShi curZffs;
	
	private JTextField tfCardID = new JTextField();
	private JTextField tfMemberName = new JTextField();
	private JTextField tfPhone = new JTextField();
	private JTextField tfYuE = new JTextField();
	
	private JTextField tfJiFen = new JTextField();
	private JTextField tfSaveMoney = new JTextField();
	private Boolean cheXiao = false;
	private JTextField tfInput;
	/**
	 * While true, the next digit key starts a new amount and the next preset adds to the current
	 * one.
	 */
	private Boolean currencyMode = true;
	/**
	 * Currency format of the default locale, used for every amount shown.
	 */
	private NumberFormat cnf = NumberFormat.getCurrencyInstance();
	
	/**
	 * Background image behind each account field, used by createImgField.
	 */
	public static final String inputFieldBg = getImgPath("input_backgroup/",
	"field_Bg4.png");
	
	private static final String accountBtnBg = getImgPath("button_backgroup/",
			"3r.png");
	private static final String okBtnBg = getImgPath("button_backgroup/", "1r.png");
	private static final String noBtnBg = getImgPath("button_backgroup/", "2r.png");
}
