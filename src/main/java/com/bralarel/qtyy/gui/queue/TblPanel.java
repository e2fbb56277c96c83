/*
 * Shows the tables a queued customer can be seated at, and assigns one of them to a queue bill. A
 * row of table-type buttons with counts sits on top, a paged grid of table buttons fills the
 * middle, and a column of area buttons sits on the right. Each of these is a
 * PanelCanBeTurnedForBtn refilled by a SwingWorker that queries through queueDlg in doInBackground
 * and rebuilds its buttons in done. The filters curTblType, curTblArea and dspType are shared
 * state: button actions change them and then call the refresh methods. A background thread also
 * refreshes the grid and the type row every three seconds, and setQueueDlg must run before init
 * because building the panels already reads fonts and strings from queueDlg.
 */
package com.bralarel.qtyy.gui.queue;

import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TblPanel extends TransparentPanel
{
	/**
	 * SHOW_NORMAL lists tables without an unsettled bill joined to them; SHOW_BUSY lists tables
	 * that have one.
	 */
	public static enum DspType{SHOW_NORMAL,SHOW_BUSY}
		
	public void init()
	{
		GridBagLayoutEx gx = new GridBagLayoutEx(8, 10, new Insets(0, 0, 0, 0));
		gx.addComponent(crtTblTypePanel(), 0, 0, 10, 1);
		// crtTblPanel must run before crtTblAreaPanel, because the page buttons built there take
		// their actions from tblPanel.
		gx.addComponent(crtTblPanel(), 0, 1, 9, 7);
		gx.addComponent(crtTblAreaPanel(), 9, 1, 1, 7);
		gx.doLayout(this);
		
		// The polling thread never ends. Each pass only schedules two SwingWorkers and sleeps 3000
		// ms, and any exception is logged so the loop carries on. The area row is not part of this
		// cycle; it reloads only through reflash or the area actions.
		new Thread(new Runnable(){
			@Override
			public void run()
			{
				while(true)
				{					
					try
					{
						reflashTblPanel();
						reflashTblTypePanel();
						Thread.sleep(3000);
					}
					catch(Exception e)
					{
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
				}
			}
		}).start();
	}
	
	/**
	 * Reloads the type row and the area row. The area worker's done step then reloads the grid, so
	 * all three panels end up refreshed.
	 */
	public void reflash()
	{
		reflashTblTypePanel();
		reflashTblAreaPanel();
	}
	
	public void setQueueDlg(PopDlgBase queueDlg)
	{
		// The dialog given here runs every query and supplies the fonts and message strings for
		// the whole panel.
		this.queueDlg = queueDlg;
	}
	
	public PopDlgBase getQueueDlg()
	{
		return this.queueDlg;
	}
	
	//转义SQL字符串字面量中的单引号
	private static String escapeSql(String s)
	{
		// Applied to every value spliced into the SQL in this class. For example, A'1 becomes
		// A''1, and null stays null.
		return s == null ? null : s.replace("'", "''");
	}
	
	/**
	 * Fills the type row. The background step gathers every name from AllTblName of unsettled
	 * bills. It then counts, per type, the tables that have no unsettled bill and no such name
	 * (kt), beside all tables of that type (allT).
	 */
	private void reflashTblTypePanel()
	{
		new SwingWorker<Void, Void>()
		{
			//台位类型名称  空台数量  总台数量
			List<Object[]> tblTypeInfo;
			@Override
			protected Void doInBackground() throws Exception
			{
				String sql = "";
				//配台
				Set<String> setPeiTai = new HashSet<String>();
				// AllTblName holds space-separated table names, e.g. "A01 A02" yields A01 and A02.
				// A null row becomes "", which splits into a single "" entry. Settled bills are left
				// out.
				sql  = "SELECT DISTINCT(ISNULL(AllTblName,''))\n";
				sql += "FROM XiaoFeiDan\n";
				sql += "WHERE ISNULL(MaiDanZhuangTai,'') <> 'YJZ'\n";
				List<String> lstPeiTai = queueDlg.executeSqlRetList(sql);
				// Duplicates across bills collapse in the set, so each name appears once in the IN
				// list.
				for(String peiTai:lstPeiTai)
				{
					String[] o = peiTai.split(" ");					
					for(String s:o)
					{
						setPeiTai.add(s);
					}
				}
				// Joins the names as quoted SQL literals in the set's iteration order; the set
				// {A01, A02} yields 'A01','A02' or 'A02','A01'.
				String strPeiTais = "";
				for(String peiTai:setPeiTai)
				{
					if(PopDlgBase.isNull(strPeiTais))
					{
						strPeiTais = String.format("'%s'", escapeSql(peiTai));
					}
					else
					{
						strPeiTais = String.format("%s,'%s'", strPeiTais, escapeSql(peiTai));
					}
				}
				sql  = "SELECT ztlxT.ZuoTaiLeiXingName\n";
				sql += "       ,SUM(CASE WHEN t.ds = 0 THEN 1 ELSE 0 END) kt\n";
				sql += "       ,COUNT(1) allT\n";
				sql += "FROM ZuoTaiLeiXing ztlxT\n";
				sql += "INNER JOIN (SELECT zt.ZuoTaiID\n";
				sql += "                  ,ztlx.ZuoTaiLeiXingID\n";
				// When there are no names, the NOT IN test is dropped, since an empty IN list is
				// not valid SQL.
				if(!PopDlgBase.isNull(strPeiTais))
				{
					// ds is zero only when no unsettled bill joins to the table and its name is in
					// no AllTblName. A table with one open bill gets ds 1, so allT counts it and
					// kt does not.
					sql += String.format("                  ,SUM(CASE WHEN xfd.TaiHao IS NULL AND zt.ZuoTaiName NOT IN (%s) THEN 0 ELSE 1 END) ds\n", strPeiTais);
				}
				else
				{
					sql += "                  ,SUM(CASE WHEN xfd.TaiHao IS NULL THEN 0 ELSE 1 END) ds\n";
				}
				sql += "           FROM ZuoTai zt\n";
				sql += "           INNER JOIN ZuoTaiLeiXing ztlx ON zt.LeiXing = ztlx.PID\n";
				sql += "           LEFT JOIN XiaoFeiDan xfd ON xfd.TaiHao = zt.ZuoTaiID AND ISNULL(xfd.MaiDanZhuangTai,'DMD') <> 'YJZ'\n";
				sql += "           GROUP BY zt.ZuoTaiID\n";
				sql += "                    ,zt.ZuoTaiName\n";
				sql += "                    ,ztlx.ZuoTaiLeiXingID\n";
				sql += "           ) t ON ztlxT.ZuoTaiLeiXingID = t.ZuoTaiLeiXingID\n";
				// Types whose AllowePeople is null or zero are left out, the same filter
				// reflashTblPanel uses.
				sql += "WHERE ztlxT.AllowePeople IS NOT NULL AND ztlxT.AllowePeople <> 0\n";
				sql += "GROUP BY ztlxT.ZuoTaiLeiXingID\n";
				sql += "         ,ztlxT.ZuoTaiLeiXingName\n";
				sql += "ORDER BY ztlxT.ZuoTaiLeiXingID ASC\n";
				tblTypeInfo = queueDlg.executeSqlRetList(sql);
				return null;
			}
			
			@Override
			protected void done()
			{
				//默认显示第一个台位类型
				if(curTblType.equals("") && !tblTypeInfo.isEmpty())
				{
					// This runs only while no type is chosen, so a later poll keeps the user's
					// choice. Until this first load sets the type, reflashTblPanel queries with no
					// type filter.
					curTblType = (String)tblTypeInfo.get(0)[0];
				}
				
				// Buttons are rebuilt from scratch on each pass, so the highlight always follows
				// the current curTblType.
				tblTypePanel.removeAllBtn();
				for(Object[] v:tblTypeInfo)
				{
					String tblTypeName = (String)v[0];
					Integer kt = (Integer)v[1];
					Integer allT = (Integer)v[2];
					// The second column is kt, the free count, which the button stores as busyNum.
					ButtonWrapper btn = new TblTypeBtn(tblTypeName,kt,allT);						
					btn.setFont(queueDlg.getFontInBtn());
					if(curTblType.equals(tblTypeName))
					{						
						btn.setBackgroundImage(lookTaiBtnBg);
					}
					else
					{
						btn.setBackgroundImage(operBtnBg);
					}
					tblTypePanel.addBtn(btn);
				}
				tblTypePanel.reflash();
			}
		}.execute();			
	}
	
	private void reflashTblPanel()
	{
		// dspType is read once on the calling thread. The query and the button colours in done
		// then use the same mode, even if the user switches modes while the worker runs.
		final DspType showType = dspType;
		new SwingWorker<Void, Void>()
		{
			//台位名称
			List<String> tblNames;
			@Override
			protected Void doInBackground() throws Exception
			{
				String sql = "\n";
				sql += "SELECT zt.ZuoTaiName\n";
				sql += "FROM ZuoTai zt\n";
				sql += "INNER JOIN ZuoTaiLeiXing ztlx ON zt.LeiXing = ztlx.PID\n";
				sql += "INNER JOIN ZuoTaiQuYu ztqy ON zt.TaiQu = ztqy.PID\n";
				sql += "LEFT JOIN XiaoFeiDan xfd ON xfd.TaiHao = zt.ZuoTaiID AND ISNULL(xfd.MaiDanZhuangTai,'DMD') <> 'YJZ'\n";
				// The join keeps only unsettled bills. In SHOW_NORMAL a NULL TaiHao therefore
				// marks a free table, while SHOW_BUSY keeps the tables that have one.
				if(showType == DspType.SHOW_NORMAL)
				{
					sql += "WHERE xfd.TaiHao IS NULL\n";
				}
				else
				{
					sql += "WHERE xfd.TaiHao IS NOT NULL\n";
				}
				// An empty filter value means that column is not filtered.
				if(!curTblType.equals(""))
				{
					sql += String.format("      AND ztlx.ZuoTaiLeiXingName = '%s'\n", escapeSql(curTblType));
				}
				if(!curTblArea.equals(""))
				{
					sql += String.format("      AND ztqy.ZuoTaiQuYuName = '%s'\n", escapeSql(curTblArea));
				}
				sql += "      AND ztlx.AllowePeople IS NOT NULL AND ztlx.AllowePeople <> 0\n";
				// Grouping by table collapses the rows a table gets when several unsettled bills
				// join to it, so each name appears once.
				sql += "GROUP BY zt.ZuoTaiID\n";
				sql += "         ,zt.ZuoTaiName\n";
				sql += "ORDER BY zt.ZuoTaiID\n";
				tblNames = queueDlg.executeSqlRetList(sql);
				
				//配台的去掉		
				Set<String> setPeiTai = new HashSet<String>();
				sql  = "SELECT DISTINCT(ISNULL(AllTblName,''))\n";
				sql += "FROM XiaoFeiDan\n";
				sql += "WHERE ISNULL(MaiDanZhuangTai,'') <> 'YJZ'\n";
				List<String> lstPeiTai = queueDlg.executeSqlRetList(sql);
				for(String peiTai:lstPeiTai)
				{
					String[] o = peiTai.split(" ");					
					for(String s:o)
					{
						setPeiTai.add(s);
					}
				}
				// Names found in AllTblName of unsettled bills are dropped in both modes, not only
				// in the free view.
				tblNames.removeAll(setPeiTai);
				
				//除去脏台的
				sql = "SELECT [Name] \n";
				sql += "FROM Bi_DirtyTbl\n";
				// Names from Bi_DirtyTbl are collected here and skipped when the buttons are built
				// in done.
				List<String> dirtyTblTmp = queueDlg.executeSqlRetList(sql);
				for(String tblId:dirtyTblTmp)
				{
					dirtyTbl.add(tblId);
				}
				
				//获取当前有排坐单使用的台号
				Date yyrq = queueDlg.getActionManager().getKaiTaiAction().getYingYeRiQi();
				// Tables already given to a queue bill with Status DD on the current business date
				// are skipped as well. The date comes from the open-table action and is compared
				// by day with DATEDIFF.
				sql = "SELECT TblName\n";
				sql += "       ,[ID]\n";
				sql += "FROM Bi_QueueBill\n";
				sql += "WHERE [Status] = 'DD'\n"; 
				sql += String.format("      AND DATEDIFF(DAY,YingYeRiQi,'%s') = 0\n", PopDlgBase.sdfDate.format(yyrq));
				List<Object[]> queueBills = queueDlg.executeSqlRetList(sql);
				for(Object[] queueBill:queueBills)
				{
					String tblName = (String)queueBill[0];
					usedTbl.add(tblName);
				}
				
				return null;
			}
			
			@Override
			protected void done()
			{
				// The grid is rebuilt on the event thread. reflash receives the current page
				// index, so a poll does not jump back to the first page.
				tblPanel.removeAllBtn();
				for(String tblName:tblNames)
				{
					if(!dirtyTbl.contains(tblName) && !usedTbl.contains(tblName))
					{
						ButtonWrapper btn = new ButtonWrapper(new TblAction(tblName),operBtnBg);
						btn.setFont(queueDlg.getFontInBtn());
						if(showType == DspType.SHOW_BUSY)
						{
							btn.setBackgroundImage(DspTaiDlg.zaiyongBtnBg);
						}
						else
						{
							btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
						}
						tblPanel.addBtn(btn);
					}
				}
				tblPanel.reflash(tblPanel.getBtnIdx().intValue());
				
				// Marks the active mode's button through isSelected and resets the other mode's
				// button to the plain background.
				if(showType == DspType.SHOW_BUSY)
				{
					btnBusy.isSelected("OPTION_SCOPE");
					
					btnNormal.setBackgroundImage(operBtnBg);
				}
				else
				{
					btnBusy.setBackgroundImage(operBtnBg);
					
					btnNormal.isSelected("OPTION_SCOPE");
				}
			}
			
			// These sets are created per worker, so names from an earlier poll never carry over.
			Set<String> dirtyTbl = new HashSet<String>();
			Set<String> usedTbl = new HashSet<String>();
		}.execute();
	}
	
	
	private void reflashTblAreaPanel()
	{
		new SwingWorker<Void, Void>()
		{
			List<String> tblAreas;
			@Override
			protected Void doInBackground() throws Exception
			{
				String sql = "\n";
				sql += "SELECT ZuoTaiQuYuName\n";
				sql += "FROM ZuoTaiQuYu\n";
				sql += "ORDER BY ZuoTaiQuYuID ASC\n";
				tblAreas = queueDlg.executeSqlRetList(sql);
				return null;
			}
			
			@Override
			protected void done()
			{
				// The all-areas button always comes first and is highlighted while curTblArea is
				// empty.
				ButtonWrapper btnAll = new ButtonWrapper(new AllTblAreaAction());
				btnAll.setFont(queueDlg.getFontInBtn());
				if(curTblArea.equals(""))
				{
					btnAll.setBackgroundImage(lookTaiBtnBg);
				}
				else
				{
					btnAll.setBackgroundImage(operBtnBg);
				}
				
				tblAreaPanel.removeAllBtn();
				tblAreaPanel.addBtn(btnAll);
				for(String tblArea:tblAreas)
				{
					ButtonWrapper btn = new ButtonWrapper(new TblAreaAction(tblArea));
					btn.setFont(queueDlg.getFontInBtn());
					if(curTblArea.equals(tblArea))
					{	
						btn.setBackgroundImage(lookTaiBtnBg);
					}
					else
					{
						btn.setBackgroundImage(operBtnBg);
					}
					tblAreaPanel.addBtn(btn);
				}
				
				tblAreaPanel.reflash();
				
				// Runs on the event thread after the area row is rebuilt, so every area change
				// also reloads the grid with the new filter.
				reflashTblPanel();
			}
		}.execute();			
	}
	
	private JPanel crtTblTypePanel()
	{
		tblTypePanel = new PanelCanBeTurnedForBtn(1, 10);
		//刷新按钮
		tblTypePanel.reflash();
		return tblTypePanel.getBtnPanel();
	}
		
	private JPanel crtTblAreaPanel()
	{
		//空台
		btnNormal = new ButtonWrapper(new NormalAction(),operBtnBg);
		btnNormal.setFont(queueDlg.getFontInBtn());
		//占用
		btnBusy = new ButtonWrapper(new BusyAction());
		btnBusy.setFont(queueDlg.getFontInBtn());
		//上页
		upBtn = new ButtonWrapper(tblPanel.getUpAction());
		upBtn.setText(queueDlg.getStr("DianCaiDlg.shangYe"));
		upBtn.setBackgroundImage(operBtnBg);
		upBtn.setFont(queueDlg.getFontInBtn());
		//下页
		downBtn = new ButtonWrapper(tblPanel.getDownAction());
		downBtn.setText(queueDlg.getStr("DianCaiDlg.xiaYe"));
		downBtn.setBackgroundImage(operBtnBg);
		downBtn.setFont(queueDlg.getFontInBtn());
		
		tblAreaPanel = new PanelCanBeTurnedForBtn(8, 1);
		
		return tblAreaPanel.getBtnPanel();
	}
	
	private JPanel crtTblPanel()
	{
		tblPanel = new PanelCanBeTurnedForBtn(8, 9, "QueueDlg.txx", queueDlg.getMessageSource());
		tblPanel.reflash();
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(PopDlgBase.BACKGROUP_COLOR);
		panel.add(tblPanel.getBtnPanel(),BorderLayout.CENTER);
		return panel;
	}
	
	public void setBtnNormal(ButtonWrapper btnNormal)
	{
		this.btnNormal = btnNormal;
	}

	public ButtonWrapper getBtnNormal()
	{
		return btnNormal;
	}
	
	public void setBtnBusy(ButtonWrapper btnBusy)
	{
		this.btnBusy = btnBusy;
	}

	public ButtonWrapper getBtnBusy()
	{
		return btnBusy;
	}
	
	public void setUpBtn(ButtonWrapper upBtn)
	{
		this.upBtn = upBtn;
	}

	public ButtonWrapper getUpBtn()
	{
		return upBtn;
	}
	
	public void setDownBtn(ButtonWrapper downBtn)
	{
		this.downBtn = downBtn;
	}

	public ButtonWrapper getDownBtn()
	{
		return downBtn;
	}
	
	public void setDspType(DspType dspType)
	{
		this.dspType = dspType;
	}

	public DspType getDspType()
	{
		return dspType;
	}
	
	public void setBillID(String billID)
	{
		this.billID = billID;
	}

	public String getBillID()
	{
		return billID;
	}
	
	public void setBillPid(Integer billPid)
	{
		this.billPid = billPid;
	}

	public Integer getBillPid()
	{
		return billPid;
	}
			
	/**
	 * Has no label of its own; TblTypeBtn paints the text. Choosing a type refreshes the type row
	 * to move the highlight and, through the area worker, the grid.
	 */
	private class TblTypeAction extends AbstractAction
	{
		String name;
		public TblTypeAction(String name)
		{
			super();
			this.name = name;
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			curTblType = name;
			reflash();
		}
	}
	
	private class TblAreaAction extends AbstractAction
	{
		String name;
		public TblAreaAction(String name)
		{
			super(name);
			this.name = name;
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Reloading the area row moves the highlight, and its done step then reloads the grid.
			curTblArea = name;
			reflashTblAreaPanel();
		}
	}
	
	private class AllTblAreaAction extends AbstractAction
	{
		public AllTblAreaAction()
		{
			super(queueDlg.getStr("DianCaiDlg.quanBu"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// An empty area value shows tables from all areas.
			curTblArea = "";
			reflashTblAreaPanel();
		}
	}
		
	private class TblAction extends AbstractAction
	{
		private String name;
		public TblAction(String name)
		{
			super(name);
			this.name = name;
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Without a bill set through setBillID, a click on a table does nothing.
			if(billID==null)
			{
				return;
			}
			
			String tips = String.format(queueDlg.getStr("QueueDlg.paiZuoTips"), name, billID);
			// Only OK continues; anything else cancels before the update.
			if(JOptionPane.OK_OPTION!=queueDlg.showConfirmDialog(tips))
			{
				return;
			}
			
			//更新到表中
			String sql = "";
			sql += "UPDATE Bi_QueueBill\n";
			sql += String.format("SET TblName = '%s'\n", escapeSql(name));
			// The chosen table name is written to the queue bill whose PID is billPid.
			sql += String.format("WHERE PID = %d\n", billPid);
			queueDlg.executeUpdateSql(sql);
			
			// Only a SelTblDlg is hidden; other dialogs stay open after the assignment.
			if(queueDlg instanceof SelTblDlg)
			{
				//关闭自己
				queueDlg.setVisible(false);
			}
						
			//打印排坐单
			sql = "SELECT ID\n";
			sql += "       ,TblTypeName\n";
			sql += "       ,TblName\n";
			sql += "FROM Bi_QueueBill\n";
			sql += String.format("WHERE PID = %d\n", billPid);
			// The bill is read back so the slip prints what is now stored for it. If no row is
			// found, nothing is printed.
			Object[] v = (Object[])queueDlg.executeSqlRetObj(sql);
			if(v == null)
			{
				return;
			}
			
			KaiTaiAction ac = queueDlg.getActionManager().getKaiTaiAction();
			// The common parameters from the open-table action get the bill ID, table type, table
			// name and the current time before the PaiZuoDan print job is created.
			Map paras =  ac.getComPara();
			paras.put("{@BillID}", v[0]);
			paras.put("{@TblType}", v[1]);
			paras.put("{@TblName}", v[2]);
			paras.put("{@OperatTime}", PopDlgBase.sdfTime.format(new Date()));						
			ac.createLMLPrintJob(PrintBillType.PaiZuoDan, paras, null);
		}
	}
	
	private class NormalAction extends AbstractAction
	{
		public NormalAction()
		{
			super(queueDlg.getStr("QueueDlg.kt"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Switching mode only reloads the grid, since the type counts do not depend on the
			// mode.
			setDspType(DspType.SHOW_NORMAL);
			reflashTblPanel();
		}
	}
	
	private class BusyAction extends AbstractAction
	{
		public BusyAction()
		{
			super(queueDlg.getStr("QueueDlg.zy"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			setDspType(DspType.SHOW_BUSY);
			reflashTblPanel();
		}
	}
	
	private class TblTypeBtn extends ButtonWrapper
	{
		String name;
		Integer busyNum;
		Integer allNum;
		public TblTypeBtn(String name, Integer busyNum, Integer allNum)
		{
			super(new TblTypeAction(name));
			this.name = name;
			this.busyNum = busyNum;
			this.allNum = allNum;
		}
		
		@Override
		public void paint(Graphics g)
		{
			super.paint(g);
			// Draws on a copy of the Graphics, so the font changes do not reach the caller's
			// context; the copy is disposed at the end.
			Graphics2D g2d = (Graphics2D)g.create();
			
			g2d.setFont(queueDlg.getFontInBtn());
			// The name gets the top half and the two count lines a quarter each. For a height of
			// 80, the vertical values passed are 0–40, 40–60 and 60–80; integer division gives the
			// same values for a height of 82.
			PopDlgBase.drawStr(name, g2d, 0, 0, getWidth(), getHeight()/4*2, queueDlg.getFontInBtn());
			
			g2d.setFont(queueDlg.getFontInStatusBar());
			// QueueDlg.tblType1 is filled with the kt value held in busyNum, and tblType2 with
			// allT.
			String kt = queueDlg.getMessageSource().getMessage("QueueDlg.tblType1", new String[]{busyNum.toString()});
			PopDlgBase.drawStr(kt, g2d, 0, getHeight()/4*2, getWidth(), getHeight()/4*3, queueDlg.getFontInStatusBar());
			
			String all = queueDlg.getMessageSource().getMessage("QueueDlg.tblType2", new String[]{allNum.toString()});
			PopDlgBase.drawStr(all, g2d, 0, getHeight()/4*3, getWidth(), getHeight(), queueDlg.getFontInStatusBar());
			g2d.dispose();
		}
	}
	
	private PopDlgBase queueDlg;
	
	//显示类型（占用?空台?）
	private DspType dspType = DspType.SHOW_NORMAL;
	
	//当前选中的台位类型 台位区域
	private String curTblType = "";
	/**
	 * An empty curTblType means no type filter until the first type load picks one. An empty
	 * curTblArea means all areas.
	 */
	private String curTblArea = "";
	
	//台位类型
	private PanelCanBeTurnedForBtn tblTypePanel;
	
	//台位
	private PanelCanBeTurnedForBtn tblPanel;
	
	private ButtonWrapper btnNormal;
	private ButtonWrapper btnBusy;
	//上下页
	private ButtonWrapper upBtn, downBtn;
	
	//台位区域
	private PanelCanBeTurnedForBtn tblAreaPanel;
	
	//总单pid和ID
	private Integer billPid;
	/**
	 * billID only gates TblAction and fills its prompt, while billPid selects the row that is
	 * updated and printed.
	 */
	private String billID;
	
	protected Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * operBtnBg is the plain button background; lookTaiBtnBg marks the selected type or area.
	 */
	private static final String operBtnBg = PopDlgBase.getImgPath("button_backgroup/", "2r.png");
	//当前选中台位类型的背景图
	private static final String lookTaiBtnBg = PopDlgBase.getImgPath("button_backgroup/", "3r.png");
}
