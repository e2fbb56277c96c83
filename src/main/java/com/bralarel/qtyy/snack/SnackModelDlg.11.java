package com.bralarel.qtyy.snack;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiAction;
import com.bralarel.framework.actions.snack.SnackKaiTaiAction;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.phoneBox.Prn_PhoneBoxEx;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.cai.DianTaoCanDlg;
import com.bralarel.qtyy.gui.com.SetUnitDlg;
import com.bralarel.qtyy.gui.dan.DspDanDlg;
import com.bralarel.qtyy.gui.guQing.ShuLiangGuQingServer;
import com.bralarel.qtyy.gui.jiuBa.DspDanJiuBaDlg;
import com.bralarel.qtyy.snack.caishifa.SnackZuoFaPane;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;

public class SnackModelDlg extends PopDlgBase implements Prn_PhoneBoxEx.PhoneListner {

	private List<String> showShuliang = null;

	public ShuLiangGuQingServer guQingServer = new ShuLiangGuQingServer(this);
	public SnackZuoFaPane zuoFaPane;
	private String currBillID = null;
	
	private Integer currFoodPID = null;//最近点的菜品的PID
	

	/**
	 * Orders an item redeemed with member points and marks each created row as a gift that costs
	 * vipIntegral points.
	 */
	private class ActionDuiHuanCaiPing extends AbstractAction {
		Integer cpPID;
		String cpID;
		String cpName;
		BigDecimal vipIntegral;// vip消耗积分
		BigDecimal vipMaxNumOfExc;// vip最大点数
		Integer PeiCaiMainCai;
		Boolean renDian;
		BigDecimal jiaGe;
		Byte shiJia;

		ActionDuiHuanCaiPing(Integer cpPID, String cpID, String cpName,
				BigDecimal vipIntegral, BigDecimal vipMaxNumOfExc,
				Integer PeiCaiMainCai, Boolean renDian, String caption) {
			this.cpPID = cpPID;
			this.cpID = cpID;
			this.cpName = cpName;
			this.vipIntegral = vipIntegral;
			this.vipMaxNumOfExc = vipMaxNumOfExc;
			this.PeiCaiMainCai = PeiCaiMainCai;
			this.renDian = renDian;
		}

		public void actionPerformed(ActionEvent arg0) {
			// 判断是否可以点菜
			if (!this.isAbleGotoDianCai()) {
				return;
			}

			// The bill is opened on the first order, and the pager number is cleared for the new
			// bill.
			if (getCurrBillID() == null) {
				setCurrBillID(this.generatNewBill());
				setCurrPaiHao(null);
			}
			this.dianCai();

		}

		private boolean needCheckGuQing = true;

		/**
		 * 点菜
		 * 
		 * @return
		 */
		protected boolean dianCai() {
			List<DianTaoCanDlg.TaoCanDetail> subCais = getDlgManager().getDianTaoCanDlg()
					.getSubCai(null, this.cpID, false);

			String ret = null;
			// A null list means the item is not a set meal; a non-null list holds the set meal's
			// sub-items.
			if (subCais == null) {
				ret = dianDuiHuanNormalCai(this.cpID, SnackModelDlg.this
						.getCurrBillID(), this.PeiCaiMainCai, this.renDian,
						false);

			} else {
				ret = dianDuiHuanTanCan(this.cpID, subCais);
			}

			// A null or empty result means the user cancelled a dialog, so nothing is shown.
			if (PopDlgBase.isNull(ret)) {
				return false;
			}

			// The result is compared by reference, so only the ActionBase.SUCCESS constant itself
			// counts as success.
			if (ActionBase.SUCCESS != ret) {
				showMessageDialog(ret);
				return false;
			}

			reflashBillPanel();

			// 制法
			if (needShowZFPanel()) {
				// The pane needs the bill and the new row before refresh.
				zuoFaPane.setCurBillID(getCurrBillID());
				zuoFaPane.setCurFoodPID(getCurrFoodPID());
				switchPane(zuoFaPane);
				zuoFaPane.refresh();
			}

			return true;
		}

		/*
		 * 点兑换套餐的子菜
		 */
		private String dianDuiHuanTaoCanZiCai(Integer mainCaiPid,
				List<DianTaoCanDlg.TaoCanDetail> subCais) {
			// If the main row is not found, a quantity of 1 and a XiShu of 1 are used.
			BigDecimal mainSl = BigDecimal.ONE;
			Integer xiShu = 1;
			// 获取主菜数量以及ｘｉｓｈｕ
			String sql = "";
			sql += "SELECT DianCaiShuLiang\n";
			sql += "       ,XiShu\n";
			sql += "FROM XiaoFeiCaiPing\n";
			sql += String.format("WHERE PID = %d\n", mainCaiPid);
			Object[] v = (Object[]) SnackModelDlg.this.executeSqlRetObj(sql);
			if (v != null) {
				mainSl = (BigDecimal) v[0];
				xiShu = (Integer) v[1];
			}

			List<Integer> succXFCPPID = new Vector<Integer>();

			for (DianTaoCanDlg.TaoCanDetail subCai : subCais) {

				logger.info(String.format("subId[%s],unit[%s],sl[%d],jg[%s]",
						subCai.subID, subCai.unit, subCai.sl, subCai.jg
								.toString()));

				DianCaiAction dcAction = SnackModelDlg.this.getActionManager()
						.getDianCaiAction();
				dcAction.setXfdName(SnackModelDlg.this.currBillID);
				dcAction.setResetPrice(true);
				dcAction.setMainCauPid(mainCaiPid);
				dcAction.setCaiPingID(subCai.ID);
				dcAction.setDanWei(subCai.unit);
				dcAction.setDianCaiShuLiang(BigDecimal.valueOf(subCai.sl
						.doubleValue()));
				dcAction.setJiaGe(subCai.jg);

				// If any sub-item fails, every sub row inserted so far and the main row are
				// deleted, so no half-ordered set meal is left on the bill.
				String ret = dcAction.execute();
				if (ActionBase.SUCCESS != ret) {
					showMessageDialog(ret);
					for (Integer pid : succXFCPPID) {
						deleteBean("XiaoFeiCaiPing", pid);
					}
					deleteBean("XiaoFeiCaiPing", mainCaiPid);// 原来插入了一个主单位的，删掉
					return ret;
				}
				// update到服务器
				XiTongYongHu usrTmp = getUser();
				sql = "UPDATE XiaoFeiCaiPing\n";
				// Each sub-item's quantity is scaled by the main item's quantity to stay in step
				// with it: main quantity 2 and a sub quantity of 3 gives 6.
				sql += String.format("SET DianCaiShuLiang = DianCaiShuLiang * %s\n",
						mainSl.toString());// 为了和主菜同步
				sql += String.format("    ,XiShu = %d\n", xiShu);
				sql += "\t,JiFenDuiHuan = 1 \n";
				sql += "\t,ZengSong = 1 \n";
				sql += String.format(",ZengSongRen = '%s' \n", quoteText(usrTmp
						.getStaffName()));
				sql += String.format(",XiaoHaoJiFen = %s \n", this.vipIntegral);
				sql += String.format("WHERE PID = %d\n", dcAction.getNewCaiPid());
				executeUpdateSql(sql);
				// A sub row is recorded for rollback only after its UPDATE has run.
				succXFCPPID.add(dcAction.getNewCaiPid());
			}

			return ActionBase.SUCCESS;
		}

		private String dianDuiHuanTanCan(String taiCanID,
				List<DianTaoCanDlg.TaoCanDetail> subCais) {
			// 点主菜
			if (subCais.isEmpty()) {// 如果取消了探餐，那就不走了
				return "";
			}
			String ret = dianDuiHuanNormalCai(this.cpID, SnackModelDlg.this
					.getCurrBillID(), this.PeiCaiMainCai, this.renDian, false);
			if (ret != ActionBase.SUCCESS) {
				return ret;
			}

			// 点子集
			ret = dianDuiHuanTaoCanZiCai(currFoodPID, subCais);

			return ret;
		}

		/**
		 * Marks the row in currFoodPID as a points redemption and gift, recording the staff name
		 * and points cost.
		 */
		private void updateJiFenDuiHuanCai(BigDecimal vipIntegral) {
			// 更新积分兑换菜品
			XiTongYongHu usrTmp = getUser();
			String sqlDH = "";
			sqlDH += "UPDATE XiaoFeiCaiPing \n";
			sqlDH += "\tSET JiFenDuiHuan = 1 \n";
			sqlDH += "\t,ZengSong = 1 \n";
			sqlDH += String.format(",ZengSongRen = '%s' \n", quoteText(usrTmp
					.getStaffName()));
			sqlDH += String.format(",XiaoHaoJiFen = %s \n", vipIntegral);
			sqlDH += String.format("WHERE PID = %d \n", currFoodPID);
			executeUpdateSql(sqlDH);

		}

		/**
		 * 如果仅仅是普通菜品，那么调用这里
		 * 
		 * @param cpID
		 * @param xfdName
		 * @param PeiCaiMainCai
		 * @param renDian
		 * @param showZuoFa
		 * @return
		 */
		private String dianDuiHuanNormalCai(String cpID, String xfdName,
				Integer PeiCaiMainCai, Boolean renDian, Boolean showZuoFa) {
			DianCaiAction dcAction = SnackModelDlg.this.getActionManager()
					.getDianCaiAction();
			dcAction.setXfdName(xfdName);
			dcAction.setCaiPingID(cpID);
			dcAction.setPeiCaiMainCai(PeiCaiMainCai);
			if (renDian != null) {
				dcAction.setRenDian(renDian);
			}
			// 获取菜品的单位价格
			List<Object[]> unitPrice = SnackModelDlg.this
					.getFoodUnitPriceRate(cpID, false);

			// 设置单位价格，
			if ((unitPrice.size() + 1) > 1) {
				SetUnitDlg dlg = SnackModelDlg.this.getDlgManager()
						.getSetUnitDlg();
				dlg.setNeedToAuthority(false);// 兑换菜品，直接使用当前员工权限
				dlg.setXfdID(SnackModelDlg.this.getCurrBillID());
				dlg.setCaiPingID(cpID);
				dlg.setDuiHuanFlg(true);
				dlg.setXfdID_dh(xfdName);
				dlg.setXiaoHaoJiFen(this.vipIntegral);
				((SetUnitDlg) dlg).setVisible(true);
				// If the dialog closes without a change, the empty result makes the caller stop
				// without a message.
				if (!dlg.getDataChanged()) {
					return ""; // 点菜取消了
				}
				if (dlg.getDataChanged()) {
					dcAction.setDianCaiShuLiang(dlg.getCurShuLiang());
					dcAction.setDanWei(dlg.getCurDwjg().getDanWeiMing());
					dcAction.setJiaGe(dlg.getCurDwjg().getJiaGe());
					dcAction.setDanGeTiCheng(dlg.getCurDwjg()
							.getXiaoShouTiCheng());
					if (dlg.getCurDwjg().getNoBilling()) {
						dcAction.setTongJiDanWei(dlg.getCurDwjg()
								.getDanWeiMing());
						dcAction.setTongJiShuLiang(dlg.getCurShuLiang());
					}
				}
			}
			// 判断是否需要单独设置数量
			if (showNumUnit(cpID)) {
				SetUnitDlg dlg = SnackModelDlg.this.getDlgManager()
						.getSetUnitDlg();
				dlg.setNeedToAuthority(false);// 兑换菜品，直接使用当前员工权限
				dlg.setXfdID(SnackModelDlg.this.getCurrBillID());
				dlg.setCaiPingID(cpID);
				dlg.setDuiHuanFlg(true);
				dlg.setXfdID_dh(xfdName);
				dlg.setXiaoHaoJiFen(this.vipIntegral);
				((SetUnitDlg) dlg).setVisible(true);

				if (!dlg.getDataChanged()) {
					return ""; // 点菜取消了
				}
				if (dlg.getDataChanged()) {
					dcAction.setDianCaiShuLiang(dlg.getCurShuLiang());
					dcAction.setDanWei(dlg.getCurDwjg().getDanWeiMing());
					dcAction.setJiaGe(dlg.getCurDwjg().getJiaGe());
					dcAction.setDanGeTiCheng(dlg.getCurDwjg()
							.getXiaoShouTiCheng());
					if (dlg.getCurDwjg().getNoBilling()) {
						dcAction.setTongJiDanWei(dlg.getCurDwjg()
								.getDanWeiMing());
						dcAction.setTongJiShuLiang(dlg.getCurShuLiang());
					}
				}
			}

			String ret = dcAction.execute();
			// currFoodPID is overwritten whatever the result, so after a failure it holds whatever
			// getNewCaiPid returned for that attempt.
			currFoodPID = dcAction.getNewCaiPid();

			if (ret == ActionBase.SUCCESS) {
				// The row is marked as a points redemption only when the order succeeded.
				updateJiFenDuiHuanCai(this.vipIntegral);
			}
			return ret;
		}

		/*
		 * 是否显示显示制法界面
		 */
		private Boolean needShowZFPanel() {
			String sql = "";
			sql += "SELECT zf.PID\n";
			sql += "       ,zf.CaiPingZuoFaName\n";
			sql += "       ,zf.JiaGe\n";
			// The item's own flag wins, then its subclass flag, then its class flag.
			sql += "       ,CAST(CASE WHEN ISNULL(t.cpNoShowZuoFa,0) = 1 THEN 1\n";
			sql += "             WHEN ISNULL(t.xlNoShowZuoFa ,0) = 1 THEN 1\n";
			sql += "             ELSE ISNULL(t.dlNoShowZuoFa,0) END AS TINYINT) NoShowZuoFa\n";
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
			sql += "           FROM CaiPing cp \n";
			sql += "           INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
			sql += "           INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
			sql += String.format("           WHERE cp.CaiPingID = '%s') t ON (t.cpPid = zf.CaiP \n",
					quoteText(cpID));
			// A method applies when it is set on the item itself, on its subclass unless the item
			// opts out, or on its class unless the item or the subclass opts out.
			sql += "                                       OR (t.xlPID = zf.CaiLei AND t.cpBuJiChengXLZF = 0)\n";
			sql += "                                       OR (t.dlPid = zf.CaiDaLei AND t.cpBuJiChengDLZF = 0 \n";
			sql += "                                                                  AND t.xlBuJiChengDLZF = 0))\n";
			sql += "ORDER BY zf.CaiP DESC\n";
			sql += "         ,zf.CaiLei DESC\n";
			sql += "         ,zf.CaiDaLei DESC\n";

			List<Object[]> data = SnackModelDlg.this.executeSqlRetList(sql);
			// With no methods there is nothing to choose; any row flagged 1 suppresses the pane.
			if (data.isEmpty()) {
				return false;
			}
			for (Object[] v : data) {
				// The CAST to TINYINT in the query is what this cast to Byte expects.
				Byte b = (Byte) v[3];
				if (b.byteValue() == 1) {
					return false;
				}
			}

			return true;
		}

		/**
		 * 生成一个新的流水单
		 * 
		 * @return
		 */
		public String generatNewBill() {
			SnackKaiTaiAction action = getActionManager()
					.getSnackKaiTaiAction();
			String ret = action.execute();
			// On failure null is returned, so currBillID stays null and the next order tries to
			// open a bill again.
			if (ret != ActionBase.SUCCESS) {
				SnackModelDlg.this.logger.error(ret);
				return null;
			}

			String billNumber = action.getXiaoFeiDanHao();
			return billNumber;
		}

		/**
		 * This list is loaded on the first call and kept for the life of this action; later
		 * changes to showNumUnit are not picked up.
		 */
		private List<String> showShuliang = null;

		/*
		 * 菜品是否需要显示数量单位设置
		 */
		private Boolean showNumUnit(String cpID) {
			String sql = "\n";
			if (showShuliang == null) {
				sql += "SELECT CaiPingID\n";
				sql += "FROM CaiPing\n";
				sql += "WHERE ISNULL(showNumUnit,0) <> 0\n";
				showShuliang = SnackModelDlg.this.executeSqlRetList(sql);
			}
			if (!showShuliang.isEmpty() && showShuliang.contains(cpID)) {
				return true;
			}

			return false;
		}

		/**
		 * 判断是否可以点菜，逻辑为<br>
		 * 1.是否有权限点菜，权限为点菜权限，权限不足时弹出授权界面。<br>
		 * 2.是否含数量估清。<br>
		 *          
		 * @return 返回真值，判断是否可以跳到点菜界面
		 */

		private boolean isAbleGotoDianCai() {

			/*--------1.是否有权限点菜，权限为点菜权限----------*/
			if (this.checkAuth(this.cpID) == null) {
				return false;
			}

			/*--------检测是否含数量估清----------*/
			if (guQingServer.checkGuQing(null, cpID)) {
				return false;
			}

			return true;
		}

		/**
		 * 检查点菜权限，返回有权限的用户，没有则返回null
		 * 
		 * @return
		 */
		private XiTongYongHu checkAuth(String cpID) {
			XiTongYongHu usrTmp = getUser();

			// 判断是否有点菜权限，若没有权限，弹出授权对话框
			String ret = getAuthenticator().checkDCQX(usrTmp.getStaffID(),
					cpID);
			// When the logged-in user lacks the right, another user can authorize; the returned
			// user may differ from getUser().
			if (!Authenticator.SUCCESS.equals(ret)) {
				AuthorizeDlg dlg = getDlgManager().getAuthorizeDlg();
				dlg.setTips("DspDanDlg.czsq.dcTips");
				dlg.reflash();
				dlg.setVisible(true);
				usrTmp = dlg.getAuthorizeUser();
				if (usrTmp == null)
					return null;
				ret = getAuthenticator().checkDCQX(usrTmp.getStaffID(), cpID);
				if (ret != Authenticator.SUCCESS) {
					showMessageDialog(ret);
					return null;
				}
			}
			return usrTmp;
		}

		/**
		 * 是否需要检测估清，数量估清需要在这里设置
		 * 
		 * @param needCheckGuQing
		 *            the needCheckGuQing to set
		 */
		public void setNeedCheckGuQing(boolean needCheckGuQing) {
			this.needCheckGuQing = needCheckGuQing;
		}

		/**
		 * 是否需要检测估清
		 * 
		 * @return the needCheckGuQing
		 */
		public boolean isNeedCheckGuQing() {
			return needCheckGuQing;
		}
	}

	/**
	 * Doubles single quotes for use inside an SQL string literal: a'b becomes a''b. Null stays
	 * null.
	 */
	private static String quoteText(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private String getHYCardID(String xfdID) {
		String hyCardID = "";
		try {
			String sql = "";
			sql += "SELECT xfd.HuiYuanCaHao \n";
			// In bar mode, unless isJlmsINJiuBar holds, the id is a batch ID in Bi_DianCaiPiCi;
			// otherwise it is a XiaoFeiDanID.
			if (this.getAppMode() == AppModel.BAR
					&& !getActionManager().getKaiTaiAction().isJlmsINJiuBar(
							xfdID)) {
				sql += "\tFROM Bi_DianCaiPiCi xfd \n";
				sql += String.format("\tWHERE xfd.ID = '%s' \n", quoteText(xfdID));
			} else {
				sql += "\tFROM XiaoFeiDan xfd \n";
				sql += String.format("\tWHERE xfd.XiaoFeiDanID = '%s' \n", quoteText(xfdID));
			}
			hyCardID = (String) executeSqlRetObj(sql);
		} catch (Exception e) {
			this.logger.error(StackTraceToString.getExceptionTrace(e));
		}

		return hyCardID;
	}

	private String getHYCardType(String xfdID) {
		String hyCardType = "";
		try {
			String sql = "";
			sql += "SELECT cm.MemberType  \n";
			if (this.getAppMode() == AppModel.BAR
					&& !getActionManager().getKaiTaiAction().isJlmsINJiuBar(
							xfdID)) {
				sql += "\tFROM Bi_DianCaiPiCi xfd \n";
			} else {
				sql += "\tFROM XiaoFeiDan xfd \n";
			}
			sql += "\tLEFT JOIN Crm_member cm ON xfd.MemberID = cm.ID \n";
			if (this.getAppMode() == AppModel.BAR
					&& !getActionManager().getKaiTaiAction().isJlmsINJiuBar(
							xfdID)) {
				sql += String.format("\tWHERE xfd.ID = '%s' \n", quoteText(xfdID));
			} else {
				sql += String.format("\tWHERE xfd.XiaoFeiDanID = '%s' \n", quoteText(xfdID));
			}
			// With no member type the result stays empty.
			Integer hyType = (Integer) executeSqlRetObj(sql);
			if (hyType != null) {
				hyCardType = hyType.toString();
			}
		} catch (Exception e) {
			this.logger.error(StackTraceToString.getExceptionTrace(e));
		}

		return hyCardType;
	}

	/*
	 * 获取消费积分
	 */
	@SuppressWarnings("unchecked")
	private BigDecimal getXfJiFen(String xfdID) {
		String hyCardId = getHYCardID(xfdID);
		Integer pcPid = null;

		// For a bar bill dialog the card number is re-read through its batch ID.
		DspDanDlg dlg = (DspDanDlg) getDlgManager().getDspDanDlg(xfdID);
		if (dlg instanceof DspDanJiuBaDlg) {
			pcPid = ((DspDanJiuBaDlg) dlg).getPiCiPID();
			hyCardId = getHYCardID(getPiCiID(pcPid));
		}
		// With no card number the points used are zero.
		if ((hyCardId != null) && (!"".equals(hyCardId))) {
			BigDecimal xfJiFen = BigDecimal.ZERO;// 消费总积分
			try {
				String sql = "";
				// Points per item times the net quantity: 50 points with 3 ordered and 1 returned
				// gives 100.
				sql += "SELECT SUM(ISNULL(cp.XiaoHaoJiFen,0.00)*(ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00))) AS xfJiFen \n";
				if (this.getAppMode() == AppModel.BAR
						&& !getActionManager().getKaiTaiAction().isJlmsINJiuBar(
								xfdID)) {
					sql += "\tFROM Bi_DianCaiPiCi xfd \n";
					sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.DianCaiPiCi \n";
				} else {
					sql += "\tFROM XiaoFeiDan xfd \n";
					sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD \n";
				}
				sql += "\tWHERE cp.JiFenDuiHuan = 1 \n";
				sql += String.format("\tAND xfd.HuiYuanCaHao = '%s' \n",
						quoteText(hyCardId));

				// The DMD filter is added only for a bar batch that has a batch PID.
				if (this.getAppMode() == AppModel.BAR
						&& !getActionManager().getKaiTaiAction().isJlmsINJiuBar(
								xfdID) && pcPid != null) {
					sql += "\tAND xfd.MaiDanZhuangTai = 'DMD' \n";
				}

				xfJiFen = (BigDecimal) executeSqlRetObj(sql);
				// SUM over no rows yields null, which is treated as zero.
				if (xfJiFen == null)
					xfJiFen = BigDecimal.ZERO;

			} catch (Exception e) {
				this.logger.error(StackTraceToString.getExceptionTrace(e));
			}

			return xfJiFen;
		} else {
			return BigDecimal.ZERO;
		}

	}

	/**
	 * 获取会员id
	 * 
	 * @param xfdID
	 * @return
	 */
	private String getMemberID(String xfdID) {
		String hyCardID = "";

		DspDanDlg dlg = (DspDanDlg) getDlgManager().getDspDanDlg(xfdID);
		// For a bar bill dialog the lookup uses the batch ID instead of the given id.
		if (dlg instanceof DspDanJiuBaDlg) {
			Integer pcPid = ((DspDanJiuBaDlg) dlg).getPiCiPID();
			xfdID = SnackModelDlg.this.getPiCiID(pcPid);
		}

		try {
			String sql = "";
			sql += "SELECT xfd.MemberID \n";
			if (this.getAppMode() == AppModel.BAR
					&& !getActionManager().getKaiTaiAction().isJlmsINJiuBar(
							xfdID)) {
				sql += "\tFROM Bi_DianCaiPiCi xfd \n";
				sql += String.format("\tWHERE xfd.ID = '%s' \n", quoteText(xfdID));
			} else {
				sql += "\tFROM XiaoFeiDan xfd \n";
				sql += String.format("\tWHERE xfd.XiaoFeiDanID = '%s' \n", quoteText(xfdID));
			}
			hyCardID = (String) executeSqlRetObj(sql);
		} catch (Exception e) {
			this.logger.error(StackTraceToString.getExceptionTrace(e));
		}

		return hyCardID;

	}
}
