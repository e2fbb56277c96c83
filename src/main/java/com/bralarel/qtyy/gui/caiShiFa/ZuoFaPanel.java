/*
 * Builds the cooking-method (做法) picker for one ordered dish, keyed by getShiFaPid(). It has a
 * west column of category buttons and a center area of method buttons, and every query runs in a
 * SwingWorker whose done() updates the buttons on the event thread. The shared field
 * curCookWayType drives the center pane: null means the dish's own methods, -1 means the overflow
 * categories page, and any other value is a ZuoFaLeiBie PID. Clicking a method runs CookWayAction,
 * which either removes the existing ZuoFaInShiFa row or inserts one through WorkForCookWay. After
 * that, copyToOtherCaiPing and refreshZuoFaBtnStation re-highlight the buttons and recount
 * curTypeSelItemCount. Search mode swaps the layout for an input pane whose text filters the
 * center, and FanHui restores the normal layout.
 */
package com.bralarel.qtyy.gui.caiShiFa;

import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.DlgManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.cai.DianCaiDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ETFHandDlg;
import com.bralarel.qtyy.gui.com.InputPane;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.com.XiuGaiJiaGeDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 做法面板
 * 
 *
 */
@SuppressWarnings("serial")
public class ZuoFaPanel extends ShiFaSubPanelBase 
{


	/**
	 * 已选做法按钮图片
	 */
	private static final String yiXuanZuoFaBtnBg = PopDlgBase.getImgPath("button_backgroup/", "3r.png");
	
	/**
	 * Background for unselected category buttons, and for the clear and handwrite buttons while
	 * they have saved rows to act on.
	 */
	private static final String typeBtnBg = PopDlgBase.getImgPath("button_backgroup/", "1r.png");
	
	/**
	 * Background for method buttons whose name is not among the saved choices.
	 */
	private static final String itemBtnBg = PopDlgBase.getImgPath("button_backgroup/", "2r.png");

	/**
	 * Background for the clear and handwrite buttons when there is nothing for them to act on.
	 */
	private static final String greyBtnBg = PopDlgBase.getImgPath("button_backgroup/", "7r.png");
	

	/**
	 * Splits the width into six grid columns: the category column takes one and the center takes
	 * five. createWestPanel and createCenterPanel create the three PanelCanBeTurnedForBtn fields,
	 * so this must run before reflash, searchShiFa or setBackAction.
	 */
	@Override
	public void initComponents() 
	{
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 6, new Insets(0, 0, 0, 0));
		gx.addComponent(this.createWestPanel(), 0, 0, 1, 1);
 		gx.addComponent(this.createCenterPanel(), 1, 0, 5, 1);
		gx.doLayout(this);
	}

	/**
	 * Reuses FanHui with a null event, so a refresh also leaves search mode and reloads the
	 * categories and then the center.
	 */
	@Override
	public void reflash() 
	{
		(new FanHui()).actionPerformed(null);
	}
	
	/**
	 * 转义SQL字符串中的单引号
	 * @param value 原始值
	 * @return 可放入单引号字符串中的值
	 */
	private static String escapeSql(String value)
	{
		// Doubles each single quote so the value can sit inside a '...' SQL literal. Null stays
		// null, which String.format would then print as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	//从搜索界面返回
	class FanHui extends AbstractAction
	{
		
		/**
		 * The event is never read, so reflash can pass null. Restores the 6x5 method grid and its
		 * back button, which searchShiFa had shrunk to 2x6.
		 */
		@Override
		public void actionPerformed(ActionEvent event) 
		{
			//还原中间做法面板为原来样子
			cookWayPanel.setRowNum(6);
			cookWayPanel.setColNum(5);
			cookWayPanel.setBackBtnPara(getDianCaiDlg().getActionToShowCaiPing(), 
										getDianCaiDlg().getFontInBtn(), 
										PopDlgBase.UP_FORWORD);
			cookWayPanel.reflash();
			
			// Same column split as initComponents, but with a right inset of 5 and the category
			// panel's button panel placed directly.
			GridBagLayoutEx gx = new GridBagLayoutEx(1, 6, new Insets(0, 0, 0, 5));
			gx.addComponent(cookWayTypePanel.getBtnPanel(), 0, 0, 1, 1);
	 		gx.addComponent(centerPanel, 1, 0, 5, 1);
			gx.doLayout(ZuoFaPanel.this);
			// Runs asynchronously; the builder's done() calls rebulidCenterPanel, so the center is
			// filled only after the categories are loaded.
			rebulidWestPanel();
		}
		
	}
	
	/**
	 * 搜索功能
	 * 
	 */
	@Override
	public void searchShiFa(ActionEvent arg0)
	{
		//清理中间做法面板
		centerPanel.removeAll();
		// Repaints the now empty center before the new layout is applied.
		centerPanel.updateUI();
		
		// Closing the input pane runs a FanHui, which returns to the normal category layout.
		InputPane inPane = new InputPane(getDianCaiDlg());
		//add 输入面板里的文本框内容变化监听器
		addDocListener(inPane.getInputField());
		inPane.setHideAction(new FanHui());
		
		
		//重新布局
		GridBagLayoutEx gx = new GridBagLayoutEx(6, 1, new Insets(0, 0, 0, 5));
		gx.addComponent(centerPanel, 0, 0, 1, 2);
		gx.addComponent(inPane, 0, 2, 1, 4);
		gx.doLayout(ZuoFaPanel.this);
		
		//设置并且刷新做法按钮面板
		cookWayPanel.setRowNum(2);
		cookWayPanel.setColNum(6);
		cookWayPanel.reflash();
		
		//用户不输入搜索内容，显示全部做法
		curCookWayType = null;
		rebulidCenterPanel("");
	}
	
	/**
	 * 添加搜索面板文本框内容监听器
	 * @param txtField  文本框
	 */
	private void addDocListener(final JTextField txtField)
	{
		// Every insert, remove or attribute change starts a new CenterPaneBuilder with the full
		// current text.
		txtField.getDocument().addDocumentListener(new DocumentListener() 
		{
			@Override
			public void removeUpdate(DocumentEvent event) 
			{
				rebulidCenterPanel(getWhereSql(txtField.getText()));
			}
			
			@Override
			public void insertUpdate(DocumentEvent event) 
			{
				rebulidCenterPanel(getWhereSql(txtField.getText()));
			}
			
			@Override
			public void changedUpdate(DocumentEvent event) 
			{
				rebulidCenterPanel(getWhereSql(txtField.getText()));
			}

			// Matches pinyin and name anywhere and the method ID only as a prefix; %% in the
			// format becomes a literal %. For input ab this yields WHERE (zf.PingYing LIKE '%ab%'
			// OR zf.CaiPingZuoFaID LIKE 'ab%' OR zf.CaiPingZuoFaName LIKE '%ab%').
			private String getWhereSql(String value) 
			{
				value = escapeSql(value);
				String sql = "";
				sql += String.format("WHERE (zf.PingYing LIKE '%%%s%%'\n", value);
				sql += String.format("      OR zf.CaiPingZuoFaID LIKE '%s%%'\n", value);
				sql += String.format("      OR zf.CaiPingZuoFaName LIKE '%%%s%%')\n", value);
				return sql;
			}
		});
	}

	
	/**
	 * 重建做法类别面板
	 *
	 */
	class WestPaneBuilder extends SwingWorker<Void,Void>
	{

		/**
		 * Filled off the event thread in doInBackground and read in done() on the event thread.
		 */
		List<Object[]> cookWayTypes;
		@Override
		protected Void doInBackground() throws Exception 
		{
			cookWayTypes = getDianCaiDlg().executeSqlRetList(getZuoFaLeiBieSql());
			return null;
		}
		
		@Override
		protected void done() 
		{
			// Order matters: buttons must exist before reflashWestPanel highlights them, and
			// addBtnToPane settles curCookWayType before the center is rebuilt from it.
			addBtnToPane(cookWayTypes);
			reflashWestPanel();
			rebulidCenterPanel();
		}
		
		
		/**
		 * Returns PID, Name and numeric ID for categories that own at least one method, newest ID
		 * first. The NOT EXISTS subquery does not reference zflb, so the whole list is empty when
		 * this dish, its small class or its big class sets BuJiChengTYZF = 1. It also drops
		 * categories this dish hides through MN_CaiAndZuoFaLeiBie and categories flagged
		 * ShowInYaoQiu.
		 */
		protected String getZuoFaLeiBieSql() 
		{
			String sql = "\n";
			sql += "SELECT DISTINCT zflb.PID\n";
			sql += "                ,zflb.[Name]\n";
			sql += "                ,CONVERT(INT, zflb.[ID]) ID\n";
			sql += "FROM ZuoFaLeiBie zflb\n";
			sql	+= "INNER JOIN CaiPingZuofa zf ON zf.LeiBie = zflb.PID\n";
			
			//菜品、小类或大类设置了BuJiChengTYZF时排除
			sql	+= "WHERE NOT EXISTS (SELECT cp.BuJiChengTYZF \n";
			sql	+= "                  FROM CaiPing cp\n";
			sql += "                  INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n";
			sql	+= "                  INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei\n";
			sql += "                  INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
			sql += "                  INNER JOIN CaiShiFa csf ON csf.Cai = xfcp.PID \n";
			sql += "                  WHERE (cp.BuJiChengTYZF = 1 OR xl.BuJiChengTYZF = 1 OR dl.BuJiChengTYZF = 1) \n";
			sql	+= String.format("                AND csf.PID = %d) \n", getShiFaPid());
			//排除菜品设置为隐藏的做法类别
			sql += String.format("      AND zflb.PID NOT IN(SELECT DISTINCT mn.ZuoFaLeiBie\n");
			sql += String.format("                          FROM MN_CaiAndZuoFaLeiBie mn\n");			
			sql	+= "                          INNER JOIN CaiPing cp ON cp.PID = mn.CaiP\n";
			sql += "                          INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
			sql += "                          INNER JOIN CaiShiFa csf ON csf.Cai = xfcp.PID\n";
			sql += "                          WHERE ISNULL(mn.Hide, 0) = 1\n";
			sql += String.format("                                AND csf.PID = %d )\n", getShiFaPid());
			sql += "      AND ISNULL(zflb.ShowInYaoQiu,0) = 0\n";
			sql += "ORDER BY CONVERT(INT, zflb.[ID]) DESC\n";
			
			return sql;
		}
		
		/**
		 * Fills onePageCount slots: an optional all-methods button first, then categories; when
		 * one slot is left, an "other" button takes it and the remaining categories go to the more
		 * panel. Example with 6 slots and own methods present: slot 0 is all-methods, categories
		 * A-D take slots 1-4, E hits 5+1 == 6 so "other" takes slot 5 and E goes to the more
		 * panel, and F goes there too.
		 */
		protected void addBtnToPane(List<Object[]> cookWayTypes)
		{
			//一页放几个按钮
			int onePageCount = cookWayTypePanel.getRowNum() * cookWayTypePanel.getColNum();
			
			//先清理按钮面板和更多按钮面板上的所有按钮
			cookWayTypePanel.removeAllBtn();
			moreCookWayTypePanel.removeAllBtn();
			
			//获取本类做法
			List<Object[]> benLeiZuoFa = SpringContextAdapter.getInstance().executeSqlRetList(getBenLeiZuoFaSql());
			
			if(!benLeiZuoFa.isEmpty())
			{
				ButtonWrapper btn = new ButtonWrapper(new ClassCookWayAction());
				btn.setFont(getDianCaiDlg().getFontInBtn());
				cookWayTypePanel.addBtn(btn);
				// Marks the all-methods button as current. Because it occupies slot 0, the
				// first-category branch below never fires.
				curCookWayType = null;
			}
			
			//添加其它类别
			for(int i = 0; i < cookWayTypes.size(); i++)
			{
				Object[] v = cookWayTypes.get(i);
				// Column 0 is cast to Integer and column 1 to String, matching the select order of
				// getZuoFaLeiBieSql.
				Integer pid = (Integer)v[0];
				String name = (String)v[1];
				
				// With no own-methods button the first category becomes current; if there are no
				// categories either, curCookWayType keeps its previous value.
				if(cookWayTypePanel.getBtnNum() == 0)
				{
					//当前选中做法类型
					curCookWayType = pid;
				}
				ButtonWrapper btn = new ButtonWrapper();
				btn.setFont(getDianCaiDlg().getFontInBtn());
				
				if(cookWayTypePanel.getBtnNum() + 1 == onePageCount)
				{										
					//如果在做法类型面板上只剩下一个位置，就应该放一个“其它”按钮
					btn.setAction(new MoreCookWayAction());	
					cookWayTypePanel.addBtn(btn);
					
					// The category that would have filled the last slot is moved to the more panel
					// with the category background.
					btn = new ButtonWrapper(new CookWayType(pid, name), typeBtnBg);
					btn.setFont(getDianCaiDlg().getFontInBtn());
					moreCookWayTypePanel.addBtn(btn);
				}
				else if(cookWayTypePanel.getBtnNum()  < onePageCount)
				{
					btn.setAction(new CookWayType(pid, name));
					cookWayTypePanel.addBtn(btn);
				}
				else
				{
					//如果主做法类型面板上已经放不下了，就应该放到“更多”面板上去
					btn.setAction(new CookWayType(pid, name));
					btn.setBackgroundImage(typeBtnBg);
					moreCookWayTypePanel.addBtn(btn);
				}
			}
			
			//添加已选做法按钮
			ButtonWrapper btn = new ButtonWrapper(new YiXuanCookWayAction());
			btn.setFont(getDianCaiDlg().getFontInBtn());
			

			if(cookWayTypePanel.getBtnNum()  < onePageCount)
			{

				cookWayTypePanel.addBtn(btn);
			}
			else
			{
				btn.setBackgroundImage(yiXuanZuoFaBtnBg);
				moreCookWayTypePanel.addBtn(btn);
			}
			
			//刷新更多面板和做法类型面板
			moreCookWayTypePanel.reflash();
			cookWayTypePanel.reflash();
		}
	}
	
	
	private void rebulidWestPanel()
	{	
		// A new worker is needed each time, because a SwingWorker executes only once.
		new WestPaneBuilder().execute();
	}
	
	/**
	 * 刷新西面做法分类面板
	 *
	 */
	private void reflashWestPanel()
	{
		// Highlights one button from curCookWayType: null selects index 0, -1 selects index 5 (the
		// slot addBtnToPane gives "other" when the column is full), and any other value selects
		// the CookWayType with that pid. Every other button is reset to the category background.
		for(int i=0;i< cookWayTypePanel.getBtnNum();i++)
		{
			ButtonWrapper btn = cookWayTypePanel.getBtnAt(i);
			Boolean selected = false;
			if(curCookWayType == null)
			{
				//如果当前没有做法分类，那表明“本类做法”按钮被选中
				selected = i==0;
			}
			else if(curCookWayType == -1)
			{
				//如果当前选中“更多”做法分类，那么表明“更多”按钮被选中
				selected = i==5;
			}
			else
			{
				if(btn.getAction() instanceof CookWayType)
				{
					CookWayType action = (CookWayType)btn.getAction();
					// compareTo compares Integer values rather than object identity.
					selected = curCookWayType.compareTo(action.pid)==0;
				}
				else
				{
					//已选做法按钮
					selected = false;
				}
			}
			
			if(selected)
			{
				btn.isSelected("MAIN_SCOPE");
			}
			else {
				btn.setBackgroundImage(typeBtnBg);
			}
		}
	}
	
	/**
	 * Passes this panel's state to the static CookWayAction and WorkForCookWay. The two getters
	 * read the live fields when called, so they see the values current at click time.
	 */
	public class ZuoFaIfImp implements ZuoFaInterface
	{
		
		@Override
		public DianCaiDlg getDianCaiDlg()
		{
			return ZuoFaPanel.this.getDianCaiDlg();
		}
		
		@Override
		public SpringMessageSourceSupport getMessageSource() 
		{
			return ZuoFaPanel.this.getMessageSource();
		}
		
		@Override
		public Integer getShiFaPid() 
		{
			return ZuoFaPanel.this.getShiFaPid();
		}

		@Override
		public void copyToOtherCaiPing(Integer type, String name, Boolean handWrite) 
		{
			ZuoFaPanel.this.copyToOtherCaiPing(type, name, handWrite);
		}
		
		@Override
		public void refreshZuoFaBtnStation()
		{
			ZuoFaPanel.this.refreshZuoFaBtnStation();
		}

		@Override
		public Integer getCurCookWayType() 
		{
			return ZuoFaPanel.this.curCookWayType;
		}

		@Override
		public Integer getCurTypeSelItemCount() 
		{
			return ZuoFaPanel.this.curTypeSelItemCount;
		}
	}
	
	/**
	 * 重建中间做法面板 
	 */
	class CenterPaneBuilder extends SwingWorker<Void,Void>
	{
		/**
		 * Null means browsing by curCookWayType; any non-null value, even "", means search mode
		 * and is appended after the search query.
		 */
		private String whereSql = null;		
		List<Object[]> cookWays;

		@Override
		protected Void doInBackground() throws Exception 
		{
			String sql = "";
			if(whereSql != null)
			{
				//说明是进行的查询
				cookWays = getDianCaiDlg().executeSqlRetList(searchCookWaysSql(whereSql));
				return null;
			}
			// For -1 no query runs and cookWays stays null, which done() treats as the signal to
			// show the more-categories panel.
			if(curCookWayType == null)
			{
				//本类做法的数据
				sql = getBenLeiZuoFaSql();
			}
			else
			{
				if(curCookWayType == -1)
				{
					//“其它”类别，不查询做法
					return null;
				}
				//其它类别做法数据
				sql = getCookWaysByTypeSql();
			}
			cookWays = getDianCaiDlg().executeSqlRetList(sql);
			return null;
		}
		
		@Override
		protected void done() 
		{
			// Search results always go to the method pane; in browsing mode only a null list (the
			// -1 case) shows the overflow categories.
			if(whereSql == null && cookWays == null)
			{
				//显示更多做法类别面板
				showCenterPane(crtGenDuoLeiBieShowPane());
			}
			else
			{
				showCenterPane(crtZuoFaShowPane());
			}
		}
		
		
		/**
		 * 构建更多做法类别显示面板
		 * @return
		 */
		JPanel crtGenDuoLeiBieShowPane()
		{
			//页面右侧上下箭头按钮
			ButtonWrapper upBtn = getDianCaiDlg().getBtnKeXuanUp();
			ButtonWrapper downBtn = getDianCaiDlg().getBtnKeXuanDown();
			
			if(getDspDanDlg() != null)
			{
				//处理已点界面的向上箭头按钮
				upBtn = getDspDanDlg().getBtnSY();
				downBtn = getDspDanDlg().getBtnXY();
			}
			
			upBtn.setAction(moreCookWayTypePanel.getUpAction());
			downBtn.setAction(moreCookWayTypePanel.getDownAction());
			return moreCookWayTypePanel.getBtnPanel();
		}
		
		/**
		 * 重建做法界面
		 * @return
		 */
		JPanel crtZuoFaShowPane()
		{	
			// Buttons are rebuilt first because refreshZuoFaBtnStation walks cookWayPanel's
			// current buttons to set highlights and count selections.
			List<AbstractAction> actions = getZuoFaAction(cookWays);
			cookWayPanel.removeAllBtn();
			addActionToBtnPane(cookWayPanel, actions);
			refreshZuoFaBtnStation(); // 根据已点做法按钮显示状态
			cookWayPanel.reflash();
			
			//页面右侧上下箭头按钮
			ButtonWrapper upBtn = getDianCaiDlg().getBtnKeXuanUp();
			ButtonWrapper downBtn = getDianCaiDlg().getBtnKeXuanDown();
			
			if(getDspDanDlg() != null)
			{
				//处理已点界面的向上箭头按钮
				upBtn = getDspDanDlg().getBtnSY();
				downBtn = getDspDanDlg().getBtnXY();
			}
			
			// Rebinds the arrow buttons to page the method pane, mirroring
			// crtGenDuoLeiBieShowPane.
			upBtn.setAction(cookWayPanel.getUpAction());
			downBtn.setAction(cookWayPanel.getDownAction());
			return cookWayPanel.getBtnPanel();
		}
		
		/**
		 * 重建做法面板
		 * @param comp
		 */
		void showCenterPane(JComponent comp)
		{
			// Resets the center to BorderLayout with one component, so each rebuild fully replaces
			// what was shown.
			centerPanel.removeAll();
			centerPanel.setLayout(new BorderLayout());
			centerPanel.add(comp, BorderLayout.CENTER);	
			centerPanel.updateUI(); 
		}
		
		
		/**
		 * 获取做法Action
		 * @param cookWays
		 * @return
		 */
		List<AbstractAction> getZuoFaAction(List<Object[]> cookWays)
		{
			// Clear comes first and handwrite second, except in HOTEL_EASY mode, then one button
			// per method; refreshZuoFaBtnStation treats any other action as a CookWayAction.
			List<AbstractAction> actions = new Vector<AbstractAction>();
			actions.add(new ClearCookWayAction());
			
			//HOTEL_EASY模式下不提供手写做法功能
			if(QJCSInMemManager.getInstance().getAppModel() != AppModel.HOTEL_EASY)
			{
				actions.add(new EtfHandAction());
			}
			
			//添加做法
			for(int i = 0; i < cookWays.size(); i++)
			{
				Object[] v = cookWays.get(i);
				// Reads columns as PID, name and price; every query used by CenterPaneBuilder
				// selects those three first.
				Integer pid = (Integer)v[0];
				String name = (String)v[1];
				BigDecimal jiaGe = (BigDecimal)v[2];
				
				// Each action gets its own ZuoFaIfImp bound to this panel, and isYaoQiu is false
				// for every button built here.
				actions.add(new CookWayAction(pid, name, jiaGe, new ZuoFaIfImp(), false));
			}
			return actions;
		}
		
		/**
		 * 将做法Action加入到按钮面板中
		 * @param turnPane
		 * @param actions
		 */
		void addActionToBtnPane(PanelCanBeTurnedForBtn turnPane, List<AbstractAction> actions)
		{
			for(AbstractAction action : actions)
			{
				ButtonWrapper btn = new ButtonWrapper(action);
				btn.setFont(getDianCaiDlg().getFontInBtn());
				if(action instanceof CookWayAction)
				{
					CookWayAction cwAction = (CookWayAction)action;
					// A zero price shows only the name. Otherwise a two-line HTML label shows the
					// name and the default-locale currency text with ".00" removed, so 5 shows
					// without decimals while 5.50 keeps them.
					if(BigDecimal.ZERO.compareTo(cwAction.jiaGe) == 0)
					{
						btn.setText(cwAction.name);
					}
					else
					{
						final String text = "<html><body  align=\"center\"><p>%s<br>%s</p></body></html>";
						String lbl = String.format(text, cwAction.name, NumberFormat.getCurrencyInstance().format(cwAction.jiaGe));
						lbl = lbl.replace(".00", "");
						btn.setText(lbl);			
					}
				}
				
				turnPane.addBtn(btn);
			}
		}
		
		/**
		 * 构造做法类型下的做法Sql
		 * @return
		 */
		String getCookWaysByTypeSql()
		{
			// Lists every method of the selected category, with no dish-specific filtering.
			String sql = "SELECT zf.PID, zf.CaiPingZuoFaName, zf.JiaGe\n";
			sql += "FROM CaiPingZuoFa zf\n";
			sql += "INNER JOIN ZuoFaLeiBie lb ON lb.PID = zf.LeiBie\n";
			sql += String.format("WHERE lb.PID = %d\n", curCookWayType);
			return sql;
		}  
		
		/**
		 * 搜索做法Sql
		 *   
		 */
		String searchCookWaysSql(String whereSql)
		{
			// The outer WHERE applies to the derived table zf, which is why both branches carry
			// PingYing and CaiPingZuoFaID. The first branch holds every method and the second
			// holds methods tied to this dish. UNION ALL keeps both, so a method reached both ways
			// appears twice.
			String sql = "SELECT zf.PID, zf.CaiPingZuoFaName, zf.JiaGe\n";
			sql += "FROM (\n";
			sql += "SELECT zf.PID, zf.CaiPingZuoFaName, zf.JiaGe, 1 NoShowZuoFa\n";
			sql += "     , zf.PingYing, zf.CaiPingZuoFaID\n";
			sql += "FROM CaiPingZuoFa zf\n";
			sql += "UNION ALL\n";
			sql += "SELECT zf.PID\n";
			sql += "     , zf.CaiPingZuoFaName\n";
			sql += "     , zf.JiaGe\n";
			sql += "     , CASE WHEN zf.CaiP IS NOT NULL THEN t.cpNoShowZuoFa\n";
			sql += "             WHEN zf.CaiLei IS NOT NULL THEN t.xlNoShowZuoFa\n";
			sql += "             ELSE t.dlNoShowZuoFa END NoShowZuoFa\n";
			sql += "     , zf.PingYing, zf.CaiPingZuoFaID\n";
			sql += "FROM CaiPingZuofa zf\n";
			sql += "INNER JOIN (SELECT cp.PID cpPid\n";
			sql += "                  ,xl.PID xlPid\n";
			sql += "                  ,dl.PID dlPid\n";
			sql += "                  ,ISNULL(cp.BuJiChengXLZF,0) cpBuJiChengXLZF\n";
			sql += "                  ,ISNULL(cp.BuJiChengDLZF,0) cpBuJiChengDLZF\n";
			sql += "                  ,ISNULL(xl.BuJiChengDLZF,0) xlBuJiChengDLZF\n";
			sql += "                  ,ISNULL(cp.NoShowZuoFa,0) cpNoShowZuoFa\n";
			sql += "                  ,ISNULL(xl.NoShowZuoFa,0) xlNoShowZuoFa\n";
			sql += "                  ,ISNULL(dl.NoShowZuoFa,0) dlNoShowZuoFa\n";
			sql += "           FROM CaiShiFa csf\n";
			sql += "           INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
			sql += "           INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
			sql += "           INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
			sql += "           INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
			// A method belongs to this dish when it is attached to the dish itself. It also
			// belongs when attached to the dish's small class, unless the dish sets BuJiChengXLZF.
			// It also belongs when attached to the big class, unless the dish or small class sets
			// BuJiChengDLZF.
			sql += String.format("           WHERE csf.pid = %d) t ON (t.cpPid = zf.CaiP \n", getShiFaPid());
			sql += "                                       OR (t.xlPID = zf.CaiLei AND t.cpBuJiChengXLZF = 0)\n";
			sql += "                                       OR (t.dlPid = zf.CaiDaLei AND t.cpBuJiChengDLZF = 0 \n";
			sql += "                                                                  AND t.xlBuJiChengDLZF = 0))\n";
			sql += ") AS zf\n";
			// Appended as-is, so the text must start with WHERE or be empty.
			sql += whereSql;
			return sql;
		}

		/**
		 * Must be called before execute(), because doInBackground reads it once.
		 */
		public void setWhereSql(String whereSql) 
		{
			this.whereSql = whereSql;
		}

		public String getWhereSql() 
		{
			return whereSql;
		} 
	}
	
	/**
	 * 获取本类做法的Sql
	 * @return
	 */
	String getBenLeiZuoFaSql()
	{
		
		// Uses the same inheritance join as searchCookWaysSql. The DESC ordering lists dish-level
		// methods first, then small-class and then big-class ones, since SQL Server sorts NULL
		// lowest. The fourth column is not read by getZuoFaAction.
		String sql = "SELECT zf.PID\n";
		sql +=       "       ,zf.CaiPingZuoFaName\n";
		sql +=       "       ,zf.JiaGe\n";		
		sql += "       ,CASE WHEN zf.CaiP IS NOT NULL THEN t.cpNoShowZuoFa\n";
		sql += "             WHEN zf.CaiLei IS NOT NULL THEN t.xlNoShowZuoFa\n";
		sql += "             ELSE t.dlNoShowZuoFa END NoShowZuoFa\n";			
		sql +=       "FROM CaiPingZuofa zf\n";
		sql +=       "INNER JOIN (SELECT cp.PID cpPid\n";
		sql +=       "                  ,xl.PID xlPid\n";
		sql +=       "                  ,dl.PID dlPid\n";
		sql +=       "                  ,ISNULL(cp.BuJiChengXLZF,0) cpBuJiChengXLZF\n";
		sql +=       "                  ,ISNULL(cp.BuJiChengDLZF,0) cpBuJiChengDLZF\n";
		sql +=       "                  ,ISNULL(xl.BuJiChengDLZF,0) xlBuJiChengDLZF\n";
		sql +=       "                  ,ISNULL(cp.NoShowZuoFa,0) cpNoShowZuoFa\n";
		sql +=       "                  ,ISNULL(xl.NoShowZuoFa,0) xlNoShowZuoFa\n";
		sql +=       "                  ,ISNULL(dl.NoShowZuoFa,0) dlNoShowZuoFa\n";
		sql +=       "           FROM CaiShiFa csf\n";
		sql +=       "           INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql +=       "           INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
		sql +=       "           INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
		sql +=       "           INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
		sql +=       String.format("           WHERE csf.pid = %d) t ON (t.cpPid = zf.CaiP \n", getShiFaPid());
		sql +=       "                                       OR (t.xlPID = zf.CaiLei AND t.cpBuJiChengXLZF = 0)\n";
		sql +=       "                                       OR (t.dlPid = zf.CaiDaLei AND t.cpBuJiChengDLZF = 0 \n";
		sql +=       "                                                                  AND t.xlBuJiChengDLZF = 0))\n";
		sql +=       "ORDER BY zf.CaiP DESC\n";
		sql +=       "         ,zf.CaiLei DESC\n";
		sql +=       "         ,zf.CaiDaLei DESC\n";
		return sql;
	}
	
	/**
	 * Shows the methods already saved for this dish by joining ZuoFaInShiFa to CaiPingZuoFa on
	 * name. Rows with the same name and price are collapsed to the first one found.
	 */
	class YiXuanZuoFaPanebuilder extends CenterPaneBuilder 
	{

		@Override
		protected Void doInBackground() throws Exception 
		{
			List<Object[]> cookWayRows = getDianCaiDlg().executeSqlRetList(getSelectedZuoFaSql());
			Comparator<Object[]> comparator = new ZuoFaComparator();
			cookWays = new ArrayList<Object[]>();
			//去重
			for (Object[] objArr : cookWayRows) {
				// binarySearch needs a sorted list, and add appends at the end, so the list is
				// re-sorted before each lookup.
				Collections.sort(cookWays, comparator);
                if (Collections.binarySearch(cookWays, objArr, comparator) < 0) {
                	cookWays.add(objArr);
                }
			}
			return null;
		}

		@Override
		protected void done() 
		{
			// Clearing the category before super.done() makes refreshZuoFaBtnStation count
			// selections and lets invalidZuoFaLeiBieMaxAmount skip its per-category cap.
			curCookWayType = null;
			super.done();
		}
		
		class ZuoFaComparator implements Comparator<Object[]> {

			@Override
			public int compare(Object[] o1, Object[] o2) {
				if (o1 == null || o2 == null) {
					return -1;
				}
				// Orders by name and then by price, casting columns 1 and 2 as selected by
				// getSelectedZuoFaSql.
				int c = ((String)o1[1]).compareTo((String)o2[1]);
				if (c != 0) {
					return c;
				}
				return ((BigDecimal)o1[2]).compareTo((BigDecimal)o2[2]);
			}
		}
		
		private String getSelectedZuoFaSql() {
			String sql = "SELECT zf.PID, zf.CaiPingZuoFaName, zf.JiaGe\n";
			sql += "FROM CaiPingZuoFa zf\n";
			// Matching is by name, so every CaiPingZuoFa row sharing a saved name is returned.
			sql += "INNER JOIN ZuoFaInShiFa ZF_SF ON ZF_SF.Name = zf.CaiPingZuoFaName\n";
			sql	+= "INNER JOIN CaiShiFa CSF ON ZF_SF.Shifa = CSF.PID\n";
			sql += String.format("WHERE CSF.PID = %d\n", getShiFaPid());
			return sql;
		}
	}
	
	/**
	 * 点击做法按钮后要进行的操作
	 * 
	 *
	 */
	public static class CookWayAction extends AbstractAction
	{
		
		/**
		 * isYaoQiu ends up in the IsYaoQiu column of the inserted row, which ClearCookWayAction
		 * leaves in place.
		 */
		public CookWayAction(Integer pid, String name, BigDecimal jiaGe, ZuoFaInterface zfIf, Boolean isYaoQiu)
		{
			this.pid = pid;
			this.name = name;
			this.jiaGe = jiaGe;
			this.zfIf = zfIf;
			this.isYaoQiu = isYaoQiu;
		}

		@Override
		public void actionPerformed(ActionEvent e) 
		{
			// Flow: count saved non-handwritten rows with this name. If there is exactly one and
			// multi-select is off, the click removes it. Otherwise it checks the category cap,
			// asks for a quantity when MulSelfAmount is 1, and inserts in the background.
			Boolean canUseMore = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_ZFKYXZDC, false);
			Integer selected = findSelZuoFaCount();
			// Only a count of exactly 1 toggles off; with multi-select on, every click adds
			// another row.
			if(selected == 1 && !canUseMore)
			{
				//一般情况不允许点多份做法
				delZuoFa();
				return;
			}
			
			//判断做法类别点了多少次
			if(!invalidZuoFaLeiBieMaxAmount())
			{
				return;
			}
			
			String sql = "SELECT MulSelfAmount\n";
			sql += "FROM CaiPingZuoFa\n";
			sql += String.format("WHERE PID = %d\n", pid);
			// The cast expects the column to come back as a Byte; null or anything other than 1
			// skips the quantity prompt.
			Byte bMulSelf = (Byte)zfIf.getDianCaiDlg().executeSqlRetObj(sql);
			
			if(bMulSelf != null && bMulSelf == 1)
			{
				XiuGaiJiaGeDlg dlg = zfIf.getDianCaiDlg().getDlgManager().getXiuGaiJiaGeDlg();

				String tips = zfIf.getMessageSource().getMessage("ShiFaPanel.zfsl", new String[] {name});
				dlg.setLbl(tips);
				dlg.clearInputValue(); //TODO 自助点用专用界面
				dlg.setVisible(true);
				// Cancelling the prompt stops here, so nothing is inserted.
				if(!dlg.getDataChanged())
				{
					return;
				}
				
				// The price dialog's value is reused as a quantity, and null or zero becomes 1.
				// When no prompt is shown, amount keeps its current field value, which starts at
				// zero.
				amount = dlg.getCurJiaGe();
				if(amount == null || amount.compareTo(BigDecimal.ZERO) == 0)
				{
					amount = BigDecimal.ONE;
				}
				dlg.clearInputValue(); //TODO 自助点用专用界面
			}
			(new WorkForCookWay(pid, name, jiaGe, amount, zfIf, isYaoQiu)).execute();
		}
		
		/**
		 * 删除做法
		 *
		 */
		private void delZuoFa()
		{
			// Removes every non-handwritten row with this name for the dish, then propagates the
			// change and refreshes the highlights on the calling thread.
			String sql = "DELETE FROM ZuoFaInShiFa \n";
			sql += String.format("WHERE ShiFa = %d\n", zfIf.getShiFaPid());
			sql += String.format("AND [Name] = '%s' AND IsHandWrited <> 1", escapeSql(name));
			zfIf.getDianCaiDlg().executeUpdateSql(sql);
			zfIf.copyToOtherCaiPing(ShiFaPanel.g_ShowZuoFa, name,false);
			zfIf.refreshZuoFaBtnStation();
		}
		
		/**
		 * 检查对于专用做法注册过的做法类别做法数量
		 * @return true=>可以相信点操作
		 */
		private boolean invalidZuoFaLeiBieMaxAmount()
		{
			// Returns true (click allowed) when no specific category is current or the count is
			// null or negative, which refreshZuoFaBtnStation sets for -1. Otherwise it reads
			// MaxAmount for this dish and category; with MaxAmount 2 and two highlighted buttons,
			// it shows the message and returns false.
			if(zfIf.getCurCookWayType() == null)
			{
				return true;
			}
			if(zfIf.getCurTypeSelItemCount() == null)
			{
				return true;
			}
			if(zfIf.getCurTypeSelItemCount() < 0)
			{
				return true;
			}
			String sql = "";
			sql += "SELECT mn.MaxAmount\n";
			sql += "FROM ZuoFaLeiBie lx\n";
			sql += "INNER JOIN MN_CaiAndZuoFaLeiBie mn ON mn.ZuoFaLeiBie = lx.PID\n";
			sql += "INNER JOIN CaiPing cp ON cp.PID = mn.CaiP\n";
			sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
			sql += "INNER JOIN CaiShiFa csf ON csf.Cai = xfcp.PID\n";
			sql += String.format("WHERE csf.PID = %d\n", zfIf.getShiFaPid());
			sql += String.format("      AND lx.PID = %d\n", zfIf.getCurCookWayType());
			// Null means no cap row exists for this dish and category, so the click is allowed.
			Integer iMaxAmount = (Integer)zfIf.getDianCaiDlg().executeSqlRetObj(sql);
			
			if(iMaxAmount != null && zfIf.getCurTypeSelItemCount() >= iMaxAmount)
			{
				String message = zfIf.getDianCaiDlg().getMessageSource().getMessage("CaiShiFaPanel.ZuoFaLeiBieMaxAmount", new String[]{String.valueOf(iMaxAmount)});
				zfIf.getDianCaiDlg().showMessageDialog(message);
				return false;
			}
			else
			{
				return true;
			}
		}
		
		/**
		 * 查找在当前菜品做法已选个数（有可能因为多选出现多个）
		 * @return
		 */
		private Integer findSelZuoFaCount()
		{
			// COUNT(1) is cast to Integer; the name is escaped for the quoted literal.
			String sql = "\n";
			sql += "SELECT COUNT(1)\n";
			sql += "FROM ZuoFaInShiFa zf\n";
			sql += "INNER JOIN CaiShiFa csf ON zf.Shifa = csf.PID\n";
			sql += String.format("WHERE csf.PID = %d\n", zfIf.getShiFaPid());
			sql += String.format("AND zf.[Name] = '%s' AND IsHandWrited <> 1", escapeSql(name));
			return (Integer)zfIf.getDianCaiDlg().executeSqlRetObj(sql);
		}
		
		/**
		 * Package-private so addActionToBtnPane and refreshZuoFaBtnStation can read the name and
		 * price.
		 */
		Integer pid;
		String name;
		BigDecimal jiaGe;
		BigDecimal amount = BigDecimal.ZERO;
		ZuoFaInterface zfIf;
		Boolean isYaoQiu;
	}
	
	
	/**
	 * Background half of a method click: removes conflicting exclusive choices, copies the
	 * method's settings into a new ZuoFaInShiFa row, propagates to other dishes, and refreshes the
	 * highlights in done().
	 */
	private static class WorkForCookWay extends SwingWorker<Void,Void>
	{
		
		public WorkForCookWay(Integer pid, 
				              String name, 
				              BigDecimal jiaGe, 
				              BigDecimal amount,
				              ZuoFaInterface zfIf,
				              Boolean isYaoQiu)
		{
			this.pid = pid;
			this.name = name;
			this.jiaGe = jiaGe;
			this.amount = amount;
			this.zfIf = zfIf;
			this.isYaoQiu = isYaoQiu;
		}

		@Override
		protected Void doInBackground() throws Exception
		{
			
			//获取当前操作用户
			XiTongYongHu usrTmp = GlobalInfo.getInstance().getUser();
			
			// Clears other methods in the same exclusive scope before the insert; the delete skips
			// this PID, so earlier copies of this method stay.
			delBuKeDuoXuan(pid, zfIf.getShiFaPid());
			
			String sql = "INSERT INTO ZuoFaInShiFa\n";
			sql += "\t([Name]\n";
			sql +=	"          ,BuMen\n";
			sql +=	"          ,JiaGe\n";
			sql +=	"          ,YaoChengYuShuLiang\n";
			sql +=	"          ,ShuFuWuFei\n";
			sql +=	"          ,CanYiDaZhe\n";
			sql +=	"          ,ChengBenDanJia\n";
			sql +=	"          ,ShiFa\n";
			sql +=	"          ,SelfAmount\n";
			sql +=	"          ,Unit\n";
			sql +=	"          ,IsHandWrited\n";
			sql +=	"          ,Writer\n";
			sql +=	"          ,IsYaoQiu\n";
			sql +=	"          ,ChuPingBuMen)\n";
			sql +=	"SELECT CaiPingZuoFaName\n";
			// Uses the method's own department name when it is set and non-empty, otherwise the
			// ordered dish's XiaoFeiCaiPing.BuMen.
			sql +=	"       ,CASE WHEN dt.DepartmentName IS NOT NULL AND dt.DepartmentName <> '' \n";
			sql +=	"\t\tTHEN dt.DepartmentName\n";
			sql +=	"\t     ELSE\n";
			sql +=	"\t\t(SELECT xfcp.BuMen\n";
			sql +=	"                 FROM CaiShiFa csf\n";
			sql +=	"                 INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.PID = csf.Cai\n";
			sql +=	String.format("                 WHERE csf.PID = %d)\n", zfIf.getShiFaPid());
			sql +=	"             END buMen\n";
			sql +=	"       ,zf.JiaGe\n";
			sql +=	"       ,zf.ShiFuoChenYuShuLiang\n";
			sql +=	"       ,zf.ShouQiFuWuWei\n";
			sql +=	"       ,zf.CanYiDaZhe\n";
			sql +=	"       ,zf.ChengBenJiaGe\n";
			sql +=	String.format("       , %d sf\n", zfIf.getShiFaPid());
			// SelfAmount is written as BigDecimal.toString(), the quantity from the prompt or the
			// field's current value.
			sql +=	String.format("       , %s selfAmount\n", amount.toString());
			sql +=	"       ,zf.Unit\n";
			sql +=	"       ,0 handWrite\n";
			sql +=	String.format("       ,'%s' Writer \n", escapeSql(usrTmp.getStaffName()));
			// The Boolean is unboxed here, so isYaoQiu must be non-null.
			if(isYaoQiu)
			{
				sql +=	"       ,1 IsYaoQiu\n";
			}
			else
			{
				sql +=	"       ,0 IsYaoQiu\n";
			}
			sql +=   "       ,cpbm.Name\n";
			sql +=	"FROM CaiPingZuoFa zf\n";
			sql +=  "LEFT JOIN Department dt ON zf.BuMen = dt.PID\n";
			// The print department name comes through a LEFT JOIN, so it is NULL when the method
			// has none.
			sql +=  "LEFT JOIN Prn_Department cpbm ON zf.ChuPingBuMen = cpbm.PID\n";
			// INSERT ... SELECT inserts nothing when no CaiPingZuoFa row has this PID.
			sql +=	String.format("WHERE zf.PID = %d\n", pid);
			zfIf.getDianCaiDlg().executeUpdateSql(sql);
			zfIf.copyToOtherCaiPing(ShiFaPanel.g_ShowZuoFa,name,false);
			return null;
		}
		
		
		@Override
		protected void done() 
		{
			zfIf.refreshZuoFaBtnStation();
			
		}
		
		/**
		 * 相同做法类别下只能点一个做法时，删除之前点的做法
		 * @param pid
		 * @param curShiFaPID
		 */
		private void delBuKeDuoXuan(Integer pid, Integer curShiFaPID)
		{
			// The first non-null of LeiBie, CaiDaLei, CaiLei and CaiP picks whose BuKeDuoXuan flag
			// applies, and a row returns only when that flag is 1. For example, method 7 in
			// category 3 with BuKeDuoXuan 1 deletes this dish's saved rows whose names belong to
			// other methods with LeiBie 3.
			String sql = "";
			sql += "SELECT   ZF.LeiBie\n";
			sql += "       , ZF.CaiDaLei\n";
			sql += "       , ZF.CaiLei\n";
			sql += "       , ZF.CaiP\n";
			sql += "FROM CaiPingZuoFa ZF\n";
			sql += "LEFT JOIN ZuoFaLeiBie ZFLB ON ZFLB.PID = ZF.LeiBie\n";
			sql += "LEFT JOIN CaiPingDaiLei CPDL ON CPDL.PID = ZF.CaiDaLei\n";
			sql += "LEFT JOIN CaiPingXiaoLei CPXL ON CPXL.PID = ZF.CaiLei\n";
			sql += "LEFT JOIN CaiPing CP ON CP.PID = ZF.CaiP\n";
			sql += String.format("WHERE ZF.PID = %d\n", pid);
			sql += "  AND CASE WHEN ZF.LeiBie IS NOT NULL THEN ZFLB.BuKeDuoXuan\n";
			sql += "\t\t\tWHEN ZF.CaiDaLei IS NOT NULL THEN CPDL.BuKeDuoXuan\n";
			sql += "\t\t\tWHEN ZF.CaiLei IS NOT NULL THEN CPXL.BuKeDuoXuan\n";
			sql += "\t\t\tWHEN ZF.CaiP IS NOT NULL THEN CP.BuKeDuoXuan\n";
			sql += "\t\t\tELSE 0\n";
			sql += "            END = 1\n";
			// Expects the single row as an array of the four scope columns, or null when the
			// method is not exclusive.
			Object[] scope = (Object[])zfIf.getDianCaiDlg().executeSqlRetObj(sql);
			if(scope == null)
			{
				return;
			}
			else if(scope.length == 0)
			{
				return;
			}
			
			sql = "";
			sql += "DELETE FROM ZuoFaInShiFa\n";
			sql += "FROM ZuoFaInShiFa ZFSF\n";
			sql	+= "INNER JOIN CaiPingZuoFa ZF ON ZF.CaiPingZuoFaName = ZFSF.Name\n";
			sql += String.format("WHERE ZF.PID <> %d\n", pid);
			sql += String.format("AND ZFSF.ShiFa = %d\n", curShiFaPID);
			
			// Uses the same precedence as the CASE above; since ELSE 0 never equals 1, a returned
			// row has at least one non-null scope value.
			if(scope[0] != null)
			{
				// %d needs an integral value such as Integer; String.format throws
				// IllegalFormatConversionException for other types.
				sql += String.format("AND ZF.LeiBie = %d\n", scope[0]);
			}
			else if(scope[1] != null)
			{
				sql += String.format("AND ZF.CaiDaLei = %d\n", scope[1]);
			}
			else if(scope[2] != null)
			{
				sql += String.format("AND ZF.CaiLei = %d\n", scope[2]);
			}
			else if(scope[3] != null)
			{
				sql += String.format("AND ZF.CaiP = %d\n", scope[3]);
			}
			
			zfIf.getDianCaiDlg().executeUpdateSql(sql);
			
		}
		
		Integer pid;
		String name;
		BigDecimal jiaGe;
		BigDecimal amount = BigDecimal.ZERO;
		ZuoFaInterface zfIf;
		Boolean isYaoQiu;
	}
	
	
	/**
	 * 重建做法
	 * @param whereSql
	 */
	private void rebulidCenterPanel(String whereSql)
	{
		// A fresh builder each time, with whereSql set before execute().
		CenterPaneBuilder builder = new CenterPaneBuilder();
		builder.setWhereSql(whereSql);
		builder.execute();
	}
	
	/**
	 * 重建做法
	 */
	private void rebulidCenterPanel()
	{
		// Null selects browsing mode, driven by curCookWayType.
		rebulidCenterPanel(null);
	}
	
	/**
	 * 获取手写与没有手写做法集合
	 * @param zfIf 做法接口
	 * @return Set[] 所有手写做法集合，所有没手写做法集合
	 */
	@SuppressWarnings("rawtypes")
	public static Set[] getWriteAndNonWrite(ZuoFaInterface zfIf)
	{
		// Splits this dish's saved names by IsHandWrited: element 0 holds handwritten names and
		// element 1 holds the rest, with null or 0 counted as not handwritten. Being sets,
		// repeated names collapse to one entry.
		Set<String> handWriteZfs = new HashSet<String>(); //手写做法
		Set<String> comZfs = new HashSet<String>();//非手写做法（点菜员选择的做法）
		
		
		String sql = "\n";
		sql += "SELECT zf.[Name],zf.IsHandWrited \n";
		sql += "FROM ZuoFaInShiFa zf\n";
		sql += "INNER JOIN CaiShiFa csf ON zf.Shifa = csf.PID\n";
		sql += String.format("WHERE csf.PID = %d", zfIf.getShiFaPid());
		List<Object[]> zfInfos = zfIf.getDianCaiDlg().executeSqlRetList(sql);
		for(Object[] v : zfInfos)
		{
			String name = (String)v[0];
			// The cast expects IsHandWrited as a Byte.
			Byte handWirte = (Byte)v[1];
			if(handWirte == null || handWirte == 0)
			{
				comZfs.add(name);
			}
			else 
			{
				handWriteZfs.add(name);
			}
		}
		return new Set[] {handWriteZfs, comZfs};
	}
	
	//记录当前分区已点的菜品做法数，null表示不统计
	Integer curTypeSelItemCount = null;
	/**
	 * 刷新做法按钮状态
	 */
	private void refreshZuoFaBtnStation()
	{
		// Delegates with the field's current value.
		refreshZuoFaBtnStation(curCookWayType);
	}
	/**
	 * 刷新做法按钮状态
	 * @param curCookWayType 当前做法类别
	 */
	@SuppressWarnings("rawtypes")
	private void refreshZuoFaBtnStation(Integer curCookWayType)
	{
		
		// On the overflow categories page the count is set to null, which makes
		// invalidZuoFaLeiBieMaxAmount allow every click.
		if(curCookWayType != null && curCookWayType == -1)
		{
			//“其它”类别面板不统计已点个数
			curTypeSelItemCount = null;
			return;
		}
		
		// Reads the saved rows directly on the calling thread, which is the event thread when this
		// is called from done().
		Set []writeAndNonWrite = getWriteAndNonWrite(new ZuoFaIfImp());
		Set handWriteZfs = writeAndNonWrite[0];
		Set comZfs = writeAndNonWrite[1];
		
		//记录当前面板下面已点菜品做法个数
		curTypeSelItemCount = 0;
		
		// The clear button looks active when anything is saved and the handwrite button when a
		// handwritten row exists. Each method button whose name is saved is highlighted and
		// counted.
		for(int i = 0; i < cookWayPanel.getBtnNum(); i++)
		{
			ButtonWrapper btn = cookWayPanel.getBtnAt(i);
			Action action = btn.getAction();
			if(action instanceof ClearCookWayAction)
			{
				//清除按钮
				if(!handWriteZfs.isEmpty() || !comZfs.isEmpty())
				{
					btn.setBackgroundImage(typeBtnBg);
				}
				else 
				{
					btn.setBackgroundImage(greyBtnBg);
				}
				
			}
			else if(action instanceof EtfHandAction)
			{
				//手写按钮
				if(!handWriteZfs.isEmpty())
				{
					btn.setBackgroundImage(typeBtnBg);
				}
				else 
				{
					btn.setBackgroundImage(greyBtnBg);
				}
			}
			else 
			{
				// Any action other than clear or handwrite is cast to CookWayAction.
				CookWayAction cwAction = (CookWayAction)action;
	
				// Matching is by name, so every button sharing a saved name is highlighted and
				// each one adds to the count.
				if(comZfs.contains(cwAction.name))
				{
					btn.isSelected("MAIN_SCOPE");
					curTypeSelItemCount++;
				}
				else 
				{
					btn.setBackgroundImage(itemBtnBg);
				}
			}
		}
	}
	
	//西面做法类型分区
	private Integer curCookWayType;
	/**
	 * Category pager built by createWestPanel as 6 rows by 1 column, so addBtnToPane gets six
	 * slots per page.
	 */
	private PanelCanBeTurnedForBtn cookWayTypePanel;
	
	//中间做法按钮面板
	private PanelCanBeTurnedForBtn cookWayPanel;
	
	//西面做法类型分区更多按钮面板
	private PanelCanBeTurnedForBtn moreCookWayTypePanel;
	
	//中间MainPanel
	private JPanel centerPanel;
	
	/**
	 * 创建西面的类型面板
	 * @return  
	 */
	private JPanel createWestPanel() 
	{
		// Six rows and one column give onePageCount 6 in addBtnToPane.
		cookWayTypePanel = new PanelCanBeTurnedForBtn(6, 1);
		cookWayTypePanel.reflash(); 
		
		return cookWayTypePanel.getBtnPanel();
	}
	
	@Override
	public void setBackAction(AbstractAction backAction)
	{
		// Requires createCenterPanel to have run. It changes only the method pane's back button,
		// and a later FanHui resets it to getActionToShowCaiPing.
		cookWayPanel.setBackBtnPara(backAction, getDianCaiDlg().getFontInBtn(), PopDlgBase.UP_FORWORD);
	}
	
	/**
	 * 创建中央主面板
	 * @return
	 */
	private JPanel createCenterPanel()
	{
			// centerPanel starts empty; showCenterPane later puts the method pane or the more
			// panel into it.
			DianCaiDlg dlg = getDianCaiDlg();
		    cookWayPanel = new PanelCanBeTurnedForBtn(6, 5);
		    cookWayPanel.setBackBtnPara(dlg.getActionToShowCaiPing(), dlg.getFontInBtn(), PopDlgBase.UP_FORWORD);
		    cookWayPanel.reflash();
		    
		    //用于做法分类的更多按钮翻页面板
		    moreCookWayTypePanel = new PanelCanBeTurnedForBtn(6, 5);
		    moreCookWayTypePanel.setBackBtnPara(dlg.getActionToShowCaiPing(), dlg.getFontInBtn(), PopDlgBase.UP_FORWORD);
		    moreCookWayTypePanel.reflash();
		    
			centerPanel = new TransparentPanel();
			
			return centerPanel;
	}
	
	
	/**
	 * 全部做法按钮被按下后的要进行的动作
	 *
	 */
	private class  ClassCookWayAction extends AbstractAction
	{

		public ClassCookWayAction()
		{
			// Label comes from the message source through getStr.
			super(getStr("DianCaiDlg.quanBuZuoFa"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			// Null selects the dish's own methods and highlights index 0 in reflashWestPanel.
			curCookWayType = null;
			reflashWestPanel();
			rebulidCenterPanel();
		}
	}
	
	/**
	 * 做法类型按钮被按下后的要进行的动作
	 *
	 */
	private class CookWayType extends AbstractAction
	{
		/**
		 * Read by reflashWestPanel to match this button against curCookWayType.
		 */
		Integer pid;
		
		public CookWayType(Integer pid, String name)
		{
			// The category name is the button label.
			super(name);
			this.pid = pid;
		}
		
		@Override
		public void actionPerformed(ActionEvent arg0) 
		{
			// Sets the category before both rebuilds, because reflashWestPanel and
			// CenterPaneBuilder read it.
			curCookWayType = pid;
			reflashWestPanel();
			rebulidCenterPanel();
		}
	}
	
	/**
	 * 更多按钮被按下后的要进行的动作
	 *
	 */
	private class MoreCookWayAction extends AbstractAction
	{	
		public MoreCookWayAction() 
		{
			super(getStr("DianCaiDlg.other"));
		}

		@Override
		public void actionPerformed(ActionEvent e) 
		{
			// -1 makes CenterPaneBuilder skip its query and show the more panel, and highlights
			// index 5.
			curCookWayType = -1;
			reflashWestPanel();
			rebulidCenterPanel();
		}
	}
	
	/**
	 * 已选做法按钮被按下后的动作
	 *
	 */
	private class YiXuanCookWayAction extends AbstractAction
	{
		public YiXuanCookWayAction()
		{
			// Label is a fixed string, not from the message source.
			super("已选做法");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			// The highlight uses curCookWayType as it is before the builder's done() sets it to
			// null.
			reflashWestPanel();
			YiXuanZuoFaPanebuilder builder = new YiXuanZuoFaPanebuilder();
			builder.execute();
		}
	}
	
	/**
	 * 清除做法
	 *
	 */
	private class ClearCookWayAction extends AbstractAction
	{
		public ClearCookWayAction()
		{
			super(getStr("DianCaiDlg.qingChu"));
		}
		
		@Override
		public void actionPerformed(ActionEvent event) 
		{
			
			// Deletes every saved row for this dish, handwritten ones included, except rows with
			// IsYaoQiu set, then propagates with a null name.
			new SwingWorker<Void,Void>()
			{

				@Override
				protected Void doInBackground() throws Exception
				{
					String sql = "\n";
					sql += "DELETE FROM ZuoFaInShiFa \n";
					sql += String.format("WHERE ShiFa = %d\n", getShiFaPid());
					sql += "     AND ISNULL(IsYaoQiu,0) = 0\n";
					SpringContextAdapter.getInstance().executeUpdateSql(sql);
					copyToOtherCaiPing(ShiFaPanel.g_ShowZuoFa,null,false);
					return null;
				}
				
				@Override
				protected void done() 
				{
					refreshZuoFaBtnStation();
				}
				
			}.execute();
		}
		
	}
	
	/**
	 * 客户特殊要求相关Action
	 * 手写做法Action
	 *
	 */
	private class EtfHandAction extends AbstractAction
	{
		public EtfHandAction()
		{
			super(getStr("DianCaiDlg.writerHandleBtn"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			// A null user from the authorisation check stops the handwrite action.
			if(checkAuthModName() == null)
			{
				return;
			}
			
			new SwingWorker<Void,Void>()
			{
				// Written in doInBackground and read in done(), where it is unboxed.
				Integer selected; 
				@Override
				protected Void doInBackground() throws Exception
				{
					String sql = "\n";
					sql += "SELECT COUNT(1)\n";
					sql += "FROM ZuoFaInShiFa zf\n";
					sql += "INNER JOIN CaiShiFa csf ON zf.Shifa = csf.PID\n";
					sql += String.format("WHERE csf.PID = %d AND IsHandWrited = 1\n", getShiFaPid());
					selected = (Integer)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
					// Exactly one handwritten row is removed and done() only refreshes. Zero rows
					// make done() open the handwrite dialogs. More than one deletes nothing.
					// copyToOtherCaiPing runs in every case.
					if(selected == 1)
					{
						sql = "DELETE FROM ZuoFaInShiFa \n";
						sql += String.format("WHERE ShiFa = %d AND IsHandWrited = 1\n", getShiFaPid());
						SpringContextAdapter.getInstance().executeUpdateSql(sql);

					}
					copyToOtherCaiPing(ShiFaPanel.g_ShowZuoFa,null,true);
					return null;
				}

				@Override
				protected void done() 
				{
					if(selected == 0)
					{
						addHandWrite();
					}
					else 
					{
						refreshZuoFaBtnStation();
					}
				}
			}.execute();
		}
	}
	
	/**
	 * 做法管理类权限
	 * @return
	 */
	private XiTongYongHu checkAuthModName()
	{
		// Looks up DlgManager from the Spring context and asks for the BuNengShouXueZuoFa right,
		// returning the authorising user or null.
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		AuthorizeDlg dlg = ((DlgManager)spring.getBean("DlgManager")).getAuthorizeDlg();
		return dlg.getTYQXAuthUser("BuNengShouXueZuoFa", "BuNengShouXueZuoFa.authTips", true);
	}
	
	/**
	 * 添加手写做法
	 */
	private void addHandWrite() 
	{
		// Two dialogs in turn: an extra price, then the handwritten text. Each result is read
		// after setVisible returns, and cancelling either one adds nothing. The price dialog is
		// cleared before and after use.
		XiuGaiJiaGeDlg zuoFaJiaGeDlg = getDianCaiDlg().getDlgManager().getXiuGaiJiaGeDlg();
		zuoFaJiaGeDlg.setLbl(getStr("XiuGaiJiaGeDlg.fuJiaJiaGe"));
		zuoFaJiaGeDlg.clearInputValue();
		zuoFaJiaGeDlg.setVisible(true);
		if (!zuoFaJiaGeDlg.getDataChanged()) { return; }

		final BigDecimal zuoFaJiaGe = zuoFaJiaGeDlg.getCurJiaGe();
		zuoFaJiaGeDlg.clearInputValue();

		ETFHandDlg writerDlg = getDianCaiDlg().getDlgManager().getETFHandDlg();
		writerDlg.reflash(getStr("DianCaiDlg.writerHandleBtn"));
		writerDlg.setVisible(true);

		final String zuoFaName = writerDlg.getWriterInputValue();
		if (!writerDlg.getDataChanged() || zuoFaName == null || "".equals(zuoFaName)) { return; }
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception 
			{
				String sql = "\n";
				sql += "SELECT xfcp.BuMen\n";
				sql += "FROM CaiShiFa csf\n";
				sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.PID = csf.Cai\n";
				sql += String.format("WHERE csf.PID = %d \n", getShiFaPid());
				// The ordered dish's department, with null replaced by an empty string before
				// quoting.
				String buMen = (String) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
				if (buMen == null) {
					buMen = "";
				}
				
				// Whether a handwritten method takes service fee and discount comes from global
				// parameters, defaulting to false.
				Boolean bShuFuWuFei = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HandWriteZuoFaShuFuWuFei, false);
				Boolean bCanYiDaZhe = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HandWriteCanYiDaZhe, false);
				
				//获取当前操作用户
				XiTongYongHu usrTmp = GlobalInfo.getInstance().getUser();

				sql = "INSERT INTO ZuoFaInShiFa\n";
				sql += "\t([Name]\n";
				sql += "          ,BuMen\n";
				sql += "          ,JiaGe\n";
				sql += "          ,YaoChengYuShuLiang\n";
				sql += "          ,ShuFuWuFei\n";
				sql += "          ,CanYiDaZhe\n";
				sql += "          ,ChengBenDanJia\n";
				sql += "          ,ShiFa\n";
				sql += "          ,IsHandWrited,Writer)\n";
				sql += "VALUES( \n";
				sql += String.format("'%s'\n", escapeSql(zuoFaName));
				sql += String.format("       ,'%s' \n", escapeSql(buMen));
				sql += String.format("       ,%s \n", zuoFaJiaGe.toString());
				// Quantity-linked and cost columns are written as 0 and IsHandWrited as 1, with
				// the current staff member as writer.
				sql += "       ,0\n";
				sql += String.format("       ,%s\n", bShuFuWuFei? 1 : 0);
				sql += String.format("       ,%s\n", bCanYiDaZhe? 1 : 0);
				sql += "       ,0\n";
				sql += String.format("       ,%d\n", getShiFaPid());
				sql += "       ,1 \n";
				sql += String.format("       ,'%s') \n", escapeSql(usrTmp.getStaffName()));
				SpringContextAdapter.getInstance().executeUpdateSql(sql);
				
				copyToOtherCaiPing(ShiFaPanel.g_ShowZuoFa, zuoFaName, true);
				return null;
			}

			@Override
			protected void done() 
			{
				// Runs on the event thread after the insert and propagation, so the handwrite
				// button shows as active.
				refreshZuoFaBtnStation();
			}
		}.execute();
	}

}
