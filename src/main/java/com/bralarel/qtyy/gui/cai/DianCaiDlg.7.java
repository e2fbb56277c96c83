package com.bralarel.qtyy.gui.cai;
import com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer;
import com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfo;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.caiShiFa.ShiFaPanel;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class DianCaiDlg extends PopDlgBase
{
	private String xfdID;
	private PanelCanBeTurnedForBtn caiDaLeiPanel;
	private PanelCanBeTurnedForBtn caiXiaoLeiPanel;
	private PanelCanBeTurnedForBtn caiPingPanel;
	private PanelCanBeTurnedForBtn tscsPanel;
	private PanelCanBeTurnedForBtn tscpPanel;
	private ShiFaPanel shiFaPanel;
	private ButtonWrapper btnChaXun;
	private JPanel keXuaPanel;
	
	public static final String cdlBtnBg = getImgPath("button_backgroup/", "2r.png"); 
	public static final String caiBtnBg = PopDlgBase.getImgPath("button_backgroup/", "1r.png"); 
	public static final String guqingcaiBtnBg = PopDlgBase.getImgPath("button_backgroup/", "7r.png"); 

	//点菜单
	class ActionCaiDan extends AbstractAction
	{
		Integer pid;

		ActionCaiDan(String name, Integer pid)
		{
			this.pid = pid;
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>()
			{
				List<Object[]> xls;

				@Override
				protected Void doInBackground() throws Exception
				{
					//点菜单
					String sql = "";
					sql += "SELECT cl.PID,cl.CaiLeiName\n";
					sql += "FROM CaiLei cl\n";
					sql += "INNER JOIN  CaiDanCaiLei cdcl ON cdcl.CaiL = cl.PID\n";
					sql += "INNER JOIN CaiDan cd ON cdcl.CaiD = cd.PID\n";
					sql += String.format("WHERE cd.PID = %d\n",pid);
					sql += "ORDER BY cdcl.CaiDanCaiLeiID ASC\n";

					xls = executeSqlRetList(sql);
					return null;
				}

				@Override
				protected void done()
				{
					for(int i=0;i<caiDaLeiPanel.getBtnNum();i++)
					{
						ButtonWrapper btn = caiDaLeiPanel.getBtnAt(i);
						if(btn.getAction().equals(ActionCaiDan.this) == false)
						{
							btn.setBackgroundImage(cdlBtnBg);
						}
						else
						{
							btn.isSelected("OPTION_SCOPE");//选中
						}
					}
					
					caiXiaoLeiPanel.removeAllBtn();
					for(Object[] v : xls)
					{
						Integer pid = (Integer)v[0];
						String name = (String)v[1];
						ButtonWrapper btn = new ButtonWrapper(new ActionCaiLei(name, pid));
						btn.setFont(getFontInBtn());
						btn.setBackgroundImage(caiBtnBg);
						caiXiaoLeiPanel.addBtn(btn);
					}
					caiXiaoLeiPanel.reflash();
					
					//显示方式
					if(getShowXLInTop())
					{
						caiXiaoLeiPanel.getBtnAt(0).doClick();
					}
					else
					{
						showSubPanel(caiXiaoLeiPanel);
						if(caiXiaoLeiPanel.getBtnNum()==1)
						{
							caiXiaoLeiPanel.getBtnAt(0).doClick();
						}
					}
				}
			};
			worker.execute();
			
		}
	}

	private Integer curCaiXiaoLeiPID = null;
	//小类表
	class ActionCaiXiaoLei extends AbstractAction
	{
		Integer pid;
		ActionCaiXiaoLei(String name, Integer pid)
		{
			this.pid = pid;
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			curCaiXiaoLeiPID = pid;
			refXiaoLeiStatus(this);
			rebuildCaiPingPane(curCaiXiaoLeiPID);
		}
	}

	public void rebuildCaiPingPane(Integer xlPID, String likeStr)
	{

		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>()
		{
			Map<String, CaiInfo> caiSaleInfo;
			List<Object[]> cps;

			@Override
			protected Void doInBackground() throws Exception
			{
				String sql = "";

				sql = "SELECT cp.PID,cp.CaiPingID,cp.CaiPingName,cp.JiaGe,cp.ShiJia,cp.GuQing,cp.YuJingShuLiang\n";
				sql += "FROM CaiPing cp\n";
				sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n";
				sql += "WHERE cp.yinCan <> 1 \n";

				//小类
				if (xlPID != null)
				{
					sql += String.format("      AND xl.PID = %d\n", xlPID);
				}

				//like关键字
				if (likeStr != null)
				{
					String likeKey = likeStr.replace("'", "''");
					sql += String.format("      AND (cp.CaiPingID LIKE '%s%%' OR cp.FuZhuID LIKE '%s%%' OR cp.BieMing LIKE '%s%%' OR cp.PingYing LIKE '%s%%')\n",likeKey,likeKey,likeKey,likeKey);
				}

				//显示剩余菜品的问题
				if (isXianShiTblNull() == false)
				{
					sql += String.format("      AND cp.PID IN (%s) \n", getXianShiCaiPinPID());
					sql += String.format("      AND cp.PID NOT IN (%s) \n", getBuXianShiCaiPinPID());
				}

				//菜品餐段隐藏功能
				Object[] curCanDuan = null;
				if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CanDuanYingCangCaiZaiLouMianYouXiao, false) == false)
				{
					curCanDuan = getActionManager().getKaiTaiAction().getDanQianCanDuan();
				}
				if(curCanDuan != null)
				{
					sql += "      AND cp.PID NOT IN (SELECT H.Cai \n";
					sql += "                      FROM NM_HideFoodInCanDuan H\n";
					sql += String.format("                      WHERE H.CanDuan = %d)\n",curCanDuan[3]);
				}

				sql += "ORDER BY ISNULL(cp.ShowOrder,0) DESC,  cp.CaiPingID ASC \n";

				cps = executeSqlRetList(sql);
				caiSaleInfo = ShuLiangGuQingServer.getID2CaiSaleInfo(xfdID, xlPID, new String[0]);
				return null;
			}

			@Override
			protected void done()
			{
				caiPingPanel.removeAllBtn();
				for (Object[] v : cps)
				{
					Integer cpPID = (Integer) v[0];
					String cpID = (String) v[1];
					String cpName = (String) v[2];
					BigDecimal jiaGe = (BigDecimal) v[3];
					Byte shiJia = (Byte) v[4];
					Byte guQing = (Byte) v[5];
					BigDecimal bYuJingShuLiang = (BigDecimal) v[6];
					
					CaiInfo caiInfo = caiSaleInfo.get(cpID);
					String tips = getShuLiangTips(caiInfo, bYuJingShuLiang);

					ButtonWrapper btn = new BtnWithTips(new ActionCaiPing(cpPID, cpID, cpName, jiaGe, shiJia, null,false),cpName, jiaGe, tips);
					if ((guQing != null && guQing == 1)
							|| (caiInfo != null && caiInfo.shuLiang.compareTo(BigDecimal.ZERO) != 1))
					{
						btn.setBackgroundImage(guqingcaiBtnBg);
					}
					else
					{
						btn.setBackgroundImage(caiBtnBg);
					}

					btn.setFont(getFontInBtn());
					controlBtnTxt(btn, cpName, 8);

					caiPingPanel.addBtn(btn);
				}
				cps.clear();
				cps = null;
				caiPingPanel.reflash();
			}
		};

		worker.execute();
	}

	public void rebuildCaiPingPane(Integer xlPID)
	{
		showSubPanel(caiPingPanel);

		//默认编码点菜
		if (getFirstReflash() == true)
		{
			setFirstReflash(false);

			Boolean bmdc = QJCSInMemManager.getInstance().getBoolValue( QJCSManager.g_MoRenBianMaDianCai, false);
			if (bmdc == true)
			{
				btnChaXun.doClick();
				return;
			}
		}

		if (xlPID == null)
			return;

		rebuildCaiPingPane(xlPID,null);
	}

	//小类
	class ActionCaiLei extends AbstractAction
	{
		Integer pid;
		ActionCaiLei(String name, Integer pid)
		{
			super(name);
			this.pid = pid;
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			//默认编码点菜
			if (getFirstReflash() == true)
			{
				setFirstReflash(false);

				Boolean bmdc = getQjcsManager().getBoolValue(QJCSManager.g_MoRenBianMaDianCai, false);
				if (bmdc == true)
				{
					btnChaXun.doClick();
					return;
				}
			}
			
			SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>()
			{
				List<Object[]> cps;

				@Override
				protected Void doInBackground() throws Exception
				{
					String sql = "";

					sql = "SELECT cp.PID,cp.CaiPingID,cp.CaiPingName,cp.JiaGe,cp.ShiJia,cp.GuQing\n";
					sql += "FROM CPCaiPing cpcp\n";
					sql += "INNER JOIN CaiPing cp ON cp.PID = cpcp.CaiP\n";
					sql += "INNER JOIN CaiLei cl ON cl.PID = cpcp.CaiL\n";
					sql += String.format("WHERE cl.PID = %d AND cp.yinCan <> 1\n", pid);
					sql += "ORDER BY ISNULL(cp.ShowOrder,0) DESC ,cp.CaiPingID ASC\n";

					cps = executeSqlRetList(sql);
					return null;
				}

				@Override
				protected void done()
				{
					caiPingPanel.removeAllBtn();
					for (Object[] v : cps)
					{
						Integer cpPID = (Integer) v[0];
						String cpID = (String) v[1];
						String cpName = (String) v[2];
						BigDecimal jiaGe = (BigDecimal) v[3];
						Byte shiJia = (Byte) v[4];
						Byte guQing = (Byte) v[5];

						ButtonWrapper btn = new BtnWithTips(new ActionCaiPing(cpPID,cpID,cpName,jiaGe, shiJia,null,false),cpName, jiaGe, "");
						if (guQing != null && guQing == 1)
						{
							btn.isSelected("MAIN_SCOPE");
						}
						else
						{
							btn.setBackgroundImage(caiBtnBg);
						}

						btn.setFont(getFontInBtn());
						controlBtnTxt(btn,cpName,8);

						caiPingPanel.addBtn(btn);
					}
					caiPingPanel.reflash();
				
					showSubPanel(caiPingPanel);
				}
			};
			worker.execute();
		}
	}

	//特殊菜式
	class ActionTeShuCaiShi extends AbstractAction
	{
		ActionTeShuCaiShi()
		{
			super(getStr("DianCaiDlg.teShuCaiShi"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>()
			{
				List<Object[]> tscss;

				@Override
				protected Void doInBackground() throws Exception
				{
					String sql = "";
					sql += "SELECT PID,TeShuCaiShiName\n";
					sql += "FROM TeShuCaiShi\n";
					sql += "ORDER BY TeShuCaiShiID ASC \n";

					tscss = executeSqlRetList(sql);
					return null;
				}

				@Override
				protected void done()
				{
					if (tscss == null)
						return;

					for(int i=0;i<caiDaLeiPanel.getBtnNum();i++)
					{
						ButtonWrapper btn = caiDaLeiPanel.getBtnAt(i);
						if(btn.getAction().equals(ActionTeShuCaiShi.this) == false)
						{
							btn.setBackgroundImage(cdlBtnBg);
						}
						else
						{
							btn.isSelected("OPTION_SCOPE");//选中
						}
					}

					tscsPanel.removeAllBtn();
					for (Object[] v : tscss)
					{
						Integer pid = (Integer) v[0];
						String name = (String) v[1];

						ButtonWrapper btn = new ButtonWrapper(new ActionTeShuCaiLei(name,pid));
						btn.setBackgroundImage(caiBtnBg);
						btn.setFont(getFontInBtn());

						tscsPanel.addBtn(btn);
					}
					tscsPanel.reflash();
					if(tscsPanel.getBtnNum()==1)
					{
						tscsPanel.getBtnAt(0).doClick();
					}
					else
					{
						showSubPanel(tscsPanel);
					}

				}
			};
			worker.execute();

		}
	}

	class ActionTeShuCaiLei extends AbstractAction
	{
		Integer pid;
		ActionTeShuCaiLei(String name, Integer pid)
		{
			super(name);
			this.pid = pid;
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>()
			{
				List<Object[]> cps;
				private Map<String,CaiInfo> caiSaleInfo;

				@Override
				protected Void doInBackground() throws Exception
				{
					//特殊菜类
					String sql = "SELECT cp.PID,cp.CaiPingID,cp.CaiPingName,cp.JiaGe,cp.ShiJia,cp.GuQing,cp.YuJingShuLiang\n";
					sql += "FROM TeShuCaiShiCaiPing tscp\n";
					sql += "INNER JOIN CaiPing cp ON cp.PID = tscp.CaiP\n";
					sql += "INNER JOIN TeShuCaiShi tscs ON tscs.PID = tscp.TeShuCaiS\n";
					sql += String.format("WHERE tscs.PID = %d \n", pid);

					cps = executeSqlRetList(sql);

					String[] caiID = new String[cps.size()];

					for (int i = 0; i < caiID.length; i++)
					{
						caiID[i] = (String) cps.get(i)[1];// cai id
					}

					caiSaleInfo = ShuLiangGuQingServer.getID2CaiSaleInfo(
							xfdID, null, caiID);

					return null;
				}

				@Override
				protected void done()
				{
					if (cps == null)
						return;

					tscpPanel.removeAllBtn();
					for (Object[] v : cps)
					{
						Integer cpPID = (Integer) v[0];
						String cpID = (String) v[1];
						String cpName = (String) v[2];
						BigDecimal jiaGe = (BigDecimal) v[3];
						Byte shiJia = (Byte) v[4];
						Byte guQing = (Byte) v[5];
						BigDecimal bYuJingShuLiang = (BigDecimal) v[6];
						CaiInfo caiInfo = caiSaleInfo.get(cpID);
						String tips = getShuLiangTips(caiInfo, bYuJingShuLiang);


						ButtonWrapper btn = new BtnWithTips(new ActionCaiPing(
								cpPID, cpID, cpName, jiaGe, shiJia,null,false), cpName,
								jiaGe, tips);
						if ((guQing != null && guQing == 1)
								|| (caiInfo != null && caiInfo.shuLiang.compareTo(BigDecimal.ZERO) != 1))
						{
							btn.setBackgroundImage(guqingcaiBtnBg);
						}
						else
						{
							btn.setBackgroundImage(caiBtnBg);
						}
						
						btn.setFont(getFontInBtn());
						controlBtnTxt(btn, cpName, 8);

						tscpPanel.addBtn(btn);
					}
					tscpPanel.reflash();
					showSubPanel(tscpPanel);
				}
			};
			worker.execute();
		}
	}
	
	class ActionYiDianCai extends AbstractAction
	{
		Integer pid;

		ActionYiDianCai(Integer pid)
		{
			this.pid = pid;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			setCurXfcpPid(pid);
			reflashYiDanCaiPanel(false);
			
			keXuaPanel.removeAll();
			keXuaPanel.setLayout(new BorderLayout());
			keXuaPanel.add(shiFaPanel);
			keXuaPanel.updateUI();
			
			shiFaPanel.setXfcpPID(pid);
			shiFaPanel.setShowType(ShiFaPanel.g_ShowZuoFa);
			shiFaPanel.reflash();
		}
	}
}
