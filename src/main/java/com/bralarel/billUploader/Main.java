/*
 * Starts the desktop client and moves its single shared frame from a progress screen to the login
 * screen and later to the main panel. main sets up logging, checks the database connection,
 * initializes Hibernate and the look and feel, shows the progress screen, then builds the Spring
 * context from conf/applicationContext.xml. A background worker on the progress screen waits until
 * afterPropertiesSet has stored the concrete subclass instance through setInatance. Only then does
 * it show the login panel on the event thread. The static frame, instance and lock are shared by
 * all of these steps.
 */
package com.bralarel.billUploader;

import com.bralarel.client.LoginPanel;
import com.bralarel.client.StatusInfoBar;
import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.client.guiFramework.PanelManager;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.client.util.TransparentPanel;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.DBConnProcessDlg;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.GyrJProgressBar;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.ref.ImageManager;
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
import org.springframework.context.support.FileSystemXmlApplicationContext;

public abstract class Main extends com.bralarel.client.Main{

	
    public static void main(String args[])                                                      
    {                                           
    	
    	// The frame already exists here because mainFrame is created during static initialization
    	// of this class, before main runs.
    	mainFrame.setIconImage(ImageManager.getImage("Icon/client.png"));
    	initLogSystem();   
    	DBConnProcessDlg.checkDBConn();			
		HibernateFactorySupport.init(); 		//处理Hibernate的session factory
		setLookAndFeel();   
        // Must run before the Spring context is built, because it makes the frame visible and
        // starts the worker that waits for a registered instance.
        showInitPanel();         				//进度条的处理
        IWD.autoLoad(); 		
        // The context is neither stored nor closed; the progress worker keeps polling until a Main
        // instance is registered through setInatance.
        new FileSystemXmlApplicationContext(ApplicationContextXmlPath);
               
        
    }                                           
    
    /**
     * Guarded by lockOfInstance so the background worker in showInitPanel sees a value written by
     * another thread.
     */
    public static void setInatance(Main inatance)
    {
    	synchronized(lockOfInstance)
    	{
    		Main.inatance = inatance;
    	}
    }
    
    public static Main getInatance()
    {
    	synchronized(lockOfInstance)
    	{
    		return Main.inatance;
    	}
    }
    
    public abstract PanelManager getMainPanel();  
    
    /**
     * Sets the frame title from the StringResource message APP_NAME, passing the COMPANY value
     * from the configuration file as its argument.
     */
    public Main()
    {
        SpringMessageSourceSupport ms = new SpringMessageSourceSupport();
		ms.setBasename("StringResource");
		String companyName = QJCSInCfgFile.getInstance().getStrVal("COMPANY");
		String appName = ms.getMessage("APP_NAME", new String[]{companyName});
		mainFrame.setTitle(appName);
    }
    
    public void afterPropertiesSet() throws Exception 								//After the injection, it will do this 
    {
    	// Registering the instance ends the polling loop in the progress worker, which then shows
    	// the login panel.
    	setInatance(this);
    	SpringContextAdapter.getInstance().startDBMonistor(mainFrame);
    }

    
    public void showMainPanel()
    {
    	// Re-enables resizing, which showInitPanel turned off.
    	mainFrame.setResizable(true);
		JPanel panel = (JPanel)mainFrame.getContentPane();
		panel.removeAll();
		panel.setLayout(new BorderLayout());
		// getMainPanel is supplied by the concrete subclass; the status bar sits below it.
		panel.add(getMainPanel(),BorderLayout.CENTER);
		panel.add(new StatusInfoBar(),BorderLayout.SOUTH);
		panel.updateUI();
		mainFrame.setPreferredSize(new Dimension(XFrame.MIN_WIDTH, XFrame.MIN_HEIGHT));
		// pack sizes the frame to the preferred size set above, and the frame is then centered on
		// the screen using that size.
		mainFrame.pack();
        mainFrame.setLocationRelativeTo(null); 
    }
    
    /**
     * 显示初始化界面
     */
    private static void showInitPanel()
    {
    	mainFrame.setResizable(false);
    	
    	//=============进度条界面生成======================
    	final GyrJProgressBar progressBar = new GyrJProgressBar("processor/passImg.png", "processor/unpassImg.png");
    	PopDlgBase.fixSize(progressBar, new Dimension(500, 80));
    	
    	PanelBuilder pb = new PanelBuilder();
    	pb.addHorizontalGlue();
    	pb.addVerticalGlue();
    	pb.addHorizontalGlue();
    	pb.addBlankLn();
    	pb.addBlank();
    	pb.addLn(progressBar);
    	pb.addHorizontalGlue();
    	pb.addVerticalGlue();
    	TransparentPanel panel = new TransparentPanel();
    	pb.doLayout(panel);
    	//=============进度条界面生成======================
    	
    	JImagePane logoPanel = new JImagePane(ImageManager.getImage(INIT_LOGO_BG),"Centre");
    	logoPanel.setOpaque(false);
    	
    	JPanel bgPanel = new JPanel();
		bgPanel.setBackground(StatusInfoBar.STATUS_BAR_COLOR);
    	GridBagLayoutEx gx = new GridBagLayoutEx(20, 1, new Insets(0,0,0,0));
    	gx.addComponent(logoPanel, 0, 5, 1, 6);
    	gx.addComponent(panel, 0, 12, 1, 1);
    	gx.doLayout(bgPanel);
    	
    	mainFrame.getContentPane().removeAll();
    	mainFrame.getContentPane().setLayout(new BorderLayout());
    	mainFrame.getContentPane().add(bgPanel,BorderLayout.CENTER);
    	
		// doInBackground sleeps 50 ms for each of 100 steps, so the bar fills in about five
		// seconds. It then polls every 100 ms until getInatance is no longer null. An interrupt is
		// only logged, and the loop continues.
		progressBar.setValue(0);
		//进度条约5秒走完，之后等待实例创建
		SwingWorker worker = new SwingWorker<Void, Integer>()
		{
			protected Void doInBackground() throws Exception
			{
				for(int i=0; i<100; i++)
				{
					try
					{
						Thread.sleep(50);
					}
					catch(InterruptedException e)
					{
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
					publish(i);
				}
				
				Main ins = getInatance();
				while(ins == null)
				{
					try
					{
						Thread.sleep(100);
						ins = getInatance();
					}
					catch(InterruptedException e)
					{
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
				}
				
				return null;
			}
			
			protected void process(List<Integer> chunks) 
			{
				// Several published values can arrive in one batch; only the newest one is shown
				// on the bar.
				Integer i = chunks.get(chunks.size()-1);
		        progressBar.setValue(i);
		    }

		    protected void done()
		    {
		    	// done runs on the event dispatch thread after the loop has seen a non-null
		    	// instance.
		    	Main main = getInatance();
		    	main.showLoginPanel();
		    }
		};
		worker.execute();
		
		mainFrame.setPreferredSize(new Dimension(XFrame.MIN_WIDTH, XFrame.MIN_HEIGHT));
		mainFrame.pack();
		// The frame becomes visible here, showing the progress screen, before the remaining
		// startup steps in main run.
		mainFrame.setVisible(true);
        mainFrame.setLocationRelativeTo(null);
    }
    
    /**
     * 显示登陆界面
     */
    private void showLoginPanel()
    {
    	JImagePane logoPanel = new JImagePane(ImageManager.getImage(INIT_LOGO_BG),"Centre");
    	logoPanel.setOpaque(false);
    	// LoginPanel receives this instance; the field keeps the panel so reflash can be called
    	// after it is added to the frame.
    	loginPanel = new LoginPanel(this);
    	
    	JPanel bgPanel = new JPanel();
		bgPanel.setBackground(StatusInfoBar.STATUS_BAR_COLOR);
    	GridBagLayoutEx gx = new GridBagLayoutEx(20, 10, new Insets(0,0,0,0));
    	gx.addComponent(logoPanel, 0, 5, 10, 6);
    	gx.addComponent(loginPanel, 1, 11, 8, 8);
    	gx.doLayout(bgPanel);
    	mainFrame.getContentPane().removeAll();
    	mainFrame.getContentPane().setLayout(new BorderLayout());
    	mainFrame.getContentPane().add(bgPanel,BorderLayout.CENTER);
    	// The frame is already visible, so the replaced content must be revalidated and repainted
    	// before it shows.
    	mainFrame.getContentPane().validate();
    	mainFrame.getContentPane().repaint();
    	
    	loginPanel.reflash();
    }
    
    private static void initLogSystem()
    {
    	PropertyConfigurator.configure("./conf/log.properties");
		Logger logger = Logger.getLogger(Main.class);
		logger.error("Initialize log system success");
    }
    
    
    private static void setLookAndFeel()
    {
    	System.setProperty("java.awt.im.style","on-the-spot");
    	JFrame.setDefaultLookAndFeelDecorated(true);
    	JDialog.setDefaultLookAndFeelDecorated(true); 
    	try 
    	{ 
    	
    		// If the system look and feel cannot be set, the error is logged and Swing keeps its
    		// current look and feel.
    		javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
    	} 
    	catch (Exception e) 
    	{ 
    		logger.error(e);
    	}
        UIManager.getDefaults().keys();
        
        logger.error("Set the style of Graphical User Interface success");
    }

    public static XFrame mainFrame = new XFrame();
    static{JCalendarChooser.parent = mainFrame;}
    private static Main inatance = null;
    private static Object lockOfInstance = new Object();
    
    private static Logger logger = Logger.getLogger(Main.class);
    
    private LoginPanel loginPanel;
    
    private static String ApplicationContextXmlPath = "conf/applicationContext.xml";
    private static String INIT_LOGO_BG = "frame/init_logo.png";
}
