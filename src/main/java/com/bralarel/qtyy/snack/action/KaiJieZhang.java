/*
 * Settles the current bill entirely with the one-card (YKT) payment type. The steps run in order:
 * permission check, bill recalculation, optional pickup-number entry, replacing the bill's payment
 * rows with a single YKT row for the amount due, deducting that amount from the card, then
 * settlement. If settlement fails, the card's previous balance is written back. On success the
 * buttons are re-enabled, the screen is refreshed and the cash drawer opens. Each step returns
 * early on failure, and later SQL relies on rows written by earlier steps.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.snack.SnackJiSuanDanAction;
import com.bralarel.framework.actions.snack.SnackJieZhangAction;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.idCard.YiKaTongReader;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.dan.XiuGaiRenShuDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;

/** 结账 */
public class KaiJieZhang extends DesignAction {

	/**
	 * Cached on first use from the in-memory global settings; null means the setting has not been
	 * read yet. Changes to the setting after the first read are not seen by this instance.
	 */
	private Boolean needPaiHao;

	/**
	 * Required pickup-number length, cached like needPaiHao; 0 means any length is accepted.
	 */
	private Integer ycdhLen;

	/** Card charged by the last proYiKaTong call and its balance before that charge. */
	private YiKaTongReader yktReader;

	/**
	 * Card balance read before the deduction, kept so that a failed settlement can restore it.
	 */
	private BigDecimal yktOldVal;

	@Override
	public void performed(ActionEvent e) {
		// The food PID is only checked for null here; the action needs both a current bill and a
		// current food entry.
		String curBillID = getSnackModelDlg().getCurrBillID();
		Integer curFoodPID = getSnackModelDlg().getCurrFoodPID();
		if(curBillID == null || curFoodPID == null)
			return;

		// Permission is checked through the bill dialog obtained from the manager.
		if(!getDlgManager().getDspDanDlg(null)
				.authority("jieZhang", "DspDanDlg.czsq.jzTips"))
			return;

		// The bill calculation runs before the payment rows are built from the bill's
		// YingShouJinE. A failure here ends the action without a message.
		SnackJiSuanDanAction jiSuanDanAction = getActionManager().getSnackJiSuanDanAction();
		jiSuanDanAction.setXfdID(getSnackModelDlg().getCurrBillID());
		String ret = jiSuanDanAction.execute();
		// The result is compared by reference with SUCCESS.
		if(ret != ActionBase.SUCCESS)
			return;

		// inputPaiHao returns false only when a typed number has the wrong length; a skipped or
		// unneeded number lets settlement continue.
		if(!inputPaiHao())
			return;

		// addYiKaTong returns true in every case, so as written this check does not stop the flow.
		if(!addYiKaTong(getBillPid(curBillID)))
			return;

		// proYiKaTong charges the card, so from here on a settlement failure must refund it.
		if(!proYiKaTong(curBillID))
			return;

		ret = jieZhang(curBillID);
		if(ret != ActionBase.SUCCESS){
			// yktReader is non-null only when proYiKaTong actually charged a card, so bills
			// without a YKT amount skip the rollback. Example: a card holds 100 and the bill is
			// 30; the card is set to 70, then restored to 100.
			if(yktReader != null){
				String back = yktReader.setVal(yktOldVal, yktReader.getType());
				// Cleared so that the same charge cannot be restored twice.
				yktReader = null;
				// A failed restore shows its own message before the settlement error.
				if(back != YiKaTongReader.SUCCESS)
					parentDlg.showMessageDialog(back);
			}
			parentDlg.showMessageDialog(ret);
			return;
		}

		this.parentDlg.setAllOperBtnsAble(true);
		this.parentDlg.reflash();
		parentDlg.getCashBoxManager().open(null);
	}

	private String jieZhang(String billID) {
		SnackJieZhangAction jzAction = parentDlg.getActionManager().getSnackJieZhangAction();
		jzAction.setXfdID(billID);
		// Settles the bill using payment mode CGJZ.
		jzAction.setJzfs(JieZhangFangShi.CGJZ);
		return jzAction.execute();
	}

	/** 从一卡通中扣除付款情况中一卡通种类的金额，并记录卡信息 */
	private Boolean proYiKaTong(String curBillID) {
		// Reset first so that a reader from an earlier run is never refunded on this bill's
		// failure.
		yktReader = null;
		String sql = "";
		sql += "SELECT SUM(item.HSJinE)\n";
		sql += "FROM FuKuanQingKuang item\n";
		sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiD = bill.PID\n";
		sql += "WHERE item.Type = 'YKT'\n";
		sql += String.format("      AND bill.XiaoFeiDanID = '%s'\n", curBillID.replace("'", "''"));
		// Sums the converted amounts (HSJinE) of the bill's YKT payment rows; the sum is null when
		// no rows match.
		BigDecimal yktJinE = (BigDecimal)parentDlg.executeSqlRetObj(sql);
		// A null or zero total skips card reading entirely and returns true.
		if(yktJinE != null && yktJinE.compareTo(BigDecimal.ZERO) != 0){
			YiKaTongReader reader = new YiKaTongReader();
			String ret = reader.read();
			if(ret != YiKaTongReader.SUCCESS){
				parentDlg.showMessageDialog(ret);
				return false;
			}
			
			BigDecimal curVal = reader.getVal();
			// A result of -1 means the balance is below the amount due. A balance of 20.00 against
			// 25.00 due is refused; an equal balance passes and leaves 0.
			if(curVal.compareTo(yktJinE) == -1){
				parentDlg.showMessageDialog(
						String.format("卡中金额为{%s}，不足以支付本次费用", curVal.setScale(2).toString()));
				return false;
			}
			
			// Writes the reduced balance back to the card, keeping the card type that was read.
			ret = reader.setVal(curVal.subtract(yktJinE), reader.getType());
			if(ret != YiKaTongReader.SUCCESS){
				parentDlg.showMessageDialog(ret);
				return false;
			}
			
			sql = "UPDATE FuKuanQingKuang\n";
			// The reader and the old balance are recorded only after the card write succeeds, so a
			// refund is attempted only for a card that was actually charged.
			yktReader = reader;
			yktOldVal = curVal;
			// Stores the new card balance, the card ID and, if present, the owner name on every
			// payment row of the bill.
			sql += String.format("SET SumOfIntegrate = %s\n", curVal.subtract(yktJinE).toString());
			sql += String.format("    ,HuiYuanKaID = '%s'", String.valueOf(reader.getId()).replace("'", "''"));
			if(!isNullStr(reader.getOwner()))
				sql += String.format("    ,HuiYuanName = '%s'", reader.getOwner().replace("'", "''"));
			
			sql += "FROM FuKuanQingKuang item\n";
			sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiD = bill.PID\n";
			sql += String.format("WHERE bill.XiaoFeiDanID = '%s'\n", curBillID.replace("'", "''"));
			parentDlg.executeUpdateSql(sql);
			return true;
		}else{
			return true;
		}
	}

	/**
	 * Null and "" count as empty; a whitespace-only string does not.
	 */
	protected Boolean isNullStr(String str) {
		return str == null || str.equals("");
	}

	/** 获取单据的PID */
	private Integer getBillPid(String curBillID) {
		String sql = "";
		sql += "SELECT PID\n";
		sql += "FROM XiaoFeiDan\n";
		sql += String.format("WHERE XiaoFeiDanID = '%s'\n", curBillID.replace("'", "''"));
		// Returns the bill's PID cast to Integer, or null when no bill matches.
		return (Integer)getSnackModelDlg().executeSqlRetObj(sql);
	}

	/** 将一卡通加入支付情况 */
	private Boolean addYiKaTong(Integer curBillPID) {
		//删除单据已有的付款情况
		String sql = "";
		// Deleting first leaves the bill with only the YKT row; any payment entered earlier is
		// discarded.
		sql += "DELETE FROM FuKuanQingKuang\n";
		sql += String.format("WHERE XiaoFeiD = %d\n", curBillPID);
		getSnackModelDlg().executeUpdateSql(sql);

		// Inserts at most one row, copied from the first YKT payment method with zero amounts. The
		// NOT IN clause would skip a method already recorded for this bill.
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
		sql += "SELECT TOP 1 ZhiFuFangShiID\n";
		sql += "       ,ZhiFuFangShiName\n";
		sql += String.format("       ,%d\n", curBillPID);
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
		sql += String.format("WHERE Type = '%s'\n", "YKT");
		sql += "      AND ZhiFuFangShiName NOT IN (SELECT FuKuanQingKuangName\n";
		sql += "                                   FROM FuKuanQingKuang \n";
		sql += String.format("                                   WHERE XiaoFeiD = %d )\n", curBillPID);
		parentDlg.executeUpdateSql(sql);
		//修改一卡通金额
		sql = "UPDATE FuKuanQingKuang\n";
		// Sets the YKT row to the full amount due, converted by the row's rate; a due amount of 50
		// at HuiLv 1 gives HSJinE 50. The text fields are cleared.
		sql += "SET ZhiFuJinE = bill.YingShouJinE\n";
		sql += "    ,HSJinE = bill.YingShouJinE * HuiLv\n";
		sql += String.format("    ,GuaZhangID = '%s'\n", "");
		sql += String.format("    ,GuaZhangName = '%s'\n", "");
		sql += String.format("    ,QianDanRen = '%s'\n", "");
		sql += String.format("    ,HuiYuanKaID = '%s'\n", "");
		sql += String.format("    ,HuiYuanName = '%s'\n", "");
		sql += "FROM FuKuanQingKuang item\n";
		sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiD = bill.PID\n";
		sql += String.format("WHERE item.Type = '%s'\n", "YKT");
		sql += String.format("      AND item.XiaoFeiD = %d\n", curBillPID);
		parentDlg.executeUpdateSql(sql);
		//修改bill的实收金额
		sql = "UPDATE XiaoFeiDan\n";
		// The received amount becomes the sum of HSJinE over the bill's payment rows, which is now
		// at most the single YKT row.
		sql += "SET ShiShouJinE = (SELECT SUM(HSJinE)\n";
		sql += "                   FROM FuKuanQingKuang\n";
		sql += String.format("                   WHERE XiaoFeiD = %d)\n", curBillPID);
		sql += String.format("WHERE PID = %d\n", curBillPID);
		parentDlg.executeUpdateSql(sql);
		// Returns true without checking any of the SQL results.
		return true;
	}

	private Boolean inputPaiHao() {
		// When pickup numbers are not required, this step passes.
		if(!isNeedPaiHao()){
			return true;
		}

		XiuGaiRenShuDlg dlg = parentDlg.getDlgManager().getXiuGaiRenShuDlg();
		dlg.setTipsKeyInNorthPanel("XiuGaiPaiHaoDlg.tips");
		dlg.setTipsKeyInTextFieldPanel("XiuGaiPaiHaoDlg.paihao");
		dlg.setErrorTips("XiuGaiPaiHaoDlg.errorTips");
		// The empty check is turned off so that a blank number can be submitted, then restored so
		// that other users of the shared dialog keep their setting.
		Boolean oldFlag = dlg.isNeedEmptyCheck();
		dlg.setNeedEmptyCheck(false);
		dlg.reflash("");
		dlg.setVisible(true);
		dlg.setNeedEmptyCheck(oldFlag);
		// No change means settlement continues without a number rather than stopping.
		if(!dlg.getDataChanged())
			return true;

		String paiHao = dlg.getTextField().getText();
		Integer len = getPaiHaoLen();
		// With a required length of 4, "012" is rejected and settlement stops. A length of 0
		// accepts any text, including a blank.
		if(len != 0 && len != paiHao.length()){
			getSnackModelDlg().showMessageDialog(
							getSnackModelDlg().getMessageSource().getMessage(
									"KaiTaiDlg.ycdhcdbd", new String[]{ycdhLen.toString()}));
			return false;
		}

		// The number is saved to the bill and kept as the screen's current number; updatePaiHao's
		// result is ignored.
		updatePaiHao(paiHao);
		parentDlg.setCurrPaiHao(paiHao);
		return true;
	}

	private boolean updatePaiHao(String paiHao) {
		// When PopDlgBase.isNull reports the number as empty, it is written as SQL NULL; otherwise
		// it is quoted with single quotes doubled.
		if(!PopDlgBase.isNull(paiHao))
			paiHao = String.format("'%s'", paiHao.replace("'", "''"));
		else
			paiHao = "NULL";

		String sql = "\n";
		sql += "UPDATE XiaoFeiDan \n";
		sql += String.format("SET TaiHao = %s\n", paiHao);
		// String.valueOf turns a null bill ID into the text "null" instead of throwing.
		sql += String.format("WHERE XiaoFeiDanID = '%s'\n", String.valueOf(parentDlg.getCurrBillID()).replace("'", "''"));

		return parentDlg.executeUpdateSql(sql);
	}

	private Boolean isNeedPaiHao(){
		if(needPaiHao == null){
			// Defaults to false when the setting is absent.
			needPaiHao = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NeedFoodCardNum, false);
		}

		return needPaiHao;
	}

	private Integer getPaiHaoLen(){
		if(ycdhLen == null){
			// Read from the screen's settings manager, defaulting to 0.
			ycdhLen = getSnackModelDlg().getQjcsManager()
					.getIntValue(QJCSManager.g_LenOfFoodCardNum, 0);
		}

		return ycdhLen;
	}

}
