/*
 * Shows a full-screen modal dialog with three linked button panels loaded from the database:
 * top-level food categories, their subcategories, and the items in the selected subcategory. Each
 * level is loaded by a SwingWorker whose done() fills its panel and then starts loading the next
 * level, so a category change always refreshes everything below it. Clicking an item either
 * records its name and unit for the caller to read (forCunJiu mode) or asks for a label count. It
 * then fills the MN_LabelPrn table with that many rows and queues that many FoodLabel print jobs.
 */
package com.bralarel.qtyy.snack.comm;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.dan.XiuGaiRenShuDlg;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * 标签打印对话框
 */
public class LabelPrnDlg extends PopDlgBase{
	
	public LabelPrnDlg() {
		super();
	}
	
	public LabelPrnDlg(Window owner) {
		super(owner);
	}
	
	/**
	 * Builds the UI once. createFoodPanel must run before createCaoZuoPanel, because the paging
	 * buttons there take foodPanel's up and down actions. The three panels get 2, 7 and 1 as their
	 * last layout argument, which totals the 10 passed to GridBagLayoutEx.
	 */
	public synchronized void initComponents() {
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 1,new Insets(0,0,5,0));
		gx.addComponent(createFoodTypePanel(), 0, 0,1, 2);	
		gx.addComponent(createFoodPanel(), 0, 2, 1, 7);
		gx.addComponent(createCaoZuoPanel(), 0, 9, 1, 1);
		
		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);

		// 组织主全面板
		JPanel panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(panelTop, BorderLayout.CENTER);
		panelMain.add(statusInfoBar, BorderLayout.SOUTH);
		this.setContentPane(panelMain);
		
		// The dialog is undecorated, modal and sized to the whole screen, so the exit button in
		// the bottom bar is the only way to close it apart from an item click in forCunJiu mode.
		this.setUndecorated(true);		
		this.setModal(true);
		this.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		this.setResizable(false);
		this.pack();
	}
	
	/**
	 * Clears the bound food name and unit so a choice from an earlier showing cannot carry over.
	 * getFoodName and getFoodUnit stay null unless an item is clicked in forCunJiu mode after this
	 * call.
	 */
	public void reflash(Boolean forCunJiu){	
		this.forCunJiu = forCunJiu;
		
		foodName = null;
		foodUnit = null;
		
		reflashFoodSuperTypePanel();
	}
	
	private void reflashFoodSuperTypePanel(){
		
		// The query runs off the event thread, and the buttons are rebuilt in done() on the event
		// thread. If the query throws, the error is logged and an empty list is used, so the panel
		// is simply cleared.
		new SwingWorker<Void, Void>(){							
			List<Object[]> dlInfos;
			@Override
			protected Void doInBackground() throws Exception {	
				String sql = "";
				sql += "SELECT PID\n";
				sql += "       ,CaiPingDaiLeiName\n";
				sql += "FROM CaiPingDaiLei\n";
				sql += "ORDER BY CaiPingDaiLeiID ASC\n";
				try {
					dlInfos = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dlInfos = new Vector<Object[]>();
				}
				return null;
			}
			protected void done() {	
				foodSuperTypePane.removeAllBtn();
				
				for (Object[] v : dlInfos) {					
					Integer pid = (Integer)v[0];
					String name = (String)v[1];
					ButtonWrapper btn = new ButtonWrapper(new ActionCaiDaLei(name, pid));					
					// When no category is selected yet, the first row becomes the selection, so
					// the first category is highlighted on first load.
					if(curSuperFoodTypePid == null){
						curSuperFoodTypePid = pid;
					}
					if(curSuperFoodTypePid.intValue()==pid.intValue()){
						btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
					}else{
						btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
					}	
					
					btn.setFont(getFontInBtn());
					foodSuperTypePane.addBtn(btn);
				}
				foodSuperTypePane.reflash(foodSuperTypePane.getBtnIdx());

				// Clears the subcategory choice, so the subcategory load that follows picks the
				// first subcategory of the newly selected category.
				curFoodTypePid = null;
				reflashFoodTypePanel();
			}	
		
		}.execute();
	}
	
	private void reflashFoodTypePanel(){

		// Copies the selection into a final local before the worker starts, so the query uses the
		// category that was current when the load began, even if a later click changes the field.
		final Integer dlPid = curSuperFoodTypePid;
		new SwingWorker<Void, Void>(){						
			List<Object[]> foodTypeInfo;

			@Override
			protected Void doInBackground() throws Exception {
            	String sql = "";
    			sql += "SELECT PID\n";
    			sql += "       ,CaiPingXiaoLeiName\n";
    			sql += "FROM CaiPingXiaoLei\n";
    			sql += String.format("WHERE DaiLei = %d\n", dlPid);//只显示当前大类
    			sql += "ORDER BY CaiPingXiaoLeiID ASC\n";
    			try {
    				foodTypeInfo = executeSqlRetList(sql);
    			} catch (Exception e) {
    				logger.error(StackTraceToString.getExceptionTrace(e));
    				foodTypeInfo = new Vector<Object[]>();
    			}
            	return null;
        	}
        	protected void done() {
				foodTypePane.removeAllBtn();				
				for (Object[] v : foodTypeInfo) {					
					Integer pid = (Integer)v[0];
					String name = (String)v[1];
					ButtonWrapper btn = new ButtonWrapper(new ActionCaiXiaoLei(name, pid));
					btn.setFont(getFontInBtn());
					
					// Same first-row default as the category level. With no rows the field stays
					// null, and the item load that follows uses that null pid.
					if(curFoodTypePid == null){
						curFoodTypePid = pid;
					}
					if(curFoodTypePid.intValue()==pid.intValue()){
						btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
					}else{
						btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
					}
					
					foodTypePane.addBtn(btn);
				}
				foodTypePane.reflash(foodTypePane.getBtnIdx());

				// Loads the items only after the subcategory buttons are built, because
				// reflashFoodPanel reads curFoodTypePid, which may have just been set by the
				// first-row default above.
				reflashFoodPanel();
        	}
        }.execute();
	}
	
	private void reflashFoodPanel(){
		
		final Integer curXlPid = curFoodTypePid;
		
		new SwingWorker<Void, Void>(){
			
			List<Object[]> foodInfo;
			@Override
			protected Void doInBackground() throws Exception {		
				String sql = "";
				sql += "SELECT cp.CaiPingID\n";
				sql += "       ,cp.CaiPingName\n";
				sql += "       ,cp.BaoZhiQi\n";
				sql += "       ,cp.JiaGe\n";
				sql += "       ,cp.MoRenDanWei\n";
				sql += "FROM CaiPing cp\n";
				sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
				sql += String.format("WHERE xl.PID = %d\n", curXlPid);			
				try {
					foodInfo = executeSqlRetList(sql);					
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					foodInfo = new Vector<Object[]>();
				}
				return null;
			}
			// Item buttons use one fixed background and are never highlighted. Each button's
			// action keeps its own copy of the row's id, shelf life, price and unit.
			protected void done() {	
				foodPanel.removeAllBtn();	
				for(Object[] v : foodInfo){
					String id = (String)v[0];
					String name = (String)v[1];
					Integer baoZhiQi = (Integer)v[2];
					BigDecimal jiaGe = (BigDecimal)v[3];
					String unit = (String)v[4];
				
					// A missing shelf life becomes 1, so the expiry date in insertParasToDb is
					// always one or more days after the production date when the stored value is
					// positive.
					if(baoZhiQi ==null)
						baoZhiQi = 1;
					
					ButtonWrapper btn = new ButtonWrapper(new ActionCaiPing(name, id, baoZhiQi, jiaGe, unit));
					btn.setFont(getFontInBtn());
					btn.setBackgroundImage(DspTaiDlg.zaiyongBtnBg);
					foodPanel.addBtn(btn);
				}
				foodPanel.reflash(foodPanel.getBtnIdx());
			}
		
		}.execute();
	}

	/**
	 * Both category rows are created empty here; their buttons are added later by the SwingWorkers
	 * in the reflash methods.
	 */
	private JPanel createFoodTypePanel(){
		
		foodSuperTypePane = new PanelCanBeTurnedForBtn(1, 10);
		foodSuperTypePane.setShowPageConvertBtn(true);
		foodSuperTypePane.reflash();
		

		foodTypePane = new PanelCanBeTurnedForBtn(1, 10);
		foodTypePane.setShowPageConvertBtn(true);
		foodTypePane.reflash();
		
		TransparentPanel panel = new TransparentPanel(new GridLayout(2, 1));
		panel.add(foodSuperTypePane.getBtnPanel());
		panel.add(foodTypePane.getBtnPanel());
		return panel;
	}
	
	private JPanel createFoodPanel(){
		
		foodPanel = new PanelCanBeTurnedForBtn(7, 10);
		foodPanel.reflash();
		
		JImagePane imgPanel = new JImagePane();
		imgPanel.setLayout(new BorderLayout());
		imgPanel.setBackground(MAIN_COLOR);
		imgPanel.add(foodPanel.getBtnPanel(), BorderLayout.CENTER);

		return PanelWraper.getBordPanel(imgPanel, BORDER_TOP, null, BORDER_BUTTOM, null);
	}
	
	private JPanel createCaoZuoPanel(){
		
		ButtonWrapper btnTuiChu = new ButtonWrapper(new ActionTuiChu(),kongtaiBtnBg); 
		btnTuiChu.setFont(getFontInBtn());
		
		ButtonWrapper btnShangYe = new ButtonWrapper(foodPanel.getUpAction());
		btnShangYe.setBackgroundImage(UP_FORWORD);	
		
		ButtonWrapper btnXiaYe = new ButtonWrapper(foodPanel.getDownAction());
		btnXiaYe.setBackgroundImage(DOWN_FORWORD);
		
		// Seven empty ButtonWrappers sit between the two paging buttons and the exit button, so
		// exit is the tenth button added and lands at the far end of the bar.
		PanelCanBeTurnedForBtn panel = new PanelCanBeTurnedForBtn(1, 10);
	
		panel.addBtn(btnShangYe);	
		panel.addBtn(btnXiaYe);
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(btnTuiChu);
		panel.reflash();	// 刷新页面
		
		return panel.getBtnPanel();
	}
	
	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodUnit(String foodUnit) {
		this.foodUnit = foodUnit;
	}

	public String getFoodUnit() {
		return foodUnit;
	}

	/**
	 * Closes the dialog without choosing anything, so a caller in forCunJiu mode sees the null
	 * name and unit that reflash left.
	 */
	class ActionTuiChu extends AbstractAction{
		
		ActionTuiChu(){
			super(getStr("DspTaiDlg.tuiChu"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {	
			setVisible(false);
			dispose();
		}		
	}
	
	/**
	 * Selects a top-level category, then reloads the category row so the highlight moves. Its
	 * done() then resets the subcategory and reloads both lower panels.
	 */
	class ActionCaiDaLei extends AbstractAction{	
		Integer pid;
		ActionCaiDaLei(String name, Integer pid){
			// The label is wrapped in HTML so Swing renders the name centered and allows it to
			// wrap inside the button.
			super(String.format("<html><body align=\"center\"><p>%s</p></body></html>", name));
			this.pid = pid;
		}
		@Override
		public void actionPerformed(ActionEvent e) {	
			curSuperFoodTypePid = pid;
			reflashFoodSuperTypePanel();
		}		
	}
	
	/**
	 * Selects a subcategory and reloads only the subcategory row and, after it, the item panel.
	 * The top-level row is left as it is.
	 */
	class ActionCaiXiaoLei extends AbstractAction{	
		Integer pid;
		ActionCaiXiaoLei(String name, Integer pid){
			super(String.format("<html><body align=\"center\"><p>%s</p></body></html>", name));
			this.pid = pid;
		}
		@Override
		public void actionPerformed(ActionEvent e) {	
			curFoodTypePid = pid;
			reflashFoodTypePanel();
		}		
	}
	
	/**
	 * Holds one item's row data. A click either binds the item for the caller or runs the
	 * label-printing flow.
	 */
	class ActionCaiPing extends AbstractAction{	
		String id;
		Integer baoZhiQi;
		BigDecimal jiaGe;
		String name;
		String unit;
		
		ActionCaiPing(String name, String id, Integer baoZhiQi, BigDecimal jiaGe, String unit){
			super(String.format("<html><body align=\"center\"><p>%s</p></body></html>", name));
			this.name = name;
			this.id = id;
			this.baoZhiQi = baoZhiQi;
			this.jiaGe = jiaGe;
			this.unit = unit;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			if(forCunJiu){//如果是存酒标签打印
				foodName = name;
				foodUnit = unit;
				setVisible(false);
				dispose();
				return;
			}
			
			//确定菜品份数
			XiuGaiRenShuDlg dlg = getDlgManager().getXiuGaiRenShuDlg();
			dlg.setTipsKeyInNorthPanel("LabelPrnDlg.tips");
			dlg.setTipsKeyInTextFieldPanel("LabelPrnDlg.renShu"); 
			dlg.setErrorTips("LabelPrnDlg.errorTips");
			dlg.reflash(1);
			dlg.setVisible(true);
			
			if(!dlg.getDataChanged())
				return;
			
			Integer prnCount = dlg.getRenShu();
			if(prnCount <=0)
				return;
			
			//获取当前打印机
			String printName = getLabPrinterLogicName();
			// The printer name is only checked for presence. Printing itself goes through the
			// queue ID read below, not through this name.
			if(isNull(printName)){
				showMessageDialog(getStr("LabelPrnDlg.setPrinterTips"));
				return;
			}
			//获取当前打印队列名称
			String sql = "";
			sql += "SELECT ID\n";
			sql += "FROM Prn_PrinterQueue\n";		
			// Rows with a non-zero PrnLabel sort before those where it is null or zero, so a queue
			// flagged for labels is preferred when one exists.
			sql += "ORDER BY ISNULL(PrnLabel,0) DESC\n";//按照PrnLabel倒排

			String prnQueueID = (String)executeSqlRetObj(sql);//默认选择一个打印队列
			if(isNull(prnQueueID)){
				showMessageDialog(getStr("LabelPrnDlg.noPrnQueue"));
				return;
			}
			// Clears the table first, so after the inserts it holds only this item's rows, one per
			// requested label.
			deleteParaInDb();	
			insertParasToDb(prnCount);
			print(prnQueueID, prnCount);
		}
		
		//删除标签打印临时表中的数据
		private void deleteParaInDb(){
			String sql = "DELETE FROM MN_LabelPrn";
			executeUpdateSql(sql);
		}	
		
		//转义SQL字符串中的单引号
		private String escapeSql(String s){
			// Doubles single quotes so a value can sit inside a '...' literal in the SQL below. A
			// null stays null, and String.format then writes the text null inside the quotes.
			return s == null ? null : s.replace("'", "''");
		}
		
		//将打印参数插入到数据库中
		private void insertParasToDb(Integer prnCount){
			
			// Dates come from the current time. For example, with a shelf life of 3 and a print on
			// the 30th of a 31-day month, the expiry date falls on the 2nd of the next month,
			// since Calendar.add rolls the month over.
			Calendar c = Calendar.getInstance();
			String BaoZhiQi = String.format(getStr("PrinterJobInitor.bzq"), baoZhiQi);
			String ShengChanRiQi = String.format(getStr("PrinterJobInitor.scrq"), sdfDate.format(c.getTime()));
			c.add(Calendar.DAY_OF_MONTH, baoZhiQi);
			String BaoZhiQiZhi = String.format(getStr("PrinterJobInitor.yxq"), sdfDate.format(c.getTime()));
			
			// Company fields come from the shared parameter map, keyed with {@...} placeholder
			// names. A key that is missing gives null, which ends up as the text null in the row.
			Map paras = getActionManager().getKaiTaiAction().getComPara();
			String CompanyName = (String)paras.get("{@CompanyName}");
			String CompanyAddr = (String)paras.get("{@CompanyAddr}");
			String CompanyPhone = (String)paras.get("{@CompanyPhone}");
			String WelcomeLanguage = (String)paras.get("{@WelcomeLanguage}");
			String Slogan = (String)paras.get("{@Slogan}");
			

			String sql="";
			sql += "INSERT INTO MN_LabelPrn\n";
			sql += "       (CaiPingID\n";
			sql += "      ,CaiPingName\n";
			sql += "      ,JiaGe\n";
			sql += "      ,XiaoLei\n";
			sql += "      ,MoRenDanWei\n";
			sql += "      ,FuZhuID\n";
			sql += "      ,BieMing\n";
			sql += "      ,ChengBengJia\n";
			sql += "      ,PingYing\n";
			sql += "      ,CaiPingName2\n";
			sql += "      ,CaiPingName3\n";
			sql += "      ,MoRenDanWei2\n";
			sql += "      ,MoRenDanWei3\n";
			sql += "      ,BaoZhiQi\n";
			sql += "      ,JianJie\n";
			sql += "      ,JianJie2\n";
			sql += "      ,JianJie3\n";
			sql += "      ,ShengChanRiQi\n";
			sql += "      ,BaoZhiQiZhi\n";
			sql += "      ,CompanyName\n";
			sql += "      ,CompanyAddr\n";
			sql += "      ,CompanyPhone\n";
			sql += "      ,WelcomeLanguage\n";
			sql += "      ,Slogan)\n";			
			sql += "SELECT CaiPingID\n";
			sql += "      ,CaiPingName\n";
			// The price is formatted with the default locale's currency format, so it is stored as
			// display text and not as a number.
			sql += String.format("      ,'%s'\n",escapeSql(NumberFormat.getCurrencyInstance().format(jiaGe.doubleValue())));
			sql += "      ,XiaoLei\n";
			sql += "      ,MoRenDanWei\n";
			sql += "      ,FuZhuID\n";
			sql += "      ,BieMing\n";
			sql += "      ,ChengBengJia\n";
			sql += "      ,PingYing\n";
			sql += "      ,CaiPingName2\n";
			sql += "      ,CaiPingName3\n";
			sql += "      ,MoRenDanWei2\n";
			sql += "      ,MoRenDanWei3\n";
			sql += String.format("      ,'%s'\n",escapeSql(BaoZhiQi));
			sql += "      ,JianJie\n";
			sql += "      ,JianJie2\n";
			sql += "      ,JianJie3\n";
			sql += String.format("      ,'%s'\n",escapeSql(ShengChanRiQi));
			sql += String.format("      ,'%s'\n",escapeSql(BaoZhiQiZhi));
			sql += String.format("      ,'%s'\n",escapeSql(CompanyName));
			sql += String.format("      ,'%s'\n",escapeSql(CompanyAddr));
			sql += String.format("      ,'%s'\n",escapeSql(CompanyPhone));
			sql += String.format("      ,'%s'\n",escapeSql(WelcomeLanguage));
			sql += String.format("      ,'%s'\n",escapeSql(Slogan));
			sql += "FROM CaiPing\n";
			// The same INSERT…SELECT is run prnCount times. When one CaiPing row matches the id, a
			// count of 3 leaves 3 identical rows in MN_LabelPrn.
			sql += String.format("WHERE CaiPingID = '%s'\n", escapeSql(id));
			//增加prnCount行数据
			for(int i=0;i<prnCount;i++){
				executeUpdateSql(sql);
			}
		}
		
		/**
		 * Looks for bartend.exe under Program Files, then under Program Files (x86), and runs it
		 * with the label file and printer name. exec returns without waiting, and a failure to
		 * start it is only logged.
		 */
		private void print(String printerName, String btwName){
			File file = new File("C:\\Program Files\\Seagull\\BarTender Suite\\bartend.exe");
			if(!file.exists()){
				file  = new File("C:\\Program Files (x86)\\Seagull\\BarTender Suite\\bartend.exe");
			}
			try {
				String cmd  = String.format("\"%s\" /F=\"%s\" /P /X /PRN=\"%s\"", file.getAbsolutePath(), btwName, printerName);
				Runtime.getRuntime().exec(cmd);
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}	
		}
		
		/**
		 * Creates num separate FoodLabel jobs on the given queue, each with the same parameter
		 * map, matching the number of rows inserted.
		 */
		private void print(String prnQueueID, int num) {
			ActionBase action = getActionManager().getBingTaiAction();
			Map<String, Object> paras = action.getComPara();
			for(int i=0;i<num;i++){
				action.createNewPrintJob(PrintBillType.FoodLabel, paras, prnQueueID);
			}
		}
		
		//获取标签打印机
		private String getLabPrinter(){
			String sql = "";
			sql += "SELECT PhysicsName\n";
			sql += "FROM Prn_Printer \n";
			sql += "WHERE ISNULL(PrnLabel,0) = 1\n";
			
			return (String)executeSqlRetObj(sql);	
		}
		
		private String getLabPrinterLogicName() {
			String sql = "";
			sql += "SELECT Name\n";
			sql += "FROM Prn_Printer \n";
			sql += "WHERE ISNULL(PrnLabel,0) = 1\n";
			
			return (String)executeSqlRetObj(sql);	
		}
		
		//获取btw的文件路径
		private String getBtwName(){
			
			// The path is relative to the working directory. Null is returned and logged when it
			// is not a regular file.
			File file = new File("..\\resources\\LabelPrint\\cur.btw");
			if(!file.isFile()){
				logger.error("file not exsit ..\\resources\\LabelPrint\\cur.btw");
				return null;
			}			
			return file.getAbsolutePath();
		}
	}

	/**
	 * When true, an item click only binds its name and unit and closes the dialog. It is set on
	 * each call to reflash.
	 */
	private Boolean forCunJiu = false;
	
	private PanelCanBeTurnedForBtn foodSuperTypePane;//菜品大类面板
	private Integer curSuperFoodTypePid;//当前选择的菜品大类

	private PanelCanBeTurnedForBtn foodTypePane;//菜品类别面板
	private Integer curFoodTypePid;//当前选择的菜品类别

	private PanelCanBeTurnedForBtn foodPanel;//菜品面板
	
	private String foodName;//当前绑定的商品名	
	private String foodUnit;//当前绑定的商品单位	
	
	/**
	 * Background image paths for this class's buttons. Only kongtaiBtnBg is used here, for the
	 * exit button; the other panels use the images of the same names from DspTaiDlg.
	 */
	public static final String kongtaiBtnBg = getImgPath("button_backgroup/", "2r.png");
	public static final String zaiyongBtnBg = getImgPath("button_backgroup/", "1r.png");
	public static final String funcBtnBg = getImgPath("button_backgroup/", "3r.png");
}
