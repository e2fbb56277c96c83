/*
 * Shows a full-screen modal view of one bill's dishes, limited to the output departments of the
 * current workstation, with unserved portions in a left paged panel and served portions in a right
 * one. reflash queries the database on a SwingWorker thread and rebuilds both panels' buttons in
 * done on the event thread. Clicking an unserved button marks it served directly or opens
 * CaiToTaiDlg, depending on a setting. Clicking a served button, after an authorization check and
 * a confirmation, resets its served count to zero. A hidden text field takes scanner input, passes
 * the number to HuaCaiDlg.doScanningGun, then reloads; setXfdID must be called before reflash
 * because the query reads xfdID.
 */
package com.bralarel.qtyy.huaCai;

import com.bralarel.framework.beans.CaiZhuangTai;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

@SuppressWarnings("serial")
public class TaiOfCaiInfoDlg extends PopDlgBase {
	public TaiOfCaiInfoDlg() {
	}
	
	public TaiOfCaiInfoDlg(Window owner) {
		super(owner);
	}
	
	@Override
	public void initComponents()  {
		// The grid is ten rows in one column: the name row is row 0, the dish panel spans rows 1
		// to 8, and the button bar takes row 9.
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(createTaiNamePanel(), 0, 0, 1, 1);
		gx.addComponent(PanelWraper.getBordPanel(createCaiPanel(), BORDER_TOP, null, BORDER_BUTTOM, null), 0, 1, 1, 8);
		gx.addComponent(createToolBtnPanel(), 0, 9, 1, 1);
		
		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);
		
		JPanel panelMain = new JImagePane();
		panelMain.setBackground(PopDlgBase.BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(panelTop, BorderLayout.CENTER);
		panelMain.add(createStatusPanel(), BorderLayout.SOUTH);
		setContentPane(panelMain);

		// Escape is routed through cancelBtn so it runs QuitAction; cancelBtn is created in
		// createToolBtnPanel, which has already run by this point.
		addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyPressed(KeyEvent event) {
                switch (event.getKeyCode()) {
                case KeyEvent.VK_ESCAPE:
                    cancelBtn.doClick();
                    break;
                }
			}
		});

		((JPanel) getContentPane()).setBorder(null);
		setUndecorated(true);
		setModal(true);
		// With no decorations and the screen size as preferred size, pack makes the dialog cover
		// the whole screen.
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);
		pack();
		
	}
	
	/**
	 * 创建台名显示面板
	 */
	private JPanel createTaiNamePanel() {
		taiNameLbl = new JLabel();
		taiNameLbl.setHorizontalAlignment(SwingUtilities.CENTER);
		taiNameLbl.setFont(getFontInTextBox());
		taiNameLbl.setForeground(Color.white);
		
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(taiNameLbl, BorderLayout.CENTER);
		return panel;
	}
	
	/**
	 * 创建菜信息显示面板
	 */
	private JPanel createCaiPanel() {

		// The field is sized to zero so it is invisible, but it stays in the component tree and
		// can hold focus for a scanner that types digits and then Enter.
		tfCaiPid = new JTextField();
		fixSize(tfCaiPid, new Dimension(0, 0));  //隐藏在面板中
		tfCaiPid.addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyPressed(KeyEvent e) {
				// Only Enter triggers a lookup; all other keys return, so the scanned characters
				// build up in the field first.
				switch(e.getKeyCode())
				{
				case KeyEvent.VK_ENTER:
					break;
				default:
					return;
				}
				
				doScanningGun();
			}

			private void doScanningGun() {
				// Non-numeric text such as "12a" makes valueOf throw, which leaves scanned null.
				// The finally block always clears and refocuses the field, so the next scan starts
				// empty.
				Integer scanned = null;
				try {
					scanned = Integer.valueOf(tfCaiPid.getText());
				} catch (Exception e) {
				} finally {
					tfCaiPid.setText("");
					tfCaiPid.requestFocusInWindow();
				}
				final Integer pid = scanned;
				// The scan call runs off the event thread, and done reloads the panels even when
				// pid was null and nothing was sent.
				new SwingWorker<Void, Void>(){

					@Override
					protected Void doInBackground() throws Exception {
						if (pid == null)
							return null;
						
						HuaCaiDlg.doScanningGun(pid);
						return null;
					}

					@Override
					protected void done() {
						reflash();
					}
				}.execute();
			}
		});
		
		// wsPanel holds the unserved buttons and ysPanel the served ones; their pages are turned
		// by the up and down actions wired in createToolBtnPanel.
		wsPanel = new PanelCanBeTurnedForBtn(6, 2, "TaiOfCaiInfoDlg.wscp", getMessageSource());
		wsPanel.getContentPane().setBorder(null);
		
		ysPanel = new PanelCanBeTurnedForBtn(6, 2, "TaiOfCaiInfoDlg.yscp", getMessageSource());
		ysPanel.getContentPane().setBorder(null);
		// This second setBorder replaces the null border set just above with a left separator line
		// half of bordersize wide.
		ysPanel.getContentPane().setBorder(
			BorderFactory.createMatteBorder(0,  bordersize / 2, 0, 0, new Color(79, 116, 145)));  //分隔线
		
		ComponentWrapper ysPanelWraper = new ComponentWrapper(ysPanel.getContentPane(), "default.png");
		ysPanelWraper.setImageDisplayMode("Centre");
		ysPanelWraper.setBorder(
				BorderFactory.createMatteBorder(0,  bordersize / 2, 0, 0, new Color(79, 116, 145)));  //分隔线
		
		ComponentWrapper wsPanelWraper = new ComponentWrapper(wsPanel.getContentPane(), "default.png");
		wsPanelWraper.setImageDisplayMode("Centre");
		
		// Unserved goes in column 0 on the left and served in column 1 on the right.
		GridBagLayoutEx gEx = new GridBagLayoutEx(1,2,new Insets(0, 0, 0, 0));
		gEx.addComponent(wsPanelWraper, 0, 0, 1, 1);
		gEx.addComponent(ysPanelWraper, 1, 0, 1, 1);

		JPanel panel = new TransparentPanel();
		gEx.doLayout(panel);
		
		JPanel tmpPanel = new TransparentPanel(new BorderLayout());
		tmpPanel.add(panel, BorderLayout.CENTER);
		tmpPanel.add(tfCaiPid, BorderLayout.EAST);

		return tmpPanel;
	}
	
	/**
	 * This reads wsPanel and ysPanel actions, so it must run after createCaiPanel, which
	 * initComponents ensures by its call order.
	 */
	private JPanel createToolBtnPanel() {
		PanelCanBeTurnedForBtn btnPanel = new PanelCanBeTurnedForBtn(1, 10);

		btnPanel.reflash();

		ButtonWrapper wsPreviousBtn = new ButtonWrapper(wsPanel.getUpAction());
		wsPreviousBtn.setBackgroundImage("navigation/up1.png");

		ButtonWrapper wsNextBtn = new ButtonWrapper(wsPanel.getDownAction());
		wsNextBtn.setBackgroundImage("navigation/down1.png");

		ButtonWrapper ysPreviousBtn = new ButtonWrapper(
				ysPanel.getUpAction());
		ysPreviousBtn.setBackgroundImage("navigation/up.png");

		ButtonWrapper ysNextBtn = new ButtonWrapper(ysPanel.getDownAction());
		ysNextBtn.setBackgroundImage("navigation/down.png");

		cancelBtn = new ButtonWrapper(new QuitAction());
		cancelBtn.setBackgroundImage(operationBtnBg);

		// Ten columns: unserved paging in columns 0 and 1, served paging in 7 and 8, exit in 9.
		// Columns 2 to 6 stay empty, so each pair of paging buttons sits under its own panel.
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(5, 0, 0, 0));
		gx.addComponent(wsPreviousBtn, 0, 0, 1, 1);
		gx.addComponent(wsNextBtn, 1, 0, 1, 1);
		gx.addComponent(ysPreviousBtn, 7, 0, 1, 1);
		gx.addComponent(ysNextBtn, 8, 0, 1, 1);
		gx.addComponent(cancelBtn, 9, 0, 1, 1);

		JPanel panel = new TransparentPanel();

		gx.doLayout(panel);

		setComponentsFont(panel, getFontInBtn());
		return panel;
	}
	
	/**
	 * 加载 单品的 未上菜/已上菜 详情
	 */
	public void reflash() {
		// xfcpInfos and cpZf are fields of this worker instance, so each reflash call fills its
		// own copies and hands them to done.
		new SwingWorker<Void, Void>() {
			
			List<Object[]> xfcpInfos;
			@Override
			protected Void doInBackground() throws Exception {
				try {
				// 获取当前工位负责的出品部门
				Prn_WorkStation ws = getQjcsManager().getWorkstation(); 
				
				// These are the department names linked to this workstation; they become the
				// filter set applied to column 9 below.
				String sql = "";
				sql += "SELECT dt.[Name]\n";
				sql += "FROM Prn_Department dt\n";
				sql += "INNER JOIN Prn_WsAndDet ws_dt ON ws_dt.Department = dt.PID\n";
				sql += String.format("WHERE ws_dt.WorkStation = %d\n",
						ws.getPID());
				List<String> cpbmNames = executeSqlRetList(sql);
				
				Set<String> setCpbm = new HashSet<String>();
				for (String cpbm : cpbmNames)
					setCpbm.add(cpbm);
				
				// When the global DeFaultTime is set, it replaces the fallback chain dish,
				// CaiPing, XiaoLei, DaiLei, then 15 minutes.
				Integer allOTTime =  getQjcsManager().getIntValue("DeFaultTime");
				// 获取菜品的上菜信息
				sql = "SELECT xfcp.PID\n"; // 0
				sql += "       ,xfcp.SCZhuangTai\n";
				sql += "       ,xfcp.XiaFeiCaiPingName\n";
				// With more than one CaiShiFa row, counts come from those rows: non-'YS' rows are
				// unserved, with a floor of zero. Otherwise ws is ordered minus served, floored at
				// zero. For example, ordered 3 and served 1 gives 2, and served 5 of 3 gives 0.
				sql += "       ,CASE WHEN zf.zfs IS NOT NULL AND zf.zfs > 1 THEN CASE WHEN zf.ws < 0 THEN 0 ELSE zf.ws END \n"
						+ "             WHEN ISNULL(xfcp.XiaoFeiShuLiang, 0) < ISNULL(xfcp.YiShangCaiShuLiang, 0) THEN 0\n"
						+ "             ELSE ISNULL(xfcp.XiaoFeiShuLiang, 0) - ISNULL(xfcp.YiShangCaiShuLiang, 0) END ws\n";
				// Served is capped at the ordered quantity, or at the CaiShiFa row count in that
				// case, so served 5 of ordered 3 gives ys 3.
				sql += "       ,CASE WHEN zf.zfs IS NOT NULL AND zf.zfs > 1 THEN CASE WHEN zf.ys > zf.zfs THEN zf.zfs ELSE zf.ys END\n"
						+ "             WHEN ISNULL(xfcp.YiShangCaiShuLiang, 0) >  ISNULL(xfcp.XiaoFeiShuLiang, 0) THEN ISNULL(xfcp.XiaoFeiShuLiang, 0)\n"
						+ "             ELSE ISNULL(xfcp.YiShangCaiShuLiang, 0) END ys\n";
				sql += "       ,xfcp.DanWei\n";
				// Result is in seconds: elapsed time minus the allowance in minutes times 60. An
				// order placed 1200 s ago with 15 minutes allowed gives 1200 - 900 = 300, so a
				// positive value means overdue.
				sql += "       ,DATEDIFF(SECOND, xfcp.DianCaiShiJian, GETDATE())\n";
				if (allOTTime != null) {
					sql += String.format("       - 60 * ISNULL(xfcp.OverTime, %d) overTime\n", allOTTime);
				} else {
					sql += "       - 60 * ISNULL(xfcp.OverTime, ISNULL(cp.OverTime,ISNULL(cpxl.OverTime,ISNULL(cpdl.OverTime, 15))) ) overTime\n"; 
				}
				sql += "       ,xfcp.ChuShi\n"; // 7
				sql += "       ,xfcp.ZuoFa\n"; // 8
				sql += "       ,ISNULL(xfcp.ChuPingBuMen,xfcp.BuMen) cpbm\n"; //9
				sql += "       ,xfcp.XiaFeiCaiPingID\n"; // 10
				sql += "FROM XiaoFeiCaiPing xfcp\n";
				sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
				sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingId = cp.CaiPingID\n";
				sql += "INNER JOIN CaiPingXiaoLei cpxl ON cp.XiaoLei = cpxl.PID\n";
				sql += "INNER JOIN CaiPingDaiLei cpdl ON cpxl.DaiLei = cpdl.PID\n";
				sql += "LEFT JOIN (SELECT xfcp.PID\n";
				sql += "                   ,COUNT(1) zfs\n";
				sql += "                   ,SUM(CASE WHEN ISNULL(csf.[CaiShiFaID],'') <> 'YS' THEN 1\n";
				sql += "                             ELSE 0 END) ws\n";
				sql += "                   ,SUM(CASE WHEN ISNULL(csf.[CaiShiFaID],'') = 'YS' THEN 1\n";
				sql += "                             ELSE 0 END) ys\n";
				sql += "            FROM CaiShiFa csf \n";
				sql += "            INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
				sql += "            GROUP BY xfcp.PID) zf ON zf.PID = xfcp.PID\n";
				// Single quotes in xfdID are doubled so the value stays inside the SQL literal.
				sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", String.valueOf(xfdID).replace("'", "''"));
				sql += "      AND xfcp.SCZhuangTai NOT IN('DSD', 'YTC')\n";
				sql += "ORDER BY xfcp.PID ASC\n";

				// Columns 0 to 10 follow the select list; rows whose department in column 9 is not
				// in setCpbm are dropped.
				List<Object[]> lstTmp = executeSqlRetList(sql);
				xfcpInfos = new Vector<>();
				for (Object[] v : lstTmp) {
					String cpbm = (String) v[9];
					if (setCpbm.contains(cpbm) == false) {
						continue;
					}
					xfcpInfos.add(v);
				}
				
				// 获取制法信息
				sql = "" +
						"\nSELECT xfcp.PID\n" +
						"       ,csf.MiaoShuTmp\n" +
						"FROM CaiShiFa csf\n" +
						"INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n" +
						"INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n" +
						"WHERE xfcp.XiaoFeiShuLiang - xfcp.YiShangCaiShuLiang > 0\n" +
						"      AND xfcp.SCZhuangTai <> 'DSD'\n" ;

				// The map is keyed by dish PID; done only looks up the PIDs of this bill's rows.
				List<Object[]> shiFas =  executeSqlRetList(sql);
				cpZf.clear();
				// Only the first description returned for a PID is kept; later rows for the same
				// PID are skipped.
				for( Object[] v : shiFas) {
					Integer xfcpPid = (Integer)v[0];
					String shiFa = (String)v[1];
					if (cpZf.containsKey(xfcpPid)) {
						continue;
					}
					cpZf.put(xfcpPid, shiFa);
				}
				}catch(Exception e) {
					// On any failure the list is emptied, so done clears both panels instead of
					// reading a null list.
					xfcpInfos = new Vector<>();
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				// Both panels are emptied before the rebuild, so buttons are never duplicated
				// across reloads.
				wsPanel.removeAllBtn();
				ysPanel.removeAllBtn();

				Set<Integer> xfcpPids = new HashSet<Integer>();
				for (Object[] v : xfcpInfos) {
					Integer xfcpPID = (Integer)v[0];
					String xfcpName = (String)v[2];
					String xfcpID = (String)v[10];
					String strSCZhuangTai = (String)v[1];
					BigDecimal xfcpWs = (BigDecimal)v[3];
					BigDecimal xfcpYs = (BigDecimal)v[4];
					String xfcpUnit = (String)v[5];
					Integer overTime = (Integer)v[6];
					String cookName = (String)v[7];
					String zf = (String)v[8];
					
					// Only the first row for a PID builds buttons.
					if (xfcpPids.contains(xfcpPID)) {
						continue;
					}
					xfcpPids.add(xfcpPID);
					
					// An unknown status string makes Enum.valueOf throw here.
					CaiZhuangTai station = CaiZhuangTai.valueOf(strSCZhuangTai);
					String strCaiZhuangTai = CaiZhuangTai.convertToString(station, IWD.getInstance());
					// The warning window is in seconds, compared with overTime below; the default
					// is 1. With second 300, overTime 30 picks the first image, -120 picks the
					// second, and -400 keeps caiBtnBg.
					Integer second = getQjcsManager().getIntValue(QJCSManager.g_CaiJiangCaoShiTips, 1);
					
					// 未上菜
					if (xfcpWs.compareTo(BigDecimal.ZERO) == 1) {
						
						ButtonWrapper wsBtn = crtBtn(station, strCaiZhuangTai);
						wsBtn.setBackgroundImage(caiBtnBg);
						if (overTime > 0)
							wsBtn.setBackgroundImage("fool_status/weiquerenshuliang.png");
						else if (overTime > -second)
							wsBtn.setBackgroundImage("fool_status/dangqiantaocancai.png");

						
						WSCAction wsAction = new WSCAction(xfcpPID, xfcpID, xfcpName, xfcpUnit, xfcpWs, cpZf.get(xfcpPID));
						wsBtn.setAction(wsAction);
						// Trailing ".00" is removed from the whole string: 2 with unit kg becomes
						// "2.00kg" and then "2kg", while 2.5 stays "2.50kg".
						String sl = String.format("%.2f%s", xfcpWs.setScale(2, BigDecimal.ROUND_HALF_EVEN), xfcpUnit).replace(".00", "");
						
						String text = "<html><body><center>" +
								String.format("<p>%s（ %s ）</p>",
										xfcpName, sl);
						
						// A cooking method of two characters or fewer is not shown.
						if (zf != null && zf.length() > 2) {
							text += String.format("<p> %s </p>",
									proceCookWay(zf));
						}

							text += "</center></body></html>";

						wsBtn.setText(text);

						wsBtn.setFont(getFontInBtn());
						
						wsPanel.addBtn(wsBtn);
					}
					
					// 已上菜	
					if (xfcpYs.compareTo(BigDecimal.ZERO) == 1) {
						
						ButtonWrapper ysBtn = crtBtn(station, strCaiZhuangTai);
						ysBtn.setBackgroundImage("fool_status/cuicai.png");

						YSCAction  ysAction = new YSCAction(xfcpPID, xfcpName);
						ysBtn.setAction(ysAction);
						String sl = String.format("%.2f%s", xfcpYs.setScale(2, BigDecimal.ROUND_HALF_EVEN), xfcpUnit).replace(".00", "");
						String text = "<html><body><center>" +
								String.format("<p>%s（ %s ）</p>",
										xfcpName, sl);
                        if (zf != null && zf.length() > 2) {
						text += String.format("<p> %s </p>",
								proceCookWay(zf));
            }
                        // Served buttons also list the cook, when the row has one.
                        if (cookName != null) {
                        	text += String.format("<p>%s</p>", cookName);
                        }
    					text += "</center></body></html>";

						ysBtn.setText(text);
						
						ysBtn.setFont(getFontInBtn());
						
						ysPanel.addBtn(ysBtn);
					}
				}

				// Each panel is redrawn at its current page index, so the visible page is kept
				// after a reload.
				wsPanel.reflash(wsPanel.getBtnIdx());
				ysPanel.reflash(ysPanel.getBtnIdx());
			}

			// For status JQ the button paints the first character of the status text in red at its
			// top right, 20 px from the edge within a 30 px band.
			private ButtonWrapper crtBtn(final CaiZhuangTai station, final String strCaiZhuangTai) {
				ButtonWrapper wsBtn = new ButtonWrapper() {
					@Override
					protected void paintComponent(Graphics g) {
						super.paintComponent(g);
						if (station == CaiZhuangTai.JQ) {
							String str = strCaiZhuangTai.substring(0, 1);
							Color originalColor = g.getColor();
							g.setColor(Color.RED);				
							  	int width = g.getFontMetrics(getFontInBtn()).stringWidth(str);
							  drawStr(str, (Graphics2D)g, getWidth()-width - 20, 0, getWidth(), 30, getFontInBtn());
							g.setColor(originalColor);

						}
					}
				};
				
				return wsBtn;
			}
			
			// Text is cut just after the last ')'; without one, lastIndexOf gives -1 and the
			// result is empty. Longer than 37 characters, it keeps 37 and appends "...)", so 50
			// characters become 41.
			private String proceCookWay(String zf) {
				if (zf == null || "".equals(zf))
					return zf;
				zf = zf.substring(0, zf.lastIndexOf(")") + 1);
				if (zf.length() > 37)
					zf = zf.substring(0, 37) + "...)";
				return zf;
			}
			
			// Filled in doInBackground and read in done; SwingWorker runs done only after
			// doInBackground returns.
			Map<Integer, String> cpZf = new HashMap<Integer, String>();
		}.execute();


	}
	
	/*
	 * 已上菜Action ： 点ysAction的时候，应该先询问，如果点“是”，取消已上菜
	 */
	private class YSCAction extends AbstractAction {
		private Integer xfcpPID;
		private String xfcpName;
		
		YSCAction(Integer xfcpPID, String xfcpName) {
			this.xfcpPID = xfcpPID;
			this.xfcpName = xfcpName;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// A null user means the authorization failed, so nothing is changed.
			if (null == getTYQXAuthUser("shangCai", "FunctionDlg.huaCaiAthenticator")) {
				return ;//返回值为空则代表权限不足，退出
			}
			
			if (JOptionPane.OK_OPTION 
					!= showConfirmDialog(getMessageSource().getMessage("TaiOfCaiInfoDlg.yscpTip", 
															new String[] {xfcpName}))) {
				return ;
			}

			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					// 设置已上菜数量为 0
					String sql = "\n";
					// Resets the dish itself and every row whose MainCai points to it.
					sql += " UPDATE XiaoFeiCaiPing \n";
					sql += " SET [YiShangCaiShuLiang] = 0 \n";
					sql += String.format(" WHERE PID = %d OR MainCai = %d \n", xfcpPID, xfcpPID);
					executeUpdateSql(sql);

					//将该个已上菜的所有的制法都变成全部未上菜
					sql = "UPDATE CaiShiFa \n";
					sql += "SET CaiShiFaID = NULL\n";
					sql += "FROM CaiShiFa csf\n";
					sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.PID = csf.Cai\n";
					sql += String.format(" WHERE xfcp.PID = %d OR xfcp.MainCai = %d \n", xfcpPID, xfcpPID);	
					
					executeUpdateSql(sql);
					return null;
				}

				@Override
				protected void done() {
					// get() rethrows any failure from doInBackground, so it is logged and shown;
					// the panels reload either way.
					try {
						get();
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
						showMessageDialog(e.getMessage());
					}
					reflash();
				}
			}.execute();


		}
	}
	
	/*
	 * 未上菜Action
	 */
	private class WSCAction extends AbstractAction {
		Integer xfcpPID;
		String caiName;
		String unitName;
		String cookWay;
		String xfcpID;
		BigDecimal wssl;
		
		WSCAction(Integer xfcpPID, String xfcpID, String caiName, String unitName, BigDecimal wssl, String cookWay) {
			this.xfcpPID = xfcpPID;
			this.xfcpID = xfcpID;
			this.caiName = caiName;
			this.unitName = unitName;
			this.wssl = wssl;
			this.cookWay = cookWay;
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			// With g_BuXuanChuShi true, no cook is chosen; the dish is marked fully served right
			// away on the event thread.
			Boolean bBuXuanChuShi = QJCSInMemManager.getInstance()
					.getBoolValue(QJCSManager.g_BuXuanChuShi, false);
			
			if (bBuXuanChuShi) {
				String sql = "UPDATE XiaoFeiCaiPing \n";
				// Served becomes ordered minus returned, and the serving time is set to the
				// database's current time.
				sql += "SET YiShangCaiShuLiang = DianCaiShuLiang - TuiCaiShuLiang";
				sql += "    ,ShangCaiShiJian = GETDATE()\n";
				sql += String.format("WHERE PID= %d \n", xfcpPID);
				executeUpdateSql(sql);
				reflash();
			} else {
				// The dialog is filled with this dish's data before it is shown; reflash runs
				// after setVisible returns.
				CaiToTaiDlg dlg = getDlgManager().getCaiToTaiDlg();
				dlg.setXfcpPID(xfcpPID);
				dlg.setXfcpID(xfcpID);
				dlg.setCaiInfo(taiNameLbl.getText(), caiName, wssl, unitName, cookWay);
				dlg.reflash();
				dlg.setVisible(true);
				
				reflash();
			}

		}
	}
	
	/**
	 * 退出Action
	 */
	private class QuitAction extends AbstractAction {
		
		public QuitAction() {
			super(getMessageSource().getMessage(
					"MemberGiftDlg.cancelButton"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Hides the dialog and releases its window resources.
			setVisible(false);
			dispose();
		}
	}
	
	private JPanel createStatusPanel() {
		taiXingXi = new JLabel();
		// The table-info label is added to the inherited status bar, which becomes the bottom
		// strip.
		statusInfoBar.addDspLbls(new JLabel[] { taiXingXi });
		return statusInfoBar;
	}
	
	@Override
	public void setTitle(String taiName) {
		taiNameLbl.setText(taiName);
	}
	
	/**
	 * The bill ID used by reflash in its WHERE clause; set it before calling reflash.
	 */
	public void setXfdID(String xfdID) {
		this.xfdID = xfdID;
	}

	/**
	 * Hidden scanner input target; see createCaiPanel.
	 */
	private JTextField tfCaiPid;
	
	private String xfdID; // 当前的单据
		
	private JLabel taiNameLbl;
	
	private PanelCanBeTurnedForBtn wsPanel;
	
	private PanelCanBeTurnedForBtn ysPanel;
	
	private ButtonWrapper cancelBtn;
	
	private JLabel taiXingXi;
	
	/**
	 * Default background for the exit button; caiBtnBg is the default for unserved dishes that are
	 * not near or past their time.
	 */
	private static final String operationBtnBg = getImgPath("button_backgroup/", "2r.png");
	private static final String caiBtnBg = getImgPath("fool_status/", "zhengchang.png");
}
