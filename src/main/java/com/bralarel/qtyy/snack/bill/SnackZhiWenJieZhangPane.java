/*
 * Settles a snack bill from a member's account balance once a member card number or phone number
 * is captured. refresh starts capture and recalculates the bill. OnCapture stores the captured id
 * and runs the same recalculation again. A background worker writes the member and discount onto
 * the bill, runs the calculation action, then reads the bill's PID and amount. Back on the event
 * thread it fills the four labels and the carId, curBillID and curBillPID fields that the confirm
 * and cancel actions read. Confirm writes one member-card payment row and runs checkout. Cancel
 * removes the bill's payment rows and zeroes its received amount.
 */
package com.bralarel.qtyy.snack.bill;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.snack.SnackJiSuanDanAction;
import com.bralarel.framework.actions.snack.SnackJieZhangAction;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.finger.FingerAdp;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.snack.SnackModelDlg;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 指纹/刷会员卡 结账面板
 */
public class SnackZhiWenJieZhangPane extends TransparentPanel implements
		FingerAdp.FingerEnvReciver {

	public SnackZhiWenJieZhangPane(SnackModelDlg dlg) {
		parentDlg = dlg;
		initComponents();
	}

	public void refresh(String billID) {
		FingerAdp ins = FingerAdp.getInstance();
		// Passes this pane as the FingerEnvReciver, so captured ids arrive through OnCapture
		// below.
		ins.BeginCapture(this);
		// Clearing carId means this refresh looks up no specific card; a later OnCapture sets it
		// and refreshes again.
		carId = null;
		this.refreshInner(billID);
	}

	private void refreshInner(String billID) {
		new SwingWorker<Void, Void>() {
			Object[] pidAndJinE;// 单据pid 和单据应收金额
			Object[] memberInfo;// 会员信息

			@Override
			protected Void doInBackground() throws Exception {
				// The member must be known before the bill is updated, because upgMemberInfoInBill
				// branches on memberInfo being null.
				memberInfo = getMemberInfo();
				// Runs before the calculation action so the calculation sees the bill already
				// carrying the member and discount rate.
				upgMemberInfoInBill();// 如果有会员信息，更新到单据上；否则清空单据上的会员信息

				// 结算
				SnackJiSuanDanAction jiSuanDanAction = parentDlg
						.getActionManager().getSnackJiSuanDanAction();
				jiSuanDanAction.setXfdID(billID);
				jiSuanDanAction.execute();
				pidAndJinE = getBillPIDAndYingShouJinE(billID);
				// Queried again after the calculation; done() shows this second result.
				memberInfo = getMemberInfo();
				return null;
			}

			/** 如果有会员信息，更新到单据上；否则清空单据上的会员信息 */
			private void upgMemberInfoInBill() {
				// With no member, the bill's member fields are blanked and ZheKouLv goes back to
				// 1.
				if (memberInfo == null) {// 无会员
					String sql = "";
					sql += "UPDATE XiaoFeiDan\n";
					sql += String.format("SET MemberID = '%s',\n", "");
					sql += String.format("\tMemberName = '%s',\n", "");
					sql += String.format("\tHuiYuanCaHao = '%s',\n", "");
					// The member's discount goes with the member: ZheKouLv 1 means no discount.
					sql += "\tDaZheFangShi = '',\n";
					sql += "\tDaZheRen = '',\n";
					sql += "\tZheKouLv = 1\n";
					sql += String.format("WHERE XiaoFeiDanID = '%s'\n",
							sqlText(billID));
					parentDlg.executeUpdateSql(sql);
					return;
				}
				// 存在会员
				String cardId = (String) memberInfo[0];
				String memberId = (String) memberInfo[8];
				String memberName = (String) memberInfo[1];
				String memberStatus = (String) memberInfo[5];
				String cardStatus = (String) memberInfo[6];
				Date periodOfValidity = (Date) memberInfo[7];
				String discountName = (String) memberInfo[9];
				// A null discount name or rate comes from the LEFT JOIN finding no discount that
				// applies right now; these defaults then write an empty name and a rate of 1.
				if (discountName == null) {
					discountName = "";
				}

				BigDecimal discountRate = (BigDecimal) memberInfo[10];
				if (discountRate == null) {
					discountRate = BigDecimal.ONE;
				}

				// Each of the three failures shows the same message and returns without the
				// UPDATE, so the bill keeps whatever member data it already had.
				if (periodOfValidity.before(new Date())) {
					parentDlg.showMessageDialog(parentDlg
							.getStr("MemberDisCountDlg.overTime"));
					return;
				}

				if (!"ZC".equals(memberStatus)) {
					parentDlg.showMessageDialog(parentDlg
							.getStr("MemberDisCountDlg.overTime"));
					return;
				}

				if (!"ZC".equals(cardStatus)) {
					parentDlg.showMessageDialog(parentDlg
							.getStr("MemberDisCountDlg.overTime"));
					return;
				}

				String sql = "";
				sql += "UPDATE XiaoFeiDan\n";
				sql += String.format("SET MemberID = '%s',\n", sqlText(memberId));
				sql += String.format("\tMemberName = '%s',\n", sqlText(memberName));
				sql += String.format("\tHuiYuanCaHao = '%s',\n", sqlText(cardId));
				sql += String.format("\tDaZheFangShi = '%s',\n", sqlText(discountName));
				// DaZheRen is filled only when a discount name exists, using the localized text
				// under MemberDisCountDlg.hyzddz.
				if (PopDlgBase.isNull(discountName)) {
					sql += "\tDaZheRen = '',\n";
				} else {
					sql += String.format("\tDaZheRen = '%s',\n", sqlText(parentDlg
							.getStr("MemberDisCountDlg.hyzddz")));
				}
				// HALF_EVEN to two places: 0.885 becomes 0.88 and 0.875 also becomes 0.88.
				sql += String.format("\tZheKouLv = %s\n",
						discountRate.setScale(2, BigDecimal.ROUND_HALF_EVEN)
								.toString());
				sql += String.format("WHERE XiaoFeiDanID = '%s'\n", sqlText(billID));
				parentDlg.executeUpdateSql(sql);
			}

			@Override
			protected void done() {
				// get() rethrows any exception from doInBackground inside an ExecutionException,
				// so the cause is unwrapped to log and show the real message.
				try {
					get();
				} catch (Exception ex) {
					Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
					logger.error("refresh bill failed", cause);
					parentDlg.showMessageDialog(String.valueOf(cause.getMessage()));
					return;
				}
				// When no bill row is found, the current bill is forgotten and the labels keep
				// their old text.
				if (pidAndJinE == null || pidAndJinE.length == 0) {
					curBillID = null;
					curBillPID = null;
					return;
				}

				curBillPID = (Integer) pidAndJinE[0];
				curBillID = billID;

				if (memberInfo != null) {
					labMemberName.setText(String.format("会员名称：%s",
							memberInfo[1]));
					labCardId.setText(String.format("会员卡号：%s", memberInfo[0]));
					// Balance is shown with HALF_UP to two places, so 12.345 displays as 12.35.
					labYuE.setText(String.format("账户余额：%s",
							((BigDecimal) memberInfo[4]).setScale(2,
									BigDecimal.ROUND_HALF_UP).toString()));
				} else {
					labMemberName.setText(String.format("会员名称：%s", ""));
					labCardId.setText(String.format("会员卡号：%s", ""));
					labYuE.setText(String.format("账户余额：%s", ""));
				}
				labYsje.setText(String.format("本次消费：%s", ((BigDecimal) pidAndJinE[1])
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			}
		}.execute();

	}

	@Override
	public void OnCapture(String id) {
		// Ids that PopDlgBase.isNull rejects are ignored, so the stored carId and the labels stay
		// unchanged.
		if (PopDlgBase.isNull(id)) {
			return;
		}
		carId = id;// 记录刷的卡号
		// Reuses curBillID from the previous refresh; only the member lookup changes.
		this.refreshInner(curBillID);
	}

	@Override
	public void OnEnroll(String id, byte[] template) {
	}

	@Override
	public void OnEnrolling(String reason) {
	}

	/** 根据单据id 获取单据PID 和 单据应收金额 */
	private Object[] getBillPIDAndYingShouJinE(String billID) {
		String sql = "";
		sql += "SELECT PID,YingShouJinE\n";
		sql += "FROM XiaoFeiDan\n";
		sql += String.format("WHERE XiaoFeiDanID = '%s'\n", sqlText(billID));
		// Returns the result cast to Object[]: index 0 is PID (read as Integer) and index 1 is
		// YingShouJinE (read as BigDecimal).
		return (Object[]) parentDlg.executeSqlRetObj(sql);
	}

	/** 获取会员信息 */
	private Object[] getMemberInfo() {
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		Integer day = 0;
		// Maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7. For example, Wednesday gives
		// 4 - 1 = 3 and Sunday gives 7.
		if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
			day = 7;
		} else {
			day = cal.get(Calendar.DAY_OF_WEEK) - 1;
		}

		// Column names passed to getCaseWhen for the three time windows tested in the discount
		// join.
		String BeginTime1 = "discount.KaiShiShiJian1";
		String EndTime1 = "discount.JieShuShiJian1";
		String BeginTime2 = "discount.KaiShiShiJian2";
		String EndTime2 = "discount.JieShuShiJian2";
		String BeginTime3 = "discount.KaiShiShiJian3";
		String EndTime3 = "discount.JieShuShiJian3";

		// 卡号来自刷卡输入，转义单引号后再拼入SQL
		String safeCarId = carId == null ? null : carId.replace("'", "''");

		String sql = "";
		sql += "SELECT member_card.[ID] AS cardID,\n";
		sql += "\t\tmember.Name,\n";
		sql += "\t\tmember.SumOfConsume,\n";
		sql += "\t\tmember.SumOfIntegral,\n";
		sql += "\t\tmember.AccountBalance,\n";
		sql += "\t\tmember.[Status] AS member_status,\n";
		sql += "\t\tmember_card.[Status] AS card_status,\n";
		sql += "\t\tmember_card.PeriodOfValidity,\n";// 会员卡有效期
		sql += "\t\tmember.[ID] AS memberID,\n";
		sql += "\t\tdiscount.Name AS discountName,\n";
		sql += "\t\tdiscount.ZheKouLv,\n";
		sql += "\t\tmember_card.[PWD] AS pwd\n";
		sql += "FROM Crm_member_card member_card\n";
		sql += "INNER JOIN Crm_member member ON member_card.Member = member.PID\n";
		sql += "INNER JOIN Crm_member_type member_type ON member_type.PID = member.MemberType\n";
		// Both discount joins are LEFT joins, so a member with no discount that applies still
		// returns a row, with null discount columns.
		sql += "LEFT JOIN Crm_member_discount mt_discount ON mt_discount.MemberType = member_type.PID\n";
		sql += "LEFT JOIN ZheKouFangShi discount ON mt_discount.DiscountType = discount.PID\n";
		// The discount row is attached only when this CASE evaluates to 1. For week-based rules
		// that value comes from the weekday column chosen by day, otherwise from the first of the
		// three time windows containing the current time, falling back to ShiJianDuan4.
		sql += "AND CASE WHEN discount.ZhuangTai = 'Enable' \n";
		sql += "         THEN CASE WHEN discount.QiYongLeiXin = 'AXQJQY' \n";
		sql += String.format("THEN CASE '%s' WHEN '1' THEN discount.Monday\n",
				day);
		sql += "                WHEN '2' THEN discount.Tuesday\n";
		sql += "                WHEN '3' THEN discount.Wednesday\n";
		sql += "                WHEN '4' THEN discount.Thursday\n";
		sql += "                WHEN '5' THEN discount.Friday\n";
		sql += "                WHEN '6' THEN discount.Saturday\n";
		sql += "                         ELSE discount.Sunday \n";
		sql += "                         END \n";
		sql += String.format("ELSE CASE WHEN  %s", getCaseWhen(BeginTime1,
				EndTime1));
		sql += "          THEN discount.ShiJianDuan1\n";
		sql += String.format("ELSE CASE WHEN  %s", getCaseWhen(BeginTime2,
				EndTime2));
		sql += "                     THEN discount.ShiJianDuan2\n";
		sql += String.format("ELSE CASE WHEN  %s", getCaseWhen(BeginTime3,
				EndTime3));
		sql += "                               THEN discount.ShiJianDuan3\n";
		sql += "                               ELSE discount.ShiJianDuan4\n";
		sql += "                               END\n";
		sql += "                     END\n";
		sql += "          END\n";
		sql += "END\n";
		sql += "ELSE ''\n";
		sql += "END = 1   \n";
		// One value is matched against the card ID and both phone columns, so a phone number
		// captured as the id also finds the member.
		sql += String.format(
				"WHERE member_card.ID = '%s' OR member.Phone1 = '%s' OR member.Phone2 = '%s' \n",
				safeCarId, safeCarId, safeCarId);
		return (Object[]) parentDlg.executeSqlRetObj(sql);
	}

	/*
	 * 返回case when枚举子表达式
	 */
	private static String sqlText(Object value) {
		// Doubles each single quote, so a'b becomes a''b inside a quoted SQL literal; null stays
		// null.
		return value == null ? null : value.toString().replace("'", "''");
	}

	/**
	 * Builds a condition that is true when the current time of day lies within both columns'
	 * times, inclusive. CONVERT style 108 keeps only hh:mi:ss. For example, begin 09:00:00, now
	 * 10:30:00 and end 12:00:00 give 5400 and 5400 seconds, both at least 0.
	 */
	protected static String getCaseWhen(String BeginTime, String EndTime) {
		// 有时间控制 会员的优惠折扣的时间在现在时间之前/相等&&在现在时间之后/相等
		String sql = String.format(
				"DATEDIFF(SECOND,CONVERT(varchar(100),%s,108),CONVERT(varchar(100),GETDATE(),108)) >= 0\n",
				BeginTime);
		sql += String
				.format("AND DATEDIFF(SECOND,CONVERT(varchar(100),GETDATE(),108),CONVERT(varchar(100),%s,108)) >= 0\n",
						EndTime);
		return sql;
	}

	private void initComponents() {
		GridBagLayoutEx gx = new GridBagLayoutEx(7, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(createTipsPanel(), 0, 0, 1, 6);
		gx.addComponent(createCaoZuoPanel(), 0, 6, 1, 1);
		gx.doLayout(this);
	}

	private JPanel createTipsPanel() {
		List<JLabel> labs = new Vector<>();
		labs.add(labMemberName);
		labs.add(labCardId);
		labs.add(labYuE);
		labs.add(labYsje);

		// One row per label with 3-pixel gaps; the labels are field instances, so refreshInner
		// updates these same components.
		JPanel btnPane = new TransparentPanel(new GridLayout(labs.size(), 1, 3,
				3));

		for (JLabel lab : labs) {
			lab.setHorizontalAlignment(SwingConstants.CENTER);
			lab.setFont(parentDlg.getFontInTextBox());
			lab.setForeground(Color.white);
			btnPane.add(lab);
		}
		return btnPane;
	}

	private JPanel createCaoZuoPanel() {
		JPanel btnPane = new TransparentPanel(new GridLayout(1, 4, 3, 3));
		btnPane.add(new ButtonWrapper(new ActionQX(), cancelBtnBg));
		// The two empty wrappers fill the middle cells of the 1x4 grid, keeping cancel on the left
		// and confirm on the right.
		btnPane.add(new ButtonWrapper());
		btnPane.add(new ButtonWrapper());
		btnPane.add(new ButtonWrapper(new ActionKSJZ(), ssBtnBg));
		setBtnFont(btnPane);
		return btnPane;
	}

	private void setBtnFont(Container btnParentContainer) {
		for (Component c : btnParentContainer.getComponents()) {
			// Only ButtonWrapper children get the button font; other components are skipped.
			if (c instanceof ButtonWrapper) {
				ButtonWrapper btn = (ButtonWrapper) c;
				btn.setFont(parentDlg.getFontInBtn());
			}
		}
	}

	/** 获取消息源方法 */
	private SpringMessageSourceSupport getMessageSource() {
		return parentDlg.getMessageSource();
	}

	/** 确定行为 */
	class ActionKSJZ extends AbstractAction {

		ActionKSJZ() {
			super(getMessageSource().getMessage("QueDing"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Re-reads the member on click instead of using the worker's result, so the balance
			// and status are current at payment time.
			Object[] memberInfo = getMemberInfo();
			if (memberInfo == null) {
				return;
			}
			Date periodOfValidity = (Date) memberInfo[7];
			// Applies the same validity and status checks as upgMemberInfoInBill, but here a
			// failure stops the payment.
			if (periodOfValidity.before(new Date()) || !"ZC".equals(memberInfo[5])
					|| !"ZC".equals(memberInfo[6])) {
				parentDlg.showMessageDialog(parentDlg
						.getStr("MemberDisCountDlg.overTime"));
				return;
			}

			Object[] pidAndJinE = getBillPIDAndYingShouJinE(curBillID);
			if (pidAndJinE == null) {
				return;
			}
			BigDecimal yuE = (BigDecimal) memberInfo[4];
			BigDecimal ysje = (BigDecimal) pidAndJinE[1];
			// Only a balance strictly below the amount blocks payment; a balance of 50.00 against
			// 50.00 due proceeds.
			if (yuE.compareTo(ysje) == -1) {
				parentDlg.showMessageDialog("余额不足，请您先充值！");
				return;
			}
			// 做付款情况记录
			String sql = "";
			// Removes any earlier payment rows for this bill first, so after the insert the bill
			// has exactly one row from this path.
			sql += "DELETE FuKuanQingKuang\n";
			sql += "FROM FuKuanQingKuang item\n";
			sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiD = bill.PID\n";
			sql += String.format("WHERE bill.XiaoFeiDanID = '%s'\n", sqlText(curBillID));
			parentDlg.executeUpdateSql(sql);

			sql = "INSERT INTO FuKuanQingKuang(\n";
			sql += "        FuKuanQingKuangID\n";
			sql += "        ,FuKuanQingKuangName\n";
			sql += "        ,XiaoFeiD\n";
			sql += "        ,HuiLv\n";
			sql += "        ,ZhiFuJinE\n";
			sql += "        ,HSJinE\n";
			sql += "        ,ZhaoHuiJinE\n";
			sql += "        ,ShiShouJinE\n";
			sql += "        ,GuaZhangID\n";
			sql += "        ,GuaZhangName\n";
			sql += "        ,QianDanRen\n";
			sql += "        ,HuiYuanKaID\n";
			sql += "        ,HuiYuanName\n";
			sql += "        ,Exchangable\n";
			sql += "        ,Type)\n";
			// Copies the first payment method whose Type is HYK and records the full amount due as
			// paid, counted and received, with 0 change.
			sql += "SELECT TOP 1 ZhiFuFangShiID\n";
			sql += "       ,ZhiFuFangShiName\n";
			sql += String.format("       ,%d\n", curBillPID);
			sql += "       ,HuiLv\n";
			sql += String.format("       ,%s\n", ysje.toString());
			sql += String.format("       ,%s\n", ysje.toString());
			sql += "       ,0\n";
			sql += String.format("       ,%s\n", ysje.toString());
			sql += "       ,''\n";
			sql += "       ,''\n";
			sql += "       ,''\n";
			sql += String.format("       ,'%s'\n", sqlText(memberInfo[8]));
			sql += String.format("       ,'%s'\n", sqlText(memberInfo[1]));
			sql += "       ,AlloweFare\n";
			sql += "       ,Type\n";
			sql += "FROM ZhiFuFangShi\n";
			sql += String.format("WHERE [Type] = '%s'\n", "HYK");

			parentDlg.executeUpdateSql(sql);

			SnackJieZhangAction jzAction = parentDlg.getActionManager()
					.getSnackJieZhangAction();
			jzAction.setXfdID(curBillID);
			// Runs checkout only after the payment row exists.
			jzAction.setJzfs(JieZhangFangShi.CGJZ);
			String ret = jzAction.execute();
			// On failure the returned text is shown and capture stays active; on success the
			// dialog refreshes, the cash box opens for this bill and capture stops.
			if (ret != ActionBase.SUCCESS) {
				parentDlg.showMessageDialog(ret);
				return;
			} else {
				parentDlg.reflash();
				parentDlg.getCashBoxManager().open(curBillID);
				FingerAdp.getInstance().CancelCapture();
			}
		}
	}

	/** 取消行为 */
	class ActionQX extends AbstractAction {

		ActionQX() {
			super(getMessageSource().getMessage("JieZhangPanel.ActionQX"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// Without a loaded bill, only the refresh and capture stop run.
			if (curBillID != null) {
				// Payment rows are deleted before the received amount is reset to zero, undoing
				// what a confirm attempt may have written.
				deleteBillFKQK(curBillID);
				updateBillShiShou(curBillID, BigDecimal.ZERO);

			}

			parentDlg.reflash();
			FingerAdp.getInstance().CancelCapture();
		}

		/** 更新单据实收金额 */
		private boolean updateBillShiShou(String billID, BigDecimal shiShouJinE) {
			// A null amount returns false without running any SQL.
			if (shiShouJinE == null) {
				return false;
			}
			String sql = "";
			sql = "UPDATE XiaoFeiDan\n";
			sql += String.format("SET ShiShouJinE = %s\n", shiShouJinE);
			sql += String.format("WHERE XiaoFeiDanID = '%s'\n", sqlText(billID));
			return parentDlg.executeUpdateSql(sql);
		}

		/** 删除单据付款情况 */
		private boolean deleteBillFKQK(String billID) {
			String sql = "";
			sql += "DELETE FuKuanQingKuang\n";
			sql += "FROM FuKuanQingKuang item\n";
			sql += "INNER JOIN XiaoFeiDan xfd ON item.XiaoFeiD = xfd.PID\n";
			sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", sqlText(billID));
			return parentDlg.executeUpdateSql(sql);
		}
	}

	private JLabel labMemberName = new JLabel();// 会员名称
	private JLabel labCardId = new JLabel();// 会员卡号
	private JLabel labYuE = new JLabel();// 账户余额
	private JLabel labYsje = new JLabel();// 本次消费金额

	private SnackModelDlg parentDlg;// 父dlg
	/**
	 * Starts as an empty string; refresh sets it to null and OnCapture sets it to the captured id,
	 * which getMemberInfo then searches.
	 */
	private String carId = "";// 卡号

	/**
	 * Set only in the worker's done(); stays null until a bill row is found, and is written into
	 * the confirm action's payment insert.
	 */
	private Integer curBillPID;// 当前单据pid
	private String curBillID;// 当前单据id
	protected Logger logger = LoggerFactory.getLogger(getClass());// 记录日志

	private static final String ssBtnBg = PopDlgBase.getImgPath(
			"button_backgroup/", "14r.png");

	private static final String cancelBtnBg = PopDlgBase.getImgPath(
			"button_backgroup/", "13r.png");
}
