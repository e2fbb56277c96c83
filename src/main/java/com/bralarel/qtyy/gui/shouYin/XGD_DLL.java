package com.bralarel.qtyy.gui.shouYin;

import java.math.BigDecimal;

/**
 * The bank card terminal (XGD POS) that the checkout asks to take a card payment, refund, settle,
 * sign in or reprint. Its vendor library is a Windows DLL that is not part of this code and no
 * terminal is attached here: this stand-in answers every command with FAIL and "no POS device",
 * so a card payment is never taken as paid.
 */
public interface XGD_DLL {

	/** The terminal's commands: 消费 XF, 退货 TH, 结算 JS, 签到 QD, 重打上一笔 CDSYB, 重打某一笔 CDMYB. */
	enum BusinessType {
		XF, TH, JS, QD, CDSYB, CDMYB;

		/** Amount to pay. */
		public BigDecimal jinE;
		/** Cashier (staff ID). */
		public String shouYingRuanID;
		/** The bill the payment is for. */
		public String jiaoYuID;
		/** Reference of the earlier payment (refunds, reprints). */
		public String canKouID;
		/** Workstation ID. */
		public String yingTaiID;

		/** Sends the command to the terminal and waits for its answer. */
		public Response send() {
			Response response = Response.FAIL;
			response.xiTongCanKouHao = "";
			response.cuoWuXiaoXi = NO_DEVICE;
			return response;
		}

		/** The terminal's answer; on SUCCESS xiTongCanKouHao is its payment reference. */
		public enum Response {
			SUCCESS, FAIL;

			public String xiTongCanKouHao = "";
			public String cuoWuXiaoXi = "";
		}
	}

	String NO_DEVICE = "无POS设备";
}
