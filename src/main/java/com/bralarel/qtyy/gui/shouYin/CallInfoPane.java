/*
 * Shows recent table calls from WL_CallRecode as a paged grid of painted buttons, and lets the
 * operator mark a call handled or unhandled or settle the table's bill. reflash loads calls from
 * the last 30 minutes in a SwingWorker, filtered by curDspMode, and rebuilds the buttons in done()
 * on the event thread; it also starts playWav. Each button's ProcAction opens an option dialog on
 * parent and then calls reflash again, so changes show right away. One global boolean setting
 * chooses both the grid sizes and the button class. parent supplies dialogs, messages, fonts, the
 * user and SQL helpers.
 */
package com.bralarel.qtyy.gui.shouYin;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.MaiDanAction;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.shouYin.WLCallInfoDlg.DspMode;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import java.applet.Applet;

import java.applet.AudioClip;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallInfoPane extends TransparentPanel {

	public CallInfoPane(PopDlgBase parent) {
		super();
		this.parent = parent;
		initComponents();
	}
	

	public void initComponents(){
		// This setting is read again in reflash's done() to pick CallInfoBtnEx over CallInfoBtn,
		// so the grid sizes and the button style switch together.
		if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HuJiaoXiTongYongYanSeQuFen, false))
		{	
			callInfoPane = new PanelCanBeTurnedForBtn(2, 5);
		}
		else
		{
			callInfoPane = new PanelCanBeTurnedForBtn(3, 6);
		}
		callInfoPane.setvGap(0);
		callInfoPane.sethGap(0);
		setLayout(new BorderLayout());
		add(PanelWraper.getBordPanel(callInfoPane.getBtnPanel()
				,  null, null, PopDlgBase.BORDER_BUTTOM, null), BorderLayout.CENTER);
	}
	
	/**
	 * Click handler of one call button; msg, tblID and zuoTaiName together are the key that the
	 * nested actions use to find this call's rows.
	 */
	private class ProcAction extends AbstractAction{
		private String msg;
		private String tblID;
		private String zuoTaiName;
		
		ProcAction(String msg, String tblID, String zuoTaiName){
			this.msg = msg;
			this.tblID = tblID;
			this.zuoTaiName = zuoTaiName;
		}
		
		@Override
		public void actionPerformed(ActionEvent e){
			AbstractAction[] options = null;
			
			// In all mode, the stored Handled flag picks toProc or toUnProc. A message containing
			// "埋单" adds toMaiDan in every mode except processed; for example, an unprocessed "埋单"
			// call offers {toProc, toMaiDan}.
			switch(curDspMode){
			case DSP_ALL_INFO:
				AbstractAction proc = null;
				if(isHandled(msg, tblID, zuoTaiName)) proc = toUnProc;
				else proc = toProc;
				if (msg.indexOf("埋单") != -1)
					options = new AbstractAction[]{proc, toMaiDan};
				else
					options = new AbstractAction[]{proc};
				break;
			case DSP_UNPROCE_INFO:
				if (msg.indexOf("埋单") != -1)
					options = new AbstractAction[]{toProc, toMaiDan};
				else
					options = new AbstractAction[]{toProc};
				break;
			case DSP_PROCE_INFO:
				options = new AbstractAction[]{toUnProc};
				break;
			}
			parent.showOptionDialog(options, true);
			// Reloads in the current mode after the dialog returns, so a changed Handled flag
			// moves or restyles the button.
			reflash(curDspMode);
		}
		
		/**
		 * Field initializers of the inner class, so each action uses the msg, tblID and zuoTaiName
		 * of the ProcAction that owns it.
		 */
		AbstractAction toProc = new AbstractAction("处理"){
			public void actionPerformed(ActionEvent e){
				updateHandled(msg, tblID, zuoTaiName, true);
			}
		};
		
		AbstractAction toUnProc = new AbstractAction("未处理"){
			public void actionPerformed(ActionEvent e){
				updateHandled(msg, tblID, zuoTaiName, false);
			}
		};
		
		AbstractAction toMaiDan = new AbstractAction("埋单"){
			public void actionPerformed(ActionEvent e){
				maiDan(tblID);
			}
		};
	}
	
	// 将单引号转义, 用于拼接到SQL字符串字面量中
	private static String escapeSql(String value){
		// Null stays null; O'Brien becomes O''Brien.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Settles the table's open bill through MaiDanAction after status, permission and review
	 * checks. The exits after the QTModel and status checks, and a successful settle, mark the
	 * table's calls handled via upgRecode; the no-bill, permission, review and failure exits leave
	 * them unchanged.
	 */
	private void maiDan(String tblID){
		String sql = "";
		
		sql += "SELECT XiaoFeiDanID\n";
		sql += "       ,XiaoFeiDanName\n";
		sql += "       ,MaiDanZhuangTai\n";		
		// ISNULL gives QTModel a value, so the equals call below always has a string to work on.
		sql += "       ,ISNULL(QTModel, 'JLMS') QTModel\n";
		sql += "FROM XiaoFeiDan\n";		
		sql += String.format("WHERE TaiHao = '%s'\n", escapeSql(tblID));		
		// Null means no bill row for this table; a message is shown and the call records are left
		// as they are.
		Object[]billInfo = (Object[])spring.executeSqlRetObj(sql);
		if(billInfo == null)
		{
			parent.showMessageDialog(parent.getStr("WLCallInfoDlg.DQZTYJJZ"));
			return;
		}
		
		String billId = (String)billInfo[0];
		String billName = (String)billInfo[1];
		String status = (String)billInfo[2];
		String strQTModel = (String)billInfo[3];
		if(strQTModel.equals("JBMS"))
		{
			upgRecode(tblID);
			return;
		}
		
		// Any status other than "DMD" marks the calls handled and shows a message instead of
		// settling.
		if (!"DMD".equals(status))
		{
			upgRecode(tblID);
			parent.showMessageDialog(parent.getStr("WLCallInfoDlg.DQZTYJMD"));
			return;
		}
		//埋单权限检查
		String ret = parent.getActionManager().getAuthenticator()
				.checkTYQX(parent.getUser().getStaffID(), "maiDan");
		// Any result other than Authenticator.SUCCESS stops before the review check.
		if(Authenticator.SUCCESS != ret)
		{
			parent.showMessageDialog(parent.getStr("PopDlgBase.meiQuanXian"));
			return;
		}
		//复核检查
		List<String> cais = null;
		// Lists dishes of this bill with SFQueRenShuLiang not 1 and SCZhuangTai not 'YTC'; if any
		// exist, the first name is put into the DspDanDlg.qrsltips message and settling stops.
		sql = "SELECT xfcp.XiaFeiCaiPingName\n";
		sql += "FROM XiaoFeiCaiPing xfcp\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s' \n", escapeSql(billId));
		sql += "      AND xfcp.SFQueRenShuLiang <> 1 AND xfcp.SCZhuangTai <> 'YTC' \n";
			
		
		cais = parent.executeSqlRetList(sql);
		if(!cais.isEmpty())
		{
			String tips = parent.getMessageSource().getMessage("DspDanDlg.qrsltips", new String[]{cais.get(0)});
			parent.showMessageDialog(tips);
			return;
		}
			MaiDanAction   maiDanAction = 
					SpringContextAdapter.getInstance().getActionManager().getMaiDanAction();
			// The action is given the bill name (XiaoFeiDanName), not its ID.
			maiDanAction.setXfdName(billName);
			ret = maiDanAction.execute();
			if(ret != ActionBase.SUCCESS)
			{
				ret = String.format("操作失败！%s！", ret);
				parent.showMessageDialog(ret);
				return;
			}
		upgRecode(tblID);
	}
	
	/**
	 * 将该台的呼叫记录全部置为已处理
	 */
	private void upgRecode(String tblId)
	{
		String sql = "";
		// Unlike updateHandled, this updates every row of the table whatever its message.
		sql += "UPDATE WL_CallRecode\n";
		sql += "SET Handled = 1\n";
		sql += String.format("WHERE TblID = '%s'\n", escapeSql(tblId));
		SpringContextAdapter.getInstance().executeUpdateSql(sql);
	}
	
	/**
	 * A null mode keeps the current mode; every refresh also runs the sound check in playWav.
	 */
	public void reflash(DspMode mode){
		if(mode != null) setCurDspMode(mode);
		
		playWav();		
		
		new SwingWorker<List<Object[]>, Void>(){
			@Override
			protected List<Object[]> doInBackground() throws Exception {
				String sql = "";
				// Groups by table, name and raw Msg. t is the newest call time as hh:mi:ss (style
				// 24), Msg drops the "【TblID】" tag, and overTime is the seconds since the newest
				// call. The inner join on XiaoFeiDan leaves out tables with no bill row.
				sql += "SELECT CONVERT(varchar(100), MAX(wl.CrtTime), 24) t\n";
				sql += "       ,REPLACE(wl.Msg, '【'+wl.TblID+'】', '') Msg\n";
				sql += "       ,wl.TblID\n";
				sql += "       ,zt.ZuoTaiName\n";
				
				sql += "       ,Min(DATEDIFF(SECOND, wl.CrtTime, GETDATE())) overTime\n";
				sql += "FROM WL_CallRecode wl\n";
				sql += "INNER JOIN ZuoTai zt ON wl.TblID = zt.ZuoTaiID\n";
				sql += "INNER JOIN XiaoFeiDan xfd ON xfd.TaiHao = zt.ZuoTaiID\n";
				sql += "WHERE DATEDIFF(MINUTE,wl.CrtTime,GETDATE()) <= 30\n";
				
				// Unprocessed treats a null Handled as 0; DSP_ALL_INFO adds no filter.
				switch (getCurDspMode()) {
				case DSP_UNPROCE_INFO:
					sql += "      AND ISNULL(wl.Handled, 0) = 0\n";
					break;
				case DSP_PROCE_INFO:
					sql += "      AND ISNULL(wl.Handled, 0) = 1\n";
					break;
				default:
					break;
				}
				sql += "GROUP BY  wl.TblID,zt.ZuoTaiName, wl.Msg\n";
				sql += "ORDER BY  t,wl.TblID\n";
				return SpringContextAdapter.getInstance().executeSqlRetList(sql);
			}

			@Override
			protected void done() {
				List<Object[]> callRecords = null;
				try{
					// On failure it logs and redraws the existing buttons without rebuilding them.
					callRecords = get();
				}catch(Exception e){
					logger.error(StackTraceToString.getExceptionTrace(e));
					callInfoPane.reflash();
					return;
				}				
				callInfoPane.removeAllBtn();
				
				for(int i = 0; i < callRecords.size(); i++){
					Object[] v = callRecords.get(i);
					String vCrtTime = (String) v[0];
					String vMsg = (String) v[1];
					String vTblID = (String) v[2];
					String vZuoTaiName = (String) v[3];
					Integer overTime=(Integer)v[4];
					// Seconds become minutes:seconds with no hour wrap: 125 gives "02:05" and 3700
					// gives "61:40". abs keeps a negative difference from printing a minus sign.
					String strTime = String.format("%02d:%02d", Math.abs(overTime.intValue()) / 60,Math.abs(overTime.intValue()) % 60);
					// Processed calls show no elapsed time.
					if(getCurDspMode() == DspMode.DSP_PROCE_INFO)
						strTime = "";
					
					if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HuJiaoXiTongYongYanSeQuFen, false))
					{	
						callInfoPane.addBtn(new CallInfoBtnEx(vZuoTaiName, vTblID, vMsg, vCrtTime, strTime));
					}
					else
					{
						callInfoPane.addBtn(new CallInfoBtn(vZuoTaiName, vTblID, vMsg, vCrtTime, strTime));
					}
				}
				// Passes the panel's current index back so the rebuilt grid keeps its page
				// position.
				callInfoPane.reflash(callInfoPane.getBtnIdx());
			}
			
		}.execute();
	}
	
	/**
	 * Takes the PID of the matching rows, ordered newest first, deletes every other row with the
	 * same message, table and name, and then sets Handled on the kept row. Repeated calls
	 * therefore collapse into one record. If nothing matches, nothing changes. The match uses the
	 * same tag-stripping REPLACE as reflash, so the msg shown on the button finds its rows.
	 */
	private void updateHandled(String msg, String tblID, String zuoTaiName, Boolean setFlagToHandled){
		// 删除
		String sql = "";
		
		sql = "SELECT wl.PID\n";
		sql += "FROM WL_CallRecode wl\n";
		sql += "INNER JOIN ZuoTai zt ON wl.TblID = zt.ZuoTaiID\n";		
		sql += String.format("WHERE REPLACE(wl.Msg, '【'+wl.TblID+'】', '') = '%s'\n", escapeSql(msg));
		sql += String.format("  AND wl.TblID = '%s'\n", escapeSql(tblID));
		sql += String.format("  AND zt.ZuoTaiName = '%s'\n", escapeSql(zuoTaiName));
		sql += "ORDER BY wl.CrtTime DESC\n";
		Integer pid = (Integer)spring.executeSqlRetObj(sql);
		if(pid == null)return;
		
		sql = "DELETE WL_CallRecode\n";
		sql += "FROM WL_CallRecode wl\n";
		sql += "INNER JOIN ZuoTai zt ON wl.TblID = zt.ZuoTaiID\n";		
		sql += String.format("WHERE REPLACE(wl.Msg, '【'+wl.TblID+'】', '') = '%s'\n", escapeSql(msg));
		sql += String.format("  AND wl.TblID = '%s'\n", escapeSql(tblID));
		sql += String.format("  AND zt.ZuoTaiName = '%s'\n", escapeSql(zuoTaiName));
		sql += String.format("  AND wl.PID <> %d\n", pid);
		spring.executeUpdateSql(sql);
		
		// 更新handered
		sql = "UPDATE WL_CallRecode\n";
		if (setFlagToHandled)
			sql += "SET Handled = 1\n";
		else 
			sql += "SET Handled = 0\n";
		
		sql += String.format("WHERE PID = %d\n", pid);
		SpringContextAdapter.getInstance().executeUpdateSql(sql);
	}
	
	private boolean isHandled(String msg, String tblID, String zuoTaiName){
		String sql = "SELECT ISNULL(Handled, 0) Handled\n";
		sql += "FROM WL_CallRecode wl\n";
		sql += "INNER JOIN ZuoTai zt ON wl.TblID = zt.ZuoTaiID\n";		
		sql += String.format("WHERE REPLACE(wl.Msg, '【'+wl.TblID+'】', '') = '%s'\n", escapeSql(msg));
		sql += String.format("  AND wl.TblID = '%s'\n", escapeSql(tblID));
		sql += String.format("  AND zt.ZuoTaiName = '%s'\n", escapeSql(zuoTaiName));
		// No matching row gives null and counts as not handled.
		Byte result = (Byte)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
		return result != null && result == 1;
	}
	
	private void drawStr(String str, Graphics2D g2d, int x1, int y1, int x2, int y2, Font font){
		PopDlgBase.drawStr(str, g2d, x1, y1, x2, y2, font);
	}
	
	/**
	 * Draws three bands. The top 2/6 is yellow with the table name, the middle 3/6 is colored by
	 * message with msg and call time, and the remainder is white with the elapsed time in red.
	 * Thick lines mark the right and bottom edges, and dashed lines separate the bands.
	 */
	private class CallInfoBtn extends ButtonWrapper{
		private String taiName;
		private String msg;
		private String callTime;
		
		private String overTime;
		
		CallInfoBtn(String taiName, String tblID, String msg, String callTime,String overTime){
			super(new ProcAction(msg, tblID, taiName));
			this.taiName = taiName;
			this.msg = msg;
			this.callTime = callTime;
			this.overTime = overTime;
		}
		
		private Font getBigFont(){			
			Font font = parent.getFontInTextBox(); 
			return new Font(font.getFontName(), font.getStyle(), 35);
		}
		
		protected void paintComponent(Graphics g) {
			// Draws on a copy of the Graphics so stroke and color changes don't carry over to
			// later painting; the copy is disposed at the end.
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.setColor(Color.yellow);
			//y坐标
			int iTopHight = (getHeight()*2)/6;
			g2d.fillRect(0, 0, getWidth(), iTopHight);
			//y坐标
			g2d.setColor(getCenterBgColor());
			int iMidHight = (getHeight()*3)/6;
			g2d.fillRect(0, iTopHight, getWidth(), iMidHight);
			//iBottomHight为底下白色部分的大小
			g2d.setColor(Color.white);
			// The bottom band is the remainder, so integer rounding leaves no gap: height 61 gives
			// top 20, middle 30, bottom 11.
			int iBottomHight = this.getHeight() - iTopHight - iMidHight;
			g2d.fillRect(0, iTopHight+iMidHight, this.getWidth(), iBottomHight);
			//引入虚线模型
			BasicStroke bs = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, 
					BasicStroke.JOIN_BEVEL, 0.0f, new float[] { 16f, 4f }, 0f);    
			BasicStroke l = new BasicStroke(10.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);

			g2d.setColor(Color.black);
			
			g2d.setStroke(l);
			g2d.drawLine(getWidth(), 0, getWidth(), getHeight());
			
			g2d.setStroke(bs);
			g2d.drawLine(0, iTopHight, getWidth(), iTopHight);
			g2d.drawLine(0, iTopHight+iMidHight, getWidth(), iTopHight+iMidHight);
			
			
			g2d.setStroke(l);
			
			g2d.drawLine(0, this.getHeight(), this.getWidth(), this.getHeight());
			
			
			
			g2d.setColor(Color.BLACK);
			g2d.setFont(getBigFont());
			drawStr(taiName, g2d, 0, 0, this.getWidth(), iTopHight, getBigFont());
			// msg takes the upper two thirds of the middle band and callTime the lower third; at
			// height 60 that is y 20 to 40 and 40 to 50.
			drawStr(msg, g2d, 0, iTopHight, this.getWidth(), iTopHight+iMidHight*2/3, getBigFont());
			g2d.setFont(parent.getFontInTextBox());
			drawStr(callTime, g2d, 0, iTopHight+iMidHight*2/3, this.getWidth(), iTopHight+iMidHight, parent.getFontInTextBox());
			g2d.setColor(Color.red);
			drawStr(overTime, g2d, 0, iTopHight+iMidHight, this.getWidth(), this.getHeight(), parent.getFontInTextBox());
			g2d.dispose();
		}
		
		public Color getCenterBgColor(){
			// Messages containing "服务" get a green middle band; all others get red.
			if(msg.contains("服务")) return Color.GREEN;
			return Color.RED;
		}
	}
	
	/**
	 * Fills the whole button with one color and draws only the table name, in a configurable size
	 * (default 65) over the top 5/6, plus the elapsed time in the bottom band. msg and callTime
	 * are stored but not drawn.
	 */
	private class CallInfoBtnEx extends ButtonWrapper{
		private String taiName;
		private String msg;
		private String callTime;
		
		private String overTime;
		
		CallInfoBtnEx(String taiName, String tblID, String msg, String callTime,String overTime){
			super(new ProcAction(msg, tblID, taiName));
			this.taiName = taiName;
			this.msg = msg;
			this.callTime = callTime;
			this.overTime = overTime;
		}
		
		private Font getBigFont(){			
			Font font = parent.getFontInTextBox();
			Integer size = QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_HuJiaoXiTongTaiZiTiDaXiao, 65);
			return new Font(font.getFontName(), font.getStyle(), size);
		}
		
		protected void paintComponent(Graphics g) {
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.setColor(getCenterBgColor());
			g2d.fillRect(0, 0, getWidth(), getHeight());
			//y坐标
			int iTopHight = (getHeight()*2)/6;
			int iMidHight = (getHeight()*3)/6;
			
			//引入虚线模型
			BasicStroke bs = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
					0.0f, new float[] { 16f, 4f }, 0f);    
			BasicStroke l = new BasicStroke(10.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);

			g2d.setColor(Color.black);
			
			g2d.setStroke(l);
			g2d.drawLine(getWidth(), 0, getWidth(), getHeight());
			
			g2d.setStroke(bs);
			g2d.drawLine(0, iTopHight + iMidHight, getWidth(), iTopHight + iMidHight);
			
			g2d.setStroke(l);
			
			g2d.drawLine(0, this.getHeight(), this.getWidth(), this.getHeight());
			
			g2d.setColor(getFontColor());
			g2d.setFont(getBigFont());
			drawStr(taiName, g2d, 0, 0, this.getWidth(), getHeight() * 5 / 6, getBigFont());
			
			g2d.setColor(Color.black);
			g2d.setFont(parent.getFontInTextBox());
			            
			drawStr(overTime, g2d, 0, iTopHight+iMidHight, this.getWidth(), this.getHeight(), parent.getFontInTextBox());
			g2d.dispose();
		}
		
		public Color getCenterBgColor(){
			// Background and text colors are inverses of each other: white with red text for "服务"
			// messages, red with white text otherwise.
			if(msg.contains("服务")) return Color.white;
			return Color.red;
		}
		
		public Color getFontColor(){
			if(msg.contains("服务")) return Color.red;
			return Color.white;
		}
	}
		
	/**
	 * Expose the grid's paging actions so outside buttons can turn pages.
	 */
	public Action getUpAction(){ return callInfoPane.getUpAction();	}
	public Action getDownAction(){ return callInfoPane.getDownAction(); }
	
	public void setCurDspMode(DspMode curDspMode) { this.curDspMode = curDspMode;}
	public DspMode getCurDspMode() { return curDspMode;}
	
	/**
	 * Static, so all instances share one adapter, taken when the class loads.
	 */
	private static SpringContextAdapter spring = SpringContextAdapter.getInstance();
	private DspMode curDspMode = DspMode.DSP_ALL_INFO;
	private PanelCanBeTurnedForBtn callInfoPane;
	protected Logger logger = LoggerFactory.getLogger(this.getClass());
	private PopDlgBase parent;

	
	public void setTipInfo(String tipInfo){
		this.tipInfo = tipInfo;
	}
	public String getTipInfo(){
		return tipInfo;
	}
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private String tipInfo;
	/**
	 * 播放声音
	 */
	private void playWav(){
		new SwingWorker<Void, Void>(){
			@Override
			protected Void doInBackground() throws Exception {
				try{
					String sql = "";
					// Rows with a null ID count as calls not yet announced; when there are none,
					// no sound plays.
					sql += "SELECT COUNT(1)\n";
					sql += "FROM WL_CallRecode\n";
					sql += "WHERE ID IS NULL\n";
					Integer count = (Integer)parent.executeSqlRetObj(sql);
					if(count == 0)return null;
					// Marks every row as announced before playing, so the next refresh rings again
					// only if new rows have arrived.
					sql = "UPDATE WL_CallRecode SET ID = '1'";
					parent.executeUpdateSql(sql);
					
					List<String> wavFiles = new Vector<String>();
					wavFiles.add("bell");
					
				
					
					double msecondPlayByte = 88.13933333333334;
					for(String wav : wavFiles){
					    // The path is relative to the process working directory; a missing file is
					    // skipped silently.
					    String fileName = String.format("%s/%s.wav", "../resources/Voice/New", wav);
					    File file = new File(fileName);
					    
					    if(!file.exists() || !file.isFile())continue;
					    
					    // Sleeps about as long as the clip plays, minus 200 ms, so clips in the
					    // list don't overlap: a file of 88,139 bytes gives 1000 − 200 = 800 ms.
					    long playTime = Math.round((file.length() / msecondPlayByte)-200);	
						
						try{
							AudioClip clip = Applet.newAudioClip(file.toURI().toURL());
							clip.play();	
							if(fileName.endsWith("before.wav"))Thread.sleep(4000);							
							else Thread.sleep(playTime);
						}catch(Exception e){
							logger.error(StackTraceToString.getExceptionTrace(e));
						}
					}
				}catch(Exception e){
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}
		}.execute();
	}
}
