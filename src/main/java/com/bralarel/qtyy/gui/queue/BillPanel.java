/*
 * Shows one TblTypePanel column for each table type whose AllowePeople is set and non-zero, at
 * most six, labeled A, B, C and so on in ZuoTaiLeiXingID order. init builds the columns and then
 * starts a thread that refreshes all of them every three seconds; setQueueDlg must be called
 * first, because both the query and the columns use queueDlg.
 */
package com.bralarel.qtyy.gui.queue;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.TransparentPanel;

import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 展示叫号的面板
 */
public class BillPanel extends TransparentPanel {
	public void init() {
		String sql = "";
		sql += "SELECT ZuoTaiLeiXingName\n";
		sql += "FROM ZuoTaiLeiXing\n";
		sql += "WHERE AllowePeople IS NOT NULL AND AllowePeople <> 0\n";
		sql += "ORDER BY ZuoTaiLeiXingID ASC\n";

		List<String> tblTypeNames = queueDlg.executeSqlRetList(sql);

		GridBagLayoutEx gx = new GridBagLayoutEx(1, maxQueue, new Insets(0, 5, 0, 0));
		String tblTypeName = null;
		// Table types beyond maxQueue get no column.
		for (int i = 0; i < tblTypeNames.size() && i < maxQueue; i++) {
			tblTypeName = tblTypeNames.get(i);
			TblTypePanel subPanel = new TblTypePanel();
			subPanel.setBackground(PopDlgBase.BACKGROUP_COLOR);
			subPanel.setQueueDlg(queueDlg);
			subPanel.setTblTypeName(tblTypeName);
			// Column 0 is 'A', column 1 'B', and so on.
			subPanel.setTblTypeIDx(String.valueOf((char) ('A' + i)));
			subPanel.init();
			// Every column except the last gets a 5-pixel right gap.
			if (i != Math.min(tblTypeNames.size(), maxQueue) - 1)
				subPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 5, PopDlgBase.BACKGROUP_COLOR));
			gx.addComponent(subPanel, i, 0, 1, 1);
			subPanels.add(subPanel);
		}
		gx.doLayout(this);

		// The loop never ends, and an exception is logged and the loop continues; each init call
		// starts another such thread.
		new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						reflash();
						Thread.sleep(1000 * 3);
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
				}
			}
		}).start();

	}

	public void reflash() {
		for (TblTypePanel subPanel : subPanels) {
			subPanel.reflash();
		}
	}

	public void setQueueDlg(QueueDlg queueDlg) {
		this.queueDlg = queueDlg;
	}

	public QueueDlg getQueueDlg() {
		return this.queueDlg;
	}

	private static final Integer maxQueue = 6;
	private List<TblTypePanel> subPanels = new Vector<TblTypePanel>();
	private QueueDlg queueDlg;
	protected Logger logger = LoggerFactory
			.getLogger(getClass());
}
