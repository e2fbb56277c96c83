/*
 * A shift-report reprint dialog that, after the base setup, hides three of the print buttons. It
 * fills its table with shifts from SKZXJiaoBanXinXi where Alive is 0 and the yyyy-mm-dd business
 * date begins with the chosen date text. It then prints with the ShiftReport_MSGC bill type.
 */
package com.bralarel.qtyy.gui.tai;

import com.bralarel.framework.beans.PrintBillType;

import java.awt.Window;

public class RePrnJiaoBanDlgForMSGC extends RePrnJiaoBanDlg {

	public RePrnJiaoBanDlgForMSGC() {
		super();
	}

	public RePrnJiaoBanDlgForMSGC(Window owner) {
		super(owner);
	}

	@Override
	public void initComponents() {
		super.initComponents();

		btnPrnZFFS.setVisible(false);
		btnPrnMBHZ.setVisible(false);
		btnPrnZDHZ.setVisible(false);
	}

	@Override
	protected void reflashTabelPanel() {
		new RefreshTableWorker() {
			@Override
			protected Void doInBackground() throws Exception {
				String str = getDateStr();
				String sql = "";
				sql += "SELECT DISTINCT jbxx.JiaoBanHao, jbxx.JiaoBanRenName, jbxx.PID\n";
				sql += "FROM SKZXJiaoBanXinXi jbxx\n";
				sql += "WHERE jbxx.Alive = 0 \n";
				// Single quotes are doubled to stay inside the SQL literal, and %% emits a literal
				// % so LIKE matches it as a prefix.
				sql += String
						.format("      AND CONVERT(varchar(100), jbxx.YingYeRiQi, 23) LIKE '%s%%' \n",
								str.replace("'", "''"));
				jiaoBanXinXis = executeSqlRetList(sql);
				return null;
			}
		}.execute();
	}

	@Override
	protected PrintBillType getPrintBillType() {
		return PrintBillType.ShiftReport_MSGC;
	}
}
