/*
 * Shows one table type: its name, a count of free and total tables, a scrollable list of queued
 * bill IDs and the queue length. setQueueDlg must come before init, because the labels take the
 * parent dialog's font. setTblTypeName must come before reflash, because both queries filter by
 * it. reflash queries in a background worker and then updates the labels and the buttons on the
 * event thread, and forShow suppresses the free-table line.
 */
package com.bralarel.qtyy.gui.queueEx;

import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TblTypePanelEx extends TransparentPanel {
	public void init() {
		// The 16 grid rows split 3/11/2 between the title, the queue list and the queue count.
		GridBagLayoutEx gx = new GridBagLayoutEx(16, 1, new Insets(5, 0, 5, 0));
		gx.addComponent(crtTitlePanel(), 0, 0, 1, 3);
		gx.addComponent(crtQueuePanel(), 0, 3, 1, 11);
		gx.addComponent(crtQueuePeople(), 0, 14, 1, 2);
		gx.doLayout(this);
	}

	private JPanel crtTitlePanel() {
		labTblTypeName = new JLabel();
		labTblTypeName.setFont(parentDlg.getFontInBtn());
		labTblTypeName.setHorizontalAlignment(JLabel.CENTER);
		labTblTypeName.setForeground(Color.white);

		labTblTypeInfo = new JLabel();
		labTblTypeInfo.setFont(parentDlg.getFontInBtn());
		labTblTypeInfo.setHorizontalAlignment(JLabel.CENTER);
		labTblTypeInfo.setForeground(Color.white);

		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(labTblTypeName, BorderLayout.CENTER);
		panel.add(labTblTypeInfo, BorderLayout.SOUTH);
		return panel;
	}

	private JPanel crtQueuePanel() {
		queuePanel = new PanelCanBeTurnedForBtn(5, 1);
		queuePanel.reflash();
		JPanel panel = queuePanel.getBtnPanel();
		// The button panel is painted opaque white, unlike the transparent panels around it.
		panel.setOpaque(true);
		panel.setBackground(Color.white);
		return queuePanel.getBtnPanel();
	}

	private JPanel crtQueuePeople() {
		labPdrs = new JLabel();
		labPdrs.setFont(parentDlg.getFontInBtn());
		labPdrs.setHorizontalAlignment(JLabel.CENTER);
		labPdrs.setForeground(Color.white);

		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(labPdrs, BorderLayout.CENTER);
		return panel;
	}

	public void reflash() {
		new SwingWorker<Void, Void>() {
			Integer emptyNum;
			Integer allNum;
			List<String> bills;

			@Override
			protected Void doInBackground() throws Exception {
				Date yyrq = parentDlg.getActionManager().getKaiTaiAction()
						.getYingYeRiQi();
				String strYyrq = sdfDate.format(yyrq);
				String sql = "";
				// Lists this type's 'DD' bills for the business date, whether or not they already
				// have a table.
				sql = "\nSELECT [ID]\n";
				sql += "FROM Bi_QueueBill\n";
				sql += String.format("WHERE TblTypeName = '%s'\n",
						toSqlLiteral(tblTypeName));
				sql += "      AND Status = 'DD'\n";
				sql += String.format(
						"      AND DATEDIFF(DAY,YingYeRiQi,'%s') = 0\n", strYyrq);
				sql += "ORDER BY [ID] ASC\n";

				bills = parentDlg.executeSqlRetList(sql);

				// The inner query counts XiaoFeiDan rows per table as ds, and the outer query
				// counts tables with ds 0 as kt and all tables as allT, e.g. 4 tables with one
				// holding two bills give kt 3 and allT 4; unlike AutoQueueDlg, dirty and
				// queue-held tables are not excluded.
				sql = "SELECT ztlxT.ZuoTaiLeiXingName\n";
				sql += "       ,SUM(CASE WHEN t.ds = 0 THEN 1 ELSE 0 END) kt\n";
				sql += "       ,COUNT(1) allT\n";
				sql += "FROM ZuoTaiLeiXing ztlxT\n";
				sql += "INNER JOIN (SELECT zt.ZuoTaiID\n";
				sql += "                  ,ztlx.ZuoTaiLeiXingID\n";
				sql += "                  ,SUM(CASE WHEN xfd.TaiHao IS NULL THEN 0 ELSE 1 END) ds\n";
				sql += "           FROM ZuoTai zt\n";
				sql += "           INNER JOIN ZuoTaiLeiXing ztlx ON zt.LeiXing = ztlx.PID\n";
				sql += "           LEFT JOIN XiaoFeiDan xfd ON xfd.TaiHao = zt.ZuoTaiID\n";
				sql += "           GROUP BY zt.ZuoTaiID\n";
				sql += "                    ,zt.ZuoTaiName\n";
				sql += "                    ,ztlx.ZuoTaiLeiXingID\n";
				sql += "           ) t ON ztlxT.ZuoTaiLeiXingID = t.ZuoTaiLeiXingID\n";
				sql += String.format("WHERE ztlxT.ZuoTaiLeiXingName = '%s'\n",
						toSqlLiteral(tblTypeName));
				sql += "GROUP BY ztlxT.ZuoTaiLeiXingID\n";
				sql += "         ,ztlxT.ZuoTaiLeiXingName\n";
				sql += "ORDER BY ztlxT.ZuoTaiLeiXingID ASC\n";

				// With no matching type row, both counts fall back to 0; columns 1 and 2 are kt
				// and allT.
				Object[] v = (Object[]) parentDlg.executeSqlRetObj(sql);
				if (v == null) {
					emptyNum = 0;
					allNum = 0;
					return null;
				}

				emptyNum = (Integer) v[1];
				if (emptyNum == null) {
					emptyNum = 0;
				}
				allNum = (Integer) v[2];
				if (allNum == null) {
					allNum = 0;
				}
				return null;
			}

			@Override
			protected void done() {
				// On failure the error is logged and every label and button keeps its old value.
				try {
					get();
				} catch (Exception e) {
					logger.error("Failed to load queue data for table type " + tblTypeName, e);
					return;
				}
				labTblTypeName.setText(tblTypeName);

				String tips = parentDlg.getMessageSource().getMessage(
						"TblTypePanel.kts",
						new String[] { emptyNum.toString(), allNum.toString() });
				// When forShow is true, the free/total line is left unchanged.
				if (!forShow) {
					labTblTypeInfo.setText(tips);
				}

				tips = parentDlg.getMessageSource().getMessage(
						"TblTypePanel.dqpdrs",
						new String[] { String.valueOf(bills.size()) });
				labPdrs.setText(tips);

				// The buttons are rebuilt from scratch, and the first bill in ID order is drawn in
				// rose red with the rest in black.
				queuePanel.removeAllBtn();
				for (int i = 0; i < bills.size(); i++) {
					String bill = bills.get(i);
					ButtonWrapper btn = new ButtonWrapper();
					btn.setText(bill);
					if (i == 0) {
						btn.setForeground(PopDlgBase.ROSE_RED_COLOR);
					} else {
						btn.setForeground(Color.BLACK);
					}
					btn.setFont(new Font(CommonFunc.getComFontName(),
							Font.PLAIN, 60));
					queuePanel.addBtn(btn);
				}
				queuePanel.reflash();
			}

		}.execute();
	}

	/**
	 * Doubles single quotes so the type name fits inside a '...' SQL literal; null stays null.
	 */
	private static String toSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public void setQueueDlg(PopDlgBase queueDlg) {
		this.parentDlg = queueDlg;
	}

	public PopDlgBase getQueueDlg() {
		return parentDlg;
	}

	public void setTblTypeName(String tblTypeName) {
		this.tblTypeName = tblTypeName;
	}

	public String getTblTypeName() {
		return tblTypeName;
	}

	public void setTblTypeIDx(String tblTypeIDx) {
		this.tblTypeIDx = tblTypeIDx;
	}

	public String getTblTypeIDx() {
		return tblTypeIDx;
	}

	public void setForShow(Boolean forShow) {
		this.forShow = forShow;
	}

	public Boolean getForShow() {
		return forShow;
	}

	// 显示
	private Boolean forShow = false;
	private JLabel labTblTypeName;
	private JLabel labTblTypeInfo;
	private PanelCanBeTurnedForBtn queuePanel;
	private JLabel labPdrs;

	private String tblTypeName;
	private String tblTypeIDx;

	private PopDlgBase parentDlg;
	protected Logger logger = LoggerFactory.getLogger(this.getClass());
	/**
	 * Formats the business date as yyyy-MM-dd for the DATEDIFF day comparison.
	 */
	protected SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
}
