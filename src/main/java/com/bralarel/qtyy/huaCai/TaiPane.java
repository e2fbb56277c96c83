/*
 * Shows a strip of area filter buttons above a grid of bill buttons, each bill button carrying its
 * dish totals and a status background. Picking an area stores its ID in curTaiQuID and rebuilds
 * the strip, and every rebuild of the strip then reloads the bill grid, so the grid always follows
 * the current filter. The grid reload queries dish rows in the background, keeps those for this
 * workstation's departments and the chosen area, and folds them per bill. It then builds the
 * buttons and the tipInfo text on the event thread. Clicking a bill button opens a detail dialog
 * for that bill and reloads the grid again.
 */
package com.bralarel.qtyy.huaCai;

import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaiPane extends TransparentPanel
{
	public TaiPane()
	{
	}
	
	/**
	 * initComponents and every reload read parent, so this is the constructor that leaves the
	 * panel usable; the no-argument one builds nothing.
	 */
	public TaiPane(PopDlgBase parent)
	{
		this.parent = parent;
		initComponents();
	}

	public void initComponents()
	{
		// By the cell arguments, the area strip takes one of nine rows and the bill grid the other
		// eight.
		GridBagLayoutEx gx = new GridBagLayoutEx(9,1,new Insets(0,0,0,0));
		gx.addComponent(createTaiQuPane(), 0, 0, 1, 1);
		gx.addComponent(createTaiPane(), 0, 1, 1, 8);

		gx.doLayout(this);
	}
	
	public void reflash()
	{
		reflashTaiQuPanel();
	}
	
	private class ActionQuanBu extends AbstractAction
	{
		ActionQuanBu()
		{
			super(parent.getStr("DspTaiDlg.quanBu"));
		}
		
		public void actionPerformed(ActionEvent e)
		{
			// A null ID means no area filter: the bill query's filter is skipped when
			// PopDlgBase.isNull(curTaiQuID) holds, and no area button gets the selected look.
			curTaiQuID = null;
			reflashTaiQuPanel();
		}
	}
	
	private class ActionTaiQu extends AbstractAction
	{
		String taiQuID;
		ActionTaiQu(String taiQuID, String taiQuName)
		{
			super(taiQuName);
			this.taiQuID = taiQuID;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			curTaiQuID = taiQuID;
			reflashTaiQuPanel();
		}
	}
	
	
	private JPanel createTaiQuPane()
	{
		taiQuPanel = new PanelCanBeTurnedForBtn(1,8);
		taiQuPanel.reflash();
				
		ButtonWrapper leftBtn = new ButtonWrapper(taiQuPanel.getUpAction(), DspTaiDlg.LEFT_FORWORD);
		leftBtn.setFont(parent.getFontInBtn());
		
		ButtonWrapper rightBtn = new ButtonWrapper(taiQuPanel.getDownAction(), DspTaiDlg.RIGHT_FORWORD);
		rightBtn.setFont(parent.getFontInBtn());
		
		// Per the cell arguments, the area buttons span eight of ten columns and the two paging
		// buttons take the last two.
		GridBagLayoutEx gx = new GridBagLayoutEx(1,10, new Insets(0,0,0,3));
		
		gx.addComponent(taiQuPanel.getBtnPanel(), 0, 0, 8, 1);
		gx.addComponent(leftBtn, 8, 0, 1, 1);
		gx.addComponent(rightBtn, 9, 0, 1, 1);
		
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		
		return panel;
	}
	
	private JPanel createTaiPane()
	{
		taiPanel = new PanelCanBeTurnedForBtn(8,10);
		taiPanel.reflash();
		
		JImagePane panel = new JImagePane();
		panel.setBackgroundImage("default.png","Centre");
		panel.setLayout(new BorderLayout());
		panel.add(taiPanel.getBtnPanel(), BorderLayout.CENTER);
		return PanelWraper.getBordPanel(panel, PopDlgBase.BORDER_TOP, null,PopDlgBase.BORDER_BUTTOM, null);
	}
	
	public void reflashTaiQuPanel()
	{
		new SwingWorker<Void, Void>()
		{
			List<Object[]> data;
			@Override
			protected Void doInBackground() throws Exception
			{
				String sql = "";
				sql += "SELECT ZuoTaiQuYuID\n";
				sql += "       ,ZuoTaiQuYuName\n";
				sql += "FROM ZuoTaiQuYu\n";
				// Rows come back highest ShowOrder first, and the buttons are added in that order
				// after the all-areas button.
				sql += "ORDER BY ShowOrder DESC, ZuoTaiQuYuID ASC\n";
				data = parent.executeSqlRetList(sql);
				
				return null;
			}
			@Override
			protected void done()
			{
				try
				{
					get();
				}
				catch(Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
					return;
				}
				// Runs only when the query succeeded; on failure the old buttons stay and the bill
				// grid is not reloaded.
				taiQuPanel.removeAllBtn();
				// 全部
				btnQuanBu = new ButtonWrapper(new ActionQuanBu());
				btnQuanBu.setFont(parent.getFontInBtn());
				taiQuPanel.addBtn(btnQuanBu);
				
				if(curTaiQuID == null || curTaiQuID.equals(""))
				{
					btnQuanBu.isSelected("OPTION_SCOPE");
				}
				else
				{
					btnQuanBu.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
				}
				
				for(Object[] v: data)
				{
					String id = (String)v[0];
					String name = (String)v[1];
					
					ButtonWrapper btn = new ButtonWrapper(new ActionTaiQu(id,name));
					// The current ID is matched against each row, so a stale ID that no longer
					// exists leaves every area button plain.
					if(id.equals(curTaiQuID))
					{
						btn.isSelected("OPTION_SCOPE");
					}
					else
					{
						btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);	
					}
					btn.setFont(parent.getFontInBtn());
					taiQuPanel.addBtn(btn);
				}
				taiQuPanel.reflash();
				// Chained here so the grid reload sees the curTaiQuID that the strip was just
				// drawn with.
				reflashTaiPanel();
			}
		}.execute();
	}
		
	private void reflashTaiPanel()
	{
		new SwingWorker<Void, Void>()
		{
			Map<String, Object[]> xfdInfos;
			boolean failed;
			@Override
			protected Void doInBackground() throws Exception
			{	
				try
				{
					// 本工作站对应的出品部门
					Prn_WorkStation ws = parent.getQjcsManager().getWorkstation();
					
					String sql = "";
					sql += "SELECT dt.[Name]\n";
					sql += "FROM Prn_Department dt\n";
					sql += "INNER JOIN Prn_WsAndDet ws_dt ON ws_dt.Department = dt.PID\n";
					sql += String.format("WHERE ws_dt.WorkStation = %d\n", ws.getPID());
					
					List<String> cpbmNames = parent.executeSqlRetList(sql);
					Set<String> setCpbm = new HashSet<String>();
					for(String cpbm: cpbmNames)
					{
						setCpbm.add(cpbm);
					}
					
					Integer allOTTime = parent.getQjcsManager().getIntValue(
						"DeFaultTime");
					
					sql = "SELECT xfd.XiaoFeiDanID\n";
					sql += "       ,xfd.XiaoFeiDanName\n";
					sql += "       ,xfcp.PID\n";
					// ws is 1 when the dish still has something to serve. With more than one
					// CaiShiFa row, it is 1 if any row's ID is not 'YS'. Otherwise it is 1 when
					// the ordered quantity exceeds the served quantity.
					sql += "       ,CASE WHEN zf.zfs IS NOT NULL AND zf.zfs > 1 THEN zf.ws\n";
					sql += "             WHEN XiaoFeiShuLiang > xfcp.YiShangCaiShuLiang THEN 1\n";
					sql += "             ELSE 0 END ws\n";
					sql += "       ,xfcp.XiaFeiCaiPingName\n";
					sql += "       ,xfcp.SCZhuangTai\n";
					// Seconds since ordering minus the time limit, so a positive value means
					// overdue. With a 15-minute limit and a dish ordered 20 minutes ago: 1200 -
					// 900 = 300.
					sql += "       ,DATEDIFF(SECOND, xfcp.DianCaiShiJian, GETDATE())\n";
					
					// A global DeFaultTime overrides the per-dish limit chain. The chain runs dish
					// row, dish, small category, big category, then 15 minutes.
					if(allOTTime != null)
						sql += String.format("       - 60 * %d overTime\n",allOTTime);
					else
						sql += "       - 60 * ISNULL(xfcp.OverTime, ISNULL(cp.OverTime,ISNULL(cpxl.OverTime,ISNULL(cpdl.OverTime, 15))) ) overTime\n";
					
					sql += "       ,ISNULL(xfcp.ChuPingBuMen,xfcp.BuMen) cpbm\n";
					sql += "       ,xfd.TaiQuHao tqh\n";
					sql += "FROM XiaoFeiCaiPing xfcp\n";
					sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
					sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingId = cp.CaiPingID\n";
					sql += "INNER JOIN CaiPingXiaoLei cpxl ON cp.XiaoLei = cpxl.PID\n";
					sql += "INNER JOIN CaiPingDaiLei cpdl ON cpxl.DaiLei = cpdl.PID\n";
					sql += "LEFT JOIN (SELECT xfcp.PID\n";
					sql += "                   ,COUNT(1) zfs\n";
					sql += "                   ,MAX(CASE WHEN ISNULL(csf.[CaiShiFaID],'') <> 'YS' THEN 1\n";
					sql += "                             ELSE 0 END) ws\n";
					sql += "            FROM CaiShiFa csf\n";
					sql += "            INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
					sql += "            GROUP BY xfcp.PID) zf ON zf.PID = xfcp.PID\n";
					sql += "WHERE xfcp.XiaoFeiShuLiang > 0\n";
					sql += "      AND xfcp.SCZhuangTai <> 'DSD'\n";
					// Rows arrive ordered by TaiHao and the map keeps insertion order, so bill
					// buttons appear in that order.
					sql += "ORDER BY xfd.TaiHao ASC\n";
					
					List<Object[]> xfcpInfos = parent.executeSqlRetList(sql);
					xfdInfos = new LinkedHashMap<String, Object[]>(); // 同一台需要根据优先级显色
					Set<Integer> xfcpPids = new HashSet<Integer>();
					Boolean hasOverTime = false;
					
					for(Object[] v: xfcpInfos)
					{
						String xfdId = (String)v[0];
						String xfdName = (String)v[1];
						Integer xfcpPID = (Integer)v[2];
						Integer weiShang = (Integer)v[3];
						String xfcpName = (String)v[4];
						String xfcpStation = (String)v[5];
						Integer overTime = (Integer)v[6];
						String cpbm = (String)v[7];
						String taiQuId = (String)v[8];
						
						// Rows are dropped when their department is not served by this
						// workstation, when an area is selected and the row is in another area, or
						// when the dish PID was already counted.
						if(!setCpbm.contains(cpbm)
							|| (!PopDlgBase.isNull(curTaiQuID) && !curTaiQuID.equals(taiQuId)) // 如果选中某个台区 					
							|| xfcpPids.contains(xfcpPID))
						{
							continue;
						}
						
						// 同一菜品只统计一次
						xfcpPids.add(xfcpPID);
						String taiBgImg = zhengChangBg;
						// Width in seconds of the warning band before a dish becomes overdue.
						Integer second = parent.getQjcsManager().getIntValue(
							QJCSManager.g_CaiJiangCaoShiTips, 1);
						// 有未上的菜且已超时
						if(weiShang == 1 && overTime > 0)
						{
							hasOverTime = true;
							taiBgImg = outTimeBg;
						}
						else if(overTime>-second)
						{
							taiBgImg = preOutTimeBg;
						}
						
						// Status 'YCC' replaces whichever time-based image was chosen for this
						// row.
						if("YCC".equals(xfcpStation))
						{
							taiBgImg = yiCuiCaiBg;
						}
						
						Object[] xfdInfo = xfdInfos.get(xfdId);
						// 消费单，总数，未上
						if(xfdInfo == null)
						{
							// Slots: bill ID, bill name, dish count, not-served count, background
							// path.
							xfdInfo = new Object[]{
								xfdId, xfdName, 0/*总数*/, 0/*未上*/, taiBgImg};
							xfdInfos.put(xfdId, xfdInfo);
						}
						
						Integer allNum = (Integer)xfdInfo[2];
						allNum++;
						
						Integer wsNum = (Integer)xfdInfo[3];
						
						if(weiShang == 1)
						{
							wsNum++;
						}
						
						xfdInfo[2] = allNum;
						xfdInfo[3] = wsNum;
						
						// 背景图的优先级
						if(!taiBgImg.equals(xfdInfo[4])&& !yiCuiCaiBg.equals(xfdInfo[4])&&
							!outTimeBg.equals(xfdInfo[4])) // 超时最高
						{
							// 用最新的
							xfdInfo[4] = taiBgImg;
						}
						
						// 未上为0，用空台背景
						if(wsNum == 0)
							xfdInfo[4] = DspTaiDlg.kongtaiBtnBg;
					}
					
					((HuaCaiDlg)parent).setHasOverTime(hasOverTime);
				}
				catch(Exception e)
				{
					failed = true;
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				
				return null;
			}
			
			@Override
			protected void done()
			{
				// A failed reload leaves the grid as it was, as CaiPane's reload does.
				if(failed) return;
				taiPanel.removeAllBtn();
				int allWsNum = 0;
				for(Object[] v: xfdInfos.values())
				{
					String billID = (String)v[0];  
					String billName = (String)v[1]; 
					Integer allNum = (Integer)v[2];
					Integer wscNum = (Integer)v[3];
					// Bills with nothing left to serve are still shown, but they add zero here.
					allWsNum += wscNum;
					String bgPath = (String)v[4];
					
					TaiBtn btn = new TaiBtn(billName, billID, allNum, wscNum);
					btn.setBackgroundImage(bgPath);
					btn.setFont(parent.getFontInBtn());
					taiPanel.addBtn(btn);
				}
				taiPanel.reflash();
				
				// The tip carries the number of bills shown and the sum of their not-served
				// dishes. For example, bills with 2, 0 and 1 not served give "3" and "3".
				tipInfo = parent.getMessageSource().getMessage("HuaCaiDlg.taiInfoTip",
					new String[]{String.valueOf(xfdInfos.size()),
						String.valueOf(allWsNum)});
			}
		}.execute();
	}
	
	/**
	 * Exposes the bill grid's up and down actions so controls outside this panel can page the
	 * grid.
	 */
	public Action getUpAction()
	{
		return taiPanel.getUpAction();
	}
	
	public Action getDownAction()
	{
		return taiPanel.getDownAction();
	}
	
	private class TabAction extends AbstractAction
	{
		String taiName;
		String xfdID;
		TabAction(String tabName, String billId)
		{
			this.taiName = tabName;
			xfdID = billId;
		}

		public void actionPerformed(ActionEvent e)
		{
			TaiOfCaiInfoDlg dlg = parent.getDlgManager().getTaiOfCaiInfoDlg();
			dlg.setTitle(taiName);
			dlg.setXfdID(xfdID);
			// The dialog is loaded for this bill before it is shown. The grid is reloaded once
			// setVisible returns.
			dlg.reflash();
			dlg.setVisible(true);
			reflashTaiPanel();
		}
	}
	
	/**
	 * A bill button whose action opens that bill's detail dialog. Its paint draws the counts over
	 * the background image.
	 */
	private class TaiBtn extends ButtonWrapper
	{
		private String xfdName;
		private Integer allNumm;
		private Integer wsNum;
		/**
		 * 画菜界面中的台位按钮
		 * 
		 * @param xfdName
		 *            消费单名称
		 * @param xfdID
		 *            消费单ID
		 * @param allNumm
		 *            菜品总数
		 * @param wsNum
		 *            未上菜品数
		 */
		public TaiBtn(String xfdName, String xfdID, Integer allNumm, Integer wsNum)
		{
			super(new TabAction(xfdName, xfdID));
			this.xfdName = xfdName;
			this.allNumm = allNumm;
			this.wsNum = wsNum;
		}

		/**
		 * Draws after the normal button paint, on a copy of the Graphics that is disposed at the
		 * end. For a 100×80 button, the name gets the band from y 10 to 40. The not-served count
		 * is drawn in red over x 0–50 and y 40–80, the slash over x 30–70, and the total over x
		 * 50–100.
		 */
		public void paint(Graphics g)
		{
			super.paint(g);
			Graphics2D g2d = (Graphics2D)g.create();
			
			Font font = parent.getFontInBtn();
			g2d.setFont(font);
			
			// 画台名
			PopDlgBase.drawStr(xfdName, g2d,
				0, 10, getWidth(), (int)(getHeight() * 0.5), font);
			
			// 画未上
			Color oldColor = g2d.getColor();
			g2d.setColor(Color.red);
			PopDlgBase.drawStr(String.valueOf(wsNum), g2d,
				0, (int)(getHeight() * 0.5), getWidth()/2, getHeight(), font);
			g2d.setColor(oldColor);
			
			// 画/
						
			PopDlgBase.drawStr("/", g2d,
				getWidth()/2-20, (int)(getHeight() * 0.5), getWidth()/2+20, getHeight(), font);
			
			// 画总数
			PopDlgBase.drawStr(String.valueOf(allNumm), g2d,
				getWidth()/2, (int)(getHeight() * 0.5), getWidth(), getHeight(), font);
			g2d.dispose();
		}
	}
	
	/**
	 * These four background paths are used for overdue, normal, 'YCC' and warning rows, in that
	 * order.
	 */
	private String outTimeBg = PopDlgBase.getImgPath("button_backgroup/", "5r.png");
	private String zhengChangBg = PopDlgBase.getImgPath("button_backgroup/", "1r.png");
	private String yiCuiCaiBg = PopDlgBase.getImgPath("button_backgroup/", "3r.png");
	private String preOutTimeBg = PopDlgBase.getImgPath("button_backgroup/", "6r.png");
	
	/**
	 * Shared by the area actions, which write it, and both reloads, which read it.
	 */
	private String curTaiQuID;
	private PanelCanBeTurnedForBtn taiQuPanel;
	private PanelCanBeTurnedForBtn taiPanel;
	private ButtonWrapper btnQuanBu;
	private Logger logger = LoggerFactory.getLogger(getClass());
	private PopDlgBase parent;
	/**
	 * Written on the event thread at the end of each successful grid reload.
	 */
	private String tipInfo;

	public void setTipInfo(String tipInfo)
	{
		this.tipInfo = tipInfo;
	}

	public String getTipInfo()
	{
		return tipInfo;
	}
}
