/*
 * Shows the waiting-queue bills for one table type and lets staff create, seat, discard or call
 * them. The owning dialog and the type name and ID are set through setters, and setQueueDlg and
 * setForShow must be called before init, which builds the layout and marks stale bills as
 * discarded. reflash runs RefreshWorker, which queries the database in the background and then
 * rebuilds the bill buttons and labels on the Swing thread. Each bill button opens the seat,
 * discard and call actions. Seating or discarding may then text the customer a set number of
 * places back in the queue.
 */
package com.bralarel.qtyy.gui.queue;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.queue.CrtQueueBill;
import com.bralarel.framework.actions.queue.NextQueueBill;
import com.bralarel.framework.beans.SmsMsgType;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.sms.SmsMsgMaker;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.dan.XiuGaiRenShuDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TblTypePanel extends TransparentPanel {
	
	/**
	 * Init
	 */
	public void init() {
		// A 16-row grid: the title, the queue list, an optional button strip and the tips label
		// are stacked by row offset and span.
		GridBagLayoutEx gx = new GridBagLayoutEx(16, 1, new Insets(5,0,5,0));
		
		gx.addComponent(crtTitlePanel(), 
				0, 0, 1, 2);
		// In display-only mode, the queue list also takes the rows the button strip would use, 12
		// instead of 12 - 2.
		if (forShow) {
			// crtQueuePanel must run before crtBtnPanel and crtQueuePeople, because both read
			// queuePanel for its up and down actions and its tips label.
			gx.addComponent(crtQueuePanel(), 
					0, 2, 1, 12);
		}else{
			
			/*
			 * 服务员点击座位类型后,进入排号界面.
			 * 排号界面上有个浮动显示当前没有处理的排号单
			 * 点击单号后出现"排座", "废弃", "叫号"按钮
			 */
			gx.addComponent(crtQueuePanel(), 
					0, 2, 1, 12 - 2);
			gx.addComponent(crtBtnPanel(), 
					0, 12, 1, 2);
		}
		gx.addComponent(crtQueuePeople(), 
				0, 14, 1, 2);
		
		gx.doLayout(this);
		
		// Bills still waiting ('DD') from an earlier business date would otherwise stay in the
		// list.
		delOTTask();
	}
	
	/**
	 * 把营业日期已过的待处理排号单设为废弃
	 */
	private void delOTTask() {
		String sql = "";
		sql += "UPDATE Bi_QueueBill\n";
		sql += "SET [Status] = 'FX'\n";
		sql += "WHERE [Status] = 'DD'\n";
		// DATEDIFF in days is at least 1 only when YingYeRiQi falls on a calendar day before
		// today, so bills from the current day are kept.
		sql += "      AND DATEDIFF(DAY,YingYeRiQi,GETDATE()) >= 1\n";
		parentDlg.executeUpdateSql(sql);
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String s) {
		// Doubles each single quote so that a name such as O'Hara stays inside its quoted SQL
		// literal.
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * 标题面板
	 * @return
	 */
	private JPanel crtTitlePanel() {
		labTblTypeName = new JLabel();
		labTblTypeName.setFont(parentDlg.getFontInBtn());
		labTblTypeName.setHorizontalAlignment(JLabel.CENTER);
		labTblTypeName.setForeground(Color.white);
		
		labTblTypeInfo = new JLabel();
		labTblTypeInfo.setFont(parentDlg.getFontInBtn());
		labTblTypeInfo.setHorizontalAlignment(JLabel.CENTER);
		labTblTypeInfo.setForeground(Color.white);
		
		JPanel p = new TransparentPanel(new BorderLayout());
		
		p.add(labTblTypeName, BorderLayout.CENTER);
		p.add(labTblTypeInfo, BorderLayout.SOUTH);

		return p;
	}

	/**
	 * 排队面板
	 * @return
	 */
	private JPanel crtQueuePanel() {
		// The panel shows 5 buttons per page in one column, with tips taken from the
		// QueueDlg.billTips message key.
		queuePanel = new PanelCanBeTurnedForBtn(5, 1, "QueueDlg.billTips", parentDlg.getMessageSource());
		queuePanel.reflash();
		
		JPanel leftPanel = queuePanel.getBtnPanel();
		leftPanel.setOpaque(true);
		leftPanel.setBackground(Color.WHITE);
		
		return queuePanel.getBtnPanel();
	}

	/**
	 * 按钮面板
	 * 包括上翻、领号、下翻三个按钮
	 * @return
	 */
	private JPanel crtBtnPanel() {
		ButtonWrapper crtBillBtn = new ButtonWrapper(
				new CrtBillAction());
		crtBillBtn.setBackgroundImage("button_backgroup/3r.png");
		
		
		//up down---------------------------------------------
		ButtonWrapper upBtn = new ButtonWrapper(queuePanel.getUpAction());
		upBtn.setBackgroundImage("navigation/up1.png");

		ButtonWrapper downBtn = new ButtonWrapper(queuePanel.getDownAction());
		downBtn.setBackgroundImage("navigation/down1.png");
	
		//---------------------------------------------
		JPanel p = new TransparentPanel(new GridLayout(1, 3, 5, 5));
		p.add(upBtn);
		p.add(crtBillBtn);
		p.add(downBtn);
		//---------------------------------------------
		PopDlgBase.setComponentsFont(p, parentDlg.getFontInBtn());
		
		return p;
	}
	
	/**
	 * 队列排队
	 * @return
	 */
	private JPanel crtQueuePeople() {
		JLabel labPdrs = queuePanel.getTipsLabel();
		
		labPdrs.setFont(parentDlg.getFontInBtn());
		
		labPdrs.setHorizontalAlignment(JLabel.CENTER);
		labPdrs.setForeground(Color.white);
		
		JPanel p = new TransparentPanel(new BorderLayout());
		p.add(labPdrs, BorderLayout.CENTER);
		
		return p;
	}
	/**
	 * doInBackground runs the two queries off the Swing thread and only fills the three fields.
	 * done reads them on the Swing thread after get() confirms success.
	 */
	class RefreshWorker extends SwingWorker<Void, Void>{
		Integer emptyNum;
		Integer allNum;
		List<Object[]> bills;
		@Override
		protected Void doInBackground() throws Exception {
			Date yyrq = parentDlg.getActionManager().getKaiTaiAction().getYingYeRiQi();
			String strYyrq;
			// sdfDate is a shared static SimpleDateFormat, and this code runs on a worker thread,
			// so each use is wrapped in a lock on the formatter.
			synchronized (sdfDate) {
				strYyrq = sdfDate.format(yyrq);
			}
			String sql = "";
			sql += "SELECT [ID]\n";
			sql += "         ,[PID]\n";
			sql += "         ,[BeginTime]\n";
			sql += "         ,ISNULL(TblName,'') TblName\n";
			sql += "         ,ISNULL(CalledCount, 0) CalledCount\n";
			sql += "FROM Bi_QueueBill\n";
			// This query returns only the bills still waiting for this table type on the current
			// business date, oldest ID first. Those bills become the buttons.
			sql += String.format("WHERE TblTypeName = '%s'\n", escapeSql(tblTypeName));
			sql += "      AND Status = 'DD'\n";
			sql += String.format("      AND DATEDIFF(DAY,YingYeRiQi,'%s') = 0\n", strYyrq);
			sql += "ORDER BY [ID] ASC\n";
			bills = parentDlg.executeSqlRetList(sql);
		
			// Counts free and total tables of this type. The inner query gives each table ds, its
			// number of matching XiaoFeiDan rows. For example, if ds is 2, 0 and 0 for three
			// tables, kt = 2 and allT = 3.
			sql = "SELECT ztlxT.ZuoTaiLeiXingName\n";
			sql += "       ,SUM(CASE WHEN t.ds = 0 THEN 1 ELSE 0 END) kt\n";
			sql += "       ,COUNT(1) allT\n";
			sql += "FROM ZuoTaiLeiXing ztlxT\n";
			sql += "INNER JOIN (SELECT zt.ZuoTaiID\n";
			sql += "                  ,ztlx.ZuoTaiLeiXingID\n";
			sql += "                  ,SUM(CASE WHEN xfd.TaiHao IS NULL THEN 0 ELSE 1 END) ds\n";
			sql += "           FROM ZuoTai zt\n";
			sql += "           INNER JOIN ZuoTaiLeiXing ztlx ON zt.LeiXing = ztlx.PID\n";
			sql += "           LEFT JOIN XiaoFeiDan xfd ON xfd.TaiHao = zt.ZuoTaiID\n";
			sql += "           GROUP BY zt.ZuoTaiID\n";
			sql += "                    ,zt.ZuoTaiName\n";
			sql += "                    ,ztlx.ZuoTaiLeiXingID\n";
			sql += "           ) t ON ztlxT.ZuoTaiLeiXingID = t.ZuoTaiLeiXingID\n";
			sql += String.format("WHERE ztlxT.ZuoTaiLeiXingName = '%s'\n", escapeSql(tblTypeName));
			sql += "GROUP BY ztlxT.ZuoTaiLeiXingID\n";
			sql += "         ,ztlxT.ZuoTaiLeiXingName\n";
			sql += "ORDER BY ztlxT.ZuoTaiLeiXingID ASC\n";
			Object[] v = (Object[]) parentDlg.executeSqlRetObj(sql);
			// No row means the type has no tables, so both counts fall back to 0 and the label
			// reads 0 of 0.
			if(v == null){
				emptyNum = 0;
				allNum = 0;
				return null;
			}
			emptyNum = (Integer) v[1];
			if(null == emptyNum){
				emptyNum = 0;
			}
			allNum = (Integer) v[2];
			if(null == allNum){
				allNum = 0;
			}
			return null;
		}
		@Override
		protected void done() {
			try {
				get();
			} catch (Exception e) {
				logger.error("Failed to load queue data for table type " + tblTypeName, e);
				return;
			}
			labTblTypeName.setText(tblTypeName);
			String tips = parentDlg.getMessageSource().getMessage("TblTypePanel.kts", new String[]{emptyNum.toString(), allNum.toString()});
			// The free-table count is shown only in the interactive mode.
			if (!forShow) {
				labTblTypeInfo.setText(tips);
			}
			
			
			// Every refresh rebuilds the whole button list from the query result.
			queuePanel.removeAllBtn();
			
			int selIdx = -1;
			Integer pid;
			String tblName, billID;
			Date crtTime;
			Integer calledCount;
	
			for (int i = 0; i < bills.size(); i++) {
				Object[] v = bills.get(i);
				billID = (String) v[0];
				pid = (Integer) v[1];
				crtTime = (Date) v[2];
				tblName = (String) v[3];
				calledCount = (Integer) v[4];
				
				// Records the row of the bill that was last clicked, so its highlight survives the
				// rebuild.
				if (billID.equals(curBillId)) {
					selIdx = i;
				}
				
				String txt = null;
				if ("".equals(tblName)) {
					// A bill without a table reads as the time and then the ID, for example 18:05
					// followed by the bill ID. The version with a table adds the table name in
					// parentheses.
					txt = String.format("%s  %s", sdfTime.format(crtTime), billID);
				}else {
					txt = String.format("%s  %s(%s)", sdfTime.format(crtTime), billID, tblName);
				}
				
				// With the call-count setting on, a bill called twice gets the prefix "(2)". Bills
				// never called get no prefix.
				if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_PaiDuiXianShiHuJiaoCiShu, false)) {
					if (calledCount != 0) {
						txt = String.format("(%s)%s", calledCount, txt);
					}
				}
				
				ButtonWrapper btn = new ButtonWrapper(new BillAction(billID, pid));
				btn.setText(txt);
				btn.setForeground(Color.BLACK);
				btn.setFont(parentDlg.getFontInBtn());
				queuePanel.addBtn(btn);
			}
			
			// If no bill was clicked yet (curBillId is null), or the clicked bill has left the
			// queue, the first bill is highlighted instead.
			if (selIdx == -1 && queuePanel.getBtnNum() != 0) {
				selIdx = 0;
			}
			if (selIdx != -1) {
				queuePanel.getBtnAt(selIdx).setForeground(PopDlgBase.ROSE_RED_COLOR);
			}
			// Passes the panel's current button index back into reflash.
			queuePanel.reflash(queuePanel.getBtnIdx());
		}
	}

	/**
	 * 刷新
	 */
	public void reflash() {
		new RefreshWorker().execute();
	}
	
	//============================================================
	public void setQueueDlg(PopDlgBase queueDlg) {
		this.parentDlg = queueDlg;
	}
	
	public PopDlgBase getQueueDlg() {
		return parentDlg;
	}

	//============================================================
	public void setTblTypeName(String tblTypeName) {
		this.tblTypeName = tblTypeName;
	}
	
	public String getTblTypeName() {
		return tblTypeName;
	}
	
	
	public void setTblTypeIDx(String tblTypeIDx) {
		this.tblTypeIDx = tblTypeIDx;
	}
	
	public String getTblTypeIDx() {
		return tblTypeIDx;
	}
	
	/**
	 * MIN over no matching rows yields NULL, so this returns null when nothing is waiting for this
	 * type on the business date.
	 */
	private String getCurQueueID() {
		String minID = null;
		ActionBase ac = parentDlg.getActionManager().getKaiTaiAction();
		Date yyrq = ac.getYingYeRiQi();
		String strYyrq;
		synchronized (sdfDate) {
			strYyrq = sdfDate.format(yyrq);
		}
		String sql = "\n";
		sql += "SELECT MIN([ID]) \n";
		sql += "FROM Bi_QueueBill\n";
		sql += String.format("WHERE DATEDIFF(DAY,YingYeRiQi,'%s') = 0\n", strYyrq);
		sql += String.format("      AND TblTypeName = '%s'\n", escapeSql(tblTypeName));
		sql += "      AND Status = 'DD'\n";
		minID = (String) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
		return minID;
	}
	
	
	//============================================================
	private class CrtBillAction extends AbstractAction {
		public CrtBillAction() {
			super(parentDlg.getStr("TblTypePanel.lh"));
		}
		
		@Override
		public void actionPerformed(ActionEvent arg0) {
			// null means the phone dialog was cancelled, so no bill is created. An empty string
			// means no phone number is required.
			String number = inputPhoneNumber();
			if (number == null) {
				return;
			}
			// The shared CrtQueueBill action is configured field by field before each execute, so
			// all three setters must run before it.
			CrtQueueBill ac = parentDlg.getActionManager().getCrtQueueBill();
			ac.setTblTypeIDx(tblTypeIDx);
			ac.setTblTypeName(tblTypeName);
			ac.setPhone(number);
			String ret = ac.execute();
			// Any result other than the SUCCESS constant is treated as an error text and shown to
			// the user.
			if (ActionBase.SUCCESS != ret) {
				parentDlg.showMessageDialog(ret);
				return;
			}
			
			reflash();
		}
		
		/**
		 * 
		 * @return	未要求手机号码时返回空串，取消输入则返回null
		 */
		private String inputPhoneNumber() {
			if (!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_QueueNeedPhone,false)) {
				return "";
			}
			
			XiuGaiRenShuDlg dlg = parentDlg.getDlgManager().getXiuGaiRenShuDlg();
			dlg.setTipsKeyInNorthPanel("SelfQueueDlg.tips");
			dlg.setTipsKeyInTextFieldPanel("SelfQueueDlg.renShu");
			dlg.setErrorTips("SelfQueueDlg.errorTips");
			dlg.reflash("");
			dlg.setVisible(true);
			
			// getDataChanged being false is taken as a cancelled dialog.
			if (!dlg.getDataChanged()) {
				return null;
			}

			String input = dlg.getTextField().getText();
			// Anything other than exactly 11 characters shows the error and prompts again. The
			// answer to the new prompt is returned, which may be null if that prompt is cancelled.
			if (input.length() != 11) {
				parentDlg.showMessageDialog(parentDlg.getStr("SelfQueueDlg.errorTips"));
				input = inputPhoneNumber();
			}
			return input;
		}
	}

	private void sendSmsMsg() {
		// peopleNum is the zero-based position in the waiting list that gets the text message, 5
		// by default.
		Integer peopleNum = QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_QueueSmsTips, 5);

		Date yyrq = parentDlg.getYingYeRiQi();
		String sql = "";
		sql += "SELECT PID\n";
		sql += "       ,Phone\n";
		sql += "       ,ISNULL(SendSmg,0) SendSmg\n";
		sql += "FROM Bi_QueueBill\n";
		sql += String.format("WHERE DATEDIFF(DAY,YingYeRiQi,'%s') = 0\n", ActionBase.sdfTime.format(yyrq));
		// When the g_PDXTSYTYBH flag is on, the type filter is dropped, so positions count across
		// all table types.
		if (!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_PDXTSYTYBH,false)) {
			sql += String.format("      AND TblTypeName = '%s'\n", escapeSql(tblTypeName));
		}
		sql += "      AND Status = 'DD'\n";
		// Only bills not yet given a table count as still waiting, ordered by arrival time.
		sql += "      AND ISNULL(TblName,'') = ''\n";
		sql += "ORDER BY BeginTime ASC\n";
		List<Object[]> bills = parentDlg.executeSqlRetList(sql);
		
		for (int i = 0; i < bills.size(); i++) {
			// Only the bill at index peopleNum is texted. With the default of 5 and seven waiting
			// bills, the sixth bill is texted. With five or fewer bills, nobody is.
			if (i == peopleNum) {
				sendSmsMsg(bills.get(i), peopleNum);
				break;
			}
		}
	}
	
	private void sendSmsMsg(Object[] v, Integer peopleNum) {
		Integer pid = (Integer) v[0];
		String phone = (String) v[1];
		Byte send = (Byte) v[2];
		// SendSmg = 1 marks a bill already texted, so each bill gets at most one message.
		if (send == 1) {
			return;
		}
		
		// 没有电话号码则不发送
		if (PopDlgBase.isNull(phone)) {
			return;
		}
		
		// The template placeholder {@PeopleNum} is filled with the configured queue position.
		Map paras = new HashMap();
		paras.put("{@PeopleNum}", peopleNum);
		SmsMsgMaker msgMaker = new SmsMsgMaker();
		msgMaker.make(SmsMsgType.QueueTips,paras, "", phone, phone);
		
		String sql = "";
		sql += "UPDATE Bi_QueueBill\n";
		sql += "SET SendSmg = 1\n";
		sql += String.format("WHERE PID = %d\n", pid);
		// The flag is set right after the message is made, which keeps the customer from getting
		// the same text twice.
		parentDlg.executeUpdateSql(sql);
	}


	private class NextAction extends AbstractAction {
		public NextAction() {
			super(parentDlg.getStr("TblTypePanel.xyg"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			NextQueueBill ac = parentDlg.getActionManager().getNextQueueBill();
			ac.setTblTypeName(tblTypeName);
			ac.execute();
			
			reflash();
		}
	}
	
	private class PaiZuo extends AbstractAction {
		private String billId;
		private Integer pid;

		public PaiZuo(String billId, Integer pid) {
			super(parentDlg.getStr("QueueDlg.paiZuo"));
			this.billId = billId;
			this.pid = pid;
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			SelTblDlg dlg = parentDlg.getDlgManager().getSelTblDlg();
			dlg.reflash(pid, billId);
			dlg.setVisible(true);
			
			// Runs after setVisible returns, so the waiting list is queried again before someone
			// new is texted.
			sendSmsMsg();
			
			reflash();
		}
	}	
	
	private class FeiQi extends AbstractAction {
		private String billId;
		private Integer pid;

		public FeiQi(String billId, Integer pid) {
			super(parentDlg.getStr("QueueDlg.feiQu"));
			this.billId = billId;
			this.pid = pid;
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			String tip = String.format(parentDlg.getStr("QueueDlg.feiQuTips"), billId);
			// Any answer other than OK leaves the bill untouched.
			if (JOptionPane.OK_OPTION != parentDlg.showConfirmDialog(tip) ) {
				return;
			}
			
			String sql = "";
			sql += "UPDATE Bi_QueueBill \n";
			sql += "SET [Status] = 'FX'\n";
			sql += String.format("WHERE PID = %d\n", pid);
			
			// Discarding removes the bill from the 'DD' list, so the bills behind it move up one
			// place, and the next one in line may now be texted.
			parentDlg.executeUpdateSql(sql);
			
			sendSmsMsg();
			
			reflash();
		}
	}

	private class JiaoHao extends AbstractAction {
		private String billId;
		private Integer pid;

		public JiaoHao(String billId, Integer pid) {
			super(parentDlg.getStr("QueueDlg.jiaoHao"));
			this.billId = billId;
			this.pid = pid;
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			String sql = "";
			sql += "UPDATE Bi_QueueBill\n";
			// Resets Called to 0 and turns a NULL TblName into an empty string for this bill. No
			// refresh follows.
			sql += "SET Called = 0\n";
			sql += "  , TblName = ISNULL(TblName, '')\n";
			sql += String.format("WHERE PID = %d\n", pid);
			parentDlg.executeUpdateSql(sql);
		}
	}
	
	private class BillAction extends AbstractAction {
		private String billId;
		private Integer pid;

		public BillAction(String billId, Integer pid) {
			this.billId = billId;
			this.pid = pid;
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Setting curBillId before the refresh makes done highlight this bill.
			curBillId = billId;
			reflash();
			
			// The three actions share this bill's ID and PID, so whichever one is picked works on
			// the clicked bill.
			parentDlg.showOptionDialog(new AbstractAction[]{
					new PaiZuo(billId, pid),
					new FeiQi(billId, pid),
					new JiaoHao(billId, pid)				
			});
		}
	}
	
	//============================================================
	public void setForShow(Boolean forShow) {
		this.forShow = forShow;
	}
	public Boolean getForShow() {
		return forShow;
	}
	//============================================================
	private String tblTypeName;
	private String tblTypeIDx;
	private PopDlgBase parentDlg;
	private PanelCanBeTurnedForBtn queuePanel;
	/**
	 * When true, the panel is display-only: no button strip and no free-table text.
	 */
	private Boolean forShow = false;
	
	
	//============================================================
	private JLabel labTblTypeName;
	private JLabel labTblTypeInfo;
	private String curBillId;

	//============================================================
	protected Logger logger = LoggerFactory.getLogger(getClass());
	protected static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
}
