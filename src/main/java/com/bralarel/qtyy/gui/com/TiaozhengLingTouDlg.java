/*
 * A modal, undecorated keypad dialog that reads and rewrites the LingTou amount of one XiaoFeiDan
 * row (found by xfdID) or one Bi_DianCaiPiCi row (found by dianCaiPiCiPid). It shows a base
 * amount, which is the receivable minus LingTou, and keeps three other fields in step: an unsigned
 * adjustment, a rate where 10 means no change, and a target receivable. The isSubtract flag holds
 * the sign, and the +/- buttons switch it. Only the focused field has its document listener
 * attached, so recomputing one field never sets off another's listener. Call initComponents, then
 * one of the ID setters, then reflash; confirming checks authority before the UPDATE runs.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.framework.guiUtil.PatternConsoleDocument;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class TiaozhengLingTouDlg extends PopDlgBase{

	public TiaozhengLingTouDlg() {
		super();
	}
	
	public TiaozhengLingTouDlg(Window owner) {
		super(owner);
	}

	/**
	 * Creates every field, button and the keypad, so it must run before reflash or any listener
	 * uses them; addKeyLis comes last because it needs tiaoZhengE, which createFieldPanel creates.
	 */
	public synchronized void initComponents() {
		tipsLabel = new JLabel(getStr("TiaozhengLingTouDlg.title"));
		tipsLabel.setFont(getFontInTextBox());
		tipsLabel.setOpaque(false);
		tipsLabel.setForeground(Color.white);
		tipsLabel.setHorizontalAlignment(SwingConstants.CENTER);
		tipsLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 0));
		
		JPanel northPanel = new TransparentPanel(new BorderLayout());
		northPanel.add(tipsLabel, BorderLayout.NORTH);
		northPanel.add(createFieldPanel(), BorderLayout.CENTER);
		
		JPanel centerPanel = new TransparentPanel(new BorderLayout());
		centerPanel.add(createNumberPanel(), BorderLayout.CENTER);
		centerPanel.add(createBtnPanel(), BorderLayout.EAST);
		
		TransparentPanel contentP = new TransparentPanel(new BorderLayout());
		contentP.add(northPanel,BorderLayout.NORTH);
		contentP.add(centerPanel, BorderLayout.CENTER);
		contentP.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		TransparentPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(contentP,BorderLayout.CENTER);
		setContentPane(PanelWraper.wraper(panel));
		
		setUndecorated(true);
		setModal(true);
		setPreferredSize(new Dimension(600, 500));
		pack();
		setLocationRelativeTo(null);
		// The rounded shape is built from the size that pack() just set; before pack() the width
		// and height would still be zero.
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 20, 20));
		AWTUtilities.setWindowOpaque(this, false);
		addKeyLis();
	}
	
	private void setTiaoZhengBtnTxt() {
		// Puts the sign and the current adjustment text on both buttons, so an adjustment of "5"
		// reads "- 5" and "+ 5".
		subBtn.setText(String.format("<html><body align=\"center\"><font color\"red\">-<font> %s</body></html>", tiaoZhengE.getText()));
		addBtn.setText(String.format("<html><body align=\"center\"><font color\"red\">+<font> %s</body></html>", tiaoZhengE.getText()));
	}

	/**
	 * Loads the receivable and LingTou off the event thread and uses xfdID when it is set,
	 * otherwise the batch PID; ISNULL turns missing values into zero.
	 */
	public void reflash() {
		new SwingWorker<Void,Void>(){
			private BigDecimal ysje,lingTo;
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT ISNULL(YingShouJinE,0) ysje, ISNULL(LingTou,0) lt\n";
				if (xfdID != null){
					sql += "FROM XiaoFeiDan\n";
					sql += String.format("WHERE XiaoFeiDanID = '%s'", xfdID.replace("'", "''"));
				}else{
					sql += "FROM Bi_DianCaiPiCi\n";
					sql += String.format("WHERE PID = %d", dianCaiPiCiPid);
				}
				Object[] values = (Object[])executeSqlRetObj(sql);
				ysje = (BigDecimal)values[0];
				lingTo = (BigDecimal)values[1];
				return null;
			}
			protected void done() {
				// The base is receivable minus LingTou, e.g. 98 - (-2) = 100; removing ".00" shows
				// whole amounts without decimals, while 100.50 stays as it is.
				xiaoFeiE.setText(ysje.subtract(lingTo).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString().replace(".00", ""));
				tiaoZhengE.setText(lingTo.abs().setScale(2, BigDecimal.ROUND_HALF_EVEN).toString().replace(".00", ""));
				setTiaoZhengBtnTxt();
				tiaoZhengE.selectAll();
				tiaoZhengE.requestFocusInWindow();
				setTiaoZhengRate();
				// Only a strictly positive LingTou picks add; zero or negative picks subtract. For
				// LingTou -2 this clicks subtract, which sets the target to 100 - 2 = 98.
				if (lingTo.compareTo(BigDecimal.ZERO) == 1){
					addBtn.doClick();
				}else{
					subBtn.doClick();
				}
				// The button action moved focus to itself and detached all listeners, so focusing
				// the field again attaches tiaoZhengEListener and the keypad to it once more.
				tiaoZhengE.requestFocusInWindow();
			}
		}.execute();;
	}
	
	private ButtonWrapper crtBtn(AbstractAction action){
		ButtonWrapper btn = new ButtonWrapper(action);
		btn.setFont(getFontInTextBox());
		btn.setPreferredSize(new Dimension(110, comHigth));
		btn.setBackgroundImage(selectBtnBg);
		return btn;
	}

	/**
	 * Enter is matched on the key character and Escape on the key code; they press confirm and
	 * cancel.
	 */
	private void addKeyLis(){
		tiaoZhengE.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyChar() == KeyEvent.VK_ENTER){
					btnOK.doClick();
				}
				else if (e.getKeyCode() == KeyEvent.VK_ESCAPE){
					btnNO.doClick();
				}
			}
		});
	}
	
	/**
	 * Points the on-screen keypad at this field so keypad input goes into it.
	 */
	private void setInputField(JTextField inputField){
		keyBoardPanel.setCurTf(inputField);
		inputField.selectAll();
	}
	private JPanel createFieldPanel() {
		addBtn = crtBtn(new AddAction());
		subBtn = crtBtn(new SubtractAction());
		xiaoFeiE = new JTextField();
		xiaoFeiE.setEditable(false);
		tiaoZhengE = new JTextField();
		tiaoZhengRate = new JTextField();
		xuanYingShouE = new JTextField();
		// On each focus gain every listener is detached first and then only this field's listener
		// is added; otherwise the setText calls made on the other fields would fire their
		// listeners and feed back into this one.
		tiaoZhengE.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				removeAllDocList();
				tiaoZhengE.getDocument().addDocumentListener(tiaoZhengEListener);
				setInputField(tiaoZhengE);
			}
		});
		tiaoZhengRate.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				removeAllDocList();
				tiaoZhengRate.getDocument().addDocumentListener(tiaoZengLvListener);
				setInputField(tiaoZhengRate);
			}
		});
		xuanYingShouE.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				removeAllDocList();
				xuanYingShouE.getDocument().addDocumentListener(xuanYingShouEListener);
				setInputField(xuanYingShouE);
			}
		});
		JPanel fieldPanel = new TransparentPanel();
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(10, 13, 0, 13), 0, 0));
		
		JImagePane pane = new JImagePane();
		pane.setLayout(new GridLayout(1, 2));
		pane.setOpaque(false);
		pane.setBackgroundImage(inputFieldBg, "Scaled");
		pane.add(crtWrapInputPane(getStr("TiaozhengLingTouDlg.xiaoFeiE"), xiaoFeiE));
		pane.add(crtWrapInputPane(getStr("TiaozhengLingTouDlg.xuanYingShouE"), xuanYingShouE));
		pb.addLn(pane);
		// The subtract button sits on the rate row and the add button on the adjustment row.
		pb.addLn(crtInputPane(getStr("TiaozhengLingTouDlg.tiaoZhengRateE"), tiaoZhengRate, subBtn));
		pb.addBlankLn();
		pb.addLn(crtInputPane(getStr("TiaozhengLingTouDlg.tiaoZhengE"), tiaoZhengE,addBtn));
		pb.doLayout(fieldPanel);
		// Must come after crtWrapInputPane, which sets an unsigned pattern on every field; only
		// the target field also accepts a leading minus.
		xuanYingShouE.setDocument(new PatternConsoleDocument("^[-]?\\d*\\.?\\d{0,2}$"));
		return fieldPanel;
	}

	/**
	 * Parses through Double, so "12.5" gives 12.5; empty text, "-" or "." cannot be parsed and
	 * give zero.
	 */
	private BigDecimal getTxtCompValue(JTextComponent txtComp){
		BigDecimal jinE;
		try {
			jinE = BigDecimal.valueOf(Double.valueOf(txtComp.getText()));
		} catch (Exception e) {
			jinE = BigDecimal.ZERO;
		}
		return jinE;
	}
	/**
	 * Computes the rate first and the target second; both read isSubtract.
	 */
	private void setTiaoZhengRate(){
		setTiaoZhengRateByLinTou();
		setXuanYingShouEByLingTou();
	}
	/**
	 * Rate = (base - signed adjustment) / base * 10, with the adjustment negated in add mode.
	 * Subtracting 5 from 100 gives 9.5, and adding 5 gives 10.5. A zero base makes the division
	 * throw, and the rate falls back to 0.
	 */
	private void setTiaoZhengRateByLinTou(){
		BigDecimal rate ;
		try {
			BigDecimal lingTou = getTxtCompValue(tiaoZhengE);
			if(!isSubtract){
				lingTou = lingTou.multiply(BigDecimal.valueOf(-1));
			}
			rate = getTxtCompValue(xiaoFeiE).subtract(lingTou).divide(getTxtCompValue(xiaoFeiE),10,BigDecimal.ROUND_HALF_EVEN).multiply(BigDecimal.valueOf(10));
		} catch (Exception e) {
			rate = BigDecimal.ZERO;
		}
		tiaoZhengRate.setText(rate.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString().replace(".00", ""));
	}
	
	/**
	 * Attached only while the adjustment field has focus; each edit updates the rate, the target
	 * and the button labels.
	 */
	private DocumentListener tiaoZhengEListener = new DocumentListener() {
		public void removeUpdate(DocumentEvent event) {
			setTiaoZhengRate();
			setTiaoZhengBtnTxt();
		}
		
		public void insertUpdate(DocumentEvent event) {
			setTiaoZhengRate();
			setTiaoZhengBtnTxt();
		}
		
		public void changedUpdate(DocumentEvent event) {
			setTiaoZhengRate();
			setTiaoZhengBtnTxt();
		}
	};
	/**
	 * Attached only while the rate field has focus; a typed rate rewrites the adjustment, the sign
	 * and the target.
	 */
	private DocumentListener tiaoZengLvListener = new DocumentListener() {
		
		public void removeUpdate(DocumentEvent event) {
			setTiaoZhengEByTiaoZhengLv();
			setXuanYingShouEByLingTou();
		}
		
		public void insertUpdate(DocumentEvent event) {
			setTiaoZhengEByTiaoZhengLv();
			setXuanYingShouEByLingTou();
		}
		
		public void changedUpdate(DocumentEvent event) {
			setTiaoZhengEByTiaoZhengLv();
			setXuanYingShouEByLingTou();
		}
		
		private void setTiaoZhengEByTiaoZhengLv() {
			BigDecimal xiaoFeiJinE = getTxtCompValue(xiaoFeiE);
			BigDecimal tiaoZhengLv = getTxtCompValue(tiaoZhengRate);
			BigDecimal tiaoZheng;
			try {
				// Adjustment = base - base * rate / 10. With base 100 and rate 9 that is 100 - 90
				// = 10; with rate 11 it is -10, which shows as 10 in add mode.
				BigDecimal zheKouE = xiaoFeiJinE.multiply(tiaoZhengLv).divide(BigDecimal.valueOf(10),10,BigDecimal.ROUND_HALF_EVEN);
				tiaoZheng = xiaoFeiJinE.subtract(zheKouE);
			} catch (Exception e) {
				tiaoZheng = BigDecimal.ZERO;
			}
			tiaoZhengE.setText(tiaoZheng.abs().setScale(2, BigDecimal.ROUND_HALF_EVEN).toString().replace(".00", ""));
			// A rate of 10 or less means subtract. This sets isSubtract before
			// setXuanYingShouEByLingTou reads it.
			boolean isSub = tiaoZhengLv.compareTo(BigDecimal.valueOf(10)) != 1;
			setBtnSatatToSubtract(isSub);
			setTiaoZhengBtnTxt();
		}
	};
	/**
	 * Target = base minus or plus the adjustment, depending on isSubtract; base 100 with a
	 * subtracted 5 gives 95.
	 */
	private void setXuanYingShouEByLingTou(){
		BigDecimal xuanYingShou ;
		if(isSubtract){
			try {
				xuanYingShou = getTxtCompValue(xiaoFeiE).subtract(getTxtCompValue(tiaoZhengE));
			} catch (Exception e) {
				xuanYingShou = BigDecimal.ZERO;
			}
		}else{
			try {
				xuanYingShou = getTxtCompValue(xiaoFeiE).add(getTxtCompValue(tiaoZhengE));
			} catch (Exception e) {
				xuanYingShou = BigDecimal.ZERO;
			}
		}
		xuanYingShouE.setText(xuanYingShou.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString().replace(".00", ""));
	}
	/**
	 * Attached only while the target field has focus; inserts and removals work the adjustment and
	 * rate back out of the typed target, and attribute changes are ignored.
	 */
	private DocumentListener xuanYingShouEListener = new DocumentListener() {
		
		public void removeUpdate(DocumentEvent event) {
			setTiaoZhengValue();
		}
		
		public void insertUpdate(DocumentEvent event) {
			setTiaoZhengValue();
		}
		
		public void changedUpdate(DocumentEvent event) {
		}
		
		private void setTiaoZhengValue(){
			setTiaoZhengEByXuanYingShou();
			setTiaoZhengRateByLinTou();
		}
		// The signed difference target - base sets both sign and size: a target of 95 on base 100
		// gives -5, so subtract mode with 5 shown; a difference of zero selects add mode.
		private void setTiaoZhengEByXuanYingShou() {
			BigDecimal lingTo;
			try {
				lingTo = getTxtCompValue(xuanYingShouE).subtract(getTxtCompValue(xiaoFeiE));
			} catch (Exception e) {
				lingTo = BigDecimal.ZERO;
			}
			boolean isXiaoTiao = lingTo.compareTo(BigDecimal.ZERO) == -1;
			isSubtract = isXiaoTiao;
			setBtnSatatToSubtract(isXiaoTiao);
			tiaoZhengE.setText(lingTo.abs().setScale(2, BigDecimal.ROUND_HALF_EVEN).toString().replace(".00", ""));
			setTiaoZhengBtnTxt();
		}
	};
	/**
	 * Sets the sign flag and marks the active sign button with the function background and the
	 * other with the idle background.
	 */
	private void setBtnSatatToSubtract(boolean isSub){
		isSubtract = isSub;
		if(isSub){
			subBtn.setBackgroundImage(DspTaiDlg.funcBtnBg);
			addBtn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
		}else{
			subBtn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			addBtn.setBackgroundImage(DspTaiDlg.funcBtnBg);
		}
	}

	/**
	 * The keypad shows a decimal-point button, so amounts can be entered with a decimal point.
	 */
	private JPanel createNumberPanel() {
		keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(getMessageSource());
		keyBoardPanel.setShowDianBtn(true);
		keyBoardPanel.init();
		keyBoardPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		return keyBoardPanel;
	}

	private JPanel createBtnPanel() {
		JPanel operationPanel = new TransparentPanel();
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(3, 3, 4, 3), 0, 0));
		
		btnOK = new ButtonWrapper(new ActionQd(),okBtnBg);
		Dimension d = new Dimension(110, 120);
		btnOK.setPreferredSize(d);
		btnOK.setFont(getFontInBtn());
		
		btnNO = new ButtonWrapper(new ActionQx(),noBtnBg);
		btnNO.setPreferredSize(d);
		btnNO.setFont(getFontInBtn());
		pb.addLn(btnOK);
		pb.addLn(btnNO);
		pb.doLayout(operationPanel);
		
		operationPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));
		return operationPanel;
	}
	
	/**
	 * Checks the current user first with checkZTLT on the signed amount. If that fails, it opens
	 * the authorize dialog and reads the chosen user once setVisible(true) returns. It returns the
	 * staff name of whichever user passed, which is stored as LingTouOr, or null when the dialog
	 * gives no user or the check fails; a failure also shows the returned message.
	 */
	private String authority(BigDecimal lingTou) {
		Authenticator auth = getAuthenticator();
		String ret = auth.checkZTLT(getUser().getStaffID(), lingTou, xfdID);
		if(Authenticator.SUCCESS.equals(ret))
			return getUser().getStaffName();
		
		AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
		dlg.setTips("DspDanDlg.czsq.tzltTips");
		dlg.reflash();
		dlg.setVisible(true);
		XiTongYongHu usrTmp = dlg.getAuthorizeUser();
		if(usrTmp == null)
			return null;
		
		ret = auth.checkZTLT(usrTmp.getStaffID(), lingTou, xfdID);
		if(Authenticator.SUCCESS.equals(ret))
			return usrTmp.getStaffName();
		
		showMessageDialog(ret);
		return null;
	}
	
	/**
	 * Detaches all three listeners; the callers then attach at most one again.
	 */
	private void removeAllDocList(){
		tiaoZhengRate.getDocument().removeDocumentListener(tiaoZengLvListener);
		tiaoZhengE.getDocument().removeDocumentListener(tiaoZhengEListener);
		xuanYingShouE.getDocument().removeDocumentListener(xuanYingShouEListener);
	}
	/**
	 * Switches to add mode. Focus moves to the button and the keypad gets no target before the
	 * listeners are removed, so the target and rate recomputed next fire no listener.
	 */
	class AddAction extends AbstractAction{
		AddAction(){
			super("+");
		}
		public void actionPerformed(ActionEvent e) {
			setBtnSatatToSubtract(false);
			addBtn.requestFocusInWindow();
			keyBoardPanel.setCurTf(null);
			removeAllDocList();
			setXuanYingShouEByLingTou();
            setTiaoZhengRateByLinTou();
		}
	}
	/**
	 * Same steps as AddAction in subtract mode; the last two lines repeat the backgrounds that
	 * setBtnSatatToSubtract(true) already set.
	 */
	class SubtractAction extends AbstractAction{
		SubtractAction(){
			super("-");
		}
		public void actionPerformed(ActionEvent e) {
			setBtnSatatToSubtract(true);
			subBtn.requestFocusInWindow();
			keyBoardPanel.setCurTf(null);
			removeAllDocList();
			setXuanYingShouEByLingTou();
            setTiaoZhengRateByLinTou();
			subBtn.setBackgroundImage(DspTaiDlg.funcBtnBg);
			addBtn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
		}
	}
	class ActionQd extends AbstractAction{
		ActionQd(){
			super(getStr("AuthorizeDlg.qd"));
		}
		/**
		 * Text that cannot be parsed clears the field, returns focus to it and saves nothing.
		 */
		public void actionPerformed(ActionEvent e) {
			BigDecimal lingTou = BigDecimal.ZERO;
            try {
				lingTou = BigDecimal.valueOf(Double.valueOf(tiaoZhengE.getText()));
			} catch (Exception ex) {
				tiaoZhengE.setText("");
				setTiaoZhengBtnTxt();
				tiaoZhengE.requestFocusInWindow();
				return;
			}
			
            // The stored value is negative in subtract mode, so "5" is saved as -5; add mode keeps
            // it positive.
            if(isSubtract){
            	lingTou = lingTou.abs().negate();
            }
            
            String userName = authority(lingTou);
            if(userName == null) return;
            
			String sql="";
			// The UPDATE targets the same row reflash read: XiaoFeiDan when xfdID is set, the
			// batch row otherwise.
			if (xfdID != null){
				sql += "UPDATE XiaoFeiDan\n";
			}else{
				sql += "UPDATE Bi_DianCaiPiCi\n";
			}
			sql += String.format("SET LingTou = %s,LingTouOr = '%s'\n",lingTou.toString(),userName.replace("'", "''"));
			if (xfdID != null){
				sql += String.format("WHERE XiaoFeiDanID = '%s'\n", xfdID.replace("'", "''"));
			}else{
				sql += String.format("WHERE PID = %d\n", dianCaiPiCiPid);
			}
			executeUpdateSql(sql);
			// After the write the bill dialog for xfdID redraws its item panel, and then this
			// dialog closes.
			getDlgManager().getDspDanDlg(xfdID).reflashCaiPingPanel();
			setVisible(false);
			dispose();
		}
	}
	/**
	 * Closes without writing anything.
	 */
	class ActionQx extends AbstractAction{
		ActionQx(){
			super(getStr("AuthorizeDlg.qx"));
		}
		
		public void actionPerformed(ActionEvent e) { 
			setVisible(false);
			dispose();
		}
	}
	
	/**
	 * Places the field with its sign button to the east and gives the button the button font and
	 * row height.
	 */
	private JPanel crtInputPane(String lblText,JTextComponent textComp,ButtonWrapper btn){
		JPanel jinEtfImgPanel =crtWrapInputPane(lblText,textComp);
		
		btn.setFont(getFontInBtn());
		btn.setPreferredSize(new Dimension(110, comHigth));
		btn.setBackgroundImage(selectBtnBg);
		
		JPanel tiaoZhengEPanel = new TransparentPanel();
		tiaoZhengEPanel.setLayout(new BorderLayout(13, 13));
		tiaoZhengEPanel.add(jinEtfImgPanel, BorderLayout.CENTER);
		tiaoZhengEPanel.add(btn,BorderLayout.EAST);
		return tiaoZhengEPanel;
	}
	
	private JPanel crtWrapInputPane(String lblText,JTextComponent textComp){
		JLabel zongJiaLbl = new JLabel(lblText);
        zongJiaLbl.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, gapInBorder));
        zongJiaLbl.setFont(getFontInTextBox());
        zongJiaLbl.setOpaque(false);
        textComp.setBorder(null);
        textComp.setFont(getFontInTextBox());
        textComp.setOpaque(false);
        // Swaps in a document for unsigned numbers with at most two decimals, e.g. "12.34".
        // Listeners are attached on focus, after this swap, so none are lost.
        textComp.setDocument(new PatternConsoleDocument("^\\d*\\.?\\d{0,2}$"));
        
        JImagePane jinEtfImgPanel = new JImagePane();
        jinEtfImgPanel.setOpaque(false);
        jinEtfImgPanel.setBackgroundImage(inputFieldBg, "Scaled");
        // Fixes only the height to the row height; width 0 leaves the width to the layout.
        fixSize(jinEtfImgPanel, new Dimension(0, comHigth));
        jinEtfImgPanel.setLayout(new BorderLayout(10, 10));
        jinEtfImgPanel.add(zongJiaLbl,BorderLayout.WEST);
        jinEtfImgPanel.add(textComp,BorderLayout.CENTER);
        return jinEtfImgPanel;
	}
	
	/**
	 * Every authority name must return SUCCESS for the current user to pass without a prompt.
	 * Otherwise the authorize dialog is shown and each name is checked for the chosen user, and
	 * the first failure is shown and returns false. With an empty array the first loop never
	 * returns, so the dialog always opens, and any chosen user returns true.
	 */
	public boolean authoritise(String[] authorityNames,String titleTip) {
		XiTongYongHu user = getUser();
		for(int i=0;i<authorityNames.length;i++) {
			String ret = checkTYQX(user.getStaffID(), authorityNames[i]);
			if(Authenticator.SUCCESS != ret)
				break;
			if(i==authorityNames.length-1)
				return true;
		}
		
		AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
		dlg.setTips(titleTip);
		dlg.reflash();
		dlg.setVisible(true);
		user = dlg.getAuthorizeUser();
		if(user == null)
			return false;
		
		for(int i=0;i<authorityNames.length;i++) {
			String ret = checkTYQX(user.getStaffID(), authorityNames[i]);
			if(Authenticator.SUCCESS != ret) {
				showMessageDialog(ret);
				return false;
			}
			if(i==authorityNames.length-1)
				return true;
		}
		return true;
	}
	
	/**
	 * Setting the bill ID clears the batch PID, and setDianCaiPiCiPid does the reverse, so reflash
	 * and confirm see only one of them.
	 */
	public void setXfdID(String xfdID) {
		this.xfdID = xfdID;
		this.dianCaiPiCiPid = null;
	}
	public String getXfdID() {
		return xfdID;
	}
	
	public void setDianCaiPiCiPid(Integer dianCaiPiCiPid) {
		this.xfdID = null;
		this.dianCaiPiCiPid = dianCaiPiCiPid;
	}
	public Integer getDianCaiPiCiPid() {
		return dianCaiPiCiPid;
	}

	/**
	 * Row height shared by the input panels and the sign buttons.
	 */
	private int comHigth = 60;
	
	private KeyBoardPanel keyBoardPanel;
	
	private JLabel tipsLabel;
	
	private JTextField xiaoFeiE;
	private JTextField tiaoZhengE;
	private JTextField tiaoZhengRate;
	private ButtonWrapper subBtn;
	private ButtonWrapper addBtn;
	private ButtonWrapper btnOK;
	private ButtonWrapper btnNO;
	/**
	 * True when the adjustment is taken off the base; it starts in subtract mode and is unboxed
	 * wherever it is tested.
	 */
	private Boolean isSubtract = true;
	private JTextField xuanYingShouE;
	private String xfdID;
	private Integer dianCaiPiCiPid;
	
	/**
	 * Background image paths are resolved once, when the class loads.
	 */
	private static final String inputFieldBg = getImgPath("input_backgroup/", "field_Bg7.png");
    private static final String selectBtnBg = getImgPath("button_backgroup/", "3r.png");
    private static final String okBtnBg = getImgPath("button_backgroup/", "1r.png");
    private static final String noBtnBg = getImgPath("button_backgroup/", "7r.png");
	
}
