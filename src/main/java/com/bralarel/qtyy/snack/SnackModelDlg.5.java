package com.bralarel.qtyy.snack;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.phoneBox.Prn_PhoneBoxEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.cai.DianCaiDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.dan.TuiCaiDlg;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.snack.action.MoreFunction;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

@SuppressWarnings({ "unused", "serial" })
public class SnackModelDlg extends PopDlgBase implements Prn_PhoneBoxEx.PhoneListner {

	private ButtonWrapper addBtn;
	private JPanel moreFunctionPane = null;
	/**主菜按钮所在界面Panel*/
	private PanelCanBeTurnedForBtn zhengDianCaiPane;
	/**菜类别按钮所在界面Panel*/
	private PanelCanBeTurnedForBtn leibiePane;
	/**大类别按钮所在界面Panel*/
	private PanelCanBeTurnedForBtn daLeiPane;
	
	/**当前大类*/
	private Integer curDaLeiPid;
	
	private JLabel billNumberLbl;
	private JLabel paiHaoLbl;
	private String currBillID = null;
	private Integer currFoodPID = null;
	
		
	private List<ButtonWrapper> allBtns=new Vector<ButtonWrapper>();
	private void reflashDaLeiPanel()
	{
		final Prn_WorkStation ws =getQjcsManager().getWorkstation();
		SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
			List<Object[]> daLeis;
			@Override
			protected Void doInBackground() throws Exception {
				try
				{
					String sql = "";
					sql += "SELECT PID\n";
					sql += "       ,CaiPingDaiLeiName\n";
					sql += "FROM CaiPingDaiLei\n";
					sql += "WHERE ISNULL(Hide,0) = 0\n";
					sql += "      AND PID NOT IN (SELECT dl.PID\n";
					sql += "                      FROM Prn_HideFoodInWs hfws\n";
					sql += "                      INNER JOIN Prn_WorkStation ws ON hfws.WorkStation = ws.PID\n";
					sql += "                      INNER JOIN CaiPingDaiLei dl ON hfws.CaiDaLei = dl.PID\n";
					sql += String.format("                      WHERE ws.PID = %d)\n",ws.getPID());
					// Unless the display table is empty, only the configured visible categories
					// are listed, minus the hidden ones.
					if(!isXianShiTblNull())
					{
					    sql += String.format("      AND PID IN (%s) \n", getXianShiDaLeiPID());
					    sql += String.format("      AND PID NOT IN (%s) \n", getBuXianShiDaLeiPID());
					}
					sql += "ORDER BY ISNULL(ShowOrder,0) DESC\n";
					sql += "         ,CaiPingDaiLeiID ASC\n";
					daLeis = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					// On a query error the list becomes empty, so done() still runs and clears the
					// pane.
					daLeis = new Vector<Object[]>();
				}
				return null;
			}
			
			@Override
			protected void done() {
				daLeiPane.removeAllBtn();
				
				for (Object[] v : daLeis) {
					Integer pid = (Integer) v[0];
					String name = (String) v[1];
					// With nothing selected, the first category returned becomes current.
					if(curDaLeiPid==null)
					{
						curDaLeiPid = pid;
					}
					ButtonWrapper btn = new ButtonWrapper(new ActionDaLei(name, pid));
					btn.setFont(getFontInBtn());
					if(pid.intValue()==curDaLeiPid.intValue())
					{
						btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
					}
					else
					{
						btn.setBackgroundImage("button_backgroup/1r.png");
					}
					daLeiPane.addBtn(btn);					
				}
				// The category pane is rebuilt only after the top-level pane, so that it uses the
				// final curDaLeiPid.
				daLeiPane.reflash(daLeiPane.getBtnIdx());
				CaiLeiPaneContentBuilder builder = new CaiLeiPaneContentBuilder();
				builder.setTurnPagePane(leibiePane);
				builder.setDlPid(curDaLeiPid);
				builder.execute();
			}
		}; 
		sw.execute();
	}
	
	public void reflashBillPanel()
	{
		XiaoFeiPaneContentBuilder builder = new XiaoFeiPaneContentBuilder();
		builder.execute();
	}
	
	private boolean isDesignMode=false;
	public void setDesignMode(boolean isDesignMode) {
		this.isDesignMode = isDesignMode;
	}
	public boolean isDesignMode() {
		return isDesignMode;
	}
	
	public boolean moreFunShwoing()
	{
		return moreFunctionPane.isShowing();
	}
	public void setMoreFunVisible(final boolean visible)
	{
		for(ButtonWrapper btn:allBtns)
		{
			if(!(btn.getAction() instanceof MoreFunction))
			{
				 continue;
			}
			if(visible)
			{
				btn.setBackgroundImage("button_backgroup/down1.png");
			}
			else 
			{
				btn.setBackgroundImage("button_backgroup/up1.png");
			}
			// Only the first MoreFunction button is restyled.
			break;
		}
		// The button image changes at once, while the pane's visibility change is queued on the
		// event thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				moreFunctionPane.setVisible(visible);
			}
		});
	}
	
	/**
	 * 大类
	 */
	@SuppressWarnings("serial")
	class ActionDaLei extends AbstractAction {
		private Integer pid;
		

		ActionDaLei(String name, Integer pid) {
			// HTML lets long names wrap and stay centred on the button.
			super(String.format("<html><body align=\"center\"><p>%s</p></body></html>", name));
			this.pid = pid;
		}

		public void actionPerformed(ActionEvent e) {
			// Re-running the query redraws the highlight on the newly chosen category.
			curDaLeiPid = pid;
			reflashDaLeiPanel();
		}
	}

	public synchronized void setCurrFoodPID(Integer currFoodPID) {
		this.currFoodPID = currFoodPID;
	}

	public synchronized Integer getCurrFoodPID() {
		return currFoodPID;
	}

	public synchronized void setCurrBillID(String currBillID) {
		this.currBillID = currBillID;
		// An empty bill also clears the selected dish and the pickup number.
		if(isNull(currBillID))
		{
			billNumberLbl.setText(String.format("（%s）", getStr("SnackModelDlg.emptyBill")));
			setCurrFoodPID(null);
			setCurrPaiHao(null);
		}else
		{
			billNumberLbl.setText(String.format("%s", currBillID));
		}
	}

	public synchronized String getCurrBillID() {
		if (currBillID == null)
			return currBillID ;
		return currBillID ;
	}

	public synchronized String getCurrPaiHao() {
		// This returns the label text, so a set number comes back wrapped as "[ x ]" and a cleared
		// one as "".
		return paiHaoLbl.getText();
	}

	public synchronized void setCurrPaiHao(String currPaiHao) {
		if(isNull(currPaiHao))
		{
			paiHaoLbl.setText("");
		}else
		{
			paiHaoLbl.setText(String.format("[ %s ]", currPaiHao));
		}
	}

	public synchronized XiaoFeiCaiPing getCurXfcp() {
		if (getCurrFoodPID() == null)
			return null;
		return getXfcpByPid(getCurrFoodPID());
	}

	private XiaoFeiCaiPing getXfcpByPid(Integer xfcpPid) {
		
		String where = String.format("WHERE PID = %d", xfcpPid);
		return (XiaoFeiCaiPing) loadBean("XiaoFeiCaiPing", where);
	}

	private void refreshBtnStatus(JComponent pane, ButtonWrapper currBtn, String originalBgPath, String selectedBgPath) {
		for (Component comp : pane.getComponents()) {
			if (comp instanceof ButtonWrapper) {
				// Buttons are compared by identity; every other button in the pane is reset to its
				// normal background.
				if (comp == currBtn)
					currBtn.setBackgroundImage(selectedBgPath);
				else
					((ButtonWrapper) comp).setBackgroundImage(originalBgPath);
			}
		}
	}

	public boolean cancelCurrFood() {
		// With no current bill, nothing is cancelled and no prompt is shown.
		if (getCurrBillID() == null)
			return false;

		return cancelCurrFood(getCurrFoodPID());
	}
	public boolean cancelCurrFood(Integer deletedPID) {
		if(deletedPID==null)
		{
			showMessageDialog(getStr("DspDanDlg.xuanZeCaiPing"));//"请选择要取消的餐品."
			return false;
		}
		String sql = "";
		sql += "SELECT SCZhuangTai\n";
		sql += "       ,MainCai\n";
		sql += "       ,DianCaiShuLiang\n";
		sql += "       ,TuiCaiShuLiang\n";
		sql += "FROM XiaoFeiCaiPing\n";
		sql += String.format("WHERE PID = %d\n", deletedPID);
		Object[] v = (Object[])executeSqlRetObj(sql);
		// The row may already be gone, which is treated like no selection.
		if(v==null)
		{
			showMessageDialog(getStr("DspDanDlg.xuanZeCaiPing"));//"请选择要取消的餐品."
			return false;
		}
		String SCZhuangTai = (String) v[0];
		Integer mainCai = (Integer)v[1];
		BigDecimal dcsl=(BigDecimal)v[2];
		BigDecimal tcsl=(BigDecimal)v[3];
		// A dish with a status other than null or 'DSD' is not deleted. Set-meal children are
		// refused, and other rows need an authorised user and go through the return dialog.
		if (SCZhuangTai != null && !"DSD".equals(SCZhuangTai)){			
			if(mainCai!=null)
			{
				showMessageDialog(getStr("DspDanDlg.SuoXuanCaiPingWeiTaoCanZiCai"));//"所选餐品为套餐子菜."
				return false;
			}
			XiTongYongHu authUser = getTYQXAuthUser("tuiCai", "DspDanDlg.czsq.tcTips");
			if(authUser==null)
				return false;
			// The remaining quantity is ordered minus already returned, e.g. 3 - 1 = 2.00 at scale
			// 2, and it prefills the return amount.
			BigDecimal sl = dcsl.subtract(tcsl);
			String strShuLiang = sl.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
			TuiCaiDlg tcDlg = getDlgManager().getTuiCaiDlg();
			tcDlg.reflash(getXfcpByPid(deletedPID));
			tcDlg.getTextField().setText(strShuLiang);
			tcDlg.setVisible(true);	
			// If the return dialog closes without a change, the cancel counts as not done.
			if(!tcDlg.isDataChanged())
				return false;
		}else{
			// This holds the dish plus every row whose MainCai points to it. The count tells
			// resetCurCai how many buttons to drop from the current position.
			List<Integer> pidToRmv = getNeedDelPIDS(deletedPID);
			deleteXfcps(pidToRmv);			
			resetCurCai(pidToRmv.size());
		}
		return true;
	}

	private List<Integer> getNeedDelPIDS(Integer pid)
	{
		String sql = "";
		sql = "SELECT PID\n";
		sql += "FROM XiaoFeiCaiPing \n";
		sql += String.format("WHERE PID = %d OR MainCai = %d", pid,pid);
		List<Integer> pidToRmv = (List<Integer>) executeSqlRetList(sql);
		return pidToRmv;
	}
	
	private void deleteXfcps(List<Integer> xfcpPids)
	{
		String strPids = "";
		for(Integer pid:xfcpPids)
		{
			// The PIDs are joined with commas, e.g. [5, 9] gives "5,9".
			if(strPids.equals(""))
				strPids = pid.toString();
			else strPids = String.format("%s,%d", strPids,pid);
		}
		List<String> sqls = new Vector<String>();
		String sql = "";
		
		//Delete BuWeiInShiFa
		sql = "DELETE BuWeiInShiFa\n";
		sql += "FROM BuWeiInShiFa bw\n";
		sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
		// Only rows whose SCZhuangTai is null or 'DSD' are deleted. This matches the direct-delete
		// branch of cancelCurrFood; rows in any other state stay.
		sql += "\tAND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";
		sqls.add(sql);
		
		//Delete ZuoFaInShiFa
		sql = "DELETE ZuoFaInShiFa\n";
		sql += "FROM ZuoFaInShiFa bw\n";
		sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
		sql += "\tAND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";		
		sqls.add(sql);
		
		//Delete KuoWeiInShiFa
		sql = "DELETE KuoWeiInShiFa\n";
		sql += "FROM KuoWeiInShiFa bw\n";
		sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
		sql += "\tAND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";				
		sqls.add(sql);
		
		//Delete YaoQiuInShiFa
		sql = "DELETE YaoQiuInShiFa\n";
		sql += "FROM YaoQiuInShiFa bw\n";
		sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
		sql += "\tAND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";				
		sqls.add(sql);
		
		//Delete CaiShiFa
		sql = "DELETE CaiShiFa\n";
		sql += "FROM CaiShiFa csf\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
		sql += "\tAND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";			
		sqls.add(sql);
		
		//Delete XiaoFeiCaiPing
		sql = "DELETE XiaoFeiCaiPing\n";
		sql += String.format("WHERE PID IN (%s)", strPids);
		sql += "\tAND ISNULL(SCZhuangTai, 'DSD') = 'DSD'\n";
		sqls.add(sql);
		
		for(String s:sqls)
			executeUpdateSql(s);
	}		
	private void resetCurCai()
	{
		int btnIndex;
		btnIndex = getNextBtnIndex();
		btnIndex -= btnIndex%zhengDianCaiPane.getRowNum();
		zhengDianCaiPane.reflash(btnIndex);
	}
	private void resetCurCai(int removeCount)
	{
		int btnIndex;
		btnIndex = getCurBtnIndex();
		// Removing at the same index each time drops removeCount consecutive buttons, because
		// later buttons shift down into btnIndex. Matching second-pane entries are dropped by PID,
		// which is held in slot 3.
		for(int i = 0; i < removeCount; i++)
		{
			if(btnIndex < zhengDianCaiPane.getBtnNum())
			{
				ZhengDianCaiAction action = (ZhengDianCaiAction) zhengDianCaiPane.getBtnAt(btnIndex).getAction();
				for(Iterator<Object[]> iterator = secondScrCaiInfoList.iterator(); iterator.hasNext();)
				{
					Object [] obj = iterator.next();
					if(action.pid.compareTo((Integer)obj[3]) == 0)
						iterator.remove();
				}
				zhengDianCaiPane.removeBtnAt(btnIndex);
			}
		}

		// When no buttons are left, the selection is cleared and the pane redrawn empty.
		if (zhengDianCaiPane.getBtnNum() == 0) {
			setCurrFoodPID(null);
			zhengDianCaiPane.reflash();
			return ;
		}
		
		// If removal left the index past the end, this steps back to the nearest earlier button
		// not drawn with the side-dish background.
		if(zhengDianCaiPane.getBtnNum() <= btnIndex)
		{
			while (zhengDianCaiPane.getBtnAt(--btnIndex).getBgPath().equals("fool_status/peiCai_unSelected.png"))
				;
		}

		ButtonWrapper btn = zhengDianCaiPane.getBtnAt(btnIndex);
		btn.setBackgroundImage(DianCaiDlg.curr_selected_caiBtnBg);
		Integer pid = ((ZhengDianCaiAction) btn.getAction()).pid;
		setCurrFoodPID(pid);
		// This rounds down to the first button of its row so the page starts on a row boundary.
		// With 5 per row, index 7 becomes 5.
		btnIndex -= btnIndex%zhengDianCaiPane.getRowNum();
		zhengDianCaiPane.reflash(btnIndex);
	}
	
	// This returns 0 when no button carries the current food PID.
	private int getCurBtnIndex()
	{
		int btnIndex = 0;
		for (int i = 0; i < zhengDianCaiPane.getBtnNum(); i++)
		{
			ButtonWrapper btn = zhengDianCaiPane.getBtnAt(i);
			ZhengDianCaiAction action = (ZhengDianCaiAction) btn.getAction();
			if(action.pid.compareTo(getCurrFoodPID()) == 0)
			{
				btnIndex = i;
				break;
			}
		}
		return btnIndex;
	}
	// This moves the selection off the current dish, to the next button or to the previous one
	// when it is last, and removes the current button. The result is the new selection's index
	// after removal. If it was the only button, the selection becomes null and 0 is returned.
	private int getNextBtnIndex()
	{
		int btnIndex = 0;
		ButtonWrapper btn;
		ZhengDianCaiAction action;
		for (int i = 0; i < zhengDianCaiPane.getBtnNum(); i++) 
		{
			btn = zhengDianCaiPane.getBtnAt(i);
			action = (ZhengDianCaiAction) btn.getAction();
			if(action.pid.compareTo(getCurrFoodPID()) == 0)
			{
				if(zhengDianCaiPane.getBtnNum() == 1)
				{
					setCurrFoodPID(null);
					zhengDianCaiPane.removeBtnAt(i);
					break;
				}
				if (i != zhengDianCaiPane.getBtnNum() - 1) {
					btnIndex = i;
					btn = zhengDianCaiPane.getBtnAt(i + 1);
					action = (ZhengDianCaiAction) btn.getAction();
				} else {
					btnIndex = i - 1;
					btn = zhengDianCaiPane.getBtnAt(i - 1);
					action = (ZhengDianCaiAction) btn.getAction();
				}
				btn.setBackgroundImage(DianCaiDlg.curr_selected_caiBtnBg);
				setCurrFoodPID(action.pid);
				zhengDianCaiPane.removeBtnAt(i);
				break;
			}
		}
		return btnIndex;
	}
	private boolean showFoodImg = false;
	public void setShowFoodImg(boolean showFoodImg) {
		this.showFoodImg = showFoodImg;
	}
	public boolean isShowFoodImg() {
		return showFoodImg;
	}
	
	
	/**
	 * 是否需要反结账
	 */
	private boolean isFanJieZhang = false;
	public void setFanJieZhang(boolean isFanJieZhang)
	{
		this.isFanJieZhang = isFanJieZhang;
	}
	
	public boolean isFanJieZhang()
	{
		return isFanJieZhang;
	}
	/*
	 * 是否是外卖账单
	 */
	private boolean isWaiMaiOrder = false;
	public void setWaiMaiOrder(boolean isWaiMaiOrder){
		this.isWaiMaiOrder = isWaiMaiOrder;
	}
	public boolean isWaiMaiOrder(){
		return isWaiMaiOrder;
	}
	/**点的菜的第二个scroll pane中的内容*/
	private List<Object[]> secondScrCaiInfoList = new Vector<Object[]>();
	
	/**
	 * 创建CaiBtn
	 */
	private ButtonWrapper crtCaiBtn(Object[] v, Map<Integer, String> foodEatWays) {
		/** 菜品名称 */
		String xfcpName = (String) v[0];
		/** 点菜数量 */
		BigDecimal dcsl = (BigDecimal) v[1];
		/** 单位 */
		String danWei = (String) v[2];
		/** 价格 */
		BigDecimal jiaGe = (BigDecimal) v[3];
		/** 主菜 */
		Integer mainCai = (Integer) v[4];
		/** 赠送 */
		Byte zengSong = (Byte) v[5];
		/** 菜品PID */
		Integer pid = (Integer) v[6];
		/** 含配菜的主菜 */
		Integer PeiCaiMainCai = (Integer) v[7];
		/** 系数 */
		Integer XiShu = (Integer) v[8];
		/** 加工费 */
		BigDecimal jiaGongFei = (BigDecimal) v[9];
		// A null processing fee counts as zero so the total below can be computed.
		if(jiaGongFei == null)
			jiaGongFei = BigDecimal.ZERO;
		/** 积分兑换 */
		Byte jiFenDuiHuan = (Byte) v[10];
		/** 提成人Name */
		String tcrName = (String) v[11];
		/** 预付 */
		Byte yuFu = (Byte) v[12];
		
		/** 做法 */
		String sf = "";
		if (foodEatWays != null)
			sf = foodEatWays.get(pid);
		String strZengSong = "";
		String strJiFenDuiHuan = "";
		String strYuFu = "";
		String strTcrName = "";
		/*菜品描述*/
		String xiangmu = String.format("%s%s%s", "+", xfcpName, sf == null ? "" : sf);
		/*(数量)	单位*/
		String shuliang = String.format("%s%s", CommonFunc.formate(dcsl), danWei);
		// The entry layout is {description, quantity text, price, PID}; resetCurCai matches on
		// index 3.
		secondScrCaiInfoList.add(new Object[]{xiangmu, shuliang, jiaGe, pid});
		// Each marker rebuilds btnName from xfcpName, so only the last one that applies shows.
		// With gift and prepaid both set, only the prepaid marker appears. A commission person is
		// appended as a suffix instead.
		if(zengSong!=null&&zengSong==1)
			strZengSong = String.format("(%s)",getStr("DianCaiDlg.strZengSong"));
		String btnName = String.format("%s%s", strZengSong, xfcpName);
		if(jiFenDuiHuan!=null && jiFenDuiHuan==1)
		{
			strJiFenDuiHuan = String.format("(%s)", getStr("DianCaiDlg.strDuiHuan"));
			btnName = String.format("%s%s",strJiFenDuiHuan, xfcpName);
		}
		if(yuFu!=null&&yuFu==1)
		{
			strYuFu=String.format("(%s)",getStr("DianCaiDlg.strYuFu"));
			btnName = String.format("%s%s",strYuFu, xfcpName);
		}
		if(tcrName!=null&&!"".equals(tcrName))
		{
			strTcrName=String.format("(%s：%s)",getStr("DianCaiDlg.strTiChengRen"),tcrName);
			btnName = String.format("%s%s",xfcpName, strTcrName);
		}
		
		String strJiaGe = String.format("%s %s X %s", CommonFunc.formate(dcsl), danWei, CommonFunc.formateWithDecimal(jiaGe));	//添加加工费
		String addJiaGongFei = String.format("+%s", NumberFormat.getCurrencyInstance().format(jiaGongFei));
		strJiaGe += jiaGongFei.compareTo(BigDecimal.ZERO) != 0 ? addJiaGongFei : "";
		// The fee is added once, not per unit: 2 × 15 + 3 = 33.
		strJiaGe = String.format("%s=%s", strJiaGe, CommonFunc.formate(dcsl.multiply(jiaGe).add(jiaGongFei)));
		FoodInofDescrptionBtn btn = new FoodInofDescrptionBtn(pid, btnName, sf,strJiaGe);
		btn.setMainCai(mainCai);
		btn.setPeiCaiMainCai(PeiCaiMainCai);
		btn.setInteration(false);
		return btn;
	}

}
