/*
 * Boots a full-screen, undecorated window that serves as a standby screen, where staff log in by
 * mouse, keyboard, card reader or the capture device behind FingerAdp. main sets up logging, the
 * database and look and feel, then shows a splash with a progress bar. Only then does it build the
 * Spring context, whose call to afterPropertiesSet on an instance of a subclass stores that
 * instance in the static field the splash worker polls. Once the instance appears,
 * addMouseAndKeyListener swaps the splash for a clock and a hidden input field and starts capture.
 * Card and capture logins pass through getUserNP and commit, which load the staff record off the
 * event thread and end in loginSucess.
 */
package com.bralarel.seafood;

import com.bralarel.framework.actions.taiCaoZuo.QingJiAction;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.XiTongYongHu;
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
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.DlgManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ConfirmNumFunctionDlg;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.queue.QueueDlg;
import com.bralarel.qtyy.main.MainFrame;
import com.bralarel.qtyy.main.ModPwdDlg;
import com.mkk.swing.util.JCalendarChooser;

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
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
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
import org.springframework.expression.Expression;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * Abstract, so the only instance is a subclass object created by Spring. The subclass supplies the
 * message source, session factory and dialog manager that every instance method relies on.
 */
abstract public class QueueMain implements InitializingBean,
		FingerAdp.FingerEnvReciver {

	/**
	 * The single registered instance. It is read and written only under lockOfInstance, so the
	 * splash worker thread sees the value that the Spring start-up thread stores.
	 */
	private static QueueMain inatance = null;
	private static Object lockOfInstance = new Object();

	private static Logger logger = LoggerFactory.getLogger(QueueMain.class);
	/**
	 * frame, contentPanel and progressBar are set by the static start-up code and later reused by
	 * the instance methods, so showInitPanel must run before any of them.
	 */
	private static MainFrame frame;

	private static JImagePane contentPanel;
	private static JProgressBar progressBar;
	private static String ApplicationContextXmlPath = "conf/applicationContext.xml";

	/**
	 * Logging comes first so that later steps can log. The database check and Hibernate run before
	 * any window exists. The Spring context is created last, while the splash is already showing,
	 * because its bean's afterPropertiesSet is what releases the splash wait.
	 */
	public static void main(String[] args) {

		initLogSystem();

		DBConnProcessDlg.checkDBConn();

		HibernateFactorySupport.init();

		setLookAndFeel();

		showInitPanel();

		// The context is not kept; constructing it loads and initialises the beans, and that side
		// effect is all this line needs.
		new FileSystemXmlApplicationContext(ApplicationContextXmlPath);

	}

	/**
	 * Implemented by the subclass; getDlgManager is called from almost every instance method, so
	 * it must be usable as soon as afterPropertiesSet runs.
	 */
	public abstract SpringMessageSourceSupport getMessageSource();

	public abstract SessionFactory getSessionFactory();

	public abstract DlgManager getDlgManager();

	private static void showInitPanel() {
		contentPanel = new JImagePane();
		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBackgroundImage("standy.png", "Centre");

		progressBar = new GyrJProgressBar();
		// The bar spans two fifths of the screen width and 40 pixels in height, for example 768 by
		// 40 on a 1920-wide screen.
		PopDlgBase.fixSize(progressBar, new Dimension(Toolkit.getDefaultToolkit()
				.getScreenSize().width * 2 / 5, 40));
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

		GridBagLayoutEx gx = new GridBagLayoutEx(20, 1, new Insets(
				0, 0, 0, 0));
		gx.addComponent(p, 0, 12, 1, 1);

		gx.doLayout(contentPanel);

		frame = MainFrame.getInstance();

		// Calendar popups get the main frame as their parent, so this must follow
		// MainFrame.getInstance.
		JCalendarChooser.parent = frame;

		setAppNameAndIcon();

		frame.setContentPane(contentPanel);
		frame.setUndecorated(true);

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// With the window undecorated and sized to the screen, it covers the whole display.
		frame.setPreferredSize(java.awt.Toolkit.getDefaultToolkit().getScreenSize());

		frame.pack();
		frame.setVisible(true);

		// Animates the splash in the background and then waits for the Spring-registered instance
		// before switching to the standby screen.
		new SwingWorker<Void, Integer>() {

			@Override
			protected Void doInBackground() throws Exception {
				int i = 0;
				// 100 steps of 30 ms give a splash of at least about three seconds. publish sends
				// 0 to 99, so the bar stops at 99.
				for (i = 0; i < 100; i++) {
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						logger.error(StackTraceToString.getExceptionTrace(e));

					}
					publish(i);
				}

				// wait until the spring context has registered the instance
				QueueMain ins = getInatance();
				// Polls every 100 ms with no timeout; if no instance is ever registered, the
				// worker never finishes and the splash stays up.
				while (ins == null) {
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
				// Several published values can arrive in one batch, so only the newest is shown.
				progressBar.setValue(chunks.get(chunks.size() - 1));
			}

			@Override
			protected void done() {
				// Runs on the event thread after the loop has seen a non-null instance, so
				// getInatance returns that instance here.
				getInatance().addMouseAndKeyListener();
			}

		}.execute();
	}

	/**
	 * Reads getAuthorizeUser after setVisible returns. A null user means the dialog closed without
	 * a login, and nothing else happens.
	 */
	private void showLoginDlg() {
		AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
		dlg.setTips("Main.LoginDlgTips");

		dlg.reflash();
		dlg.setVisible(true);
		if (dlg.getAuthorizeUser() != null) {
			// Runs the clearing action before the new user is stored in GlobalInfo.
			autoClear();
			GlobalInfo.getInstance().setUser(dlg.getAuthorizeUser());

			ConfirmNumFunctionDlg confirmDlg = getDlgManager()
					.getConfirmNumFunctionDlg();
			confirmDlg.setShowCais(false);
			confirmDlg.reflashTaiQuPanel();// 重载机位
			confirmDlg.setVisible(true);
		}
	}

	/**
	 * Flags the clearing action as automatic before running it, for callers that log a user in.
	 */
	private void autoClear() {

		QingJiAction qingJi = getDlgManager().getKaiTaiDlg().getActionManager()
				.getQingJiAction();
		qingJi.setAutoClear(true);
		qingJi.execute();
	}

	private void showModPwdDlg() {
		ModPwdDlg dlg = getDlgManager().getModPwdDlg();

		dlg.reflash();
		dlg.setVisible(true);
	}

	/**
	 * Turns the splash into the standby screen. The pop-up dialogs are hidden first, and then the
	 * content pane is rebuilt with a clock at the top and the hidden card field at the bottom.
	 */
	private void addMouseAndKeyListener() {
		checkWS();

		getDlgManager().getAuthorizeDlg().setVisible(false);
		getDlgManager().getMenuDlg().setVisible(false);

		getDlgManager().getModPwdDlg().setVisible(false);

		contentPanel.removeAll();
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createLogoPanel(), BorderLayout.NORTH);
		contentPanel.add(createHideField(), BorderLayout.SOUTH);

		contentPanel.updateUI();

		contentPanel.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {

				java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit()
						.getScreenSize();

				// Splits the screen into thirds. For a 1920x1080 screen, a release at or left of x
				// 640 and at or above y 360 opens the menu. One at or beyond 1280, 720 opens the
				// password dialog, and anywhere else, such as 1000, 500, opens the login dialog.
				if (e.getXOnScreen() <= screenSize.width / 3
						&& e.getYOnScreen() <= screenSize.height / 3) {
					showMenuDlg();
				} else if (e.getXOnScreen() >= screenSize.width / 3 * 2
						&& e.getYOnScreen() >= screenSize.height / 3 * 2) {
					showModPwdDlg();
				} else {
					showLoginDlg();
				}
			}
		});

		// Registers this instance as the receiver, so captured IDs arrive through OnCapture.
		FingerAdp.getInstance().BeginCapture(this);
	}

	/**
	 * Loads the workstation record off the event thread. If it is missing, a modal message is
	 * shown whose only button ends the process.
	 */
	private void checkWS() {
		SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
			Prn_WorkStation ws;

			@Override
			protected Void doInBackground() throws Exception {
				ws = SpringContextAdapter.getInstance().getQjcsManager().getWorkstation();

				return null;
			}

			@Override
			protected void done() {
				// If doInBackground throws, ws stays null, so a failed lookup also shows the
				// message.
				if (ws != null)
					return;

				JLabel messageJLabel = new JLabel(getMessageSource().getMessage(
						"errWorkStation"));

				messageJLabel.setOpaque(false);
				messageJLabel.setFont(getDlgManager().getAuthorizeDlg().getFontInBtn());

				messageJLabel.setForeground(Color.white);

				final JDialog dlg = new JDialog(frame);

				dlg.setUndecorated(true);

				TransparentPanel panel = new TransparentPanel();
				panel.setBorder(BorderFactory.createEmptyBorder(
						5, PopDlgBase.gapInBorder,
						5, 5));
				panel.setLayout(new BorderLayout(PopDlgBase.gapInBorder,
						PopDlgBase.gapInBorder));

				JButton button = new JButton(new AbstractAction() {

					@Override
					public void actionPerformed(ActionEvent e) {
						System.exit(0);
					}

				});

				// Enter reaches the button both as the root pane's default button and through the
				// dialog's key listener below.
				dlg.getRootPane().setDefaultButton(button);

				button.setText(getDlgManager().getAuthorizeDlg().getStr(
						"PopDlgBase.smDlg"));
				button.setFont(getDlgManager().getAuthorizeDlg().getFontInBtn());

				button.setPreferredSize(new Dimension(100, 100));
				final ButtonWrapper oKBtn = new ButtonWrapper(button,
						PopDlgBase.okBtnBg);

				panel.add(messageJLabel, BorderLayout.CENTER);
				panel.add(oKBtn, BorderLayout.EAST);

				final JImagePane imagePanel = new JImagePane("TipBg.png");
				imagePanel.setBorder(BorderFactory.createLineBorder(
						PopDlgBase.bordercolor, PopDlgBase.bordersize));

				dlg.addKeyListener(new KeyAdapter() {
					@Override
					public void keyPressed(KeyEvent e) {
						if (KeyEvent.VK_ENTER == e.getKeyCode()) {
							oKBtn.doClick();
						}
					}

				});

				dlg.setContentPane(imagePanel);

				dlg.getContentPane().setLayout(new BorderLayout());
				dlg.getContentPane().add(panel);
				dlg.setModal(true);
				dlg.setResizable(false);

				dlg.pack();

				// 会按照pack的大小设置尺寸，要在pack后面
				dlg.setLocationRelativeTo(null);

				dlg.setVisible(true);

			}
		};
		sw.execute();
	}

	/**
	 * The default time zone is set before logging is configured, so log timestamps and the clock's
	 * formatter, created later, both use GMT+8.
	 */
	private static void initLogSystem() {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		PropertyConfigurator.configure("./conf/log.properties");
		LoggerFactory.getLogger(QueueMain.class).error("Initialize log system success");
	}

	/**
	 * set look and feel of Graphical User Interface
	 */
	private static void setLookAndFeel() {

		// Asks AWT input methods to compose text inside the component being edited rather than in
		// a separate window.
		System.setProperty("java.awt.im.style", "on-the-spot");

		JFrame.setDefaultLookAndFeelDecorated(true);
		JDialog.setDefaultLookAndFeelDecorated(true);

		try {
			// If the system look and feel cannot be applied, the error is logged and the default
			// look and feel stays in place.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		logger.error("Set the style of Graphical User Interface success");

	}

	@Override
	public void afterPropertiesSet() throws Exception {

		// Each string in dlgs is wrapped as a template expression, for example
		// #{getDlgManager().getQueueDlg()}, and evaluated in the background with this instance as
		// root, so the methods are called on the subclass. Results are discarded.
		new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {

				List<String> dlgs = new Vector<String>();
				dlgs.add("getDlgManager().getQueueDlg()");

				StandardEvaluationContext ctx = new StandardEvaluationContext();
				ctx.setRootObject(QueueMain.this);

				SpelExpressionParser parser = new SpelExpressionParser();
				for (int i = 0; i < dlgs.size(); i++) {

					String expStr = String.format("#{%s}", dlgs.get(i));

					Expression exp = parser.parseExpression(expStr,
							new TemplateParserContext());

					logger.info(String.format("begin to excute 【%s】", expStr));

					// evaluate the expression against this instance as root object
					exp.getValue(ctx);

					logger.info(String.format("end to excute 【%s】", expStr));

				}

				return null;
			}

		}.execute();

		// The instance is registered right after the worker is started, without waiting for it, so
		// the splash may end while the expressions are still running.
		setInatance(this);
		SpringContextAdapter.getInstance().startDBMonistor(frame);

	}

	public static void setInatance(QueueMain inatance) {
		synchronized (lockOfInstance) {
			QueueMain.inatance = inatance;
		}
	}

	public static QueueMain getInatance() {
		QueueMain inatance;
		synchronized (lockOfInstance) {
			inatance = QueueMain.inatance;
		}
		return inatance;
	}

	/**
	 * clock panel shown on the standby screen
	 * 
	 * @return panel
	 */
	private JPanel createLogoPanel() {
		// The formatter is used only inside the event-thread runnable.
		final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

		final JLabel time = new JLabel();
		time.setFont(new Font(CommonFunc.getComFontName(), Font.PLAIN, 35));
		time.setForeground(Color.white);
		time.setHorizontalAlignment(SwingConstants.RIGHT);

		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Loops for the life of the process, posting a label update to the event thread
				// once a second.
				while (true) {
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							long t = System.currentTimeMillis();
							time.setText(format.format(t));

						}

					});
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});

		thread.start();

		TransparentPanel panel = new TransparentPanel();

		panel.setLayout(new BorderLayout());

		panel.add(time, BorderLayout.CENTER);

		panel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 20));

		return panel;
	}

	private void showMenuDlg() {

		getDlgManager().getMenuDlg().setVisible(true);
	}

	/**
	 * Does nothing unless both values are non-empty. The staff lookup runs off the event thread,
	 * and the result is checked on it.
	 */
	private void commit(final String userName, final String pwd) {
		if (userName != null && !userName.equals("")) {
			if (pwd != null && !pwd.equals("")) {
				new SwingWorker<XiTongYongHu, Void>() {

					@Override
					protected XiTongYongHu doInBackground() throws Exception {
						SpringContextAdapter spring = SpringContextAdapter.getInstance();
						String whereSql = String.format("where staffID = '%s'",
								userName.replace("'", "''"));
						return (XiTongYongHu) spring.loadBean("Staff", whereSql);
					}

					@Override
					protected void done() {
						XiTongYongHu curUser = null;
						try {
							curUser = get();
						} catch (Exception e) {
							logger.error(StackTraceToString.getExceptionTrace(e));
						}
						// A failed or empty lookup ends silently, and so does a password mismatch
						// below; no message is shown.
						if (curUser == null) {
							return;
						}
						if (curUser.getMiMa() != null && !curUser.getMiMa().equals(pwd)) {
							return;
						}
						loginSucess(curUser);
					}

				}.execute();
				return;
			}
			return;
		}
	}

	/**
	 * Capture is cancelled while the queue dialog is refreshed and shown, and it is restarted once
	 * setVisible returns.
	 */
	private void loginSucess(XiTongYongHu user) {
		autoClear();
		GlobalInfo.getInstance().setUser(user);
		FingerAdp.getInstance().CancelCapture();

		QueueDlg queueDlg = getDlgManager().getQueueDlg();
		queueDlg.reflash();
		queueDlg.setVisible(true);

		FingerAdp.getInstance().BeginCapture(this);
	}

	/**
	 * invisible field that receives the input of the ID card reader
	 * 
	 * @return panel
	 */
	private JPanel createHideField() {
		// The field lives in a zero-size panel, so it is not visible but still takes keyboard
		// input from a reader that types like a keyboard.
		final JTextField field = new JTextField();

		// Deferred to the event queue so that focus is requested after the field has been added to
		// the showing window.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				field.requestFocusInWindow();
			}

		});

		// Watches each inserted string. A prefix character clears the field and starts a card
		// read. A postfix character after it ends the read and looks up the collected text, and
		// everything else is inserted normally.
		field.setDocument(new PlainDocument() {
			Boolean hasInputcomma = false;

			@Override
			public void insertString(int offset, String s, AttributeSet a)
					throws BadLocationException {
				if (IDCardManager.isPreFixChar(s)) {
					hasInputcomma = true;
					field.setText("");
					return;
				}
				if (IDCardManager.isPostFixChar(s) && hasInputcomma) {
					hasInputcomma = false;
					// The flag is reset even when no staff record matches. The field is then left
					// holding the card text, which the Enter handler clears.
					Object[] np = getUserNP(field.getText());
					if (np != null) {
						commit((String) np[0], (String) np[1]);
						field.setText("");
					}
					return;
				}
				super.insertString(offset, s, a);
			}
		});

		field.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					if (!PopDlgBase.isNull(field.getText())) {
						// With the reader configured to send no prefix or postfix, Enter submits
						// the whole field text as a card ID.
						if (QJCSInMemManager.getInstance().getBoolValue(
								QJCSManager.g_IDCardReaderNoIncludePrePost, false)) {
							Object[] np = getUserNP(field.getText());
							if (np != null) {
								commit((String) np[0], (String) np[1]);
							}
						}
						// Non-empty text is always cleared on Enter, whether or not it matched a
						// card.
						field.selectAll();
						field.setText("");
						return;
					}
					// Enter on an empty field falls back to the login dialog.
					showLoginDlg();
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					int okOrNo = getDlgManager().getAuthorizeDlg().showConfirmDialog(
							getMessageSource().getMessage("Main.LogOut"));
					if (JOptionPane.OK_OPTION == okOrNo) {
						System.exit(0);
					}
				}
			}
		});

		TransparentPanel panel = new TransparentPanel();
		panel.setLayout(new BorderLayout());
		panel.add(field, BorderLayout.CENTER);
		PopDlgBase.fixSize(panel, new Dimension(0, 0));

		return panel;
	}

	/**
	 * look up staff id and password of the staff bound to a member card
	 * 
	 * @return {staffID, password} or null
	 */
	private Object[] getUserNP(String cardId) {
		// Joins the member card to its staff row and returns that row's StaffID and MiMa. A null
		// result means no card or staff matched.
		String sql = "SELECT staff.StaffID,staff.MiMa\n";
		sql += "FROM Crm_member_card member_card\n";
		sql += "INNER JOIN XiTongYongHu staff ON member_card.[staff] = staff.PID\n";
		sql += String.format("WHERE member_card.[ID] = '%s'",
				cardId == null ? null : cardId.replace("'", "''"));
		return (Object[]) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
	}

	private static void setAppNameAndIcon() {
		SpringMessageSourceSupport messageSource = new SpringMessageSourceSupport();
		messageSource.setBasename("StringResource");

		// The title comes from the StringResource bundle, with the configured COMPANY value filled
		// in as the message argument.
		String appName = messageSource.getMessage("seafood_APP_NAME",
				new String[] { QJCSInCfgFile.getInstance().getStrVal("COMPANY") });
		frame.setTitle(appName);
		frame.setIconImage(ImageManager.getImage("Icon/seafood.png"));
	}

	/**
	 * Called by FingerAdp with the captured ID. The card query runs synchronously on the calling
	 * thread, and only the staff lookup in commit goes to a worker.
	 */
	public void OnCapture(String cardID) {
		Object[] np = getUserNP(cardID);
		if (np != null) {
			commit((String) np[0], (String) np[1]);
		}
	}

	/**
	 * Enrollment callbacks are required by the receiver interface and are ignored here.
	 */
	public void OnEnroll(String arg0, byte[] arg1) {
	}

	public void OnEnrolling(String msg) {
	}

}
