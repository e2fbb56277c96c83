/*
 * Collects a cash-voucher number, typed or entered on an on-screen keypad, checks it against the
 * voucher rule and type tables, and passes its face value and number to a target. The target is
 * the first non-null of three checkout panels or an add-voucher dialog. Confirming runs one lookup
 * query by voucher number or OutID; if no row comes back, it tries to register the voucher through
 * the BST service and then through the card-info action, re-running the same query after each. A
 * found voucher must then pass the use-count, time-window, disabled and per-bill limit checks.
 * Callers set a target and xfdID before showing the dialog, because hiding it clears every target.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.wxCard.WXGetcardInfo;
import com.bralarel.framework.beans.RC_XianJinJuanType;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.msgUtil.msg.JSONUtilEx;
import com.bralarel.framework.msgUtil.sender.BSTMsgSender;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.danEx.AddXianJinJianDlg;
import com.bralarel.qtyy.gui.jiuBa.JieZhangPanelJiuBa;
import com.bralarel.qtyy.snack.SnackJieZhangPane;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.json.JSONObject;

@SuppressWarnings(value={"serial"})
public class ShuRuXianJinJuanDlg extends PopDlgBase{
	
	// The four target fields are tried in declaration order on confirm (checkout panel, snack
	// panel, bar panel, add-voucher dialog), so only the first non-null one receives an accepted
	// voucher.
	private JieZhangPanel lJZPanel;//结账面板
	private AddXianJinJianDlg addXianJinJianDlg; 	// 添加现金券窗口
	private SnackJieZhangPane lSJZPanel;
	private JieZhangPanelJiuBa lJBJZPanel;
	private ButtonWrapper qdBtn; //确定按钮
	private ButtonWrapper qxBtn; //取消按钮
	private KeyBoardPanel keyBoardPanel;
	// Bill id used in the per-bill voucher count and sent as "bn" to the BST service, so it must
	// be set before the user confirms.
	private String xfdID;
	public JieZhangPanel getlJZPanel() {
		return lJZPanel;
	}

	public void setlJZPanel(JieZhangPanel lJZPanel) {
		this.lJZPanel = lJZPanel;
	}
	
	public SnackJieZhangPane getlSJZPanel() {
		return lSJZPanel;
	}

	public void setlSJZPanel(SnackJieZhangPane lSJZPanel) {
		this.lSJZPanel = lSJZPanel;
	}
	
	public JieZhangPanelJiuBa getlJBJZPanel() {
		return lJBJZPanel;
	}

	public void setlJBJZPanel(JieZhangPanelJiuBa lJBJZPanel) {
		this.lJBJZPanel = lJBJZPanel;
	}

	public String getXfdID() {
		return xfdID;
	}

	public void setXfdID(String xfdID) {
		this.xfdID = xfdID;
	}

	public ShuRuXianJinJuanDlg() {
		super();
	}
	
	public ShuRuXianJinJuanDlg(Window owner) {
		super(owner);
	}
	
	// Builds the tip row and the keypad/button area, then packs before centering and shaping,
	// because the rounded window shape is cut from the packed width and height.
	@Override
	public synchronized void initComponents() {

		TransparentPanel contentP = new TransparentPanel(new BorderLayout());
		contentP.setBorder(BorderFactory.createEmptyBorder(gapInBorder,gapInBorder,gapInBorder,gapInBorder));
		
		contentP.add(createNorthPanel(),BorderLayout.NORTH);
		contentP.add(createCenterPanel(),BorderLayout.CENTER);

		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(contentP,BorderLayout.CENTER);
		
		setContentPane(PanelWraper.wraper(contentP));
		
		setModal(true);
		setUndecorated(true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		this.pack();
		
		this.setLocationRelativeTo(null);
		// Corner arcs are 20 px; since the shape is fixed here, a later size change would not
		// reshape the window.
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0,0, this.getWidth(), this.getHeight(), 20, 20));
		AWTUtilities.setWindowOpaque(this, false);
	}
	
	// Hiding drops every target reference so a reused dialog cannot push a voucher into a stale
	// panel; callers must set a target again before each show.
	@Override
	public void setVisible(boolean visible) {
		if(!visible) {
			this.lJZPanel = null;
			this.addXianJinJianDlg = null;
			this.lSJZPanel = null;
			this.lJBJZPanel = null;
		}
		super.setVisible(visible);
	}

	
	private JPanel createNorthPanel() {
	
		final JLabel tipsLabelInNorthPanel = new JLabel(getStr("ShuRuXianJinJuanDlg.tips"));
		tipsLabelInNorthPanel.setFont(getFontInTextBox());
		tipsLabelInNorthPanel.setForeground(Color.white);
		tipsLabelInNorthPanel.setHorizontalAlignment(SwingConstants.CENTER);
		
		JPanel panel = new TransparentPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0,10,0));
		panel.add(tipsLabelInNorthPanel,BorderLayout.CENTER);
		
		return panel;
	}
	
	// The keypad column is added with span 3 and the button column at index 3 with span 1, so the
	// keypad side gets the wider share.
	private JPanel createCenterPanel() {
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 4,new Insets(0,0,0,gapInBorder));
		
		gx.addComponent(createKeyboradPanel(),0,0,3,1);
		gx.addComponent(createBtnPanel(),3,0,1,1);
		JPanel panel = new TransparentPanel();	
		gx.doLayout(panel);
		
		Dimension srcSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Integer division runs before the multiply, so a 1366-wide screen gives 136*4 = 544 px,
		// not 546, plus two border gaps.
		fixSize(panel,new Dimension(srcSize.width/10*4 + gapInBorder*2,srcSize.height/10*4+gapInBorder*2));
		
		return panel;
	}
	
	private JTextField textField;	
	private JPanel createKeyboradPanel() {
		final JImagePane fieldPanel = new JImagePane();
		fieldPanel.setOpaque(false);
		fieldPanel.setBackgroundImage(inputFieldBg,"Scaled");
		
		fieldPanel.setLayout(new BorderLayout(5,5));
		final JLabel tipsLabelInTextFieldPanel = new JLabel(getStr("ShuRuXianJinJuanDlg.danHao"));
		tipsLabelInTextFieldPanel.setFont(getFontInTextBox());
		tipsLabelInTextFieldPanel.setForeground(Color.DARK_GRAY);
		tipsLabelInTextFieldPanel.setOpaque(false);
		tipsLabelInTextFieldPanel.setBorder(BorderFactory.createEmptyBorder(0,10,0,gapInBorder));
		
		textField = new JTextField();
		// Builds the text as it would read after the insert and accepts the insert only when that
		// whole text is digits. Pasting "12a" is therefore dropped entirely rather than trimmed to
		// "12", while an empty result is allowed.
		textField.setDocument(new PlainDocument() {
            public void insertString(int offset, String text, AttributeSet attributes) 
                throws BadLocationException {

                // 当前控件内容
                String str = getText(0, getLength());
                // 检验 str + text 是否符合要求
                // 如果符合要求,调用 super.insertString()
                String strNew = str.substring(0, offset) + text + str.substring(offset, getLength());
                Pattern pt = Pattern.compile("^\\d*$");
                Matcher m = pt.matcher(strNew);
                if(m.find()){
                    super.insertString(offset, text, attributes);
                }
            }
	    });
		// Enter and Escape click the confirm and cancel buttons. Those buttons are created later
		// in createBtnPanel, which is fine because the listener only reads them when a key is
		// pressed.
		textField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				switch(e.getKeyCode()){
					case KeyEvent.VK_ENTER:
						qdBtn.doClick();
						break;
					case KeyEvent.VK_ESCAPE:
						qxBtn.doClick();
						break;
					default:
						break;
				}
			}
		});
		
		textField.setOpaque(false);
		textField.setFont(getFontInTextBox());
		textField.setForeground(Color.DARK_GRAY);
		textField.setBorder(null);
		
		fieldPanel.add(tipsLabelInTextFieldPanel,BorderLayout.WEST);
		fieldPanel.add(textField,BorderLayout.CENTER);
		fixSize(fieldPanel,new Dimension(380,btnHigth));
		
		keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(this.getMessageSource());
		keyBoardPanel.init();
		// Hands this field to the keypad, so key presses on the panel and typing both go through
		// the digit-only document above.
		keyBoardPanel.setCurTf(textField);
		
		GridBagLayoutEx gx = new GridBagLayoutEx(4,1,new Insets(0,0,gapInBorder,0));
		gx.addComponent(fieldPanel,0,0,1,1);
		gx.addComponent(keyBoardPanel,0,1,1,3);
		
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		
		return panel;
	}
	
	private JPanel createBtnPanel() {
		ButtonWrapper xzBtn = new ButtonWrapper(new ActionXZ());
		xzBtn.setFont(getFontInBtn());
		xzBtn.setBackgroundImage(selectBtnBg);
	
		qdBtn = new ButtonWrapper(new ActionQD());
		qdBtn.setBackgroundImage(okBtnBg);
		qdBtn.setFont(getFontInBtn());
		
		qxBtn = new ButtonWrapper(new ActionQX());
		qxBtn.setBackgroundImage(noBtnBg);
		qxBtn.setFont(getFontInBtn());
		
		JPanel qdQxPanel = new TransparentPanel(new GridLayout(2,1,5,5));
		qdQxPanel.add(qdBtn);
		qdQxPanel.add(qxBtn);
		
		GridBagLayoutEx gx = new GridBagLayoutEx(4,1,new Insets(0,0,gapInBorder,0));
		gx.addComponent(xzBtn		,0,0,1,1);
		gx.addComponent(qdQxPanel	,0,1,1,3);
		
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
		
	}
	
	// Focuses the field and selects all of its text, so the next input replaces the current number
	// instead of being appended.
	private class ActionXZ extends AbstractAction{
		ActionXZ(){
			super(getStr("SheZhiZTSLDlg.xz"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			ShuRuXianJinJuanDlg.this.textField.requestFocusInWindow();
			ShuRuXianJinJuanDlg.this.textField.selectAll();
		}
	}
	
	private class ActionQD extends AbstractAction{
		ActionQD(){
			super(getStr("QueDing"));
		}
		/**
		 * Does nothing unless at least one voucher type has a non-empty WXCardID. Otherwise it
		 * runs the card-info action for the code, and on failure only logs the result. On success
		 * it inserts one rule row, valid from now for one year with WXCard = 1, for each type
		 * whose WXCardID matches the returned card id. If no type matches, nothing is inserted and
		 * the caller's re-query still finds no row.
		 */
		private void autoAddWxCard(String code){
			String sql="";
			sql += "SELECT COUNT(1)\n";
			sql += "FROM RC_XianJinJuanType\n";
			sql += "WHERE ISNULL(WXCardID,'') <> ''\n";
			Integer count = (Integer)executeSqlRetObj(sql);
			if(count == 0){
				return;
			}
			WXGetcardInfo ac = ShuRuXianJinJuanDlg.this.getActionManager().getWXGetcardInfo();
			ac.setCode(code);
			String ret = ac.execute();
			if(ActionBase.SUCCESS != ret){
				logger.error(ret);
				return;
			}
			sql="INSERT INTO RC_XianJinJuanRule(\n";
			sql += "            BeginTime            \n";
			sql += "            ,EndTime            \n";
			sql += "            ,XianJinJuanNo\n";
			sql += "            ,XianJinJuanType\n";
			sql += "            ,WXCard\n";
			sql += "            ,WXCardUsed\n";
			sql += "            ,IsUsed\n";
			sql += "            ,Disable)\n";
			sql += "SELECT GETDATE() \n";
			sql += "            ,DATEADD(YEAR,1,GETDATE()) \n";
			sql += String.format("            ,'%s'\n",escapeSqlLiteral(code));
			sql += "            ,PID\n";
			sql += "            ,1\n";
			sql += "            ,0\n";
			sql += "            ,0\n";
			sql += "            ,0\n";
			sql += "FROM RC_XianJinJuanType\n";
			sql += String.format("WHERE WXCardID = '%s'\n", escapeSqlLiteral(ac.getCard_id()));
			executeUpdateSql(sql);
		}
		/**
		 * Returns SUCCESS without any request when bst_msid is unset, which lets the caller fall
		 * through to the card-info lookup. Otherwise it posts the number, bill id, operator name
		 * and type 0 to "Api/co_cut". A status other than 1 returns the response's info text,
		 * which the caller shows as the error. On success it inserts a one-year rule row with
		 * WXCard = 0, typed by the returned cash amount.
		 */
		private String addBSTCard(String code){
			QJCSInMemManager qjcsMgr = QJCSInMemManager.getInstance();
			String msid = qjcsMgr.getStrValue(QJCSManager.bst_msid,"");
			if(ActionBase.isNullStr(msid)){
				return ActionBase.SUCCESS;
			}
			BSTMsgSender sender = new BSTMsgSender();
			sender.setUrl(BSTMsgSender.getUrl("Api/co_cut"));
			sender.addPara("no", code);	
			sender.addPara("bn", xfdID);				
			sender.addPara("op", getUser().getStaffName());
			sender.addPara("type", 0);
			
			JSONObject resMsg = sender.sendMsg("");
			int status = JSONUtilEx.getInt(resMsg,"status",0);
			if(status != 1){
				return JSONUtilEx.getString(resMsg, "info", "");
			}
			BigDecimal cash = JSONUtilEx.getBigDecimal(resMsg, "cash", 0.0);

			String sql="";
			sql="INSERT INTO RC_XianJinJuanRule(\n";
			sql += "            BeginTime            \n";
			sql += "            ,EndTime            \n";
			sql += "            ,XianJinJuanNo\n";
			sql += "            ,XianJinJuanType\n";
			sql += "            ,WXCard\n";
			sql += "            ,WXCardUsed\n";
			sql += "            ,IsUsed\n";
			sql += "            ,Disable)\n";
			sql += "SELECT GETDATE() \n";
			sql += "            ,DATEADD(YEAR,1,GETDATE()) \n";
			sql += String.format("            ,'%s'\n",escapeSqlLiteral(code));
			sql += "            ,PID\n";
			sql += "            ,0\n";
			sql += "            ,0\n";
			sql += "            ,0\n";
			sql += "            ,0\n";
			sql += "FROM RC_XianJinJuanType\n";
			sql += String.format("WHERE PID = '%s'\n", getBstCardType(cash));
			executeUpdateSql(sql);

			return ActionBase.SUCCESS;
		}
		/**
		 * Looks for a type flagged IsBst whose MianZhi equals the formatted cash. When none
		 * exists, it creates and saves a new enabled, unlimited BST type with that face value and
		 * returns its PID. A first 50 voucher therefore creates a type, and later 50 vouchers
		 * reuse it.
		 */
		private Integer getBstCardType(BigDecimal cash){
			String sql = "";
			sql += "SELECT PID\n";
			sql += "FROM RC_XianJinJuanType\n";
			sql += "WHERE ISNULL(IsBst,0) = 1\n";
			sql += String.format("      AND MianZhi = %s\n",CommonFunc.formate(cash));
			Integer pid = (Integer)executeSqlRetObj(sql);
			if(pid != null){
				return pid;
			}
			RC_XianJinJuanType xjjt = new RC_XianJinJuanType();
			xjjt.setID(CommonFunc.nextIdGen("RC_XianJinJuanType",null));
			xjjt.setName(String.format(getStr("GuaZhangPanel.wxj"), CommonFunc.formate(cash)));
			xjjt.setDisable(false);
			xjjt.setMianZhi(cash);
			xjjt.setXianZhi(false);
			xjjt.setIsBst(true);
			ShuRuXianJinJuanDlg.this.saveOrUpdate(xjjt);
			return xjjt.getPID();
		}
		@Override
		public void actionPerformed(ActionEvent e) {		 
			String xjjNo=textField.getText();
			if(xjjNo==null || xjjNo.trim().equals("")){							//现金券号为空
				showMessageDialog(getMessageSource().getMessage("JieZhangPanel.xjjNoIsNull"));
				textField.setText("");
				return;
			}
			xjjNo = xjjNo.trim();
			// The lookup matches either the voucher number or the rule's OutID, so an external
			// code can stand for the voucher. The ISNULL defaults make a missing UseAmt count as
			// single use and a missing UsedAmt count as zero.
			String sql = "SELECT ty.MianZhi \n";
			sql+="      ,ty.XianZhi \n";
			sql+="      ,ty.MaxAmt \n";
			sql+="      ,rl.XianJinJuanType \n";
			sql+="      ,rl.IsUsed \n";
			sql+="      ,rl.BeginTime \n";
			sql+="      ,rl.EndTime \n";
			sql+="      ,ty.[Disable] tyTingYong\n";
			sql+="      ,rl.[Disable] rlTingYong\n";
			sql+="      ,ISNULL(ty.UseAmt,1) UseAmt\n";
			sql+="      ,ISNULL(rl.UsedAmt,0) UsedAmt\n";
			sql+="FROM RC_XianJinJuanRule rl \n";
			sql+="INNER JOIN RC_XianJinJuanType ty \n";
			sql+="ON rl.XianJinJuanType=ty.PID \n";
			sql+=String.format("WHERE rl.XianJinJuanNo='%s' \n",escapeSqlLiteral(xjjNo));
			sql+=String.format("      OR ISNULL(rl.OutID,'') = '%s'",escapeSqlLiteral(xjjNo));
			Object[] lstTmp = (Object[])executeSqlRetObj(sql);
			if(lstTmp==null){
				// A null row means no match. BST registration is tried before the card-info
				// lookup, and the same query is re-run after each so that a freshly inserted rule
				// is picked up.
				String ret = addBSTCard(xjjNo);
				if(ret != ActionBase.SUCCESS){
					showMessageDialog(ret);
					return;
				}
				// 判断自动生成卡后是否能找到
				lstTmp = (Object[])executeSqlRetObj(sql);
			}
			if(lstTmp==null){
				this.autoAddWxCard(xjjNo);
				// 判断自动生成卡后是否能找到
				lstTmp = (Object[])executeSqlRetObj(sql);
			}
			if(lstTmp==null){												//现金券号不存在
				showMessageDialog(getMessageSource().getMessage("JieZhangPanel.xjjNoIsNotExt"));
				textField.setText("");
				return;
			}
			// The array indexes follow the column order of the SELECT above, so any change to that
			// column list must be mirrored here.
			BigDecimal mianZhi=(BigDecimal)lstTmp[0];
			Byte xianZhi=(Byte)lstTmp[1];
			Integer maxAmt = (Integer)lstTmp[2];
			Integer xianJinJuanType = (Integer)lstTmp[3];
			Byte isUsed = (Byte)lstTmp[4];
			Date beginTime=(Date)lstTmp[5];
			Date endTime=(Date)lstTmp[6];
			Byte tyTingYong = (Byte)lstTmp[7];
			Byte rlTingYong = (Byte)lstTmp[8];
			Integer useAmt = (Integer)lstTmp[9];
			// A UseAmt of zero or less is treated as a single-use voucher.
			if(useAmt <= 0){
				useAmt = 1;
			}
			Integer usedAmt = (Integer)lstTmp[10];
			// Multi-use vouchers are limited by their counter: with UseAmt 3 and UsedAmt 3 the
			// voucher is refused, and the message shows the used count. Single-use vouchers are
			// limited by the IsUsed flag in the next check instead.
			if(useAmt > 1 && usedAmt >= useAmt){		// 多次使用的卡已使用完
				String tips = String.format(getStr("JieZhangPanel.xjjNoIsUsedEx"), usedAmt);
				showMessageDialog(tips);
				textField.setText("");
				return;
			}
			if(useAmt <= 1 && isUsed == 1){					//卡已使用完
				showMessageDialog(getMessageSource().getMessage("JieZhangPanel.xjjNoIsUsed"));
				textField.setText("");
				return;
			}
			
			Calendar now = Calendar.getInstance();
			Date nowTime = now.getTime();
			// Only times strictly before BeginTime or strictly after EndTime are refused, so a
			// voucher used at exactly either bound passes.
			if(nowTime.before(beginTime)){					//卡还没到时间
				showMessageDialog(getMessageSource().getMessage("JieZhangPanel.xjjNoIsBeforeTime"));
				textField.setText("");
				return;
			}	
			if(nowTime.after(endTime)){						//卡已过期
				showMessageDialog(getMessageSource().getMessage("JieZhangPanel.xjjNoIsAfterTime"));
				textField.setText("");
				return;
			}
			// A disabled voucher type blocks every voucher of that type, even when the voucher's
			// own rule row is still enabled.
			if(tyTingYong == 1 || rlTingYong==1){
				//该卡已经停用
				showMessageDialog(getMessageSource().getMessage("JieZhangPanel.xjjNoIsTingYong"));
				textField.setText("");
				return;				
			}
			
			//该单已用此类现金券张数是否超限
			sql = "SELECT COUNT(1) sl \n";
			// Counts rule rows of this type already bound to the current bill. With XianZhi = 1
			// and MaxAmt = 2, a third voucher is refused once the count reaches 2; when XianZhi is
			// not 1, the count is ignored.
			sql += "FROM RC_XianJinJuanRule \n";
			sql += String.format("WHERE XianJinJuanType=%s \n",xianJinJuanType);
			sql += String.format("AND BillId='%s' \n",escapeSqlLiteral(xfdID));
			Integer sl = (Integer)executeSqlRetObj(sql);
			if(xianZhi == 1 && sl >= maxAmt){
				showMessageDialog(String.format(getMessageSource().getMessage("JieZhangPanel.xjjNoIsMaxNum"), mianZhi,maxAmt));
				textField.setText("");
				return;
			}
			
			// The target receives the face value and the trimmed number. If no target is set, the
			// voucher passes every check but goes nowhere.
			if(lJZPanel!=null){
				lJZPanel.AddXJJ(mianZhi, xjjNo);
			}else if(lSJZPanel!=null){
				lSJZPanel.AddXJJ(mianZhi, xjjNo);
			}else if(lJBJZPanel!=null){
				lJBJZPanel.AddXJJ(mianZhi, xjjNo);
			}else if(addXianJinJianDlg!=null){
				addXianJinJianDlg.AddXJJ(mianZhi, xjjNo);
			}
			// The field is cleared and the dialog stays open, so several vouchers can be entered
			// one after another.
			textField.setText("");
		}
	}
	
	// Cancel hides the dialog first, clearing its targets, and then disposes it.
	private class ActionQX extends AbstractAction{
		ActionQX(){
			super(getStr("QuXiao"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			ShuRuXianJinJuanDlg.this.setVisible(false);
			ShuRuXianJinJuanDlg.this.dispose();
		}
	}

	// Doubles single quotes so the value cannot end the SQL string literal it is placed in; null
	// passes through unchanged.
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	// Clears the input before the dialog is reused. It does nothing when initComponents has not
	// yet created the field.
	public void reflash(){
		if(textField!=null){
			textField.setText("");
		}
		
	}
	
	
	public void setAddXianJinJianDlg(AddXianJinJianDlg addXianJinJianDlg) {
		this.addXianJinJianDlg = addXianJinJianDlg;
	}

	public AddXianJinJianDlg getAddXianJinJianDlg() {
		return addXianJinJianDlg;
	}

	// Height in pixels given to the voucher-number input row.
	private int btnHigth = 65;
	
	// Button and field background image paths are resolved once, when the class loads.
	private static final String selectBtnBg = getImgPath("button_backgroup/","3r.png");
	private static final String okBtnBg = getImgPath("button_backgroup/","1r.png");
	private static final String noBtnBg = getImgPath("button_backgroup/","7r.png");
	
	private static final String inputFieldBg = getImgPath("input_backgroup/","field_Bg7.png");
}
