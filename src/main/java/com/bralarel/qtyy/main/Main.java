/*
 * Starts the front-end application and runs its idle screen. main reads a language flag, sets up
 * logging, the database, Hibernate and the Swing look, shows a full-screen splash with a progress
 * bar, then loads the Spring context. When Spring initializes a Main bean, afterPropertiesSet
 * publishes the shared instance, and the splash worker waits for it before swapping in the idle
 * screen. The idle screen takes logins from a hidden card-reader field, from FingerAdp capture
 * callbacks or from taps on screen regions; a found card ends in loginSucess, which picks the
 * working dialog from the workstation mode. Static fields hold the frame, panel and instance
 * shared by these steps.
 */
package com.bralarel.qtyy.main;

import com.bralarel.framework.actions.taiCaoZuo.QingJiAction;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.WSMode;
import com.bralarel.framework.beans.WSType;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.ProcessMonitor;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.finger.FingerAdp;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.DBConnProcessDlg;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.GyrJProgressBar;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.PublicDefault;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.fangtang.FangTangYingYeDlg;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.DlgManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.snack.SnackModelDlg;
import com.bralarel.qtyy.util.StatusBarMonitor;
import com.mkk.swing.util.JCalendarChooser;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.log4j.PropertyConfigurator;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Acts as a Spring InitializingBean and as the FingerAdp.FingerEnvReciver passed to BeginCapture,
 * so capture results come back through OnCapture.
 */
public class Main implements InitializingBean,FingerAdp.FingerEnvReciver{

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		
		// Any argument equal to EnVer after trimming switches PublicDefault.language to English
		// before logging, database or UI setup; null entries count as empty and other arguments
		// are ignored.
		for( String arg : args ){
			if( arg == null ) arg = "";
			if( arg.trim().equals("EnVer") ){
				PublicDefault.language = IWD.LanguageType.English;
			}
		}
		
		//初始化Log系统
		initLogSystem();
		
		//初始化数据库
		DBConnProcessDlg.checkDBConn();
		// The database check and Hibernate set-up run before the splash is built, so nothing is
		// visible until both calls return.
		HibernateFactorySupport.init();
		
		//初始化Swing界面样式
		setLookAndFeel();;
				
		//显示初始界面,然后加载spring的配置文件
		showInitPanel();
		// The Spring context loads here on the main thread while the splash worker animates; the
		// splash stays until afterPropertiesSet has set the instance.
		FileSystemXmlApplicationContext ctx = 
    	        	new FileSystemXmlApplicationContext(ApplicationContextXmlPath);
		// Must follow the context load: getSysName fetches QJCSManager from Spring and reads
		// inatance, which only afterPropertiesSet sets.
		setAppNameAndIcon();

	}
	
	/**
	 * <p>Description: 检测是否所有的菜品都属于某个菜段可出品的菜品下</p>
	 * @return true表示全部属于，false表示有些菜品不属于任何一个可出品这些菜品的厨房部门
	 */
	private boolean checkCaiPingChuPing(){
		// TaiQuCaiPin rows without ChuPingBM are deleted first, so they cannot count as a match in
		// the query below.
		String sql = "DELETE FROM TaiQuCaiPin WHERE ChuPingBM IS NULL";
		SpringContextAdapter.getInstance().executeUpdateSql(sql);
		sql = "";
		sql += "SELECT cp.CaiPingName cpName\n";
		sql += "FROM CaiPing cp \n";
		sql += "INNER JOIN CaiPingXiaoLei cpxl ON cp.XiaoLei = cpxl.PID\n";
		sql += "INNER JOIN CaiPingDaiLei cpdl ON cpxl.DaiLei = cpdl.PID\n";
		
		// Each dish joins every TaiQuCaiPin row naming the dish, its XiaoLei or its DaiLei, then
		// through Prn_Department to a Department.
		sql += "LEFT JOIN TaiQuCaiPin tqcp \n";
		sql += "     ON tqcp.CaiP = cp.PID OR tqcp.CaiPingXiaoL = cpxl.PID OR tqcp.CaiPingDaiL = cpdl.PID\n";
		sql += "LEFT JOIN ZuoTaiQuYu tq ON tqcp.ZuoTaiQuY = tq.PID\n";
		sql += "LEFT JOIN Prn_Department cpbm ON tqcp.ChuPingBM = cpbm.PID\n";
		sql += "LEFT JOIN Department bm ON cpbm.RenShiBuMen = bm.PID\n";
		
		// A dish is listed when a kept row's department has no name, or when it matches no row at
		// all, since then every tqcp column is null. Rows whose ZuoTaiQuY finds no ZuoTaiQuYu, or
		// that set only WorkStation, are dropped.
		sql += "WHERE  (tqcp.ZuoTaiQuY = tq.PID OR (tqcp.ZuoTaiQuY IS NULL AND tqcp.WorkStation IS NULL))\n";
		sql += "  AND bm.DepartmentName IS NULL\n";
		sql += "ORDER BY cpdl.CaiPingDaiLeiName\n";
		sql += "       , cpxl.CaiPingXiaoLeiName\n";
		sql += "       , cp.CaiPingName\n";
		List<String> result = SpringContextAdapter.getInstance().executeSqlRetList(sql);
		if( result != null && !result.isEmpty() ){
			// count is taken before truncation, so the message reports every row: 40 rows give
			// count 40 but 25 names followed by "......".
			int count = result.size();
			if( result.size() > 25 ){
				result = result.subList(0, 25);
				result.add("......");
			}
	        String tips = Arrays.toString(result.toArray());
	        tips = getMessageSource().getMessage(
	        		"Main.NotChuPingTips",new String[]{ String.valueOf(count), tips});
	        // Returning false after the message makes showLoginDlg stop before the login dialog
	        // opens.
	        getDlgManager().getAuthorizeDlg().showMessageDialog(tips);
	        return false;
		}
		return true;
	}
	
	/**
	 * Opens a SuspensionWin owned by the main frame; invokeLater puts its creation on the Swing
	 * event thread whatever thread calls this.
	 */
	private static void dspMsgDlg(){
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run(){
				SuspensionWin win = new SuspensionWin(frame);
				win.setVisible(true);
			}
		});
	}
	
	public SpringMessageSourceSupport getMessageSource(){
    	return SpringContextAdapter.getInstance().getMessageSource();
    }
	
	public SessionFactory getSessionFactory(){
		return SpringContextAdapter.getInstance().getSessionFactory();
	}
	
	
	/**
	 * Looks the DlgManager bean up by name on each call.
	 */
	public DlgManager getDlgManager(){
		return (DlgManager) 
			SpringContextAdapter.getInstance().getBean("DlgManager");
	}


	@Override
	public void afterPropertiesSet() throws Exception {
		// Fetches the main dialogs from DlgManager on a background thread before the first login;
		// an exception is only logged, so startup continues.
		new SwingWorker<Void,Void>(){

			@Override
			protected Void doInBackground() throws Exception {
				try{
					getDlgManager().getAuthorizeDlg();
					getDlgManager().getDspTaiDlg();
					getDlgManager().getDspDanDlg(null);
					getDlgManager().getDianCaiDlg();
					getDlgManager().getKaiTaiDlg();
					
				}catch( Exception e ){
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}
			
		}.execute();
		
		// Setting the instance ends the splash worker's polling loop in showInitPanel, which then
		// builds the idle screen.
		setInatance(this);
		
		SpringContextAdapter.getInstance().startDBMonistor(frame);
	}
	
	/**
	 * Writes and reads of inatance go through lockOfInstance because the splash worker polls
	 * getInatance from a background thread.
	 */
	public static void setInatance(Main inatance) {
		synchronized( lockOfInstance ){
			Main.inatance = inatance;
		}
	}



	public static Main getInatance() {
		synchronized( lockOfInstance ){
			return inatance;
		}
	}


	private static void showInitPanel(){
		// contentPanel is created once here and reused by addMouseAndKeyListener, which empties it
		// and fills in the idle screen.
		contentPanel = new JImagePane();
		contentPanel.setLayout(new BorderLayout());
		// With isXgOem the welcome image is drawn scaled, otherwise screenImg centred; the splash
		// worker's done later switches the OEM case to screenImg.
		if( QJCSInMemManager.getInstance().isXgOem() ){
			contentPanel.setBackgroundImage(welcome, "Scaled");
		}
		else{
			contentPanel.setBackgroundImage(screenImg, "Centre");
		}
		contentPanel.setBackground(PopDlgBase.MAIN_COLOR);
		progressBar = new GyrJProgressBar();
		// The bar is two fifths of the screen wide and 40 pixels tall: on a 1920-pixel screen,
		// 1920 * 2 / 5 = 768.
		PopDlgBase.fixSize(
				progressBar, new Dimension(
						Toolkit.getDefaultToolkit().getScreenSize().width * 2 / 5, 40));
		progressBar.setForeground(Color.gray);
		progressBar.setValue(0);
		
		PanelBuilder pb = new PanelBuilder();
		pb.addHorizontalGlue();
		pb.addVerticalGlue();
		
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.addBlank();
		pb.addLn(progressBar);
		
		pb.addHorizontalGlue();
		pb.addVerticalGlue();
		
		JPanel p = new TransparentPanel();
		pb.doLayout(p);
		
		
		GridBagLayoutEx gx = new GridBagLayoutEx(20, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(p, 0, 12, 1, 1);
		gx.doLayout(contentPanel);
		
	 	frame = MainFrame.getInstance();
	 	
	 	JCalendarChooser.parent = frame;
	 	
		frame.setContentPane(contentPanel);
		// setUndecorated is only allowed before the frame is displayable, so it comes before pack
		// and setVisible; the preferred size of the whole screen makes the splash fill it.
		frame.setUndecorated(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		
				
		frame.pack();
		frame.setVisible(true);
		
		new SwingWorker<Void, Integer>(){

			@Override
			protected Void doInBackground() throws Exception {
				// 100 steps of 50 ms give a splash of at least about five seconds; values 0 to 99
				// are published, so the bar stops at 99.
				for( int i = 0 ; i < 100 ; i++ ){
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
					publish(i);
				}
				// After the animation the worker polls every 100 ms until the instance is set, so
				// getInatance already returns it when done runs.
				Main ins = getInatance();
				while( ins == null ){
					try {
						Thread.sleep(100);
						ins = getInatance();
					} catch (InterruptedException e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
				}
				return null;
			}

			@Override
			protected void process(List<Integer> chunks) {
				// publish may merge several values into one chunk list, so only the newest is
				// applied.
				progressBar.setValue(chunks.get(chunks.size() - 1));
			}

			@Override
			protected void done() 
			{
				// done runs on the event thread; it restores the standby image in the OEM case and
				// builds the idle screen.
				if( QJCSInMemManager.getInstance().isXgOem() ){
					contentPanel.setBackgroundImage(screenImg, "Scaled");
				}
				getInatance().addMouseAndKeyListener();
				
			}
			
			
			
		}.execute();
	 	
	}
	
	private JPanel createLogoPanel(){
		
		// The time label and the HH:mm:ss format are registered with StatusBarMonitor together as
		// one Object array.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		JLabel time = new JLabel(format.format(new Date()));
		time.setFont(new Font(CommonFunc.getComFontName(), Font.PLAIN, 35));
		time.setForeground(Color.white);
		time.setHorizontalAlignment(SwingConstants.RIGHT);
		StatusBarMonitor monitor = (StatusBarMonitor) 
				SpringContextAdapter.getInstance().getBean("StatusBarMonitor");
		monitor.addTimeLable(new Object[]{time, format});
		
		JLabel sysNameLbl =  new JLabel(getSysName());
		sysNameLbl.setFont(new Font(CommonFunc.getComFontName(), Font.PLAIN, 23));
		sysNameLbl.setForeground(Color.lightGray);
		sysNameLbl.setHorizontalAlignment(SwingConstants.RIGHT);
		
		// The label starts with the current time, but its text is replaced below: empty with
		// isXgOem, the company name otherwise.
		JLabel company = new JLabel(format.format(System.currentTimeMillis()));
		company.setFont(new Font(CommonFunc.getComFontName(), Font.PLAIN, 35));
		company.setForeground(Color.white);
		company.setHorizontalAlignment(SwingConstants.LEFT);
		if( QJCSInMemManager.getInstance().isXgOem() ){
			company.setText("");
		}
		else{
			company.setText(QJCSInMemManager.getInstance().getCompanyName());
		}
		
		TransparentPanel panel = new TransparentPanel();
		panel.setLayout(new BorderLayout());
		panel.add(time,BorderLayout.CENTER);
		panel.add(sysNameLbl,BorderLayout.SOUTH);
		// The time and system-name stack sits in the centre with a 20-pixel top and right margin;
		// the company label sits on the left with a 20-pixel left margin.
		panel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 20));
		
		TransparentPanel panelTmp = new TransparentPanel();
		panelTmp.setLayout(new BorderLayout());
		panelTmp.add(panel,BorderLayout.CENTER);
		panelTmp.add(company,BorderLayout.WEST);
		panelTmp.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
		return panelTmp;
	}
	
	private JPanel createHideField(){

        
		// The field is the key target for card readers and the Enter and Escape keys; focus is
		// requested through invokeLater so it comes after the panel has been added.
		final JTextField field = new JTextField();
		SwingUtilities.invokeLater(new Runnable(){
            public void run() {
                field.requestFocusInWindow();
            }

        });
		
		 // 读卡器输入：前缀字符开始，后缀字符结束，中间为卡号
		 field.setDocument(new PlainDocument(){
			 // Remembers across separate insertString calls whether a prefix character arrived
			 // since the last suffix.
			 Boolean hasInputcomma = false;
			 public void insertString(int offs, String s, AttributeSet a) throws BadLocationException{
				 // A prefix character clears the field and is not inserted, so only the characters
				 // after it are kept as the card number.
				 if( IDCardManager.isPreFixChar(s) ){
					 hasInputcomma = true;
					 field.setText("");
					 return;
				 }
				 else if( IDCardManager.isPostFixChar(s) && hasInputcomma ){
					 hasInputcomma = false;
					 Object[] np = getUserNP(field.getText());
					 if( np != null ){
						 commit((String)np[0],(String)np[1]);
						 field.setText("");
					 }
					 return;
				 }
				 else super.insertString(offs, s, a);
			 }
			});
		
		field.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				// Enter with non-empty text looks it up as a card only when
				// g_IDCardReaderNoIncludePrePost is true; in either case the text is then cleared.
				if( e.getKeyCode() == KeyEvent.VK_ENTER ){
					if( ! PopDlgBase.isNull(field.getText()) ){
						
						if( QJCSInMemManager.getInstance().
								getBoolValue(QJCSManager.g_IDCardReaderNoIncludePrePost, false) ){
							Object[] np = getUserNP(field.getText());
							if( np != null ){
								commit((String)np[0],(String)np[1]);
							}
						}
						    
						field.selectAll();
						field.setText("");
						return;
					}
				}
				else if( e.getKeyCode() == KeyEvent.VK_ESCAPE ){
					// Escape asks for confirmation and ends the process on OK.
					int okOrNo = getDlgManager().getAuthorizeDlg().showConfirmDialog(
							getMessageSource().getMessage("Main.LogOut"));
					if( JOptionPane.OK_OPTION == okOrNo ){
						System.exit(0);
					}
				}
			}
		});
		
		TransparentPanel panel = new TransparentPanel();
		panel.setLayout(new BorderLayout());
		panel.add(field,BorderLayout.CENTER);
		// The 0 by 0 size keeps the field out of sight while it still takes key input.
		PopDlgBase.fixSize(panel,new Dimension(0,0));
		return panel;
	}
	
	private void commit(final String  userName,final String pwd){
		// A null or empty user name or password ends the attempt before any database work.
		if( userName == null || userName.equals("") ) return;
		if( pwd == null || pwd.equals("") ) return;
		new SwingWorker<Void,Void>(){
			XiTongYongHu curUser;
			@Override
			protected Void doInBackground() throws Exception {
				SpringContextAdapter spring = SpringContextAdapter.getInstance();
				// Single quotes are doubled so the staff ID stays inside the SQL string literal;
				// a'b becomes a''b.
				String whereSql = String.format("where staffID = '%s'", userName.replace("'", "''"));
				curUser = (XiTongYongHu) spring.loadBean("Staff", whereSql);
				return null;
			}

			@Override
			protected void done() {
				// done runs on the event thread and calls loginSucess only when a staff row was
				// found and the password check passes.
				if( curUser == null  ) return;
				if( curUser.getMiMa() != null && !curUser.getMiMa().equals(pwd) ) return;
				XiTongYongHu user = curUser;
				loginSucess(user);
			}
			
		}.execute();
	}
	
	/**
	 * Maps a card ID to its staff member: element 0 is StaffID and element 1 is MiMa, in SELECT
	 * order; callers treat null as no matching card.
	 */
	private Object[] getUserNP(String cardId){
		String sql = "";
		sql += "SELECT staff.StaffID,staff.MiMa\n";
		sql += "FROM Crm_member_card member_card\n";
		sql += "INNER JOIN XiTongYongHu staff ON member_card.[staff] = staff.PID\n";
		// A null cardId makes String.format write the text null into the literal; otherwise quotes
		// are doubled as in commit.
		sql += String.format("WHERE member_card.[ID] = '%s'",
				cardId == null ? null : cardId.replace("'", "''"));
		return (Object[]) SpringContextAdapter.
				getInstance().executeSqlRetObj(sql);
	}
	
	private void showMenuDlg(){
		getDlgManager().getMenuDlg().setVisible(true);
	}
	
	private void showLoginDlg(){
		// The dish check runs on every login attempt through this dialog, so a listed dish keeps
		// the dialog closed until the data changes.
		if( ! checkCaiPingChuPing() ) return;
		AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
		dlg.setTips("Main.LoginDlgTips");
		dlg.reflash();
		dlg.setVisible(true);
		if( dlg.getAuthorizeUser() != null ){
			loginSucess(dlg.getAuthorizeUser());
		}
	}
	
	
	private void loginSucess(XiTongYongHu user){
		// The QingJi auto-clear runs before the new user is stored in GlobalInfo.
		autoClear();
		GlobalInfo.getInstance().setUser(user);
		// Capture is cancelled while the working dialog opens and started again at the end with
		// this as receiver.
		FingerAdp.getInstance().CancelCapture();
		QJCSManager qjcs = SpringContextAdapter.getInstance().
							getQjcsManager();
		Prn_WorkStation ws = qjcs.getWorkstation();
		// The workstation's QTModel decides first: FTMS opens FangTangYingYeDlg, JLMS DspTaiDlg,
		// KCMS SnackModelDlg. Only with no workstation or another mode does AppModel.SNACK pick
		// SnackModelDlg, else DspTaiDlg; a null workstation under SNACK shows SnackModelDlg.
		if( ws != null && ws.getQTModel() == WSMode.FTMS ){
			FangTangYingYeDlg dlg = getDlgManager().getFangTangYingYeDlg();
			dlg.open();
			dlg.setVisible(true);
		}
		else if( ws != null && ws.getQTModel() == WSMode.JLMS ){
			DspTaiDlg taiDlg = getDlgManager().getDspTaiDlg();
			taiDlg.setShowSubDans(false);
			taiDlg.reflashTaiPanel();
			taiDlg.setVisible(true);
		} else if ( ws != null && ws.getQTModel() == WSMode.KCMS ){
			SnackModelDlg dlg = getDlgManager().getSnackModelDlg();
			dlg.reflash();
			dlg.setVisible(true);
		} else if (QJCSInMemManager.getInstance().getAppModel() == AppModel.SNACK){
			SnackModelDlg dlg = getDlgManager().getSnackModelDlg();
			dlg.reflash();
			dlg.setVisible(true);
		} else {
			DspTaiDlg taiDlg = getDlgManager().getDspTaiDlg();
			taiDlg.setShowSubDans(false);
			taiDlg.reflashTaiPanel();
			taiDlg.setVisible(true);
		}
		FingerAdp.getInstance().BeginCapture(this);
	}
	
	/**
	 * Turns on auto-clear for the QingJiAction from KaiTaiDlg's action manager, then runs it.
	 */
	private void autoClear(){
		QingJiAction qingJi = 
			getDlgManager().getKaiTaiDlg().getActionManager().getQingJiAction();
		qingJi.setAutoClear(true);
		qingJi.execute();
	}
	private void showModPwdDlg(){
		ModPwdDlg dlg = getDlgManager().getModPwdDlg();
		dlg.reflash();
		dlg.setVisible(true);
	}
	
	/**
	 * Called from the splash worker's done: it starts the workstation check, hides the login, menu
	 * and password dialogs, and rebuilds contentPanel as the idle screen.
	 */
	private void addMouseAndKeyListener(){
		checkWS();
		getDlgManager().getAuthorizeDlg().setVisible(false);
		getDlgManager().getMenuDlg().setVisible(false);
		getDlgManager().getModPwdDlg().setVisible(false);
		contentPanel.removeAll();
		contentPanel.setLayout(new BorderLayout());
		JPanel logoPanel = createLogoPanel();
		contentPanel.add(logoPanel,BorderLayout.NORTH);
		JPanel hidePanel = createHideField();
		contentPanel.add(hidePanel,BorderLayout.SOUTH);
		contentPanel.updateUI();
		
		contentPanel.addMouseListener( new MouseAdapter(){
			public void mouseReleased(MouseEvent e) {
				Toolkit tk = Toolkit.getDefaultToolkit();
				Dimension screenSize = tk.getScreenSize();
				// The screen is split into thirds by integer division. On 1920 by 1080, a release
				// at x ≤ 640 and y ≤ 360 opens the menu, x ≥ 1280 and y ≥ 720 the password dialog,
				// x ≥ 1280 and y ≤ 360 the language switch, anywhere else the login dialog.
				if( e.getXOnScreen() <= screenSize.width / 3
						&& e.getYOnScreen() <= screenSize.height / 3  ){
					showMenuDlg();
				}
				else if( e.getXOnScreen() >= screenSize.width / 3 * 2
						&& e.getYOnScreen() >= screenSize.height / 3 * 2 ){
					showModPwdDlg();
				}
				else if( e.getXOnScreen() >= screenSize.width / 3 * 2
						&& e.getYOnScreen() <= screenSize.height / 3 ){
					restart();
				}
				else{
					showLoginDlg();
				}
			}
		});
		// Capture starts here so a card or finger result reaches OnCapture while the idle screen
		// waits.
		FingerAdp.getInstance().BeginCapture(this);
	}
	private void restart(){
		// Nothing happens while getNeedCheckVer is true.
		if( QJCSInMemManager.getNeedCheckVer() ) return;
		String tip = "您确定要切换到英文版本吗？";
		// The target is the other language; the prompt is in the current one, Chinese before
		// switching to English and English before switching back.
		IWD.LanguageType lt = getLanType();
		if( lt == IWD.LanguageType.English ){
			lt = IWD.LanguageType.SimplifiedChinese;
			tip = "Change to chiness version?";
		}
		else lt = IWD.LanguageType.English;
		int iRet = getDlgManager().getAuthorizeDlg().showConfirmDialog(tip);
		if( iRet != JOptionPane.OK_OPTION ) return;
		// The new value is saved under LanType before resetQtyy is started.
		QJCSInCfgFile.getInstance().setStrVal("LanType", lt.toString());
		ProcessMonitor.startProcess("resetQtyy");
	}
	
	private static IWD.LanguageType getLanType(){
		String str = QJCSInCfgFile.getInstance().getStrVal("LanType");
		// A missing or empty LanType means SimplifiedChinese; any other text must be an exact enum
		// constant name, or valueOf throws IllegalArgumentException.
		if( PopDlgBase.isNull(str) ) str = IWD.LanguageType.SimplifiedChinese.toString();
		return IWD.LanguageType.valueOf(str);
	}
	
	private void checkWS(){
		// The workstation is read on a background thread; when none is found, done shows on the
		// event thread a modal, borderless, see-through dialog whose only button exits the
		// application.
		new SwingWorker<Void,Void>(){
			Prn_WorkStation ws = null;
			@Override
			protected Void doInBackground() throws Exception {
				ws = SpringContextAdapter.getInstance().
						getQjcsManager().getWorkstation();
				return null;
			}
			@Override
			protected void done() {
				if( ws != null ) return;
				JLabel messageJLabel = new JLabel(getMessageSource().getMessage("errWorkStation"));
				messageJLabel.setOpaque(false);
				messageJLabel.setFont(getDlgManager().getAuthorizeDlg().getFontInBtn());
				messageJLabel.setForeground(Color.white);
				messageJLabel.setBorder(BorderFactory.createEmptyBorder(0, PopDlgBase.gapInBorder, 0, 5));
				final ButtonWrapper oKBtn =new ButtonWrapper(new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						System.exit(0);
					}
				},PopDlgBase.okBtnBg);
				oKBtn.setText(getDlgManager().getAuthorizeDlg().getStr("PopDlgBase.smDlg"));
				oKBtn.setFont(getDlgManager().getAuthorizeDlg().getFontInBtn());
				oKBtn.setPreferredSize(new Dimension(100, 100));
				
				TransparentPanel contentPanel = 
					new TransparentPanel(new BorderLayout(PopDlgBase.gapInBorder, PopDlgBase.gapInBorder));
				contentPanel.add(messageJLabel, BorderLayout.CENTER);
				contentPanel.add(oKBtn, BorderLayout.EAST);
				JDialog dlg = new JDialog(frame);
				dlg.setUndecorated(true);
				AWTUtilities.setWindowOpaque(dlg, false);
				// Enter on the dialog clicks the OK button, which also exits.
				dlg.addKeyListener(new KeyAdapter(){
					@Override
					public void keyPressed(KeyEvent e) {
						if( KeyEvent.VK_ENTER == e.getKeyCode()){
							oKBtn.doClick();
						}
					}
				});
				dlg.setContentPane(PanelWraper.wraperTip(contentPanel));
				dlg.setModal(true);
				dlg.setResizable(false);
				dlg.pack();
				// The shape is set after pack because it needs the final width and height; corners
				// use 20-pixel arcs.
				AWTUtilities.setWindowShape(dlg,
						new RoundRectangle2D.Double(0, 0, dlg.getWidth(),
								dlg.getHeight(), 20, 20));
				// A null argument centres the dialog on the screen.
				dlg.setLocationRelativeTo(null);
				dlg.setVisible(true);
			}
			
		}.execute();
		
	}
	
	private static void initLogSystem(){
		
		 // The default time zone is set to GMT+8 before log4j is configured from
		 // ./conf/log.properties.
		 TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
	    //初始化Log系统
 		PropertyConfigurator.configure("./conf/log.properties");
 		logger.error("Initialize log system success");
 		
	}
	
	private static void setLookAndFeel(){
		//输入法在屏幕上显示的方式
		System.setProperty( "java.awt.im.style", "on-the-spot" );
		//设置窗体有默认的装饰
		JFrame.setDefaultLookAndFeelDecorated(true);
		// These defaults are set before the splash creates any frame or dialog.
		JDialog.setDefaultLookAndFeelDecorated(true);
	    //设置界面风格
		try {
			// If the system look and feel cannot be set, the exception is only logged and startup
			// continues.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} 
		catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		} 
		
 		logger.error("Set the style of Graphical User Interface success");
	}

	private static void setAppNameAndIcon() {

		// The title joins the system name and the COMPANY config value with a full-width dash.
		String appName = String.format(
				"%s－%s", 
				getSysName(),
				QJCSInCfgFile.getInstance().getStrVal("COMPANY"));
		frame.setTitle(appName);
	    frame.setIconImage(ImageManager.getImage("Icon/qtyy.png"));
	}
	/**
	 * Needs the Spring context loaded and inatance set. A JLLD workstation gives the key
	 * qtyy_APP_JLSY_NAME; any other model or no workstation gives qtyy_APP_JLLD_NAME.
	 */
	private static String getSysName(){
		
		QJCSManager qjcs = (QJCSManager) SpringContextAdapter
				.getInstance().getBean("QJCSManager");
		Prn_WorkStation ws =  qjcs.getWorkstation();
		
		String key = "qtyy_APP_NAME";
		if( ws != null && ws.getModel() == WSType.JLLD ){
			key = "qtyy_APP_JLSY_NAME";
		}
		else{
			key = "qtyy_APP_JLLD_NAME";
		}
        return inatance.getMessageSource().getMessage(key);
	}


	/**
	 * Called back by FingerAdp after BeginCapture(this); the ID is looked up and committed through
	 * the same path as the card-reader field.
	 */
	public void OnCapture(String cardID) {
		Object[] np = getUserNP(cardID);
		if( np != null ){
			commit((String)np[0],(String)np[1]);
		}
	}

	public void OnEnrolling(String msg) {
		
	}

	public void OnEnroll(String id, byte[] template) {
		
	}

	/**
	 * Guarded by lockOfInstance; null until afterPropertiesSet runs.
	 */
	private static Main inatance = null;
	
	public static void setFrame(MainFrame frame) {
		Main.frame = frame;
	}

	public static MainFrame getFrame() {
		return frame;
	}
	
	/**
	 * Set in showInitPanel from MainFrame.getInstance and used as the owner for later windows and
	 * the DB monitor.
	 */
	private static MainFrame frame;
	private static Object lockOfInstance = new Object();
    /**
     * Shared by the splash and the idle screen built later.
     */
    private static JImagePane contentPanel;
    private static JProgressBar progressBar;
    
    private static Logger logger = LoggerFactory.getLogger(Main.class);
    
    private static String ApplicationContextXmlPath =
    	"conf/applicationContext.xml";
	
    /**
     * Image names: screenImg is the standby background, and welcome is drawn scaled during the OEM
     * splash.
     */
    public static String screenImg = "standy.png";
    public static String welcome = "welcome.jpg";
    
}
