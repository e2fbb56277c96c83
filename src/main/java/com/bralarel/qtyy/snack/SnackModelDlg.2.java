package com.bralarel.qtyy.snack;

import com.bralarel.framework.ElectronicPlate.ElectronicPlateManager;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiActionEx;
import com.bralarel.framework.actions.danCaoZuo.JiSuanDanAction;
import com.bralarel.framework.actions.snack.SnackJieZhangAction;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.phoneBox.Prn_PhoneBoxEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.dan.MemberDiscountDlg;
import com.bralarel.qtyy.snack.seconds.SnackSecondScreenlDlgEx;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.SwingUtilities;

public class SnackModelDlg extends PopDlgBase implements Prn_PhoneBoxEx.PhoneListner {

	private boolean isReadPlateAble = true;

	private ButtonWrapper addBtn;

	private boolean allOperBtnsAble = true;

	private PanelCanBeTurnedForBtn zhengDianCaiPane;

	private String currBillID = null;

	/**
	 * Doubles single quotes so the value can sit inside a '...' SQL literal. Null passes through
	 * as null.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

    private class ScaneICCardTimerTask extends Thread {

		public ScaneICCardTimerTask() {
		}

		/**
		 * Each cycle aims for 1500 ms between reads, counting the time spent reading.
		 */
		private final long stdSleepTime = 1500;
        public void run(){

        	long sleepTime = stdSleepTime ;

        	while(QJCSInMemManager.getInstance().sysIsRunning()){
	        	try {
					sleep(sleepTime);
					long beging = System.currentTimeMillis();
		        	if (allOperBtnsAble && isReadCarAble() && !isNull(getCurrBillID()) && isActive()) {
		        	 	String  ret = scaneICCard();
		        	 	logger.info(String.format("轮询读卡结果：%s", ret));
		        	} else {
		        		logger.info(String.format("进入结账不再扫描读卡设备：!allOperBtnsAble: %s, !isReadCarAble(): %s, isNull(getCurrBillID()): %s, !isActive(): %s"
		        								  ,!allOperBtnsAble
		        								  ,!isReadCarAble()
		        								  ,isNull(getCurrBillID())
		        								  ,!isActive()));
		        		// The skipped cycle keeps the previous sleepTime, so the next wait is that
		        		// time plus these 10 ms.
		        		sleep(10);
		        		continue;
		        	}
		        	long useTime = System.currentTimeMillis() - beging;
		        	// This subtracts the read time from the next sleep. A 400 ms read gives an
		        	// 1100 ms sleep, a read of 1500 ms or more sleeps 1 ms, and a read under 1 ms
		        	// sleeps 10 ms.
		        	if (useTime >= stdSleepTime) {
		        		sleepTime = 1;
		        	} else {
		        		sleepTime = stdSleepTime - useTime;
		        		if (useTime < 1) {
							sleepTime = 10;
						}
		        	}
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
        	}
        }

        private String scaneICCard() {
			String sql = "";
			// The inner join returns a PID only when the bill has at least one dish, so the card
			// reader is not touched for an empty bill.
			sql += "SELECT xfd.PID\n";
			sql += "FROM XiaoFeiDan xfd\n";
			sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaoFeiD = xfd.PID\n";
			sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'", sqlLiteral(getCurrBillID()));

			Integer pid = (Integer)spring.executeSqlRetObj(sql);
			if (pid == null) {
				return "当前单未点菜";
			}

			IDCardManager idCardManager = getIDCardManager();

			String message = idCardManager.Read_Sec();
			if (!message.equals(IDCardManager.SUCCESS)) {
				return message;
			}

			String cardID = idCardManager.getID();

			Object[] memberInfo = MemberDiscountDlg.getMemberInfo(cardID);

			if (memberInfo == null) {
				SnackSecondScreenlDlgEx.setSecondScreenlDlgExTipsEDT("非法会员");
				return String.format("当前卡【%s】不属于系统中任何会员", cardID);
			}
			SnackSecondScreenlDlgEx.setSecondScreenlDlgExMemberAccountEDT((BigDecimal)memberInfo[4]);
			// Plate polling is paused while a bill is checked out. It is re-enabled on both
			// success and failure.
			setReadPlateAble(false);
			Checkout checkOut = new Checkout();
			checkOut.billId = getCurrBillID();
			checkOut.billPID  = pid;
			checkOut.memberInfo = memberInfo;
			String ret = checkOut.checkout();
			if (ret == ActionBase.SUCCESS) {
				setCurrBillID(null);
				setCurrFoodPID(null);
				setCurrPaiHao(null);
				SnackSecondScreenlDlgEx.setSecondScreenlDlgExTipsEDT("tips_CheckOutSuccess");
				// This shows the balance read before checkout for 2000 ms and then clears it.
				SnackSecondScreenlDlgEx.setSecondScreenlDlgExMemberAccountEDT((BigDecimal)memberInfo[4], 2000L);
				SnackSecondScreenlDlgEx.setSecondScreenlDlgExMemberAccountEDT(null);
				setAllOperBtnsAble(true);
				reflash();
			}
			setReadPlateAble(true);
			return ret;
		}

		public class Checkout {

        	String billId;

        	Integer billPID;

        	Object[] memberInfo;

        	public String checkout() {

        		// The order matters. Member and discount fields go onto the bill before addPay
        		// recalculates it, and settlement runs only after the payment row exists.
        		String ret = upgMemberInfo(billPID);
        		if (ret != ActionBase.SUCCESS) {
					return ret;
				}

        		ret = addPay(billPID);

				if (ret != ActionBase.SUCCESS) {
					return ret;
				}

        		SnackJieZhangAction jzAction = getActionManager().getSnackJieZhangAction();
        		jzAction.setXfdID(billId);
        		jzAction.setJzfs(JieZhangFangShi.CGJZ);
        		ret = jzAction.execute();

				if (ret != ActionBase.SUCCESS) {
					return ret;
				}
				return ActionBase.SUCCESS;
        	}

			private String addPay(Integer billPID) {

				JiSuanDanAction jiSuanDanAction = getActionManager().getJiSuanDanAction(billId);
        		jiSuanDanAction.setXfdID(billId);
        		String ret = jiSuanDanAction.execute();

        		if (ret != ActionBase.SUCCESS) {
        			logger.error(ret);
        			// A recalculation failure returns null, not a message, and checkout passes
        			// that null up.
        			return null;
        		}

        		//判断余额是否足够
        		BigDecimal accountBalance = (BigDecimal)memberInfo[4];

        		String sql = "";
        		sql += "SELECT ISNULL(YingShouJinE,0) YingShouJinE\n";
        		sql += "FROM XiaoFeiDan\n";
        		sql += String.format("WHERE PID = %d\n", billPID);
        		BigDecimal ysje = (BigDecimal)executeSqlRetObj(sql);

        		// The check is strictly less than, so a balance equal to the amount due is
        		// accepted. For example, 25.00 against 25.00 passes.
        		if (accountBalance.compareTo(ysje) == -1) {
					logger.error("余额不足，请充值！");
					SnackSecondScreenlDlgEx.setSecondScreenlDlgExTipsEDT("余额不足");
					return "余额不足，请充值！";
				}

        		//添加支付
        		//从系统字典中查询会员卡的支付方式
        		sql = "SELECT ZhiFuFangShiName\n";
        		sql += "FROM ZhiFuFangShi\n";
        		sql += "WHERE Type = 'HYK'\n";
        		String curZffs = (String)executeSqlRetObj(sql);

        		if (isNull(curZffs)) {
					return "请您联系工作人员，先添加会员卡的支付方式，谢谢！";
				}

        		//修改支付
        		//删除该单已有的支付
        		sql = "DELETE FROM FuKuanQingKuang\n";
        		sql += String.format("WHERE XiaoFeiD = %d\n", billPID);
        		executeUpdateSql(sql);

        		//添加必须的支付
        		sql = "INSERT INTO FuKuanQingKuang(\n"
        				+"        FuKuanQingKuangID\n"
        				+"        ,FuKuanQingKuangName\n"
        				+"        ,XiaoFeiD\n"
        				+"        ,HuiLv\n"
        				+"        ,ZhiFuJinE\n"
        				+"        ,HSJinE\n"
        				+"        ,ZhaoHuiJinE\n"
        				+"        ,ShiShouJinE\n"
        				+"        ,GuaZhangID\n"
        				+"        ,GuaZhangName\n"
        				+"        ,QianDanRen\n"
        				+"        ,HuiYuanKaID\n"
        				+"        ,HuiYuanName\n"
        				+"        ,Exchangable\n"
        				+"        ,Type)\n";
        		sql += "SELECT  ZhiFuFangShiID\n";
        		sql += "       ,ZhiFuFangShiName\n";
        		sql += String.format("       ,%d\n", billPID);
        		sql += "       ,HuiLv\n";
        		sql += "       ,0\n";
        		sql += "       ,0\n";
        		sql += "       ,0\n";
        		sql += "       ,0\n";
        		sql += "       ,''\n";
        		sql += "       ,''\n";
        		sql += "       ,''\n";
        		sql += "       ,''\n";
        		sql += "       ,''\n";
        		sql += "       ,AlloweFare\n";
        		sql += "       ,Type\n";
        		sql += "FROM ZhiFuFangShi\n";
        		sql += String.format("WHERE ZhiFuFangShiName = '%s'\n", sqlLiteral(curZffs));
        		// This inserts the row only if no payment of that name exists for the bill.
        		// Amounts start at zero and are filled by the next UPDATE.
        		sql += "      AND ZhiFuFangShiName NOT IN (SELECT FuKuanQingKuangName\n";
        		sql += "                                   FROM FuKuanQingKuang \n";
        		sql += String.format("                                   WHERE XiaoFeiD = %d )\n", billPID);
        		executeUpdateSql(sql);

        		//更新必须的支付的金额
        		String memberId = (String)memberInfo[8];
        		String memberName = (String)memberInfo[1];

        		sql = "UPDATE FuKuanQingKuang\n";
        		sql += String.format("SET ZhiFuJinE = %s\n", CommonFunc.formate(ysje));
        		// HSJinE is the amount due times the exchange rate. For example, 25.00 at HuiLv 1
        		// gives 25.00.
        		sql += String.format("    ,HSJinE = %s * HuiLv\n",CommonFunc.formate(ysje));
        		sql += String.format("    ,GuaZhangID = '%s'\n", "");
        		sql += String.format("    ,GuaZhangName = '%s'\n", "");
        		sql += String.format("    ,QianDanRen = '%s'\n", "");
        		sql += String.format("    ,HuiYuanKaID = '%s'\n", sqlLiteral(memberId));
        		sql += String.format("    ,HuiYuanName = '%s'\n", sqlLiteral(memberName));
        		sql += String.format("WHERE FuKuanQingKuangName = '%s'\n", sqlLiteral(curZffs));
        		sql += String.format("      AND XiaoFeiD = %d\n", billPID);
        		executeUpdateSql(sql);

        		//更新消费单实收金额
        		sql = "UPDATE XiaoFeiDan\n";
        		// The sum covers every payment row of the bill. After the delete above, that is
        		// only the member-card row.
        		sql += "SET ShiShouJinE = (SELECT SUM(HSJinE)\n";
        		sql += "                   FROM FuKuanQingKuang\n";
        		sql += String.format("                   WHERE XiaoFeiD = %d)\n", billPID);
        		sql += String.format("WHERE PID = %d\n", billPID);
        		executeUpdateSql(sql);

				return ActionBase.SUCCESS;
			}

			private String upgMemberInfo(Integer pid) {

        		// memberInfo layout: 0 card, 1 name, 3 points, 4 balance, 8 member id, 9 discount
        		// name, 10 discount rate.
        		String cardId = (String)memberInfo[0];
				String memberId = (String)memberInfo[8];
        		String memberName = (String)memberInfo[1];
        		BigDecimal sumOfIntegral = (BigDecimal)memberInfo[3];
        		BigDecimal accountBalance = (BigDecimal)memberInfo[4];
        		String memberStatus = (String)memberInfo[5];
        		String cardStatus = (String)memberInfo[6];
        		Date periodOfValidity = (Date)memberInfo[7];//有效期
        		String discountName = (String)memberInfo[9];
        		if (discountName == null) {
					discountName = "";
				}
        		BigDecimal discountRate = (BigDecimal)memberInfo[10];

        		// A missing rate becomes 1, which is written as 1.00.
        		if (discountRate == null) {
					discountRate = BigDecimal.ONE;
				}
        		String pwd = (String)memberInfo[11];

        		String sql = "";
        		sql +="UPDATE XiaoFeiDan\n";
        		sql += String.format("SET MemberID = '%s',\n", sqlLiteral(memberId));
        		sql += String.format("\tMemberName = '%s',\n", sqlLiteral(memberName));
        		sql += String.format("\tHuiYuanCaHao = '%s',\n", sqlLiteral(cardId));
        		sql += String.format("\tDaZheFangShi = '%s',\n", sqlLiteral(discountName));
        		sql += String.format("\tHuiYuanIntegral = %s,\n", sumOfIntegral.doubleValue());
        		sql += String.format("\tHuiYuanBalance = %s,\n", accountBalance.doubleValue());

        		// An empty discount name clears DaZheRen and leaves IsShouDongZheKou unchanged.
        		if (isNull(discountName)) {
					sql += "\tDaZheRen = '',\n";
				} else {
					sql += "\tIsShouDongZheKou = 1,\n";
					sql += String.format("\tDaZheRen = '%s',\n", "会员自动打折");
				}

        		// This rounds half-even to two places, so 0.875 gives 0.88 and 0.885 gives 0.88.
        		// ZheKouLv has no trailing comma, so it must stay the last SET item.
        		sql += String.format("\tZheKouLv = %s\n", discountRate.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
        		sql += String.format("WHERE PID = %d\n", pid);
        		executeUpdateSql(sql);
        		return ActionBase.SUCCESS;
        	}
        }
    }

    private class PlateTimerTask extends Thread {

		private final long stdSleepTime = 1500;
		private ElectronicPlateManager manager = null;

		public PlateTimerTask(ElectronicPlateManager manager) {
			super();
			this.manager = manager;
		}

		public void run() {
        	long sleepTime = stdSleepTime ;
        	while (QJCSInMemManager.getInstance().sysIsRunning()) {
        		try {
					sleep(sleepTime);
					long beging = System.currentTimeMillis();
					if (allOperBtnsAble && isReadPlateAble()) {
						runInner();
					} else {
						sleep(10);
		        		continue;
	        		}
		        	long useTime = System.currentTimeMillis() - beging;
		        	if (useTime >= stdSleepTime) {
		        		sleepTime = 1;
		        	} else {
		        		sleepTime = stdSleepTime - useTime;
		        		if (useTime < 1) {
							sleepTime = 10;
						}
		        	}
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
        	}
        }

        long beginFirst = 0;

		private void runInner() {
    		logger.info( "****开始获取餐盘中数据****");
    		long begin = System.currentTimeMillis();
    		beginFirst = begin;
    		Map<String, String> fuZhuIDs = manager.getPlateUID2FuZhuID();
    		// A null map means the plate reader gave nothing. Returning here leaves the
    		// card-reading flag as it was.
    		if (fuZhuIDs == null) {
				logger.info("餐盘为设置，或无法打开com");
				return;
			}
    		if (fuZhuIDs.isEmpty()) {
				logger.info("获取餐盘中数据为空");
			}
    		logger.info(String.format("获取餐盘中数据耗时[%s]毫秒,餐盘个数[%s]", System.currentTimeMillis() - begin, fuZhuIDs.size()));

    		for (String key : fuZhuIDs.keySet()) {
    			logger.info(String.format("餐盘UID[%s],餐盘中菜辅助编号[%s]", key, fuZhuIDs.get(key)));
			}
    		long begin1 = System.currentTimeMillis();
    		// This is taken before saoMiaoPlateDianCai runs. Card reading is enabled only when
    		// plates were present and the scan left the map empty.
    		boolean isHashCaiInPlate = fuZhuIDs != null && !fuZhuIDs.isEmpty();
			boolean bool = saoMiaoPlateDianCai(fuZhuIDs);
			if (isHashCaiInPlate && fuZhuIDs.isEmpty()) {
				setReadCarAble(true);
			} else {
				setReadCarAble(false);
			}
			if (bool) {
				// The index passed is the last button position in the pane.
				refrehZhengDianCaiPaneInner(zhengDianCaiPane.getBtnNum() - 1);
			}
    		logger.info(String.format("扫描点菜操作耗时[%s]毫秒", System.currentTimeMillis() - begin1));
    		logger.info(String.format("****本次操作耗时[%s]毫秒****", System.currentTimeMillis() - begin));
		}

		private List<Integer> dianCaiInner(LinkedHashMap<String, FoodInfoExt> uid2FoodInfos) {

    		DianCaiActionEx dcAction = getActionManager().getDianCaiActionEx();
    		dcAction.setXfdId(currBillID);
			for (String uid : uid2FoodInfos.keySet()) {
			   DianCaiActionEx.FoodInfo foodInfo = uid2FoodInfos.get(uid);
			   dcAction.addFood(foodInfo);
			}

			if (getCurrBillID() == null) {
				setCurrBillID(generatNewBill());
				setCurrPaiHao(null);
			}

			String ret = dcAction.execute();
        	// A failed dish order returns null. On success the list may be empty.
        	if (ret != ActionBase.SUCCESS) {
				logger.error(String.format("点菜失败[%s]", ret));
				return null;
			}
        	List<Integer> newPID = dcAction.getNewCaiPids();
			if (newPID.isEmpty()) {
				return newPID;
			}
			return newPID;
		}

		public class FoodInfoExt extends DianCaiActionEx.FoodInfo{
			public String caiPingName;
		}

		private void updatePlateUID(LinkedHashMap<String, FoodInfoExt> uid2FoodInfos, List<Integer> newPID) {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE XiaoFeiCaiPing\n");
			sql.append("SET PlateUID = CASE \n");
			int index = 0;
			final Object[][] newCai = new Object[uid2FoodInfos.size()][];
			for (String uid : uid2FoodInfos.keySet()) {
				// PIDs are matched to plates by position. The LinkedHashMap keeps insertion order,
				// so newPID must follow the same order and hold at least as many entries as the
				// map.
				Integer pid = newPID.get(index);
				sql.append(String.format("WHEN PID = %d\n", pid));
				sql.append(String.format("THEN '%s'\n", sqlLiteral(uid)));
				FoodInfoExt food = uid2FoodInfos.get(uid);
				// The 13 slots are the row layout crtCaiBtn reads. Only name, quantity, unit,
				// price and PID come from the plate; the rest are fixed defaults.
				Object[] v = new Object[13];
				v[0] = food.caiPingName;//菜品名
				v[1] = food.dianCaiShuLiang;
				v[2] = food.danWei;
				v[3] = food.jiaGe;
				Integer mainCai = null;
				v[4] = mainCai;
				byte zengSong = 0;
				v[5] = zengSong;
				v[6] = pid;
				Integer PeiCaiMainCai = null;
				v[7] = PeiCaiMainCai;
				Integer XiShu = null;
				v[8] = XiShu;
				BigDecimal jiaGongFei = null;
				v[9] = jiaGongFei;
				if (jiaGongFei == null) {
					jiaGongFei = BigDecimal.ZERO;
				}
				byte jiFenDuiHuan = 0;
				v[10] = jiFenDuiHuan;
				String tcrName = "";
				v[11] = tcrName;
				byte yuFu = 0;
				v[12] = yuFu;
				newCai[index] = v;
				logger.info(String.format("点菜-->UID:%s, PID:%d, name:%s ", uid, pid, food.caiPingName));
				index ++;
			}
			// Rows are built on this polling thread, but the buttons are added on the Swing event
			// thread because the pane is a Swing component.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					for (Object[] v : newCai) {
						zhengDianCaiPane.addBtn(crtCaiBtn(v, null));
					}
				}
			});


			// ELSE keeps PlateUID unchanged for any listed row that no WHEN matched.
			sql.append(" ELSE PlateUID END\n");
			// Arrays.toString gives "[12, 13]" and stripping the brackets leaves "12, 13" for the
			// IN list. An empty newPID would leave "IN ()", so callers must pass at least one PID.
			String inStr = Arrays.toString(newPID.toArray());
			inStr = inStr.substring(1, inStr.length() - 1);
			sql.append(String.format("WHERE PID IN (%s)", inStr));
			executeUpdateSql(sql.toString());
		}
	}
}
