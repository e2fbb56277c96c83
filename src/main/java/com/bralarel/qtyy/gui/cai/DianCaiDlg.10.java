package com.bralarel.qtyy.gui.cai;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ETFHandDlg;
import com.bralarel.qtyy.gui.guQing.ShuLiangGuQingServer;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.font.FontRenderContext;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.SwingWorker;

/**
 * Popup dialog for ordering dishes. Its temp-food panel lists renameable dishes, and ordering one
 * asks for a handwritten new name.
 */
public class DianCaiDlg extends PopDlgBase{
	private ShuLiangGuQingServer guQingServer = new ShuLiangGuQingServer(this);

	private String xfdID;

	public static final String caiBtnBg      = PopDlgBase.getImgPath("button_backgroup/", "1r.png");
	public static final String guqingcaiBtnBg = PopDlgBase.getImgPath("button_backgroup/", "7r.png");

	public class BtnWithNotTips extends ButtonWrapper{
		private String  name;
		public BtnWithNotTips(AbstractAction action,String name) {
			super(action);
			this.name   = name;
		}

		public void paint(Graphics g) {
			super.paint(g);
			if(! (name == null ||
					name.equals(""))){
				int ziDx = 12;
				// Font size shrinks with name length: 1-3 chars give 18, 4-8 give 17, 9-12 give
				// 13, 13 or more give 12.
				switch (name.length()) {
				case 1:
					ziDx = 18;
					break;
				case 2:
					ziDx = 18;
					break;
				case 3:
					ziDx = 18;
					break;
				case 4:
					ziDx = 17;
					break;
				case 5:
					ziDx = 17;
					break;
				case 6:
					ziDx = 17;
					break;
				case 7:
					ziDx = 17;
					break;
				case 8:
					ziDx = 17;
					break;
				case 9:
					ziDx = 13;
					break;
				case 10:
					ziDx = 13;
					break;
				case 11:
					ziDx = 13;
					break;
				case 12:
					ziDx = 13;
					break;
				case 13:
					ziDx = 12;
					break;
				case 14:
					ziDx = 12;
					break;
				default:
					ziDx = 12;
					break;
				}
				// Draws on a copy so the font change does not leak into the caller's Graphics.
				Graphics2D g2d = (Graphics2D) g.create();
				Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, ziDx);
				g2d.setFont(font);
				PopDlgBase.drawStr(name,
						g2d, 0, 10, getWidth(), getHeight(),font);
			}
		}
	}

	/**
	 * Dish button showing name at the top, price above the bottom line and a red tip on the bottom
	 * line.
	 */
	public class BtnWithTips extends ButtonWrapper{
		private String  tips;
		private String  cpName;
		private BigDecimal jiaGe;

		public BtnWithTips(AbstractAction action,String cpName,BigDecimal jiaGe,String tips) {
			super(action);
			this.cpName   = cpName;
			this.jiaGe   = jiaGe;
			this.tips   = tips;
		}

		public void paint(Graphics g) {
			super.paint(g);

			int hightMc = 0;
			if(! (cpName == null ||
					cpName.equals(""))){
				int ziDx = 12;
				switch (cpName.length()) {
				case 1:
					ziDx = 18;
					break;
				case 2:
					ziDx = 18;
					break;
				case 3:
					ziDx = 18;
					break;
				case 4:
					ziDx = 17;
					break;
				case 5:
					ziDx = 17;
					break;
				case 6:
					ziDx = 17;
					break;
				case 7:
					ziDx = 17;
					break;
				case 8:
					ziDx = 17;
					break;
				case 9:
					ziDx = 13;
					break;
				case 10:
					ziDx = 13;
					break;
				case 11:
					ziDx = 13;
					break;
				case 12:
					ziDx = 13;
					break;
				case 13:
					ziDx = 12;
					break;
				case 14:
					ziDx = 12;
					break;
				default:
					ziDx = 12;
					break;
				}
				Graphics2D g2d = (Graphics2D) g.create();
				g2d.setColor(Color.black);
				FontRenderContext context = g2d.getFontRenderContext();
				Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, ziDx);
				g2d.setFont(font);
				// Measured name height; the name box spans y 10 to hightMc + 30. For a 20 px name
				// that is 10 to 50.
				hightMc =  Double.valueOf(
						font.getStringBounds(cpName,
								context).getHeight()).intValue();
				PopDlgBase.drawStr(cpName,
						g2d, 0, 10, getWidth(), hightMc + 30,font);
			}

			// Uses the default locale's currency format. jiaGe must not be null, since
			// NumberFormat.format rejects null.
			String strJiaGe = NumberFormat.getCurrencyInstance().format(jiaGe);
			if(! (strJiaGe == null ||
					strJiaGe.equals(""))){
				Graphics2D g2d = (Graphics2D) g.create();
				g2d.setColor(Color.black);
				FontRenderContext context = g2d.getFontRenderContext();
				Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 13);
				g2d.setFont(font);
				int hight =  Double.valueOf(
						font.getStringBounds(strJiaGe,
								context).getHeight()).intValue();
				// The price box starts two line heights above the bottom so it sits above the tip.
				// With height 100 and line 17, price starts at 65 and tip at 82.
				PopDlgBase.drawStr(strJiaGe, g2d, 0, getHeight() - hight*2 - 1, getWidth(), getHeight() - 1,font);
			}

			if(! (tips == null ||
					tips.equals(""))){
				Graphics2D g2d = (Graphics2D) g.create();
				g2d.setColor(Color.red);
				FontRenderContext context = g2d.getFontRenderContext();
				Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 13);
				g2d.setFont(font);
				int hight =  Double.valueOf(
						font.getStringBounds(tips,
								context).getHeight()).intValue();
				PopDlgBase.drawStr(tips, g2d, 0, getHeight() - hight - 1, getWidth(), getHeight() - 1,font);
			}
		}

		/**
		 * Repaints at once so a changed tip shows without waiting for another paint.
		 */
		public void setTips(String tips){
			this.tips = tips;
			this.repaint();
		}

		public String getTips(){
			return this.tips;
		}
	}

	/**
	 * 积分兑换菜品的按钮：显示菜名、所需积分及可兑换数
	 */
	public class BtnWithTipsDh extends ButtonWrapper{
		private String  tips;
		private String  cpName;
		private BigDecimal vipIntegral;
		private BigDecimal vipMaxNumOfExc;

		public BtnWithTipsDh(AbstractAction action,String cpName,BigDecimal vipIntegral,BigDecimal vipMaxNumOfExc,String tips) {
			super(action);
			this.cpName   = cpName;
			this.vipIntegral   = vipIntegral;
			this.vipMaxNumOfExc=vipMaxNumOfExc;
			this.tips   = tips;
		}

		public void paint(Graphics g) {
			super.paint(g);

			int hightMc = 0;
			//vipMaxNumOfExc为-1时只画菜名和所需积分，否则再画可兑换数
			if(vipMaxNumOfExc.compareTo(BigDecimal.valueOf(-1))==0){
				if(! (cpName == null ||
						cpName.equals(""))){
					int ziDx = 12;
					switch (cpName.length()) {
					case 1:
						ziDx = 18;
						break;
					case 2:
						ziDx = 18;
						break;
					case 3:
						ziDx = 18;
						break;
					case 4:
						ziDx = 17;
						break;
					case 5:
						ziDx = 17;
						break;
					case 6:
						ziDx = 17;
						break;
					case 7:
						ziDx = 17;
						break;
					case 8:
						ziDx = 17;
						break;
					case 9:
						ziDx = 13;
						break;
					case 10:
						ziDx = 13;
						break;
					case 11:
						ziDx = 13;
						break;
					case 12:
						ziDx = 13;
						break;
					case 13:
						ziDx = 12;
						break;
					case 14:
						ziDx = 12;
						break;
					default:
						ziDx = 12;
						break;
					}
					Graphics2D g2d = (Graphics2D) g.create();
					g2d.setColor(Color.black);
					FontRenderContext context = g2d.getFontRenderContext();
					Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, ziDx);
					g2d.setFont(font);
					hightMc =  Double.valueOf(
							font.getStringBounds(cpName,
									context).getHeight()).intValue();
					PopDlgBase.drawStr(cpName,
							g2d, 0, 10, getWidth(), hightMc + 30,font);
				}

				// Rounded to whole points with HALF_EVEN, so 12.5 shows 12 and 13.5 shows 14.
				// vipIntegral must not be null.
				String strVipSl = vipIntegral.setScale(0,RoundingMode.HALF_EVEN).toString();
				strVipSl = String.format("每%s积分",strVipSl);
				if(! (strVipSl == null ||
						strVipSl.equals(""))){
					Graphics2D g2d = (Graphics2D) g.create();
					g2d.setColor(Color.black);
					FontRenderContext context = g2d.getFontRenderContext();
					Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 13);
					g2d.setFont(font);
					int hight =  Double.valueOf(
							font.getStringBounds(strVipSl,
									context).getHeight()).intValue();
					// The points line starts 40 px below the name box, at hightMc + 70.
					PopDlgBase.drawStr(strVipSl, g2d, 0, (hightMc + 30 + 40) , getWidth(),hight, font);
				}


			}else{
				if(! (cpName == null ||
						cpName.equals(""))){
					int ziDx = 12;
					switch (cpName.length()) {
					case 1:
						ziDx = 18;
						break;
					case 2:
						ziDx = 18;
						break;
					case 3:
						ziDx = 18;
						break;
					case 4:
						ziDx = 17;
						break;
					case 5:
						ziDx = 17;
						break;
					case 6:
						ziDx = 17;
						break;
					case 7:
						ziDx = 17;
						break;
					case 8:
						ziDx = 17;
						break;
					case 9:
						ziDx = 13;
						break;
					case 10:
						ziDx = 13;
						break;
					case 11:
						ziDx = 13;
						break;
					case 12:
						ziDx = 13;
						break;
					case 13:
						ziDx = 12;
						break;
					case 14:
						ziDx = 12;
						break;
					default:
						ziDx = 12;
						break;
					}
					Graphics2D g2d = (Graphics2D) g.create();
					g2d.setColor(Color.black);
					FontRenderContext context = g2d.getFontRenderContext();
					Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, ziDx);
					g2d.setFont(font);
					hightMc =  Double.valueOf(
							font.getStringBounds(cpName,
									context).getHeight()).intValue();
					PopDlgBase.drawStr(cpName,
							g2d, 0, 10, getWidth(), hightMc + 30,font);
				}


				String strVipSl = vipIntegral.setScale(0,RoundingMode.HALF_EVEN).toString();
				strVipSl = String.format("每%s积分",strVipSl);
				if(! (strVipSl == null ||
						strVipSl.equals(""))){
					Graphics2D g2d = (Graphics2D) g.create();
					g2d.setColor(Color.black);
					FontRenderContext context = g2d.getFontRenderContext();
					Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 13);
					g2d.setFont(font);
					int hight =  Double.valueOf(
							font.getStringBounds(strVipSl,context).getHeight()).intValue();
					PopDlgBase.drawStr(strVipSl, g2d, 0, (hightMc + 30 + 40), getWidth(),hight, font);
				}
				String strVipMax = vipMaxNumOfExc.setScale(0,RoundingMode.HALF_EVEN).toString();
				strVipMax = String.format("可兑换数%s",strVipMax);
				if(! (strVipMax == null ||
						strVipMax.equals(""))){
					Graphics2D g2d = (Graphics2D) g.create();
					g2d.setColor(Color.black);
					FontRenderContext context = g2d.getFontRenderContext();
					Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 13);
					g2d.setFont(font);
					int hight =  Double.valueOf(
							font.getStringBounds(strVipMax,context).getHeight()).intValue();
					// The exchangeable count sits on the bottom line, apart from the points line.
					PopDlgBase.drawStr(strVipMax, g2d, 0, getHeight() - hight  - 1, getWidth(), getHeight() - 1,font);
				}

			}

		}

		public void setTips(String tips){
			this.tips = tips;
			this.repaint();
		}

		public String getTips(){
			return this.tips;
		}
	}

	/**
	 * Button showing the dish name with fuZhuID below it, at the same offset as the points line in
	 * BtnWithTipsDh.
	 */
	public class BtnWithTipsCx extends ButtonWrapper{
		private String  tips;
		private String  cpName;
		private String fuZhuID;

		public BtnWithTipsCx(AbstractAction action,String cpName,String fuZhuID,String tips) {
			super(action);
			this.cpName   = cpName;
			this.tips   = tips;
			this.fuZhuID = fuZhuID;
		}

		public void paint(Graphics g) {
			super.paint(g);

			int hightMc = 0;
			if(! (cpName == null ||
					cpName.equals(""))){
				int ziDx = 12;
				switch (cpName.length()) {
				case 1:
					ziDx = 18;
					break;
				case 2:
					ziDx = 18;
					break;
				case 3:
					ziDx = 18;
					break;
				case 4:
					ziDx = 17;
					break;
				case 5:
					ziDx = 17;
					break;
				case 6:
					ziDx = 17;
					break;
				case 7:
					ziDx = 17;
					break;
				case 8:
					ziDx = 17;
					break;
				case 9:
					ziDx = 13;
					break;
				case 10:
					ziDx = 13;
					break;
				case 11:
					ziDx = 13;
					break;
				case 12:
					ziDx = 13;
					break;
				case 13:
					ziDx = 12;
					break;
				case 14:
					ziDx = 12;
					break;
				default:
					ziDx = 12;
					break;
				}
				Graphics2D g2d = (Graphics2D) g.create();
				g2d.setColor(Color.black);
				FontRenderContext context = g2d.getFontRenderContext();
				Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, ziDx);
				g2d.setFont(font);
				hightMc =  Double.valueOf(
						font.getStringBounds(cpName,
								context).getHeight()).intValue();
				PopDlgBase.drawStr(cpName,
						g2d, 0, 10, getWidth(), hightMc + 30,font);
			}

			if(! (fuZhuID == null ||
					fuZhuID.equals(""))){
				Graphics2D g2d = (Graphics2D) g.create();
				g2d.setColor(Color.black);
				FontRenderContext context = g2d.getFontRenderContext();
				Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 13);
				g2d.setFont(font);
				int hight =  Double.valueOf(
						font.getStringBounds(fuZhuID,
								context).getHeight()).intValue();
				PopDlgBase.drawStr(fuZhuID, g2d, 0, (hightMc + 30 + 40) , getWidth(),hight, font);
			}

		}

		public void setTips(String tips){
			this.tips = tips;
			this.repaint();
		}

		public String getTips(){
			return this.tips;
		}
	}


	private PanelCanBeTurnedForBtn tempFoodPanel;

	//当前消费菜品的PID
	private Integer                curXfcpPid;


	/**
	 * Loads the dishes on a background thread and rebuilds the temp-food panel when the query
	 * returns.
	 */
	private class ShowTempFood extends AbstractAction{
		public ShowTempFood() {
			super(getStr("DianCaiDlg.tempFood"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			new SwingWorker<Void, Void>(){
				Map<String, com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfo> caiSaleInfo;
				List<Object[]> cps;
				@Override
				protected Void doInBackground() throws Exception {

					String sql = "";
					sql  = "SELECT cp.PID,cp.CaiPingID,cp.CaiPingName,cp.JiaGe,cp.ShiJia,cp.GuQing,cp.YuJingShuLiang\n";
					sql += "FROM CaiPing cp\n";
					sql += "WHERE cp.CanModName = 1\n";
					if(!isXianShiTblNull().booleanValue()){
						sql += String.format("      AND cp.PID IN (%s) \n", getXianShiCaiPinPID());
						sql += String.format("      AND cp.PID NOT IN (%s) \n", getBuXianShiCaiPinPID());
					}
					// ISNULL(...,-1) puts dishes without a ShowOrderInShouXie after those with
					// one. Within equal order, dishes not marked GuQing (0) come first, then by
					// CaiPingID.
					sql += "ORDER BY ISNULL(cp.ShowOrderInShouXie,-1) DESC\n";
					sql += "         ,ISNULL(cp.GuQing,0) ASC\n";
					sql += "         ,cp.CaiPingID ASC \n";

					// Column order in the SELECT fixes the indices read in done(): 0 PID, 1
					// CaiPingID, 2 name, 3 price, 4 ShiJia, 5 GuQing, 6 YuJingShuLiang.
					cps         = executeSqlRetList(sql);

					// All dish IDs are passed in one call so sale info is fetched once for the
					// whole panel.
					String[] cpIDs = new String[cps.size()];
					for(int i = 0; i < cps.size(); ++i){
						cpIDs[i] = (String)cps.get(i)[1];
					}

					caiSaleInfo = com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.getID2CaiSaleInfo(DianCaiDlg.this.xfdID,
							null,
							cpIDs);
					return null;
				}

				// Runs on the Swing event thread, so buttons are built and added there, not in
				// doInBackground.
				protected void done() {
					DianCaiDlg.this.tempFoodPanel.removeAllBtn();
					for(Object[] v :  cps){
						Integer cpPID    = (Integer)v[0];
						String  cpID     = (String)v[1];
						String  cpName      = (String)v[2];
						BigDecimal  jiaGe   = (BigDecimal)v[3];
						Byte    shiJia      = (Byte)v[4];
						Byte guQing         = (Byte)v[5];
						BigDecimal bYuJingShuLiang = (BigDecimal) v[6];

						// caiInfo is null when the map has no entry for this dish; the colour test
						// below then looks only at GuQing.
						com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfo caiInfo = caiSaleInfo.get(cpID);
						String tips = DianCaiDlg.getShuLiangTips(caiInfo, bYuJingShuLiang);
						ButtonWrapper btn = new BtnWithTips(
								new AddTempFood(cpPID,cpID,cpName,jiaGe,shiJia,null,false),
								cpName,
								jiaGe,
								tips);
						// compareTo != 1 means remaining quantity <= 0. A dish is shown with the
						// sold-out background when flagged GuQing = 1 or nothing is left.
						if((guQing != null &&guQing == 1) 
								|| (caiInfo != null && caiInfo.shuLiang.compareTo(BigDecimal.ZERO) != 1)){
							btn.setBackgroundImage(guqingcaiBtnBg);
						}else{
							btn.setBackgroundImage(caiBtnBg);
						}
						btn.setFont(DianCaiDlg.this.getFontInBtn());
						controlBtnTxt(btn, cpName, 8);
						DianCaiDlg.this.tempFoodPanel.addBtn(btn);
					}
					// Rows are released once the buttons exist; done() must not be run twice.
					cps.clear();
					cps = null;
					DianCaiDlg.this.tempFoodPanel.reflash();
					DianCaiDlg.this.showSubPanel(DianCaiDlg.this.tempFoodPanel);
				}
			}.execute();
		}
	}


	private class AddTempFood extends ActionCaiPing{
		AddTempFood(Integer cpPID,String cpID,String cpName,
				BigDecimal jiaGe,Byte shiJia,Integer PeiCaiMainCai,
				Boolean renDian){
			super(cpPID,cpID,cpName,jiaGe,shiJia,PeiCaiMainCai,renDian);
		}

		/**
		 * Order of checks: own permission, then sold-out check (skipped for reservations), then
		 * rename permission, then name input. Only then is the dish ordered and renamed, so
		 * cancelling any step leaves nothing ordered.
		 */
		public void actionPerformed(ActionEvent e) {


			//权限验证
			XiTongYongHu usr = this.checkAuth(cpID);
			if(usr == null){//验证失败
				return;
			}
			//非预订点菜时做估清检查
			if(!isYuDingDianCai() && guQingServer.checkGuQing(getXfdID(), cpID)){
				return;
			}

			//改名权限验证
			XiTongYongHu modUsr = this.checkAuthModName();
			if(modUsr == null){//验证失败
				return;
			}
			//输入改名
			String newName = getNewName();
			if(isNull(newName)){
				return;
			}

			// Keeps the PID from before dianCai for refresh. updateCaiName uses curXfcpPid as it
			// stands after dianCai.
			Integer preXfcpPid = curXfcpPid;

			//点菜
			if(!dianCai()){
				return;
			}
			//更新菜名
			updateCaiName(newName, modUsr.getStaffName());

			refresh(preXfcpPid);
		}


		/**
		 * Single quotes are doubled so names like O'Brien stay inside the SQL literal.
		 * String.valueOf turns a null staff name into the text "null".
		 */
		private void updateCaiName(String newName, String staffName){
			String sql = "";
			sql += "UPDATE XiaoFeiCaiPing\n";
			sql += String.format("SET XiaFeiCaiPingName = '%s'\n", newName.replace("'", "''"));
			sql += "    ,Renamed = 1\n";
			sql += "    ,RenamedTime = GETDATE()\n";
			sql += String.format("    ,NameModer = '%s'\n", String.valueOf(staffName).replace("'", "''"));
			sql += String.format("WHERE pid = %d", curXfcpPid);

			executeUpdateSql(sql);
		}


		/**
		 * Returns null when the dialog reports no change or the input is empty. Keeping the
		 * original name therefore cancels the whole action.
		 */
		private String getNewName(){
			ETFHandDlg writerDlg = getDlgManager().getETFHandDlg();
			writerDlg.reflash(getStr("DianCaiDlg.writerHandleCaiMingBtn"));
			writerDlg.setTfContent(cpName);
			writerDlg.setVisible(true);
			String newName = writerDlg.getWriterInputValue();
			if(!writerDlg.getDataChanged() ||
					(newName == null || "".equals(newName))){
				return null;
			}

			return newName;
		}



		/**
		 * Checks the current user first. Otherwise it asks another user to authorize and checks
		 * that user again. The returned user's staff name is stored as NameModer.
		 */
		private XiTongYongHu checkAuthModName(){
			XiTongYongHu usrTmp   = getUser();
			String ret = getAuthenticator().checkTYQX(usrTmp.getStaffID(),
					"xuiGaiCaiMing");
			if(!Authenticator.SUCCESS.equals(ret)){
				AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
				dlg.setTips("ShouXieCaiMing.authTips");
				dlg.reflash();
				dlg.setVisible(true);
				usrTmp = dlg.getAuthorizeUser();
				if(usrTmp == null){
					return null;
				}else{
					ret = getAuthenticator().checkTYQX(usrTmp.getStaffID(),
							"xuiGaiCaiMing");
					if(ret != Authenticator.SUCCESS){
						showMessageDialog(ret);
						return null;
					}
				}
			}

			return usrTmp;
		}
	}
}
