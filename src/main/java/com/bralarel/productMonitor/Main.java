/*
 * Starts a full-screen, undecorated Swing application. main configures logging, checks the
 * database, initialises Hibernate and the look and feel, shows a splash frame with a progress bar,
 * then builds the Spring context from a file. When Spring calls afterPropertiesSet on a Main bean,
 * that instance is published through setInatance; the splash worker waits for it before replacing
 * the splash with a clock and a hidden input field. A user logs in by card input into that field,
 * through the authorize dialog, or by clicking screen regions. The static frame, contentPanel and
 * progressBar are shared by the static startup code and the instance methods.
 */
package com.bralarel.productMonitor;

import com.bralarel.framework.actions.taiCaoZuo.QingJiAction;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.DBConnProcessDlg;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.GyrJProgressBar;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.DlgManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.msgc.skzc.ShouKaZhongXinDlg;
import com.bralarel.qtyy.main.MainFrame;
import com.bralarel.qtyy.main.ModPwdDlg;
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

public class Main implements InitializingBean
{
	/**
	 * Created in showInitPanel before the Spring context exists, so afterPropertiesSet can hand it
	 * to the database monitor and checkWS can parent its dialog on it.
	 */
	private static MainFrame frame;

	/**
	 * Holds the splash image and progress bar until addMouseAndKeyListener clears it and adds the
	 * clock and the hidden field.
	 */
	private static JImagePane contentPanel;

	/**
	 * Written only from the splash worker's process method, which runs on the event thread.
	 */
	private static JProgressBar progressBar;

	/**
	 * The order matters: the frame is shown before the Spring context is built, so the splash is
	 * on screen while beans load, and frame is already set when afterPropertiesSet runs.
	 */
	public static void main(String[] args)
	{
		initLogSystem();
		DBConnProcessDlg.checkDBConn();
		HibernateFactorySupport.init();
		setLookAndFeel();
		showInitPanel();
		new FileSystemXmlApplicationContext(ApplicationContextXmlPath);
	}

	public SpringMessageSourceSupport getMessageSource()
	{
		return SpringContextAdapter.getInstance().getMessageSource();
	}

	public SessionFactory getSessionFactory()
	{
		return SpringContextAdapter.getInstance().getSessionFactory();
	}

	public DlgManager getDlgManager()
	{
		return (DlgManager) SpringContextAdapter.getInstance().getBean("DlgManager");
	}

	/**
	 * Spring calls this on InitializingBean beans once their properties are set. The HuaCai dialog
	 * is built on a worker thread, and a failure there is only logged, so startup goes on.
	 */
	public void afterPropertiesSet() throws Exception
	{
		new SwingWorker<Void, Void>()
		{
			protected Void doInBackground() throws Exception
			{
				try
				{
					getDlgManager().getHuaCaiDlg();
				}
				catch (Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}
		}.execute();

		// 在这里才保证ApplictionContext的属性都赋值了，才存入内存
		setInatance(this);
		// frame was set by showInitPanel in main before the context was created.
		SpringContextAdapter.getInstance().startDBMonistor(frame);
	}

	public static void setInatance(Main inatance)
	{
		// Guarded by lockOfInstance because the splash worker reads the instance from its
		// background thread while Spring writes it on another.
		synchronized (lockOfInstance)
		{
			Main.inatance = inatance;
		}
	}

	public static Main getInatance()
	{
		synchronized (lockOfInstance)
		{
			return Main.inatance;
		}
	}

	private static void showInitPanel()
	{
		contentPanel = new JImagePane();
		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBackgroundImage("standy.png", "Centre");
		contentPanel.setBackground(PopDlgBase.MAIN_COLOR);

		progressBar = new GyrJProgressBar();
		// The bar is two fifths of the screen width and 40 pixels high; on a 1920-pixel screen
		// that is 768 by 40.
		PopDlgBase.fixSize(progressBar, new Dimension(Toolkit.getDefaultToolkit().getScreenSize().width * 2 / 5, 40));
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
		// Makes the frame the static parent used by JCalendarChooser.
		JCalendarChooser.parent = frame;
		setAppNameAndIcon();
		frame.setContentPane(contentPanel);
		frame.setUndecorated(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		frame.pack();
		frame.setVisible(true);

		new SwingWorker<Void, Integer>()
		{
			@Override
			protected Void doInBackground() throws Exception
			{
				// Publishes 0 through 99 with a 50 ms pause each, so the splash lasts at least
				// about five seconds whatever the load time.
				for (int i = 0; i < 100; i++)
				{
					try
					{
						Thread.sleep(50);
					}
					catch (InterruptedException e)
					{
						// An interrupt is logged and the loop goes on, so the splash still runs
						// all its steps.
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
					this.publish(i);
				}

				Main ins = Main.getInatance();
				// Polls every 100 ms until afterPropertiesSet has published the instance; if
				// Spring never creates a Main bean, done is never reached and the splash stays.
				while (ins == null)
				{
					try
					{
						Thread.sleep(100);
						ins = Main.getInatance();
					}
					catch (InterruptedException e)
					{
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
				}

				return null;
			}

			@Override
			protected void process(List<Integer> chunks)
			{
				// publish calls may be merged into one chunk list, so only the newest value is
				// shown.
				progressBar.setValue(chunks.get(chunks.size() - 1));
			}

			@Override
			protected void done()
			{
				// Runs on the event thread after the wait loop, so getInatance is non-null here.
				getInatance().addMouseAndKeyListener();
			}
		}.execute();

	}

	private JPanel createLogoPanel()
	{
		final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		final JLabel time = new JLabel();
		time.setFont(new Font(CommonFunc.getComFontName(), Font.PLAIN, 35));
		time.setForeground(Color.white);
		time.setHorizontalAlignment(JLabel.RIGHT);

		StatusBarMonitor monitor = (StatusBarMonitor) SpringContextAdapter.getInstance().getBean("StatusBarMonitor");
		// The label and its format go to the monitor as a pair; this method never sets the time
		// text itself.
		monitor.addTimeLable(new Object[] { time, format });

		TransparentPanel panel = new TransparentPanel();
		panel.setLayout(new BorderLayout());
		panel.add(time, BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 20));
		return panel;
	}

	private JPanel createHideField()
	{
		final JTextField field = new JTextField();

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Focus is requested later, after the field is in the shown content panel, so card
				// input reaches it without a click.
				field.requestFocusInWindow();
			}
		});
		// Card reader input: '+' starts a card number, '-' ends it and logs in the card's staff
		field.setDocument(new PlainDocument()
		{
			// Set by a '+' and cleared by a '-'. Neither character is ever put into the text.
			Boolean hasInputcomma = false;

			@Override
			public void insertString(int offset, String s, AttributeSet a) throws BadLocationException
			{
				String str = getText(0, getLength());
				// Only an insertion that is exactly "+" matches; pasted text with a '+' inside is
				// inserted as is.
				if ("+".equals(s))
				{
					if (str.equals("") || !hasInputcomma)
					{
						this.hasInputcomma = true;
					}
					// Selecting all makes the next typed character replace any leftover text, so
					// each card number starts empty.
					field.selectAll();
				}
				else if ("-".equals(s) && hasInputcomma)
				{
					// The field text is not cleared here; the next '+' selects it so it is
					// overwritten.
					Object[] np = getUserNP(field.getText());
					hasInputcomma = false;
					if (np != null)
					{
						commit((String) np[0], (String) np[1]);
					}
					return;
				}
				else
				{
					super.insertString(offset, s, a);
				}
			}
		});
		field.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent arg0)
			{
				if (arg0.getKeyCode() == KeyEvent.VK_ENTER)
				{
					// Enter on an empty field opens the login dialog; any other text is dropped.
					if (field.getText() == null || "".equals(field.getText()))
					{
						showLoginDlg();
					}
					else
					{
						field.selectAll();
						field.setText("");
					}
				}
				else if (arg0.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					// Escape asks for confirmation and ends the whole process on OK.
					int okOrNo = getDlgManager().getAuthorizeDlg().showConfirmDialog(
							getMessageSource().getMessage("Main.LogOut"));
					if (JOptionPane.OK_OPTION == okOrNo)
					{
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

	private void commit(final String userName, final String pwd)
	{
		// An empty user name or password ends the attempt silently.
		if (null == userName || userName.equals(""))
		{
			return;
		}
		if (null == pwd || pwd.equals(""))
		{
			return;
		}

		new SwingWorker<Void, Void>()
		{
			XiTongYongHu curUser;

			protected Void doInBackground() throws Exception
			{
				SpringContextAdapter spring = SpringContextAdapter.getInstance();
				// Single quotes are doubled inside the quoted literal, so O'Neil becomes staffID =
				// 'O''Neil'.
				String whereSql = String.format("where staffID = '%s'", userName.replace("'", "''"));
				curUser = (XiTongYongHu) spring.loadBean("Staff", whereSql);
				return null;
			}

			@Override
			protected void done()
			{
				if (null == curUser)
				{
					return;
				}
				// The password is compared as plain text with String.equals; a wrong password or
				// an unknown staff ID does nothing.
				if (pwd.equals(curUser.getMiMa()))
				{
					loginSucess(curUser);
				}
			}
		}.execute();

	}

	private Object[] getUserNP(String cardId)
	{
		// Returns the staff ID and password of the staff linked to the card, in that order, which
		// commit reads as np[0] and np[1]; the caller treats null as no match.
		String sql = "SELECT staff.StaffID,staff.MiMa\n";
		sql += "FROM Crm_member_card member_card\n";
		sql += "INNER JOIN XiTongYongHu staff ON member_card.[staff] = staff.PID\n";
		sql += String.format("WHERE member_card.[ID] = '%s'", cardId == null ? null : cardId.replace("'", "''"));

		return (Object[]) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
	}

	private void showMenuDlg()
	{
		this.getDlgManager().getMenuDlg().setVisible(true);
	}

	private void showLoginDlg()
	{
		AuthorizeDlg dlg = this.getDlgManager().getAuthorizeDlg();
		dlg.setTips("Main.LoginDlgTips");
		dlg.reflash();
		dlg.setVisible(true);
		// The user is read right after setVisible returns, so a login is only seen here if
		// setVisible blocks until the dialog closes.
		if (dlg.getAuthorizeUser() != null)
		{
			loginSucess(dlg.getAuthorizeUser());
		}
	}

	private void loginSucess(XiTongYongHu user)
	{
		// Runs the QingJi action before the new user is stored in GlobalInfo and the
		// ShouKaZhongXin dialog opens.
		this.autoClear();
		GlobalInfo.getInstance().setUser(user);
		ShouKaZhongXinDlg dlg = getDlgManager().getShouKaZhongXinDlg();
		dlg.reflash();
		dlg.setVisible(true);
	}

	private void autoClear()
	{
		QingJiAction qingJi = getDlgManager().getKaiTaiDlg().getActionManager().getQingJiAction();
		// Sets the auto-clear mode on the shared action object before executing it; the setting
		// stays on that object afterwards.
		qingJi.setAutoClear(true);
		qingJi.execute();
	}

	private void showModPwdDlg()
	{
		ModPwdDlg dlg = getDlgManager().getModPwdDlg();
		dlg.reflash();
		dlg.setVisible(true);
	}

	private void addMouseAndKeyListener()
	{
		// Runs the workstation check on a worker thread while the screen is rebuilt below.
		this.checkWS();

		// Hides the three dialogs before the content is replaced.
		this.getDlgManager().getAuthorizeDlg().setVisible(false);
		this.getDlgManager().getMenuDlg().setVisible(false);
		this.getDlgManager().getModPwdDlg().setVisible(false);
		contentPanel.removeAll();
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(this.createLogoPanel(), BorderLayout.NORTH);
		contentPanel.add(this.createHideField(), BorderLayout.SOUTH);
		// updateUI makes the panel pick up the new children and the current look and feel.
		contentPanel.updateUI();

		contentPanel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				// Splits the screen into thirds. On 1920 by 1080, a release at x ≤ 640 and y ≤ 360
				// opens the menu, one at x ≥ 1280 and y ≥ 720 opens the password dialog, and any
				// other spot opens login.
				if (e.getXOnScreen() <= screenSize.width / 3 && e.getYOnScreen() <= screenSize.height / 3)
				{
					showMenuDlg();
				}
				else
				{
					// width / 3 * 2 divides first, so on a 1366-pixel-wide screen the bound is 455
					// * 2 = 910.
					if (e.getXOnScreen() >= screenSize.width / 3 * 2 && e.getYOnScreen() >= screenSize.height / 3 * 2)
					{
						showModPwdDlg();
					}
					else
					{
						showLoginDlg();
					}
				}
			}
		});
	}

	private void checkWS()
	{
		new SwingWorker<Void, Void>()
		{
			Prn_WorkStation ws;

			@Override
			protected Void doInBackground() throws Exception
			{
				ws = SpringContextAdapter.getInstance().getQjcsManager().getWorkstation();
				return null;
			}

			@Override
			protected void done()
			{
				// A workstation was found, so no message is shown.
				if (null != ws)
				{
					return;
				}
				JLabel messageJLabel = new JLabel(getMessageSource().getMessage("errWorkStation"));
				messageJLabel.setOpaque(false);
				messageJLabel.setFont(getDlgManager().getAuthorizeDlg().getFontInBtn());
				messageJLabel.setForeground(Color.white);
				messageJLabel.setBorder(BorderFactory.createEmptyBorder(0, PopDlgBase.gapInBorder, 0, 5));

				final ButtonWrapper oKBtn = new ButtonWrapper(new AbstractAction()
				{
					public void actionPerformed(ActionEvent arg0)
					{
						// The only button ends the program, so the application cannot go on
						// without a workstation record.
						System.exit(0);
					}
				}, PopDlgBase.okBtnBg);
				oKBtn.setText(getDlgManager().getAuthorizeDlg().getStr("PopDlgBase.smDlg"));
				oKBtn.setFont(getDlgManager().getAuthorizeDlg().getFontInBtn());
				oKBtn.setPreferredSize(new Dimension(100, 100));

				TransparentPanel contentPanel = new TransparentPanel(new BorderLayout(PopDlgBase.gapInBorder,
						PopDlgBase.gapInBorder));
				contentPanel.add(messageJLabel, BorderLayout.CENTER);
				contentPanel.add(oKBtn, BorderLayout.EAST);
				JDialog dlg = new JDialog(frame);
				dlg.setUndecorated(true);
				// The window is made non-opaque and then given a shape with 20-pixel rounded
				// corners after pack, once its size is known.
				AWTUtilities.setWindowOpaque(dlg, false);
				dlg.addKeyListener(new KeyAdapter()
				{
					@Override
					public void keyPressed(KeyEvent e)
					{
						if (KeyEvent.VK_ENTER == e.getKeyCode())
						{
							// Enter on the dialog works the same as clicking the button.
							oKBtn.doClick();
						}
					}
				});
				dlg.setContentPane(PanelWraper.wraperTip(contentPanel));
				// Modal, so input to the frame behind is blocked until the dialog closes.
				dlg.setModal(true);
				dlg.setResizable(false);
				dlg.pack();
				AWTUtilities.setWindowShape(dlg, new RoundRectangle2D.Double(0, 0, dlg.getWidth(), dlg.getHeight(), 20,
						20));
				dlg.setLocationRelativeTo(null);
				dlg.setVisible(true);
			}
		}.execute();
	}

	private static void initLogSystem()
	{
		// TimeZoneSetting
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));

		// The path is relative to the working directory, so the program must be started from the
		// folder that holds conf.
		PropertyConfigurator.configure("./conf/log.properties");
		logger.error("Initialize log system success");
	}

	private static void setLookAndFeel()
	{
		// Asks AWT to show input-method text in place, within the text field.
		System.setProperty("java.awt.im.style", "on-the-spot");
		JFrame.setDefaultLookAndFeelDecorated(true);
		JDialog.setDefaultLookAndFeelDecorated(true);
		try
		{
			// Set System Native L&F
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			// If the native look and feel fails, the default one stays and startup continues.
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		logger.error("Set the style of Graphical User Interface success");
	}

	private static void setAppNameAndIcon()
	{
		SpringMessageSourceSupport messageSource = new SpringMessageSourceSupport();
		messageSource.setBasename("StringResource");
		String appName = "售卡中心";
		// The title is a fixed literal; only the icon is loaded through ImageManager.
		frame.setTitle(appName);
		frame.setIconImage(ImageManager.getImage("Icon/productMonitor.png"));
	}

	/**
	 * Null until afterPropertiesSet runs; read and written only under lockOfInstance.
	 */
	private static Main inatance = null;
	private static Object lockOfInstance = new Object();
	private static Logger logger = LoggerFactory.getLogger(Main.class);
	/**
	 * Relative path read by FileSystemXmlApplicationContext in main.
	 */
	private static String ApplicationContextXmlPath = "conf/applicationContext.xml";
}
