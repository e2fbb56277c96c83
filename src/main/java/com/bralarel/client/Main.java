/*
 * Main is the client entry point and the owner of the single application frame that every screen
 * is placed into. main reads the language switch, sets up logging, the database check, Hibernate
 * and the look and feel, and then shows a splash screen. It then loads IWD data, builds the Spring
 * context and adjusts IWD attributes. A SwingWorker started by the splash screen runs the progress
 * bar and then polls for the instance that afterPropertiesSet registers through setInatance. Once
 * an instance exists, it swaps in the login panel. showMainPanel later replaces the login panel
 * with the subclass's getMainPanel plus a status bar.
 */
package com.bralarel.client;

import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.client.guiFramework.PanelManager;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.client.util.TransparentPanel;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.DBConnProcessDlg;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.GyrJProgressBar;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.iwd.PublicDefault;
import com.bralarel.framework.liansuo.global.GlobalAttributes;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.framework.ref.Sam;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.xcomponent.XFrame;
import com.mkk.swing.util.JCalendarChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/*********************************************************************
 * 功    能(Description):程序入口 封装了系统的全局对象，实现了基本的系统初始化功能 
 *            应用程序应该有且只有一个Main子类,且必须实现抽象方法getMainPanel
 *********************************************************************/ 
public abstract class Main implements InitializingBean{

	// 由于应用程序只有唯一一个Main,所以可以write into static 
    public static XFrame mainFrame = new XFrame();
    /**
     * Read by the splash worker thread and written by the Spring callback, so all access goes
     * through lockOfInstance.
     */
    private static Main inatance = null;    //唯一实例
    private static   Object      lockOfInstance = new Object(); 
    private  static Logger        logger  =  Logger.getLogger(Main.class);    
    private LoginPanel loginPanel;    // 登录界面
    /**
     * The path is relative to the working directory, as FileSystemXmlApplicationContext resolves
     * it.
     */
    private static String ApplicationContextXmlPath = "conf/applicationContext.xml";;
    private static String INIT_LOGO_BG =  "frame/init_logo.png";           //渐变logo背景
    private static String welcome="welcome.jpg";
    
    static {
    	// Runs once at class load, before main, so the calendar chooser is given the shared frame
    	// as its parent before any screen exists.
    	JCalendarChooser.parent = mainFrame;
    }
	
    public static void main(String[] args) {
    	for(String arg : args)
    	{
    		// Reassigning the loop variable only affects this pass; it lets trim() run without a
    		// null check.
    		if(arg == null)
    		{
    			arg = "";
    		}
    		// Surrounding spaces are ignored, so " EnVer " also switches the interface to English;
    		// any other argument is ignored.
    		if(arg.trim().equals("EnVer"))
    		{
    			PublicDefault.language = IWD.LanguageType.English;
    		}
    	}
    	
    	// 初始化程序
    	mainFrame.setIconImage(ImageManager.getImage("Icon/client.png"));
        // Logging is configured first, so the log calls made by the later steps use
        // conf/log.properties.
        initLogSystem();                              //初始化log4j
        DBConnProcessDlg.checkDBConn();               //检查数据库连接
        HibernateFactorySupport.init();
        setLookAndFeel();                             //设置swing风格
        // Makes the frame visible and starts the progress worker, so the splash stays on screen
        // while the loading below runs on this thread.
        showInitPanel();                              //显示登录初始化面板
        
        // 载入数据
        IWD.autoLoad();
        
        try
        {
        	// Building the context is what creates the Main subclass bean; its afterPropertiesSet
        	// lets the splash worker move on to the login screen.
        	new FileSystemXmlApplicationContext(ApplicationContextXmlPath);
        }
        catch (RuntimeException e)
        {
        	logger.error(StackTraceToString.getExceptionTrace(e));
        	// A failed context ends the process with status 1, because without the instance the
        	// splash would keep waiting.
        	System.exit(1);
        }
        
        // Runs after the context exists, so the parameter managers and loaded IWD objects it reads
        // are in place.
        modifyIWD();
    }
    
    /****************************************************************
     * 修改IWD的部分属性
     ***************************************************************/
    private static void modifyIWD()
    {
    	// 设置连锁总部数据展示类
    	Main.setLianSuoZongBuShowBeanAttr();
    	
    	// The value defaults to false when the parameter is not set, leaving the JiaGe attribute
    	// unchanged.
    	boolean bCaiPingLuRuJiaGeKeYuWeiFuShu = QJCSInMemManager.getInstance()
				 .getBoolValue(QJCSManager.g_CaiPingLuRuJiaGeKeYuWeiFuShu, false);
    	
    	if(bCaiPingLuRuJiaGeKeYuWeiFuShu)
    	{
    		Obj obj = IWD.getInstance().getObjByName("CaiPing");
    		Attr attr = obj.getAttrByName("JiaGe");
    	    // Replaces the attribute's allowed range with one whose lower bound is negative.
    	    attr.setDataScope("Double(-4294967295-4294967295)");
    	}
    }
    
    private static void setLianSuoZongBuShowBeanAttr()
    {
    	// Only applies in chain mode and only on the head-office node; every other setup returns
    	// at once.
    	if(!Sam.isLianSuo)
    	{
    		return;
    	}
    	
    	if(!GlobalFunctions.localIsZongBu())
    	{
    		return;
    	}
    	
    	for(String className : GlobalAttributes.getCLASS_ZONG_BU_UNABLE_OPERATION())
    	{
    		Obj obj = IWD.getInstance().getObjByName(className);
    		Attr shopNameAttr = obj.getAttrByName("ShopName");

    		// Each listed class shows its ShopName column but keeps it read-only, so the head
    		// office can see which shop a record belongs to without editing it.
    		shopNameAttr.setVisible(true);
    		
    		shopNameAttr.setCanBeMod(false);
    	}
    	
    	return;
    }
    
    
    public static void setInatance(Main inatance)
    {
    	// Synchronizing on the shared lock makes the value set on the Spring thread visible to the
    	// worker polling getInatance.
    	synchronized (lockOfInstance) 
    	{
    		Main.inatance = inatance;	
		} 
    }
    
    public static Main getInatance() 
    {
    	synchronized (lockOfInstance) 
    	{
    		return inatance;
    	}
    }
    
	/**
	 * Supplies the panel placed in the centre of the frame by showMainPanel; each call builds or
	 * returns what the subclass chooses.
	 */
	abstract public PanelManager getMainPanel();
    
    public Main() { 	
  	  SpringMessageSourceSupport ms = new SpringMessageSourceSupport();   // 可以使用一个方式的ms获取信息，因为只取了一个静态变量
  	  ms.setBasename("StringResource");
  	  // For example, with COMPANY set to X, the title becomes the APP_NAME resource with X filled
  	  // into its first placeholder.
  	  String companyName = QJCSInCfgFile.getInstance().getStrVal("COMPANY");
  	  String appName = ms.getMessage("APP_NAME", new String[]{companyName});
  	  mainFrame.setTitle(appName);
	}
    
    
    public void afterPropertiesSet() throws Exception 
    {
    	// Registering here ends the splash worker's polling loop, which then opens the login
    	// screen.
    	setInatance(this);
    	// The database monitor is given the shared frame, presumably as its owner window.
    	SpringContextAdapter.getInstance().startDBMonistor(mainFrame);
    }
    
    
    /**
     * 显示主面板
     */
    public void showMainPanel() 
    { 
    	// The splash hid the title for this build, so it is shown again once the main screen
    	// replaces the login screen.
    	if (QJCSInMemManager.getInstance().isXgOem())
    	{
    		mainFrame.showTitle();
    	}
    	

    	mainFrame.setResizable(true);
    	
    	JPanel panel = (JPanel)mainFrame.getContentPane();
    	// Clears the login screen before the main panel and status bar are added.
    	panel.removeAll();
    	
    	panel.setLayout(new BorderLayout());

    	panel.add(getMainPanel(), BorderLayout.CENTER);
    	panel.add(new StatusInfoBar(), BorderLayout.SOUTH);
	    
    	// Makes the newly added children lay out and repaint on a frame that is already visible.
    	panel.updateUI();
    	mainFrame.setPreferredSize(new Dimension(XFrame.MIN_WIDTH, XFrame.MIN_HEIGHT));
		mainFrame.pack();
		// Centring is done after pack so it uses the final frame size.
		mainFrame.setLocationRelativeTo(null);   

	}
    

    /**
     * 显示应用程序初始化界面 
     * 1.启动画面logo显示    2.显示加载进度，等待唯一实例创建后显示登录界面
     */
    private static void showInitPanel()
    {
    	// Resizing is locked during the splash and login, and showMainPanel unlocks it again.
    	mainFrame.setResizable(false);
    	GyrJProgressBar progressBar = new GyrJProgressBar("processor/passImg.png","processor/unpassImg.png");
    	// Sets the progress bar's size to 500 by 80.
    	PopDlgBase.fixSize(progressBar, new Dimension(500, 80));
    	
    	PanelBuilder pb = new PanelBuilder();
    	// The glue around the bar centres it inside the transparent panel.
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
		
    	JImagePane logoPanel = new JImagePane(ImageManager.getImage(INIT_LOGO_BG), "Centre");
		logoPanel.setOpaque(false);
		JPanel bgPanel = new JPanel();
		// This build uses a scaled welcome image as the background and hides the frame title
		// instead of using a plain grey panel.
		if (QJCSInMemManager.getInstance().isXgOem())
		{
			mainFrame.hideTitle();
			bgPanel = new JImagePane(ImageManager.getImage(welcome), "Scaled");
		}
		bgPanel.setBackground(StatusInfoBar.STATUS_BAR_COLOR);
		GridBagLayoutEx gx = new GridBagLayoutEx(20, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(logoPanel,  0, 5, 1, 6);
		gx.addComponent(p, 0, 12, 1, 1);
		gx.doLayout(bgPanel);
		mainFrame.getContentPane().removeAll();
		mainFrame.getContentPane().setLayout(new BorderLayout());
		mainFrame.getContentPane().add(bgPanel, BorderLayout.CENTER);


		progressBar.setValue(0); 
		SwingWorker<Void, Integer> startup = new SwingWorker<Void, Integer>()
		{
			@Override protected Void doInBackground() throws Exception 
			{
				// Runs for a fixed time rather than tracking real progress: 100 steps of 50 ms,
				// about 5 seconds, publishing 0 to 99.
				for(int i=0 ; i<100 ;i++)
				{
					try 
					{
						Thread.sleep(50);
					} 
					catch (InterruptedException e) 
					{
						// An interrupted sleep is only logged, and the count goes on.
						logger.error(StackTraceToString.getExceptionTrace(e));
					} 
					publish(i);
				}
				Main ins = getInatance();
				// After the bar finishes, checks every 100 ms until afterPropertiesSet has stored
				// an instance; until then the bar stays at 99.
				while(ins == null)
				{
					try 
					{
						Thread.sleep(100);
						ins = getInatance();
					} 
					catch (InterruptedException e) 
					{
						logger.error(StackTraceToString.getExceptionTrace(e));
					} 
				}
				return null;
			}
			
	 		@Override protected void process(List<Integer> chunks) 
	 		{
	 			// Several published values may arrive together, so only the newest one is shown.
	 			progressBar.setValue(chunks.get(chunks.size()-1) );
	 		}
	 		
	 		@Override
	 		protected void done() 
	 		{
	 			// done runs on the event thread, so the login screen is built there; the instance
	 			// cannot be null because doInBackground only returns once it is set.
	 			Main main = getInatance();
	 			main.showLoginPanel();
			}
		};
		startup.execute();
    	
    	mainFrame.setPreferredSize(new Dimension(XFrame.MIN_WIDTH, XFrame.MIN_HEIGHT));
		mainFrame.pack();
    	// The frame is shown here while main goes on loading, and centring after pack uses the
    	// packed size.
    	mainFrame.setVisible(true);
    	mainFrame.setLocationRelativeTo(null);   

    }
    
    
    private void showLoginPanel() 
    { 
    	JImagePane logoPanel = new JImagePane(ImageManager.getImage(INIT_LOGO_BG), "Centre");
		logoPanel.setOpaque(false);
    	loginPanel = new LoginPanel(this); 
		JPanel bgPanel = new JPanel();
		bgPanel.setBackground(StatusInfoBar.STATUS_BAR_COLOR);
		// This build uses its own background image instead of the grey panel, and the next branch
		// leaves out the logo because of it.
		if (QJCSInMemManager.getInstance().isXgOem())
		{
			bgPanel = new JImagePane(ImageManager.getImage("frame/init_logoEx.png"), "Scaled");
		}
		GridBagLayoutEx gx = new GridBagLayoutEx(20, 10, new Insets(0, 0, 0, 0)); 
		if (QJCSInMemManager.getInstance().isXgOem())
		{
			gx.addComponent(loginPanel,  1, 8, 8, 8);
		}
		else
		{
			gx.addComponent(logoPanel,  0, 5, 10, 6);
			gx.addComponent(loginPanel,  1, 11, 8, 8);
		}
		gx.doLayout(bgPanel);
		mainFrame.getContentPane().removeAll();
		mainFrame.getContentPane().setLayout(new BorderLayout());
		mainFrame.getContentPane().add(bgPanel, BorderLayout.CENTER);
		// The frame is already visible, so validate and repaint are needed for the swapped content
		// to appear.
		mainFrame.getContentPane().validate();
		mainFrame.getContentPane().repaint();
    	// Called after the panel is in the frame, so the login panel refreshes its contents once
    	// it is laid out.
    	loginPanel.reflash();

    }
    

     /****************************************************************
     * 初始化log4j 
     ***************************************************************/
    private static void initLogSystem()
    {
    	// The path is relative to the working directory; this must run before any logging output
    	// is expected.
    	PropertyConfigurator.configure("./conf/log.properties");
    	Logger  logger  =  Logger.getLogger(Main.class);
    	// Logged at error level so the message still appears when the configured threshold is as
    	// high as ERROR.
    	logger.error("Initialize log system success");
    }

    /**************************************************************
     * 设置为系统风格
     ***************************************************************/
    private static void setLookAndFeel()
    {
    	// Sets the input-method style to on-the-spot, so text being composed in an IME appears
    	// directly in the text field.
    	System.setProperty("java.awt.im.style", "on-the-spot");
    	JFrame.setDefaultLookAndFeelDecorated(true);
    	JDialog.setDefaultLookAndFeelDecorated(true);
    	try 
    	{
    		// If the system look and feel can't be set, the error is logged and Swing keeps its
    		// default look and feel.
    		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    } 
    	catch (Exception e) 
    	{
	        logger.error(e);
	    }
    	
    	// 预先加载UI默认资源
    	UIManager.getDefaults().keys();
    	// Logged at error level, like the log initialization message, so it passes high
    	// thresholds.
    	logger.error("Set the style of Graphical User Interface success"); 
    }
}
