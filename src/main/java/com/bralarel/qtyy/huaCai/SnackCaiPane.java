/*
 * Shows a paged grid of dish buttons for one display mode (in progress, awaiting pickup or picked
 * up) and lets staff act on a dish by clicking its button or typing its PID into a hidden field.
 * reflash stores the mode and bill filter, then starts a CaiRefreshWorker. The worker queries
 * today's dishes off the event thread and keeps only departments linked to this workstation.
 * Overdue dishes go first, and only the newest worker's result is drawn. curDspMode and curBillID
 * are shared by the SQL builder, the button painter, the click action and the tip text, so they
 * must be set before a refresh starts.
 */
package com.bralarel.qtyy.huaCai;

import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SnackCaiPane extends TransparentPanel {

	/**
	 * Key-input target for a typed or scanned dish PID; it is cleared and refocused after every
	 * lookup and every applied refresh so the next entry lands here.
	 */
	protected JTextField tfCaiPid;
	protected PanelCanBeTurnedForBtn caiPinPane;
	
	/**
	 * parent is assigned before initComponents because the key listener and the actions read it.
	 */
	public SnackCaiPane(PopDlgBase parent) {
		this.parent = parent;
		initComponents();
	}
	
	public void initComponents() {
		caiPinPane =new PanelCanBeTurnedForBtn(3,5);
		caiPinPane.setvGap(0);
		caiPinPane.sethGap(0);
				
		tfCaiPid = new JTextField();
		// Fixed to zero size so the field takes no room in the layout and serves only as a
		// key-input target.
		PopDlgBase.fixSize(tfCaiPid, new Dimension(0,0));
		tfCaiPid.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
					case KeyEvent.VK_ENTER:
						showBill();
						break;
					default:
						break;
				}
			}

			// Any parse failure leaves pid null, and the method returns before querying; the
			// finally block clears and refocuses the field either way.
			private void showBill() {
				Integer pid = null;
				try {
					pid = Integer.valueOf(tfCaiPid.getText());
				} catch (Exception ex) {
					
				} finally {
					tfCaiPid.setText("");
					tfCaiPid.requestFocusInWindow();
				}
				if(pid==null) {
					return;
				}

				String sql = "";
				sql += "SELECT xfd.XiaoFeiDanName\n";
				sql += "       ,xfcp.PID\n";
				sql += "       ,xfcp.XiaFeiCaiPingName \n";
				sql += "       ,xfcp.XiaoFeiShuLiang - xfcp.YiShangCaiShuLiang wssl\n";
				sql += "       ,xfcp.DanWei\n";
				sql += "       ,xfcp.ZuoFa\n";
				sql += "       ,xfd.XiaoFeiDanID\n";
				sql += "       ,ISNULL(xfd.TaiHao, '') TaiHao\n";
				sql += "FROM XiaoFeiCaiPingEx xfcp\n";
				sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
				// pid is an Integer formatted with %d, so only a number reaches the SQL text.
				sql += String.format("WHERE xfcp.PID = %d\n", pid);
				// Only a dish with unserved quantity matches; a fully served one yields no row,
				// and nothing happens.
				sql += "      AND xfcp.XiaoFeiShuLiang > xfcp.YiShangCaiShuLiang \n";
				
				Object[]v;
				// A null result means no matching unserved dish, so the scan is ignored.
				if((v=(Object[]) SpringContextAdapter.getInstance().executeSqlRetObj(sql))==null) {
					return;
				}
				// The casts follow the column order of the SELECT above; reordering columns there
				// breaks these indexes.
				String taiName = (String)v[0];
				Integer xfcpPID = (Integer)v[1];
				String caiName = (String)v[2];
				BigDecimal wssl = (BigDecimal)v[3];
				String unitName = (String)v[4];
				String cookWay = (String)v[5];
				String xfdID = (String)v[6];
				String taiHao = (String)v[7];
				
				// A missing setting (null) is treated as off, so the dialog path is used.
				Boolean bSaoMiaoZhiJieShangCai = parent.getQjcsManager().getBoolValue(QJCSManager.g_SaoMiaoZhiJieShangCai);
				if(null!=bSaoMiaoZhiJieShangCai&&bSaoMiaoZhiJieShangCai) {
					//先上菜
					sql = "UPDATE XiaoFeiCaiPingEx \n";
					// Marks the whole remaining quantity as served (ordered minus returned) and
					// stamps the serve time.
					sql += "SET YiShangCaiShuLiang = DianCaiShuLiang - TuiCaiShuLiang";
					sql += "    ,ShangCaiShiJian = GETDATE()\n";
					sql += String.format("WHERE PID= %d \n", xfcpPID);
					parent.executeUpdateSql(sql);
					//呼叫
					String taiMing = xfdID.substring(11);
					if(!"".equals(taiHao)) {
						taiMing = String.format("%s(%s)", taiMing, taiHao);
					}
					parent.getDlgManager().getSnackCaiToTaiDlg().crtCallTask(taiMing,xfcpPID);
					
					// Refreshes with the current mode and bill so the served dish drops out of the
					// in-progress list.
					reflash();
					return;
				}
				
				// Otherwise the serve dialog is filled from the scanned row and shown, and the
				// pane is refreshed once setVisible returns.
				CaiToTaiDlg dlg = parent.getDlgManager().getCaiToTaiDlg();
				dlg.setXfcpPID(xfcpPID);
				dlg.setCaiInfo(taiName,caiName,wssl,unitName,cookWay);
				dlg.reflash();
				dlg.setVisible(true);
				SnackCaiPane.this.reflash();
			}
		});
		
		setLayout(new BorderLayout());
		add(PanelWraper.getBordPanel(caiPinPane.getBtnPanel(), null, null, PopDlgBase.BORDER_BUTTOM, null), BorderLayout.CENTER);
		add(tfCaiPid,BorderLayout.EAST);
	}
	
	/**
	 * Click handler bound to each dish button; it carries that dish's row data, captured when the
	 * button was built.
	 */
	protected class ShangCaiAction extends AbstractAction {
		Integer xfcpPID;
		String taiName;
		String caiName;
		String unitName;
		String cookWay;
		BigDecimal wssl;
		
		protected ShangCaiAction(String taiName, Integer xfcpPID, String caiName, String unitName, BigDecimal wssl, String cookWay,boolean isWaiMai) {
			this.taiName = taiName;
			this.xfcpPID = xfcpPID;
			this.caiName = caiName;
			this.unitName = unitName;
			this.wssl = wssl;
			this.cookWay = cookWay;
			this.isWaiMai = isWaiMai;
		}
		
		/**
		 * Field initializers run before the constructor body, so the value passed to the
		 * constructor is the one kept.
		 */
		boolean isWaiMai = false;
		
		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Defaults to false when the setting is absent.
			Boolean bBuXuanChuShi = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_BuXuanChuShi, false);
			// When no cook needs to be chosen and the pane shows in-progress dishes, the dish is
			// served directly without any dialog.
			if(bBuXuanChuShi&&curDspMode==SnackHuaCaiDlg.DspMode.DSP_ZZZ) {
				//不选厨师且当前在制作中时直接进行上菜操作
				
				String sql = "UPDATE XiaoFeiCaiPingEx \n";
				sql += "SET YiShangCaiShuLiang = DianCaiShuLiang - TuiCaiShuLiang";
				sql += "    ,ShangCaiShiJian = GETDATE()\n";
				sql += String.format("WHERE PID= %d \n", xfcpPID);
				parent.executeUpdateSql(sql);
				
				SnackCaiPane.this.reflash();
				return ;
			}
			
			SnackCaiToTaiDlg dlg = parent.getDlgManager().getSnackCaiToTaiDlg();
			dlg.setXfcpPID(xfcpPID);
			dlg.setWaiMai(isWaiMai);
			dlg.setCaiInfo(taiName,caiName,wssl,unitName,cookWay);
			
			// In awaiting-pickup mode the dialog's operation runs without showing it; the other
			// modes show the dialog for user input.
			if(curDspMode==SnackHuaCaiDlg.DspMode.DSP_DLQ) {
				dlg.proceOper();
				SnackCaiPane.this.reflash();
			}
			else {
				dlg.reflash();
				dlg.setVisible(true);
			}
			
			// In awaiting-pickup mode this is a second refresh; the earlier worker's done() is
			// then discarded because refreshSeq has moved on.
			SnackCaiPane.this.reflash();
			
			if(dlg.isDataChanged()) {
			}
			
		}
	}
	

	public void reflash() {
		reflash(getCurDspMode(),getCurBillID());
	}

	/**
	 * Counts refresh requests; each worker compares its captured value with this in done() to tell
	 * whether a newer refresh has started.
	 */
	protected int refreshSeq;

	public void reflash(SnackHuaCaiDlg.DspMode mode, String billID) {
		
		// Stored before the worker starts because getCaiSql, the painter and the tip text read
		// these fields rather than parameters.
		setCurDspMode(mode);
		setCurBillID(billID);
		// Each refresh starts a new worker with its own result lists, so overlapping refreshes
		// never merge rows. done() runs on the event thread and only the latest worker applies.
		refreshSeq++;
		new CaiRefreshWorker().execute();
		
	}
	
	/**
	 * Loads dish rows in doInBackground and rebuilds the buttons in done(); each instance owns its
	 * own result lists.
	 */
	protected class CaiRefreshWorker extends SwingWorker<Void, Void> {

		/**
		 * Captured when the worker is constructed, which is right after refreshSeq is incremented
		 * in reflash.
		 */
		protected final int seq = refreshSeq;

		@Override
		protected Void doInBackground() throws Exception {
			
			// Any failure is logged and the lists stay as filled so far, so done() still runs and
			// may show an empty or partial grid.
			try {
				
				Set<String> setCpbm = getSta2Depart();
				
				Set<Integer> xfcpPids = new HashSet<Integer>();
				
				List<Object[]> xfcpInfos = findFood();
				
				// Column indexes follow getCaiSql's SELECT: 0 PID, 1 status, 2 name, 3 remaining,
				// 4 done, 5 unit, 6 overTime, 7 bill ID, 8 cook way, 9 department, 10 table, 11
				// IsOrder.
				for(Object[] v:xfcpInfos) {
					Integer xfcpPID      = (Integer) v[0];
					String  xfcpStation  = (String) v[1];
					String  xfcpName     = (String) v[2];
					BigDecimal xfcpWs    = (BigDecimal) v[3];
					BigDecimal xfcpYs    = (BigDecimal) v[4];
					String  xfcpUnit     = (String) v[5];
					Integer overTime     = (Integer) v[6];
					String  taiMing      = (String) v[7];
					String  zf           = (String) v[8];
					String  cpbm         = (String) v[9];
					
					if(!setCpbm.contains(cpbm)) {
						continue; 
					}
					
					// The UNION ALL can return the same PID more than once; only its first row in
					// query order is kept.
					if(xfcpPids.contains(xfcpPID)) {
						continue;
					}
					xfcpPids.add(xfcpPID);
					// overTime is elapsed seconds minus the allowed time, e.g. 1000 s elapsed
					// against 15 minutes gives 1000 - 900 = 100, so the dish counts as overdue.
					if(overTime>0) {
						outTimeCai.add(v);
					}
					else {
						inTimeCai.add(v);
					}
				}
				
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
			
			return null;
		}
		
		@Override
		protected void done() {
			// A newer refresh has started, so this stale result is dropped and the newer one is
			// kept on screen.
			if(seq!=refreshSeq) {
				return;
			}

			tfCaiPid.setText("");
			tfCaiPid.requestFocusInWindow();;
			// Overdue dishes come first; within each group the SQL order is preserved.
			List<Object[]> shownCai = new Vector<Object[]>();
			shownCai.addAll(outTimeCai);
			shownCai.addAll(inTimeCai);
			
			rebuildPaneElement(shownCai);
			refreshTipInfo(outTimeCai.size(), inTimeCai.size());
		}
		
		private void rebuildPaneElement(List<Object[]> shownCai) {
			caiPinPane.removeAllBtn();
			for(int i=0;i<shownCai.size();i++) {
				Object[] v = shownCai.get(i);
				Integer xfcpPID      = (Integer) v[0];
				String  xfcpStation  = (String) v[1];
				String  xfcpName     = (String) v[2];
				BigDecimal xfcpWs    = (BigDecimal) v[3];
				BigDecimal xfcpYs    = (BigDecimal) v[4];
				String  xfcpUnit     = (String) v[5];
				Integer overTime     = (Integer)v[6];
				// The same 11-character cut as in the scan path, so both paths show tables the
				// same way.
				String  taiMing      = ((String) v[7]).substring(11);
				String  taiHao       = (String) v[10];
				byte    isOrder       = (Byte) v[11];
				if(!"".equals(taiHao)) {
					taiMing = String.format("%s(%s)", taiMing, taiHao);
				}
				String zf            = (String) v[8];
				// IsOrder 1 marks rows from the delivery-order tables selected in getCaiSql.
				boolean isWaiMai = isOrder==1;
				
				// The loop index is passed, and CaiButton shows it 1-based.
				caiPinPane.addBtn(new CaiButton(i,overTime, xfcpStation,taiMing,xfcpPID, xfcpName,xfcpUnit,xfcpWs,proceCookWay(zf),isWaiMai));
			}
			// Re-lays out the buttons starting from the index the pane already held.
			caiPinPane.reflash(caiPinPane.getBtnIdx());
			
		}
		
		/**
		 * Queries only one source (order tables or regular tables) and sorts by PID.
		 */
		private List<Object[]> findFood(boolean isSongCan) {

			String sql = "";
			sql = getCaiSql(curBillID, isSongCan);
				
			sql +="ORDER BY xfcp.PID ASC\n";
			
			return parent.executeSqlRetList(sql);
		}
		
		/**
		 * Combines the regular and delivery-order sources. The sort puts YCC-status dishes first,
		 * then the most recently served, then the earliest ordered.
		 */
		private List<Object[]> findFood() {

			String sql = "";
			
			sql = getCaiSql(curBillID, false);
			
			sql +="UNION ALL \n";
			
			sql += getCaiSql(curBillID, true);
			
			sql +="ORDER BY CASE WHEN ISNULL(xfcp.SCZhuangTai,'YSD') = 'YCC' THEN 0 ELSE 1 END ASC\n";
			sql +="         ,xfcp.ShangCaiShiJian desc\n";
			sql +="         ,xfcp.DianCaiShiJian asc\n";
			
			
			return parent.executeSqlRetList(sql);
		}

		/**
		 * Builds one SELECT whose "ws" and "ys" columns depend on the mode. For example, in
		 * DSP_ZZZ with 3 ordered and 1 served, the result is ws 2 and ys 1. In DSP_ZZZ elapsed
		 * time runs from ordering until now; in the other modes it runs from ordering until
		 * serving.
		 */
		private String getCaiSql(String billID, boolean isSongCan) {
			// A global limit in minutes; when it is set, it replaces every per-dish limit.
			Integer allOTTime = parent.getQjcsManager().getIntValue("DeFaultTime");
			
			String sql = "";
			
			sql += "SELECT xfcp.PID\n";
			sql += "       ,xfcp.StatusForKC\n";
			sql += "       ,xfcp.XiaFeiCaiPingName\n";
			switch (curDspMode) {
			case DSP_ZZZ:
				sql += "       ,ISNULL(xfcp.XiaoFeiShuLiang, 0) - ISNULL(xfcp.YiShangCaiShuLiang, 0) ws\n";
				sql += "       ,ISNULL(xfcp.YiShangCaiShuLiang, 0) ys\n";
				break;
			case DSP_DLQ:
				sql += "       ,ISNULL(xfcp.YiShangCaiShuLiang, 0) - ISNULL(xfcp.YiLingQuShuLiang, 0) ws\n";
				sql += "       ,ISNULL(xfcp.YiLingQuShuLiang, 0) ys\n";
				break;
			case DSP_YLQ:
				sql += "       ,ISNULL(xfcp.YiLingQuShuLiang, 0) ws\n";
				sql += "       ,ISNULL(xfcp.YiLingQuShuLiang, 0) ys\n";
				break;
			}
			sql += "       ,xfcp.DanWei\n";
			if(curDspMode==SnackHuaCaiDlg.DspMode.DSP_ZZZ) {
			sql += "       ,DATEDIFF(SECOND, xfcp.DianCaiShiJian, GETDATE())\n";
			}else {
			sql += "       ,DATEDIFF(SECOND, xfcp.DianCaiShiJian, xfcp.ShangCaiShiJian)\n";
			}
			if(allOTTime!=null) {
				sql += String.format("       - 60 * %d overTime\n",allOTTime);
			}
			else {
				// Uses the first non-null limit among dish, subcategory and category, falling back
				// to 15 minutes.
				sql += "       - 60 * ISNULL(cp.OverTime,ISNULL(cpxl.OverTime,ISNULL(cpdl.OverTime, 15))) overTime\n";
			}
			sql += "       ,xfd.XiaoFeiDanID\n";
			sql += "       ,xfcp.ZuoFa\n";
			sql += "       ,ISNULL(xfcp.ChuPingBuMen,xfcp.BuMen) cpbm\n";
			sql += "       ,ISNULL(TaiHao,'') TaiHao\n";
			sql += "       ,xfd.IsOrder\n";
			sql += "       ,xfcp.DianCaiShiJian\n";
			sql += "       ,CASE WHEN ISNULL(xfcp.SCZhuangTai,'YSD') = 'YCC' THEN 0 ELSE 1 END SCZhuangTai\n";
			sql += "       ,xfcp.ShangCaiShiJian\n";
			// Delivery orders come from the non-Ex tables with IsOrder = 1; other bills come from
			// the Ex tables with IsOrder = 0.
			if(isSongCan) {
				sql +="FROM XiaoFeiCaiPing xfcp\n";
				sql +="INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID AND xfd.IsOrder = 1\n";
			}
			else {
				sql +="FROM XiaoFeiCaiPingEx xfcp\n";
				sql +="INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID AND xfd.IsOrder = 0\n";
			}
			
			sql +="INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingId = cp.CaiPingID\n";
			sql +="INNER JOIN CaiPingXiaoLei cpxl ON cp.XiaoLei = cpxl.PID\n";
			sql +="INNER JOIN CaiPingDaiLei cpdl ON cpxl.DaiLei = cpdl.PID\n";
			String date = new SimpleDateFormat("yyMMdd").format(parent.getYingYeRiQi());//当天
			// Matches bills of the business date containing the bill filter, e.g. filter "12"
			// gives 'XD-yyMMdd-%12%'; a null filter matches every bill of that date. %% emits a
			// literal %.
			sql += String.format("WHERE  xfd.XiaoFeiDanID LIKE 'XD-%s-%%%s%%'\n",date,(null==billID?"":quoteSqlText(billID)));
			
			// Keeps only rows whose "ws" value above is positive, or, for DSP_YLQ, rows with any
			// picked-up quantity.
			switch (curDspMode) {
			case DSP_ZZZ:
				sql += "      AND ISNULL(xfcp.XiaoFeiShuLiang, 0) > ISNULL(xfcp.YiShangCaiShuLiang, 0)\n";
				break;
			case DSP_DLQ:
				sql += "      AND ISNULL(xfcp.YiShangCaiShuLiang, 0) > ISNULL(xfcp.YiLingQuShuLiang, 0)\n";
				break;
			case DSP_YLQ:
				sql += "      AND ISNULL(xfcp.YiLingQuShuLiang, 0) > 0\n";
				break;
		}
			
			return sql;
		}
		
		/**
		 * Doubles single quotes so the filter stays inside the SQL string literal, e.g. O'K
		 * becomes O''K.
		 */
		private String quoteSqlText(String text) {
			return text.replace("'", "''");
		}
		
		/**
		 * Cuts the cook-way text after its last ")", e.g. "less salt)x" becomes "less salt)";
		 * null, empty or text without ")" is returned unchanged.
		 */
		private String proceCookWay(String zf) {
			if(null==zf||"".equals(zf)) {
				return zf;
			}
			int idx = zf.lastIndexOf(")");
			if(idx==-1) {
				return zf;
			}
			else {
				return zf.substring(0,idx+1);
			}
		}
		
		/**
		 * Returns the names of departments linked to this workstation; a HashSet drops duplicates
		 * and makes the per-row lookup cheap.
		 */
		private Set<String> getSta2Depart() {
	
			Prn_WorkStation ws =   parent.getQjcsManager().getWorkstation();
			String sql = "";
			sql += "SELECT dt.[Name]\n";
			sql += "FROM Prn_Department dt\n";
			sql += "INNER JOIN Prn_WsAndDet ws_dt ON ws_dt.Department = dt.PID\n";
			sql += String.format("WHERE ws_dt.WorkStation = %d\n", ws.getPID());
	
			List<String> cpbmNames = parent.executeSqlRetList(sql);
			
			return new HashSet<String>(cpbmNames);
		}
		
		/**
		 * Filled in doInBackground and read in done(), which runs only after doInBackground has
		 * finished.
		 */
		List<Object[]> outTimeCai = new Vector<Object[]>();
		List<Object[]> inTimeCai = new Vector<Object[]>();
	}

	/**
	 * Reads the button count from caiPinPane, so it must run after rebuildPaneElement. Only
	 * DSP_ZZZ also reports the overdue count.
	 */
	private void refreshTipInfo(int outTimeCaiNum,int inTimeCaiNum) {
		switch (curDspMode) {
		case DSP_ZZZ:
			tipInfo =  parent.getMessageSource().getMessage("SnackHuaCaiDlg.caiInfoTip_zzz",new String[] {String.valueOf(caiPinPane.getBtnNum()),String.valueOf(outTimeCaiNum)});
			break;
		case DSP_DLQ:
			tipInfo = parent.getMessageSource().getMessage("SnackHuaCaiDlg.caiInfoTip_dlq",new String[] {String.valueOf(caiPinPane.getBtnNum())});
			break;
		case DSP_YLQ:
			tipInfo = parent.getMessageSource().getMessage("SnackHuaCaiDlg.caiInfoTip_ylq",new String[] {String.valueOf(caiPinPane.getBtnNum())});
			break;
	}
		
	}

	public void reflash(SnackHuaCaiDlg.DspMode mode) {
		reflash(mode, getCurBillID());
	}
	
	protected class CaiButton extends ButtonWrapper {

		CaiButton() {}
		
		/**
		 * index is stored 1-based for display.
		 */
		CaiButton(int index,int overTime,String zt, String taiName,Integer xfcpPID,String caiName,String unitName,BigDecimal wssl,String zf,boolean isWaiMai) {
			super(new ShangCaiAction(taiName,xfcpPID,caiName,unitName,wssl,zf,isWaiMai));
			this.index = index+1;
			this.overTime = overTime;
			this.zt = zt;
			this.taiName = taiName;
			this.caiName = caiName;
			this.unitName = unitName;
			this.wssl = wssl;
			this.zf = zf;
		}
		
		int index;
		int overTime;
		String zt;
		String taiName;
		String caiName;
		String unitName;
		BigDecimal wssl;
		String zf;
		
		@Override
		protected void paintComponent(Graphics g) {
			// Draws on a copy of the graphics context so stroke and font changes don't leak; it is
			// disposed at the end.
			Graphics2D g2d = (Graphics2D) g.create();
			
			g2d.setColor(Color.yellow);
			// The height is split into a top fifth, a middle three fifths and the rest at the
			// bottom, e.g. 101 px gives 20, 60 and 21.
			int iTopHight = getHeight()/5;
			g2d.fillRect(0, 0, getWidth(), iTopHight);
			
			// The middle band's colour follows the mode, and overdue dishes are red while in
			// progress; status "YCC" overrides all of these.
			switch (curDspMode) {
				case DSP_ZZZ:
					if(overTime>0) {
						g2d.setColor(Color.RED);
					}
					else {
						g2d.setColor(Color.GREEN);
					}
					break;
				case DSP_DLQ:
					g2d.setColor(Color.pink);
					break;
				case DSP_YLQ:
					g2d.setColor(Color.LIGHT_GRAY);
					break;
			}
			
			if("YCC".equals(zt)) {
				g2d.setColor(new Color(100,11,110));
			}
			
			int iMidHight = getHeight()*3/5;
			g2d.fillRect(0, iTopHight, getWidth(), iMidHight);
			
			g2d.setColor(Color.WHITE);
			int iBottomHight = getHeight()-iTopHight-iMidHight;
			g2d.fillRect(0, iTopHight+iMidHight, getWidth(), iBottomHight);
			
			// Dashed pen, 16 on and 4 off, for the band separators; the thick pen draws the right
			// and bottom edges.
			BasicStroke bs = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] { 16, 4 }, 0); 
			BasicStroke l = new BasicStroke(10, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
			
			g2d.setColor(Color.black);
			g2d.setStroke(l);
			g2d.drawLine(getWidth(), 0, getWidth(), getHeight());
			
			g2d.setStroke(bs);
			g2d.drawLine(0, iTopHight, getWidth(), iTopHight);
			g2d.drawLine(0, iTopHight+iMidHight, getWidth(), iTopHight+iMidHight);
			
			
			g2d.setStroke(l);
			g2d.drawLine(0, getHeight(), getWidth(), getHeight());
			
			g2d.setFont(parent.getFontInBtn());
			drawStr(String.valueOf(index), g2d, 0, 0, getWidth(), iTopHight);
			
			if("YCC".equals(zt)) {
				g2d.setColor(Color.WHITE);
			}
			else {
				g2d.setColor(Color.black);
			}
			Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 20);
			g2d.setFont(font);
			// The middle band is read in fifths: table, dish name, quantity, then cook way over
			// the last two fifths.
			drawStr(taiName, g2d, 0,iTopHight, getWidth(),iTopHight+iMidHight/5,font);
			
			
			g2d.setFont(parent.getFontInBtn());
			drawStr(caiName, g2d, 0,iTopHight+iMidHight/5, getWidth(),iTopHight+(iMidHight/5)*2);
			// Rounds the quantity to 2 places and strips ".00", so 2 becomes "2" while 1.50 stays
			// "1.50".
			String sl = String.format("（%s%s）", wssl.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString(),unitName).replace(".00", "");
			drawStr(sl,  g2d, 0,iTopHight+(iMidHight/5)*2, getWidth(),iTopHight+(iMidHight/5)*3);
			
			// Formats |overTime| as mm:ss; e.g. 125 gives "02:05" in red, while -30 gives "-00:30"
			// in black.
			String strTime = String.format("%02d:%02d", (Math.abs(overTime)/60),(Math.abs(overTime)%60));
			if(overTime>0) {
				g2d.setColor(Color.red);
			}
			else {
				g2d.setColor(Color.black);
				strTime = "-"+strTime;
			}
			
			drawStr(strTime,  g2d, 0,iTopHight+iMidHight, getWidth(),getHeight());
			
			g2d.setColor(Color.BLACK);
			g2d.setFont(parent.getFontInBtn());
			drawStr(zf,  g2d, 0,iTopHight+(iMidHight/5)*3, getWidth(),iTopHight+iMidHight);
			g2d.dispose();
		}
		
	}
	
	
	private void drawStr(String str,Graphics2D g2d, int x1, int y1, int x2, int y2) {
		drawStr(str, g2d, x1, y1, x2, y2, parent.getFontInBtn());
	}
	
	/**
	 * When a global scale is set, text is drawn in the common bold font scaled from the given
	 * size, e.g. 20 × 1.5 = 30; the int cast truncates fractions.
	 */
	public static void drawStr(String str,Graphics2D g2d, int x1, int y1, int x2, int y2,Font font) {
		Font newFont = font;
		if(SnackHuaCaiDlg.scaleSize!=null) {
			newFont = new Font(CommonFunc.getComFontName(), Font.BOLD, 
					(int)((double)font.getSize()*SnackHuaCaiDlg.scaleSize.doubleValue()));
		}
		g2d.setFont(newFont);
		PopDlgBase.drawStr(str, g2d, x1, y1, x2, y2, newFont);
	}
	

	/**
	 * Page-turn actions come from the button pane, so the host can bind them to its own keys or
	 * buttons.
	 */
	public Action getUpAction() {
		return caiPinPane.getUpAction();
	}

	public Action getDownAction() {
		return caiPinPane.getDownAction();
	}
	
	protected PopDlgBase parent;

	protected Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Starts in the in-progress mode until a refresh sets another.
	 */
	protected SnackHuaCaiDlg.DspMode curDspMode = SnackHuaCaiDlg.DspMode.DSP_ZZZ;
	

	public void setCurDspMode(SnackHuaCaiDlg.DspMode curDspMode) {
		this.curDspMode = curDspMode;
	}

	public SnackHuaCaiDlg.DspMode getCurDspMode() {
		return curDspMode;
	}
	
	/**
	 * Set by refreshTipInfo after each applied refresh and read by the host through getTipInfo.
	 */
	protected String tipInfo;

	public void setTipInfo(String tipInfo) {
		this.tipInfo = tipInfo;
	}

	public String getTipInfo() {
		return tipInfo;
	}
	
	/**
	 * Bill filter used in the LIKE pattern; null means all bills of the business date.
	 */
	protected String curBillID;

	public void setCurBillID(String curBillID) {
		this.curBillID = curBillID;
	}

	public String getCurBillID() {
		return curBillID;
	}
}
