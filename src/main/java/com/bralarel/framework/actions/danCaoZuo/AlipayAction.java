/*
 * Records a pending payment for a bill or for a batch, and reports whether the insert succeeded.
 * It reads YingShouJinE from Bi_DianCaiPiCi when a batch ID is set, and from XiaoFeiDan otherwise.
 * It then cancels open records for that ID and inserts a new record with a generated trade number,
 * the amount, the operator, the pay type and an optional auth_code.
 */
package com.bralarel.framework.actions.danCaoZuo;

import com.bralarel.framework.actions.ActionBase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 支付宝/微信支付：为单(酒吧模式为点菜批次)写一条待付款记录(MN_AlipayRecord，未付、未取消)，
 * 金额为应收。付款由支付平台在收银机之外完成并回写 IsPlayed，收银界面(QRCodeShowDlg)轮询该记录。
 * 本程序没有对支付平台的请求代码，二维码(Qr_code)由平台一侧给出。
 */
public class AlipayAction extends ActionBase {
	@Override
	public String executeInner() {
		BigDecimal ysje;
		if (dcpcID != null) {
			ysje = (BigDecimal) executeSqlRetObj("SELECT YingShouJinE FROM Bi_DianCaiPiCi WHERE [ID] = ?\n", dcpcID);
			// The batch ID overwrites billId, so the cancel and the insert use it as XiaoFeiDanID;
			// when both IDs are set, the batch wins.
			billId = dcpcID;
		} else {
			ysje = (BigDecimal) executeSqlRetObj("SELECT YingShouJinE FROM XiaoFeiDan WHERE XiaoFeiDanID = ?\n", String.valueOf(billId));
		}
		if (ysje == null) {
			return getMessage("JieZhangAction.danBuCunZai");
		}
		// 同一单只保留一条待付款记录
		String sql = "UPDATE MN_AlipayRecord SET IsCancel = 1\n";
		sql += "WHERE XiaoFeiDanID = ? AND ISNULL(IsPlayed,0) = 0 AND ISNULL(IsCancel,0) = 0\n";
		executeUpdateSql(sql, billId);

		// The ID is followed by the current milliseconds, so bill B1 at millisecond 123 gives
		// B1123; the same value fills ID and Out_trade_no.
		String outTradeNo = String.format("%s%d", billId, System.currentTimeMillis());
		sql = "INSERT INTO MN_AlipayRecord ([ID], [Name], XiaoFeiDanID, PlayAmount, CreateTime, OuttimeMinute, Operator, IsPlayed, IsCancel\n";
		sql += "       ,Out_trade_no, Qr_code, BillStatus, PayType, Token, IsPrinted)\n";
		// Token is a literal NULL when auth_code is unset, so the parameter list grows by one only
		// when there is a code.
		sql += String.format("VALUES (?, ?, ?, ?, GETDATE(), 120, ?, 0, 0, ?, '', 'DMD', ?, %s, 0)\n", auth_code == null ? "NULL" : "?");
		List<Object> params = new ArrayList<Object>(Arrays.asList(outTradeNo, payType, billId, ysje,
				getUser() == null ? "" : getUser().getStaffName(), outTradeNo, payType));
		if (auth_code != null) {
			params.add(auth_code);
		}
		return executeUpdateSql(sql, params.toArray()) ? SUCCESS : getMessage("AlipayAction.shiBai");
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	/** "ZFB" 支付宝(默认) 或 "WXZF" 微信支付 */
	public void setPayType(String payType) {
		this.payType = payType;
	}

	/** 顾客付款码(条码支付) */
	public void setAuth_code(String auth_code) {
		this.auth_code = auth_code;
	}

	/** 酒吧模式的点菜批次号 */
	public void setDcpcID(String dcpcID) {
		this.dcpcID = dcpcID;
	}

	private String billId;
	private String payType = "ZFB";
	private String auth_code;
	private String dcpcID;
}
