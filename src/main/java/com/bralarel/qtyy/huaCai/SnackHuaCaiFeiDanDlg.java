/*
 * Shows the dish-marking view in a window, with a black bottom bar holding status labels, a hidden
 * card-input field, mode buttons and a close button. A card read typed into the hidden field is
 * either wrapped in prefix and postfix characters or ended by Enter. Either way it becomes a card
 * id, which is looked up as a staff id and password. The staff record is then loaded in the
 * background and set as the global user when the password matches. The button actions and
 * refalshBtnStatus share the funcMod field, which decides which button is highlighted. When
 * exactly two screens exist, the vice-screen dialog is shown full screen on the second one.
 */
package com.bralarel.qtyy.huaCai;

import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class SnackHuaCaiFeiDanDlg extends SnackHuaCaiDlg {
	
	private ButtonWrapper lblClose;
	private static JImagePane contentPanel = null;
	
 
	public SnackHuaCaiFeiDanDlg(){
		this.     setCurDspMode(DspMode.DSP_ZZZ);
	}	
	public SnackHuaCaiFeiDanDlg(Window owner) {
		super(owner);
		this.     setCurDspMode(DspMode.DSP_ZZZ);
	}


	@Override
	public void initComponents() {
		super.initComponents();
		// The cai pane must exist before crtHideField runs below, since that method takes its
		// tfCaiPid field.
		caiPane = new SnackHuaCaiFeiDanCaiPane(this);
		// The font size comes from the in-memory settings and falls back to 21 when unset.
		int fontSize = QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_HuaCaiFeiDanFontSize, 21);
		caiPane.setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, fontSize));
		setCaiPane(caiPane);
		tipInfoLbl.setVisible(false);
		
		btnNormal =  new ButtonWrapper(new AcFuncMode(FuncMod.FUNC_NORMAL));
		btnNormal.setText("划菜");		
		btnNormal.setFont(this.     getFontInTextBox());
		btnNormal.setForeground(Color.BLACK);

		btnJiaoQi = new ButtonWrapper(new AcFuncMode(FuncMod.FUNC_JIAOQI));
		btnJiaoQi.setText("叫起"); 
		btnJiaoQi.setFont(this.     getFontInTextBox());
		btnJiaoQi.setForeground(Color.BLACK);
		
		btnCuiCai = new ButtonWrapper( new AcFuncMode(FuncMod.FUNC_CUICAI));
		btnCuiCai.setText("优先");
		btnCuiCai.setFont(this.     getFontInTextBox());
		btnCuiCai.setForeground(Color.BLACK);
		
		lblClose = new ButtonWrapper( new Quit(), DspTaiDlg.kongtaiBtnBg);
		lblClose.setFont(this.     getFontInTextBox());
		lblClose.setForeground(Color.black);
		
		JLabel lblLogin;
		
		lblLogin = new JLabel(ImageManager.getImgIcon(getImgPath("container_backgroup/", "person.png")));
		lblLogin.setText("登陆");
		lblLogin.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				showLoginDlg();
			}
			private void showLoginDlg(){
				AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
				dlg.setTips("Main.LoginDlgTips");
				dlg.reflash();
				dlg.setVisible(true);
				// The global user is only replaced when the dialog yields an authorized user, so a
				// null result keeps the current user.
				if (dlg.getAuthorizeUser() != null){
					GlobalInfo.getInstance().setUser(dlg.getAuthorizeUser());
				}
			}
		});

		statusInfoBar.addDspLbls(new JLabel[]{lblLogin});
		statusInfoBar.addDspLbls(crtHideField());
		// The status bar spans cells 0 to 6 of the row, and each button takes one of cells 7, 8
		// and 9.
		GridBagLayoutEx  gx= new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 0));
		gx.addComponent(statusInfoBar, 0, 0, 7, 1);
		gx.addComponent(btnCuiCai, 7, 0, 1,1);
		gx.addComponent(btnNormal, 8, 0, 1,1);
		gx.addComponent(lblClose, 9, 0, 1,1);
		statusbarEx = new JPanel();
		statusbarEx.setBackground(Color.BLACK);
		gx.doLayout(statusbarEx);
		refalshBtnStatus();
		
		statusInfoBar.setBackground(Color.BLACK);
		PopDlgBase.fixSize(statusInfoBar, new Dimension(0, 80));
		PopDlgBase.setComponentsFont(statusInfoBar, this.     getFontInTextBox());
		JPanel panelMain = new JImagePane();
		panelMain.setBackground(SnackHuaCaiFeiDanDlg.BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
	
		panelMain.add(containPane, BorderLayout.CENTER);
		panelMain.add(statusbarEx, BorderLayout.SOUTH);
		
		this.setContentPane(panelMain);
	}
	
	private JTextField crtHideField(){
		final JTextField field = caiPane.tfCaiPid;
		// Focus is requested later on the event thread, so reader keystrokes land in this field
		// once the window is built.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {				
				field.requestFocusInWindow();
			}
		});	
		
		
		// card reader input is wrapped in prefix/postfix characters; the postfix triggers the login
		field.setDocument(new PlainDocument(){
			// Kept across insertString calls, so a prefix seen in one insert arms the postfix
			// check in a later one.
			Boolean hasInputcomma = false; 
			@Override
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				// A prefix starts a new read: it clears any earlier text and is itself never
				// inserted.
				if (IDCardManager.isPreFixChar(str)) {
					hasInputcomma = true;
					field.setText("");
				} else {
					// A postfix only ends a read after a prefix, otherwise it is inserted like any
					// character. For example, prefix, then 1, 2, 3, then postfix leaves "123" in
					// the field and looks it up.
					if (IDCardManager.isPostFixChar(str) && hasInputcomma) {
						hasInputcomma = false;
						Object[] np = getUserNP(field.getText());
						System.out.println("HELLO");
						if (np != null){
							commit((String)np[0], (String)np[1]);
							field.setText("");
						}
					} else {
						super.insertString(offs, str, a);
					}
				}
			}
		});
		
		field.addKeyListener(new KeyAdapter() {			
			@Override
			public void keyPressed(KeyEvent keyEvent) {
				if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER){
					if (!PopDlgBase.isNull(field.getText())){
						// Enter only triggers a lookup when the setting says the reader sends no
						// prefix or postfix. In both cases non-empty text is cleared.
						if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_IDCardReaderNoIncludePrePost, false) ){
							Object[] np = getUserNP(field.getText());
							if (np != null){
								commit((String)np[0], (String)np[1]);
							}
						} 	
						field.selectAll();
						field.setText("");
					}
				} else if (keyEvent.getKeyCode()  == KeyEvent.VK_ESCAPE){
					// Escape asks for confirmation and then ends the whole program on OK.
					int okOrNo = getDlgManager().getAuthorizeDlg().showConfirmDialog(getMessageSource().getMessage("Main.LogOut"));
					if (JOptionPane.OK_OPTION == okOrNo){
						System.exit(0);
					}
				}
			}

		});
		return field;
	}
	
	private void commit(final String userName, final String pwd){
		// An empty or null name or password returns without starting any lookup.
		if (userName == null || userName.equals("")) {
			return;
		}
		if (pwd == null || pwd.equals("")){
			return;
		}
		SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>(){
			XiTongYongHu curUser;
			@Override
			protected Void doInBackground() throws Exception {
				SpringContextAdapter spring= SpringContextAdapter.getInstance();
				String whereSql = String.format("where staffID = \'%s\'", userName.replace("'", "''"));
				curUser = (XiTongYongHu) spring.loadBean("Staff", whereSql);
				return null;
			}
			@Override
			protected void done(){
				// A failed or empty load leaves curUser null, and an unmatched password also
				// returns, so the current user stays unchanged.
				if (curUser == null) {
					return;
				}
				if (curUser.getMiMa() == null || ! curUser.getMiMa().equals(pwd)) 
					return;

				GlobalInfo.getInstance().setUser(curUser);
			}
		};
		sw.execute();
	}
	
	private Object[] getUserNP(String cardId){
		// The card table is joined to the staff table by the staff PID, returning a StaffID and
		// MiMa pair as an Object array. Callers treat null as no match.
		String sql = "SELECT staff.StaffID,staff.MiMa\n";
		sql += "FROM Crm_member_card member_card\n";
		sql += "INNER JOIN XiTongYongHu staff ON member_card.[staff] = staff.PID\n";
		// Single quotes in the card id are doubled, as SQL string literals require.
		sql += String.format("WHERE member_card.[ID] = \'%s\'", cardId.replace("'", "''"));
		return (Object[])SpringContextAdapter.getInstance().executeSqlRetObj(sql);
	}
	
	private class Quit extends AbstractAction{
		public Quit() {
			super(getStr("Close"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// The dialog is hidden before it is disposed.
			SnackHuaCaiFeiDanDlg.this.setVisible(false);
			SnackHuaCaiFeiDanDlg.this.dispose();
		}
	}
	
	@Override
	protected void showCaiPanel() {
		// The pane is refreshed for the current display mode, then becomes the only child of
		// containPane.
		getCaiPane().reflash(this.     getCurDspMode());		
		containPane.removeAll();		
		containPane.setLayout(new BorderLayout());
		containPane.add(getCaiPane(), BorderLayout.CENTER);
		containPane.updateUI();
	}
	
	
	/**
	 * Used by the vice-screen dialog to hide its close button.
	 */
	public void setCloseable(boolean bool){
		lblClose.setVisible(bool);
	}

	@Override
	protected void showForSecScr() {
		
		// This runs on the event thread. Exceptions are logged and not raised.
		SwingUtilities.invokeLater(new Runnable() {			
			@Override
			public void run() {
				try {
					GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

					GraphicsDevice[] gs = ge.getScreenDevices();
					// The dialog is placed only with exactly two screens, on the device at index
					// 1. With one screen, or three or more, nothing is shown.
					if( gs.length == 2){
						SnackHuaCaiFeiDanViceScreenDlg secondScreendlg = getDlgManager().getSnackHuaCaiFeiDanViceScreenDlg();
					
						gs[1].setFullScreenWindow(secondScreendlg);
					}
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
		    }
		});

	}
	private SnackHuaCaiFeiDanCaiPane caiPane;
	private ButtonWrapper btnNormal;
	
	private ButtonWrapper btnJiaoQi;
	
	private ButtonWrapper btnCuiCai;

	
	public enum FuncMod
	{
		FUNC_NORMAL,
		FUNC_JIAOQI,
		FUNC_CUICAI,
	};
	
	/**
	 * Changes the mode without calling refalshBtnStatus, so button backgrounds stay as they are
	 * until a mode button is pressed.
	 */
	public void setFuncMod(FuncMod funcMod){
		this.     funcMod = funcMod;
	}
	
	public FuncMod getFuncMod(){
		return funcMod;
	}
	
	private class AcFuncMode extends AbstractAction {
		private FuncMod mod;
		public AcFuncMode(FuncMod mod) {
			this.     mod = mod;
		}		
		@Override
		public void actionPerformed(ActionEvent e) {
			// For example, pressing 叫起 sets FUNC_JIAOQI, so the refresh gives only btnJiaoQi the
			// funcBtnBg background.
			SnackHuaCaiFeiDanDlg.this.     funcMod = mod;
			refalshBtnStatus();
		}
	}
	
	/**
	 * The button for the current mode gets funcBtnBg, and the other two get kongtaiBtnBg.
	 */
	private void refalshBtnStatus(){
		switch(this.     funcMod){
		case FUNC_NORMAL:
			btnNormal.setBackgroundImage(DspTaiDlg.funcBtnBg);
			btnJiaoQi.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			btnCuiCai.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			break;
		case FUNC_JIAOQI:
			btnNormal.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			btnJiaoQi.setBackgroundImage(DspTaiDlg.funcBtnBg);
			btnCuiCai.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			break;
		case FUNC_CUICAI:
			btnNormal.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			btnJiaoQi.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			btnCuiCai.setBackgroundImage(DspTaiDlg.funcBtnBg);
			break;
			default:
				
		}
	}
	
	/**
	 * Starts as FUNC_NORMAL, which is the mode refalshBtnStatus first highlights.
	 */
	private FuncMod funcMod = FuncMod.FUNC_NORMAL;
	/**
	 * Kept as a field so a subclass can remove the bar from the content pane.
	 */
	protected JPanel statusbarEx;	
	
	
}
